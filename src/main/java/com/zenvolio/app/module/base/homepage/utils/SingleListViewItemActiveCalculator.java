/*
 * Runs the same calculation on every scroll event and at idle, keeping the active item's position
 * and view between calls. When the winner changes, the callback deactivates the old item before
 * activating the new one; an unchanged winner or no winner produces no callback.
 */
package com.zenvolio.app.module.base.homepage.utils;

import android.view.View;

import java.util.List;

/**
 * Keeps one list item active: the most visible of the items on screen. When another item becomes
 * the most visible, the current one is deactivated and the new one activated.
 */
public class SingleListViewItemActiveCalculator implements ListItemsVisibilityCalculator {

    public interface Callback<T extends ListItem> {
        void activateNewCurrentItem(T item, View view, int position);

        void deactivateCurrentItem(T item, View view, int position);
    }

    private final Callback<ListItem> mCallback;
    private final List<? extends ListItem> mListItems;
    /**
     * -1 until the first activation; after that it is always a position that was activated.
     */
    private int mCurrentPosition = -1;
    /**
     * The view passed at activation, handed back unchanged on deactivation rather than looked up
     * again.
     */
    private View mCurrentView;

    public SingleListViewItemActiveCalculator(Callback<ListItem> callback, List<? extends ListItem> listItems) {
        mCallback = callback;
        mListItems = listItems;
    }

    @Override
    public void onScroll(ItemsPositionGetter itemsPositionGetter, int firstVisibleItem, int visibleItemCount, int scrollState) {
        calculateActiveItem(itemsPositionGetter, firstVisibleItem);
    }

    @Override
    public void onScrollStateIdle(ItemsPositionGetter itemsPositionGetter, int firstVisibleItem, int visibleItemCount) {
        calculateActiveItem(itemsPositionGetter, firstVisibleItem);
    }

    private void calculateActiveItem(ItemsPositionGetter itemsPositionGetter, int firstVisibleItem) {
        int mostVisiblePosition = -1;
        View mostVisibleView = null;
        // Starting at 0 with a strict comparison means an item must report above 0 percent to win,
        // so BaseOtherItem rows never become active; on a tie the earlier child wins, so 60, 60,
        // 30 picks the first.
        int maxPercents = 0;
        for (int index = 0; index < itemsPositionGetter.getChildCount(); index++) {
            // Child index plus firstVisibleItem gives the adapter position; children that map
            // outside mListItems are skipped.
            int position = firstVisibleItem + index;
            if (position < 0 || position >= mListItems.size()) {
                continue;
            }
            View view = itemsPositionGetter.getChildAt(index);
            int percents = mListItems.get(position).getVisibilityPercents(view);
            if (percents > maxPercents) {
                maxPercents = percents;
                mostVisiblePosition = position;
                mostVisibleView = view;
            }
        }
        if (mostVisiblePosition < 0 || mostVisiblePosition == mCurrentPosition) {
            return;
        }
        // Bounds check covers a list that has shrunk since the current item was activated.
        if (mCurrentPosition >= 0 && mCurrentPosition < mListItems.size()) {
            mCallback.deactivateCurrentItem(mListItems.get(mCurrentPosition), mCurrentView, mCurrentPosition);
        }
        mCurrentPosition = mostVisiblePosition;
        mCurrentView = mostVisibleView;
        mCallback.activateNewCurrentItem(mListItems.get(mostVisiblePosition), mostVisibleView, mostVisiblePosition);
    }
}
