/*
 * Account screen with no logic of its own: it sets the layout and the "账户" title and hands all
 * content to an AccountFragment placed in the core module's fragmentContainer.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;

import com.zenvolio.app.module.outdoors.fragment.AccountFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

public class OutDoorsAccountActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdoors_account);
        setAppBarTitle("账户");
        if (savedInstanceState == null) {
            AccountFragment accountFragment = new AccountFragment();
            // The fragment is added only on first creation; a recreated activity keeps the
            // restored one.
            getSupportFragmentManager().beginTransaction().add(com.zenvolio.core.R.id.fragmentContainer, accountFragment).commit();
        }
    }
}
