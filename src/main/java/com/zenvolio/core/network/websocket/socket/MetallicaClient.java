/*
 * Manages one websocket and matches incoming frames to handlers. connect opens the socket through
 * a shared OkHttp client. The Listener sends the handshake on open and passes each text frame to
 * onFrame, which branches on the frame's type field. Each request gets an increasing id, and its
 * callback waits in a map until a response with the same id arrives. Pushes are dispatched by
 * route to handlers registered with on. readyState, handshaken and closedByClient are shared
 * between caller threads and the reader thread. Close and failure events are ignored unless they
 * come from the current webSocket.
 */
package com.zenvolio.core.network.websocket.socket;

import com.zenvolio.core.network.websocket.exception.MetallicaException;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One websocket connection to a chat server (gate or connector), speaking the JSON frames
 * described in MetallicaMessage. After the socket opens the client sends a handshake; once the
 * server answers it with code 200 the client counts as connected and requests may be sent.
 * Callbacks run on the socket's reader thread.
 */
public class MetallicaClient {

    public enum ReadyState {
        NOT_YET_CONNECTED, CONNECTING, OPEN, CLOSING, CLOSED
    }

    /**
     * Shared by every instance, so all sockets use one OkHttp client; a ping goes out every 30
     * seconds to keep idle sockets alive.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .pingInterval(30, TimeUnit.SECONDS)
            .build();

    private final URI uri;
    private final AtomicInteger requestId = new AtomicInteger(0);
    /**
     * Pending callbacks keyed by request id; the map is concurrent because request adds entries on
     * caller threads while the reader thread removes them.
     */
    private final Map<Integer, OnDataHandler> callbacks = new ConcurrentHashMap<>();
    private final Map<String, OnDataHandler> routeHandlers = new ConcurrentHashMap<>();

    private volatile ReadyState readyState = ReadyState.NOT_YET_CONNECTED;
    private volatile boolean handshaken = false;
    private volatile boolean closedByClient = false;
    /**
     * Replaced on each connect; the Listener's close and failure handlers compare against it so
     * that events from an earlier socket are ignored.
     */
    private WebSocket webSocket;

    private OnHandshakeSuccessHandler onHandshakeSuccessHandler;
    private OnKickHandler onKickHandler;
    private OnCloseHandler onCloseHandler;
    private OnErrorHandler onErrorHandler;

    public MetallicaClient(String host, int port) throws URISyntaxException {
        uri = new URI("ws", null, host, port, "/", null, null);
    }

    public URI getURI() {
        return uri;
    }

    public ReadyState getReadyState() {
        return readyState;
    }

    /**
     * Open and handshaken.
     */
    public boolean isConnected() {
        return readyState == ReadyState.OPEN && handshaken;
    }

    /**
     * Connecting, or open and still waiting for the handshake answer.
     */
    public boolean isConnecting() {
        return readyState == ReadyState.CONNECTING || (readyState == ReadyState.OPEN && !handshaken);
    }

    public void setOnHandshakeSuccessHandler(OnHandshakeSuccessHandler handler) {
        onHandshakeSuccessHandler = handler;
    }

    public void setOnKickHandler(OnKickHandler handler) {
        onKickHandler = handler;
    }

    public void setOnCloseHandler(OnCloseHandler handler) {
        onCloseHandler = handler;
    }

    public void setOnErrorHandler(OnErrorHandler handler) {
        onErrorHandler = handler;
    }

    /**
     * Handles the pushes the server sends on the given route.
     */
    public void on(String route, OnDataHandler handler) {
        routeHandlers.put(route, handler);
    }

    public synchronized void connect() {
        readyState = ReadyState.CONNECTING;
        handshaken = false;
        closedByClient = false;
        Request request = new Request.Builder().url("http://" + uri.getHost() + ":" + uri.getPort() + uri.getPath()).build();
        webSocket = CLIENT.newWebSocket(request, new Listener());
    }

    /**
     * Sends a request on the route; the callback gets the server's response to it.
     */
    public void request(String route, String msg, OnDataHandler callback) throws MetallicaException {
        // Fails fast until the handshake answer arrives, so callers should wait for the handshake
        // success handler before sending.
        if (!isConnected()) {
            throw new MetallicaException("not connected: " + uri);
        }
        int id = requestId.incrementAndGet();
        String frame;
        try {
            frame = MetallicaMessage.encodeRequest(id, route, new JSONObject(msg));
        } catch (JSONException e) {
            throw new MetallicaException("request body is not JSON", e);
        }
        // The callback is stored before sending so that a quick response still finds it; with a
        // null callback the response is dropped in onFrame.
        if (callback != null) {
            callbacks.put(id, callback);
        }
        // OkHttp's send returns false when the socket is closing or its outgoing queue is full;
        // the callback is removed so that it never fires.
        if (!webSocket.send(frame)) {
            callbacks.remove(id);
            throw new MetallicaException("send failed: " + uri);
        }
    }

    public synchronized void close() {
        // Acts only from CONNECTING or OPEN, so a repeated call does nothing once the state is
        // CLOSING; 1000 is the normal-closure code.
        if (webSocket != null && (readyState == ReadyState.CONNECTING || readyState == ReadyState.OPEN)) {
            readyState = ReadyState.CLOSING;
            closedByClient = true;
            webSocket.close(1000, "close");
        }
    }

    private void onFrame(String text) throws JSONException {
        JSONObject frame = new JSONObject(text);
        // A missing type gives an empty string, which matches no branch, so such frames and
        // unknown types are dropped.
        String type = frame.optString("type");
        if (MetallicaMessage.TYPE_HANDSHAKE.equals(type)) {
            if (frame.optInt("code") == 200) {
                // Set before the success handler runs, so the handler can call request straight
                // away; a missing code reads as 0 and counts as refused.
                handshaken = true;
                if (onHandshakeSuccessHandler != null) {
                    onHandshakeSuccessHandler.onSuccess(frame);
                }
            } else {
                error(new MetallicaException("handshake refused: " + frame.optInt("code")));
                // Runs after the error handler, and since close sets closedByClient, onClosed
                // later reports remote as false.
                close();
            }
        } else if (MetallicaMessage.TYPE_RESPONSE.equals(type)) {
            int id = frame.optInt("id");
            // Uses remove rather than get, so each callback fires at most once; a missing id reads
            // as 0, which the counter never hands out first.
            OnDataHandler callback = callbacks.remove(id);
            if (callback != null) {
                // optJSONObject gives null when body is missing or not an object, so handlers must
                // accept a null body.
                callback.onData(new MetallicaMessage.Message(id, null, frame.optJSONObject("body")));
            }
        } else if (MetallicaMessage.TYPE_PUSH.equals(type)) {
            String route = frame.optString("route");
            OnDataHandler handler = routeHandlers.get(route);
            if (handler != null) {
                handler.onData(new MetallicaMessage.Message(0, route, frame.optJSONObject("body")));
            }
        } else if (MetallicaMessage.TYPE_KICK.equals(type)) {
            if (onKickHandler != null) {
                onKickHandler.onKick();
            }
            close();
        }
    }

    private void error(Exception e) {
        if (onErrorHandler != null) {
            onErrorHandler.onError(e);
        }
    }

    private class Listener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket socket, Response response) {
            readyState = ReadyState.OPEN;
            try {
                JSONObject sys = new JSONObject();
                sys.put("type", "android");
                sys.put("version", "1.0");
                JSONObject handshake = new JSONObject();
                handshake.put("type", MetallicaMessage.TYPE_HANDSHAKE);
                handshake.put("sys", sys);
                socket.send(handshake.toString());
            } catch (JSONException e) {
                error(e);
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            try {
                onFrame(text);
            } catch (JSONException e) {
                error(e);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            synchronized (MetallicaClient.this) {
                if (socket == webSocket) {
                    readyState = ReadyState.CLOSING;
                }
            }
            socket.close(code, reason);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            boolean remote;
            synchronized (MetallicaClient.this) {
                // Ignoring events from an earlier socket keeps a reconnect from wiping the new
                // socket's callbacks and state.
                if (socket != webSocket) {
                    return;
                }
                remote = !closedByClient;
                readyState = ReadyState.CLOSED;
                handshaken = false;
                callbacks.clear();
            }
            if (onCloseHandler != null) {
                onCloseHandler.onClose(code, reason, remote);
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            synchronized (MetallicaClient.this) {
                if (socket != webSocket) {
                    return;
                }
                // A failure goes straight to CLOSED and clears pending callbacks without calling
                // them; the close handler is not called, only the error handler.
                readyState = ReadyState.CLOSED;
                handshaken = false;
                callbacks.clear();
            }
            error(t instanceof Exception ? (Exception) t : new Exception(t));
        }
    }
}
