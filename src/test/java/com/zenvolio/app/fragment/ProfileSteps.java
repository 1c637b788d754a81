package com.zenvolio.app.fragment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/** 我的 as /v1/roles/profile fills it (a role's header and its interest's entries), and its entries tapped. */
public final class ProfileSteps {

    private ProfileSteps() {
    }

    public static JSONObject role(long id, String name) throws JSONException {
        // uid is 100 + id, so role 5 has uid 105. imgPath "role/5.png" is what the QR screen later
        // gets as extra_image_path.
        return new JSONObject().put("id", id).put("uid", 100 + id).put("interestId", 3045).put("nickname", name)
                .put("sex", 2).put("level", 4).put("imgPath", "role/" + id + ".png");
    }

    /** The profile of a role: its signature, counts and its interest's entries (profileConf). */
    public static String profile(long id, String name, JSONArray conf, boolean friend) throws JSONException {
        // profileConf goes out as a string holding JSON, not as a nested array.
        JSONObject role = role(id, name).put("signature", "签名" + id).put("isFriend", friend)
                .put("interest", new JSONObject().put("iid", 3045).put("iname", "Zenvolio").put("profileConf", conf.toString()));
        return new JSONObject().put("success", true).put("roles", role)
                .put("dynamic", new JSONObject().put("fans_num", 12).put("follow_num", 34).put("feed_num", 56)).toString();
    }

    public static JSONObject line(int gap, JSONObject... entries) throws JSONException {
        // Every line has lineType 4; gap is sent unchanged as isGap.
        return new JSONObject().put("isGap", gap).put("lineType", 4).put("items", new JSONArray(Arrays.asList(entries)));
    }

    public static JSONObject entry(String title, int type) throws JSONException {
        return new JSONObject().put("title", title).put("icon", "icon/" + type + ".png").put("type", type);
    }

    /** Answers the signed-in role's (5, 山野) profile with these entries on one line. */
    public static void serve(AppRule app, JSONObject... entries) throws JSONException {
        // Role 5 is the role AppRule.signIn signs in as.
        app.answer("api", "/v1/roles/profile", profile(5, "山野", new JSONArray().put(line(1, entries)), false));
    }

    /** Taps 我的, scrolls its list to the entries, taps the entry with this word and opens what it starts. */
    public static Activity open(AppRule app, IndexActivity index, String entry) {
        // Child 3 is 我的, the fourth of [首页, 动态, 消息, 我的].
        app.tap(index.getTabBottomTool().getChildAt(3));
        app.request("/v1/roles/profile");
        RecyclerView list = (RecyclerView) index.findViewById(R.id.profileRv);
        // The entries sit below the header, off a small screen; scrolling to the last item
        // attaches their views so tapText can find them.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.idle();
        app.tapText(list, entry);
        return app.startNext();
    }
}
