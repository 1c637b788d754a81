/*
 * Finds the Activity behind a Context by recursively unwrapping ContextWrapper base contexts. It
 * returns null for null input or when the chain ends at a context that is neither an Activity nor
 * a wrapper.
 */
package com.zenvolio.core.video.floatWindowPermission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class WindowUtil {
    public static Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity)cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper)cont).getBaseContext());

        return null;
    }
}
