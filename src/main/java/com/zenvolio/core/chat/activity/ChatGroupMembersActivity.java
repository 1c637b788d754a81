/*
 * Lists the members of one group chat by name and opens a member's personal page on tap. onCreate
 * reads the cached channel JSON for the current role and channel, then builds the members list and
 * a matching list of names. The two lists are filled in the same loop, so list positions line up
 * for onItemClick. If nothing is cached, both lists stay empty.
 */
package com.zenvolio.core.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.database.handler.GroupChatHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * All members of a group chat (extra "channel_id"), read from the channel info the group settings
 * screen keeps; tapping one opens that member's page.
 */
public class ChatGroupMembersActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Runs in step with the adapter's names list: index i in one matches index i in the other.
     */
    private List<GroupChatMember> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_members);
        String channelId = getIntent().getStringExtra("channel_id");
        long roleId = BaseApplication.getCurrentUserRole(bindIid).getId();
        MessageGroupCreateResult info = MyGsonUtils.fromJson(GroupChatHandler.getGroupChannelInfo(roleId, channelId), MessageGroupCreateResult.class);
        List<String> names = new ArrayList<>();
        if (info != null && info.members != null) {
            for (GroupChatMember member : info.members) {
                members.add(member);
                // The name is chosen in this order: the locally saved remark for this member's
                // rid, then the server's remark_name, then nick_name.
                String name = RemarksHandler.getRemark(roleId, 1, "" + member.rid);
                if (TextUtils.isEmpty(name)) {
                    name = TextUtils.isEmpty(member.remark_name) ? member.nick_name : member.remark_name;
                }
                names.add(name);
            }
        }
        // The title shows the member count. For example, five cached members give "全部群成员（5）".
        setAppBarTitle("全部群成员（" + members.size() + "）");
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        // Because the result is set here, the caller receives RESULT_OK however this screen is
        // left.
        setResult(RESULT_OK);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes members directly, because names were added in the same loop.
        startActivity(PersonalPageManager.newIntent(this, members.get(position).rid));
    }
}
