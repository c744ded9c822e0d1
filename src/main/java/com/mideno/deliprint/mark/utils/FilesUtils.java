/*
 * Names the file an edited picture is written to: a new one in the app's "edit" folder each time.
 */
package com.mideno.deliprint.mark.utils;

import com.mideno.deliprint.mark.base.MyApplication;

import java.io.File;

public class FilesUtils {

    public static File genEditFile() {
        File dir = new File(MyApplication.context.getExternalFilesDir(null), "edit");
        dir.mkdirs();
        return new File(dir, "edit_" + System.currentTimeMillis() + ".jpg");
    }
}
