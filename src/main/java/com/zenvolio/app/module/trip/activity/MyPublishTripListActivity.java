/*
 * Loads the role's published trips in one request and shows each as a TripCordFragment in an
 * overlapping cover-flow pager. A header shows the selected trip's title and, for trips owned by
 * the bound role, its creation time. loadNetWorkData stores the list in beans, initFlowView builds
 * a fresh pager adapter over beans, and updateFragment rebuilds after a reload or reMoveFragment
 * changes the list. A blurred background from the url extra is drawn after either a success or an
 * error response.
 */
package com.zenvolio.app.module.trip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.trip.bean.MyTripBean;
import com.zenvolio.app.module.trip.bean.response.MyTripListResponse;
import com.zenvolio.app.module.trip.fragment.TripCordFragment;
import com.zenvolio.app.util.common.DeviceUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.BlurTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.view.pagerView.CoverFlow;
import com.zenvolio.core.view.pagerView.PagerContainer;

import java.util.List;

public class MyPublishTripListActivity extends AppBarActivity implements AdapterView.OnItemClickListener{

    private ViewPager viewPager;
    private MyFragmentPagerAdapter pagerAdapter;
    private String url;
    private TextView title;
    private ImageView bgId;
    private TextView time;
    private long rid;
    private ImageView lineIv;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_my_triplist);
        initView();
        // Read after initView but before the request, which needs rid and whose callbacks use url.
        url = getIntent().getStringExtra("url");
        rid = getIntent().getLongExtra("role_id",0);
        loadNetWorkData();
    }

    private void initView() {
        lineIv = (ImageView) findViewById(R.id.lineIv);
        emptyView = findViewById(R.id.empty_view);

        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        bgId = (ImageView) findViewById(R.id.bgId);
    }


    /**
     * Loads the image centre-cropped through BlurTransformation set to 25 into the header
     * background.
     */
    private void setBg(String url) {
        Glide.with(this).load(url)
                .bitmapTransform(new BlurTransformation(this,25))
                .centerCrop()
                .into(bgId);
    }

    private int pageNumber = 1;
    /**
     * Null until a response brings a list; whether it is null decides between first setup and
     * rebuild in onResponse.
     */
    private List<MyTripBean> beans;


    /**
     * index is a pager position, which matches the list position because pages are built one per
     * bean in order.
     */
    public void reMoveFragment(int index) {
        beans.remove(index);
        updateFragment();
    }

    private void updateFragment() {
        // Detaching the old adapter first lets the pager drop its pages before initFlowView
        // installs a new adapter over the changed list.
        viewPager.setAdapter(null);
        initFlowView();
        if (beans == null || beans.size() == 0) {
            lineIv.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initFlowView() {
        PagerContainer pagerContainer = (PagerContainer) findViewById(R.id.pager_container);
        pagerContainer.setOverlapEnabled(true);
        viewPager = pagerContainer.getViewPager();
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        // Keeps every page instantiated, as many as there are trips.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        pagerContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (beans != null && beans.size() > 0 && i < beans.size()) {
                    title.setText(beans.get(i).getTitle());
                    // The creation time is shown only for trips whose rid equals the role id of
                    // the bound interest; for other trips the time text keeps what it showed
                    // before.
                    if (beans.get(i).getRid() == AppApplication.getRoleIdByInterestId(bindIid)) {
                        time.setText("创建于 " + CommonTimeUtils.formatTime2(beans.get(i).getCreateTime()));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        new CoverFlow.Builder().with(viewPager).scale(0.2f).pagerMargin(-DeviceUtils.dip2px(10f)).spaceSize(0f).build();
        if (beans != null && beans.size() > 0) {
            // Posted so it runs after the pager has created its pages. onPageSelected is not fired
            // for the starting page, so the header is filled here, and instantiateItem returns the
            // existing page 0 fragment, whose view gets elevation 8.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    title.setText(beans.get(0).getTitle());
                    if (beans.get(0).getRid() == AppApplication.getRoleIdByInterestId(bindIid)) {
                        time.setText("创建于 " + CommonTimeUtils.formatTime2(beans.get(0).getCreateTime()));
                    }
                    Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
                    ViewCompat.setElevation(fragment.getView(), 8.0f);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 1000 with RESULT_OK triggers a full reload.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            loadNetWorkData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }


    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for a position past the list instead of indexing out of range.
            return beans != null && beans.size() > position ? TripCordFragment.newInstance(beans.get(position),position) : null;
        }

        @Override
        public int getCount() {
            return beans != null ? beans.size() : 0;
        }
    }

    private void loadNetWorkData() {
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("iid", bindIid);
        apiParam.putParam("rid", rid);
        // pageSize 10000 with pageNumber fixed at 1 asks for all trips in one response.
        apiParam.putParam("pageSize", 10000);
        apiParam.putParam("pageNumber", pageNumber);
        apiParam.setUrl(Url.TRIP_MY_LIST);
        apiParam.setResponseClazz(MyTripListResponse.class);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<MyTripListResponse>(this) {
            @Override
            public void onResponse(MyTripListResponse myTripListResponse) {
                super.onResponse(myTripListResponse);
                if (myTripListResponse.isSuccess()) {
                    // First response sets up the pager only when the list is non-empty, hiding
                    // lineIv and the empty view; a null list leaves beans null, so the next
                    // response takes this path again.
                    if (beans == null) {
                        beans = myTripListResponse.getData();
                        if (beans != null && beans.size() > 0) {
                            initFlowView();
                            lineIv.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                        }
                    } else {
                        // Later responses replace the list and rebuild, showing the empty view if
                        // it is now empty.
                        beans = myTripListResponse.getData();
                        updateFragment();
                    }
                }
                // Set after every response, success or not, as long as a url was passed.
                if (!TextUtils.isEmpty(url)) {
                    setBg(url);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            protected void handleOnResponse(Object response) {
                super.handleOnResponse(response);
                if (!TextUtils.isEmpty(url)) {
                    setBg(url);
                }
            }
        }));
    }
}
