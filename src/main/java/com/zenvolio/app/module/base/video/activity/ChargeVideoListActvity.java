/*
 * Hosts a ChargeVideoListFragment declared in its layout: onCreate sets the layout and title, then
 * initView fetches the fragment by container id.
 */
package com.zenvolio.app.module.base.video.activity;

import android.os.Bundle;

import com.zenvolio.app.module.base.video.fragment.ChargeVideoListFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

public class ChargeVideoListActvity extends AppBarActivity{
    private ChargeVideoListFragment content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_video_list);
        setAppBarTitle("视频列表");
        initView();
    }

    private void  initView(){
        // Works only after setContentView; content is null if the layout has no fragment with this
        // id.
        content = (ChargeVideoListFragment) getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
