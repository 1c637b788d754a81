/*
 * Shows a recorded track on a Baidu map: the summary figures come from the TrackRecordBean passed
 * as the "obj" extra, and the path is fetched from the Baidu tracing service for that record's
 * time window. initView fills the text views, builds the track listener and then calls
 * queryHistoryTrack, either at once or after two seconds. The listener appends each page of points
 * to trackPoints and re-issues the query until every page is read, then hands the whole list to
 * MapUtil to draw. pageIndex, historyTrackRequest and trackPoints are shared across these calls,
 * and the map lifecycle is forwarded to the MapUtil singleton.
 */
package com.zenvolio.app.module.running.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TransportMode;
import com.zenvolio.app.module.running.bean.TrackRecordBean;
import com.zenvolio.app.module.running.utils.CommonUtil;
import com.zenvolio.app.module.running.utils.MapUtil;
import com.zenvolio.app.module.running.utils.TimeUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史轨迹查询
 */
public class MapPathActivity extends AppBarActivity {

    /**
     * MapUtil singleton holding the map wrapper and the trace client; it is set in onCreate before
     * initView, which depends on it.
     */
    private MapUtil mapUtil;
    private MapView mapView = null;    // 地图View
    private BaiduMap mBaiduMap = null; // 地图实例
    private UiSettings mUiSettings;// 实例 UI 设置类
    /**
     * 1-based page number of the history query; the listener advances it while pages remain, and
     * it is never reset.
     */
    private int pageIndex = 1;
    private TrackRecordBean bean;

    private TextView mapRunStartTimeTv, mapRunDistanceTv, mapRunSpeedTv, mapRunTimeTv, mapRunCalorieTv;

    /**
     * Runs the delayed first query used when the record has no positive id.
     */
    private Handler mHandler = new Handler();

    // 历史轨迹请求
    private HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest();

    // 轨迹点集合
    private List<LatLng> trackPoints = new ArrayList<>();

    // 轨迹监听器(用于接收历史轨迹回调)
    private OnTrackListener mTrackListener = null;

    /**
     * 排序方式
     */
    private SortType sortType = SortType.asc;

    /**
     * 开始时间, 结束时间
     */
    private long startTime = 0;
    /**
     * Both values are in seconds, derived from the bean's millisecond times in initView, and stay
     * 0 when no bean is passed.
     */
    private long endTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarVisible(false);
        setContentView(R.layout.activity_mappath);
        mapUtil = MapUtil.getInstance();
        initView();
    }

    private void initView() {
        findViewById(R.id.cancel).setOnClickListener(this);
        mapRunStartTimeTv = (TextView) findViewById(R.id.mapRunStartTimeTv);
        mapRunDistanceTv = (TextView) findViewById(R.id.mapRunDistanceTv);
        mapRunSpeedTv = (TextView) findViewById(R.id.mapRunSpeedTv);
        mapRunTimeTv = (TextView) findViewById(R.id.mapRunTimeTv);
        mapRunCalorieTv = (TextView) findViewById(R.id.mapRunCalorieTv);

        // The map is set up first because initBaiduMap also calls MapUtil.setEntityConfig before
        // any track request is built.
        initBaiduMap();
        bean = (TrackRecordBean) getIntent().getSerializableExtra("obj");
        // Without the "obj" extra nothing is filled in and no query is made.
        if (bean != null) {
            // Bean times are in milliseconds and are divided by 1000 because the request takes
            // seconds.
            startTime = bean.getStartTime() / 1000;//开始时间，必须
            endTime = bean.getEndTime() / 1000;  //结束时间,必须
            // timespan is multiplied by 1000 so getRunTimeFormat receives milliseconds, so
            // timespan is read as seconds.
            mapRunTimeTv.setText(BaseUtils.getRunTimeFormat(bean.getTimespan() * 1000L));
            mapRunDistanceTv.setText(BaseUtils.getMainDouble(bean.getDistance() / 1000.0));
            // Distance over timespan times 3.6 turns metres per second into km/h, e.g. 3000 m over
            // 1000 s gives 3 × 3.6 = 10.8.
            mapRunSpeedTv.setText(BaseUtils.getMainDouble((bean.getDistance() / bean.getTimespan()) * 3.6) + " 公里/小时");
            mapRunCalorieTv.setText(String.valueOf(BaseUtils.getCal(bean.getDistance() / 1000.0)));
            mapRunStartTimeTv.setText(TimeUtils.format_Time(bean.getStartTime()));
            // The listener must exist before the first query because queryHistoryTrack passes
            // mTrackListener to the client.
            initListener();
            showProgress();
            // A record with a positive id is queried at once; otherwise the first query waits 2000
            // ms on mHandler.
            if (bean.getId() > 0) {
                queryHistoryTrack();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryHistoryTrack();
                    }
                }, 2000);
            }
        }
    }

    /**
     * 查询历史轨迹
     */
    private void queryHistoryTrack() {

        // initRequest prepares the shared request before its fields are set, and the same request
        // object is reused for every page.
        mapUtil.initRequest(historyTrackRequest);
        // entity标识
        historyTrackRequest.setEntityName(mapUtil.entityName);
        historyTrackRequest.setStartTime(startTime);
        historyTrackRequest.setEndTime(endTime);
        // Reads the pageIndex field, so a follow-up query picks up the page the listener has just
        // advanced to.
        historyTrackRequest.setPageIndex(pageIndex);

        ProcessOption processOption = new ProcessOption();
        /**
         * 距离阈值
         */
        processOption.setRadiusThreshold(50);
        /**
         * 交通方式: 步行; 去噪
         */
        processOption.setTransportMode(TransportMode.walking);
        processOption.setNeedDenoise(true);
        /**
         * 抽稀
         */
        processOption.setNeedVacuate(true);
        /**
         * 不绑路
         */
        processOption.setNeedMapMatch(false);
        historyTrackRequest.setProcessOption(processOption);
        // The page size of 5000 must match the 5000 in the listener's paging test, or pages would
        // be skipped or fetched twice.
        historyTrackRequest.setPageSize(5000);
        // The response arrives asynchronously in mTrackListener.onHistoryTrackCallback.
        mapUtil.mClient.queryHistoryTrack(historyTrackRequest, mTrackListener);
    }

    /**
     * 初始化OnTrackListener
     */
    private void initListener() {
        mTrackListener = new OnTrackListener() {

            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                if (trackPoints == null) {
                    return;
                }
                dismissProgress();
                int total = response.getTotal();
                // A non-zero status is a service error, and its message is shown; a total of 0
                // means the time window held no points.
                if (0 != response.getStatus()) {
                    BaseUtils.showToast(MapPathActivity.this, response.getMessage());
                } else if (0 == total) {
                    BaseUtils.showToast(MapPathActivity.this, "未查询到轨迹");
                } else {
                    List<TrackPoint> points = response.getTrackPoints();
                    if (points != null) {
                        for (TrackPoint trackPoint : points) {
                            // Points at zero latitude and longitude are dropped; the rest are
                            // converted from trace to map coordinates and added to the list
                            // collected across pages.
                            if (!CommonUtil.isZeroPoint(trackPoint.getLocation().getLatitude(),
                                    trackPoint.getLocation().getLongitude())) {
                                trackPoints.add(MapUtil.convertTrace2Map(trackPoint.getLocation()));// 经纬度
                            }
                        }
                    }
                }
                // 未取完则继续查询下一页
                if (total > pageIndex * 5000) {
                    // Example with total 12000: after page 1, 12000 > 5000 requests page 2; after
                    // page 2, 12000 > 10000 requests page 3; after page 3, 12000 > 15000 fails and
                    // the points are drawn. This test also runs after error or empty responses,
                    // using the total they report.
                    historyTrackRequest.setPageIndex(++pageIndex);
                    queryHistoryTrack();
                } else {
                    // Drawing happens once, with the points from every page, ordered by sortType
                    // (ascending).
                    mapUtil.drawHistoryTrack(trackPoints, sortType);
                }
            }

            @Override
            public void onDistanceCallback(DistanceResponse response) {
                // Distance and latest-point results are not used on this screen and are passed on
                // to the base listener.
                super.onDistanceCallback(response);
            }

            @Override
            public void onLatestPointCallback(LatestPointResponse response) {
                super.onLatestPointCallback(response);
            }
        };
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                // The cancel button closes the screen.
                finish();
                break;
            default:
                break;
        }
    }

    private void initBaiduMap() {
        mapView = (MapView) findViewById(R.id.mapView);
        // init binds MapUtil to this MapView before the entity configuration is applied and before
        // the map's UI settings are changed.
        mapUtil.init(mapView);
        mapUtil.setEntityConfig();
        mBaiduMap = mapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setOverlookingGesturesEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle events go to MapUtil rather than straight to mapView.
        mapUtil.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapUtil.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (trackPoints != null) {
            trackPoints.clear();
        }
        // trackPoints is set to null here, so a history callback arriving after destroy is
        // ignored.
        trackPoints = null;
        // Teardown is handed to MapUtil after the point list has been released.
        mapUtil.clear();
    }


}
