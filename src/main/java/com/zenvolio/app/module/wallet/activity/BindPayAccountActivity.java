/*
 * Form for binding one payout account, chosen by the "pay_type" extra, with name, phone and
 * account fields prefilled from JSON Account extras. On confirm, with all three fields filled,
 * bindAccount writes the entries into the chosen Account, creates an empty placeholder for the
 * other one if it is absent, and posts both as a JSON list to the wallet account update URL. On
 * success the same list is returned as the "data" result extra and the screen finishes.
 */
package com.zenvolio.app.module.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.wallet.bean.Account;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BindPayAccountActivity extends AppBarActivity {

    /**
     * 1 selects the first account kind; any other value, including the default 0 when the extra is
     * missing, takes the else branches throughout.
     */
    private int type;

    private EditText etName;

    private EditText etPhone;

    private EditText etAccount;

    private Button btnConfirm;

    private TextView tvMention;

    private TextView tvAccount;

    /**
     * Both accounts are held because every update sends the pair; each is null until parsed from
     * an extra or created in bindAccount.
     */
    private Account accountWx;

    private Account accountALi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_pay_account_new);
        type = getIntent().getIntExtra("pay_type", 0);
        if (type == 1) {
            setAppBarTitle("绑定支付宝账号");
        } else {
            setAppBarTitle("绑定微信账号");
        }
        // The extras carry Gson JSON of Account; a missing or empty string leaves the matching
        // field null.
        String accountStr = getIntent().getStringExtra("account_ali");
        String accountStr2 = getIntent().getStringExtra("account_wx");
        if (!TextUtils.isEmpty(accountStr)) {
            accountALi = MyGsonUtils.gson.fromJson(accountStr, Account.class);
        }
        if (!TextUtils.isEmpty(accountStr2)) {
            accountWx = MyGsonUtils.gson.fromJson(accountStr2, Account.class);
        }

        tvMention = (TextView) findViewById(com.zenvolio.core.R.id.tvMention);
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        etName = (EditText) findViewById(R.id.etName);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etAccount = (EditText) findViewById(R.id.etAccount);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);

        if(type == 1) {
            tvMention.setText("请绑定本人支付宝账号");
            tvAccount.setText("支付宝账号");
            etAccount.setHint("请输入正确的支付宝账号");
        }else {
            tvMention.setText("请绑定本人微信账号");
            tvAccount.setText("微信账号");
            etAccount.setHint("请输入正确的微信账号");
        }
        // Only the account matching type is shown in the form; the other is kept just to be sent
        // back unchanged.
        if(type == 1) {
            if(accountALi != null) {
                etName.setText(accountALi.getName());
                etPhone.setText(accountALi.getPhone());
                etAccount.setText(accountALi.getIdentify());
            }
        } else {
            if(accountWx != null) {
                etName.setText(accountWx.getName());
                etPhone.setText(accountWx.getPhone());
                etAccount.setText(accountWx.getIdentify());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConfirm) {
            // TextUtils.isEmpty checks only length, so input made of spaces counts as filled.
            if (TextUtils.isEmpty(etName.getText()) || TextUtils.isEmpty(etPhone.getText()) || TextUtils.isEmpty(etAccount.getText())) {
                BaseUtils.showToast(this, "请完善相关信息");
            } else {
                bindAccount();
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Edits the stored Account objects in place, so after a failed request the entered values stay
     * in memory and the next confirm sends them again.
     */
    private void bindAccount() {
        if(type == 1) {
            if (accountALi == null) {
                accountALi = new Account();
                accountALi.setType(type);
            }
            accountALi.setIdentify(etAccount.getText().toString());
            accountALi.setName(etName.getText().toString());
            accountALi.setPhone(etPhone.getText().toString());
            // Ensures the list always has two entries, in the order [type-1 account, other
            // account]; e.g. binding type 1 with no existing second account sends [{type 1,
            // entered values}, {type 2, "", "", ""}].
            if (accountWx == null) {
                accountWx = new Account();
                accountWx.setType(2);
                accountWx.setPhone("");
                accountWx.setName("");
                accountWx.setIdentify("");
            }
        } else {
            if (accountWx == null) {
                accountWx = new Account();
                accountWx.setType(type);
            }
            accountWx.setIdentify(etAccount.getText().toString());
            accountWx.setName(etName.getText().toString());
            accountWx.setPhone(etPhone.getText().toString());
            if (accountALi == null) {
                accountALi = new Account();
                accountALi.setType(1);
                accountALi.setPhone("");
                accountALi.setName("");
                accountALi.setIdentify("");
            }
        }
        final List<Account> accountList = new ArrayList<>();
        accountList.add(accountALi);
        accountList.add(accountWx);
        ApiParam param = new ApiParam();
        param.setUrl(Url.WALLET_ACCOUNT_UPDATE);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("iid", getBindIid());
        // The pair goes out as one JSON string under "account", next to the iid from getBindIid.
        param.putParam("account", MyGsonUtils.toJson(accountList));
        ApiRequest apiRequest = new ApiRequest<>(param, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse abstractResponse) {
                super.onResponse(abstractResponse);
                if (abstractResponse.isSuccess()) {
                    Intent it = new Intent();
                    // Hands the caller the exact list just sent, serialized the same way.
                    it.putExtra("data", MyGsonUtils.toJson(accountList));
                    setResult(RESULT_OK, it);
                    finish();
                    BaseUtils.showToast(BindPayAccountActivity.this, "账户信息更新成功");
                }
            }
        }, new MyResponseErrorListener(this) {
            // Only delegates to the base listener; when isSuccess is false, onResponse above does
            // nothing beyond its super call, and the form stays open.
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(apiRequest);
    }
}
