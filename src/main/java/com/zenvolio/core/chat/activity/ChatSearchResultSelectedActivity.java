/*
 * Shows a channel's messages starting at the message id passed in as "id", adding earlier rows
 * above on pull-to-refresh and later rows below when the last row becomes visible. loadLocalData
 * loads the first page and records topId (autoID of the first row) and latestMsgId (autoID of the
 * last row). refresh prepends rows above topId, and loadMore appends rows after latestMsgId.
 * hasData decides whether refresh runs, and the LoadingFooter state decides whether loadMore runs.
 * A role id of 0 falls back to the current user's role in every query.
 */
package com.zenvolio.core.chat.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.adapter.MessageListAdapter;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ChatSearchResultSelectedActivity extends AppBarActivity {

    private PullToRefreshListView listView;
    private LoadingFooter loadingFooter;

    public MessageListAdapter adapter;
    /**
     * Starts as the "id" extra, the message to open at, and afterwards holds the autoID of the
     * last row shown.
     */
    private long latestMsgId = -1;
    private long topId;
    private String cid;
    private long roleId;
    /**
     * Only refresh changes this, and refresh runs only while it is true, so once a short or empty
     * page sets it false it stays false.
     */
    private boolean hasData = true;

    private List<MessageObj> msgObjList = new ArrayList<>();
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seach_result);

        cid = getIntent().getStringExtra("channel_id");
        roleId = getIntent().getLongExtra("role_id", 0);
        latestMsgId = getIntent().getLongExtra("id", 0);

        // The conversation's name becomes the app bar title; with no stored conversation the
        // default title stays.
        MessageConversation msgConversation = ConversationHandler.getConversationByChannelId((roleId == 0 ? BaseApplication.getCurrentUserRole(bindIid).getId() : roleId), cid);
        if (msgConversation != null) {
            setAppBarTitle(msgConversation.getName());
        }

        adapter = new MessageListAdapter(this, msgObjList);

        initView();
        loadLocalData();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.result_list);

        loadingFooter = new LoadingFooter(getApplicationContext());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());

        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (hasData) {
                    refresh();
                }
                // onRefreshComplete is posted rather than called directly, so it runs after
                // onRefresh has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                });

            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips the call while a load is already marked in progress or the end has been
                // reached, so repeated last-item events do not stack loads.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Loading);
                loadMore();
            }
        });
    }

    protected void loadLocalData() {
        List<MessageObj> msgObjList = MessageHandler.searchMessageObjListByChannelId((roleId == 0 ? BaseApplication.getCurrentUserRole(bindIid).getId() : roleId), cid, latestMsgId);
        this.msgObjList.clear();
        if (msgObjList != null && msgObjList.size() > 0) {
            this.msgObjList.addAll(msgObjList);
            topId = msgObjList.get(0).autoID;
            latestMsgId = msgObjList.get(msgObjList.size() - 1).autoID;
            // A page with fewer than 10 rows is taken as the last one: for example, 7 rows sets
            // the footer to TheEnd, while 10 rows leaves it Idle so scrolling can load more.
            if (msgObjList.size() < 10) {
                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
            } else {
                loadingFooter.setState(LoadingFooter.State.Idle);
            }
        } else {
            loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
        }
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        //显示上面的消息，有可能上面有新的消息也有可能是没有新的消息，只不过是要把上面老的消息显示出来
        List<MessageObj> msgObjList = MessageHandler.searchUpMessageObjListByChannelId((roleId == 0 ? BaseApplication.getCurrentUserRole(bindIid).getId() : roleId), cid, topId);
        if (msgObjList != null && msgObjList.size() > 0) {
            hasData = true;
            // Earlier rows are inserted at index 0, and topId moves to the first of them for the
            // next pull.
            this.msgObjList.addAll(0, msgObjList);
            topId = msgObjList.get(0).autoID;
            adapter.notifyDataSetChanged();
            if (msgObjList.size() < 10) {
                hasData = false;
            }
        } else {
            hasData = false;
        }
    }

    public void loadMore() {
        List<MessageObj> msgObjList = MessageHandler.searchMessageObjListByChannelId((roleId == 0 ? BaseApplication.getCurrentUserRole(bindIid).getId() : roleId), cid, latestMsgId);
        if (msgObjList != null) {
            // Drops the first returned row, which is taken to be the row already shown at
            // latestMsgId, so it is not appended twice.
            msgObjList.remove(0);
            if (msgObjList.size() > 0) {
                this.msgObjList.addAll(msgObjList);
                latestMsgId = msgObjList.get(msgObjList.size() - 1).autoID;
                adapter.notifyDataSetChanged();
            }

            // The threshold is 9 because one row was removed: a full page of 10 leaves 9 and keeps
            // the footer Idle, while 8 or fewer marks the end.
            if (msgObjList.size() < 9) {
                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
            } else {
                loadingFooter.setState(LoadingFooter.State.Idle);
            }
        } else {
            loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
        }
    }

}
