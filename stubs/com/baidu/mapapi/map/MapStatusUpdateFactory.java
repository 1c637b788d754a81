// Stands in for com.baidu.mapapi.map.MapStatusUpdateFactory (Baidu map SDK): builds status
// changes (move the centre, set or step the zoom, fit bounds).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLng(final LatLng latLng) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int w, int h) {
                return new MapStatus.Builder(current).target(latLng).build();
            }
        };
    }

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int w, int h) {
                return status;
            }
        };
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int w, int h) {
                return new MapStatus.Builder(current).target(latLng).zoom(zoom).build();
            }
        };
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int w, int h) {
                return new MapStatus.Builder(current).zoom(zoom).build();
            }
        };
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int w, int h) {
                return new MapStatus.Builder(current).zoom(current.zoom + 1).build();
            }
        };
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int w, int h) {
                return new MapStatus.Builder(current).zoom(current.zoom - 1).build();
            }
        };
    }

    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int w, int h) {
                // Centre on the bounds and take the largest zoom that still shows both corners.
                float zoom = current.zoom;
                if (w > 0 && h > 0) {
                    double dx = Math.abs(Projection.mercatorX(bounds.northeast.longitude)
                            - Projection.mercatorX(bounds.southwest.longitude));
                    double dy = Math.abs(Projection.mercatorY(bounds.northeast.latitude)
                            - Projection.mercatorY(bounds.southwest.latitude));
                    double span = Math.max(dx / w, dy / h);
                    zoom = span > 0 ? (float) Math.min(BaiduMap.MAX_ZOOM,
                            Math.floor(Math.log(1.0 / (span * Projection.TILE)) / Math.log(2))) : BaiduMap.MAX_ZOOM;
                }
                return new MapStatus.Builder(current).target(bounds.getCenter()).zoom(zoom).build();
            }
        };
    }
}
