/*
 * Shows one news item in a bridged WebView, loaded from a URL built from the information_id extra,
 * with a comment input and an emoji panel below it. The page reports the item's details through
 * the getH5Info bridge handler, which fills the information field. createCard turns those details
 * into the card used by share, collect and cancel-collect, so those actions do nothing until the
 * page has reported. Sending a comment posts it to the server and, on success, clears the input
 * and pushes the comment into the page through h5Comment. Touch handling keeps the keyboard and
 * emoji panel from being open together, and taps on store or activity detail links are handed to
 * the application instead of loading.
 */
package com.zenvolio.core.information.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.information.bean.Information;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;

import org.json.JSONObject;

public class InformationDetailActivity extends AppBarActivity implements View.OnTouchListener, EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Bridge WebView that both exposes native handlers to the page (registerHandler) and calls
     * handlers inside the page (callHandler).
     */
    private MyBridgeWebView webView;

    private EditText etComment;
    /**
     * Container of the emoji panel; its visibility is the state that the emoji button, the input's
     * touch handler and the WebView swipe all check and switch.
     */
    private View emotionFragment;
    private ImageView emotionIv;

    /**
     * Y of the last ACTION_DOWN on the WebView, the start point for measuring a vertical swipe;
     * reset to 0 on ACTION_UP.
     */
    private float downY;
    private String informationId;
    /**
     * Stays null until the page answers through getH5Info; until then createCard returns null and
     * comments carry no ext title.
     */
    private Information information;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
        setAppBarTitle("资讯详情");
        // The id is reused in the page URL, in the card's click data and in the comment key point
        // "news_<id>".
        informationId = getIntent().getStringExtra("information_id");
        String url = "https://m.portal.example/app/news/" + BaseApplication.getContext().getString(R.string.company_interest_id) + "/detail/" + informationId;

        // Tapping this icon ends up in onAppBarRightClick, which opens the share dialog.
        setAppBarRightIcon(R.drawable.appbar_icon_share);

        //设置表情fragment
        setEmojiFragment(false);
        // The fragment was placed into this container above, so showing or hiding the container
        // shows or hides the whole panel.
        emotionFragment = findViewById(R.id.emojicons);

        emotionIv = (ImageView) findViewById(R.id.ivEmotion);
        emotionIv.setOnClickListener(this);

        etComment = (EditText) findViewById(R.id.etComment);
        etComment.setOnTouchListener(this);
        findViewById(R.id.btnSend).setOnClickListener(this);

        webView = (MyBridgeWebView) findViewById(R.id.webView);
        webView.loadUrl(url);
        webView.setListener(new MyWebViewClient());
        // The WebView touch listener only watches swipes; onTouch returns false, so scrolling and
        // taps in the page still work.
        webView.setOnTouchListener(this);


        registerEvents();

    }

    private void registerEvents() {
        // 注册预览图片.
        webView.registerPreviewImg(this);
        //注册获取H5信息
        registerGetH5Info();
        //注册H5收藏事件
        registerH5Collect();
        //注册H5取消收藏
        registerH5CancelCoolect();



    }

    /**
     * Builds the share and collect card from the page-reported details; returns null while
     * information is null, and every caller skips its action in that case.
     */
    private CommonCard createCard() {
        CommonCard card = null;
        if (information != null) {
            card = new CommonCard();
            card.setCardType(0);
            card.setCardTitle(information.getTitle());
            card.setCardDescr(information.getDesc());
            card.setCardImage(information.getImage());
            JSONObject click = new JSONObject();
            JSONObject p = new JSONObject();
            try {
                p.put("id", informationId);
                // p is added as a string, not a nested object, so for id 42 and title T the click
                // text is {"aid":37,"con":"T","p":"{\"id\":\"42\"}"}.
                click.put("aid", 37);
                click.put("con", information.getTitle());
                click.put("p", p.toString());
            } catch (Exception e) {
            }
            card.setCardClick(click.toString());
        }
        return card;
    }

    private void registerH5Collect() {
        /**
         * H5调用Native方法，新增收藏
         */
        webView.registerHandler("h5Collect", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackInterface function) {
                // With no card yet the handler returns without ever calling the page's callback;
                // otherwise the page gets an empty-string reply once the collect listener fires.
                CommonCard card = createCard();
                if (card != null) {
                    ShareDialogManager.getShareDialog().collect(card, InformationDetailActivity.this, new BaseShareDialog.CollectListener() {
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
        webView.registerHandler("h5CancelCollect", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackInterface function) {
                // Same flow as h5Collect: no card means no call and no reply, else the page is
                // told when cancelling finishes.
                CommonCard card = createCard();
                if (card != null) {
                    ShareDialogManager.getShareDialog().cancelCollect(card, InformationDetailActivity.this, new BaseShareDialog.CollectListener() {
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

    /**
     * Pushes a just-posted comment into the page so it appears without a reload, tagged with the
     * current role's nickname, avatar and id.
     */
    private void commentToH5(String comment) {
        JSONObject data = new JSONObject();
        try {
            UserRole role = BaseApplication.getCurrentUserRole(bindIid);
            data.put("comment", comment);
            // ctime is the device's clock in milliseconds, not a server time.
            data.put("ctime", System.currentTimeMillis());
            data.put("nickName", role.getNickname());
            data.put("imgPath", role.getImgPath());
            data.put("roleId", role.getId());
        } catch (Exception e) {
        }
        // No callback is passed, so nothing is read back from the page.
        webView.callHandler("h5Comment", data.toString(), null);
    }

    private void registerGetH5Info() {
        // Receives the item details as JSON from the page; empty data keeps the previous value and
        // a parse failure is only logged.
        webView.registerHandler("getH5Info", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        information = MyGsonUtils.gson.fromJson(data, Information.class);
                        if (information != null) {
                            // Replaces the fixed title set in onCreate with the item's own title.
                            setAppBarTitle(information.getTitle());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    private void setEmojiFragment(boolean useSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // First picks the icon (keyboard icon while the panel will open, emoji icon when it closes
        // and the keyboard comes back), then switches the panel.
        if (id == R.id.ivEmotion) {
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                BaseUtils.showKeyBoard(this);
            } else {
                emotionIv.setImageResource(R.drawable.ic_keyboard_selector);
            }
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                emotionFragment.setVisibility(View.GONE);
            } else {
                //表情和键盘切换时，先隐藏键盘，再弹出表情
                BaseUtils.hideKeyBoard(this);

                // The 200 ms delay lets the keyboard finish hiding before the panel appears, so
                // the two are not shown at once.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        emotionFragment.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        } else if (id == R.id.btnSend) {
            //发送评论
            if (TextUtils.isEmpty(etComment.getText().toString())) {
                BaseUtils.showToast(this, "评论不能为空");
                return;
            }
            // Only non-empty text reaches the server; the input is cleared later, and only when
            // the server reports success.
            addComment(etComment.getText().toString());
        }
    }

    private void addComment(final String comment) {
        ComponentCommentAddParam param = new ComponentCommentAddParam(BaseApplication.getAccessToken());
        // The key point ties the comment to this item, e.g. id 42 gives "news_42".
        param.setApiKeyPoint("news_"+informationId);
        param.setApiIid(bindIid);
        param.setApiComment(comment);
        UserRole role = BaseApplication.getCurrentUserRole(bindIid);
        param.setApiRoleId(role.getId());

        // The title goes in ext only when the page has already sent it.
        if (information != null && information.getTitle() != null) {
            param.setApiExt(information.getTitle());
        }
        ApiRequest request = new ApiRequest<ComponentCommentAddResponse>(param,
                new MyResponseListener<ComponentCommentAddResponse>(this) {

                    @Override
                    public void onResponse(ComponentCommentAddResponse response) {
                        super.onResponse(response);
                        // Only a successful response updates the screen; otherwise the text stays
                        // in the input so it can be sent again.
                        if (response.isSuccess()) {
                            etComment.setText("");
                            // The comment captured when sending is used, not the input's current
                            // text, which was just cleared.
                            commentToH5(comment);
                            BaseUtils.showToast(InformationDetailActivity.this, "评论成功");
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Error display is left to MyResponseErrorListener; nothing here changes.
                        super.onErrorResponse(error);
                    }
                });
        executeRequest(request);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // No dialog opens until the page has sent its details through getH5Info.
        CommonCard card = createCard();
        if (card != null) {
            ShareDialogManager.getShareDialog().show(this, card);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes from etComment, the only field the emoji panel edits.
        EmojiconsFragment.backspace(etComment);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(etComment, emojicon);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.etComment) {
            // On ACTION_UP inside the input the emoji panel is closed, leaving room for the
            // keyboard the EditText brings up.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (emotionFragment.getVisibility() == View.VISIBLE) {
                    emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                    emotionFragment.setVisibility(View.GONE);
                }
            }
        } else if (id == R.id.webView) {
            int h = DeviceUtils.getScreenHeight();
            // Swipe threshold is a tenth of the screen height, e.g. 1920 px gives 192 px; h / 10
            // is integer division before it becomes a float.
            float len = h / 10;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    downY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A vertical move past the threshold hides both keyboard and emoji panel, so
                    // scrolling the page clears the input area.
                    if (Math.abs(downY - event.getY()) > len) {
                        BaseUtils.hideKeyBoard(this);
                        if (emotionFragment.getVisibility() == View.VISIBLE) {
                            emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                            emotionFragment.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Catches link taps in the page: store and activity detail links go to the application,
     * anything else loads normally.
     */
    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean isLoad) {

            if (url.contains("/app/store/")) {
                if (url.contains("/detail/")) {
                    // The query is dropped and the last path segment taken as the id, e.g.
                    // ".../app/store/x/detail/123?from=a" gives "123".
                    String[] paths = url.split("\\?");
                    if (paths.length > 0) {
                        String[] bulks = paths[0].split("/");
                        if (bulks.length > 0) {
                            String id = bulks[bulks.length - 1];
                            try {
                                // A segment that is not a number is only logged.
                                Integer goodsId = Integer.valueOf(id);
                                ((BaseApplication) getApplication()).callBackApp(1, InformationDetailActivity.this, goodsId);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // True even when parsing failed, so the WebView never navigates to a store
                    // detail link.
                    return true;
                }
            } else if (url.contains("/app/act/")) {
                if (url.contains("/detail/")) {
                    String[] paths = url.split("\\?");
                    if (paths.length > 0) {
                        String[] bulks = paths[0].split("/");
                        if (bulks.length > 0) {
                            String id = bulks[bulks.length - 1];
                            try {
                                // Activity ids are parsed as Long and passed with code 3, where
                                // store goods used Integer and code 1.
                                Long eventId = Long.valueOf(id);
                                ((BaseApplication) getApplication()).callBackApp(3, InformationDetailActivity.this, eventId);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return true;
                }
            }
            // Store or activity links without "/detail/", and all other links, load in the
            // WebView.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }
    }

}
