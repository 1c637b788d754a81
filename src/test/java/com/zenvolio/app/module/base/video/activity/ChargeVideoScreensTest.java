/*
 * Robolectric tests of the paid-video screens: a video column opened from a home row action with
 * aid 46, the filters of its list and of the follow list, and ChargeVideoPlayActivity across
 * lifecycle changes. Several tests drive the play screen with an ActivityController to pause,
 * stop, recreate or destroy it around the reply to /v1/svideo/item/get, then check what it shows.
 * The last test finds threads named Event by comparing the thread set before and after the screen
 * opens, and checks that the one it started ends after destroy.
 */
package com.zenvolio.app.module.base.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zenvolio.app.module.base.video.fragment.ChargeVideoListFragment;
import com.zenvolio.app.module.base.video.fragment.FollowChargeVideoFragment;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.media.MediaSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.BackendStandIn;

/**
 * 10 paid videos: a video column from a home row lists its videos with their prices; a paid one
 * opens with its details and asks to be bought, and buying it orders that video.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeVideoScreensTest {

    /** The details of a free episode that plays from the video host. */
    private static final String FREE_EPISODE = "{\"success\":true,\"data\":{\"id\":6,\"name\":\"第一集\",\"cost\":0,"
            + "\"url\":\"http://zenvolio-video.oss-cn-shenzhen.aliyuncs.com/6.mp4\",\"playTimes\":3}}";

    /**
     * One AppRule per test; all answers, taps and request lookups go through it.
     */
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aPaidVideoOfAColumnIsOrdered() {
        // Episode 6 costs 0 and episode 7 costs 9.9; the list shows them as 免费 and ¥9.9.
        app.answer("api", "/v1/svideo/item/list", "{\"success\":true,\"data\":[{\"id\":6,\"name\":\"第一集\",\"dur\":60,"
                + "\"cost\":0,\"nickname\":\"阿木\"},{\"id\":7,\"name\":\"第二集\",\"dur\":90,\"cost\":9.9,\"nickname\":\"阿木\"}]}");
        // Details for episode 7: playTimes 3 gives 3人看过 and the two items give 全部课程 共（2）节.
        app.answer("api", "/v1/svideo/item/get", "{\"success\":true,\"data\":{\"id\":7,\"name\":\"第二集\",\"cost\":9.9,"
                + "\"url\":\"http://zenvolio-video.oss-cn-shenzhen.aliyuncs.com/7.mp4\",\"nickname\":\"阿木\",\"playTimes\":3,"
                + "\"items\":[{\"id\":6,\"name\":\"第一集\"},{\"id\":7,\"name\":\"第二集\"}]}}");
        // The action's p holds id 5, which the list request sends as videoId.
        Activity column = MediaSteps.openFromHomeRow(app, "{\"aid\":46,\"p\":\"{\\\"id\\\":5}\"}");
        assertEquals("5", app.request("/v1/svideo/item/list").params.get("videoId"));
        assertTrue(AppRule.texts(column).containsAll(Arrays.asList("第一集", "免费", "第二集", "¥9.9")));

        app.tapRow(AppRule.list(column), "第二集");
        Activity video = app.startNext();
        // Tapping the 第二集 row asks for its details with itemId 7.
        assertEquals("7", app.request("/v1/svideo/item/get").params.get("itemId"));
        app.idle();
        assertTrue(AppRule.texts(video).containsAll(Arrays.asList("第二集", "3人看过", "全部课程 共（2）节")));
        // With a cost above 0 the screen opens a dialog asking for 9.9 yuan.
        View buy = AppRule.dialog();
        assertTrue(AppRule.texts(buy).contains("观看视频需要9.9元"));
        app.tapText(buy, "购买视频");
        // Buying places an order of orderType 18 whose keys is the video id, 7.
        BackendStandIn.Request order = app.request("/v1/order/createV2");
        assertEquals("18", order.params.get("orderType"));
        assertEquals("7", order.params.get("keys"));
    }

    @Test
    public void aFilterPickedOnAVideoListReachesItsRequest() {
        FragmentActivity column = (FragmentActivity) MediaSteps.openFromHomeRow(app,
                "{\"aid\":46,\"p\":\"{\\\"id\\\":5}\"}");
        // The first list request is read before filtering, so the lastRequest check below sees the
        // filtered one.
        app.request("/v1/svideo/item/list");
        ((ChargeVideoListFragment) column.getSupportFragmentManager().findFragmentById(R.id.content)).filterMixture("户外");
        // Waits until a list request carries tag 户外.
        app.waitUntil(() -> "户外".equals(app.lastRequest("/v1/svideo/item/list").params.get("tag")));

        // The follow screen is started directly rather than from a home row.
        FragmentActivity follow = (FragmentActivity) app.start(new Intent(RuntimeEnvironment.getApplication(),
                FollowChargeVideoActivity.class));
        app.request("/v1/svideo/follow/list");
        ((FollowChargeVideoFragment) follow.getSupportFragmentManager().findFragmentById(R.id.content)).filterMixture("户外");
        app.waitUntil(() -> "户外".equals(app.lastRequest("/v1/svideo/follow/list").params.get("tag")));
    }

    @Test
    public void detailsArrivingAfterTheVideoScreenWentToTheBackgroundShowOnReturn() {
        app.answer("api", "/v1/svideo/item/get", FREE_EPISODE);
        MediaSteps.signIn(app);
        // The screen is created, then paused, its state saved and stopped before the details reply
        // is handled.
        ActivityController<ChargeVideoPlayActivity> video = Robolectric.buildActivity(ChargeVideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChargeVideoPlayActivity.class).putExtra("id", 6L))
                .create().start().resume().pause().saveInstanceState(new Bundle()).stop();
        app.request("/v1/svideo/item/get");
        // Idle delivers the details while the screen is stopped.
        app.idle();
        // Back in the foreground the screen must show the details that arrived while it was
        // stopped.
        video.start().resume();
        app.idle();
        assertTrue(AppRule.texts(video.get()).containsAll(Arrays.asList("第一集", "3人看过")));
    }

    @Test
    public void theVideoScreenTurnedWithoutItsDetailsKeepsRunning() {
        app.answer("api", "/v1/svideo/item/get", FREE_EPISODE);
        MediaSteps.signIn(app);
        ActivityController<ChargeVideoPlayActivity> video = Robolectric.buildActivity(ChargeVideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChargeVideoPlayActivity.class).putExtra("id", 6L)).setup();
        app.request("/v1/svideo/item/get");
        app.idle();
        // The next details reply fails, so the recreated screen runs without its details.
        app.answer("api", "/v1/svideo/item/get", "{\"success\":false}");
        video.recreate();
        MediaSteps.createSurface(video.get());
        app.idle();
        // After recreate and a surface the screen is still up, showing its 视频详情 label.
        assertTrue(AppRule.texts(video.get()).contains("视频详情"));
    }

    @Test
    public void aFreeVideoThatFailsToLoadSaysSo() {
        app.answer("api", "/v1/svideo/item/get", FREE_EPISODE);
        MediaSteps.signIn(app);
        SuperActivity video = app.start(new Intent(RuntimeEnvironment.getApplication(), ChargeVideoPlayActivity.class)
                .putExtra("id", 6L));
        app.request("/v1/svideo/item/get");
        app.idle();
        // The surface lets playback start once the details are in.
        MediaSteps.createSurface(video);
        app.idle();
        assertEquals(View.GONE, video.getProgressContainer().getVisibility());
        // The progress is hidden and the toast 数据加载失败 shows.
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheVideoScreenBackFromTheBackgroundEndsItsEventThread() throws InterruptedException {
        app.answer("api", "/v1/svideo/item/get", FREE_EPISODE);
        MediaSteps.signIn(app);
        // Event threads already alive, so the new one can be told apart.
        List<Thread> before = eventThreads();
        ActivityController<ChargeVideoPlayActivity> video = Robolectric.buildActivity(ChargeVideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChargeVideoPlayActivity.class).putExtra("id", 6L)).setup();
        app.request("/v1/svideo/item/get");
        app.idle();
        List<Thread> opened = eventThreads();
        opened.removeAll(before);
        // The first Event thread that appeared after the screen opened; get(0) throws if none
        // appeared.
        Thread event = opened.get(0);
        // A pause and resume first, the background-and-back case the test name describes.
        video.pause().resume();
        app.idle();
        video.pause().stop().destroy();
        // Waits up to 5000 ms for the thread to end after destroy.
        event.join(5000);
        assertFalse(event.isAlive());
    }

    /**
     * Collects all live threads whose name is exactly Event.
     */
    private static List<Thread> eventThreads() {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("Event")) {
                threads.add(thread);
            }
        }
        return threads;
    }
}
