/*
 * Shows one row per FeedAction in a like list: the sender's circular avatar, name, action time,
 * signature and a sex icon. Rows reuse recycled views through a Holder kept in each view's tag, so
 * view lookups happen only when a row is first inflated.
 */
package com.zenvolio.core.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.feed.FeedAction;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;

import java.util.List;

public class FeedLikeListAdapter extends ArrayAdapter<FeedAction> {

    private Activity activity;

    /**
     * The context must be an Activity, since it is cast for layout inflation and image loading;
     * any other Context fails here with a ClassCastException.
     */
    public FeedLikeListAdapter(Context context, int textViewResourceId, List<FeedAction> feedActionList) {
        super(context, textViewResourceId, feedActionList);
        this.activity = (Activity) context;
    }

    static class Holder {

        public ImageView avatarIv;

        public TextView nameTv;

        public TextView timeTv;

        public TextView contentTv;

        public ImageView sexIv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedAction feedAction = getItem(position);
        Holder holder;
        if (null == convertView) {
            // Inflated without a parent, so the row layout's own root layout params are not
            // applied against the list.
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_base_like_list, null);
            holder = new Holder();
            holder.avatarIv = (ImageView)convertView.findViewById(R.id.ivAvatar);
            holder.nameTv = (TextView)convertView.findViewById(R.id.tvName);
            holder.timeTv = (TextView)convertView.findViewById(R.id.tvTime);
            holder.contentTv = (TextView)convertView.findViewById(R.id.tv_content);
            holder.sexIv = (ImageView)convertView.findViewById(R.id.ivSex);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        holder.nameTv.setText(feedAction.getSenderName());
        holder.timeTv.setText(CommonDateUtils.getFeedTimeByMilliseconds(feedAction.getActionTime()));
        // A sex value of 1 shows the male icon; every other value, including 0 or unset, shows the
        // female icon.
        holder.sexIv.setImageResource(feedAction.getSenderSex() ==1 ? R.drawable.user_man : R.drawable.user_woman);
        holder.contentTv.setText(feedAction.getSenderSignature());
        // The avatar is requested at the normal avatar size in pixels, center-cropped and then cut
        // to a circle.
        Glide.with(activity)
                .load(BaseUtils.transformImageUrl(feedAction.getSenderImg(), activity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal), activity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                .placeholder(R.drawable.placeholder_avatar144)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(activity))
                .into(holder.avatarIv);
        return convertView;
    }
}
