/*
 * Shows and edits the settings of one group chat, identified by the "channel_id" extra: members,
 * name, remark, pin, notify, save-to-contacts, clearing history and leaving. Group data is first
 * read from the local cache, then refreshed from the socket call in loadData; both paths go
 * through dealGroupChannelInfo, which rebuilds contactList and signals refreshAvatarHandler to
 * redraw. Socket callbacks pass their results to the main thread through refreshAvatarHandler and
 * quitHandler. REST calls keep the save-to-contacts switch in step with the server. Static
 * callHandlerList lets other screens react to pin, notify and clear changes. back() always returns
 * whether history was cleared or the group was left.
 */
package com.zenvolio.core.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.bean.MessageGroupMembersAddResult;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.contacts.activity.ContactsChooseActivity;
import com.zenvolio.core.contacts.activity.RemarkActivity;
import com.zenvolio.core.database.bean.GroupChatListItem;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.GroupChatHandler;
import com.zenvolio.core.database.handler.GroupListHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroup;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroupCreateParam;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroupDestroyParam;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroupSelectParam;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroupSelectResponse;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.handler.MyCallback;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.MyGridView;
import com.zenvolio.core.view.dialog.EditTextDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupSettingActivity extends AppBarActivity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView groupNameTv, groupMemberAllTv, remarkTv;
    private MyGridView gridView;
    private GroupSettingAvatarAdapter adapter;
    /**
     * Grid data: real members come first, then the add tile (uid -100) and, for the group master
     * only, the remove tile (uid -200).
     */
    private ArrayList<GroupChatMember> contactList = new ArrayList<>();
    private Gson gson = new Gson();
    private String channelId;
    /**
     * Placeholder tiles added by dealGroupChannelInfo; sender is the add tile and senderKick is
     * the remove tile.
     */
    private GroupChatMember senderKick, sender;
    /**
     * Last parsed channel info; its members list holds only real members and is the one updated on
     * add and kick.
     */
    private MessageGroupCreateResult groupCreateResult;
    private SwitchButton setTopSwitchButton;
    private SwitchButton notifyNewMsgSwitchButton;
    private SwitchButton saveToContactsSwitchButton;
    private MessageConversation msgConversation;
    private ScrollView scrollView;
    private View settingLayout;
    /**
     * Full member count from the server data, which can exceed the at most 40 tiles shown in the
     * grid.
     */
    private int memberCount;
    /**
     * Reported to the caller by back() as "extra_is_clear_msg".
     */
    private boolean isClearMsg;
    /**
     * Set by setGroupName when the name is blank, so the rename dialog opens with an empty input
     * instead of the stored name.
     */
    private boolean isGroupTitleIsNull;
    /**
     * Reported to the caller by back() as "extra_is_quit_group".
     */
    private boolean isQuitGroup;
    /**
     * Static, so it is shared by every instance and outlives any one activity; entries stay until
     * removeCallHandler is called. Each entry is called after a pin, notify or clear change.
     */
    private static List<MyCallback> callHandlerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_setting);
        setAppBarTitle("详情");
        channelId = getIntent().getStringExtra("channel_id");
        // A missing conversation is replaced by an empty one, so later calls on msgConversation
        // never hit null; such a placeholder reports role id 0, which other code treats as "use
        // the current role".
        msgConversation = ConversationHandler.getConversationByChannelId(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
        if (msgConversation == null)
            msgConversation = new MessageConversation();
        // initView must run before loadData, because loadData attaches the adapter to gridView,
        // which initView looks up.
        initView();
        loadData();
    }

    protected void initView() {
        settingLayout = findViewById(R.id.setting_v);
        remarkTv = (TextView) findViewById(R.id.tvRemark);
        gridView = (MyGridView) findViewById(R.id.m_gridView);
        groupNameTv = (TextView) findViewById(R.id.tvGroupName);
        scrollView = (ScrollView) findViewById(R.id.rootScroll);
        groupMemberAllTv = (TextView) findViewById(R.id.group_all_member);
        setTopSwitchButton = (SwitchButton) findViewById(R.id.setTopSwitchButton);
        notifyNewMsgSwitchButton = (SwitchButton) findViewById(R.id.notifyNewMsgSwitchButton);
        saveToContactsSwitchButton = (SwitchButton) findViewById(R.id.saveToContactsSwitchButton);
        groupMemberAllTv.setOnClickListener(this);
        groupMemberAllTv.setOnClickListener(this);
        findViewById(R.id.tvClearMsg).setOnClickListener(this);
        findViewById(R.id.tvSearchMsg).setOnClickListener(this);
        findViewById(R.id.setTopPanel).setOnClickListener(this);
        findViewById(R.id.notifyMsgPanel).setOnClickListener(this);
        findViewById(R.id.rlGroupChatName).setOnClickListener(this);
        findViewById(R.id.btnDelAndQuitGroup).setOnClickListener(this);
        findViewById(R.id.saveToContactPanel).setOnClickListener(this);
        findViewById(R.id.rlRemark).setOnClickListener(this);

        // setCheckedImmediately is called before the listener is attached, so the initial state
        // writes nothing back to the database.
        setTopSwitchButton.setCheckedImmediately(msgConversation.getTopOrder() > 0);
        setTopSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    ConversationHandler.setTopConversation(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, false);
                } else {
                    // When turning pin on, a conversation that already has a top order keeps it;
                    // only an unpinned one (order 0) asks for a new one.
                    if (msgConversation.getTopOrder() == 0)
                        ConversationHandler.setTopConversation(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, true);
                    else
                        ConversationHandler.setTopConversation(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, msgConversation.getTopOrder());
                }

                // Listeners are told after the database write, so they read the new pin state.
                if (callHandlerList != null && callHandlerList.size() > 0) {
                    for (MyCallback callHandler : callHandlerList) {
                        callHandler.call();
                    }
                }
            }
        });
        if (msgConversation.getIsNotify()) {//如果提醒
            notifyNewMsgSwitchButton.setCheckedImmediately(true);
        } else {
            notifyNewMsgSwitchButton.setCheckedImmediately(false);
        }

        notifyNewMsgSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch state is written straight to the conversation row, then the
                // registered callbacks are told.
                ConversationHandler.updateConversationNotify(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, isChecked);
                if (callHandlerList != null && callHandlerList.size() > 0) {
                    for (MyCallback callHandler : callHandlerList) {
                        callHandler.call();
                    }
                }
            }
        });
        // Remark type 2 is keyed by channel id; with no remark, the current role's nickname is
        // shown instead.
        String remarks = RemarksHandler.getRemark(BaseApplication.getCurrentUserRole(bindIid).getId(), 2, channelId);
        if (TextUtils.isEmpty(remarks)) {
            remarkTv.setText(BaseApplication.getCurrentUserRole(bindIid).getNickname());
        } else {
            remarkTv.setText(remarks);
        }
        if (msgConversation.getIsGroupSavedToContactList()) {//如果保存到通讯录
            saveToContactsSwitchButton.setCheckedImmediately(true);
        } else {
            saveToContactsSwitchButton.setCheckedImmediately(false);
        }
        // This activity is the listener, so a user toggle runs onCheckedChanged, which sends the
        // save or remove request.
        saveToContactsSwitchButton.setOnCheckedChangeListener(this);

        // Asks the server whether this group is saved for the current role, so the switch and the
        // local flag match the server and not only the cached conversation.
        RoleGroupSelectParam params = new RoleGroupSelectParam(BaseApplication.getAccessToken());
        params.setApiCid(channelId);
        params.setApiRoleName(BaseApplication.getCurrentUserRole(bindIid).getNickname());
        ApiRequest request = new ApiRequest<RoleGroupSelectResponse>(
                params,
                new MyResponseListener<RoleGroupSelectResponse>(this) {
                    @Override
                    public void onResponse(RoleGroupSelectResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            RoleGroup roleGroup = response.getGroup();
                            // A missing group, or one whose cid is not this channel, counts as not
                            // saved.
                            if (roleGroup==null|| !channelId.equals(roleGroup.getCid())){
                                ConversationHandler.updateConversationIsSaved(msgConversation.getRoleId(),channelId,false);
                                // The listener is removed around each programmatic change so that
                                // setting the switch does not send a save or remove request; the
                                // same pattern is used in every response path below.
                                saveToContactsSwitchButton.setOnCheckedChangeListener(null);
                                saveToContactsSwitchButton.setCheckedImmediately(false);
                                saveToContactsSwitchButton.setOnCheckedChangeListener(ChatGroupSettingActivity.this);
                            }else {
                                ConversationHandler.updateConversationIsSaved(msgConversation.getRoleId(),channelId,true);
                                saveToContactsSwitchButton.setOnCheckedChangeListener(null);
                                saveToContactsSwitchButton.setCheckedImmediately(true);
                                saveToContactsSwitchButton.setOnCheckedChangeListener(ChatGroupSettingActivity.this);
                            }
                        } else {
                            // An unsuccessful response also counts as not saved; a network error
                            // leaves switch and flag as they are.
                            ConversationHandler.updateConversationIsSaved(msgConversation.getRoleId(),channelId,false);
                            saveToContactsSwitchButton.setOnCheckedChangeListener(null);
                            saveToContactsSwitchButton.setCheckedImmediately(false);
                            saveToContactsSwitchButton.setOnCheckedChangeListener(ChatGroupSettingActivity.this);
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        // Runs from initView, so the check starts as soon as the screen is built.
        executeRequest(request, false);
    }

    private void loadData() {
        // The adapter wraps contactList itself, so later changes to the list show up after
        // notifyDataSetChanged.
        contactList.clear();
        adapter = new GroupSettingAvatarAdapter(this, 0, contactList);
        gridView.setAdapter(adapter);
        // Cached channel info is drawn at once; isOnline false keeps it from being written back to
        // the cache.
        dealGroupChannelInfo(GroupChatHandler.getGroupChannelInfo(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId), false);

        try {
            // The socket reply may arrive off the main thread, so its JSON is parsed and drawn
            // through refreshAvatarHandler; isOnline true then stores it as the new cache.
            ChatUtils.getChannleInfo(new JSONObject().put("cid", channelId), new OnDataHandler() {
                @Override
                public void onData(MetallicaMessage.Message msg) {
                    final String json = msg.getBodyJson().toString();
                    refreshAvatarHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dealGroupChannelInfo(json, true);
                        }
                    });
                } 
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (buttonView == saveToContactsSwitchButton) {
            // The switch stays disabled until the request answers; the panel click checks
            // isEnabled, so no second request starts meanwhile. Each response and error path turns
            // it back on.
            saveToContactsSwitchButton.setEnabled(false);
            buttonView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 250 ms after the toggle; saveToContacts skips the request if the
                    // activity is finishing by then.
                    saveToContacts(isChecked);
                }
            }, 250);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rlRemark) {//备注
            Intent it = RemarkActivity.getIntent(this, 2, channelId, remarkTv.getText().toString());
            // Request code 103 is handled in onActivityResult, which shows the new remark.
            startActivityForResult(it, 103);

        } else if (i == R.id.rlGroupChatName) { // 修改群名
            final EditTextDialog dialog = new EditTextDialog(this);
            dialog.setTitle(getString(R.string.group_name));
            // Names are limited to 16 characters; a blank or whitespace-only input is refused with
            // a toast and the dialog stays open.
            dialog.setMaxLength(16);
            dialog.setInput(isGroupTitleIsNull ? "" : msgConversation.getName());
            dialog.setLeftBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject updateParams = new JSONObject();
                    try {
                        updateParams.put("cid", channelId);
                        JSONObject upsert = new JSONObject();
                        if (dialog.getInputText() != null && dialog.getInputText().trim().length() > 0) {
                            // The untrimmed input is what gets sent and shown; trimming is used
                            // only for the blank check.
                            final String newGroupName = dialog.getInputText();
                            upsert.put("channel_name", newGroupName);
                            updateParams.put("upsert", upsert);
                            ChatUtils.updateChannelInfo(updateParams, new OnDataHandler() {
                                @Override
                                public void onData(MetallicaMessage.Message msg) {
                                    if (msg.getBodyJson().optInt("code") == 200) {
                                        // quitHandler is used here only to reach the main thread;
                                        // posted Runnables skip handleMessage, so dismissProgress
                                        // and back() do not run for them.
                                        quitHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                setGroupName(newGroupName);
                                            }
                                        });
                                        // The dialog closes only on code 200; on any other code it
                                        // stays open for another try.
                                        dialog.dismiss();
                                    } else {
                                        quitHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                BaseUtils.showToast(BaseApplication.getContext(), "修改失败请重试");
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            BaseUtils.showToast(BaseApplication.getContext(), "群聊名称不允许为空");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        }
        // 置顶
        else if (i == R.id.setTopPanel) {
            // Toggling the switch goes through its own listener, so the panel and the switch share
            // one code path.
            setTopSwitchButton.toggle();
        }
        // 新消息提醒
        else if (i == R.id.notifyMsgPanel) {
            notifyNewMsgSwitchButton.toggle();
            // 保存到通讯录
        } else if (i == R.id.saveToContactPanel) {
            // Ignored while a save or remove request is running, since the switch is disabled
            // then.
            if (saveToContactsSwitchButton.isEnabled())
                saveToContactsSwitchButton.toggle();
            // 查询聊天记录
        } else if (i == R.id.tvSearchMsg) {
            Intent intent = new Intent(this, ChatHistorySearchActivity.class);
            intent.putExtra("channel_id", channelId);
            // A conversation with role id 0 is a placeholder, so the current role's id is passed
            // instead.
            intent.putExtra("role_id", msgConversation.getRoleId() != 0 ? msgConversation.getRoleId() : BaseApplication.getCurrentUserRole(bindIid).getId());
            startActivity(intent);
            // 清空聊天记录
        } else if (i == R.id.tvClearMsg) {

            final TextDialog dialog = new TextDialog().create(this);
            dialog.setTitle("确定清空当前聊天记录？");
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
                    // Deletes the stored messages, then blanks the conversation's latest info so
                    // the list shows no last message.
                    MessageHandler.clearMessageChatByChannelId(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
                    ConversationHandler.updateConversationLatestInfo(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, "", 1);
                    // The caller learns of the clear through back(), and other screens through the
                    // callbacks below.
                    isClearMsg = true;
                    BaseUtils.showToast(ChatGroupSettingActivity.this, "清空聊天记录成功");
                    if (callHandlerList != null && callHandlerList.size() > 0) {
                        for (MyCallback callHandler : callHandlerList) {
                            callHandler.call();
                        }
                    }
                }
            });

        } else if (i == R.id.btnDelAndQuitGroup) {
            final TextDialog dialog = new TextDialog().create(this);
            dialog.setTitle("如果退出，本地聊天记录将会被删除");
            dialog.addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Progress and the result are handled in leaveGroup's callback; the dialog
                    // closes right away.
                    leaveGroup();
                    dialog.dismiss();
                }
            });
        } else if (i == R.id.group_all_member) {
            Intent intent = new Intent(this, ChatGroupMembersActivity.class);
            intent.putExtra("channel_id", channelId);
            // Request code 101 reloads members from the cache when ChatGroupMembersActivity
            // returns RESULT_OK.
            startActivityForResult(intent, 101);
        }
        super.onClick(v);
    }

    /**
     * Sends remove (save false) or save (save true) for this channel. On success the local group
     * list and the conversation's saved flag are updated; on an unsuccessful response or error the
     * switch goes back to its earlier state without firing its listener. Every path turns the
     * switch back on.
     */
    private void saveToContacts(boolean save) {
        if (!isFinishing()) {
            if (!save) {//从通讯录移出
                RoleGroupDestroyParam params = new RoleGroupDestroyParam(BaseApplication.getAccessToken());
                params.setApiCid(channelId);
                ApiRequest roleGroupDestroyRequest = new ApiRequest<ApiResponse>(params, new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            BaseUtils.showToast(ChatGroupSettingActivity.this, "已从通讯录中移出");
                            // The group leaves the local group list and the conversation is marked
                            // unsaved, so both agree with the server.
                            GroupListHandler.deleteGroup(channelId);
                            ConversationHandler.updateConversationIsSaved(msgConversation.getRoleId(), channelId,false);
                        } else {
                            saveToContactsSwitchButton.setOnCheckedChangeListener(null);
                            saveToContactsSwitchButton.setCheckedImmediately(true);
                            saveToContactsSwitchButton.setOnCheckedChangeListener(ChatGroupSettingActivity.this);
                        }
                        saveToContactsSwitchButton.setEnabled(true);
                    }
                }, new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        saveToContactsSwitchButton.setEnabled(true);
                        saveToContactsSwitchButton.setOnCheckedChangeListener(null);
                        saveToContactsSwitchButton.setCheckedImmediately(true);
                        saveToContactsSwitchButton.setOnCheckedChangeListener(ChatGroupSettingActivity.this);
                    }
                });
                executeRequest(roleGroupDestroyRequest, false);
            } else {
                RoleGroupCreateParam param = new RoleGroupCreateParam(BaseApplication.getAccessToken());
                param.setApiCid(channelId);
                ApiRequest request = new ApiRequest<ApiResponse>(param, new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            BaseUtils.showToast(ChatGroupSettingActivity.this, "已保存到通讯录");
                            // Builds the local group list entry from the conversation; role id 0
                            // falls back to the current role.
                            GroupChatListItem groupChatListItem=new GroupChatListItem();
                            groupChatListItem.setCid(channelId);
                            groupChatListItem.setGroupName(msgConversation.getName());
                            groupChatListItem.setRid(msgConversation.getRoleId() != 0 ? msgConversation.getRoleId() : BaseApplication.getCurrentUserRole(bindIid).getId());
                            // The conversation avatar is used unless it is empty and channel info
                            // has loaded, in which case the group logo is used.
                            groupChatListItem.setGroupImgPath(TextUtils.isEmpty(msgConversation.getAvatar()) && groupCreateResult != null ? groupCreateResult.logo : msgConversation.getAvatar());
                            GroupListHandler.saveGroup(groupChatListItem);
                            ConversationHandler.updateConversationIsSaved(msgConversation.getRoleId(), channelId,true);
                        } else {
                            saveToContactsSwitchButton.setOnCheckedChangeListener(null);
                            saveToContactsSwitchButton.setCheckedImmediately(false);
                            saveToContactsSwitchButton.setOnCheckedChangeListener(ChatGroupSettingActivity.this);
                        }
                        saveToContactsSwitchButton.setEnabled(true);

                    }
                }, new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        saveToContactsSwitchButton.setEnabled(true);
                        saveToContactsSwitchButton.setOnCheckedChangeListener(null);
                        saveToContactsSwitchButton.setCheckedImmediately(false);
                        saveToContactsSwitchButton.setOnCheckedChangeListener(ChatGroupSettingActivity.this);
                    }
                });
                executeRequest(request, false);
            }
        }
    }

    /**
     * Callers register here to be told about pin, notify and clear changes from any instance.
     */
    public static void addCallHandler(MyCallback callHandler) {
        callHandlerList.add(callHandler);
    }

    /**
     * Null or unregistered handlers are ignored.
     */
    public static void removeCallHandler(MyCallback mCallHandler) {
        if (mCallHandler != null && callHandlerList != null && callHandlerList.contains(mCallHandler))
            callHandlerList.remove(mCallHandler);
    }

    /**
     * Persists the member list after members are added, without blocking the main thread.
     */
    private void updateLocalData() {
        final ArrayList<GroupChatMember> members = new ArrayList<>();
        // A copy, so the background task works on its own list and not on contactList.
        members.addAll(groupCreateResult.members);
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, ArrayList<GroupChatMember>>() {
            // The cached copy is taken from the full member list without the two placeholder
            // tiles, so the stored JSON holds only real members.
            @Override
            protected ArrayList<GroupChatMember> doInBackground(Object[] params) {
                members.remove(senderKick);
                members.remove(sender);
                groupCreateResult.members = members;
                GroupChatHandler.saveOrUpdateGroupChannelInfo(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId, MyGsonUtils.toJson(groupCreateResult));
                return members;
            }
        });
        // This runs on the calling thread right after the task is scheduled, pointing members at
        // the full copy.
        groupCreateResult.members = members;
    }

    /**
     * Drops the add and remove tiles so only real members are passed to the contact chooser. The
     * iterator is used so items can be removed during the walk.
     */
    private void removeFlag(List<GroupChatMember> list) {
        Iterator<GroupChatMember> iterator = list.iterator();
        while (iterator.hasNext()) {
            GroupChatMember member = iterator.next();
            if (member.uid == -100 || member.uid == -200) {
                iterator.remove();
            }
        }
    }

    /**
     * Parses channel JSON and rebuilds contactList. Null JSON and a code other than 200 leave the
     * screen unchanged. isOnline marks server data, which is then written to the cache keyed by
     * the parsed id.
     */
    private void dealGroupChannelInfo(String json, boolean isOnline) {
        if (json != null) {
            groupCreateResult = gson.fromJson(json, MessageGroupCreateResult.class);
            if (groupCreateResult.code == 200) {
                contactList.clear();
                sender = new GroupChatMember();
                sender.uid = -100;
                sender.nick_name = "";
                // The add tile is always present; the remove tile is added only for the group
                // master.
                contactList.add(sender);
                // 只有群主才显示删除图标
                if (BaseApplication.getLoginUserId() == groupCreateResult.master) {
                    senderKick = new GroupChatMember();
                    senderKick.uid = -200;
                    senderKick.nick_name = "";
                    contactList.add(senderKick);
                }
                // Counted before trimming, so the title shows the real size even when only part of
                // the list is drawn.
                memberCount = groupCreateResult.members.size();
                // 最多显示40个
                int residue = 40 - contactList.size();
                if (groupCreateResult.members.size() > residue) {
                    // Members go in at index 0 so the tiles stay at the end of the grid.
                    contactList.addAll(0, groupCreateResult.members.subList(0, residue));
                } else {
                    contactList.addAll(0, groupCreateResult.members);
                }
                // The redraw goes through the handler so it runs on the main thread for cache and
                // socket data alike.
                refreshAvatarHandler.sendEmptyMessage(1);
                if (isOnline)
                    GroupChatHandler.saveOrUpdateGroupChannelInfo(BaseApplication.getCurrentUserRole(bindIid).getId(), groupCreateResult.id, json);
            }

        }

    }

    /**
     * Redraw handler for contactList changes. what 1 is new channel data, 2 is a kicked member in
     * obj, 3 is added members and 100 is a failed kick. Every case then refreshes the grid, shows
     * the settings layout and updates the member count text.
     */
    private Handler refreshAvatarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A count of 0 keeps the plain title instead of showing zero members.
                    if (memberCount > 0) {
                        setAppBarTitle("详情(" + memberCount + "人)");
                    }
                    setGroupName(groupCreateResult.channel_name);
                    break;
                case 2:
                    dismissProgress();
                    // Both lists drop the kicked member, so the grid and any later cache write
                    // agree.
                    contactList.remove(msg.obj);
                    groupCreateResult.members.remove(msg.obj);
                    memberCount--;
                    setAppBarTitle("详情(" + memberCount + "人)");
                    break;
                case 3:
                    setAppBarTitle("详情(" + memberCount + "人)");
                    break;
                case 100:
                    dismissProgress();
                    break;
            }
            adapter.notifyDataSetChanged();
            settingLayout.setVisibility(View.VISIBLE);
            groupMemberAllTv.setText("全部群成员（" + String.valueOf(memberCount) + "）");
            // Only new channel data scrolls back to the top; kicks and adds keep the current
            // scroll position.
            if (msg.what == 1) {
                scrollView.scrollTo(0, 0);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private class GroupSettingAvatarAdapter extends ArrayAdapter<GroupChatMember> {

        public GroupSettingAvatarAdapter(Context context, int resource, List<GroupChatMember> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_setting_avatar_group, null);
            }

            ViewHolder holder = getViewHolder(convertView);

            // Positions past the end are clamped to the last item.
            final GroupChatMember contact = getItem(position >= getCount() ? (getCount() - 1) : position);

            // Hides the remove tile from anyone but the group master.
            if (contact.uid == -200 && groupCreateResult != null && groupCreateResult.master != BaseApplication.getLoginUserId()) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Tap handling depends on the item: add tile, remove tile, a member marked for
                    // kicking, or else the member's profile page.
                    if (contact.uid == -100) {
                        // Adding members is allowed only while the group has fewer than 150
                        // members.
                        if (memberCount < 150) {
                            // Clears every kick mark before leaving, so the grid comes back in its
                            // normal state.
                            for (GroupChatMember sender : contactList) {
                                sender.isShowKikedIcon = false;
                            }
                            adapter.notifyDataSetChanged();

                            Intent intent = new Intent(ChatGroupSettingActivity.this, ContactsChooseActivity.class);
                            intent.putExtra("from", 101);
                            intent.putExtra("channel_id", channelId);
                            ArrayList<GroupChatMember> members = new ArrayList<>();
                            members.addAll(contactList);
                            removeFlag(members);
                            // The chooser gets only real members; request code 100 handles the
                            // members it returns.
                            intent.putExtra("list", members);

                            startActivityForResult(intent, 100);
                        } else {
                            BaseUtils.showToast(ChatGroupSettingActivity.this, "已超群上限");
                        }
                    } else if (contact.uid == -200) {
                        Intent intent = new Intent(ChatGroupSettingActivity.this, ChatGroupMembersDelActivity.class);
                        intent.putExtra("channel_id", channelId);
                        // Request code 102 reloads members from the cache when the delete screen
                        // returns RESULT_OK.
                        startActivityForResult(intent, 102);
                    } else if (contact.isShowKikedIcon != null && contact.isShowKikedIcon) {
                        // 踢出群
                        JSONObject params = new JSONObject();
                        try {
                            params.put("cid", channelId);
                            params.put("uid", contact.uid);
                            params.put("iid", bindIid);
                            params.put("rid", contact.rid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Progress is shown only when both the socket and the network are up;
                        // either kick result dismisses it through refreshAvatarHandler.
                        if (ChatUtils.isClientConnected() && NetworkReceiver.isNetConnected())
                            showProgress();
                        ChatUtils.kickChannel(params, new OnDataHandler() {
                            @Override
                            public void onData(MetallicaMessage.Message msg) {
                                LogUtils.e("kickChannel", msg.getBodyJson().toString());
                                if (msg.getBodyJson().optInt("code") == 200) {
                                    Message msgKick = new Message();
                                    msgKick.what = 2;
                                    msgKick.obj = contact;
                                    refreshAvatarHandler.sendMessage(msgKick);
                                } else {
                                    refreshAvatarHandler.sendEmptyMessage(100);
                                }
                            }
                        });
                    } else {
                        Intent intent = PersonalPageManager.newIntent(ChatGroupSettingActivity.this,contact.rid);
                        ChatGroupSettingActivity.this.startActivity(intent);
                    }
                }
            });
            // Name order: local remark for the member's rid (type 1), then the server remark_name,
            // then the nickname.
            String remark = RemarksHandler.getRemark(BaseApplication.getCurrentUserRole(getBindIid()).getId(), 1, "" + contact.rid);
            if (!TextUtils.isEmpty(remark)) {
                holder.name.setText(remark);
            } else if (!TextUtils.isEmpty(contact.remark_name)) {
                holder.name.setText(contact.remark_name);
            } else {
                holder.name.setText(contact.nick_name);
            }

            // The tiles load an empty source, so Glide shows only the add or remove drawable as
            // the placeholder.
            if (contact.uid == -100) {
                Glide.with(ChatGroupSettingActivity.this).load("").placeholder(ContextCompat.getDrawable(ChatGroupSettingActivity.this, R.drawable.ic_app_panel_add)).into(holder.avatar);
                holder.icon.setVisibility(View.GONE);
            } else if (contact.uid == -200) {
                Glide.with(ChatGroupSettingActivity.this).load("").placeholder(ContextCompat.getDrawable(ChatGroupSettingActivity.this, R.drawable.ic_app_panel_remove)).into(holder.avatar);
                holder.icon.setVisibility(View.GONE);
            } else {
                // Member avatars are requested at 62 by 62 and cropped to a circle; the kick icon
                // follows the member's mark.
                Glide.with(ChatGroupSettingActivity.this).load(BaseUtils.transformImageUrl(contact.avatar, 62.0F, 62.0F))
                        .placeholder(R.drawable.placeholder_circle).bitmapTransform(new CircleCropTransformation(ChatGroupSettingActivity.this)).into(holder.avatar);
                if (contact.isShowKikedIcon != null && contact.isShowKikedIcon) {
                    holder.icon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    /**
     * Caches the holder in the view's tag, so recycled views skip the findViewById lookups.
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

        ImageView avatar;
        TextView name;
        ImageView icon;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.tvName);
            icon = (ImageView) view.findViewById(R.id.ivKick);
            avatar = (ImageView) view.findViewById(R.id.ivAvatar);
        }

    }

    /**
     * Leaves the group by kicking the logged-in user through the same socket call used for other
     * members. A reply code other than 200 or 3007 only dismisses progress. Either of those two
     * codes marks the group as left, closes the screen through back(), and removes the local group
     * entry and its messages.
     */
    private void leaveGroup() {
        BaseUtils.showToast(this, "删除并退出群");
        JSONObject params = new JSONObject();
        try {
            params.put("cid", channelId);
            params.put("uid", BaseApplication.getLoginUserId().longValue());
            params.put("iid", bindIid);
            params.put("rid", BaseApplication.getCurrentUserRole(bindIid).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown unconditionally here; quitHandler dismisses it for both results.
        showProgress();
        ChatUtils.kickChannel(params, new OnDataHandler() {
            @Override
            public void onData(MetallicaMessage.Message msg) {
                LogUtils.e("kickChannel", msg.getBodyJson().toString());
                if (msg.getBodyJson().optInt("code") != 200 && msg.getBodyJson().optInt("code") != 3007) {
                    quitHandler.sendEmptyMessage(1);
                } else {
                    isQuitGroup = true;
                    // The close is posted to the main thread before the local cleanup in this
                    // callback runs.
                    quitHandler.sendEmptyMessage(0);
                    GroupListHandler.deleteGroup(channelId);
                    MessageHandler.clearMessageChatByChannelId(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId);
                }

            }
        });
    }

    /**
     * Receives leaveGroup results: progress is always dismissed, and what 0 also closes the
     * screen; any other value leaves the user on this screen.
     */
    private Handler quitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            switch (msg.what) {
                case 0:
                    back();
                    break;
            }
        }
    };

    /**
     * Back, the app bar button and a successful leave all close through back(), so the caller
     * always gets RESULT_OK with both flags.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        Intent data = new Intent();
        data.putExtra("extra_is_clear_msg", isClearMsg);
        data.putExtra("extra_is_quit_group", isQuitGroup);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onAppBarLeftClick() {
        back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // ContactsChooseActivity reports added members with result code 100, not RESULT_OK.
            case 100:// 添加群员
                if (resultCode == 100) {
                    MessageGroupMembersAddResult result = (MessageGroupMembersAddResult) data.getSerializableExtra("obj");

                    if (BaseApplication.getLoginUserId() == groupCreateResult.master) {
                        // New members go before the tiles: two tiles for the group master, one for
                        // anyone else.
                        contactList.addAll(contactList.size() - 2, result.append_members);
                    } else {
                        contactList.addAll(contactList.size() - 1, result.append_members);
                    }
                    // The count and the data are updated here before the redraw; updateLocalData
                    // then writes the result to the cache.
                    groupCreateResult.members.addAll(result.append_members);
                    memberCount += result.append_members.size();
                    refreshAvatarHandler.sendEmptyMessage(3);
                    updateLocalData();
                }
                break;
            case 101:// 群成员
                if (resultCode == RESULT_OK) {
                    // Both member screens return changes through the cache, so it is re-read here
                    // instead of asking the server.
                    dealGroupChannelInfo(GroupChatHandler.getGroupChannelInfo(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId), false);
                }
                break;
            case 102:// 删除群成员返回
                if (resultCode == RESULT_OK) {
                    dealGroupChannelInfo(GroupChatHandler.getGroupChannelInfo(BaseApplication.getCurrentUserRole(bindIid).getId(), channelId), false);
                }
                break;
            case 103://改备注
                if (RESULT_OK == resultCode) {
                    remarkTv.setText(data.getStringExtra("result_new_remark"));
                }
                break;
        }
    }

    /**
     * A blank name only sets isGroupTitleIsNull, leaving the label and the conversation name as
     * they were; otherwise both are updated.
     */
    public void setGroupName(String groupName) {
        if (groupName == null || "".equals(groupName.trim())) {
            isGroupTitleIsNull = true;
        } else {
            isGroupTitleIsNull = false;
            groupNameTv.setText(groupName);
            msgConversation.setName(groupName);
        }
    }
}
