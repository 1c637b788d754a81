/*
 * Serves as the base screen for the app. onCreate picks the status bar colour, inflates a root
 * layout holding a content frame and a progress overlay, and adds the activity to a static stack
 * shared by all instances, which the remove methods finish and trim and which onDestroy leaves.
 * Subclass layouts go into the content frame through the overridden setContentView calls, and each
 * of those calls reapplies the API 19 status bar tint. Requests started through executeRequest or
 * registered with cancelTaskOnDestroy are tied to this activity so onDestroy can cancel them.
 * checkPermissions stores the requested set in needPermissions, so onResume can close the settings
 * dialog once every one of them is granted.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.GsonRequest;
import com.zenvolio.core.network.uploaddownload.UploadDownloadManager;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.flyn.Eyes;
import com.zenvolio.core.util.index.IndexManager;
import com.zenvolio.core.view.dialog.TextDialog;
import com.lidroid.xutils.http.HttpHandler;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.v7lin.android.env.app.EnvSkinActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SuperActivity extends EnvSkinActivity implements View.OnClickListener,View.OnLongClickListener, View.OnTouchListener {

    protected final String TAG = getClass().getSimpleName();
    protected FrameLayout contentView;
    protected FrameLayout rootView;
    /**
     * Every instance adds itself in onCreate and removes itself in onDestroy, so the list is in
     * creation order with the newest activity last. Being static, it is shared across all
     * subclasses.
     */
    protected static List<Activity> activities = new ArrayList<>();
    /**
     * When false, dispatchTouchEvent drops every touch for the whole window.
     */
    private boolean clickable = true;
    /**
     * Copied from BaseApplication.getCurrentIid() in onCreate. It selects the status bar colours
     * and the user role used when queueing requests, and setBindIid changes it only after the
     * colours are already applied.
     */
    protected long bindIid;
    protected LayoutInflater layoutInflater;
    private Animation progressShowAnim;
    private Animation progressDismissAnim;
    protected View progressContainer;
    protected TextView progressPercent;
    protected TextView progressTitle;
    /**
     * Read once in onCreate, so a subclass must set it through shouldStatusBarTransparent before
     * calling super.onCreate. setKitkatStatusBarTint also reads it on every setContentView.
     */
    protected boolean shouldStatusBarTransparent;
    /**
     * When true, the cancel button of the settings dialog also finishes the activity.
     */
    protected boolean noPermissionExit;
    /**
     * Read in onCreate, so setBaseContentView must run before super.onCreate. 0 selects
     * R.layout.activity_base, and whichever layout is used must contain the root, content and
     * progress ids looked up there.
     */
    private int layoutResId;//子类传入的根布局
    /**
     * 0 means setKitkatStatusBarTint uses the default colour of its branch. Set it before
     * setContentView, which is where the tint is applied.
     */
    private int kitkatStatusBarTintColor;//4.4 状态栏着色颜色

    public boolean isGuest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Glide.with((Activity) this);
        Glide.with(this);
        activities.add(this);
        bindIid = BaseApplication.getCurrentIid();
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Transparent mode lets content extend under the status bar. Otherwise, on Lollipop and
        // above, the bar colour depends on whether bindIid equals 1000.
        if (shouldStatusBarTransparent) {
            setLollipopStatusBarTransparent();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Android 5.0时，状态栏设置白色，icon为黑色
            if (bindIid == 1000) {
                // The assignment stores whether the light status bar mode was applied, which
                // isChangeStatusBar reports. The colour falls back to new_black when it was not
                // applied.
                if (changeStatusBar = Eyes.setStatusBarLightMode(this)){
                    getWindow().setStatusBarColor(getResources().getColor(R.color.appbar_color));
                }else {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.new_black));
                }
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.blue));
            }
        }
        View view;
        if (layoutResId != 0) {
            view = View.inflate(this,layoutResId,null);
        } else {
            view = View.inflate(this,R.layout.activity_base,null);
        }
        // Calls the superclass directly because the overrides below add to the content frame,
        // which does not exist until this layout is set.
        super.setContentView(view);
        rootView = (FrameLayout) findViewById(R.id.root);
        contentView = (FrameLayout) findViewById(R.id.content);
        progressContainer = findViewById(R.id.progressContainer);
        progressPercent = (TextView) findViewById(R.id.progressPercent);
        progressTitle = (TextView) findViewById(R.id.progressTitle);
        // An empty listener makes the overlay clickable, so taps made while it shows are consumed
        // instead of reaching the views underneath.
        progressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        progressShowAnim = AnimationUtils.loadAnimation(this, R.anim.progress_fade_in);
        progressDismissAnim = AnimationUtils.loadAnimation(this, R.anim.progress_fade_out);
        // The fade-out listener sets the overlay to GONE only when the animation ends, so the
        // overlay stays visible during the fade.
        progressDismissAnim.setAnimationListener(progressDismissAnimListener);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without dispatching blocks every touch while clickable is off, including
        // touches on the progress overlay.
        return clickable && super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        LogUtils.e("debug", "" + BaseUtils.isAppOnForeground());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The background service is stopped only when the whole app has gone to the background.
        // Moving between the app's own activities keeps it running.
        if (!BaseUtils.isAppOnForeground()) {
            ((BaseApplication)getApplication()).stopBackgroundService();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the stored flag stays true, every resumed screen shows the other-device login
        // dialog.
        if(SharedPreferencesUtils.getBoolean("is_login_on_other_device",false)){
            BaseUtils.showLoginOtherDeviceDialog();
        }
        MobclickAgent.onResume(this);
        MobclickAgent.openActivityDurationTrack(false);
        // Below Android 6.0 this stays false, so the dialog is never dismissed here. With no
        // needPermissions set, areAllPermissionsGranted returns true and any open dialog is
        // closed.
        boolean allPermissionsGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            allPermissionsGranted = areAllPermissionsGranted();
        }
        // When every permission is granted, a settings dialog still on screen is closed.
        if (allPermissionsGranted) {
            dismissPermissionFinishDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Keeps the static stack limited to live activities. The cancels that follow stop Retrofit
        // calls, requests queued with this activity, and uploads or downloads registered through
        // cancelTaskOnDestroy.
        activities.remove(this);
        if (calls != null) for (Call call : calls) call.cancel();
        RequestManager.cancelPendingRequests(this);
        UploadDownloadManager.cancelRequest(this);
        super.onDestroy();
    }

    @NonNull
    @Override
    public LayoutInflater getLayoutInflater() {
        // Returns the system inflater cached in onCreate rather than the window's own, so it is
        // null before onCreate runs.
        return layoutInflater;
    }

    /**
     * 将布局加入内容区域
     * @param layoutResID
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflates into the content frame, adding to anything already there rather than replacing
        // it, then reapplies the API 19 tint.
        attachToContentView(layoutResID);
        setKitkatStatusBarTint();
    }

    @Override
    public void setContentView(View view) {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content);
        // Adds the view at full width and wrapped height. Repeated calls stack views in the frame
        // instead of replacing them.
        frameLayout.addView(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setKitkatStatusBarTint();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content);
        // Same as above, but with the caller's layout params.
        frameLayout.addView(view, params);
        setKitkatStatusBarTint();
    }

    private void attachToContentView(int layoutResID) {
        // Passing the content frame as the parent attaches the inflated views to it and applies
        // its layout params.
        layoutInflater.inflate(layoutResID, (FrameLayout)(findViewById(R.id.content)));
    }


    /**
     * 子类选择是否需要状态栏透明
     * @param shouldStatusBarTransparent
     */
    protected void shouldStatusBarTransparent(boolean shouldStatusBarTransparent) {
        // Takes effect in onCreate only when called before super.onCreate.
        this.shouldStatusBarTransparent = shouldStatusBarTransparent;

    }

    private void setLollipopStatusBarTransparent() {
        // On Lollipop and above, makes the bar transparent and lets the layout extend beneath it.
        // Older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public void setFitsSystemWindows(boolean b){
        // Applies to the root frame, and only on API 14 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            findViewById(R.id.root).setFitsSystemWindows(b);
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    public FrameLayout getContentView() {
        return contentView;
    }

    public View getProgressContainer() {
        return progressContainer;
    }

    /** 给子类的方法 *
     * @param layoutResID
     */
    public void setBaseContentView(int layoutResID) {
        // Only stores the id. onCreate reads it, so calling this after super.onCreate has no
        // effect.
        layoutResId = layoutResID;
    }

    public void hideStatusBarAndNavigationBar(){
        View decorView  = getWindow().getDecorView();
        int uiOptions=0;
        // API 19 and above adds immersive sticky, so the bars hide again after a swipe shows them.
        // API 16 to 18 hides them without that flag, and older versions do nothing.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            uiOptions  = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }else{
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                uiOptions  = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    private Animation.AnimationListener progressDismissAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            progressContainer.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public void showProgress() {
        // Starts the fade-in only when the overlay is not already visible, so repeated calls do
        // not restart the animation.
        if (progressContainer.getVisibility() != View.VISIBLE) {
            progressContainer.startAnimation(progressShowAnim);
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    public void showProgressPercent(String content) {
        // Shows the overlay if needed, then reveals the percent label and sets its text.
        showProgress();
        if (progressContainer.getVisibility() == View.VISIBLE) {
            if (progressPercent.getVisibility() == View.GONE) progressPercent.setVisibility(View.VISIBLE);
            progressPercent.setText(content);
        }
    }

    public void showProgressTitle(String content){
        // Works like showProgressPercent, but for the title label.
        showProgress();
        if (progressContainer.getVisibility()==View.VISIBLE){
            if (progressTitle.getVisibility()==View.GONE){
                progressTitle.setVisibility(View.VISIBLE);
            }
            progressTitle.setText(content);
        }
    }

    public void dismissProgress() {
        LogUtils.e(TAG,"dismissProgress(");
        // The labels are hidden at once so the next showProgress starts without stale text. The
        // overlay itself fades and becomes GONE when the animation ends, and no animation runs if
        // it is already GONE.
        if (progressPercent.getVisibility() == View.VISIBLE) progressPercent.setVisibility(View.GONE);
        if (progressTitle.getVisibility() == View.VISIBLE) progressTitle.setVisibility(View.GONE);
        if (progressContainer.getVisibility() != View.GONE) progressContainer.startAnimation(progressDismissAnim);
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public long getBindIid() {
        return bindIid;
    }

    public void setBindIid(long bindIid) {
        this.bindIid = bindIid;
    }

    public boolean isContainsMainActivity(){
        // Scans from the newest activity down and returns true on the first unfinished one whose
        // class is the IndexManager.getClazz() class or a superclass of it. Activities already
        // finishing are ignored.
        if (activities != null && activities.size() > 0) {
            for(int i = activities.size()-1;i >= 0;i-- ){
                Activity activity = activities.get(i);
                if (null != activity && !activity.isFinishing()) {
                    if(activity.getClass().isAssignableFrom(IndexManager.getClazz())){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void removeAllActivities(){
        // Finishes every unfinished activity from newest to oldest, then empties the list, so
        // their later onDestroy calls find nothing left to remove.
        if (activities != null && activities.size() > 0) {
            for(int i = activities.size()-1;i>=0;i-- ){
                Activity activity = activities.get(i);
                if (null != activity && !activity.isFinishing()){
                    activity.finish();
                }
            }
            activities.clear();
        }
    }

    public void removeAllActivitiesExceptTopBottomOne(){
        // Walks from the newest activity down to index 1. It finishes and removes each one that is
        // not already finishing and whose class is not matched by IndexManager.getClazz(). Walking
        // downward means a removal never shifts an index still to be visited.
        if (activities != null && activities.size() > 0) {
            // The loop stops at i > 0, so the bottom activity is never touched. The index class is
            // kept alive and stays in the stack.
            for(int i = activities.size()-1;i>0;i-- ){
                Activity activity = activities.get(i);
                if (null != activity && !activity.isFinishing() && !activity.getClass().isAssignableFrom(IndexManager.getClazz())){
                    activity.finish();
                    activities.remove(activity);
                }
            }

        }
    }

    public String getActivityClass(){
        // Returns the simple class name of the second newest activity, normally the one beneath
        // the current screen. It returns an empty string when fewer than two are registered.
        if(activities != null && activities.size() > 1){
            return activities.get(activities.size()-2).getClass().getSimpleName();
        }else{
            return "";
        }
    }
    public void removeAllActivitiesExceptTopOne(){
        // Finishes and removes every activity below the newest. Example with [A, B, C]: i starts
        // at 1, so B is finished and removed, giving [A, C]. Then i is 0, A goes, and [C] remains.
        if (activities != null && activities.size() > 0) {
            for(int i = activities.size()-2;i>=0;i-- ){
                Activity activity = activities.get(i);
                if (null != activity && !activity.isFinishing()){
                    activity.finish();
                }
                activities.remove(activity);
            }

        }
    }

    public static void removeActivityToClass(Class<?> clazz){
        // Static, so it can be called without an instance. It walks down from the newest activity,
        // finishing and removing each one until it meets an activity whose class matches clazz by
        // isAssignableFrom, which stays. Example with [Main, X, Y, Z] and clazz X: Z and Y are
        // removed and the loop breaks at X. Index 0 is never finished.
        if (activities != null && activities.size() > 0) {
            for(int i = activities.size()-1;i>0;i-- ){
                Activity activity = activities.get(i);
                if(activity.getClass().isAssignableFrom(clazz)){
                    break;
                }
                if (null != activity && !activity.isFinishing()){
                    activity.finish();
                }
                activities.remove(activity);
            }

        }
    }

    protected void startChatService(){
        ChatUtils.startChatService(this);
    }

    /**
     * Each call in it is cancelled in onDestroy when the list is non-null.
     */
    private ArrayList<Call> calls;

    /**
     * Queues the request with this activity as its tag, passing the role id for bindIid, or 0 when
     * there is no role. The progress overlay is only shown here and is left for the caller to
     * dismiss.
     */
    public void executeRequest(GsonRequest request,boolean showProgress){
        if(showProgress)showProgress();
        if(BaseApplication.getCurrentUserRole(getBindIid())!=null)
            RequestManager.addToRequestQueue(request, this, BaseApplication.getCurrentUserRole(getBindIid()).getId());
        else
            RequestManager.addToRequestQueue(request, this, 0);
    }

    /**
     * Same as above, but tags the request with requestTag instead of this activity.
     */
    public void executeRequest(GsonRequest request, Object requestTag, boolean showProgress){
        if(showProgress)showProgress();
        if(BaseApplication.getCurrentUserRole(getBindIid())!=null)
            RequestManager.addToRequestQueue(request, requestTag, BaseApplication.getCurrentUserRole(getBindIid()).getId());
        else
            RequestManager.addToRequestQueue(request, requestTag, 0);
    }

    /**
     * Shows the progress overlay by default.
     */
    public void executeRequest(GsonRequest request){
        executeRequest(request,true);
    }

    /**
     * Registers the handler under this activity so UploadDownloadManager.cancelRequest in
     * onDestroy receives it; the OSS overload below does the same.
     */
    public void cancelTaskOnDestroy(HttpHandler httpHandler){
        UploadDownloadManager.putRequestToMap(this,httpHandler);
    }

    public void cancelTaskOnDestroy(OSSAsyncTask task){
        UploadDownloadManager.putRequestToMap(this,task);
    }

    /**
     * Defaults to true. A subclass turns it off before setContentView to skip the API 19 tint.
     */
    private boolean shouldKitkatStatusBarTint = true;

    /**
     * 子类选择是否需要4.4状态栏着色
     * @param shouldKitkatStatusBarTint
     */
    protected void shouldKitkatStatusBarTint(boolean shouldKitkatStatusBarTint) {
        this.shouldKitkatStatusBarTint = shouldKitkatStatusBarTint;

    }


    private void setKitkatStatusBarTint() {
        // Runs only on API 19 exactly, on every setContentView call. The colour choice mirrors
        // onCreate: transparent, or chosen by bindIid 1000 and the light mode result, with a
        // non-zero kitkatStatusBarTintColor overriding the default.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && shouldKitkatStatusBarTint) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            if (shouldStatusBarTransparent) {
                tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
            } else {
                //4.4 时,状态栏设置白色，icon为黑色
                if (bindIid == 1000) {
                    if (changeStatusBar=Eyes.setStatusBarLightMode(this)){
                        tintManager.setStatusBarTintColor(kitkatStatusBarTintColor == 0 ? getResources().getColor(R.color.appbar_color) : kitkatStatusBarTintColor);
                    }else{
                        tintManager.setStatusBarTintColor(kitkatStatusBarTintColor == 0 ? getResources().getColor(R.color.new_black) : kitkatStatusBarTintColor);
                    }
                } else {
                    tintManager.setStatusBarTintColor(kitkatStatusBarTintColor == 0 ? getResources().getColor(R.color.blue) : kitkatStatusBarTintColor);
                }
            }
        }
    }

    /**
     * Set from the light status bar result in onCreate and setKitkatStatusBarTint, and stays false
     * on the other branches.
     */
    protected  boolean changeStatusBar = false;

    protected void changeKitkatStatusBarTintColor(int color) {
        // Changes the bar colour after creation. On API 19, 0 falls back to blue. On Lollipop and
        // above the value is applied as given, so 0 yields a transparent bar. Other versions are
        // not touched.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(color == 0 ? getResources().getColor(R.color.blue) : color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    protected void setKitkatStatusBarTintColor(int kitkatStatusBarTintColor) {
        this.kitkatStatusBarTintColor = kitkatStatusBarTintColor;
    }

    /**
     * Set by checkPermissions and read by areAllPermissionsGranted on each resume.
     */
    protected String[] needPermissions = null;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Kept while it is showing. dismissPermissionFinishDialog clears it so a new dialog is built
     * next time.
     */
    protected TextDialog mRequestSettingsDialog = null;

    // 用户权限申请 的回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 1 is handled. An empty grantResults, as when the request is interrupted, leads
        // to no call, so permissionsResult is not reported in that case.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    if (null != permissions && permissions.length > 0) {
                        boolean isSetPermission = true;
                        // A single denial is enough to show the settings dialog and report false.
                        if (!verifyPermissions(grantResults)) {
                            isSetPermission = false;
                            showRequestSettingsDialog();
                        }
                        permissionsResult(isSetPermission);   //不论结果需要告知业务。
                    }
                }
                break;
            default:
                break;
        }
    }


    private boolean verifyPermissions(int[] grantResults) {

        // Returns false on the first result that is not granted. An empty array yields true,
        // though the caller checks for that first.
        for (int result : grantResults) {

            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Hook called with the outcome of each handled permission request.
     */
    protected void permissionsResult(boolean isHasPermission) {

    }

    public void noPermissionBack(){

    }


    /**
     * 检查权限，针对Android 6.0以上，请求尚未授予的权限。
     *
     * @param permissions
     */
    public void checkPermissions(@NonNull String... permissions) {
        // Stored even below Android 6.0 so onResume's check has a set to test. Requests are made
        // only on 6.0 and above, and nothing is requested when the denied list comes back empty.
        needPermissions = permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needRequestPermissonList = findDeniedPermissions(permissions);
            if (null != needRequestPermissonList && needRequestPermissonList.size() > 0) {
                ActivityCompat.requestPermissions(this,
                        needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]),
                        PERMISSION_REQUEST_CODE);
            }
        }
    }


    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param permissions
     * @return
     */
    protected List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<>();
        // A permission is listed if it is not granted, or if it is granted but
        // shouldShowRequestPermissionRationale still returns true.
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissonList.add(perm);
            }else if(ActivityCompat.shouldShowRequestPermissionRationale(this,  perm)) {
                needRequestPermissonList.add(perm);

            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测 是否所有的权限都已经授权
     *
     * @return
     */
    protected boolean areAllPermissionsGranted() {
        // Returns true when needPermissions is null or empty. The loop does not stop early, and
        // one entry that is denied or still needs a rationale makes the result false.
        boolean isHasPermission = true;
        if (null != needPermissions && needPermissions.length > 0) {
            for (String perm : needPermissions) {
                if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                    isHasPermission = false;
                }else if(ActivityCompat.shouldShowRequestPermissionRationale(this,  perm)) {
                    isHasPermission = false;


                }
            }
        }
        return isHasPermission;
    }


    /** *
     * 检测 是否所有的权限都已经授权
     *
     * @param  permissions
     * @return
     */

    protected boolean arePermissionsGranted(String... permissions) {
        // Uses the same rule as areAllPermissionsGranted, but for the given permissions. Passing
        // no arguments gives true.
        boolean isHasPermission = true;
        if (null != permissions && permissions.length > 0) {
            for (String perm : permissions) {
                if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                    isHasPermission = false;
                }else if(ActivityCompat.shouldShowRequestPermissionRationale(this,  perm)) {
                    isHasPermission = false;

                }
            }
        }
        return isHasPermission;
    }



    protected void showRequestSettingsDialog() {
        // A new dialog is built only when none exists or the current one is not showing.
        if(mRequestSettingsDialog == null || !mRequestSettingsDialog.isShowing()) {
        String message;
        message = getResources().getString(R.string.message_start);

        mRequestSettingsDialog = new TextDialog().create(this);
        mRequestSettingsDialog.setTitle(message);
        mRequestSettingsDialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRequestSettingsDialog.dismiss();
                // Finishing on cancel happens only when noPermissionExit is set.
                if (noPermissionExit){
                    finish();
                }
            }
        });
        mRequestSettingsDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRequestSettingsDialog.dismiss();
                // Opens this app's details page in the system settings. onResume re-checks the
                // permissions when the user returns.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });}

    }

    protected void dismissPermissionFinishDialog() {
        if (mRequestSettingsDialog != null && mRequestSettingsDialog.isShowing()) {
            // Nulling the field lets showRequestSettingsDialog build a fresh dialog next time.
            mRequestSettingsDialog.dismiss();
            mRequestSettingsDialog = null;
        }
    }


    public boolean isChangeStatusBar() {
        return changeStatusBar;
    }

}
