/*
 * Signs in, then answers the chat service's frames through answer, which replies to the handshake
 * and to each routed request and, on the enter route, pushes two 40010 messages for role 5. The
 * test waits until both messages are stored, then opens the store, the message sessions and the
 * 物流消息 list. It ends by checking the intent a message starts.
 */
package com.zenvolio.app.module.shopping.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.database.handler.ShoppingMsgHandler;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Shop system messages the chat server pushes (syscode 40010 物流) once the app has entered it:
 * kept unread for the role, they put the dot on 商城's message icon, lead the 物流消息 row and are
 * listed under it; a message opens its logistics.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingSysMsgAcceptorTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void shopMessagesFromChatAreListedAndOpenTheirLogistics() {
        IndexActivity index = app.signIn();
        // Every frame the client sends is parsed and answered; any exception is rethrown
        // unchecked.
        app.backend.onChatFrame(frame -> {
            try {
                answer(new JSONObject(frame.text()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Creates ChatService through Robolectric, then connects; the frame handler above drives
        // the handshake and the entry.
        Robolectric.buildService(ChatService.class).create();
        ChatService.connect();
        // Waits until the 40010 lookup for role 5 returns both pushed messages.
        app.waitUntil(() -> ShoppingMsgHandler.getBusinessMessageByRidAndTypeOrderDescLimit(5, 40010, 10, 0).size() == 2);

        ProtocolHandleManager.handleEvent(index, MyGsonUtils.fromJson("{\"aid\":33}", OperateAction.class));
        Activity store = app.startNext();
        assertEquals(View.VISIBLE, store.findViewById(R.id.rightIconRightTopDot).getVisibility());
        app.tap(store, R.id.rightIcon);
        Activity sessions = app.startNext();
        ListView rows = (ListView) sessions.findViewById(R.id.lv);
        app.waitUntil(() -> rows.getCount() == 4);
        // The row's preview is 已发货2, the message with the later time.
        assertTrue(AppRule.texts(rows).containsAll(Arrays.asList("物流消息", "已发货2")));
        app.tapRow(rows, "物流消息");
        Activity messages = app.startNext();
        ListView list = AppRule.list(messages.findViewById(android.R.id.content));
        app.waitUntil(() -> list.getCount() > 2);
        assertTrue(AppRule.texts(list).containsAll(Arrays.asList("已发货1", "已发货2", "登山杖")));
        app.tapRow(list, "已发货1");
        Intent logistics = app.nextStarted();
        // Message 1 carries transportNumber SF1 and extra A101, which arrive in the intent as
        // logistics_id and indent_id.
        assertEquals("SF1", logistics.getStringExtra("logistics_id"));
        assertEquals("A101", logistics.getStringExtra("indent_id"));
    }

    /** The chat server: gate, then connector; once the app enters, it pushes two shop messages. */
    private void answer(JSONObject in) throws Exception {
        // A handshake frame gets a code 200 handshake back and ends here, before any route is
        // read.
        if ("handshake".equals(in.getString("type"))) {
            app.backend.sendChat("{\"type\":\"handshake\",\"code\":200}");
            return;
        }
        String route = in.getString("route");
        JSONObject body = new JSONObject().put("code", 200);
        // The gate query answers with the connector's host and port; other routes get only code
        // 200.
        if (route.equals("gate.gateHandler.queryEntry")) {
            body.put("host", "chat.zenvolio.test").put("port", 3014);
        }
        // Each response reuses the request's id, so the client can match the response to its
        // request.
        app.backend.sendChat(new JSONObject().put("type", "response").put("id", in.getInt("id")).put("body", body).toString());
        // Runs only on the enter route, pushing messages 1 and 2 with ids 601 and 602 and times
        // one millisecond apart.
        for (int i = 1; route.equals("connector.entryHandler.enter") && i <= 2; i++) {
            JSONObject message = new JSONObject().put("rid", 5).put("time", 1700000000000L + i).put("title", "已发货" + i)
                    .put("desc", "登山杖").put("transportNumber", "SF" + i).put("transportCompany", "shunfeng")
                    .put("extra", "A10" + i);
            app.backend.sendChat(new JSONObject().put("type", "push").put("route", "onMessage").put("body", new JSONObject()
                    .put("flag", 2).put("id", 600 + i).put("date", 1700000000000L + i).put("content", new JSONObject()
                            .put("syscode", 40010).put("arguments", message))).toString());
        }
    }
}
