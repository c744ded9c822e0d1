/*
 * Edits a picture before it is printed (home menus 3 and 13 on the S8/S2/D210/A50 family): the
 * picture from src is shown fitted to the screen under a crop frame and can be turned by 90
 * degrees; apply cuts out the framed part, writes it to out (PNG) and sends it to the picture
 * print screen in the given mode ("image" or "tattooing").
 */
package com.mideno.deliprint.mark.gallery.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.TextView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.file.FilePrinting;
import com.mideno.deliprint.mark.gallery.editimage.utils.BitmapUtils;
import com.mideno.deliprint.mark.gallery.editimage.utils.Matrix3;
import com.mideno.deliprint.mark.gallery.editimage.view.CropImageView;
import com.mideno.deliprint.mark.gallery.editimage.view.imagezoom.ImageViewTouch;
import com.mideno.deliprint.mark.gallery.editimage.view.imagezoom.ImageViewTouchBase;

import java.io.File;

/**
 * Loads the source picture downsampled by loadBitmap and shows it in mIvtImage, with the crop
 * frame drawn over it by mCivImage. Each rotation replaces mBitmap with a rotated copy and calls
 * showBitmap again, which also resets the frame to the fitted picture. apply maps the frame from
 * view coordinates back to bitmap pixels using the inverse of the view matrix, clips it to the
 * bitmap, cuts that part out, saves it when an output path was given, starts printing, and returns
 * the output path. If the source can't be decoded, the screen closes at once without setting a
 * result.
 */
public class EditImageActivity extends InitActivity {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String EDIT_MODE = "edit_mode";
    /** Longest side the picture is loaded at. */
    private static final int MAX_SIDE = 2048;

    private ImageViewTouch mIvtImage;
    private CropImageView mCivImage;
    /**
     * Holds the picture as currently rotated; apply cuts from this bitmap, not from the file.
     */
    private Bitmap mBitmap;
    private String mOutPath;
    private String mMode;

    public static void start(Activity activity, String src, String out, int requestCode, String mode) {
        Intent intent = new Intent(activity, EditImageActivity.class);
        intent.putExtra(FILE_PATH, src);
        intent.putExtra(EXTRA_OUTPUT, out);
        intent.putExtra(EDIT_MODE, mode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_image;
    }

    @Override
    public void initView() {
        mIvtImage = findViewById(R.id.ivt_image);
        mCivImage = findViewById(R.id.civ_image);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.edit_image);
    }

    @Override
    public void initData() {
        mOutPath = getIntent().getStringExtra(EXTRA_OUTPUT);
        mMode = getIntent().getStringExtra(EDIT_MODE);
        // loadBitmap returns null when the file can't be decoded.
        mBitmap = loadBitmap(getIntent().getStringExtra(FILE_PATH));
        if (mBitmap == null) {
            finish();
            return;
        }
        showBitmap();
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_apply).setOnClickListener(this);
        findViewById(R.id.ptv_rotate).setOnClickListener(this);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ptv_rotate) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // Rotates 90 degrees clockwise and swaps the sides, so 1200x800 becomes 800x1200. Each
            // tap rotates the previous result, so four taps bring back the first orientation.
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            showBitmap();
        } else if (id == R.id.tv_apply) {
            apply();
        }
    }

    private void showBitmap() {
        // Showing the bitmap again after a rotation also puts the frame back on the fitted bounds,
        // discarding the earlier frame.
        mIvtImage.setImageBitmap(mBitmap);
        mIvtImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // After layout the fitted bounds are known; the frame starts on them.
        mIvtImage.post(() -> mCivImage.setCropRect(mIvtImage.getBitmapRect()));
    }

    /** The framed part in bitmap pixels (view matrix inverted), written to out and printed. */
    private void apply() {
        float[] values = new float[9];
        // The view matrix maps bitmap pixels to view coordinates; its inverse, computed through
        // Matrix3, maps the frame back into bitmap pixels.
        mIvtImage.getImageViewMatrix().getValues(values);
        Matrix inverse = new Matrix();
        inverse.setValues(new Matrix3(values).inverseMatrix().getValues());
        RectF crop = mCivImage.getCropRect();
        inverse.mapRect(crop);
        // Rounding to whole pixels, then intersect clips the rectangle in place. For example, a
        // frame spanning -3.4 to 1203.6 over a 1200-wide bitmap becomes 0 to 1200. A frame
        // entirely outside the bitmap makes apply do nothing.
        Rect rect = new Rect(Math.round(crop.left), Math.round(crop.top), Math.round(crop.right), Math.round(crop.bottom));
        if (!rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight())) {
            return;
        }
        Bitmap result = Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
        // The file is written only when an output path was given. Printing and the result happen
        // either way, and the result carries the path even when it is null.
        if (mOutPath != null) {
            BitmapUtils.saveBitmap(result, new File(mOutPath));
        }
        FilePrinting.print(mContext, result, mMode);
        Intent data = new Intent();
        data.putExtra(EXTRA_OUTPUT, mOutPath);
        setResult(RESULT_OK, data);
        finish();
    }

    private static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the picture's size, without decoding its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size until the longest side divided by it is 2048 or less. For
        // example, 5000x3000 goes 5000, then 2500, then 1250, giving a sample size of 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
