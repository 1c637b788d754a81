package com.zenvolio.app.module.trip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Tab strip over the trip detail pages.
 */
public class TripPagerSlidingTabStrip extends HorizontalScrollView {

    public TripPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public TripPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
