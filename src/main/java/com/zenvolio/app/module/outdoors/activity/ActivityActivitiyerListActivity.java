/*
 * Shows the names of the people who joined an activity, loaded one page at a time from one of two
 * join-list requests. onCreate builds a ListView with a plain string adapter and calls load once,
 * and the scroll listener calls load again whenever the last row is in view. load is guarded by
 * the loading and end flags and builds its request parameters from the activity type. On success
 * it appends names, advances pageNum and sets end when a page comes back short. Both the success
 * and error listeners clear loading, so a failed page can be asked for again on the next scroll.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.bean.ActivityJoinedMember;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGfActGetJoinListParam;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGfActGetJoinListResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.SimpleActGfActGetJoinListParam;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

/**
 * 报名列表: the people who joined one activity ("activity_id"), for one period ("period"), opened
 * from an activity's web page. Activity type 4 is a simple activity, with its own join list;
 * other types use the activity join list. Pages of 20 load as the list reaches its end.
 */
public class ActivityActivitiyerListActivity extends AppBarActivity {

    /**
     * Sent as the page size; a page that returns fewer names than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;

    private ArrayAdapter<String> adapter;
    /**
     * Next page to request, starting at 1. It only advances after a successful response, so a
     * refused or failed page is requested again.
     */
    private int pageNum = 1;
    /**
     * True while a request is in flight. onScroll fires on every scroll frame, so without this
     * flag the same page would be requested many times.
     */
    private boolean loading;
    private boolean end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("报名列表");
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 20 rows, first visible row 12 and 8 rows visible, 12 + 8 >= 20, so
                // the next page loads. The totalItemCount check keeps an empty list from
                // triggering, since 0 + 0 >= 0 would hold.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    load();
                }
            }
        });
        setContentView(listView);
        // The first page has to be requested here, because the scroll listener ignores an empty
        // list.
        load();
    }

    private void load() {
        if (loading || end) {
            return;
        }
        loading = true;
        // If the extra is missing, this is -1.
        long activityId = getIntent().getLongExtra("activity_id", -1);
        long iid = getIntent().getLongExtra("activity_iid", 0);
        // A missing "activity_iid" (0) falls back to bindIid for the role lookup only; the request
        // still sends iid exactly as read.
        UserRole role = AppApplication.getCurrentUserRole(iid != 0 ? iid : bindIid);
        if (role == null) {
            // Cleared before returning so that a later scroll can try again.
            loading = false;
            Toast.makeText(this, "暂无权限查看报名列表", Toast.LENGTH_SHORT).show();
            return;
        }
        AbstractParam param;
        // Type 4 sends the simple-activity id and no period; every other type sends the activity
        // id together with "period".
        if (getIntent().getLongExtra("activity_type", 0) == 4) {
            SimpleActGfActGetJoinListParam simpleParam = new SimpleActGfActGetJoinListParam(AppApplication.getAccessToken());
            simpleParam.setApiSimpleActId(activityId);
            simpleParam.setApiIid(iid);
            simpleParam.setApiUid(role.getUid());
            simpleParam.setApiRid(role.getId());
            simpleParam.setApiPageSize(PAGE_SIZE);
            simpleParam.setApiPageNum(pageNum);
            param = simpleParam;
        } else {
            ActivityGfActGetJoinListParam actParam = new ActivityGfActGetJoinListParam(AppApplication.getAccessToken());
            actParam.setApiActivityId(activityId);
            actParam.setApiIid(iid);
            actParam.setApiUid(role.getUid());
            actParam.setApiRid(role.getId());
            actParam.setApiPageSize(PAGE_SIZE);
            actParam.setApiPageNum(pageNum);
            actParam.setApiPeriod(getIntent().getLongExtra("period", 0));
            param = actParam;
        }
        // Both kinds of parameter are parsed into the same response type.
        executeRequest(new ApiRequest<>(param, new MyResponseListener<ActivityGfActGetJoinListResponse>(this) {
            @Override
            public void onResponse(ActivityGfActGetJoinListResponse response) {
                super.onResponse(response);
                // Cleared before the success check, so a non-success response does not block later
                // loads; because pageNum is unchanged, the same page is asked for again.
                loading = false;
                if (response.isSuccess()) {
                    List<ActivityJoinedMember> members = response.getJoinActivityList();
                    if (members != null) {
                        for (ActivityJoinedMember member : members) {
                            adapter.add(member.getName());
                        }
                    }
                    // Example: a page of 20 keeps end false and moves to page 2; a page of 7, or
                    // no list at all, sets end, and load then does nothing.
                    end = members == null || members.size() < PAGE_SIZE;
                    pageNum++;
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                super.onErrorResponse(error);
                // Without this reset, one network error would stop all further paging.
                loading = false;
            }
        }));
    }
}
