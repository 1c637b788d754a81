/*
 * Binds a list of LocalRolesFollow entries to rows. Each row shows a role's nickname, signature,
 * optional label, sex badge and circular avatar, plus a relation icon the user can tap to follow
 * or unfollow that role. The host FollowerListActivity decides whether the icon is shown, supplies
 * the inflater, resources and Glide context, and runs the network requests. A tap sends a
 * friendships create or destroy request keyed by the role id. On a successful response the entry's
 * followed flag is flipped, the list redraws, the activity gets the new state and a local
 * broadcast marks the me page data as changed.
 */
package com.zenvolio.core.contacts.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.contacts.activity.FollowerListActivity;
import com.zenvolio.core.contacts.bean.LocalRolesFollow;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.view.CircleImageView;

import java.util.ArrayList;

public class FollowerListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Holds the caller's list reference as passed in, so changes the caller makes to that list
     * show up after the next notifyDataSetChanged.
     */
    private ArrayList<LocalRolesFollow> followArrayList;

    /**
     * Host activity: source of the inflater, resources and Glide context. It also decides
     * isOtherPeople and executes the follow and unfollow requests.
     */
    private FollowerListActivity myFollowersActivity;

    public FollowerListAdapter(FollowerListActivity myFollowersActivity,
                               ArrayList<LocalRolesFollow> localRolesFollows) {
        this.myFollowersActivity = myFollowersActivity;
        inflater = LayoutInflater.from(myFollowersActivity);
        this.followArrayList = localRolesFollows;
    }

    /**
     * Swaps only the backing reference and triggers no redraw, so notifyDataSetChanged must be
     * called before the new list shows.
     */
    public void setList(ArrayList<LocalRolesFollow> list) {
        this.followArrayList = list;
    }

    @Override
    public int getCount() {
        return followArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return followArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated, with no parent passed; recycled rows keep their views and
        // are rebound below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_fans, null);
        }
        ViewHolder viewHolder = getViewHolder(convertView);
        final LocalRolesFollow localRolesFollow = followArrayList.get(position);
        viewHolder.textTv.setText(localRolesFollow.getRolesFollow().getRole().getNickname());
        viewHolder.text2Tv.setText(localRolesFollow.getRolesFollow().getRole().getSignature());
        // The label is hidden when null or empty, and VISIBLE must be set again in the other
        // branch because a recycled row may still be hidden from an earlier entry.
        if (TextUtils.isEmpty(localRolesFollow.getRolesFollow().getRole().getLabel())) {
            viewHolder.text3Tv.setVisibility(View.GONE);
        } else {
            viewHolder.text3Tv.setVisibility(View.VISIBLE);
            viewHolder.text3Tv.setText(localRolesFollow.getRolesFollow().getRole().getLabel());
        }

        // On another person's list the relation icon is hidden. Otherwise a followed entry shows
        // the mutual icon when isBilateralFollow is true or the followed icon when it is false,
        // and an unfollowed entry shows the add icon.
        if (myFollowersActivity.isOtherPeople()) {
            viewHolder.relationIv.setVisibility(View.GONE);
        } else {
            viewHolder.relationIv.setVisibility(View.VISIBLE);
            if (followArrayList.get(position).isFollowed()) {
                viewHolder.relationIv.setImageResource(
                        localRolesFollow.getRolesFollow().isBilateralFollow() ?
                                R.drawable.ic_follow_each : R.drawable.ic_followed);
            } else {
                viewHolder.relationIv.setImageResource(R.drawable.ic_add);
            }
        }

        // The listener is replaced on every bind so a recycled row acts on its current entry. The
        // followed flag is read at click time, so it reflects a flip made by an earlier successful
        // request.
        viewHolder.relationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followArrayList.get(position).isFollowed()) {
                    notFollow(localRolesFollow);
                } else {
                    setFollow(localRolesFollow);
                }
            }
        });
        // Uid 1000 gets a transparent corner badge. Every other uid gets the man badge for sex 1
        // and the woman badge for any other sex value.
        if (localRolesFollow.getRolesFollow().getRole().getUid() == 1000) {
            viewHolder.circleImageView.setDrawableRightBottomResource(R.color.transparent);
        } else {
            viewHolder.circleImageView.setDrawableRightBottomResource(localRolesFollow.
                    getRolesFollow().getRole().getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);
        }

        // The image URL is requested at the avatar_size_normal pixel size on both sides; the
        // placeholder shows until the circle-cropped image arrives.
        int avatarSize = myFollowersActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal);
        Glide.with(myFollowersActivity).load(BaseUtils.transformImageUrl(localRolesFollow.getRolesFollow().getRole().getImgPath(),
                avatarSize, avatarSize))
                .placeholder(R.drawable.placeholder_avatar144)
                .bitmapTransform(new CircleCropTransformation(myFollowersActivity))
                .into(viewHolder.circleImageView);

        return convertView;
    }

    /**
     * Sends a follow request with the role id as rid. Local state changes only when the response
     * reports success, so an error or a rejected request leaves the icon unchanged.
     */
    private void setFollow(final LocalRolesFollow localRolesFollow) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.FRIENDSHIPS_CREATE_URL);
        apiParam.setResponseClazz(FriendshipsCreateResponse.class);
        apiParam.putParam("rid", localRolesFollow.getRolesFollow().getRole().getId());

        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<FriendshipsCreateResponse>(myFollowersActivity) {
            @Override
            public void onResponse(FriendshipsCreateResponse response) {
                super.onResponse(response);

                if (response.isSuccess()) {
                    // The flag is set before the redraw so the row picks the followed icon; then
                    // the activity is synced and the me page is notified.
                    localRolesFollow.setFollowed(true);
                    notifyDataSetChanged();

                    myFollowersActivity.changeFollowState(localRolesFollow.getRolesFollow().getRole().getId(), true);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                }
            }
        }, new MyResponseErrorListener(myFollowersActivity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });

        myFollowersActivity.executeRequest(request);
    }

    /**
     * Mirrors setFollow, using the destroy URL and the generic ApiResponse type; on success the
     * flag goes to false and the same notifications follow.
     */
    private void notFollow(final LocalRolesFollow localRolesFollow) {
        ApiParam apiParam = new ApiParam();
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.setUrl(Url.FRIENDSHIPS_DESTROY_URL);
        apiParam.putParam("rid", localRolesFollow.getRolesFollow().getRole().getId());

        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<ApiResponse>(myFollowersActivity) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);

                if (response.isSuccess()) {
                    localRolesFollow.setFollowed(false);
                    notifyDataSetChanged();

                    myFollowersActivity.changeFollowState(localRolesFollow.getRolesFollow().getRole().getId(), false);

                    LocalBroadcastUtils.notifyMePageDataChanged();
                }
            }
        }, new MyResponseErrorListener(myFollowersActivity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });

        myFollowersActivity.executeRequest(request);
    }

    /**
     * Reads the holder from the view's tag and creates and stores one on first use, so each row
     * view looks up its child views only once.
     */
    private ViewHolder getViewHolder(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        }
        return viewHolder;
    }

    class ViewHolder {
        private CircleImageView circleImageView;
        private TextView textTv;
        private TextView text2Tv;
        private TextView text3Tv;
        private ImageView relationIv;

        public ViewHolder(View v) {
            this.text2Tv = (TextView) v.findViewById(R.id.textView2);
            this.relationIv = (ImageView) v.findViewById(R.id.relationImg);
            this.textTv = (TextView) v.findViewById(R.id.textView);
            this.text3Tv = (TextView) v.findViewById(R.id.textView3);
            this.circleImageView = (CircleImageView) v.findViewById(R.id.imageView);
        }

    }
}
