/*
 * Shows the payout account bound for a user and lets it be bound or unbound through two rows, ali
 * and weixin, with the single account and its type deciding which row is active. onCreate hides
 * the content and loads the distributor using the iid and rid passed in. On success it shows the
 * content and calls fillDistributorInfo, which rewires every click target from the stored account
 * and its type. Binding opens BindAccountActivity for a result, and unbinding goes through a
 * confirm dialog and unBind. Each success updates the cached distributor, redraws, and sets
 * RESULT_OK with an is_success flag.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.app.network.restful.api.request.business.BindAccountGetParam;
import com.zenvolio.app.network.restful.api.request.business.BindAccountGetResponse;
import com.zenvolio.app.network.restful.api.request.business.UnBindPayAccountParam;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.dialog.TextDialog;

/**
 * 设置提现账户
 */

public class
BindThreeMoneyAccountActivity extends AppBarActivity {

    private TextView tvAliPayAccount;
    private TextView tvWeixinPayAccount;
    private TextView tvUnBindAliPay;
    private TextView tvUnBindWeixinPay;
    private ImageView imgIconWeixin;
    private ImageView imgIconAli;
    private long mIid;
    private long mRid;
    /**
     * Cached account state from the last load. Bind and unbind results update it locally and
     * redraw, with no reload.
     */
    private BusinessUser distributor;
    private View viewWeixinStatus;
    private View viewAliStatus;

    public static Intent newIntent(Activity activity, long iid, long rid) {
        Intent intent = new Intent(activity, BindThreeMoneyAccountActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("role_id", rid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.bind_receipt));
        // The content stays hidden until the load succeeds.
        findViewById(R.id.content).setVisibility(View.GONE);
        setContentView(R.layout.activity_bind_pay_account);

        mIid = getIntent().getLongExtra("intrest_id", -1);
        mRid = getIntent().getLongExtra("role_id", -1);
        initView();
        // If either id is missing (-1), the request is skipped with a toast and the content stays
        // hidden.
        if (mIid != -1 && mRid != -1) {
            loadDistributorInfo(mIid, mRid);
        } else {
            BaseUtils.showToast(this, getString(R.string.load_error_data));
        }
    }

    private void initView() {
        viewWeixinStatus = findViewById(R.id.rl_weixin_status);
        viewAliStatus = findViewById(R.id.rl_ali_status);
        tvAliPayAccount = (TextView) findViewById(R.id.tv_ali_pay_account);
        tvWeixinPayAccount = (TextView) findViewById(R.id.tv_weixin_pay_account);
        tvUnBindWeixinPay = (TextView) findViewById(R.id.tv_weixin_add_account);
        tvUnBindAliPay = (TextView) findViewById(R.id.tv_ali_add_account);
        imgIconWeixin = (ImageView) findViewById(R.id.icon_weixin);
        imgIconAli = (ImageView) findViewById(R.id.icon_ali);
    }

    private void loadDistributorInfo(long iid, long rid) {
        BindAccountGetParam param = new BindAccountGetParam();
        param.setIid(String.valueOf(iid));
        param.setRid(String.valueOf(rid));
        ApiRequest request = new ApiRequest<BindAccountGetResponse>(param, new
                MyResponseListener<BindAccountGetResponse>(this) {
                    @Override
                    public void onResponse(BindAccountGetResponse bindAccountGetResponse) {
                        super.onResponse(bindAccountGetResponse);
                        if (bindAccountGetResponse.isSuccess()) {
                            findViewById(R.id.content).setVisibility(View.VISIBLE);

                            distributor = bindAccountGetResponse.getDistributor();
                            fillDistributorInfo(distributor);
                        }
                    }
                }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    /**
     * 解除绑定
     */
    public void unBind(long iid, long rid) {
        // The request carries only iid and rid, not which row was bound.
        UnBindPayAccountParam param = new UnBindPayAccountParam();
        param.setIid(String.valueOf(iid));
        param.setRid(String.valueOf(rid));
        ApiRequest request = new ApiRequest<ApiResponse>(param, new
                MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            BaseUtils.showToast(BindThreeMoneyAccountActivity.this, getString(R.string
                                    .unbind_account_succeed));
                            // Success clears the account and sets type 0, which
                            // fillDistributorInfo draws as the unbound state. The result reports
                            // false under is_success.
                            distributor.setAccount(null);
                            distributor.setAccountType(0);
                            fillDistributorInfo(distributor);
                            Intent intent = new Intent();
                            intent.putExtra("is_success", false);
                            setResult(RESULT_OK, intent);
                        }
                    }
                }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    private void fillDistributorInfo(BusinessUser distributor) {
        // Every listener is cleared first, so handlers from the previous state do not carry over
        // into a redraw. setOnClickListener makes a view clickable even with a null listener,
        // hence the explicit setClickable(false) on the two labels.
        findViewById(R.id.ll_bind_ali).setOnClickListener(null);
        findViewById(R.id.ll_bind_weixin).setOnClickListener(null);
        tvUnBindAliPay.setOnClickListener(null);
        tvUnBindWeixinPay.setOnClickListener(null);
        tvUnBindAliPay.setClickable(false);
        tvUnBindWeixinPay.setClickable(false);
        // With no account, both rows are enabled and each whole row opens the bind screen, while
        // the labels stay unclickable.
        if (TextUtils.isEmpty(distributor.getAccount())) {
            viewWeixinStatus.setEnabled(true);
            viewAliStatus.setEnabled(true);
            tvUnBindWeixinPay.setText(getString(R.string.add_account));
            tvUnBindAliPay.setText(getString(R.string.add_account));
            tvAliPayAccount.setText(getString(R.string.bind_zfb_account));
            tvWeixinPayAccount.setText(getString(R.string.bind_wx_account));
            imgIconAli.setImageResource(R.drawable.ic_alipay);
            imgIconWeixin.setImageResource(R.drawable.ic_wechat);
            findViewById(R.id.ll_bind_ali).setOnClickListener(this);
            findViewById(R.id.ll_bind_weixin).setOnClickListener(this);
        } else if (distributor.getAccountType() == 1) {
            //1 支付宝   2 微信支付
            viewAliStatus.setEnabled(true);
            // For type 1, the ali label becomes the unbind action routed to onClick. The weixin
            // row is greyed, and its label only opens an alert dialog whose button dismisses it,
            // so no second account can be bound from this screen.
            viewWeixinStatus.setEnabled(false);
            tvAliPayAccount.setText(distributor.getAccount());
            tvUnBindWeixinPay.setText(getString(R.string.add_account));
            tvUnBindAliPay.setText(getString(R.string.unbind_pay_account));
            imgIconAli.setImageResource(R.drawable.ic_alipay);
            imgIconWeixin.setImageResource(R.drawable.shopping_personne_commission_paywx_gray);
            tvUnBindAliPay.setOnClickListener(this);
            tvUnBindWeixinPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextDialog dialog = new TextDialog().create(BindThreeMoneyAccountActivity.this);
                    dialog.setTitle(getString(R.string.bind_account_alert));
                    dialog.addButton(getString(R.string.sure),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                }
            });
        } else if (distributor.getAccountType() == 2) {
            // Type 2 mirrors type 1 with the rows swapped. Any other type with a non-empty account
            // matches no branch, which leaves every target without a listener.
            viewWeixinStatus.setEnabled(true);
            viewAliStatus.setEnabled(false);
            tvWeixinPayAccount.setText(distributor.getAccount());
            tvUnBindWeixinPay.setText(getString(R.string.unbind_pay_account));
            tvUnBindAliPay.setText(getString(R.string.add_account));
            imgIconAli.setImageResource(R.drawable.shopping_personne_commission_payzfb_gray);
            imgIconWeixin.setImageResource(R.drawable.ic_wechat);
            tvUnBindWeixinPay.setOnClickListener(this);
            tvUnBindAliPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextDialog dialog = new TextDialog().create(BindThreeMoneyAccountActivity.this);
                    dialog.setTitle(getString(R.string.bind_account_alert));
                    dialog.addButton(getString(R.string.add_account),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both label ids lead to the unbind confirmation. A label routes here only when
        // fillDistributorInfo made this activity its listener, which it does only for the bound
        // row's label.
        switch (v.getId()) {
            case R.id.tv_weixin_add_account:
            case R.id.tv_ali_add_account:
                final TextDialog dialog = new TextDialog().create(this);
                dialog.setTitle(getString(R.string.sure_unbind_pay_account));
                dialog.setHead(getString(R.string.smape_unbind_pay_account));
                dialog.addButton(getString(com.zenvolio.core.R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.addButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed first, then unBind sends the ids stored in
                        // onCreate.
                        dialog.dismiss();
                        unBind(mIid, mRid);
                    }
                });
                break;
            case R.id.ll_bind_ali:
                // The ali row uses type 1 with request code 100, and the weixin row uses type 2
                // with code 101. onActivityResult turns the code back into the type.
                Intent intent = BindAccountActivity.newIntent(this, 1, mRid, mIid);
                startActivityForResult(intent, 100);
                break;

            case R.id.ll_bind_weixin:
                intent = BindAccountActivity.newIntent(this, 2, mRid, mIid);
                startActivityForResult(intent, 101);
                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A bind screen closed without success returns no RESULT_OK, and nothing changes.
        if (resultCode == RESULT_OK && data != null) {
            // The type comes from the request code: 101 gives 2, while 100 or any other code gives
            // 1. The distributor is already loaded here, because the bind rows only get listeners
            // inside fillDistributorInfo.
            int type = requestCode == 101 ? 2 : 1;
            String account = data.getStringExtra("name");
            distributor.setAccount(account);
            distributor.setAccountType(type);
            fillDistributorInfo(distributor);

            // is_success is true after a bind, while unBind sends false, both with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("is_success", true);
            setResult(RESULT_OK, intent);
        }
    }
}
