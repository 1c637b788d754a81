/*
 * Shows the members signed up for an activity in a selectable list and cancels the sign-up of the
 * chosen ones. onCreate reads the ActivityInfo from the intent, hides the content area and calls
 * loadMembers; a successful response fills MembersAdapter and reveals the content. Row taps toggle
 * each member's select flag. The submit button gathers the flagged members through getSelectMember
 * and passes them to cancelMember, which removes them from the adapter on success and finishes
 * with RESULT_OK once the list is empty. The int field type picks between simple-activity and
 * regular endpoints for both requests.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.outdoors.bean.ActivityJoinedMember;
import com.zenvolio.app.network.restful.api.request.outdoors.JoinedActivityMemberResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名人员 取消报名
 */

public class JoinedActivityContactActivity extends AppBarActivity implements AdapterView.OnItemClickListener {

    private ListView mLvMembers;
    private MembersAdapter mMembersAdapter;
    private ActivityInfo mActivityInfo;
    /**
     * Chooses the endpoint family: 1 selects the simple-activity URLs with a simpleActId
     * parameter, and any other value selects the regular activity URLs with activityId. It is read
     * from the "type" extra, which newIntent does not set, so intents built there give 0.
     */
    private int type;

    /**
     * Puts the ActivityInfo under the "obj" key, which onCreate reads back with
     * getSerializableExtra and casts.
     */
    public static Intent newIntent(Activity activity, ActivityInfo info) {
        Intent intent = new Intent(activity, JoinedActivityContactActivity.class);
        intent.putExtra("obj", info);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_joined_members);
        // mActivityInfo is dereferenced right below for the title and ids, so the launching intent
        // must carry the "obj" extra.
        mActivityInfo = (ActivityInfo) getIntent().getSerializableExtra("obj");
        type = getIntent().getIntExtra("type",0);
        setAppBarTitle(mActivityInfo.getTitle());
        mLvMembers = (ListView) findViewById(R.id.lv_members);
        // The listener is this activity, whose onClick override handles btn_submit.
        findViewById(R.id.btn_submit).setOnClickListener(this);
        // The header is inflated against the list for layout params without being attached, then
        // added as a list header, so it occupies position 0 of the ListView.
        View headView = getLayoutInflater().inflate(R.layout.header_join_activities_members, mLvMembers, false);
        ((TextView) headView.findViewById(R.id.tv_title)).setText("选择取消报名");
        mLvMembers.addHeaderView(headView);
        mMembersAdapter = new MembersAdapter(this);
        mLvMembers.setAdapter(mMembersAdapter);
        mLvMembers.setOnItemClickListener(this);
        // Content stays hidden until loadMembers gets a successful response, so a failed or
        // unsuccessful load leaves it hidden.
        findViewById(R.id.content).setVisibility(View.GONE);
        // rid is the id of the current user's role for the activity's iid.
        loadMembers(AppApplication.getCurrentUserRole(mActivityInfo.getIid()).getId(), mActivityInfo.getId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                final List<ActivityJoinedMember> members = getSelectMember();
                // An empty selection only shows a toast, and no request is sent.
                if (members.size() == 0) {
                    BaseUtils.showToast(this, "请选择取消的人员");
                } else {
                    final UserRole role = AppApplication.getCurrentUserRole(mActivityInfo.getIid());
                    cancelMember(role.getId(), mActivityInfo.getId(), mActivityInfo.getIid(), role.getUid(), members);
                }
                break;
        }
    }

    /**
     * Collects the adapter entries whose select flag is set, in list order. When the adapter has
     * no entities yet it returns an empty list, so callers never get null.
     */
    private List<ActivityJoinedMember> getSelectMember() {
        List<ActivityJoinedMember> members = new ArrayList<>();
        if (mMembersAdapter.getEntities() != null) {
            for (ActivityJoinedMember member : mMembersAdapter.getEntities()) {
                if (member.isSelect()) {
                    members.add(member);
                }
            }
        }
        return members;
    }


    /**
     * Requests the member list of activity aid as role rid, adding bindIid as iid for type 1. On
     * success it shows the content and replaces the adapter's entities. On failure only
     * MyResponseErrorListener acts.
     */
    private void loadMembers(long rid, long aid) {
        ApiParam param = new ApiParam();
        if (type==1){
            param.setUrl(Url.JOINED_SIMPLE_ACTIVITY_MEMBERS_URL);
            param.putParam("simpleActId", aid);
            param.putParam("iid", bindIid);
        }else {
            param.setUrl(Url.JOINED_ACTIVITY_MEMBERS_URL);
            param.putParam("activityId", aid);
        }
        param.setResponseClazz(JoinedActivityMemberResponse.class);
        param.putParam("rid", rid);
        ApiRequest<JoinedActivityMemberResponse> request = new ApiRequest<>(param, new MyResponseListener<JoinedActivityMemberResponse>(this) {
            @Override
            public void onResponse(JoinedActivityMemberResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    mMembersAdapter.setEntities(response.getJoinActivityList());
                    mMembersAdapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    /**
     * Sends one request that cancels all given members at once, identified by role rid, activity
     * aid, iid and uid.
     */
    private void cancelMember(long rid, long aid, long iid, long uid, final List<ActivityJoinedMember> members) {
        ApiParam param = new ApiParam();
        if (type==1){
            param.setUrl(Url.CANCEL_SIMPLE_ACTIVITY_MEMBERS_URL);
            param.putParam("simpleActId", aid);
        }else {
            param.setUrl(Url.CANCEL_ACTIVITY_MEMBERS_URL);
            param.putParam("activityId", aid);
        }
        param.setResponseClazz(ApiResponse.class);
        param.putParam("rid", rid);
        param.putParam("iid", iid);
        param.putParam("uid", uid);
        // Each id is followed by a comma, so ids 5 and 9 give "5,9,".
        StringBuilder sb = new StringBuilder();
        for (ActivityJoinedMember member : members) {
            sb.append(member.getId()).append(",");
        }
        param.putParam("joinIds", sb.toString());
        ApiRequest<ApiResponse> request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Rows are removed only on success, using the member list captured when the
                    // request was built. If no rows remain, the caller gets RESULT_OK and this
                    // screen closes.
                    mMembersAdapter.removeEntities(members);
                    mMembersAdapter.notifyDataSetChanged();
                    BaseUtils.showToast(JoinedActivityContactActivity.this, "取消成功");
                    if (mMembersAdapter.getCount() == 0) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent.getAdapter() wraps the header. For the header position it returns the header's
        // data, which is null because addHeaderView got no data object, so the null check ignores
        // header taps.
        ActivityJoinedMember member = (ActivityJoinedMember) parent.getAdapter().getItem(position);
        if (member != null) {
            member.setSelect(!member.isSelect());
            mMembersAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Renders each member as a name plus a select icon whose selected state and background follow
     * the member's select flag.
     */
    private class MembersAdapter extends SuperAdapter<ActivityJoinedMember> {
        public MembersAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in the tag, and only new rows are
            // inflated.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_join_activities_member, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            final ActivityJoinedMember member = getItem(position);
            viewHolder.name.setText(member.getName());
            viewHolder.isSelect.setSelected(member.isSelect());
            // Both branches set a background, since a recycled row may still show the previous
            // member's state.
            if (member.isSelect()) {
                viewHolder.isSelect.setBackgroundResource(com.zenvolio.core.R.drawable.skin_single_choice_click);
            } else {
                viewHolder.isSelect.setBackgroundResource(com.zenvolio.core.R.drawable.single_choice_unchecked);
            }

            return convertView;
        }
    }

    /**
     * Holds a row's views. edit, address and line are hidden once at creation, so rows show only
     * the name and select icon.
     */
    private static class ViewHolder {
        TextView name;
        ImageView isSelect;
        ImageView edit;
        TextView address;
        View line;

        ViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.tv_name);
            isSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            edit = (ImageView) convertView.findViewById(R.id.iv_edit);
            edit.setVisibility(View.GONE);
            address = (TextView) convertView.findViewById(R.id.tv_address);
            address.setVisibility(View.GONE);
            line = convertView.findViewById(com.zenvolio.core.R.id.line);
            line.setVisibility(View.GONE);
        }
    }
}
