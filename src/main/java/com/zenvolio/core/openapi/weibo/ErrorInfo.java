package com.zenvolio.core.openapi.weibo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error the Weibo open API answered with ({"error":..., "error_code":..., "request":...}); a
 * message that is not such JSON is kept as the error text.
 */
public class ErrorInfo {
    public String error;
    public String error_code;
    public String request;

    /**
     * Never returns null. Keys missing from valid JSON become empty strings; on JSONException or
     * NullPointerException the raw message is kept as error.
     */
    public static ErrorInfo parse(String message) {
        ErrorInfo info = new ErrorInfo();
        try {
            JSONObject jsonObject = new JSONObject(message);
            info.error = jsonObject.optString("error");
            info.error_code = jsonObject.optString("error_code");
            info.request = jsonObject.optString("request");
        } catch (JSONException | NullPointerException e) {
            info.error = message;
        }
        return info;
    }

    @Override
    public String toString() {
        return "error: " + error + ", error_code: " + error_code + ", request: " + request;
    }
}
