/*
 * Describes one home menu entry: an int id from the constants below, plus icon, title and subtitle
 * resource ids that the adapters pass to image and text setters, and an optional flag for a
 * top-end label. The three constructors differ only in how many optional fields they set. Fields
 * left out keep their defaults, false and 0. Every value can be changed later through the setters.
 */
package com.mideno.deliprint.mark.home;

public class HeadMenu {
    /**
     * Ids run from 0 to 14 across both groups with no repeats. HeadGridMenuAdapter hands the
     * chosen id to its click callback, so new values must stay distinct.
     */
    public static final int ID_EDITOR = 0;
    public static final int ID_SKM = 1;
    public static final int ID_CLOUD_FILES = 2;
    public static final int ID_IMAGE = 3;
    public static final int ID_ORDER_LIST = 4;
    public static final int ID_CLOUD_TEMPLATE = 5;
    public static final int ID_EDITOR_AUTO = 6;
    public static final int ID_PDF_PRINTER = 7;

    public static final int OFF_LINE_FILES = 8;
    public static final int HISTORY_FILES = 9;
    public static final int DOCUMENTS_PRINTING = 10;
    public static final int WEB_PAGE_PRINTING = 11;
    public static final int SCAN_PRINTING = 12;
    public static final int TATTOO_PRINTING = 13;
    public static final int VIDEO_TUTORIALS = 14;

    private int id;
    private int icon;
    private int title;
    private int subTitle;
    /**
     * HomeMenuAdapter reads this to show or hide the top-end marker. It stays false unless a
     * constructor or setter turns it on.
     */
    private boolean showTopEndTitle = false;
    private int topEndTitle;

    public HeadMenu(int id, int icon, int title, int subTitle) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.subTitle = subTitle;
    }


    public HeadMenu(int id, int icon, int title, int subTitle, boolean showTopEndTitle) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.subTitle = subTitle;
        this.showTopEndTitle = showTopEndTitle;
    }

    /**
     * Note the argument order: topEndTitle comes before the flag.
     */
    public HeadMenu(int id, int icon, int title, int subTitle,int topEndTitle, boolean showTopEndTitle) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.subTitle = subTitle;
        this.topEndTitle = topEndTitle;
        this.showTopEndTitle = showTopEndTitle;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getSubTitle() {
        return subTitle;
    }

    public int getTitle() {
        return title;
    }

    public int getTopEndTitle() {
        return topEndTitle;
    }

    public boolean isShowTopEndTitle() {
        return showTopEndTitle;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setShowTopEndTitle(boolean showTopEndTitle) {
        this.showTopEndTitle = showTopEndTitle;
    }

    public void setSubTitle(int subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public void setTopEndTitle(int topEndTitle) {
        this.topEndTitle = topEndTitle;
    }
}
