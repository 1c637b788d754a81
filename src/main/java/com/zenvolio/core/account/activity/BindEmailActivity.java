/*
 * Collects an email address and, when the caller passes has_main_account as false, a password.
 * After checking them, it posts them to the account-bind endpoint as account type 2 for the
 * logged-in user. onClick validates the input and calls bind; on success the response listener
 * shows a toast, sets RESULT_OK and finishes. The shared bind layout is reused, and its fields are
 * protected so ChangeBindEmailActivity can relabel them after onCreate.
 */
package com.zenvolio.core.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;

/**
 * Binds an email address to the account (account type 2). Without a main account
 * ("has_main_account" false) a password is set with it.
 */
public class BindEmailActivity extends AppBarActivity {

    protected TextView tvOldAccount;
    protected EditText etAccount;
    protected EditText etPassword;

    public static Intent newBindIntent(Context context) {
        return new Intent(context, BindEmailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind);
        setAppBarTitle("绑定邮箱");
        tvOldAccount = (TextView) findViewById(R.id.tvOldAccount);
        etAccount = (EditText) findViewById(R.id.etAccount);
        etAccount.setHint("邮箱");
        etAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Binding an email needs no code, so the verify-code row of the shared layout is hidden.
        findViewById(R.id.llVerifyCode).setVisibility(View.GONE);
        etPassword = (EditText) findViewById(R.id.etPassword);
        // The extra defaults to true, so when it is missing the password field stays hidden and no
        // password is sent.
        etPassword.setVisibility(getIntent().getBooleanExtra("has_main_account", true) ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnAccountSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAccountSubmit) {
            String email = etAccount.getText().toString().trim();
            String password = etPassword.getText().toString();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                BaseUtils.showToast(this, "请输入正确的邮箱");
            } else if (etPassword.getVisibility() == View.VISIBLE && password.length() < 6) {
                // Reached only when the password field is visible and holds fewer than 6
                // characters, e.g. "abc12"; the text of a hidden field is never checked.
                BaseUtils.showToast(this, "密码至少6位");
            } else {
                bind(email, password);
            }
        } else {
            // Other clicks, such as those from the app bar, go to the parent's handler.
            super.onClick(v);
        }
    }

    private void bind(String email, String password) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ACCOUNT_BIND_CHANGE);
        // uid is the logged-in user's id as a long; the account type of 2 that follows marks the
        // login name as an email.
        param.putParam("uid", BaseApplication.getLoginUserId().longValue());
        param.putParam("accountType", 2);
        param.putParam("loginName", email);
        // The password parameter is sent only when the field is visible, matching the check in
        // onClick.
        if (etPassword.getVisibility() == View.VISIBLE) {
            param.putParam("password", password);
        }
        param.setResponseClazz(ApiResponse.class);
        executeRequest(new ApiRequest<>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // A failed response gets only the base listener's handling here, and the screen
                // stays open for another try.
                if (response.isSuccess()) {
                    BaseUtils.showToast(BindEmailActivity.this, "绑定成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
