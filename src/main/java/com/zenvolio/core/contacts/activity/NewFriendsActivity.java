/*
 * Shows the current user role's friend requests in a list, reloading them from ApplyFriendHandler
 * each time the activity resumes and showing a placeholder when the list is empty. onCreate picks
 * titles from the "from" extra, initView wires the adapter to the shared items list, and loadData
 * refills that list off the main thread. Long-press deletes a request after confirmation, a tap
 * opens the sender's personal page, and a result for request code 101 updates the request at the
 * stored position.
 */
package com.zenvolio.core.contacts.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.contacts.adapter.NewFriendMessageListAdapter;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;

public class NewFriendsActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Owned by the activity and shared with the adapter, so it is edited in place rather than
     * replaced and followed by notifyDataSetChanged.
     */
    private List<ApplyFriend> items = new ArrayList<>();
    private NewFriendMessageListAdapter adapter;
    /**
     * Holds only the latest load task so onDestroy can cancel it.
     */
    private AsyncTask asyncTask;
    private String emptyText;
    private int from;
    //当前点击item的position
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default placeholder text, kept only when from is 1; the else branch replaces it.
        emptyText = "暂时还没有新的朋友";
        from = getIntent().getIntExtra("from", 0);
        setContentView(R.layout.activity_new_friends);
        if (from == 1) {
            setAppBarRightText("添加朋友");
            setAppBarTitle("新的朋友");
        } else {
            setAppBarTitle("验证消息");
            emptyText = "暂时还没有验证消息";
        }
        initView();
    }

    private void initView() {
        ListView listView = (ListView)findViewById(R.id.lv);
        // The empty view must be added to the ListView's parent before setEmptyView, or the list
        // cannot show it.
        View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater,R.drawable.empty_ic_find,emptyText);
        ((ViewGroup)listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
        adapter = new NewFriendMessageListAdapter(this, 0, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final TextDialog dialog = new TextDialog().create(NewFriendsActivity.this);
                dialog.setTitle("确定删除吗？");
                dialog.addButton("取消",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        //删除数据
                        ApplyFriendHandler.instance().delete(items.get(position));
                        items.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                return true;
            }
        });
    }

    private void loadData() {
        // Runs on the main thread before the query starts, so the status update comes before the
        // records are read.
        ApplyFriendHandler.instance().updateNewFriendStatus(BaseApplication.getCurrentUserRole(getBindIid()).getId());
        asyncTask = new AsyncTask<Object, Object, List<ApplyFriend>>() {
            @Override
            protected List<ApplyFriend> doInBackground(Object... params) {
                return ApplyFriendHandler.instance().getApplyFriends(BaseApplication.getCurrentUserRole(bindIid).getId());
            }

            @Override
            protected void onPostExecute(List<ApplyFriend> applyFriends) {
                // A null result leaves the current list and adapter untouched.
                if (applyFriends != null) {
                    for (ApplyFriend friend : applyFriends) {
                        if (friend != null) {
                            // Every non-null request loaded here gets isUnRead set to 1 before it
                            // is shown.
                            friend.setIsUnRead(1);
                        }
                    }
                    items.clear();
                    items.addAll(applyFriends);
                    adapter.notifyDataSetChanged();
                    // Tells ApplyFriendHandler listeners that the data changed after the list is
                    // refreshed.
                    ApplyFriendHandler.instance().notifyChange(null);
                }
            }
        };
        BaseUtils.executeAsyncTask(asyncTask);
    }

    /**
     * Sets the row that a later result for request code 101 applies to.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onAppBarRightClick() {
        Intent intent = new Intent(this, FriendAddActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read from the adapter at the tapped position, and its rid opens that person's
        // page.
        ApplyFriend friend = (ApplyFriend) parent.getAdapter().getItem(position);
        Intent intent = PersonalPageManager.newIntent(this, friend.getRid());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume also refreshes the list after returning from pages opened here.
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Cancels only the latest load; the write started in onActivityResult is not stored and is
        // not cancelled.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    // The stored position is bounds-checked because the list may have been
                    // reloaded or shortened since it was set.
                    if(items!=null&&position<items.size()){
                        items.get(position).setStatus(3);
                        adapter.notifyDataSetChanged();
                        // The list row is updated at once, and the database write runs in the
                        // background.
                        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(Object... params) {
                                //直接修改数据库内容
                                ApplyFriendHandler.instance().updateRead(items.get(position));
                                return null;
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }
}
