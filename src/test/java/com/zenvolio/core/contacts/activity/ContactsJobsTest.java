package com.zenvolio.core.contacts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.ChatServer;
import com.zenvolio.core.chat.activity.ChatJobsTest;
import com.zenvolio.core.contacts.fragment.ContactFragment;
import com.zenvolio.core.database.bean.Contact;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.backend.BackendStandIn;

/** Job 5, contacts: from the 消息 tab and its "+" menu, with the backend and chat server answering. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    private static final String ROLES = "[{\"id\":81,\"uid\":8,\"nickname\":\"小花\",\"sex\":2,\"level\":4,\"imgPath\":\"role/81.png\",\"interestId\":3045},"
            + "{\"id\":82,\"uid\":9,\"nickname\":\"小山\",\"sex\":1,\"level\":1,\"imgPath\":\"role/82.png\",\"interestId\":3045,\"isFriend\":true}]";

    @Rule
    public final AppRule app = new AppRule();
    private ChatServer chat;
    private IndexActivity index;

    @Before
    public void openMessages() {
        app.answer("api", "/v1/friends/all", ChatJobsTest.FRIENDS.replace("]}", ",{\"role\":{\"id\":83,\"uid\":10,"
                + "\"nickname\":\"bob\",\"sex\":1,\"level\":1,\"imgPath\":\"role/83.png\"}},{\"role\":{\"id\":84,\"uid\":11,"
                + "\"nickname\":\"123\",\"sex\":2,\"level\":1,\"imgPath\":\"role/84.png\"}}]}"));
        index = app.signIn();
        chat = new ChatServer(app);
        chat.startService();
        index.getTabBottomTool().getChildAt(2).performClick();
        app.idle();
    }

    @Test
    public void friendsAreListedByTheirNamesFirstLetter() {
        List<String> shown = openContacts();
        assertEquals("[A, 阿花, B, bob, X, 小明, #, 123]", shown.subList(shown.indexOf("A"), shown.indexOf("123") + 1).toString());
    }

    @Test
    public void addingAFriendSearchesAndSendsARequest() {
        app.answer("api", "/v1/roles_nickname/search", "{\"success\":true,\"roles\":" + ROLES + "}");
        Activity add = fromPlusMenu(R.id.add_friend_v);
        AppRule.type(add, R.id.insert_search_at, "小");
        BackendStandIn.Request search = app.request("/v1/roles_nickname/search");
        assertEquals("小", search.params.get("nickname"));
        assertEquals("3045", search.params.get("interestId"));
        ListView found = (ListView) add.findViewById(R.id.friends_list);
        app.waitUntil(() -> rows(found).contains("小山"));

        shadowOf(found).performItemClick(0);
        Intent page = app.nextStarted();
        assertEquals(81L, page.getLongExtra("role_id", 0));
        // The personal page's 加好友 opens the verify screen for that role.
        Intent verify = new Intent(add, FriendApplyVerifyActivity.class).putExtra("role_id", 81L);
        Activity apply = app.start(verify);
        app.tap(apply, R.id.rightTextView);
        BackendStandIn.Request request = app.request("/v1/friends/apply");
        assertEquals("81", request.params.get("applyId"));
        assertEquals("我是山野", request.params.get("message"));
    }

    @Test
    public void aFriendRequestIsAcceptedFromNewFriends() throws Exception {
        app.answer("api", "/v1/friends/accept", "{\"success\":true,\"roleFriend\":{\"role\":{\"id\":85,\"uid\":12,"
                + "\"nickname\":\"小溪\",\"sex\":2,\"level\":2,\"imgPath\":\"role/85.png\",\"interestId\":3045,"
                + "\"birthdate\":631152000000}}}");
        chat.push(new JSONObject().put("flag", 2).put("id", 950).put("date", 5000L).put("content", new JSONObject()
                .put("syscode", 30001).put("arguments", new JSONObject().put("applyFriend", new JSONObject()
                        .put("uid", 12).put("rid", 85).put("nickname", "小溪").put("sex", 2).put("level", 2)
                        .put("headImg", "role/85.png").put("message", "我是小溪").put("verifyCode", "v85").put("toRid", 5)))));
        openContacts();
        ListView list = (ListView) index.findViewById(R.id.section_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Contact && ((Contact) item).getId() == -2) {
                shadowOf(list).performItemClick(i);
            }
        }
        Activity newFriends = app.startNext();
        assertTrue(AppRule.texts(newFriends).containsAll(java.util.Arrays.asList("小溪", "我是小溪")));

        ListView requests = (ListView) newFriends.findViewById(R.id.lv);
        app.tap(requests.getChildAt(0).findViewById(R.id.tvStatus));
        BackendStandIn.Request accept = app.request("/v1/friends/accept");
        assertEquals("85", accept.params.get("friendsId"));
        assertEquals("v85", accept.params.get("verifyCode"));
    }

    @Test
    public void radarPlacesNearbyRolesAndAddsOne() {
        String[] roles = ROLES.substring(1, ROLES.length() - 1).split("(?<=\\}),(?=\\{)");
        app.answer("api", "/v1/lbs/radar_users/list", "{\"success\":true,\"locations\":[{\"distance\":12,\"roles\":"
                + roles[0] + "},{\"distance\":30,\"roles\":" + roles[1] + "}]}");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.16);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
        Activity add = fromPlusMenu(R.id.add_friend_v);
        app.tap(add, R.id.leida_add_friend);
        Activity radar = app.startNext();
        BackendStandIn.Request near = app.request("/v1/lbs/radar_users/list");
        assertTrue(near.params.get("lat").startsWith("30.2"));
        View all = radar.findViewById(R.id.all_friend_layout);
        app.waitUntil(() -> AppRule.texts(all).containsAll(java.util.Arrays.asList("小花", "小山")));

        for (String id : new String[]{"one", "two", "three", "four", "five", "sex", "seven", "eight", "nine", "ten"}) {
            View slot = radar.findViewById(radar.getResources().getIdentifier(id, "id", radar.getPackageName()));
            if (slot.getVisibility() == View.VISIBLE
                    && "小花".equals(((TextView) slot.findViewById(R.id.radar_roles_name_tv)).getText().toString())) {
                app.tap(slot);
            }
        }
        assertEquals("加好友", AppRule.text(radar, R.id.btnAdd));
        app.tap(radar, R.id.btnAdd);
        assertEquals("81", app.request("/v1/friends/apply").params.get("applyId"));
    }

    private List<String> openContacts() {
        for (View tab : views(index.getWindow().getDecorView())) {
            if (tab instanceof TextView && "联系人".contentEquals(((TextView) tab).getText())) {
                app.tap(tab);
            }
        }
        ListView list = (ListView) index.findViewById(R.id.section_list_view);
        app.waitUntil(() -> rows(list).contains("123"));
        return rows(list);
    }

    /** The texts of every row of the list, also those below the screen. */
    static List<String> rows(ListView list) {
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.addAll(AppRule.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    private Activity fromPlusMenu(int entry) {
        ContactFragment messages = (ContactFragment) index.getSupportFragmentManager()
                .findFragmentById(com.zenvolio.app3045.R.id.main_content);
        messages.getPopupWindowView(400);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        return app.startNext();
    }

    private static List<View> views(View view) {
        List<View> all = new java.util.ArrayList<>();
        all.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.addAll(views(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }
}
