/*
 * Picks the folder a cloud file or folder moves to. It starts at the top of the user's folders;
 * a tap on a folder opens it, back goes up one level (at the top it leaves without a move), and
 * a new folder can be made in the one shown. "Move here" moves the item on the server and returns
 * the folder's "folderId" and "folderName" (id 0 and "All files" for the top).
 */
package com.mideno.deliprint.mark.file;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.file.adapter.FileHomeAdapter;
import com.mideno.deliprint.mark.file.bean.FileFolder;
import com.mideno.deliprint.mark.file.view.InputFileNameDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a stack of opened folders in mPath, seeded with a top entry whose id keeps its default of
 * 0. Tapping a row pushes that folder and back pops one, and each step calls showFolder, which
 * fetches the listing for whatever is now on top. A reply that arrives after the user has moved to
 * another folder is dropped. Creating a folder reloads the current listing. Confirming sends mId
 * and the top folder's id to moveFileFolder, and the picked folder is returned only after the
 * server reports success; on any failure a toast is shown and the stack stays as it was.
 */
public class FileMoveActivity extends InitActivity {
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_PARENT_ID = "parentId";

    /**
     * The item being moved, or -1 when the extra is missing. Because showFolder drops it from
     * every listing, a folder being moved can never be opened, so none of its subfolders can be
     * picked as the target.
     */
    private long mId;
    private TextView tvTitle;
    private FolderAdapter adapter;
    /** The folders opened, from the top (id 0) to the one shown. */
    private final List<FileFolder> mPath = new ArrayList<>();
    /**
     * Built on the first "new folder" tap and reused afterwards, so its callback is registered
     * once.
     */
    private InputFileNameDialog inputFileNameDialog;

    /** Moves the file or folder id, now in the folder parentId. */
    public static Intent getIntent(Activity activity, long id, long parentId) {
        Intent intent = new Intent(activity, FileMoveActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_PARENT_ID, parentId);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_move;
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
        adapter = new FolderAdapter();
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Shown whenever the filtered list is empty, as in a folder holding only labels.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_default, null));
    }

    @Override
    public void initData() {
        mId = getIntent().getLongExtra(EXTRA_ID, -1);
        // A fresh FileFolder has id 0, which is what the server is asked for at the top level and
        // what the caller gets back if the move goes there.
        FileFolder top = new FileFolder();
        top.setFolderName(getString(R.string.all_files));
        mPath.add(top);
        showFolder();
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_new_folder).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        // Rows hold only folders (showFolder filters them), so any tap opens one level deeper.
        adapter.setOnItemClickListener((a, view, position) -> {
            mPath.add(adapter.getItem(position));
            showFolder();
        });
    }

    /**
     * mPath is never empty: initData seeds it and onBackPressed never removes the last entry.
     */
    private FileFolder current() {
        return mPath.get(mPath.size() - 1);
    }

    /** Lists the folders in the one shown, leaving out the item being moved. */
    private void showFolder() {
        tvTitle.setText(current().getFolderName());
        // The folder is captured by identity. For example, if the user opens A and then B before
        // A's list arrives, A's reply finds B on top and is ignored.
        final FileFolder shown = current();
        AsyncHelper.getInstance().getFolderFileList(shown.getId(), null, new ObjectResponseHandler<List<FileFolder>>() {
            @Override
            public void onSuccess(List<FileFolder> data) {
                if (shown != current()) {
                    return;
                }
                List<FileFolder> folders = new ArrayList<>();
                for (FileFolder item : data) {
                    // Keeps only folders (entries with null stickers) and drops the moved item by
                    // id. For example, moving folder 42 from a listing of folder 42, folder 7 and
                    // label 9 leaves just folder 7.
                    if (FileHomeAdapter.isFolder(item) && item.getId() != mId) {
                        folders.add(item);
                    }
                }
                adapter.setNewData(folders);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void newFolder(String name) {
        AsyncHelper.getInstance().addFolder(name, current().getId(), new ObjectResponseHandler<FileFolder>() {
            @Override
            public void onSuccess(FileFolder data) {
                // The created folder in the reply isn't used; reloading the current level is what
                // makes it appear.
                showFolder();
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void moveHere() {
        // Captured before the request so the result names the folder that was confirmed, even if
        // the user navigates while the move is pending.
        final FileFolder target = current();
        AsyncHelper.getInstance().moveFileFolder(mId, target.getId(), new ObjectResponseHandler<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                Intent intent = new Intent();
                intent.putExtra("folderId", target.getId());
                intent.putExtra("folderName", target.getFolderName());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.iv_back:
                // The back arrow goes through onBackPressed, so it also steps up one level instead
                // of closing at once.
                onBackPressed();
                break;
            case R.id.tv_new_folder:
                if (inputFileNameDialog == null) {
                    inputFileNameDialog = new InputFileNameDialog(this);
                    // The callback's second argument is ignored; only the typed name is used.
                    inputFileNameDialog.setCallback((name, f) -> newFolder(name));
                }
                inputFileNameDialog.show();
                inputFileNameDialog.setTitle(R.string.new_folder);
                break;
            case R.id.tv_sure:
                moveHere();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only at the top level does the screen close. No result is set on that path, so the
        // caller receives RESULT_CANCELED.
        if (mPath.size() > 1) {
            mPath.remove(mPath.size() - 1);
            showFolder();
        } else {
            super.onBackPressed();
        }
    }

    /** Rows of folders: icon and name. */
    private static class FolderAdapter extends BaseQuickAdapter<FileFolder, BaseViewHolder> {
        FolderAdapter() {
            super(R.layout.item_folder);
        }

        @Override
        protected void convert(BaseViewHolder helper, FileFolder item) {
            // Only the name is bound per row; the icon comes from the row layout.
            helper.setText(R.id.tv_name, item.getFolderName());
        }
    }
}
