// Stands in for com.baidu.mapapi.map.Polyline (Baidu map SDK): a line on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

    int width;
    int color;
    List<LatLng> points;
}
