/*
 * Shows a list of filter groups, each a title above a grid of options, where clicking an option
 * makes it the only selected option in its group. A caller-supplied clear control is kept enabled
 * only while some group reports a selection. getFilterCondition joins each group's filter string
 * into one condition. setItems must be called before getView, getFilterCondition or clearSelect,
 * because those iterate the list without a null check.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvolio.app.module.outdoors.adapter.ChildFilterAdapter;
import com.zenvolio.app.module.outdoors.bean.OutdoorFilterItem;
import com.zenvolio.app3045.R;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.MyGridView;

import java.util.List;

public class MeetingFilterAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater layoutInflater;
    private List<OutdoorFilterItem> outdoorFilterItemList;
    /**
     * Caller-owned clear control; its enabled state is set only by checkSelectStatus.
     */
    private TextView tvClear;

    /**
     * Refreshes the clear control's state for the new items but does not itself notify the list of
     * the new data.
     */
    public void setItems(List<OutdoorFilterItem> outdoorFilterItemList) {
        this.outdoorFilterItemList = outdoorFilterItemList;
        checkSelectStatus();
    }

    public MeetingFilterAdapter(Context ctx, TextView tvClear) {
        this.ctx = ctx;
        layoutInflater = LayoutInflater.from(ctx);
        this.tvClear = tvClear;
    }

    /**
     * Stops at the first group that has a selection; the final setEnabled applies the result in
     * both cases, so an empty list disables the control.
     */
    private boolean checkSelectStatus() {
        boolean hasSelect = false;
        for (OutdoorFilterItem item : outdoorFilterItemList) {
            if(item.isHasItemSelect()) {
                hasSelect = true;
                tvClear.setEnabled(true);
                break;
            }
        }
        tvClear.setEnabled(hasSelect);
        return hasSelect;
    }

    @Override
    public int getCount() {
        // A null or empty list both give 0 rows.
        return outdoorFilterItemList != null && outdoorFilterItemList.size() > 0 ? outdoorFilterItemList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return outdoorFilterItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * One buffer is shared by all instances and emptied at the start of each getFilterCondition
     * call.
     */
    private static final StringBuffer SB = new StringBuffer();

    /**
     * For groups whose filters are "a" and "b", the buffer holds "a|b|", and one trailing
     * separator is trimmed to give "a|b"; an empty list gives an empty string because the length
     * check skips the trim.
     */
    public String getFilterCondition() {
        SB.setLength(0);
        for (OutdoorFilterItem item : outdoorFilterItemList) {
            SB.append(item.getFilter());
            SB.append("|");
        }
        if(SB.length() > 0) {
            SB.setLength(SB.length() - 1);
        }
        String filter = SB.toString();
        LogUtils.d("Filter", filter);
        return filter;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final OutdoorFilterItem outdoorFilterItem = outdoorFilterItemList.get(position);
        Holder holder;
        if (view == null) {
            // The Holder constructor stores itself as the view's tag, which is what the recycled
            // branch reads back.
            view = layoutInflater.inflate(R.layout.list_item_filter_together, parent, false);
            holder = new Holder(view, outdoorFilterItem, this);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.groupTitle.setText(outdoorFilterItem.getTitle());
        // A new child adapter and click listener are created on every bind, so a recycled row
        // always shows and edits this position's options.
        final ChildFilterAdapter childFilterAdapter = new ChildFilterAdapter(ctx);
        childFilterAdapter.setData(outdoorFilterItem.getItems());
        holder.filterGrid.setAdapter(childFilterAdapter);
        holder.filterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every option in this group, then selects the item the grid's adapter
                // returns for the clicked position, giving single choice per group.
                for (ChildFilterAdapter.Item item : outdoorFilterItem.getItems()) {
                    item.isSelected = false;
                }
                ChildFilterAdapter.Item item = (ChildFilterAdapter.Item) parent.getAdapter().getItem(position);
                item.isSelected = true;
                childFilterAdapter.notifyDataSetChanged();
                // Re-checks the clear control after the selection changes.
                checkSelectStatus();
            }
        });
        return view;
    }

    /**
     * Options are deselected only when clearFilter is true; the list is redrawn either way, and
     * tvClear's enabled state is left unchanged.
     */
    public void clearSelect(boolean clearFilter) {
        for (OutdoorFilterItem item : outdoorFilterItemList) {
            if(clearFilter) {
                for (ChildFilterAdapter.Item item1 : item.getItems()) {
                    item1.isSelected = false;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the group title and option grid for one row, found once when the row is inflated.
     */
    public class Holder {
        public final View root;
        public final TextView groupTitle;
        public final MyGridView filterGrid;

        public Holder(View root, OutdoorFilterItem outdoorFilterItem, MeetingFilterAdapter parentAdapter) {
            this.groupTitle = (TextView) root.findViewById(R.id.group_title);
            this.filterGrid = (MyGridView) root.findViewById(R.id.filter_grid);
            root.setTag(this);
            this.root = root;
        }
    }
}
