// Stands in for com.duanqu.qupai.jni.ApplicationGlue (Qupai recorder SDK): binds the application to
// the recorder's native side; here it only keeps the application context (no recorder).
package com.duanqu.qupai.jni;

import android.content.Context;

public class ApplicationGlue {

    private static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
