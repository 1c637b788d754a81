/*
 * Drives a full-screen Baidu map that shows server-supplied bubbles as image markers and lets the
 * user publish posts, videos and live streams at the map centre. It runs in two modes, chosen by
 * the "isSelf" argument. The personal mode shows one role's bubbles with all controls hidden. The
 * main mode adds place search, a scrolling recommendation strip, banner images, a draggable
 * unread-notification cloud and local feed handling. Each time the camera settles,
 * onMapStatusChangeFinish decides whether loadData must fetch bubbles again. handlerPoint and
 * addOverlay then turn the reply into markers held in drawableMarker. The state held in fields,
 * namely currentLocation, currentZoom, filterContent, feed and isHideBtn, links the map callbacks,
 * network replies, activity results and broadcasts.
 */
package com.zenvolio.app.module.map.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.HeatMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.bean.GeoPoint;
import com.zenvolio.app.bean.MapBanner;
import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.activity.LiveCreateActivity;
import com.zenvolio.app.module.map.activity.MapDialogActivity;
import com.zenvolio.app.module.map.utils.PositionUtil;
import com.zenvolio.app.module.map.view.GlobalMapPublishView;
import com.zenvolio.app.network.restful.api.request.map.MapBubbleMeResponse;
import com.zenvolio.app.network.restful.api.request.map.MapRecomdResponse;
import com.zenvolio.app.network.restful.api.request.map.MapRegionResponse;
import com.zenvolio.app.notify.activity.NotifyCenterActivity;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.protocol.MapProtocolHandler;
import com.zenvolio.app.view.common.CloudDrawable;
import com.zenvolio.app.view.common.MarqueeView;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.bean.OperateMapAction;
import com.zenvolio.core.city.utils.ToastUtils;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.FeedHandler;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.util.SendFeedUtils;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the touch handler for the notification cloud, the location listener, the forward and
 * reverse geocode listener, the place-suggestion listener and the notification-centre listener.
 * All of these are registered on this one instance in onCreate and the init methods.
 */
public class GlobalMapFragment extends SuperFragment implements View.OnTouchListener,
        BDLocationListener, OnGetGeoCoderResultListener, OnGetSuggestionResultListener,
        NotifyCenterHandler.ReceiveNotifyListener {

    private static final String TAG = GlobalMapFragment.class.getSimpleName();
    private static double stepDegree = 4e-05;
    private static int[] steps = {5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000,
            200000, 500000, 1000000, 2000000};

    private UiSettings mUiSettings;
    private BaiduMap mBaiduMap;
    private TextureMapView mapView;
    /**
     * Converts coordinates of type COMMON into the map's own system; addOverlay feeds each bubble
     * position through it before placing a marker.
     */
    private CoordinateConverter converter = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON);
    private LocationClient locationClient;
    /**
     * Zoom that the main mode animates to when the map is first set up.
     */
    private final float zoomLevel = 16;
    /**
     * One-shot flag: only the first accepted location fix moves the camera automatically, and
     * later fixes are just stored in mLocation.
     */
    private boolean isReceivedLocation = true;
    private View searchRl;
    private ListView searchList;
    private EditText searchEt;
    private RoundedCornersTransformation transformation;
    private MarqueeView marqueeView;
    private TextView addressTv;
    private ImageView adv1, adv2, adv3, switchMap3, refreshView, delEdit;
    private GlobalMapPublishView mapPubView;
    private View locationShow;
    /**
     * Top-left screen corner. loadData projects it to a map position to measure the distance from
     * the map centre to the corner of the screen.
     */
    private Point pt = new Point(0, 0);
    private SearchResultAdapter adapter;
    private SuggestionSearch mSuggestionSearch = null;
    private GeoCoder geoCoder;
    private int dType = 0;
    /**
     * Marker generation counter. handlerPoint raises it once per reply and stamps each marker's
     * title with it, so markers whose title differs were not in the latest reply.
     */
    private int index = 0;
    /**
     * currentLocation is the camera target at the last data load and the baseline for change
     * checks; currentTempLocation is the latest settled camera target, used for publishing and for
     * the address label.
     */
    private LatLng currentLocation, currentTempLocation;
    /**
     * Zoom band of the last load; its currentLevel is compared with the new zoom to spot zoom
     * changes.
     */
    private MapZoom currentZoom;
    private BDLocation mLocation;

    private List<MapRecomd> bulletData;
    private MapRecomd filters;
    /**
     * Markers on the map keyed by bubble string id, so a bubble that comes back again updates its
     * existing marker instead of adding a second one.
     */
    private Map<String, Marker> drawableMarker;
    /**
     * JSON filter string sent with each load and passed to the map dialog; a non-empty value also
     * decides whether the show-all button takes part in the show/hide animation.
     */
    private String filterContent;
    private List<MapBanner> banners;
    private HeatMap heatmap;

    private CloudDrawable drawable;
    private float actionDownX;
    private float actionDownY;
    /**
     * Size of the root view, refreshed on each layout of the notification cloud and used to clamp
     * and snap its position while dragging.
     */
    private int containerHeight;
    private int containerWidth;
    /**
     * Raw screen coordinates of the previous touch event, so each move shifts the cloud by just
     * the change since the last event.
     */
    private float lastX;
    private float lastY;
    private long unReadCount;
    private ImageView tvNotifyNumber;

    private SoundPool soundPool;
    private int soundId;

    private String currentTempAddress;
    private boolean isExistMarquee;

    private Point currentPt;
    private LocalBroadcastManager localBroadcastManager;
    private SendFeedUtils sendFeedUtils;
    /**
     * Feed waiting for the outcome of its upload. It is shared by the upload receiver, the resend
     * dialog, the failed-feed loader and the publish result.
     */
    private MyFeed feed;

    private UpdateFeedReceiver updateLocalFeedReceiver;
    private boolean isSelf;
    private AsyncTask feedTask;

    /**
     * True after the last bubble load failed, which keeps the refresh button visible and makes it
     * take part in the show/hide animation.
     */
    private boolean isErrorData;

    /**
     * True while the search bar, banners, side buttons and host bars are hidden by initAnimation;
     * each call of initAnimation flips it.
     */
    private boolean isHideBtn;

    /**
     * Publish-menu actions. Each one goes ahead only when a settled camera target exists and
     * GuestUtils.checkLogin returns false. Otherwise it shows a toast. The picked coordinates are
     * converted from BD-09 to GCJ-02 before they leave this class.
     */
    private GlobalMapPublishView.ItemClick itemClick = new GlobalMapPublishView.ItemClick() {
        @Override
        public void onTextClick() {
            if (currentTempLocation != null &&
                    !GuestUtils.checkLogin(activity)) {
                // Opens a multi-image picker allowing up to 9 images; its result comes back to
                // onActivityResult under request 1000.
                BaseUtils.selectMultiImage(GlobalMapFragment.this, 9, 1000);
            } else {
                com.zenvolio.core.util.BaseUtils.showToast(activity, "正在定位中");
            }
        }

        @Override
        public void onImageClick() {
            if (currentTempLocation != null && !GuestUtils.checkLogin(activity)) {
                // Opens a video picker; its result comes back to onActivityResult under request
                // 1001, which builds a thumbnail and opens the publish screen.
                BaseUtils.selectVideo(GlobalMapFragment.this, false, 0, 1001);
            } else {
                com.zenvolio.core.util.BaseUtils.showToast(activity, "正在定位中");
            }
        }

        @Override
        public void onVideoClick() {
            if (currentTempLocation != null && !GuestUtils.checkLogin(activity)) {
                Intent intent = new Intent(activity, AliLiveRecorderActivity.class);
                LatLng templl = PositionUtil.bd09_To_Gcj02(currentTempLocation.latitude, currentTempLocation.longitude);
                intent.putExtra("lat", templl.latitude);
                intent.putExtra("lng", templl.longitude);
                intent.putExtra("address", currentTempAddress);
                // Request 1003 returns the recorded cover and room number, which onActivityResult
                // turns into a marker straight away.
                startActivityForResult(intent, 1003);
            } else {
                com.zenvolio.core.util.BaseUtils.showToast(activity, "正在定位中");
            }
        }

        @Override
        public void onLiveVideoClick() {
            if (currentTempLocation != null && !GuestUtils.checkLogin(activity)) {
                LatLng templl = PositionUtil.bd09_To_Gcj02(currentTempLocation.latitude, currentTempLocation.longitude);
                Intent intent = LiveCreateActivity.newIntent(activity, 2, currentTempAddress, templl.latitude, templl.longitude);
                startActivityForResult(intent, 1004);
            } else {
                com.zenvolio.core.util.BaseUtils.showToast(activity, "正在定位中");
            }
        }

        @Override
        public void onCloseClick() {
            locationShow.setVisibility(View.GONE);
            initAnimation();
            loadData();
        }
    };
    /**
     * Each marker carries its Bubble in its extra-info bundle under "marker". Action 101 opens the
     * area list dialog, but only when the bubble counts at least one item. Action 100 goes to the
     * map protocol handler. Returning true consumes the click, so the map does not run its own
     * marker handling.
     */
    private BaiduMap.OnMarkerClickListener mMarkerlis = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Bubble bubble = (Bubble) marker.getExtraInfo().get("marker");
            if (bubble != null && bubble.getAction() != null) {
                OperateMapAction action = bubble.getAction();
                if (action != null && action.getAid() == 101) {
                    if (bubble.getNum() > 0) {
                        Intent intent = new Intent(activity, MapDialogActivity.class);
                        intent.putExtra("extra_title", bubble.getAddress());
                        intent.putExtra("type", dType);
                        intent.putExtra("from", filterContent);
                        // The region id is passed on only when the action parameters contain the
                        // key spelled "reginId".
                        if (action.getP() != null && action.getP().containsKey("reginId")) {
                            intent.putExtra("id", (String) action.getP().get("reginId"));
                        }
                        // Request 136 makes onActivityResult reload the bubbles 800 ms after the
                        // dialog returns OK.
                        startActivityForResult(intent, 136);
                    }
                } else if (action != null && action.getAid() == 100) {
                    MapProtocolHandler.handleEvent(activity, bubble);
                }
            }
            return true;
        }
    };

    private boolean isPause;

    /**
     * Created with the default constructor, so it runs on the looper of the thread that builds the
     * fragment. onNotify and onActivityResult use it to get back onto that thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (heatmap != null) {
                mBaiduMap.addHeatMap(heatmap);
            }
        }
    };

    /**
     * Drags the notification cloud. Each move is shifted by the change in raw coordinates and
     * clamped vertically between the search field's top and the bottom of the locate button. It is
     * clamped horizontally to the container width. On release the cloud snaps to the nearer side
     * over 200 ms.
     */
    private List<LatLng> data = new ArrayList<>();

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                actionDownX = lastX = event.getRawX();
                actionDownY = lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                //X轴移动的距离
                float distanceX = lastX - event.getRawX();
                //Y轴移动的距离
                float distanceY = lastY - event.getRawY();
                float nextY = tvNotifyNumber.getY() - distanceY;
                float nextX = tvNotifyNumber.getX() - distanceX;
                if (nextY < searchEt.getTop()) {
                    nextY = searchEt.getTop();
                } else if (nextY > (rootView.findViewById(R.id.switchMap2).getBottom() - tvNotifyNumber.getHeight())) {
                    nextY = (rootView.findViewById(R.id.switchMap2).getBottom() - tvNotifyNumber.getHeight());
                }
                if (nextX < 0) {
                    nextX = 0;
                } else if (nextX > (containerWidth - tvNotifyNumber.getWidth())) {
                    nextX = (containerWidth - tvNotifyNumber.getWidth());
                }
                // A zero-length animator set moves the view at once through its x and y
                // properties.
                ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(tvNotifyNumber, "y",
                        tvNotifyNumber.getY(),
                        nextY);
                ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(tvNotifyNumber, "x",
                        tvNotifyNumber.getX(),
                        nextX);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(translationXAnimator, translationYAnimator);
                animatorSet.setDuration(0);
                animatorSet.start();

                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float centerX = event.getRawX();
                float svaeX = 0;
                // The snap side is chosen by comparing the finger's raw X with half the container
                // width. For example, with a width of 1080 a release at X 700 snaps to 1080 minus
                // the cloud width, and a release at X 300 snaps to 0.
                if (centerX > containerWidth / 2) {
                    svaeX = containerWidth - tvNotifyNumber.getWidth();
                } else {
                    svaeX = 0;
                }
                ObjectAnimator translationYAnimator1 = ObjectAnimator.ofFloat(tvNotifyNumber, "y",
                        tvNotifyNumber.getY(),
                        tvNotifyNumber.getY());
                ObjectAnimator translationXAnimator1 = ObjectAnimator.ofFloat(tvNotifyNumber, "x",
                        tvNotifyNumber.getX(),
                        svaeX);
                AnimatorSet animatorSet1 = new AnimatorSet();
                animatorSet1.playTogether(translationXAnimator1, translationYAnimator1);
                animatorSet1.setDuration(200);
                animatorSet1.start();
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Straight-line distance from the down point to the release point. Returning true
                // consumes the event and stops the click from opening the notification centre. So
                // only a travel of two dp or less counts as a tap, for example 1.4 px against 6 px
                // if two dp came to 6 px.
                double distance = Math.sqrt(Math.pow(Math.abs(lastX - actionDownX), 2) + Math.pow(Math.abs(lastY - actionDownY), 2));
                return (distance > DeviceUtils.dip2px(2));
        }

        // Down and move events return false so the view's own click handling still gets them.
        return false;
    }

    @Override
    public void onNotify(DbNotifyBean bean, long rid) {
        if (bean != null) {
            if (rid == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showUnReadMsgCount();
                    }
                });
            }
        }
    }

    /**
     * Receives the local broadcast sent after a feed upload. It only acts while a pending feed
     * exists and the intent carries "is_success".
     */
    class UpdateFeedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data != null && feed != null && data.getExtras().containsKey("is_success")) {
                if (data.getExtras().getBoolean("is_success")) {
                    // On success the marker is redrawn with the server id and as a non-local feed.
                    // The bubble key is the feed time, so addOverlay replaces the local marker
                    // rather than adding a new one. The pending feed is then dropped.
                    long newFeedId = data.getLongExtra("new_id", 0);
                    feed.setFeedId(newFeedId);
                    feed.setLocalFeed(false);
                    transformFeeds(feed);
                    feed = null;
                } else {
                    // On failure the feed is flagged and the resend dialog is built with type 1,
                    // which resends on confirm.
                    feed.setSendingFailure(true);
                    showDialog("发布动态失败，是否重新？", 1);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMapCustomFile();
        if (getArguments() != null) {
            isSelf = getArguments().getBoolean("isSelf");
        }
        if (!isSelf) {
            sendFeedUtils = new SendFeedUtils(activity);
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            updateLocalFeedReceiver = new UpdateFeedReceiver();
            IntentFilter localFeedFilter = new IntentFilter();
            localFeedFilter.addAction("LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE_LOCAL_FEED");
            localBroadcastManager.registerReceiver(updateLocalFeedReceiver, localFeedFilter);
            loadLocalFailureFeed();
            NotifyCenterHandler.getInstance().setListener(this);
            // Pool of at most 3 streams on the music stream, used for the sound played when the
            // cloud is tapped.
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(activity, com.zenvolio.core.R.raw.water, 1);

        } else {
            // Personal mode builds filterContent once from the host intent. A non-zero "type"
            // gives {"types":[type]}. Otherwise the role id is used, falling back to the current
            // user's role when "role_id" is 0, which gives {"rids":[rid]}.
            int type = activity.getIntent().getIntExtra("type", 0);
            Map<String, Object> map = new HashMap<>();
            if (type != 0) {
                List<Integer> types = new ArrayList<>();
                types.add(type);
                map.put("types", types);
            } else {
                List<Long> rids = new ArrayList<>();
                long rid = activity.getIntent().getLongExtra("role_id", 0);
                if (rid == 0) {
                    rid = AppApplication.getCurrentUserRole(activity.getBindIid()).getId();
                }
                rids.add(rid);
                map.put("rids", rids);
            }
            JSONObject jsonFilter = new JSONObject(map);
            filterContent = jsonFilter.toString();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout, finds the views and applies mode-specific layout before the init
        // steps. initAdv and initBaiduMap need the views already found. initCloud reads the
        // drawable created just before it.
        rootView = inflater.inflate(R.layout.fragment_gloablmap, container, false);
        setNavigationBarBackground();
        mapView = (TextureMapView) rootView.findViewById(R.id.mapView);
        searchList = (ListView) rootView.findViewById(R.id.searchList);
        searchEt = (EditText) rootView.findViewById(R.id.searchEt);
        // Touching the suggestion list hides the keyboard but returns false, so the list still
        // scrolls and handles clicks.
        searchList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                com.zenvolio.core.util.BaseUtils.hideKeyBoard(activity);
                return false;
            }
        });
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion moves the camera to its point, then clears the search text.
                // Clearing the text also makes the TextWatcher hide the list and empty the
                // adapter.
                SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) parent.getItemAtPosition(position);
                searchButtonProcess(info);
                com.zenvolio.core.util.BaseUtils.hideKeyBoard(activity);
                searchEt.getText().clear();
                searchList.setVisibility(View.GONE);
            }
        });
        marqueeView = (MarqueeView) rootView.findViewById(R.id.marqueeView);
        addressTv = (TextView) rootView.findViewById(R.id.address_tv);
        adv1 = (ImageView) rootView.findViewById(R.id.adv1);
        adv2 = (ImageView) rootView.findViewById(R.id.adv2);
        adv3 = (ImageView) rootView.findViewById(R.id.adv3);
        delEdit = (ImageView) rootView.findViewById(R.id.delEdit);
        delEdit.setOnClickListener(this);

        // From KitKat on, the main mode pushes the top icon row down by the status-bar height and
        // sizes a cover view to fill the space behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isSelf) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(activity);
            View iconRl = rootView.findViewById(R.id.iconRl);
            RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) iconRl.getLayoutParams();
            p1.topMargin += statusBarHeight;
            iconRl.setLayoutParams(p1);
            View topCovering = rootView.findViewById(R.id.topCovering);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) topCovering.getLayoutParams();
            p.height = statusBarHeight;
            if (!activity.isChangeStatusBar()) {
                topCovering.setBackgroundColor(activity.getResources().getColor(R.color.new_black));
            }
            topCovering.setLayoutParams(p);
        }

        adapter = new SearchResultAdapter();
        searchList.setAdapter(adapter);
        switchMap3 = (ImageView) rootView.findViewById(R.id.switchMap3);
        mapPubView = (GlobalMapPublishView) rootView.findViewById(R.id.globalMapPublishView);
        mapPubView.setOnItemClick(itemClick);
        refreshView = (ImageView) rootView.findViewById(R.id.switchMap4);

        switchMap3.setOnClickListener(this);
        refreshView.setOnClickListener(this);

        locationShow = rootView.findViewById(R.id.location_show_v);
        searchRl = rootView.findViewById(R.id.searchRl);

        rootView.findViewById(R.id.switchMap2).setOnClickListener(this);
        rootView.findViewById(R.id.switchMap).setOnClickListener(this);
        rootView.findViewById(R.id.switchMap1).setOnClickListener(this);

        // Bound id 1000 gets the search bar background and keeps the two drawer buttons; every
        // other id hides those two buttons.
        if (activity.getBindIid() == 1000) {
            searchRl.setBackgroundResource(com.zenvolio.core.R.drawable.hxy_navigation_bar_bg);
        } else {
            rootView.findViewById(R.id.switchMap).setVisibility(View.GONE);
            rootView.findViewById(R.id.switchMap1).setVisibility(View.GONE);
        }

        if (isSelf) {
            searchRl.setVisibility(View.GONE);
        }

        drawable = new CloudDrawable();
        initAdv();
        initBaiduMap();
        initSearchPoi();
        initCloud();
        loadMarqueeViewData();
        if (isSelf) {
            hideAllBtn();
            loadSlefLocation();
        }
        return rootView;
    }

    private void initCloud() {
        // Only the main mode has the notification cloud; in the personal mode tvNotifyNumber stays
        // null.
        if (!isSelf) {
            tvNotifyNumber = (ImageView) rootView.findViewById(R.id.tvNotifyNumber);
            tvNotifyNumber.setImageDrawable(drawable);
            tvNotifyNumber.setOnClickListener(this);
            tvNotifyNumber.setOnTouchListener(this);
            // Keeps containerWidth and containerHeight current, since onTouch clamps against them
            // and they are 0 until the first layout.
            tvNotifyNumber.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    containerHeight = rootView.getHeight();
                    containerWidth = rootView.getWidth();
                }
            });
            showUnReadMsgCount();
        }
    }

    /**
     * Reads the unread count for the current role. A count of zero hides the cloud. Otherwise the
     * cloud pops in with a scale animation only when it was not already visible, and the label
     * caps at "99+": 42 shows "42", while 100 or 150 shows "99+".
     */
    private void showUnReadMsgCount() {
        unReadCount = NotifyCenterHandler.getInstance().getUnReadCount(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        if (unReadCount == 0) {
            tvNotifyNumber.setVisibility(View.GONE);
        } else {
            if (tvNotifyNumber.getVisibility() != View.VISIBLE) {
                animation(0.0f, 1.0f);
                tvNotifyNumber.setVisibility(View.VISIBLE);
            }
            if (unReadCount >= 100) {
                drawable.setUnRead("99+");
            } else {
                drawable.setUnRead(unReadCount + "");
            }
        }

    }

    /**
     * Animates the cloud drawable's scale from start to end over 300 ms with an accelerating
     * curve. When a shrink toward 0 reaches exactly 0, the cloud is hidden and the notification
     * centre opens under request 100.
     */
    private void animation(float start, final float end) {
        ValueAnimator mAnimator = ValueAnimator.ofFloat(start, end);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatorValue = (float) animation.getAnimatedValue();
                drawable.setScale(animatorValue);
                if (end == 0.0f && animatorValue == 0.0f) {
                    tvNotifyNumber.setVisibility(View.GONE);
                    startActivityForResult(NotifyCenterActivity.newIntent(activity), 100);
                }
            }
        });
        mAnimator.setInterpolator(new AccelerateInterpolator());
        mAnimator.setDuration(300);
        mAnimator.start();
    }

    private void initAdv() {
        // Each banner slot is sized from the screen width. For example, a width of 1080 gives 1080
        // / 4.5 = 240 wide and 1080 / 9 = 120 high, so the ratio is 2:1.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adv1.getLayoutParams();
        params.width = (int) (DeviceUtils.getScreenWidth() / 4.5f);
        params.height = DeviceUtils.getScreenWidth() / 9;
        adv1.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) adv2.getLayoutParams();
        params1.width = (int) (DeviceUtils.getScreenWidth() / 4.5f);
        params1.height = DeviceUtils.getScreenWidth() / 9;
        adv2.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) adv3.getLayoutParams();
        params2.width = (int) (DeviceUtils.getScreenWidth() / 4.5f);
        params2.height = DeviceUtils.getScreenWidth() / 9;
        adv3.setLayoutParams(params2);
    }

    private void initSearchPoi() {
        if (!isSelf) {
            // Only the main mode has search. The suggestion client reports to
            // onGetSuggestionResult on this fragment.
            mSuggestionSearch = SuggestionSearch.newInstance();
            mSuggestionSearch.setOnGetSuggestionResultListener(this);
            searchEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each non-empty change sends a new suggestion request limited to one fixed
                    // city; an empty text sends none.
                    if (s.length() > 0) {
                        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city("深圳"));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An emptied field hides the clear button and the list and empties the
                    // adapter, so old suggestions never show for a blank query.
                    if (TextUtils.isEmpty(s.toString())) {
                        delEdit.setVisibility(View.GONE);
                        searchList.setVisibility(View.GONE);
                        adapter.setInfos(null);
                    } else {
                        delEdit.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Applies one reply from the server. Any heat map is removed first. Each bubble is then added
     * or refreshed under the new generation index. After that, markers missing from this reply are
     * trimmed so that the total drops to 50 where it can.
     */
    private void handlerPoint(List<Bubble> bubbles) {
        if (drawableMarker == null) {
            drawableMarker = new HashMap<>();
        }
        index++;
        if (heatmap != null) {
            heatmap.removeHeatMap();
            heatmap = null;
        }
        if (bubbles != null && bubbles.size() > 0) {
            for (Bubble b : bubbles) {
                addOverlay(b);
            }
        }
        // Collects keys of markers whose title is not the current generation, which are the
        // bubbles absent from this reply.
        List<String> temp = new ArrayList<>();
        Set<Map.Entry<String, Marker>> entry = drawableMarker.entrySet();
        for (Map.Entry<String, Marker> timeMarker : entry) {
            if (!timeMarker.getValue().getTitle().equals(String.valueOf(index))) {
                temp.add(timeMarker.getKey());
            }
        }
        if (temp.size() > 0) {
            // size is how far the map is over 50 markers. For example, 70 markers with 30 stale
            // gives size 20. Since 30 >= 20, the loop removes the 20 stale entries from temp index
            // 29 down to 10, leaving 50. When there are 50 or fewer markers, size is 0 or negative
            // and the loop removes nothing.
            int size = drawableMarker.size() - 50;
            if (temp.size() >= size) {
                for (int i = temp.size() - 1; i > temp.size() - size - 1; i--) {
                    // temp follows HashMap iteration order, so which stale markers are dropped
                    // when only part of them go is not fixed.
                    Marker marker = drawableMarker.remove(temp.get(i));
                    if (marker != null) {
                        marker.remove();
                    }
                }
            } else {
                // Reached when there are fewer stale markers than the excess. For example, 100
                // markers with 20 stale gives size 50, so all 20 are removed and 80 remain.
                for (int i = 0; i < temp.size(); i++) {
                    drawableMarker.remove(temp.get(i)).remove();
                }
            }
        }
    }


    /**
     * Resets the image-loaded flag so the marker picture is fetched again. If the bubble's key is
     * already on the map, its icon, bubble and generation are updated in place. Otherwise a new
     * marker is placed at the converted position.
     */
    private void addOverlay(final Bubble b) {
        b.setCLoad(false);
        if (drawableMarker == null) {
            drawableMarker = new HashMap<>();
        }
        if (drawableMarker.containsKey(b.getStringID())) {
            BitmapDescriptor bdOpen_iv = BitmapDescriptorFactory.fromView(getView(b, true, null));
            drawableMarker.get(b.getStringID()).setIcon(bdOpen_iv);
            Bundle bundle = new Bundle();
            bundle.putSerializable("marker", b);
            drawableMarker.get(b.getStringID()).setExtraInfo(bundle);
            // Restamping the title with the current index marks this marker as part of the latest
            // reply, so handlerPoint keeps it.
            drawableMarker.get(b.getStringID()).setTitle(String.valueOf(index));
            return;
        }
        LatLng ll = new LatLng(b.getLocation().getLat(), b.getLocation().getLon());
        // coord returns the converter, so the field keeps the same converter loaded with this
        // bubble's point before convert is called.
        converter = converter.coord(ll);
        LatLng resultLatLng = converter.convert();
        BitmapDescriptor bdOpen_iv = BitmapDescriptorFactory.fromView(getView(b, true, null));
        // zIndex 5 and the grow animation apply only to newly placed markers; refreshed ones keep
        // their marker and just get a new icon.
        OverlayOptions ooB = new MarkerOptions().position(resultLatLng).icon(bdOpen_iv).zIndex(5).animateType(MarkerOptions.MarkerAnimateType.grow);
        Marker marker = (Marker) mBaiduMap.addOverlay(ooB);
        Bundle bundle = new Bundle();
        bundle.putSerializable("marker", b);
        marker.setExtraInfo(bundle);
        marker.setTitle(String.valueOf(index));
        drawableMarker.put(b.getStringID(), marker);
    }

    /**
     * Builds or reuses the marker view. A null view inflates the layout and fills the colour tint
     * and unread badge once. A passed view reuses its holder. The image is fetched only while the
     * bubble is not marked loaded. On success or failure with isCallBack set, the bubble is marked
     * loaded and updateOverlay redraws the marker from this same view.
     */
    private View getView(final Bubble b, final boolean isCallBack, View view) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(activity, R.layout.layout_pop_mark, null);
            viewHolder = new ViewHolder();
            viewHolder.iv = (ImageView) view.findViewById(R.id.mark_iv);
            viewHolder.bg = view.findViewById(R.id.bg);
            viewHolder.unreadTv = (TextView) view.findViewById(R.id.unread_tv);
            viewHolder.changeDotIv = (ImageView) view.findViewById(R.id.changeDotIv);
            view.setTag(viewHolder);
            // A colour of 0 keeps the layout's own badge and dot backgrounds; any other colour
            // tints both through SRC_IN.
            if (b.getColor() != 0) {
                viewHolder.unreadTv.getBackground().setColorFilter(createColor(b.getColor()),
                        PorterDuff.Mode.SRC_IN);
                viewHolder.changeDotIv.getBackground().setColorFilter(createColor(b.getColor()),
                        PorterDuff.Mode.SRC_IN);
            }
            if (b.getNum() > 0) {
                viewHolder.unreadTv.setVisibility(View.VISIBLE);
                viewHolder.unreadTv.setText(String.valueOf(b.getNum()));
            } else {
                viewHolder.unreadTv.setVisibility(View.GONE);
            }
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        setViewWH(viewHolder.iv, b.getShape());
        final View tempView = view;
        // Marker icons are bitmaps taken from the view when they are made, so an image that
        // arrives later only shows after updateOverlay makes a new icon from the updated view.
        if (!b.isCLoad()) {
            final int[] wh = getImageWH(b.getShape());
            if (TextUtils.isEmpty(b.getImg())) {
                viewHolder.iv.setImageResource(R.drawable.map_img_text);
            } else {
                final ViewHolder holder = viewHolder;
                Glide.with(this).load(com.zenvolio.core.util.BaseUtils.transformImageUrl(b.getImg(), wh[0], wh[1]))
                        .asBitmap().error(R.drawable.map_img_text).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The picture is cut with the rounded-corner transformation at the size
                        // chosen from the bubble shape before it goes into the view.
                        holder.iv.setImageBitmap(transformation.transform(Glide.get(activity).getBitmapPool(), resource, wh[0], wh[1]));
                        if (isCallBack && !b.isCLoad()) {
                            b.setCLoad(true);
                            updateOverlay(b, tempView);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // On failure the placeholder image with rounded corners is used and the
                        // marker is still redrawn, so it does not stay on the first snapshot.
                        if (isCallBack && !b.isCLoad()) {
                            b.setCLoad(true);
                            Glide.with(activity).load(R.drawable.map_img_text).bitmapTransform(transformation).into(holder.iv);
                            LogUtils.e(TAG, "onLoadFailed:" + b.getImg());
                            updateOverlay(b, tempView);
                        }
                    }
                });
            }
        }
        return view;
    }

    /**
     * Refreshes the icon only if the marker still exists. Because the bubble is already marked
     * loaded, the getView call passes isCallBack as false and starts no new fetch, reusing the
     * view that holds the loaded image.
     */
    private void updateOverlay(Bubble b, View view) {
        if (drawableMarker.containsKey(b.getStringID())) {
            BitmapDescriptor bdOpen_iv = BitmapDescriptorFactory.fromView(getView(b, !b.isCLoad(), view));
            drawableMarker.get(b.getStringID()).setIcon(bdOpen_iv);
        }
    }

    private void setViewWH(View view, int size) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int[] wh = getImageWH(size);
        params.width = wh[0];
        params.height = wh[1];
        view.setLayoutParams(params);
    }

    /**
     * Shapes 0 and 1 give 192 by 192 pixels and shape 2 gives 289 by 192. Any other shape leaves
     * both at 0.
     */
    private int[] getImageWH(int size) {
        int[] wh = new int[2];
        if (size == 1 || size == 0) {
            wh[0] = 192;
            wh[1] = 192;
        } else if (size == 2) {
            wh[0] = 289;
            wh[1] = 192;
        }
        return wh;
    }

    /**
     * Keeps only the low 24 bits, so any alpha in the input is dropped and the result is opaque.
     * For example, 0x80FF8800 becomes rgb(255, 136, 0) at full alpha.
     */
    public int createColor(int color) {
        int red = (0xFF0000 & color) >> 16;
        int green = (0xFF00 & color) >> 8;
        int blue = (0xFF & color);
        return Color.rgb(red, green, blue);
    }

    /**
     * Sets up the map, the gestures, the location client and the geocoder, then the listeners
     * through which every later load starts. The transformation is created here because getView
     * uses it for every marker image.
     */
    private void initBaiduMap() {
        transformation = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px(5.6f));
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mBaiduMap.setMyLocationEnabled(true);
        mUiSettings.setOverlookingGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setCompassEnabled(true);
        if (!isSelf) {
            MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
            mBaiduMap.animateMapStatus(u);
        }
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        locationClient = new LocationClient(activity);
        locationClient.registerLocationListener(this);
        // The location client asks for an address, leaves GPS off, reports bd09ll coordinates so
        // fixes match the map without conversion, and scans every 30000 ms.
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(false);
        option.setCoorType("bd09ll");
        option.setScanSpan(30000);
        locationClient.setLocOption(option);
        locationClient.start();
        // geoCoder is created and assigned a second time, which replaces the instance made a few
        // lines above after that instance is destroyed.
        geoCoder.destroy();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        // Once the map has loaded, the compass is placed 70 px from the left and 140 dp above the
        // screen bottom.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mBaiduMap.setCompassPosition(new Point(70, DeviceUtils.getScreenHeight() - DeviceUtils.dip2px(140)));
                TextureMapView.setMapCustomEnable(true);
            }
        });
        mBaiduMap.setOnMarkerClickListener(mMarkerlis);
        // In the main mode, tapping empty map or a POI toggles the hidden controls, but only while
        // the publish menu is not open.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (!mapPubView.isShow() && !isSelf) {
                    initAnimation();
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                if (!mapPubView.isShow() && !isSelf) {
                    initAnimation();
                }
                return false;
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            // Runs when the camera settles. The target is always stored for publishing and a
            // reverse geocode is asked for to update the address. A reload happens on the first
            // settle, after any zoom change, or after a pan big enough for calculateMapChange.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                currentTempLocation = mapStatus.target;
                reverseGeoCode();
                LogUtils.e(TAG, "onMapStatusChangeFinish");
                if (currentLocation == null) {
                    resetCurrentLocation(mapStatus);
                    loadData();
                } else if (currentZoom.currentLevel != mapStatus.zoom) {
                    // A zoom change clears every overlay and the marker map before reloading,
                    // since the server may group bubbles differently at each level.
                    mBaiduMap.clear();
                    if (drawableMarker != null) {
                        drawableMarker.clear();
                    }
                    resetCurrentLocation(mapStatus);
                    loadData();
                } else if (calculateMapChange()) {
                    resetCurrentLocation(mapStatus);
                    loadData();
                }
            }
        });

    }

    /**
     * Zoom bands: levels below 10 map to DISTRIBUTE, levels from 10 up to but not including 19 map
     * to GATHER, and 19 and up map to POINT. Each constant is a shared singleton, so createZoom
     * writes the latest level into the returned constant itself.
     */
    private enum MapZoom {
        DISTRIBUTE(3, 9, 1),
        GATHER(10, 18, 2),
        POINT(19, 21, 3);

        private float currentLevel;
        private int start, end, type;

        MapZoom(int start, int end, int type) {
            this.start = start;
            this.end = end;
            this.type = type;
        }

        /**
         * For example, 18.7 returns GATHER with currentLevel 18.7, and 9.99 returns DISTRIBUTE.
         */
        public static MapZoom createZoom(float level) {
            MapZoom zoom;
            if (level < 10) {
                DISTRIBUTE.currentLevel = level;
                zoom = DISTRIBUTE;
            } else if (level >= 10 && level < 19) {
                GATHER.currentLevel = level;
                zoom = GATHER;
            } else {
                POINT.currentLevel = level;
                zoom = POINT;
            }
            return zoom;
        }
    }

    /**
     * Fallback address used when reverse geocoding gives nothing: the text is built from the
     * settled coordinates.
     */
    private void setAddressTvContent() {
        currentTempAddress = com.zenvolio.core.util.BaseUtils.assemblyLatLng(currentTempLocation);
        addressTv.setText(currentTempAddress);
    }

    /**
     * Used only by the personal mode to hide every control for good, without the toggle animations
     * or the isHideBtn flag.
     */
    private void hideAllBtn() {
        searchRl.setVisibility(View.GONE);
        adv1.setVisibility(View.GONE);
        adv2.setVisibility(View.GONE);
        adv3.setVisibility(View.GONE);
        rootView.findViewById(R.id.switchMap).setVisibility(View.GONE);
        rootView.findViewById(R.id.switchMap1).setVisibility(View.GONE);
        rootView.findViewById(R.id.switchMap2).setVisibility(View.GONE);
        switchMap3.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        rootView.findViewById(R.id.bottomCovering).setVisibility(View.GONE);
    }


    /**
     * Toggles the map controls. When hiding, the search bar slides up, the banners left and the
     * side buttons right, and in IndexActivity the app bar slides up and the bottom bar down.
     * Showing does the reverse. Only banners that exist take part, the show-all button only while
     * a filter is set, and the refresh button only after a failed load.
     */
    private void initAnimation() {
        if (!isHideBtn) {
            isHideBtn = true;
            searchRl.setVisibility(View.GONE);
            startAnimation(0, 0, 0, -1, searchRl);
            if (banners != null) {
                if (banners.size() > 0) {
                    adv1.setVisibility(View.GONE);
                    startAnimation(0, -1, 0, 0, adv1);
                }
                if (banners.size() > 1) {
                    adv2.setVisibility(View.GONE);
                    startAnimation(0, -1, 0, 0, adv2);
                }
                if (banners.size() > 2) {
                    adv3.setVisibility(View.GONE);
                    startAnimation(0, -1, 0, 0, adv3);
                }
            }
            rootView.findViewById(R.id.switchMap).setVisibility(View.GONE);
            startAnimation(0, 1, 0, 0, rootView.findViewById(R.id.switchMap));
            rootView.findViewById(R.id.switchMap1).setVisibility(View.GONE);
            startAnimation(0, 1, 0, 0, rootView.findViewById(R.id.switchMap1));
            rootView.findViewById(R.id.switchMap2).setVisibility(View.GONE);
            startAnimation(0, 1, 0, 0, rootView.findViewById(R.id.switchMap2));
            if (!TextUtils.isEmpty(filterContent)) {
                switchMap3.setVisibility(View.GONE);
                startAnimation(0, 1, 0, 0, switchMap3);
            }
            if (isErrorData) {
                refreshView.setVisibility(View.GONE);
                startAnimation(0, 1, 0, 0, refreshView);
            }
            if (activity instanceof IndexActivity) {
                ((IndexActivity) activity).getAppBar().setVisibility(View.GONE);
                startAnimation(0, 0, 0, -1, ((IndexActivity) activity).getAppBar());
                ((IndexActivity) activity).getTabBottomTool().setVisibility(View.GONE);
                startAnimation(0, 0, 0, 1, ((IndexActivity) activity).getTabBottomTool());
            }
            rootView.findViewById(R.id.bottomCovering).setVisibility(View.GONE);
        } else {
            isHideBtn = false;
            searchRl.setVisibility(View.VISIBLE);
            startAnimation(0, 0, -1, 0, searchRl);
            if (banners != null) {
                if (banners.size() > 0) {
                    adv1.setVisibility(View.VISIBLE);
                    startAnimation(-1, 0, 0, 0, adv1);
                }
                if (banners.size() > 1) {
                    adv2.setVisibility(View.VISIBLE);
                    startAnimation(-1, 0, 0, 0, adv2);
                }
                if (banners.size() > 2) {
                    adv3.setVisibility(View.VISIBLE);
                    startAnimation(-1, 0, 0, 0, adv3);
                }
            }
            // When the controls are shown again, the two drawer buttons come back only for bound
            // id 1000, matching onCreateView.
            if (activity.getBindIid() == 1000) {
                rootView.findViewById(R.id.switchMap).setVisibility(View.VISIBLE);
                startAnimation(1, 0, 0, 0, rootView.findViewById(R.id.switchMap));
                rootView.findViewById(R.id.switchMap1).setVisibility(View.VISIBLE);
                startAnimation(1, 0, 0, 0, rootView.findViewById(R.id.switchMap1));
            }
            rootView.findViewById(R.id.switchMap2).setVisibility(View.VISIBLE);
            startAnimation(1, 0, 0, 0, rootView.findViewById(R.id.switchMap2));
            if (!TextUtils.isEmpty(filterContent)) {
                switchMap3.setVisibility(View.VISIBLE);
                startAnimation(1, 0, 0, 0, switchMap3);
            }
            if (isErrorData) {
                refreshView.setVisibility(View.VISIBLE);
                startAnimation(1, 0, 0, 0, refreshView);
            }

            if (activity instanceof IndexActivity) {
                ((IndexActivity) activity).getAppBar().setVisibility(View.VISIBLE);
                startAnimation(0, 0, -1, 0, ((IndexActivity) activity).getAppBar());
                ((IndexActivity) activity).getTabBottomTool().setVisibility(View.VISIBLE);
                startAnimation(0, 0, 0.1f, 0, ((IndexActivity) activity).getTabBottomTool());
            }
            rootView.findViewById(R.id.bottomCovering).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offsets are fractions of the view's own size, so 1 means one full width or height. The
     * animation lasts 300 ms and only moves the drawing, not the view's layout position.
     */
    private void startAnimation(float fromXValue, float toXValue, float fromYValue, float toYValue, View view) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromXValue,
                Animation.RELATIVE_TO_SELF, toXValue,
                Animation.RELATIVE_TO_SELF, fromYValue,
                Animation.RELATIVE_TO_SELF, toYValue);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Records the baseline for the next checks: the camera target, where it sits on screen now,
     * and its zoom band.
     */
    private void resetCurrentLocation(MapStatus mapStatus) {
        currentLocation = mapStatus.target;
        currentPt = mBaiduMap.getProjection().toScreenLocation(currentLocation);
        currentZoom = MapZoom.createZoom(mapStatus.zoom);
    }

    /**
     * The result arrives in onGetReverseGeoCodeResult; nothing is asked for before the camera has
     * settled once.
     */
    public void reverseGeoCode() {
        if (currentTempLocation != null) {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentTempLocation));
        }
    }

    /**
     * Projects the last load's centre to the screen again and measures how far it moved from where
     * it was recorded. For example, on a map 1080 wide, moving 600 px sideways exceeds 540 and
     * returns true, while 500 px returns false.
     */
    private boolean calculateMapChange() {
        Point point = mBaiduMap.getProjection().toScreenLocation(currentLocation);
        int disX = Math.abs(point.x - currentPt.x);
        int disY = Math.abs(point.y - currentPt.y);
        LogUtils.e(TAG, "disX: " + disX + " disY:  " + disY);
        if (disX > mapView.getWidth() / 2 || disY > mapView.getHeight() / 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 地图地点过滤器
     */
    public void setFilters(MapRecomd filters) {
        // Turns a filter chosen elsewhere into filterContent. Every marker is cleared, the data
        // type is reset to 0 and the show-all button is shown. The data JSON is then read and,
        // when it carries a position and ratio, the camera moves before the reload.
        this.filters = filters;
        dType = 0;
        mBaiduMap.clear();
        switchMap3.setVisibility(View.VISIBLE);
        if (drawableMarker != null) {
            drawableMarker.clear();
        }
        if (filters != null) {
            LogUtils.e(TAG, "setFilters:" + filters.getData());
            // An empty data string still clears the map, but it leaves filterContent unchanged and
            // does not reload.
            if (TextUtils.isEmpty(filters.getData())) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(filters.getData());
                Map<String, Object> map = new HashMap<>();
                // Only non-empty or non-zero keys make it into the filter. For example, data
                // {"type":3,"rid":7} becomes {"types":[3],"rids":[7]}, with key order set by the
                // HashMap.
                String tags = jsonObject.optString("tags");
                if (!TextUtils.isEmpty(tags)) {
                    List<String> list = new ArrayList<>();
                    list.add(tags);
                    map.put("tags", list);
                }
                int type = jsonObject.optInt("type");
                if (type != 0) {
                    List<Integer> types = new ArrayList<>();
                    types.add(type);
                    map.put("types", types);
                }
                long rid = jsonObject.optInt("rid");
                if (rid > 0) {
                    List<Long> rids = new ArrayList<>();
                    rids.add(rid);
                    map.put("rids", rids);
                }
                filterContent = new JSONObject(map).toString();
                double lng = jsonObject.optDouble("lng", 0);
                double lat = jsonObject.optDouble("lat", 0);
                float ratio = (float) jsonObject.optDouble("ratio", 0);
                // The camera moves only when lat, lng and ratio are all non-zero (a missing key
                // reads as 0).
                if (lng != 0 && lat != 0 && ratio != 0) {
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(lat, lng)).zoom(ratio).build());
                    mBaiduMap.animateMapStatus(mMapStatusUpdate);
                }
                loadData();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 地图跑马灯
     */
    private void loadMarqueeViewData() {
        // Fetches the recommendation strip for the main mode. The weight parameter is the current
        // time in whole seconds.
        if (!isSelf) {
            ApiParam param = new ApiParam();
            param.putParam("iid", activity.getBindIid());
            param.putParam("type", 4);
            param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
            param.putParam("weight", System.currentTimeMillis() / 1000);
            param.setUrl(Url.MAP_RECOMEND);
            param.setResponseClazz(MapRecomdResponse.class);
            executeRequest(new ApiRequest(param, new MyResponseListener<MapRecomdResponse>(activity) {
                @Override
                public void onResponse(MapRecomdResponse apiResponse) {
                    super.onResponse(apiResponse);
                    if (apiResponse.isSuccess()) {
                        if (apiResponse.getData() != null) {
                            initMarqueeView(apiResponse.getData());
                        }
                    }
                }
            }, new MyResponseErrorListener(activity) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            }), false);
        }
    }

    /**
     * Appends each new, non-null recommendation to the scrolling strip. Repeats are skipped by
     * MapRecomd.equals through bulletData.contains. Scrolling starts after everything is added,
     * and isExistMarquee lets the lifecycle methods pause and resume it.
     */
    private void initMarqueeView(List<MapRecomd> data) {
        int width = DeviceUtils.dip2px(32);
        marqueeView.setViewMargin(DeviceUtils.getScreenWidth());
        isExistMarquee = true;
        if (bulletData == null) {
            bulletData = new ArrayList<>();
        }
        for (final MapRecomd b : data) {
            if (!bulletData.contains(b) && b != null) {
                bulletData.add(b);
                View view = layoutInflater.inflate(R.layout.item_marquee_content, null, false);
                ImageView iv = (ImageView) view.findViewById(R.id.iv);
                TextView tv = (TextView) view.findViewById(R.id.tv);
                if (!TextUtils.isEmpty(b.getImg())) {
                    // Avatars are asked for at 32 dp square and cut into circles, with a round
                    // placeholder while they load.
                    Glide.with(activity).load(com.zenvolio.core.util.BaseUtils.transformImageUrl(b.getImg(), width, width)).placeholder(R.drawable.placeholder_circle).centerCrop().bitmapTransform(new CircleCropTransformation(activity)).into(iv);
                }
                tv.setText(b.getName());
                LogUtils.e(TAG, b.toString());
                marqueeView.addViewInQueue(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap parses the item's data. With aid 100, the "p" object becomes a
                        // Bubble for the map protocol handler; any other aid shows a toast. The
                        // item is then removed, and when 3 or fewer remain, more are fetched.
                        if (!TextUtils.isEmpty(b.getData())) {
                            try {
                                JSONObject jsonObject = new JSONObject(b.getData());
                                if (jsonObject.optInt("aid") == 100) {
                                    Bubble b1 = MyGsonUtils.fromJson(jsonObject.optString("p"), Bubble.class);
                                    MapProtocolHandler.handleEvent(activity, b1);
                                } else {
                                    ToastUtils.showToast(activity, "暂未支持其他类型跳转");
                                }
                                marqueeView.removeViewInQueue(v);
                                if (marqueeView.getChildView() <= 3) {
                                    loadMarqueeViewData();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
        marqueeView.setVisibility(View.VISIBLE);
        marqueeView.setScrollSpeed(8);
        marqueeView.setScrollDirection(2);
        marqueeView.startScroll();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Asks for bubbles around the last load's centre. Nothing is sent while the publish menu
        // is open or before the first settle. The radius is 80 percent of the distance from the
        // centre to the top-left corner, so a 1000 m distance sends 800.
        if (!mapPubView.isShow() && currentLocation != null) {
            LatLng ll = mBaiduMap.getProjection().fromScreenLocation(pt);
            final double distance = DistanceUtil.getDistance(ll, currentLocation);
            // The server gets GCJ-02 coordinates, converted from the map's BD-09 centre.
            LatLng templl1 = PositionUtil.bd09_To_Gcj02(currentLocation.latitude, currentLocation.longitude);
            ApiParam param = new ApiParam();
            param.putParam("iid", activity.getBindIid());
            param.putParam("lat", templl1.latitude);
            param.putParam("lng", templl1.longitude);
            // Adding 0.45 before truncating rounds up only from a fraction of 0.55. For example,
            // 15.6 sends 16 but 15.5 sends 15.
            param.putParam("level", (int) (currentZoom.currentLevel + 0.45f));
            param.putParam("radius", distance * 0.8);
            param.putParam("type", dType);
            if (!TextUtils.isEmpty(filterContent)) {
                param.putParam("filters", filterContent);
            }

            LogUtils.e(TAG, "W: " + mapView.getWidth() + " H:  " + mapView.getHeight()
                    + " onMapStatusChangeFinish--地图状态改变结束 " + distance + " 米" + filterContent);
            param.setUrl(Url.MAP_SEARCH);
            param.setResponseClazz(MapRegionResponse.class);
            executeRequest(new ApiRequest(param,
                            new MyResponseListener<MapRegionResponse>(activity) {
                                @Override
                                public void onResponse(MapRegionResponse apiResponse) {
                                    super.onResponse(apiResponse);
                                    // A reply that arrives after the publish menu opened is
                                    // ignored, so it does not redraw markers under the menu.
                                    if (!mapPubView.isShow()) {
                                        LogUtils.e(TAG, "onResponse:  米");
                                        if (apiResponse.isSuccess()) {
                                            refreshView.setVisibility(View.GONE);
                                            isErrorData = false;
                                            if (apiResponse.getData() != null) {
                                                handlerPoint(apiResponse.getData());
                                            }
                                            // Banners are applied only in the main mode.
                                            if (apiResponse.getData1() != null && !isSelf) {
                                                setHotAdv(apiResponse.getData1());
                                            }
                                        } else {
                                            isErrorData = true;
                                            refreshView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }, new MyResponseErrorListener(activity) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            isErrorData = true;
                            refreshView.setVisibility(View.VISIBLE);
                        }
                    }),
                    false
            );
        }
    }

    /**
     * 个人地图回显
     */
    private void loadSlefLocation() {
        // Personal mode: asks where the given role's bubbles are. It uses the intent's role id, or
        // the current user's when that id is 0.
        ApiParam param = new ApiParam();
        long rid = activity.getIntent().getLongExtra("role_id", 0);
        if (rid == 0) {
            rid = AppApplication.getCurrentUserRole(activity.getBindIid()).getId();
        }
        param.putParam("rid", rid);
        param.setUrl(Url.MAP_BUBBLE_ME);
        param.setResponseClazz(MapBubbleMeResponse.class);
        executeRequest(new ApiRequest(param,
                new MyResponseListener<MapBubbleMeResponse>(activity) {
                    @Override
                    public void onResponse(MapBubbleMeResponse apiResponse) {
                        super.onResponse(apiResponse);
                        if (apiResponse.isSuccess()) {
                            if (apiResponse.getData() != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(apiResponse.getData());
                                    final double lng = jsonObject.optDouble("lng");
                                    final double lat = jsonObject.optDouble("lat");
                                    // ratio is read as an int, so a stored 15.8 gives zoom 15.
                                    final float ratio = jsonObject.optInt("ratio");
                                    if (lng != 0 && lat != 0 && ratio != 0) {
                                        // The camera move waits 1 s before it runs.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                MapStatus newMapStatus = new MapStatus.Builder().target(new LatLng(lat, lng)).zoom(ratio).build();
                                                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(newMapStatus);
                                                mBaiduMap.animateMapStatus(mMapStatusUpdate);
                                            }
                                        }, 1000);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false
        );
    }


    /**
     * Shows up to three banners in fixed slots, hiding all three first so a shorter list clears
     * old slots. A slot becomes visible only while the controls are not hidden. The list is kept
     * so initAnimation knows how many slots to animate.
     */
    private void setHotAdv(List<MapBanner> banners) {
        adv1.setVisibility(View.GONE);
        adv2.setVisibility(View.GONE);
        adv3.setVisibility(View.GONE);
        this.banners = banners;
        if (banners != null) {
            if (banners.size() > 0) {
                if (!isHideBtn) {
                    adv1.setVisibility(View.VISIBLE);
                }
                final MapBanner banner = banners.get(0);
                Glide.with(this).load(banner.getLittleImg()).centerCrop().placeholder(R.color.transparent).into(adv1);
                adv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (banner.getAction() != null) {
                            ProtocolHandleManager.handleEvent(activity, banner.getAction());
                        }
                    }
                });
            }
            if (banners.size() > 1) {
                if (!isHideBtn) {
                    adv2.setVisibility(View.VISIBLE);
                }
                final MapBanner banner = banners.get(1);
                Glide.with(this).load(banner.getLittleImg()).centerCrop().placeholder(R.color.transparent).into(adv2);
                adv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (banner.getAction() != null) {
                            ProtocolHandleManager.handleEvent(activity, banner.getAction());
                        }
                    }
                });
            }
            if (banners.size() > 2) {
                if (!isHideBtn) {
                    adv3.setVisibility(View.VISIBLE);
                }
                final MapBanner banner = banners.get(2);
                Glide.with(this).load(banner.getLittleImg()).centerCrop().placeholder(R.color.transparent).into(adv3);
                adv3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (banner.getAction() != null) {
                            ProtocolHandleManager.handleEvent(activity, banner.getAction());
                        }
                    }
                });
            }
        }
    }

    /**
     * Centres the map on the last stored fix; before any fix arrives it does nothing.
     */
    public void onLocation() {
        if (mLocation != null) {
            setLocationForMap(mLocation);
        }
    }

    @Override
    public void onClick(View v) {
        // Central click dispatch for the buttons registered in onCreateView and initCloud; unknown
        // ids go to the superclass.
        switch (v.getId()) {
            case R.id.switchMap:
                if (activity instanceof IndexActivity) {
                    ((IndexActivity) activity).showRightDrwwer("1,2");
                }
                break;
            case R.id.switchMap1:
                if (activity instanceof IndexActivity) {
                    ((IndexActivity) activity).showRightDrwwer("3");
                }
                break;
            case R.id.switchMap2://定位
                onLocation();
                break;
            case R.id.switchMap3://显示全部
                // Show-all drops the filter and reloads only when a filter object was set, but it
                // always hides itself, including in the personal mode where filterContent comes
                // from onCreate.
                if (filters != null) {
                    filters = null;
                    filterContent = null;
                    loadData();
                }
                switchMap3.setVisibility(View.GONE);
                break;
            case R.id.switchMap4://刷新
                loadData();
                break;
            case R.id.tvNotifyNumber:
                // Starting the shrink animation leads to the notification centre opening when the
                // scale reaches 0. The sound plays at full volume on the left and 0.3 on the
                // right.
                animation(1.0f, 0.0f);
                soundPool.play(soundId, 1, 0.3f, 1, 0, 1);
                break;
            case R.id.delEdit:
                searchEt.getText().clear();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Builds a two-button dialog about the pending feed. With type 1, confirm resends it; with any
     * other type, confirm deletes it from the local store. Cancel always deletes it.
     */
    private void showDialog(String title, final int type) {
        final TextDialog pDialog = new TextDialog().create(activity);
        pDialog.setCanceledOnTouchOutside(true);
        pDialog.setCancelable(true);
        pDialog.setTitle(title);
        pDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.dismiss();
                if (type == 1) {
                    sendFeedUtils.sendFeed(feed);
                } else {
                    FeedHandler.deleteFeedByFeedId(feed.getFeedId(), BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), 0);
                }
            }
        });
        pDialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedHandler.deleteFeedByFeedId(feed.getFeedId(), BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), 0);
                pDialog.dismiss();
            }
        });
    }

    /**
     * Works only while the publish menu is closed. It hides the map controls, opens the menu,
     * clears every marker so the map is bare while picking a spot, and drops the centre pin in
     * from half the map's height above over 300 ms.
     */
    public void onPublishMapClick() {
        if (!mapPubView.isShow()) {
            initAnimation();
            if (mapPubView.isShow()) {
                mapPubView.dismiss();
            } else {
                mapPubView.show();
                if (drawableMarker != null) {
                    drawableMarker.clear();
                }
                mBaiduMap.clear();
                TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, -mapView.getHeight()
                        / 2.0f, 0.0f);
                animation.setDuration(300);
                locationShow.startAnimation(animation);
                locationShow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies the style asset into the app's files folder the first time, then points the map at
     * that copy. If the copy already exists it is used as it is, even when the asset differs. IO
     * errors are only printed, so the map then runs without the path being set.
     */
    public void setMapCustomFile() {
        TextureMapView.setMapCustomEnable(true);
        InputStream inputStream = null;
        FileOutputStream out = null;
        try {
            inputStream = activity.getAssets().open("custom_config.txt");
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);

            String moduleName = activity.getFilesDir().getAbsolutePath();
            File file = new File(moduleName + "/custom_config.txt");
            if (file.exists()) {
                TextureMapView.setCustomMapStylePath(moduleName + "/custom_config.txt");
            } else {
                file.createNewFile();
                out = new FileOutputStream(file);
                out.write(b);
                TextureMapView.setCustomMapStylePath(moduleName + "/custom_config.txt");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A null suggestion is ignored; otherwise only the camera moves, and the settle callback then
     * decides whether to reload.
     */
    public void searchButtonProcess(SuggestionResult.SuggestionInfo info) {
        if (info != null) {
            moveMapLocation(info.pt);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        isPause = false;
        if (!isHidden()) {
            mapView.onResume();
            if (isExistMarquee && marqueeView != null) {
                marqueeView.reStartScroll();
            }

            if (locationClient != null) {
                locationClient.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e(TAG, "onPause " + activity.getActivityClass() + "  1111");
        // isPause stops a second pause before the next resume from stopping the map and location
        // client twice.
        if (!isPause && !isHidden()) {
            isPause = true;
            mapView.onPause();
            if (!isHidden()) {
                if (isExistMarquee && marqueeView != null) {
                    marqueeView.stopScroll();
                }
                if (locationClient != null) {
                    locationClient.stop();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        NotifyCenterHandler.getInstance().removeListener(this);
        if (mBaiduMap != null) {
            mBaiduMap.clear();
        }
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(updateLocalFeedReceiver);
        }
        if (feedTask != null) {
            feedTask.cancel(true);
        }
        if (soundPool != null) {
            soundPool.stop(soundId);
            soundPool.release();
        }
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        if (bulletData != null) {
            bulletData.clear();
            bulletData = null;
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (mapView != null && bdLocation != null && bdLocation.hasAddr() && bdLocation.hasRadius()) {
            LogUtils.e(TAG, "onReceiveLocation");
            mLocation = bdLocation;
            if (isReceivedLocation) {
                isReceivedLocation = false;
                if (!isSelf){
                    setLocationForMap(mLocation);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentTempLocation == null) {
                                setLocationForMap(mLocation);
                            }
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Moves the camera to the fix and sets the location dot with the fix's accuracy and a fixed
     * direction of 100.
     */
    private void setLocationForMap(BDLocation bdLocation) {
        LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius())
                .direction(100)
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        LogUtils.e(TAG, "onGetGeoCodeResult:" + geoCodeResult.getAddress());
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null && !TextUtils.isEmpty(result.getAddress())) {
            currentTempAddress = result.getAddress();
            if (currentTempAddress.contains(result.getAddressDetail().province)) {
                currentTempAddress = currentTempAddress.replace(result.getAddressDetail().province, "");
            }
            LogUtils.e(TAG, "currentTempAddress:" + currentTempAddress);
            addressTv.setText(currentTempAddress);
        } else {
            setAddressTvContent();
        }
    }

    private void moveMapLocation(LatLng ll) {
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        if (res == null || res.getAllSuggestions() == null || TextUtils.isEmpty(searchEt.getText().toString())) {
            adapter.setInfos(res != null ? res.getAllSuggestions() : null);
            searchList.setVisibility(View.GONE);
            return;
        }
        adapter.setInfos(res.getAllSuggestions());
        searchList.setVisibility(View.VISIBLE);
    }

    /**
     * Adapter over the latest suggestion list; a null list counts as empty.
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.e(TAG, "onHiddenChanged-" + hidden);
        if (hidden) {
            if (mapView != null) {
                mapView.onPause();
            }
            if (isExistMarquee && marqueeView != null) {
                marqueeView.stopScroll();
            }
            if (locationClient != null) {
                locationClient.stop();
            }
            if (isHideBtn) {
                initAnimation();
            }
        } else {
            if (mapView != null) {
                mapView.onResume();
            }
            if (isExistMarquee && marqueeView != null) {
                marqueeView.reStartScroll();
                if (marqueeView.getChildView() == 0) {
                    loadMarqueeViewData();
                }
            }
            if (locationClient != null) {
                locationClient.start();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 136:
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadData();
                            }
                        }, 800);
                        break;
                    case 1000:
                        // Image picks go on to the publish screen with the settled location in
                        // GCJ-02; that screen reports back under request 1002.
                        String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                        if (currentTempLocation != null) {
                            Intent intent = new Intent(activity, FeedPublishActivity.class);
                            LatLng templl = PositionUtil.bd09_To_Gcj02(currentTempLocation.latitude, currentTempLocation.longitude);
                            intent.putExtra("lat", templl.latitude);
                            intent.putExtra("lng", templl.longitude);
                            intent.putExtra("address", currentTempAddress);
                            intent.putExtra("paths", paths);
                            intent.putExtra("from", "from_photo_choose");
                            intent.putExtra("type", 1);
                            startActivityForResult(intent, 1002);
                        } else {
                            com.zenvolio.core.util.BaseUtils.showToast(activity, "正在定位中");
                        }
                        break;
                    case 1001:
                        String path = data.getStringExtra("extra_video_path");
                        int time = data.getIntExtra("extra_video_time", 0);
                        // Makes a 640 by 480 thumbnail from the picked video and saves it under
                        // the current time. The bitmap is recycled after saving, since only the
                        // saved path is passed on.
                        Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(path, 640, 480, MediaStore.Images.Thumbnails.MINI_KIND);
                        String thumbPath = ImageBmUtils.saveBitmap(CommonDateUtils.getCurrentTime() + "", bitmap);
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        if (currentTempLocation != null) {
                            Intent it = new Intent(activity, FeedPublishActivity.class);
                            it.putExtra("url", path);
                            it.putExtra("imageUrl", thumbPath);
                            it.putExtra("时长", time);
                            it.putExtra("from", "from_video_choose");
                            LatLng templl = PositionUtil.bd09_To_Gcj02(currentTempLocation.latitude, currentTempLocation.longitude);
                            it.putExtra("lat", templl.latitude);
                            it.putExtra("lng", templl.longitude);
                            it.putExtra("address", currentTempAddress);
                            it.putExtra("type", 1);
                            startActivityForResult(it, 1002);
                        } else {
                            com.zenvolio.core.util.BaseUtils.showToast(activity, "正在定位中");
                        }
                        break;
                    case 1002:
                        // The publish screen returns the feed as JSON. It becomes the pending
                        // feed, drawn at once as a local marker and saved until the upload
                        // broadcast arrives.
                        if (data != null && data.getExtras() != null && data.getExtras().containsKey("feed_string")) {
                            feed = MyGsonUtils.gson.fromJson(data.getStringExtra("feed_string"), MyFeed.class);
                            addLocalFeed(feed);
                        }
                        break;
                    case 1003:
                        if (data != null) {
                            // The recorder returns the cover, room number and position, which
                            // become an action-100 bubble of type 2. It is keyed by the current
                            // time in milliseconds and drawn at once.
                            Bubble bubble = new Bubble();
                            String coverUrl = data.getStringExtra("url");
                            String roomNo = data.getStringExtra("room_number");
                            double lat = data.getDoubleExtra("lat",0);
                            double lng = data.getDoubleExtra("lng",0);
                            GeoPoint point = new GeoPoint();
                            point.setLat(lat);
                            point.setLon(lng);
                            bubble.setLocation(point);
                            bubble.setImg(coverUrl);
                            bubble.setDid(roomNo);
                            OperateMapAction action = new OperateMapAction();
                            action.setAid(100);
                            bubble.setAction(action);
                            bubble.setDtype(2);
                            bubble.setStringID(String.valueOf(System.currentTimeMillis()));
                            addOverlay(bubble);
                        }
                        break;
                    case 1004:
                        if(data!=null){
                            Bubble bubble = new Bubble();
                            String coverUrl = data.getStringExtra("imageUrl");
                            String id = String.valueOf(data.getLongExtra("id",0));
                            double lat = data.getDoubleExtra("lat",0);
                            double lng = data.getDoubleExtra("lng", 0);
                            GeoPoint point = new GeoPoint();
                            point.setLat(lat);
                            point.setLon(lng);
                            bubble.setLocation(point);
                            bubble.setImg(coverUrl);
                            bubble.setDid(id);
                            OperateMapAction action = new OperateMapAction();
                            action.setAid(100);
                            bubble.setAction(action);
                            bubble.setDtype(12);
                            bubble.setStringID(String.valueOf(System.currentTimeMillis()));
                        }
                        break;
                }
        }
    }

    /**
     * Marks the feed local, draws it on the map and saves it under the current role.
     */
    public void addLocalFeed(MyFeed feed) {
        feed.setLocalFeed(true);
        transformFeeds(feed);
        FeedHandler.saveFeed(feed, BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), 0);
    }

    /**
     * Turns a feed into a map bubble keyed by feed time. Resending the same feed replaces its
     * marker instead of adding one. This requires a location: a feed with an empty location is not
     * drawn.
     */
    private void transformFeeds(MyFeed myFeed) {
        //解析地址
        Location location = null;
        if (!TextUtils.isEmpty(myFeed.getLocation())) {
            location = MyGsonUtils.gson.fromJson(myFeed.getLocation(), Location.class);
        }
        if (location == null) {
            return;
        }
        // Every feed bubble carries action 100. A local feed gets did -1 until the server id
        // arrives.
        Bubble bubble = new Bubble();
        GeoPoint point = new GeoPoint();
        point.setLat(location.latitude);
        point.setLon(location.longitude);
        OperateMapAction action = new OperateMapAction();
        action.setAid(100);
        bubble.setAction(action);
        bubble.setLocation(point);
        if (myFeed.isLocalFeed()) {
            bubble.setDid(String.valueOf(-1));
        } else {
            bubble.setDid(String.valueOf(myFeed.getFeedId()));
        }
        bubble.setStringID(String.valueOf(myFeed.getFeedTime()));
        // Text and image feeds become type 1 and video feeds type 10. Image feeds use their first
        // image as the marker picture, video feeds their cover, and other feed types set no type.
        switch (myFeed.getFeedType()) {
            case 1:
                FeedContentText contentText = MyGsonUtils.fromJson(myFeed.getFeedContent(),
                        FeedContentText.class);
                myFeed.setFeedContentText(contentText);
                bubble.setDtype(1);
                break;
            case 2:
                FeedContentImage contentImage = MyGsonUtils.fromJson(myFeed.getFeedContent(),
                        FeedContentImage.class);
                myFeed.setFeedContentImage(contentImage);
                bubble.setDtype(1);
                if (contentImage.getImages() != null && contentImage.getImages().length > 0) {
                    bubble.setImg(contentImage.getImages()[0]);
                }
                break;
            case 3:
                FeedContentVideo contentVideo = MyGsonUtils.fromJson(myFeed.getFeedContent(),
                        FeedContentVideo.class);
                myFeed.setFeedContentVideo(contentVideo);
                bubble.setDtype(10);
                bubble.setImg(contentVideo.getVideoImage());
                break;
        }
        addOverlay(bubble);
    }

    /**
     * Loads the current role's failed feed on a background task. Back on the main thread, it
     * becomes the pending feed and, if it is flagged as a sending failure, it is drawn and the
     * resend dialog is built.
     */
    private void loadLocalFailureFeed() {
        if (!isSelf) {
            feedTask = new AsyncTask<Object, Object, MyFeed>() {
                @Override
                protected MyFeed doInBackground(Object... params) {
                    // With no current role the task returns null and nothing is restored.
                    return BaseApplication.getCurrentUserRole(activity.getBindIid()) == null ?
                            null : FeedHandler.getFailureFeedListByRoleId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), 0);
                }

                @Override
                protected void onPostExecute(MyFeed result) {
                    if (result != null) {
                        GlobalMapFragment.this.feed = result;
                        if (feed.isSendingFailure()) {
                            transformFeeds(result);
                            showDialog("发布动态失败，是否重新？", 1);
                        }
                    }
                }
            };
            com.zenvolio.core.util.BaseUtils.executeAsyncTask(feedTask);

        }

    }

    /**
     * In the main mode, makes the host's app bar transparent so the map shows beneath it.
     */
    public void setNavigationBarBackground() {
        if (activity != null) {
            if (!isSelf) {
                ((AppBarActivity) activity).setAppBarBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    /**
     * Holds the marker layout's views in the view's tag, so updateOverlay can update the same view
     * without looking its children up again.
     */
    private static class ViewHolder {
        public View bg;
        public ImageView iv;
        public TextView unreadTv;
        public ImageView changeDotIv;
    }
}
