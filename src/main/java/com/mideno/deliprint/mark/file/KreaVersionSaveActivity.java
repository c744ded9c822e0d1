/*
 * Shows two lists of locally saved drafts. FileFolder entries stored under "krea" go to
 * FileHomKreaAdapter, and LabelDraft entries stored under "SP_LABEL_DRAFTS" go to KreaSaveAdapter.
 * initData starts both reads on ThreadManager's single pool, and each result is handed to its
 * adapter through runOnUiThread. Tapping a LabelDraft opens HContinuousPaperActivity or StickerActivity
 * depending on its pager type. Tapping a FileFolder rebuilds StickerData and opens
 * GapEditorActivity, while rename and delete do nothing here.
 */
package com.mideno.deliprint.mark.file;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.android.util.display.DisplayUtils;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.IntentCallBackInterface;
import com.mideno.deliprint.mark.editor.GapEditorActivity;
import com.mideno.deliprint.mark.file.adapter.FileHomKreaAdapter;
import com.mideno.deliprint.mark.file.bean.FileFolder;
import com.mideno.deliprint.mark.file.view.InputFileNameDialog;
import com.mideno.deliprint.mark.file.view.WarmDialog;
import com.mideno.deliprint.mark.home.KreaSaveAdapter;
import com.mideno.deliprint.mark.model.LabelDraft;
import com.mideno.deliprint.mark.utils.FastClickUtil;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.utils.ThreadManager;
import com.mideno.deliprint.mark.view.HContinuousPaperActivity;
import com.mideno.deliprint.mark.view.StickerActivity;
import com.google.common.reflect.TypeToken;
import com.galnotra.sticker.p.a.StickerBean;
import com.galnotra.sticker.p.a.StickerData;

import java.util.List;

public class KreaVersionSaveActivity extends InitActivity implements FileHomKreaAdapter.Callback {

    private FileHomKreaAdapter adapter;
    /**
     * Holds the LabelDraft list shown in recycle_view_new; adapter holds the FileFolder list.
     */
    private KreaSaveAdapter adapter_new;
    private WarmDialog warmDialog;
    private InputFileNameDialog inputFileNameDialog;
    /**
     * Written in initData and by onMove, but nothing on this screen reads it.
     */
    private long folderId;
    /**
     * Reads the stored drafts on the pool thread so storage access stays off the UI thread, then
     * hands them to adapter_new.
     */
    private void getLocalRecordData() {
        ThreadManager.getSinglePool().execute(() -> setLocalRecordData( (List<LabelDraft>)SPUtil.readObject("SP_LABEL_DRAFTS")));
    }
    private void getLocalRecordData_new() {
        ThreadManager.getSinglePool().execute(() -> {
            // The stored object is cast to List<FileFolder> without a check and passed on as is,
            // including null.
            List<FileFolder> fileFolderList  = (List<FileFolder>)SPUtil.readObject("krea");
            Log.e("TAG","44444444444444=="+fileFolderList);
            setLocalRecordData_new(fileFolderList);
        });
    }
    private void setLocalRecordData(List<LabelDraft> tmpData) {
        // Adapter data may only change on the UI thread, so the list is posted back here.
        runOnUiThread(() -> {
            adapter_new.setNewData(tmpData);
        });
    }
    private void setLocalRecordData_new(List<FileFolder> tmpData) {
        runOnUiThread(() -> {
            adapter.setNewData(tmpData);
        });
    }
    @Override
    public void initData() {
        folderId = -1;
        // Clears the title before either list has loaded.
        setTitle(null);
        // Both loads are queued one after the other, drafts first; each fills its own adapter when
        // done.
        getLocalRecordData();
        getLocalRecordData_new();
    }
    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        adapter.setCallback(this);


    }

    @Override
    public void initView() {

        adapter = new FileHomKreaAdapter();
        // Item width is the screen width minus dp_24, and the height is dp_100.
        adapter.setSize(DisplayUtils.getScreenWidth(this) - getResources()
                .getDimensionPixelSize(R.dimen.dp_24), getResources().getDimensionPixelSize(R.dimen.dp_100));
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_default, null);
        adapter.setEmptyView(emptyView);

        RecyclerView recyclerView_new = findViewById(R.id.recycle_view_new);
        adapter_new = new KreaSaveAdapter();
        // The second list uses a dp_54 reduction instead of dp_24, so its items are narrower by
        // the difference.
        adapter_new.setSize(DisplayUtils.getScreenWidth(mContext) - getResources()
                .getDimensionPixelSize(R.dimen.dp_54), getResources().getDimensionPixelSize(R.dimen.dp_100));
        recyclerView_new.setLayoutManager(new LinearLayoutManager(this));
        recyclerView_new.setAdapter(adapter_new);
        adapter_new.setOnItemClickListener((adapter, view, position) -> {
            LabelDraft labelDraft =
                    adapter_new.getItem(position);
            // Skips a missing item, and skips the tap whenever FastClickUtil.isFastClick() reports
            // true.
            if (labelDraft != null && !FastClickUtil.isFastClick()) {
                Intent intent;
                // Only pager type "3" opens HContinuousPaperActivity; any other value, including null,
                // opens StickerActivity.
                if ("3".equals(labelDraft.getPager_type())) {
                    intent = new Intent(this, HContinuousPaperActivity.class);
                } else {
                    intent = new Intent(this, StickerActivity.class);
                }
                intent.putExtra("LabelDraft", labelDraft);
                intent.putExtra("pager_type", labelDraft.getPager_type());
                intent.putExtra("name", labelDraft.getLable_name());
                // Width and height are passed as Integer extras, together with the draft itself,
                // its type, its name and edit=true.
                intent.putExtra("lable_width", Integer.valueOf(labelDraft.getLable_width()));
                intent.putExtra("lable_height", Integer.valueOf(labelDraft.getLable_height()));
                intent.putExtra("edit", true);
                startActivity(intent);
            }
        }
        );

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_krea_save;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(int viewId) {
        // Only the back button is handled; other ids are ignored.
        switch (viewId) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }


    @Override
    public void onRename(FileFolder fileFolder) {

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
        List<StickerBean> stickerBeans = gson.fromJson(fileFolder.getStickers(), new TypeToken<List<StickerBean>>() {
        }.getType());
        stickerData.setStickerBeanList(stickerBeans);
        GapEditorActivity.start(mActivity, stickerData);
    }

    @Override
    public void onMove(FileFolder fileFolder) {
        startActivityForResult(FileMoveActivity.getIntent(mActivity, fileFolder.getId(), fileFolder.getParentId()), new IntentCallBackInterface() {
            @Override
            public void onResultOK(Intent intent) {
                if (intent != null) {
                    folderId = intent.getLongExtra("folderId", -1);
                    setTitle(intent.getStringExtra("folderName"));
                }
            }

            @Override
            public void onResultCanceled(Intent intent) {

            }

        });
    }

    @Override
    public void onDelete(FileFolder fileFolder, int position) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
