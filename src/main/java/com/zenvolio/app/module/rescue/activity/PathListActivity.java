/*
 * Shows a paged, pull-to-refresh list of track entries fetched from the server 20 at a time, and
 * lets the user open, pick or delete one. A delayed startLoad after setup begins the first load.
 * After that, onRefresh resets pageNumber to 1 and onLastItemVisible asks for the next page, both
 * through loadData. Its response handler replaces or appends to items and moves the loading footer
 * between Idle and TheEnd, and that footer state is what stops duplicate or past-the-end page
 * requests. A long press builds a confirmation dialog whose confirm button calls delPathNet.
 */
package com.zenvolio.app.module.rescue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.activity.MainRunActivity;
import com.zenvolio.app.module.rescue.adapter.PathAdapter;
import com.zenvolio.app.module.rescue.bean.TrackBean;
import com.zenvolio.app.network.restful.api.request.rescue.TrackListResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.TextDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹列表
 */
public class PathListActivity extends AppBarActivity implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Read from the "type" extra. A value of 1 returns a tapped row to the caller as the activity
     * result, 2 adds myRid to the list request, and any value other than 1 opens the tapped track
     * in MainRunActivity.
     */
    private int type;
    private PathAdapter mAdapter;
    private PullToRefreshListView listView;
    private LoadingFooter loadingFooter;
    /**
     * When non-empty, this is sent as queryKey; null or empty leaves the parameter out.
     */
    private String searchContent;

    /**
     * The next page to request, counting from 1. It is reset to 1 on refresh and incremented only
     * after a successful response with data, so page 1 replaces items and later pages append.
     */
    private int pageNumber = 1;
    private Handler handler = new Handler();
    /**
     * True while the awaited response belongs to a refresh, so a successful answer with null data
     * clears the shown rows. Any successful response sets it back to false.
     */
    private boolean isRefresh = true;
    /**
     * Rows shown so far. On page 1 the reference is replaced by the response's own list, which
     * later pages then append to.
     */
    private List<TrackBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        setAppBarTitle("轨迹");

        type = getIntent().getIntExtra("type", 0);
        mAdapter = new PathAdapter(this);
        listView = (PullToRefreshListView) findViewById(R.id.fans_listView);
        loadingFooter = new LoadingFooter(this);
        // Footer views are added before setAdapter, which older ListView versions require.
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setAdapter(mAdapter);
        isRefresh = true;
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the list's header and footer views. getItemAtPosition resolves
                // through the wrapping adapter, and the null check skips the footer row.
                TrackBean entity = (TrackBean) parent.getItemAtPosition(position);
                if (entity != null) {
                    delPath(entity);
                }
                // Returning true consumes the long press so the item click does not fire as well.
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrackBean entity = (TrackBean) parent.getItemAtPosition(position);
                if (entity != null) {
                    // Type 1 means the caller wants a track chosen, so the bean goes back under
                    // "obj" and the screen closes.
                    if (type == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("obj", entity);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // 2 marks the track as another user's. It becomes 1 when the track's rid
                        // equals the current role id for bindIid, and MainRunActivity receives it
                        // as its own "type".
                        int ownerType = 2;
                        if (entity.getRid() == BaseApplication.getCurrentUserRole(bindIid).getId()) {
                            ownerType = 1;
                        }
                        Intent intent = new Intent(PathListActivity.this, MainRunActivity.class);
                        intent.putExtra("id", entity.getTrackId());
                        intent.putExtra("type", ownerType);
                        startActivity(intent);
                    }
                }
            }
        });
        // Runs 500 ms after onCreate; startLoad gets true only while no rows have arrived yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    listView.startLoad(items.size() == 0);
                }
            }
        }, 500);
    }

    /**
     * Sends one request for page pageNumber with pageSize 20 under the current role. The response
     * decides whether the footer still allows more pages.
     */
    private void loadData() {
        ApiParam params = new ApiParam();
        params.putParam("iid", bindIid);
        params.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        // Only type 2 sends myRid, which carries the same id as rid.
        if (type == 2) {
            params.putParam("myRid", AppApplication.getCurrentUserRole(bindIid).getId());
        }
        params.putParam("pageSize", 20);
        params.putParam("pageNumber", pageNumber);
        params.setUrl(Url.TRACK_LAST_GET);
        params.setResponseClazz(TrackListResponse.class);
        if(!TextUtils.isEmpty(searchContent)){
            params.putParam("queryKey", searchContent);
        }
        ApiRequest request = new ApiRequest<TrackListResponse>(params,
                new MyResponseListener<TrackListResponse>(this) {
                    @Override
                    public void onResponse(TrackListResponse response) {
                        super.onResponse(response);
                        // Success and error paths both attach the empty view and end the pull
                        // animation before the data is examined.
                        setEmptyView();
                        listView.onRefreshComplete();
                        if (response.isSuccess()) {
                            if (response.getData() != null) {
                                // A page shorter than 20 rows counts as the last one. For example,
                                // 13 rows sets TheEnd so scrolling stops requesting, while exactly
                                // 20 rows leaves the footer Idle and allows one more request.
                                if (response.getData().size() < 20) {
                                    // 将loading footer设置为结束状态
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                } else {
                                    // 将loading footer设置为空闲状态
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                }
                                // Page 1 replaces the list so a refresh drops stale rows. Later
                                // pages append, falling back to the response list if items is
                                // null.
                                if (pageNumber == 1) {
                                    items = response.getData();
                                } else if (items != null) {
                                    items.addAll(response.getData());
                                } else {
                                    items = response.getData();
                                }
                                // Advanced only when data arrived, so a failed or null-data page
                                // is requested again with the same number.
                                pageNumber++;
                                if (mAdapter != null) {
                                    mAdapter.setItems(items);
                                }
                            } else {
                                // Null data on a refresh empties the shown rows, while on a later
                                // page the existing rows stay.
                                if (isRefresh && items != null) {
                                    items.clear();
                                    mAdapter.notifyDataSetChanged();
                                }

                                // 将loading footer设置为结束状态
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }
                            isRefresh = false;
                        } else {
                            // A failure reported by the server puts the footer back to Idle, so
                            // reaching the list end retries the same page.
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }, new MyResponseErrorListener(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                setEmptyView();
                listView.onRefreshComplete();
                // A network error also leaves the footer Idle after 500 ms, which keeps a retry
                // possible.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });
        executeRequest(request, false);

    }

    /**
     * Loading means a page request is in flight and TheEnd means the last page was reached, so
     * each state blocks a new request. Setting Loading before loadData closes the window for a
     * second call from repeated scroll events.
     */
    @Override
    public void onLastItemVisible() {
        if (loadingFooter.getState() == LoadingFooter.State.Loading
                || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadData();
    }

    /**
     * Restarts paging from page 1, and isRefresh lets a null-data answer clear the list. The
     * footer keeps its state until the response sets it again.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        pageNumber = 1;
        loadData();
    }

    /**
     * Creates the empty-list view once, adds it to the list's parent and registers it. Later calls
     * find it registered and do nothing.
     */
    private void setEmptyView() {
        if (listView.getRefreshableView().getEmptyView() == null) {
            View view = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_find , "木有路径 =\u035f\u035f\u035e\u035e(\u25cf\u2070\ua20a\u2070\u25cf |||)");
            ((ViewGroup) listView.getParent()).addView(view);
            listView.setEmptyView(view);
        }
    }

    /**
     * Builds a two-button dialog whose buttons both dismiss it first; only the confirm button goes
     * on to send the delete.
     */
    private void delPath(final TrackBean entity) {
        final TextDialog textWithButtonsDialog = new TextDialog().create(this);
        textWithButtonsDialog.setTitle("删除此轨迹？");
        textWithButtonsDialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
            }
        });
        textWithButtonsDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
                delPathNet(entity);
            }
        });
    }

    /**
     * Asks the server to delete the track by id under the current role. On success the row is
     * removed from the adapter locally instead of reloading, and a toast confirms it.
     */
    private void delPathNet(final TrackBean entity) {
        ApiParam params = new ApiParam();
        params.putParam("iid", bindIid);
        params.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        params.putParam("trackId", entity.getTrackId());
        params.setUrl(Url.DEL_TRACK);
        params.setResponseClazz(ApiResponse.class);
        ApiRequest request = new ApiRequest<ApiResponse>(params,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        setEmptyView();
                        if (response.isSuccess()) {
                            if (mAdapter != null) {
                                mAdapter.removeItem(entity);
                            }
                            BaseUtils.showToast(PathListActivity.this,"删除轨迹成功");
                        }
                    }
                }, new MyResponseErrorListener(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error goes only to the shared handler, and the row stays in the list.
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }
}
