/*
 * Holds the data for one row of the settings list: an id that tells rows apart, a text and an icon
 * for the left side, a text and an icon for the right side, and an optional remark. The adapter
 * reads these through the getters to fill a row, and the activity switches on the id when a row is
 * tapped.
 */
package com.mideno.deliprint.mark.sys;

import com.mideno.deliprint.mark.R;

public class LeftRightTextMenu {
    /**
     * Matched against the ID_SYS_ constants below; nothing in this class stops two rows from
     * sharing an id.
     */
    private int id;
    /**
     * Icon fields hold drawable resource ids; the int default 0 means no icon, because the adapter
     * only draws values above zero.
     */
    private int leftIcon;  // 左边图标
    private String leftText;  // 左边文字
    private String remarkText; // 备注
    private int rightIcon;  // 右边图标
    private String rightText; // 右边文字

    public LeftRightTextMenu(int id) {
        this.id = id;
    }

    /**
     * This form always puts the arrow drawable on the right and leaves the left icon at 0, so rows
     * built with it show an arrow and no left icon.
     */
    public LeftRightTextMenu(int id, String leftText, String rightText, String remarkText) {
        this.id = id;
        this.leftText = leftText;
        this.rightIcon = R.drawable.icon_arrow_right;
        this.rightText = rightText;
        this.remarkText = remarkText;
    }

    public LeftRightTextMenu(int id, int leftIcon, String leftText, int rightIcon, String rightText, String remarkText) {
        this.id = id;
        this.leftIcon = leftIcon;
        this.leftText = leftText;
        this.rightIcon = rightIcon;
        this.rightText = rightText;
        this.remarkText = remarkText;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(int leftIcon) {
        this.leftIcon = leftIcon;
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public String getRemarkText() {
        return remarkText;
    }

    public void setRemarkText(String remarkText) {
        this.remarkText = remarkText;
    }

    public int getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(int rightIcon) {
        this.rightIcon = rightIcon;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    /**
     * These must stay distinct because the activity uses them as case labels in one switch.
     */
    public static final int ID_SYS_LANGUAGE = 0;
    public static final int ID_SYS_VERSION = 1;
    public static final int ID_SYS_PRIVACY_POLICY = 2;
    public static final int ID_SYS_USER_AGREEMENT = 3;
    public static final int ID_SYS_LOGOFF = 4;
    public static final int ID_SYS_ABOUT = 5;
    public static final int ID_SYS_DEBUG = 6;
    public static final int ID_SYS_LOGCAT = 7;
    public static final int ID_SYS_CLEAR_LOGCAT = 8;
    public static final int ID_SYS_UNIT_CONVERSION = 9; //单位切换

    public static final int ID_SYS_FIRMWARE_VERSION = 10; //固件更新
    public static final int ID_SYS_FIRMWARE_TEST = 11; //固件测试

}
