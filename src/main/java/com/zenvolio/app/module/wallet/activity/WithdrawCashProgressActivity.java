/*
 * Shows the progress of one withdrawal record, passed as JSON in the "with_draw" extra from the
 * detail list. showData() always fills the submission row with the record's update time and
 * amount, then reveals more rows by status. Statuses 3, 4 and 5 share setData(), which shows the
 * mention text and all three progress rows with both the approve and pass times. They differ only
 * in the status label.
 */
package com.zenvolio.app.module.wallet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.module.wallet.bean.WithDraw;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.CommonDateUtils;

public class WithdrawCashProgressActivity extends AppBarActivity {
    private TextView tvMention, tvStatusName;
    private TextView tvDate2;
    private ImageView ivIcon2;
    private TextView tvDate3;
    private ImageView ivIcon3;
    private TextView tvDate4, tvMoney4;
    private ImageView ivIcon4;

    /**
     * Parsed once in onCreate() before showData() runs. A missing or unparsable extra leaves it
     * null, and showData() would then fail.
     */
    private WithDraw withDraw;

    private LinearLayout ll2, ll3, ll4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("提现进度");
        setContentView(R.layout.activity_withdraw_cash_progress);
        String withDrawStr = getIntent().getStringExtra("with_draw");
        withDraw = MyGsonUtils.gson.fromJson(withDrawStr, WithDraw.class);
        tvMention = (TextView) findViewById(com.zenvolio.core.R.id.tvMention);
        tvStatusName = (TextView) findViewById(R.id.tvStatusName);
        tvDate2 = (TextView) findViewById(R.id.tvDate2);
        ivIcon2 = (ImageView) findViewById(R.id.ivIcon2);
        tvDate3 = (TextView) findViewById(R.id.tvDate3);
        ivIcon3 = (ImageView) findViewById(R.id.ivIcon3);
        tvDate4 = (TextView) findViewById(R.id.tvDate4);
        ivIcon4 = (ImageView) findViewById(R.id.ivIcon4);
        tvMoney4 = (TextView) findViewById(R.id.tvMoney4);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll3 = (LinearLayout) findViewById(R.id.ll3);
        ll4 = (LinearLayout) findViewById(R.id.ll4);

        showData();
    }

    /**
     * Used for the three final statuses. It marks ivIcon2 as the current step and fills tvDate3
     * from getApproveTime() and tvDate2 from getPassTime().
     */
    private void setData() {
        tvMention.setVisibility(View.VISIBLE);
        ivIcon2.setImageResource(R.drawable.ic_progress_current);
        ll4.setVisibility(View.VISIBLE);
        ll3.setVisibility(View.VISIBLE);
        ll2.setVisibility(View.VISIBLE);
        tvDate3.setText(CommonDateUtils.MD_FORMAT.format(withDraw.getApproveTime()) + "\n" + CommonDateUtils.HM_FORMAT.format(withDraw.getApproveTime()));
        tvDate2.setText(CommonDateUtils.MD_FORMAT.format(withDraw.getPassTime()) + "\n" + CommonDateUtils.HM_FORMAT.format(withDraw.getPassTime()));
    }

    private void showData() {
        // Each date is shown as month-day on one line and hour-minute on the next, using the MD
        // and HM formats from CommonDateUtils.
        tvDate4.setText(CommonDateUtils.MD_FORMAT.format(withDraw.getUpdatetime()) + "\n" + CommonDateUtils.HM_FORMAT.format(withDraw.getUpdatetime()));
        tvMoney4.setText("提现申请金额：" + withDraw.getValue() + "元");
        // A status code outside 1 to 5 matches no case, so only the submission row text is set.
        switch (withDraw.getStatus()) {
            case 1:
                ll4.setVisibility(View.VISIBLE);
                ivIcon4.setVisibility(View.GONE);
                ivIcon4.setImageResource(R.drawable.ic_progress_current);
                break;
            // Status 2 shows the submission and approval rows, marks ivIcon3 as the current step,
            // and fills the approval time.
            case 2:
                ll4.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.VISIBLE);
                ivIcon3.setImageResource(R.drawable.ic_progress_current);
                tvDate3.setText(CommonDateUtils.MD_FORMAT.format(withDraw.getApproveTime()) + "\n" + CommonDateUtils.HM_FORMAT.format(withDraw.getApproveTime()));
                break;
            case 3:
                tvStatusName.setText("申请通过");
                setData();
                break;
            case 4:
                tvStatusName.setText("申请已撤销");
                setData();
                break;
            case 5:
                tvStatusName.setText("审批不通过");
                setData();
                break;
        }
    }
}
