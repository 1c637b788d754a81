/*
 * Renders a three-tab switcher row and keeps its selected state in step with the caller. The
 * constructor registers this holder as the click listener on all three tabs. A tap first marks
 * that tab selected through onBindViewHolder, then reports the same number (1, 2 or 3) to the
 * UIBackCall given at creation. Callers can also set the selection directly by binding with a
 * number.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app3045.R;

public class BnbItemTabHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View infoLl;
    private View houseTypeLl;
    private View matingLl;
    private UIBackCall listener;

    public BnbItemTabHolder(View itemView , UIBackCall listener) {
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
        View convertView = layoutInflater
                .inflate(R.layout.bnb_pop_type, parent, false);
        return new BnbItemTabHolder(convertView, listener);
    }

    /**
     * Exactly one tab ends up selected for 1, 2 or 3; any other value leaves the current selection
     * as it was.
     */
    public void onBindViewHolder(int type){
        switch(type){
            case 1 :
                infoLl.setSelected(true);
                houseTypeLl.setSelected(false);
                matingLl.setSelected(false);
                break;
            case 2 :
                infoLl.setSelected(false);
                houseTypeLl.setSelected(true);
                matingLl.setSelected(false);
                break;
            case 3 :
                infoLl.setSelected(false);
                houseTypeLl.setSelected(false);
                matingLl.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.infoLl :
                onBindViewHolder(1);
                // The listener is optional: a null one is skipped, and the selection change has
                // already happened.
                if(listener != null) listener.backCallListener(1);
                break;
            case R.id.houseTypeLl :
                onBindViewHolder(2);
                if(listener != null)listener.backCallListener(2);
                break;
            case R.id.matingLl :
                onBindViewHolder(3);
                if(listener != null)listener.backCallListener(3);
                break;
        }
    }

    /**
     * Receives the tab number after the row has already updated its own selection.
     */
    public interface UIBackCall {
        void backCallListener(int type);
    }

}
