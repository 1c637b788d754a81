package com.zenvolio.core.chat.activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.adapter.MessageListAdapter;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageContent;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.bean.MsgQueueObj;
import com.zenvolio.core.chat.manager.MessageQueueManager;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.uploaddownload.UploadDownloadManager;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.UploadProgressManager;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmoticonFragment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppBarActivity implements View.OnLongClickListener, View.OnTouchListener,
        EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconBaseFragment.OnEmoticonClickedListener, EmoticonFragment.OnEmojiconBackspaceClickedListener {

    private String channelId;
    private int type;
    private MessageConversation msgConversation;
    private boolean isConversationFromOtherWord;
    private MessageListAdapter adapter;
    private ListView listView;
    private Map<Long, String> maps = new HashMap<>();
    private Map<String, Long> nameUidMap = new HashMap<>();
    private List<String> nameList = new ArrayList<>();
    private List<Long> uidList = new ArrayList<>();

    /**
     * 上传图片
     *
     * @param compressPath 压缩图片的路径
     */
    private void _uploadImage(final MessageObj msg, final String compressPath) {
        // On success the compressed temp file is removed using the uploaded key. On failure it is
        // removed using compressPath.
        OSSManager.OSSCallback<PutObjectRequest, PutObjectResult> callback = new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String key, String url) {
                BaseUtils.deleteFileIfIsCompressedImageFile(key);

                // The message is sent with the server URL before body.imageUrl is overwritten.
                // That lets the server-to-local mapping be recorded against the old local path
                // first.
                msg.content.body.isFileUploadSuccess = true;
                sendImageMessage(msg, url);

                setupServerUrlLocalPathRelationshipAsync(url, msg.content.body.imageUrl);
                msg.content.body.imageUrl = url;
                MessageHandler.updateMessageUrl(msg);
            }

            @Override
            public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                BaseUtils.deleteFileIfIsCompressedImageFile(compressPath);
                // The failure icon is set only if the message has not already been confirmed sent.
                // This way a late upload failure cannot mark a delivered message failed.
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
                        // This guard avoids division by zero when the total size is unknown. The
                        // percentage is computed in long before the cast, for example 512 of 2048
                        // bytes gives 25.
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
        OSSManager.uploadFile(BaseApplication.getUserId_2(), 2, compressPath, BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()), callback);
    }

    /**
     * 上传语音
     */
    private void uploadAudio(final MessageObj msg) {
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
        // Upload kind 1 is used for voice, 2 for images and thumbnails, and 3 for video; the
        // object key is generated per role.
        OSSManager.uploadFile(BaseApplication.getUserId_2(), 1, msg.content.body.voiceUrl, BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()), callback);
    }

    /**
     * 重新注册该消息的上传进度监听
     */
    private void changeListener(final MessageObj msg) {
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
                // Progress here is on a 0 to 1000 scale; see _uploadVideo.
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
        UploadProgressManager.newInstance().removeListener(msg.content.tempID);
        UploadProgressManager.newInstance().setListener(msg.content.tempID, listener);
    }

    /**
     * 上传视频
     */
    private void uploadVideo(final MessageObj msg) {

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
        UploadProgressManager.newInstance().setListener(msg.content.tempID, listener);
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
        final long rid = BaseApplication.getCurrentUserRole(bindIid).getId();

        OSSManager.OSSCallback<PutObjectRequest, PutObjectResult> callback = new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String key, String imageUrl) {
                UploadDownloadManager.removeRequest(msg.content.tempID + "thumb");
                _uploadVideo(msg, rid, msg.content.body.videoUrl, imageUrl);
            }

            @Override
            public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                UploadDownloadManager.removeRequest(msg.content.tempID + "thumb");
                // A cancelled upload is not marked as a send failure, but its listener is still
                // dropped.
                if (!isCancelled) {
                    if (msg.content.body.isSendingSuccess == null || !msg.content.body.isSendingSuccess) {
                        msg.content.body.isShowFailureIcon = true;
                        adapter.notifyDataSetChanged();
                        MessageHandler.updateMessageSendFailure(msg.content.tempID);
                    }
                }
                UploadProgressManager.newInstance().removeListener(msg.content.tempID);
            }

        };
        OSSAsyncTask request = OSSManager.uploadFile(BaseApplication.getUserId_2(), 2, msg.content.body.videoImageUrl, BaseUtils.generateUniqueKey(rid), callback);
        UploadDownloadManager.putRequestToMap(msg.content.tempID + "thumb", request);
    }

    /**
     * Uploads the video file once its thumbnail URL is known. On success a message is sent
     * carrying both server URLs.
     */
    private void _uploadVideo(final MessageObj msg, final long roleId, final String videoPath, final String thumbUrl) {

        OSSManager.OSSCallback<PutObjectRequest, PutObjectResult> callback = new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                try {
                    // Progress is in tenths of a percent, for example 5 MB of 20 MB gives 250. A
                    // zero totalSize throws here, and the exception is caught and printed. Zero
                    // progress is not reported.
                    int progress = (int) (1000 * currentSize / totalSize);
                    if (progress > 0) {
                        if (UploadProgressManager.newInstance().getListener(msg.content.tempID) != null) {
                            UploadProgressManager.newInstance().getListener(msg.content.tempID).onLoading(progress);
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
                // Both mappings are recorded while the body still holds the local paths. The body
                // URLs are replaced only after the message has been sent.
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
                UploadProgressManager.newInstance().removeListener(msg.content.tempID);
            }
        };
        OSSAsyncTask task = OSSManager.uploadFile(BaseApplication.getUserId_2(), 3, videoPath, BaseUtils.generateUniqueKey(roleId), callback);
        UploadDownloadManager.putRequestToMap(msg.content.tempID + "video", task);
    }

    /**
     * Overload for a MessageBody. It builds a new MessageObj, shows it in the list, then either
     * sends it at once or uploads its local media first.
     */
    private void sendMessage(MessageBody msgBody) {
        sendMessage(msgBody, false);
    }

    private void sendMessage(MessageBody msgBody, boolean isAtMessage) {
        msgBody.isShowFailureIcon = false;
        final int msgType = msgBody.type;
        MessageObj msg = new MessageObj();
        initMsgObj(msg, msgBody, channelId, type, BaseApplication.getCurrentUserRole(getBindIid()));
        // When the conversation belongs to another role, the sender fields are rewritten from that
        // role. This happens only if the role lookup returns non-null; otherwise the sender set by
        // initMsgObj stays.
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
        // The display size of an image is cached per tempID as "WxH". If the adapter cannot
        // measure the image, a 100dp square is used, for example "300x300" on a 3x density screen.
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

        // Types 1 and 10 go through the path that can carry an at-list. Types 2, 3 and 4 (image,
        // voice, video) are uploaded first when their path does not start with "http", meaning it
        // is still local. Any type not listed is added to the list but never sent.
        switch (msgType) {
            case 1:
            case 10:
                sendMessage(msg, isAtMessage);
                break;
            case 2:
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
        MessageObj newMsgObj = getNewMessageObj(msg);
        newMsgObj.content.body.videoUrl = videoUrl;
        newMsgObj.content.body.videoImageUrl = videoImageUrl;
        sendMessage(newMsgObj);
    }

    /**
     * 发送语音消息
     */
    private void sendVoiceMessage(MessageObj msg, String voiceUrl) {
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
     * Builds the copy that actually goes over the wire. The body is deep-copied through a Gson
     * round-trip, so clearing the local UI flags below never touches the message shown in the
     * list. tempID, cid and sender are shared by reference, not copied.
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
        // These flags are client-side display and upload state. Nulling them keeps them out of the
        // JSON produced from this object in the send paths.
        objForSending.content.body.isChecked = null;
        objForSending.content.body.isFileUploadSuccess = null;
        objForSending.content.body.isShowSendTime = null;
        objForSending.content.body.isShowFailureIcon = null;
        objForSending.content.body.isSendingSuccess = null;
        return objForSending;

    }

    /**
     * Posted through msgHandler because upload and socket callbacks may not arrive on the UI
     * thread.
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
     * Handles the server reply for one queued message. The queue entry is popped by tempID
     * whatever the code, so a failed send is not retried from the queue.
     */
    private void handleSendMsg(final MessageObj objForSending, MetallicaMessage.Message message) {
        int code = message.getBodyJson().optInt("code");
        MessageQueueManager.getInstance().popByTempId(objForSending.content.tempID);
        // Only code 200 counts as success. Its id and date come from the reply body, and optLong
        // yields 0 if either key is absent.
        if (code == 200) {
            objForSending.id = message.getBodyJson().optLong("id");
            objForSending.date = message.getBodyJson().optLong("date");
            objForSending.content.body.isSendingSuccess = true;
            objForSending.content.body.isFileUploadSuccess = true;
            objForSending.content.body.isShowFailureIcon = false;
            // Type 4 is video. Its progress listener is told the outcome so the progress bar and
            // cancel button in the row can update.
            if (objForSending.content.body.type == 4) {
                if (UploadProgressManager.newInstance().getListener(objForSending.content.tempID) != null) {
                    UploadProgressManager.newInstance().getListener(objForSending.content.tempID).onSuccess();
                }
            }
            changeMessageObjInfo(objForSending.content.tempID, objForSending.id, true);
            refreshChatList();

            // The database write is posted to handler rather than run inline; the state in the
            // list has already changed at that point.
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
                if (UploadProgressManager.newInstance().getListener(objForSending.content.tempID) != null) {
                    UploadProgressManager.newInstance().getListener(objForSending.content.tempID).onFailure();
                }
            }
            handler.post(new Runnable() {

                @Override
                public void run() {
                    MessageHandler.updateMessageStateByMessageDate(objForSending.content.tempID);
                }
            });
            // 403 forces a re-login. 3007 marks the message failed through memberNotExist. 3009
            // adds a local system hint telling the user to send a friend request first. Other
            // codes only change the failure state.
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
        // The listener is removed after both branches, so a later onLoading for this tempID finds
        // no listener.
        UploadProgressManager.newInstance().removeListener(objForSending.content.tempID);
    }

    /**
     * Every outgoing message funnels through here. The at-list is attached to the original message
     * before the copy is made, so the copy carries it.
     */
    private void sendMessage(final MessageObj messageObj, boolean hasAtList) {

        if (hasAtList) {
            messageObj.content.body.atList = uidList;
        }
        final MessageObj objForSending = getNewMessageObj(messageObj);
        // The pending mention state is cleared only after getNewMessageObj has serialized atList.
        // Clearing uidList first would send an empty at-list, because atList refers to the same
        // list.
        if (hasAtList) {
            nameList.clear();
            uidList.clear();
            nameUidMap.clear();
        }

        // If the JSON parse fails, jObj stays null and is still queued; the failure is only
        // printed.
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
        // The reply is matched to this message by tempID; handleSendMsg receives the wire copy,
        // not the list item.
        MessageQueueManager.getInstance().sendMessage(msgQueueObj, new OnDataHandler() {

            @Override
            public void onData(MetallicaMessage.Message message) {
                handleSendMsg(objForSending, message);
            }
        });
    }

    /**
     * Marks the message as failed when the user is not in the channel. The list change and
     * database update are posted through handler.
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
     * A static variant with no activity state. On success it updates the original message, and on
     * failure it only records the failure in the database. For 3007 the failure update is repeated
     * with the same tempID.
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
                // The queue entry is popped with the original tempID, which equals the copy's
                // tempID because getNewMessageObj carries it over.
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

}
