/*
 * Sets up app-wide services at startup and holds process-wide session state in static fields: the
 * access token, login user id, current interest id, cached role and avatar lists, and two DAO
 * sessions. Most getters load lazily, treating null or 0 as not yet loaded and reading
 * SharedPreferences, AccountHandler or LocalAvatarHandler on first use. Changing the token or user
 * id resets the cached values that depend on them, so later getters reload. The role list is kept
 * with the current role at index 0, and most role lookups reorder it as a side effect.
 */
package com.zenvolio.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import com.baidu.mapapi.SDKInitializer;
import com.duanqu.qupai.jni.ApplicationGlue;
import com.zenvolio.core.audio.service.MusicService;
import com.zenvolio.core.audio.utils.AudioUtils;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.database.dao.DaoMaster;
import com.zenvolio.core.database.dao.DaoSession;
import com.zenvolio.core.database.handler.AccountHandler;
import com.zenvolio.core.database.handler.LocalAvatarHandler;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.request.account.Avatar;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.style.StyleUtils;
import com.zenvolio.core.video.fragment.BaseAliLiveVideoFragment;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.v7lin.android.env.EnvResManager;
import com.v7lin.android.env.SkinChecker;
import com.v7lin.android.env.impl.SharedPrefSetup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseApplication extends Application {


    private RefWatcher refWatcher;

    /**
     * Application context captured in onCreate; static helpers such as setSkinRoot and
     * getDaoSession use it, so they need onCreate to have run first.
     */
    protected static Context context;
    protected static String accessToken;
    protected static long userId;
    protected static List<UserRole> userRoleList;
    public static boolean WATER_VIDEO = true;
    public static int currentPosition = -1;
    public static boolean isJoinWorld = false;
    /** Whether the video playing now is portrait (true) or landscape (false). */
    public static boolean orientation = true;
    public static final boolean CROSS_WORLD = false;
    protected Class<? extends BaseAliLiveVideoFragment> clazz;
    private static List<Avatar> avatars;


    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The watcher returned here is the one exposed through getRefWatcher.
        refWatcher = LeakCanary.install(this);
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            // On API 24 and later this installs a VM policy built with no detections enabled,
            // replacing any VM policy set earlier.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        RequestManager.init(context);
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("qupai-media-thirdparty");
        System.loadLibrary("qupai-media-jni");
        ApplicationGlue.initialize(this);
        SDKInitializer.initialize(this);
        // Skin unpacking runs off the main thread, so onCreate returns before it finishes and the
        // skin files may not exist yet right after startup.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                StyleUtils.unzipSkin();
                return null;
            }
        });

        // Track foreground/background state by counting started activities
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                // count is the number of started but not yet stopped activities. Reaching 0 means
                // none is visible; sendNotify is then called only if the MusicService player is
                // playing.
                count--;
                if (count == 0) {
                    isBackgroud = true;
                    if(MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()){
                        AudioUtils.sendNotify(BaseApplication.this);
                    }

                }

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Going from 0 to 1 marks the app as foreground and calls sendNotify whether or
                // not music plays. Example: when activity B starts before A stops, count goes 1,
                // 2, 1 and never reaches 0.
                if (count == 0) {
                    isBackgroud = false;
                    AudioUtils.sendNotify(BaseApplication.this);
                }
                count++;

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,
                                                    Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }
        });

    }

    /**
     * true points the skin root at the current style target with a checker that accepts every skin
     * path; false passes an empty root with a checker that rejects every skin path.
     */
    public static void setIsUseStyle(boolean isUserTheme){
        if (isUserTheme) {
            setSkinRoot(StyleUtils.getCurrentStyleTarget(), true);
        } else {
            setSkinRoot("", false);
        }
    }



    /**
     * The checker ignores both of its arguments and returns the captured flag, so validity depends
     * only on isUserTheme.
     */
    private static void setSkinRoot(String skinRoot, final boolean isUserTheme) {
        // env
        final SharedPrefSetup setup = SharedPrefSetup.getGlobal();
        setup.setSkinPath(context, skinRoot);
        EnvResManager.getGlobal().setEnvSetup(setup);

        // checker
        EnvResManager.getGlobal().setSkinChecker(new SkinChecker() {

            @Override
            public boolean isSkinValid(Context themeContext, String skinPath) {
                return isUserTheme;
            }
        });
    }


    public static RefWatcher getRefWatcher(Context context) {
        // Throws ClassCastException if the application object is not a BaseApplication.
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        return application.refWatcher;
    }




    public abstract void logout(Context context, boolean bUserLoginOut);

    public abstract Intent getRescueTaskIntent(Context context, long com_interest_id);



    public static Context getContext() {
        return context;
    }

    /**
     * A null token read from preferences is not remembered as absent, so each call re-reads
     * preferences until a token is set.
     */
    public static synchronized String getAccessToken() {
        if (accessToken == null) {
            accessToken = SharedPreferencesUtils.getString("login_token", null);
        }
        return accessToken;
    }

    /**
     * The chat client is closed on any token change, and a null token also clears the bound phone.
     * Resetting userId to 0 and userRoleList to null makes getLoginUserId and getUserRoleList
     * reload on their next call.
     */
    public static synchronized void setAccessToken(String accessToken) {
        ChatUtils.closeClient("setAccessToken");
        if (accessToken == null) {
            SharedPreferencesUtils.put("account_bind_phone", null);
        }
        SharedPreferencesUtils.put("login_token", accessToken);
        BaseApplication.accessToken = accessToken;
        changeUser = true;
        userId = 0;
        userRoleList = null;
    }

    public static boolean changeUser = false;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static DaoMaster daoLoginMaster;
    private static DaoSession daoLoginSession;
    public static boolean isBackgroud = false;
    public static int count = 0;
    /**
     * 0 means not loaded; getCurrentIid then falls back to the company interest id.
     */
    private static long currentIid = 0;
    private static int launcherCount = 0;


    public static long getCurrentIid() {
        // If the company interest id is also 0, this lookup repeats on every call.
        if (currentIid == 0) {
            currentIid = BaseUtils.getCompanyInterestId(context);
        }
        return currentIid;
    }

    public static void setCurrentIid(long currentIid) {
        BaseApplication.currentIid = currentIid;
    }

    public static int getLauncherCount() {
        return launcherCount;
    }

    public static void setLauncherCount(int launcherCount) {
        BaseApplication.launcherCount = launcherCount;
    }

    /**
     * The database file is named after the login user id, so user 42 opens "42_finger.db".
     * setUserId nulls daoMaster so that the next getDaoSession opens the new user's file.
     */
    private static DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context,
                    getLoginUserId() + "_finger.db",
                    null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }


    /**
     * Both master and session are built lazily from the application context.
     */
    public static synchronized DaoSession getDaoSession() {

        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(getContext());
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    /**
     * Unlike getDaoMaster, the file name is fixed, so this database is the same for every user and
     * setUserId does not reset it.
     */
    private static DaoMaster getLoginDaoMaster(Context context) {
        if (daoLoginMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context,
                    "global_finger.db",
                    null);
            daoLoginMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoLoginMaster;
    }


    public static synchronized DaoSession getLoginDaoSession() {
        if (daoLoginSession == null) {
            if (daoLoginMaster == null) {
                daoLoginMaster = getLoginDaoMaster(getContext());
            }
            daoLoginSession = daoLoginMaster.newSession();
        }
        return daoLoginSession;
    }

    public static Avatar getAvatar() {
        // Returns null when no role matches the current iid, since
        // getCurrentUserRole can return null.
        UserRole currentUserRole = getCurrentUserRole(getCurrentIid());
        if (currentUserRole == null) {
            return null;
        }
        return getAvatarByInterestId(currentUserRole.getInterestId());
    }

    /**
     * An empty cached list is treated like null and reloaded for the login user. Returns the first
     * avatar whose interest id matches, or null.
     */
    public static synchronized Avatar getAvatarByInterestId(long interestId) {
        if (avatars == null || avatars.size() == 0) {
            avatars = LocalAvatarHandler.getAvatars(getLoginUserId());
        }
        if (avatars != null) {
            for (Avatar avatar : avatars) {
                long _interestId = avatar.getInterestId();
                if (_interestId == interestId) {
                    return avatar;
                }

            }
        }
        return null;
    }

    public static synchronized void updateUserRole(UserRole userRole) {
        updateUserRoleOfRoleList(userRole);
        AccountHandler.updateUserRole(userRole);
    }

    /**
     * Replaces the first role with the same id at its own index, keeping the list order; does
     * nothing if the list is not loaded or the id is absent.
     */
    public static synchronized void updateUserRoleOfRoleList(UserRole userRole) {
        if (userRoleList != null) {
            for (int i = 0; i < userRoleList.size(); i++) {
                if (userRoleList.get(i).getId() == userRole.getId()) {
                    userRoleList.remove(i);
                    userRoleList.add(i, userRole);
                    break;
                }
            }
        }
    }

    /**
     * getUserRoleList reloads the list if needed and moves the current role to index 0, so this
     * lookup can reorder the list.
     */
    public static synchronized UserRole getRoleByRoleId(long roleId) {
        userRoleList = getUserRoleList();
        if (userRoleList != null) {
            for (int i = 0; i < userRoleList.size(); i++) {
                if (userRoleList.get(i).getId() == roleId) {
                    return userRoleList.get(i);
                }
            }
        }
        return null;
    }

    public static synchronized UserRole getRoleByInterestName(String interestName) {
        userRoleList = getUserRoleList();
        if (userRoleList != null) {
            for (int i = 0; i < userRoleList.size(); i++) {
                if (userRoleList.get(i).getInterestName().equals(interestName)) {
                    return userRoleList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 when no role has this interest id.
     */
    public static synchronized long getRoleIdByInterestId(long interestId) {
        List<UserRole> userRoles = getUserRoleList();
        if (userRoles != null) {
            for (int i = 0; i < userRoles.size(); i++) {
                UserRole userRole = userRoles.get(i);
                if (interestId == userRole.getInterestId()) {
                    return userRole.getId();
                }
            }
        }
        return 0;
    }

    public static synchronized UserRole getRoleByInterestId(long interestId) {
        List<UserRole> userRoles = getUserRoleList();
        if (userRoles != null) {
            for (int i = 0; i < userRoles.size(); i++) {
                UserRole userRole = userRoles.get(i);
                if (interestId == userRole.getInterestId()) {
                    return userRole;
                }
            }
        }
        return null;
    }

    /**
     * Loads into a fresh ArrayList, so later edits to the cache leave the list AccountHandler
     * returned unchanged; every call moves the current role to the top.
     */
    public static synchronized List<UserRole> getUserRoleList() {
        if (userRoleList == null) {
            userRoleList = new ArrayList<UserRole>();
            userRoleList.addAll(AccountHandler.getUserRoleList());
        }
        setCurrentUserRoleTopOfList(userRoleList);
        return userRoleList;
    }

    /**
     * getCurrentUserRole reads through this variant because getUserRoleList calls
     * setCurrentUserRoleTopOfList, which calls getCurrentUserRole; going through getUserRoleList
     * there would recurse without end.
     */
    private static synchronized List<UserRole> getUserRoleListNotSetTop() {
        if (userRoleList == null) {
            userRoleList = new ArrayList<UserRole>();
            userRoleList.addAll(AccountHandler.getUserRoleList());
        }
        return userRoleList;
    }

    /**
     * The cache is loaded first so it is non-null, then the argument is reordered with the current
     * role on top. Null empties and drops the cache so the next getter reloads from
     * AccountHandler, and a different list replaces the cache's contents. Example: cache [A,B],
     * argument [C,A], current A gives argument [A,C] and cache [A,C]. The argument is then saved
     * as given, null included.
     */
    public static synchronized void setUserRoleList(List<UserRole> userRoleList) {
        BaseApplication.userRoleList = getUserRoleList();
        setCurrentUserRoleTopOfList(userRoleList);
        if (userRoleList == null) {
            BaseApplication.userRoleList.clear();
            BaseApplication.userRoleList = null;
        } else if (BaseApplication.userRoleList != userRoleList) {
            BaseApplication.userRoleList.clear();
            BaseApplication.userRoleList.addAll(userRoleList);
        }
        AccountHandler.saveUserRoleList(userRoleList);
    }

    /**
     * 将用户当前的身份设置到list的顶部
     *
     * @param userRoleList
     */
    private static synchronized void setCurrentUserRoleTopOfList(List<UserRole> userRoleList) {
        // Matching is by interest id; only the first match moves and the rest keep their order, so
        // [A,B,C] with current C becomes [C,A,B]. Nothing moves if there is no current role or its
        // getInterest() is null.
        if (userRoleList != null && getCurrentUserRole(getCurrentIid()) != null
                && getCurrentUserRole(getCurrentIid()).getInterest() != null) {
            for (int i = 0; i < userRoleList.size(); i++) {
                if (userRoleList.get(i).getInterestId() == getCurrentUserRole(getCurrentIid()).getInterestId()) {
                    if (i == 0) {
                        return;
                    }
                    UserRole temp = userRoleList.get(i);
                    userRoleList.remove(i);
                    userRoleList.add(0, temp);
                    return;
                }
            }
        }
    }

    /**
     * Appends without checking for a role with the same id, then persists that one role.
     */
    public static synchronized void addUserRoleToList(UserRole userRole) {
        userRoleList = getUserRoleList();
        if (userRoleList != null) {
            userRoleList.add(userRole);
        }
        AccountHandler.saveUserRole(userRole);
    }

    public static synchronized void addUserRolesToList(List<UserRole> userRoles) {
        userRoleList = getUserRoleList();
        // The identity check skips addAll when the argument is the cache itself, which would
        // otherwise duplicate every entry; each role is still saved.
        if (userRoleList != null && userRoles != null && userRoleList != userRoles) {
            userRoleList.addAll(userRoles);
        }
        if (userRoles != null) {
            for (int i = 0; i < userRoles.size(); i++) {
                UserRole userRole = userRoles.get(i);
                AccountHandler.saveUserRole(userRole);
            }
        }
    }

    /**
     * 0 means not loaded, so a stored 0 is re-read from preferences on every call.
     */
    public static synchronized Long getLoginUserId() {
        if (userId == 0) {
            userId = SharedPreferencesUtils.getLong("login_userid", 0l);
        }
        return userId;
    }

    public static synchronized void setUserId(long userId) {
        daoMaster = null;
        daoSession = null;
        BaseApplication.userId = userId;
        SharedPreferencesUtils.put("login_userid", userId);
    }

    /**
     * Searches the cache without reordering it and logs an error when no role has this interest
     * id.
     */
    public static synchronized UserRole getCurrentUserRole(long iid) {

        UserRole currentUserRole = null;
        List<UserRole> userRoles = getUserRoleListNotSetTop();
        for (int i = 0; i < userRoles.size(); i++) {
            UserRole userRole = userRoles.get(i);
            if (iid == userRole.getInterestId()) {
                currentUserRole = userRole;
                break;
            }
        }
        if (currentUserRole == null) {
            LogUtils.e("BaseApplication getCurrentUserRole", "currentUserRole is null");
        }
        return currentUserRole;
    }

    public static void setCurrentUserRole(UserRole currentUserRole) {
        setCurrentUserRole(currentUserRole, true);
    }

    public static synchronized void setAvatars(List<Avatar> _avatars) {

        avatars = _avatars;
        if (avatars != null) {
            LocalAvatarHandler.saveAvatars(_avatars);
        }

    }

    /**
     * The iid is set before getUserRoleList runs, so that call already moves the new role to the
     * top when its interest id is in the list. A role found by id is updated only when diff is
     * true; an unknown one is appended and saved. Null stores role id 0 and resets the iid to the
     * company interest id.
     */
    public static synchronized void setCurrentUserRole(UserRole currentUserRole, boolean diff) {
        if (currentUserRole != null) {
            setCurrentIid(currentUserRole.getInterestId());
            SharedPreferencesUtils.put("current_role_id",
                    currentUserRole.getId());

            // An existing role is updated only if diff is set; a role not yet in the list is added.
            boolean isInList = false;

            List<UserRole> userRoles = getUserRoleList();
            for (int i = 0; i < userRoles.size(); i++) {
                UserRole userRole = userRoles.get(i);
                if (currentUserRole.getId() == userRole.getId()) {
                    isInList = true;
                    break;
                }
            }

            if (isInList) {
                if (diff)
                    updateUserRole(currentUserRole);
            } else {
                addUserRoleToList(currentUserRole);
            }
        } else {
            SharedPreferencesUtils.put("current_role_id", 0L);
            setCurrentIid(BaseUtils.getCompanyInterestId(context));
        }
    }

    /**
     * Sets the role without updating an existing entry. With diff set, the whole cached list is
     * then saved again through setUserRoleList; without it, the list is only reordered in memory.
     */
    public static synchronized void setCurrentUserRoleAndTop(UserRole currentUserRole, boolean diff) {
        setCurrentUserRole(currentUserRole, false);
        if (diff) {
            setUserRoleList(userRoleList);
        } else {
            setCurrentUserRoleTopOfList(userRoleList);
        }
    }

    /**
     * Does nothing here; only an override gives it an effect.
     */
    public void startBackgroundService(String url, int position) {
    }

    public void stopBackgroundService() {

    }

    public abstract void startRunActivity(Context context);

    /**
     * Returns null unless a subclass assigns the protected clazz field.
     */
    public Class<? extends BaseAliLiveVideoFragment> getClazz() {
        return clazz;
    }

    /**
     * Does nothing here; only an override gives it an effect.
     */
    public void callBackApp(int wayType, Activity activity, Object extra) {
    }
}
