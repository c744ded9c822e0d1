/*
 * Rows of the cloud folders and labels (the file search): a folder shows the folder icon, a label
 * its preview picture; each row shows the name, the size and date, and rename, move and delete
 * buttons, reported with a tap on a label's row to the Callback. bind() draws one row for the other
 * file lists too.
 */
package com.mideno.deliprint.mark.file.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.file.bean.FileFolder;

import java.text.MessageFormat;

public class FileHomeAdapter extends BaseQuickAdapter<FileFolder, BaseViewHolder> {
    private Callback mCallback;

    public interface Callback {
        void onClick(FileFolder fileFolder);

        void onMove(FileFolder fileFolder);

        void onDelete(FileFolder fileFolder);

        void onRename(FileFolder fileFolder);
    }

    public FileHomeAdapter() {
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

    /** A folder is an entry without stickers. */
    public static boolean isFolder(FileFolder item) {
        return item.getStickers() == null;
    }

    /**
     * Draws a row: the folder icon, or the label's picture (its PNG bytes for a local entry, else
     * its url) scaled to width x height when those are set; the name; size and creation date.
     */
    public static void bind(BaseViewHolder helper, FileFolder item, int width, int height) {
        helper.setText(R.id.tv_name, item.getFolderName());
        ImageView logo = helper.getView(R.id.iv_logo);
        if (isFolder(item)) {
            helper.setText(R.id.tv_info, item.getFormatCreateTime("yyyy-MM-dd HH:mm"));
            Glide.with(logo).clear(logo);
            logo.setImageResource(R.drawable.ic_folder);
            return;
        }
        helper.setText(R.id.tv_info, MessageFormat.format("{0}*{1}mm  {2}", item.getWidth(), item.getHeight(),
                item.getFormatCreateTime("yyyy-MM-dd HH:mm")));
        RequestBuilder<Drawable> request = item.getDataBitmap() != null
                ? Glide.with(logo).load(item.getDataBitmap()) : Glide.with(logo).load(item.getUrl());
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_default_img)
                .dontAnimate()
                .error(R.drawable.ic_default_img)
                .into(logo);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileFolder item) {
        bind(helper, item, 0, 0);
        helper.getView(R.id.tv_rename).setOnClickListener(v -> mCallback.onRename(item));
        helper.getView(R.id.tv_move).setOnClickListener(v -> mCallback.onMove(item));
        helper.getView(R.id.tv_delete).setOnClickListener(v -> mCallback.onDelete(item));
    }
}
