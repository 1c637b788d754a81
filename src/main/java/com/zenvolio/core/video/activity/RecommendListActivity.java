/*
 * Offers two tabs of recommended items, each a RecommendListFragment, and returns the chosen item
 * to the caller. The titles array fixes the page count, and the adapter creates the fragments on
 * demand, caching them by position in baseFragments. The tab strip is bound to the pager and
 * colored according to the bound id. setResult(BusinessItem) ends the activity with the item as
 * JSON, so callers start it for a result.
 */
package com.zenvolio.core.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.video.bean.BusinessItem;
import com.zenvolio.core.video.fragment.RecommendListFragment;
import com.zenvolio.core.view.CustomViewPager;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class RecommendListActivity extends SuperActivity {

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager viewPager;
    /**
     * The length of this array sets both the page count and the size of baseFragments, and each
     * position needs a matching branch in getItem.
     */
    protected String[] titles = {"活动", "商品"};
    /**
     * Cache indexed by page position, filled by getItem the first time a page is requested.
     */
    private SuperFragment[] baseFragments;
    private MyPagerAdapter pagerAdapter;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        baseFragments = new SuperFragment[titles.length];
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());

        // rootView comes from SuperActivity; the pager is found there and cast to CustomViewPager,
        // though it is held as a plain ViewPager.
        viewPager = (CustomViewPager) rootView.findViewById(R.id.pager);
        // The 3.33 dp gap is converted to pixels and filled with the item background color between
        // pages.
        viewPager.setPageMargin(DeviceUtils.dip2px(3.33f));
        viewPager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(0);
        // All three callbacks are empty, so page changes need no handling here.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        pagerSlidingTabStrip.setViewPager(viewPager);
        View barRl = rootView.findViewById(R.id.barRl);
        // With bind id 1000 the bar takes the app bar color and the tabs use dark text. The root
        // background is black unless the status bar is changed, in which case it matches the bar.
        if (getBindIid() == 1000L) {
            barRl.setBackgroundColor(getResources().getColor(R.color.appbar_color));
            if (!isChangeStatusBar()) {
                rootView.setBackgroundColor(getResources().getColor(R.color.new_black));
            } else {
                rootView.setBackgroundColor(getResources().getColor(R.color.appbar_color));
            }
            pagerSlidingTabStrip.setIndicatorColorResource(R.color.new_black);
            pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.new_black));
            pagerSlidingTabStrip.setUnSelTextColor(getResources().getColor(R.color.contact_color_tab));
        } else {
            // For any other bind id the tabs use white text and indicator, with login_white_50 for
            // unselected tabs.
            pagerSlidingTabStrip.setIndicatorColorResource(R.color.white);
            pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.white));
            pagerSlidingTabStrip.setUnSelTextColor(getResources().getColor(R.color.login_white_50));
        }

        // This listener on the strip is also empty.
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Finishing through the back icon sets no result, so the caller receives RESULT_CANCELED.
        if (v.getId() == R.id.ivBack) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Overloads Activity.setResult: it stores the item as JSON under "data", returns RESULT_OK and
     * finishes in one step.
     */
    public void setResult(BusinessItem item) {
        Intent it = new Intent();
        it.putExtra("data", MyGsonUtils.toJson(item));
        setResult(RESULT_OK, it);
        finish();
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A cached fragment is reused, and a new one gets type 1 for position 0 and type 4 for
         * position 1. The bundle is filled only when the fragment is created; otherwise it stays
         * empty when passed to setArguments.
         */
        @Override
        public SuperFragment getItem(int pos) {
            Bundle b = new Bundle();
            if (baseFragments[pos] == null) {
                if (pos == 0) {
                    baseFragments[pos] = new RecommendListFragment();
                    b.putInt("type", 1);
                } else if (pos == 1) {
                    baseFragments[pos] = new RecommendListFragment();
                    b.putInt("type", 4);
                }
            }
            baseFragments[pos].setArguments(b);
            return baseFragments[pos];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * The empty body skips the base class's detach, so a page scrolled out of range keeps its
         * fragment attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
