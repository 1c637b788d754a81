/*
 * Shows RescueDetail items from a caller-owned list in item_rescue_task_list rows. Each row has
 * the location as title, the name with its creation time, the number of people awaiting rescue, an
 * 80 by 80 thumbnail loaded with Glide, and a status line. The type given to the constructor
 * decides, for the whole adapter, whether that status row is visible. Rows are recycled through a
 * Holder kept in each view's tag.
 */
package com.zenvolio.app.module.rescue.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;

import java.util.List;

public class RescueTaskListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Held by reference, not copied. A null list yields zero rows.
     */
    private List<RescueDetail> list;
    private int type;// the status row is only shown when this is 2

    public RescueTaskListAdapter(Activity activity, List<RescueDetail> list,int type) {
        this.activity = activity;
        this.list = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public RescueDetail getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // Inflated against parent without attaching, so the parent's layout params are applied
            // while the list itself adds the row.
            convertView = activity.getLayoutInflater().inflate(R.layout.item_rescue_task_list, parent, false);
            holder = new Holder(convertView);

        } else {
            holder = (Holder) convertView.getTag();
        }
        RescueDetail item = getItem(position);
        holder.tvTitle.setText(item.getLoc());
        holder.tvInfo.setText(item.getName() + "，" + item.getCreateTime());
        holder.tvNumber.setText("待救人员" + item.getRescueNum() + "人");
        // transformImageUrl rewrites the URL to ask for an 80 by 80 version, which is then
        // center-cropped into the thumbnail.
        Glide.with(activity)
                .load(BaseUtils.transformImageUrl(item.getImage(), 80, 80))
                .centerCrop()
                .placeholder(R.color.default_img)
                .into(holder.ivPicture);

        String status = "任务状态：";
        // The status text is filled on every bind, even when the row will be hidden below.
        holder.tvStatus.setText(status + item.getStatusName());

        // Visibility is set on every bind, so the result depends only on type: 2 shows llStatus
        // and any other value hides it.
        if(type != 2){
            holder.llStatus.setVisibility(View.GONE);
        }else{
            holder.llStatus.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the six child views. It puts itself in the tag before the lookups, which is harmless
     * because the tag is only read on a later bind.
     */
    class Holder {
        public TextView tvTitle;
        public TextView tvInfo;
        public TextView tvNumber;
        public TextView tvStatus;
        public ImageView ivPicture;
        public View llStatus;
        public Holder(View view) {
            view.setTag(this);
            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.tvInfo = (TextView) view.findViewById(R.id.tvInfo);
            this.tvNumber = (TextView) view.findViewById(R.id.tvNumber);
            this.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            this.ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
            this.llStatus = view.findViewById(R.id.llStatus);
        }
    }
}
