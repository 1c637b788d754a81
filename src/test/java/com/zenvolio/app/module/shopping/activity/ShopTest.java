/*
 * Every test signs in through the @Before, then opens a shop screen with openRow, which hands an
 * OperateAction parsed from JSON to ProtocolHandleManager and returns the activity it started.
 * Answers are registered with app.answer before the screen that asks for them opens. Each test
 * then waits for the request, checks its parameters, idles so the answer is rendered and asserts
 * on the list texts. Later screens are reached by tapping views or rows and taking the next
 * started activity; a few checks look only at the started intent.
 */
package com.zenvolio.app.module.shopping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.outdoors.Steps;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.util.AesUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.backend.BackendStandIn;

/**
 * 商城, opened as a home page row opens it (protocol aid 33; 34 for a group buy): goods by type and
 * their page, searching goods, team buying, and the cart with ordering and paying (billing answers
 * unpaid). The shop messages come from chat: see util.ShoppingSysMsgAcceptorTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Two goods, each shown by its realPrice with two decimals, for example 89 as ¥89.00, and by
     * its sale_count, for example 销量：7.
     */
    private static final String GOODS = "{\"success\":true,\"goods_info\":[{\"id\":11,\"name\":\"登山杖\",\"price\":99,"
            + "\"realPrice\":89,\"sale_count\":7},{\"id\":12,\"name\":\"头灯\",\"price\":50,\"realPrice\":45,\"sale_count\":3}]}";

    @Rule
    public final AppRule app = new AppRule();

    private IndexActivity index;

    @Before
    public void signIn() {
        index = app.signIn();
    }

    /**
     * Runs the action the way a home page row does and returns the screen it starts; the JSON must
     * map onto OperateAction, for example aid 33 for the store.
     */
    private Activity openRow(String action) {
        ProtocolHandleManager.handleEvent(index, MyGsonUtils.fromJson(action, OperateAction.class));
        return app.startNext();
    }

    @Test
    public void goodsOfATypeOpenTheirPage() {
        app.answer("mall", "/api/shop/search/goods/type/list", "{\"success\":true,\"goods_type\":[{\"id\":41,\"name\":\"登山装备\"},"
                + "{\"id\":42,\"name\":\"露营用品\"}]}");
        app.answer("mall", "/api/shop/goods/list", GOODS);
        Activity store = openRow("{\"aid\":33}");
        app.tap(store, R.id.rightIcon2);
        Activity types = app.startNext();
        app.request("/api/shop/search/goods/type/list");
        app.idle();
        app.tapRow((ListView) types.findViewById(R.id.listView), "露营用品");
        Activity goods = app.startNext();

        // 露营用品 was tapped, so its id 42 goes out as typeId.
        assertEquals("42", app.request("/api/shop/goods/list").params.get("typeId"));
        app.idle();
        ListView list = ((PullToRefreshListView) goods.findViewById(R.id.goods_list)).getRefreshableView();
        assertTrue(AppRule.texts(list).containsAll(Arrays.asList("登山杖", "¥89.00", "销量：7", "头灯")));
        app.tapRow(list, "头灯");
        Activity page = app.startNext();
        // The goods page loads a URL whose last path segment decodes with AesUtils.deGoodId to the
        // tapped goods' id, 12; the rid query parameter carries role 5.
        Uri url = Uri.parse(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(12L, AesUtils.deGoodId(url.getLastPathSegment()));
        assertEquals("5", url.getQueryParameter("rid"));

        // The page's goods make the share card; a later page info without goods drops it, and
        // the share icon then opens nothing.
        WebView web = (WebView) page.findViewById(R.id.webView);
        Steps.page(app, web, "getH5Info", "{\"goods\":{\"id\":\"12\",\"name\":\"头灯\",\"price\":50,\"realPrice\":45}}");
        app.tap(page, R.id.rightIcon);
        assertTrue(AppRule.texts(AppRule.dialog()).contains("微信好友"));
        ShadowDialog.getLatestDialog().dismiss();
        Steps.page(app, web, "getH5Info", "{\"page_type\":1}");
        app.tap(page, R.id.rightIcon);
        // The latest dialog is still the one dismissed above, so its not showing means the second
        // tap opened no dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchShowsTheGoodsFound() {
        app.answer("mall", "/api/shop/hot/search", "{\"success\":true,\"ret\":[\"帐篷\",\"睡袋\"]}");
        app.answer("mall", "/api/shop/search/goodsInfo", GOODS);
        // aid 29 opens search, which shows the hot words straight away.
        Activity search = openRow("{\"aid\":29}");
        app.idle();
        assertTrue(AppRule.texts(search).containsAll(Arrays.asList("帐篷", "睡袋")));
        AppRule.type(search, R.id.tv_search_edit, "登山");
        app.tap(search, R.id.tv_search_action);

        // The typed text is sent as content.
        assertEquals("登山", app.request("/api/shop/search/goodsInfo").params.get("content"));
        app.idle();
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.goods_list)).getRefreshableView();
        assertTrue(AppRule.texts(list).containsAll(Arrays.asList("登山杖", "头灯")));

        // A new query that finds nothing leaves no goods of the earlier one.
        app.answer("mall", "/api/shop/search/goodsInfo", "{\"success\":true,\"goods_info\":[]}");
        AppRule.type(search, R.id.tv_search_edit, "雪橇");
        app.tap(search, R.id.tv_search_action);
        // Waits for the request that carries 雪橇, so idle() renders the empty answer and not a
        // leftover of the first query.
        app.waitUntil(() -> "雪橇".equals(app.lastRequest("/api/shop/search/goodsInfo").params.get("content")));
        app.idle();
        assertFalse(AppRule.texts(list).contains("登山杖"));
    }

    @Test
    public void aGroupBuyListsItsGoods() {
        app.answer("mall", "/api/shop/list/groupBuy/goods", "{\"success\":true,\"currentTime\":1700000000000,\"discount\":["
                + "{\"id\":1,\"goodsId\":11,\"goodsName\":\"登山杖\",\"goodsPrice\":99,\"sellPrice\":69,\"buyRoleNum\":4,"
                + "\"startTime\":1690000000000,\"endTime\":1800000000000},{\"id\":2,\"goodsId\":12,\"goodsName\":\"头灯\","
                + "\"goodsPrice\":50,\"sellPrice\":30,\"buyRoleNum\":2,\"startTime\":1690000000000,\"endTime\":1800000000000}]}");
        // p is a JSON string nested in the action, and its discountId 9 becomes the request's
        // discountId.
        Activity group = openRow("{\"aid\":34,\"p\":\"{\\\"iid\\\":3045,\\\"discountId\\\":9}\"}");

        assertEquals("9", app.request("/api/shop/list/groupBuy/goods").params.get("discountId"));
        app.idle();
        ListView list = ((PullToRefreshListView) group.findViewById(R.id.ptl_list_view)).getRefreshableView();
        // sellPrice 69 is the price shown, ¥69.00, and buyRoleNum 4 gives 已有4人付款.
        assertTrue(AppRule.texts(list).containsAll(Arrays.asList("登山杖", "¥69.00", "已有4人付款", "马上参团", "头灯")));
        app.tapRow(list, "头灯");
        Intent page = app.nextStarted();
        assertEquals(12L, page.getLongExtra("good_id", 0));
        // id is the group-buy row's own id, 2, which differs from the goods id 12.
        assertEquals(2L, page.getLongExtra("id", 0));
    }

    @Test
    public void theCartsGoodsAreOrderedAndStayUnpaid() {
        app.answer("mall", "/api/shop/carts/get", "{\"success\":true,\"list\":[{\"id\":31,\"goods_id\":11,\"num\":2,"
                + "\"goods_info\":{\"id\":11,\"name\":\"登山杖\",\"number\":10,\"realPrice\":89}},{\"id\":32,\"goods_id\":12,"
                + "\"num\":1,\"goods_info\":{\"id\":12,\"name\":\"头灯\",\"number\":5,\"realPrice\":45}}]}");
        app.answer("mall", "/api/shop/order/settle", "{\"success\":true,\"totlePrice\":\"223\",\"goods\":[]}");
        // The default address, 张三, keeps its address as a JSON string whose detail is 中关村1号; the
        // second entry's address is empty.
        app.answer("mall", "/api/shop/address/list", "{\"success\":true,\"list\":[{\"id\":1,\"name\":\"张三\",\"mobile\":"
                + "\"13800000001\",\"address\":\"{\\\"province\\\":\\\"北京\\\",\\\"city\\\":\\\"北京\\\",\\\"county\\\":"
                + "\\\"海淀\\\",\\\"detail\\\":\\\"中关村1号\\\"}\",\"isDefault\":1},{\"id\":2,\"name\":\"李四\",\"mobile\":"
                + "\"13900000002\",\"address\":\"{}\"}]}");
        // ret 900 is the new order id, which the payment request must send as gid.
        app.answer("mall", "/api/shop/indentV1/add", "{\"success\":true,\"ret\":\"900\"}");
        app.answer("order", "/api/order.alipay.create", "{\"success\":true,\"ret\":\"alipay-order\"}");
        Activity store = openRow("{\"aid\":33}");
        app.tap(store, R.id.account_btn);
        app.tap(store, R.id.outdoor_cart);
        Activity cart = app.startNext();
        app.request("/api/shop/carts/get");
        app.idle();
        assertTrue(AppRule.texts(cart).containsAll(Arrays.asList("登山杖", "¥ 89.00", "头灯", "结算")));
        // Two cart lines make two recycler children.
        assertEquals(2, ((android.view.ViewGroup) cart.findViewById(R.id.recyclerView)).getChildCount());

        app.tap(cart, R.id.selectAllCheckBox);
        // Selecting all sums num × realPrice: 2 × 89 + 1 × 45 = 223, shown as ¥ 223.00.
        assertEquals("¥ 223.00", AppRule.text(cart, R.id.totalPriceTv));
        app.tap(cart, R.id.settleTv);
        Activity confirm = app.startNext();
        BackendStandIn.Request settle = app.request("/api/shop/order/settle");
        // key lists the selected cart line ids in cart order, joined by commas.
        assertEquals("31,32", settle.params.get("key"));
        app.request("/api/shop/address/list");
        app.idle();
        // The default address's detail appears on the confirm screen.
        assertTrue(AppRule.text(confirm, R.id.addressTv).contains("中关村1号"));
        app.tap(confirm, R.id.submitBtn);

        BackendStandIn.Request order = app.request("/api/shop/indentV1/add");
        assertEquals("张三", order.params.get("name"));
        assertEquals("900", app.request("/api/order.alipay.create").params.get("gid"));
        // Waits until the confirm screen finishes after the unpaid answer; it leaves the toast
        // 支付失败 and sets no result intent.
        app.waitUntil(confirm::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getResultIntent());
    }
}
