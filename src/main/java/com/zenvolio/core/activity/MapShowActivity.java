/*
 * Shows a Baidu map either to display one fixed point or to let the user pick the spot under the
 * screen centre, with the intent extra "type" choosing the mode. In mode 1 the map opens on the
 * converted intent coordinates with a marker, a text label kept above it and a menu for a driving
 * route or an external map app. Every other mode starts a location client whose first usable fix
 * centres the map, and a reverse geocode of the map centre then fills currentAddress and
 * resultLocation; mode 6 also adds keyword suggestions that move the map. The app-bar button hands
 * the centre, converted to GCJ-02 unless extra_take_bd09 is set, to the caller or, in mode 2, to
 * the server. The listener callbacks share the fields resultLatLng, currentAddress, isRoute and
 * isAlive, and onDestroy tears down every SDK object this class creates.
 */
package com.zenvolio.core.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.ClubsUpdateLocationParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.map.DrivingRouteOverlay;
import com.zenvolio.core.view.PopView;
import com.zenvolio.core.view.dialog.BottomListDialog;

import java.io.File;
import java.util.List;

/**
 * 地图显示位置及选取位置的Activity
 */
public class MapShowActivity extends AppBarActivity implements TextWatcher,BDLocationListener,OnGetGeoCoderResultListener,
        OnGetRoutePlanResultListener,OnGetSuggestionResultListener{
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Target point taken from the intent, stored after conversion into the map's coordinates; it
     * is used for the marker, the label position, the route end and the Baidu map link.
     */
    private LatLng extraLatLng;
    private BitmapDescriptor bitmapDescriptor;
    private PopView popView;
    /**
     * Address text from the intent; in mode 1 initPopView measures it, so it must be non-null
     * there, and it also labels the external map links.
     */
    private String address;
    private LocationClient locationClient;
    /**
     * Latest device fix converted to map coordinates; it stays null until a fix with both an
     * address and a radius arrives, and it serves as the route start and the re-centre target.
     */
    private LatLng resultLatLng;
    private TextView addressTv;
    private GeoCoder geoCoder;
    /**
     * True while the next usable fix should re-centre the map; it is cleared after the first such
     * fix, or at once when mode 6 starts from a preset point.
     */
    private boolean isReceivedLocation = true;
    private ImageView addressClearIv;
    /**
     * Set false in onDestroy; the delayed reverse-geocode callbacks run only while it is still
     * true.
     */
    private boolean isAlive = true;
    //路线规划查询对象
    private RoutePlanSearch prs;
    /**
     * Address text for the current centre, set by reverse geocoding or by picking a suggestion; it
     * is returned by the default mode and sent to the server in mode 2.
     */
    private String currentAddress;
    /**
     * City name from reverse geocoding, or the coordinate text when geocoding fails; only modes 3
     * and 4 return it.
     */
    private String resultLocation = "";
    /**
     * Read from the intent only in mode 2, with -1 when the extra is missing, and sent with the
     * location update.
     */
    private long cid;
    private boolean isRoute = false;//是否在显示路线
    /**
     * Mode selector from the intent extra "type", 0 by default; every listener reads it at call
     * time.
     */
    private int type;
    private EditText searchEt;
    /**
     * Created only by initPoi in mode 6; while it stays null, onTextChanged sends no request.
     */
    private SuggestionSearch mSuggestionSearch = null;
    private ListView searchList;
    private SearchResultAdapter adapter;
    private boolean isTakeBD09;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 是否直接返回百度BD09坐标（否则转换为GCJ-02坐标）
         */
        isTakeBD09 = getIntent().getBooleanExtra("extra_take_bd09",false);
        setContentView(R.layout.activity_map_show);
        if (Build.VERSION.SDK_INT >= 23) {
            needPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            checkPermissions(needPermissions);
        }
        popView = (PopView) findViewById(R.id.popView);
        LinearLayout layout1 = (LinearLayout) findViewById(R.id.bv);
        addressTv = (TextView) findViewById(R.id.address_tv);
        View locationView = findViewById(R.id.location_show_v);
        // Reverse geocodes the map centre on each touch event this view receives, except in mode
        // 1; returning false leaves the event unconsumed.
        locationView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(type!=1) {
                    reverseGeoCode();
                }
                return false;
            }
        });
        ImageView reLocationIv = (ImageView) findViewById(R.id.re_location_iv);
        reLocationIv.setOnClickListener(this);
        addressClearIv = (ImageView) findViewById(R.id.addressClearIv);
        addressClearIv.setOnClickListener(this);
        searchEt = findViewById(R.id.searchEt);
        searchEt.addTextChangedListener(this);
        // Read after the listeners are attached, which works because the touch listener checks the
        // field only when a touch arrives.
        type = getIntent().getIntExtra("type",0);
        if(type==3||type==4){
            setAppBarTitle("地点漫游");
        }else{
            setAppBarTitle("位置");
        }
        if(type==2){
            cid = getIntent().getLongExtra("apiCid",-1);
        }
        if(type==6){
            findViewById(R.id.searchRl).setVisibility(View.VISIBLE);
        }
        // Display mode: the map is built with an initial status, so it opens centred on the point
        // at zoom 17 instead of animating there.
        if(type==1){
            double lat = getIntent().getDoubleExtra("lat",0);
            double lng = getIntent().getDoubleExtra("lng",0);
            address = getIntent().getStringExtra("address");
            extraLatLng = new LatLng(lat,lng);
            addressTv.setVisibility(View.GONE);
            //显示定点的
            findViewById(R.id.showAddressLl).setVisibility(View.VISIBLE);
            findViewById(R.id.startExternalMapIv).setOnClickListener(this);
            // The intent coordinates are converted from the COMMON type into the map's own
            // coordinates before the marker and camera use them.
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            extraLatLng = converter.coord(extraLatLng).convert();
            TextView addressTv = (TextView) findViewById(R.id.addressTv);
            addressTv.setText(address);
            BaiduMapOptions mapOptions = new BaiduMapOptions();
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(extraLatLng);
            builder.zoom(17);
            mapOptions.mapStatus(builder.build());
            mapView = new MapView(MapShowActivity.this,mapOptions);
            baiduMap= mapView.getMap();
            // Redraws the label during and after every pan or zoom, so it follows the marker's new
            // screen position.
            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {

                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                    initPopView();
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    initPopView();
                }
            });
            mapView.showZoomControls(false);
            layout1.addView(mapView);
            // The centre picker is hidden, so touches here never trigger a reverse geocode.
            locationView.setVisibility(View.GONE);
            createMaker();
        }else{
            // Picker modes use a default map that the first location fix centres later.
            mapView = new MapView(MapShowActivity.this);
            baiduMap = mapView.getMap();
            layout1.addView(mapView);
            setAppBarRightText("确定");
            if(type==3||type==4){
                // Limits zooming to levels 7 through 9 for modes 3 and 4.
                baiduMap.setMaxAndMinZoomLevel(9,7);
                setAppBarRightText("确定");
            }
            if(type==6){
                double lat = getIntent().getDoubleExtra("lat",0);
                double lng = getIntent().getDoubleExtra("lng",0);
                address = getIntent().getStringExtra("address");
                initPoi();
                // The preset is used only when both coordinates are nonzero and the address is
                // non-empty; otherwise the first location fix positions the map.
                if(lat!=0&&lng!=0&&!TextUtils.isEmpty(address)){
                    // Cleared so the first location fix does not pull the map away from the preset
                    // point.
                    isReceivedLocation = false;
                    extraLatLng = new LatLng(lat,lng);
                    CoordinateConverter converter = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.COMMON);
                    extraLatLng = converter.coord(extraLatLng).convert();
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(extraLatLng);
                    baiduMap.animateMapStatus(mapStatusUpdate);
                    addressTv.setText(address);
                    // The watcher is detached while the text is set in code, so no suggestion
                    // request or clear-icon update runs for it; it is re-attached right after.
                    searchEt.removeTextChangedListener(this);
                    searchEt.setText(address);
                    searchEt.addTextChangedListener(this);
                    searchEt.setSelection(address.length());
                }
            }
        }
        // Turns on the my-location layer that setMyLocationData in onReceiveLocation draws into.
        baiduMap.setMyLocationEnabled(true);//定位
        locationClient = new LocationClient(MapShowActivity.this);
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        // Network fixes only, reported in GCJ-02, with a 1000 ms scan span, so onReceiveLocation
        // keeps firing; each fix moves the dot, and only the first one re-centres the map.
        option.setOpenGps(false);
        option.setCoorType("gcj02");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();

        geoCoder =  GeoCoder.newInstance();
        // Reverse geocode results come back to onGetReverseGeoCodeResult.
        geoCoder.setOnGetGeoCodeResultListener(this);
        /**
         * 拿到Mapview的右下角缩放控件并隐藏
         */
        View zoomControls = null;
        // Looks only at the map view's direct children and hides the first ZoomControls found;
        // mode 1 has already asked for them to be hidden via showZoomControls(false).
        int childCount = mapView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoomControls = child;
                break;
            }
        }
        if (zoomControls != null) {
            zoomControls.setVisibility(View.GONE);
        }
    }


    /**
     * Runs only in mode 6 and creates the suggestion search before the list and adapter that show
     * its results.
     */
    private void initPoi() {
        initSearchPoi();
        searchList = rootView.findViewById(R.id.searchList);
        // Hides the keyboard as soon as the list is touched; returning false still lets the list
        // scroll and take item clicks.
        searchList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseUtils.hideKeyBoard(MapShowActivity.this);
                return false;
            }
        });
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) parent
                        .getItemAtPosition(position);
                BaseUtils.hideKeyBoard(MapShowActivity.this);
                searchList.setVisibility(View.GONE);
                if (info!=null){
                    moveMapLocation(info.pt);
                    // Joins city, district and keyword with no separator, for example "A" + "B" +
                    // "C" gives "ABC"; the map move below triggers no reverse geocode, so this
                    // text stays until the user touches the map.
                    currentAddress = info.city+info.district+info.key;
                    // The watcher is detached so setting the chosen keyword in code does not start
                    // a new suggestion search.
                    searchEt.removeTextChangedListener(MapShowActivity.this);
                    searchEt.setText(info.key);
                    searchEt.setSelection(info.key.length());
                    addressTv.setText(currentAddress);
                    searchEt.addTextChangedListener(MapShowActivity.this);
                }
            }
        });
        adapter = new SearchResultAdapter();
        searchList.setAdapter(adapter);
    }

    //搜索过后或者选中搜索结果后，移动地图到给定的坐标处
    private void moveMapLocation(LatLng ll){
        // Moves only the centre and keeps the zoom level; the animation runs asynchronously.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        baiduMap.animateMapStatus(u);
    }

    /**
     * Bound to the thread that builds the activity; message 0 is the only message sent, and it
     * retries the mode 1 label after a delay.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(type==1){
                initPopView();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 初始化PopView
     */
    private void initPopView(){
        // Builds a new TextView on each call and places it by hand: its width is the measured
        // address width plus 20 dp, its height is 37 dp and its centre sits 50 dp above the
        // marker.
        if(type==1) {
            TextView textView = new TextView(getApplicationContext());
            textView.setText(address);
            textView.setTextSize(13);
            textView.setSingleLine();
            textView.setBackgroundResource(R.drawable.location_des_bg);
            TextPaint textPaint = textView.getPaint();
            int width = (int) textPaint.measureText(address, 0, address.length());
            width += DeviceUtils.dip2px(20);
            int height = DeviceUtils.dip2px(37);
            int gap = DeviceUtils.dip2px(50);
            Point point = getPoint(extraLatLng);
            if (point != null) {
                //隐藏掉之前的
                popView.removeAllViews();
                popView.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                        .LayoutParams.WRAP_CONTENT));
                popView.setVisibility(View.VISIBLE);
                // For example, with a text width of 120 px, a 20 dp pad of 40 px, a 37 dp height
                // of 74 px, a 50 dp gap of 100 px and a marker at (500, 800), the bounds are left
                // 420, top 663, right 580, bottom 737.
                textView.layout(point.x - width / 2, point.y - gap - height / 2, point.x + width / 2, point.y - gap +
                        height / 2);
            } else {
                // The projection is null until the map is ready, so the label is retried after 3
                // seconds.
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }

    /**
     * 在指定位置出创建一个maker
     */
    private void createMaker(){
        // The icon is loaded once and reused, because createMaker runs again each time a route is
        // hidden.
        if(bitmapDescriptor==null){
            bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.skin_location_iv);
        }
        MarkerOptions option = new MarkerOptions().position(extraLatLng).icon(bitmapDescriptor);
        // baiduMap.clear removes this overlay as well, so callers that clear the map must call
        // createMaker again.
        baiduMap.addOverlay(option);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Schedules a label attempt 3 seconds after every resume; handleMessage ignores it outside
        // mode 1.
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.re_location_iv) {
            //重新定位
            if(resultLatLng!=null){
                MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(resultLatLng);
                baiduMap.animateMapStatus(statusUpdate);
                // The one-second delay lets the animation settle before the new centre is
                // geocoded, and isAlive stops it after onDestroy.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isAlive) {
                            reverseGeoCode();
                        }
                    }
                },1000);
            }
        } else if (id == R.id.startExternalMapIv) {
            startExternalmMap();
        } else if (id == R.id.addressClearIv) {
            // Clearing the text fires afterTextChanged, which hides the clear icon and the
            // suggestion list.
            searchEt.getText().clear();
        }
    }

    /**
     * 判断应用是否安装
     */
    private boolean isInstallByread(String packageName)
    {
        // Treats a package as installed when a directory with its name exists under /data/data.
        return new File("/data/data/" + packageName).exists();
    }
    /**
     * 弹出路线显示及外部地图选择
     */
    private void startExternalmMap() {
        final BottomListDialog commonListDialog = new BottomListDialog();
        commonListDialog.create(getAppBar(),MapShowActivity.this);
        // Counts the menu entries added; the route entry always adds one.
        int resultIndex = 0;
        if(!isRoute){
            resultIndex++;
            commonListDialog.addItem("显示路线", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonListDialog.dismiss();
                    DrivingRoutePlanOption option = new DrivingRoutePlanOption();
                    // The route runs from the last device fix to the target point.
                    option.from(PlanNode.withLocation(resultLatLng));
                    option.to(PlanNode.withLocation(extraLatLng));
                    // Created once and reused by later requests; onDestroy destroys it, and
                    // results arrive in onGetDrivingRouteResult.
                    if(prs==null){
                        prs = RoutePlanSearch.newInstance();
                    }
                    prs.setOnGetRoutePlanResultListener(MapShowActivity.this);
                    prs.drivingSearch(option);
                }
            });
        }else{
            resultIndex ++;
            commonListDialog.addItem("隐藏路线", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonListDialog.dismiss();
                    isRoute = false;
                    // Clearing removes the route and the marker together, so the marker is added
                    // back and isRoute switches the menu entry back to showing the route.
                    baiduMap.clear();
                    createMaker();
                }
            });
        }
        // Any exception from the check or from adding the entry is only logged, so the remaining
        // map options are still tried.
        try{
            if(isInstallByread("com.baidu.BaiduMap")){
                resultIndex ++;
                commonListDialog.addItem("百度地图", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonListDialog.dismiss();
                        // Uses the converted target point, with the address as both title and
                        // content.
                        Uri mUri = Uri.parse("baidumap://map/marker?location="+extraLatLng.latitude+","+extraLatLng
                                .longitude+"&title="
                                + address + "&content=" + address + "&&traffic=on");
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                        startActivity(mIntent);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            if(isInstallByread("com.autonavi.minimap")) {
                resultIndex ++;
                commonListDialog.addItem("高德地图", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonListDialog.dismiss();
                        // Unlike the Baidu link, this link uses the raw intent coordinates without
                        // conversion.
                        double lat = getIntent().getDoubleExtra("lat", 0);
                        double lng = getIntent().getDoubleExtra("lng", 0);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("androidamap://viewMap?poiname=" + address + "&lat=" + lat + "&lon=" + lng));
                        startActivity(intent);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        /**
         * 谷歌地图打开
         */
        try{
            if(isInstallByread("com.google.android.apps.maps")) {
                resultIndex ++;
                commonListDialog.addItem("谷歌地图", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonListDialog.dismiss();
                        double lat = getIntent().getDoubleExtra("lat", 0);
                        double lng = getIntent().getDoubleExtra("lng", 0);
                        // Builds a geo: URI from the raw intent coordinates and limits the intent
                        // to that package.
                        Uri gmmIntentUri = Uri.parse("geo:" + lat + "," + lng);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(resultIndex==0){
            commonListDialog.addItem("未安装任何地图", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonListDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        taleAddress();
    }

    /**
     * Uses the centre at the moment of the click; while the projection is unavailable it only
     * shows a toast.
     */
    private void taleAddress(){
        LatLng latLng = getCenterPoint();
        if(latLng!=null){
            //获得在国内使用的GCJ-02偏移坐标
            if(!isTakeBD09) {
                latLng = bd2Gcj02(latLng);
            }
            // Mode 2 finishes only after the server confirms the update, in updateClubAddress.
            if(type==2){
                updateClubAddress(latLng.latitude, latLng.longitude);
            }else if(type==3||type==4){
                Intent data = new Intent();
                data.putExtra("location",resultLocation);
                data.putExtra("lat",latLng.latitude);//纬度
                data.putExtra("lng",latLng.longitude);//经度
                setResult(RESULT_OK,data);
                finish();
            }else if(type == 6){
                // Mode 6 needs non-empty search text and returns that text, which may differ from
                // the geocoded address.
                if(TextUtils.isEmpty(searchEt.getText().toString())){
                    BaseUtils.showToast(this,"请输入修改的地址");
                } else {
                    Intent data = new Intent();
                    data.putExtra("lat", latLng.latitude);//纬度
                    data.putExtra("lng", latLng.longitude);//经度
                    data.putExtra("location", searchEt.getText().toString());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }else {
                // Mode 0 and any other value return the coordinates with currentAddress, which
                // stays null until a geocode or suggestion sets it.
                Intent data = new Intent();
                data.putExtra("lat", latLng.latitude);//纬度
                data.putExtra("lng", latLng.longitude);//经度
                data.putExtra("location",currentAddress);
                setResult(RESULT_OK, data);
                finish();
            }
        }else{
            BaseUtils.showToast(this,"定位中，请稍等...");
        }
    }

    /**
     * Starts an asynchronous reverse geocode of the map centre, with the result going to
     * onGetReverseGeoCodeResult; it does nothing while the projection is null.
     */
    public void reverseGeoCode(){
        if(getCenterPoint()!=null) {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(getCenterPoint()));
        }
    }

    private void updateClubAddress(double lat,double lng){

        ClubsUpdateLocationParam param = new ClubsUpdateLocationParam(BaseApplication.getAccessToken());
        // The coordinates are narrowed to float; near longitude 114 one float step is about 7.6e-6
        // degrees.
        param.setApiLat((float) lat);
        param.setApiLng((float) lng);
        param.setApiLoc(currentAddress);
        param.setApiCid(cid);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse clubsUpdateLocationResponse) {
                super.onResponse(clubsUpdateLocationResponse);
                if(clubsUpdateLocationResponse.isSuccess()){
                    //地址更新成功， 返回
                    Intent data = new Intent();
                    data.putExtra("location",currentAddress);
                    setResult(RESULT_OK,data);
                    finish();
                    // The toast uses the application context, so it still shows after finish.
                    BaseUtils.showToast(getApplicationContext(),"地址修改成功");
                }else{
                    BaseUtils.showToast(getApplicationContext(),"地址修改失败");
                }
            }
        }, new MyResponseErrorListener(MapShowActivity.this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                BaseUtils.showToast(getApplicationContext(),"地址修改失败");
            }
        }));
    }

    private Point getPoint(LatLng latLng){
        // Returns null until the map's projection is available.
        return baiduMap.getProjection()!=null ? baiduMap.getProjection().toScreenLocation(latLng) : null;
    }

    private LatLng getCenterPoint(){
        // The horizontal centre comes from the display width and the vertical centre from the map
        // view's height, for example (540, 800) on a display 1080 px wide with a map 1600 px tall.
        int pointX = getWindowManager().getDefaultDisplay().getWidth()/2;
        int pointY = mapView.getHeight()/2;
        Point p = new Point(pointX,pointY);
        return baiduMap.getProjection()!=null ? baiduMap.getProjection().fromScreenLocation(p) : null;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if(result!=null&&!TextUtils.isEmpty(result.getAddress())) {
            currentAddress = result.getAddress();
            // Removes every occurrence of the province name, so with province "P" the address
            // "PCityStreet" becomes "CityStreet".
            if (currentAddress.contains(result.getAddressDetail().province)) {
                currentAddress = currentAddress.replace(result.getAddressDetail().province, "");
            }
            addressTv.setText(currentAddress);
            if (type==6&&!TextUtils.isEmpty(currentAddress)){
                searchEt.removeTextChangedListener(this);
                searchEt.setText(currentAddress);
                searchEt.setSelection(currentAddress.length());
                searchEt.addTextChangedListener(this);
            }
            // Only the city is kept for modes 3 and 4.
            resultLocation = result.getAddressDetail().city;
        } else {
            // When no address is found, the centre coordinates are turned into text and used both
            // as the address and as the location.
            currentAddress = BaseUtils.assemblyLatLng(getCenterPoint());
            addressTv.setText(currentAddress);
            if (type==6&&!TextUtils.isEmpty(currentAddress)){
                searchEt.removeTextChangedListener(this);
                searchEt.setText(currentAddress);
                searchEt.setSelection(currentAddress.length());
                searchEt.addTextChangedListener(this);
            }
            resultLocation = currentAddress;
        }
    }

    /**
     * 将百度坐标系转换为国内使用的GCJ-02坐标系
     */
    private LatLng bd2Gcj02(LatLng latLng) {
        // Subtracts fixed offsets from longitude and latitude, converts the point to a radius and
        // an angle, applies small corrections that depend on position, then converts back, which
        // moves the point by under a hundredth of a degree.
        double x_pi = Math.PI * 3000.0 / 180.0;
        double x = latLng.longitude - 0.0065;
        double y = latLng.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double lat = z * Math.sin(theta);
        double lng = z * Math.cos(theta);
        return new LatLng(lat, lng);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the map view, as the map SDK's lifecycle calls require.
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and isAlive is cleared before teardown, so pending delayed
        // geocode callbacks do nothing.
        if(locationClient!=null){
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
            isAlive = false;
            geoCoder.destroy();
        }
        BaseUtils.hideKeyBoard(this);
        baiduMap.setMyLocationEnabled(false);
        baiduMap.clear();
        // Drops pending label retries and delayed geocode runnables, which all run on this
        // handler.
        handler.removeCallbacksAndMessages(null);
        if(mSuggestionSearch!=null){
            mSuggestionSearch.destroy();
        }
        if(prs!=null){
            prs.destroy();
        }
        // The map view is destroyed after every overlay and search object that uses it has been
        // released.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Ignores fixes arriving before the map exists or with no data.
        if(mapView==null||bdLocation==null){
            return;
        }
        // Fixes without both an address and a radius are dropped entirely, leaving resultLatLng
        // and the dot unchanged.
        if(bdLocation.hasAddr()&&bdLocation.hasRadius()){
            LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            // Converts the GCJ-02 fix into map coordinates so the dot lines up with the map.
            resultLatLng = converter.coord(latLng).convert();
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(100).latitude(resultLatLng.latitude)
                    .longitude(resultLatLng.longitude).build();
            baiduMap.setMyLocationData(locData);
            // Re-centres only on the first usable fix and never in mode 1.
            if(isReceivedLocation&&type!=1){
                isReceivedLocation = false;
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(resultLatLng);
                baiduMap.animateMapStatus(mapStatusUpdate);
                // The location's own address is shown at once, and the reverse geocode one second
                // later replaces it with the address for the centre.
                addressTv.setText(bdLocation.getAddrStr());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isAlive) {
                            reverseGeoCode();
                        }
                    }
                },1000);
            }
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Any error, including an ambiguous address, shows a toast and returns here; otherwise the
        // first route line is drawn.
        if(result == null ||  result.error != SearchResult.ERRORNO.NO_ERROR){

            Toast.makeText(MapShowActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if(result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
            //起终点或途经点地址有歧义
            return;
        }
        if(result.error == SearchResult.ERRORNO.NO_ERROR){
            // Clearing also removes the marker, which stays off the map until the route is hidden.
            baiduMap.clear();
            DrivingRouteLine route = result.getRouteLines().get(0);
            DrivingRouteOverlay routeOverlay = new DrivingRouteOverlay(baiduMap);
            routeOverlay.setData(route);
            routeOverlay.addToMap();
            // Zooms and pans the map so the whole route fits on screen.
            routeOverlay.zoomToSpan();
            isRoute = true;
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        // Each non-empty edit sends a suggestion request for the full text, limited to the fixed
        // city name given.
        if (mSuggestionSearch != null && !TextUtils.isEmpty(cs)){
            mSuggestionSearch
                    .requestSuggestion(
                    new SuggestionSearchOption().keyword(cs.toString())
                    .city("深圳"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text hides the clear icon and the list; any other text shows the clear icon.
        if(TextUtils.isEmpty(searchEt.getText().toString())){
            addressClearIv.setVisibility(View.GONE);
            searchEt.getText().clear();
            searchList.setVisibility(View.GONE);
        } else {
            addressClearIv.setVisibility(View.VISIBLE);
        }
    }

    private void initSearchPoi(){
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A null result, a null list or empty search text hides the list, while the adapter still
        // takes the new data, so a late result arriving after the text is cleared is not shown.
        if (res == null || res.getAllSuggestions() == null||TextUtils.isEmpty(searchEt.getText().toString())) {
            adapter.setInfos(res != null ? res.getAllSuggestions() : null);
            searchList.setVisibility(View.GONE);
            return;
        }
        adapter.setInfos(res.getAllSuggestions());
        searchList.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the list it is given, without copying it, and refreshes the view on each setInfos
     * call.
     */
    private class SearchResultAdapter extends BaseAdapter{
        private List<SuggestionResult.SuggestionInfo> infos;

        public void setInfos(List<SuggestionResult.SuggestionInfo> infos) {
            this.infos = infos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so clearing the data shows no rows.
            return infos!=null?infos.size():0;
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                // Inflates a row only when there is no view to reuse; layoutInflater comes from
                // the parent class.
                convertView = layoutInflater.inflate(R.layout.item_search_poi,null,false);
            }
            TextView search_title = convertView.findViewById(R.id.searchTitleTv);
            TextView search_address = convertView.findViewById(R.id.search_address);
            SuggestionResult.SuggestionInfo info = infos.get(position);
            search_title.setText(info.key);
            // The second line shows city and district separated by two spaces.
            search_address.setText(info.city+"  "+info.district);
            return convertView;
        }
    }
}
