/*
 * Draws a filled circle inside an outline ring, and over it an arc that starts at the top and
 * sweeps clockwise in proportion to progress. start runs a ValueAnimator from 0 to 1 over
 * FILL_DURATION, and each value goes through setProgress, which redraws. stop cancels the animator
 * and resets progress to 0. Instances come only from Builder, whose unset fields stay 0, which
 * means no ring width and fully transparent colors.
 */
package com.zenvolio.app.module.map.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A round button face with a ring that fills while it is held: start() fills the ring, stop()
 * empties it again, and a ring filled to the end calls the BackListener (hold to stop).
 */
public class CircularProgressDrawable extends Drawable {

    /**
     * How long the ring takes to fill, in milliseconds.
     */
    public static final long FILL_DURATION = 1500;

    public interface BackListener {
        void back();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private final float ringWidth;
    private final int outlineColor;
    private final int ringColor;
    private final int centerColor;

    private float progress;
    private ValueAnimator animator;
    private BackListener back;

    private CircularProgressDrawable(float ringWidth, int outlineColor, int ringColor, int centerColor) {
        this.ringWidth = ringWidth;
        this.outlineColor = outlineColor;
        this.ringColor = ringColor;
        this.centerColor = centerColor;
    }

    public void setBack(BackListener back) {
        this.back = back;
    }

    public void start() {
        // Cancelling any running fill first keeps a single animator at a time and restarts from an
        // empty ring.
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(FILL_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel() fires onAnimationEnd after onAnimationCancel, so this flag stops a
            // cancelled fill (from stop or a restart) from calling back. Each start creates a new
            // listener, so the flag always starts false.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && back != null) {
                    back.back();
                }
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Clearing the reference lets the next stop skip cancelling.
            animator = null;
        }
        setProgress(0f);
    }

    public float getProgress() {
        return progress;
    }

    private void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        // Keeps the stroke, which is centred on the radius, inside the bounds. With 100 x 80
        // bounds and ringWidth 10, size is 80 and radius is 35, so the ring spans 30 to 40 px from
        // the centre and fits the 40 px half-height.
        float radius = size / 2f - ringWidth / 2f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerColor);
        // The filled centre stops at the ring's inner edge, radius 30 in that example.
        canvas.drawCircle(cx, cy, radius - ringWidth / 2f, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(outlineColor);
        canvas.drawOval(ringRect, paint);
        paint.setColor(ringColor);
        // -90 degrees is twelve o'clock and positive sweeps go clockwise; progress 0.25 draws 90
        // degrees, ending at three o'clock.
        canvas.drawArc(ringRect, -90, 360 * progress, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the circle are left undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private float ringWidth;
        private int outlineColor;
        private int ringColor;
        private int centerColor;

        public Builder setRingWidth(float ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public Builder setRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public Builder setCenterColor(int centerColor) {
            this.centerColor = centerColor;
            return this;
        }

        public CircularProgressDrawable create() {
            return new CircularProgressDrawable(ringWidth, outlineColor, ringColor, centerColor);
        }
    }
}
