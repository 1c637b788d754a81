package com.zenvolio.core.chat.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.chat.bean.MessageClubInfo;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.bean.MsgQueueObj;
import com.zenvolio.core.chat.manager.MessageQueueManager;
import com.zenvolio.core.chat.util.ChatMsgTypeUtils;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.chat.util.CommonChattingUtils;
import com.zenvolio.core.circle.bean.CircleNotice;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.bean.ClubForbidden;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.bean.FeedNotifyBean;
import com.zenvolio.core.database.bean.LocalClub;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.database.handler.AccountHandler;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.database.handler.ArticleCommentNotifyHandler;
import com.zenvolio.core.database.handler.CircleForbiddenHandler;
import com.zenvolio.core.database.handler.CircleHandler;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.FeedNotifyHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.database.handler.NotifyCouponHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.network.NetworkStatusListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.network.websocket.api.MetallicaApi;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage.Message;
import com.zenvolio.core.network.websocket.socket.OnCloseHandler;
import com.zenvolio.core.network.websocket.socket.OnConnectedHandler;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.network.websocket.socket.OnErrorHandler;
import com.zenvolio.core.network.websocket.socket.OnKickHandler;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.NotifyUtil;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpellUtils;
import com.zenvolio.core.util.handler.CurrentCidCheckCallback;
import com.zenvolio.core.util.handler.FeedCallback;
import com.zenvolio.core.util.handler.MessageCallback;
import com.zenvolio.core.util.handler.MessageListCallback;
import com.zenvolio.core.util.handler.NotifyCallback;
import com.zenvolio.core.util.handler.RefreshCallback;
import com.zenvolio.core.util.handler.SendMsgResultCallback;
import com.zenvolio.core.util.handler.ShoppingSysMsgCallback;
import com.zenvolio.core.util.handler.SysMessageCallback;
import com.zenvolio.core.util.index.IndexManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetworkStatusListener so that NetworkReceiver, which registers it in onCreate, can
 * call onNetworkStatusChanged when connectivity changes.
 */
public class ChatService extends Service implements NetworkStatusListener {

    /**
     * Websocket host handed to MetallicaApi.connect in connect(), together with port 3014, the
     * login user id and the access token.
     */
    private static final String host = Url.CHAT_HOST;
    /**
     * Created in onCreate; every message save and the contact profile updates are posted to it, so
     * they run one by one on the main looper in the order they were posted. It must be set before
     * any message handler runs, since those handlers call post on it without a null check.
     */
    private static Handler sHandler;

    /**
     * 用于展示是否有新商城消息的回调接口
     */
    private static List<ShoppingSysMsgCallback> sBusinessSystemMsgHandlers = new ArrayList<ShoppingSysMsgCallback>();

    /**
     * 系统消息的回调接口
     */
    private static List<SysMessageCallback> sSystemMsgHandlers = new ArrayList<SysMessageCallback>();

    /**
     * 用于获得最新消息的回调接口
     */
    private static List<MessageCallback> sChatMsgHandlers = new ArrayList<MessageCallback>();

    /**
     * 用于刷新消息列表的回调接口
     */
    private static List<MessageListCallback> sMsgListHandlers = new ArrayList<MessageListCallback>();

    /**
     * 用于监听通知中心消息的回调接口
     */
    private static List<NotifyCallback> sNotifyCallbacks = new ArrayList<>();

    /**
     * Set in onCreate and used as the Context for notifications, Glide loads, resources, toasts
     * and broadcasts; every static path that touches it assumes the service has been created.
     */
    private static ChatService sChatService;

    /**
     * 用于判断当前聊天频道的回调接口
     */
    private static CurrentCidCheckCallback sCurrentRoomHandler;

    /**
     * Fetched once in onStartCommand; notify and clearAllMessages depend on it, so nothing is
     * posted before the first start command.
     */
    private static NotificationManager sManager;
    /**
     * 重连定时器
     **/
    private static Timer sReconnectTimer = new Timer(true);
    /**
     * The task now scheduled on sReconnectTimer; onStartCommand cancels it before scheduling a new
     * one, so repeated start commands still leave a single periodic connect.
     */
    private static ReconnectTimerTask sReconnectTimerTask;
    /**
     * Only used while resending queued messages, and only when the resent message's channel is the
     * open one; other results are handled in this class.
     */
    private static SendMsgResultCallback sSendResultHandler;

    /**
     * Hook for shop syscodes 40010 to 40013: it receives the syscode, the whole content object and
     * the shop listener list, so the implementation decides what to parse and whom to call.
     */
    public interface ShoppingInterface {
        void onAccpetMessage(int sysCode, JSONObject messageData, List<ShoppingSysMsgCallback> sBusinessSystemMsgHandlers);
    }

    /**
     * Null until setShoppingInterface is called; while null, shop system messages are read and
     * then dropped.
     */
    private static ShoppingInterface sShoppingInterface;

    public static void setShoppingInterface(ShoppingInterface shoppingInterface) {
        sShoppingInterface = shoppingInterface;
    }

    /**
     * Created lazily by setNewFeedMentionHandler, so it can be null; showFeedRedPoint and
     * removeNewFeedMentionHandler check for that.
     */
    private static List<FeedCallback> sFeedNewsHandlers;

    /**
     * Replaces any previous handler, so the screen that registers last decides which channel
     * counts as open.
     */
    public static void setsCurrentRoomHandler(CurrentCidCheckCallback handler) {
        sCurrentRoomHandler = handler;
    }

    /**
     * Clears the slot only when the given handler is still the registered one, so a closing screen
     * does not remove the handler of a screen that registered after it.
     */
    public static void removeCurrentChannelDetectHandler(CurrentCidCheckCallback handler) {
        if (sCurrentRoomHandler == handler) {
            sCurrentRoomHandler = null;
        }
    }

    /**
     * Same identity check as for the channel handler: only the handler still registered can clear
     * itself.
     */
    public static void removeMsgSendSuccessHandler(SendMsgResultCallback handler) {
        if (sSendResultHandler == handler) {
            sSendResultHandler = null;
        }
    }

    public static void setMsgSendSuccessHandler(SendMsgResultCallback handler) {
        sSendResultHandler = handler;
    }

    /**
     * 设置系统消息的监听器
     */
    public static void setSystemMsgListener(SysMessageCallback handler) {
        // A null handler is ignored; the same handler can be added more than once.
        if (handler != null) {
            sSystemMsgHandlers.add(handler);
        }
    }

    /**
     * 移除系统消息的监听器
     */
    public static void removeSystemMsgListener(SysMessageCallback handler) {
        if (handler != null) {
            if (sSystemMsgHandlers.contains(handler)) {
                sSystemMsgHandlers.remove(handler);
            }
        }
    }

    /**
     * 设置刷新消息列表的回调接口
     */
    public static void setsMsgListHandlers(MessageListCallback handler) {
        // Duplicates are not filtered, so a handler added twice receives each list refresh twice.
        if (handler != null) {
            sMsgListHandlers.add(handler);
        }
    }

    /**
     * 移除刷新消息列表的回调接口
     */
    public static void removeRefreshMsgHandlerList(MessageListCallback handler) {
        if (handler != null) {
            if (sMsgListHandlers.contains(handler)) {
                sMsgListHandlers.remove(handler);
            }
        }
    }

    public static void setChatMsgHandler(MessageCallback handler) {
        if (handler != null) {
            // Unlike the system message and list refresh setters, a handler already present is not
            // added again.
            if (!sChatMsgHandlers.contains(handler)) {
                sChatMsgHandlers.add(handler);
            }
        }
    }

    public static void removeChatMsgHandler(MessageCallback handler) {
        if (handler != null) {
            if (sChatMsgHandlers.contains(handler)) {
                sChatMsgHandlers.remove(handler);
            }
        }
    }

    /**
     * 设置通知中心消息的监听
     */
    public static void setNotifyCallback(NotifyCallback callback) {
        if (callback != null) {
            // Duplicate callbacks are ignored, so each receives a notification-center signal once
            // per entry.
            if (!sNotifyCallbacks.contains(callback)) {
                sNotifyCallbacks.add(callback);
            }
        }
    }

    /**
     * 移除通知中心消息的监听
     */
    public static void removeNotifyCallBack(NotifyCallback callback) {
        if (callback != null) {
            if (sNotifyCallbacks.contains(callback)) {
                sNotifyCallbacks.remove(callback);
            }
        }
    }

    public static void setNewFeedMentionHandler(FeedCallback handler) {
        // On the first call the list is still null, so the first block is skipped and the second
        // creates the list holding the handler; later calls only add a handler not already
        // present.
        if (sFeedNewsHandlers != null) {
            if (!sFeedNewsHandlers.contains(handler)) {
                sFeedNewsHandlers.add(handler);
            }
        }
        if (sFeedNewsHandlers == null) {
            sFeedNewsHandlers = new ArrayList<FeedCallback>();
            sFeedNewsHandlers.add(handler);
        }
    }

    public static void removeNewFeedMentionHandler(FeedCallback handler) {
        if (sFeedNewsHandlers != null && sFeedNewsHandlers.contains(handler)) {
            sFeedNewsHandlers.remove(handler);
        }
    }

    /**
     * 设置是否有新商城消息的回调接口
     */
    public static void setBusinessSystemMsgListener(ShoppingSysMsgCallback handler) {
        // Not filtered for duplicates; removeBusinessSystemMsgListener drops only the first
        // matching entry per call.
        if (handler != null) {
            sBusinessSystemMsgHandlers.add(handler);
        }
    }

    /**
     * 移除是否有新商城消息的回调接口
     */
    public static void removeBusinessSystemMsgListener(ShoppingSysMsgCallback handler) {
        if (handler != null) {
            sBusinessSystemMsgHandlers.remove(handler);
        }
    }

    /**
     * The avatar loads asynchronously, so the notification appears after this returns; msgId
     * becomes the notification id, so a later post with the same id replaces the earlier one.
     */
    private static void systemMsgNotify(String text, String avatar, long msgId) {
        parseAvatar(text, avatar, msgId);
    }

    /**
     * Without a stored conversation for the message's role and channel nothing is shown, because
     * the chat notification needs the conversation's name, unread count and id. When
     * isShowUnReadIcon is false the avatar is still loaded, but notify then posts nothing.
     */
    private static void msgNotify(MessageObj messageObj, boolean isShowUnReadIcon) {
        MessageConversation conversation = ConversationHandler.getConversationByChannelId(messageObj.myRoleId, messageObj.content.cid);
        if (conversation != null) {
            parseAvatar(messageObj, isShowUnReadIcon, conversation);
        }
    }

    /**
     * Notification for friend requests, notification-center entries, feed and comment notices;
     * tapping it opens the app's launch activity with the extra from=sourceSystemNotify.
     */
    private static void notify(Bitmap bitmap, String text, long msgId) {
        if (NotifyUtil.isNotify()) {
            long when = System.currentTimeMillis();
            Intent it = sChatService.getPackageManager().getLaunchIntentForPackage(sChatService.getPackageName());
            it.putExtra("from", "sourceSystemNotify");
            // Request code 0 with FLAG_UPDATE_CURRENT means these notifications share one
            // PendingIntent whose extras are replaced by those of the newest post.
            PendingIntent pendingIntent = PendingIntent.getActivity(sChatService, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(sChatService);
            builder.setContentTitle(text).setSmallIcon(R.drawable.ic_notify)
                    .setLargeIcon(bitmap)
                    .setWhen(when).setContentIntent(pendingIntent).setTicker(text);
            Notification notify = builder.build();
            notify.defaults = Notification.FLAG_AUTO_CANCEL;
            notify.flags = 16;
            // Sound and vibration are added only when NotifyUtil.isNightNotify() holds and more
            // than 3000 ms passed since the last alert; the negative test also lets an alert
            // through after the clock moved backwards. Example: alerts at 10000 and 12000 ms, the
            // second is silent and keeps the stored time at 10000, so one at 13500 sounds again.
            if (NotifyUtil.isNightNotify()) {
                if (System.currentTimeMillis() - sLatestNotifyTime < 0 || System.currentTimeMillis() - sLatestNotifyTime > 3000L) {
                    sLatestNotifyTime = System.currentTimeMillis();
                    if (NotifyUtil.isShockNotify()) {
                        // Vibration pattern: no initial delay, then 250 ms on, 250 ms off and 250
                        // ms on.
                        notify.vibrate = new long[]{0, 250, 250, 250};
                    }
                    if (NotifyUtil.isVoiceNotify()) {
                        notify.defaults |= Notification.DEFAULT_SOUND;
                    }
                }
            }
            // The cast keeps only the low 32 bits of the long message id, so only those bits
            // decide which earlier notification is replaced.
            sManager.notify((int) msgId, notify);
        }
    }

    /**
     * Shared by both notify methods, so one 3000 ms quiet window covers system and chat alerts;
     * starting at 0 lets the first alert after launch through.
     */
    private static long sLatestNotifyTime = 0;

    /**
     * Posts only when notifications are enabled, the conversation's own notify switch is on and
     * the caller passed isShowUnReadIcon true.
     */
    private static void notify(Bitmap bitmap, MessageObj messageObj, boolean isShowUnReadIcon, MessageConversation conversation) {
        if(NotifyUtil.isNotify()) {
            if(ConversationHandler.isChannelNotify(messageObj.myRoleId, messageObj.content.cid) && isShowUnReadIcon) {
                long when = System.currentTimeMillis();
                String mentionText;
                // For scope 1 the ticker and body text start with the sender's stored remark or,
                // when there is none, the nickname, followed by ':' and the message text; other
                // scopes show the text alone.
                if(messageObj.scope == 1) {
                    String remark = RemarksHandler.getRemark(messageObj.myRoleId, 1, messageObj.content.sender.roleID + "");
                    if(TextUtils.isEmpty(remark)) {
                        remark = messageObj.content.sender.nick_name;
                    }
                    mentionText =  remark + ":" + ChatUtils.getConversationText(messageObj);
                }
                else {
                    mentionText = ChatUtils.getConversationText(messageObj);
                }
                // Opens the index screen with the conversation serialized as JSON; CLEAR_TOP
                // together with SINGLE_TOP reuses a running instance instead of stacking another
                // on top.
                Intent it = IndexManager.newIntent(sChatService);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                it.putExtra("from", "sourceNotify");
                it.putExtra("MessageConversation", MyGsonUtils.toJson(conversation));
                PendingIntent contentIntent = PendingIntent.getActivity(sChatService,
                        0, it, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(sChatService);
                String remark = "";
                // For type-1 conversations the title uses the remark for the peer role. The third
                // '_' part of the channel id holds two role ids joined by '-', and the peer is the
                // one that differs from this conversation's role id. Example: channel 'x_y_11-22'
                // with role 11 gives peer 22, and with role 22 gives 11. Such channel ids must
                // have at least three '_' parts.
                if(conversation.getType() == 1) {
                    String[] roleArray = conversation.getChannelId().split("_")[2].split("-");
                    long rid;
                    if(Long.parseLong(roleArray[0]) == conversation.getRoleId()) {
                        rid = Long.parseLong(roleArray[1]);
                    }
                    else {
                        rid = Long.parseLong(roleArray[0]);
                    }
                    remark = RemarksHandler.getRemark(conversation.getRoleId(), 1, rid + "");
                }
                // Used when no remark is stored for the peer or the conversation is not type 1.
                if(TextUtils.isEmpty(remark)) {
                    remark = conversation.getName();
                }
                // The body reads like '[3条]hi': the stored unread number in brackets, then the
                // message text built above.
                builder.setContentTitle(remark)
                        .setContentText("["+conversation.getUnreadNumber()+"条]"+mentionText)
                        .setSmallIcon(R.drawable.ic_notify)
                        .setLargeIcon(bitmap)
                        .setWhen(when).setContentIntent(contentIntent).setTicker(mentionText);
                Notification notify = builder.build();
                notify.defaults = Notification.FLAG_AUTO_CANCEL;
                notify.flags = 16;
                if (NotifyUtil.isNightNotify()) {
                    if (System.currentTimeMillis() - sLatestNotifyTime < 0 || System.currentTimeMillis() - sLatestNotifyTime > 3000L){
                        sLatestNotifyTime = System.currentTimeMillis();
                        if (NotifyUtil.isShockNotify()) {
                            notify.vibrate = new long[]{0, 250, 250, 250};
                        }
                        if (NotifyUtil.isVoiceNotify()) {
                            notify.defaults |= Notification.DEFAULT_SOUND;
                        }
                    }
                }
                // The conversation's database id is the notification id, so each conversation
                // keeps a single notification that newer messages replace.
                sManager.notify(conversation.getId().intValue(), notify);
            }
        }
    }

    /**
     * Loads the avatar on a background thread and posts the notification on the main thread. When
     * loading fails, the result is null and the notification is shown without the avatar.
     */
    private static void parseAvatar(final String text, String avatar, final long msgId) {
        AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap bitmap = null;
                try {
                    int wh = sChatService.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal);
                    // Swaps a null URL for an empty string so transformImageUrl is never passed
                    // null.
                    if (params[0] == null) {
                        params[0] = "";
                    }
                    // get() blocks this worker thread until Glide has a wh by wh bitmap or throws;
                    // the two caught exceptions leave the bitmap null.
                    bitmap = Glide.with(sChatService).load(BaseUtils.transformImageUrl(params[0], wh, wh)).asBitmap().into(wh, wh).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                ChatService.notify(result, text, msgId);
            }
        };
        task.execute(avatar);
    }

    /**
     * Chooses the avatar by scope: scope 1 takes the sender's own avatar, scopes 2 and 3 the
     * conversation's stored avatar, and any other scope, 5 included, falls through to an empty
     * URL. It then loads the image in the background the same way as the text variant and hands
     * the result to the chat notify.
     */
    private static void parseAvatar(final MessageObj messageObj, final boolean isShowUnReadIcon, final MessageConversation conversation) {
        String avatarUrl = "";
        switch (messageObj.scope) {
            case 1:
                //私聊消息真正的发送者
                avatarUrl = messageObj.content.sender.avatar;
                break;
            case 2:
            case 3:
                //群聊与群组消息存储的发送者
                avatarUrl = conversation.getAvatar();
                break;
            default:
                break;
        }
        // A stored avatar or sender avatar may be null; it is replaced so the background task
        // never passes null to transformImageUrl.
        if (avatarUrl == null) {
            avatarUrl = "";
        }
        AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap bitmap = null;
                try {
                    int wh = sChatService.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal);
                    bitmap = Glide.with(sChatService).load(BaseUtils.transformImageUrl(params[0], wh, wh)).asBitmap().into(wh, wh).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                // Both branches call the chat notify with the same arguments; the null case only
                // differs in having no bitmap for the large icon.
                if (result != null) {
                    ChatService.notify(result, messageObj, isShowUnReadIcon, conversation);
                } else {
                    ChatService.notify(null, messageObj, isShowUnReadIcon, conversation);
                }
            }
        };
        task.execute(avatarUrl);
    }

    /**
     * Removes every notification this app posted; does nothing until onStartCommand has fetched
     * the manager.
     */
    public static void clearAllMessages() {
        if (sManager != null) {
            sManager.cancelAll();
        }
    }

    /**
     * Entry point for live socket data. The id is handed to ChatUtils.setUnReadSate before the
     * flag is examined, and any flag other than 1 or 2 is ignored after that. The body is turned
     * back into a string because both deal methods parse strings.
     */
    private static final OnDataHandler onMessageHandler = new OnDataHandler() {

        @Override
        public void onData(Message message) {
            if (message != null && message.getBodyJson() != null) {
                JSONObject jsonObject = message.getBodyJson();
                int flag = jsonObject.optInt("flag"); //1=聊天消息, 2=系统消息
                long id = jsonObject.optLong("id");
                ChatUtils.setUnReadSate(id);
                if (flag == 1) {
                    dealChatMessage(jsonObject.toString(), false);
                } else if (flag == 2) {
                    dealSystemMsg(jsonObject.toString(), false);
                }
            }
        }
    };

    /**
     * 申请好友
     */
    private static void applyFriend(int sysCode, JSONObject obj, long msgId) {
        ApplyFriend applyFriend = new ApplyFriend();
        applyFriend.setUid(obj.optLong("uid"));
        applyFriend.setSex(obj.optInt("sex"));
        applyFriend.setVerifyCode(obj.optString("verifyCode"));
        applyFriend.setLevel(obj.optInt("level"));
        applyFriend.setHeadImg(obj.optString("headImg"));
        applyFriend.setRid(obj.optLong("rid"));
        applyFriend.setNickName(obj.optString("nickname"));
        applyFriend.setMessage(obj.optString("message"));
        applyFriend.setLabel(obj.optString("label"));
        applyFriend.setStatus(1);
        applyFriend.setSyscode(sysCode);
        applyFriend.setRoleid(obj.optLong("toRid"));
        applyFriend.setId("APPLYFRIEND" + String.valueOf(applyFriend.getUid()) + String.valueOf(applyFriend.getRid())
                + applyFriend.getRoleid());
        ApplyFriendHandler.instance().saveFriend(applyFriend);
        ApplyFriendHandler.instance().notifyChange(applyFriend);

        saveOrUpdateRoleNewsCount(applyFriend.getRoleid(),false);
        String notifyMsg = obj.optString("nickname") + "请求加你为好友";
        systemMsgNotify(notifyMsg, obj.optString("headImg"), msgId);
    }

    /**
     * 申请加入圈子
     */
    private static void applyCircle(int sysCode, JSONObject obj) {
        ApplyFriend applyFriend = new ApplyFriend();
        applyFriend.setUid(obj.optLong("uid"));
        applyFriend.setSex(obj.optInt("sex"));
        applyFriend.setVerifyCode(obj.optString("verifyCode"));
        applyFriend.setLevel(obj.optInt("level"));
        applyFriend.setHeadImg(obj.optString("headImg"));
        applyFriend.setRid(obj.optLong("rid"));
        applyFriend.setNickName(obj.optString("nickname"));
        applyFriend.setCid(obj.optLong("cid"));
        applyFriend.setLabel(obj.optString("label"));
        applyFriend.setClubName(obj.optString("clubName"));
        applyFriend.setStatus(1);
        applyFriend.setSyscode(sysCode);
		applyFriend.setId("APPLYCLUB" + String.valueOf(applyFriend.getUid()) + String.valueOf(applyFriend.getRid())
                + String.valueOf(applyFriend.getCid()));
        applyFriend.setRoleid(obj.optLong("toRid"));
        ApplyFriendHandler.instance().saveFriend(applyFriend);
        ApplyFriendHandler.instance().notifyChange(applyFriend);

        saveOrUpdateRoleNewsCount(obj.optLong("toRid"), false);
    }

    /**
     * 同意加好友
     */
    private static void acceptApplyFriend(JSONObject obj) {
        if (obj.optInt("isSucceed") == 1) {
            Contact contact = new Contact();
            contact.setUserId(obj.optLong("uid"));
            contact.setNickename(obj.optString("nickname"));
            contact.setImgPath(obj.optString("headImg"));
            contact.setInterestId(obj.optLong("iid"));
            contact.setId(obj.optLong("rid"));
            contact.setLevel(obj.optInt("level"));
            contact.setSex(obj.optInt("sex"));
            contact.setMyRoleId(obj.optLong("toRid"));
            contact.setLabel(obj.optString("label"));
            String pinyinName = SpellUtils.converterToFirstSpell(contact.getNickename());
            contact.setTitle(TextUtils.isEmpty(pinyinName) ? "#" : pinyinName.toUpperCase().charAt(0) + "");
            if (!BaseUtils.isChar(contact.getTitle())) {
                contact.setTitle("#");
            }
            ContactHandler.getInstance().saveContact(contact);
            ApplyFriendHandler.instance().updateStatus(contact.getUserId(), contact.getId(), contact.getMyRoleId());
        }
    }

    /**
     * 审核圈子数据
     */
    private static void acceptCircleApply(int sysCode, JSONObject obj ,long date,long systemMsgId) {
        LocalClub club = new LocalClub();
        club.setId(obj.optLong("cid"));
        club.setClubName(obj.optString("clubName"));
        club.setImgPath(obj.optString("headImg"));
        club.setMemberNum(obj.optInt("memberNum"));
        club.setLoc(obj.optString("clubLoc"));
        club.setUseRoleClubRole(2);

        long iid = obj.optLong("iid");
        long rid = obj.optLong("rid");
        String roleImagePath = obj.optString("imgPath");
        String nickname = obj.optString("nickname");
        String channel = ChatActivity.getClubChatChannelId(club.getId());
        // The conversation is created only when none exists for the role mapped from iid; each
        // RefreshCallback listener is then given it with an empty draft.
        if(ConversationHandler.getConversationByChannelId(BaseApplication.getRoleIdByInterestId(iid), channel) == null) {
            MessageConversation msgConversation = new MessageConversation();
            msgConversation.setAvatar(club.getImgPath());
            msgConversation.setRoleId(BaseApplication.getRoleIdByInterestId(iid));
            msgConversation.setType(3);
            msgConversation.setChannelId(channel);
            msgConversation.setName(club.getClubName());
            msgConversation.setIsNotify(true);
            msgConversation.setUnreadNumber(0);
            msgConversation.setLatestMsgType(9);
            msgConversation.setLatestMsgTime(CommonDateUtils.getCurrentTime());
            // receiveRoleId comes from the selected role of the current interest, which can differ
            // from roleId when the club belongs to another interest.
            msgConversation.setReceiveRoleId(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
            ConversationHandler.saveConversation(msgConversation);
                for(RefreshCallback.RefreshListener refreshListener : RefreshCallback.getInstance().getListeners()) {
                    refreshListener.refreshDraft(msgConversation, "");
                }
        }
        // Equal ids mean the user's own role joined, so the club row is saved and the me-page
        // change broadcast sent; otherwise only a line naming the newcomer is written.
        if(rid == BaseApplication.getRoleIdByInterestId(iid)) {
            club.setRoleid(rid);
            CircleHandler.saveClub(club);
            LocalBroadcastUtils.notifyMePageDataChanged();
            dealGroupSystemMsg(30004,BaseApplication.getRoleIdByInterestId(iid),"你已成功加入本圈子，快和大家打个招呼吧。",channel,date,systemMsgId);
        }
        else {
            dealGroupSystemMsg(30004,BaseApplication.getRoleIdByInterestId(iid),nickname + "加入了圈子",channel,date,systemMsgId);
        }
        // The newcomer is stored as a single member with uid 0 and add time 0, since the message
        // carries neither value.
        ArrayList<ClubMember> clubMembers = new ArrayList<>();
        ClubMember member = new ClubMember();
        UserRole role = new UserRole();
        role.setId(rid);
        role.setImgPath(roleImagePath);
        role.setNickname(nickname);
        role.setUid(0L);
        member.setRole(role);
        member.setAddTime(0L);
        clubMembers.add(member);
        CircleHandler.saveMembers(clubMembers,club.getId());
        ApplyFriendHandler.instance().updateApplyFriend(rid, sysCode, obj.optLong("cid"));
    }

    /**
     * 踢圈子成员
     */
    private static void kickCircleMember(JSONObject obj, long date, long msgId) {
        long rid = obj.optLong("rid");
        long cid = obj.optLong("cid");
        long iid = obj.optLong("iid");
        String nickname = obj.optString("nickname");
        if(rid == BaseApplication.getRoleIdByInterestId(iid)) {
            CircleHandler.deleteClub(cid,rid);
            dealGroupSystemMsg(30005,BaseApplication.getRoleIdByInterestId(iid),"你被移出了圈子", ChatActivity.getClubChatChannelId(cid),date,msgId);
        }
        else {
            dealGroupSystemMsg(30005,BaseApplication.getRoleIdByInterestId(iid),nickname + "退出了圈子", ChatActivity.getClubChatChannelId(cid),date,msgId);
        }
        CircleHandler.deleteMembers(cid,rid);
    }

    /**
     * 圈子成员主动退出圈子通知
     */
    private static void removeCircleMember(int sysCode, JSONObject obj, long date, long msgId) {
        long cid = obj.optLong("cid");
        long iid = obj.optLong("iid");
        String nickname = obj.optString("nickname");
        dealGroupSystemMsg(sysCode, BaseApplication.getRoleIdByInterestId(iid),nickname + "退出了圈子", ChatActivity.getClubChatChannelId(cid), date, msgId);
    }

    /**
     * 系统推荐好友
     */
    private static void systemRecommendFriend(int sysCode, JSONObject obj) {
        ApplyFriend applyFriend = new ApplyFriend();
        applyFriend.setUid(obj.optLong("uid"));
        applyFriend.setNickName(obj.optString("nickname"));
        applyFriend.setHeadImg(obj.optString("headImg"));
        applyFriend.setRid(obj.optLong("rid"));
        applyFriend.setLevel(obj.optInt("level"));
        applyFriend.setSex(obj.optInt("sex"));
        applyFriend.setStatus(1);
        applyFriend.setSyscode(sysCode);
        applyFriend.setRoleid(obj.optLong("toRid"));
        applyFriend.setLabel(obj.optString("label"));
        applyFriend.setId("SYSTEMFRIEND" + String.valueOf(applyFriend.getUid()) + String.valueOf(applyFriend.getRid())
                + applyFriend.getRoleid());
        ApplyFriendHandler.instance().saveFriend(applyFriend);
        ApplyFriendHandler.instance().notifyChange(applyFriend);
    }

    /**
     * 邀请申请加入我的圈子
     */
    private static void inviteJoinCircle(JSONObject obj) {
        ApplyFriend friend = new ApplyFriend();
        friend.setUid(obj.optLong("uid"));
        friend.setNickName(obj.optString("nickname"));
        friend.setHeadImg(obj.optString("headImg"));
        friend.setRid(obj.optLong("rid"));
        friend.setLevel(obj.optInt("level"));
        friend.setSex(obj.optInt("sex"));
        friend.setMessage(obj.optString("message"));
        friend.setVerifyCode(obj.optString("verifyCode"));
        friend.setCid(obj.optLong("cid"));
        friend.setStatus(1);
        friend.setSyscode(30009);
        friend.setRoleid(obj.optLong("toRid"));
        friend.setLabel(obj.optString("label"));
        friend.setId("INVITECLUB" + String.valueOf(friend.getUid()) + String.valueOf(friend.getRid())
                + String.valueOf(friend.getCid()));
        ApplyFriendHandler.instance().saveFriend(friend);
        ApplyFriendHandler.instance().notifyChange(friend);
        saveOrUpdateRoleNewsCount(obj.optLong("toRid"), false);
    }

    /**
     * 编辑圈子信息
     */
    private static void editCircleInfo(JSONObject obj, long date, long msgId) {
        String clubName = obj.optString("clubName");
        String headImg = obj.optString("headImg");
        long cid = obj.optLong("cid");
        List<LocalClub> clubs;
        clubs  = CircleHandler.getClubById(cid);
        for(LocalClub club : clubs) {
            long rid = club.getRoleid();
            String channel = ChatActivity.getClubChatChannelId(cid);
            if(!TextUtils.isEmpty(clubName)) {
                if(ConversationHandler.getConversationByChannelId(rid,channel) == null) {
                    MessageConversation msgConversation = new MessageConversation();
                    msgConversation.setAvatar(club.getImgPath());
                    msgConversation.setRoleId(rid);
                    msgConversation.setType(3);
                    msgConversation.setChannelId(channel);
                    msgConversation.setName(clubName);
                    msgConversation.setIsNotify(true);
                    msgConversation.setUnreadNumber(0);
                    msgConversation.setLatestMsgType(9);
                    msgConversation.setLatestMsgTime(CommonDateUtils.getCurrentTime());
                    msgConversation.setReceiveRoleId(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
                    ConversationHandler.saveConversation(msgConversation);
                }
                else {
                    ConversationHandler.updateConversationName(rid,channel,clubName);
                }
                // Written once per role, so two joined roles each get the line in their own
                // conversation.
                dealGroupSystemMsg(30010,rid,"圈子名称修改为" + clubName,channel,date,msgId);
            }
            if(!TextUtils.isEmpty(headImg)) {
                club.setImgPath(headImg);
                CircleHandler.updateClubImg(club);
                if(ConversationHandler.getConversationByChannelId(rid,channel) != null) {
                    ConversationHandler.updateConversationLogo(rid,channel,headImg);
                }
            }
            refreshMsgList(rid);
        }
    }

    /**
     * 获取通讯录推荐朋友
     */
    private static void recommendPhoneContact(JSONObject obj) {
        ApplyFriend friend = new ApplyFriend();
        friend.setUid(obj.optLong("uid"));
        friend.setNickName(obj.optString("nickname"));
        friend.setHeadImg(obj.optString("headImg"));
        friend.setRid(obj.optLong("rid"));
        friend.setLevel(obj.optInt("level"));
        friend.setSex(obj.optInt("sex"));
        friend.setMessage(obj.optString("msg"));
        friend.setLabel(obj.optString("label"));
        friend.setStatus(1);
        friend.setSyscode(30011);
        friend.setRoleid(obj.optLong("toRid"));
        friend.setId("ADD_PHONE_CONTACT" + String.valueOf(friend.getUid()) + String.valueOf(friend.getRid())
                + friend.getRoleid());
        ApplyFriendHandler.instance().saveFriend(friend);
        ApplyFriendHandler.instance().notifyChange(friend);
    }

    /**
     * 更新通讯录
     */
    private static void updateContactList(JSONObject obj) {
        long rid = obj.optLong("rid");
        ChatUtils.getContacts(sChatService, rid);
    }

    /**
     * 更新部门通讯录
     */
    private static void updateFinanceContactList(JSONObject obj) {
        long rid = obj.optLong("rid");
        long iid = obj.optLong("iid");
        ChatUtils.getFinanceContacts(sChatService, rid, iid);
    }

    /**
     * 同意好友，更新单个通讯录
     */
    private static void acceptFriendUpdateContact(JSONObject obj) {
        if (obj.optInt("isSucceed") == 1) {
            Contact contact = new Contact();
            contact.setUserId(obj.optLong("uid"));
            contact.setNickename(obj.optString("nickname"));
            contact.setImgPath(obj.optString("headImg"));
            contact.setInterestId(obj.optLong("iid"));
            contact.setId(obj.optLong("rid"));
            contact.setLevel(obj.optInt("level"));
            contact.setSex(obj.optInt("sex"));
            contact.setMyRoleId(obj.optLong("toRid"));
            contact.setLabel(obj.optString("label"));
            String pinyinName = SpellUtils.converterToFirstSpell(contact.getNickename());
            contact.setTitle(TextUtils.isEmpty(pinyinName) ? "#" : pinyinName.toUpperCase().charAt(0) + "");
            if (!BaseUtils.isChar(contact.getTitle())) {
                contact.setTitle("#");
            }
            ContactHandler.getInstance().saveContact(contact);

        }
    }

    /**
     * 更新圈子公告
     */
    private static void updateCircleNotice(JSONObject obj) {
        CircleNotice clubNotice = new CircleNotice();
        clubNotice.setNoticeTime(obj.optLong("noticeTime"));
        clubNotice.setAnnouncement(obj.optString("notice"));
        clubNotice.setNoticeImg(obj.optString("noticeImg"));
        long rid = BaseApplication.getRoleIdByInterestId(obj.optLong("iid"));
        // The role comes from iid, or from the current role when iid maps to 0; e.g. role 9 and
        // cid 4 give the key 'club_noitce_9_4'.
        String clubNoticeSPKey = "club_noitce_" + (rid == 0 ? BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId() : rid) + "_" + obj.optLong("cid");
        String cacheClubNoticeJson = SharedPreferencesUtils.getString(clubNoticeSPKey, null);
        if (cacheClubNoticeJson != null) {
            CircleNotice cacheClubNotice = MyGsonUtils.gson.fromJson(cacheClubNoticeJson, CircleNotice.class);
            // Example: cached time 100 and incoming 100 keep the cached flags; incoming 150 marks
            // the notice unread and auto-shown. A cache entry that parses to null is treated like
            // an older notice.
            if (cacheClubNotice != null && clubNotice.getNoticeTime() <= cacheClubNotice.getNoticeTime()) {
                clubNotice.setIsUnRead(cacheClubNotice.isUnRead());
                clubNotice.setIsAutoShow(cacheClubNotice.isAutoShow());
            } else {
                clubNotice.setIsUnRead(true);
                clubNotice.setIsAutoShow(true);
            }
            SharedPreferencesUtils.put(clubNoticeSPKey, MyGsonUtils.toJson(clubNotice));

            Intent intent = new Intent("com.zenvolio.app.chat.ChatActivity.CIRCLE_NOTICE_UPDATE");
            LocalBroadcastManager.getInstance(sChatService).sendBroadcast(intent);
        }
    }

    /**
     * 群组管理员操作
     * @param obj 含圈子id与管理员操作(set/unset)
     */
    private static void setCircleManager(JSONObject obj, long date, long systemMsgId) {
        long cid = obj.optLong("cid");
        long iid = obj.optLong("iid");
        long rid = obj.optLong("rid");
        String nickname = obj.optString("nickname");
        String action = obj.optString("action");
        String hint = "";
        if("set".equals(action)) {
            if(rid == BaseApplication.getRoleIdByInterestId(iid)) {
                ClubForbidden clubForbidden = new ClubForbidden();
                clubForbidden.setClubId(cid);
                clubForbidden.setMyRoleId(BaseApplication.getRoleIdByInterestId(iid));
                clubForbidden.setIsAllForbidden(false);
                CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 2);
                hint = "你被授予了管理员身份";
            }
            else {
                hint = nickname + "被授予了管理员身份";
            }
        }
        else if("unset".equals(action)){
            if(rid == BaseApplication.getRoleIdByInterestId(iid)) {
                hint = "你被取消了管理员身份";
            }
            else {
                hint = nickname + "被取消了管理员身份";
            }
        }
        dealGroupSystemMsg(30022,BaseApplication.getRoleIdByInterestId(iid),hint, ChatActivity.getClubChatChannelId(cid),date,systemMsgId);
    }

    /**
     * 圈子频道全员禁言
     */
    private static void setCircleAllShutUp(JSONObject obj, long date, long systemMsgId) {
        long cid = obj.optLong("cid");
        long iid = obj.optLong("iid");
        String action = obj.optString("action");
        String managerUids = obj.optString("managers");
        String[] uidArr = null;
        if(!TextUtils.isEmpty(managerUids)) {
            uidArr = managerUids.split(",");
        }
        String hint = "";
        ClubForbidden clubForbidden = new ClubForbidden();
        clubForbidden.setClubId(cid);
        clubForbidden.setMyRoleId(BaseApplication.getRoleIdByInterestId(iid));
        // Only 'close' and 'open' set the flag and hint; another action leaves both unset in the
        // record and an empty hint.
        if("close".equals(action)) {
            clubForbidden.setIsAllForbidden(false);
            hint = "管理员关闭了全员禁言";
        }
        else if("open".equals(action)){
            clubForbidden.setIsAllForbidden(true);
            hint = "管理员开启了全员禁言，只有群主和管理员才能发言";
        }
        boolean isContainsCurrentUid = false;
        if(uidArr != null && uidArr.length > 0){
            for(int i = 0; i< uidArr.length;i++) {
                try {
                    long uid = Long.parseLong(uidArr[i]);
                    if(BaseApplication.getLoginUserId() == uid) {
                        isContainsCurrentUid = true;
                        break;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if(!isContainsCurrentUid) {
            CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 2);
        }
        dealGroupSystemMsg(30023,BaseApplication.getRoleIdByInterestId(iid),hint, ChatActivity.getClubChatChannelId(cid),date,systemMsgId);
    }

    /**
     * 圈子频道单人禁言，解禁
     */
    private static void setCircleMemberShutUp(JSONObject obj, long date, long systemMsgId) {
        long cid = obj.optLong("cid");
        long iid = obj.optLong("iid");
        long toRid = obj.optLong("toRid");
        String toNickname = obj.optString("toNickname");
        String action = obj.optString("action");
        String hint = "";
        ClubForbidden clubForbidden = new ClubForbidden();
        clubForbidden.setClubId(cid);
        if("close".equals(action)) {
            if(toRid == BaseApplication.getRoleIdByInterestId(iid)) {
                clubForbidden.setMyRoleId(toRid);
                clubForbidden.setIsSingleForbidden(false);
                hint = "你已被管理员解除禁言";
            }
            else {
                hint = toNickname + "被管理员解除禁言";
            }
        }
        else if("open".equals(action)){
            if(toRid == BaseApplication.getRoleIdByInterestId(iid)) {
                clubForbidden.setMyRoleId(toRid);
                clubForbidden.setIsSingleForbidden(true);
                clubForbidden.setForbiddenStartTime(obj.optLong("open-time"));
                clubForbidden.setForbiddenPeriod(obj.optLong("wait-time"));
                hint = "你被管理员禁言" + CommonDateUtils.formatTime(obj.optLong("wait-time"));
            }
            else {
                hint = toNickname + "被管理员禁言" + CommonDateUtils.formatTime(obj.optLong("wait-time"));
            }
        }
        CircleForbiddenHandler.saveOrUpdateClubForbidden(clubForbidden, 1);
        dealGroupSystemMsg(30024,BaseApplication.getRoleIdByInterestId(iid),hint, ChatActivity.getClubChatChannelId(cid),date,systemMsgId);
    }

    /**
     * 邀请成员加入群聊成功
     */
    private static void inviteJoinGroupChat(JSONObject arguments, String channelId, long date, long msgId) {
        String msgText = "";
        JSONArray toUserArray = arguments.optJSONArray("toUsers");
        JSONObject fromUser = arguments.optJSONObject("fromUser");
        long iid = arguments.optLong("iid");
        List<GroupChatMember> toUserList = MyGsonUtils.gson.fromJson(toUserArray.toString(), new TypeToken<List<GroupChatMember>>() {
        }.getType());
        GroupChatMember fromUserObj = MyGsonUtils.gson.fromJson(fromUser.toString(), GroupChatMember.class);
        boolean isToUsersContainsMe = false;
        for (GroupChatMember member : toUserList) {
            if (member.uid == BaseApplication.getLoginUserId()) {
                isToUsersContainsMe = true;
                break;
            }
        }
        if (arguments.has("isInvite") && arguments.optInt("isInvite") == 0) {
            // The separator '、' goes after every name except the last; e.g. A, B and C give
            // 'A、B、C' before the suffix.
            for (int i = 0; i < toUserList.size(); i++) {
                GroupChatMember member = toUserList.get(i);
                msgText += member.nick_name;
                if (toUserList.size() - 1 != i) {
                    msgText += "、";
                }
            }
            msgText += "加入了群聊";
        } else if (isToUsersContainsMe) {
            //邀请列表包含了我
            ConversationHandler.updateConversationExistStatus(BaseApplication.getRoleIdByInterestId(iid), channelId, 0);
            msgText = fromUserObj.nick_name + "邀请了";
            if (toUserList.size() > 1) {
                for (int i = 0; i < toUserList.size(); i++) {
                    GroupChatMember member = toUserList.get(i);
                    msgText += member.nick_name;
                    if (toUserList.size() - 1 != i) {
                        msgText += "、";
                    }
                }
            } else {
                msgText += "你";
            }
            msgText += "加入群聊";
        } else if (fromUserObj.uid == BaseApplication.getLoginUserId()) {
            msgText = "你邀请了";
            for (int i = 0; i < toUserList.size(); i++) {
                GroupChatMember member = toUserList.get(i);
                msgText += member.nick_name;
                if (toUserList.size() - 1 != i) {
                    msgText += "、";
                }
            }
            msgText += "进行群聊";
        } else {
            msgText = fromUserObj.nick_name + "邀请了";
            for (int i = 0; i < toUserList.size(); i++) {
                GroupChatMember member = toUserList.get(i);
                msgText += member.nick_name;
                if (toUserList.size() - 1 != i) {
                    msgText += "、";
                }
            }
            msgText += "进行群聊";
        }
        ConversationHandler.updateConversationLogo(BaseApplication.getRoleIdByInterestId(iid), channelId, arguments.optString("logo"));
        dealGroupSystemMsg(10001, BaseApplication.getRoleIdByInterestId(iid), msgText, channelId, date, msgId);
    }

    /**
     * 退出群组聊天
     */
    private static void leaveGroupChat(JSONObject arguments, String channelId, long date, long msgId) {
        JSONObject user = arguments.optJSONObject("user");
        long iid = arguments.optLong("iid");
        GroupChatMember userObj = MyGsonUtils.gson.fromJson(user.toString(), GroupChatMember.class);
        ConversationHandler.updateConversationLogo(BaseApplication.getRoleIdByInterestId(iid), channelId, arguments.optString("logo"));
        dealGroupSystemMsg(10002, BaseApplication.getRoleIdByInterestId(iid), userObj.nick_name + "退出了群聊", channelId, date, msgId);
    }

    /**
     * 修改群组名称
     */
    private static void updateGroupName(JSONObject arguments, String channelId, long date, long msgId) {
        JSONObject fromUser = arguments.optJSONObject("fromUser");
        long iid = arguments.optLong("iid");
        GroupChatMember fromUserObj = MyGsonUtils.gson.fromJson(fromUser.toString(), GroupChatMember.class);
        String groupName = arguments.optString("name");
        ConversationHandler.updateConversationName(BaseApplication.getRoleIdByInterestId(iid), channelId, groupName);
        dealGroupSystemMsg(10003, BaseApplication.getRoleIdByInterestId(iid), (fromUserObj.uid == BaseApplication.getLoginUserId() ? "你" : fromUserObj.nick_name) + "修改群聊名称为“" + groupName + "”", channelId, date, msgId);
    }

    /**
     * Three texts: the user removed someone, the user was removed (then the exist status becomes
     * 1), or someone else was removed, which is worded as that person leaving. Logo update and
     * line follow in every case.
     */
    private static void kickByOther(JSONObject arguments, String channelId, long date, long msgId) {
        JSONObject toUser = arguments.optJSONObject("toUser");
        JSONObject fromUser = arguments.optJSONObject("fromUser");
        long iid = arguments.optLong("iid");
        GroupChatMember fromUserObj = MyGsonUtils.gson.fromJson(fromUser.toString(), GroupChatMember.class);
        GroupChatMember toUserObj = MyGsonUtils.gson.fromJson(toUser.toString(), GroupChatMember.class);
        String msgText;
        if (fromUserObj.uid == BaseApplication.getLoginUserId()) {
            msgText = "你将" + toUserObj.nick_name + "移出了群聊";
        } else if (toUserObj.uid == BaseApplication.getLoginUserId()) {
            msgText = fromUserObj.nick_name + "将你移出了群聊";
            ConversationHandler.updateConversationExistStatus(BaseApplication.getRoleIdByInterestId(iid), channelId, 1);
        } else {
            msgText = toUserObj.nick_name + "退出了群聊";
        }
        ConversationHandler.updateConversationLogo(BaseApplication.getRoleIdByInterestId(iid), channelId, arguments.optString("logo"));
        dealGroupSystemMsg(10004, BaseApplication.getRoleIdByInterestId(iid), msgText, channelId, date, msgId);
    }

    /**
     * 处理通知中心消息
     */
    private static void handleNotifyCenter(JSONObject obj, long date, long systemMsgId) {
        DbNotifyBean bean = new DbNotifyBean();
        bean.setType(obj.optInt("type"));
        bean.setContent(obj.optString("content"));
        bean.setSenderId(obj.optLong("senderId"));
        bean.setSenderName(obj.optString("senderName"));
        bean.setSenderImg(obj.optString("senderImg"));
        bean.setActionId(obj.optString("actionId"));
        bean.setSourceSenderName(obj.optString("sourceSenderName"));
        bean.setImage(obj.optString("image"));
        bean.setTime(date);
        bean.setToRid(obj.optLong("toRid"));
        bean.setTargetTitle(obj.optString("targetTitle"));
        if (NotifyCenterHandler.getInstance().saveNotifyBean(bean)) {
            NotifyCenterHandler.getInstance().notify(bean, bean.getToRid());
            showHxyNotifyRedPoint(bean.getToRid());
        }
        saveOrUpdateRoleNewsCount(bean.getToRid(),false);
        systemMsgNotify("您有一条新通知", obj.optString("senderImg"), systemMsgId);
    }

    /**
     * 处理新鲜事通知
     */
    private static void handleFeedNotify(JSONObject obj, long date, long msgId) {
        FeedNotifyBean bean = new FeedNotifyBean();
        bean.setType(obj.optInt("type"));
        bean.setContent(obj.optString("content"));
        bean.setSenderImg(obj.optString("senderImg"));
        bean.setSenderName(obj.optString("senderName"));
        bean.setNotifyDesc(obj.optString("notifyDesc"));
        if (bean.getNotifyDesc() == null) {
            bean.setNotifyDesc("");
        }
        bean.setRid(obj.optLong("toRid"));
        bean.setFeedId(obj.optLong("feedId"));
        bean.setFeedType(obj.optInt("feedType"));
        bean.setSenderId(obj.optLong("senderId"));
        bean.setTime(date);
        if (FeedNotifyHandler.getInstance().saveFeedNotify(bean)) {
            FeedNotifyHandler.getInstance().notify(bean, bean.getRid());
            showFeedRedPoint(bean.getRid());
        }

        saveOrUpdateRoleNewsCount(bean.getRid(), false);

        String msg = obj.optString("senderName");
        int type = obj.optInt("type");
        switch (type) {
            case 1:
                msg += "提醒你看新鲜事";
                break;
            case 2:
                msg += "评论了你的动态";
                break;
            case 3:
                msg += "回复了你的评论";
                break;
        }
        if (type == 1 || type == 2 || type == 3) {
            systemMsgNotify(msg, obj.optString("senderImg"), msgId);
        }
    }

    /**
     * 处理资讯评论消息
     */
    private static void dealArticleCommentNotify(JSONObject obj, long msgId) {
        ArticleCommentNotify commentNotify = new ArticleCommentNotify();
        commentNotify.setType(obj.optInt("type"));
        commentNotify.setContent(obj.optString("content"));
        commentNotify.setSenderId(obj.optLong("senderId"));
        commentNotify.setSenderImg(obj.optString("senderImg"));
        commentNotify.setSenderName(obj.optString("senderName"));
        commentNotify.setKeyPoint(obj.optString("keyPoint"));
        commentNotify.setToRid(obj.optLong("toRid"));
        commentNotify.setNotifyDesc(obj.optString("notifyDesc"));
        commentNotify.setTitle(obj.optString("title"));
        commentNotify.setCommentId(obj.optLong("commentId"));
        commentNotify.setCommentTime(obj.optLong("commentTime"));
        commentNotify.setIsRead(false);
        ArticleCommentNotifyHandler.saveCommentNotify(commentNotify);
        ArticleCommentNotifyHandler.onNotify(commentNotify);
        saveOrUpdateRoleNewsCount(obj.optLong("toRid"), false);
        String msg = obj.optString("senderName") + "回复了你的资讯评论";
        systemMsgNotify(msg, obj.optString("senderImg"), msgId);
    }

    /**
     * 处理系统消息
     *
     * @param isOfflineMsg  标识是否为离线消息
     */
    private static void dealSystemMsg(String msgJsonString, boolean isOfflineMsg) {
        try {
            JSONObject jObject = new JSONObject(msgJsonString);
            long id = jObject.optLong("id");
            long date = jObject.optLong("date");
            JSONObject content = jObject.optJSONObject("content");
            int sysCode = content.optInt("syscode");
            JSONObject arguments = content.optJSONObject("arguments");
            String channelId = arguments.optString("cid");
            switch (sysCode) {
                // Acts only when the message came in the offline batch: a toast, a cleared access
                // token and the other-device dialog. A live message with this code does nothing.
                case 1:
                    if (isOfflineMsg) {
                        BaseUtils.showToast(sChatService, "在其他设备登陆");
                        BaseApplication.setAccessToken(null);
                        BaseUtils.showLoginOtherDeviceDialog();
                    }
                    break;
                // Codes 10001 to 10004 are group chat events whose conversation is the channel id
                // read from the 'cid' argument.
                case 10001:
                    inviteJoinGroupChat(arguments, channelId, date, id);
                    break;
                case 10002:
                    leaveGroupChat(arguments, channelId, date, id);
                    break;
                case 10003:
                    updateGroupName(arguments, channelId, date, id);
                    break;
                case 10004:
                    kickByOther(arguments, channelId, date, id);
                    break;
                case 30001: {
                    JSONObject obj = arguments.getJSONObject("applyFriend");
                    applyFriend(30001, obj, id);
                    break;
                }
                case 30002:{
                    JSONObject obj = arguments.getJSONObject("applyJoinClub");
                    applyCircle(30002,obj);
                    break;
                }
                case 30003: {
                    JSONObject obj = arguments.getJSONObject("acceptFriendApply");
                    acceptApplyFriend(obj);
                    break;
                }
                case 30004:{
                    JSONObject obj = arguments.getJSONObject("acceptJoinClub");
                    acceptCircleApply(30004,obj,date,id);
                    break;
                }
                case 30005:{
                    JSONObject obj = arguments.getJSONObject("kickClubMember");
                    kickCircleMember(obj,date,id);
                    break;
                }
                case 30006: {
                    JSONObject obj = arguments.getJSONObject("updateRole");
                    updateContact(obj);
                    break;
                }
                case 30007:{
                    JSONObject obj = arguments.getJSONObject("removeClubMember");
                    removeCircleMember(30007,obj,date,id);
                    break;
                }
                case 30008: {
                    JSONObject obj = arguments.getJSONObject("acceptFriendApply");
                    systemRecommendFriend(30008, obj);
                    break;
                }
                case 30009:
                    JSONObject inviteObj = arguments.getJSONObject("inviteClub");
                    inviteJoinCircle(inviteObj);
                    break;
                case 30010:
                    JSONObject object = arguments.getJSONObject("updateClub");
                    editCircleInfo(object,date,id);
                    break;
                case 30011:
                    JSONObject contactObj = arguments.getJSONObject("RecommendUserMobileContacts");
                    recommendPhoneContact(contactObj);
                    break;
                case 30012:
                    JSONObject recommendFriends = arguments.optJSONObject("refreshFriendList");
                    updateContactList(recommendFriends);
                    break;
                // After the department refresh, control falls into the 30013 case, so these
                // arguments must also hold acceptFriendApply or getJSONObject throws and the rest
                // of the message is dropped.
                case 30041:
                    JSONObject financeObj = arguments.optJSONObject("refreshDepartment");
                    updateFinanceContactList(financeObj);
                    // 继续执行单个联系人的更新
                case 30013: {
                    JSONObject acceptObj = arguments.getJSONObject("acceptFriendApply");
                    acceptFriendUpdateContact(acceptObj);
                    break;
                }
                case 30021:
                    JSONObject noticeObj = arguments.optJSONObject("updateClub");
                    updateCircleNotice(noticeObj);
                    break;
                case 30022:
                    JSONObject managerObj = arguments.getJSONObject("assignMaster");
                    setCircleManager(managerObj, date, id);
                    break;
                case 30023:
                    JSONObject allFrbidden = arguments.getJSONObject("allShutup");
                    setCircleAllShutUp(allFrbidden, date, id);
                    break;
                case 30024:
                    JSONObject oneFrbidden = arguments.getJSONObject("oneShutup");
                    setCircleMemberShutUp(oneFrbidden, date, id);
                    break;
                // Copies only the flag onto the stored role matching rid; a rid with no stored
                // role is ignored.
                case 30031:{
                    JSONObject infoObj = arguments.optJSONObject("info");
                    long flag = infoObj.optLong("flag");
                    UserRole role = BaseApplication.getRoleByRoleId(infoObj.optLong("rid"));
                    if(role != null) {
                        role.setFlag(flag);
                        BaseApplication.updateUserRole(role);
                    }
                    break;
                }
                // Replaces the stored role with the server's copy but keeps the interest object
                // from the local role; nothing happens when either side is null.
                case 30032:{
                    JSONObject roleObj = arguments.optJSONObject("updateRole");
                    UserRole serverRole = MyGsonUtils.gson.fromJson(roleObj.toString(), UserRole.class);
                    UserRole role = BaseApplication.getRoleByRoleId(roleObj.optLong("id"));
                    if(role != null && serverRole != null) {
                        serverRole.setInterest(role.getInterest());
                        BaseApplication.updateUserRole(serverRole);
                    }
                    break;
                }
                // Stores that the menu was shown and broadcasts LEFT_TOP_MENU_SHOW to the index
                // screen.
                case 50003:
                    SharedPreferencesUtils.put("is_menu_have_showed", true);
                    LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(new Intent("com.zenvolio.IndexActivity.LEFT_TOP_MENU_SHOW"));
                    break;
                // 通知中心消息
                case 40004:
                    JSONObject notifyObj = arguments.getJSONObject("actionNotify");
                    handleNotifyCenter(notifyObj, date, id);
                    break;
                case 40003:
                    // commentNotify arrives as a JSON string rather than a nested object, so it is
                    // parsed a second time here.
                    JSONObject commentObj = new JSONObject(arguments.optString("commentNotify"));
                    dealArticleCommentNotify(commentObj, id);
                    break;
                case 40002:
                    JSONObject feedsObj = arguments.getJSONObject("feedNotify");
                    // Feed notifications are skipped entirely while the current interest id is
                    // 1000.
                    if (BaseApplication.getCurrentIid() != 1000L) {
                        handleFeedNotify(feedsObj, date, id);
                    }
                    break;
                case 50004: {
                    JSONObject tipNotify = arguments.optJSONObject("tipNotify");
                    // The coupon content is saved as a raw JSON string only for a positive toRid,
                    // and the coupon card broadcast is sent after the save.
                    if (tipNotify != null) {
                        long toRid = tipNotify.optLong("toRid");
                        JSONObject couponObj = tipNotify.optJSONObject("content");
                        if (toRid > 0 && !TextUtils.isEmpty(couponObj.toString())) {
                            NotifyCouponHandler.saveNotifyCoupon(toRid, couponObj.toString());
                            LocalBroadcastUtils.notifyCouponCard();
                        }
                    }
                    break;
                }
                // 商城系统消息
                case 40010:
                case 40011:
                case 40012:
                case 40013:
                    // Shop codes go to the installed interface with the full content object;
                    // without one they are dropped.
                    if (sShoppingInterface != null) {
                        sShoppingInterface.onAccpetMessage(sysCode, content, sBusinessSystemMsgHandlers);
                    }
                    break;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * 更新联系人
     */
    private static void updateContact(JSONObject obj) {
        long interestId = obj.optLong("interestId");
        long userId = obj.optLong("uid");
        long roleId = obj.optLong("id");
        String nickName = obj.optString("nickname");
        String imgPath = obj.optString("imgPath");
        int level = obj.optInt("level");
        int sex = obj.optInt("sex");
        String label = obj.optString("label");
        final Contact friend = new Contact();
        friend.setId(roleId);
        friend.setNickename(nickName);
        String pinyinName = SpellUtils.converterToFirstSpell(friend.getNickename());
        friend.setTitle(TextUtils.isEmpty(pinyinName) ? "#" : pinyinName.toUpperCase().charAt(0) + "");
        friend.setLabel(label);
        if (!BaseUtils.isChar(friend.getTitle())) {
            friend.setTitle("#");
        }
        friend.setImgPath(imgPath);
        friend.setLevel(level);
        friend.setSex(sex);

        // The one-to-one channel id is rebuilt from both users and both roles, so it has to match
        // the id ChatActivity.getChannelId gave the conversation when it was created.
        ConversationHandler.updateConversationNameAndAvatar(BaseApplication.getRoleIdByInterestId(interestId),
                ChatActivity.getChannelId(userId, roleId, BaseApplication.getLoginUserId(), BaseApplication.getRoleIdByInterestId(interestId))
                , nickName, imgPath, label);
        refreshMsgList(BaseApplication.getRoleIdByInterestId(interestId));
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                ContactHandler.getInstance().updateContactInfos(friend, BaseApplication.getRoleIdByInterestId(interestId));
                MessageHandler.updateMsgSenderAvatar(roleId, nickName, imgPath);
                ApplyFriendHandler.instance().updateNewFriendSenderAvatar(roleId, nickName, imgPath);
            }
        });
    }

    /**
     * 记录非当前角色的新消息数，并显示左上角红点
     */
    private static void saveOrUpdateRoleNewsCount(long myRoleId, final boolean isChatMsg) {
        if(myRoleId != BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId()) {
            RoleNewsCount roleNewsCount = new RoleNewsCount();
            roleNewsCount.setRoleId(myRoleId);
            if(isChatMsg) {
                roleNewsCount.setChatCount(1);
            } else {
                roleNewsCount.setCount(1);
                SharedPreferencesUtils.put("topLeftRedDot",true);
            }
            Intent it = new Intent("com.zenvolio.IndexActivity.LEFT_TOP_RED_DOT_SHOW");
            LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(it);
            AccountHandler.saveOrUpdateRoleNewsCount(roleNewsCount);
        }
    }

    /**
     * 新鲜事通知
     */
    private static void showFeedRedPoint(long rid) {
        if (sFeedNewsHandlers != null) {
            for (FeedCallback handler : sFeedNewsHandlers) {
                handler.call(rid);
            }
        }
    }

    /**
     * 通知中心
     */
    private static void showHxyNotifyRedPoint(long rid) {
        // Each callback gets the target role so it can decide whether the red point applies to it.
        if (sNotifyCallbacks != null) {
            for (NotifyCallback callback : sNotifyCallbacks) {
                callback.notify(rid);
            }
        }
    }

    /**
     * Builds a read, type-9 local line with date and time both set to the server date and id set
     * to the server message id, asks MessageHandler whether a send time should show against stored
     * messages, queues the save on sHandler and then hands the object to every system listener at
     * once. Listeners may therefore see it before it is in the database.
     */
    private static void dealGroupSystemMsg(final int type, long rid, String text, String channelId, long dateLong, long msgId) {
        final LocalMessageObj messageObj = new LocalMessageObj();
        messageObj.setMyRoleId(rid);
        messageObj.setIsUnRead(false);
        messageObj.setText(text);
        messageObj.setCid(channelId);
        messageObj.setDate(dateLong);
        messageObj.setTime(dateLong);
        messageObj.setType(9);
        messageObj.setId(msgId);
        if (MessageHandler.isShowMessageSendTimeByDb(dateLong,channelId,messageObj.getMyRoleId())) {
            messageObj.setIsShowSendTime(true);
        } else {
            messageObj.setIsShowSendTime(false);
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                MessageHandler.saveMessage(messageObj);
            }
        });
        if (sSystemMsgHandlers.size() > 0) {
            for (int i = 0; i < sSystemMsgHandlers.size(); i++) {
                SysMessageCallback systemMsgHandler = sSystemMsgHandlers.get(i);
                systemMsgHandler.handMessage(type, messageObj);
            }
        }
    }

    /**
     * Live path: a new conversation starts with one unread message.
     */
    private static void saveP2pConversation(MessageObj obj) {
        saveP2pConversation(obj, false, 1);
    }

    /**
     * Skips messages sent by the logged-in user. Offline batches pass the per-channel count, so
     * three queued messages in one channel give unread 3. receiveRoleId is the message's own role
     * when the sender uid is 1000 and the selected role otherwise; interestName is stored only for
     * scope 5.
     */
    private static void saveP2pConversation(MessageObj obj, boolean isOfflineMsg, int newMsgCount) {
        if (BaseApplication.getLoginUserId() != obj.content.sender.uid) {
            MessageConversation conversation = new MessageConversation();
            conversation.setRoleId(obj.myRoleId);
            conversation.setChannelId(obj.content.cid);
            conversation.setName(obj.content.sender.nick_name);
            conversation.setAvatar(obj.content.sender.avatar);
            conversation.setType(obj.scope);
            if(obj.scope == 5) {
                conversation.setFromInterestName(obj.content.sender.interestName);
            }
            conversation.setLabel(obj.content.sender.label);
            conversation.setIsNotify(true);
            if (isOfflineMsg) {
                conversation.setUnreadNumber(newMsgCount);
            } else {
                conversation.setUnreadNumber(1);
            }
            conversation.setLatestMsgType(obj.content.body.type);
            conversation.setLatestMsgTime(obj.date);
            conversation.setLatestMsgDesc(ChatUtils.getConversationText(obj));
            conversation.setReceiveRoleId(obj.content.sender.uid == 1000L ? obj.myRoleId : BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
            ConversationHandler.saveConversation(conversation);
        }
    }

    /**
     * Entry for one live chat message. Messages from the logged-in user are dropped. Unknown body
     * types keep the raw body JSON so it can be stored unchanged. The role is resolved, mentions
     * are checked, and then per scope the conversation is created or updated before the message
     * itself is saved and announced.
     */
    private static void dealChatMessage(String msgJsonString, boolean isOfflineMsg) {
        boolean hasAtListTemp = false;
        final MessageObj obj = MyGsonUtils.gson.fromJson(msgJsonString, MessageObj.class);
        if (obj.content.sender.uid != BaseApplication.getLoginUserId()) { //不是自己发送的消息
            if(ChatMsgTypeUtils.isUnknownChatType(obj.content.body.type)) {
                try {
                    obj.content.body.unknownTypeBody = new JSONObject(msgJsonString).optJSONObject("content").optJSONObject("body").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            obj.myRoleId = CommonChattingUtils.getMessageObjMyRoleId(obj);
            // A mention counts when the list holds the user's uid, or -1 from another sender; &&
            // binds tighter than ||. Example: atList [-1] from someone else marks the message as
            // mentioning the user.
            if(obj.content.body.text != null && obj.content.body.atList != null
                    && obj.content.body.atList.size() > 0) {
                for(long uid : obj.content.body.atList) {
                    // -1 表示@所有人
                    if (uid == BaseApplication.getLoginUserId() || uid == -1L && obj.content.sender.uid != BaseApplication.getLoginUserId()) {
                        hasAtListTemp = true;
                        break;
                    }
                }
            }
            final boolean hasAtList = hasAtListTemp;
            switch (obj.scope) {
                case 1:
                case 5:
                    // Scopes 1 and 5 are one-to-one: a missing conversation is created, otherwise
                    // the unread count rises by one unless the channel is open, where it is set to
                    // 0. The message is then saved and announced with isContinue true, so a
                    // notification may follow.
                    final MessageConversation conversation = ConversationHandler.getConversationByChannelId(obj.myRoleId, obj.content.cid);
                    if (conversation == null) {
                        saveP2pConversation(obj);
                    } else {
                        if (BaseApplication.getLoginUserId() != obj.content.sender.uid && (sCurrentRoomHandler == null || !sCurrentRoomHandler.isCurrentChannel(obj.content.cid))) {
                            ConversationHandler.updateConversationLatestInfo(obj.myRoleId, obj.content.cid, obj.date, ChatUtils.getConversationText(obj), obj.content.body.type, conversation.getUnreadNumber() + 1, false, null, obj.content.sender.uid == 1000L ? obj.myRoleId : BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
                        } else {
                            ConversationHandler.updateConversationLatestInfo(obj.myRoleId, obj.content.cid, obj.date, ChatUtils.getConversationText(obj), obj.content.body.type, 0, false, null, obj.content.sender.uid == 1000L ? obj.myRoleId : BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
                        }
                    }
                    dealChatMessage(obj, true, isOfflineMsg);
                    break;
                case 2:
                    // For scope 2 with no local conversation, channel info is fetched and the rest
                    // runs in the callback, so the message is saved only after that reply. A reply
                    // other than 200 still saves and announces it, but with isContinue false, so
                    // no notification is shown.
                    final MessageConversation conversation_group = ConversationHandler.getConversationByChannelId(obj.myRoleId, obj.content.cid);
                    if (conversation_group == null) {
                        try {
                            ChatUtils.getChannleInfo(new JSONObject().put("cid", obj.content.cid), new OnDataHandler() {
                                @Override
                                public void onData(Message msg) {
                                    MessageGroupCreateResult result = MyGsonUtils.fromJson(msg.getBodyJson().toString(), MessageGroupCreateResult.class);
                                    if (result.code == 200) {
                                        MessageConversation msgCon = ConversationHandler.getConversationByChannelId(obj.myRoleId, obj.content.cid);
                                        if (msgCon == null) { //表示是首次获取群聊数据
                                            MessageConversation msgConversation = new MessageConversation();
                                            msgConversation.setAvatar(result.logo);
                                            msgConversation.setRoleId(obj.myRoleId);
                                            msgConversation.setType(obj.scope);
                                            msgConversation.setChannelId(obj.content.cid);
                                            msgConversation.setName("");
                                            msgConversation.setIsNotify(true);
                                            // Unread starts from the messages already stored as
                                            // unread plus one for this message, which is saved
                                            // only afterwards.
                                            msgConversation.setUnreadNumber(MessageHandler.getUnReadMessageCount(obj.myRoleId, obj.content.cid) + 1);
                                            msgConversation.setLatestMsgType(obj.content.body.type);
                                            msgConversation.setLatestMsgTime(obj.date);
                                            msgConversation.setLatestMsgDesc(ChatUtils.getConversationText(obj));
                                            msgConversation.setIsMentioned(hasAtList);
                                            msgConversation.setReceiveRoleId(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
                                            if (hasAtList) {
                                                msgConversation.setAtMsgIdList(String.valueOf(obj.id));
                                            }
                                            // Without a channel name, the name joins the other
                                            // members' nicknames with '、' and cuts the trailing
                                            // separator; e.g. members A, the user and B give
                                            // 'A、B'.
                                            if (TextUtils.isEmpty(result.channel_name)) {
                                                for (int i = 0; i < result.members.size(); i++) {
                                                    if (result.members.get(i).uid != BaseApplication.getLoginUserId()) {
                                                        msgConversation.setName(msgConversation.getName() + result.members.get(i).nick_name + "、");
                                                    }
                                                }
                                                msgConversation.setName(msgConversation.getName().substring(0, msgConversation.getName().length() - 1));
                                            } else {
                                                msgConversation.setName(result.channel_name);
                                            }
                                            ConversationHandler.saveConversation(msgConversation);
                                            dealChatMessage(obj, true, isOfflineMsg);
                                        } else {
                                            // The conversation can appear while the fetch is
                                            // pending; then the mention id is appended to its list
                                            // and the normal update runs instead of a create.
                                            if (hasAtList) {
                                                if (msgCon.getAtMsgIdList() != null && msgCon.getAtMsgIdList().trim().length() > 0) {
                                                    msgCon.setAtMsgIdList(msgCon.getAtMsgIdList() + "," + obj.id);
                                                } else {
                                                    msgCon.setAtMsgIdList(String.valueOf(obj.id));
                                                }
                                            }
                                            updateConversation(obj, msgCon, isOfflineMsg, hasAtList);
                                        }
                                    } else {
                                        dealChatMessage(obj, false, isOfflineMsg);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                        }
                    } else {
                        // Mention ids build up as a comma-separated list, e.g. '12' and then
                        // '12,15'; a null or blank list is replaced by the id alone.
                        if (hasAtList) {
                            if (conversation_group.getAtMsgIdList() != null && conversation_group.getAtMsgIdList().trim().length() > 0) {
                                conversation_group.setAtMsgIdList(conversation_group.getAtMsgIdList() + "," + obj.id);
                            } else {
                                conversation_group.setAtMsgIdList(String.valueOf(obj.id));
                            }
                        }
                        updateConversation(obj, conversation_group, isOfflineMsg, hasAtList);
                    }
                    break;
                case 3:
                    // Same flow as scope 2, except that the conversation name always comes from
                    // channel_name.
                    final MessageConversation conversation_club = ConversationHandler.getConversationByChannelId(obj.myRoleId, obj.content.cid);
                    if (conversation_club == null) {
                        try {
                            ChatUtils.getChannleInfo(new JSONObject().put("cid", obj.content.cid), new OnDataHandler() {
                                @Override
                                public void onData(Message msg) {
                                    MessageClubInfo result = MyGsonUtils.fromJson(msg.getBodyJson().toString(), MessageClubInfo.class);
                                    if (result.code == 200) {
                                        MessageConversation msgCon = ConversationHandler.getConversationByChannelId(obj.myRoleId, obj.content.cid);
                                        if (msgCon == null) { //记录可能被用户手动删除了
                                            MessageConversation msgConversation = new MessageConversation();
                                            msgConversation.setAvatar(result.logo);
                                            msgConversation.setRoleId(obj.myRoleId);
                                            msgConversation.setType(obj.scope);
                                            msgConversation.setChannelId(obj.content.cid);
                                            msgConversation.setName(result.channel_name);
                                            msgConversation.setIsNotify(true);
                                            msgConversation.setUnreadNumber(MessageHandler.getUnReadMessageCount(obj.myRoleId, obj.content.cid) + 1);
                                            msgConversation.setLatestMsgType(obj.content.body.type);
                                            msgConversation.setLatestMsgTime(obj.date);
                                            msgConversation.setLatestMsgDesc(ChatUtils.getConversationText(obj));
                                            msgConversation.setIsMentioned(hasAtList);
                                            msgConversation.setReceiveRoleId(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
                                            if (hasAtList) {
                                                msgConversation.setAtMsgIdList(String.valueOf(obj.id));
                                            }
                                            ConversationHandler.saveConversation(msgConversation);
                                            dealChatMessage(obj, true, isOfflineMsg);
                                        } else {
                                            if (hasAtList) {
                                                if (msgCon.getAtMsgIdList() != null && msgCon.getAtMsgIdList().trim().length() > 0) {
                                                    msgCon.setAtMsgIdList(msgCon.getAtMsgIdList() + "," + obj.id);
                                                } else {
                                                    msgCon.setAtMsgIdList(String.valueOf(obj.id));
                                                }
                                            }
                                            updateConversation(obj, msgCon, isOfflineMsg, hasAtList);
                                        }
                                    } else {
                                        dealChatMessage(obj, false, isOfflineMsg);
                                    }
                                }
                            });
                        } catch (JSONException e) {

                        }

                    } else {
                        if (hasAtList) {
                            if (conversation_club.getAtMsgIdList() != null && conversation_club.getAtMsgIdList().trim().length() > 0) {
                                conversation_club.setAtMsgIdList(conversation_club.getAtMsgIdList() + "," + obj.id);
                            } else {
                                conversation_club.setAtMsgIdList(String.valueOf(obj.id));
                            }
                        }
                        updateConversation(obj, conversation_club, isOfflineMsg, hasAtList);
                    }
                    break;
            }
        }
    }

    /**
     * Writes the latest message info. The given unread count and mention flag apply only when the
     * message is from someone else and its channel is not open; otherwise unread becomes 0 and the
     * mention flag false. The stored mention list goes through in both cases. Live messages are
     * then saved and announced; offline callers save the batch themselves.
     */
    private static void updateConversation(MessageObj obj, MessageConversation conversation, boolean isOfflineMsg, boolean isMentioned, int channelNewMsgCount) {
        //不是自己发送的消息且不在当前频道
        if (BaseApplication.getLoginUserId() != obj.content.sender.uid && (sCurrentRoomHandler == null || !sCurrentRoomHandler.isCurrentChannel(obj.content.cid))) {
            ConversationHandler.updateConversationLatestInfo(obj.myRoleId, obj.content.cid, obj.date, ChatUtils.getConversationText(obj), obj.content.body.type, channelNewMsgCount, isMentioned, conversation.getAtMsgIdList(), BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        } else {
            ConversationHandler.updateConversationLatestInfo(obj.myRoleId, obj.content.cid, obj.date, ChatUtils.getConversationText(obj), obj.content.body.type, 0, false, conversation.getAtMsgIdList(), BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        }
        if (!isOfflineMsg) {
            dealChatMessage(obj, true, isOfflineMsg);
        }
    }

    /**
     * Live variant: the new unread count is the stored one plus one.
     */
    private static void updateConversation(MessageObj obj, MessageConversation conversation, boolean isOfflineMsg, boolean isMentioned) {
        updateConversation(obj, conversation, isOfflineMsg, isMentioned, conversation.getUnreadNumber() + 1);
    }

    /**
     * Shared tail for live chat messages: queues the save, counts news for other roles, hands the
     * message to every chat listener, then picks the notification case. A shown notification needs
     * isContinue, the message's role being the selected one, a sender other than the user, the app
     * in the background or the channel not open, and a live message.
     */
    private static void dealChatMessage(final MessageObj obj, boolean isContinue, final boolean isOfflineMsg) {
        addMessage(obj);
        saveOrUpdateRoleNewsCount(obj.myRoleId,true);
        if (sChatMsgHandlers.size() > 0) {
            for (int i = 0; i < sChatMsgHandlers.size(); i++) {
                MessageCallback chatMsgHandler = sChatMsgHandlers.get(i);
                chatMsgHandler.handMessage(obj, obj.myRoleId);
            }
        }
        //判断是否是当前选中的角色和子账户，只有都为true的时候才可以判定是否在显示消息
        if (isContinue && obj.myRoleId == BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId()
                && (obj.content.sender.uid != 1000L ||
                (obj.content.sender.uid == 1000L &&
                        obj.myRoleId == BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId()))) {
            if(BaseApplication.getLoginUserId() != obj.content.sender.uid && (BaseUtils.isBackground(BaseApplication.getContext())
                    || (sCurrentRoomHandler == null || !sCurrentRoomHandler.isCurrentChannel(obj.content.cid))) && !isOfflineMsg) {
                msgNotify(obj,true);
            }
            else {
                msgNotify(obj, false);
            }
        } else {
            // 其余情况不弹出通知
            msgNotify(obj, false);
        }
    }

    /**
     * Incoming messages get tempID and body time set to the server date; every message is marked
     * sent and uploaded, without failure icon, and its send-time flag is judged against the
     * database before the save is queued.
     */
    private static void addMessage(final MessageObj messageObj) {
        if (messageObj.content.sender.uid != BaseApplication.getLoginUserId()) {
            messageObj.content.tempID = messageObj.date;
            messageObj.content.body.time = messageObj.date;
        }
        messageObj.content.body.isSendingSuccess = true;
        messageObj.content.body.isFileUploadSuccess = true;
        messageObj.content.body.isShowFailureIcon = false;
        messageObj.content.body.isShowSendTime = MessageHandler.isShowMessageSendTimeByDb(messageObj.date,messageObj.content.cid,messageObj.myRoleId);

        sHandler.post(new Runnable() {
            @Override
            public void run() {
                MessageHandler.saveMessage(messageObj);
            }
        });

    }

    /**
     * Handles the unread batch sent on connect in passes: report all ids, then convert each chat
     * item while collecting the newest message, count and mention list per channel plus the open
     * channel's messages, with system items going straight to dealSystemMsg; then drop ids already
     * stored and save the rest at once; then update one conversation per channel; finally notify
     * and broadcast offline_msg_deal_done.
     */
    private static void dealOfflineMsg(JSONArray offlineArray) {
        List<Long> unReadMsgList = new ArrayList<Long>();
        int i;
        for (i = 0; i < offlineArray.length(); i++) {
            unReadMsgList.add(offlineArray.optJSONObject(i).optLong("id"));
        }
        if (unReadMsgList.size() > 0) {
            ChatUtils.setUnReadState(unReadMsgList);
        }
        MessageObj pushObj = null;
        boolean isContainsChatMsg = false;
        List<MessageObj> currentChannelOfflineMsgObjList = new ArrayList<MessageObj>();
        List<MessageObj> offlineMsgObjList = new ArrayList<MessageObj>();
        JSONObject item;
        Map<String, MessageObj> channelMap = new HashMap<String, MessageObj>();
        Map<String, String> channelAtMap = new HashMap<String, String>();
        Map<String, Integer> channelMsgNumber = new HashMap<String, Integer>();
        for (i = 0; i < offlineArray.length(); i++) {
            item = offlineArray.optJSONObject(i);
            int flag = item.optInt("flag");
            switch (flag) {
                case 1:
                    MessageObj msgObj = MyGsonUtils.gson.fromJson(item.toString(), MessageObj.class);
                    if(ChatMsgTypeUtils.isUnknownChatType(msgObj.content.body.type)) {
                        try {
                            msgObj.content.body.unknownTypeBody = item.optJSONObject("content").optJSONObject("body").toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // pushObj becomes the first chat item whose role is the selected one in a
                    // channel with notifications on; it alone drives the batch's notification.
                    // Earlier items that fail this test are parsed and set aside.
                    if (!isContainsChatMsg) {
                        pushObj = MyGsonUtils.gson.fromJson(item.toString(), MessageObj.class);
                        pushObj.myRoleId = CommonChattingUtils.getMessageObjMyRoleId(pushObj);
                        if (pushObj.myRoleId == BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId() && ConversationHandler.isChannelNotify(pushObj.myRoleId, pushObj.content.cid)) {
                            isContainsChatMsg = true;
                        } else {
                            pushObj = null;
                        }
                    }
                    // Mentions are collected only outside scope 1; each matching message id is
                    // appended to its channel's list, e.g. ids 40 and 42 in one channel give
                    // '40,42'.
                    if(msgObj.content.body.text != null && msgObj.scope != 1
                            && msgObj.content.body.atList != null
                            && msgObj.content.body.atList.size() > 0) {
                        for(long uid : msgObj.content.body.atList) {
                            if (uid == BaseApplication.getLoginUserId()
                                    || uid == -1L
                                    && msgObj.content.sender.uid != BaseApplication.getLoginUserId()) {
                                String atMsgIdList = channelAtMap.get(msgObj.content.cid);
                                if(atMsgIdList != null && atMsgIdList.trim().length() > 0) {
                                    channelAtMap.put(msgObj.content.cid, atMsgIdList + "," + msgObj.id);
                                }
                                else {
                                    channelAtMap.put(msgObj.content.cid, String.valueOf(msgObj.id));
                                }
                                break;
                            }
                        }
                    }
                    //判断是否属于当前用户的消息的关键所在
                    msgObj.myRoleId = CommonChattingUtils.getMessageObjMyRoleId(msgObj);
                    if (msgObj.content.sender.uid != BaseApplication.getLoginUserId()) {
                        msgObj.content.tempID = msgObj.date;
                        msgObj.content.body.time = msgObj.date;
                    }
                    msgObj.content.body.isSendingSuccess = true;
                    msgObj.content.body.isFileUploadSuccess = true;
                    msgObj.content.body.isShowFailureIcon = false;
                    // The first collected message always shows its send time; later ones are
                    // compared with the previous collected message, not with stored history.
                    msgObj.content.body.isShowSendTime = offlineMsgObjList.size() == 0 || BaseUtils.isShowMessageSendTime(msgObj.date, offlineMsgObjList.get(offlineMsgObjList.size() - 1).date);
                    offlineMsgObjList.add(msgObj);
                    // Messages of the open channel are kept sorted by id: each goes in front of
                    // the first entry whose id is not smaller. Example: ids arriving as 7, 3, 5
                    // end up as 3, 5, 7.
                    if (sCurrentRoomHandler != null && sCurrentRoomHandler.isCurrentChannel(msgObj.content.cid)) {
                        boolean isAdded = false;
                        for (int k= 0;k<currentChannelOfflineMsgObjList.size(); k++) {
                            MessageObj mObj = currentChannelOfflineMsgObjList.get(k);
                            if(msgObj.id <= mObj.id) {
                                isAdded = true;
                                currentChannelOfflineMsgObjList.add(k, msgObj);
                                break;
                            }
                        }
                        if(!isAdded) {
                            currentChannelOfflineMsgObjList.add(msgObj);
                        }
                    }
                    // Keeps the highest-id message per channel; it becomes the conversation's
                    // latest message below.
                    MessageObj latestMsgObj = channelMap.get(msgObj.content.cid);
                    if (latestMsgObj == null) {
                        channelMap.put(msgObj.content.cid, msgObj);
                    } else {
                        if (msgObj.id > latestMsgObj.id) {
                            channelMap.put(msgObj.content.cid, msgObj);
                        }
                    }
                    // Counts every chat item of the channel, including any found to be stored
                    // already.
                    Integer channelNewsCount = channelMsgNumber.get(msgObj.content.cid);
                    if (channelNewsCount == null) {
                        channelMsgNumber.put(msgObj.content.cid, 1);
                    } else {
                        channelMsgNumber.put(msgObj.content.cid, channelNewsCount + 1);
                    }
                    break;
                case 2:
                    dealSystemMsg(item.toString(), true);
                    break;
            }
        }
        if (offlineMsgObjList.size() > 0) {
            List<Long> newMsgIdList = new ArrayList<Long>();
            for (MessageObj obj : offlineMsgObjList) {
                newMsgIdList.add(obj.id);
            }
            // getMessageIdList returns those of these ids already in the database; the matching
            // messages are removed before the batch save.
            List<Long> msgIdList = MessageHandler.getMessageIdList(newMsgIdList);
            if (pushObj != null && pushObj.myRoleId != BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId()) {
                saveOrUpdateRoleNewsCount(pushObj.myRoleId,true);
            }
            if (msgIdList != null && msgIdList.size() > 0) {
                Iterator<MessageObj> iterator = offlineMsgObjList.iterator();
                while (iterator.hasNext()) {
                    MessageObj msgObj = iterator.next();
                    for (Long msgId : msgIdList) {
                        if (msgObj.id == msgId) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            MessageHandler.saveMessageList(offlineMsgObjList);
        }
        Iterator<Entry<String, MessageObj>> channelIterator = channelMap.entrySet().iterator();
        while (channelIterator.hasNext()) {
            Entry<String, MessageObj> entry = channelIterator.next();
            final MessageObj obj = entry.getValue();
            final boolean hasAtList = channelAtMap.containsKey(obj.content.cid);
            switch (obj.scope) {
                case 1:
                case 5:
                    MessageConversation conversation = ConversationHandler.getConversationByChannelId(obj.myRoleId, obj.content.cid);
                    if (conversation == null) {
                        // A new one-to-one conversation starts with the channel's batch count as
                        // unread.
                        saveP2pConversation(obj, true, channelMsgNumber.get(obj.content.cid));
                    } else {
                        // For an existing one the batch count is added to the stored unread unless
                        // the channel is open; e.g. stored 2 and 3 offline give 5.
                        if (BaseApplication.getLoginUserId() != obj.content.sender.uid && (sCurrentRoomHandler == null || !sCurrentRoomHandler.isCurrentChannel(obj.content.cid))) {
                            ConversationHandler.updateConversationLatestInfo(obj.myRoleId, obj.content.cid, obj.date,
                                    ChatUtils.getConversationText(obj), obj.content.body.type, channelMsgNumber.get(obj.content.cid) + conversation.getUnreadNumber(), false, null, obj.content.sender.uid == 1000L ? obj.myRoleId : BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
                        } else {
                            ConversationHandler.updateConversationLatestInfo(obj.myRoleId, obj.content.cid, obj.date, ChatUtils.getConversationText(obj), obj.content.body.type, 0, false, null, obj.content.sender.uid == 1000L ? obj.myRoleId : BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
                        }
                    }
                    break;
                case 2:
                    final MessageConversation conversation_group = ConversationHandler.getConversationByChannelId(obj.myRoleId, obj.content.cid);
                    if (conversation_group == null) {
                        try {
                            // Missing group conversations are created in the channel-info callback
                            // with unread read from MessageHandler.getUnReadMessageCount, without
                            // the extra one the live path adds; the list and counts are refreshed
                            // inside the callback, which may finish after the final broadcast.
                            ChatUtils.getChannleInfo(new JSONObject().put("cid", obj.content.cid), new OnDataHandler() {
                                @Override
                                public void onData(Message msg) {
                                    MessageGroupCreateResult result = MyGsonUtils.fromJson(msg.getBodyJson().toString(), MessageGroupCreateResult.class);
                                    if (result.code == 200) {
                                        MessageConversation msgCon = ConversationHandler.getConversationByChannelId(obj.myRoleId, obj.content.cid);
                                        if (msgCon == null) { //表示是首次获取群聊数据
                                            MessageConversation messageConversation = new MessageConversation();
                                            messageConversation.setAvatar(result.logo);
                                            messageConversation.setRoleId(obj.myRoleId);
                                            messageConversation.setType(obj.scope);
                                            messageConversation.setChannelId(obj.content.cid);
                                            messageConversation.setName("");
                                            messageConversation.setIsNotify(true);
                                            messageConversation.setUnreadNumber(MessageHandler.getUnReadMessageCount(obj.myRoleId, obj.content.cid));
                                            messageConversation.setLatestMsgType(obj.content.body.type);
                                            messageConversation.setLatestMsgTime(obj.date);
                                            messageConversation.setLatestMsgDesc(ChatUtils.getConversationText(obj));
                                            messageConversation.setIsMentioned(hasAtList);
                                            messageConversation.setReceiveRoleId(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
                                            if (hasAtList) {
                                                messageConversation.setAtMsgIdList(channelAtMap.get(obj.content.cid));
                                            }
                                            if (TextUtils.isEmpty(result.channel_name)) {
                                                for (int i = 0; i < result.members.size(); i++) {
                                                    if (result.members.get(i).uid != BaseApplication.getLoginUserId()) {
                                                        messageConversation.setName(messageConversation.getName() + result.members.get(i).nick_name + "、");
                                                    }
                                                }
                                                messageConversation.setName(messageConversation.getName().substring(0, messageConversation.getName().length() - 1));
                                            } else {
                                                messageConversation.setName(result.channel_name);
                                            }
                                            ConversationHandler.saveConversation(messageConversation);
                                        } else {
                                            if (hasAtList) {
                                                if (msgCon.getAtMsgIdList() != null && msgCon.getAtMsgIdList().trim().length() > 0) {
                                                    msgCon.setAtMsgIdList(msgCon.getAtMsgIdList() + "," + channelAtMap.get(obj.content.cid));
                                                } else {
                                                    msgCon.setAtMsgIdList(channelAtMap.get(obj.content.cid));
                                                }
                                            }
                                            // isOfflineMsg true makes updateConversation write the
                                            // conversation only, because the messages were saved
                                            // with the batch.
                                            updateConversation(obj, msgCon, true, hasAtList, channelMsgNumber.get(obj.content.cid) + msgCon.getUnreadNumber());
                                        }
                                        refreshMsgList(obj.myRoleId);
                                        refreshOfflineMsgCount();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                        }
                    } else {
                        if (hasAtList) {
                            if (conversation_group.getAtMsgIdList() != null && conversation_group.getAtMsgIdList().trim().length() > 0) {
                                conversation_group.setAtMsgIdList(conversation_group.getAtMsgIdList() + "," + channelAtMap.get(obj.content.cid));
                            } else {
                                conversation_group.setAtMsgIdList(channelAtMap.get(obj.content.cid));
                            }
                        }
                        // The new unread count is the batch count for this channel plus the stored
                        // count, unless the channel is open.
                        updateConversation(obj, conversation_group, true, hasAtList, channelMsgNumber.get(obj.content.cid) + conversation_group.getUnreadNumber());
                    }
                    break;
                case 3:
                    final MessageConversation conversation_club = ConversationHandler.getConversationByChannelId(obj.myRoleId, obj.content.cid);
                    if (conversation_club == null) {
                        try {
                            ChatUtils.getChannleInfo(new JSONObject().put("cid", obj.content.cid), new OnDataHandler() {
                                @Override
                                public void onData(Message msg) {
                                    MessageClubInfo result = MyGsonUtils.fromJson(msg.getBodyJson().toString(), MessageClubInfo.class);
                                    if (result.code == 200) {
                                        MessageConversation msgCon = ConversationHandler.getConversationByChannelId(obj.myRoleId, obj.content.cid);
                                        if (msgCon == null) { //记录可能被用户手动删除了
                                            MessageConversation msgConversation = new MessageConversation();
                                            msgConversation.setAvatar(result.logo);
                                            msgConversation.setRoleId(obj.myRoleId);
                                            msgConversation.setType(obj.scope);
                                            msgConversation.setChannelId(obj.content.cid);
                                            msgConversation.setName(result.channel_name);
                                            msgConversation.setIsNotify(true);
                                            msgConversation.setUnreadNumber(MessageHandler.getUnReadMessageCount(obj.myRoleId, obj.content.cid));
                                            msgConversation.setLatestMsgType(obj.content.body.type);
                                            msgConversation.setLatestMsgTime(obj.date);
                                            msgConversation.setLatestMsgDesc(ChatUtils.getConversationText(obj));
                                            msgConversation.setIsMentioned(hasAtList);
                                            msgConversation.setReceiveRoleId(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
                                            if (hasAtList) {
                                                msgConversation.setAtMsgIdList(channelAtMap.get(obj.content.cid));
                                            }
                                            ConversationHandler.saveConversation(msgConversation);
                                        } else {
                                            if (hasAtList) {
                                                if (msgCon.getAtMsgIdList() != null && msgCon.getAtMsgIdList().trim().length() > 0) {
                                                    msgCon.setAtMsgIdList(msgCon.getAtMsgIdList() + "," + channelAtMap.get(obj.content.cid));
                                                } else {
                                                    msgCon.setAtMsgIdList(channelAtMap.get(obj.content.cid));
                                                }
                                            }
                                            updateConversation(obj, msgCon, true, hasAtList, channelMsgNumber.get(obj.content.cid) + msgCon.getUnreadNumber());
                                        }
                                        refreshMsgList(obj.myRoleId);
                                        refreshOfflineMsgCount();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                        }
                    } else {
                        if (hasAtList) {
                            if (conversation_club.getAtMsgIdList() != null && conversation_club.getAtMsgIdList().trim().length() > 0) {
                                conversation_club.setAtMsgIdList(conversation_club.getAtMsgIdList() + "," + channelAtMap.get(obj.content.cid));
                            } else {
                                conversation_club.setAtMsgIdList(channelAtMap.get(obj.content.cid));
                            }
                        }
                        updateConversation(obj, conversation_club, true, hasAtList, channelMsgNumber.get(obj.content.cid) + conversation_club.getUnreadNumber());
                    }
                    break;
            }
        }
        // With a qualifying pushObj, its notification is shown and each open-channel message goes
        // to every chat listener in id order; without open-channel messages, or without a pushObj
        // at all, listeners get the null refresh signal instead.
        if (isContainsChatMsg && pushObj != null) {
            //判断是否是当前选中的角色
            if (BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId() == pushObj.myRoleId) {
                msgNotify(pushObj, true);
            }
            if (currentChannelOfflineMsgObjList.size() > 0) {
                for (int j = 0; j < currentChannelOfflineMsgObjList.size(); j++) {
                    if (sChatMsgHandlers.size() > 0) {
                        for (i = 0; i < sChatMsgHandlers.size(); i++) {
                            MessageCallback chatMsgHandler = sChatMsgHandlers.get(i);
                            MessageObj obj = currentChannelOfflineMsgObjList.get(j);
                            chatMsgHandler.handMessage(obj, obj.myRoleId);
                        }
                    }
                }
            } else {
                refreshOfflineMsgCount();
            }
            refreshMsgList(pushObj.myRoleId);
        } else {
            refreshOfflineMsgCount();
        }
        // Sent in every case once this method's own writes are made or queued; callbacks from
        // channel-info requests may still be pending.
        Intent it = new Intent("com.zenvolio.IndexActivity.offline_msg_deal_done");
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(it);
    }

    /**
     * A null message with role 0 is what listeners receive as a refresh request in place of a
     * message.
     */
    private static void refreshOfflineMsgCount() {
        if (sChatMsgHandlers.size() > 0) {
            for (int i = 0; i < sChatMsgHandlers.size(); i++) {
                MessageCallback chatMsgHandler = sChatMsgHandlers.get(i);
                chatMsgHandler.handMessage(null, 0L);
            }
        }
    }

    /**
     * Each list handler receives the role whose conversations changed and reloads its own view.
     */
    private static void refreshMsgList(long rid) {
        if (sMsgListHandlers.size() > 0) {
            for (int i = 0; i < sMsgListHandlers.size(); i++) {
                MessageListCallback callHandler = sMsgListHandlers.get(i);
                callHandler.call(rid);
            }
        }
    }

    /**
     * Runs after each handshake. Code 200 with a non-empty unReadMsg array goes to dealOfflineMsg
     * and code 403 to BaseUtils.reLogin. Whatever the code, and even with no body, every message
     * left in MessageQueueManager is then resent.
     */
    private static final OnConnectedHandler onOfflineMessageHandler = new OnConnectedHandler() {
        @Override
        public void connected(Message initData) {
            if (initData.getBodyJson() != null) {
                if (initData.getBodyJson().optInt("code") == 200) {
                    JSONArray offlineArray = initData.getBodyJson().optJSONArray("unReadMsg");
                    if (null != offlineArray && offlineArray.length() > 0) {
                        dealOfflineMsg(offlineArray);
                    }
                } else if (initData.getBodyJson().optInt("code") == 403) {
                    BaseUtils.reLogin();
                }
            }
            final List<MsgQueueObj> msgToSendList = MessageQueueManager.getInstance().getAll();
            if (msgToSendList != null && msgToSendList.size() > 0) { // 重发队列中未发送的消息
                for (final MsgQueueObj obj : msgToSendList) {
                    MessageQueueManager.getInstance().sendMessage(obj, new OnDataHandler() {

                        @Override
                        public void onData(Message initData) {
                            if (initData != null) {
                                final MessageObj msg = MyGsonUtils.gson.fromJson(obj.getMsgObj().toString(), MessageObj.class);
                                // When a result handler is set and the resent message's channel is
                                // open, the chat screen gets the raw reply; otherwise the message
                                // is popped from the queue by tempID and its stored row is updated
                                // here.
                                if (sSendResultHandler != null && sCurrentRoomHandler != null && sCurrentRoomHandler.isCurrentChannel(msg.content.cid)) { //在当前聊天频道
                                    sSendResultHandler.onResult(obj.getMsgObj(), initData);
                                } else {
                                    int code = initData.getBodyJson().optInt("code");
                                    MessageQueueManager.getInstance().popByTempId(msg.content.tempID);
                                    // On 200 the server id and date replace the local ones and the
                                    // row is marked sent, with the send-time flag judged by the
                                    // sender's role; on any other code the row found by tempID
                                    // goes to updateMessageStateByMessageDate.
                                    if (code == 200) {
                                        msg.id = initData.getBodyJson().optLong("id");
                                        msg.date = initData.getBodyJson().optLong("date");
                                        msg.content.body.isSendingSuccess = true;
                                        msg.content.body.isFileUploadSuccess = true;
                                        msg.content.body.isShowFailureIcon = false;
                                        msg.content.body.isShowSendTime = MessageHandler.isShowMessageSendTimeByDb(msg.date,msg.content.cid,msg.content.sender.roleID);
                                        sHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MessageHandler.updateMessageStateToSendSuccess(msg);
                                            }
                                        });
                                    } else {
                                        sHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MessageHandler.updateMessageStateByMessageDate(msg.content.tempID);
                                            }
                                        });

                                    }
                                }
                            }
                        }
                    });
                }
            }

        }
    };

    /**
     * Called after each start command by the timer every 15 seconds and on each reconnect of the
     * network, so it may run while a connection already exists. It connects only with network, an
     * access token and a login user id other than 0 and 1; otherwise it does nothing until the
     * next tick.
     */
    public static void connect() {
        if(NetworkReceiver.isNetConnected() && BaseApplication.getAccessToken() != null && BaseApplication.getLoginUserId() != 0 && BaseApplication.getLoginUserId() != 1) {
            MetallicaApi.Instance().connect(host, 3014, String.valueOf(BaseApplication.getLoginUserId()),
                    BaseApplication.getAccessToken(), onOfflineMessageHandler, onMessageHandler, onKickHandler, onCloseHandler, onErrorHandler);
        }
    }

    /**
     * Clearing the token also stops later connect() calls, since connect requires one; then the
     * other-device dialog is shown.
     */
    private static final OnKickHandler onKickHandler = new OnKickHandler() {
        @Override
        public void onKick() {
            BaseApplication.setAccessToken(null);
            BaseUtils.showLoginOtherDeviceDialog();
        }
    };

    /**
     * Errors are only printed; the periodic timer is what brings the connection back.
     */
    private static final OnErrorHandler onErrorHandler = new OnErrorHandler() {
        @Override
        public void onError(Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * On any close, local or remote, ChatUtils.closeClient is called; the timer reconnects once
     * connect's conditions hold.
     */
    private static final OnCloseHandler onCloseHandler = new OnCloseHandler() {
        @Override
        public void onClose(int code, String msg, boolean remote) {
            ChatUtils.closeClient("onCloseHandler");
        }
    };

    /**
     * Losing the network closes every client; regaining it connects at once instead of waiting for
     * the next timer tick.
     */
    @Override
    public void onNetworkStatusChanged(boolean isConnected, int networkType) {
        if (isConnected) {
            connect();
        } else {
            MetallicaApi.Instance().closeAllClient();
        }
    }

    /**
     * Non-static inner class, but run only calls the static connect, so it does not use the
     * service instance.
     */
    private class ReconnectTimerTask extends TimerTask {
        @Override
        public void run() {
            connect();
        }
    }

    /**
     * Asks ChatUtils to start the service again while it is being destroyed, then unregisters the
     * network listener; the static lists and handler survive.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatUtils.startChatService(sChatService);
        NetworkReceiver.unregister(this);
    }

    /**
     * Registers for network changes and sets the static context and handler every static path
     * relies on; new Handler() binds to the main looper, where service callbacks run.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        NetworkReceiver.register(this);
        sChatService = this;
        sHandler = new Handler();
    }

    /**
     * Each start command fetches the notification manager once and replaces the reconnect task.
     * START_STICKY asks the system to recreate the service after the process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (sManager == null) {
            sManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // A cancelled TimerTask cannot be scheduled again, so a fresh task is created each time.
        if (sReconnectTimer != null) {
            if (sReconnectTimerTask != null) {
                sReconnectTimerTask.cancel();
            }
            sReconnectTimerTask = new ReconnectTimerTask();
            // First run after 1 s, then every 15 s at fixed delay, so a late run moves later runs
            // back instead of triggering catch-up runs.
            sReconnectTimer.schedule(sReconnectTimerTask, 1000, 15000L);
        }
        return Service.START_STICKY;
    }

    /**
     * Started-only service; returning null means clients cannot bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
