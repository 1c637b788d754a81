// Stands in for com.baidu.mapapi.SDKInitializer (Baidu map SDK): the map stand-ins need no key or
// engine; initialising keeps the application context, which BitmapDescriptorFactory uses.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** Stand-in helper: the context given to initialize. */
    public static Context getContext() {
        return applicationContext;
    }
}
