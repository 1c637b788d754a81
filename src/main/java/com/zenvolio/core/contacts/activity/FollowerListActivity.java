/*
 * Shows a paged list of the roles followed by the role passed in as "role_id" and, when that role
 * is the current user's, adds a header search box that queries followed roles by nickname.
 * onCreate wires the pull-to-refresh and last-item listeners and posts a delayed first load. Every
 * request goes through loadData, which fetches either a page of the full list or a search. Its
 * success and error listeners update items or searchItems, the footer state, isRefresh and
 * isSearching. The adapter is attached only after the first successful response, and the search
 * header is added just before it. Only one search runs at a time, and when it finishes a new
 * search is sent if the box text changed in the meantime.
 */
package com.zenvolio.core.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.contacts.adapter.FollowerListAdapter;
import com.zenvolio.core.contacts.bean.LocalRolesFollow;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsFollowListParam;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsFollowListResponse;
import com.zenvolio.core.network.restful.api.request.account.RolesFollower;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;

/** 关注的人界面
 * 该界面分两种情况：一种是显示自己的关注，另一种就是显示别人的关注。
 * 如果是显示别人的关注，就不显示搜索栏。
 */
public class FollowerListActivity extends AppBarActivity implements PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Role whose follows are listed; -1 when the intent has no "role_id" extra.
     */
    private long roleId;
    private PullToRefreshListView listView;
    private LoadingFooter loadingFooter;
    /**
     * Rows of the full list in load order, so the last entry carries the add time used as the next
     * page key.
     */
    private ArrayList<LocalRolesFollow> items;
    private ArrayList<LocalRolesFollow> searchItems;//搜索的关注的人
    private FollowerListAdapter adapter;
    private EditText searchEdt;
    private LinearLayout headerView;
    private boolean isSearching;                //是否在搜索过程中
    /**
     * True when the last list page came back full (20 rows), meaning more pages may exist; used to
     * reset the footer to Idle when the search box is cleared.
     */
    private boolean recordStatus;               //是否有更多的请求数据
    /**
     * When true, the next successful list response replaces items instead of appending to them.
     */
    private boolean isRefresh = true;
    private Handler handler = new Handler();
    private boolean otherPeople;//是显示别人的关注，如果是true，就不显示搜索栏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_followers);
        setAppBarTitle("关注");
        roleId = getIntent().getLongExtra("role_id", -1);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        loadingFooter = new LoadingFooter(this);
        // The loading footer is added here, before loadData sets any adapter on the list.
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        items = new ArrayList<>();
        searchItems = new ArrayList<>();
        // The adapter starts out backed by items; setList later swaps it to searchItems while a
        // search is shown and back to items when the box is emptied.
        adapter = new FollowerListAdapter(this, items);
        isRefresh = true;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up through the parent, so header and footer rows, which were
                // added without data, give null and are ignored.
                LocalRolesFollow rolesFollow = (LocalRolesFollow) parent.getItemAtPosition(position);
                if(rolesFollow != null) {
                    Intent intent = PersonalPageManager.newIntent(FollowerListActivity.this,
                            rolesFollow.getRolesFollow().getRole().getId());
                    startActivity(intent);
                }
            }
        });

        // Any role other than the current user's counts as another person's list, and then no
        // search header is built.
        if(roleId != BaseApplication.getCurrentUserRole(bindIid).getId()) {
            otherPeople = true;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    // Runs 500 ms after creation, passing whether any rows have loaded by then.
                    listView.startLoad(items.size()==0);
                }
            }
        }, 500);
    }

    /** 发起获取关注的人列表请求
     * @param nickname 搜索的昵称，为null时按时间戳加载列表
     * @param addTimestamp 时间戳
     */
    private void loadData(final String nickname, long addTimestamp) {
        FriendshipsFollowListParam param = new FriendshipsFollowListParam(BaseApplication.getAccessToken());
        // Pages hold 20 rows; the response handlers compare against this same 20 to detect the
        // last page.
        param.setApiNumber(20);
        param.setApiQueryTimestamp(System.currentTimeMillis());;
        // A search sends only the nickname and the current time; a list page sends the role id and
        // replaces the current time with addTimestamp, which is 0 on refresh.
        if(nickname != null) {
            param.setApiNickname(nickname);
        } else {
            param.setApiRid(roleId);
            param.setApiQueryTimestamp(addTimestamp);
        }
        ApiRequest<FriendshipsFollowListResponse> request = new ApiRequest<>(param, new MyResponseListener<FriendshipsFollowListResponse>(this) {
            @Override
            public void onResponse(FriendshipsFollowListResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    // On the user's own list the header is inflated and added before setAdapter,
                    // so it sits above the rows; the null header check makes this happen once.
                    if (!otherPeople) {
                        if (headerView == null) {
                            initHeaderView();//操作自己的关注，加个搜索头部
                            listView.setAdapter(adapter);
                        }
                    } else {
                        if(headerView == null
                                && (listView.getRefreshableView().getAdapter() == null)){
                                listView.setAdapter(adapter);
                        }
                    }
                    if(nickname != null) {
                        searchItems.clear();
                        if(response.getFollows() != null) {
                            // Fewer than 20 results marks the end. For example, 12 rows set the
                            // footer to TheEnd and 20 rows leave it Idle so another page can be
                            // requested.
                            if (response.getFollows().size() < 20) {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            } else {
                                loadingFooter.setState(LoadingFooter.State.Idle);
                            }
                        }
                    } else {
                        if(response.getFollows() != null) {
                            if(response.getFollows().size()<20){
                                recordStatus = false;
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }  else {
                                recordStatus = true;
                                loadingFooter.setState(LoadingFooter.State.Idle);
                            }
                            // Old rows are cleared only when the refresh actually returned a list,
                            // so a failed refresh keeps what was shown.
                            if (isRefresh) {
                                items.clear();
                            }
                        }
                        // After any successful list response, later pages append rather than
                        // replace.
                        isRefresh = false;
                    }
                    if (response.getFollows() != null) {
                        for (RolesFollower rolesFollow : response.getFollows()) {
                            LocalRolesFollow localRolesFollow = new LocalRolesFollow(rolesFollow);
                            if(nickname == null) {
                                items.add(localRolesFollow);
                            } else if(!searchEdt.getText().toString().equals("")){
                                searchItems.add(localRolesFollow);
                            }
                        }
                    }
                    // The adapter is switched to search results only while text remains; otherwise
                    // it keeps showing items.
                    if(nickname != null && !searchEdt.getText().toString().equals("")) {
                        adapter.setList(searchItems);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    if(nickname == null) {
                        isRefresh = false;
                    }
                }
                if(nickname != null) {
                    isSearching = false;
                    // Typing is ignored while a search is running, so on completion the current
                    // text is searched if it differs. For example, if "ab" was typed while "a" was
                    // in flight, "ab" is searched now.
                    if (!nickname.equals(searchEdt.getText().toString())
                            && !searchEdt.getText().toString().equals("")) {
                        searchFollowers(searchEdt.getText().toString());
                    }
                }
                listView.onRefreshComplete();

                // The empty view is shown only when no search is pending and the full list has no
                // rows.
                if(!isSearching && (items == null || items.size() == 0)) {
                    setEmptyView();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if(!isSearching && (items == null || items.size() == 0)) {
                    setEmptyView();
                }
                listView.onRefreshComplete();
                // The footer goes back to Idle so that scrolling to the end can retry the page.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
                if(nickname == null) {
                    isRefresh = false;
                }
                if(nickname != null) {
                    isSearching = false;
                    if (!nickname.equals(searchEdt.getText().toString())
                            && !searchEdt.getText().toString().equals("")) {
                        searchFollowers(searchEdt.getText().toString());
                    }
                }
            }
        });
        executeRequest(request, false);
    }

    /**
     * 初始化头部：搜索框
     */
    private void initHeaderView() {
        headerView = (LinearLayout) LayoutInflater.from(this).
                inflate(R.layout.header_follower_search, null);
        // searchEdt exists only on the user's own list; search requests start only from this
        // header, so the listeners' searchEdt reads run only when it is set.
        searchEdt = (EditText) headerView.findViewById(R.id.editText);
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard action searches only when no search is running and the box is not
                // empty; returning true consumes the action.
                if (!isSearching) {
                    if (!searchEdt.getText().toString().equals("")) {
                        searchFollowers(searchEdt.getText().toString());
                    }
                }
                return true;
            }
        });
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box shows the full list again and restores the Idle footer if more
                // pages may exist.
                if(searchEdt.getText().toString().equals("")) {
                    adapter.setList(items);
                    adapter.notifyDataSetChanged();
                    if(recordStatus) {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    // Text changed during a running search is picked up when that search's
                    // response arrives.
                    if(!isSearching) {
                        searchFollowers(searchEdt.getText().toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listView.getRefreshableView().addHeaderView(headerView);
    }

    /**
     * 无关注时设置的空白界面
     */
    private void setEmptyView() {
        // The empty view is created and added to the list's parent only once.
        if (listView.getRefreshableView().getEmptyView() == null) {
            View emptyView = EmptyListLayoutUtils.getEmptyView(
                    layoutInflater, R.drawable.empty_ic_find, "木有关注 =\u035f\u035f\u035e\u035e(\u25cf\u2070\ua20a\u2070\u25cf |||)");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first clears an active search, which the text watcher turns back into the full
        // list; a second press leaves the screen.
        if(searchEdt != null && !searchEdt.getText().toString().equals("")) {
            searchEdt.setText("");
        } else {
            super.onBackPressed();
        }
    }

    /** 改变关注列表里面的关注状态
     */
    public void changeFollowState(long roleId, boolean isFollow) {
        if (items != null && items.size() > 0) {
            for (LocalRolesFollow item : items) {
                if (item.getRolesFollow().getRole().getId() == roleId) {
                    item.setFollowed(isFollow);
                    break;
                }
            }
        }
    }

    public boolean isOtherPeople() {
        return otherPeople;
    }

    private void searchFollowers(String text) {
        // The flag is set before the request so that text changes during it do not start a second
        // search.
        isSearching = true;
        loadData(text, 0L);
    }

    @Override
    public void onLastItemVisible() {
        // Skipping the Loading and TheEnd states prevents duplicate page requests and requests
        // past the last page.
        if (loadingFooter.getState() != LoadingFooter.State.Loading
                && loadingFooter.getState() != LoadingFooter.State.TheEnd) {
            loadingFooter.setState(LoadingFooter.State.Loading);
            // The next page is keyed by the add time of the last loaded follow; an empty list
            // starts again from timestamp 0.
            loadData(null, items.isEmpty() ? 0L : items.get(items.size() - 1).getRolesFollow().getAddTime());
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull refresh reloads from timestamp 0 and replaces the current rows.
        isRefresh = true;
        loadData(null, 0L);
    }
}
