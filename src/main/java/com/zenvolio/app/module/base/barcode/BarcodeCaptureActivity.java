package com.zenvolio.app.module.base.barcode;

import com.zenvolio.core.activity.AppBarActivity;

public class BarcodeCaptureActivity extends AppBarActivity {
}
