// Stands in for com.baidu.mapapi.map.BaiduMapOptions (Baidu map SDK): the status a new MapView
// starts with.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

    MapStatus mapStatus;

    public BaiduMapOptions mapStatus(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
        return this;
    }
}
