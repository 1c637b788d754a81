/*
 * Opens a screen for one package: startActivity packs a package id and a time into the intent,
 * onCreate sets the layout, and initView copies both values into the arguments of a new
 * PackageH5Fragment placed in content_fragment. The app bar callbacks and onClick only hand off to
 * the superclass.
 */
package com.zenvolio.app.module.base.bnb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenvolio.app.module.outdoors.fragment.PackageH5Fragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * Hosts a web fragment that shows the detail page for one homestay package.
 */
public class BnbPackageDetailActivity extends AppBarActivity {

    private PackageH5Fragment fragment;

    /**
     * Opens the detail of a package; time is the day it is looked at for.
     */
    public static void startActivity(Context context, long packageId, long time) {
        // The extra keys written here must match the ones initView reads back; with a mismatch the
        // fragment would get 0 for that value.
        Intent intent = new Intent(context, BnbPackageDetailActivity.class);
        intent.putExtra("bnb_package_id", packageId);
        intent.putExtra("extra_time", time);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bnb_detail);
        initView();
    }

    private void initView() {
        setAppBarTitle("配套详情");
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
        fragment = new PackageH5Fragment();
        Bundle bundle = new Bundle();
        // Missing extras default to 0, so the fragment gets package id 0 and time 0 when the
        // activity is started without startActivity.
        bundle.putLong("bnb_package_id",getIntent().getLongExtra("bnb_package_id",0));
        bundle.putLong("extra_time",getIntent().getLongExtra("extra_time",0));
        fragment.setArguments(bundle);
        transition.replace(R.id.content_fragment, fragment,"fragment").commit();
    }

    @Override
    public void onAppBarLeftClick() {
        super.onAppBarLeftClick();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
