/*
 * Bridges ItemTouchHelper to an ItemTouchMoveListener by turning view holders into adapter
 * positions. It must be attached to a RecyclerView through an ItemTouchHelper to receive any
 * events.
 */
package com.torlerix.iotliving.itemtouchhelper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag up or down moves an item (onItemMove); a swipe left or right removes it
 * (onItemRemove).
 */
public class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchMoveListener moveListener;

    public MyItemTouchHelperCallback(ItemTouchMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // A true result tells ItemTouchHelper the move happened, so dragging continues from the
        // new position; false leaves the item where it was.
        return moveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The position can be RecyclerView.NO_POSITION (-1) if the adapter changed before layout
        // caught up.
        moveListener.onItemRemove(viewHolder.getAdapterPosition());
    }
}
