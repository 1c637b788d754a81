/*
 * Screen-size and density helpers. getDeviceInfo caches an activity's display size in a static
 * array on first use. The other methods read the application context's display metrics on every
 * call.
 */
package com.zenvolio.core.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.zenvolio.core.BaseApplication;

public class DeviceUtils {
    private static int[] deviceWidthHeight = new int[2];
    public static int[] getDeviceInfo(Activity context){
        // The cache counts as empty only while both entries are zero, and callers receive the
        // shared array itself.
        if (deviceWidthHeight[0] == 0 && deviceWidthHeight[1] == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            deviceWidthHeight[0] = displayMetrics.widthPixels;
            deviceWidthHeight[1] = displayMetrics.heightPixels;
        }
        return deviceWidthHeight;
    }

    public static int dip2px(float dipValue) {
        final float scale = BaseApplication.getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero, then forces any nonzero result under one pixel to ±1. For
        // example, 13.3 dp at density 3 gives 40.4, cut to 40, and 0.3 dp at density 1 gives 0.8,
        // raised to 1.
        float fpx = dipValue * scale + (dipValue > 0 ? 0.5f : (dipValue < 0 ? -0.5f : 0f));
        if (fpx > 0 && fpx < 1) {
            fpx = 1;
        } else if (fpx < 0 && fpx > -1) {
            fpx = -1;
        }
        return (int) (fpx);
    }

    public static float px2dip(float pxValue) {
        final float scale = BaseApplication.getContext().getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }

    public static DisplayMetrics getDisplayMetrics(){
        return BaseApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(){
        DisplayMetrics displayMetrics = BaseApplication.getContext().getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(){
        DisplayMetrics displayMetrics = BaseApplication.getContext().getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }


}
