/*
 * Shows a package detail as exactly three fixed rows, a head, a time section and a content
 * section, each built by its own holder class. Nothing is shown until setBean supplies a detail;
 * after that the count is always 3.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvolio.app.module.base.bnb.bean.BnbPackageDetailBean;
import com.zenvolio.app.module.outdoors.fragment.PackageH5Fragment;
import com.zenvolio.app.module.outdoors.holder.PackageItemContentHolder;
import com.zenvolio.app.module.outdoors.holder.PackageItemHeadHolder;
import com.zenvolio.app.module.outdoors.holder.PackageItemTimeHolder;

public class PackageH5Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater layoutInflater;
    private BnbPackageDetailBean bean;
    private PackageH5Fragment fragment;


    private final int HEAD = 1;
    private final int TIME = 2;
    private final int CONTENT = 3;

    public PackageH5Adapter(LayoutInflater layoutInflater, PackageH5Fragment fragment) {
        this.layoutInflater = layoutInflater;
        this.fragment = fragment;
    }

    /**
     * A null bean empties the list, because getItemCount then returns 0.
     */
    public void setBean(BnbPackageDetailBean bean) {
        this.bean = bean;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any type other than the three constants falls through and returns null; getItemViewType
        // only produces 1, 2 or 3.
        switch (viewType) {
            case HEAD:
                viewHolder = PackageItemHeadHolder.onCreateViewHolder(layoutInflater, viewGroup);
                break;
            case TIME:
                viewHolder = PackageItemTimeHolder.onCreateViewHolder(layoutInflater, viewGroup);
                break;
            case CONTENT:
                viewHolder = PackageItemContentHolder.onCreateViewHolder(layoutInflater, viewGroup);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The time row is bound from the fragment alone, while the head and content rows also read
        // the detail bean.
        if (viewHolder instanceof PackageItemTimeHolder) {
            PackageItemTimeHolder vh = (PackageItemTimeHolder) viewHolder;
            vh.onBindViewHolder(fragment);
        }else if(viewHolder instanceof PackageItemHeadHolder){
            PackageItemHeadHolder vh = (PackageItemHeadHolder) viewHolder;
            vh.onBindViewHolder(bean, fragment);
        }else if(viewHolder instanceof PackageItemContentHolder){
            PackageItemContentHolder vh = (PackageItemContentHolder) viewHolder;
            vh.onBindViewHolder(bean, fragment);
        }


    }

    @Override
    public int getItemCount() {
        // The row count is fixed at 3 and does not depend on the bean's contents.
        return bean != null ? 3 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type follows the position directly: row 0 is HEAD (1), row 1 is TIME (2) and row 2
        // is CONTENT (3).
        return position + 1;
    }
}
