/*
 * Shows a pull-to-refresh list of recommended circles fetched ten per page from the server,
 * appending further pages as the user scrolls to the end. onCreate builds the list and starts the
 * first load. Pull-to-refresh, the last-item listener and a successful return from circle creation
 * all go through loadData. Its response handler rewrites the shared locationCircles list, the
 * pageNo cursor and the footer state. The footer state gates paging: another page is requested
 * only while the footer is Idle and no refresh is running, and a short page sets it to TheEnd.
 * Tapping a row opens that circle's info screen.
 */
package com.zenvolio.core.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.adapter.RecommendCircleListAdapter;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.restful.api.request.circle.ClubsListResponse;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐的圈子列表
 */
public class CirclesRecommendActivity extends AppBarActivity implements AdapterView.OnItemClickListener {
    /**
     * Page number that the next load-more request sends. A refresh sends 1 and resets this, and it
     * advances only after a full page of 10; e.g. refresh sets 1, a full page makes it 2, so the
     * next scroll asks for page 2.
     */
    private int pageNo = 1;
    private PullToRefreshListView listView;
    private LoadingFooter loadingFooter;
    private RecommendCircleListAdapter adapter;
    /**
     * Backing list handed to the adapter; loadData changes it in place and then notifies the
     * adapter, so the adapter and this field must keep sharing one instance.
     */
    private List<Club> locationCircles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_circles);
        setAppBarTitle("圈子推荐");
        initView();
        startLoad();
    }

    /**
     * Shows the progress indicator and requests page 1 as a refresh; the response handler in
     * loadData dismisses the indicator.
     */
    private void startLoad() {
        showProgress();
        loadData(false, true);
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv);
        adapter = new RecommendCircleListAdapter(this, 0, locationCircles);
        listView.setAdapter(adapter);

        loadingFooter = new LoadingFooter(this);
        // The footer sits below the last row and shows the paging state (Idle, Loading or TheEnd).
        listView.getRefreshableView().addFooterView(loadingFooter.getView());

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Switching the footer to Loading before sending keeps repeated last-item
                // callbacks from sending duplicate page requests until the response or error
                // handler changes the state again.
                if (loadingFooter.getState().equals(LoadingFooter.State.Idle) && !listView.isRefreshing()) {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadData(false, false);
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false, true);
            }
        });

        listView.setOnItemClickListener(this);
    }

    private void setEmptyView() {
        // The empty view is built and attached only once; later responses find it already set and
        // skip this.
        if (listView.getRefreshableView().getEmptyView() == null) {
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_club, "还没有圈子", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(CirclesRecommendActivity.this, CircleCreateActivity.class);
                    startActivityForResult(it, 100);
                }
            }, "创建圈子");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 100 matches the create-circle screen opened from the empty view; on
            // RESULT_OK the list reloads from page 1 so the new circle can appear.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    startLoad();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position counts every row the list's adapter exposes, so a row that yields no Club
        // returns early instead of opening a screen.
        Club club = (Club) parent.getAdapter().getItem(position);
        if (club == null) {
            return;
        }
        Intent intent = new Intent(this, CircleInfoActivity.class);
        intent.putExtra("apiCid", club.getId());
        intent.putExtra("channel_id", ChatActivity.getClubChatChannelId(club.getId()));
        startActivity(intent);
    }

    private void loadData(boolean showProgress, final boolean isRefresh) {
        ApiParam params = new ApiParam();
        // A refresh always asks for page 1, whatever pageNo holds.
        if (isRefresh) {
            params.putParam("pageNumber", 1);
        } else {
            params.putParam("pageNumber", pageNo);
        }
        params.setResponseClazz(ClubsListResponse.class);
        params.setUrl(Url.CIRCLE_RECOMMEND_LIST);
        params.putParam("pageSize", 10);
        params.putParam("iid", bindIid);
        // The role id comes from the user role bound to bindIid, so that role must exist when a
        // load starts.
        params.putParam("rid", BaseApplication.getCurrentUserRole(bindIid).getId());

        ApiRequest request = new ApiRequest<>(params, new MyResponseListener<ClubsListResponse>(this) {
            @Override
            public void onResponse(ClubsListResponse response) {
                super.onResponse(response);
                // The empty view, progress indicator and pull indicator are settled before the
                // success check, so a failed response also ends the loading UI.
                setEmptyView();
                dismissProgress();
                listView.onRefreshComplete();
                if (!response.isSuccess()) {
                    // On an unsuccessful response the footer returns to Idle, so the next scroll
                    // to the end retries the same pageNo.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    List<Club> circles = response.getClubs();
                    if (isRefresh) {
                        // A refresh replaces the contents in place and resets pageNo to 1, before
                        // the size check below may advance it.
                        locationCircles.clear();
                        locationCircles.addAll(circles);
                        pageNo = 1;
                        listView.onRefreshComplete();
                    } else {
                        locationCircles.addAll(circles);
                    }
                    // Fewer than 10 clubs marks the last page; e.g. 10 clubs move pageNo from 1 to
                    // 2 and keep paging, while 7 clubs set TheEnd and stop it.
                    if (circles.size() < 10) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    } else {
                        pageNo++;
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listView.onRefreshComplete();
                // After a network error the footer goes back to Idle, so a later scroll to the end
                // can retry the same page.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });

        // Every caller in this class passes false here; startLoad shows its own progress instead.
        executeRequest(request, showProgress);
    }
}
