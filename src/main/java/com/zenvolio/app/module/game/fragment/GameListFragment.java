/*
 * Shows a paged, pull-to-refresh list of games in a tab, and opens a detail page when a row is
 * tapped. loadNetWorkData asks GAME_LIST for the page in pageNumber, ten rows at a time, and reads
 * the rows straight from the response's data list. On success the handler clears the rows on page
 * 1, appends the new ones, advances pageNumber and sets the loading footer to Idle or TheEnd.
 * Pull-to-refresh resets to page 1, reaching the last row loads the next page, and onResume loads
 * only before the first page arrives. Filtering, search and a matching activity result all go
 * through updateData's delayed startLoad call.
 */
package com.zenvolio.app.module.game.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.game.GameDetailActivity;
import com.zenvolio.app.module.game.adapter.GameListAdapter;
import com.zenvolio.app.module.game.bean.GameItemContent;
import com.zenvolio.app.module.game.bean.response.GameListResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GameListFragment extends SuperTabListFragment {
    private View layout;
    private LinearLayout emptyView;
    private boolean isLoaded;
    private GameListAdapter gameListAdapter;
    /**
     * Rows from all pages loaded so far; the adapter gets this same list after each successful
     * response.
     */
    private List<GameItemContent> gameListBeanArrayList = new ArrayList<>();
    /**
     * Bound to the thread that creates the fragment, where the delayed startLoad later runs.
     */
    private Handler handler = new Handler();
    private boolean isNetLoading;
    /**
     * Page to request next, starting at 1. It goes up after each successful response, stays the
     * same on failures and goes back to 1 on pull-to-refresh.
     */
    private int pageNumber = 1;

    @Override
    public void onResume() {
        super.onResume();
        // A resume requests data only while no page has loaded yet, so it never appends a page.
        if (pageNumber == 1) {
            loadNetWorkData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(notify!=null)notify.backParent(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Reuses the view only when it already exists and is attached: it is detached from its old
        // parent and returned with its rows and listeners intact. Otherwise a fresh layout is
        // inflated.
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            return layout;
        }
        if (position == 0) {
            setListener();
        }
        layout = layoutInflater.inflate(R.layout.fragment_common_list_info, null);
        emptyView = (LinearLayout) layout.findViewById(R.id.vEmpty);
        listView = (PullToRefreshListView) layout.findViewById(R.id.info_list);
        listView.getRefreshableView().setDivider(getResources().getDrawable(R.color.transparent));
        listView.setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
        listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
        loadingFooter = new LoadingFooter(getActivity());
        // The footer goes in before setAdapter, since older ListView versions require that order.
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        gameListAdapter = new GameListAdapter((AppBarActivity) getActivity(), this);
        listView.setAdapter(gameListAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 tells the response handler to drop the old rows before adding the fresh
                // first page.
                pageNumber = 1;
                loadNetWorkData();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads more only when nothing is loading, TheEnd is not set and a full first page
                // of 10 or more rows is shown; 6 rows means no further request.
                if (loadingFooter.getState() != LoadingFooter.State.Loading
                        && loadingFooter.getState() != LoadingFooter.State.TheEnd
                        && gameListBeanArrayList.size() >= 10) {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadNetWorkData();
                }
            }
        });
        listView.setOnItemClickListener(this);
        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK counts; the non-null Bundle sends updateData down
        // its delayed-load branch.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            gameListAdapter.notifyDataSetChanged();
            listView.getRefreshableView().setSelection(0);
            updateData(new Bundle());
        }
    }

    @Override
    public void loadNetWorkData() {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.GAME_LIST);
        apiParam.setResponseClazz(GameListResponse.class);
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("pageSize", 10);
        // This endpoint names the page parameter pageNum; pageSize 10 matches the thresholds of 10
        // used for the footer and the scroll check.
        apiParam.putParam("pageNum", pageNumber);
        ApiRequest apiRequest = new ApiRequest(apiParam, new MyResponseListener<GameListResponse>(activity) {
            @Override
            public void onResponse(GameListResponse gameListResponse) {
                super.onResponse(gameListResponse);
                // Ends the refresh indicator whether or not the reply reports success.
                listView.onRefreshComplete();
                if (gameListResponse.isSuccess()) {
                    isNetLoading = true;
                    if (pageNumber == 1 && gameListBeanArrayList != null) {
                        gameListBeanArrayList.clear();
                    }
                    if (gameListResponse.getData() != null) {
                        gameListBeanArrayList.addAll(gameListResponse.getData());
                    }
                    // Advances even after an empty page, so the next scroll asks for the page
                    // after it.
                    pageNumber++;
                    gameListAdapter.setItems(gameListBeanArrayList);
                    if (gameListBeanArrayList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        setEmptyView("赛事列表为空");
                    } else {
                        if (emptyView != null) {
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    // Exactly 10 or more rows keep the footer Idle for another page. Fewer, or a
                    // null data list, set TheEnd after 500 ms: 3 rows on page 2 end paging.
                    if (gameListResponse.getData() != null && gameListResponse.getData().size() >= 10) {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                } else {
                    // An unsuccessful reply keeps pageNumber and the rows, so the same page is
                    // asked for again next time.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    if (gameListBeanArrayList.size() == 0) {
                        setEmptyView("赛事列表为空");
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        if (emptyView != null) {
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                listView.onRefreshComplete();
                // A network error leaves pageNumber alone, so the next scroll, or a resume before
                // any page has loaded, requests the same page again.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
                if (gameListBeanArrayList.size() == 0) {
                    setEmptyView("赛事列表为空");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        activity.executeRequest(apiRequest, false);
    }

    @Override
    public void updateData(Bundle data) {
        super.updateData(data);
        // A non-null Bundle, or the first call once the adapter exists, schedules startLoad after
        // 500 ms. Later calls with null only call startLoad(true) at once, and only while no rows
        // are loaded.
        if (data != null || (!isLoaded && gameListAdapter != null)) {
            isLoaded = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checks emptiness when the delayed call runs, so rows that arrived during the
                    // 500 ms count.
                    if (listView != null)
                        listView.startLoad(gameListBeanArrayList.size() == 0);
                }
            }, 500);
        } else if (gameListBeanArrayList.size() == 0 && listView != null) {
            listView.startLoad(true);
        }
    }

    @Override
    public void filterMixture(String filterStr) {
        // The superclass receives the filter string; this side just redraws, scrolls to the top
        // and triggers the delayed load.
        super.filterMixture(filterStr);
        gameListAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void filterSearch(String name) {
        // The name is not used here; the list is redrawn, scrolled to the top and passed through
        // updateData's delayed branch.
        gameListAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void reloadLocation(double lat, double lng) {

    }

    @Override
    public void onAddComment(ArticleCommentNotify comment) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The footer row added in onCreateView has no data, so clicking it gives a null item and
        // returns early.
        GameItemContent gameItemContent = (GameItemContent) adapterView.getAdapter().getItem(i);
        if (gameItemContent == null) {
            return;
        }
        // Opens the detail page with the row's id and iid, using getActivity() as the context.
        GameDetailActivity.startActivity(getActivity(), gameItemContent.getId(), gameItemContent.getIid());
    }
}
