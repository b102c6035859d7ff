package com.vallenor.library.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The children of a page-layout item that shows a group (cards, featured content), and how the
 * group is shown.
 */
public class MenuItemGroupInfo {

    private final List<MenuItem> children = new ArrayList<>();
    private boolean noTitles;
    private int maxItemsToDisplay = 500;

    public List<MenuItem> getChildren() {
        return children;
    }

    public boolean isNoTitles() {
        return noTitles;
    }

    public void setNoTitles(boolean noTitles) {
        this.noTitles = noTitles;
    }

    /**
     * How many entries of the target area a featured row shows; 500 or more means all of them.
     */
    public int getMaxItemsToDisplay() {
        return maxItemsToDisplay;
    }

    public void setMaxItemsToDisplay(int maxItemsToDisplay) {
        this.maxItemsToDisplay = maxItemsToDisplay;
    }
}
