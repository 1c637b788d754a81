// Stands in for com.baidu.mapapi.map.PolylineOptions (Baidu map SDK): describes a line through
// points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private int width = 5;
    private int color = 0xFF000000;
    private List<LatLng> points = new ArrayList<>();
    private List<BitmapDescriptor> customTextureList = new ArrayList<>();
    private List<Integer> textureIndex = new ArrayList<>();

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    /** Textures the line's segments are drawn with (the list is copied). */
    public PolylineOptions customTextureList(List<BitmapDescriptor> customTextureList) {
        this.customTextureList = new ArrayList<>(customTextureList);
        return this;
    }

    /** For each segment, the index of its texture in customTextureList. */
    public PolylineOptions textureIndex(List<Integer> textureIndex) {
        this.textureIndex = new ArrayList<>(textureIndex);
        return this;
    }

    /**
     * Textures are dropped here; the Baidu SDK draws the line's segments with them.
     */
    @Override
    Overlay newOverlay() {
        Polyline polyline = new Polyline();
        polyline.width = width;
        polyline.color = color;
        polyline.points = new ArrayList<>(points);
        return polyline;
    }
}
