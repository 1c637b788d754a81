package com.zenvolio.app.module.shopping.activity.address;

import com.zenvolio.core.activity.AppBarActivity;

public class AddressEditActivity extends AppBarActivity {
}
