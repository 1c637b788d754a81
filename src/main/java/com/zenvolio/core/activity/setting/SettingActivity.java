/*
 * Settings screen that links to common settings, feedback, account info and about screens, offers
 * logout behind a confirm dialog, and checks the server for a newer app version. onCreate wires
 * every row to onClick and starts a silent version check. The check's answer is stored in
 * needToUpdate and version, which the check-new row later reads to choose between re-running the
 * check, offering an upgrade dialog, or telling the user the app is current. Logout saves the
 * current nickname and avatar path, clears the access token, returns RESULT_OK and finishes.
 */
package com.zenvolio.core.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.account.activity.AccountInfoActivity;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.update.AppVersion;
import com.zenvolio.core.network.restful.api.request.update.AppVersionCheckResponse;
import com.zenvolio.core.util.AppUpdateUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.dialog.TextDialog;

public class SettingActivity extends AppBarActivity {
    /**
     * Null until a version check succeeds, then the server's true or false; a failed check leaves
     * it unchanged, so while it is still null a tap on the check-new row sends the request again.
     */
    private Boolean needToUpdate;
    /**
     * Assigned only in the branch where the server reports an update, and read by the upgrade
     * dialog for its description and download address.
     */
    private AppVersion version;

    @Override
    protected void onCreate(Bundle onCreate) {
        super.onCreate(onCreate);
        setContentView(R.layout.activity_setting);
        setAppBarTitle("设置");
        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.check_new_tv).setOnClickListener(this);
        // The hide flag only changes visibility; the listener below is still attached to the row.
        if(getResources().getBoolean(R.bool.hide_account_info)){
            findViewById(R.id.tvAccountInfo).setVisibility(View.GONE );
        }
        findViewById(R.id.tvAccountInfo).setOnClickListener(this);
        // Runs without a toast, so opening the screen only reveals the new-version marker when an
        // update exists and stays quiet otherwise.
        checkUpdate(false);
    }

    /**
     * showToast affects only the "already latest" message; an unsuccessful response changes no
     * state, so needToUpdate keeps its previous value.
     */
    private void checkUpdate(final boolean showToast){
        ApiParam param = new ApiParam();
        param.setResponseClazz(AppVersionCheckResponse.class);
        param.setUrl(Url.APP_VERSION_CHECK_URL);
        param.putParam("appName", BaseUtils.getApplicationName(this));
        ApiRequest<AppVersionCheckResponse> request = new ApiRequest<AppVersionCheckResponse>(param, new MyResponseListener<AppVersionCheckResponse>(this) {
            @Override
            public void onResponse(AppVersionCheckResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    SettingActivity.this.needToUpdate = response.isUpdate();
                    // Example: if the check made at creation returns update=false, a later tap on
                    // the check-new row finds needToUpdate false and shows the toast without
                    // another request.
                    if(SettingActivity.this.needToUpdate){
                        findViewById(R.id.new_version_tv).setVisibility(View.VISIBLE);
                        SettingActivity.this.version = response.getAppNewVersion();
                    }else {
                        if(showToast)BaseUtils.showToast(getApplicationContext(),"当前版本为最新版本");
                    }
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request,false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.settings){
            startActivity(new Intent(this,CommonSettingActivity.class));
        }else if(id == R.id.feedback){
            startActivity(new Intent(this,SuggestSubmitActivity.class));
        }else if(id == R.id.tvAccountInfo){
            startActivity(new Intent(this,AccountInfoActivity.class));
        }else if(id == R.id.about){
            startActivity(new Intent(this,AppAboutActivity.class));
        }else if(id == R.id.exit){
            // Cancel only dismisses; the red exit button runs the logout steps.
            final TextDialog dialog = new TextDialog().create(this);
            dialog.setTitle("退出登录后不会删除任何历史数据");
            dialog.addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Nickname and avatar path are read from the current user role before the
                    // token is cleared and logout is called, and the avatar is stored against the
                    // saved login username.
                    SharedPreferencesUtils.put("login_nickname", BaseApplication.getCurrentUserRole(bindIid).getNickname());
                    HAHandler.updateAccount(SharedPreferencesUtils.getString("login_username",null), BaseApplication.getCurrentUserRole(bindIid).getImgPath());
                    BaseApplication.setAccessToken(null);
                    // RESULT_OK tells the caller that logout happened.
                    setResult(RESULT_OK);
                    ((BaseApplication)getApplication()).logout(SettingActivity.this, false);
                    finish();
                }
            }, getResources().getColor(R.color.red));
        }else if(id == R.id.check_new_tv){
            // Three states: null sends the check again with its toast enabled, true opens the
            // upgrade dialog, false shows the toast with no network call.
            if(needToUpdate == null){
                checkUpdate(true);
            }else if(needToUpdate){
                final TextDialog dialog = new TextDialog();
                dialog.create(this);
                dialog.setTitle(version.getDescription());
                dialog.setHead("版本升级");
                dialog.addButton("稍后再说", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.addButton("立即升级", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the download from the stored version's address and tells the user
                        // that progress appears in the notification bar.
                        AppUpdateUtils.getsInstance().download(version.getDownload());
                        BaseUtils.showToast(SettingActivity.this,"版本正在下载，请在通知栏查看进度.");
                        dialog.dismiss();
                    }
                });
            }else {
                BaseUtils.showToast(this,"当前版本为最新版本");
            }
        }else {
            super.onClick(v);
        }
    }
}
