/*
 * Shows nothing: no content view and a hidden, transparent app bar, and it closes itself on resume
 * unless the check in onResume holds.
 */
package com.zenvolio.app.activity;

import android.os.Bundle;

import com.zenvolio.core.activity.AppBarActivity;

public class EmptyActivity extends AppBarActivity {

    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setAppBarVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stays open only on the first resume, and only when getActivityClass() is
        // "IndexActivity"; every later resume finishes it.
        if (isFirst
                && getActivityClass().equals("IndexActivity")) {
            isFirst = false;
        } else {
            finish();
        }
    }
}
