/*
 * Shows a recorded route on a Baidu map with a summary under it. initView binds the text views and
 * sets up the map, then gets a CycRecordInfo either by querying the database in the background for
 * the "keyId" extra or by building one from the RecordBean in the "bean" extra. updateView then
 * fills in the finish time, distance, average speed and duration. The route comes from
 * DBCycRecordManager.getAllPoints: drawRoute walks consecutive point pairs and adds a solid
 * segment for each, or a grey dashed line through drawImaginaryLine when a pair is more than 300 m
 * apart. One PolylineOptions and the linePoint buffer are reused for every overlay, and mHandler
 * carries the drawing and the delayed zoom until onDestroy clears it.
 */
package com.zenvolio.app.module.running.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.app.module.running.bean.RecordBean;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.CycRecordInfo;
import com.zenvolio.core.database.handler.DBCycRecordManager;
import com.zenvolio.core.util.BaseUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RunMapActivity extends AppBarActivity {

    private MapView mapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    /**
     * Whether the back button opens the cycling record list before finishing; true unless the
     * intent sets it otherwise.
     */
    private boolean isSkip;
    /**
     * The record's start timestamp, shown as the finish time; taken from the "keyId" extra or from
     * the bean's begin time.
     */
    private long key;
    private TextView finish_time, dist_result, speed_result, time_result;
    private CycRecordInfo record;
    /**
     * Colour of solid segments when drawRoute is called with isLine true.
     */
    private int lineColor = Color.RED;
    private Handler mHandler = new Handler();
    /**
     * Zoom applied one second after the map loads.
     */
    private final float zoomLevel = 15.0F;
    private int lineWidth = 8;

    /**
     * One options object is reconfigured for each overlay. Width and colour are set again before
     * each use because drawImaginaryLine leaves it grey.
     */
    private PolylineOptions ooPolyline = new PolylineOptions()
            .width(lineWidth).color(lineColor);
    /**
     * Scratch list for drawImaginaryLine that holds at most two points between overlays.
     */
    List<LatLng> linePoint = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarVisible(false);
        setContentView(R.layout.activity_runmap);
        // The map stays non-clickable until onMapLoaded turns clicks back on.
        setClickable(false);
        initView();
    }

    private void initBaiduMap() {
        mapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setOverlookingGesturesEnabled(true);
        // The points are read here, on the UI thread, and the same list is handed to both the
        // loaded callback and the drawing runnable.
        final List<LatLng> points = DBCycRecordManager.getInstance().getAllPoints();
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                setClickable(true);
                // The map centres on the first point and zooms to zoomLevel one second later; the
                // zoom runs even when there are no points.
                if (points != null && points.size() > 0) {
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(points.get(0));
                    mBaiduMap.animateMapStatus(u);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
                        mBaiduMap.animateMapStatus(u);
                    }
                }, 1000);
            }
        });
        // 隐藏缩放控件
        View child = null;
        int childCount = mapView.getChildCount();
        // The loop stops at the first ZoomControls child. When there is none, child ends as the
        // last child, or null when there are no children, so the second instanceof check leaves
        // any other view visible.
        for (int i = 0; i < childCount; i++) {
            child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                break;
            }
        }
        if (child instanceof ZoomControls) {
            child.setVisibility(View.GONE);
        }
        // Drawing is posted to the UI thread, so addOverlay, ooPolyline and linePoint are only
        // used there.
        mHandler.post(new RouteRunnable(points));
    }


    private class RouteRunnable implements Runnable {

        private List<LatLng> points;

        public RouteRunnable(List<LatLng> points) {
            this.points = points;
        }

        @Override
        public void run() {
            // Route drawing from here always uses the solid line colour.
            drawRoute(points, true);
        }
    }

    private void drawRoute(List<LatLng> points, boolean isLine) {
        List<LatLng> routePoint = new ArrayList<>();
        if (points != null) {
            // Looping to size() - 1 pairs each point with the next, so fewer than two points draw
            // nothing; a null at either end skips that pair.
            for (int i = 0; i < points.size() - 1; i++) {
                routePoint.clear();
                LatLng point = points.get(i);
                LatLng nexPoint = points.get(i + 1);
                if (point == null || nexPoint == null) continue;
                routePoint.add(point);
                routePoint.add(nexPoint);
                // Despite its name this is the straight-line distance in metres between the two
                // points; a pair at zero distance draws nothing.
                double tempSpeed = DistanceUtil.getDistance(point, nexPoint);
                if (tempSpeed > 0) {
                    // 两点相距过远时画虚线
                    if (tempSpeed > 300) {
                        // Dash point count: the distance is cast to int before dividing, e.g.
                        // 455.7 m gives 455 / 10 * 2 = 90 points.
                        drawImaginaryLine(point, nexPoint, (int) tempSpeed / 10 * 2);
                    } else {
                        if (isLine) {
                            // The colour is reset here because an earlier dashed gap leaves the
                            // shared options grey; isLine false draws grey instead.
                            ooPolyline.width(lineWidth).color(lineColor);
                        } else {
                            ooPolyline.width(lineWidth).color(getResources().getColor(com.zenvolio.core.R.color.bg_info_grey));
                        }
                        // routePoint holds only the current pair.
                        ooPolyline.points(routePoint);
                        mBaiduMap.addOverlay(ooPolyline);
                    }
                }
            }
        }
    }

    private void drawImaginaryLine(LatLng start, LatLng end, int total) {
        // Clears any odd point left over from the previous gap.
        linePoint.clear();
        double x_l = end.longitude - start.longitude,
                y_l = end.latitude - start.latitude;
        ooPolyline.width(lineWidth).color(getResources().getColor(com.zenvolio.core.R.color.bg_info_grey));
        // Points are placed at i/total along a straight longitude/latitude line, so the end point
        // itself is never added. Consecutive points form pairs and only even-numbered pairs become
        // overlays, which makes the dashes; e.g. total 90 gives 45 pairs, 23 of them drawn.
        for (int i = 0, index = 0; i < total; i++) {
            // The fraction is computed in float precision before it scales the double offsets.
            double mLon = start.longitude + (float) i / (float) total * x_l;
            double mLat = start.latitude + (float) i / (float) total * y_l;
            linePoint.add(new LatLng(mLat, mLon));
            if (linePoint.size() == 2) {
                if (index % 2 == 0) {
                    ooPolyline.points(linePoint);
                    mBaiduMap.addOverlay(ooPolyline);
                }
                linePoint.clear();
                index++;
            }
        }
    }

    private String fromtTime(long time) {
        // A new formatter is built on each call, with a two-digit year in the default locale and
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd, HH:mm");
        Date d1 = new Date();
        d1.setTime(time);
        return format.format(d1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending route and zoom runnables are removed before the map view is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
        super.onDestroy();
    }

    public void updateView() {
        // key is formatted as a millisecond timestamp.
        finish_time.setText(fromtTime(key));
        if (record != null) {
            // Distance is divided by 1000 for kilometres; average speed is shown unscaled with a
            // per-hour label.
            dist_result.setText(BaseUtils.getNewDouble(record.getTDist() / 1000.0F));
            speed_result.setText(BaseUtils.getNewDouble(record.getAveSpeed()) + "公里/时");
            time_result.setText(String.valueOf(BaseUtils.getRunTimeFormat(record.getTTime())));
        }
    }


    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        finish_time = (TextView) findViewById(R.id.finish_time);
        dist_result = (TextView) findViewById(R.id.dist_result);
        speed_result = (TextView) findViewById(R.id.speed_result);
        time_result = (TextView) findViewById(R.id.time_result);
        // The map is set up and the route queued before the record is loaded.
        initBaiduMap();
        isSkip = getIntent().getBooleanExtra("isSkip", true);
        key = getIntent().getLongExtra("keyId", -1);
        // A positive key means a stored record: it is loaded off the UI thread, and onPostExecute
        // assigns record and calls updateView back on the UI thread.
        if (key > 0) {
            BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, CycRecordInfo>() {
                @Override
                protected CycRecordInfo doInBackground(Object... objects) {
                    return DBCycRecordManager.getInstance().queryRecord(key);
                }

                @Override
                protected void onPostExecute(CycRecordInfo recordInfo) {
                    super.onPostExecute(recordInfo);
                    record = recordInfo;
                    updateView();
                }
            });
        } else {
            // Otherwise the record is built in memory from the "bean" extra, keyed by its begin
            // time, and shown at once.
            RecordBean bean = (RecordBean) getIntent().getSerializableExtra("bean");
            key = bean.getBegTime();
            record = new CycRecordInfo(key, String.valueOf(BaseApplication.getLoginUserId()), BaseApplication.getCurrentUserRole(bindIid).getId(), (float) bean.getDistance(), (float) bean.getMaxSpeed(), (float) bean.getAverSpeed(), bean.getDur(), bean.getEndTime(), false, bean.getMinTimeOneKm());
            updateView();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                // With isSkip true, back opens the record list first; in both cases this screen
                // finishes.
                if (isSkip) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(this, AllCyclingRecordActivity.class);
                    startActivity(mIntent);
                }
                finish();
                break;
            default:
                break;
        }
    }

}
