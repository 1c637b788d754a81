/*
 * Lists business items of one type in a paged ListView, fetching ten per request.
 * onActivityCreated loads the first page, and the scroll listener loads the next one once the last
 * row, the loading footer, comes into view. The footer's state gates every request: Loading blocks
 * duplicates, TheEnd stops paging and Idle allows another try. pageNumber advances only after a
 * full page. A tapped item is handed to BusinessListActivity when that is the host.
 */
package com.zenvolio.app.module.trip.fragment;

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
import com.zenvolio.app.module.trip.activity.BusinessListActivity;
import com.zenvolio.app.module.trip.bean.response.BusinessListResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.video.adapter.BusinessListAdapter;
import com.zenvolio.core.video.bean.BusinessItem;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class BusinessListFragment extends SuperFragment {

    /**
     * Overwritten in onCreate from the type argument; getInt gives 0 when the key is absent, and
     * null arguments throw a NullPointerException.
     */
    private int type = 1;
    private ListView listView;
    private LoadingFooter loadingFooter;
    private BusinessListAdapter adapter;
    /**
     * Next page to request, starting at 1; a successful page 1 response clears the list before
     * appending, so it replaces the old items.
     */
    private int pageNumber = 1;
    private List<BusinessItem> list = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_business_list, container, false);
        listView = (ListView)rootView.findViewById(R.id.listView);
        adapter = new BusinessListAdapter(activity, list);
        listView.setAdapter(adapter);
        loadingFooter = new LoadingFooter(activity);
        listView.addFooterView(loadingFooter.getView());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so this fires once the footer row is
                // visible. Setting Loading before loadData keeps later scroll events from sending
                // a second request for the same page.
                if(firstVisibleItem + visibleItemCount == totalItemCount
                        && loadingFooter.getState() != LoadingFooter.State.Loading && loadingFooter.getState() != LoadingFooter.State.TheEnd){
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadData();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loading footer has no item, so a tap on it hands nothing back.
                if(activity instanceof BusinessListActivity && parent.getAdapter().getItem(position) != null){
                    ((BusinessListActivity)activity).setResult((BusinessItem)parent.getAdapter().getItem(position));
                }
            }
        });
        return rootView;
    }

    private void loadData() {
        ApiParam apiParam = new ApiParam(Url.TRIP_BUSINESS_LIST, BusinessListResponse.class);
        apiParam.putParam("iid", activity.getBindIid());
        // rid is the id of the user's current role for the activity's bound interest id.
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("type", type);
        apiParam.putParam("pageSize", 10);
        apiParam.putParam("pageNumber", pageNumber);
        ApiRequest apiRequest = new ApiRequest(apiParam, new MyResponseListener<BusinessListResponse>(activity) {
            @Override
            public void onResponse(BusinessListResponse briefResponse) {
                super.onResponse(briefResponse);
                if(briefResponse.isSuccess()){
                    if(pageNumber == 1){
                        list.clear();
                    }
                    if(briefResponse.getData() != null && briefResponse.getData().size() > 0){

                        // A page shorter than pageSize ends paging. With 23 items, page 1 returns
                        // 10 and pageNumber becomes 2, page 2 returns 10 and it becomes 3, and
                        // page 3 returns 3, which sets the footer to TheEnd.
                        if(briefResponse.getData().size() >= 10){
                            pageNumber ++;
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }else{
                            loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        }
                        list.addAll(briefResponse.getData());
                    }else{
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    // On an unsuccessful response the footer returns to Idle and pageNumber stays,
                    // so the next scroll to the bottom asks for the same page again.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A failed request also returns the footer to Idle, leaving pageNumber and the
                // list unchanged.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });
        executeRequest(apiRequest, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading is set before the first request, so a scroll callback that arrives while this
        // page is loading does not start another one.
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadData();
    }
}
