/*
 * Shows a two-tab goods picker: a ViewPager whose page 0 is a RecommendGoodsFragment and page 1 a
 * SelectRecommendGoodsFragment, linked to a PagerSlidingTabStrip. The adapter records each page's
 * fragment in baseFragments, so the activity can reach page 1 directly. Back and app-bar-left
 * presses hand closing to page 1's onFinish once it exists. Goods returned through
 * onActivityResult are parsed from JSON and added to page 1, and tab 1's badge count goes up;
 * setCount sets that badge directly.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zenvolio.app.module.outdoors.fragment.RecommendGoodsFragment;
import com.zenvolio.app.module.outdoors.fragment.SelectRecommendGoodsFragment;
import com.zenvolio.app.module.shopping.bean.BuyGoodsBean;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.CustomViewPager;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class SelectRecommendGoodsActivity extends AppBarActivity {


    /**
     * Compared against the request code in onActivityResult; it is public and static, so other
     * classes can read it.
     */
    public static int REQUEST_GOODS_CODE = 1;

    private SelectRecommendGoodsAdapter adapter;

    /**
     * The length of this array fixes tabCount, the adapter's page count and the size of
     * baseFragments.
     */
    protected String[] titles = { "全部商品", "已选择" };

    protected int tabCount;

    /**
     * Slot index equals page position; a slot stays null until getItem or instantiateItem fills it
     * for that page.
     */
    public SuperFragment[] baseFragments;

    protected ViewPager viewPager;

    protected PagerSlidingTabStrip pagerSlidingTabStrip;


    protected Handler dealHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_recommend_goods);
        tabCount = titles.length;
        // Allocated before the adapter is built, because getItem and instantiateItem index into
        // this array.
        baseFragments = new SuperFragment[tabCount];
        adapter = new SelectRecommendGoodsAdapter(getSupportFragmentManager());
        setAppBarTitle("选择商品");
        init();
    }

    protected void init() {
        viewPager = (CustomViewPager) findViewById(com.zenvolio.app3045.R.id.pager);
        viewPager.setPageMargin(DeviceUtils.dip2px(3.33f));
        viewPager.setPageMarginDrawable(
                com.zenvolio.app3045.R.color.item_interest_bg_normal);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(0);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(com.zenvolio.app3045.R.id.tabs);
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setIndicatorColorResource(com.zenvolio.app3045.R.color.new_black);
        pagerSlidingTabStrip.setTextColor(getResources().getColor(com.zenvolio.app3045.R.color.new_black));
        pagerSlidingTabStrip.setUnSelTextColor(getResources().getColor(com.zenvolio.app3045.R.color.contact_color_tab));

        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The keyboard is hidden 100 ms after a page is selected; dealHandler was created
                // with the activity, so the runnable runs on the main thread.
                dealHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseUtils.hideKeyBoard(SelectRecommendGoodsActivity.this);
                    }
                }, 100);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // The cast relies on slot 1 holding a SelectRecommendGoodsFragment, which getItem creates
        // for position 1.
        if (baseFragments[1] != null) {
            ((SelectRecommendGoodsFragment) baseFragments[1]).onFinish();
        } else {
            finish();
        }
    }

    @Override
    public void onAppBarLeftClick() {
        // Same rule as onBackPressed: defer to page 1's onFinish if it was instantiated, otherwise
        // finish.
        if (baseFragments[1] != null) {
            ((SelectRecommendGoodsFragment) baseFragments[1]).onFinish();
        } else {
            finish();
        }
    }

    private class SelectRecommendGoodsAdapter extends FragmentPagerAdapter {

        public SelectRecommendGoodsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public SuperFragment getItem(int pos) {
            // Each fragment is created lazily, once per position; positions other than 0 and 1
            // would return null, but getCount keeps positions to 0..1.
            if (baseFragments[pos] == null) {
                if (pos == 0) {
                    baseFragments[pos] = new RecommendGoodsFragment();
                } else if (pos == 1) {
                    baseFragments[pos] = new SelectRecommendGoodsFragment();
                }
            }
            return baseFragments[pos];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // Overwrites the slot with whatever super returns, which may be a fragment the
            // FragmentManager already held rather than one from getItem, so the array tracks the
            // fragment actually attached.
            baseFragments[position] = (SuperFragment) item;
            return item;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        // Pages are kept alive instead of being destroyed.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    /**
     * Badge number for tab 1, changed by setCount and incremented in onActivityResult.
     */
    private int count;

    private void showRedDote() {
        // Example: count 5 shows "5", 100 shows "...", 0 hides the tip; a negative count leaves
        // the tip unchanged.
        if (count > 0) {
            pagerSlidingTabStrip.getTip(1, count>99 ? "...":count+"");
        }else if(count == 0){
            pagerSlidingTabStrip.setTipGone(1);
        }
    }

    public void setCount(int count) {
        this.count = count;
        showRedDote();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with REQUEST_GOODS_CODE and an "obj" extra is handled; any other
        // result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_GOODS_CODE) {
                if (data != null && data.hasExtra("obj")) {
                    String goodsJson = data.getStringExtra("obj");
                    BuyGoodsBean bean = MyGsonUtils.fromJson(goodsJson, BuyGoodsBean.class);
                    // Switches to tab 1 first; the bean is added and the badge raised only if page
                    // 1's fragment is already cached, otherwise the parsed bean is dropped.
                    viewPager.setCurrentItem(1);
                    if(baseFragments[1] != null && baseFragments[1] instanceof SelectRecommendGoodsFragment){
                        ((SelectRecommendGoodsFragment) baseFragments[1]).addGoods(bean);
                        count++;
                        showRedDote();
                    }
                }
            }
        }
    }
}
