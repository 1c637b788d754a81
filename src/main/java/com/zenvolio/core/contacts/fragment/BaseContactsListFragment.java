/*
 * Base class for contact-list fragments that choose recipients and then share content, build or
 * extend a group chat, invite people to a club, or delete a friend. The host first calls setType
 * and the content setters; goToGroupChat or goToP2pChat then routes on type to a send method. Each
 * send method shows a yes/no dialog and, on yes, either sends directly for one contact or goes
 * through sendGroupMessage, which creates a group channel over the chat socket first. The
 * selection list selectContacts is shared by the group, member-add, club-invite and hand-back
 * paths. Every path ends by setting a result on the host activity and finishing it, and subclasses
 * must re-enable their confirm button through setConfirmBtnToEnable.
 */
package com.zenvolio.core.contacts.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.bean.OperateShareMsg;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.activity.ChatGroupListActivity;
import com.zenvolio.core.chat.activity.ChooseContactSendActivity;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.bean.MessageGroupMembersAddResult;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.circle.activity.CircleListActivity;
import com.zenvolio.core.contacts.activity.NewFriendsActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ClubMemberInviteParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsDestroyParam;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract because subclasses supply setConfirmBtnToEnable and the callbacks of the two
 * change-listener interfaces it declares; this class only holds the shared selection state and the
 * send, create, invite and delete flows.
 */
public abstract class BaseContactsListFragment extends SuperFragment
        implements ApplyFriendHandler.ApplyFriendChangeListener, ContactHandler.ContactChangeListener {

    // 当前位于这一个界面的状态
    protected int type;
    // 多选状态下是否能够多选
    protected boolean canMultiplyChoose;
    // 单聊对象，创建群聊时一并加入
    protected Contact contact;
    /**
     * Group channel that addMembersToChannel extends; it goes out as the "cid" argument, so the
     * host must set it before that method runs.
     */
    protected String channelId;
    protected int leftMebs; // 还能邀请的成员个数
    protected List<GroupChatMember> groupChatMembers;
    // 已选中的contact
    protected List<Contact> selectContacts = new ArrayList<>();
    // 获取已选中的人
    protected List<Contact> getSelecters = new ArrayList<>();
    protected ArrayList<Long> clubIds = new ArrayList<>();

    protected long apiCid; // 邀请俱乐部时需要的id
    protected Feed feed; // 发送给好友的文章

    /**
     * Link text that forwardUrl puts into the message body.
     */
    protected String url;
    /**
     * Read by forwardImage as the image to send and by forwardVideo as the video cover image.
     */
    protected String imageUrl;
    /**
     * Video address used only by forwardVideo.
     */
    protected String videoUrl;
    /**
     * Held as a long but narrowed to int when forwardVideo builds the body.
     */
    protected long videoLength;

    /**
     * Not wrapped in a MessageBody here; rePostMessage and the repost branch of sendGroupMessage
     * return it to the caller as the "obj" extra.
     */
    protected String messageBody;//转发的消息内容

    /**
     * Source for the operate card that sendOperateMsg builds; it must be set before a type 5 send,
     * because its getters are read without a null check.
     */
    protected OperateShareMsg operateShareMsg;

    /**
     * Card attached as-is to the type 12 body in sendCommonCard.
     */
    protected CommonCard commonCard;

    // 关闭进度框并恢复确认按钮
    protected Handler btnEnableHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The socket callbacks in sendGroupMessage, createGroup and addMembersToChannel post
            // here first, so the spinner closes and the button comes back whatever result code
            // arrives; the no-argument Handler runs this on the Looper of the thread that built
            // the fragment.
            activity.dismissProgress();
            setConfirmBtnToEnable();
        }
    };

    public void setType(int type) {
        this.type = type;
        // Type 0 or 1 turns multi-select off, and any other value turns it on; for example
        // setType(2) sets canMultiplyChoose to true.
        canMultiplyChoose = type != 0 && type != 1;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setLeftMebs(int leftMebs) {
        this.leftMebs = leftMebs;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGroupChatMembers(List<GroupChatMember> groupChatMembers) {
        this.groupChatMembers = groupChatMembers;
    }

    public void setGetSelecters(List<Contact> getSelecters) {
        this.getSelecters = getSelecters;
    }

    public void setClubIds(ArrayList<Long> clubIds) {
        this.clubIds = clubIds;
    }

    public void setApiCid(long apiCid) {
        this.apiCid = apiCid;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public void setCommonCard(CommonCard commonCard) {
        this.commonCard = commonCard;
    }

    public void setOperateShareMsg(OperateShareMsg operateShareMsg) {
        this.operateShareMsg = operateShareMsg;
    }

    // 跳转到新的朋友
    public void toNewFriendsActivity(int from) {
        // The caller's "from" value is passed to the new-friends screen unchanged.
        Intent intent = new Intent(getActivity(), NewFriendsActivity.class);
        intent.putExtra("from", from);
        startActivity(intent);
    }

    // 跳转到群聊
    public void toChatGroupListActivity() {
        Intent intent = new Intent(getActivity(), ChatGroupListActivity.class);
        startActivity(intent);
    }

    // 跳转到圈子
    public void toCircleListActivity() {
        Intent intent = new Intent(getActivity(), CircleListActivity.class);
        intent.putExtra("extra_title", "圈子");
        // The circle list gets the id of the role currently bound to the host activity's iid.
        intent.putExtra("id", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        startActivity(intent);
    }

    /**
     * Subclasses re-enable their confirm button here; it is called on dialog dismissal, from both
     * dialog buttons and from btnEnableHandler, so it runs more than once per dialog.
     */
    protected abstract void setConfirmBtnToEnable();

    /**
     * 群聊中得到已经选择的人的名字
     */
    protected String getSelectedContactsGroupName() {
        // Joins the nicknames with a trailing "、" after each one, then drops the final character;
        // for example Ann and Bob give "Ann、Bob、" and then "Ann、Bob".
        String channelName = "";
        for (int i = 0; i < selectContacts.size(); i++) {
            Contact contact = selectContacts.get(i);
            channelName += contact.getNickename() + "、";
        }
        // The trim assumes at least one separator, so callers need a non-empty selectContacts.
        channelName = channelName.substring(0, channelName.length() - 1);

        return channelName;
    }

    protected void goToGroupChat() {
        // Same type-to-sender map as goToP2pChat, but each sender gets a null contact and true, so
        // it takes its name from selectContacts and sends through sendGroupMessage; types with no
        // case, such as 0 or 1, do nothing.
        switch (type) {
            case 2:
                sendFeedShareMsg(null, true);
                break;
            case 7:
                forwardUrl(null, true);
                break;
            case 6:
                forwardImage(null, true);
                break;
            case 9:
                forwardVideo(null, true);
                break;
            case 5:
                sendOperateMsg(null, true);
                break;
            case 4:
                rePostMessage(null, true);
                break;
            case 8:
                sendCommonCard(null, true);
                break;

        }
    }

    protected void goToP2pChat(Contact contact) {
        // Single-recipient routing: for example type 6 calls forwardImage(contact, false), which
        // needs a non-null contact because it reads the nickname at once.
        switch (type) {
            case 2:
                sendFeedShareMsg(contact, false);
                break;
            case 7:
                forwardUrl(contact, false);
                break;
            case 6:
                forwardImage(contact, false);
                break;
            case 9:
                forwardVideo(contact, false);
                break;
            case 5:
                sendOperateMsg(contact, false);
                break;
            case 4:
                rePostMessage(contact, false);
                break;
            case 8:
                sendCommonCard(contact, false);
                break;

        }
    }

    /**
     * 发送名片给朋友
     */
    public void sendCommonCard(final Contact contact, final boolean isGroupChat) {
        // Nothing happens unless the host is ChooseContactSendActivity, so the same fragment is
        // inert when it is hosted elsewhere.
        if (getActivity() instanceof ChooseContactSendActivity) {
            String name;
            if (isGroupChat) {
                name = getSelectedContactsGroupName();
            } else {
                name = contact.getNickename();
            }
            // The dialog title names either the joined group names or the single contact; the
            // actual send waits for the yes button.
            final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
            textWithButtonsDialog.setTitle("确定发送给：" + name);
            // Back press or an outside touch also re-enables the confirm button, because the
            // dismiss listener fires however the dialog closes.
            textWithButtonsDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setConfirmBtnToEnable();
                }
            });
            textWithButtonsDialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                }
            });
            textWithButtonsDialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                    // Pairs type 12 with the cardString field; the other senders pair their own
                    // type code with their own body field in the same way.
                    MessageBody msgBody = new MessageBody();
                    msgBody.cardString = commonCard;
                    msgBody.type = 12;
                    if (isGroupChat) {
                        // The group path sends nothing yet: sendGroupMessage must create the
                        // channel first and only sends once the server answers with code 200.
                        sendGroupMessage(msgBody, false);
                    } else {
                        // The one-to-one path sends at once and then returns result code 101 to
                        // whoever started the host activity.
                        ChatActivity.sendMessage(msgBody, contact.getNickename(), contact.getImgPath(), contact.getUserId(),
                                contact.getId(), BaseApplication.getCurrentUserRole(activity.getBindIid()));
                        activity.setResult(101);
                        activity.finish();
                        BaseUtils.showToast(getActivity(), "已发送");
                    }
                }
            });
        }
    }

    private void sendGroupMessage(final MessageBody msgBody, final boolean isRepostMsg) {
        // Copying keeps the self entry added below out of the shared selectContacts, and it
        // freezes the member list that the callback later uses to name the channel.
        final List<Contact>  selectedContactList = new ArrayList<Contact>(selectContacts);
        // An empty selection returns before the progress dialog, so nothing is shown and the
        // confirm button stays as the caller left it.
        if (selectedContactList.size() <= 0) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The current user is added at index 0, so the server receives self followed by the
            // chosen contacts.
            Contact contactOfMe = new Contact();
            contactOfMe.setUserId(BaseApplication.getLoginUserId());
            contactOfMe.setId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
            contactOfMe.setImgPath(BaseApplication.getCurrentUserRole(activity.getBindIid()).getImgPath());
            contactOfMe.setNickename(BaseApplication.getCurrentUserRole(activity.getBindIid()).getNickname());
            selectedContactList.add(0, contactOfMe);
            JSONArray members = new JSONArray();
            // Each member object carries uid, rid, nick_name and avatar taken from the Contact.
            for (int i = 0; i < selectedContactList.size(); i++) {
                Contact contact = selectedContactList.get(i);
                JSONObject jObj = new JSONObject();
                jObj.put("uid", contact.getUserId());
                jObj.put("rid", contact.getId());
                jObj.put("nick_name", contact.getNickename());
                jObj.put("avatar", contact.getImgPath());
                members.put(jObj);
            }
            jsonObject.put("members", members);
            jsonObject.put("iid", activity.getBindIid());
            jsonObject.put("uid", BaseApplication.getLoginUserId().longValue());
            jsonObject.put("rid",  BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.showProgress();
        // The result arrives asynchronously in onData; until then the progress dialog from
        // showProgress stays up.
        ChatUtils.createGroupChannel(jsonObject, new OnDataHandler() {
            @Override
            public void onData(MetallicaMessage.Message msg) {
                // Posted before parsing, so the spinner and button are restored even if the code
                // is neither 403 nor 200.
                btnEnableHandler.sendEmptyMessage(0);
                LogUtils.e("create_group_result" , msg.getBodyJson().toString());
                final MessageGroupCreateResult result = new Gson()
                        .fromJson(msg.getBodyJson().toString(), MessageGroupCreateResult.class);
                // A 403 logs the user out, and any code other than 403 or 200 does nothing more
                // after the handler message.
                if (result.code == 403) {
                    // token失效,要求重新登录
                    ((BaseApplication) activity.getApplication()).logout(activity, false);
                } else if (result.code == 200) {
                    // Rebuilds the name from the copied list, leaving out the entry whose id
                    // equals the current role id; for example self, Ann and Bob give "Ann、Bob".
                    result.channel_name = "";
                    for (int i = 0; i < selectedContactList.size(); i++) {
                        Contact contact = selectedContactList.get(i);
                        if (contact.getId() == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
                        } else {
                            result.channel_name += contact.getNickename() + "、";
                        }
                    }
                    // The trim needs at least one non-self member, which the empty-selection check
                    // above provides.
                    result.channel_name = result.channel_name.substring(0, result.channel_name.length() - 1);
                    // 保存会话数据到数据库
                    final MessageConversation msgConversation = new MessageConversation();
                    msgConversation.setRoleId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                    msgConversation.setAvatar(result.logo);
                    msgConversation.setChannelId(result.id);
                    // Sets the latest message time to now; createGroup saves its conversation
                    // without this field.
                    msgConversation.setLatestMsgTime(System.currentTimeMillis());
                    msgConversation.setType(2);
                    msgConversation.setName(result.channel_name);
                    msgConversation.setIsNotify(true);
                    ConversationHandler.saveConversation(msgConversation);
                    // The result and finish are run through runOnUiThread because they touch the
                    // activity from inside the socket callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() instanceof ChooseContactSendActivity) {
                                // A repost returns type 2, the saved conversation as JSON and the
                                // raw messageBody with RESULT_OK, leaving the caller to send it;
                                // msgBody is null on this path.
                                if(isRepostMsg){
                                    Intent it = new Intent();
                                    it.putExtra("type", 2);
                                    it.putExtra("MessageConversation", MyGsonUtils.toJson(msgConversation));
                                    it.putExtra("obj", messageBody);
                                    activity.setResult(Activity.RESULT_OK , it);
                                }else{
                                    // A non-repost sends the body into the new conversation and
                                    // returns result code 101, the same code the one-to-one
                                    // senders use.
                                    ChatActivity.sendGroupMessage(msgBody, msgConversation,  BaseApplication.getCurrentUserRole(activity.getBindIid()));
                                    activity.setResult(101);
                                }
                                activity.finish();
                                BaseUtils.showToast(getActivity(), "已发送");
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * 转发链接给朋友
     */
    public void forwardUrl(final Contact contact, final boolean isGroupChat) {
        // Same guard, dialog and routing as sendCommonCard; only the body differs.
        if (getActivity() instanceof ChooseContactSendActivity) {
            String name;
            if (isGroupChat) {
                name = getSelectedContactsGroupName();
            } else {
                name = contact.getNickename();
            }
            final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
            textWithButtonsDialog.setTitle("确定发送给：" + name);
            textWithButtonsDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setConfirmBtnToEnable();
                }
            });
            textWithButtonsDialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                }
            });
            textWithButtonsDialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                    MessageBody msgBody = new MessageBody();
                    // The link goes in the text field with type 1.
                    msgBody.text = url;
                    msgBody.type = 1;
                    if (isGroupChat) {
                        sendGroupMessage(msgBody, false);
                    } else {
                        ChatActivity.sendMessage(msgBody, contact.getNickename(), contact.getImgPath(), contact.getUserId(),
                                contact.getId(), BaseApplication.getCurrentUserRole(activity.getBindIid()));
                        activity.setResult(101);
                        activity.finish();
                        BaseUtils.showToast(getActivity(), "已发送");
                    }
                }
            });
        }
    }

    /**
     * 发送运营卡片给朋友
     */
    protected void sendOperateMsg(final Contact contact, final boolean isGroupChat) {
        if (getActivity() instanceof ChooseContactSendActivity) {
            String name;
            if (isGroupChat) {
                name = getSelectedContactsGroupName();
            } else {
                name = contact.getNickename();
            }
            final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
            textWithButtonsDialog.setTitle("确定发送给：" + name);
            textWithButtonsDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setConfirmBtnToEnable();
                }
            });
            textWithButtonsDialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                }
            });
            textWithButtonsDialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                    MessageBody msgBody = new MessageBody();
                    // The operate card copies title, description, image and link from
                    // operateShareMsg, with the link stored through setP.
                    OperateShareMsg shareMsg = operateShareMsg;
                    OperateCard card = new OperateCard();
                    card.setTitle(shareMsg.getTitle());
                    card.setDesc(shareMsg.getDesc());
                    card.setImgUrl(shareMsg.getImgUrl());
                    card.setP(shareMsg.getLink());
                    // The aid is fixed at 2 for every card built here.
                    card.setAid(2);
                    msgBody.operateCardString = card;
                    msgBody.type = 11;
                    if (isGroupChat) {
                        sendGroupMessage(msgBody, false);
                    } else {
                        ChatActivity.sendMessage(msgBody, contact.getNickename(), contact.getImgPath(), contact.getUserId(),
                                contact.getId(), BaseApplication.getCurrentUserRole(activity.getBindIid()));
                        activity.setResult(101);
                        activity.finish();
                        BaseUtils.showToast(getActivity(), "已发送");
                    }
                }
            });
        }
    }

    /*
    * 发送消息给朋友
    */
    public void rePostMessage(final Contact contact , final boolean isGroupChat){
        // Unlike the other senders, the yes button never builds a MessageBody; the raw messageBody
        // is returned to the caller instead.
        if (getActivity() instanceof ChooseContactSendActivity) {
            String name = "";
            if (isGroupChat) {
                name = getSelectedContactsGroupName();
            } else {
                name = contact.getNickename();
            }
            // 创建dialog
            final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
            textWithButtonsDialog.setTitle("确定发送给：" + name);
            textWithButtonsDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setConfirmBtnToEnable();
                }
            });
            textWithButtonsDialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                }
            });
            textWithButtonsDialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                    Intent it = new Intent();
                    if(isGroupChat){
                        // Passes a null body with the repost flag, so sendGroupMessage creates the
                        // channel and returns it rather than sending.
                        sendGroupMessage(null , true);
                    }else{
                        // For one contact, the result carries type 1, the Contact itself and
                        // messageBody with RESULT_OK.
                        it.putExtra("type" , 1);
                        it.putExtra("contact" , contact);
                        it.putExtra("obj" , messageBody);
                        activity.setResult(Activity.RESULT_OK , it);
                        activity.finish();
                        BaseUtils.showToast(getActivity(), "已发送");
                    }
                }
            });
        }
    }

    /*
    * 发送名片给朋友
     */
    public void sendContactCard(final Contact contact, final String clubString, final int type) {
        // The parameter type shadows the field; 0 asks for confirmation before returning the
        // contact, 1 returns the club string at once, and any other value does nothing.
        if (type == 0) {
            final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
            textWithButtonsDialog.setTitle("确定发送" + contact.getNickename() + "的名片到当前聊天？");
            textWithButtonsDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setConfirmBtnToEnable();
                }
            });
            // This no button does not call setConfirmBtnToEnable itself; the dismiss listener
            // above does it when dismiss runs.
            textWithButtonsDialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textWithButtonsDialog.dismiss();
                }
            });
            textWithButtonsDialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textWithButtonsDialog.dismiss();
                    Intent it = new Intent();
                    it.putExtra("type", type);
                    it.putExtra("contact", contact);
                    // Returns the chosen contact under "contact" with the type, using
                    // getActivity() rather than the activity field.
                    getActivity().setResult(Activity.RESULT_OK, it);
                    getActivity().finish();
                }
            });
        } else if (type == 1) {
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("club", clubString);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * 发送feed给朋友
     */
    public void sendFeedShareMsg(final Contact contact, final boolean isGroupChat) {
        // Same guard, dialog and routing as sendCommonCard; the body carries the feed set through
        // setFeed.
        if (getActivity() instanceof ChooseContactSendActivity) {
            String name;
            if (isGroupChat) {
                name = getSelectedContactsGroupName();
            } else {
                name = contact.getNickename();
            }
            final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
            textWithButtonsDialog.setTitle("确定发送给：" + name);
            textWithButtonsDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setConfirmBtnToEnable();
                }
            });
            textWithButtonsDialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                }
            });
            textWithButtonsDialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                    MessageBody msgBody = new MessageBody();
                    msgBody.feedString = feed;
                    // Pairs type 7 with the feedString field.
                    msgBody.type = 7;
                    if (isGroupChat) {
                        sendGroupMessage(msgBody, false);
                    } else {
                        ChatActivity.sendMessage(msgBody, contact.getNickename(), contact.getImgPath(), contact.getUserId(),
                                contact.getId(), BaseApplication.getCurrentUserRole(activity.getBindIid()));
                        activity.setResult(101);
                        activity.finish();
                        BaseUtils.showToast(getActivity(), "已发送");
                    }
                }
            });
        }
    }

    /**
     * 转发图片给朋友
     */
    public void forwardImage(final Contact contact, final boolean isGroupChat) {
        // Same flow again; the body carries imageUrl with type 2.
        if (getActivity() instanceof ChooseContactSendActivity) {
            String name;
            if (isGroupChat) {
                name = getSelectedContactsGroupName();
            } else {
                name = contact.getNickename();
            }
            final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
            textWithButtonsDialog.setTitle("确定发送给：" + name);
            textWithButtonsDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setConfirmBtnToEnable();
                }
            });
            textWithButtonsDialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                }
            });
            textWithButtonsDialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                    MessageBody msgBody = new MessageBody();
                    msgBody.imageUrl = imageUrl;
                    msgBody.type = 2;
                    if (isGroupChat) {
                        sendGroupMessage(msgBody, false);
                    } else {
                        ChatActivity.sendMessage(msgBody, contact.getNickename(), contact.getImgPath(), contact.getUserId(),
                                contact.getId(), BaseApplication.getCurrentUserRole(activity.getBindIid()));
                        activity.setResult(101);
                        activity.finish();
                        BaseUtils.showToast(getActivity(), "已发送");
                    }
                }
            });
        }
    }

    /**
     * 转发视频给朋友
     */
    public void forwardVideo(final Contact contact, final boolean isGroupChat) {
        // Same flow again, filling the three video fields with type 4.
        if (getActivity() instanceof ChooseContactSendActivity) {
            String name;
            if (isGroupChat) {
                name = getSelectedContactsGroupName();
            } else {
                name = contact.getNickename();
            }
            final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
            textWithButtonsDialog.setTitle("确定发送给：" + name);
            textWithButtonsDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setConfirmBtnToEnable();
                }
            });
            textWithButtonsDialog.addButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                }
            });
            textWithButtonsDialog.addButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setConfirmBtnToEnable();
                    textWithButtonsDialog.dismiss();
                    MessageBody msgBody = new MessageBody();
                    // The cover comes from imageUrl, so a video share needs both setImageUrl and
                    // setVideoUrl.
                    msgBody.videoImageUrl = imageUrl;
                    msgBody.videoUrl = videoUrl;
                    // Narrowed from long to int; a length beyond Integer.MAX_VALUE would wrap.
                    msgBody.videoLength = (int) videoLength;
                    msgBody.type = 4;
                    if (isGroupChat) {
                        sendGroupMessage(msgBody, false);
                    } else {
                        ChatActivity.sendMessage(msgBody, contact.getNickename(), contact.getImgPath(), contact.getUserId(),
                                contact.getId(), BaseApplication.getCurrentUserRole(activity.getBindIid()));
                        activity.setResult(101);
                        activity.finish();
                        BaseUtils.showToast(getActivity(), "已发送");
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; cancelled child screens leave this fragment as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Passes the child's conversation JSON and obj through unchanged with type 2, the
                // same shape as the repost branch of sendGroupMessage, and only when hosted by
                // ChooseContactSendActivity.
                case 201:
                    if (getActivity() instanceof ChooseContactSendActivity) {
                        Intent intent = new Intent();
                        intent.putExtra("type", 2);
                        intent.putExtra("MessageConversation", data.getStringExtra("MessageConversation"));
                        intent.putExtra("obj", data.getStringExtra("obj"));
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                        BaseUtils.showToast(getActivity(), "已发送");
                    }
                    break;
                // These request codes need no data; the host is simply closed once the child
                // reports success.
                case 203:
                case 204:
                case 205:
                case 206:
                case 207:
                case 209:
                    activity.finish();
                    break;
                // The child's club string is handed on through sendContactCard's type 1 branch,
                // which returns it and finishes the host.
                case 208:
                    sendContactCard(null , data.getStringExtra("club") , 1);
                    break;
            }
        }
    }

    /**
     * 点击删除好友弹出系统确认框
     */
    protected void showDialog(final Contact contact) {
        // Deletion is offered only for a non-null contact with a positive id whose user id is not
        // 1000; otherwise the call does nothing.
        if (contact != null && contact.getId() > 0 &&
                contact.getUserId() != 1000L) {
            final TextDialog dialog = new TextDialog().create(getActivity());
            dialog.setTitle("将联系人“" + contact.getNickename() + "”删除，同时删除与该联系人的聊天记录");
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
                    // 网络请求删除
                    FriendsDestroyParam param = new FriendsDestroyParam(BaseApplication.getAccessToken());
                    param.setApiFriendsId(contact.getId());
                    executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(getActivity()) {
                                @Override
                                public void onResponse(ApiResponse baseResponse) {
                                    super.onResponse(baseResponse);
                                    if (baseResponse.isSuccess()) {
                                        // On success the contact row, then the one-to-one
                                        // conversation for the channel built from both users' ids
                                        // and role ids, are removed.
                                        ContactHandler.getInstance().deleteContact(contact);
                                        String channel = ChatActivity.getChannelId(contact.getUserId(),
                                                contact.getId(), BaseApplication.getLoginUserId(), BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                                        ConversationHandler.deleteConversationByChannelId(
                                                BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), channel);
                                        ((ContactFragment) BaseContactsListFragment.this.getParentFragment()).refreshMessageList(channel);
                                        BaseUtils.showToast(BaseContactsListFragment.this.getActivity(), "删除成功");
                                    }
                                }
                            }
                            , new MyResponseErrorListener(getActivity()) {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            super.onErrorResponse(volleyError);
                        }
                    }
                    ));
                }
            });

        }
    }

    // 关闭键盘
    public void closeBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The toggle runs only while the input method is active; it does not check whether this
        // particular field holds focus.
        if (imm.isActive()) {
            // 如果开启
            // 关闭软键盘，开启方法相同，这个方法是切换开启与关闭状态的
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 点击创建聊天室，跳转到聊天界面
     */
    protected void createGroup() {
        // Works on a copy so that adding self and the current single-chat contact does not change
        // selectContacts.
        final List<Contact> selectedContactList = new ArrayList<>(selectContacts);
        if (selectedContactList.size() <= 0) {
            return;
        }

        JSONObject args = new JSONObject();
        try {
            // 自己也加入进去
            Contact me = new Contact();
            me.setUserId(BaseApplication.getLoginUserId());
            me.setId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
            me.setImgPath(BaseApplication.getCurrentUserRole(activity.getBindIid()).getImgPath());
            me.setNickename(BaseApplication.getCurrentUserRole(activity.getBindIid()).getNickname());
            // Self is inserted at index 0 first, and then the single-chat contact, if set, in
            // front of it, giving the order contact, self, selections.
            selectedContactList.add(0, me);
            // 同时将单聊添加进去
            if (contact != null) {
                // This makes a one-to-one chat grow into a group that still includes the original
                // partner.
                selectedContactList.add(0, contact);
            }
            // 组织jsonarray
            JSONArray members = new JSONArray();
            for (int i = 0; i < selectedContactList.size(); i++) {
                Contact contact = selectedContactList.get(i);
                JSONObject jObj = new JSONObject();
                jObj.put("uid", contact.getUserId());
                jObj.put("rid", contact.getId());
                jObj.put("nick_name", contact.getNickename());
                jObj.put("avatar", contact.getImgPath());
                members.put(jObj);
            }
            args.put("members", members);
            args.put("iid", activity.getBindIid());
            args.put("uid", BaseApplication.getLoginUserId().longValue());
            args.put("rid",  BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.showProgress();
        ChatUtils.createGroupChannel(args, new OnDataHandler() {
            @Override
            public void onData(MetallicaMessage.Message msg) {
                btnEnableHandler.sendEmptyMessage(0);
                LogUtils.e("create_group_result" , msg.getBodyJson().toString());
                final MessageGroupCreateResult result = new Gson()
                        .fromJson(msg.getBodyJson().toString(), MessageGroupCreateResult.class);
                if (result.code == 403) {
                    // token失效,要求重新登录
                    ((BaseApplication) activity.getApplication()).logout(activity, false);
                } else if (result.code == 200) {
                    // The name covers every member except the entry matching the current role id,
                    // including the single-chat contact; for example contact Cy, self and Ann give
                    // "Cy、Ann".
                    result.channel_name = "";
                    for (int i = 0; i < selectedContactList.size(); i++) {
                        Contact contact = selectedContactList.get(i);
                        if (contact.getId() == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {

                        } else {
                            result.channel_name += contact.getNickename() + "、";
                        }
                    }
                    result.channel_name = result.channel_name.substring(0, result.channel_name.length() - 1);
                    // 保存会话数据到数据库
                    final MessageConversation msgConversation = new MessageConversation();
                    msgConversation.setRoleId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                    msgConversation.setAvatar(result.logo);
                    msgConversation.setChannelId(result.id);
                    // Saves the new group conversation before the chat screen opens, without a
                    // latest message time.
                    msgConversation.setType(2);
                    msgConversation.setName(result.channel_name);
                    msgConversation.setIsNotify(true);
                    ConversationHandler.saveConversation(msgConversation);
                    // Opens the chat with the parsed result as "obj", from 3 and type 2, with
                    // CLEAR_TOP, then closes this picker.
                    Intent it = new Intent(activity, ChatActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("obj", result);
                    it.putExtra("from", 3);
                    it.putExtra("type" , 2);
                    activity.startActivity(it);
                    activity.finish();
                }
            }
        });
    }

    /**
     * 点击群聊中添加--发送请求
     */
    protected void addMembersToChannel() {
        // Reads selectContacts directly with no copy, since no self entry is added when extending
        // an existing channel.
        List<Contact> selectedContactList  = selectContacts;
        if(selectedContactList.size() <= 0){
            return;
        }

        JSONObject args = new JSONObject();
        JSONArray amembers = new JSONArray();
        try {
            // The channel comes from setChannelId; only the newly chosen contacts are listed as
            // members.
            args.put("cid", channelId);
            for (int i = 0; i < selectedContactList.size(); i++) {
                Contact contact = selectedContactList.get(i);
                JSONObject jObj = new JSONObject();
                jObj.put("uid", contact.getUserId());
                jObj.put("rid", contact.getId());
                jObj.put("nick_name", contact.getNickename());
                jObj.put("avatar", contact.getImgPath());
                amembers.put(jObj);
            }
            args.put("members", amembers);
            args.put("iid", activity.getBindIid());
            args.put("uid", BaseApplication.getLoginUserId().longValue());
            args.put("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
            // Unlike the create paths, the progress dialog and the request sit inside the try, so
            // a JSON failure skips the request entirely.
            activity.showProgress();
            ChatUtils.addMembersToChannel(args, new OnDataHandler() {
                @Override
                public void onData(MetallicaMessage.Message msg) {
                    // Restores the spinner and button before any result code is checked.
                    btnEnableHandler.sendEmptyMessage(0);
                    final MessageGroupMembersAddResult result = new Gson()
                            .fromJson(msg.getBodyJson().toString(), MessageGroupMembersAddResult.class);
                    // Only code 200 hands the result back; other codes leave the screen open with
                    // the button re-enabled.
                    if (result.code == 200) {
                        // 回传
                        Intent it = new Intent();
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        it.putExtra("obj", result);
                        // Result code 100 carries the add result as "obj"; this is a different
                        // code from the 101 used by the send paths.
                        activity.setResult(100, it);
                        activity.finish();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把已选中的联系人回传
     */
    protected void sendContacts() {
        // Re-enables the confirm button before finishing, in case the activity is not finished
        // right away.
        setConfirmBtnToEnable();
        Intent it = new Intent();
        // The cast holds because selectContacts starts as an ArrayList and no method in this class
        // replaces it.
        it.putExtra("list", (ArrayList<Contact>) selectContacts);
        // Returns the whole selection under "list" with result code 101.
        activity.setResult(101, it);
        activity.finish();
    }

    /**
     * 邀请朋友入圈
     */
    protected void clubInvite() {
        // The invite needs apiCid from setApiCid and the current role id as the inviter.
        ClubMemberInviteParam param = new ClubMemberInviteParam(BaseApplication.getAccessToken());
        // 添加俱乐部信息
        param.setApiCid(apiCid);
        // 添加自己信息
        param.setApiRid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        // 添加联系人信息
        String ids = "";
        // Joins the selected role ids, each followed by a comma, so ids 12 and 34 give "12,34,";
        // an empty selection sends an empty string.
        for(Contact member : selectContacts){
            ids += member.getId() + ",";
        }
        param.setApiToRidString(ids);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse baseResponse) {
                super.onResponse(baseResponse);
                // Only a successful response shows the toast and closes the host; a failed one
                // leaves the screen open.
                if (baseResponse.isSuccess()) {
                    BaseUtils.showToast(activity, "已发送邀请");
                    activity.finish();
                }

            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));

    }
}
