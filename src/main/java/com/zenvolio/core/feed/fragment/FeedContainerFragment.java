/*
 * Hosts the feed screen: a ViewPager with a sliding tab strip whose pages are feed list tabs and a
 * live list tab. The adapter builds each page fragment on first request and caches it in
 * fragmentList, which the other methods read to refresh, forward activity results or reload pages.
 * Selecting a tab records currentIndex, hides the keyboard after a short delay and asks the shown
 * fragment to reload; backParent uses the same index to reload only the visible page. setTabCount
 * has to run before onCreateView, because the adapter and the offscreen limit read the arrays and
 * pageLimit that it sets.
 */
package com.zenvolio.core.feed.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.BaseIndexActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.video.fragment.LiveListFragment;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class FeedContainerFragment extends SuperFragment implements SuperFragment.ReLoadNotify {


    private ViewPager pager;
    /**
     * Offscreen page limit; 2 keeps every page of the three-tab layout alive beside the shown one,
     * and setTabCount lowers it to 1 for two tabs.
     */
    private int tabCount = 3;
    private int pageLimit = 2;

    private String[] TAB_TITLES = {"最新", "关注", "直播"};
    /**
     * Cache of page fragments, filled lazily by PagerAdapter.getItem; an entry stays null until
     * the pager first asks for that position, so readers check for null.
     */
    private SuperFragment[] fragmentList = new SuperFragment[tabCount];
    private int currentIndex;

    private Handler dealHandler = new Handler();

    /**
     * Only a count of 2 changes the layout: it drops the live tab by shrinking the titles and the
     * cache to two entries and the page limit to 1. Any other value leaves the three-tab setup.
     */
    public void setTabCount(int count) {
        if (count == 2) {
            pageLimit = 1;
            TAB_TITLES = new String[]{"最新", "关注"};
            fragmentList = new SuperFragment[count];
        } else {
            tabCount = 3;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNavigationBarBackground();

        rootView = layoutInflater.inflate(R.layout.fragment_feed, container, false);

        pager = (ViewPager) rootView.findViewById(R.id.viewPager);

        // Under the index activity on API 19 and up, the content is pushed below the status bar by
        // adding its height to the top padding. Elsewhere the pager's bottom margin and the root's
        // top margin are zeroed, which relies on the pager sitting in a RelativeLayout and on the
        // root getting FrameLayout params from the container passed to inflate.
        if (activity instanceof BaseIndexActivity) {
            if (Build.VERSION.SDK_INT >= 19) {
                int statusHeight = BaseUtils.getStatusBarHeight(getActivity());
                rootView.setPadding(rootView.getPaddingLeft(),
                        rootView.getPaddingTop() + statusHeight,
                        rootView.getPaddingRight(),
                        rootView.getPaddingBottom());
            }
        } else {

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pager.getLayoutParams();
            lp.bottomMargin = 0;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            params.topMargin = 0;

        }

        PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager());
        pager.setPageMargin(DeviceUtils.dip2px(3.33f));
        pager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        // Set before the adapter, so the pager keeps the chosen number of neighbour pages alive
        // from the start.
        pager.setOffscreenPageLimit(pageLimit);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });

        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.white);
        pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.white));
        pagerSlidingTabStrip.setUnSelTextColor(getResources().getColor(R.color.login_white_50));
        pagerSlidingTabStrip.setViewPager(pager);
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The index is kept for backParent, which compares the returning fragment against
                // the cache entry at this position.
                currentIndex = position;
                // Keyboard hiding is delayed by 100 ms and posted on the handler created with the
                // fragment.
                dealHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseUtils.hideKeyBoard(activity);
                    }
                }, 100);
                // The length check covers a position beyond the cache, and the null check covers a
                // page the adapter has not created yet.
                if (fragmentList != null && fragmentList.length > currentIndex) {
                    if (fragmentList[currentIndex] != null) {
                        fragmentList[currentIndex].updateData(null);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return rootView;
    }

    /**
     * Casts activity to AppBarActivity, so the host must be one. On API 19 and up the bar gets a
     * background that covers only the status bar; otherwise it gets color 0, which is fully
     * transparent.
     */
    public void setNavigationBarBackground() {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= 19)
                ((AppBarActivity) activity).setAppBarBackgroundResource(R.drawable.appbar_bg_only_status_bar);
            else
                ((AppBarActivity) activity).setAppBarBackgroundColor(0);
        }
    }

    /**
     * Returns null until the adapter has created page 0.
     */
    public FeedListFragment getLatestFragment() {
        return (FeedListFragment) fragmentList[0];
    }

    public void setViewPagerIndex(int index) {
        if (pager != null) {
            pager.setCurrentItem(index);
        }
    }

    public void setViewPagerIndex(int index, boolean smoothScroll) {
        if (pager != null) {
            pager.setCurrentItem(index, smoothScroll);
        }
    }

    /**
     * Only feed list pages respond, so nothing happens on the live tab. Requires onCreateView to
     * have run, because pager is read directly.
     */
    public void refresh() {
        int currentItem = pager.getCurrentItem();
        if (fragmentList[currentItem] instanceof FeedListFragment) {
            FeedListFragment feedListFragment = (FeedListFragment) fragmentList[currentItem];
            feedListFragment.upToRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the two feed list pages, whichever of them exist.
        super.onActivityResult(requestCode, resultCode, data);
        if (fragmentList[0] != null)
            fragmentList[0].onActivityResult(requestCode, resultCode, data);
        if (fragmentList[1] != null)
            fragmentList[1].onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void backParent(final SuperFragment fragment) {
        if (fragment.equals(fragmentList[currentIndex])) {
            dealHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.updateData(null);
                }
            }, 500);
        }
    }

    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Position 0 is a feed list with source type 3, position 1 a feed list with source
            // type 0, and position 2 the live list. Storing each instance here is what lets the
            // outer methods reach the pages.
            if (fragmentList[position] == null) {
                if (position == 0) {
                    fragmentList[position] = new FeedListFragment();
                    ((FeedListFragment) fragmentList[0]).setSourceType(3);
                } else if (position == 1) {
                    fragmentList[position] = new FeedListFragment();
                    ((FeedListFragment) fragmentList[1]).setSourceType(0);
                } else if (position == 2) {
                    fragmentList[position] = new LiveListFragment();
                }
            }
            return fragmentList[position];
        }

        @Override
        public int getCount() {
            // The page count follows the titles, so after setTabCount(2) only two pages are
            // offered.
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }
    }
}
