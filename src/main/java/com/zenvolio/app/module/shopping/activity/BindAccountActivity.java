/*
 * Collects a name, an 11-digit phone number and an account for a payout account of the type passed
 * in, and submits them to the server. The submit button is enabled only while all three fields
 * hold non-blank text. Pressing it checks the phone and the account length before bind sends a
 * BindPayAccountParam. On a successful response the account string is returned to the caller under
 * "name" with RESULT_OK, and the screen closes.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvolio.app.network.restful.api.request.business.BindPayAccountParam;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;

/**
 * 设置收款账号
 */

public class BindAccountActivity extends AppBarActivity implements TextWatcher {

    private long userIid;
    private long userRid;

    private Button btnSubmit;
    private EditText tvUserName, tvPhoneNumber, tvAccount;
    private int formType;


    /**
     * The extra keys must match the ones read in onCreate. The argument order is type, then rid,
     * then iid.
     */
    public static Intent newIntent(Activity activity, int type, long rid, long iid) {
        Intent intent = new Intent(activity, BindAccountActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("role_id", rid);
        intent.putExtra("intrest_id", iid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("绑定收款账号");
        setContentView(R.layout.activity_set_bind_account);
        initView();
        // Missing extras fall back to -1.
        userRid = getIntent().getLongExtra("role_id", -1);
        userIid = getIntent().getLongExtra("intrest_id", -1);
        formType = getIntent().getIntExtra("type", -1);
    }

    private void initView() {
        tvUserName = (EditText) findViewById(R.id.tv_name);
        tvPhoneNumber = (EditText) findViewById(R.id.tv_phone);
        tvAccount = (EditText) findViewById(R.id.tv_account);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        tvUserName.addTextChangedListener(this);
        tvPhoneNumber.addTextChangedListener(this);
        tvAccount.addTextChangedListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit in any of the three fields, so the button follows the current
        // contents. A field holding only spaces counts as empty.
        if (isEmpty(tvUserName) || isEmpty(tvPhoneNumber) || isEmpty(tvAccount)) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.btn_submit){
            String phone =tvPhoneNumber.getText().toString();
            // The phone must be exactly 11 characters, all digits. "12345678901" passes, while
            // "1234567890" (10 digits) and "1234567890a" are rejected with a toast.
            if (phone.length()!=11||!phone.matches("[0-9]+")){
                BaseUtils.showToast(this,"请输入正确手机号码");
                return;
            }

            String account =tvAccount.getText().toString();
            // Only an upper bound of 20 characters is checked here. A blank account cannot reach
            // this point, because the button stays disabled for it.
            if (account.length()>20){
                BaseUtils.showToast(this,"账户格式错误，请重新输入");
                return;
            }

            bind(userIid, userRid, formType, tvUserName.getText().toString(),
                    phone, account);

        }
    }

    private boolean isEmpty(EditText editText) {
        // The trimmed check decides the whitespace case: for example, "   " is empty after
        // trimming.
        return TextUtils.isEmpty(editText.getText().toString()) || TextUtils.isEmpty(editText.getText()
                .toString().trim());
    }

    /**
     * The ids are sent as strings. Only a successful response closes the screen; otherwise the
     * activity stays open for another attempt, and errors go to MyResponseErrorListener.
     */
    public void bind(long iid, long rid, int type, String name, String phone, final String account){
        BindPayAccountParam payAccountParam = new BindPayAccountParam();
        payAccountParam.setIid(String.valueOf(iid));
        payAccountParam.setRid(String.valueOf(rid));
        payAccountParam.setPayType(type);
        payAccountParam.setPayAccount(account);
        payAccountParam.setName(name);
        payAccountParam.setContactMobile(phone);
        ApiRequest request = new ApiRequest<ApiResponse>(payAccountParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    BaseUtils.showToast(BindAccountActivity.this, "绑定成功");
                    Intent intent = new Intent();
                    // The caller reads the bound account back under the key "name".
                    intent.putExtra("name", account);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }
}
