/*
 * Tests the points and membership screens reached from 我的. Each test adds the 签到 and 会员中心 profile
 * entries and signs in through signIn. It then answers the endpoints the screen will call, opens
 * the screen through ProfileSteps, and checks the rendered texts and the request params. For
 * payments it also checks the toast and the result handed back. Whether 会员中心 opens the member card
 * or the purchase screen depends on whether /v1/vip/get/profile is answered with MEMBER.
 */
package com.zenvolio.app.module.base.integral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.fragment.ProfileSteps;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendStandIn;

/**
 * 签到 and 会员中心, the 我的 entries 11 and 10 (会员中心 opens the member card, or buying a
 * membership when /v1/vip/get/profile has none): signing in for points, buying a membership (billing answers
 * unpaid unless the test says otherwise), the member card's code and recharging points.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsAndVipTest {

    /**
     * card_url is a JSON string nested in the JSON, hence the triple escapes. Its #336699 is read
     * back as the card colour 0xff336699, while code V0001 and point 320 appear as NO.V0001 and
     * 当前账户：320积分.
     */
    private static final String MEMBER = "{\"success\":true,\"data\":{\"code\":\"V0001\",\"start_time\":1700000000000,"
            + "\"end_time\":1900000000000,\"point\":320},\"data1\":{\"level_title\":\"银卡\",\"rebate\":9.5,"
            + "\"card_url\":\"{\\\"type\\\":\\\"customColor\\\",\\\"value\\\":\\\"#336699\\\"}\"}}";

    @Rule
    public final AppRule app = new AppRule();

    private IndexActivity index;

    @Before
    public void signIn() throws JSONException {
        // The entries are served before signIn, since every test opens one of them from the
        // signed-in index.
        ProfileSteps.serve(app, ProfileSteps.entry("签到", 11), ProfileSteps.entry("会员中心", 10));
        index = app.signIn();
    }

    @Test
    public void signingInShowsThePointsReceivedAndTheRules() {
        // give_coin 5 and todaySignCount 3 become 签到成功，获得5积分 and 连续签到3天. Each t2 rule becomes its
        // text, two spaces, then +coin_num积分.
        app.answer("api", "/v1/coin/sign", "{\"success\":true,\"t1\":{\"give_coin\":5,\"totalSignCount\":12,"
                + "\"todaySignCount\":3,\"recharge_coin\":60},\"t2\":[{\"rule\":\"每日签到\",\"coin_num\":5},"
                + "{\"rule\":\"连续7天\",\"coin_num\":20}]}");
        Activity signIn = ProfileSteps.open(app, index, "签到");
        assertTrue(signIn instanceof SignInActivity);

        BackendStandIn.Request request = app.request("/v1/coin/sign");
        // rid 5 and uid 7 are the signed-in role and user.
        assertEquals("5", request.params.get("rid"));
        assertEquals("7", request.params.get("uid"));
        assertEquals("签到成功，获得5积分", AppRule.text(signIn, R.id.signResultTv));
        assertEquals("连续签到3天", AppRule.text(signIn, R.id.todaySignTv));
        assertTrue(AppRule.texts(signIn).containsAll(java.util.Arrays.asList("每日签到  +5积分", "连续7天  +20积分")));
    }

    @Test
    public void aMembershipBoughtButNotPaidStaysUnpaid() {
        // There are two levels: 银卡, whose vip_welfare is itself a JSON string, and 金卡 with no
        // rules. Rule r1's price 99 and target_num 12 show as ¥ 99.0 and 可用12月.
        app.answer("api", "/v1/vip/getCard/list", "{\"success\":true,\"data\":[{\"conf\":{\"level_title\":\"银卡\","
                + "\"rebate\":9.5,\"weal_desc\":\"九五折\",\"infos\":\"[]\",\"vip_welfare\":\"[{\\\"type\\\":1,"
                + "\\\"status\\\":1,\\\"title\\\":\\\"折扣\\\",\\\"sub_title\\\":\\\"全场九五折\\\"}]\"},\"rules\":["
                + "{\"ruleId\":\"r1\",\"price\":99,\"target_num\":12},{\"ruleId\":\"r2\",\"price\":9.9,\"target_num\":1}]},"
                + "{\"conf\":{\"level_title\":\"金卡\",\"rebate\":9},\"rules\":[]}]}");
        app.answer("order", "/v1/order/createV2", "{\"success\":true,\"orderId\":77,\"ret\":\"alipay-order\"}");
        Activity buy = ProfileSteps.open(app, index, "会员中心");
        assertTrue(buy instanceof BuyVipActivity);
        assertTrue(AppRule.texts(buy).containsAll(java.util.Arrays.asList("银卡", "金卡", "全场九五折", "¥ 99.0", "可用12月")));

        GridView rules = (GridView) buy.findViewById(R.id.vipRules);
        // Clicking grid item 0 selects rule r1, which okBtn then sends as keys.
        rules.performItemClick(rules.getChildAt(0), 0, 0);
        app.tap(buy, R.id.okBtn);

        BackendStandIn.Request order = app.request("/v1/order/createV2");
        assertEquals("5", order.params.get("orderType"));
        assertEquals("r1", order.params.get("keys"));
        assertEquals("1", order.params.get("payType"));
        // With no payment result set, order 77 from the createV2 answer opens in its detail
        // screen, and the toast reports 支付失败.
        Intent next = app.nextStarted();
        assertEquals(OutdoorOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(77L, next.getLongExtra("id", 0));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // This passes when there is no result intent at all, or when the result has no count
        // extra.
        assertFalse(shadowOf(buy).getResultIntent() != null && shadowOf(buy).getResultIntent().hasExtra("count"));
    }

    @Test
    public void theMemberCardShowsItsCode() {
        app.answer("api", "/v1/vip/get/profile", MEMBER);
        // data is the timestamp that the card's code text must contain.
        app.answer("api", "/v1/vip/create_code", "{\"success\":true,\"data\":1700000000000}");
        Activity vip = ProfileSteps.open(app, index, "会员中心");
        assertEquals("NO.V0001", AppRule.text(vip, R.id.vipCode));
        assertEquals("当前账户：320积分", AppRule.text(vip, R.id.integralNum));

        app.tap(vip, R.id.vipCardBtn);
        Activity card = app.startNext();
        assertEquals("5", app.request("/v1/vip/create_code").params.get("rid"));
        // This lets the create_code answer reach the card before its code and face are read.
        app.idle();
        assertEquals("NO.V0001", AppRule.text(card, R.id.vipCode));
        Drawable face = ((ImageView) card.findViewById(R.id.cardIv)).getDrawable();
        // The face is card_url's customColor value, #336699, as an opaque ColorDrawable.
        assertTrue(String.valueOf(face), face instanceof ColorDrawable && ((ColorDrawable) face).getColor() == 0xff336699);
        String code = (String) card.findViewById(R.id.qcIv).getTag();
        assertTrue(code, code.contains("\"rid\":5") && code.contains("\"timestamp\":1700000000000"));
        // Tapping clickCode makes codeRl visible.
        app.tap(card, R.id.clickCode);
        assertEquals(View.VISIBLE, card.findViewById(R.id.codeRl).getVisibility());
    }

    @Test
    public void pointsRechargeIsPaidOnlyWhenBillingSaysSo() {
        app.answer("api", "/v1/vip/get/profile", MEMBER);
        // p2 is 500 points for 45, shown as 500积分 and ¥ 45.0.
        app.answer("api", "/v1/coin/recharge_list", "{\"success\":true,\"data\":[{\"ruleId\":\"p1\",\"target_num\":100,"
                + "\"price\":10,\"originalPrice\":12},{\"ruleId\":\"p2\",\"target_num\":500,\"price\":45,\"originalPrice\":60}]}");
        app.answer("order", "/v1/order/createV2", "{\"success\":true,\"orderId\":78,\"ret\":\"alipay-order\"}");
        Activity vip = ProfileSteps.open(app, index, "会员中心");
        app.tap(vip, R.id.rechargeBtn);
        Activity recharge = app.startNext();
        app.request("/v1/coin/recharge_list");
        app.idle();
        assertTrue(AppRule.texts(recharge).containsAll(java.util.Arrays.asList("100积分", "500积分", "¥ 45.0")));

        android.support.v7.widget.RecyclerView packages = (android.support.v7.widget.RecyclerView) recharge.findViewById(R.id.recyclerView);
        // Child 1 of the laid-out list is p2's row; tapping its rootView selects that package,
        // which okBtn sends as keys.
        app.tap(packages.getChildAt(1).findViewById(R.id.rootView));
        // The result is set before okBtn so the payment started next reads it; the 支付成功 toast and
        // the count below show it is taken as paid.
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        app.tap(recharge, R.id.okBtn);

        BackendStandIn.Request order = app.request("/v1/order/createV2");
        assertEquals("6", order.params.get("orderType"));
        assertEquals("p2", order.params.get("keys"));
        // This consumes the started screen; only the toast and the result are checked.
        app.nextStarted();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // count is p2's target_num, 500, set as the recharge screen's result for its caller.
        assertEquals(500, shadowOf(recharge).getResultIntent().getIntExtra("count", 0));
    }
}
