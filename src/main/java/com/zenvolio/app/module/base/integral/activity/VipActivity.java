/*
 * Loads the current role's membership on every resume and either shows it or, when the response
 * has no level, replaces itself with BuyVipActivity. The account and level config from the last
 * successful load are kept in fields; showVip renders them, and the three buttons pass values from
 * them to the card, renewal and recharge screens, so a button does nothing until a load has set
 * what it needs.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.bean.VipAccount;
import com.zenvolio.app.module.base.integral.bean.VipConfLevel;
import com.zenvolio.app.network.restful.api.request.integral.VipResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonTimeUtils;

/**
 * 会员中心 for a member: card number, validity, discount and points, with the member card, renewal
 * and recharge. Without a level (not a member) it hands over to BuyVipActivity.
 */
public class VipActivity extends AppBarActivity {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds; the L keeps the product in long arithmetic.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private TextView vipTitleTv, vipCode, vipTime, vipRateTv, integralNum;
    /**
     * Null until a successful load; kept across resumes and replaced on each later success.
     */
    private VipAccount account;
    private VipConfLevel conf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        setAppBarTitle("会员中心");
        vipTitleTv = (TextView) findViewById(R.id.vipTitleTv);
        vipCode = (TextView) findViewById(R.id.vipCode);
        vipTime = (TextView) findViewById(R.id.vipTime);
        vipRateTv = (TextView) findViewById(R.id.vipRateTv);
        integralNum = (TextView) findViewById(R.id.integralNum);
        findViewById(R.id.vipCardBtn).setOnClickListener(this);
        findViewById(R.id.renewBtn).setOnClickListener(this);
        findViewById(R.id.rechargeBtn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the points and validity when the user
        // comes back from renewal or recharge.
        getVipInfo();
    }

    /**
     * Whole days left until the membership ends; 0 once it has ended.
     */
    static long daysLeft(long endTime, long now) {
        // Integer division drops partial days: 2.5 days left is 216,000,000 ms, which gives 2. At
        // or after the end it returns 0 rather than a negative count.
        return endTime > now ? (endTime - now) / DAY_MILLIS : 0;
    }

    private void getVipInfo() {
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(Url.VIP_INFO);
        param.setResponseClazz(VipResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("uid", AppApplication.getCurrentUserRole(bindIid).getUid());
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<VipResponse>(this) {
            @Override
            public void onResponse(VipResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // No level yet: not a member, so buying takes this screen's place, as from
                    // the profile.
                    if (response.getData1() == null) {
                        // Finishing after starting the purchase screen means back from that screen
                        // does not return here.
                        startActivity(new Intent(VipActivity.this, BuyVipActivity.class));
                        finish();
                        return;
                    }
                    // The account can still be null here; showVip and the buttons check each part
                    // on its own.
                    account = response.getData();
                    conf = response.getData1();
                    showVip();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, true);
    }

    private void showVip() {
        if (conf != null) {
            vipTitleTv.setText(conf.getLevel_title());
            // The rebate is shown as it comes, followed by 折.
            vipRateTv.setText("全场消费" + conf.getRebate() + "折");
        }
        if (account != null) {
            vipCode.setText("NO." + account.getCode());
            // Validity is the formatted start and end joined by a hyphen.
            vipTime.setText(CommonTimeUtils.formatTime5(account.getStart_time()) + "-"
                    + CommonTimeUtils.formatTime5(account.getEnd_time()));
            integralNum.setText(String.format("当前账户：%d积分", account.getPoint()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vipCardBtn:
                // Needs both parts: the code and dates come from the account, the title, rebate
                // and images from the level config.
                if (account != null && conf != null) {
                    Intent card = new Intent(this, MyVipCodeActivity.class);
                    card.putExtra("extra_title", conf.getLevel_title());
                    card.putExtra("code", account.getCode());
                    card.putExtra("startTime", account.getStart_time());
                    card.putExtra("endTime", account.getEnd_time());
                    card.putExtra("rebate", conf.getRebate());
                    card.putExtra("codeUrl", conf.getCard_url());
                    card.putExtra("cardLogoUrl", conf.getCard_logo());
                    startActivity(card);
                }
                break;
            case R.id.renewBtn:
                if (account != null) {
                    // 1: membership mode; the count is the days left.
                    Intent renew = new Intent(this, BindVipPhoneActivity.class);
                    renew.putExtra("type", 1);
                    // daysLeft returns a long, so the extra is a long and must be read with
                    // getLongExtra; it is computed at tap time, not at load time.
                    renew.putExtra("count", daysLeft(account.getEnd_time(), System.currentTimeMillis()));
                    startActivity(renew);
                }
                break;
            case R.id.rechargeBtn:
                if (account != null) {
                    // 0: points mode; the count is the current points.
                    Intent recharge = new Intent(this, PayIntegralActivity.class);
                    recharge.putExtra("type", 0);
                    // Here count is the point balance, unlike the day count sent by the renew
                    // button.
                    recharge.putExtra("count", account.getPoint());
                    startActivity(recharge);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
