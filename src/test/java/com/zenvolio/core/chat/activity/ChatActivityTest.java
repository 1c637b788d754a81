package com.zenvolio.core.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvolio.core.R;
import com.zenvolio.core.ShellTestApplication;
import com.zenvolio.core.chat.SignedInUserRule;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.bean.MsgQueueObj;
import com.zenvolio.core.chat.manager.MessageQueueManager;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.util.MyGsonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A one-to-one chat open on screen: what the chat server pushes for it appears in its list, and
 * what is typed there is shown, stored and handed to the chat server's send queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellTestApplication.class)
public class ChatActivityTest {

    private static final long ME = 5L;
    private static final long MY_ROLE = 70L;

    @Rule
    public SignedInUserRule user = new SignedInUserRule(ME, MY_ROLE);

    private String channelId;
    private ActivityController<ChatActivity> controller;

    @Before
    public void startService() {
        Robolectric.buildService(ChatService.class).create();
        channelId = ChatActivity.getChannelId(6L, 80L, ME, MY_ROLE);
        MessageQueueManager.getInstance().getAll().clear();
    }

    private ChatActivity openChat() {
        MessageConversation conversation = new MessageConversation();
        conversation.setType(1);
        conversation.setRoleId(MY_ROLE);
        conversation.setChannelId(channelId);
        conversation.setName("小明");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("from", 2);
        intent.putExtra("type", 1);
        intent.putExtra("obj", MyGsonUtils.toJson(conversation));
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        return controller.get();
    }

    @After
    public void closeChat() {
        // Leaving the chat takes its handlers off the service's static lists.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void pushedMessageShowsInTheOpenChat() throws Exception {
        ChatActivity chat = openChat();

        push("{\"flag\":1,\"id\":901,\"date\":1000,\"scope\":1,\"content\":{\"tempID\":1,\"cid\":\"" + channelId
                + "\",\"sender\":{\"uid\":6,\"roleID\":80,\"interestID\":" + user.interestId()
                + ",\"nick_name\":\"小明\"},\"body\":{\"type\":1,\"text\":\"你好\"}}}");

        assertEquals("[你好]", texts((ListView) chat.findViewById(R.id.listView)).toString());
    }

    @Test
    public void typedTextIsShownStoredAndQueuedForTheChatServer() throws Exception {
        ChatActivity chat = openChat();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("晚上好");
        chat.findViewById(R.id.send_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[晚上好]", texts((ListView) chat.findViewById(R.id.listView)).toString());
        LocalMessageObj stored = MessageHandler.getLatestLocalMessageObjByChannelId(MY_ROLE, channelId);
        assertEquals("晚上好", stored.getText());
        assertEquals(ME, stored.getUid());

        // The copy queued for the wire is a scope 1 message of this channel without the
        // screen's own display flags.
        List<MsgQueueObj> queue = MessageQueueManager.getInstance().getAll();
        assertEquals(1, queue.size());
        JSONObject wire = queue.get(0).getMsgObj();
        assertEquals(1, wire.getInt("scope"));
        JSONObject content = wire.getJSONObject("content");
        assertEquals(channelId, content.getString("cid"));
        assertEquals(stored.getTempID(), content.getLong("tempID"));
        assertEquals("晚上好", content.getJSONObject("body").getString("text"));
        assertFalse(content.getJSONObject("body").has("isSendingSuccess"));
    }

    private static List<String> texts(ListView listView) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MessageObj) {
                out.add(((MessageObj) adapter.getItem(i)).content.body.text);
            }
        }
        return out;
    }

    private static void push(String json) throws Exception {
        Field field = ChatService.class.getDeclaredField("onMessageHandler");
        field.setAccessible(true);
        ((OnDataHandler) field.get(null)).onData(new MetallicaMessage.Message(0, "onMessage", new JSONObject(json)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
