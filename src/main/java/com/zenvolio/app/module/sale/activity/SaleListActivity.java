/*
 * Hosts two list tabs in a pager under a search box, and applies the box's text to whichever tab
 * is selected. Both tabs are SaleFragment instances created up front and held in
 * tabListFragmentList, which the pager adapter serves by index, while currentPosition tracks the
 * selected index. Searching, clearing, paging and reload notices from a fragment all act on the
 * fragment at currentPosition through filterSearch and loadNetWorkData. The share button builds a
 * card from the first tab's data.
 */
package com.zenvolio.app.module.sale.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvolio.app.module.sale.SaleFragment;
import com.zenvolio.app.module.sale.bean.Distribution;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动
 */
public class SaleListActivity extends SuperActivity implements SuperFragment.ReLoadNotify {

    /**
     * Tab titles. Their count is the pager's page count, so it must match the number of fragments
     * added to tabListFragmentList.
     */
    protected String[] titles = {"活动", "商品"};

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager pager;
    private List<SuperTabListFragment> tabListFragmentList;
    private Button btnSearch;
    private EditText etSearch;
    /**
     * Index of the selected page, kept in step by onPageSelected. Every search, clear and reload
     * targets the fragment at this index.
     */
    private int currentPosition;
    private ImageView usernameClearImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_list);

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.shareIv).setOnClickListener(this);

        // The fragments are created once here and the adapter hands out these same instances, so
        // index 0 pairs with the first title and index 1 with the second.
        tabListFragmentList = new ArrayList<>();
        tabListFragmentList.add(SaleFragment.getInstance(1));
        tabListFragmentList.add(SaleFragment.getInstance(6));

        pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView
                .findViewById(R.id.tabs);
        pagerSlidingTabStrip
                .setIndicatorColorResource(R.color.blue);
        pagerSlidingTabStrip.setTextColor(getResources().getColor(
                R.color.blue));

        pager = (ViewPager) rootView.findViewById(R.id.viewPager);
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pager.setPageMargin(DeviceUtils.dip2px(3.33f));
        pager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        // The offscreen limit equals the page count (2), so neither tab's fragment is torn down
        // while swiping, and its loaded list and filter are kept.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        pager.setAdapter(pagerAdapter);
        // The pager starts on page 0 without an onPageSelected call, so the index is set here to
        // match.
        currentPosition = 0;
        pagerSlidingTabStrip.setViewPager(pager);

        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a tab switch the current search text is reapplied to the new tab. Non-empty
                // text filters it, while empty text removes any filter and reloads from the
                // network.
                currentPosition = position;
                if (tabListFragmentList != null && tabListFragmentList.size() > currentPosition) {
                    String searchContent = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(searchContent)) {
                        tabListFragmentList.get(currentPosition).filterSearch(searchContent);
                    } else {
                        tabListFragmentList.get(currentPosition).filterSearch(null);
                        tabListFragmentList.get(currentPosition).loadNetWorkData();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);

        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing only toggles the clear icon, and filtering waits for the search button.
                // When the box becomes empty, for example by deleting the last character, the
                // current tab drops its filter and reloads.
                String content = etSearch.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    usernameClearImg.setVisibility(View.VISIBLE);
                } else {
                    if (tabListFragmentList != null && tabListFragmentList.size() > currentPosition) {
                        tabListFragmentList.get(currentPosition).filterSearch(null);
                        tabListFragmentList.get(currentPosition).loadNetWorkData();
                    }
                    usernameClearImg.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        usernameClearImg = (ImageView) findViewById(R.id.usernameClearImg);
        usernameClearImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An empty query is ignored here rather than clearing the filter. Clearing is handled by
        // the clear icon and the text watcher.
        if (v.getId() == R.id.btnSearch) {
            String searchContent = etSearch.getText().toString();
            if (!TextUtils.isEmpty(searchContent) && tabListFragmentList != null && tabListFragmentList.size() > currentPosition) {
                tabListFragmentList.get(currentPosition).filterSearch(searchContent);
            }
            BaseUtils.hideKeyBoard(this);
        } else if (v.getId() == R.id.usernameClearImg) {
            // Clearing the text also fires the text watcher above, which hides the clear icon.
            etSearch.getText().clear();
            if (tabListFragmentList != null && tabListFragmentList.size() > currentPosition) {
                tabListFragmentList.get(currentPosition).filterSearch(null);
                tabListFragmentList.get(currentPosition).loadNetWorkData();
            }
            BaseUtils.hideKeyBoard(this);
        } else if(v.getId() == R.id.ivBack) {
            BaseUtils.hideKeyBoard(this);
            finish();
        }else if (v.getId() == R.id.shareIv) {
            // The type check is made on the selected tab, but the share data is read from the
            // fragment at index 0. Nothing is shared while getShareDistribution returns null.
            if (tabListFragmentList.get(currentPosition) instanceof SaleFragment) {
                Distribution db = ((SaleFragment) tabListFragmentList.get(0)).getShareDistribution();
                if (db != null) {
                    shareSaleList(db);
                }
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * getItem indexes tabListFragmentList, while getCount and getPageTitle use titles, so the two
     * must stay the same length.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabListFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * 分享分销商品列表
     */
    private void shareSaleList(Distribution db) {
        // Builds a share card with type 0, the distribution's title, an empty description, and its
        // image URL, or an empty string when it has none.
        CommonCard commonCard = new CommonCard();
        commonCard.setCardType(0);
        commonCard.setCardTitle(db.getTitle());
        commonCard.setCardDescr("");
        String imageUrl = db.getImage();
        if (!TextUtils.isEmpty(imageUrl)) {
            commonCard.setCardImage(imageUrl);
        } else {
            commonCard.setCardImage("");
        }

        // The click payload is an object with aid 72 and with p holding the iid as a JSON string
        // rather than a nested object. For example, when bindIid is 5 it reads
        // {"aid":72,"p":"{\"iid\":5}"}. If a put throws, the exception is printed and whatever was
        // added so far is still used.
        JSONObject clickObj = new JSONObject();
        JSONObject p = new JSONObject();
        try {
            p.put("iid", bindIid);
            clickObj.put("aid", 72);
            clickObj.put("p", p.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commonCard.setCardClick(clickObj.toString());
        ShareDialogManager.getShareDialog().show(this, commonCard, false);
    }

    @Override
    public void backParent(SuperFragment fragment) {
        // Called back by a fragment through ReLoadNotify. Only the selected tab is reloaded, and
        // its filter is left as it is.
        if (tabListFragmentList != null && tabListFragmentList.size() > currentPosition) {
            tabListFragmentList.get(currentPosition).loadNetWorkData();
        }
    }
}
