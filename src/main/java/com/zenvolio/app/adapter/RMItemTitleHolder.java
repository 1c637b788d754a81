/*
 * Holds the views of a section header row; this holder has no bind method, so RightMenuAdapter
 * sets the title text and the changeData listener itself.
 */
package com.zenvolio.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app3045.R;

/**
 * 类描述：标题布局
 */
public class RMItemTitleHolder extends RecyclerView.ViewHolder {
    protected TextView titleTv;
    protected ImageView changeData;

    public RMItemTitleHolder(View itemView) {
        super(itemView);
        titleTv = (TextView) itemView.findViewById(R.id.titleTv);
        changeData = (ImageView) itemView.findViewById(R.id.changeData);
    }
}
