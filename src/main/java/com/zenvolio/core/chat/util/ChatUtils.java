/*
 * Static chat helpers: REST fetches that rebuild the local contact store for one role, socket-call
 * wrappers gated on a live connection, read-flag updates, starting the chat service, and one-line
 * preview text for a message. A contact fetch flows from the request to its response listener.
 * From there a background task replaces the role's stored contacts. Then a local broadcast
 * "com.zenvolio.app.contactsupdate" carrying role_id is sent on the main thread. Every socket
 * wrapper first calls isClientConnected, and when it returns false the call is dropped and its
 * handler never reaches MetallicaApi.
 */
package com.zenvolio.core.chat.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FinanceFriendsAllResponse;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsAllResponse;
import com.zenvolio.core.network.restful.api.request.account.RoleFriend;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.websocket.api.MetallicaApi;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.SpellUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtils {
    /**
     * Posts rid and iid to the department users endpoint. Failed or unsuccessful responses only
     * reach the base listeners, so the stored contacts and the broadcast are untouched.
     */
    public static void getFinanceContacts(final Context mContext, final long roleId, long iid) {
        ApiParam param = new ApiParam();
        String urlPath = "http://finance.app.example/api/department/users/get";
        param.setUrl(urlPath);
        param.setResponseClazz(FinanceFriendsAllResponse.class);
        param.putParam("rid", roleId);
        param.putParam("iid",iid);

        ApiRequest<FinanceFriendsAllResponse> request =
                new ApiRequest<FinanceFriendsAllResponse>(param,
                new MyResponseListener<FinanceFriendsAllResponse>(mContext) {
                    @Override
                    public void onResponse(FinanceFriendsAllResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            executeGetContactsTask(response.getData(),roleId);

                        }
                    }
                }, new MyResponseErrorListener(mContext) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        RequestManager.addToRequestQueue(request,roleId);
    }

    /**
     * Converts the returned user roles into Contact rows for roleId on a background thread, stores
     * them, then notifies listeners.
     */
    private static void executeGetContactsTask(final List<UserRole> data, final long roleId) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                List<Contact> contactList = new ArrayList<Contact>();
                // The delete runs before the loop, so the response replaces the role's contacts
                // entirely; any contact absent from the response disappears.
                ContactHandler.getInstance().deleteAll(roleId);
                for (UserRole userRole : data) {
                    // Null entries are skipped rather than stored.
                    if (userRole != null) {
                        Contact contact = new Contact();
                        contact.setId(userRole.getId());
                        contact.setImgPath(userRole.getImgPath());
                        contact.setBirthdate(userRole.getBirthdate());
                        if (userRole.getNickname() != null) {
                            contact.setNickename(userRole.getNickname());
                            // The section title is the upper-cased first character of the
                            // nickname's spelled form, for example "Z" when that form starts with
                            // "z". A first character that BaseUtils.isChar rejects is grouped
                            // under "#". A contact without a nickname gets no title.
                            String firstLetter = SpellUtils.converterToFirstSpell(contact.getNickename());
                            contact.setTitle(firstLetter.toUpperCase().charAt(0) + "");
                            if (!BaseUtils.isChar(contact.getTitle())) {
                                contact.setTitle("#");
                            }
                        }
                        contact.setInterestId(userRole.getInterestId());
                        contact.setSex(userRole.getSex());
                        contact.setLevel(userRole.getLevel());
                        contact.setUserId(userRole.getUid());
                        contact.setMyRoleId(roleId);
                        contact.setLabel(userRole.getLabel());

                        // Department fields are copied only on this finance path; getContacts
                        // leaves them unset.
                        contact.setDepartmentId(userRole.getDepartmentId());
                        contact.setDepartmentName(userRole.getDepartmentName());
                        contact.setDepartmentRole(userRole.getDepartmentRole());
                        contact.setDepartmentRoleName(userRole.getDepartmentRoleName());
                        contact.setLoginName(userRole.getLoginName());
                        contactList.add(contact);
                    }

                }

                ContactHandler.getInstance().saveContactList(contactList,roleId);
                return null;
            }
            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // onPostExecute runs on the main thread after the save, so receivers reading
                // contacts for role_id see the new rows.
                Intent intent = new Intent("com.zenvolio.app.contactsupdate");
                intent.putExtra("role_id",roleId);
                LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
            }
        });

    }

    /**
     * Fetches the friend list for roleId using the stored access token, then rebuilds that role's
     * contacts in the background.
     */
    public static void getContacts(final Context mContext, final long roleId) {
        FriendsAllParam param = new FriendsAllParam(BaseApplication.getAccessToken());
        param.setApiRid(roleId);
        ApiRequest<FriendsAllResponse> request = new ApiRequest<FriendsAllResponse>(param, new MyResponseListener<FriendsAllResponse>(mContext, false) {
            @Override
            public void onResponse(FriendsAllResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    final List<Contact> contactList = new ArrayList<Contact>();
                    final List<RoleFriend> friends = response.getFriends();
                    BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>(){
                        @Override
                        protected Object doInBackground(Object... params) {
                            if (friends != null) {
                                for (RoleFriend roleFriend : friends) {
                                    Contact contact = new Contact();
                                    // Zero or null fields in the response are not copied, so
                                    // Contact keeps its own defaults for them.
                                    if (0 != roleFriend.getAddTime())
                                        contact.setAddtime(roleFriend.getAddTime());
                                    if (roleFriend.getSource() != 0)
                                        contact.setSource(roleFriend.getSource());
                                    final UserRole role = roleFriend.getRole();
                                    // A friend without a role ends the whole task early. The
                                    // delete and save are skipped, the stored contacts stay as
                                    // they were, and contacts gathered so far are discarded. The
                                    // update broadcast is still sent.
                                    if (role == null) return null;
                                    contact.setId(role.getId());
                                    if (role.getImgPath() != null)
                                        contact.setImgPath(role.getImgPath());
                                    if (0 != role.getBirthdate())
                                        contact.setBirthdate(role.getBirthdate());
                                    if (role.getNickname() != null) {
                                        contact.setNickename(role.getNickname());
                                        String firstLetter = SpellUtils.converterToFirstSpell(contact.getNickename());
                                        contact.setTitle(firstLetter.toUpperCase().charAt(0) + "");
                                        if (!BaseUtils.isChar(contact.getTitle())) {
                                            contact.setTitle("#");
                                        }
                                    }
                                    if (0 != role.getInterestId())
                                        contact.setInterestId(role.getInterestId());
                                    if (role.getSex() != 0)
                                        contact.setSex(role.getSex());
                                    if (role.getLevel() != 0)
                                        contact.setLevel(role.getLevel());
                                    if (0 != role.getUid())
                                        contact.setUserId(role.getUid());
                                    contact.setMyRoleId(roleId);
                                    contact.setLabel(role.getLabel());
                                    contactList.add(contact);
                                }

                            }
                            // The delete happens after the list is built and the save only when
                            // the list is non-empty, so a null or empty friends list leaves the
                            // role with no contacts.
                            ContactHandler.getInstance().deleteAll(roleId);
                            if (contactList.size() != 0) {
                                ContactHandler.getInstance().saveContactList(contactList, roleId);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            Intent intent = new Intent("com.zenvolio.app.contactsupdate");
                            intent.putExtra("role_id", roleId);
                            LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
                        }
                    });

                }
            }

        }, new MyResponseErrorListener(mContext, false) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        RequestManager.addToRequestQueue(request, roleId);
    }

    /**
     * True only when the network is up, a connector client exists and it reports connected. If the
     * client is neither connected nor connecting, a reconnect is started through ChatService. The
     * current call still returns false and is not retried.
     */
    public static boolean isClientConnected() {
        boolean isConneced = false;
        if (NetworkReceiver.isNetConnected() && MetallicaApi.Instance().getConnectorClient() != null) {
            isConneced = MetallicaApi.Instance().getConnectorClient().isConnected();
            if (!isConneced && !MetallicaApi.Instance().getConnectorClient().isConnecting())
                ChatService.connect();
        }
        return isConneced;
    }

    /**
     * Sends the given message ids as a "msgids" array through updateReadFlag. A response code of
     * 403 triggers BaseUtils.reLogin, and every response body is logged. Any exception while
     * building the arguments, such as a null list, is caught and logged.
     */
    public static void setUnReadState(final List<Long> unReadMsgList) {
        try {
            JSONObject args = new JSONObject();
            JSONArray argsArray = new JSONArray();
            for (long msgId : unReadMsgList) argsArray.put(msgId);
            args.put("msgids", argsArray);
            ChatUtils.updateReadFlag(args,new OnDataHandler(){
                @Override
                public void onData(MetallicaMessage.Message msg) {
                    if(msg.getBodyJson().optInt("code")==403){
                        BaseUtils.reLogin();
                    }
                    LogUtils.e("updateReadFlag", msg.getBodyJson().toString());
                }
            });
        } catch (Exception e) {
            LogUtils.e("updateReadFlag", e.getMessage());
        }
    }

    /**
     * Single-id form of setUnReadState. The response is not logged, and exceptions are caught
     * without any output.
     */
    public static void setUnReadSate(final long msgId) {
        try {
            JSONObject args = new JSONObject();
            JSONArray argsArray = new JSONArray();
            argsArray.put(msgId);
            args.put("msgids", argsArray);

            ChatUtils.updateReadFlag(args,new OnDataHandler(){
                @Override
                public void onData(MetallicaMessage.Message msg) {
                    if(msg.getBodyJson().optInt("code")==403){
                        BaseUtils.reLogin();
                    }
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Like the wrappers that follow, this forwards to MetallicaApi only while isClientConnected is
     * true. Otherwise nothing is sent and onDataHandler is never called.
     */
    public static void kickChannel(JSONObject jsonParams,OnDataHandler onDataHandler) {
        if (isClientConnected()) MetallicaApi.Instance().kickChannel(jsonParams,onDataHandler);
    }

    public static void updateChannelInfo(JSONObject jsonParams,OnDataHandler onDataHandler) {
        if (isClientConnected()) MetallicaApi.Instance().updateChannelInfo(jsonParams,onDataHandler);
    }

    public static void getChannleInfo(JSONObject jsonParams,OnDataHandler onDataHandler) {
        if (isClientConnected()) MetallicaApi.Instance().getChannleInfo(jsonParams,onDataHandler);
    }

    public static void addMembersToChannel(JSONObject jsonParams,OnDataHandler onDataHandler) {
        if (isClientConnected())
            MetallicaApi.Instance().addMembersToChannel(jsonParams,onDataHandler);
    }

    public static void createGroupChannel(JSONObject jsonParams,OnDataHandler onDataHandler) {
        if (isClientConnected()) MetallicaApi.Instance().createGroupChannel(jsonParams,onDataHandler);
    }

    /**
     * MessageQueueManager.sendMessage ends here, so a dropped send leaves its entry in the pending
     * queue.
     */
    public static void sendMessage(JSONObject jsonParams,OnDataHandler onDataHandler) {
        if (isClientConnected()) MetallicaApi.Instance().sendMessage(jsonParams,onDataHandler);
    }

    public static void updateReadFlag(JSONObject jsonParams,OnDataHandler onDataHandler){
        if (isClientConnected()) MetallicaApi.Instance().updateReadFlag(jsonParams,onDataHandler);
    }

    /**
     * Logs the reason, then closes every socket client held by MetallicaApi.
     */
    public static void closeClient(String message) {
        LogUtils.e("closeClient", message);
        MetallicaApi.Instance().closeAllClient();
    }

    /**
     * Starts ChatService with an explicit intent carrying the action "com.zenvolio.chat".
     */
    public static void startChatService(Context mContext) {
        Intent it = new Intent(mContext, ChatService.class);
        it.setAction("com.zenvolio.chat");
        mContext.startService(it);
    }

    /**
     * Builds the conversation-list preview text for a message. For scopes 2 and 3, a message from
     * someone other than the logged-in user is prefixed with the sender's remark for this role, or
     * else their nick_name, plus ": ". The body type then selects the text that follows. Example:
     * scope 2, sender nick_name "Nick" with no remark, body type 2 gives "Nick: [图片]".
     */
    public static String getConversationText(MessageObj messageObj) {

        String msg = "";
        if (messageObj.scope == 2 || messageObj.scope == 3) {
            // getLoginUserId is unboxed here, so the logged-in user id must be set before this
            // runs.
            if (messageObj.content.sender.uid != BaseApplication.getLoginUserId().longValue()) {
                String alias = RemarksHandler.getRemark(messageObj
                        .myRoleId, 1, messageObj.content.sender.roleID + "");
                if (TextUtils.isEmpty(alias)) {
                    alias = messageObj.content.sender.nick_name;
                }
                msg += alias + ": ";
            }
        }
        switch (messageObj.content.body.type) {
            case 1:
                msg += messageObj.content.body.text;
                break;
            case 2:
                msg += "[图片]";
                break;
            case 3:
                msg += "[语音]";
                break;
            case 4:
                msg += "[视频]";
                break;
            case 5:
                msg += "[位置]";
                break;
            case 6:
                msg += "[名片]";
                break;
            case 7:
                msg += "[新鲜事]";
                break;
            case 8:
                msg += "[资讯]";
                break;
            case 9:
                // Type 9 assigns rather than appends, so any sender prefix is dropped and only the
                // raw text is shown.
                msg = messageObj.content.body.text;
                break;
            case 10:
                // Operation tags are stripped from the text, and the remaining text is appended.
                String handledMsg = SpanUtils.removeOperateTags(messageObj.content.body.text);
                msg += handledMsg;
                break;
            case 11:
                String operateMsg = messageObj.content.body.operateCardString.getTitle();
                msg += operateMsg;
                break;
            // Cards are shown as "[label] title". For card type 0, the label comes from the "aid"
            // in the cardClick JSON; other card types map directly, with 4 and 9 sharing the event
            // label. Unparsable JSON, a missing aid or an unlisted value keeps "新类型". Example:
            // card type 0, cardClick {"aid":26} and title "Tent" give "[商品] Tent".
            case 12:
                String type = "新类型";
                if(messageObj.content.body.cardString.getCardType()==0){
                    try {
                        JSONObject cardClick = new JSONObject(messageObj.content.body.cardString.getCardClick());
                        int aid = cardClick.optInt("aid");
                        switch (aid){
                            case 2:
                                type = "链接";
                                break;
                            case 26:
                                type = "商品";
                                break;
                            case 36:
                                type = "链接";
                                break;
                            case 37:
                                type = "资讯";
                                break;
                            case 38:
                                type = "民宿";
                                break;
                            case 39:
                                type = "配套";
                                break;
                            case 41:
                                type = "视频直播";
                                break;
                            case 45:
                                type = "金融产品";
                                break;
                            case 57:
                                type = "足迹";
                                break;
                            case 59:
                                type = "营地";
                                break;
                            case 62:
                                type = "赛事";
                                break;
                            case 68:
                                type = "LIVE";
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    switch (messageObj.content.body.cardString.getCardType()) {
                        case 3:
                            type = "视频直播";
                            break;
                        case 4:
                            // Company-specific labels come from string resources, so they follow
                            // the app's locale.
                            type = BaseApplication.getContext().getString(R.string.company_event_name);
                            break;
                        case 9:
                            type = BaseApplication.getContext().getString(R.string.company_event_name);
                            break;
                        case 10:
                            type = BaseApplication.getContext().getString(R.string.company_meet_name);
                            break;
                        case 11:
                            type = BaseApplication.getContext().getString(R.string.company_note_name);
                            break;
                        case 31:
                            type = "圈子";
                            break;
                    }
                }

                msg += "[" + type + "] "+ messageObj.content.body.cardString.getCardTitle();
                break;
            case 14:
                // A non-empty emoticon description is shown in brackets. Otherwise, emoticon type
                // 1 is labelled animated and any other type as plain.
                if (TextUtils.isEmpty(messageObj.content.body.emoticon.getDesc())) {
                    if (messageObj.content.body.emoticon.getType() == 1) {
                        msg += "[动画表情]";
                    } else {
                        msg += "[表情]";
                    }
                } else {
                    msg += "[" + messageObj.content.body.emoticon.getDesc() + "]";
                }
                break;
            // Type 13 and anything outside 1–14 fall here, the same set that ChatMsgTypeUtils
            // treats as unknown, and the sender prefix is kept.
            default:
                msg += "您的版本不支持此消息类型，请尽快更新版本。";
                break;
        }
        return msg;
    }
}
