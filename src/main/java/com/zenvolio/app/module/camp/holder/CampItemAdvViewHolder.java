/*
 * RecyclerView holder wrapping a CampItemAdvPager banner. Binding passes the pager the image list
 * with a 0.6f argument, and starts rolling only when the holder is bound at position 0.
 */
package com.zenvolio.app.module.camp.holder;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public class CampItemAdvViewHolder extends RecyclerView.ViewHolder {
    public CampItemAdvPager rootView;
    public CampItemAdvViewHolder(CampItemAdvPager itemView) {
        super(itemView);
        rootView = itemView;
    }

    public void onBindViewHolder(List<String> advs , int position){

        rootView.setAdvs(advs, 0.6f);
        if(position==0)
            rootView.startRoll();


    }
}
