/*
 * Shows recommended clubs in the same list_item_clubs_nearby layout as the nearby list, but each
 * item is a bare Club with no distance or city. getView reuses a tag-stored Holder and fills in
 * the club's name, member count, location, announcement and circle-cropped avatar.
 */
package com.zenvolio.core.circle.adapter;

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
import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

public class RecommendCircleListAdapter extends ArrayAdapter<Club> {
    private Activity context;

    public RecommendCircleListAdapter(Context context, int resource,
                                      List<Club> objects) {
        super(context, resource, objects);
        // The given Context must be an Activity. Otherwise this cast throws when the adapter is
        // created.
        this.context = (Activity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Club clubItem = getItem(position);
        Holder viewHolder;
        if (convertView == null) {
            // The row is inflated from the nearby layout. distanceTv is looked up, but this
            // adapter never sets its text, so it keeps the layout's own text.
            convertView = context.getLayoutInflater().inflate(R.layout.list_item_clubs_nearby, null);
            viewHolder = new Holder();
            viewHolder.avatarIv = (ImageView) convertView.findViewById(R.id.ivAvatar);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.memberNumberTv = (TextView) convertView.findViewById(R.id.tvMembers);
            viewHolder.addressTv = (TextView) convertView.findViewById(R.id.tvAddress);
            viewHolder.subjectTv = (TextView) convertView.findViewById(R.id.tvSubject);
            viewHolder.distanceTv = (TextView) convertView.findViewById(R.id.tvDistance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }

        viewHolder.nameTv.setText(clubItem.getClubName());
        // The count is joined to the "人" suffix by plain string concatenation.
        viewHolder.memberNumberTv.setText(clubItem.getMemberNum() + "人");
        // The address comes from the club's own location. This adapter has no city to replace it
        // with.
        viewHolder.addressTv.setText(clubItem.getLoc());

        // The subject line is hidden for a club without announcement and shown again when a
        // recycled row gets a club that has one.
        if (!TextUtils.isEmpty(clubItem.getAnnouncement())) {
            viewHolder.subjectTv.setText(clubItem.getAnnouncement());
            viewHolder.subjectTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.subjectTv.setVisibility(View.GONE);
        }
        // Loads the avatar at avatar_size_normal width and height. A placeholder shows until it
        // arrives, and a circle crop is applied.
        Glide
                .with(context)
                .load(BaseUtils.transformImageUrl(clubItem.getImgPath(),
                        context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
                        context.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                .placeholder(R.drawable.placeholder_club_icon)
                .bitmapTransform(new CircleCropTransformation(context))
                .into(viewHolder.avatarIv);
        return convertView;
    }

    /**
     * Caches the child views of a row, including the distance view that this adapter leaves alone,
     * so recycled rows skip lookups.
     */
    static class Holder {
        public ImageView avatarIv;
        public TextView nameTv;
        public TextView memberNumberTv;
        public TextView subjectTv;
        public TextView addressTv;
        public TextView distanceTv;
    }
}
