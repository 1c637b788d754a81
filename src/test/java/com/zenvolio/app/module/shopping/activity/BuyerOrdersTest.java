/*
 * Each test starts from openMyTab, which answers the profile, signs in with a login response
 * carrying the shop-buyer role and opens tab 3, leaving that activity in index. openOrder serves a
 * two-order list and the detail of the order asked for, opens 我的订单 and clicks that order's row.
 * The detail screen's buttons are checked with assertOnScreen before they are tapped. The other
 * tests go from index straight to the coupon screen or the store form and assert on the parameters
 * of the requests each screen sends.
 */
package com.zenvolio.app.module.shopping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.shopping.bean.Order;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.backend.BackendStandIn;

/**
 * A buyer of a shop interest (operate type 15), whose 我的 tab is BuyerInfoFragment: my orders with
 * an order's detail, its logistics and its comment, my coupons, and opening a store.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyerOrdersTest {

    /**
     * Inserts operateType 15 right after iname in AppRule.ROLE; if that exact text is missing, the
     * role is left unchanged.
     */
    private static final String ROLE = AppRule.ROLE.replace("\"iname\":\"Zenvolio\",", "\"iname\":\"Zenvolio\",\"operateType\":15,");
    /**
     * property is a JSON string nested inside the JSON, holding the goods' colour option.
     */
    private static final String GOODS = "{\"goodsId\":11,\"goodsName\":\"登山杖\",\"image\":\"g/11.png\",\"num\":1,\"price\":99,"
            + "\"realPrice\":89,\"status\":0,\"property\":\"{\\\"颜色\\\":\\\"红\\\"}\"}";

    @Rule
    public final AppRule app = new AppRule();

    private Activity index;

    @Before
    public void openMyTab() {
        // The dynamic counts 3, 4, 5 and 2 are the numbers the first test expects to find on the
        // tab.
        app.answer("api", "/v1/roles/profile", "{\"success\":true,\"roles\":" + ROLE + ",\"dynamic\":{\"fans_num\":3,"
                + "\"follow_num\":4,\"feed_num\":5,\"order_num\":2}}");
        index = app.signIn("{\"success\":true,\"uid\":7,\"accessToken\":\"token-7\",\"loginName\":\"13800000007\","
                + "\"isMobileUser\":true,\"roles\":[" + ROLE + "]}");
        app.tap(((IndexActivity) index).getTabBottomTool().getChildAt(3));
        app.request("/v1/roles/profile");
        app.idle();
    }

    /**
     * status sets the order's state and buttons: 3 gives 待收货 with 查看物流, and 4 gives 评价. indent_uid
     * is A followed by the id, for example A101.
     */
    private static String order(long id, int status) {
        return "{\"id\":" + id + ",\"iid\":3045,\"rid\":5,\"status\":" + status + ",\"indent_uid\":\"A" + id + "\","
                + "\"create_time\":1700000000000,\"name\":\"张三\",\"phone\":\"13800000001\",\"address\":\"北京市海淀区\","
                + "\"total_price\":89,\"goodsTotalPrice\":89,\"carriage\":\"0\",\"total_num\":1,\"transport_number\":\"SF1\","
                + "\"transport_company\":\"shunfeng\",\"property\":[" + GOODS + "]}";
    }

    /** 我的订单 lists the orders; tapping the one given opens its detail. */
    private Activity openOrder(long id, String order) {
        // The list always holds orders 101 (status 3) and 102 (status 4); only the detail answer
        // follows the order passed in.
        app.answer("mall", "/api/shop/indents/get", "{\"success\":true,\"list\":[" + order(101, 3) + "," + order(102, 4) + "]}");
        app.answer("mall", "/api/shop/indent/get", "{\"success\":true,\"indent\":" + order + "}");
        app.tap(index, R.id.tvMyOrder);
        Activity orders = app.startNext();
        app.request("/api/shop/indents/get");
        app.idle();
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.list_view)).getRefreshableView();
        assertTrue(AppRule.texts(list).containsAll(Arrays.asList("登山杖", "确认收货", "评价晒单")));
        for (int position = 0; position < list.getCount(); position++) {
            Object item = list.getItemAtPosition(position);
            if (item instanceof Order && ((Order) item).getId() == id) {
                // Subtracting the first visible position turns the adapter position, which counts
                // header rows, into a child index.
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
            }
        }
        return app.startNext();
    }

    /**
     * Passes only if the view is shown, has a height, and has its bottom edge inside the window's
     * decor view, so a button pushed below the screen fails.
     */
    private static void assertOnScreen(Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view.isShown() && view.getHeight() > 0
                && at[1] + view.getHeight() <= activity.getWindow().getDecorView().getHeight());
    }

    @Test
    public void anOrderShowsItsDetailAndItsLogistics() {
        assertTrue(AppRule.texts(index).containsAll(Arrays.asList("山野", "4", "3", "5", "2", "我的订单", "设置")));
        Activity detail = openOrder(101, order(101, 3));
        // The detail screen fetches the order by its id.
        assertEquals("101", app.request("/api/shop/indent/get").params.get("id"));
        assertEquals("待收货", AppRule.text(detail, R.id.tv_order_status));
        assertEquals("订单号：A101", AppRule.text(detail, R.id.tv_order_id));
        // ¥89.0 is the order's 89 shown as a number with one decimal.
        assertTrue(AppRule.texts(detail).containsAll(Arrays.asList("张三", "北京市海淀区", "登山杖", "¥89.0")));

        // Registered before the tap, so the logistics screen's first request finds an answer.
        app.answer("mall", "/api/shop/logistics/query", "{\"success\":true,\"result\":{\"data\":["
                + "{\"context\":\"已签收\",\"time\":\"2023-11-15 10:00\"},{\"context\":\"派送中\",\"time\":\"2023-11-15 08:00\"}]}}");
        assertEquals("查看物流", AppRule.text(detail, R.id.tv_order_button2));
        assertOnScreen(detail, R.id.tv_order_button2);
        app.tap(detail, R.id.tv_order_button2);
        Activity logistics = app.startNext();
        BackendStandIn.Request query = app.request("/api/shop/logistics/query");
        // Both parameters come from the order: transport_number SF1 and transport_company
        // shunfeng.
        assertEquals("SF1", query.params.get("transportNumber"));
        assertEquals("shunfeng", query.params.get("company"));
        app.idle();
        assertTrue(AppRule.texts(logistics).containsAll(Arrays.asList("快递单号：SF1", "已签收", "派送中")));
    }

    @Test
    public void aReceivedOrderIsCommentedFromItsDetail() {
        Activity detail = openOrder(102, order(102, 4));
        assertEquals("评价", AppRule.text(detail, R.id.tv_order_button3));
        assertOnScreen(detail, R.id.tv_order_button3);
        app.tap(detail, R.id.tv_order_button3);
        Activity comment = app.startNext();
        app.idle();
        app.tap(comment, R.id.tv_comment);
        AppRule.type(comment, R.id.et_comment, "很好用");
        app.tap(comment, R.id.btn_comment);

        BackendStandIn.Request sent = app.request("/api/shop/comment/add");
        // indentId is the order, and goodsId 11 is the only goods in its property list. content is
        // checked with contains, so it may carry more than the typed words.
        assertEquals("102", sent.params.get("indentId"));
        assertEquals("11", sent.params.get("goodsId"));
        assertTrue(sent.params.get("content"), sent.params.get("content").contains("很好用"));
        app.idle();
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // After the comment is sent successfully, the hint view is made visible.
        assertEquals(View.VISIBLE, comment.findViewById(R.id.hint).getVisibility());
    }

    @Test
    public void myAccountListsMyCoupons() {
        app.answer("mall", "/api/shop/coupon/list", "{\"success\":true,\"coupon\":[{\"id\":1,\"name\":\"满100减10\","
                + "\"discountType\":1,\"fullPrice\":100,\"minusPrice\":10},{\"id\":2,\"name\":\"满200减30\","
                + "\"discountType\":1,\"fullPrice\":200,\"minusPrice\":30}]}");
        app.tap(index, R.id.tvMyAccount);
        Activity coupons = app.startNext();
        // The coupon screen asks for status 1 when it opens.
        assertEquals("1", app.request("/api/shop/coupon/list").params.get("status"));
        app.idle();
        // fullPrice 100 appears as 满100.0元可用, written as a double in the text.
        assertTrue(AppRule.texts(coupons).containsAll(Arrays.asList("满100减10", "满100.0元可用", "满200减30")));
    }

    @Test
    public void aStoreIsOpenedWithAnInvitationCode() {
        assertEquals("我要开店", AppRule.text(index, R.id.tvStartStore));
        app.tap(index, R.id.tvStartStore);
        Activity open = app.startNext();
        AppRule.type(open, R.id.tv_code, "ABC123");
        app.tap(open, R.id.btn_commit);

        BackendStandIn.Request apply = app.request("/v1/distributor/apply");
        // The typed code and the signed-in role's rid go into the apply request.
        assertEquals("ABC123", apply.params.get("code"));
        assertEquals("5", apply.params.get("rid"));
    }
}
