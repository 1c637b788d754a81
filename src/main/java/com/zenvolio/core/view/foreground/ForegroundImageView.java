/*
 * setForeground swaps the drawable: it unhooks the old drawable's callback and hooks the new one
 * to this view, so the new drawable's invalidations redraw the view. verifyDrawable accepts the
 * foreground for that. drawableStateChanged passes press and other states to a stateful
 * foreground. onDraw paints the foreground after the image, stretched over the whole view
 * including padding.
 */
package com.zenvolio.core.view.foreground;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws a drawable over its image, e.g. a pressed-state mask; the drawable
 * follows the view's state.
 */
public class ForegroundImageView extends ImageView {
    private Drawable foreground;

    public ForegroundImageView(Context context) {
        super(context);
    }

    public ForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setForeground(Drawable drawable) {
        if (foreground != null) {
            foreground.setCallback(null);
        }
        foreground = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            if (drawable.isStateful()) {
                // Matches the view's current state at once rather than waiting for the next state
                // change.
                drawable.setState(getDrawableState());
            }
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == foreground;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (foreground != null) {
            // Bounds are reset on every draw, so size changes need no separate handling.
            foreground.setBounds(0, 0, getWidth(), getHeight());
            foreground.draw(canvas);
        }
    }
}
