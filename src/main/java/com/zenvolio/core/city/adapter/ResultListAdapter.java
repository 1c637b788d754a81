/*
 * Shows the cities that match a search as plain text rows; each new result list is swapped in
 * through changeData.
 */
package com.zenvolio.core.city.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvolio.core.city.model.City;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

/**
 * The cities that match a search, one name a row.
 */
public class ResultListAdapter extends BaseAdapter {

    private Context context;
    private List<City> cities;

    public ResultListAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    /**
     * Takes the list by reference; null is allowed and shows no rows.
     */
    public void changeData(List<City> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public City getItem(int position) {
        // Has no null guard, but getCount returns 0 for a null list, so no position reaches it.
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This adapter has one view type and every row it builds is a TextView, so a recycled view
        // can be cast directly.
        TextView tvName = (TextView) convertView;
        if (tvName == null) {
            tvName = new TextView(context);
            int padding = DeviceUtils.dip2px(12);
            tvName.setPadding(padding, padding, padding, padding);
            tvName.setTextColor(Color.BLACK);
        }
        tvName.setText(getItem(position).getName());
        return tvName;
    }
}
