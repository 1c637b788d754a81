/*
 * Draws a flat recording progress bar: the secondary amount from the left edge, the primary amount
 * after it, and a thin indicator at the primary position. While progress is zero, only a blinking
 * indicator at the left edge is shown. A FlashRunnable posted on the view drives the blinking by
 * flipping between LIGHT and DARK every 300 ms. A non-zero progress cancels it and switches to
 * IDLE, the only state in which the bars are drawn, and visibility changes pause and resume the
 * blinking.
 */
package com.zenvolio.core.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Simple 录制进度条，暂不支持XML自定义属性
 */
public class VideoRecordProgressBar extends View {

    private Context context;
    private int max = 100;
    private int progress;
    private int secondaryProgress;
    private IndicatorStatus indicatorStatus = IndicatorStatus.DARK;
    /**
     * The instance currently posted; removeCallbacks with this field stops the blink loop, because
     * each run reposts the field rather than itself.
     */
    private FlashRunnable flashRunnable;

    private int indicatorWidth;

    private Paint progressPaint;

    private Paint secondaryProgressPaint;

    private Paint indicatorPaint;

    public VideoRecordProgressBar(Context context) {
        super(context);
        init(context);
    }

    public VideoRecordProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoRecordProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        progressPaint = new Paint();
        secondaryProgressPaint = new Paint();
        indicatorPaint = new Paint();

        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.parseColor("#07a2db"));
        secondaryProgressPaint.setStyle(Paint.Style.FILL);
        secondaryProgressPaint.setColor(Color.parseColor("#4ed7ff"));
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(Color.parseColor("#5fd6f9"));


        // 0.67 dp; at density 3.0, dip2px gives (int)(0.67*3 + 0.5) = 2 px.
        indicatorWidth = dip2px(0.67f);
    }

    /**
     * 设置进度颜色
     *
     * @param color
     */
    public void setProgressColor(int color) {
        // The new color takes effect on the next draw; no redraw is requested here.
        progressPaint.setColor(color);
    }

    /**
     * 设置第二进度颜色
     *
     * @param color
     */
    public void setSecondaryProgressColor(int color) {
        secondaryProgressPaint.setColor(color);
    }

    /**
     * 设置焦点颜色
     *
     * @param color
     */
    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
    }

    /**
     * 焦点宽度
     *
     * @param width
     */
    public void setIndicatorWidth(int width) {
        indicatorWidth = width;
    }

    public void setMax(int max) {
        this.max = max;
    }


    public int getMax() {
        return this.max;
    }

    public void setProgress(int progress) {
        // Negative values are ignored and leave the previous progress in place.
        if (progress < 0) return;

        this.progress = progress;
        // A non-zero progress stops blinking and draws the bars. Zero returns to DARK and starts a
        // new blink loop, removing the old one first so two loops do not run together.
        if (this.progress != 0) {
            removeCallbacks(flashRunnable);
            indicatorStatus = IndicatorStatus.IDLE;
            invalidate();
        } else {
            removeCallbacks(flashRunnable);
            indicatorStatus = IndicatorStatus.DARK;
            flashRunnable = new FlashRunnable();
            post(flashRunnable);
        }
    }


    public void setSecondaryProgress(int secondaryProgress) {
        if (secondaryProgress < 0) return;

        this.secondaryProgress = secondaryProgress;
        // Reapplying the current progress triggers the redraw or the blink restart for the new
        // secondary value.
        setProgress(this.progress);
    }

    public int getProgress() {
        return progress;
    }

    public int getSecondaryProgress() {
        return this.secondaryProgress;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // LIGHT draws only the indicator at the left edge and DARK draws nothing; switching
        // between the two makes it blink.
        if (indicatorStatus == IndicatorStatus.LIGHT) {
            canvas.drawRect(0, 0, indicatorWidth, getMeasuredHeight(), indicatorPaint);

        }
        if (indicatorStatus == IndicatorStatus.IDLE) {

            // Example: width 300 px, max 100, progress 50 and secondary 20 give secondary 0-60,
            // primary 60-150 and the indicator from 150. Multiplying before dividing keeps integer
            // precision.
            int progressWidth = progress * getMeasuredWidth() / max;
            int secondaryProgressWidth = secondaryProgress * getMeasuredWidth() / max;

            canvas.drawRect(0, 0, secondaryProgressWidth, getMeasuredHeight(), secondaryProgressPaint);
            canvas.drawRect(secondaryProgressWidth, 0, progressWidth, getMeasuredHeight(), progressPaint);
            canvas.drawRect(progressWidth, 0, progressWidth + indicatorWidth, getMeasuredHeight(), indicatorPaint);

        }

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Blinking is resumed or paused only in LIGHT or DARK; IDLE has no loop to manage.
        if (indicatorStatus != IndicatorStatus.IDLE) {
            if (visibility == View.VISIBLE) {
                removeCallbacks(flashRunnable);
                flashRunnable = new FlashRunnable();
                post(flashRunnable);
            } else {
                removeCallbacks(flashRunnable);
            }
        }
    }


    private int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    private class FlashRunnable implements Runnable {

        @Override
        public void run() {
            // Toggles the state, then reposts through the flashRunnable field 300 ms later.
            synchronized (VideoRecordProgressBar.this) {
                requestLayout();

                if (indicatorStatus == IndicatorStatus.LIGHT) {
                    indicatorStatus = IndicatorStatus.DARK;
                } else {
                    indicatorStatus = IndicatorStatus.LIGHT;
                }

                postDelayed(flashRunnable, 300);
            }

        }
    }

    private enum IndicatorStatus {
        LIGHT, DARK, IDLE
    }
}
