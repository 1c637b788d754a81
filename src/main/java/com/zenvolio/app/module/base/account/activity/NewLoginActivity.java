/*
 * Signs a user in with a login name and password, or sends them on to phone login, registration or
 * password reset. onCreate wires four clickable views to onClick and fills in the name that an
 * earlier successful login saved under "login_username". onClick checks the input and then calls
 * either login() or sendRegisterCode(). login() posts the credentials and, on success, saves
 * several preferences before handing the response to a LoginUtil that is created on first use.
 * Screens started for a result report back through onActivityResult, which decides whether this
 * screen closes, and onDestroy releases the LoginUtil if one was made.
 */
package com.zenvolio.app.module.base.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginParam;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginResponse;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2SendCodeParam;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2SendCodeResponse;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

/**
 * 账号密码登录。"from" (2 visitor, 4 logout, 1 default) is handed to LoginUtil, which finishes the
 * flow: stores the account, opens CreateRoleActivity when there is no role, else the index.
 */
public class NewLoginActivity extends AppBarActivity {

    /**
     * The two request codes tell onActivityResult which child screen returned, so they must stay
     * distinct.
     */
    private static final int REQUEST_PHONE_LOGIN = 1;
    private static final int REQUEST_REGISTER = 2;

    private EditText loginNameEdt;
    private EditText passwordEdt;
    private LoginUtil loginUtil;
    /**
     * Read once in onCreate (default 1) and passed unchanged to phone login, forgot password and
     * LoginUtil.
     */
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        setAppBarTitle("登录");
        fromType = getIntent().getIntExtra("from", 1);
        loginNameEdt = (EditText) findViewById(R.id.loginNameEdt);
        passwordEdt = (EditText) findViewById(R.id.passwordEdt);
        findViewById(R.id.loginBtn).setOnClickListener(this);
        findViewById(R.id.phoneLoginTv).setOnClickListener(this);
        findViewById(R.id.registerTv).setOnClickListener(this);
        findViewById(R.id.forgetPwdTv).setOnClickListener(this);
        // setSelection(length) puts the cursor after the prefilled text; for "abc" it sits at
        // index 3, so typing continues the name.
        String username = SharedPreferencesUtils.getString("login_username", null);
        if (!TextUtils.isEmpty(username)) {
            loginNameEdt.setText(username);
            loginNameEdt.setSelection(username.length());
        }
    }

    /**
     * The login name as typed; LoginUtil reads it to offer binding a phone after login.
     */
    public String getLoginName() {
        // Validation and the request both see the trimmed name, so " abc " is sent as "abc". The
        // password is not trimmed.
        return loginNameEdt.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                // The name is checked before the password, so when both are empty only the name
                // toast appears.
                if (TextUtils.isEmpty(getLoginName())) {
                    BaseUtils.showToast(this, "请输入手机号或邮箱");
                } else if (TextUtils.isEmpty(passwordEdt.getText())) {
                    BaseUtils.showToast(this, "请输入密码");
                } else {
                    BaseUtils.hideKeyBoard(this);
                    login();
                }
                break;
            case R.id.phoneLoginTv:
                Intent phoneLogin = new Intent(this, PhoneLoginOrBindPhoneActivity.class);
                phoneLogin.putExtra("from", fromType);
                startActivityForResult(phoneLogin, REQUEST_PHONE_LOGIN);
                break;
            case R.id.registerTv:
                // Registration needs only a login name; the password field is ignored on this
                // path.
                if (TextUtils.isEmpty(getLoginName())) {
                    BaseUtils.showToast(this, "请输入手机号或邮箱");
                } else {
                    sendRegisterCode(getLoginName());
                }
                break;
            case R.id.forgetPwdTv:
                Intent forget = new Intent(this, BusinessForgetPwdActivity.class);
                forget.putExtra("from", fromType);
                // The typed name is passed even when it is empty, so the reset screen must cope
                // with an empty "user_name".
                forget.putExtra("user_name", getLoginName());
                startActivity(forget);
                break;
            default:
                // Any other view id is left to the base class handler.
                super.onClick(v);
                break;
        }
    }

    private void login() {
        // Captured before the request so that the value saved to "login_username" on success is
        // the name that was sent, even if the field is edited while the request runs.
        final String loginName = getLoginName();
        RegisterV2LoginParam param = new RegisterV2LoginParam("");
        param.setApiLoginName(loginName);
        param.setApiPassWord(passwordEdt.getText().toString());
        param.setApiDeviceInfo(BaseUtils.getDeviceInfo());
        param.setApiSource(0);
        ApiRequest<RegisterV2LoginResponse> request = new ApiRequest<>(param,
                new MyResponseListener<RegisterV2LoginResponse>(this, false) {
                    @Override
                    public void onResponse(RegisterV2LoginResponse response) {
                        super.onResponse(response);
                        // On failure the server's subMsg is shown, or "登录失败" when subMsg is empty;
                        // the access token is set to null here and also in the error listener.
                        if (!response.isSuccess()) {
                            dismissProgress();
                            AppApplication.setAccessToken(null);
                            BaseUtils.showToast(NewLoginActivity.this,
                                    TextUtils.isEmpty(response.getSubMsg()) ? "登录失败" : response.getSubMsg());
                        } else {
                            SharedPreferencesUtils.put("discovery_show", response.getDiscoverType());
                            SharedPreferencesUtils.put("login_username", loginName);
                            // A null uid leaves the previously stored user id in place.
                            if (response.getUid() != null) {
                                AppApplication.setUserId(response.getUid());
                            }
                            SharedPreferencesUtils.put("account_bind_phone", response.getLoginName());
                            // Created only on the first successful login and reused after that;
                            // onDestroy depends on it staying null when no login succeeded.
                            if (loginUtil == null) {
                                loginUtil = new LoginUtil(NewLoginActivity.this, fromType);
                            }
                            // 1: with no role yet, the create-role screen opens.
                            loginUtil.parserResponse(response, 1);
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                AppApplication.setAccessToken(null);
            }
        });
        executeRequest(request);
    }

    /**
     * Sends the registration code, then BusinessRegisterActivity takes the code and password.
     */
    private void sendRegisterCode(final String loginName) {
        RegisterV2SendCodeParam param = new RegisterV2SendCodeParam("");
        param.setApiLoginName(loginName);
        param.setApiSource(0);
        ApiRequest<RegisterV2SendCodeResponse> request = new ApiRequest<>(param,
                new MyResponseListener<RegisterV2SendCodeResponse>(this) {
                    @Override
                    public void onResponse(RegisterV2SendCodeResponse response) {
                        super.onResponse(response);
                        // Success opens registration with the same name; failure shows getMsg(),
                        // not subMsg as login() does.
                        if (response.isSuccess()) {
                            Intent register = new Intent(NewLoginActivity.this, BusinessRegisterActivity.class);
                            register.putExtra("user_name", loginName);
                            startActivityForResult(register, REQUEST_REGISTER);
                        } else {
                            BaseUtils.showToast(NewLoginActivity.this, response.getMsg());
                        }
                    }
                }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from phone login is acted on; a cancelled phone login leaves this screen
        // open and unchanged.
        if (requestCode == REQUEST_PHONE_LOGIN && resultCode == RESULT_OK) {
            // With "phone" the number has no account yet: keep it here for registering;
            // without it the phone login went through.
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("phone"))) {
                loginNameEdt.setText(data.getStringExtra("phone"));
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_REGISTER && resultCode == 1) {
            // Registered: the create-role screen is already open.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where no login succeeded, so no LoginUtil exists.
        if (loginUtil != null) {
            loginUtil.onDestroy();
        }
        super.onDestroy();
    }
}
