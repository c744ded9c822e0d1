/*
 * A label template from the server: its id, name, size in mm, background picture, the paper and
 * tail settings the print screen starts from, and whether the background is printed too.
 */
package com.mideno.deliprint.mark.template.bean;

import java.io.Serializable;

public class Template implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    /** The size as shown, e.g. "50*30mm". */
    private String size;
    private int width;
    private int height;
    private String pictureUrl;
    private int tailLength;
    private int tailDirection;
    private int paperDirection;
    private boolean printBackground;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getTailLength() {
        return tailLength;
    }

    public int getTailDirection() {
        return tailDirection;
    }

    public int getPaperDirection() {
        return paperDirection;
    }

    public boolean isPrintBackground() {
        return printBackground;
    }

    @Override
    public String toString() {
        return "Template{id=" + id + ", name='" + name + "', width=" + width + ", height=" + height
                + ", pictureUrl='" + pictureUrl + "', tailLength=" + tailLength + ", tailDirection="
                + tailDirection + ", paperDirection=" + paperDirection + ", printBackground="
                + printBackground + '}';
    }
}
