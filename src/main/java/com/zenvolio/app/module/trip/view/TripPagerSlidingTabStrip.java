/*
 * Builds a row of text tabs inside a horizontal scroll view from the titles a TripDetailActivity
 * reports, and keeps one tab selected and centred. Each call to setActivity rebuilds the row. A
 * tap selects its tab and passes the index to the activity, and selectPage can also be called from
 * outside to move the selection.
 */
package com.zenvolio.app.module.trip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.module.trip.activity.TripDetailActivity;

/**
 * Tab strip over the trip detail list: one tab per site title of the activity; a tap scrolls the
 * list to that site, and the list keeps the selected tab in step.
 */
public class TripPagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view holds this single child; every tab goes into it so that the tabs scroll as
     * one row.
     */
    private final LinearLayout tabsContainer;

    public TripPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public TripPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hides the scroll bar; the row can still be scrolled by touch and by selectPage.
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer);
    }

    public void setActivity(final TripDetailActivity activity) {
        // Clears tabs left by an earlier call, so calling setActivity again does not duplicate
        // them.
        tabsContainer.removeAllViews();
        // One tab for each title position the activity reports; if it reports 0, the strip stays
        // empty.
        for (int i = 0; i < activity.getTitlePositionToListPositionMapSize(); i++) {
            // A final copy, so each click listener keeps its own tab's index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(activity.getCurrentTitle(i));
            tab.setGravity(Gravity.CENTER);
            // setPadding takes pixels, not dp, so tab size changes with screen density.
            tab.setPadding(24, 16, 24, 16);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap updates the strip itself and then passes the same index to the
                    // activity.
                    selectPage(position);
                    activity.setCurrentTitlePosition(position);
                }
            });
            tabsContainer.addView(tab);
        }
        // New tabs start unselected, so the activity's current position is applied after the row
        // is rebuilt.
        selectPage(activity.getCurrentTitlePosition());
    }

    public void selectPage(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // An in-range position leaves exactly one tab selected; an out-of-range position such
            // as -1 clears them all.
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
        // Guards getChildAt against a position outside the tabs, which would return null.
        if (position >= 0 && position < tabsContainer.getChildCount()) {
            View tab = tabsContainer.getChildAt(position);
            // Centres the tab. Example: tab left 500, tab width 100, strip width 400 gives 500 -
            // (400 - 100) / 2 = 350. Before layout all widths and lefts are 0, so the call made
            // from setActivity scrolls to 0.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
