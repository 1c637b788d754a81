/*
 * Lists the group chats saved to the current role's contact list and lets the user open one or
 * forward content into it. loadData reads the locally cached groups on a background thread and
 * fills the shared items list on the UI thread. It then calls getGroupList, whose server reply
 * replaces items and rewrites the cache. The integer extra "type" read in onCreate decides the
 * behaviour: some values hide the long-press removal dialog. For values 2 and 4 to 9 a tap goes to
 * sendMessage, which confirms and then sends or returns content; any other value opens
 * ChatActivity on the tapped group.
 */
package com.zenvolio.core.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.bean.OperateShareMsg;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.database.bean.GroupChatListItem;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.GroupListHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroup;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroupDestroyParam;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroupQueryParam;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroupQueryResponse;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表
 * extras：
 * type:来源
 */
public class ChatGroupListActivity extends AppBarActivity {

    private ListView listView;

    /**
     * Backing list for the adapter; it is changed only in onPostExecute and in request callbacks,
     * and each change is followed by notifyDataSetChanged so the ListView does not read a stale
     * count.
     */
    private List<GroupChatListItem> items = new ArrayList<>();

    /**
     * Adapter over items; getItemId simply returns the position, so ids are not stable across
     * reloads or removals.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // items is initialised at declaration and never reassigned, so the null branch is only
            // defensive.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflate only when the ListView has no recycled row to hand back; otherwise the old
            // row is rebound below.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_group_chat, null);
            }
            // The holder is cached in the row's tag by getViewHolder, so the findViewById lookups
            // run once per row view rather than on every bind.
            ViewHolder holder = getViewHolder(convertView);
            GroupChatListItem msgConversation = (GroupChatListItem) getItem(position);

            // Falls back to the default group name when the custom name is null or empty.
            holder.groupName.setText(TextUtils.isEmpty(msgConversation.getGroupName()) ?
                    msgConversation.getGroupDefaultName():msgConversation.getGroupName());

            // Glide is bound to this activity, so the load follows its lifecycle; the URL is sized
            // to the small avatar dimension for both width and height, the placeholder shows until
            // the image arrives, and the result is cropped to a circle.
            Glide.with(ChatGroupListActivity.this)
                    .load(BaseUtils.transformImageUrl(msgConversation.getGroupImgPath(),
                            getResources().getDimensionPixelSize(R.dimen.avatar_size_small),
                            getResources().getDimensionPixelSize(R.dimen.avatar_size_small)))
                    .placeholder(R.drawable.placeholder_avatar120)
                    .bitmapTransform(new CircleCropTransformation(ChatGroupListActivity.this))
                    .into(holder.groupItem);
            return convertView;
        }
    };

    /**
     * Defaults to 0 when the extra is absent, which is treated as normal mode: long press is
     * enabled and a tap opens the chat.
     */
    private int type;   //来源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_list);
        setAppBarTitle(getString(R.string.group_chat));
        type = getIntent().getIntExtra("type",0);
        // initView attaches the adapter and listeners before loadData starts the cache read and
        // the network refresh.
        initView();
        loadData();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.group_list);
        listView.setAdapter(adapter);

        // Long-press removal is offered for every type except 2, 4, 5 and 8; for example type 6
        // still gets it, though a tap in that mode sends content.
        if(type != 4 && type != 2 && type != 5 && type != 8) {
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Reading through parent.getAdapter() keeps the position aligned with the
                    // adapter the ListView actually uses.
                    final GroupChatListItem item = (GroupChatListItem) parent.getAdapter().getItem(position);
                    final ListDialog dialog = new ListDialog();
                    dialog.create(ChatGroupListActivity.this);
                    dialog.setTitle(TextUtils.isEmpty(item.getGroupName()) ?
                            item.getGroupDefaultName() : item.getGroupName());
                    dialog.addItem("从通讯录移除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed before the request is issued, so it does not
                            // stay open while waiting on the network.
                            dialog.dismiss();
                            RoleGroupDestroyParam params = new RoleGroupDestroyParam(BaseApplication.getAccessToken());
                            // The server-side removal is keyed only by the group's channel id.
                            params.setApiCid(item.getCid());
                            ApiRequest request = new ApiRequest<ApiResponse>(params,
                                    new MyResponseListener<ApiResponse>(ChatGroupListActivity.this) {
                                        @Override
                                        public void onResponse(ApiResponse response) {
                                            super.onResponse(response);
                                            // On success the in-memory list, the cached group
                                            // table and the conversation's saved flag are all
                                            // updated; on failure nothing local changes and only
                                            // the toast is shown.
                                            if (response.isSuccess()) {
                                                // item is the same object the adapter returned, so
                                                // remove finds it in items.
                                                items.remove(item);
                                                adapter.notifyDataSetChanged();
                                                GroupListHandler.deleteGroup(item.getCid());

                                                // Clears the saved-to-contact-list flag for this
                                                // role and channel, the counterpart of
                                                // setIsGroupSavedToContactList(true) used when a tap
                                                // builds a new conversation.
                                                ConversationHandler.updateConversationIsSaved(
                                                        BaseApplication.getCurrentUserRole(bindIid).getId(),
                                                        item.getCid(), false);
                                            } else {
                                                BaseUtils.showToast(ChatGroupListActivity.this, "移除失败，请重试");
                                            }
                                        }
                                    },
                                    new MyResponseErrorListener(ChatGroupListActivity.this) {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            super.onErrorResponse(error);
                                        }
                                    });
                            executeRequest(request, false);
                        }
                    });
                    // Returning true consumes the long press, so the item click listener does not
                    // also fire.
                    return true;
                }
            });
        }
        // The click listener is set for every type; only the long-press listener depends on it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final GroupChatListItem item = (GroupChatListItem) parent.getAdapter().getItem(position);

                // An existing conversation for this role id and channel id is reused, so opening
                // or sending keeps its stored state; a new one is built only when none exists.
                MessageConversation msgConversation = ConversationHandler.getConversationByChannelId(
                        item.getRid(), item.getCid());
                if (msgConversation == null) {
                    msgConversation = new MessageConversation();
                    // A conversation built here comes from the contact list, so it starts as
                    // saved, with notifications on.
                    msgConversation.setIsGroupSavedToContactList(true);
                    msgConversation.setType(2);
                    msgConversation.setAvatar(item.getGroupImgPath());
                    msgConversation.setName(TextUtils.isEmpty(item.getGroupName()) ?
                            item.getGroupDefaultName() : item.getGroupName());
                    msgConversation.setRoleId(item.getRid());
                    msgConversation.setChannelId(item.getCid());
                    msgConversation.setIsNotify(true);
                }

                // These types put the screen in send mode, where a tap hands the conversation to
                // sendMessage instead of opening the chat.
                if(type == 4 || type == 2 || type == 5 || type == 6 || type == 8 || type == 7 || type == 9) {
                    sendMessage(msgConversation,type);
                }else {
                    // Opens the chat with the conversation serialised as JSON under "obj", its
                    // type and from = 2, then finishes so this list leaves the back stack.
                    Intent intent = new Intent(ChatGroupListActivity.this, ChatActivity.class);
                    intent.putExtra("from", 2);
                    intent.putExtra("type", msgConversation.getType());
                    intent.putExtra("obj", MyGsonUtils.toJson(msgConversation));
                    startActivityForResult(intent, 100);
                    finish();
                }
            }
        });
    }

    /**
     * Both the success and the error path call this; the getEmptyView check keeps the empty view
     * from being added to the parent more than once.
     */
    private void setEmptyView() {
        if (listView.getEmptyView() == null) {
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater,
                    "你可以通过群聊中的“保存到通讯录”选项，将其保存到这里");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    private void loadData() {
        // The task is kept in asyncTask so onDestroy can cancel it.
        BaseUtils.executeAsyncTask(asyncTask = new AsyncTask<Object, Object, List<GroupChatListItem>>() {
            @Override
            protected List<GroupChatListItem> doInBackground(Object... params) {
                // The cached list is read here on a background thread; items itself is only
                // changed in onPostExecute on the UI thread, where the adapter reads it.
                return GroupListHandler.getGroupListByMyRoleId(
                        BaseApplication.getCurrentUserRole(bindIid).getId());
            }

            @Override
            protected void onPostExecute(List<GroupChatListItem> msgConversationList) {
                items.clear();
                if(msgConversationList != null) {
                    items.addAll(msgConversationList);
                }
                adapter.notifyDataSetChanged();
                getGroupList();
                super.onPostExecute(msgConversationList);
            }
        });
    }

    /**
     * Fetches the role's groups from the server, keyed by the role's nickname rather than its id,
     * and syncs both the list and the local cache with the reply.
     */
    private void getGroupList() {
        RoleGroupQueryParam params = new RoleGroupQueryParam(BaseApplication.getAccessToken());
        params.setApiRoleName(BaseApplication.getCurrentUserRole(bindIid).getNickname());
        ApiRequest request = new ApiRequest<RoleGroupQueryResponse>(params,
                new MyResponseListener<RoleGroupQueryResponse>(this) {
                    @Override
                    public void onResponse(RoleGroupQueryResponse response) {
                        super.onResponse(response);
                        // The empty view is attached only after the first server reply, whatever
                        // its outcome, so the empty message does not flash while data is loading.
                        setEmptyView();
                        if (response.isSuccess()) {
                            // A successful reply replaces the whole list; a non-success reply
                            // leaves the cached items on screen.
                            items.clear();
                            List<RoleGroup> list = response.getGroups();
                            if (list != null && list.size() > 0) {
                                for (RoleGroup roleGroup: list) {
                                    // The Gson round trip copies every field whose JSON name
                                    // matches between RoleGroup and GroupChatListItem; fields
                                    // without a match keep their defaults.
                                    GroupChatListItem item = MyGsonUtils.gson.fromJson(
                                            MyGsonUtils.toJson(roleGroup), GroupChatListItem.class);
                                    items.add(item);
                                }
                                adapter.notifyDataSetChanged();
                                // The fresh list becomes the cache for the current role id, which
                                // loadData reads on the next open.
                                GroupListHandler.saveGroupList(items,
                                        BaseApplication.getCurrentUserRole(bindIid).getId());
                            }else {
                                adapter.notifyDataSetChanged();
                                // An empty or null server list also clears this role's cache, so
                                // the next open does not show groups that no longer exist.
                                GroupListHandler.deleteGroupListByRoleId(
                                        BaseApplication.getCurrentUserRole(bindIid).getId());
                            }
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // Network errors keep whatever the cache showed and only make sure the
                        // empty view is attached.
                        setEmptyView();
                    }
                });
        executeRequest(request, false);
    }

    //发送消息
    private void sendMessage(final MessageConversation msgConversation,int type) {
        // The click handler always passes a non-null conversation, since it builds one when none
        // is found.
        if(msgConversation != null) {
            switch (type) {
                case 2:
                    // The feed JSON is read when the dialog is built but parsed into a Feed only
                    // on confirm, and it is sent as message type 7.
                    final String feedString = getIntent().getStringExtra("feed_string");
                    final TextDialog dialog2 = new TextDialog().create(this);
                    dialog2.setTitle("确定发送给：" + msgConversation.getName());
                    dialog2.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog2.dismiss();
                        }
                    });
                    dialog2.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog2.dismiss();

                            MessageBody msgBody = new MessageBody();
                            msgBody.feedString = MyGsonUtils.gson.fromJson(feedString, Feed.class);
                            msgBody.type = 7;
                            ChatActivity.sendGroupMessage(
                                    msgBody,
                                    msgConversation,
                                    BaseApplication.getCurrentUserRole(getBindIid()));
                            // finish only schedules destruction, so the toast after it can still
                            // use this activity as context.
                            setResult(Activity.RESULT_OK);
                            finish();
                            BaseUtils.showToast(ChatGroupListActivity.this, "已发送");

                        }
                    });
                    break;
                // Unlike the other cases this one sends nothing itself; it returns the
                // conversation JSON and the unchanged "obj" extra to the caller as the result.
                case 4:
                    final TextDialog dialog = new TextDialog().create(this);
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
                            String msgBody = getIntent().getStringExtra("obj");
                            Intent it = new Intent();
                            it.putExtra("MessageConversation", MyGsonUtils.toJson(msgConversation));
                            it.putExtra("obj", msgBody);
                            setResult(Activity.RESULT_OK, it);
                            finish();
                        }
                    });
                    break;
                case 5:
                    final TextDialog dialog3 = new TextDialog().create(this);
                    dialog3.setTitle("确定发送给：" + msgConversation.getName());
                    dialog3.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog3.dismiss();
                        }
                    });
                    dialog3.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                             dialog3.dismiss();

                            String operateString = getIntent().getStringExtra("obj");
                            MessageBody msgBody = new MessageBody();
                            // The share payload in "obj" is converted into an operate card, with
                            // the link stored via setP and aid set to 2, and sent as message type
                            // 11.
                            OperateShareMsg operateShareMsg = MyGsonUtils.gson.fromJson(operateString, OperateShareMsg.class);

                            OperateCard operateCard = new OperateCard();
                            operateCard.setTitle(operateShareMsg.getTitle());
                            operateCard.setDesc(operateShareMsg.getDesc());
                            operateCard.setImgUrl(operateShareMsg.getImgUrl());
                            operateCard.setP(operateShareMsg.getLink());
                            operateCard.setAid(2);
                            msgBody.operateCardString = operateCard;
                            msgBody.type = 11;
                            ChatActivity.sendGroupMessage(
                                    msgBody,
                                    msgConversation,
                                    BaseApplication.getCurrentUserRole(getBindIid()));
                            setResult(Activity.RESULT_OK);
                            finish();
                            BaseUtils.showToast(ChatGroupListActivity.this, "已发送");
                        }
                    });
                    break;

                // Sends the "imageUrl" extra as a message of type 2.
                case 6:
                    final TextDialog dialog4 = new TextDialog().create(this);
                    dialog4.setTitle("确定发送给：" + msgConversation.getName());
                    dialog4.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog4.dismiss();
                        }
                    });
                    dialog4.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog4.dismiss();

                            MessageBody msgBody = new MessageBody();
                            msgBody.imageUrl = getIntent().getStringExtra("imageUrl");
                            msgBody.type = 2;
                            ChatActivity.sendGroupMessage(
                                    msgBody,
                                    msgConversation,
                                    BaseApplication.getCurrentUserRole(getBindIid()));
                            setResult(Activity.RESULT_OK);
                            finish();
                            BaseUtils.showToast(ChatGroupListActivity.this, "已发送");
                        }
                    });
                    break;
                // Sends the "url" extra as plain text with message type 1.
                case 7:
                    final TextDialog dialog5 = new TextDialog().create(this);
                    dialog5.setTitle("确定发送给：" + msgConversation.getName());
                    dialog5.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog5.dismiss();
                        }
                    });
                    dialog5.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog5.dismiss();

                            MessageBody msgBody = new MessageBody();
                            msgBody.text = getIntent().getStringExtra("url");
                            msgBody.type = 1;
                            ChatActivity.sendGroupMessage(
                                    msgBody,
                                    msgConversation,
                                    BaseApplication.getCurrentUserRole(getBindIid()));
                            setResult(Activity.RESULT_OK);
                            finish();
                            BaseUtils.showToast(ChatGroupListActivity.this, "已发送");
                        }
                    });
                    break;
                case 8:
                    // The card JSON is read now and parsed into a CommonCard on confirm, then sent
                    // as message type 12.
                    final String cardString = getIntent().getStringExtra("card_obj");
                    final TextDialog dialog6 = new TextDialog().create(this);
                    dialog6.setTitle("确定发送给：" + msgConversation.getName());
                    dialog6.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog6.dismiss();
                        }
                    });
                    dialog6.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog6.dismiss();
                            MessageBody msgBody = new MessageBody();
                            msgBody.cardString = MyGsonUtils.gson.fromJson(cardString,CommonCard.class);
                            msgBody.type = 12;
                            ChatActivity.sendGroupMessage(
                                    msgBody,
                                    msgConversation,
                                    BaseApplication.getCurrentUserRole(getBindIid()));
                            setResult(Activity.RESULT_OK);
                            finish();
                            BaseUtils.showToast(ChatGroupListActivity.this, "已发送");
                        }
                    });
                    break;
                // Sends a video message of type 4 built from the "imageUrl", "video_url" and
                // "video_length" extras.
                case 9:
                    final TextDialog dialog7 = new TextDialog().create(this);
                    dialog7.setTitle("确定发送给：" + msgConversation.getName());
                    dialog7.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                         dialog7.dismiss();
                        }
                    });
                    dialog7.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                         dialog7.dismiss();
                         MessageBody msgBody = new MessageBody();
                         msgBody.videoImageUrl = getIntent().getStringExtra("imageUrl");
                         msgBody.videoUrl = getIntent().getStringExtra("video_url");
                         // A missing length gives 0; the cast to int keeps only the low 32 bits of
                         // the long extra.
                         msgBody.videoLength = (int) getIntent().getLongExtra("video_length",0);
                         msgBody.type = 4;
                         ChatActivity.sendGroupMessage(
                        msgBody,
                        msgConversation,
                        BaseApplication.getCurrentUserRole(getBindIid()));
                         setResult(Activity.RESULT_OK);
                         finish();
                         BaseUtils.showToast(ChatGroupListActivity.this, "已发送");
                        }
                    });
                    break;
            }
        }

    }

    private AsyncTask asyncTask;

    @Override
    protected void onDestroy() {
        // Once cancelled, AsyncTask skips onPostExecute, so neither the list update nor the
        // getGroupList request runs after the activity is gone.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Returns the holder stored in the row's tag, creating and attaching one the first time a row
     * view is seen.
     */
    private ViewHolder getViewHolder(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private static class ViewHolder {
        TextView groupName;
        ImageView groupItem;
        TextView groupCount;

        public ViewHolder(View view) {
            groupName = (TextView) view.findViewById(R.id.group_name_tv);
            groupItem = (ImageView) view.findViewById(R.id.group_item_iv);
            groupCount = (TextView) view.findViewById(R.id.group_count_tv);
        }
    }

}
