/*
 * Shows the coupons of one status in a pull-to-refresh list, fetched 20 at a time through
 * CouponListParam requests. Pulling the list runs update, which asks for page 1; on success
 * onRefreshSuccess replaces the rows and sets pageNumber to 2. Reaching the last row while the
 * footer is Idle runs loadMore for pageNumber, and onLoadMoreSuccess appends the rows and advances
 * the page. The footer state decides whether another page may load: setLoadViewStatus makes it
 * TheEnd after a short page and Idle after a full one.
 */
package com.zenvolio.app.module.shopping.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.module.shopping.adapter.CouponAdapter;
import com.zenvolio.app.network.restful.api.request.business.CouponListParam;
import com.zenvolio.app.network.restful.api.request.business.CouponListResponse;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.fragment.EnterLoadFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponsListFragment extends EnterLoadFragment{
    private PullToRefreshListView listView;
    private SuperAdapter<OrderSettleResponse.Coupons> adapter;
    private long interestId;
    private long roleId;
    private int statusValue;
    /**
     * Shared by all instances and filled once in the static block, so only statuses 1, 2 and 3
     * have an entry. Any other status makes get return null, and unboxing that null for getString
     * in onViewCreated throws NullPointerException.
     */
    static final Map<Integer, Integer> EMPTY_DESC = new HashMap<>();
    private LoadingFooter footer;
    /**
     * Next page for loadMore to request; it stays 0 until the first successful refresh sets it to
     * 2.
     */
    private int pageNumber;
    private View emptyView;
    static{
        EMPTY_DESC.put(1, R.string.coupons_un_used);
        EMPTY_DESC.put(2, R.string.coupons_used);
        EMPTY_DESC.put(3, R.string.coupons_overdue);
    }
    /**
     * The keys written here, spelled as they stand, must match those read back in onViewCreated,
     * or getLong and getInt return 0.
     */
    public static CouponsListFragment newInstance(long rid, long iid, int status){
        CouponsListFragment fragment = new CouponsListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("role_id", rid);
        bundle.putLong("intrest_id",iid);
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onUserFirstVisible() {
        listView.startLoad(true);
    }

    @Override
    public void updateData(Bundle args) {
        // With no adapter and no arguments the load starts at once; otherwise it waits 500 ms on a
        // Handler tied to the calling thread's Looper. The flag passed to startLoad is true only
        // for an empty adapter: 0 rows gives true, 15 rows gives false.
        if(adapter==null && args==null){
            listView.startLoad(true);
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.startLoad(adapter.getCount()==0);
                }
            },500);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_list_coupons, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.gray1));
        listView.setBackgroundColor(getResources().getColor(R.color.gray1));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        interestId = getArguments().getLong("intrest_id");
        roleId = getArguments().getLong("role_id");
        statusValue = getArguments().getInt("status");
        listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.gray1));
        listView.getRefreshableView().setPadding((int) getResources().getDimension(R.dimen.margin_horizontal), 0, (int) getResources().getDimension(R.dimen.margin_horizontal),0);
        listView.setBackgroundColor(getResources().getColor(R.color.gray1));
        listView.getRefreshableView().setDividerHeight(DeviceUtils.dip2px(11.33f));
        listView.getRefreshableView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        adapter = new CouponAdapter(getActivity(), new ArrayList<OrderSettleResponse.Coupons>());
        // The empty view is built here but attached only in onRefreshSuccess, so until a refresh
        // succeeds an empty list shows no message.
        emptyView = EmptyListLayoutUtils.getEmptyView(this.getActivity().getLayoutInflater(), R.drawable.empty_ic_find, "暂无" + getString(EMPTY_DESC.get(statusValue)) + "滴优惠券 (°ཀ°)");
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                update(roleId, interestId, statusValue);
            }
        });
        footer = new LoadingFooter(getActivity());
        // Starting at TheEnd stops onLastItemVisible from loading anything until a refresh returns
        // a full page and the footer turns Idle.
        footer.setState(LoadingFooter.State.TheEnd);
        listView.getRefreshableView().addFooterView(footer.getView());
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Switching to Loading before the request makes later scroll callbacks skip this
                // branch until the response or error moves the footer out of Loading.
                if(footer.getState()== LoadingFooter.State.Idle){
                    footer.setState(LoadingFooter.State.Loading);
                    loadMore(roleId, interestId, statusValue, pageNumber);
                }
            }
        });
    }

    /**
     * Always asks for page 1 with 20 entries. Every response and every error ends the pull
     * animation, but only a success replaces the rows; a failed response keeps the rows and
     * pageNumber unchanged.
     */
    private void update(long rid, long iid, int status){
        CouponListParam couponListParam = new CouponListParam();
        couponListParam.setIid(iid);
        couponListParam.setRid(rid);
        couponListParam.setStatus(status);
        couponListParam.setPageNumber(1);
        couponListParam.setPageSize(20);
        ApiRequest<CouponListResponse> request = new ApiRequest<>(couponListParam, new MyResponseListener<CouponListResponse>(getActivity()){
            @Override
            public void onResponse(CouponListResponse response) {
                super.onResponse(response);
                listView.onRefreshComplete();
                if(response.isSuccess()){
                    onRefreshSuccess(response.getCoupon());
                }
            }
        }, new MyResponseErrorListener(getActivity()){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listView.onRefreshComplete();
            }
        });
        executeRequest(request, false);
    }

    protected void onLoadMoreSuccess(List<OrderSettleResponse.Coupons> couponsList){
        // After a refresh pageNumber is 2, so a successful load of page 2 leaves it at 3 for the
        // next scroll.
        pageNumber ++;
        adapter.addEntities(couponsList);
        adapter.notifyDataSetChanged();
        setLoadViewStatus(couponsList);
    }

    // A full page means more may follow; anything shorter ends the list
    private void setLoadViewStatus(List<OrderSettleResponse.Coupons> couponsList){
        // With a page size of 20, a page of 20 rows sets Idle, while 7 rows or null sets TheEnd;
        // if the last page holds exactly 20, one more request is needed before the footer reaches
        // TheEnd.
        if(couponsList == null || couponsList.size()< 20){
            footer.setState(LoadingFooter.State.TheEnd, 300);
        }else{
            footer.setState(LoadingFooter.State.Idle, 300);
        }
    }

    private void  loadMore(long rid, long iid, int status, int pageNum){
        CouponListParam couponListParam = new CouponListParam();
        couponListParam.setIid(iid);
        couponListParam.setRid(rid);
        couponListParam.setStatus(status);
        couponListParam.setPageNumber(pageNum);
        couponListParam.setPageSize(20);
        ApiRequest<CouponListResponse> request = new ApiRequest<>(couponListParam, new MyResponseListener<CouponListResponse>(getActivity()){
            @Override
            public void onResponse(CouponListResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    onLoadMoreSuccess(response.getCoupon());
                }else{
                    // Back to Idle with pageNumber unchanged, so the next time the last row shows,
                    // the same page is requested again.
                    footer.setState(LoadingFooter.State.Idle, 300);
                }
            }
        }, new MyResponseErrorListener(getActivity()){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                footer.setState(LoadingFooter.State.Idle, 300);
            }
        });
        executeRequest(request, false);
    }

    /**
     * Replaces the rows instead of appending to them, which drops pages added earlier by
     * scrolling; pageNumber becomes 2 because page 1 has just loaded.
     */
    protected void onRefreshSuccess(List<OrderSettleResponse.Coupons> couponsList){
        listView.setEmptyView(emptyView);
        listView.onRefreshComplete();
        adapter.setEntities(couponsList);
        adapter.notifyDataSetChanged();
        setLoadViewStatus(couponsList);
        pageNumber = 2;
    }
}
