/*
 * Bundles the template lists of one response: two sort lists and the template entries.
 */
package com.mideno.deliprint.mark.model;

import java.util.ArrayList;
import java.util.List;

public class TemBO {
    /**
     * Starts as an empty list, but setters store whatever they receive and the getters do not
     * guard against null, so a null set here comes back as null.
     */
    private List<TemSortBO> spelist=new ArrayList<>();
    private List<TemSortBO> tablist=new ArrayList<>();
    private List<TemContentBO> datalist=new ArrayList<>();

    public List<TemContentBO> getDatalist() {
        return datalist;
    }

    public List<TemSortBO> getSpelist() {
        return spelist;
    }

    public List<TemSortBO> getTablist() {
        return tablist;
    }

    public void setDatalist(List<TemContentBO> datalist) {
        this.datalist = datalist;
    }

    public void setSpelist(List<TemSortBO> spelist) {
        this.spelist = spelist;
    }

    public void setTablist(List<TemSortBO> tablist) {
        this.tablist = tablist;
    }
}
