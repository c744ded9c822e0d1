/*
 * One sort entry used for both of TemBO's spelist and tablist, so it carries both spe_name and
 * tab_name beside an id and a selection flag that defaults to false.
 */
package com.mideno.deliprint.mark.model;

public class TemSortBO {
    private String id;
    private boolean select;
    private String spe_name;
    private String tab_name;

    public String getId() {
        return id;
    }

    public String getSpe_name() {
        return spe_name;
    }

    public String getTab_name() {
        return tab_name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSpe_name(String spe_name) {
        this.spe_name = spe_name;
    }

    public void setTab_name(String tab_name) {
        this.tab_name = tab_name;
    }
}
