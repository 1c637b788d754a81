// Stands in for com.baidu.mapapi.map.MapStatusUpdate (Baidu map SDK): a change to apply to the
// map's status.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {

    abstract MapStatus apply(MapStatus current, int viewWidth, int viewHeight);
}
