/*
 * Checks the detail of one feed from the 动态 tab, which is the second bottom tab. The timeline,
 * single-feed profile, comment list and comment post are all answered before sign-in. The row's
 * comment button opens the detail, which requests the feed by fid and shows its comments. A
 * comment typed there is posted with the feed id, and then it appears alongside the poster's name.
 */
package com.zenvolio.core.feed.activity;

import static com.zenvolio.app3045.AppRule.list;
import static com.zenvolio.app3045.AppRule.row;
import static com.zenvolio.core.feed.Screens.feed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.backend.BackendStandIn;

/**
 * A feed's detail, opened from the comment button of its row in the 动态 tab: its comments, and
 * a comment sent from there.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFeedDetailActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void showsTheCommentsAndASentComment() {
        // The same feed JSON is served in the timeline and as the profile answer, so the detail
        // shows the very feed whose row was tapped.
        String mountain = feed(11, 1, "{\"text\":\"山顶的风\"}", "李四");
        app.answer("api", "/v1/feeds/home_timeline", "{\"success\":true,\"feeds\":[" + mountain + ","
                + feed(12, 1, "{\"text\":\"湖边\"}", "王五") + "]}");
        app.answer("api", "/v1/feeds/profile", "{\"success\":true,\"feed\":" + mountain + "}");
        app.answer("api", "/v1/feeds/comments/list", "{\"success\":true,\"comments\":["
                + "{\"comment_id\":1,\"sender_id\":80,\"sender_name\":\"赵六\",\"content\":\"好看\",\"action_time\":1500000000000},"
                + "{\"comment_id\":2,\"sender_id\":81,\"sender_name\":\"钱七\",\"content\":\"同去\",\"reply_id\":80,"
                + "\"reply_name\":\"赵六\",\"action_time\":1500000001000}]}");
        app.answer("api", "/v1/feeds/comment", "{\"success\":true,\"commentId\":99}");
        IndexActivity index = app.signIn();
        app.tap(index.getTabBottomTool().getChildAt(1));

        app.tap(row(list(index), "李四").findViewById(R.id.tvComment));
        Activity detail = app.startNext();
        assertTrue(detail instanceof NewFeedDetailActivity);
        assertEquals("11", app.request("/v1/feeds/profile").params.get("fid"));
        List<String> texts = AppRule.texts(detail);
        // A comment with reply_name is shown as 回复 plus that name, a full-width colon, then its
        // content. For example, 钱七's comment reads 回复赵六：同去.
        assertTrue(texts.toString(), texts.contains("好看") && texts.contains("回复赵六：同去"));

        AppRule.type(detail, R.id.etComment, "我也想去");
        app.tap(detail, R.id.btnSend);

        BackendStandIn.Request comment = app.request("/v1/feeds/comment");
        assertEquals("11", comment.params.get("feedId"));
        assertEquals("我也想去", comment.params.get("comment"));
        texts = AppRule.texts(detail);
        // 山野 is the nickname in AppRule.ROLE, shown with the newly sent comment.
        assertTrue(texts.toString(), texts.contains("我也想去") && texts.contains("山野"));
    }
}
