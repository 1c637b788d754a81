/*
 * Robolectric tests for the contacts flows reached from the 消息 tab: the friend list grouped by
 * first letter, searching for and requesting a friend, accepting a request pushed by the chat
 * server, remarks, friend list refreshes pushed by the server, phone book upload, and the nearby
 * and radar lists. openMessages runs before each test, answering /v1/friends/all with
 * ChatJobsTest.FRIENDS plus two more roles and opening the 消息 tab through ChatServer. Tests then
 * script answers, push chat messages with chat.push, and assert on the requests sent and on rows,
 * which renders every adapter item rather than only the visible children. PhoneBook serves a
 * MatrixCursor as the contacts provider, and locateAtWestLake gives the location service a fix for
 * the lbs lists.
 */
package com.zenvolio.core.contacts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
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
import com.zenvolio.core.database.bean.Contact;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.backend.BackendStandIn;

/** Job 5, contacts: from the 消息 tab and its "+" menu, with the backend and chat server answering. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    /**
     * Two roles, with ids 81 and 82 that the apply asserts check; only the second is marked
     * isFriend, and located splits them into separate lbs entries.
     */
    private static final String ROLES = "[{\"id\":81,\"uid\":8,\"nickname\":\"小花\",\"sex\":2,\"level\":4,\"imgPath\":\"role/81.png\",\"interestId\":3045},"
            + "{\"id\":82,\"uid\":9,\"nickname\":\"小山\",\"sex\":1,\"level\":1,\"imgPath\":\"role/82.png\",\"interestId\":3045,\"isFriend\":true}]";

    @Rule
    public final AppRule app = new AppRule();
    /**
     * Field initializers run in textual order, so app is already set when ChatServer is built from
     * it.
     */
    private final ChatServer chat = new ChatServer(app);
    private IndexActivity index;

    @Before
    public void openMessages() {
        // String.replace swaps each "]}" in FRIENDS, appending roles bob and 123 inside its array
        // so that the list gains a Latin-letter and a digit-first name.
        app.answer("api", "/v1/friends/all", ChatJobsTest.FRIENDS.replace("]}", ",{\"role\":{\"id\":83,\"uid\":10,"
                + "\"nickname\":\"bob\",\"sex\":1,\"level\":1,\"imgPath\":\"role/83.png\"}},{\"role\":{\"id\":84,\"uid\":11,"
                + "\"nickname\":\"123\",\"sex\":2,\"level\":1,\"imgPath\":\"role/84.png\"}}]}"));
        index = chat.openMessages();
    }

    @Test
    public void friendsAreListedByTheirNamesFirstLetter() {
        ListView list = openContacts(app, index);
        // Waiting for 123, which sorts last under #, means the whole list has been filled.
        app.waitUntil(() -> rows(list).contains("123"));
        List<String> shown = rows(list);
        // The slice runs from section A to 123: Chinese names sit under their first letter's
        // pinyin initial, bob sits under B, and the digit-first name falls in #, after every
        // letter.
        assertEquals("[A, 阿花, B, bob, X, 小明, #, 123]", shown.subList(shown.indexOf("A"), shown.indexOf("123") + 1).toString());
    }

    @Test
    public void addingAFriendSearchesAndSendsARequest() {
        app.answer("api", "/v1/roles_nickname/search", "{\"success\":true,\"roles\":" + ROLES + "}");
        Activity add = chat.fromPlusMenu(index, R.id.add_friend_v);
        // Typing alone sends the search; the request also carries interestId 3045 without the test
        // setting it.
        AppRule.type(add, R.id.insert_search_at, "小");
        BackendStandIn.Request search = app.request("/v1/roles_nickname/search");
        assertEquals("小", search.params.get("nickname"));
        assertEquals("3045", search.params.get("interestId"));
        ListView found = (ListView) add.findViewById(R.id.friends_list);
        app.waitUntil(() -> rows(found).contains("小山"));

        app.tapRow(found, "小花");
        Intent page = app.nextStarted();
        // Tapping a found role opens its personal page with role_id 81 as a long extra.
        assertEquals(81L, page.getLongExtra("role_id", 0));
        // The personal page's 加好友 opens the verify screen for that role.
        Intent verify = new Intent(add, FriendApplyVerifyActivity.class).putExtra("role_id", 81L);
        Activity apply = app.start(verify);
        // The apply goes out with a message the verify screen fills in itself, since the test
        // types nothing.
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
        // A flag 2 message with syscode 30001 whose applyFriend arguments describe role 85
        // applying with verifyCode v85, to rid 5.
        chat.push(new JSONObject().put("flag", 2).put("id", 950).put("date", 5000L).put("content", new JSONObject()
                .put("syscode", 30001).put("arguments", new JSONObject().put("applyFriend", new JSONObject()
                        .put("uid", 12).put("rid", 85).put("nickname", "小溪").put("sex", 2).put("level", 2)
                        .put("headImg", "role/85.png").put("message", "我是小溪").put("verifyCode", "v85").put("toRid", 5)))));
        // The conversation list is to change on the main thread only, whichever thread adds to it.
        AtomicBoolean offMain = new AtomicBoolean();
        ListView conversations = index.findViewById(R.id.listView);
        conversations.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // compareAndSet(false, …) latches: a change on the main thread leaves false as
                // false, one from another thread sets true, and later main-thread changes cannot
                // reset it because the expected false no longer matches.
                offMain.compareAndSet(false, Looper.myLooper() != Looper.getMainLooper());
            }
        });
        // Id -2 is the 新的朋友 row, which opens the new friends screen.
        tapRow(openContacts(app, index), -2);
        Activity newFriends = app.startNext();
        assertTrue(AppRule.texts(newFriends).containsAll(java.util.Arrays.asList("小溪", "我是小溪")));

        ListView requests = (ListView) newFriends.findViewById(R.id.lv);
        // tvStatus on the first request row accepts it, sending the role id and its verifyCode.
        app.tap(requests.getChildAt(0).findViewById(R.id.tvStatus));
        BackendStandIn.Request accept = app.request("/v1/friends/accept");
        assertEquals("85", accept.params.get("friendsId"));
        assertEquals("v85", accept.params.get("verifyCode"));
        // After accepting, the new friend must appear in the conversation list, which the observer
        // watches for off-main changes.
        app.waitUntil(() -> rows(conversations).contains("小溪"));
        assertFalse(offMain.get());
    }

    @Test
    public void aRemarkNamesTheFriendInTheContacts() {
        ListView list = openContacts(app, index);
        app.waitUntil(() -> rows(list).contains("小明"));
        // Tapping by id rather than by text; the started intent carries that id as role_id.
        tapRow(list, 80);
        assertEquals(80L, app.nextStarted().getLongExtra("role_id", 0));
        // The personal page's 备注 opens the remark screen for that role.
        Activity remark = app.start(RemarkActivity.getIntent(index, 1, "80", ""));
        AppRule.type(remark, R.id.etText, "老同学");
        app.tap(remark, R.id.rightTextView);
        BackendStandIn.Request add = app.request("/v1/users/add/remark");
        assertEquals(Arrays.asList("1", "80", "老同学"), Arrays.asList(add.params.get("type"), add.params.get("key"), add.params.get("remark")));
        // The contacts list, opened before the remark, shows the new remark without being
        // reopened.
        assertTrue(rows(list).contains("老同学"));
    }

    @Test
    public void eachFriendListRefreshFromTheServerShowsInTheContacts() throws Exception {
        ListView list = openContacts(app, index);
        app.waitUntil(() -> rows(list).contains("123"));
        // id++ gives each push its own message id, and the date is read after the increment: the
        // first push has id 960 and date 6961, the second id 961 and date 6962.
        int id = 960;
        for (String name : new String[]{"小溪", "小河"}) {
            // The friends answer is replaced before each push, so the refresh fetches role 85
            // under the loop's name.
            app.answer("api", "/v1/friends/all", ChatJobsTest.FRIENDS.replace("]}", ",{\"role\":{\"id\":85,\"uid\":12,"
                    + "\"nickname\":\"" + name + "\",\"sex\":2,\"level\":2,\"imgPath\":\"role/85.png\",\"interestId\":3045}}]}"));
            chat.push(new JSONObject().put("flag", 2).put("id", id++).put("date", 6000L + id).put("content", new JSONObject()
                    .put("syscode", 30012).put("arguments", new JSONObject().put("refreshFriendList", new JSONObject().put("rid", 5)))));
            // The second pass shows that a later refresh also reaches the list, not just the first
            // one.
            app.waitUntil(() -> rows(list).contains(name));
        }
    }

    @Test
    public void phoneContactsAreUploadedAndTheirUsersAdded() {
        // The columns are the contacts provider's display name, number (data1), photo and contact
        // id.
        MatrixCursor phoneBook = new MatrixCursor(new String[]{"display_name", "data1", "photo_id", "contact_id"});
        phoneBook.addRow(new Object[]{"李雷", "138 0000 1111", 0, 1});
        phoneBook.addRow(new Object[]{"韩梅梅", "139-0000-2222", 0, 2});
        // PhoneBook answers under the contacts authority; rows is set after registering, and query
        // reads the static at call time.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        PhoneBook.rows = phoneBook;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        app.answer("api", "/v1/users/contacts/list", "{\"success\":true,\"contacts\":["
                + "{\"mobile\":\"13800001111\",\"contacts_name\":\"李雷\",\"rid\":86,\"uid\":13,\"nickname\":\"雷雷\",\"head_img\":\"role/86.png\",\"is_follower\":true},"
                + "{\"mobile\":\"13900002222\",\"contacts_name\":\"韩梅梅\",\"rid\":87,\"uid\":14,\"nickname\":\"梅子\",\"head_img\":\"role/87.png\",\"isFriend\":true}]}");
        Activity add = chat.fromPlusMenu(index, R.id.add_friend_v);
        app.tap(add, R.id.add_phone_contacts);
        Activity phone = app.startNext();
        BackendStandIn.Request upload = app.request("/v1/users/contacts/upload");
        // Numbers are sent without spaces or dashes, each followed by a comma, the last one
        // included.
        assertEquals("13800001111,13900002222,", upload.params.get("mobiles"));
        ListView users = (ListView) phone.findViewById(R.id.listViewAddPhone);
        // A matched user who is not yet a friend shows 添加, and the isFriend one shows 已添加.
        app.waitUntil(() -> rows(users).containsAll(Arrays.asList("李雷", "添加", "韩梅梅", "已添加")));

        app.tap(users.getChildAt(0).findViewById(R.id.add_contact_tv));
        // The first row's add button applies with that user's rid 86.
        assertEquals("86", app.request("/v1/friends/apply").params.get("applyId"));
    }

    @Test
    public void nearbyUsersAreListedByDistance() {
        // Distances of 50 and 2500 metres; the 50 m entry must read <100m.
        app.answer("api", "/v1/lbs/nearby_users/list", located(50, 2500));
        locateAtWestLake();
        Activity nearby = app.start(NearbyUsersActivity.class);
        // The longitude comes from the simulated fix at 120.16.
        assertTrue(app.request("/v1/lbs/nearby_users/list").params.get("lng").startsWith("120.1"));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) nearby.findViewById(R.id.lv)).getRefreshableView();
        // The second role is marked (朋友) because its answer has isFriend true.
        app.waitUntil(() -> rows(list).containsAll(Arrays.asList("小花", "<100m", "小山", "(朋友)")));
    }

    @Test
    public void aNumberSavedWithoutANameKeepsTheRestOfThePhoneBook() {
        MatrixCursor phoneBook = new MatrixCursor(new String[]{"display_name", "data1", "photo_id", "contact_id"});
        phoneBook.addRow(new Object[]{"10086", "10086", 0, 1});
        phoneBook.addRow(new Object[]{"13800001111", "13800001111", 0, 2});
        phoneBook.addRow(new Object[]{null, "137 0000 3333", 0, 4});
        phoneBook.addRow(new Object[]{"无号", null, 0, 5});
        phoneBook.addRow(new Object[]{"韩梅梅", "139-0000-2222", 0, 3});
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        PhoneBook.rows = phoneBook;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity add = chat.fromPlusMenu(index, R.id.add_friend_v);
        app.tap(add, R.id.add_phone_contacts);
        app.startNext();
        BackendStandIn.Request upload = app.request("/v1/users/contacts/upload");
        // Only 10086 and the row with no number are missing; the others keep their order, and
        // separators are stripped as before.
        assertEquals("13800001111,13700003333,13900002222,", upload.params.get("mobiles"));
        // A name that is missing or equal to its number is sent as the number's last four digits:
        // 13800001111 gives 1111 and 137 0000 3333 gives 3333.
        assertEquals("1111,3333,韩梅梅,", upload.params.get("contactsNames"));
    }

    @Test
    public void tappingTheNearbyListsFooterOpensNoPage() {
        app.answer("api", "/v1/lbs/nearby_users/list", located(50, 2500));
        locateAtWestLake();
        Activity nearby = app.start(NearbyUsersActivity.class);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) nearby.findViewById(R.id.lv)).getRefreshableView();
        app.waitUntil(() -> rows(list).contains("小山"));
        // Clearing first means any started activity found afterwards must come from the footer
        // tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The last adapter position is the footer row below the users.
        shadowOf(list).performItemClick(list.getCount() - 1);
        app.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The phone's contacts, as the system's contacts provider gives them. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; each phone book test
         * sets its own cursor after registering.
         */
        static Cursor rows;

        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets the same cursor, whatever projection, selection or order is asked for.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return rows; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void radarPlacesNearbyRolesAndAddsOne() {
        // Radar distances of 12 and 30 metres for the two roles.
        app.answer("api", "/v1/lbs/radar_users/list", located(12, 30));
        locateAtWestLake();
        Activity add = chat.fromPlusMenu(index, R.id.add_friend_v);
        app.tap(add, R.id.leida_add_friend);
        Activity radar = app.startNext();
        BackendStandIn.Request near = app.request("/v1/lbs/radar_users/list");
        // The latitude comes from the simulated fix at 30.25.
        assertTrue(near.params.get("lat").startsWith("30.2"));
        View all = radar.findViewById(R.id.all_friend_layout);
        app.waitUntil(() -> AppRule.texts(all).containsAll(java.util.Arrays.asList("小花", "小山")));

        // The ten radar slots are looked up by resource name as written; each visible slot showing
        // 小花 is tapped, and btnAdd then acts on that role.
        for (String id : new String[]{"one", "two", "three", "four", "five", "sex", "seven", "eight", "nine", "ten"}) {
            View slot = radar.findViewById(radar.getResources().getIdentifier(id, "id", radar.getPackageName()));
            if (slot.getVisibility() == View.VISIBLE
                    && "小花".equals(((TextView) slot.findViewById(R.id.radar_roles_name_tv)).getText().toString())) {
                app.tap(slot);
            }
        }
        // The selected role is not a friend, so the button offers 加好友, and tapping it applies for
        // id 81.
        assertEquals("加好友", AppRule.text(radar, R.id.btnAdd));
        app.tap(radar, R.id.btnAdd);
        assertEquals("81", app.request("/v1/friends/apply").params.get("applyId"));
    }

    /** The two ROLES as the lbs lists answer them, at these distances in metres. */
    private static String located(int first, int second) {
        // Drops the outer brackets, then splits only at commas with a "}" before and a "{" after,
        // keeping the braces: "[{a},{b}]" gives "{a}" and "{b}". The ROLES objects hold no nested
        // objects, so there is one such boundary.
        String[] roles = ROLES.substring(1, ROLES.length() - 1).split("(?<=\\}),(?=\\{)");
        // Each location holds its role as a single object under roles, with the given distance.
        return "{\"success\":true,\"locations\":[{\"distance\":" + first + ",\"roles\":" + roles[0]
                + "},{\"distance\":" + second + ",\"roles\":" + roles[1] + "}]}";
    }

    /** Gives the device a location fix, as the system's location service would. */
    public static void locateAtWestLake() {
        // 30.25 and 120.16 are the values the lbs asserts check by prefix.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.16);
        // simulateLocation makes this the location manager's last known location and passes it to
        // any registered listeners.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
    }

    /** Taps 联系人 on the 消息 tab and gives its list. */
    public static ListView openContacts(AppRule app, Activity index) {
        app.tapText(index, "联系人");
        // Pager page 1 is the contacts page of the 消息 tab.
        assertEquals(1, ((ViewPager) index.findViewById(R.id.pager)).getCurrentItem());
        return (ListView) index.findViewById(R.id.section_list_view);
    }

    /** Taps the row of the contact list's item with this id (a friend, or -2 新的朋友, -4 圈子). */
    public static void tapRow(ListView list, long id) {
        // Every matching item is clicked, not only the first; items that are not a Contact are
        // skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Contact && ((Contact) item).getId() == id) {
                shadowOf(list).performItemClick(i);
            }
        }
    }

    /** The texts of every row of the list, also those below the screen. */
    public static List<String> rows(ListView list) {
        List<String> texts = new java.util.ArrayList<>();
        // The adapter is checked on each pass, so a list without one gives an empty result; each
        // view is built fresh with no convertView, so rows below the screen are included.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.addAll(AppRule.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }
}
