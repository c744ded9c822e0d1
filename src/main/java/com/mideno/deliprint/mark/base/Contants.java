/*
 * The app's fixed names: preference keys of the one-time guides and the folders (in the app's
 * external files) where downloaded template pictures, logos, fonts and firmware are kept.
 */
package com.mideno.deliprint.mark.base;

import java.io.File;

public class Contants {
    public static final String GUIDE_LABELEDITOR = "guide_label_editor";
    public static final String GUIDE_PAPERSIZE = "guide_paper_size";

    public static final String PATH_NET_LABEL = dir("net_label");
    public static final String PATH_STICKER_LOGO = dir("sticker_logo");
    public static final String PATH_STICKER_TTF_FILE = dir("sticker_ttf");
    public static final String PATH_FIRMWARE_UPDATE_BIN = dir("firmware");

    private static String dir(String name) {
        File dir = new File(MyApplication.context.getExternalFilesDir(null), name);
        dir.mkdirs();
        return dir.getPath();
    }
}
