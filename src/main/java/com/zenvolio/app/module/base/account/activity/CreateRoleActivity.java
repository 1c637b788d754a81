package com.zenvolio.app.module.base.account.activity;

import com.zenvolio.core.activity.AppBarActivity;

public class CreateRoleActivity extends AppBarActivity {
}
