// Stands in for com.baidu.mapapi.map.HeatMap (Baidu map SDK): a heat layer on a BaiduMap.
package com.baidu.mapapi.map;

public class HeatMap {

    BaiduMap map;

    public void removeHeatMap() {
        map = null;
    }
}
