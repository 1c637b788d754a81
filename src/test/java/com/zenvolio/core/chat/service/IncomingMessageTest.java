package com.zenvolio.core.chat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.chat.ChatServer;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.util.handler.CurrentCidCheckCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A chat message pushed by the chat server ("onMessage", flag 1) as ChatService takes it: stored
 * under the receiving role, with its type, and counted unread in its conversation unless that
 * conversation is the chat on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingMessageTest {

    /**
     * The signed-in user is uid 7 with role 5. The friend is uid 6 with role 80. The channel id is
     * built from both pairs.
     */
    private static final long ME = 7L;
    private static final long MY_ROLE = 5L;
    private static final long FRIEND = 6L;
    private static final long FRIEND_ROLE = 80L;

    @Rule
    public final AppRule app = new AppRule();

    private ChatServer chat;
    private String channelId;

    @Before
    public void startService() {
        app.signIn();
        // Sign-in comes first because startService expects the ChatService start that sign-in
        // leads to.
        chat = new ChatServer(app);
        chat.startService();
        channelId = ChatActivity.getChannelId(FRIEND, FRIEND_ROLE, ME, MY_ROLE);
    }

    @After
    public void closeChat() {
        // The current-room handler is set statically on ChatService, so it is cleared after every
        // test to keep it out of the next one.
        ChatService.setsCurrentRoomHandler(null);
    }

    @Test
    public void textFromAFriendIsStoredAndCountedUnread() throws Exception {
        // Two texts from the friend give unread 2. The conversation's description is the later
        // one.
        push(901, 1000, FRIEND, "{\"type\":1,\"text\":\"你好\"}");
        push(902, 2000, FRIEND, "{\"type\":1,\"text\":\"在吗\"}");

        MessageConversation conversation = ConversationHandler.getConversationByChannelId(MY_ROLE, channelId);
        assertEquals(2, conversation.getUnreadNumber());
        assertEquals("小明", conversation.getName());
        assertEquals("在吗", conversation.getLatestMsgDesc());
        // Both messages are stored in the channel under the receiving role.
        assertEquals(2, MessageHandler.getUnReadMessageCount(MY_ROLE, channelId));

        LocalMessageObj latest = MessageHandler.getLatestLocalMessageObjByChannelId(MY_ROLE, channelId);
        assertEquals("在吗", latest.getText());
        assertEquals(1, latest.getType());
        // An incoming message is keyed by the server's date, not the sender's temporary id.
        assertEquals(2000L, latest.getTempID());
    }

    @Test
    public void messagesAreNotifiedWhenTheSendersAvatarDoesNotLoad() throws Exception {
        push(901, 1000, FRIEND, "{\"type\":1,\"text\":\"你好\"}");
        push(902, 2000, FRIEND, "{\"type\":1,\"text\":\"在吗\"}");

        // The sender has no avatar the notification could load; it is shown without one.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits because the notification appears only after the avatar load has failed. Both
        // messages share one notification, whose text ends up with the prefix [2条].
        app.waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 1
                && String.valueOf(shadowOf(manager).getAllNotifications().get(0).extras
                        .getCharSequence(Notification.EXTRA_TEXT)).startsWith("[2条]"));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("小明", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The text reads as the unread count, then sender:latest text.
        assertEquals("[2条]小明:在吗", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void messageForTheChatOnScreenAddsNoUnread() throws Exception {
        push(901, 1000, FRIEND, "{\"type\":1,\"text\":\"你好\"}");
        // Registered after the first push, so only the second message is seen as arriving in the
        // open chat.
        ChatService.setsCurrentRoomHandler(new CurrentCidCheckCallback() {
            @Override
            public boolean isCurrentChannel(String cid) {
                return channelId.equals(cid);
            }
        });
        push(902, 2000, FRIEND, "{\"type\":1,\"text\":\"在吗\"}");

        // The count is left as it was; the chat screen itself clears it when it reads the messages.
        assertEquals(1, ConversationHandler.getConversationByChannelId(MY_ROLE, channelId).getUnreadNumber());
        assertEquals("在吗", MessageHandler.getLatestLocalMessageObjByChannelId(MY_ROLE, channelId).getText());
    }

    @Test
    public void unknownTypeKeepsItsWholeBody() throws Exception {
        // Type 13 counts as unknown. Its whole body is kept as JSON and it still counts as unread.
        push(903, 3000, FRIEND, "{\"type\":13,\"url\":\"http://example.com/x\"}");

        LocalMessageObj latest = MessageHandler.getLatestLocalMessageObjByChannelId(MY_ROLE, channelId);
        assertEquals(13, latest.getType());
        assertEquals("http://example.com/x", new JSONObject(latest.getUnknownTypeBody()).getString("url"));
        assertEquals(1, ConversationHandler.getConversationByChannelId(MY_ROLE, channelId).getUnreadNumber());
    }

    @Test
    public void ownMessageEchoedBackIsIgnored() throws Exception {
        // Sent as the user's own uid and role. The echo must create neither a conversation nor a
        // message.
        push(904, 4000, ME, "{\"type\":1,\"text\":\"我发的\"}");

        assertNull(ConversationHandler.getConversationByChannelId(MY_ROLE, channelId));
        assertNull(MessageHandler.getLatestLocalMessageObjByChannelId(MY_ROLE, channelId));
    }

    private void push(long id, long date, long senderUid, String body) throws Exception {
        // The sender's role follows the uid, so an echo of one's own message carries role 5.
        long senderRole = senderUid == ME ? MY_ROLE : FRIEND_ROLE;
        // tempID repeats the id, while the date differs (1000, 2000, …). This lets the test tell
        // which of the two the stored message is keyed by.
        String json = "{\"flag\":1,\"id\":" + id + ",\"date\":" + date + ",\"scope\":1,\"content\":{"
                + "\"tempID\":" + id + ",\"cid\":\"" + channelId + "\",\"sender\":{\"uid\":" + senderUid
                + ",\"roleID\":" + senderRole + ",\"interestID\":3045"
                + ",\"nick_name\":\"小明\"},\"body\":" + body + "}}";
        chat.push(new JSONObject(json));
    }
}
