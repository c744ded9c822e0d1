/*
 * Holds one menu row: an id from the constants, a title resource, and left and right icon
 * resources that LeftRightIconMenuAdapter draws beside the title.
 */
package com.mideno.deliprint.mark.home;

import com.mideno.deliprint.mark.R;

public class LeftRightIconMenu {

    public static final int ID_MY_DEVICE = 0;
    public static final int ID_MY_FILES = 1;
    public static final int ID_MY_PRINTER = 2;
    public static final int ID_SYS_WX_KF = 3;
    public static final int ID_SYS_TEL_KF = 4;
    public static final int ID_SYS_HELPER = 5;
    public static final int ID_SYS_SETTING = 6;

    private int id;
    private int leftIcon;
    private int rightIcon;
    private int title;

    /**
     * The right icon defaults to the arrow drawable. Use the four-argument form to pick another.
     */
    public LeftRightIconMenu(int id, int leftIcon, int title) {
        this.id = id;
        this.leftIcon = leftIcon;
        this.rightIcon = R.drawable.icon_arrow_right;
        this.title = title;
    }

    /**
     * Passing 0 for an icon leaves that side empty, because the adapter skips ids that are not
     * positive.
     */
    public LeftRightIconMenu(int id, int leftIcon, int rightIcon, int title) {
        this.id = id;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getLeftIcon() {
        return leftIcon;
    }

    public int getRightIcon() {
        return rightIcon;
    }

    public int getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftIcon(int leftIcon) {
        this.leftIcon = leftIcon;
    }

    public void setRightIcon(int rightIcon) {
        this.rightIcon = rightIcon;
    }

    public void setTitle(int title) {
        this.title = title;
    }
}
