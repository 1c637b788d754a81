// Stands in for com.baidu.mapapi.map.BaiduMap (Baidu map SDK): no map engine or tiles here. It
// keeps the map's status (centre, zoom within its limits), the overlays added, the user's
// location data and the listeners, tells the status listener about each change, and gives a
// Projection over its MapView once the view has a size and the map a centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 21;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChangeStart(MapStatus mapStatus, int reason);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    private final MapView mapView;
    private MapStatus mapStatus;
    private float minZoom = MIN_ZOOM;
    private float maxZoom = MAX_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private Point compassPosition;
    private OnMapStatusChangeListener onMapStatusChangeListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMyLocationClickListener onMyLocationClickListener;

    BaiduMap(MapView mapView, MapStatus mapStatus) {
        this.mapView = mapView;
        this.mapStatus = mapStatus != null ? mapStatus : new MapStatus.Builder().build();
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /**
     * The duration is ignored: like setMapStatus, the change is applied at once, with none of the
     * animation the SDK shows.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        changeStatus(update);
    }

    private void changeStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus status = update.apply(mapStatus, mapView.getWidth(), mapView.getHeight());
        float zoom = Math.max(minZoom, Math.min(maxZoom, status.zoom));
        if (zoom != status.zoom) {
            status = new MapStatus.Builder(status).zoom(zoom).build();
        }
        // Start, change and finish reach the listener back to back within this one call, and the
        // reason overload of onMapStatusChangeStart is never called, whereas the SDK reports them
        // as the map moves.
        if (onMapStatusChangeListener != null) {
            onMapStatusChangeListener.onMapStatusChangeStart(mapStatus);
        }
        mapStatus = status;
        if (onMapStatusChangeListener != null) {
            onMapStatusChangeListener.onMapStatusChange(mapStatus);
            onMapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        float zoom = Math.max(minZoom, Math.min(maxZoom, mapStatus.zoom));
        if (zoom != mapStatus.zoom) {
            mapStatus = new MapStatus.Builder(mapStatus).zoom(zoom).build();
        }
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    /**
     * Stored only; with no tiles the type changes nothing on screen, unlike the SDK, which
     * switches to its satellite imagery.
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    /** Null until the MapView has been laid out and the map has a centre. */
    public Projection getProjection() {
        if (mapStatus.target == null || mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            return null;
        }
        return new Projection(mapStatus, mapView.getWidth(), mapView.getHeight());
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions option : options) {
            added.add(addOverlay(option));
        }
        return added;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        mapView.invalidate();
    }

    /** Stand-in helper: the overlays now on the map. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        mapView.invalidate();
    }

    /**
     * Only links the heat map to this map; nothing is drawn, unlike the SDK.
     */
    public void addHeatMap(HeatMap heatMap) {
        heatMap.map = this;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * This and the other my-location and compass setters only store their values; the stub draws
     * no location layer or compass, as the SDK does.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setCompassPosition(Point point) {
        compassPosition = point;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        onMyLocationClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (callback != null && mapView.hasLaidOut()) {
            callback.onMapLoaded();
        }
    }

    /** Called by the MapView on its first layout. */
    void onLaidOut() {
        if (onMapLoadedCallback != null) {
            onMapLoadedCallback.onMapLoaded();
        }
    }

    /** Called by the MapView on a tap: a marker's icon under the tap, else the map itself. */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        if (projection == null) {
            return;
        }
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker && onMarkerClickListener != null) {
                Marker marker = (Marker) overlay;
                Point point = projection.toScreenLocation(marker.position);
                if (point != null && marker.icon != null && marker.icon.getBitmap() != null) {
                    int w = marker.icon.getBitmap().getWidth();
                    int h = marker.icon.getBitmap().getHeight();
                    if (x >= point.x - w / 2 && x <= point.x + w / 2 && y >= point.y - h && y <= point.y) {
                        onMarkerClickListener.onMarkerClick(marker);
                        return;
                    }
                }
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }
}
