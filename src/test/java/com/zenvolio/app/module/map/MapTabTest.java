/*
 * Exercises IndexActivity's map tab, tab type 26. openMapTab places a GPS fix, answers the search
 * with two bubbles, signs in with the extra tab and taps it, so each test starts with a search
 * centred on the fix. The tests then check three things: the filter drawer's menu and the filtered
 * search; that a feed published from the feeds tab leaves the two markers standing; and that
 * picking pictures from the map's publish panel passes the paths, the fix and its address to
 * FeedPublishActivity.
 */
package com.zenvolio.app.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.mapapi.map.TextureMapView;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.map.fragment.GlobalMapFragment;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;
import com.zenvolio.core.feed.Screens;
import com.zenvolio.core.feed.activity.FeedPublishActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.backend.BackendStandIn;

/** The 地图 tab: markers around the user's fix, the filter menu in the right drawer, publishing here. */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest {

    @Rule
    public final AppRule app = new AppRule();

    private IndexActivity openMapTab() {
        // The fix is placed before sign-in so the first search uses 22.54, 114.05.
        Places.fix(22.54, 114.05);
        app.answer("api", "/v1/map/search", "{\"success\":true,\"data\":["
                + "{\"dtype\":1,\"stringID\":\"b1\",\"num\":2,\"color\":16711680,\"shape\":1,\"img\":\"\",\"location\":{\"lat\":22.54,\"lon\":114.05}},"
                + "{\"dtype\":2,\"stringID\":\"b2\",\"shape\":2,\"img\":\"\",\"location\":{\"lat\":22.55,\"lon\":114.06}}]}");
        // Adds tab type 26 to the seeded role so that R.id.main_tab26 exists.
        IndexActivity index = Places.signInWithTabs(app, 26);
        app.tap(index, R.id.main_tab26);
        return index;
    }

    @Test
    public void markersAroundTheFixThenAFilterFromTheMenu() {
        // The type -1 and -2 rows are the 玩法 and 分类 headings; the other rows carry a data JSON
        // string that becomes the search filter.
        app.answer("api", "/v1/map/recomnd", "{\"success\":true,\"data\":["
                + "{\"type\":-1,\"name\":\"玩法\"},{\"type\":1,\"name\":\"骑行\",\"data\":\"{\\\"tags\\\":\\\"骑行\\\"}\"},"
                + "{\"type\":1,\"name\":\"徒步\",\"data\":\"{\\\"tags\\\":\\\"徒步\\\"}\"},"
                + "{\"type\":-2,\"name\":\"分类\"},{\"type\":2,\"name\":\"露营\",\"img\":\"c/1.png\",\"data\":\"{\\\"type\\\":14}\"},"
                + "{\"type\":2,\"name\":\"自驾\",\"img\":\"c/2.png\",\"data\":\"{\\\"type\\\":9}\"}]}");
        IndexActivity index = openMapTab();

        BackendStandIn.Request search = app.request("/v1/map/search");
        assertEquals(22.54, Double.parseDouble(search.params.get("lat")), 0.01);
        assertEquals(114.05, Double.parseDouble(search.params.get("lng")), 0.01);
        TextureMapView map = (TextureMapView) index.findViewById(R.id.mapView);
        app.waitUntil(() -> map.getMap().getOverlays().size() == 2);

        app.tap(index, R.id.switchMap);
        // Opening the drawer requests both menu kinds at once, as type 1,2.
        assertEquals("1,2", app.request("/v1/map/recomnd").params.get("type"));
        RecyclerView menu = (RecyclerView) index.findViewById(R.id.filterView);
        // The RecyclerView is measured and laid out by hand at 600×1600 so it creates child views
        // to read and tap.
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 1600);
        assertEquals(Arrays.asList("玩法", "骑行", "徒步", "分类", "露营", "自驾"), AppRule.texts(menu));

        // Child 1 is 骑行, whose data tags 骑行 is sent as filters {"tags":["骑行"]}.
        app.tap(menu.getChildAt(1));
        // This uses lastRequest, since the first unfiltered search is already recorded; the wait
        // lasts until the latest search carries filters.
        app.waitUntil(() -> app.lastRequest("/v1/map/search").params.containsKey("filters"));
        search = app.lastRequest("/v1/map/search");
        assertEquals("{\"tags\":[\"骑行\"]}", search.params.get("filters"));
        // A filter keeps the search centred on the fix.
        assertEquals(22.54, Double.parseDouble(search.params.get("lat")), 0.01);
    }

    @Test
    public void aFeedWrittenInTheFeedsTabLeavesTheOpenMapStanding() {
        IndexActivity index = openMapTab();
        TextureMapView map = (TextureMapView) index.findViewById(R.id.mapView);
        app.waitUntil(() -> map.getMap().getOverlays().size() == 2);

        // The feed is published from the feeds tab while the map fragment stays alive.
        Screens.publishText(app, index, "山顶的风");
        assertEquals("山顶的风", app.request("/v1/feed_text/create").params.get("feedContent"));
        // The sent feed's broadcast reaches the map too, which published nothing itself.
        app.idle();

        // Back on the map, the two markers from the first search are still drawn.
        app.tap(index, R.id.main_tab26);
        assertEquals(2, map.getMap().getOverlays().size());
    }

    @Test
    public void publishingPicturesHereOpensTheFeedEditorWithThePlace() {
        IndexActivity index = openMapTab();
        // Lets the first search be made before the publish panel opens.
        app.request("/v1/map/search");
        GlobalMapFragment map = (GlobalMapFragment) index.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Called directly on the fragment held in main_content.
        map.onPublishMapClick();
        app.idle();
        View panel = index.findViewById(R.id.globalMapPublishView);
        assertEquals(Arrays.asList("图文", "视频", "拍摄", "直播", "关闭"), AppRule.texts(panel));

        // Child 0 is 图文, which starts an image picker for a result.
        app.tap(((android.view.ViewGroup) panel).getChildAt(0));
        Intent picker = shadowOf(index).getNextStartedActivityForResult().intent;
        // Returns two paths as a picker would; the feed editor then gets both, along with the
        // fix's latitude and a non-empty address.
        shadowOf(index).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("extra_multiple_images_path", new String[]{"/sdcard/a.jpg", "/sdcard/b.jpg"}));
        Intent publish = app.nextStarted();
        assertEquals(FeedPublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(2, publish.getStringArrayExtra("paths").length);
        assertEquals(22.54, publish.getDoubleExtra("lat", 0), 0.01);
        assertTrue(publish.getStringExtra("address"), publish.getStringExtra("address").length() > 0);
    }
}
