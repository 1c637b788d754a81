/*
 * Shows a paged list of notes for one module under a banner pager, filling it first from the local
 * database and then from the network. onCreateView builds the view once and wires two actions:
 * pull-to-refresh resets to page 1 and reloads, and reaching the last item requests the next page.
 * loadLocalData turns stored articles into NoteInfo objects on a background thread.
 * loadNetWorkData fetches a page, appends only notes whose id is not already listed, and on page 1
 * replaces the stored notes and banners. The isNetLoading flag lets network results win over a
 * slower local read, and search or filter changes store their text and restart loading through
 * updateData.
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
import com.zenvolio.app.module.outdoors.adapter.NotesAdapter;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNoteListAppParam;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNoteListAppResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.NoteInfo;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.bean.LocalArticle;
import com.zenvolio.core.database.handler.ArticleBannerHandler;
import com.zenvolio.core.database.handler.ArticleCommentNotifyHandler;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.RequestManager;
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

public class NotesFragment extends SuperTabListFragment {
    /**
     * Shared by the local read, the page-1 network response and the background save task, which
     * all replace or read it.
     */
    private List<ArticleBanner> banners = new ArrayList<>();
    private List<NoteInfo> noteInfos = new ArrayList<>();
    private AdvPager pager;
    private NotesAdapter noteAdapter;
    private Handler handler = new Handler();
    private String searchContent;
    private String filterContent;
    /**
     * Next page to request: set to 1 on pull-to-refresh and incremented after each successful
     * response.
     */
    private int pageNumber = 1;
    /**
     * Set once updateData receives a non-null bundle; afterwards a null bundle only starts a load
     * when the list is empty.
     */
    private boolean isLoaded;
    /**
     * True once a successful network response has filled noteInfos, so a local read finishing
     * later does not overwrite it.
     */
    private boolean isNetLoading;
    private LinearLayout emptyView;
    /**
     * The inflated root is kept across view recreation so the list and its header and footer are
     * built only once.
     */
    private View layout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {

        // A cached layout still attached to an old parent must be detached before it is returned,
        // or adding it again to a new container fails.
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) this.layout.getParent()).removeView(layout);
            return layout;
        }
        // Only the tab at position 0 calls setListener.
        if (this.position == 0) {
            setListener();
        }
        this.layout = layoutInflater.inflate(R.layout.fragment_common_list_info,null);
        emptyView = (LinearLayout) layout.findViewById(R.id.vEmpty);
        listView = (PullToRefreshListView) layout.findViewById(R.id.info_list);
        listView.getRefreshableView().setDivider(null);
        listView.setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
        listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
        pager = new AdvPager(getActivity());
        noteAdapter = new NotesAdapter((AppBarActivity) getActivity(), this);
        // onAddComment posts its view work to the handler, so it runs after the pager has been
        // added as a header below.
        if (commentNotify != null) {
            onAddComment(commentNotify);
        }
        // The pager header is added before the adapter is set; together with the refresh header it
        // shifts note positions by two in onItemClick.
        listView.getRefreshableView().addHeaderView(pager);
        loadingFooter = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setAdapter(noteAdapter);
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
                // Ignores the event while a page is still loading or after the last page has been
                // reached, so one scroll does not send duplicate requests.
                if (loadingFooter.getState() == LoadingFooter.State.Loading ||
                        loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // With a page size of 10, fewer than 10 notes means the first page was already
                // short and there is nothing more to page.
                if (noteInfos.size() < 10) {
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Loading);
                loadNetWorkData();
            }
        });
        listView.setOnItemClickListener(this);
        Bundle data = getArguments();
        if (data != null) {
            // With type 3 the local cache is skipped and searchContent is set from "key", or to
            // the class simple name when that key is absent; every other case, including no
            // arguments, loads local data.
            int type = data.getInt("type");
            if (type == 3) {
                if (data.containsKey("key")) {
                    searchContent = data.getString("key");
                } else {
                    searchContent = getClass().getSimpleName();
                }
            } else {
                loadLocalData();
            }
        } else {
            loadLocalData();
        }

        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pager != null && !pager.isRoll()) {
            pager.startRoll();
        }
        if (AppApplication.isJoinWorld && noteAdapter != null) {
            noteAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pager != null && pager.isRoll()) {
            pager.stopRoll();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (notify != null) {
            notify.backParent(this);
        }
    }

    /**
     * Reads the stored articles and banners for the current role and module, parsing each
     * article's JSON content into a NoteInfo, then shows them unless network data has already
     * arrived.
     */
    public void loadLocalData() {
        if (module == null) {
            return;
        }
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<NoteInfo>>() {
            @Override
            protected List<NoteInfo> doInBackground(Object... params) {
                // Cleared at the start of the read; a network success arriving meanwhile sets it
                // back to true, and onPostExecute then keeps the network list.
                isNetLoading = false;
                List<NoteInfo> items = new ArrayList<NoteInfo>();

                List<LocalArticle> mItems = InfoHandler.getArticlesByRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),module.getModuleId());
                if (mItems != null) {
                    for (LocalArticle article : mItems) {
                        NoteInfo art = MyGsonUtils.gson.fromJson(article.getContent(), NoteInfo.class);
                        items.add(art);
                    }
                }

                banners = ArticleBannerHandler.getArticleBanners(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),module.getModuleId());
                return items;
            }

            @Override
            protected void onPostExecute(final List<NoteInfo> articles) {
                // Banners are shown and rolling only when at least one is stored; otherwise just
                // the divider under the pager is hidden.
                if (banners != null && banners.size() > 0) {
                    pager.setBanners(banners);
                    pager.setBannerVisible(true);
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
                    pager.startRoll();
                } else {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }
                // The list is replaced only when the network has not already filled it; otherwise
                // the adapter keeps showing the network notes in noteInfos.
                if (articles != null && !isNetLoading) {
                    noteInfos.clear();
                    noteInfos.addAll(articles);
                }
                noteAdapter.setItems(noteInfos);
                // With no notes the divider between banners and list is hidden even if banners are
                // showing.
                if (noteInfos.size() == 0) {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }
                // The empty view appears only when there are no notes, the banner list is empty
                // and the comment notice is hidden; otherwise the footer switches to its end state
                // after 500 ms, as cached data is not paged.
                if (noteInfos.size() == 0 && banners != null && banners.size() == 0
                        && pager.getCommentNotifyVisible() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    loadingFooter.setState(LoadingFooter.State.TheEnd,500);
                }
                super.onPostExecute(articles);
            }
        });
    }
    /**
     * Appends network notes whose id matches none already listed, for example existing ids {1, 2}
     * and incoming {2, 3} append only 3. Notes with a null id never count as duplicates, and when
     * the list is empty every incoming note is added without checking.
     */
    private void removeExist(List<NoteInfo> networkList) {
        if (noteInfos.size() == 0 && networkList != null) {
            noteInfos.addAll(networkList);
        } else if (networkList != null && networkList.size() > 0) {
            List<NoteInfo> tempList = new ArrayList<NoteInfo>();
            for (NoteInfo info : networkList) {
                boolean isSame = false;
                for (NoteInfo ai : noteInfos) {
                    if (info.getNoteId() != null && ai.getNoteId() != null && info.getNoteId().
                            equals(ai.getNoteId())) {
                        isSame = true;
                    }
                }
                if (isSame == false) {
                    tempList.add(info);
                }
            }
            noteInfos.addAll(tempList);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void loadNetWorkData() {
        if (module == null) {
            return;
        }
        // Drops requests still pending for this fragment before a new one is sent, so an older
        // page response is not merged after a refresh.
        RequestManager.cancelPendingRequests(this);
        ActivityNoteListAppParam param = new ActivityNoteListAppParam(AppApplication.getAccessToken());
        param.setApiIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.setApiModuleId((long) module.getModuleId());
        param.setApiPageNum(pageNumber);
        // The page size of 10 is the same threshold used by the last-item listener and the
        // end-of-list check below.
        param.setApiPageSize(10);
        param.setApiRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        // Query text and tag are sent only when non-empty, so a cleared search or filter returns
        // the unfiltered list.
        if (!TextUtils.isEmpty(searchContent)) {
            param.setApiQueryKey(searchContent);
        }
        if (!TextUtils.isEmpty(filterContent)) {
            param.setApiTag(filterContent);
        }
        ApiRequest request = new ApiRequest<ActivityNoteListAppResponse>(param, new MyResponseListener<ActivityNoteListAppResponse>(getActivity()) {
            @Override
            public void onResponse(final ActivityNoteListAppResponse response) {
                super.onResponse(response);
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    // Marks network data as present so a local read completing later leaves
                    // noteInfos alone.
                    isNetLoading = true;
                    // Page 1 replaces the list and banners from the response instead of appending
                    // to the previous results.
                    if (pageNumber == 1) {
                        noteInfos.clear();
                        if (banners != null) {
                            banners.clear();
                        }
                        final List<NoteInfo> articles = response.getNotes();
                        banners = response.getBanners();
                        if (banners != null && banners.size() > 0) {
                            pager.setBanners(banners);
                            pager.setBannerVisible(true);
                            // The divider is shown only when both banners and notes are present.
                            if (articles != null && articles.size() > 0) {
                                pager.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
                            } else {
                                pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                            }
                            pager.startRoll();
                        } else {
                            pager.setBanners(banners);
                            pager.setBannerVisible(false);
                            pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                        }
                        // Mirrors page 1 into the database in the background: stored notes and
                        // banners for this role and module are deleted first, then replaced by the
                        // new ones, so the next local load shows the latest first page.
                        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Void>() {
                            @Override
                            protected Void doInBackground(Object... params) {
                                InfoHandler.deleteArticleById(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),module.getModuleId());
                                if (articles != null && articles.size() > 0) {
                                    InfoHandler.saveNotes(articles, AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                                }
                                ArticleBannerHandler.deleteArticleBannerById(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),module.getModuleId());
                                if (banners != null && banners.size() > 0) {
                                    ArticleBannerHandler.saveArticleBanners(banners, AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                            }
                        });
                    }

                    // Incremented before merging so the next last-item event asks for the
                    // following page; page 1 has already cleared noteInfos, so removeExist appends
                    // onto an empty list there.
                    pageNumber ++;
                    removeExist(response.getNotes());
                    noteAdapter.setItems(noteInfos);
                    // Same empty rule as the local load, except a null banner list also counts as
                    // empty; the empty view then gets a fixed prompt joined to the
                    // company_note_name string.
                    if (noteInfos.size() == 0 && (banners == null || banners.size() == 0)
                            && pager.getCommentNotifyVisible() == View.GONE) {
                        emptyView.setVisibility(View.VISIBLE);
                        setEmptyView("敬请期待最新精彩" + getString(R.string.company_note_name));
                    } else {
                        if ( emptyView != null) {
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);

                    }
                    // A missing or short page, for example 7 notes against a page size of 10,
                    // marks the end after 500 ms; a full page leaves paging enabled.
                    if (response.getNotes() == null || response.getNotes().size() < 10 ) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd,500);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    // An unsuccessful response leaves noteInfos and pageNumber unchanged and
                    // resets the footer, so the same page can be requested again.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    if (noteInfos.size() == 0 && (banners == null || banners.size() == 0)
                            && pager.getCommentNotifyVisible() == View.GONE) {
                        setEmptyView("敬请期待最新精彩" + getString(R.string.company_note_name));
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        if ( emptyView != null) {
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
                // On a transport error the footer returns to Idle after 500 ms and the existing
                // list stays; only an entirely empty screen shows the prompt.
                loadingFooter.setState(LoadingFooter.State.Idle,500);
                if (noteInfos.size() == 0 && (banners == null || banners.size() == 0)
                        && pager.getCommentNotifyVisible() == View.GONE) {
                    setEmptyView("敬请期待最新精彩" + getString(R.string.company_note_name));
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        executeRequest(request,false);
    }

    @Override
    public void reloadLocation(double locationLat, double locationLong) {

    }

    @Override
    public void onAddComment(final ArticleCommentNotify comment) {
        // The unread count is read on the calling thread; only the view updates are posted to the
        // main handler.
        final long count = ArticleCommentNotifyHandler.getUnreadCount(AppApplication.getCurrentUserRole(activity.getBindIid()).
                getId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The pager notice shows only with unread comments and a comment object, and hides
                // the empty view; the count, including zero, is still passed on to IndexActivity.
                if (count > 0 && comment != null) {
                    if (isAdded() && pager != null) {
                        pager.setNotifyCount(count);
                        pager.setNotifyIcon(comment.getSenderImg());
                        pager.setCommentNotifyVisible(true);
                        if (emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                            listView.getRefreshableView().setEmptyView(null);
                        }
                    }
                }
                if (getActivity() != null && getActivity() instanceof IndexActivity) {
                    ((IndexActivity) getActivity()).updateArticleMsgNumber(count);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (noteInfos == null || noteInfos.size() == 0) {
            return;
        }
        // the first two list positions are the refresh header and the banner pager
        if (i - 2 >= 0 && noteInfos.size() > i - 2) {
            // For example, a tap at position 2 opens the first note, noteInfos.get(0).
            NoteInfo article = noteInfos.get(i - 2);
            if (getParentFragment() != null) {
                // Starting from the parent fragment when there is one lets it receive the result
                // for request code 4098.
                OutdoorsDetailActivity.start(getParentFragment(),1,article.getNoteId(),article.getTitle(),4098);
            } else {
                OutdoorsDetailActivity.start(getActivity(),1,article.getNoteId(),article.getTitle(),4098);
            }
        }
    }

    @Override
    public void updateData(Bundle data) {
        super.updateData(data);
        // A null bundle after the first load, or before the adapter exists, starts a load only
        // when no notes are shown; any other call marks the fragment loaded and starts a load
        // after 500 ms, passing whether the list is empty.
        if (data == null && (isLoaded || noteAdapter == null)) {
            if (noteInfos.size() == 0) {
                if (listView != null) {
                    listView.startLoad(true);
                }
            }
        } else {
            isLoaded = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        listView.startLoad(noteInfos.size() == 0);
                    }
                }
            }, 500);
        }
    }
    @Override
    public void filterMixture(String filter) {
        super.filterMixture(filter);
        // The filter is kept and sent as the tag on the next request; the non-null bundle passed
        // to updateData always takes its delayed-load path.
        filterContent = filter;
        noteAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void filterSearch(String searchStr) {
        // The search text is kept and sent as the query key on the next request, and the list
        // scrolls back to the top before loading.
        this.searchContent = searchStr;
        noteAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }
}
