/*
 * Shows three tabbed pages of business lists, each a BusinessListFragment told its type through a
 * type argument, and hands the item the user picks back to the caller. The tab strip is bound to
 * the view pager so tabs and swipes stay in step, and the bar and tab colors follow the bound id.
 * A choice comes back through setResult(BusinessItem), which sends it as JSON and closes the
 * screen; the back icon closes without a result.
 */
package com.zenvolio.app.module.trip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvolio.app.module.trip.fragment.BusinessListFragment;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.video.bean.BusinessItem;
import com.zenvolio.core.view.CustomViewPager;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class BusinessListActivity extends SuperActivity{

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    /**
     * Their count sets both the number of pages and the size of the fragment cache.
     */
    protected String[] titles = new String[]{"活动", "俱乐部", "民宿"};
    /**
     * Fragment cache indexed by page position, filled lazily by the adapter's getItem.
     */
    private SuperFragment[] baseFragments;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);
        ivBack=(ImageView)findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        // Sized before the adapter is attached, since getItem indexes into it as soon as the pager
        // asks for pages.
        baseFragments = new SuperFragment[titles.length];
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager = (CustomViewPager) rootView.findViewById(R.id.pager);
        viewPager.setPageMargin(DeviceUtils.dip2px(3.33f));
        viewPager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        // Must follow setAdapter, because the strip reads its tab titles from the pager's adapter.
        pagerSlidingTabStrip.setViewPager(viewPager);

        View barRl = rootView.findViewById(R.id.barRl);

        // Bound id 1000 gets a dark indicator and text on the app bar color, with the root
        // background chosen by isChangeStatusBar; any other id gets a white indicator and text,
        // and login_white_50 for unselected tabs.
        if (getBindIid() == 1000) {
            barRl.setBackgroundColor(getResources().getColor(R.color.appbar_color));
            if(!isChangeStatusBar()) {
                rootView.setBackgroundColor(getResources().getColor(R.color.new_black));
            }else{
                rootView.setBackgroundColor(getResources().getColor(R.color.appbar_color));
            }
            pagerSlidingTabStrip.setIndicatorColorResource(R.color.new_black);
            pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.new_black));
            pagerSlidingTabStrip.setUnSelTextColor(getResources().getColor(R.color.contact_color_tab));
        }else{
            pagerSlidingTabStrip.setIndicatorColorResource(R.color.white);
            pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.white));
            pagerSlidingTabStrip.setUnSelTextColor(getResources().getColor(R.color.login_white_50));
        }

        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ivBack){
            finish();
        }else {
            super.onClick(v);
        }
    }

    /**
     * Packs the chosen item as JSON under data, sets RESULT_OK and finishes, so the caller's
     * onActivityResult receives it.
     */
    public void setResult(BusinessItem i){
        Intent it=new Intent();
        it.putExtra("data", MyGsonUtils.toJson(i));
        setResult(RESULT_OK,it);
        finish();
    }


    private class MyPagerAdapter extends FragmentPagerAdapter{

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public SuperFragment getItem(int pos) {
            Bundle bundle = new Bundle();
            if (baseFragments[pos] == null) {
                if (pos == 0) {
                    baseFragments[pos] =  new BusinessListFragment();
                    bundle.putInt("type", 1);
                } else if (pos == 1) {
                    baseFragments[pos] = new BusinessListFragment();
                    bundle.putInt("type", 2);
                } else if (pos == 2) {
                    baseFragments[pos] = new BusinessListFragment();
                    bundle.putInt("type", 3);
                }
            }
            baseFragments[pos].setArguments(bundle);
            return baseFragments[pos];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
