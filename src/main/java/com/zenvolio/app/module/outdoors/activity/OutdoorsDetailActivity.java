/*
 * Hosts a bridged WebView that shows one outdoors detail page, chosen by the load type extra: a
 * mate page (2), a note page (1) or a note preview (3). Native features are wired to the page's
 * JavaScript through named bridge handlers, covering payment, comments, sharing, collecting,
 * deleting, joining an interest, enrolling and opening chats. The getH5Info and mateInfo handlers
 * cache the page's ActivityInfo or NoteInfo in fields that the share, collect, edit and delete
 * actions read, and those actions skip their work while the fields are null. A bottom comment bar
 * with an emoji panel posts comments through the REST API and then echoes each one into the page.
 * Child screens report back through onActivityResult, which mostly reloads the page and may pass
 * RESULT_OK on to the caller.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.NoteInfo;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.ComCommentActivity;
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
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddResponse;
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
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5通用界面
 */
public class OutdoorsDetailActivity extends AppBarActivity implements EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Log tag used by toTalk and the web client callbacks.
     */
    private final String TAG = "OutdoorsDetailActivity";
    /**
     * Main-thread handler that drives the simulated progress ticks and the delayed reveal of the
     * emoji panel.
     */
    private MainHandler handler;
    private MyBridgeWebView webView;
    private ProgressBar progress;
    /**
     * Recomputed on every page finish. It is true when the finished page's address, with the query
     * string removed, matches entryUrl, and goBack then finishes the screen instead of stepping
     * back through WebView history.
     */
    private boolean quit;
    /**
     * Address built in onCreate from loadType and id. Several child-screen results reload exactly
     * this address.
     */
    private String url;
    /**
     * 1 selects the note detail page, 2 the mate detail page and 3 the note preview. -1 is used
     * when the extra is absent, and then no address branch matches.
     */
    private int loadType = -1;
    /**
     * Filled by the mateInfo and getH5Info bridge handlers. Read by createCard, delete, edit,
     * enroll and the group-chat paths.
     */
    private ActivityInfo mateInfo;
    private String id;
    /**
     * Address of the first page that finished loading. It is set once and then used as the
     * reference for quit.
     */
    private String entryUrl;
    private String currentUrl;
    /**
     * Set after an edit screen returns OK. When the screen closes, goBack then reports RESULT_OK
     * to the caller.
     */
    private boolean isChange;
    /**
     * Assigned only by getH5Info when page_type is 3.
     */
    private NoteInfo noteInfo;
    /**
     * Image value sent by the page with a noteComment call. It is later passed back as the id in
     * updateNumber, so the page can find the item whose count changed.
     */
    private String selectImg;
    private String title;
    private LinearLayout llCommentBottom;
    /**
     * Y position of the last touch point used to judge swipe direction. It is reset after each
     * toggle of the comment bar.
     */
    private float currentY;
    private View faceKeyBoard;
    private EmojiconEditText etComment;
    private ImageView ivEmotion;
    private View viewAttention;

    /**
     * Interest id of the shown item, recorded when the current user has no role in that interest.
     * The attention button joins this interest.
     */
    private long otherIid;
    /**
     * Created lazily on the first successful join from the attention button and reused after that.
     */
    private ParabolaAnimationUtils animationUtils;

    /**
     * A requestCode of 0 means a plain start with no result. Any other value starts the screen for
     * a result, so the caller's onActivityResult can see the RESULT_OK set by goBack or by an
     * edit.
     */
    public static void start(Activity activity, int loadType, String id, String title, int requestCode) {
        Intent intent = new Intent(activity, OutdoorsDetailActivity.class);
        intent.putExtra("load_type", loadType);
        intent.putExtra("extra_title", title);
        intent.putExtra("id", id);
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Fragment variant with the same extras. It starts through the fragment, so a result, when
     * requested, is delivered to the fragment's onActivityResult.
     */
    public static void start(Fragment fragment, int loadType, String id, String title, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), OutdoorsDetailActivity.class);
        intent.putExtra("load_type", loadType);
        intent.putExtra("extra_title", title);
        intent.putExtra("id", id);
        if (requestCode != 0) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_details_comment);
        getAppBar().setClickable(false);
        // Each extra is read once here. Every later branch on loadType, id and title uses these
        // copies.
        loadType = getIntent().getIntExtra("load_type", -1);
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("extra_title");

        // Puts the emoji picker into the emojicons container, with false selecting the library's
        // own emoji set rather than the system one. The clicks come back through the two emoji
        // callbacks below.
        setEmojiconFragment(false);
        setAppBarLeftIcon(R.drawable.ic_h5_back);
        // Mate and note pages place the company interest id resource in the path, followed by the
        // item id. For example, loadType 2 with id "17" gives a path of the form
        // mate/<resource>/detail/17.
        if (loadType == 2) {
            url = "https://m.outdoors.example/app/mate/" + AppApplication.getContext().getString(R.string.company_interest_id) + "/detail/" + id;
        } else if (loadType == 1) {
            url = "https://m.outdoors.example/app/note/" + AppApplication.getContext().getString(R.string.company_interest_id) + "/detail/" + id;
            // For a guest, the note page is registered with GuestUtils here, and getH5Info
            // registers it again with the loaded note data.
            if (GuestUtils.isGuest()) {
                GuestUtils.getInstance().addH5Page(1, noteInfo);
            }
        } else if (loadType == 3) {
            // The preview path uses bindIid as the interest segment, where the other two branches
            // use the string resource.
            url = "https://m.outdoors.example/app/note/" + bindIid + "/preview/" + id;
        }
        progress = (ProgressBar) findViewById(R.id.progress);
        // Starts the simulated progress: MainHandler adds 1 every 100 ms until the value passes
        // 95. Starting from 0, that takes about 96 ticks, or roughly 9.6 seconds, unless real
        // progress above 60 arrives first.
        handler = new MainHandler();
        handler.sendEmptyMessageDelayed(MainHandler.MSG_PROGRESS, 100);
        progress.setVisibility(View.VISIBLE);
        webView = (MyBridgeWebView) findViewById(R.id.webView);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // JavaScript must be on for the bridge handlers registered in registerEvents to receive
        // calls from the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccess(true);

        // The chrome client only moves the progress bar forward. The listener set on the next line
        // tracks page start and finish to hide the bar and to update quit and entryUrl.
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setListener(new MyWebViewClient());
        webView.setDefaultHandler(new DefaultHandler());
        webView.loadUrl(url);

        // The attention view stays as the layout defines it until getH5Info finds an item from an
        // interest the user has not joined.
        viewAttention = findViewById(R.id.llAttention);
        viewAttention.setOnClickListener(this);

        faceKeyBoard = findViewById(R.id.emojicons);
        ivEmotion = (ImageView) findViewById(R.id.ivEmotion);
        ivEmotion.setOnClickListener(this);
        llCommentBottom = (LinearLayout) findViewById(R.id.llCommentBottom);
        etComment = (EmojiconEditText) findViewById(R.id.etComment);
        etComment.setHint("吐槽");
        // Tapping the field while the emoji panel is open closes the panel and restores the emoji
        // icon, so the panel and the soft keyboard are not both in use.
        etComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (faceKeyBoard.getVisibility() == View.VISIBLE) {
                    ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                    faceKeyBoard.setVisibility(View.GONE);
                }
                etComment.requestFocus();
            }
        });

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters with spaces removed, so "a b" counts as 2. At 240 or more it
                // only shows a toast; the text itself is not shortened here.
                String content = etComment.getText().toString().replace(" ", "");
                if (content.length() >= 240) {
                    BaseUtils.showToast(getApplicationContext(), "最多可输入240个字");
                }
            }
        });
        Button btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        // Drags of more than 5 px toggle the comment bar: moving the finger down shows it and
        // moving up hides it, and each toggle also hides the keyboard. For example, down at 300
        // and a move to 304 changes nothing, while a move to 310 shows the bar and sets currentY
        // to 310.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        currentY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        currentY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getY() - currentY) > 5) {
                            if (event.getY() - currentY > 0) {
                                llCommentBottom.setVisibility(View.VISIBLE);
                            } else {
                                llCommentBottom.setVisibility(View.GONE);

                            }
                            currentY = event.getY();
                            BaseUtils.hideKeyBoard(OutdoorsDetailActivity.this);
                        }
                        break;
                }
                // Returning false leaves the event to the WebView, so the page still scrolls while
                // the bar toggles.
                return false;
            }

        });
        // The handlers capture views such as viewAttention, so this call comes after those fields
        // are assigned above.
        registerEvents();
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Called by the emoji fragment. It deletes one character or emoji from the comment field.
        EmojiconsFragment.backspace(etComment);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Called by the emoji fragment. It inserts the picked emoji into the comment field at the
        // cursor.
        EmojiconsFragment.input(etComment, emojicon);
    }

    /**
     * Sends {num, type 1, id} to the page's updateNumber handler and ignores the reply.
     * onActivityResult calls it with the comment count returned by the comment screen and with
     * selectImg as the id.
     */
    public void updateH5CommentNum(int num, String path) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("num", num);
            jsonObject.put("type", 1);
            jsonObject.put("id", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.callHandler("updateNumber", jsonObject.toString(), new CallBackInterface() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    //发表评论
    private void commentToH5(String commentContent) {

        // Builds the payload for the page's h5Comment handler from the comment text, the current
        // time in milliseconds and the current role's nickname, image and id, so the page can show
        // the new comment without reloading. Any exception is swallowed, so a partly filled object
        // may still be sent.
        JSONObject jsonObject = new JSONObject();
        try {
            UserRole userRole = BaseApplication.getCurrentUserRole(bindIid);
            jsonObject.put("comment", commentContent);
            jsonObject.put("ctime", System.currentTimeMillis());
            jsonObject.put("nickName", userRole.getNickname());
            jsonObject.put("imgPath", userRole.getImgPath());
            jsonObject.put("roleId", userRole.getId());
        } catch (Exception e) {
        }
        webView.callHandler("h5Comment", jsonObject.toString(), null);
    }

    /**
     * Posts a comment keyed to the shown item. For example, a note with id "42" gets the key
     * "note_42" and a mate page gets "mate_42". For loadType 3 neither the key nor the title
     * extension is set.
     */
    private void addArticleComment(final String comment) {

        ComponentCommentAddParam param = new ComponentCommentAddParam(AppApplication.getAccessToken());
        if (loadType == 2) {
            param.setApiKeyPoint("mate_" + id);
            param.setApiExt(title);
        } else if (loadType == 1) {
            param.setApiKeyPoint("note_" + id);
            param.setApiExt(title);
        }
        // The role for bindIid supplies both the interest id and the role id for the request.
        UserRole role = AppApplication.getCurrentUserRole(bindIid);
        param.setApiIid(role.getInterestId());
        param.setApiComment(comment);
        param.setApiRoleId(role.getId());

        ApiRequest request = new ApiRequest<>(param,
                new MyResponseListener<ComponentCommentAddResponse>(this) {
                    @Override
                    public void onResponse(ComponentCommentAddResponse componentCommentAddResponse) {
                        super.onResponse(componentCommentAddResponse);
                        // Only a successful response echoes the comment, clears the field and
                        // closes the panel and keyboard. On a failed post the typed text stays in
                        // the field, and the error listener handles the error.
                        if (componentCommentAddResponse.isSuccess()) {
                            commentToH5(comment);
                            // Tells other screens that the user's own page data changed, since a
                            // new comment was added.
                            LocalBroadcastUtils.notifyMePageDataChanged();
                            BaseUtils.showToast(OutdoorsDetailActivity.this, "已发送");
                            ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                            faceKeyBoard.setVisibility(View.GONE);
                            BaseUtils.hideKeyBoard(OutdoorsDetailActivity.this);
                            etComment.setText("");
                        }
                    }
                }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    /**
     * Using replace keeps a single emoji fragment in the container, even if this method runs
     * again.
     */
    private void setEmojiconFragment(boolean useSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    /**
     * Compares addresses with everything from the first "?" removed. For example, "/detail/5?a=1"
     * matches "/detail/5?b=2". The result is false while entryUrl is still null.
     */
    private boolean isHasThePage(String url) {
        if (entryUrl != null) {
            return entryUrl.split("\\?")[0].equals(url.split("\\?")[0]);
        }
        return false;
    }


    private void hideProgress() {
        // Resets the bar to 0 and cancels any pending tick before hiding it, so a hidden bar does
        // not keep advancing.
        progress.setProgress(0);
        if (handler.hasMessages(MainHandler.MSG_PROGRESS)) {
            handler.removeMessages(MainHandler.MSG_PROGRESS);
        }
        progress.setVisibility(View.GONE);

    }

    /**
     * Builds the share and collect card for the current item: type 10 for a mate and type 11 for a
     * note. It returns null for any other loadType, or while the matching data has not yet arrived
     * from the page.
     */
    private CommonCard createCard() {
        CommonCard commonCard = null;
        if (loadType == 2) {
            if (mateInfo != null) {
                commonCard = new CommonCard();
                commonCard.setCardType(10);
                commonCard.setCardTitle(mateInfo.getTitle());
                // The description is a fixed start-time prefix followed by the start date
                // formatted by CommonDateUtils.getYMD.
                commonCard.setCardDescr("开始时间: " + CommonDateUtils.getYMD(mateInfo.getStartTime()));
                commonCard.setCardImage(mateInfo.getPoster());
                JSONObject clickJson = new JSONObject();
                try {
                    clickJson.put("id", mateInfo.getId());
                    clickJson.put("startTime", mateInfo.getStartTime());
                    clickJson.put("leaderRid", mateInfo.getLeaderRid());
                    clickJson.put("name", mateInfo.getLeaderName());
                    clickJson.put("leaderImgUrl", mateInfo.getLeaderHead());
                    clickJson.put("time", CommonTimeUtils.formatTime(BaseUtils.opinionNullMold(mateInfo.getStartTime())));
                    clickJson.put("address", mateInfo.getAddress());
                } catch (Exception e) {
                }
                commonCard.setCardClick(clickJson.toString());
            }
        } else if (loadType == 1) {
            if (noteInfo != null) {
                commonCard = new CommonCard();
                commonCard.setCardType(11);
                commonCard.setCardTitle(noteInfo.getTitle());
                commonCard.setCardDescr(noteInfo.getDesc());
                commonCard.setCardImage(noteInfo.getImage());
                // The click payload is set again below from clickJson, and that hand-built JSON is
                // the value the card keeps.
                commonCard.setCardClick(MyGsonUtils.gson.toJson(noteInfo));
                JSONObject clickJson = new JSONObject();
                try {
                    clickJson.put("id", noteInfo.getNoteId());
                    clickJson.put("shareDesc", noteInfo.getDesc());
                    clickJson.put("name", noteInfo.getNickname());
                    clickJson.put("leaderImgUrl", noteInfo.getImgPath());
                    // The "time" key carries the trip length and "address" carries the read count.
                    // For example, a trip of 3 days with 120 reads gives a trip-length label with
                    // 3 and the string "120".
                    clickJson.put("time", "行程" + BaseUtils.opinionNullMold(noteInfo.getTripDur()) + "天");
                    clickJson.put("address", String.valueOf(noteInfo.getReadNum()));
                } catch (Exception e) {
                }
                commonCard.setCardClick(clickJson.toString());
            }
        }
        return commonCard;

    }

    /**
     * Forwards a right-icon click to the same edit action as the second right icon.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        onAppBarRightIcon2Click();
    }

    /**
     * Pay handlers are registered only for mate pages. Long.valueOf throws NumberFormatException
     * if id is not numeric, and that would stop the rest of this registration.
     */
    private void registerEvents() {
        webView.registerPreviewImg(this);
        webView.registerStartMap(this);
        webView.registerNoExist(this);
        if (loadType == 2) {
            registerPay(Long.valueOf(id));
            registerPay();
        }
        registerGetCreatorUserInfo();
        registerCreateGroupTalk();
        registerToggleFavorite();
        registerGetJoinState();
        registerNoteComment();
        registerCreateMateInfo();
        registerGetH5Info();
        registerJoinInterest();
        registerSharePanel();
        registerH5Collect();
        registerH5Delete();
        registerJoinMateEvent();
        registerH5CancelCoolect();
    }

    /**
     * nextInt returns a value from 0 to max-1, which is the same range the clamps enforce. A max
     * of zero or less makes nextInt throw.
     */
    private int getRandomInt(int max) {
        Random random = new Random();
        int result = random.nextInt(max);
        if (result < 0) result = 0;
        if (result >= max) result = max - 1;
        return result;
    }

    /**
     * Opens the chat screen with the conversation serialized as JSON. When sayhi is 1, it also
     * passes a random greeting from EventInfoActivity.sayhiWords to be sent automatically.
     */
    private void jumpToChat(MessageConversation messageConversation, int sayhi) {
        Intent it = new Intent(this, ChatActivity.class);
        it.putExtra("from", 2);
        it.putExtra("type", messageConversation.getType());
        it.putExtra("obj", MyGsonUtils.toJson(messageConversation));
        if (sayhi == 1) {
            it.putExtra("send_text_auto", EventInfoActivity.sayhiWords[getRandomInt(EventInfoActivity.sayhiWords.length)]);
        }
        startActivity(it);
    }


    /**
     * 支付方法
     */
    public void registerPay() {
        // Handles h5Payfor calls. Only order types 3 and 4 open the order confirmation screen,
        // passing the page's keys string. A payload that is not valid JSON is only logged.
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
                        OutdoorsOrderConfirmActivity.startActivityForResultForActivity(OutdoorsDetailActivity.this, orderType, keys, "", 112);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Handles payfor calls and opens order details only when the page's gid equals this page's
     * numeric id. For example, with id "17", gid 17 opens the screen and gid 18 is ignored. An OK
     * result under 34824 reloads the page.
     */
    public void registerPay(final long id) {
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
                        Intent intent = new Intent(OutdoorsDetailActivity.this, OrderDetailActivity.class);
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

    public void registerGetJoinState() {
        webView.registerHandler("joinState", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the comment list for the current item and records img in selectImg. An OK result under
     * 4353 then pushes the returned count back to the page through updateNumber.
     */
    public void registerNoteComment() {
        webView.registerHandler("noteComment", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String noteId = jsonObject.optString("noteId");
                    String img = jsonObject.optString("img");
                    Intent intent = new Intent(OutdoorsDetailActivity.this, ComCommentActivity.class);
                    if (loadType == 1) {
                        intent.putExtra("extra_title", title);
                        intent.putExtra("id", id);
                    } else if (loadType == 2) {
                        intent.putExtra("extra_title", title);
                        intent.putExtra("id", String.valueOf(id));
                    }
                    selectImg = img;
                    intent.putExtra("img_path", img);
                    intent.putExtra("load_type", loadType);
                    startActivityForResult(intent, 4353);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void registerToggleFavorite() {
        webView.registerHandler("toggleFavorite", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Replaces mateInfo with the page's activityInfo object. Empty data leaves the field as it
     * was. A missing key throws a JSONException, which is logged, and the field also stays
     * unchanged.
     */
    public void registerCreateMateInfo() {
        webView.registerHandler("mateInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject mateString = jsonObject.getJSONObject("activityInfo");
                        mateInfo = MyGsonUtils.fromJson(mateString.toString(), ActivityInfo.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the share dialog only once createCard can build a card, meaning a mate or note page
     * whose data has arrived. Otherwise the call does nothing.
     */
    public void registerSharePanel() {
        webView.registerHandler("sharePanel", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                CommonCard commonCard = createCard();
                if (commonCard != null) {
                    if (loadType == 2) {
                        ShareDialogManager.getShareDialog().show(OutdoorsDetailActivity.this, commonCard, false, true);
                    } else if (loadType == 1) {
                        ShareDialogManager.getShareDialog().show(OutdoorsDetailActivity.this, commonCard, false, true);
                    }
                }
            }
        });
    }

    /**
     * Collects the current card and then answers the page's callback with an empty string. If
     * there is no card yet, the page gets no reply.
     */
    private void registerH5Collect() {
        webView.registerHandler("h5Collect", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackInterface function) {
                CommonCard commonCard = createCard();
                if (commonCard != null) {
                    ShareDialogManager.getShareDialog().collect(commonCard, OutdoorsDetailActivity.this, new BaseShareDialog.CollectListener() {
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
     * Mirrors h5Collect for cancelling a collect: the page's callback is answered only after the
     * cancel listener fires.
     */
    private void registerH5CancelCoolect() {
        webView.registerHandler("h5CancelCollect", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackInterface function) {
                CommonCard commonCard = createCard();
                if (commonCard != null) {
                    ShareDialogManager.getShareDialog().cancelCollect(commonCard, OutdoorsDetailActivity.this, new BaseShareDialog.CollectListener() {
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
     * Asks for confirmation before deleting. The dialog title names a meet or a note from string
     * resources and is empty for other load types. On confirmation, the delete runs only when the
     * matching info has been loaded.
     */
    private void registerH5Delete() {
        webView.registerHandler("h5Delete", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                String title = "";
                if (loadType == 2) {
                    title = String.format("删除此%s?", getString(R.string.company_meet_name));
                } else if (loadType == 1) {
                    title = String.format("删除此%s?", getString(R.string.company_note_name));
                }
                final TextDialog tdialog = new TextDialog().create(OutdoorsDetailActivity.this);
                tdialog.setTitle(title);
                tdialog.addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tdialog.dismiss();
                    }
                });
                tdialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tdialog.dismiss();
                        if (loadType == 2) {
                            if (mateInfo != null) {
                                ShareDialog.deleteTogather(mateInfo.getId(), OutdoorsDetailActivity.this);
                            }
                        } else if (loadType == 1) {
                            if (noteInfo != null) {
                                ShareDialog.deleteNote(noteInfo.getNoteId(), OutdoorsDetailActivity.this);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * When the user has no role in the requested interest, a join request is sent first: result 0
     * replies with the new role and hides the attention view, and any other result replies with a
     * failure. A user who already has a role gets an immediate reply. A missing iid throws inside
     * the try block, and the page then gets no reply.
     */
    private void registerJoinInterest() {
        webView.registerHandler("joinInterest", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackInterface function) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        final long iid = jsonObject.getLong("iid");
                        UserRole userRole = AppApplication.getRoleByInterestId(iid);
                        if (userRole == null) {
                            JoinInInterestUtil.JoinInInterestRequest(OutdoorsDetailActivity.this, iid, new JoinInInterestUtil.JoinInListener() {
                                @Override
                                public void back(int result, List<UserRole> userRoles) {
                                    if (result == 0) {
                                        // In cross-world mode the app bar dot and the sliding menu
                                        // are refreshed to show the newly joined interest.
                                        if (BaseApplication.CROSS_WORLD) {
                                            updateAppBarLeftDotView();
                                            LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                        }
                                        joinInterestJs(function, iid);
                                        viewAttention.setVisibility(View.GONE);
                                    } else {
                                        joinInterestJs(function, 0);
                                    }
                                }
                            });
                        } else {
                            joinInterestJs(function, iid);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replies {"result":1, "rid", "uid"} for a positive iid, using the role held in that interest,
     * and {"result":0} otherwise. For example, a failed join passes 0 and produces {"result":0}.
     * No reply is sent when function is null.
     */
    private void joinInterestJs(CallBackInterface function, long iid) {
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
     * Receives the page's item data: page_type 1 carries an activityInfo object and 3 carries a
     * note object, and other values are ignored. For the matching load type, it shows the edit
     * icon to the item's owner, registers guest pages and offers the attention button for items
     * from an interest the user has not joined.
     */
    public void registerGetH5Info() {
        webView.registerHandler("getH5Info", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        int page_type = jsonObject.getInt("page_type");
                        if (page_type == 1) {
                            JSONObject mateString = jsonObject.getJSONObject("activityInfo");
                            mateInfo = MyGsonUtils.fromJson(mateString.toString(), ActivityInfo.class);

                            if (loadType == 2) {

                                // The owner check compares the leader's role id with the current
                                // role for bindIid. A match shows the edit icon.
                                long leaderRid = BaseUtils.opinionNullMold(mateInfo.getLeaderRid());

                                if (mateInfo != null && leaderRid == AppApplication.getCurrentUserRole(bindIid).getId()) {
                                    showEditTogether();
                                }
                                //游客逻辑
                                if (GuestUtils.isGuest()) {
                                    GuestUtils.getInstance().addH5Page(2, mateInfo);
                                }
                                // The attention button is offered only when bindIid is 1000 and
                                // the user has no role in the item's interest. It becomes visible
                                // only in cross-world mode, but otherIid is recorded either way.
                                if (mateInfo != null && (bindIid == 1000L) && AppApplication.getCurrentUserRole(mateInfo.getIid()) == null) {
                                    if (BaseApplication.CROSS_WORLD) {
                                        viewAttention.setVisibility(View.VISIBLE);
                                    }
                                    otherIid = mateInfo.getIid();
                                }
                            }
                        } else if (page_type == 3) {
                            JSONObject mateString = jsonObject.getJSONObject("note");
                            noteInfo = MyGsonUtils.fromJson(mateString.toString(), NoteInfo.class);

                            if (loadType == 1) {

                                // For notes, the author's role id plays the part of the leader id
                                // in the owner check.
                                long leaderRid = BaseUtils.opinionNullMold(noteInfo.getRid());

                                if (noteInfo != null && leaderRid == AppApplication.getCurrentUserRole(bindIid).getId()) {
                                    showEditTogether();
                                }
                                //游客逻辑
                                if (GuestUtils.isGuest()) {
                                    GuestUtils.getInstance().addH5Page(1, noteInfo);
                                }

                                if (noteInfo != null && (bindIid == 1000L) && AppApplication.getCurrentUserRole(noteInfo.getIid()) == null) {
                                    if (BaseApplication.CROSS_WORLD) {
                                        viewAttention.setVisibility(View.VISIBLE);
                                    }
                                    otherIid = noteInfo.getIid();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void registerJoinMateEvent() {
        webView.registerHandler("enroll", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                // Passes the cached mateInfo as JSON with type 2 to the enroll screen. An OK
                // result under 1000 reloads the page and builds a prompt offering a chat.
                Intent intent = ActivityJoinActivity.newIntent(OutdoorsDetailActivity.this, MyGsonUtils.toJson(mateInfo));
                intent.putExtra("type", 2);
                startActivityForResult(intent, 1000);
            }
        });
    }

    private void showEditTogether() {
        // Shows the edit icon in the right slot of the app bar. Clicks on it reach
        // onAppBarRightIcon2Click.
        setAppBarRightIconVisible(true);
        setAppBarRightIcon(R.drawable.ic_h5_edit);
    }

    /**
     * Opens the matching editor. Mates go to the publish screen in edit mode under 4360. Notes go
     * to the note editor under 101, with tags split on commas, so "a,b" gives ["a","b"] and an
     * empty tags string gives null.
     */
    @Override
    public void onAppBarRightIcon2Click() {
        if (loadType == 2 && mateInfo != null) {
            Intent intent = new Intent();
            intent.setClass(this, TogetherPublishActivity.class);
            intent.putExtra("again_edit", true);
            intent.putExtra("obj", MyGsonUtils.toJson(mateInfo));
            startActivityForResult(intent, 4360);
        } else if (loadType == 1 && noteInfo != null) {
            String[] tags = null;
            if (!TextUtils.isEmpty(noteInfo.getTags())) {
                tags = noteInfo.getTags().split(",");
            }
            NoteInfoWriteActivity.startEdit(this, 101, noteInfo.getImage(), tags, noteInfo.getTitle(), noteInfo.getTripDur(), noteInfo.getDesc(), noteInfo.getContent(), noteInfo.getNoteId());
        }
    }

    /**
     * Reads the channel id and the greeting flag sent by the page and opens that group chat. A
     * payload that is not valid JSON is only logged.
     */
    public void registerCreateGroupTalk() {
        webView.registerHandler("createGroupTalk", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String cid = jsonObject.optString("cid");
                    int sayhi = jsonObject.optInt("sayhi");
                    inGrouoTalk(cid, sayhi);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reuses the saved conversation for this channel when there is one. Otherwise it builds a type
     * 2 conversation with the local unread count and the mate poster and title as defaults, then
     * asks the chat server for channel info. Codes 200 and 3007 take the server's logo and name
     * when both are present, and 3007 also marks the user as already in the channel. The
     * conversation is saved and the chat opened whatever code comes back.
     */
    private void inGrouoTalk(final String cid, final int sayhi) throws JSONException {

        final MessageConversation msgCon = ConversationHandler.getConversationByChannelId(AppApplication.getCurrentUserRole(bindIid).getId(), cid);
        if (msgCon == null) {
            final MessageConversation msgConversation = new MessageConversation();
            msgConversation.setRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
            msgConversation.setType(2);
            msgConversation.setChannelId(cid);
            msgConversation.setIsNotify(true);
            msgConversation.setUnreadNumber(MessageHandler.getUnReadMessageCount(AppApplication.getCurrentUserRole(bindIid).getId(), cid));
            msgConversation.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
            msgConversation.setLatestMsgTime(System.currentTimeMillis());
            msgConversation.setAvatar(mateInfo.getPoster());
            msgConversation.setName(mateInfo.getTitle());
            ChatUtils.getChannleInfo(new JSONObject().put("cid", cid), new OnDataHandler() {
                @Override
                public void onData(MetallicaMessage.Message msg) {
                    MessageGroupCreateResult result = MyGsonUtils.fromJson(msg.getBodyJson().toString(), MessageGroupCreateResult.class);
                    if (result.code == 200 || result.code == 3007) {
                        if (!TextUtils.isEmpty(result.logo) && !TextUtils.isEmpty(result.channel_name)) {

                            msgConversation.setAvatar(result.logo);
                            msgConversation.setName(result.channel_name);
                        }
                        if(result.code == 3007){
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

    public void registerGetCreatorUserInfo() {
        // Handles createP2PTalk calls. The page's user object supplies the peer's ids, name,
        // avatar, label and interest, and a uid equal to the logged-in user only shows a toast.
        webView.registerHandler("createP2PTalk", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                LogUtils.e("OutdoorsDetailActivity", data);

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
                    if (uid == AppApplication.getLoginUserId()) {
                        BaseUtils.showToast(OutdoorsDetailActivity.this, "不能跟自己聊天");
                    } else {
                        toP2PTalk(uid, rid, headImg, nickName, iid, iname, label);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The channel id is derived from both users' uid and role id, so the same pair maps to the
     * same stored conversation. A new conversation is type 5, carrying the other interest's name,
     * when the peer's iid differs from bindIid, and type 1 otherwise. It is saved before the chat
     * opens.
     */
    private void toP2PTalk(long uid, long rid, String headImg, String nickName, long iid, String iname, String label) {
        String channelId = ChatActivity.getChannelId(uid, rid, AppApplication.getLoginUserId(), AppApplication.getCurrentUserRole(bindIid).getId());
        MessageConversation messageConversation = ConversationHandler.getConversationByChannelId(AppApplication.getCurrentUserRole(bindIid).getId(), channelId);
        if (messageConversation == null) {
            messageConversation = new MessageConversation();
            messageConversation.setChannelId(channelId);
            messageConversation.setRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
            messageConversation.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
            messageConversation.setAvatar(headImg);
            messageConversation.setName(nickName);
            if (iid != bindIid) {
                messageConversation.setType(5);
                messageConversation.setFromInterestName(iname);
            } else {
                messageConversation.setType(1);
            }
            messageConversation.setLatestMsgTime(System.currentTimeMillis());
            messageConversation.setLabel(label);
            ConversationHandler.saveConversation(messageConversation);
        }
        Intent it = new Intent(this, ChatActivity.class);
        it.putExtra("from", 2);
        it.putExtra("type", messageConversation.getType());
        it.putExtra("obj", MyGsonUtils.toJson(messageConversation));
        startActivity(it);
    }


    @Override
    public void onBackPressed() {
        // The system back key and the app bar back arrow both go through goBack, so both honour
        // WebView history and the result rules.
        goBack();
    }

    @Override
    public void onAppBarLeftClick() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAttention:
                // Joins the interest recorded in otherIid. On success it refreshes the menu, hides
                // the button and plays a parabola animation from where the button was.
                JoinInInterestUtil.JoinInInterestRequest(OutdoorsDetailActivity.this, otherIid, new JoinInInterestUtil.JoinInListener() {
                    @Override
                    public void back(int result, List<UserRole> userRoles) {
                        if (result == 0) {
                            updateAppBarLeftDotView();
                            LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                            // The window position is read before the view is hidden, so the
                            // animation starts at the button's last on-screen location.
                            int[] start_location = new int[2];
                            viewAttention.getLocationInWindow(start_location);
                            viewAttention.setVisibility(View.GONE);
                            if (animationUtils == null) {
                                animationUtils = new ParabolaAnimationUtils(OutdoorsDetailActivity.this);
                            }
                            animationUtils.doAnimation(getResources().getDrawable(R.drawable.ic_video_record_time), start_location, null, DeviceUtils.dip2px(20));
                        }
                    }
                });
                // super.onClick runs as soon as the join request is issued, without waiting for
                // its result.
                super.onClick(v);
                break;
            case R.id.ivEmotion:
                etComment.requestFocus();
                // Toggles between the emoji panel and the soft keyboard. When opening the panel,
                // the keyboard is hidden now and MainHandler makes the panel visible 300 ms later,
                // and the icon switches to a keyboard icon.
                if (faceKeyBoard.getVisibility() == View.VISIBLE) {
                    ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                    faceKeyBoard.setVisibility(View.GONE);
                    BaseUtils.showKeyBoard(this);
                } else {
                    BaseUtils.hideKeyBoard(this);
                    handler.sendEmptyMessageDelayed(MainHandler.MSG_HIDE_KEYBOARD, 300);
                    ivEmotion.setImageResource(R.drawable.ic_keyboard_selector);
                }
                break;
            case R.id.btnSend:
                String comment = etComment.getText().toString();
                // Only an empty field is skipped, so text made only of spaces is still posted.
                if (!TextUtils.isEmpty(comment)) {
                    addArticleComment(comment);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Steps back through WebView history while there is history and the current page is not the
     * entry page. Otherwise it reports RESULT_OK if an edit changed the item, clears guest pages
     * and finishes.
     */
    private void goBack() {
        if (webView != null && webView.canGoBack() && !quit) {
            webView.goBack();
        } else if (webView != null && webView.canGoBack() && !quit) {
            webView.goBack();
        } else {
            if (isChange) {
                setResult(RESULT_OK);
            }
            //游客逻辑
            if (GuestUtils.isGuest()) {
                GuestUtils.getInstance().clear();
            }
            finish();
        }
    }

    @Override
    public void finish() {
        // The WebView teardown runs 500 ms after finish, on the main thread. It removes all decor
        // views and destroys the WebView, while super.finish below runs at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延迟释放WebView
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
        // Stops any pending progress tick, since the handler's messages would otherwise still run
        // after the activity is destroyed.
        if (handler.hasMessages(MainHandler.MSG_PROGRESS)) {
            handler.removeMessages(MainHandler.MSG_PROGRESS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. Request codes match those used when the child screens were
        // started in this class.
        if (resultCode == RESULT_OK) {
            if (requestCode == 34824) {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            } else if (requestCode == 4353) {
                if (!TextUtils.isEmpty(selectImg)) {
                    // A missing num extra counts as 0 comments.
                    updateH5CommentNum(data.getIntExtra("num", 0), selectImg);
                }
            } else if (requestCode == 4360) {
                webView.loadUrl(url);
                isChange = true;
            } else if (requestCode == 101) {
                webView.loadUrl(url);
                isChange = true;
                // A note edit also sets RESULT_OK at once, not only when the screen closes through
                // goBack.
                setResult(RESULT_OK);
            } else if (requestCode == 1000) {
                if (webView != null) {
                    webView.loadUrl(url);
                }
                // The enrollment prompt's confirm button opens a chat about the cached mate
                // through toTalk.
                final TextDialog dialog = new TextDialog().create(this);
                dialog.setHead("提示");
                dialog.setTitle("报名成功，和小伙伴聊聊天吧");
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
                        toTalk(mateInfo);
                    }
                });

            }
        }
    }

    /**
     * A mate whose mate number is 1 opens a private chat with its leader. Otherwise the group
     * channel id is built from iid, leader uid, leader rid and mate id, so 5, 7, 9 and 11 give
     * "CHANNEL_GROUP_5_7_9_MATE-11", and the chat opens with a greeting.
     */
    private void toTalk(ActivityInfo mateInfo) {
        if (mateInfo.getMateNum() == 1) {
            toP2PTalk(mateInfo.getLeaderUid(), mateInfo.getLeaderRid(), mateInfo.getLeaderHead(), mateInfo.getLeaderName(), mateInfo.getIid(), mateInfo.getIname(), mateInfo.getLabel());

        } else {
            String cid = "CHANNEL_GROUP_" + mateInfo.getIid() + "_" + mateInfo.getLeaderUid() + "_" + mateInfo.getLeaderRid() + "_MATE-" + mateInfo.getId();
            LogUtils.d(TAG, "group cid:" + cid);
            try {
                inGrouoTalk(cid, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Its only added job is to move the real load progress into the shared progress bar.
     */
    class MyWebChromeClient extends WebChromeClient {
        public MyWebChromeClient() {
            super();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Real progress replaces the simulated value only when it is higher and above 60, and
            // the ticks stop from then on. For example, with the bar at 40, a report of 50 is
            // ignored and a report of 70 sets the bar to 70.
            if (progress.getProgress() < newProgress && newProgress > 60) {
                progress.setProgress(newProgress);

                if (handler.hasMessages(MainHandler.MSG_PROGRESS)) {
                    handler.removeMessages(MainHandler.MSG_PROGRESS);
                }
            }
        }
    }

    //对Webview内容变化的监听
    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean isLoad) {
            // Returning false lets the WebView load every navigation itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
            LogUtils.e(TAG, url);
            if (url != null) {
                // On the first finish entryUrl is still null, so quit is false, and the address is
                // then recorded. A later finish on the same address, ignoring the query string,
                // sets quit to true.
                quit = isHasThePage(url);
                if (entryUrl == null) {
                    entryUrl = url;
                }

            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A load error also hides and resets the bar, so it does not keep showing an
            // unfinished state.
            hideProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.e("url", url);
            // The bar is shown again on each navigation without restarting the ticks. It stays at
            // the 0 left by hideProgress until real progress passes 60.
            progress.setVisibility(View.VISIBLE);
            currentUrl = url;
        }

    }

    /**
     * Created in onCreate on the main thread, so its messages run on the UI thread and may touch
     * the views.
     */
    private class MainHandler extends Handler {
        static final int MSG_HIDE_KEYBOARD = 0;
        static final int MSG_PROGRESS = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE_KEYBOARD:
                    // This message makes the emoji panel visible, after the keyboard has been
                    // asked to hide.
                    faceKeyBoard.setVisibility(View.VISIBLE);
                    break;
                case MSG_PROGRESS:
                    // Adds 1 and schedules the next tick while the value is at most 95, so ticking
                    // ends at 96. For example, a tick at 95 moves the bar to 96 and sends no
                    // further message.
                    if (progress.getProgress() <= 95) {
                        progress.setProgress(progress.getProgress() + 1);
                        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
                    }
                    break;
            }

        }

    }
}
