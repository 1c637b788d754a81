package com.zenvolio.core.util.flyn;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar appearance.
 */
public class Eyes {

    /**
     * Asks for dark status bar icons (for a light bar); true when the system supports it and it
     * was applied.
     */
    public static boolean setStatusBarLightMode(Activity activity) {
        // The light status bar flag exists from API 23 (M); on earlier versions nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        // OR keeps the flags already set on the decor view.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }
}
