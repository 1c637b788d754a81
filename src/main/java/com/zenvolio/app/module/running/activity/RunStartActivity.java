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

        RunStartFragment fragment = new RunStartFragment();
        // The fragment is added on every create, so a restored activity can hold a second copy in
        // the container.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }
}
