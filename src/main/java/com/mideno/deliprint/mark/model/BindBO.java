/*
 * Holds a serializable name and type, which the constructor sets, plus an optional code type and
 * select and close flags that stay null or false until their setters run.
 */
package com.mideno.deliprint.mark.model;

import java.io.Serializable;

public class BindBO implements Serializable {
    /**
     * The fields are package-private, so classes in this package can read or change them without
     * going through the accessors.
     */
    String name;
    String type;
    String code_type;
    boolean select;
    boolean close;

    public BindBO(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getCode_type() {
        return code_type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isClose() {
        return close;
    }

    public boolean isSelect() {
        return select;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public void setCode_type(String code_type) {
        this.code_type = code_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setType(String type) {
        this.type = type;
    }
}
