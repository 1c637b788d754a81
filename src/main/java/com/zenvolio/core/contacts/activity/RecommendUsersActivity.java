/*
 * Shows a paged list of recommended users fetched from the user recommend endpoint ten at a time,
 * with more pages loaded when the last row becomes visible. LoadingFooter's state acts as the
 * paging guard: Loading blocks overlapping requests and TheEnd stops paging after a short page.
 * Items accumulate in one list shared with the adapter, and tapping a row opens that user's
 * personal page.
 */
package com.zenvolio.core.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.contacts.adapter.RecommendUsersAdapter;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.RecommendUsersListResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RecommendUsersActivity extends AppBarActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener {
    /**
     * Next page number to request; it advances only after a full page of ten arrives.
     */
    private int pageIndex = 1;

    private PullToRefreshListView listView;
    private LoadingFooter loadingFooter;

    private RecommendUsersAdapter adapter;
    private List<UserRole> items = new ArrayList<UserRole>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_friends);
        setAppBarTitle("达人推荐");

        initView();
        loadData();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv);
        loadingFooter = new LoadingFooter(this);
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        // Pull-to-refresh is turned off; paging is driven only by onLastItemVisible.
        listView.setMode(PullToRefreshListView.Mode.DISABLED);
        listView.setOnItemClickListener(this);
        listView.setOnLastItemVisibleListener(this);

        // The adapter holds the same items list, so appending to items and calling
        // notifyDataSetChanged updates the rows.
        adapter = new RecommendUsersAdapter(this, 0, items);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        // First load shows the progress indicator; later pages rely on the footer instead.
        showProgress();
        getNearbyFriends(false);
    }

    private void setEmptyView() {
        // Creates the empty view once, adds it to the list's parent and attaches it; it is set
        // after the first response so it doesn't appear while the first page is loading.
        if (this.listView.getRefreshableView().getEmptyView() == null) {
            View emptyView = EmptyListLayoutUtils.getEmptyView(this.layoutInflater, R.drawable.empty_ic_find, "你是在火星吗");
            ((ViewGroup) this.listView.getParent()).addView(emptyView);
            this.listView.setEmptyView(emptyView);

        }
    }

    private void getNearbyFriends(final boolean refresh) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.USER_RECOMMEND_LIST);
        param.setResponseClazz(RecommendUsersListResponse.class);
        // Request carries the bound iid, the current role id, page size 10 and the current page
        // number.
        param.putParam("iid", bindIid);
        param.putParam("rid", BaseApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageIndex);
        ApiRequest request = new ApiRequest<RecommendUsersListResponse>(param, new MyResponseListener<RecommendUsersListResponse>(this) {
            @Override
            public void onResponse(RecommendUsersListResponse response) {
                super.onResponse(response);
                setEmptyView();
                dismissProgress();
                if (!response.isSuccess() || response.getData() == null) {
                    loadingFooter.setState(LoadingFooter.State.Idle);

                } else {
                    // A full page of 10 or more moves pageIndex on and leaves the footer Idle for
                    // the next load; for example 7 results mean no more pages, so the footer goes
                    // to TheEnd and further scroll loads are ignored.
                    if (response.getData().size() >= 10) {
                        pageIndex++;
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                    items.addAll(response.getData());
                    adapter.notifyDataSetChanged();
                }
            }

        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                setEmptyView();
                dismissProgress();
                super.onErrorResponse(error);
                // Returning the footer to Idle lets the next scroll to the last row retry the same
                // page, since pageIndex was not advanced.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });
        executeRequest(request, refresh);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one, so position 1 maps to items[0]; position 0 and positions
        // past the items, such as the footer, open nothing.
        if (position>0 && position<=items.size()) {
            Intent intent = PersonalPageManager.newIntent(this, items.get(position-1).getId());
            startActivity(intent);
        }
    }

    @Override
    public void onLastItemVisible() {
        // Skips the load while a request is in flight or after the last page, so scrolling can't
        // send duplicate page requests.
        if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        loadingFooter.setState(LoadingFooter.State.Loading);

        getNearbyFriends(false);
    }

}
