/*
 * Main screen activity. On creation it sets up the main layout, asks for location and storage
 * permissions on API 23 and later, builds the bottom tab bar and starts the chat service. showView
 * reads the launching intent's "from" and "action" extras, then runs two background tasks: a
 * version check that is skipped when today's date is already stored, and a location capture that
 * runs while the current role has no stored latitude. Location data goes from saveLocation to
 * commitLocation and into shared preferences keyed by role id. Tab clicks go from TabBottomTool
 * through onItemSelectListener to onClick.
 */
package com.zenvolio.core.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.InterestMenuItem;
import com.zenvolio.core.network.restful.api.request.update.AppVersion;
import com.zenvolio.core.network.restful.api.request.update.AppVersionCheckResponse;
import com.zenvolio.core.util.AppUpdateUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.LocationManager;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.style.StyleUtils;
import com.zenvolio.core.view.TabBottomTool;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.util.EmoticonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//app主界面
public class BaseIndexActivity extends AppBarActivity implements TabBottomTool.OnItemSelect {

    /**
     * Created in onCreate and started by saveLocation; it is stopped on the first fix whose
     * latitude and longitude are both positive.
     */
    protected LocationManager myLocationMgr;
    /**
     * 从聊天推送消息进入主界面
     */
    protected boolean isFromChattingPush;

    /**
     * 底部 TAB
     */
    protected TabBottomTool tabBottomTool;
    /**
     * Written to the saved-state bundle under "currentTabIndex" and read back in
     * onRestoreInstanceState.
     */
    protected int currentTabIndex;

    protected Handler handler;

    protected List<InterestMenuItem> localTabItems;
    /**
     * Menu entries of the current role's interest, or an empty list when there is no role;
     * showBottomTabs sets it, and localTabItems starts empty at the same point.
     */
    protected List<InterestMenuItem> tabItems;
    protected Intent fromIt;
    /**
     * Formats only the day, so two checks on the same calendar day give equal strings; showView
     * and detectVersion compare and store this string under "date".
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 是否因新朋友而进入主界面
     */
    protected boolean isNewFriend;

    public boolean isNewFriend() {
        return isNewFriend;
    }

    public void setNewFriend(boolean newFriend) {
        isNewFriend = newFriend;
    }

    protected Integer[] bottomIndexArray = new Integer[4];
    protected int defaultIndex;
    /**
     * Set from the intent's "action" extra only when that key is present; otherwise it keeps its
     * default of 0.
     */
    protected int action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the app is already running and this launch came from a system notification, the new
        // instance is finished at once, and onCreate stops right after super.onCreate: no main
        // layout, permission request, chat service or request is set up for it.
        if (isContainsMainActivity()
                && "sourceSystemNotify".equals(getIntent().getStringExtra("from"))) {
            finish();
        }
        // Uses the zoom-fade-in transition only when the company interest id is 1000 and the
        // current iid differs from it.
        if (BaseUtils.getCompanyInterestId(this) == 1000 &&
                BaseApplication.getCurrentIid() != 1000) {
            overridePendingTransition(R.anim.zoom_fade_in, android.R.anim.fade_out);
        }
        EmoticonUtils.unZipEmoticonPackage(BaseApplication.getContext());
        shouldStatusBarTransparent(true);
        setBaseContentView(R.layout.activity_base_main);
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        adjustAppBarBehindStatusBar();

        BaseApplication.setIsUseStyle(StyleUtils.hasStyle());
        handler = new Handler();
        myLocationMgr = new LocationManager();
        // On recreation, a null name with POP_BACK_STACK_INCLUSIVE pops the whole fragment back
        // stack. This keeps restored fragments from piling up under the freshly built screen.
        if (savedInstanceState != null) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // needPermissions is an inherited field, and runtime permission requests apply only from
        // API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            needPermissions =
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
            checkPermissions(needPermissions);
        }
        showView();
        startChatService();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the tab index is written into the bundle here.
        outState.putInt("currentTabIndex", currentTabIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, so the first tab is the fallback.
        currentTabIndex = savedInstanceState.getInt("currentTabIndex");
    }

    protected void showView() {
        fromIt = getIntent();
        // "sourceNotify" marks a launch from a chat push. It differs from "sourceSystemNotify",
        // which onCreate answers by finishing.
        if (fromIt != null && fromIt.getExtras() != null && fromIt.getExtras().containsKey("from")
                && "sourceNotify".equals(fromIt.getStringExtra("from"))) {
            isFromChattingPush = true;
        }
        if (fromIt != null && fromIt.getExtras() != null && fromIt.getExtras().containsKey("action")) {
            action = fromIt.getIntExtra("action", 0);
        }
        // showBottomTabs must run after this call, because it looks up rgTab in this layout.
        setContentView(R.layout.activity_main);
        showBottomTabs();

        // 检测版本更新，已记录当天日期时不再检测
        String currDate = simpleDateFormat.format(new Date());
        String savedDate = SharedPreferencesUtils.getString(
                "date", "");
        // The values are compared as plain strings. A date stored on an earlier day never matches,
        // so the check runs again on the next day.
        if (!currDate.equals(savedDate)) {
            detectVersion(currDate);
        }

        // Runs only when a role exists and its stored latitude is still 0, the getFloat default.
        // For role id 42, for example, the key is "lat42". Once saveLocation stores a positive
        // latitude under that key, later launches skip the capture.
        if (BaseApplication.getCurrentUserRole(bindIid) != null
                && 0 == SharedPreferencesUtils.getFloat("lat" +
                BaseApplication.getCurrentUserRole(bindIid).getId(), 0))
            saveLocation();// 保存当前用户地址信息
    }

    protected void showBottomTabs() {
        if (BaseApplication.getCurrentUserRole(bindIid) != null) {
            tabItems = BaseApplication.getCurrentUserRole(bindIid).getInterest().getMenuInfo();
        } else {
            tabItems = new ArrayList<>();
        }
        localTabItems = new ArrayList<>();
        // TAB
        tabBottomTool = (TabBottomTool) findViewById(R.id.rgTab);
        tabBottomTool.setListner(this);
    }

    /**
     * Ignores fixes that are null, have no address or have an empty city. Only a fix with latitude
     * and longitude both above zero is accepted; any other fix leaves the locator running and
     * waiting for the next callback.
     */
    private void saveLocation() {
        myLocationMgr.startLocate(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null && bdLocation.hasAddr()
                        && !TextUtils.isEmpty(bdLocation.getCity())) {
                    double latitude = bdLocation.getLatitude();
                    double longitude = bdLocation.getLongitude();
                    if (latitude > 0 && longitude > 0) {
                        // Stopping before the commit keeps later callbacks from sending and
                        // storing the location again.
                        myLocationMgr.stopLocate();
                        commitLocation(latitude, longitude);
                        //保存坐标到App中
                        SharedPreferencesUtils.put("lng" +
                                BaseApplication.getCurrentUserRole(bindIid).getId(),
                                (float) longitude);
                        SharedPreferencesUtils.put("lat" +
                                BaseApplication.getCurrentUserRole(bindIid).getId(),
                                (float) latitude);
                        SharedPreferencesUtils.put("location" +
                                BaseApplication.getCurrentUserRole(bindIid).getId(),
                                bdLocation.getCity());
                    }
                }
            }
        });
    }

    /**
     * Does nothing for guests. Otherwise it posts the coordinates as decimal strings to the
     * nearby-users URL; the response is handled only by the parent listeners.
     */
    private void commitLocation(double latitude, double longitude) {
        if (!GuestUtils.isGuest()) {
            ApiParam params = new ApiParam();
            params.setResponseClazz(ApiResponse.class);
            params.setUrl(Url.LBS_NEARBY_USERS_CREATE_URL);
            params.putParam("lat", String.valueOf(latitude));
            params.putParam("lng", String.valueOf(longitude));
            ApiRequest<ApiResponse> request = new ApiRequest<ApiResponse>(params, new MyResponseListener<ApiResponse>(this) {
                @Override
                public void onResponse(ApiResponse lbsNearbyUsersCreateResponse) {
                    super.onResponse(lbsNearbyUsersCreateResponse);
                    if (lbsNearbyUsersCreateResponse.isSuccess()) {
                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                }
            });
            executeRequest(request, false);
        }
    }

    /**
     * isFlag decides how binding the dialog is. Without the flag, the date is stored as soon as an
     * update is found, so the dialog does not come back that day. With the flag, the date is
     * stored only when the user taps update, and declining, pressing back or the dialog's blocked
     * outside touches all keep the user from carrying on.
     */
    private void detectVersion(String date) {
        ApiParam params = new ApiParam();
        params.setResponseClazz(AppVersionCheckResponse.class);
        params.setUrl(Url.APP_VERSION_CHECK_URL);
        params.putParam("appName",
                BaseUtils.getApplicationName(this));
        executeRequest(new ApiRequest<>(params,
                new MyResponseListener<AppVersionCheckResponse>(this) {
                    @Override
                    public void onResponse(
                            final AppVersionCheckResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            boolean isNeedUpdate = response.isUpdate();
                            if (isNeedUpdate) {
                                final AppVersion version = response
                                        .getAppNewVersion();
                                // In this branch, storing the date right away means closing the
                                // dialog still suppresses the check until the next day.
                                if (!response.isFlag()) {
                                    SharedPreferencesUtils.put(
                                            "date", date);
                                }
                                final TextDialog textWithButtonsDialog = new TextDialog();
                                textWithButtonsDialog
                                        .create(BaseIndexActivity.this);
                                textWithButtonsDialog.setTitle(version
                                        .getDescription());
                                textWithButtonsDialog.setHead("版本更新");
                                textWithButtonsDialog.addButton("以后更新",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                textWithButtonsDialog.dismiss();
                                                // With the flag set, declining the update closes the
                                                // activity as well.
                                                if (response.isFlag()) {
                                                    finish();
                                                }
                                            }
                                        });
                                textWithButtonsDialog.addButton(
                                        "立即更新", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // 如果是强制更新
                                                if (response.isFlag()) {
                                                    SharedPreferencesUtils.put(
                                                            "date", date);
                                                }
                                                // The download runs through the AppUpdateUtils
                                                // singleton, using the version's download address;
                                                // the toast points the user to the notification bar
                                                // for progress.
                                                AppUpdateUtils.getsInstance().download(version.getDownload());
                                                textWithButtonsDialog.dismiss();
                                                BaseUtils.showToast(BaseIndexActivity.this, "版本正在下载，请在通知栏查看进度.");
                                            }
                                        });
                                if (response.isFlag()) {
                                    textWithButtonsDialog
                                            .setCanceledOnTouchOutside(false);
                                    textWithButtonsDialog
                                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                @Override
                                                public boolean onKey(
                                                        DialogInterface dialogInterface,
                                                        int keyCode, KeyEvent event) {
                                                    // The check on repeat count 0 makes a held back key
                                                    // act only once. Returning false leaves the event to
                                                    // the dialog's default handling as well.
                                                    if (keyCode == KeyEvent.KEYCODE_BACK
                                                            && event.getRepeatCount() == 0) {
                                                        textWithButtonsDialog
                                                                .dismiss();
                                                        BaseIndexActivity.this
                                                                .finish();
                                                    }
                                                    return false;
                                                }
                                            });
                                }
                            }
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(
                    VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }), false);
    }

    /**
     * Forwards the tapped tab view to onClick, so tab handling shares the click path.
     */
    @Override
    public void onItemSelectListener(TabBottomTool.TabChildView view) {//底部tab按钮监听
        onClick(view);
    }

    public TabBottomTool getTabBottomTool() {
        return tabBottomTool;
    }
}
