/*
 * Draws a half-oval cutout over this layout's children. After dispatchDraw paints the children,
 * the lower half of oval is drawn in white with XOR at the top centre. setRadius turns a 0..1
 * fraction into the oval's size and redraws.
 */
package com.zenvolio.app.view.deboostview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvolio.core.util.DeviceUtils;

public class ArcLayout extends LinearLayout {
	private int delWidth;
	private float arcRadius;
	private RectF oval;
	private Paint paint;

	public ArcLayout(Context context) {
		super(context);
		init();
	}

	public ArcLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ArcLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Turns on a software layer for API 11 and up, so the XOR transfer mode in dispatchDraw is
	 * applied on that layer.
	 */
	@SuppressLint("NewApi")
	private void init() {
		setDrawingCacheEnabled(true);
		if (Build.VERSION.SDK_INT >= 11) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// arcRadius is the oval's base full width and height; each unit of fraction in setRadius
		// adds delWidth to it.
		arcRadius = DeviceUtils.dip2px(60);
		delWidth = DeviceUtils.dip2px(10);
		oval = new RectF();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFFFFFFF);
	}

	/**
	 * 重写绘制方法，背景图绘制完成调用
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// An empty oval (before the first setRadius, or after a fraction below 0.02) skips the XOR
		// draw.
		if (oval.height() != 0) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
			// Sweeping 0 to 180 degrees covers the lower half of the oval, and useCenter closes it
			// into a filled half-disc.
			canvas.drawArc(oval, 0, 180, true, paint);
			paint.setXfermode(null);
		}
	}

	public void setRadius(float f) {
		// For example, if dip2px gives 120 and 20, a fraction of 0.5 gives rd = 130 and an oval
		// spanning width/2 ± 65 horizontally and -65..65 vertically.
		int rd = (int) (arcRadius + delWidth * f);
		if (f < 0.02) {
			rd = 0;
		}
		oval.set(getWidth() / 2 - rd / 2, -rd / 2, getWidth() / 2 + rd / 2, rd / 2);
		this.invalidate();
	}


}
