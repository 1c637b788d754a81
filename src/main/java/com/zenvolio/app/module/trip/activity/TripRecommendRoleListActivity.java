/*
 * Shows a paged list of recommended user roles for the current user's interest, 20 per request,
 * with pull-to-refresh and load-more on scroll. onCreate wires the list, footer and click
 * handling, then after a short delay asks the list to start loading. onRefresh restarts from page
 * 1 and onLastItemVisible fetches the next page, both through loadData. The response callbacks
 * share pageNumber, isRefresh and the footer state: isRefresh decides whether results replace or
 * extend items, and the footer state gates further load-more calls. Tapping a role opens that
 * user's personal page.
 */
package com.zenvolio.app.module.trip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.trip.adapter.TripRecommendRoleListAdapter;
import com.zenvolio.app.network.restful.api.request.account.RolesRecommendListResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TripRecommendRoleListActivity extends AppBarActivity implements
        PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView>{

    /**
     * Rows shown by the adapter. A refresh response replaces this list, and later pages are
     * appended to it; it is handed back to the adapter after each change.
     */
    private List<UserRole> items;

    private PullToRefreshListView listView;

    /**
     * Next page to request, starting at 1. It is incremented only after a successful response with
     * a non-null roles list, so a page that fails is requested again with the same number.
     */
    private int pageNumber = 1;

    /**
     * True while the next successful response should replace items rather than append to them.
     * onRefresh sets it, and any successful response clears it.
     */
    private boolean isRefresh = true;

    /**
     * Footer at the list bottom whose state also gates load-more: while it is Loading or TheEnd,
     * onLastItemVisible returns without sending a request.
     */
    private LoadingFooter loadingFooter;

    private TripRecommendRoleListAdapter recommendRoleListAdapter;

    /**
     * Created while the activity is constructed on the UI thread, so the delayed start-up task
     * posted in onCreate runs on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);

        setAppBarTitle("达人");

        items = new ArrayList<>();
        recommendRoleListAdapter = new TripRecommendRoleListAdapter(this, items);

        listView = (PullToRefreshListView) findViewById(R.id.fans_listView);
        loadingFooter = new LoadingFooter(this);
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setAdapter(recommendRoleListAdapter);
        isRefresh = true;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the list's wrapping adapter, so the footer row
                // yields null and the tap is ignored.
                UserRole follower = (UserRole) parent.getItemAtPosition(position);
                if (follower != null) {
                    Intent intent = PersonalPageManager.newIntent(TripRecommendRoleListActivity.this, follower.getId());
                    startActivity(intent);
                }
            }
        });

        // 延迟500毫秒给个提示 然后刷新ListView
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    // Passes true only when nothing has loaded yet, as on first entry.
                    listView.startLoad(items.size() == 0 ? true : false);
                }
            }
        }, 500);
    }

    /**
     * Installs the placeholder once: the first callback, success or error, adds it beside the list
     * in the list's parent and registers it, and later calls find it already set. Deferring this
     * to the first callback keeps the placeholder out while the first load is still running.
     */
    private void setEmptyView() {
        if (listView.getRefreshableView().getEmptyView() == null) {
            View empyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_find, "暂无数据");
            ((ViewGroup) listView.getParent()).addView(empyView);
            listView.setEmptyView(empyView);
        }
    }

    /**
     * Requests page pageNumber, size 20, for the interest of the role bound to this screen
     * (bindIid). The same call serves both refresh and load-more, and isRefresh tells the callback
     * which one it is.
     */
    private void loadData() {
        ApiParam params = new ApiParam();
        params.setResponseClazz(RolesRecommendListResponse.class);
        params.setUrl(Url.ROLES_RECOMMEND_LIST_URL);
        params.putParam("interestId", AppApplication.getCurrentUserRole(bindIid).getInterestId());
        params.putParam("pageSize", 20);
        params.putParam("pageNumber", pageNumber);

        ApiRequest request = new ApiRequest<RolesRecommendListResponse>(params, new MyResponseListener<RolesRecommendListResponse>(this) {

            @Override
            public void onResponse(RolesRecommendListResponse response) {
                super.onResponse(response);
                setEmptyView();
                // Ends the pull animation whether or not this request came from a pull.
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    if (response.getRoles() != null) {
                        // A page shorter than the page size marks the end. For example, a first
                        // page of 20 roles leaves the footer Idle and moves pageNumber from 1 to
                        // 2; a later page of 7 sets TheEnd, and further scrolling sends no
                        // request.
                        if (response.getRoles().size() < 20) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                        pageNumber++;
                        if (isRefresh) {
                            // On refresh the fetched list itself becomes items, dropping the old
                            // rows.
                            items = response.getRoles();
                        } else {
                            if (items != null) {
                                items.addAll(response.getRoles());
                            } else {
                                items = response.getRoles();
                            }
                        }
                        if (recommendRoleListAdapter != null) {
                            recommendRoleListAdapter.setList(items);
                        }
                    } else {
                        // A null roles list on refresh empties the shown rows. On load-more the
                        // existing rows stay, and the footer only marks the end.
                        if (isRefresh) {
                            if (items != null) {
                                items.clear();
                                recommendRoleListAdapter.notifyDataSetChanged();
                            }
                        }
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                    // Only a successful response switches to append mode. A non-success response
                    // or an error leaves isRefresh and pageNumber as they were, so the same
                    // request can be repeated.
                    isRefresh = false;
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                setEmptyView();
                listView.onRefreshComplete();
                // Resetting to Idle after an error reopens load-more, so reaching the bottom again
                // retries the same page.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });
        executeRequest(request, false);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting both fields before loadData makes the response replace items with page 1.
        isRefresh = true;
        pageNumber = 1;
        loadData();
    }

    @Override
    public void onLastItemVisible() {
        // Skips while a page is in flight, which avoids duplicate requests for the same
        // pageNumber, and after the last page has been seen.
        if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        // Setting Loading before the request closes the gate until a callback sets Idle or TheEnd.
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadData();
    }


}
