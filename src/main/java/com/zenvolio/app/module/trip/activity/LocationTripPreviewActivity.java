/*
 * Previews the contents of one trip site in a list titled with the site's location, and closes
 * when the app bar's publish icon is tapped.
 */
package com.zenvolio.app.module.trip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenvolio.app.module.trip.adapter.LocationTripPreviewAdapter;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

public class LocationTripPreviewActivity extends AppBarActivity{

    /**
     * Supplies the obj extra that onCreate reads; onCreate calls getLocation on it, so the site
     * must not be null.
     */
    public static Intent newIntent(Context context, TripSite tripSite){
        Intent it = new Intent(context, LocationTripPreviewActivity.class);
        it.putExtra("obj", tripSite);
        return it;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_trip_preview);

        setAppBarRightIcon(R.drawable.appbar_publish_selector);
        // Read before the title and adapter, which both depend on it.
        tripSite = (TripSite) getIntent().getSerializableExtra("obj");
        setAppBarTitle(tripSite.getLocation());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocationTripPreviewAdapter(this, tripSite.getTripSiteContentList());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        finish();
    }

    private RecyclerView recyclerView;
    private LocationTripPreviewAdapter adapter;
    private TripSite tripSite;
}
