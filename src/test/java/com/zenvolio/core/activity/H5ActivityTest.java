/*
 * Drives the H5 flow through AppRule. The mall backend answers the home page list with one row
 * whose action carries the page link; the test taps that row and then talks to the page through
 * Screens.pageSends, as the page's script would. The bridge's reply comes back as a javascript:
 * URL loaded into the WebView. A shareUrl message opens the feed publisher, and the post it sends
 * is checked at the backend.
 */
package com.zenvolio.core.activity;

import static com.zenvolio.core.feed.Screens.pageSends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.R;
import com.zenvolio.core.feed.activity.FeedPublishActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An H5 page from a 首页 row (action 2): it loads the row's link, its script gets the signed-in
 * role through the JS bridge, and shares its link to the app's timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void homeRowOpensThePageWhichGetsTheUserAndIsShared() {
        // The type 3 row titled 热门推荐 holds two items, and only the first has an action: aid 2,
        // with the page link in p.
        app.answer("mall", "/api/shop/pageShow/list", "{\"success\":true,\"page_show\":[{\"id\":1,\"iid\":3045,"
                + "\"type\":3,\"title\":{\"text\":\"热门推荐\"},\"content\":[{\"title\":\"秋游报名\",\"action\":{\"aid\":2,"
                + "\"p\":\"http://h5.zenvolio.test/act/9\"}},{\"title\":\"骑行\"}]}]}");
        IndexActivity index = app.signIn();

        app.tapText(index, "秋游报名");
        Activity h5 = app.startNext();
        assertTrue(h5 instanceof H5Activity);
        WebView page = h5.findViewById(R.id.webView);
        assertEquals("http://h5.zenvolio.test/act/9", shadowOf(page).getLastLoadedUrl());

        // The reply must carry the callback id cb_7 together with the signed-in user's nickname
        // and interest id.
        pageSends(app, page, "[{\"handlerName\":\"getUserInfo\",\"callbackId\":\"cb_7\"}]");
        String answer = shadowOf(page).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative("));
        assertTrue(answer, answer.contains("cb_7") && answer.contains("山野") && answer.contains("3045"));

        app.answer("api", "/v1/feed_text/create", "{\"success\":true,\"feedId\":78}");
        // The data value is itself a JSON string, which is why the escaping is doubled; target
        // fingertimeline sends the share to the app's own timeline.
        pageSends(app, page, "[{\"handlerName\":\"shareUrl\",\"data\":\"{\\\"title\\\":\\\"秋游报名\\\","
                + "\\\"desc\\\":\\\"周六出发\\\",\\\"link\\\":\\\"http://h5.zenvolio.test/act/9\\\","
                + "\\\"target\\\":\\\"fingertimeline\\\"}\"}]");
        Activity publish = app.startNext();
        assertTrue(publish instanceof FeedPublishActivity);
        app.tap(publish, R.id.rightTextView);
        // The feed text joins the title directly to the link, then adds a newline and the
        // description.
        assertEquals("秋游报名http://h5.zenvolio.test/act/9\n周六出发", app.request("/v1/feed_text/create").params.get("feedContent"));
    }
}
