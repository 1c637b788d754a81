/*
 * Adapts a list of Bubble items to rows that all use the item_publish_list layout and are bound by
 * PublishListItemViewHolder.
 */
package com.zenvolio.app.module.map.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.module.map.holder.PublishListItemViewHolder;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

import java.util.List;

public class PublishListAdapter extends RecyclerView.Adapter {
    /**
     * Stores the caller's list object itself, so the row count and content come from whatever that
     * list holds when the view asks.
     */
    private List<Bubble> list;
    private AppBarActivity context;

    public PublishListAdapter(List<Bubble> list, AppBarActivity context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout for every viewType, because this adapter reports no separate view types.
        View view = LayoutInflater.from(context).inflate(R.layout.item_publish_list, parent, false);
        return new PublishListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PublishListItemViewHolder) {
            PublishListItemViewHolder publishListItemViewHolder = (PublishListItemViewHolder) holder;
            // Passes the whole list as well as the position, since the holder compares the item
            // with the one before it to decide on a year header.
            publishListItemViewHolder.show(position, list, context);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return null == list ? 0 : list.size();
    }
}
