/*
 * Shows a paged, pull-to-refresh list of followed charge videos and opens a video's detail screen
 * when a row is tapped. Pages are fetched from the server, numbered from 1, 20 per request.
 * Pulling down resets to page 1, and scrolling to the bottom requests the next page. videoList is
 * the shared store that the local task, network responses and the adapter all read and write, and
 * the loading footer's state decides whether another page may be requested. Search text and tag
 * filters are kept in fields and sent with every request, and a change to either schedules a fresh
 * load through updateData.
 */
package com.zenvolio.app.module.base.video.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.module.base.video.activity.ChargeVideoListActvity;
import com.zenvolio.app.module.base.video.activity.FollowChargeVideoActivity;
import com.zenvolio.app.module.base.video.bean.ChargeVideoBean;
import com.zenvolio.app.network.restful.api.request.video.ChargeVideoListResponse;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FollowChargeVideoFragment extends SuperTabListFragment {

    private Handler normalHandler = new Handler();
    private AsyncTask task;
    /**
     * Number of the next page to request, starting at 1; it advances only after a successful
     * response.
     */
    private int pageNumber = 1;
    private LinearLayout emptyView;
    /**
     * Set once updateData has taken its delayed path, so later calls with a null bundle no longer
     * wait 500 ms.
     */
    private boolean isLoad;
    private List<ChargeVideoBean> videoList = new ArrayList<>();
    private ChargeVideoAdapter videoAdapter;

    private AsyncTask saveInfoTask;
    private View layout;
    private String filterFlag, searchContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached layout that is still attached is detached from its old parent and returned, so
        // the list and adapter state survive recreation. A cached layout without a parent is
        // inflated again.
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            return layout;
        } else {
            // Listener setup runs only for the tab at position 0.
            if (position == 0) {
                setListener();
            }
            layout = layoutInflater.inflate(R.layout.fragment_charge_video, null);
            emptyView = (LinearLayout) layout.findViewById(com.zenvolio.app3045.R.id.vEmpty);
            listView = (PullToRefreshListView) layout.findViewById(R.id.video_list);
            listView.getRefreshableView().setDivider(null);
            videoAdapter = new ChargeVideoAdapter((AppBarActivity) activity, this);
            if (commentNotify != null) {
                onAddComment(commentNotify);
            }
            loadingFooter = new LoadingFooter(getActivity());
            listView.getRefreshableView().addFooterView(loadingFooter.getView());

            listView.setAdapter(videoAdapter);
            listView.setOnItemClickListener(this);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageNumber = 1;
                    loadNetWorkData();
                }
            });
            listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // A scroll to the end while a page is loading, or after the last page arrived,
                    // must not start a second request.
                    if (loadingFooter.getState() == LoadingFooter.State.Loading
                            || loadingFooter.getState() == LoadingFooter.State.TheEnd)
                        return;

                    // More pages are requested only once at least one full page of 20 is shown, so
                    // a short first page never triggers paging.
                    if (videoList.size() >= 20) {
                        loadingFooter.setState(LoadingFooter.State.Loading);
                        loadNetWorkData();
                    }
                }
            });

            Bundle bundle = getArguments();
            // With no arguments, or any type other than 3, the local task runs. Type 3 instead
            // seeds the search with "key", or with the class's simple name if no key is given, and
            // that value is sent as queryKey.
            if (bundle == null || bundle.getInt("type") != 3) {
                loadLocalData();
            } else if (bundle.containsKey("key")) {
                searchContent = bundle.getString("key");
            } else {
                searchContent = getClass().getSimpleName();
            }
            return layout;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment back to the host's notify callback once its view exists.
        if (notify != null) {
            notify.backParent(this);
        }
        // Only the dedicated follow activity starts a load automatically, using updateData's
        // null-bundle path.
        if (activity instanceof FollowChargeVideoActivity) {
            updateData(null);
        }
    }

    @Override
    public void filterMixture(String filter) {
        // The tag is kept and sent as "tag" on every later request until it is replaced.
        this.filterFlag = filter;
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    public void loadLocalData() {
        // Without a module nothing is loaded and the empty view keeps its layout default.
        if (module == null) return;
        task = new AsyncTask<Object, Object, List<ChargeVideoBean>>() {
            @Override
            protected List<ChargeVideoBean> doInBackground(Object... params) {

                // The background step always yields an empty list, so onPostExecute shows the
                // empty view and marks the list as ended.
                return new ArrayList<>();
            }

            @Override
            protected void onPostExecute(List<ChargeVideoBean> localVideoList) {
                videoList.clear();
                if (localVideoList != null) {
                    videoList.addAll(localVideoList);
                    videoAdapter.setItems(videoList);
                    videoAdapter.notifyDataSetChanged();
                }

                if (videoList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // TheEnd stops the scroll listener from requesting more pages.
                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                super.onPostExecute(localVideoList);
            }
        };
        BaseUtils.executeAsyncTask(task);
    }

    @Override
    public void loadNetWorkData() {
        ApiParam param = new ApiParam(BaseApplication.getAccessToken());
        param.setUrl(Url.FOLLOW_VIDEO_LIST_GET);
        param.setResponseClazz(ChargeVideoListResponse.class);
        param.putParam("iid", activity.getBindIid());
        if (!TextUtils.isEmpty(searchContent)) {
            param.putParam("queryKey", searchContent);
        }
        if (!TextUtils.isEmpty(filterFlag)) {
            param.putParam("tag", filterFlag);
        }
        // The role id comes from the current user's role for the activity's bound iid, the same
        // iid sent above.
        param.putParam("baseRoleId", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("pageNumber", pageNumber);
        param.putParam("pageSize", 20);
        ApiRequest request = new ApiRequest<ChargeVideoListResponse>(param, new MyResponseListener<ChargeVideoListResponse>(activity) {
            @Override
            public void onResponse(ChargeVideoListResponse response) {
                super.onResponse(response);
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    // Page 1 replaces the list, while later pages are merged into it. pageNumber
                    // then moves on, so the next scroll asks for the following page.
                    if (pageNumber == 1) {
                        videoList.clear();
                    }
                    pageNumber++;
                    if (response.getData() != null) {
                        removeExist(response.getData());
                    }
                    videoAdapter.setItems(videoList);
                    videoAdapter.notifyDataSetChanged();

                    if (videoList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        setEmptyView("暂无关注");
                    } else {
                        if (emptyView != null) {
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);
                    }

                    // A page of 10 or more items leaves the footer idle so scrolling can load
                    // again. For example, 7 items switch it to TheEnd after 500 ms.
                    if (response.getData() != null && response.getData().size() >= 10) {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                } else {
                    // A failed response keeps pageNumber as it was, so the next attempt asks for
                    // the same page again.
                    loadingFooter.setState(LoadingFooter.State.Idle);

                    if (videoList.size() == 0) {
                        setEmptyView("暂无关注");
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        if (emptyView != null) {
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listView.onRefreshComplete();
                // A network error also leaves pageNumber unchanged. Resetting the footer to Idle
                // lets the next scroll retry that page.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);

                if (videoList.size() == 0) {
                    setEmptyView("暂无关注");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The second argument is passed to the base class's request helper.
        executeRequest(request, false);
    }

    @Override
    public void reloadLocation(double lat, double lng) {

    }

    @Override
    public void filterSearch(String searchStr) {
        // The new text replaces any earlier query and is sent as queryKey.
        searchContent = searchStr;
        videoAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);

        updateData(new Bundle());
    }

    @Override
    public void updateData(Bundle bundle) {
        // A null bundle after the first load, or before the adapter exists, starts a load at once,
        // and only when the list is empty. A non-null bundle, as the filter methods pass, or the
        // first null call always takes the delayed path. For example, onViewCreated's first call
        // waits 500 ms and then calls startLoad(true) if nothing has been loaded.
        if ((isLoad || videoAdapter == null) && bundle == null) {
            if (videoList == null || videoList.size() == 0) {
                listView.startLoad(true);
            }
        } else {
            isLoad = true;
            normalHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.startLoad(videoList == null || videoList.size() == 0);
                }
            }, 500);
        }
    }

    // Appends only the items whose id is not already in the list
    private void removeExist(List<ChargeVideoBean> netWorkList) {
        // On an empty list the whole page is added unchecked, so an id repeated within that page
        // stays repeated.
        if (videoList.size() == 0 && netWorkList != null) {
            videoList.addAll(netWorkList);
        } else if (netWorkList != null && netWorkList.size() > 0) {
            List<ChargeVideoBean> tempList = new ArrayList<>();
            for (ChargeVideoBean info : netWorkList) {
                boolean isSame = false;
                // Each new item is compared with every item already shown. The cost grows with
                // both list sizes, and later duplicates only set the same flag again.
                for (ChargeVideoBean ai : videoList) {
                    if (info.getId() == ai.getId()) {
                        isSame = true;
                    }
                }
                if (!isSame) {
                    tempList.add(info);
                }
            }
            videoList.addAll(tempList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer added in onCreateView has no data item, so a tap on it yields null and is
        // ignored.
        ChargeVideoBean bean = (ChargeVideoBean) parent.getItemAtPosition(position);
        if (bean != null) {
            Intent intent = new Intent(activity, ChargeVideoListActvity.class);
            // The detail activity receives the video id under "id".
            intent.putExtra("id", bean.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onAddComment(ArticleCommentNotify comment) {

    }

    @Override
    public void onDestroy() {
        // cancel(true) keeps a finished AsyncTask from reaching onPostExecute, so it does not
        // touch views or the list after the fragment is destroyed.
        if (task != null) {
            task.cancel(true);
        }
        if (saveInfoTask != null) {
            saveInfoTask.cancel(true);
        }
        super.onDestroy();
    }
}
