/*
 * Income-source screen: it parses the "order" extra as OutdoorOrder JSON with the shared Gson
 * instance, binds the image and text views, and calls getActivityDetail only when the order's type
 * is 3.
 */
package com.zenvolio.app.module.wallet.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

public class IncomeSourceActivity extends AppBarActivity{
    private ImageView ivImage;
    private TextView tvTitle, tvTotalPrice, tvDeadLine, tvUserName, tvPayTime, tvMoney;
    private OutdoorOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_source);

        setAppBarTitle("收入来源");
        order = MyGsonUtils.gson.fromJson(getIntent().getStringExtra("order"), OutdoorOrder.class);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvDeadLine = (TextView) findViewById(R.id.tvDeadLine);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvPayTime = (TextView) findViewById(R.id.tvPayTime);

        // The order extra must parse to a non-null OutdoorOrder, since its type is read directly
        // here; types other than 3 skip the detail step.
        if(order.getOrderType() == 3){
            getActivityDetail();
        }

    }

    private void getActivityDetail() {
    }
}
