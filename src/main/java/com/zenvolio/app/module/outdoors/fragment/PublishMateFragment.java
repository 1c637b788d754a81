/*
 * Lists the activities the logged-in user has published, in pages of 10, and opens the matching
 * detail screen on a tap. loadData builds the request. Its response callback either replaces the
 * list on a refresh or appends to it on a load-more, advances pageIndex and sets the loading
 * footer to TheEnd or Idle. A tap records the chosen item. When the detail screen opened with
 * request code 101 returns OK, that recorded item is removed from the list.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGetMyActV2Response;
import com.zenvolio.app3045.R;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;

import java.util.List;

public class PublishMateFragment extends SuperActivitiesFragment {


    private View emptyLayout;
    /**
     * Next page to ask for when loading more. A successful refresh sets it to 2, and each
     * successful load-more adds one.
     */
    private int pageIndex = 1;

    /**
     * The iid and rid arguments are the values loadData sends. The request's uid is taken from the
     * logged-in user instead of these arguments.
     */
    public static PublishMateFragment newInstance(long iid, long rid, long uid) {
        PublishMateFragment waitPayActivitiesFragment  = new PublishMateFragment();

        Bundle b = new Bundle();
        b.putLong("iid", iid);
        b.putLong("rid", rid);
        b.putLong("uid", uid);
        waitPayActivitiesFragment.setArguments(b);
        return waitPayActivitiesFragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyLayout = EmptyListLayoutUtils.getEmptyView(getActivity().getLayoutInflater(), R.drawable.empty_ic_find,
                String.format("你还没发布过%s", getString(R.string.company_event_name)));
        // The first load starts 500 ms after the view exists, and startLoad(true) drives the
        // list's own refresh path.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.startLoad(true);
            }
        }, 500);

    }

    @Override
    protected void loadData(boolean isShowPro, final boolean isRefresh) {
        ApiParam apiParam = new ApiParam(AppApplication.getAccessToken());
        apiParam.setUrl(Url.HEAD_SERVER_URL + "/v1/activity/published");
        apiParam.setResponseClazz(ActivityGetMyActV2Response.class);
        apiParam.putParam("iid", iid);
        apiParam.putParam("rid", rid);
        apiParam.putParam("uid", AppApplication.getLoginUserId().longValue());
        apiParam.putParam("pageSize", 10);
        // A refresh asks for page 1 no matter what pageIndex holds.
        if (isRefresh) {
            apiParam.putParam("pageNum", 1);
        } else {
            apiParam.putParam("pageNum", pageIndex);
        }
        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<ActivityGetMyActV2Response>(getActivity()) {
            @Override
            public void onResponse(ActivityGetMyActV2Response response) {

                super.onResponse(response);
                listView.onRefreshComplete();
                // The empty view is attached only once a response has come in.
                listView.setEmptyView(emptyLayout);
                List<ActivityInfo> infos;
                // A failed response or a null list leaves the adapter and pageIndex unchanged and
                // only resets the footer to Idle.
                if (!response.isSuccess() || response.getActivityList() == null) {
                    footerView.setState(LoadingFooter.State.Idle);
                } else {
                    infos = response.getActivityList();
                    int loadDataSize;
                    // Example: a refresh returning 10 items sets the list and moves pageIndex to
                    // 2. A following load-more asks for page 2, appends its items and moves
                    // pageIndex to 3.
                    if (isRefresh) {
                        pageIndex =2;
                        loadDataSize = infos.size();
                        adapter.set(infos);
                    } else {
                        pageIndex++;
                        loadDataSize = infos.size();
                        adapter.add(infos);
                    }
                    // A page shorter than the page size of 10 is taken as the last one. For
                    // example, 7 items set TheEnd after 500 ms, while exactly 10 keep the footer
                    // Idle.
                    if (loadDataSize < 10) {
                        footerView.setState(LoadingFooter.State.TheEnd, 500);
                    } else {
                        footerView.setState(LoadingFooter.State.Idle);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // An error leaves pageIndex and the list untouched, so the next load-more asks for
                // the same page again.
                footerView.setState(LoadingFooter.State.Idle, 500);
                listView.onRefreshComplete();
            }
        });
        executeRequest(request, isShowPro);
    }

    /**
     * Last item tapped. It is shared with onActivityResult so that the matching entry can be
     * removed after the detail screen returns.
     */
    private ActivityInfo activityInfo;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is reduced by one before the adapter lookup, and a null item ignores
        // the click.
        ActivityInfo activityInfo = (ActivityInfo) adapter.getItem(position - 1);
        if(activityInfo!=null){
            // Types 2 and 4 open EventInfoActivity with the id and title, and type 4 adds type=1.
            // Type 3 opens OutdoorsDetailActivity with 101, the code onActivityResult checks. Any
            // other type opens nothing but is still recorded below.
            if(activityInfo.getActivityType()==2){
                //活动
                Intent it2 = new Intent(getActivity(),EventInfoActivity.class);
                it2.putExtra("id", activityInfo.getId());
                it2.putExtra("extra_title", activityInfo.getTitle());
                startActivity(it2);
            }else if(activityInfo.getActivityType()==3){
                OutdoorsDetailActivity.start(getActivity(), 2, String.valueOf(activityInfo.getId()), activityInfo.getTitle(), 101);
            }else if(activityInfo.getActivityType()==4){
                Intent it2 = new Intent(getActivity(),EventInfoActivity.class);
                it2.putExtra("id", activityInfo.getId());
                it2.putExtra("extra_title", activityInfo.getTitle());
                it2.putExtra("type", 1);
                startActivity(it2);
            }
            this.activityInfo = activityInfo;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the type 3 path passes 101, so only an OK return from that screen removes the
        // recorded item.
        if(requestCode==101&&resultCode== Activity.RESULT_OK){
            adapter.remove(activityInfo);
            adapter.notifyDataSetChanged();
        }
    }
}
