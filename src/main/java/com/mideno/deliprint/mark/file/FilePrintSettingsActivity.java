/*
 * Shows a multi-page document one page at a time as a grayscale, resized preview. Previous and
 * next arrows move between pages, and the edit button hands the current page on to
 * FilePrintPreview. initData posts a PDF_PAGING message to the handler, which reads the "bitmap"
 * extra, counts the pages with FilePrintUtil.pagesData and triggers the first render. refreshUi
 * renders on a worker thread and posts the result back to the UI thread. index, pageCount,
 * bitmapFile and mBitmaps are shared by the handler, the render thread and the click handlers, and
 * all of them use the views looked up in initView.
 */
package com.mideno.deliprint.mark.file;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.utils.FilePrintUtil;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.widget.StyleTextView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class FilePrintSettingsActivity extends InitActivity implements View.OnClickListener {

    private ImageView ivBack, ivEdit, ivBitmap;
    private ImageView ivLeftClick, ivRightClick;
    private TextView tvIndex, tvTotal;
    private StyleTextView tvTitle;
    private File bitmapFile;
    private Bitmap mBitmaps, bitmap;
    /**
     * Zero-based page currently shown; the page label always displays index+1.
     */
    private int index = 0;
    /**
     * Stays 0 until the handler has counted the pages of the file.
     */
    private int pageCount = 0;
    /**
     * Only a starting value: refreshUi overwrites it from SPUtil "printWidth" before every render.
     */
    public int printWidth = 210;
    private static final int PDF_PAGING = 1000;
    private Intent intent;
    /**
     * Target height before scaling; refreshUi multiplies both dimensions by 8, so 210 x 279
     * becomes 1680 x 2232 pixels.
     */
    private int hight = 279;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == PDF_PAGING){
                intent = getIntent();
                if(intent != null){
                    // Without a "bitmap" extra nothing is rendered, and pageCount and the labels
                    // stay at their initial values.
                    if(intent.getStringExtra("bitmap") != null){
                        bitmapFile = new File(intent.getStringExtra("bitmap"));
                        pageCount = FilePrintUtil.pagesData(FilePrintSettingsActivity.this, bitmapFile.getPath());
                        refreshUi();
                        // The first render always shows index 0, so the label starts at "1".
                        tvIndex.setText("1");
                        tvTotal.setText(String.valueOf(pageCount));
                    }
                }
            }
        }
    };
    /**
     * Shows the loading dialog, builds page index on a new thread, and then displays it and
     * dismisses the dialog on the UI thread. Each call starts its own thread.
     */
    private void refreshUi(){
        showLoadingDialog();
        final int page = index;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read again on every render, so a width stored elsewhere applies from the next
                // page shown.
                final int width = (int) SPUtil.readObject(FilePrintSettingsActivity.this,"printWidth");
                printWidth = width;
                Bitmap rendered = FilePrintUtil.filePrintBitMap(FilePrintSettingsActivity.this, bitmapFile.getPath(),page);
                // Page at index is rendered, converted to gray, then scaled to printWidth*8 by
                // hight*8, e.g. 1680 x 2232 for a width of 210.
                rendered = FilePrintUtil.bitmap2Gray(rendered);
                final Bitmap result = FilePrintUtil.setPictureZoomImg(rendered,width*8,  hight*8);
                // The ImageView and the dialog may only be touched on the UI thread, so the
                // finished bitmap is handed back here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (page != index) {
                            return;
                        }
                        mBitmaps = result;
                        Glide.with(FilePrintSettingsActivity.this).asBitmap().load(mBitmaps).into(ivBitmap);
                        dismissLoadingDialog();
                    }
                });
            }
        }).start();

    }
    @Override
    public void initData() {
        Message message = handler.obtainMessage();
        message.what = PDF_PAGING;
        handler.sendMessage(message);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        ivLeftClick.setOnClickListener(this);
        ivRightClick.setOnClickListener(this);
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivEdit = findViewById(R.id.iv_edit);
        ivBitmap = findViewById(R.id.iv_bitmap);
        ivLeftClick = findViewById(R.id.iv_left_click);
        ivRightClick = findViewById(R.id.iv_right_click);
        tvIndex = findViewById(R.id.tv_index);
        tvTotal = findViewById(R.id.tv_total);
        tvTitle.setText(R.string.my_printset);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit:
                // Passes the last rendered page (mBitmaps) in an EventBusEntity tagged
                // "PRINT_BITMAP_DATA" before the preview opens with the file path and page index.
                EventBus.getDefault().postSticky(new EventBusEntity("PRINT_BITMAP_DATA", mBitmaps));
                Intent intent = new Intent(FilePrintSettingsActivity.this, FilePrintPreview.class);
                intent.putExtra("filePath", bitmapFile.getPath());
                intent.putExtra("openPage", "file");
                intent.putExtra("mIndex",index);
                startActivity(intent);
                break;
            case R.id.iv_left_click:
                // Stops at the first page, but refreshUi still runs and re-renders the same page.
                if(index > 0){
                    index--;
                }
                refreshUi();
                tvIndex.setText(String.valueOf(index+1));
                break;
            case R.id.iv_right_click:
                // With pageCount 5, index stops at 4 and the label at "5"; at the end the page is
                // simply rendered again.
                if(index < pageCount-1){
                    index++;
                }
                refreshUi();
                tvIndex.setText(String.valueOf(index+1));

                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_print_settings;
    }
}
