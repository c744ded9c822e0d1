/*
 * One page of the print history or of the cloud documents (getUserHistoryList, getUserYUNList):
 * the entries of the page.
 */
package com.mideno.deliprint.mark.file.bean;

import java.util.List;

public class ContinuousHistoryBean {
    private List<list> list;
    private int total;

    public List<list> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
