/*
 * A saved label: paper size (units) and paper scale (view px per printer dot) it was made at,
 * its stickers in paint order, and where it is stored (file id, folder, template).
 */
package com.galnotra.sticker.p.a;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StickerData implements Serializable {
    private long id;
    private long parentId;
    private long templeId;
    private String folderName;
    private int width;
    private int height;
    private float scale;
    private List<StickerBean> stickers = new ArrayList<>();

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

    public long getTempleId() {
        return templeId;
    }

    public void setTempleId(long templeId) {
        this.templeId = templeId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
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

    public List<StickerBean> getStickers() {
        return stickers;
    }

    public void setStickerBeanList(List<StickerBean> stickers) {
        this.stickers = stickers;
    }
}
