/*
 * Lists trip path points by address, and tapping a row opens LocationTripEditActivity for that
 * point and waits for its result. The point list is supplied by updateList or setmOverlayList and
 * is read by the count, the bind and the click handler.
 */
package com.zenvolio.app.module.trip.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.activity.TripMapActivity;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.database.bean.DbTripPath;

import java.util.List;

public class TripPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private SuperActivity superActivity;
    private List<DbTripPath> mOverlayList;
    private LayoutInflater layoutInflater;

    public TripPointAdapter(SuperActivity context){
        this.superActivity = context;
        layoutInflater = LayoutInflater.from(superActivity);
    }

    /**
     * Unlike setmOverlayList, this only swaps the reference and does not notify, so the caller
     * must refresh the adapter to show the new list.
     */
    public void updateList(List<DbTripPath> mPoiInfoList) {
        mOverlayList = mPoiInfoList;
    }

    public void setmOverlayList(List<DbTripPath> mOverlayList) {
        this.mOverlayList = mOverlayList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = layoutInflater.inflate(R.layout.item_trip_point,parent,false);
        return new TripPointViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof TripPointViewHolder){
            ((TripPointViewHolder) holder).onBindViewHolder(mOverlayList.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // A list not yet supplied counts as empty.
        return mOverlayList != null ? mOverlayList.size() : 0;
    }

    class TripPointViewHolder extends RecyclerView.ViewHolder{
        private TextView pointTitle;
        private View itemView;
        public TripPointViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            pointTitle = (TextView) itemView.findViewById(R.id.point_title);
        }

        public void onBindViewHolder(final DbTripPath point, int position){
            pointTitle.setText(point.getAddress());
            // The listener is replaced on every bind, so a recycled row always opens the point it
            // currently shows.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(superActivity, LocationTripEditActivity.class);
                    intent.putExtra("obj", TripMapActivity.localTransformNetObject(point));
                    // The request code is the point's index in the current list, found by indexOf,
                    // so the result can be matched to a row. With equal points the first index is
                    // used, and a point no longer in the list yields -1, for which Android
                    // delivers no result.
                    superActivity.startActivityForResult(intent, mOverlayList.indexOf(point));
                }
            });

        }
    }
}
