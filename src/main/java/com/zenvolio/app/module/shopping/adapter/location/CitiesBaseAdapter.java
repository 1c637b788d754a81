/*
 * Shared list adapter for the region picker lists. It counts and returns items from the given list
 * and inflates a simple one-text row, leaving each subclass to set the row's text in
 * onBindViewHolder.
 */
package com.zenvolio.app.module.shopping.adapter.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Base of the three region picker levels: one text row per item, filled by onBindViewHolder.
 */
public abstract class CitiesBaseAdapter<T> extends BaseAdapter {

    protected List<T> items;
    private LayoutInflater inflater;

    public CitiesBaseAdapter(Context ctx, List<T> items) {
        this.items = items;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, since items carry no id of their own here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets a ViewHolder stored as its tag, and a recycled row reuses that holder, so
        // findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        onBindViewHolder(holder, position);
        return convertView;
    }

    protected abstract void onBindViewHolder(ViewHolder viewHolder, int location);

    public static class ViewHolder {
        public TextView text;

        public ViewHolder(View view) {
            text = (TextView) view.findViewById(android.R.id.text1);
        }
    }
}
