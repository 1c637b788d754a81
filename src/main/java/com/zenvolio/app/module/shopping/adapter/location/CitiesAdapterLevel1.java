/*
 * Binds top-level City entries to rows by showing each one's area name.
 */
package com.zenvolio.app.module.shopping.adapter.location;

import android.content.Context;

import com.zenvolio.app.module.shopping.bean.City;

import java.util.List;

public class CitiesAdapterLevel1 extends CitiesBaseAdapter<City> {


    public CitiesAdapterLevel1(Context ctx, List<City> items) {
        super(ctx, items);
    }


    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, int location) {
        City city=items.get(location);
        viewHolder.text.setText(city.getAreaName());
    }

}
