/*
 * Holds the ordered buttons of one row's menu. SwipeMenuCreator fills it, and SwipeMenuListView
 * reads it back to build the buttons and to sum their widths.
 */
package com.torlerix.iotliving.widget.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons behind one SwipeMenuListView row, in order from left to right; an item's index in
 * this list is the index reported on a click.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
