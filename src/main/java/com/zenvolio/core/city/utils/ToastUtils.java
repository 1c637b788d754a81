package com.zenvolio.core.city.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Short toasts: a plain text one, and one showing a given view at a given gravity.
 */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * duration goes straight to Toast.setDuration. The view is placed at gravity with no x or y
     * offset.
     */
    public static void showWarnToast(Context context, View view, int duration, int gravity) {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
