package com.zenvolio.app.activity;

import com.zenvolio.core.activity.AppBarActivity;

public class ListViewActivity extends AppBarActivity {
}
