/*
 * A font offered by the text sticker dialog: the server's font list entries (id, name, url of the
 * font file), the default entry (id -1) and fonts the user imported (kept under their own name in
 * the imported-fonts folder). The downloaded file sits in the local font folder under the last
 * part of its url.
 */
package com.mideno.deliprint.mark.editor.bean;

import android.content.Context;
import android.text.TextUtils;

import com.mideno.deliprint.mark.base.LocalCache;

import java.io.File;

public class TTF {
    private int id;
    private String name;
    private String url;
    private boolean select;
    private boolean importFonts;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isImportFonts() {
        return importFonts;
    }

    public void setImportFonts(boolean importFonts) {
        this.importFonts = importFonts;
    }

    /** Where the server's font file is kept once downloaded; null for the default font. */
    public String getDownLoadPath(Context context) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new File(LocalCache.getTTFLocalPath(context), url.substring(url.lastIndexOf('/') + 1)).getPath();
    }

    /** Where an imported font file is kept: the imported-fonts folder, under the font's name. */
    public String getNameDownLoadPath(Context context) {
        return new File(LocalCache.getTTFLocalPath(context) + "/imfonts", name).getPath();
    }
}
