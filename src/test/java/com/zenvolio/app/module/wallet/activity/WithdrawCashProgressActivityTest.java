package com.zenvolio.app.module.wallet.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zenvolio.app3045.R;
import com.zenvolio.core.ShellTestApplication;
import com.zenvolio.core.chat.SignedInUserRule;
import com.zenvolio.core.util.CommonDateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A withdrawal's progress: the backend sends its times as milliseconds, and each step shows its
 * date and time; a passed withdrawal shows every step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellTestApplication.class)
public class WithdrawCashProgressActivityTest {

    @Rule
    public SignedInUserRule user = new SignedInUserRule(7, 5);

    @Test
    public void passedWithdrawalShowsTheTimeOfEachStep() {
        long applied = 1700000000000L, approved = 1700100000000L, passed = 1700200000000L;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawCashProgressActivity.class);
        intent.putExtra("with_draw", "{\"status\":3,\"value\":5.0,\"updatetime\":" + applied
                + ",\"approveTime\":" + approved + ",\"passTime\":" + passed + "}");
        WithdrawCashProgressActivity activity = Robolectric.buildActivity(WithdrawCashProgressActivity.class, intent).setup().get();

        assertEquals("申请通过", text(activity, R.id.tvStatusName));
        assertEquals(when(applied), text(activity, R.id.tvDate4));
        assertEquals(when(approved), text(activity, R.id.tvDate3));
        assertEquals(when(passed), text(activity, R.id.tvDate2));
        assertEquals("提现申请金额：5.0元", text(activity, R.id.tvMoney4));
    }

    private static String when(long time) {
        return CommonDateUtils.MD_FORMAT.format(time) + "\n" + CommonDateUtils.HM_FORMAT.format(time);
    }

    private static String text(WithdrawCashProgressActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
