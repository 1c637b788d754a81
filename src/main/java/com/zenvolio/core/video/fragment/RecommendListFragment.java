/*
 * Shows a paged list of business items from the live recommend endpoint and, when hosted by
 * RecommendListActivity, passes a tapped item back through that activity's setResult.
 * onActivityCreated requests the first page, and the scroll listener asks for each later page once
 * the last row is on screen. The LoadingFooter state is the only guard against overlapping
 * requests: Loading or TheEnd blocks a new load, and each response or error sets it again.
 * pageNumber moves on only after a full page of 10 items arrives.
 */
package com.zenvolio.core.video.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.video.activity.RecommendListActivity;
import com.zenvolio.core.video.adapter.BusinessListAdapter;
import com.zenvolio.core.video.bean.BusinessItem;
import com.zenvolio.core.video.live.request.RecommendListResponse;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class RecommendListFragment extends SuperFragment {

    /**
     * onCreate overwrites this with the "type" argument, so getArguments must be non-null, and a
     * missing key gives 0 rather than 1.
     */
    private int type = 1;

    /**
     * 1-based page to request next; a successful page 1 replaces the list instead of appending.
     */
    private int pageNumber = 1;

    private ListView listView;

    /**
     * Shared with the adapter; only the response callback changes it, and it then calls
     * notifyDataSetChanged.
     */
    private List<BusinessItem> list = new ArrayList<>();

    private BusinessListAdapter adapter;

    private LoadingFooter loadingFooter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_business_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new BusinessListAdapter(activity, list);
        listView.setAdapter(adapter);

        loadingFooter = new LoadingFooter(activity);
        // The footer counts in totalItemCount, so an empty list still has one row and 0 + 1 == 1
        // passes the end-of-list check.
        listView.addFooterView(loadingFooter.getView());

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row, the footer, is visible; e.g. first 5, visible 6, total
                // 11 (10 items plus footer).
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // Setting Loading before loadData is what stops the repeated onScroll calls
                    // from stacking requests while one is pending.
                    if (loadingFooter.getState() == LoadingFooter.State.Loading
                            || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                        return;
                    } else {
                        loadingFooter.setState(LoadingFooter.State.Loading);
                        loadData();
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(activity instanceof RecommendListActivity){
                    ((RecommendListActivity)activity).setResult((BusinessItem) (parent.getAdapter().getItem(position)));
                }
            }
        });

        return rootView;
    }

    private void loadData() {
        ApiParam apiParam = new ApiParam(Url.LIVE_RECOMMEND_LIST, RecommendListResponse.class);
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("type", type);
        apiParam.putParam("pageSize", 10);
        apiParam.putParam("pageNumber", pageNumber);

        ApiRequest request = new ApiRequest<>(apiParam, new MyResponseListener<RecommendListResponse>(activity) {
            @Override
            public void onResponse(RecommendListResponse businessListResponse) {
                super.onResponse(businessListResponse);
                if (businessListResponse.isSuccess()) {
                    // Only a first page clears; later pages append to what is shown.
                    if (pageNumber == 1) {
                        list.clear();
                    }

                    if (businessListResponse.getT() != null
                            && businessListResponse.getT().size() > 0) {

                        // A full page may have more after it: page 2 with 10 items moves
                        // pageNumber to 3 and returns the footer to Idle; 7 items means TheEnd,
                        // and pageNumber stays.
                        if (businessListResponse.getT().size() >= 10) {
                            pageNumber++;
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        } else {
                            loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        }
                        list.addAll(businessListResponse.getT());
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A failed result keeps pageNumber, so the next scroll retries the same page.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });

        executeRequest(request, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading is set before the first request so scroll events during it do not start a second
        // one.
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadData();
    }

}
