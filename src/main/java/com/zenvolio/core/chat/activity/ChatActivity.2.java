package com.zenvolio.core.chat.activity;

import android.Manifest;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.adapter.MessageListAdapter;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageContent;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.bean.MessageSender;
import com.zenvolio.core.chat.bean.response.CircleFlagGetResponse;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.circle.bean.CircleNotice;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.uploaddownload.FileDownloader;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.handler.RefreshCallback;
import com.zenvolio.core.view.VoiceImageView;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmoticonFragment;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChatActivity extends AppBarActivity implements
        View.OnLongClickListener, View.OnTouchListener, EmojiconBaseFragment.OnEmojiconClickedListener,
        EmojiconBaseFragment.OnEmoticonClickedListener, EmoticonFragment.OnEmojiconBackspaceClickedListener {

    private int type;
    private Club chatClub;
    //群聊
    private boolean isCircleChat;
    private boolean isConversationFromOtherWord;

    private ListView listView;

    /**
     * 会话头像
     */
    private String avatar;

    /**
     * 会话名称
     */
    private String conversationName;
    private MessageListAdapter adapter;
    /**
     * 消息list
     */
    private List<MessageObj> messageObjList = new ArrayList<>();
    private int firstVisibleItemPositionToTail;
    private long latestReceiveSysMsgId;
    private boolean isRescueCircle;
    private View clubNoticeRedDot;
    private List<RefreshCallback.RefreshListener> listeners = new ArrayList<>();

    private static final String CHANNEL_ID_PREFIX = "CHANNEL_CLUB_";


    private void getClubFlag() {
        ApiParam param = new ApiParam(Url.CIRCLE_FLAG_GET, CircleFlagGetResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("cid", chatClub.getId());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<CircleFlagGetResponse>(this) {
            @Override
            public void onResponse(CircleFlagGetResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The lowest flag bit of the response marks a rescue circle, and that adds the
                    // map icon to the app bar.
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

    private void setNavigationRightVisible(boolean visible) {
        if (isCircleChat) {
            if (isConversationFromOtherWord) {
                setNavigationRightVisible(visible);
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
        // Type 5 never shows the right-hand text, whatever the other branches above set.
        if (type == 5) {
            setAppBarRightTextVisible(false);
        }
    }

    private long tempId = -1L;

    public long getTempId() {
        return tempId;
    }


    private void downloadAudio(final int action, final MessageObj obj) {
        if (!checkDeniedPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            noSdPermission();
            return;
        }
        // The download task is tied to the activity so it stops when the activity is destroyed. A
        // timestamp makes each file name unique.
        cancelTaskOnDestroy(FileDownloader.downloadFile(obj.content.body.voiceUrl, FileSaveDir.VOICE + CommonDateUtils.getCurrentTime(), new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                int statusCode = responseInfo.statusCode;
                // Only 200 and 206 (a partial or resumed download) count as a finished file. Any
                // other status is dropped without telling the user.
                if (statusCode != 200 && statusCode != 206) {
                    return;
                }
                String localAddress = responseInfo.result.getPath();
                setupServerUrlLocalPathRelationshipAsync(obj.content.body.voiceUrl, localAddress);
                // Action 1 means the message is shown only after its media is stored locally.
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

    private void downloadVideo(final int action, final MessageObj obj) {
        if (!checkDeniedPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            noSdPermission();
            return;
        }
        // Unlike the audio downloads, this task is not cancelled when the activity is destroyed,
        // and a failure is not reported.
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

    private void downloadAudio(final int action, final MessageObj obj, final VoiceImageView v) {
        String url = obj.content.body.voiceUrl;
        if (!checkDeniedPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            noSdPermission();
        } else {
            // With an empty voice URL there is nothing to fetch, so the user is told the file no
            // longer exists.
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
                    // Playback starts only after the file has been stored, so the player reads the
                    // local copy.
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
     * Shows the send time for the first message, or when more than 180000 ms (3 minutes) have
     * passed since the last message in the list.
     */
    private boolean isShowMessageSendTime(long date) {
        return messageObjList.size() <= 0 || (date - messageObjList.get(messageObjList.size() - 1).date > 180000);
    }

    //如果返回成功，找到列表中的消息，并且替换id
    private void changeMessageObjInfo(long tempID, long id, boolean isSuccess) {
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

    /**
     * Despite the name, this returns true only after more than 110 minutes. The gap is divided by
     * a 10-minute unit using integer division, and the quotient must be over 10. For example, a
     * 105-minute gap gives 10 and returns false, while a 110-minute gap gives 11 and returns true.
     * A createTime in the future is handled the same way because of the absolute value.
     */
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

    private void addMessageToList(final MessageObj obj) {
        // Must be computed before the message is appended; otherwise the message would be compared
        // with itself.
        boolean isShowMessageSendTime = isShowMessageSendTime(obj.content.body.time);
        obj.content.body.isShowSendTime = isShowMessageSendTime;
        // A voice message (type 3) from someone else starts out unread. Every other message starts
        // out read.
        if (obj.content.body.type == 3 && obj.content.sender.uid != BaseApplication.getUserId_2()) {
            obj.isUnRead = true;
        } else {
            obj.isUnRead = false;
        }
        // A new message takes the id of the current last message, or the latest received system
        // message id for type 9, so it sorts after what is already shown. When the list is empty
        // the id is left as it arrived.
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
        if ((obj.content.sender.uid != BaseApplication.getUserId_2() && firstVisibleItemPositionToTail < 10) || obj.content.sender.uid == BaseApplication.getUserId_2()) {
            msgHandler.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(listView.getCount() - 1);
                }
            });
        }

        // Type 9 messages are only shown and never stored. A type of -1 is rewritten to 9 before
        // saving. Only messages sent by the current user are saved here and turned into a
        // conversation entry.
        if (obj.content.body.type != 9) {
            if (obj.content.body.type == -1) {
                obj.content.body.type = 9;
            }
            if (obj.content.sender.uid == BaseApplication.getUserId_2()) {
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
                // A conversation row is created the first time this channel is seen, and updated
                // with the latest message after that, so one channel never has two rows.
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


    public static String getClubChatChannelId(long clubId) {
        return CHANNEL_ID_PREFIX + clubId;
    }

    private static String getChannelId(long cid, long oid, long rid) {
        // Channel ids for one-to-one chats are built from the current user and the peer, so the
        // same pair always gets the same channel id whichever side sends first.
        long uid = BaseApplication.getUserId_2();
        return getChannelId(cid, oid, uid, rid);
    }

    /**
     * Builds a one-to-one channel id that does not depend on argument order: the smaller role id
     * comes first, then the smaller user id. For example, roles 7 and 3 with users 20 and 10 give
     * "CHANNEL_P2P_3-7_10_20". Equal ids fall into the else branch and produce the same string
     * either way.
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

    public static void sendMessage(MessageBody body, String name, String avatar, long objectUserId, long objectRoleId, UserRole userRole) {
        body.isShowFailureIcon = false;
        String channelId = ChatActivity.getChannelId(objectUserId, objectRoleId, userRole.getId());

        MessageObj message = new MessageObj();
        initMsgObj(message, body, channelId, 1, userRole);

        boolean isShowMessageSendTime = MessageHandler.isShowMessageSendTimeByDb(message.content.body.time, channelId, userRole.getId());
        message.content.body.isShowSendTime = isShowMessageSendTime;

        // Takes the id of the latest stored message in the channel so the new message is ordered
        // after it.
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
        // This sets the label on the conversation passed in rather than on the saved item, so the
        // saved row keeps no label from this message.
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
     * Remarks are looked up only for scope 2 and scope 3. Scope 3 uses the third "_"-separated
     * part of the channel id. Any lookup error, including a channel id that is too short, gives
     * null, and the caller then keeps the role's own nickname.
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
     * The temporary id, the body time and the message date are all set to the same current time,
     * so they can be matched up later. Two messages created in the same time unit would get the
     * same temporary id.
     */
    private static void initMsgObj(MessageObj message, MessageBody body, String channelId, int scope, UserRole userRole) {
        MessageContent content = new MessageContent();
        // This value also serves as the key used to find the message again after the send result
        // comes back.
        content.tempID = CommonDateUtils.getCurrentTime();
        content.cid = channelId;
        message.content = content;
        message.scope = scope;

        MessageSender sender = new MessageSender();
        sender.uid = BaseApplication.getUserId_2();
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
     * Records which local file belongs to a server URL. It runs off the main thread because it
     * writes to the database.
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

    private void uploadImage(final MessageObj msg) {
        try {
            // The progress views are found by tags made from the temporary id. They are absent
            // when the row is scrolled off screen, and the upload goes ahead anyway.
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
        // The image is compressed before uploading, and only the first output path is used because
        // exactly one path is passed in.
        BitmapCompressUtils.compressImage(paths, new BitmapCompressUtils.CompressCallBack(){
            @Override
            public void onSuccess(String[] outputPaths, String[] inputPaths) {
                _uploadImage(msg, outputPaths[0]);
            }
        });
    }
}
