/*
 * Collects the way points of a driving route's steps into one list, in step order, and draws them
 * as a single polyline; it can also fit the map view to them. setData replaces the list, so call
 * it before addToMap or zoomToSpan. Each addToMap call adds another overlay.
 */
package com.zenvolio.core.util.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on the map as one line through the way points of its steps.
 */
public class DrivingRouteOverlay {

    /**
     * ARGB colour whose top byte 0xAA makes the line partly see-through.
     */
    private static final int ROUTE_COLOR = 0xAA3A8EE6;
    private static final int ROUTE_WIDTH = 10;

    private final BaiduMap baiduMap;
    private final List<LatLng> points = new ArrayList<>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine route) {
        // Cleared first so a new route replaces the last one; a null route or step list leaves the
        // list empty.
        points.clear();
        if (route != null && route.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep step : route.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
    }

    public void addToMap() {
        // A line needs two points, so with fewer nothing is drawn.
        if (points.size() >= 2) {
            baiduMap.addOverlay(new PolylineOptions().width(ROUTE_WIDTH).color(ROUTE_COLOR).points(points));
        }
    }

    /**
     * Moves the map so the whole route shows.
     */
    public void zoomToSpan() {
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }
}
