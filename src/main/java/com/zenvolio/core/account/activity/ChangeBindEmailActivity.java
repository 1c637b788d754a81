package com.zenvolio.core.account.activity;

import android.os.Bundle;
import android.view.View;

/**
 * Replaces the bound email ("id") with a new one, bound the same way as BindEmailActivity.
 */
public class ChangeBindEmailActivity extends BindEmailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("更换邮箱");
        // A missing "id" shows as "null" after the label.
        tvOldAccount.setText("当前邮箱：" + getIntent().getStringExtra("id"));
        tvOldAccount.setVisibility(View.VISIBLE);
        etAccount.setHint("新邮箱");
    }
}
