/*
 * Shows the user's cloud and local label documents in one list, picked by two tab pairs: paper
 * type (continuous or gap) and source (print history or my documents). The two string fields hold
 * the current selection, and each tab click or delete confirmation reads the pair to choose a
 * loader. Server lists come through AsyncHelper callbacks. Local gap-paper history comes from
 * SPUtil on a single background thread and is sorted newest first. Every path ends in
 * documentsAdapter.setNewData. Tapping an item rebuilds StickerData and opens the matching editor.
 */
package com.mideno.deliprint.mark.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.android.util.display.DisplayUtils;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.IntentCallBackInterface;
import com.mideno.deliprint.mark.editor.GapEditorActivity;
import com.mideno.deliprint.mark.file.FileMoveActivity;
import com.mideno.deliprint.mark.file.FileSearchActivity;
import com.mideno.deliprint.mark.file.bean.ContinuousHistoryBean;
import com.mideno.deliprint.mark.file.bean.FileFolder;
import com.mideno.deliprint.mark.file.bean.list;
import com.mideno.deliprint.mark.file.view.WarmDialog;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.utils.ThreadManager;
import com.mideno.deliprint.mark.view.adapter.CloudDocumentsAdapter;
import com.mideno.deliprint.mark.widget.DrawableTextView;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.galnotra.sticker.p.a.StickerBean;
import com.galnotra.sticker.p.a.StickerData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的文档
 */
public class CloudDocumentsActivity extends InitActivity implements View.OnClickListener, CloudDocumentsAdapter.Callback {

    private ImageView ivBack;
    private DrawableTextView tvContinuousPaper;
    private DrawableTextView tvGapPaper;
    private View viewContinuous;
    private View viewGap;
    private DrawableTextView tvPrintHistory;
    private DrawableTextView tvMyDocument;
    private RecyclerView rvDocumentsData;
    /**
     * Created in initData and used by every loader and listener, so nothing that touches it may
     * run before initData.
     */
    private CloudDocumentsAdapter documentsAdapter;
    /**
     * Folder whose contents getFolderFileList loads; starts at -1 and changes only when a move
     * returns a "folderId" extra.
     */
    private long folderId = -1L;
    private WarmDialog warmDialog;
    private int warmDialogPosition = -1;
    /**
     * Paper-type tab state, either "continuousPaper" or "gapPaper"; it picks both the loader and
     * the editor opened on item click.
     */
    private String labelStatus = "";
    /**
     * Source tab state, either "printHistory" or "myDocument"; combined with labelStatus, it
     * decides which list is shown and which delete call runs.
     */
    private String labelPrintStatus = "";
    private TextView tvSearch;

    @Override
    @SuppressLint("ResourceAsColor")
    public void onClick(View v) {
        // Each tab click first repaints both tabs of its pair, then stores its value and reloads
        // using the other pair's stored value, so one click keeps the two states matched.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_continuous_paper:
                tvContinuousPaper.setTextColor(Color.RED);
                tvGapPaper.setTextColor(Color.BLACK);

                viewContinuous.setBackgroundColor(Color.RED);
                viewGap.setBackgroundColor(Color.WHITE);

                // The state must be set before the reload below, because the delete and item-click
                // handlers read it later.
                labelStatus = "continuousPaper";

                // With continuous paper, print history loads server history of type 1, while my
                // documents loads the cloud list.
                if (labelPrintStatus.equals("printHistory")) {
                    getUserHistoryList(1, 10, 1);
                } else if (labelPrintStatus.equals("myDocument")) {
                    getUserYUNList(1, 10);
                }
                break;
            case R.id.tv_gap_paper:

                tvContinuousPaper.setTextColor(Color.BLACK);
                tvGapPaper.setTextColor(Color.RED);

                viewContinuous.setBackgroundColor(Color.WHITE);
                viewGap.setBackgroundColor(Color.RED);
                labelStatus = "gapPaper";


                // With gap paper, print history reads the local "history" list without removing
                // anything (position -1), while my documents loads the server folder given by
                // folderId.
                if (labelPrintStatus.equals("printHistory")) {
                    getGapPaperFileList(folderId,-1);

                } else if (labelPrintStatus.equals("myDocument")) {
                    getFolderFileList(folderId);
                }
                break;
            case R.id.tv_print_history:

                tvPrintHistory.setTextColor(Color.RED);
                tvPrintHistory.setBackground(getResources().getDrawable(R.drawable.shape_solid_ffffff_r_10));

                tvMyDocument.setTextColor(Color.BLACK);
                tvMyDocument.setBackground(getResources().getDrawable(R.color.materialcolorpicker__dbdee3));


                // From this tab, continuous paper loads server history of type 1 and gap paper
                // reads the local history list.
                labelPrintStatus = "printHistory";
                if (labelStatus.equals("continuousPaper")) {
                    getUserHistoryList(1, 10, 1);
                }else if (labelStatus.equals("gapPaper")){
                    getGapPaperFileList(folderId,-1);
                }

                break;
            case R.id.tv_my_document:

                tvPrintHistory.setTextColor(Color.BLACK);
                tvPrintHistory.setBackground(getResources().getDrawable(R.color.materialcolorpicker__dbdee3));

                tvMyDocument.setTextColor(Color.RED);
                tvMyDocument.setBackground(getResources().getDrawable(R.drawable.shape_solid_ffffff_r_10));

                // From this tab, continuous paper loads the cloud list and gap paper loads the
                // current server folder.
                labelPrintStatus = "myDocument";

                if (labelStatus.equals("continuousPaper")) {
                    getUserYUNList(1, 10);
                } else if (labelStatus.equals("gapPaper")) {
                    getFolderFileList(folderId);
                }

                break;
            case R.id.tv_search:
                startActivity(new Intent(mContext, FileSearchActivity.class));
                break;
        }
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_cloud_documents;
    }

    @Override
    public void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvContinuousPaper = (DrawableTextView) findViewById(R.id.tv_continuous_paper);
        tvGapPaper = (DrawableTextView) findViewById(R.id.tv_gap_paper);
        viewContinuous = (View) findViewById(R.id.view_continuous);
        viewGap = (View) findViewById(R.id.view_gap);
        tvPrintHistory = (DrawableTextView) findViewById(R.id.tv_print_history);
        tvMyDocument = (DrawableTextView) findViewById(R.id.tv_my_document);
        rvDocumentsData = (RecyclerView) findViewById(R.id.rv_documents_data);
        tvSearch = (TextView) findViewById(R.id.tv_search);

        // Starts on the gap-paper and my-documents tabs, so the getFolderFileList call in initData
        // matches this initial state.
        tvContinuousPaper.setTextColor(Color.BLACK);
        tvGapPaper.setTextColor(Color.RED);

        viewContinuous.setBackgroundColor(Color.WHITE);
        viewGap.setBackgroundColor(Color.RED);

        tvMyDocument.setTextColor(Color.RED);
        tvMyDocument.setBackground(getResources().getDrawable(R.drawable.shape_solid_ffffff_r_10));
        labelPrintStatus = "myDocument";
        labelStatus = "gapPaper";
    }

    @Override
    public void initData() {
        documentsAdapter = new CloudDocumentsAdapter();
        // Each item gets the screen width less the dp_24 dimension and a fixed dp_100 height; for
        // example, a 1080-pixel screen with dp_24 at 72 pixels gives 1008 pixels.
        int width = (DisplayUtils.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.dp_24));
        int height = getResources().getDimensionPixelSize(R.dimen.dp_100);
        documentsAdapter.setSize(width, height);
        rvDocumentsData.setLayoutManager(new LinearLayoutManager(this));
        rvDocumentsData.setAdapter(documentsAdapter);
        // Shown by the adapter in place of rows whenever the data set is empty.
        View viewDefault = LayoutInflater.from(this).inflate(R.layout.cloud_default, null);
        documentsAdapter.setEmptyView(viewDefault);
        // First load uses folderId -1, the value it holds before any move.
        getFolderFileList(folderId);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvContinuousPaper.setOnClickListener(this);
        tvGapPaper.setOnClickListener(this);
        tvPrintHistory.setOnClickListener(this);
        tvMyDocument.setOnClickListener(this);
        // documentsAdapter must already exist, so this needs initData to have run first.
        documentsAdapter.setCallback(this);
        tvSearch.setOnClickListener(this);
    }

    /**
     * 查询历史记录
     *
     * @param pageIndex 页码
     * @param pageSize  每页条数
     */
    private void getUserHistoryList(int pageIndex, int pageSize, int type) {

        // Each history entry becomes a FileFolder, with historyId used for both id and templeId so
        // the editor gets a template id as well.
        AsyncHelper.getInstance().getUserHistoryList(pageIndex, pageSize, type, new ObjectResponseHandler<ContinuousHistoryBean>() {
            @Override
            public void onFailure(int statusCode, String message) {
                dismissLoadingDialog();
                showToast(getString(R.string.network_error_repost));
            }

            @Override
            public void onSuccess(ContinuousHistoryBean data) {

                List<list> fileFolderList = data.getList();
                List<FileFolder> newList = new ArrayList<>();
                for (list fileFolder : fileFolderList) {
                    FileFolder newFileFolder = new FileFolder();
                    newFileFolder.setId(fileFolder.getHistoryId());
                    newFileFolder.setFolderName(fileFolder.getName());
                    newFileFolder.setFileType(fileFolder.getType());
                    newFileFolder.setWidth(fileFolder.getWidth());
                    newFileFolder.setHeight(fileFolder.getHeight());
                    newFileFolder.setScale(Float.valueOf(fileFolder.getScale()));
                    newFileFolder.setTempleId(fileFolder.getHistoryId());
                    newFileFolder.setUrl(fileFolder.getPictureUrl());
                    newFileFolder.setStickers(fileFolder.getAndroidContent());
                    newList.add(newFileFolder);
                }
                // The loading dialog is closed before the list is replaced, on both success and
                // failure.
                dismissLoadingDialog();
                documentsAdapter.setNewData(newList);
            }
        });
    }

    /**
     * 查询云图库的信息
     *
     * @param pageIndex 页码
     * @param pageSize  每页条数
     */
    private void getUserYUNList(int pageIndex, int pageSize) {
        AsyncHelper.getInstance().getUserYUNList(pageIndex, pageSize, new ObjectResponseHandler<ContinuousHistoryBean>() {
            @Override
            public void onFailure(int statusCode, String message) {
                dismissLoadingDialog();
                showToast(getString(R.string.network_error_repost));
            }

            @Override
            public void onSuccess(ContinuousHistoryBean data) {
                List<list> fileFolderList = data.getList();
                List<FileFolder> newList = new ArrayList<>();
                for (list fileFolder : fileFolderList) {
                    FileFolder newFileFolder = new FileFolder();
                    // Cloud entries take their id from yunId and, unlike history entries, set no
                    // templeId.
                    newFileFolder.setId(fileFolder.getYunId());
                    newFileFolder.setFolderName(fileFolder.getName());
                    newFileFolder.setFileType(fileFolder.getType());
                    newFileFolder.setWidth(fileFolder.getWidth());
                    newFileFolder.setHeight(fileFolder.getHeight());
                    newFileFolder.setScale(Float.valueOf(fileFolder.getScale()));
                    newFileFolder.setUrl(fileFolder.getPictureUrl());
                    newFileFolder.setStickers(fileFolder.getAndroidContent());
                    newList.add(newFileFolder);
                }
                dismissLoadingDialog();
                documentsAdapter.setNewData(newList);
            }
        });
    }

    /**
     * 根据文件夹的id  查询目录下的文件
     */
    private void getFolderFileList(long filePid) {

        // The server returns FileFolder items directly, so they go to the adapter without mapping.
        AsyncHelper.getInstance().getFolderFileList(filePid, null, new ObjectResponseHandler<List<FileFolder>>() {
            @Override
            public void onFailure(int statusCode, String message) {
                dismissLoadingDialog();
                showToast(getString(R.string.network_error_repost));
            }

            @Override
            public void onSuccess(List<FileFolder> data) {
                dismissLoadingDialog();
                documentsAdapter.setNewData(data);
            }
        });
    }

    /**
     * 刪除历史记录
     */
    private void deleteHistory(int historyId, int recordType) {

        AsyncHelper.getInstance().deleteHistory(historyId, new ObjectResponseHandler<Integer>() {
            @Override
            public void onFailure(int statusCode, String message) {
                Toast.makeText(CloudDocumentsActivity.this, message, Toast.LENGTH_LONG).show();
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Integer data) {

                // After a delete succeeds, the first history page of the same record type is
                // fetched again so the list shows the change.
                getUserHistoryList(1, 10, recordType);
                dismissLoadingDialog();

            }
        });
    }

    /**
     * 删除云端文档
     */
    private void deleteYun(int yunId) {

        AsyncHelper.getInstance().deleteYun(yunId, new ObjectResponseHandler<Integer>() {
            @Override
            public void onFailure(int statusCode, String message) {
                Toast.makeText(CloudDocumentsActivity.this, message, Toast.LENGTH_LONG).show();
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Integer data) {

                // After a delete succeeds, the first cloud page of ten is fetched again.
                getUserYUNList(1, 10);
                dismissLoadingDialog();

            }
        });
    }

    private void showWarmDialog(FileFolder fileFolder, int positon) {
        // One WarmDialog is built and reused; its callback reads the tab fields at confirm time,
        // not at creation time.
        if (warmDialog == null) {
            warmDialog = new WarmDialog(CloudDocumentsActivity.this);
            warmDialog.setCallback(new WarmDialog.Callback() {
                @Override
                public void onSure(FileFolder fileFolder) {

                    // My documents with continuous paper deletes a cloud document; my documents
                    // with gap paper deletes a server folder item.
                    if (labelPrintStatus.equals("myDocument")) {

                        if (labelStatus.equals("continuousPaper")) {
                            deleteYun((int) fileFolder.getId());

                        } else {
                            deleteFileFolder(fileFolder.getId(), warmDialogPosition, labelPrintStatus);
                        }
                    } else {

                        // Print history with continuous paper deletes a history record of type 1.
                        // Print history with gap paper removes the local entry by list position
                        // and saves the shortened list.
                        if (labelStatus.equals("continuousPaper")) {
                            deleteHistory((int) fileFolder.getId(), 1);

                        } else {

                            getGapPaperFileList(fileFolder.getId(),warmDialogPosition);
                        }
                    }
                }
            });
        }
        // The item is handed to the dialog on every show, and onSure receives it back.
        warmDialogPosition = positon;
        warmDialog.setData(fileFolder);
        warmDialog.show();
    }

    /**
     * 读取本地保存的历史记录，position 不为 -1 时先删除该条记录
     */
    private void getGapPaperFileList(long folderId,int position) {

        // The SPUtil read and write run on the single-thread pool, so calls run in order and do
        // not block the UI thread.
        ThreadManager.getSinglePool().execute(() -> {
            List<FileFolder> folderList = (List<FileFolder>) SPUtil.readObject("history");
            // Removal uses the sorted position the adapter reported, and the shortened list is
            // saved before it is sorted again and shown.
            if (position != -1) {
                folderList.remove(position);
                SPUtil.saveObject("history", folderList);
            }
            setLocalRecordData_new(folderList);

        });
    }

    /**
     * Sorts the list newest first by creation time and posts it to the UI thread; a null list is
     * posted as is, without sorting.
     */
    private void setLocalRecordData_new(List<FileFolder> fileFolderList) {

        if (fileFolderList != null) {

            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            // The comparator's arguments are swapped, so it returns s1 compared with s2, which
            // puts newer times first; an entry at 10:05 sorts before one at 09:30.
            Collections.sort(fileFolderList, new Comparator<FileFolder>() {
                @Override
                public int compare(FileFolder s2, FileFolder s1) {

                    try {
                        String format = "yyyy-MM-dd HH:mm:ss";
                        String s2time = s2.getFormatCreateTime(format);
                        String s1time = s1.getFormatCreateTime(format);
                        // The strings include seconds, but the pattern stops at minutes, and parse
                        // reads only the matching prefix, so entries in the same minute compare
                        // equal.
                        Date date = sf.parse(s2time);
                        Date nextDate = sf.parse(s1time);
                        return nextDate.compareTo(date);
                    } catch (Exception e) {
                        // A parse failure stops the sort on the pool thread, so the runOnUiThread
                        // call below is never reached and the list keeps its old data.
                        throw new RuntimeException(e);
                    }
                }
            });
        }
        // Adapter updates must happen on the main thread, since this method runs on the pool
        // thread.
        runOnUiThread(() -> documentsAdapter.setNewData(fileFolderList));

    }

    /**
     * 根据文件夹的id 删除文件夹
     */
    private void deleteFileFolder(long id, int positon, String myDocument) {

        // The delete endpoint takes a JSON body holding only the item id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncHelper.getInstance().deleteFolder(jsonObject, new ObjectResponseHandler<Integer>() {
            @Override
            public void onFailure(int statusCode, String message) {
                // A failed folder delete is only logged; no toast is shown and the list is not
                // reloaded.
                Log.d("cloud,", "onFailure,message:" + message);

            }

            @Override
            public void onSuccess(Integer data) {

                // Both branches reload the same folder, so after a delete from my documents the
                // current folderId is listed again whatever the paper type.
                if (myDocument.equals("myDocument")) {

                    if (labelStatus.equals("gapPaper")) {
                        getFolderFileList(folderId);
                    } else {

                        getFolderFileList(folderId);
                    }
                }

            }
        });

    }

    @Override
    public void onDelete(FileFolder fileFolderItem, int position) {
        showWarmDialog(fileFolderItem, position);
    }

    @Override
    public void onMove(FileFolder fileFolderItem) {
        // The move screen gets the item id and its current parent id, and the result arrives
        // through the IntentCallBackInterface.
        startActivityForResult(FileMoveActivity.getIntent(mActivity, fileFolderItem.getId(), fileFolderItem.getParentId()), new IntentCallBackInterface() {
            @Override
            public void onResultOK(Intent data) {
                if (data != null) {
                    // The destination folder becomes the current folder, so later tab switches and
                    // deletes also use it.
                    folderId = data.getLongExtra("folderId", -1);
                    Log.d("cloud,", "folderId:" + folderId);
                }
                // Runs even without result data, reloading whichever folder is current.
                getFolderFileList(folderId);
            }

            @Override
            public void onResultCanceled(Intent data) {

            }
        });
    }

    @Override
    public void onRename(FileFolder fileFolderItem) {

    }

    @Override
    public void onClick(FileFolder fileFolderItem) {

        // Copies the item's size, scale and ids into StickerData so the editor can rebuild the
        // label.
        StickerData stickerData = new StickerData();
        stickerData.setHeight(fileFolderItem.getHeight());
        stickerData.setWidth(fileFolderItem.getWidth());
        stickerData.setScale(fileFolderItem.getScale());
        stickerData.setTempleId(fileFolderItem.getTempleId());
        stickerData.setParentId(fileFolderItem.getParentId());
        stickerData.setId(fileFolderItem.getId());
        stickerData.setFolderName(fileFolderItem.getFolderName());
        // The stickers string is a JSON array read into StickerBean objects through a generic
        // TypeToken.
        List<StickerBean> stickerBeanList = new Gson().fromJson(fileFolderItem.getStickers(), new TypeToken<List<StickerBean>>() {
        }.getType());

        stickerData.setStickerBeanList(stickerBeanList);

        // The paper-type tab, not the item, chooses the editor: continuous paper opens
        // HContinuousPaperActivity, and anything else opens GapEditorActivity.
        if (labelStatus.equals("continuousPaper")){
            HContinuousPaperActivity.start(mActivity,stickerData);
        }else {
            GapEditorActivity.start(mActivity,stickerData);
        }
    }
}
