/*
 * Glide transformation that hands the rounding to TransformationUtils.roundedCorners, using one
 * radius for both corner axes and the chosen corner set. Constructors take either a Context or a
 * BitmapPool for the base class, and the radius-only forms round all corners.
 */
package com.zenvolio.core.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * An {@link com.bumptech.glide.load.resource.bitmap.BitmapTransformation} which can transform a
 * bitmap into a rectangle with rounded corners of the given radius.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private int radiusX;
    private int radiusY;
    private TransformationUtils.CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius) {
        this(context, radius, TransformationUtils.CornerType.ALL);
    }

    public RoundedCornersTransformation(BitmapPool bitmapPool, int radius) {
        this(bitmapPool, radius, TransformationUtils.CornerType.ALL);
    }


    public RoundedCornersTransformation(Context context, int radius, TransformationUtils.CornerType cornerType) {
        super(context);
        this.radiusX = radius;
        this.radiusY = radius;
        this.cornerType = cornerType;
    }

    public RoundedCornersTransformation(BitmapPool bitmapPool, int radius, TransformationUtils.CornerType cornerType) {
        super(bitmapPool);
        this.radiusX = radius;
        this.radiusY = radius;
        this.cornerType = cornerType;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Glide supplies the pool and output size; the drawing is done in TransformationUtils.
        return TransformationUtils.roundedCorners(pool, toTransform, outWidth, outHeight, radiusX, radiusY, cornerType);
    }

    @Override
    public String getId() {
        // Glide caches results under this id, so each radius and corner type is stored apart;
        // radius 8 with ALL yields
        // "RoundedCornersTransformation.zenvolio(radiusX=8radiusY8,cornerType=ALL)".
        return "RoundedCornersTransformation.zenvolio" + "(radiusX=" + radiusX + "radiusY" + radiusY + ",cornerType=" + cornerType.name() + ")";
    }
}
