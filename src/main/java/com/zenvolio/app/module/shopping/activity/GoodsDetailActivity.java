/*
 * Shows one shop item in a JavaScript-bridged web view and turns the page's bridge calls into
 * native actions: buying, opening the cart, listing likers, starting a private chat, collecting
 * the item, reading and raising the cart count, and building share cards. onCreate first resolves
 * the item id in both plain and encrypted form from the launch Intent. It then builds the page
 * address from the current role, registers the bridge handlers and two local broadcast receivers,
 * and loads the page. Share cards arrive through the shareGoods or getH5Info bridge calls and are
 * kept in shareDateCommonCard, which the app bar icons, the recommendation dialog and reComment
 * later reuse. A simulated progress bar is advanced by MainHandler until the page reports real
 * progress, and finish and onDestroy tear down the web view, pending handler messages and
 * receivers.
 */
package com.zenvolio.app.module.shopping.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.SharedPreferencesIds;
import com.zenvolio.app.database.handler.ShoppingMsgConversationHandler;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.shopping.util.CartUtils;
import com.zenvolio.app.network.restful.api.request.business.RecommendParam;
import com.zenvolio.app.network.restful.api.request.business.RecommendResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.view.dialog.RecommendWordsDialog;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.CollectAddParam;
import com.zenvolio.core.network.restful.api.request.account.CollectAddResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.AesUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.handler.ShoppingSysMsgCallback;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShoppingSysMsgCallback so ChatService can call back into this screen; the listener is
 * set in onCreate and removed in onDestroy.
 */
public class GoodsDetailActivity extends AppBarActivity implements ShoppingSysMsgCallback {

    private MyBridgeWebView webView;
    private ProgressBar pbWebLoad;
    /**
     * Drives the simulated progress bar by posting message 1 every 100 ms; hideProgress,
     * onProgressChanged and onDestroy remove pending message 1.
     */
    private MainHandler handler;

    private LocalBroadcastManager localBroadcastManager;
    private GoodsDetailActivity.BusinessMessageReceiver businessMessageReceiver;
    private View newMessageView;
    /**
     * Card under construction in getShareGoodsCardV2; the asynchronous image callback writes its
     * urls through this field, so if getH5Info fires again before that callback runs, the urls
     * land on the newer card.
     */
    private CommonCard shareCommonCard;
    private PopupWindow popupWindow;
    private View viewRightIcon;
    /**
     * Plain numeric item id; -1 from the Intent means only the encrypted string extra was
     * supplied.
     */
    private long goodId;
    /**
     * Encrypted item id, used in the page address and decrypted again when a recommendation is
     * sent.
     */
    private String goodIdEncode;
    /**
     * Full page address, kept so onActivityResult can reload the same page.
     */
    private String url;
    /**
     * Read from the "type" extra with default 0, and only consulted by the buy flow when the
     * company type is not 15.
     */
    private int type;//type为1时，点击购买直接把数据返回给上一页
    /**
     * Both buttons of this dialog are routed to onClick: the left one sends the recommendation
     * text, the right one shares without it.
     */
    private RecommendWordsDialog recommendWordsDialog;
    /**
     * Refreshes the page's cart badge whenever a cart-number broadcast arrives.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Share card from the latest shareGoods or getH5Info bridge call; it stays null until one
     * arrives, and every share path checks it before use.
     */
    private CommonCard shareDateCommonCard;

    /**
     * For callers that only hold the encrypted id; onCreate then finds good_id at -1 and decrypts
     * this string instead.
     */
    public static Intent newIntent(Context context, String goodId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("de_good_id", goodId);
        intent.putExtra("good_name", "商品详情");
        return intent;
    }

    /**
     * Plain-id variant; onCreate encrypts this id with the current role id to build the page
     * address.
     */
    public static Intent newIntent(Context context, long goodId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("good_id", goodId);
        intent.putExtra("good_name", "商品详情");
        return intent;
    }

    /**
     * did is carried into the page address as the did query parameter; the other variants leave it
     * at 0.
     */
    public static Intent newIntent(Context context, long goodId, long did) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("good_id", goodId);
        intent.putExtra("good_name", "商品详情");
        intent.putExtra("id", did);
        return intent;
    }

    /**
     * Same as the plain-id variant but with a caller-chosen good_name extra instead of the fixed
     * one.
     */
    public static Intent newIntent(Context context, long goodId, String goodName) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("good_id", goodId);
        intent.putExtra("good_name", goodName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_activity_info);
        setAppBarTransparent();
        // Company interest type 15 gets a more-menu icon on the right; other types get a share
        // icon only after a share card arrives.
        if (BaseUtils.getCompanyInterestType(this) == 15) {
            setAppBarRightIcon(R.drawable.ic_h5_more);
        }
        setAppBarLeftIcon(R.drawable.ic_h5_back_big);

        // The activity itself receives both dialog button clicks; see the leftBtn and rightBtn
        // cases in onClick.
        recommendWordsDialog = new RecommendWordsDialog(this);
        recommendWordsDialog.setLeftBtnOnClickListener(this);
        recommendWordsDialog.setRightBtnOnClickListener(this);


        goodId = getIntent().getLongExtra("good_id", -1);
        // Guests have this item page recorded with GuestUtils; goBack clears that guest state when
        // the screen closes.
        if (GuestUtils.isGuest()) {
            GuestUtils.getInstance().addH5Page(4, goodId);
        }
        // Either branch yields both forms of the id: decrypt the string extra when no plain id
        // came, otherwise encrypt the plain id with the current role id.
        try {
            if (goodId == -1) {
                goodIdEncode = getIntent().getStringExtra("de_good_id");
                goodId = AesUtils.deGoodId(goodIdEncode);
            } else {
                goodIdEncode = AesUtils.encryptGoodsId(goodId,
                        AppApplication.getCurrentUserRole(getBindIid()).getId());
            }
        } catch (Exception e) {
            // Any decryption or encryption failure shows a parse-failed toast and closes the
            // screen.
            e.printStackTrace();
            BaseUtils.showToast(this, "数据解析失败");
            finish();
        }
        // With the default 0, the non-15 buy flow opens the order confirm page; only 1 makes it
        // hand the payload back to the caller.
        type = getIntent().getIntExtra("type", 0);
        LogUtils.d("GoodsDetailActivity", String.valueOf(goodId));
        LogUtils.d("GoodsDetailActivity", goodIdEncode);
        // did defaults to 0 and ends up in the did query parameter.
        long did = getIntent().getLongExtra("id", 0);
        // Type 15 uses the goods path and other types the detail path; both carry the URL-encoded
        // encrypted id plus uid, rid (the current role id) and did.
        if (BaseUtils.getCompanyInterestType(this) == 15) {
            url = "https://m.store.example/app/store/" + AppApplication.getCurrentUserRole(bindIid)
                    .getInterestId() + "/goods/" + BaseUtils.urlEncode(goodIdEncode) + "?uid=" + AppApplication.getLoginUserId()
                    + "&rid=" + AppApplication.getCurrentUserRole(bindIid).getId() + "&did=" + did;
        } else {
            url = "https://m.store.example/app/store/" + AppApplication.getCurrentUserRole(bindIid)
                    .getInterestId() + "/detail/" + BaseUtils.urlEncode(goodIdEncode) + "?uid=" + AppApplication.getLoginUserId()
                    + "&rid=" + AppApplication.getCurrentUserRole(bindIid).getId() + "&did=" + did;
        }
        // The ridSecret parameter is appended only when ShareDialog produces a non-empty value,
        // URL-encoded like the id.
        String ridSecret = ShareDialog.createRidSecret();
        if (!TextUtils.isEmpty(ridSecret)) {
            url += "&ridSecret=" + BaseUtils.urlEncode(ridSecret);
        }

        // Popup menu opened from the right icon under type 15, holding the message and download
        // entries.
        View view = layoutInflater.inflate(R.layout.layout_menu_goods_detail, null, false);
        newMessageView = view.findViewById(R.id.new_message);
        // With unread shop messages the popup is 110 dp tall so the new-message row fits;
        // otherwise it is 55 dp with that row hidden. BusinessMessageReceiver later toggles only
        // the row, not this height.
        if (ShoppingMsgConversationHandler.isHasUnReadMessage(AppApplication.getCurrentUserRole(bindIid).getId())) {
            newMessageView.setVisibility(View.VISIBLE);
            popupWindow = new PopupWindow(view, DeviceUtils.dip2px(187), DeviceUtils.dip2px(110),
                    true);
        } else {
            popupWindow = new PopupWindow(view, DeviceUtils.dip2px(187), DeviceUtils.dip2px(55),
                    true);
            newMessageView.setVisibility(View.GONE);
        }
        // A background drawable is set so the focusable popup can be dismissed by touching outside
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        viewRightIcon = findViewById(R.id.rightIcon);

        view.findViewById(R.id.message).setOnClickListener(this);
        view.findViewById(R.id.download).setOnClickListener(this);

        // Any touch on the menu dismisses it; returning false still lets the touched entry receive
        // its click.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        // Starts the simulated progress: message 1 every 100 ms adds 1 until MainHandler stops at
        // 96.
        pbWebLoad = (ProgressBar) findViewById(R.id.progress);
        handler = new MainHandler();
        handler.sendEmptyMessageDelayed(1, 100);
        pbWebLoad.setVisibility(View.VISIBLE);

        webView = (MyBridgeWebView) findViewById(R.id.webView);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // JavaScript must be enabled for the page to reach the registered bridge handlers.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccess(true);
        // The chrome client feeds real load progress, while the listener hides the bar on finish
        // or error and shows or hides the right icons per page.
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setListener(new MyWebViewClient());
        webView.setDefaultHandler(new DefaultHandler());

        // Registered here and removed again in onDestroy.
        ChatService.setBusinessSystemMsgListener(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter businessMessageFilter = new IntentFilter();
        // On this action BusinessMessageReceiver rechecks unread shop messages and shows or hides
        // the new-message row.
        businessMessageFilter.addAction("action_clear_business_conversation_unread_msg");
        businessMessageReceiver = new GoodsDetailActivity.BusinessMessageReceiver();
        localBroadcastManager.registerReceiver(businessMessageReceiver, businessMessageFilter);
        webView.loadUrl(url);
        registerEvents();


        // Cart count changes made elsewhere are pushed into the page through setShopCartNum.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_shopping_cart_number_update");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setShopCartNum();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);
    }

    /**
     * The second right icon is only set under type 15 by shareGoods. Sellers get the
     * recommendation dialog; everyone else shares the card straight away with an empty
     * recommendation.
     */
    @Override
    public void onAppBarRightIcon2Click() {
        super.onAppBarRightIcon2Click();
        if (CartUtils.isSeller(bindIid)) {
            // Prefills the last words saved for this item only when the dialog is empty, so text
            // typed earlier in this session is kept.
            if (TextUtils.isEmpty(recommendWordsDialog.getText())) {
                recommendWordsDialog.fillText(SharedPreferencesUtils.getString(SharedPreferencesIds.getGoodsLastRecommendWordsKey(goodId), ""));
            }
            recommendWordsDialog.show();
        } else if (shareDateCommonCard != null) {
            dealRecommend("");
            ShareDialogManager.getShareDialog().show(this, shareDateCommonCard);
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Under type 15 the right icon opens the more menu; otherwise it shares once a card
        // exists, after clearing any recommendation on the card.
        if (BaseUtils.getCompanyInterestType(this) == 15) {
            showMorePopupWindow();
        } else if (shareDateCommonCard != null) {
            dealRecommend("");
            ShareDialogManager.getShareDialog().show(this, shareDateCommonCard);
        }
    }

    private void showMorePopupWindow() {
        // The popup's left edge sits 138 dp left of the icon's left edge and 1 dp up, so with its
        // 187 dp width it reaches 49 dp past the icon's left edge.
        popupWindow.showAsDropDown(viewRightIcon,
                0 - DeviceUtils.dip2px(138),
                -DeviceUtils.dip2px(1));
    }

    /**
     * 获取分享出去的url
     */
    public static String getShareUrl(String goodsId, UserRole userRole) {
        String shareUrl = "";
        // Company type is read from a string resource and compared as text, not through BaseUtils
        // as onCreate does.
        String companyType = BaseApplication.getContext().getString(R.string.company_type);
        // Type 15 shares the goods path and others the detail path, with the id URL-encoded as
        // given and, unlike onCreate's address, no user query parameters.
        if (TextUtils.equals(companyType, "15")) {
            shareUrl = "https://m.store.example/app/store/" + userRole.getInterestId()
                    + "/goods/" + BaseUtils.urlEncode(goodsId);
        } else {
            shareUrl = "https://m.store.example/app/store/" + userRole.getInterestId()
                    + "/detail/" + BaseUtils.urlEncode(goodsId);
        }
        return shareUrl;
    }

    /**
     * Each call binds one bridge name on the same web view; the page invokes these by name.
     */
    private void registerEvents() {
        webView.registerPreviewImg(this);
        registerBuyEvent();
        registerToCartEvent();
        registerFavoriteListEvent();
        registerGetCreatorUserInfoEvent();
        registerCollectEvent();
        registerGetCartNumEvent();
        registerSetCartNumEvent();
        registerShareEvent();
        registerGetH5Info();
    }

    /**
     * The page sends its item data here; a parseable payload replaces the share card and puts the
     * share image on the first right icon, while the click handler still decides by company type
     * what that icon does.
     */
    public void registerGetH5Info() {
        webView.registerHandler("getH5Info", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                // Empty payloads are ignored, leaving any earlier card in place.
                if (!TextUtils.isEmpty(data)) {
                    LogUtils.e("GoodsDetailActivity", "getH5Info:" + data);
                    shareDateCommonCard = getShareGoodsCardV2(data);
                    if (shareDateCommonCard != null) {
                        setAppBarRightIcon(R.drawable.ic_h5_share);
                    }
                }
            }
        });
    }

    /**
     * Expects {goods:{name,price,realPrice,distribution,id,image}}. Any exception, including a
     * missing goods object, yields null instead of a card.
     */
    private CommonCard getShareGoodsCardV2(String data) {
        CommonCard shareCommonCard;
        try {
            JSONObject jsonObject = new JSONObject(data);
            jsonObject = jsonObject.optJSONObject("goods");
            String goodsName = jsonObject.optString("name");
            // optDouble gives NaN for a missing price, so the description would then read ¥ NaN.
            double goodsPrice = jsonObject.optDouble("price");
            double goodsRealPrice = jsonObject.optDouble("realPrice");
            // distribution defaults to -1; only a positive value marks the card as a distribution
            // card.
            int distribution = jsonObject.optInt("distribution",-1);
            String goodsId = jsonObject.optString("id");
            // For sellers the id is decrypted and encrypted again with their own role id.
            if (CartUtils.isSeller(bindIid)) {
                goodsId = AesUtils.encryptGoodsId(AesUtils.deGoodId(goodsId),
                        AppApplication.getCurrentUserRole(getBindIid()).getId());
            }

            long goodId = 0;
            // isDigitsOnly is true for an empty string, and Long.valueOf then throws, so an empty
            // id makes the whole card null; a digit string too long for a long does the same.
            if (TextUtils.isDigitsOnly(goodsId)) {
                goodId = Long.valueOf(goodsId);
            }

            String goodsImg = jsonObject.optString("image");
            // Built in the field rather than a local because the image callback below fills its
            // urls later.
            this.shareCommonCard = new CommonCard();
            this.shareCommonCard.setCardType(0);
            this.shareCommonCard.setCardTitle(goodsName);
            this.shareCommonCard.setCardImage(goodsImg);
            // Example: realPrice 19.9 gives "¥ 19.9"; a whole price such as 20 prints as "¥ 20.0".
            this.shareCommonCard.setCardDescr("¥ " + goodsRealPrice);
            this.shareCommonCard.setDistribution(distribution>0);
            JSONObject p = new JSONObject();
            // A numeric id goes into p as a number, any other id as the string.
            if (goodId != 0) {
                p.put("goodsId", goodId);
            } else {
                p.put("goodsId", goodsId);
            }
            p.put("goodsPrice", goodsPrice);
            p.put("goodsRealPrice", goodsRealPrice);
            JSONObject click = new JSONObject();
            // aid 26 is the action value collectGoods matches when it builds its unique key.
            click.put("aid", 26);
            // p is stored as a string inside the click object, so readers parse twice, as
            // dealRecommend does.
            click.put("p", p.toString());
            this.shareCommonCard.setCardClick(click.toString());
            // The page's image list arrives later as a comma-separated string, with the card image
            // placed first. Example: "a.jpg,b.jpg" with card image c.jpg gives [c.jpg, a.jpg,
            // b.jpg]. An empty reply leaves urls unset.
            webView.flushH5Imgs(new BridgeWebView.FirstImgListener() {
                @Override
                public void firstImgBack(String imUrl) {
                    LogUtils.e("GoodsDetailActivity", "imUrl:" + imUrl);
                    if (!TextUtils.isEmpty(imUrl)) {
                        String[] imgs = imUrl.split(",");
                        if (imgs != null) {
                            String[] arrNew = new String[imgs.length + 1];
                            for (int i = 0; i < imgs.length; i++) {
                                arrNew[i + 1] = imgs[i];
                            }
                            arrNew[0] = GoodsDetailActivity.this.shareCommonCard.getCardImage();
                            GoodsDetailActivity.this.shareCommonCard.setUrls(arrNew);
                        } else {
                            GoodsDetailActivity.this.shareCommonCard.setUrls(new String[]{GoodsDetailActivity.this.shareCommonCard.getCardImage()});
                        }
                    }
                }
            });
            // The returned card is the same object the field holds.
            shareCommonCard = this.shareCommonCard;
        } catch (Exception e1) {
            e1.printStackTrace();
            shareCommonCard = null;
        }
        return shareCommonCard;
    }

    /**
     * Reads the flat format
     * {goodsName,goodsPrice,goodsRealPrice,goodsId,goodsImg,goodsLikeNumber,goodsLikeUserList}
     * sent by shareGoods and collect. Unlike the V2 parser, the id always goes into p as a string
     * and the liker data is carried, but no image urls are filled. Bad JSON yields null.
     */
    private CommonCard getShareGoodsCard(String data) {
        CommonCard shareCommonCard = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String goodsName = jsonObject.optString("goodsName");
            double goodsPrice = jsonObject.optDouble("goodsPrice");
            double goodsRealPrice = jsonObject.optDouble("goodsRealPrice");
            String goodsId = jsonObject.optString("goodsId");
            // Sellers re-encrypt the id with their own role id, as in the V2 parser.
            if (CartUtils.isSeller(bindIid)) {
                goodsId = AesUtils.encryptGoodsId(AesUtils.deGoodId(goodsId),
                        AppApplication.getCurrentUserRole(getBindIid()).getId());
            }

            String goodsImg = jsonObject.optString("goodsImg");
            int goodsLikeNumber = jsonObject.optInt("goodsLikeNumber");
            JSONArray goodsLikeUserList = jsonObject.optJSONArray("goodsLikeUserList");

            shareCommonCard = new CommonCard();
            shareCommonCard.setCardType(0);
            shareCommonCard.setCardTitle(goodsName);
            shareCommonCard.setCardImage(goodsImg);
            shareCommonCard.setCardDescr("¥ " + goodsRealPrice);
            JSONObject p = new JSONObject();
            p.put("goodsId", goodsId);
            p.put("goodsPrice", goodsPrice);
            p.put("goodsRealPrice", goodsRealPrice);
            p.put("goodsLikeNumber", goodsLikeNumber);
            // The liker list is added only when the payload contains one.
            if (goodsLikeUserList != null) {
                p.put("goodsLikeUserList", goodsLikeUserList);
            }
            JSONObject click = new JSONObject();
            click.put("aid", 26);
            click.put("p", p.toString());
            shareCommonCard.setCardClick(click.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
            shareCommonCard = null;
        }
        return shareCommonCard;
    }

    private void registerShareEvent() {
        // Under type 15 the share icon takes the second right slot, leaving the first for the more
        // menu, and the dialog shows the card image; other types use the first slot.
        webView.registerHandler("shareGoods", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                shareDateCommonCard = getShareGoodsCard(data);
                if (shareDateCommonCard != null) {
                    if (BaseUtils.getCompanyInterestType(GoodsDetailActivity.this) == 15) {
                        setAppBarRightIcon2(R.drawable.ic_h5_share);
                        recommendWordsDialog.setImage(shareDateCommonCard.getCardImage());
                    } else {
                        setAppBarRightIcon(R.drawable.ic_h5_share);
                    }
                }
            }
        });
    }

    private void registerBuyEvent() {
        // The company type is read from resources here. The type read from the payload is local to
        // the type-15 branch; the else-if below tests the field taken from the Intent.
        webView.registerHandler("buyItNow", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {
                LogUtils.d("buyItNow", data);
                try {
                    if (TextUtils.equals(getString(R.string.company_type), "15")) {
                        JSONObject jsonObject = new JSONObject(data);
                        int type = jsonObject.getInt("type");
                        // Payload type 1 orders a quantity with chosen properties under request
                        // code 100, which onActivityResult uses to reload the page; payload type 3
                        // orders by an id with code 0.
                        if (type == 1) {
                            int num = jsonObject.getInt("num");
                            JSONObject propertyObj = jsonObject.getJSONObject("property");
                            Iterator<String> iterator = propertyObj.keys();
                            // Only a non-empty property object is passed on; {} yields null.
                            String property = null;
                            if (iterator.hasNext()) {
                                property = propertyObj.toString();
                            }
                            String goodsId = jsonObject.getString("goodsId");
                            CreateOrderActivity.newInstance(GoodsDetailActivity.this, 100, goodsId, property, num);
                        } else if (type == 3) {
                            String goodsId = jsonObject.getString("goodsId");
                            long id = jsonObject.getLong("id");
                            CreateOrderActivity.newInstance(GoodsDetailActivity.this, 0, goodsId, id);
                        }
                    } else if (type == 1) {
                        // Hands the raw payload back to the caller under obj and closes the
                        // screen.
                        Intent intent = new Intent();
                        intent.putExtra("obj", data);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Builds a one-entry list of {num,id,title,property} and serializes it
                        // with Gson. Example: {num:2,id:5,title:"T",property:{color:"red"}} gives
                        // [{"num":2,"id":5,"title":"T","property":{"color":"red"}}], though
                        // HashMap key order may differ. A missing property object throws and ends
                        // in the catch.
                        JSONObject jsonObject = new JSONObject(data);
                        List<Map<String, Object>> list = new ArrayList<>();
                        Map<String, Object> map = new HashMap<>();
                        map.put("num", jsonObject.optInt("num"));
                        map.put("id", jsonObject.optInt("id"));
                        map.put("title", jsonObject.optString("title"));
                        Map<String, Object> propertyMap = MyGsonUtils.fromJson(jsonObject.optJSONObject("property")
                                .toString(), new TypeToken<Map<String, Object>>() {
                        }.getType());
                        map.put("property", propertyMap);
                        list.add(map);
                        String property = MyGsonUtils.toJson(list);
                        LogUtils.e("GoodsDetailActivity", "property:" + property);
                        // Uses the plain goodId resolved in onCreate rather than an id from the
                        // payload.
                        OutdoorsOrderConfirmActivity.startActivityForResultForActivity(GoodsDetailActivity.this, 14,
                                String.valueOf(goodId), "", property, "", 0);
                    }
                } catch (Exception e1) {
                    // Any parse or order-launch error is only printed; the page gets no reply.
                    e1.printStackTrace();
                }
            }
        });
    }

    private void registerCollectEvent() {
        // The payload must use the flat shareGoods format; when it cannot be parsed no request is
        // sent and the page callback never fires.
        webView.registerHandler("collect", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {
                LogUtils.d("collect", data);
                CommonCard commonCard = getShareGoodsCard(data);
                if (commonCard != null) {
                    collectGoods(commonCard, function);
                }
            }

        });
    }

    private void registerToCartEvent() {
        // The payload is only logged; the cart screen opens regardless.
        webView.registerHandler("toCart", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {
                LogUtils.d("toCart", data);
                Intent intent = new Intent(GoodsDetailActivity.this, ShoppingCartActivity.class);
                startActivity(intent);
            }

        });
    }

    private void registerFavoriteListEvent() {
        // The payload's goodsId is encrypted; the liker screen receives the decrypted number as a
        // string, and decryption failures are only printed.
        webView.registerHandler("favoriteList", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {
                LogUtils.d("favoriteList", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String goodId = String.valueOf(AesUtils.deGoodId(jsonObject.getString("goodsId")));
                    GoodsLikerActivity.newInstance(GoodsDetailActivity.this, goodId);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        });
    }

    private void registerSetCartNumEvent() {
        // Increments the stored cart count for the current role; the payload is used only for
        // logging.
        webView.registerHandler("addCartNum", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {
                LogUtils.d("setCartNum", data);
                CartUtils.addShoppingCartNumber(AppApplication.getCurrentUserRole(bindIid).getId());
            }

        });
    }

    private void registerGetCartNumEvent() {
        // Answers through the page's callback with JSON such as {"num":"3"}, with the count sent
        // as a string.
        webView.registerHandler("getCartNum", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("num", String.valueOf(CartUtils.getShoppingCartNumber(
                            AppApplication.getCurrentUserRole(bindIid).getId())));
                    function.onCallBack(jsonObject.toString());
                    LogUtils.d("getCartNum", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    public void registerGetCreatorUserInfoEvent() {
        // Opens a private chat with the user in the payload's user object; a tap on the viewer's
        // own account shows a toast instead.
        webView.registerHandler("createP2PTalk", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface function) {
                LogUtils.e("GoodsDetailActivity", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject userObj = jsonObject.optJSONObject("user");
                    String nickName = userObj.optString("nick_name");
                    String headImg = userObj.optString("headImg");
                    String label = userObj.optString("label");
                    long uid = userObj.optLong("uid");
                    long rid = userObj.optLong("rid");
                    if (uid == AppApplication.getLoginUserId()) {
                        BaseUtils.showToast(GoodsDetailActivity.this, getString(R.string.unable_slef_talk));
                    } else {
                        // Channel id comes from the other side's uid and rid together with this
                        // side's login id and current role id.
                        String channelId = ChatActivity.getChannelId(uid, rid, AppApplication.getLoginUserId(),
                                AppApplication.getCurrentUserRole(bindIid).getId());
                        MessageConversation messageConversation = ConversationHandler.getConversationByChannelId(
                                AppApplication.getCurrentUserRole(bindIid).getId(), channelId);
                        // An existing conversation for the channel is reused; otherwise one is
                        // created from the payload's name, avatar and label with type 1 and saved
                        // before the chat opens.
                        if (messageConversation == null) {
                            messageConversation = new MessageConversation();
                            messageConversation.setChannelId(channelId);
                            messageConversation.setRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                            // Both role fields take the current role id.
                            messageConversation.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                            messageConversation.setAvatar(headImg);
                            messageConversation.setName(nickName);
                            messageConversation.setType(1);
                            messageConversation.setLatestMsgTime(System.currentTimeMillis());
                            messageConversation.setLabel(label);
                            ConversationHandler.saveConversation(messageConversation);
                        }
                        // ChatActivity receives the conversation as Gson JSON under obj.
                        Intent it = new Intent(GoodsDetailActivity.this, ChatActivity.class);
                        it.putExtra("from", 2);
                        it.putExtra("type", messageConversation.getType());
                        it.putExtra("obj", MyGsonUtils.toJson(messageConversation));
                        startActivity(it);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        });
    }

    /**
     * Pushes the stored count into the page's setCartNum handler in the same {"num":"n"} shape
     * that getCartNum uses; the page's reply is ignored.
     */
    private void setShopCartNum() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("num", String.valueOf(CartUtils.getShoppingCartNumber(
                    AppApplication.getCurrentUserRole(bindIid).getId())));
            LogUtils.d("getCartNum", jsonObject.toString());
            webView.callHandler("setCartNum", jsonObject.toString(), new CallBackInterface() {
                @Override
                public void onCallBack(String data) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the dialog buttons and the two menu entries
        // are matched by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.leftBtn:
                final String content = recommendWordsDialog.getText();
                // Blank or whitespace-only text shows a toast and sends nothing.
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                    BaseUtils.showToastCenter(this, getString(R.string.input_none_empty));
                } else {
                    recommendWordsDialog.showProgress();
                    try {
                        // The words are saved per item before the request, so the dialog can be
                        // prefilled next time even if sending fails; the id sent is decrypted from
                        // the encrypted form.
                        SharedPreferencesUtils.put(SharedPreferencesIds.getGoodsLastRecommendWordsKey(goodId), content);
                        reComment(content, AesUtils.deGoodId(goodIdEncode));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.rightBtn:
                // Skips the recommendation and shares the card with an empty goodsRecommend.
                if (shareDateCommonCard != null) {
                    recommendWordsDialog.dismiss();
                    dealRecommend("");
                    ShareDialogManager.getShareDialog().show(this, shareDateCommonCard);
                }
                break;
            case R.id.message:
                popupWindow.dismiss();
                // The shop session list opens only when checkLogin returns false.
                if (!GuestUtils.checkLogin(this)) {
                    Intent intent = new Intent(this, ShoppingSessionActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.download:
                // The download screen gets the role id, interest id and plain item id; the popup
                // closes after launch.
                Intent intent = DownLoadGoodsImageActivity.newIntent(this, AppApplication.getCurrentUserRole(bindIid).getId(),
                        AppApplication.getCurrentUserRole(bindIid).getInterestId(), goodId);
                startActivity(intent);
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 处理推荐
     */
    private void dealRecommend(String recommendContent) {
        try {
            // This needs a share card already built by a bridge event; every caller checks that
            // one exists.
            String cardClickStr = shareDateCommonCard.getCardClick();
            // Unwraps the double-encoded click, sets goodsRecommend inside p and writes both back.
            // Example: click {aid:26,p:"{goodsId:7}"} with "nice" becomes p
            // "{goodsId:7,goodsRecommend:nice}". An empty string is still written, replacing
            // earlier words.
            JSONObject cardClickObj = new JSONObject(cardClickStr);
            String pStr = cardClickObj.optString("p");
            JSONObject pObj = new JSONObject(pStr);
            pObj.put("goodsRecommend", recommendContent);
            cardClickObj.put("p", pObj.toString());
            shareDateCommonCard.setCardClick(cardClickObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void collectGoods(CommonCard commonCard, final CallBackInterface function) {
        // Sends the card as Gson JSON under cardString with api type 12 and the current role as
        // creator; the page callback runs only on success.
        CollectAddParam param = new CollectAddParam(AppApplication.getAccessToken());
        param.setApiType(12);
        Map<String, String> map = new HashMap<>();
        map.put("cardString", MyGsonUtils.toJson(commonCard));
        param.setApiCollectContent(new JSONObject(map).toString());
        param.setApiCollectCreatorId(AppApplication.getCurrentUserRole(bindIid).getId());
        // The unique key defaults to the current time in milliseconds; an item card with aid 26
        // instead gets card_0_26_ plus the decrypted goodsId, e.g. card_0_26_7, so collecting the
        // same item twice yields the same key.
        String collectId = String.valueOf(System.currentTimeMillis());
        if (commonCard.getCardType() == 0) {
            OperateAction operateAction = MyGsonUtils.gson.fromJson(commonCard.getCardClick(), OperateAction.class);
            if (operateAction != null) {
                switch (operateAction.getAid()) {
                    case 26:
                        // If decrypting fails, the time-based key stays.
                        try {
                            collectId = "card_0_26_"
                                    + AesUtils.deGoodId(new JSONObject(operateAction.getP()).optString("goodsId"));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        param.setApiUniqKey(collectId);

        ApiRequest request = new ApiRequest(param, new MyResponseListener<CollectAddResponse>(this) {
            @Override
            public void onResponse(CollectAddResponse collectAddResponse) {
                super.onResponse(collectAddResponse);
                // A failed response is only logged, and the page callback is not called.
                if (!collectAddResponse.isSuccess()) {
                    LogUtils.e("mm", "msg = " + collectAddResponse.getMsg() + " code = "
                            + collectAddResponse.getErrorCode());
                } else {
                    // Success refreshes the me page data, shows a toast and answers the page with
                    // an empty string.
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    BaseUtils.showToast(GoodsDetailActivity.this, getString(R.string.save_collect));
                    function.onCallBack("");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                LogUtils.e("mm", "error = " + error.getMessage());
            }
        });
        executeRequest(request);
    }

    /**
     * Posts the words for the decrypted item id with the current role's interest and role ids.
     * Progress is cleared on any reply; only success closes the dialog and opens sharing with the
     * words set on the card, so a failure leaves the dialog open for another try.
     */
    public void reComment(final String content, long goodsId) {
        RecommendParam param = new RecommendParam();
        UserRole role = AppApplication.getCurrentUserRole(bindIid);
        param.setIid(String.valueOf(role.getInterestId()));
        param.setRid(String.valueOf(role.getId()));
        param.setContent(content);
        param.setGoodsId(goodsId);

        ApiRequest recommendRequest = new ApiRequest<>(param, new MyResponseListener<RecommendResponse>(this) {
            @Override
            public void onResponse(RecommendResponse recommendResponse) {
                super.onResponse(recommendResponse);
                recommendWordsDialog.dismissProgress();
                if (recommendResponse.isSuccess()) {
                    recommendWordsDialog.dismiss();
                    if (shareDateCommonCard != null) {
                        dealRecommend(content);
                        ShareDialogManager.getShareDialog().show(GoodsDetailActivity.this, shareDateCommonCard);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                recommendWordsDialog.dismissProgress();
            }
        });
        executeRequest(recommendRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //下单页返回后重新加载页面
        if (requestCode == 100 && resultCode == 100) {
            // The reload is skipped once finish's delayed cleanup has nulled the web view.
            if (webView != null) {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * 隐藏进度条
     */
    private void hideProgress() {
        // Resets the bar to 0 and stops the simulated ticks before hiding it, so MainHandler stops
        // posting while the bar is hidden.
        pbWebLoad.setProgress(0);
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        pbWebLoad.setVisibility(View.GONE);
    }

    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean isLoad) {
            // Returning false keeps every navigation inside this web view.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hideProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.e("url", url);
            // Each new page restarts the bar at 0 without posting message 1 again, so after the
            // first load only real progress above 60 moves it.
            pbWebLoad.setProgress(0);
            pbWebLoad.setVisibility(View.VISIBLE);
            // On the comment page both right icons are hidden; leaving it restores only the first
            // icon.
            if (url.startsWith("https://m.store.example/site/app/ecommerce/goods/comment.html")) {
                setAppBarRightIconVisible(false);
                setAppBarRightIcon2Visible(false);
            } else {
                setAppBarRightIconVisible(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onAppBarLeftClick() {
        goBack();
    }

    /**
     * Steps back through web history first; only at the first page are guest records cleared and
     * the screen closed.
     */
    private void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (GuestUtils.isGuest()) {
                GuestUtils.getInstance().clear();
            }
            finish();
        }
    }

    @Override
    public void finish() {
        // The web view is destroyed 500 ms after finishing; the decor view is emptied first, and
        // the field is nulled, which the null checks in goBack and onActivityResult rely on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup view = (ViewGroup) getWindow().getDecorView();
                if (view != null) {
                    view.removeAllViews();
                }
                if (webView != null) {
                    webView.destroy();
                    webView = null;
                }
            }
        }, 500);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops simulated ticks, then unregisters both receivers and removes the ChatService
        // listener set in onCreate.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        if (localBroadcastManager != null) {
            if (businessMessageReceiver != null) {
                localBroadcastManager.unregisterReceiver(businessMessageReceiver);
            }
            if (broadcastReceiver != null) {
                localBroadcastManager.unregisterReceiver(broadcastReceiver);
            }
        }
        ChatService.removeBusinessSystemMsgListener(this);
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Real progress only moves the bar forward, and only above 60; the first such update
            // also stops the simulated ticks. Example: with the bar at 40, a report of 50 is
            // ignored while ticks continue, and a report of 70 sets 70 and stops them.
            if (pbWebLoad.getProgress() < newProgress) {
                if (newProgress > 60) {
                    pbWebLoad.setProgress(newProgress);
                    if (handler.hasMessages(1))
                        handler.removeMessages(1);
                }
            }
        }
    }

    /**
     * Each tick adds 1 while the bar is at most 95, so from 0 it reaches 96 after 96 ticks, about
     * 9.6 seconds, and then stops posting.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pbWebLoad.getProgress() <= 95) {
                pbWebLoad.setProgress(pbWebLoad.getProgress() + 1);
                handler.sendEmptyMessageDelayed(1, 100);
            }
        }
    }

    /**
     * Toggles only the new-message row; the popup keeps the height chosen in onCreate.
     */
    public class BusinessMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ShoppingMsgConversationHandler.isHasUnReadMessage(AppApplication.getCurrentUserRole(bindIid).getId())) {
                newMessageView.setVisibility(View.VISIBLE);
            } else {
                newMessageView.setVisibility(View.GONE);
            }
        }
    }
}
