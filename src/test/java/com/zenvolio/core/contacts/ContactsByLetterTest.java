package com.zenvolio.core.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvolio.core.R;
import com.zenvolio.core.ShellTestApplication;
import com.zenvolio.core.chat.SignedInUserRule;
import com.zenvolio.core.chat.activity.ChooseContactSendActivity;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Friends accepted through the chat server ("acceptFriendApply" system messages) get the first
 * letter of their name's pinyin as index letter, "#" when it is no letter, and the contact list
 * shows them letter by letter from A to Z with "#" last.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellTestApplication.class)
public class ContactsByLetterTest {

    private static final long MY_ROLE = 70L;

    @Rule
    public SignedInUserRule user = new SignedInUserRule(5L, MY_ROLE);

    @Before
    public void acceptFriends() throws Exception {
        Robolectric.buildService(ChatService.class).create();
        String[] names = {"张三", "阿花", "bob", "123", "Alice"};
        for (int i = 0; i < names.length; i++) {
            acceptFriend(101 + i, names[i]);
        }
    }

    @Test
    public void indexLetterIsTheFirstLetterOfTheName() {
        List<String> titles = new ArrayList<>();
        for (Contact contact : ContactHandler.getInstance().getContacts(MY_ROLE)) {
            titles.add(contact.getNickename() + ":" + contact.getTitle());
        }
        assertEquals(Arrays.asList("张三:Z", "阿花:A", "bob:B", "123:#", "Alice:A"), titles);
    }

    @Test
    public void contactListGoesFromAToZWithHashLast() throws Exception {
        // Type 7 shares a link: the list a contact is picked from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseContactSendActivity.class);
        intent.putExtra("type", 7);
        intent.putExtra("url", "http://example.com");
        ChooseContactSendActivity activity = Robolectric.buildActivity(ChooseContactSendActivity.class, intent).setup().get();

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 300 && shown.size() < 5; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            shown = friends((ListView) activity.findViewById(R.id.section_list_view));
        }
        assertEquals(Arrays.asList("A 阿花", "A Alice", "B bob", "Z 张三", "# 123"), shown);
    }

    /** The contacts in the list, leaving out the fixed rows (group chats, circles) above them. */
    private static List<String> friends(ListView listView) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Contact && ((Contact) item).getId() > 0) {
                out.add(((Contact) item).getTitle() + " " + ((Contact) item).getNickename());
            }
        }
        return out;
    }

    private void acceptFriend(long roleId, String nickname) throws Exception {
        JSONObject accept = new JSONObject().put("isSucceed", 1).put("uid", 1000 + roleId).put("rid", roleId)
                .put("nickname", nickname).put("toRid", MY_ROLE).put("iid", user.interestId());
        JSONObject message = new JSONObject().put("flag", 2).put("id", roleId).put("date", 1000L)
                .put("content", new JSONObject().put("syscode", 30003)
                        .put("arguments", new JSONObject().put("acceptFriendApply", accept)));
        Field field = ChatService.class.getDeclaredField("onMessageHandler");
        field.setAccessible(true);
        ((OnDataHandler) field.get(null)).onData(new MetallicaMessage.Message(0, "onMessage", message));
    }
}
