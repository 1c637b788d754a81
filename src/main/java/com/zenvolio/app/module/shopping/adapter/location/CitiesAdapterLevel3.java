/*
 * Binds the innermost City.Cities.Counties entries to rows by showing each one's area name.
 */
package com.zenvolio.app.module.shopping.adapter.location;

import android.content.Context;

import com.zenvolio.app.module.shopping.bean.City;

import java.util.List;

public class CitiesAdapterLevel3 extends CitiesBaseAdapter<City.Cities.Counties> {


    public CitiesAdapterLevel3(Context ctx, List<City.Cities.Counties> items) {
        super(ctx, items);
    }


    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, int location) {
        City.Cities.Counties counties=items.get(location);
        viewHolder.text.setText(counties.getAreaName());
    }

}
