/*
 * Lists a role's circles, first from the local cache and then replaced by the server's list. The
 * "type" extra decides what a tap does: open the circle's page, return it to the caller, or, after
 * a confirm dialog, send what the caller passed in the circle's group chat. For sending, the
 * stored conversation for the circle's channel is used, or, if none is stored, a new circle-type
 * conversation is built in memory. A body is then built from the start intent's "club_send_type"
 * and the matching extras and sent with ChatActivity.sendGroupMessage. One send type instead hands
 * the conversation back for the caller to send.
 */
package com.zenvolio.core.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.bean.OperateShareMsg;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.circle.adapter.CircleListAdapter;
import com.zenvolio.core.database.bean.LocalClub;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.CircleHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.RolesClub;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.restful.api.request.circle.RolesClubListParam;
import com.zenvolio.core.network.restful.api.request.circle.RolesClubListResponse;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The circles of a role (extra "id"), titled by "extra_title". extra "type" says what a tap does:
 * 0 opens the circle; 2 picks it for a feed (returns "apiCid" and "club_logo"); 4 picks it as a
 * card (returns "club", the circle as JSON); 3 sends what the caller passed to the circle's chat,
 * "club_send_type" naming what (2 feed, 4 a message body handed back, 5 operate card, 6 image,
 * 7 link, 8 card, 9 video), as ChatGroupListActivity does for groups.
 */
public class CircleListActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    /**
     * The role whose circles are listed; defaults to the current role of the bound interest.
     */
    private long roleId;
    /**
     * Tap mode from the "type" extra; any value other than 2, 3 or 4 opens the circle page.
     */
    private int type;
    private List<LocalClub> clubs = new ArrayList<>();
    private CircleListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_list);
        String title = getIntent().getStringExtra("extra_title");
        setAppBarTitle(TextUtils.isEmpty(title) ? "圈子" : title);
        roleId = getIntent().getLongExtra("id", BaseApplication.getCurrentUserRole(bindIid).getId());
        type = getIntent().getIntExtra("type", 0);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new CircleListAdapter(clubs, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The cached circles appear before the network reply; a null cache just leaves the list
        // empty.
        List<LocalClub> local = CircleHandler.getClubs(roleId);
        if (local != null) {
            clubs.addAll(local);
        }
        adapter.notifyDataSetChanged();
        // The server list then replaces the cached rows.
        loadData();
    }

    private void loadData() {
        RolesClubListParam param = new RolesClubListParam(BaseApplication.getAccessToken());
        param.setApiRid(roleId);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<RolesClubListResponse>(this) {
            @Override
            public void onResponse(RolesClubListResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && response.getRolesClubs() != null) {
                    // Cleared only once the reply has succeeded, so a failed load keeps the cached
                    // rows visible.
                    clubs.clear();
                    for (RolesClub rolesClub : response.getRolesClubs()) {
                        Club club = rolesClub.getClub();
                        LocalClub localClub = new LocalClub();
                        localClub.setId(club.getId());
                        // Each row is tagged with the listed role, not the one signed in.
                        localClub.setRoleid(roleId);
                        localClub.setClubName(club.getClubName());
                        localClub.setClubDesc(club.getClubDesc());
                        localClub.setImgPath(club.getImgPath());
                        localClub.setMemberNum(club.getMemberNum());
                        localClub.setLoc(club.getLoc());
                        // The rank comes from the role-to-club entry, so it is this role's rank in
                        // that circle.
                        localClub.setUseRoleClubRole(rolesClub.getClubRole());
                        clubs.add(localClub);
                    }
                    adapter.notifyDataSetChanged();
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows in clubs line up with list positions, since the adapter shows this same list.
        LocalClub club = clubs.get(position);
        switch (type) {
            case 2: {
                Intent it = new Intent();
                // The caller gets the circle's id and logo path.
                it.putExtra("apiCid", club.getId());
                it.putExtra("club_logo", club.getImgPath());
                setResult(Activity.RESULT_OK, it);
                finish();
                break;
            }
            case 3:
                // Nothing is sent until the user confirms in the dialog.
                confirmSend(club);
                break;
            case 4: {
                Intent it = new Intent();
                // The whole cached row goes back to the caller as JSON.
                it.putExtra("club", MyGsonUtils.toJson(club));
                setResult(Activity.RESULT_OK, it);
                finish();
                break;
            }
            default: {
                Intent intent = new Intent(this, CircleInfoActivity.class);
                intent.putExtra("apiCid", club.getId());
                // The circle page gets the chat channel derived from the circle id.
                intent.putExtra("channel_id", ChatActivity.getClubChatChannelId(club.getId()));
                startActivity(intent);
                break;
            }
        }
    }

    private void confirmSend(final LocalClub club) {
        final String channelId = ChatActivity.getClubChatChannelId(club.getId());
        // Looks up an existing conversation for this role and channel.
        MessageConversation conversation = ConversationHandler.getConversationByChannelId(roleId, channelId);
        if (conversation == null) {
            // With none stored, a circle conversation (type 3) is built in memory, with
            // notifications on, only to carry the message.
            conversation = new MessageConversation();
            conversation.setType(3);
            conversation.setAvatar(club.getImgPath());
            conversation.setName(club.getClubName());
            conversation.setRoleId(roleId);
            conversation.setChannelId(channelId);
            conversation.setIsNotify(true);
        }
        final MessageConversation msgConversation = conversation;
        final TextDialog dialog = new TextDialog().create(this);
        // The dialog names the conversation the message will go to.
        dialog.setTitle("确定发送给：" + msgConversation.getName());
        dialog.addButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                send(msgConversation);
            }
        });
    }

    private void send(MessageConversation msgConversation) {
        // The extras read below are the ones this screen was started with.
        Intent data = getIntent();
        MessageBody msgBody = new MessageBody();
        // A missing "club_send_type" reads as 0, which falls to the default branch and sends
        // nothing.
        switch (data.getIntExtra("club_send_type", 0)) {
            case 2:
                msgBody.feedString = MyGsonUtils.gson.fromJson(data.getStringExtra("feed_string"), Feed.class);
                // A shared feed is sent as message type 7.
                msgBody.type = 7;
                break;
            case 4: {
                // The caller sends the message itself to the conversation handed back.
                Intent it = new Intent();
                // The conversation travels as JSON together with the caller's "obj" extra.
                it.putExtra("MessageConversation", MyGsonUtils.toJson(msgConversation));
                it.putExtra("obj", data.getStringExtra("obj"));
                setResult(Activity.RESULT_OK, it);
                finish();
                // Returns before the shared send below, so nothing is sent from here for this
                // type.
                return;
            }
            case 5: {
                // The operate card is built from the share message's title, description, image and
                // link.
                OperateShareMsg operateShareMsg = MyGsonUtils.gson.fromJson(data.getStringExtra("obj"), OperateShareMsg.class);
                OperateCard operateCard = new OperateCard();
                operateCard.setTitle(operateShareMsg.getTitle());
                operateCard.setDesc(operateShareMsg.getDesc());
                operateCard.setImgUrl(operateShareMsg.getImgUrl());
                operateCard.setP(operateShareMsg.getLink());
                operateCard.setAid(2);
                msgBody.operateCardString = operateCard;
                // An operate card goes out as message type 11.
                msgBody.type = 11;
                break;
            }
            case 6:
                msgBody.imageUrl = data.getStringExtra("imageUrl");
                msgBody.type = 2;
                break;
            case 7:
                // A link is sent as a plain text message (type 1).
                msgBody.text = data.getStringExtra("url");
                msgBody.type = 1;
                break;
            case 8:
                msgBody.cardString = MyGsonUtils.gson.fromJson(data.getStringExtra("card_obj"), CommonCard.class);
                // A common card goes out as message type 12.
                msgBody.type = 12;
                break;
            case 9:
                msgBody.videoImageUrl = data.getStringExtra("imageUrl");
                msgBody.videoUrl = data.getStringExtra("video_url");
                // The length arrives as a long and is narrowed to int; a missing extra gives 0.
                msgBody.videoLength = (int) data.getLongExtra("video_length", 0);
                msgBody.type = 4;
                break;
            default:
                // An unknown send type leaves the screen open and sends nothing.
                return;
        }
        // The sender is the current role of the bound interest, while the conversation was looked
        // up under roleId.
        ChatActivity.sendGroupMessage(msgBody, msgConversation, BaseApplication.getCurrentUserRole(getBindIid()));
        // Closes with RESULT_OK right after the send is started, without waiting for the send
        // result.
        setResult(Activity.RESULT_OK);
        finish();
        BaseUtils.showToast(this, "已发送");
    }
}
