// Stands in for com.aspsine.swipetoloadlayout.OnRefreshListener (SwipeToLoadLayout), not served: a small working replacement with the members this app calls.
package com.aspsine.swipetoloadlayout;

/**
 * Told when a SwipeToLoadLayout starts refreshing.
 */
public interface OnRefreshListener {
    void onRefresh();
}
