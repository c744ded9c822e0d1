/*
 * Rows of the offline drafts kept on this device (FileFolder entries with their preview PNG):
 * picture at the size given by setSize, name, size and date, and rename, move and delete buttons,
 * reported with a tap on the row to the Callback (delete with the row's position).
 */
package com.mideno.deliprint.mark.file.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.file.bean.FileFolder;

public class FileHomKreaAdapter extends BaseQuickAdapter<FileFolder, BaseViewHolder> {
    private int width;
    private int height;
    private Callback mCallback;

    public interface Callback {
        void onClick(FileFolder fileFolder);

        void onMove(FileFolder fileFolder);

        void onRename(FileFolder fileFolder);

        void onDelete(FileFolder fileFolder, int position);
    }

    public FileHomKreaAdapter() {
        super(R.layout.item_file_folder);
        // A label opens; a folder only has its buttons.
        setOnItemClickListener((adapter, view, position) -> {
            if (mCallback != null && !FileHomeAdapter.isFolder(getItem(position))) {
                mCallback.onClick(getItem(position));
            }
        });
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileFolder item) {
        FileHomeAdapter.bind(helper, item, width, height);
        helper.getView(R.id.tv_rename).setOnClickListener(v -> mCallback.onRename(item));
        helper.getView(R.id.tv_move).setOnClickListener(v -> mCallback.onMove(item));
        helper.getView(R.id.tv_delete).setOnClickListener(v -> mCallback.onDelete(item, helper.getAdapterPosition()));
    }
}
