// Stands in for com.baidu.mapapi.map.Circle (Baidu map SDK): a circle on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {

    LatLng center;
    int radius;
    Stroke stroke;
    int fillColor;
}
