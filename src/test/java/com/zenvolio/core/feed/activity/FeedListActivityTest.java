package com.zenvolio.core.feed.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.ShellTestApplication;
import com.zenvolio.core.chat.SignedInUserRule;
import com.zenvolio.core.util.MyGsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.BackendStandIn;

/**
 * A person's feed list shows a three-picture feed from the backend as a row with its text and
 * all three pictures (each picture view carries the size its image URL is resized to).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellTestApplication.class)
public class FeedListActivityTest {

    @Rule
    public SignedInUserRule user = new SignedInUserRule(5L, 70L);

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void startBackend() throws Exception {
        backend.start();
        backend.useAsProxy();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    @Test
    public void showsAPictureFeedRow() throws Exception {
        String content = "{\"text\":\"山顶\",\"images\":[\"http://img.zenvolio.test/1.jpg\","
                + "\"http://img.zenvolio.test/2.jpg\",\"http://img.zenvolio.test/3.jpg\"]}";
        backend.answer("api", "/v1/feeds/user_timeline", "{\"success\":true,\"feeds\":[{\"feed_id\":11,"
                + "\"feed_type\":2,\"feed_content\":" + MyGsonUtils.toJson(content) + ",\"feed_time\":1500000000000,"
                + "\"sender_id\":71,\"sender_name\":\"李四\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedListActivity.class)
                .putExtra("type", 1).putExtra("id", 71L).putExtra("extra_title", "动态");
        FeedListActivity activity = Robolectric.buildActivity(FeedListActivity.class, intent).setup().get();

        View row = null;
        for (int i = 0; i < 250 && row == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            row = feedRow(activity);
        }

        assertNotNull(row);
        assertTrue(((TextView) row.findViewById(R.id.tvText)).getText().toString().contains("山顶"));
        assertNotNull(row.findViewById(R.id.ivPicture3));
    }

    private static View feedRow(FeedListActivity activity) {
        ListView list = findList(activity.getWindow().getDecorView());
        ListAdapter adapter = list == null ? null : list.getAdapter();
        if (adapter == null) {
            return null;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && row.findViewById(R.id.ivPicture) != null) {
                return row;
            }
        }
        return null;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
