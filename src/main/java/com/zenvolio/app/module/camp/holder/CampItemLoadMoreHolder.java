/*
 * Supplies a list row made only of an inflated progress layout; it keeps no views or data and has
 * no bind step, so creating it through onCreateViewHolder is all an adapter does with it.
 */
package com.zenvolio.app.module.camp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app3045.R;

/**
 * 更多加载Item
 */
public class CampItemLoadMoreHolder extends RecyclerView.ViewHolder {

    public CampItemLoadMoreHolder(View itemView) {
        super(itemView);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater,
                                                             ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        View convertView = layoutInflater.inflate(R.layout.holder_bnb_progress, parent, false);
        return new CampItemLoadMoreHolder(convertView);
    }
}
