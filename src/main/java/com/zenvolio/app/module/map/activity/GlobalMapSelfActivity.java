/*
 * Hosts a GlobalMapFragment that is given the argument "isSelf" set to true. The app bar title
 * comes from the "extra_title" intent extra, or a fixed fallback string when that extra is empty
 * or absent. On first creation the fragment is added under the tag "content". After recreation the
 * existing instance is looked up by that tag instead, so the fragment held by the field is the one
 * actually on screen, which lets activity results be forwarded to it.
 */
package com.zenvolio.app.module.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zenvolio.app.module.map.fragment.GlobalMapFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

public class GlobalMapSelfActivity extends AppBarActivity {

    private GlobalMapFragment globalMapFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_map_self);
        // A new fragment is built on every onCreate, but after recreation it is never attached and
        // is replaced by the restored instance below.
        globalMapFragment=new GlobalMapFragment();
        Bundle bundle=new Bundle();
        bundle.putBoolean("isSelf",true);
        globalMapFragment.setArguments(bundle);

        String title=getIntent().getStringExtra("extra_title");
        if (!TextUtils.isEmpty(title)){
            setAppBarTitle(title);
        }else{
            setAppBarTitle("嬉游路");
        }
        // Adding the fragment again after recreation would put a second copy in the container,
        // because the FragmentManager already restores the old one.
        if (savedInstanceState == null) {
            replaceFragment(globalMapFragment, R.id.content_layout, "content");
        } else {
            globalMapFragment = (GlobalMapFragment) getSupportFragmentManager().findFragmentByTag("content");
        }

    }


    private void replaceFragment(Fragment fragment, int containerViewId, String fragTag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transition = fragmentManager.beginTransaction();
        transition.replace(containerViewId, fragment, fragTag).commit();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results and request codes stop here and never reach the fragment.
        if (resultCode == RESULT_OK && requestCode==136){
            // The lookup by tag returns null if no fragment was restored under "content", hence
            // the check.
            if (globalMapFragment!=null) {
                globalMapFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
