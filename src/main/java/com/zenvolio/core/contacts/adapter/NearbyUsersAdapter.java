/*
 * Binds nearby users to list rows showing a friend marker, nickname, optional label, sex icon,
 * rounded distance text, signature and circular avatar. Items come from ArrayAdapter's own list
 * through getItem. The context passed in is cast to Activity so that its layout inflater and
 * resources can be used.
 */
package com.zenvolio.core.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.account.LocationRoles;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

/**
 * 附近的人
 */
public class NearbyUsersAdapter extends ArrayAdapter<LocationRoles> {
    private Activity context;

    public NearbyUsersAdapter(Context context, int resource,
                              List<LocationRoles> objects) {
        super(context, resource, objects);
        // The cast throws ClassCastException unless an Activity is passed.
        this.context = (Activity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder viewHolder;
        LocationRoles locationRoles = getItem(position);
        // A new row builds its Holder once and stores it in the tag; recycled rows read it back,
        // and every field below is rebound.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.list_item_nearby_friends, null);
            viewHolder = new Holder();
            viewHolder.avatarIv = (ImageView) convertView.findViewById(R.id.ivAvatar);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.isFriendsFlagIv = (TextView) convertView.findViewById(R.id.tvIsFriendsFlag);
            viewHolder.labelTv = (TextView) convertView.findViewById(R.id.tv_user_label);
            viewHolder.distanceTv = (TextView) convertView.findViewById(R.id.tvDistance);
            viewHolder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.sexIv = (ImageView) convertView.findViewById(R.id.ivSex);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }

        // Both branches set text so a recycled row never keeps a stale friend marker.
        if (locationRoles.getRoles().isFriend()) {
            viewHolder.isFriendsFlagIv.setText("(朋友)");
        } else {
            viewHolder.isFriendsFlagIv.setText("");
        }
        viewHolder.nameTv.setText(locationRoles.getRoles().getNickname());
        if (TextUtils.isEmpty(locationRoles.getRoles().getLabel())) {
            viewHolder.labelTv.setVisibility(View.GONE);
        } else {
            viewHolder.labelTv.setVisibility(View.VISIBLE);
            viewHolder.labelTv.setText(locationRoles.getRoles().getLabel());
        }
        // Sex 1 gives the man icon and any other value the woman icon.
        viewHolder.sexIv.setImageResource(locationRoles.getRoles().getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);
        // Distances under 100 show "<100m". From 100 up to under 1000 the value is raised to the
        // next whole hundred, so 350 gives "<400m". From 1000 up, BaseUtils.getDistance formats the km
        // text.
        if (locationRoles.getDistance() < 1000) {
            if (locationRoles.getDistance() < 100) {
                viewHolder.distanceTv.setText("<100m");
            } else {
                // At exactly 100 this gives (1 + 1) * 100, so "<200m", and 999 gives "<1000m".
                viewHolder.distanceTv.setText("<" + ((int) (locationRoles.getDistance() / 100) + 1) * 100 + "m");
            }
        } else {
            viewHolder.distanceTv.setText("<" + BaseUtils.getDistance(locationRoles.getDistance()) + "km");
        }
        viewHolder.contentTv.setText(locationRoles.getRoles().getSignature());

        int itemSize = context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal);
        // Loads the avatar at the avatar_size_normal pixel size on both sides, centre-cropped and
        // then circle-cropped, with a placeholder while loading.
        Glide.with(context).load(BaseUtils.transformImageUrl(locationRoles.getRoles().getImgPath(),
                itemSize, itemSize))
                .placeholder(R.drawable.placeholder_avatar144)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(context))
                .into(viewHolder.avatarIv);

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; its fields are a row's child views, found
     * once per inflated row.
     */
    static class Holder {
        public ImageView avatarIv;
        public TextView nameTv;
        public TextView isFriendsFlagIv;
        public TextView labelTv;
        public TextView distanceTv;
        public TextView contentTv;
        public ImageView sexIv;
    }
}
