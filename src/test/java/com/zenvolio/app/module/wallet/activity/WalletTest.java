/*
 * Tests the wallet reached through profile entry 32: openWallet serves the entry and a wallet
 * answer, signs in and opens the wallet before each test. The tests cover withdrawing, binding a
 * pay account, the income list and a withdrawal's progress. Screens whose result the test hands
 * back are started from the intent nextStarted returns, so that same intent can be passed to
 * returnResult along with the finished screen. Toasts are read only after idle, once the app's
 * answer has been handled.
 */
package com.zenvolio.app.module.wallet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zenvolio.app.fragment.ProfileSteps;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;
import com.zenvolio.core.util.CommonDateUtils;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendStandIn;

/**
 * 钱包 (我的 → 我的钱包, entry 32): the balance, withdrawing to the bound account, binding a pay account, the income
 * list and a withdrawal's progress.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Set anew for each test by openWallet.
     */
    private Activity wallet;

    @Before
    public void openWallet() throws JSONException {
        ProfileSteps.serve(app, ProfileSteps.entry("我的钱包", 32));
        app.answer("api", "/v1/ridaccu/get", "{\"success\":true,\"data\":{\"reback\":120.5,\"withdrawReback\":100.0,"
                + "\"withdrawTotal\":300.0,\"withdrawPrecent\":0,\"account\":\"[{\\\"type\\\":1,\\\"identify\\\":\\\"ali@x.cn\\\","
                + "\\\"name\\\":\\\"张三\\\",\\\"phone\\\":\\\"138\\\"},{\\\"type\\\":2,\\\"identify\\\":\\\"\\\"}]\"}}");
        wallet = ProfileSteps.open(app, app.signIn(), "我的钱包");
        assertTrue(wallet instanceof WalletActivity);
    }

    @Test
    public void withdrawsTheTypedAmountToTheBoundAccount() {
        assertEquals("120.5", AppRule.text(wallet, R.id.tvMoney));
        assertEquals("¥ 100.0", AppRule.text(wallet, R.id.tvCurrentAvailable));
        assertTrue(AppRule.texts(wallet.findViewById(R.id.rlTakeOut)).contains("提现"));
        app.tap(wallet, R.id.rlTakeOut);
        // The intent is kept so returnResult can tell the wallet which request the result answers.
        Intent withdrawing = app.nextStarted();
        Activity withdraw = app.start(withdrawing);
        assertEquals("ali@x.cn", AppRule.text(withdraw, R.id.tvAccount));

        // type replaces the field's text each time: 150 is above the 100.0 available and "." is no
        // amount, so the button stays off for both; 50 lies within the limit.
        AppRule.type(withdraw, R.id.etMoney, "150");
        assertFalse(withdraw.findViewById(R.id.btnConfirm).isEnabled());
        AppRule.type(withdraw, R.id.etMoney, ".");
        assertFalse(withdraw.findViewById(R.id.btnConfirm).isEnabled());
        AppRule.type(withdraw, R.id.etMoney, "50");
        app.tap(withdraw, R.id.btnConfirm);

        BackendStandIn.Request request = app.request("/v1/ridaccu/approve/add");
        assertEquals("50", request.params.get("value"));
        // The bound account goes out as JSON inside the account parameter.
        assertTrue(request.params.get("account").contains("\"identify\":\"ali@x.cn\""));
        app.idle();
        assertEquals("提现申请成功", ShadowToast.getTextOfLatestToast());

        // The next wallet answer carries the balances after taking 50: 120.5 − 50 = 70.5 and 100.0
        // − 50 = 50.0.
        app.answer("api", "/v1/ridaccu/get", "{\"success\":true,\"data\":{\"reback\":70.5,\"withdrawReback\":50.0,"
                + "\"withdrawTotal\":300.0,\"withdrawPrecent\":0}}");
        withdraw.onBackPressed();
        // Passes the withdraw screen's result code and intent to the wallet, then idles so it can
        // react.
        app.returnResult(wallet, withdrawing, withdraw);
        // Waits for the wallet to show the new available amount before checking the total.
        app.waitUntil(() -> "¥ 50.0".equals(AppRule.text(wallet, R.id.tvCurrentAvailable)));
        assertEquals("70.5", AppRule.text(wallet, R.id.tvMoney));
    }

    @Test
    public void bindingAPayAccountSavesBothAndHandsThemBack() {
        // Path: wallet, withdraw, pay type choice, WeChat binding form.
        app.tap(wallet, R.id.rlTakeOut);
        Activity withdraw = app.startNext();
        app.tap(withdraw, R.id.rlPayType);
        Activity choose = app.startNext();
        app.tap(choose, R.id.rlWxPay);
        Intent bindIntent = app.nextStarted();
        Activity bind = app.start(bindIntent);
        AppRule.type(bind, R.id.etName, "李四");
        AppRule.type(bind, R.id.etPhone, "139");
        AppRule.type(bind, R.id.etAccount, "wx-li");
        app.tap(bind, R.id.btnConfirm);

        String accounts = app.request("/v1/ridaccu/update").params.get("account");
        assertTrue(accounts, accounts.startsWith("[{\"identify\":\"ali@x.cn\""));
        // The typed account is expected as the type 2 entry with name and phone.
        assertTrue(accounts, accounts.contains("{\"identify\":\"wx-li\",\"type\":2,\"name\":\"李四\",\"phone\":\"139\"}"));
        app.idle();
        assertTrue(bind.isFinishing());
        assertEquals("账户信息更新成功", ShadowToast.getTextOfLatestToast());
        // The choice screen gets the bind screen's result and should then show the new account.
        app.returnResult(choose, bindIntent, bind);
        assertEquals("wx-li", AppRule.text(choose, R.id.tvAccount2));
    }

    @Test
    public void incomeListsItsEntriesAndAPassedWithdrawalShowsEachStep() {
        // data1 is the total, 30.5 + 5 = 35.5, shown as "收入：¥35.5"; the value 5 is expected as
        // "+5.0".
        app.answer("api", "/v1/ridaccu/record/list", "{\"success\":true,\"data1\":35.5,\"data\":["
                + "{\"oid\":9,\"type\":1,\"op\":\"活动分成\",\"value\":30.5,\"updatetime\":1700000000000},"
                + "{\"oid\":10,\"type\":1,\"op\":\"商品分成\",\"value\":5,\"updatetime\":1700000000000}]}");
        app.tap(wallet, R.id.rightTextView);
        Activity income = app.startNext();
        // The income screen asks for the first page.
        assertEquals("1", app.request("/v1/ridaccu/record/list").params.get("pageNo"));
        assertEquals("收入：¥35.5", AppRule.text(income, R.id.tvMoney));
        assertTrue(AppRule.texts(income).containsAll(java.util.Arrays.asList("活动分成", "+30.5", "商品分成", "+5.0")));

        // The times lie 100000000 ms, about 27.8 hours, apart, so each step's formatted date and
        // time differ.
        long applied = 1700000000000L, approved = 1700100000000L, passed = 1700200000000L;
        // The first withdrawal has status 3 and all three times; the second, status 1, only the
        // time it was made.
        app.answer("api", "/v1/ridaccu/approve/list", "{\"success\":true,\"data\":[{\"status\":3,\"value\":5.0,"
                + "\"leftValue\":95.0,\"updatetime\":" + applied + ",\"approveTime\":" + approved + ",\"passTime\":" + passed
                + "},{\"status\":1,\"value\":8.0,\"leftValue\":87.0,\"updatetime\":" + applied + "}]}");
        app.tap(wallet, R.id.rlTakeOut);
        Activity withdraw = app.startNext();
        app.tap(withdraw, R.id.rightTextView);
        Activity withdrawals = app.startNext();
        // Waits for the list request, then idles so the adapter holds both rows before they are
        // counted.
        app.request("/v1/ridaccu/approve/list");
        app.idle();
        ListView list = (ListView) withdrawals.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity progress = app.startNext();

        assertEquals("申请通过", AppRule.text(progress, R.id.tvStatusName));
        // The steps are expected bottom-up: tvDate4 when applied, tvDate3 when approved, tvDate2
        // when passed.
        assertEquals(when(applied), AppRule.text(progress, R.id.tvDate4));
        assertEquals(when(approved), AppRule.text(progress, R.id.tvDate3));
        assertEquals(when(passed), AppRule.text(progress, R.id.tvDate2));
        assertEquals("提现申请金额：5.0元", AppRule.text(progress, R.id.tvMoney4));
    }

    /**
     * Builds the expected text with the app's own date formats, month-day and hour-minute on two
     * lines, so it follows the same time zone as the screen.
     */
    private static String when(long time) {
        return CommonDateUtils.MD_FORMAT.format(time) + "\n" + CommonDateUtils.HM_FORMAT.format(time);
    }
}
