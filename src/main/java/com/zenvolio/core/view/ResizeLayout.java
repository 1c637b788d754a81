/*
 * onSizeChanged forwards every size change to the single listener after the layout's own handling,
 * with no filtering. The first layout is reported too, with old width and height 0, so a listener
 * that only wants keyboard changes must skip that call itself.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Layout that reports its size changes (e.g. the soft keyboard opening) to its OnResizeListener.
 */
public class ResizeLayout extends LinearLayout {
    private OnResizeListener onResizeListener;

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener onResizeListener) {
        this.onResizeListener = onResizeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onResizeListener != null) {
            onResizeListener.OnResize(w, h, oldw, oldh);
        }
    }
}
