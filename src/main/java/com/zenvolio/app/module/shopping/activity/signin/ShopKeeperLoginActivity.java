package com.zenvolio.app.module.shopping.activity.signin;

import com.zenvolio.core.activity.AppBarActivity;

public class ShopKeeperLoginActivity extends AppBarActivity {
}
