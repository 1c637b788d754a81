// Stands in for com.aspsine.swipetoloadlayout.SwipeTrigger (SwipeToLoadLayout), not served: a small working replacement with the members this app calls.
package com.aspsine.swipetoloadlayout;

/**
 * A header following a pull: prepared when it starts, moved with the pulled distance in pixels
 * (isComplete once refreshing has finished, automatic when started from code), released, completed
 * and reset when it is hidden again.
 */
public interface SwipeTrigger {
    void onPrepare();

    void onMove(int yScrolled, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
