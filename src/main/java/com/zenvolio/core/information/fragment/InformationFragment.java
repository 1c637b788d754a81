/*
 * A tab fragment that shows a paged list of information items under a rolling banner header,
 * backed by a local cache and a paged network API. On first view creation it either stores a
 * search key from the arguments or starts loadLocalData, which reads cached articles and banners
 * for the current role and module on a background task. loadNetWorkData runs on pull-to-refresh,
 * on reaching the last item, and from the rolling pager setup. Page 1 replaces the list and
 * banners and rewrites the cache, while later pages append only unseen items. The informations
 * list, banners, pageNumber and the isNetLoading flag are shared between these callbacks and the
 * background tasks.
 */
package com.zenvolio.core.information.fragment;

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
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.bean.LocalArticle;
import com.zenvolio.core.database.handler.ArticleBannerHandler;
import com.zenvolio.core.database.handler.InfoHandler;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.information.activity.InformationDetailActivity;
import com.zenvolio.core.information.adapter.InformationAdapter;
import com.zenvolio.core.information.bean.Information;
import com.zenvolio.core.information.bean.InformationObj;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.zenvolio.core.network.restful.api.request.information.InformationListResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.AdvPager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on fields inherited from SuperTabListFragment (position, listView, loadingFooter, module,
 * activity, commentNotify, notify, layoutInflater), which must be set before onCreateView and the
 * load methods run.
 */
public class InformationFragment extends SuperTabListFragment{

    private AdvPager pager;
    /**
     * Reassigned wholesale from the background thread in loadLocalData and from each first-page
     * network response, so later checks must allow it to be null.
     */
    private List<ArticleBanner> banners = new ArrayList<>();
    private InformationAdapter informationAdapter;

    /**
     * Sent as the queryKey request parameter only when non-empty; set from the arguments in search
     * mode or by filterSearch.
     */
    private String searchContent;
    /**
     * Sent as the tag request parameter only when non-empty; set by filterMixture.
     */
    private String filterContent;

    /**
     * The same list instance is handed to the adapter every time and changed in place with clear
     * and addAll, so the adapter and the fragment always look at one list.
     */
    private List<Information> informations = new ArrayList<>();

    /**
     * Kept across onCreateView calls so the fragment reuses one view tree, with its listeners and
     * loaded items, instead of rebuilding it.
     */
    private View contentView;
    private LinearLayout emptyView;

    /**
     * Next page to request, starting at 1. It is reset to 1 by pull-to-refresh and incremented
     * after every successful response, so page 1 always means replace and any higher page means
     * append.
     */
    private int pageNumber = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view still attached to an old parent is detached and returned as is; a cached
        // view with no parent falls into the else branch and the whole tree is inflated again.
        if(contentView!=null&&contentView.getParent()!=null){
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }else {
            if(position==0){
                setListener();
            }
            contentView = layoutInflater.inflate(R.layout.fragment_common_list_info,null);
            emptyView = (LinearLayout) contentView.findViewById(R.id.vEmpty);
            listView =  (PullToRefreshListView) contentView.findViewById(R.id.info_list);
            listView.getRefreshableView().setDivider(null);
            listView.setBackgroundColor(getResources().getColor (R.color.new_bg_gray));
            listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
            pager=new AdvPager(getActivity());
            informationAdapter=new InformationAdapter((AppBarActivity)getActivity(), this);
            if (commentNotify != null) {
                onAddComment(commentNotify);
            }
            // Header and footer are added before setAdapter, which ListView requires on older
            // platform versions for them to show.
            listView.getRefreshableView().addHeaderView(pager);
            loadingFooter = new LoadingFooter(getActivity());
            listView.getRefreshableView().addFooterView(loadingFooter.getView());
            listView.setAdapter(informationAdapter);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Restarting at page 1 makes the response take the replace path, clearing old
                    // items and rewriting the cache.
                    pageNumber = 1;
                    loadNetWorkData();
                }
            });
            listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // Loads the next page only when no load is running, the end has not been
                    // reached and at least one full page of 10 items is shown. A short first page
                    // therefore never triggers paging, and a second request cannot start while one
                    // is in flight.
                    if(loadingFooter.getState()!= LoadingFooter.State.Loading&&loadingFooter.getState()!= LoadingFooter.State.TheEnd&&informations.size()>=10){
                        loadingFooter.setState(LoadingFooter.State.Loading);
                        loadNetWorkData();
                    }
                }
            });
            listView.setOnItemClickListener(this);
            Bundle bundle = getArguments();
            // Type 3 is search mode: the query comes from the key argument, or defaults to the
            // class's simple name. The local cache is not read in this mode, so the list stays
            // empty until a network page arrives.
            if(bundle != null && bundle.getInt("type")==3){
                if(bundle.containsKey("key"))
                    searchContent = bundle.getString("key");
                else
                    searchContent = this.getClass().getSimpleName();
            }else {
                loadLocalData();
            }
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner pager rolls only while the fragment is resumed; onPause stops it again.
        if(pager!=null&&!pager.isRoll()){
            pager.startRoll();
        }
        if(BaseApplication.isJoinWorld && informationAdapter != null){
            informationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(pager!=null&&pager.isRoll()){
            pager.stopRoll();
        }
    }

    @Override
    public void onAddComment(ArticleCommentNotify comment) {

    }

    @Override
    public void reloadLocation(double lat, double lng) {

    }

    /**
     * Set the first time updateData schedules a load, so a later call with null args takes the
     * lighter branch.
     */
    private boolean isLoaded;

    /**
     * Used only to delay startLoad by 500 ms in updateData.
     */
    private Handler handler = new Handler();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(notify != null){
            notify.backParent(this);
        }
    }

    @Override
    public void updateData(Bundle args) {
        super.updateData(args);
        // Non-null args (filterMixture and filterSearch pass an empty Bundle) always schedule a
        // load. Null args do so only on the first call after the adapter exists. For example, a
        // first call with null args schedules the load and sets isLoaded, and a second such call
        // only calls startLoad(true) if the list is still empty.
        if( args!=null||(!isLoaded&&informationAdapter!=null)) {
            isLoaded = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        // The emptiness check runs when the Runnable fires, 500 ms later, not when
                        // it is posted.
                        listView.startLoad(informations.size()==0);
                    }
                }
            }, 500);
            return;
        }
        if(informations.size() == 0 && listView != null){
            listView.startLoad(true);
        }

    }

    public void loadLocalData() {
        // With no module there is no role and module pair to read the cache for, and nothing is
        // shown.
        if(module == null) return;
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<Information>>(){

            @Override
            protected List<Information> doInBackground(Object... objects) {
                // Cleared at the start of the background work; a network success that lands before
                // onPostExecute sets it back to true, and the cached articles are then not shown.
                InformationFragment.this.isNetLoading = false;
                List<Information> items = new ArrayList<>();
                // Each cached LocalArticle keeps an Information serialized as JSON, which is
                // parsed back with Gson.
                List<LocalArticle> mItems = InfoHandler.getArticlesByRoleId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                if(mItems != null) {
                    for (LocalArticle article : mItems) {
                        Information art = MyGsonUtils.gson.fromJson(article.getContent(),Information.class);
                        items.add(art);
                    }
                }
                // The banners field is replaced here on the background thread and read again in
                // onPostExecute on the UI thread.
                banners = ArticleBannerHandler.getArticleBanners(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(),module.getModuleId());

                return items;
            }

            @Override
            protected void onPostExecute(List<Information> articles) {
                if(banners!=null&&banners.size()>0){
                    pager.setBanners(banners);
                    pager.setBannerVisible(true);
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                    pager.startRoll();
                }else{
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }

                // The list is refilled in place so the adapter's reference stays valid.
                informations.clear();
                //如果此时已经发送了网络请求，就不再显示缓存的数据了
                if(articles != null && !isNetLoading){
                    informations.addAll(articles);
                }
                informationAdapter.setItems(informations);

                if(informations.size()==0){
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }
                // The empty view is shown only when there are no items, banners is non-null and
                // empty, and the pager's comment notice is hidden. A null banners list goes to the
                // else branch, which hides the empty view and marks the footer as ended.
                if(informations.size()==0&&
                        banners != null && banners.size() == 0 && pager.getCommentNotifyVisible() == View.GONE){
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    // Cached data is not paged, so the footer is marked as the end after a 500 ms
                    // delay.
                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                }


                super.onPostExecute(articles);
            }
        });
    }
    @Override
    public void loadNetWorkData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.INFORMATION_LIST);
        param.setResponseClazz(InformationListResponse.class);
        param.putParam("iid",activity.getBindIid());
        param.putParam("rid",BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("moduleId",module.getModuleId());
        // Page size 10 matches the thresholds of 10 in onLastItemVisible and in the footer-state
        // check below.
        param.putParam("pageSize",10);
        param.putParam("pageNumber",pageNumber);
        if(!TextUtils.isEmpty(searchContent)){
            param.putParam("queryKey", searchContent);
        }
        if(!TextUtils.isEmpty(filterContent)){
            param.putParam("tag", filterContent);
        }
        ApiRequest request = new ApiRequest<InformationListResponse>(
                param,
                new MyResponseListener<InformationListResponse>(activity){
                    @Override
                    public void onResponse(final InformationListResponse informationListResponse) {
                        super.onResponse(informationListResponse);
                        // The pull-to-refresh indicator is stopped before the success check, so it
                        // ends on both success and failure.
                        listView.onRefreshComplete();
                        if(informationListResponse.isSuccess()){
                            // Tells a pending loadLocalData onPostExecute not to replace network
                            // items with cached ones.
                            InformationFragment.this.isNetLoading = true;
                            if(pageNumber == 1){
                                if(informations!=null){
                                    informations.clear();
                                }
                                if(banners!=null){
                                    banners.clear();
                                }
                                // This local list shadows the field. It holds the raw news of
                                // every type and is what gets cached, while the field is filled
                                // below from the type-filtered tempList.
                                final List<Information> informations =informationListResponse.getNews();
                                // May be null when the response has no banners; the pager still
                                // receives it in the else branch.
                                banners = informationListResponse.getBanners();
                                if(banners != null && banners.size()>0){
                                    pager.setBanners(banners);
                                    pager.setBannerVisible(true);
                                    if(informations != null && informations.size() > 0){
                                        pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                                    }else{
                                        pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                                    }
                                    pager.startRoll();
                                }else{
                                    pager.setBanners(banners);
                                    pager.setBannerVisible(false);
                                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                                }
                                // The cache for this role and module is deleted and then rewritten
                                // on a background task, so the next loadLocalData shows exactly
                                // this first page. Banners are saved with the role id only.
                                BaseUtils.executeAsyncTask(
                                        new AsyncTask<Object,Object,Void>(){

                                            @Override
                                            protected Void doInBackground(Object... objects) {
                                                InfoHandler.deleteArticleById(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                                                if(informations!=null&&informations.size()>0)
                                                    InfoHandler.saveInformations(informations,BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                                                ArticleBannerHandler.deleteArticleBannerById(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                                                if(banners!=null&&banners.size()>0){
                                                    ArticleBannerHandler.saveArticleBanners(banners, BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                                                }
                                                return null;
                                            }

                                            @Override
                                            protected void onPostExecute(Void aVoid) {
                                                super.onPostExecute(aVoid);
                                            }
                                        }
                                );
                            }
                            // Incremented after every success, including page 1, so the next
                            // scroll request asks for page 2.
                            pageNumber++;
                            final List<Information> tempList =new ArrayList<>();
                            if(informationListResponse.getNews()!=null&&informationListResponse.getNews().size()>0){
                                for(Information item:informationListResponse.getNews()){
                                    // Only types 1 and 2 are kept, the two cases onItemClick can
                                    // open.
                                    if(item.getType()==1||item.getType()==2){
                                        tempList.add(item);
                                    }
                                }
                            }
                            // Appends the filtered items to the shared list, skipping items whose
                            // newsId is already shown.
                            removeExist(tempList);
                            // Passes the same list instance again so the adapter redraws with the
                            // appended items.
                            informationAdapter.setItems(informations);

                            // banners is null if the response had none. A null list counts as
                            // empty here.
                            if(informations.size() == 0 && (banners == null || banners.size() == 0) && pager.getCommentNotifyVisible() == View.GONE){
                                emptyView.setVisibility(View.VISIBLE);
                                setEmptyView("敬请期待最新精彩资讯");
                            }else {
                                if(emptyView!=null){
                                    listView.getRefreshableView().setEmptyView(null);
                                    emptyView.setVisibility(View.GONE);
                                }
                            }

                            // The check uses the raw news count before type filtering. A page of
                            // 10 with 3 items of another type shows 7 rows but still leaves the
                            // footer Idle, so another page can be requested.
                            if(informationListResponse.getNews()!=null&&informationListResponse.getNews().size() >= 10){
                                loadingFooter.setState(LoadingFooter.State.Idle);
                            }else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }
                        }else{
                            // On an unsuccessful response pageNumber is not advanced, so the next
                            // attempt asks for the same page; an Idle footer lets scrolling try
                            // again.
                            loadingFooter.setState(LoadingFooter.State.Idle);
                            if(informations.size() == 0 && (banners == null || banners.size() == 0) && pager.getCommentNotifyVisible() == View.GONE){
                                setEmptyView("敬请期待最新精彩资讯");
                                emptyView.setVisibility(View.VISIBLE);
                            }else {
                                if(emptyView!=null){
                                    listView.getRefreshableView().setEmptyView(null);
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
                        listView.onRefreshComplete();
                        // The footer returns to Idle after 500 ms, and pageNumber is unchanged, so
                        // a retry requests the same page.
                        loadingFooter.setState(LoadingFooter.State.Idle, 500);
                        if(informations.size()==0&&(banners==null||banners.size()==0) && pager.getCommentNotifyVisible() == View.GONE){
                            //无数据无网络时，提示刷新
                            setEmptyView("敬请期待最新精彩资讯");
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
        executeRequest(request, false);
    }

    /**
     * True once a successful network response has been handled; shared with the loadLocalData task
     * to decide whether cached items may still be shown.
     */
    private boolean isNetLoading;
    private void removeExist(List<Information> networkList) {
        // When the list is empty every network item is added without comparison, so duplicates
        // within that one page are kept.
        if(informations.size() == 0 && networkList != null)
            informations.addAll(networkList);
        else if(networkList != null && networkList.size() > 0){
            List<Information> tempList = new ArrayList<>();
            for(Information info : networkList){
                boolean isSame = false;
                // Each incoming item is compared with every shown item by newsId. Items with a
                // null newsId never match, so they are always added. Example: shown ids A and B
                // plus a page with B and C adds only C.
                for(Information information : informations){
                    if(info.getNewsId() != null && information.getNewsId() != null
                            && info.getNewsId().equals(information.getNewsId()))
                        isSame = true;
                }
                if(!isSame){
                    tempList.add(info);
                }
            }
            informations.addAll(tempList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter here is the list's wrapping adapter, so positions include the header; the
        // banner header added without data yields null and the click is ignored.
        Information information =(Information) parent.getAdapter().getItem(position);
        if(information == null) return;
        // Type 1 opens the detail screen by newsId. Type 2 plays the first jsonData entry, which
        // must exist for video items.
        if(information.getType()==1){
            Intent it=new Intent(activity, InformationDetailActivity.class);
            it.putExtra("information_id", information.getNewsId());
            startActivity(it);
        }else if(information.getType()==2){
            BaseUtils.toPlayVideoOfInformation(activity, information.getJsonData().get(0).getUrl(), information.getJsonData().get(0).getThumbnail(), information.getJsonData().get(0).getDurTime(), true);
        }
    }

    @Override
    public void filterMixture(String filter) {
        super.filterMixture(filter);
        filterContent = filter;
        informationAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        // A non-null Bundle makes updateData schedule a load even after the first load, so the new
        // tag is applied.
        updateData(new Bundle());
    }

    @Override
    public void filterSearch(String searchStr) {
        searchContent = searchStr;
        informationAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        // Same as filterMixture: the empty Bundle forces updateData to schedule a load with the
        // new queryKey.
        updateData(new Bundle());
    }
}
