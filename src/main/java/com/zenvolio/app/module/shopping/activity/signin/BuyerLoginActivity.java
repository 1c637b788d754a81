/*
 * Account login screen, reused by ShopKeeperLoginActivity with only a different title through
 * getLoginTitle. A tap on the login button checks that both fields are filled, then sends the
 * account, password and device info. On success it stores the login name and user id and hands the
 * answer to a LoginUtil built with the caller's from value. Any failure, whether a refused answer
 * or a network error, clears the access token.
 */
package com.zenvolio.app.module.shopping.activity.signin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginParam;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginResponse;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

/**
 * 买家登录: account and password; LoginUtil finishes the login with the caller's "from" and
 * reports RESULT_OK.
 */
public class BuyerLoginActivity extends AppBarActivity {

    private EditText loginNameEdt;
    private EditText passwordEdt;
    private LoginUtil loginUtil;
    /**
     * Read from the from extra, 0 when absent, and passed to LoginUtil when that is first built.
     */
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_login);
        setAppBarTitle(getLoginTitle());
        fromType = getIntent().getIntExtra("from", 0);
        loginNameEdt = (EditText) findViewById(R.id.loginNameEdt);
        passwordEdt = (EditText) findViewById(R.id.passwordEdt);
        findViewById(R.id.loginBtn).setOnClickListener(this);
        // The last successful login name, saved in the success branch of login, is filled in
        // again.
        String username = SharedPreferencesUtils.getString("login_username", null);
        if (!TextUtils.isEmpty(username)) {
            loginNameEdt.setText(username);
        }
    }

    /**
     * Subclasses override this to change only the title; it is read once in onCreate.
     */
    protected String getLoginTitle() {
        return "买家登录";
    }

    @Override
    public void onClick(View v) {
        // The login button is handled here without calling the base class; every other view goes
        // to super.onClick.
        if (v.getId() == R.id.loginBtn) {
            String loginName = loginNameEdt.getText().toString().trim();
            if (TextUtils.isEmpty(loginName)) {
                BaseUtils.showToast(this, "请输入手机号或邮箱");
            } else if (TextUtils.isEmpty(passwordEdt.getText())) {
                BaseUtils.showToast(this, "请输入密码");
            } else {
                login(loginName);
            }
        } else {
            super.onClick(v);
        }
    }

    private void login(final String loginName) {
        RegisterV2LoginParam param = new RegisterV2LoginParam("");
        param.setApiLoginName(loginName);
        param.setApiPassWord(passwordEdt.getText().toString());
        param.setApiDeviceInfo(BaseUtils.getDeviceInfo());
        param.setApiSource(0);
        executeRequest(new ApiRequest<RegisterV2LoginResponse>(param,
                new MyResponseListener<RegisterV2LoginResponse>(this, false) {
                    @Override
                    public void onResponse(RegisterV2LoginResponse response) {
                        super.onResponse(response);
                        if (!response.isSuccess()) {
                            // Only this failure branch dismisses the progress; the success branch
                            // does not call it here.
                            dismissProgress();
                            AppApplication.setAccessToken(null);
                            BaseUtils.showToast(BuyerLoginActivity.this,
                                    TextUtils.isEmpty(response.getSubMsg()) ? "登录失败" : response.getSubMsg());
                        } else {
                            SharedPreferencesUtils.put("login_username", loginName);
                            if (response.getUid() != null) {
                                AppApplication.setUserId(response.getUid());
                            }
                            // Built once and reused for later attempts on this screen; onDestroy
                            // releases it.
                            if (loginUtil == null) {
                                loginUtil = new LoginUtil(BuyerLoginActivity.this, fromType);
                            }
                            loginUtil.parserResponse(response, 1);
                        }
                    }
                }, new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        AppApplication.setAccessToken(null);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        if (loginUtil != null) {
            loginUtil.onDestroy();
        }
        super.onDestroy();
    }
}
