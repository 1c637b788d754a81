/*
 * Shows a paged list of ChargeVideoBean entries fetched from Url.SPECIAL_VIDEO_LIST_GET, twenty
 * per request, with optional tag and search filters. Pull-to-refresh resets pageNumber to 1 and
 * reloads, while reaching the last row requests the next page through the same loadNetWorkData
 * call. Each successful response merges its entries into videoList by id, pushes that list into
 * the adapter and sets the empty view and the footer state. Filter and search changes store their
 * value, scroll to the top and go through updateData, which asks the list to start loading.
 * Tapping a row opens ChargeVideoListActvity with the entry's id.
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

import com.android.volley.VolleyError;
import com.zenvolio.app.module.base.video.activity.ChargeVideoListActvity;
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
import java.util.Iterator;
import java.util.List;

public class ChargeVideoFragment extends SuperTabListFragment {

    /**
     * Used by updateData to run the list's load after a 500 ms delay.
     */
    private Handler normalHandler = new Handler();
    /**
     * Next page to request; set to 1 on refresh and advanced after each successful response.
     */
    private int pageNumber = 1;
    /**
     * The adapter is given this list itself, so changes here show up once notifyDataSetChanged is
     * called.
     */
    private List<ChargeVideoBean> videoList = new ArrayList<>();
    private ChargeVideoAdapter videoAdapter;
    private AsyncTask task;
    /**
     * Set the first time updateData takes its delayed path; after that, a null bundle only
     * triggers a load while the list is empty.
     */
    private boolean isLoad;
    private String filterFlag;
    private String searchContent;
    private View layout;
    private AsyncTask saveInfoTask;
    private LinearLayout emptyView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
        // Reuses the view already built: a previous layout that is still attached is detached and
        // returned, so listeners and list contents are kept. A layout with no parent falls through
        // and is inflated again.
        if(this.layout != null && this.layout.getParent() != null) {
            ((ViewGroup)this.layout.getParent()).removeView(this.layout);
            return this.layout;
        } else {
            // setListener is called only for the tab at position 0.
            if(this.position == 0) {
                this.setListener();
            }

            this.layout = layoutInflater.inflate(R.layout.fragment_charge_video, null);
            emptyView = (LinearLayout) layout.findViewById(com.zenvolio.app3045.R.id.vEmpty);
            listView = (PullToRefreshListView) this.layout.findViewById(R.id.video_list);
            listView.getRefreshableView().setDivider(null);
            videoAdapter = new ChargeVideoAdapter((AppBarActivity) activity,this);
            if(commentNotify != null){
                onAddComment(commentNotify);
            }
            loadingFooter = new LoadingFooter(getActivity());
            // The footer is added before setAdapter so that it shows below the rows.
            listView.getRefreshableView().addFooterView(loadingFooter.getView());
            listView.setAdapter(videoAdapter);
            listView.setOnItemClickListener(this);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                public void onRefresh(PullToRefreshBase refreshView) {
                    ChargeVideoFragment.this.pageNumber = 1;
                    ChargeVideoFragment.this.loadNetWorkData();
                }
            });
            listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                public void onLastItemVisible() {
                    // Ignores the event while a page is still loading or after the server
                    // signalled the end, so scrolling cannot stack up duplicate requests.
                    if (loadingFooter.getState() != LoadingFooter.State.Loading && loadingFooter.getState() != LoadingFooter.State.TheEnd) {
                        // Paging starts only once at least one full page of 20 is held; for
                        // example, a first page of 12 never triggers a page-2 request.
                        if (ChargeVideoFragment.this.videoList.size() >= 20) {
                            loadingFooter.setState(LoadingFooter.State.Loading);
                            ChargeVideoFragment.this.loadNetWorkData();
                        }
                    }
                }
            });
            Bundle arguments = this.getArguments();
            // Type 3 means search mode: the query comes from the "key" argument, or falls back to
            // the class's simple name, and the local load is skipped.
            if(arguments != null && arguments.getInt("type") == 3) {
                if(arguments.containsKey("key")) {
                    this.searchContent = arguments.getString("key");
                } else {
                    this.searchContent = this.getClass().getSimpleName();
                }
            } else {
                this.loadLocalData();
            }

            return this.layout;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(notify!=null){
            notify.backParent(this);
        }
    }

    @Override
    public void filterMixture(String mixture) {
        this.filterFlag = mixture;
        this.listView.getRefreshableView().setSelection(0);
        this.updateData(new Bundle());
    }

    public void loadLocalData() {
        if(this.module != null) {
            // The task is kept in a field so onDestroy can cancel it before its result reaches
            // views that are gone.
            BaseUtils.executeAsyncTask(this.task = new AsyncTask<Object, Object, List<ChargeVideoBean>>() {
                protected List<ChargeVideoBean> doInBackground(Object... params) {
                    return new ArrayList<>();
                }

                protected void onPostExecute(List<ChargeVideoBean> infoList) {
                    // Clears the list before adding, so the result replaces rather than appends to
                    // what was shown.
                    videoList.clear();
                    if(infoList != null) {
                        ChargeVideoFragment.this.videoList.addAll(infoList);
                        ChargeVideoFragment.this.videoAdapter.setItems(ChargeVideoFragment.this.videoList);
                        ChargeVideoFragment.this.videoAdapter.notifyDataSetChanged();
                    }

                    if(videoList.size() == 0) {

                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    // Local data is a single batch, so the footer is marked TheEnd and further
                    // last-item events are ignored.
                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500L);
                    super.onPostExecute(infoList);
                }
            });
        }

    }

    @Override
    public void loadNetWorkData() {
        ApiParam param = new ApiParam(BaseApplication.getAccessToken());
        param.setUrl(Url.SPECIAL_VIDEO_LIST_GET);
        param.setResponseClazz(ChargeVideoListResponse.class);
        param.putParam("iid",activity.getBindIid());
        // queryKey and tag are sent only when non-empty, so an empty search or filter asks for the
        // unfiltered list.
        if(!TextUtils.isEmpty(searchContent)){
            param.putParam("queryKey", searchContent);
        }
        if (!TextUtils.isEmpty(filterFlag)){
            param.putParam("tag",filterFlag);
        }
        param.putParam("baseRoleId",BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("pageNumber",pageNumber);
        // Must match the 20 checked in the last-item listener, which decides when a full page is
        // held.
        param.putParam("pageSize",20);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ChargeVideoListResponse>(activity) {
            public void onResponse(ChargeVideoListResponse t) {
                super.onResponse(t);
                // Stops the pull-to-refresh indicator whatever the outcome, including a response
                // that reports failure.
                ChargeVideoFragment.this.listView.onRefreshComplete();
                if(t.isSuccess()) {
                    // Page 1 is a refresh or a new filter, so the old entries are dropped and
                    // removeExist takes the fast path of adding everything.
                    if(pageNumber == 1) {
                        videoList.clear();
                        final List<ChargeVideoBean> infos = t.getData();
                        BaseUtils.executeAsyncTask(ChargeVideoFragment.this.saveInfoTask = new AsyncTask<Object, Object, Void>() {

                            protected Void doInBackground(Object... params) {

                                if(infos != null && infos.size() > 0) {
                                }
                                return null;

                            }

                            protected void onPostExecute(Void param) {
                                super.onPostExecute(param);
                            }
                        });
                    }

                    // Advanced on every successful response, even an empty one; for example, after
                    // page 1 with 20 items the next scroll requests page 2.
                    ChargeVideoFragment.this.pageNumber++;
                    if(t.getData() != null) {
                        ChargeVideoFragment.this.removeExist(t.getData());
                    }
                    videoAdapter.setItems(videoList);
                    videoAdapter.notifyDataSetChanged();
                    if(videoList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        setEmptyView("暂时没有视频专辑");
                    } else {
                        if(emptyView != null) {
                            ChargeVideoFragment.this.listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);
                    }

                    // A page of 10 or more leaves the footer Idle so the next scroll can load
                    // more; fewer marks the end, e.g. a page of 7 sets TheEnd until the next
                    // refresh.
                    if(t.getData() != null && t.getData().size()>=10) {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500L);
                    }
                } else {
                    // On a reported failure the footer goes back to Idle so reaching the bottom
                    // again retries the same page, since pageNumber was not advanced.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    if(videoList.size() == 0) {
                        setEmptyView("暂时没有视频专辑");
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        if(emptyView != null) {
                            ChargeVideoFragment.this.listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                ChargeVideoFragment.this.listView.onRefreshComplete();
                // Network errors keep what is already listed; the empty view is shown only when
                // nothing has been loaded.
                ChargeVideoFragment.this.loadingFooter.setState(LoadingFooter.State.Idle, 500L);
                if(videoList.size() == 0) {
                    setEmptyView("暂时没有视频专辑");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        executeRequest(request,false);
    }

    @Override
    public void filterSearch(String searchStr) {
        this.searchContent = searchStr;
        videoAdapter.notifyDataSetChanged();
        this.listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }


    @Override
    public void updateData(Bundle bundle) {
        // Only a null bundle can take this branch, and only after a first load or before the
        // adapter exists; it then loads at once, and only if the list is empty. Filter and search
        // pass a new Bundle, so they always take the delayed branch.
        if((isLoad || videoAdapter  == null) && bundle == null) {
            if(videoList == null || videoList.size() == 0) {
                this.listView.startLoad(true);
            }
        } else {
            this.isLoad = true;
            // The 500 ms delay runs the load after the current UI work; startLoad gets true when
            // the list is empty.
            this.normalHandler.postDelayed(new Runnable() {
                public void run() {
                    ChargeVideoFragment.this.listView.startLoad(videoList == null || videoList.size() == 0);
                }
            }, 500L);
        }

    }

    // Appends only those fetched entries whose id is not already in the list.
    private void removeExist(List<ChargeVideoBean> netWorkList) {
        // With nothing listed yet, all fetched entries are added without checking for duplicates
        // among themselves.
        if(videoList.size() == 0 && netWorkList != null) {
            videoList.addAll(netWorkList);
        } else if(netWorkList != null && netWorkList.size() > 0) {
            // Matches are collected in temp and added after the scan, so videoList is not changed
            // while it is being iterated. Fetched entries are checked only against the existing
            // list, not against each other. For example, existing ids 1, 2, 3 and fetched ids 3, 4
            // append only 4.
            List temp = new ArrayList();
            Iterator netIterator = netWorkList.iterator();

            nextNetItem:
            while(netIterator.hasNext()) {
                ChargeVideoBean info = (ChargeVideoBean)netIterator.next();
                boolean isSame = false;
                Iterator existIterator = videoList.iterator();

                while(true) {
                    ChargeVideoBean item;
                    // Advances through the existing list until an id matches; a match sets isSame
                    // and the scan continues to the end before the next fetched item is taken.
                    do {
                        if(!existIterator.hasNext()) {
                            if(!isSame) {
                                temp.add(info);
                            }
                            continue nextNetItem;
                        }

                        item = (ChargeVideoBean)existIterator.next();
                    } while(info.getId() != item.getId());

                    isSame = true;
                }
            }

            videoList.addAll(temp);
        }

    }

    @Override
    public void reloadLocation(double lat, double lng) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions that hold no bean, such as the loading footer added without data, give null
        // and are ignored.
        ChargeVideoBean channelInfo = (ChargeVideoBean) parent.getItemAtPosition(position);
        if (channelInfo != null) {
            Intent intent = new Intent(activity, ChargeVideoListActvity.class);
            intent.putExtra("id", channelInfo.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onAddComment(ArticleCommentNotify commentNotify) {
    }

    @Override
    public void onDestroy() {
        // Cancelling with interrupt also keeps onPostExecute from running, so neither task updates
        // views after the fragment is destroyed.
        if(this.task != null) {
            this.task.cancel(true);
        }

        if(saveInfoTask != null) {
            saveInfoTask.cancel(true);
        }

        super.onDestroy();
    }
}
