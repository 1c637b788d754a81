/*
 * Opens GlobalMapSelfActivity with title 营地 and type 14. Checks that it centres on the view saved
 * at /v1/map/bubble/me, searches with only that type as its filter, and draws one overlay per
 * returned bubble.
 */
package com.zenvolio.app.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.mapapi.map.TextureMapView;
import com.zenvolio.app.module.map.activity.GlobalMapSelfActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendStandIn;

/**
 * The 营地 module's map (ModulePageActivity's map entry): it centres on the user's saved view, asks
 * for that module's bubbles only, and draws one marker per bubble.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalMapSelfActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void moduleBubblesBecomeMarkers() {
        // data is a JSON string with lat 22.5, lng 114.0 and ratio 14; the search is later checked
        // to be centred on that lat.
        app.answer("api", "/v1/map/bubble/me",
                "{\"success\":true,\"data\":\"{\\\"lat\\\":22.5,\\\"lng\\\":114.0,\\\"ratio\\\":14}\"}");
        app.answer("api", "/v1/map/search", "{\"success\":true,\"data\":["
                + "{\"dtype\":1,\"stringID\":\"b1\",\"num\":2,\"color\":16711680,\"shape\":1,\"img\":\"\",\"location\":{\"lat\":22.54,\"lon\":114.05}},"
                + "{\"dtype\":2,\"stringID\":\"b2\",\"shape\":2,\"img\":\"\",\"location\":{\"lat\":22.55,\"lon\":114.06}}]}");
        app.signIn();

        GlobalMapSelfActivity activity = app.start(new Intent(RuntimeEnvironment.getApplication(),
                GlobalMapSelfActivity.class).putExtra("extra_title", "营地").putExtra("type", 14));
        TextureMapView map = (TextureMapView) activity.findViewById(R.id.mapView);
        // The answer has two bubbles, so the test waits for two overlays while the search and
        // drawing run asynchronously.
        app.waitUntil(() -> map.getMap().getOverlays().size() == 2);

        BackendStandIn.Request search = app.request("/v1/map/search");
        // The type extra 14 becomes the only entry of types in filters.
        assertEquals("{\"types\":[14]}", search.params.get("filters"));
        assertEquals("5", app.request("/v1/map/bubble/me").params.get("rid"));
        assertTrue(AppRule.texts(activity).contains("营地"));
        assertEquals(22.5, Double.parseDouble(search.params.get("lat")), 0.01);
    }
}
