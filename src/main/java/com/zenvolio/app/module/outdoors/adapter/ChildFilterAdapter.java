/*
 * Lists filter options for an AdapterView from a list handed in through setData, reusing row views
 * through a Holder stored in each view's tag. Each Item's content is split on '#' into a label and
 * an optional bold tag, and isSelected sets the label's selected state.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvolio.app3045.R;

import java.util.List;

public class ChildFilterAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<Item> itemList;

    public ChildFilterAdapter(Context ctx) {
        layoutInflater = LayoutInflater.from(ctx);
    }

    public void setData(List<Item> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view can be attached before setData is called.
        return itemList != null && itemList.size() > 0 ? itemList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        //the method is not implemented
        return 0;
    }

    @Override
    public Item getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row stores its Holder in the view's tag inside the Holder constructor, and
        // recycled rows read it back.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_second_filter, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Item item = itemList.get(position);
        holder.oneItemTv.setSelected(item.isSelected);

        // Exactly two parts show the text after '#' as a bold tag and the text before it as the
        // label, so 'Lake#Hot' gives label 'Lake' and tag 'Hot'. Anything else hides the tag and
        // prefixes '#': 'Lake' shows '#Lake'. Because split drops trailing empty strings, 'Lake#'
        // shows '#Lake#'.
        String[] ss = item.content.split("#");
        if (ss.length == 2) {
            holder.tagTv.setVisibility(View.VISIBLE);
            holder.tagTv.getPaint().setFakeBoldText(true);
            holder.tagTv.setText(ss[1]);
            holder.oneItemTv.setText(ss[0]);

        } else {
            holder.tagTv.setVisibility(View.GONE);
            holder.oneItemTv.setText("#" + item.content);
        }
        return convertView;
    }

    /**
     * content is the text shown by getView; filterKey is not read by this adapter.
     */
    public static class Item {
        public String content;
        public String filterKey;
        public boolean isSelected;
    }

    public class Holder {
        public final TextView oneItemTv;
        public final TextView tagTv;
        public final View rootView;

        public Holder(View rootView) {
            oneItemTv = (TextView) rootView.findViewById(R.id.one_item);
            tagTv = (TextView) rootView.findViewById(R.id.tv_hot_tag);
            this.rootView = rootView;
            rootView.setTag(this);
        }
    }
}
