/*
 * Walks the outdoor features from the screens a user reaches them by. These are the event list and
 * event page, and the page's calls to enroll, cancel and join an interest. They also include
 * travel notes from 首页 and 我的, publishing an event as a leader, rating a finished order, the
 * store, SOS and event search. Each test answers the server paths it needs, navigates with taps,
 * and asserts the request params sent and the screen started. openSecondEvent is the shared path
 * into event 72's page.
 */
package com.zenvolio.app.module.outdoors;

import static com.zenvolio.app.module.outdoors.Steps.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.fragment.ProfileSteps;
import com.zenvolio.app.module.outdoors.activity.ActivityJoinActivity;
import com.zenvolio.app.module.outdoors.adapter.ArticleWriteAdapter;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.JoinedActivityContactActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsSearchActivity;
import com.zenvolio.app.module.outdoors.activity.SosActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.backend.BackendStandIn;

/** Outdoor events (job 12), each started from the 首页 entry or control the app offers for it. */
@RunWith(RobolectricTestRunner.class)
public class OutdoorEventsTest {

    @Rule
    public final AppRule app = new AppRule();

    /** 首页 → 活动: the module's events are listed; a row opens that event's page. */
    private Activity openSecondEvent() {
        // The 活动 list's request must carry moduleId 31.
        ListView list = Steps.eventList(app);
        assertEquals("31", app.request("/v1/activity/getGfActList").params.get("moduleId"));
        // Rows arrive asynchronously, so the test waits for the first title before reading any
        // row.
        app.waitUntil(() -> AppRule.find(list, "黄山徒步") != null);
        assertEquals("黄山徒步", AppRule.texts(AppRule.row(list, "黄山徒步")).get(0));
        assertEquals("千岛湖骑行", AppRule.texts(AppRule.row(list, "千岛湖骑行")).get(0));
        // Tapping the second event's row starts its page, which is returned for the caller's
        // checks.
        app.tapRow(list, "千岛湖骑行");
        return app.startNext();
    }

    @Test
    public void browseEventsAndOpenOne() {
        Activity info = openSecondEvent();

        assertTrue(info instanceof EventInfoActivity);
        String url = shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl();
        // The web view loads event 72's detail page under interest 3045.
        assertTrue(url, url.contains("/app/act/3045/detail/72"));
    }

    @Test
    public void joinAnEventAndSeeItsMembers() {
        Activity info = openSecondEvent();
        WebView page = (WebView) info.findViewById(R.id.webView);
        // Simulates the page's getH5Info call with event 72 of interest 3045 before the page calls
        // enroll and cancelEnroll.
        Steps.page(app, page, "getH5Info", json("{'page_type':2,'activityInfo':{'id':72,'iid':3045,'title':'千岛湖骑行'}}"));

        // The page's enroll call opens the join form.
        Steps.page(app, page, "enroll", "{}");
        Activity join = app.startNext();
        assertTrue(join instanceof ActivityJoinActivity);
        Steps.typeInto(join, "手机号", "13900000001");
        app.tapText(join, "提交报名");
        BackendStandIn.Request joined = app.request("/v1/activity/join");
        assertEquals("72", joined.params.get("id"));
        assertEquals("5", joined.params.get("rid"));
        // infos carries the form's fields, among them the typed phone number.
        assertTrue(joined.params.get("infos"), joined.params.get("infos").contains("13900000001"));
        // A successful submit closes the form.
        assertTrue(join.isFinishing());

        // Answered before cancelEnroll, because that call opens the members screen, which loads
        // this list.
        app.answer("api", "/v1/activity/getJoinList", json("{'success':true,'joinActivityList':[{'id':801,'name':'山野'},{'id':802,'name':'小周'}]}"));
        Steps.page(app, page, "cancelEnroll", "{}");
        Activity members = app.startNext();
        assertTrue(members instanceof JoinedActivityContactActivity);
        ListView list = (ListView) members.findViewById(R.id.lv_members);
        app.waitUntil(() -> AppRule.find(list, "山野") != null);
        assertEquals("山野", AppRule.texts(AppRule.row(list, "山野")).get(0));
        assertEquals("小周", AppRule.texts(AppRule.row(list, "小周")).get(0));
        // Selects only 小周's row, so join id 802 alone is cancelled.
        app.tapRow(list, "小周");
        app.tapText(members, "取消报名");
        // Ids are sent each followed by a comma, so the one selected id 802 gives 802,.
        assertEquals("802,", app.request("/v1/activity/cancelJoin/by/ids").params.get("joinIds"));
    }

    /** An event page asks to join another interest: that interest is the one joined. */
    @Test
    public void eventPageJoinsItsInterest() {
        Activity info = openSecondEvent();
        WebView page = (WebView) info.findViewById(R.id.webView);
        app.answer("api", "/v1/rolesV2/create/simple", json("{'success':true,'rolesList':["
                + "{'id':5,'uid':7,'interestId':3045,'nickname':'山野'},{'id':9,'uid':7,'interestId':3046,'nickname':'山野'}]}"));
        // joinInterest with iid 3046 must join that interest rather than the current 3045.
        Steps.page(app, page, "joinInterest", "{\"iid\":3046}");

        assertEquals("3046", app.request("/v1/rolesV2/create/simple").params.get("interestId"));
    }

    /** 首页 → 游记: the notes are listed, and a tap opens the note tapped (the list's refresh row counted). */
    @Test
    public void notesOpenTheNoteTapped() {
        // The module's last id, 32, is the moduleId the note list request is checked to carry.
        app.answer("mall", "/api/shop/pageShow/list", Steps.homeModules(Steps.module("游记", 11, 32)));
        app.answer("api", "/v1/activity/note/list/app", json("{'success':true,'notes':["
                + "{'noteId':'n-1','title':'春游黄山','nickname':'山野','image':'n1.png','imgPath':'r5.png','rid':5,'iid':3045,'praiseNum':2,'commentNum':1},"
                + "{'noteId':'n-2','title':'秋游千岛湖','nickname':'小周','image':'n2.png','imgPath':'r6.png','rid':6,'iid':3045,'praiseNum':0,'commentNum':0}]}"));
        Activity notes = Steps.openFromHome(app, "游记");
        assertEquals("32", app.request("/v1/activity/note/list/app").params.get("moduleId"));
        ListView list = ((PullToRefreshListView) notes.findViewById(R.id.info_list)).getRefreshableView();
        app.waitUntil(() -> AppRule.find(list, "春游黄山") != null);
        assertEquals("春游黄山", AppRule.texts(AppRule.row(list, "春游黄山")).get(0));
        assertEquals("秋游千岛湖", AppRule.texts(AppRule.row(list, "秋游千岛湖")).get(0));

        // This must open n-1, whose id and page url are checked next.
        app.tapRow(list, "春游黄山");
        Activity note = app.startNext();
        assertTrue(note instanceof OutdoorsDetailActivity);
        assertEquals("n-1", note.getIntent().getStringExtra("id"));
        String url = shadowOf((WebView) note.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.contains("/app/note/3045/detail/n-1"));
    }

    /** 游记 with two banners, pulled down when the server has none left: the list stays, the rolling banner ends without a crash. */
    @Test
    public void notesRefreshedWithoutBannersKeepRunning() {
        // Both answers share these two notes, so across the refresh only the banners change.
        String notes = "'notes':[{'noteId':'n-1','title':'春游黄山','nickname':'山野','rid':5,'iid':3045},"
                + "{'noteId':'n-2','title':'秋游千岛湖','nickname':'小周','rid':6,'iid':3045}]}";
        app.answer("mall", "/api/shop/pageShow/list", Steps.homeModules(Steps.module("游记", 11, 32)));
        app.answer("api", "/v1/activity/note/list/app", json("{'success':true,'banners':["
                + "{'id':1,'bannername':'春季线路','bannerimage':'b1.png'},{'id':2,'bannername':'夏季营地','bannerimage':'b2.png'}],"
                + notes));
        Activity screen = Steps.openFromHome(app, "游记");
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.info_list);
        // Waits until the first banner's name is shown.
        app.waitUntil(() -> AppRule.texts(screen).contains("春季线路"));

        // The refresh will get an empty banner list.
        app.answer("api", "/v1/activity/note/list/app", json("{'success':true,'banners':[]," + notes));
        long t = SystemClock.uptimeMillis();
        // A finger drag goes down at y 100, makes ten moves of 60 px, and comes up at y 700: a 600
        // px pull.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + 60 * i, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 700, 0));
        // The empty answer replaces the shown banners.
        app.waitUntil(() -> !AppRule.texts(screen).contains("春季线路"));
        // Runs the main looper 11 seconds ahead, so any timed banner roll scheduled earlier fires
        // against the now empty banners.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        // Exactly two list requests are made: the first load and the one refresh.
        assertEquals(2, app.backend.requests().stream().filter(r -> r.path.equals("/v1/activity/note/list/app")).count());
        assertTrue(AppRule.texts(screen).containsAll(Arrays.asList("春游黄山", "秋游千岛湖")));
    }

    /** 我的 → 游记: my notes are listed; a tap on the loading row below them opens nothing, a note's row opens it. */
    @Test
    public void myNotesLoadingRowOpensNothing() throws JSONException {
        ProfileSteps.serve(app, ProfileSteps.entry("游记", 2));
        app.answer("api", "/v1/activity/notes/get/app", json("{'success':true,'notes':["
                + "{'noteId':'n-1','title':'春游黄山','image':'n1.png','tripDur':3,'status':1,'createTime':1767225600000,'rid':5,'iid':3045},"
                + "{'noteId':'n-2','title':'秋游千岛湖','image':'n2.png','tripDur':2,'status':1,'createTime':1767312000000,'rid':5,'iid':3045}]}"));
        Activity notes = ProfileSteps.open(app, app.signIn(), "游记");
        ListView list = ((PullToRefreshListView) notes.findViewById(R.id.listView)).getRefreshableView();
        app.waitUntil(() -> AppRule.find(list, "秋游千岛湖") != null);

        // The last position is the loading row below the notes; its child index is that position
        // minus the first visible one.
        int footer = list.getCount() - 1;
        list.performItemClick(list.getChildAt(footer - list.getFirstVisiblePosition()), footer, list.getItemIdAtPosition(footer));
        app.idle();
        // Drains every started intent; each must have no component, so the loading row starts no
        // screen of the app.
        for (Intent started; (started = shadowOf(notes).getNextStartedActivity()) != null; ) {
            assertNull("only permission requests, to the system", started.getComponent());
        }
        // A note's row does open, carrying n-2's id.
        app.tapRow(list, "秋游千岛湖");
        Activity note = app.startNext();
        assertTrue(note instanceof OutdoorsDetailActivity);
        assertEquals("n-2", note.getIntent().getStringExtra("id"));
    }

    /** 首页 → 私定 → publish: a leader's new event, with its picture uploaded, is sent to /v1/simpleAct/add. */
    @Test
    public void publishAnEvent() throws Exception {
        app.answer("mall", "/api/shop/pageShow/list", Steps.homeModules(Steps.module("私定", 13, 33)));
        // Answered for the poster upload; the sent poster is checked to be an http url rather than
        // the file path.
        app.answer("yun", "/cloud/key/get/app", json("{'accessKeyId':'k','accessKeySecret':'s','securityToken':'t','expiration':'2099-01-01T00:00:00Z'}"));
        // a leader: flag bit 2 lets the role publish events
        Activity index = app.signIn(json("{'success':true,'uid':7,'accessToken':'token-7','loginName':'13800000007','roles':["
                + AppRule.ROLE.replace("\"nickname\":\"山野\",", "\"nickname\":\"山野\",\"flag\":4,") + "]}"));
        // 私定 on the home page opens the event list, whose rightIcon opens the publish form.
        app.tapText(index, "私定");
        Activity events = app.startNext();
        app.tap(events, R.id.rightIcon);
        Activity publish = app.startNext();

        Steps.typeInto(publish, "活动主题", "周末露营");
        // A lone point is given as the cost.
        Steps.typeInto(publish, "活动费用", ".");
        app.tapText(publish, "发布"); // a lone point is no cost: the screen stays for a new one
        assertFalse(publish.isFinishing());
        Steps.typeInto(publish, ".", "88");
        Steps.typeInto(publish, "活动地点", "莫干山");
        app.tap(publish, R.id.isLongEventSwitchButton);
        // A 40×30 PNG file on disk, returned below as the picked poster.
        File picture = File.createTempFile("poster", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.tap(publish, R.id.tagsPanel);
        // Each picker is answered through receiveResult with the intent it was started with.
        shadowOf(publish).receiveResult(app.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("tags", new String[]{"露营"}));
        // One text block of view type 1, returned as the detail editor's content list.
        ArticleWriteAdapter.Content words = new ArticleWriteAdapter.Content();
        words.setViewType(1);
        words.setText("带上帐篷");
        app.tapText(publish, "添加活动详情");
        shadowOf(publish).receiveResult(app.nextStarted(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("content_list", new ArrayList<>(Collections.singletonList(words))));
        app.tap(publish, R.id.image_show);
        shadowOf(publish).receiveResult(app.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("extra_single_image_path", picture.getPath()));
        // The second 发布 has a title, cost, place, tags, details and a poster.
        app.tapText(publish, "发布");

        BackendStandIn.Request sent = app.request("/v1/simpleAct/add");
        assertEquals("周末露营", sent.params.get("title"));
        assertEquals("莫干山", sent.params.get("address"));
        assertEquals("露营", sent.params.get("tags"));
        // The poster param is an http url, not the local path.
        assertTrue(sent.params.toString(), sent.params.get("poster").startsWith("http"));
    }

    /** A paid order's 待评价 in the order list (我的 → 订单): the scores and words are sent. */
    @Test
    public void evaluateAJoinedEvent() throws JSONException {
        ProfileSteps.serve(app, ProfileSteps.entry("订单", 6));
        // Order 501 is 已完成 and keyed to event 72; order 502 is 待支付.
        app.answer("order", "/v1/order/list", json("{'success':true,'t':["
                + "{'id':501,'orderType':3,'title':'千岛湖骑行','statusName':'已完成','status':12,'key':'72','totalPrice':99},"
                + "{'id':502,'orderType':3,'title':'黄山徒步','statusName':'待支付','status':1,'key':'71','totalPrice':199}]}"));
        Activity orders = ProfileSteps.open(app, app.signIn(), "订单");
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.list_view)).getRefreshableView();
        app.waitUntil(() -> AppRule.find(list, "千岛湖骑行") != null);
        assertNotNull(AppRule.find(list, "黄山徒步"));
        // Taps the 待评价 inside 千岛湖骑行's row.
        app.tapText(AppRule.row(list, "千岛湖骑行"), "待评价");
        Activity evaluate = app.startNext();

        Steps.typeInto(evaluate, "说说这次活动吧", "风景很好");
        ((SeekBar) evaluate.findViewById(R.id.descSb)).setProgress(5);
        ((SeekBar) evaluate.findViewById(R.id.experienceSb)).setProgress(4);
        ((SeekBar) evaluate.findViewById(R.id.leaderSb)).setProgress(5);
        // Experience progress 4 shows as 4分.
        assertEquals("4分", AppRule.text(evaluate, R.id.experienceTv));
        app.tapText(evaluate, "确定");

        BackendStandIn.Request sent = app.request("/v1/new/comment/add");
        // targetId is order 501's key, 72, and score2 is the experience bar's 4.
        assertEquals("72", sent.params.get("targetId"));
        assertEquals("4", sent.params.get("score2"));
        assertTrue(sent.params.get("content"), sent.params.get("content").contains("风景很好"));
    }

    /** 首页 → 商城 (aid 33): the store opens on its home tab; 我的 shows the shop entries and the order count. */
    @Test
    public void storeShowsItsAccountTab() {
        app.answer("mall", "/api/shop/pageShow/list", Steps.homeModules(Steps.entry("商城", 33, "{}")));
        // ret 3 is the order count that 我的 shows.
        app.answer("mall", "/api/shop/ordernum", json("{'success':true,'ret':3}"));
        Activity store = Steps.openFromHome(app, "商城");
        assertEquals("商城", ((TextView) store.findViewById(R.id.titleTextView)).getText().toString());

        app.tapText(store, "我的");
        // The 我的 tab must have requested the order count.
        app.request("/api/shop/ordernum");
        List<String> texts = AppRule.texts(store);
        assertTrue(texts.toString(), texts.contains("购物车") && texts.contains("我的订单") && texts.contains("3"));
    }

    /** 我的 → SOS (entry 15): the numbers and words are listed; a number is called. */
    @Test
    public void sosListsNumbersAndCallsOne() throws JSONException {
        ProfileSteps.serve(app, ProfileSteps.entry("SOS", 15));
        app.answer("api", "/v1/sos/list", json("{'success':true,'t1':[{'title':'报警','phone':'110','image':'a.png'},"
                + "{'title':'急救','phone':'120','image':'b.png'}],'t2':[{'word':'救命','value':'Help'},{'word':'迷路','value':'Lost'}]}"));
        Activity sos = ProfileSteps.open(app, app.signIn(), "SOS");
        assertTrue(sos instanceof SosActivity);
        app.request("/v1/sos/list");
        List<String> texts = AppRule.texts(sos);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("报警", "急救", "紧急用语", "救命", "Help", "迷路", "Lost")));

        app.tapText(sos, "急救");
        // The confirm dialog must be accepted before the call starts.
        app.tapText(AppRule.dialog(), "确定");
        Intent call = app.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tapped 急救 entry dials its phone number, 120.
        assertEquals("tel:120", call.getDataString());
    }

    /** 发现's search box (the role's menu has 发现, type 5): a typed word searches the role's event module. */
    @Test
    public void searchEvents() {
        // The role gets event module 31 of type 9, and its menu type 2 becomes 5, 发现, whose search
        // box is tested.
        IndexActivity index = (IndexActivity) app.signIn(json("{'success':true,'uid':7,'accessToken':'token-7','loginName':'13800000007','roles':["
                + AppRule.ROLE.replace("\"menuInfo\"", "\"modules\":[{\"moduleId\":31,\"moduleType\":9,\"moduleName\":\"活动\"}],\"menuInfo\"")
                        .replace("{\"type\":2}", "{\"type\":5}") + "]}"));
        app.answer("api", "/v1/activity/getGfActList", json("{'success':true,'activityList':[{'id':72,'iid':3045,'title':'千岛湖骑行','cost':99},"
                + "{'id':73,'iid':3045,'title':'环湖骑行','cost':0}]}"));
        // Child 1 of the bottom bar is 发现.
        app.tap(index.getTabBottomTool().getChildAt(1));
        app.tap(index, R.id.centerSearchEt);
        Activity search = app.startNext();
        assertTrue(search instanceof OutdoorsSearchActivity);
        assertEquals("搜索热门活动等...", ((TextView) search.findViewById(R.id.tv_search_edit)).getHint().toString());

        AppRule.type(search, R.id.tv_search_edit, "骑行");
        app.tapText(search, "搜索");
        // Waits until the latest list request carries queryKey 骑行 before reading the rows.
        app.waitUntil(() -> app.lastRequest("/v1/activity/getGfActList") != null
                && "骑行".equals(app.lastRequest("/v1/activity/getGfActList").params.get("queryKey")));
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.info_list)).getRefreshableView();
        assertEquals("千岛湖骑行", AppRule.texts(AppRule.row(list, "千岛湖骑行")).get(0));
        assertEquals("环湖骑行", AppRule.texts(AppRule.row(list, "环湖骑行")).get(0));
    }
}
