package com.zenvolio.app.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.TextureMapView;
import com.zenvolio.app.module.map.activity.GlobalMapSelfActivity;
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

import java.time.Duration;

import standin.backend.BackendStandIn;

/**
 * A user's own map: it centres on the saved view, asks for the bubbles of that user only, and
 * draws one marker per bubble.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellTestApplication.class)
public class GlobalMapSelfActivityTest {

    @Rule
    public SignedInUserRule user = new SignedInUserRule(7, 5);

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void setUp() throws Exception {
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        backend.start();
        backend.useAsProxy();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void ownBubblesBecomeMarkers() throws Exception {
        backend.answer("api", "/v1/map/bubble/me",
                "{\"success\":true,\"data\":\"{\\\"lat\\\":22.5,\\\"lng\\\":114.0,\\\"ratio\\\":14}\"}");
        backend.answer("api", "/v1/map/search", "{\"success\":true,\"data\":["
                + "{\"dtype\":1,\"stringID\":\"b1\",\"num\":2,\"color\":16711680,\"shape\":1,\"img\":\"\",\"location\":{\"lat\":22.54,\"lon\":114.05}},"
                + "{\"dtype\":2,\"stringID\":\"b2\",\"shape\":2,\"img\":\"\",\"location\":{\"lat\":22.55,\"lon\":114.06}}]}");

        FragmentActivity activity = Robolectric.buildActivity(GlobalMapSelfActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GlobalMapSelfActivity.class)).setup().get();
        TextureMapView map = (TextureMapView) activity.findViewById(R.id.mapView);
        for (int i = 0; i < 200 && map.getMap().getOverlays().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        BackendStandIn.Request search = backend.requests().get(1);
        assertEquals("/v1/map/search", search.path);
        assertTrue(search.params.get("filters").contains("\"rids\":[5]"));
        assertEquals(2, map.getMap().getOverlays().size());
    }
}
