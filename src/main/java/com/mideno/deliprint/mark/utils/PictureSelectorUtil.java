/*
 * Opens PictureSelector's album for images; the caller starts it with forResult(listener).
 * single: one image, returned at once; displayCamera: the album's first cell takes a photo.
 */
package com.mideno.deliprint.mark.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;

public class PictureSelectorUtil {

    public static PictureSelectionModel startPictureSelector(Context context) {
        return startPictureSelector(context, false, false);
    }

    public static PictureSelectionModel startPictureSelector(Context context, boolean single) {
        return startPictureSelector(context, single, false);
    }

    public static PictureSelectionModel startPictureSelector(Context context, boolean single, boolean displayCamera) {
        return PictureSelector.create(context)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(new GlideEngine())
                .setSelectionMode(single ? SelectModeConfig.SINGLE : SelectModeConfig.MULTIPLE)
                .isDirectReturnSingle(single)
                .isDisplayCamera(displayCamera);
    }

    /** uCrop's options for cropping a picked picture: PNG at full quality, free-style crop frame. */
    public static Bundle getCropBundle(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.PNG.name());
        bundle.putInt("com.yalantis.ucrop.CompressionQuality", 100);
        bundle.putBoolean("com.yalantis.ucrop.FreeStyleCrop", true);
        bundle.putBoolean("com.yalantis.ucrop.HideBottomControls", false);
        return bundle;
    }
}
