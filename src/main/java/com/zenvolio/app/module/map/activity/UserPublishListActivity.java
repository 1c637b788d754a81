/*
 * Lists the Bubble items published by a role id (rid) in a vertical list, fetched by page number
 * in pages of 10. rid comes from the intent built by newIntent; when it is 0 it is derived from
 * bindIid. Scrolling changes the app bar title to the year of the first visible item's time and
 * loads the next page on reaching the last item. isLoading keeps requests from overlapping, and
 * pageNo advances only after a full page arrives.
 */
package com.zenvolio.app.module.map.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.adapter.PublishListAdapter;
import com.zenvolio.app.module.map.bean.BubbleListResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserPublishListActivity extends AppBarActivity{

    private RecyclerView recyclerView;
    private PublishListAdapter adapter;
    private boolean isLoading;
    private long rid;
    private int pageNo=1;
    private final int pageSize=10;
    private boolean hasNextPage;

    public static Intent newIntent(Context context,long rid){
        Intent it=new Intent(context,UserPublishListActivity.class);
        it.putExtra("rid",rid);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_publish_list);
        rid=getIntent().getLongExtra("rid",0);
        // 0 is both the default for a missing extra and the signal to fall back to the role bound
        // to bindIid.
        if (rid==0){
            rid= AppApplication.getRoleIdByInterestId(bindIid);
        }
        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // list is declared further down, but field initializers run before onCreate, so the
        // adapter gets the same non-null list that the loader later fills.
        adapter=new PublishListAdapter(list,this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int position=layoutManager.findFirstVisibleItemPosition();
                // Position 0 is skipped here, since the first item's year is already set as the
                // title when page 1 loads.
                if (position>0&&position<list.size()){
                    Bubble bubble=list.get(position);
                    // dtime is read as epoch milliseconds; sdf formats only the four-digit year,
                    // to which a fixed suffix is appended.
                    Date date=new Date(bubble.getDtime());
                    setAppBarTitle(sdf.format(date)+"年");
                }



                // Loads more only when scrolling down with the last adapter position visible.
                // hasNextPage is cleared first so further scroll events do nothing until the
                // response sets it again.
                if(dy > 0 && layoutManager.findLastVisibleItemPosition()==adapter.getItemCount() -1 && hasNextPage) {
                    hasNextPage=false;
                    loadData();
                }
            }
        });
        SpacesItemDecoration decoration = new SpacesItemDecoration(DeviceUtils.dip2px(3));
        recyclerView.addItemDecoration(decoration);
        loadData();
    }

    private void loadData() {
        // Calls made while a request is in flight are dropped rather than queued.
        if (!isLoading){
            isLoading=true;
            ApiParam param=new ApiParam();
            param.setUrl(Url.MY_PUBLISH_LIST);
            param.setResponseClazz(BubbleListResponse.class);
            param.putParam("rid",rid);
            param.putParam("pageNo",pageNo);
            param.putParam("pageSize",pageSize);
            ApiRequest request=new ApiRequest<>(param, new MyResponseListener<BubbleListResponse>(this) {
                @Override
                public void onResponse(BubbleListResponse response) {
                    super.onResponse(response);
                    isLoading=false;
                    if (response.isSuccess()){
                        // Page 1 means a fresh load or reload, so earlier results are discarded
                        // before appending.
                        if (pageNo==1){
                            list.clear();
                        }

                        if (response.getData()!=null) {
                            list.addAll(response.getData());
                            if (pageNo==1&&list!=null&&list.size()>0){
                                Bubble bubble=list.get(0);
                                Date date=new Date(bubble.getDtime());
                                setAppBarTitle(sdf.format(date)+"年");
                            }
                            // A full page suggests more may exist. For example, 10 items on page 1
                            // move pageNo to 2 and keep paging on, while 7 items stop paging. If
                            // the last page happens to hold exactly 10 items, one more request is
                            // made and its short or empty result ends paging.
                            if (response.getData().size() >= pageSize) {
                                pageNo++;
                                hasNextPage=true;
                            }else{
                                hasNextPage=false;
                            }
                        }else{
                            hasNextPage=false;
                        }

                        adapter.notifyDataSetChanged();
                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // Only the in-flight flag is reset on failure. pageNo is unchanged, so a later
                    // call retries the same page.
                    isLoading=false;
                }
            });
            // The second argument is true only for the first page.
            executeRequest(request,pageNo==1);
        }
    }

    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy");

    private List<Bubble> list=new ArrayList<>();

    /**
     * The first item gets no offsets. Every other item gets a top gap of space (3 dp as
     * constructed), and only the last item also gets a 1 dp bottom gap.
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
                    outRect.bottom = DeviceUtils.dip2px(1);
                }else{
                    outRect.bottom = 0;
                }
                outRect.top = space;
            }
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restarts from page 1, so the response clears the list and reloads it from the beginning.
        if (resultCode == RESULT_OK && requestCode==136){
            pageNo=1;
            loadData();
        }
    }
}
