// Stands in for zhy.com.highlight.HighLight (Highlight guide overlays), not served: a small working replacement with the members this app calls.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.shape.BaseLightShape;

/**
 * A guide overlay: dims the screen (or the anchor view) except around the highlighted views and
 * shows a tip layout beside each. With enableNext the highlights show one at a time.
 */
public class HighLight {

    private static final int MASK_COLOR = 0xCC000000;

    private final Activity mActivity;
    private final List<Item> mItems = new ArrayList<>();
    private ViewGroup mAnchor;
    private boolean mAutoRemove = true;
    private boolean mIntercept = true;
    private boolean mNext;
    private int mCurrent;
    private Overlay mOverlay;

    private static class Item {
        int viewId;
        int tipLayoutId;
        OnBaseCallback position;
        BaseLightShape shape;
        View tip;
    }

    public HighLight(Context context) {
        mActivity = (Activity) context;
    }

    public HighLight anchor(View anchor) {
        mAnchor = (ViewGroup) anchor;
        return this;
    }

    /**
     * Whether a tap on the overlay removes it (or, with enableNext, goes to the next highlight).
     */
    public HighLight autoRemove(boolean autoRemove) {
        mAutoRemove = autoRemove;
        return this;
    }

    /**
     * Whether the overlay keeps touches from the views under it.
     */
    public HighLight intercept(boolean intercept) {
        mIntercept = intercept;
        return this;
    }

    public HighLight enableNext() {
        mNext = true;
        return this;
    }

    public HighLight addHighLight(int viewId, int tipLayoutId, OnBaseCallback position, BaseLightShape shape) {
        Item item = new Item();
        item.viewId = viewId;
        item.tipLayoutId = tipLayoutId;
        item.position = position;
        item.shape = shape;
        mItems.add(item);
        return this;
    }

    public boolean isShowing() {
        return mOverlay != null;
    }

    public boolean isNext() {
        return mNext;
    }

    public void show() {
        if (mOverlay != null) {
            return;
        }
        ViewGroup parent = mAnchor != null ? mAnchor : (ViewGroup) mActivity.getWindow().getDecorView();
        mOverlay = new Overlay(mActivity);
        mCurrent = 0;
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for (Item item : mItems) {
            item.tip = inflater.inflate(item.tipLayoutId, mOverlay, false);
            mOverlay.addView(item.tip);
        }
        showItems();
        if (mIntercept || mAutoRemove) {
            mOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAutoRemove) {
                        if (mNext) {
                            next();
                        } else {
                            remove();
                        }
                    }
                }
            });
        }
        parent.addView(mOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the next highlight, or removes the overlay after the last.
     */
    public void next() {
        if (mOverlay == null) {
            return;
        }
        mCurrent++;
        if (mCurrent >= mItems.size()) {
            remove();
        } else {
            showItems();
        }
    }

    public void remove() {
        if (mOverlay != null) {
            ViewGroup parent = (ViewGroup) mOverlay.getParent();
            if (parent != null) {
                parent.removeView(mOverlay);
            }
            mOverlay = null;
        }
    }

    private boolean isActive(int index) {
        return !mNext || index == mCurrent;
    }

    private void showItems() {
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).tip.setVisibility(isActive(i) ? View.VISIBLE : View.GONE);
        }
        mOverlay.requestLayout();
        mOverlay.invalidate();
    }

    /**
     * The highlighted view's bounds in the overlay, or null when it is not on screen.
     */
    private RectF viewRect(Item item) {
        View view = mActivity.findViewById(item.viewId);
        if (view == null || mOverlay == null) {
            return null;
        }
        int[] viewLoc = new int[2];
        int[] overlayLoc = new int[2];
        view.getLocationInWindow(viewLoc);
        mOverlay.getLocationInWindow(overlayLoc);
        float left = viewLoc[0] - overlayLoc[0];
        float top = viewLoc[1] - overlayLoc[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }

    private class Overlay extends FrameLayout {

        private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(mIntercept);
            mClearPaint.setColor(Color.TRANSPARENT);
            mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            for (int i = 0; i < mItems.size(); i++) {
                Item item = mItems.get(i);
                RectF rect = viewRect(item);
                if (rect == null || !isActive(i)) {
                    continue;
                }
                PointF pos = item.position.getTipPosition(rect, item.tip.getMeasuredWidth(), item.tip.getMeasuredHeight());
                int x = Math.round(pos.x);
                int y = Math.round(pos.y);
                item.tip.layout(x, y, x + item.tip.getMeasuredWidth(), y + item.tip.getMeasuredHeight());
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(MASK_COLOR);
            for (int i = 0; i < mItems.size(); i++) {
                RectF rect = viewRect(mItems.get(i));
                if (rect != null && isActive(i)) {
                    mItems.get(i).shape.shape(canvas, mClearPaint, rect);
                }
            }
            canvas.restoreToCount(saved);
            super.dispatchDraw(canvas);
        }
    }
}
