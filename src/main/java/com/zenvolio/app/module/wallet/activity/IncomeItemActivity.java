/*
 * Shows one wallet income entry. The Income passed in as JSON gives the operation label and
 * amount, and an order-detail request keyed by its oid gives the trade number, source title, pay
 * channel, times and admin remark. The success handler stores the order in item and fills the
 * screen through showData. The source link's click handler needs item before it will open the
 * event page, and a request error closes the screen.
 */
package com.zenvolio.app.module.wallet.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.app.module.wallet.bean.Income;
import com.zenvolio.app.network.restful.api.request.outdoors.OrderDetailResponse;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;

public class IncomeItemActivity extends AppBarActivity {

    private TextView tvNo, tvSource, tvType, tvMoney, tvPayType, tvTime, tvRemark, tvWithDrawTime;

    private Income income;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAppBarTitle("收入详情");
        setContentView(R.layout.activity_income_item);

        // The "income" extra must hold Income JSON; income is read again in onCreate, onClick and
        // showData, so it has to be non-null from here on.
        income = MyGsonUtils.fromJson(getIntent().getStringExtra("income"), Income.class);

        tvNo = findViewById(R.id.tvNo);
        tvSource = findViewById(R.id.tvSource);
        tvSource.setOnClickListener(this);
        tvType = findViewById(R.id.tvType);
        tvMoney = findViewById(R.id.tvMoney);
        tvPayType = findViewById(R.id.tvPayType);
        tvTime = findViewById(R.id.tvTime);
        tvRemark = findViewById(R.id.tvRemark);
        tvWithDrawTime = findViewById(R.id.tvWithDrawTime);

        // The request is sent with the bound iid, a rid derived from that iid by AppApplication,
        // and the income's oid as the order id.
        loadData(income.getOid(), AppApplication.getRoleIdByInterestId(getBindIid()), getBindIid());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSource) {
            // Only type 1 incomes link to an event page; for other types the underlined source
            // does nothing when tapped.
            if (income.getType() == 1 && item != null) {
                Intent it = new Intent(this, EventInfoActivity.class);
                // item is set only after the order detail request succeeds, so a tap before that
                // is ignored. getKey() must be a numeric string or parseLong throws.
                it.putExtra("id", Long.parseLong(item.getKey()));
                it.putExtra("extra_title", item.getName());
                startActivity(it);
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Runs only from a successful response; the type label and amount come from the Income,
     * everything else from the order.
     */
    private void showData(OutdoorOrder item) {
        tvNo.setText(item.getTradeNo());
        tvSource.setText(item.getTitle());
        tvSource.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvType.setText(income.getOp());
        // The currency unit is appended as plain text, so a value of 12.5 shows as 12.5元.
        tvMoney.setText(income.getValue() + "元");
        tvPayType.setText(getPayType(item.getSource()));
        tvTime.setText(CommonDateUtils.MD_5_HM_FORMAT.format(item.getPayTime()));
        // The order's update time is shown in the withdrawal-time field, formatted the same way as
        // the pay time.
        tvWithDrawTime.setText(CommonDateUtils.MD_5_HM_FORMAT.format(item.getUpdateTime()));
        tvRemark.setText(item.getAdminRemark());
    }

    /**
     * Maps the order's source code to a channel label: 1 in-app Alipay, 2 in-app WeChat Pay, 3
     * WeChat Pay inside WeChat, 4 Alipay on PC. Code 5 and any unlisted code, such as 0, keep the
     * other-method text set before the switch.
     */
    private String getPayType(int type) {
        String typeStr = "其他方式支付";
        switch (type) {
            case 1:
                typeStr = "应用内支付宝支付";
                break;
            case 2:
                typeStr = "应用内微信支付";
                break;
            case 3:
                typeStr = "微信内微信支付";
                break;
            case 4:
                typeStr = "PC端支付宝支付";
                break;
            case 5:
                typeStr = "其他方式支付";
                break;
        }
        return typeStr;
    }

    private OutdoorOrder item;

    private void loadData(long orderId, long rid, long iid) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_SERVER_URL + "/v1/order/detail2");
        param.setResponseClazz(OrderDetailResponse.class);
        param.putParam("iid", iid);
        param.putParam("rid", rid);
        param.putParam("orderId", orderId);

        ApiRequest<OrderDetailResponse> apiRequest = new ApiRequest<>(param,
                new MyResponseListener<OrderDetailResponse>(this) {
                    @Override
                    public void onResponse(OrderDetailResponse orderDetailResponse) {
                        super.onResponse(orderDetailResponse);
                        // A response that is not successful leaves the fields blank and item null,
                        // so the source link stays inactive.
                        if (orderDetailResponse.isSuccess()) {
                            item = orderDetailResponse.getT();
                            showData(item);
                        }

                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                finish();
            }
        });
        executeRequest(apiRequest);
    }

}
