/*
 * Shows a paged list of the users who liked one feed, given by the feed_id extra, and opens a
 * user's personal page when a row is tapped. Pages are fetched one at a time: loadData requests
 * page cheerPageIndex, and the response callback advances the index, appends the rows and sets the
 * loading footer. The scroll listener checks that footer state before asking for the next page.
 * While the list has no rows, an empty view with a prompt stands in for it.
 */
package com.zenvolio.core.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.feed.adapter.FeedLikeListAdapter;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.FeedAction;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheersListParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheersListResponse;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class FeedLikeListActivity extends AppBarActivity {

    private long feedId;
    /**
     * Cleared once a response reports no further page; scrolling then stops requesting.
     */
    private boolean cheerHasNext = true;
    /**
     * Zero-based page asked for by the next loadData; it moves forward only on a successful
     * response that reports another page.
     */
    private int cheerPageIndex;
    private List<FeedAction> cheerList = new ArrayList<FeedAction>();
    private ListView listView;
    private FeedLikeListAdapter adapter;
    private LoadingFooter loadingFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liker_list);
        setAppBarTitle("喜欢");

        feedId = getIntent().getLongExtra("feed_id", 0);

        listView = (ListView) findViewById(R.id.lv);
        adapter = new FeedLikeListAdapter(this, 0, cheerList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The parent's adapter is used because adding a footer makes the ListView wrap
                    // the adapter, and getItem through the wrapper matches the clicked position;
                    // any exception from the lookup or the launch is caught and printed.
                    FeedAction action = (FeedAction) parent.getAdapter().getItem(position);
                    Intent intent = PersonalPageManager.newIntent(FeedLikeListActivity.this, action.getSenderId());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setEmptyView();
        loadingFooter = new LoadingFooter(this);
        // The footer is not selectable, so taps on it never reach the item click listener, but it
        // still counts in totalItemCount and shows as the last row at the list end.
        listView.addFooterView(loadingFooter.getView(), null, false);
        // Starting in Loading matches the request fired at the end of onCreate and keeps the
        // scroll listener from sending a second request for the same page.
        loadingFooter.setState(LoadingFooter.State.Loading);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible row reaches the end, e.g. first 0, 10 visible, 10
                // total including the footer; a page is then requested only if more exist and the
                // footer is neither Loading nor TheEnd, which keeps a single request in flight.
                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    if (cheerHasNext && loadingFooter.getState() != LoadingFooter.State.Loading &&
                            loadingFooter.getState() != LoadingFooter.State.TheEnd) {
                        loadingFooter.setState(LoadingFooter.State.Loading);

                        loadData();
                    }
                }
            }
        });
        loadData();
    }

    private void loadData() {
        FeedsCheersListParam param = new FeedsCheersListParam(BaseApplication.getAccessToken());
        param.setApiFeedId(feedId);
        param.setApiPageNo(cheerPageIndex);
        ApiRequest<FeedsCheersListResponse> request = new ApiRequest<FeedsCheersListResponse>
                (param, new MyResponseListener<FeedsCheersListResponse>(this) {
                    @Override
                    public void onResponse(FeedsCheersListResponse response) {
                        super.onResponse(response);
                        // On success with more pages the index moves on, say from 0 to 1, and the
                        // footer goes Idle so the next bottom scroll fetches page 1; without more
                        // pages TheEnd stops further loads.
                        if (response.isSuccess()) {
                            if (response.isHasNext()) {
                                cheerPageIndex++;
                                cheerHasNext = true;
                                loadingFooter.setState(LoadingFooter.State.Idle);
                            } else {
                                cheerHasNext = false;
                                loadingFooter.setState(LoadingFooter.State.TheEnd);
                            }
                            List<FeedAction> actions = response.getActions();
                            if (actions != null) {
                                cheerList.addAll(actions);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An unsuccessful response leaves the index unchanged and sets the
                            // footer Idle, so the next bottom scroll retries the same page.
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }, new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // A network error ends paging, since TheEnd blocks the scroll listener
                        // from requesting again.
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500L);
                    }
                });
        executeRequest(request, false);
    }

    private void setEmptyView() {
        // Guarded so the empty view is added to the list's parent only once; setEmptyView then
        // lets the ListView swap it in when there are no rows.
        if (listView.getEmptyView() == null) {
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, "成为第一个喜欢的人吧~");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }
}
