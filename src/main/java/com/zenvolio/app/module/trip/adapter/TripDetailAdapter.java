/*
 * Renders a trip's detail page as one RecyclerView of mixed rows: the five content preview kinds
 * plus title, map, comment and author rows, chosen by each item's type. It follows the same
 * type-to-holder path as the location preview adapter: getItemViewType maps the type,
 * onCreateViewHolder inflates, and onBindViewHolder passes the item and the detail activity to the
 * holder. The comment row's holder is kept in a field so addComment can push a new comment into it
 * from outside. The map row is bound with the whole list rather than one item.
 */
package com.zenvolio.app.module.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.LocalTripContent;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.holder.TripAuthorHolder;
import com.zenvolio.app.module.trip.holder.TripBusinessPreviewHolder;
import com.zenvolio.app.module.trip.holder.TripCommentHolder;
import com.zenvolio.app.module.trip.holder.TripImagePreviewHolder;
import com.zenvolio.app.module.trip.holder.TripMapHolder;
import com.zenvolio.app.module.trip.holder.TripTextPreviewHolder;
import com.zenvolio.app.module.trip.holder.TripTitleHolder;
import com.zenvolio.app.module.trip.holder.TripVideoPreviewHolder;
import com.zenvolio.app.module.trip.holder.TripVoicePreviewHolder;
import com.zenvolio.app3045.R;
import com.zenvolio.core.network.restful.api.request.feed.Comment;

import java.util.List;

public class TripDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Typed as TripDetailActivity and passed to each holder that takes a context.
     */
    private TripDetailActivity context;

    private LayoutInflater layoutInflater;

    private List<LocalTripContent> list;

    /**
     * Set each time a comment-row holder is created. It stays null until then and afterwards
     * points to the most recently created one.
     */
    private TripCommentHolder tripCommentHolder;

    public TripDetailAdapter(TripDetailActivity context, List<LocalTripContent> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Types 1 to 5 use the same layouts and holders as the location preview; types 6 to 9 add
        // the title, map, comment and author rows.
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
        } else if (viewType == 6) {
            View convertView = layoutInflater.inflate(R.layout.trip_holder_item_title, parent, false);
            holder = new TripTitleHolder(convertView);
        } else if (viewType == 7) {
            View convertView = layoutInflater.inflate(R.layout.trip_holder_item_map, parent, false);
            holder = new TripMapHolder(convertView);
        } else if (viewType == 8) {
            View convertView = layoutInflater.inflate(R.layout.trip_holder_tail_comment, parent, false);
            tripCommentHolder = new TripCommentHolder(convertView);
            holder = tripCommentHolder;
        } else if (viewType == 9) {
            View convertView = layoutInflater.inflate(R.layout.trip_holder_item_author, parent, false);
            holder = new TripAuthorHolder(convertView);
        }
        return holder;
    }

    /**
     * Forwards to the stored comment-row holder. If no comment row has been created yet, this
     * adapter does not pass the comment anywhere.
     */
    public void addComment(Comment comment) {
        if (tripCommentHolder != null) {
            tripCommentHolder.addComment(comment);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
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
        } else if (holder instanceof TripTitleHolder) {
            TripTitleHolder titleHolder = (TripTitleHolder) holder;
            // The title holder also receives its row position.
            titleHolder.showView(context, list.get(position), position);
        } else if (holder instanceof TripMapHolder) {
            TripMapHolder mapHolder = (TripMapHolder) holder;
            // The map holder receives the entire list, not only this row's item.
            mapHolder.showView(context, list);
        } else if (holder instanceof TripCommentHolder) {
            TripCommentHolder commentHolder = (TripCommentHolder) holder;
            commentHolder.showView(context, list.get(position));
        } else if (holder instanceof TripAuthorHolder) {
            TripAuthorHolder authorHolder = (TripAuthorHolder) holder;
            authorHolder.showData(context, list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reading the item as a TripSiteContent means each LocalTripContent is one, and only its
        // getType decides the row.
        TripSiteContent child = list.get(position);

        // Identity for 1 to 9 and 0 otherwise, and 0 has no branch in onCreateViewHolder. A new
        // row kind needs a value here and a branch there.
        return child.getType() == 1 ? 1 :
                child.getType() == 2 ? 2 :
                        child.getType() == 3 ? 3 :
                                child.getType() == 4 ? 4 :
                                        child.getType() == 5 ? 5 :
                                                child.getType() == 6 ? 6 :
                                                        child.getType() == 7 ? 7 :
                                                                child.getType() == 8 ? 8 :
                                                                        child.getType() == 9 ? 9 : 0;
    }
}
