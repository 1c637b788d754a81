/*
 * Hosts a tab strip over a ViewPager with one page for each entry in titles. MyAdapter creates the
 * page fragments only when they are first requested and caches them in baseFragments.
 * onPageSelected stores the selected index, and onCreateView uses it to open a rebuilt view on the
 * same page. The list, search, location and comment callbacks required by SuperTabListFragment
 * have empty bodies here.
 */
package com.zenvolio.core.audio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenvolio.core.R;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class AlbumsContainerFragment extends SuperTabListFragment implements ViewPager.OnPageChangeListener{
    private PagerSlidingTabStrip tabs;
    private MyAdapter adapter;
    private ViewPager pager;
    /**
     * The length of this array sets both the page count and the size of baseFragments. With two
     * titles, only positions 0 and 1 are ever requested.
     */
    public String[] titles = new String[] { "推荐","热门"};
    public SuperFragment[] baseFragments;
    private int currentPagerIndex;

    public AlbumsContainerFragment(){}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_albums_container, container, false);
        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        // The cache array is created again on every view creation and is sized to match titles.
        baseFragments = new SuperFragment[titles.length];
        // The pager uses the child fragment manager, so its pages belong to this fragment.
        adapter = new MyAdapter(getChildFragmentManager());
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setPageMargin(DeviceUtils.dip2px(3.33f));
        pager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        pager.setAdapter(adapter);
        // currentPagerIndex is a field of the fragment, so it outlives the view. A re-created view
        // reopens on the last selected page, and the first view opens on page 0.
        pager.setCurrentItem(currentPagerIndex);
        // ViewPager raises any limit below 1 to 1, so the neighbouring page is still kept alive.
        pager.setOffscreenPageLimit(0);
        pager.setOnPageChangeListener(this);
        tabs.setViewPager(pager);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setTextColor(getResources().getColor(R.color.blue));
        // The listener given to the tab strip has empty methods. It does not react to page events.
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
        return rootView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Recording the index here is what lets onCreateView restore the page later.
        currentPagerIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public SuperFragment getItem(int position) {
            // Position 0 is created as AudiosRecommendFragment with type 1, and position 1 as
            // AlbumListFragment. Each instance is cached, so later requests for the same position
            // return the same fragment.
            if (baseFragments[position] == null) {
                if (position == 0) {
                    baseFragments[position] = new AudiosRecommendFragment();
                    ((AudiosRecommendFragment)baseFragments[position]).setType(1);
                }else if(position == 1){
                    baseFragments[position] = new AlbumListFragment();
                }else if(position == 2){
                    baseFragments[position] = new AlbumTypeListFragment();
                }
            }
            return baseFragments[position];
        }
        @Override
        public int getCount() {
            // The page count follows titles rather than baseFragments.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * The body is empty, so FragmentPagerAdapter's own destroyItem is not run and pages that
         * scroll off screen are not detached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * This container lists nothing itself, so the filter, load, location, click and comment
     * callbacks do nothing.
     */
    @Override
    public void filterSearch(String searchStr) {

    }

    @Override
    public void loadNetWorkData() {

    }

    @Override
    public void reloadLocation(double lat, double lng) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onAddComment(ArticleCommentNotify comment) {

    }
}
