// Stands in for com.aspsine.swipetoloadlayout.SwipeRefreshTrigger (SwipeToLoadLayout), not served: a small working replacement with the members this app calls.
package com.aspsine.swipetoloadlayout;

/**
 * A refresh header, told when the refresh starts.
 */
public interface SwipeRefreshTrigger {
    void onRefresh();
}
