/*
 * Binds a list of ChargeVideoBean items to list rows, showing the title, description, lesson
 * count, price and a cover image. setItems swaps in the caller's list and redraws. getView
 * inflates a row only when no recycled view is given, and otherwise reuses the Holder kept in that
 * view's tag.
 */
package com.zenvolio.app.module.base.video.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.video.bean.ChargeVideoBean;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class ChargeVideoAdapter extends BaseAdapter {

    /**
     * Glide loads are tied to this fragment's lifecycle.
     */
    private SuperFragment fragment;
    private LayoutInflater inflater;
    private List<ChargeVideoBean> items;
    private AppBarActivity appBarActivity;

    public ChargeVideoAdapter(AppBarActivity activity, SuperFragment fragment){
        this.fragment = fragment;
        inflater = LayoutInflater.from(activity);
        appBarActivity = activity;
    }

    public void setItems(List<ChargeVideoBean> items) {
        // The caller's list is kept by reference, so later changes to it appear after the next
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position, so ids do not stay with an item when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        // The Holder constructor stores itself in the new view's tag, which the else branch reads
        // back for recycled rows.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.list_charge_video, viewGroup, false);
            holder = new Holder(convertView);
        }else holder = (Holder) convertView.getTag();
        ChargeVideoBean item = items.get(position);
        // The lesson count gets a fixed text suffix and the cost a currency-sign prefix.
        holder.timeTv.setText(item.getNum()+"课时");
        holder.coinNum.setText("¥"+item.getCost());
        holder.contentTv.setText(item.getDesc());
        holder.themeTv.setText(item.getTitle());
        Glide.with(fragment)
                .load(
                        BaseUtils.transformImageUrl(item.getImage(), DeviceUtils.dip2px(100), DeviceUtils.dip2px(100)))
                .placeholder(R.color.default_img)
                .centerCrop()
                .into((holder.bgLayout));
        return convertView;
    }

    public class Holder{
        TextView themeTv;
        TextView contentTv;
        TextView timeTv;
        TextView coinNum;
        ImageView bgLayout;

        public Holder(View itemView){
            bgLayout = (ImageView) itemView.findViewById(R.id.bg_layout);
            themeTv = (TextView) itemView.findViewById(R.id.themeTv);
            contentTv = (TextView) itemView.findViewById(R.id.contentTv);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            coinNum = (TextView) itemView.findViewById(R.id.coinNum);
            itemView.setTag(this);
        }
    }
}
