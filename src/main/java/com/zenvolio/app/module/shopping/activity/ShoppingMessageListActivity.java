/*
 * Abstract base for shopping message lists, where each subclass names its message type through
 * getType. Messages come from the local database in pages of 10 for the current role and type. The
 * time of the last loaded message serves as the cursor for the next page, and reaching the end of
 * the list loads that page when the footer is idle. Unread counts for the type and role are
 * cleared on open and again on finish, and finish returns the type as the result. Tapping a row
 * marks it read and saves it on a background thread.
 */
package com.zenvolio.app.module.shopping.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.zenvolio.app.activity.ListViewActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.database.handler.ShoppingMsgConversationHandler;
import com.zenvolio.app.database.handler.ShoppingMsgHandler;
import com.zenvolio.app.module.shopping.adapter.BusinessMessageBaseAdapter;
import com.zenvolio.app3045.R;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.database.bean.BusinessMessage;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.handler.ShoppingSysMsgCallback;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物消息列表
 */
public abstract class ShoppingMessageListActivity extends ListViewActivity implements AdapterView.OnItemClickListener, ShoppingSysMsgCallback{

    /**
     * Protected so subclasses can reach the displayed messages.
     */
    protected BusinessMessageBaseAdapter businessMessageBaseAdapter;
    private LoadingFooter loadingFooter;
    /**
     * Role id of the current user for bindIid, used in every query and unread-count clear.
     */
    private Long userRid;
    protected Handler mainHandler;
    private View emptyView;

    /**
     * Maps message type to the word used in the empty-list text, and a type missing here prints
     * "null" in that text.
     */
    static final Map<Integer, String> EMPTY_DESC = new HashMap<Integer, String>();

    static {
        EMPTY_DESC.put(40010,"物流");
        EMPTY_DESC.put(40012,"账户");
        EMPTY_DESC.put(40013,"降价");
        EMPTY_DESC.put(40011,"交易");
    }
    /**
     * Time of the last loaded message, passed as the cursor for the next page, and 0 is used for
     * the first load.
     */
    private long timeTram;

    public abstract int getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ptrListView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.gray1));
        ptrListView.setBackgroundColor(getResources().getColor(R.color.gray1));
        ptrListView.setMode(PullToRefreshBase.Mode.DISABLED);
        loadingFooter = new LoadingFooter(this);
        // Starting at TheEnd keeps the last-item listener idle until the first page sets the
        // footer state.
        loadingFooter.setState(LoadingFooter.State.TheEnd);
        ptrListView.getRefreshableView().addFooterView(loadingFooter.getView());

        ptrListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Switching to Loading before the request blocks a second load until
                // setLoadMoreStatus resets the footer.
                if (loadingFooter.getState() == LoadingFooter.State.Idle) {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadData(false,timeTram);
                }
            }
        });
        mainHandler = new Handler();
        businessMessageBaseAdapter = new BusinessMessageBaseAdapter(this,null);
        ptrListView.setAdapter(businessMessageBaseAdapter);
        ptrListView.setOnItemClickListener(this);
        // Set before loadData because the background query reads it.
        userRid = AppApplication.getCurrentUserRole(bindIid).getId();
        loadData(true,0);
        // Built after loadData starts, but onPostExecute runs later on the main thread, so
        // emptyView is ready by then.
        emptyView = EmptyListLayoutUtils.getEmptyView(getLayoutInflater(),R.drawable.empty_ic_shopping_msg,"暂无" + EMPTY_DESC.get(getType()) + "滴消息(〃v〃)");
        // Clears the unread count locally, and the next call sends the clear as well.
        ShoppingMsgConversationHandler.clearBusinessMessageConversationUnReadMessage(getType(),userRid);
        ShoppingMsgConversationHandler.sendClearBusinessMessageConversationUnReadMessage(getType(),userRid,this);
        // Registered here and removed in onDestroy.
        ChatService.setBusinessSystemMsgListener(this);
    }

    /**
     * With isFirst the call shows progress and replaces the list, otherwise it appends the page.
     */
    protected void loadData(final boolean isFirst, final long time){
        BaseUtils.executeAsyncTask(new AsyncTask<Void, Void, List<BusinessMessage>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(isFirst){
                    showProgress();
                }
            }

            @Override
            protected List<BusinessMessage> doInBackground(Void... params) {
                // The limit of 10 must match the threshold in setLoadMoreStatus.
                return ShoppingMsgHandler.getBusinessMessageByRidAndTypeOrderDescLimit(userRid,getType(),10,time);
            }

            @Override
            protected void onPostExecute(List<BusinessMessage> businessMessages) {
                super.onPostExecute(businessMessages);
                if(isFirst) {
                    dismissProgress();
                    if (businessMessages != null && businessMessages.size() > 0) {
                        timeTram = businessMessages.get(businessMessages.size() - 1).getTime();
                        businessMessageBaseAdapter.setEntities(businessMessages);
                        businessMessageBaseAdapter.notifyDataSetChanged();
                    }else {
                        // The empty view is only set when the first load finds nothing, and an
                        // empty later page leaves the list as it is.
                        ptrListView.setEmptyView(emptyView);
                    }
                }else {
                    if(businessMessages != null && businessMessages.size() > 0){
                        businessMessageBaseAdapter.addEntities(businessMessages);
                        businessMessageBaseAdapter.notifyDataSetChanged();
                        timeTram = businessMessages.get(businessMessages.size() - 1).getTime();
                    }
                }
                // For example, 10 results set Idle so scrolling can load more, and 7 results set
                // TheEnd. When exactly 10 remain, the next load returns 0 and sets TheEnd. A null
                // list also sets TheEnd.
                setLoadMoreStatus(businessMessages);
            }
        });
    }

    private void setLoadMoreStatus(List<BusinessMessage> businessMessages){
        if (businessMessages != null) {
            if (businessMessages.size() < 10) {
                loadingFooter.setState(LoadingFooter.State.TheEnd, 300);
            } else {
                loadingFooter.setState(LoadingFooter.State.Idle);
            }
        }else {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // The read flag is set in memory and redrawn at once, then the save runs off the main
       // thread.
       final BusinessMessage businessMessage = (BusinessMessage) parent.getAdapter().getItem(position);
        if(businessMessage != null){
            businessMessage.setIsRead(1);
            businessMessageBaseAdapter.notifyDataSetChanged();
            BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    ShoppingMsgHandler.save(businessMessage);
                    return null;
                }
            });
        }
    }

    @Override
    public void finish() {
        // Clearing again here also covers messages that arrived while the screen was open.
        ShoppingMsgConversationHandler.clearBusinessMessageConversationUnReadMessage(getType(),userRid);
        ShoppingMsgConversationHandler.sendClearBusinessMessageConversationUnReadMessage(getType(),userRid,this);
        Intent intent = new Intent();
        // The result carries the type so the caller knows which list was closed.
        intent.putExtra("type",getType());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before teardown so the chat service stops calling back into this activity.
        ChatService.removeBusinessSystemMsgListener(this);
        super.onDestroy();
    }
}
