package com.zenvolio.app.module.base.bnb.holder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.app3045.R;
import com.zenvolio.core.view.MyGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A homestay's facilities come from the bits of its flag: bit i shows the i-th of
 * R.array.bnb_facility, and the list is built once per holder.
 */
@RunWith(RobolectricTestRunner.class)
public class BnbItemFacilityHolderTest {

    @Test
    public void flagBitsPickTheFacilitiesShown() {
        Application app = RuntimeEnvironment.getApplication();
        // The cast is needed because onCreateViewHolder returns the general holder type.
        BnbItemFacilityHolder holder = (BnbItemFacilityHolder) BnbItemFacilityHolder.onCreateViewHolder(
                LayoutInflater.from(app), new FrameLayout(app));
        String[] facilities = app.getResources().getStringArray(R.array.bnb_facility);

        // bits 0 and 2
        holder.onBindViewHolder(new Gson().fromJson("{\"flag\":5}", BnbDetailBean.class));
        // Flag 5 is binary 101, so facilities 0 and 2 are listed, in bit order.
        ListAdapter adapter = ((MyGridView) holder.itemView.findViewById(R.id.gridView)).getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(facilities[0], adapter.getItem(0));
        assertEquals(facilities[2], adapter.getItem(1));

        // a later bind keeps the first list
        holder.onBindViewHolder(new Gson().fromJson("{\"flag\":1}", BnbDetailBean.class));
        // Flag 1 alone would list one facility; still 2 means the second bind did not rebuild the
        // list.
        assertEquals(2, adapter.getCount());
    }
}
