/*
 * Reads the active network through the application-wide context on every call, with nothing
 * cached; getConnectType maps the network to a numeric class, and the wifi and fast checks only
 * compare that number.
 */
package com.zenvolio.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zenvolio.core.BaseApplication;

/**
 * Reads the current network connection.
 */
public class Connectivity {

    private static NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the connectivity service is unavailable, which every caller treats the same as
        // having no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi() {
        return getConnectType() == 1;
    }

    /**
     * Wifi, 3G or 4G.
     */
    public static boolean isConnectedFast() {
        int type = getConnectType();
        return type == 1 || type == 3 || type == 4;
    }

    /**
     * 0 not connected, 1 wifi, 2 2G, 3 3G, 4 4G.
     */
    public static int getConnectType() {
        NetworkInfo info = getNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Ethernet, Bluetooth and other non-mobile types count as 0 even while connected, so
        // isConnected can be true while getConnectType returns 0.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            // Any other mobile subtype, including UMTS, HSPA and unknown ones, counts as 3G; only
            // LTE reaches 4.
            default:
                return 3;
        }
    }
}
