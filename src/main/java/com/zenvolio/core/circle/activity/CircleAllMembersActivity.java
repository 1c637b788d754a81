/*
 * Loads every member of a circle in one request, keeps only those the current member's club role
 * may mute, and lists their nicknames. Tapping a name opens a dialog of three mute lengths, and
 * choosing one asks the server to mute that member's role for that long. On success the screen
 * finishes with the member and the length as its result. The members and names lists are filled
 * together in the same order, so one list position indexes both.
 */
package com.zenvolio.core.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.chat.ClubsMembersParam;
import com.zenvolio.core.network.restful.api.request.chat.ClubsMembersResponse;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.network.restful.api.request.circle.SilenceAddParam;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.ListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a circle member to mute and for how long. Only members ranked below the one muting can be
 * picked (club role 1 creator, 2 manager, 3 member): the creator mutes managers and members, a
 * manager only members. Once the server has muted the member, the screen returns it as JSON in
 * "club_json" and the length in milliseconds in "extra_time".
 */
public class CircleAllMembersActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Mute lengths in milliseconds: 600000, 3600000 and 86400000; the L suffix makes each product
     * long arithmetic.
     */
    private static final long[] WAIT_TIMES = {10 * 60 * 1000L, 60 * 60 * 1000L, 24 * 60 * 60 * 1000L};
    /**
     * Labels for WAIT_TIMES, index for index; the dialog loop walks WAIT_TIMES and reads
     * WAIT_NAMES at the same index, so both arrays must keep the same length.
     */
    private static final String[] WAIT_NAMES = {"10分钟", "1小时", "1天"};

    private long cid;
    /**
     * The current member's club role; with the default of 3 (plain member), canForbid lets no one
     * be picked.
     */
    private int clubRole;
    /**
     * Parallel to names: members.get(i) is the member whose nickname is names.get(i).
     */
    private List<ClubMember> members = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * Builds the intent under the same extra keys that onCreate reads back.
     */
    public static Intent newIntent(Context context, long cid, int clubRole) {
        Intent intent = new Intent(context, CircleAllMembersActivity.class);
        intent.putExtra("apiCid", cid);
        intent.putExtra("club_role", clubRole);
        return intent;
    }

    /**
     * Whether a member of club role {@code myRole} may mute one of club role {@code memberRole}.
     */
    public static boolean canForbid(int myRole, int memberRole) {
        // A higher number is a lower rank. Example: myRole 2 (manager) and memberRole 3 gives
        // true, but memberRole 2 gives false, so equals cannot mute each other; myRole 0 gives
        // false for anyone.
        return myRole > 0 && memberRole > myRole;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_members);
        setAppBarTitle("选择禁言成员");
        cid = getIntent().getLongExtra("apiCid", 0);
        // A missing extra falls back to 3, the lowest rank.
        clubRole = getIntent().getIntExtra("club_role", 3);
        ListView listView = (ListView) findViewById(R.id.listView);
        // The adapter shows the names list itself, so later changes to names appear once
        // notifyDataSetChanged runs.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadData();
    }

    private void loadData() {
        ClubsMembersParam param = new ClubsMembersParam(BaseApplication.getAccessToken());
        param.setApiCid(cid);
        // A zero timestamp and the largest int as the count ask for the whole member list in one
        // page.
        param.setApiQueryTimestamp(0L);
        param.setApiNumber(Integer.MAX_VALUE);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ClubsMembersResponse>(this) {
            @Override
            public void onResponse(ClubsMembersResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && response.getMembers() != null) {
                    // Both lists are cleared together so a repeated load neither duplicates rows
                    // nor lets the two lists fall out of step.
                    members.clear();
                    names.clear();
                    for (ClubMember member : response.getMembers()) {
                        // Members who cannot be muted are left out of both lists, so list
                        // positions still match.
                        if (canForbid(clubRole, member.getClubRole())) {
                            members.add(member);
                            names.add(member.getRole().getNickname());
                        }
                    }
                    adapter.notifyDataSetChanged();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes members directly because only members that pass canForbid were
        // added, each with its name.
        final ClubMember member = members.get(position);
        final ListDialog dialog = new ListDialog();
        dialog.create(this);
        dialog.setTitle("禁言时长");
        for (int i = 0; i < WAIT_TIMES.length; i++) {
            // Copied into a final local so each listener captures its own length rather than the
            // loop index.
            final long waitTime = WAIT_TIMES[i];
            dialog.addItem(WAIT_NAMES[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    forbid(member, waitTime);
                }
            });
        }
    }

    private void forbid(final ClubMember member, final long waitTime) {
        SilenceAddParam param = new SilenceAddParam(BaseApplication.getAccessToken());
        param.setApiCid(cid);
        // The mute targets the member's role id, not an account uid.
        param.setApiModifyRid(member.getRole().getId());
        param.setApiWaitTime(waitTime);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    Intent data = new Intent();
                    // The caller gets the muted member as JSON and the length in milliseconds.
                    data.putExtra("club_json", MyGsonUtils.toJson(member));
                    data.putExtra("extra_time", waitTime);
                    setResult(RESULT_OK, data);
                    // The screen finishes only on success; after a failure it stays open so
                    // another member or length can be picked.
                    finish();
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
}
