/*
 * Converts dp to pixels and reads screen size, the window manager and an estimated status bar
 * height, using the application context's display metrics unless a context is passed in.
 */
package com.zenvolio.app.util.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenvolio.app.app.AppApplication;

/**
 * 获取手机相关信息的工具类
 */
public class DeviceUtils {

	private static int[] deviceWidthHeight = new int[2];

	/**
	 * Rounds half away from zero and makes any nonzero input at least one pixel in size. At
	 * density 2, 0.2dp gives 0.4 + 0.5 = 0.9, raised to 1, and -0.2dp gives -1; 0 stays 0.
	 */
	public static int dip2px(float dpValue) {
		final float scale = AppApplication.getContext().getResources()
				.getDisplayMetrics().density;

		float adjFloat = 0.0f;
		if (dpValue > 0.0) {
			adjFloat = 0.5f;
		} else if (dpValue < 0.0f) {
			adjFloat = -0.5f;
		}

		dpValue = dpValue * scale + adjFloat;
		if (dpValue > 0 && dpValue < 1) {
			dpValue = 1;
		} else if (dpValue < 0 && dpValue > -1) {
			dpValue = -1;
		}

		return (int) dpValue;
	}

	/**
	 * 返回当前screen的宽度（单位：px）
	 */
	public static int getScreenWidth() {
		DisplayMetrics dm = AppApplication.getContext().getResources()
				.getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 返回当前screen的高度（单位：px）
	 */
	public static int getScreenHeight() {
		DisplayMetrics dm = AppApplication.getContext().getResources()
				.getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * Gets a WindowManager for this device
	 *
	 */
	public static WindowManager getWindowManager(Context context) {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Estimates the bar as 25dp rounded up, so density 2.75 gives ceil(68.75) = 69; it does not
	 * read the system's real value.
	 */
	public static double getStatusBarHeight(Context context) {
		return Math.ceil(25 * context.getResources().getDisplayMetrics().density);
	}

}
