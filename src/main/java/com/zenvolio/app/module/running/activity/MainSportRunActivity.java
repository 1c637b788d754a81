/*
 * Shows the live screen for one run and drives it from RunningService, which it binds to and
 * registers with as the location listener. Service callbacks store distance, speed, elapsed time,
 * GPS status and coordinates in fields, then post a bare message code to BackHandler, which copies
 * those fields into two sets of text views on the main thread. Start and pause flip the stored
 * "is_run_started" flag in mapUtil.trackConf and restart the service in mode 1 or 2. Holding the
 * stop ring ends in back(): short runs get a discard dialog, longer ones upload the track points,
 * save a record, then open MapPathActivity. A lock overlay hides the controls until unlockBack()
 * restores them.
 */
package com.zenvolio.app.module.running.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.api.track.AddPointsResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.view.CircularProgressDrawable;
import com.zenvolio.app.module.running.RunningService;
import com.zenvolio.app.module.running.bean.CurrentLocation;
import com.zenvolio.app.module.running.bean.TrackRecordBean;
import com.zenvolio.app.module.running.utils.CommonUtil;
import com.zenvolio.app.module.running.utils.HandlerLocationManager;
import com.zenvolio.app.module.running.utils.MapUtil;
import com.zenvolio.app.module.running.utils.TimeUtils;
import com.zenvolio.app.module.running.view.DrawLockScreen;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.flyn.Eyes;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes three callbacks: back() from the stop ring drawable, the location callbacks from
 * RunningService, and unlockBack()/movePercent() from the lock overlay.
 */
public class MainSportRunActivity extends AppBarActivity implements CircularProgressDrawable.BackListener,
        HandlerLocationManager.LocationCallListener, DrawLockScreen.UnLockListener{

    /**
     * Main dashboard fields; print_log only shows raw coordinates and GPS status.
     */
    private TextView print_log,run_time,now_speed,distance;

    /**
     * Fields of the map panel, filled from the same messages as the dashboard; runCalorieTv always
     * mirrors mapRunCalorieTv.
     */
    private TextView mapRunDistanceTv,mapRunSpeedTv,mapRunTimeTv,mapRunCalorieTv,mapRunStartTimeTv,runCalorieTv;

    private MapView mapView;
    private UiSettings mUiSettings;
    private BaiduMap mBaiduMap;
    private View mapView_layout;
    private ImageView start_btn,gps_visible,lock_img;

    private ImageView runIv,stopIv;

    private View pauseLl;

    /**
     * Last reported coordinates, used only for the print_log line.
     */
    private double lat,lng;

    private DrawLockScreen lockScreen;

    /**
     * Created in onCreate before the service is bound. Most callbacks skip the UI update while it
     * is null.
     */
    private BackHandler handler;

    private MapUtil mapUtil = null;

    /**
     * Run start as reported by the service. It is sent in the saved record and also names the
     * temporary points file, FileSaveDir.RUN_TEMP + startTime.
     */
    private long startTime;

    /**
     * Set before calling bindService so that onCreate and onResume cannot start a second bind
     * while one is pending. Cleared when the connection is made or lost, which lets onResume bind
     * again after a disconnect.
     */
    private boolean bindService;

    /**
     * Slide animations for the run and stop buttons. Only lToRMAnimation has a listener: when it
     * ends, the pause row hides and the start button returns.
     */
    private Animation lToRMAnimation,lToRPAnimation,rToLMAnimation,rToLPAnimation;

    /**
     * Built lazily by initPauseRecord. It stays null until the pause UI has been shown once, and
     * startSport uses that to choose between animating and simply showing the start button.
     */
    private CircularProgressDrawable drawable;

    /**
     * Raw values from the service. Every display divides the distance by 1000, while back()
     * compares the raw value with 50.
     */
    private double totalDistance,speed;

    /**
     * Elapsed run time from the service. The saved record sends it divided by 1000 as "timespan".
     */
    private long cyclingTime;

    private Vibrator vibrator;

    private RunningService mService;

    private final float zoomLevel = 19;

    private int gpsStatus;

    /**
     * Messages carry no payload, so handleMessage reads the fields as they are when it runs, and
     * several queued updates all show the latest values. It is created on the main thread in
     * onCreate, so view updates happen there.
     */
    private class BackHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0x1101:
                    // Example: totalDistance 2350 is shown as getMainDouble(2.35).
                    distance.setText(BaseUtils.getMainDouble(totalDistance / 1000));
                    if(now_speed != null) {
                        now_speed.setText(BaseUtils.getMainDouble(speed));
                    }
                    mapRunDistanceTv.setText(BaseUtils.getMainDouble(totalDistance / 1000));
                    // The fix's speed is in kilometres per hour and is labelled so.
                    mapRunSpeedTv.setText(BaseUtils.getMainDouble(speed) + " 公里/小时");
                    // Calories come from the distance in the same divided units. The text is then
                    // copied so both calorie views match exactly.
                    mapRunCalorieTv.setText(String.valueOf(BaseUtils.getCal(totalDistance/1000)));
                    runCalorieTv.setText(mapRunCalorieTv.getText());
                    break;
                case 0x1102:
                    run_time.setText(BaseUtils.getRunTimeFormat(cyclingTime));
                    mapRunTimeTv.setText(BaseUtils.getRunTimeFormat(cyclingTime));
                    break;
                case 0x1103:
                    // 61 表示 GPS 定位成功
                    if(gpsStatus == 61){
                        gps_visible.setSelected(true);
                    }else{
                        gps_visible.setSelected(false);
                    }
                    break;
                case 0x1104:
                    // Debug line built straight from the last onCurrentLocation values.
                    print_log.setText("LAT:" + lat +"  LNG:" + lng+" gpsStatus:" + gpsStatus);
                    break;
            }
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Registering here makes the service's distance, time and GPS callbacks reach this
            // activity.
            mService = ((RunningService.RunBinder) service).getService();
            mService.setLocationCallListener(MainSportRunActivity.this);

            // Taking the start time from the service means reopening the screen during a run shows
            // the original start, not the reopen time.
            startTime = mService.getStartTime();
            mapRunStartTimeTv.setText(TimeUtils.format_Time(startTime));

            // Restores the paused or running controls from the service's isKill flag. Both
            // branches restart the service through RunningService.startLocationService, with mode
            // 2 or 1.
            if(mService.isKill()){
                pauseSport();
            }else{
                startSport();
            }
            LogUtils.e("MainSportRunActivity", "ServiceConnection");
            bindService = false;

        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            bindService = false;
        }

    };

    private void bindLocationService(){
        if(!bindService) {
            bindService = true;
            // BIND_AUTO_CREATE creates the service if it is not running yet.
            bindService(new Intent(this,
                            RunningService.class), mConnection,
                    Context.BIND_AUTO_CREATE|Context.BIND_DEBUG_UNBIND);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.e("MainSportRunActivity","ACTION_SCREEN_OFF...");
        // Opens LockScreenActivity only when the intent carries ACTION_SCREEN_OFF set to true. The
        // new-task flag lets it start from this re-delivered intent.
        if(intent.hasExtra("ACTION_SCREEN_OFF") && intent.getBooleanExtra("ACTION_SCREEN_OFF",false)){
            Intent it = new Intent(this,LockScreenActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        }
    }

    private void unbindLocationService(){
        unbindService(mConnection);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        // Transparency is requested before super.onCreate so the base activity sets up the bars
        // with it.
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        changeStatusBar = Eyes.setStatusBarLightMode(this);
        setAppBarVisible(false);
        setContentView(R.layout.activity_main_sport_run);

        // initView comes first so that all views and mapUtil exist before the service connects.
        // onServiceConnected writes mapRunStartTimeTv and may run pauseSport, which needs runIv,
        // lock_img and mapUtil.trackConf.
        initView();
        initVibrator();
        handler = new BackHandler();

        bindLocationService();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Filled with each permission still missing. The request is made only on Android M or
        // later and only when the list is non-empty; request code 0 is not checked anywhere here.
        List<String> permissions = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&  isNeedRequestPermissions(permissions)) {
            requestPermissions(permissions.toArray(new String[permissions.size()]),0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mapUtil.onResume();
        // An existing connection only needs the listener registered again. Otherwise the service
        // is bound, and the listener is set in onServiceConnected.
        if(mService != null){
            mService.setLocationCallListener(this);
        }else{
            bindLocationService();
        }

    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the last map position, stops vibration and map drawing, destroys the map view,
        // then unbinds. mapView.onDestroy must come after the last use of mBaiduMap.
        CommonUtil.saveCurrentLocation(mapUtil);
        vibrator.cancel();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        mapView.onDestroy();
        unbindLocationService();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isNeedRequestPermissions(List<String> permissions) {
        // Checks fine location, external storage writing and phone state, adding only those not
        // yet granted.
        addPermission(permissions, android.Manifest.permission.ACCESS_FINE_LOCATION);
        addPermission(permissions, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPermission(permissions, Manifest.permission.READ_PHONE_STATE);
        return permissions.size() > 0;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
        }
    }

    @Override
    public void back() {
        if(totalDistance <= 50){
            showAlert();
        }else{
            uploadTrack();
        }
    }

    /**
     * Holds the value uploadPoints returned for the latest upload; the upload callback reads it to
     * decide whether uploading is done.
     */
    private boolean isUpLoadFinish = false;

    private void uploadTrack(){
        if(mapUtil != null) {
            // Points are read from the run's temporary file. After each successful callback the
            // run is recorded if uploadPoints had returned true; otherwise uploadTrack runs again,
            // so uploads repeat until it returns true. A non-zero status shows the service's
            // message and ends the chain.
            isUpLoadFinish = mapUtil.uploadPoints(new OnTrackListener() {
                @Override
                public void onAddPointsCallback(AddPointsResponse addPointsResponse) {
                    super.onAddPointsCallback(addPointsResponse);
                    if (addPointsResponse.getStatus() == 0) {
                        if(isUpLoadFinish) {
                            //上传成功,保存活动纪录
                            recordTrackReqeuset(startTime, System.currentTimeMillis());
                        }else{
                            uploadTrack();
                        }
                    } else {
                        BaseUtils.showToast(MainSportRunActivity.this, addPointsResponse.getMessage());
                    }
                }
            }, new File(FileSaveDir.RUN_TEMP + startTime));
        }
    }

    /**
     * Sends the run to Url.RUNNING_ADD_TRACK with the role id for bindIid, the raw distance, and
     * timespan in whole units of cyclingTime/1000: 1,234,567 becomes 1234 through integer
     * division. startTime here is the parameter, which is passed the field's value.
     */
    private void recordTrackReqeuset(final long startTime, final long endTime){
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("startTime",startTime);
        apiParam.putParam("endTime",endTime);
        apiParam.putParam("rid", BaseApplication.getCurrentUserRole(bindIid).getId());
        apiParam.putParam("iid", bindIid);
        apiParam.putParam("distance",totalDistance);
        apiParam.putParam("timespan", cyclingTime/1000);
        apiParam.setUrl(Url.RUNNING_ADD_TRACK);
        apiParam.setResponseClazz(AbstractResponse.class);
        ApiRequest apiRequest = new ApiRequest<AbstractResponse>(apiParam,
                new MyResponseListener<AbstractResponse>(this) {
                    @Override
                    public void onResponse(AbstractResponse response) {
                        // On success, the same start, end, distance and timespan values go to
                        // MapPathActivity as a TrackRecordBean. Stored state is cleared before the
                        // new screen starts, then the service is stopped and this screen closes. A
                        // response with isSuccess false leaves the screen as it is.
                        if (response.isSuccess()) {
                           Intent intent = new Intent();
                            intent.setClass(MainSportRunActivity.this, MapPathActivity.class);
                            TrackRecordBean bean = new TrackRecordBean();
                            bean.setStartTime(startTime);
                            bean.setEndTime(endTime);
                            bean.setDistance(totalDistance);
                            bean.setTimespan(cyclingTime/1000);
                            intent.putExtra("obj", bean);
                            clearStatus();
                            startActivity(intent);
                            RunningService.stopLocationService(MainSportRunActivity.this);
                            finish();
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only shows a toast; holding the stop ring again repeats the
                // whole upload.
                BaseUtils.showToast(MainSportRunActivity.this, "保存跑步记录失败，请重试");
            }
        });
        executeRequest(apiRequest);
    }


    /**
     * Resets the trace and gather flags both on mapUtil and in trackConf, so the in-memory flags
     * and the stored keys agree, then clears mapUtil's own state.
     */
    private void clearStatus(){
        mapUtil.isTraceStarted = false;
        mapUtil.isGatherStarted = false;
        SharedPreferences.Editor editor = mapUtil.trackConf.edit();
        editor.remove("is_trace_started");
        editor.remove("is_gather_started");
        editor.apply();
        mapUtil.clear();
    }

    private void showAlert(){
        // "否" only closes the dialog. "是" discards the run without uploading: it clears the stored
        // state, stops the location service and closes the screen.
        final TextDialog dialog = new TextDialog();
        dialog.create(this);
        dialog.setTitle("确定要取消这次跑步记录吗？");

        dialog.addButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.addButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                clearStatus();
                RunningService.stopLocationService(MainSportRunActivity.this);
                finish();
            }
        });
    }

    //解锁后回调，重置控件状态
    @Override
    public void unlockBack() {
        // Shows again the three controls that the lock_img tap hid, and hides the overlay.
        lockScreen.setVisibility(View.GONE);
        start_btn.setVisibility(View.VISIBLE);
        lock_img.setVisibility(View.VISIBLE);
        gps_visible.setVisibility(View.VISIBLE);
    }

    @Override
    public void movePercent(float percent) {

    }

    @Override
    public void onReceiveLocation(double distance, double speed,List<LatLng> lLatLngs) {
        // Distance and speed are only stored here; their text is set later by message 0x1101. The
        // map path is updated directly from the shared CurrentLocation, and only when that point
        // is not the zero point.
        totalDistance = distance;
        this.speed = speed;
        if(handler != null) {
            if(mapUtil != null && !CommonUtil.isZeroPoint(CurrentLocation.latitude,CurrentLocation.longitude)){
                mapUtil.updateStatus(new LatLng(CurrentLocation.latitude, CurrentLocation.longitude), lLatLngs, true);
            }
            handler.sendEmptyMessage(0x1101);
        }
    }

    @Override
    public void onCurrentLocation(double latitude, double longitude) {
        lat = latitude;
        lng = longitude;
        // Unlike the other callbacks, this sends without checking handler for null.
        handler.sendEmptyMessage(0x1104);
    }

    @Override
    public void onRunTimeBack(long time) {
        cyclingTime = time;
        if(handler != null){
            handler.sendEmptyMessage(0x1102);
        }
    }

    @Override
    public void onGpsStatus(int status) {
        gpsStatus = status;
        if(handler != null){
            handler.sendEmptyMessage(0x1103);
        }
    }

    private void initView() {
        View rootView = findViewById(R.id.rootView);
        // The status bar is transparent, so on KitKat and later the root gets extra top padding
        // equal to the status bar height to keep content below it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(this);
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + statusBarHeight, rootView.getPaddingRight(), rootView.getPaddingBottom());
        }
        // mapUtil is a shared instance; its trackConf preferences hold the run flags that onClick
        // and the start and pause methods read and write.
        mapUtil = MapUtil.getInstance();
        lock_img = (ImageView)findViewById(R.id.lock_img);
        // Click listeners all point to this activity and are dispatched by view id in onClick.
        lock_img.setOnClickListener(this);
        lockScreen = (DrawLockScreen) findViewById(R.id.lock_screen);
        lockScreen.setListener(this);

        print_log = (TextView)findViewById(R.id.print_log);
        run_time = (TextView)findViewById(R.id.run_time);
        now_speed = (TextView)findViewById(R.id.now_speed);
        distance = (TextView)findViewById(R.id.distance);
        start_btn = (ImageView)findViewById(R.id.start_btn);
        runIv = (ImageView)findViewById(R.id.runIv);

        mapRunStartTimeTv = (TextView)findViewById(R.id.mapRunStartTimeTv);
        mapRunDistanceTv = (TextView)findViewById(R.id.mapRunDistanceTv);
        mapRunSpeedTv = (TextView)findViewById(R.id.mapRunSpeedTv);
        mapRunTimeTv = (TextView)findViewById(R.id.mapRunTimeTv);
        mapRunCalorieTv = (TextView)findViewById(R.id.mapRunCalorieTv);
        runCalorieTv = (TextView)findViewById(R.id.runCalorieTv);

        // One font from assets is applied to every number view; the distance is also drawn in fake
        // bold.
        Typeface typeFace= Typeface.createFromAsset(getAssets(),"fonts/DINALTERNATE.otf");
        print_log.setTypeface(typeFace);
        run_time.setTypeface(typeFace);
        now_speed.setTypeface(typeFace);
        distance.setTypeface(typeFace);
        distance.getPaint().setFakeBoldText(true);
        mapRunStartTimeTv.setTypeface(typeFace);
        mapRunDistanceTv.setTypeface(typeFace);
        mapRunSpeedTv.setTypeface(typeFace);
        mapRunTimeTv.setTypeface(typeFace);
        mapRunCalorieTv.setTypeface(typeFace);
        runCalorieTv.setTypeface(typeFace);

        runIv.setOnClickListener(this);
        start_btn.setOnClickListener(this);

        initBaiduMap();
        initAnimation();
    }

    private void initBaiduMap() {
        gps_visible = (ImageView)findViewById(R.id.gps_visible);
        findViewById(R.id.current_position).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        mapView_layout = findViewById(R.id.mapView_layout);
        gps_visible.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.mapView);
        // The map panel starts hidden and is shown by tapping gps_visible.
        mapView_layout.setVisibility(View.GONE);

        mBaiduMap = mapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setOverlookingGesturesEnabled(true);

        // Hands the map view to mapUtil and applies its entity configuration before any location
        // update draws on it.
        mapUtil.init(mapView);
        mapUtil.setEntityConfig();

    }

    private void initAnimation() {
        lToRMAnimation = AnimationUtils.loadAnimation(this, R.anim.left_to_right_translate_minus);

        lToRMAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pauseLl.setVisibility(View.GONE);
                start_btn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        lToRPAnimation = AnimationUtils.loadAnimation(this, R.anim.left_to_right_translate_positive);
        rToLMAnimation = AnimationUtils.loadAnimation(this,R.anim.right_to_left_translate_minus);
        rToLPAnimation = AnimationUtils.loadAnimation(this,R.anim.right_to_left_translate_positive);
    }

    private void initPauseRecord(){
        // Builds the stop ring and pause views only once, so repeated pauses reuse the same
        // drawable and listener.
        if(drawable == null) {
            drawable = new CircularProgressDrawable.Builder()
                    .setRingWidth(DeviceUtils.dip2px(5.5f))
                    .setOutlineColor(getResources().getColor(android.R.color.transparent))
                    .setRingColor(Color.parseColor("#ff9d9d"))
                    .setCenterColor(getResources().getColor(android.R.color.holo_green_light))
                    .create();
            drawable.setBack(this);

            pauseLl = findViewById(R.id.pauseLl);
            stopIv = (ImageView)findViewById(R.id.stopIv);
            stopIv.setImageDrawable(drawable);
            // Press starts the ring and release, cancel or outside stops it. Returning true
            // consumes every event, so stopIv never gets a normal click.
            stopIv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            stopIv.setSelected(true);
                            drawable.start();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            stopIv.setSelected(false);
                            drawable.stop();
                            break;
                    }
                    return true;
                }
            });
        }
    }

    private void initVibrator(){
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
    }




    /**
     * Stores the paused flag, then builds the pause views. initPauseRecord must run first because
     * pauseLl and stopIv are null until then. The start and lock buttons are hidden while the
     * pause row is shown.
     */
    private void pauseSport(){
        SharedPreferences.Editor editor = mapUtil.trackConf.edit();
        editor.putBoolean("is_run_started",false);
        editor.apply();
        initPauseRecord();
        pauseLl.setVisibility(View.VISIBLE);
        runIv.startAnimation(rToLPAnimation);
        stopIv.startAnimation(lToRPAnimation);
        start_btn.setVisibility(View.GONE);
        lock_img.setVisibility(View.GONE);
        RunningService.startLocationService(this,2);
    }

    /**
     * Stores the running flag. If the pause UI was ever built, the buttons slide back and
     * lToRMAnimation's listener restores the start button; otherwise the start button is shown
     * directly.
     */
    private void startSport(){
        SharedPreferences.Editor editor = mapUtil.trackConf.edit();
        editor.putBoolean("is_run_started",true);
        editor.apply();
        if(drawable != null) {
            runIv.startAnimation(lToRMAnimation);
            stopIv.startAnimation(rToLMAnimation);
        }else{
            start_btn.setVisibility(View.VISIBLE);
        }
        // The lock icon is shown only while the lock overlay is not up.
        if(lockScreen.getVisibility() == View.GONE){
            lock_img.setVisibility(View.VISIBLE);
        }else{
            lock_img.setVisibility(View.GONE);
        }
        RunningService.startLocationService(this,1);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.start_btn) {
            // The key must exist and be true to pause, so the default true never decides anything.
            // On a fresh install with no key, tapping start calls startSport.
            if (mapUtil.trackConf.contains("is_run_started") && mapUtil.trackConf.getBoolean("is_run_started", true)) {
                pauseSport();
            } else {
                startSport();
            }
        } else if (view.getId() == R.id.gps_visible) {
            if (mapView_layout.getVisibility() == View.GONE) {
                mapView_layout.setVisibility(View.VISIBLE);
            }

        } else if (view.getId() == R.id.cancel) {
            if (mapView_layout.getVisibility() == View.VISIBLE) {
                mapView_layout.setVisibility(View.GONE);
            }

        } else if (view.getId() == R.id.current_position) {
            if (mapView_layout.getVisibility() == View.VISIBLE) {
                // Re-centres on the shared current location at zoom 17, but only while the map
                // panel is visible.
                mapUtil.animateMapStatus(new LatLng(CurrentLocation.latitude, CurrentLocation.longitude), 17f);
            }
        } else if (view.getId() == R.id.runIv){
            startSport();
        } else if (view.getId() == R.id.lock_img){
            // Locking hides the start, lock and GPS controls; unlockBack is the only place that
            // shows them again.
            if(lockScreen.getVisibility() == View.GONE) {
                lockScreen.setVisibility(View.VISIBLE);
                start_btn.setVisibility(View.GONE);
                lock_img.setVisibility(View.GONE);
                gps_visible.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Forwarded so mapUtil can pause its map along with the activity.
        mapUtil.onPause();
    }

    @Override
    public void onBackPressed() {
        if(lockScreen.getVisibility() == View.GONE) {

        }
    }
}
