/*
 * Drives the camp and homestay screens end to end under Robolectric. Each test opens a screen from
 * a 首页 entry or from the 发现 search box, lets the backend answer with fixed JSON, and asserts both
 * the requests the app sends and what it shows. Replies are registered with app.answer before the
 * action that triggers them, because the screens send requests as they open or on a tap. The
 * booking tests pass through the web detail page's roomParams message into the order forms, then
 * check the createV2 parameters and the screen that follows payment.
 */
package com.zenvolio.app.module.camp;

import static com.zenvolio.app.module.outdoors.Steps.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.base.bnb.activity.BNBDetailActivity;
import com.zenvolio.app.module.base.bnb.activity.BnbCalendarDialogActivity;
import com.zenvolio.app.module.base.order.activity.BnbOrderConfirmActivity;
import com.zenvolio.app.module.base.order.activity.CampOrderConfirmActivity;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.camp.activity.CampsiteDetailActivity;
import com.zenvolio.app.module.outdoors.Steps;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import standin.backend.BackendStandIn;

/** Camps and B&B (job 14) and their orders (job 13), from the 首页 entries that open them. */
@RunWith(RobolectricTestRunner.class)
public class CampsBnbTest {

    /**
     * Every test and helper goes through this rule for backend replies, recorded requests and
     * started activities.
     */
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Opens a list module from 首页 and returns its inner ListView once data rows exist. The module
     * id is 40 + moduleType, so 民宿 (15) gets 55 and 营地 (20) gets 60, and the list request must
     * carry that id as moduleId.
     */
    private ListView openList(String entry, int moduleType, String path, String listJson) {
        app.answer("mall", "/api/shop/pageShow/list", Steps.homeModules(Steps.module(entry, moduleType, 40 + moduleType)));
        app.answer("api", path, json(listJson));
        Activity page = Steps.openFromHome(app, entry);
        assertEquals(String.valueOf(40 + moduleType), app.request(path).params.get("moduleId"));
        // The PullToRefreshListView wraps the real ListView, and its header and footer views count
        // among the list's rows, which is why the wait below subtracts them.
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.info_list)).getRefreshableView();
        // Loading is asynchronous: the count exceeds headers plus footers only once at least one
        // row from listJson is bound.
        app.waitUntil(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    /** 首页 → 民宿: the homestays are listed; the stay's dates are picked on the calendar and the list reloads for them. */
    @Test
    public void homestaysAndTheirCalendar() {
        ListView list = openList("民宿", 15, "/v1/bnb/search", "{'success':true,'bnbs':["
                + "{'id':9,'name':'山居民宿','desc':'竹林小院','price':380,'image':'b1.png','hostImg':'h1.png'},"
                + "{'id':10,'name':'湖畔客栈','desc':'推窗见湖','price':260,'image':'b2.png'}]}");
        // The price 380 is shown as the double text 380.0.
        assertTrue(AppRule.texts(AppRule.row(list, "山居民宿")).containsAll(java.util.Arrays.asList("竹林小院", "380.0")));
        // The second stay lies below the first on this small screen: scrolled to and back, as a finger would.
        list.setSelection(list.getCount() - 1);
        app.idle();
        assertNotNull(AppRule.find(list, "湖畔客栈"));
        list.setSelection(0);
        app.idle();

        // The list's context is the activity opened from 首页, and the date picker is reached from
        // its checkInLL control.
        Activity page = (Activity) list.getContext();
        app.tap(page, R.id.checkInLL);
        // The intent is kept so that the dialog's result can later be returned against this same
        // request.
        Intent started = app.nextStarted();
        Activity calendar = app.start(started);
        assertTrue(calendar instanceof BnbCalendarDialogActivity);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 20);
        // Check-in is the 20th and check-out the 22nd of the current month; the second tap
        // completes the range and the dialog finishes itself.
        tapDay(calendar, day);
        day.set(Calendar.DAY_OF_MONTH, 22);
        tapDay(calendar, day);
        assertTrue(calendar.isFinishing());

        // Returning the result makes the list search again with the new dates. end_time defaults
        // to 0 if the dialog set none, and that would fail the day check.
        app.returnResult(page, started, calendar);
        long checkOut = shadowOf(calendar).getResultIntent().getLongExtra("end_time", 0);
        // lastRequest is used because the first search, sent before the dates were picked, has no
        // matching checkOut. The wait ends only when a later search sends the exact millisecond
        // value.
        app.waitUntil(() -> String.valueOf(checkOut).equals(app.lastRequest("/v1/bnb/search").params.get("checkOut")));
        Calendar out = Calendar.getInstance();
        out.setTimeInMillis(checkOut);
        assertEquals(22, out.get(Calendar.DAY_OF_MONTH));
    }

    /** Taps the day's cell of the calendar dialog's month grid (the shown month is the current one). */
    private void tapDay(Activity calendar, Calendar day) {
        View grid = calendar.findViewById(R.id.calendar);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cells are counted from the grid's first cell, and the 1st of the month sits at an offset
        // equal to its weekday's distance from Sunday. If the 1st is a Wednesday (DAY_OF_WEEK 4),
        // the offset is 3, so the 20th is cell 19 + 3 = 22, in column 1 and row 3.
        int cell = day.get(Calendar.DAY_OF_MONTH) - 1 + first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Each column is a seventh of the width and each row 0.8 of that, and y starts 0.6 of a
        // row down. With a 700 px grid, w = 100 and h = 80, so cell 22 is hit at x = 150 and y =
        // 48 + 240 + 40 = 328.
        float w = grid.getWidth() / 7f;
        float h = w * 0.8f;
        float x = (cell % 7) * w + w / 2;
        float y = h * 0.6f + (cell / 7) * h + h / 2;
        // A down and an up at the same point, 50 ms apart, make a tap; idle lets the dialog handle
        // it before the next day is tapped.
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.idle();
    }

    /** 首页 → 营地 → a camp's page books a room: the camp form, then the order confirmation; Alipay answers unpaid. */
    @Test
    public void bookACampRoom() {
        ListView list = openList("营地", 20, "/v1/campsite/search", "{'success':true,'campsites':["
                + "{'id':21,'name':'莫干山营地','desc':'森林','price':120,'image':'c1.png'},"
                + "{'id':22,'name':'千岛湖营地','desc':'湖景','price':150,'image':'c2.png'}]}");
        assertNotNull(AppRule.find(list, "莫干山营地"));
        // Scrolling to the last row lays out the second camp, so tapRow can find it on the small
        // screen.
        list.setSelection(list.getCount() - 1);
        app.idle();
        app.tapRow(list, "千岛湖营地");
        Activity camp = app.startNext();
        assertTrue(camp instanceof CampsiteDetailActivity);
        WebView web = (WebView) camp.findViewById(R.id.webView);
        // The detail page loads the tapped camp's web page, whose path ends with its id, 22.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/app/campsite/3045/22"));

        // The calculate reply must be in place before roomParams, because the form asks for the
        // price as it opens.
        app.answer("order", "/v1/order/calculate", json("{'success':true,'t':{'disp1':[{'title':'湖景帐篷','price':150}],"
                + "'disp2':[{'title':'湖景帐篷 1晚','price':150}],'remark':'入住当天14点后'}}"));
        // Steps.page plays the web page's roomParams message with this room, and that starts the
        // camp order form.
        Steps.page(app, web, "roomParams", json("{'roomId':301,'checkIn':1767225600000,'checkOut':1767312000000,"
                + "'availableNumber':3,'detail':{'name':'湖景帐篷','basePrice':150}}"));
        Activity form = app.startNext();
        assertTrue(form instanceof CampOrderConfirmActivity);
        // keys carries the message's roomId, 301.
        assertEquals("301", app.request("/v1/order/calculate").params.get("keys"));
        List<String> texts = AppRule.texts(form);
        // Both the room title and the remark come from the calculate reply, so these checks prove
        // the form showed that reply.
        assertTrue(texts.toString(), texts.contains("湖景帐篷") && texts.contains("入住当天14点后"));

        AppRule.type(form, R.id.etUserName, "山野");
        AppRule.type(form, R.id.etPhoneNumber, "13800000007");
        AppRule.type(form, R.id.etIdCode, "330100199001010011");
        app.tapText(form, "下一步");
        Activity confirm = app.startNext();
        assertTrue(confirm instanceof OutdoorsOrderConfirmActivity);
        // Both replies are set before 提交订单 is tapped: the create reply gives order 601 and its
        // payment string, and the detail reply fills the screen opened after payment.
        app.answer("order", "/v1/order/createV2", json("{'success':true,'orderId':601,'ret':'alipay-order-601'}"));
        app.answer("order", "/v1/order/detail", json("{'success':true,'t':{'id':601,'title':'湖景帐篷','status':1,'statusName':'待支付','num':1,"
                + "'totalPrice':150,'payPrice':150,'tradeNo':'T601','orderType':7,'iid':3045}}"));
        app.tapText(confirm, "提交订单");
        BackendStandIn.Request created = app.request("/v1/order/createV2");
        // orderType 7 marks this camp order, against 1 for the homestay booking below; keys, name
        // and phone flow from the form through the confirm screen.
        assertEquals("7", created.params.get("orderType"));
        assertEquals("301", created.params.get("keys"));
        assertEquals("山野", created.params.get("name"));
        assertEquals("13800000007", created.params.get("phone"));
        // No Alipay result is set in this test, and the app reports 支付失败 as a toast; the order
        // detail screen still opens after it.
        app.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.startNext() instanceof OutdoorOrderDetailActivity);
    }

    /** 发现's search box with the role's camp module searches the camps. */
    @Test
    public void searchCamps() {
        search(20, "/v1/campsite/search");
    }

    /** The same search box with the role's homestay module searches the homestays. */
    @Test
    public void searchHomestays() {
        search(15, "/v1/bnb/search");
    }

    /** 发现's search box (the role's menu has 发现, type 5) with one module of this type: a typed word is searched for there. */
    private void search(int moduleType, String path) {
        // The role JSON is AppRule.ROLE edited by plain string replacement: one module (id 60, of
        // the given type) is inserted before menuInfo, and menu type 2 becomes type 5 so that 发现
        // is offered. String.replace changes nothing if ROLE lacks either text, and the search
        // would then never reach path.
        IndexActivity index = (IndexActivity) app.signIn(json("{'success':true,'uid':7,'accessToken':'token-7','loginName':'13800000007','roles':["
                + AppRule.ROLE.replace("\"menuInfo\"", "\"modules\":[{\"moduleId\":60,\"moduleType\":" + moduleType
                        + ",\"moduleName\":\"营地\"}],\"menuInfo\"").replace("{\"type\":2}", "{\"type\":5}") + "]}"));
        // 发现 is the bottom bar's second tab, at index 1.
        app.tap(index.getTabBottomTool().getChildAt(1));
        app.tap(index, R.id.centerSearchEt);
        Activity search = app.startNext();
        AppRule.type(search, R.id.tv_search_edit, "湖");
        app.tapText(search, "搜索");
        // lastRequest can be null until the search is sent, so it is checked for null before its
        // queryKey is read.
        app.waitUntil(() -> app.lastRequest(path) != null && "湖".equals(app.lastRequest(path).params.get("queryKey")));
    }

    /** A homestay's page books a room: the B&B order is created and paid, then its detail opens. */
    @Test
    public void bookAHomestayRoom() {
        ListView list = openList("民宿", 15, "/v1/bnb/search", "{'success':true,'bnbs':["
                + "{'id':9,'name':'山居民宿','price':380,'image':'b1.png'},{'id':10,'name':'湖畔客栈','price':260,'image':'b2.png'}]}");
        app.tapRow(list, "山居民宿");
        Activity bnb = app.startNext();
        assertTrue(bnb instanceof BNBDetailActivity);
        // This calculate reply carries totalPrice and needPay in place of priced lines, and the
        // confirm screen shows the room title from disp1.
        app.answer("order", "/v1/order/calculate", json("{'success':true,'t':{'disp1':[{'title':'竹林大床房'}],"
                + "'totalPrice':380,'needPay':380,'remark':'可免费取消'}}"));
        Steps.page(app, (WebView) bnb.findViewById(R.id.webView), "roomParams",
                json("{'roomId':401,'checkIn':1767225600000,'checkOut':1767312000000,'availableNumber':2}"));
        Activity confirm = app.startNext();
        assertTrue(confirm instanceof BnbOrderConfirmActivity);
        assertEquals("401", app.request("/v1/order/calculate").params.get("keys"));
        assertTrue(AppRule.texts(confirm).contains("竹林大床房"));

        AppRule.type(confirm, R.id.etUserName, "山野");
        AppRule.type(confirm, R.id.etPhoneNumber, "13800000007");
        app.answer("order", "/v1/order/createV2", json("{'success':true,'orderId':701,'ret':'alipay-order-701'}"));
        app.answer("order", "/v1/order/detail", json("{'success':true,'t':{'id':701,'title':'竹林大床房','status':11,'statusName':'已支付','num':1,"
                + "'totalPrice':380,'payPrice':380,'tradeNo':'T701','orderType':1,'iid':3045}}"));
        // The next Alipay result is set before the tap that pays, so the payment step receives
        // this exact string.
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        // Choosing the Alipay row is what makes the order carry payType 1 below.
        app.tap(confirm, R.id.rlAlyPay);
        app.tapText(confirm, "提交订单");
        BackendStandIn.Request created = app.request("/v1/order/createV2");
        // orderType is 1 for the homestay, and keys is the roomId, 401.
        assertEquals("1", created.params.get("orderType"));
        assertEquals("1", created.params.get("payType"));
        assertEquals("401", created.params.get("keys"));
        // After payment, the order detail screen opens and asks for order 701, the id from the
        // create reply.
        Activity detail = app.startNext();
        assertTrue(detail instanceof OutdoorOrderDetailActivity);
        assertEquals("701", app.request("/v1/order/detail").params.get("orderId"));
    }

    /** A 首页 entry for a homestay package (aid 39): the package's detail is shown and 立即预订 books it. */
    @Test
    public void packageDetailBooksThePackage() {
        // Steps.entry builds a 首页 entry with aid 39 whose params hold id 61, so opening it asks
        // for package 61.
        app.answer("mall", "/api/shop/pageShow/list", Steps.homeModules(Steps.entry("竹林套餐", 39, "{'id':61}")));
        // content is a JSON array stored as a string, so its quotes are escaped twice; its type 2
        // item carries the 含早餐 text checked below.
        app.answer("api", "/v1/package/detail/get", json("{'success':true,'pack':{'name':'竹林双人套餐','num':5,'saleCount':12,"
                + "'basePrice':520,'image':'k.png','content':'[{\\'type\\':2,\\'content\\':{\\'con\\':\\'含早餐\\'}}]'}}"));
        Activity pack = Steps.openFromHome(app, "竹林套餐");
        assertEquals("61", app.request("/v1/package/detail/get").params.get("packageId"));
        // idle lets the parsed content render before the texts are read.
        app.idle();
        List<String> texts = AppRule.texts(pack);
        assertTrue(texts.toString(), texts.contains("竹林双人套餐") && texts.contains("520.0") && texts.contains("含早餐"));

        app.tapText(pack, "立即预订");
        Activity confirm = app.startNext();
        assertTrue(confirm instanceof BnbOrderConfirmActivity);
        // The package booking starts the confirm screen with type 2. getIntExtra returns 0 when
        // the extra is absent, and the assertion rejects that.
        assertEquals("2", String.valueOf(confirm.getIntent().getIntExtra("type", 0)));
        // For a package, keys carries the package id, 61, rather than a room id.
        assertEquals("61", app.request("/v1/order/calculate").params.get("keys"));
    }
}
