package com.zenvolio.core.network.websocket.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages of the chat socket. Every frame is one JSON text:
 * <pre>
 * client -> server  {"type":"handshake","sys":{"type":"android","version":"1.0"}}
 * server -> client  {"type":"handshake","code":200,"sys":{...}}
 * client -> server  {"type":"request","id":1,"route":"connector.entryHandler.enter","body":{...}}
 * server -> client  {"type":"response","id":1,"body":{...}}
 * server -> client  {"type":"push","route":"onMessage","body":{...}}
 * server -> client  {"type":"kick"}
 * </pre>
 */
public final class MetallicaMessage {

    /**
     * Values of a frame's "type" field; the client compares them with equals, so case matters.
     */
    public static final String TYPE_HANDSHAKE = "handshake";
    public static final String TYPE_REQUEST = "request";
    public static final String TYPE_RESPONSE = "response";
    public static final String TYPE_PUSH = "push";
    public static final String TYPE_KICK = "kick";

    private MetallicaMessage() {
    }

    /**
     * A response (id set, no route) or a push (route set) with its JSON body.
     */
    public static class Message {
        private final int id;
        private final String route;
        private final JSONObject bodyJson;

        /**
         * As MetallicaClient builds them, id is 0 for pushes and route is null for responses;
         * bodyJson is null when the frame has no object body.
         */
        public Message(int id, String route, JSONObject bodyJson) {
            this.id = id;
            this.route = route;
            this.bodyJson = bodyJson;
        }

        public int getId() {
            return id;
        }

        public String getRoute() {
            return route;
        }

        public JSONObject getBodyJson() {
            return bodyJson;
        }
    }

    /**
     * The id written here is the one the server's response carries back, and MetallicaClient finds
     * the request's callback by it.
     */
    public static String encodeRequest(int id, String route, JSONObject body) throws JSONException {
        JSONObject frame = new JSONObject();
        frame.put("type", TYPE_REQUEST);
        frame.put("id", id);
        frame.put("route", route);
        frame.put("body", body);
        return frame.toString();
    }
}
