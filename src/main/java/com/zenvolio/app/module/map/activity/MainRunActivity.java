/*
 * Records a walking or riding route on a map, drops numbered markers along it, attaches media to
 * those markers, and can overlay a second track fetched from the server. The activity binds to
 * LocationService. Once connected it takes the service's GpsUtils, registers itself as that
 * object's LocationChangeListener, and redraws any points already stored in DBCycRecordManager.
 * Later location callbacks feed refresh and drawableLine, which extend the live line and add
 * markers. A marker's position in mOverlayList is its index, and that index keys both the saved
 * marker types and the remark list. Saving uploads the markers through loadRunFile, and back()
 * then stops the service and deletes the local data.
 */
package com.zenvolio.app.module.map.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.service.LocationService;
import com.zenvolio.app.module.map.utils.GpsUtils;
import com.zenvolio.app.module.map.utils.PositionUtil;
import com.zenvolio.app.module.map.view.SelectMapPathView;
import com.zenvolio.app.module.outdoors.activity.SosActivity;
import com.zenvolio.app.module.rescue.activity.PathListActivity;
import com.zenvolio.app.module.rescue.activity.RescueRequestActivity;
import com.zenvolio.app.module.rescue.activity.RescueTaskActivity;
import com.zenvolio.app.module.rescue.bean.TrackBean;
import com.zenvolio.app.module.rescue.fragment.TrackRemarkListFragment;
import com.zenvolio.app.network.restful.api.request.rescue.RescueResponse;
import com.zenvolio.app.network.restful.api.request.rescue.TrackInfoResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.PathMarks;
import com.zenvolio.core.database.handler.DBCycHistoryManager;
import com.zenvolio.core.database.handler.DBCycRecordManager;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.media.activity.MediaPublishActivity;
import com.zenvolio.core.media.util.MediaOperateUtils;
import com.zenvolio.core.media.view.AudioRecordPopWindow;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.dialog.SavePathEditTextDialog;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;

public class MainRunActivity extends AppBarActivity implements GpsUtils.LocationChangeListener,
        SuperFragment.ReLoadNotify {
    private ImageView startBtn, stopBtn;
    private SelectMapPathView selectView;
    private TextDialog pDialog;
    private MapView mapView;
    /**
     * Last point joined to the live line. While it is null, the next point only seeds the line and
     * no segment is drawn. pauseSport clears it so that a resumed recording does not connect
     * across the pause.
     */
    private LatLng lastDot;
    /**
     * Set by the first drawablePath call. Any later call returns without drawing.
     */
    private boolean isDrawable;
    private View mapViewLayout;
    private ImageView addMaker;
    /**
     * Passed as the heading in currentMap. Nothing in this class assigns it after initialisation.
     */
    private float mDirection = 0;
    private LatLng currentLocation;

    /**
     * Total distance recorded when the last live marker was placed. A value of 0 means no live
     * marker has been placed yet.
     */
    private float lastDis = 0;
    private int lineWidth = 12;
    private final float zoomLevel = 17;

    /**
     * ARGB colour with full alpha. Both polylines also get a texture in initBaiduMap.
     */
    private int lineColor = 0xFFF9C325;
    private TrackRemarkListFragment fragment;
    private MyLocationData locData;
    /**
     * Points of a track loaded from the server, parsed by analysisContent. backParent draws them
     * and clearPath empties the list.
     */
    private List<DBCycRecordManager.Point> otherPoints;
    /**
     * The intent extra "type", or -1 when the extra is absent. At -1 the my-location layer is
     * enabled. At 1 every point of a loaded track gets a marker, even one without a remark.
     */
    private int type;
    /**
     * Options for the user's own route. They are reused for every segment: points() is given a
     * fresh two-point list before each addOverlay call.
     */
    private PolylineOptions ooPolyline = new PolylineOptions().width(lineWidth).color(lineColor);

    /**
     * Options for the loaded track, reused per segment in the same way as ooPolyline.
     */
    private PolylineOptions ooOtherPolyline = new PolylineOptions().width(lineWidth).color(lineColor);

    /**
     * Marker the user is attaching media to. onActivityResult changes its icon when publishing
     * finishes, then resets it to null.
     */
    private Marker selectMarker;

    /**
     * Index of the own-route marker chosen in showSelectMakerAlert. Image and video results use it
     * to build the target id.
     */
    private int selectIndex;
    private LocationService mService;
    /**
     * True while recording is running. startSport sets it, and pauseSport and onDestroy clear it.
     */
    private boolean isStartLocation;
    /**
     * True when the activity was opened with a track id. In that case local recording is neither
     * drawn nor extended.
     */
    private boolean hideLocalPath;
    /**
     * Id of a track opened for viewing, from the intent or from PathListActivity. It targets media
     * attached to markers of that track.
     */
    private String trackId;

    /**
     * Scratch list for a single live segment, cleared after each segment is added.
     */
    private List<LatLng> points = new ArrayList<LatLng>();

    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;

    private BackHandler mHandler = new BackHandler();

    private GpsUtils mGpsUtils;
    /**
     * Only the first fix in currentMap recentres and zooms the map.
     */
    boolean isFirstLoc = true;
    /**
     * The first startSport call performs a full start. Later calls only resume the service.
     */
    boolean isStartRun = true;
    /**
     * Builder reused for every location update, with accuracy fixed at 0.
     */
    private MyLocationData.Builder builder = new MyLocationData.Builder().accuracy(0);
    private BitmapDescriptor mGreenTexture = BitmapDescriptorFactory.fromAsset("icon_road_green_arrow.png");
    private BitmapDescriptor mRedTexture = BitmapDescriptorFactory.fromAsset("icon_road_red_arrow.png");
    private BitmapDescriptor makerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_profile_attention);
    private BitmapDescriptor makerImgIcon = BitmapDescriptorFactory.fromResource(R.drawable.skin_map_icon_label_image);
    private BitmapDescriptor makerAudioIcon = BitmapDescriptorFactory.fromResource(R.drawable.skin_map_icon_label_voice);
    private BitmapDescriptor makerVideoIcon = BitmapDescriptorFactory.fromResource(R.drawable.skin_map_icon_label_video);
    private BitmapDescriptor makerTxtIcon = BitmapDescriptorFactory.fromResource(R.drawable.skin_map_icon_label_text);
    /**
     * Markers of the user's own route in placement order. The list index is the marker index
     * stored in the database and sent in packageContent.
     */
    private List<Marker> mOverlayList = new ArrayList<>();
    /**
     * Markers of the loaded track. Each marker's period holds its point index plus one.
     */
    private List<Marker> mOtherOverlayList = new ArrayList<>();
    /**
     * Line overlays of the loaded track, kept so that clearPath can remove them.
     */
    private List<Overlay> mOtherOverlayLineList = new ArrayList<Overlay>();
    /**
     * Kind of media being attached: 1 text, 2 image, 3 audio, 4 video. A value of 0 means nothing
     * is pending.
     */
    private int selectType;

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Takes the shared GpsUtils from the service. Everything in this activity that reads
            // location, distance or the file name depends on mGpsUtils, and it stays null until
            // this callback runs.
            mService = ((LocationService.LoactionBinder) service).getService();
            mService.blackHandler(mHandler);
            mGpsUtils = mService.getmGpsUtils();
            isStartLocation = mGpsUtils.isStart();
            // A recording or marker session already running in the service is restored: its stored
            // points are redrawn and the buttons switch to the matching mode. View-only mode skips
            // the restore.
            if (isStartLocation || mGpsUtils.isMarker()) {
                if (!hideLocalPath) {
                    List<LatLng> tempPotions = new ArrayList<>();
                    // The stored points are copied into a new list before being handed to the
                    // drawing runnable.
                    tempPotions.addAll(DBCycRecordManager.getInstance().getAllPoints());
                    new Thread(new RouteRunnable(tempPotions)).start();
                    if (mGpsUtils.isMarker()) {
                        mService.startLoactionMarkerService();
                        startBtn.setBackgroundResource(R.drawable.map_icon_mark_selector);
                        stopBtn.setVisibility(View.VISIBLE);
                    } else {
                        startBtn.setBackgroundResource(R.drawable.map_icon_auto_stop_selector);
                    }
                }
            }
            // From now on the service reports fixes and state changes to this activity's
            // LocationChangeListener methods.
            mGpsUtils.setLocationListener(MainRunActivity.this);
            mHandler.sendEmptyMessage(4353);
            LogUtils.e("MainSportRunActivity", "ServiceConnection" + mGpsUtils.isStart());
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_run);
        // From API 23, location and storage access must be granted at runtime.
        if (Build.VERSION.SDK_INT >= 23) {
            needPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            checkPermissions(needPermissions);
        }
        // A non-empty "id" extra switches initView into view-only mode and fetches that track.
        trackId = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", -1);
        initView();
        bindLoactionService();
    }

    private void initView() {
        // Starts LocationService. onCreate then binds to it through bindLoactionService.
        LocationService.startLoactionService(this);
        setAppBarTitle("轨迹");
        setAppBarRightText("请求救援");
        startBtn = (ImageView) findViewById(R.id.start_btn);
        startBtn.setOnClickListener(this);
        stopBtn = (ImageView) findViewById(R.id.stop_btn);
        stopBtn.setOnClickListener(this);
        findViewById(R.id.addPath).setOnClickListener(this);
        addMaker = (ImageView) findViewById(R.id.addMaker);
        addMaker.setOnClickListener(this);
        selectView = (SelectMapPathView) findViewById(R.id.selectView);
        selectView.setOnItemClick(new SelectMapPathView.ItemClick() {
            @Override
            public void onTextClick() {
                // Starts a fresh recording only when none is running, and only if the GPS check
                // passes.
                if (!isStartLocation)
                    if (BaseUtils.checkGpsVi(MainRunActivity.this)) {
                        startSport(false);
                    }
            }

            @Override
            public void onVideoClick() {
                // Switches to marker mode. Each start-button tap then drops a marker at the
                // current fix instead of opening this panel.
                if (null != mGpsUtils) {
                    mService.startLoactionMarkerService();
                    startBtn.setBackgroundResource(R.drawable.map_icon_mark_selector);
                    stopBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping the panel itself closes it and restores the add icon that onClick swapped for
        // the cancel icon.
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBtn.setBackgroundResource(R.drawable.map_icon_add);
                selectView.dismiss();
            }
        });
        fragment = (TrackRemarkListFragment) getSupportFragmentManager().findFragmentById(R.id.remarkList);
        // The remark list stays hidden until a marker that already has remarks is tapped. A tap on
        // the empty map hides it again.
        getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        initBaiduMap();
        // View-only mode hides the recording controls and loads the requested track.
        if (!TextUtils.isEmpty(trackId)) {
            hideView();
            getTrackInfo(trackId);
        }
    }

    /**
     * The view's selected flag tracks satellite mode. An unselected view switches the map to
     * satellite and becomes selected; the next tap reverses both.
     */
    public void setMapMode(View view) {
        if (view.isSelected()) {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        } else {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        }
        view.setSelected(view.isSelected() ? false : true);
    }

    private void initBaiduMap() {
        // 添加纹理
        List<BitmapDescriptor> textureList = new ArrayList<BitmapDescriptor>();
        // Own-route segments use the green arrow texture at index 0.
        textureList.add(mGreenTexture);
        // 纹理索引
        List<Integer> textureIndexs = new ArrayList<Integer>();
        textureIndexs.add(0);
        ooPolyline.customTextureList(textureList).textureIndex(textureIndexs);

        // The same list object is refilled with the red texture for the loaded track. Both
        // polylines use texture index 0.
        textureList.clear();
        textureList.add(mRedTexture);
        ooOtherPolyline.customTextureList(textureList).textureIndex(textureIndexs);

        findViewById(R.id.current_position).setOnClickListener(this);
        findViewById(R.id.zoomOut).setOnClickListener(this);
        findViewById(R.id.zoomIn).setOnClickListener(this);
        mapViewLayout = findViewById(R.id.mapView_layout);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showZoomControls(false);

        mBaiduMap = mapView.getMap();
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_direction);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                true, mCurrentMarker));

        mUiSettings = mBaiduMap.getUiSettings();
        // The my-location layer is shown only when the activity was opened without a "type" extra.
        mBaiduMap.setMyLocationEnabled(type == -1);

        mUiSettings.setOverlookingGesturesEnabled(false);
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setCompassEnabled(true);
        // Tapping empty map hides the remark list. Returning false from onMapPoiClick leaves POI
        // taps to the map.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                getSupportFragmentManager().beginTransaction().hide(fragment).commit();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        mBaiduMap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {
            @Override
            public boolean onMyLocationClick() {
                LogUtils.e("MainSportRunActivity", "setOnMyLocationClickListener");
                // Tapping the my-location icon acts on the newest own marker, at index size-1. If
                // the database has no saved type for that index, the media picker opens. Otherwise
                // the remark list opens for track id "rid_fileName" and scrolls to that index.
                if (mOverlayList.size() > 0 && mGpsUtils != null) {
                    long rid = AppApplication.getCurrentUserRole(bindIid).getId();
                    int index = mOverlayList.size() - 1;
                    PathMarks isExist = DBCycRecordManager.getInstance().queryExistMaker(mGpsUtils.getFileName(),
                            index, rid);
                    if (null == isExist) {
                        selectMarker = mOverlayList.get(index);
                        showSelectMakerAlert(index);
                    } else {
                        fragment.setRelateId(rid + "_" + mGpsUtils.getFileName());
                        getSupportFragmentManager().beginTransaction().show(fragment).commit();
                        fragment.loadData();
                        fragment.position(String.valueOf(index));
                    }
                }
                return true;
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Own markers are looked up by list index. A marker without a saved type opens the
                // picker, and one with a saved type shows its remarks.
                if (mOverlayList.contains(marker) && mGpsUtils != null) {
                    long rid = AppApplication.getCurrentUserRole(bindIid).getId();
                    int index = mOverlayList.indexOf(marker);
                    PathMarks isExist = DBCycRecordManager.getInstance().queryExistMaker(mGpsUtils.getFileName(),
                            index, rid);
                    if (null == isExist) {
                        selectMarker = marker;
                        showSelectMakerAlert(index);
                    } else {
                        fragment.setRelateId(rid + "_" + mGpsUtils.getFileName());
                        getSupportFragmentManager().beginTransaction().show(fragment).commit();
                        fragment.loadData();
                        fragment.position(String.valueOf(index));
                    }
                }
                // A loaded-track marker still showing the default icon has no remark yet, so the
                // picker opens for index period-1. Any other icon opens that track's remarks at
                // the same index.
                if (mOtherOverlayList.contains(marker)) {
                    if (makerIcon.equals(marker.getIcon())) {
                        selectMarker = marker;
                        showSelectMakerAlert(marker.getPeriod() - 1);
                    } else {
                        fragment.setRelateId(trackId);
                        getSupportFragmentManager().beginTransaction().show(fragment).commit();
                        fragment.loadData();
                        fragment.position(String.valueOf(marker.getPeriod() - 1));
                    }
                }
                return true;
            }
        });
    }

    private void bindLoactionService() {
        Intent it = new Intent(this, LocationService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running. The binding is
        // released in onDestroy.
        bindService(it, mConnection, BIND_AUTO_CREATE | BIND_DEBUG_UNBIND);
    }

    private void unbindLoactionService() {
        unbindService(mConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the permission settings closes the explanatory dialog built in
        // noPermissionBack.
        if (Build.VERSION.SDK_INT >= 23) {
            if (null != pDialog && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStartLocation = false;
        // Detaching the listener stops the service from calling back into this destroyed activity.
        if (mGpsUtils != null)
            mGpsUtils.setLocationListener(null);
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        // The map view is destroyed 3000 ms later rather than immediately, after clear() has
        // removed all overlays.
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapView.onDestroy();
            }
        }, 3000);
        unbindLoactionService();
    }

    @Override
    public void locationCurrent(final LatLng ll) {
        // The first fix always moves the map. Later fixes move it only when latitude or longitude
        // differs from the first stored fix. Because currentLocation is never updated, each
        // position that differs from that first fix triggers currentMap.
        if (currentLocation == null) {
            currentLocation = ll;
            currentMap(ll);
        } else {
            // A null ll is skipped here.
            if (ll != null && (ll.latitude != currentLocation.latitude || ll.longitude != currentLocation.longitude)) {
                currentMap(ll);
            }
        }
    }

    @Override
    public void locationNotity() {
        // Nothing is drawn in view-only mode or before the service connects. A fix identical to
        // lastDot is ignored, so repeated reports of the same spot add no marker or segment.
        if (null != mGpsUtils && !hideLocalPath) {
            LatLng loc = mGpsUtils.getmLocation();
            if (loc != null && (lastDot == null || loc.latitude != lastDot.latitude || loc.longitude != lastDot.longitude)) {
                refresh(loc);
            }
        }
    }

    @Override
    public void locationPause() {
        // pauseSport and startSport change button state, so they run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pauseSport();
            }
        });
    }

    @Override
    public void locationStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startSport(false);
            }
        });
    }

    @Override
    public void printLog(double dist) {

    }

    @Override
    public void locationHistoryNotity() {
        // Restores an interrupted session from stored points. Marker mode re-enters marker mode.
        // Otherwise startSport(true) resumes without clearing the stored points or overwriting the
        // start address.
        final List<LatLng> allPoints = DBCycRecordManager.getInstance().getAllPoints();
        if (allPoints != null && allPoints.size() > 0 && !hideLocalPath) {
            new Thread(new RouteRunnable(allPoints)).start();
            if (mGpsUtils.isMarker()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mService.startLoactionMarkerService();
                        startBtn.setBackgroundResource(R.drawable.map_icon_mark_selector);
                        stopBtn.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startSport(true);
                    }
                });
            }
        }
    }

    @Override
    public void onAppBarLeftClick() {
        // With no recording and no marker session, leaving deletes the local data through back().
        // Otherwise the activity only finishes, and the service session is left as it is.
        if (!isStartLocation && (mGpsUtils == null || !mGpsUtils.isMarker())) {
            back();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (!isStartLocation && (mGpsUtils == null || !mGpsUtils.isMarker())) {
            back();
        } else {
            finish();
        }
    }

    @Override
    public void onAppBarRightClick() {
        // The right app-bar button opens the popup in rescue mode.
        if (mapViewLayout != null) {
            initPopupWindow(mapViewLayout, true);
        }
    }

    /**
     * Ends the session: stops the service, deletes the GPS file and the history records, then
     * closes the activity. Anything not yet uploaded is lost.
     */
    public void back() {
        LocationService.stopLoactionService(this);
        stopService();
        if (mGpsUtils != null)
            mGpsUtils.delFile();
        DBCycHistoryManager.getInstance().delHistory();
        finish();
    }

    private void stopService() {
        if (null != mService) {
            // The service is paused before it is stopped, in that order. Before the service
            // connects, this step does nothing.
            mService.pausmLoactionService();
            mService.stopLoactionService();
        }
    }

    /**
     * Uploads the recorded track. Its id is "rid_fileName", the same key used for marker remarks.
     * The distance is truncated to an int, the marker count is the size of mOverlayList, and the
     * start address is the one saved in startSport. On success the dialog closes and back()
     * deletes the local copy. On failure the dialog stays open.
     */
    private void loadRunFile(final SavePathEditTextDialog dialog, String title, int secrecyType) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ADD_TRACK_URL);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("trackId", AppApplication.getCurrentUserRole(bindIid).getId() + "_" + mGpsUtils.getFileName());
        param.putParam("image", "");
        param.putParam("distance", (int) mGpsUtils.getTotalDis());
        param.putParam("spotCount", mOverlayList.size());
        param.putParam("startAddress", SharedPreferencesUtils.getString("start_record_location", ""));
        param.putParam("endAddress", mGpsUtils.getAddress());
        param.putParam("secrecyType", secrecyType);
        param.putParam("title", title);
        param.putParam("content", packageContent());
        ApiRequest<ApiResponse> apiRequest = new ApiRequest<ApiResponse>(param,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(final ApiResponse apiResponse) {
                        super.onResponse(apiResponse);
                        dialog.dismiss();
                        BaseUtils.hideKeyBoard(MainRunActivity.this);
                        back();
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        executeRequest(apiRequest);
    }

    /**
     * Builds one entry per own marker as "index,lat,lng,0", joined by '|', after converting each
     * position with bd09_To_Gcj02. For example, two markers give "0,lat0,lng0,0|1,lat1,lng1,0".
     * The final setLength drops the trailing '|'. Returns null when there are no markers.
     */
    private String packageContent() {
        String s = null;
        if (mOverlayList != null && mOverlayList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            int index = 0;
            for (Marker marker : mOverlayList) {
                LatLng ll = marker.getPosition();
                LatLng templl = PositionUtil.bd09_To_Gcj02(ll.latitude,
                        ll.longitude);
                sb.append(index);
                sb.append(",");
                sb.append(templl.latitude);
                sb.append(",");
                sb.append(templl.longitude);
                sb.append(",");
                sb.append(0);
                sb.append("|");
                index++;
            }
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 1);
            }
            s = sb.toString();
        }
        return s;
    }

    private void showAlert() {
        final SavePathEditTextDialog dialog = new SavePathEditTextDialog(this);
        dialog.setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUtils.hideKeyBoard(MainRunActivity.this);
                dialog.dismiss();
            }
        });
        dialog.setRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs both a non-empty name and a non-zero checkbox value. That value is
                // sent as secrecyType.
                if (dialog.getInputText().length() != 0 && dialog.getChexBox() != 0) {
                    pauseSport();
                    // When any distance was recorded, a null point is added to the database and
                    // writePointer(0, 0, 0) is written before the upload.
                    if (mGpsUtils.getTotalDis() > 0) {
                        LatLng point = null;
                        DBCycRecordManager.getInstance().addPoint(point, 0);
                        mGpsUtils.writePointer(0, 0, 0);
                    }
                    loadRunFile(dialog, dialog.getInputText(), dialog.getChexBox());
                } else {
                    com.zenvolio.app.util.common.BaseUtils.showToastTop(MainRunActivity.this, "请输入路径名称或者选择公私有");
                }

            }
        });
        dialog.show();
    }

    @Override
    public void backParent(SuperFragment fragment) {
        // Draws the loaded track on a worker thread and shows the toggle for its markers, but only
        // when a loaded track has points.
        if (null != otherPoints && otherPoints.size() > 0) {
            addMaker.setVisibility(View.VISIBLE);
            new Thread(new OtherRouteRunnable(otherPoints)).start();
        }
    }

    private void refresh(LatLng location) {
        // Live markers are spaced by recorded distance. For example, with lastDis at 100, a total
        // of 115 adds nothing, while 125 adds a marker and sets lastDis to 125. When lastDis is 0,
        // a marker is added straight away.
        if (lastDis != 0) {
            if (mGpsUtils.getTotalDis() - lastDis > 20) {
                addOverlayMaker(location, false);
                lastDis = mGpsUtils.getTotalDis();
            }
        } else {
            addOverlayMaker(location, false);
            lastDis = mGpsUtils.getTotalDis();
        }
        // The first point after a start or pause only becomes lastDot. A line needs two points.
        if (null == lastDot) {
            lastDot = location;
        } else {
            drawableLine(location);
        }
    }

    private void drawableLine(LatLng templl) {
        // Segments are drawn only while recording or in marker mode.
        if (isStartLocation || mGpsUtils.isMarker()) {
            mGpsUtils.getUnitDis();
            // With the map layout hidden, no segment is drawn, but lastDot still advances. The
            // hidden stretch is therefore never drawn later.
            if (mapViewLayout.getVisibility() == View.VISIBLE) {
                if (lastDot != null) {
                    points.add(lastDot);
                    points.add(templl);
                    ooPolyline.points(points);
                    mBaiduMap.addOverlay(ooPolyline);
                    points.clear();
                }
            }
            lastDot = templl;
        }
    }

    /**
     * Redraws a stored route once per activity, guarded by isDrawable, so a later
     * locationHistoryNotity does not draw it twice. RouteRunnable posts it to the UI thread, and it
     * calls the map there.
     */
    private void drawablePath(List<LatLng> points) {
        if (!isDrawable) {
            isDrawable = true;
            List<LatLng> routePoint = new ArrayList<>();
            if (points != null && points.size() > 0) {
                // Distance walked since the last marker. It is 0 only before the first point, and
                // is set to 1 after each marker so that the first branch no longer applies.
                double tempDis = 0;
                // Live drawing continues from the final stored point.
                lastDot = points.get(points.size() - 1);
                if (points.size() != 1) {
                    for (int i = 0; i < points.size() - 1; i++) {
                        routePoint.clear();
                        LatLng point = points.get(i), nexPoint = points.get(i + 1);
                        // Example with gaps of 8, 7, 9 and 5 between p0 to p4. p0 gets a marker
                        // and tempDis becomes 1. At p1, 7+1=8, so tempDis is 8. At p2, 9+8=17, so
                        // tempDis is 17. At p3, 5+17=22, which is above 20, so p3 gets a marker.
                        // In marker mode every point gets one.
                        if (tempDis != 0) {
                            if (DistanceUtil.getDistance(nexPoint, point) > 20
                                    || (DistanceUtil.getDistance(nexPoint, point) + tempDis) > 20) {
                                addOverlayMaker(point, true);
                                tempDis = 1;
                            } else if (mGpsUtils.isMarker()) {
                                addOverlayMaker(point, true);
                                tempDis = 1;
                            } else {
                                tempDis += DistanceUtil.getDistance(nexPoint, point);
                            }
                        } else {
                            addOverlayMaker(point, true);
                            tempDis = 1;
                        }
                        // A null entry skips its segments but still takes part in the marker
                        // checks.
                        if (point != null && nexPoint != null) {
                            routePoint.add(point);
                            routePoint.add(nexPoint);
                            ooPolyline.points(routePoint);
                            mBaiduMap.addOverlay(ooPolyline);
                        }
                    }
                    // The last point always receives a marker. Markers must be added in list order
                    // because addOverlayMaker(true) looks up the saved type by the next list
                    // index.
                    addOverlayMaker(points.get(points.size() - 1), true);
                } else {
                    addOverlayMaker(points.get(points.size() - 1), true);
                }
            }
        }
    }

    private void pauseSport() {
        isStartLocation = false;
        // Clearing lastDot makes the next fix start a new line piece instead of joining across the
        // pause.
        lastDot = null;
        mHandler.removeMessages(1);
        if (mService != null) {
            mService.pausmLoactionService();
        }
    }

    private void startSport(final boolean isInterrupt) {
        startBtn.setBackgroundResource(R.drawable.map_icon_auto_stop_selector);
        isStartLocation = true;
        // Only the first call performs a full start. A start that is not an interruption saves the
        // current address as the start address and wipes stored points. The service is then
        // started after 500 ms, once mService is set. Later calls just resume.
        if (isStartRun) {
            isStartRun = false;
            if (!mGpsUtils.isStart()) {
                if (!isInterrupt) {
                    SharedPreferencesUtils.put("start_record_location", mGpsUtils.getAddress());
                    DBCycRecordManager.getInstance().removeAllPoint();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mService)
                            mService.startLoactionService();
                    }
                }, 500);
            }
        } else {
            if (null != mService)
                mService.onStartLoactionService();
        }
    }

    private void hideView() {
        // View-only mode: local drawing is suppressed and the recording, zoom, locate and add-path
        // controls are hidden.
        hideLocalPath = true;
        startBtn.setVisibility(View.GONE);
        findViewById(R.id.zoomOut).setVisibility(View.GONE);
        findViewById(R.id.zoomIn).setVisibility(View.GONE);
        findViewById(R.id.current_position).setVisibility(View.GONE);
        findViewById(R.id.addPath).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.start_btn) {
            // While recording, more than 100 of recorded distance offers to save. Anything shorter
            // is discarded through back().
            if (isStartLocation) {
                if (mGpsUtils.getTotalDis() > 100) {
                    showAlert();
                } else {
                    back();
                }
            } else {
                // When not recording, the button closes the open panel, or in marker mode drops a
                // marker, or otherwise opens the panel with a cancel icon.
                if (selectView.isShow()) {
                    selectView.dismiss();
                    startBtn.setBackgroundResource(R.drawable.map_icon_add);
                } else {
                    if (null != mGpsUtils && mGpsUtils.isMarker()) {
                        // A new manual marker must be more than 20 from the previous one. For
                        // example, a gap of 15 shows a toast, while 25 records addMarker(25) and
                        // adds both marker and segment. The first marker is recorded with distance
                        // 0.
                        if (mOverlayList.size() > 0) {
                            Marker marker = mOverlayList.get(mOverlayList.size() - 1);
                            float dis = (float) DistanceUtil.getDistance(marker.getPosition(), mGpsUtils.getmLocation());
                            if (dis > 20) {
                                mGpsUtils.addMarker(dis);
                                addOverlayMaker(mGpsUtils.getmLocation(), false);
                                drawableLine(mGpsUtils.getmLocation());
                            } else {
                                BaseUtils.showToast(this, "两点之间距离太近");
                            }
                        } else {
                            mGpsUtils.addMarker(0);
                            addOverlayMaker(mGpsUtils.getmLocation(), false);
                            drawableLine(mGpsUtils.getmLocation());
                        }
                    } else {
                        startBtn.setBackgroundResource(R.drawable.map_icon_cancel);
                        selectView.show();
                    }
                }
            }
        } else if (view.getId() == R.id.zoomOut) {
            // These ids call the zoom factory methods the other way round from their names.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
        } else if (view.getId() == R.id.zoomIn) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
        } else if (view.getId() == R.id.current_position) {
            // Recentres on the latest fix. Before the first fix, or before the service connects,
            // nothing happens.
            if (null == mGpsUtils || null == mGpsUtils.getmLocation()) {
                return;
            }
            locData = builder.latitude(mGpsUtils.getmLocation().latitude)
                    .longitude(mGpsUtils.getmLocation().longitude).build();
            mBaiduMap.setMyLocationData(locData);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mGpsUtils.getmLocation());
            mBaiduMap.animateMapStatus(u);
        } else if (view.getId() == R.id.addMaker) {
            // The current selected state is passed before it is flipped, so a selected (hidden)
            // toggle re-adds the markers and an unselected one removes them.
            showOtherPathMarker(addMaker.isSelected());
            addMaker.setSelected(addMaker.isSelected() ? false : true);
        } else if (view.getId() == R.id.addPath) {
            // When a loaded track is present, the popup offers to clear it. Otherwise
            // PathListActivity is opened to pick a track, and the result arrives as request 2001.
            if (mOtherOverlayList.size() > 0 || (null != otherPoints && otherPoints.size() > 0)) {
                if (mapViewLayout != null) {
                    initPopupWindow(mapViewLayout, false);
                }
            } else {
                Intent it = new Intent(this, PathListActivity.class);
                it.putExtra("type", 1);
                startActivityForResult(it, 2001);
            }
        } else if (view.getId() == R.id.stop_btn) {
            // Same save-or-discard threshold as the start button while recording.
            if (mGpsUtils.getTotalDis() > 100) {
                showAlert();
            } else {
                back();
            }
        }
    }

    private void showOtherPathMarker(boolean isShow) {
        if (isShow) {
            // The list is copied before it is cleared because showOtherMarker appends each new
            // marker back to mOtherOverlayList. Each marker is rebuilt from its position, icon and
            // period.
            List<Marker> list = new ArrayList<>();
            list.addAll(mOtherOverlayList);
            mOtherOverlayList.clear();
            for (Marker marker : list) {
                showOtherMarker(marker.getPosition(), marker.getIcon(), marker.getPeriod() - 1);
            }
        } else {
            // Markers are removed from the map but kept in the list, so that a later show can
            // rebuild them.
            for (Marker marker : mOtherOverlayList) {
                marker.remove();
            }
        }
    }

    private void currentMap(final LatLng currentLl) {
        // Updates are skipped while the map layout is hidden.
        if (mapViewLayout.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    locData =
                            builder.direction(mDirection).latitude(currentLl.latitude)
                                    .longitude(currentLl.longitude).build();
                    mBaiduMap.setMyLocationData(locData);
                    // On the first fix the map pans to it, then zooms to zoomLevel 500 ms later.
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLl);
                        mBaiduMap.animateMapStatus(u);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
                                mBaiduMap.animateMapStatus(u);
                            }
                        }, 500);
                    }
                }
            });
        }
    }

    private void showSelectMakerAlert(final int index) {
        // The index is kept for image and video, whose results arrive later in onActivityResult.
        this.selectIndex = index;
        MediaOperateUtils.initPopupWindow(getLayoutInflater(), mapViewLayout, new MediaOperateUtils.SelectAddMakerListener() {
            @Override
            public void addImageListener() {
                selectType = 2;
                BaseUtils.selectMultiImage(MainRunActivity.this, 6, 100);
            }

            @Override
            public void addAudioListener() {
                selectType = 3;
                // Media attached to a loaded-track marker goes to trackId at period-1. Media
                // attached to an own marker goes to "rid_fileName" at the chosen index. The
                // finished recording opens the publish screen with request 200.
                if (mOtherOverlayList.contains(selectMarker) && !TextUtils.isEmpty(trackId)) {
                    AudioRecordPopWindow.getInstance().getPopupWindow(MainRunActivity.this,
                            new AudioRecordPopWindow.AudioRecordCompleteListener() {
                                @Override
                                public void onComplete(String audioUrl, int duration) {
                                    Intent it = MediaPublishActivity.newIntent(MainRunActivity.this, 4, 1, trackId, String.valueOf(selectMarker.getPeriod() - 1));
                                    it.putExtra("audio_url", audioUrl);
                                    it.putExtra("audio_duration", duration);
                                    startActivityForResult(it, 200);
                                }
                            }).showAtLocation(addMaker, Gravity.BOTTOM, 0, 0);
                } else if (mGpsUtils != null) {
                    AudioRecordPopWindow.getInstance().getPopupWindow(MainRunActivity.this,
                            new AudioRecordPopWindow.AudioRecordCompleteListener() {
                                @Override
                                public void onComplete(String audioUrl, int duration) {
                                    long rid = AppApplication.getCurrentUserRole(getBindIid()).getId();
                                    Intent it = MediaPublishActivity.newIntent(MainRunActivity.this, 4, 1,
                                            rid + "_" + mGpsUtils.getFileName(), String.valueOf(index));
                                    it.putExtra("audio_url", audioUrl);
                                    it.putExtra("audio_duration", duration);
                                    startActivityForResult(it, 200);
                                }
                            }).showAtLocation(addMaker, Gravity.BOTTOM, 0, 0);
                }
            }

            @Override
            public void addVideoListener() {
                selectType = 4;
                // The picked video returns through onActivityResult as request 101.
                BaseUtils.selectVideo(MainRunActivity.this, false, 101);
            }

            @Override
            public void addTextListener() {
                selectType = 1;
                // Text needs no picker, so the publish screen opens directly, with the same target
                // choice as audio.
                if (mOtherOverlayList.contains(selectMarker) && !TextUtils.isEmpty(trackId)) {
                    Intent it = MediaPublishActivity.newIntent(MainRunActivity.this, 1, 1, trackId,
                            String.valueOf(selectMarker.getPeriod() - 1));
                    startActivityForResult(it, 200);
                } else if (mGpsUtils != null) {
                    long rid = AppApplication.getCurrentUserRole(getBindIid()).getId();
                    Intent it = MediaPublishActivity.newIntent(MainRunActivity.this, 1, 1,
                            rid + "_" + mGpsUtils.getFileName(), String.valueOf(index));
                    startActivityForResult(it, 200);
                }
            }

            @Override
            public void addBusinessListener() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    String pathId = "", index = "";
                    // Images picked for the selected marker go to the publish screen, targeted at
                    // the loaded track or the own route in the same way as audio.
                    if (mOtherOverlayList.contains(selectMarker) && !TextUtils.isEmpty(trackId)) {
                        pathId = trackId;
                        index = String.valueOf(selectMarker.getPeriod() - 1);
                    } else if (mGpsUtils != null) {
                        long rid = AppApplication.getCurrentUserRole(getBindIid()).getId();
                        pathId = rid + "_" + mGpsUtils.getFileName();
                        index = String.valueOf(selectIndex);
                    }
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    Intent it = MediaPublishActivity.newIntent(this, 2, 1, pathId, index);
                    it.putExtra("paths", paths);
                    startActivityForResult(it, 200);
                    break;
                case 101:
                    String path = data.getStringExtra("extra_video_path");
                    int time = data.getIntExtra("extra_video_time", 0);
                    // A 640x480 thumbnail of the picked video is saved under the current time as
                    // its name. The bitmap is recycled only after saveBitmap has used it.
                    Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(path, 640, 480, MediaStore.Video.Thumbnails.MINI_KIND);
                    String thumbPath = ImageBmUtils.saveBitmap("" + CommonDateUtils.getCurrentTime(), bitmap);
                    if (null != bitmap) {
                        bitmap.recycle();
                    }
                    String pathId2 = "", index2 = "";
                    if (mOtherOverlayList.contains(selectMarker) && !TextUtils.isEmpty(trackId)) {
                        pathId2 = trackId;
                        index2 = String.valueOf(selectMarker.getPeriod() - 1);
                    } else if (mGpsUtils != null) {
                        long rid = AppApplication.getCurrentUserRole(getBindIid()).getId();
                        pathId2 = rid + "_" + mGpsUtils.getFileName();
                        index2 = String.valueOf(selectIndex);
                    }
                    Intent it2 = MediaPublishActivity.newIntent(this, 3, 1, pathId2, index2);
                    it2.putExtra("url", path);
                    it2.putExtra("imageUrl", thumbPath);
                    it2.putExtra("时长", time);
                    startActivityForResult(it2, 200);
                    break;
                case 200:
                    // After publishing, the marker's icon changes to match the media kind. The
                    // kind is saved under the marker's index in mOverlayList, so that redraws and
                    // taps treat the marker as having remarks. selectType and selectMarker are
                    // then reset.
                    if (selectMarker != null && selectType > 0) {
                        if (selectType == 2) {
                            selectMarker.setIcon(makerImgIcon);
                        } else if (selectType == 3) {
                            selectMarker.setIcon(makerAudioIcon);
                        } else if (selectType == 4) {
                            selectMarker.setIcon(makerVideoIcon);
                        } else if (selectType == 1) {
                            selectMarker.setIcon(makerTxtIcon);
                        }
                        long rid = AppApplication.getCurrentUserRole(bindIid).getId();
                        DBCycRecordManager.getInstance().saveMarker(mGpsUtils.getFileName(),
                                mOverlayList.indexOf(selectMarker), rid, selectType);
                        selectType = 0;
                        selectMarker = null;
                    }
                    break;
                case 2001:
                    // A track picked in PathListActivity becomes the current loaded track and is
                    // fetched.
                    if (data != null) {
                        TrackBean bean = (TrackBean) data.getSerializableExtra("obj");
                        if (bean != null) {
                            trackId = bean.getTrackId();
                            getTrackInfo(trackId);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void addOverlayMaker(LatLng ll, boolean isHistory) {
        // A null position adds nothing. Live markers always use the default icon.
        if (null != ll) {
            BitmapDescriptor icon = makerIcon;
            if (isHistory) {
                long rid = AppApplication.getCurrentUserRole(bindIid).getId();
                // History markers take their icon from the type saved for the next index, which is
                // the current list size. For example, with three markers already placed, the
                // lookup uses index 3.
                int index = mOverlayList.size();
                PathMarks isExist = DBCycRecordManager.getInstance().queryExistMaker(mGpsUtils.getFileName(), index, rid);
                if (null != isExist) {
                    int type = isExist.getMakerType();
                    switch (type) {
                        case 2:
                            icon = makerImgIcon;
                            break;
                        case 3:
                            icon = makerAudioIcon;
                            break;
                        case 4:
                            icon = makerVideoIcon;
                            break;
                        case 1:
                            icon = makerTxtIcon;
                            break;
                    }
                }
            }
            // zIndex 5 keeps own markers below the loaded track's markers, which use 7.
            MarkerOptions oo = new MarkerOptions().position(ll).icon(icon).zIndex(5);
            Marker marker = (Marker) mBaiduMap.addOverlay(oo);
            mOverlayList.add(marker);
        }
    }

    private void addOtherOverlayMaker(LatLng ll, int index) {
        if (null != ll) {
            BitmapDescriptor icon = makerIcon;
            int type = -1;
            // The type comes from the remark fragment's data for this point index. Without the
            // fragment it stays -1.
            if (fragment != null) {
                type = fragment.containRemark(index);
            }
            // A point is marked only when it has a remark, or when the activity was opened with
            // type 1. An unknown type keeps the default icon.
            if (type > 0 || MainRunActivity.this.type == 1) {
                switch (type) {
                    case 2:
                        icon = makerImgIcon;
                        break;
                    case 3:
                        icon = makerAudioIcon;
                        break;
                    case 4:
                        icon = makerVideoIcon;
                        break;
                    case 1:
                        icon = makerTxtIcon;
                        break;
                }
                showOtherMarker(ll, icon, index);
            }
        }
    }

    private void showOtherMarker(LatLng ll, BitmapDescriptor icon, int index) {
        MarkerOptions oo = new MarkerOptions().position(ll).icon(icon).zIndex(7);
        Marker marker = (Marker) mBaiduMap.addOverlay(oo);
        // The period stores index+1, and every reader subtracts 1 to get the point index back.
        marker.setPeriod(index + 1);
        mOtherOverlayList.add(marker);
    }

    public void zoomToSpan(final List<Marker> mOverlayList) {
        // Fits the camera to the bounds of all given markers. An empty list leaves the camera
        // unchanged.
        if (mBaiduMap != null && mOverlayList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay overlay : mOverlayList) {
                if (overlay instanceof Marker) {
                    builder.include(((Marker) overlay).getPosition());
                }
            }
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    /**
     * The rescue row always shows. The SOS entry shows only in rescue mode, and the other mode
     * reuses the row text as "clear imported track".
     */
    public void initPopupWindow(View locationView, boolean isRescue) {
        View popupWindowView = getLayoutInflater().inflate(R.layout.dialog_map_sos, null);
        // A focusable popup with a fully transparent background, so a tap outside dismisses it.
        PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(locationView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindowView.findViewById(R.id.sosFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainRunActivity.this, SosActivity.class));
                popupWindow.dismiss();
            }
        });
        if (!isRescue) {//清除轨迹
            popupWindowView.findViewById(R.id.sosFl).setVisibility(View.GONE);
            ((TextView) popupWindowView.findViewById(R.id.rescueTv)).setText("清除导入的轨迹");
        }
        popupWindowView.findViewById(R.id.rescueFl).setVisibility(View.VISIBLE);
        popupWindowView.findViewById(R.id.rescueFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same row either requests rescue or clears the loaded track, depending on the
                // mode the popup was opened in.
                if (isRescue) {
                    requestRescue();
                } else {
                    clearPath();
                }
                popupWindow.dismiss();
            }
        });
        popupWindowView.findViewById(R.id.cacelFL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    //请求救援
    private void requestRescue() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.RESCUE_LAST_GET);
        param.putParam("iid", bindIid);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        param.setResponseClazz(RescueResponse.class);
        ApiRequest<RescueResponse> apiRequest = new ApiRequest<RescueResponse>(param,
                new MyResponseListener<RescueResponse>(this) {
                    @Override
                    public void onResponse(RescueResponse abstractResponse) {
                        super.onResponse(abstractResponse);
                        if (abstractResponse.isSuccess()) {
                            // A positive id means an existing rescue task is opened. Otherwise a
                            // new request is sent with the current position converted to GCJ-02,
                            // once there is a fix.
                            if (abstractResponse.getData().getId() > 0) {
                                startActivity(RescueTaskActivity.newIntent(activity, abstractResponse.getData().getId()));
                            } else if (mGpsUtils == null || mGpsUtils.getmLocation() == null) {
                                BaseUtils.showToast(activity, "正在定位中");
                            } else {
                                LatLng templl = PositionUtil.bd09_To_Gcj02(mGpsUtils.getmLocation().latitude,
                                        mGpsUtils.getmLocation().longitude);
                                Intent it = RescueRequestActivity.newIntent(MainRunActivity.this, abstractResponse.getData(),
                                        mGpsUtils.getAddress(), templl.latitude, templl.longitude);
                                startActivity(it);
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
        executeRequest(apiRequest);
    }

    private void getTrackInfo(String trackId) {
        // Fetches a track and parses its content into otherPoints. It also points the remark
        // fragment at the track and reloads its remarks. Drawing happens later in backParent,
        // after mOtherOverlayList has been emptied here.
        ApiParam param = new ApiParam();
        param.setUrl(Url.TRACK_INFO_GET);
        param.putParam("iid", bindIid);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("trackId", trackId);
        param.setResponseClazz(TrackInfoResponse.class);
        ApiRequest<TrackInfoResponse> apiRequest = new ApiRequest<TrackInfoResponse>(param,
                new MyResponseListener<TrackInfoResponse>(this) {
                    @Override
                    public void onResponse(TrackInfoResponse abstractResponse) {
                        super.onResponse(abstractResponse);
                        if (abstractResponse.isSuccess()) {
                            otherPoints = DBCycRecordManager.getInstance().analysisContent(abstractResponse.getData().getContent());
                            fragment.setRelateId(abstractResponse.getData().getTrackId());
                            fragment.loadData();
                            mOtherOverlayList.clear();
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        executeRequest(apiRequest);
    }

    private void clearPath() {
        // Removes the loaded track's lines and markers and empties its points. The marker toggle
        // is then hidden.
        for (Overlay o : mOtherOverlayLineList) {
            o.remove();
        }
        mOtherOverlayLineList.clear();
        otherPoints.clear();
        showOtherPathMarker(false);
        mOtherOverlayList.clear();
        addMaker.setVisibility(View.GONE);
    }

    @Override
    public void noPermissionBack() {
        super.noPermissionBack();
        // From API 23, audio and storage permissions are requested again. Older versions build an
        // explanatory dialog instead, and onResume dismisses it if it is showing.
        if (Build.VERSION.SDK_INT >= 23) {
            needPermissions = new String[]{"android.permission.RECORD_AUDIO",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            checkPermissions(needPermissions);
        } else {
            pDialog = new TextDialog().create(this);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.setTitle("录音初始化失败，可能是没有权限，请到系统权限管理或360手机卫士等安全类应用中开启“本地/通话语音”权限。");
            pDialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pDialog.dismiss();
                }
            });
        }
    }

    /**
     * The worker thread only hands the points to the UI thread, where drawablePath adds overlays.
     */
    private class RouteRunnable implements Runnable {
        private List<LatLng> points;

        public RouteRunnable(List<LatLng> points) {
            this.points = points;
        }

        @Override
        public void run() {
            // drawablePath runs on the UI thread and reads the list object passed in.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    drawablePath(points);
                }
            });
        }
    }

    /**
     * Draws the loaded track: a marker check at each point, a red two-point segment between
     * neighbours, and a final marker check at the last point. Each line overlay is kept in
     * mOtherOverlayLineList for clearPath.
     */
    private class OtherRouteRunnable implements Runnable {
        private List<DBCycRecordManager.Point> points;

        public OtherRouteRunnable(List<DBCycRecordManager.Point> points) {
            this.points = points;
        }

        @Override
        public void run() {
            List<LatLng> routePoint = new ArrayList<>();
            if (points != null && points.size() > 0) {
                if (points.size() != 1) {
                    for (int i = 0; i < points.size() - 1; i++) {
                        routePoint.clear();
                        LatLng point = points.get(i).getLl(), nexPoint = points.get(i + 1).getLl();
                        addOtherOverlayMaker(point, points.get(i).getIndex());
                        if (point != null && nexPoint != null) {
                            routePoint.add(point);
                            routePoint.add(nexPoint);
                            ooOtherPolyline.points(routePoint);
                            mOtherOverlayLineList.add(mBaiduMap.addOverlay(ooOtherPolyline));
                        }
                    }
                    addOtherOverlayMaker(points.get(points.size() - 1).getLl(),
                            points.get(points.size() - 1).getIndex());
                } else {
                    addOtherOverlayMaker(points.get(points.size() - 1).getLl(),
                            points.get(points.size() - 1).getIndex());
                }
                // After drawing, the camera is fitted to the loaded track's markers, if any were
                // added.
                if (mOtherOverlayList != null && mOtherOverlayList.size() > 0) {
                    zoomToSpan(mOtherOverlayList);
                }
            }
        }
    }

    private class BackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Handles message 4353, which onServiceConnected sends, and 4354, by checking GpsUtils
            // state when it is set.
            switch (msg.what) {
                case 4353:
                    if (mGpsUtils != null) {
                        if (mGpsUtils.status == GpsUtils.GPS_STATUS.VALID) {

                        } else if (mGpsUtils.status == GpsUtils.GPS_STATUS.RUNING) {
                        } else if (mGpsUtils.status == GpsUtils.GPS_STATUS.INVALID) {
                        }
                    }
                    break;
                case 4354:
                    if (mGpsUtils != null) {
                    }
                    break;
            }
        }
    }
}
