/*
 * A screen whose whole content is a pull-to-refresh list, made in onCreate and set as the content
 * view after the app bar setup in super.onCreate.
 */
package com.zenvolio.app.activity;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * A screen that is one pull-to-refresh list; subclasses fill ptrListView.
 */
public class ListViewActivity extends AppBarActivity {

    protected PullToRefreshListView ptrListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code with no layout, so subclasses get it only after calling super.onCreate.
        ptrListView = new PullToRefreshListView(this);
        setContentView(ptrListView);
    }
}
