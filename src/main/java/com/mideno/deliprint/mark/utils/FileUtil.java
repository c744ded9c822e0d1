/*
 * The app's file places. Label drafts keep their files in external storage under
 * yxq/<draft time>/: the draft's cover picture is named by the draft time, each sticker picture by
 * the time it was saved (the home screen looks for sticker pictures there).
 */
package com.mideno.deliprint.mark.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    private static File draftDir(long draftTime) {
        File dir = new File(Environment.getExternalStorageDirectory(), "yxq/" + draftTime);
        dir.mkdirs();
        return dir;
    }

    /** The picture file of one sticker of the draft made at draftTime. */
    public static File getDraftStickerFile(long draftTime, long stickerTime) {
        return new File(draftDir(draftTime), stickerTime + ".png");
    }

    /** The cover picture of the draft made at draftTime. */
    public static File getStickerDraftFile(long draftTime) {
        return new File(draftDir(draftTime), String.valueOf(draftTime));
    }
}
