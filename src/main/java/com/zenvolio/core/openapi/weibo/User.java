package com.zenvolio.core.openapi.weibo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A third-party account's profile (Weibo, and QQ or WeChat filled in by hand) passed on to phone
 * binding; gender is "m" or "f".
 */
public class User implements Serializable {
    public String id;
    public String name;
    public String gender;
    public String avatar_large;
    public String avatar_hd;

    /**
     * Reads a Weibo users/show answer; null when it is not JSON.
     */
    public static User parse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            User user = new User();
            // idstr is read first and id is the fallback; with both missing the id is "". Other
            // missing fields become empty strings too.
            user.id = jsonObject.optString("idstr", jsonObject.optString("id"));
            user.name = jsonObject.optString("name");
            user.gender = jsonObject.optString("gender");
            user.avatar_large = jsonObject.optString("avatar_large");
            user.avatar_hd = jsonObject.optString("avatar_hd");
            return user;
        } catch (JSONException e) {
            // Only text that is not a JSON object gives null; a valid object always yields a User.
            return null;
        }
    }
}
