/*
 * Shows and acts on one order reached by a QR scan. The order id arrives in the "id" intent extra,
 * loadData fetches the order's detail from the order server and fillDate renders it; the content
 * view stays hidden until a successful response. When the role flag check at position 11 passes
 * and the order is unused, a verify button appears; tapping it calls useOrder, which posts to the
 * used/set endpoint and, on success, switches the status to verified. The order field is set by
 * the detail response, opened by a title click, and returned to the caller as the "obj" result
 * whenever the screen finishes, including after a load error.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.app.network.restful.api.request.outdoors.OrderDetailResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

public class OutdoorOrderQrCodeCheckActivity extends AppBarActivity {

    private TextView tvStatus, tvUserOrder, tvTitle, tvOrderTime, tvNum;
    private LinearLayout orderNumberLl;

    /**
     * orderId is -1 when the intent has no "id" extra, and that value is sent to the server as is.
     */
    private long orderId, rid, iid;
    /**
     * Null until the detail request succeeds; finish and the title click both read it.
     */
    private OutdoorOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("扫描结果");
        setContentView(R.layout.activity_outdoor_order_check_detail);
        // Kept hidden so the empty layout never shows before the detail arrives; only a successful
        // response reveals it.
        findViewById(R.id.content).setVisibility(View.GONE);
        initView();
        orderId = getIntent().getLongExtra("id", -1);
        rid = AppApplication.getCurrentUserRole(bindIid).getId();
        iid = getBindIid();
        loadData(orderId, rid, iid);
    }

    private void initView() {
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvUserOrder = (TextView) findViewById(R.id.tvUserOrder);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTitle.getPaint().setAntiAlias(true);
        // Clicks route to this activity's onClick, so AppBarActivity must act as a
        // View.OnClickListener for these calls to compile.
        tvTitle.setOnClickListener(this);
        tvUserOrder.setOnClickListener(this);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvNum = (TextView) findViewById(R.id.tvNum);
        tvNum.getPaint().setFakeBoldText(true);
        orderNumberLl = (LinearLayout)findViewById(R.id.orderNumberLl);
    }

    private void loadData(long orderId, long rid, long iid) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_SERVER_URL + "/v1/order/detail2");
        param.setResponseClazz(OrderDetailResponse.class);
        param.putParam("iid", iid);
        param.putParam("rid", rid);
        param.putParam("orderId", orderId);
        ApiRequest apiRequest = new ApiRequest<OrderDetailResponse>(param, new MyResponseListener<OrderDetailResponse>(this) {
            @Override
            public void onResponse(OrderDetailResponse orderDetailResponse) {
                super.onResponse(orderDetailResponse);
                // A non-success response leaves the content hidden and the screen open; only the
                // error listener closes it.
                if (orderDetailResponse.isSuccess()) {
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    order = orderDetailResponse.getT();
                    fillDate(orderDetailResponse.getT());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Closes on a network or parse error, and the finish override then returns the
                // still-null order with RESULT_OK.
                finish();
            }
        });
        executeRequest(apiRequest);
    }

    private void useOrder() {
        ApiParam param = new ApiParam();
        // This request carries rid and orderId but, unlike the detail request, no iid.
        param.setUrl(Url.ORDER_SERVER_URL + "/v1/order/used/set");
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("rid", rid);
        param.putParam("orderId", orderId);
        ApiRequest apiRequest = new ApiRequest<AbstractResponse>(param, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                // The status changes in place without a refetch, and the order field keeps its
                // isUsed value of 0, so finish returns the order as it was before verification.
                if (response.isSuccess()) {
                    tvStatus.setText("已验证");
                    tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_invalid, 0, 0);
                    tvUserOrder.setVisibility(View.GONE);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(apiRequest);
    }

    private void fillDate(OutdoorOrder order) {
        this.order = order;
        // The button shows only when both checks pass; for example, an order with isUsed 1 hides
        // it whatever the role flag holds.
        if (BaseUtils.getFlagDigitPosition(AppApplication.getCurrentUserRole(bindIid).getFlag(), 11) && order.getIsUsed() == 0) {
            tvUserOrder.setVisibility(View.VISIBLE);
        } else {
            tvUserOrder.setVisibility(View.GONE);
        }
        tvTitle.setText(order.getTitle());
        tvOrderTime.setText(order.getDesc1());
        // Appending "" makes this a string; if getNum returns an int, setText(int) would treat the
        // number as a resource id.
        tvNum.setText(order.getNum() + "");

        // isUsed 0 gives the can-verify text with the paid icon; any other value gives the
        // verified text with the invalid icon, the same pair useOrder sets on success.
        tvStatus.setText(order.getIsUsed() == 0 ? "可以验证" : "已验证");
        tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, order.getIsUsed() == 0 ? R.drawable.order_icon_paid : R.drawable.order_icon_invalid, 0, 0);
        if (order.getPayItemList() != null && order.getPayItemList().size() > 0) {//显示姓名信息
            // Each pay item adds one name row and a 0.66 dp divider to orderNumberLl; existing
            // children are not removed, so each fillDate call appends another set.
            for (OutdoorOrder.OrderPayItem item : order.getPayItemList()) {
                TextView name = new TextView(this);
                name.setText("姓名：" + item.getTitle() + "\n" + item.getDesc1());
                name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.new_text_size_medium));
                name.setTextColor(getColor(R.color.new_black));
                name.setPadding(DeviceUtils.dip2px(16), DeviceUtils.dip2px(16), DeviceUtils.dip2px(16), DeviceUtils.dip2px(16));
                orderNumberLl.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ImageView line = new ImageView(this);
                line.setBackgroundColor(Color.parseColor("#eeeeee"));
                orderNumberLl.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(0.66f)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title:
                // The title is reachable only once the content is visible, which happens together
                // with order being set.
                OutdoorOrder.toDetail(this, order);
                break;
            case R.id.tvUserOrder:
                useOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Every exit, including back press and load errors, hands back the current order as "obj" with
     * RESULT_OK; that order is null if the detail never loaded.
     */
    @Override
    public void finish() {
        Intent i = new Intent();
        i.putExtra("obj",order);
        setResult(RESULT_OK,i);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
