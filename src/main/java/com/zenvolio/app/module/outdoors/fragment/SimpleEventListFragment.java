/*
 * Shows a paged list of event entries, with a rotating banner pager added as the list header, and
 * keeps the first page cached in the local database. When the view is first built, the fragment
 * fills the list from that cache on a background task, unless its arguments mark it as a search
 * tab (type 3), in which case it only records the query. loadNetWorkData requests pages of 10 from
 * the server. A first-page response replaces the rows and banners and rewrites the cache, and
 * later pages are appended with already-present ids skipped. pageNumber, activityInfoList and
 * bannerList are shared by the refresh, load-more, filter and search paths, and pull-to-refresh
 * resets pageNumber to 1 before reloading.
 */
package com.zenvolio.app.module.outdoors.fragment;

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
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.database.handler.InfoHandler;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.adapter.SimpleActivityAdapter;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGetGfActListResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.SimpleActGetListParam;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.bean.LocalArticle;
import com.zenvolio.core.database.handler.ArticleBannerHandler;
import com.zenvolio.core.database.handler.ArticleCommentNotifyHandler;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.AdvPager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields such as listView, loadingFooter, module, activity, position, notify and commentNotify are
 * inherited from SuperTabListFragment, and this class fills or reads them.
 */
public class SimpleEventListFragment extends SuperTabListFragment {

    /**
     * The root view is kept across view recreation so that onCreateView can hand back the same
     * list and adapter instead of inflating again.
     */
    private View layout;
    private LinearLayout emptyView;
    private String filterFlag;
    private String searchContent;
    /**
     * Used both to delay the first load in updateData and to post badge updates from onAddComment.
     */
    private Handler normalHandler = new Handler();
    /**
     * Set the first time updateData schedules a load, so later calls with a null bundle do not
     * schedule another delayed load.
     */
    private boolean isLoad;
    private SimpleActivityAdapter simpleActivityAdapter;
    /**
     * Next page to request, starting at 1. Only a successful response advances it, so a failed
     * request is retried with the same page.
     */
    private int pageNumber = 1;
    /**
     * The same instance is handed to the adapter through setItems, so the adapter shows whatever
     * this list holds.
     */
    private List<ActivityInfo> activityInfoList = new ArrayList<ActivityInfo>();
    /**
     * Records the last tapped row.
     */
    private ActivityInfo selectInfo;
    /**
     * Both task references are kept so onDestroy can cancel them.
     */
    private AsyncTask task;
    private AsyncTask saveInfoTask;
    private AdvPager pager;
    /**
     * Replaced, not just cleared, by the cache and network paths, so other code must read this
     * field again rather than keep a reference to the list.
     */
    private List<ArticleBanner> bannerList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the view already exists and is still attached to an old parent, detach it and return
        // it, keeping the loaded rows, banners and scroll state.
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            return layout;
        }
        // Only the first tab registers the inherited listener.
        if (position == 0) {
            setListener();
        }
        // The inflated layout supplies the empty view and the pull-to-refresh list used everywhere
        // below.
        layout = layoutInflater.inflate(R.layout.fragment_common_list_info, null);
        emptyView = (LinearLayout) layout.findViewById(R.id.vEmpty);
        listView = (PullToRefreshListView) layout.findViewById(R.id.info_list);
        listView.getRefreshableView().setDivider(null);
        pager = new AdvPager(getActivity());
        pager.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        simpleActivityAdapter = new SimpleActivityAdapter((AppBarActivity) activity, this);
        // A comment notification that arrived before the view existed is applied now; the pager
        // must already exist because onAddComment draws its badge on it.
        if (commentNotify != null) {
            onAddComment(commentNotify);
        }
        // The header and footer are added before setAdapter because older Android versions reject
        // header and footer views added after an adapter is set.
        listView.getRefreshableView().addHeaderView(pager);

        loadingFooter = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());

        listView.setAdapter(simpleActivityAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With pageNumber back at 1, the response handler takes the first-page path, which
                // clears the rows and banners and rewrites the cache.
                pageNumber = 1;
                loadNetWorkData();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Ignores repeated triggers while a page is loading or after the last page has
                // been reached.
                if (loadingFooter.getState() == LoadingFooter.State.Loading ||
                        loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // Fewer than 10 rows means the first page was already short (the page size is 10),
                // so there is no next page to ask for.
                if (activityInfoList.size() < 10)
                    return;
                loadingFooter.setState(LoadingFooter.State.Loading);
                loadNetWorkData();
            }
        });

        Bundle bundle = getArguments();
        // A search tab (type 3) stores the given key, or the class's simple name if none is given,
        // as the query and skips the cache. loadNetWorkData then sends it as the query key.
        if (bundle != null && bundle.getInt("type") == 3) {
            if (bundle.containsKey("key"))
                searchContent = bundle.getString("key");
            else
                searchContent = this.getClass().getSimpleName();
        } else {
            loadLocalData();
        }
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands this fragment to the inherited notify callback so the parent can reach it.
        if (notify != null)
            notify.backParent(this);
    }

    @Override
    public void filterMixture(String mixtureStr) {
        // The flag is sent as the multi tag on the next request. Passing a non-null bundle makes
        // updateData always schedule a reload.
        filterFlag = mixtureStr;
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void filterSearch(String searchStr) {
        searchContent = searchStr;
        // Redraws the current rows before the reload starts.
        simpleActivityAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void reloadLocation(double lat, double lng) {
        
    }

    @Override
    public void updateData(Bundle b) {
        // Because && binds tighter than ||, the delayed load runs whenever b is non-null, or when
        // no load has been scheduled yet and the adapter exists. For example, updateData(null)
        // schedules once, and a second updateData(null) takes the else branch.
        if (!isLoad && simpleActivityAdapter != null || b != null) {
            isLoad = true;
            normalHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // startLoad is told whether the list is empty at the moment the delay runs,
                    // not when the call was made.
                    listView.startLoad(
                            activityInfoList == null || activityInfoList.size() == 0);
                }
            }, 500);
        } else {
            // On repeated calls, a load only starts while nothing is shown.
            if (activityInfoList == null || activityInfoList.size() == 0)
                listView.startLoad(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Banner rolling stops while the fragment is paused and restarts in onResume.
        if (pager != null && pager.isRoll()) {
            pager.stopRoll();
        }
    }

    @Override
    public void onAddComment(final ArticleCommentNotify comment) {
        // The unread count is read before posting, and the view changes then run on the handler's
        // thread.
        final long count = ArticleCommentNotifyHandler.getUnreadCount(
                AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        normalHandler.post(new Runnable() {
            @Override
            public void run() {
                // The badge is shown only for a positive count, a non-null comment, an attached
                // fragment and an existing pager. The empty view is hidden because the header now
                // shows content.
                if (count > 0 && comment != null && isAdded() && pager != null) {
                    pager.setNotifyCount(count);
                    pager.setNotifyIcon(comment.getSenderImg());
                    pager.setCommentNotifyVisible(true);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                        listView.getRefreshableView().setEmptyView(null);
                    }
                }
                // IndexActivity receives the count even when it is zero, which lets it clear its
                // number.
                if (getActivity() != null && getActivity() instanceof IndexActivity) {
                    ((IndexActivity) (getActivity())).updateArticleMsgNumber(count);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancelling with true means the tasks' onPostExecute does not run, so they cannot touch
        // views after destruction.
        if (task != null) {
            task.cancel(true);
        }
        if (saveInfoTask != null) {
            saveInfoTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pager != null && !pager.isRoll()){
            pager.startRoll();
        }
        // The isJoinWorld flag forces the rows to redraw when the user returns.
        if(AppApplication.isJoinWorld && simpleActivityAdapter != null){
            simpleActivityAdapter.notifyDataSetChanged();
        }
    }

    public void loadLocalData() {
        // Without a module there is no role and module key to read the cache with.
        if (module == null) {
            return;
        }
        // The task is stored in the field so onDestroy can cancel it.
        BaseUtils.executeAsyncTask(task = new AsyncTask<Object, Object, List<ActivityInfo>>() {
            @Override
            protected List<ActivityInfo> doInBackground(Object... params) {
                List<ActivityInfo> items = new ArrayList<>();
                // Cached rows are keyed by the current role id and module id, and each row's
                // content is the JSON of one ActivityInfo.
                List<LocalArticle> mItems = InfoHandler.getArticlesByRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).
                        getId(), module.getModuleId());
                if (mItems != null)
                    for (LocalArticle article : mItems) {
                        ActivityInfo art = MyGsonUtils.gson.fromJson(article.getContent(), ActivityInfo.class);
                        items.add(art);
                    }

                // bannerList is assigned here on the background thread and read in onPostExecute
                // after this method returns.
                bannerList = ArticleBannerHandler.getArticleBanners(AppApplication.getCurrentUserRole(activity.getBindIid())
                        .getId(), module.getModuleId());
                return items;
            }

            @Override
            protected void onPostExecute(List<ActivityInfo> activitys) {
                if (bannerList != null && bannerList.size() > 0) {
                    pager.setBanners(bannerList);
                    pager.setBannerVisible(true);
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
                    pager.startRoll();
                } else {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }
                // Cached data replaces whatever the list held before.
                activityInfoList.clear();
                if (activitys != null) {
                    activityInfoList.addAll(activitys);
                    simpleActivityAdapter.setItems(activityInfoList);
                    simpleActivityAdapter.notifyDataSetChanged();
                }
                // With no rows, the divider under the banners is hidden even if banners exist.
                if (activityInfoList.size() == 0) {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }
                // The empty view appears only when there are no rows, the banner list is non-null
                // and empty, and no comment badge is showing.
                if (activityInfoList.size() == 0
                        && bannerList != null && bannerList.size() == 0
                        && pager.getCommentNotifyVisible() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // Cached data is not paged, so the footer is set to TheEnd, which blocks load-more
                // until a network response sets it back to Idle.
                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                super.onPostExecute(activitys);
            }
        });

    }


    @Override
    public void loadNetWorkData() {
        if (module == null)
            return;
        // The page size of 10 matches the full-page checks in the load-more listener and in the
        // response handler.
        SimpleActGetListParam param = new SimpleActGetListParam(AppApplication.getAccessToken());
        param.setApiIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.setApiRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.setApiPageNum(pageNumber);
        param.setApiPageSize(10);
        param.setApiMultiTag(filterFlag);
        // An empty query is not sent at all.
        if (!TextUtils.isEmpty(searchContent))
            param.setApiQueryKey(searchContent);
        param.setApiModuleId((long) module.getModuleId());
        ApiRequest request = new ApiRequest<ActivityGetGfActListResponse>(
                param,
                new MyResponseListener<ActivityGetGfActListResponse>(getActivity()) {
                    @Override
                    public void onResponse(final ActivityGetGfActListResponse response) {
                        super.onResponse(response);
                        // Ends the pull-to-refresh spinner for both success and failure responses.
                        listView.onRefreshComplete();
                        if (response.isSuccess()) {
                            if (pageNumber == 1) {
                                activityInfoList.clear();
                                final List<ActivityInfo> infos = response.getActivityList();
                                // The old banners are cleared first. If the response carries none,
                                // bannerList stays as the emptied list and the else branch hides
                                // the banner area.
                                if (bannerList != null) {
                                    bannerList.clear();
                                }
                                if (response.getBanners() != null) {
                                    bannerList = response.getBanners();
                                }
                                if (bannerList != null && bannerList.size() > 0) {
                                    pager.setBanners(bannerList);
                                    pager.setBannerVisible(true);
                                    // The divider between banners and rows is shown only when the
                                    // page actually has rows.
                                    if (infos != null && infos.size() > 0) {
                                        pager.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
                                    } else {
                                        pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                                    }
                                    pager.startRoll();
                                } else {
                                    pager.setBanners(bannerList);
                                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                                    pager.setBannerVisible(false);
                                }

                                // On the first page only, the cached rows and banners for this
                                // role and module are deleted and replaced with the new ones, so
                                // the cache always mirrors the first page.
                                BaseUtils.executeAsyncTask(saveInfoTask = new AsyncTask<Object, Object, Void>() {
                                    @Override
                                    protected Void doInBackground(Object... params) {
                                        InfoHandler.deleteArticleById(AppApplication.getCurrentUserRole(activity.getBindIid())
                                                .getId(), module.getModuleId());
                                        if (infos != null && infos.size() > 0) {
                                            InfoHandler.saveEvents(infos,
                                                    AppApplication.getCurrentUserRole(activity.getBindIid())
                                                            .getId(), module.getModuleId());
                                        }
                                        ArticleBannerHandler.deleteArticleBannerById(AppApplication.getCurrentUserRole(activity.getBindIid())
                                                .getId(), module.getModuleId());
                                        // bannerList is read here on the background thread, after
                                        // being set on the main thread above.
                                        if (bannerList.size() > 0) {
                                            ArticleBannerHandler.saveArticleBanners(bannerList,
                                                    AppApplication.getCurrentUserRole(activity.getBindIid())
                                                            .getId());
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                    }
                                });
                            }
                            // Example: after a refresh loads page 1, pageNumber becomes 2, so the
                            // next load-more asks for page 2.
                            pageNumber++;
                            if (response.getActivityList() != null)
                                removeExist(response.getActivityList());
                            simpleActivityAdapter.setItems(activityInfoList);
                            simpleActivityAdapter.notifyDataSetChanged();

                            // The same empty rule as the cache path applies. The message is
                            // formatted with the event name string resource.
                            if (activityInfoList.size() == 0 && bannerList.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                                emptyView.setVisibility(View.VISIBLE);
                                setEmptyView(String.format("暂时没有%s", getString(R.string.company_event_name)));
                            } else {
                                if (emptyView != null) {
                                    listView.getRefreshableView().setEmptyView(null);
                                    emptyView.setVisibility(View.GONE);
                                }
                                emptyView.setVisibility(View.GONE);
                            }
                            // A full page of 10 keeps load-more enabled (Idle). A short page, for
                            // example 7 rows, sets TheEnd, which stops further load-more.
                            if (response.getActivityList() != null && response.getActivityList().size() >= 10) {
                                loadingFooter.setState(LoadingFooter.State.Idle);
                            } else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }
                        } else {
                            // A response that is not a success keeps the current rows and sets the
                            // footer to Idle so load-more can try the same page again.
                            loadingFooter.setState(LoadingFooter.State.Idle);
                            if (activityInfoList.size() == 0 && bannerList.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                                setEmptyView(String.format("暂时没有%s", getString(R.string.company_event_name)));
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
                },
                new MyResponseErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // A network error leaves the rows untouched, re-enables load-more, and
                        // shows the empty view only if nothing else is on screen.
                        listView.onRefreshComplete();
                        loadingFooter.setState(LoadingFooter.State.Idle, 500);
                        if (activityInfoList.size() == 0 && bannerList.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                            setEmptyView(String.format("暂时没有%s", getString(R.string.company_event_name)));
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });

        executeRequest(request, false);
    }

    /**
     * Appends only the rows whose id is not already in activityInfoList. Example: current ids {1,
     * 2} and network ids {2, 3} append only 3. When the list is empty, all rows are added without
     * checking.
     */
    private void removeExist(List<ActivityInfo> netWorkList) {
        if (activityInfoList.size() == 0 && netWorkList != null) {
            activityInfoList.addAll(netWorkList);
        } else if (netWorkList != null && netWorkList.size() > 0) {
            List<ActivityInfo> tempList = new ArrayList<ActivityInfo>();
            for (ActivityInfo info : netWorkList) {
                boolean isSame = false;
                for (ActivityInfo ai : activityInfoList) {
                    if (info.getId() == ai.getId())
                        isSame = true;
                }
                if (!isSame)
                    tempList.add(info);
            }
            activityInfoList.addAll(tempList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions include the header and footer, whose items come back null, so taps on them do
        // nothing.
        ActivityInfo info = (ActivityInfo) adapterView.getItemAtPosition(position);
        if (info != null) {
            selectInfo = info;
            Intent it = new Intent(getActivity(), EventInfoActivity.class);
            // The detail screen receives the event id, its title and type 1.
            it.putExtra("id", info.getId());
            it.putExtra("extra_title", info.getTitle());
            it.putExtra("type", 1);
            // A nested fragment launches through its parent, so the result for request code 512 is
            // delivered there; otherwise the hosting activity launches it.
            if (getParentFragment() != null)
                getParentFragment().startActivityForResult(it, 512);
            else
                getActivity().startActivityForResult(it, 512);
        }
    }
}
