/*
 * Shows the VideoBusinessItem entries one per row, reusing the video_recommend_item layout with
 * its delete icon hidden. Each row gets the item's title and description, and Glide loads its
 * image at a transformed size. A null list gives an empty list view.
 */
package com.zenvolio.core.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.video.bean.VideoBusinessItem;

import java.util.List;

/**
 * The business entries recommended under a video, one a row: its image, title and description.
 */
public class VideoBusinessListAdapter extends BaseAdapter {

    private Context context;
    private List<VideoBusinessItem> list;

    public VideoBusinessListAdapter(Context context, List<VideoBusinessItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is ever requested from it.
        return list == null ? 0 : list.size();
    }

    @Override
    public VideoBusinessItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.video_recommend_item, parent, false);
            // The delete icon is hidden only on first inflation; recycled views were made here and
            // keep it hidden.
            convertView.findViewById(R.id.ivDel).setVisibility(View.GONE);
        }
        // All fields are set on every call, because a recycled row still holds the previous item's
        // text and image.
        VideoBusinessItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tvDesc)).setText(item.getDesc());
        // transformImageUrl is given 111.33 by 74.33 for the image URL; the default_img colour
        // fills the view until loading ends, and the image is centre-cropped.
        Glide.with(context).load(BaseUtils.transformImageUrl(item.getImage(), 111.33f, 74.33f))
                .placeholder(R.color.default_img)
                .centerCrop()
                .into((ImageView) convertView.findViewById(R.id.ivImage));
        return convertView;
    }
}
