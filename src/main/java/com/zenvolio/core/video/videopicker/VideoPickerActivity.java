/*
 * A ListView whose first row is always the record action and whose other rows are the device's
 * videos, read from MediaStore on a background thread. paths and durations are parallel lists
 * indexed by the row minus one. Picking a listed video answers at once. Recording goes through the
 * camera app, and its result is looked up in MediaStore again to get the file path and length
 * before answering.
 */
package com.zenvolio.core.video.videopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one video from the device, newest first, or records one (the first row; up to 10 seconds,
 * or 5 minutes with "extra_capture_long_duration"). Answers "extra_video_path" and
 * "extra_video_time", its length in seconds.
 */
public class VideoPickerActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code for the camera; onActivityResult ignores any other.
     */
    private static final int REQUEST_CAPTURE = 1;

    /**
     * Parallel lists: index i holds the video shown on row i + 1, because row 0 is the record
     * action.
     */
    private final List<String> paths = new ArrayList<>();
    private final List<Integer> durations = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        setAppBarTitle("选择视频");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadVideos();
    }

    private void loadVideos() {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            // The task collects rows into its own lists and copies them into paths and durations
            // only in onPostExecute, so the shared lists and the adapter change together on the
            // main thread.
            private final List<String> foundPaths = new ArrayList<>();
            private final List<Integer> foundDurations = new ArrayList<>();

            @Override
            protected Object doInBackground(Object... params) {
                Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                        null, null, MediaStore.Video.Media._ID + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        foundPaths.add(cursor.getString(0));
                        // MediaStore durations are in milliseconds; integer division drops the
                        // remainder, so 9,800 ms becomes 9 seconds.
                        foundDurations.add((int) (cursor.getLong(1) / 1000));
                    }
                    cursor.close();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                paths.clear();
                durations.clear();
                adapter.clear();
                // Added before the videos so row 0 is always the record action, even when the
                // device has no videos.
                adapter.add("拍摄视频");
                for (int i = 0; i < foundPaths.size(); i++) {
                    paths.add(foundPaths.get(i));
                    durations.add(foundDurations.get(i));
                    // Shows only the text after the last '/', or the whole path when there is
                    // none, since lastIndexOf then gives -1 and substring starts at 0.
                    String name = foundPaths.get(i).substring(foundPaths.get(i).lastIndexOf('/') + 1);
                    adapter.add(name + "  " + CommonDateUtils.formatSeconds(foundDurations.get(i)));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            boolean isLong = getIntent().getBooleanExtra("extra_capture_long_duration", false);
            // EXTRA_DURATION_LIMIT is in seconds: 300 for long capture, otherwise 10.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, isLong ? 300 : 10);
            // Without an app that handles the capture intent, startActivityForResult throws; a
            // toast is shown and the picker stays open.
            try {
                startActivityForResult(intent, REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                BaseUtils.showToast(this, "没有可用的相机");
            }
        } else {
            // position - 1 maps the clicked row back to the parallel lists.
            finishWithVideo(paths.get(position - 1), durations.get(position - 1));
        }
    }

    private void finishWithVideo(String path, int seconds) {
        Intent data = new Intent();
        data.putExtra("extra_video_path", path);
        data.putExtra("extra_video_time", seconds);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures, other request codes and results without a content Uri leave the
        // picker open.
        if (requestCode != REQUEST_CAPTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        Cursor cursor = getContentResolver().query(uri,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null, null);
        if (cursor != null) {
            // An empty cursor answers nothing and leaves the picker open.
            if (cursor.moveToFirst()) {
                finishWithVideo(cursor.getString(0), (int) (cursor.getLong(1) / 1000));
            }
            cursor.close();
        }
    }
}
