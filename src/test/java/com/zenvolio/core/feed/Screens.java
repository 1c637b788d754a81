package com.zenvolio.core.feed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.R;
import com.zenvolio.core.util.MyGsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** What the feed, article and favourite tests share: feeds as the server sends them, and the page side of the JS bridge. */
public final class Screens {

    /**
     * Only static helpers; never instantiated.
     */
    private Screens() {
    }

    /** A feed as the server sends it, with its content as a JSON string. */
    public static String feed(long id, int type, String content, String sender) {
        // feed_content is itself JSON, so toJson quotes and escapes it. The other fields follow
        // the id: for id 11, feed_time is 1500000000011, sender_id is 81 and sender_img is
        // role/81.png.
        return "{\"feed_id\":" + id + ",\"feed_type\":" + type + ",\"feed_content\":" + MyGsonUtils.toJson(content)
                + ",\"feed_time\":" + (1500000000000L + id) + ",\"sender_id\":" + (70 + id) + ",\"sender_name\":\""
                + sender + "\",\"sender_img\":\"role/" + (70 + id) + ".png\",\"sender_sex\":1,\"sender_level\":2,"
                + "\"praise_num\":3,\"relpy_num\":1}";
    }

    /**
     * The page side of the bridge (assets/bridge.js): the page announces queued messages, the app
     * fetches them and the page returns them as JSON.
     */
    public static void pageSends(AppRule app, WebView web, String messages) {
        try {
            // The first URL only announces a queue. The second carries the fetched queue back,
            // URL-encoded as the page would send it.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "vc://queue_message/");
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                    "vc://return/_fetchQueue/" + URLEncoder.encode(messages, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this is not expected to run.
            throw new AssertionError(e);
        }
        // Lets the app finish handling the messages before the caller checks anything.
        app.idle();
    }

    /** From the shown main screen: the feeds tab's publish menu, 文字, the text typed and sent, the result handed back. */
    public static void publishText(AppRule app, IndexActivity index, String text) {
        // Child 1 of the bottom bar is the feeds tab.
        app.tap(index.getTabBottomTool().getChildAt(1));
        app.tap(index, R.id.rightIcon);
        app.tapText(index, "文字");
        Intent started = app.nextStarted();
        Activity publish = app.start(started);
        AppRule.type(publish, R.id.etText, text);
        app.tap(publish, R.id.rightTextView);
        app.returnResult(index, started, publish);
    }
}
