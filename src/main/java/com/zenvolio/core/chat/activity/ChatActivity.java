/*
 * Runs the chat screen for one channel. It works out the channel from the launching Intent, pages
 * stored messages in from the local database, and appends messages that the ChatService callbacks
 * pass to the main thread through msgHandler. An outgoing message is shown and saved under a
 * temporary tempID. If its file is still local it is uploaded to OSS first, and then a copy is
 * queued with MessageQueueManager; handleSendMsg applies the server reply. The shared
 * messageObjList feeds the adapter, and tempID keys rows, uploads, progress listeners and tagged
 * views. Circle chats add cached mute and notice state, and voice recording runs on static state
 * polled by a task.
 */
package com.zenvolio.core.chat.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.chat.adapter.MessageListAdapter;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.chat.util.CommonChattingUtils;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.util.AudioRecorder;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.handler.CurrentCidCheckCallback;
import com.zenvolio.core.util.handler.MessageCallback;
import com.zenvolio.core.util.handler.RefreshCallback;
import com.zenvolio.core.util.handler.SendMsgResultCallback;
import com.zenvolio.core.util.handler.SysMessageCallback;
import com.zenvolio.core.view.VoiceImageView;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmoticonFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.Emoticon;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.bean.News;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.chat.bean.MessageContent;
import com.zenvolio.core.chat.bean.MessageSender;
import com.zenvolio.core.chat.bean.MsgQueueObj;
import com.zenvolio.core.chat.bean.response.CircleFlagGetResponse;
import com.zenvolio.core.chat.manager.MessageQueueManager;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.circle.activity.CircleBulletinDetailActivity;
import com.zenvolio.core.circle.activity.CircleInfoActivity;
import com.zenvolio.core.circle.bean.CircleNotice;
import com.zenvolio.core.collect.activity.FavoriteActivity;
import com.zenvolio.core.collect.bean.CollectBean;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.ClubForbidden;
import com.zenvolio.core.database.bean.LocalClub;
import com.zenvolio.core.database.handler.CircleForbiddenHandler;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.feed.activity.NewFeedDetailActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.CollectAddParam;
import com.zenvolio.core.network.restful.api.request.account.CollectAddResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.circle.ClubsNoticeGetParam;
import com.zenvolio.core.network.restful.api.request.circle.ClubsNoticeGetResponse;
import com.zenvolio.core.network.restful.api.request.circle.SilenceGetParam;
import com.zenvolio.core.network.restful.api.request.circle.SilenceGetResponse;
import com.zenvolio.core.network.restful.api.request.circle.SilenceMember;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.network.uploaddownload.FileDownloader;
import com.zenvolio.core.network.uploaddownload.UploadDownloadManager;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.UploadProgressManager;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.emojilibrary.bean.EmoticonBean;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * 个人和组的聊天界面
 * This is the chat screen. It shows one channel's messages and handles taps on message items, the
 * input bar panels, resending, deleting, mentions and switching to another world's role.
 */
public class ChatActivity extends AppBarActivity implements View.OnLongClickListener, View.OnTouchListener, EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconBaseFragment.OnEmoticonClickedListener, EmoticonFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Holds a header view (the loading progress) at position 0, so firstVisibleItem 0 means that
     * header is in view.
     */
    private ListView listView;
    private EmojiconEditText editTextContent;                                       //输入框
    public View rlBottom;
    private LinearLayout moreView;                                                  //更多
    /**
     * 消息list
     */
    private List<MessageObj> messageObjList = new ArrayList<>();
    /**
     * Adapter over messageObjList, created in initView; the paths that can run before that check
     * it for null.
     */
    private MessageListAdapter adapter;
	//输入区及消息列表控件
    private TextView sendBtn;
    private ImageButton dialogImage;
    private ProgressBar messageProgress;
    /**
     * Set while the finger has dragged past a tenth of the screen height during recording; on
     * release the recording is dropped instead of sent.
     */
    private boolean cancelSend = false;
    /**
     * Gates the scroll-triggered page load. It is cleared before each load so repeated scroll
     * callbacks cannot start a second query. It is set again only when a page returns at least 10
     * rows, or after the new-messages jump.
     */
    private boolean hasNext = true;
    private TextDialog pDialog;
    private ImageView moreIv;
    /**
     * Time stamp text for the recording in progress. The sent voice message points at
     * FileSaveDir.VOICE + currentTime, so it must not change between ACTION_DOWN and the send.
     */
    private String currentTime;
    /**
     * Stamp passed to the live recorder. A VIDEO_LIVE broadcast becomes a card only when it
     * carries the same value, so broadcasts from sessions started elsewhere are ignored.
     */
    private long current_time_tag;
    /**
     * 会话名称
     */
    private String conversationName;
	//是不是由外站进入
    private boolean isConversationFromOtherWord;                                    //是其他行头的会话
	//消息会话
    private MessageConversation msgConversation;                                        //跳转到聊天会话界面的会话
    /**
     * Values take the form "WxH" in pixels, e.g. "300x200", keyed by the message tempID; the image
     * viewer splits them at the last 'x'.
     */
    private Map<Long, String> maps = new HashMap<>();                               //缓存图片消息的宽和高
    /**
     * TempID of the newest loaded or received message from someone else, system rows excluded; -1
     * means none yet, and load() fills it in from the first page.
     */
    private long tempId = -1L;
    private int unReadNumbers;                                                          //未读消息数
    /**
     * True when the screen was opened for a newly created group (from == 3); scroll paging is then
     * disabled.
     */
    private boolean isCreateGroup;
    private MessageGroupCreateResult messageGroupCreateResult;

	//集合listener，退出时用于刷新会话草稿
    private List<RefreshCallback.RefreshListener> listeners = new ArrayList<>();
    private String remark;
    /**
     * 会话头像
     */
    private String avatar;
	//频道ID
    private String channelId;
    private boolean isRobot;                                                        //机器人会话
    /**
     * Keys are the "name " strings built by getAtFormat, trailing space included, so every lookup
     * must use the same format.
     */
    private Map<String, Long> nameUidMap = new HashMap<>();                             //保存@的人和UID的map
    private List<String> nameList = new ArrayList<>();                                  //@的人昵称列表
    /**
     * Filled from nameUidMap when send is pressed and attached as atList to the next text message.
     * It is cleared together with nameList and nameUidMap once that message has been copied for
     * sending.
     */
    private List<Long> uidList = new ArrayList<>();                                     //@的人UID列表
	//@我的消息id，加载后换算成列表中的位置
    private List<Long> msgIdList = new ArrayList<>();
    /**
     * Indices into messageObjList of messages that mention me, sorted ascending; the @ banner uses
     * them up from the front, one tap at a time.
     */
    private List<Integer> msgPositionList = new ArrayList<>();        //被@的消息位置；
    /**
     * Id of the last system message for this channel; a type 9 row added to the list takes this id
     * instead of the previous row's id.
     */
    private long latestReceiveSysMsgId;
    //=========================Audio Record Start==============================
    private Button btnRecord;                                                           //录音按钮
    private TextView recordTv;// 用于显示内容
    private ImageView ivVoiceOrKeyboardBtn;
    private AudioRecorder recorder;// 录音对象
    /**
     * These recording fields are static, so one state is shared by every instance of this screen.
     * VOICE_VALUE is the latest amplitude read by the polling task and drives setDialogImage.
     */
    private static double VOICE_VALUE = 0.0;// 麦克风获取的音量值
    /**
     * True between onResume and onPause; currentChannelDetectHandler reads it.
     */
    private boolean isOnResume;

    //录音状态标识
    private static int RECODE_STATE = 0;// 录音的状态
    /**
     * RECODE_STATE is 0 when idle, 1 while recording and 2 once stopped. RECODE_TIME is seconds
     * recorded and rises by 0.2 at every 200 ms polling step, so 3 seconds is about 15 steps.
     */
    private static float RECODE_TIME = 0.0f;// 录音的时间
    private Dialog dialog;

    private VoiceImageView voiceIv;                                                 //语音
    private CountDownTimer countDownTimer;
    /**
     * Set once the recording passes 50 seconds, so that ACTION_MOVE does not overwrite the
     * dialog's countdown text with the cancel hint.
     */
    private boolean dontUpdateRecordDialogInfo;

    private ImageView ivExpress;
    /**
     * Only one player is kept; starting another voice message replaces it.
     */
    private MediaPlayer media;                                                      //播放音频
	//进入该界面的Intent，保存数据用途
    private Intent fromIntent;
    private View viewShowNewMsgs;                                                       //切换行头后显示新消息数的dialog
	//单聊对方的用户id
    private long chatObjId;
	//单聊对方的角色id
    private long chatObjRoleId;
    /**
     * Rows from the first visible one to the end of the list. A received message auto-scrolls only
     * while this is below 10, i.e. while the user is near the bottom.
     */
    private int firstVisibleItemPositionToTail;

	//公用初始化变量
	private int from;  //欲进入该聊天的数据源
	//类型
    private int type;
    /**
     * Set when a picker result sends a message. onResume, which runs after onActivityResult, then
     * scrolls to the last row once and clears it.
     */
    private boolean isShowLatestItem;
	//是否是救援圈
    private boolean isRescueCircle;
	//圈子对象
    private Club chatClub;

    private View viewAtMe;                                                              //点击跳转到@的位置
    private ImageView ivAtAvatar;
	//view其他世界聊天提示界面
    private View llOtherWorldMention;                                                   //说在其他行头有新消息

	//是否是圈子请求
    private boolean isCircleChat;
	//标志加载数据的Task，退出界面要cancel掉
    private AsyncTask loadDataTask;
    /**
     * True only for a load started from the "N new messages" banner; onPostExecute then inserts a
     * divider row at the top and jumps to position 0.
     */
    private boolean isLoadForNewMessages;                                             //加载新消息
    private LocalBroadcastManager mLocalBroadcastManager;
	//公告未读红点
    private View clubNoticeRedDot;                                                  //圈子通知红点
	//公告文本
    private TextView clubNoticeText;
	//公告图片
    private ImageView clubNoticeImg;
	//圈公告栏
    private View llClubNotice;                                                      //圈子通知

    private View deleteView;                                                        //点击右侧的编辑后出现的删除view
    private View emotionFragment;                                                   //表情布局

	//发送消息结果的订阅者
    private SendMsgResultCallback msgSendResultHandler = new SendMsgResultCallback() {
        // Rebuilds the MessageObj from the JSON that was queued and hands it, with the server
        // reply, to handleSendMsg, the same path the per-message queue callback uses.
        @Override
        public void onResult(JSONObject jsonParams, MetallicaMessage.Message result) {
            MessageObj obj = MyGsonUtils.gson.fromJson(jsonParams.toString(), MessageObj.class);
            handleSendMsg(obj, result);
        }
    };

	//是否是当前频道检测订阅者
	private CurrentCidCheckCallback currentChannelDetectHandler = new CurrentCidCheckCallback() {
		
		// Reports a channel as current only if it is this screen's channel and the screen is
		// between onResume and onPause.
		@Override
		public boolean isCurrentChannel(String cid) {
			return channelId.equals(cid) && isOnResume;
		}
	};

    private MessageCallback chatMsgHandler = new MessageCallback() {
        // Messages for roles other than the active one are dropped. The rest are posted to
        // msgHandler with what = 1, so list changes happen on the main thread that owns the
        // Handler.
        @Override
        public void handMessage(MessageObj obj, long rid) {
            if (BaseApplication.getCurrentUserRole(getBindIid()).getId() == rid && obj != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = obj;
                msgHandler.sendMessage(msg);
            }
        }
    };

    private SysMessageCallback systemMsgHandler = new SysMessageCallback() {
        // Posts system messages to msgHandler with what = 2 and the system type in arg1; case 2
        // there compares the message's channel with this screen's channel.
        @Override
        public void handMessage(int type, LocalMessageObj localMessageObj) {
            if (channelId.equals(channelId)) {
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = type;
                msg.obj = localMessageObj;
                msgHandler.sendMessage(msg);
            }
        }
    };

    // 16: stop the running recording, 17: refresh the recording dialog
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 16 stops an active recording without sending it. A recording under 1 second
                // also shows the too-short toast and returns the state to 0; otherwise the state
                // stays at 2.
                case 16:
                    if (RECODE_STATE == 1) {
                        RECODE_STATE = 2;
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        recorder.stop();
                        VOICE_VALUE = 0.0;
                        if (RECODE_TIME < 1.0) {
                            showWarnToast();
                            btnRecord.setText(getString(R.string.press_to_speak));
                            RECODE_STATE = 0;
                            break;
                        }
                        btnRecord.setText(getString(R.string.press_to_speak));
                    }
                    break;
                // Case 17 is posted by the polling task every 200 ms while recording, to refresh
                // the button text and the volume image.
                case 17:
                    btnRecord.setText(getString(R.string.now_is_record));
                    setDialogImage();
                    break;
                default:
                    break;
            }
        }
    };

    // 1: chat message received, 2: system message received
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    MessageObj obj = (MessageObj) msg.obj;
                    // For an incoming image the display size is computed now and cached under the
                    // message's tempID. It falls back to 100 dp square when
                    // getProperWidthAndHeight returns null.
                    if (obj.content.body.type == 2 && !TextUtils.isEmpty(obj.content.body.imageUrl)) {
                        int[] wh = new int[2];
                        int[] wxh = MessageListAdapter.getProperWidthAndHeight(ChatActivity.this, obj.content.body.imageUrl);
                        if (wxh == null) {
                            wh[0] = DeviceUtils.dip2px(100.0F);
                            wh[1] = DeviceUtils.dip2px(100.0F);
                        } else {
                            wh[0] = wxh[0];
                            wh[1] = wxh[1];
                        }
                        maps.put(obj.content.tempID, wh[0] + "x" + wh[1]);
                    }
                    // Messages for this channel are shown here unless they are my own. Messages
                    // for other channels only go to the refresh listeners, so other screens such
                    // as the conversation list can update.
                    if (channelId.equals(obj.content.cid)) {
                        if (BaseApplication.getLoginUserId() != obj.content.sender.uid) {
                            // The received message's tempID and body time are replaced by the
                            // server date, so later tempID lookups for received rows use that
                            // date.
                            tempId = obj.content.tempID;
                            obj.content.tempID = obj.date;
                            obj.content.body.time = obj.date;
                            obj.content.body.isShowSendTime = isShowMessageSendTime(obj.date);
                            // Voice and video are downloaded before the row is added, so the row
                            // appears only once the local file exists. A failed download, or one
                            // with a status other than 200/206, never adds it.
                            switch (obj.content.body.type) {
                                case 3:
                                    downloadAudio(1, obj);
                                    break;
                                case 4:
                                    downloadVideo(1, obj);
                                    break;
                                default:
                                    addMessageToList(obj);
                                    break;
                            }
                        }
                        break;
                    }
                    for (RefreshCallback.RefreshListener listener : listeners) {
                        listener.refresh(obj);
                    }
                    break;
                }
                case 2: {
                    LocalMessageObj localMessageObj = (LocalMessageObj) msg.obj;
                    // System types 10003 and 30010 reload the title from the stored conversation.
                    // 10004 and 10001 re-evaluate whether the right-hand buttons show. 30023/30024
                    // reapply the stored mute state, and 30022 also refetches it from the server.
                    // Every system message for this channel is then shown as a type 9 row.
                    if (localMessageObj.getCid().equals(channelId)) {
                        if (msg.arg1 == 10003 || msg.arg1 == 30010) {
                            MessageConversation msgConversation = ConversationHandler.getConversationByChannelId(localMessageObj.getMyRoleId(), channelId);
                            if (msgConversation != null) {
                                conversationName = msgConversation.getName();
                                setAppBarTitle(conversationName);
                            }
                        }
                        if (msg.arg1 == 10004 || msg.arg1 == 10001) {
                            MessageConversation msgConversation = ConversationHandler.getConversationByChannelId(localMessageObj.getMyRoleId(), channelId);
                            if (msgConversation != null) {
                                if (!isConversationFromOtherWord && msgConversation.getExistInChannelStatus() != 1) {
                                    setNavigationRightVisible(true);
                                } else {
                                    setNavigationRightVisible(false);
                                }
                            }
                        }
                        if (msg.arg1 == 30023 || msg.arg1 == 30024) {
                            handleCircleForbidden(false);
                        }
                        if (msg.arg1 == 30022) {
                            handleCircleForbidden(true);
                        }
                        // Recorded before sendSystemMessage so that addMessageToList gives the new
                        // type 9 row this id.
                        latestReceiveSysMsgId = localMessageObj.getId();
                        sendSystemMessage(9, localMessageObj.getText());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver commonBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Turns a finished live session into a type 12 card message whose click data is
            // {"roomNo": ...}. The start time defaults to now when the extra is absent.
            if ("com.zenvolio.app.chat.ChatActivity.VIDEO_LIVE".equals(action)) {
                if (current_time_tag == intent.getLongExtra("current_time_flag", -1L)) {
                    String roomNumber = intent.getStringExtra("video_live_room_number");
                    String title = intent.getStringExtra("extra_title");
                    String cover = intent.getStringExtra("extra_image_url");
                    long startTime = intent.getLongExtra("extra_time", System.currentTimeMillis());
                    CommonCard commonCard = new CommonCard();
                    commonCard.setCardType(3);
                    commonCard.setCardTitle(title);
                    commonCard.setCardDescr("时间: " + CommonDateUtils.getYMD(startTime));
                    commonCard.setCardImage(cover);
                    JSONObject clickJson = new JSONObject();
                    try {
                        clickJson.put("roomNo", roomNumber);
                    } catch (JSONException e) {
                    }
                    commonCard.setCardClick(clickJson.toString());
                    MessageBody msgBody = new MessageBody();
                    msgBody.cardString = commonCard;
                    msgBody.type = 12;
                    sendMessage(msgBody);
                }
            } else if ("com.zenvolio.app.chat.ChatActivity.CIRCLE_NOTICE_UPDATE".equals(action) && clubNoticeRedDot != null) {
                // The red dot exists only for circle chats, where setCircleChatIcon looks it up;
                // hence the null check.
                clubNoticeRedDot.setVisibility(View.VISIBLE);
            }
        }
    };

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Starting a drag clears focus from the focused view, so the input field stops holding
            // focus while the list scrolls.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // E.g. 40 rows with row 33 first visible gives 7, which is close enough to the end for
            // a new message to auto-scroll.
            firstVisibleItemPositionToTail = totalItemCount - firstVisibleItem;
            // firstVisibleItem 0 is the progress header, and reaching it loads an older page.
            // Screens for a newly created group never page.
            if (hasNext && firstVisibleItem == 0 && !isCreateGroup) {
                hasNext = false;
                long roleId;
                // A conversation from another world is read with its own role id, not the active
                // role's.
                if (isConversationFromOtherWord && msgConversation != null) {
                    roleId = msgConversation.getRoleId();
                } else {
                    roleId = BaseApplication.getCurrentUserRole(bindIid).getId();
                }
                // On the first load the newest rows are fetched (id -1): 100 rows when there are @
                // messages to locate, else 10, and the unread count is reset.
                if (messageObjList.size() == 0) {
                    load(roleId, -1L, msgIdList.size() > 0 ? 100 : 10);
                    ConversationHandler.updateConversationLatestUnreadNumber(roleId, channelId, 0);
                } else {
                    // The top row is the oldest one shown; the next page is older than its id.
                    load(roleId, messageObjList.get(0).id, 10);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the layout is set and is removed in onDestroy.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvolio.app.chat.ChatActivity.VIDEO_LIVE");
        intentFilter.addAction("com.zenvolio.app.chat.ChatActivity.CIRCLE_NOTICE_UPDATE");
        mLocalBroadcastManager.registerReceiver(commonBroadcastReceiver, intentFilter);

        setContentView(R.layout.activity_chat);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ChatService.clearAllMessages();
        // listeners is the shared RefreshCallback list, so refresh calls made here reach the other
        // screens registered with it.
        listeners = RefreshCallback.getInstance().getListeners();
        setAppBarRightText("详情");
        setAppBarRightTextColor(getResources().getColorStateList(R.color.appbar_text_selector));
        setAppBarRightIconAction(1);
        fromIntent = getIntent();
        from = fromIntent.getIntExtra("from", 0);
        type = fromIntent.getIntExtra("type", 0);
        // from selects how the channel is found. 1 reads a Contact extra, 2 a serialized
        // MessageConversation, 3 a group that was just created, and 4 a club as JSON.
        switch (from) {
            case 1: {//From Contact
                Contact chatContact = (Contact) fromIntent.getSerializableExtra("contact");
                // A contact whose role id equals the id returned by BaseApplication.getAvatar() is
                // treated as the robot chat, and the settings button is hidden.
                if (BaseApplication.getAvatar() != null && BaseApplication.getAvatar().getId() == chatContact.getId()) {
                    isRobot = true;
                    setNavigationRightVisible(false);
                }
                // Builds the P2P channel id from both user ids and both role ids, e.g.
                // "CHANNEL_P2P_12-30_5_7".
                channelId = ChatActivity.getChannelId(chatContact.getUserId(), chatContact.getId(), BaseApplication.getCurrentUserRole(getBindIid()).getId());
                avatar = chatContact.getImgPath();
                remark = RemarksHandler.getRemark(BaseApplication.getCurrentUserRole(getBindIid()).getId(), 1, chatContact.getId() + "");
                conversationName = chatContact.getNickename();
                chatObjId = chatContact.getUserId();
                chatObjRoleId = chatContact.getId();
                break;
            }
            case 2:
                // The unread count comes from the serialized conversation; if it is 0, onCreate
                // tries again with the stored conversation.
                msgConversation = MyGsonUtils.gson.fromJson(fromIntent.getStringExtra("obj"), MessageConversation.class);
                unReadNumbers = msgConversation.getUnreadNumber();
                if (msgConversation.getType() == 1) {
                    long rid = CommonChattingUtils.getToRid(msgConversation.getRoleId(), msgConversation.getChannelId());
                    remark = RemarksHandler.getRemark(msgConversation.getRoleId(), 1, rid + "");
                }
                // Type 5, or a conversation owned by a role other than the active one, counts as
                // another world's chat. That hides the right-hand buttons and limits the menus.
                if (msgConversation.getType() == 5) {
                    isConversationFromOtherWord = true;
                }
                if (BaseApplication.getCurrentUserRole(bindIid).getId() != msgConversation.getRoleId()) {
                    isConversationFromOtherWord = true;
                }
                if (isConversationFromOtherWord || msgConversation.getExistInChannelStatus() == 1) {
                    setNavigationRightVisible(false);
                }
                channelId = msgConversation.getChannelId();
                avatar = msgConversation.getAvatar();
                conversationName = msgConversation.getName();
                // For non-P2P conversations that mention me, the comma-separated message ids are
                // parsed into msgIdList, e.g. "101,205" gives [101, 205]; load() later maps them
                // to list positions.
                if (msgConversation.getType() != 1 && msgConversation.getIsMentioned()) {
                    if (msgConversation.getAtMsgIdList() != null && msgConversation.getAtMsgIdList().trim().length() > 0) {
                        String[] idsStrArray = msgConversation.getAtMsgIdList().split(",");
                        for (String idStr : idsStrArray) {
                            msgIdList.add(Long.parseLong(idStr));
                        }
                    }
                }
                switch (msgConversation.getType()) {
                    case 1:
                    case 5:
                        // Recovers both role ids and both user ids from a P2P id.
                        // "CHANNEL_P2P_12-30_5_7" splits on "_" into [..., "12-30", "5", "7"], and
                        // whichever value of each pair is not mine belongs to the other party. A
                        // malformed id leaves chatObjId and chatObjRoleId at 0.
                        try {
                            String[] strArray = channelId.split("_");
                            String[] roleArray = strArray[2].split("-");
                            if (Long.parseLong(roleArray[0]) == BaseApplication.getCurrentUserRole(bindIid).getId()) {
                                chatObjRoleId = Long.parseLong(roleArray[1]);
                            } else {
                                chatObjRoleId = Long.parseLong(roleArray[0]);
                            }
                            if (Long.parseLong(strArray[3]) == BaseApplication.getLoginUserId()) {
                                chatObjId = Long.parseLong(strArray[4]);
                            } else {
                                chatObjId = Long.parseLong(strArray[3]);
                            }

                            if (BaseApplication.getAvatar() != null && BaseApplication.getAvatar().getId() == chatObjRoleId) {
                                isRobot = true;
                                setNavigationRightVisible(false);
                            }
                        } catch (Exception e) {
                        }

                        break;
                    case 3: {
                        // A club channel id ends with the club id after the last underscore, e.g.
                        // "CHANNEL_CLUB_42" gives 42.
                        chatClub = new Club();
                        String idStr = channelId.substring(channelId.lastIndexOf("_") + 1);
                        chatClub.setId(Long.parseLong(idStr));
                        isCircleChat = true;
                        // The circle icons are installed only while the conversation's
                        // exist-in-channel status is not 1.
                        if (msgConversation.getExistInChannelStatus() != 1) {
                            setCircleChatIcon();
                        }
                        break;
                    }
                }
                break;
            case 3: {
                isCreateGroup = true;
                messageGroupCreateResult = (MessageGroupCreateResult) fromIntent.getSerializableExtra("obj");
                channelId = messageGroupCreateResult.id;
                conversationName = messageGroupCreateResult.channel_name;
                break;
            }
            case 4: {
                String clubJson = fromIntent.getStringExtra("club_json");
                chatClub = MyGsonUtils.fromJson(clubJson, Club.class);
                channelId = getClubChatChannelId(chatClub.getId());
                conversationName = chatClub.getClubName();
                avatar = chatClub.getImgPath();
                isCircleChat = true;
                setCircleChatIcon();
                break;
            }
        }
        // A stored remark takes precedence over the conversation name as the title.
        if (TextUtils.isEmpty(remark)) {
            setAppBarTitle(conversationName);
        } else {
            setAppBarTitle(remark);
        }

        // Registers the four ChatService callbacks; onDestroy removes each of them.
        ChatService.setChatMsgHandler(chatMsgHandler);
        ChatService.setSystemMsgListener(systemMsgHandler);
        ChatService.setsCurrentRoomHandler(currentChannelDetectHandler);
        ChatService.setMsgSendSuccessHandler(msgSendResultHandler);
        // Replaces msgConversation with the stored record for the proper role. It can become null
        // when nothing is stored yet, e.g. on a first chat opened from a contact.
        msgConversation = ConversationHandler.getConversationByChannelId(isConversationFromOtherWord && msgConversation != null ? msgConversation.getRoleId() : BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
        if (unReadNumbers == 0 && msgConversation != null) {
            unReadNumbers = msgConversation.getUnreadNumber();
        }
        initView();
        setListeners();
        // A new group shows a local invitation notice. Type -1 rows are saved locally but never
        // queued for sending.
        if (from == 3) {
            sendSystemMessage(-1, "你邀请了" + messageGroupCreateResult.channel_name + "进行群聊");
        }
        // Circle chats also fetch the flag that decides whether the second icon opens the rescue
        // map.
        if (isCircleChat) {
            getClubFlag();
        }
    }

    private static final String CHANNEL_ID_PREFIX = "CHANNEL_CLUB_";


    /**
     * Asks the server for the club's flag value; position 0 of it marks a rescue circle, which
     * swaps the second app-bar icon for the rescue map icon. Failures only run the default error
     * listener.
     */
    private void getClubFlag() {
        ApiParam param = new ApiParam(Url.CIRCLE_FLAG_GET, CircleFlagGetResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("cid", chatClub.getId());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<CircleFlagGetResponse>(this) {
            @Override
            public void onResponse(CircleFlagGetResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    isRescueCircle = BaseUtils.getFlagDigitPosition(response.getData(), 0);
                    if (isRescueCircle) {
                        setAppBarRightIcon2(R.drawable.rescue_icon_map_selector);
                    }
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

    public boolean isConversationFromOtherWord() {
        return isConversationFromOtherWord;
    }

    private String getAtFormat(String nickName) {
        return nickName + " ";
    }

    /**
     * For circle chats the icons are toggled (only the first one for another world's chat), and
     * the notice red dot is synced with the cached notice's unread flag. Other chats toggle the
     * text button. Type 5 hides the text button afterwards in every case.
     */
    private void setNavigationRightVisible(boolean visible) {
        if (isCircleChat) {
            if (isConversationFromOtherWord) {
                setAppBarRightIconVisible(visible);
            } else {
                setAppBarRightIconVisible(visible);
                setAppBarRightIcon2Visible(visible);
            }
            CircleNotice notice = getCacheCircleNotice();
            if (clubNoticeRedDot != null && notice != null) {
                clubNoticeRedDot.setVisibility(notice.isUnRead() ? View.VISIBLE : View.GONE);
            }
        } else {
            setAppBarRightTextVisible(visible);
        }
        if (type == 5) {
            setAppBarRightTextVisible(false);
        }
    }

    public long getTempId() {
        return tempId;
    }


    /**
     * Downloads an incoming voice file to FileSaveDir.VOICE plus a time stamp and records the
     * server-URL-to-path mapping in the background; for action 1 it then adds the row. Without
     * storage permission it requests it and returns without adding the row. Status codes other
     * than 200 and 206 end the callback without adding the row.
     */
    private void downloadAudio(final int action, final MessageObj obj) {
        if (!arePermissionsGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            noSdPermission();
            return;
        }
        cancelTaskOnDestroy(FileDownloader.downloadFile(obj.content.body.voiceUrl, FileSaveDir.VOICE + CommonDateUtils.getCurrentTime(), new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                int statusCode = responseInfo.statusCode;
                if (statusCode != 200 && statusCode != 206) {
                    return;
                }
                String localAddress = responseInfo.result.getPath();
                setupServerUrlLocalPathRelationshipAsync(obj.content.body.voiceUrl, localAddress);
                if (action == 1) {
                    addMessageToList(obj);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseUtils.showToast(getApplicationContext(), "网络异常，请检查网络");
            }
        }));
    }

    /**
     * Same flow as downloadAudio for video files, but without the cancelTaskOnDestroy wrapper and
     * with an empty failure handler.
     */
    private void downloadVideo(final int action, final MessageObj obj) {
        if (!arePermissionsGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            noSdPermission();
            return;
        }
        FileDownloader.downloadFile(obj.content.body.videoUrl, FileSaveDir.VIDEO + CommonDateUtils.getCurrentTime(), new RequestCallBack<File>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                int statusCode = responseInfo.statusCode;
                if (statusCode != 200 && statusCode != 206) {
                    return;
                }
                String localAddress = responseInfo.result.getPath();
                setupServerUrlLocalPathRelationshipAsync(obj.content.body.videoUrl, localAddress);
                if (action == 1) {
                    addMessageToList(obj);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Playback variant. It downloads a voice file that has no local copy and then plays it on v;
     * start() calls it with action 2, so no row is added. An empty URL shows a "file no longer
     * exists" toast.
     */
    private void downloadAudio(final int action, final MessageObj obj, final VoiceImageView v) {
        String url = obj.content.body.voiceUrl;
        if (!arePermissionsGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            noSdPermission();
        } else {
            if (TextUtils.isEmpty(url)) {
                BaseUtils.showToast(getApplicationContext(), "文件已经不存在");
                return;
            }
            cancelTaskOnDestroy(FileDownloader.downloadFile(url, FileSaveDir.VOICE + CommonDateUtils.getCurrentTime(), new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    int statusCode = responseInfo.statusCode;
                    if (statusCode != 200 && statusCode != 206) {
                        return;
                    }
                    String localAddress = responseInfo.result.getPath();
                    setupServerUrlLocalPathRelationshipAsync(obj.content.body.voiceUrl, localAddress);
                    if (action == 1) {
                        addMessageToList(obj);
                    }
                    start(obj, v);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    BaseUtils.showToast(getApplicationContext(), "网络异常，请检查网络");
                }
            }));
        }
    }

    /**
     * True when the list is empty or the new date is more than 180000 ms (3 minutes) after the
     * last row's date. E.g. 200000 ms later shows the time stamp, 120000 ms later does not.
     */
    private boolean isShowMessageSendTime(long date) {
        return messageObjList.size() <= 0 || (date - messageObjList.get(messageObjList.size() - 1).date > 180000);
    }

    //如果返回成功，找到列表中的消息，并且替换id
    private void changeMessageObjInfo(long tempID, long id, boolean isSuccess) {
        // Matches on tempID and stops at the first hit. On success the server id replaces the
        // borrowed id, so paging from the top row uses real ids.
        for (MessageObj messageObj : messageObjList) {
            if (tempID == messageObj.content.tempID) {
                if (isSuccess) {
                    messageObj.id = id;
                    messageObj.content.body.isSendingSuccess = true;
                    messageObj.content.body.isShowFailureIcon = false;
                } else {
                    messageObj.content.body.isSendingSuccess = false;
                    messageObj.content.body.isShowFailureIcon = true;
                }
                break;
            }
        }
    }

    private boolean isPassTenMinutes(long createTime) {
        long dis10Minutes = TimeUnit.MILLISECONDS.convert(10, TimeUnit.MINUTES);
        long current = System.currentTimeMillis();
        long delta = Math.abs((current - createTime) / dis10Minutes);
        return delta > 10;
    }

    //修改列表中发送失败的消息
    private void changeMessageObjSendState(long tempID) {
        for (MessageObj messageObj : messageObjList) {
            if (tempID == messageObj.content.tempID) {
                messageObj.content.body.isShowFailureIcon = true;
                break;
            }
        }
    }

    //将列表中发送中的消息在数据库中标记为发送失败
    private void setSendingFailure() {
        for (MessageObj messageObj : messageObjList) {
            // A null isSendingSuccess counts as not sent. Image and voice rows are marked only
            // when their upload finished or isPassTenMinutes returns true; every other type is
            // marked directly.
            if (messageObj.content.body.isSendingSuccess == null || !messageObj.content.body.isSendingSuccess) {
                if (messageObj.content.body.type == 2) {
                    if ((messageObj.content.body.isFileUploadSuccess != null && messageObj.content.body.isFileUploadSuccess) || isPassTenMinutes(messageObj.date)) {
                        MessageHandler.updateMessageSendFailure(messageObj.content.tempID);
                    }
                } else if (messageObj.content.body.type == 3) {
                    if ((messageObj.content.body.isFileUploadSuccess != null && messageObj.content.body.isFileUploadSuccess) || isPassTenMinutes(messageObj.date)) {
                        MessageHandler.updateMessageSendFailure(messageObj.content.tempID);
                    }
                } else {
                    MessageHandler.updateMessageSendFailure(messageObj.content.tempID);
                }
            }
        }
    }

    /**
     * Appends a row and decides whether it shows a time stamp. For my own messages it also saves
     * the row and creates or updates the conversation. Incoming voice rows start unread, so their
     * unread marker stays until they are played.
     */
    private void addMessageToList(final MessageObj obj) {
        boolean isShowMessageSendTime = isShowMessageSendTime(obj.content.body.time);
        obj.content.body.isShowSendTime = isShowMessageSendTime;
        if (obj.content.body.type == 3 && obj.content.sender.uid != BaseApplication.getLoginUserId()) {
            obj.isUnRead = true;
        } else {
            obj.isUnRead = false;
        }
        // The new row borrows an id from the last row, or for system rows from
        // latestReceiveSysMsgId, so it carries an id from the start; handleSendMsg later puts in
        // the server id.
        if (messageObjList.size() > 0) {
            if (obj.content.body.type == 9) {
                obj.id = latestReceiveSysMsgId;
            } else {
                obj.id = messageObjList.get(messageObjList.size() - 1).id;
            }
        }
        messageObjList.add(obj); //默认尾部添加
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        //自己发的消息，或收到消息且列表接近底部时，滚动到底部
        if ((obj.content.sender.uid != BaseApplication.getLoginUserId() && firstVisibleItemPositionToTail < 10) || obj.content.sender.uid == BaseApplication.getLoginUserId()) {
            // Posted, so the scroll runs after the current pass has handled the adapter change.
            msgHandler.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(listView.getCount() - 1);
                }
            });
        }

        if (obj.content.body.type != 9) {
            if (obj.content.body.type == -1) {
                obj.content.body.type = 9;
            }
            // Only my own messages are written to the message and conversation tables here, and
            // the listeners are told so other screens refresh.
            if (obj.content.sender.uid == BaseApplication.getLoginUserId()) {
                MessageHandler.saveMessage(obj);
                MessageConversation conversation = new MessageConversation();
                conversation.setName(conversationName);
                conversation.setAvatar(avatar);
                conversation.setType(obj.scope);
                conversation.setChannelId(obj.content.cid);
                conversation.setRoleId(obj.content.sender.roleID);
                conversation.setLatestMsgTime(obj.content.body.time);
                conversation.setLatestMsgDesc(ChatUtils.getConversationText(obj));
                conversation.setIsNotify(true);
                conversation.setLatestMsgType(obj.content.body.type);
                conversation.setLabel(obj.content.sender.label);
                conversation.setReceiveRoleId(BaseApplication.getCurrentUserRole(bindIid).getId());
                if (ConversationHandler.getConversationByChannelId(obj.myRoleId, obj.content.cid) == null) {
                    ConversationHandler.saveConversation(conversation);
                } else {
                    ConversationHandler.updateConversationLatestInfo(obj.myRoleId, obj.content.cid,
                            obj.date, ChatUtils.getConversationText(obj), obj.content.body.type, 0, false, null, BaseApplication.getCurrentUserRole(bindIid).getId());
                }
                for (RefreshCallback.RefreshListener listener : listeners) {
                    listener.refresh(obj);
                }
            }
        }

    }


    /**
     * Club chat channel ids are "CHANNEL_CLUB_" plus the club id, e.g. 42 gives "CHANNEL_CLUB_42".
     */
    public static String getClubChatChannelId(long clubId) {
        return CHANNEL_ID_PREFIX + clubId;
    }

    /**
     * The logged-in user is one side: cid is the other user's id, oid the other role's id and rid
     * my role's id.
     */
    private static String getChannelId(long cid, long oid, long rid) {
        long uid = BaseApplication.getLoginUserId();
        return getChannelId(cid, oid, uid, rid);
    }

    /**
     * Gives the same id from either side by putting the smaller role id and the smaller user id
     * first. cid 7, oid 30, uid 5, rid 12 gives "CHANNEL_P2P_12-30_5_7", and swapping the two
     * sides gives the same string.
     */
    public static String getChannelId(long cid, long oid, long uid, long rid) {
        //较小的角色id在前
        StringBuilder sb = new StringBuilder();
        sb.append("CHANNEL_P2P_");
        if (rid > oid) {
            sb.append(oid).append("-").append(rid).append("_");
        } else {
            sb.append(rid).append("-").append(oid).append("_");
        }

        //较小的用户id在前
        if (uid > cid) {
            sb.append(cid).append("_").append(uid);
        } else {
            sb.append(uid).append("_").append(cid);
        }
        return sb.toString();
    }

    /**
     * Sends a P2P message to another channel without using this screen's list. It builds the
     * message for userRole, saves it with the latest stored id of that channel, creates or updates
     * the conversation, notifies the listeners and queues it through sendMessageCommon. Forwarding
     * to a different contact uses it.
     */
    public static void sendMessage(MessageBody body, String name, String avatar, long objectUserId, long objectRoleId, UserRole userRole) {
        body.isShowFailureIcon = false;
        String channelId = ChatActivity.getChannelId(objectUserId, objectRoleId, userRole.getId());

        MessageObj message = new MessageObj();
        initMsgObj(message, body, channelId, 1, userRole);

        // The time stamp decision comes from the database, since no list for that channel is in
        // memory.
        boolean isShowMessageSendTime = MessageHandler.isShowMessageSendTimeByDb(message.content.body.time, channelId, userRole.getId());
        message.content.body.isShowSendTime = isShowMessageSendTime;

        LocalMessageObj localMessageObj = MessageHandler.getLatestLocalMessageObjByChannelId(message.myRoleId, channelId);
        if (localMessageObj != null) {
            message.id = localMessageObj.getId();
        }
        message.isUnRead = false; //默认为false
        MessageHandler.saveMessage(message);

        MessageConversation item = new MessageConversation();
        item.setName(name);
        item.setAvatar(avatar);
        item.setType(1);
        item.setChannelId(channelId);
        item.setRoleId(userRole.getId());
        item.setLatestMsgTime(message.date);
        item.setLatestMsgDesc(ChatUtils.getConversationText(message));
        item.setIsNotify(true);
        item.setLatestMsgType(message.content.body.type);
        item.setLabel(message.content.sender.label);
        if (ConversationHandler.getConversationByChannelId(item.getRoleId(), item.getChannelId()) == null) {
            ConversationHandler.saveConversation(item);
        } else {
            ConversationHandler.updateConversationLatestInfo(item.getRoleId(), item.getChannelId(), item.getLatestMsgTime(), item.getLatestMsgDesc(), message.content.body.type, 0, false, null, userRole.getId());
        }

        List<RefreshCallback.RefreshListener> listeners = RefreshCallback.getInstance().getListeners();
        for (RefreshCallback.RefreshListener listener : listeners) {
            listener.refresh(message);
        }
        sendMessageCommon(message);
    }

    /**
     * Group counterpart of the static sendMessage; the channel and conversation type come from the
     * given conversation.
     */
    public static void sendGroupMessage(MessageBody body, MessageConversation conversation, UserRole userRole) {
        body.isShowFailureIcon = false;
        String channelId = conversation.getChannelId();
        MessageObj message = new MessageObj();
        initMsgObj(message, body, channelId, conversation.getType(), userRole);

        boolean isShowMessageSendTime = MessageHandler.isShowMessageSendTimeByDb(message.content.body.time, channelId, userRole.getId());
        message.content.body.isShowSendTime = isShowMessageSendTime;

        LocalMessageObj localMessageObj = MessageHandler.getLatestLocalMessageObjByChannelId(message.myRoleId, channelId);
        if (localMessageObj != null) {
            message.id = localMessageObj.getId();
        }
        message.isUnRead = false;
        MessageHandler.saveMessage(message);

        MessageConversation item = new MessageConversation();
        item.setName(conversation.getName());
        item.setAvatar(conversation.getAvatar());
        item.setType(conversation.getType());
        item.setChannelId(channelId);
        item.setRoleId(userRole.getId());
        item.setLatestMsgTime(message.date);
        item.setLatestMsgDesc(ChatUtils.getConversationText(message));
        item.setIsNotify(true);
        item.setLatestMsgType(message.content.body.type);
        conversation.setLabel(message.content.sender.label);
        if (ConversationHandler.getConversationByChannelId(item.getRoleId(), item.getChannelId()) == null) {
            ConversationHandler.saveConversation(item);
        } else {
            ConversationHandler.updateConversationLatestInfo(item.getRoleId(), item.getChannelId(), item.getLatestMsgTime(), item.getLatestMsgDesc(), message.content.body.type, 0, false, null, userRole.getId());
        }
        List<RefreshCallback.RefreshListener> listeners = RefreshCallback.getInstance().getListeners();
        for (RefreshCallback.RefreshListener listener : listeners) {
            listener.refresh(message);
        }
        sendMessageCommon(message);
    }

    /**
     * Scope 2 looks up a remark keyed by the channel id. Scope 3 uses the third underscore part of
     * the channel id, e.g. "42" from "CHANNEL_CLUB_42". Other scopes, and any exception, give
     * null, which keeps the role nickname.
     */
    private static String getSenderName(int scope, long roleId, String channelId) {
        try {
            if (scope == 2 || scope == 3) {
                String remark = null;
                if (scope == 2) {
                    remark = RemarksHandler.getRemark(roleId, 2, channelId);
                } else {
                    String flag = channelId.split("_")[2];
                    remark = RemarksHandler.getRemark(roleId, 3, flag);
                }
                return remark;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills a new message for userRole. tempID, body time and message date all start as the same
     * current time value. tempID stays this message's key in the list, the database, the send
     * queue and the upload maps.
     */
    private static void initMsgObj(MessageObj message, MessageBody body, String channelId, int scope, UserRole userRole) {
        MessageContent content = new MessageContent();
        content.tempID = CommonDateUtils.getCurrentTime();
        content.cid = channelId;
        message.content = content;
        message.scope = scope;

        MessageSender sender = new MessageSender();
        sender.uid = BaseApplication.getLoginUserId();
        sender.roleID = userRole.getId();
        sender.interestID = userRole.getInterestId();
        sender.interestName = userRole.getInterestName();
        sender.nick_name = userRole.getNickname();
        String name = getSenderName(message.scope, userRole.getId(), channelId);
        if (!TextUtils.isEmpty(name)) {
            sender.nick_name = name;
        }
        sender.avatar = userRole.getImgPath();
        sender.label = userRole.getLabel();
        content.sender = sender;

        body.time = content.tempID;
        content.body = body;

        message.date = body.time;
        message.myRoleId = userRole.getId();
    }

    /**
     * Writes the server-URL-to-local-path mapping on a background task. start() reads it back so
     * files already stored locally are not downloaded again.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String path) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                return null;
            }
        });
    }

    /**
     * Shows the row's progress views, found by the tags "upload"+tempID and "progress_tv"+tempID,
     * then compresses the image and uploads the compressed copy. A row that is not on screen has
     * no views to update.
     */
    private void uploadImage(final MessageObj msg) {
        try {
            ProgressBar progressBar = (ProgressBar) listView.findViewWithTag("upload" + msg.content.tempID);
            TextView progress_tv = (TextView) listView.findViewWithTag("progress_tv" + msg.content.tempID);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (progress_tv != null) {
                progress_tv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] paths = new String[]{msg.content.body.imageUrl};
        BitmapCompressUtils.compressImage(paths, new BitmapCompressUtils.CompressCallBack(){
            @Override
            public void onSuccess(String[] outputPaths, String[] inputPaths) {
                _uploadImage(msg, outputPaths[0]);
            }
        });
    }

    /**
     * 上传图片
     *
     * @param compressPath 压缩图片的路径
     */
    private void _uploadImage(final MessageObj msg, final String compressPath) {
        // On success the compressed file is deleted, a copy carrying the remote URL is sent, and
        // the remote URL is mapped to the original local file. Only then is the row's imageUrl
        // switched to the remote URL and stored; the mapping needs the local path before it is
        // overwritten.
        OSSManager.OSSCallback<PutObjectRequest, PutObjectResult> callback = new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String key, String url) {
                BaseUtils.deleteFileIfIsCompressedImageFile(key);

                msg.content.body.isFileUploadSuccess = true;
                sendImageMessage(msg, url);

                setupServerUrlLocalPathRelationshipAsync(url, msg.content.body.imageUrl);
                msg.content.body.imageUrl = url;
                MessageHandler.updateMessageUrl(msg);
            }

            @Override
            public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                BaseUtils.deleteFileIfIsCompressedImageFile(compressPath);
                // If the message was already confirmed, a late upload failure is ignored.
                if (msg.content.body.isSendingSuccess == null || !msg.content.body.isSendingSuccess) {
                    msg.content.body.isShowFailureIcon = true;
                    adapter.notifyDataSetChanged();
                    MessageHandler.updateMessageSendFailure(msg.content.tempID);
                }
            }

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if (!isFinishing()) {
                    try {
                        ProgressBar progressBar = (ProgressBar) listView.findViewWithTag("upload" + msg.content.tempID);
                        TextView progress_tv = (TextView) listView.findViewWithTag("progress_tv" + msg.content.tempID);
                        // Percent from bytes, e.g. 300 of 1200 gives 25; a totalSize of 0 is
                        // skipped so there is no division by zero.
                        if (totalSize > 0) {
                            if (progressBar != null) {
                                progressBar.setProgress((int) ((currentSize * 100) / totalSize));
                            }
                            if (progress_tv != null) {
                                progress_tv.setText(String.valueOf(currentSize * 100 / totalSize) + "%");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Upload kind 2 is also used for video thumbnails; the object key is generated from the
        // active role's id.
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2, compressPath, BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()), callback);
    }

    /**
     * 上传语音
     */
    private void uploadAudio(final MessageObj msg) {
        // Voice files go up uncompressed with upload kind 1. On success the copy is sent with the
        // remote URL and the row then points at it; the database URL is updated in
        // sendVoiceMessage.
        OSSManager.OSSCallback<PutObjectRequest, PutObjectResult> callback = new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String path, String ossUrl) {
                msg.content.body.isFileUploadSuccess = true;
                sendVoiceMessage(msg, ossUrl);
                setupServerUrlLocalPathRelationshipAsync(ossUrl, msg.content.body.voiceUrl);
                msg.content.body.voiceUrl = ossUrl;
            }

            @Override
            public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (msg.content.body.isSendingSuccess == null || !msg.content.body.isSendingSuccess) {
                    msg.content.body.isShowFailureIcon = true;
                    adapter.notifyDataSetChanged();
                    MessageHandler.updateMessageSendFailure(msg.content.tempID);
                }
            }

        };
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 1, msg.content.body.voiceUrl, BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()), callback);
    }

    /**
     * 重新注册该消息的上传进度监听
     */
    private void changeListener(final MessageObj msg) {
        // load() uses this when a reloaded row still has an upload running. It binds a fresh
        // listener to this screen's list, which shows the progress and cancel views and applies
        // the final result to the matching row.
        UploadProgressManager.UploadCallback listener = new UploadProgressManager.UploadCallback() {
            @Override
            public void onLoading(int progress) {
                try {
                    View v = listView.findViewWithTag("video_progress" + msg.content.tempID);
                    if (v != null) {
                        v.setVisibility(View.VISIBLE);
                        View vCancel = ((View) v.getParent()).findViewById(R.id.cancel_upload);
                        if (vCancel != null) {
                            vCancel.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ProgressBar progressBar = (ProgressBar) listView.findViewWithTag("video_progress" + msg.content.tempID);
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onSuccess() {
                changeMessageObjInfo(msg.content.tempID, msg.id, true);
                refreshChatList();
            }

            @Override
            public void onFailure() {
                changeMessageObjInfo(msg.content.tempID, msg.id, false);
                refreshChatList();
            }
        };
        // The old listener is removed first, so only the new one, bound to this list, gets
        // callbacks.
        UploadProgressManager.getInstance().removeListener(msg.content.tempID);
        UploadProgressManager.getInstance().setListener(msg.content.tempID, listener);
    }

    /**
     * 上传视频
     */
    private void uploadVideo(final MessageObj msg) {

        // Two-stage upload: the thumbnail first, then the video itself in _uploadVideo. Each task
        // is stored in UploadDownloadManager under tempID+"thumb" or tempID+"video", so the cancel
        // button can stop whichever one is running. Progress goes to the listener registered under
        // tempID.
        UploadProgressManager.UploadCallback listener = new UploadProgressManager.UploadCallback() {
            @Override
            public void onLoading(int progress) {
                ProgressBar progressBar = (ProgressBar) listView.findViewWithTag("video_progress" + msg.content.tempID);
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        };
        // Registered before the upload starts, so the first progress callback already finds it.
        UploadProgressManager.getInstance().setListener(msg.content.tempID, listener);
        try {
            View v = listView.findViewWithTag("video_progress" + msg.content.tempID);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
                View vCancel = ((View) v.getParent()).findViewById(R.id.cancel_upload);
                if (vCancel != null) {
                    vCancel.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Taken now, so the video key uses the same role even if the active role changes before
        // the thumbnail finishes.
        final long rid = BaseApplication.getCurrentUserRole(bindIid).getId();

        OSSManager.OSSCallback<PutObjectRequest, PutObjectResult> callback = new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String key, String imageUrl) {
                // The thumbnail task has ended, so its cancel handle is dropped before the video
                // stage starts.
                UploadDownloadManager.removeRequest(msg.content.tempID + "thumb");
                _uploadVideo(msg, rid, msg.content.body.videoUrl, imageUrl);
            }

            @Override
            public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                UploadDownloadManager.removeRequest(msg.content.tempID + "thumb");
                // A cancelled upload is not marked failed here; the cancel button sets the failure
                // icon itself.
                if (!isCancelled) {
                    if (msg.content.body.isSendingSuccess == null || !msg.content.body.isSendingSuccess) {
                        msg.content.body.isShowFailureIcon = true;
                        adapter.notifyDataSetChanged();
                        MessageHandler.updateMessageSendFailure(msg.content.tempID);
                    }
                }
                UploadProgressManager.getInstance().removeListener(msg.content.tempID);
            }

        };
        // Kind 2 uploads the thumbnail image; the returned task handle is what the cancel button
        // stops.
        OSSAsyncTask request = OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2, msg.content.body.videoImageUrl, BaseUtils.generateUniqueKey(rid), callback);
        UploadDownloadManager.putRequestToMap(msg.content.tempID + "thumb", request);
    }

    /**
     * Uploads the video with kind 3 and reports progress in thousandths, e.g. 250 of 1000 bytes
     * gives 250.
     */
    private void _uploadVideo(final MessageObj msg, final long roleId, final String videoPath, final String thumbUrl) {

        OSSManager.OSSCallback<PutObjectRequest, PutObjectResult> callback = new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                try {
                    int progress = (int) (1000 * currentSize / totalSize);
                    if (progress > 0) {
                        // If no listener is registered for this tempID, the progress value is
                        // dropped.
                        if (UploadProgressManager.getInstance().getListener(msg.content.tempID) != null) {
                            UploadProgressManager.getInstance().getListener(msg.content.tempID).onLoading(progress);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String key, String url) {
                UploadDownloadManager.removeRequest(msg.content.tempID + "video");
                msg.content.body.isFileUploadSuccess = true;
                setupServerUrlLocalPathRelationshipAsync(url, msg.content.body.videoUrl);
                setupServerUrlLocalPathRelationshipAsync(thumbUrl, msg.content.body.videoImageUrl);
                sendVideoMessage(msg, url, thumbUrl);

                msg.content.body.videoImageUrl = thumbUrl;
                msg.content.body.videoUrl = url;
                MessageHandler.updateMessageUrl(msg);
            }

            @Override
            public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                UploadDownloadManager.removeRequest(msg.content.tempID + "video");
                if (!isCancelled) {
                    if (msg.content.body.isSendingSuccess == null || !msg.content.body.isSendingSuccess) {
                        msg.content.body.isShowFailureIcon = true;
                        adapter.notifyDataSetChanged();
                        MessageHandler.updateMessageSendFailure(msg.content.tempID);
                    }
                }
                UploadProgressManager.getInstance().removeListener(msg.content.tempID);
            }
        };
        // Kind 3 uploads the video file itself; the task is kept for cancellation under
        // tempID+"video".
        OSSAsyncTask task = OSSManager.uploadFile(BaseApplication.getLoginUserId(), 3, videoPath, BaseUtils.generateUniqueKey(roleId), callback);
        UploadDownloadManager.putRequestToMap(msg.content.tempID + "video", task);
    }

    private void sendMessage(MessageBody msgBody) {
        sendMessage(msgBody, false);
    }

    /**
     * Main send path of this screen. It builds the message for the active role, caches the image
     * size, adds the row, then routes by type. Local image, voice and video paths are uploaded
     * first; remote URLs and the other listed types are queued at once. Types not listed, such as
     * -1 and 9, are only shown.
     */
    private void sendMessage(MessageBody msgBody, boolean isAtMessage) {
        msgBody.isShowFailureIcon = false;
        // Read before addMessageToList, which turns type -1 into 9, so the switch below still sees
        // -1.
        final int msgType = msgBody.type;
        MessageObj msg = new MessageObj();
        initMsgObj(msg, msgBody, channelId, type, BaseApplication.getCurrentUserRole(getBindIid()));
        // In another world's chat the message goes out as the conversation's role, whose id, world
        // and profile replace the active role's. If that role is unknown locally, only myRoleId
        // changes.
        if (isConversationFromOtherWord) {
            long roleId;
            if (msgConversation != null) {
                roleId = msgConversation.getRoleId();
            } else {
                roleId = BaseApplication.getCurrentUserRole(bindIid).getId();
            }
            msg.myRoleId = roleId;
            UserRole userRole = BaseApplication.getRoleByRoleId(roleId);
            if (userRole != null) {
                msg.content.sender.roleID = roleId;
                msg.content.sender.interestID = userRole.getInterestId();
                msg.content.sender.interestName = userRole.getInterestName();
                msg.content.sender.nick_name = userRole.getNickname();
                msg.content.sender.avatar = userRole.getImgPath();
                msg.content.sender.label = userRole.getLabel();
            }
        }
        // Cached before the row is added, so a size lookup by tempID already succeeds when the
        // list redraws.
        if (!TextUtils.isEmpty(msg.content.body.imageUrl)) {
            int[] wh = new int[2];
            int[] wxh = MessageListAdapter.getProperWidthAndHeight(this, msg.content.body.imageUrl);
            if (wxh == null) {
                wh[0] = DeviceUtils.dip2px(100);
                wh[1] = DeviceUtils.dip2px(100);
            } else {
                wh[0] = wxh[0];
                wh[1] = wxh[1];
            }
            maps.put(msg.content.tempID, wh[0] + "x" + wh[1]);
        }
        addMessageToList(msg);

        switch (msgType) {
            case 1:
            case 10:
                // Only the text types carry the @ list.
                sendMessage(msg, isAtMessage);
                break;
            case 2:
                // A path that does not start with "http" is local and is uploaded first; the
                // upload's success handler sends the copy.
                if (!msg.content.body.imageUrl.startsWith("http")) {
                    uploadImage(msg);
                } else {
                    sendMessage(msg);
                }

                break;
            case 3:
                if (!msg.content.body.voiceUrl.startsWith("http")) {
                    uploadAudio(msg);
                } else {
                    sendMessage(msg);
                }
                break;
            case 4:
                if (!msg.content.body.videoUrl.startsWith("http")) {
                    uploadVideo(msg);
                } else {
                    sendMessage(msg);
                }
                break;
            case 5:
                sendMessage(msg);
                break;

            case 6:
                sendMessage(msg);
                break;
            case 7:
                sendMessage(msg);
                break;
            case 8:
                sendMessage(msg);
                break;

            case 12:
                sendMessage(msg);
                break;
            case 14:
                sendMessage(msg);
                break;
            default:
                break;
        }
    }

    /**
     * 发送视频消息
     */
    private void sendVideoMessage(MessageObj msg, String videoUrl, String videoImageUrl) {
        // Sends a copy carrying the remote URLs; the row keeps its own object, which _uploadVideo
        // updates afterwards.
        MessageObj newMsgObj = getNewMessageObj(msg);
        newMsgObj.content.body.videoUrl = videoUrl;
        newMsgObj.content.body.videoImageUrl = videoImageUrl;
        sendMessage(newMsgObj);
    }

    /**
     * 发送语音消息
     */
    private void sendVoiceMessage(MessageObj msg, String voiceUrl) {
        // The copy with the remote URL is also what gets written to the database.
        MessageObj newMsgObj = getNewMessageObj(msg);

        newMsgObj.content.body.voiceUrl = voiceUrl;
        sendMessage(newMsgObj);
        MessageHandler.updateMessageUrl(newMsgObj);
    }

    /**
     * 发送图片消息
     */
    private void sendImageMessage(MessageObj msg, String imageUrl) {
        MessageObj newMsgObj = getNewMessageObj(msg);

        newMsgObj.content.body.imageUrl = imageUrl;
        sendMessage(newMsgObj);
    }

    /**
     * Builds the object that goes on the wire. The body is copied through a JSON round trip, so
     * later changes to the row's body do not reach it, and the UI-only flags are set to null,
     * which Gson leaves out of the JSON by default. The sender object is shared, not copied.
     */
    private static MessageObj getNewMessageObj(MessageObj msg) {
        MessageObj objForSending = new MessageObj();
        objForSending.scope = msg.scope;
        objForSending.flag = msg.flag;
        objForSending.content = new MessageContent();

        objForSending.content.tempID = msg.content.tempID;
        objForSending.content.cid = msg.content.cid;
        objForSending.content.sender = msg.content.sender;
        objForSending.content.body = new MessageBody();

        objForSending.content.body = MyGsonUtils.gson.fromJson(MyGsonUtils.toJson(msg.content.body), MessageBody.class);
        objForSending.content.body.isChecked = null;
        objForSending.content.body.isFileUploadSuccess = null;
        objForSending.content.body.isShowSendTime = null;
        objForSending.content.body.isShowFailureIcon = null;
        objForSending.content.body.isSendingSuccess = null;
        return objForSending;

    }

    /**
     * Posted to msgHandler, so the adapter is notified on the main thread.
     */
    private void refreshChatList() {
        msgHandler.post(new Runnable() {

            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void sendMessage(MessageObj msg) {
        sendMessage(msg, false);
    }

    /**
     * Handles the socket reply for one sent message. On code 200 it stores the server id and date,
     * marks the row sent and saves that; any other code marks the row failed. Video rows also pass
     * the outcome to their upload listener. The listener is removed at the end in both cases.
     */
    private void handleSendMsg(final MessageObj objForSending, MetallicaMessage.Message message) {
        int code = message.getBodyJson().optInt("code");
        // The message leaves the send queue whatever the result, so load() no longer treats it as
        // pending.
        MessageQueueManager.getInstance().popByTempId(objForSending.content.tempID);
        if (code == 200) {
            objForSending.id = message.getBodyJson().optLong("id");
            objForSending.date = message.getBodyJson().optLong("date");
            objForSending.content.body.isSendingSuccess = true;
            objForSending.content.body.isFileUploadSuccess = true;
            objForSending.content.body.isShowFailureIcon = false;
            if (objForSending.content.body.type == 4) {
                if (UploadProgressManager.getInstance().getListener(objForSending.content.tempID) != null) {
                    UploadProgressManager.getInstance().getListener(objForSending.content.tempID).onSuccess();
                }
            }
            changeMessageObjInfo(objForSending.content.tempID, objForSending.id, true);
            refreshChatList();

            handler.post(new Runnable() {

                @Override
                public void run() {
                    MessageHandler.updateMessageStateToSendSuccess(objForSending);
                }
            });

        } else {
            changeMessageObjInfo(objForSending.content.tempID, objForSending.id, false);
            refreshChatList();

            if (objForSending.content.body.type == 4) {
                if (UploadProgressManager.getInstance().getListener(objForSending.content.tempID) != null) {
                    UploadProgressManager.getInstance().getListener(objForSending.content.tempID).onFailure();
                }
            }
            handler.post(new Runnable() {

                @Override
                public void run() {
                    MessageHandler.updateMessageStateByMessageDate(objForSending.content.tempID);
                }
            });
            // Codes with extra handling; any other failure code only shows the failure icon.
            switch (code) {
                case 403:// token 失效
                    BaseUtils.showToast(this, "token 失效, 发消息");
                    BaseUtils.reLogin();
                    break;
                case 3005:// 频道不存在
                    BaseUtils.showToast(this, "频道不存在");
                    break;

                case 3007:// 用户不在频道中
                    memberNotExist(objForSending);
                    break;
                case 3009: {// 还不是对方的好友
                    // The notice row is posted to handler because it changes the list.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendSystemMessage(-1, "你还不是对方的好友，请先发送好友验证请求，对方验证通过后，才能聊天。");
                        }
                    });
                    break;
                }
                default:
                    break;
            }

        }
        UploadProgressManager.getInstance().removeListener(objForSending.content.tempID);
    }

    /**
     * When hasAtList is true, uidList is attached, and the copy is taken before the three @
     * collections are cleared, so the outgoing JSON keeps the ids.
     */
    private void sendMessage(final MessageObj messageObj, boolean hasAtList) {

        if (hasAtList) {
            messageObj.content.body.atList = uidList;
        }
        final MessageObj objForSending = getNewMessageObj(messageObj);
        if (hasAtList) {
            nameList.clear();
            uidList.clear();
            nameUidMap.clear();
        }

        String jsonStr = MyGsonUtils.gson.toJson(objForSending);
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MsgQueueObj msgQueueObj = new MsgQueueObj();
        msgQueueObj.setMsgObj(jObj);
        msgQueueObj.setTempId(objForSending.content.tempID);
        // The reply is applied to the same copy that was queued.
        MessageQueueManager.getInstance().sendMessage(msgQueueObj, new OnDataHandler() {

            @Override
            public void onData(MetallicaMessage.Message message) {
                handleSendMsg(objForSending, message);
            }
        });
    }

    /**
     * Posted to handler because it changes the adapter.
     */
    private void memberNotExist(final MessageObj obj) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeMessageObjSendState(obj.content.tempID);
                adapter.notifyDataSetChanged();
                MessageHandler.updateMessageStateByMessageDate(obj.content.tempID);
            }
        });
    }

    /**
     * Static queue path for the other-channel send helpers. The reply updates only the original
     * message object and the database, since no list shows it.
     */
    private static void sendMessageCommon(final MessageObj msg) {
        final MessageObj objForSending = getNewMessageObj(msg);
        String jsonStr = MyGsonUtils.gson.toJson(objForSending);
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MsgQueueObj queueObj = new MsgQueueObj();
        queueObj.setMsgObj(jObj);
        queueObj.setTempId(objForSending.content.tempID);
        MessageQueueManager.getInstance().sendMessage(queueObj, new OnDataHandler() {
            @Override
            public void onData(MetallicaMessage.Message message) {
                // The queue entry is removed before the result is checked, so failed messages do
                // not stay queued.
                MessageQueueManager.getInstance().popByTempId(msg.content.tempID);
                if (message.getBodyJson().optInt("code") == 200) {
                    msg.id = message.getBodyJson().optLong("id");
                    msg.date = message.getBodyJson().optLong("date");
                    msg.content.body.isSendingSuccess = true;
                    msg.content.body.isFileUploadSuccess = true;
                    msg.content.body.isShowFailureIcon = false;
                    MessageHandler.updateMessageStateToSendSuccess(msg);
                } else {
                    MessageHandler.updateMessageStateByMessageDate(msg.content.tempID);
                    switch (message.getBodyJson().optInt("code")) {
                        case 403:// token 失效
                            BaseUtils.showToast(BaseApplication.getContext(), "token 失效， 发消息");
                            BaseUtils.reLogin();
                            break;
                        case 3005:// 频道不存在
                            BaseUtils.showToast(BaseApplication.getContext(), "频道不存在");
                            break;

                        case 3007:// 用户不在频道中
                            MessageHandler.updateMessageStateByMessageDate(objForSending.content.tempID);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }
	
	/**
	 * A second launch while this screen is open restarts it with the new Intent, so all channel
	 * state is rebuilt in onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		finish();
		startActivity(intent);
	}

	/**
	 * Local notice rows: type -1 rows are stored and type 9 rows only shown; neither is queued.
	 */
	private void sendSystemMessage(int type, String text) {
		MessageBody messageBody = new MessageBody();
		messageBody.type = type;
		messageBody.text = text;
		sendMessage(messageBody);
	}

	/**
	 * In another world's circle chat the single icon shows the notice. Otherwise icon 1 is
	 * settings and icon 2 the notice, and the red dot used is the one on the notice icon.
	 */
	private void setCircleChatIcon() {
		if (isConversationFromOtherWord) {
			setAppBarRightIcon(R.drawable.circle_chat_notice_show);
			clubNoticeRedDot = findViewById(R.id.rightIconRightTopDot);
		} else {
			clubNoticeRedDot = findViewById(R.id.rightIcon2RightTopDot);
			setAppBarRightIcon(R.drawable.circle_chat_setting);
			setAppBarRightIcon2(R.drawable.circle_chat_notice_show);
		}
	}

	/**
	 * One key per role and club, e.g. role 12 in club 42 gives "club_noitce_12_42", so each role
	 * keeps its own notice state.
	 */
	private String getCircleNoticeSPKey() {
		String myRoleId;
		if (isConversationFromOtherWord && msgConversation!=null) {
			myRoleId = msgConversation.getRoleId()+"";
		} else {
			myRoleId = BaseApplication.getCurrentUserRole(bindIid).getId() + "";
		}
		return "club_noitce_" + myRoleId + "_" + chatClub.getId();
	}

	/**
	 * Returns null when nothing is cached.
	 */
	private CircleNotice getCacheCircleNotice() {
		String json = SharedPreferencesUtils.getString(getCircleNoticeSPKey(), null);
		CircleNotice clubNotice = null;
		if (!TextUtils.isEmpty(json)) {
			clubNotice = MyGsonUtils.gson.fromJson(json,CircleNotice.class);
		}
		return clubNotice;
	}
	
	/**
	 * Returns the cached notice at once and, alongside, asks the server for anything newer than
	 * the cached time (0 when there is none). A reply with a non-zero time overwrites the cache
	 * with a new CircleNotice holding only the announcement, image and time, and shows the banner.
	 */
	private CircleNotice getCircleNotice(){
		CircleNotice clubNotice = getCacheCircleNotice();
		long cacheNoticeTime;
		if (clubNotice==null){
			cacheNoticeTime = 0;
		}else {
			cacheNoticeTime = clubNotice.getNoticeTime();
		}

		ClubsNoticeGetParam param = new ClubsNoticeGetParam(BaseApplication.getAccessToken());
		param.setApiCid(chatClub.getId());
		param.setApiNoticeTime(cacheNoticeTime);
		ApiRequest request = new ApiRequest<ClubsNoticeGetResponse>(param, new MyResponseListener<ClubsNoticeGetResponse>(this) {
			@Override
			public void onResponse(ClubsNoticeGetResponse clubsNoticeGetResponse) {
				super.onResponse(clubsNoticeGetResponse);
				if (clubsNoticeGetResponse.isSuccess()) {
					String announcement = clubsNoticeGetResponse.getAnnouncement();
					String noticeImg = clubsNoticeGetResponse.getNoticeImg();
					long noticeTime = clubsNoticeGetResponse.getNoticeTime();
					// A reply whose noticeTime is 0 leaves the cache untouched.
					if(noticeTime!=0){
						CircleNotice cn = new CircleNotice();
						cn.setAnnouncement(announcement);
						cn.setNoticeImg(noticeImg);
						cn.setNoticeTime(noticeTime);
						SharedPreferencesUtils.put(getCircleNoticeSPKey(), MyGsonUtils.toJson(cn));
						showNoticeContent(cn);
					}
				}
			}
		}, new MyResponseErrorListener(this) {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
			}
		});
		executeRequest(request, false);
		return clubNotice;
	}

	/**
	 * Lays the panel items out in rows of four. Another world's chat gets photo, video, location
	 * and search. Otherwise card and favorite are added, plus live video when
	 * getCompanyInterestType returns 16 and the chat type is 2 or 3.
	 */
	private void initMoreView() {
		int[] menus;
		if(isConversationFromOtherWord){
			menus = new int[]{R.id.tvChoosePhoto, R.id.tvVideo, R.id.tvLocation, R.id.tvSearchMsg};
		}else{
			if(BaseUtils.getCompanyInterestType(this) == 16 && (type == 3 || type == 2)){
				menus = new int[]{R.id.tvChoosePhoto, R.id.tvVideo, R.id.tvLocation, R.id.tvCard, R.id.tvFavorite, R.id.tvVideoLive};
			}else{
				menus = new int[]{R.id.tvChoosePhoto, R.id.tvVideo, R.id.tvLocation, R.id.tvCard, R.id.tvFavorite};
			}
		}
		LinearLayout line = null;
		for(int i = 0; i < menus.length; i++){
			if(i % 4 == 0){
				line = new LinearLayout(this);
				moreView.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				line.setOrientation(LinearLayout.HORIZONTAL);
				line.setWeightSum(4);
				int paddingS = getResources().getDimensionPixelSize(R.dimen.chat_menu_padding);
				int paddingM = getResources().getDimensionPixelOffset(R.dimen.chat_menu_margin);
				int paddingE = getResources().getDimensionPixelSize(R.dimen.chat_menu_padding);
				// Only the last row gets bottom padding. With 5 items there are 5/4 + 1 = 2 rows,
				// and when the second row is added the child count becomes 2, which matches. This
				// relies on more_view starting with no children.
				line.setPadding(paddingS, paddingM, paddingE, moreView.getChildCount() == (menus.length / 4 + (menus.length % 4 == 0 ? 0 : 1)) ? getResources().getDimensionPixelOffset(R.dimen.chat_menu_margin) : 0);
			}
			if(menus[i] == R.id.tvChoosePhoto){
				addMenuItem(menus[i], R.string.photos, R.drawable.chat_menu_photo_selector, line);
			}else if(menus[i] == R.id.tvVideo){
				addMenuItem(menus[i], R.string.video, R.drawable.chat_menu_video_selector, line);
			}else if(menus[i] == R.id.tvLocation){
				addMenuItem(menus[i], R.string.position, R.drawable.chat_menu_location_selector, line);
			}else if(menus[i] == R.id.tvCard){
				addMenuItem(menus[i], R.string.card, R.drawable.chat_menu_card_selector, line);
			}else if(menus[i] == R.id.tvFavorite){
				addMenuItem(menus[i], R.string.my_collect, R.drawable.chat_menu_favorite_selector, line);
			}else if(menus[i] == R.id.tvVideoLive){
				addMenuItem(menus[i], R.string.video_live, R.drawable.chat_menu_live_selector, line);
			}
		}
	}

	/**
	 * Each item has zero width and weight 1, so four share a row equally; the id set here is what
	 * setListeners and onClick rely on.
	 */
	private void addMenuItem(int id, int text, int drawable,LinearLayout line){
		TextView item = (TextView) getLayoutInflater().inflate(R.layout.chat_list_item_menu, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		line.addView(item, params);
		item.setId(id);
		item.setText(getString(text));
		item.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
	}

	/**
	 * Order matters here: the menu items must exist before setListeners looks them up, and the
	 * adapter and header are attached before the mute state and notice are applied.
	 */
	private void initView(){
		setEmojiconFragment(false);
		emotionFragment = findViewById(R.id.emojicons);
		moreView = (LinearLayout)findViewById(R.id.more_view);
		initMoreView();
		sendBtn = (TextView) findViewById(R.id.send_iv);
		moreIv = (ImageView) findViewById(R.id.btnMore);
		ivVoiceOrKeyboardBtn = (ImageView) findViewById(R.id.ivVoiceOrKeyboard);
		View headerView = layoutInflater.inflate(R.layout.layout_chat_progress, null); //加载图标
		messageProgress = (ProgressBar) headerView.findViewById(R.id.message_progress);

		setHeaderViewVisible(false);

		deleteView = findViewById(R.id.delete_v);

		ivAtAvatar = (ImageView) findViewById(R.id.ivAtAvatar);
		viewAtMe =  findViewById(R.id.llAtMe);
		viewShowNewMsgs = findViewById(R.id.llShowNewMsgs);
		llClubNotice = findViewById(R.id.llClubNotice);
		clubNoticeImg = (ImageView) llClubNotice.findViewById(R.id.ivNoticeImage);
		clubNoticeText = (TextView) llClubNotice.findViewById(R.id.tvNoticeText);

		ImageView ivAtMeUp = (ImageView) viewAtMe.findViewById(R.id.ivAtMeUp);
		ivAtMeUp.setColorFilter(getResources().getColor(R.color.blue));
		ImageView ivNewMsgUp = (ImageView) viewShowNewMsgs.findViewById(R.id.ivNewMsgUp);
		ivNewMsgUp.setColorFilter(getResources().getColor(R.color.blue));
		TextView tvShowNewMsgs = (TextView) findViewById(R.id.tvShowNewMsgs);

		// The @ banner takes precedence; the new-messages banner shows only when there are no @
		// messages and more than 10 unread.
		if(msgIdList.size() > 0){
			viewAtMe.setVisibility(View.VISIBLE);
		}else{
			viewAtMe.setVisibility(View.GONE);
			if(unReadNumbers > 10){
				tvShowNewMsgs.setText(unReadNumbers + "条新消息");
				viewShowNewMsgs.setVisibility(View.VISIBLE);
			}else{
				viewShowNewMsgs.setVisibility(View.GONE);
			}
		}
		rlBottom = findViewById(R.id.rl_bottom);
		editTextContent = (EmojiconEditText) findViewById(R.id.et_sendmessage);
		// A saved draft is restored with the cursor at its end and the send button shown.
		if(msgConversation != null){
			if(!TextUtils.isEmpty(msgConversation.getDraft())){
				editTextContent.setText(msgConversation.getDraft());
				editTextContent.setSelection(editTextContent.getText().length());
				moreIv.setVisibility(View.GONE);
				sendBtn.setVisibility(View.VISIBLE);
			}
		}
		ivExpress = (ImageView) findViewById(R.id.ivExpress);
		btnRecord = (Button) findViewById(R.id.btn_yuyin);
		listView = (ListView) findViewById(R.id.listView);
		listView.addHeaderView(headerView);
		adapter = new MessageListAdapter(ChatActivity.this, messageObjList);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(onScrollListener);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Lifting a finger on the list closes the notice, the more panel, the emoji panel
				// and the keyboard; returning false lets the list still handle the touch.
				if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
					if(llClubNotice.getVisibility()==View.VISIBLE){
						llClubNotice.setVisibility(View.GONE);
					}
					moreView.setVisibility(View.GONE);
					ivExpress.setImageResource(R.drawable.ic_emotion_selector);
					emotionFragment.setVisibility(View.GONE);
					BaseUtils.hideKeyBoard(ChatActivity.this);
				}
				return false;
			}
		});

		// Applies the stored mute state and refreshes it from the server; non-circle chats are
		// skipped inside.
		handleCircleForbidden(true);

		initCircleNotice();
	}
	
	/**
	 * Runs only for circle chats whose status is not 1, using the cached notice that
	 * getCircleNotice returns at once. A notice marked auto-show is shown once, and its flag is
	 * saved as false.
	 */
	private void initCircleNotice(){
		if (isCircleChat && (msgConversation==null || msgConversation.getExistInChannelStatus()!=1)) {
			CircleNotice clubNotice = getCircleNotice();
			if (clubNotice != null) {
				if (clubNotice.isUnRead()){
					clubNoticeRedDot.setVisibility(View.VISIBLE);
				}
				if (clubNotice.isAutoShow()) {
					clubNotice.setIsAutoShow(false);
					SharedPreferencesUtils.put(getCircleNoticeSPKey(), MyGsonUtils.toJson(clubNotice));
					showNoticeContent(clubNotice);
				}
			}
		}
	}



	/**
	 * Applies the locally stored mute record for the club and role. When asked, it then refreshes
	 * both records from the server and runs again with isNeedUserServerData false, so the reapply
	 * does not loop.
	 */
	private void handleCircleForbidden(boolean isNeedUserServerData) {
		if (isCircleChat) {
			long roleId;
			if (isConversationFromOtherWord && msgConversation!=null) {
				roleId = msgConversation.getRoleId();
			}else {
				roleId = BaseApplication.getCurrentUserRole(bindIid).getId();
			}
			ClubForbidden clubForbidden = CircleForbiddenHandler.getClubForbidden(chatClub.getId(), roleId);
			if(clubForbidden!=null){
				handleCircleForbidden(clubForbidden);
			}
			if (isNeedUserServerData) {
				SilenceGetParam param = new SilenceGetParam(BaseApplication.getAccessToken());
				param.setApiCid(chatClub.getId());
				param.setApiModifyRid(roleId);
				ApiRequest request = new ApiRequest<SilenceGetResponse>(
						param, new MyResponseListener<SilenceGetResponse>(this) {
					@Override
					public void onResponse(SilenceGetResponse silenceGetResponse) {
						super.onResponse(silenceGetResponse);
						if (silenceGetResponse.isSuccess()) {
							// The server list holds one or two entries. One entry with rid 0 is
							// the all-member mute, and club roles 1 and 2 are exempt from it. One
							// entry with another rid is a personal mute with a start time and
							// remaining time. Two entries mean both; the personal one is whichever
							// entry does not have rid 0. Any other list size clears both records.
							if (silenceGetResponse.getList() != null && silenceGetResponse.getList().size() >= 1 && silenceGetResponse.getList().size() <= 2) {
								SilenceMember silenceMember0 = silenceGetResponse.getList().get(0);
								SilenceMember silenceMember1 = null;
								if (silenceGetResponse.getList().size() == 2) {
									silenceMember1 = silenceGetResponse.getList().get(1);
								}

								if (silenceMember1 == null) { //返回的列表只有一个 rid=0表示全员禁言。rid=自己表示个人禁言,需要判断用户问题和活动群主才可发言
									if (silenceMember0.getRid() == 0) {
										ClubForbidden clubForbidden = new ClubForbidden();
										clubForbidden.setClubId(chatClub.getId());
										clubForbidden.setMyRoleId(roleId);
										if (silenceGetResponse.getClubRole() == 1 || silenceGetResponse.getClubRole() == 2) {
											clubForbidden.setIsAllForbidden(false);
										} else {
											clubForbidden.setIsAllForbidden(true);
										}
										// The second argument picks the record: 2 for the
										// all-member flag, 1 for the personal one, as at every
										// save in this method.
										CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 2);

										ClubForbidden clubForbiddenPercon = new ClubForbidden();
										clubForbiddenPercon.setIsSingleForbidden(false);
										clubForbiddenPercon.setClubId(chatClub.getId());
										clubForbiddenPercon.setMyRoleId(roleId);
										CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbiddenPercon, 1);
									} else {
										ClubForbidden clubForbiddenPercon = new ClubForbidden();
										clubForbiddenPercon.setIsSingleForbidden(true);
										clubForbiddenPercon.setClubId(chatClub.getId());
										clubForbiddenPercon.setMyRoleId(roleId);
										clubForbiddenPercon.setForbiddenStartTime(silenceMember0.getOpenTime());
										clubForbiddenPercon.setForbiddenPeriod(silenceMember0.getRemainTime());
										CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbiddenPercon, 1);

										ClubForbidden clubForbidden = new ClubForbidden();
										clubForbidden.setClubId(chatClub.getId());
										clubForbidden.setMyRoleId(roleId);
										clubForbidden.setIsAllForbidden(false);
										CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 2);
									}
								} else {  //返回的列表是两个，表示即全员禁言有个人禁言。
									ClubForbidden clubForbidden = new ClubForbidden();
									clubForbidden.setClubId(chatClub.getId());
									clubForbidden.setMyRoleId(roleId);
									if (silenceGetResponse.getClubRole() == 1 || silenceGetResponse.getClubRole() == 2) {
										clubForbidden.setIsAllForbidden(false);
									} else {
										clubForbidden.setIsAllForbidden(true);
									}
									CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 2);

									ClubForbidden clubForbiddenPercon = new ClubForbidden();
									clubForbiddenPercon.setIsSingleForbidden(true);
									clubForbiddenPercon.setClubId(chatClub.getId());
									clubForbiddenPercon.setMyRoleId(roleId);
									if (silenceMember0.getRid() == 0) {
										clubForbiddenPercon.setForbiddenStartTime(silenceMember1.getOpenTime());
										clubForbiddenPercon.setForbiddenPeriod(silenceMember1.getRemainTime());
									} else {
										clubForbiddenPercon.setForbiddenStartTime(silenceMember0.getOpenTime());
										clubForbiddenPercon.setForbiddenPeriod(silenceMember0.getRemainTime());
									}
									CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbiddenPercon, 1);
								}
							} else {
								ClubForbidden clubForbiddenPercon = new ClubForbidden();
								clubForbiddenPercon.setClubId(chatClub.getId());
								clubForbiddenPercon.setMyRoleId(roleId);
								clubForbiddenPercon.setIsSingleForbidden(false);
								clubForbiddenPercon.setIsAllForbidden(false);
								CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbiddenPercon, 1);
								CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbiddenPercon, 2);
							}

							handleCircleForbidden(false);
						}
					}
				}, new MyResponseErrorListener(this) {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						super.onErrorResponse(volleyError);
					}
				});
				executeRequest(request, false);
			}
		}
	}

	/**
	 * Either kind of mute disables every input control, clears the text and switches to the record
	 * button, whose label then shows the mute. Otherwise the controls are enabled and the text
	 * input is restored.
	 */
	private void handleCircleForbidden(final ClubForbidden clubForbidden) {
		if (clubForbidden.getIsSingleForbidden() || clubForbidden.getIsAllForbidden()) {
			editTextContent.setText("");

			btnRecord.setEnabled(false);
			ivVoiceOrKeyboardBtn.setEnabled(false);
			moreIv.setEnabled(false);
			moreView.setVisibility(View.GONE);
			ivExpress.setEnabled(false);
			emotionFragment.setVisibility(View.GONE);
			BaseUtils.hideKeyBoard(ChatActivity.this);

			editTextContent.setVisibility(View.GONE);
			btnRecord.setVisibility(View.VISIBLE);
			ivVoiceOrKeyboardBtn.setImageResource(R.drawable.ic_keyboard_selector);
			ivExpress.setImageResource(R.drawable.ic_emotion_selector);
		} else {
			btnRecord.setEnabled(true);
			ivVoiceOrKeyboardBtn.setEnabled(true);
			moreIv.setEnabled(true);
			ivExpress.setEnabled(true);

			editTextContent.setVisibility(View.VISIBLE);
			editTextContent.requestFocus();
			btnRecord.setVisibility(View.GONE);
			ivVoiceOrKeyboardBtn.setImageResource(R.drawable.ic_voice_selector);
		}

		if (clubForbidden.getIsAllForbidden()) {
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
			btnRecord.setText("全员禁言中");
		}else if (clubForbidden.getIsSingleForbidden()) {
			// A personal mute counts down the remaining period and refreshes the label every 2000
			// ms. When it ends, the personal record is cleared and the state is checked again with
			// the server. Any earlier timer is cancelled first, so only one runs.
			long forbiddenTime = clubForbidden.getForbiddenPeriod();
			btnRecord.setText(CommonDateUtils.getCircleForbiddenTime(forbiddenTime));
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
			// The label is refreshed every 2000 ms; onFinish runs once the whole period has
			// passed.
			countDownTimer = new CountDownTimer(forbiddenTime, 2000) {

				@Override
				public void onTick(long millisUntilFinished) {
					btnRecord.setText(CommonDateUtils.getCircleForbiddenTime(millisUntilFinished));
				}

				@Override
				public void onFinish() {
					ClubForbidden clubForbidden1 = new ClubForbidden();
					clubForbidden1.setClubId(clubForbidden.getClubId());
					clubForbidden1.setMyRoleId(clubForbidden.getMyRoleId());
					clubForbidden1.setIsSingleForbidden(false);
					CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden1, 1);

					handleCircleForbidden(true);

					countDownTimer = null;
				}
			};
			countDownTimer.start();
		}
	}

	//聊天图片的宽高信息，按tempId缓存
	public String getWxH(long tempId) { return maps.get(tempId);	}

	//设置各控件的监听事件
	private void setListeners() {
		llClubNotice.setOnClickListener(this);
		editTextContent.setOnClickListener(this);
		editTextContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// A single typed '@' in a group (type 2) or circle (type 3) opens the member
				// picker, whose choice returns with request 108. Pasting text that contains '@'
				// gives count > 1 and does not open it.
				if (count == 1
						&& "@".equals(String.valueOf(s.charAt(start)))
						&& (type == 2 || type == 3)) {
					Intent it = new Intent(ChatActivity.this,
							ChatAtSomeoneListActivity.class);
					switch (type) {
					case 2:
						it.putExtra("channel_id", channelId);
						break;
					case 3:
						it.putExtra("id", chatClub.getId());
						break;
					}
					it.putExtra("type", type);
					
					// The picker lists members for the role that owns this chat.
					it.putExtra("role_id", isConversationFromOtherWord && null != msgConversation ? msgConversation
							.getRoleId() : BaseApplication.getCurrentUserRole(bindIid).getId());
					startActivityForResult(it, 108);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button replaces the more button whenever the field holds text.
				String str = editTextContent.getText().toString();
				if (!TextUtils.isEmpty(str)) {
					moreIv.setVisibility(View.GONE);
					sendBtn.setVisibility(View.VISIBLE);
				} else {
					moreIv.setVisibility(View.VISIBLE);
					sendBtn.setVisibility(View.GONE);
				}

			}
		});
		sendBtn.setOnClickListener(this);
		moreIv.setOnClickListener(this);
		ivExpress.setOnClickListener(this);
		ivVoiceOrKeyboardBtn.setOnClickListener(this);
		btnRecord.setOnTouchListener(this);
		viewAtMe.setOnClickListener(this);
		viewShowNewMsgs.setOnClickListener(this);
		findViewById(R.id.delete_btn).setOnClickListener(this);
		findViewById(R.id.tvChoosePhoto).setOnClickListener(this);
		findViewById(R.id.tvVideo).setOnClickListener(this);
		findViewById(R.id.tvLocation).setOnClickListener(this);

		// Card, favorite and live items exist only when initMoreView added them, so they are
		// looked up only in this world's chats, and the live item is also checked for null.
		if (!isConversationFromOtherWord) {
			findViewById(R.id.tvCard).setOnClickListener(this);
			findViewById(R.id.tvFavorite).setOnClickListener(this);

			if (null != findViewById(R.id.tvVideoLive))
				findViewById(R.id.tvVideoLive).setOnClickListener(this);
		}
	}

	//显示@我的消息发送者头像
	private void showAtAvatar(int position) {
		// Loads the avatar of the sender of the @ message at that index into the banner, cropped
		// to a circle; an out-of-range index does nothing.
		if (msgPositionList.size() > position) {
			int msgPosition = msgPositionList.get(position);
			if (messageObjList.size() > msgPosition) {
				String avatar = messageObjList.get(msgPosition).content.sender.avatar;
				Glide.with(this).load(BaseUtils.transformImageUrl(avatar,DeviceUtils.dip2px(27.33f),DeviceUtils.dip2px(27.33f)))
						.placeholder(R.drawable.placeholder_circle_head_image).centerCrop()
						.bitmapTransform(new CircleCropTransformation(this))
						.into(ivAtAvatar);
			}
		}
	}

	/**
	 * Loads a page of up to pageSize stored messages older than id (-1 for the newest) for roleId
	 * on a background task, then inserts it at the top of the list on the main thread. The
	 * background part leaves out rows already shown, reattaches upload listeners, computes image
	 * sizes, picks tempId when it is still -1 and marks unread rows that are not voice as read.
	 */
	private void load(final long roleId, final long id, final int pageSize) {
		setHeaderViewVisible(true);
		// Copied on the UI thread, because the list keeps changing there while the query runs.
		final List<MessageObj> shownMsgs = new ArrayList<>(messageObjList);
		loadDataTask = new AsyncTask<Object, Object, List<MessageObj>>() {
			// Image sizes computed in the background; they are copied into maps on the UI thread.
			private final Map<Long, String> loadedSizes = new HashMap<>();

			@Override
			protected List<MessageObj> doInBackground(Object... params) {
				List<Long> autoIds = new ArrayList<>();
				// The ids of rows already shown are passed to the query so that the next page
				// leaves them out. They are read from a copy of the list taken on the UI thread.
				if (shownMsgs.size() > 0) {
					for (MessageObj obj : shownMsgs) {
						if (obj.autoID != null) autoIds.add(obj.autoID);
					}
				}
				List<MessageObj> messageObjList = MessageHandler
						.getMessageObjListByChannelId(roleId, channelId, id,
								pageSize, autoIds);
				List<MessageObj> unread_msgs = new ArrayList<>();
				// Voice rows stay unread until played, so only other unread rows are marked read
				// in the database after the loop.
				for (MessageObj entity : messageObjList) {
					if (entity.isUnRead) {
						// 收集未读消息，稍后标为已读
						if (entity.content.body.type != 3) {
							unread_msgs.add(entity);
						}
					}

					// Rows still waiting in the send queue, or still uploading, are not shown as
					// failed.
					if (MessageQueueManager.getInstance().isTempIdInSendQueue(entity.content.tempID)) {
						entity.content.body.isShowFailureIcon = false;
					}
					
					if(UploadProgressManager.getInstance().getListener(entity.content.tempID)!=null){
						entity.content.body.isShowFailureIcon = false;
						changeListener(entity);
					}
					if(!TextUtils.isEmpty(entity.content.body.imageUrl)){
						int[] wh = new int[2];
						int[] wxh = MessageListAdapter.getProperWidthAndHeight(ChatActivity.this, entity.content.body.imageUrl);
						if(wxh == null){
							wh[0] = DeviceUtils.dip2px(100);
							wh[1] = DeviceUtils.dip2px(100);
						}else{
							wh[0] = wxh[0];
							wh[1] = wxh[1];
						}
						loadedSizes.put(entity.content.tempID, wh[0]+"x"+wh[1]);
					}
				}
				// The loop keeps overwriting, so tempId ends on the last qualifying row of the
				// page.
				if(tempId == -1){
					for(MessageObj entity:messageObjList){
						if (entity.content.sender.uid != BaseApplication
								.getLoginUserId())
							if(entity.content.body.type != 9){
								tempId = entity.content.tempID;
							}
					}
				}
				for (MessageObj msg : unread_msgs) {
					MessageHandler.readMessageObj(msg);
				}
				return messageObjList;
			}

			@Override
			protected void onPostExecute(List<MessageObj> messageObjList) {
				super.onPostExecute(messageObjList);
				// Merged on the UI thread, since maps is a plain HashMap that is also read there.
				maps.putAll(loadedSizes);
				setHeaderViewVisible(false);
				if (messageObjList != null && messageObjList.size() > 0) {
					// A page under 10 rows means the start of the history, so paging stops.
					hasNext = messageObjList.size() >= 10;
					ChatActivity.this.messageObjList.addAll(0, messageObjList); //所有新数据插入到最上面
					// The new-messages banner hides once at least unReadNumbers rows are loaded.
					if (unReadNumbers > 10) {
						if ((ChatActivity.this.messageObjList.size() >= unReadNumbers))
							viewShowNewMsgs.setVisibility(View.GONE);
					}

					// The divider takes the current top row's id, so paging from position 0 still
					// starts from a real message id.
					if (isLoadForNewMessages) {
						//首条显示时间，并在最上面插入分隔项
						ChatActivity.this.messageObjList.get(0).content.body.isShowSendTime = true;

						MessageObj messageObj = new MessageObj();
						messageObj.content = new MessageContent();
						messageObj.content.body = new MessageBody();
						messageObj.content.body.type = 9;
						messageObj.content.body.text = "";
						messageObj.id = ChatActivity.this.messageObjList.get(0).id;
						messageObj.content.body.time = -1604;
						messageObj.content.body.isShowSendTime = false;
						ChatActivity.this.messageObjList.add(0, messageObj);
					}

					adapter.notifyDataSetChanged();

					// After a jump to new messages, paging is turned back on even though this page
					// may have been under 10 rows.
					if (isLoadForNewMessages) {
						isLoadForNewMessages = false;
						listView.setSelection(0);
						hasNext = true;
					} else {
						//定位到加载前的第一条，留出进度条高度和5dp间距
						listView.setSelectionFromTop(messageObjList.size(), messageProgress.getHeight()+ DeviceUtils.dip2px(5));
					}

					// Each @ message id is looked up in the combined list. Ids not found are
					// dropped when msgIdList is cleared, so they are never searched again.
					if(msgIdList.size()>0){
						Iterator<Long> iterator = msgIdList.iterator();
						while (iterator.hasNext()) {
							long msgId = iterator.next();
							for(int i = 0 ;i< ChatActivity.this.messageObjList.size();i++){
								MessageObj mObj = ChatActivity.this.messageObjList.get(i);
								if(msgId==mObj.id){
									msgPositionList.add(i);
									break;
								}
							}
						}
						// Sorted so the banner walks the @ messages from the oldest one upward.
						Collections.sort(msgPositionList);
						msgIdList.clear();
						showAtAvatar(0);
					}
				}

				// Automatic sends with from == 2 run after the first load completion; each extra is
				// removed once sent so later page loads do not repeat it. getExtras() must be
				// non-null when from is 2.
				if (from == 2
						&& fromIntent.getExtras().containsKey("send_text_auto")
						&& !TextUtils.isEmpty(fromIntent.getStringExtra("send_text_auto"))) {

					sendTextMessage(
							fromIntent.getStringExtra("send_text_auto"),
							1);
					fromIntent.removeExtra("send_text_auto");
				}

				if (from == 2
						&& fromIntent.getExtras().containsKey("send_card_auto")) {
					MessageBody msgBody = new MessageBody();
					msgBody.cardString = (CommonCard) fromIntent.getSerializableExtra("send_card_auto");
					msgBody.type = 12;
					fromIntent.removeExtra("send_card_auto");
					sendMessage(msgBody);
				}
			}

		}; BaseUtils.executeAsyncTask(loadDataTask);
	}

	private void setHeaderViewVisible(boolean isVisible) {
		messageProgress.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Stops the timer and the page loader, saves the draft if it changed, removes the ChatService
	 * callbacks and the receiver, releases the player and marks unsent rows as failed.
	 */
	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the loader does not
		// touch the list after destroy.
		if (loadDataTask != null)
			loadDataTask.cancel(true);

		//草稿未变化时不处理，否则保存草稿到会话
		if (((null != msgConversation && TextUtils.isEmpty(msgConversation.getDraft()) && null != editTextContent && TextUtils
				.isEmpty(editTextContent.getText()))
				|| (null != msgConversation && !TextUtils.isEmpty(msgConversation
						.getDraft()) && null != editTextContent && msgConversation.getDraft().equals(
				editTextContent.getText().toString())))) {

		} else {
			// Without a stored conversation, only P2P (type 1) and circle (type 3) chats get one
			// created to hold the draft.
			if (null == msgConversation
					&& (type == 1 || type == 3)
					&& !TextUtils.isEmpty(editTextContent.getText())) {  //有草稿但没有会话时创建会话
				msgConversation = new MessageConversation();
				msgConversation.setChannelId(channelId);
				msgConversation.setName(conversationName);
				msgConversation.setAvatar(avatar);
				msgConversation.setType(type);
				msgConversation.setRoleId(BaseApplication.getCurrentUserRole(bindIid).getId());
				msgConversation.setLatestMsgTime(CommonDateUtils.getCurrentTime());
				msgConversation.setIsNotify(true);

				// A conversation already stored for that role and channel is not saved again.
				if(null == ConversationHandler.getConversationByChannelId(msgConversation.getRoleId(), msgConversation.getChannelId()))
					ConversationHandler.saveConversation(msgConversation);
			}

			// The draft is stored as typed, emoji included, and every listener receives it.
			if (null != msgConversation) {
				String unicEmojiStr = editTextContent.getText().toString();
				ConversationHandler.updateConversationDraft(msgConversation.getRoleId(), channelId, unicEmojiStr);

				for (RefreshCallback.RefreshListener listener: listeners) {
					listener.refreshDraft(msgConversation, unicEmojiStr);
				}
			}

		}
		
		ChatService.removeChatMsgHandler(chatMsgHandler);
		ChatService.removeSystemMsgListener(systemMsgHandler);
		ChatService.removeCurrentChannelDetectHandler(currentChannelDetectHandler);
		ChatService.removeMsgSendSuccessHandler(msgSendResultHandler);


		if (mLocalBroadcastManager != null && commonBroadcastReceiver != null)
			mLocalBroadcastManager.unregisterReceiver(commonBroadcastReceiver);

		if (media != null) {
			media.stop();
			media.release();
		}
		
		setSendingFailure();
		
		super.onDestroy();
	}

	/**
	 * In multi-select mode the back arrow only leaves that mode.
	 */
	@Override
	public void onAppBarLeftClick() {
		if (MessageListAdapter.IS_SHOW_CHECKED)
			cancelRightCheckBoxList();
		else {
			goBack();
			super.onAppBarLeftClick();
		}
	}

	private void goBack() {
		//发送广播通知会话列表刷新未读数
		Intent it = new Intent("com.zenvolio.app.fragment.ConversationListFragment.MSG_UNREAD_COUNT_ACTION");
    	it.putExtra("channel_id", channelId);
    	LocalBroadcastManager.getInstance(this).sendBroadcast(it);
    	
		setResult(Activity.RESULT_OK);
	}
	
	/**
	 * Loads the emoji panel into R.id.emojicons, with useSystemDefault passed through to the
	 * fragment.
	 */
	private void setEmojiconFragment(boolean useSystemDefault) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.emojicons, EmoticonFragment.newInstance(useSystemDefault))
                .commit();
    }
	
	/**
	 * Shows the notice banner and hides the other-world banner; a null notice shows centred
	 * placeholder text without an image.
	 */
	private void showNoticeContent(CircleNotice clubNotice) {
		llClubNotice.setVisibility(View.VISIBLE);
		if (null != llOtherWorldMention) 
			llOtherWorldMention.setVisibility(View.GONE);

		if (null != clubNotice) {
			if (!TextUtils.isEmpty(clubNotice.getNoticeImg())) {
				clubNoticeImg.setVisibility(View.VISIBLE);
				Glide.with(this).load(BaseUtils.transformImageUrl(clubNotice.getNoticeImg(),DeviceUtils.dip2px(56.67f),DeviceUtils.dip2px(56.67f)))
						.placeholder(R.drawable.placeholder_picture)
						.into(clubNoticeImg);
			} else {
				clubNoticeImg.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(clubNotice.getAnnouncement())) {
				clubNoticeText.setText(clubNotice.getAnnouncement());
			} else {
				clubNoticeText.setText("");
			}
			clubNoticeText.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			clubNoticeImg.setVisibility(View.GONE);
			clubNoticeText.setGravity(Gravity.CENTER);
			clubNoticeText.setText("暂无公告");
		}
	}

	//显示隐藏圈通知消息
	private void showCircleNoticeBtnClick() {
		if (llClubNotice.getVisibility() == View.GONE) {
			clubNoticeRedDot.setVisibility(View.GONE);
			llClubNotice.setVisibility(View.VISIBLE);

			// Opening the banner marks the cached notice read and not auto-show, and
			// getCircleNotice also starts a server refresh.
			CircleNotice clubNotice = getCircleNotice();
			if (null != clubNotice) {
				clubNotice.setIsUnRead(false);
				clubNotice.setIsAutoShow(false);
				
				SharedPreferencesUtils.put(getCircleNoticeSPKey(), MyGsonUtils.toJson(clubNotice));
			}

			showNoticeContent(clubNotice);
		} else {
			llClubNotice.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAppBarRightIcon2Click() {
		super.onAppBarRightIcon2Click();

		// Icon 2 opens the rescue map for rescue circles and toggles the notice for the others.
		if (isRescueCircle) {
			Intent it = ((BaseApplication) BaseApplication.getContext())
					.getRescueTaskIntent(this, chatClub.getId());
			startActivity(it);
		} else {
			showCircleNoticeBtnClick();
		}
	}

	@Override
	public void onAppBarRightClick() {
		// Switches on the tag stored on the right icon; only tag 1 is handled, and the chat type
		// picks the settings screen. All three use request 500, whose result can rename, clear or
		// close the chat.
		Integer tag = (Integer) findViewById(R.id.rightIcon).getTag();
		switch (tag) {
		case 1:
			switch (type) {
			case 1:
				Contact contact = new Contact();
				contact.setUserId(chatObjId);
				contact.setId(chatObjRoleId);
				contact.setNickename(conversationName);
				contact.setImgPath(avatar);
				Intent it = new Intent(ChatActivity.this, ChatSettingActivity.class);
				it.putExtra("channel_id", channelId);
				it.putExtra("obj", contact);
				startActivityForResult(it, 500);
				break;
			case 2:
				Intent it1 = new Intent(ChatActivity.this,
						ChatGroupSettingActivity.class);
				it1.putExtra("channel_id", channelId);
				startActivityForResult(it1, 500);
				break;
			case 3:
				//外站圈聊只显示圈公告
				if (isConversationFromOtherWord && isCircleChat) {		
					showCircleNoticeBtnClick();
				} else {
					Intent circleIntent = new Intent(this, CircleInfoActivity.class);
					circleIntent.putExtra("apiCid", chatClub.getId());
					circleIntent.putExtra("channel_id", channelId);
					circleIntent.putExtra("from_chat", true);
					startActivityForResult(circleIntent, 500);
				}
				break;
			}
			break;
		}
	}

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Tapping the notice opens its detail page and marks it read; without a cached notice
        // nothing happens.
        if (i == R.id.llClubNotice) {
            CircleNotice cacheNotice = getCacheCircleNotice();
            if (cacheNotice != null) {
                if (clubNoticeRedDot != null) {
                    clubNoticeRedDot.setVisibility(View.GONE);
                }
                cacheNotice.setIsUnRead(false);
                SharedPreferencesUtils.put(getCircleNoticeSPKey(), MyGsonUtils.toJson(cacheNotice));
                Intent intent = new Intent(this, CircleBulletinDetailActivity.class);
                intent.putExtra("content", cacheNotice.getAnnouncement());
                intent.putExtra("url", cacheNotice.getNoticeImg());
                startActivity(intent);
            }
        } else if (i == R.id.llOtherWorldMention) {//说在其他世界
            // Switches the app to the role that owns this conversation through a broadcast, then
            // closes the screen 400 ms later.
            llOtherWorldMention.setVisibility(View.GONE);
            UserRole role = BaseApplication.getRoleByRoleId(msgConversation.getRoleId());
            if (role != null) {
                LocalBroadcastUtils.notifySlidingMenuLeftPageChangeRole(role);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 400);
            }

        } else if (i == R.id.ivAvatar) {//跳转到个人中心页面
            MessageObj item = (MessageObj) v.getTag();
            long roleId = item.content.sender.roleID;
            Intent intent = PersonalPageManager.newIntent(this, roleId);
            startActivity(intent);
        } else if (i == R.id.cancel_upload) {//取消上传
            // Cancels both upload stages of the video row, hides its progress and cancel views and
            // shows the failure icon so it can be resent. Nothing happens if neither stage has a
            // task.
            MessageObj messageObj = (MessageObj) v.getTag();
            List<OSSAsyncTask> thumbTasks = UploadDownloadManager.getOSSAsyncTasks(String.valueOf(messageObj.content.tempID) + "thumb");
            List<OSSAsyncTask> videoTasks = UploadDownloadManager.getOSSAsyncTasks(String.valueOf(messageObj.content.tempID) + "video");
            if (thumbTasks != null || videoTasks != null) {
                View viewWithTag = listView.findViewWithTag("video_progress" + messageObj.content.tempID);
                if (viewWithTag != null) {
                    viewWithTag.setVisibility(View.GONE);
                    View parentView = (View) viewWithTag.getParent();
                    View cancelUpload = parentView.findViewById(R.id.cancel_upload);
                    if (cancelUpload != null) {
                        cancelUpload.setVisibility(View.GONE);
                    }
                }
                UploadDownloadManager.cancelRequest(String.valueOf(messageObj.content.tempID) + "thumb");
                UploadDownloadManager.cancelRequest(String.valueOf(messageObj.content.tempID) + "video");
                UploadProgressManager.getInstance().removeListener(messageObj.content.tempID);
                messageObj.content.body.isShowFailureIcon = true;
                adapter.notifyDataSetChanged();
            }
        } else if (i == R.id.ivEmoticon) {//查看表情详情
            MessageObj item = (MessageObj) v.getTag();
            Intent it = new Intent(this, EmoticonDetailActivity.class);
            it.putExtra("extra_emoticon", MyGsonUtils.toJson(item.content.body.emoticon));
            startActivity(it);
        } else if (i == R.id.ivImg) {//查看图片，视频，位置信息
            MessageObj item = (MessageObj) v.getTag();
            switch (item.content.body.type) {
                case 2://图片消息
                    List<String> listUrl = new ArrayList<>();
                    List<Long> tempIds = new ArrayList<>();
                    int currentImgPosition = 0;
                    for (int z = 0; z < messageObjList.size(); z++) {
                        MessageObj msg = messageObjList.get(z);
                        if (msg.content.body.type == 2) {
                            if (item.date == msg.date) {
                                currentImgPosition = listUrl.size();
                            }
                            if (msg.content.body.imageUrl.startsWith("http")) {
                                listUrl.add(msg.content.body.imageUrl);
                            } else {
                                listUrl.add("file://" + msg.content.body.imageUrl);
                            }
                            tempIds.add(messageObjList.get(z).content.tempID);

                        }
                    }
                    String[] smallUrl = new String[listUrl.size()];
                    String[] urls = listUrl.toArray(new String[listUrl.size()]);
                    for (int z = 0; z < urls.length; z++) {
                        String wxh = maps.get(tempIds.get(z));
                        if (!TextUtils.isEmpty(wxh)) {
                            if (!urls[z].startsWith("file://")) {
                                smallUrl[z] = BaseUtils.transformImageUrl(urls[z], Integer.parseInt(wxh.substring(0, wxh.lastIndexOf("x"))), Integer.parseInt(wxh.substring(wxh.lastIndexOf("x") + 1)));
                            } else {
                                smallUrl[z] = urls[z];
                            }
                        }
                    }

                    BaseUtils.viewMultiImage(this, smallUrl, urls, currentImgPosition, true);
                    break;
                case 4://视频消息
                    String videoUrl = item.content.body.videoUrl;
                    // A remote thumbnail means the video is played from its URL with its length;
                    // otherwise the local file is played.
                    if (item.content.body.videoImageUrl != null) {
                        if (item.content.body.videoImageUrl.startsWith("http")) {
                            BaseUtils.toPlayVideo(this, videoUrl, item.content.body.videoImageUrl, item.content.body.videoLength.intValue(), true);
                        } else {
                            BaseUtils.toPlayVideo(this, new File(videoUrl));
                        }
                    }
                    break;
                case 5://位置信息
                    if (item.content.body.location != null) {
                        Intent intent = new Intent(this, MapShowActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lat", item.content.body.location.latitude);
                        intent.putExtra("lng", item.content.body.location.longitude);
                        intent.putExtra("address", item.content.body.location.address);
                        startActivity(intent);
                    }

                    break;
                default:
                    break;
            }

        } else if (i == R.id.tv_chatcontent) {
            // Text taps only matter in another world's chat, where they show the switch-role
            // banner.
            if (isConversationFromOtherWord) {
                if (llClubNotice != null) {
                    llClubNotice.setVisibility(View.GONE);
                }
                showOtherAppToast();
            }
        } else if (i == R.id.layoutContentBody) {
            MessageObj messageObj = (MessageObj) v.getTag();
            // Cards open profiles, feeds, operation actions or card details; in another world's
            // chat each one shows the switch-role banner instead.
            switch (messageObj.content.body.type) {
                case 6:
                    if (isConversationFromOtherWord) {
                        showOtherAppToast();
                        return;
                    }
                    long roleId = messageObj.content.body.rid;
                    Intent intent = PersonalPageManager.newIntent(this, roleId);
                    startActivity(intent);
                    break;
                case 7://跳转feeddetail
                    if (isConversationFromOtherWord) {
                        showOtherAppToast();
                        return;
                    }
                    gotoFeedDetail(messageObj.content.body.feedString);
                    break;
                case 11://运营卡片
                    if (isConversationFromOtherWord) {
                        showOtherAppToast();
                        return;
                    }
                    OperateAction operateAction = new OperateAction();
                    operateAction.setAid(messageObj.content.body.operateCardString.getAid());
                    operateAction.setP(messageObj.content.body.operateCardString.getP());
                    operateAction.setCon(messageObj.content.body.operateCardString.getTitle());
                    operateAction.setDesc(messageObj.content.body.operateCardString.getDesc());
                    operateAction.setImgUrl(messageObj.content.body.operateCardString.getImgUrl());
                    ProtocolHandleManager.handleEvent(this, operateAction);
                    break;
                case 12://信息卡片
                    if (isConversationFromOtherWord) {
                        showOtherAppToast();
                        return;
                    }
                    ProtocolHandleManager.goToDetail(this, messageObj.content.body.cardString);
                    break;
            }
        } else if (i == R.id.ivShowFailureIcon) {
            final MessageObj item = (MessageObj) v.getTag();
            final TextDialog dialog = new TextDialog();
            dialog.create(this).setTitle("重发该消息？").addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }).addButton("重发", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The failure icon stays if the socket client is not connected at the moment
                    // of the tap.
                    item.content.body.isShowFailureIcon = ChatUtils.isClientConnected() ? false : true;
                    adapter.notifyDataSetChanged();
                    // Media whose file never reached the cloud is uploaded again when its path is
                    // local. Everything else, including media already uploaded, is only queued
                    // again.
                    if (item.content.body.isFileUploadSuccess == null || !item.content.body.isFileUploadSuccess) {//fileUrl was the local file,not uploading was success to the cloud server
                        if (item.content.body.type == 2 || item.content.body.type == 3 || item.content.body.type == 4) {//发送图片、语音、视频时
                            switch (item.content.body.type) {
                                case 2://send image
                                    if (item.content.body.imageUrl.startsWith("http")) {
                                        sendMessage(item);
                                    } else {
                                        uploadImage(item);
                                    }
                                    break;
                                case 3://send voice
                                    if (item.content.body.voiceUrl.startsWith("http")) {
                                        sendMessage(item);
                                    } else {
                                        uploadAudio(item);
                                    }
                                    break;
                                case 4://send video
                                    if (item.content.body.videoUrl.startsWith("http")) {
                                        sendMessage(item);
                                    } else {
                                        uploadVideo(item);
                                    }
                                    break;
                            }
                        } else {//发送其他类型消息
                            sendMessage(item);
                        }
                    } else {
                        sendMessage(item);
                    }
                }
            });
        } else if (i == R.id.msg_view) {//语音信息
            final MessageObj item = (MessageObj) v.getTag();
            // Playing a voice message hides its unread dot and saves it as read.
            ImageView unread_iv = (ImageView) listView.findViewWithTag("unread" + item.content.tempID);
            if (unread_iv != null) {
                unread_iv.setVisibility(View.GONE);
            }
            if (item.isUnRead) {
                item.isUnRead = false;
                MessageHandler.updateMessageRead(item);
            }
            VoiceImageView img = (VoiceImageView) v.findViewById(R.id.voice_ivImg);
            // Tapping the message that is playing stops it; tapping another one stops the current
            // one and starts the new one.
            if (media != null && media.isPlaying()) {
                media.stop();
                if (voiceIv != null) {
                    voiceIv.stop();
                }
                if (voiceIv != img) {
                    media.release();
                    start(item, img);
                }
            } else {
                start(item, img);
            }

        } else if (i == R.id.delete_btn) {
            // Deletes the checked rows and works out tempId again from what is left. It then
            // restores the input bar and buttons and tells the listeners to refresh the
            // conversation.
            if (adapter.delSelectedNumber > 0) {
                adapter.delSelectedNumber = 0;
                BaseUtils.showToast(this, "已删除");
                MessageListAdapter.IS_SHOW_CHECKED = false;
                adapter.deleteSelectedItems();

                getLastOtherMsg();
                adapter.notifyDataSetChanged();
                rlBottom.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.GONE);
                // The settings button returns unless this is the robot chat, or a group that
                // belongs to another world or whose status is 1.
                if ((type != 2 || !isConversationFromOtherWord && msgConversation.getExistInChannelStatus() != 1) && !isRobot) {
                    setAppBarRightIconAction(1);
                    setNavigationRightVisible(true);
                } else {
                    setNavigationRightVisible(false);
                }
                for (RefreshCallback.RefreshListener listener : listeners) {
                    listener.refreshConversation(null);
                }

            } else {
                BaseUtils.showToast(this, "请选择一条消息");
            }
        } else if (i == R.id.et_sendmessage) {
            moreView.setVisibility(View.GONE);
            ivExpress.setImageResource(R.drawable.ic_emotion_selector);
            emotionFragment.setVisibility(View.GONE);
            listView.clearFocus();
            // Jumps to the last row 100 ms after the tap, once the panels have been hidden.
            msgHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getCount() - 1);
                }
            }, 100);
        } else if (i == R.id.btnMore) {
            BaseUtils.hideKeyBoard(ChatActivity.this);
            emotionFragment.setVisibility(View.GONE);
            // Toggles the more panel and hides the keyboard and the emoji panel.
            if (moreView.getVisibility() == View.GONE) {
                moreView.setVisibility(View.VISIBLE);
            } else {
                moreView.setVisibility(View.GONE);
            }
            msgHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getCount() - 1);
                }
            }, 100);
        } else if (i == R.id.ivVoiceOrKeyboard) {//音频和文本切換
            // Switches between the text field and the record button.
            moreView.setVisibility(View.GONE);
            emotionFragment.setVisibility(View.GONE);
            if (editTextContent.getVisibility() == View.VISIBLE) {
                BaseUtils.hideKeyBoard(this);
                editTextContent.setVisibility(View.GONE);
                btnRecord.setVisibility(View.VISIBLE);
                ivVoiceOrKeyboardBtn.setImageResource(R.drawable.ic_keyboard_selector);
                ivExpress.setImageResource(R.drawable.ic_emotion_selector);
            } else {
                BaseUtils.showKeyBoard(this);
                editTextContent.setVisibility(View.VISIBLE);
                editTextContent.requestFocus();
                btnRecord.setVisibility(View.GONE);
                ivVoiceOrKeyboardBtn.setImageResource(R.drawable.ic_voice_selector);
                msgHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(listView.getCount() - 1);
                    }
                }, 100);
            }
        } else if (i == R.id.tvChoosePhoto) {
            // Opens the image picker; the paths come back with request 102.
            BaseUtils.selectMultiImage(this, 9, 102);
            moreView.setVisibility(View.GONE);
            emotionFragment.setVisibility(View.GONE);
        } else if (i == R.id.tvVideo) {
            BaseUtils.selectVideo(this, true, 105);
            moreView.setVisibility(View.GONE);
            emotionFragment.setVisibility(View.GONE);
        } else if (i == R.id.ivExpress) {
            // When opening, the keyboard is hidden first and the panel shown 200 ms later. The
            // list scroll waits 250 ms instead of 100 ms in that case, so it runs after the panel
            // appears.
            moreView.setVisibility(View.GONE);
            if(emotionFragment.getVisibility()==View.VISIBLE){
                ivExpress.setImageResource(R.drawable.ic_emotion_selector);
                BaseUtils.showKeyBoard(this);
            }else{
                ivExpress.setImageResource(R.drawable.ic_keyboard_selector);
            }
            editTextContent.setVisibility(View.VISIBLE);
            btnRecord.setVisibility(View.GONE);
            ivVoiceOrKeyboardBtn.setImageResource(R.drawable.ic_voice_selector);
            long delayMini = 100;
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                emotionFragment.setVisibility(View.GONE);
            } else {
                delayMini = 250;
                BaseUtils.hideKeyBoard(this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emotionFragment.setVisibility(View.VISIBLE);

                    }
                },200);
            }
            msgHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getCount() - 1);
                }
            }, delayMini);

        } else if (i == R.id.tvCard) {
            Intent it = new Intent(this, ChooseContactSendActivity.class);
            it.putExtra("type", 1);
            startActivityForResult(it, 104);

        } else if (i == R.id.tvLocation) {
            Intent intent = new Intent(this, MapShowActivity.class);
            startActivityForResult(intent, 103);
        } else if (i == R.id.tvFavorite) {
            Intent intent = new Intent(this, FavoriteActivity.class);
            intent.putExtra("from", 2);
            startActivityForResult(intent, 106);
        } else if (i == R.id.tvVideoLive) {
            Intent intent = new Intent(this, AliLiveRecorderActivity.class);
            intent.putExtra("extra_from_chat", true);
            intent.putExtra("extra_can_offline", false);
            // The same stamp is kept in current_time_tag, so only this launch's VIDEO_LIVE
            // broadcast becomes a card here.
            current_time_tag = System.currentTimeMillis();
            intent.putExtra("current_time_flag", current_time_tag);
            startActivity(intent);
        } else if (i == R.id.send_iv) {
            String str = editTextContent.getText().toString();
            if (str.trim().length() > 0) {
                // Names whose "name " text was edited out are dropped. The rest become user ids,
                // skipping 0, which then go out with the text.
                if (nameList.size() > 0) {
                    Iterator<String> iterator = nameList.iterator();
                    while (iterator.hasNext()) {
                        String nameFormat = iterator.next();
                        if (!str.contains(nameFormat)) {
                            iterator.remove();
                        }
                    }
                    if (nameList.size() > 0) {//从nameUidMap中获取发送人UID
                        for (String name : nameList) {
                            long uid = nameUidMap.get(name);
                            if (uid != 0) {
                                uidList.add(uid);
                            }
                        }
                    }
                }
                sendTextMessage(str, 1);
            } else {
                Toast.makeText(this, "不能发送空消息", Toast.LENGTH_LONG).show();
            }
            // The field is cleared even when the empty-message toast is shown.
            editTextContent.setText("");
        } else if (i == R.id.llAtMe) {//点击@Me
            // Each tap jumps to the next @ message and uses it up. The banner hides once the last
            // one is used, and with none left the list jumps to the top.
            if (msgPositionList.size() <= 1) {
                viewAtMe.setVisibility(View.GONE);
            }
            if (msgPositionList.size() > 0) {
                listView.setSelection(msgPositionList.get(0));
                msgPositionList.remove(0);
            } else {
                listView.setSelection(0);
            }
            if (viewAtMe.getVisibility() == View.VISIBLE) {
                showAtAvatar(0);
            }
        } else if (i == R.id.llShowNewMsgs) {
            viewShowNewMsgs.setVisibility(View.GONE);
            long roleId;
            if (isConversationFromOtherWord && msgConversation != null) {
                roleId = msgConversation.getRoleId();
            } else {
                roleId = BaseApplication.getCurrentUserRole(bindIid).getId();
            }
            // The unread count is capped at 5000, then the missing rows are loaded; e.g. 300
            // unread with 10 shown loads 290 more.
            if (unReadNumbers > 5000) {
                unReadNumbers = 5000;
            }
            int loadCount = unReadNumbers - messageObjList.size();
            if (loadCount > 0) {
                isLoadForNewMessages = true;
                load(roleId, messageObjList.get(0).id, loadCount);
            }
        } else if (i == R.id.tvSearchMsg) {//搜索聊天记录
            Intent intent = new Intent(this, ChatHistorySearchActivity.class);
            intent.putExtra("channel_id", channelId);
            long roleId;
            if (isConversationFromOtherWord && msgConversation != null) {
                roleId = msgConversation.getRoleId();
            } else {
                roleId = BaseApplication.getCurrentUserRole(bindIid).getId();
            }
            intent.putExtra("role_id", roleId);
            startActivity(intent);
        }
    }

    /**
     * Shows a "switch to <world name>" banner for 6 seconds, hiding the notice first; tapping it
     * switches role. Nothing shows if the role or its world name is unknown.
     */
    public void showOtherAppToast() {
        UserRole role = BaseApplication.getRoleByRoleId(msgConversation.getRoleId());
        if (role != null && !TextUtils.isEmpty(role.getInterestName())) {
            if (llClubNotice != null && llClubNotice.getVisibility() == View.VISIBLE) {
                llClubNotice.setVisibility(View.GONE);
            }
            llOtherWorldMention = findViewById(R.id.llOtherWorldMention);
            llOtherWorldMention.setVisibility(View.VISIBLE);
            llOtherWorldMention.setOnClickListener(this);
            TextView tvOtherWorldMention = (TextView) findViewById(R.id.tvOtherWorldMention);
            tvOtherWorldMention.setText("请切换到\"" + role.getInterestName() + "\"");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    llOtherWorldMention.setVisibility(View.GONE);
                }
            }, 6000);
        }
    }

    /**
     * 获取最后一条别人消息的id
     */
    public void getLastOtherMsg() {
        // Scans from the end and stores the tempID, not the id, of the newest message from someone
        // else that is not a system row; tempId keeps its old value if there is none.
        int count = messageObjList.size();
        for (int i = count; i > 0; i--) {
            MessageObj obj = messageObjList.get(i - 1);
            if (obj.content.sender.uid != BaseApplication.getLoginUserId() && obj.content.body.type != 9) {
                tempId = obj.content.tempID;
                break;
            }
        }
    }

    /**
     * Stickers go out as type 14, with no upload.
     */
    private void sendEmoticon(Emoticon emoticon) {
        MessageBody msgBody = new MessageBody();
        msgBody.type = 14;
        msgBody.emoticon = emoticon;
        sendMessage(msgBody);
    }

    /**
     * 将长文本分段发送
     */
    private void sendTextMessage(String text, int type) {
        // Splits the text into chunks of 1001 characters and sends each as its own message. E.g.
        // 2500 characters gives 2500/1001 + 1 = 3 sends: 0-1001, 1001-2002 and 2002-2500. Empty
        // text sends nothing.
        int sendPageSize = 1000 + 1;
        int sendTimes = 0;
        if (text.length() % sendPageSize == 0) {
            sendTimes = text.length() / sendPageSize;
        } else {
            sendTimes = text.length() / sendPageSize + 1;
        }
        int start = 0;
        for (int i = 0; i < sendTimes; i++) {
            int end = start + sendPageSize;
            // 判断是否越界
            if (sendTimes - 1 == i) {
                end = text.length();
            } else {
                // 判断是否截断了表情字符串,表情规则为[1]
                String content = text.substring(start, end);
                // If a '[' lies in the last 4 characters of a chunk that is not the last, the
                // chunk is cut before it so a bracketed emoji code stays whole. A '[' at offset
                // 998 of 1001 gives index 3, and end moves back by 3. With no '[' lastIndexOf is
                // -1 and index is 1002, so nothing moves.
                int index = content.length() - content.lastIndexOf("[");
                if (index <= 4) {
                    end -= index;
                }
            }
            // 开始发送数据
            MessageBody msgBody = new MessageBody();
            msgBody.text = text.substring(start, end);
            msgBody.type = type;

            // Only the first chunk carries the @ list, because that send clears uidList and later
            // chunks find it empty.
            if (uidList.size() > 0) {
                sendMessage(msgBody, true);
            } else {
                sendMessage(msgBody);
            }
            start = end;
        }
    }

    /**
     * Works out a playable file. A remote URL is mapped to its stored local path, and a missing
     * mapping or file calls downloadAudio, which calls back here when done. When playback
     * completes, the next unread voice row below is played and marked read, so unheard voice
     * messages play in sequence.
     */
    private void start(final MessageObj item, final VoiceImageView v) {
        try {
            String url;
            if (item.content.body.voiceUrl.startsWith("http")) {
                url = CommonHandler.getLocalPathByServerUrl(item.content.body.voiceUrl);
                if (TextUtils.isEmpty(url)) {
                    downloadAudio(2, item, v);
                    return;
                }
            } else {
                url = item.content.body.voiceUrl;
            }

            if (url != null) {
                voiceIv = v;
                File file = new File(url);
                if (!file.exists()) {
                    downloadAudio(2, item, v);
                } else {
                    media = new MediaPlayer();
                    media.setDataSource(file.getAbsolutePath());
                    media.prepare();
                    media.start();
                    if (v != null) {
                        v.play();
                    }
                    // The completion listener stops this row's animation and moves on to the next
                    // unread voice row, whose view is found by its tempID tag.
                    media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (v != null) {
                                v.stop();
                            }
                            MessageObj obj = getNextMessage(item);
                            if (obj != null) {
                                start(obj, (VoiceImageView) listView.findViewWithTag(obj.content.tempID));
                                // 隐藏未读
                                ImageView unread_iv = (ImageView) listView.findViewWithTag("unread" + obj.content.tempID);
                                if (unread_iv != null) {
                                    unread_iv.setVisibility(View.GONE);
                                }
                                obj.isUnRead = false;// 设置为已读
                                MessageHandler.updateMessageRead(obj);
                            }
                        }
                    });
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first unread voice row after item, or null. An item not in the list gives index
     * -1, so the search starts at 0.
     */
    private MessageObj getNextMessage(MessageObj item) {
        MessageObj obj = null;
        int index = messageObjList.indexOf(item);
        for (int i = index + 1; i < messageObjList.size(); i++) {
            MessageObj msg = messageObjList.get(i);
            if (msg.content.body.type == 3 && msg.isUnRead) {
                obj = msg;
                break;
            }
        }
        return obj;
    }

    private void gotoFeedDetail(Feed feed) {
        Intent it = new Intent(ChatActivity.this, NewFeedDetailActivity.class);
        it.putExtra("id", feed.getFeedId());
        startActivity(it);
    }

    /**
     * 显示录音的对话框
     */
    private void showVoiceDialog() {
        // Full-screen dialog with no title that an outside tap does not close; only the recording
        // stop paths close it. dialogImage and recordTv point into it and are reused by the
        // polling updates.
        dialog = new Dialog(this, R.style.ChatVoiceDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.layout_record_talk);
        dialog.setCanceledOnTouchOutside(false);

        dialogImage = (ImageButton) dialog.findViewById(R.id.talk_log);
        recordTv = (TextView) dialog.findViewById(R.id.record_tv);

        dialog.show();
    }

    /**
     * 提示录音时间过短
     */
    private void showWarnToast() {

        // The too-short notice reuses the recording dialog's layout inside a centred Toast.
        Toast toast = new Toast(this);
        View view = layoutInflater.inflate(R.layout.layout_record_talk, null);
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.talk_log);
        imageButton.setImageResource(R.drawable.chat_audio_recordpanel_time_short);
        TextView textView = (TextView) view.findViewById(R.id.record_tv);
        textView.setText(getString(R.string.time_short));

        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 检测录音时间,达到60秒后自动发送
     */
    private void myThread() {
        // Polls the static recording state every 200 ms on a background task. It adds 0.2 s to
        // RECODE_TIME, reads the amplitude and asks handler for a UI refresh. Past 50 s the dialog
        // shows a countdown, and at 60 s the recording is stopped and sent on the main thread, as
        // on release. The loop ends when RECODE_STATE leaves 1.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                RECODE_TIME = 0.0f;
                while (RECODE_STATE == 1) {
                    if (RECODE_TIME >= 0.0f) {
                    }
                    try {
                        Thread.sleep(200);
                        RECODE_TIME += 0.2;

                        if (RECODE_STATE == 1) {
                            VOICE_VALUE = recorder.getAmplitude();
                            handler.sendEmptyMessage(17);
                        }

                        if (RECODE_TIME > 50f) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dontUpdateRecordDialogInfo = true;
                                    if (!cancelSend) {
                                        recordTv.setText(getString(R.string.you_can) + (int) (60f - RECODE_TIME) % 10 + getString(R.string.second));
                                    }
                                }
                            });

                        }
                        if (RECODE_TIME >= 60f) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dontUpdateRecordDialogInfo = false;
                                    btnRecord.setBackgroundResource(R.drawable.btn_voice_normal);
                                    if (RECODE_STATE == 1) {
                                        RECODE_STATE = 2;
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        recorder.stop();
                                        VOICE_VALUE = 0.0;

                                        btnRecord.setText(getString(R.string.press_to_speak));
                                        editTextContent.setText("");
                                        emotionFragment.setVisibility(View.GONE);
                                        moreView.setVisibility(View.GONE);
                                        MessageBody msgBody = new MessageBody();
                                        // The file name is the stamp taken at ACTION_DOWN.
                                        msgBody.voiceUrl = FileSaveDir.VOICE + currentTime;
                                        // Rounded to the nearest second, e.g. 60.2 gives 60.
                                        msgBody.voiceLength = (int) (RECODE_TIME + 0.5f);
                                        msgBody.type = 3;

                                        sendMessage(msgBody);
                                    }
                                }
                            });

                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }

    /**
     * 显示麦克风音量大小震动效果
     */
    private void setDialogImage() {
        // Maps the amplitude to one of six images, with thresholds doubling from 800: below 800,
        // 800-1600, 1600-3200, 3200-6400, 6400-12800, and 12800 or more. E.g. 5000 picks the
        // fourth. While the cancel hint is showing, the image is left alone.
        if (!recordTv.getText().toString().equals(getString(R.string.give_up_cancel_send))) {
            if (VOICE_VALUE < 800.0) {
                dialogImage.setImageResource(R.drawable.record_animate);
            } else if (VOICE_VALUE >= 800.0 && VOICE_VALUE < 1600) {
                dialogImage.setImageResource(R.drawable.record_animate2);
            } else if (VOICE_VALUE >= 1600.0 && VOICE_VALUE < 3200) {
                dialogImage.setImageResource(R.drawable.record_animate3);
            } else if (VOICE_VALUE >= 3200.0 && VOICE_VALUE < 6400) {
                dialogImage.setImageResource(R.drawable.record_animate4);
            } else if (VOICE_VALUE >= 6400.0 && VOICE_VALUE < 12800) {
                dialogImage.setImageResource(R.drawable.record_animate5);
            } else if (VOICE_VALUE >= 12800.0) {
                dialogImage.setImageResource(R.drawable.record_animate6);
            }
        }
    }

    /**
     * Drives recording from the record button. Moving more than a tenth of the screen height
     * (event y is relative to the button) marks the recording for cancel, and moving back within
     * it clears that.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.btn_yuyin) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dontUpdateRecordDialogInfo = false;
                    // A second press while a recording is running is ignored.
                    if (RECODE_STATE != 1) {
                        currentTime = "" + System.currentTimeMillis();
                        recorder = new AudioRecorder(FileSaveDir.VOICE + currentTime);
                        RECODE_STATE = 1;
                        showVoiceDialog();
                        recorder.start(this);
                        myThread();
                        v.setBackgroundResource(R.drawable.btn_voice_pressed);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int screenH = getResources().getDisplayMetrics().heightPixels;
                    int y = screenH / 10;
                    float move_y = event.getY();
                    if (Math.abs(move_y) > y) {
                        cancelSend = true;
                        dialogImage.setImageResource(R.drawable.chat_audio_recordpanel_up_cancel_send);
                        recordTv.setText(getString(R.string.give_up_cancel_send));
                    } else {
                        cancelSend = false;
                        if (!dontUpdateRecordDialogInfo) {
                            recordTv.setText(getString(R.string.cancel_send));
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    dontUpdateRecordDialogInfo = false;
                    v.setBackgroundResource(R.drawable.btn_voice_normal);
                    // Only an active recording is stopped; in any other state a release just
                    // resets the button background.
                    if (RECODE_STATE == 1) {
                        RECODE_STATE = 2;
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (recorder != null) {
                            recorder.stop();
                        }
                        VOICE_VALUE = 0.0;
                        if (cancelSend) {
                            btnRecord.setText(getString(R.string.press_to_speak));
                            RECODE_STATE = 0;
                        } else {
                            // A recording under one second is too short and is dropped.
                            if (RECODE_TIME < 1.0f) {
                                showWarnToast();
                                btnRecord.setText(getString(R.string.press_to_speak));
                                RECODE_STATE = 0;
                            } else {
                                btnRecord.setText(getString(R.string.press_to_speak));
                                editTextContent.setText("");
                                emotionFragment.setVisibility(View.GONE);
                                moreView.setVisibility(View.GONE);
                                MessageBody msgBody = new MessageBody();
                                // Adding 0.5 and truncating rounds to the nearest second: 3.4
                                // gives 3, 3.6 gives 4.
                                msgBody.voiceUrl = FileSaveDir.VOICE + currentTime;
                                msgBody.voiceLength = (int) (RECODE_TIME + 0.5f);
                                msgBody.type = 3;
                                sendMessage(msgBody);
                            }
                        }
                    }
                    break;
            }
        }

        // Returns false, so the button's own touch handling still runs.
        return false;
    }

    /**
     * 退出消息多选删除状态
     */
    private void cancelRightCheckBoxList() {
        // IS_SHOW_CHECKED is a static flag of MessageListAdapter, so it must be reset here for the
        // rows to drop their check boxes.
        MessageListAdapter.IS_SHOW_CHECKED = false;
        adapter.notifyDataSetChanged();

        rlBottom.setVisibility(View.VISIBLE);
        deleteView.setVisibility(View.GONE);

        if ((type == 2 && (isConversationFromOtherWord || msgConversation.getExistInChannelStatus() == 1))
                || isRobot) {
            setNavigationRightVisible(false);
        } else {
            setAppBarRightIconAction(1);
            setNavigationRightVisible(true);
        }
    }

    @Override
    public void onBackPressed() {
        if (MessageListAdapter.IS_SHOW_CHECKED) {
            cancelRightCheckBoxList();
        } else {
            goBack();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Long-pressing an avatar inserts "@nickname " and records the name for the @ list. Other
        // views get a menu whose items depend on the message type and on whether the chat belongs
        // to another world. A long press during multi-select returns false.
        boolean flag = true;
        if (view.getId() == R.id.ivAvatar) {//头像长按@
            MessageObj messageObj = (MessageObj) view.getTag();
            if (messageObj != null) {
                editTextContent.append("@" + getAtFormat(messageObj.content.sender.nick_name));
                nameUidMap.put(getAtFormat(messageObj.content.sender.nick_name), messageObj.content.sender.uid);
                nameList.add(getAtFormat(messageObj.content.sender.nick_name));
            }
        } else {
            view.setTag(R.id.long_click, true);
            if (!MessageListAdapter.IS_SHOW_CHECKED) {
                final MessageObj msg = (MessageObj) view.getTag();
                if (msg != null) {
                    switch (msg.content.body.type) {
                        case 1://长按显示复制、转发、收藏、删除
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 10:
                        case 11:
                        case 12:
                        case 14:
                            final ListDialog commonListDialog = new ListDialog();
                            // 文本消息始终可以复制
                            if (!isConversationFromOtherWord || msg.content.body.type == 1) {
                                // create() is skipped exactly when no item will be added, since
                                // every item other than Copy also requires this world's chat; so
                                // in another world's chat only a text message gets a dialog,
                                // holding just Copy.
                                commonListDialog.create(ChatActivity.this);
                            }

                            //复制
                            if (msg.content.body.type == 1) {
                                commonListDialog.addItem("复制", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commonListDialog.dismiss();
                                        BaseUtils.copyText(msg.content.body.text, BaseApplication.getContext().getString(R.string.has_copy));
                                    }
                                });
                            }
                            //转发
                            if (!isConversationFromOtherWord
                                    && msg.content.body.type != 3
                                    && msg.content.body.type != 10
                                    && msg.content.body.type != 11) {
                                commonListDialog.addItem("转发", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commonListDialog.dismiss();
                                        Intent it = new Intent(ChatActivity.this, ConversationChooseActivity.class);
                                        it.putExtra("type", 4);
                                        it.putExtra("obj", MyGsonUtils.toJson(msg.content.body));
                                        startActivityForResult(it, 107);
                                    }
                                });
                            }

                            // This local type, the message type, hides the field type for the
                            // favorite check below.
                            final int type = msg.content.body.type;

                            //收藏
                            if (!isConversationFromOtherWord
                                    && (type == 1 || type == 2
                                    || type == 3 || type == 4
                                    || type == 5 || type == 8
                                    || type == 12)) {
                                // Only messages the server has confirmed can be saved as
                                // favorites; the favorite uses the server id as its unique key.
                                if (msg.content.body.isSendingSuccess != null && msg.content.body.isSendingSuccess) {
                                    commonListDialog.addItem("收藏", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            commonListDialog.dismiss();
                                            addFavorite(msg);
                                        }
                                    });
                                }
                            }

                            if (!isConversationFromOtherWord) {
                                // 删除
                                commonListDialog.addItem("删除", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Delete removes nothing yet: it enters multi-select with
                                        // this row checked and swaps the input bar for the delete
                                        // bar.
                                        commonListDialog.dismiss();
                                        if (!MessageListAdapter.IS_SHOW_CHECKED) {
                                            MessageListAdapter.IS_SHOW_CHECKED = true;
                                            adapter.setCurrentCheckBoxStatus(msg);
                                            adapter.notifyDataSetChanged();

                                            rlBottom.setVisibility(View.GONE);
                                            deleteView.setVisibility(View.VISIBLE);
                                            setAppBarRightIconAction(2);//删除图标
                                            setNavigationRightVisible(false);
                                        }
                                    }
                                });
                            }
                            break;
                        default:
                            // 非异空间可以删除
                            if (!isConversationFromOtherWord) {
                                // Other types, such as system rows, only offer delete, and only in
                                // this world's chats.
                                final ListDialog commonListDialog2 = new ListDialog();
                                commonListDialog2.create(ChatActivity.this);
                                commonListDialog2.addItem("删除", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commonListDialog2.dismiss();
                                        if (!MessageListAdapter.IS_SHOW_CHECKED) {
                                            MessageListAdapter.IS_SHOW_CHECKED = true;
                                            adapter.setCurrentCheckBoxStatus(msg);
                                            adapter.notifyDataSetChanged();
                                            rlBottom.setVisibility(View.INVISIBLE);
                                            deleteView.setVisibility(View.VISIBLE);
                                            setAppBarRightIconAction(2);//删除图标
                                            setNavigationRightVisible(false);
                                        }
                                    }
                                });
                            }
                            break;
                    }
                }
            } else {
                flag = false;
            }
        }
        return flag;
    }


    /**
     * Packs the type-specific fields into a JSON object of strings, e.g. a voice message gives
     * {"voiceUrl": ..., "voiceLength": "12"}, and posts it with the sender's role and the message
     * id as the unique key. Types without a case send an empty object.
     */
    private void addFavorite(MessageObj obj) {
        CollectAddParam param = new CollectAddParam(BaseApplication.getAccessToken());
        param.setApiType(obj.content.body.type);
        Map<String, String> map = new HashMap<>();
        switch (obj.content.body.type) {
            case 1:
                map.put("text",obj.content.body.text);
                break;
            case 2:
                map.put("imageUrl", obj.content.body.imageUrl);
                break;
            case 3:
                map.put("voiceUrl", obj.content.body.voiceUrl);
                map.put("voiceLength", "" + obj.content.body.voiceLength);
                break;
            case 4:
                map.put("videoUrl", obj.content.body.videoUrl);
                map.put("videoImageUrl", obj.content.body.videoImageUrl);
                map.put("videoLength", "" + obj.content.body.videoLength);
                break;
            case 5:
                map.put("location", MyGsonUtils.toJson(obj.content.body.location));
                break;
            case 8:// 文章
                map.put("article_id", obj.content.body.articleString.getArticle_id());
                map.put("article_thumbnail", obj.content.body.articleString.getArticle_thumbnail());
                map.put("article_title", obj.content.body.articleString.getArticle_title());
                map.put("article_desc", obj.content.body.articleString.getArticle_desc());
                // Falls back to the active role's world name when the article has none.
                map.put("interest_name", TextUtils.isEmpty(obj.content.body.articleString.getInterest_name())
                        ? BaseApplication.getCurrentUserRole(bindIid).getInterestName()
                        : obj.content.body.articleString.getInterest_name());
                break;
            case 12://通用卡片
                map.put("cardString", MyGsonUtils.toJson(obj.content.body.cardString));
                break;
        }
        param.setApiCollectContent(new JSONObject(map).toString());
        param.setApiCollectCreatorId(obj.content.sender.roleID);
        param.setApiUniqKey(String.valueOf(obj.id));

        executeRequest(new ApiRequest(param,
                new MyResponseListener<CollectAddResponse>(this) {
                    @Override
                    public void onResponse(CollectAddResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            LocalBroadcastUtils.notifyMePageDataChanged();
                            BaseUtils.showToast(ChatActivity.this, "已保存到我的收藏");
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);

                    }
                }));
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmoticonFragment.backspace(editTextContent);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmoticonFragment.input(editTextContent, emojicon);
    }

    /**
     * Runs after onActivityResult, so a message sent from a picker is scrolled into view here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isOnResume = true;

        // 跨社区打开的聊天窗口用会话所属的roleId, 否则用当前社区的用户roleId
        long roleId = isConversationFromOtherWord ? (msgConversation == null ? BaseApplication.getCurrentUserRole(bindIid).getId() : msgConversation.getRoleId()) : BaseApplication.getCurrentUserRole(bindIid).getId();
        // 未读清零
        ConversationHandler.updateConversationLatestUnreadNumber(roleId, channelId, 0);

        // Posted, so the scroll happens after the list has taken in the new rows.
        if (isShowLatestItem) {
            isShowLatestItem = false;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(listView.getCount() - 1);
                }
            });
        }
        // 6.0以上回到页面时关闭权限提示框
        if(Build.VERSION.SDK_INT >= 23 && pDialog != null && pDialog.isShowing()){
            pDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With isOnResume false, currentChannelDetectHandler reports no current channel while the
        // screen is paused.
        isOnResume = false;
    }

    /**
     * Every branch runs in one try block. An exception, for example from a null data Intent when a
     * picker is cancelled, is printed and the result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case 102:// 选择发送图片的返回
                    // Each picked path becomes its own image message.
                    if (resultCode == RESULT_OK) {
                        String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                        for (String path : paths) {
                            if (!TextUtils.isEmpty(path)) {
                                MessageBody msgBody = new MessageBody();
                                msgBody.imageUrl = path;
                                msgBody.type = 2;
                                // 回到页面时显示最新一条
                                isShowLatestItem = true;
                                sendMessage(msgBody);
                            }
                        }
                    }
                    break;
                case 103:// 选择发送位置的返回
                    MessageBody msgBody1 = new MessageBody();
                    Location location = new Location();
                    location.latitude = data.getDoubleExtra("lat", 0);
                    location.longitude = data.getDoubleExtra("lng", 0);
                    location.address = data.getStringExtra("location");
                    msgBody1.location = location;
                    msgBody1.type = 5;
                    // A location without an address is rejected with a toast.
                    if (TextUtils.isEmpty(location.address)) {
                        BaseUtils.showToast(getApplicationContext(), getString(R.string.get_location_failed));
                        return;
                    }
                    isShowLatestItem = true;
                    sendMessage(msgBody1);
                    break;
                case 104:// 选择分享名片返回
                    // Type 0 shares a person card as a type 6 message. Type 1 shares a club as a
                    // type 12 card with card type 31 and click data {"id": clubId}.
                    int type = data.getIntExtra("type", -1);
                    MessageBody body;
                    switch (type) {
                        case 0://分享个人名片
                            Contact contact = (Contact) data.getSerializableExtra("contact");
                            body = new MessageBody();
                            body.type = 6;
                            body.rid = contact.getId();
                            body.userAvatar = contact.getImgPath();
                            body.userGender = contact.getSex();
                            body.userLevel = contact.getLevel();
                            body.userNickname = contact.getNickename();
                            body.userLabel = contact.getLabel();
                            isShowLatestItem = true;
                            sendMessage(body);

                            break;
                        case 1://分享社群名片
                            LocalClub club = MyGsonUtils.gson.fromJson(data.getStringExtra("club"),LocalClub.class);
                            if(club != null){
                                CommonCard commonCard = new CommonCard();
                                commonCard.setCardType(31);// 通用卡片的社团类型
                                commonCard.setCardImage(club.getImgPath());
                                commonCard.setCardTitle(club.getClubName());
                                commonCard.setCardDescr(club.getClubDesc());
                                JSONObject clickJson = new JSONObject();
                                try {
                                    clickJson.put("id", club.getId());
                                } catch (JSONException e) {
                                }
                                commonCard.setCardClick(clickJson.toString());
                                body = new MessageBody();
                                body.type = 12;
                                body.cardString = commonCard;
                                isShowLatestItem = true;
                                sendMessage(body);
                            }

                            break;
                        default:
                            break;
                    }
                    break;
                case 105:// 选择拍摄的视频结果返回
                    // A 640x480 thumbnail is taken and saved under a time-stamp name; if no frame
                    // can be read, the video is not sent.
                    String path = data.getStringExtra("extra_video_path");
                    int videoTime = data.getIntExtra("extra_video_time", 0);

                    // 获取视频帧图像
                    Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(path, 640, 480, 1);
                    String videoImagePath = ImageBmUtils.saveBitmap(CommonDateUtils.getCurrentTime() + "", bitmap);

                    if (bitmap != null) {
                        bitmap.recycle();
                        MessageBody msgBody3 = new MessageBody();
                        msgBody3.text = "";
                        msgBody3.videoUrl = path;
                        msgBody3.videoImageUrl = videoImagePath;
                        msgBody3.videoLength = videoTime;
                        msgBody3.type = 4;
                        isShowLatestItem = true;
                        sendMessage(msgBody3);
                    } else {
                        BaseUtils.showToast(getApplicationContext(), "加载视频失败");
                    }
                    break;
                case 106:// 收藏消息返回
                    // Favorites are sent again with their stored remote URLs and
                    // isFileUploadSuccess true, so no upload runs. Text goes through
                    // sendTextMessage and returns early, skipping the common send.
                    CollectBean bean = MyGsonUtils.gson.fromJson(data.getStringExtra("collect_bean"),CollectBean.class);
                    MessageBody msgBody4 = new MessageBody();
                    switch (bean.getType()) {
                        case 1:
                            // 文本直接发送
                            sendTextMessage(bean.getText(), 1);
                            msgBody4.type = 1;
                            return;
                        case 2:// 图片
                            msgBody4.imageUrl = bean.getImageUrl();
                            msgBody4.isFileUploadSuccess = true;
                            msgBody4.type = 2;
                            break;
                        case 3:// 声音
                            msgBody4.voiceUrl = bean.getVoiceUrl();
                            msgBody4.voiceLength = bean.getVoiceLength();
                            msgBody4.isFileUploadSuccess = true;
                            msgBody4.type = 3;
                            break;
                        case 4:// 视频
                            msgBody4.videoImageUrl = bean.getVideoImageUrl();
                            msgBody4.videoLength = bean.getVideoLength();
                            msgBody4.videoUrl = bean.getVideoUrl();
                            msgBody4.isFileUploadSuccess = true;
                            msgBody4.type = 4;
                            break;
                        case 5:// 位置
                            msgBody4.location = bean.getLocation();
                            msgBody4.type = 5;
                            break;
                        case 8:// 文章
                            News news = new News();
                            news.setArticle_id(bean.getArticle_id());
                            news.setArticle_thumbnail(bean.getArticle_thumbnail());
                            news.setArticle_title(bean.getArticle_title());
                            news.setInterest_name(bean.getIname());
                            news.setArticle_desc(bean.getArticle_desc());
                            msgBody4.articleString = news;
                            msgBody4.type = 8;
                            break;
                        case 12:// 通用卡片
                            msgBody4.cardString = bean.getCommonCard();
                            msgBody4.type = 12;
                            break;
                        default:
                            break;
                    }
                    isShowLatestItem = true;
                    sendMessage(msgBody4);
                    break;
                case 107:
                    // Forward result. When the chosen target is this chat, the body is sent here
                    // with the @ flag. Otherwise the static helpers send it to that channel: P2P
                    // for t 1, and the group helper for t 2 and 3.
                    int t = data.getIntExtra("type", 0);
                    MessageBody msgBody = MyGsonUtils.fromJson(data.getStringExtra("obj"), MessageBody.class);

                    switch (t) {
                        case 1:

                            Contact contact = (Contact) data.getSerializableExtra("contact");
                            // Works out the contact's P2P id for the active role, to compare it
                            // with this chat's id.
                            String id = getChannelId(contact.getUserId(), contact.getId(), BaseApplication.getCurrentUserRole(getBindIid()).getId());
                            if (id.equals(channelId)) {
                                sendMessage(msgBody, true);
                            } else {
                                sendMessage(msgBody, contact.getNickename(), contact.getImgPath(), contact.getUserId(), contact.getId(), BaseApplication.getCurrentUserRole(getBindIid()));
                            }

                            break;
                        case 2:

                            MessageConversation messageConversation = MyGsonUtils.gson.fromJson(data.getStringExtra("MessageConversation"), MessageConversation.class);
                            String id2 = messageConversation.getChannelId();
                            if (id2.equals(channelId)) {
                                sendMessage(msgBody, true);
                            } else {
                                sendGroupMessage(msgBody, messageConversation, BaseApplication.getCurrentUserRole(getBindIid()));
                            }

                            break;
                        case 3:
                            MessageConversation messageConversation2 = MyGsonUtils.gson.fromJson(data.getStringExtra("MessageConversation"), MessageConversation.class);
                            String id3 = messageConversation2.getChannelId();
                            if (id3.equals(channelId)) {
                                sendMessage(msgBody, true);
                            } else {
                                sendGroupMessage(msgBody, messageConversation2, BaseApplication.getCurrentUserRole(getBindIid()));
                            }
                            break;
                    }

                    break;
                case 108:
                    // The picked name is inserted at the cursor after the '@' already typed;
                    // getAtFormat's trailing space keeps it matchable at send time.
                    String name = data.getStringExtra("name");
                    long user_id = data.getLongExtra("user_id", 0);
                    nameUidMap.put(getAtFormat(name), user_id);
                    nameList.add(getAtFormat(name));
                    editTextContent.getEditableText().insert(editTextContent.getSelectionStart(), getAtFormat(name));
                    isShowLatestItem = true;
                    break;

                // Settings result: it may rename the title; after a quit it deletes the
                // conversation and closes the chat, otherwise it may clear the shown rows.
                case 500:
                    if (data.getExtras().containsKey("showName")) {
                        String showName = data.getStringExtra("showName");
                        setAppBarTitle(showName);
                    }
                    boolean isQuit = data.getBooleanExtra("extra_is_quit_group", false);
                    if (isQuit) {
                        // 删掉会话
                        ConversationHandler.deleteConversationByChannelId(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
                        // 通知前面的刷新数据
                        for (RefreshCallback.RefreshListener l : listeners) {
                            l.remove(channelId);
                        }
                        finish();
                    } else {
                        boolean isClear = data.getBooleanExtra("extra_is_clear_msg", false);
                        if (isClear) {
                            messageObjList.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEmoticonClicked(EmoticonBean.Emoticon emojicon) {
        if (emojicon != null) {
            Emoticon emo = new Emoticon();
            emo.setPkgid("" + emojicon.getPkgid());
            emo.setId("" + emojicon.getId());
            emo.setDesc(emojicon.getDesc());
            emo.setType(emojicon.getType());
            emo.setWidth(emojicon.getWidth());
            emo.setHeight(emojicon.getHeight());
            sendEmoticon(emo);
        }
    }

    /**
     * Called when recording cannot start. On API 23 and later it requests the recording and
     * storage permissions; below that it shows a dialog that cannot be cancelled and explains how
     * to grant them.
     */
    @Override
    public void noPermissionBack() {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {
                    "android.permission.RECORD_AUDIO",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
            needPermissions = permissions;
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
     * Storage permission request made before downloads; below API 23 it does nothing, and the
     * caller just returns.
     */
    public void noSdPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
            needPermissions = permissions;
            checkPermissions(needPermissions);

        }
    }
}
