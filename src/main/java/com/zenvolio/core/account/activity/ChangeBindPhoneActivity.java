package com.zenvolio.core.account.activity;

import android.os.Bundle;
import android.view.View;

/**
 * Replaces the bound phone ("id") with a new one, bound the same way as BindPhoneActivity.
 */
public class ChangeBindPhoneActivity extends BindPhoneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("更换手机号码");
        // A missing "id" shows as "null" after the label.
        tvOldAccount.setText("当前手机号码：" + getIntent().getStringExtra("id"));
        tvOldAccount.setVisibility(View.VISIBLE);
        etAccount.setHint("新手机号码");
    }
}
