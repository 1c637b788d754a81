/*
 * Shows one outdoor event's detail page in a bridge-enabled WebView and answers JavaScript calls
 * from that page with native screens and requests. onCreate builds the detail URL from the type
 * extra and event id, starts a simulated progress ticker through MainHandler, configures the
 * WebView and binds the bridge handlers. The page sends its event data through getH5Info, which
 * fills mActivityInfo and builds commonCard; the share, collect, enroll and group-chat handlers
 * read those fields, so they do little or nothing until that call has arrived. Screens started for
 * a result either reload the same URL or answer a stored JavaScript callback in onActivityResult.
 * goBack walks the web history first, then returns like and join state to the caller before
 * finishing.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.network.restful.api.request.outdoors.SimpleActDeleteParam;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the event page and acts as the share dialog's listener, so a reported share success comes
 * back through onSuccess.
 */
public class EventInfoActivity extends AppBarActivity implements BaseShareDialog.WeiXinShareListener {

    /**
     * Read from the "id" extra with a default of 0. It is used in the page URL, in the payfor
     * check, in the comment screen and in the share report.
     */
    private long eventId;//活动id
    private MyBridgeWebView webView;
    private String url;
    private String title;
    /**
     * Interest joined when the attention view is tapped. It stays 0 until getH5Info copies the
     * event's interest id under the condition checked there.
     */
    private long otherIid;
    /**
     * 0 selects the "act" URL path, the share card with images and the like/join result in goBack.
     * Any other value selects the "sact" path. Only 1 gets the edit button, the delete action and
     * the alternate share card.
     */
    private int type;
    private ActivityInfo mActivityInfo;
    private CommonCard commonCard;
    private View viewAttention;
    /**
     * Set to true after edits, and after enroll or cancel when type is 1. goBack uses it only when
     * type is not 0, to decide whether to return RESULT_OK.
     */
    private boolean isChange;
    /**
     * Overwritten by the page's toggleFavorite call. goBack adds isPraise only when the value is
     * no longer -1, and it is true only for 1.
     */
    private int isFavorite = -1;//-1点赞按钮没点过，0 取消点赞，1 点赞
    /**
     * Written by the joinState handler from the page's "state" value. goBack passes any non-zero
     * value back as isJoin.
     */
    private int joinState = 0;//0当做未加入不做处理
    /**
     * JavaScript callback saved by the comment handler. It is answered with an empty string when
     * any request with code 112 returns RESULT_OK.
     */
    private CallBackInterface function;
    private MainHandler handler;
    private ProgressBar pbWebLoad;
    /**
     * True when the last finished page has the same path as entryUrl. goBack then finishes instead
     * of stepping back through web history.
     */
    private boolean quit;
    /**
     * Set once, by the first onPageFinished with a non-null URL, and never replaced afterwards.
     */
    private String entryUrl;
    private String currentUrl;
    /**
     * Created on the first successful join through the attention view and reused after that.
     */
    private ParabolaAnimationUtils animationUtils;


    /**
     * When a group chat is opened with sayhi equal to 1, one of these is chosen at random and
     * handed to the chat screen as text to send automatically.
     */
    public static final String[] sayhiWords = new String[]{"小伙伴儿前来报道~", "参加活动的宝宝前来探路~", "偶也参加活动了哦~"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_activity_info);
        setAppBarLeftIcon(R.drawable.ic_h5_back);
        getAppBar().setClickable(false);

        // A missing "id" extra gives 0, and the URL then ends in "/detail/0".
        eventId = getIntent().getLongExtra("id", 0);
        title = getIntent().getStringExtra("extra_title");
        type = getIntent().getIntExtra("type", 0);

        // type 0 uses the "act" path and every other value uses "sact". Both paths insert the
        // company_interest_id string resource before the event id.
        if (type == 0) {
            url = "https://m.trip-app.example/app/act/" + AppApplication.getContext().getString(R.string.company_interest_id) + "/detail/" + eventId;
        } else {
            url = "https://m.trip-app.example/app/sact/" + AppApplication.getContext().getString(R.string.company_interest_id) + "/detail/" + eventId;
        }

        // When the secret is non-empty it is URL-encoded and appended as the only query parameter.
        // Because the result is stored in url, later reloads in onActivityResult reuse the same
        // secret.
        String ridSecret = ShareDialog.createRidSecret();
        if (!TextUtils.isEmpty(ridSecret)) {
            url += "?ridSecret=" + BaseUtils.urlEncode(ridSecret);
        }

        pbWebLoad = (ProgressBar) findViewById(R.id.progress);
        // Starts the simulated progress: each message moves the bar up by 1 and posts the next one
        // 100 ms later. hideProgress, onProgressChanged and onDestroy stop it by removing message
        // 1.
        handler = new MainHandler();
        handler.sendEmptyMessageDelayed(1, 100);
        pbWebLoad.setVisibility(View.VISIBLE);

        viewAttention = findViewById(R.id.llAttention);
        webView = (MyBridgeWebView) findViewById(R.id.webView);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // JavaScript must be enabled for the bridge handlers registered below to be reached by the
        // page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setListener(new MyWebViewClient());
        webView.setDefaultHandler(new DefaultHandler());
        webView.loadUrl(url);
        registerEvents();
        registerSharePanel();
        // Joins otherIid when tapped. On result 0 it refreshes the app bar dot, broadcasts the
        // join to the side menu, hides the view, and animates a drawable starting from where the
        // tapped view sits in the window.
        viewAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                JoinInInterestUtil.JoinInInterestRequest(EventInfoActivity.this, otherIid, new JoinInInterestUtil.JoinInListener() {
                    @Override
                    public void back(int result, List<UserRole> userRoles) {
                        if (result == 0) {
                            updateAppBarLeftDotView();
                            LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                            viewAttention.setVisibility(View.GONE);
                            // getLocationInWindow fills x and y in that order. These give the
                            // animation's start point; no end point is passed (null), and the size
                            // is 20 dp converted to pixels.
                            int[] start_location = new int[2];
                            view.getLocationInWindow(start_location);
                            if (animationUtils == null) {
                                animationUtils = new ParabolaAnimationUtils(EventInfoActivity.this);
                            }
                            animationUtils.doAnimation(getResources().getDrawable(R.drawable.ic_video_record_time), start_location, null, DeviceUtils.dip2px(20));
                        }
                    }
                });
            }
        });
    }

    /**
     * Compares only the part before the first '?'. For example, ".../detail/5?ridSecret=x" and
     * ".../detail/5" match, while ".../detail/6" does not. It returns false while entryUrl is
     * still null.
     */
    private boolean isHasThePage(String url) {
        // entryUrl is the first URL that finished loading.
        return entryUrl != null && entryUrl.split("\\?")[0].equals(url.split("\\?")[0]);
    }

    /**
     * Resets the bar to 0 and stops the ticker. A later page start therefore shows the bar at 0
     * until onProgressChanged reports more than 60.
     */
    private void hideProgress() {
        pbWebLoad.setProgress(0);
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        pbWebLoad.setVisibility(View.GONE);
    }

    /**
     * When type is 1, opens the editor with mActivityInfo as JSON under request 4360. Otherwise it
     * shares commonCard, and shows a toast instead while getH5Info has not yet built the card.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        if (type == 1) {
            Intent intent = new Intent();
            intent.setClass(EventInfoActivity.this, PublishSimpleActActivity.class);
            intent.putExtra("again_edit", true);
            intent.putExtra("obj", MyGsonUtils.toJson(mActivityInfo));
            startActivityForResult(intent, 4360);
        } else {
            if (commonCard == null) {
                BaseUtils.showToast(this, "页面正在加载中");
                return;
            }
            // Registers this activity as the share listener on the shared dialog instance before
            // showing it, so a completed share reaches onSuccess.
            ShareDialogManager.getShareDialog().setWeiXinShareListener(this);
            ShareDialogManager.getShareDialog().show(EventInfoActivity.this, commonCard, this, false, true);
        }
    }

    /**
     * Rebuilds commonCard from mActivityInfo and returns the field. When mActivityInfo is null, or
     * type is neither 0 nor 1, the previous card (possibly null) is returned unchanged. Every
     * successful build replaces the card object, so a later getH5Info call discards the earlier
     * card.
     */
    private CommonCard createCard() {
        if (mActivityInfo != null) {
            if (type == 0) {
                commonCard = new CommonCard();
                commonCard.setCardType(9);
                commonCard.setCardTitle(mActivityInfo.getTitle());
                // The share description wins. Without it, the card shows the start date formatted
                // by CommonDateUtils.getYMD.
                if (TextUtils.isEmpty(mActivityInfo.getShareDesc())) {
                    commonCard.setCardDescr("开始时间: " + CommonDateUtils.getYMD(mActivityInfo.getStartTime()));
                } else {
                    commonCard.setCardDescr(mActivityInfo.getShareDesc());
                }
                // The distribution flag is set only when the event has distribution data, the
                // current interest has a role for this user, and bit position 13 of that role's
                // flag passes BaseUtils.getFlagDigitPosition.
                if (!(mActivityInfo.getDistribution() == null || BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()) == null)) {
                    if (BaseUtils.getFlagDigitPosition(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getFlag(), 13)) {
                        commonCard.setDistribution(true);
                    }
                }
                commonCard.setCardImage(mActivityInfo.getPoster());
                JSONObject clickJson = new JSONObject();
                // A failing put is ignored, so the click JSON keeps only the keys added before the
                // failure.
                try {
                    clickJson.put("id", mActivityInfo.getId());//活动ID
                    clickJson.put("uiid", mActivityInfo.getUiid());
                    clickJson.put("name", mActivityInfo.getLeaderName());//领队的名字
                    clickJson.put("leaderImgUrl", mActivityInfo.getLeaderHead());//领队头像
                    // getShareTime reads mActivityInfo, which the enclosing null check guarantees
                    // is set here.
                    clickJson.put("time", getShareTime());//活动的文字描述
                    clickJson.put("address", mActivityInfo.getBegAddr() + "-" + mActivityInfo.getAddress());//地址
                } catch (Exception e) {

                }
                commonCard.setCardClick(clickJson.toString());
                // The card's image list is set only inside this listener; until it runs,
                // commonCard carries no urls. An empty or null image string leaves urls untouched.
                webView.flushH5Imgs(new BridgeWebView.FirstImgListener() {
                    @Override
                    public void firstImgBack(String imUrl) {
                        LogUtils.e("EventInfoActivity", "imUrl:" + imUrl);
                        if (!TextUtils.isEmpty(imUrl)) {
                            String[] imgs = imUrl.split(",");
                            if (imgs != null) {
                                // Puts the poster first and shifts the page images one place down.
                                // For example, "a.jpg,b.jpg" becomes [poster, a.jpg, b.jpg].
                                String[] arrNew = new String[imgs.length + 1];
                                for (int i = 0; i < imgs.length; i++) {
                                    arrNew[i + 1] = imgs[i];
                                }
                                arrNew[0] = mActivityInfo.getPoster();
                                commonCard.setUrls(arrNew);
                            } else {
                                commonCard.setUrls(new String[]{mActivityInfo.getPoster()});
                            }
                        }
                    }
                });
            } else if (type == 1) {
                // Uses card type 0. The click JSON holds aid 36, the current title as "con", and
                // "p" as a nested JSON string such as {"id":5}.
                commonCard = new CommonCard();
                commonCard.setCardType(0);
                commonCard.setCardTitle(mActivityInfo.getTitle());
                commonCard.setCardDescr(mActivityInfo.getShareDesc());
                commonCard.setCardImage(mActivityInfo.getPoster());
                JSONObject clickJson = new JSONObject();
                JSONObject p = new JSONObject();
                try {
                    p.put("id", eventId);
                    clickJson.put("aid", 36);
                    clickJson.put("con", title);
                    clickJson.put("p", p.toString());
                } catch (Exception e) {

                }
                commonCard.setCardClick(clickJson.toString());
            }
        }
        return commonCard;
    }

    /**
     * Builds the time text for the share click JSON. The day count is tripDur when it is non-zero,
     * otherwise CommonTimeUtils.daysOfTwo(start, end) plus one. Sub types 2 and 4 use the weekday
     * text from subTag. For example, tripDur 3 with subTag 0x05 gives "每周一三出发 / 3天". Sub type 3
     * and every other sub type put the formatted start time first, each with its own verb.
     */
    private String getShareTime() {
        String time = null;
        int tripDur = BaseUtils.opinionNullMold(mActivityInfo.getTripDur());
        if (BaseUtils.opinionNullMold(mActivityInfo.getSubType()) == 2 || BaseUtils.opinionNullMold(mActivityInfo.getSubType()) == 4) {
            String runTime = tripDur == 0 ? String.valueOf(CommonTimeUtils.daysOfTwo(BaseUtils.opinionNullMold(mActivityInfo.getStartTime()), BaseUtils.opinionNullMold(mActivityInfo.getEndTime())) + 1) : String.valueOf(BaseUtils.opinionNullMold(mActivityInfo.getTripDur()));
            time = getPeriodString(BaseUtils.opinionNullMold(mActivityInfo.getSubTag())) + "出发 / " + runTime + "天";
        } else {
            if (BaseUtils.opinionNullMold(mActivityInfo.getSubType()) == 3) {
                String runTime = tripDur == 0 ? String.valueOf(CommonTimeUtils.daysOfTwo(BaseUtils.opinionNullMold(mActivityInfo.getStartTime()), BaseUtils.opinionNullMold(mActivityInfo.getEndTime())) + 1) : String.valueOf(BaseUtils.opinionNullMold(mActivityInfo.getTripDur()));
                time = CommonTimeUtils.formatTime2(BaseUtils.opinionNullMold(mActivityInfo.getStartTime())) + " 开始 /" + runTime + "天";
            } else {
                String runTime = tripDur == 0 ? String.valueOf(CommonTimeUtils.daysOfTwo(BaseUtils.opinionNullMold(mActivityInfo.getStartTime()), BaseUtils.opinionNullMold(mActivityInfo.getEndTime())) + 1) : String.valueOf(BaseUtils.opinionNullMold(mActivityInfo.getTripDur()));
                time = CommonTimeUtils.formatTime2(BaseUtils.opinionNullMold(mActivityInfo.getStartTime())) + " 出发 /" + runTime + "天";
            }
        }
        return time;
    }

    /**
     * Reads the low seven bits, with bit 0 for Monday through bit 6 for Sunday. When all seven are
     * set it returns the every-day text; for example, 0x7f and 0xff both return it. 0x05 gives
     * "每周一三", and 0 gives only the "每周" prefix.
     */
    private String getPeriodString(int fitter) {
        StringBuilder periodBuilder = new StringBuilder();
        periodBuilder.append("每周");
        if ((fitter & 0x7f) == 0x7f) {
            return "每天";
        } else {
            if ((fitter & 0x01) == 0x01) {
                periodBuilder.append("一");
            }
            if ((fitter & 0x02) == 0x02) {
                periodBuilder.append("二");
            }
            if ((fitter & 0x04) == 0x04) {
                periodBuilder.append("三");
            }
            if ((fitter & 0x08) == 0x08) {
                periodBuilder.append("四");
            }
            if ((fitter & 0x10) == 0x10) {
                periodBuilder.append("五");
            }
            if ((fitter & 0x20) == 0x20) {
                periodBuilder.append("六");
            }
            if ((fitter & 0x40) == 0x40) {
                periodBuilder.append("日");
            }
            return periodBuilder.toString();
        }
    }

    /*******
     * web监听
     *****/
    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean webResOrOther) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pbWebLoad.setVisibility(View.VISIBLE);
            currentUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
            LogUtils.e("EventInfoActivity", url);
            if (url != null) {
                quit = isHasThePage(url);
                if (entryUrl == null) {
                    entryUrl = url;
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On error the bar is only hidden; the page stays as it is and quit is not changed.
            hideProgress();
        }
    }

    /**
     * H5交互事件
     **/
    private void registerEvents() {
        // The three built-in handlers receive this activity. The others each bind one JavaScript
        // handler name. payfor is bound to eventId, so the page's gid must equal that id.
        webView.registerPreviewImg(this);
        webView.registerStartMap(this);
        webView.registerNoExist(this);
        registerPay();
        registerPay(BaseUtils.opinionNullMold(eventId));
        registerGetCreatorUserInfo();
        registerCreateGroupTalk();
        registerToggleFavorite();
        registerGetJoinState();
        registerGetH5Info();
        registerJoinInterest();
        registerSharePanel();
        registerH5Collect();
        registerJoinActivity();
        registerCancelActivityMember();
        registerH5CancelCoolect();
        registerH5Delete();
        registerShowGoodsEvent();
        registerCommentEvent();
        registerSignPlacesEvent();
    }

    /**
     * 打开商品
     */
    private void registerShowGoodsEvent() {
        // Opens the goods detail for the "id" in the data, which falls back to 0 when missing.
        // Empty data is ignored, and invalid JSON is only logged.
        webView.registerHandler("showGoods", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        long goodsId = new JSONObject(data).optLong("id");
                        Intent intent = GoodsDetailActivity.newIntent(EventInfoActivity.this, goodsId);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 跳转去打卡页
     */
    private void registerSignPlacesEvent() {
        // Stops when GuestUtils.checkLogin returns true. Otherwise it opens the given "url" in
        // H5Activity; a missing key passes an empty string.
        webView.registerHandler("gotoSignPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                if (GuestUtils.checkLogin(EventInfoActivity.this)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Intent intent = new Intent(EventInfoActivity.this, H5Activity.class);
                    intent.putExtra("url", jsonObject.optString("url"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 跳转去评论
     */
    private void registerCommentEvent() {
        // Saves the page's callback in the function field. onActivityResult answers it when
        // request 112 returns RESULT_OK. The event id is passed as a string extra.
        webView.registerHandler("comment", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                if (GuestUtils.checkLogin(EventInfoActivity.this)) {
                    return;
                }
                EventInfoActivity.this.function = function;
                Intent intent = new Intent(EventInfoActivity.this, OutDoorEvaluateActivity.class);
                intent.putExtra("id", String.valueOf(eventId));
                intent.putExtra("extra_title", title);
                startActivityForResult(intent, 112);
            }
        });
    }

    public void registerPay() {
        // Only orderType 3 or 4 starts order confirmation, with the page's "keys" and an empty
        // string, under request 112. Every other orderType does nothing.
        webView.registerHandler("h5Payfor", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {

                try {
                    JSONObject obj = new JSONObject(data);
                    String property = obj.optString("property");
                    String property2 = obj.optString("property2");
                    int num = obj.optInt("num");
                    int orderType = obj.optInt("orderType");
                    String keys = obj.optString("keys");
                    if (orderType == 3 || orderType == 4) {
                        OutdoorsOrderConfirmActivity.startActivityForResultForActivity(EventInfoActivity.this, orderType, keys, "", 112);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    public void registerPay(final long id) {
        // Opens the order detail only when the page's gid equals the bound id. A missing gid reads
        // as 0 and matches only when eventId is also 0. The page's rid goes in as "uids", and a
        // RESULT_OK on request 34824 reloads the page.
        webView.registerHandler("payfor", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    long rid = jsonObject.optLong("rid");
                    long gid = jsonObject.optLong("gid");
                    String cid = jsonObject.optString("cid");
                    int sayhi = jsonObject.optInt("sayhi");

                    if (gid == id) {
                        Intent intent = new Intent(EventInfoActivity.this, OrderDetailActivity.class);
                        intent.putExtra("uids", rid);

                        intent.putExtra("gid", gid);
                        intent.putExtra("cid", cid);
                        intent.putExtra("sayhi", sayhi);
                        startActivityForResult(intent, 34824);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void registerSharePanel() {
        // Does nothing until getH5Info has built commonCard. The page's data is not read.
        webView.registerHandler("sharePanel", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                if (commonCard != null) {
                    ShareDialogManager.getShareDialog().show(EventInfoActivity.this, commonCard, EventInfoActivity.this, false, true);
                }
            }
        });
    }

    private void registerCancelActivityMember() {
        // Opens the enrolled-contact screen with mActivityInfo and type under request 111. On
        // RESULT_OK the page reloads, and isChange is set when type is 1.
        webView.registerHandler("cancelEnroll", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                Intent intent = com.zenvolio.app.module.outdoors.activity.JoinedActivityContactActivity.newIntent(EventInfoActivity.this, mActivityInfo);
                intent.putExtra("type", type);
                startActivityForResult(intent, 111);
            }
        });
    }

    private void registerJoinActivity() {
        // Enrolls only after getH5Info has set mActivityInfo. An optional "group" object from the
        // page is forwarded as a JSON string under selected_group, and request 110 handles the
        // result.
        webView.registerHandler("enroll", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                if (mActivityInfo != null) {
                    Intent intent = ActivityJoinActivity.newIntent(EventInfoActivity.this, MyGsonUtils.toJson(mActivityInfo));
                    intent.putExtra("type", type);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject obj = new JSONObject(data);
                            if (obj != null) {
                                if (obj.optJSONObject("group") != null) {
                                    intent.putExtra("selected_group", obj.optJSONObject("group").toString());
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    startActivityForResult(intent, 110);
                }
            }
        });
    }

    private void registerH5Collect() {
        // Collects the current card and answers the page with an empty string once the dialog
        // reports completion. Nothing happens before the card exists.
        webView.registerHandler("h5Collect", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackInterface function) {
                if (commonCard != null) {
                    ShareDialogManager.getShareDialog().collect(commonCard, EventInfoActivity.this, new BaseShareDialog.CollectListener() {
                        @Override
                        public void onListener() {
                            if (function != null) {
                                function.onCallBack("");
                            }
                        }
                    });
                }
            }
        });
    }

    private void registerH5CancelCoolect() {
        // Mirrors h5Collect but cancels the collection, and it also needs commonCard to be built.
        webView.registerHandler("h5CancelCollect", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackInterface function) {
                if (commonCard != null) {
                    ShareDialogManager.getShareDialog().cancelCollect(commonCard, EventInfoActivity.this, new BaseShareDialog.CollectListener() {
                        @Override
                        public void onListener() {
                            if (function != null) {
                                function.onCallBack("");
                            }
                        }
                    });
                }
            }
        });
    }

    private void registerJoinInterest() {
        // Requires an "iid" key: getLong throws when it is missing, the exception is swallowed,
        // and the page then receives no callback at all.
        webView.registerHandler("joinInterest", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackInterface function) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        final long iid = new JSONObject(data).getLong("iid");
                        // Joins only when there is no role in that interest yet; otherwise it
                        // reports success at once. The join request uses the iid from the page.
                        if (AppApplication.getRoleByInterestId(iid) == null) {
                            JoinInInterestUtil.JoinInInterestRequest(EventInfoActivity.this, iid, new JoinInInterestUtil.JoinInListener() {
                                @Override
                                public void back(int result, List<UserRole> userRoles) {
                                    if (result == 0) {
                                        // The app bar dot and side-menu broadcast run only when
                                        // BaseApplication.CROSS_WORLD is set. The page callback
                                        // and hiding the attention view happen in both cases.
                                        if (BaseApplication.CROSS_WORLD) {
                                            updateAppBarLeftDotView();
                                            LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                        }
                                        joinInterestJs(function, iid);
                                        viewAttention.setVisibility(View.GONE);
                                    } else {
                                        // Passing 0 makes joinInterestJs report result 0 without
                                        // rid or uid.
                                        joinInterestJs(function, 0);
                                    }
                                }
                            });
                        } else {
                            joinInterestJs(function, iid);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Asks for confirmation first; the dialog title is filled only when type is 1. Confirming
     * deletes only for type 1 with mActivityInfo set, using the role bound through getBindIid. A
     * successful response finishes with RESULT_OK.
     */
    private void registerH5Delete() {
        webView.registerHandler("h5Delete", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                String title = "";
                if (type == 1) {
                    title = String.format("删除此%s?", getString(R.string.company_event_name));
                }
                final TextDialog tdialog = new TextDialog().create(EventInfoActivity.this);
                tdialog.setTitle(title);
                tdialog.addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tdialog.dismiss();
                    }
                });
                tdialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tdialog.dismiss();
                        if (type == 1) {
                            if (mActivityInfo != null) {
                                SimpleActDeleteParam activityDeleteParam = new SimpleActDeleteParam(BaseApplication.getAccessToken());
                                activityDeleteParam.setApiSimpleActId(mActivityInfo.getId());
                                activityDeleteParam.setApiIid(BaseApplication.getCurrentUserRole(getBindIid()).getInterestId());
                                activityDeleteParam.setApiRid(BaseApplication.getCurrentUserRole(getBindIid()).getId());
                                // Only a response where isSuccess is true shows the toast and
                                // closes the screen. Failures fall through to the base listeners.
                                ApiRequest activityDeleteRequest = new ApiRequest<>(activityDeleteParam, new MyResponseListener<ApiResponse>(EventInfoActivity.this) {
                                    @Override
                                    public void onResponse(ApiResponse activityDeleteResponse) {
                                        super.onResponse(activityDeleteResponse);
                                        if (activityDeleteResponse.isSuccess()) {
                                            BaseUtils.showToast(EventInfoActivity.this, "删除成功");
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    }
                                }, new MyResponseErrorListener(EventInfoActivity.this) {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        super.onErrorResponse(error);
                                    }
                                });
                                executeRequest(activityDeleteRequest);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Any positive iid reports result 1, together with rid and uid read again from the role stored
     * for that interest, for example {"result":1,"rid":7,"uid":9}. This relies on that role
     * existing after a successful join. 0 or a negative iid sends only result 0.
     */
    private void joinInterestJs(CallBackInterface function, long iid) {
        /*
         * 返回参数：
         * result 加入结果， 0未加入  1 已加入
         * uid 加入的uid
         * rid 加入的rid
         */
        JSONObject returnData = new JSONObject();
        try {
            if (iid > 0) {
                returnData.put("result", 1);
                returnData.put("rid", AppApplication.getRoleByInterestId(iid).getId());
                returnData.put("uid", AppApplication.getRoleByInterestId(iid).getUid());
            } else {
                returnData.put("result", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (function != null) {
            function.onCallBack(returnData.toString());
        }
    }

    /**
     * Only page_type 2 is handled. It replaces mActivityInfo and title from the page's
     * activityInfo, may set otherIid, records the page for guests, and rebuilds the share card.
     * Any exception is only logged, so the fields assigned before the failure keep their new
     * values.
     */
    public void registerGetH5Info() {
        webView.registerHandler("getH5Info", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        LogUtils.e("EventInfoActivity", "data:" + data);
                        JSONObject jsonObject = new JSONObject(data);

                        if (jsonObject.getInt("page_type") == 2) {
                            JSONObject activityString = jsonObject.getJSONObject("activityInfo");
                            mActivityInfo = MyGsonUtils.fromJson(activityString.toString(), ActivityInfo.class);
                            long leaderRid = mActivityInfo.getLeaderRid();
                            title = mActivityInfo.getTitle();
                            if (mActivityInfo != null) {
                                if (leaderRid == AppApplication.getCurrentUserRole(bindIid).getId()) {
                                } else {
                                }
                            }

                            if (mActivityInfo != null) {
                                long activityIid = mActivityInfo.getIid();
                                // otherIid is taken from the event only when bindIid is 1000 and
                                // the user has no role in the event's interest. Otherwise it keeps
                                // its previous value.
                                if (bindIid == 1000 && AppApplication.getCurrentUserRole(activityIid) == null) {
                                    if (BaseApplication.CROSS_WORLD) {
                                        viewAttention.setVisibility(View.GONE);
                                    } else {
                                        viewAttention.setVisibility(View.GONE);
                                    }
                                    otherIid = mActivityInfo.getIid();
                                }
                            }
                            if (GuestUtils.isGuest()) {
                                GuestUtils.getInstance().addH5Page(3, mActivityInfo);
                            }
                            // Called last, so the card uses the mActivityInfo and title just
                            // parsed.
                            createCard();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A missing "state" reads as 0, which goBack treats as nothing to report.
     */
    public void registerGetJoinState() {
        webView.registerHandler("joinState", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    joinState = jsonObject.optInt("state");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A missing "set" reads as 0, which goBack later reports as isPraise false.
     */
    public void registerToggleFavorite() {
        webView.registerHandler("toggleFavorite", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    isFavorite = jsonObject.optInt("set");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes the page's channel id and sayhi flag to inGroupTalk. Invalid JSON is only logged.
     */
    public void registerCreateGroupTalk() {
        webView.registerHandler("createGroupTalk", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String cid = jsonObject.optString("cid");
                    int sayHi = jsonObject.optInt("sayhi");
                    inGroupTalk(cid, sayHi);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Random.nextInt(max) already returns 0 to max-1, for example 0, 1 or 2 for the three sayhi
     * words, and it throws for a max of zero or less.
     */
    private int getRandomInt(int max) {
        Random random = new Random();
        int result = random.nextInt(max);
        if (result < 0) {
            result = 0;
        }
        if (result >= max) {
            result = max - 1;
        }
        return result;
    }

    /**
     * The chat screen receives source 2, the conversation type and the conversation as JSON. An
     * automatic greeting is added only when sayhi is 1.
     */
    private void jumpToChat(MessageConversation messageConversation, int sayhi) {
        Intent it = new Intent(this, ChatActivity.class);
        it.putExtra("from", 2);
        it.putExtra("type", messageConversation.getType());
        it.putExtra("obj", MyGsonUtils.toJson(messageConversation));
        if (sayhi == 1) {
            it.putExtra("send_text_auto", sayhiWords[getRandomInt(sayhiWords.length)]);
        }
        startActivity(it);
    }

    /**
     * Opens an existing conversation for the current role and channel directly. Otherwise it
     * builds a type 2 conversation that defaults to the event's poster and title and takes its
     * unread count from the message store. It then asks the socket for channel info and saves and
     * opens the conversation in that reply. It needs mActivityInfo to be set.
     */
    private void inGroupTalk(String cid, final int sayhi) throws JSONException {
        MessageConversation msgCon = ConversationHandler.getConversationByChannelId(AppApplication.getCurrentUserRole(bindIid).getId(), cid);
        if (msgCon == null) {
            final MessageConversation msgConversation = new MessageConversation();
            msgConversation.setRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
            msgConversation.setType(2);
            msgConversation.setChannelId(cid);
            msgConversation.setIsNotify(true);
            msgConversation.setUnreadNumber(MessageHandler.getUnReadMessageCount(
                    AppApplication.getCurrentUserRole(bindIid).getId(), cid));
            msgConversation.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
            msgConversation.setLatestMsgTime(System.currentTimeMillis());
            msgConversation.setAvatar(mActivityInfo.getPoster());
            msgConversation.setName(mActivityInfo.getTitle());
            JSONObject channelObj = new JSONObject();
            channelObj.put("cid", cid);
            // Saving and opening happen only inside this reply, so no chat opens until the channel
            // info arrives.
            ChatUtils.getChannleInfo(channelObj, new OnDataHandler() {
                @Override
                public void onData(MetallicaMessage.Message msg) {
                    MessageGroupCreateResult result = MyGsonUtils.fromJson(msg.getBodyJson()
                            .toString(), MessageGroupCreateResult.class);
                    // Codes 200 and 3007 may replace the avatar and name, but only when both the
                    // logo and the channel name are non-empty. 3007 also sets the exist-in-channel
                    // status to 1. Any other code keeps the event defaults, and the conversation
                    // is still saved and opened.
                    if (result.code == 200 || result.code == 3007) {
                        if (!TextUtils.isEmpty(result.logo) && !TextUtils.isEmpty(result.channel_name)) {
                            msgConversation.setAvatar(result.logo);
                            msgConversation.setName(result.channel_name);
                        }
                        if (result.code == 3007) {
                            msgConversation.setExistInChannelStatus(1);
                        }
                    }
                    ConversationHandler.saveConversation(msgConversation);
                    jumpToChat(msgConversation, sayhi);
                }
            });

        } else {
            jumpToChat(msgCon, sayhi);
        }
    }

    /**
     * 获取创建者个人信息
     */
    public void registerGetCreatorUserInfo() {
        // Starts a one-to-one chat with the user described in the page's "user" object. A uid of 0
        // or the logged-in user's own uid shows a toast and stops. The channel id is derived from
        // both users' uid and rid.
        webView.registerHandler("createP2PTalk", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                LogUtils.e("EventInfoActivity", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject userObj = jsonObject.optJSONObject("user");
                    String nickName = userObj.optString("nick_name");
                    String headImg = userObj.optString("headImg");
                    String label = userObj.optString("label");
                    long uid = userObj.optLong("uid");
                    long rid = userObj.optLong("rid");
                    long iid = userObj.optLong("iid");
                    String iname = userObj.optString("iname");
                    if (uid == 0 || uid == AppApplication.getLoginUserId()) {
                        BaseUtils.showToast(EventInfoActivity.this, "不能跟自己聊天");
                        return;
                    }
                    String channelId = ChatActivity.getChannelId(uid, rid, AppApplication.getLoginUserId(), AppApplication.getCurrentUserRole(bindIid).getId());
                    MessageConversation messageConversation = ConversationHandler.getConversationByChannelId(AppApplication.getCurrentUserRole(bindIid).getId(), channelId);
                    if (messageConversation == null) {
                        messageConversation = new MessageConversation();
                        messageConversation.setChannelId(channelId);
                        messageConversation.setRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                        messageConversation.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                        messageConversation.setAvatar(headImg);
                        messageConversation.setName(nickName);
                        // A user from another interest than bindIid gets conversation type 5 and
                        // keeps that interest's name. A user from the same interest gets type 1.
                        if (iid != bindIid) {
                            messageConversation.setType(5);//群内用户点对点
                            messageConversation.setFromInterestName(iname);
                        } else {
                            messageConversation.setType(1);
                        }
                        messageConversation.setLatestMsgTime(System.currentTimeMillis());
                        messageConversation.setLabel(label);
                        ConversationHandler.saveConversation(messageConversation);
                    }
                    Intent it = new Intent(EventInfoActivity.this, ChatActivity.class);
                    it.putExtra("from", 2);
                    it.putExtra("type", messageConversation.getType());
                    // Created on the first chat opened from this page, and kept only for the life
                    // of this activity.
                    if (chatUserList == null) {
                        chatUserList = new ArrayList<>();
                    }
                    // The share card is sent automatically only on the first chat with each rid.
                    // For example, a second chat with rid 42 opens without the card. Before
                    // getH5Info has run, a null card is attached.
                    if (!chatUserList.contains(rid)) {
                        chatUserList.add(rid);
                        it.putExtra("send_card_auto", commonCard);
                    }
                    it.putExtra("obj", MyGsonUtils.toJson(messageConversation));
                    startActivity(it);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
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
     * Steps back through web history while there is some and the current page is not the entry
     * path again. When type is 0 it always returns RESULT_OK with whatever like and join extras
     * were set. Other types return RESULT_OK only after isChange; otherwise no result is set here.
     * Guest page data is cleared before finishing.
     */
    private void goBack() {
        if (webView != null && webView.canGoBack() && !quit) {
            webView.goBack();
        } else {
            if (type == 0) {
                Intent it = new Intent();
                if (isFavorite != -1) {//点赞按钮有没点
                    it.putExtra("isPraise", isFavorite == 1);
                }
                if (joinState != 0) {
                    it.putExtra("isJoin", joinState);
                }
                setResult(RESULT_OK, it);
            } else if (isChange) {
                setResult(RESULT_OK);
            }
            if (GuestUtils.isGuest()) {
                GuestUtils.getInstance().clear();
            }
            finish();
        }
    }

    /**
     * super.finish runs at once. 500 ms later the decor views are removed and the WebView is
     * destroyed and set to null, which is why several other methods check webView for null.
     */
    @Override
    public void finish() {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 34824) {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            } else if (requestCode == 110) {//加入活动
                if (webView != null) {
                    webView.loadUrl(url);
                }
                // mActivityInfo is set here because the enroll handler starts request 110 only
                // after getH5Info has run. The toast is shown only when the event needs review.
                if (mActivityInfo.getIsNeedCheck() == 1) {//是否需要审核，0不需要 1需要
                    BaseUtils.showToast(this, "报名成功，等待审核");
                } else {
                    String cid = null;
                    if (type == 0) {
                        cid = "CHANNEL_GROUP" + "_" + mActivityInfo.getIid() + "_" + mActivityInfo.getLeaderUid() + "_" + mActivityInfo.getLeaderRid() +
                                "_ACT-" + mActivityInfo.getId();
                        if (BaseUtils.opinionNullMold(mActivityInfo.getSubType()) == 2 || BaseUtils.opinionNullMold(mActivityInfo.getSubType()) == 4) {
                            // For sub types 2 and 4 the channel id gains the period value from the
                            // extra_time result, or -1 when that extra is absent.
                            cid += "_PERIOD-" + data.getLongExtra("extra_time", -1);
                        }
                    } else if (type == 1) {//约拍
                        isChange = true;
                        cid = "CHANNEL_GROUP" + "_" + mActivityInfo.getIid() + "_" +
                                mActivityInfo.getLeaderUid() + "_" + mActivityInfo.getLeaderRid() + "_SACT-" + mActivityInfo.getId();
                    }
                }
            } else if (requestCode == 111) {//取消加入活动
                if (webView != null) {
                    webView.loadUrl(url);
                }
                if (type == 1) {
                    isChange = true;
                }
            } else if (requestCode == 4360) {
                // Returning from the editor reloads the page and returns RESULT_OK right away.
                // isChange makes goBack repeat that result.
                webView.loadUrl(url);
                isChange = true;
                setResult(RESULT_OK);
            } else if (requestCode == 112) {
                // Answers the callback saved by the comment handler. Nothing happens when no
                // callback has been saved.
                if (function != null) {
                    function.onCallBack("");
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress ticker so no message runs after the activity is destroyed.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        /**
         * Accepts only progress above 60 that is higher than the bar's current value, and the
         * first such value stops the ticker. For example, with the ticker at 30, a report of 50 is
         * ignored, 70 sets the bar to 70, and a later 65 is ignored.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if ((pbWebLoad.getProgress() < newProgress) && (newProgress > 60)) {
                pbWebLoad.setProgress(newProgress);
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }
            }
        }
    }

    /**
     * Called by the share dialog after a share succeeds. The share is then reported to the server.
     */
    @Override
    public void onSuccess() {
        LogUtils.e("EventInfoActivity", "onSuccess");
        getVipCardData();
    }

    /**
     * Posts itemId (the event id), itemType 1 and actionType 1 to ACTIVITY_NOFITY_SHARE. Both
     * listeners only defer to their base behaviour, and the listeners and executeRequest all
     * receive false as their extra argument.
     */
    private void getVipCardData() {
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(Url.ACTIVITY_NOFITY_SHARE);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("itemId", eventId);
        param.putParam("itemType", 1);
        param.putParam("actionType", 1);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(this, false) {
            @Override
            public void onResponse(ApiResponse abstractResponse) {
                super.onResponse(abstractResponse);
            }
        }, new MyResponseErrorListener(this, false) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, false);
    }

    /**
     * rids that have already received the auto-sent share card from this screen.
     */
    private List<Long> chatUserList;

    /**
     * Runs on the thread that created it in onCreate. Each tick raises the bar by 1 while it is at
     * most 95, so starting from 0 it stops at 96 after about 9.6 seconds.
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
}
