/*
 * Singleton client that opens and uses a two-step socket session. It first connects to a gate
 * server, asks it for a connector address for the user, then connects to that connector and enters
 * with the user id, token and app version. connect drives this chain through nested handshake and
 * data handlers and reports success through onConnectedHandler. The request methods then send chat
 * routes on the connector only while it is connected. Shared state is the two clients and
 * lastReconnectTimeMillis, which limits connect attempts to one per ten seconds unless an error or
 * gate handshake resets it.
 */
package com.zenvolio.core.network.websocket.api;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.network.websocket.exception.MetallicaException;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.MetallicaClient;
import com.zenvolio.core.network.websocket.socket.OnCloseHandler;
import com.zenvolio.core.network.websocket.socket.OnConnectedHandler;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.network.websocket.socket.OnErrorHandler;
import com.zenvolio.core.network.websocket.socket.OnHandshakeSuccessHandler;
import com.zenvolio.core.network.websocket.socket.OnKickHandler;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.PackageInfoUtils;

import java.net.URISyntaxException;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class MetallicaApi {
    private static final String TAG = "MetallicaApi";
    /**
     * java.util.logging logger used only by the request methods for exception messages; the
     * connect path logs through LogUtils instead.
     */
    private final Logger logger = java.util.logging.Logger
            .getLogger("com.zenvolio.core.network.websocket.api."
                    + MetallicaApi.class.getSimpleName());

    private static MetallicaApi singleInstance = null;

    private MetallicaApi() {
    }

    /**
     * Creates the instance lazily on first call and returns that same object afterwards.
     */
    public static MetallicaApi Instance() {
        if (singleInstance == null) {
            singleInstance = new MetallicaApi();
        }
        return singleInstance;
    }
    /**
     * Client for the gate server; it is closed once the connector address arrives or on a gate
     * error.
     */
    private MetallicaClient gate_client = null;
    /**
     * Client for the chat connector; it is replaced on each successful gate lookup and can also be
     * set from outside.
     */
    private MetallicaClient connector_client = null;

    public void setConnector_client(MetallicaClient connector_client) {
        this.connector_client = connector_client;
    }

    public MetallicaClient getConnectorClient() {
        return connector_client;
    }

    /**
     * Time of the last gate connect attempt, or 0 after a reset; connect refuses to start again
     * while less than 10000 ms have passed since it.
     */
    private long lastReconnectTimeMillis = 0;
    private void closeGateClient() {
        if (gate_client != null) {
            gate_client.close();
        }
    }
    private void closeConnectorClient() {
        if (connector_client != null) {
            connector_client.close();
        }
    }

    /**
     * Closes the gate, then the connector; both references stay set, so their connection state
     * decides later reconnects.
     */
    public void closeAllClient() {
        closeGateClient();
        closeConnectorClient();
    }

    /**
     * Reconnecting is allowed only when no existing client is connected or connecting; a closed
     * but non-null client does not block it.
     */
    private boolean ableToReconnect() {
        if (connector_client != null
                && (connector_client.isConnected() || connector_client
                .isConnecting())) {
            // We are connected or we are connecting
            return false;
        }
        if (gate_client != null) {
            LogUtils.e(TAG, "gate_client readyState:" + gate_client.getReadyState());
            if (gate_client.isConnected()
                    || gate_client.isConnecting()) {
                // We are connected or we are connecting
                return false;
            }
        }
        return true;
    }

    /**
     * Each call closes both old clients and starts from a fresh gate client. It returns at once if
     * the host or port is invalid, a client is still live, or the throttle window is open. The
     * handlers passed in are bound to the new connector only after the gate replies.
     */
    public void connect(final String host, final int port, final String uid,
                        final String token,
                        final OnConnectedHandler onConnectedHandler,
                        final OnDataHandler onMessageHandler,
                        final OnKickHandler onKickHandler,
                        final OnCloseHandler onCloseHandler,
                        final OnErrorHandler onErrorHandler) {

        try {
            if (host==null||host.isEmpty()||port<=0) {
                LogUtils.e(TAG, "connect function receive error parameters.");
                return;
            }
            if (!ableToReconnect()) {
                return;
            }
            // For example, a call 3000 ms after the last attempt gives gapTime 3000 and is
            // refused. With the stamp at 0, gapTime equals the current epoch time and the call
            // passes. A negative gap, such as after the clock moves back, also passes.
            long gapTime = System.currentTimeMillis() - lastReconnectTimeMillis;
            if (gapTime>0&&gapTime<10000) {
                LogUtils.e(TAG, "Not time_out, don't need reconnect. gapTime is " + gapTime);
                return;
            }
            if (lastReconnectTimeMillis>0) {
            }
            // Old clients are closed before the new gate client replaces the reference.
            closeAllClient();
            gate_client = new MetallicaClient(host, port);
            gate_client.setOnErrorHandler(new OnErrorHandler() {
                @Override
                public void onError(Exception e) {
                    // Clearing the stamp lets the next connect call retry at once instead of
                    // waiting out the ten seconds.
                    lastReconnectTimeMillis = 0;
                    closeGateClient();
                    LogUtils.e(TAG, "gate Error:"+e.getMessage());
                }
            });
            gate_client.setOnHandshakeSuccessHandler(new OnHandshakeSuccessHandler() {
                @Override
                public void onSuccess(JSONObject resp) {
                    try {
                        // The gate is reachable, so the throttle is cleared; a later connector
                        // failure can then be retried immediately.
                        lastReconnectTimeMillis = 0;
                        LogUtils.e(TAG, " gate shake success, -client="
                                + gate_client.getURI().toString());
                        JSONObject json = new JSONObject();
                        json.put("uid", uid);
                        // Asks the gate which connector serves this uid. The reply body must hold
                        // host and port; a missing key throws JSONException, which lands in the
                        // catch below and reaches onErrorHandler.
                        gate_client.request("gate.gateHandler.queryEntry",
                                json.toString(), new OnDataHandler() {
                                    @Override
                                    public void onData(MetallicaMessage.Message message) {
                                        try {
                                            // The gate is no longer needed once its reply arrives;
                                            // the local host and port below shadow the connect
                                            // arguments.
                                            closeGateClient();
                                            JSONObject bodyJson = message
                                                    .getBodyJson();
                                            String host = bodyJson.getString("host");
                                            int port = bodyJson.getInt("port");
                                            connector_client = new MetallicaClient(host, port);
                                            // 自定义 route push 函数
                                            connector_client.on("onMessage", onMessageHandler);
                                            connector_client.setOnKickHandler(onKickHandler);
                                            connector_client
                                                    .setOnHandshakeSuccessHandler(new OnHandshakeSuccessHandler() {
                                                        @Override
                                                        public void onSuccess(
                                                                JSONObject resp) {
                                                            try {
                                                                // The enter request carries uid, token and the app's
                                                                // versionName; its reply is handed to
                                                                // onConnectedHandler unchanged.
                                                                JSONObject connectorJson = new JSONObject();
                                                                connectorJson.put("uid", uid);
                                                                connectorJson.put("token", token);
                                                                connectorJson.put(
                                                                        "version",
                                                                        PackageInfoUtils
                                                                                .getVersion(BaseApplication
                                                                                        .getContext()).versionName);
                                                                connector_client
                                                                        .request("connector.entryHandler.enter",
                                                                                connectorJson.toString(),
                                                                                new OnDataHandler() {
                                                                                    @Override
                                                                                    public void onData(
                                                                                            MetallicaMessage.Message message) {
                                                                                        onConnectedHandler.connected(message);
                                                                                    }
                                                                                });
                                                            } catch (JSONException e) {
                                                                // Errors while building or sending the enter request
                                                                // are only logged, so neither onConnectedHandler nor
                                                                // onErrorHandler is called from here.
                                                                LogUtils.e(TAG,"connector request cause JSONException.");
                                                            } catch (MetallicaException e) {
                                                                LogUtils.e(TAG,"connector request cause MetallicaException.");
                                                            } catch (Exception e) {
                                                                LogUtils.e(TAG,"connector request cause Exception.");
                                                            }
                                                        }
                                                    });
                                            connector_client
                                                    .setOnErrorHandler(new OnErrorHandler() {
                                                        @Override
                                                        public void onError(Exception e) {
                                                            LogUtils.e(TAG, "connector Error:" + e.getMessage());
                                                            // Connector errors clear the throttle and are passed
                                                            // to the caller.
                                                            lastReconnectTimeMillis = 0;
                                                            onErrorHandler.onError(e);
                                                        }
                                                    });
                                            connector_client.setOnCloseHandler(onCloseHandler);
                                            LogUtils.e(TAG, ".connect() connector->host:" + host + "port:" + port);
                                            // The attempt stamp is not updated for the connector,
                                            // so only the gate step counts toward the ten-second
                                            // window.
                                            connector_client.connect();
                                        } catch (Exception e) {
                                            LogUtils.e(TAG,"connector cause Exception.");
                                            lastReconnectTimeMillis = 0;
                                            onErrorHandler.onError(e);
                                        }
                                    }

                                });
                    } catch (MetallicaException e) {
                        // A failed gate request is only logged; the caller's error handler is not
                        // told.
                        LogUtils.e(TAG,"gate request cause MetallicaException.");
                    } catch (JSONException e) {
                        LogUtils.e(TAG,"gate request cause JSONException.");
                    }
                }
            });
            LogUtils.e(TAG, ".connect() gate->host:" + host + ":" + port);
            gate_client.connect();
            // The attempt time is recorded only after the gate connect call returns without
            // throwing.
            lastReconnectTimeMillis = System.currentTimeMillis();
        } catch (URISyntaxException e) {
            // Connect-time exceptions are only logged and leave the stamp unchanged.
            LogUtils.e(TAG,"gate connect cause URISyntaxException.");
        } catch (Exception e) {
            LogUtils.e(TAG,"gate connect cause Exception.");
        }
    }

    /**
     * While the connector is missing or not connected, the message is dropped and the callback is
     * never invoked; the caller must reconnect and resend.
     */
    public void sendMessage(JSONObject args, OnDataHandler callback) {
        try {
            if (connector_client == null || !connector_client.isConnected()) {
                System.out.println("need reconnect!");
            } else {
                // 自定义 route request 函数
                connector_client.request("chat.chatHandler.send",
                        args.toString(), callback);
            }
        } catch (Exception ex) {
            // Any failure, including a null args, ends up as a logged warning rather than an
            // exception to the caller.
            logger.warning(ex.getMessage());
        }
    }


    /**
     * 多人聊天使用createGroupChannel方法建立一个聊天频道，等待其他人加入到当前频道，给其他人发信息只需要调用send方法 发送的参数 建议包含 name channelName cID
     * 服务端会生成一个channelID返回 客户端通过对应的channel返回的参数channelID来区分 不要掺合process心跳返回
     */
    public void createGroupChannel(JSONObject args, OnDataHandler callback) {
        // Same guard as sendMessage: with no live connector nothing is sent and the callback does
        // not run.
        try {
            if (connector_client == null || !connector_client.isConnected()) {
                System.out.println("need reconnect!");
            } else {
                connector_client.request(
                        "chat.chatHandler.createGroupChannel", args.toString(),
                        callback);
            }
        } catch (Exception ex) {
            logger.warning(ex.getMessage());
        }
    }


    /**
     * 往channel里面加人 sids a,b,c 往连锁服里面加a，b,c三个用户
     */
    public void addMembersToChannel(JSONObject args, OnDataHandler callback) {
        // Sent on the chat.chatHandler.addMembersToChannel route with args as JSON text, under the
        // same connection guard.
        try {
            if (connector_client == null || !connector_client.isConnected()) {
                System.out.println("need reconnect!");
            } else {
                connector_client.request(
                        "chat.chatHandler.addMembersToChannel",
                        args.toString(), callback);
            }
        } catch (Exception ex) {
            logger.warning(ex.getMessage());
        }
    }


    /**
     * 获取channel的用户信息 channel channelID
     */
    public void getChannleInfo(JSONObject args, OnDataHandler callback) {
        // Uses the same guard and error handling as the other chat routes.
        try {
            if (connector_client == null || !connector_client.isConnected()) {
                System.out.println("need reconnect!");
            } else {
                connector_client.request(
                        "chat.chatHandler.getChannelInfo", args.toString(),
                        callback);
            }
        } catch (Exception ex) {
            logger.warning(ex.getMessage());
        }
    }


    /**
     * 更新channel信息 channel channelID
     */
    public void updateChannelInfo(JSONObject args, OnDataHandler callback) {
        // Same pattern on the updateChannelInfo route.
        try {
            if (connector_client == null || !connector_client.isConnected()) {
                System.out.println("need reconnect!");
            } else {
                connector_client.request(
                        "chat.chatHandler.updateChannelInfo",
                        args.toString(), callback);
            }
        } catch (Exception ex) {
            logger.warning(ex.getMessage());
        }
    }


    /**
     * 移除channel 列表
     */
    public void kickChannel(JSONObject args, OnDataHandler callback) {
        try {
            // Unlike the routes above, this skips silently without printing when the connector is
            // down.
            if (connector_client != null && connector_client.isConnected()) {
                connector_client.request("chat.chatHandler.kickChannel",
                        args.toString(), callback);
            }
        } catch (Exception ex) {
            logger.warning(ex.getMessage());
        }
    }

    /**
     * 更新离线消息 channelId readMessageId
     */
    public void updateReadFlag(JSONObject args, OnDataHandler callback) {
        try {
            // Also skips silently when not connected; failures only reach the logger.
            if (connector_client != null && connector_client.isConnected()) {
                connector_client.request("chat.chatHandler.updateReadFlag",
                        args.toString(), callback);
            }
        } catch (Exception ex) {
            logger.warning(ex.getMessage());
        }
    }
}
