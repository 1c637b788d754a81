/*
 * Hosts a FollowChargeVideoFragment declared in its layout: onCreate sets the layout and app bar
 * title, then initView finds the fragment.
 */
package com.zenvolio.app.module.base.video.activity;

import android.os.Bundle;

import com.zenvolio.app.module.base.video.fragment.FollowChargeVideoFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

public class FollowChargeVideoActivity extends AppBarActivity{
    private FollowChargeVideoFragment content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_charge_video_list);
        setAppBarTitle("关注的视频");


        initView();
    }

    private void  initView(){
        // Must run after setContentView; content is null if no fragment has this id.
        content = (FollowChargeVideoFragment) getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
