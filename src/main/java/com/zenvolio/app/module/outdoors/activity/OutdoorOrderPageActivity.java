/*
 * Shows the current user's outdoor orders in four swipeable tabs, each an
 * OutdoorOrdersListFragment built from the bound iid, the role id and its tab index. onCreate
 * builds the fragment list, reusing any fragment the support FragmentManager has already restored
 * for a pager position, wraps the list in FragmentAdapter and links the pager to the tab strip.
 * The activity, not the fragments, starts data loading: the first tab's loadData runs 500 ms after
 * creation, and each page selection schedules loadData on that page's fragment after 300 ms. The
 * shared fragments list backs both the adapter and these delayed loads, so its order must match
 * the title array.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.fragment.OutdoorOrdersListFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class OutdoorOrderPageActivity extends AppBarActivity implements ViewPager.OnPageChangeListener{
    /**
     * Tab labels, read by FragmentAdapter.getPageTitle at the same position as fragments; the four
     * entries match the four fragments added in onCreate, and any position past the end would
     * throw.
     */
    private static final String[] title = {"全部", "有效单", "待支付", "已取消"};

    /**
     * The same list instance is handed to FragmentAdapter, so index i here is the fragment shown
     * on page i and the one the delayed runnables call loadData on.
     */
    private ArrayList<OutdoorOrdersListFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("订单");
        setContentView(R.layout.activity_joined_activities);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        long rid = AppApplication.getCurrentUserRole(getBindIid()).getId();
        long iid = getBindIid();
        fragments = new ArrayList<>(4);
        // The index serves both as the tab position passed to newInstance and as the tag suffix
        // used to find a restored fragment.
        fragments.add(findOrCreateFragment(viewPager, iid, rid, 0));
        fragments.add(findOrCreateFragment(viewPager, iid, rid, 1));
        fragments.add(findOrCreateFragment(viewPager, iid, rid, 2));
        fragments.add(findOrCreateFragment(viewPager, iid, rid, 3));
        FragmentPagerAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),fragments);
        // The limit equals the page count (4), so no page is torn down when the user swipes away
        // from it.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        tabs.setViewPager(viewPager);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setTextColor(getResources().getColor(R.color.blue));

        //延迟加载第一页数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing else loads the first tab, because no page selection has happened yet;
                // the delay lets the pager attach the fragment first.
                fragments.get(0).loadData();
            }
        }, 500);
    }

    /**
     * FragmentPagerAdapter tags each fragment it adds as "android:switcher:<pager id>:<position>".
     * After recreation it reuses the fragment already held under that tag and skips getItem. New
     * instances built here would therefore never be shown, and loadData would run on them instead.
     * For example, index 2 looks up "android:switcher:<id>:2". If nothing, or another type, is
     * found under the tag, a new instance is created.
     */
    private OutdoorOrdersListFragment findOrCreateFragment(ViewPager viewPager, long iid, long rid, int index) {
        Fragment restored = getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + index);
        if (restored instanceof OutdoorOrdersListFragment) {
            return (OutdoorOrdersListFragment) restored;
        }
        return OutdoorOrdersListFragment.newInstance(iid, rid, index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        // Every selection posts its own load, so returning to a tab reloads it, and quick swipes
        // post one load per page landed on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragments.get(position).loadData();
            }
        }, 300);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves fragments from the given list in order; FragmentPagerAdapter calls getItem only when
     * no fragment with that position's tag is already in the manager.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        private List<OutdoorOrdersListFragment> ordersListFragments;

        public FragmentAdapter(FragmentManager fm, List<OutdoorOrdersListFragment> ordersListFragments ) {
            super(fm);
            this.ordersListFragments = ordersListFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return ordersListFragments.get(position);
        }

        @Override
        public int getCount() {
            return ordersListFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }
}
