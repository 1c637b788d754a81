package com.zenvolio.app.module.base.bnb.activity;

import com.zenvolio.core.activity.AppBarActivity;

public class BnbPackageDetailActivity extends AppBarActivity {
}
