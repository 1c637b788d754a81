/*
 * Builds its screen in code as a plain ListView of strings. The list is filled by a background
 * database read of the logged-in user's pending rooms and reloaded after the upload button starts
 * UploadService. The state text is one value for all rows, taken from UploadService.isUploading()
 * when the read finishes.
 */
package com.zenvolio.core.video.live;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.LiveRoom;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.video.live.database.DbLiveRoomUtils;
import com.zenvolio.core.video.live.upload.UploadService;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's live recordings still waiting to be uploaded, one room a row. The app bar button
 * starts the upload service, which uploads them one room after another.
 */
public class LiveUploadActivity extends AppBarActivity {

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        setAppBarTitle("待发布的直播");
        setAppBarRightText("上传");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        loadRooms();
    }

    private void loadRooms() {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<LiveRoom>>() {
            @Override
            protected List<LiveRoom> doInBackground(Object... params) {
                // Runs off the main thread; the adapter is touched only in onPostExecute, on the
                // main thread.
                return DbLiveRoomUtils.getAllRoom(BaseApplication.getLoginUserId());
            }

            @Override
            protected void onPostExecute(List<LiveRoom> rooms) {
                adapter.clear();
                if (rooms != null) {
                    // One state for every row: while the service uploads, all listed rooms show as
                    // uploading, including those it has not reached yet.
                    String state = UploadService.isUploading() ? "正在上传" : "等待上传";
                    for (LiveRoom room : rooms) {
                        adapter.add("直播 " + room.getRoomNo() + "  " + state);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        startService(new Intent(this, UploadService.class));
        // Reloaded right after startService, which starts the service asynchronously, so the rows
        // can still read as waiting.
        loadRooms();
    }
}
