/*
 * Resets a password with two requests on the shared bind layout. The send-code link posts the
 * entered login name to the v2 verify-code endpoint, and submit posts that name with the code and
 * a new password to the forget-password endpoint. A user_name passed in is put into the field with
 * the cursor at its end, and if extra_send_verify_code_auto is true a code is sent at once. The
 * send link stays disabled from each request until a failure or the end of a 60-second countdown,
 * which onDestroy cancels.
 */
package com.zenvolio.core.account.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ForgetV2SendCodeResponse;
import com.zenvolio.core.util.BaseUtils;

/**
 * Sets a new password for the account "user_name" with a code sent to it; with
 * "extra_send_verify_code_auto" the code is sent as the screen opens.
 */
public class ForgetPwdActivity2 extends AppBarActivity {

    private EditText etAccount;
    private EditText etVerifyCode;
    private EditText etPassword;
    private TextView tvSendCode;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind);
        setAppBarTitle("修改密码");
        etAccount = (EditText) findViewById(R.id.etAccount);
        etAccount.setHint("手机号码");
        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etPassword.setHint("新密码（至少6位）");
        // The password field is always shown here, unlike on the bind screens, because a new
        // password is required.
        etPassword.setVisibility(View.VISIBLE);
        tvSendCode = (TextView) findViewById(R.id.tvSendCode);
        tvSendCode.setOnClickListener(this);
        findViewById(R.id.btnAccountSubmit).setOnClickListener(this);
        String userName = getIntent().getStringExtra("user_name");
        // An empty or missing user_name leaves the field blank and sends nothing automatically.
        if (!TextUtils.isEmpty(userName)) {
            etAccount.setText(userName);
            // Places the cursor after the prefilled text.
            etAccount.setSelection(userName.length());
            if (getIntent().getBooleanExtra("extra_send_verify_code_auto", false)) {
                // This runs inside onCreate, so the request starts before the user taps anything
                // and the link is disabled right away.
                sendVerifyCode(userName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String userName = etAccount.getText().toString().trim();
        if (id == R.id.tvSendCode) {
            // Only emptiness is checked here, not the 11-digit form used when binding a phone.
            if (!TextUtils.isEmpty(userName)) {
                sendVerifyCode(userName);
            } else {
                BaseUtils.showToast(this, "请输入手机号码");
            }
        } else if (id == R.id.btnAccountSubmit) {
            String code = etVerifyCode.getText().toString().trim();
            String password = etPassword.getText().toString();
            // The checks run in order and stop at the first failure: an empty code, then a
            // password shorter than 6 characters.
            if (TextUtils.isEmpty(code)) {
                BaseUtils.showToast(this, "请输入验证码");
            } else if (password.length() < 6) {
                BaseUtils.showToast(this, "密码至少6位");
            } else {
                updatePassword(userName, code, password);
            }
        } else {
            super.onClick(v);
        }
    }

    private void sendVerifyCode(String userName) {
        tvSendCode.setEnabled(false);
        ApiParam param = new ApiParam();
        param.setUrl(Url.GET_PHONE_VERIFYCODE_V2_URL);
        // The same source value 0 is sent again with the reset request.
        param.putParam("source", 0);
        param.putParam("loginName", userName);
        param.setResponseClazz(ForgetV2SendCodeResponse.class);
        executeRequest(new ApiRequest<>(param, new MyResponseListener<ForgetV2SendCodeResponse>(this) {
            @Override
            public void onResponse(ForgetV2SendCodeResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(ForgetPwdActivity2.this, "验证码发送成功");
                    startCountDown();
                } else {
                    // A response that is not a success re-enables the link immediately.
                    tvSendCode.setEnabled(true);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // After a network or server error, the base listener runs first and then the link
                // is re-enabled.
                tvSendCode.setEnabled(true);
            }
        }));
    }

    private void startCountDown() {
        // Counts 60 s in 1 s ticks, and the label shows the whole seconds left, e.g. 45 500 ms
        // left shows 45. onFinish restores the link text and enables the link.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendCode.setText(String.format("重发（%d''）", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tvSendCode.setText("重新发送");
                tvSendCode.setEnabled(true);
            }
        }.start();
    }

    private void updatePassword(String userName, String code, String password) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.FORGET_PWD_URL);
        param.putParam("source", 0);
        // The login name from the field is sent here as mobile, while the send step sent it as
        // loginName.
        param.putParam("mobile", userName);
        param.putParam("password", password);
        param.putParam("verifyCode", code);
        param.putParam("type", "");
        param.setResponseClazz(ApiResponse.class);
        executeRequest(new ApiRequest<>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(ForgetPwdActivity2.this, "新密码设置成功");
                    // On success the screen closes without setting a result code.
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    @Override
    protected void onDestroy() {
        // countDownTimer is null when no code was ever sent successfully.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
