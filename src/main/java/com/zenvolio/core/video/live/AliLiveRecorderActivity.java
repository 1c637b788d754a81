/*
 * One Live button toggles between two server calls, chosen by the isLive flag. startLive sends a
 * create-room request and, only on a successful reply, stores the room number and cover and
 * switches the screen to live. endLive sends the end request with that room number and, on
 * success, sets the result and finishes. The recommend panel and the store list are two fragments
 * in overlay layouts; the public methods showStoreLayout, closeRecommendLayout and addStoreData
 * switch them, and Back closes the store list first, then the recommend panel, before leaving.
 */
package com.zenvolio.core.video.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.video.bean.VideoBusinessItem;
import com.zenvolio.core.video.fragment.RecommendStoreListFragment;
import com.zenvolio.core.video.fragment.VideoRecommendFragment;
import com.zenvolio.core.video.live.request.CreateRoomParam;
import com.zenvolio.core.video.live.request.CreateRoomResponse;
import com.zenvolio.core.video.live.request.UpdateLiveParam;

/**
 * Starts and ends a live broadcast. Starting creates the room on the server with the title, the
 * filter tag ("FILTER_TAG") and the place the caller passes ("lat", "lng", "address"); ending
 * marks it ended (status 2) and answers RESULT_OK with "room_number", "url" (the cover), "lat" and
 * "lng". While live, goods (4) and outdoor activities (1) can be recommended under the broadcast.
 * There is no camera stream here: the recorder is a media device this build has no SDK for.
 */
public class AliLiveRecorderActivity extends AppBarActivity {

    private EditText etTitle;
    private TextView tvState;
    private Button btnLive;
    private View recommendLayout;
    private View storeLayout;
    private VideoRecommendFragment recommendFragment;
    private RecommendStoreListFragment storeListFragment;

    /**
     * roomNo and cover are set only by a successful create-room reply and read by endLive; isLive
     * picks start or end and gates recommending.
     */
    private String roomNo;
    private String cover;
    private boolean isLive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_live_recorder);
        setAppBarTitle("视频直播");
        etTitle = (EditText) findViewById(R.id.etLiveTitle);
        tvState = (TextView) findViewById(R.id.tvLiveState);
        btnLive = (Button) findViewById(R.id.btnLive);
        recommendLayout = findViewById(R.id.liveRecommendLayout);
        storeLayout = findViewById(R.id.liveStoreLayout);
        btnLive.setOnClickListener(this);
        findViewById(R.id.btnLiveRecommend).setOnClickListener(this);
        tvState.setText("未开始");

        recommendFragment = new VideoRecommendFragment();
        storeListFragment = new RecommendStoreListFragment();
        // Both fragments are attached once here, so the two fragment fields are never null when a
        // click or a public method uses them.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.liveRecommendLayout, recommendFragment)
                .replace(R.id.liveStoreLayout, storeListFragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLive) {
            // isLive changes only inside a successful server reply, never on the tap itself.
            if (isLive) {
                endLive();
            } else {
                startLive();
            }
        } else if (v.getId() == R.id.btnLiveRecommend) {
            // Recommending needs the room number, which recommendFragment receives only in
            // startLive's success reply.
            if (!isLive) {
                BaseUtils.showToast(this, "开始直播后才能推荐");
                return;
            }
            recommendFragment.showView();
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            // Any other id goes to the base class's onClick.
            super.onClick(v);
        }
    }

    private void startLive() {
        String title = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            BaseUtils.showToast(this, "请输入直播标题");
            return;
        }
        // bindIid is inherited from the base activity; the role's id is both sent as rid and used
        // as the prefix of the room number.
        final long rid = BaseApplication.getCurrentUserRole(bindIid).getId();
        // Example: rid 42 at millis 1700000000000 gives "421700000000000"; the empty string makes
        // both + signs string concatenation instead of adding two longs.
        final String newRoomNo = rid + "" + System.currentTimeMillis();
        CreateRoomParam param = new CreateRoomParam();
        param.setRid(rid);
        param.setIid(bindIid);
        param.setRoomNo(newRoomNo);
        param.setTitle(title);
        // getStringExtra gives null when no FILTER_TAG was passed, and the param then holds a null
        // tag.
        param.setTag(getIntent().getStringExtra("FILTER_TAG"));
        // The place fields are filled only when the caller passed lat; lng and address are then
        // read even if absent, giving 0 and null.
        if (getIntent().hasExtra("lat")) {
            param.setLatitude(getIntent().getDoubleExtra("lat", 0));
            param.setLongitude(getIntent().getDoubleExtra("lng", 0));
            param.setArea(getIntent().getStringExtra("address"));
        }
        executeRequest(new ApiRequest<>(param, new MyResponseListener<CreateRoomResponse>(this) {
            @Override
            public void onResponse(CreateRoomResponse response) {
                // super.onResponse runs the base listener's handling before the success check; a
                // failed reply leaves the screen untouched and isLive false.
                super.onResponse(response);
                if (!response.isSuccess()) {
                    return;
                }
                // The server's room number wins when the reply has a video with a non-empty one;
                // otherwise the local newRoomNo is kept, so a reply with no video still goes live
                // as "421700000000000".
                roomNo = response.getVideo() != null && !TextUtils.isEmpty(response.getVideo().getRoomNo())
                        ? response.getVideo().getRoomNo() : newRoomNo;
                // cover stays null when the reply has no video, and endLive then returns a null
                // "url".
                cover = response.getVideo() != null ? response.getVideo().getCover() : null;
                isLive = true;
                recommendFragment.setRoomNo(roomNo);
                // The title field is locked once live, because the title was already sent with the
                // room.
                etTitle.setEnabled(false);
                tvState.setText("直播中  房间号 " + roomNo);
                btnLive.setText("结束直播");
            }
        }, new MyResponseErrorListener(this)));
    }

    private void endLive() {
        UpdateLiveParam param = new UpdateLiveParam();
        param.setIid(bindIid);
        // roomNo comes from startLive; this method runs only while isLive is true, so roomNo is
        // already set.
        param.setRid(BaseApplication.getCurrentUserRole(bindIid).getId());
        param.setRoomNo(roomNo);
        param.setStatus(2);
        executeRequest(new ApiRequest<>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // On failure nothing changes: the screen stays live, and another tap sends the end
                // request again.
                if (!response.isSuccess()) {
                    return;
                }
                isLive = false;
                Intent data = new Intent();
                data.putExtra("room_number", roomNo);
                data.putExtra("url", cover);
                // lat and lng are echoed from the starting intent, 0 when none were passed, not
                // taken from the server reply.
                data.putExtra("lat", getIntent().getDoubleExtra("lat", 0));
                data.putExtra("lng", getIntent().getDoubleExtra("lng", 0));
                setResult(RESULT_OK, data);
                finish();
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Opens the list of goods (4) or outdoor activities (1) to recommend.
     */
    public void showStoreLayout(int type) {
        // setType comes before loadData so the list loads the chosen kind.
        storeListFragment.setType(type);
        storeListFragment.loadData();
        storeLayout.setVisibility(View.VISIBLE);
    }

    public void closeRecommendLayout() {
        // Only hides the panel; the fragment stays attached.
        recommendLayout.setVisibility(View.GONE);
    }

    /**
     * A goods item or activity picked in the list is recommended under the broadcast.
     */
    public void addStoreData(VideoBusinessItem businessItem) {
        // The item goes to the recommend panel, then the store list is hidden, leaving the
        // recommend panel as it was.
        recommendFragment.addStoreData(businessItem);
        storeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back closes the open panels one at a time, store list before recommend panel; only when
        // both are hidden does it leave the screen, even while live.
        if (storeLayout.getVisibility() == View.VISIBLE) {
            storeLayout.setVisibility(View.GONE);
        } else if (recommendLayout.getVisibility() == View.VISIBLE) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
