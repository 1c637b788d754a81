/*
 * Lets the user build an ordered route of map points on a Baidu map and then publish it as a trip.
 * Each press of the add button drops a marker at the screen center, appends a DbTripPath to
 * `path`, and reverse-geocodes that spot to fill in its address. `path` holds the route, and
 * `mOverlayList` holds one marker per point in the same order; refreshLine rebuilds every marker
 * and connecting segment from `path`. A new trip (no "obj" extra) mirrors every change into the
 * local database through TripPathHandler and offers to restore that draft on start, while an
 * existing TripGet is loaded from its server sites through CoordinateConverter. Finishing shrinks
 * the map to show a list that can be reordered and swiped, and publishing converts the points back
 * and posts them to TRIP_ADD or TRIP_UPDATE.
 */
package com.zenvolio.app.module.trip.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.utils.PositionUtil;
import com.zenvolio.app.module.tips.OnTopPosCallback;
import com.zenvolio.app.module.trip.adapter.TripPointAdapter;
import com.zenvolio.app.module.trip.bean.TripGet;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.util.CustomItemTouchHelper;
import com.zenvolio.app.module.trip.util.OnItemTouchCallbackListener;
import com.zenvolio.app.util.common.DeviceUtils;
import com.zenvolio.app.view.dialog.PublishTripPathDialog;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.DbTripPath;
import com.zenvolio.core.database.handler.TripPathHandler;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.shape.CircleLightShape;
import zhy.com.highlight.shape.RectLightShape;

/**
 * The activity is its own listener for four Baidu callbacks: location fixes, geocoder replies, POI
 * search replies and suggestion replies.
 */
public class TripMapActivity extends AppBarActivity implements BDLocationListener,//接受当前位置信息
        OnGetGeoCoderResultListener,//地点地理编码
        OnGetPoiSearchResultListener,//poi结果搜索
        OnGetSuggestionResultListener {
    //控件
    private BaiduMap mBaiduMap;
    /**
     * The map view whose BaiduMap (mBaiduMap) receives every marker and polyline; its height also
     * sets the split between map and point list.
     */
    private MapView mapView;

    /**
     * Typing here asks for suggestions; picking one runs a POI search that moves the map.
     */
    private EditText searchEt;
    private ListView searchList;
    /**
     * Container of the suggestion list; shown only while there are suggestions for non-empty text.
     */
    private View searchLl;
    /**
     * pointFlag is the center marker graphic; it is hidden together with the edit buttons once the
     * list view opens.
     */
    private View previousBtn, finishBtn, addBtn, pointFlag;//上一个标点,完成标点，添加标点
    private RecyclerView pointList;//已添加的点列表

    /**
     * Row adapter for the finished-route list; it is handed the same `path` list that this
     * activity edits.
     */
    private TripPointAdapter mAdapter;
    private CustomItemTouchHelper itemTouchHelper;

    private SearchResultAdapter adapter;

    private UiSettings mUiSettings;
    /**
     * Marker for each entry of `path`, in the same order, so position i here and position i in
     * `path` describe one point; the removals and swaps below keep the two lists in step.
     */
    private List<Marker> mOverlayList = new ArrayList<>();//地点集合

    /**
     * Request code for the cover chooser; onActivityResult treats any other request code below
     * path.size() as the position of an edited point.
     */
    private final int CHOOSE_COVER = 100;

    private GeoCoder geoCoder;//地理编码
    private LocationClient locationClient;//定位
    /**
     * Route length summed segment by segment in localTransformNetJson and sent to the server as an
     * int.
     */
    private double distanceTotal;//所有点的总距离

    /**
     * Last point drawn by drawableLine; the next point gets a segment from here, and refreshLine
     * sets it to null so the first point starts a fresh line.
     */
    private LatLng lastDot;//最近一个点
    /**
     * Number of points added since the last finish that the previous button may still undo;
     * finishing resets it to 0.
     */
    private int repealPoint;//可走回退的点数

    /**
     * Only used once to build ooPolyline, so changing them later does not restyle lines.
     */
    private int lineWidth = 12, lineColor = 0xffea2e49;
    /**
     * Next value given to a new point's stored index; delTripPoint looks rows up by this index, so
     * after loading it is set to the last index plus one.
     */
    private int index = 0;

    /**
     * True until the first usable location fix; that fix centers the map and the location client
     * is then stopped.
     */
    private boolean isReceivedLocation = true;

    //搜索
    private SuggestionSearch mSuggestionSearch = null;
    private PoiSearch mPoiSearch = null;

    private PublishTripPathDialog dialog;//添加足迹的dialog

    /**
     * The trip being edited, passed in as the "obj" extra; null for a brand-new trip.
     */
    private TripGet tripGet;//足迹对象
    private List<TripSite> tripSiteList;//已有足迹的地点集合

    /**
     * True for a new trip: only then are points saved, updated and deleted in the local database.
     */
    private boolean localTrip = true;//是否是新创建的足迹
    private boolean isCanRepeal = false;

    /**
     * Address of the most recently added point, set when its reverse-geocode reply arrives.
     */
    private String currentAddress;//当前中心点的地址

    private BitmapDescriptor makerIcon = BitmapDescriptorFactory.fromResource(R.drawable.editor_img_sign);
    /**
     * Ordered route points; each holds coordinates in the map's coordinates, an index, a
     * createTime used as the database key for updates, and an address.
     */
    private List<DbTripPath> path = new ArrayList<>();
    /**
     * Scratch list holding the two ends of one segment; it is cleared after each segment is drawn.
     */
    private List<LatLng> points = new ArrayList<>();
    /**
     * One PolylineOptions object reused for every segment; drawableLine resets its points before
     * each addOverlay call.
     */
    private PolylineOptions ooPolyline = new PolylineOptions().width(lineWidth).color(lineColor);//画线条

    /**
     * Map position of the screen center when add was last pressed; null while the map projection
     * is not ready.
     */
    private LatLng centerPoint;

    private Handler handler = new Handler();
    /**
     * Background load of the stored draft, kept so onDestroy can cancel it.
     */
    private AsyncTask task;
    /**
     * Created on first use in netTransformLocalObject and reused for every site.
     */
    private CoordinateConverter converter;//坐标转换
    private HighLight mHightLight;

    /**
     * Map height measured on the first finish; 0 means it has not been measured yet, and later
     * finishes reuse the first value.
     */
    private int height;//进入足迹界面显示地图的高度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made transparent before super.onCreate runs the base setup; the app
        // bar is then placed behind it.
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();

        setContentView(R.layout.activity_tripmap);
        // On API 23 and later fine location is requested at runtime through the base class before
        // the location client is started in initView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            checkPermissions(needPermissions);
        }
        showKeyboardEdit(true);
        getAppBar().setClickable(false);
        initView();
    }

    private void initView() {
        // The presence of the "obj" extra selects edit mode: localTrip becomes false and the
        // trip's sites are loaded instead of the stored draft.
        tripGet = (TripGet) getIntent().getSerializableExtra("obj");
        if (tripGet != null) {
            localTrip = false;
            tripSiteList = tripGet.getTripSiteList();
        }
        setAppBarLeftIcon(R.drawable.trip_editor_back_selector);
        searchEt = (EditText) findViewById(R.id.searchEt);
        addBtn = findViewById(R.id.add_btn);
        addBtn.setOnClickListener(this);
        finishBtn = findViewById(R.id.finish_btn);
        finishBtn.setOnClickListener(this);
        previousBtn = findViewById(R.id.previous_btn);
        // Undo starts disabled; it is enabled by the first point added.
        previousBtn.setEnabled(false);
        previousBtn.setOnClickListener(this);

        findViewById(R.id.iv_known).setOnClickListener(this);
        pointList = (RecyclerView) findViewById(R.id.pointList);
        pointList.setLayoutManager(new LinearLayoutManager(this));
        pointList.setHasFixedSize(true);
        pointList.addItemDecoration(new DividerItemDecoration(this, com.zenvolio.core.R.color.new_divider, DeviceUtils
                .dip2px(0.33f), false, true));
        pointList.setItemAnimator(null);
        mAdapter = new TripPointAdapter(this);
        // The drag and swipe callbacks must keep `mOverlayList`, `path`, the stored indexes and
        // the adapter in the same order.
        itemTouchHelper = new CustomItemTouchHelper(new OnItemTouchCallbackListener() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView
                    .ViewHolder target) {
                // Markers are swapped first, then the two points trade their stored index values
                // before the list swap below; this keeps indexes ascending in list order. Example:
                // positions 1 and 2 hold indexes 5 and 7; after the trade and the swap, position 1
                // holds the moved point with index 5 and position 2 holds the other with 7.
                boolean result = false;
                if (mOverlayList == null) return result;
                Collections.swap(mOverlayList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                int tempFirstIndex = path.get(viewHolder.getAdapterPosition()).getIndex();
                int tempSecondIndex = path.get(target.getAdapterPosition()).getIndex();
                path.get(viewHolder.getAdapterPosition()).setIndex(tempSecondIndex);
                path.get(target.getAdapterPosition()).setIndex(tempFirstIndex);
                // The database rows are found by createTime while the positions still refer to the
                // points before the swap, so each row gets the index its point now holds.
                if (localTrip) {
                    TripPathHandler.updateTripPointIndex(bindIid, AppApplication.getCurrentUserRole(bindIid).getId
                            (), path.get(viewHolder.getAdapterPosition()).getCreateTime(), tempSecondIndex);
                    TripPathHandler.updateTripPointIndex(bindIid, AppApplication.getCurrentUserRole(bindIid).getId
                            (), path.get(target.getAdapterPosition()).getCreateTime(), tempFirstIndex);
                }
                // `path` is swapped only after the index updates; then refreshLine redraws the
                // route in the new order.
                Collections.swap(path, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                mAdapter.updateList(path);
                mAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                mAdapter.notifyItemRangeChanged(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                refreshLine();
                result = true;
                return result;
            }

            // A swipe does not delete at once: delPoint asks first, and its cancel button
            // refreshes the adapter so the swiped row comes back.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (mOverlayList == null) {
                    return;
                }
                delPoint(viewHolder.getAdapterPosition());
                LogUtils.e("TripMapActivity", "remove" + viewHolder.getAdapterPosition());
            }

        });
        itemTouchHelper.attachToRecyclerView(pointList);
        pointList.setAdapter(mAdapter);

        searchLl = findViewById(R.id.searchLl);
        searchList = (ListView) findViewById(R.id.searchList);
        // Returns false so the list still scrolls and takes clicks after the keyboard is hidden.
        searchList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseUtils.hideKeyBoard(TripMapActivity.this);
                return false;
            }
        });
        // From KitKat on the status bar is transparent, so the top title area is pushed down by
        // the status bar height on top of its existing padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View topTitleLl = findViewById(R.id.topTitleLl);
            int statusBarHeight = com.zenvolio.app.util.common.BaseUtils.getStatusBarHeight(this);
            topTitleLl.setPadding(topTitleLl.getPaddingLeft(), topTitleLl.getPaddingTop() + statusBarHeight,
                    topTitleLl.getPaddingRight(), topTitleLl.getPaddingBottom());
        }
        pointFlag = findViewById(R.id.pointFlag);
        adapter = new SearchResultAdapter();
        searchList.setAdapter(adapter);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the text fires onTextChanged with an empty string, which requests no
                // new suggestions.
                searchEt.getText().clear();
                searchLl.setVisibility(View.GONE);
                SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) parent.getItemAtPosition
                        (position);
                // Searches for the suggestion's key inside its city; the reply arrives in
                // onGetPoiResult.
                searchButtonProcess(info);
                BaseUtils.hideKeyBoard(TripMapActivity.this);
            }
        });
        // The map must exist before the data load below, since refreshLine and zoomToSpan draw on
        // mBaiduMap.
        initBaiduMap();
        if (localTrip) {
            loadLocalData();
        } else {
            // With no sites, nothing is drawn and index stays 0.
            if (tripSiteList != null) {
                netTransformLocalList();
            }
        }
        // The 500 ms delay lets the first layout pass place the buttons that the guide points at.
        addBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTipView();
            }
        }, 500);

    }

    public void showTipView() {
        // The flag is cleared before the guide is shown, so it appears only once per install even
        // if it is closed early. Its three steps run in order: add button, finish button, search
        // box; enableNext lets clickKnown step through them.
        boolean isShow = SharedPreferencesUtils.getBoolean("TipsTrip", true);
        if (isShow) {
            SharedPreferencesUtils.put("TipsTrip", false);
            mHightLight = new HighLight(this)
                    .autoRemove(false)
                    .intercept(true)
                    .enableNext()
                    .anchor(findViewById(R.id.id_container))
                    .addHighLight(R.id.add_btn, R.layout.info_gravity_center_top_add,
                            new OnTopPosCallback(10), new CircleLightShape())
                    .addHighLight(R.id.finish_btn, R.layout.info_gravity_center_top_finish,
                            new OnTopPosCallback(10), new CircleLightShape())
                    .addHighLight(R.id.searchEt, R.layout.info_gravity_center_bottom_edit,
                            new OnBottomPosCallback(10), new RectLightShape());
            mHightLight.show();
        }
    }

    /**
     * Shows the one-time list guide by sizing two mask views so that a gap is left exactly over
     * the given row.
     */
    public void showTipViewList(View view) {
        boolean isShow = SharedPreferencesUtils.getBoolean("TipsTripList", true);
        if (isShow) {
            SharedPreferencesUtils.put("TipsTripList", false);
            int location[] = new int[2];
            view.getLocationOnScreen(location);
            View highlightView = findViewById(R.id.guideLl1);//列表首项上方的遮罩view
            View highlightView2 = findViewById(R.id.guideLl2);//列表首项下方的遮罩view
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) highlightView.getLayoutParams();
            // From API 19 the window extends under the status bar, so the screen y of the row is
            // used as is; earlier the status bar height is subtracted. Example: row top 600 px and
            // status bar 72 px gives a top mask of 528 px before API 19.
            if(Build.VERSION.SDK_INT >= 19){
                params.height = location[1];
            }else{
                params.height = location[1] - BaseUtils.getStatusBarHeight(this);
            }
            highlightView.setLayoutParams(params);
            highlightView.requestLayout();

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) highlightView2.getLayoutParams();
            // The lower mask covers from the row's bottom to the screen bottom: with a 1920 px
            // screen, row top 600 and row height 150, it is 1170 px tall.
            params1.height = com.zenvolio.core.util.DeviceUtils.getScreenHeight()-(location[1]+view.getHeight());
            highlightView2.setLayoutParams(params1);
            highlightView2.requestLayout();

            findViewById(R.id.guideLl).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves to the next guide step while one remains, otherwise removes the guide.
     */
    public void clickKnown(View view){
        if (mHightLight.isShowing() && mHightLight.isNext()) {
            mHightLight.next();
        } else {
            remove(null);
        }
    }

    public void remove(View v) {
        mHightLight.remove();
    }

    /**
     * Sends the trip with the user's iid and role id; the total distance is truncated to an int.
     * With a tripGet the request carries its id and goes to the update URL, otherwise to the add
     * URL.
     */
    private void addTrip(String title, String image, String tripSiteList, String vUrl, int type) {
        ApiParam param = new ApiParam();
        param.putParam("iid", bindIid);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("title", title);
        param.putParam("image", image);
        param.putParam("tripSiteList", tripSiteList);
        param.putParam("vurl", vUrl);
        param.putParam("type", type);
        param.putParam("distance", (int) distanceTotal);
        if (tripGet != null) {
            param.putParam("id", tripGet.getId());
            param.setUrl(Url.TRIP_UPDATE);
        } else {
            param.setUrl(Url.TRIP_ADD);
        }
        param.setResponseClazz(ApiResponse.class);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                // On success the local draft of a new trip is deleted, the caller gets RESULT_OK,
                // a "publish_trip" local broadcast and a page refresh notice go out, and the
                // activity closes. Failures are left to the MyResponseErrorListener base.
                if (apiResponse.isSuccess()) {
                    if (localTrip) {
                        TripPathHandler.clearTripPath(bindIid, AppApplication.getCurrentUserRole(bindIid).getId());
                    }
                    setResult(RESULT_OK);
                    Intent it = new Intent("publish_trip");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(it);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    finish();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    //先转化为百度坐标
    private void netTransformLocalList() {
        // Server sites get indexes 0, 1, 2, … in server order as they are converted and appended.
        for (TripSite site : tripSiteList) {
            DbTripPath point = netTransformLocalObject(site);
            point.setIndex(index);
            index++;
            path.add(point);
        }
        // New points continue after the last loaded one: three loaded sites make index 3.
        index = path.get(path.size() - 1).getIndex() + 1;
        refreshLine();//重画直线
    }

    //先转化为火星坐标
    private List<TripSite> localTransformNetJson() {
        // Returns null when `path` is empty, otherwise one converted TripSite per point.
        // distanceTotal is reset and summed over consecutive converted points: for A, B, C it is
        // dist(A,B) + dist(B,C).
        List<TripSite> tempList = null;
        LatLng previousLl = null;
        distanceTotal = 0;
        if (path != null && path.size() > 0) {
            tempList = new ArrayList<>();
            for (DbTripPath point : path) {
                TripSite site = localTransformNetObject(point);
                LatLng ll = new LatLng(site.getLat(), site.getLng());
                if (previousLl == null) {
                    previousLl = ll;
                } else {
                    distanceTotal += DistanceUtil.getDistance(previousLl, ll);
                    previousLl = ll;
                }
                tempList.add(site);
            }
        }
        return tempList;
    }

    //火星坐标转化成百度坐标
    private DbTripPath netTransformLocalObject(TripSite site) {
        // The converter is set to read COMMON coordinates once and then given one site at a time;
        // convert() returns the point in the map's coordinates.
        if (converter == null) {
            converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
        }
        converter = converter.coord(new LatLng(site.getLat(), site.getLng()));
        LatLng templl = converter.convert();
        // The point gets the current role's id, while iid comes from the site; createTime and
        // index are left unset here and are filled by the caller.
        DbTripPath point = new DbTripPath();
        point.setIid(site.getIid());
        point.setRid(AppApplication.getCurrentUserRole(bindIid).getId());
        point.setLat(templl.latitude);
        point.setLng(templl.longitude);
        point.setStayTime((int) site.getStayTime());
        point.setAddress(site.getLocation());
        // Site contents are stored on the point as a JSON string and parsed back in
        // localTransformNetObject.
        point.setPointContent(MyGsonUtils.toJson(site.getTripSiteContentList()));
        return point;
    }

    //百度坐标转化为火星坐标
    public static TripSite localTransformNetObject(DbTripPath point) {
        // Returns null for a null point. Coordinates go through PositionUtil.bd09_To_Gcj02, and
        // the TypeToken gives Gson the generic list type needed to rebuild the content items.
        TripSite site = null;
        if (point != null) {
            site = new TripSite();
            site.setIid(point.getIid());
            LatLng templl = PositionUtil.bd09_To_Gcj02(point.getLat(), point.getLng());
            site.setLat(templl.latitude);
            site.setLng(templl.longitude);
            site.setStayTime(point.getStayTime());
            site.setLocation(point.getAddress());
            Type type = new TypeToken<ArrayList<TripSiteContent>>() {
            }.getType();
            ArrayList<TripSiteContent> contentItems = MyGsonUtils.fromJson(point.getPointContent(), type);
            site.setTripSiteContentList(contentItems);
        }
        return site;
    }

    /**
     * Asks before deleting the point at a list position; confirming removes the marker and the
     * point at that same position and, for a new trip, deletes the stored row by the point's
     * index.
     */
    private void delPoint(final int position) {
        final TextDialog textWithButtonsDialog = new TextDialog().create(this);
        textWithButtonsDialog.setCanceledOnTouchOutside(false);
        textWithButtonsDialog.setTitle("删除此地点？");
        textWithButtonsDialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
                mAdapter.notifyDataSetChanged();
            }
        });
        textWithButtonsDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
                mOverlayList.remove(position);
                DbTripPath point = path.remove(position);
                if (localTrip) {
                    TripPathHandler.delTripPoint(bindIid, AppApplication.getCurrentUserRole(bindIid).getId(), point
                            .getIndex());
                }
                mAdapter.updateList(path);
                mAdapter.notifyItemRemoved(position);
                // Every remaining row is rebound after the removal, then the route is redrawn
                // without the deleted point.
                mAdapter.notifyItemRangeChanged(0, path.size());
                refreshLine();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // reverseGeoCode appends the new point to `path` and sets centerPoint; a marker is added
        // only when centerPoint is non-null, the same condition under which the point was
        // appended, so the two lists stay aligned. The address comes later through the geocoder
        // callback.
        if (v.getId() == R.id.add_btn) {
            reverseGeoCode();
            if (centerPoint != null) {
                isCanRepeal = true;
                repealPoint++;
                previousBtn.setEnabled(true);
                addOverlay(centerPoint, null);
            }
        } else if (v.getId() == R.id.finish_btn) {
            // Needs at least one marker. The map shrinks to 3/8 of its measured height and the
            // list takes the other 5/8: a 1600 px map animates to 600 px while the list is set to
            // 1000 px.
            if (mOverlayList != null && mOverlayList.size() > 0) {
                hideOtherView(View.GONE);
                isCanRepeal = false;
                repealPoint = 0;
                previousBtn.setEnabled(false);
                pointList.setVisibility(View.VISIBLE);
                if (height == 0) {
                    height = mapView.getHeight();
                    ViewGroup.LayoutParams layoutParams = pointList.getLayoutParams();
                    layoutParams.height = height - (height * 3 / 8);
                    pointList.setLayoutParams(layoutParams);
                }
                animOpen(mapView, height, (height * 3 / 8));
                setAppBarLeftIcon(R.drawable.trip_back_selector);
                setAppBarRightIcon(R.drawable.trip_finish_point_selector);
                setAppBarRightIcon2(R.drawable.trip_review_selector);
                mAdapter.setmOverlayList(path);
                // The 1 s delay runs after the 200 ms resize, so the zoom fits all markers in the
                // smaller map and the list's first row exists for the guide.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zoomToSpan(mOverlayList);
                        if (pointList.getChildCount() > 0) {
                            showTipViewList(pointList.getChildAt(0));
                        }
                    }
                }, 1000);
            }
        } else if (v.getId() == R.id.previous_btn) {
            // Undo removes only points added since the last finish: the last marker and last point
            // go together, and for a new trip its stored row is deleted.
            if (repealPoint > 0) {
                repealPoint--;
                int position = mOverlayList.size() - 1;
                mOverlayList.remove(position);
                DbTripPath point = path.remove(position);
                if (localTrip) {
                    TripPathHandler.delTripPoint(bindIid, AppApplication.getCurrentUserRole(bindIid).getId(), point
                            .getIndex());
                }
                refreshLine();
            }
        } else if (v.getId() == R.id.iv_known) {
            findViewById(R.id.guideLl).setVisibility(View.GONE);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Shows or hides every editing control together; used when switching between edit mode and
     * list mode.
     */
    private void hideOtherView(int visibility) {
        finishBtn.setVisibility(visibility);
        addBtn.setVisibility(visibility);
        pointFlag.setVisibility(visibility);
        searchEt.setVisibility(visibility);
        previousBtn.setVisibility(visibility);
    }

    /**
     * The my-location layer is configured with a direction icon but left disabled; overlook
     * gestures are off while rotation and the compass stay on.
     */
    private void initBaiduMap() {
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_direction);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                true, mCurrentMarker));
        mUiSettings = mBaiduMap.getUiSettings();
        mBaiduMap.setMyLocationEnabled(false);
        mUiSettings.setOverlookingGesturesEnabled(false);//禁止手势
        mUiSettings.setRotateGesturesEnabled(true);//旋转手势
        mUiSettings.setCompassEnabled(true);
        // Tapping the map leaves list mode: the map returns to full height and the list is hidden,
        // then after 300 ms the edit controls and back icon return and the map zooms to all
        // markers.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                BaseUtils.hideKeyBoard(TripMapActivity.this);
                ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mapView.setLayoutParams(layoutParams);
                pointList.setVisibility(View.GONE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAppBarLeftIcon(R.drawable.trip_editor_back_selector);
                        hideOtherView(View.VISIBLE);
                        setAppBarRightIconVisible(false);
                        setAppBarRightIcon2Visible(false);
                        zoomToSpan(mOverlayList);
                    }
                }, 300);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        // The location client asks for addresses, does not open GPS, and reports every 1000 ms
        // until the first fix stops it.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this);//注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(false);
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
        initSearchPoi();//初始化搜索
    }

    /**
     * Reads the stored draft for this iid and role off the main thread; a dialog offering to
     * restore it appears only when rows exist.
     */
    public void loadLocalData() {
        BaseUtils.executeAsyncTask(task = new AsyncTask<Object, Object, List<DbTripPath>>() {
            @Override
            protected List<DbTripPath> doInBackground(Object... params) {
                List<DbTripPath> mItems = TripPathHandler.queryDbTripPath(bindIid, AppApplication
                        .getCurrentUserRole(bindIid).getId());
                return mItems;
            }

            @Override
            protected void onPostExecute(final List<DbTripPath> tempPath) {
                if (tempPath != null && tempPath.size() > 0) {
                    recoverPoint(tempPath);
                }
                super.onPostExecute(tempPath);
            }
        });
    }

    /**
     * "清除" deletes the stored draft; "确定" adopts the loaded rows as `path`, sets the next index
     * after the last row, redraws, and zooms to the markers after 1 s.
     */
    private void recoverPoint(final List<DbTripPath> tempPath) { //恢复数据
        final TextDialog textWithButtonsDialog = new TextDialog().create(this);
        textWithButtonsDialog.setCanceledOnTouchOutside(false);
        textWithButtonsDialog.setTitle("是否恢复历史数据？");
        textWithButtonsDialog.addButton("清除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
                TripPathHandler.clearTripPath(bindIid, AppApplication.getCurrentUserRole(bindIid).getId());
            }
        });
        textWithButtonsDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
                path = tempPath;
                index = path.get(path.size() - 1).getIndex() + 1;
                refreshLine();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zoomToSpan(mOverlayList);
                    }
                }, 1000);
            }
        });

    }

    /**
     * Shown only for edited trips, from onAppBarLeftClick.
     */
    private void updateTrip() {//此弹框不进行保存,直接关闭页面
        final TextDialog textWithButtonsDialog = new TextDialog().create(this);
        textWithButtonsDialog.setCanceledOnTouchOutside(false);
        textWithButtonsDialog.setTitle("是否确定取消更新足迹数据操作？");
        textWithButtonsDialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
            }
        });
        textWithButtonsDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Requests the first result page (page 0) only.
     */
    public void searchButtonProcess(SuggestionResult.SuggestionInfo info) {
        mPoiSearch.searchInCity((new PoiCitySearchOption()).city(info.city)
                .keyword(info.key).pageNum(0));
    }

    /**
     * Suggestion and POI search objects report back to this activity. Each non-empty text change
     * sends a suggestion request limited to a fixed city string.
     */
    private void initSearchPoi() {
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                if (cs.length() > 0) {
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(cs.toString())
                            .city("深圳"));
                }
            }
        });
    }

    /**
     * Suggestion rows for the search list; a null list counts as zero rows.
     */
    private class SearchResultAdapter extends BaseAdapter {
        private List<SuggestionResult.SuggestionInfo> infos;

        public void setInfos(List<SuggestionResult.SuggestionInfo> infos) {
            this.infos = infos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return infos != null ? infos.size() : 0;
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
            if (convertView == null) {
                // Rows are inflated only when no recycled view is passed in, then refilled with
                // the key and city plus district.
                convertView = layoutInflater.inflate(R.layout.item_search_poi, null, false);
            }
            TextView search_title = (TextView) convertView.findViewById(R.id.searchTitleTv);
            TextView search_address = (TextView) convertView.findViewById(R.id.search_address);
            SuggestionResult.SuggestionInfo info = infos.get(position);
            search_title.setText(info.key);
            search_address.setText(info.city + "  " + info.district);
            return convertView;
        }

    }

    /**
     * The list is shown only when suggestions exist and the box still has text, so a reply that
     * arrives after the text was cleared stays hidden.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        if (res != null && res.getAllSuggestions() != null && !TextUtils.isEmpty(searchEt.getText().toString())) {
            // 获取在线建议检索结果
            adapter.setInfos(res.getAllSuggestions());
            searchLl.setVisibility(View.VISIBLE);
        } else {
            adapter.setInfos(res.getAllSuggestions());
            searchLl.setVisibility(View.GONE);
        }
    }

    /**
     * Not found shows a toast; success moves the map to the first POI; an ambiguous keyword lists
     * the suggested cities, e.g. cities A and B give "在A,B,找到结果".
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.getAllPoi() != null) {
                moveMapLocation(result.getAllPoi().get(0).location);
            }
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            String strInfo = "在";
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(this, strInfo, Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    //绘制生成界面的标点
    private void addOverlay(LatLng ll, String title) {
        //在地图上标出点
        MarkerOptions oo = new MarkerOptions().position(ll).icon(makerIcon).zIndex(5);
        // Markers sit at z-index 5; each new marker is appended to mOverlayList and joined to the
        // previous point by drawableLine.
        Marker marker = (Marker) mBaiduMap.addOverlay(oo);
        if (!TextUtils.isEmpty(title)) {
            marker.setTitle(title);
        }
        mOverlayList.add(marker);
        drawableLine(ll);
    }

    //重画所有标点和连线
    private void refreshLine() {
        // Clearing the map removes every marker and segment; with lastDot reset, each point in
        // `path` is drawn again in order, so three points give three markers and two segments.
        List<Marker> tempList = new ArrayList<>();
        tempList.addAll(mOverlayList);
        mOverlayList.clear();
        mBaiduMap.clear();
        lastDot = null;
        for (DbTripPath point : path) {
            addOverlay(new LatLng(point.getLat(), point.getLng()), point.getAddress());
        }
    }

    // 画线
    private void drawableLine(LatLng ll) {
        // The first point only records lastDot; each later point adds one segment from lastDot to
        // itself.
        if (lastDot != null && ll != null) {
            points.add(lastDot);
            points.add(ll);
            ooPolyline.points(points);
            mBaiduMap.addOverlay(ooPolyline);
            points.clear();
        }
        lastDot = ll;
    }

    //反编码
    public void reverseGeoCode() {
        // The new point takes the next index and a createTime, which later address updates use to
        // find its row; a new trip saves it before the geocode request is sent. Nothing is added
        // when the map projection is not ready.
        centerPoint = getCenterPoint();
        currentAddress = null;
        if (centerPoint != null) {
            DbTripPath point = new DbTripPath();
            point.setIndex(index);
            point.setIid(bindIid);
            point.setRid(AppApplication.getCurrentUserRole(bindIid).getId());
            point.setLat(centerPoint.latitude);
            point.setLng(centerPoint.longitude);
            point.setCreateTime(System.currentTimeMillis());
            path.add(point);
            index++;
            if (localTrip) {
                TripPathHandler.saveTripPoint(point);
            }
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(centerPoint));
        }
    }

    /**
     * x is half the window width and y half the map height, so the point matches the center marker
     * over the map; null before the map has a projection.
     */
    private LatLng getCenterPoint() {
        int pointX = (getWindowManager().getDefaultDisplay().getWidth()) / 2;
        int pointY = mapView.getHeight() / 2;
        Point p = new Point(pointX, pointY);
        return mBaiduMap.getProjection() != null ? mBaiduMap.getProjection().fromScreenLocation(p) : null;
    }

    /**
     * Animates the map center to the point without changing the zoom.
     */
    private void moveMapLocation(LatLng ll) {
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        //改变地图状态
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // 获取地理编码结果
    }

    /**
     * Without an address the text comes from BaseUtils.assemblyLatLng; otherwise the province name
     * is removed from the address. The text goes on the last point in `path`, which is the newest
     * point at the time the reply arrives.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // 获取反向地理编码结果
        if (result == null || TextUtils.isEmpty(result.getAddress())) {
            currentAddress = BaseUtils.assemblyLatLng(result.getLocation());
        } else {
            currentAddress = result.getAddress();
            if (currentAddress.contains(result.getAddressDetail().province)) {
                currentAddress = currentAddress.replace(result.getAddressDetail().province, "");
            }
            LogUtils.e("TripMapActivity", result.getLocation().toString() + " " + currentAddress);
        }
        if (path != null && path.size() > 0) {
            path.get(path.size() - 1).setAddress(currentAddress);
            if (localTrip) {
                TripPathHandler.updateTripAddress(bindIid, AppApplication.getCurrentUserRole(bindIid).getId(),
                        path.get(path.size() - 1).getCreateTime(), currentAddress);
            }
        }
    }

    /**
     * Fixes without an address or radius are ignored; the first accepted fix centers the map,
     * after which the listener is removed and the client stopped.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (mapView == null || bdLocation == null || !bdLocation.hasAddr() || !bdLocation.hasRadius()) {
            return;
        }
        LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        if (isReceivedLocation) {
            isReceivedLocation = false;
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
            mBaiduMap.animateMapStatus(mapStatusUpdate);
            if (locationClient != null) {
                locationClient.unRegisterLocationListener(this);
                locationClient.stop();
            }
        }
    }

    /**
     * The geocoder's listener is cleared before it is destroyed, the load task and location client
     * are stopped, and the map is cleared before the MapView is destroyed and the base class runs.
     */
    @Override
    protected void onDestroy() {
        if (geoCoder != null) {
            geoCoder.setOnGetGeoCodeResultListener(null);
            geoCoder.destroy();
        }
        if (task != null) {
            task.cancel(true);
        }
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        mBaiduMap.clear();
        mapView.onDestroy();
        super.onDestroy();
    }

    // 缩放地图以显示所有标点
    public void zoomToSpan(List<Marker> mOverlayList) {
        // Fits the map around every marker position; an empty list leaves the view as is.
        if (mBaiduMap != null) {
            if (mOverlayList.size() > 0) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Overlay overlay : mOverlayList) {
                    if (overlay instanceof Marker) {
                        builder.include(((Marker) overlay).getPosition());
                    }
                }
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
            }
        }
    }

    /**
     * Animates the view's height from start to end in 200 ms; the list is hidden at the end only
     * when the target equals the measured full height.
     */
    private void animOpen(final View view, int start, final int end) {
        view.setVisibility(View.VISIBLE);
        ValueAnimator va = createDropAnim(view, start, end);
        va.setDuration(200);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (end == height) {
                    pointList.setVisibility(View.GONE);
                }
            }
        });
        va.start();
    }

    /**
     * Each frame writes the value into the view's height; the cast requires the view to sit in a
     * LinearLayout.
     */
    private ValueAnimator createDropAnim(final View view, int start, int end) {
        ValueAnimator va = ValueAnimator.ofInt(start, end);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return va;
    }

    /**
     * A new trip uses the base back action, while an edited trip asks first.
     */
    @Override
    public void onAppBarLeftClick() {
        if (localTrip) {
            super.onAppBarLeftClick();
        } else {
            updateTrip();
        }
    }

    /**
     * Converts the current points and opens a preview; the list is null when `path` is empty.
     */
    @Override
    public void onAppBarRightIcon2Click() {
        super.onAppBarRightIcon2Click();
        List<TripSite> list = localTransformNetJson();
        startActivity(TripDetailActivity.newIntent(this, list));
    }

    /**
     * The publish dialog is built once and kept until it is confirmed or cancelled, which sets it
     * to null; for an edited trip it is filled with that trip's title, image, type and video.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        if (dialog == null) {
            dialog = new PublishTripPathDialog(this);
            if (tripGet != null) {
                dialog.setText(tripGet.getTitle());
                dialog.setImageSrc(tripGet.getImage());
                dialog.setType(tripGet.getType());
                dialog.setVideoUrl(tripGet.getVimg());
            }
            dialog.setRightBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks in order: title, cover, then at least one point.
                    if (TextUtils.isEmpty(dialog.getText().toString())) {
                        BaseUtils.showToast(TripMapActivity.this, "请输入足迹标题");
                    } else if (TextUtils.isEmpty(dialog.getPath())) {
                        BaseUtils.showToast(TripMapActivity.this, "请设置足迹封面");
                    } else {
                        List<TripSite> sites = localTransformNetJson();
                        if (sites != null) {
                            // The conversion runs again here, so distanceTotal is summed again
                            // over the same points before addTrip reads it.
                            String jsonStr = MyGsonUtils.toJson(localTransformNetJson());
                            addTrip(dialog.getText().toString(), dialog.getPath(), jsonStr, dialog.getVideoUrl(),
                                    dialog.getType());
                            dialog.dismiss();
                            dialog = null;
                        } else {
                            BaseUtils.showToast(TripMapActivity.this, "请添加足迹的点数");
                        }
                    }
                }
            });
            dialog.setLeftBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog = null;
                }
            });
            dialog.setImageOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cover chooser gets the current converted sites to choose from.
                    List<TripSite> sites = localTransformNetJson();
                    Intent intent = new Intent(TripMapActivity.this, CoverChooseActivity.class);
                    intent.putExtra("obj", (Serializable) sites);
                    startActivityForResult(intent, CHOOSE_COVER);
                }
            });
        }
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with data are handled. For the cover chooser, missing type or
        // index become -1, and an empty image or video URL leaves the dialog's value unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == CHOOSE_COVER) {
                String url = data.getStringExtra("url");
                int type = data.getIntExtra("type", -1);
                String videoUrl = data.getStringExtra("video_url");
                int index = data.getIntExtra("index", -1);
                if (dialog != null) {
                    if (!TextUtils.isEmpty(url)) {
                        dialog.setImageSrc(url);
                    }
                    dialog.setType(type);
                    if (!TextUtils.isEmpty(videoUrl)) {
                        dialog.setVideoUrl(videoUrl);
                    }
                    dialog.setIndex(index);
                }
            } else if (requestCode < path.size()) {
                TripSite site = (TripSite) data.getSerializableExtra("obj");
                if (site != null) {
                    DbTripPath point = netTransformLocalObject(site);
                    DbTripPath removeObject = path.remove(requestCode);
                    point.setCreateTime(removeObject.getCreateTime());
                    point.setIndex(removeObject.getIndex());
                    path.add(requestCode, point);
                    mAdapter.setmOverlayList(path);
                    if (localTrip) {
                        TripPathHandler.updateTripPoint(point);
                    }
                }
            }
        }
    }

    /**
     * Adds nothing to the base resume handling.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
