/*
 * A preset label size in whole millimetres, offered by PaperSizeDialog.
 */
package com.mideno.deliprint.mark.editor.bean;

public class PageSize {
    private final int width;
    private final int height;

    public PageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
