/*
 * Shows a paged, pull-to-refresh list of home game entries inside a tab, and opens a game page
 * when a row is tapped. loadNetWorkData asks for the page held in pageNumber, ten rows at a time.
 * Its response handler clears the rows on page 1, appends the new ones, advances pageNumber and
 * sets the loading footer to Idle or TheEnd. Pull-to-refresh resets pageNumber to 1, reaching the
 * last row asks for the next page, and onResume loads only before the first page arrives.
 * updateData, filterMixture, filterSearch and onActivityResult all end in the same delayed
 * startLoad call on the list view.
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
import com.zenvolio.app.module.game.GameHomeActivity;
import com.zenvolio.app.module.game.adapter.GameHomeListAdapter;
import com.zenvolio.app.module.game.bean.GameListBean;
import com.zenvolio.app.module.game.bean.GameListContentItem;
import com.zenvolio.app.module.game.bean.response.GameListHomeResponse;
import com.zenvolio.app.util.common.MyGsonUtils;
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

public class GameHomeListFragment extends SuperTabListFragment {
    private View layout;
    private LinearLayout emptyView;
    private boolean isLoaded;
    private GameHomeListAdapter gameListAdapter;
    /**
     * Rows from every page loaded so far, in the order the server sent them; the adapter gets this
     * same list after each successful response.
     */
    private List<GameListContentItem> gameListBeanArrayList = new ArrayList<>();
    /**
     * Created along with the fragment, so the delayed startLoad runs on the thread that built the
     * fragment.
     */
    private Handler handler = new Handler();
    private boolean isNetLoading;
    /**
     * Next page to request, starting at 1. It goes up by one after each successful response, stays
     * the same on failures and goes back to 1 on pull-to-refresh.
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
        // When the view already exists and is still attached, it is detached and returned as is,
        // so its rows, listeners and footer survive; an existing view with no parent falls through
        // and is inflated again.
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
        // The footer is added before setAdapter, which ListView requires on older platform
        // versions.
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        gameListAdapter = new GameHomeListAdapter((AppBarActivity) getActivity(), this);
        listView.setAdapter(gameListAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to 1 makes the response handler clear the old rows before it adds the
                // new first page.
                pageNumber = 1;
                loadNetWorkData();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Asks for the next page only when no request is running, the end has not been
                // reached and at least one full page of 10 rows is shown; with 7 rows after page
                // 1, scrolling down sends nothing.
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
        // Reacts only to request code 100 with RESULT_OK; the non-null Bundle makes updateData
        // take its delayed-load branch.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            gameListAdapter.notifyDataSetChanged();
            listView.getRefreshableView().setSelection(0);
            updateData(new Bundle());
        }
    }

    @Override
    public void loadNetWorkData() {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.GAME_HOME_LIST);
        apiParam.setResponseClazz(GameListHomeResponse.class);
        // pageSize 10 matches the thresholds of 10 used for the footer state and the scroll
        // trigger; this endpoint takes the page as pageNumber.
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("pageSize", 10);
        apiParam.putParam("pageNumber", pageNumber);
        ApiRequest apiRequest = new ApiRequest(apiParam, new MyResponseListener<GameListHomeResponse>(activity) {
            @Override
            public void onResponse(GameListHomeResponse gameListResponse) {
                super.onResponse(gameListResponse);
                // Stops the pull-to-refresh indicator on both the success path and the failure
                // path.
                listView.onRefreshComplete();
                if (gameListResponse.isSuccess()) {
                    isNetLoading = true;
                    if (pageNumber == 1 && gameListBeanArrayList != null) {
                        gameListBeanArrayList.clear();
                    }
                    // Both getT() and its content list are null-checked here.
                    if (gameListResponse.getT() != null && gameListResponse.getT().getContent() != null) {
                        gameListBeanArrayList.addAll(gameListResponse.getT().getContent());
                    }
                    // Advances even when the page came back empty, so the next scroll asks for the
                    // page after it.
                    pageNumber++;
                    gameListAdapter.setItems(gameListBeanArrayList);
                    // When no rows remain, for example when page 1 returned nothing, the empty
                    // message shows; otherwise the list's own empty view is cleared and emptyView
                    // is hidden.
                    if (gameListBeanArrayList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        setEmptyView("赛事列表为空");
                    } else {
                        if (emptyView != null) {
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    // A full page of 10 rows means more may exist, so the footer goes back to
                    // Idle. Fewer rows, or a missing content list, set TheEnd after 500 ms: 4 rows
                    // on page 3 end paging, and the last-row listener stops asking.
                    if (gameListResponse.getT() != null && gameListResponse.getT().getContent() != null && gameListResponse.getT().getContent().size() >= 10) {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                } else {
                    // A reply without success leaves pageNumber and the rows as they were and only
                    // turns the footer back on.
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
                // A network error keeps pageNumber unchanged, so the next scroll, or a resume
                // before any page has loaded, requests the same page again.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
                // Shows the empty message only when nothing has loaded; rows already on screen
                // stay there after an error.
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
        // Takes the delayed branch for any non-null Bundle, or on the first call once the adapter
        // exists. isLoaded then closes that first-call path, so a later updateData(null) with no
        // rows calls startLoad(true) at once, and with rows does nothing.
        if (data != null || (!isLoaded && gameListAdapter != null)) {
            isLoaded = true;
            // After 500 ms, startLoad is told whether the list is empty at that moment, not at the
            // moment the call was scheduled.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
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
        // The filter string goes to the superclass; here the list is redrawn, scrolled to the top
        // and sent through updateData's delayed branch.
        super.filterMixture(filterStr);
        gameListAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void filterSearch(String name) {
        // The name argument is not read here; the list is redrawn, scrolled to the top and passed
        // through updateData's delayed branch.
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
        // The inner ListView's adapter counts the footer as a row and returns null for it, because
        // it was added without data, so taps on the footer stop at the null check.
        GameListContentItem gameItemContent = (GameListContentItem) adapterView.getAdapter().getItem(i);
        if (gameItemContent == null) return;
        // infos holds a JSON string for the entry; it is parsed into a GameListBean only to get
        // the name, which is passed on with the entry's type and iid.
        GameListBean gameListBean = MyGsonUtils.gson.fromJson(gameItemContent.getInfos(),GameListBean.class);
        GameHomeActivity.startActivity(activity, gameItemContent.getType(), gameItemContent.getIid(),gameListBean.getName());
    }
}
