/*
 * Groups a list of logo entries with a list of logo sort types in one response object.
 */
package com.mideno.deliprint.mark.model;

import java.util.ArrayList;
import java.util.List;

public class LogoBO {
    private List<LogoContentBO> datalist=new ArrayList<>();
    private List<LogoSortBO> typelist=new ArrayList<>();

    /**
     * If parsing or a setter left the list null, it is replaced by a new empty list, so this
     * getter never returns null; callers get the live list.
     */
    public List<LogoContentBO> getDatalist() {
        if(datalist==null){
            datalist = new ArrayList<>();
        }
        return datalist;
    }

    public List<LogoSortBO> getTypelist() {
        if(typelist==null){
            typelist = new ArrayList<>();
        }
        return typelist;
    }

    /**
     * Accepts null; the next getDatalist or getTypelist call then swaps in an empty list.
     */
    public void setDatalist(List<LogoContentBO> datalist) {
        this.datalist = datalist;
    }

    public void setTypelist(List<LogoSortBO> typelist) {
        this.typelist = typelist;
    }
}
