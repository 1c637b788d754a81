/*
 * Drives the circle screens through the flows users take: the circle list reached from contacts,
 * then a circle's page and its settings; the circle search from the plus menu, ending in a join
 * request; the nearby and recommended lists; and creating a circle when none is nearby. Before
 * each flow the messages screen is opened through ChatServer. Each flow queues the JSON each
 * screen will request with app.answer, then taps through. startNext picks up each newly started
 * activity, and app.request returns the recorded request so its parameters can be checked.
 */
package com.zenvolio.core.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.ChatServer;
import com.zenvolio.core.contacts.activity.ContactsJobsTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.backend.BackendStandIn;

/** Job 6, circles: from 联系人 → 圈子, the "+" menu's circle search, and the nearby circles' 创建圈子. */
@RunWith(RobolectricTestRunner.class)
public class CirclesJobsTest {

    /**
     * CLUB has no closing brace. Each use closes it with its own "}" after any extra fields that
     * answer adds. OTHER is a complete object.
     */
    private static final String CLUB = "{\"id\":31,\"club_name\":\"西湖骑行\",\"club_desc\":\"周末绕湖\",\"img_path\":\"club/31.png\","
            + "\"member_num\":12,\"loc\":\"杭州\",\"announcement\":\"周六早八点\",\"into_type\":2";
    private static final String OTHER = "{\"id\":32,\"club_name\":\"山地越野\",\"club_desc\":\"爬坡\",\"img_path\":\"club/32.png\","
            + "\"member_num\":5,\"loc\":\"临安\"}";

    @Rule
    public final AppRule app = new AppRule();
    /**
     * Declared after app because field initializers run in order. If the two lines were swapped,
     * ChatServer would receive a null rule.
     */
    private final ChatServer chat = new ChatServer(app);
    private IndexActivity index;

    @Before
    public void openMessages() {
        // Every flow starts from the messages screen. index is the entry point for both the
        // contacts tab and the plus menu.
        index = chat.openMessages();
    }

    @Test
    public void myCirclesOpenTheirPageAndSettings() {
        // Circle 31 comes back with club_role 1 (creator) and circle 32 with club_role 3, so the
        // list holds one circle of each kind.
        app.answer("api", "/v1/roles/club/list", "{\"success\":true,\"rolesClubs\":[{\"club_role\":1,\"club\":" + CLUB
                + "}},{\"club_role\":3,\"club\":" + OTHER + "}]}");
        app.answer("api", "/v1/clubs/profile", "{\"success\":true,\"club\":" + CLUB + ",\"use_role_club_role\":1}}");
        ContactsJobsTest.tapRow(ContactsJobsTest.openContacts(app, index), -4);
        Activity list = app.startNext();
        assertEquals("5", app.request("/v1/roles/club/list").params.get("rid"));
        ListView circles = (ListView) list.findViewById(R.id.listView);
        // Rows fill in after the answer is delivered, so the check waits for both names instead of
        // reading the list at once.
        app.waitUntil(() -> ContactsJobsTest.rows(circles).containsAll(Arrays.asList("西湖骑行", "山地越野")));

        app.tapRow(circles, "西湖骑行");
        Activity page = app.startNext();
        assertEquals("31", app.request("/v1/clubs/profile").params.get("cid"));
        // The page renders the profile answer: member_num 12 appears as "12人", together with the
        // description, the announcement and the 进入圈聊 entry.
        assertTrue(AppRule.texts(page).containsAll(Arrays.asList("西湖骑行", "12人", "周末绕湖", "周六早八点", "进入圈聊")));

        app.tap(page, R.id.rightTextView);
        Activity settings = app.startNext();
        // The creator manages everything and cannot leave.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_set_manager).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.quit_club_btn).getVisibility());
        // Picking the no-add option in the add-limit dialog sends update_type for circle 31 with
        // intoType 3, replacing the into_type 2 that CLUB carries.
        app.tap(settings, R.id.ll_set_add_limit);
        app.tap(AppRule.dialog().findViewById(R.id.ll_no_all_add));
        BackendStandIn.Request set = app.request("/v1/clubs/update_type");
        assertEquals("31", set.params.get("cid"));
        assertEquals("3", set.params.get("intoType"));
    }

    @Test
    public void circleSearchFindsCirclesToJoin() {
        app.answer("api", "/v1/club_name/search", "{\"success\":true,\"clubs\":[" + CLUB + "}," + OTHER + "]}");
        app.answer("api", "/v1/clubs/profile", "{\"success\":true,\"club\":" + OTHER + "}");
        // The invite_v item of the plus menu opens the circle search screen.
        Activity search = chat.fromPlusMenu(index, R.id.invite_v);
        AppRule.type(search, R.id.etSearch, "骑");
        app.tap(search, R.id.rightTextView);
        BackendStandIn.Request request = app.request("/v1/club_name/search");
        assertEquals("骑", request.params.get("clubName"));
        // interestId arrives as 3045 although nothing in this flow types or passes it.
        assertEquals("3045", request.params.get("interestId"));
        ListView found = (ListView) search.findViewById(R.id.listView);
        app.waitUntil(() -> ContactsJobsTest.rows(found).containsAll(Arrays.asList("西湖骑行", "山地越野")));

        app.tapRow(found, "山地越野");
        Activity page = app.startNext();
        // The 申请加入 action appears only once circle 32's profile has loaded, so the wait must come
        // before the tap on btnAction. That tap posts the apply request.
        app.waitUntil(() -> AppRule.texts(page).contains("申请加入"));
        app.tap(page, R.id.btnAction);
        assertEquals("32", app.request("/v1/clubs/members/apply").params.get("cid"));
    }

    @Test
    public void nearbyAndRecommendedCirclesOpenTheirPageAndTheListEndDoesNothing() {
        app.answer("api", "/v1/lbs/nearby_clubs/list", "{\"success\":true,\"locations\":[{\"distance\":300,\"club\":"
                + CLUB + "}},{\"distance\":900,\"club\":" + OTHER + "}]}");
        app.answer("api", "/v1/club/list", "{\"success\":true,\"clubs\":[" + CLUB + "}," + OTHER + "]}");
        app.answer("api", "/v1/clubs/profile", "{\"success\":true,\"club\":" + OTHER + "}");
        // Sets the location before either list screen starts.
        ContactsJobsTest.locateAtWestLake();
        // Both list screens get the same answers and are expected to behave alike, so one loop
        // checks each of them in turn.
        for (Class<? extends Activity> screen : Arrays.asList(NearbyCirclesActivity.class, CirclesRecommendActivity.class)) {
            ListView circles = AppRule.list(app.start(screen));
            app.waitUntil(() -> ContactsJobsTest.rows(circles).containsAll(Arrays.asList("西湖骑行", "山地越野")));

            // The loading footer under the last circle opens nothing; the next screen is the tapped circle's.
            tapListEnd(circles);
            app.tapRow(circles, "山地越野");
            // The started screen carries the circle id as the long extra apiCid. Appending ""
            // turns it into the text "32" for the comparison.
            assertEquals("32", app.startNext().getIntent().getLongExtra("apiCid", 0) + "");
        }
    }

    /** Taps the loading footer under the last circle. */
    private void tapListEnd(ListView list) {
        // The footer sits at the last adapter position, count - 1. getChildAt counts only visible
        // children, so the first visible position is subtracted. With two circles plus the footer,
        // count is 3 and end is 2; with nothing scrolled the view is child 2.
        int end = list.getCount() - 1;
        list.performItemClick(list.getChildAt(end - list.getFirstVisiblePosition()), end, list.getItemIdAtPosition(end));
        // Runs the click's pending work now. If the footer had started a screen, the startNext
        // that follows would return it, and the apiCid check would fail.
        app.idle();
    }

    @Test
    public void aCircleIsCreatedWhereNoneIsNear() {
        // An empty locations array makes the nearby screen show its empty view with
        // btnEmptyAction.
        app.answer("api", "/v1/lbs/nearby_clubs/list", "{\"success\":true,\"locations\":[]}");
        ContactsJobsTest.locateAtWestLake();
        Activity nearby = app.start(NearbyCirclesActivity.class);
        // Taking the recorded request first ensures the list has been asked for before the empty
        // view's action is tapped.
        app.request("/v1/lbs/nearby_clubs/list");
        app.tap(nearby, R.id.btnEmptyAction);
        Activity create = app.startNext();
        AppRule.type(create, R.id.etName, "钱塘夜跑");
        AppRule.type(create, R.id.etDesc, "每周三");
        AppRule.type(create, R.id.etLoc, "杭州");
        // Submitting sends the typed name together with interestId 3045, which the form never
        // asked for.
        app.tap(create, R.id.rightTextView);
        BackendStandIn.Request created = app.request("/v1/clubs/create");
        assertEquals("钱塘夜跑", created.params.get("clubName"));
        assertEquals("3045", created.params.get("interestId"));
    }
}
