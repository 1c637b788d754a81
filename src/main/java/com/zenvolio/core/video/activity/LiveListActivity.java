/*
 * Shows live streams filtered by a tag from the intent and lets a role that passes permission
 * check 4 start a broadcast. One LiveListFragment is held in a field, so both the delayed first
 * load and the reload after a successful recording refresh that same instance.
 */
package com.zenvolio.core.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.video.fragment.LiveListFragment;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;

public class LiveListActivity extends AppBarActivity {

    private LiveListFragment fragment;
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("视频直播");
        setAppBarRightIcon(R.drawable.appbar_icon_add_live_selector);
        fragment = new LiveListFragment();
        tag = getIntent().getStringExtra("FILTER_TAG");
        fragment.setTag(tag);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        // commit() only schedules the transaction, so the fragment may not be attached yet; the
        // 300 ms delay gives it time before the first updateData runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.updateData(null);
            }
        }, 300);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Request code 1000 pairs this launch with onActivityResult, and the filter tag is passed
        // on to the recorder screen.
        if (BaseUtils.getRoleAuth(BaseApplication.getCurrentUserRole(bindIid), 4)) {
            Intent intent = new Intent(this, AliLiveRecorderActivity.class);
            intent.putExtra("FILTER_TAG", tag);
            startActivityForResult(intent, 1000);
        } else {
            BaseUtils.showToast(this, "没有发布直播的权限，请联系管理员。");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results are ignored, and super is not called.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (fragment != null) {
                fragment.updateData(null);
            }
        }
    }
}
