/*
 * One button of the editor's action pager: the sticker type it adds (handled in
 * onStickerActionClick), its label and its icon.
 */
package com.mideno.deliprint.mark.editor.bean;

import androidx.annotation.DrawableRes;

public class StickerAction {
    private final int type;
    private final String name;
    @DrawableRes
    private final int icon;

    public StickerAction(int type, String name, @DrawableRes int icon) {
        this.type = type;
        this.name = name;
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
