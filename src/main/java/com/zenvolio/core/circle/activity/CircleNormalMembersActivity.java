/*
 * Lists the members of one circle who hold a given club role and hands the tapped one back to the
 * caller. newIntent packs the circle id and role into extras. onCreate reads them into a single
 * member request and fills two lists row by row. onItemClick maps the tapped row back to its
 * member, then sets the result and finishes.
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
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.chat.ClubsMembersParam;
import com.zenvolio.core.network.restful.api.request.chat.ClubsMembersResponse;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one circle member of the given club role (extra "club_role", 3 for ordinary members) and
 * returns it as JSON in "club_role".
 */
public class CircleNormalMembersActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Kept in step with names: each member of a reply is added to both lists, so index i here is
     * the member shown on row i.
     */
    private List<ClubMember> members = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    /**
     * Backed by the names list itself, so adding to names and then calling notifyDataSetChanged is
     * enough to show the new rows.
     */
    private ArrayAdapter<String> adapter;

    /**
     * The picked member comes back through setResult, so the caller must start this intent for a
     * result to receive it.
     */
    public static Intent newIntent(Context context, long cid, int clubRole) {
        Intent intent = new Intent(context, CircleNormalMembersActivity.class);
        intent.putExtra("apiCid", cid);
        intent.putExtra("club_role", clubRole);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_members);
        setAppBarTitle("选择成员");
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        ClubsMembersParam param = new ClubsMembersParam(BaseApplication.getAccessToken());
        // Without the extras, the request goes out with circle id 0 and role 3.
        param.setApiCid(getIntent().getLongExtra("apiCid", 0));
        param.setApiClubRole(getIntent().getIntExtra("club_role", 3));
        // There is one request with timestamp 0 and Integer.MAX_VALUE as the count, and no later
        // page is asked for, so only what this one reply lists can be picked.
        param.setApiQueryTimestamp(0L);
        param.setApiNumber(Integer.MAX_VALUE);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ClubsMembersResponse>(this) {
            @Override
            public void onResponse(ClubsMembersResponse response) {
                super.onResponse(response);
                // A failed reply or a null member list adds nothing, which leaves the list empty.
                if (response.isSuccess() && response.getMembers() != null) {
                    for (ClubMember member : response.getMembers()) {
                        members.add(member);
                        names.add(member.getRole().getNickname());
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
        Intent data = new Intent();
        // The key is the one the role came in under, but here it carries the member as JSON, not a
        // role number.
        data.putExtra("club_role", MyGsonUtils.toJson(members.get(position)));
        setResult(RESULT_OK, data);
        finish();
    }
}
