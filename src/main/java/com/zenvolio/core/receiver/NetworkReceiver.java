/*
 * Reacts to connectivity-change broadcasts. On each one it calls ChatService.connect, checks
 * whether an active network is available and connected, and passes that result with
 * Connectivity.getConnectType() to every listener in a static, process-wide list. register and
 * unregister keep that list free of nulls and duplicates, and a listener stays until it is
 * unregistered.
 */
package com.zenvolio.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.network.NetworkStatusListener;
import com.zenvolio.core.util.Connectivity;

import java.util.List;
import java.util.Vector;

public class NetworkReceiver extends BroadcastReceiver {
    /**
     * Static, so registrations are shared by every receiver instance; Vector synchronizes each
     * add, remove and contains call.
     */
    private static List<NetworkStatusListener> networkStatusListenerList = new Vector<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Runs on every connectivity broadcast, before listeners are told, whether the network
            // came up or went down.
            ChatService.connect();

            boolean isOk = isNetConnected();

            if (networkStatusListenerList != null) {
                // Iterates over an array snapshot, so a listener that registers or unregisters
                // during its callback does not disturb the loop.
                for (NetworkStatusListener networkStatusListener : networkStatusListenerList.toArray(new NetworkStatusListener[0])) {
                    if (networkStatusListener != null) {
                        networkStatusListener.onNetworkStatusChanged(isOk, Connectivity.getConnectType());
                    }
                }
            }
        }
    }

    public static void unregister(NetworkStatusListener networkStatusListener) {
        // The contains check makes removing an unregistered or null listener a no-op.
        if (networkStatusListenerList != null && networkStatusListener != null && networkStatusListenerList.contains(networkStatusListener)) {
            networkStatusListenerList.remove(networkStatusListener);
        }
    }

    public static void register(NetworkStatusListener networkStatusListener) {
        if (networkStatusListenerList != null && networkStatusListener != null && !networkStatusListenerList.contains(networkStatusListener)) {
            networkStatusListenerList.add(networkStatusListener);
        }
    }

    /**
     * 获取网络连接状态
     *
     * @return    true为已联网，false为未联网
     */
    public static boolean isNetConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // True only when an active network exists and reports both available and connected; no
        // active network gives false.
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }
}
