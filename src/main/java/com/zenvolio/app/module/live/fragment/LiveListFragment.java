/*
 * Fetches live entries page by page from Url.LIVE_LIST and shows them through LiveListAdapter in a
 * vertical RecyclerView. The scroll listener asks for the next page when the user scrolls down
 * onto the last item while hasNextPage is set. Inside LiveListActivity it also fades the app bar
 * colour in as the list scrolls. pageNo, isLoading and hasNextPage are shared between loadData,
 * its callbacks, the scroll listener and the refresh entry points. A refresh sets pageNo back to
 * 1, and a response that arrives for an older page is dropped in favour of a fresh request.
 */
package com.zenvolio.app.module.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.activity.LiveCreateActivity;
import com.zenvolio.app.module.live.activity.LiveListActivity;
import com.zenvolio.app.module.live.adapter.LiveListAdapter;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.response.LiveListResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveListFragment extends SuperFragment {
    /**
     * Next page to request, counted from 1; setting it back to 1 makes the next successful
     * response replace the list instead of appending to it.
     */
    private int pageNo = 1;
    private final int PAGE_SIZE = 10;
    private List<LiveInfo> list = new ArrayList<>();
    /**
     * hasNextPage becomes true only after a full page arrives; isLoading stays true from the
     * moment loadData sends a request until one of its callbacks runs.
     */
    private boolean hasNextPage,isLoading;
    private ImageView ivCreateLive;
    private RecyclerView recyclerView;
    /**
     * A plain LinearLayoutManager despite its name; the scroll listener relies on its
     * findLastVisibleItemPosition.
     */
    private LinearLayoutManager staggeredGridLayoutManager;
    /**
     * Sent as the "rid" request parameter only when nonzero; setRid has to be called before
     * onCreateView for the first load to use it.
     */
    private long rid;
    /**
     * parallaxImageHeight is in the same pixel units as the scroll dy values; baseColor is filled
     * in onCreateView and is the colour that fades in.
     */
    private int parallaxImageHeight=200,baseColor;
    private LiveListAdapter adapter;

    public void setRid(long rid) {
        this.rid = rid;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_list, container, false);
        // The create button stays visible whenever the bound iid is 1000; for any other iid it is
        // hidden unless the role flag check below passes.
        ivCreateLive = (ImageView) rootView.findViewById(R.id.ivCreateLive);
        ivCreateLive.setOnClickListener(this);
        // flag digit 12 of the current role allows creating a live
        if (activity.getBindIid() != 1000 && !BaseUtils.getFlagDigitPosition(AppApplication.getCurrentUserRole(activity.getBindIid()).getFlag(), 12))
            ivCreateLive.setVisibility(View.GONE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        staggeredGridLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // Inside IndexActivity the app bar is made transparent, and the create button is lifted
        // 60dp from the bottom and 10dp from the right.
        if (activity instanceof IndexActivity){
            setNavigationBarBackground();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivCreateLive.getLayoutParams();
            layoutParams.setMargins(0,0, DeviceUtils.dip2px(10),DeviceUtils.dip2px(60));
        }
        baseColor = getResources().getColor(R.color.blue);
        RecyclerView.ItemDecoration itemDecoration = new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.margin_14));
        adapter = new LiveListAdapter(activity,this, list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of every dy this listener has received, used as the list's vertical
            // scroll offset for the colour fade.
            private int totalDy =0;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView,newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView,dx,dy);
                totalDy =totalDy+dy;
                int lastItem = staggeredGridLayoutManager.findLastVisibleItemPosition();
                if (dy > 0
                        && lastItem == adapter.getItemCount() -1
                        && hasNextPage) {
                    // Clearing the flag before loading stops later onScrolled events from starting
                    // a second request before the response sets the flag again.
                    hasNextPage = false;
                    loadData();
                }
                if (activity instanceof LiveListActivity){
                    LogUtils.e(TAG,"totalDy:"+totalDy);
                    // The fade runs over the second half of parallaxImageHeight. With a height of
                    // 200 and totalDy of 150: min = 50 and alpha = 1 - 50/100 = 0.5. At totalDy of
                    // 200 or more, alpha is 1; at 100 or less, alpha is 0.
                    if (totalDy > parallaxImageHeight/2) {
                        int min = Math.max(0, parallaxImageHeight-totalDy);
                        float alpha= 1-(float)min/(float)(parallaxImageHeight/2);
                        ((LiveListActivity) activity).setAppBarBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
                    }else{
                        ((LiveListActivity) activity).setAppBarBackgroundColor(ScrollUtils.getColorWithAlpha(0F, baseColor));
                    }
                }
            }
        });
        // First load runs with pageNo still at 1.
        loadData();
        return rootView;
    }

    /**
     * The isLoading guard drops any call made while a request is in flight; a dropped refresh is
     * issued again once that request finishes.
     */
    private void loadData() {
        if (!isLoading) {
            isLoading = true;
            // Remembers which page this request was for, so the callbacks can tell whether a
            // refresh changed pageNo while it was in flight.
            final int requestPage = pageNo;
            ApiParam param = new ApiParam();
            param.setUrl(Url.LIVE_LIST);
            param.setResponseClazz(LiveListResponse.class);
            param.putParam("iid", activity.getBindIid());
            if (rid != 0)
                param.putParam("rid", rid);
            param.putParam("pageSize", PAGE_SIZE);
            param.putParam("pageNo", pageNo);
            ApiRequest request = new ApiRequest<>(param,
                    new MyResponseListener<LiveListResponse>(activity) {
                        @Override
                        public void onResponse(LiveListResponse liveListResponse) {
                            super.onResponse(liveListResponse);
                            // isLoading is cleared before the stale check so the loadData call
                            // made there is not dropped by the guard.
                            isLoading = false;
                            if (requestPage != pageNo) {
                                loadData();
                                return;
                            }
                            if (liveListResponse.isSuccess()) {
                                // Page 1 replaces the list; any later page is appended to it.
                                if (pageNo == 1)
                                    list.clear();
                                if (liveListResponse.getT() != null) {
                                    list.addAll(liveListResponse.getT());
                                    // A full page moves pageNo forward and allows paging. For
                                    // example, 10 items on page 1 make pageNo 2 with hasNextPage
                                    // true, while 7 items or a null body end paging.
                                    if (liveListResponse.getT().size() >= PAGE_SIZE) {
                                        pageNo++;
                                        hasNextPage = true;
                                    }else
                                        hasNextPage = false;
                                }else
                                    hasNextPage = false;
                                // Runs only on success; on any other response the list is left
                                // alone and hasNextPage stays false, as the scroll listener set
                                // it.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, new MyResponseErrorListener(activity){
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // On error the page is not advanced; a new request is made only if a refresh
                    // changed pageNo in the meantime.
                    isLoading = false;
                    if (requestPage != pageNo)
                        loadData();
                }
            });
            // The second argument is true only when the first page is being fetched.
            executeRequest(request, pageNo == 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivCreateLive:
                // Request code 100 comes back through onActivityResult, which reloads from page 1
                // on RESULT_OK.
                startActivityForResult(LiveCreateActivity.newIntent(activity, 0), 100);
                break;
            default:
                super.onClick(v);
        }

    }

    /**
     * Reloads from the first page; if a request is still in flight, the guard in loadData defers
     * this refresh until that request finishes.
     */
    public void refreshList() {
        pageNo = 1;
        loadData();
    }

    public void setNavigationBarBackground(){
        if (activity != null){
            ((AppBarActivity) activity).setAppBarBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                // Codes 100 and 101 both reload from page 1, and only when the result is
                // RESULT_OK.
                case 100:
                case 101:
                    pageNo = 1;
                    loadData();
                    break;
                default:

            }
        }
    }

    /**
     * Gives every item except the first a top gap of space pixels, and the last item a 5dp bottom
     * gap.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration{
        private int space;

        public SpacesItemDecoration(int space){
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int index = parent.getChildPosition(view);
            // The first item gets no offsets at all; other items have bottom set explicitly
            // because the same Rect is reused for each view.
            if (index != 0){
                if (adapter.getItemCount()-1 == index)
                    outRect.bottom = DeviceUtils.dip2px(5);
                else
                    outRect.bottom = 0;
                outRect.top = space;
            }
        }
    }
}
