/*
 * Lets the user pick one coupon from a list supplied by the caller and returns the choice as an
 * activity result. newInstance starts the screen for a result, with the coupons under "list" and
 * an optional "type". onCreate puts a header row above a CouponAdapter list, and its image is
 * selected when type is 1. Tapping the header returns an empty string under "coupons", tapping a
 * coupon returns that Coupons object under the same key, and the caller reads it back with
 * getResultCoupon.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenvolio.app.module.shopping.adapter.CouponAdapter;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;

/**
 * 可用优惠券
 */

public class UsableCouponActivity extends AppBarActivity implements AdapterView.OnItemClickListener {
    private ArrayList<OrderSettleResponse.Coupons> couponsItems;

    /**
     * Without a type extra, onCreate falls back to 0, so the header image starts unselected.
     */
    public static void newInstance(Activity activity, int requestCode, ArrayList<OrderSettleResponse.Coupons> couponsItems) {
        Intent intent = new Intent(activity, UsableCouponActivity.class);
        intent.putParcelableArrayListExtra("list", couponsItems);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void newInstance(Activity activity, int requestCode, ArrayList<OrderSettleResponse.Coupons> couponsItems,int type) {
        Intent intent = new Intent(activity, UsableCouponActivity.class);
        intent.putParcelableArrayListExtra("list", couponsItems);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        couponsItems = getIntent().getParcelableArrayListExtra("list");
        // Only type 1 marks the header image as selected. Every other value, including the default
        // 0, leaves it unselected.
        int type=getIntent().getIntExtra("type",0);
        setContentView(R.layout.activity_available_coupon_list);
        setAppBarTitle(getString(R.string.select_coupon));

        ListView listView = (ListView) findViewById(R.id.listView);
        View heardView = layoutInflater.inflate(R.layout.header_coupon_view, null, false);
        ImageView couponIv= (ImageView) heardView.findViewById(R.id.couponIv);
        LogUtils.e("UsableCouponActivity", "couponsItems" + couponsItems);
        if (type==1){
            couponIv.setSelected(true);
        }else {
            couponIv.setSelected(false);
        }
        listView.addHeaderView(heardView);
        listView.setOnItemClickListener(this);
        heardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cintent = new Intent();
                // The header result holds a String rather than a Coupons under "coupons", so
                // getResultCoupon gives the caller no coupon object for this choice.
                cintent.putExtra("coupons","");
                setResult(Activity.RESULT_OK, cintent);
                finish();
            }
        });
        CouponAdapter couponAdapter = new CouponAdapter(this, couponsItems);
        listView.setAdapter(couponAdapter);


    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (couponsItems != null) {
            // 列表有一个头部视图，位置需减一
            OrderSettleResponse.Coupons coupons = couponsItems.get(position - 1);
            // A null entry is ignored and the screen stays open with no result set.
            if (coupons != null) {
                Intent intent = new Intent();
                intent.putExtra("coupons", coupons);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Expects a non-null result intent and reads the same "coupons" key that onItemClick and the
     * header click write.
     */
    public static OrderSettleResponse.Coupons getResultCoupon(Intent data){
        return (OrderSettleResponse.Coupons) data.getParcelableExtra("coupons");
    }
}
