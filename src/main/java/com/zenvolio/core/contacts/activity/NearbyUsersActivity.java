/*
 * Lists people near the user's current position in pages of 20, with a gender filter and an option
 * to clear the user's own stored position. onCreate starts a location fix; the first non-null fix
 * stores lat and lng and requests page 0, and later pages load when the last row becomes visible.
 * items is shared with the adapter, pageIndex tracks the next page to request, and sex selects the
 * filter; changing the filter resets both and reloads. The activity always sets RESULT_OK and
 * records a per-role flag in shared preferences.
 */
package com.zenvolio.core.contacts.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.contacts.adapter.NearbyUsersAdapter;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.LbsNearbyUsersDestroyParam;
import com.zenvolio.core.network.restful.api.request.account.LbsNearbyUsersListParam;
import com.zenvolio.core.network.restful.api.request.account.LbsNearbyUsersListResponse;
import com.zenvolio.core.network.restful.api.request.account.LocationRoles;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.LocationManager;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的好友
 */
public class NearbyUsersActivity extends AppBarActivity implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener {

    private PullToRefreshListView listView;
    private LoadingFooter loadingFooter;
    private Dialog nearbyFilterDialog;
    /**
     * Filter value sent to the server: 0 from see_all_tv, 1 from see_man_tv, 2 from see_wm_tv; it
     * starts at 0.
     */
    private int sex;
    private List<LocationRoles> items = new ArrayList<>();

    private LocationManager locationManager;
    /**
     * Coordinates stay 0 until the first location fix arrives.
     */
    private double lng;
    private double lat;
    private NearbyUsersAdapter adapter;
    /**
     * Page number for the next request; it advances only after a page that reports more.
     */
    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_friends);
        setAppBarTitle("周边的人");
        setAppBarRightIcon(R.drawable.appbar_more_selector);
        locationManager = new LocationManager();
        // Sets the "foot_print" flag for this role to true on entry; clearMyPosition sets it back
        // to false.
        SharedPreferencesUtils.put("foot_print"+BaseApplication.getCurrentUserRole(bindIid).getId(),true);
        // Set up front so the caller receives RESULT_OK even when the user just backs out.
        setResult(RESULT_OK,getIntent());
        // Fine-location permission is requested at runtime only on API 23 and later; locating
        // starts right after, without waiting for the answer.
        if(Build.VERSION.SDK_INT >= 23){
            needPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            checkPermissions(needPermissions);
        }
        initView();
        loadData();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv);
        loadingFooter = new LoadingFooter(this);
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        // Pull-to-refresh is off, so paging happens only through onLastItemVisible.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(this);
        listView.setOnLastItemVisibleListener(this);
        // The adapter reads items directly, so each change to items is followed by
        // notifyDataSetChanged.
        adapter = new NearbyUsersAdapter(this,0,items);
        listView.setAdapter(adapter);
    }


    private void loadData() {
        // The progress shown here is dismissed by either listener in getNearbyFriends.
        showProgress();
        locationManager.startLocate(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A null fix is ignored and locating keeps running until a usable one arrives.
                // Stopping after the first usable fix keeps later updates from requesting the
                // first page again.
                if(bdLocation!=null) {
                    lng = bdLocation.getLongitude();
                    lat = bdLocation.getLatitude();
                    getNearbyFriends(false);
                    locationManager.stopLocate();
                }

            }
        });
    }


    private void setEmptyView() {
        // The empty view is added only once; every response calls this, and without the check each
        // call would add another view to the parent.
        if (listView.getRefreshableView().getEmptyView() == null) {
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_find, "你是在火星吗");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onAppBarRightClick() {
        // The filter dialog is rebuilt on each tap, and its options send their clicks back to
        // onClick.
        nearbyFilterDialog = new Dialog(this, R.style.MyDialog);
        View dialogView = layoutInflater.inflate(R.layout.dialog_nearby_friend, null);
        nearbyFilterDialog.setContentView(dialogView);
        nearbyFilterDialog.findViewById(R.id.see_all_tv).setOnClickListener(this);
        nearbyFilterDialog.findViewById(R.id.see_man_tv).setOnClickListener(this);
        nearbyFilterDialog.findViewById(R.id.see_wm_tv).setOnClickListener(this);
        nearbyFilterDialog.findViewById(R.id.clear_tv).setOnClickListener(this);
        nearbyFilterDialog.getWindow().setLayout(BaseUtils.getScreenInfo(this).widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        nearbyFilterDialog.setCanceledOnTouchOutside(true);
        nearbyFilterDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.see_all_tv) {
            nearbyFilterDialog.dismiss();
            // Picking the filter already in use only closes the dialog; a new filter resets
            // paging, empties the list and reloads from page 0 with progress shown.
            if (sex != 0) {
                sex = 0;
                pageIndex = 0;
                items.clear();
                adapter.notifyDataSetChanged();
                getNearbyFriends(true);
            }
        } else if (id == R.id.see_man_tv) {
            nearbyFilterDialog.dismiss();
            if (sex != 1) {
                sex = 1;
                pageIndex = 0;
                items.clear();
                adapter.notifyDataSetChanged();
                getNearbyFriends(true);
            }
        } else if (id == R.id.see_wm_tv) {
            nearbyFilterDialog.dismiss();
            if (sex != 2) {
                sex = 2;
                pageIndex = 0;
                items.clear();
                adapter.notifyDataSetChanged();
                getNearbyFriends(true);
            }
        } else if (id == R.id.clear_tv) {
            nearbyFilterDialog.dismiss();
            clearMyPosition();
        }
    }

    /**
     * Requests page pageIndex of 20 nearby users for the stored coordinates and sex, adds the
     * results to items, and updates the footer state that onLastItemVisible checks.
     */
    private void getNearbyFriends(boolean showProgress) {
        LbsNearbyUsersListParam params = new LbsNearbyUsersListParam(BaseApplication.getAccessToken());
        params.setApiSex(sex);
        params.setApiLat(lat);
        params.setApiLng(lng);
        params.setApiPageNo(pageIndex);
        params.setApiPageSize(20);
        ApiRequest request = new ApiRequest(params, new MyResponseListener<LbsNearbyUsersListResponse>(this) {
            @Override
            public void onResponse(LbsNearbyUsersListResponse response) {
                super.onResponse(response);
                setEmptyView();
                dismissProgress();
                if (response.isSuccess()) {
                    // Example: page 0 reports more, so pageIndex becomes 1 and the footer goes
                    // Idle, and the next scroll fetches page 1. A page that reports no more leaves
                    // pageIndex unchanged and sets TheEnd after 500 ms.
                    if (response.isHasNext()) {
                        pageIndex++;
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                    items.addAll(response.getLocations());
                    adapter.notifyDataSetChanged();
                    // This is true only right after the first page: pageIndex 1 with more pages,
                    // or pageIndex 0 with none. The list therefore scrolls to the top on a fresh
                    // load but not when later pages are added.
                    if (pageIndex == 1 && response.isHasNext() || pageIndex == 0 && !response.isHasNext()) {
                        listView.getRefreshableView().setSelection(0);
                    }
                } else {
                    // A failed result resets the footer to Idle so that scrolling can retry the
                    // same page.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                setEmptyView();
                dismissProgress();
                super.onErrorResponse(error);
                // Setting Idle after the error lets the next last-item scroll retry the same
                // pageIndex.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });
        executeRequest(request, showProgress);
    }

    /**
     * Asks the server to remove the user's position. On success it clears the per-role flag,
     * reports RESULT_OK and closes; otherwise it shows a toast and stays open.
     */
    private void clearMyPosition() {
        LbsNearbyUsersDestroyParam params = new LbsNearbyUsersDestroyParam(BaseApplication.getAccessToken());
        ApiRequest request = new ApiRequest(params, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    SharedPreferencesUtils.put("foot_print"+BaseApplication.getCurrentUserRole(bindIid).getId(),false);
                    setResult(RESULT_OK,getIntent());
                    finish();
                } else {
                    BaseUtils.showToast(getApplicationContext(), "清除位置失败，请重新尝试");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The code treats position 1 as items index 0, so position 0 and positions past the end of
        // items, such as the footer row, are ignored.
        if (position > 0 && position <= items.size()) {
            Intent intent = PersonalPageManager.newIntent(this, items.get(position - 1).getRoles().getId());
            startActivity(intent);
        }
    }

    @Override
    public void onLastItemVisible() {
        // Skips while a page is loading or after the last page, so repeated scroll events do not
        // send duplicate requests.
        if (loadingFooter.getState() != LoadingFooter.State.Loading
                && loadingFooter.getState() != LoadingFooter.State.TheEnd) {
            loadingFooter.setState(LoadingFooter.State.Loading);
            getNearbyFriends(false);
        }

    }

    @Override
    protected void onDestroy() {
        // Stops any location request still running, for example when no usable fix arrived before
        // the user left.
        locationManager.stopLocate();
        super.onDestroy();
    }
}
