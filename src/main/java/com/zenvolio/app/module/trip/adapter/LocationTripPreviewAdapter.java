/*
 * Shows a read-only preview of a trip site's content items in a RecyclerView, choosing a holder by
 * each item's type. getItemViewType maps the content type to a view type, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder passes the item to that holder's
 * showView. Types 1 to 5 map, in that order, to the text, image, video, voice and business preview
 * holders.
 */
package com.zenvolio.app.module.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.holder.TripBusinessPreviewHolder;
import com.zenvolio.app.module.trip.holder.TripImagePreviewHolder;
import com.zenvolio.app.module.trip.holder.TripTextPreviewHolder;
import com.zenvolio.app.module.trip.holder.TripVideoPreviewHolder;
import com.zenvolio.app.module.trip.holder.TripVoicePreviewHolder;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;

import java.util.List;

public class LocationTripPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SuperActivity context;

    private LayoutInflater layoutInflater;

    private List<TripSiteContent> list;

    /**
     * Keeps the caller's list reference instead of a copy, so the caller's later changes show once
     * this adapter is notified.
     */
    public LocationTripPreviewAdapter(SuperActivity context, List<TripSiteContent> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Handles view types 1 to 5 only; any other value falls through with holder still null.
        if (viewType == 1) {
            View convertView = layoutInflater.inflate(R.layout.trip_holder_item_text_preview, parent, false);
            holder = new TripTextPreviewHolder(convertView);
        } else if (viewType == 2) {
            View convertView = layoutInflater.inflate(R.layout.trip_holder_item_image_preview, parent, false);
            holder = new TripImagePreviewHolder(convertView);
        } else if (viewType == 3) {
            View convertView = layoutInflater.inflate(R.layout.trip_holder_item_video_preview, parent, false);
            holder = new TripVideoPreviewHolder(convertView);
        } else if (viewType == 4) {
            View convertView = layoutInflater.inflate(R.layout.trip_holder_item_voice_preview, parent, false);
            holder = new TripVoicePreviewHolder(convertView);
        } else if (viewType == 5) {
            View convertView = layoutInflater.inflate(R.layout.trip_holder_item_business_preview, parent, false);
            holder = new TripBusinessPreviewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than view type. The image, video and business
        // holders also receive the activity, while the text and voice holders receive only the
        // item.
        if (holder instanceof TripImagePreviewHolder) {
            TripImagePreviewHolder imagePreviewHolder = (TripImagePreviewHolder) holder;
            imagePreviewHolder.showView(context, list.get(position));
        } else if (holder instanceof TripTextPreviewHolder) {
            TripTextPreviewHolder textPreviewHolder = (TripTextPreviewHolder) holder;
            textPreviewHolder.showView(list.get(position));
        } else if (holder instanceof TripVoicePreviewHolder) {
            TripVoicePreviewHolder voicePreviewHolder = (TripVoicePreviewHolder) holder;
            voicePreviewHolder.showView(list.get(position));
        } else if (holder instanceof TripVideoPreviewHolder) {
            TripVideoPreviewHolder videoPreviewHolder = (TripVideoPreviewHolder) holder;
            videoPreviewHolder.showView(context, list.get(position));
        } else if (holder instanceof TripBusinessPreviewHolder) {
            TripBusinessPreviewHolder videoPreviewHolder = (TripBusinessPreviewHolder) holder;
            videoPreviewHolder.showView(context, list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Identity for 1 to 5 and 0 for any other type; for example, a type of 6 gives 0. Adding a
        // row kind means adding a value here and a branch in onCreateViewHolder.
        TripSiteContent child = list.get(position);
        return child.getType() == 1 ? 1 :
                child.getType() == 2 ? 2 :
                        child.getType() == 3 ? 3 :
                                child.getType() == 4 ? 4 :
                                        child.getType() == 5 ? 5 : 0;
    }
}
