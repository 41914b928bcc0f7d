/*
 * One page of items plus the total across all pages. There are no setters, so only JSON parsing
 * fills it.
 */
package com.melrerio.net;

import java.util.List;

public class PagedList<T> {
    private List<T> list;
    private int total;

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
