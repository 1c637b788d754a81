/*
 * Answers the visibility calculator's questions about a staggered grid: child queries go straight
 * to the RecyclerView's attached views, while first and last visible positions are reduced from
 * the layout manager's per-span arrays to one adapter position each.
 */
package com.zenvolio.app.module.base.homepage.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Item positions of the home page's staggered grid.
 */
public class RecyclerViewItemPositionGetter implements ItemsPositionGetter {

    private final StaggeredGridLayoutManager mLayoutManager;
    private final RecyclerView mRecyclerView;

    public RecyclerViewItemPositionGetter(StaggeredGridLayoutManager layoutManager, RecyclerView recyclerView,
                                          RecyclerView.Adapter adapter) {
        mLayoutManager = layoutManager;
        mRecyclerView = recyclerView;
    }

    @Override
    public View getChildAt(int position) {
        return mRecyclerView.getChildAt(position);
    }

    @Override
    public int indexOfChild(View view) {
        return mRecyclerView.indexOfChild(view);
    }

    @Override
    public int getChildCount() {
        return mRecyclerView.getChildCount();
    }

    @Override
    public int getFirstVisiblePosition() {
        int first = RecyclerView.NO_POSITION;
        // Passing null makes the layout manager allocate an array with one entry per span.
        for (int position : mLayoutManager.findFirstVisibleItemPositions(null)) {
            // Keeps the smallest real position; NO_POSITION survives only if every span reports
            // it. Spans [5, 3] give 3, and [-1, 4] give 4.
            if (first == RecyclerView.NO_POSITION || (position != RecyclerView.NO_POSITION && position < first)) {
                first = position;
            }
        }
        return first;
    }

    @Override
    public int getLastVisiblePosition() {
        int last = RecyclerView.NO_POSITION;
        for (int position : mLayoutManager.findLastVisibleItemPositions(null)) {
            // NO_POSITION is -1, so max passes over empty spans: [7, 9] gives 9, [-1, -1] gives
            // -1.
            last = Math.max(last, position);
        }
        return last;
    }
}
