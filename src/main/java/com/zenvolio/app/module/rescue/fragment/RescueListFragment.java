/*
 * Shows a paged list of the current user's rescue tasks of one type and opens RescueTaskActivity
 * for a tapped task. setType must be called before onCreateView, because the adapter receives the
 * type there and every page request sends it. Pages of 10 are fetched when the activity is created
 * and when the footer row scrolls into view. The footer state acts as the gate: Loading blocks a
 * second request, and TheEnd stops all further ones. Results go into the list the adapter shares,
 * followed by notifyDataSetChanged.
 */
package com.zenvolio.app.module.rescue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.rescue.activity.RescueTaskActivity;
import com.zenvolio.app.module.rescue.adapter.RescueTaskListAdapter;
import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.app.module.rescue.bean.response.RescueTaskListResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class RescueListFragment extends SuperFragment{

    private List<RescueDetail> list = new ArrayList<>();
    private RescueTaskListAdapter adapter;
    private ListView listView;
    private LoadingFooter loadingFooter;
    /**
     * The 1-based page to request next. It only grows, and only after a full page of 10 arrives.
     */
    private int pageNumber = 1;
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rescue_list, container, false);

        listView = (ListView) rootView.findViewById(R.id.listView);
        // The adapter holds this same list object, so loadData changes the list in place and then
        // notifies the adapter.
        adapter = new RescueTaskListAdapter(activity, list, type);
        listView.setAdapter(adapter);
        loadingFooter=new LoadingFooter(activity);

        listView.addFooterView(loadingFooter.getView());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter is read from the AdapterView because the footer wraps it; the footer
                // row yields a null item, which the check below ignores.
                RescueDetail rescueDetail =  (RescueDetail) adapterView.getAdapter().getItem(position);
                if (rescueDetail == null) {
                    return;
                }
                startActivity(RescueTaskActivity.newIntent(activity, rescueDetail.getId()));
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row, footer included, is visible. With 5 first, 6 visible
                // and 11 total, 5 + 6 = 11 triggers a load unless one is already running or the
                // end was reached.
                if((firstVisibleItem + visibleItemCount == totalItemCount)&&(loadingFooter.getState()!= LoadingFooter.State.Loading)
                        &&(loadingFooter.getState()!= LoadingFooter.State.TheEnd)){
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadData();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is fetched here as well as from onScroll; the footer is set to Loading
        // for this call, so a scroll callback at the same moment does not request the same page
        // twice.
        if (loadingFooter.getState() != LoadingFooter.State.Loading) {
            loadingFooter.setState(LoadingFooter.State.Loading);
            loadData();
        }
    }

    private void loadData() {

        ApiParam param = new ApiParam(Url.RESCUE_MY_LIST, RescueTaskListResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("type", type);
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        ApiRequest apiRequest = new ApiRequest<RescueTaskListResponse>(param, new MyResponseListener<RescueTaskListResponse>(activity){
            @Override
            public void onResponse(RescueTaskListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Only the first page replaces the list; later pages are appended.
                    if (pageNumber == 1) {
                        list.clear();
                    }
                    // An empty page, or a page with fewer than 10 items, marks the end. A page of
                    // exactly 10 advances the page number and allows loading again. For 23 tasks,
                    // pages 1 and 2 bring 10 each and page 3 brings 3, which ends the list.
                    if (response.getData()==null || response.getData().size() <= 0) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    } else {
                        if (response.getData().size() >= 10) {
                            pageNumber++;
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }  else {
                            loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        }
                        list.addAll(response.getData());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // An unsuccessful reply keeps pageNumber and returns the footer to Idle, so
                    // the next scroll to the bottom retries the same page; a network error below
                    // does the same.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });
        executeRequest(apiRequest, false);
    }
}
