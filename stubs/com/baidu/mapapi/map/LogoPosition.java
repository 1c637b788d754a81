// Stands in for com.baidu.mapapi.map.LogoPosition (Baidu map SDK): where the map logo sits.
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionleftBottom, logoPostionleftTop, logoPostionCenterBottom, logoPostionCenterTop,
    logoPostionRightBottom, logoPostionRightTop
}
