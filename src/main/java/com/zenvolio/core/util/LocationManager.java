/*
 * Wraps a Baidu LocationClient. startLocate registers the listener, sets up high-accuracy GCJ-02
 * positioning with address lookup and no cached fixes, then starts the client and returns it.
 * stopLocate unregisters that same listener and stops the client. Only the most recently started
 * client and listener are kept, so stopLocate affects only that one.
 */
package com.zenvolio.core.util;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenvolio.core.BaseApplication;

public class LocationManager {

    private LocationClient locationClient;

    private BDLocationListener listener;

    public LocationClient startLocate(BDLocationListener listener){
        // Uses a scan span of 0 and no POI list.
        return startLocate(listener, 0, false);
    }

    public LocationClient startLocate(BDLocationListener listener, int scanSpan, boolean isNeedLocationPoi) {
        this.listener = listener;
        locationClient = new LocationClient(BaseApplication.getContext());
        locationClient.registerLocationListener(this.listener);
        LocationClientOption option = new LocationClientOption();
        option.setIgnoreKillProcess(false);
        option.setCoorType("gcj02"); // 设置坐标类型
        option.setIsNeedLocationPoiList(isNeedLocationPoi);
        option.setIsNeedAddress(true);
        option.setScanSpan(scanSpan);
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.SetIgnoreCacheException(true);
        option.disableCache(true);//禁止启用缓存定位
        locationClient.setLocOption(option);
        locationClient.start();
        return locationClient;
    }

    public void stopLocate() {
        if (locationClient != null) {
            // Unregistering uses the stored listener, which is why startLocate keeps it in a
            // field.
            locationClient.unRegisterLocationListener(listener);
            locationClient.stop();
        }
    }
}
