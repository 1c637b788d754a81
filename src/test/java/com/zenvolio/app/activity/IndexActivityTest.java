/*
 * Robolectric tests that sign a user in through AppRule, drive IndexActivity by taps, and then
 * check the intents it starts, the page that is visible and the requests the backend recorded.
 * role() builds each server role as a JSON string with the shared MODULES list and a menu of the
 * given types. signIn() wraps those roles in a login response, so the bottom tabs follow the menu
 * types. Any app.answer for a path has to be registered before the screen that requests it loads.
 * switchRole and visiblePage wrap the drawer and fragment lookups that several tests share.
 */
package com.zenvolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenvolio.app.fragment.GlobalSearchFragment;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.GlobalSearchActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsSearchActivity;
import com.zenvolio.app.module.outdoors.activity.TogetherPublishActivity;
import com.zenvolio.app.module.base.barcode.BarcodeCaptureActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.setting.SettingActivity;
import com.zenvolio.core.circle.activity.CircleSearchActivity;
import com.zenvolio.core.contacts.activity.ContactsChooseActivity;
import com.zenvolio.core.contacts.activity.FriendAddActivity;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.feed.fragment.FeedContainerFragment;
import com.zenvolio.core.view.TabBottomTool;

import standin.backend.BackendStandIn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen after signing in: its tabs, the app bar's controls each page sets up (the 动态
 * page's publish menu, the 消息 page's + menu, the 我的 page's settings, the 发现 modules' search and publishing), the role menu
 * on the left, the global search of interests that use it, and the map's publish panel.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    /**
     * Each test gets its own rule, which answers and records requests; every sign-in, tap and
     * request lookup here goes through it.
     */
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Every role built by role() carries these four modules; the discover test expects only ids 31
     * and 32 to show, with 31 being the one loaded first.
     */
    private static final String MODULES = "[{\"moduleId\":30,\"moduleType\":12,\"moduleName\":\"商家\"},"
            + "{\"moduleId\":31,\"moduleType\":10,\"moduleName\":\"约伴\"},"
            + "{\"moduleId\":32,\"moduleType\":11,\"moduleName\":\"游记\"},{\"moduleId\":33,\"moduleType\":19,\"moduleName\":\"直播间\"}]";

    /** The signed-in role's profile (/v1/roles/profile): its header, counts and two profile entries. */
    public static String profile() throws JSONException {
        // Two entries in a single profile line group; the settings test checks that "我的二维码"
        // appears among the profile rows.
        JSONArray entries = new JSONArray().put(new JSONObject().put("title", "我的钱包").put("icon", "icon/32.png").put("type", 32))
                .put(new JSONObject().put("title", "我的二维码").put("icon", "icon/9.png").put("type", 9));
        // Starts from AppRule.ROLE so the profile belongs to the signed-in role, and adds the
        // fields its header shows.
        JSONObject role = new JSONObject(AppRule.ROLE).put("signature", "走吧").put("interestName", "Zenvolio");
        // profileConf is nested as a JSON string rather than an object, hence the toString on the
        // array.
        role.getJSONObject("interest").put("profileConf",
                new JSONArray().put(new JSONObject().put("isGap", 1).put("lineType", 4).put("items", entries)).toString());
        // The fan count 12 is one of the values the settings test looks for in the profile rows.
        return new JSONObject().put("success", true).put("roles", role)
                .put("dynamic", new JSONObject().put("fans_num", 12).put("follow_num", 34).put("feed_num", 56)).toString();
    }

    /** A role as the server sends it; flag 8 lets it publish 约伴. */
    private static String role(long id, long iid, String iname, String menuTypes) {
        // Builds one menuInfo entry per comma-separated type, e.g. "1,5" gives
        // {"type":1},{"type":5}.
        StringBuilder menu = new StringBuilder();
        for (String type : menuTypes.split(",")) {
            // A comma is prepended only once the builder already holds an entry, so no leading
            // separator appears.
            menu.append(menu.length() > 0 ? "," : "").append("{\"type\":").append(type).append('}');
        }
        // The id and iid are written unquoted as JSON numbers and the iname is quoted; uid 7
        // matches the login response built in signIn.
        return "{\"id\":" + id + ",\"uid\":7,\"interestId\":" + iid + ",\"nickname\":\"山野\",\"sex\":1,\"level\":3,"
                + "\"imgPath\":\"role/" + id + ".png\",\"flag\":8,\"interest\":{\"iid\":" + iid + ",\"iname\":\"" + iname
                + "\",\"modules\":" + MODULES + ",\"menuInfo\":[" + menu + "]}}";
    }

    private IndexActivity signIn(String... roles) {
        // The cast expects the activity returned by the rule after login to be IndexActivity.
        return (IndexActivity) app.signIn("{\"success\":true,\"uid\":7,\"accessToken\":\"token-7\","
                + "\"loginName\":\"13800000007\",\"isMobileUser\":true,\"roles\":[" + String.join(",", roles) + "]}");
    }

    @Test
    public void tabsFollowTheMenuAndOpenTheirPages() {
        // Menu types 1 to 4 give the four tabs asserted below, and 99 is dropped.
        IndexActivity index = signIn(role(5, 3045, "Zenvolio", "1,2,3,4,99"));
        TabBottomTool tabs = index.getTabBottomTool();

        // Menu type 99 has no page, so it gets no tab.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((TabBottomTool.TabChildView) tabs.getChildAt(i)).getName());
        }
        assertEquals("[首页, 动态, 消息, 我的]", names.toString());
        // The home tab's list request carries the interest id as iid.
        assertEquals("3045", app.request("/api/shop/pageShow/list").params.get("iid"));

        // Child 1 is the second tab, 动态, because the menu order sets the tab order.
        app.tap(tabs.getChildAt(1));
        assertTrue(visiblePage(index) instanceof FeedContainerFragment);
        assertEquals("动态", AppRule.text(index, R.id.titleTextView));
        // The app's own role only: no role menu to open.
        assertEquals(View.GONE, index.findViewById(R.id.leftIcon).getVisibility());
    }

    @Test
    public void feedsTabPublishesAWrittenFeedFromItsPublishMenu() {
        // With no arguments the rule's default role is used; this test relies on that role putting
        // the feed page at index 1.
        IndexActivity index = app.signIn();
        app.tap(index.getTabBottomTool().getChildAt(1));
        // The publish menu's rows exist only after the right icon is tapped.
        assertFalse(AppRule.texts(index).contains("文字"));

        assertEquals(View.VISIBLE, index.findViewById(R.id.rightIcon).getVisibility());
        app.tap(index, R.id.rightIcon);
        app.tapText(index, "文字");
        // The publish screen is started by hand from the captured intent, and its result is then
        // handed back to index.
        Intent started = app.nextStarted();
        assertEquals(FeedPublishActivity.class.getName(), started.getComponent().getClassName());
        Activity publish = app.start(started);
        AppRule.type(publish, R.id.etText, "山顶的风");
        app.tap(publish, R.id.rightTextView);
        app.returnResult(index, started, publish);

        // The request is read only after returnResult, so it checks the text that publishing sent.
        assertEquals("山顶的风", app.request("/v1/feed_text/create").params.get("feedContent"));
        // The new feed tops the 最新 list.
        assertTrue(AppRule.texts(index.findViewById(R.id.main_content)).contains("山顶的风"));
    }

    @Test
    public void plusMenuOfTheMessagesReachesFriendsGroupChatCircleSearchAndTheScanner() {
        IndexActivity index = app.signIn();
        app.tap(index.getTabBottomTool().getChildAt(2));
        // The page's own tab strip (消息, 联系人) is where a title would be: the bar shows none.
        assertEquals("", AppRule.text(index, R.id.titleTextView));

        // Each pass reopens the + menu, because tapping a row leaves the popup to be opened again.
        String[] screens = new String[4];
        int[] rows = {R.id.add_friend_v, R.id.group_chat_v, R.id.invite_v, R.id.image_scan};
        for (int i = 0; i < rows.length; i++) {
            app.tap(index, R.id.rightIcon);
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            app.tap(menu.getContentView().findViewById(rows[i]));
            Intent next = app.nextStarted();
            screens[i] = next.getComponent().getClassName();
            if (i == 1) {
                // Only the group chat row is checked for the "from" extra, which must be 103.
                assertEquals(103, next.getIntExtra("from", 0));
            }
        }
        assertEquals(FriendAddActivity.class.getName(), screens[0]);
        assertEquals(ContactsChooseActivity.class.getName(), screens[1]);
        assertEquals(CircleSearchActivity.class.getName(), screens[2]);
        assertEquals(BarcodeCaptureActivity.class.getName(), screens[3]);
    }

    @Test
    public void settingsIconOfTheProfileOpensTheSettings() throws JSONException {
        // Registered before signing in so the profile request sent by the 我的 tab gets this answer.
        app.answer("api", "/v1/roles/profile", profile());
        IndexActivity index = app.signIn();
        app.tap(index.getTabBottomTool().getChildAt(3));
        app.request("/v1/roles/profile");
        assertTrue(AppRule.texts(index.findViewById(R.id.profileRv)).containsAll(Arrays.asList("山野", "12", "粉丝", "我的二维码")));

        app.tap(index, R.id.rightIcon);

        assertEquals(SettingActivity.class.getName(), app.nextStarted().getComponent().getClassName());
        // Back on another tab the settings icon is gone.
        app.tap(index.getTabBottomTool().getChildAt(0));
        assertEquals(View.GONE, index.findViewById(R.id.rightIcon).getVisibility());
    }

    @Test
    public void discoverShowsTheInterestsModulesWithTheirSearchAndPublishing() {
        // Menu 5 in second place gives the 发现 tab, which shows the interest's modules.
        IndexActivity index = signIn(role(5, 3045, "Zenvolio", "1,5,3,4"));
        app.tap(index.getTabBottomTool().getChildAt(1));

        // Module type 19 is left out, as OutdoorsActivity leaves it out; type 12 has no page, so no tab.
        List<String> texts = AppRule.texts(index.findViewById(R.id.main_content));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("约伴", "游记")));
        assertFalse(texts.contains("直播间") || texts.contains("商家"));
        // The first module shown, id 31, is the one whose list is requested.
        assertEquals("31", app.request("/v1/mate/getList").params.get("moduleId"));

        app.tap(index, R.id.centerSearchEt);
        Intent search = app.nextStarted();
        assertEquals(OutdoorsSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen gets module 31 as its "id" extra.
        assertEquals(31, search.getIntExtra("id", 0));

        assertEquals(View.VISIBLE, index.findViewById(R.id.rightIcon).getVisibility());
        app.tap(index, R.id.rightIcon);
        assertEquals(TogetherPublishActivity.class.getName(), app.nextStarted().getComponent().getClassName());
    }

    @Test
    public void roleMenuSwitchesToTheRoleOfAnotherInterest() {
        // Three roles of different interests; the first is current, so the drawer lists only the
        // other two, and row 0 picks role 6 (asserted below).
        IndexActivity index = signIn(role(5, 3045, "Zenvolio", "1,2,3,4"), role(6, 3004, "骑行社", "1,5"),
                role(8, 3050, "露营社", "1,4"));

        IndexActivity other = switchRole(index, 0);

        // After the switch, the current role for interest 3004 is role 6.
        assertEquals(6L, BaseApplication.getCurrentUserRole(3004).getId());
        TabBottomTool tabs = other.getTabBottomTool();
        // Role 6's menu "1,5" puts 发现 in the second tab.
        assertEquals("发现", ((TabBottomTool.TabChildView) tabs.getChildAt(1)).getName());
    }

    /**
     * A taller screen lays out more rows of the result list; getChildAt and text lookups reach
     * only rows that have views.
     */
    @Test
    @Config(qualifiers = "h960dp")
    public void globalSearchOfAnInterestThatUsesItSearchesAndOpensAResult() {
        app.answer("api", "/v1/search/words/hot", "{\"success\":true,\"ret\":[\"徒步\",\"露营\"]}");
        app.answer("api", "/v1/search/activity/hot", "{\"success\":true,\"objs\":[{\"id\":51,\"title\":\"春季徒步\",\"type\":1,"
                + "\"img\":\"a/51.png\",\"iname\":\"骑行社\"},{\"id\":52,\"title\":\"湖边露营\",\"type\":1,\"img\":\"a/52.png\"}]}");
        // The result ids are sent as strings, yet the event intent below carries 61 as a long.
        app.answer("api", "/v1/search/activity/search", "{\"success\":true,\"objs\":[{\"id\":\"61\",\"type\":1,\"typeName\":\"活动\","
                + "\"title\":\"徒步穿越\",\"desc\":\"两天\"},{\"id\":\"62\",\"type\":1,\"typeName\":\"活动\",\"title\":\"徒步登山\",\"desc\":\"一天\"}]}");
        // Switching to role 6 gives an interest whose second tab is the global search page.
        IndexActivity other = switchRole(signIn(role(5, 3045, "Zenvolio", "1,2,3,4"), role(6, 3004, "骑行社", "1,5")), 0);
        app.tap(other.getTabBottomTool().getChildAt(1));
        Fragment page = visiblePage(other);
        assertTrue(page instanceof GlobalSearchFragment);
        // The hot activity request is sent with the new role's id 6 as rid.
        assertEquals("6", app.request("/v1/search/activity/hot").params.get("rid"));

        app.tap(other, R.id.input_animation_tv);
        assertEquals("3004", app.request("/v1/search/words/hot").params.get("iid"));
        AppRule.type(other, R.id.input_et, "徒步");
        // Tapping cancel after typing is what sends the search, as the queryKey check that follows
        // shows.
        app.tap(other, R.id.cancel);

        assertEquals("徒步", app.request("/v1/search/activity/search").params.get("queryKey"));
        List<String> texts = AppRule.texts(other.findViewById(R.id.search_result));
        assertTrue(texts.toString(), texts.contains("徒步穿越") && texts.contains("徒步登山"));
        ListView results = (ListView) other.findViewById(R.id.search_result);
        // Row 0 is the first result, so the event screen gets id 61.
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent event = app.nextStarted();
        assertEquals(EventInfoActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(61L, event.getLongExtra("id", 0));

        // Answered before "查看更多活动" is tapped so the category screen's request gets an empty
        // result.
        app.answer("api", "/v1/search/all", "{\"success\":true,\"objs\":[]}");
        app.tapText(results, "查看更多活动");
        Activity all = app.startNext();
        assertTrue(all instanceof GlobalSearchActivity);
        BackendStandIn.Request more = app.request("/v1/search/all");
        // The category request carries the tapped group's type 1 and the same query.
        assertEquals("1", more.params.get("type"));
        assertEquals("徒步", more.params.get("queryKey"));
        // The loading footer of the category's list is no result: a tap on it is ignored.
        ListView found = (ListView) all.findViewById(R.id.list);
        // The last position is the loading footer; the click passes a null view, and the test only
        // requires that it does not throw.
        found.performItemClick(null, found.getCount() - 1, 0);
    }

    @Test
    public void mapTabTappedAgainOpensThePublishPanel() {
        // Menu 26 in second place makes that tab the map.
        IndexActivity index = signIn(role(5, 3045, "Zenvolio", "1,26,3,4"));
        View mapTab = index.getTabBottomTool().getChildAt(1);
        app.tap(mapTab);
        // One tap only selects the map; the publish panel needs a second tap on the already
        // selected tab.
        assertFalse(AppRule.texts(index).contains("图文"));

        app.tap(mapTab);

        assertTrue(AppRule.texts(index).containsAll(Arrays.asList("图文", "视频", "拍摄", "直播")));
    }

    @Test
    public void leavingTheMapTabGivesItTheBarHeightBack() {
        IndexActivity index = signIn(role(5, 3045, "Zenvolio", "1,26,3,4"));
        TabBottomTool tabs = index.getTabBottomTool();
        int barHeight = index.getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_view_height);
        app.tap(tabs.getChildAt(1));
        // While selected, the map tab is taller than the standard bar height.
        assertTrue(tabs.getChildAt(1).getLayoutParams().height > barHeight);

        app.tap(tabs.getChildAt(0));

        // Once another tab is selected, the bar and both tabs are back to the dimension's height.
        assertEquals(barHeight, tabs.getLayoutParams().height);
        assertEquals(barHeight, tabs.getChildAt(1).getLayoutParams().height);
        assertEquals(barHeight, tabs.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void aSystemNotificationLaunchWhileRunningLeavesWithoutItsOwnRequests() {
        app.signIn();
        app.request("/v1/app/version_check");
        // Counted after sign-in so only checks sent by the second launch would change the total.
        long checks = versionChecks();

        // A launch marked as coming from a system notification while the main screen runs finishes
        // at once.
        IndexActivity notified = app.start(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
                .putExtra("from", "sourceSystemNotify"));

        assertTrue(notified.isFinishing());
        // An unchanged count shows that this launch sent no version check of its own.
        assertEquals(checks, versionChecks());
    }

    @Test
    public void longPressOnTheBackIconKeepsTheMainScreenRunning() throws JSONException {
        app.answer("api", "/v1/roles/profile", profile());
        IndexActivity index = app.signIn();
        app.tap(index.getTabBottomTool().getChildAt(3));
        app.tap(index, R.id.rightIcon);
        Activity settings = app.startNext();

        // A long press on the settings back icon finishes settings only.
        settings.findViewById(R.id.leftIcon).performLongClick();

        assertTrue(settings.isFinishing());
        // The main screen is still the running one that a launch from a notification gives way to.
        assertTrue(app.start(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
                .putExtra("from", "sourceSystemNotify")).isFinishing());
    }

    private long versionChecks() {
        // Counts every recorded version check request by exact path.
        return app.backend.requests().stream().filter(r -> r.path.equals("/v1/app/version_check")).count();
    }

    /** Opens the role menu by the app bar's left icon and picks the row of the given index. */
    private IndexActivity switchRole(IndexActivity index, int row) {
        // The left icon opens the role drawer.
        app.tap(index, R.id.leftIcon);
        DrawerLayout drawer = (DrawerLayout) index.findViewById(R.id.main_drawer);
        // Robolectric draws no frames: the drawer's slide is stepped as each frame would.
        for (int i = 0; i < 60 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ViewGroup rows = (ViewGroup) index.findViewById(R.id.drawer_id);
        List<String> names = AppRule.texts(rows);
        // The drawer lists the other interests only, never the current one.
        assertTrue(names.toString(), names.contains("骑行社") && !names.contains("Zenvolio"));
        app.tap(rows.getChildAt(row));
        // Picking a row starts a fresh IndexActivity for the chosen role, and that new activity is
        // returned.
        return (IndexActivity) app.startNext();
    }

    private static Fragment visiblePage(IndexActivity activity) {
        // Returns the first visible fragment in main_content, or null; the list may hold null
        // entries, hence the check.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getId() == R.id.main_content && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
