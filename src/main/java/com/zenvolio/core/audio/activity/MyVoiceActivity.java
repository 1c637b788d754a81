/*
 * Two-tab screen of published and draft audio, built from a ViewPager driven by a
 * PagerSlidingTabStrip. The start page comes from the "page_index" extra, which defaults to 0. The
 * adapter creates each fragment lazily into baseFragments and never destroys it, so both pages
 * keep their state once created. The page-change callbacks are empty.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.fragment.AudioDraftListFragment;
import com.zenvolio.core.audio.fragment.AudioPublishedListFragment;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class MyVoiceActivity extends AppBarActivity implements ViewPager.OnPageChangeListener {
    /**
     * Opens on the first tab, the published list.
     */
    public static Intent newIntent(Context context) {
        return newIntent(context, 0);
    }

    public static Intent newIntent(Context context, int pageIndex) {
        Intent it = new Intent(context, MyVoiceActivity.class);
        it.putExtra("page_index", pageIndex);
        return it;
    }

    /**
     * titles.length drives getCount. Adding a tab therefore also requires enlarging baseFragments,
     * which is fixed at 2, and adding a branch in getItem.
     */
    public String[] titles = {"已发布", "草稿箱"};
    public SuperFragment[] baseFragments;
    protected PagerSlidingTabStrip tabs;
    protected ViewPager pager;
    private MyAdapter adapter;
    private int currentPagerIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_voice);
        setAppBarTitle("我的声音");

        currentPagerIndex = getIntent().getIntExtra("page_index", 0);
        tabs = (PagerSlidingTabStrip)findViewById(R.id.tabs);
        // One slot per tab. getItem fills each slot on the first request and then reuses it.
        baseFragments = new SuperFragment[2];
        adapter = new MyAdapter(getSupportFragmentManager());

        pager = (ViewPager)findViewById(R.id.pager);
        pager.setPageMargin(DeviceUtils.dip2px(3.33f));
        pager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        pager.setAdapter(adapter);
        // Called after setAdapter so the index refers to an existing page. ViewPager clamps an
        // out-of-range index to the first or last page.
        pager.setCurrentItem(currentPagerIndex);
        // ViewPager raises limits below 1 to its default of 1, so the neighbouring page is still
        // created.
        pager.setOffscreenPageLimit(0);
        pager.setOnPageChangeListener(this);

        tabs.setViewPager(pager);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setTextColor(getResources().getColor(R.color.blue));
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Caches each fragment in the activity's baseFragments array, so repeated getItem calls return
     * the same instance. Position 0 is the published list and position 1 is the draft list.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public SuperFragment getItem(int position) {
            if (baseFragments[position] == null) {
                if(position == 0) {
                    baseFragments[position] = new AudioPublishedListFragment();
                }else if(position == 1){
                    baseFragments[position] = new AudioDraftListFragment();
                }
            }
            return baseFragments[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels come from titles in the same order that getItem uses.
            return titles[position];
        }

        // Pages are kept alive instead of being destroyed
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
