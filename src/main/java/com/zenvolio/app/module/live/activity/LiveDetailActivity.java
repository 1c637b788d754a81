/*
 * Shows one live event fetched by the id in the launching intent, and lets the user enter it, buy
 * a ticket through Weixin pay, share it, follow its anchors and open its location on a map.
 * onCreate binds views and calls loadData. A successful response stores liveInfo and calls show,
 * which fills the title, subject blocks, fee, tags, a display-only Baidu map marker and the anchor
 * rows. A future start time starts a one-second countdown on a single-thread scheduler; onPause
 * shuts it down and onResume starts it again from the clock. Payment goes createOrder, then
 * weixinPay, and the outcome arrives through call or, failing that, through a delayed check in
 * onResume; several handlers read the shared liveInfo field and return early while it is null.
 */
package com.zenvolio.app.module.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.response.LiveGetResponse;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.CommonContent;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.ObserveScrollView;
import com.zenvolio.core.view.tag.TagListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayCallback so that weixinPay can register this activity with WeixinShareUtils and
 * receive the payment result in call.
 */
public class LiveDetailActivity extends AppBarActivity implements PayCallback {

    private TextView tvTitle;
    private TextView tvSubject;
    private TextView tvFee;
    private TextView tvTime;
    private TextView addressTv;
    private ImageView ivCover;
    private Button btnEnter;
    private LinearLayout llAnchors;
    private TagListView tagView;
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    /**
     * Loaded once when the activity is constructed and reused for the single location marker that
     * show places on the map.
     */
    private BitmapDescriptor makerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_location);
    /**
     * Null until loadData succeeds. The sign of its fee encodes the ticket state that show and
     * onClick read: positive is an unpaid price, zero is free, negative is already paid.
     * payResultAction sets it to -1 after a successful payment, so later taps on the enter button
     * go straight in.
     */
    private LiveInfo liveInfo;

    /**
     * Read from the intent extra "id" and defaulting to 0. orderId stays 0 until an order is
     * created, and payResultAction ignores results while it is 0.
     */
    private long liveId;
    private long orderId;

    private LinearLayout subjectLL;
    /**
     * alreadyGoToWeixinPay is set once a pay request is sent and cleared by call.
     * isWeixinPaySuccess is set when call reports result 0, and it suppresses the delayed failure
     * check in onResume.
     */
    private boolean alreadyGoToWeixinPay;
    private boolean isWeixinPaySuccess;
    private Handler handler;

    private TextView startLiveTimeTv;
    private TextView countDownTimerTv;
    private ScheduledExecutorService countExecutor;
    /**
     * Remaining countdown in whole seconds. The scheduler thread reads it, but it is decremented
     * only inside runnables posted to the UI thread.
     */
    private long intervalTime;
    /**
     * Shared by createCountDownStr, which clears it on every call rather than allocating a new
     * builder each second.
     */
    private StringBuilder builder=new StringBuilder();
    /**
     * Seconds in one day, 86,400, so countdown values here are in seconds, not milliseconds.
     */
    private long dayTime=24*60*60;
    private View countDownTimerLl;
    private TextView titleTv;
    /**
     * urls collects the poster and inline subject images for the share card. imgs holds only the
     * inline images, in display order, for the full-screen viewer.
     */
    private List<String> urls=new ArrayList<>();
    private List<String> imgs=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the setting is in place before the base activity runs
        // its own setup.
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_live_detail);

        setAppBarRightIcon(R.drawable.appbar_feed_icon_share_white);
        setAppBarLeftIcon(R.drawable.appbar_feed_back);

        // Falls back to 0 when the extra is missing; loadData still sends that value.
        liveId = getIntent().getLongExtra("id",0);
        subjectLL = (LinearLayout) findViewById(R.id.subjectLL);
        btnEnter = (Button)findViewById(R.id.btnEnter);
        btnEnter.setOnClickListener(this);
        ivCover = (ImageView)findViewById(R.id.ivCover);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvSubject = (TextView) findViewById(R.id.tvSubject);
        tvFee = (TextView) findViewById(R.id.tvFee);
        tvTime = (TextView)findViewById(R.id.tvTime);
        llAnchors = (LinearLayout)findViewById(R.id.llAnchors);
        tagView = (TagListView) findViewById(R.id.tagView);
        addressTv = (TextView) findViewById(R.id.addressTv);
        initBaiduMap();

        startLiveTimeTv = (TextView) findViewById(R.id.startLiveTimeTv);
        countDownTimerTv = (TextView) findViewById(R.id.countDownTimerTv);
        countDownTimerLl = findViewById(R.id.countDownTimerLl);

        final LinearLayout suspendTitle = (LinearLayout) findViewById(R.id.suspendTitle);
        findViewById(R.id.backIcon).setOnClickListener(this);
        findViewById(R.id.shareIcon).setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.titleTv);

        // Scroll offset at which the floating title replaces the app bar: 198dp, plus the status
        // bar height on API 19 and above. For example, at density 3 with a 72px status bar the
        // threshold is 594 + 72 = 666px.
        int paddingTop= DeviceUtils.dip2px(198);
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(this);
            paddingTop+=statusBarHeight;

            // The floating title grows by the status bar height and is padded down by the same
            // amount, so its content starts below the status bar.
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) suspendTitle.getLayoutParams();
            params.height+=statusBarHeight;
            suspendTitle.setPadding(suspendTitle.getPaddingLeft(), suspendTitle.getPaddingTop()+statusBarHeight, suspendTitle.getPaddingRight(), suspendTitle.getPaddingBottom());
        }

        // Copied into a final local so the anonymous scroll listener can read it.
        final int statusHeight=paddingTop;
        ObserveScrollView scrollView= (ObserveScrollView) findViewById(R.id.scrollView);
        scrollView.setScrollListener(new ObserveScrollView.ScrollListener() {

            @Override
            public void scrollOritention(int l, int t, int oldl, int oldt) {
                // t is the current vertical scroll offset. Only one of the two bars is visible at
                // a time, and the swap happens at or past the threshold.
                if(t>=statusHeight){
                    getAppBar().setVisibility(View.GONE);
                    suspendTitle.setVisibility(View.VISIBLE);
                }else{
                    getAppBar().setVisibility(View.VISIBLE);
                    suspendTitle.setVisibility(View.GONE);
                }
            }
        });

        // Runs last so every view field is bound before the response handler calls show.
        loadData();
    }

    /**
     * 初始化百度地图
     */
    private void initBaiduMap() {
        // The map is display-only: gestures, zoom controls, compass and scale bar are all turned
        // off. Taps go to the overlay view that show wires to MapShowActivity.
        mapView = (MapView) findViewById(R.id.locationMp);
        mapView.setEnabled(false);
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mBaiduMap.setMyLocationEnabled(false);
        //俯视手势
        mUiSettings.setOverlookingGesturesEnabled(false);
        //全部手势
        mUiSettings.setAllGesturesEnabled(false);
        //旋转手势
        mUiSettings.setRotateGesturesEnabled(false);
        //指南针
        mUiSettings.setCompassEnabled(false);
        //缩放手势
        mUiSettings.setZoomGesturesEnabled(false);
        mapView.showScaleControl(false);
        mapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
        // Only sets the zoom level. The centre is moved later in show, once the location is known.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(13.0f);
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        if(liveInfo==null) return;
        ShareDialog shareDialog = new ShareDialog();
        // The owner of the live gets the default share dialog, and everyone else gets the variant
        // with the extra flag. liveInfo is null until loadData succeeds, so tapping share before
        // then does nothing.
        if(AppApplication.getRoleIdByInterestId(bindIid)==liveInfo.getRid()) {
            shareDialog.show(this,createCard());
        }else {
            shareDialog.show(this,createCard(),true);
        }
    }

    /**
     * Returns null when liveInfo is null. Otherwise it builds a type-0 card with the prefixed
     * title, the poster as image and the collected urls. The click payload is JSON with aid 68,
     * the title as con, and p, a nested JSON string holding the live id and bindIid.
     */
    private CommonCard createCard() {
        CommonCard card = null;
        if(liveInfo!=null){
            card = new CommonCard();
            card.setCardType(0);
            card.setCardTitle("[我推荐]"+liveInfo.getTitle());
            card.setCardDescr("点击即可参与");
            card.setCardImage(liveInfo.getPoster());
            card.setUrls(urls.toArray(new String[urls.size()]));
            JSONObject clickJson = new JSONObject();
            JSONObject p = new JSONObject();
            // A JSONException is swallowed, so the card then carries only the keys put before the
            // failure.
            try {
                p.put("id", liveInfo.getId());
                p.put("iid",bindIid);
                clickJson.put("aid", 68);
                clickJson.put("con",liveInfo.getTitle());
                clickJson.put("p", p.toString());
            } catch (Exception e) {
            }
            card.setCardClick(clickJson.toString());
        }
        return card;
    }

    /**
     * rid is the paying user's role id and fee is the current ticket price. The property field
     * repeats fee, title and live id as a Gson-serialized map. On success the returned pay
     * parameters go to weixinPay; failures are left to the base error listener.
     */
    private void createOrder(long rid, double fee) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        param.setResponseClazz(PayOrderCreateResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType", 17);
        param.putParam("rid", rid);
        // getRawOffset is in milliseconds and ignores daylight saving, so a UTC+8 device sends
        // 28,800,000.
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        param.putParam("keys", String.valueOf(liveInfo.getId()));
        param.putParam("remark", "");
        param.putParam("payType", 2);
        param.putParam("name", liveInfo.getTitle());
        param.putParam("ridSecret", BaseShareDialog.createRidSecret());
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("fee", fee);
        map.put("title",liveInfo.getTitle());
        map.put("liveId",liveInfo.getId());
        String extraMessage = MyGsonUtils.toJson(map);
        param.putParam("property", extraMessage);

        ApiRequest request = new ApiRequest<PayOrderCreateResponse>(param,new MyResponseListener<PayOrderCreateResponse>(this){
            @Override
            public void onResponse(PayOrderCreateResponse response) {
                super.onResponse(response);
                // orderId is stored before the pay app is launched because payResultAction does
                // nothing while it is 0.
                if(response.isSuccess()){
                    orderId = response.getOrderId();
                    // ret1 is passed as the prepay id, ret as the nonce, then the timestamp and
                    // sign, in the order weixinPay declares them.
                    weixinPay(response.getRet1(),response.getRet(),response.getTimestamp(),response.getSign());
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /**
     * Registers this activity as the pay callback before sending the request, so call receives the
     * result. The flag set afterwards tells onResume that the user left for the pay app.
     */
    private void weixinPay(String prepayId,String nonceStr, String timeStamp,String sign){
        WeixinPayUtils payUtil = new WeixinPayUtils();
        WeixinShareUtils.getInstance().setPayCallBack(this);
        payUtil.payReq(null,null,prepayId,nonceStr,timeStamp,sign);
        alreadyGoToWeixinPay=true;
    }

    /**
     * Acts only when an order was created. On success it marks the ticket paid, sets fee to -1 so
     * onClick skips payment from now on, and opens the content list. On failure it shows the
     * failure toast.
     */
    private void payResultAction(boolean isSuccess){
        if(orderId!=0){
            if(isSuccess){
                BaseUtils.showToast(this,"支付成功");
                btnEnter.setText("立即进入");
                // Builds the paid text from the real fee before the next line overwrites it with
                // -1. Swapping the two lines would show -1 as the price.
                tvFee.setText("¥" + liveInfo.getFee() +" 门票(已付费)");
                liveInfo.setFee(-1);
                Intent it = LiveContentListActivity.newIntent(this, liveId);
                startActivity(it);
            }else {
                BaseUtils.showToast(this,"支付失败");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEnter:
                if(liveInfo==null) break;
                // Free (0) or already-paid (-1) tickets and the live's owner enter directly.
                // Anyone else with a positive fee starts an order; for example, a fee of 9.9 for
                // another user calls createOrder(currentRoleId, 9.9).
                if(liveInfo.getFee() <= 0 || liveInfo.getRid() == AppApplication.getCurrentUserRole(bindIid).getId()){
                    Intent it = LiveContentListActivity.newIntent(this, liveId);
                    startActivity(it);
                }else{
                    createOrder(BaseApplication.getCurrentUserRole(bindIid).getId(),liveInfo.getFee());
                }
                break;
            case R.id.backIcon:
                finish();
                break;
            case R.id.shareIcon:
                // The share icon on the floating title reuses the app bar share logic, including
                // its null check on liveInfo.
                onAppBarRightClick();
                break;
            default:
                // Ids not handled here, such as the app bar buttons, fall through to the base
                // activity.
                super.onClick(v);
                break;
        }

    }

    /**
     * Fetches the live once per onCreate. A failed response leaves every view at its layout
     * default.
     */
    private void loadData() {

        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_GET);
        param.setResponseClazz(LiveGetResponse.class);
        param.putParam("liveId", liveId);

        ApiRequest request = new ApiRequest<LiveGetResponse>(param, new MyResponseListener<LiveGetResponse>(this) {

            @Override
            public void onResponse(LiveGetResponse liveGetResponse) {
                super.onResponse(liveGetResponse);
                if (liveGetResponse.isSuccess()) {
                    // liveInfo stays null if the response fails. Click handlers that read it then
                    // do nothing.
                    liveInfo = liveGetResponse.getT();
                    show();
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /**
     * Sends a delete for liveId. On success it shows a toast, returns RESULT_OK to the caller and
     * finishes this screen.
     */
    public void del() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_DEL);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("id", liveId);
        ApiRequest request = new ApiRequest<AbstractResponse>(param, new MyResponseListener<AbstractResponse>(this) {

            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(LiveDetailActivity.this, "LIVE删除成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, false);
    }

    /**
     * Puts the id under the same "id" key that onCreate reads back.
     */
    public static Intent newIntent(Context context, long liveId) {
        Intent it = new Intent(context, LiveDetailActivity.class);
        it.putExtra("id", liveId);
        return it;
    }

    /**
     * Fills every section from liveInfo in order: titles, subject, start time and countdown, fee,
     * cover, tags, location and anchors. A JSON parse failure in one section is logged and leaves
     * that section's visibility unchanged, and the later sections still run.
     */
    private void show() {
        if (liveInfo != null) {
            tvTitle.setText(liveInfo.getTitle());
            titleTv.setText(liveInfo.getTitle());
            // subjects is a JSON object. A non-empty "text" fills tvSubject. Otherwise
            // "subjectText" holds a JSON array of content blocks that onBindViewHolder turns into
            // views, e.g. {"subjectText":"[{\"type\":2,...}]"} gives one body paragraph.
            if(!TextUtils.isEmpty(liveInfo.getSubjects())){
                try {
                    JSONObject object=new JSONObject(liveInfo.getSubjects());
                    String text=object.optString("text");
                    if(!TextUtils.isEmpty(text)){
                        tvSubject.setText(text);
                        tvSubject.setVisibility(View.VISIBLE);
                    }else {
                        String content=object.optString("subjectText");
                        if(!TextUtils.isEmpty(content)){
                            ArrayList<CommonContent> itemsFromContent = getItemsFromContent(content);
                            onBindViewHolder(itemsFromContent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                tvSubject.setVisibility(View.GONE);
            }


            // A start time of 0 or less means none is set; the creation time is shown instead and
            // the countdown stays hidden.
            if (liveInfo.getStartTime()>0) {
                startLiveTimeTv.setText(CommonTimeUtils.formatTime(liveInfo.getStartTime()));
                showCountDownTimer(liveInfo.getStartTime());
            }else {
                startLiveTimeTv.setText(CommonTimeUtils.formatTime(liveInfo.getCreateTime()));
                countDownTimerLl.setVisibility(View.GONE);
            }

            // Maps the fee sign to labels. A free ticket (0) keeps the button text from the
            // layout.
            if (liveInfo.getFee() > 0) {
                tvFee.setText("¥" + liveInfo.getFee() + " 门票");
                btnEnter.setText("付费进入");
            }else if (liveInfo.getFee() < 0){
                tvFee.setText("门票(已付费)");
                btnEnter.setText("立即进入");
            }else {
                tvFee.setText("无门票");
            }

            tvTime.setText(CommonDateUtils.YMD_FORMAT2.format(liveInfo.getCreateTime()));
            tvTime.setText(liveInfo.getViews()+"人参与");

            // Requests the poster sized to the screen width by 237dp and centre-crops it into the
            // cover.
            Glide.with(this).load(BaseUtils.transformImageUrl(liveInfo.getPoster(), DeviceUtils.getScreenWidth(), DeviceUtils.dip2px(237))).placeholder(R.color.default_img).centerCrop().into(ivCover);
            // Adds the poster to the URLs put on the share card, next to any inline images
            // onBindViewHolder has already added.
            urls.add(liveInfo.getPoster());
            if(!TextUtils.isEmpty(liveInfo.getTags())){
                // Tags are comma-separated, and only the first four entries are considered. Each
                // label is the text before the first '#'. Colors are generated for all tags, so
                // colors[i] is always in range. Blank entries are skipped but still use up a
                // color; "music#1, ,art" shows "music" with colors[0] and "art" with colors[2].
                String[] tags = liveInfo.getTags().split(",");
                if(tags.length > 0){
                    int[] colors = TagsUtils.getRandomColor(tags.length);
                    for(int i=0;i<Math.min(4,tags.length);i++){
                        if(!TextUtils.isEmpty(tags[i]) && !TextUtils.isEmpty(tags[i].trim())){
                            tagView.addTag(TagsUtils.createTag(tags[i].split("#")[0], colors[i], 15, 0, DeviceUtils.dip2px(5.3f), 0, 0, true));
                        }
                    }
                }
                // With tags shown, the tag row provides the spacing under the title. Without them,
                // the title gets 12dp of bottom padding.
                tvTitle.setPadding(0,0,0,0);
            }else {
                tvTitle.setPadding(0,0,0, DeviceUtils.dip2px(12));
            }
            // location is JSON with lat, lng and addr. The point is converted from COMMON
            // coordinates to the map's own coordinate type before centring and marking. The map
            // screen launched on tap receives the unconverted lat and lng.
            if(!TextUtils.isEmpty(liveInfo.getLocation())){
                try {
                    final JSONObject jsonObject = new JSONObject(liveInfo.getLocation());
                    CoordinateConverter converter = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.COMMON);
                    LatLng extraLatLng=converter.coord(new LatLng(jsonObject.optDouble("lat"),jsonObject.optDouble("lng"))).convert();
                    //设置进地图中间
                    MapStatusUpdate mapStatusUpdate=MapStatusUpdateFactory.newLatLng(extraLatLng);
                    mBaiduMap.animateMapStatus(mapStatusUpdate);

                    MarkerOptions oo = new MarkerOptions()
                            .position(extraLatLng).icon(makerIcon).zIndex(5);
                    mBaiduMap.addOverlay(oo);

                    // foregroundIv sits over the gesture-less map and takes the taps. It opens
                    // MapShowActivity with type 1 and the raw coordinates and address.
                    findViewById(R.id.foregroundIv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LiveDetailActivity.this, MapShowActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("lat", jsonObject.optDouble("lat"));
                            intent.putExtra("lng", jsonObject.optDouble("lng"));
                            intent.putExtra("address", jsonObject.optString("addr"));
                            startActivity(intent);
                        }
                    });
                    addressTv.setText(jsonObject.optString("addr"));
                    // Shown only after the location parsed fully. A parse failure skips this line
                    // and leaves the section's visibility as the layout set it.
                    findViewById(R.id.locationRl).setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                findViewById(R.id.locationRl).setVisibility(View.GONE);
            }

            // Type 2 lists anchors from a JSON array, one row each. Every other type shows a
            // single row built from liveInfo's own avatar, name and signature.
            if(liveInfo.getType()==2){
                if(!TextUtils.isEmpty(liveInfo.getAnchors())) {
                    try {
                        JSONArray jsonArray = new JSONArray(liveInfo.getAnchors());
                        // Each element supplies rid, img, name, signature and follow; a missing
                        // signature is replaced by the placeholder text.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            View view = layoutInflater.inflate(R.layout.layout_anchor_item, null);
                            final long rid = jsonArray.getJSONObject(i).optLong("rid");
                            String img = jsonArray.getJSONObject(i).optString("img");
                            String name = jsonArray.getJSONObject(i).optString("name");
                            String signature = jsonArray.getJSONObject(i).optString("signature");
                            if (TextUtils.isEmpty(signature)) {
                                signature = "暂无签名~";
                            }
                            int isFollow = jsonArray.getJSONObject(i).optInt("follow");
                            final CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.ivAvatar);
                            TextView tvName = (TextView) view.findViewById(R.id.tvName);
                            TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
                            final TextView followTv = (TextView) view.findViewById(R.id.followTv);
                            Glide.with(this).load(BaseUtils.transformImageUrl(img, 37.0f, 37.0f)).placeholder(R.drawable.placeholder_avatar126).transform(new CircleCropTransformation(this)).into(circleImageView);

                            // follow codes: 2 hides the button, as does the current user's own
                            // row. 1 marks it followed and selected. Any other value keeps the
                            // layout's unselected "follow" state.
                            if (rid == AppApplication.getCurrentUserRole(bindIid).getId() || isFollow == 2) {
                                followTv.setVisibility(View.GONE);
                            } else if (isFollow == 1) {
                                followTv.setText("已关注");
                                followTv.setSelected(true);
                            }

                            // The selected state stands for "already following", so a tap
                            // unfollows when selected and follows otherwise. concern and
                            // notConcern flip the text and selection only after the server
                            // succeeds.
                            followTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (followTv.isSelected()) {
                                        notConcern(rid, followTv);
                                    }else {
                                        concern(rid, followTv);
                                    }
                                }
                            });

                            tvName.setText(name);
                            if (!TextUtils.isEmpty(signature)) {
                                tvDesc.setText(signature);
                            }
                            llAnchors.addView(view);
                            // Tapping the avatar opens that anchor's personal page by rid.
                            circleImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent  intent= PersonalPageManager.newIntent(LiveDetailActivity.this,rid);
                                    startActivity(intent);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                // Single-anchor row for non-type-2 lives. It is added to llAnchors first and then
                // filled, which works the same because the views are referenced directly.
                View view = layoutInflater.inflate(R.layout.layout_anchor_item, null);
                llAnchors.addView(view);
                final CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.ivAvatar);
                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
                final TextView followTv = (TextView) view.findViewById(R.id.followTv);
                Glide.with(this).load(BaseUtils.transformImageUrl(liveInfo.getHdImg(), 37.0f, 37.0f)).placeholder(R.drawable.placeholder_avatar126).transform(new CircleCropTransformation(this)).into(circleImageView);
                tvName.setText(liveInfo.getName());
                if(!TextUtils.isEmpty(liveInfo.getSignature())){
                    tvDesc.setText(liveInfo.getSignature());
                }else {
                    tvDesc.setText("暂无签名~");
                }

                // Same follow codes as in the anchor list: 2 hides the button and 1 marks it
                // followed.
                int isFollow=liveInfo.isFollow();
                if (liveInfo.getRid() == AppApplication.getCurrentUserRole(bindIid).getId() || isFollow == 2) {
                    followTv.setVisibility(View.GONE);
                } else if (isFollow == 1) {
                    followTv.setText("已关注");
                    followTv.setSelected(true);
                }

                // Reads liveInfo.getRid() at tap time, so this listener and the avatar listener
                // below both target the live's owner.
                followTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (followTv.isSelected()) {
                            notConcern(liveInfo.getRid(), followTv);
                        }else {
                            concern(liveInfo.getRid(), followTv);
                        }
                    }
                });
                circleImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent  intent= PersonalPageManager.newIntent(LiveDetailActivity.this,liveInfo.getRid());
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * 显示定时器
     * @param startTime
     */
    private void showCountDownTimer(long startTime) {
        // Counts down only for a future start time. The gap is truncated to whole seconds; a start
        // 90,500 ms ahead gives intervalTime 90. A past start hides the countdown row.
        long nowTime=System.currentTimeMillis();
        if(startTime>nowTime){
            countDownTimerLl.setVisibility(View.VISIBLE);
            intervalTime=(startTime-nowTime)/1000;
            startTimer();
        }else {
            countDownTimerLl.setVisibility(View.GONE);
        }
    }

    /**
     * 开始倒计时
     */
    private void startTimer() {
        // Creates a fresh single-thread scheduler on each call and ticks every 1000 ms, starting
        // at once. The check of intervalTime runs on the scheduler thread, while the text update
        // and decrement are posted to the UI thread.
        countExecutor= Executors.newSingleThreadScheduledExecutor();
        countExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if(intervalTime>0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the value before decrementing, so a 90-second countdown
                            // displays 90, then 89, and so on.
                            countDownTimerTv.setText(createCountDownStr(intervalTime));
                            intervalTime--;
                        }
                    });
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Once intervalTime reaches 0, the UI thread stops further ticks and
                            // hides the countdown row.
                            countExecutor.shutdown();
                            countDownTimerLl.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * 创建倒计时文字
     * @return
     */
    private String createCountDownStr(long time){
        // Splits seconds into days, hours, minutes and seconds and leaves out zero parts. 90061
        // gives "1天 1时 1分 1秒", 3600 gives "1时 ", and 0 gives an empty string.
        long day=time/dayTime;
        builder.setLength(0);
        if(day>0){
            builder.append(day+"天 ");
        }

        // time % 3600 gives the minutes correctly because a day is a whole number of hours.
        long hour=(time%dayTime)/3600;
        if(hour>0){
            builder.append(hour+"时 ");
        }

        long min=(time%3600)/60;
        if(min>0){
            builder.append(min+"分 ");
        }

        long s=time%60;
        if(s>0){
            builder.append(s+"秒");
        }
        return builder.toString();
    }

    /**
     * Builds the subject blocks only while subjectLL is empty, so repeated calls add nothing
     * twice. Type 1 is a bold heading between hairlines, type 2 a grey paragraph, type 3 an image
     * and type 4 a video thumbnail; other types add nothing. beans is iterated directly and must
     * be non-null.
     */
    public void onBindViewHolder(ArrayList<CommonContent> beans) {
        if (subjectLL != null && subjectLL.getChildCount() == 0) {
            // imgs is reset so the viewer indices match only the images built in this pass.
            imgs.clear();
            for (int i = 0; i < beans.size(); i++) {
                final CommonContent bean = beans.get(i);
                if (bean.getType() == 1) {
                    ImageView spaceIv = new ImageView(subjectLL.getContext());
                    spaceIv.setBackgroundColor(Color.parseColor("#F0F0F0"));
                    // A 0.33dp hairline above the heading; another with side margins follows below
                    // it.
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(0.33f));
                    subjectLL.addView(spaceIv, layoutParams);

                    TextView textView = new TextView(subjectLL.getContext());
                    textView.setTextColor(subjectLL.getResources().getColor(R.color.new_black));
                    // setTextSize(float) takes scaled pixels, so the pixel dimension is converted
                    // back to a dp number first.
                    textView.setTextSize(DeviceUtils.px2dip(subjectLL.getResources().getDimensionPixelSize(R.dimen.new_text_size_medium)));
                    textView.setLineSpacing(subjectLL.getResources().getDimension(R.dimen.chatting_vertical_padding), 1.0f);
                    textView.getPaint().setFakeBoldText(true);
                    textView.setText(bean.getContent().getCon());
                    final int padding = DeviceUtils.dip2px(13.3f);
                    textView.setPadding(padding, padding, padding, padding);
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    subjectLL.addView(textView, layoutParams1);

                    ImageView lineIv = new ImageView(subjectLL.getContext());
                    lineIv.setBackgroundColor(Color.parseColor("#F0F0F0"));
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(0.33f));
                    layoutParams2.bottomMargin = DeviceUtils.dip2px(10);
                    layoutParams2.leftMargin = DeviceUtils.dip2px(13.3f);
                    layoutParams2.rightMargin = DeviceUtils.dip2px(13.3f);
                    subjectLL.addView(lineIv, layoutParams2);
                } else if (bean.getType() == 2) {
                    TextView textView = new TextView(subjectLL.getContext());
                    textView.setTextColor(Color.parseColor("#666666"));
                    textView.setTextSize(DeviceUtils.px2dip(subjectLL.getResources().getDimensionPixelSize(R.dimen.new_text_size_small)));
                    textView.setLineSpacing(subjectLL.getResources().getDimension(R.dimen.chatting_vertical_padding), 1.0f);
                    textView.setText(bean.getContent().getCon());
                    final int padding = DeviceUtils.dip2px(13.3f);
                    textView.setPadding(padding, DeviceUtils.dip2px(6.3f), padding, DeviceUtils.dip2px(6.3f));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    subjectLL.addView(textView, layoutParams);
                } else if (bean.getType() == 3) {
                    ImageView imageView = new ImageView(subjectLL.getContext());
                    final int width = DeviceUtils.getScreenWidth();
                    // Image height is 60% of the screen width; a 1080px screen gives 648px.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 0.6));
                    layoutParams.bottomMargin = DeviceUtils.dip2px(6.3f);
                    layoutParams.leftMargin = DeviceUtils.dip2px(13.3f);
                    layoutParams.rightMargin = DeviceUtils.dip2px(13.3f);
                    subjectLL.addView(imageView, layoutParams);

                    final String con = bean.getContent().getCon();
                    // The raw URL goes both to urls for the share card and to imgs for the viewer,
                    // while Glide loads a resized version.
                    urls.add(con);
                    String url = BaseUtils.transformImageUrl(con, width, (int) (width * 0.6));
                    imgs.add(con);
                    Glide.with(this).load(url).placeholder(R.color.default_img).centerCrop().into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (imgs.size() > 0) {
                                // indexOf returns the first match, so a duplicate URL opens the
                                // viewer at its first occurrence.
                                final int index = imgs.indexOf(con);
                                BaseUtils.viewMultiImage(LiveDetailActivity.this, imgs, imgs, index, false);
                            }
                        }
                    });
                } else if (bean.getType() == 4) {
                    final int width = DeviceUtils.getScreenWidth();
                    // Stacks the thumbnail, a translucent black overlay and a centred play icon in
                    // a RelativeLayout with the same 60%-of-width height as an image block.
                    final RelativeLayout layout = new RelativeLayout(subjectLL.getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 0.6));
                    layoutParams.bottomMargin = DeviceUtils.dip2px(6.3f);
                    layoutParams.leftMargin = DeviceUtils.dip2px(13.3f);
                    layoutParams.rightMargin = DeviceUtils.dip2px(13.3f);

                    subjectLL.addView(layout, layoutParams);
                    //添加视频图片
                    final ImageView imageView = new ImageView(subjectLL.getContext());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 0.6));
                    layout.addView(imageView, params);

                    //添加一个半透明覆盖层
                    ImageView bgIv = new ImageView(subjectLL.getContext());
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 0.6));
                    bgIv.setBackgroundColor(Color.parseColor("#55000000"));
                    layout.addView(bgIv, params1);

                    ImageView videoIv = new ImageView(subjectLL.getContext());
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                    videoIv.setImageResource(R.drawable.editor_icon_video);
                    layout.addView(videoIv, params2);

                    // The thumbnail comes from ext.img, while con holds the video path passed to
                    // the player.
                    String imgPath = bean.getContent().getExt().getImg();
                    String url = BaseUtils.transformImageUrl(imgPath, width, (int) (width * 0.6));
                    Glide.with(this).load(url).placeholder(R.color.default_img).centerCrop().into(imageView);
                    final String videoPath = bean.getContent().getCon();

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty video path makes the thumbnail tap do nothing.
                            if (!TextUtils.isEmpty(videoPath)) {
                                BaseUtils.toPlayVideo((Activity) subjectLL.getContext(), videoPath, imgPath, 0, false);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Parses a JSON array into a CommonContent list through a Gson TypeToken. It returns null for
     * empty input.
     */
    public static ArrayList<CommonContent> getItemsFromContent(String content) {
        ArrayList<CommonContent> temp = null;
        if (!TextUtils.isEmpty(content)) {
            Type type = new TypeToken<ArrayList<CommonContent>>() {
            }.getType();
            temp = (ArrayList<CommonContent>) com.zenvolio.core.util.MyGsonUtils.fromJson(content, type);
        }
        return temp;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown so no ticks post to the UI while the screen is paused. onResume
        // starts a fresh timer.
        if (countExecutor != null) countExecutor.shutdown();
        if (mapView != null) mapView.onPause();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        // Restarting from the clock counts the time spent paused. On the first resume liveInfo is
        // still null, so the countdown starts from show instead.
        if(liveInfo!=null&&liveInfo.getStartTime()>0){
            showCountDownTimer(liveInfo.getStartTime());
        }

        if (mapView != null) mapView.onResume();
        // After returning from the pay app, waits 500 ms for call. If success has not been
        // reported by then, the payment is treated as failed; for example, call(0) arriving first
        // sets isWeixinPaySuccess and the delayed check does nothing.
        if(alreadyGoToWeixinPay){
            if(handler==null)handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isWeixinPaySuccess)
                        payResultAction(false);
                }
            },500);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the map overlays before destroying the map view.
        if (mapView != null && mBaiduMap != null) {
            mBaiduMap.clear();
            mapView.onDestroy();
        }
    }

    /**
     * Follows rId. On success it marks followTv as followed and notifies the profile page. The
     * error toast shows only when the network is up.
     */
    private void concern(final long rId, final TextView followTv) {
        ApiParam params = new ApiParam();
        params.setUrl(com.zenvolio.core.config.Url.FRIENDSHIPS_CREATE_URL);
        params.setResponseClazz(FriendshipsCreateResponse.class);
        params.putParam("rid", rId);
        executeRequest(new ApiRequest<FriendshipsCreateResponse>(params,
                new MyResponseListener<FriendshipsCreateResponse>(this) {
                    @Override
                    public void onResponse(
                            FriendshipsCreateResponse friendshipsCreateResponse) {
                        super.onResponse(friendshipsCreateResponse);
                        if (friendshipsCreateResponse.isSuccess()) {
                            followTv.setText("已关注");
                            followTv.setSelected(true);
                            LocalBroadcastUtils.notifyMePageDataChanged();
                        }
                    }
                }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (NetworkReceiver.isNetConnected()) {
                    Toast.makeText(LiveDetailActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Mirror of concern. On success it restores the unselected "follow" state and notifies the
     * profile page; the error toast again needs a connection.
     */
    private void notConcern(final long rId, final TextView followTv) {
        ApiParam params = new ApiParam();
        params.setResponseClazz(ApiResponse.class);
        params.setUrl(com.zenvolio.core.config.Url.FRIENDSHIPS_DESTROY_URL);
        params.putParam("rid", rId);
        executeRequest(new ApiRequest<ApiResponse>(params,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(
                            ApiResponse friendshipsDestroyResponse) {
                        super.onResponse(friendshipsDestroyResponse);
                        if (friendshipsDestroyResponse
                                .isSuccess()) {
                            LocalBroadcastUtils
                                    .notifyMePageDataChanged();
                            followTv.setText("关注");
                            followTv.setSelected(false);
                        }
                    }
                }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (NetworkReceiver.isNetConnected()) {
                    Toast.makeText(LiveDetailActivity.this,
                            "取消关注失败",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Weixin pay result callback. It hides the progress indicator and clears the pay-in-progress
     * flag, so a later onResume posts no delayed check. Only result 0 changes the ticket state;
     * any other value stops after these two steps.
     */
    @Override
    public void call(int result) {
        dismissProgress();
        alreadyGoToWeixinPay=false;
        // 0 means the payment succeeded
        if(result==0){
            isWeixinPaySuccess=true;
            payResultAction(true);
        }
    }

}
