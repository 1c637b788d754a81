/*
 * Shows a trip route as a Baidu map of markers joined by line segments, above a scrolling list of
 * stops and their contents. The launch intent picks one of two modes. Mode 1 previews a list of
 * sites passed as JSON. Mode 2 loads the trip by id and then enables like, comment, favorite and
 * share. showData flattens the sites into localTripSiteList and fills
 * titlePositionToListPositionMap, which the tab strip reads back through the public title
 * accessors to jump between stops. A scroll listener fades the app bar against the tab layout as
 * the header row leaves the screen. The keyboard listener, isHideInput and the emoji panel
 * together decide when the comment input collapses back into the action bar.
 */
package com.zenvolio.app.module.trip.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.trip.adapter.TripDetailAdapter;
import com.zenvolio.app.module.trip.bean.LocalTripContent;
import com.zenvolio.app.module.trip.bean.TripGet;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.bean.response.TripGetResponse;
import com.zenvolio.app.module.trip.view.TripPagerSlidingTabStrip;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.feed.ComnPraiseParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddResponse;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.KeyboardLayout;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路书页详情页面
 */
public class TripDetailActivity extends AppBarActivity implements EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Launch mode read from the intent: 1 for a local site list, 2 for a trip loaded by id. Any
     * other value, including the default 0, matches neither branch in onCreate, so no data is
     * shown.
     */
    private int type;

    /**
     * Created on first use in refreshLine and reused for every site, always converting from the
     * COMMON coordinate type.
     */
    private CoordinateConverter converter;

    /**
     * Serializes the sites to JSON under "list" and sets mode 1, where the page is a preview and
     * the right button closes it.
     */
    public static Intent newIntent(Context context, List<TripSite> tripSiteList) {
        Intent it = new Intent(context, TripDetailActivity.class);
        String json = MyGsonUtils.toJson(tripSiteList);
        it.putExtra("list", json);
        it.putExtra("type", 1);
        return it;
    }

    /**
     * Mode 2: only the id travels in the intent, and onCreate fetches the trip with
     * loadDataFromNetWork.
     */
    public static Intent newIntent(Context context, long tripId) {
        Intent it = new Intent(context, TripDetailActivity.class);
        it.putExtra("trip_id", tripId);
        it.putExtra("type", 2);
        return it;
    }

    private RecyclerView recyclerView;
    /**
     * Top offset of the header row in pixels, which turns negative as it scrolls up. It is pinned
     * to headHeight once the header is off screen, and the snap logic in onScrollStateChanged
     * compares the two.
     */
    private int moveHeadHeight = 0;
    /**
     * 沉浸状态栏
     */
    private View rlTabLayout;
    private ImageView ivTripRight;
    private View ivTripLeft;
    private long tripId;
    /**
     * Source sites, parsed from the intent in mode 1 or taken from the response in mode 2.
     */
    private List<TripSite> tripSiteList;
    /**
     * Measured height of the header row, captured on the first scroll event where the header is
     * visible; zero until then.
     */
    private int headHeight = 0;
    /**
     * Loaded trip with its counters and flags; null in mode 1. The like, favorite, comment and
     * share paths all read it.
     */
    private TripGet tripGet;
    private TripDetailAdapter adapter;
    private LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    /**
     * Flattened rows for the adapter: one header, then a title row plus content rows for each
     * stop, and in mode 2 one trailing row. showData rebuilds it.
     */
    private List<LocalTripContent> localTripSiteList = new ArrayList<>();

    /**
     * Maps a stop's title index (its tripSiteId, counting from 0) to the list position of its
     * title row. Its size is the number of tabs.
     */
    private Map<Integer, Integer> titlePositionToListPositionMap = new HashMap<>();

    /**
     * Tab index of the stop currently in view. It is updated when a title row scrolls to the top,
     * or by the tab strip through setCurrentTitlePosition.
     */
    private int currentTitlePosition;
    private TripPagerSlidingTabStrip tabs;

    /**
     * 百度地图
     */
    private MapView mapView;
    private BaiduMap mBaiduMap;
    /**
     * 设置地图样式
     */
    private UiSettings mUiSettings;


    private int lineWidth = 12;
    private int lineColor = 0xFFEA2E49;
    /**
     * 记录 前一个节点坐标
     */
    private LatLng lastDot;
    /**
     * 绘制连线用的经纬度表
     */
    private List<LatLng> points = new ArrayList<>();
    /**
     * One PolylineOptions is reused for every segment; drawableLine gives it a fresh two-point
     * list before each addOverlay.
     */
    private PolylineOptions ooPolyline = new PolylineOptions().width(lineWidth).color(lineColor);
    /**
     * Markers in the order the sites were added; zoomToSpan fits the camera to these alone.
     */
    private List<Marker> mOverlayList = new ArrayList<>();
    /**
     * 地图定位icon
     */
    private BitmapDescriptor makerIcon = BitmapDescriptorFactory.fromResource(R.drawable.editor_img_sign);
    /**
     * Used to delay UI work on the main thread, such as showing the keyboard or the emoji panel
     * and refitting the map.
     */
    private Handler mHandler = new Handler();
    private View llCommentContainer;
    private View llAction;
    private View flLike;
    private View flComment;
    private View flFavorite;
    private TextView tvLike;
    private TextView tvComment;
    private TextView tvFavorite;
    private EmojiconEditText etComment;
    private ImageView ivEmotion;
    private Button btnSend;
    private View emotionFrameLayout;
    private KeyboardLayout keyboardLayout;
    /**
     * 是否隐藏输入布局
     */
    private boolean isHideInput;

    /**
     * 是否 向下滑动
     */
    private boolean actionDown;

    /**
     * 回复内容
     */
    private Comment answerComment;
    /**
     * True while a like request is in flight, so repeated taps do not send duplicates.
     */
    private boolean isBasePraise;

    /**
     * 使用newIntent创建
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置沉浸式状态栏
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_trip_detail);
        setAppBarLeftIcon(R.drawable.trip_back_selector);
        // The comment input and the action bar take turns on screen: llAction holds the like,
        // comment and favorite buttons, and llCommentContainer holds the text field, emoji toggle
        // and send button.
        llCommentContainer = findViewById(R.id.llCommentContainer);
        llAction = findViewById(com.zenvolio.core.R.id.llAction);
        flLike = findViewById(R.id.flLike);
        flLike.setOnClickListener(this);
        flComment = findViewById(R.id.flComment);
        flComment.setOnClickListener(this);
        flFavorite = findViewById(R.id.flFavorite);
        flFavorite.setOnClickListener(this);
        tvLike = (TextView) findViewById(R.id.tvLike);
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvFavorite = (TextView) findViewById(R.id.tvFavorite);
        etComment = (EmojiconEditText) findViewById(R.id.etComment);
        etComment.setOnClickListener(this);
        ivEmotion = (ImageView) findViewById(R.id.ivEmotion);
        ivEmotion.setOnClickListener(this);
        btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        emotionFrameLayout = findViewById(R.id.emotionFrameLayout);
        keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboardLayout);
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.KeyBoardChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                // Only the hidden-keyboard state is handled. The input collapses back to the
                // action bar unless the user switched to the emoji panel (isHideInput). The flag
                // is then reset, and the reply target is kept only if the field still has text.
                switch (state) {
                    // 键盘隐藏
                    case -2:
                        etComment.setFocusable(true);
                        if (!isHideInput) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    llCommentContainer.setVisibility(View.GONE);
                                    llAction.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        isHideInput = false;
                        clearReplyAction(true);
                        break;
                    default:
                        break;
                }
            }
        });

        ivTripRight = (ImageView) findViewById(R.id.ivTripRight);
        ivTripLeft = findViewById(R.id.ivTripLeft);
        rlTabLayout = findViewById(R.id.rlTabLayout);
        // From KitKat on, the tab layout gets extra top padding equal to the status bar height,
        // keeping its content below the transparent status bar. Older versions get zero top
        // padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rlTabLayout.setPadding(rlTabLayout.getPaddingLeft(), rlTabLayout.getPaddingTop() + BaseUtils.getStatusBarHeight(this), rlTabLayout.getPaddingRight(), rlTabLayout.getPaddingBottom());
        } else {
            rlTabLayout.setPadding(rlTabLayout.getPaddingLeft(), 0, rlTabLayout.getPaddingRight(), rlTabLayout.getPaddingBottom());
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        findViewById(R.id.ivTripLeft).setOnClickListener(this);
        findViewById(R.id.ivTripRight).setOnClickListener(this);
        tabs = (TripPagerSlidingTabStrip) findViewById(R.id.tabs);

        type = getIntent().getIntExtra("type", 0);
        // The emoji panel is installed here in both modes, with useSystemDefault false.
        setEmojiFragment(false);
        // Mode 1 has all its data and renders at once. Mode 2 shows the action bar, pads the
        // list's bottom, and renders only after the trip response arrives.
        if (type == 1) {
            setAppBarRightIcon(com.zenvolio.core.R.drawable.appbar_icon_publish_selector);
            ivTripRight.setImageResource(R.drawable.appbar_publish_selector);
            String stringExtra = getIntent().getStringExtra("list");
            tripSiteList = (List<TripSite>) MyGsonUtils.fromJson(stringExtra, new TypeToken<List<TripSite>>() {
            }.getType());
            showData();
        } else if (type == 2) {
            setAppBarRightIcon(R.drawable.appbar_icon_more_selector);
            tripId = getIntent().getLongExtra("trip_id", 0);
            llAction.setVisibility(View.VISIBLE);
            recyclerView.setPadding(0, 0, 0, DeviceUtils.dip2px(48.667f));
            loadDataFromNetWork();
        }
    }

    /**
     * Turns the input into a reply to the given comment. The hint names the person, answerComment
     * is stored for the send button, and the keyboard is opened 200 ms after the input is shown
     * and focused.
     */
    public void setReplyText(Comment comment, String name) {
        etComment.setHint("回复" + name + ":");
        answerComment = comment;
        ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
        llAction.setVisibility(View.GONE);
        llCommentContainer.setVisibility(View.VISIBLE);
        etComment.requestFocus();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUtils.showKeyBoard(TripDetailActivity.this);
            }
        }, 200);
    }

    /**
     * 删除评论 数量减一
     */
    public void deleteComment() {
        // Adjusts only the displayed counter. It reads tripGet, so it applies only once a trip has
        // been loaded in mode 2.
        tripGet.setCommentNum(tripGet.getCommentNum() - 1);
        showActionState();
    }

    /**
     * Drops the reply target and restores the default hint. Called with false after a successful
     * send, it always clears. Called with true on keyboard hide, it clears only when the field is
     * empty, so a half-written reply keeps its target.
     */
    private void clearReplyAction(boolean isHideKeyBoard) {
        if (!isHideKeyBoard || TextUtils.isEmpty(etComment.getText())) {
            answerComment = null;
            etComment.setHint("添加评论...");
        }
    }

    /**
     * 添加评论
     */
    private void addComment(final String comment, final String replyName, final long replyId, final long commentId) {
        // The request is keyed as "trip_<id>" under the current user role. Reply fields are set
        // only when replyName is non-empty, so a top-level comment passes "" and zeros.
        ComponentCommentAddParam componentCommentAddParam =
                new ComponentCommentAddParam(BaseApplication.getAccessToken());
        componentCommentAddParam.setApiKeyPoint("trip_" + tripId);
        UserRole role = BaseApplication.getCurrentUserRole(bindIid);
        componentCommentAddParam.setApiIid(role.getInterestId());
        componentCommentAddParam.setApiComment(comment);
        componentCommentAddParam.setApiRoleId(role.getId());
        if (!TextUtils.isEmpty(replyName)) {
            componentCommentAddParam.setApiReplyname(replyName);
            componentCommentAddParam.setApiReplyroleid(replyId);
            componentCommentAddParam.setApiReplyCommentId(commentId);
        }
        ApiRequest<ComponentCommentAddResponse> request = new ApiRequest<ComponentCommentAddResponse>(componentCommentAddParam,
                new MyResponseListener<ComponentCommentAddResponse>(TripDetailActivity.this) {
                    @Override
                    public void onResponse(ComponentCommentAddResponse componentCommentAddResponse) {
                        super.onResponse(componentCommentAddResponse);
                        // On success the count goes up and the field is emptied before
                        // clearReplyAction(false). A Comment is then built locally from the sent
                        // text, the server's id and timestamp, and the current role's data, and
                        // handed to the adapter without a reload.
                        if (componentCommentAddResponse.isSuccess()) {
                            tripGet.setCommentNum(tripGet.getCommentNum() + 1);
                            showActionState();
                            etComment.setText("");
                            clearReplyAction(false);
                            Comment comment1 = new Comment();
                            comment1.setComment(comment);
                            comment1.setCtime(componentCommentAddResponse.getTimestamp());
                            comment1.setId(componentCommentAddResponse.getId());
                            comment1.setIid(BaseApplication.getCurrentUserRole(bindIid).getInterestId());
                            comment1.setImgPath(BaseApplication.getCurrentUserRole(bindIid).getImgPath());
                            comment1.setRoleId(BaseApplication.getCurrentUserRole(bindIid).getId());
                            comment1.setNickName(
                                    BaseApplication.getCurrentUserRole(bindIid).getNickname());
                            comment1.setReplyname(replyName);
                            comment1.setReplyId(replyId);
                            adapter.addComment(comment1);
                            BaseUtils.hideKeyBoard(TripDetailActivity.this);
                            BaseUtils.showToast(TripDetailActivity.this, "评论成功");
                        }
                    }
                }, new MyResponseErrorListener(TripDetailActivity.this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request);
    }

    /**
     * 设置表情布局
     */
    private void setEmojiFragment(boolean useSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emotionFrameLayout, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    /**
     * 显示操作状态栏
     */
    private void showActionState() {
        // tripGet is set only in mode 2, so in mode 1 this leaves the action views untouched.
        if (tripGet != null) {
            if (tripGet.isPraise()) {
                tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.editor_icon_praise_pressed,
                        0, 0, 0);
            } else {
                tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.editor_icon_praise_normal, 0
                        , 0, 0);
            }

            if (tripGet.isCollection()) {
                tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.editor_icon_collect_pressed,
                        0, 0, 0);
            } else {
                tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.editor_icon_collect_normal,
                        0, 0, 0);
            }

            tvLike.setText(tripGet.getPraiseNum() + "");
            tvComment.setText(tripGet.getCommentNum() + "");
            tvFavorite.setText(tripGet.getCollectNum() + "");
        }
    }

    /**
     * Runs once in mode 1 and after every successful load in mode 2, so it clears the derived list
     * and title map before rebuilding them.
     */
    private void showData() {
        localTripSiteList.clear();
        titlePositionToListPositionMap.clear();
        showActionState();
        // With no sites, the map is not initialized and the adapter receives an empty list.
        if (tripSiteList != null) {
            initBaiduMap();
            // 刷新地图
            refreshLine(tripSiteList);
            // The header row has type 9 and id -1. In mode 2 its content is JSON with the author's
            // avatar, name, role id and the trip title; in mode 1 it has no content.
            LocalTripContent trip = new LocalTripContent();
            trip.setType(9);
            if (type == 2) {
                JSONObject object = new JSONObject();
                try {
                    object.put("avatar", tripGet.getImgPath());
                    object.put("name", tripGet.getNickName());
                    object.put("rid", tripGet.getRid());
                    object.put("title", tripGet.getTitle());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                trip.setContent(object.toString());
            }
            trip.setTripSiteId(-1);
            localTripSiteList.add(trip);
            for (int i = 0; i < tripSiteList.size(); i++) {
                TripSite tripSite = tripSiteList.get(i);
                // A site without contents gets neither a title row nor a tab.
                if (tripSite.getTripSiteContentList() == null || tripSite.getTripSiteContentList().size() == 0) {
                    continue;
                }
                LocalTripContent tripSiteTitle = new LocalTripContent();
                tripSiteTitle.setType(6);
                JSONObject object = new JSONObject();
                try {
                    object.put("title", tripSite.getLocation());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tripSiteTitle.setContent(object.toString());
                // Title ids run 0, 1, 2 in list order. The row before a new title is either the
                // header (-1) or a content row of the previous stop, so adding one gives the next
                // index. Example: stops A (2 contents), B (none) and C (1) give rows header, A
                // title 0, A, A, C title 1, C, and the map {0→1, 1→4}.
                if (localTripSiteList.size() == 1) {
                    tripSiteTitle.setTripSiteId(0);
                } else {
                    tripSiteTitle.setTripSiteId(localTripSiteList.get(localTripSiteList.size() - 1).getTripSiteId() + 1);
                }
                tripSiteTitle.setLocation(tripSite.getLocation());
                tripSiteTitle.setLat(tripSite.getLat());
                tripSiteTitle.setLng(tripSite.getLng());
                tripSiteTitle.setStayTime(tripSite.getStayTime());
                localTripSiteList.add(tripSiteTitle);
                titlePositionToListPositionMap.put((int) tripSiteTitle.getTripSiteId(), localTripSiteList.size() - 1);
                if (tripSite.getTripSiteContentList() == null || tripSite.getTripSiteContentList().size() == 0) {
                    continue;
                }
                // Each content row copies its stop's location, coordinates and stay time and
                // shares its title's id, so all rows of one stop belong to one tab.
                for (int j = 0; j < tripSite.getTripSiteContentList().size(); j++) {
                    TripSiteContent tripSiteContent = tripSite.getTripSiteContentList().get(j);
                    LocalTripContent localTripContent = new LocalTripContent();
                    localTripContent.setType(tripSiteContent.getType());
                    localTripContent.setContent(tripSiteContent.getContent());
                    localTripContent.setTripSiteId(tripSiteTitle.getTripSiteId());
                    localTripContent.setLocation(tripSite.getLocation());
                    localTripContent.setLat(tripSite.getLat());
                    localTripContent.setLng(tripSite.getLng());
                    localTripContent.setStayTime(tripSite.getStayTime());
                    localTripSiteList.add(localTripContent);
                }
            }
            // Mode 2 appends a trailing row with type 8 and id -2 that carries the trip id.
            if (type == 2) {
                LocalTripContent localTripContent = new LocalTripContent();
                localTripContent.setType(8);
                localTripContent.setTripSiteId(-2);
                localTripContent.setTripId(tripId);
                localTripSiteList.add(localTripContent);
            }
        }

        // A new adapter is created on every call, replacing the previous one.
        adapter = new TripDetailAdapter(this, localTripSiteList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops or settles while the header is partly visible, the list
                // snaps. After an upward swipe (last dy > 0) it scrolls by the header's remaining
                // part; otherwise it returns to the top. Example: headHeight 600 with the header
                // top at -150 scrolls by 450.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE ||
                        newState == RecyclerView.SCROLL_STATE_SETTLING)
                        && moveHeadHeight < headHeight) {
                    if (actionDown) {
                        int height = headHeight - Math.abs(moveHeadHeight);
                        recyclerView.smoothScrollBy(0, height);
                        moveHeadHeight = headHeight;
                    } else {
                        recyclerView.smoothScrollToPosition(0);
                        moveHeadHeight = 0;
                    }
                    LogUtils.e(TripDetailActivity.class.getSimpleName(), "height:" + moveHeadHeight);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Records the direction for the snap logic: positive dy means the content moved
                // up.
                actionDown = dy > 0;
                int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // While the header is the first visible row, its top offset drives the fade: alpha
                // = |top| / headHeight, capped at 1. Example: headHeight 600 and top -150 give
                // alpha 0.25, so the tab layout shows at 0.25 and the app bar at 0.75.
                if (firstItemPosition < 1) {
                    if (headHeight == 0) {
                        headHeight = recyclerView.getChildAt(0).getMeasuredHeight();
                    }
                    moveHeadHeight = recyclerView.getChildAt(0).getTop();
                    float alpha = (float) Math.abs(moveHeadHeight) / (float) headHeight;
                    if (alpha > 1) {
                        alpha = 1.0f;
                    }
                    getAppBar().setVisibility(View.VISIBLE);
                    // Scrolling back down hides the tab strip at once instead of fading it.
                    if (dy < 0) {
                        tabs.setAlpha(0);
                    }
                    if (alpha <= 0) {
                        rlTabLayout.setAlpha(0);
                        tabs.setAlpha(0);
                        getAppBar().setAlpha(1);
                    } else {
                        rlTabLayout.setAlpha(alpha);
                        getAppBar().setAlpha(1 - alpha);
                    }
                    LogUtils.e(TripDetailActivity.class.getSimpleName(), dy + " ::: " + moveHeadHeight + " >> " + firstItemPosition + "alpha:" + alpha);
                } else {
                    // Once the header is gone, the app bar is hidden and the tab layout and tabs
                    // are fully opaque. moveHeadHeight is pinned to headHeight so no snap is
                    // triggered.
                    moveHeadHeight = headHeight;
                    getAppBar().setVisibility(View.GONE);
                    tabs.setAlpha(1);
                    getAppBar().setAlpha(0);
                    rlTabLayout.setAlpha(1f);
                }
                // When a title row is the first visible row, its id is the tab index to select,
                // which keeps the tab strip in step with the list.
                LocalTripContent localTripContent = localTripSiteList.get(firstItemPosition);
                if (localTripContent.getType() == 6) {
                    currentTitlePosition = (int) localTripContent.getTripSiteId();
                    tabs.selectPage(currentTitlePosition);
                }
            }
        });
        // 延迟缩放地图至所有标记
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Replaces the fixed zoom set in initBaiduMap with a fit around all markers, one
                // second after the rebuild.
                zoomToSpan(mOverlayList);
            }
        }, 1000);
        // Called last, after titlePositionToListPositionMap has been filled.
        tabs.setActivity(this);
    }

    /**
     * 从网络加载详情
     */
    private void loadDataFromNetWork() {
        // Requests the trip for the bound interest id and the current role's id. On success,
        // tripGet and tripSiteList are both replaced and the page is rebuilt; on error, only the
        // shared error listener runs.
        ApiParam param = new ApiParam(Url.TRIP_GET, TripGetResponse.class);
        param.putParam("iid", getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(getBindIid()).getId());
        param.putParam("id", tripId);
        ApiRequest<TripGetResponse> request = new ApiRequest<TripGetResponse>(param,
                new MyResponseListener<TripGetResponse>(this) {
                    @Override
                    public void onResponse(TripGetResponse tripGetResponse) {
                        super.onResponse(tripGetResponse);
                        if (tripGetResponse.isSuccess()) {
                            tripGet = tripGetResponse.getData();
                            tripSiteList = tripGetResponse.getData().getTripSiteList();
                            showData();
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request);
    }

    /**
     * 地图全屏显示
     */
    public void showFull() {
        // Expands the map to fill its parent and hides the list and the action bar. back() treats
        // a hidden list as this full-map state and undoes it with restoreView.
        ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mapView.setLayoutParams(layoutParams);
        recyclerView.setVisibility(View.GONE);
        llAction.setVisibility(View.GONE);
    }

    private void restoreView() {
        // Animates the map's height from its current size back to 200 dp over 200 ms. Only when it
        // ends is the list shown again, and the markers are refitted 500 ms later.
        ValueAnimator va = createDropAnim(mapView, mapView.getHeight(), DeviceUtils.dip2px(200));
        va.setDuration(200);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                recyclerView.setVisibility(View.VISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zoomToSpan(mOverlayList);
                    }
                }, 500);
                llAction.setVisibility(View.VISIBLE);
            }
        });
        va.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivTripRight) {
            // Both this button and the app bar's right icon lead to dealMenu, so what they do
            // depends on the mode.
            dealMenu();
        } else if (v.getId() == R.id.ivTripLeft) {
            finish();
        } else if (v.getId() == R.id.flLike) {
            //点赞
            like();
        } else if (v.getId() == R.id.flComment) {
            //点击展开评论
            llAction.setVisibility(View.GONE);
            llCommentContainer.setVisibility(View.VISIBLE);
            ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
            BaseUtils.showKeyBoard(this);
            etComment.requestFocus();
        } else if (v.getId() == R.id.flFavorite) {
            collect();
        } else if (v.getId() == R.id.ivEmotion) {
            // Switches between the emoji panel and the keyboard. Choosing the panel sets
            // isHideInput so the keyboard-hidden callback keeps the input open, and the panel
            // appears 200 ms after the keyboard is asked to hide. Choosing the keyboard shows it
            // and hides the panel.
            if (emotionFrameLayout.getVisibility() == View.VISIBLE) {
                ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                BaseUtils.showKeyBoard(this);
                isHideInput = false;
            } else {
                isHideInput = true;
                ivEmotion.setImageResource(R.drawable.ic_keyboard_selector);
            }
            if (emotionFrameLayout.getVisibility() == View.VISIBLE) {
                emotionFrameLayout.setVisibility(View.GONE);
            } else {
                BaseUtils.hideKeyBoard(this);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emotionFrameLayout.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        } else if (v.getId() == R.id.btnSend) {
            // Empty text only shows a toast. A reply carries the target's nickname, role id and
            // comment id, and the hint is reset right away.
            if (!TextUtils.isEmpty(etComment.getText())) {
                if (answerComment == null) {
                    addComment(etComment.getText().toString(), "", 0, 0);
                } else {
                    addComment(etComment.getText().toString(), answerComment.getNickName(),
                            answerComment.getRoleId(), answerComment.getId());
                    etComment.setHint("添加评论...");
                }
            } else {
                BaseUtils.showToast(this, "评论内容不能为空");
            }
        } else if (v.getId() == R.id.etComment) {
            // Tapping the field while the emoji panel is open closes the panel and restores the
            // emoji icon.
            if (emotionFrameLayout.getVisibility() == View.VISIBLE) {
                ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                emotionFrameLayout.setVisibility(View.GONE);
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Describes the trip for the share dialog: card type 0 with the trip's image and title, and a
     * click payload whose "p" value is itself a JSON string holding the trip id and the author's
     * role id. It reads tripGet, so it needs a loaded trip.
     */
    private CommonCard getCommonCard() {
        CommonCard commonCard = new CommonCard();
        commonCard.setCardType(0);
        commonCard.setCardImage(tripGet.getImage());
        commonCard.setCardTitle(tripGet.getTitle());
        try {
            JSONObject p = new JSONObject();
            p.put("id", tripId);
            p.put("rid", tripGet.getRid());
            JSONObject clickMap = new JSONObject();
            clickMap.put("p", p.toString());
            clickMap.put("aid", 57);
            clickMap.put("con", tripGet.getTitle());
            commonCard.setCardClick(clickMap.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commonCard;
    }

    /**
     * The dialog adds or removes the favorite. Its listener then flips the local flag and moves
     * the count by one before redrawing the action bar.
     */
    private void collect() {
        if (tripGet.isCollection()) {
            ShareDialogManager.getShareDialog().cancelCollect(getCommonCard(), TripDetailActivity.this, new BaseShareDialog.CollectListener() {
                @Override
                public void onListener() {
                    tripGet.setCollection(false);
                    tripGet.setCollectNum(tripGet.getCollectNum() - 1);
                    showActionState();
                }
            });
        } else {
            ShareDialogManager.getShareDialog().collect(getCommonCard(), TripDetailActivity.this, new BaseShareDialog.CollectListener() {
                @Override
                public void onListener() {
                    tripGet.setCollection(true);
                    tripGet.setCollectNum(tripGet.getCollectNum() + 1);
                    showActionState();
                }
            });
        }
    }

    private void like() {
        // Likes only go one way: nothing happens if the trip is already liked or a request is
        // pending. isBasePraise is cleared on both success and error, so a failed attempt can be
        // tried again.
        if (tripGet.isPraise() || isBasePraise) {
            return;
        }
        isBasePraise = true;
        ComnPraiseParam param = new ComnPraiseParam(AppApplication.getAccessToken());
        param.setApiIid(AppApplication.getCurrentUserRole(getBindIid()).getInterestId());
        param.setApiRid(AppApplication.getCurrentUserRole(getBindIid()).getId());
        param.setApiKeyPoint("trip_" + tripId);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(TripDetailActivity.this) {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                if (apiResponse.isSuccess()) {
                    tripGet.setPraise(true);
                    tripGet.setPraiseNum(tripGet.getPraiseNum() + 1);
                    showActionState();
                }
                isBasePraise = false;
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                isBasePraise = false;
            }
        }), false);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        dealMenu();
    }

    /**
     * Opens the editor with the loaded trip under request code 100. A RESULT_OK return reloads the
     * trip from the network.
     */
    public void editTrip() {
        Intent it = new Intent(this, TripMapActivity.class);
        it.putExtra("obj", tripGet);
        startActivityForResult(it, 100);
    }

    private void dealMenu() {
        // In mode 1 the right button closes the preview; in mode 2 it opens the share dialog for
        // the card from getCommonCard.
        if (type == 1) {
            finish();
        } else if (type == 2) {
            ShareDialogManager.getShareDialog().show(TripDetailActivity.this, getCommonCard(), false, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            loadDataFromNetWork();
        }
    }

    @Override
    public void onAppBarLeftClick() {
        back();
    }

    private void back() {
        // A hidden list means the map is full screen, so back restores the normal layout instead
        // of leaving.
        if (recyclerView.getVisibility() == View.GONE) {
            restoreView();
        } else {
            finish();
        }
    }

    /**
     * Returns an animator that has not been started and writes each animated integer into the
     * view's layout height. Callers set the duration and listeners before starting it.
     */
    private ValueAnimator createDropAnim(final View view, int start, int end) {
        ValueAnimator va = ValueAnimator.ofInt(start, end);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return va;
    }

    //根据后台给的数据计算的悬浮栏的个数
    public int getTitlePositionToListPositionMapSize() {
        // One entry per stop that has contents, so this is the tab count.
        return titlePositionToListPositionMap.size();
    }

    //通过位置获取悬浮栏的text
    public String getCurrentTitle(int i) {
        // Finds the title row for tab i and returns its location text. i must be a key of the map,
        // from 0 to size - 1.
        return localTripSiteList.get(titlePositionToListPositionMap.get(i)).getLocation();
    }

    public void setCurrentTitlePosition(int i) {
        currentTitlePosition = i;
        //找到标题在列表中的位置并滑动过去
        int position = titlePositionToListPositionMap.get(i);
        // Jumps to the title row without animation.
        recyclerView.scrollToPosition(position);
    }

    public int getCurrentTitlePosition() {
        return currentTitlePosition;
    }

    /**
     * Runs on every showData call. It hides the zoom buttons and the location layer, turns off
     * tilt, keeps rotation and the compass, and starts at zoom 17 until zoomToSpan refits.
     */
    private void initBaiduMap() {
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mBaiduMap.setMyLocationEnabled(false);
        // 禁止俯视手势
        mUiSettings.setOverlookingGesturesEnabled(false);
        // 开启旋转手势
        mUiSettings.setRotateGesturesEnabled(true);
        // 开启指南针
        mUiSettings.setCompassEnabled(true);
        // 设置当前缩放比例
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17f);
        mBaiduMap.animateMapStatus(u);
    }

    private void refreshLine(List<TripSite> datas) {
        // Clears all overlays and the marker list and resets lastDot, so a rebuild does not join
        // its first point to the old route.
        mBaiduMap.clear();
        mOverlayList.clear();
        lastDot = null;
        for (TripSite data : datas) {
            // 坐标转换
            if (converter == null) {
                converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.COMMON);
            }
            // Each site's coordinates are converted from the COMMON type into the map's
            // coordinates before its marker is placed.
            converter = converter.coord(new LatLng(data.getLat(), data.getLng()));
            addOverlay(converter.convert());
        }
    }

    private void addOverlay(LatLng ll) {
        // Markers sit at z-index 5 with the shared sign icon, and each one also extends the route
        // line.
        MarkerOptions oo = new MarkerOptions().position(ll).icon(makerIcon).zIndex(5);
        Marker marker = (Marker) mBaiduMap.addOverlay(oo);
        mOverlayList.add(marker);
        drawableLine(ll);
    }

    /**
     * 绘制点与点之间的线
     */
    private void drawableLine(LatLng ll) {
        // The first point only becomes lastDot. Each later point draws one segment from the
        // previous point, and points is emptied afterwards so segments do not accumulate.
        if (lastDot != null && ll != null) {
            points.add(lastDot);
            points.add(ll);
            ooPolyline.points(points);
            mBaiduMap.addOverlay(ooPolyline);
            points.clear();
        }
        lastDot = ll;
    }


    public void zoomToSpan(List<Marker> mOverlayList) {
        // With no initialized map or no markers there is nothing to fit. Otherwise the camera is
        // set to the bounds of all marker positions.
        if (mBaiduMap == null) {
            return;
        }
        if (mOverlayList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay overlay : mOverlayList) {
                // polyline 中的点可能太多，只按marker 缩放
                if (overlay instanceof Marker) {
                    builder.include(((Marker) overlay).getPosition());
                }
            }
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the tapped emoji into the comment field; the activity receives this call because
        // it implements the fragment's listener.
        EmojiconsFragment.input(etComment, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes backwards in the comment field for the panel's backspace key.
        EmojiconsFragment.backspace(etComment);
    }
}
