/*
 * Runs a two-step phone binding on the shared bind layout. The send-code link posts the number to
 * the verify-code endpoint and, on success, starts a 60-second countdown that keeps the link
 * disabled. The submit button posts the number, the code and, when the password field shows, a
 * password to the bind endpoint. Both steps require an 11-digit number. The link is disabled
 * during a send request and re-enabled on failure or when the countdown ends, and onDestroy
 * cancels the countdown.
 */
package com.zenvolio.core.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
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
import com.zenvolio.core.network.restful.api.request.verify.SendVerifyCodeResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

/**
 * Binds a phone number to the account: a code is sent to the number, then the number and code
 * are bound. Without a main account ("has_main_account" false) a password is set with it. On
 * success the number is kept as the bound phone and returned as "phone".
 */
public class BindPhoneActivity extends AppBarActivity {

    /**
     * Protected so ChangeBindPhoneActivity can relabel these views after onCreate.
     */
    protected TextView tvOldAccount;
    protected EditText etAccount;
    protected EditText etVerifyCode;
    protected EditText etPassword;
    protected TextView tvSendCode;
    /**
     * Kept so onDestroy can cancel a running countdown; each successful send replaces it.
     */
    private CountDownTimer countDownTimer;

    public static Intent newBindIntent(Context context) {
        return new Intent(context, BindPhoneActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind);
        setAppBarTitle("绑定手机号码");
        tvOldAccount = (TextView) findViewById(R.id.tvOldAccount);
        etAccount = (EditText) findViewById(R.id.etAccount);
        etAccount.setHint("手机号码");
        etAccount.setInputType(InputType.TYPE_CLASS_PHONE);
        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        etPassword = (EditText) findViewById(R.id.etPassword);
        // The extra defaults to true, so without it no password is asked for or sent.
        etPassword.setVisibility(getIntent().getBooleanExtra("has_main_account", true) ? View.GONE : View.VISIBLE);
        tvSendCode = (TextView) findViewById(R.id.tvSendCode);
        tvSendCode.setOnClickListener(this);
        findViewById(R.id.btnAccountSubmit).setOnClickListener(this);
    }

    private static boolean isPhone(String phone) {
        // Accepts exactly 11 ASCII digits, e.g. "12345678901"; a number with spaces, a "+86"
        // prefix or only 10 digits fails. The caller trims the input first.
        return phone.length() == 11 && phone.matches("[0-9]+");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The number is read on every click, so the send branch and the submit branch check the
        // same trimmed text.
        String phone = etAccount.getText().toString().trim();
        if (id == R.id.tvSendCode) {
            if (isPhone(phone)) {
                sendVerifyCode(phone);
            } else {
                BaseUtils.showToast(this, "请输入正确的手机号码");
            }
        } else if (id == R.id.btnAccountSubmit) {
            String code = etVerifyCode.getText().toString().trim();
            // The password is not trimmed, so spaces count toward its 6 characters.
            String password = etPassword.getText().toString();
            if (!isPhone(phone)) {
                BaseUtils.showToast(this, "请输入正确的手机号码");
            } else if (TextUtils.isEmpty(code)) {
                BaseUtils.showToast(this, "请输入验证码");
            } else if (etPassword.getVisibility() == View.VISIBLE && password.length() < 6) {
                BaseUtils.showToast(this, "密码至少6位");
            } else {
                bind(phone, code, password);
            }
        } else {
            super.onClick(v);
        }
    }

    private void sendVerifyCode(String phone) {
        // Disabling the link before the request blocks a second send while one is pending.
        tvSendCode.setEnabled(false);
        ApiParam param = new ApiParam();
        param.setUrl(Url.GET_PHONE_VERIFYCODE_URL);
        param.putParam("mobile", phone);
        param.setResponseClazz(SendVerifyCodeResponse.class);
        executeRequest(new ApiRequest<>(param, new MyResponseListener<SendVerifyCodeResponse>(this) {
            @Override
            public void onResponse(SendVerifyCodeResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(BindPhoneActivity.this, "验证码已经发送到您的手机");
                    // The countdown starts only after the server accepts the send.
                    startCountDown();
                } else {
                    // A response that is not a success re-enables the link at once so the user can
                    // retry.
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
        // Counts 60 000 ms in 1 000 ms ticks; onFinish restores the label and enables the link
        // again.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, e.g. 45 500 ms left shows 45.
                tvSendCode.setText(String.format("重发（%d''）", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tvSendCode.setText("重新发送");
                tvSendCode.setEnabled(true);
            }
        }.start();
    }

    /**
     * phone is final because the anonymous listener reads it to store and return the number.
     */
    private void bind(final String phone, String code, String password) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.BIND_PHONE_URL);
        param.putParam("mobile", phone);
        param.putParam("verifyCode", code);
        if (etPassword.getVisibility() == View.VISIBLE) {
            param.putParam("password", password);
        }
        param.setResponseClazz(ApiResponse.class);
        executeRequest(new ApiRequest<>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(BindPhoneActivity.this, "绑定成功");
                    // The bound number is stored under account_bind_phone before it is sent back
                    // in the result as "phone".
                    SharedPreferencesUtils.put("account_bind_phone", phone);
                    setResult(RESULT_OK, new Intent().putExtra("phone", phone));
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
