/*
 * Glide bitmap transformation that scales the source to cover the requested size, tints it with a
 * colour, then blurs it through ImageBlurUtils. Radii above 25 are clamped to 25, and the excess
 * is kept as a sampling ratio. getId forms Glide's cache key from radius and colour.
 */
package com.zenvolio.core.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.annotation.FloatRange;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zenvolio.core.util.ImageBlurUtils;

/**
 * Blur effect
 */
public class BlurTransformation extends BitmapTransformation {
    private float mRadius;
    private float mSampling = 1;
    private int mColor;
    private Context mContext;

    /**
     * @param radius FROM 0 (no blur) TO 25 (max blur)
     * @param color  MIX
     */
    public BlurTransformation(Context context, @FloatRange(from = 0.0) float radius, int color) {
        super(context);
        mContext = context;
        // Example: radius 50 gives mRadius 25 and mSampling 2; radius 10 keeps mRadius 10 and
        // mSampling 1.
        if (radius > 25) {
            mSampling = radius / 25;
            mRadius = 25;
        } else {
            mRadius = radius;
        }
        mColor = color;
    }

    /**
     * @param radius FROM 0 (no blur) TO 25 (max blur)
     */
    public BlurTransformation(Context context, @FloatRange(from = 0.0) float radius) {
        // A transparent colour under SRC_ATOP leaves every pixel unchanged, so this gives a plain
        // blur.
        this(context, radius, Color.TRANSPARENT);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (mSampling == 1) {
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        float scaleX = (float) outWidth / width;
        float scaleY = (float) outHeight / height;
        // The larger factor makes the result cover both output sides: a 200x100 source for 100x100
        // output gives factors 0.5 and 1.0, so scale 1.0 and a 200x100 bitmap.
        float scale = Math.max(scaleX, scaleY);
        int scaledWidth = (int) (width * scale);
        int scaledHeight = (int) (height * scale);
        // Reuses a pooled bitmap of this size and config when one exists; otherwise a new one is
        // allocated.
        Bitmap inBitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (inBitmap == null) {
            inBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(inBitmap);
        canvas.scale(scale, scale);
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_ATOP paints mColor only where the image has alpha, so transparent areas stay
        // transparent.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
        paint.setColorFilter(filter);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        // The radius is truncated to an int, so 2.7 blurs as 2.
        return ImageBlurUtils.doBlur(inBitmap, (int) mRadius, true);
    }

    @Override
    public String getId() {
        StringBuilder sb = new StringBuilder();
        sb.append("org.ligboy.glide.BlurTransformation");
        // Example: radius 10 with a transparent colour ends in "-10.0-0".
        sb.append('-').append(mRadius).append('-').append(mColor);
        return sb.toString();
    }
}
