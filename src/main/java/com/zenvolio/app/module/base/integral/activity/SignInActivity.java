/*
 * Sends the sign-in request each time the activity is created, then fills four text views from the
 * returned summary and rebuilds the rule list. The response carries the summary in T1 and the
 * rules in T2, and each part is drawn only if present. Failures go to the result line: the
 * server's message, or a fixed text on a network error.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.bean.SignInBean;
import com.zenvolio.app.module.base.integral.bean.SignInDetailsBean;
import com.zenvolio.app.network.restful.api.request.integral.SignInResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.List;

/**
 * 签到: signs the current role in on opening and shows the points received, the sign-in days and
 * the rules for receiving points.
 */
public class SignInActivity extends AppBarActivity {

    private TextView signResultTv, totalSignTv, todaySignTv, totalCoinTv;
    private LinearLayout ruleLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        setAppBarTitle("签到");
        signResultTv = (TextView) findViewById(R.id.signResultTv);
        totalSignTv = (TextView) findViewById(R.id.totalSignTv);
        todaySignTv = (TextView) findViewById(R.id.todaySignTv);
        totalCoinTv = (TextView) findViewById(R.id.totalCoinTv);
        ruleLl = (LinearLayout) findViewById(R.id.ruleLl);
        signIn();
    }

    private void signIn() {
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(Url.SINGIN_GET);
        param.setResponseClazz(SignInResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        // The request carries iid plus the role id and the user id of the same current role.
        param.putParam("uid", AppApplication.getCurrentUserRole(bindIid).getUid());
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<SignInResponse>(this) {
            @Override
            public void onResponse(SignInResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    showSignIn(response.getT1(), response.getT2());
                } else {
                    // Only the result line changes; the other three views keep their layout text.
                    signResultTv.setText(response.getMsg());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                signResultTv.setText("签到失败");
            }
        });
        executeRequest(request, true);
    }

    private void showSignIn(SignInBean bean, List<SignInDetailsBean> rules) {
        // A missing summary leaves the stats untouched, but the rules are still drawn.
        if (bean != null) {
            signResultTv.setText("签到成功，获得" + bean.getGive_coin() + "积分");
            totalSignTv.setText("累计签到" + bean.getTotalSignCount() + "天");
            todaySignTv.setText("连续签到" + bean.getTodaySignCount() + "天");
            totalCoinTv.setText("签到共获得" + bean.getRecharge_coin() + "积分");
        }
        // Removing old rows first keeps a repeated call from doubling the list.
        ruleLl.removeAllViews();
        if (rules != null) {
            for (SignInDetailsBean rule : rules) {
                TextView ruleTv = new TextView(this);
                // setPadding takes raw pixels, so the 16 above and below does not scale with
                // screen density.
                ruleTv.setPadding(0, 16, 0, 16);
                // Example row: the rule text, two spaces, then +10积分 when coin_num is 10.
                ruleTv.setText(rule.getRule() + "  +" + rule.getCoin_num() + "积分");
                ruleLl.addView(ruleTv);
            }
        }
    }
}
