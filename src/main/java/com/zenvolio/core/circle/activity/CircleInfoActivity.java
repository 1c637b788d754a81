/*
 * Loads a circle's profile for the current role and shows its name, member count, description,
 * notice and logo. Membership, taken from the club role the server reports for that role, decides
 * what the screens offer: members enter the chat and reach settings, others send a join request.
 * Nothing reacts to taps until the profile has arrived and club is set. Settings open for result
 * with request code 100, and their exit or clear outcome is passed on to the chat when this page
 * was opened from it.
 */
package com.zenvolio.core.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.bean.CircleProfileResponse;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.network.restful.api.request.circle.ClubsMembersApplyParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;

/**
 * A circle's page (extras "apiCid", "channel_id", "from_chat"). Members enter the circle chat and
 * open its settings; others ask to join. Opened from the circle chat, it hands the settings
 * outcome back to the chat ("extra_is_quit_group", "extra_is_clear_msg").
 */
public class CircleInfoActivity extends AppBarActivity {

    private long cid;
    private String channelId;
    private boolean fromChat;
    private Club club;

    private ImageView ivCircle;
    private TextView tvName;
    private TextView tvMembers;
    private TextView tvDesc;
    private TextView tvAnnouncement;
    private Button btnAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_info);
        setAppBarTitle("圈子详情");
        cid = getIntent().getLongExtra("apiCid", 0);
        channelId = getIntent().getStringExtra("channel_id");
        // When the caller passes no channel id, it is derived from the circle id.
        if (channelId == null) {
            channelId = ChatActivity.getClubChatChannelId(cid);
        }
        fromChat = getIntent().getBooleanExtra("from_chat", false);
        ivCircle = (ImageView) findViewById(R.id.ivCircle);
        tvName = (TextView) findViewById(R.id.tvName);
        tvMembers = (TextView) findViewById(R.id.tvMembers);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        tvAnnouncement = (TextView) findViewById(R.id.tvAnnouncement);
        btnAction = (Button) findViewById(R.id.btnAction);
        // The activity itself is the listener; onClick handles this button and passes every tap on
        // to the base class.
        btnAction.setOnClickListener(this);
        loadData();
    }

    private void loadData() {
        ApiParam param = new ApiParam(Url.CLUBS_PROFILE_URL, CircleProfileResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("cid", cid);
        // The current role of the bound interest is sent so the server can report that role's club
        // role, which isMember reads.
        param.putParam("rid", BaseApplication.getCurrentUserRole(bindIid).getId());
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<CircleProfileResponse>(this) {
            @Override
            public void onResponse(CircleProfileResponse response) {
                super.onResponse(response);
                // A failed reply or a missing club leaves club null, so the button and the
                // settings entry stay inactive.
                if (response.isSuccess() && response.getClub() != null) {
                    showClub(response.getClub());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, true);
    }

    private void showClub(Club club) {
        this.club = club;
        setAppBarTitle(club.getClubName());
        tvName.setText(club.getClubName());
        // Example: 25 members show as "25人".
        tvMembers.setText(club.getMemberNum() + "人");
        tvDesc.setText(club.getClubDesc());
        tvAnnouncement.setText(club.getAnnouncement());
        Glide.with(this).load(BaseUtils.transformImageUrl(club.getImgPath(), 120, 120)).into(ivCircle);
        if (isMember()) {
            btnAction.setText("进入圈聊");
            // The settings entry is added only for members; onAppBarRightClick checks membership
            // again.
            setAppBarRightText("设置");
        } else {
            btnAction.setText("申请加入");
        }
    }

    private boolean isMember() {
        // False until the profile has loaded; any club role above 0 counts as membership.
        return club != null && club.getUseRoleClubRole() > 0;
    }

    @Override
    public void onClick(View v) {
        // Taps before the profile has loaded are ignored.
        if (v.getId() == R.id.btnAction && club != null) {
            if (isMember()) {
                if (fromChat) {
                    // Opened from the circle chat, finishing returns to that chat instead of
                    // opening a second one on top of it.
                    finish();
                } else {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("from", 4);
                    // The conversation type is the scope messages go out with: 3 for a circle.
                    intent.putExtra("type", 3);
                    // The chat screen receives the whole loaded club as JSON.
                    intent.putExtra("club_json", MyGsonUtils.toJson(club));
                    startActivity(intent);
                }
            } else {
                apply();
            }
        }
        // Runs for every tap, so the base class still handles its own views.
        super.onClick(v);
    }

    private void apply() {
        ClubsMembersApplyParam param = new ClubsMembersApplyParam(BaseApplication.getAccessToken());
        param.setApiCid(cid);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The request only starts verification; membership is not assumed, so the page
                    // keeps offering to apply.
                    BaseUtils.showToast(CircleInfoActivity.this, getString(R.string.wait_for_verify));
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, true);
    }

    @Override
    public void onAppBarRightClick() {
        // Guards against taps before the profile has loaded or from non-members.
        if (isMember()) {
            Intent intent = new Intent(this, CircleSettingActivity.class);
            intent.putExtra("apiCid", cid);
            intent.putExtra("channel_id", channelId);
            // The settings screen receives this role's club rank and the circle's join type.
            intent.putExtra("club_role", club.getUseRoleClubRole());
            intent.putExtra("club_into_type", club.getIntoType());
            // Request code 100 is matched in onActivityResult.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            // Settings report leaving under "extra_is_exit_group"; it is passed on to the chat as
            // "extra_is_quit_group".
            boolean isExit = data.getBooleanExtra("extra_is_exit_group", false);
            boolean isClear = data.getBooleanExtra("extra_is_clear_msg", false);
            // Example: opened from the chat with isExit true, the chat gets quit true and clear
            // false; opened elsewhere with isExit true, the page just closes; isClear alone,
            // opened elsewhere, keeps the page open.
            if (fromChat && (isExit || isClear)) {
                Intent it = new Intent();
                it.putExtra("extra_is_quit_group", isExit);
                it.putExtra("extra_is_clear_msg", isClear);
                setResult(RESULT_OK, it);
                finish();
            } else if (isExit) {
                finish();
            }
        }
    }
}
