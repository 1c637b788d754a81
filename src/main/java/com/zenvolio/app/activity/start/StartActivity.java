package com.zenvolio.app.activity.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

/**
 * 启动页 (the launcher): the first start shows the guide (IntroductionActivity, which signs in as
 * a guest and opens the main screen); later starts show the splash (ImageFlashActivity), which
 * opens the main screen for a stored session. Without a session the sign-in screen follows.
 */
public class StartActivity extends Activity {

    private static final int REQUEST_FLASH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // first_login defaults to true, so a fresh install gets the guide, and this screen
        // finishes at once.
        if (SharedPreferencesUtils.getBoolean("first_login", true)) {
            startActivity(new Intent(this, IntroductionActivity.class));
            finish();
        } else {
            startActivityForResult(new Intent(this, ImageFlashActivity.class), REQUEST_FLASH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This screen finishes whatever the splash returns. With no access token, logout runs
        // first, told whether the user is a guest.
        if (requestCode == REQUEST_FLASH) {
            if (TextUtils.isEmpty(BaseApplication.getAccessToken())) {
                ((BaseApplication) getApplication()).logout(this, GuestUtils.isGuest());
            }
            finish();
        }
    }
}
