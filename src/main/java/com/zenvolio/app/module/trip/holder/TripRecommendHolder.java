/*
 * Shows a horizontally scrolling strip of recommended users inside a trip list, ending with a cell
 * that opens the full recommendation list. onBindViewHolder sizes a grid with one column per user
 * plus one, then gives it a fresh adapter. The adapter inflates a user cell for each role and
 * reuses cells through the Holder stored as the view tag. A follow tap sends a friendship-create
 * request. On success it flips the role's follow flag, redraws the strip and broadcasts that the
 * me page data changed.
 */
package com.zenvolio.app.module.trip.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.trip.activity.TripRecommendRoleListActivity;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.view.common.ScrollListenerHorizontalScrollView;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.MyGridView;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.List;

public class TripRecommendHolder extends RecyclerView.ViewHolder {

    public View rootView;

    public final MyGridView gridView;
    public final ScrollListenerHorizontalScrollView scrollView;

    public TripRecommendHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        gridView = (MyGridView) itemView.findViewById(R.id.gridView);
        scrollView = (ScrollListenerHorizontalScrollView) itemView.findViewById(R.id.scrollView);
    }

    /**
     * Builds a new adapter on every bind. A null or empty list skips the sizing, so the grid keeps
     * its previous width and column count, and the adapter reports no cells, not even the more
     * cell.
     */
    public void onBindViewHolder(List<UserRole> roleList, SuperActivity context,
                                 DisplayMetrics displayMetrics) {
        TripRecommendAdapter adapter = new TripRecommendAdapter(context, roleList);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        if (roleList != null && roleList.size() > 0) {
            // One extra column holds the more cell that follows the users.
            int dishtypes = roleList.size() + 1;
            // About 3.3 cells fit in the screen width less one spacing. With 1080 px and 20 px
            // spacing, 1060 / 3.3 gives 321, so five roles make six columns and a grid 1926 px
            // wide.
            int itemW = (int) ((
                    displayMetrics.widthPixels
                            - context.getResources().getDimensionPixelOffset(R.dimen
                            .item_home_recycle_verticalSpacing))
                    / 3.3
            );
            params.width = itemW * dishtypes;
            gridView.setLayoutParams(params);
            gridView.setNumColumns(dishtypes);
        }
        gridView.setAdapter(adapter);
    }

    /**
     * View lookups for one user cell; the constructor stores itself as the view's tag, which
     * getView reads back when a cell is recycled.
     */
    class Holder {
        View rootView;
        CircleImageView avatarIv;
        EmojiconTextView nameTv;
        TextView signatureTv;
        TextView followTv;

        public Holder(View view) {
            view.setTag(this);
            rootView = view.findViewById(R.id.rootView);
            avatarIv = (CircleImageView) view.findViewById(R.id.avatarIv);
            nameTv = (EmojiconTextView) view.findViewById(R.id.nameTv);
            signatureTv = (TextView) view.findViewById(R.id.signatureTv);
            followTv = (TextView) view.findViewById(R.id.followTv);
        }
    }

    /**
     * Grid adapter whose positions 0 to size-1 are users and whose last position is the more cell.
     */
    private class TripRecommendAdapter extends BaseAdapter {

        /**
         * The view type values are 1 and 2, so getViewTypeCount returns 3, because BaseAdapter
         * expects each type to lie below that count.
         */
        private final int CONTENT_TYPE = 1;
        private final int MORE_TYPE = 2;

        private List<UserRole> roleList;
        private SuperActivity context;
        private LayoutInflater inflater;

        public TripRecommendAdapter(SuperActivity context, List<UserRole> roleList) {
            this.roleList = roleList;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Follows the given user. On a successful response the role is marked followed and the
         * grid is redrawn, turning its button into the disabled followed label. A local broadcast
         * then tells other screens that the me page data changed. Failures only go to the shared
         * error listener.
         */
        private void concern(final UserRole role) {
            ApiParam param = new ApiParam();
            param.setUrl(Url.FRIENDSHIPS_CREATE_URL);
            param.setResponseClazz(FriendshipsCreateResponse.class);
            param.putParam("rid", role.getId());
            ApiRequest request = new ApiRequest(param, new MyResponseListener<FriendshipsCreateResponse>(context) {
                @Override
                public void onResponse(FriendshipsCreateResponse friendshipsCreateResponse) {
                    super.onResponse(friendshipsCreateResponse);
                    if (friendshipsCreateResponse.isSuccess()) {
                        role.setFollow(true);
                        notifyDataSetChanged();
                        LocalBroadcastUtils.notifyMePageDataChanged();
                    }
                }
            }, new MyResponseErrorListener(context) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                }
            });
            context.executeRequest(request);
        }

        @Override
        public int getCount() {
            // Users plus the more cell; zero when the list is null or empty.
            return roleList != null && roleList.size() > 0 ? roleList.size() + 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Any position at or past the list size is the more cell.
            return position < roleList.size() ? CONTENT_TYPE : MORE_TYPE;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == CONTENT_TYPE) {
                Holder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_trip_recommend,
                            parent, false);
                    holder = new Holder(convertView);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                // 加载头像
                if (position >= roleList.size()) return convertView;
                // The avatar is requested at 60 by 60, cached on disk in all forms and cropped to
                // a circle, with a new transformation on each call.
                Glide.with(context)
                        .load(BaseUtils.transformImageUrl(
                                roleList.get(position).getImgPath(), 60.0F, 60.0F))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.placeholder_me_avatar)
                        .centerCrop()
                        .bitmapTransform(new CircleCropTransformation(context))
                        .into(holder.avatarIv);
                holder.nameTv.setText(roleList.get(position).getNickname());
                holder.signatureTv.setText(roleList.get(position).getSignature());
                // Followed users get a disabled button, so the request can't be sent again from
                // this cell. Unfollowed ones re-enable it, which matters when a cell is recycled.
                if (roleList.get(position).isFollow()) {
                    holder.followTv.setEnabled(false);
                    holder.followTv.setText("已关注");
                } else {
                    holder.followTv.setEnabled(true);
                    holder.followTv.setText("添加关注");
                }
                // Listeners are set on every bind so that a recycled cell acts on the role now at
                // this position.
                holder.followTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        concern(roleList.get(position));
                    }
                });
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = PersonalPageManager.newIntent(context, roleList.get
                                (position).getId());
                        context.startActivity(intent);
                    }
                });
            } else if (getItemViewType(position) == MORE_TYPE) {
                // The more cell's click listener does not depend on position, so it is attached
                // once when the view is inflated; it passes type extra 1 to the list activity.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_trip_recommend_more,
                            parent, false);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,
                                    TripRecommendRoleListActivity.class);
                            intent.putExtra("type", 1);
                            context.startActivity(intent);
                        }
                    });
                }

            }
            return convertView;
        }
    }
}
