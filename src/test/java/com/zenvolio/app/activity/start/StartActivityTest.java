/*
 * Starts the app's launcher activity through its manifest entry and follows each activity it
 * opens, for three start-up paths. AppRule supplies canned server answers, starts activities,
 * returns the next activity launched and the requests that were sent. The path is chosen by the
 * "first_login" preference and by whether an access token is held. The splash result is delivered
 * back by hand, because the test controls activity results itself.
 */
package com.zenvolio.app.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.base.account.activity.NewLoginActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.TabBottomTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the first start shows the guide, which signs in as a guest and opens the main
 * tabs; later starts show the splash, then the main screen for a session or the sign-in screen
 * without one. ("first_login" false stands for a guide seen on an earlier start.)
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * A fresh AppRule per test supplies the server answers, the activity launching and the
     * recorded requests.
     */
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void firstStartGuideSignsInAsGuestAndOpensTheMainTabs() {
        // Registered before the launcher starts, so the guide's guest sign-in finds its answer:
        // token "guest-7" and last used role 5.
        app.answer("api", "/v1/registerV2/login/guest", "{\"success\":true,\"uid\":7,\"accessToken\":\"guest-7\","
                + "\"lastUsedRole\":5,\"roles\":[" + AppRule.ROLE + "]}");
        app.start(launcher());
        Activity guide = app.startNext();
        assertTrue(guide instanceof IntroductionActivity);
        app.request("/v1/registerV2/login/guest");

        ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_pager);
        // Jumps to the fourth guide page without animation; idle lets the pager lay out that
        // page's children before they are searched.
        pages.setCurrentItem(3, false);
        app.idle();
        // Taps every child of the pager that has a click listener, so the test does not depend on
        // which view carries the enter action.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).hasOnClickListeners()) {
                app.tap(pages.getChildAt(i));
            }
        }

        IndexActivity index = (IndexActivity) app.startNext();
        assertEquals("guest-7", BaseApplication.getAccessToken());
        assertEquals("[首页, 动态, 消息, 我的]", tabNames(index.getTabBottomTool()).toString());
        // The shop list request carries rid 5, the lastUsedRole from the guest answer.
        assertEquals("5", app.request("/api/shop/pageShow/list").params.get("rid"));
    }

    @Test
    public void laterStartWithASessionShowsTheSplashThenTheMainScreen() {
        app.signIn();
        SharedPreferencesUtils.put("first_login", false);
        // Clears the main screen that signIn started, so the next started activity comes from the
        // launcher run that follows.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity start = app.start(launcher());
        Activity splash = app.startNext();
        assertTrue(splash instanceof ImageFlashActivity);

        assertEquals(IndexActivity.class.getName(), app.nextStarted().getComponent().getClassName());
        // Hands the splash's OK result back to the launcher, which then starts the main screen and
        // finishes.
        shadowOf(start).receiveResult(splash.getIntent(), Activity.RESULT_OK, null);
        assertTrue(start.isFinishing());
    }

    @Test
    public void laterStartWithoutASessionLeadsToSignIn() {
        app.signIn();
        SharedPreferencesUtils.put("first_login", false);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // With the session token removed, the same splash result leads to the sign-in screen.
        BaseApplication.setAccessToken(null);
        Activity start = app.start(launcher());
        Activity splash = app.startNext();

        shadowOf(start).receiveResult(splash.getIntent(), Activity.RESULT_OK, null);

        assertEquals(NewLoginActivity.class.getName(), app.nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    /** The activity the manifest names as the launcher, as the home screen starts it. */
    private static Intent launcher() {
        // Resolves the launcher activity the way the home screen would, and takes the first match
        // in this package.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        return main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
    }

    /**
     * Collects each bottom tab's name in order; each child is cast to TabChildView.
     */
    private static List<String> tabNames(TabBottomTool tabs) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((TabBottomTool.TabChildView) tabs.getChildAt(i)).getName());
        }
        return names;
    }
}
