package com.zenvolio.core.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.chat.service.ChatService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.backend.BackendStandIn;

/**
 * The chat server's side of the websocket, over the backend stand-in: it answers the handshake,
 * the gate's entry query (pointing at the chat host again) and the connector's enter, answers
 * other requests with code 200 plus what a test gives for their route, and keeps them.
 * ChatService is created as the system would from the start the main screen asked for.
 */
public class ChatServer {

    private final AppRule app;
    public final List<JSONObject> requests = new ArrayList<>();
    private final Map<String, JSONObject> answers = new ConcurrentHashMap<>();
    /**
     * Volatile because waitUntil polls it while frames may be handled on another thread.
     */
    private volatile boolean entered;

    public ChatServer(AppRule app) {
        this.app = app;
        // Every frame the app sends on the chat socket comes to onFrame from here on.
        app.backend.onChatFrame(this::onFrame);
    }

    /**
     * A later answer for the same route replaces the earlier one. The stored body is copied for
     * each response, so it is never changed.
     */
    public void answer(String route, JSONObject body) {
        answers.put(route, body);
    }

    /** Signs in, creates the ChatService the main screen starts and opens the 消息 tab. */
    public IndexActivity openMessages() {
        IndexActivity index = app.signIn();
        startService();
        app.tap(index.getTabBottomTool().getChildAt(2));
        return index;
    }

    /** Taps the app bar's + icon of the 消息 tab, then the menu's entry, and opens what it starts. */
    public Activity fromPlusMenu(IndexActivity index, int entry) {
        app.tap(index, com.zenvolio.app3045.R.id.rightIcon);
        app.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry));
        return app.startNext();
    }

    /** Creates and starts the ChatService the app asked for, and waits until it has entered. */
    public void startService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // getNextStartedService takes the intent off the queue, so each call needs its own start
        // by the app.
        if (intent == null || !ChatService.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the app started no ChatService: " + intent);
        }
        Robolectric.buildService(ChatService.class, intent).create().startCommand(0, 1);
        // Returns only after the enter response has gone out, so later pushes reach a connected
        // service.
        app.waitUntil(() -> entered);
    }

    /** Pushes a message on the "onMessage" route, as the server sends chat and system messages. */
    public void push(JSONObject body) throws Exception {
        app.backend.sendChat(new JSONObject().put("type", "push").put("route", "onMessage").put("body", body).toString());
        // Runs the app's pending work so the push is handled before the test asserts.
        app.idle();
    }

    /** The last request the app sent on the route, waiting until it comes. */
    public JSONObject request(String route) {
        // One-element array, because the lambda cannot assign a local variable.
        final JSONObject[] got = new JSONObject[1];
        app.waitUntil(() -> {
            // Iterates over a copy because frames may be added meanwhile. Later matches overwrite
            // earlier ones, so the last request on the route wins.
            for (JSONObject request : new ArrayList<>(requests)) {
                if (route.equals(request.optString("route"))) {
                    got[0] = request.optJSONObject("body");
                }
            }
            return got[0] != null;
        });
        return got[0];
    }

    private void onFrame(BackendStandIn.Frame frame) {
        try {
            JSONObject in = new JSONObject(frame.text());
            // The handshake is answered but not kept in requests, and it needs no id.
            if ("handshake".equals(in.optString("type"))) {
                app.backend.sendChat("{\"type\":\"handshake\",\"code\":200}");
                return;
            }
            String route = in.optString("route");
            requests.add(in);
            // The stored answer is copied through its text, so adding code and host leaves it as
            // it was. A route with no answer gets only code 200.
            JSONObject body = answers.containsKey(route) ? new JSONObject(answers.get(route).toString()) : new JSONObject();
            body.put("code", 200);
            if ("gate.gateHandler.queryEntry".equals(route)) {
                // The entry query sends the app back to the chat host on port 3014, so the next
                // connection reaches this same handler.
                body.put("host", RuntimeEnvironment.getApplication().getString(com.zenvolio.app3045.R.string.chat_host)).put("port", 3014);
            }
            // The response carries the request's id so the app can match it. A frame without a
            // numeric id throws here.
            app.backend.sendChat(new JSONObject().put("type", "response").put("id", in.getInt("id")).put("body", body).toString());
            if ("connector.entryHandler.enter".equals(route)) {
                // Set only after the enter response is sent, which is what startService waits for.
                entered = true;
            }
        } catch (Exception e) {
            // Wraps JSON errors so a malformed frame fails the test instead of being dropped.
            throw new RuntimeException(e);
        }
    }
}
