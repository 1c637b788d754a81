/*
 * Lists live broadcasts for one role, with the title built from an optional name and the add
 * button shown only when that role is the current user's. A LiveListFragment with source type 3
 * fills the content area. As a ReLoadNotify, the activity reloads whichever fragment reports back
 * through backParent. A broadcast that returns RESULT_OK from the recorder triggers a list
 * refresh.
 */
package com.zenvolio.core.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.video.fragment.LiveListFragment;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;

public class MyPublishVideoActivity extends AppBarActivity implements SuperFragment.ReLoadNotify {

    private LiveListFragment fragment;
    private long rid;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish_video);
        // Without the extra, rid is -1 and is compared with the current role id as it stands.
        rid = getIntent().getLongExtra("role_id", -1L);
        name = getIntent().getStringExtra("name");
        initView();
    }

    private void initView() {
        // A null or empty name gives the generic title; a name such as "X" formats as "X的直播".
        if (TextUtils.isEmpty(name)) {
            setAppBarTitle("我的直播");
        } else {
            setAppBarTitle(String.format("%s的直播", name));
        }

        // This check only decides whether the add icon appears; onAppBarRightClick still checks
        // permission 4 on its own.
        if (rid == BaseApplication.getCurrentUserRole(bindIid).getId()) {
            setAppBarRightIcon(R.drawable.appbar_icon_add_live_selector);
        }
        fragment = new LiveListFragment();
        // The source type is set before the fragment is added, so it is in place when the fragment
        // first loads.
        fragment.setSourceType(3);
        replaceFragment(fragment, R.id.content_layout, "content");
    }

    @Override
    public void backParent(SuperFragment superFragment) {
        // Tab-list fragments reload through filterMixture(null), and every other fragment reloads
        // through updateData(null).
        if (superFragment instanceof SuperTabListFragment) {
            SuperTabListFragment stlf = (SuperTabListFragment) superFragment;
            stlf.filterMixture(null);
        } else {
            superFragment.updateData(null);
        }
    }

    private void replaceFragment(Fragment fragment, int id, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(id, fragment, tag).commit();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        if (BaseUtils.getRoleAuth(BaseApplication.getCurrentUserRole(bindIid), 4)) {
            Intent intent = new Intent(this, AliLiveRecorderActivity.class);
            // Unlike the tag-filtered list screen, no FILTER_TAG is forwarded here; request code
            // 1000 pairs with onActivityResult.
            startActivityForResult(intent, 1000);
        } else {
            BaseUtils.showToast(this, "没有发布直播的权限，请联系管理员。");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes the list only after a successful recording with this request code.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (fragment != null) {
                fragment.updateData(null);
            }
        }
    }
}
