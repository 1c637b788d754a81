/*
 * Shows a withdrawal form built from a Balance passed as JSON in the "balance" extra, and sends a
 * withdrawal request for the typed amount to the chosen payout account. A TextWatcher on the
 * amount field turns the confirm button on or off against balance.getWithdrawReback(). The payout
 * account is picked first from the balance's embedded account list, and PayTypeChooseActivity can
 * later replace both that list and the pick. On exit, the Balance, with any account list returned
 * by the chooser, goes back to the caller as JSON in the "data" result extra.
 */
package com.zenvolio.app.module.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.wallet.bean.Account;
import com.zenvolio.app.module.wallet.bean.Balance;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class WithdrawCashActivity extends AppBarActivity {
    /**
     * Parsed in showData() from the launch intent. Its account string is overwritten by the
     * chooser's result, and the whole object is returned from back().
     */
    private Balance balance;
    private String balanceStr;

    private TextView tvPayFee;
    private TextView tvPayType;
    private TextView tvAccount;
    private EditText etMoney;
    private TextView tvAvailable;
    private TextView tvTakeOutAll;
    private Button btnConfirm;
    private View rlPayType;

    /**
     * Request code for PayTypeChooseActivity, matched again in onActivityResult().
     */
    private final int REQ_CHOOSE_PAY = 100;
    private List<Account> accountList;
    /**
     * Selected payout account. It stays null unless showData() finds an entry with a non-empty
     * identify, or the chooser returns one. The confirm click needs it non-null with a non-empty
     * identify.
     */
    private Account account3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("提现");
        setAppBarRightText("提现明细");
        setContentView(R.layout.activity_withdraw_cash);

        tvPayFee = (TextView) findViewById(R.id.tvPayFee);
        tvPayType = (TextView) findViewById(R.id.tvPayType);
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        etMoney = (EditText) findViewById(R.id.etMoney);
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field always disables confirm. A non-empty amount enables it unless it
                // is not a number or exceeds getWithdrawReback().
                btnConfirm.setEnabled(!TextUtils.isEmpty(editable));
                if(!TextUtils.isEmpty(editable)) {
                    // balance is used here, but it is only assigned in showData(), after this
                    // watcher is attached. The first edit is the setText in showData(), which runs
                    // after balance is assigned. Input that isn't a number disables confirm.
                    double money;
                    try {
                        money = Double.parseDouble(etMoney.getText().toString());
                    } catch (NumberFormatException e) {
                        btnConfirm.setEnabled(false);
                        return;
                    }
                    if (money > balance.getWithdrawReback()) {
                        BaseUtils.showToast(WithdrawCashActivity.this,"提现金额大于可用金额");
                        btnConfirm.setEnabled(false);
                    }
                }
            }
        });
        tvAvailable = (TextView) findViewById(R.id.tvAvailable);
        tvTakeOutAll = (TextView) findViewById(R.id.tvTakeOutAll);
        // tvTakeOutAll, btnConfirm and rlPayType all share this activity as listener; onClick()
        // tells them apart by view id.
        tvTakeOutAll.setOnClickListener(this);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        rlPayType = findViewById(R.id.rlPayType);
        rlPayType.setOnClickListener(this);

        // Runs after btnConfirm is bound and the watcher is attached, so the prefill setText in
        // showData() finds the button and sets its enabled state.
        showData();
    }

    private void showData() {
        balanceStr = getIntent().getStringExtra("balance");
        // balance must parse to a non-null object, because the lines below dereference it without
        // a check.
        balance = MyGsonUtils.gson.fromJson(balanceStr,Balance.class);
        // Prefills the full withdrawable amount through the watcher. For example, a
        // getWithdrawReback() of 50.0 gives the text "50.0", which is not above 50.0, so confirm
        // stays enabled.
        etMoney.setText(""+balance.getWithdrawReback());
        if(!TextUtils.isEmpty(balance.getAccount())){
            // The account field holds a JSON array of Account, parsed here into accountList. When
            // the field is empty, accountList keeps its earlier value.
            accountList = MyGsonUtils.gson.fromJson(balance.getAccount(),new TypeToken<List<Account>>(){}.getType());
        }
        // Only the first two entries are checked, and the first with a non-empty identify wins.
        // For [{identify:""}, {identify:"x"}] the second one is chosen. If neither has an
        // identify, account3 keeps its current value.
        if(accountList != null && accountList.size() > 0) {
            Account account1 = accountList.get(0);
            Account account2 = null;
            if(accountList.size() > 1) {
                account2 = accountList.get(1);
            }
            if(!TextUtils.isEmpty(account1.getIdentify())){
                account3 = account1;
            }else if(account2 != null && !TextUtils.isEmpty(account2.getIdentify())){
                account3 = account2;
            }
            showSelectedAccount();
        }
        tvAvailable.setText("可提现金额："+balance.getWithdrawReback()+"元");
        // A positive percentage is shown in the label. Zero or a negative value shows the no-fee
        // text instead.
        if(balance.getWithdrawPrecent() > 0){
            tvPayFee.setText("提现金额（"+balance.getWithdrawPrecent()+"%手续费）");
        }else{
            tvPayFee.setText("提现金额（功能推广期，限时免收手续费）");
        }
    }

    private void showSelectedAccount() {
        // With no account selected, the pay-type views keep whatever they showed before.
        if(account3 != null){
            // Type 1 gets the ic_ali_pay label and icon; any other type value falls to ic_wx_pay.
            if(account3.getType() == 1){
                tvPayType.setText("支付宝");
                tvPayType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ali_pay,0,0,0);
            }else{
                tvPayType.setText("微信");
                tvPayType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wx_pay,0,0,0);
            }
            tvAccount.setText(account3.getIdentify());
        }
    }

    /**
     * Sends the bind iid, the amount field's raw text, the selected account as JSON, and empty
     * remarks. It relies on onClick() having checked account3 first.
     */
    private void confirm() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.WALLET_APPROVE_ADD);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("iid",getBindIid());
        param.putParam("value",etMoney.getText().toString());
        param.putParam("account",MyGsonUtils.toJson(account3));
        param.putParam("remarks", "");

        ApiRequest request = new ApiRequest(param, new MyResponseListener<AbstractResponse>(this){
            @Override
            public void onResponse(AbstractResponse abstractResponse) {
                super.onResponse(abstractResponse);
                // On success it only shows a toast. The activity stays open and balance is not
                // changed here.
                if(abstractResponse.isSuccess()){
                    BaseUtils.showToast(WithdrawCashActivity.this,"提现申请成功");
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    @Override
    public void onAppBarLeftClick() {
        back();
    }

    /**
     * Both the app-bar back button and the system back key come here. They always return RESULT_OK
     * with the current balance as JSON.
     */
    private void back() {
        Intent it  = new Intent();
        it.putExtra("data",MyGsonUtils.toJson(balance));
        setResult(RESULT_OK,it);
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == REQ_CHOOSE_PAY){
           String dataStr =  data.getStringExtra("data");
           // The account list from the chooser replaces balance's list as returned, even when the
           // extra is absent. It is then handed back to the caller through back().
           balance.setAccount(dataStr);
           String accountStr = data.getStringExtra("account");
           // The current selection is kept unless the chooser returns a non-empty "account" JSON.
           if(!TextUtils.isEmpty(accountStr)){
               account3 = MyGsonUtils.gson.fromJson(accountStr,Account.class);
               showSelectedAccount();
           }
        }
    }

    @Override
    public void onClick(View v) {
        if(R.id.rlPayType == v.getId()){
            Intent it = new Intent(this,PayTypeChooseActivity.class);
            // The chooser gets the full account list, plus the current pick only when that pick
            // has an identify.
            it.putExtra("account",balance.getAccount());
            if(account3 != null && !TextUtils.isEmpty(account3.getIdentify())) {
                it.putExtra("selected_account", MyGsonUtils.toJson(account3));
            }
            startActivityForResult(it,REQ_CHOOSE_PAY);
        }else if(R.id.tvTakeOutAll == v.getId()) {
            // Refills the full withdrawable amount. The watcher then recomputes the confirm button
            // state.
            etMoney.setText(""+balance.getWithdrawReback());
        }else if(R.id.btnConfirm == v.getId()) {
            // A missing account and an account with an empty identify get the same toast, and no
            // request is sent.
            if(account3 == null) {
                BaseUtils.showToast(this,"请选择提现支付方式");
                return;
            }
            if(TextUtils.isEmpty(account3.getIdentify())){
                BaseUtils.showToast(this,"请选择提现支付方式");
                return;
            }
            confirm();
        }else {
            // Clicks from any other view go to the base activity.
            super.onClick(v);
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        Intent it = new Intent(this,WithdrawCashDetailActivity.class);
        startActivity(it);
    }
}
