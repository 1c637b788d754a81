/*
 * The source is scaled to cover a square as wide as the smaller output side and centred on it,
 * then painted through a shader onto a pooled square bitmap, clipped to a circle.
 */
package com.zenvolio.core.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops the centre of the bitmap into a circle as wide as the smaller side of the target.
 */
public class CircleCropTransformation extends BitmapTransformation {

    public CircleCropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(outWidth, outHeight);
        // The larger of the two scales makes the bitmap cover the whole square; for 200 by 100
        // into 100, the scale is max(0.5, 1.0) = 1, and 50 pixels overflow on each side.
        float scale = Math.max((float) size / toTransform.getWidth(), (float) size / toTransform.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // The translation centres the scaled bitmap, so for that example it moves by (-50, 0).
        matrix.postTranslate((size - toTransform.getWidth() * scale) / 2f, (size - toTransform.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        // A pooled bitmap is reused when one of this size is free.
        Bitmap result = TransformationUtils.getBitmap(pool, size, size);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id is part of Glide's cache key; it is fixed because the result depends on no
        // setting.
        return "CircleCropTransformation.zenvolio";
    }
}
