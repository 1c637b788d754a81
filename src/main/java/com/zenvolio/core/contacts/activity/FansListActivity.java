/*
 * Shows a paged list of followers for the role id passed in the intent, with pull-to-refresh and
 * load-more at the bottom. onRefresh and onLastItemVisible both go through loadData, which
 * requests 20 followers older than a timestamp cursor. On the response it either replaces or
 * extends items, depending on the shared isRefresh flag. The LoadingFooter state doubles as the
 * paging guard: TheEnd after a short page, Idle after a full page or a failure, and Loading while
 * a load-more request is out. onCreate itself issues no request; it only schedules a delayed
 * startLoad on the list view.
 */
package com.zenvolio.core.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.contacts.adapter.FansListAdapter;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsFollowersListParam;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsFollowersListResponse;
import com.zenvolio.core.network.restful.api.request.account.RolesFollower;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class FansListActivity extends AppBarActivity implements
        PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    private FansListAdapter fansAdapter;
    private ArrayList<RolesFollower> items;
    private PullToRefreshListView listView;
    private LoadingFooter loadingFooter;
    /**
     * Read only when a response arrives: true makes the result replace items, false appends it.
     * Every response, success or failure, resets it to false, so it stays false until the next
     * pull-to-refresh.
     */
    private boolean isRefresh = true;
    private Handler handler = new Handler();
    private long roleId;
    private boolean otherPeople;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);

        setAppBarTitle("\u7c89\u4e1d");

        items = new ArrayList<>();
        fansAdapter = new FansListAdapter(this, items);

        listView = (PullToRefreshListView) findViewById(R.id.fans_listView);
        loadingFooter = new LoadingFooter(this);
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setAdapter(fansAdapter);
        isRefresh = true;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItemAtPosition goes through the list's header/footer wrapper adapter. For
                    // the loading footer, which was added without data, it returns null, and the
                    // check skips that click.
                    RolesFollower rolesFollower = (RolesFollower) parent.getItemAtPosition(position);
                    if (rolesFollower != null) {
                        Intent intent = PersonalPageManager.newIntent(FansListActivity.this, rolesFollower.getRole().getId());
                        startActivity(intent);
                    }
            }
        });


        // A missing extra gives -1, which differs from the current role's id, so otherPeople
        // becomes true in that case as well.
        roleId = getIntent().getLongExtra("role_id", -1);
        long id = BaseApplication.getCurrentUserRole(bindIid).getId();
        if (roleId != id){
            otherPeople = true;
        }

        // After 500 ms, asks the list view to start loading, passing true only while items is
        // still empty.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    listView.startLoad(items.size() == 0);
                }
            }
        }, 500);
    }

    public boolean isOtherPeople() {
        return otherPeople;
    }

    /**
     * Runs on every response but builds the view only once: after the first call the list reports
     * a non-null empty view, and later calls stop at the check. Because it is first installed on a
     * response, the placeholder cannot show during the initial load.
     */
    private void setEmptyView() {
        if (listView.getRefreshableView().getEmptyView() == null) {
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_find,
                    "\u6728\u6709\u7c89\u4e1d =\u035f\u035f\u035e\u035e(\u25cf\u2070\ua20a\u2070\u25cf |||)");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * startId is the timestamp cursor: 0 asks for the newest page, otherwise it is the addTime of
     * the last item shown. Example: if the last of 20 items has addTime T, the next call sends T
     * with a page size of 20.
     */
    private void loadData(long roleId, final long startId) {
        FriendshipsFollowersListParam param = new FriendshipsFollowersListParam(BaseApplication.getAccessToken());

        param.setApiNumber(20);
        param.setApiRid(roleId);

        param.setApiQueryTimestamp(startId);
        ApiRequest apiRequest = new ApiRequest<>(
                param,
                new MyResponseListener<FriendshipsFollowersListResponse>(this) {
                    @Override
                    public void onResponse(FriendshipsFollowersListResponse response) {
                        super.onResponse(response);
                        setEmptyView();
                        listView.onRefreshComplete();
                        if (response.isSuccess()) {
                            if (response.getFollowers() != null) {
                                // A page shorter than the 20 requested marks the end. For example,
                                // 7 followers give TheEnd, past which onLastItemVisible lets no
                                // further request go. Exactly 20 gives Idle and allows one more
                                // request, which may come back empty.
                                if (response.getFollowers().size() < 20) {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                }
                                if (isRefresh) {
                                    // On refresh, the response list itself becomes items,
                                    // replacing the old list object instead of copying into it;
                                    // setList below then hands the new object to the adapter.
                                    items = (ArrayList<RolesFollower>) response.getFollowers();
                                } else {
                                    if (items != null) {
                                        items.addAll(response.getFollowers());
                                    } else {
                                        items = (ArrayList<RolesFollower>) response.getFollowers();
                                    }
                                }
                                if (fansAdapter != null) {
                                    fansAdapter.setList(items);
                                }
                            } else {
                                // A successful response without a follower list ends paging. On
                                // refresh it also clears the rows shown before, while on load-more
                                // the existing rows stay.
                                if (isRefresh) {
                                    if (items != null) {
                                        items.clear();
                                        fansAdapter.notifyDataSetChanged();
                                    }
                                }
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }
                            isRefresh = false;
                        } else {
                            // An unsuccessful result leaves the footer Idle, so reaching the
                            // bottom again can retry the same page.
                            loadingFooter.setState(LoadingFooter.State.Idle);
                            isRefresh = false;
                        }

                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                setEmptyView();
                listView.onRefreshComplete();
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
                isRefresh = false;
            }
        });

        executeRequest(apiRequest, false);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Must be set before loadData, because the response handler reads the flag when the answer
        // arrives rather than when the request is made.
        isRefresh = true;
        loadData(roleId,0);
    }

    @Override
    public void onLastItemVisible() {
        // Blocks a second load-more while one is in flight and stops requests once the end is
        // reached. From TheEnd, only a refresh response can move the footer back to Idle.
        if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadData(roleId,items.isEmpty() ? 0 : items.get(items.size() - 1).getAddTime());
    }

}
