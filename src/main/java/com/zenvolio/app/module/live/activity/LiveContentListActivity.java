/*
 * Shows the feed of one live session in a RecyclerView and lets the user post text, audio, images,
 * video, video-live entries and recommendations to it. getLiveInfo loads the session for the "id"
 * extra; its first success builds the adapter over the shared list, fetches the first page and
 * starts a five-second timer. The timer refreshes the end of the feed when the user waits at the
 * bottom, and it polls the three newest comments for the overlay. Paging moves two createTime
 * cursors, firstTime and lastTime, with loadType choosing the direction and isLoading allowing one
 * list request at a time. Media goes to OSS first and its URLs then go to publishLiveItem, whose
 * reply replaces the list. Rewards create a server order and hand its parameters to Weixin pay,
 * and the result is reported through call or a check in onResume.
 */
package com.zenvolio.app.module.live.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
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
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.adapter.LiveItemListAdapter;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.response.LiveCreateResponse;
import com.zenvolio.app.module.live.bean.response.LiveGetResponse;
import com.zenvolio.app.module.live.bean.response.LiveItemListResponse;
import com.zenvolio.app.module.live.fragment.CommentListFragment;
import com.zenvolio.app.module.live.fragment.RecommendFragment;
import com.zenvolio.app.module.live.view.LiveContentPublishPop;
import com.zenvolio.app.module.live.view.LiveContentRewardPop;
import com.zenvolio.app.module.trip.activity.TextEditActivity;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.media.view.AudioRecordPopWindow;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetResponse;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.video.activity.RecommendListActivity;
import com.zenvolio.core.video.bean.BusinessItem;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.dialog.EditTextDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own PayCallback, so Weixin pay reports back through call. It also receives
 * emoji panel clicks, which it forwards to the comment fragment only while that panel is open.
 */
public class LiveContentListActivity extends AppBarActivity implements PayCallback
        , EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private RecyclerView recyclerView;
    private LiveItemListAdapter adapter;
    /**
     * createTime of the last item in list, used as the cursor for loadType 1 requests. Zero means
     * there is no cursor, and then the next successful list response clears the list before adding
     * the page.
     */
    private long lastTime;
    /**
     * createTime of the first item in list, used as the cursor for loadType 2 requests. Zero is
     * also used as a marker that makes a type 2 response scroll to the end.
     */
    private long firstTime;
    /**
     * Direction of the next list request: 1 appends the page after lastTime and 2 inserts it
     * before firstTime. getLiveItemList copies it when the request is built, because the field can
     * change before the reply arrives.
     */
    private int loadType = 1;
    /**
     * The same list instance is handed to the adapter, so every change to it here must be followed
     * by notifyDataSetChanged.
     */
    private List<LiveItem> list = new ArrayList<>();
    /**
     * Set true only when a type 1 page comes back with at least 10 items. The scroll listener
     * clears it before asking for the next page, so one bottom reach sends one request.
     */
    private boolean hasNextPage;
    /**
     * Starts true so the first upward scroll at the top asks for a type 2 page. It is set true
     * again after a publish and after an anchor filter change.
     */
    private boolean hasPrePage = true;
    /**
     * Main-thread handler. It runs the delayed check that hides the paging arrows and the delayed
     * pay-result check in onResume.
     */
    private Handler handler = new Handler();
    private TextView tvComment;
    private TextView tvFavorite;
    private TextView tvRecommend;
    private View recommendLayout;
    private CheckBox checkbox;
    private LinearLayout moreView;
    private EmojiconEditText editTextContent;
    private TextView sendBtn;
    public View rlBottom;
    private ImageView ivBefore;
    private ImageView ivAfter;
    private Timer timer;
    /**
     * Time of the latest scroll event. Each delayed hide task compares against it, so arrows
     * disappear only after the user has stopped scrolling.
     */
    private long currentMoveTime;
    /**
     * Vertical layout manager, queried for the first and last visible positions that decide when
     * to page.
     */
    private LinearLayoutManager staggeredGridLayoutManager;
    private View commentLayout;
    private RecommendFragment recommendFragment;
    private CommentListFragment commentListFragment;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Listens for a local broadcast with the action string below. It reads the room number, image
     * URL and title extras and publishes them as a type 5 feed item. onCreate registers it and
     * onDestroy unregisters it.
     */
    private BroadcastReceiver commonBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.zenvolio.app.chat.ChatActivity.VIDEO_LIVE".equals(action)) {
                String roomNumber = intent.getStringExtra("video_live_room_number");
                String url = intent.getStringExtra("extra_image_url");
                String title = intent.getStringExtra("extra_title");
                publishVideoLive(url, roomNumber, title);
            }
        }
    };
    /**
     * True when the user scrolled down onto the last item and no further page was known. In that
     * case the timer task keeps fetching type 1 pages and the reply scrolls to the end. Every
     * scroll event resets it to false first.
     */
    private boolean isLoadNew = false;
    /**
     * Runs LoadTask at once and then every 5000 ms on the Timer's own thread. It is called only
     * from the first successful getLiveInfo, when the adapter is still null, and onDestroy cancels
     * it.
     */
    private void startTimer(){
        timer=new Timer();
        timer.schedule(new LoadTask(),0,5000);
    }
    /**
     * Last whole percentage shown for the running video upload, so the progress text changes only
     * when the integer changes.
     */
    private int percent = 0;

    private ImageView ivAddContent;
    /**
     * Builds the launch intent. The id goes in under "id", which onCreate reads back as the live
     * id; a missing extra reads as 0.
     */
    public static Intent newIntent(Context context,long id) {
        Intent it = new Intent(context, LiveContentListActivity.class);
        it.putExtra("id",id);
        return it;
    }
    /**
     * Periodic work for the timer: a refresh of the end of the feed while isLoadNew is set, and a
     * comment poll on every tick.
     */
    class LoadTask extends TimerTask {

        @Override
        public void run(){
            // Only when the user is parked at the bottom with no known next page. In that case it
            // asks again for items after lastTime, so newly posted items show up.
            if (isLoadNew){
                loadType=1;
                getLiveItemList();
            }
            // Runs on every tick whatever the scroll state, so the three-comment overlay stays
            // current.
            getComments();
        }
    }
    /**
     * Opens the share dialog with the card that createCard builds from the loaded liveInfo.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        ShareDialog shareDialog =new ShareDialog();
        shareDialog.show(this,createCard(),true);

    }

    /**
     * show() adds this second app-bar icon only for the session's owner. It opens the editor in
     * mode 1 with the current liveInfo, and a RESULT_OK under request 104 reloads the session.
     */
    @Override
    public void onAppBarRightIcon2Click() {
        super.onAppBarRightIcon2Click();
        Intent it = LiveCreateActivity.newIntent(this, 1, liveInfo);
        startActivityForResult(it,104);

    }

    /**
     * Handles results from the pickers and editors started here; anything other than RESULT_OK is
     * ignored. The feed item types are chosen by request code: 1 text, 2 audio (from uploadAudio),
     * 3 images, 4 video, 5 video live.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Text editor result. It is posted as type 1 with content {"text": ...}.
                case 100: {
                    String text = data.getStringExtra("text");
                    Map<String, String> map = new HashMap<>();
                    map.put("text", text);
                    publishLiveItem(1, MyGsonUtils.toJson(map));
                    break;
                }
                case 101: {
                    // Image picker result. An empty or missing path array posts nothing; otherwise
                    // the images are compressed and uploaded one by one.
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    if (paths != null && paths.length > 0) {
                        uploadImage(paths);
                    }
                    break;
                }
                case 102: {
                    String videoPath = data.getStringExtra("extra_video_path");
                    int duration = data.getIntExtra("extra_video_time", 0);
                    // The frame is saved to a file named after the current time, and the bitmap is
                    // recycled afterwards because only the file path is passed on. A null
                    // thumbnail is not recycled, and whatever saveBitmap returns for it still goes
                    // to buildHttpVideoUrl.
                    Bitmap thumb = VideoThumbBitmapUtils.getVideoThumbnail(videoPath, 640, 480, 1);
                    String thumbPath = ImageBmUtils.saveBitmap("" + CommonDateUtils.getCurrentTime(), thumb);
                    if (thumb != null) {
                        thumb.recycle();
                    }
                    buildHttpVideoUrl(videoPath, thumbPath, duration);
                    break;
                }
                case 103: {
                    // The recommend picker returns the chosen item as JSON under "data". Type 1 in
                    // updateRecommends adds it to the session's list.
                    BusinessItem businessItem = MyGsonUtils.gson.fromJson(data.getStringExtra("data"), BusinessItem.class);
                    updateRecommends(businessItem, 1);
                    break;
                }
                case 104:
                    getLiveInfo();
                    break;
                // Result carrying image paths and text. These are posted unchanged together as one
                // type 3 item, with no upload step here.
                case 1010: {
                    String[] paths = data.getStringArrayExtra("content");
                    String text = data.getStringExtra("text");
                    Map<String, Object> map = new HashMap<>();
                    map.put("text", text);
                    map.put("images", paths);
                    publishLiveItem(3, MyGsonUtils.toJson(map));
                    break;
                }
                // Result carrying a video URL, a cover URL, a duration under its own key and text.
                // These are posted together as one type 4 item with no upload step.
                case 1020: {
                    String videoUrl = data.getStringExtra("url");
                    String videoImage = data.getStringExtra("imageUrl");
                    int videoDuration = data.getIntExtra("时长", 0);
                    String text = data.getStringExtra("text");
                    Map<String, Object> map = new HashMap<>();
                    map.put("text", text);
                    map.put("image", videoImage);
                    map.put("video", videoUrl);
                    map.put("duration", videoDuration);
                    publishLiveItem(4, MyGsonUtils.toJson(map));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Dialog built by noPermissionBack on systems below API 23. onResume dismisses it if it is
     * still showing.
     */
    private TextDialog pDialog;
    /**
     * Role id of the anchor the feed is filtered by. It is sent as "rid" only when non-zero, and 0
     * means the whole feed.
     */
    private long filterRId;
    private LinearLayout llManager;
    private View scrollView;
    /**
     * Currently highlighted icon in the anchor strip. Anchor avatars carry their image URL as tag,
     * and the "all" icon has no tag, which is how click handlers tell them apart.
     */
    private ImageView currentIv;
    private long id;
    private LiveInfo liveInfo;
    /**
     * Order id from the last successful createOrder. payResultAction stays silent while it is 0.
     */
    private long orderId;
    private View bulletContentLl;
    /**
     * Weixin pay result. Code 0 sets isWeixinPaySuccess before reporting success, which stops the
     * delayed check in onResume from also reporting failure. Any other code only dismisses the
     * progress.
     */
    @Override
    public void call(int code) {
        dismissProgress();
        if (0 == code) {
            isWeixinPaySuccess =true;
            payResultAction(true);
        }
    }
    private boolean isWeixinPaySuccess;
    private boolean alreadyGoToWeixinPay;
    private boolean isLoading;

    /**
     * The setup order matters. The receiver is registered first, then the views and fragments are
     * created, then the id extra is read before the comment fragment gets it as "live_id". The
     * adapter is not created here: getLiveInfo creates it when the session first loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvolio.app.chat.ChatActivity.VIDEO_LIVE");
        mLocalBroadcastManager.registerReceiver(commonBroadcastReceiver, intentFilter);

        setContentView(R.layout.activity_live_content_list);
        // An empty click listener makes the bottom bar clickable, so taps on it are consumed
        // instead of reaching views underneath.
        findViewById(R.id.llBottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        checkbox = (CheckBox)findViewById(com.zenvolio.core.R.id.checkbox);
        recommendLayout = findViewById(R.id.recommendLayout);
        recommendFragment = new RecommendFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.recommendLayout, recommendFragment).commit();
        llManager = (LinearLayout) findViewById(R.id.llManager);
        scrollView = findViewById(com.zenvolio.app3045.R.id.scrollView);
        ivBefore = (ImageView) findViewById(R.id.ivBefore);
        // These views, and the ones below, route clicks to this activity's onClick switch.
        ivBefore.setOnClickListener(this);
        ivAfter = (ImageView) findViewById(R.id.ivAfter);
        ivAfter.setOnClickListener(this);
        ivAddContent = (ImageView) findViewById(R.id.ivAddContent);
        ivAddContent.setOnClickListener(this);
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvComment.setOnClickListener(this);
        tvFavorite = (TextView) findViewById(R.id.tvFavorite);
        tvFavorite.setOnClickListener(this);
        tvRecommend = (TextView) findViewById(R.id.tvRecommend);
        tvRecommend.setOnClickListener(this);
        commentLayout = findViewById(R.id.commentLayout);
        bulletContentLl = findViewById(R.id.bulletContentLl);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        staggeredGridLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // Non-first items get a quarter of this margin on top, left and right; see
        // SpacesItemDecoration.
        SpacesItemDecoration decoration=new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.margin_14));
        recyclerView.addItemDecoration(decoration);

        // Must run before the scroll listener and show(), which use moreView and the composer
        // views it looks up.
        initBottomView();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Drives the anchor strip fade, the two-way paging and the auto-hiding arrows on each
            // scroll event.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtils.e(TAG,"onScrolled");
                // Only multi-anchor sessions (type 2 with anchors) have the strip. Scrolling down
                // hides it, and any other dy, including 0, shows it.
                if (liveInfo.getType() == 2 && !TextUtils.isEmpty(liveInfo.getAnchors())){
                    if (dy > 0) {
                        hideOrShowView(false);
                    } else {
                        hideOrShowView(true);
                    }
                }

                // These positions are compared with the adapter's last index and with 0 to detect
                // the ends of the list.
                int lastItem = staggeredGridLayoutManager.findLastVisibleItemPosition();

                int firstItem = staggeredGridLayoutManager.findFirstVisibleItemPosition();

                // Cleared on every scroll so the timer refreshes only while the user stays at the
                // bottom. The branch below sets it again when the last item is reached with no
                // known next page.
                isLoadNew = false;

                // Example: 30 items with the last visible at position 29 while scrolling down. If
                // the previous type 1 page held 10 or more items, a new one is requested after
                // lastTime. Otherwise isLoadNew is set and the timer takes over.
                if (dy > 0 && lastItem == adapter.getItemCount() - 1) {
                    if (hasNextPage) {
                        hasNextPage = false;
                        loadType = 1;
                        getLiveItemList();
                    }else{
                        isLoadNew = true;
                    }
                } else if (dy < 0 && firstItem == 0 && hasPrePage) {
                    // Clearing the flag first stops repeated scroll events at the top from sending
                    // more requests. The response sets it back only when a full page of 10
                    // arrives.
                    hasPrePage = false;
                    loadType = 2;
                    getLiveItemList();
                }
                // The jump arrows appear only once the list holds at least 10 items.
                if (list.size()>=10){
                    ivAfter.setVisibility(View.VISIBLE);
                    ivBefore.setVisibility(View.VISIBLE);
                }
                // Each scroll posts a check five seconds later. An arrow is hidden only if more
                // than four seconds have passed since the latest scroll, so checks from an ongoing
                // scroll do nothing.
                currentMoveTime = System.currentTimeMillis();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (System.currentTimeMillis() - currentMoveTime > 4000) {
                            ivAfter.setVisibility(View.GONE);
                            ivBefore.setVisibility(View.GONE);
                        }
                    }
                }, 5000);
            }
        });

        // Read before the fragment is created, because the fragment's arguments need it.
        id = getIntent().getLongExtra("id",0);
        commentListFragment = new CommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("live_id",id);
        commentListFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.commentLayout, commentListFragment).commit();

        // Loads the session. Its first success creates the adapter, loads the list and starts the
        // timer.
        getLiveInfo();


    }

    /**
     * initMoreView builds the menu icons and assigns them the ids that setListeners later looks
     * up, so it must run first.
     */
    private void initBottomView() {
        moreView = (LinearLayout) findViewById(R.id.more_view);
        initMoreView();
        sendBtn = (TextView)findViewById(R.id.send_iv);
        rlBottom = findViewById(R.id.rl_bottom);
        editTextContent = (EmojiconEditText) findViewById(R.id.et_sendmessage);
        setListeners();
    }

    /**
     * Builds the publish menu. A new horizontal row is started every six ids, so these six icons
     * share one row, each taking equal weight via addMenuItem. Each id is paired with its selector
     * drawable; an id with no matching branch would leave the row with no icon.
     */
    private void initMoreView() {
        int[] ids = {com.zenvolio.core.R.id.tvVoice,com.zenvolio.core.R.id.ivEdit,R.id.tvChoosePhoto, R.id.tvVideo, R.id.tvVideoLive, com.zenvolio.core.R.id.ivRecommend};
        LinearLayout layout = null;
        for (int i = 0; i < ids.length; i++) {
            if (i%6==0){
                layout = new LinearLayout(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                moreView.addView(layout, params);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setPadding(getResources().getDimensionPixelSize(R.dimen.homeHeadCoverSpacing),getResources().getDimensionPixelOffset(R.dimen.homeHeadCoverSpacing),getResources().getDimensionPixelSize(R.dimen.homeHeadCoverSpacing),getResources().getDimensionPixelSize(R.dimen.homeHeadCoverSpacing));
            }
            if (ids[i] == com.zenvolio.core.R.id.ivEdit){
                addMenuItem(ids[i], R.drawable.live_content_bottom_icon_text_selector,layout);
            }
            else if (ids[i] == R.id.tvChoosePhoto){
                addMenuItem(ids[i], R.drawable.live_content_bottom_icon_img_selector,layout);
            }
            else if (ids[i] == R.id.tvVideo){
                addMenuItem(ids[i], R.drawable.live_content_bottom_icon_video_selector,layout);
            }
            else if (ids[i] == R.id.tvVideoLive){
                addMenuItem(ids[i], R.drawable.live_content_bottom_icon_videolive_selector,layout);
            }else if (ids[i] == com.zenvolio.core.R.id.ivRecommend){
                addMenuItem(ids[i], R.drawable.live_content_bottom_icon_recommend_selector,layout);
            }
            else if (ids[i] == com.zenvolio.core.R.id.tvVoice){
                addMenuItem(ids[i], R.drawable.live_content_bottom_icon_voice_selector,layout);
            }
        }
    }
    /**
     * The overlay views are reused on every poll. A comment whose subKeyPoint is "1" gets the ask
     * icon, and any other comment clears it, so an icon from an earlier comment does not stay
     * behind.
     */
    private void setBulleImg(Comment comment,TextView tv){
        if (!TextUtils.isEmpty(comment.getSubKeyPoint()) && comment.getSubKeyPoint().equals("1")){
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_chat_icon_barrage_ask,0,0,0);
        }else{
            tv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }

    }
    /**
     * All three slots are hidden first, then one is shown per comment, so a shorter list hides
     * stale slots. Index 0 fills bulletLayout2, index 1 bulletLayout1 and index 2 bulletLayout.
     * With two comments, only the first two of these are visible; null or empty hides all three.
     */
    private void initBulletContent(List<Comment> list) {
        findViewById(R.id.bulletLayout2).setVisibility(View.INVISIBLE);
        findViewById(R.id.bulletLayout1).setVisibility(View.INVISIBLE);
        findViewById(R.id.bulletLayout).setVisibility(View.INVISIBLE);

        if (list!=null){
            if (list.size()>0) {
                findViewById(R.id.bulletLayout2).setVisibility(View.VISIBLE);
                CircleImageView ivHeader = (CircleImageView) findViewById(R.id.ivHeader2);
                TextView tvBullet = (TextView) findViewById(R.id.tvBullet2);
                Comment item = list.get(0);
                tvBullet.setText(item.getComment());
                setBulleImg(item,tvBullet);
                Glide.with(this).load(BaseUtils.transformImageUrl(item.getImgPath(), 24, 24)).bitmapTransform(new CircleCropTransformation(this)).into(ivHeader);
            }
            if (list.size()>1) {
                findViewById(R.id.bulletLayout1).setVisibility(View.VISIBLE);
                CircleImageView ivHeader = (CircleImageView) findViewById(R.id.ivHeader1);
                TextView tvBullet = (TextView) findViewById(R.id.tvBullet1);
                Comment item = list.get(1);
                tvBullet.setText(item.getComment());
                setBulleImg(item,tvBullet);
                Glide.with(this).load(BaseUtils.transformImageUrl(item.getImgPath(), 24, 24)).bitmapTransform(new CircleCropTransformation(this)).into(ivHeader);

            }
            if (list.size()>2) {
                findViewById(R.id.bulletLayout).setVisibility(View.VISIBLE);
                CircleImageView ivHeader = (CircleImageView) findViewById(R.id.ivHeader3);
                TextView tvBullet = (TextView) findViewById(R.id.tvBullet);
                Comment item = list.get(2);
                tvBullet.setText(item.getComment());
                setBulleImg(item,tvBullet);
                Glide.with(this).load(BaseUtils.transformImageUrl(item.getImgPath(), 24, 24)).bitmapTransform(new CircleCropTransformation(this)).into(ivHeader);

            }
        }

    }
    /**
     * Inflated with no parent and then given weight 1 with zero width, so the icons in a row share
     * its width equally. The id is set so the icon's click reaches the matching case in onClick.
     */
    private void addMenuItem(int id, int resouce, LinearLayout layout){
        ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.live_list_item_menu,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1);
        layoutParams.gravity = Gravity.CENTER;
        layout.addView(imageView,layoutParams);
        imageView.setId(id);
        imageView.setImageResource(resouce);

    }

    /**
     * Wires the composer and menu ids to onClick; the text watcher reacts to nothing.
     */
    private void setListeners() {
        editTextContent.setOnClickListener(this);
        editTextContent.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        sendBtn.setOnClickListener(this);
        findViewById(R.id.ivComment).setOnClickListener(this);
        findViewById(R.id.bulletIv).setOnClickListener(this);
        findViewById(R.id.tvChoosePhoto).setOnClickListener(this);
        findViewById(R.id.tvVideo).setOnClickListener(this);
        findViewById(R.id.tvVideoLive).setOnClickListener(this);
        findViewById(com.zenvolio.core.R.id.ivRecommend).setOnClickListener(this);
        findViewById(com.zenvolio.core.R.id.tvVoice).setOnClickListener(this);
        findViewById(com.zenvolio.core.R.id.ivEdit).setOnClickListener(this);
        findViewById(R.id.recommend_img).setOnClickListener(this);
    }

    /**
     * Fades the anchor strip in or out over 200 ms; isShow true fades it in.
     */
    private void hideOrShowView(final boolean isShow) {
        AlphaAnimation animation = null;
        // Returning early when the bar is already in the target state avoids re-running the fade.
        // The bar is made visible before the fade in so it is drawn; when hiding, visibility only
        // changes when the animation ends, and fillAfter keeps the final alpha.
        if (isShow) {
            if (scrollView.getVisibility() == View.VISIBLE){
                return;
            }
            scrollView.setVisibility(View.VISIBLE);
            animation = new AlphaAnimation(0, 1);
        } else {
            if (scrollView.getVisibility() == View.GONE){
                return;
            }
            animation = new AlphaAnimation(1, 0);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isShow){
                    if (scrollView.getVisibility() == View.GONE){
                        scrollView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (scrollView.getVisibility() == View.VISIBLE){
                        scrollView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setDuration(200);
        animation.setFillAfter(true);

        scrollView.startAnimation(animation);
    }

    /**
     * Spaces feed items apart. Position 0 gets no offsets at all. Every other item gets space/4 on
     * top, left and right, and the last item also gets 5 dp at the bottom. For example, a space of
     * 40 px gives 10 px on those sides.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration{
        private int space;
        public SpacesItemDecoration(int space) {
            this.space=space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view,RecyclerView parent, RecyclerView.State state) {
            int index = parent.getChildPosition(view);
            if (index != 0){
                if(adapter.getItemCount()-1 == index) {
                    outRect.bottom = DeviceUtils.dip2px(5);
                }else{
                    outRect.bottom = 0;
                }
                outRect.top = space/4;
                outRect.left = space/4;
                outRect.right = space/4;
            }
        }
    }

    /**
     * Loads the 41×41 variant of the avatar, crops it to a circle and shows it in grey. This marks
     * anchors that are not selected.
     */
    private void showBlackWhiteImg(final ImageView iv,String imgUrl){
        Glide.with(this)
                .load(BaseUtils.transformImageUrl(imgUrl,41,41))
                .asBitmap()
                .placeholder(R.drawable.placeholder_avatar126)
                .transform(new CircleCropTransformation(this))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv.setImageBitmap(LiveContentListActivity.convertToBlackWhite(resource));
                    }
                });
    }

    /**
     * Same load as showBlackWhiteImg but shows the colour bitmap; used for the selected anchor.
     */
    private void showNormalImg(final ImageView iv,String imgUrl){
        Glide.with(this)
                .load(BaseUtils.transformImageUrl(imgUrl,41,41))
                .asBitmap()
                .placeholder(R.drawable.placeholder_avatar126)
                .transform(new CircleCropTransformation(this))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv.setImageBitmap(resource);
                    }
                });
    }

    /**
     * Converts to grey with the weights 0.3, 0.59 and 0.11. They sum to 1, so the result stays
     * within 0..255, and alpha is forced to opaque. Example: pure red (255,0,0) gives 76.5, which
     * truncates to 76 (0x4C), so the pixel becomes 0xFF4C4C4C. The result is always a 380×460
     * thumbnail whatever the input size.
     */
    public static Bitmap convertToBlackWhite(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                // Weighted sum truncated by the int cast; the same value is then written into all
                // three colour channels.
                grey = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }

        // RGB_565 has no alpha channel, so the opaque alpha set above has no effect on the stored
        // pixels.
        Bitmap newBmp = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);

        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);

        // extractThumbnail scales and centre-crops the grey bitmap to 380×460.
        Bitmap resizeBmp = ThumbnailUtils.extractThumbnail(newBmp, 380, 460);

        return resizeBmp;
    }
    /**
     * Shows the anchor strip and pads the list 56 dp at the top so the first item is not hidden
     * under it. The icons are built only while llManager is empty, so repeated calls from show()
     * keep the existing icons and the current selection.
     */
    public void showAnchors(){
        scrollView.setVisibility(View.VISIBLE);
        recyclerView.setPadding(0,DeviceUtils.dip2px(56),0,0);
        if (llManager.getChildCount()<=0) {
            llManager.removeAllViews();
            if (liveInfo !=null && liveInfo.getType() == 2 && !TextUtils.isEmpty(liveInfo.getAnchors())) {
                try {
                    // anchors is a JSON array whose entries give each anchor's role id under "rid"
                    // and avatar URL under "img".
                    JSONArray jsonArray = new JSONArray(liveInfo.getAnchors());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final long rid = jsonArray.getJSONObject(i).optLong("rid");
                        final String img = jsonArray.getJSONObject(i).optString("img");
                        jsonArray.getJSONObject(i).optString("name");


                        final CircleImageView circleImageView = new CircleImageView(this);
                        // The tag carries the image URL so a later selection change can redraw
                        // this avatar in grey.
                        circleImageView.setTag(img);
                        showBlackWhiteImg(circleImageView,img);
                        llManager.addView(circleImageView);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) circleImageView.getLayoutParams();
                        layoutParams.rightMargin = DeviceUtils.dip2px(12);
                        layoutParams.width = DeviceUtils.dip2px(31);
                        layoutParams.height = DeviceUtils.dip2px(31);
                        // Greys the previously selected avatar, or resets the untagged "all" icon
                        // to its normal drawable, then colours this avatar and reloads the feed
                        // filtered to its rid.
                        circleImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (currentIv.getTag() != null){
                                    showBlackWhiteImg(currentIv,(String) currentIv.getTag());
                                }else{
                                    currentIv.setImageResource(R.drawable.live_content_img_all_normal);
                                }
                                currentIv = circleImageView;
                                showNormalImg(currentIv,img);
                                getLiveItemListByAnchor(rid);
                            }
                        });

                    }
                    // The "all" icon is inserted at index 0, ahead of the anchors, and starts as
                    // the selection.
                    final ImageView iv = new ImageView(this);
                    iv.setImageResource(R.drawable.live_content_img_all_pressed);
                    llManager.addView(iv,0);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    layoutParams.rightMargin = DeviceUtils.dip2px(12);
                    layoutParams.width = DeviceUtils.dip2px(31);
                    layoutParams.height = DeviceUtils.dip2px(31);
                    // Greys the selected anchor if there is one, marks "all" as pressed and
                    // reloads without a filter; rid 0 clears filterRId.
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentIv.getTag() != null){
                                showBlackWhiteImg(currentIv,(String) currentIv.getTag());
                            }
                            currentIv = iv;
                            currentIv.setImageResource(R.drawable.live_content_img_all_pressed);
                            getLiveItemListByAnchor(0);
                        }
                    });
                    // Sets the starting selection that the click handlers above read.
                    currentIv = iv;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Unregisters the receiver and cancels the timer so that neither posts work after destruction,
     * then lets the adapter release its resources.
     */
    @Override
    protected void onDestroy() {
        if (mLocalBroadcastManager != null && commonBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(commonBroadcastReceiver);
        }
        if (timer != null){
            timer.cancel();
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onPause();
        }
    }
    /**
     * Zeroing both cursors makes the response replace the list instead of extending it. The
     * request keeps the current loadType.
     */
    public void getLiveItemListByAnchor(long rid){
        lastTime = 0;
        firstTime = 0;
        hasPrePage = true;
        filterRId = rid;
        getLiveItemList();
    }

    /**
     * Central click handler for the menu, toolbar, composer and arrows. Clicks on ids not listed
     * here go to the base class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.zenvolio.core.R.id.ivEdit:
                findViewById(R.id.editRl).setVisibility(View.VISIBLE);
                BaseUtils.showKeyBoard(this);
                editTextContent.requestFocus();
                break;
            // Recommendations are capped at six. With five stored, the picker opens under request
            // 103; with six or more, only a toast is shown.
            case com.zenvolio.core.R.id.ivRecommend:
                findViewById(R.id.editRl).setVisibility(View.GONE);
                List<BusinessItem> recommendList = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {}.getType());
                if (recommendList!=null && recommendList.size()>= 6){
                    BaseUtils.showToast(this,"推荐数量不能超过6个");
                }else {
                    Intent it = new Intent(this, RecommendListActivity.class);
                    startActivityForResult(it,103);
                }
                BaseUtils.hideKeyBoard(this);
                break;
            case R.id.tvChoosePhoto:
                findViewById(R.id.editRl).setVisibility(View.GONE);
                // Allows up to nine images, and the result arrives under request 101.
                BaseUtils.selectMultiImage(this, 9, 101);
                BaseUtils.hideKeyBoard(this);
                break;
            case R.id.tvFavorite:

                CommonCard  commonCard = createCard();

                // On a successful collect, the favourite icon switches to its pressed drawable.
                ShareDialogManager.getShareDialog().collect(commonCard, this, new BaseShareDialog.CollectListener() {
                    @Override
                    public void onListener() {
                        tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_content_toolbar_icon_collect_pressed,0,0,0);
                    }
                });
                break;
            case R.id.tvVideo:
                findViewById(R.id.editRl).setVisibility(View.GONE);
                BaseUtils.selectVideo(this, false, 102);
                BaseUtils.hideKeyBoard(this);
                break;
            case R.id.tvVideoLive:
                findViewById(R.id.editRl).setVisibility(View.GONE);
                // Starts the recorder with extras identifying this screen as the source.
                Intent it = new Intent(this,AliLiveRecorderActivity.class);
                it.putExtra("from", "live");
                it.putExtra("extra_from_chat", true);
                startActivity(it);
                BaseUtils.hideKeyBoard(this);
                break;
            case R.id.ivVoiceOrKeyboard:
            case com.zenvolio.core.R.id.tvVoice:
                findViewById(R.id.editRl).setVisibility(View.GONE);
                BaseUtils.hideKeyBoard(this);
                // The finished recording's path and duration go to uploadAudio.
                AudioRecordPopWindow.getInstance().getPopupWindow(this, new AudioRecordPopWindow.AudioRecordCompleteListener() {
                    @Override
                    public void onComplete(String path, int dutation) {
                        uploadAudio(path, dutation);
                    }
                }).showAtLocation(ivAddContent, Gravity.BOTTOM, 0, 0);
                break;
            // Empty text does nothing. When the publish menu is showing, the text is posted as a
            // type 1 item and publishLiveItem clears the field after success. Otherwise it is
            // added as a comment with "1" when the checkbox is ticked and null when it is not, and
            // the field is cleared at once.
            case R.id.send_iv:
                String content = editTextContent.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    if (moreView.getVisibility() == View.VISIBLE){
                        Map<String, String> map = new HashMap<>();
                        map.put("text", content);
                        publishLiveItem(1, MyGsonUtils.toJson(map));
                        break;
                    }else{
                        commentListFragment.addComment(content,"",0,0,checkbox.isChecked()?"1":null);
                        editTextContent.getText().clear();
                    }
                }

                break;
            // Opens the comment panel with its checkbox hidden.
            case R.id.tvComment:
            case R.id.ivComment:
                BaseUtils.hideKeyBoard(this);
                commentLayout.setVisibility(View.VISIBLE);
                commentListFragment.hideCheckBox();
                break;
            case R.id.tvRecommend:
            case R.id.recommend_img:
                // The panel opens only when the stored recommendations parse to a non-empty list;
                // otherwise a toast is shown.
                List<BusinessItem> list = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {}.getType());
                if (list == null || list.size() == 0){
                    BaseUtils.showToast(this,"当前没有相关推荐");
                }else{
                    recommendLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Both cursors are zeroed, so the type 1 response replaces the list and scrolls to
            // position 0. A request already in flight makes this call return without sending.
            case R.id.ivBefore:
                loadType = 1;
                firstTime = 0;
                lastTime = 0;
                getLiveItemList();
                break;
            // Zeroed cursors clear the list on response. A type 2 request with firstTime still 0
            // then scrolls to the last item.
            case R.id.ivAfter:
                loadType = 2;
                firstTime = 0;
                lastTime = 0;
                getLiveItemList();
                break;
            case R.id.ivAddContent:
                // The user counts as host when the session's owner rid equals the user's role for
                // bindIid. The popup receives this flag along with the listeners below.
                boolean isHost = false;
                if (liveInfo.getRid() == AppApplication.getRoleIdByInterestId(bindIid)){
                    isHost =true;
                }
                LiveContentPublishPop.initPopupWindow(isHost,layoutInflater, ivAddContent, new LiveContentPublishPop.SelectListener() {
                    @Override
                    public void addImageListener() {
                        BaseUtils.selectMultiImage(LiveContentListActivity.this, 9, 101);
                    }

                    @Override
                    public void addAudioListener() {

                        AudioRecordPopWindow.getInstance().getPopupWindow(LiveContentListActivity.this, new AudioRecordPopWindow.AudioRecordCompleteListener() {
                            @Override
                            public void onComplete(String path, int dutation) {
                                uploadAudio(path, dutation);
                            }
                        }).showAtLocation(ivAddContent, Gravity.BOTTOM, 0, 0);
                    }

                    @Override
                    public void addVideoListener() {
                        BaseUtils.selectVideo(LiveContentListActivity.this, false, 102);

                    }

                    @Override
                    public void addTextListener() {
                        Intent it = TextEditActivity.newIntent(LiveContentListActivity.this);
                        startActivityForResult(it, 100);
                    }

                    @Override
                    public void addBusinessListener() {
                        // Same six-item cap as the menu's recommend action.
                        List<BusinessItem> recommendList = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {}.getType());
                        if (recommendList!=null && recommendList.size()>= 6){
                            BaseUtils.showToast(LiveContentListActivity.this,"推荐数量不能超过6个");
                        }else {
                            Intent it = new Intent(LiveContentListActivity.this, RecommendListActivity.class);
                            startActivityForResult(it,103);
                        }
                    }

                    @Override
                    public void addLiveListener() {
                        Intent it = new Intent(LiveContentListActivity.this,AliLiveRecorderActivity.class);
                        it.putExtra("from", "live");
                        it.putExtra("extra_from_chat", true);
                        startActivity(it);
                    }
                });
                break;
            // The icon is shown selected while the overlay is hidden.
            case R.id.bulletIv:
                if (bulletContentLl.getVisibility() == View.VISIBLE){
                    findViewById(R.id.bulletIv).setSelected(true);
                    bulletContentLl.setVisibility(View.GONE);
                }else{
                    findViewById(R.id.bulletIv).setSelected(false);
                    bulletContentLl.setVisibility(View.VISIBLE);
                }
                break;
            // Back in the app bar closes the comment panel first, and only leaves the screen when
            // that panel is already closed.
            case R.id.leftIcon:
            case R.id.leftTextView:
                if (commentLayout.getVisibility() == View.VISIBLE){
                    closeCommentLayout();
                }else {
                    super.onClick(v);
                }
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * Posts a type 5 item with cover, roomNo, status 1 and the title as text.
     */
    private void publishVideoLive(String coverUrl, String roomNumber, String title) {
        Map<String, Object> map = new HashMap<>();
        map.put("cover", coverUrl);
        map.put("roomNo", roomNumber);
        map.put("status", 1);
        map.put("text",title);
        publishLiveItem(5, MyGsonUtils.toJson(map));
    }

    /**
     * When either panel is open, back closes both; otherwise the activity finishes as usual.
     */
    @Override
    public void onBackPressed() {

        if (commentLayout.getVisibility() == View.VISIBLE || recommendLayout.getVisibility() == View.VISIBLE){
            closeCommentLayout();
            closeRecommendLayout();
        }else {
            super.onBackPressed();
        }
    }

    public void closeCommentLayout(){
        commentLayout.setVisibility(View.GONE);
    }
    public void closeRecommendLayout(){
        recommendLayout.setVisibility(View.GONE);
    }

    /**
     * Returns null until liveInfo is loaded. The click JSON holds "aid", "con" with the title, and
     * "p", which is itself a JSON string with the live id and bindIid. An exception while filling
     * it is swallowed, and the card keeps whatever fields were already put.
     */
    private CommonCard createCard(){
        CommonCard card = null;
        if (liveInfo != null){
            card = new CommonCard();
            card.setCardType(0);
            card.setCardTitle("[我推荐]"+liveInfo.getTitle());
            card.setCardDescr("点击即可参与");
            card.setCardImage(liveInfo.getPoster());
            JSONObject cardClick = new JSONObject();
            JSONObject json = new JSONObject();

            try {
                json.put("id", liveInfo.getId());
                json.put("iid", bindIid);
                cardClick.put("aid", 68);
                cardClick.put("con", liveInfo.getTitle());
                cardClick.put("p", json.toString());
            } catch (Exception e) {}
            card.setCardClick(cardClick.toString());
        }
        return card;
    }

    /**
     * Records which local file an uploaded URL came from, on a background task so the caller does
     * not wait on the database.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String serverUrl, final String localPath) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object[] params) {

                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localPath);

                return null;
            }
        });
    }

    /**
     * Uploads a recording with file category 1 under a unique key derived from the current role
     * id. On success the URL is mapped to the local file and posted as a type 2 item with the
     * audio URL and duration; on failure a toast is shown.
     */
    public void uploadAudio(final String localPath, final  int duration) {
        showProgress();
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 1,
                localPath, BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(getBindIid()).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {

                    @Override
                    public void onSuccess(PutObjectRequest PutObjectRequest,
                                          PutObjectResult PutObjectResult, String localPath, String url) {

                        dismissProgress();


                        setupServerUrlLocalPathRelationshipAsync(url, localPath);

                        Map<String, Object> map = new HashMap<>();

                        map.put("audio", url);
                        map.put("duration", duration);

                        publishLiveItem(2, MyGsonUtils.toJson(map));
                    }

                    @Override
                    public void onFailure(boolean isCancel, PutObjectRequest PutObjectRequest,
                                          ClientException clientException,
                                          ServiceException serviceException) {
                        BaseUtils.showToast(LiveContentListActivity.this, "音频上传失败");


                        dismissProgress();

                    }
                });
    }
    /**
     * Saves one feed item for this live session, tagged with the sender's role id, avatar and
     * nickname from bindIid. content is a JSON string whose shape depends on type, for example
     * {"text":"hi"} for type 1.
     */
    public void publishLiveItem(final int type, final String content) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_ITEM_SAVE);
        param.setResponseClazz(LiveItemListResponse.class);
        param.putParam("liveId", id);
        param.putParam("rid", AppApplication.getRoleIdByInterestId(bindIid));
        param.putParam("senderImg", AppApplication.getCurrentUserRole(bindIid).getImgPath());
        param.putParam("senderName", AppApplication.getCurrentUserRole(bindIid).getNickname());

        param.putParam("type", type);
        param.putParam("content", content);

        ApiRequest request = new ApiRequest<>(param,
                new MyResponseListener<LiveItemListResponse>(this) {
                    // The reply carries a page of items that replaces the whole list. The cursors
                    // are reset from its ends and the list scrolls to the last item, so the new
                    // post is shown.
                    @Override
                    public void onResponse(LiveItemListResponse liveItemListResponse) {
                        super.onResponse(liveItemListResponse);
                        if (liveItemListResponse.isSuccess()) {
                            BaseUtils.showToast(LiveContentListActivity.this,"发布成功");
                            // Re-enables the upward page request, since the list has just been
                            // replaced.
                            hasPrePage = true;
                            if (type == 1){
                                // Only text posts clear the composer, and only after the server
                                // accepts them.
                                editTextContent.getText().clear();
                            }
                            if (liveItemListResponse.getT()!=null && liveItemListResponse.getT().size()>0) {
                                list.clear();
                                list.addAll(liveItemListResponse.getT());
                                firstTime = list.get(0).getCreateTime();
                                lastTime = list.get(list.size() - 1).getCreateTime();
                                adapter.notifyDataSetChanged();
                                recyclerView.scrollToPosition(adapter.getItemCount()-1);
                            }
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(final VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /**
     * Removes by equals from the shared list and refreshes; the cursors are left as they are.
     */
    public void delLiveItem(LiveItem liveItem){
        list.remove(liveItem);
        adapter.notifyDataSetChanged();

    }
    /**
     * Fetches one page in the direction given by loadType, filtered by filterRId when it is set.
     * This is the only place that turns list responses into list changes, cursor updates and
     * scrolling.
     */
    private void getLiveItemList(){
        // Nothing can be fetched before the session is loaded.
        if (liveInfo == null){
            return;
        }

        // Only one list request at a time. Calls made meanwhile, including those from the timer
        // and the arrows, return without sending anything.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Snapshot of the direction, because scroll events can change loadType before the reply
        // arrives.
        final int requestType = loadType;
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_ITEM_LIST);

        param.putParam("liveId", id);
        param.putParam("type", loadType);
        // A type 2 request sends firstTime as its cursor and a type 1 request sends lastTime. Both
        // are sent under the same "lasttime" key.
        if (loadType == 2){
            param.putParam("lasttime", firstTime);
        }else{
            param.putParam("lasttime", lastTime);
        }
        if (filterRId != 0){
            param.putParam("rid", filterRId);
        }
        param.setResponseClazz(LiveItemListResponse.class);

        // The false flag is also passed to the error listener and executeRequest for these
        // background page loads.
        ApiRequest request = new ApiRequest<>(param,
                new MyResponseListener<LiveItemListResponse>(this, false) {
                    @Override
                    public void onResponse(LiveItemListResponse liveItemListResponse) {
                        super.onResponse(liveItemListResponse);
                        // Cleared before anything else, so a failed response body still allows the
                        // next request.
                        isLoading = false;
                        if (liveItemListResponse.isSuccess()) {
                            // The check reads lastTime when the reply arrives. A reset to 0
                            // (anchor change, arrows or a first load) makes this page replace the
                            // list.
                            if (lastTime == 0){
                                list.clear();
                            }
                            if (liveItemListResponse.getT()!=null && liveItemListResponse.getT().size()>0) {

                                // Type 2 pages are inserted at the front and type 1 pages are
                                // appended.
                                if (requestType == 2){
                                    list.addAll(0, liveItemListResponse.getT());
                                }else {
                                    list.addAll(liveItemListResponse.getT());
                                }
                                // A full page of 10 or more means another page may follow in that
                                // direction. For example, 10 items keeps paging on and 7 turns it
                                // off. An empty page also turns it off.
                                if (liveItemListResponse.getT().size()>=10){
                                    if (requestType == 2){
                                        hasPrePage = true;
                                    }else {
                                        hasNextPage = true;
                                    }
                                }
                                else {
                                    if (requestType == 2){
                                        hasPrePage = false;
                                    }else {
                                        hasNextPage = false;
                                    }
                                }
                            }else{
                                if (requestType == 2){
                                    hasPrePage = false;
                                }else {
                                    hasNextPage = false;
                                }
                            }
                            // The adapter refresh happens before any of the scroll calls below.
                            adapter.notifyDataSetChanged();
                            // While parked at the bottom, a refresh keeps the newest item in view.
                            if (isLoadNew && adapter.getItemCount()>0) {
                                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);

                            }
                            // A type 1 load that replaced the list starts at the top. lastTime is
                            // still 0 here, because the cursors are updated only further down.
                            if (requestType == 1 && lastTime ==0){
                                recyclerView.smoothScrollToPosition(0);
                            }
                            // A type 2 load that replaced the list, such as the after arrow,
                            // starts at the end.
                            if (requestType == 2 && firstTime == 0 && adapter.getItemCount()>0) {
                                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                            }
                        }
                        // The cursors always follow the list's current ends, whatever direction
                        // was loaded.
                        if (list!=null && list.size()>0) {
                            firstTime = list.get(0).getCreateTime();
                            lastTime = list.get(list.size() - 1).getCreateTime();

                        }
                    }
                }, new MyResponseErrorListener(this, false) {
            @Override
            public void onErrorResponse(final VolleyError error) {
                super.onErrorResponse(error);
                // Frees the guard so later scrolls and timer ticks can fetch again.
                isLoading = false;

            }
        });
        executeRequest(request,false);
    }

    /**
     * Loads the session. lastTime == 0, which holds before any page has arrived, is passed as a
     * flag to both listeners and to executeRequest.
     */
    private void getLiveInfo() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_GET);
        param.setResponseClazz(LiveGetResponse.class);

        param.putParam("liveId", id);

        ApiRequest request = new ApiRequest<>(param,
                new MyResponseListener<LiveGetResponse>(this, lastTime == 0) {
                    // Each success stores the session, gives it to the comment fragment and
                    // redraws the header via show(). Only the first success, when the adapter is
                    // still null, creates the adapter, loads the first page and starts the timer.
                    // A later reload from request 104 does not repeat those steps.
                    @Override
                    public void onResponse(LiveGetResponse liveResponse) {
                        super.onResponse(liveResponse);
                        if (liveResponse.isSuccess()) {
                            liveInfo = liveResponse.getT();
                            commentListFragment.setLiveInfo(liveInfo);
                            if (adapter == null){



                                adapter = new LiveItemListAdapter(list,liveInfo,LiveContentListActivity.this);
                                recyclerView.setAdapter(adapter);

                                getLiveItemList();
                                startTimer();
                            }
                            show();
                        }
                    }
                }, new MyResponseErrorListener(this, lastTime == 0) {
            @Override
            public void onErrorResponse(final VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request,lastTime == 0);
    }

    /**
     * Shows the comment count, or the placeholder label when there are none.
     */
    public void showCommentNumber(){
        if (liveInfo.getComments() > 0){
            tvComment.setText(liveInfo.getComments()+"");
        }else{
            tvComment.setText("评论");
        }
    }
    /**
     * Redraws everything that depends on liveInfo: title, favourite icon, comment count, app-bar
     * icons and recommendations. The owner gets the settings icon. The owner and type 3 sessions
     * get the publish menu in place of the comment checkbox and edit row. In type 2 sessions, any
     * anchor whose rid matches the user's role gets it too.
     */
    private void show(){
        if (liveInfo != null){
            setAppBarTitle(liveInfo.getTitle());
            if (liveInfo.isCollect()){
                tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_content_toolbar_icon_collect_pressed,0,0,0);
            }else{
                tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_content_toolbar_icon_collect_normal,0,0,0);
            }
            if (liveInfo.getComments() > 0){
                tvComment.setText(liveInfo.getComments()+"");
            }else{
                tvComment.setText("评论");
            }
            if (liveInfo.getRid() == AppApplication.getRoleIdByInterestId(bindIid)){
                setAppBarRightIcon(R.drawable.appbar_icon_share);
                setAppBarRightIcon2(R.drawable.appbar_settings_selector);
            }
            else{
                setAppBarRightIcon(R.drawable.appbar_icon_share);
            }
            // The stored recommendation JSON is parsed again each time and passed to the fragment.
            List<BusinessItem> list = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {}.getType());
            recommendFragment.setLiveInfo(liveInfo);
            recommendFragment.setRecommedList(list);
            if (liveInfo.getType() == 3 || liveInfo.getRid() == AppApplication.getRoleIdByInterestId(bindIid)){
                moreView.setVisibility(View.VISIBLE);
                findViewById(com.zenvolio.core.R.id.checkbox).setVisibility(View.GONE);
                findViewById(R.id.editRl).setVisibility(View.GONE);
            }
            if (liveInfo.getType() == 2 ){
                if (!TextUtils.isEmpty(liveInfo.getAnchors())){
                    showAnchors();
                }
                // Parse errors in anchors are printed and skipped, leaving the composer as set
                // above.
                try {
                    JSONArray jsonArray = new JSONArray(liveInfo.getAnchors());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        long rid = jsonArray.getJSONObject(i).optLong("rid");

                        if(rid == AppApplication.getRoleIdByInterestId(bindIid)){
                            moreView.setVisibility(View.VISIBLE);
                            findViewById(com.zenvolio.core.R.id.checkbox).setVisibility(View.GONE);
                            findViewById(R.id.editRl).setVisibility(View.GONE);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * type 1 adds the item and any other type removes it. The first entry with the same key is
     * removed first, so adding one already present moves it to the end; for example, [B, A] plus B
     * gives [A, B]. The whole list is then saved. Only after the server accepts it does liveInfo
     * keep the new string and the fragment refresh.
     */
    public void updateRecommends(final BusinessItem item,final int type){
        List<BusinessItem> recommendList = new ArrayList<>();

        if (!TextUtils.isEmpty(liveInfo.getRecomnds())){
            recommendList = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {}.getType());
            if (recommendList!=null && recommendList.size()>0){
                Iterator<BusinessItem> iterator = recommendList.iterator();
                while (iterator.hasNext()){
                    BusinessItem recommendListBean = iterator.next();
                    if (item.getKey().equals(recommendListBean.getKey())) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        // gson yields null for a "null" string, so a fresh list stands in before the add.
        if (type==1) {
            if (recommendList == null) {
                recommendList = new ArrayList<>();
            }
            recommendList.add(item);
        }
        // Final so the response listener can store exactly the string that was sent.
        final  String recommendsStr =MyGsonUtils.toJson(recommendList);
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_CREATE);
        param.setResponseClazz(LiveCreateResponse.class);

        param.putParam("id", liveInfo.getId());
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("recomnds", recommendsStr);
        ApiRequest request = new ApiRequest<>(param,
                new MyResponseListener<LiveCreateResponse>(this) {
                    @Override
                    public void onResponse(LiveCreateResponse liveResponse) {
                        super.onResponse(liveResponse);
                        if (liveResponse.isSuccess()) {
                            liveInfo.setRecomnds(recommendsStr);
                            List<BusinessItem> list = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {}.getType());
                            recommendFragment.setRecommedList(list);
                            if (type == 1){
                                BaseUtils.showToast(LiveContentListActivity.this,"推荐添加成功");
                            }else {
                                BaseUtils.showToast(LiveContentListActivity.this,"推荐删除成功");
                            }
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(final VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }
    /**
     * Emoji input only goes to the comment fragment while its panel is showing.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        if (commentLayout.getVisibility() == View.VISIBLE) {
            commentListFragment.onEmojiconClicked(emojicon);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        if (commentLayout.getVisibility() == View.VISIBLE){
            commentListFragment.onEmojiconBackspaceClicked(v);
        }

    }
    /**
     * Dismisses any leftover permission dialog. After a trip to Weixin pay, failure is reported
     * 500 ms later unless call has marked success by then, which gives the callback time to arrive
     * first.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (pDialog != null && pDialog.isShowing()){
            pDialog.dismiss();
        }
        if (alreadyGoToWeixinPay) {
            // A handler is created again if the field has become null.
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isWeixinPaySuccess) {
                        payResultAction(false);
                    }
                }
            }, 500);
        }
    }
    /**
     * On API 23 and above it asks again for recording and storage permissions. Below that it
     * builds a non-cancellable dialog with a single button that dismisses it.
     */
    @Override
    public void noPermissionBack() {
        super.noPermissionBack();

        if (Build.VERSION.SDK_INT >= 23) {
            needPermissions = new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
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
     * The video is uploaded only when the video path or the cover path fails isFingerUrl; when
     * both pass, nothing happens.
     */
    private void buildHttpVideoUrl(String videoPath, String imagePath, final int duration) {
        if (!com.zenvolio.core.util.BaseUtils.isFingerUrl(videoPath)
                || !com.zenvolio.core.util.BaseUtils.isFingerUrl(imagePath)) {
            final long roleId = AppApplication.getRoleIdByInterestId(bindIid);

                uploadVideo(roleId, videoPath, imagePath,duration);

        }
    }

    /**
     * A cover that passes isFingerUrl is used as is, and only the video is uploaded, if it needs
     * it. Otherwise the cover goes up first with file category 2, and its returned URL is used for
     * the video upload. A cover failure opens the retry dialog with the paths as given.
     */
    private void uploadVideo(long roleId,String videoPath, String imagePath, final int duration) {
        if (com.zenvolio.core.util.BaseUtils.isFingerUrl(imagePath)) {
            if (!com.zenvolio.core.util.BaseUtils.isFingerUrl(videoPath)) {
                _uploadVideo(roleId,videoPath, imagePath, duration);
            }
        } else {
            showProgress();
            //上传图片
            OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2,
                    imagePath, com.zenvolio.core.util.BaseUtils.generateUniqueKey(roleId),
                    new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest PutObjectRequest, PutObjectResult PutObjectResult, String localPath, String url) {

                            dismissProgress();
                            if (!BaseUtils.isFingerUrl(videoPath)){
                                _uploadVideo(roleId,videoPath, url, duration);
                            }
                        }

                        @Override
                        public void onFailure(boolean isCancel, PutObjectRequest PutObjectRequest,
                                              ClientException clientException, ServiceException serviceException) {
                            dismissProgress();
                            showSendVideoError(videoPath, imagePath, duration);
                        }
                    });
        }
    }
    /**
     * Uploads the video with file category 3 and shows progress as whole percentages, starting at
     * 0%. On success the URL is mapped to the local file, and a type 4 item with the cover URL,
     * video URL and duration is posted.
     */
    private void _uploadVideo(long roleId, String videoPath, final String imageUrl, final int duration) {
        percent = 0;
        showProgressPercent(percent + "%");
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 3,
                videoPath, com.zenvolio.core.util.BaseUtils.generateUniqueKey(roleId),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest PutObjectRequest,
                                          PutObjectResult PutObjectResult, String localPath, String url) {

                        dismissProgress();

                        CommonHandler.setupServerUrlLocalPathRelationship(url, localPath);
                        Map<String, Object> map = new HashMap<>();

                        map.put("image",imageUrl);
                        map.put("video",url);
                        map.put("duration",duration);
                        publishLiveItem(4, MyGsonUtils.toJson(map));

                    }

                    @Override
                    public void onProgress(PutObjectRequest putObjectRequest, long currentSize,
                                           long totalSize) {
                        // The percentage is truncated, for example 2,500,000 of 10,000,000 bytes
                        // gives 25. The text is updated only when this number changes.
                        int temp = (int) ((((float) currentSize) / totalSize) * 100);
                        if (temp != percent) {
                            percent = temp;
                            String result = String.valueOf(percent);
                            LogUtils.e(TAG, "result:" + result);
                            showProgressPercent(percent + "%");
                        }
                    }

                    @Override
                    public void onFailure(boolean isCancel, PutObjectRequest PutObjectRequest,
                                          ClientException clientException,
                                          ServiceException serviceException) {
                        dismissProgress();
                        // The retry receives the cover URL, so a retry can skip the cover upload
                        // when that URL passes isFingerUrl.
                        showSendVideoError(videoPath, imageUrl, duration);
                    }
                });
    }
    /**
     * Compresses all images first and then uploads them one at a time, starting at index 0 with an
     * empty result list.
     */
    private void uploadImage(final String[] imagePaths) {
        LogUtils.e(TAG,"uploadImage");
        showProgress();
        BitmapCompressUtils.compressImage(imagePaths, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] compressImagePaths, String[] originalImagePaths) {
                LogUtils.e(TAG,"compress image success");
                _uploadImage(originalImagePaths, compressImagePaths, 0, new ArrayList<String>());
            }
        });
    }

    /**
     * Uploads the image at upLoadImageIndex and, on success, recurses for the next one, so uploads
     * run strictly in order. Each success removes the compressed copy, maps the URL to the
     * original file and keeps the URL. After the last one, each URL is posted as its own type 3
     * item; three images give three uploads and then three posts.
     */
    private void _uploadImage(final String[] originalImagePaths, final String[] compressImagePaths,
                              final int upLoadImageIndex, final List<String> uploadedImages) {
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2,
                compressImagePaths[upLoadImageIndex], com.zenvolio.core.util.BaseUtils
                        .generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest PutObjectRequest,
                                          PutObjectResult PutObjectResult,
                                          String localPath, String url) {
                        BaseUtils.deleteFileIfIsCompressedImageFile(localPath);
                        setupServerUrlLocalPathRelationshipAsync(url, originalImagePaths[upLoadImageIndex]);
                        uploadedImages.add(url);
                        if (upLoadImageIndex + 1 < compressImagePaths.length) {
                            _uploadImage(originalImagePaths, compressImagePaths, upLoadImageIndex + 1,
                                    uploadedImages);
                        } else {
                            for (String str : uploadedImages) {
                                // Each post carries a one-element "images" array.
                                String[] temp = new String[1];
                                temp[0] = str;
                                Map<String, Object> map = new HashMap<>();

                                map.put("images",temp);
                                publishLiveItem(3, MyGsonUtils.toJson(map));
                            }

                        }
                    }

                    @Override
                    public void onFailure(boolean isCancel, PutObjectRequest PutObjectRequest,
                                          ClientException cexc,
                                          ServiceException sexc) {
                        // The failure dialog receives both path arrays so a retry can run the
                        // batch again.
                        showSendImageError(originalImagePaths, compressImagePaths);

                        dismissProgress();
                    }
                });
    }

    /**
     * Retry restarts at the first image with an empty list, so images that were already uploaded
     * are uploaded again before the batch is posted.
     */
    private void showSendImageError(final String[] originalImagePaths, final String[] compressImagePaths) {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("上传图片失败,是否重试？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                _uploadImage(originalImagePaths, compressImagePaths,
                        0, new ArrayList<String>());
            }
        });
    }
    /**
     * Retry goes back through uploadVideo with the current role. Because imageUrl may already be
     * the uploaded cover URL, a retry can go straight to the video.
     */
    private void showSendVideoError(final String videoPath, final String imageUrl, final int duration) {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("上传视频失败,是否重试？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                uploadVideo(AppApplication.getRoleIdByInterestId(bindIid),videoPath,imageUrl, duration);
            }
        });
    }

    /**
     * Asks for the three newest comments stored under the key "live_" plus the id, for example
     * "live_42" for id 42. The result fills the overlay through initBulletContent; the timer calls
     * this every tick.
     */
    public void getComments(){
        ComponentCommentGetParam param = new ComponentCommentGetParam(BaseApplication.getAccessToken());
        param.setApiIid(BaseApplication.getCurrentUserRole(getBindIid()).getInterestId());
        param.setApiCtime(0L);
        param.setApiKeyPoint("live_" + id);
        param.setLt(true);
        param.setPageSize(3);

        ApiRequest request = new ApiRequest<>(param,
                new MyResponseListener<ComponentCommentGetResponse>(this, false) {
                    @Override
                    public void onResponse(ComponentCommentGetResponse componentCommentGetResponse) {
                        super.onResponse(componentCommentGetResponse);
                        if (componentCommentGetResponse.isSuccess()) {
                            List<Comment> list =  componentCommentGetResponse.getComments();
                            initBulletContent(list);
                        }
                    }
                }, new MyResponseErrorListener(this, false) {
            @Override
            public void onErrorResponse(final VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request,false);
    }

    /**
     * Preset amounts from the popup go straight to createOrder for the item's sender. The custom
     * amount allows only digits and dots, up to 10 characters. For example, "12.5" gives 12.5,
     * while "1.2.3" or an empty field fails to parse, stays 0 and shows a toast.
     */
    public void rewardDialog(final LiveItem item){
        LiveContentRewardPop.initPopupWindow(item,layoutInflater,rootView, new LiveContentRewardPop.SelectListener() {
            @Override
            public void rewardNum(double num) {
                createOrder(item.getSenderId(),num);
            }

            @Override
            public void rewardOtherNum() {
                final EditTextDialog dialog = new EditTextDialog(LiveContentListActivity.this);
                dialog.setTitle("打赏");
                dialog.setMaxLength(10);
                dialog.setHint("输入打赏金额");
                String digists = "0123456789.";
                dialog.getInputEditText().setKeyListener(DigitsKeyListener.getInstance(digists));
                dialog.setLeftBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseUtils.hideKeyBoard(LiveContentListActivity.this);
                        dialog.dismiss();
                    }
                });
                dialog.setRightBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String jfStr = dialog.getInputText();
                        double fee = 0;
                        try {
                            fee = Double.valueOf(jfStr);
                        } catch (Exception e) {
                            // empty or malformed input counts as no amount
                        }

                        // Zero, negative or unparsable amounts keep the dialog open with a toast.
                        if (fee <= 0) {
                            BaseUtils.showToastTop(LiveContentListActivity.this,"请输入金额");
                        }else {
                            BaseUtils.hideKeyBoard(LiveContentListActivity.this);

                            dialog.dismiss();
                            createOrder(item.getSenderId(),fee);
                        }

                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Creates a paid order whose "keys" is the recipient's role id. It sends the time zone's raw
     * UTC offset in milliseconds, for example 28,800,000 for UTC+8, and a property JSON with the
     * fee, title and live id. On success the order id is kept and the returned values are passed
     * to weixinPay.
     */
    private void createOrder(long rid, final double fee) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        param.setResponseClazz(PayOrderCreateResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType", 13);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        //business key
        param.putParam("keys", String.valueOf(rid));
        //remark
        param.putParam("remark", "");
        param.putParam("payType", 2);
        param.putParam("name", liveInfo.getTitle());
        param.putParam("ridSecret", BaseShareDialog.createRidSecret());

        Map<String, Object> map = new HashMap<>();
        map.put("fee", fee);
        map.put("title", liveInfo.getTitle());
        map.put("liveId", liveInfo.getId());
        param.putParam("property", MyGsonUtils.toJson(map));


        ApiRequest request = new ApiRequest<>(param,
                new MyResponseListener<PayOrderCreateResponse>(this) {
                    @Override
                    public void onResponse(PayOrderCreateResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            orderId = response.getOrderId();
                            // ret1 is passed as the prepay id and ret as the nonce string.
                            weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign());
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(final VolleyError error) {
                super.onErrorResponse(error);

            }
        });
        executeRequest(request);
    }
    /**
     * Registers this activity as the pay callback before sending the request. It then sets
     * alreadyGoToWeixinPay so that onResume will check the outcome.
     */
    private void weixinPay(String prepayId, String nonceStr, String timestamp, String sign) {
        final WeixinPayUtils payUtil = new WeixinPayUtils();
        WeixinShareUtils.getInstance().setPayCallBack(this);
        String appId = null;
        String partnerId = null;

        payUtil.payReq(appId, partnerId, prepayId, nonceStr, timestamp,
                sign);
        alreadyGoToWeixinPay = true;
    }
    /**
     * Both outcomes are shown only when an order was created, that is while orderId is non-zero.
     */
    private void payResultAction(final boolean isSuccess) {
        if (orderId != 0) {
            if (isSuccess) {
                BaseUtils.showToast(LiveContentListActivity.this,"支付成功");
            }else{
                BaseUtils.showToast(LiveContentListActivity.this,"支付失败");
            }
        }
    }
}
