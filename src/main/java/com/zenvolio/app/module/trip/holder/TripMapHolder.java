/*
 * Holds the map row of a trip detail list; binding only makes a tap anywhere on the row call
 * showFull on the detail activity.
 */
package com.zenvolio.app.module.trip.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.LocalTripContent;

import java.util.List;

public class TripMapHolder extends RecyclerView.ViewHolder {

    public TripMapHolder(View itemView) {
        super(itemView);
    }

    public void showView(final TripDetailActivity context, List<LocalTripContent> list) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.showFull();
            }
        });

    }
}
