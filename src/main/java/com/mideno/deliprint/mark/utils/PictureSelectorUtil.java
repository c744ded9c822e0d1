/*
 * Opens PictureSelector's album for images; the caller starts it with forResult(listener).
 * single: one image, returned at once; displayCamera: the album's first cell takes a photo.
 */
package com.mideno.deliprint.mark.utils;

import android.content.Context;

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
}
