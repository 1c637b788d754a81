/*
 * Lets the user pick one chat member to mention and returns that member's display name and user id
 * to the caller as the activity result. The intent's type picks the source: for a group channel
 * (2) the member list comes from the locally saved channel info and then from the server over the
 * websocket, and for a club (3) it is paged from a REST endpoint 20 members at a time. A search
 * field in the list header filters on a background task and swaps the list's adapter from the full
 * list to a search list, then back when the field is cleared. Both lists are changed on the main
 * thread through the handler or AsyncTask callbacks, and the first entry of the full list is a
 * pseudo-member standing for everyone.
 */
package com.zenvolio.core.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.database.handler.CircleHandler;
import com.zenvolio.core.database.handler.GroupChatHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.chat.ClubsMembersParam;
import com.zenvolio.core.network.restful.api.request.chat.ClubsMembersResponse;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One ListView shows either the full adapter or the search adapter, and this activity handles item
 * clicks for both.
 */
public class ChatAtSomeoneListActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Read from the intent with a default of -1; loadData and searchFromList act only for 2 and 3,
     * so any other value leaves the list showing only the header.
     */
    private int type;
    /**
     * Key under which group channel info is read from and saved to the local database.
     */
    private long roleId;
    /**
     * Set only for type 2; sent as the cid of the websocket channel info request.
     */
    private String channelId;
    /**
     * Set only for type 3; sent as the club id of each member request and used to save and look up
     * members locally.
     */
    private long clubId;

    /**
     * Backing list of the main adapter, which holds this same list object, so changes show after
     * notifyDataSetChanged.
     */
    private ArrayList<GroupChatMember> contactList = new ArrayList<>();
    private PullToRefreshListView listView;
    private GroupChatMemberAdapter adapter;

    /**
     * Backing list of searchAdapter; cleared at the start of each search and refilled from local
     * and server results.
     */
    private ArrayList<GroupChatMember> searchContactList = new ArrayList<>();
    private GroupChatMemberAdapter searchAdapter;
    /**
     * Its state controls paging: Loading and TheEnd stop the last-item listener from asking for
     * another page, Idle lets it.
     */
    private LoadingFooter loadingFooter;

    private EditText searchEdt;
    private ImageView clearIv;
    private TextView searchTv;

    /**
     * Set only by the group channel search task; while true, new text does not start a search, and
     * the task re-runs for the latest text when it ends.
     */
    private boolean isSearching;

    /**
     * Tag for the club name search request, so a newer search or onDestroy can cancel one still
     * pending.
     */
    private Object searchTag = new Object();

    /**
     * Increased on each search, so a club search task started for an older query is dropped.
     */
    private int searchSeq;

    /**
     * Pseudo-member with uid and rid of -1, placed at index 0 of contactList; the adapter gives it
     * a fixed avatar and a click on it returns user_id -1.
     */
    private GroupChatMember groupChatMember;
    /**
     * Made during activity construction on the main thread, so posted runnables change the lists
     * on the thread that draws them.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_at_someone_list);
        setAppBarTitle("选择提醒的人");

        type = getIntent().getIntExtra("type", -1);
        roleId = getIntent().getLongExtra("role_id", -1);
        // 2: group channel, 3: club
        switch (type) {
            case 2:
                channelId = getIntent().getStringExtra("channel_id");
                break;
            case 3:
                clubId = getIntent().getLongExtra("id", -1);
                break;
        }

        // Built before loading, since both load paths insert it at the head of contactList.
        groupChatMember = new GroupChatMember();
        groupChatMember.uid = -1;
        groupChatMember.rid = -1;
        groupChatMember.avatar = "";
        groupChatMember.nick_name = "全体成员";

        // initView must run first because loadData uses loadingFooter and adapter.
        initView();
        loadData();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        loadingFooter = new LoadingFooter(this);
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Ignores the event while a page is in flight or after the last page was reached,
                // so one scroll to the end sends at most one request.
                if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd)
                    return;
                else {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    if (contactList != null && contactList.size() > 0) {
                        // The last entry's addTime is the paging cursor for the next page; for
                        // example, with the pseudo-member plus 20 members loaded, the 21st entry's
                        // addTime is sent as the query timestamp for the next 20.
                        long addTime = contactList.get(contactList.size() - 1).addTime;
                        loadChatMembers(addTime,"",null,20,false,false,this);
                    }
                }

            }
        });
        // The adapter and the list share one object, so later changes to contactList need only a
        // notify.
        adapter = new GroupChatMemberAdapter(this, 0, contactList);
        // The header is added before setAdapter, as ListView requires on older Android versions.
        initHeaderView();
        listView.setAdapter(adapter);

        // Not attached here; a search swaps it in with setAdapter.
        searchAdapter = new GroupChatMemberAdapter(this, 0, searchContactList);
        // A single listener serves whichever adapter is attached.
        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Clearing focus when a touch scroll starts takes focus off the search field while
                // the user scrolls.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null)
                        currentFocus.clearFocus();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
    }

    private void initHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.header_at_member_search, null);
        searchEdt = (EditText) headerView.findViewById(R.id.etSearch);
        clearIv = (ImageView) headerView.findViewById(R.id.ivClear);
        searchTv = (TextView) headerView.findViewById(R.id.tvSearch);

        clearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text runs the empty branch of afterTextChanged, which restores the
                // full list.
                searchEdt.setText("");
            }
        });

        searchEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchTv.setVisibility(View.GONE);
                // Returning false leaves the touch to the EditText's normal handling; it only
                // hides the search label.
                return false;
            }
        });

        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = searchEdt.getText().toString();
                // Empty text: show the full list again, set the footer to Idle so paging resumes,
                // and hide the keyboard.
                if (TextUtils.isEmpty(content)) {
                    searchTv.setVisibility(View.VISIBLE);
                    clearIv.setVisibility(View.GONE);
                    listView.setAdapter(adapter);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    BaseUtils.hideKeyBoard(ChatAtSomeoneListActivity.this);
                } else {
                    clearIv.setVisibility(View.VISIBLE);
                    // TheEnd keeps the last-item listener from loading club pages while search
                    // results are shown.
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                    // During a group channel search this change is skipped; that task's
                    // onPostExecute compares the text and searches again for the newest value.
                    if (!isSearching) {
                        searchFromList(content);
                        searchEdt.requestFocus();
                        searchEdt.setFocusable(true);
                    }
                }
            }
        });

        // The header sits inside the refreshable ListView, so it scrolls with the list and takes
        // position 0 in click positions.
        listView.getRefreshableView().addHeaderView(headerView);
    }

    private void loadData() {
        switch (type) {
            case 2:
                try {
                    // Group channels have no paging, so the footer is set to its end state at
                    // once.
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                    // Saved info is shown first with isOnline false, so it is not saved again; a
                    // null result means nothing is saved yet and is ignored in
                    // handleGroupChannelInfo.
                    handleGroupChannelInfo(GroupChatHandler.getGroupChannelInfo(roleId, channelId), false);
                    ChatUtils.getChannleInfo(new JSONObject().put("cid", channelId), new OnDataHandler() {
                        @Override
                        public void onData(final MetallicaMessage.Message msg) {
                            // The server reply goes through the same handler with isOnline true,
                            // so it replaces the list and is saved.
                            handleGroupChannelInfo(msg.getBodyJson().toString(), true);
                        }
                    });
                } catch (Exception e) {
                    // JSONObject.put can throw a checked JSONException; any exception here only
                    // prints its trace.
                    e.printStackTrace();
                }

                break;
            case 3:
                // First club page: query time 0, no name filter, no role filter, 20 members, with
                // the progress indicator, tagged with this activity.
                loadChatMembers(0,"",null,20,true,false,this);
                break;
        }
    }

    /**
     * Rebuilds contactList on the handler's thread from a channel info JSON: only a result with
     * code 200 is applied, its members go in, the pseudo-member is put at index 0, and the
     * logged-in user is removed. Only the online reply is saved, keyed by roleId and the result's
     * id.
     */
    private void handleGroupChannelInfo(final String json, final boolean isOnline) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (json != null) {
                    MessageGroupCreateResult result = MyGsonUtils.gson.fromJson(json,
                            MessageGroupCreateResult.class);
                    if (result.code == 200) {
                        contactList.clear();
                        contactList.addAll(result.members);
                        contactList.add(0,groupChatMember);
                        deleteMyselfFromList();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (isOnline) {
                            GroupChatHandler.saveOrUpdateGroupChannelInfo(roleId, result.id, json);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends one club member request; name is the nickname filter, number is the page size,
     * clubRole is passed as given, and tag lets the request be cancelled. isSearch picks which
     * list handleClubMembersData fills.
     */
    private void loadChatMembers(long queryTime,final String name,Integer clubRole,final int number,boolean showProgress,final boolean isSearch,Object tag) {

        ClubsMembersParam params = new ClubsMembersParam(BaseApplication.getAccessToken());
        params.setApiCid(clubId);
        params.setApiNumber(number);
        params.setApiClubRole(clubRole);
        params.setApiRoleNickname(name);
        params.setApiQueryTimestamp(queryTime);

        ApiRequest<ClubsMembersResponse> request = new ApiRequest<>(params, new MyResponseListener<ClubsMembersResponse>(this) {
            @Override
            public void onResponse(ClubsMembersResponse clubsMembersResponse) {
                super.onResponse(clubsMembersResponse);
                if (clubsMembersResponse.isSuccess()) {
                    if (clubsMembersResponse.getMembers() != null&&clubsMembersResponse.getMembers().size()>=0) {
                    // A full page means more may follow: with number 20, 20 members set Idle and
                    // 13 set TheEnd; a search asks for Integer.MAX_VALUE, so it always ends at
                    // TheEnd.
                    if (clubsMembersResponse.getMembers().size() >= number)
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    else
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                        handleClubMembersData(name,clubsMembersResponse.getMembers(), true,isSearch);
                    }else {
                        // A success with a null member list also stops paging.
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // After an error the footer goes back to Idle, so scrolling to the end again
                // retries the page.
                loadingFooter.setState(LoadingFooter.State.Idle);
            }
        });
        // The tag is passed on so RequestManager.cancelPendingRequests can cancel it.
        executeRequest(request, tag, showProgress);
    }

    /**
     * Turns club members from the server into list entries on the handler's thread, leaving out
     * the logged-in user. A page append adds to contactList; a search result replaces
     * searchContactList and adds loaded members that the server did not return but whose remark
     * contains the key. The members are also saved locally for club id, outside the posted
     * runnable, and those saved members feed the local name search.
     */
    private void handleClubMembersData(final String key, final List<ClubMember> clubMemberList, boolean isOnline, final boolean isSearch) {
        if (clubMemberList != null && clubMemberList.size()>=0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(!isSearch){
                        // The pseudo-member goes in only when the list is still empty, so that
                        // happens only on the first page.
                        if(contactList.size() == 0)
                            contactList.add(0,groupChatMember);
                        for (ClubMember member:clubMemberList) {
                            GroupChatMember chatMember  = new GroupChatMember();
                            chatMember.avatar = member.getRole().getImgPath();
                            chatMember.nick_name = member.getRole().getNickname();
                            chatMember.rid = member.getRole().getId();
                            chatMember.uid = member.getRole().getUid();
                            chatMember.addTime = member.getAddTime();
                            if(!(BaseApplication.getLoginUserId() == member.getRole().getUid()))
                                contactList.add(chatMember);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        // The server result replaces whatever the local search put into
                        // searchContactList.
                        searchContactList.clear();
                        for (ClubMember member:clubMemberList) {
                            GroupChatMember chatMember  = new GroupChatMember();
                            chatMember.avatar = member.getRole().getImgPath();
                            chatMember.nick_name = member.getRole().getNickname();
                            chatMember.rid = member.getRole().getId();
                            chatMember.uid = member.getRole().getUid();
                            chatMember.addTime = member.getAddTime();
                            if(!(BaseApplication.getLoginUserId() == member.getRole().getUid()))
                                searchContactList.add(chatMember);
                        }
                        // Loaded members the server did not match by nickname can still match by
                        // the remark the current user gave them.
                        for (GroupChatMember groupChatMember:contactList) {
                            boolean hasContains = false;
                            for (ClubMember clubMember:clubMemberList) {
                                if(groupChatMember.rid == clubMember.getRole().getId()){
                                    hasContains = true;
                                    break;
                                }
                            }
                            if(!hasContains){
                                // Looks up the remark by the current role's id, the constant 1 and
                                // the member's rid as text, the same call the adapter uses to show
                                // names.
                                String remark = RemarksHandler.getRemark(BaseApplication.getCurrentUserRole(getBindIid()).getId(),
                                        1, groupChatMember.rid + "");
                                if(!TextUtils.isEmpty(remark)){
                                    if(remark.contains(key))
                                        searchContactList.add(groupChatMember);
                                }
                            }
                        }
                        if (searchAdapter != null) {
                            // setAdapter makes the list read searchAdapter again, and the notify
                            // covers the case where it was already attached.
                            listView.setAdapter(searchAdapter);
                            searchAdapter.notifyDataSetChanged();
                        }
                        searchEdt.requestFocus();
                        searchEdt.setFocusable(true);
                    }
                }
            });
            if(isOnline)
                CircleHandler.saveMembers(clubMemberList,clubId);
        }
    }

    /**
     * Starts a search for key on a background task, based on type. For a club, saved members
     * matched by name plus loaded members matched by remark are shown first, then a server search
     * by nickname follows. For a group channel, loaded members are matched by nickname or remark.
     * Each task copies contactList while still on the main thread.
     */
    private void searchFromList(final String key) {
        searchContactList.clear();
        // Every call gets a new number; the club task drops its result if a later call changed
        // searchSeq.
        final int seq = ++searchSeq;
        if(3 == type) {
            // Cancels the server search of the previous query before starting a new one.
            RequestManager.cancelPendingRequests(searchTag);
            BaseUtils.executeAsyncTask(new AsyncTask<Void, Void, ArrayList<GroupChatMember>>() {
                // Copied when the task is built on the main thread, so the background work reads a
                // snapshot while contactList may keep changing.
                private final ArrayList<GroupChatMember> members = new ArrayList<>(contactList);

                @Override
                protected ArrayList<GroupChatMember> doInBackground(Void... voids) {
                    // Local name matches come from saved members. Members already loaded but
                    // missing from them are matched only by remark, on a copy of contactList.
                    ArrayList<ClubMember> clubMembers = CircleHandler.getMembersByName(clubId, key);
                    ArrayList<GroupChatMember> chatMembers = new ArrayList<>();
                    for (GroupChatMember groupChatMember : members) {
                        boolean hasContains = false;
                        for (ClubMember clubMember : clubMembers) {
                            if (groupChatMember.rid == clubMember.getRole().getId()) {
                                hasContains = true;
                                break;
                            }
                        }
                        if (!hasContains) {
                            String remark = RemarksHandler.getRemark(BaseApplication.getCurrentUserRole(getBindIid()).getId(),
                                    1, groupChatMember.rid + "");
                            if (!TextUtils.isEmpty(remark)) {
                                if (remark.contains(key))
                                    chatMembers.add(groupChatMember);
                            }
                        }
                    }
                    if (clubMembers != null && clubMembers.size() > 0) {
                        for (ClubMember member : clubMembers) {
                            GroupChatMember chatMember = new GroupChatMember();
                            chatMember.avatar = member.getRole().getImgPath();
                            chatMember.nick_name = member.getRole().getNickname();
                            chatMember.rid = member.getRole().getId();
                            chatMember.uid = member.getRole().getUid();
                            chatMember.addTime = member.getAddTime();
                            // The logged-in user is left out of name matches, as in the other
                            // lists.
                            if (!(BaseApplication.getLoginUserId() == member.getRole().getUid()))
                                chatMembers.add(chatMember);
                        }
                    }
                    return chatMembers;
                }

                @Override
                protected void onPostExecute(ArrayList<GroupChatMember> groupChatMembers) {
                    super.onPostExecute(groupChatMembers);
                    // For example, typing "a" then "ab" gives seq 1 and 2; when the first task
                    // finishes searchSeq is 2, so its result is dropped.
                    if (seq != searchSeq)
                        return;
                    if (groupChatMembers != null && groupChatMembers.size() > 0)
                        searchContactList.addAll(groupChatMembers);
                    // Asks the server for all nickname matches with no page limit, tagged with
                    // searchTag; isSearch true sends the reply to the search branch of
                    // handleClubMembersData.
                    loadChatMembers(0, key, null, Integer.MAX_VALUE, false, true, searchTag);
                    // Shows the local matches at once, before the server reply replaces them.
                    listView.setAdapter(searchAdapter);
                    searchEdt.requestFocus();
                    searchEdt.setFocusable(true);
                }
            }, new Void[0]);
        }else if(2 == type){
            BaseUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
                private final ArrayList<GroupChatMember> members = new ArrayList<>(contactList);
                // Matches are kept here, not put into searchContactList from the background
                // thread, because that list backs an adapter on the main thread.
                private final ArrayList<GroupChatMember> found = new ArrayList<>();

                @Override
                protected Void doInBackground(Void... voids) {
                    // Runs off the main thread on a copy of contactList and collects matches into
                    // found, which onPostExecute adds to searchContactList.
                    for (GroupChatMember member:members) {
                        String remark = RemarksHandler.getRemark(BaseApplication.getCurrentUserRole(getBindIid()).getId(),
                                1, member.rid + "");
                        // A member matches when its nick_name or its remark contains the key as a
                        // substring.
                        if((null != member.nick_name && member.nick_name.contains(key))
                                || (!TextUtils.isEmpty(remark) && remark.contains(key))){
                            found.add(member);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Set on the main thread before the work starts, so text changes made while it
                    // runs are skipped in afterTextChanged.
                    isSearching = true;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    isSearching = false;
                    String current = searchEdt.getText().toString();
                    // If the text changed while the task ran, this result is old: for example, a
                    // search for "li" that ends while the field holds "lin" starts a search for
                    // "lin", and an empty field starts none.
                    if (!current.equals(key)) {
                        if (!TextUtils.isEmpty(current))
                            searchFromList(current);
                        return;
                    }
                    searchContactList.addAll(found);
                    listView.setAdapter(searchAdapter);
                    searchAdapter.notifyDataSetChanged();
                    searchEdt.requestFocus();
                    searchEdt.setFocusable(true);
                }
            }, new Void[0]);
        }
    }
    /**
     * Removes the first entry whose uid is the logged-in user's id.
     */
    private void deleteMyselfFromList() {
        for (GroupChatMember member : contactList) {
            if (BaseApplication.getLoginUserId() == member.uid) {
                contactList.remove(member);
                // Returning straight after the removal stops the for-each loop, which would throw
                // ConcurrentModificationException if it went on after changing the list.
                return;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        BaseUtils.hideKeyBoard(this);
        // The adapter from adapterView wraps the header, so position i counts the header, and the
        // header row gives a null item, which the next check ignores.
        GroupChatMember member = (GroupChatMember) adapterView.getAdapter().getItem(i);
        if (member == null)
            return;
        Intent intent = new Intent();
        // The returned name is the item's remark_name when set, else its nick_name; this is not
        // the looked-up remark the list shows.
        if (TextUtils.isEmpty(member.remark_name))
            intent.putExtra("name", member.nick_name);
        else
            intent.putExtra("name", member.remark_name);
        // The pseudo-member returns -1 here.
        intent.putExtra("user_id", member.uid);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels a club name search still pending so its reply does not reach a closing activity.
        RequestManager.cancelPendingRequests(searchTag);
        super.onDestroy();
    }

    /**
     * Caches the row's name and avatar views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView nameTv;
        ImageView avatarIv;

        public ViewHolder(View view) {
            nameTv = (TextView) view.findViewById(R.id.tvName);
            avatarIv = (ImageView) view.findViewById(R.id.ivAvatar);
        }
    }

    /**
     * Keeps the holder in the view's tag, created on the first use of each row view.
     */
    private ViewHolder getViewHolder(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * Both lists use this adapter; the resource passed to the constructor is not used for rows,
     * since getView inflates its own layout.
     */
    private class GroupChatMemberAdapter extends ArrayAdapter<GroupChatMember> {

        public GroupChatMemberAdapter(Context context, int resource, List<GroupChatMember> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_chat_group_member, null);
            }
            ViewHolder holder = getViewHolder(convertView);
            GroupChatMember item = getItem(position);
            // The pseudo-member, uid -1, loads an empty path so only the fixed placeholder
            // drawable is shown.
            if (item.uid == -1) {
                Glide.with(ChatAtSomeoneListActivity.this).load("").placeholder(ContextCompat.getDrawable(ChatAtSomeoneListActivity.this,R.drawable.skin_at_all_avatar)).into(holder.avatarIv);

            }else{
                // Member avatars are asked for at avatar_size_normal in both dimensions and
                // cropped to a circle.
                Glide.with(ChatAtSomeoneListActivity.this).load(BaseUtils.transformImageUrl(item.avatar,
                        getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                        getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                        .placeholder(R.drawable.placeholder_avatar144).bitmapTransform(new CircleCropTransformation(ChatAtSomeoneListActivity.this)).into(holder.avatarIv);

            }
            // The name shown follows this order: the local remark, then the item's remark_name,
            // then nick_name.
            String remark = RemarksHandler.getRemark(BaseApplication.getCurrentUserRole(getBindIid()).getId(),
                    1, item.rid + "");
            if (!TextUtils.isEmpty(remark))
                holder.nameTv.setText(remark);
            else {
                if (!TextUtils.isEmpty(item.remark_name)) {
                    holder.nameTv.setText(item.remark_name);
                } else
                    holder.nameTv.setText(item.nick_name);
            }
            return convertView;
        }
    }
}
