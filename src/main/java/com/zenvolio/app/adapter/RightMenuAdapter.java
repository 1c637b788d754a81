/*
 * Fills the right-hand menu's RecyclerView from one flat list of MapRecomd items that mixes
 * section headers with filter, sort and expert entries. getItemViewType turns each item's own type
 * into a layout code, onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * chooses what to do by the holder's class. Taps on entries go back to the fragment through
 * selectSort. A tap on a header's changeData icon makes the fragment reload that section, using
 * weights from the filter cache of the current user role. The list stays empty until setRecomds is
 * called.
 */
package com.zenvolio.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.fragment.RightMenuFragment;
import com.zenvolio.app.module.map.utils.CacheMapFilterUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

public class RightMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Typed as SuperActivity because header taps need its getBindIid to look up the current user
     * role.
     */
    private SuperActivity context;
    private LayoutInflater layoutInflater;
    private List<MapRecomd> recomds;
    private RightMenuFragment fragment;

    public RightMenuAdapter(SuperActivity context, RightMenuFragment fragment) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type outside 1 to 4, but getItemViewType returns only those four
        // values.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                View convertView = layoutInflater.inflate(R.layout.item_rm_filter_title, parent, false);
                viewHolder = new RMItemTitleHolder(convertView);
                break;
            case 2:
                convertView = layoutInflater.inflate(R.layout.item_rm_filter_item, parent, false);
                viewHolder = new RMItemFilterHolder(convertView);
                break;
            case 3:
                convertView = layoutInflater.inflate(R.layout.item_rm_sort_item, parent, false);
                viewHolder = new RMItemSortHolder(convertView);
                break;
            case 4:
                convertView = layoutInflater.inflate(R.layout.item_rm_expert_item, parent, false);
                viewHolder = new RMItemExpertHolder(convertView);
                break;
        }
        return viewHolder;
    }

    /**
     * The given list is kept by reference, not copied, and every row is redrawn on each call.
     */
    public void setRecomds(List<MapRecomd> recomds) {
        this.recomds = recomds;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RMItemFilterHolder) {
            ((RMItemFilterHolder) holder).onBindViewHolder(fragment, recomds.get(position));
        } else if (holder instanceof RMItemSortHolder) {
            ((RMItemSortHolder) holder).onBindViewHolder(fragment, recomds.get(position));
        } else if (holder instanceof RMItemTitleHolder) {
            ((RMItemTitleHolder) holder).titleTv.setText(recomds.get(position).getName());
            ((RMItemTitleHolder) holder).changeData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header's negative type picks the section. For example, -1 reloads with
                    // key "1" and the filter weight, -2 with "2" and the sort weight, and -3 with
                    // "3" and the expert weight; any other negative value does nothing. The type
                    // and the role are read when the icon is tapped, not when the row is bound.
                    int type = recomds.get(position).getType();
                    UserRole userRole = BaseApplication.getCurrentUserRole(context.getBindIid());
                    if (type == -1) {
                        fragment.loadData("1", false, CacheMapFilterUtils.getInstance(userRole.getId()).getFilterWeight());
                    } else if (type == -2) {
                        fragment.loadData("2", false, CacheMapFilterUtils.getInstance(userRole.getId()).getSortWeight());
                    } else if (type == -3) {
                        fragment.loadData("3", false, CacheMapFilterUtils.getInstance(userRole.getId()).getExpertWeight());
                    }
                }
            });
        } else if (holder instanceof RMItemExpertHolder) {
            RMItemExpertHolder tempHolder = (RMItemExpertHolder) holder;
            tempHolder.onBindViewHolder(context, fragment, recomds.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setRecomds supplies a non-null list.
        return recomds == null ? 0 : recomds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A negative type becomes a header (1), type 1 a filter row (2) and type 2 a sort row (3).
        // Type 3 and every other value become an expert row (4); for example, type 0 or type 5
        // also gives 4.
        return recomds.get(position).getType() < 0 ? 1 :
                recomds.get(position).getType() == 1 ? 2 :
                        recomds.get(position).getType() == 2 ? 3 :
                                recomds.get(position).getType() == 3 ? 4 : 4;
    }
}
