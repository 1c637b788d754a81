/*
 * Drives three order flows through real screens with the `app` rule, which holds seeded server
 * answers, records the requests the app sends and starts the screen each step launches. Every test
 * seeds its answers before the tap or bridge call that triggers the request. It then checks both
 * the request parameters and the texts the screen shows. The shared ORDER JSON is the detail
 * answer in all three tests, so its id 501 is the orderId each test expects the app to send.
 */
package com.zenvolio.app.module.outdoors;

import static com.zenvolio.app.module.outdoors.Steps.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.fragment.ProfileSteps;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderPageActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderQrCodeCheckActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.backend.BackendStandIn;

/** Orders (job 13): confirming and paying, the order list and detail, and the order check. */
@RunWith(RobolectricTestRunner.class)
public class OutdoorOrdersTest {

    /**
     * JUnit builds a new test instance for each method, so every test gets its own rule with no
     * answers or requests left over from another test.
     */
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Single-quoted like the seeded answers and always wrapped by json(), which turns the quotes
     * into double quotes. Its tradeNo T501 is the text the detail screen shows as 订单编号：T501, and
     * its isUsed is 0.
     */
    private static final String ORDER = "{'id':501,'key':'72','title':'千岛湖骑行','status':11,'statusName':'已支付','num':2,"
            + "'totalPrice':198,'payPrice':198,'tradeNo':'T501','createTime':1767225600000,'payTime':1767225700000,"
            + "'name':'山野','phone':'13800000007','orderType':3,'itemInnerId':72,'iid':3045,'isUsed':0,'desc1':'2026-01-02 出发',"
            + "'payItemList':[{'title':'成人票','desc1':'张三 13800000001'},{'title':'成人票','desc1':'李四 13800000002'}]}";

    /** An event page's 立即报名 (h5Payfor): the order is confirmed, created and paid, then its detail opens. */
    @Test
    public void confirmAndPayAnEventOrder() {
        ListView events = Steps.eventList(app);
        // The event list fills only after its request is answered, so the test waits until the 72
        // row exists before tapping it.
        app.waitUntil(() -> AppRule.find(events, "千岛湖骑行") != null);
        app.tapRow(events, "千岛湖骑行");
        WebView page = (WebView) app.startNext().findViewById(R.id.webView);
        // Seeded before the bridge call because the confirm screen asks /v1/order/calculate when
        // it opens. The two disp2 prices 99 and 50 add up to the ¥ 149.0 checked below.
        app.answer("order", "/v1/order/calculate", json("{'success':true,'t':{'disp1':[{'title':'千岛湖骑行','price':99,'image':'p2.png'}],"
                + "'disp2':[{'title':'成人票','price':99},{'title':'儿童票','price':50}]}}"));
        // Acts as the event page calling the app's h5Payfor handler; the keys '72' must reach the
        // calculate request unchanged.
        Steps.page(app, page, "h5Payfor", json("{'orderType':3,'keys':'72'}"));
        Activity confirm = app.startNext();
        assertTrue(confirm instanceof OutdoorsOrderConfirmActivity);
        assertEquals("72", app.request("/v1/order/calculate").params.get("keys"));
        ListView rows = (ListView) confirm.findViewById(R.id.listView);
        // Confirm rows read title then price, with a space after ¥ and one decimal place.
        assertEquals("[成人票, ¥ 99.0]", AppRule.texts(AppRule.row(rows, "成人票")).toString());
        assertEquals("[儿童票, ¥ 50.0]", AppRule.texts(AppRule.row(rows, "儿童票")).toString());
        assertEquals("¥ 149.0", AppRule.text(confirm, R.id.tvNeedToPay));

        // createV2, detail and the payment result are all set before 提交订单, because that one tap
        // creates, pays and opens the detail in a row.
        app.answer("order", "/v1/order/createV2", json("{'success':true,'orderId':501,'ret':'alipay-order-501'}"));
        app.answer("order", "/v1/order/detail", json("{'success':true,'t':" + ORDER + "}"));
        // Payment status 9000 is the Alipay code for a successful payment, and it lets the flow go
        // on to the order detail.
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        app.tapText(confirm, "提交订单");
        BackendStandIn.Request created = app.request("/v1/order/createV2");
        assertEquals("72", created.params.get("keys"));
        assertEquals("3", created.params.get("orderType"));
        assertEquals("1", created.params.get("payType"));
        Activity detail = app.startNext();
        assertTrue(detail instanceof OutdoorOrderDetailActivity);
        // The detail is requested with orderId 501, the orderId from the createV2 answer.
        assertEquals("501", app.request("/v1/order/detail").params.get("orderId"));
        assertTrue(AppRule.texts(detail).contains("千岛湖骑行"));
    }

    /** 我的 → 订单 (entry 6): the orders are listed and one opens its detail. */
    @Test
    public void orderListAndDetail() throws JSONException {
        ProfileSteps.serve(app, ProfileSteps.entry("订单", 6));
        // Two orders with different statuses: 501 with status 11 (已支付) and 502 with status 1
        // (待支付).
        app.answer("order", "/v1/order/list", json("{'success':true,'t':["
                + "{'id':501,'orderType':3,'title':'千岛湖骑行','desc1':'2026-01-02','desc2':'x2','orderTypeName':'活动','statusName':'已支付','status':11,'key':'72','totalPrice':198},"
                + "{'id':502,'orderType':1,'title':'山居民宿','desc1':'2026-01-05','desc2':'x1','orderTypeName':'民宿','statusName':'待支付','status':1,'key':'9','totalPrice':380}]}"));
        app.answer("order", "/v1/order/detail", json("{'success':true,'t':" + ORDER + "}"));
        Activity orders = ProfileSteps.open(app, app.signIn(), "订单");
        assertTrue(orders instanceof OutdoorOrderPageActivity);
        // Rows live in the ListView that PullToRefreshListView wraps, not in the wrapper itself.
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.list_view)).getRefreshableView();
        app.waitUntil(() -> AppRule.find(list, "千岛湖骑行") != null);
        List<String> first = AppRule.texts(AppRule.row(list, "千岛湖骑行"));
        // The row's texts are the failure message, so a mismatch shows what the row held. List
        // prices have no space after ¥, so 198 shows as ¥198.0.
        assertTrue(first.toString(), first.contains("已支付") && first.contains("¥198.0"));
        List<String> second = AppRule.texts(AppRule.row(list, "山居民宿"));
        assertTrue(second.toString(), second.contains("待支付"));

        app.tapRow(list, "千岛湖骑行");
        Activity detail = app.startNext();
        assertTrue(detail instanceof OutdoorOrderDetailActivity);
        List<String> texts = AppRule.texts(detail);
        // 申请退款 is expected on the detail of the paid order 501.
        assertTrue(texts.toString(), texts.contains("已支付") && texts.contains("订单编号：T501") && texts.contains("申请退款"));
    }

    /** The order check screen (a scanned order code, type 5): 验证 marks the order used. */
    @Test
    public void checkingAnOrderMarksItUsed() {
        // Adds flag 2048 to the role by editing AppRule.ROLE as text. If ROLE ever lacks that
        // exact nickname fragment, replace changes nothing and the flag silently goes missing.
        app.signIn(json("{'success':true,'uid':7,'accessToken':'token-7','loginName':'13800000007','roles':["
                + AppRule.ROLE.replace("\"nickname\":\"山野\",", "\"nickname\":\"山野\",\"flag\":2048,") + "]}"));
        // The check screen uses /v1/order/detail2, not /v1/order/detail, so only that path is
        // seeded here.
        app.answer("order", "/v1/order/detail2", json("{'success':true,'t':" + ORDER + "}"));
        // The id extra is put as a long (501L), and the screen is started directly rather than
        // reached through a scan.
        Activity check = app.start(new Intent(RuntimeEnvironment.getApplication(), OutdoorOrderQrCodeCheckActivity.class)
                .putExtra("id", 501L));
        assertEquals("501", app.request("/v1/order/detail2").params.get("orderId"));
        assertEquals("可以验证", AppRule.text(check, R.id.tv_status));

        app.tapText(check, "验证");
        BackendStandIn.Request used = app.request("/v1/order/used/set");
        assertEquals("501", used.params.get("orderId"));
        assertEquals("5", used.params.get("rid"));
        // After 验证, the same screen switches its status from 可以验证 to 已验证.
        assertEquals("已验证", AppRule.text(check, R.id.tv_status));
    }
}
