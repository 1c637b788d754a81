package com.zenvolio.app.module.running.activity;

import com.zenvolio.core.activity.AppBarActivity;

public class LockScreenActivity extends AppBarActivity {
}
