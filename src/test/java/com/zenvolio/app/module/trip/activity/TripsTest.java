/*
 * Drives the trip screens against the backend the rule runs, each test first registering the JSON
 * answers it needs by path and then waiting on the requests the app sends. One test taps a trip
 * point on the map and checks the detail it opens. One goes from a trip's detail to its edit map,
 * checks the place list, the preview and one place's editor, and checks what the update request
 * carries. The last opens a role's published trips and checks the figures shown and the screen a
 * cover opens. TRIP is the trip answer both of the first two tests serve.
 */
package com.zenvolio.app.module.trip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.map.Places;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.backend.BackendStandIn;

/** Trips: a trip marker opens its detail; 编辑 shows its places, previews them, opens one, updates the trip. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Trip 31 by role 9 with two sites in order, each holding one text item whose content is
     * itself a JSON string, hence the doubled escapes; the edit test expects the second site's
     * text back in the update.
     */
    private static final String TRIP = "{\"success\":true,\"data\":{\"id\":31,\"rid\":9,\"nickName\":\"溪客\",\"imgPath\":\"role/9.png\","
            + "\"title\":\"梧桐山两日\",\"image\":\"trip/31.jpg\",\"type\":1,\"praiseNum\":3,\"commentNum\":2,\"collectNum\":1,\"tripSiteList\":["
            + "{\"location\":\"梧桐山\",\"lat\":22.58,\"lng\":114.21,\"stayTime\":4,\"iid\":3045,\"tripSiteContentList\":["
            + "{\"type\":1,\"content\":\"{\\\"text\\\":\\\"清晨登顶看日出\\\"}\"}]},"
            + "{\"location\":\"大梅沙\",\"lat\":22.59,\"lng\":114.30,\"stayTime\":3,\"iid\":3045,\"tripSiteContentList\":["
            + "{\"type\":1,\"content\":\"{\\\"text\\\":\\\"傍晚海边露营\\\"}\"}]}]}}";

    @Test
    public void aTripMarkerOpensTheTripsDetail() {
        Places.fix(22.54, 114.05);
        // Two trip results at nearby points, so the map should end with two overlays, which is
        // what the wait below polls for.
        app.answer("api", "/v1/map/search", "{\"success\":true,\"data\":["
                + "{\"dtype\":9,\"did\":\"31\",\"stringID\":\"t31\",\"shape\":2,\"img\":\"\",\"action\":{\"aid\":100},\"location\":{\"lat\":22.541,\"lon\":114.051}},"
                + "{\"dtype\":9,\"did\":\"32\",\"stringID\":\"t32\",\"shape\":2,\"img\":\"\",\"action\":{\"aid\":100},\"location\":{\"lat\":22.55,\"lon\":114.06}}]}");
        app.answer("api", "/v1/trip/get", TRIP);
        IndexActivity index = Places.signInWithTabs(app, 26);
        app.tap(index, R.id.main_tab26);
        TextureMapView map = (TextureMapView) index.findViewById(R.id.mapView);
        // waitUntil checks up to 400 times, each step running 50 ms of looper time and sleeping 15
        // ms; on timeout it fails and lists what the backend got.
        app.waitUntil(() -> map.getMap().getOverlays().size() == 2);
        // The first overlay is tapped; the assertion on the request below expects it to stand for
        // did 31.
        Places.tapMarker(map, (Marker) map.getMap().getOverlays().get(0));

        // startNext skips started intents that have no component, such as permission requests, and
        // builds the first screen of the app.
        Activity detail = app.startNext();
        assertEquals("31", app.request("/v1/trip/get").params.get("id"));
        List<String> texts = AppRule.texts(detail);
        // The failure message is the screen's whole text list, so a mismatch shows what was on
        // screen.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("溪客", "梧桐山两日", "梧桐山", "清晨登顶看日出")));
    }

    @Test
    public void editingATripPreviewsItsPlacesAndUpdatesIt() {
        app.answer("api", "/v1/trip/get", TRIP);
        app.signIn();
        // The detail screen is started straight from its intent for trip 31, without going through
        // the map.
        Activity detail = app.start(TripDetailActivity.newIntent(RuntimeEnvironment.getApplication(), 31));
        // Waits until the detail has asked for trip 31, then idles, so the menu tap below comes
        // after the answer has had time to arrive.
        app.request("/v1/trip/get");
        app.tap(detail, R.id.rightIcon);
        // tapText climbs from the matching text to the nearest parent with a click listener, as
        // the dialog's row may take the tap rather than its label.
        app.tapText(AppRule.dialog(), "编辑");

        TripMapActivity edit = (TripMapActivity) app.startNext();
        // One overlay per site at least; the check allows the map to hold more.
        assertTrue(((MapView) edit.findViewById(R.id.mapView)).getMap().getOverlays().size() >= 2);
        // The place list is only read after finish_btn has been tapped.
        app.tap(edit, R.id.finish_btn);
        RecyclerView places = (RecyclerView) edit.findViewById(R.id.pointList);
        assertTrue(AppRule.texts(places).containsAll(java.util.Arrays.asList("梧桐山", "大梅沙")));

        app.tap(edit, R.id.rightIcon2);
        assertTrue(AppRule.texts(app.startNext()).contains("清晨登顶看日出"));
        // The second shown row is expected to be the second site, 大梅沙, so the editor it opens
        // should show that place.
        app.tap(places.getChildAt(1));
        Activity place = app.startNext();
        assertEquals(LocationTripEditActivity.class, place.getClass());
        List<String> placeTexts = AppRule.texts(place);
        // "(6个字符)" matches the length of that site's text 傍晚海边露营, which has six characters.
        assertTrue(placeTexts.toString(), placeTexts.containsAll(java.util.Arrays.asList("大梅沙", "文字类型", "(6个字符)")));

        app.tap(edit, R.id.rightIcon);
        // The confirm button of the last dialog sends /v1/trip/update; the checks below want the
        // same id and title and the second site's text in the serialised tripSiteList.
        app.tap(AppRule.dialog().findViewById(R.id.rightBtn));
        BackendStandIn.Request update = app.request("/v1/trip/update");
        assertEquals("31", update.params.get("id"));
        assertEquals("梧桐山两日", update.params.get("title"));
        assertTrue(update.params.get("tripSiteList"), update.params.get("tripSiteList").contains("傍晚海边露营"));
    }

    @Test
    public void myTripsShowTheRolesTripsAndOpenOne() {
        // Nothing in the app opens this screen (see the report); it is started as its own code expects.
        app.answer("api", "/v1/trip/myList", "{\"success\":true,\"data\":["
                + "{\"id\":31,\"rid\":9,\"title\":\"梧桐山两日\",\"createTime\":1500000000000,\"pageViews\":\"120\",\"siteNum\":2,\"distance\":9317,\"image\":\"trip/31.jpg\"},"
                + "{\"id\":33,\"rid\":9,\"title\":\"七娘山一日\",\"createTime\":1500100000000,\"pageViews\":\"45\",\"siteNum\":3,\"distance\":800,\"image\":\"trip/33.jpg\"}]}");
        // The list answer is registered before sign-in so it is ready when the screen asks for it.
        app.signIn();
        Activity trips = app.start(new Intent(RuntimeEnvironment.getApplication(), MyPublishTripListActivity.class)
                .putExtra("role_id", 9L));
        // The role_id extra 9L is expected to go out as the rid parameter "9".
        assertEquals("9", app.request("/v1/trip/myList").params.get("rid"));
        List<String> texts = AppRule.texts(trips);
        // Distance 9317 is expected as "9.3km", divided by 1000 and shown to one decimal;
        // pageViews is shown as given.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("120", "9.3km")));

        // findViewById returns the first image_cover in the hierarchy, which the check below
        // expects to be trip 31's row.
        app.tap(trips.findViewById(R.id.image_cover));
        // getLongExtra returns the long trip id; the int 31 widens so both sides compare as longs.
        assertEquals(31, app.nextStarted().getLongExtra("trip_id", 0));
    }
}
