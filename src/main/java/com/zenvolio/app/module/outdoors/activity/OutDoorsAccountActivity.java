package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;

import com.zenvolio.app.module.outdoors.fragment.AccountFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * Hosts AccountFragment under an app bar titled "账户".
 */
public class OutDoorsAccountActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdoors_account);
        setAppBarTitle("账户");
        AccountFragment accountFragment = new AccountFragment();
        // The fragment is added on every onCreate, so a recreated activity may end up holding a
        // second one.
        getSupportFragmentManager().beginTransaction().add(com.zenvolio.core.R.id.fragmentContainer, accountFragment).commit();
    }
}
