// Stands in for com.baidu.mapapi.search.route.DrivingRouteLine (Baidu map SDK): one driving route.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {
}
