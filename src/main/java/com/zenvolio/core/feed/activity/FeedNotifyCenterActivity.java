/*
 * Shows the current role's feed notifications from FeedNotifyHandler in a list that loads twenty
 * rows at a time. initView uses the "from" extra and the unread and read counts to choose the
 * first page. It copies that page into the beans list that the adapter draws, then marks messages
 * read on a background task. Older pages come from the scroll listener, which uses the id of the
 * last visible row as a cursor, or from a one-tap history footer. Deleting one row or clearing all
 * rows edits both beans and the store and turns the app-bar right button on or off.
 */
package com.zenvolio.core.feed.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.FeedNotifyBean;
import com.zenvolio.core.database.handler.FeedNotifyHandler;
import com.zenvolio.core.feed.adapter.FeedNotifyAdapter;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;

public class FeedNotifyCenterActivity extends AppBarActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
    private FeedNotifyAdapter adapter;
    /**
     * Index of the last visible row, updated on every scroll callback and used as the paging
     * cursor into beans.
     */
    private int lastItemPosition;
    private ListView listView;
    private TextView textView;
    //是否有更多数据
    private boolean hasMoreData=true;
    /**
     * Owned by the activity and handed to the adapter, so every add, remove or clear is followed
     * by notifyDataSetChanged.
     */
    private List<FeedNotifyBean> beans=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_notify_center);
        setAppBarRightText("清空");
        setAppBarRightTextColor(getResources().getColorStateList(R.color.appbar_text_selector));
        // The clear button starts disabled and is enabled only once beans holds at least one row.
        setAppBarRightEnable(false);
        setAppBarTitle("消息");
        initView();
    }

    private void initView(){
        // Defaults to 1, so a launch without the extra takes the unread-first path.
        int from=getIntent().getIntExtra("from",1);
        listView = (ListView) findViewById(R.id.feed_notify_list);
        View view = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_comment,"暂无消息");
        ((ViewGroup) listView.getParent()).addView(view);
        // The empty view is added to the list's parent so the list can show it whenever beans is
        // empty.
        listView.setEmptyView(view);
        adapter=new FeedNotifyAdapter(beans, this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
        List<FeedNotifyBean> notifyBeans=null;
        if(from==1){
            notifyBeans= FeedNotifyHandler .getInstance().getUnReadFeedNotifys(BaseApplication.getCurrentUserRole(bindIid).getId(),20);
            long notifyNum=FeedNotifyHandler.getInstance().getReadCount(BaseApplication.getCurrentUserRole(bindIid).getId());
            if(notifyBeans!=null && notifyBeans.size()!=0){
                // The footer is added only when there are fewer than 20 unread rows and some read
                // rows exist. Example: 5 unread and 30 read gives the footer, and hasMoreData
                // stays true. 20 unread sets hasMoreData true. 5 unread and 0 read sets it false.
                if(!(notifyBeans.size()<20  && notifyNum>0)) {
                    if(notifyBeans.size()>=20){
                        hasMoreData=true;
                    }else{
                        hasMoreData=false;
                    }
                }else{
                    textView = new TextView(getApplicationContext());
                    textView.setText("查看历史消息");
                    textView.setTextColor(getResources().getColor(R.color.chat_text_color));
                    textView.setGravity(Gravity.CENTER);
                    textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(40)));
                    listView.addFooterView(textView);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The footer is removed first, so history can be requested only once
                            // per screen.
                            listView.removeFooterView(textView);
                            List<FeedNotifyBean> beans2=null;
                            // With rows present, the page before the row at lastItemPosition-1 is
                            // fetched by its id. With no rows, the newest page is fetched.
                            if(beans.size()!=0){
                                beans2=FeedNotifyHandler.getInstance().getFeedNotifys(BaseApplication.getCurrentUserRole(bindIid).getId(),beans.get(lastItemPosition-1).getId(),20);
                            }else{
                                beans2=FeedNotifyHandler.getInstance().getFeedNotifys(BaseApplication.getCurrentUserRole(bindIid).getId(),20);
                            }
                            if(beans2==null){
                                hasMoreData=false;
                            }else{
                                // A full page of 20 means older rows may still exist. A shorter
                                // page ends paging.
                                if(beans2.size()<20){
                                    hasMoreData=false;
                                }else{
                                    hasMoreData=true;
                                }
                                beans.addAll(beans2);
                                if(beans.size()>0){
                                    setAppBarRightEnable(true);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }else{
                // When there are no unread rows, the newest 20 notifications are shown whatever
                // their state. Exactly 20 rows keeps paging on.
                notifyBeans= FeedNotifyHandler.getInstance().getFeedNotifys(BaseApplication.getCurrentUserRole(bindIid).getId(),20);
                if(notifyBeans!=null && notifyBeans.size()==20){
                    hasMoreData=true;
                }else{
                    hasMoreData=false;
                }
            }
        }else{
            notifyBeans= FeedNotifyHandler.getInstance().getFeedNotifys(BaseApplication.getCurrentUserRole(bindIid).getId(),20);
            if(notifyBeans!=null && notifyBeans.size()==20){
                hasMoreData=true;
            }else{
                hasMoreData=false;
            }
        }

        // Attached after the optional footer is added, as older ListView versions accept footers
        // only before setAdapter.
        listView.setAdapter(adapter);
        if(notifyBeans!=null) {
            beans.addAll(notifyBeans);
            adapter.notifyDataSetChanged();
            // Messages are marked read only when a first page was actually returned.
            readMessage();
        }
        if(beans.size()>0){
            setAppBarRightEnable(true);
        }
    }

    /**
     * Runs updateMsgRead for the current role inside doInBackground, so the store write is off the
     * UI thread.
     */
    public void  readMessage(){
        BaseUtils.executeAsyncTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                FeedNotifyHandler.getInstance().updateMsgRead(BaseApplication.getCurrentUserRole(bindIid).getId());
                return null;
            }
        });
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fetches the next page only when scrolling stops with the last row visible. Example: with
        // 20 rows and last visible index 19, 19+1 equals 20, so a page is loaded.
        // lastItemPosition>0 keeps a one-row list from triggering it.
        if (scrollState == SCROLL_STATE_IDLE && lastItemPosition + 1 == beans.size() && hasMoreData && lastItemPosition>0) {
            // The id of the last loaded row is the cursor for the next 20 older rows.
            List<FeedNotifyBean> beans2=FeedNotifyHandler.getInstance().getFeedNotifys(BaseApplication.getCurrentUserRole(bindIid).getId(),beans.get(lastItemPosition).getId(),20);
            // A null or short page clears the flag, so further scrolls stop querying.
            if(beans2==null || beans2.size()<20){
                hasMoreData=false;
            }
            if(beans2!=null) {
                beans.addAll(beans2);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Recorded on each scroll so that onScrollStateChanged and the footer handler read a
        // current value.
        lastItemPosition =listView.getLastVisiblePosition();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position indexes beans directly.
        FeedNotifyBean notifyBean=beans.get(position);
        Intent intent=new Intent(this,NewFeedDetailActivity.class);
        intent.putExtra("id",notifyBean.getFeedId());
        intent.putExtra("feed_show_type",notifyBean.getType());
        // Types 4 and 5 open the detail without sender name and role id. All other types pass
        // both.
        if(!(notifyBean.getType()==4 || notifyBean.getType()==5)){
            intent.putExtra("name",notifyBean.getSenderName());
            intent.putExtra("role_id",notifyBean.getSenderId());
        }
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final TextDialog dialog=new TextDialog().create(this);
        dialog.setTitle("删除此消息？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read before removal so its id is still available for the store
                // delete below.
                FeedNotifyBean notifyBean=beans.get(position);
                beans.remove(position);
                adapter.notifyDataSetChanged();
                // Removing the last row disables the clear button again.
                if(beans.size()==0){
                    setAppBarRightEnable(false);
                }
                FeedNotifyHandler.getInstance().deleteFeedNotify(notifyBean.getId());
                dialog.dismiss();
            }
        });
        return true;
    }

    @Override
    public void onAppBarRightClick() {
        final TextDialog dialog=new TextDialog().create(this);
        dialog.setTitle("清空所有消息？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is emptied before the store delete. The footer is removed only if one
                // is attached.
                beans.clear();
                setAppBarRightEnable(false);
                adapter.notifyDataSetChanged();
                if(listView.getFooterViewsCount()>0){
                    listView.removeFooterView(textView);
                }
                FeedNotifyHandler.getInstance().deleteFeedNotifyAll(BaseApplication.getCurrentUserRole(bindIid).getId());
                dialog.dismiss();
            }
        });
    }
}
