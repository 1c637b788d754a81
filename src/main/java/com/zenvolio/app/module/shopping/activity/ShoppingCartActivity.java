/*
 * Hosts the shopping cart fragment declared in the layout and passes the app bar's right-button
 * click on to it.
 */
package com.zenvolio.app.module.shopping.activity;

import android.os.Bundle;

import com.zenvolio.app.module.shopping.fragment.ShoppingCartFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

/*
购物 我的购物车
 */


public class ShoppingCartActivity extends AppBarActivity {
    private ShoppingCartFragment shoppingCartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        setAppBarTitle(getString(R.string.shopping_cart));
        // This must follow setContentView, because the fragment only exists once the layout is
        // inflated.
        shoppingCartFragment = (ShoppingCartFragment) getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Override
    public void onAppBarRightClick() {
        // The fragment decides what the right button does.
        shoppingCartFragment.onNavigationRightClick();
    }
}
