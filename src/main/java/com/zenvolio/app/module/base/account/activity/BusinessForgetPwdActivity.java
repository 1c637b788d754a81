/*
 * Resets a password by phone number. The user enters an 11-digit number, requests a verification
 * code, then submits that 4-character code with a new password of at least 6 characters. Three
 * TextWatchers apply the same rule on every edit to enable the submit button. The code button
 * sends a request whose success or error callback starts a 120-second countdown, run by a
 * single-thread scheduled executor that posts to the UI thread. The request callbacks, the timer
 * task and onPause/onResume share timerSeconds and countExecutor: onPause shuts the executor down,
 * and onResume replaces it and restarts the countdown if time remains.
 */
package com.zenvolio.app.module.base.account.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.config.Url;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ForgetV2SendCodeResponse;
import com.zenvolio.core.util.BaseUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 忘记密码-手机输入
 */
public class BusinessForgetPwdActivity extends AppBarActivity {

    /**
     * Read from the "from" extra, 0 when absent, and sent as "source" with both requests.
     */
    private int fromType;
    private TextView verifyTv;
    private EditText verifyEdt, usernameEdt, passwordEdt;
    private ImageView usernameClearIv, passwordClearIv;
    private Button sendVerifyCodeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password3);
        setAppBarTitle("忘记密码");
        fromType = getIntent().getIntExtra("from", 0);
        initView();
    }

    private void initView(){
        verifyTv = (TextView) findViewById(R.id.verify_btn);
        verifyEdt = (EditText) findViewById(R.id.verifyEdt);
        usernameEdt = (EditText) findViewById(R.id.usernameEdt);
        passwordEdt = (EditText) findViewById(R.id.passwordEdt);

        usernameClearIv = (ImageView) findViewById(R.id.usernameClearImg);
        passwordClearIv = (ImageView) findViewById(R.id.passwordClearImg);

        sendVerifyCodeBtn = (Button) findViewById(R.id.sendVerifyCodeBtn);


        // Prefills the phone field from the "user_name" extra and puts the cursor at the end; an
        // empty or missing extra leaves the field alone.
        String username = getIntent().getStringExtra("user_name");
        if (!TextUtils.isEmpty(username)){
            usernameEdt.setText(username);
            usernameEdt.setSelection(username.length());
        }
        // All four views share the activity's onClick, which hands unknown ids to the superclass.
        verifyTv.setOnClickListener(this);
        usernameClearIv.setOnClickListener(this);
        passwordClearIv.setOnClickListener(this);
        sendVerifyCodeBtn.setOnClickListener(this);
        // Starts disabled; only the watchers below can enable it.
        sendVerifyCodeBtn.setEnabled(false);

        usernameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // All three fields are read on each edit because the submit rule depends on all of
                // them together.
                String password = passwordEdt.getText().toString();
                String username = usernameEdt.getText().toString();
                String verifyCode = verifyEdt.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    usernameClearIv.setVisibility(View.GONE);
                }else {
                    usernameClearIv.setVisibility(View.VISIBLE);
                }
                // matches("[0-9]+") needs the whole string to be digits. For example
                // "12345678901", "abc123" and "1234" enable the button, while deleting one digit
                // leaves 10 and disables it again.
                if (password.length() >= 6 && username.length() == 11 && username.matches("[0-9]+")
                        && verifyCode.length() == 4){
                    sendVerifyCodeBtn.setEnabled(true);
                }else {
                    sendVerifyCodeBtn.setEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The code field has no clear icon, so this watcher only re-checks the submit rule.
        verifyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String password = passwordEdt.getText().toString();
                String username = usernameEdt.getText().toString();
                String verifyCode = verifyEdt.getText().toString();
                if (password.length() >= 6 && username.length() == 11 && username.matches("[0-9]+")
                        && verifyCode.length() == 4){
                    sendVerifyCodeBtn.setEnabled(true);
                }else {
                    sendVerifyCodeBtn.setEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        passwordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String password = passwordEdt.getText().toString();
                String username = usernameEdt.getText().toString();
                String verifyCode = verifyEdt.getText().toString();
                // Shows the password clear icon only while the field has text.
                if (TextUtils.isEmpty(password)) {
                    passwordClearIv.setVisibility(View.GONE);
                }else {
                    passwordClearIv.setVisibility(View.VISIBLE);
                }
                if (password.length() >= 6 && username.length() == 11 && username.matches("[0-9]+")
                        && verifyCode.length() == 4){
                    sendVerifyCodeBtn.setEnabled(true);
                }else {
                    sendVerifyCodeBtn.setEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.usernameClearImg:
                // Clearing through Editable fires the TextWatcher, so the clear icon and submit
                // button update too.
                usernameEdt.getText().clear();
                break;
            case R.id.verify_btn:
                String phoneNum = usernameEdt.getText().toString();
                // The same 11-digit check as the submit rule guards the code request; otherwise a
                // toast is shown and no request is sent.
                if (phoneNum.length() == 11 && phoneNum.matches("[0-9]+")){
                    getVerifyCode(phoneNum);
                }else {
                    BaseUtils.showToast(this, "请输入正确的手机号码");
                }
                break;
            case R.id.passwordClearImg:
                passwordEdt.getText().clear();
                break;

            case R.id.sendVerifyCodeBtn:
                String password = passwordEdt.getText().toString();
                String username = usernameEdt.getText().toString();
                String verifyCode = verifyEdt.getText().toString();
                // The fields are read again at click time; the button is only enabled while the
                // rule holds.
                updatePassword(username, verifyCode, password);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 获取验证码
     * @param username
     */
    private void getVerifyCode(String username) {
        // The countdown value is reset and the code button disabled before the request is sent, so
        // it cannot be tapped again until the countdown ends and re-enables it.
        timerSeconds = 120;
        verifyTv.setEnabled(false);
        ApiParam param = new ApiParam();
        param.setUrl(Url.GET_PHONE_VERIFYCODE_V2_URL);
        param.setResponseClazz(ForgetV2SendCodeResponse.class);
        param.putParam("source", fromType);
        param.putParam("loginName", username);

        ApiRequest<ForgetV2SendCodeResponse> request = new ApiRequest<>(param, new MyResponseListener<ForgetV2SendCodeResponse>(this) {
            @Override
            public void onResponse(ForgetV2SendCodeResponse response) {
                super.onResponse(response);
                // A toast is shown only on success, but the countdown below starts for any parsed
                // response.
                if (response.isSuccess()){
                    BaseUtils.showToast(BusinessForgetPwdActivity.this, "验证码发送成功");
                }
                // Shuts down the previous executor before creating a new one, so a single timer
                // task is left counting down timerSeconds.
                if (countExecutor != null) countExecutor.shutdown();
                countExecutor = Executors.newSingleThreadScheduledExecutor();
                startTimer();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (countExecutor != null) countExecutor.shutdown();
                countExecutor = Executors.newSingleThreadScheduledExecutor();
                startTimer();
            }
        });
        executeRequest(request);
    }

    /**
     * Posts the mobile number, new password, code and an empty "type". On success it shows a toast
     * and closes the screen; failure handling is left to the base listener classes.
     */
    private void updatePassword(String username, String verifyCode, String password) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.FORGET_PWD_URL);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("source", fromType);
        param.putParam("mobile", username);
        param.putParam("password", password);
        param.putParam("verifyCode", verifyCode);
        // The empty "type" string is sent as a request parameter alongside the others.
        param.putParam("type", "");

        ApiRequest<ApiResponse> request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    BaseUtils.showToast(BusinessForgetPwdActivity.this, "新密码设置成功");
                    finish();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }


    // 以下是倒计时的处理逻辑
    private ScheduledExecutorService countExecutor;
    /**
     * Seconds left in the countdown; it starts at 0, so onResume does not start a timer before any
     * code has been requested.
     */
    private int timerSeconds;
    /**
     * countExecutor must be a new, unshut executor, because scheduling on one that has been shut
     * down throws RejectedExecutionException. The first tick runs at once and then every 1000 ms.
     * From 120 it shows 120, 119 … 1 on the UI thread, then at 0 the else branch shuts the
     * executor down and re-enables the button.
     */
    private void startTimer() {
        verifyTv.setTextColor(getResources().getColor(R.color.menu_text));
        countExecutor.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                if (timerSeconds > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            verifyTv.setText(String.format("重发（%d'')", timerSeconds));
                            // The decrement runs on the UI thread inside the posted Runnable,
                            // right after the label is set.
                            timerSeconds--;
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 停止
                            countExecutor.shutdown();
                            verifyTv.setText("重新发送");
                            verifyTv.setTextColor(getResources().getColor(R.color.new_black));
                            verifyTv.setEnabled(true);
                        }
                    });
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh executor is always created here because onPause shut the old one down.
        if (countExecutor != null) countExecutor.shutdown();
        countExecutor = Executors.newSingleThreadScheduledExecutor();
        // Restarts only with more than 1 second left. For example, pausing at 45 resumes the label
        // from 45, while 0 or 1 leaves the timer stopped.
        if (timerSeconds > 1) {
            sendVerifyCodeBtn.setEnabled(false);
            startTimer();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (countExecutor != null) {
            // Stops the ticks while the screen is paused; timerSeconds keeps its value for
            // onResume.
            countExecutor.shutdown();
        }
    }
}
