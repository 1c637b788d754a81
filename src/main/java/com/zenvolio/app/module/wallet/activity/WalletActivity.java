/*
 * Wallet home screen: load fetches the balance for the bound iid, fills three amount labels and
 * caches the Balance for the withdrawal screen. The take-out row opens WithdrawCashActivity with
 * that Balance as JSON under request code 100, and its OK result triggers a fresh load. The
 * app-bar right text opens the income detail list.
 */
package com.zenvolio.app.module.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.wallet.bean.Balance;
import com.zenvolio.app.module.wallet.bean.BalanceResponse;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

public class WalletActivity extends AppBarActivity {

    private TextView tvMoney, tvCurrentAvailable, tvAllAmount;
    private View rlTakeOut;
    /**
     * Null until the first successful load; the take-out row serialises whatever is held here at
     * the time of the tap.
     */
    private Balance balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet);

        setAppBarTitle("钱包");
        setAppBarRightText("收入明细");
        rlTakeOut = findViewById(R.id.rlTakeOut);
        rlTakeOut.setOnClickListener(this);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvCurrentAvailable = (TextView) findViewById(R.id.tvCurrentAvailable);
        tvAllAmount = (TextView) findViewById(R.id.tvAllAmount);

        load();
    }

    /**
     * Each call issues a new request; the labels change only on a successful response, so a
     * failure leaves the previous amounts on screen.
     */
    private void load() {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.WALLET_BALANCE_GET);
        apiParam.setResponseClazz(BalanceResponse.class);
        apiParam.putParam("iid", getBindIid());
        ApiRequest request = new ApiRequest<>(apiParam, new MyResponseListener<BalanceResponse>(this) {
            @Override
            public void onResponse(BalanceResponse balance) {
                super.onResponse(balance);
                if (balance.isSuccess()) {
                    // reback is shown bare as the main figure, while withdrawReback and
                    // withdrawTotal get a ¥ prefix, so 30 shows as 30 and as ¥ 30.
                    tvMoney.setText(balance.getData().getReback() + "");
                    tvCurrentAvailable.setText("¥ " + balance.getData().getWithdrawReback());
                    tvAllAmount.setText("¥ " + balance.getData().getWithdrawTotal());
                    // The Balance is cached only here, so the take-out row later sends these same
                    // amounts.
                    WalletActivity.this.balance = balance.getData();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors are left to the base listener; unlike the income screen, this one stays
                // open.
                super.onErrorResponse(volleyError);
            }
        });

        executeRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a withdrawal, the Balance returned in "data" replaces the cached one. It carries
        // the amounts read before the withdrawal, so the labels are reloaded from the server.
        if (resultCode == RESULT_OK && requestCode == 100) {
            String str = data.getStringExtra("data");
            balance = MyGsonUtils.fromJson(str, Balance.class);
            load();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlTakeOut:
                Intent it = new Intent(WalletActivity.this, WithdrawCashActivity.class);
                it.putExtra("balance", MyGsonUtils.toJson(balance));
                // Request code 100 is matched in onActivityResult to refresh after a withdrawal.
                startActivityForResult(it, 100);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        Intent it = new Intent(this, IncomeDetailActivity.class);
        startActivity(it);
    }
}
