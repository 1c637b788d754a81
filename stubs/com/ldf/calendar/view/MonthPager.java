// Stands in for com.ldf.calendar.view.MonthPager (ldf CalendarView), not served: a small working replacement with the members this app calls.
package com.ldf.calendar.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pages through months; page CURRENT_DAY_INDEX is the current month, each page before or after
 * it one month earlier or later. Its height is the set view height.
 */
public class MonthPager extends ViewPager {

    public static final int CURRENT_DAY_INDEX = 1000;

    private int mViewHeight;

    public MonthPager(Context context) {
        super(context);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewHeight(int viewHeight) {
        mViewHeight = viewHeight;
        requestLayout();
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    /**
     * Goes offset months forward (or back when negative).
     */
    public void selectOtherMonth(int offset) {
        setCurrentItem(getCurrentItem() + offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mViewHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
