/*
 * The imported PDF files of the PDF print list.
 */
package com.mideno.deliprint.mark.editor.adapter;

import java.io.File;

public class PdfStickerAdapter extends CheckListAdapter<File> {

    public interface Callback extends CheckCallback<File> {
    }

    public void setCallback(Callback callback) {
        setCheckCallback(callback);
    }

    @Override
    protected String name(File item) {
        return item.getName();
    }

    @Override
    protected long size(File item) {
        return item.length();
    }

    @Override
    protected long time(File item) {
        return item.lastModified();
    }

    @Override
    protected int icon(File item) {
        return fileIcon(item.getName());
    }
}
