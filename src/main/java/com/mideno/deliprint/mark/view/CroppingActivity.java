/*
 * Lets the user crop a bitmap handed in through a sticky event and sends the cropped result back
 * out. onStickyEvent receives the "SCAN_PRINTING_BITMAP" bitmap, compresses it and shows it
 * fit-to-screen in ivtImage, then lays the crop frame over the displayed bounds once layout has
 * run. Pressing apply runs CropImageTask, which maps the frame from view coordinates back into
 * bitmap pixels and cuts that region out. getMainBit then wraps the result in an EventBusEntity
 * tagged by the "PathState" extra, sets result 10011 and closes the screen.
 */
package com.mideno.deliprint.mark.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.gallery.editimage.utils.Matrix3;
import com.mideno.deliprint.mark.gallery.editimage.view.CropImageView;
import com.mideno.deliprint.mark.gallery.editimage.view.imagezoom.ImageViewTouch;
import com.mideno.deliprint.mark.gallery.editimage.view.imagezoom.ImageViewTouchBase;
import com.mideno.deliprint.mark.utils.FilePrintUtil;
import com.mideno.deliprint.mark.widget.StyleTextView;

import org.greenrobot.eventbus.EventBus;

public class CroppingActivity extends InitActivity implements View.OnClickListener{

    private CropImageView civImage;
    private ImageView ivBack;
    private StyleTextView tvTitle;
    private ImageView tvApply;
    private ImageViewTouch ivtImage;
    /**
     * The compressed bitmap shown in ivtImage; the crop is cut from this same bitmap, so the
     * inverse view matrix maps straight into its pixel grid. It stays null until the sticky event
     * arrives.
     */
    private Bitmap mBitMap;
    /**
     * Read from the "PathState" intent extra; only the value "webPrinting" changes which tag
     * getMainBit uses.
     */
    private String pathState;

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvApply.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cropping;
    }

    @Override
    public void initView() {
        civImage = findViewById(R.id.civ_image);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvApply = findViewById(R.id.tv_apply);
        ivtImage = findViewById(R.id.ivt_image);
    }

    @Override
    public void initData() {
        tvTitle.setText(getResources().getText(R.string.crop));
        pathState = getIntent().getStringExtra("PathState");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_apply:
                applyCropImage();
                break;
            default:
                break;

        }

    }

    /**
     * Crops mBitMap off the UI thread; the task passes its result to getMainBit itself, so nothing
     * further happens here.
     */
    public void applyCropImage() {
        CropImageTask cropImageTask = new CropImageTask();
        cropImageTask.execute(mBitMap);
    }

    private final class CropImageTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {

            //裁剪，删除掉不要的像素值即可，通过矩阵变换求得最初始图片
            RectF ratiRectF = civImage.getCropRect();//取得比例矩阵
            // The view matrix maps bitmap pixels to screen positions, while the crop frame is in
            // screen positions, so the inverse is needed to go back to pixels.
            Matrix matrix = ivtImage.getImageViewMatrix();
            float[] m = new float[9];
            matrix.getValues(m);

            Matrix3 supportMatrix = new Matrix3(m);
            Matrix3 m1 = supportMatrix.inverseMatrix();//取得逆矩阵
            Matrix imageMatrix = new Matrix();
            imageMatrix.setValues(m1.getValues());//设置图片变换矩阵
            imageMatrix.mapRect(ratiRectF);//通过变换矩阵映射赋值
            // Example: with scale 2 and translate (10,20), a frame at left 30, top 40, size 100x60
            // maps to left 10, top 10, size 50x30 in the bitmap. The int casts drop any fractional
            // part.
            Bitmap cropBitmap = Bitmap.createBitmap(params[0], (int) ratiRectF.left, (int) ratiRectF.top, (int) ratiRectF.width(), (int) ratiRectF.height());
            // Result delivery and finishing happen here, inside doInBackground, before the bitmap
            // is returned.
            getMainBit(cropBitmap);

            return cropBitmap;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

        }

        @TargetApi(11)
        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
        }
    }

    /**
     * Does nothing for a null bitmap. Otherwise it picks the tag from pathState
     * ("CROPPING_PRINTING_BITMAP_WEB" for "webPrinting", else "CROPPING_PRINTING_BITMAP"), hands
     * the entity on, and closes the screen.
     */
    public void getMainBit(Bitmap bitmap) {
        if (null != bitmap) {
            if(pathState.equals("webPrinting")){
                EventBus.getDefault().postSticky(new EventBusEntity("CROPPING_PRINTING_BITMAP_WEB", bitmap));
            }else {
                EventBus.getDefault().postSticky(new EventBusEntity("CROPPING_PRINTING_BITMAP", bitmap));
            }
            setResult(10011);
            finish();
        }
    }

    @Override
    public void onStickyEvent(EventBusEntity eventBusEntity) {
        switch (eventBusEntity.getId()){
            case "SCAN_PRINTING_BITMAP":
                mBitMap = (Bitmap)eventBusEntity.getData();
                if (null != mBitMap) {
                    // The compressed copy replaces the received bitmap, so the crop later works on
                    // the compressed pixels.
                    mBitMap = FilePrintUtil.compressPic_new(mBitMap);
                    ivtImage.setImageBitmap(mBitMap);
                    ivtImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    // Posted so that it runs after ivtImage has laid out the new bitmap; before
                    // that, getBitmapRect would not reflect the fit-to-screen placement.
                    ivtImage.post(new Runnable() {
                        @Override
                        public void run() {
                            // Crop frame starts at the displayed bitmap bounds
                            RectF bmpRect = ivtImage.getBitmapRect();
                            civImage.setCropRect(bmpRect);
                        }
                    });
                }
            break;
        }

    }
}
