/*
 * Static help page for the wallet: it only sets the help layout and the app-bar title, with no
 * data or click handling.
 */
package com.zenvolio.app.module.wallet.activity;

import android.os.Bundle;

import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

public class WalletHelpActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet_help);
        setAppBarTitle("帮助");

    }

}
