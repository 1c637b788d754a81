/*
 * Fills a ListView with NoteInfo entries, showing title, trip length, a time line and an image or
 * a no-image panel. getView reuses convertView and keeps a Holder in the view's tag through
 * getHolder, so view lookups happen once per row view. Every branch sets visibility and padding on
 * both paths, because a reused row still shows the previous entry's state. The status decides the
 * time prefix and whether a review label shows.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.network.restful.api.request.outdoors.NoteInfo;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ServerNoteStatusAdapter extends BaseAdapter {

    private SuperActivity activity;
    private ArrayList<NoteInfo> items;
    private LayoutInflater layoutInflater;
    /**
     * Built once and reused for every row; minute precision in the default locale and time zone.
     */
    private SimpleDateFormat dateFormat;

    public ServerNoteStatusAdapter(SuperActivity activity, ArrayList<NoteInfo> items) {
        this.activity = activity;
        this.items = items;
        layoutInflater = LayoutInflater.from(activity);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NoteInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Inflated without a parent only when no row view is offered for reuse.
            convertView = layoutInflater.inflate(R.layout.list_item_note_drafts, null);
        }
        Holder holder = getHolder(convertView);

        NoteInfo item = items.get(position);
        if (TextUtils.isEmpty(item.getTitle())) {
            holder.title.setVisibility(View.GONE);
            holder.days.setPadding(0, 0, 0, DeviceUtils.dip2px(4f));
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(item.getTitle());
            holder.days.setPadding(0, 0, 0, 0);
        }

        // A duration of 3 shows "3天"; zero or negative hides the line.
        if (item.getTripDur() > 0) {
            holder.days.setVisibility(View.VISIBLE);
            holder.days.setText(item.getTripDur() + "天");
        } else {
            holder.days.setVisibility(View.GONE);
        }
        // createTime is read as milliseconds since the epoch.
        String time = dateFormat.format(new Date(item.getCreateTime()));
        // Recycled rows must not keep a previous item's status label
        holder.status.setVisibility(View.GONE);
        // Status 1 gets an online-time prefix and no label; 3 a submission-time prefix and a
        // pending-review label; 4 a review-time prefix and a rejected label; any other status
        // keeps the bare time and the hidden label.
        if (item.getStatus() == 1) {
            time = "上线时间：" + time;
        } else if (item.getStatus() == 3) {
            time = "提交时间：" + time;
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("等待审核");
        } else if (item.getStatus() == 4) {
            time = "审核时间：" + time;
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("审核不通过");
        }
        holder.time.setText(time);
        // Only null counts as no image; without one the image is made invisible, keeping its
        // space, and the panel shows.
        if (null != item.getImage()) {
            holder.noImage.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(activity).load(item.getImage()).placeholder(R.color.default_img).centerCrop().into(holder.image);
        } else {
            holder.image.setVisibility(View.INVISIBLE);
            holder.noImage.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * The first call for a newly inflated view creates the Holder and stores it in the tag; later
     * calls return the stored one.
     */
    private Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (null == holder) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private class Holder {
        private ImageView image;
        private TextView title;
        private TextView days;
        private TextView time;
        private TextView status;
        private View noImage;

        public Holder(View view) {
            image = (ImageView) view.findViewById(R.id.imageView);
            title = (TextView) view.findViewById(R.id.titleTv);
            days = (TextView) view.findViewById(R.id.daysTv);
            time = (TextView) view.findViewById(R.id.timeTv);
            status = (TextView) view.findViewById(R.id.statusTv);
            noImage = view.findViewById(R.id.noImagePanel);
        }
    }
}
