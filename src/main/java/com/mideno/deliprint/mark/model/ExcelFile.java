/*
 * A spreadsheet the user uploaded, as the server lists it (getExcelList).
 */
package com.mideno.deliprint.mark.model;

import java.io.Serializable;

/**
 * Nothing in this class writes its private fields, so they stay 0 or null unless something sets
 * fields directly, as reflective JSON deserialization does.
 */
public class ExcelFile implements Serializable {
    private long id;
    private String name;
    private String path;
    private long size;
    private long createTime;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getCreateTime() {
        return createTime;
    }
}
