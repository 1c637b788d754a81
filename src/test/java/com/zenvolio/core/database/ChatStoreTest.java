package com.zenvolio.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageContent;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.bean.MessageSender;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Chat messages and conversations as MessageHandler and ConversationHandler keep them in the
 * signed-in user's database.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStoreTest {

    @Before
    public void signIn() {
        // Drops the cached session, so each test opens a fresh "7_finger.db".
        BaseApplication.setUserId(7);
    }

    @Test
    public void savedMessagesComeBackInTheirConversationPageByPage() {
        // Role 7 has three messages in c1; the c2 row and the role 8 row must not show up.
        MessageHandler.saveLocalMessageList(new ArrayList<>(Arrays.asList(local(7, "c1", 101, "一"),
                local(7, "c1", 102, "二"), local(7, "c1", 103, "三"), local(7, "c2", 104, "别的会话"),
                local(8, "c1", 105, "别的角色"))));

        // The first page is the newest, shown oldest first.
        List<LocalMessageObj> page = MessageHandler.getNativeMessageObjListByChannelId(7, "c1", -1L, 2, Collections.<Long>emptyList());
        // -1 asks for the newest page: of 101 to 103, a page of two gives 102 and 103.
        assertEquals(Arrays.asList("二", "三"), texts(page));
        // The next page starts at the oldest id shown and leaves out the rows already shown.
        List<Long> shown = new ArrayList<>();
        for (LocalMessageObj m : page) {
            shown.add(m.getAutoID());
        }
        // The page from id 102 includes 102 itself, so without the list of shown rows it comes
        // back again.
        assertEquals(Arrays.asList("一", "二"),
                texts(MessageHandler.getNativeMessageObjListByChannelId(7, "c1", 102L, 2, Collections.<Long>emptyList())));
        // shown holds auto ids, not the server ids used as the page start.
        assertEquals(Collections.singletonList("一"),
                texts(MessageHandler.getNativeMessageObjListByChannelId(7, "c1", 102L, 2, shown)));
    }

    @Test
    public void aSentMessageTakesTheServersIdOnceReceived() {
        // Saved with id 0 and tempID 9001; the update below gives the same row id 777 and keeps
        // the tempID.
        MessageObj sent = message("c1", 0, "在吗");
        sent.content.tempID = 9001;
        MessageHandler.saveMessage(sent);

        sent.id = 777;
        sent.content.body.isSendingSuccess = true;
        MessageHandler.updateMessageStateToSendSuccess(sent);

        LocalMessageObj back = MessageHandler.getLatestLocalMessageObjByChannelId(7, "c1");
        assertEquals(777, back.getId());
        assertEquals(Boolean.TRUE, back.getIsSendingSuccess());
        assertEquals(9001L, back.getTempID());
        MessageObj shown = MessageHandler.getMessageObjListByChannelId(7, "c1", -1L, 20, new ArrayList<Long>()).get(0);
        assertEquals("在吗", shown.content.body.text);
        assertEquals("小明", shown.content.sender.nick_name);
        // Messages belong to the role: role 8 sees nothing in c1.
        assertTrue(MessageHandler.getMessageObjListByChannelId(8, "c1", -1L, 20, new ArrayList<Long>()).isEmpty());
    }

    @Test
    public void conversationListPutsTopChatsFirstThenLatest() {
        // Arguments are channel, role, type, time and top order. In the latest-time list top order
        // plays no part: d 400, b 300, c 200, a 100.
        for (MessageConversation c : Arrays.asList(conversation("a", 7, 0, 100, 0), conversation("b", 7, 0, 300, 2),
                conversation("c", 7, 2, 200, 1), conversation("d", 7, 1, 400, 0), conversation("e", 7, 5, 500, 0),
                conversation("f", 8, 0, 600, 3), conversation("a", 7, 0, 700, 0))) {
            // The second "a" at time 700 is not taken, so "a" keeps time 100 and lists last.
            // Topped b (2) comes before c (1), then e 500, d 400, a 100; f belongs to role 8.
            ConversationHandler.saveConversation(c);
        }

        // A conversation is saved once per role and channel; topped ones come first by their order.
        assertEquals(Arrays.asList("b", "c", "e", "d", "a"), channels(ConversationHandler.getConversationListOrderByTopOrder(7)));
        // The plain list leaves out type 5.
        assertEquals(Arrays.asList("d", "b", "c", "a"), channels(ConversationHandler.getConversationListOrderByLatestTime(7)));
    }

    @Test
    public void draftAndUnreadCountStayOnTheirConversation() {
        MessageConversation a = conversation("a", 7, 0, 100, 0);
        a.setUnreadNumber(3);
        MessageConversation b = conversation("b", 7, 0, 200, 0);
        b.setUnreadNumber(2);
        // Role 8's "b" shares the channel id but neither the draft nor the unread count.
        for (MessageConversation c : Arrays.asList(a, b, conversation("b", 8, 0, 1, 0))) {
            ConversationHandler.saveConversation(c);
        }

        ConversationHandler.updateConversationDraft(7, "b", "还没写完");

        assertEquals("还没写完", ConversationHandler.getConversationByChannelId(7, "b").getDraft());
        assertNull(ConversationHandler.getConversationByChannelId(8, "b").getDraft());
        // 3 from a plus 2 from b.
        assertEquals(5, ConversationHandler.getUnreadMessageCount(7));
        assertFalse(ConversationHandler.getUnreadMessageCount(8) > 0);
    }

    private static LocalMessageObj local(long myRoleId, String cid, long id, String text) {
        LocalMessageObj m = new LocalMessageObj();
        m.setMyRoleId(myRoleId);
        m.setCid(cid);
        m.setId(id);
        m.setText(text);
        m.setType(1);
        return m;
    }

    private static MessageObj message(String cid, long id, String text) {
        MessageObj m = new MessageObj();
        m.myRoleId = 7;
        m.id = id;
        m.content = new MessageContent();
        m.content.cid = cid;
        m.content.sender = new MessageSender();
        m.content.sender.nick_name = "小明";
        m.content.body = new MessageBody();
        m.content.body.type = 1;
        m.content.body.text = text;
        return m;
    }

    private static MessageConversation conversation(String channelId, long roleId, int type, long time, int topOrder) {
        MessageConversation c = new MessageConversation();
        c.setChannelId(channelId);
        c.setRoleId(roleId);
        c.setType(type);
        c.setLatestMsgTime(time);
        c.setTopOrder(topOrder);
        c.setIsNotify(true);
        return c;
    }

    private static List<String> texts(List<LocalMessageObj> list) {
        List<String> out = new ArrayList<>();
        for (LocalMessageObj m : list) {
            out.add(m.getText());
        }
        return out;
    }

    private static List<String> channels(List<MessageConversation> list) {
        List<String> out = new ArrayList<>();
        for (MessageConversation c : list) {
            out.add(c.getChannelId());
        }
        return out;
    }
}
