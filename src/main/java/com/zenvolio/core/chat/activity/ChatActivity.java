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

public class ChatActivity extends AppBarActivity implements View.OnLongClickListener, View.OnTouchListener, EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconBaseFragment.OnEmoticonClickedListener, EmoticonFragment.OnEmojiconBackspaceClickedListener {

    private ListView listView;
    private EmojiconEditText editTextContent;
    public View rlBottom;
    private LinearLayout moreView;
    private List<MessageObj> messageObjList = new ArrayList<>();
    private MessageListAdapter adapter;
    private TextView sendBtn;
    private ImageButton dialogImage;
    private ProgressBar messageProgress;
    private boolean cancelSend = false;
    private boolean hasNext = true;
    private TextDialog pDialog;
    private ImageView moreIv;
    private String currentTime;
    private long current_time_tag;
    private String conversationName;
    private boolean isConversationFromOtherWord;
    private MessageConversation msgConversation;
    private Map<Long, String> maps = new HashMap<>();
    private long tempId = -1;
    private int unReadNumbers;
    private boolean isCreateGroup;
    private MessageGroupCreateResult messageGroupCreateResult;

    private List<RefreshCallback.RefreshListener> listeners = new ArrayList<>();
    private String remark;
    private String avatar;
    private String channelId;
    private boolean isRobot;
    private Map<String, Long> nameUidMap = new HashMap<>();
    private List<String> nameList = new ArrayList<>();
    private List<Long> uidList = new ArrayList<>();
    private List<Long> msgIdList = new ArrayList<>();
    private List<Integer> msgPositionList = new ArrayList<>();
    private long latestReceiveSysMsgId;
    //=========================Audio Record Start==============================
    private Button btnRecord;
    private TextView recordTv;
    private ImageView ivVoiceOrKeyboardBtn;
    private AudioRecorder recorder;
    private static double VOICE_VALUE = 0.0d;
    private boolean isOnResume;

    //录音状态标识
    private static int RECODE_STATE = 0;
    private static float RECODE_TIME = 0.0F;
    private Dialog dialog;

    private VoiceImageView voiceIv;
    private CountDownTimer countDownTimer;
    private boolean dontUpdateRecordDialogInfo;

    private ImageView ivExpress;
    private MediaPlayer media;
    private Intent fromIntent;
    private View viewShowNewMsgs;
    private long chatObjId;
    private long chatObjRoleId;
    private int firstVisibleItemPositionToTail;

    private int from;
    private int type;
    private boolean isShowLatestItem;
    private boolean isRescueCircle;
    private Club chatClub;

    private View viewAtMe;
    private ImageView ivAtAvatar;
    private View llOtherWorldMention;

    private boolean isCircleChat;
    private AsyncTask loadDataTask;
    private boolean isLoadForNewMessages;
    private LocalBroadcastManager mLocalBroadcastManager;
    private View clubNoticeRedDot;
    private TextView clubNoticeText;
    private ImageView clubNoticeImg;
    private View llClubNotice;

    private View deleteView;
    private View emotionFragment;

    private SendMsgResultCallback msgSendResultHandler = new SendMsgResultCallback() {
        @Override
        public void onResult(JSONObject jsonParams, MetallicaMessage.Message result) {
            MessageObj obj = MyGsonUtils.gson.fromJson(jsonParams.toString(), MessageObj.class);
            handleSendMsg(obj, result);
        }
    };

    private CurrentCidCheckCallback currentChannelDetectHandler = new CurrentCidCheckCallback() {
        @Override
        public boolean isCurrentChannel(String cid) {
            // Incoming messages count as being read in this room only while the activity is
            // resumed.
            return channelId.equals(cid) && isOnResume;
        }
    };

    private MessageCallback chatMsgHandler = new MessageCallback() {
        @Override
        public void handMessage(MessageObj obj, long rid) {
            // Messages addressed to a role other than the current one are dropped; the rest go to
            // the main thread through msgHandler.
            if (BaseApplication.getCurrentUserRole(getBindIid()).getId() == rid && obj != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = obj;
                msgHandler.sendMessage(msg);
            }
        }
    };

    private SysMessageCallback systemMsgHandler = new SysMessageCallback() {
        @Override
        public void handMessage(int type, LocalMessageObj localMessageObj) {
            // This compares channelId with itself, so every system message is posted; msgHandler
            // case 2 filters by channel.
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
                case 16:
                    // The stop only applies while recording (state 1); state 2 marks it stopped
                    // before the recorder is released.
                    if (RECODE_STATE == 1) {
                        RECODE_STATE = 2;
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        recorder.stop();
                        VOICE_VALUE = 0.0;
                        // Recordings under one second are discarded with a warning and the state
                        // goes back to 0, idle.
                        if (RECODE_TIME < 1.0) {
                            showWarnToast();
                            btnRecord.setText(getString(R.string.press_to_speak));
                            RECODE_STATE = 0;
                            break;
                        }
                        btnRecord.setText(getString(R.string.press_to_speak));
                    }
                    break;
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
                        // Image sizes are stored as "WxH" keyed by tempID before the key is
                        // overwritten below, e.g. a missing size gives 100dp by 100dp in pixels.
                        maps.put(obj.content.tempID, wh[0] + "x" + wh[1]);
                    }
                    if (channelId.equals(obj.content.cid)) {
                        // Messages sent by this user are skipped here; they are added through the
                        // send-result callback instead.
                        if (BaseApplication.getUserId_2() != obj.content.sender.uid) {
                            tempId = obj.content.tempID;
                            // Incoming messages from others get their tempID replaced by the
                            // server date; the original tempID is kept in tempId first, and the
                            // image size was stored under it above.
                            obj.content.tempID = obj.date;
                            obj.content.body.time = obj.date;
                            obj.content.body.isShowSendTime = isShowMessageSendTime(obj.date);
                            // Audio (3) and video (4) are downloaded before they are shown; other
                            // types are added at once.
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
                    // Messages for other channels are only passed on to the refresh listeners and
                    // never added to this list.
                    for (RefreshCallback.RefreshListener listener : listeners) {
                        listener.refresh(obj);
                    }
                    break;
                }
                case 2: {
                    LocalMessageObj localMessageObj = (LocalMessageObj) msg.obj;
                    if (localMessageObj.getCid().equals(channelId)) {
                        // 10003 and 30010 reload the conversation name from the database for the
                        // title.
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
                                // The details button stays hidden for conversations of another
                                // role or when the exist-in-channel status is 1.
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
                        // Every system message for this channel updates the latest id and is also
                        // shown in the list as type 9.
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
            if ("com.zenvolio.app.chat.ChatActivity.VIDEO_LIVE".equals(action)) {
                // A live-video card is only sent by the chat instance whose time tag matches the
                // one in the broadcast, so other open chats ignore it.
                if (current_time_tag == intent.getLongExtra("current_time_flag", -1L)) {
                    String roomNumber = intent.getStringExtra("video_live_room_number");
                    String title = intent.getStringExtra("extra_title");
                    String cover = intent.getStringExtra("extra_image_url");
                    // A missing start time falls back to the current time.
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
                    // Type 12 marks a card message carrying the live room number as click data.
                    msgBody.type = 12;
                    sendMessage(msgBody);
                }
            } else if ("com.zenvolio.app.chat.ChatActivity.CIRCLE_NOTICE_UPDATE".equals(action) && clubNoticeRedDot != null) {
                clubNoticeRedDot.setVisibility(View.VISIBLE);
            }
        }
    };

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Distance of the first visible row from the end of the list, e.g. 50 rows with row 42
            // on top gives 8; it stays valid after older messages are prepended above.
            firstVisibleItemPositionToTail = totalItemCount - firstVisibleItem;
            if (hasNext && firstVisibleItem == 0 && !isCreateGroup) {
                // Cleared before loading so repeated onScroll calls while the list sits at the top
                // start only one load; the load result is what can set it back to true.
                hasNext = false;
                long roleId;
                // A conversation owned by another role is read under that role's id, not the
                // current user's.
                if (isConversationFromOtherWord && msgConversation != null) {
                    roleId = msgConversation.getRoleId();
                } else {
                    roleId = BaseApplication.getCurrentUserRole(bindIid).getId();
                }
                if (messageObjList.size() == 0) {
                    // An empty list starts from -1L, meaning no anchor message; when there are
                    // mention ids to jump to, 100 messages are read instead of 10 so the mentioned
                    // ones are more likely to be in the first page.
                    load(roleId, -1L, msgIdList.size() > 0 ? 100 : 10);
                    // Opening the conversation with nothing loaded yet resets its stored unread
                    // count to zero for the role whose history is read.
                    ConversationHandler.updateConversationLatestUnreadNumber(roleId, channelId, 0);
                } else {
                    // Older pages are anchored on the id of the topmost message, so messageObjList
                    // must stay ordered oldest first.
                    load(roleId, messageObjList.get(0).id, 10);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvolio.app.chat.ChatActivity.VIDEO_LIVE");
        intentFilter.addAction("com.zenvolio.app.chat.ChatActivity.CIRCLE_NOTICE_UPDATE");
        // The receiver is registered with the local broadcast manager, so only broadcasts from
        // inside this app reach it.
        mLocalBroadcastManager.registerReceiver(commonBroadcastReceiver, intentFilter);

        setContentView(R.layout.activity_chat);
        // The keyboard stays hidden when the chat opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ChatService.clearAllMessages();
        listeners = RefreshCallback.getInstance().getListeners();
        setAppBarRightText("详情");
        setAppBarRightTextColor(getResources().getColorStateList(R.color.appbar_text_selector));
        setAppBarRightIconAction(1);
        fromIntent = getIntent();
        from = fromIntent.getIntExtra("from", 0);
        type = fromIntent.getIntExtra("type", 0);
        switch (from) {
            case 1: {//From Contact
                Contact chatContact = (Contact) fromIntent.getSerializableExtra("contact");
                // Chatting with the role returned by BaseApplication.getAvatar() marks the chat as
                // a robot chat and hides the details button.
                if (BaseApplication.getAvatar() != null && BaseApplication.getAvatar().getId() == chatContact.getId()) {
                    isRobot = true;
                    setNavigationRightVisible(false);
                }
                // The channel id is built from the contact's user id, the contact role id and the
                // current role id.
                channelId = ChatActivity.getChannelId(chatContact.getUserId(), chatContact.getId(), BaseApplication.getCurrentUserRole(getBindIid()).getId());
                avatar = chatContact.getImgPath();
                remark = RemarksHandler.getRemark(BaseApplication.getCurrentUserRole(getBindIid()).getId(), 1, chatContact.getId() + "");
                conversationName = chatContact.getNickename();
                chatObjId = chatContact.getUserId();
                chatObjRoleId = chatContact.getId();
                break;
            }
            case 2:
                msgConversation = MyGsonUtils.gson.fromJson(fromIntent.getStringExtra("obj"), MessageConversation.class);
                unReadNumbers = msgConversation.getUnreadNumber();
                // Only one-to-one conversations (type 1) look up a remark for the other role.
                if (msgConversation.getType() == 1) {
                    long rid = CommonChattingUtils.getToRid(msgConversation.getRoleId(), msgConversation.getChannelId());
                    remark = RemarksHandler.getRemark(msgConversation.getRoleId(), 1, rid + "");
                }
                if (msgConversation.getType() == 5) {
                    isConversationFromOtherWord = true;
                }
                // A conversation whose role id differs from the current role is treated like one
                // from another world.
                if (BaseApplication.getCurrentUserRole(bindIid).getId() != msgConversation.getRoleId()) {
                    isConversationFromOtherWord = true;
                }
                if (isConversationFromOtherWord || msgConversation.getExistInChannelStatus() == 1) {
                    setNavigationRightVisible(false);
                }
                channelId = msgConversation.getChannelId();
                avatar = msgConversation.getAvatar();
                conversationName = msgConversation.getName();
                // Ids of messages that mention this user are read from a comma-separated list,
                // e.g. "12,40" gives 12 and 40; they exist only for non one-to-one chats.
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
                        try {
                            // One-to-one channel ids are split on "_": part 2 holds the two role
                            // ids joined by "-", parts 3 and 4 the two user ids; the one not equal
                            // to the current user is the other side. Any parse failure is
                            // swallowed and leaves the ids at 0.
                            String[] strArray = channelId.split("_");
                            String[] roleArray = strArray[2].split("-");
                            if (Long.parseLong(roleArray[0]) == BaseApplication.getCurrentUserRole(bindIid).getId()) {
                                chatObjRoleId = Long.parseLong(roleArray[1]);
                            } else {
                                chatObjRoleId = Long.parseLong(roleArray[0]);
                            }
                            if (Long.parseLong(strArray[3]) == BaseApplication.getUserId_2()) {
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
                        chatClub = new Club();
                        // A circle channel id ends with the club id after its last "_".
                        String idStr = channelId.substring(channelId.lastIndexOf("_") + 1);
                        chatClub.setId(Long.parseLong(idStr));
                        isCircleChat = true;
                        if (msgConversation.getExistInChannelStatus() != 1) {
                            setCircleChatIcon();
                        }
                        break;
                    }
                }
                break;
            case 3: {
                // A newly created group has no history, so the scroll listener never loads older
                // messages for it.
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
        // A stored remark takes priority over the conversation name in the title.
        if (TextUtils.isEmpty(remark)) {
            setAppBarTitle(conversationName);
        } else {
            setAppBarTitle(remark);
        }

        // These service callbacks are static hooks, so the latest chat screen to be created
        // replaces any earlier one.
        ChatService.setChatMsgHandler(chatMsgHandler);
        ChatService.setSystemMsgListener(systemMsgHandler);
        ChatService.setsCurrentRoomHandler(currentChannelDetectHandler);
        ChatService.setMsgSendSuccessHandler(msgSendResultHandler);
        // The conversation is re-read from the database, replacing the copy parsed from the
        // intent; it may be null for a channel not stored yet.
        msgConversation = ConversationHandler.getConversationByChannelId(isConversationFromOtherWord && msgConversation != null ? msgConversation.getRoleId() : BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
        // The unread count from the intent wins; the stored one is used only when that was 0.
        if (unReadNumbers == 0 && msgConversation != null) {
            unReadNumbers = msgConversation.getUnreadNumber();
        }
        initView();
        setListeners();
        if (from == 3) {
            // A new group shows a local system line naming the group it was created with.
            sendSystemMessage(-1, "你邀请了" + messageGroupCreateResult.channel_name + "进行群聊");
        }
        if (isCircleChat) {
            getClubFlag();
        }
    }

}
