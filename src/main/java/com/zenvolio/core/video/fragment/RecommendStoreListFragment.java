/*
 * Shows a paged, searchable list of video business items from the live recommend endpoint and,
 * when hosted by AliLiveRecorderActivity, passes a tapped item to addStoreData. No page is
 * requested when the activity is created; requests come from the scroll listener when the footer
 * row shows, from edits to the search box, or from outside through the public loadData. setType
 * resets paging and the query and clears the box. Each request records its page number so the
 * reply advances paging from the page it answers.
 */
package com.zenvolio.core.video.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zenvolio.core.video.adapter.VideoBusinessListAdapter;
import com.zenvolio.core.video.bean.VideoBusinessItem;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;
import com.zenvolio.core.video.live.request.VideoRecommendListResponse;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class RecommendStoreListFragment extends SuperFragment {

    private int type = 1;

    private int pageNumber = 1;

    private EditText searchEt;

    private ImageView delEdit;

    private ListView listView;

    private List<VideoBusinessItem> list = new ArrayList<>();

    private VideoBusinessListAdapter adapter;

    private LoadingFooter loadingFooter;

    /**
     * A null or empty value sends no queryKey parameter, so results are unfiltered.
     */
    private String queryKey;

    /**
     * Views are null before onCreateView, hence the checks; the footer state is left as it is.
     */
    public void setType(int type) {
        this.type = type;
        list.clear();
        pageNumber = 1;
        queryKey = null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (searchEt != null) {
            // Clearing a non-empty box runs afterTextChanged, which sends a page-1 request for the
            // new type.
            searchEt.getText().clear();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recommend_store_list, container, false);
        searchEt = (EditText) rootView.findViewById(R.id.searchEt);
        delEdit = (ImageView) rootView.findViewById(R.id.delEdit);
        listView = (ListView) rootView.findViewById(R.id.listView);

        adapter = new VideoBusinessListAdapter(activity, list);
        listView.setAdapter(adapter);

        loadingFooter = new LoadingFooter(activity);
        listView.addFooterView(loadingFooter.getView());

        initListener();

        return rootView;
    }

    private void initListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same end-of-list test as the footer row; the footer itself makes totalItemCount
                // at least 1.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // Loading blocks overlapping scroll requests; TheEnd stops paging until a
                    // later reply sets the footer back to Idle.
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

        delEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the text watcher, so it also reloads page 1 without a query.
                searchEt.getText().clear();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (activity instanceof AliLiveRecorderActivity) {
                    ((AliLiveRecorderActivity) activity).addStoreData((VideoBusinessItem) (parent.getAdapter().getItem(position)));
                }
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The delete icon shows only while the box holds text.
                if (TextUtils.isEmpty(s.toString())) {
                    delEdit.setVisibility(View.GONE);
                } else {
                    delEdit.setVisibility(View.VISIBLE);
                }
            }

            // Each edit requests page 1 directly without changing the footer state, so several
            // requests can be pending; each successful page-1 reply clears the list before adding
            // its items.
            public void afterTextChanged(Editable s) {
                queryKey = s.toString();
                pageNumber = 1;
                loadData();
            }
        });
    }

    /**
     * Public so the host can trigger a load; the callbacks use loadingFooter and adapter, so it
     * must run after onCreateView.
     */
    public void loadData() {
        ApiParam apiParam = new ApiParam(Url.LIVE_RECOMMEND_LIST, VideoRecommendListResponse.class);
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("type", type);
        apiParam.putParam("pageSize", 10);
        apiParam.putParam("pageNumber", pageNumber);
        // Replies use this copy, not the field, which afterTextChanged or setType can reset while
        // the request is pending.
        final int requestedPage = pageNumber;

        // Sent only when the search box is non-empty.
        if (!TextUtils.isEmpty(queryKey))
            apiParam.putParam("queryKey", queryKey);

        ApiRequest request = new ApiRequest<>(apiParam, new MyResponseListener<VideoRecommendListResponse>(activity) {
            @Override
            public void onResponse(VideoRecommendListResponse businessListResponse) {
                super.onResponse(businessListResponse);
                if (businessListResponse.isSuccess()) {
                    if (requestedPage == 1) {
                        list.clear();
                    }

                    if (businessListResponse.getT() != null
                            && businessListResponse.getT().size() > 0) {

                        // Derived from the page asked for: page 2 returning 10 items sets
                        // pageNumber to 3, whatever the field holds when the reply arrives.
                        if (businessListResponse.getT().size() >= 10) {
                            pageNumber = requestedPage + 1;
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
                    // pageNumber is left unchanged, so the next scroll asks for the same page
                    // again.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Returns to Idle after a network error so that scrolling can retry.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });

        executeRequest(request, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // No load is started here; the first page comes from the listeners or from a caller of
        // loadData or setType.
        super.onActivityCreated(savedInstanceState);
    }

}
