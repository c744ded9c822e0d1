/*
 * Describes one logo sort type by name, with a selection flag that defaults to false.
 */
package com.mideno.deliprint.mark.model;

public class LogoSortBO {
    private boolean select;
    private String type_name;

    public String getType_name() {
        return type_name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
