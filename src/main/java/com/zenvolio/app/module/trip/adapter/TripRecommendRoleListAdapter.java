/*
 * Shows a ListView of recommended users with nickname, signature, optional label, gender badge and
 * round avatar, plus a button that follows or unfollows each one. getView binds a row from a
 * UserRole, and the button's listener calls setFollow or notFollow depending on the role's current
 * follow state. Both methods send a request through the activity with the role id as "rid". On
 * success they flip the role's follow flag, redraw the list and broadcast that the me page data
 * changed. Failures only reach the base error listener and leave the flag untouched.
 */
package com.zenvolio.app.module.trip.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.module.trip.activity.TripRecommendRoleListActivity;
import com.zenvolio.app3045.R;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.List;

public class TripRecommendRoleListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private TripRecommendRoleListActivity activity;
    private List<UserRole> userRoles;

    public TripRecommendRoleListAdapter(TripRecommendRoleListActivity activity, List<UserRole> userRoles) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.userRoles = userRoles;
    }
    /**
     * The list must not be null, since getCount calls size on it.
     */
    public void setList(List<UserRole> userRoles){
        this.userRoles = userRoles;
        notifyDataSetChanged();
    }

    /**
     * Caches the found views in the row's tag, so findViewById runs only the first time a row view
     * is seen and recycled rows reuse the holder.
     */
    private ViewHolder getHolder(View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public int getCount() {
        return userRoles.size();
    }

    @Override
    public Object getItem(int position) {
        return userRoles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused, and only a new row is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_fans, null);
        }
        ViewHolder viewHolder = getHolder(convertView);
        final UserRole userRole = userRoles.get(position);
        viewHolder.textTv.setText(userRole.getNickname());
        viewHolder.text2Tv.setText(userRole.getSignature());
        // An empty or null label hides the third line with GONE so it takes no space. The else
        // branch makes it visible again because a recycled row may have been hidden.
        if (TextUtils.isEmpty(userRole.getLabel())) {
            viewHolder.text3Tv.setVisibility(View.GONE);
        } else {
            viewHolder.text3Tv.setVisibility(View.VISIBLE);
            viewHolder.text3Tv.setText(userRole.getLabel());
        }
        viewHolder.relationIv.setVisibility(View.VISIBLE);

        // The icon shows followed or add according to the role's current state. After a successful
        // request, notifyDataSetChanged reruns getView and swaps the icon.
        if (userRole.isFollow()) {
            viewHolder.relationIv.setImageResource(R.drawable.ic_followed);
        } else {
            viewHolder.relationIv.setImageResource(R.drawable.ic_add);
        }

        viewHolder.relationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read when the button is tapped, not when the row is bound, so a tap
                // after a successful follow sends the unfollow request.
                if (userRole.isFollow()) {
                    notFollow(userRole);
                } else {
                    setFollow(userRole);
                }
            }
        });

        // uid 1000 gets no gender badge
        if (userRole.getUid() == 1000) {
            viewHolder.imageIv.setDrawableRightBottomResource(R.color.transparent);
        } else {
            // Sex 1 gets the male badge, and any other value, including 0, gets the female one.
            viewHolder.imageIv
                    .setDrawableRightBottomResource(userRole.getSex()==1 ? R.drawable.user_man :R.drawable.user_woman);
        }

        // The image URL is transformed with the normal avatar size for both width and height. The
        // placeholder shows until the image loads, and the result is cropped to a circle.
        Glide.with(activity).load(BaseUtils.transformImageUrl(userRole.getImgPath(),
                activity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                activity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal))).
                placeholder(R.drawable.placeholder_avatar144).
                bitmapTransform(new CircleCropTransformation(activity)).into(viewHolder.imageIv);

        return convertView;
    }

    /**
     * 将已关注的列表对象已关注更新
     *
     * @param followUserRole
     */
    private void setFollow(final UserRole followUserRole) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.FRIENDSHIPS_CREATE_URL);
        apiParam.setResponseClazz(FriendshipsCreateResponse.class);
        // The role's id, not its uid, identifies whom to follow.
        apiParam.putParam("rid", followUserRole.getId());
        activity.executeRequest(new ApiRequest(apiParam, new MyResponseListener<FriendshipsCreateResponse>(activity) {
            @Override
            public void onResponse(FriendshipsCreateResponse response) {
                super.onResponse(response);
                // A response that is not a success leaves the flag and the icon unchanged.
                if (response.isSuccess()) {
                    followUserRole.setFollow(true);
                    notifyDataSetChanged();
                    LocalBroadcastUtils.notifyMePageDataChanged();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Nothing happens beyond the base listener's handling, so the follow flag stays as
                // it was.
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * 取消关注列表对象
     *
     * @param unfollowUserRole
     */
    private void notFollow(final UserRole unfollowUserRole) {
        ApiParam apiParam = new ApiParam();
        // Unfollow needs only the generic ApiResponse, since only isSuccess is read.
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.setUrl(Url.FRIENDSHIPS_DESTROY_URL);
        apiParam.putParam("rid", unfollowUserRole.getId());
        activity.executeRequest(new ApiRequest(apiParam, new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    unfollowUserRole.setFollow(false);
                    notifyDataSetChanged();
                    LocalBroadcastUtils.notifyMePageDataChanged();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

            }
        }));
    }


    static class ViewHolder {
        private EmojiconTextView textTv;
        private CircleImageView imageIv;
        private TextView text3Tv;
        private ImageView relationIv;
        private TextView text2Tv;

        public ViewHolder(View view) {
            textTv = (EmojiconTextView) view.findViewById(R.id.textView);
            imageIv = (CircleImageView) view.findViewById(R.id.imageView);
            text3Tv = (TextView) view.findViewById(R.id.textView3);
            relationIv = (ImageView) view.findViewById(R.id.relationImg);
            text2Tv = (TextView) view.findViewById(R.id.textView2);
        }
    }
}
