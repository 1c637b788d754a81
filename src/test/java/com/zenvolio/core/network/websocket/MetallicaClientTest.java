/*
 * A frame handler registered on the backend replies to a handshake frame with code 200. It turns
 * each request frame into a response frame that carries the same id and a body holding code, route
 * and the request body as echo. The test connects a MetallicaClient to the backend's loopback
 * port, waits for the handshake callback, sends one request and checks the echoed reply. Callbacks
 * arrive off the test thread, so both waits use latches with a ten-second limit. closeClient runs
 * after each test to shut the connection.
 */
package com.zenvolio.core.network.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.MetallicaClient;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.network.websocket.socket.OnHandshakeSuccessHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.BackendStandIn;

/**
 * The chat client against the backend stand-in's websocket on loopback: the stand-in answers the
 * handshake and echoes a request back as its response.
 */
@RunWith(RobolectricTestRunner.class)
public class MetallicaClientTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Kept in a field so closeClient can close it even when an assertion fails partway through a
     * test.
     */
    private MetallicaClient client;

    @Before
    public void answerTheChatProtocol() {
        final BackendStandIn standIn = app.backend;
        // Incoming frames are JSON objects with a type field. Any type other than handshake or
        // request gets no reply.
        standIn.onChatFrame(frame -> {
            try {
                JSONObject in = new JSONObject(frame.text());
                if ("handshake".equals(in.getString("type"))) {
                    standIn.sendChat("{\"type\":\"handshake\",\"code\":200}");
                } else if ("request".equals(in.getString("type"))) {
                    JSONObject out = new JSONObject();
                    out.put("type", "response");
                    // The response reuses the request's id; the test expects the reply to reach
                    // the handler given with that request.
                    out.put("id", in.getInt("id"));
                    out.put("body", new JSONObject().put("code", 200).put("route", in.getString("route"))
                            .put("echo", in.getJSONObject("body")));
                    standIn.sendChat(out.toString());
                }
            } catch (Exception e) {
                // Wraps the checked JSONException, so a frame missing a field aborts the handler
                // with an unchecked exception.
                throw new RuntimeException(e);
            }
        });
    }

    @After
    public void closeClient() {
        if (client != null) {
            client.close();
        }
    }

    @Test
    public void connectsSendsAndReceivesAFrame() throws Exception {
        client = new MetallicaClient(InetAddress.getLoopbackAddress().getHostAddress(), app.backend.port());
        final CountDownLatch handshaken = new CountDownLatch(1);
        client.setOnHandshakeSuccessHandler(new OnHandshakeSuccessHandler() {
            @Override
            public void onSuccess(JSONObject resp) {
                handshaken.countDown();
            }
        });
        // The client starts out disconnected. connect only begins the handshake, so the latch is
        // awaited before isConnected is checked again.
        assertFalse(client.isConnected());

        client.connect();

        assertTrue(handshaken.await(10, TimeUnit.SECONDS));
        assertTrue(client.isConnected());

        // The AtomicReference hands the message from the callback thread to the test thread.
        // Reading it after the latch's await sees the value that was set.
        final AtomicReference<MetallicaMessage.Message> reply = new AtomicReference<>();
        final CountDownLatch replied = new CountDownLatch(1);
        // The JSON body holds non-ASCII content, and the assertions check that it survives the
        // round trip unchanged.
        client.request("chat.chatHandler.send", "{\"content\":\"你好\"}", new OnDataHandler() {
            @Override
            public void onData(MetallicaMessage.Message message) {
                reply.set(message);
                replied.countDown();
            }
        });

        assertTrue(replied.await(10, TimeUnit.SECONDS));
        JSONObject body = reply.get().getBodyJson();
        assertEquals(200, body.getInt("code"));
        assertEquals("chat.chatHandler.send", body.getString("route"));
        assertEquals("你好", body.getJSONObject("echo").getString("content"));
    }
}
