package com.zenvolio.core.feed.fragment;

import static com.zenvolio.app3045.AppRule.dialog;
import static com.zenvolio.app3045.AppRule.list;
import static com.zenvolio.app3045.AppRule.row;
import static com.zenvolio.core.feed.Screens.feed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.feed.activity.FeedPublishActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.backend.BackendStandIn;

/**
 * The 动态 tab: the followed roles' timeline, and what a feed row offers (like, report, repost).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedListFragmentTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Serves a two-feed timeline before signing in and opening the tab: feed 11 by 李四 is text
     * only, and feed 12 by 王五 has two images. Tests that tap these rows rely on exactly these ids,
     * authors and texts.
     */
    private IndexActivity feedTab() {
        app.answer("api", "/v1/feeds/home_timeline", "{\"success\":true,\"feeds\":["
                + feed(11, 1, "{\"text\":\"山顶的风\"}", "李四") + ","
                + feed(12, 2, "{\"text\":\"湖边\",\"images\":[\"http://img.zenvolio.test/1.jpg\","
                + "\"http://img.zenvolio.test/2.jpg\"]}", "王五") + "]}");
        IndexActivity index = app.signIn();
        app.tap(index.getTabBottomTool().getChildAt(1));
        return index;
    }

    @Test
    public void listsTheTimelineAndLikesAFeed() {
        IndexActivity index = feedTab();

        List<String> texts = AppRule.texts(index);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("李四", "山顶的风", "王五", "湖边")));
        // The timeline load that fills the tab on opening must send isBefore as false.
        assertEquals("false", app.request("/v1/feeds/home_timeline").params.get("isBefore"));

        // The like is sent for the tapped row's own feed, so the cheer call must carry 王五's feed
        // id 12 rather than 李四's 11.
        app.tap(row(list(index), "王五").findViewById(R.id.tvDigg));

        assertEquals("12", app.request("/v1/feeds/cheer").params.get("feedId"));
        assertTrue(AppRule.texts(row(list(index), "王五")).contains("4"));
    }

    @Test
    public void anAdLikedBeforeLeavesTheNextAdLikeable() {
        // Two ads with no author. Ad 21 (春装) already has isPraise true and praiseNum 5. Ad 22 (帐篷)
        // has isPraise false and praiseNum 2.
        app.answer("api", "/v1/feeds/home_timeline", "{\"success\":true,\"feeds\":["
                + feed(21, 9, "{\"adType\":2,\"title\":\"春装\",\"isPraise\":true,\"praiseNum\":5}", "") + ","
                + feed(22, 9, "{\"adType\":2,\"title\":\"帐篷\",\"isPraise\":false,\"praiseNum\":2}", "") + "]}");
        IndexActivity index = app.signIn();
        app.tap(index.getTabBottomTool().getChildAt(1));

        // The already-liked ad is tapped first, so that the following like can be checked against
        // any state the first tap leaves behind.
        app.tap(row(list(index), "春装").findViewById(R.id.tvDiggNumber));
        app.tap(row(list(index), "帐篷").findViewById(R.id.tvDiggNumber));

        // The praise call checked must name the second ad: keyPoint is "ad_" followed by its id,
        // giving ad_22, not ad_21.
        assertEquals("ad_22", app.request("/api/praise").params.get("keyPoint"));
    }

    @Test
    public void reportsAFeedOfSomeoneElse() {
        IndexActivity index = feedTab();

        app.tap(row(list(index), "李四").findViewById(R.id.ivShare));
        app.tapText(dialog(), "举报");
        Activity inform = app.startNext();
        assertTrue(inform instanceof InformActivity);
        // Tapping this reason is the only step after opening the report screen, so it alone must
        // send the report call.
        app.tap(inform, R.id.lieTv);

        BackendStandIn.Request report = app.request("/v1/common/report");
        // The report names the tapped feed, 李四's id 11.
        assertEquals("11", report.params.get("id"));
        assertEquals("2", report.params.get("contentType"));
        assertEquals("2", report.params.get("type"));
        assertEquals("3045", report.params.get("interestId"));
    }

    @Test
    public void repostsAFeedWithAComment() {
        app.answer("api", "/v1/feeds/forward", "{\"success\":true,\"feedId\":55}");
        IndexActivity index = feedTab();

        app.tap(row(list(index), "李四").findViewById(R.id.tvRepost));
        app.tapText(dialog(), "转发到动态");
        Activity publish = app.startNext();
        assertTrue(publish instanceof FeedPublishActivity);
        // The publish screen opens pre-filled with the quoted feed, built as "@" + author + ": " +
        // text.
        assertTrue(AppRule.texts(publish).toString(), AppRule.texts(publish).contains("@李四: 山顶的风"));
        AppRule.type(publish, R.id.etText, "一起去");
        app.tap(publish, R.id.rightTextView);

        BackendStandIn.Request forward = app.request("/v1/feeds/forward");
        // The reposted feed travels as forwardFeedId, and feedContent holds only the typed
        // comment, without the quoted text.
        assertEquals("11", forward.params.get("forwardFeedId"));
        assertEquals("一起去", forward.params.get("feedContent"));
    }
}
