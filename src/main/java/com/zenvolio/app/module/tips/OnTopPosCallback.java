/*
 * Places a guide tip centred horizontally on the highlighted rectangle and wholly above it.
 */
package com.zenvolio.app.module.tips;

import android.graphics.PointF;
import android.graphics.RectF;

import zhy.com.highlight.position.OnBaseCallback;

/**
 * Puts a guide tip centred above the highlighted view.
 */
public class OnTopPosCallback extends OnBaseCallback {

    public OnTopPosCallback(float offsetDp) {
        super(offsetDp);
    }

    @Override
    public PointF getTipPosition(RectF viewRect, int tipWidth, int tipHeight) {
        // Example: rect left 100, right 300, top 500, tip 80x40, offset 10 gives x = 200 - 40 =
        // 160 and y = 500 - 40 - 10 = 450.
        return new PointF(viewRect.centerX() - tipWidth / 2f, viewRect.top - tipHeight - offset);
    }
}
