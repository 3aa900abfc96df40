/*
 * Fed by MyItemTouchHelperCallback with adapter positions; only onItemMove's result is used there.
 */
package com.torlerix.iotliving.itemtouchhelper;

public interface ItemTouchMoveListener {

    /**
     * An item was dragged from fromPosition to toPosition.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * The item at position was swiped away.
     */
    boolean onItemRemove(int position);
}
