/*
 * Holds one bridge message in either direction and converts it to and from the JSON the page uses.
 * createJsonFormat writes a single message as an object, and parseToArrayList reads a whole queue
 * array into a list. Both use the same key constants, so the names written and the names read
 * always match.
 */
package com.zenvolio.core.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message between the page's JavaScript bridge and the app: a call (handlerName, data and an
 * optional callbackId) or the answer to one (responseId, responseData).
 */
public class Message {

    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * The message as a JSON object text, without the fields that are not set.
     */
    public String createJsonFormat() {
        JSONObject json = new JSONObject();
        try {
            // putOpt does nothing when the value is null, which is how unset fields stay out of
            // the output.
            json.putOpt(CALLBACK_ID, callbackId);
            json.putOpt(DATA, data);
            json.putOpt(HANDLER_NAME, handlerName);
            json.putOpt(RESPONSE_DATA, responseData);
            json.putOpt(RESPONSE_ID, responseId);
        } catch (JSONException e) {
            // A failure is only printed, and the object is returned with whatever keys were added
            // before it.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Reads a JSON array of messages, as the page's queue gives them.
     */
    public static List<Message> parseToArrayList(String jsonStr) throws JSONException {
        List<Message> list = new ArrayList<Message>();
        // Malformed text throws JSONException to the caller; an empty array gives an empty list.
        JSONArray array = new JSONArray(jsonStr);
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws when an element is not an object, so one bad element fails the
            // whole queue.
            JSONObject json = array.getJSONObject(i);
            Message m = new Message();
            // A missing key becomes null, and getString gives non-string values as their text.
            m.setHandlerName(json.has(HANDLER_NAME) ? json.getString(HANDLER_NAME) : null);
            m.setCallbackId(json.has(CALLBACK_ID) ? json.getString(CALLBACK_ID) : null);
            m.setResponseData(json.has(RESPONSE_DATA) ? json.getString(RESPONSE_DATA) : null);
            m.setResponseId(json.has(RESPONSE_ID) ? json.getString(RESPONSE_ID) : null);
            m.setData(json.has(DATA) ? json.getString(DATA) : null);
            list.add(m);
        }
        return list;
    }
}
