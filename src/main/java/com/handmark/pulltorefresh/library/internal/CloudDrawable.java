/*
 * Draws a filled amber cloud, sized by a scale factor, inside a square whose side is viewHeight.
 * The constructor sets sizes from dip values and builds the path. setScale clamps the scale,
 * rebuilds the path through drawPath and invalidates, while draw only paints the cached path. The
 * shape joins three circular arcs of radius RADIUS times scale with a pointed bottom.
 * setViewHeight only stores the height, and the path uses it at the next setScale.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/***
 * 云朵拉动drawable
 *
 */
public class CloudDrawable extends Drawable {

    private Paint mPaint;
    private float scale = 1.0f;
    private Path mPath;

    private final float RADIUS;
    private float radius;
    private int viewHeight;

    private float startX;
    private float startY;
    private RectF rectTop;
    private RectF rectLeft;
    private RectF rectRight;

    public CloudDrawable(Context context) {
        RADIUS = dip2px(context, 7.66f);
        viewHeight = dip2px(context, 56.67f);
        radius = RADIUS;
        init();
    }

    public void setViewHeight(int vh) {
        if (vh > 0)
            viewHeight = vh;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero, then raises any nonzero result under one pixel to plus or
        // minus one: 0.2dp at density 1 gives 0.7, which is raised to 1.
        float value = (dpValue > 0 ? 0.5f : dpValue < 0 ? -0.5f : 0);
        value += dpValue * scale;
        if(value > 0 && value < 1){
            value = 1;
        }else if(value < 0 && value > -1){
            value = -1;
        }
        return (int)value;
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#F4B81B"));
        mPaint.setStyle(Paint.Style.FILL);

        mPath = new Path();
        drawPath();
    }

    private void drawPath() {
        radius = RADIUS * scale;
        // 顶部
        startY = (viewHeight - radius * 3.5f + (1.0f - scale) * 3.5f * RADIUS) / 2f;
        startX = (viewHeight - radius * 4f) / 2f;

        mPath.reset();
        // A zero scale leaves the reset path empty, so nothing is drawn.
        if (scale <= 0)
            return;

        rectTop = new RectF(startX + radius, startY, startX + radius * 3, startY + radius * 2);
        rectLeft = new RectF(startX, startY + radius, startX + radius * 2, startY + radius * 3);
        rectRight = new RectF(startX + radius * 2, startY + radius, startX + radius * 4, startY
                + radius * 3);

        mPath.arcTo(rectTop, 0, -180);//顶部
        mPath.arcTo(rectLeft, 270, -180);//左边
        // Two quadratic curves meet at a point one radius below the side arcs, forming the pointed
        // bottom before the right arc leads back towards the top.
        mPath.quadTo(startX + radius * 2, startY + radius * 3, startX + radius * 2, startY + radius
                * 4);//底部中间
        mPath.quadTo(startX + radius * 2, startY + radius * 3, startX + radius * 3, startY + radius
                * 3);//底部中间
        mPath.arcTo(rectRight, 90, -180);// 右边
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /***
     * 设置缩放大小，默认为1
     *
     * @param scale 缩放比例，限制在0到1.1之间
     */
    public void setScale(float scale) {
        if (scale < 0) {
            this.scale = 0;
        } else if (scale > 1.1) {
            this.scale = 1.1f;
        } else {
            this.scale = scale;
        }
        drawPath();
        invalidateSelf();
    }

}
