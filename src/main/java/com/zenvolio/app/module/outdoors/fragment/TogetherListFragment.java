/*
 * Shows a paged list of MateInfo items under a header pager that holds banners and an
 * unread-comment notice. The list is filled first from the local database cache by loadLocalData,
 * then from the network by loadNetWorkData, which requests 10 items per page. A page-1 response
 * replaces the list and banners and rewrites the cache, while later pages only append items whose
 * ids are not already listed. Pull-to-refresh restarts at page 1, and reaching the last row loads
 * the next page. The empty view appears only when there are no items, no banners and the comment
 * notice is hidden.
 */
package com.zenvolio.app.module.outdoors.fragment;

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
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.outdoors.adapter.HomeMeetingAdapter;
import com.zenvolio.app.network.restful.api.request.outdoors.MateGetListParam;
import com.zenvolio.app.network.restful.api.request.outdoors.MateGetListResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.MateInfo;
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
 * listView, loadingFooter, module, activity, position, notify and commentNotify are not declared
 * here and are inherited.
 */
public class TogetherListFragment extends SuperTabListFragment {


    /**
     * Rows given to the adapter, filled in place: cleared on a local load or a page-1 response,
     * then extended through removeExist.
     */
    private List<MateInfo> mateInfoArrayList;
    /**
     * Reassigned rather than filled: taken from the cache in loadLocalData or from a page-1
     * response, and read to decide whether the list counts as empty.
     */
    private List<ArticleBanner> articleBannerArrayList;
    /**
     * Tag filter set by filterMixture and sent with every network request.
     */
    private String filterContent;
    private HomeMeetingAdapter adapter;
    private AdvPager pager;
    private LinearLayout emptyView;
    /**
     * Becomes true the first time updateData schedules a delayed load, so later calls with null
     * args skip that branch.
     */
    private boolean isLoaded;
    /**
     * Used both for the delayed startLoad in updateData and to move onAddComment's UI work onto
     * the handler's thread.
     */
    private Handler handler = new Handler();
    /**
     * Search key, set from arguments in search mode or by filterSearch; it is sent only when
     * non-empty.
     */
    private String searchContent;
    /**
     * One-based page for the next request; reset to 1 on refresh and advanced only after a
     * successful response.
     */
    private int pageNumber = 1;

    public TogetherListFragment() {
        mateInfoArrayList = new ArrayList<MateInfo>();
        articleBannerArrayList = new ArrayList<ArticleBanner>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Kept across view recreation so the inflated list, pager and adapter survive detaching and
     * reattaching.
     */
    private View layout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the existing layout only while it is still attached to a parent
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        } else {
            if (position == 0) {
                setListener();
            }
            layout = layoutInflater.inflate(R.layout.fragment_common_list_info, null);

            emptyView = (LinearLayout) layout.findViewById(R.id.vEmpty);

            listView = (PullToRefreshListView) layout.findViewById(R.id.info_list);
            listView.getRefreshableView().setDivider(null);
            listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.new_bg_gray));

            pager = new AdvPager(getActivity());
            pager.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCommentNotifyVisible(false);
                }
            });

            adapter = new HomeMeetingAdapter((AppBarActivity) getActivity(), TogetherListFragment.this);
            // A comment notification that arrived before the view existed is applied now, because
            // onAddComment does nothing to the header while pager is null.
            if (commentNotify != null) {
                onAddComment(commentNotify);
            }
            // Header and footer are added before setAdapter, as older ListView versions require.
            listView.getRefreshableView().addHeaderView(pager);

            loadingFooter = new LoadingFooter(getActivity());
            listView.getRefreshableView().addFooterView(loadingFooter.getView());

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(this);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Going back to page 1 makes the response replace the list and the cache
                    // instead of appending.
                    pageNumber = 1;
                    loadNetWorkData();
                }
            });
            listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // Paging starts only when no load is running, the end has not been reached,
                    // and at least one full page of 10 is shown; with 7 rows the first page was
                    // short, so nothing more is requested.
                    if (loadingFooter.getState() != LoadingFooter.State.Loading && loadingFooter.getState() != LoadingFooter.State.TheEnd &&
                            mateInfoArrayList.size() >= 10) {
                        loadingFooter.setState(LoadingFooter.State.Loading);
                        loadNetWorkData();
                    }
                }
            });

            Bundle args = getArguments();
            // Type 3 is search mode: the query comes from "key", or falls back to the class's
            // simple name, and the local cache is not shown.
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
    public void onResume() {
        super.onResume();
        // The banner roll is restarted here and stopped in onPause, so it only runs while the
        // fragment is resumed.
        if (pager != null && !pager.isRoll()) {
            pager.startRoll();
        }
        if (AppApplication.isJoinWorld && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pager != null && pager.isRoll()) {
            pager.stopRoll();
        }
    }

    public void loadLocalData() {
        if (module == null) {
            return;
        }
        // Cache reads run on a background thread; the UI changes happen in onPostExecute.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<MateInfo>>() {


            @Override
            protected List<MateInfo> doInBackground(Object... params) {
                List<MateInfo> items = new ArrayList<>();
                // Cached rows are keyed by the current role id and the module id, and each row's
                // content is JSON parsed back into a MateInfo.
                List<LocalArticle> mItems = InfoHandler.getArticlesByRoleId(
                        AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                if (mItems != null) {
                    for (LocalArticle article : mItems) {
                        MateInfo art = MyGsonUtils.gson.fromJson(article.getContent(), MateInfo.class);
                        items.add(art);
                    }
                }
                // Banners are written straight to the field from the background thread and read
                // again in onPostExecute.
                articleBannerArrayList = ArticleBannerHandler.getArticleBanners(
                        AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                return items;
            }

            @Override
            protected void onPostExecute(List<MateInfo> activities) {
                if (articleBannerArrayList != null && articleBannerArrayList.size() > 0) {
                    pager.setBanners(articleBannerArrayList);
                    pager.setBannerVisible(true);
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
                    pager.startRoll();
                } else {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }

                // The list is cleared even when the cache is empty, so stale rows never mix with
                // cached ones.
                mateInfoArrayList.clear();
                if (activities != null && activities.size() > 0) {
                    mateInfoArrayList.addAll(activities);
                    adapter.setItems(mateInfoArrayList);
                    adapter.notifyDataSetChanged();
                }

                if (mateInfoArrayList.size() == 0) {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }

                // A null banner list skips this branch, so in that case the empty view stays
                // hidden.
                if (mateInfoArrayList.size() == 0 && articleBannerArrayList != null && articleBannerArrayList.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                }
                // Leaving the footer at TheEnd blocks onLastItemVisible from paging until a
                // network reply or error sets it back to Idle.
                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                super.onPostExecute(activities);
            }
        });
    }

    @Override
    public void loadNetWorkData() {
        if (module == null) {
            return;
        }
        // The request is scoped to the current role's interest and role ids plus the module id.
        MateGetListParam mateGetListParam = new MateGetListParam(AppApplication.getAccessToken());
        mateGetListParam.setApiIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        mateGetListParam.setApiRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        mateGetListParam.setApiPageNum(pageNumber);
        // Page size 10 matches the size checks in onLastItemVisible and in the response handler.
        mateGetListParam.setApiPageSize(10);
        mateGetListParam.setApiModuleId(Long.valueOf(module.getModuleId()) );
        // A filter containing "|" such as "a|b" goes out as a multi tag; "a", empty or null goes
        // out as a single tag.
        if(!TextUtils.isEmpty(filterContent) && filterContent.contains("|")){
            mateGetListParam.setApiMultiTag(filterContent);
        }else {
            mateGetListParam.setApiTag(filterContent);
        }
        if (!TextUtils.isEmpty(searchContent)) {
            mateGetListParam.setApiQueryKey(searchContent);
        }
        ApiRequest request = new ApiRequest<MateGetListResponse>(mateGetListParam, new MyResponseListener<MateGetListResponse>(getActivity()) {

            @Override
            public void onResponse(final MateGetListResponse response) {
                super.onResponse(response);

                // Refresh is completed before checking success, so the pull spinner stops on both
                // branches.
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    if (pageNumber == 1) {
                        mateInfoArrayList.clear();
                        final List<MateInfo> infos = response.getActivityList();
                        if(articleBannerArrayList!=null){
                            articleBannerArrayList.clear();
                        }
                        if(response.getBanners()!=null){
                            // Banners are replaced only when the response carries some; otherwise
                            // the cleared list stays empty.
                            articleBannerArrayList = response.getBanners();
                        }
                        if (articleBannerArrayList != null && articleBannerArrayList.size() > 0) {
                            pager.setBanners(articleBannerArrayList);
                            pager.setBannerVisible(true);
                            // The divider shows only when both banners and items are present.
                            if (infos != null && infos.size() > 0) {
                                pager.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
                            } else {
                                pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                            }
                            pager.startRoll();
                        } else {
                            pager.setBanners(articleBannerArrayList);
                            pager.setBannerVisible(false);
                            pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                        }

                        // Replace the cached first page and banners with the fresh ones
                        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Void>() {

                            @Override
                            protected Void doInBackground(Object... params) {

                                // Delete-then-save leaves only the newest first page and banners
                                // cached for this role and module, which loadLocalData reads next
                                // time.
                                InfoHandler.deleteArticleById(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());

                                if (infos != null && infos.size() > 0) {
                                    InfoHandler.saveMates(infos,
                                            AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                                            module.getModuleId());
                                }
                                ArticleBannerHandler.deleteArticleBannerById(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                                if(articleBannerArrayList.size()>0){
                                    ArticleBannerHandler.saveArticleBanners(articleBannerArrayList,AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                            }
                        });


                    }
                    // Advancing after every successful page means the first reply moves 1 to 2 and
                    // the next scroll requests page 2.
                    pageNumber++;
                    if (response.getActivityList() != null) {
                        // On page 1 the list was just cleared, so removeExist appends the whole
                        // page without comparing ids.
                        removeExist(response.getActivityList());
                    }
                    adapter.setItems(mateInfoArrayList);
                    adapter.notifyDataSetChanged();
                    if (mateInfoArrayList.size() == 0 && articleBannerArrayList.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                        emptyView.setVisibility(View.VISIBLE);
                        // The message is formatted around the company_meet_name string and handed
                        // to the inherited setEmptyView.
                        setEmptyView(String.format("暂时没有%s", getString(R.string.company_meet_name)));
                    } else {
                        if (emptyView != null) {
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);
                    }

                    // A full page of 10 sets Idle so scrolling can load more; 4 items means the
                    // last page, so the footer becomes TheEnd.
                    if (response.getActivityList() != null && response.getActivityList().size() >= 10) {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }


                } else {
                    // On an unsuccessful reply pageNumber is not advanced, and Idle lets a later
                    // scroll retry the same page.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    if (mateInfoArrayList.size() == 0 && articleBannerArrayList.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                        setEmptyView(String.format("暂时没有%s", getString(R.string.company_meet_name)));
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
        }, new MyResponseErrorListener(getActivity()) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listView.onRefreshComplete();
                // A transport error also leaves pageNumber unchanged, so the next attempt asks for
                // the same page.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
                if (mateInfoArrayList.size() == 0 && articleBannerArrayList.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                    setEmptyView(String.format("暂时没有%s", getString(R.string.company_meet_name)));
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        executeRequest(request, false);
    }

    @Override
    public void reloadLocation(double lat, double lng) {

    }

    @Override
    public void filterSearch(String searchStr) {
        searchContent = searchStr;
        adapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);

        updateData(new Bundle());
    }

    @Override
    public void filterMixture(String filter) {
        // The filter is kept locally for the request and also forwarded to the superclass.
        filterContent = filter;
        super.filterMixture(filter);
        adapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);

        updateData(new Bundle());
    }

    @Override
    public void updateData(Bundle args) {
        super.updateData(args);
        if ((!isLoaded && adapter != null) || args != null) {
            isLoaded = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The argument is evaluated when the runnable runs, so it reflects the list as
                    // it stands 500 ms later.
                    listView.startLoad(mateInfoArrayList == null || mateInfoArrayList.size() == 0);
                }
            }, 500L);
        } else if (mateInfoArrayList == null || mateInfoArrayList.size() == 0) {
            listView.startLoad(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Once its view exists, the fragment hands itself to notify.
        if (notify != null) {
            notify.backParent(this);
        }
    }

    @Override
    public void onAddComment(final ArticleCommentNotify comment) {
        // The unread count is read on the calling thread; only the view changes are posted to the
        // handler.
        final long count = ArticleCommentNotifyHandler.getUnreadCount(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The header notice is shown only for a positive count while the fragment is
                // attached and the pager exists.
                if (count > 0 && comment != null && isAdded() && pager != null) {
                    pager.setNotifyCount(count);
                    pager.setNotifyIcon(comment.getSenderImg());
                    pager.setCommentNotifyVisible(true);
                    if (emptyView !=null){
                        // A visible notice makes the list count as non-empty, matching the
                        // getCommentNotifyVisible checks in the load paths.
                        emptyView.setVisibility(View.GONE);
                        listView.getRefreshableView().setEmptyView(null);
                    }
                }
                // The IndexActivity badge is updated with any count, including zero.
                if (getActivity() != null && getActivity() instanceof IndexActivity) {
                    ((IndexActivity) getActivity()).updateArticleMsgNumber(count);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and footer views were added without data, so tapping them yields null and is
        // ignored.
        MateInfo mateInfo = (MateInfo) parent.getItemAtPosition(position);
        if (mateInfo != null) {
            if (getParentFragment() != null) {
                // The detail screen is started from the parent fragment when nested, otherwise
                // from the activity, with the same arguments.
                OutdoorsDetailActivity.start(getParentFragment(), 2, String.valueOf(mateInfo.getId()), mateInfo.getTitle(), 1092);
            } else {
                OutdoorsDetailActivity.start(getActivity(), 2, String.valueOf(mateInfo.getId()), mateInfo.getTitle(), 1092);
            }
        }
    }

    /**
     * Appends only the incoming items whose ids are not already listed; a zero id never matches,
     * so such items are always added. With listed ids [5, 6] and incoming [6, 7, 0], 7 and 0 are
     * appended.
     */
    private void removeExist(List<MateInfo> netWorkList) {
        // An empty list takes everything without comparison, including repeats within the incoming
        // page.
        if (mateInfoArrayList.size() == 0 && netWorkList != null) {
            mateInfoArrayList.addAll(netWorkList);
        } else if (netWorkList != null && netWorkList.size() > 0) {
            List<MateInfo> tempList = new ArrayList<>();
            boolean isSame = false;
            for (MateInfo info : netWorkList) {
                isSame = false;
                for (MateInfo ai : mateInfoArrayList) {
                    if (info.getId() != 0 && ai.getId() != 0 && info.getId() == ai.getId()) {
                        isSame = true;
                    }
                }
                if (!isSame) {
                    tempList.add(info);
                }
            }
            mateInfoArrayList.addAll(tempList);
        }
    }
}
