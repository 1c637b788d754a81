package com.zenvolio.app.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A row of views that scrolls across the screen like bullet comments. Views are queued in a
 * row that starts viewMargin pixels off its start edge and moves scrollSpeed pixels a frame;
 * direction 2 scrolls to the left, any other direction to the right. When the row has left the
 * screen it starts over.
 */
public class MarqueeView extends FrameLayout {

    /**
     * 16 ms is about 60 steps a second.
     */
    private static final long FRAME_MS = 16;

    private final LinearLayout row;
    private int viewMargin;
    private int scrollSpeed = 1;
    private int scrollDirection = 2;
    private boolean scrolling;
    private float offset;

    /**
     * Runs once a frame and reposts itself, so stopping must clear the flag and also remove the
     * pending post.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) {
                return;
            }
            // scrollSpeed is in pixels per step; direction 2 moves left.
            offset += scrollDirection == 2 ? -scrollSpeed : scrollSpeed;
            // Moving left, the row starts over at viewMargin once its right edge passes the start
            // edge; a 300 px row restarts after offset -301.
            if (scrollDirection == 2 && offset < -row.getWidth()) {
                offset = viewMargin;
            } else if (scrollDirection != 2 && offset > getWidth()) {
                // Moving right, the row starts over just off the start edge once it has passed the
                // far edge.
                offset = -row.getWidth();
            }
            row.setTranslationX(offset);
            postDelayed(this, FRAME_MS);
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setViewMargin(int viewMargin) {
        this.viewMargin = viewMargin;
    }

    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public void setScrollDirection(int scrollDirection) {
        this.scrollDirection = scrollDirection;
    }

    public void addViewInQueue(View view) {
        row.addView(view);
    }

    public void removeViewInQueue(View view) {
        row.removeView(view);
    }

    /**
     * The number of queued views.
     */
    public int getChildView() {
        return row.getChildCount();
    }

    public void startScroll() {
        // Only startScroll resets the position; reStartScroll resumes from the current offset.
        offset = scrollDirection == 2 ? viewMargin : -viewMargin;
        reStartScroll();
    }

    public void reStartScroll() {
        // The flag keeps a second call from posting a second runnable, which would double the
        // speed.
        if (!scrolling) {
            scrolling = true;
            post(scrollStep);
        }
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(scrollStep);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting loop once the view leaves the window.
        stopScroll();
        super.onDetachedFromWindow();
    }
}
