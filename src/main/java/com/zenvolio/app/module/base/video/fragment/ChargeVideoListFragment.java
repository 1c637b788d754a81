/*
 * Shows a paged list of charge videos fetched from a REST endpoint, 20 per request, and opens
 * ChargeVideoPlayActivity with an item's id when a row is tapped. updateData asks the
 * pull-to-refresh list to start loading after a 500 ms delay. The refresh listener resets
 * pageNumber to 1 and calls loadNetWorkData, and the last-item listener asks for the next page.
 * videoList, pageNumber and the loading footer's state are shared by these paths. A local
 * broadcast only raises a flag, and onResume later turns that flag into a reload.
 */
package com.zenvolio.app.module.base.video.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.module.base.video.activity.ChargeVideoPlayActivity;
import com.zenvolio.app.module.base.video.bean.ChargeVideoItemBean;
import com.zenvolio.app.network.restful.api.request.video.ChargeVideoItemResponse;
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

public class ChargeVideoListFragment extends SuperTabListFragment {

    /**
     * Set by the first updateData call that schedules a load; after that, only a non-null bundle
     * schedules another one.
     */
    private boolean isLoad;
    private String searchContent;
    private List<ChargeVideoItemBean> videoList;
    private ChargeVideoItemAdapter videoAdapter;
    /**
     * Number of the next page to request; it starts at 1 and goes up after each successful
     * response.
     */
    private int pageNumber;
    /**
     * Kept so onDestroy can cancel the local-load task.
     */
    private AsyncTask task;
    /**
     * Sent as the "tag" request parameter when it is not empty.
     */
    private String filterFlag;
    /**
     * Inflated once and reused across view recreations.
     */
    private View layout;
    private Handler normalHandler;

    private RefreshBroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Raised by RefreshBroadcastReceiver and cleared in onResume.
     */
    private boolean isShouldUpdate;//是否需要刷新界面
    private LinearLayout emptyView;
    /**
     * Taken from the hosting activity's intent and sent as "videoId" with every request.
     */
    private long videoId;



    /**
     * The list and handler exist from construction, so the listeners and callbacks never see a
     * null videoList.
     */
    public ChargeVideoListFragment() {
        this.normalHandler = new Handler();
        this.pageNumber = 1;
        this.videoList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached layout must be detached from its old parent before it is returned, because a
        // View can belong to only one parent. A cached layout that has no parent falls through and
        // is inflated again.
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            return layout;
        }
        layout = layoutInflater.inflate(R.layout.fragment_charge_video, null);
        emptyView = (LinearLayout) layout.findViewById(com.zenvolio.app3045.R.id.vEmpty);
        listView = (PullToRefreshListView) layout.findViewById(R.id.video_list);
        listView.getRefreshableView().setDivider(null);
        videoAdapter = new ChargeVideoItemAdapter((AppBarActivity) activity, this);
        if (commentNotify != null) {
            onAddComment(commentNotify);
        }
        loadingFooter = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setAdapter(videoAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber = 1;
                loadNetWorkData();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips the request when a page is already loading, when the footer reports no
                // more data, or when fewer than 20 items are loaded. With 15 items, for example,
                // the first page was already short, so no further page is asked for.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd
                        || videoList.size() < 20) {
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Loading);
                loadNetWorkData();
            }
        });
        // With no arguments, or a type other than 3, local data is loaded. Type 3 takes the search
        // text from "key", or falls back to this class's simple name.
        Bundle bundle = getArguments();
        if (bundle == null || bundle.getInt("type") != 3) {
            loadLocalData();
        } else if (bundle.containsKey("key")) {
            searchContent = bundle.getString("key");
        } else {
            searchContent = getClass().getSimpleName();
        }


        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (notify != null) {
            notify.backParent(this);
        }
        // Registers the receiver only once per instance, since onViewCreated can run again when
        // the cached layout is reused.
        if (broadcastReceiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            broadcastReceiver = new RefreshBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("LocalBroadcastUtils.VIDEO_LOCK_UPDATE");
            localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
        }

        // Defaults to -1 when the intent carries no "id" extra.
        videoId =activity.getIntent().getLongExtra("id",-1l);
        // A null bundle loads only on the first call, as long as the adapter exists.
        updateData(null);
    }

    /**
     * Stores the tag, scrolls to the top and passes a non-null bundle so updateData always
     * schedules a load.
     */
    public void filterMixture(String filter) {
        filterFlag = filter;
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    /**
     * Does nothing unless module is set. The background step returns an empty list, so this clears
     * videoList, shows the empty view and sets the footer to TheEnd after 500 ms.
     */
    public void loadLocalData() {
        if (module == null) {
            return;
        }
        BaseUtils.executeAsyncTask(task = new AsyncTask<Object, Object, List<ChargeVideoItemBean>>() {
            protected List<ChargeVideoItemBean> doInBackground(Object[] params) {
                return new ArrayList<>();
            }

            protected void onPostExecute(List<ChargeVideoItemBean> localVideos) {
                videoList.clear();
                if (localVideos != null) {
                    videoList.addAll(localVideos);
                    videoAdapter.setItems(videoList);
                    videoAdapter.notifyDataSetChanged();
                }
                if (videoList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                super.onPostExecute(localVideos);
            }
        });
    }

    /**
     * Builds a request for page pageNumber with 20 items. Optional query and tag parameters are
     * added only when they are not empty. On success, page 1 replaces the list and later pages are
     * merged into it by removeExist.
     */
    public void loadNetWorkData() {
        ApiParam mApiParam = new ApiParam(BaseApplication.getAccessToken());
        mApiParam.setUrl(Url.VIDEO_LIST_GET);
        mApiParam.setResponseClazz(ChargeVideoItemResponse.class);
        mApiParam.putParam("iid", activity.getBindIid());
        if (!TextUtils.isEmpty(searchContent)) {
            mApiParam.putParam("queryKey", searchContent);
        }
        if (!TextUtils.isEmpty(filterFlag)) {
            mApiParam.putParam("tag", filterFlag);
        }
        mApiParam.putParam("videoId",videoId);
        mApiParam.putParam("baseRoleId", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());//浏览者角色ID
        mApiParam.putParam("pageNumber", pageNumber);
        mApiParam.putParam("pageSize", 20);

        ApiRequest<ChargeVideoItemResponse> apiRequest = new ApiRequest(mApiParam, new MyResponseListener<ChargeVideoItemResponse>(activity) {
            @Override
            public void onResponse(ChargeVideoItemResponse response) {
                super.onResponse(response);
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    // Clearing first makes removeExist take its add-all branch, so the first page
                    // replaces the old list.
                    if (pageNumber == 1) {
                        videoList.clear();
                        // Advanced even when the response carries no data, so the next scroll asks
                        // for page 2.
                        pageNumber++;
                        if (response.getData() != null) {
                            removeExist(response.getData());
                        }

                        videoAdapter.setItems(videoList);
                        videoAdapter.notifyDataSetChanged();
                        if (videoList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            setEmptyView("暂时没有视频");
                        } else {
                            if(emptyView!=null){
                                listView.getRefreshableView().setEmptyView(null);
                                emptyView.setVisibility(View.GONE);
                            }
                            emptyView.setVisibility(View.GONE);
                        }
                        // Fewer than 10 returned items marks the end. If a page returns 12 items,
                        // the footer goes back to Idle and another page can be requested.
                        if (response.getData() == null || response.getData().size() < 10) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    } else {
                        // Append the next page
                        if (response.getData() != null) {
                            // Advanced only when data came back, so a page with null data is asked
                            // for again under the same number.
                            pageNumber++;
                            removeExist(response.getData());
                        }
                        // No setItems call is needed here: the adapter was given videoList on the
                        // first page, and this list is appended in place.
                        videoAdapter.notifyDataSetChanged();
                        if (response.getData() == null || response.getData().size() < 10) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        } else {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                        if (videoList.size() == 0) {
                            setEmptyView("暂时没有视频");
                            emptyView.setVisibility(View.VISIBLE);
                        }else {
                            if(emptyView!=null){
                                listView.getRefreshableView().setEmptyView(null);
                                emptyView.setVisibility(View.GONE);
                            }
                            emptyView.setVisibility(View.GONE);
                        }

                    }
                }

            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listView.onRefreshComplete();
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
                if (videoList.size() == 0) {
                    setEmptyView("暂时没有视频");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });

        executeRequest(apiRequest, false);

    }

    /**
     * Stores the search text sent as "queryKey", scrolls to the top and forces a load through a
     * non-null bundle.
     */
    public void filterSearch(String str) {
        searchContent = str;
        videoAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void updateData(Bundle bundle) {
        if ((!isLoad && videoAdapter != null) || bundle != null) {
            isLoad = true;
            normalHandler.postDelayed(new Runnable() {
                public void run() {
                    listView.startLoad(videoList == null || videoList.size() == 0);
                }
            }, 500);
        } else if (videoList == null || videoList.size() == 0) {
            listView.startLoad(true);
        }
    }

    @Override//获取用户位置信息
    public void reloadLocation(double lat, double lng) {

    }

    /**
     * Appends each incoming video whose getId() matches none already in videoList, checking every
     * pair. When videoList is empty, the whole batch is added without checking for duplicates
     * inside it.
     */
    private void removeExist(List<ChargeVideoItemBean> videos) {
        if (videoList.size() == 0 && videos != null) {
            videoList.addAll(videos);
        } else if (videos != null && videos.size() > 0) {
            List<ChargeVideoItemBean> necessaryActivities = new ArrayList();
            for (ChargeVideoItemBean info : videos) {
                boolean isSame = false;
                for (ChargeVideoItemBean existing : videoList) {
                    if (info.getId() == existing.getId())
                        isSame = true;
                }
                if (!isSame) {
                    necessaryActivities.add(info);
                }
            }
            videoList.addAll(necessaryActivities);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer view was added without data, so tapping it yields null and is ignored.
        ChargeVideoItemBean videoItemBean = (ChargeVideoItemBean) parent.getItemAtPosition(position);
        if (videoItemBean != null) {
            Intent intent = new Intent(activity, ChargeVideoPlayActivity.class);
            intent.putExtra("id", videoItemBean.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onAddComment(ArticleCommentNotify comment) {

    }

    @Override
    public void onDestroy() {
        // Cancels a pending local load before the receiver is unregistered and the fragment is
        // torn down.
        if (task != null) {
            task.cancel(true);
        }
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is consumed once: the list scrolls to the top and a forced reload follows.
        if(isShouldUpdate){
            isShouldUpdate = false;
            listView.getRefreshableView().setSelection(0);
            updateData(new Bundle());
        }
    }

    /**
     * Only records that a refresh is needed, so the reload waits for onResume, when the fragment
     * is in the foreground.
     */
    class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            isShouldUpdate = true;
        }
    }
}
