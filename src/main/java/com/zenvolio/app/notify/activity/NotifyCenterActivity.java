package com.zenvolio.app.notify.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.live.activity.LiveDetailActivity;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.notify.adapter.NotifyCenterAdapter;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.feed.activity.NewFeedDetailActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class NotifyCenterActivity extends AppBarActivity {

    private ListView listView;
    private NotifyCenterAdapter adapter;
    private List<DbNotifyBean> list = new ArrayList<>();

    public static Intent newIntent(Context context) {
        return new Intent(context, NotifyCenterActivity.class);
    }

    /**
     * RESULT_OK is set here so the caller always sees an OK result when this screen closes.
     */
    @Override
    protected void onDestroy() {
        setResult(Activity.RESULT_OK);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("消息");
        setContentView(R.layout.activity_notify_center);
        listView = (ListView) findViewById(R.id.listView);
        // The adapter holds this same list instance, so filling the list and then notifying
        // refreshes the view without building a new adapter.
        adapter = new NotifyCenterAdapter(list, this);
        listView.setAdapter(adapter);
        // Loads at most 1000 unread notifications for the role bound to the current interest id; a
        // null result leaves the list empty.
        List<DbNotifyBean> listTemp = NotifyCenterHandler.getInstance()
                .getUnReadNotifys(AppApplication.getRoleIdByInterestId(getBindIid()), 1000);
        if (listTemp != null) {
            list.addAll(listTemp);
        }
        adapter.notifyDataSetChanged();
        // Runs after the unread items are copied into the list, so marking them read does not
        // empty what is shown.
        readMessage();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DbNotifyBean item = (DbNotifyBean) adapterView.getAdapter().getItem(i);
                // The type codes here must match those in NotifyCenterAdapter. Types 8 to 12 parse
                // actionId as a long, so a non-numeric id throws NumberFormatException. Any other
                // type does nothing on tap.
                switch (item.getType()) {
                    case 6:
                    case 7:
                        Intent intent = new Intent(NotifyCenterActivity.this, VideoPlayNewVersionActivity.class);
                        intent.putExtra("room_number", item.getActionId());
                        startActivity(intent);
                        break;
                    case 8:
                    case 9:
                        Intent intent2 = TripDetailActivity.newIntent(NotifyCenterActivity.this, Long.parseLong(item.getActionId()));
                        startActivity(intent2);
                        break;
                    case 10:
                    case 11:
                        Intent intent3 = new Intent(NotifyCenterActivity.this, NewFeedDetailActivity.class);
                        intent3.putExtra("id", Long.parseLong(item.getActionId()));
                        startActivity(intent3);
                        break;
                    case 12:
                        Intent intent4 = LiveDetailActivity.newIntent(NotifyCenterActivity.this, Long.parseLong(item.getActionId()));
                        startActivity(intent4);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Hides the red-dot badge through a local broadcast, then marks the role's messages as read in
     * the database off the main thread.
     */
    public void readMessage() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.zenvolio.IndexActivity.hidden_hxy_red_point"));
        BaseUtils.executeAsyncTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                NotifyCenterHandler.getInstance().updateMsgRead(BaseApplication.
                        getCurrentUserRole(bindIid).getId());
                return null;
            }
        });
    }
}
