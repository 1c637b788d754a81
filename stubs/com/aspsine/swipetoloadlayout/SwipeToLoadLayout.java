// Stands in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout, not served: a small working replacement with the members this app calls.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a header (the child that is a SwipeTrigger) and a target (the first other child). Pulling
 * the target down while it is scrolled to its top shows the header; releasing past the header's
 * height starts a refresh, which tells the header and the OnRefreshListener until
 * setRefreshing(false).
 */
public class SwipeToLoadLayout extends FrameLayout {

    private static final float FRICTION = 2.0f;

    private View mHeader;
    private View mTarget;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mInitialY;
    private int mOffset;
    private int mTouchSlop;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * true shows the header and starts a refresh (calling the listener); false ends it.
     */
    public void setRefreshing(boolean refreshing) {
        findChildren();
        if (refreshing && !mRefreshing) {
            if (mHeader instanceof SwipeTrigger) {
                ((SwipeTrigger) mHeader).onPrepare();
                ((SwipeTrigger) mHeader).onMove(headerHeight(), false, true);
            }
            startRefresh();
        } else if (!refreshing && mRefreshing) {
            // Ends the refresh at once, hiding the header in this same call, with none of the
            // library's completion delay or scroll-back animation.
            mRefreshing = false;
            if (mHeader instanceof SwipeTrigger) {
                ((SwipeTrigger) mHeader).onComplete();
            }
            reset();
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        setOffset(headerHeight());
        if (mHeader instanceof SwipeRefreshTrigger) {
            ((SwipeRefreshTrigger) mHeader).onRefresh();
        }
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void reset() {
        setOffset(0);
        if (mHeader instanceof SwipeTrigger) {
            ((SwipeTrigger) mHeader).onReset();
        }
    }

    /**
     * Takes the header by type (any SwipeTrigger child, the last one found wins) and the target as
     * the first other child, whereas the library looks both up by the ids swipe_refresh_header and
     * swipe_target.
     */
    private void findChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeTrigger) {
                mHeader = child;
            } else if (mTarget == null) {
                mTarget = child;
            }
        }
    }

    private int headerHeight() {
        return mHeader == null ? 0 : mHeader.getHeight();
    }

    /**
     * Moves header and target straight to the offset with no scrolling, unlike the library, which
     * animates the return and the move to the refreshing position.
     */
    private void setOffset(int offset) {
        mOffset = offset;
        if (mHeader != null) {
            mHeader.setTranslationY(offset - mHeader.getHeight());
        }
        if (mTarget != null) {
            mTarget.setTranslationY(offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        findChildren();
        setOffset(mOffset);
    }

    private boolean canPull() {
        return !mRefreshing && mTarget != null && !ViewCompat.canScrollVertically(mTarget, -1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && event.getY() - mInitialY > mTouchSlop && canPull()) {
                    mDragging = true;
                    if (mHeader instanceof SwipeTrigger) {
                        ((SwipeTrigger) mHeader).onPrepare();
                    }
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && event.getY() - mInitialY > mTouchSlop && canPull()) {
                    mDragging = true;
                    if (mHeader instanceof SwipeTrigger) {
                        ((SwipeTrigger) mHeader).onPrepare();
                    }
                }
                if (mDragging) {
                    setOffset(Math.max(0, Math.round((event.getY() - mInitialY) / FRICTION)));
                    if (mHeader instanceof SwipeTrigger) {
                        ((SwipeTrigger) mHeader).onMove(mOffset, false, false);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mHeader instanceof SwipeTrigger) {
                        ((SwipeTrigger) mHeader).onRelease();
                    }
                    if (mOffset >= headerHeight() && headerHeight() > 0) {
                        startRefresh();
                    } else {
                        reset();
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
