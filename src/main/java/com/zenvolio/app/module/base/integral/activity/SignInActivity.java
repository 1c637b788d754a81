package com.zenvolio.app.module.base.integral.activity;

import com.zenvolio.core.activity.AppBarActivity;

public class SignInActivity extends AppBarActivity {
}
