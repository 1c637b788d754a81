/*
 * Shows the content blocks of one trip site in a RecyclerView, choosing one of five holder layouts
 * for each block from the block's numeric type. getItemViewType maps each TripSiteContent to a
 * view type, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * passes the holder the editing activity, the content and its position. One row at a time can be
 * flagged through showContentPosition, and every holder receives that flag as a boolean when it is
 * bound. The list is held by reference, so changes made to it elsewhere show up on the next bind
 * or notify.
 */
package com.zenvolio.app.module.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.holder.TripBusinessHolder;
import com.zenvolio.app.module.trip.holder.TripImageHolder;
import com.zenvolio.app.module.trip.holder.TripTextHolder;
import com.zenvolio.app.module.trip.holder.TripVideoHolder;
import com.zenvolio.app.module.trip.holder.TripVoiceHolder;
import com.zenvolio.app3045.R;

import java.util.List;

public class TripEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private LayoutInflater layoutInflater;
    private List<TripSiteContent> list;
    private LocationTripEditActivity context;
    /**
     * -1 matches no position, because adapter positions start at 0, so by default no holder is
     * told to show its content.
     */
    private int showContentPosition = -1;

    public TripEditAdapter(LocationTripEditActivity context, List<TripSiteContent> list){
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Only stores the index and does not notify, so rows already on screen keep their old flag
     * until they are rebound, for example after notifyDataSetChanged.
     */
    public void setShowContentPosition(int showContentPosition) {
        this.showContentPosition = showContentPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View convertView;
        // view types: 1 text, 2 image, 3 video, 4 voice, 5 business
        if(viewType == 1){
            convertView = layoutInflater.inflate(R.layout.trip_holder_item_text, parent, false);
            viewHolder = new TripTextHolder(convertView);
        }else if(viewType == 2){
            convertView = layoutInflater.inflate(R.layout.trip_holder_item_image, parent, false);
            viewHolder = new TripImageHolder(convertView);
        }else if(viewType == 3){
            convertView = layoutInflater.inflate(R.layout.trip_holder_item_video, parent, false);
            viewHolder = new TripVideoHolder(convertView);
        } else if (viewType == 4){
            convertView = layoutInflater.inflate(R.layout.trip_holder_item_voice, parent, false);
            viewHolder = new TripVoiceHolder(convertView);
        }else if(viewType == 5){
            convertView = layoutInflater.inflate(R.layout.trip_holder_item_business, parent, false);
            viewHolder = new TripBusinessHolder(convertView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each branch does the same two steps for its holder class: first it sets the show-content
        // flag, computed as showContentPosition == position (with 2 stored, only row 2 gets true),
        // then it calls showView with the row's content.
        if(holder instanceof TripImageHolder){
            ((TripImageHolder) holder).setShowContent(showContentPosition == position);
            ((TripImageHolder) holder).showView(context, list.get(position), position);
        }else if(holder instanceof TripTextHolder){
            ((TripTextHolder) holder).setShowContent(showContentPosition == position);
            ((TripTextHolder) holder).showView(context, list.get(position), position);
        }else if(holder instanceof TripVoiceHolder){
            ((TripVoiceHolder) holder).setShowContent(showContentPosition == position);
            ((TripVoiceHolder) holder).showView(context, list.get(position), position);
        }else if(holder instanceof TripVideoHolder){
            ((TripVideoHolder) holder).setShowContent(showContentPosition == position);
            ((TripVideoHolder) holder).showView(context, list.get(position), position);
        }else if(holder instanceof TripBusinessHolder){
            ((TripBusinessHolder) holder).setShowContent(showContentPosition == position);
            ((TripBusinessHolder) holder).showView(context, list.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the content type unchanged when it is 1 to 5 and returns 0 for any other value,
        // so a type of 7 gives 0.
        TripSiteContent location = list.get(position);
        return  location.getType() == 1 ? 1:
                location.getType() == 2 ? 2 :
                        location.getType() == 3 ? 3:
                                location.getType() == 4 ? 4:
                                        location.getType() == 5 ? 5:0;
    }
}
