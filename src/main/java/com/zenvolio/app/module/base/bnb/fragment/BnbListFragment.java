/*
 * Shows a paged list of stay listings for one module, with a rolling banner pager and a
 * check-in/check-out date header above the rows and a loading footer below them. When the view is
 * first built, the list is filled from the local database (each row stored as JSON, plus banners),
 * unless the arguments mark a search, in which case only a query key is stored. Pull-to-refresh
 * calls loadNetWorkData with pageNumber reset to 1. Date picks, price filters and search scroll to
 * the top and call updateData, which asks the list view to start loading. A page-one network
 * response replaces both the rows and the banners and rewrites the local cache on a background
 * task. Later pages append only items whose id is new. The local and network paths share banners,
 * campListBeanArrayList and isNetLoading.
 */
package com.zenvolio.app.module.base.bnb.fragment;

import android.app.Activity;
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.database.handler.InfoHandler;
import com.zenvolio.app.module.base.bnb.activity.BnbCalendarDialogActivity;
import com.zenvolio.app.module.base.bnb.activity.BNBDetailActivity;
import com.zenvolio.app.module.base.bnb.adapter.BnbListAdapter;
import com.zenvolio.app.module.base.bnb.bean.BnbListBean;
import com.zenvolio.app.module.base.bnb.holder.BnbItemStayTimeHolder;
import com.zenvolio.app.module.base.bnb.view.BnbAdvPager;
import com.zenvolio.app.network.restful.api.request.bnb.BnbListResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.bean.LocalArticle;
import com.zenvolio.core.database.handler.ArticleBannerHandler;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BnbListFragment extends SuperTabListFragment{

    /**
     * Banner data shown by the pager; both the local loader and page-one network responses assign
     * a new list here rather than only refilling it.
     */
    private List<ArticleBanner> banners = new ArrayList<>();

    /**
     * Rows on screen; the adapter is handed this same list through setItems after every load.
     */
    private List<BnbListBean> campListBeanArrayList = new ArrayList<>();
    private BnbListAdapter bnbListAdapter;
    private LinearLayout emptyView;
    /**
     * Root view kept across view recreation, so a second onCreateView returns the same list and
     * data instead of inflating again.
     */
    private View layout;
    private Handler handler = new Handler();
    /**
     * Next page to request, starting at 1; reset to 1 by pull-to-refresh and incremented after
     * each successful response, page one included.
     */
    private int pageNumber = 1;
    private BnbAdvPager pager;
    /**
     * Becomes true the first time updateData takes its delayed-load branch, so later calls without
     * a bundle skip that branch.
     */
    private boolean isLoaded;
    private String searchContent;
    /**
     * Set true by a successful network response; the local loader clears it when its background
     * work starts and checks it again in onPostExecute.
     */
    private boolean isNetLoading;
    /**
     * Price bounds sent with every request; both stay 0 until filterMixture parses new values.
     */
    private int maxPrice;
    private int minPrice;
    private TextView tvCheckIn;
    private TextView tvCheckOut;
    /**
     * Stay dates in epoch milliseconds, sent as checkIn and checkOut request parameters.
     */
    private long checkIn;
    private long checkOut;
    private View headerDateChoose;

    @Override
    public void onResume() {
        super.onResume();
        // Banners roll only while the fragment is resumed; onPause stops them and this restarts
        // them.
        if(pager != null && !pager.isRoll()){
            pager.startRoll();
        }
        // Redraws existing rows when AppApplication.isJoinWorld is set, without reloading any
        // data.
        if(AppApplication.isJoinWorld){
            if(bnbListAdapter != null){
                bnbListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(pager != null && pager.isRoll()){
            pager.stopRoll();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands this fragment back through notify when one has been set.
        if(notify != null){
            notify.backParent(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is still attached to an old container, so it is detached before being
        // returned again; none of the setup below runs in this case.
        if(layout != null && layout.getParent() != null){
            ViewGroup parent = (ViewGroup) layout.getParent();
            parent.removeView(layout);
        }else{
            // setListener is called only for the fragment at tab position 0.
            if(position == 0){
                setListener();
            }
            layout=layoutInflater.inflate(R.layout.fragment_common_list_info, null);
            emptyView= (LinearLayout) layout.findViewById(R.id.vEmpty);
            listView= (PullToRefreshListView) layout.findViewById(R.id.info_list);
            listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider));
            listView.setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
            listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
            pager = new BnbAdvPager(getActivity());

            headerDateChoose = layoutInflater.inflate(R.layout.holder_bnb_stay_time, null);
            // Hidden until a load produces rows or banners to show.
            headerDateChoose.setVisibility(View.GONE);

            tvCheckIn= (TextView) headerDateChoose.findViewById(R.id.checkInTv);
            tvCheckOut= (TextView) headerDateChoose.findViewById(R.id.checkOutTv);
            // For module type 2 the two header labels get different texts; the same type is also
            // sent as the type parameter in loadNetWorkData.
            if(module != null && module.getType() == 2){
                ((TextView)headerDateChoose.findViewById(R.id.contentInTv)).setText("取车时间");
                ((TextView)headerDateChoose.findViewById(R.id.contentOutTv)).setText("还车时间");
            }
            checkIn=System.currentTimeMillis();
            // Defaults to one day after check-in: 1000*60*60*24 = 86,400,000 ms, which still fits
            // in an int before being added to the long.
            checkOut=checkIn+1000*60*60*24;
            setDate();
            // Only the check-in row opens the calendar; request code 100 is the one
            // onActivityResult checks for.
            headerDateChoose.findViewById(R.id.checkInLL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BnbCalendarDialogActivity.startActivity(checkIn,checkOut,
                            BnbListFragment.this,1,100);
                }
            });

            bnbListAdapter = new BnbListAdapter((AppBarActivity) getActivity(),this);
            if(commentNotify != null){
                onAddComment(commentNotify);
            }
            // Headers go in before setAdapter, pager first, so the date header sits under the
            // banners; header and footer rows give null items, which onItemClick skips.
            listView.getRefreshableView().addHeaderView(pager);
            listView.getRefreshableView().addHeaderView(headerDateChoose);
            loadingFooter = new LoadingFooter(getActivity());
            listView.getRefreshableView().addFooterView(loadingFooter.getView());

            listView.setAdapter(bnbListAdapter);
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
                    // Ignores the scroll while a page is in flight or after the last page was
                    // reached.
                    if (loadingFooter.getState() == LoadingFooter.State.Loading
                            || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                        return;
                    }
                    // Pages further only once at least one full page of 10 rows is shown, matching
                    // the pageSize sent in loadNetWorkData.
                    if(campListBeanArrayList.size()>=10){
                        loadingFooter.setState(LoadingFooter.State.Loading);
                        loadNetWorkData();
                    }
                }
            });
            listView.setOnItemClickListener(this);

            Bundle bundle = getArguments();
            // Arguments with type 3 skip the cached rows entirely; the query key comes from "key"
            // or falls back to this class's simple name.
            if(bundle != null && bundle.getInt("type") == 3){
                if(bundle.containsKey("key")){
                    searchContent = bundle.getString("key");
                }else{
                    searchContent = getClass().getSimpleName();
                }
            }else{
                // Every other case shows cached rows straight away, before any network load.
                loadLocalData();
            }

        }
        return layout;
    }

    /**
     * Formats both stay dates with BnbItemStayTimeHolder.getTimeForme into the header.
     */
    private void setDate(){
        String chekIn=BnbItemStayTimeHolder.getTimeForme(checkIn);
        String chekOut=BnbItemStayTimeHolder.getTimeForme(checkOut);
        tvCheckIn.setText(chekIn);
        tvCheckOut.setText(chekOut);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the new stay dates from the start_time and end_time extras (0 when missing), then
        // reloads from the top with a non-null bundle so updateData takes its delayed-load branch.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            checkIn = data.getLongExtra("start_time", 0);
            checkOut= data.getLongExtra("end_time", 0);

            setDate();
            bnbListAdapter.notifyDataSetChanged();
            listView.getRefreshableView().setSelection(0);
            updateData(new Bundle());
        }
    }

    /**
     * Does nothing without a module; otherwise reads the cached rows and banners for the current
     * role and module on a background thread and shows them on the UI thread.
     */
    public void loadLocalData() {
        if(module == null){
            return;
        }
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<BnbListBean>>() {
            @Override
            protected List<BnbListBean> doInBackground(Object... params) {
                isNetLoading = false;
                LocalArticle article;
                BnbListBean art;
                List<BnbListBean> items = new ArrayList<>();

                // Rows are keyed by the id of the current user role for the bound iid and by the
                // module id; each stored content string is parsed as one BnbListBean.
                List<LocalArticle> mItems = InfoHandler.getArticlesByRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                if(mItems != null){
                    for (LocalArticle item : mItems) {
                        article = item;

                        art = MyGsonUtils.gson.fromJson(article.getContent(),BnbListBean.class);
                        items.add(art);
                    }
                }

                banners = ArticleBannerHandler.getArticleBanners(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                return items;
            }

            @Override
            protected void onPostExecute(List<BnbListBean> articles) {
                // The pager shows and rolls banners only when the cache has some.
                if(banners != null && banners.size() > 0){
                    pager.setBanners(banners);
                    pager.setBannerVisible(true);
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                    pager.startRoll();
                }else{
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }
                campListBeanArrayList.clear();
                // Cached rows are added only when no successful network response has set
                // isNetLoading since this task began.
                if(articles != null && !isNetLoading){
                    campListBeanArrayList.addAll(articles);
                }

                bnbListAdapter.setItems(campListBeanArrayList);
                if(campListBeanArrayList.size() == 0) {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }
                // The empty view appears only when there are no rows, banners is a non-null empty
                // list and the pager's comment notice is hidden; any content shows the date header
                // and marks the footer as at the end.
                if(campListBeanArrayList.size() == 0 && banners != null && banners.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    headerDateChoose.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                }
                super.onPostExecute(articles);
            }
        });
    }

    @Override
    public void loadNetWorkData() {

        // Builds one page request from the module, role, price, date, paging and optional search
        // values, then runs it through the activity.
        ApiParam param=new ApiParam();
        param.setUrl(Url.BNB_LIST);
        param.setResponseClazz(BnbListResponse.class);

        param.putParam("moduleId", module.getModuleId());
        param.putParam("iid",activity.getBindIid());
        param.putParam("rid",AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("maxPrice",maxPrice);
        param.putParam("minPrice",minPrice);
        param.putParam("checkIn",checkIn);
        param.putParam("checkOut",checkOut);
        // Page size 10 is the same threshold used to decide whether more pages may exist.
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        if(module != null && module.getType()==2){
            param.putParam("type",module.getType());
        }
        // queryKey is sent only for a non-empty search text, so an empty search lists everything.
        if(!TextUtils.isEmpty(searchContent)){
            param.putParam("queryKey", searchContent);
        }
        ApiRequest request = new ApiRequest<BnbListResponse>(param, new MyResponseListener<BnbListResponse>(activity) {
            @Override
            public void onResponse(final BnbListResponse response) {
                super.onResponse(response);
                // The refresh indicator stops on any response, successful or not.
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    isNetLoading = true;
                    // Page one starts over: rows and banners are cleared before the response's
                    // data replaces them.
                    if(pageNumber == 1 ){
                        headerDateChoose.setVisibility(View.VISIBLE);
                        if(campListBeanArrayList != null){
                            campListBeanArrayList.clear();
                        }
                        if(banners != null){
                            banners.clear();
                        }
                        final List<BnbListBean> bnbList=response.getBnbs();
                        // Replaces the field with the response's list; a null list is replaced by
                        // an empty one so the later banners.size() calls stay safe.
                        banners = response.getBanners();
                        if(banners == null){
                            banners = new ArrayList<>();
                        }
                        if(banners != null && banners.size() > 0 ){
                            pager.setBanners(banners);
                            pager.setBannerVisible(true);
                            if(bnbList != null && bnbList.size() > 0){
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
                        // Rewrites the cache for this role and module off the UI thread: old rows
                        // and banners are deleted, then the new ones saved when there are any.
                        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Void>() {

                            @Override
                            protected Void doInBackground(Object... objects) {
                                InfoHandler.deleteArticleById(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                                if(bnbList != null && bnbList.size() > 0){
                                    InfoHandler.saveBnbList(bnbList,AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                                }
                                ArticleBannerHandler.deleteArticleBannerById(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                                if(banners.size() > 0){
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
                    // Incremented after page one as well, so the next scroll-triggered load asks
                    // for page 2.
                    pageNumber++;
                    // For example, with ids 1, 2 and 3 already shown and a page returning ids 3
                    // and 4, only the row with id 4 is appended.
                    removeExist(response.getBnbs());
                    bnbListAdapter.setItems(campListBeanArrayList);

                    // Same empty-state rule as the local loader; any content clears the list
                    // view's own empty view and hides the custom one.
                    if(campListBeanArrayList.size() == 0 && banners.size() == 0 && pager.getCommentNotifyVisible() == View.GONE){
                        emptyView.setVisibility(View.VISIBLE);
                        setEmptyView("营地列表为空");
                    }else{
                        if(emptyView != null){
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    // A full page of 10 leaves the footer Idle so scrolling can ask for more; a
                    // short page, such as 7 rows, or no list marks the end.
                    if(response.getBnbs() != null && response.getBnbs().size() >= 10){
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    }else{
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                }else{
                    // An unsuccessful response returns the footer to Idle so a later scroll can
                    // try the same page again.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    if(campListBeanArrayList.size() == 0 && banners.size() == 0 && pager.getCommentNotifyVisible() == View.GONE){
                        setEmptyView("营地列表为空");
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        if(emptyView != null){
                            listView.getRefreshableView().setEmptyView(null);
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
                if(campListBeanArrayList.size() == 0 && banners.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                    setEmptyView("营地列表为空");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        activity.executeRequest(request, false);
    }

    @Override
    public void updateData(Bundle bundle) {
        super.updateData(bundle);
        if (bundle != null || (!isLoaded && bnbListAdapter != null)) {
            isLoaded = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView != null)
                        listView.startLoad(campListBeanArrayList.size() == 0);
                }
            }, 500);
        } else {
            if(campListBeanArrayList.size() == 0 && listView != null) {
                listView.startLoad(true);
            }
        }
    }

    @Override
    public void filterMixture(String str) {
        super.filterMixture(str);
        String[] split=str.split(",");
        try{
            minPrice=Integer.parseInt(split[0]);
            maxPrice=Integer.parseInt(split[1]);
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
        bnbListAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void filterSearch(String str) {
        searchContent = str;
        bnbListAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void reloadLocation(double lat, double lng) {

    }

    @Override
    public void onAddComment(ArticleCommentNotify articleCommentNotify) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BnbListBean adapter= (BnbListBean) parent.getAdapter().getItem(position);
        if (adapter != null) {
            BNBDetailActivity.startActivity(activity,adapter.getId(),adapter.getName(), module.getType());
        }
    }


    // Appends the network items whose id is not already in the list
    private void removeExist(List<BnbListBean> list){
        // An empty list takes the whole page as is; otherwise each incoming item is compared by id
        // against every shown row, and only those with no match are appended, in page order.
        if(campListBeanArrayList.size() == 0 && list != null){
            campListBeanArrayList.addAll(list);
        }else if(list != null && list.size() > 0){
            List<BnbListBean> tempList = new ArrayList<>();
            boolean isSame = false;
            for(BnbListBean info:list){
                isSame = false;
                for(BnbListBean bean:campListBeanArrayList){
                    if(info.getId()==bean.getId()){
                        isSame = true;
                    }
                }
                if(!isSame){
                    tempList.add(info);
                }
            }
            campListBeanArrayList.addAll(tempList);
        }
    }

}
