/*
 * Checks that notices the chat server pushes end up listed and that a picture notice opens its
 * feed. The test signs in with a role whose menu also has type 26, starts ChatService so its
 * static message handler is set, and feeds two notices straight into that handler. It then taps
 * the number on the tab and the notice centre it opens, checks both rows newest first, and taps
 * the picture notice. notice builds one notice's JSON and push wraps it as the server's message.
 */
package com.zenvolio.app.notify.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.feed.activity.NewFeedDetailActivity;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * 通知中心: notices the chat server pushes (system code 40004) are kept for the role, counted on
 * the map's cloud, and listed when it is tapped; a notice on a picture opens that feed.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyCenterTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void pushedNoticesAreListedFromTheMapsCloud() throws Exception {
        // Adds menu type 26 to the seeded role's menu.
        String withMap = AppRule.ROLE.replace("{\"type\":4}", "{\"type\":4},{\"type\":26}");
        IndexActivity index = (IndexActivity) app.signIn("{\"success\":true,\"uid\":7,\"accessToken\":\"token-7\","
                + "\"loginName\":\"13800000007\",\"roles\":[" + withMap + "]}");
        // Creating and starting the service sets the handler that push reads.
        Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
        // Pushed with ids 801 and 802, so the dates differ by 1 ms and the second notice is the
        // newer one.
        push(801, notice(10, "赞了你的图片", "青松", "700", "f/700.png", "日落"));
        push(802, notice(11, "评论了你的视频", "晚风", "701", "", "溪流"));
        app.tap(index.getTabBottomTool().getChildAt(4));

        app.tap(index, R.id.tvNotifyNumber);
        Activity centre = app.startNext();
        assertEquals(NotifyCenterActivity.class, centre.getClass());
        ListView list = centre.findViewById(R.id.listView);
        // "#山野" comes from sourceSenderName; the newer video notice is the first row. The text at
        // index 5 is not checked; index 6 is the target title.
        assertEquals(Arrays.asList("晚风", "评论了你的视频", "#山野", "发布的", "视频"), AppRule.texts(list.getChildAt(0)).subList(0, 5));
        assertEquals("溪流", AppRule.texts(list.getChildAt(0)).get(6));
        assertEquals(Arrays.asList("青松", "赞了你的图片", "#山野", "发布的", "图片"), AppRule.texts(list.getChildAt(1)).subList(0, 5));

        // The second row is the picture notice; its actionId "700" is expected as the long id
        // extra 700.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent feed = app.nextStarted();
        assertEquals(NewFeedDetailActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(700L, feed.getLongExtra("id", 0));
    }

    private static JSONObject notice(int type, String content, String sender, String actionId, String image,
                                     String title) throws Exception {
        // toRid 5 is the seeded role's id; senderId and senderImg are the same for every notice.
        return new JSONObject().put("type", type).put("content", content).put("senderId", 31).put("senderName", sender)
                .put("senderImg", "role/31.png").put("actionId", actionId).put("sourceSenderName", "山野")
                .put("image", image).put("toRid", 5).put("targetTitle", title);
    }

    /** What the chat server pushes: a system message (flag 2) with the notice under actionNotify. */
    private static void push(long id, JSONObject notice) throws Exception {
        // Flag 2 with syscode 40004 and the notice under arguments.actionNotify; each date is a
        // fixed base plus the id.
        JSONObject message = new JSONObject().put("flag", 2).put("id", id).put("date", 1700000000000L + id)
                .put("content", new JSONObject().put("syscode", 40004)
                        .put("arguments", new JSONObject().put("actionNotify", notice)));
        // get(null) reads the field as a static one, so the handler the service set is reached
        // without the service instance.
        Field handler = ChatService.class.getDeclaredField("onMessageHandler");
        handler.setAccessible(true);
        ((OnDataHandler) handler.get(null)).onData(new MetallicaMessage.Message(0, "onMessage", message));
    }
}
