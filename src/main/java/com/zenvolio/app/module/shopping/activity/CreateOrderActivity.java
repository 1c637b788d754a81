package com.zenvolio.app.module.shopping.activity;

import com.zenvolio.core.activity.AppBarActivity;

public class CreateOrderActivity extends AppBarActivity {
}
