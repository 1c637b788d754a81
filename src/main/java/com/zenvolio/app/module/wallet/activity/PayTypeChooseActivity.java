/*
 * Lets the user pick the Alipay or WeChat account a withdrawal is paid to. The caller passes the
 * bound accounts as a JSON list in "account" and, optionally, the current choice in
 * "selected_account"; showData splits the list into aliAccount and wxAccount. Tapping a row opens
 * BindPayAccountActivity under request code 100, and its result replaces the list JSON and
 * redraws. Back, the app-bar back button and a selection all return the list JSON under "data"
 * with RESULT_OK, so the caller sees new bindings.
 */
package com.zenvolio.app.module.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.module.wallet.bean.Account;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PayTypeChooseActivity extends AppBarActivity {

    private TextView tvAccount, tvAccount2;
    private ImageView ivPayTypeIcon, ivPayTypeIcon2;
    private List<Account> accountList;
    private String accountListStr;
    private Account aliAccount, wxAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_type_choose);
        setAppBarTitle("选择提现方式");
        
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        tvAccount2 = (TextView) findViewById(R.id.tvAccount2);

        ivPayTypeIcon = (ImageView) findViewById(R.id.ivPayTypeIcon);
        ivPayTypeIcon2 = (ImageView) findViewById(R.id.ivPayTypeIcon2);
        ivPayTypeIcon.setOnClickListener(this);
        ivPayTypeIcon2.setOnClickListener(this);

        findViewById(R.id.rlAliPay).setOnClickListener(this);
        findViewById(R.id.rlWxPay).setOnClickListener(this);

        accountListStr = getIntent().getStringExtra("account");
        String selectedAccountStr = getIntent().getStringExtra("selected_account");
        // The preselected icon is marked only when that account has an identify value; type 1
        // selects the first icon, any other type the second.
        if (!TextUtils.isEmpty(selectedAccountStr)) {
            Account selectedAccount = MyGsonUtils.gson.fromJson(selectedAccountStr, Account.class);
            if (selectedAccount != null && !TextUtils.isEmpty(selectedAccount.getIdentify())) {
                if (selectedAccount.getType() == 1) {
                    ivPayTypeIcon.setSelected(true);
                    ivPayTypeIcon2.setSelected(false);
                } else {
                    ivPayTypeIcon2.setSelected(true);
                    ivPayTypeIcon.setSelected(false);
                }
            }
        }

        showData();
    }

    private void showData() {

        if (!TextUtils.isEmpty(accountListStr)) {
            // When the string is empty, the list from an earlier call, if any, is kept rather than
            // cleared.
            accountList = MyGsonUtils.gson.fromJson(accountListStr, new TypeToken<List<Account>>(){}.getType());
        }

        // Only a list of two or more entries assigns the accounts: the type at index 0 decides the
        // split, and entries after index 1 are ignored. With an empty or single-entry list,
        // aliAccount and wxAccount keep earlier values or stay null.
        if (accountList != null && accountList.size() > 1) {
            // For example, types [2, 1] put index 1 in aliAccount and index 0 in wxAccount.
            if (accountList.get(0).getType() == 1) {
                aliAccount = accountList.get(0);
                wxAccount = accountList.get(1);
            } else {
                aliAccount = accountList.get(1);
                wxAccount = accountList.get(0);
            }
        }

        if (aliAccount != null) {
            tvAccount.setText(aliAccount.getIdentify());
        }

        if (wxAccount != null) {
            tvAccount2.setText(wxAccount.getIdentify());
        }

    }

    /**
     * Returns the possibly updated list without a selection, so the caller can refresh its
     * accounts.
     */
    private void back() {
        Intent it = new Intent();
        it.putExtra("data", accountListStr);
        setResult(RESULT_OK, it);
        finish();
    }

    /**
     * Adds the chosen account as JSON under "account"; only reached when that account has a
     * non-empty identify.
     */
    private void backWithSelection(Account account) {
        Intent it = new Intent();
        it.putExtra("data", accountListStr);
        it.putExtra("account", MyGsonUtils.toJson(account));
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    public void onAppBarLeftClick() {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the bind screen; its "data" extra replaces the list JSON, and
        // showData reassigns both accounts from it.
        if (resultCode == RESULT_OK && requestCode == 100) {
            accountListStr = data.getStringExtra("data");
            showData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlAliPay) {
            Intent it = new Intent(this, BindPayAccountActivity.class);
            it.putExtra("pay_type", 1);
            // Both current accounts, when known, are passed to the bind screen; pay_type 1 marks
            // the Alipay row and 2 the WeChat row.
            if (aliAccount != null) {
                it.putExtra("account_ali", MyGsonUtils.toJson(aliAccount));
            }
            if (wxAccount != null) {
                it.putExtra("account_wx", MyGsonUtils.toJson(wxAccount));
            }
            startActivityForResult(it, 100);
        } else if (v.getId() == R.id.rlWxPay) {
            Intent it = new Intent(this, BindPayAccountActivity.class);
            it.putExtra("pay_type", 2);
            if (wxAccount != null) {
                it.putExtra("account_wx", MyGsonUtils.toJson(wxAccount));
            }
            if (aliAccount != null) {
                it.putExtra("account_ali", MyGsonUtils.toJson(aliAccount));
            }
            startActivityForResult(it, 100);
        } else if (v.getId() == R.id.ivPayTypeIcon) {
            // The icon is selected even when no account is bound; a toast then asks the user to
            // bind one and the screen stays open.
            ivPayTypeIcon.setSelected(true);
            ivPayTypeIcon2.setSelected(false);
            if (aliAccount != null && !TextUtils.isEmpty(aliAccount.getIdentify())) {
                backWithSelection(aliAccount);
            } else {
                BaseUtils.showToast(this, "请绑定支付包账户");
            }
        } else if (v.getId() == R.id.ivPayTypeIcon2) {
            ivPayTypeIcon2.setSelected(true);
            ivPayTypeIcon.setSelected(false);
            if (wxAccount != null && !TextUtils.isEmpty(wxAccount.getIdentify())) {
                backWithSelection(wxAccount);
            } else {
                BaseUtils.showToast(this, "请绑定微信账户");
            }
        } else {
            super.onClick(v);
        }
    }
}
