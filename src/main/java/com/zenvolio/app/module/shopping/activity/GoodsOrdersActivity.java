/*
 * Shows the user's orders in five swipeable tabs, each an OrdersListFragment built from the
 * incoming interest and role ids plus one status value. onCreate builds the fragments, hands the
 * same list to FragmentAdapter and ties the pager to the tab strip. Loading is pulled by this
 * activity, not started by the fragments: the first tab loads 500 ms after creation, and any tab
 * loads again 300 ms after the user selects it. FragmentAdapter writes the fragment the pager
 * really attaches back into the shared list, so those delayed loadData calls reach the visible
 * instance.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zenvolio.app.module.shopping.fragment.OrdersListFragment;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class GoodsOrdersActivity extends AppBarActivity implements ViewPager.OnPageChangeListener {

    /**
     * Tab titles indexed by page position; getPageTitle reads title[position], so this array must
     * have one entry per fragment (five now), or a page past its end throws.
     */
    private static final String[] title = {"全部", "待付款", "待发货", "待收货", "待评价"};
    /**
     * Same list object the adapter holds, so entries replaced in FragmentAdapter.instantiateItem
     * are what fragments.get(...) returns here.
     */
    private ArrayList<OrdersListFragment> fragments;

    /**
     * Extras are read back in onCreate with -1 as the default, so a caller that skips this method
     * gets -1 for both ids.
     */
    public static Intent newIntent(Activity activity, long iid, long rid) {
        Intent intent = new Intent(activity, GoodsOrdersActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("role_id", rid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("我的订单");
        setContentView(R.layout.activity_joined_activities);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        long rid = getIntent().getLongExtra("role_id", -1);
        long iid = getIntent().getLongExtra("intrest_id", -1);
        fragments = new ArrayList<OrdersListFragment>(5);
        // The first tab gets status -1 and the others 1 to 4, in the same order as the title
        // array.
        fragments.add(OrdersListFragment.newInstance(iid, rid, -1));
        fragments.add(OrdersListFragment.newInstance(iid, rid, 1));
        fragments.add(OrdersListFragment.newInstance(iid, rid, 2));
        fragments.add(OrdersListFragment.newInstance(iid, rid, 3));
        fragments.add(OrdersListFragment.newInstance(iid, rid, 4));
        FragmentPagerAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);

        // A limit equal to the page count keeps all five fragments attached once created, so
        // switching tabs reloads data rather than recreating the fragment.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        tabs.setViewPager(viewPager);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setTextColor(getResources().getColor(R.color.blue));
        /**
         * 延迟0.5秒加载全部订单
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragments.get(0).loadData();
            }
        },500);
    }

    class FragmentAdapter extends FragmentPagerAdapter {
        private List<OrdersListFragment> ordersListFragments;

        public FragmentAdapter(FragmentManager fm, List<OrdersListFragment> ordersListFragments) {
            super(fm);
            this.ordersListFragments = ordersListFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return ordersListFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the FragmentManager already holds a fragment for this position (for example
            // after state restore), super returns that one instead of calling getItem; storing it
            // back keeps fragments.get(position) pointing at the shown instance.
            OrdersListFragment fragment = (OrdersListFragment) super.instantiateItem(container, position);
            ordersListFragments.set(position, fragment);
            return fragment;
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

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Fires on every selection, so returning to a tab reloads it; position is final so the delayed
     * Runnable can capture it.
     */
    @Override
    public void onPageSelected(final int position) {
        /**
         * 延迟0.3加载订单列表
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragments.get(position).loadData();
            }
        },300);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
