/*
 * Clips the image to a rounded rectangle only when rx or ry is positive, then strokes the border
 * after the clip is removed; each setter calls invalidate so the change shows on the next draw.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for grid cells and covers, with rounded corners (rx, ry) and an optional border.
 */
public class AnimationRatioImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float rx;
    private float ry;

    public AnimationRatioImageView(Context context) {
        this(context, null);
    }

    public AnimationRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Width 0 means no border, because onDraw only strokes when the width is positive.
        borderPaint.setStrokeWidth(0);
    }

    public void setRx(float rx) {
        this.rx = rx;
        invalidate();
    }

    public void setRy(float ry) {
        this.ry = ry;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shared rect is reset on every draw, so the inset below does not build up across
        // frames.
        rect.set(0, 0, getWidth(), getHeight());
        if (rx > 0 || ry > 0) {
            clipPath.reset();
            clipPath.addRoundRect(rect, rx, ry, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (borderPaint.getStrokeWidth() > 0) {
            float half = borderPaint.getStrokeWidth() / 2;
            // Insets by half the stroke so the whole line stays inside the view; a 4 px border is
            // drawn on a rect shrunk 2 px on each side.
            rect.inset(half, half);
            canvas.drawRoundRect(rect, rx, ry, borderPaint);
        }
    }
}
