/*
 * A form that checks the nickname and then sends a create-role request. On success, a background
 * task stores the returned roles, the account details and the current role before the index opens.
 * Failure, whether an unsuccessful response or an empty role list, stays on the form with a toast.
 * The task is cancelled in onDestroy, so a screen that is closed before the task finishes does not
 * open the index.
 */
package com.zenvolio.app.module.base.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.android.volley.VolleyError;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.account.RolesV2CreateResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

import java.util.List;

/**
 * 新建角色: a nickname and sex for the account uid under the given interest (0: none passed),
 * then the new role becomes current and the index opens.
 */
public class CreateRoleActivity extends AppBarActivity {

    /**
     * The default avatar sent as imgPath and stored as the account's avatar; nothing on this
     * screen changes it.
     */
    private String avatarUrl = "http://fimage.img-cn-shenzhen.aliyuncs.com/default/default_avatar_man.png";
    private EditText nicknameEdt;
    private RadioButton manRdt;
    private long interestId;
    private long uid;
    private String username;
    private AsyncTask createRoleTask;

    /**
     * Passes the three values as extras that onCreate reads back.
     */
    public static void start(Activity context, long interestId, long uid, String username) {
        Intent intent = new Intent(context, CreateRoleActivity.class);
        intent.putExtra("extra_interest_id", interestId);
        intent.putExtra("extra_uid", uid);
        intent.putExtra("extra_username", username);
        context.startActivity(intent);
    }

    /**
     * From a login without roles; createRoleFlag (above zero) only says a role is to be made.
     */
    public static void start(Activity context, int createRoleFlag, long interestId, Long uid, String username) {
        // A null uid becomes 0.
        start(context, interestId, uid != null ? uid : 0L, username);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_role);
        setAppBarTitle("创建角色");
        // Missing extras become 0, or null for the username.
        interestId = getIntent().getLongExtra("extra_interest_id", 0L);
        uid = getIntent().getLongExtra("extra_uid", 0L);
        username = getIntent().getStringExtra("extra_username");
        nicknameEdt = (EditText) findViewById(R.id.nicknameEdt);
        manRdt = (RadioButton) findViewById(R.id.manRdt);
        findViewById(R.id.okBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.okBtn) {
            String nickname = nicknameEdt.getText().toString().trim();
            // Only a nickname that is still non-empty after trimming is sent.
            if (TextUtils.isEmpty(nickname)) {
                BaseUtils.showToast(this, "请输入昵称");
            } else {
                // sex is 1 when the man button is checked and 2 otherwise.
                createRole(nickname, manRdt.isChecked() ? 1 : 2);
            }
        } else {
            super.onClick(v);
        }
    }

    private void createRole(final String nickname, int sex) {
        ApiParam params = new ApiParam();
        params.setUrl(Url.ROLE_CREATE_V2_URL);
        params.setResponseClazz(RolesV2CreateResponse.class);
        params.putParam("uid", uid);
        params.putParam("deviceInfo", BaseUtils.getDeviceInfo());
        params.putParam("interestIds", interestId);
        params.putParam("nickname", nickname);
        params.putParam("sex", sex);
        params.putParam("imgPath", avatarUrl);
        ApiRequest request = new ApiRequest<RolesV2CreateResponse>(params,
                new MyResponseListener<RolesV2CreateResponse>(this, false) {
                    @Override
                    public void onResponse(final RolesV2CreateResponse response) {
                        super.onResponse(response);
                        // The progress shown for the request is dismissed here by hand, because
                        // the success path dismisses it only after the background work.
                        if (!response.isSuccess() || response.getRolesList() == null
                                || response.getRolesList().isEmpty()) {
                            dismissProgress();
                            BaseUtils.showToast(CreateRoleActivity.this, "创建角色失败");
                            return;
                        }
                        // The preference writes and the update of the app-wide role state run off
                        // the main thread, and the index opens only in onPostExecute, after the
                        // state is set.
                        createRoleTask = new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(Object... params) {
                                List<UserRole> userRoleList = response.getRolesList();
                                for (UserRole userRole : userRoleList) {
                                    // Each returned role id is stored as its own key with the
                                    // value true.
                                    SharedPreferencesUtils.put("" + userRole.getId(), true);
                                }
                                SharedPreferencesUtils.put("avatar_url", avatarUrl);
                                // When no username was passed, the stored login name and the
                                // account record are left unchanged.
                                if (username != null) {
                                    SharedPreferencesUtils.put("login_username", username);
                                    HAHandler.updateAccount(username, avatarUrl);
                                }
                                SharedPreferencesUtils.put("login_nickname", nickname);
                                AppApplication.setUserId(uid);
                                AppApplication.setUserRoleList(userRoleList);
                                AppApplication.setAvatars(response.getAvatars());
                                // The first role in the returned list becomes the current one; the
                                // list cannot be empty here because of the earlier check.
                                AppApplication.setCurrentUserRole(userRoleList.get(0), false);
                                // Keys are per uid, so only this account's pending invite entries
                                // are removed.
                                SharedPreferencesUtils.remove("invite_interest_name" + uid);
                                SharedPreferencesUtils.remove("invite_interest_id" + uid);
                                SharedPreferencesUtils.remove("invite_interest_operate_type" + uid);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object result) {
                                dismissProgress();
                                // RESULT_OK goes to whichever screen started this one for a
                                // result.
                                setResult(RESULT_OK);
                                startActivity(new Intent(CreateRoleActivity.this, IndexActivity.class));
                                finish();
                            }
                        };
                        com.zenvolio.app.util.common.BaseUtils.executeAsyncTask(createRoleTask);
                    }
                }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    @Override
    protected void onDestroy() {
        if (createRoleTask != null) {
            // cancel(true) may interrupt the background work. A cancelled AsyncTask calls
            // onCancelled instead of onPostExecute, so the index is not opened.
            createRoleTask.cancel(true);
        }
        super.onDestroy();
    }
}
