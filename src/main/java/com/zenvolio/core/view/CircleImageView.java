/*
 * Draws everything itself in onDraw, in three layers in order: the image through a BitmapShader
 * filling a circle, then the border stroke, then the badge. The circle is the largest one that
 * fits inside the padding, centred, and the border takes up its outer edge. onDraw does not call
 * ImageView's own drawing, so scaleType has no effect. Setters only store a value and invalidate,
 * so the next draw picks it up.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that draws its image center-cropped into a circle, with an optional border and an
 * optional small badge drawable (e.g. a sex mark) at the bottom right.
 */
public class CircleImageView extends ImageView {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused across draws; setScale in onDraw resets it each time, so transforms never build up.
     */
    private final Matrix shaderMatrix = new Matrix();
    private int borderColor = Color.WHITE;
    /**
     * 0 means no border; the image then fills the full radius.
     */
    private int borderWidth = 0;
    private Drawable rightBottomDrawable;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    /**
     * Badge drawn over the bottom right of the circle, a quarter of the view wide; a colour
     * resource such as transparent clears it.
     */
    public void setDrawableRightBottomResource(int resId) {
        // Only id 0 sets the badge to null; any other id is loaded and drawn.
        rightBottomDrawable = resId != 0 ? getResources().getDrawable(resId) : null;
        invalidate();
    }

    /**
     * As {@link #setDrawableRightBottomResource(int)}; with visible false the badge is cleared.
     */
    public void setDrawableRightBottomResource(int resId, boolean visible) {
        setDrawableRightBottomResource(visible ? resId : 0);
    }

    /**
     * A BitmapDrawable's own bitmap is used as is; any other drawable is drawn into a new bitmap
     * at its intrinsic size, or the view size when it has none. The size is at least 1 px, because
     * createBitmap rejects 0.
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn until layout leaves a positive content area; for example, a 40 px wide
        // view with 20 px padding on each side draws nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Example: a 100 x 80 content area gives radius 40, centred 50 and 40 in from the padded
        // top-left corner.
        float radius = Math.min(width, height) / 2f;
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Bitmap bitmap = getBitmap(drawable);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Center crop: scale the bitmap so it covers the circle's square, then center it.
            float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Example: radius 40 and a 200 x 100 bitmap give scale 80 / 100 = 0.8, so the bitmap
            // is drawn 160 x 80, shifted 80 left and 40 up from the centre, with its sides
            // cropped.
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            // The image circle shrinks by the full border width while the stroke sits on radius
            // minus half the width, so a stroke of width w exactly covers the ring between the
            // two.
            canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
        }
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
        if (rightBottomDrawable != null) {
            // The badge square's side is half the radius, aligned to the bottom-right corner of
            // the circle's bounding square; radius 40 gives a 20 px badge from 60 to 80 past the
            // centre's top-left offset.
            int size = (int) (radius / 2);
            int right = (int) (cx + radius);
            int bottom = (int) (cy + radius);
            rightBottomDrawable.setBounds(right - size, bottom - size, right, bottom);
            rightBottomDrawable.draw(canvas);
        }
    }
}
