/*
 * One page of a list the server returns.
 */
package com.mideno.deliprint.mark.asynchttp;

import java.util.List;

public class PageResponse<T> {
    private List<T> list;
    private int total;

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
