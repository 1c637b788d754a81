/*
 * Shows the user's position on a Baidu map while waiting for rescue and reports that position to
 * the server every ten seconds. initView sets up the map and binds LocationService. Once the
 * service connects, the activity registers itself as the current listener on the service's
 * GpsUtils and starts a handler loop. Each fix arrives in locationCurrent, which stores a
 * converted coordinate in mLatLng and updates the map on the UI thread, drawing overlays on the
 * first fix only. Each handler tick sends mLatLng and the address through requestRescue, and
 * onDestroy stops the loop, detaches the listener, releases the map and unbinds.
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
import android.view.View;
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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.service.LocationService;
import com.zenvolio.app.module.map.utils.GpsUtils;
import com.zenvolio.app.module.map.utils.PositionUtil;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

public class WaitRescueActivity extends AppBarActivity implements GpsUtils.LocationListenner {
    private MapView mapView;
    private UiSettings mUiSettings;
    private BaiduMap mBaiduMap;
    /**
     * One builder is reused for every fix. Accuracy stays 0, and each fix overwrites direction,
     * latitude and longitude.
     */
    private MyLocationData.Builder builder = new MyLocationData.Builder().accuracy(0);
    private MyLocationData locData;
    /**
     * True until the first fix. It is read and cleared only inside the UI-thread runnable in
     * locationCurrent.
     */
    private boolean isFirstLoc =true;

    /**
     * Last fix after bd09_To_Gcj02 conversion. It stays null until the first fix, which keeps
     * requestRescue from sending.
     */
    private LatLng mLatLng;
    private GpsUtils mGpsUtils;
    private View fromView;
    private TextView popTitle;
    private ImageView popIcon;
    private long id;
    private BitmapDescriptor markerIcon;
    private LocationService mService;
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            mService = ((LocationService.LoactionBinder)service).getService();
            mGpsUtils=mService.getmGpsUtils();
            // From here on, GpsUtils calls locationCurrent on this activity. onDestroy sets the
            // listener back to null.
            mGpsUtils.setCurrentListenner(WaitRescueActivity.this);
            // The report loop starts only after the service connects, with the first tick 10000 ms
            // later. handleMessage then keeps rescheduling itself.
            handler.sendEmptyMessageDelayed(1,10000);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only mService is dropped here. mGpsUtils keeps its reference, and onDestroy still
            // clears its listener.
            mService=null;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_rescue);
        initView();
    }

    private void initView() {
        setAppBarTitle("等待救援");
        fromView=getLayoutInflater().inflate(R.layout.layout_marker_pop,null);
        popTitle=(TextView)fromView.findViewById(R.id.popTitle);
        popTitle.setText("距离：322m");
        popIcon=(ImageView)fromView.findViewById(R.id.popIcon);
        popIcon=(ImageView)fromView.findViewById(R.id.popIcon);
        // The inflated layout is turned into the marker icon here, once, and that icon is reused
        // for every marker added later.
        markerIcon= BitmapDescriptorFactory.fromView(fromView);
        // A missing id extra reads as -1 and is sent as it is.
        id=getIntent().getLongExtra("id",-1);
        mapView=(MapView)findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        mBaiduMap =mapView.getMap();
        //设置marker图标
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.map_icon_direction);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
        mUiSettings=mBaiduMap.getUiSettings();
        mBaiduMap.setMyLocationEnabled(true);
        //地图支持操作
        mUiSettings.setOverlookingGesturesEnabled(false);
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setCompassEnabled(true);
        // The map starts at zoom level 17. The first fix later recenters it without changing the
        // zoom.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17);
        mBaiduMap.animateMapStatus(u);

        bindLoactionService();
    }
    private void bindLoactionService() {
        bindService(new Intent(this, LocationService.class), mConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
    }

    private void unbindLoactionService() {
        unbindService(mConnection);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mGpsUtils!=null){
            mGpsUtils.setCurrentListenner(null);
        }
        // Setting isExit and removing any pending message 1 together end the report loop, so no
        // request is sent after destroy.
        isExit=true;
        handler.removeMessages(1);
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        // The map view itself is destroyed 100 ms later, after the location layer is turned off
        // and the overlays are cleared.
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapView.onDestroy();
            }
        },100);
        unbindLoactionService();
    }

    @Override
    public void locationCurrent(final LatLng currentLl) {
        // The converted coordinate used for reporting is stored directly. Map updates are posted
        // through runOnUiThread so they run on the UI thread whatever thread calls this method.
        mLatLng= PositionUtil.bd09_To_Gcj02(currentLl.latitude, currentLl.longitude);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The location layer is fed the coordinate as received, not the converted mLatLng.
                locData=builder.direction(0).latitude(currentLl.latitude).longitude(currentLl.longitude).build();
                mBaiduMap.setMyLocationData(locData);
                if(isFirstLoc){
                    isFirstLoc=false;
                    // Only the first fix draws overlays and recenters the map. Later fixes just
                    // move the location indicator.
                    addCircleOverlay(currentLl);
                    addOverlayMaker(mLatLng);
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLl);
                    mBaiduMap.animateMapStatus(u);
                }
            }
        });
    }
    /**
     * The handler is created on the activity's thread, so ticks and requestRescue run there.
     * Message 1 is the only message sent, and each tick sends the next one 10000 ms later.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(!isExit) {
                requestRescue();
                sendEmptyMessageDelayed(1, 10000);
            }
        }
    };
    private boolean isExit;
    private void requestRescue(){
        // Before the service connects, or before the first fix, this sends nothing, but the loop
        // keeps ticking.
        if(mGpsUtils!=null&&mLatLng!=null) {
            ApiParam param = new ApiParam();
            param.setUrl(Url.RESCUE_SAVED_POS_REPORT);
            param.putParam("iid", bindIid);
            param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
            param.putParam("id", id);
            param.putParam("loc", mGpsUtils.getAddress());
            // Longitude comes before latitude: lat 39.9 and lng 116.4 are sent as 116.4,39.9.
            param.putParam("lnglat", mLatLng.longitude + "," + mLatLng.latitude);
            param.setResponseClazz(ApiResponse.class);
            ApiRequest<ApiResponse> apiRequest = new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
                @Override
                public void onResponse(ApiResponse abstractResponse) {
                    super.onResponse(abstractResponse);
                    if(abstractResponse.isSuccess()) {
                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            });
            executeRequest(apiRequest, false);
        }
    }

    private void addOverlayMaker(LatLng ll){
        if(ll!=null){
            //设置marker
            OverlayOptions oo = new MarkerOptions().position(ll).icon(markerIcon).zIndex(5);
            mBaiduMap.addOverlay(oo);
        }
    }
    /**添加圈的覆盖物*/
    private void addCircleOverlay(LatLng ll){
        //构建圆
        OverlayOptions ooCircle = new CircleOptions().center(ll)
                .stroke(new Stroke(2, 0xffff0000 ))
                .fillColor(0x11ff0000 )
                .radius(500);
        //添加圆
        mBaiduMap.addOverlay(ooCircle);
    }
}
