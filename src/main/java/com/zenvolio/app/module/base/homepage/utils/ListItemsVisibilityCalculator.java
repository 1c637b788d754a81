/*
 * Takes scroll and scroll-idle events, reading children and the visible range through an
 * ItemsPositionGetter.
 */
package com.zenvolio.app.module.base.homepage.utils;

public interface ListItemsVisibilityCalculator {

    void onScroll(ItemsPositionGetter mItemsPositionGetter, int firstVisibleItem, int visibleItemCount, int scrollState);

    void onScrollStateIdle(ItemsPositionGetter mItemsPositionGetter, int firstVisibleItem, int visibleItemCount);

}
