/*
 * Removes the checked members from a group chat. onCreate loads the cached channel info and lists
 * every member except the logged-in user for multiple choice. On "删除", one kick request per
 * checked member goes out together. Each reply is posted to the main thread, where a confirmed
 * kick removes that member from info and pending counts down. When pending reaches zero, the
 * updated info is saved once and the screen finishes with RESULT_OK.
 */
package com.zenvolio.core.chat.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.database.handler.GroupChatHandler;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the group master remove members from a group chat (extra "channel_id"). The chosen members
 * are kicked one by one through the chat server; each one it confirms is dropped from the cached
 * channel info, and the screen returns RESULT_OK so the settings screen reloads it.
 */
public class ChatGroupMembersDelActivity extends AppBarActivity {

    private String channelId;
    private long roleId;
    /**
     * The channel info as parsed from the cache. It is updated in memory as kicks are confirmed
     * and written back once after the last reply.
     */
    private MessageGroupCreateResult info;
    /**
     * Runs in step with the adapter's names, so checked list positions map to these members.
     */
    private List<GroupChatMember> members = new ArrayList<>();
    private ListView listView;
    /**
     * The number of kicks still waiting for a reply. While it is above zero, further taps on "删除"
     * are ignored.
     */
    private int pending;
    /**
     * Created with the activity on the main thread, so the runnables posted to it run there.
     * Because of this, pending and info are only changed on that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_members);
        setAppBarTitle("删除群成员");
        setAppBarRightText("删除");
        channelId = getIntent().getStringExtra("channel_id");
        roleId = BaseApplication.getCurrentUserRole(bindIid).getId();
        info = MyGsonUtils.fromJson(GroupChatHandler.getGroupChannelInfo(roleId, channelId), MessageGroupCreateResult.class);
        List<String> names = new ArrayList<>();
        if (info != null && info.members != null) {
            for (GroupChatMember member : info.members) {
                // The master cannot remove himself.
                if (member.uid != BaseApplication.getLoginUserId()) {
                    members.add(member);
                    names.add(TextUtils.isEmpty(member.remark_name) ? member.nick_name : member.remark_name);
                }
            }
        }
        listView = (ListView) findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    @Override
    public void onAppBarRightClick() {
        // Stops a second tap from sending a second set of kicks while the first set is still
        // waiting.
        if (pending > 0) {
            return;
        }
        List<GroupChatMember> chosen = new ArrayList<>();
        // Only positions below members.size() are read, so the check states match the members list
        // one to one.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < members.size(); i++) {
            if (checked.get(i)) {
                chosen.add(members.get(i));
            }
        }
        if (chosen.isEmpty()) {
            BaseUtils.showToast(this, "请选择要删除的群成员");
            return;
        }
        // The full count is set before any request is sent, and replies are posted to run after
        // this method returns. Because of this, the count cannot reach zero before every kick has
        // been sent.
        pending = chosen.size();
        showProgress();
        for (final GroupChatMember member : chosen) {
            JSONObject params = new JSONObject();
            try {
                params.put("cid", channelId);
                params.put("uid", member.uid);
                params.put("iid", bindIid);
                params.put("rid", member.rid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each member is kicked in a separate request, and each callback captures its own
            // member.
            ChatUtils.kickChannel(params, new OnDataHandler() {
                @Override
                public void onData(final MetallicaMessage.Message msg) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A reply with any other code still counts down, so the screen always
                            // finishes once all replies are in. Members whose kick failed stay in
                            // the saved info.
                            if (msg.getBodyJson().optInt("code") == 200) {
                                // Removes the same object that was taken from info.members in
                                // onCreate.
                                info.members.remove(member);
                            }
                            pending--;
                            // For example, with three members chosen and replies of 200, 500 and
                            // 200, two members are removed. The info is saved and the screen
                            // closes after the third reply.
                            if (pending == 0) {
                                dismissProgress();
                                GroupChatHandler.saveOrUpdateGroupChannelInfo(roleId, channelId, MyGsonUtils.toJson(info));
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                }
            });
        }
    }
}
