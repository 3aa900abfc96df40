/*
 * Callback that adds buttons to the empty menu of a newly built row.
 */
package com.torlerix.iotliving.widget.swipe;

/**
 * Fills the swipe menu of a SwipeMenuListView row; called once for each row view that the list
 * makes.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
