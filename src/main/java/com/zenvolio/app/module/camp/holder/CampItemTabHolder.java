/*
 * Draws a three-way selector for the camp info, house type and package sections and reports taps
 * to a callback. Indexes 1, 2 and 3 stand for the info, house-type and package views in that
 * order, both in onBindViewHolder and in the callback. A tap first updates the selected states
 * locally and then notifies the UIBackCall passed at creation, so the row updates even without a
 * listener.
 */
package com.zenvolio.app.module.camp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app3045.R;

/**
 * 营地信息，房型，配套选择
 */
public class CampItemTabHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Receives 1, 2 or 3 after a tap, matching the index scheme of onBindViewHolder.
     */
    public interface UIBackCall {
        void backCallListener(int index);
    }

    private View infoLl, houseTypeLl, matingLl;
    private UIBackCall listener;

    public CampItemTabHolder(View itemView, UIBackCall listener) {
        super(itemView);
        this.listener = listener;
        infoLl = itemView.findViewById(R.id.infoLl);
        infoLl.setOnClickListener(this);
        houseTypeLl = itemView.findViewById(R.id.houseTypeLl);
        houseTypeLl.setOnClickListener(this);
        matingLl = itemView.findViewById(R.id.matingLl);
        matingLl.setOnClickListener(this);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater,
                                                             ViewGroup parent, UIBackCall listener) {
        View convertView = layoutInflater.inflate(R.layout.bnb_pop_type, parent, false);
        return new CampItemTabHolder(convertView, listener);
    }

    /**
     * Exactly one of the three views is selected for an index from 1 to 3; any other index leaves
     * the current selection as it is.
     */
    public void onBindViewHolder(int index) {
        switch (index) {
            case 1:
                infoLl.setSelected(true);
                houseTypeLl.setSelected(false);
                matingLl.setSelected(false);
                break;
            case 2:
                infoLl.setSelected(false);
                houseTypeLl.setSelected(true);
                matingLl.setSelected(false);
                break;
            case 3:
                infoLl.setSelected(false);
                houseTypeLl.setSelected(false);
                matingLl.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id; a null listener only skips the callback, and the
        // selection still changes.
        switch (v.getId()) {
            case R.id.infoLl:
                onBindViewHolder(1);
                if (null != listener) {
                    listener.backCallListener(1);
                }
                break;
            case R.id.houseTypeLl:
                onBindViewHolder(2);
                if (null != listener) {
                    listener.backCallListener(2);
                }
                break;
            case R.id.matingLl:
                onBindViewHolder(3);
                if (null != listener) {
                    listener.backCallListener(3);
                }
                break;
        }
    }

}
