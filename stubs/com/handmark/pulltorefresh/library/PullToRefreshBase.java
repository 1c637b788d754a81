// Stands in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh), not served: a small working replacement with the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.CloudDrawable;

/**
 * A vertical layout holding a header (a cloud that grows while pulling) above the refreshable
 * view. Pulling down past the header's height while the view is at its top and releasing starts a
 * refresh: the header stays shown and the OnRefreshListener is called until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Whether pulling is possible.
     */
    public enum Mode {
        /**
         * Only two modes here. The library's Mode also has PULL_FROM_END, BOTH and
         * MANUAL_REFRESH_ONLY, so this view cannot be pulled from the bottom.
         */
        DISABLED, PULL_FROM_START
    }

    /**
     * Where a pull is.
     */
    public enum State {
        /**
         * The library's State also has MANUAL_REFRESHING and OVERSCROLLING. Here a refresh started
         * from code goes straight to REFRESHING.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private ImageView mHeader;
    private CloudDrawable mCloud;
    private int mHeaderHeight;
    private int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private boolean mIsBeingDragged;
    private float mInitialY;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnPullEventListener<T> mOnPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = CloudDrawable.dip2px(context, 56.67f);

        mCloud = new CloudDrawable(context);
        mCloud.setViewHeight(mHeaderHeight);
        mHeader = new ImageView(context);
        mHeader.setImageDrawable(mCloud);
        mHeader.setScaleType(ImageView.ScaleType.CENTER);
        addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP));
        addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its very top, so a downward drag is a pull.
     */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * Ends a refresh: hides the header and goes back to RESET.
     */
    public final void onRefreshComplete() {
        if (mState != State.RESET) {
            setState(State.RESET);
        }
    }

    /**
     * Starts a refresh from code, showing the header when showHeader is true, and calls the
     * OnRefreshListener.
     */
    protected void setRefreshing(boolean showHeader) {
        setHeaderHeight(showHeader ? mHeaderHeight : 0);
        setState(State.REFRESHING);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && event.getY() - mInitialY > mTouchSlop && isReadyForPull()) {
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && event.getY() - mInitialY > mTouchSlop && isReadyForPull()) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    int distance = Math.max(0, Math.round((event.getY() - mInitialY) / FRICTION));
                    setHeaderHeight(distance);
                    State state = distance >= mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                    if (state != mState) {
                        setState(state);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH) {
                        // The header is shown by setting its layout height in one step, with no
                        // animation. The library scrolls its header into view smoothly instead.
                        setHeaderHeight(mHeaderHeight);
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void setState(State state) {
        mState = state;
        if (state == State.RESET) {
            setHeaderHeight(0);
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, state, Mode.PULL_FROM_START);
        }
        if (state == State.REFRESHING && mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeader.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            mHeader.setLayoutParams(lp);
        }
        mCloud.setScale(mHeaderHeight == 0 ? 0 : (float) height / mHeaderHeight);
    }
}
