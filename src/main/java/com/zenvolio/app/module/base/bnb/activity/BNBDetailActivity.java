package com.zenvolio.app.module.base.bnb.activity;

import com.zenvolio.core.activity.AppBarActivity;

public class BNBDetailActivity extends AppBarActivity {
}
