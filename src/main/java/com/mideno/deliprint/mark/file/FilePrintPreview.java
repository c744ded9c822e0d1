/*
 * Shows a print preview for an image or a document, lets the user pick copies, text or image mode,
 * paper type, density and a page range, and sends rendered bitmaps to the printer on background
 * threads. initView binds the widgets and initData then reads the intent extras ("openPage",
 * "mIndex", "filePath") to choose the defaults and which option rows are visible, so initView must
 * run first. initListener wires the clicks, the focus check on the copies field and the page-range
 * watchers. The preview bitmap arrives through onStickyEvent, and the print button needs it before
 * starting either bitMapPrint (one image, repeated per copy) or filesBitMapPrint (one bitmap per
 * document page). Both reread the stored print width, scale the bitmap, convert it to a dithered
 * or indexed bitmap and pass it to DeviceInformation's print. printNum, mBitMap, isStop and
 * isCancle are shared between the UI thread and the print thread.
 */
package com.mideno.deliprint.mark.file;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.gallery.editimage.utils.BitmapUtils;
import com.mideno.deliprint.mark.utils.BitmapFlex;
import com.mideno.deliprint.mark.utils.EPaperPicture;
import com.mideno.deliprint.mark.utils.FilePrintUtil;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.utils.ToastUtil;
import com.mideno.deliprint.mark.widget.seekbar.AutoSeekBar;

import java.text.MessageFormat;

/**
 * The static filePrintPreview field exposes the latest instance, so code without a reference can
 * call its public setters for copies, stop and cancel.
 */
public class FilePrintPreview extends InitActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private static final int IMAGE_PRINT_STATE = 0x065;
    private ImageView ivBack, ivSetBit, ivSubtract, ivAdd;
    private Button tvPrintNow;
    private EditText etCopies, etStart, etEnd;
    private CheckBox cbPrintTxt, cbPrintImg, cbRollPaper, cbFoldPaper;
    private RelativeLayout rlPrintPages, rlPaper;
    private Bitmap mBitMap;
    /**
     * Assigned in initView and overwritten whenever a new instance is created.
     */
    public static FilePrintPreview filePrintPreview;
    /**
     * Static and read from the print threads: its current progress is the density argument of
     * every print call.
     */
    private static AutoSeekBar sbDensity;
    private String filePath;
    /**
     * Set by FilePrintUtil.pagesData only when a filePath extra is present, otherwise it stays 0;
     * endTextWatcher caps the end page at pageCount + 1.
     */
    private int pageCount = 0;
    /**
     * Zero-based page index from the intent, shown one-based in the start field.
     */
    private int mIndex = 0;
    /**
     * Copies to print, kept between 1 and maxNum by the +/- buttons and clamped to at most 999 on
     * focus loss.
     */
    private int printNum = 1, maxNum = 999;
    private String deviceName;
    private String openPage = "";
    /**
     * Base print width, reread from SPUtil "printWidth" before each page; times 8 it gives the
     * pixel width passed to setPictureZoomImg, e.g. 210 gives 1680.
     */
    private static int newWidth = 210;
    /**
     * isStop and isCancle are cleared on each print press and set through setIsstop and
     * setIscancle; only bitMapPrint reads them.
     */
    private boolean isStop;
    private boolean isCancle;
    /**
     * Last argument of every print call: 0 by default, 2 for file mode or fold paper, 1 after a
     * roll paper click.
     */
    private int paperType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_print_preview;
    }

    @Override
    public void initData() {
        deviceName = DeviceInformation.getInstance().getDeviceName();
        // The intent must carry "openPage", because the equals calls below dereference it.
        openPage = getIntent().getStringExtra("openPage");
        mIndex = getIntent().getIntExtra("mIndex", 0);
        Log.d("filePrint,", "initData,mIndex:" + mIndex);
        filePath = getIntent().getStringExtra("filePath");
        if (!TextUtils.isEmpty(filePath)) {
            //获取文件页数
            pageCount = FilePrintUtil.pagesData(FilePrintPreview.this, filePath);
        }
        // "image" and "tattooing" preselect image mode and hide the page range and paper rows;
        // "file" preselects text mode and fold paper (paperType 2) and shows both rows; any other
        // value preselects the same boxes but keeps paperType 0 and hides the rows.
        if (openPage.equals("image") || openPage.equals("tattooing")) {
            //图片
            cbPrintImg.setChecked(true);
            rlPrintPages.setVisibility(View.GONE);
            rlPaper.setVisibility(View.GONE);
        } else if (openPage.equals("file")) {
            //文件
            cbPrintTxt.setChecked(true);
            cbFoldPaper.setChecked(true);
            paperType = 2;
            rlPrintPages.setVisibility(View.VISIBLE);
            rlPaper.setVisibility(View.VISIBLE);
        } else {
            cbPrintTxt.setChecked(true);
            cbFoldPaper.setChecked(true);
            paperType = 0;
            rlPrintPages.setVisibility(View.GONE);
            rlPaper.setVisibility(View.GONE);
        }
        // filesBitMapPrint treats the end as exclusive, so start mIndex + 1 and end mIndex + 2
        // select exactly the page at mIndex; e.g. mIndex 3 shows 4 and 5 and prints index 3 only.
        if (mIndex == 0) {
            etStart.setText(String.valueOf(mIndex + 1));
            etEnd.setText(String.valueOf(mIndex + 2));
        } else {
            etStart.setText(String.valueOf(mIndex + 1));
            etEnd.setText(String.valueOf(mIndex + 2));
        }
        setDensitySeekBar();
    }

    @Override
    public void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivSetBit = (ImageView) findViewById(R.id.iv_set_bit);
        ivSubtract = (ImageView) findViewById(R.id.iv_subtract);
        etCopies = (EditText) findViewById(R.id.et_copies);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        cbPrintTxt = (CheckBox) findViewById(R.id.cb_print_txt);
        cbPrintImg = (CheckBox) findViewById(R.id.cb_print_img);
        tvPrintNow = (Button) findViewById(R.id.tv_print_now);
        sbDensity = (AutoSeekBar) findViewById(R.id.sb_density);
        rlPrintPages = (RelativeLayout) findViewById(R.id.rl_print_pages);
        etStart = (EditText) findViewById(R.id.et_start);
        etEnd = (EditText) findViewById(R.id.et_end);
        cbRollPaper = (CheckBox) findViewById(R.id.cb_roll_paper);
        cbFoldPaper = (CheckBox) findViewById(R.id.cb_fold_paper);
        rlPaper = (RelativeLayout) findViewById(R.id.rl_paper);
        // Published here so the static reference is set as soon as the widgets exist.
        filePrintPreview = FilePrintPreview.this;
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        ivSubtract.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        cbPrintTxt.setOnClickListener(this);
        cbPrintImg.setOnClickListener(this);
        cbRollPaper.setOnClickListener(this);
        cbFoldPaper.setOnClickListener(this);
        tvPrintNow.setOnClickListener(this);
        // Typed copies are only parsed when the field loses focus; the +/- buttons change printNum
        // directly.
        etCopies.setOnFocusChangeListener(this);
        etStart.addTextChangedListener(startTextWatcher);
        etEnd.addTextChangedListener(endTextWatcher);
    }

    private TextWatcher endTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty end field is left alone so the user can retype it.
            if (s != null) {
                if (TextUtils.isEmpty(s.toString())) {

                } else if (Integer.parseInt(s.toString()) > pageCount+1) {
                    // Caps the end page at pageCount + 1 because the end is exclusive; e.g.
                    // pageCount 5 allows 6, whose last printed index is 4, page 5. The setText
                    // call re-enters this watcher with the capped text, which then passes the
                    // check.
                    etEnd.setText(String.valueOf(pageCount+1));
                    ToastUtil.showShort(FilePrintPreview.this, R.string.page_count);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextWatcher startTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str1 = s.toString();
            // a start page of "0" is not allowed
            if (s.toString().length() == 1 && str1.equals("0")) {
                s.clear();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Each press clears the stop and cancel flags, and nothing prints until a non-recycled
            // preview bitmap has arrived; file mode still requires that bitmap but renders its
            // pages from filePath.
            case R.id.tv_print_now:
                isStop = false;
                isCancle = false;
                if (mBitMap != null) {
                    if (mBitMap != null && !mBitMap.isRecycled()) {
                        if (openPage.equals("file")) {
                            filesBitMapPrint();
                        } else {
                            bitMapPrint(mBitMap);
                        }
                    }
                }
                break;
            case R.id.iv_subtract:
                // The minus button never goes below 1 and the plus button never above maxNum
                // (999).
                if (printNum > 1) {
                    printNum -= 1;
                    etCopies.setText(MessageFormat.format("{0}", printNum));
                }
                break;
            case R.id.iv_add:
                if (printNum < maxNum) {
                    printNum += 1;
                    etCopies.setText(MessageFormat.format("{0}", printNum));
                }
                break;
            // The two mode boxes act as a radio pair: checking one unchecks the other, and
            // clicking the checked one (which unchecks it) checks it again, so exactly one stays
            // checked.
            case R.id.cb_print_txt:
                if (cbPrintTxt.isChecked()) {
                    cbPrintImg.setChecked(false);
                } else {
                    cbPrintTxt.setChecked(true);
                }
                break;
            case R.id.cb_print_img:
                if (cbPrintImg.isChecked()) {
                    cbPrintTxt.setChecked(false);
                } else {
                    cbPrintImg.setChecked(true);
                }
                break;
            // The paper boxes follow the same radio rule, and every click on a box sets its
            // paperType, 1 for roll and 2 for fold.
            case R.id.cb_roll_paper:
                if (cbRollPaper.isChecked()) {
                    cbFoldPaper.setChecked(false);
                } else {
                    cbRollPaper.setChecked(true);
                }
                paperType = 1;
                break;
            case R.id.cb_fold_paper:
                if (cbFoldPaper.isChecked()) {
                    cbRollPaper.setChecked(false);
                } else {
                    cbFoldPaper.setChecked(true);
                }
                paperType = 2;
                break;
        }
    }


    private void bitMapPrint(final Bitmap mBitMap) {
        // Runs the whole job on a new thread so the sleeps and conversions stay off the UI thread;
        // the loop makes printNum passes with i counting down.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One copy shows a plain loading dialog; more copies show the dialog that offers
                // stop and cancel.
                final int copies = printNum;
                if (printNum < 2) {
                   showLoadingDialog();
                } else {
                    showStopOrCancleDialog();
                }
                for (int i = printNum; i > 0; i--) {
                    // Reread on every pass so a width changed in preferences applies to the next
                    // copy; the cast expects the stored value to be an Integer.
                    newWidth = (int) SPUtil.readObject(FilePrintPreview.this,"printWidth");
                    Log.d("print,", "newWidth2:" + newWidth);
             if (cbPrintImg.isChecked()) {
                        if (!TextUtils.isEmpty(deviceName) && deviceName.contains("pro")) {
                            // Widens by half with integer division, e.g. 210 becomes 315 (2520
                            // pixels) and 211 becomes 316.
                            newWidth = newWidth + newWidth / 2;
                            Bitmap zoomBitmap = FilePrintUtil.setPictureZoomImg(mBitMap, newWidth * 8, mBitMap.getHeight() * 8);
                            if (openPage.equals("image")) {
                                Log.d("edit,", "111openPage.equals(\"image\")");
                                // In image mode the conversion depends on openPage: "image" is
                                // indexed with mode 2, "tattooing" is converted with
                                // BitmapFlex.convertToBMW before indexing with mode 1, and
                                // anything else is Floyd-dithered.
                                Bitmap dtBMPNew = EPaperPicture.createIndexedImage(zoomBitmap, false, zoomBitmap.getWidth(), zoomBitmap.getHeight(), 2);
                                DeviceInformation.getInstance().print(dtBMPNew, sbDensity.getProgress(), dtBMPNew.getWidth(),
                                        dtBMPNew.getHeight(), 0, printNum, paperType);
                            } else if (openPage.equals("tattooing")) {
                                Log.d("edit,", "111openPage.equals(\"tattooing\")");
                                Bitmap dtBMW = BitmapFlex.convertToBMW(zoomBitmap, 200f);
                                Bitmap dtBMPNew = EPaperPicture.createIndexedImage(dtBMW, false, dtBMW.getWidth(), dtBMW.getHeight(), 1);
                                DeviceInformation.getInstance().print(dtBMPNew, sbDensity.getProgress(), dtBMPNew.getWidth(),
                                        dtBMPNew.getHeight(), 0, printNum, paperType);
                            } else {
                                Log.d("edit,", "111convertGreyImgByFloyd");
                                Bitmap dtBMPNew = BitmapFlex.convertGreyImgByFloyd(zoomBitmap);
                                DeviceInformation.getInstance().print(dtBMPNew, sbDensity.getProgress(), dtBMPNew.getWidth(),
                                        dtBMPNew.getHeight(), 0, printNum, paperType);
                            }
                        } else {
                            Bitmap zoomBitmap = FilePrintUtil.setPictureZoomImg(mBitMap, newWidth * 8, mBitMap.getHeight() * 8);
                            Bitmap dtBMPNew;
                            if (openPage.equals("image")) {
                                Log.d("edit,", "222openPage.equals(\"image\")");
                                // On other devices an "image" page is first desaturated by
                                // bitmap2Gray and then Floyd-dithered.
                                dtBMPNew = BitmapFlex.convertGreyImgByFloyd(bitmap2Gray(zoomBitmap));
                            } else if (openPage.equals("tattooing")) {
                                Log.d("edit,", "222openPage.equals(\"tattooing\")");
                                Bitmap dtBMW = BitmapFlex.convertToBMW(zoomBitmap, 200f);
                                dtBMPNew = EPaperPicture.createIndexedImage(dtBMW, false, dtBMW.getWidth(), dtBMW.getHeight(), 1);
                            } else {
                                Log.d("edit,", "222convertGreyImgByFloyd");
                                dtBMPNew = BitmapFlex.convertGreyImgByFloyd(zoomBitmap);
                            }
                            // This branch also saves the converted bitmap under YXQImage in
                            // external storage before printing it.
                            String filePath = Environment.getExternalStorageDirectory().getPath() + "/YXQImage/";
                            BitmapUtils.bitMap2Path(dtBMPNew, filePath);

                            DeviceInformation.getInstance().print(dtBMPNew, sbDensity.getProgress(), dtBMPNew.getWidth(),
                                    dtBMPNew.getHeight(), 0, printNum, paperType);
                        }
                    } else {
                        // Text mode always indexes with mode 1; the device name only decides
                        // whether the width is widened.
                        if (!TextUtils.isEmpty(deviceName) && deviceName.contains("pro")) {
                            newWidth = newWidth + newWidth / 2;
                            Bitmap zoomBitmap = FilePrintUtil.setPictureZoomImg(mBitMap, newWidth * 8, mBitMap.getHeight() * 8);
                            Bitmap dtBMP = EPaperPicture.createIndexedImage(zoomBitmap, false, zoomBitmap.getWidth(), zoomBitmap.getHeight(), 1);
                            DeviceInformation.getInstance().print(dtBMP, sbDensity.getProgress(), dtBMP.getWidth(),
                                    dtBMP.getHeight(), 0, printNum, paperType);
                        } else {
                            Bitmap zoomBitmap = FilePrintUtil.setPictureZoomImg(mBitMap, newWidth * 8, mBitMap.getHeight() * 8);
                            Bitmap dtBMP = EPaperPicture.createIndexedImage(zoomBitmap, false, zoomBitmap.getWidth(), zoomBitmap.getHeight(), 1);
                            DeviceInformation.getInstance().print(dtBMP, sbDensity.getProgress(), dtBMP.getWidth(),
                                    dtBMP.getHeight(), 0, printNum, paperType);
                        }
                    }
                    // With more than one copy the copies field and printNum are set to the
                    // remaining count i - 1 after each pass (never below 1), the loop ends early
                    // once stop or cancel is set, and the stop/cancel dialog is closed after the
                    // last pass; otherwise the loading dialog is closed after each pass.
                    if (copies > 1) {
                        if (i > 1) {
                            setMaxPrintNum(i - 1);
                        }
                        if (isStop || isCancle) {
                            dismissStopAndCancleDialog();
                            break;
                        }
                        if (i == 1) {
                            dismissStopAndCancleDialog();
                        }
                    } else {
                        dismissLoadingDialog();
                    }
                    try {
                        // Waits 5 seconds after every pass, as the document loop does between
                        // pages, including the last, before the thread finishes.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        // An interrupt ends the print thread with a RuntimeException.
                        throw new RuntimeException(e);
                    }
                }
            }
        }).start();

    }

    private void filesBitMapPrint() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no filePath the thread ends without printing.
                if (filePath == null || "".equals(filePath)) {

                } else {
                    String s_start = etStart.getText().toString();
                    String s_end = etEnd.getText().toString();
                    // Prints indices start - 1 up to but not including end - 1, e.g. start 2 and
                    // end 5 print indices 1 to 3, pages 2 to 4; if either field does not hold a
                    // number, nothing is printed.
                    int start, end;
                    try {
                        start = Integer.parseInt(s_start);
                        end = Integer.parseInt(s_end);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    for (int i = start - 1; i < end - 1; i++) {
                        newWidth = (int) SPUtil.readObject(FilePrintPreview.this,"printWidth");
                        Log.d("print,", "newWidth1:" + newWidth);
                        // Each page is rendered from the file and compressed, and the result
                        // replaces mBitMap, the preview bitmap field.
                        Bitmap pageBitmap = FilePrintUtil.filePrintBitMap(FilePrintPreview.this, filePath, i);
                        mBitMap = FilePrintUtil.compressPic_new(pageBitmap);
                        // Image mode Floyd-dithers every page, while text mode indexes with mode
                        // 1; the device name again only decides the widening.
                        if (cbPrintImg.isChecked()) {
                            if (!TextUtils.isEmpty(deviceName) && deviceName.contains("pro")) {
                                newWidth = newWidth + newWidth / 2;
                                Log.d("fileImg,", "11111");
                                Bitmap zoomBitmap = FilePrintUtil.setPictureZoomImg(mBitMap, newWidth * 8, mBitMap.getHeight() * 8);
                                Bitmap greyBitmap = BitmapFlex.convertGreyImgByFloyd(zoomBitmap);
                                DeviceInformation.getInstance().print(greyBitmap, sbDensity.getProgress(), greyBitmap.getWidth(),
                                        greyBitmap.getHeight(), 0, printNum, paperType);
                            } else {
                                Log.d("fileImg,", "22222");
                                Bitmap zoomBitmap = FilePrintUtil.setPictureZoomImg(mBitMap, newWidth * 8, mBitMap.getHeight() * 8);
                                Bitmap greyBitmap = BitmapFlex.convertGreyImgByFloyd(zoomBitmap);
                                DeviceInformation.getInstance().print(greyBitmap, sbDensity.getProgress(), greyBitmap.getWidth(),
                                        greyBitmap.getHeight(), 0, printNum, paperType);
                            }
                        } else {
                            if (!TextUtils.isEmpty(deviceName) && deviceName.contains("pro")) {
                                Log.d("fileImg,", "33333");
                                newWidth = newWidth + newWidth / 2;
                                Bitmap zoomBitmap = FilePrintUtil.setPictureZoomImg(mBitMap, newWidth * 8, mBitMap.getHeight() * 8);
                                Bitmap dtBMP = EPaperPicture.createIndexedImage(zoomBitmap, false, zoomBitmap.getWidth(), zoomBitmap.getHeight(), 1);
                                DeviceInformation.getInstance().print(dtBMP, sbDensity.getProgress(), dtBMP.getWidth(),
                                        dtBMP.getHeight(), 0, printNum, paperType);
                            } else {
                                Log.d("fileImg,", "44444");
                                Bitmap zoomBitmap = FilePrintUtil.setPictureZoomImg(mBitMap, newWidth * 8, mBitMap.getHeight() * 8);
                                Bitmap dtBMP = EPaperPicture.createIndexedImage(zoomBitmap, false, zoomBitmap.getWidth(), zoomBitmap.getHeight(), 1);
                                DeviceInformation.getInstance().print(dtBMP, sbDensity.getProgress(), dtBMP.getWidth(),
                                        dtBMP.getHeight(), 0, printNum, paperType);
                            }
                        }
                        try {
                            // Pauses 5 seconds between pages and after the last one.
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }

                    }
                }
            }
        }).start();


    }

    private void setDensitySeekBar() {
        // The default progress of 2 is the density sent unless the user moves the thumb.
        sbDensity.setSeekBar(3, 1, 1);
        sbDensity.setProgress(2);
        sbDensity.setProgressColor(ContextCompat.getColor(this, R.color.color_ff5f59));
        sbDensity.setProgressHeight(getResources().getDimensionPixelSize(R.dimen.dp_4));
        sbDensity.setThumbRadius(getResources().getDimensionPixelSize(R.dimen.dp_11));
        sbDensity.setThumbStyle(Paint.Style.FILL);
        sbDensity.setThumbColor(ContextCompat.getColor(this, R.color.color_ff5f59));
        sbDensity.setThumbOutStyle(Paint.Style.FILL);
        sbDensity.setThumbOutColor(ContextCompat.getColor(this, R.color.color_ff5f59));
        sbDensity.setTextColor(Color.WHITE);
        sbDensity.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
        sbDensity.setProgressBackgroundColor(ContextCompat.getColor(this, R.color.color_dfdfdf));
        sbDensity.setThumbStrokeWidth(0);

        // The thumb label shows the plain progress number.
        sbDensity.setShowProgressChangedListener(progress -> "" + progress);
        // The callbacks are empty because the print threads read getProgress directly when they
        // print.
        sbDensity.setListener(new AutoSeekBar.OnProgressListener() {
            @Override
            public void onStartTouch(int progress) {
            }

            @Override
            public void onStopTouch(int progress) {
            }

            @Override
            public void onProgressChanged(int preProgress, int progress) {

            }
        });
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Applied only when the copies field loses focus: empty text becomes 1 in both field and
        // printNum, unparsable text sets printNum to 1 without rewriting the field, and values
        // above 999 are clamped in both.
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.et_copies:
                    String num = etCopies.getText().toString();
                    if (TextUtils.isEmpty(num)) {
                        etCopies.setText("1");
                        printNum = 1;
                    } else {
                        try {
                            printNum = Integer.parseInt(num);
                        } catch (NumberFormatException e) {
                            printNum = 1;
                        }
                        if (printNum > maxNum) {
                            printNum = maxNum;
                            etCopies.setText(MessageFormat.format("{0}", maxNum));
                        } else if (printNum < 1) {
                            printNum = 1;
                            etCopies.setText("1");
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onStickyEvent(EventBusEntity event) {
        switch (event.getId()) {
            // This event carries the preview bitmap; its compressed copy replaces mBitMap and is
            // shown, which is what lets the print button start a job.
            case "PRINT_BITMAP_DATA":
                mBitMap = (Bitmap) event.getData();
                if (mBitMap != null) {
                    mBitMap = FilePrintUtil.compressPic_new(mBitMap);
                    ivSetBit.setImageBitmap(mBitMap);
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    /**
     * Draws the source onto a new ARGB_8888 bitmap of the same size through a saturation-0 color
     * matrix, giving a grey copy and leaving the source unchanged.
     */
    public Bitmap bitmap2Gray(Bitmap bmSrc) {
        // 得到图片的长和宽
        int width = bmSrc.getWidth();
        int height = bmSrc.getHeight();
        Bitmap desBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(desBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        canvas.drawBitmap(bmSrc, 0, 0, paint);
        return desBitmap;
    }

    /**
     * Called from the print loop with the remaining count, so the field and printNum shrink as
     * copies finish.
     */
    public void setMaxPrintNum(int printNum) {
        runOnUiThread(() -> etCopies.setText(MessageFormat.format("{0}", printNum)));
        this.printNum = printNum;
    }

    /**
     * bitMapPrint only sees the flag after the current pass and only when more than one copy
     * was requested.
     */
    public void setIsstop(boolean isstop) {
        isStop = isstop;
        dismissStopAndCancleDialog();
    }

    /**
     * Works like setIsstop: the flag stops the copy loop at the same check, and the dialog closes
     * at once.
     */
    public void setIscancle(boolean iscancle) {
        isCancle = iscancle;
        dismissStopAndCancleDialog();
    }



}
