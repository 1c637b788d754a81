/*
 * Shows a paged list of the users who liked a goods item, whose id arrives as the intent extra
 * "id", and opens a liker's personal page on tap. onCreate sets up a pull-to-refresh list with a
 * loading footer and, 500 ms later, calls startLoad on the list. onRefresh and onLastItemVisible
 * both go through loadLikers: a refresh fetches page 1 and replaces the rows, while load-more
 * fetches pageNo and appends them. The request's ids come from the current user role for bindIid.
 * Footer state decides whether another page may be fetched.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.adapter.GoodsLikerAdapter;
import com.zenvolio.app.network.restful.api.request.business.GoodsLikerParam;
import com.zenvolio.app.network.restful.api.request.business.GoodsLikerResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class GoodsLikerActivity extends AppBarActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private LoadingFooter listLoadingFooter;
    private PullToRefreshListView ptrListViewLiker;
    private ArrayList<GoodsLikerResponse.PraiseInfos> goodsLikerItems; //点赞的人列表
    private GoodsLikerAdapter goodsLikerAdapter;
    /**
     * Next page for load-more: 0 until a successful refresh sets it to 2, then raised by one after
     * each successful load-more.
     */
    private int pageNo;
    private String goodsId;

    /**
     * Starts the activity itself rather than returning an intent; the "id" key must match the one
     * onCreate reads.
     */
    public static void newInstance(Activity activity, String id) {
        Intent intent = new Intent(activity, GoodsLikerActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liker);
        goodsId = getIntent().getStringExtra("id");
        setAppBarTitle(getString(R.string.like));
        listLoadingFooter=new LoadingFooter(this);
        ptrListViewLiker= (PullToRefreshListView)findViewById(R.id.listView);
        ptrListViewLiker.setOnRefreshListener(this);
        ptrListViewLiker.setOnLastItemVisibleListener(this);
        ptrListViewLiker.getRefreshableView().addFooterView(listLoadingFooter.getView());
        ptrListViewLiker.getRefreshableView().setOnItemClickListener(this);
        goodsLikerItems=new ArrayList<>();
        // The adapter is given this same list instance, so loadLikers changes goodsLikerItems in
        // place and then only notifies the adapter.
        goodsLikerAdapter=new GoodsLikerAdapter(this,goodsLikerItems);
        ptrListViewLiker.setAdapter(goodsLikerAdapter);
        // Runs 500 ms after creation; the flag passed to startLoad is true while no likers are
        // loaded.
        ptrListViewLiker.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(ptrListViewLiker!=null){
                    ptrListViewLiker.startLoad(goodsLikerItems.size()==0);
                }
            }
        },500);
    }

    /**
     * refreshFromTop requests page 1 and clears the rows before adding; otherwise it requests
     * pageNo and appends.
     */
    private void loadLikers(final boolean refreshFromTop) {
        GoodsLikerParam params = new GoodsLikerParam();
        params.setIid(AppApplication.getCurrentUserRole(bindIid).getInterestId());
        params.setRid(AppApplication.getCurrentUserRole(bindIid).getId());
        params.setKey(goodsId);
        params.setPageNum(refreshFromTop ? 1 : pageNo);
        executeRequest(new ApiRequest<GoodsLikerResponse>(params, new MyResponseListener<GoodsLikerResponse>(GoodsLikerActivity.this) {
            @Override
            public void onResponse(GoodsLikerResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // pageNo moves only on a successful reply: a refresh sets it to 2, and a
                    // load-more raises it, for example from 2 to 3.
                    if (!refreshFromTop) {
                        pageNo ++;
                    }else{
                        pageNo = 2;
                    }
                    if(refreshFromTop){
                        goodsLikerItems.clear();
                    }
                    if (response.getPraiseInfos() != null) {
                        goodsLikerItems.addAll(response.getPraiseInfos());
                        // A page of 10 or more rows keeps paging Idle, and fewer rows set TheEnd
                        // with the 500 argument; a null list also ends paging.
                        if (response.getPraiseInfos().size() >= 10)
                            listLoadingFooter.setState(LoadingFooter.State.Idle);
                        else
                            listLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);

                        // The empty view is attached only when a refresh from the top returns zero
                        // rows.
                        if(refreshFromTop){
                            if(response.getPraiseInfos().size()==0){
                                setEmptyView();
                            }
                        }
                    } else {
                        listLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                    goodsLikerAdapter.notifyDataSetChanged();
                } else {
                    // An unsuccessful reply puts the footer back to Idle without changing pageNo,
                    // so the next scroll retries the same page.
                    listLoadingFooter.setState(LoadingFooter.State.Idle);
                }
                // Called on every reply, whether a refresh or a load-more started the request.
                ptrListViewLiker.onRefreshComplete();
            }
        }, new MyResponseErrorListener(GoodsLikerActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On error pageNo stays as it is, and the footer returns to Idle with the 500
                // argument, so paging can be retried.
                listLoadingFooter.setState(LoadingFooter.State.Idle, 500);
                ptrListViewLiker.onRefreshComplete();
            }
        }), false);
    }

    /**
     * Builds the empty view only once; later calls find it already set on the list and leave it
     * alone.
     */
    private void setEmptyView(){
        if (ptrListViewLiker.getRefreshableView().getEmptyView()==null){
            View view = EmptyListLayoutUtils.getEmptyView(layoutInflater,
                    getString(R.string.like_goods_empty_alert));
            ptrListViewLiker.setEmptyView(view);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadLikers(true);
    }

    @Override
    public void onLastItemVisible() {
        // Ignored while a page is loading or the last page has arrived; otherwise the footer is
        // set to Loading first, so duplicate callbacks are dropped.
        if (listLoadingFooter.getState() == LoadingFooter.State.Loading || listLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        listLoadingFooter.setState(LoadingFooter.State.Loading);
        loadLikers(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts header rows, so subtracting them gives the index into goodsLikerItems:
        // with one header, position 1 maps to index 0.
        int index = position-ptrListViewLiker.getRefreshableView().getHeaderViewsCount();
        // header and loading footer rows have no liker behind them
        if (index < 0 || index >= goodsLikerItems.size()) {
            return;
        }
        Intent intent= PersonalPageManager.newIntent(this, goodsLikerItems.get(index).getRid());
        startActivity(intent);
    }
}
