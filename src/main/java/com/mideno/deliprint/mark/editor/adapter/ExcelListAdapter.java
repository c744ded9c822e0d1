/*
 * The spreadsheets the user uploaded to the server, in the Excel list.
 */
package com.mideno.deliprint.mark.editor.adapter;

import com.mideno.deliprint.mark.model.ExcelFile;

public class ExcelListAdapter extends CheckListAdapter<ExcelFile> {

    /**
     * Fixes the item type to ExcelFile, so callers implement one named interface.
     */
    public interface Callback extends CheckCallback<ExcelFile> {
    }

    public void setCallback(Callback callback) {
        setCheckCallback(callback);
    }

    @Override
    protected String name(ExcelFile item) {
        return item.getName();
    }

    @Override
    protected long size(ExcelFile item) {
        // Read as bytes by the shared row format, which divides by 1024.
        return item.getSize();
    }

    @Override
    protected long time(ExcelFile item) {
        // Read as milliseconds by the shared row's date format.
        return item.getCreateTime();
    }

    @Override
    protected int icon(ExcelFile item) {
        // String.valueOf turns a null name into "null", which gets the text icon instead of
        // throwing inside fileIcon.
        return fileIcon(String.valueOf(item.getName()));
    }
}
