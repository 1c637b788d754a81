/*
 * Shows the signed-in user's main account and a row for each linked login account (phone, email,
 * Weibo, QQ, WeChat), and lets the user bind, change or unbind each one. loadData fetches the
 * account info and keeps it in usersAccountsGetResponse. The row click handlers, the WeChat
 * broadcast receiver, the QQ callback and the password button later read that field to check
 * whether a main account exists. Binding goes through Weibo SSO, QQ login, WeChat authorization
 * answered by a local broadcast, or child screens started with request code 100. A successful bind
 * or unbind, or an OK result with data from a child screen, calls refresh, which clears the views
 * and reloads from the server.
 */
package com.zenvolio.core.account.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.Account;
import com.zenvolio.core.network.restful.api.request.account.UsersAccountsGetResponse;
import com.zenvolio.core.openapi.wechat.WeixinGetCodeUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.openapi.weibo.AccessTokenKeeper;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import org.json.JSONObject;

public class AccountInfoActivity extends AppBarActivity {
    /**
     * Shows getT1() of the last successful response, or a placeholder when that value is empty.
     */
    private TextView tvMainAccount;
    /**
     * Container that gets one inflated row per Account in getT2(); it is emptied before each
     * rebuild.
     */
    private LinearLayout llBindAccounts;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Kept as a field so onActivityResult can hand the Weibo SSO result back to the same handler
     * that started authorization.
     */
    private SsoHandler ssoHandler;
    /**
     * Set only in a successful loadData response and null until then; getT1() is treated as the
     * main account name and getT2() as the account list.
     */
    private UsersAccountsGetResponse usersAccountsGetResponse;
    /**
     * Created lazily on the first WeChat bind tap and reused afterwards; released in onDestroy.
     */
    private WeixinGetCodeUtils weixinGetCodeUtils;
    /**
     * True only between starting WeChat authorization and the next onResume, so that onResume
     * dismisses the progress shown for that trip and no other.
     */
    private boolean isGotoWx;
    /**
     * Receives the WeChat union id after WeChat authorization and binds it as account type 5, but
     * only when a main account exists; otherwise it asks for a password instead.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zenvolio.app_action_wx_info".equals(intent.getAction())) {
                String wxUnionId = intent.getStringExtra("arg_wx_unionId");
                // Reads the cached response from the last successful loadData to decide if a main
                // account is present.
                if (!TextUtils.isEmpty(usersAccountsGetResponse.getT1())){
                    bindAccount(5, wxUnionId, "", "");

                }else {
                    BaseUtils.showToast(context, "请输入密码");
                }

            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        setAppBarTitle("帐号信息");
        tvMainAccount = (TextView) findViewById(R.id.tvMainAccount);
        findViewById(R.id.tvEditPwd).setOnClickListener(this);
        llBindAccounts = (LinearLayout) findViewById(R.id.llBindAccounts);
        // The receiver is registered here and unregistered in onDestroy, so WeChat results are
        // only handled while this activity exists.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvolio.app_action_wx_info");
        localBroadcastManager.registerReceiver(receiver, intentFilter);
        // The first load runs from onCreate; later loads come only through refresh.
        loadData();
    }

    /**
     * Clears the main account text and all rows before reloading, so stale rows vanish even if the
     * new response has no accounts and showView is skipped.
     */
    private void refresh(){
        tvMainAccount.setText("");
        llBindAccounts.removeAllViews();
        loadData();
    }

    /**
     * Requests the account info. On success it caches the response, shows the main account or
     * "暂无主账号" when getT1() is empty, and builds rows from getT2(). On failure it shows the
     * server's sub-message and leaves the cached response as it was.
     */
    private void loadData() {
        ApiParam params = new ApiParam();
        params.setUrl(Url.ACCOUNT_INFO_URL);
        params.setResponseClazz(UsersAccountsGetResponse.class);
        ApiRequest request = new ApiRequest<UsersAccountsGetResponse>(params,
                new MyResponseListener<UsersAccountsGetResponse>(this) {
                    @Override
                    public void onResponse(UsersAccountsGetResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            usersAccountsGetResponse = response;
                            if (TextUtils.isEmpty(response.getT1())) {
                                tvMainAccount.setText("暂无主账号");
                            }else {
                                tvMainAccount.setText(response.getT1());
                            }
                            List<Account> accounts = response.getT2();
                            // A null or empty list builds no rows and leaves llBindAccounts as it
                            // is.
                            if (accounts != null && accounts.size() > 0) {
                                showView(accounts);
                            }
                        } else {
                            BaseUtils.showToast(AccountInfoActivity.this, response.getSubMsg(), Toast.LENGTH_LONG);
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, false);
    }

    /**
     * Inflates one row per account, showing its type name and bind state text. Each row gets a
     * click handler keyed on the account's type and bind type.
     */
    private void showView(List<Account> accounts){
        llBindAccounts.removeAllViews();
        for(int i=0;i<accounts.size();i++){
            // Final so each row's click listener captures its own Account.
            final Account account = accounts.get(i);
            View item = layoutInflater.inflate(R.layout.layout_item_account,null);
            llBindAccounts.addView(item);
            TextView tvAccountType = (TextView) item.findViewById(R.id.tvAccountType);
            TextView tvBindType = (TextView) item.findViewById(R.id.tvBindType);
            tvAccountType.setText(getNameByType(account.getAccountType()) + "");
            tvBindType.setText(getBindTypeString(account.getAccountType(), account.getBindType()) + "");
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // account type: 1 phone, 2 email, 3 weibo, 4 QQ, 5 weixin
                    // bind type: 1 not bound, 2 bound (can unbind), 3 change
                    switch (account.getAccountType()){
                        // Phone has no unbind branch: bind type 2 does nothing, 1 opens the bind
                        // screen and 3 opens the change screen with the current login name as
                        // "id".
                        case 1:
                            if(account.getBindType() == 1){
                                Intent intent = BindPhoneActivity.newBindIntent(AccountInfoActivity.this);
                                // The child screen is told whether a main account exists, read
                                // from the cached response at click time.
                                intent.putExtra("has_main_account",!(TextUtils.isEmpty(usersAccountsGetResponse.getT1())));
                                // Request code 100 routes the child's OK result to the branch in
                                // onActivityResult that saves the returned phone and refreshes.
                                startActivityForResult(intent, 100);
                            }else if (account.getBindType() == 3){
                                Intent intent = new Intent(AccountInfoActivity.this, ChangeBindPhoneActivity.class);
                                intent.putExtra("has_main_account",!(TextUtils.isEmpty(usersAccountsGetResponse.getT1())));
                                intent.putExtra("id",account.getLoginName());
                                startActivityForResult(intent, 100);
                            }
                            break;
                        // Email supports all three actions: 1 bind, 2 confirm then unbind, 3
                        // change with the login name passed as "id".
                        case 2:
                            if(account.getBindType() == 1){
                                Intent intent = BindEmailActivity.newBindIntent(AccountInfoActivity.this);
                                intent.putExtra("has_main_account",!(TextUtils.isEmpty(usersAccountsGetResponse.getT1())));
                                startActivityForResult(intent, 100);
                            }else if(account.getBindType() == 2){
                                alert(account.getAccountType());
                            }else if (account.getBindType() == 3){
                                Intent intent = new Intent(AccountInfoActivity.this,ChangeBindEmailActivity.class);
                                intent.putExtra("has_main_account",!(TextUtils.isEmpty(usersAccountsGetResponse.getT1())));
                                intent.putExtra("id",account.getLoginName());
                                startActivityForResult(intent, 100);
                            }
                            break;
                        // Weibo, QQ and WeChat offer only bind (1) and unbind (2); bind type 3 or
                        // 4 does nothing for them.
                        case 3:
                            if(account.getBindType() == 1){
                                loginWeibo();
                            }else if(account.getBindType() == 2){
                                alert(account.getAccountType());
                            }
                            break;
                        case 4:
                            if(account.getBindType() == 1){
                                loginQQ();
                            }else if(account.getBindType() == 2){
                                alert(account.getAccountType());
                            }
                            break;
                        case 5:
                            if(account.getBindType() == 1){
                                // The progress stays up while WeChat is open; onResume dismisses
                                // it on return because isGotoWx is set just below.
                                showProgress();
                                if (weixinGetCodeUtils == null) {
                                    weixinGetCodeUtils = new WeixinGetCodeUtils(AccountInfoActivity.this);
                                }
                                isGotoWx = true;
                                WeixinShareUtils.getInstance().authToWx("finger_get_code");
                            }else if(account.getBindType() == 2){
                                alert(account.getAccountType());
                            }
                            break;
                    }

                }
            });
        }
    }

    /**
     * Starts Weibo SSO with the app's key, redirect URL and the "email" scope. A valid token is
     * saved and its uid is bound as account type 3. Unlike QQ and WeChat, this path does not check
     * for a main account first.
     */
    private void loginWeibo() {
        final String REDIRECT_URL = "http://api.weibo.com/oauth2/default.html";
        final String SCOPE = "email";
        AuthInfo mAuthInfo = new AuthInfo(this, getString(R.string.weibo_key), REDIRECT_URL, SCOPE);
        // Stored before authorize so onActivityResult can forward the SSO callback.
        ssoHandler = new SsoHandler(this, mAuthInfo);
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
                if (accessToken != null && accessToken.isSessionValid()) {
                    AccessTokenKeeper.writeAccessToken(AccountInfoActivity.this, accessToken);
                    bindAccount(3, accessToken.getUid(), "", "");
                }
            }
            @Override
            public void onWeiboException(WeiboException e) {
                Toast.makeText(AccountInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel() {
                Toast.makeText(AccountInfoActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * QQ登录
     */
    private void loginQQ() {
        showProgress();
        final String appKey = getString(R.string.qq_key);
        // The QQ scope string asks for user info permissions; only the open id from the resulting
        // token is used.
        final Tencent tencent = Tencent.createInstance(appKey, this);
        tencent.login(this, "get_info,get_simple_userinfo,get_user_info,add_t", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // Each callback path (complete, error, cancel) dismisses the progress opened at
                // the start of loginQQ.
                dismissProgress();
                JSONObject jsonObject = (JSONObject) response;
                // A "ret" other than 0 counts as a failed login; optInt yields 0 when the key is
                // absent, so a missing key counts as success.
                int ret = jsonObject.optInt("ret");
                if (ret != 0) {
                    Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
                } else {
                    QQToken qqToken = tencent.getQQToken();
                    String openId = qqToken.getOpenId();
                    // Same main-account rule as the WeChat receiver: bind type 4 only when getT1()
                    // is non-empty.
                    if (!TextUtils.isEmpty(usersAccountsGetResponse.getT1())){
                        bindAccount(4, openId, "", "");
                    }else {
                        BaseUtils.showToast(AccountInfoActivity.this, "请输入密码");
                    }
                }
            }
            @Override
            public void onError(UiError uiError) {
                Toast.makeText(AccountInfoActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                dismissProgress();
            }
            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
                dismissProgress();
            }
        });
    }

    /**
     * Binds a third-party identity to the logged-in user by posting uid, accountType and loginName
     * (a Weibo uid, QQ open id or WeChat union id). On success it reloads the list before showing
     * the toast.
     */
    private void bindAccount(final int accountType,String loginName,String passWord,String verifyCode){
        ApiParam param = new ApiParam();
        param.setUrl(Url.ACCOUNT_BIND_CHANGE);
        param.setResponseClazz(AbstractResponse.class);
        // longValue() unboxes the logged-in user id, so a null id would throw here.
        param.putParam("uid", BaseApplication.getLoginUserId().longValue());
        param.putParam("accountType", accountType);
        param.putParam("loginName", loginName);
        ApiRequest request = new ApiRequest<AbstractResponse>(param, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse abstractResponse) {
                super.onResponse(abstractResponse);
                if (abstractResponse.isSuccess()) {
                    refresh();
                    BaseUtils.showToast(AccountInfoActivity.this, "解定成功");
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

    /**
     * Removes the binding of the given type for the logged-in user, then reloads the list on
     * success; the server failure path only runs the base error listener.
     */
    private void unBindAccount(final int accountType){
        ApiParam param = new ApiParam();
        param.setUrl(Url.ACCOUNT_UNBIND);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("uid", BaseApplication.getLoginUserId().longValue());
        param.putParam("accountType", accountType);
        ApiRequest request = new ApiRequest<AbstractResponse>(param, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse abstractResponse) {
                super.onResponse(abstractResponse);
                if (abstractResponse.isSuccess()) {
                    refresh();
                    BaseUtils.showToast(AccountInfoActivity.this, "解绑成功");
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

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The password screen opens only once a main account name is known. Before loadData
        // succeeds, or when getT1() is empty, the tap does nothing.
        if (i == R.id.tvEditPwd) {
            Intent intent = new Intent(this, ForgetPwdActivity2.class);
            // Asks the next screen to send the verification code on its own, with the main account
            // as the user name.
            intent.putExtra("extra_send_verify_code_auto", true);
            if (usersAccountsGetResponse != null && !TextUtils.isEmpty(usersAccountsGetResponse.getT1())){
                intent.putExtra("user_name", usersAccountsGetResponse.getT1());
                startActivity(intent);
            }

        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; a cancelled child screen or SSO flow leaves the list
        // unchanged.
        if (resultCode == RESULT_OK) {
            // 32973 is the Weibo SSO authorization request code
            if (requestCode == 32973) {
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
            }else if(requestCode == 100 && data != null){
                String phone = data.getStringExtra("phone");
                SharedPreferencesUtils.put("login_username", phone);
                HAHandler.saveLoginAccount(phone, System.currentTimeMillis(), "",
                        BaseApplication.getCurrentUserRole(bindIid).getImgPath());
                refresh();
            }
        }
    }

    /**
     * Maps a bind type to the row's status text: 1 not bound, 2 bound, 3 change (phone or email
     * only), 4 not allowed. Any other value, or bind type 3 for Weibo/QQ/WeChat, yields an empty
     * string.
     */
    private String getBindTypeString(int accountType, int bindType) {
        String type = "";
        switch (bindType) {
            case 1:
                type = "尚未绑定";
                break;
            case 2:
                type = "已经绑定";
                break;
            case 3:
                if (accountType == 1) {
                    type = "更换手机号码";
                } else if(accountType == 2){
                    type = "更换邮箱";
                }
                break;
            case 4:
                type = "不能操作";
                break;
        }
        return type;
    }

    /**
     * Maps account types 1 to 5 to their display names; unknown types give an empty name, which
     * also leaves the unbind dialog title without a name.
     */
    private String getNameByType(int accountType){
        String name = "";
        switch(accountType){
            case 1:
                name = "手机号码";
                break;
            case 2:
                name = "邮箱";
                break;
            case 3:
                name = "微博";
                break;
            case 4:
                name = "QQ";
                break;
            case 5:
                name = "微信";
                break;
        }
        return name;
    }

    /**
     * Confirmation for unbinding. Cancel only closes the dialog; confirm closes it and then calls
     * unBindAccount with the captured type.
     */
    private void alert(final int accountType){
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("确定解除" + getNameByType(accountType) + "绑定？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                unBindAccount(accountType);
            }
        }, getResources().getColor(R.color.red));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from WeChat lands here; the flag is cleared first so later resumes leave the
        // progress alone.
        if (isGotoWx) {
            isGotoWx = false;
            dismissProgress();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WeChat helper only if a WeChat bind was ever started.
        if (weixinGetCodeUtils!=null) {
            weixinGetCodeUtils.onDestroy();
        }
        if (localBroadcastManager!=null&&receiver!=null) {
            // Unregisters before super.onDestroy so no WeChat broadcast reaches this activity
            // after it is destroyed.
            localBroadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
