/*
 * Drives the second step of a sign-up: the user types a verification code sent to the email or
 * phone given in the "user_name" extra, picks a password, and submits both to create the account.
 * The view setup wires listeners that enable the confirm button only when the code and password
 * meet minimum lengths. A single scheduled executor drives a resend countdown, and the shared
 * timerSeconds counter carries across pause and resume. A successful create-user response stores
 * the token and login name, then hands off to the role creation screen with an interest id chosen
 * from the company build, an invite, or zero.
 */
package com.zenvolio.app.module.base.account.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2CreateUserResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.UuidUtils;
import com.jungly.gridpasswordview.GridPasswordView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BusinessRegisterActivity extends AppBarActivity implements View.OnFocusChangeListener {

    /**
     * Login name from the "user_name" intent extra; it is sent with both requests, and a value
     * containing "@" is treated as an email address in the messages.
     */
    private String username;
    private ImageView passwordClearIv;
    private GridPasswordView gridPasswordView;
    /**
     * Seconds left before resending is allowed; read on the executor thread and decremented on the
     * UI thread, and 0 or 1 means no countdown is restarted on resume.
     */
    private int timerSeconds;
    /**
     * Replaced rather than reused after every shutdown, because a shut-down executor rejects new
     * tasks.
     */
    private ScheduledExecutorService countExecutor;
    private TextView sendVerifyCodeTv;
    private EditText passwordEdt;
    private Button confirmBtn;
    /**
     * Account id from a successful create-user response, used in the preference keys and passed to
     * the role screen.
     */
    private long uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        setAppBarTitle("注册");
        username = getIntent().getStringExtra("user_name");
        // Starting at 120 lets onResume begin the countdown at once on first show.
        timerSeconds = 120;
        initView();
    }

    private void initView() {
        confirmBtn = findViewById(R.id.okBtn);
        passwordEdt = findViewById(R.id.passwordEdt);
        passwordClearIv = findViewById(R.id.passwordClearImg);
        confirmBtn.setOnClickListener(this);
        passwordClearIv.setOnClickListener(this);
        findViewById(R.id.switch_over).setOnClickListener(this);

        TextView infoTv = findViewById(R.id.infoTv);
        if (username != null && username.contains("@")) {
            infoTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            infoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.new_text_size_small));
            infoTv.setText("邮件已发至 " + username + "，如果长时间没有收到邮件，请检查是否被当做垃圾邮件过滤。");
            infoTv.setText("验证码已发送到邮箱：" + username + "，如果长时间没有收到邮件，请检查是否被当做垃圾邮件过滤。");
        } else {
            infoTv.setText("验证码已经发送到手机：+86 " + username);
        }

        gridPasswordView = findViewById(R.id.gpv_passwordType);
        gridPasswordView.togglePasswordVisibility();
        sendVerifyCodeTv = gridPasswordView.getOtherView();
        sendVerifyCodeTv.setBackgroundResource(R.drawable.btn_send_verify_code_textview_selector);
        sendVerifyCodeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.text_size_micro));
        sendVerifyCodeTv.setTextColor(getResources().getColorStateList(R.color.send_verify_text_selector));
        sendVerifyCodeTv.setClickable(true);
        sendVerifyCodeTv.setOnClickListener(this);
        sendVerifyCodeTv.setTransformationMethod(null);

        gridPasswordView.setOnFocusChangeListener(this);
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String verifyCode) {
                // The button is enabled only when the code has at least 4 characters and the
                // password at least 6: code "1234" with password "abc123" enables it, while
                // "abc12" disables it.
                if (verifyCode.length() < 4) {
                    confirmBtn.setEnabled(false);
                } else {
                    String userPassword = passwordEdt.getText().toString();
                    if (!userPassword.equals("")) {
                        if (userPassword.length() < 6) {
                            confirmBtn.setEnabled(false);
                        } else {
                            confirmBtn.setEnabled(true);
                        }
                    } else {
                        confirmBtn.setEnabled(false);
                    }
                }
            }

            @Override
            public void onMaxLength(String psw) {
            }
        });

        passwordEdt.setOnFocusChangeListener(this);
        passwordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Entering this field updates the button only when some code has been typed; an
                // empty password always disables it and hides the clear icon.
                String password = passwordEdt.getText().toString();
                if (password.equals("")) {
                    passwordClearIv.setVisibility(View.GONE);
                    confirmBtn.setEnabled(false);
                } else {
                    passwordClearIv.setVisibility(View.VISIBLE);
                    if (!gridPasswordView.getPassWord().equals("")) {
                        if (password.length() < 6) {
                            confirmBtn.setEnabled(false);
                        }else{
                            confirmBtn.setEnabled(true);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        View scrollView = findViewById(R.id.scrollContent);
        // Any touch on the content area hides the keyboard; returning false leaves the touch
        // unconsumed so the view can still scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                BaseUtils.hideKeyBoard(BusinessRegisterActivity.this);
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any executor left from an earlier resume is stopped so two countdowns never tick the
        // same counter.
        if (countExecutor != null) {
            countExecutor.shutdown();
        }
        countExecutor = Executors.newSingleThreadScheduledExecutor();
        // timerSeconds is not reset on pause, so a countdown paused at 57 continues from 57 here;
        // once it reached 0, or a send failed, nothing restarts and the resend control stays as it
        // was.
        if (timerSeconds > 1) {
            sendVerifyCodeTv.setEnabled(false);
            startTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (countExecutor != null) {
            countExecutor.shutdown();
        }
    }

    @Override
    public void onClick(View view) {
        // The resend control comes from the grid view, so it is matched by reference before the id
        // switch.
        if (sendVerifyCodeTv == view) {
            getVerifyCode();
            return;
        }
        switch (view.getId()) {
            case R.id.switch_over:
                // The selected state records whether the password is shown, so each click flips
                // both the state and the text transformation.
                if (view.isSelected()) {
                    view.setSelected(false);
                    //隐藏密码
                    passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    view.setSelected(true);
                    //显示密码
                    passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.passwordClearImg:
                passwordEdt.setText("");
                break;
            case R.id.okBtn:
                BaseUtils.hideKeyBoard(this);
                register();
                break;
            default:
                // Ids not handled here go to the parent activity's click handling.
                super.onClick(view);
        }
    }

    private void startTimer() {
        // Ticks every 1000 ms with no initial delay. The check runs on the executor thread but the
        // decrement runs on the UI thread. From 120, ticks show 120 down to 1; the tick that sees
        // 0 stops the executor and re-enables resending, so a full run takes about 120 seconds.
        countExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (timerSeconds > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendVerifyCodeTv.setText(timerSeconds + "秒");
                            timerSeconds--;
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countExecutor.shutdown();
                            sendVerifyCodeTv.setText("重新发送");
                            sendVerifyCodeTv.setEnabled(true);
                        }
                    });
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    private void getVerifyCode() {
        // The counter is reset and the control disabled before the request, so repeated taps
        // cannot send a second request while one is pending.
        timerSeconds = 120;
        sendVerifyCodeTv.setEnabled(false);
        ApiParam params = new ApiParam();
        // Asks the server to send a new code to loginName; the response body is only checked for
        // success.
        params.setUrl(Url.BUSINESS_REGISTER_V2_URL);
        params.setResponseClazz(ApiResponse.class);
        params.putParam("loginName", username);
        ApiRequest<ApiResponse> request = new ApiRequest<ApiResponse>(params, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (username != null && username.contains("@")) {
                        BaseUtils.showToast(BusinessRegisterActivity.this, "验证码已发送到邮箱：" + username
                                + "，如果长时间没有收到邮件，请检查是否被当做垃圾邮件过滤。");
                    } else {
                        BaseUtils.showToast(BusinessRegisterActivity.this, "验证码已经发送到手机：+86 " + username);
                    }
                    // The old executor may still run a countdown that onResume started, so it is
                    // shut down and a new one restarts the countdown.
                    if (countExecutor != null) {
                        countExecutor.shutdown();
                    }
                    countExecutor = Executors.newSingleThreadScheduledExecutor();
                    startTimer();
                } else {
                    // Setting the counter to 0 keeps onResume from restarting a countdown for a
                    // code that was not sent.
                    timerSeconds = 0;
                    sendVerifyCodeTv.setEnabled(true);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                timerSeconds = 0;
                sendVerifyCodeTv.setEnabled(true);
            }
        });
        // If the request fails, no timer restarts and the resend control is enabled again.
        BusinessRegisterActivity.this.executeRequest(request);
    }

    /**
     * Submits the typed code, login name, password, device info and a device UUID in one request;
     * the button enable rule has already required minimum lengths, but nothing is rechecked here.
     */
    private void register() {
        ApiParam params = new ApiParam();
        params.setUrl(Url.REGISTER_V2_CREATE_USER_URL);
        params.setResponseClazz(RegisterV2CreateUserResponse.class);
        params.putParam("deviceInfo", BaseUtils.getDeviceInfo(1));
        params.putParam("verifyCode", gridPasswordView.getPassWord());
        params.putParam("loginName", username);
        params.putParam("password", passwordEdt.getText().toString());
        UuidUtils uuidUtils = new UuidUtils(this);
        params.putParam("registImei", uuidUtils.getDeviceUuid().toString());
        ApiRequest<RegisterV2CreateUserResponse> request = new ApiRequest<RegisterV2CreateUserResponse>(params, new MyResponseListener<RegisterV2CreateUserResponse>(this) {
            @Override
            public void onResponse(RegisterV2CreateUserResponse response) {
                super.onResponse(response);
                // An unsuccessful response does nothing here beyond the base listener, so the user
                // stays on this screen.
                if (response.isSuccess()) {
                    uid=response.getUid();
                    // Session state from any earlier user is cleared before the new token is
                    // stored, so the role screen starts with no user id, roles or current role.
                    AppApplication.setUserId(0);
                    SharedPreferencesUtils.put("account_bind_phone",response.getLoginName());
                    AppApplication.setUserRoleList(null);
                    AppApplication.setCurrentUserRole(null);
                    AppApplication.setAccessToken(response.getToken());
                    // Interest id priority: a company build uses its configured id; otherwise a
                    // nonzero invite id from the response is used and its id and name are saved
                    // under keys suffixed with uid; otherwise 0 is passed.
                    if (BaseUtils.isCompanyVersion(BusinessRegisterActivity.this)) {
                        toCreateRolePage(BaseUtils.getCompanyInterestId(BusinessRegisterActivity.this));
                    }else if(response.getIid()!=0){
                        SharedPreferencesUtils.put("invite_interest_id"+uid,response.getIid());
                        SharedPreferencesUtils.put("invite_interest_name"+uid,response.getInterestName());
                        toCreateRolePage(response.getIid());
                    } else {
                        toCreateRolePage(0);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        BusinessRegisterActivity.this.executeRequest(request);
    }

    /**
     * Starts the role creation screen with the chosen interest id, the uid and the login name,
     * then sets result code 1 and closes this screen so back navigation does not return to it.
     */
    private void toCreateRolePage(long interestid){
        CreateRoleActivity.start(BusinessRegisterActivity.this, interestid, uid, username);
        setResult(1);
        finish();
    }

    private void scrollToBottom() {
        final ScrollView scrollView = findViewById(com.zenvolio.app3045.R.id.scrollView);
        // Runs 180 ms later through the view's message queue; scrolling by the view's own height
        // moves the content toward the bottom so the input fields come into view.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, scrollView.getHeight());
            }
        }, 180);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Registered on both the code grid and the password field, and only gaining focus triggers
        // the scroll.
        if (hasFocus) {
            scrollToBottom();
        }
    }

}
