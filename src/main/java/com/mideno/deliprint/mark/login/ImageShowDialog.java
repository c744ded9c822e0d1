/*
 * Shows one bitmap full width, for a look at an image before it goes out; a tap closes it.
 */
package com.mideno.deliprint.mark.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class ImageShowDialog extends BaseDialog {
    private ImageView mImageView;

    public ImageShowDialog(Activity activity) {
        super(activity);
        setGravity(Gravity.CENTER);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_image_show;
    }

    @Override
    public void initViews() {
        mImageView = findViewById(R.id.iv_image);
        mImageView.setOnClickListener(v -> dismiss());
    }

    public void setBitMap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }
}
