/*
 * Lists RescueTool items, each with a check icon, and lets the user toggle a tool into or out of a
 * selection list shared with the caller. Tools are matched by name through isChecked, not by
 * object identity. Each click edits selectedList and then calls notifyDataSetChanged, so every
 * visible row re-reads its checked state from that list.
 */
package com.zenvolio.app.module.rescue.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.module.rescue.bean.RescueTool;
import com.zenvolio.app3045.R;

import java.util.List;

public class RescueToolsChooseAdapter extends BaseAdapter {
    private List<RescueTool> list;
    /**
     * Owned by the caller and edited in place by clicks, so the caller reads the choice from its
     * own reference. When drawing, null means nothing is selected.
     */
    private List<RescueTool> selectedList;
    private Activity context;

    public RescueToolsChooseAdapter(List<RescueTool> list, List<RescueTool> selectedList, Activity context) {
        this.list = list;
        this.selectedList = selectedList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public RescueTool getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_rescue_tools_list, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final RescueTool tool = getItem(position);
        holder.tvName.setText(tool.getName());

        // The icon's selected state mirrors whether a tool with the same name is in selectedList.
        if (isChecked(tool) == null) {
            holder.ivCheck.setSelected(false);
        } else {
            holder.ivCheck.setSelected(true);
        }
        final Holder finalHolder = holder;
        // A new listener is attached on every bind, so a recycled icon acts on the tool now at
        // this position.
        holder.ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalHolder.ivCheck.setSelected(finalHolder.ivCheck.isSelected());

                // The stored entry returned by isChecked is removed, not the clicked tool, because
                // the two can be different objects with the same name.
                RescueTool rescueTool = isChecked(tool);
                if (rescueTool == null) {
                    selectedList.add(tool);
                } else {
                    selectedList.remove(rescueTool);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    /**
     * Returns the first selected entry whose name equals item's name, or null. It calls equals on
     * item's name, so that name must not be null.
     */
    private RescueTool isChecked(RescueTool item) {
        if (selectedList != null) {
            for (RescueTool w : selectedList) {
                if(item.getName().equals(w.getName())){
                    return w;
                }
            }
        }
        return null;
    }
    class Holder {
        public ImageView ivCheck;
        public TextView tvName;
        public Holder(View view) {
            view.setTag(this);
            this.ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
            this.tvName = (TextView) view.findViewById(R.id.tvName);
        }
    }
}
