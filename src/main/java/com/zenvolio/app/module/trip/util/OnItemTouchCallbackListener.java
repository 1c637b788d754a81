package com.zenvolio.app.module.trip.util;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView的Adapter只要实现该监听器，就拥有了拖拽与滑动的功能了
 */

public interface OnItemTouchCallbackListener {
    /**
     * 当某个Item被滑动删除的时候
     */
    void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

    /**
     * 当两个Item位置互换的时候
     */
    boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder);
}
