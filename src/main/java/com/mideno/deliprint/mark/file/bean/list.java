/*
 * One entry of a ContinuousHistoryBean page: a printed label (historyId) or a cloud document
 * (yunId) with its name, paper type, size in mm, editor scale, preview picture and its stickers
 * (androidContent, a JSON list of StickerBean).
 */
package com.mideno.deliprint.mark.file.bean;

public class list {
    private long historyId;
    private long yunId;
    private String name;
    private int type;
    private int width;
    private int height;
    private String scale;
    private String pictureUrl;
    private String androidContent;

    public long getHistoryId() {
        return historyId;
    }

    public long getYunId() {
        return yunId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getScale() {
        return scale;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getAndroidContent() {
        return androidContent;
    }
}
