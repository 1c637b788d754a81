// Stands in for com.baidu.mapapi.map.MapPoi (Baidu map SDK): a point of interest on the map (the
// stand-in map has none, so none is ever tapped).
package com.baidu.mapapi.map;

public class MapPoi {
}
