/*
 * Shows a two-column staggered grid of Bubble items for one map region, fetched with a cursor:
 * each request sends bubbleId, the id of the last bubble received so far, and 0 means the first
 * page. Region id, filters, type and title come from intent extras. Pull-to-refresh resets the
 * cursor and reloads. Scrolling down onto the last item fetches the next page while hasNextPage is
 * set. Results accumulate in data and the whole list is handed to the adapter after each page.
 */
package com.zenvolio.app.module.map.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.adapter.MapListAdapter;
import com.zenvolio.app.network.restful.api.request.map.MapRegionResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

public class MapDialogActivity extends AppBarActivity{

    private RecyclerView recyclerView;
    private MapListAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private String title;
    /**
     * Gates scroll-triggered paging; it is cleared before each page request so repeated scroll
     * events cannot fire duplicate loads while one is in flight.
     */
    private boolean hasNextPage;
    /**
     * Cursor for paging, where 0 marks a fresh load. The response handler clears the list only
     * when it is still 0 at response time.
     */
    private long bubbleId=0;
    private List<Bubble> data=new ArrayList<>();
    private String reginId;
    private String filters;
    private int dType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_dialog);
        title=getIntent().getStringExtra("extra_title");
        reginId=getIntent().getStringExtra("id");
        filters=getIntent().getStringExtra("from");
        dType=getIntent().getIntExtra("type",0);
        initView();
        if (!TextUtils.isEmpty(title)){
            setAppBarTitle(title);
        }
    }

    private void initView() {
        staggeredGridLayoutManager =new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        adapter =new MapListAdapter(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView)findViewById(com.zenvolio.core.R.id.swipe_target);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        SpacesItemDecoration decoration = new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.good_ru_16px));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = getLastItem();
                // Only downward scrolls (dy > 0) count. If a page request fails, the error handler
                // leaves hasNextPage false, so further paging waits for a refresh.
                if(dy > 0 && lastVisibleItem==adapter.getItemCount() -1 && hasNextPage) {
                    //加载更多的逻辑
                    hasNextPage=false;
                    loadData();
                }
            }
        });
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeToLoadLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting the cursor makes the next response replace the list instead of
                        // appending to it.
                        bubbleId=0;
                        loadData();
                    }
                }, 10);
            }
        });
        // Must stay after the refresh listener is set, since no direct loadData call is made on
        // start and the first page arrives through that listener.
        autoRefresh();
    }

    /**
     * A staggered grid reports one last-visible position per span, so the largest one is taken;
     * with spans reporting [7, 8] the result is 8. It returns -1 only without a layout manager and
     * 0 if the positions array is null.
     */
    private int getLastItem() {
        int lastVisibleItem = -1;
        if (staggeredGridLayoutManager != null) {
            int[] positions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            int max = 0;
            if (positions != null) {
                for (int value : positions) {
                    max = Math.max(max, value);
                }
            }
            lastVisibleItem = max;
        }
        return lastVisibleItem;
    }

    private void autoRefresh() {
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    private void loadData() {
        ApiParam apiParam=new ApiParam(Url.MAP_MARKER_LIST, MapRegionResponse.class);
        apiParam.putParam("iid",getBindIid());
        apiParam.putParam("bubbleId",bubbleId);
        apiParam.putParam("mapRegionId",reginId);
        apiParam.putParam("type",dType);
        apiParam.putParam("filters",filters);
        ApiRequest request=new ApiRequest<>(apiParam,new MyResponseListener<MapRegionResponse>(this){
            @Override
            public void onResponse(MapRegionResponse response) {
                super.onResponse(response);
                swipeToLoadLayout.setRefreshing(false);
                if (response.isSuccess()){
                    // bubbleId is still 0 only for a refresh, so the old items are dropped before
                    // the new page is added.
                    if(bubbleId==0){
                        data.clear();
                    }
                    // A non-empty page means more may follow. A null or empty page ends paging
                    // until the next refresh.
                    if (response.getData()!=null&&response.getData().size()>0){
                        // The next request continues after the last item of this page. For
                        // example, a page whose last bubble has id 38 makes the next call send
                        // bubbleId 38.
                        bubbleId = response.getData().get(response.getData().size() - 1).getId();
                        hasNextPage=true;
                    }else{
                        hasNextPage=false;
                    }
                    if (response.getData()!=null){
                        data.addAll(response.getData());
                        if (adapter!=null){
                            // The adapter receives the full accumulated list, not just this page,
                            // together with the response's secondary data1 payload.
                            adapter.setList(data,response.getData1());
                        }
                    }
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // The refresh indicator is stopped on failure too, otherwise it would keep
                // spinning.
                swipeToLoadLayout.setRefreshing(false);
            }
        });
        executeRequest(request,false);
    }


    /**
     * Leaves the item at position 0 without offsets. Every other item gets a top gap of space/5,
     * side gaps of space/10, and a bottom gap of space only when it is the last item. With space
     * 16 px, integer division gives top 3 and sides 1.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space=space;
        }

        @Override
        public void getItemOffsets(Rect outRect,
                                   View view, RecyclerView parent, RecyclerView.State state) {
            int position=parent.getChildPosition(view);
            if(0!=position){
                if (adapter.getItemCount()-1==position){
                    outRect.bottom = space;
                }else{
                    outRect.bottom = 0;
                }

                outRect.top = space/5;
                outRect.left=space/10;
                outRect.right=space/10;
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After an OK result for request code 136, the grid is refreshed and RESULT_OK is passed
        // on to whichever activity started this one.
        if (resultCode == RESULT_OK && requestCode==136){
            autoRefresh();
            setResult(RESULT_OK);
        }
    }
}
