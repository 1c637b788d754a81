package com.zenvolio.app.module.outdoors;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Answers and pages shared by the outdoor, order and camp job tests (the taps are AppRule's). */
public final class Steps {

    private Steps() {
    }

    /** JSON written with single quotes, so seeded answers read plainly. */
    public static String json(String singleQuoted) {
        // Every single quote becomes a double quote, so seeded values cannot contain an
        // apostrophe.
        return singleQuoted.replace('\'', '"');
    }

    /** A 首页 grid section (type 3) whose entries open modules as the server's aid 24 action does. */
    public static String homeModules(String... entries) {
        StringBuilder content = new StringBuilder();
        for (String entry : entries) {
            // Entries are comma-joined, and no entries gives an empty content array.
            content.append(content.length() == 0 ? "" : ",").append(entry);
        }
        return json("{'success':true,'page_show':[{'id':1,'iid':3045,'type':3,'content':[" + content + "]}]}");
    }

    /** One grid entry opening a module: aid 24 with the module's id and type. */
    public static String module(String name, int moduleType, int moduleId) {
        // The argument order is (moduleType, moduleId). For example, module("活动", 9, 31) gives
        // moduleId 31 and moduleType 9.
        return entry(name, 24, "{'iid':3045,'moduleId':" + moduleId + ",'moduleType':" + moduleType
                + ",'type':0,'moduleName':'" + name + "'}");
    }

    /** One grid entry whose action is aid with the parameters p (single-quoted JSON). */
    public static String entry(String name, int aid, String p) {
        // p is JSON nested as a string value. Its quotes are escaped first, so json() turns
        // "{'iid':1}" into "{\"iid\":1}" inside the outer string.
        return json("{'title':'" + name + "','image':'m.png','action':{'aid':" + aid + ",'p':'"
                + p.replace("'", "\\'") + "'}}");
    }

    /** Signs in, taps the 首页 entry of that name and opens the screen it starts. */
    public static Activity openFromHome(AppRule app, String entry) {
        Activity index = app.signIn();
        app.tapText(index, entry);
        return app.startNext();
    }

    /** Types into the shown field whose hint (or text) is the given word. */
    public static void typeInto(Activity activity, String hint, String text) {
        View field = AppRule.find(activity.getWindow().getDecorView(), hint);
        assertNotNull("no field " + hint, field);
        ((TextView) field).setText(text);
    }

    /** What the shown web page does when it calls the app's bridge handler with data. */
    public static void page(AppRule app, WebView web, String handler, String data) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The first URL only tells the bridge that messages are waiting. The second carries the
        // queue itself as a URL-encoded JSON array of {handlerName, data}, with data passed as a
        // string.
        client.shouldOverrideUrlLoading(web, "vc://__QUEUE_MESSAGE__/");
        try {
            String queue = new JSONArray().put(new JSONObject().put("handlerName", handler).put("data", data)).toString();
            client.shouldOverrideUrlLoading(web, "vc://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
        } catch (JSONException | UnsupportedEncodingException e) {
            // Checked exceptions are turned into a test failure so callers need no throws clause.
            throw new AssertionError(e);
        }
        // Idling lets work the handler posted run before the caller asserts.
        app.idle();
    }

    /** Signs in and opens 首页 → 活动, whose module lists two events (71 and 72); returns that list. */
    public static ListView eventList(AppRule app) {
        app.answer("mall", "/api/shop/pageShow/list", homeModules(module("活动", 9, 31)));
        app.answer("api", "/v1/activity/getGfActList", json("{'success':true,'activityList':["
                + "{'id':71,'iid':3045,'title':'黄山徒步','poster':'p1.png','startTime':1767225600000,'endTime':1767398400000,"
                + "'joinNumber':12,'cost':199,'leaderName':'老王','address':'黄山','tags':'徒步'},"
                + "{'id':72,'iid':3045,'title':'千岛湖骑行','poster':'p2.png','startTime':1767312000000,'endTime':1767398400000,"
                + "'joinNumber':5,'cost':99,'leaderName':'小李','address':'淳安','tags':'骑行'}]}"));
        Activity events = openFromHome(app, "活动");
        return ((PullToRefreshListView) events.findViewById(R.id.info_list)).getRefreshableView();
    }
}
