/*
 * Binds each UserRole in the list to a reusable row that shows the nickname, an optional label, a
 * sex icon, the signature and a circular avatar loaded through Glide. getView keeps the row's
 * child views in a Holder stored as the row's tag, so the findViewById lookups run only when a row
 * is first inflated.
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
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

public class RecommendUsersAdapter extends ArrayAdapter<UserRole> {

    private Activity context;

    /**
     * The context is cast to Activity here because getView needs its layout inflater, so a
     * non-Activity Context fails at construction with a ClassCastException.
     */
    public RecommendUsersAdapter(Context context, int resource, List<UserRole> locationRolesList) {
        super(context, resource, locationRolesList);
        this.context = (Activity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserRole userRole = getItem(position);
        Holder viewHolder;
        if (convertView == null) {

            // With a null parent, the row root's layout params from the XML are not applied.
            convertView = context.getLayoutInflater().inflate(R.layout.list_item_nearby_friends, null);
            viewHolder = new Holder();
            viewHolder.avatarIv = (ImageView) convertView.findViewById(R.id.ivAvatar);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.isFriendsFlagIv = (TextView) convertView.findViewById(R.id.tvIsFriendsFlag);
            viewHolder.labelTv = (TextView) convertView.findViewById(R.id.tv_user_label);
            viewHolder.distanceTv = (TextView) convertView.findViewById(R.id.tvDistance);
            viewHolder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.sexIv = (ImageView) convertView.findViewById(R.id.ivSex);
            // Storing the holder as the tag lets recycled rows reach their child views directly in
            // the else branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        viewHolder.nameTv.setText(userRole.getNickname());
        // A null or empty label hides the view; visibility is set on both paths because a reused
        // row may carry the other state.
        if(TextUtils.isEmpty(userRole.getLabel())){
            viewHolder.labelTv.setVisibility(View.GONE);
        }else{
            viewHolder.labelTv.setVisibility(View.VISIBLE);
            viewHolder.labelTv.setText(userRole.getLabel());
        }
        // Only sex value 1 gets the male icon; any other value, including 0, gets the female icon.
        viewHolder.sexIv.setImageResource(userRole.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);
        viewHolder.contentTv.setText(userRole.getSignature());
        // The URL is requested at the normal avatar size in pixels for both width and height; the
        // placeholder shows until loading ends, and the image is centre-cropped and then cut to a
        // circle.
        Glide.with(context).load(BaseUtils.transformImageUrl(userRole.getImgPath(),
                context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                .placeholder(R.drawable.placeholder_avatar144)
                .centerCrop().bitmapTransform(new CircleCropTransformation(context)).into(viewHolder.avatarIv);
        return convertView;
    }


    /**
     * Caches one row's child views.
     */
    static class Holder {
        public ImageView avatarIv;
        public TextView nameTv;
        public TextView isFriendsFlagIv;
        public TextView distanceTv;
        public TextView contentTv;
        public TextView labelTv;
        public ImageView sexIv;
    }
}
