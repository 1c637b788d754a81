/*
 * Draws a red filled circle with white text centred in it, sized from the drawable's bounds times
 * a scale factor. setUnRead and setScale store the new value and call invalidateSelf so the host
 * redraws, and draw reads both values each time. Alpha goes to both paints; the colour filter goes
 * only to the circle.
 */
package com.zenvolio.app.view.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Unread-notice badge: a red round cloud with the unread count in it, drawn at a scale that the
 * show and hide animations change.
 */
public class CloudDrawable extends Drawable {

    private final Paint cloudPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String unRead = "";
    private float scale = 1.0f;

    public CloudDrawable() {
        cloudPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setUnRead(String unRead) {
        this.unRead = unRead;
        invalidateSelf();
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius is half the shorter side times the scale; e.g. 40×30 bounds at scale 0.5 give
        // 15 × 0.5 = 7.5 px. With empty bounds or a scale of zero or less, nothing is drawn.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f * scale;
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, cloudPaint);
        // The text size follows the radius, so the count grows and shrinks with the circle.
        textPaint.setTextSize(radius);
        // Ascent is negative and descent positive, so subtracting their half-sum moves the
        // baseline down until the glyphs sit centred on the circle's centre; e.g. ascent -10 and
        // descent 3 move it down 3.5 px.
        canvas.drawText(unRead, bounds.exactCenterX(), bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        cloudPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        cloudPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the circle leaves the corners of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
