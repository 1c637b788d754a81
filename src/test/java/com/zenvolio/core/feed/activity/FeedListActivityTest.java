/*
 * Checks a role's own feed list and its feed notifications. Canned server answers are registered
 * first, then the user signs in and two notifications are written straight into the local notify
 * store. Only then is the list screen started with the same extras the profile's feed count
 * passes. The test then follows the flow from the timeline request and its rows to the
 * notification list behind the right icon, and from a tapped notification to the feed detail it
 * starts.
 */
package com.zenvolio.core.feed.activity;

import static com.zenvolio.app3045.AppRule.list;
import static com.zenvolio.app3045.AppRule.row;
import static com.zenvolio.core.feed.Screens.feed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.R;
import com.zenvolio.core.database.bean.FeedNotifyBean;
import com.zenvolio.core.database.handler.FeedNotifyHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * My feeds, as 我的 opens them (the role's timeline, a three-picture feed in its picture row), and
 * the feed notifications behind their message icon, each opening the feed it is about.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedListActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void myFeedsAndTheirNotifications() {
        // Feed 11 is type 2 with three image URLs, and feed 12 is a text-only type 1. Both name 山野
        // as sender, which is the same name passed to the screen below.
        app.answer("api", "/v1/feeds/user_timeline", "{\"success\":true,\"feeds\":["
                + feed(11, 2, "{\"text\":\"山顶\",\"images\":[\"http://img.zenvolio.test/1.jpg\","
                + "\"http://img.zenvolio.test/2.jpg\",\"http://img.zenvolio.test/3.jpg\"]}", "山野") + ","
                + feed(12, 1, "{\"text\":\"出发\"}", "山野") + "]}");
        app.signIn();
        // What the chat service keeps when the server pushes feed notifications to role 5.
        notice(2, "拍得真好", "李四", 11);
        // This notice has empty content, so only its sender 王五 can show it in the list.
        notice(4, "", "王五", 12);

        // The intent of 我的's feed count (ProfileAdapter).
        Activity myFeeds = app.start(new Intent(RuntimeEnvironment.getApplication(), FeedListActivity.class)
                .putExtra("type", 1).putExtra("id", 5L).putExtra("name", "山野").putExtra("extra_title", "动态"));
        // The long extra id 5L reaches the server as the string parameter rid "5".
        assertEquals("5", app.request("/v1/feeds/user_timeline").params.get("rid"));
        View pictures = row(list(myFeeds), "山顶");
        // ivPicture3 being visible shows that the row for three images was chosen and filled.
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.ivPicture3).getVisibility());
        // Scrolling to the second row and idling lets it bind before texts are collected. Without
        // this, 出发 may not be among the shown views.
        list(myFeeds).setSelection(1);
        app.idle();
        assertTrue(AppRule.texts(myFeeds).toString(), AppRule.texts(myFeeds).contains("出发"));

        app.tap(myFeeds, R.id.rightIcon);
        Activity notices = app.startNext();
        List<String> texts = AppRule.texts(notices);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("李四", "拍得真好", "王五")));

        // The tapped row is the notice for feed 11. The started intent is read with a default of
        // 0, so a missing id extra fails the check instead of passing.
        app.tapRow(list(notices), "拍得真好");
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewFeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(11L, detail.getLongExtra("id", 0));
    }

    /**
     * Derives every sender field from the feed id, using the same formula as Screens.feed. For
     * example, feedId 11 gives sender id 81, image role/81.png and time 1500000000011. rid 5
     * matches the id given to the list screen.
     */
    private static void notice(int type, String content, String sender, long feedId) {
        FeedNotifyBean bean = new FeedNotifyBean();
        bean.setRid(5);
        bean.setType(type);
        bean.setContent(content);
        bean.setSenderName(sender);
        bean.setSenderId(70 + feedId);
        bean.setSenderImg("role/" + (70 + feedId) + ".png");
        bean.setNotifyDesc("");
        bean.setFeedId(feedId);
        bean.setFeedType(1);
        bean.setTime(1500000000000L + feedId);
        FeedNotifyHandler.getInstance().saveFeedNotify(bean);
    }
}
