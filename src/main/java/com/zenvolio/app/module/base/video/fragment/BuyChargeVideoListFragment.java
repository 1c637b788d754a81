/*
 * Shows a paged, pull-to-refresh list of videos fetched from the BUY_VIDEO_LIST endpoint, and
 * opens the play screen for a tapped row. onCreateView builds the list, footer and listeners.
 * onViewCreated registers a local broadcast receiver and calls updateData, which either returns
 * early or posts a delayed startLoad on the list. loadNetWorkData asks for page pageNumber of 20
 * items, and its listener merges the result into videoList through removeExist, then sets the
 * footer state and the empty view. The receiver only sets isShouldUpdate, so a broadcast turns
 * into a forced reload on the next onResume, and onDestroy cancels the local task and unregisters
 * the receiver.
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

public class BuyChargeVideoListFragment extends SuperTabListFragment {
    private View layout;
    /**
     * Set from the fragment arguments or from the filterMixture and filterSearch callbacks.
     */
    private String filterFlag, searchContent;
    /**
     * isLoad becomes true once updateData gets past its guard; isShouldUpdate is set by the
     * broadcast receiver and cleared in onResume.
     */
    private boolean isLoad, isShouldUpdate;
    private int videoId;
    /**
     * Next page to request; while it is 1 a successful response replaces the list instead of
     * appending to it.
     */
    private int pageNumber=1;
    /**
     * Handed to the adapter as its backing list; cleared on a first-page success and grown only
     * through removeExist.
     */
    private List<ChargeVideoItemBean> videoList = new ArrayList<>();
    private ChargeVideoItemAdapter videoAdapter;
    private LinearLayout emptyView;
    /**
     * Used only to delay the startLoad call in updateData by 500 ms.
     */
    private Handler normalHandler = new Handler();

    /**
     * Kept so onDestroy can cancel the local load if it is still running.
     */
    private AsyncTask task;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver broadcastReceiver;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The inflated layout is kept across view recreation: if it is still attached to an old
        // parent it is detached and returned as is, otherwise everything below is built again.
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        } else {
            layout = layoutInflater.inflate(R.layout.fragment_charge_video, null);
            // The empty view id comes from the app's R class, while the layout and list ids come
            // from the core R class.
            emptyView = (LinearLayout) layout.findViewById(com.zenvolio.app3045.R.id.vEmpty);
            listView = (PullToRefreshListView) layout.findViewById(R.id.video_list);
            listView.getRefreshableView().setDivider(null);
            videoAdapter = new ChargeVideoItemAdapter((AppBarActivity) activity, this);
            if (commentNotify != null) {
                onAddComment(commentNotify);
            }
            loadingFooter = new LoadingFooter(getActivity());
            // The footer is added with null item data, which is why onItemClick checks the clicked
            // item for null.
            listView.getRefreshableView().addFooterView(loadingFooter.getView());
            listView.setAdapter(videoAdapter);
            listView.setOnItemClickListener(this);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Refresh restarts at page 1, so the response clears and refills the list.
                    pageNumber=1;
                    loadNetWorkData();
                }
            });
            listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // Skips when a page is already in flight, when the end was reached, or when
                    // fewer than 20 items (one full page) are shown; for example 15 items after
                    // page 1 never trigger a request for page 2.
                    if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd || videoList.size() < 20) {
                        return;
                    }
                    // Loading is set before the request, so repeated last-item callbacks return
                    // early at the check above.
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadNetWorkData();
                }
            });
            Bundle args = getArguments();
            // For type 3 only the search text is set, from the "key" argument or else the class's
            // simple name, and no local load runs here.
            if (args != null && args.getInt("type") == 3) {
                if (args.containsKey("key")) {
                    searchContent = args.getString("key");
                } else {
                    searchContent = getClass().getSimpleName();
                }
            } else {
                loadLocalData();
            }
        }
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (notify != null) {
            notify.backParent(this);
        }
        // Registered once here and unregistered in onDestroy, so a view recreated without a new
        // fragment keeps the one receiver.
        if (broadcastReceiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            broadcastReceiver = new RefreshBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("LocalBroadcastUtils.VIDEO_LOCK_UPDATE");
            localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
        }
        // Becomes -1 when the hosting activity's intent has no "id" extra.
        videoId = activity.getIntent().getIntExtra("id", -1);
        // A null bundle means an unforced load, which updateData skips once isLoad is set.
        updateData(null);
    }



    @Override
    public void reloadLocation(double lat, double lng) {

    }

    @Override
    public void filterSearch(String search) {
        this.searchContent=search;
        videoAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        // A non-null bundle forces updateData past its isLoad check, so the new search text
        // triggers a fresh load from the top of the list.
        updateData(new Bundle());
    }

    @Override
    public void filterMixture(String f) {
        this.filterFlag = f;
        listView.getRefreshableView().setSelection(0);
        // Forced the same way as filterSearch, after the flag is stored and the list is scrolled
        // to the top.
        updateData(new Bundle());
    }

    public void loadLocalData() {
        // Does nothing while module is unset.
        if (module == null) {
            return;
        }
        // The task is stored in the field so onDestroy can cancel it.
        BaseUtils.executeAsyncTask(task = new AsyncTask<Object, Object, List<ChargeVideoItemBean>>() {
            @Override
            protected List<ChargeVideoItemBean> doInBackground(Object... params) {
                // Always yields an empty list, so onPostExecute clears videoList, shows the empty
                // view and sets the footer to TheEnd.
                return new ArrayList<>();
            }

            @Override
            protected void onPostExecute(List<ChargeVideoItemBean> list) {
                videoList.clear();
                if (list != null) {
                    videoList.addAll(list);
                    videoAdapter.setItems(videoList);
                    videoAdapter.notifyDataSetChanged();
                }
                if (videoList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                super.onPostExecute(list);
            }
        });
    }

    @Override
    public void loadNetWorkData() {
        // Each call builds a new request for the current pageNumber; iid and the role id come from
        // the hosting activity, which must be an AppBarActivity or the cast throws
        // ClassCastException.
        ApiParam param = new ApiParam(BaseApplication.getAccessToken());
        param.setUrl(Url.BUY_VIDEO_LIST);
        param.setResponseClazz(ChargeVideoItemResponse.class);
        param.putParam("iid", ((AppBarActivity)activity).getBindIid());
        param.putParam("baseRoleId", BaseApplication.getCurrentUserRole(((AppBarActivity)activity).getBindIid()).getId());

        // pageNumber starts at 1, is reset to 1 on pull-to-refresh, and each successful response
        // advances it.
        param.putParam("pageNumber", pageNumber);
        // Page size 20 matches the 20-item threshold in the last-item listener.
        param.putParam("pageSize", 20);
        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<ChargeVideoItemResponse>(activity) {
                    @Override
                    public void onResponse(ChargeVideoItemResponse response) {
                        super.onResponse(response);
                        // The refresh indicator stops for every response; a non-success response
                        // leaves videoList and pageNumber unchanged.
                        listView.onRefreshComplete();
                        if (response.isSuccess()) {
                            // First page: the list is cleared before removeExist, so it takes
                            // every returned item, and pageNumber moves to 2.
                            if (pageNumber==1) {
                                videoList.clear();
                                pageNumber++;
                                removeExist(response.getData());
                                videoAdapter.setItems(videoList);
                                videoAdapter.notifyDataSetChanged();
                                if (videoList.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    setEmptyView("暂无购买视频");
                                } else {
                                    if (emptyView != null) {
                                        listView.getRefreshableView()
                                                .setEmptyView(null);
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    emptyView.setVisibility(View.GONE);
                                }
                                // At least 10 returned items leave the footer Idle so more can
                                // load, and fewer mark the end; for example 12 items give Idle and
                                // 6 give TheEnd.
                                if (response.getData() != null && response.getData().size() >= 10) {
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                }
                            } else {
                                // Later pages advance pageNumber and append only ids not already
                                // shown.
                                pageNumber++;
                                removeExist(response.getData());
                                videoAdapter.setItems(videoList);
                                videoAdapter.notifyDataSetChanged();
                                if (response.getData() != null && response.getData().size() >= 10) {
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                }
                                if (videoList.size() == 0) {
                                    setEmptyView("暂无购买视频");
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    if (emptyView != null) {
                                        listView.getRefreshableView()
                                                .setEmptyView(null);
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                },
                new MyResponseErrorListener(activity){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // On a network error the footer goes back to Idle and pageNumber is not
                        // advanced, so the next last-item event asks for the same page again.
                        listView.onRefreshComplete();
                        loadingFooter.setState(LoadingFooter.State.Idle, 500);
                        if (videoList.size() == 0) {
                            setEmptyView("暂无购买视频");
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
        executeRequest(request, false);
    }

    // Appends only the items whose id is not already in the list
    private void removeExist(List<ChargeVideoItemBean> remotelist) {
        // An empty list takes the remote list whole, so repeats inside it are kept; a null remote
        // list adds nothing on either path.
        if(videoList.size()==0&&remotelist!=null){
            videoList.addAll(remotelist);
        }else {
            if(remotelist!=null&&remotelist.size()>0){
                List<ChargeVideoItemBean> tempList = new ArrayList<>();
                // Example: current ids 1 and 2 with remote ids 2 and 3 append only 3; each remote
                // item is compared with every current item, so the work grows with both sizes.
                for(ChargeVideoItemBean info:remotelist){
                    boolean isSame=false;
                    for(ChargeVideoItemBean ai:videoList){
                        if(info.getId()==ai.getId()){
                            isSame=true;
                        }
                    }
                    if(!isSame){
                        tempList.add(info);
                    }
                }
                // New items are collected first and appended after the scan, so they are never
                // compared with one another.
                videoList.addAll(tempList);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // getItemAtPosition accounts for the list's header rows, and the footer row yields null,
        // which the check below ignores.
        ChargeVideoItemBean video = (ChargeVideoItemBean) adapterView.getItemAtPosition(position);
        if (video!=null) {
            Intent intent = new Intent(activity, ChargeVideoPlayActivity.class);
            // Only the id is passed to the play screen.
            intent.putExtra("id",video.getId());
            startActivity(intent);
        }
    }

    @Override
    public void updateData(Bundle bundle) {
        // An unforced call (null bundle) after the first load, or before the adapter exists, only
        // calls startLoad(true) when the list is empty and then returns.
        if((isLoad || videoAdapter == null) && bundle == null){
            if(videoList == null || videoList.size() == 0)
                listView.startLoad(true);
            return;
        }
        isLoad = true;
        // The first or a forced load waits 500 ms, then passes to startLoad whether the list is
        // empty.
        normalHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.startLoad(videoList == null || videoList.size() == 0);
            }
        }, 500);
    }

    @Override
    public void onAddComment(ArticleCommentNotify comment) {

    }

    @Override
    public void onDestroy() {
        if (task != null) {
            // Cancelling stops the local load from reaching onPostExecute and touching views after
            // the fragment is destroyed.
            task.cancel(true);
        }
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // A broadcast received while the fragment was away forces one reload on return; the flag
        // is cleared first, so a later resume does not reload again.
        if(isShouldUpdate){
            isShouldUpdate=false;
            updateData(new Bundle());
        }
    }

    class RefreshBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only flags the update; the reload itself waits for onResume.
            isShouldUpdate = true;
        }
    }
}
