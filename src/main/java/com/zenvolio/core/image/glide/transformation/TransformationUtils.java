/*
 * Holds the corner rounding used by the transformations and getBitmap, which is package-private
 * and lets callers here reuse pooled bitmaps before allocating new ones.
 */
package com.zenvolio.core.image.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Bitmap drawing shared by the transformations of this package.
 */
public class TransformationUtils {

    /**
     * Which corners are rounded.
     */
    public enum CornerType {
        ALL, TOP
    }

    /**
     * Draws the bitmap with rounded corners at its own size; with TOP the bottom corners stay
     * square.
     */
    public static Bitmap roundedCorners(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight,
                                        int radiusX, int radiusY, CornerType cornerType) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = getBitmap(pool, width, height);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader paints the source inside the rounded rectangle without scaling.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radiusX, radiusY, paint);
        if (cornerType == CornerType.TOP) {
            // For TOP, a plain rectangle from radiusY down to the bottom is drawn over the rounded
            // one, squaring the bottom corners. With height 100 and radiusY 20 it covers 20 to
            // 100, and min keeps it inside when the radius exceeds the height.
            canvas.drawRect(new RectF(0, Math.min(radiusY, height), width, height), paint);
        }
        return result;
    }

    static Bitmap getBitmap(BitmapPool pool, int width, int height) {
        // The pool returns null when it holds no free bitmap of this size and config; a new one is
        // then allocated.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }
}
