/*
 * Finds the device location, then lists circles near it for the current user's interest, twenty
 * per request, sorted by distance within each page and extended as the user scrolls. onCreate asks
 * for fine-location permission on API 23 and above, builds the list and starts locating. The first
 * fix with positive latitude and longitude stops locating and triggers a refresh through loadData.
 * Pull-to-refresh and the last-item listener also call loadData, which reuses the stored
 * coordinates. Its response handler updates the shared locationCircles list, the pageNo cursor and
 * the footer state. Tapping a row opens the circle's info screen, and a successful return from
 * circle creation starts locating again.
 */
package com.zenvolio.core.circle.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.adapter.NearbyCircleListAdapter;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.LbsNearbyClubsListParam;
import com.zenvolio.core.network.restful.api.request.circle.LbsNearbyClubsListResponse;
import com.zenvolio.core.network.restful.api.request.circle.LocationClub;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.LocationManager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NearbyCirclesActivity extends AppBarActivity implements AdapterView.OnItemClickListener {
    /**
     * Coordinates of the last accepted fix. They stay 0 until the location listener stores one,
     * and every request sends them.
     */
    private double latitude;
    private double longitude;
    /**
     * Page that the next load-more sends. Pages start at 0 here: a refresh requests 0 and sets
     * this to 1, and each successful load-more adds one.
     */
    private int pageNo = 0;
    private PullToRefreshListView listView;
    private LocationManager locationManager;
    private LoadingFooter loadingFooter;
    private NearbyCircleListAdapter adapter;
    private List<LocationClub> locationCircles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_circles);
        setAppBarTitle("周边圈子");
        locationManager = new LocationManager();
        // Permission is requested at runtime only from API 23; initView and takeLocation run right
        // after, without waiting for the user's answer.
        if (Build.VERSION.SDK_INT >= 23) {
            needPermissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
            checkPermissions(needPermissions);
        }
        initView();
        takeLocation();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv);
        adapter = new NearbyCircleListAdapter(this, 0, locationCircles);
        listView.setAdapter(adapter);

        loadingFooter = new LoadingFooter(this);
        listView.getRefreshableView().addFooterView(loadingFooter.getView());

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Only one page request may be in flight: the footer must be Idle and no
                // pull-refresh running, and setting Loading blocks repeat callbacks.
                if (loadingFooter.getState().equals(LoadingFooter.State.Idle) && !listView.isRefreshing()) {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadData(false, false);
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false, true);
            }
        });

        listView.setOnItemClickListener(this);
    }

    private void setEmptyView() {
        // The empty view is created and attached once; later responses skip this block.
        if (listView.getRefreshableView().getEmptyView() == null) {
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_club, "你附近还没有圈子", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(NearbyCirclesActivity.this, CircleCreateActivity.class);
                    startActivityForResult(it, 100);
                }
            }, "创建圈子");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that yield no LocationClub return early instead of opening a screen.
        LocationClub locationCircle = (LocationClub) parent.getAdapter().getItem(position);
        if (locationCircle == null) {
            return;
        }
        Intent intent = new Intent(this, CircleInfoActivity.class);
        // The id passed on is that of the nested club, not of the location entry wrapping it.
        intent.putExtra("apiCid", locationCircle.getClub().getId());
        intent.putExtra("channel_id", ChatActivity.getClubChatChannelId(locationCircle.getClub().getId()));
        startActivity(intent);
    }

    private void takeLocation() {
        // This progress indicator is dismissed in the loadData response handler, so it stays up
        // until a fix is accepted and that response arrives.
        showProgress();
        locationManager.startLocate(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null) {
                    // Fixes whose latitude or longitude is not above 0 are ignored and the
                    // listener keeps waiting. The first accepted fix stops locating, so only one
                    // refresh is triggered per takeLocation call.
                    if (bdLocation.getLatitude() > 0 && bdLocation.getLongitude() > 0) {
                        latitude = bdLocation.getLatitude();
                        longitude = bdLocation.getLongitude();
                        locationManager.stopLocate();
                        loadData(false, true);
                    }
                }
            }
        });
    }

    private void loadData(boolean showProgress, final boolean isRefresh) {
        LbsNearbyClubsListParam params = new LbsNearbyClubsListParam(BaseApplication.getAccessToken());
        if (isRefresh) {
            // A refresh always requests page 0.
            params.setApiPageNo(0);
        } else {
            params.setApiPageNo(pageNo);
        }
        params.setApiLat(latitude);
        params.setApiLng(longitude);
        params.setApiPageSize(20);
        // Results are limited to the interest of the user role bound to bindIid.
        params.setApiInterestId(BaseApplication.getCurrentUserRole(bindIid).getInterestId());

        ApiRequest request = new ApiRequest<>(params, new MyResponseListener<LbsNearbyClubsListResponse>(this) {
            @Override
            public void onResponse(LbsNearbyClubsListResponse response) {
                super.onResponse(response);
                setEmptyView();
                dismissProgress();
                listView.onRefreshComplete();
                if (!response.isSuccess()) {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    List<LocationClub> circles = response.getLocations();
                    // Bubble sort of this page by ascending distance, done in place before
                    // merging; e.g. distances 5, 2, 9 become 2, 5, 9 in the first pass. Each page
                    // is sorted on its own, so the order holds within a page, not across the whole
                    // list.
                    for (int i = 0; i < circles.size() - 1; i++) {
                        for (int j = 1; j < circles.size() - i; j++) {
                            if (circles.get(j - 1).getDistance() > circles.get(j).getDistance()) {
                                LocationClub circle = circles.get(j - 1);
                                circles.set(j - 1, circles.get(j));
                                circles.set(j, circle);
                            }
                        }
                    }
                    if (isRefresh) {
                        locationCircles.clear();
                        locationCircles.addAll(circles);
                        // After a refresh of page 0, the next load-more asks for page 1.
                        pageNo = 1;
                        listView.onRefreshComplete();
                    } else {
                        locationCircles.addAll(circles);
                        // Load-more advances pageNo after every successful page, including a short
                        // one.
                        pageNo++;
                    }
                    // Fewer than 20 locations marks the last page, so the footer leaves Idle and
                    // no further page is requested by scrolling.
                    if (circles.size() < 20) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listView.onRefreshComplete();
                // After a network error the footer returns to Idle, so another scroll to the end
                // can retry the same page.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });

        // Every caller in this class passes false; takeLocation shows its own progress before the
        // first load.
        executeRequest(request, showProgress);
    }

    @Override
    protected void onDestroy() {
        // Locating is stopped before teardown as well as after the first accepted fix, so it ends
        // whichever comes first.
        locationManager.stopLocate();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // Request code 100 is the create-circle screen. A successful result restarts
                    // locating, which refreshes from page 0 once a new fix is accepted.
                    takeLocation();
                }
                break;
        }
    }
}
