/*
 * Hosts a three-page leaderboard (week, month, overall) in a ViewPager, with each page a
 * RunRankFragment created with fromType 0, 1 or 2, under a header that shows the user's round
 * avatar, three tab views and a rank line. Tabs and pages are kept in step: a tab click calls
 * selectIndex and moves the pager, and a page change calls selectIndex again and asks that page's
 * fragment to refresh through updateData(null). updateView writes the rank text for whichever tab
 * selectIndex last recorded, so its wording matches the data only when it is called while the
 * matching page is selected. The adapter fills mFragments and the page listener reads it.
 */
package com.zenvolio.app.module.running.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.running.fragment.RunRankFragment;
import com.zenvolio.app.network.restful.api.request.running.RankResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.CircleImageView;

public class RankingActivity extends AppBarActivity {



    /**
     * Indexed by page position 0 to 2; entries start null and are filled by the adapter in getItem
     * and instantiateItem.
     */
    public SuperFragment mFragments[] = new SuperFragment[3];

    /**
     * The starting page comes from the "index" intent extra and is 0 when the extra is absent.
     */
    private int mCurrentPagerIndex = 0;
    private CircleImageView avatar;
    private ImageView crown;
    private TextView rank_num;
    private View heardViwe;
    private View week_id, month_id, year_id;
    /**
     * Header tab views in page order: week, month, overall. selectIndex uses the same indices.
     */
    private View[] views = new View[3];
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        // The status bar and the app bar get the same colour.
        changeKitkatStatusBarTintColor(getResources().getColor(R.color.run_data_text));
        setAppBarBackgroundColor(getResources().getColor(R.color.run_data_text));
        initView();
    }

    private void initView() {
        setAppBarTitle("排行榜");
        heardViwe = findViewById(R.id.rank_heard);
        avatar = (CircleImageView) heardViwe.findViewById(R.id.avatar);
        crown = (ImageView) heardViwe.findViewById(R.id.crown);
        rank_num = (TextView) heardViwe.findViewById(R.id.rank_num);
        // The avatar URL is requested at the square size of an avatar item, then centre-cropped
        // and cut to a circle, with the placeholder shown until it loads.
        int avatarWH = getResources().getDimensionPixelSize(com.zenvolio.core.R.dimen.avatar_item_height);
        Glide.with(this)
                .load(BaseUtils.transformImageUrl(AppApplication.getCurrentUserRole(bindIid).getImgPath(),
                        avatarWH, avatarWH))
                .placeholder(R.drawable.default_circle_img)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(this))
                .into(avatar);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header tab in step when the user swipes, then refreshes the page now
                // shown. The null and length checks skip a page whose fragment has not been
                // created yet.
                selectIndex(position);
                if (mFragments != null && mFragments.length > position
                        && mFragments[position] != null) {
                    mFragments[position].updateData(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mCurrentPagerIndex = getIntent().getIntExtra("index", 0);
        final MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setPageMargin(DeviceUtils.dip2px(3.33f));
        viewPager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        // One page on each side of the current page stays created.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        week_id = heardViwe.findViewById(R.id.week_id);
        views[0] = week_id;
        week_id.setSelected(false);
        week_id.setOnClickListener(this);
        month_id = heardViwe.findViewById(R.id.month_id);
        month_id.setOnClickListener(this);
        month_id.setSelected(false);
        views[1] = month_id;
        year_id = heardViwe.findViewById(R.id.year_id);
        views[2] = year_id;
        year_id.setSelected(false);
        year_id.setOnClickListener(this);
        // The header is highlighted directly here. selectIndex ignores an out-of-range extra, but
        // setCurrentItem still receives it.
        selectIndex(mCurrentPagerIndex);
        viewPager.setCurrentItem(mCurrentPagerIndex);

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.week_id:
                // After a tab click the pager move may also fire onPageSelected, which repeats
                // selectIndex and refreshes that page.
                selectIndex(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.month_id:
                selectIndex(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.year_id:
                selectIndex(2);
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * Tab index last passed to selectIndex; it starts at 0 and chooses the week, month or overall
     * wording in updateView.
     */
    private int selectIndex;
    /**
     * The highlighted tab view, kept so that it can be unhighlighted when another tab is chosen.
     */
    private View selectView;

    public void updateView(RankResponse data) {
        setAppBarTitleColor(getResources().getColor(R.color.white));
        // No response, no data1, or a rank of 0 all count as unranked: the crown is hidden and the
        // "no ranking" line for the current tab is shown.
        if (data == null ||data.getData1()==null ||data.getData1().getIdx()== 0) {
            crown.setVisibility(View.GONE);
            if (selectIndex == 0) {
                rank_num.setText("你本周暂无排名");
            } else if (selectIndex == 1) {
                rank_num.setText("你本月暂无排名");
            } else {
                rank_num.setText("你总榜暂无排名");
            }
        } else {
            // The crown shows only for first place; e.g. rank 3 on the month tab gives "你本月排名:3"
            // with the crown hidden.
            if (data.getData1().getIdx() == 1) {
                crown.setVisibility(View.VISIBLE);
            } else {
                crown.setVisibility(View.GONE);
            }
            if (selectIndex == 0) {
                rank_num.setText(String.format("你本周排名:%d", data.getData1().getIdx()));
            } else if (selectIndex == 1) {
                rank_num.setText(String.format("你本月排名:%d", data.getData1().getIdx()));
            } else {
                rank_num.setText(String.format("你总榜排名:%d", data.getData1().getIdx()));
            }
        }
    }


    public void selectIndex(int index) {
        // An index outside 0 to 2 is ignored and the previous selection stays.
        if (index < 0 || index > 2) return;
        selectIndex = index;
        // The old tab is unhighlighted before the new one is highlighted, so only one tab is
        // selected at a time.
        if (selectView != null) {
            selectView.setSelected(false);
        }
        views[index].setSelected(true);
        selectView = views[index];
    }


    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String TITLES[] = {"本周", "本月", "总榜"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment is created lazily, one per position, and setFromType receives the same
            // index as the page.
            if (mFragments[position] == null) {
                if (position == 0) {
                    mFragments[position] = new RunRankFragment();
                    ((RunRankFragment) mFragments[0]).setFromType(0);
                } else if (position == 1) {
                    mFragments[position] = new RunRankFragment();
                    ((RunRankFragment) mFragments[1]).setFromType(1);
                } else {
                    mFragments[position] = new RunRankFragment();
                    ((RunRankFragment) mFragments[2]).setFromType(2);
                }
            }
            return mFragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can hand back a fragment the FragmentManager already holds
            // without calling getItem, so the cache is overwritten with the instance actually
            // shown.
            Object item = super.instantiateItem(container, position);
            if (item instanceof SuperFragment) {
                mFragments[position] = (SuperFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            // The page count is the number of titles, 3, matching the sizes of mFragments and
            // views.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

    }

}
