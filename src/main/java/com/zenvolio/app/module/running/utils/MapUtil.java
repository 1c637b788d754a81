package com.zenvolio.app.module.running.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.api.track.AddPointsRequest;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.SortType;
import com.zenvolio.core.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map and track helper of the run screens; one instance for the app. It draws on the MapView of
 * the screen that called init last, keeps the run state in the "track_conf" preferences, and
 * talks to the track service under the current role's entity name.
 */
public class MapUtil {

    /**
     * Points sent to the track service per upload call.
     */
    public static final int UPLOAD_BATCH = 100;

    /**
     * The single instance keeps the MapView of the last init call.
     */
    private static MapUtil instance;

    public SharedPreferences trackConf;
    public LBSTraceClient mClient;
    public String entityName;
    public boolean isTraceStarted;
    public boolean isGatherStarted;

    private MapView mapView;
    private BaiduMap baiduMap;
    private Overlay trackOverlay;
    private int requestTag;

    // Upload progress: the temp file being uploaded and how many of its points were sent.
    private String uploadPath;
    private int uploadedCount;

    private MapUtil() {
        Context context = BaseApplication.getContext();
        trackConf = context.getSharedPreferences("track_conf", Context.MODE_PRIVATE);
        mClient = new LBSTraceClient(context);
    }

    /**
     * Synchronized, so two first calls on different threads still make only one instance.
     */
    public static synchronized MapUtil getInstance() {
        if (instance == null) {
            instance = new MapUtil();
        }
        return instance;
    }

    /**
     * Binds the helper to a screen's map and centres it on the last saved position, if any.
     */
    public void init(MapView view) {
        mapView = view;
        baiduMap = view.getMap();
        // The old overlay belongs to the previous map. Dropping it keeps drawTrack from removing
        // it from a map that is no longer shown.
        trackOverlay = null;
        baiduMap.setMyLocationEnabled(true);
        // Both keys are needed; saveCurrentLocation writes them together and never for a 0,0 fix.
        if (trackConf.contains("last_latitude") && trackConf.contains("last_longitude")) {
            LatLng last = new LatLng(Double.longBitsToDouble(trackConf.getLong("last_latitude", 0)),
                    Double.longBitsToDouble(trackConf.getLong("last_longitude", 0)));
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(last, 17f));
        }
    }

    /**
     * The entity is the current role; the trace flags come back from trackConf.
     */
    public void setEntityConfig() {
        // Needs a current role for the current iid; the entity name is that role's id as text.
        entityName = String.valueOf(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        isTraceStarted = trackConf.getBoolean("is_trace_started", false);
        isGatherStarted = trackConf.getBoolean("is_gather_started", false);
    }

    public void initRequest(HistoryTrackRequest request) {
        // Pre-increment gives every request a new tag, from the same counter addPoints uses.
        request.setTag(++requestTag);
        request.setEntityName(entityName);
    }

    public static LatLng convertTrace2Map(com.baidu.trace.model.LatLng traceLatLng) {
        return new LatLng(traceLatLng.getLatitude(), traceLatLng.getLongitude());
    }

    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Shows the current position and the run's track so far; with moveMap the map follows the
     * position.
     */
    public void updateStatus(LatLng current, List<LatLng> points, boolean moveMap) {
        // Before init there is no map, and the call does nothing.
        if (baiduMap == null) {
            return;
        }
        baiduMap.setMyLocationData(new MyLocationData.Builder()
                .latitude(current.latitude).longitude(current.longitude).build());
        drawTrack(points);
        if (moveMap) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(current));
        }
    }

    public void animateMapStatus(LatLng point, float zoom) {
        if (baiduMap != null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, zoom));
        }
    }

    /**
     * Draws a finished track and fits the map to it; a single point is only centred on.
     */
    public void drawHistoryTrack(List<LatLng> points, SortType sortType) {
        if (baiduMap == null || points == null || points.isEmpty()) {
            return;
        }
        // Works on a copy so the caller's list is not reversed. For desc input the copy ends up
        // oldest first.
        List<LatLng> ordered = new ArrayList<>(points);
        if (sortType == SortType.desc) {
            Collections.reverse(ordered);
        }
        // One point has zero-size bounds to fit, so the map is only centred on it at zoom 17.
        if (ordered.size() == 1) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ordered.get(0), 17f));
            return;
        }
        drawTrack(ordered);
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (LatLng point : ordered) {
            bounds.include(point);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
    }

    private void drawTrack(List<LatLng> points) {
        // At most one track line exists; the previous one goes before each redraw.
        if (trackOverlay != null) {
            trackOverlay.remove();
            trackOverlay = null;
        }
        // A polyline needs two points. With fewer, the old line is still removed and nothing is
        // drawn.
        if (points != null && points.size() >= 2) {
            trackOverlay = baiduMap.addOverlay(new PolylineOptions().width(10)
                    .color(Color.parseColor("#ff9d9d")).points(new ArrayList<>(points)));
        }
    }

    /**
     * Sends the next batch of the run's temp file ("lat,lng,time" lines, time in seconds) to the
     * track service; the listener hears the answer. Returns true when this batch reaches the end
     * of the file.
     */
    public boolean uploadPoints(OnTrackListener listener, File file) {
        // A new path starts over from 0; the same path goes on from uploadedCount.
        if (!TextUtils.equals(file.getPath(), uploadPath)) {
            uploadPath = file.getPath();
            uploadedCount = 0;
        }
        // The whole file is read again on every call, and lines that are skipped do not count
        // toward uploadedCount.
        List<TrackPoint> all = readPoints(file);
        // With 250 points, calls send 0–100, 100–200 and 200–250, and only the third returns true.
        // An empty file sends an empty batch and returns true.
        int end = Math.min(all.size(), uploadedCount + UPLOAD_BATCH);
        // min(uploadedCount, end) keeps the range valid if the file got shorter. The copy is made
        // because subList is only a view of all.
        List<TrackPoint> batch = new ArrayList<>(all.subList(Math.min(uploadedCount, end), end));
        // Advanced before the service answers, so the next call sends the next batch whatever this
        // one's result.
        uploadedCount = end;
        Map<String, List<TrackPoint>> points = new HashMap<>();
        points.put(entityName, batch);
        mClient.addPoints(new AddPointsRequest(++requestTag, points), listener);
        return end >= all.size();
    }

    private List<TrackPoint> readPoints(File file) {
        List<TrackPoint> points = new ArrayList<>();
        if (!file.exists()) {
            return points;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] data = line.split(",");
                // Lines without exactly three comma-separated fields are skipped.
                if (data.length != 3) {
                    continue;
                }
                double lat = CommonUtil.getStringToDouble(data[0]);
                double lng = CommonUtil.getStringToDouble(data[1]);
                // A 0,0 point is a failed fix; unparsable coordinates also come out as 0,0 and are
                // dropped. An unparsable time becomes 0.
                if (CommonUtil.isZeroPoint(lat, lng)) {
                    continue;
                }
                points.add(new TrackPoint(new com.baidu.trace.model.LatLng(lat, lng),
                        CommonUtil.getStringToLong(data[2])));
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return points;
    }

    /**
     * Removes what was drawn and forgets the upload progress.
     */
    public void clear() {
        if (baiduMap != null) {
            // clear removes every overlay, the track line included, so its reference is dropped
            // below.
            baiduMap.clear();
        }
        trackOverlay = null;
        uploadPath = null;
        uploadedCount = 0;
    }
}
