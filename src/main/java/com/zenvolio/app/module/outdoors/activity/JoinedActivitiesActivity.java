/*
 * Shows the events a user joined, in a ViewPager whose pages come from the fragments list. On the
 * user's own profile, when isPro holds, a second page of published entries is added and a tab
 * strip shows both titles. Otherwise only the joined page shows and the strip is hidden. newIntent
 * writes the extras that onCreate reads back.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.fragment.JoinedActivitiesFragment;
import com.zenvolio.app.module.outdoors.fragment.PublishMateFragment;
import com.zenvolio.app.module.outdoors.fragment.SuperActivitiesFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;

public class JoinedActivitiesActivity extends AppBarActivity {

    private HashMap<Integer, String> titles;
    private ArrayList<SuperActivitiesFragment> fragments;

    /**
     * The extra keys here must match the ones read in onCreate; the iid goes under "intrest_id",
     * spelled as it stands.
     */
    public static Intent newIntent(Activity activity,long iid, long rid, long uid, int sex,boolean isOtherPeople) {
        Intent intent = new Intent(activity, JoinedActivitiesActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("role_id", rid);
        intent.putExtra("user_id", uid);
        intent.putExtra("is_other_people", isOtherPeople);
        intent.putExtra("user_sex", sex);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joined_activities);
        setAppBarTitle(getString(R.string.company_event_name));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Without this extra the screen is treated as another person's, so only one page shows.
        // Sex defaults to 1 and the ids default to 0.
        boolean isOtherPeople = getIntent().getBooleanExtra("is_other_people", true);
        long iid = getIntent().getLongExtra("intrest_id", 0);
        long rid = getIntent().getLongExtra("role_id", 0);
        long uid = getIntent().getLongExtra("user_id", 0);
        int sex = getIntent().getIntExtra("user_sex", 1);

        fragments = new ArrayList<>();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // isPro is only called for the user's own screen, because && stops at a false first
        // operand.
        if (!isOtherPeople && isPro()) {
            titles = new HashMap<>();
            titles.put(0, "参加的");
            titles.put(1, "发布的");

            // Fragments are added before setAdapter, since the adapter takes its count and its
            // pages from this list.
            fragments.add(JoinedActivitiesFragment.newInstance(iid, rid, uid, sex));
            fragments.add(PublishMateFragment.newInstance(iid, rid, uid));
            viewPager.setAdapter(adapter);
            tabs.setVisibility(View.VISIBLE);
            tabs.setIndicatorColorResource(R.color.blue);
            tabs.setTextColor(getResources().getColor(R.color.blue));
            tabs.setViewPager(viewPager);
        } else {// 只显示参加的 activity
            tabs.setVisibility(View.GONE);
            fragments.add(JoinedActivitiesFragment.newInstance(iid, rid, uid, sex));
            viewPager.setAdapter(adapter);
        }

    }

    /**
     * Uses the role for bindIid. A non-negative flag is decided by BaseUtils.getFlagDigitPosition
     * at position 2, and a negative flag falls back to the interest's isPro.
     */
    private boolean isPro() {
        long flag = AppApplication.getCurrentUserRole(bindIid).getInterest().getFlag();
        return flag >= 0 ? BaseUtils.getFlagDigitPosition(flag, 2) :
                AppApplication.getCurrentUserRole(bindIid).getInterest().isPro();
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles is built only in the two-page branch, which is also the only branch that
            // binds the tab strip that asks for page titles.
            return titles.get(position);
        }
    }

}
