/*
 * Shows and edits who is silenced in one circle: a header switch silences the whole circle, and a
 * list below holds members silenced one by one. onCreate first sets the switch from a cached
 * SharedPreferences flag, then loadForbidInfo fetches the server state and overwrites both the
 * switch and the cache. Turning the switch disables it and sends an add or delete silence request;
 * on failure the switch is set back with its listener detached, so no new request fires. Members
 * are added through a member picker whose result arrives in onActivityResult, and removed by
 * tapping a row's control, which sends a delete request for that member's role id.
 */
package com.zenvolio.core.circle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.network.restful.api.request.circle.SilenceAddParam;
import com.zenvolio.core.network.restful.api.request.circle.SilenceDeleteParam;
import com.zenvolio.core.network.restful.api.request.circle.SilenceGetParam;
import com.zenvolio.core.network.restful.api.request.circle.SilenceGetResponse;
import com.zenvolio.core.network.restful.api.request.circle.SilenceMember;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Iterator;
import java.util.List;

public class CircleSettingForbidActivity extends AppBarActivity implements CompoundButton.OnCheckedChangeListener{

    /**
     * Circle id from the intent extra "channel_id"; -1 if the extra is absent. Every request in
     * this class sends it.
     */
    private long cid;
    /**
     * The viewer's club role from the intent. unForbidCircleMemberChat compares it with a member's
     * club role before it allows unsilencing.
     */
    private int circleRole;
    private SwitchButton forbidChatSwitchButton;
    private View forbidUserHintView;
    private ForbidAdapter adapter;
    /**
     * Writes the cached "all_forbid" flag. Every write calls commit, so the value is written
     * synchronously before the callback returns.
     */
    private SharedPreferences.Editor spEditor;

    /**
     * The extra keys "channel_id" and "club_role" must match the keys onCreate reads.
     */
    public static Intent newIntent(Activity activity, long cid, int clubRole) {
        Intent intent = new Intent(activity, CircleSettingForbidActivity.class);
        intent.putExtra("channel_id", cid);
        intent.putExtra("club_role", clubRole);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("设置群内禁言");
        setContentView(R.layout.activity_circle_forbid_chat);
        // The content stays hidden until loadForbidInfo gets a successful response. A failed load
        // leaves the screen empty apart from the app bar and a toast.
        contentView.setVisibility(View.GONE);
        cid = getIntent().getLongExtra("channel_id", -1);
        circleRole = getIntent().getIntExtra("club_role", -1);
        SharedPreferences preferences = getSharedPreferences("clubsettingforbidactivity",MODE_PRIVATE);
        spEditor = preferences.edit();
        ListView listView = (ListView) findViewById(R.id.list_view);
        // The header holds the circle-wide switch, its clickable row and the hint shown above the
        // member list. Added as a ListView header, it scrolls with the rows.
        View headerView = getLayoutInflater().inflate(R.layout.activity_circle_forbid_chat_head, null);
        forbidUserHintView = headerView.findViewById(R.id.forbid_user_hint);

        forbidChatSwitchButton = (SwitchButton) headerView.findViewById(R.id.forbidChatSwitchButton);
        listView.addHeaderView(headerView);
        // The adapter starts with no entities. It is filled only by addEntities after a load, or
        // addEntity after the picker returns.
        adapter = new ForbidAdapter(this, null);
        listView.setAdapter(adapter);
        // Both header rows route clicks to this activity's onClick.
        headerView.findViewById(R.id.ll_all_forbid).setOnClickListener(this);
        headerView.findViewById(R.id.ll_one_forbid).setOnClickListener(this);
        boolean all_forbid = preferences.getBoolean("all_forbid",false);
        // The cached value is applied before the listener is attached, so restoring it does not
        // send a silence request.
        forbidChatSwitchButton.setCheckedImmediately(all_forbid);
        forbidChatSwitchButton.setOnCheckedChangeListener(this);
        loadForbidInfo();
    }

    private void loadForbidInfo(){
        SilenceGetParam param = new SilenceGetParam(BaseApplication.getAccessToken());
        param.setApiCid(cid);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<SilenceGetResponse>(this){
            @Override
            public void onResponse(SilenceGetResponse silenceGetResponse) {
                super.onResponse(silenceGetResponse);
                if (silenceGetResponse.isSuccess()){
                    contentView.setVisibility(View.VISIBLE);
                    boolean silentAll = false;
                    // An entry whose rid is 0 is read as the circle-wide silence flag. It is
                    // removed from the list so that it never shows as a member row, and the loop
                    // stops at the first one.
                    Iterator<SilenceMember> iterator = silenceGetResponse.getList().iterator();
                    while(iterator.hasNext()){
                        SilenceMember sl = iterator.next();
                        if (sl.getRid() == 0){
                            silentAll = true;
                            iterator.remove();
                            break;
                        }
                    }
                    // The listener is detached while the switch is set from server data; otherwise
                    // onCheckedChanged would send an add or delete request that only repeats the
                    // current state.
                    forbidChatSwitchButton.setOnCheckedChangeListener(null);
                    forbidChatSwitchButton.setCheckedImmediately(silentAll);
                    forbidChatSwitchButton.setOnCheckedChangeListener(CircleSettingForbidActivity.this);
                    spEditor.putBoolean("all_forbid",silentAll).commit();
                    // The count is taken after the rid-0 entry is removed. A response holding only
                    // that entry hides the hint and adds no rows.
                    if(silenceGetResponse.getList().size() == 0){
                        forbidUserHintView.setVisibility(View.GONE);
                    } else {
                        forbidUserHintView.setVisibility(View.VISIBLE);
                        adapter.addEntities(silenceGetResponse.getList());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    BaseUtils.showToast(CircleSettingForbidActivity.this, "服务器异常");
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == forbidChatSwitchButton){
            // The switch stays disabled until the request's response or error handler runs.
            // onClick checks isEnabled, so tapping the header row cannot start a second request
            // meanwhile.
            forbidChatSwitchButton.setEnabled(false);
            if (isChecked){
                forbidCircleChat();
            } else {
                unForbidCircleChat();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if(viewId == R.id.ll_all_forbid){
            // toggle goes through onCheckedChanged, so a row tap takes the same request path as
            // touching the switch.
            if (forbidChatSwitchButton.isEnabled()){
                forbidChatSwitchButton.toggle();
            }
        } else if(viewId == R.id.ll_one_forbid){
            Intent intent = CircleAllMembersActivity.newIntent(CircleSettingForbidActivity.this, cid, circleRole);
            // Request code 100 is the code onActivityResult handles for a newly silenced member.
            startActivityForResult(intent, 100);
        }
    }

    private void forbidCircleChat(){
        SilenceAddParam param = new SilenceAddParam(BaseApplication.getAccessToken());
        param.setApiCid(cid);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(this){
            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                // On an unsuccessful response the switch goes back to unchecked with its listener
                // detached, so the revert sends no delete request. The cache is written only on
                // success.
                if(!apiResponse.isSuccess()){
                    BaseUtils.showToast(CircleSettingForbidActivity.this, "服务器异常");
                    forbidChatSwitchButton.setOnCheckedChangeListener(null);
                    forbidChatSwitchButton.setCheckedImmediately(false);
                    forbidChatSwitchButton.setOnCheckedChangeListener(CircleSettingForbidActivity.this);
                } else {
                    spEditor.putBoolean("all_forbid",true).commit();
                }
                // The switch is enabled again on both outcomes. The error listener does the same
                // for network errors.
                forbidChatSwitchButton.setEnabled(true);
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                forbidChatSwitchButton.setEnabled(true);
                forbidChatSwitchButton.setOnCheckedChangeListener(null);
                forbidChatSwitchButton.setCheckedImmediately(false);
                forbidChatSwitchButton.setOnCheckedChangeListener(CircleSettingForbidActivity.this);
            }
        });
        executeRequest(request);
    }


    private void unForbidCircleChat(){
        SilenceDeleteParam param = new SilenceDeleteParam(BaseApplication.getAccessToken());
        param.setApiCid(cid);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(this){
            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                // Mirror of forbidCircleChat: a failure puts the switch back to checked without
                // firing the listener. Only success writes false to the cache.
                if(!apiResponse.isSuccess()){
                    BaseUtils.showToast(CircleSettingForbidActivity.this, "服务器异常");
                    forbidChatSwitchButton.setOnCheckedChangeListener(null);
                    forbidChatSwitchButton.setCheckedImmediately(true);
                    forbidChatSwitchButton.setOnCheckedChangeListener(CircleSettingForbidActivity.this);
                } else{
                    spEditor.putBoolean("all_forbid", false).commit();
                }
                forbidChatSwitchButton.setEnabled(true);
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                forbidChatSwitchButton.setEnabled(true);
                forbidChatSwitchButton.setOnCheckedChangeListener(null);
                forbidChatSwitchButton.setCheckedImmediately(true);
                forbidChatSwitchButton.setOnCheckedChangeListener(CircleSettingForbidActivity.this);
            }
        });
        executeRequest(request);
    }


    private void unForbidCircleMemberChat(final SilenceMember member){
        // A member whose role id equals the current user's role id is refused before any request
        // is sent.
        if (member.getRole().getId() == BaseApplication.getCurrentUserRole(bindIid).getId()){
            BaseUtils.showToast(this, "不能给自己解禁");
            return;
        }
        // Members whose club role value is less than or equal to the viewer's are refused. For
        // example, with circleRole 2, a member with club role 2 is refused and one with 3 goes on
        // to the request.
        if (member.getClubRole() <= circleRole){
            BaseUtils.showToast(this, member.getRole().getNickname()+"是管理员，你没有权限对他解禁");
            return;
        }

        // Same delete parameter as unForbidCircleChat. Only the modify rid set below makes it
        // target one member rather than the whole circle.
        SilenceDeleteParam param = new SilenceDeleteParam(BaseApplication.getAccessToken());
        param.setApiCid(cid);
        param.setApiModifyRid(member.getRole().getId());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(this){
            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                if(apiResponse.isSuccess()){
                    // On success the row is removed locally, with no reload. The hint is hidden
                    // once the last row is gone.
                    adapter.removeEntity(member);
                    adapter.notifyDataSetChanged();
                    if(adapter.getCount() == 0){
                        forbidUserHintView.setVisibility(View.GONE);
                    }
                    BaseUtils.showToast(CircleSettingForbidActivity.this, "解除禁言成功");
                } else {
                    BaseUtils.showToast(CircleSettingForbidActivity.this, "服务器出错");
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 100:
                if(resultCode == RESULT_OK){
                    // The picker returns the chosen member as JSON under "club_json", plus the
                    // silence length under "extra_time".
                    String club_json = data.getStringExtra("club_json");
                    long extra_time = data.getLongExtra("extra_time", -1);
                    ClubMember clubMember = MyGsonUtils.fromJson(club_json, ClubMember.class);
                    // The entry is built locally. The open time is now and the remaining time
                    // equals the full wait time, so the row shows the whole duration until the
                    // screen reloads.
                    final SilenceMember member = new SilenceMember();
                    member.setRole(clubMember.getRole());
                    member.setWaitTime(extra_time);
                    member.setOpenTime(System.currentTimeMillis());
                    member.setRemainTime(extra_time);
                    member.setClubRole(clubMember.getClubRole());
                    // Any entry with the same role id is removed first, so silencing an already
                    // silenced member replaces their row instead of adding a duplicate.
                    if(adapter.getEntities() != null){
                        Iterator<SilenceMember> iterator = adapter.getEntities().iterator();
                        while(iterator.hasNext()){
                            SilenceMember sli = iterator.next();
                            if (sli.getRole().getId() == member.getRole().getId()){
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    // The hint is shown because at least one row is about to exist.
                    forbidUserHintView.setVisibility(View.VISIBLE);
                    adapter.addEntity(member);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Caches the ViewHolder in the view's tag, so the findViewById lookups run only once per
     * inflated row view.
     */
    private ViewHolder getViewHolder(View view){
        ViewHolder holder =  (ViewHolder) view.getTag();
        if(holder == null){
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }


    private static class ViewHolder{
        TextView timeTv;
        TextView nameTv;
        TextView kickTv;
        ImageView avatarIv;

        public ViewHolder(View view){
            timeTv = (TextView) view.findViewById(R.id.time);
            nameTv = (TextView) view.findViewById(R.id.tvName);
            kickTv = (TextView) view.findViewById(R.id.kick_tv);
            avatarIv = (ImageView) view.findViewById(R.id.ivAvatar);
        }
    }


    /**
     * Binds SilenceMember entries to rows with an avatar, nickname, remaining-time text and an
     * unsilence control. getItem and the entity list come from SuperAdapter.
     */
    class ForbidAdapter extends SuperAdapter<SilenceMember>{
        public ForbidAdapter(Context context, List<SilenceMember> entities) {
            super(context, entities);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Recycled views are reused as given; only a null convertView is inflated.
                view = layoutInflater.inflate(R.layout.list_item_circle_member_for_chat, null);
            }
            ViewHolder holder = getViewHolder(view);
            final SilenceMember member = getItem(i);
            Glide.with(context)
                    .load(BaseUtils.transformImageUrl(member.getRole().getImgPath(),
                            context.getResources().getDimensionPixelSize(R.dimen.avatar_size_small),
                            context.getResources().getDimensionPixelSize(R.dimen.avatar_size_small)))
                    .placeholder(R.drawable.placeholder_avatar120)
                    .bitmapTransform(new CircleCropTransformation(context))
                    .into(holder.avatarIv);
            holder.nameTv.setText(member.getRole().getNickname());
            // The remaining time is formatted by CommonDateUtils and followed by the fixed suffix.
            holder.timeTv.setText(CommonDateUtils.formatTime(member.getRemainTime())+"后解除禁言");
            // The listener is set again on every bind, so a recycled row always acts on the member
            // it shows now.
            holder.kickTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unForbidCircleMemberChat(member);
                }
            });
            return view;
        }
    }
}
