/*
 * Hosts a BuyChargeVideoListFragment declared in its layout: onCreate sets the layout and the app
 * bar title, then initView looks the fragment up by its container id.
 */
package com.zenvolio.app.module.base.video.activity;

import android.os.Bundle;

import com.zenvolio.app.module.base.video.fragment.BuyChargeVideoListFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

public class BuyChargeVideoListActvity extends AppBarActivity{
    private BuyChargeVideoListFragment content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_charge_video_list);
        setAppBarTitle("购买记录");

        initView();
    }

    private void  initView(){
        // The fragment can only be found after setContentView has inflated the layout.
        content = (BuyChargeVideoListFragment) getSupportFragmentManager().findFragmentById(R.id.content);
    }

}
