/*
 * Callback for connectivity changes, reporting whether a connection exists and a network type
 * code.
 */
package com.zenvolio.core.network;

public interface NetworkStatusListener {

    /**
     * 网络变化监听
     */
    void onNetworkStatusChanged(boolean isConnected,int netType);

}
