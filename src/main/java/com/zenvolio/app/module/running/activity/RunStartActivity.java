package com.zenvolio.app.module.running.activity;

import android.os.Bundle;

import com.zenvolio.app.module.running.fragment.RunStartFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.flyn.Eyes;

public class RunStartActivity extends AppBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar must be made transparent before super.onCreate, which sets up the window
        // and app bar from that flag.
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        // The result is kept in changeStatusBar so the app bar code knows whether light status bar
        // mode took effect.
        changeStatusBar = Eyes.setStatusBarLightMode(this);
        setAppBarVisible(false);
        setContentView(R.layout.activity_run_start);

        if (savedInstanceState == null) {
            RunStartFragment fragment = new RunStartFragment();
            // The fragment is added only on a fresh create; a restored activity keeps the copy
            // already restored in the container.
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
