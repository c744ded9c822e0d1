/*
 * Groups TemContentBO items under a name with a select flag; the list starts empty, so getThe_list
 * is non-null unless setThe_list stored null.
 */
package com.mideno.deliprint.mark.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CyTemBO implements Serializable {
    boolean select;
    String spe_name;
    List<TemContentBO> the_list = new ArrayList<>();

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getSpe_name() {
        return spe_name;
    }

    public void setSpe_name(String spe_name) {
        this.spe_name = spe_name;
    }


    /**
     * Returns the stored list itself, so changes made by the caller change this object.
     */
    public List<TemContentBO> getThe_list() {
        return the_list;
    }

    public void setThe_list(List<TemContentBO> the_list) {
        this.the_list = the_list;
    }
}
