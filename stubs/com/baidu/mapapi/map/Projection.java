// Stands in for com.baidu.mapapi.map.Projection (Baidu map SDK): converts between map coordinates
// and screen pixels of the MapView, with a Web Mercator projection at the current status.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    static final double TILE = 256;

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    /** x in [0,1) across the world. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** y in [0,1) down the world. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double worldSize() {
        return TILE * Math.pow(2, status.zoom);
    }

    /**
     * Ignores the status's rotate and overlook, so this stub places points as on a flat, north-up
     * map, unlike the Baidu SDK.
     */
    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        double world = worldSize();
        double x = (mercatorX(latLng.longitude) - mercatorX(status.target.longitude)) * world + width / 2.0;
        double y = (mercatorY(latLng.latitude) - mercatorY(status.target.latitude)) * world + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        double world = worldSize();
        double mx = mercatorX(status.target.longitude) + (point.x - width / 2.0) / world;
        double my = mercatorY(status.target.latitude) + (point.y - height / 2.0) / world;
        double longitude = mx * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, longitude);
    }
}
