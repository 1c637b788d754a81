package com.zenvolio.core.feed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.util.MyGsonUtils;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * What the feed, article and favourite tests share: finding what is on screen, tapping a word,
 * handing a finished screen's result back, and the page side of the JS bridge.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * A phone used with a finger is in touch mode: lists keep no selection, so a loading footer
     * does not pull them to their end as it does with Robolectric's default (keys).
     */
    public static void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** A feed as the server sends it, with its content as a JSON string. */
    public static String feed(long id, int type, String content, String sender) {
        return "{\"feed_id\":" + id + ",\"feed_type\":" + type + ",\"feed_content\":" + MyGsonUtils.toJson(content)
                + ",\"feed_time\":" + (1500000000000L + id) + ",\"sender_id\":" + (70 + id) + ",\"sender_name\":\""
                + sender + "\",\"sender_img\":\"role/" + (70 + id) + ".png\",\"sender_sex\":1,\"sender_level\":2,"
                + "\"praise_num\":3,\"relpy_num\":1}";
    }

    /** The first shown list under the view. */
    public static ListView list(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = list(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static ListView list(Activity activity) {
        return list(activity.getWindow().getDecorView());
    }

    /** The shown row of the activity's list that shows the text. */
    public static View row(Activity activity, String text) {
        ListView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRule.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + AppRule.texts(list));
    }

    /** Taps the row of the activity's list that shows the text, as a finger would. */
    public static void tapRow(AppRule app, Activity activity, String text) {
        ListView list = list(activity);
        View row = row(activity, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        app.idle();
    }

    /** Taps the control that shows the text (or the nearest parent that takes taps). */
    public static void tapText(AppRule app, View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + AppRule.texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        app.tap(view);
    }

    private static View withText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog or panel shown last. */
    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Hands what the finished screen set as its result to the screen that started it. */
    public static void returnResult(AppRule app, Activity finished, Activity caller, Intent started) {
        ShadowActivity result = shadowOf(finished);
        shadowOf(caller).receiveResult(started, result.getResultCode(), result.getResultIntent());
        app.idle();
    }

    /**
     * The page side of the bridge (assets/bridge.js): the page announces queued messages, the app
     * fetches them and the page returns them as JSON.
     */
    public static void pageSends(AppRule app, WebView web, String messages) {
        try {
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "vc://queue_message/");
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                    "vc://return/_fetchQueue/" + URLEncoder.encode(messages, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        app.idle();
    }
}
