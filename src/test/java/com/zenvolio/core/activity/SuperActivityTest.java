/*
 * Tests how SuperActivity reacts to answers passed through MyResponseListener and to BaseUtils'
 * other-device login. Robolectric's shadow ActivityManager reports the process as foreground or
 * background, and started activities and toasts are read from shadows. Each test checks which
 * activity was started next: NewLoginActivity for a logout, LogoutAlertActivity for a login
 * elsewhere, or none when the session is kept. setUp signs in as user 7, clears the other-device
 * flag and puts the process in the foreground, so a test that needs anything else changes it
 * first.
 */
package com.zenvolio.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.module.base.account.activity.NewLoginActivity;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * What a SuperActivity does with the answer to its request (progress, an expired or required
 * login, an error message), with a login from another device, and with a guest.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperActivityTest {

    /**
     * The application whose shadow records the activities the code under test starts.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.setUserId(7);
        // The flag is kept in preferences, so it is cleared here to stop an earlier test's value
        // from opening the logout alert on start.
        SharedPreferencesUtils.put("is_login_on_other_device", false);
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    /**
     * Replaces the process list the ActivityManager reports with a single process named after the
     * package, at the given importance.
     */
    private void setImportance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = importance;
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }

    /**
     * setup runs create, start and resume, so whatever the activity does on start has already
     * happened when the test looks.
     */
    private static SuperActivity start() {
        return Robolectric.buildActivity(SuperActivity.class).setup().get();
    }

    /** The app's logout opens sign-in, "from" 2 when logged out as a visitor, else 4. */
    private void assertLoggedOut(int from) {
        // getNextStartedActivity also removes the intent it returns, so each call sees only what
        // was started after the previous call.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(from, login.getIntExtra("from", 0));
    }

    /**
     * Builds the response by hand; errorCode, subCode and subMsg decide how the listener reacts,
     * for example errorCode "2" for an expired token.
     */
    private static ApiResponse answer(boolean success, String errorCode, String subCode, String subMsg) {
        ApiResponse response = new ApiResponse();
        response.setSuccess(success);
        response.setErrorCode(errorCode);
        response.setSubCode(subCode);
        response.setSubMsg(subMsg);
        return response;
    }

    @Test
    public void layoutGoesIntoTheContentFrameUnderTheProgressOverlay() {
        SuperActivity activity = start();
        TextView text = new TextView(activity);

        // The view is placed inside the content frame, not the root, and the progress overlay
        // starts hidden.
        activity.setContentView(text);

        assertEquals(activity.getContentView(), text.getParent());
        assertEquals(View.GONE, activity.getProgressContainer().getVisibility());
    }

    @Test
    public void aSuccessfulAnswerClosesTheProgress() {
        SuperActivity activity = start();
        activity.showProgressPercent("50%");
        assertEquals(View.VISIBLE, activity.getProgressContainer().getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressPercent).getVisibility());

        // A successful answer hides the progress and starts nothing.
        new MyResponseListener<ApiResponse>(activity).onResponse(answer(true, null, null, null));

        assertEquals(View.GONE, activity.findViewById(R.id.progressPercent).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anExpiredTokenLogsOutWithoutTheUserAsking() {
        SuperActivity activity = start();
        activity.showProgress();

        // Error code "2" logs out on its own, which opens sign-in with from 4.
        new MyResponseListener<ApiResponse>(activity).onResponse(answer(false, "2", null, null));

        assertLoggedOut(4);
    }

    @Test
    public void needLoginLogsOutAsTheUsersOwnLogout() {
        SuperActivity activity = start();

        // Error code "1" with subCode need_login opens sign-in with from 2, as a logout the user
        // chose would.
        new MyResponseListener<ApiResponse>(activity).onResponse(answer(false, "1", "need_login", null));

        assertLoggedOut(2);
    }

    @Test
    public void anyOtherErrorShowsItsMessageAndKeepsTheSession() {
        SuperActivity activity = start();

        // Any other subCode shows subMsg as a toast and starts nothing.
        new MyResponseListener<ApiResponse>(activity).onResponse(answer(false, "1", "bad_param", "参数错误"));

        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLoginOnAnotherDeviceOpensTheLogoutAlertWhenAScreenComesBack() {
        SharedPreferencesUtils.put("is_login_on_other_device", true);

        // Starting a screen while the flag is set opens the alert and clears the flag, so the
        // alert opens only once.
        start();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LogoutAlertActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(SharedPreferencesUtils.getBoolean("is_login_on_other_device", true));
    }

    @Test
    public void inTheBackgroundTheLogoutAlertWaitsForTheNextScreen() {
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);

        // In the background no activity starts and the flag stays set, so the next screen to start
        // opens the alert, as the previous test shows.
        BaseUtils.showLoginOtherDeviceDialog();

        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(SharedPreferencesUtils.getBoolean("is_login_on_other_device", false));
    }

    @Test
    public void confirmingTheLogoutAlertLogsOut() {
        LogoutAlertActivity activity = Robolectric.buildActivity(LogoutAlertActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的帐号在其他设备登陆",
                ((TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString());

        ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.llDialogButtons);
        // The last child of the dialog's button row is the confirming button.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();

        assertLoggedOut(4);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGuestIsSentToLogin() {
        SuperActivity activity = start();
        // Once the id becomes 0 the user is a guest: checkLogin returns true and opens sign-in
        // with from 2, while user 7 gets false.
        BaseApplication.setUserId(0);

        assertTrue(GuestUtils.checkLogin(activity));
        assertLoggedOut(2);

        BaseApplication.setUserId(7);
        assertFalse(GuestUtils.checkLogin(activity));
    }
}
