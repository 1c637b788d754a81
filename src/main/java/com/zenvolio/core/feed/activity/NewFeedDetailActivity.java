/*
 * Shows one feed post in full: its media (image pager, video or nothing), sender, location map,
 * text, like count and comments, with a comment box and emoji panel below. initView reads only the
 * feed id from the launching extras, so setHeaderView first finds no feed and calls getFeedDetail,
 * whose success stores the feed and calls setHeaderView again to build the header, fill the
 * content and load comments. Scrolling feeds handlerScrollView, which reads the shared
 * playerViewH, statusHeight and commentEditHeight to fade the app bar, pause or resume video and
 * slide the comment bar. Comment, like, delete and follow actions send API requests and update the
 * local feed, adapter and follow button only when the response succeeds.
 */
package com.zenvolio.core.feed.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.CommentCacheHandler;
import com.zenvolio.core.feed.adapter.NewFeedDetailAdapter;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.view.FeedShareDialog;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.network.restful.api.request.feed.FeedComment;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheerParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheerResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsDestroyParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsDestroyResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsListParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsListResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsProfileParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsProfileResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsUserDestroyParam;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.flyn.Eyes;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.ObserveScrollView;
import com.zenvolio.core.view.TextViewFixTouchConsume;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper;
import com.volokh.danylo.video_player_manager.ui.ScalableTextureView;
import com.volokh.danylo.video_player_manager.ui.SimpleMainThreadMediaPlayerListener;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List item clicks arrive in onItemClick, and the two emoji callbacks edit commentEdt directly, so
 * the emoji fragment placed by setEmojiFragment writes into the comment box.
 */
public class NewFeedDetailActivity extends AppBarActivity implements AdapterView.OnItemClickListener, EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Stays null until getFeedDetail succeeds; most methods below dereference it without a check,
     * so they are only reachable once the header has been built.
     */
    private Feed feed;
    private ListView listView;
    private NewFeedDetailAdapter myAdapter;
    private EmojiconEditText commentEdt;
    /**
     * Set while a like request is in flight so repeated taps on the like icon do not send a second
     * request before the first answers.
     */
    private boolean isDigging;
    private Button sendCommentBtn;//评论
    /**
     * Reply state: set together with replyUserId and replyUserName by a click or long-click on
     * someone else's comment, read by sendComment, and reset by clearReplyAction after a
     * successful send.
     */
    private boolean isReply;
    private Long replyUserId;
    private String replyUserName;
    private ViewGroup headerView;
    private boolean hasComment;
    private LoadingFooter commentLoadingFooter;
    /**
     * Guards loadCommentsData so the many onScroll callbacks fired while the list sits at its end
     * start only one request at a time.
     */
    private boolean isLoadingComment;
    /**
     * Paging state: starts true so the first load runs; commentPageIndex is the next page number
     * and advances only when a page comes back full.
     */
    private boolean commentHasNext = true;
    private int commentPageIndex;
    private ObserveScrollView scrollView;
    private TextView tvLikeNumber;
    private TextView tvCommentNumber;
    private ImageView shadowIv;
    /**
     * Built once when the activity object is created and reused for the single location marker
     * added in setHeaderView.
     */
    private BitmapDescriptor makerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_location);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        // Records whether the light status bar mode took effect; when it did not, the scroll
        // handler and setHeaderView tint the status bar themselves through
        // changeKitkatStatusBarTintColor.
        this.changeStatusBar = Eyes.setStatusBarLightMode(this);
        setContentView(R.layout.activity_new_feed_detail);

        setAppBarLeftIcon(R.drawable.appbar_feed_back);
        // initView must come first because setHeaderView, and the getFeedDetail callback that
        // re-enters it, use the views and feedId that initView sets.
        initView();
        setHeaderView();
    }

    /**
     * Shows the pager position as "current/total", written in getCount and onPageSelected.
     */
    private TextView numIv;

    private int screenWidth;
    private int screenHeight;

    private ImageView emotionIv;//表情
    private View emotionFragment;

    private View llForwardCheck;

    //视频播放
    private VideoPlayerView videoPlayerView;
    /**
     * Created only in getVideoWH, so it exists only for video posts; onDestroy relies on the video
     * view being visible only after initVideo ran.
     */
    private VideoPlayerManager<MetaData> mVideoPlayerManager;
    private ImageView thumbIv;
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private TextView addressTv;
    private ViewPager mViewpager;
    /**
     * isInitVideo becomes true once initVideo started playback; isPause marks that onPause, not
     * the user, paused the video, so onResume knows to restart it.
     */
    private boolean isInitVideo;
    private boolean isPause;
    //获取的宽高
    private int[] imgheights;
    /**
     * Height of the media block at the top (pager or video), used as the reference point for every
     * scroll threshold in handlerScrollView and for commentEditHeight.
     */
    private int playerViewH;
    /**
     * App bar offset: the content top margin plus the status bar height on API 19 and above,
     * otherwise 0; the app bar fade spans one statusHeight of scrolling.
     */
    private int statusHeight = 0;


    private void initView() {
        Bundle bundle = getIntent().getExtras();

        setAppBarRightIcon(R.drawable.appbar_feed_icon_share_white);
        setAppBarRightIcon2(R.drawable.appbar_icon_like_white);

        // The parsed feed is used only for its id and then cleared, so setHeaderView always takes
        // the getFeedDetail path and the header is built from the server's copy.
        if (bundle.containsKey("feed_string")) {
            feed = MyGsonUtils.fromJson(bundle.getString("feed_string"), Feed.class);
            feedId = feed.getFeedId();
            feed = null;
        }
        // An explicit "id" extra wins over the id taken from feed_string when both are present.
        if (bundle.containsKey("id")) {
            feedId = bundle.getLong("id");
        }
        llForwardCheck = findViewById(R.id.llForwardCheck);
        shadowIv = findViewById(R.id.shadowIv);
        // On API 19 and above content draws under the status bar, so the shadow is pushed down by
        // the status bar height to sit below the app bar.
        if (Build.VERSION.SDK_INT >= 19) {
            int height = BaseUtils.getStatusBarHeight(NewFeedDetailActivity.this);
            RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) shadowIv.getLayoutParams();
            laParams.topMargin = laParams.topMargin + height;
            statusHeight = (int) getResources().getDimension(R.dimen.content_view_margin_top) + height;
        }
        numIv = findViewById(R.id.numIv);
        screenWidth = DeviceUtils.getScreenWidth();
        screenHeight = DeviceUtils.getScreenHeight();
        mViewpager = findViewById(R.id.viewpager);

        thumbIv = findViewById(R.id.thumbIv);
        videoPlayerView = findViewById(R.id.video_player);
        listView = findViewById(R.id.list);
        scrollView = findViewById(R.id.scrollView);
        listView.setOnItemLongClickListener(onItemLongClickListener);
        scrollView.setScrollListener(scrollListener);
        commentLoadingFooter = new LoadingFooter(this);
        // The footer is added with null data and not selectable, so getItemAtPosition returns null
        // for it, which the long-click listener checks for.
        listView.addFooterView(commentLoadingFooter.getView(), null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last item, the loading footer, is on screen; the feed check keeps
                // this from requesting comments before getFeedDetail has returned.
                if (visibleItemCount + firstVisibleItem == totalItemCount && totalItemCount != 0 && feed != null) {
                    if (commentHasNext) {
                        commentLoadingFooter.setState(LoadingFooter.State.Loading);
                        loadCommentsData();
                    }
                }
            }
        });
        // Puts a fresh EmojiconsFragment into the emojicons container, which starts hidden and is
        // toggled by the emotion icon.
        setEmojiFragment(false);
        commentEdt = findViewById(R.id.etComment);
        emotionIv = findViewById(R.id.ivEmotion);
        sendCommentBtn = findViewById(R.id.btnSend);
        emotionFragment = findViewById(R.id.emojicons);
    }

    /**
     * Scroll distance at which the bottom of the header meets the bottom of the content area,
     * playerViewH plus header height minus contentHeight; 0 means the header fits on screen and
     * the comment bar is never slid.
     */
    private int commentEditHeight;
    private int contentHeight;

    /**
     * Every scroll of the outer scroll view is routed to handlerScrollView with its new vertical
     * offset.
     */
    private ObserveScrollView.ScrollListener scrollListener = new ObserveScrollView.ScrollListener() {
        @Override
        public void scrollOritention(int l, int t, int oldl, int oldt) {
            handlerScrollView(t);
        }
    };

    /**
     * Makes the header map a static preview: zoom controls, location layer and all gestures are
     * off, and taps are handled by a separate foreground view that opens MapShowActivity. mapView
     * must be assigned before this is called.
     */
    private void initBaiduMap() {
        mapView.showZoomControls(false); // 隐藏缩、放大控件
        mBaiduMap = mapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mBaiduMap.setMyLocationEnabled(false);
        mUiSettings.setOverlookingGesturesEnabled(false); //设置3D开关
        mUiSettings.setAllGesturesEnabled(false);  //禁止地图相关手势
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setCompassEnabled(false);  //不显示指南针
        mUiSettings.setZoomGesturesEnabled(false); //双击地图
        // 设置地图缩放级别
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(13);
        mBaiduMap.animateMapStatus(u);
    }


    /**
     * Drives two scroll effects from offset t: the comment bar slides into view once the header
     * bottom is reached, and the app bar fades from transparent to nearly opaque as the media
     * block scrolls under it.
     */
    private void handlerScrollView(int t) {
        if (commentEditHeight > 0) {
            // Past the header bottom the bar is offset by t minus commentEditHeight minus its own
            // height while that is negative; e.g. commentEditHeight 300, bar height 120, t 360
            // gives scrollTo(0, -60), so 60 of its 120 pixels are still pushed out of view.
            if (t > commentEditHeight) {
                if (t - commentEditHeight - llForwardCheck.getHeight() <= 0) {
                    llForwardCheck.scrollTo(0, t - commentEditHeight - llForwardCheck.getHeight());
                } else {
                    if (llForwardCheck.getScrollY() != 0) {
                        llForwardCheck.scrollTo(0, 0);
                    }
                }
            } else {
                if (llForwardCheck.getScaleY() > -llForwardCheck.getHeight()) {
                    llForwardCheck.scrollTo(0, -llForwardCheck.getHeight());
                }
            }
        }

        LogUtils.e(TAG, (playerViewH - statusHeight * 2) + "commentEditHeight:" + playerViewH + " t:" + t);
        // Skipped when the media block is shorter than two statusHeights, since the fade zone
        // below would then start at or before the top.
        if (listView != null && playerViewH - statusHeight * 2 > 0) {
            // Fade zone spans one statusHeight ending statusHeight above the media bottom. With
            // playerViewH 800 and statusHeight 100 it covers t 600 to 700; at t 650 alpha is
            // (650-600)/100*237, about 118, and the clamps keep it within 0 to 237.
            if (t >= playerViewH - statusHeight * 2 && t <= playerViewH - statusHeight) {
                int alpha = (int) ((float) (t - playerViewH + statusHeight * 2) / statusHeight * 237);
                if (alpha > 237) {
                    alpha = 237;
                }
                if (alpha < 0) {
                    alpha = 0;
                }
                shadowIv.setVisibility(View.GONE);
                setAppBarBackgroundColor(ColorUtils.setAlphaComponent(getResources().getColor(R.color.appbar_color), alpha));
            } else if (t < playerViewH - statusHeight * 2) {
                setAppBarRightIcon(R.drawable.appbar_feed_icon_share_white);
                // A liked feed keeps the pressed like icon, so only the unliked icon is swapped
                // between white and dark variants.
                if (!feed.isPraiseByMe()) {
                    setAppBarRightIcon2(R.drawable.appbar_icon_like_white);
                }
                setAppBarTitle("");
                setAppBarLeftIcon(R.drawable.appbar_feed_back);
                setAppBarBackgroundColor(00000000);
                shadowIv.setVisibility(View.GONE);
                setAppBarTitleIvVisible(false);

                if (!changeStatusBar) {
                    changeKitkatStatusBarTintColor(0);
                }
                if (videoPlayerView.getVisibility() == View.VISIBLE && videoPlayerView.getCurrentState() == MediaPlayerWrapper.State.PAUSED) {
                    videoPlayerView.start();
                }
            } else {
                setAppBarTitle(feed.getSenderName());
                setAppBarTitleIvVisible(true);
                setAppBarRightIcon(R.drawable.appbar_feed_icon_share);
                if (!feed.isPraiseByMe()) {
                    setAppBarRightIcon2(R.drawable.appbar_icon_like);
                }
                setAppBarLeftIcon(R.drawable.appbar_feed_back_black);
                setAppBarBackgroundColor(ColorUtils.setAlphaComponent(getResources().getColor(R.color.appbar_color), 237));
                shadowIv.setVisibility(View.VISIBLE);
                if (!changeStatusBar) {
                    changeKitkatStatusBarTintColor(getResources().getColor(R.color.new_black));
                }
                if (videoPlayerView.getVisibility() == View.VISIBLE && videoPlayerView.getCurrentState() == MediaPlayerWrapper.State.STARTED) {
                    videoPlayerView.pause();
                }
            }
        }
    }


    /**
     * Initial pager sources; fillFeedContent replaces them with the post's own images before
     * initImage runs for an image post.
     */
    private String[] urls = new String[]{
            "http://f.hiphotos.baidu.com/zhidao/pic/item/3b87e950352ac65cbdbeff61fcf2b21193138a6d.jpg",
            "http://c.hiphotos.baidu.com/zhidao/pic/item/562c11dfa9ec8a1359aa88b6f103918fa0ecc030.jpg",
            "http://c.hiphotos.baidu.com/zhidao/pic/item/faf2b2119313b07e6077d3bc0ad7912396dd8cb8.jpg"};

    /**
     * Sizes the pager from the first image before building it: Glide loads urls[0] as a bitmap,
     * and its aspect ratio decides the default height that every not-yet-loaded page falls back
     * to.
     */
    public void initImage() {
        findViewById(R.id.imageRl).setVisibility(View.VISIBLE);
        Glide.with(this).load(urls[0]).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Height scales with the screen width: a 800x600 image on a 1080-pixel-wide screen
                // gives 0.75 and 810 pixels, capped at the screen height.
                float percent = (float) resource.getHeight() / (float) resource.getWidth();
                int defaultheight = (int) (screenWidth * percent);
                if (defaultheight > screenHeight) {
                    defaultheight = screenHeight;
                }
                // A zero height, as from a very wide image, would collapse the pager, so 200
                // pixels is used instead.
                if (defaultheight == 0) {
                    defaultheight = 200;
                }
                ViewGroup.LayoutParams layoutParams = mViewpager.getLayoutParams();
                layoutParams.height = defaultheight;
                mViewpager.setLayoutParams(layoutParams);
                // Recorded before initViewPager so the scroll thresholds use the pager's actual
                // height.
                playerViewH = defaultheight;
                initViewPager(defaultheight);
            }
        });
    }

    /**
     * Requires mVideoPlayerManager, created in getVideoWH, which calls this on the main thread
     * once the player size is known.
     */
    public void initVideo(final String path) {
        videoPlayerView.addMediaPlayerListener(new SimpleMainThreadMediaPlayerListener() {
            @Override
            public void onVideoPreparedMainThread() {
                videoPlayerView.unMuteVideo();
                // The thumbnail stays up briefly after preparation, covering the player until its
                // first frames have been drawn.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        thumbIv.setVisibility(View.GONE);
                    }
                }, 500);
                LogUtils.e(TAG, "onVideoPreparedMainThread");
            }

            @Override
            public void onVideoStoppedMainThread() {
                LogUtils.e(TAG, "onVideoStoppedMainThread");
                thumbIv.setVisibility(View.VISIBLE);
            }

            // Completion restarts playback, so the video loops for as long as the screen shows it.
            @Override
            public void onVideoCompletionMainThread() {
                LogUtils.e(TAG, "onVideoCompletionMainThread");
                thumbIv.setVisibility(View.GONE);
                videoPlayerView.start();
            }
        });
        mVideoPlayerManager.playNewVideo(null, videoPlayerView, path);
        isInitVideo = true;
        videoPlayerView.setScaleType(ScalableTextureView.ScaleType.CENTER_CROP);
        videoPlayerView.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the thumbnail at once, then reads the video's width, height and rotation on a
     * background thread and, on the main thread, sizes the player and thumbnail and starts
     * playback. With a null url only the thumbnail is shown and no player is started.
     */
    private void getVideoWH(final String url, final String thumbUrl) {
        mVideoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
            @Override
            public void onPlayerItemChanged(MetaData metaData) {

            }
        });
        Glide.with(this).load(thumbUrl).placeholder(R.color.default_img).centerCrop().into(thumbIv);
        thumbIv.setVisibility(View.VISIBLE);
        if (url == null) {
            return;
        }
        // MediaMetadataRetriever with a remote source does network I/O and blocks, so it runs on a
        // plain thread rather than the main thread.
        new Thread() {
            @Override
            public void run() {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try
                {
                    Map<String, String> headers = null;
                    if (headers == null)
                    {
                        headers = new HashMap<String, String>();
                        headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                    }
                    // The header map is passed with the URL so the remote server is queried with
                    // the given User-Agent.
                    mmr.setDataSource(url, headers);
                    final String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    final String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    // 视频旋转方向
                    final String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    final float videoW = Float.valueOf(width);
                    final float videoH = Float.valueOf(height);
                    // Rotation in degrees is held in videoDuration; Float.valueOf and
                    // Integer.valueOf throw on missing metadata, which the catch below logs,
                    // leaving only the thumbnail.
                    final int videoDuration = Integer.valueOf(duration);
                    // Layout changes must happen on the main thread, so the results are posted
                    // through the activity's handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // For rotation 0 or 180 the height is screenWidth times H over W, e.g.
                            // 1920x1080 on a 1080-wide screen gives 607; for other rotations the
                            // frame is turned, so W over H applies and the same video gives 1920.
                            int playerH = (int) (screenWidth * (videoW / videoH));
                            if (videoDuration == 0 || videoDuration == 180) {
                                playerH = (int) (screenWidth * (videoH / videoW));
                            }
                            LogUtils.e(TAG, "playerH" + playerH);
                            // The activity may have closed while metadata was read; resizing views
                            // and starting playback then is skipped.
                            if (!isFinishing()) {
                                ViewGroup.LayoutParams layoutParams = videoPlayerView.getLayoutParams();
                                layoutParams.height = playerH;
                                videoPlayerView.setLayoutParams(layoutParams);
                                playerViewH = playerH;
                                layoutParams = thumbIv.getLayoutParams();
                                layoutParams.height = playerH;
                                thumbIv.setLayoutParams(layoutParams);
                                Glide.with(NewFeedDetailActivity.this).load(thumbUrl)
                                        .override(DeviceUtils.getScreenWidth(), playerH)
                                        .placeholder(R.color.default_img).centerCrop().into(thumbIv);
                                initVideo(url);
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                    LogUtils.e(TAG, "MediaMetadataRetriever exception " + e);

                }
                finally
                {
                    try {
                        mmr.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private TextView followTv;

    /**
     * Builds the whole header once the feed is known; with no feed yet it only fetches it, and
     * getFeedDetail's success calls this method again.
     */
    private void setHeaderView() {
        if (feed != null) {
            // Text, image and video posts (1 to 3) share one layout, card posts (8) another; the
            // media blocks for images and video are separate views outside this header.
            switch (feed.getFeedType()) {
                case 1:
                case 2:
                case 3:
                    headerView = (ViewGroup) layoutInflater.inflate(R.layout.new_feed_list_item_text, null);
                    break;
                case 8:
                    headerView = (ViewGroup) layoutInflater.inflate(R.layout.new_feed_list_item_cards, null);
                    break;
            }
            // Text and card posts have no media under the app bar, so the scroll view is padded
            // below the bar and the bar starts in its scrolled, nearly opaque look with the
            // sender's title and dark icons.
            if (feed.getFeedType() == 1 || feed.getFeedType() == 8) {
                int paddingTop = (int) getResources().getDimension(R.dimen.content_view_margin_top);
                if (Build.VERSION.SDK_INT >= 19) {
                    int height = BaseUtils.getStatusBarHeight(NewFeedDetailActivity.this);
                    paddingTop = paddingTop + height;
                }
                scrollView.setPadding(0, paddingTop, 0, 0);
                setAppBarBackgroundColor(ColorUtils.setAlphaComponent(getResources().getColor(R.color.appbar_color), 237));
                shadowIv.setVisibility(View.VISIBLE);
                setAppBarRightIcon(R.drawable.appbar_feed_icon_share);
                setAppBarTitleIvVisible(true);
                if (feed.isPraiseByMe()) {
                    setAppBarRightIcon2(R.drawable.appbar_icon_like_pressed);
                } else {
                    setAppBarRightIcon2(R.drawable.appbar_icon_like);
                }
                setAppBarTitle(feed.getSenderName());
                setAppBarLeftIcon(R.drawable.appbar_feed_back_black);
                if (!changeStatusBar) {
                    changeKitkatStatusBarTintColor(getResources().getColor(R.color.new_black));
                }
            }
            // The app bar's title image is the sender's avatar, shown once the fade zone is
            // passed.
            Glide.with(this)
                    .load(BaseUtils.transformImageUrl(feed.getSenderImg(), getResources().getDimensionPixelSize(R.dimen.avatar_size_medium), getResources().getDimensionPixelSize(R.dimen.avatar_size_medium)))
                    .placeholder(R.drawable.placeholder_circle)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(this))
                    .into(getTitleIv());
            // Map and address views live inside the inflated header, so they can only be looked up
            // here, and initBaiduMap must follow.
            mapView = (MapView) headerView.findViewById(R.id.locationMp);
            addressTv = (TextView) headerView.findViewById(R.id.addressTv);
            mapView.setEnabled(false);
            initBaiduMap();
            CircleImageView senderAvatarIv = (CircleImageView) headerView.findViewById(R.id.ivAvatar);
            TextView sendTimeTv = (TextView) headerView.findViewById(R.id.tvTime);
            TextView senderNameTv = (TextView) headerView.findViewById(R.id.tvName);
            TextView senderLevelTv = (TextView) headerView.findViewById(R.id.tvLevel);
            TextView sendLocationTv = (TextView) headerView.findViewById(R.id.tvLocation);
            ImageView gifLocation = (ImageView) headerView.findViewById(R.id.gifLocation);
            followTv = (TextView) headerView.findViewById(R.id.followTv);
            TextViewFixTouchConsume textTv = (TextViewFixTouchConsume) headerView.findViewById(R.id.tvText);
            tvLikeNumber = (TextView) headerView.findViewById(R.id.tvLikeNumber);
            tvCommentNumber = (TextView) headerView.findViewById(R.id.tvCommentNumber);
            textTv.setAsTextView(true);
            textTv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            textTv.setMaxLines(Integer.MAX_VALUE);
            textTv.setOnLongClickListener(this);
            followTv.setOnClickListener(this);
            getTitleIv().setOnClickListener(this);
            getTitleIv().setTag(feed.getSenderId());
            // The follow button is hidden on one's own post and when isFollow is 2; for other
            // values changeFollow shows it as followed (1) or not.
            if (feed.getSenderId() == BaseApplication.getCurrentUserRole(bindIid).getId() || isFollow == 2) {
                followTv.setVisibility(View.GONE);
            }
            changeFollow();
            // Header is added before setAdapter and with null data, not selectable, so its
            // position returns no comment and click handlers see only comments.
            listView.addHeaderView(headerView, null, false);
            myAdapter = new NewFeedDetailAdapter(this, feed.getFeedId());
            listView.setAdapter(myAdapter);
            fillDiggView();
            // Restores a saved comment draft for this user and feed into the comment box.
            String commentStr = CommentCacheHandler.getCommentContent(BaseApplication.getCurrentUserRole(bindIid).getId(), feed.getFeedId(), 1);
            if (!TextUtils.isEmpty(commentStr)) {
                commentEdt.setText(commentStr);
            }
            senderAvatarIv.setDrawableRightBottomResource(feed.getSenderSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);
            Glide.with(this)
                    .load(BaseUtils.transformImageUrl(feed.getSenderImg(), getResources().getDimensionPixelSize(R.dimen.avatar_size_medium), getResources().getDimensionPixelSize(R.dimen.avatar_size_medium)))
                    .placeholder(R.drawable.placeholder_circle)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(this))
                    .into(senderAvatarIv);
            senderAvatarIv.setTag(feed.getSenderId());
            senderNameTv.setText(feed.getSenderName());
            if (TextUtils.isEmpty(feed.getSenderLabel())) {
                senderLevelTv.setVisibility(View.GONE);
            } else {
                senderLevelTv.setVisibility(View.VISIBLE);
                senderLevelTv.setText(feed.getSenderLabel());
            }
            sendTimeTv.setText(CommonDateUtils.getFeedTimeByMilliseconds(feed.getFeedTime()));
            // Location arrives as a JSON string; no string means no map, and the location icon and
            // label are hidden instead.
            Location location = null;
            if (feed.getLocation() != null) {
                location = MyGsonUtils.gson.fromJson(feed.getLocation(), Location.class);
            }
            if (location != null) {
                headerView.findViewById(R.id.locationRl).setVisibility(View.VISIBLE);
                // The stored latitude and longitude are converted from the COMMON coordinate type
                // into the map's own coordinates before centring and placing the marker.
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.COMMON);
                LatLng extraLatLng = converter.coord(new LatLng(location.latitude, location.longitude)).convert();
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(extraLatLng);
                mBaiduMap.animateMapStatus(mapStatusUpdate);
                MarkerOptions ooA = new MarkerOptions().position(extraLatLng).icon(makerIcon).zIndex(5);
                // 在地图上添加Marker，并显示
                final Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
                final Location finalLocation = location;
                // The map itself ignores touches, so a view laid over it opens the full map screen
                // with the raw, unconverted coordinates and address.
                headerView.findViewById(R.id.foregroundIv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NewFeedDetailActivity.this, MapShowActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lat", finalLocation.latitude);
                        intent.putExtra("lng", finalLocation.longitude);
                        intent.putExtra("address", finalLocation.address);
                        startActivity(intent);
                    }
                });
                addressTv.setText(finalLocation.address);
            } else {
                gifLocation.setVisibility(View.GONE);
                sendLocationTv.setVisibility(View.GONE);
            }
            fillFeedContent(textTv);
            // First comments page; later pages come from the list's onScroll once the loading
            // footer is reached.
            loadCommentsData();
            emotionIv.setOnClickListener(this);
            sendCommentBtn.setOnClickListener(this);
            // Touching the box closes the emoji panel and scrolls to the bottom; returning false
            // lets the EditText still take the touch and bring up the keyboard.
            commentEdt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (emotionFragment.getVisibility() == View.VISIBLE) {
                        emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                        emotionFragment.setVisibility(View.GONE);
                    }
                    setListToBottom();
                    return false;
                }
            });

            senderAvatarIv.setOnClickListener(this);
            listView.setOnItemClickListener(this);

            if (feed.isPraiseByMe()) {
                setAppBarRightIcon2(R.drawable.appbar_icon_like_pressed);
            }
            setAppBarTitleColor(getResources().getColor(R.color.new_black));
            setAppBarTitleSize(DeviceUtils.dip2px(4.3f));

        } else {
            getFeedDetail();
        }
    }


    /**
     * Created when the activity is constructed on the main thread, so posted runnables run there
     * and may touch views.
     */
    private Handler handler = new Handler();

    /**
     * Parses the JSON content by feed type, puts any text into textTv with span formatting and its
     * raw text in the tag, and starts the media for image and video posts; then measures the
     * header once laid out.
     */
    private void fillFeedContent(TextView textTv) {
        switch (feed.getFeedType()) {
            case 1:
                FeedContentText contentText = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentText.class);
                Spanned spannedText = SpanUtils.getFeedSpanned(contentText.getText(), this);
                textTv.setVisibility(View.VISIBLE);
                textTv.setText(spannedText);
                textTv.setTag(contentText.getText());
                break;
            case 2:
                FeedContentImage contentImage = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentImage.class);
                if (!TextUtils.isEmpty(contentImage.getText())) {
                    spannedText = SpanUtils.getFeedSpanned(contentImage.getText(), this);
                    textTv.setVisibility(View.VISIBLE);
                    textTv.setText(spannedText);
                    textTv.setTag(contentImage.getText());
                }
                // An image post with no images never calls initImage, so the image block stays
                // hidden and playerViewH stays 0.
                if (contentImage.getImages() != null && contentImage.getImages().length > 0) {
                    urls = contentImage.getImages();
                    initImage();
                }
                break;
            case 3:
                FeedContentVideo contentVideo = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentVideo.class);
                if (!TextUtils.isEmpty(contentVideo.getText())) {
                    spannedText = SpanUtils.getFeedSpanned(contentVideo.getText(), this);
                    textTv.setVisibility(View.VISIBLE);
                    textTv.setText(spannedText);
                    textTv.setTag(contentVideo.getText());
                }
                // A video post always gets a player manager and thumbnail, even when the video URL
                // is null.
                getVideoWH(contentVideo.getVideoUrl(), contentVideo.getVideoImage());
                break;
            case 8:
                final ImageView pictureIv = (ImageView) headerView.findViewById(R.id.ivPicture);
                TextView titleTv = (TextView) headerView.findViewById(R.id.tvTitle);
                TextView contentTv = (TextView) headerView.findViewById(R.id.tvContent);
                final FeedContentCard contentCard = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentCard.class);
                // Tapping the card opens its target through toCardDetailPage.
                headerView.findViewById(R.id.llNewsContent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toCardDetailPage(contentCard);
                    }
                });
                final String imageUrl = BaseUtils.transformImageUrl(contentCard.getImage(), 96.67f, 96.67f);
                if (!TextUtils.isEmpty(imageUrl)) {
                    Glide.with(this)
                            .load(imageUrl)
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(pictureIv);
                } else {
                    Glide.with(this).load(imageUrl).placeholder(R.color.default_img).centerCrop().into(pictureIv);
                }
                titleTv.setText(contentCard.getTitle());
                contentTv.setText(contentCard.getDescr());
                if (!TextUtils.isEmpty(contentCard.getText())) {
                    spannedText = SpanUtils.getFeedSpanned(contentCard.getText(), this);
                    textTv.setVisibility(View.VISIBLE);
                    textTv.setText(spannedText);
                    textTv.setTag(contentCard.getText());
                }
                break;
        }
        // Runs once after the header's first layout to get its real height; the listener removes
        // itself, choosing the pre-API-16 removal method on older devices.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int headHeight = headerView.getHeight();
                contentHeight = contentView.getHeight();
                // E.g. playerViewH 0, header 2000 and content 1600 give commentEditHeight 400, and
                // the comment bar is moved fully out of view until the user scrolls past that
                // point.
                if (playerViewH + headHeight > contentHeight) {
                    commentEditHeight = playerViewH + headHeight - contentHeight;
                    llForwardCheck.scrollTo(0, -llForwardCheck.getHeight());
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Copies the card fields into a CommonCard, the form ProtocolHandleManager.goToDetail accepts
     * for opening the card's target.
     */
    private void toCardDetailPage(FeedContentCard contentCard) {
        CommonCard commonCard = new CommonCard();
        commonCard.setCardType(contentCard.getType());
        commonCard.setCardTitle(contentCard.getTitle());
        commonCard.setCardDescr(contentCard.getDescr());
        commonCard.setCardImage(contentCard.getImage());
        commonCard.setCardClick(contentCard.getClick());
        ProtocolHandleManager.goToDetail(this, commonCard);
    }

    /**
     * Requests one page of comments for the feed; a full page of 10000 moves to the next page and
     * keeps paging open, a shorter page ends it. Success appends to the adapter and updates the
     * comment count.
     */
    private void loadCommentsData() {
        if (!isLoadingComment) {
            isLoadingComment = true;
            FeedsCommentsListParam params = new FeedsCommentsListParam(BaseApplication.getAccessToken());
            params.setApiFeedId(feed.getFeedId());
            params.setApiPageNo(commentPageIndex);
            params.setPageSize(10000);
            ApiRequest request = new ApiRequest(params, new MyResponseListener<FeedsCommentsListResponse>(this) {
                @Override
                public void onResponse(FeedsCommentsListResponse response) {
                    super.onResponse(response);
                    isLoadingComment = false;
                    if (response.isSuccess()) {
                        List<FeedComment> comments = response.getComments();
                        if (comments != null && comments.size() > 0) {
                            hasComment = true;
                        }
                        // Only a page exactly as large as the requested size can have more after
                        // it; e.g. 37 comments end paging right away.
                        if (comments != null && comments.size() >= 10000) {
                            commentPageIndex += 1;
                            commentHasNext = true;
                            commentLoadingFooter.setState(LoadingFooter.State.Idle);
                        } else {
                            commentHasNext = false;
                            commentLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        }
                        if (comments != null && comments.size() > 0) {
                            myAdapter.addComments(comments);
                            // The count shown is the number of comments loaded into the adapter,
                            // not a server total.
                            tvCommentNumber.setText(String.format("%d 评论", myAdapter.getComments().size()));
                        }
                        myAdapter.notifyDataSetChanged();
                    } else {
                        commentLoadingFooter.setState(LoadingFooter.State.Idle);
                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    isLoadingComment = false;
                    commentLoadingFooter.setState(LoadingFooter.State.Idle, 500);
                }
            });
            executeRequest(request, false);
        }
    }

    /**
     * Sends the trimmed comment text, with the reply target only when replying to a nonzero user
     * id. On success it closes the emoji panel and keyboard, clears the box and reply state, and
     * shows the new comment locally.
     */
    private void sendComment(boolean isReply, Long replayUserId) {
        if (feed == null) {
            BaseUtils.showToast(this, "动态不存在");
            return;
        }
        // Empty or whitespace-only text is refused before any request is built.
        if (TextUtils.isEmpty(commentEdt.getText()) || commentEdt.getText().toString().trim().length() <= 0) {
            BaseUtils.showToast(this, "评论内容不能为空");
            return;
        }
        final String commentStr = commentEdt.getText().toString().trim();
        FeedsCommentParam params = new FeedsCommentParam(BaseApplication.getAccessToken());
        params.setApiFeedId(feed.getFeedId());
        params.setApiComment(commentStr);
        if (isReply && replayUserId != null && replayUserId != 0) {
            params.setApiReplayUserId(replayUserId);
        }
        ApiRequest request = new ApiRequest(params, new MyResponseListener<FeedsCommentResponse>(this) {
            @Override
            public void onResponse(FeedsCommentResponse response) {
                super.onResponse(response);
                sendCommentBtn.setEnabled(true);
                if (response.isSuccess()) {
                    feed.setRelpyNum(feed.getRelpyNum() + 1);
                    if (emotionFragment.getVisibility() == View.VISIBLE) {
                        emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                        emotionFragment.setVisibility(View.GONE);
                    }
                    BaseUtils.hideKeyBoard(NewFeedDetailActivity.this);
                    FeedComment feedComment = new FeedComment();
                    feedComment.setCommentId(response.getCommentId());
                    feedComment.setContent(commentStr);
                    if (isReply) {
                        feedComment.setReplyId(replayUserId);
                        feedComment.setReplyName(replyUserName);
                    }
                    feedComment.setActionTime(CommonDateUtils.getCurrentTime());
                    feedComment.setSenderId(BaseApplication.getCurrentUserRole(bindIid).getId());
                    feedComment.setSenderName(BaseApplication.getCurrentUserRole(bindIid).getNickname());
                    feedComment.setSenderImg(BaseApplication.getCurrentUserRole(bindIid).getImgPath());
                    // The local copy is added only once every page is loaded; otherwise a later
                    // page fetched from the server would also bring it back.
                    if (commentLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                        myAdapter.addComment(feedComment);
                        myAdapter.notifyDataSetChanged();
                        setListToBottom();
                    }
                    tvCommentNumber.setText(String.format("%d 评论", myAdapter.getComments().size()));
                    commentEdt.setText("");
                    clearReplyAction(false);
                } else {
                    BaseUtils.showToast(NewFeedDetailActivity.this, "评论失败");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                sendCommentBtn.setEnabled(true);
            }
        });
        executeRequest(request, false);
        // Disabled right after queuing to block double sends; both the success and error listeners
        // re-enable it.
        sendCommentBtn.setEnabled(false);
    }

    /**
     * Delayed so the keyboard or emoji panel has changed the layout before scrolling to the bottom
     * and focusing the comment box.
     */
    private void setListToBottom() {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
                commentEdt.requestFocus();
            }
        }, 180);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both views carry the sender id in their tag, set in setHeaderView, which opens that
        // user's profile.
        if (id == R.id.ivAvatar || id == R.id.titleIv) {
            Intent profileIntent = PersonalPageManager.newIntent(this, (Long) v.getTag());
            startActivity(profileIntent);
        } else if (id == R.id.ivEmotion) {
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                BaseUtils.showKeyBoard(this);
            } else {
                emotionIv.setImageResource(R.drawable.ic_keyboard_selector);
            }
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                emotionFragment.setVisibility(View.GONE);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emotionFragment.setVisibility(View.VISIBLE);
                        BaseUtils.hideKeyBoard(NewFeedDetailActivity.this);
                    }
                }, 200);
            }
        } else if (id == R.id.etComment) {
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                emotionFragment.setVisibility(View.GONE);
            }
            setListToBottom();
        } else if (id == R.id.btnSend) {
            sendComment(isReply, replyUserId);
        } else if (id == R.id.shareTv) {
            new FeedShareDialog().show(null, this, feed, 0, false);
        } else if (id == R.id.followTv) {
            // isFollow 1 means already followed, so the tap unfollows; any other value follows.
            if (isFollow == 1) {
                notConcern(feed.getSenderId());
            } else {
                concern(feed.getSenderId());
            }
        }
    }

    /**
     * The right app bar icon shares, the second right icon likes.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        new FeedShareDialog().show(null, this, feed, 0, false);
    }

    @Override
    public void onAppBarRightIcon2Click() {
        super.onAppBarRightIcon2Click();
        digg();
    }

    /**
     * A tap on another user's comment starts a reply to them; a tap on one's own comment asks to
     * delete it.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        final FeedComment feedComment = (FeedComment) adapterView.getItemAtPosition(position);
        if (BaseApplication.getCurrentUserRole(bindIid).getId() != feedComment.getSenderId()) {
            isReply = true;
            replyUserId = feedComment.getSenderId();
            replyUserName = feedComment.getSenderName();
            commentEdt.requestFocus();
            commentEdt.setHint("回复" + feedComment.getSenderName() + ":");
            BaseUtils.showKeyBoard(this);
        } else {
            final TextDialog tipDialog = new TextDialog();
            tipDialog.create(this).
                    setTitle("确定删除此条评论？").
                    addButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    }).
                    addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                            NewFeedDetailActivity.this.deleteComment(feedComment.getCommentId());
                        }
                    });
        }
    }

    /**
     * Long press offers reply for others' comments, copy for all, delete for one's own; a null
     * item, the header or footer, is ignored and the press not consumed.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final FeedComment feedComment = (FeedComment) parent.getItemAtPosition(position);
            if (feedComment == null) {
                return false;
            }
            final ListDialog listDialog = new ListDialog().create(NewFeedDetailActivity.this);
            if (feedComment.getSenderId() != BaseApplication.getCurrentUserRole(bindIid).getId()) {
                listDialog.addItem("回复", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listDialog.dismiss();
                        isReply = true;
                        replyUserId = feedComment.getSenderId();
                        replyUserName = feedComment.getSenderName();
                        commentEdt.requestFocus();
                        commentEdt.setHint("回复" + feedComment.getSenderName() + ":");
                        // Keyboard opening is delayed so it happens after the dialog has closed.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BaseUtils.showKeyBoard(NewFeedDetailActivity.this);
                            }
                        }, 300);
                    }
                });
            }
            listDialog.addItem("复制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseUtils.copyText(feedComment.getContent(),"已复制");
                    listDialog.dismiss();
                }
            });
            if (feedComment.getSenderId() == BaseApplication.getCurrentUserRole(bindIid).getId()) {
                listDialog.addItem("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listDialog.dismiss();
                        final TextDialog dialog = new TextDialog().create(NewFeedDetailActivity.this);
                        dialog.setTitle("删除此评论？");
                        dialog.addButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.addButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                deleteComment(feedComment.getCommentId());
                            }
                        });
                    }
                });
            }
            return true;
        }
    };

    /**
     * With false the reply state is always cleared; with true it is kept while the box still holds
     * text, so hiding the keyboard mid-reply does not drop the reply target.
     */
    private void clearReplyAction(boolean isKeyboardHidden) {
        if (!isKeyboardHidden || TextUtils.isEmpty(commentEdt.getText())) {
            isReply = false;
            replyUserId = null;
            replyUserName = "";
            commentEdt.setHint("添加评论...");
        }
    }

    /**
     * Deletes a comment on the server and, on success, removes the first adapter comment with the
     * same id and decreases the feed's reply number.
     */
    public void deleteComment(final Long commentId) {
        FeedsCommentsDestroyParam params = new FeedsCommentsDestroyParam(BaseApplication.getAccessToken());
        params.setApiCommentId(commentId);
        params.setApiFeedId(feed.getFeedId());
        ApiRequest request = new ApiRequest(params, new MyResponseListener<FeedsCommentsDestroyResponse>(this) {
            @Override
            public void onResponse(FeedsCommentsDestroyResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    feed.setRelpyNum(feed.getRelpyNum() - 1);
                    List<FeedComment> feedDetails = myAdapter.getComments();
                    FeedComment feedComment;
                    // Matching is by comment id on the adapter's own list; the loop stops at the
                    // first match, and null entries are skipped.
                    for (int i = 0; i < feedDetails.size(); i++) {
                        feedComment = feedDetails.get(i);
                        if (feedComment != null) {
                            long id = feedComment.getCommentId();
                            if (id == commentId) {
                                myAdapter.getComments().remove(i);
                                break;
                            }
                        }
                    }
                    myAdapter.notifyDataSetChanged();
                    BaseUtils.showToast(NewFeedDetailActivity.this, "已删除");
                } else {
                    BaseUtils.showToast(NewFeedDetailActivity.this, "删除失败");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /**
     * Fetches the feed by feedId and, on success, stores it and the follow state, then rebuilds
     * through setHeaderView; a failure leaves the screen without a header.
     */
    private void getFeedDetail() {
        FeedsProfileParam params = new FeedsProfileParam(BaseApplication.getAccessToken());
        params.setApiFid(feedId);
        ApiRequest request = new ApiRequest(params, new MyResponseListener<FeedsProfileResponse>(this) {
            @Override
            public void onResponse(FeedsProfileResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    feed = response.getFeed();
                    isFollow = response.isFollow();
                    setHeaderView();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, false);
    }

    /**
     * Builds the image pager: each page loads its bitmap and records a display height, and swiping
     * blends the pager's height between neighbouring pages so the view below moves smoothly.
     */
    private void initViewPager(final int defaultheight) {
        mViewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The heights array is created inside getCount, which the pager calls when the
                // adapter is set, so it exists and matches urls before any page loads.
                if (imgheights == null || imgheights.length != urls.length) {
                    imgheights = null;
                    imgheights = new int[urls.length];
                    numIv.setText("1/" + imgheights.length);
                }
                return urls.length;
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                final ImageView imageView = new ImageView(NewFeedDetailActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getApplicationContext()).
                        load(urls[position]).
                        asBitmap().
                        into(new ImageViewTarget<Bitmap>(imageView) {
                            @Override
                            protected void setResource(Bitmap loadedImage) {
                                // Heights follow the screen-width rule of initImage and are capped
                                // at the screen height; a page that has not loaded keeps 0 and
                                // uses defaultheight.
                                if (loadedImage != null) {
                                    float percent = (float) loadedImage.getHeight() / (float) loadedImage.getWidth();
                                    imgheights[position] = (int) (screenWidth * percent);
                                    if (imgheights[position] > screenHeight) {
                                        imgheights[position] = screenHeight;
                                    }
                                    imageView.setImageBitmap(loadedImage);
                                } else {
                                    Toast.makeText(NewFeedDetailActivity.this, "图片为空", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Height is blended linearly with the swipe: pages of 600 and 900 at offset 0.25
                // give 0.75*600 + 0.25*900 = 675. The last page has no next page, so nothing
                // changes there.
                if (position != imgheights.length - 1) {
                    int height = (int) ((1.0f - positionOffset) *
                            (imgheights[position] == 0 ? defaultheight : imgheights[position]) +
                            (positionOffset *
                                    (imgheights[position + 1] == 0 ? defaultheight : imgheights[position + 1])));
                    ViewGroup.LayoutParams layoutParams = mViewpager.getLayoutParams();
                    layoutParams.height = height;
                    mViewpager.setLayoutParams(layoutParams);
                    playerViewH = height;
                    LogUtils.e(TAG, "height:" + height);
                }
            }

            @Override
            public void onPageSelected(int position) {
                numIv.setText((position + 1) + "/" + imgheights.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When a swipe settles, the emoji panel and keyboard are closed, commentEditHeight
                // is recomputed for the new pager height, and the scroll effects are reapplied at
                // the current offset.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                        if (emotionFragment.getVisibility() == View.VISIBLE) {
                            emotionFragment.setVisibility(View.GONE);
                        }
                        BaseUtils.hideKeyBoard(NewFeedDetailActivity.this);
                        commentEditHeight = 0;
                        int headHeight = headerView.getHeight();
                        if (playerViewH + headHeight > contentHeight) {
                            commentEditHeight = playerViewH + headHeight - contentHeight;
                            llForwardCheck.scrollTo(0, -llForwardCheck.getHeight());
                        } else {
                            llForwardCheck.scrollTo(0, 0);
                        }
                        handlerScrollView(scrollView.getScrollY());
                        break;
                }
            }
        });
        // Same one-shot measurement as in fillFeedContent, repeated here because the pager height
        // is set just before.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int headHeight = headerView.getHeight();
                contentHeight = contentView.getHeight();
                if (playerViewH + headHeight > contentHeight) {
                    commentEditHeight = playerViewH + headHeight - contentHeight;
                    llForwardCheck.scrollTo(0, -llForwardCheck.getHeight());
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentEdt, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(commentEdt);
    }

    /**
     * The flag is passed to the emoji fragment; commit runs the replacement asynchronously after
     * this call.
     */
    private void setEmojiFragment(boolean isUseSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(isUseSystemDefault))
                .commit();
    }


    /**
     * Only a playing video is paused, and isPause records it so onResume restarts exactly that
     * case; the map view follows the activity lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isInitVideo && videoPlayerView != null && videoPlayerView.getVisibility() == View.VISIBLE && videoPlayerView.getCurrentState() == MediaPlayerWrapper.State.STARTED) {
            isPause = true;
            videoPlayerView.pause();
        }
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts 500 ms after resume, and only for a video that onPause itself had
        // paused.
        if (isInitVideo && videoPlayerView != null && videoPlayerView.getVisibility() == View.VISIBLE && isPause && videoPlayerView.getCurrentState() == MediaPlayerWrapper.State.PAUSED) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoPlayerView.start();
                }
            }, 500);
        }
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A visible player means initVideo ran, which needs the manager from getVideoWH, so the
        // manager exists here.
        if (videoPlayerView != null && videoPlayerView.getVisibility() == View.VISIBLE) {
            mVideoPlayerManager.stopAnyPlayback();
            mVideoPlayerManager.resetMediaPlayer();
        }
        if (mapView != null && mBaiduMap != null) {
            mBaiduMap.clear();
            mapView.onDestroy();
        }
    }

    /**
     * Optimistic like: the feed is marked liked and its count raised before the server answers;
     * cancelDigg undoes both.
     */
    private void addDigg() {
        feed.setPraiseByMe(true);
        feed.setPraiseNum(feed.getPraiseNum() + 1);
    }

    private void cancelDigg() {
        feed.setPraiseByMe(false);
        feed.setPraiseNum(feed.getPraiseNum() - 1);
    }

    /**
     * Writes the like state to the app bar icon and the like count label; a count of 0 or below is
     * shown as 0.
     */
    private void fillDiggView() {
        if (feed.isPraiseByMe()) {
            setAppBarRightIcon2(R.drawable.appbar_icon_like_pressed);
        }
        if (feed.getPraiseNum() > 0) {
            tvLikeNumber.setText(String.format("%d 喜欢", feed.getPraiseNum()));
        } else {
            tvLikeNumber.setText("0 喜欢");
        }
    }

    /**
     * Nothing happens before the feed loads, on an already liked feed, or while a like request is
     * pending; unliking is not offered here.
     */
    private void digg() {
        if (feed == null || feed.isPraiseByMe() || isDigging) {
            return;
        }
        isDigging = true;
        addDigg();
        FeedsCheerParam params = new FeedsCheerParam(BaseApplication.getAccessToken());
        params.setApiFeedId(feed.getFeedId());
        ApiRequest request = new ApiRequest(params, new MyResponseListener<FeedsCheerResponse>(this) {
            @Override
            public void onResponse(FeedsCheerResponse feedCheerResponse) {
                super.onResponse(feedCheerResponse);
                // After the activity is finishing the callbacks leave all state untouched.
                if (!isFinishing()) {
                    isDigging = false;
                    // On success the view is refreshed from the already-updated feed; on failure
                    // the feed fields are rolled back, and since the view was never updated it
                    // needs no refresh.
                    if (feedCheerResponse.isSuccess()) {
                        fillDiggView();
                    } else {
                        cancelDigg();
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (!isFinishing()) {
                    isDigging = false;
                    cancelDigg();
                }
            }
        });
        // Goes straight to the request queue under the current user's id instead of
        // executeRequest.
        RequestManager.addToRequestQueue(request, BaseApplication.getCurrentUserRole(bindIid).getId());
    }

    /**
     * Asks for confirmation, then deletes the given feed; on success it returns result code 100
     * with the feed id to the caller, finishes, and notifies the profile page.
     */
    public void deleteCircleDynamic(final Feed feed) {
        final TextDialog tipDialog = new TextDialog();
        tipDialog.create(this).
                setTitle("确定删除？").
                addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                }).
                addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        FeedsUserDestroyParam params = new FeedsUserDestroyParam(BaseApplication.getAccessToken());
                        params.setApiFeedId(feed.getFeedId());
                        ApiRequest request = new ApiRequest(params, new MyResponseListener<ApiResponse>(NewFeedDetailActivity.this) {
                            @Override
                            public void onResponse(ApiResponse response) {
                                super.onResponse(response);
                                if (response.isSuccess()) {
                                    Intent it = new Intent();
                                    it.putExtra("id", feed.getFeedId());
                                    setResult(100, it);
                                    finish();
                                    LocalBroadcastUtils.notifyMePageDataChanged();
                                }
                            }
                        }, new MyResponseErrorListener(NewFeedDetailActivity.this) {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                            }
                        });
                        executeRequest(request);
                    }
                });
    }

    /**
     * Set by initView from the extras and used by getFeedDetail; feed.getFeedId() is used once the
     * feed exists.
     */
    private Long feedId;
    /**
     * Follow state from the profile response: 1 followed, 2 hides the follow button, other values
     * show it as not followed.
     */
    private int isFollow;

    /**
     * Follows the given user; success sets isFollow to 1, refreshes the button and notifies the
     * profile page.
     */
    private void concern(long rId) {
        ApiParam params = new ApiParam();
        params.setUrl(Url.FRIENDSHIPS_CREATE_URL);
        params.setResponseClazz(FriendshipsCreateResponse.class);
        params.putParam("rid", rId);
        executeRequest(new ApiRequest(params,
                new MyResponseListener<FriendshipsCreateResponse>(NewFeedDetailActivity.this) {
                    @Override
                    public void onResponse(FriendshipsCreateResponse friendshipsCreateResponse) {
                        super.onResponse(friendshipsCreateResponse);
                        if (friendshipsCreateResponse.isSuccess()) {
                            isFollow = 1;
                            changeFollow();
                            LocalBroadcastUtils.notifyMePageDataChanged();
                        }
                    }
                }, new MyResponseErrorListener(NewFeedDetailActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // The failure toast appears only when the device reports a network connection.
                if (NetworkReceiver.isNetConnected()) {
                    Toast.makeText(NewFeedDetailActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Unfollows the given user; success sets isFollow to 0 and refreshes the button, failure
     * leaves it as it was.
     */
    private void notConcern(long rId) {
        ApiParam params = new ApiParam();
        params.setResponseClazz(ApiResponse.class);
        params.setUrl(Url.FRIENDSHIPS_DESTROY_URL);
        params.putParam("rid", rId);
        executeRequest(new ApiRequest(params, new MyResponseListener<ApiResponse>(NewFeedDetailActivity.this) {
                    @Override
                    public void onResponse(ApiResponse friendshipsDestroyResponse) {
                        super.onResponse(friendshipsDestroyResponse);
                        if (friendshipsDestroyResponse.isSuccess()) {
                            isFollow = 0;
                            changeFollow();
                            LocalBroadcastUtils.notifyMePageDataChanged();
                        }
                    }
                }, new MyResponseErrorListener(NewFeedDetailActivity.this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (NetworkReceiver.isNetConnected()) {
                            Toast.makeText(NewFeedDetailActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ));
    }

    /**
     * The selected state lets the button's drawables style the followed look; followTv must
     * already be found, so this runs only after setHeaderView.
     */
    private void changeFollow() {
        if (isFollow == 1) {
            followTv.setText("已关注");
            followTv.setSelected(true);
        } else {
            followTv.setText("关注");
            followTv.setSelected(false);
        }
    }
}
