/*
 * Holds a MapAdvPager as a list item, gives it the banner list on every bind, and starts its
 * automatic rolling only when bound at adapter position 0.
 */
package com.zenvolio.app.module.map.adapter;

import android.support.v7.widget.RecyclerView;

import com.zenvolio.app.bean.MapBanner;

import java.util.List;

public class MapPageAdvViewHolder extends RecyclerView.ViewHolder {
 public    MapAdvPager  rootView;

    public MapPageAdvViewHolder(MapAdvPager itemView) {
        super(itemView);
        this.rootView = itemView;
    }
    public void onBindViewHolder(List<MapBanner> advs,int position){
        rootView.setAdvs(advs,0.334f);
        if(position == 0){
            rootView.startRoll();
        }
    }
}
