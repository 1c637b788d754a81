/*
 * Runs one screen in two modes: phone-number login by SMS code, or binding a phone number when a
 * Weibo user was passed in or the "type" extra is 100. The text watcher and click handler gate the
 * buttons and send the verify-code, login, bind and role-creation requests. With a Weibo user, a
 * role is created as soon as the screen opens, and sCreatedRole and toMainActivity record the
 * result for later clicks. The role-creation callback then either opens the extra-profile screen
 * or runs showChooseTagDialog. That method, when it sends its request, finishes with next() or
 * bindPhoneNum depending on a flag, and both of those end the activity.
 */
package com.zenvolio.app.module.base.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginResponse;
import com.zenvolio.app.network.restful.api.request.account.RolesV2CreateResponse;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.ExtraProfileActivity;
import com.zenvolio.core.activity.TagsChooseActivity;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.tags.InterestInterestGetTagsWithRoleResponse;
import com.zenvolio.core.network.restful.api.request.verify.SendVerifyCodeResponse;
import com.zenvolio.core.openapi.weibo.User;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpecialConfigUtils;
import com.zenvolio.core.util.TagsUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks, text edits and focus changes itself, so the same onClick, onTextChanged and
 * onFocusChange serve both input fields and every button.
 */
public class PhoneLoginOrBindPhoneActivity extends AppBarActivity implements TextWatcher, View.OnFocusChangeListener {
    private EditText etPhoneNum;
    private EditText verifyEdt;
    private TextView verifyBtn;
    private Button btnBind;
    private ScrollView scrollView;
    private LoginUtil loginUtils;
    private String avatarUrl = "http://fimage.img-cn-shenzhen.aliyuncs.com/default/default_avatar_man.png";
    /**
     * Value of the "from" extra (default 1), handed to LoginUtil once login succeeds.
     */
    private int fromType;
    private long uid;
    private String username;
    private AsyncTask createRoleTask;
    /**
     * Set to true only in the role-creation onPostExecute; it stops the bind and cancel buttons
     * from creating the role a second time.
     */
    private boolean sCreatedRole;
    private User weiboUser;
    /**
     * Starts true and is set to false only when the tags request returns available tags (T1) but
     * no saved ones (T2); next() then opens TagsChooseActivity instead of IndexActivity.
     */
    private boolean toMainActivity = true;
    /**
     * Created in startTimer for each successful verify-code request; it drives the one-second
     * countdown shown on verifyBtn.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Value of the "type" extra, -1 when absent; 100 selects bind mode without a Weibo user, and
     * after a successful bind the screen just finishes.
     */
    private int bindRegisterPhone;

    /**
     * Opens this screen from an Activity, building the launch Intent with newIntent.
     */
    public static void start(Activity context, long interestId,
                             long uid, String username,
                             User userInfo) {
        context.startActivity(newIntent(context, interestId, uid, username, userInfo));
    }

    /**
     * The interest id is put only when non-zero, and createRoleOrChooseInterest reads it with a
     * default of 0, so leaving it out and passing 0 give the same request. The "from", "type" and
     * "phone" extras are not set here, so initIntentData and initView use their defaults for a
     * launch through start().
     */
    private static Intent newIntent(Context context, long interestId,
                                    long uid, String username,
                                    User userInfo) {
        Intent intent = new Intent(context, PhoneLoginOrBindPhoneActivity.class);
        if (interestId != 0) {
            intent.putExtra("extra_interest_id", interestId);
        }
        intent.putExtra("extra_uid", uid);
        intent.putExtra("extra_username", username);
        if (userInfo != null) {
            intent.putExtra("third_user_info", userInfo);
        }

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status-bar transparency is requested before super.onCreate; the app bar is then made
        // transparent, placed behind the status bar and hidden.
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_phone_login);
        setAppBarVisible(false);
        // The app bar sits behind the status bar, so from API 19 the root layout gets extra top
        // padding equal to the status bar height. For example, 20 px of existing padding plus a 72
        // px status bar gives 92 px, which keeps the content clear of the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(this);
            View ll = findViewById(R.id.ll);
            ll.setPadding(ll.getPaddingLeft(), ll.getPaddingTop() + statusBarHeight, ll.getPaddingRight(), ll.getPaddingBottom());
        }
        initIntentData();
        initView();
    }

    /**
     * Intent data must be read before initView, because initView checks weiboUser and
     * bindRegisterPhone to pick the bind or login texts.
     */
    private void initIntentData() {
        fromType = getIntent().getIntExtra("from", 1);
        uid = getIntent().getLongExtra("extra_uid", 0L);
        username = getIntent().getStringExtra("extra_username");
        bindRegisterPhone = getIntent().getIntExtra("type", -1);
        weiboUser = (User) getIntent().getSerializableExtra("third_user_info");
        // With a Weibo user, the role is created at once with flag 0. The nickname is cut to 10
        // characters, so "abcdefghijklmn" becomes "abcdefghij", and sex is 1 only for gender "m",
        // otherwise 2. With flag 0, showChooseTagDialog only updates tag state and neither
        // navigates nor binds.
        if (weiboUser != null) {
            createRoleOrChooseInterest(weiboUser.name.length() > 10 ?
                            weiboUser.name.substring(0, 10) : weiboUser.name,
                    !weiboUser.gender.equals("m") ? 2 : 1, weiboUser.avatar_large, 0);
        }

    }

    private void initView() {

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        btnBind = (Button) findViewById(R.id.btn_bind);
        btnBind.setOnClickListener(this);
        // Both buttons start disabled; onTextChanged enables them once the inputs are long enough.
        btnBind.setEnabled(false);
        verifyBtn = (TextView) findViewById(R.id.verify_btn);
        verifyBtn.setEnabled(false);
        verifyBtn.setOnClickListener(this);
        etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        etPhoneNum.setOnClickListener(this);
        etPhoneNum.addTextChangedListener(this);
        etPhoneNum.setOnFocusChangeListener(this);
        verifyEdt = (EditText) findViewById(R.id.verifyEdt);
        verifyEdt.addTextChangedListener(this);
        verifyEdt.setOnClickListener(this);
        verifyEdt.setOnFocusChangeListener(this);

        findViewById(R.id.cancelView).setOnClickListener(this);
        // Bind mode changes the title texts, shows the cancel text instead of the cancel view, and
        // pre-fills the "phone" extra. Login mode instead pre-fills the last saved login name,
        // which verifyLogin stores under "login_username".
        if (weiboUser != null || bindRegisterPhone == 100) {
            btnBind.setText("绑  定");
            TextView subTitleTv = (TextView) findViewById(R.id.subTitleTv);
            subTitleTv.setText(getString(R.string.company_interest_name) + "欢迎您");
            ((TextView) findViewById(R.id.titleTv)).setText("绑定手机号码");
            findViewById(R.id.cancelTv).setVisibility(View.VISIBLE);
            findViewById(R.id.cancelTv).setOnClickListener(this);
            findViewById(R.id.cancelView).setVisibility(View.GONE);

            String phone = getIntent().getStringExtra("phone");
            if (!TextUtils.isEmpty(phone)) {
                etPhoneNum.setText(phone);
                // The cursor is put after the pre-filled text so the user can keep typing.
                etPhoneNum.setSelection(phone.length());
            }
        } else {
            username = SharedPreferencesUtils.getString("login_username", null);
            if (!TextUtils.isEmpty(username)) {
                etPhoneNum.setText(username);
                etPhoneNum.setSelection(username.length());
            }
        }
    }

    /**
     * Posting with a 180 ms delay runs the scroll after the pending layout changes, such as a
     * resize when the keyboard opens, so the input fields end up visible.
     */
    private void scrollToBottom() {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, scrollView.getHeight());
            }
        }, 180);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_phone_num:
            case R.id.verifyEdt:
                scrollToBottom();
                break;
            // The button enables after 8 characters, but a code is requested only for exactly 11.
            // A 9-digit entry therefore shows the format toast. setClickable(false) blocks
            // repeated taps until the request callbacks or the countdown make the button clickable
            // again.
            case R.id.verify_btn:
                if (!TextUtils.isEmpty(etPhoneNum.getText()) &&
                        etPhoneNum.getText().length() == 11) {
                    getVerifyCode(etPhoneNum.getText().toString());
                    verifyBtn.setClickable(false);
                } else {
                    BaseUtils.showToast(this, "手机号码格式有问题");
                }
                break;
            case R.id.btn_bind:
                // In login mode this is a code login. In Weibo bind mode the role is created first
                // if needed (flag 2 binds afterwards); otherwise the phone is bound straight away.
                if ((weiboUser == null && bindRegisterPhone != 100)) {
                    verifyLogin();
                } else {
                    if (!sCreatedRole && bindRegisterPhone != 100) {
                        createRoleOrChooseInterest(weiboUser.name.length() > 10 ?
                                        weiboUser.name.substring(0, 10) : weiboUser.name,
                                !weiboUser.gender.equals("m") ? 2 : 1, weiboUser.avatar_large, 2);
                    } else {
                        bindPhoneNum(etPhoneNum.getText().toString(), verifyEdt.getText().toString());
                    }
                }
                break;
            case R.id.cancelView:
                finish();
                break;
            // In Weibo mode, cancel still has to leave the user with a role. If one exists it
            // navigates; otherwise it creates one with flag 1, which navigates afterwards.
            case R.id.cancelTv:
                if (bindRegisterPhone == 100) {
                    finish();
                } else {
                    if (sCreatedRole) {
                        next(toMainActivity);
                    } else {
                        createRoleOrChooseInterest(weiboUser.name.length() > 10 ?
                                        weiboUser.name.substring(0, 10) : weiboUser.name,
                                !weiboUser.gender.equals("m") ? 2 : 1, weiboUser.avatar_large, 1);
                    }
                }
                break;
        }
    }

    /**
     * Bind mode asks the phone-code endpoint with "mobile"; login mode asks the login-code
     * endpoint with "loginName" and source 0. Every successful reply starts the 60-second
     * countdown. Status 1 opens the not-registered dialog, status 2 shows the server message, and
     * anything else shows the "code sent" toast.
     */
    private void getVerifyCode(final String username) {
        ApiParam params = new ApiParam();
        if (weiboUser != null || bindRegisterPhone == 100) {
            params.setUrl(Url.GET_PHONE_VERIFYCODE_URL);
            params.putParam("mobile", username);
        } else {
            params.setUrl(Url.LOGIN_VERIFY_URL);
            params.putParam("loginName", username);
            params.putParam("source", 0);
        }
        params.setResponseClazz(SendVerifyCodeResponse.class);
        ApiRequest request = new ApiRequest<SendVerifyCodeResponse>(params,
                new MyResponseListener<SendVerifyCodeResponse>(this) {
                    @Override
                    public void onResponse(SendVerifyCodeResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            verifyBtn.setClickable(false);
                            startTimer();

                            if (response.getStatus() == 1) {
                                showNoRegistDialog(username);
                            } else if(response.getStatus() == 2){
                                showCustomToast(response.getMessage());
                            } else {
                                showCustomToast("验证码已经发送到您的手机\n请查收");
                            }
                        } else {
                            // A failed reply or a network error makes the button clickable again
                            // so the user can retry without waiting for a countdown.
                            verifyBtn.setClickable(true);
                            showCustomToast(response.getMsg());
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                verifyBtn.setClickable(true);
            }
        });
        executeRequest(request);
    }

    /**
     * Starts a countdown that keeps the remaining seconds in verifyBtn's tag. The tag is set to 60
     * and the first tick comes after one second, so ticks show 59, 58 and so on; the 60th tick
     * reaches 0 and restores the button. View changes go through runOnUiThread because TimerTask
     * runs on the Timer's own thread.
     */
    private void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                int time = (int) verifyBtn.getTag();
                time -= 1;
                verifyBtn.setTag(time);
                if (time <= 0) {
                    // countdown finished, stop this task
                    cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            verifyBtn.setText("获取验证码");
                            verifyBtn.setClickable(true);
                            verifyBtn.setTextColor(getResources().getColor(R.color.black));
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            verifyBtn.setText("重发（" + verifyBtn.getTag().toString() + "″）");
                            verifyBtn.setClickable(false);
                            verifyBtn.setTextColor(getResources().getColor(R.color.login_gray));
                        }
                    });
                }
            }
        };

        // The tag must be set before scheduling, since each tick casts the tag to int and counts
        // down from it.
        verifyBtn.setTag(60);
        verifyBtn.setText("重发（" + verifyBtn.getTag().toString() + "″）");
        verifyBtn.setTextColor(getResources().getColor(R.color.login_gray));
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Shows a long, centred toast with padded, white, 1.5× line-spaced text on a rounded
     * background; it is used for the verify-code replies.
     */
    private void showCustomToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(),
                message, Toast.LENGTH_LONG);
        TextView msgTextView = (TextView) toast.getView().findViewById(android.R.id.message);
        msgTextView.setGravity(Gravity.CENTER);
        msgTextView.setPadding(8, 32, 8, 32);
        msgTextView.setLineSpacing(0, 1.5f);
        msgTextView.setTextColor(getResources().getColor(R.color.white));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.getView().setBackgroundResource(R.drawable.toast_bg_shape_corners_18px);
        toast.show();
    }

    /**
     * Logs in by phone number and SMS code, sending the device info as "registImei". On failure
     * the access token is cleared, and the specific toast appears only for sub code "5" with the
     * matching sub message. On success the discovery type, login name, user id and bound phone are
     * stored, then a LoginUtil built with fromType handles the response.
     */
    private void verifyLogin() {
        ApiParam params = new ApiParam("");
        params.setUrl(Url.REGISTER_V2_LOGIN_BY_CODE_URL);
        params.setResponseClazz(RegisterV2LoginResponse.class);
        params.putParam("registImei", BaseUtils.getDeviceInfo());
        params.putParam("verifyCode", verifyEdt.getText().toString());
        params.putParam("loginName", etPhoneNum.getText().toString());
        ApiRequest request = new ApiRequest<RegisterV2LoginResponse>(params,
                new MyResponseListener<RegisterV2LoginResponse>(this, false) {
                    @Override
                    public void onResponse(RegisterV2LoginResponse response) {
                        super.onResponse(response);
                        if (!response.isSuccess()) {
                            dismissProgress();
                            AppApplication.setAccessToken(null);
                            if ("5".equals(response.getSubCode())
                                    && "帐号不存在".equals(response.getSubMsg())) {
                                BaseUtils.showToast(PhoneLoginOrBindPhoneActivity.this, "帐号不存在");
                            }
                        } else {
                            SharedPreferencesUtils.put("discovery_show", response.getDiscoverType());
                            SharedPreferencesUtils.put("login_username", etPhoneNum.getText().toString());
                            AppApplication.setUserId(BaseUtils.opinionNullMold(response.getUid()));
                            SharedPreferencesUtils.put("account_bind_phone", response.getLoginName());

                            // LoginUtil is created on first success only and reused after that.
                            if (loginUtils == null) {
                                loginUtils = new LoginUtil(PhoneLoginOrBindPhoneActivity.this, fromType);
                            }
                            loginUtils.parserResponse(response, 0);
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A network error also clears the token. The "login failed" toast is shown only
                // while the device reports a connection, so an offline error does not raise it.
                AppApplication.setAccessToken(null);
                if (NetworkReceiver.isNetConnected()) {
                    BaseUtils.showToast(AppApplication.getContext(),
                            "登录失败");
                }
            }
        });
        executeRequest(request);
    }

    /**
     * Binds the phone to the logged-in user, with account type 1 and the entered code. On success
     * it finishes when bindRegisterPhone is 100, otherwise it calls next() with the current
     * toMainActivity. A failed reply only goes through the base listener's handling.
     */
    private void bindPhoneNum(String username, String verifyCode) {
        ApiParam params = new ApiParam();
        params.setUrl(Url.ACCOUNT_BIND_CHANGE);
        params.setResponseClazz(ApiResponse.class);
        params.putParam("uid", BaseApplication.getLoginUserId());
        params.putParam("accountType", 1);
        params.putParam("loginName", username);
        params.putParam("verifyCode", verifyCode);
        ApiRequest request = new ApiRequest<ApiResponse>(params, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(PhoneLoginOrBindPhoneActivity.this, "绑定成功");
                    if (bindRegisterPhone == 100) {
                        finish();
                    } else {
                        next(toMainActivity);
                    }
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Both EditTexts share this watcher, so it reads both fields directly instead of using s. The
     * verify button needs more than 7 characters; bind needs exactly 11 digits plus a non-empty
     * code. For example, 11 digits and an empty code leave bind disabled.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (etPhoneNum.getText().length() > 7) {
            verifyBtn.setEnabled(true);
        } else {
            verifyBtn.setEnabled(false);
        }
        if (etPhoneNum.getText().length() == 11 &&
                verifyEdt.getText().length() > 0) {
            btnBind.setEnabled(true);
        } else {
            btnBind.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            scrollToBottom();
        }
    }


    /**
     * Creates a role for uid with the intent's interest id, the device info, nickname, sex and
     * avatar. flag carries through to showChooseTagDialog: 0 does nothing afterwards, 1 calls
     * next(), and 2 binds the phone.
     */
    private void createRoleOrChooseInterest(final String nickname, final int sex, final String avatarUrl, final int flag) {
        final long interestId = getIntent().getLongExtra("extra_interest_id", 0l);
        ApiParam params = new ApiParam();
        params.setUrl(Url.ROLE_CREATE_V2_URL);
        params.setResponseClazz(RolesV2CreateResponse.class);
        params.putParam("uid", uid);
        params.putParam("deviceInfo", com.zenvolio.app.util.common.BaseUtils.getDeviceInfo());
        params.putParam("interestIds", interestId);
        params.putParam("nickname", nickname);
        params.putParam("sex", sex);
        params.putParam("imgPath", avatarUrl);
        ApiRequest request = new ApiRequest<RolesV2CreateResponse>(params,
                new MyResponseListener<RolesV2CreateResponse>(this, false) {
                    @Override
                    public void onResponse(final RolesV2CreateResponse response) {
                        super.onResponse(response);

                        if (response.isSuccess()) {
                            // The role and preference writes run in an AsyncTask kept in
                            // createRoleTask, so onDestroy can cancel it.
                            com.zenvolio.app.util.common.BaseUtils.executeAsyncTask(createRoleTask
                                    = new AsyncTask<Object, Object, Object>() {
                                @Override
                                protected Object doInBackground(Object... params) {

                                    List<UserRole> userRoleList = response.getRolesList();

                                    if (userRoleList != null) {
                                        // Each returned role id is stored as a true flag under its
                                        // id string.
                                        for (UserRole userRole : userRoleList) {
                                            SharedPreferencesUtils.put("" + userRole.getId(), true);
                                        }
                                    }


                                    if (!TextUtils.isEmpty(avatarUrl)) {
                                        SharedPreferencesUtils.put("avatar_url", avatarUrl);
                                    }
                                    // The login name and account record are written only for
                                    // non-Weibo users with a username. Here
                                    // PhoneLoginOrBindPhoneActivity.this.avatarUrl refers to the
                                    // field's default value, not the avatarUrl parameter stored
                                    // just above.
                                    if (username != null && weiboUser == null) {
                                        SharedPreferencesUtils.put("login_username", username);
                                        HAHandler.updateAccount(
                                                SharedPreferencesUtils.getString("login_username", null),
                                                PhoneLoginOrBindPhoneActivity.this.avatarUrl);
                                        SharedPreferencesUtils.put("login_nickname", nickname);
                                    }
                                    AppApplication.setUserId(uid);
                                    AppApplication.setUserRoleList(userRoleList);
                                    AppApplication.setAvatars(response.getAvatars());

                                    // The first listed role becomes the current role, so this step
                                    // expects the response to carry at least one role. The
                                    // invite-interest entries stored for this uid are then
                                    // removed.
                                    AppApplication.setCurrentUserRole(userRoleList.get(0), false);
                                    SharedPreferencesUtils.remove("invite_interest_name" + uid);
                                    SharedPreferencesUtils.remove("invite_interest_id" + uid);
                                    SharedPreferencesUtils.remove("invite_interest_operate_type" + uid);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Object result) {

                                    // Runs on the UI thread after the background work, so
                                    // sCreatedRole becomes true only once the role data is in
                                    // place. Then either the extra-profile screen opens with
                                    // request code 203, or the tag check runs.
                                    sCreatedRole = true;
                                    dismissProgress();
                                    if (SpecialConfigUtils.isShowExtraProfile(bindIid)) {
                                        Intent it = ExtraProfileActivity.newIntent(PhoneLoginOrBindPhoneActivity.this, 1);
                                        startActivityForResult(it, 203);
                                    } else {
                                        showChooseTagDialog(flag);
                                    }
                                }
                            });

                        } else {
                            dismissProgress();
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
     * Sends the tags request only when the current role's interest has operate type 12 and the
     * role has not yet chosen interest tags. The follow-up selected by flag runs only inside that
     * request's callbacks, and it runs on both success and error.
     */
    private void showChooseTagDialog(final int flag) {
        if (AppApplication.getCurrentUserRole(bindIid)
                .getInterest().getOperateType() == 12 && !TagsUtils.getIsHaveChooseInterestTags(
                AppApplication.getCurrentUserRole(bindIid).getId())) {
            ApiParam params = new ApiParam();
            params.setUrl(Url.GET_TAGS_BY_ROLE_URL);
            params.setResponseClazz(InterestInterestGetTagsWithRoleResponse.class);
            params.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
            params.putParam("iid", bindIid);
            ApiRequest request = new ApiRequest<InterestInterestGetTagsWithRoleResponse>(params,
                    new MyResponseListener<InterestInterestGetTagsWithRoleResponse>(this) {
                        @Override
                        public void onResponse(InterestInterestGetTagsWithRoleResponse response) {
                            super.onResponse(response);
                            if (response.isSuccess()) {
                                // Available tags (T1) with no saved tags (T2) send the user to tag
                                // selection. If T2 has entries, the role is marked as having saved
                                // tags instead.
                                if (response.getT1() != null && response.getT1().size() > 0) {
                                    if (response.getT2() == null || response.getT2().size() == 0) {
                                        toMainActivity = false;
                                    } else {
                                        TagsUtils.updateUserSaveTagsState(AppApplication.getCurrentUserRole(bindIid).getId(), true);
                                    }
                                }
                            }
                            if (flag == 1) {
                                next(toMainActivity);
                            } else if (flag == 2) {
                                bindPhoneNum(etPhoneNum.getText().toString(), verifyEdt.getText().toString());
                            }
                        }
                    }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (flag == 1) {
                        next(toMainActivity);
                    } else if (flag == 2) {
                        bindPhoneNum(etPhoneNum.getText().toString(), verifyEdt.getText().toString());
                    }
                }
            });
            executeRequest(request, true);
        }
    }

    /**
     * Sets RESULT_OK for the caller, opens IndexActivity or TagsChooseActivity, and finishes this
     * screen.
     */
    private void next(boolean toMainActivity) {
        setResult(RESULT_OK);
        if (toMainActivity) {
            Intent intent = new Intent(this, IndexActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, TagsChooseActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels a role-creation task that is still running so it cannot act on a destroyed
        // activity.
        if (createRoleTask != null) {
            createRoleTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Offered when the server reports the number as not registered. Submitting returns RESULT_OK
     * with the number in the "phone" extra and finishes, so the calling screen receives it; the
     * delete icon only closes the dialog.
     */
    private void showNoRegistDialog(final String loginName){
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        ViewGroup contentView = (ViewGroup) layoutInflater.inflate(R.layout.dialog_no_regist, null);
        ImageView deleteIv = (ImageView) contentView.findViewById(R.id.deleteIv);
        contentView.findViewById(R.id.submitFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("phone", loginName);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        // The dialog width is 80% of the screen, truncated to an int; on a 1080 px wide screen
        // that is 864 px. The height wraps the content.
        dialog.getWindow().setLayout((int) (DeviceUtils.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
