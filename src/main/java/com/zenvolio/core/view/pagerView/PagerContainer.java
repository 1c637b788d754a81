package com.zenvolio.core.view.pagerView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame around a ViewPager (its first child, or one it adds) that lets the neighbouring pages
 * show beside the current one. With overlap enabled, pages are drawn over each other in the order
 * the pager gives, and the frame redraws while the pager scrolls.
 */
public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ViewPager pager;

    public PagerContainer(Context context) {
        super(context);
        // Clipping is switched off before the pager is set up.
        init();
        // Not inflated from XML, so set up the pager here.
        onFinishInflate();
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Pages outside the pager's own bounds are drawn too.
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A ViewPager given as the first child in XML is used; otherwise one is created.
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewPager) {
            pager = (ViewPager) getChildAt(0);
        } else {
            pager = new ViewPager(getContext());
            // A generated id gives the pager an id; fragment adapters need one to attach their
            // pages.
            pager.setId(generateViewId());
            // Index 0 keeps the pager below any other children.
            addView(pager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The pager must not clip either, or the neighbouring pages would be cut at its edge.
        pager.setClipChildren(false);
        pager.addOnPageChangeListener(this);
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public void setOverlapEnabled(boolean overlapEnabled) {
        // Enabled switches clipping off on both the pager and this frame, so pages may draw over
        // each other.
        pager.setClipChildren(!overlapEnabled);
        setClipChildren(!overlapEnabled);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // This adds to the pager's listeners; the frame's own listener stays registered.
        pager.addOnPageChangeListener(listener);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Pages drawn outside the pager's bounds lie in this frame, so the frame redraws on every
        // scroll step.
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
