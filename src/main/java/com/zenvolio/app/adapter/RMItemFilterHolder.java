/*
 * Binds one filter row, which RightMenuAdapter uses for items of type 1: the row shows the item's
 * name, and a tap passes that item to the fragment's selectSort.
 */
package com.zenvolio.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.fragment.RightMenuFragment;
import com.zenvolio.app3045.R;

/**
 * 类描述：筛选布局
 */
public class RMItemFilterHolder extends RecyclerView.ViewHolder {
    protected View itemView;
    protected TextView filterContent;

    public RMItemFilterHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        filterContent = (TextView) itemView.findViewById(R.id.filterContent);
    }

    public void onBindViewHolder(final RightMenuFragment fragment, final MapRecomd recomd) {
        filterContent.setText(recomd.getName());
        // The listener is replaced on every bind, so a tap always reports the item last bound to
        // this row.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.selectSort(recomd);
            }
        });
    }
}
