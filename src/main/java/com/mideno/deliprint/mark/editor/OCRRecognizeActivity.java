/*
 * Shows a photo from a file path in a crop view, sends the cropped region for text recognition and
 * returns the recognised lines to the caller. The path arrives through onNewIntent and must be set
 * before initData decodes and scales the image. Confirming checks the network and a size limit,
 * then passes the crop to RecognizeService. When a result parses, the activity finishes with
 * RESULT_OK and the text under the result key.
 */
package com.mideno.deliprint.mark.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.edmodo.cropper.CropImageView;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.framework.util.NetUtil;
import com.mideno.deliprint.mark.model.OCRResult;
import com.mideno.deliprint.mark.utils.ClickUtils;
import com.mideno.deliprint.mark.utils.FileUtil;
import com.mideno.deliprint.mark.utils.statusbar.StatusBarUtil;
import com.mideno.deliprint.mark.view.ocr.RecognizeService;

import flying.sticker.BitmapFileWriter;

import java.io.File;

public class OCRRecognizeActivity extends InitActivity {

    private CropImageView cropImageView;
    private String path;

    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, OCRRecognizeActivity.class);
        intent.putExtra("path", path);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ocr_recognize;
    }

    @Override
    public void setStatusBar() {
        setStatusBarColor(Color.BLACK, false);
    }

    @Override
    public void initData() {
        // Without a path nothing is loaded and the crop view stays empty.
        if (TextUtils.isEmpty(path)) return;
        // 加载原始图片
        Bitmap originalBitmap = BitmapFactory.decodeFile(path);

        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            int originalWidth = originalBitmap.getWidth();
            int originalHeight = originalBitmap.getHeight();

            // 屏幕显示区域的宽高
            float areaWidth = getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.dp_30);
            // The available area is the screen minus dp_30 across, and minus the status bar plus
            // dp_75 down.
            float areaHeight = getResources().getDisplayMetrics().heightPixels - StatusBarUtil.getStatusBarHeight(mContext) - getResources().getDimension(R.dimen.dp_75);

            // 计算缩小比例
            float widthScale = areaWidth / originalWidth;
            float heightScale = areaHeight / originalHeight;

            // Uses the smaller ratio so the image fits both ways and keeps its aspect ratio. For
            // example, a 4000x3000 photo in a 1050x1800 area gives min(0.2625, 0.6) = 0.2625 and
            // becomes 1050x787. An image smaller than the area gets a scale above 1 and is
            // enlarged.
            float scale = Math.min(widthScale, heightScale);

            // 计算缩放后的宽高
            int scaledWidth = (int) (originalWidth * scale);
            int scaledHeight = (int) (originalHeight * scale);

            // 缩放图片
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, true);
            cropImageView.setImageBitmap(resizedBitmap);

            // 释放原始图片资源
            originalBitmap.recycle();
        }
    }


    @Override
    public void initListener() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_sure).setOnClickListener(this);
    }

    @Override
    public void initView() {
        cropImageView = findViewById(R.id.crop_img);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(int id) {
        switch (id) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.iv_sure:
                // A value of -1 from getAPNType is treated as no network, and no request is made.
                if (NetUtil.getAPNType(this) == -1) {
                    showToast(getString(R.string.network_fiald));
                } else {
                    // Crops wider or taller than 4095 pixels are rejected before any upload.
                    if (cropImageView.getCroppedImage().getHeight() > 4095 || cropImageView.getCroppedImage().getWidth() > 4095) {
                        showToast(getString(R.string.ocr_image_big));
                    } else {
                        // The loading dialog and request start only when ClickUtils.isFastClick
                        // returns true.
                        if (ClickUtils.isFastClick()) {
                            showLoadingDialog();
                            File file = FileUtil.getLabelFile();
                            BitmapFileWriter.writeBitmap(file, cropImageView.getCroppedImage());
                            RecognizeService.recGeneral(mContext, file.getPath(), result -> {
                                dismissLoadingDialog();
                                try {
                                    // The loading dialog is already dismissed; a null result,
                                    // missing words_result or any parse exception shows the
                                    // failure toast and keeps the screen open.
                                    OCRResult ocrResult = JSON.parseObject(result, OCRResult.class);
                                    if (ocrResult != null && ocrResult.getWords_result() != null) {
                                        StringBuilder resultTxt = new StringBuilder();
                                        // Joins each entry's words with newlines and no leading
                                        // separator: entries A and B become A, newline, B, and
                                        // trim then strips outer whitespace.
                                        for (int i = 0; i < ocrResult.getWords_result().size(); i++) {
                                            if (resultTxt.length() > 0) {
                                                resultTxt.append("\n");
                                            }
                                            resultTxt.append(((OCRResult.WordResult) ocrResult.getWords_result().get(i)).getWords());
                                        }
                                        Intent intent = new Intent();
                                        intent.putExtra("result", resultTxt.toString().trim());
                                        // The result is set before onBackPressed so the caller
                                        // receives it when this screen closes.
                                        setResult(RESULT_OK, intent);
                                        onBackPressed();
                                    } else {
                                        runOnUiThread(() -> showToast(getString(R.string.ocr_fail)));
                                    }
                                } catch (Exception e) {
                                    runOnUiThread(() -> showToast(getString(R.string.ocr_fail)));
                                }

                            });
                        }
                    }
                }
                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Stores the path that initData decodes; an intent without the extra sets it to null,
            // which initData treats as nothing to load.
            path = intent.getStringExtra("path");
        }
    }
}
