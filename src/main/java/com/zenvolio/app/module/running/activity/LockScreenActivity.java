package com.zenvolio.app.module.running.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zenvolio.app.module.running.view.DrawLockScreen;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * Shown over the keyguard while a run goes on with the screen off; sliding the lock bar closes
 * it and the run screen beneath shows again. Back does not close it.
 */
public class LockScreenActivity extends AppBarActivity implements DrawLockScreen.UnLockListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show-when-locked lets it appear over the keyguard; keep-screen-on holds the display lit
        // while it is up.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setAppBarVisible(false);
        setContentView(R.layout.activity_lock_screen);
        DrawLockScreen lockScreen = (DrawLockScreen) findViewById(R.id.lock_screen);
        lockScreen.setListener(this);
        lockScreen.setVisibility(View.VISIBLE);
    }

    /**
     * Drag progress is ignored; only a finished slide acts.
     */
    @Override
    public void movePercent(float percent) {
    }

    @Override
    public void unlockBack() {
        finish();
    }

    /**
     * Left empty so back does nothing; only unlockBack closes the screen.
     */
    @Override
    public void onBackPressed() {
    }
}
