package com.zenvolio.app.activity.start;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.ShellTestApplication;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's choice of the next screen: the guide on the first start, the splash afterwards,
 * and the sign-in screen when the splash leaves without a session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellTestApplication.class)
public class StartActivityTest {

    private ShellTestApplication app;

    @Before
    public void setUp() throws Exception {
        app = (ShellTestApplication) RuntimeEnvironment.getApplication();
        Field token = BaseApplication.class.getDeclaredField("accessToken");
        token.setAccessible(true);
        token.set(null, null);
    }

    @Test
    public void firstStartShowsTheGuide() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).create().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterStartShowsTheSplashAndWaitsForIt() {
        SharedPreferencesUtils.put("first_login", false);

        StartActivity activity = Robolectric.buildActivity(StartActivity.class).create().get();

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageFlashActivity.class.getName(), next.intent.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        assertTrue(app.logouts.isEmpty());
    }

    @Test
    public void splashWithoutSessionLeadsToSignIn() {
        SharedPreferencesUtils.put("first_login", false);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).create().get();
        ShadowActivity.IntentForResult splash = shadowOf(activity).getNextStartedActivityForResult();

        shadowOf(activity).receiveResult(splash.intent, Activity.RESULT_OK, null);

        assertEquals(Collections.singletonList(GuestUtils.isGuest()), app.logouts);
        assertTrue(activity.isFinishing());
    }
}
