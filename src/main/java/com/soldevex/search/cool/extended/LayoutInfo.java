/*
 * Holds the list of rows from one plug-in search and hands back the same list object it was given.
 */
package com.soldevex.search.cool.extended;

import java.util.List;

/**
 * The rows a plug-in returns for one search.
 */
public class LayoutInfo {
    private List<LayoutItemInfo> items;

    public LayoutInfo(List<LayoutItemInfo> items) {
        this.items = items;
    }

    public List<LayoutItemInfo> getItems() {
        return items;
    }
}
