/*
 * Shows a paged list of outdoor events for the current user role and module, with a rolling banner
 * pager as the list header and a calendar panel that lists the events of a picked day. On creation
 * the list is filled from the local database cache, except when the arguments ask for search mode
 * (type 3). Pull-to-refresh, or reaching the last item, asks the server for pages of ten through
 * loadNetWorkData. A first-page response replaces the list and banners and rewrites the cache on a
 * background task; later pages are appended after dropping ids already shown. Changes from the
 * detail screen come back through outerPraise, outerJoin and updateInfo, which act on the last
 * clicked item, selectInfo.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.database.handler.InfoHandler;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.adapter.HomeActivityAdapter;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.running.utils.TimeUtils;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGetGfActListParam;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGetGfActListResponse;
import com.zenvolio.app.view.common.CustomDayView;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.bean.LocalArticle;
import com.zenvolio.core.database.handler.ArticleBannerHandler;
import com.zenvolio.core.database.handler.ArticleCommentNotifyHandler;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.AdvPager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fields such as listView, module, activity, position, loadingFooter, commentNotify and notify are
 * inherited from SuperTabListFragment; the calendar panel's fields are declared at the end of the
 * class.
 */
public class EventListFragment extends SuperTabListFragment {


    /**
     * Always handed the same activityInfoList object through setItems, so adapter and fragment
     * share one backing list.
     */
    private HomeActivityAdapter homeActivityAdapter;
    /**
     * Created with the fragment and bound to the looper of the thread that constructs it; used for
     * the delayed load start in updateData and for posting the comment-notify UI work.
     */
    private Handler normalHandler = new Handler();
    private LinearLayout emptyView;
    /**
     * 1-based number of the next page to request; reset to 1 on pull-to-refresh and incremented
     * after every successful response.
     */
    private int pageNumber = 1;
    /**
     * Never reassigned, only cleared and refilled, so the adapter's reference stays valid across
     * loads.
     */
    private List<ActivityInfo> activityInfoList = new ArrayList<ActivityInfo>();
    /**
     * Unlike activityInfoList this field is reassigned, by loadLocalData and by first-page
     * responses, so later readers see whichever list object was assigned last.
     */
    private List<ArticleBanner> bannerList = new ArrayList<ArticleBanner>();
    private AdvPager pager;
    /**
     * Sent as the multi-tag of each request; null until filterMixture sets it.
     */
    private String filterFlag;
    /**
     * Sent as the query key only when non-empty; set from the arguments in search mode or by
     * filterSearch.
     */
    private String searchContent;
    /**
     * Points at an element of activityInfoList, so edits made through it appear in the list after
     * notifyDataSetChanged.
     */
    private ActivityInfo selectInfo;
    /**
     * Becomes true on the first updateData call, after which a call with null data no longer
     * schedules a delayed load.
     */
    private boolean isLoad;
    /**
     * Both tasks are kept so onDestroy can cancel them.
     */
    private AsyncTask task;
    private AsyncTask saveInfoTask;
    /**
     * Cached root view, reused across onCreateView calls.
     */
    private View layout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // A cached view still attached to an old parent is detached and returned as it is, keeping
        // the list, pager and listeners; adding a view that still has a parent would throw. A
        // cached view with no parent falls through and everything is inflated again.
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            return layout;
        }
        if (position == 0) {
            setListener();
        }
        // Must be set before initView, which uses it for the dp conversion and the calendar views.
        context = getActivity();
        layout = layoutInflater.inflate(R.layout.fragment_event_list_info, null);
        emptyView = (LinearLayout) layout.findViewById(com.zenvolio.app3045.R.id.vEmpty);
        listView = (PullToRefreshListView) layout.findViewById(com.zenvolio.app3045.R.id.info_list);
        // Removes the row divider of the inner ListView.
        listView.getRefreshableView().setDivider(null);

        // The banner pager is built before onAddComment runs, because that method only updates the
        // notify badge when pager is non-null.
        pager = new AdvPager(getActivity());
        pager.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        homeActivityAdapter = new HomeActivityAdapter((AppBarActivity) activity, this);
        if (commentNotify != null) {
            onAddComment(commentNotify);
        }
        // The header and footer are added before setAdapter, the order older ListView versions
        // require for headers and footers to show.
        listView.getRefreshableView().addHeaderView(pager);
        loadingFooter = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());

        listView.setAdapter(homeActivityAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // A refresh restarts paging, so the response handler treats the reply as a first
                // page and replaces the list.
                pageNumber = 1;
                loadNetWorkData();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Guards against a second request while one is loading or after the end was
                // reached, and only pages on once a full page of ten is shown; with 7 items
                // nothing more is requested.
                if (loadingFooter.getState() != LoadingFooter.State.Loading
                        && loadingFooter.getState() != LoadingFooter.State.TheEnd && activityInfoList.size() >= 10) {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadNetWorkData();
                }
            }
        });

        // Needs layout already inflated and context set.
        initView();
        Bundle arguments = getArguments();
        // Type 3 is search mode: the query comes from the "key" argument, or falls back to the
        // class's simple name, and the local cache is not shown.
        if (arguments != null && arguments.getInt("type") == 3) {
            if (arguments.containsKey("key"))
                searchContent = arguments.getString("key");
            else searchContent = getClass().getSimpleName();
        } else {
            loadLocalData();
        }
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (notify != null) {
            notify.backParent(this);
        }
    }

    /**
     * Scrolls to the top and passes a non-null Bundle to updateData, which always takes the
     * delayed-load branch.
     */
    @Override
    public void filterMixture(String filterFlag) {
        this.filterFlag = filterFlag;
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    /**
     * Toggles the calendar panel. When opening, it refetches the last picked day and shows either
     * the main list or the last day's results. When closing, it empties the calendar list.
     */
    public void showCalender() {

        if (calenderLl.getVisibility() == layout.GONE) {
            getCalenderActivity(timeSpan);
            calenderLl.setVisibility(layout.VISIBLE);
            // timeSpan stays 0 until a day is picked, so the panel first shows the main list and
            // banners; getCalenderActivity ignores 0.
            if (timeSpan == 0) {
                mAdapter.setData(activityInfoList, bannerList);
            } else {
                mAdapter.setData(activityInfoListTime, bannerListTime);
            }
            // An open panel in week mode is scrolled back and switched to month view, using the
            // month pager height set in initView.
            if (calendarAdapter.getCalendarType() == CalendarAttr.CalendarType.WEEK) {
                Utils.scrollTo(content, rvToDoList, monthPager.getViewHeight(), 200);
                calendarAdapter.switchToMonth();
            }
        } else {
            calenderLl.setVisibility(layout.GONE);
            mAdapter.setData(null, null);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Banners roll only while the fragment is resumed; onPause stops them.
        if (pager != null && !pager.isRoll()) {
            pager.startRoll();
        }
        // When the app-wide isJoinWorld flag is set, the rows are redrawn on return.
        if (AppApplication.isJoinWorld && homeActivityAdapter != null) {
            homeActivityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pager != null && pager.isRoll()) {
            pager.stopRoll();
        }
    }

    /**
     * Does nothing without a module. Reads cached events and banners for the current role and
     * module on a background task, then shows them on the UI thread in onPostExecute.
     */
    public void loadLocalData() {
        if (module != null) {
            task = new AsyncTask<Object, Object, List<ActivityInfo>>() {

                @Override
                protected List<ActivityInfo> doInBackground(Object... params) {
                    List<ActivityInfo> items = new ArrayList<ActivityInfo>();
                    // The role id comes from the current user role for the activity's bound iid;
                    // the same key pair is used when the cache is written in loadNetWorkData and
                    // updateInfo.
                    List<LocalArticle> mItems = InfoHandler.getArticlesByRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),module.getModuleId());
                    if (mItems != null) {
                        for (LocalArticle article : mItems) {
                            // Each cached article's content is parsed as JSON into an
                            // ActivityInfo.
                            ActivityInfo art = MyGsonUtils.gson.fromJson(article.getContent(), ActivityInfo.class);
                            items.add(art);
                        }
                    }

                    // bannerList is assigned on the background thread and read afterwards in
                    // onPostExecute.
                    bannerList = ArticleBannerHandler.getArticleBanners(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),module.getModuleId());
                    return items;
                }

                @Override
                protected void onPostExecute(List<ActivityInfo> activitys) {
                    // Banners present: show and roll them with the divider under them; otherwise
                    // hide the divider.
                    if(bannerList!=null&&bannerList.size()>0){
                        pager.setBanners(bannerList);
                        pager.setBannerVisible(true);
                        pager.findViewById(com.zenvolio.app3045.R.id.dividerInterval).setVisibility(View.VISIBLE);
                        pager.startRoll();
                    }else{
                        pager.findViewById(com.zenvolio.app3045.R.id.dividerInterval).setVisibility(View.GONE);
                    }
                    activityInfoList.clear();
                    if (activitys != null) {
                        activityInfoList.addAll(activitys);
                        homeActivityAdapter.setItems(activityInfoList);
                        homeActivityAdapter.notifyDataSetChanged();
                    }
                    // Without events the divider is hidden even when banners are shown.
                    if(activityInfoList.size()==0){
                        pager.findViewById(com.zenvolio.app3045.R.id.dividerInterval).setVisibility(View.GONE);
                    }
                    // The empty view appears only when there are no events, bannerList is non-null
                    // and empty, and the comment badge is hidden; a null bannerList leaves it
                    // hidden.
                    if(activityInfoList.size()==0&&bannerList!=null&&bannerList.size()==0&&pager.getCommentNotifyVisible()==View.GONE){
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                    }
                    // Cached data marks the footer as the end, so onLastItemVisible will not page
                    // until a network response sets it back to Idle.
                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    super.onPostExecute(activitys);
                }
            };

            BaseUtils.executeAsyncTask(task);
        }
    }

    /**
     * Does nothing without a module. Requests page pageNumber with page size 10 under the current
     * filter and query, then merges the reply into activityInfoList.
     */
    @Override
    public void loadNetWorkData() {
        if (module != null) {
            ActivityGetGfActListParam param = new ActivityGetGfActListParam(AppApplication.getAccessToken());
            param.setApiIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
            param.setApiPageNum(pageNumber);
            // The page size of 10 matches the full-page checks in onLastItemVisible and in the
            // response handler.
            param.setApiPageSize(10);
            param.setApiMultiTag(filterFlag);
            if (!TextUtils.isEmpty(searchContent))
                param.setApiQueryKey(searchContent);
            param.setApiModuleId((long) module.getModuleId());
            ApiRequest request = new ApiRequest<ActivityGetGfActListResponse>(param, new MyResponseListener<ActivityGetGfActListResponse>(getActivity()) {
                @Override
                public void onResponse(ActivityGetGfActListResponse response) {
                    super.onResponse(response);
                    // The refresh spinner is stopped on both success and failure replies.
                    listView.onRefreshComplete();
                    if (response.isSuccess()) {

                        // A first page resets the list and banners and schedules a rewrite of the
                        // local cache.
                        if (pageNumber == 1) {
                            activityInfoList.clear();
                            final List<ActivityInfo> infos = response.getActivityList();
                            // The old banner list is cleared first; when the reply has no banners,
                            // bannerList stays as that now-empty list and the else-branch below
                            // hides the banner.
                            if (bannerList != null) {
                                bannerList.clear();
                            }
                            if(response.getBanners()!=null){
                                bannerList = response.getBanners();
                            }
                            if (bannerList != null && bannerList.size() > 0) {
                                pager.setBanners(bannerList);
                                pager.setBannerVisible(true);
                                // The divider shows only when both banners and events exist.
                                if(infos!=null&&infos.size()>0){
                                    pager.findViewById(com.zenvolio.app3045.R.id.dividerInterval).setVisibility(View.VISIBLE);
                                }else{
                                   pager.findViewById(com.zenvolio.app3045.R.id.dividerInterval).setVisibility(View.GONE);
                                }
                                pager.startRoll();
                            } else {
                                pager.setBanners(bannerList);
                                pager.findViewById(com.zenvolio.app3045.R.id.dividerInterval).setVisibility(View.GONE);
                                pager.setBannerVisible(false);
                            }
                            // Runs off the UI thread: deletes the cached events and banners for
                            // this role and module, then saves the new ones when there are any;
                            // infos is captured from the reply.
                            BaseUtils.executeAsyncTask(saveInfoTask = new AsyncTask<Object, Object, Void>() {
                                @Override
                                protected Void doInBackground(Object... params) {
                                    InfoHandler.deleteArticleById(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),module.getModuleId());
                                    if (infos != null&&infos.size()>0) {
                                        InfoHandler.saveEvents(infos, AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),module.getModuleId());
                                    }
                                    ArticleBannerHandler.deleteArticleBannerById(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),module.getModuleId());
                                    if (bannerList.size() > 0)
                                        ArticleBannerHandler.saveArticleBanners(bannerList, AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                }
                            });
                        }
                        // Advances after every success, first page included, so the next scroll
                        // asks for the following page.
                        pageNumber++;
                        if (response.getActivityList() != null) {
                            // Appends only ids not already listed; see removeExist.
                            removeExist(response.getActivityList());
                        }
                        homeActivityAdapter.setItems(activityInfoList);
                        homeActivityAdapter.notifyDataSetChanged();
                        // Same empty rule as loadLocalData, but the text is set through
                        // setEmptyView with the event name string resource formatted in.
                        if(activityInfoList.size()==0&&bannerList.size()==0&&pager.getCommentNotifyVisible()==View.GONE){
                            emptyView.setVisibility(View.VISIBLE);
                            setEmptyView(String.format("暂时没有%s",getString(com.zenvolio.app3045.R.string.company_event_name)));
                        }else{
                            if(emptyView!=null){
                                // Detaches any empty view from the inner ListView, so AdapterView
                                // no longer swaps the list for it.
                                listView.getRefreshableView().setEmptyView(null);
                                emptyView.setVisibility(View.GONE);
                            }
                            emptyView.setVisibility(View.GONE);
                        }

                        // A full page of ten leaves the footer Idle so scrolling can load more; a
                        // shorter or null page marks the end. For example, 10 items give Idle and
                        // 4 give TheEnd.
                        if (response.getActivityList() != null && response.getActivityList().size() >= 10) {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        } else {
                            loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        }
                    } else {
                        // A failed reply leaves pageNumber unchanged and the footer Idle, so the
                        // next scroll retries the same page.
                        loadingFooter.setState(LoadingFooter.State.Idle);
                        if(activityInfoList.size()==0&&bannerList.size()==0&&pager.getCommentNotifyVisible()==View.GONE){
                            setEmptyView(String.format("暂时没有%s",getString(com.zenvolio.app3045.R.string.company_event_name)));
                            emptyView.setVisibility(View.VISIBLE);
                        }else{
                            if(emptyView!=null){
                                listView.getRefreshableView().setEmptyView(null);
                                emptyView.setVisibility(View.GONE);
                            }
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            }, new MyResponseErrorListener(getActivity()) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    listView.onRefreshComplete();
                    // Network errors keep the shown items and reset the footer to Idle; the empty
                    // view is only shown, never hidden, here.
                    loadingFooter.setState(LoadingFooter.State.Idle, 500);
                  if(activityInfoList.size()==0&&bannerList.size()==0&&pager.getCommentNotifyVisible()==View.GONE){
                      setEmptyView(String.format("暂时没有%s",getString(com.zenvolio.app3045.R.string.company_event_name)));
                      emptyView.setVisibility(View.VISIBLE);
                  }
                }
            });
            executeRequest(request, false);
        }
    }

    @Override
    public void reloadLocation(double latitude, double longitude) {

    }

    /**
     * An empty string drops the query from later requests, since loadNetWorkData only sends
     * non-empty queries.
     */
    @Override
    public void filterSearch(String content) {
        this.searchContent = content;
        homeActivityAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    /**
     * The first call, or any call with non-null data, starts a load 500 ms later, with true passed
     * when the list is empty. Later calls with null data start a load only when the list is empty,
     * for example nothing happens when 12 items are shown.
     */
    @Override
    public void updateData(Bundle data) {
        if ((!isLoad && homeActivityAdapter != null) || data != null) {
            isLoad = true;
            normalHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.startLoad(activityInfoList == null || activityInfoList.size() == 0);
                }
            }, 500);
        } else {
            if (activityInfoList == null || activityInfoList.size() == 0)
                listView.startLoad(true);
        }
    }

    /**
     * Merges a page into activityInfoList. An empty list takes the page whole, without checks.
     * Otherwise only entries whose id matches no shown entry are added. For example, shown ids 1
     * to 10 and a page of 9, 10, 11 adds only 11.
     */
    private void removeExist(List<ActivityInfo> netWorkList) {
        if (activityInfoList.size() == 0 && netWorkList != null) {
            activityInfoList.addAll(netWorkList);
        } else if (netWorkList != null && netWorkList.size() > 0) {
            List<ActivityInfo> tempList = new ArrayList<>();
            boolean isSame = false;
            for (ActivityInfo info : netWorkList) {
                isSame = false;
                for (ActivityInfo ai : activityInfoList) {
                    // Ids are compared with ==, and the inner loop keeps scanning after a match.
                    if (info.getId() == ai.getId()) {
                        isSame = true;
                    }
                }
                if (!isSame) {
                    tempList.add(info);
                }
            }
            activityInfoList.addAll(tempList);
        }
    }

    /**
     * The unread count is read on the calling thread; the view updates are posted to
     * normalHandler.
     */
    @Override
    public void onAddComment(final ArticleCommentNotify comment) {
         final long count = ArticleCommentNotifyHandler.getUnreadCount(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        normalHandler.post(new Runnable() {
            @Override
            public void run() {
                // The badge is shown only for a positive count, a non-null comment, an added
                // fragment and an existing pager. Showing it hides the empty view, which matches
                // the empty checks elsewhere that require the badge to be hidden.
                if (count > 0&&comment!=null&&isAdded()&&pager!=null) {
                    pager.setNotifyCount(count);
                    pager.setNotifyIcon(comment.getSenderImg());
                    pager.setCommentNotifyVisible(true);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                        listView.getRefreshableView().setEmptyView(null);
                    }
                }
                // The count is passed to IndexActivity whenever it hosts the fragment, zero
                // included.
                if (getActivity() != null && getActivity() instanceof IndexActivity) {
                    ((IndexActivity) getActivity()).updateArticleMsgNumber(count);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clicking the banner header yields a null item, because it was added without data, so it
        // is ignored.
        ActivityInfo info = (ActivityInfo) adapterView.getItemAtPosition(position);
        if (info != null) {
            selectInfo = info;
            Intent it = new Intent(getActivity(), EventInfoActivity.class);
            it.putExtra("id", info.getId());
            it.putExtra("extra_title", info.getTitle());
            // The detail screen is started for result with code 512, through the parent fragment
            // when nested, else through the activity.
            if (getParentFragment() != null)
                getParentFragment().startActivityForResult(it, 512);
            else
                getActivity().startActivityForResult(it, 512);
        }
    }

    /**
     * Only acts when the new praise state differs from the stored one. It adds or removes one
     * praise, never going below 0. For example, 3 unpraised gives 2, and 0 unpraised stays 0.
     */
    public void outerPraise(boolean isPraise) {
        if (selectInfo != null && isPraise != selectInfo.isPraise()) {
            if (isPraise) {
                selectInfo.setPraise(true);
                selectInfo.setPraiseNum(BaseUtils.opinionNullMold(selectInfo.getPraiseNum()) + 1);
            } else {
                selectInfo.setPraise(false);
                selectInfo.setPraiseNum(BaseUtils.opinionNullMold(selectInfo.getPraiseNum()) - 1 < 0 ? 0 : BaseUtils.opinionNullMold(selectInfo.getPraiseNum()) - 1);
            }

            if (homeActivityAdapter != null)
                homeActivityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the absolute join count rather than adjusting it.
     */
    public void outerJoin(int join) {
        if (selectInfo != null) {
            selectInfo.setJoinNumber(join);
            if (homeActivityAdapter != null)
                homeActivityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rewrites the cached events from the adapter's current items in the background; with an empty
     * adapter the cache is left as it is.
     */
    public void updateInfo() {
        BaseUtils.executeAsyncTask(saveInfoTask = new AsyncTask<Object, Object, Void>() {
            @Override
            protected Void doInBackground(Object... params) {
                if (homeActivityAdapter != null && homeActivityAdapter.getCount() > 0) {
                    InfoHandler.deleteArticleById(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),module.getModuleId());
                    InfoHandler.saveEvents(homeActivityAdapter.getItems(), AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),module.getModuleId());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        });
    }

    /**
     * Returns the poster of the first listed event, or null when the list is empty.
     */
    public String getFirstItemPoster() {
        if (activityInfoList != null && activityInfoList.size() > 0) {
            return activityInfoList.get(0).getPoster();
        }
        return null;
    }

    public String getFilterFlag() {
        return filterFlag;
    }

    /**
     * Cancelling the tasks means their onPostExecute does not run after destruction, so the views
     * are not touched.
     */
    @Override
    public void onDestroy() {
        if (task != null)
            task.cancel(true);
        if (saveInfoTask != null)
            saveInfoTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Binds the calendar panel views. It must run after layout is inflated and context is set.
     */
    private void initView() {
        calenderLl = (LinearLayout) layout.findViewById(R.id.calenderLl);
        content = (CoordinatorLayout) layout.findViewById(R.id.calender_content);
        monthPager = (MonthPager) layout.findViewById(R.id.calendar_view);
        // The 210dp height is converted to pixels; showCalender reuses it when scrolling back from
        // week mode.
        monthPager.setViewHeight(Utils.dpi2px(context,210));
        tvYear = (TextView) layout.findViewById(R.id.show_year_view);
        tvMonth = (TextView) layout.findViewById(R.id.show_month_view);
        rvToDoList = (RecyclerView) layout.findViewById(com.zenvolio.app3045.R.id.list);
        rvToDoList.setHasFixedSize(true);
        rvToDoList.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new CalenderEventAdapter((AppBarActivity) activity);
        rvToDoList.setAdapter(mAdapter);

        // initCalendarView depends on the year and month views bound just above.
        initCurrentDate();
        initCalendarView();
        initToolbarClickListener();
    }

    private void initToolbarClickListener() {

    }

    /**
     * The header shows the year with its suffix character and the month number.
     */
    private void initCurrentDate() {
        currentDate = new CalendarDate();
        tvYear.setText(currentDate.getYear() + "年");
        tvMonth.setText(currentDate.getMonth() + "");
    }

    /**
     * initListener runs first because the adapter is built with onSelectDateListener; otherwise
     * null would be passed in.
     */
    private void initCalendarView() {
        initListener();

        // here we use custom day view
        CustomDayView customDayView = new CustomDayView(context, com.zenvolio.app3045.R.layout.custom_day);
        calendarAdapter = new CalendarViewAdapter(
                context,
                onSelectDateListener, CalendarAttr.CalendarType.MONTH, customDayView);
        // Each switch between week and month mode scrolls the day list back to its first row.
        calendarAdapter.setOnCalendarTypeChangedListener(new CalendarViewAdapter.OnCalendarTypeChanged() {
            @Override
            public void onCalendarTypeChanged(CalendarAttr.CalendarType type) {
                //update ui
                rvToDoList.scrollToPosition(0);
            }
        });
        // Weeks are laid out starting on Sunday.
        calendarAdapter.setWeekArrayType(CalendarAttr.WeekArrayType.Sunday);
        initMarkData();
        initMonthPager();
    }

    /**
     * The keys are dash-separated year-month-day strings without zero padding, each mapped to a
     * one-character value, and are handed to the calendar adapter.
     */
    private void initMarkData() {
        HashMap<String, String> markData = new HashMap<>();
        markData.put("2017-8-9", "1");
        markData.put("2017-7-9", "0");
        markData.put("2017-6-9", "1");
        markData.put("2017-6-10", "0");

        calendarAdapter.setMarkData(markData);
    }

    private void initListener() {
        // Picking a day updates the header, converts the date's string form into a timespan with
        // TimeUtils.formatDate, stores it in timeSpan for showCalender and fetches that day's
        // events.
        onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                refreshClickDate(date);
                timeSpan = TimeUtils.formatDate(date.toString());
                getCalenderActivity(timeSpan);
                LogUtils.e(TAG,"date" + TimeUtils.formatDate(date.toString()));
            }

            // The offset is passed to monthPager to move to the other month.
            @Override
            public void onSelectOtherMonth(int offset) {
                //offset means you has selected the other month
                monthPager.selectOtherMonth(offset);
            }
        };
    }

    /**
     * A zero timespan, meaning no day picked, sends nothing. A successful reply replaces the
     * calendar lists; a failed one leaves the previous results shown.
     */
    private void getCalenderActivity(long timespan) {
        if(timespan!=0){
            ApiParam param = new ApiParam();
            param.setUrl(Url.ACTIVITY_EVENT_CALENDAR_LIST);
            param.setResponseClazz(ActivityGetGfActListResponse.class);
            param.putParam("baseRoleId", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
            param.putParam("iid", activity.getBindIid());
            param.putParam("timespan", timespan);

            ApiRequest request = new ApiRequest<ActivityGetGfActListResponse>(param, new MyResponseListener<ActivityGetGfActListResponse>(getActivity()) {
                @Override
                public void onResponse(ActivityGetGfActListResponse response) {
                    super.onResponse(response);
                    if (response.isSuccess()) {
                            final List<ActivityInfo> infos = response.getActivityList();
                            // Banners are replaced only when the reply has some, while the event
                            // list is replaced even with null.
                            if(response.getBanners()!=null){
                                bannerListTime = response.getBanners();
                            }
                            activityInfoListTime = infos;
                            mAdapter.setData(activityInfoListTime,bannerListTime);
                    }
                }
            }, new MyResponseErrorListener(getActivity()) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                }
            });
            executeRequest(request, true);
        }




    }

    /**
     * Stores the picked date and shows its year and month in the header.
     */
    private void refreshClickDate(CalendarDate date) {
        currentDate = date;
        tvYear.setText(date.getYear() + "年");
        tvMonth.setText(date.getMonth() + "");
    }

    private void initMonthPager() {
        monthPager.setAdapter(calendarAdapter);
        // Opens on the pager index the library defines for the current day.
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        // Pages fade with alpha sqrt(1 - |position|): 1 at the centre, 0.5 at 0.75 of a page away,
        // 0 at a full page.
        monthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                //take a alpha animation
                page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
            }
        });
        monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentCalendars = calendarAdapter.getPagers();
                // Page positions are mapped onto the reused pager list with modulo, for example
                // position 7 with 3 pagers reads index 1; the header follows that page's seed
                // date.
                if (currentCalendars.get(position % currentCalendars.size()) != null) {
                    CalendarDate date = currentCalendars.get(position % currentCalendars.size()).getSeedDate();
                    currentDate = date;
                    tvYear.setText(date.getYear() + "年");
                    tvMonth.setText(date.getMonth() + "");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private CalenderEventAdapter mAdapter;
    private CalendarDate currentDate;
    private CalendarViewAdapter calendarAdapter;
    private Context context;

    /**
     * Refreshed from the adapter on every page selection.
     */
    private ArrayList<Calendar> currentCalendars = new ArrayList<>();
    private boolean initiated = false;
    RecyclerView rvToDoList;
    MonthPager monthPager;

    TextView tvMonth, tvYear;
    private OnSelectDateListener onSelectDateListener;
    private LinearLayout calenderLl;
    /**
     * 0 until a day is picked; otherwise the last value from TimeUtils.formatDate.
     */
    private long timeSpan;
    /**
     * Null until the first successful calendar reply.
     */
    private List<ActivityInfo> activityInfoListTime;
    private List<ArticleBanner> bannerListTime;
    CoordinatorLayout content;
}
