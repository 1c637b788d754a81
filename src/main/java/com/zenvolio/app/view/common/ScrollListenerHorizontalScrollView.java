/*
 * Keeps two optional arrow views in step with the scroll position. After every layout pass, every
 * scroll change and every arrow assignment, it checks whether content lies to the left or right
 * and shows or hides each arrow. An arrow that is null is skipped.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * Horizontal scroll view that shows its left arrow while it can scroll left and its right arrow
 * while it can scroll right.
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {

    private ImageView leftArrow;
    private ImageView rightArrow;

    public ScrollListenerHorizontalScrollView(Context context) {
        super(context);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftArrow(ImageView leftArrow) {
        this.leftArrow = leftArrow;
        updateArrows();
    }

    public void setRightArrow(ImageView rightArrow) {
        this.rightArrow = rightArrow;
        updateArrows();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateArrows();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Checking after layout covers content whose width changes without a scroll, such as on
        // first display.
        updateArrows();
    }

    private void updateArrows() {
        if (leftArrow != null) {
            // canScrollHorizontally(-1) is true while the view is scrolled away from its left
            // edge. GONE, unlike INVISIBLE, also frees the arrow's space.
            leftArrow.setVisibility(canScrollHorizontally(-1) ? View.VISIBLE : View.GONE);
        }
        if (rightArrow != null) {
            rightArrow.setVisibility(canScrollHorizontally(1) ? View.VISIBLE : View.GONE);
        }
    }
}
