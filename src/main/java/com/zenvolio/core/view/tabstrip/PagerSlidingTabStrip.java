/*
 * setViewPager installs the private PageListener on the pager and builds the tabs through
 * notifyDataSetChanged, which needs the pager's adapter to be set. Each tab is a FrameLayout whose
 * child 0 is the title and child 1 the tip, and titleOf and tipOf depend on that order.
 * PageListener keeps currentPosition and currentPositionOffset for the line and selectedPosition
 * for the title colours, then forwards every event to the caller's listener. onDraw reads those
 * fields to place the indicator.
 */
package com.zenvolio.core.view.tabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager, one per page with the adapter's page title. The selected tab's
 * title takes the text colour and the others the unselected colour; a line of the indicator
 * colour runs under the selected tab and follows the pager while it scrolls. Each tab can show a
 * small red tip with a count.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PageListener pageListener = new PageListener();
    private ViewPager pager;
    /**
     * The caller's listener; the pager's own listener slot holds PageListener, which forwards
     * events to this one.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * currentPosition is the page on the left of the current scroll, and currentPositionOffset is
     * the fraction (0 to 1) scrolled toward the next page, as onPageScrolled reports; onDraw uses
     * both.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /**
     * The page whose title shows textColor; it changes only in onPageSelected and
     * notifyDataSetChanged.
     */
    private int selectedPosition = 0;
    private int textColor = 0xFF333333;
    private int unSelTextColor = 0xFF999999;
    private int indicatorHeight;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Indicator defaults: 2 dp tall, with a colour that setIndicatorColorResource can replace.
        indicatorHeight = dp(2);
        indicatorPaint.setColor(0xFF2EB6FF);
    }

    /**
     * Converts density-independent pixels to pixels and truncates: at density 2.625, dp(2) = 5.25
     * becomes 5.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // setOnPageChangeListener replaces any single listener the pager had, so callers add their
        // own listener through this strip's setOnPageChangeListener instead.
        pager.setOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch, so call this again after the adapter's page count or
        // titles change.
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            addTab(i, title != null ? title.toString() : "");
        }
        // Both the title colours and the line start at the pager's current page.
        selectedPosition = pager.getCurrentItem();
        currentPosition = selectedPosition;
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView titleTv = new TextView(getContext());
        titleTv.setText(title);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setSingleLine();
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.addView(titleTv, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        TextView tipTv = new TextView(getContext());
        tipTv.setTextColor(Color.WHITE);
        tipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tipTv.setGravity(Gravity.CENTER);
        tipTv.setMinWidth(dp(16));
        tipTv.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable tipBg = new GradientDrawable();
        tipBg.setColor(0xFFFF3B30);
        tipBg.setCornerRadius(dp(8));
        tipTv.setBackgroundDrawable(tipBg);
        // The tip starts hidden; getTip shows it and setTipGone hides it again.
        tipTv.setVisibility(View.GONE);
        tab.addView(tipTv, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.RIGHT));

        tab.setPadding(dp(12), 0, dp(12), 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only changes the pager's page; the resulting onPageSelected then
                // restyles the tabs and moves the line.
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 gives each tab an equal share of the row, which
        // setFillViewport(true) stretches to the strip's width.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private TextView titleOf(int position) {
        return (TextView) ((FrameLayout) tabsContainer.getChildAt(position)).getChildAt(0);
    }

    private TextView tipOf(int position) {
        return (TextView) ((FrameLayout) tabsContainer.getChildAt(position)).getChildAt(1);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            titleOf(i).setTextColor(i == selectedPosition ? textColor : unSelTextColor);
        }
    }

    /** Colour of the selected tab's title. */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    /** Colour of the other tabs' titles. */
    public void setUnSelTextColor(int unSelTextColor) {
        this.unSelTextColor = unSelTextColor;
        updateTabStyles();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    /** Shows the tip of the tab at position with the given text. */
    public void getTip(int position, String text) {
        // Positions at or past the tab count are ignored, for example before the tabs are built.
        if (position < tabsContainer.getChildCount()) {
            TextView tip = tipOf(position);
            tip.setText(text);
            tip.setVisibility(View.VISIBLE);
        }
    }

    public void setTipGone(int position) {
        if (position < tabsContainer.getChildCount()) {
            tipOf(position).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Nothing is drawn in the layout editor, without tabs, or when currentPosition is past the
        // last tab, for example after the adapter shrank but before notifyDataSetChanged.
        if (isInEditMode() || count == 0 || currentPosition >= count) {
            return;
        }
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // Between two pages the line slides toward the next tab.
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend: with currentPosition 1, offset 0.25, current tab 100 to 200 and next
            // tab 200 to 300, left = 0.25 * 200 + 0.75 * 100 = 125 and right = 225.
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // The line sits on the strip's bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Storing the position and redrawing on every scroll frame makes the line follow the
            // pager as it moves.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            currentPosition = position;
            // Resetting the offset makes the line snap to the selected tab.
            currentPositionOffset = 0f;
            updateTabStyles();
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Scrolls the strip to centre the tab: left 400 and width 100 in a 300 px strip
                // give 400 - (300 - 100) / 2 = 300.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
