/*
 * Searches saved files and folders by keyword and lets the user open, move, rename or delete a
 * result. A search sends the text from etSearch to getFolderFileList, which queries AsyncHelper
 * with parent id -1 and fills FileHomeAdapter and the result count. Rename and delete go through
 * dialogs that are created once. Their callbacks call the server, and on success the search reruns
 * with the box's current text so the list shows the change. Opening a result converts it into
 * StickerData for GapEditorActivity and then closes this screen.
 */
package com.mideno.deliprint.mark.file;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.IntentCallBackInterface;
import com.mideno.deliprint.mark.editor.GapEditorActivity;
import com.mideno.deliprint.mark.file.adapter.FileHomeAdapter;
import com.mideno.deliprint.mark.file.bean.FileFolder;
import com.mideno.deliprint.mark.file.view.InputFileNameDialog;
import com.mideno.deliprint.mark.file.view.WarmDialog;
import com.mideno.deliprint.mark.framework.util.KeyBoardUtils;
import com.mideno.deliprint.mark.widget.DrawableEditTextView;
import com.google.common.reflect.TypeToken;
import com.galnotra.sticker.p.a.StickerBean;
import com.galnotra.sticker.p.a.StickerData;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class FileSearchActivity extends InitActivity implements FileHomeAdapter.Callback {

    private DrawableEditTextView etSearch;
    private ImageView ivClear;
    private TextView tvSearchResult;
    private FileHomeAdapter adapter;
    private WarmDialog warmDialog;
    private InputFileNameDialog inputFileNameDialog;
    /**
     * Set to -1 in initData and updated from a move result; getFolderFileList always passes -1
     * itself rather than this field.
     */
    private long folderId;

    /*重命名文件*/
    private void reNameFileFolder(long id, String folderName) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("folderName", folderName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncHelper.getInstance().reNameFileFolder(object, new ObjectResponseHandler<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                // Reruns the search with whatever text is in the box now; if the box is empty,
                // getFolderFileList returns early and the old list stays.
                getFolderFileList(Objects.requireNonNull(etSearch.getText()).toString());
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * The dialog and its callback are built once; setData swaps in the folder, so the callback
     * receives the current item as f and renames it to s.
     */
    private void showInputFileNameDialog(FileFolder fileFolder) {
        if (inputFileNameDialog == null) {
            inputFileNameDialog = new InputFileNameDialog(mContext);
            inputFileNameDialog.setCallback((s, f) -> reNameFileFolder(f.getId(),s));
        }
        inputFileNameDialog.setData(fileFolder);
        inputFileNameDialog.show();
    }

    /*删除文件*/
    private void deleteFileFolder(long id) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncHelper.getInstance().deleteFolder(object, new ObjectResponseHandler<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                getFolderFileList(Objects.requireNonNull(etSearch.getText()).toString());
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Same create-once pattern as the rename dialog: confirming in WarmDialog deletes the folder
     * last passed to setData.
     */
    private void showWarmDialog(FileFolder fileFolder) {
        if (warmDialog == null) {
            warmDialog = new WarmDialog(this);
            warmDialog.setCallback(f -> deleteFileFolder(f.getId()));
        }
        warmDialog.setData(fileFolder);
        warmDialog.show();
    }

    private void getFolderFileList(String key) {
        // A null or empty key sends no request, so the previous results and count stay on screen.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        AsyncHelper.getInstance().getFolderFileList(-1, key, new ObjectResponseHandler<List<FileFolder>>() {
            @Override
            public void onSuccess(List<FileFolder> data) {
                adapter.setNewData(data);
                // The count is taken from the adapter after the data is replaced and formatted
                // into txt_search_result, e.g. 3 hits fill its placeholder with 3.
                tvSearchResult.setText(MessageFormat.format(getString(R.string.txt_search_result), adapter.getData().size()));
            }

            @Override
            public void onFailure(int code, String msg) {
                System.out.println(code + " :" + msg);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            etSearch.getGlobalVisibleRect(rect);
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            if (!rect.contains(x, y)) {
                etSearch.clearFocus();
                KeyBoardUtils.hideKeyboard(etSearch);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void initData() {
        folderId = -1;
        // Focuses the box and opens the keyboard so typing can start at once.
        etSearch.requestFocus();
        KeyBoardUtils.showKeyboard(etSearch);
    }

    @Override
    public void initListener() {
        etSearch.setCallback(new DrawableEditTextView.Callback() {
            @Override
            public void onInput(String text) {

            }

            @Override
            public void onClear(boolean visible) {
                // The clear icon is shown only while the box reports it has something to clear.
                ivClear.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onResult(String text) {
                etSearch.clearFocus();
                KeyBoardUtils.hideKeyboard(etSearch);
                getFolderFileList(text);
            }
        });
        // These three ids are the ones handled in onClick(int viewId).
        ivClear.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    @Override
    public void initView() {
        adapter = new FileHomeAdapter();
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Shown by the adapter whenever its list is empty, including before the first search.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_default, null);
        adapter.setEmptyView(emptyView);
        // Item actions come back through onClick(FileFolder), onMove, onDelete and onRename.
        adapter.setCallback(this);
        etSearch = findViewById(R.id.et_search);
        ivClear = findViewById(R.id.iv_clear);
        tvSearchResult = findViewById(R.id.tv_search_result);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_search;
    }

    @Override
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_clear:
                // Empties the box only; the current results stay until the next search.
                etSearch.setText("");
                break;
            case R.id.tv_sure:
                etSearch.clearFocus();
                KeyBoardUtils.hideKeyboard(etSearch);
                getFolderFileList(Objects.requireNonNull(etSearch.getText()).toString());
                break;
        }
    }

    @Override
    public void onClick(FileFolder fileFolder) {
        StickerData stickerData = new StickerData();
        stickerData.setHeight(fileFolder.getHeight());
        stickerData.setWidth(fileFolder.getWidth());
        stickerData.setScale(fileFolder.getScale());
        stickerData.setTempleId(fileFolder.getTempleId());
        stickerData.setParentId(fileFolder.getParentId());
        stickerData.setId(fileFolder.getId());
        stickerData.setFolderName(fileFolder.getFolderName());
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // The anonymous TypeToken subclass keeps the full List<StickerBean> type, which a plain
        // List.class could not carry.
        List<StickerBean> stickerBeans = gson.fromJson(fileFolder.getStickers(), new TypeToken<List<StickerBean>>() {
        }.getType());
        stickerData.setStickerBeanList(stickerBeans);
        GapEditorActivity.start(mActivity, stickerData);
        onBackPressed();
    }

    @Override
    public void onMove(FileFolder fileFolder) {
        // Opens FileMoveActivity with the item id and its current parent.
        startActivityForResult(FileMoveActivity.getIntent(mActivity, fileFolder.getId(), fileFolder.getParentId()), new IntentCallBackInterface() {
            @Override
            public void onResultOK(Intent intent) {
                // On OK, the chosen folder id and name are taken from the result. The search
                // reruns even when no result intent came back.
                if (intent != null) {
                    folderId = intent.getLongExtra("folderId", -1);
                    setTitle(intent.getStringExtra("folderName"));
                }
                getFolderFileList(Objects.requireNonNull(etSearch.getText()).toString());
            }

            @Override
            public void onResultCanceled(Intent intent) {

            }

        });
    }

    @Override
    public void onDelete(FileFolder fileFolder) {
        showWarmDialog(fileFolder);
    }


    @Override
    public void onRename(FileFolder fileFolder) {
        showInputFileNameDialog(fileFolder);
    }
}
