/*
 * onScrollChanged runs the ScrollView's own handling first, then hands the new horizontal and
 * vertical offsets (l, t) and the previous ones (oldl, oldt) to the listener, if one is set.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position change to its ScrollListener.
 */
public class ObserveScrollView extends ScrollView {
    private ScrollListener scrollListener;

    public interface ScrollListener {
        void scrollOritention(int l, int t, int oldl, int oldt);
    }

    public ObserveScrollView(Context context) {
        super(context);
    }

    public ObserveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is held at a time, and null stops the reports.
     */
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.scrollOritention(l, t, oldl, oldt);
        }
    }
}
