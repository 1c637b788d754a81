/*
 * Supplies a holder for a row that only shows a progress layout; the factory inflates it without
 * attaching it to the parent, and the holder keeps no fields and has no bind step.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app3045.R;

public class BnbItemLoadMoreHolder extends RecyclerView.ViewHolder {


    public BnbItemLoadMoreHolder(View itemView) {
        super(itemView);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater
                .inflate(R.layout.holder_bnb_progress, parent, false);
        return new BnbItemLoadMoreHolder(convertView);
    }

}
