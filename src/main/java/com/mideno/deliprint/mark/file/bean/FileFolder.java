/*
 * A saved label (or folder) as the server's file list and the local draft/history lists keep it:
 * name, size in mm, editor scale, template id, the stickers as a JSON list of StickerBean, the
 * preview picture (url on the server, PNG bytes in local lists) and the creation time.
 * Serializable because the local lists are stored whole through SPUtil.saveObject.
 */
package com.mideno.deliprint.mark.file.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileFolder implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long parentId;
    private String folderName;
    private int fileType;
    private int width;
    private int height;
    private float scale;
    private long templeId;
    private String url;
    private String stickers;
    private byte[] dataBitmap;
    private long createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public long getTempleId() {
        return templeId;
    }

    public void setTempleId(long templeId) {
        this.templeId = templeId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStickers() {
        return stickers;
    }

    public void setStickers(String stickers) {
        this.stickers = stickers;
    }

    public byte[] getDataBitmap() {
        return dataBitmap;
    }

    public void setDataBitmap(byte[] dataBitmap) {
        this.dataBitmap = dataBitmap;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /** The creation time in the given SimpleDateFormat pattern. */
    public String getFormatCreateTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(createTime));
    }
}
