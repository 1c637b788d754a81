/*
 * Shows nearby clubs as list_item_clubs_nearby rows. Each LocationClub wraps a Club plus a
 * distance and a city. getView fills a cached Holder with the club's name, member count,
 * announcement and avatar. It writes the distance as a rounded-up label and shows the wrapper's
 * city as the address. Rows are inflated once and then reused through the view tag.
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
import com.zenvolio.core.network.restful.api.request.circle.LocationClub;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

public class NearbyCircleListAdapter extends ArrayAdapter<LocationClub> {
    /**
     * The constructor casts the given Context to Activity. Passing any other Context throws
     * ClassCastException at construction.
     */
    private Activity context;

    public NearbyCircleListAdapter(Context context, int resource,
                                   List<LocationClub> objects) {
        super(context, resource, objects);
        this.context = (Activity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LocationClub locationClub = getItem(position);
        Holder viewHolder;
        // A new row gets its views looked up once and stored in its tag. A recycled row reads the
        // same Holder back in the else branch.
        if (convertView == null) {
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

        Club clubItem = locationClub.getClub();
        viewHolder.nameTv.setText(clubItem.getClubName());
        viewHolder.memberNumberTv.setText(clubItem.getMemberNum() + "人");
        // This text is replaced by locationClub.getCity() further down, so the club's own location
        // never stays on screen.
        viewHolder.addressTv.setText(clubItem.getLoc());

        // Distances appear to be metres: under 100 shows "<100m", under 1000 is raised to the next
        // hundred, e.g. 457 gives "<500m"; 1000 and up go through BaseUtils.getDistance with a
        // "km" suffix.
        if (locationClub.getDistance() < 1000) {
            if (locationClub.getDistance() < 100) {
                viewHolder.distanceTv.setText("<100m");
            } else {
                // A distance of exactly 100 falls into this branch: 100 / 100 = 1, plus 1 gives 2,
                // so the label is "<200m". A distance of 999 gives 9 + 1 = 10, so "<1000m".
                viewHolder.distanceTv.setText("<"
                        + ((int) (locationClub.getDistance() / 100) + 1) * 100 + "m");
            }
        } else {
            viewHolder.distanceTv.setText("<"
                    + BaseUtils.getDistance(locationClub.getDistance())
                    + "km");
        }

        // An empty announcement hides the subject line; a non-empty one makes it visible again,
        // so a recycled row that was hidden shows its new club's announcement.
        if (!TextUtils.isEmpty(clubItem.getAnnouncement())) {
            viewHolder.subjectTv.setText(clubItem.getAnnouncement());
            viewHolder.subjectTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.subjectTv.setVisibility(View.GONE);
        }
        // This overwrites the address set from clubItem.getLoc() above. The row shows the city
        // that came with the location result.
        viewHolder.addressTv.setText(locationClub.getCity());
        // The avatar is requested at avatar_size_normal in both dimensions. It shows the club
        // placeholder until loaded and is cropped to a circle.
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
     * Holds the six child views of a nearby row. It is stored as the row's tag so a recycled row
     * skips findViewById.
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
