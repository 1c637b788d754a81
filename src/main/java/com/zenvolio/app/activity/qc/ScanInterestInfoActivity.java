/*
 * Shows the details of an interest decoded from a JSON intent extra and offers to join it or to
 * enter the user's existing role in it. onCreate shows a toast and finishes when the extra is
 * empty; otherwise setData parses it with Gson and fills the name, description and avatar. setData
 * chooses the button action by whether AppApplication maps the interest to a role id. Joining
 * passes through checkIfCanAddRole and createRole, which posts a role-creation request and, on
 * success, records the returned roles on a background task. Entering goes through
 * transitionImageOrVideo, which switches the current role and may open IndexActivity before
 * finishing.
 */
package com.zenvolio.app.activity.qc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.account.RolesV2CreateResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.Interest;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.util.List;

public class ScanInterestInfoActivity extends AppBarActivity {
    private TextView nameTv;
    private Button actionBtn;
    private ImageView avatarIv;
    private TextView introduceTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("详细资料");
        setContentView(R.layout.activity_scaned_interest_info);
        nameTv = (TextView) findViewById(R.id.name);
        actionBtn = (Button) findViewById(R.id.action);
        avatarIv = (ImageView) findViewById(R.id.head_img);
        introduceTv = (TextView) findViewById(R.id.real_introduce);
        String data = getIntent().getStringExtra("extra_data");
        if (TextUtils.isEmpty(data)) {
            BaseUtils.showToast(this, "数据加载失败");
            finish();
        } else {
            setData(data);
        }
    }

    private void setData(String data) {
        // Declared final because both click listeners below capture it.
        final Interest interest = new Gson().fromJson(data, Interest.class);
        nameTv.setText(interest.getIname());
        if (TextUtils.isEmpty(interest.getInterestDesc())) {
            introduceTv.setText("暂无介绍");
        } else {
            introduceTv.setText(interest.getInterestDesc());
        }
        Glide.with(this).load(BaseUtils.transformImageUrl(interest.getImage(), 60, 60)).placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar).centerCrop().bitmapTransform(new CircleCropTransformation(this)).into(avatarIv);
        // A role id of 0 means the user has no role in this interest, so the button joins; any
        // other id means a role exists, so the button enters.
        if (AppApplication.getRoleIdByInterestId(interest.getIid()) == 0) {
            actionBtn.setText("加入");
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean canAddRole = checkIfCanAddRole(interest.getIid(), interest.getOperateType());
                    if (canAddRole) {
                        createRole(interest.getIid());
                    }
                }
            });
        } else {
            actionBtn.setText("进入社团");
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the current role already belongs to this interest, a tap only shows a
                    // toast; otherwise the role is looked up by interest name, and a null result
                    // leaves the screen as it is.
                    if (AppApplication.getCurrentUserRole(bindIid).getInterestId() == interest.getIid()) {
                        BaseUtils.showToast(ScanInterestInfoActivity.this, "已经在该社团");
                    } else {
                        if (AppApplication.getRoleByInterestName(interest.getIname()) != null) {
                            transitionImageOrVideo(AppApplication.getRoleByInterestName(interest.getIname()));
                        }
                    }
                }
            });
        }

    }

    /**
     * Returns false for interest id 0 or operate type 1, and true otherwise; for example (5, 1)
     * gives false and (5, 0) gives true.
     */
    private boolean checkIfCanAddRole(long interestId, int operateType) {
        boolean canAdd = true;
        if (interestId == 0) {
            canAdd = false;
        } else {
            if (operateType == 1) {
                canAdd = false;
            }
        }
        return canAdd;
    }

    private void transitionImageOrVideo(UserRole currentUserRole) {
        // The role is made current before the login and list checks, so it changes even when
        // IndexActivity is not started.
        AppApplication.setCurrentUserRoleAndTop(currentUserRole, true);
        if (AppApplication.getLoginUserId() != 0 && currentUserRole != null) {
            List<UserRole> userRoleList = AppApplication.getUserRoleList();
            if (userRoleList != null && userRoleList.size() > 0) {
                Intent intent = new Intent(this, IndexActivity.class);
                startActivity(intent);
            }
        }
        // Runs on every path, so this screen closes whether or not navigation happened.
        finish();
    }

    private void createRole(long interestId) {
        // The new role copies sex, uid, nickname and image path from the current role for bindIid,
        // looked up once per field.
        int sex = AppApplication.getCurrentUserRole(bindIid).getSex();
        long uid = AppApplication.getCurrentUserRole(bindIid).getUid();
        String username = AppApplication.getCurrentUserRole(bindIid).getNickname();
        final String avatarUrl = AppApplication.getCurrentUserRole(bindIid).getImgPath();
        ApiParam param = new ApiParam();
        param.setUrl(Url.ROLE_CREATE_V2_URL);
        param.setResponseClazz(RolesV2CreateResponse.class);
        param.putParam("uid", uid);
        param.putParam("deviceInfo", BaseUtils.getDeviceInfo());
        // A single interest id is sent under the plural key.
        param.putParam("interestIds", interestId);
        param.putParam("nickname", username);
        param.putParam("sex", sex);
        param.putParam("imgPath", avatarUrl);
        ApiRequest<RolesV2CreateResponse> request = new ApiRequest<RolesV2CreateResponse>(param, new MyResponseListener<RolesV2CreateResponse>(this,
                false) {
            @Override
            public void onResponse(final RolesV2CreateResponse response) {
                super.onResponse(response);
                // An unsuccessful response gets only the base listener's handling.
                if (response.isSuccess()) {
                    // Preference writes and role list updates run in doInBackground, off the main
                    // thread.
                    BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                        @Override
                        protected Object doInBackground(Object... params) {
                            List<UserRole> userRoleList = response.getRolesList();
                            if (userRoleList != null) {
                                for (UserRole userRole : userRoleList) {
                                    // Each role id becomes a preference key set to true; for
                                    // example, role 42 is stored under the key "42".
                                    SharedPreferencesUtils.put("" + userRole.getId(), true);
                                }
                            }
                            // avatarUrl was read from the current role before the request and is
                            // stored only when non-empty.
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                SharedPreferencesUtils.put("avatar_url", avatarUrl);
                            }
                            // Roles are added to the list before the first one is made current.
                            AppApplication.addUserRolesToList(userRoleList);
                            AppApplication.setAvatars(response.getAvatars());
                            // The first returned role becomes current; a null or empty role list
                            // leaves the current role unchanged.
                            if (userRoleList != null && !userRoleList.isEmpty()) {
                                AppApplication.setCurrentUserRole(userRoleList.get(0), false);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {

                        }
                    });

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

}
