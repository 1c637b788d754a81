/*
 * The source is centre-cropped to the output size, the mask drawable is drawn into a pooled
 * bitmap, and the crop is painted over it with SRC_IN, so only the mask's opaque area keeps image
 * pixels.
 */
package com.zenvolio.core.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Keeps the centre-cropped bitmap only where the mask drawable is opaque.
 */
public class MaskTransformation extends BitmapTransformation {

    private Context mContext;
    private int mMaskId;

    public MaskTransformation(Context context, int maskId) {
        super(context);
        // The application context is held, not the one passed in, so a long-lived transformation
        // holds on to no activity.
        mContext = context.getApplicationContext();
        mMaskId = maskId;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Glide's centerCrop returns toTransform itself when it already has the output size, which
        // the check before the return relies on.
        Bitmap source = com.bumptech.glide.load.resource.bitmap.TransformationUtils.centerCrop(
                pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888), toTransform, outWidth, outHeight);
        Bitmap result = TransformationUtils.getBitmap(pool, outWidth, outHeight);
        Canvas canvas = new Canvas(result);
        Drawable mask = ContextCompat.getDrawable(mContext, mMaskId);
        mask.setBounds(0, 0, outWidth, outHeight);
        // The mask is drawn first, as the destination that SRC_IN keeps the source against.
        mask.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_IN draws the source only where the destination has alpha, and with the mask's alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        // The temporary crop goes back to the pool, or is recycled if the pool refuses it. When it
        // is toTransform itself it belongs to the caller and is left alone.
        if (source != toTransform && !pool.put(source)) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // The mask id is part of the cache key, so each mask caches its results apart.
        return "MaskTransformation.zenvolio(maskId=" + mMaskId + ")";
    }
}
