package com.zenvolio.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads the app's own package info.
 */
public class PackageInfoUtils {

    /**
     * The installed package info of this app (versionName, versionCode), or null if unreadable.
     */
    public static PackageInfo getVersion(Context context) {
        try {
            // Flags 0 ask for the basic info only, which includes the version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers must handle null.
            return null;
        }
    }
}
