/*
 * Hosts GoodsListFragment under a fixed title with a search icon in the app bar; tapping the icon
 * opens SearchGoodsActivity.
 */
package com.zenvolio.app.module.shopping.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.app.module.shopping.fragment.GoodsListFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

public class GoodsListActivity extends AppBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        setAppBarTitle("商品列表");
        setAppBarRightIcon(R.drawable.shopping_home_search);
        // A new fragment object is created on every onCreate, but it is only added on first
        // creation.
        GoodsListFragment goodsListFragment = new GoodsListFragment();
        // Added only on first creation; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, goodsListFragment).commit();
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        startActivity(new Intent(this, SearchGoodsActivity.class));
    }
}
