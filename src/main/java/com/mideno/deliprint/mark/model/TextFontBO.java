/*
 * Holds one serializable text font entry: its URL, id, name, preview picture, list position,
 * selection flag and download progress. The id sets where the font file is cached on disk, and
 * isDiskCache checks whether that file exists; id -1 marks a default font that needs no file.
 */
package com.mideno.deliprint.mark.model;

import com.mideno.deliprint.mark.base.Contants;

import java.io.File;
import java.io.Serializable;

public class TextFontBO implements Serializable {
    private static final long serialVersionUID = -165337993321318896L;
    /**
     * 使用时注意刻字贴纸的默认类型
     */
    public static final int DEFAULT_ID = -1;

    private long create_time;
    private String font_url;
    private int id;
    /**
     * Stored flag only, set through setIs_download; nothing here keeps it in step with
     * isDiskCache.
     */
    private boolean is_download;
    private String name;
    private String picture;
    /**
     * 记录在集合中的位置
     */
    private int postion;
    private boolean select;
    /**
     * 下载进度
     */
    private float progress;


    public TextFontBO() {
        progress = 0;
    }

    public long getCreate_time() {
        return create_time;
    }

    /**
     * 文字的缓存地址
     */
    public String getDiskCachePath() {
        // The default id gets an empty path; id 7 instead gives PATH_STICKER_TTF_FILE + "/7".
        if (id == -1) {
            return "";
        }
        return Contants.PATH_STICKER_TTF_FILE + "/" + id;
    }

    public String getFont_url() {
        return font_url;
    }

    public int getId() {
        return id;

    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public int getPostion() {
        return postion;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isDiskCache() {
        // The default font counts as cached without touching the file system.
        if (id == -1) {
            return true;
        }
        File file = new File(getDiskCachePath());
        // Only existence is checked, not the file's size or content.
        return file.exists();
    }

    public boolean isSelect() {
        return select;
    }

    public boolean is_download() {
        return is_download;

    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setFont_url(String font_url) {
        this.font_url = font_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_download(boolean is_download) {
        this.is_download = is_download;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
