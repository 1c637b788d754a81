/*
 * Adapts ItemTouchHelper to the listener passed to the constructor: the movement flags are fixed,
 * and drag and swipe events are forwarded. With a null listener every move reports false and
 * swipes are ignored.
 */
package com.zenvolio.app.module.trip.util;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Lets rows be dragged up and down (long press) and swiped left or right, and hands both to the
 * adapter's listener.
 */
public class CustomItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Final but may be null; both onMove and onSwiped check for null before each use.
     */
    private final OnItemTouchCallbackListener onItemTouchCallbackListener;

    public CustomItemTouchHelperCallback(OnItemTouchCallbackListener onItemTouchCallbackListener) {
        this.onItemTouchCallbackListener = onItemTouchCallbackListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The same flags apply to every row: the first argument sets drag directions (up and
        // down), the second sets swipe directions (left and right). No row can opt out here.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false tells ItemTouchHelper that the move was not accepted; the listener's
        // answer decides this.
        return onItemTouchCallbackListener != null
                && onItemTouchCallbackListener.onMove(recyclerView, viewHolder, target);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The callback does not remove the row itself; any change to the data after a swipe is
        // left to the listener.
        if (onItemTouchCallbackListener != null) {
            onItemTouchCallbackListener.onSwiped(viewHolder, direction);
        }
    }
}
