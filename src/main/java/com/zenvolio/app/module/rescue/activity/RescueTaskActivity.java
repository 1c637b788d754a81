/*
 * Shows one rescue task on a Baidu map and, while the task is in an active state, reports the
 * user's position to the server every ten seconds. onCreate reads a rescue id or club id, sets up
 * the map, binds LocationService and calls loadData. The detail response sets role and status in
 * setRole, then initView builds the tab pager. Each fix from the service's GpsUtils reaches
 * locationCurrent, which stores mLatLng and redraws either the user's own dot and circle or a
 * distance marker. The handler loop calls requestRescue, whose response fills the chat contacts
 * and redraws one marker per person. role, status, rescueDetail, mLatLng and accidentLng are
 * shared by all of these callbacks, and map drawing and reports are skipped until the detail load
 * has set isSucceed and role.
 */
package com.zenvolio.app.module.rescue.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.service.LocationService;
import com.zenvolio.app.module.map.utils.GpsUtils;
import com.zenvolio.app.module.map.utils.PositionUtil;
import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.app.module.rescue.bean.RescuePeopleBean;
import com.zenvolio.app.module.rescue.bean.response.RescueDetailResponse;
import com.zenvolio.app.module.rescue.fragment.RescueDetailFragment;
import com.zenvolio.app.module.rescue.fragment.RescueProgressFragment;
import com.zenvolio.app.network.restful.api.request.rescue.RescueReportResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.DBCycRecordManager;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务详情
 */
public class RescueTaskActivity extends AppBarActivity implements GpsUtils.LocationListenner {
    /**
     * Role codes assigned by setRole. role stays 0 until the detail response arrives, and
     * requestRescue and setOverlayMaker treat 0 as no role yet.
     */
    public static int ROLE_RESCUED = 1;//被救者
    public static int ROLE_CENTER = 2;//管理员
    public static int ROLE_RESCUER = 3;//救援者
    /**
     * Point that distance labels measure to. setOverlayMaker sets it from rescueDetail's lnglat
     * before any map conversion, and falls back to mLatLng when nothing else has set it.
     */
    private LatLng accidentLng;
    private ImageView ivHiddenOrShow;
    private View contentRl;
    /**
     * Collapsed-state views that onClick shows and hides against contentRl.
     */
    private View rlBottom, llOne, llTwo, ivShow;
    private RescueDetail rescueDetail;

    private View tvDetailInfoMention, ivChat;//事故详情提示、聊天按钮
    private long rescueId;
    private long clubId;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyAdapter adapter;
    private MyAdapter2 adapter2;
    private BaiduMap mBaiduMap;
    private MapView mapView;
    private UiSettings mUiSettings;
    private BitmapDescriptor markerIcon;
    /**
     * Accident-site marker drawn by setRole. setOverlayMaker removes it on the first report
     * response and draws the type-3 marker in its place.
     */
    private Marker marker;
    /**
     * Markers for the people returned by the last report response; setOverlayMaker removes them
     * from the map before drawing the new set.
     */
    private List<Marker> markers;
    /**
     * Page cache shared by both adapters. It is sized by titles (two slots) even when MyAdapter2
     * uses only slot 0.
     */
    public SuperFragment[] baseFragments;
    private int role;
    private Overlay mOverlay; //圆形范围线
    /**
     * Single builder reused for every fix of the rescued person, with accuracy fixed at 0.
     */
    private MyLocationData.Builder builder = new MyLocationData.Builder().accuracy(0);
    private MyLocationData locData;
    /**
     * Range circle of the rescued person: red 2-pixel stroke, translucent red fill, radius 500.
     * addCircleOverlay moves its center to each new fix.
     */
    private CircleOptions ooCircle = new CircleOptions().stroke(new Stroke(2, 0xFFFF0000)).fillColor(0x11FF0000)
            .radius(500);
    /**
     * Latest fix after PositionUtil.bd09_To_Gcj02. It is null until the first fix, and
     * requestRescue sends nothing while it is null.
     */
    private LatLng mLatLng = null;
    /**
     * Shared converter. Each use sets coord and from again before calling convert.
     */
    private CoordinateConverter converter = new CoordinateConverter();
    /**
     * Own-position marker for non-rescued roles; locationCurrent replaces it on every fix so only
     * one is shown.
     */
    private Marker localMarker;
    /**
     * Makes only the first fix of the rescued person recenter the map; later fixes just move the
     * dot and the circle.
     */
    private boolean isFirstLoc = true;
    private GpsUtils mGpsUtils;

    /**
     * Becomes true only after a successful detail load, and gates every map update in
     * locationCurrent.
     */
    private boolean isSucceed = false;
    /**
     * titles gives the two pages of MyAdapter (progress, accident detail); titles2 gives the
     * single page of MyAdapter2.
     */
    public String[] titles = {"救援详情", "事故详情",}, titles2 = {"事故详情"};
    private TextView popTitle;
    private ImageView popIcon;
    /**
     * One inflated popup view reused for every marker icon. Each icon is a bitmap snapshot of this
     * view taken when createMarkerIcon runs.
     */
    private View fromView;
    /**
     * Server status of the task, copied in setRole. requestRescue and locationCurrent decide from
     * it whether to report and draw.
     */
    private int status = 0;
    private LocationService mService;

    /**
     * Lets other code change the status, so the report loop and the distance marker follow the new
     * value on their next run.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns an empty string until the service has connected and supplied mGpsUtils.
     */
    public String getCurrentAddress() {
        return mGpsUtils != null ? mGpsUtils.getAddress() : "";
    }

    /**
     * Converted latest fix; null before the first location arrives.
     */
    public LatLng getmLatLng() {
        return mLatLng;
    }

    /**
     * Opens a known task. club_id is absent, so onCreate reads it as 0.
     */
    public static Intent newIntent(Context context, long rescueId) {
        Intent it = new Intent(context, RescueTaskActivity.class);
        it.putExtra("rescue_id", rescueId);
        return it;
    }

    /**
     * Opens from a club with no task id. rescue_id reads as 0, and loadData replaces it with the
     * id the server returns.
     */
    public static Intent newIntentWithClubId(Context context, long clubId) {
        Intent it = new Intent(context, RescueTaskActivity.class);
        it.putExtra("club_id", clubId);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_task);
        setAppBarTitle("任务详情");
        // Both extras default to 0 when missing; loadData sends both and leaves it to the server
        // to pick the task.
        rescueId = getIntent().getLongExtra("rescue_id", 0);
        clubId = getIntent().getLongExtra("club_id", 0);
        // The map and the popup view must exist before loadData, because its response draws
        // markers through them.
        initMap();
        loadData();
    }


    private void initMap() {
        // Inflated with no parent and never attached. It serves only as the source for marker
        // bitmaps.
        fromView = getLayoutInflater().inflate(R.layout.layout_marker_pop, null);
        popTitle = (TextView) fromView.findViewById(R.id.popTitle);
        popTitle.setText("距离：322m");
        popIcon = (ImageView) fromView.findViewById(R.id.popIcon);
        fromView.findViewById(R.id.popIcon);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_direction);
        // NORMAL mode with direction shown, so the user's dot uses the arrow icon and does not
        // move the camera.
        mBaiduMap.setMyLocationConfigeration(
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
        mUiSettings = mBaiduMap.getUiSettings();
        mBaiduMap.setMyLocationEnabled(true);
        //关闭俯仰手势
        mUiSettings.setOverlookingGesturesEnabled(false);
        //开启旋转手势
        mUiSettings.setRotateGesturesEnabled(true);
        // 开启指南针图层
        mUiSettings.setCompassEnabled(true);
        // Starts at zoom level 17. Later updates recenter the map but keep the zoom.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17);
        mBaiduMap.animateMapStatus(u);
        // Binding connects asynchronously. Only onServiceConnected registers this activity for
        // fixes and starts the report loop.
        bindLoactionService();
    }

    /**
     * Must run before addOverlayMaker: it sets the label, then snapshots fromView into markerIcon,
     * which the next marker uses.
     */
    private void createMarkerIcon(String content) {
        popTitle.setText(content);
        markerIcon = BitmapDescriptorFactory.fromView(fromView);
    }

    /**
     * BIND_AUTO_CREATE creates the service when it is not already running.
     */
    private void bindLoactionService() {
        Intent intent = new Intent(this, LocationService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE
                | Context.BIND_DEBUG_UNBIND);
    }

    private void unbindLoactionService() {
        unbindService(mConnection);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from the service's GpsUtils so fixes no longer call into this destroyed
        // activity.
        if (mGpsUtils != null) {
            mGpsUtils.setCurrentListenner(null);
        }
        // Stops the loop in two ways: removeMessages drops the pending tick, and isExit stops a
        // tick that is already running from scheduling another.
        isExit = true;
        handler.removeMessages(1);
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();

        // The map view is destroyed 100 ms after its overlays are cleared and location display is
        // turned off.
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapView.onDestroy();
            }
        }, 100);
        unbindLoactionService();
    }

    /**
     * mLatLng is assigned on the calling thread; all map and view work is posted with
     * runOnUiThread.
     */
    @Override
    public void locationCurrent(final LatLng currentLl) {
        mLatLng = PositionUtil.bd09_To_Gcj02(currentLl.latitude, currentLl.longitude);
        // Rescued person: draws the own-location dot from the raw fix, recenters the map only on
        // the first fix, and redraws the 500 m circle around the fix.
        if (isSucceed && role == ROLE_RESCUED) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    locData = builder
                            .direction(0f)
                            .latitude(currentLl.latitude)
                            .longitude(
                                    currentLl.longitude)
                            .build();
                    mBaiduMap.setMyLocationData(locData);
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLl);
                        mBaiduMap.animateMapStatus(u);
                    }
                    addCircleOverlay(currentLl);

                }
            });
        } else if (isSucceed && status >= 4 && status < 8 && rescueDetail != null) {
            // The marker view and map changes run on the UI thread, as above.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Distance from the converted fix to accidentLng. A negative result is clamped
                    // to 0 before BaseUtils.getDistance formats it into the label.
                    double dis = DistanceUtil.getDistance(mLatLng, accidentLng);
                    if (dis < 0) {
                        dis = 0;
                    }
                    // A leader gets the lead icon and the 领队距离 prefix; everyone else gets the
                    // rescuer icon.
                    if (rescueDetail.isLeader()) {
                        createMarkerIcon("领队距离：" + BaseUtils.getDistance(dis) + "km");
                        popIcon.setBackgroundResource(R.drawable.rescue_icon_site_lead);
                    } else {
                        createMarkerIcon("距离：" + BaseUtils.getDistance(dis) + "km");
                        popIcon.setBackgroundResource(R.drawable.rescue_icon_site_rescue);
                    }

                    // Removes the previous own-position marker so that each fix leaves exactly one
                    // on the map.
                    if (localMarker != null) {
                        localMarker.remove();
                        localMarker = null;
                    }
                    // Placed at the raw fix, not at the converted mLatLng.
                    localMarker = addOverlayMaker(currentLl);
                }
            });

        }
    }

    //定时上报位置
    private boolean isExit;
    /**
     * Report loop on message 1. Each tick calls requestRescue and schedules the next tick 10 s
     * later. With a connection at t=0, ticks run at 10 s, 20 s, 30 s and so on until isExit is
     * set; requestRescue decides on each tick whether anything is sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isExit) {
                requestRescue();
                sendEmptyMessageDelayed(1, 10000);
            }
        }
    };
    /**
     * On connect, takes GpsUtils from the service, registers for fixes and posts the first report
     * tick 10 s later.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = ((LocationService.LoactionBinder) service).getService();
            mGpsUtils = mService.getmGpsUtils();
            mGpsUtils.setCurrentListenner(RescueTaskActivity.this);
            handler.sendEmptyMessageDelayed(1, 10000);
        }

        // Clears only mService. mGpsUtils and the loop keep their references.
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    /**
     * Sends only when the role's status rule passes and rescueId, mGpsUtils, mLatLng and role are
     * all set. A rescued person reports at any status except 2 and 8; other roles report only at 4
     * to 7. Role 1 at status 3 reports; role 3 at status 3 does not; role 1 at status 8 does not.
     */
    private void requestRescue() {
        if (!(role == ROLE_RESCUED ? status != 2 && status != 8 : status >= 4 && status < 8) || rescueId == 0
                || mGpsUtils == null || mLatLng == null || role == 0) {
            return;
        }
        ApiParam param = new ApiParam();
        // The rescued person and team members report to different endpoints with the same
        // parameters.
        if (role == ROLE_RESCUED)
            param.setUrl(Url.RESCUE_SAVED_POS_REPORT);
        else
            param.setUrl(Url.RESCUE_MEMBER_POS_REPORT);
        param.putParam("iid", bindIid);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("id", rescueId);
        param.putParam("loc", mGpsUtils.getAddress());
        // Sent as "longitude,latitude", the same order in which lnglat strings are parsed
        // elsewhere here: field 0 is longitude, field 1 is latitude.
        param.putParam("lnglat", mLatLng.longitude + "," + mLatLng.latitude);

        param.setResponseClazz(RescueReportResponse.class);
        ApiRequest<RescueReportResponse> apiRequest = new ApiRequest<>(param,
                new MyResponseListener<RescueReportResponse>(this) {
                    @Override
                    public void onResponse(RescueReportResponse response) {
                        super.onResponse(response);
                        // The loop fills the contact for the person of type 1 (leader) and of
                        // type 3 (rescued), whichever order they come in. The
                        // chat button needs the leader for the rescued person, and the rescued
                        // contact for a leader.
                        if (response.isSuccess() && response.getData() != null && response.getData().size() > 0) {
                            for (int i = 0; i < response.getData().size(); i++) {
                                RescuePeopleBean rescuePeopleBean = response.getData().get(i);
                                if (rescuePeopleBean.getType() == 1) {
                                    rescueLeaderContact = new Contact();
                                    rescueLeaderContact.setUserId(rescuePeopleBean.getUid());
                                    rescueLeaderContact.setId(rescuePeopleBean.getRid());
                                    rescueLeaderContact.setNickename(rescuePeopleBean.getNickname());
                                    rescueLeaderContact.setImgPath(rescuePeopleBean.getImgPath());
                                    rescueLeaderContact.setLabel(rescuePeopleBean.getLabel());
                                    continue;
                                }
                                if (rescuePeopleBean.getType() == 3) {
                                    rescuedContact = new Contact();
                                    rescuedContact.setUserId(rescuePeopleBean.getUid());
                                    rescuedContact.setId(rescuePeopleBean.getRid());
                                    rescuedContact.setNickename(rescuePeopleBean.getNickname());
                                    rescuedContact.setImgPath(rescuePeopleBean.getImgPath());
                                    rescuedContact.setLabel(rescuePeopleBean.getLabel());
                                    continue;
                                }
                            }
                            // Markers are redrawn only for a successful, non-empty list. A failed
                            // or empty response leaves the previous markers in place.
                            setOverlayMaker(response.getData());
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }
        );
        executeRequest(apiRequest, false);
    }

    /**
     * Filled by report responses and null until the first one that lists the person. onClick shows
     * a toast while the needed one is null.
     */
    private Contact rescueLeaderContact, rescuedContact;

    /**
     * Removes the setRole accident marker and the previous person markers, works out accidentLng,
     * then draws one marker for each person whose lnglat has at least two fields. Type 3 gets the
     * accident icon and recenters the map; every other type gets a distance label.
     */
    private void setOverlayMaker(List<RescuePeopleBean> data) {
        if (markers == null) {
            markers = new ArrayList<>();
        }
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        clearRescueMaker();
        // The rescued person and an unset role get no accident point here, so the fallback below
        // applies to them.
        if (role == 0 || role == ROLE_RESCUED) {//1为被救者自己

        } else {//救援人员
            for (RescuePeopleBean bean : data) {
                if (bean.getType() == 3) {//3代表被救人员
                    // The point comes from rescueDetail, not from the bean, and only when some
                    // entry has type 3. For example "116.40,39.90" becomes LatLng(39.90, 116.40).
                    String[] datas = rescueDetail.getLnglat().split(",");
                    if (datas != null && datas.length > 1) {
                        LatLng tempLL = new LatLng(DBCycRecordManager.getStringToDouble(datas[1]),
                                DBCycRecordManager.getStringToDouble(datas[0]));
                        accidentLng = tempLL;
                    }
                }
            }
        }

        // Fills the value only when nothing has set it, including earlier calls, so the first
        // value set here persists.
        if (accidentLng == null)
            accidentLng = mLatLng;

        for (RescuePeopleBean bean : data) {
            // Each person's lnglat is parsed in the same longitude,latitude order; an entry with
            // fewer than two fields is skipped.
            String[] datas = bean.getLnglat().split(",");
            if (datas != null && datas.length > 1) {
                LatLng tempLL = new LatLng(DBCycRecordManager.getStringToDouble(datas[1]),
                        DBCycRecordManager.getStringToDouble(datas[0]));
                // Converts from COMMON coordinates into Baidu map coordinates for display only.
                converter = converter.coord(tempLL);
                converter.from(CoordinateConverter.CoordType.COMMON);
                LatLng ll = converter.convert();
                Marker marker;
                LogUtils.e(TAG, bean.getNickname() + ":" + ll.latitude + "," + ll.longitude);
                // The rescued person's marker is drawn through createLocationMarker, which also
                // recenters the map on every report.
                if (bean.getType() == 3) {//3代表被救人员
                    marker = createLocationMarker(ll);
                } else {
                    // Distance uses the unconverted point (tempLL), so both ends are in the same
                    // system as accidentLng.
                    double dis = DistanceUtil.getDistance(tempLL, accidentLng);
                    if (dis < 0) {
                        dis = 0;
                    }
                    // Type 1 is labelled as the leader; every other type except 3 gets the plain
                    // distance label.
                    if (bean.getType() == 1) {
                        createMarkerIcon("领队距离：" + BaseUtils.getDistance(dis) + "km");
                        popIcon.setBackgroundResource(R.drawable.rescue_icon_site_lead);
                    } else {
                        createMarkerIcon("距离：" + BaseUtils.getDistance(dis) + "km");
                        popIcon.setBackgroundResource(R.drawable.rescue_icon_site_rescue);
                    }
                    marker = addOverlayMaker(ll);
                }
                // Null only when the point was null, so the list holds only drawn markers.
                if (marker != null) {
                    markers.add(marker);
                }
            }
        }
    }

    /**
     * Removes each stored marker from the map and skips null entries.
     */
    private void clearRescueMaker() {
        if (markers != null && markers.size() > 0) {
            for (Marker marker : markers) {
                if (marker != null) {
                    marker.remove();
                }
            }
        }
    }

    /**
     * Uses whatever markerIcon the last createMarkerIcon call built. Returns null without drawing
     * when ll is null.
     */
    private Marker addOverlayMaker(LatLng ll) {
        if (ll == null) {
            return null;
        }
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions oo = new MarkerOptions().position(ll).icon(markerIcon).zIndex(5);
        //在地图上添加Marker，并显示
        return (Marker) mBaiduMap.addOverlay(oo);
    }

    /**
     * Keeps a single circle: the old overlay is removed, then the shared options are recentered
     * and added again.
     */
    private void addCircleOverlay(LatLng ll) {
        if (mOverlay != null)
            mOverlay.remove();
        ooCircle.center(ll);
        mOverlay = mBaiduMap.addOverlay(ooCircle);
    }

    /**
     * The sender becomes ROLE_RESCUED, the center becomes ROLE_CENTER, anyone else becomes
     * ROLE_RESCUER. The flag check then promotes any non-rescued user to ROLE_CENTER, so a sender
     * who also has the flag stays rescued. Status 1 sets the 救援详情 title, and for a center role it
     * also shows the cancel action.
     */
    private void setRole(RescueDetail rescueDetail) {
        long rid = AppApplication.getCurrentUserRole(getBindIid()).getId();
        if (rescueDetail.getSenderRid() == rid) {//被救者
            role = ROLE_RESCUED;
        } else if (rescueDetail.getCenterRid() == rid) {//管理者
            role = ROLE_CENTER;
        } else {
            role = ROLE_RESCUER;//救援者
        }
        status = rescueDetail.getStatus();
        // Bit test done by BaseUtils.getFlagDigitPosition on the current role's flag at position
        // 10.
        if (role != ROLE_RESCUED && BaseUtils.getFlagDigitPosition(AppApplication.getCurrentUserRole(bindIid).getFlag()
                , 10)) {//为队长
            role = ROLE_CENTER;
        }

        // The cancel action is handled in onAppBarRightClick, which acts only for ROLE_CENTER.
        if (rescueDetail.getStatus() == 1 && role == ROLE_CENTER)
            setAppBarRightText("取消");

        if (rescueDetail.getStatus() == 1) {
            setAppBarTitle("救援详情");
        } else {
            setAppBarTitle("任务详情");
        }

        // Only non-rescued roles see the accident site, converted from COMMON coordinates and
        // stored in marker.
        if (role != ROLE_RESCUED) {
            String[] datas = rescueDetail.getLnglat().split(",");
            if (datas != null && datas.length > 1) {
                converter = converter.coord(new LatLng(DBCycRecordManager.getStringToDouble(datas[1]),
                        DBCycRecordManager.getStringToDouble(datas[0])));
                converter.from(CoordinateConverter.CoordType.COMMON);
                LatLng ll = converter.convert();
                marker = createLocationMarker(ll);
            }
        }
    }

    /**
     * Always sets the accident icon. Only a non-null point gets the 事故地点 label, a marker and a map
     * recenter; otherwise it returns null.
     */
    private Marker createLocationMarker(LatLng ll) {
        Marker marker = null;
        popIcon.setBackgroundResource(R.drawable.rescue_icon_site_accident);
        if (ll != null) {
            createMarkerIcon("事故地点");
            marker = addOverlayMaker(ll);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
        }
        return marker;
    }

    /**
     * Sends both the task id and the club id, and either may be 0. On success it stores the
     * detail, adopts the server's id as rescueId, then runs setRole before initView, which reads
     * role. On failure only the base handler runs, and the screen keeps the bare map without tabs.
     */
    private void loadData() {
        ApiParam param = new ApiParam(Url.RESCUE_GET, RescueDetailResponse.class);
        param.putParam("iid", getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(getBindIid()).getId());
        param.putParam("id", rescueId);
        param.putParam("clubId", clubId);//社团进来，没有救援单id，需要带上社团id
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<RescueDetailResponse>(this) {
            @Override
            public void onResponse(RescueDetailResponse rescueDetailResponse) {
                super.onResponse(rescueDetailResponse);
                if (rescueDetailResponse.isSuccess() && rescueDetailResponse.getData() != null) {
                    isSucceed = true;
                    rescueDetail = rescueDetailResponse.getData();
                    rescueId = rescueDetail.getId();
                    setRole(rescueDetail);
                    initView();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

            }
        }
        );
        executeRequest(request);
    }

    /**
     * Chat: the rescued person opens the leader contact; a leader opens the rescued contact.
     * initView attaches this listener to ivChat only for those two cases.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivChat://聊天
                Intent it = new Intent(this, ChatActivity.class);
                it.putExtra("from", 1);
                if (role == ROLE_RESCUED) {
                    if (rescueLeaderContact == null) {
                        BaseUtils.showToast(this, "信息获取失败");
                        return;
                    }
                    it.putExtra("contact", rescueLeaderContact);
                } else {
                    if (rescueDetail.isLeader()) {
                        if (rescuedContact == null) {
                            BaseUtils.showToast(this, "信息获取失败");
                            return;
                        }
                        it.putExtra("contact", rescuedContact);
                    }
                }
                it.putExtra("type", 1);
                startActivity(it);
                break;
            // Expands the detail panel. The bar that is hidden follows the same three-way test
            // initView uses to choose between one tab and two: llOne goes with the one-tab layout,
            // llTwo with the two-tab layout.
            case R.id.ivShow://显示
                contentRl.setVisibility(View.VISIBLE);
                rlBottom.setVisibility(View.GONE);
                if (role == ROLE_RESCUED || (role == ROLE_CENTER && (rescueDetail.getStatus() == 1 || rescueDetail
                        .getStatus() == 2))
                        || (role == ROLE_RESCUER && rescueDetail.getStatus() == 3)) {
                    llOne.setVisibility(View.GONE);
                } else {
                    llTwo.setVisibility(View.GONE);
                }
                break;
            // Collapses the panel and shows the bar matching the current layout, using the same
            // test as above.
            case R.id.ivHiddenOrShow://隐藏
                contentRl.setVisibility(View.GONE);
                rlBottom.setVisibility(View.VISIBLE);
                if (role == ROLE_RESCUED || (role == ROLE_CENTER && (rescueDetail.getStatus() == 1 || rescueDetail
                        .getStatus() == 2))
                        || (role == ROLE_RESCUER && rescueDetail.getStatus() == 3)) {
                    llOne.setVisibility(View.VISIBLE);
                } else {
                    llTwo.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Chat appears only at status 4 to 7, and only for the rescued person or a leader. One test
     * picks the layout: the rescued person, a center role at status 1 or 2, or a rescuer at status
     * 3 get MyAdapter2 plus the mention text; everyone else gets MyAdapter. A center at status 2
     * gets one tab; a center at status 4 gets two.
     */
    private void initView() {
        tvDetailInfoMention = findViewById(R.id.tvDetailInfoMention);
        ivChat = findViewById(R.id.ivChat);
        if (rescueDetail.getStatus() >= 4 && rescueDetail.getStatus() <= 7) {
            if (role == ROLE_RESCUED || rescueDetail.isLeader()) {
                ivChat.setVisibility(View.VISIBLE);
                ivChat.setOnClickListener(this);
            }
        }

        contentRl = rootView.findViewById(R.id.contentRl);
        ivHiddenOrShow = (ImageView) rootView.findViewById(R.id.ivHiddenOrShow);
        ivHiddenOrShow.setOnClickListener(this);
        rlBottom = rootView.findViewById(R.id.rlBottom);
        llOne = rootView.findViewById(R.id.llOne);
        llTwo = rootView.findViewById(R.id.llTwo);
        ivShow = rootView.findViewById(R.id.ivShow);
        ivShow.setOnClickListener(this);
        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        // Sized for two pages whichever adapter is chosen.
        baseFragments = new SuperFragment[titles.length];
        if (role == ROLE_RESCUED || (role == ROLE_CENTER && (rescueDetail.getStatus() == 1 || rescueDetail.getStatus()
                == 2)) || (role == ROLE_RESCUER && rescueDetail.getStatus() == 3)) {
            adapter2 = new MyAdapter2(getSupportFragmentManager());
        } else {
            adapter = new MyAdapter(getSupportFragmentManager());
        }

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setPageMargin(DeviceUtils.dip2px(3.33f));
        pager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        if (role == ROLE_RESCUED || (role == ROLE_CENTER && (rescueDetail.getStatus() == 1 || rescueDetail
                .getStatus() == 2)) || (role == ROLE_RESCUER && rescueDetail.getStatus() == 3)) {
            tvDetailInfoMention.setVisibility(View.VISIBLE);
            pager.setAdapter(adapter2);
        } else {
            pager.setAdapter(adapter);
        }
        pager.setCurrentItem(0);
        // ViewPager raises any limit below 1 to 1, so the neighbouring page is still kept.
        pager.setOffscreenPageLimit(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Bound after the adapter is set, so the strip reads the adapter's page titles.
        tabs.setViewPager(pager);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setTextColor(getResources().getColor(R.color.blue));
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * op 1 confirms and shows a toast. Any other op, as sent from the cancel dialog, shows a
     * toast, clears the right action and closes the screen. It needs rescueDetail, so it only
     * works after the detail has loaded.
     */
    public void sendRequest(final int op) {//op :1 确认 2:取消
        ApiParam apiParam = new ApiParam(Url.RESCUE_CONFIRM,
                AbstractResponse.class);
        apiParam.putParam("iid", getBindIid());
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(getBindIid()).getId());
        apiParam.putParam("id", rescueDetail.getId());
        apiParam.putParam("op", op);
        ApiRequest request = new ApiRequest<>(apiParam, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (op == 1) {
                        BaseUtils.showToast(activity, "救援确认成功");
                    } else {
                        BaseUtils.showToast(activity, "取消成功");
                        setAppBarRightText("");
                        finish();
                    }
                }
            }
        },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        executeRequest(request);
    }

    /**
     * Only a center role gets the confirmation dialog. Its red second button dismisses the dialog
     * and sends op 2.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        if (role == ROLE_CENTER) {//救援队长
            final TextDialog dialog = new TextDialog().create(this);
            dialog.setTitle("确定取消后，该任务将不能再被接受");
            dialog.addButton("放弃操作", new View.OnClickListener() {//放弃操作
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("确定取消", new View.OnClickListener() {//确定取消
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sendRequest(2);
                }
            }, getResources().getColor(R.color.red));
        }
    }

    /**
     * Two-page adapter. The empty destroyItem keeps pages attached. getItem builds each page once
     * into baseFragments, using the role, rescueId and rescueDetail current at that moment.
     */
    class MyAdapter extends FragmentPagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 保留页面，不销毁
        }

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public SuperFragment getItem(int position) {
            if (baseFragments[position] == null) {
                if (position == 0) {//救援进度，被救者看不到该界面
                    baseFragments[position] = new RescueProgressFragment();
                    ((RescueProgressFragment) baseFragments[position]).setRole(role);
                    ((RescueProgressFragment) baseFragments[position]).setRescueId(rescueId);
                    ((RescueProgressFragment) baseFragments[position]).setRescueDetail(rescueDetail);
                } else if (position == 1) {//事故详情
                    baseFragments[position] = new RescueDetailFragment();
                    ((RescueDetailFragment) baseFragments[position]).setRole(role);
                    ((RescueDetailFragment) baseFragments[position]).setRescueDetail(rescueDetail);
                }
            }
            return baseFragments[position];
        }

        /**
         * The page count follows titles, which matches the two positions getItem can build.
         */
        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * One-page adapter showing only the accident detail in slot 0; its empty destroyItem likewise
     * keeps the page attached.
     */
    class MyAdapter2 extends FragmentPagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 保留页面，不销毁
        }

        public MyAdapter2(FragmentManager fm) {
            super(fm);
        }

        @Override
        public SuperFragment getItem(int position) {
            if (baseFragments[position] == null) {
                if (position == 0) {//事故详情
                    baseFragments[position] = new RescueDetailFragment();
                    ((RescueDetailFragment) baseFragments[position]).setRescueDetail(rescueDetail);
                    ((RescueDetailFragment) baseFragments[position]).setRole(role);
                }
            }

            return baseFragments[position];
        }

        /**
         * The page count follows titles2, so slot 1 of baseFragments stays unused here.
         */
        @Override
        public int getCount() {
            return titles2.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles2[position];
        }
    }


}
