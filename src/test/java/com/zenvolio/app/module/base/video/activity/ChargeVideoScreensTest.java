package com.zenvolio.app.module.base.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.SurfaceView;
import android.widget.ListView;

import com.zenvolio.app3045.R;
import com.zenvolio.core.ShellTestApplication;
import com.zenvolio.core.chat.SignedInUserRule;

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

import java.util.concurrent.TimeUnit;

import standin.backend.BackendStandIn;

/**
 * A video column opens with the videos the backend lists for its id, and a video opens with its
 * player and details once the backend has answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellTestApplication.class)
public class ChargeVideoScreensTest {

    @Rule
    public SignedInUserRule user = new SignedInUserRule(5, 9);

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

    private Intent withId(Class<?> screen, long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("id", id);
        return intent;
    }

    private void waitFor(String path) throws Exception {
        for (int i = 0; i < 100 && !answered(path); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private boolean answered(String path) {
        for (BackendStandIn.Request r : backend.requests()) {
            if (r.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void columnListsItsVideos() throws Exception {
        backend.answer("api", "/v1/svideo/item/list", "{\"success\":true,\"data\":["
                + "{\"id\":6,\"name\":\"第一集\",\"dur\":60,\"cost\":0},"
                + "{\"id\":7,\"name\":\"第二集\",\"dur\":90,\"cost\":2}]}");

        ChargeVideoListActvity screen = Robolectric.buildActivity(ChargeVideoListActvity.class,
                withId(ChargeVideoListActvity.class, 5L)).setup().get();
        waitFor("/v1/svideo/item/list");

        assertEquals("5", backend.requests().get(0).params.get("videoId"));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                screen.findViewById(R.id.video_list)).getRefreshableView();
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) {
                rows++;
            }
        }
        assertEquals(2, rows);
    }

    @Test
    public void videoOpensWithPlayerAndDetails() throws Exception {
        backend.answer("api", "/v1/svideo/item/get", "{\"success\":true,\"data\":{\"id\":5,"
                + "\"name\":\"山野专辑\",\"url\":\"http://media.example/v.mp4\",\"cost\":0,\"items\":[]}}");

        ChargeVideoPlayActivity screen = Robolectric.buildActivity(ChargeVideoPlayActivity.class,
                withId(ChargeVideoPlayActivity.class, 5L)).setup().get();
        waitFor("/v1/svideo/item/get");

        assertEquals("5", backend.requests().get(0).params.get("itemId"));
        assertTrue(screen.findViewById(R.id.video_holder_view) instanceof SurfaceView);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("video_special"));
    }
}
