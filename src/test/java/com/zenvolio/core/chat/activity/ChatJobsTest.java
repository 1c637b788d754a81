/*
 * Runs chat scenarios against ChatServer, which answers the app's websocket requests and records
 * them. Before each test, the friends list is answered and the 消息 tab is opened with the chat
 * service already entered. Messages arrive through chat.push, the screens are driven by AppRule
 * taps and typing, and what the app sent is read back by route through chat.request, which waits
 * for it. Friend and group data come from REST answers given in advance, and ContactsJobsTest
 * provides the helpers for the contacts screen.
 */
package com.zenvolio.core.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.ChatServer;
import com.zenvolio.core.contacts.activity.ContactsJobsTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 4, chat: from the 消息 tab, with the chat server answering on the websocket. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Two friends, role 80 with uid 6 and role 81 with uid 8. Role 80 is also the sender that
     * message() uses, which links pushed messages to a friend in the list.
     */
    public static final String FRIENDS = "{\"success\":true,\"friends\":["
            + "{\"role\":{\"id\":80,\"uid\":6,\"nickname\":\"小明\",\"sex\":1,\"level\":2,\"imgPath\":\"role/80.png\",\"interestId\":3045}},"
            + "{\"role\":{\"id\":81,\"uid\":8,\"nickname\":\"阿花\",\"sex\":2,\"level\":4,\"imgPath\":\"role/81.png\",\"interestId\":3045}}]}";

    @Rule
    public final AppRule app = new AppRule();
    /**
     * It is built from the rule when the test instance is created, so it hooks the rule's backend
     * for chat frames before any test runs.
     */
    private final ChatServer chat = new ChatServer(app);
    private IndexActivity index;

    @Before
    public void openMessages() {
        app.answer("api", "/v1/friends/all", FRIENDS);
        index = chat.openMessages();
    }

    @Test
    public void receivedMessageOpensItsChatAndAReplyGoesToTheServer() throws Exception {
        // The one-to-one channel id for the friend's uid 6 and role 80 with 7 and 5; a reply must
        // carry this same cid.
        String cid = ChatActivity.getChannelId(6L, 80L, 7L, 5L);
        chat.push(message(901, cid, "你好"));
        chat.push(message(902, cid, "在吗"));
        // The conversation row shows the friend, the latest message and an unread count of 2.
        assertTrue(AppRule.texts(index).containsAll(java.util.Arrays.asList("小明", "在吗", "2")));

        app.tapRow(index.findViewById(R.id.listView), "小明");
        Activity room = app.startNext();
        assertTrue(AppRule.texts(room).containsAll(java.util.Arrays.asList("你好", "在吗")));

        AppRule.type(room, R.id.et_sendmessage, "晚上好");
        app.tap(room, R.id.send_iv);
        JSONObject sent = chat.request("chat.chatHandler.send");
        assertEquals(cid, sent.getJSONObject("content").getString("cid"));
        assertEquals("晚上好", sent.getJSONObject("content").getJSONObject("body").getString("text"));
    }

    @Test
    public void groupChatStartsWithTheChosenFriends() throws Exception {
        chat.answer("chat.chatHandler.createGroupChannel", new JSONObject("{\"id\":\"g1\",\"logo\":\"g/1.png\"}"));
        Activity choose = chat.fromPlusMenu(index, R.id.group_chat_v);
        ListView friends = (ListView) choose.findViewById(R.id.section_list_view);
        app.waitUntil(() -> AppRule.texts(friends).contains("阿花"));
        // Selects every row whose item is a Contact with a positive id and skips all other items.
        for (int i = 0; i < friends.getAdapter().getCount(); i++) {
            if (friends.getAdapter().getItem(i) instanceof com.zenvolio.core.database.bean.Contact
                    && ((com.zenvolio.core.database.bean.Contact) friends.getAdapter().getItem(i)).getId() > 0) {
                shadowOf(friends).performItemClick(i);
            }
        }
        app.tap(choose, R.id.btnConfirm);

        JSONObject create = chat.request("chat.chatHandler.createGroupChannel");
        List<String> members = new java.util.ArrayList<>();
        for (int i = 0; i < create.getJSONArray("members").length(); i++) {
            members.add(create.getJSONArray("members").getJSONObject(i).getString("nick_name"));
        }
        // The creator comes first, followed by the picked friends.
        assertEquals("[山野, 阿花, 小明]", members.toString());
        Activity group = app.startNext();
        assertTrue(group instanceof ChatActivity);
        // The new group opens on a notice that names the invited friends.
        assertTrue(AppRule.texts(group).contains("你邀请了阿花、小明进行群聊"));
    }

    @Test
    public void savedGroupChatsAreListedByName() {
        // The second group has an empty groupName, so the list shows its groupDefaultName instead.
        app.answer("api", "/v1/role/group/query", "{\"success\":true,\"groups\":["
                + "{\"cid\":\"g1\",\"rid\":5,\"groupName\":\"周末骑行\",\"groupDefaultName\":\"山野、小明\",\"groupImgPath\":\"g/1.png\"},"
                + "{\"cid\":\"g2\",\"rid\":5,\"groupName\":\"\",\"groupDefaultName\":\"小明、阿花\",\"groupImgPath\":\"g/2.png\"}]}");
        ContactsJobsTest.tapRow(ContactsJobsTest.openContacts(app, index), -3);
        Activity groups = app.startNext();
        ListView list = (ListView) groups.findViewById(R.id.group_list);
        app.waitUntil(() -> ContactsJobsTest.rows(list).equals(java.util.Arrays.asList("周末骑行", "小明、阿花")));

        app.tapRow(list, "周末骑行");
        Activity room = app.startNext();
        // The room is opened with the group's channel id inside the obj extra.
        assertTrue(room.getIntent().getStringExtra("obj").contains("\"channelId\":\"g1\""));
    }

    @Test
    public void historySearchFindsTheChatsMessages() throws Exception {
        String cid = ChatActivity.getChannelId(6L, 80L, 7L, 5L);
        chat.push(message(901, cid, "明天爬山"));
        chat.push(message(902, cid, "在吗"));
        chat.push(message(903, cid, "山顶见"));
        app.tapRow(index.findViewById(R.id.listView), "小明");
        Activity room = app.startNext();

        app.tap(room, R.id.rightIcon);
        Activity settings = app.startNext();
        app.tap(settings, R.id.tvSearchMsg);
        Activity search = app.startNext();
        // Searching for 山 matches two of the three pushed messages and leaves out 在吗.
        AppRule.type(search, R.id.etSearch, "山");
        app.idle();

        List<String> found = AppRule.texts(search.findViewById(R.id.lv));
        assertTrue(found.toString(), found.containsAll(java.util.Arrays.asList("明天爬山", "山顶见")));
        assertTrue(found.toString(), !found.contains("在吗"));
    }

    /**
     * Builds a pushed one-to-one message from role 80 with uid 6. The id is also used as tempID,
     * and the date is the id times 1000, so 901 gives 901000.
     */
    public static JSONObject message(long id, String cid, String text) throws Exception {
        return new JSONObject("{\"flag\":1,\"id\":" + id + ",\"date\":" + (id * 1000) + ",\"scope\":1,\"content\":{\"tempID\":" + id
                + ",\"cid\":\"" + cid + "\",\"sender\":{\"uid\":6,\"roleID\":80,\"interestID\":3045,\"nick_name\":\"小明\"},"
                + "\"body\":{\"type\":1,\"text\":\"" + text + "\"}}}");
    }
}
