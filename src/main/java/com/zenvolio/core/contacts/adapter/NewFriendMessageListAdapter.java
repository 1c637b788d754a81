/*
 * Renders incoming and outgoing requests as rows with avatar, name, optional label, a description
 * and a status button, and carries out the accept action when that button is tapped. getView
 * chooses the text and styling from each item's syscode and status. A tap acts only on status 1:
 * it dispatches to acceptContact, acceptCircle or applyCircleInvite, or opens
 * FriendApplyVerifyActivity. On success each accept path sets the item's status to 2, refreshes
 * the list and marks the item read in the database on a background task. acceptContact also saves
 * a Contact and seeds a chat conversation through addConversation.
 */
package com.zenvolio.core.contacts.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.contacts.activity.FriendApplyVerifyActivity;
import com.zenvolio.core.contacts.activity.NewFriendsActivity;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsAcceptParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsAcceptResponse;
import com.zenvolio.core.network.restful.api.request.account.RoleFriend;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.circle.ClubMemberAgreeInviteParam;
import com.zenvolio.core.network.restful.api.request.circle.ClubMemberAgreeInviteResponse;
import com.zenvolio.core.network.restful.api.request.circle.ClubsMembersAcceptParam;
import com.zenvolio.core.network.restful.api.request.circle.ClubsMembersAcceptResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.SpellUtils;
import com.zenvolio.core.util.handler.RefreshCallback;
import com.zenvolio.core.view.CircleImageView;

import java.util.Date;
import java.util.List;

/**
 * Backed by the ApplyFriend list given to the constructor; the accept callbacks change those items
 * in place and call notifyDataSetChanged instead of replacing them.
 */
public class NewFriendMessageListAdapter extends ArrayAdapter<ApplyFriend> {
    /**
     * Used for inflating, resources, Glide, launching activities and sending requests. The
     * constructor's cast requires the context to be a SuperActivity, and codes 30008 and 30011
     * further require a NewFriendsActivity.
     */
    private SuperActivity baseActivity;

    public NewFriendMessageListAdapter(
            Context ctx, int res, List<ApplyFriend> applyFriendList) {
        super(ctx, res, applyFriendList);
        baseActivity = (SuperActivity) ctx;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Final so the click listener captures this row's item; the listener is replaced on every
        // bind, so a recycled view acts on the item it currently shows.
        final ApplyFriend applyFriend = getItem(position);
        ViewHolder viewHolder;
        // Child views are looked up once per inflated view and cached in a ViewHolder tag; a
        // reused view keeps any text or style that the code below does not set again.
        if (view == null) {
            view = baseActivity.getLayoutInflater().inflate(R.layout.list_item_fresh_friend, null);
            viewHolder = new ViewHolder();
            viewHolder.avatarIv = (CircleImageView) view.findViewById(R.id.ivAvatar);
            viewHolder.nameTv = (TextView) view.findViewById(R.id.tvName);
            viewHolder.labelTv = (TextView) view.findViewById(R.id.tv_user_label);
            viewHolder.statusTv = (TextView) view.findViewById(R.id.tvStatus);
            viewHolder.actionDescrTv = (TextView) view.findViewById(R.id.tvActionDescr);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.statusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only status 1 is actionable; any other status, or an unlisted syscode, makes the
                // tap do nothing. 30001, 30002 and 30009 accept over the network, while 30008 and
                // 30011 open a verification screen instead.
                if (applyFriend.getStatus() == 1) {
                    switch (applyFriend.getSyscode()) {
                        case 30001:
                            acceptContact(applyFriend);
                            break;
                        case 30002:
                            acceptCircle(applyFriend);
                            break;
                        case 30008:
                        case 30011:
                            ((NewFriendsActivity) baseActivity).setPosition(position);
                            Intent intent = new Intent(baseActivity, FriendApplyVerifyActivity.class);
                            intent.putExtra("role_id", applyFriend.getRid());
                            baseActivity.startActivityForResult(intent, 101);
                            break;
                        case 30009:
                            applyCircleInvite(applyFriend);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        viewHolder.nameTv.setText(applyFriend.getNickName());
        // An empty or null label hides the view, so a recycled row never shows the previous item's
        // label.
        if (TextUtils.isEmpty(applyFriend.getLabel())) {
            viewHolder.labelTv.setVisibility(View.GONE);
        } else {
            viewHolder.labelTv.setVisibility(View.VISIBLE);
            viewHolder.labelTv.setText(applyFriend.getLabel());
        }
        // In every branch, status 1 gets blue text on the blue selector as an actionable button,
        // while statuses 2 and 3 get grey text and a transparent background (colour 0).
        switch (applyFriend.getSyscode()) {
            //申请加入圈子
            case 30002:
                switch (applyFriend.getStatus()) {
                    //未接受
                    case 1:
                        viewHolder.statusTv.setText(R.string.agree);
                        viewHolder.statusTv.setTextColor(baseActivity.getResources().getColor(R.color.blue));
                        viewHolder.statusTv.setBackgroundResource(R.drawable.skin_btn_blue_selector2);
                        break;
                    //已接受
                    case 2:
                        viewHolder.statusTv.setText(R.string.already_agree);
                        viewHolder.statusTv.setTextColor(Color.parseColor("#97a2b7"));
                        viewHolder.statusTv.setBackgroundColor(0);
                        break;
                }
                viewHolder.actionDescrTv.setText("申请加入圈子 " + applyFriend.getClubName());
                break;
            //申请加好友
            case 30001:
                // Any status other than 1 is drawn as accepted; the item's own message is the
                // description when non-empty, otherwise a fixed text.
                if (applyFriend.getStatus() == 1) {
                    viewHolder.statusTv.setText("接受");
                    viewHolder.statusTv.setTextColor(baseActivity.getResources().getColor(R.color.blue));
                    viewHolder.statusTv.setBackgroundResource(R.drawable.skin_btn_blue_selector2);
                } else {
                    viewHolder.statusTv.setText("已接受");
                    viewHolder.statusTv.setTextColor(Color.parseColor("#97a2b7"));
                    viewHolder.statusTv.setBackgroundColor(0);
                }
                if (!TextUtils.isEmpty(applyFriend.getMessage())) {
                    viewHolder.actionDescrTv.setText(applyFriend.getMessage());
                } else {
                    viewHolder.actionDescrTv.setText("请求添加你为好友");
                }
                break;
            //圈子邀请
            case 30009:
                // Same button styling as 30001, but the description comes straight from getMessage
                // with no fallback.
                if (applyFriend.getStatus() == 1) {
                    viewHolder.statusTv.setText("接受");
                    viewHolder.statusTv.setTextColor(baseActivity.getResources().getColor(R.color.blue));
                    viewHolder.statusTv.setBackgroundResource(R.drawable.skin_btn_blue_selector2);
                } else {
                    viewHolder.statusTv.setText("已接受");
                    viewHolder.statusTv.setTextColor(Color.parseColor("#97a2b7"));
                    viewHolder.statusTv.setBackgroundColor(0);
                }
                viewHolder.actionDescrTv.setText(applyFriend.getMessage());
                break;
            case 30008:
                // The fallback texts pick a pronoun from getSex: 1 gives the first form, any other
                // value the second.
                switch (applyFriend.getStatus()) {
                    case 1:
                        viewHolder.statusTv.setText(R.string.add);
                        viewHolder.statusTv.setTextColor(baseActivity.getResources().getColor(R.color.blue));
                        viewHolder.statusTv.setBackgroundResource(R.drawable.skin_btn_blue_selector2);
                        if (!TextUtils.isEmpty(applyFriend.getMessage())) {
                            viewHolder.actionDescrTv.setText(applyFriend.getMessage());
                        } else {
                            viewHolder.actionDescrTv.setText("添加" + (applyFriend.getSex() == 1 ? "他" : "她") + "为你的好友");
                        }
                        break;
                    case 2:
                        viewHolder.statusTv.setText(R.string.already_add);
                        viewHolder.statusTv.setTextColor(Color.parseColor("#97a2b7"));
                        viewHolder.statusTv.setBackgroundColor(0);
                        viewHolder.actionDescrTv.setText("你们已经是好友");
                        break;
                    case 3:
                        viewHolder.statusTv.setBackgroundColor(0);
                        viewHolder.statusTv.setText(R.string.wait_for_verify);
                        viewHolder.statusTv.setTextColor(Color.parseColor("#97a2b7"));
                        viewHolder.actionDescrTv.setText("等待" + (applyFriend.getSex() == 1 ? "他" : "她") + "通过验证");
                        break;
                }
                break;
            case 30011:
                // Button styling matches 30008, but the description is only set when a message is
                // present.
                switch (applyFriend.getStatus()) {
                    case 1:
                        viewHolder.statusTv.setText(R.string.add);
                        viewHolder.statusTv.setTextColor(baseActivity.getResources().getColor(R.color.blue));
                        viewHolder.statusTv.setBackgroundResource(R.drawable.skin_btn_blue_selector2);
                        break;
                    case 2:
                        viewHolder.statusTv.setText(R.string.already_add);
                        viewHolder.statusTv.setTextColor(Color.parseColor("#97a2b7"));
                        viewHolder.statusTv.setBackgroundColor(0);
                        break;
                    case 3:
                        viewHolder.statusTv.setBackgroundColor(0);
                        viewHolder.statusTv.setText(R.string.wait_for_verify);
                        viewHolder.statusTv.setTextColor(Color.parseColor("#97a2b7"));
                        break;
                }
                if (!TextUtils.isEmpty(applyFriend.getMessage())) {
                    viewHolder.actionDescrTv.setText(applyFriend.getMessage());
                }
                break;
        }
        // getSex 1 selects the user_man badge and every other value user_woman.
        viewHolder.avatarIv.setDrawableRightBottomResource(applyFriend.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);
        // The head image URL is sized through transformImageUrl using the small avatar dimension
        // for both width and height; a placeholder shows while it loads and the result is
        // circle-cropped.
        Glide.with(baseActivity).load(BaseUtils.transformImageUrl(applyFriend.getHeadImg(), baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_small), baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_small))).placeholder(R.drawable.placeholder_avatar120).bitmapTransform(new CircleCropTransformation(baseActivity)).into(viewHolder.avatarIv);
        return view;
    }

    static class ViewHolder {
        public CircleImageView avatarIv;
        public TextView nameTv, statusTv, actionDescrTv, labelTv;
    }

    /**
     * Accepts a contact request by sending the applicant's rid and verify code with the access
     * token. On success the RoleFriend in the response becomes a new Contact and the row switches
     * to status 2 at once. Marking read, saving the contact and creating the conversation then run
     * on a background task. On failure an add_err toast is shown before the base error listener
     * runs.
     */
    private void acceptContact(final ApplyFriend applyFriend) {
        FriendsAcceptParam friendsAcceptParam = new FriendsAcceptParam(BaseApplication.getAccessToken());
        friendsAcceptParam.setApiFriendsId(applyFriend.getRid());
        friendsAcceptParam.setApiVerifyCode(applyFriend.getVerifyCode());
        baseActivity.executeRequest(new ApiRequest(friendsAcceptParam, new MyResponseListener<FriendsAcceptResponse>(baseActivity) {
            @Override
            public void onResponse(FriendsAcceptResponse response) {
                // The base listener runs first; a response whose isSuccess is false leaves the
                // item at status 1 with its button still tappable.
                super.onResponse(response);
                if (response.isSuccess()) {
                    final RoleFriend roleFriend = response.getRoleFriend();
                    // Set on the in-memory item before notifyDataSetChanged so the redraw shows
                    // the accepted state.
                    applyFriend.setStatus(2);
                    final Contact itemContact = new Contact();// 封装
                    // Here and below, a zero number or null string in the response is skipped,
                    // leaving the Contact's default for that field; id and label are copied
                    // unconditionally.
                    if (0 != roleFriend.getAddTime()) {
                        itemContact.setAddtime(roleFriend.getAddTime());
                    }
                    if (roleFriend.getSource() != 0) {
                        itemContact.setSource(roleFriend.getSource());
                    }
                    final UserRole role = roleFriend.getRole();
                    itemContact.setId(role.getId());
                    if (role.getImgPath() != null)
                        itemContact.setImgPath(role.getImgPath());
                    if (0 != role.getBirthdate())
                        itemContact.setBirthdate(role.getBirthdate());
                    if (role.getNickname() != null)
                        itemContact.setNickename(role.getNickname());
                    if (0 != role.getInterestId())
                        itemContact.setInterestId(role.getInterestId());
                    if (role.getSex() != 0) itemContact.setSex(role.getSex());
                    if (role.getLevel() != 0)
                        itemContact.setLevel(role.getLevel());
                    if (0 != role.getUid()) itemContact.setUserId(role.getUid());
                    // The contact belongs to the activity's current role, looked up through
                    // getBindIid; addConversation uses the same role.
                    itemContact.setMyRoleId(BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId());
                    itemContact.setLabel(role.getLabel());
                    notifyDataSetChanged();
                    // Database work runs on an AsyncTask via BaseUtils.executeAsyncTask rather
                    // than on the UI thread; applyFriend and itemContact are final so the
                    // anonymous task can capture them.
                    BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                        @Override
                        protected Object doInBackground(Object... params) {
                            // The read flag is set in memory and persisted through updateRead only
                            // after the server has accepted.
                            applyFriend.setIsUnRead(1);
                            ApplyFriendHandler.instance().updateRead(applyFriend);
                            String pinyinName = SpellUtils.converterToFirstSpell(itemContact.getNickename());
                            // The index title is the first letter of the nickname's first-letter
                            // spelling, upper-cased; for example, a name spelled starting with "z"
                            // gives "Z". Anything that is not a letter, or an empty spelling, falls
                            // back to "#".
                            itemContact.setTitle(TextUtils.isEmpty(pinyinName) ? "#" : pinyinName.toUpperCase().charAt(0) + "");
                            if (!BaseUtils.isChar(itemContact.getTitle())) {
                                itemContact.setTitle("#");
                            }
                            // Saved before the conversation is created; addConversation, including
                            // its listener callbacks, therefore runs on this background thread.
                            ContactHandler.getInstance().saveContact(itemContact);
                            addConversation(itemContact.getUserId(), itemContact.getId(), itemContact.getImgPath(), itemContact.getNickename(), itemContact.getLabel());
                            return null;
                        }
                    });
                }
            }
        }, new MyResponseErrorListener(baseActivity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                BaseUtils.showToast(baseActivity, baseActivity.getString(R.string.add_err));
                super.onErrorResponse(error);
            }
        }), true);
    }

    /**
     * 接受圈子邀请
     */
    private void applyCircleInvite(final ApplyFriend friend) {
        // Accepts a club invitation, sending the current role as rid, the inviter's rid as target,
        // the club id and the verify code. Success sets status 2 and marks the item read in the
        // background. Unlike the other accept paths, an error shows no toast of its own and is
        // left to the base listener.
        ClubMemberAgreeInviteParam clubMemberAgreeInviteParam = new ClubMemberAgreeInviteParam(BaseApplication.getAccessToken());
        clubMemberAgreeInviteParam.setApiRid(BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId());
        clubMemberAgreeInviteParam.setApiToRid(friend.getRid());
        clubMemberAgreeInviteParam.setApiCid(friend.getCid());
        clubMemberAgreeInviteParam.setApiVerifyCode(friend.getVerifyCode());
        baseActivity.executeRequest(new ApiRequest(clubMemberAgreeInviteParam, new MyResponseListener<ClubMemberAgreeInviteResponse>(baseActivity) {
            @Override
            public void onResponse(ClubMemberAgreeInviteResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    friend.setStatus(2);
                    notifyDataSetChanged();
                    BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                        @Override
                        protected Object doInBackground(Object... params) {
                            friend.setIsUnRead(1);
                            ApplyFriendHandler.instance().updateRead(friend);
                            return null;
                        }
                    });
                }
            }
        }, new MyResponseErrorListener(baseActivity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), true);
    }

    /**
     * Stores a type-9 local message with a fixed text on the channel for this pair of roles, then
     * creates a conversation for that channel only when none exists yet. An existing conversation
     * is left untouched, so its latest-message fields are not updated here. The database calls run
     * on the caller's thread.
     */
    private void addConversation(long uid, long rid, String imgPath, String name, String userLabel) {
        // The channel id is built from the friend's uid and rid together with the logged-in user
        // id and the current role id.
        String cid = ChatActivity.getChannelId(uid, rid, BaseApplication.getLoginUserId(), BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId());
        String text = "你们已经是好友了，现在可以开始聊天了。";
        LocalMessageObj obj = new LocalMessageObj();
        obj.setMyRoleId(BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId());
        obj.setIsUnRead(false);
        obj.setText(text);
        obj.setCid(cid);
        obj.setDate(CommonDateUtils.getCurrentTime());
        obj.setTime(CommonDateUtils.getCurrentTime());
        obj.setType(9);

        // The new message takes the id of the latest stored message on this channel for the same
        // role, or 0 when the channel has none.
        MessageObj lastMsg = MessageHandler.getLatestMessageObjByChannelId(obj.getMyRoleId(), cid);
        if (lastMsg != null) {
            obj.setId(lastMsg.id);
        } else {
            obj.setId(0L);
        }

        // Whether to show the send time is decided from the database, given the current time in
        // milliseconds, the channel and the role.
        if (MessageHandler.isShowMessageSendTimeByDb(new Date().getTime(), cid, BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId())) {
            obj.setIsShowSendTime(true);
        } else {
            obj.setIsShowSendTime(false);
        }
        MessageHandler.saveMessage(obj);
        MessageConversation oldConversation = ConversationHandler.getConversationByChannelId(obj.getMyRoleId(), obj.getCid());
        // A new conversation starts with zero unread, notifications on and type 1, and its latest
        // message is the one just saved.
        if (oldConversation == null) {
            MessageConversation msgConversation = new MessageConversation();
            msgConversation.setAvatar(imgPath);
            msgConversation.setRoleId(BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId());
            msgConversation.setType(1);
            msgConversation.setChannelId(cid);
            msgConversation.setName(name);
            msgConversation.setIsNotify(true);
            msgConversation.setUnreadNumber(0);
            msgConversation.setLatestMsgType(obj.getType());
            msgConversation.setLatestMsgTime(CommonDateUtils.getCurrentTime());
            msgConversation.setLabel(userLabel);
            ConversationHandler.saveConversation(msgConversation);
            // Every registered RefreshListener is told about the new conversation with an empty
            // draft; this happens only when a conversation was created.
            for (RefreshCallback.RefreshListener listener : RefreshCallback.getInstance().getListeners()) {
                listener.refreshDraft(msgConversation, "");
            }
        }
    }

    /**
     * Approves a request to join a club by sending the applicant's rid, the club id and the verify
     * code. Success sets status 2, refreshes the list and marks the item read in the background;
     * failure shows the add_err toast before the base error handling.
     */
    private void acceptCircle(final ApplyFriend applyFriend) {
        ClubsMembersAcceptParam param = new ClubsMembersAcceptParam(BaseApplication.getAccessToken());
        param.setApiVerifyCode(applyFriend.getVerifyCode());
        param.setApiRid(applyFriend.getRid());
        param.setApiCid(applyFriend.getCid());
        baseActivity.executeRequest(new ApiRequest(param,
                new MyResponseListener<ClubsMembersAcceptResponse>(baseActivity) {
                    @Override
                    public void onResponse(ClubsMembersAcceptResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            applyFriend.setStatus(2);
                            notifyDataSetChanged();
                            BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                                @Override
                                protected Object doInBackground(Object... params) {
                                    applyFriend.setIsUnRead(1);
                                    ApplyFriendHandler.instance().updateRead(applyFriend);
                                    return null;
                                }
                            });
                        }
                    }
                }, new MyResponseErrorListener(baseActivity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                BaseUtils.showToast(baseActivity, baseActivity.getString(R.string.add_err));
                super.onErrorResponse(error);
            }
        }), true);
    }
}
