/*
 * Lists a circle's managers, meaning members fetched with club role 2, and lets the user add or
 * remove them, up to ten. loadData replaces circleMembers with the server list. The footer opens a
 * member picker whose result is added to the list. The app bar's right text switches an edit mode
 * in which each row shows a delete icon; delete sends an update setting that member's club role to
 * 3 and removes them locally on success. After each change the hint text is rebuilt with the
 * current count.
 */
package com.zenvolio.core.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.chat.ClubsMembersParam;
import com.zenvolio.core.network.restful.api.request.chat.ClubsMembersResponse;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.network.restful.api.request.circle.ClubMembersUpdateParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleSettingManagerActivity extends AppBarActivity {


    private long cid;
    /**
     * True while in edit mode. getView reads it to show or hide each row's delete icon.
     */
    private boolean isShowDelete;
    private TextView hintTv;
    /**
     * Format for the count hint. The %s receives circleMembers.size(); for example, 4 managers
     * give "（4/10）".
     */
    private String hintStr = "圈子管理员（%s/10）";
    private View footerView;
    /**
     * The adapter reads this list directly. Every change must be followed by notifyDataSetChanged
     * for the rows to update.
     */
    private List<ClubMember> circleMembers = new ArrayList<>();
    private CircleMemberAdapter adapter;


    public static Intent newIntent(Activity activity, long cid) {
        Intent intent = new Intent(activity, CircleSettingManagerActivity.class);
        intent.putExtra("channel_id", cid);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_setting_manager);
        setAppBarTitle("设置管理员");
        setAppBarRightText("编辑");
        cid = getIntent().getLongExtra("channel_id", -1);
        hintTv = (TextView) findViewById(R.id.hint);
        footerView = View.inflate(this, R.layout.footer_circle_manager, null);
        footerView.findViewById(R.id.foot_view).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.club_manager_list);
        listView.addFooterView(footerView);
        adapter = new CircleMemberAdapter();
        listView.setAdapter(adapter);
        loadData();
    }


    private void loadData() {
        ClubsMembersParam param = new ClubsMembersParam(BaseApplication.getAccessToken());
        param.setApiCid(cid);
        // The query asks for club role 2 with timestamp 0 and count Integer.MAX_VALUE, so the
        // request itself sets no practical cap on how many managers return.
        param.setApiClubRole(2);
        param.setApiQueryTimestamp(0L);
        param.setApiNumber(Integer.MAX_VALUE);
        ApiRequest<ClubsMembersResponse> request = new ApiRequest(param, new MyResponseListener<ClubsMembersResponse>(this) {
            @Override
            public void onResponse(ClubsMembersResponse clubsMembersResponse) {
                super.onResponse(clubsMembersResponse);
                if (clubsMembersResponse.isSuccess()) {
                    // The list is cleared before the new members are added, so a repeat load
                    // replaces the entries instead of appending to them.
                    circleMembers.clear();
                    circleMembers.addAll(clubsMembersResponse.getMembers());
                    adapter.notifyDataSetChanged();
                    hintTv.setText(String.format(hintStr, String.valueOf(circleMembers.size())));
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);

            }
        });
        executeRequest(request);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.foot_view) {
            // The limit is checked against the local list. With 10 entries the picker is not
            // opened, which matches the 10 in the hint.
            if (circleMembers.size() >= 10) {
                BaseUtils.showToast(this, "最多只能添加10个管理员");
                return;
            }
            // Passes role 3 to the picker. Request code 100 is the one onActivityResult handles.
            Intent intent = CircleNormalMembersActivity.newIntent(this, cid, 3);
            startActivityForResult(intent, 100);
        } else {
            // Other clicks, such as app bar buttons, go to the base class.
            super.onClick(v);
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        updateAppRightBtnState();
    }

    private void updateAppRightBtnState() {
        // The mode is read from the button's current text. Entering edit mode hides the add
        // footer, and leaving it shows the footer again.
        if ("编辑".equals(getAppBarRightTextView().getText())) {
            setAppBarRightText("完成");
            isShowDelete = true;
            footerView.findViewById(R.id.foot_view).setVisibility(View.GONE);
        } else {
            setAppBarRightText("编辑");
            isShowDelete = false;
            footerView.findViewById(R.id.foot_view).setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }


    private void updateCircleMember(final ClubMember clubMember) {
        ClubMembersUpdateParam param = new ClubMembersUpdateParam(BaseApplication.getAccessToken());
        param.setApiCid(cid);
        param.setApiClubRole(3);
        param.setApiModifyRid(clubMember.getRole().getId());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                // On success the member is removed by object identity, the count hint is updated
                // and edit mode is left. Delete icons are visible only in edit mode, so
                // updateAppRightBtnState always turns it off here.
                if (apiResponse != null && apiResponse.isSuccess()) {
                    circleMembers.remove(clubMember);
                    adapter.notifyDataSetChanged();
                    hintTv.setText(String.format(hintStr, String.valueOf(circleMembers.size())));
                    updateAppRightBtnState();
                } else {
                    BaseUtils.showToast(CircleSettingManagerActivity.this, "删除失败");
                }
            }
        }, new MyResponseErrorListener(this) {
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
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // The picker returns the member as JSON under the key "club_role".
                    String club_role = data.getStringExtra("club_role");
                    ClubMember clubMember = MyGsonUtils.fromJson(club_role, ClubMember.class);
                    // Appended without checking for duplicates or the 10 limit. onClick checks the
                    // limit before the picker opens.
                    circleMembers.add(clubMember);
                    adapter.notifyDataSetChanged();
                    hintTv.setText(String.format(hintStr, String.valueOf(circleMembers.size())));
                }
                break;
            default:
                break;
        }
    }

    private ViewHolder getViewHolder(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }


    static class ViewHolder {
        TextView name;
        ImageView avatar;
        ImageView delete;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.tvName);
            avatar = (ImageView) view.findViewById(R.id.ivAvatar);
            delete = (ImageView) view.findViewById(R.id.iv_delete);
        }
    }


    private class CircleMemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return circleMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return circleMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids are not stable when a member is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(CircleSettingManagerActivity.this, R.layout.list_item_circle_manager, null);
            }
            ViewHolder holder = getViewHolder(convertView);
            final ClubMember clubMember = (ClubMember) getItem(position);
            holder.name.setText(clubMember.getRole().getNickname());
            Glide.with(CircleSettingManagerActivity.this)
                    .load(BaseUtils.transformImageUrl(clubMember.getRole().getImgPath(),
                            getResources().getDimensionPixelSize(R.dimen.avatar_size_small),
                            getResources().getDimensionPixelSize(R.dimen.avatar_size_small)))
                    .placeholder(R.drawable.placeholder_avatar120)
                    .bitmapTransform(new CircleCropTransformation(CircleSettingManagerActivity.this))
                    .into(holder.avatar);
            if (isShowDelete) {
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.GONE);
            }
            // The listener is set on every bind, even when the icon is hidden, so a recycled row
            // deletes the member it shows now.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateCircleMember(clubMember);
                }
            });
            return convertView;
        }
    }
}
