/*
 * Binds nested City.Cities entries to rows by showing each one's area name.
 */
package com.zenvolio.app.module.shopping.adapter.location;

import android.content.Context;

import com.zenvolio.app.module.shopping.bean.City;

import java.util.List;

public class CitiesAdapterLevel2 extends CitiesBaseAdapter<City.Cities> {

    public CitiesAdapterLevel2(Context ctx, List<City.Cities> items) {
        super(ctx, items);
    }


    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, int location) {
        City.Cities cities=items.get(location);
        viewHolder.text.setText(cities.getAreaName());
    }

}
