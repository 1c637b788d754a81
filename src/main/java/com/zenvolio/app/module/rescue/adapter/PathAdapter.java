/*
 * Binds a list of TrackBean items to item_path_content rows. Each row gets an image loaded with
 * Glide, a title, an author-and-time line, a distance-and-spot-count line and a start–end address
 * line. The list is supplied through setItems, which also redraws the view, and getCount treats a
 * null list as empty. Rows are recycled through a Holder kept in each inflated view's tag.
 */
package com.zenvolio.app.module.rescue.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.rescue.bean.TrackBean;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;

import java.util.List;

public class PathAdapter extends BaseAdapter {

    /**
     * Taken from the activity once in the constructor and reused for every row this adapter
     * inflates.
     */
    private LayoutInflater inflater;
    private SuperActivity activity;

    public PathAdapter(SuperActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }
    /**
     * Null until setItems runs. The caller's list object is held by reference, so the caller's
     * later edits appear on the next redraw.
     */
    private List<TrackBean> items;

    public void setItems(List<TrackBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Removes by equals from the held list. The screen does not change until notifyDataSetChanged
     * is called.
     */
    public void removeItem(TrackBean item) {
        if(items != null) {
            items.remove(item);
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this expects setItems to have been called with a non-null list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an item's id changes after setItems or removeItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder viewHolder;
        // A null convertView means there is no recycled row. The new Holder stores itself in the
        // view's tag, which the else branch reads back on reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_path_content, parent, false);
            viewHolder = new Holder(convertView);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        TrackBean item = items.get(position);

        Glide.with(activity)
                .load(item.getImage())
                .placeholder(R.color.default_img)
                .into(viewHolder.pathImg);
        viewHolder.pathTitle.setText(item.getTitle());
        viewHolder.pathContent.setText("来自" + item.getNickName() + "," + CommonTimeUtils.formatTime5(item.getCreateTime()));

        // The raw distance goes through BaseUtils.getDistance before the kilometre label is added,
        // while the spot count is shown unchanged.
        viewHolder.pathDesc.setText("全程" + BaseUtils.getDistance(item.getDistance()) + "公里,共" + item.getSpotCount() + "标注点");

        // A null or empty start or end address falls back to a fixed label, so the line always has
        // both halves around " - ".
        String start = item.getStartAddress();
        if(TextUtils.isEmpty(start)) {
            start = "火星";
        }
        String end = item.getEndAddress();
        if(TextUtils.isEmpty(end)) {
            end = "火星";
        }
        viewHolder.pathAddress.setText(start + " - " + end);
        return convertView;
    }

    /**
     * Looks up the five child views once per inflated row. The setTag call at the end is what lets
     * getView reuse this holder.
     */
    public class Holder {
        public final TextView pathTitle;
        public final TextView pathContent;
        public final TextView pathDesc;
        public final TextView pathAddress;
        public final ImageView pathImg;

        public Holder(View view) {
            this.pathTitle = (TextView) view.findViewById(R.id.pathTitle);
            this.pathContent = (TextView) view.findViewById(R.id.pathContent);
            this.pathDesc = (TextView) view.findViewById(R.id.pathDesc);
            this.pathAddress = (TextView) view.findViewById(R.id.pathAddress);
            this.pathImg = (ImageView) view.findViewById(R.id.pathImg);
            view.setTag(this);
        }
    }
}
