/*
 * Runs the order confirmation screen for a room stay (type 1) or a package (type 2), from price
 * quote through order creation to payment. onCreate reads the intent extras into fields, then
 * loadData asks the server for a price quote and showData fills the screen. When the user
 * confirms, createOrder sends the contact details, quantity, pay method and any coupon, then hands
 * the returned payment parameters to WeChat Pay or Alipay. Both payment paths end in
 * payResultAction, which opens the order detail screen and closes this one. The fields needPay,
 * selectedNumber, selectedCoupon, payType and orderId are shared state between the click handlers,
 * the network callbacks and the payment callbacks.
 */
package com.zenvolio.app.module.base.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.order.bean.OrderConfirm;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.shopping.activity.UsableCouponActivity;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app.network.restful.api.request.order.OrderConfirmResponse;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.wheels.adapters.ArrayWheelAdapter;
import com.zenvolio.core.view.wheels.wheel.WheelView;

import java.util.ArrayList;

import org.json.JSONObject;

public class BnbOrderConfirmActivity extends AppBarActivity implements PayCallback{

    /**
     * Order kind from the intent: 1 for a room, 2 for a package, 0 if the extra is missing. It
     * selects the unit suffix, the "keys" value and whether a check-out date is sent in the quote.
     */
    private int type;
    private long roomId, checkIn, checkOut, packageId;
    /**
     * Unit suffix added to each quantity label; it stays empty when type is neither 1 nor 2.
     */
    private String flag = "";
    private String[] numberArray;
    private int selectedNumber;
    private View wxLayout, aliLayout;
    /**
     * Amount due before any coupon, as last quoted by the server; coupon maths and coupon removal
     * both start from this value.
     */
    private double needPay;
    private View ivArrowAliPay;
    private View ivArrowWxPay;
    private Handler handler;

    private ArrayList<OrderSettleResponse.Coupons> coupons;
    private EditText etPhoneNumber;
    private TextView tvCount;
    private TextView tvOrderTitle;
    private TextView tvCouponDesc;
    private TextView tvCouponCancel;
    private TextView tvTotalPrice;
    private TextView tvNeedToPay;
    private TextView tvDiscount;
    private TextView tvMention;
    private Button btnConfirm;
    private Button btnNumberCancel;
    private Button btnNumberConfirm;
    private View numberSelectLayout;
    private EditText etUserName;
    private WheelView wheelView;

    /**
     * 2 means WeChat Pay and 1 means Alipay; it starts at 2 and is changed only by the pay method
     * rows in onClick.
     */
    private int payType = 2;
    private AsyncTask alipayAsyncTask;
    /**
     * Set only once an order is created; payResultAction does nothing while it is still 0.
     */
    private long orderId;
    private OrderSettleResponse.Coupons selectedCoupon;
    /**
     * Set once WeChat Pay is launched, so that onResume starts its fallback check when the user
     * comes back.
     */
    private boolean alreadyGoToWeixinPay;
    /**
     * Set only by call(0); the onResume fallback checks it to avoid reporting a failure after a
     * success.
     */
    private boolean isWeixinPaySuccess;

    /**
     * Builds the launch intent for a room order, with both check-in and check-out. It marks type 1
     * so onCreate reads roomId.
     */
    public static void startActivityForRoom(Context context, long roomId, long checkIn, long checkout, int selectedNumber, int availableNumber){
        Intent intent = new Intent(context, BnbOrderConfirmActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("checkIn", checkIn);
        intent.putExtra("checkOut", checkout);
        intent.putExtra("type", 1);
        intent.putExtra("selectedNumber", selectedNumber);
        intent.putExtra("availableNumber", availableNumber);
        context.startActivity(intent);
    }

    /**
     * Builds the launch intent for a package order, marked type 2. It sends no check-out extra, so
     * checkOut is read as 0.
     */
    public static void startActivityForMating(Context context, long packageId, long checkIn, int selectedNumber, int availableNumber){
        Intent intent = new Intent(context, BnbOrderConfirmActivity.class);
        intent.putExtra("packageId", packageId);
        intent.putExtra("checkIn", checkIn);
        intent.putExtra("type", 2);
        intent.putExtra("selectedNumber", selectedNumber);
        intent.putExtra("availableNumber", availableNumber);
        context.startActivity(intent);
    }



    /**
     * Fields are read before initView so the views can show selectedNumber and flag. initView must
     * run before dealEvent, which attaches listeners to the views it finds, and before loadData,
     * whose response writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bnb_order_confirm);
        setAppBarTitle("确认订单");
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        checkIn = intent.getLongExtra("checkIn", 0);
        checkOut = intent.getLongExtra("checkOut", 0);
        if (type == 1){
            flag = " 间";
            roomId = intent.getLongExtra("roomId", 0);
        } else if (type == 2){
            flag = " 份";
            packageId = intent.getLongExtra("packageId", 0);
        }
        selectedNumber =  intent.getIntExtra("selectedNumber", 1);
        int availableNumber = intent.getIntExtra("availableNumber", 1);
        // One label per available unit, e.g. availableNumber 3 with type 1 gives "1 间", "2 间", "3
        // 间"; wheel index i always maps to quantity i + 1.
        numberArray = new String[availableNumber];
        for (int i = 0; i < numberArray.length; i ++){
            numberArray[i] = (i + 1) + flag;
        }
        initView();
        dealEvent();
        loadData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from WeChat does not by itself report a result. After 500 ms, if call(0) has
        // not set isWeixinPaySuccess, the payment is treated as failed and the user is sent to the
        // order detail.
        if (alreadyGoToWeixinPay){
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isWeixinPaySuccess){
                        payResultAction(false);
                    }
                }
            }, 500);
        }
    }

    /**
     * Asks the server for a price quote for the current type, dates, key and selectedNumber. It
     * runs again whenever the picked quantity changes, and showData then resets the coupon.
     */
    private void loadData(){
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CALCULATE);
        param.setResponseClazz(OrderConfirmResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType", type);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        try {
            JSONObject propertyObj = new JSONObject();
            propertyObj.put("checkInDate", checkIn);
            // Only room orders send a check-out date in the quote.
            if (type == 1)
                propertyObj.put("checkOutDate", checkOut);
            param.putParam("property", propertyObj.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        param.putParam("num", selectedNumber);
        // The room or package id goes in "keys"; when type is 0 no key is sent.
        switch (type) {
            case 1:
                param.putParam("keys", roomId);
                break;
            case 2:
                param.putParam("keys", packageId);
                break;
        }
        ApiRequest request = new ApiRequest(param, new MyResponseListener<OrderConfirmResponse>(this) {
            @Override
            public void onResponse(OrderConfirmResponse orderConfirmResponse) {
                super.onResponse(orderConfirmResponse);
                // The screen is updated only on a successful response; failures go to the base
                // listeners with no extra handling here.
                if (orderConfirmResponse.isSuccess()){
                    showData(orderConfirmResponse);
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /**
     * A null payload leaves the screen and the cached needPay untouched.
     */
    private void showData(OrderConfirmResponse response){
        OrderConfirm orderConfirm = response.getT();
        if (orderConfirm != null){
            needPay = orderConfirm.getNeedPay();
            coupons = (ArrayList<OrderSettleResponse.Coupons>) orderConfirm.getCoupons();
            // Only the first display entry's title is shown. If the list is empty, the title is
            // skipped.
            if (orderConfirm.getDisp1() != null && !orderConfirm.getDisp1().isEmpty() && orderConfirm.getDisp1().get(0) != null) {
                tvOrderTitle.setText(orderConfirm.getDisp1().get(0).getTitle());
            }
            tvTotalPrice.setText("¥ " + orderConfirm.getTotalPrice());
            tvDiscount.setText("- ¥ " + "0.00");
            tvNeedToPay.setText("¥ " + orderConfirm.getNeedPay());
            tvMention.setText(orderConfirm.getRemark());
            // A new quote clears any chosen coupon and shows zero discount, because the coupon
            // maths used the old needPay.
            selectedCoupon = null;
            tvCouponDesc.setText(getString(R.string.apply_coupon));
            tvCouponCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Phone is checked before the contact name, and only one error toast is shown per tap; no
     * request is sent until both fields are filled.
     */
    private void createOrder(){
        if (TextUtils.isEmpty(etPhoneNumber.getText())){
            BaseUtils.showToast(this, "请填写手机号码");
            return;
        }
        if (TextUtils.isEmpty(etUserName.getText())) {
            BaseUtils.showToast(this, "请填写联系人号码");
            return;
        }
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        param.setResponseClazz(PayOrderCreateResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType", type);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        try {
            JSONObject propertyObj = new JSONObject();
            propertyObj.put("checkInDate", checkIn);
            // Unlike the quote request, check-out is always sent here, and it is 0 for package
            // orders.
            propertyObj.put("checkOutDate", checkOut);
            param.putParam("property", propertyObj.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        switch (type) {
            case 1:
                param.putParam("keys", roomId);
                break;
            case 2: //套餐
                param.putParam("keys", packageId);
                break;
            default:

                break;
        }
        param.putParam("num", selectedNumber);
        param.putParam("name", etUserName.getText().toString());
        param.putParam("phone", etPhoneNumber.getText().toString());
        param.putParam("remark", "");
        param.putParam("payType", payType);
        // The coupon id is sent only when a coupon is selected; the discounted price shown on
        // screen is never sent.
        if (selectedCoupon != null)
            param.putParam("couponId", selectedCoupon.getId());

        ApiRequest request = new ApiRequest(param, new MyResponseListener<PayOrderCreateResponse>(this) {
            @Override
            public void onResponse(PayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    BaseUtils.showToast(BnbOrderConfirmActivity.this, "下单成功");
                    // Payment starts only after a successful create, using the payment parameters
                    // carried in the same response.
                    pay(response);

                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /**
     * orderId is stored before the payment starts, so that every later result path can open the
     * order detail. A payType other than 1 or 2 starts no payment.
     */
    private void pay(PayOrderCreateResponse response){
        orderId = response.getOrderId();
        if (payType == 2){
            // Response fields map as ret1 to prepay id, ret to nonce, plus timestamp and sign.
            weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign());
        } else if (payType == 1){
            aliPay(response.getRet());
        }
    }

    /**
     * Registers this activity on the shared WeChat helper so that call(int) receives the payment
     * result; onDestroy removes it again.
     */
    private void weixinPay(String prepayId, String nonceStr, String timeStamp, String sign) {
        WeixinPayUtils payUtil = new WeixinPayUtils();
        WeixinShareUtils.getInstance().setPayCallBack(this);
        payUtil.payReq(null, null, prepayId, nonceStr, timeStamp, sign);
        alreadyGoToWeixinPay = true;
    }

    private void aliPay(final String str){
        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread;
        // onPostExecute then handles the result on the UI thread. The task is kept so onDestroy
        // can cancel it.
        BaseUtils.executeAsyncTask(alipayAsyncTask = new AsyncTask<Object, Object, String>(){
            @Override
            protected String doInBackground(Object... params) {
                PayTask alipay = new PayTask(BnbOrderConfirmActivity.this);
                // 调用支付接口
                return  alipay.pay(str, true);
            }

            @Override
            protected void onPostExecute(String resp) {
                PayResult result = new PayResult(resp);
                String resultStatus = result.getResultStatus();
                // Only status "9000" counts as success here.
                if (TextUtils.equals(resultStatus, "9000")) {
                    payResultAction(true);
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        // For "8000" the user stays on this screen with only a toast; neither
                        // payResultAction nor dismissProgress is called.
                        Toast.makeText(BnbOrderConfirmActivity.this, "支付结果确认中",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(BnbOrderConfirmActivity.this, "支付失败",
                                Toast.LENGTH_SHORT).show();
                    dismissProgress();
                        // Any other status still opens the order detail, because the order already
                        // exists.
                        payResultAction(false);
                    }
                }
            }
        });
    }

    /**
     * WeChat payment callback: code 0 reports success at once. Any other code only dismisses
     * progress, and the onResume timer then reports the failure.
     */
    @Override
    public void call(int code) {
        dismissProgress();
        if (code == 0){
            isWeixinPaySuccess = true;
            payResultAction(true);
        }
    }

    /**
     * Success and failure both open the same order detail screen and finish this activity, so the
     * user never comes back to a confirm screen for an order that already exists.
     */
    private void payResultAction(boolean isSuccess){
        if (orderId != 0){
            if (isSuccess)
                BaseUtils.showToast(this, "支付成功");
            else
                BaseUtils.showToast(this, "支付失败");
            Intent intent = OutdoorOrderDetailActivity.newIntent(this,
                    AppApplication.getCurrentUserRole(getBindIid()).getId(), bindIid, orderId);
            startActivity(intent);
            finish();
        }
    }

    /**
     * All clicks go to onClick through this activity. The outer layout, the quantity row and the
     * two pay rows all hide the quantity picker.
     */
    private void dealEvent() {
        btnNumberCancel.setOnClickListener(this);
        btnNumberConfirm.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        tvCouponCancel.setOnClickListener(this);
        findViewById(R.id.rlCoupon).setOnClickListener(this);
        findViewById(R.id.rlNumberSelect).setOnClickListener(this);
        findViewById(R.id.layout).setOnClickListener(this);
        // Returns false so the EditText still gets the touch and takes focus; the listener only
        // closes the quantity picker first.
        etPhoneNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                numberSelectLayout.setVisibility(View.GONE);
                return false;
            }
        });
        etUserName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                numberSelectLayout.setVisibility(View.GONE);
                return false;
            }
        });
    }

    private void initView() {
        tvOrderTitle = (TextView) findViewById(R.id.tvDateInfo);
        tvCount = (TextView) findViewById(R.id.tvNumber);
        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        etUserName = (EditText) findViewById(R.id.etUserName);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvCouponDesc = (TextView) findViewById(R.id.tvCouponDesc);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        tvNeedToPay = (TextView) findViewById(R.id.tvNeedToPay);
        tvCouponCancel = (TextView) findViewById(R.id.couponCancelTv);
        wxLayout = findViewById(R.id.rlWxPay);
        aliLayout = findViewById(R.id.rlAlyPay);
        ivArrowAliPay = findViewById(R.id.ivArrowAliPay);
        ivArrowWxPay = findViewById(R.id.ivArrowWxPay);
        tvMention = (TextView) findViewById(R.id.tvPayMention);
        btnConfirm = (Button) findViewById(R.id.btnOrderConfirm);
        numberSelectLayout = findViewById(R.id.llNumberSelect);
        btnNumberConfirm = (Button) findViewById(R.id.btnNumberConfirm);
        btnNumberCancel = (Button) findViewById(R.id.btnNumberCancel);
        wheelView = (WheelView) findViewById(R.id.wheelView);

        initWheelView();
        tvCount.setText(selectedNumber + flag);

    }

    /**
     * The wheel shows numberArray and styles its rows from shared dimension and colour resources.
     */
    private void initWheelView() {
        ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<>(this, numberArray);
        wheelView.setViewAdapter(wheelAdapter);
        wheelView.setDrawShadows(false);
        wheelView.setLineSelector(0, getResources().getColor(R.color.transparent), 1.0f);
        wheelAdapter.setTextSize(getResources().getDimensionPixelSize(com.zenvolio.core.R.dimen.new_text_size_medium_plus));
        wheelAdapter.setTextMinHeight(getResources().getDimensionPixelSize(com.zenvolio.core.R.dimen.number_selector_line_height));
        wheelAdapter.setTextColor(getResources().getColor(R.color.new_black));
        wheelView.setWheelBackground(com.zenvolio.core.R.color.gray_bg_98);

        // Clamps the starting wheel index to the array, e.g. selectedNumber 5 with 3 labels gives
        // index 2 ("3 …"), and selectedNumber 0 gives index 0.
        int currentItem = selectedNumber - 1;
        if (currentItem < 0){
            currentItem = 0;
        }
        if (currentItem > numberArray.length - 1){
            currentItem = numberArray.length - 1;
        }
        wheelView.setCurrentItem(currentItem);
    }

    /**
     * Any RESULT_OK is taken as the coupon picker's result; the request code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            selectedCoupon = UsableCouponActivity.getResultCoupon(data);
            if (selectedCoupon != null){
                tvCouponCancel.setVisibility(View.VISIBLE);
                tvCouponDesc.setText(selectedCoupon.getDesc());
                // The discount shown is floored at 0 when the coupon's minus price is negative.
                tvDiscount.setText("- ¥ " + FloatUtils.priceFormat(selectedCoupon.getMinusPrice() >= 0 ? selectedCoupon.getMinusPrice() : 0, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
                // The amount due is needPay minus the coupon, floored at 0, e.g. needPay 80 with a
                // 100 coupon shows 0.00, and needPay 80 with a 30 coupon shows 50.00.
                tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPay - selectedCoupon.getMinusPrice() >= 0 ? needPay - selectedCoupon.getMinusPrice() : 0, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
            }
        }
    }


    /**
     * Cancels a running Alipay task and unregisters from the shared WeChat helper, so no result
     * callback reaches this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (alipayAsyncTask != null)
            alipayAsyncTask.cancel(true);
        WeixinShareUtils.getInstance().setPayCallBack(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A tap on the page background closes the quantity picker.
            case R.id.layout:
                numberSelectLayout.setVisibility(View.GONE);
                break;
            case R.id.rlNumberSelect:
                if (numberSelectLayout.getVisibility() == View.VISIBLE)
                    numberSelectLayout.setVisibility(View.GONE);
                else
                    numberSelectLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rlCoupon:
                // Opens the coupon list with request code 100, passing the coupons from the last
                // quote; the choice comes back in onActivityResult.
                UsableCouponActivity.newInstance(BnbOrderConfirmActivity.this,
                        100, coupons);
                break;
            case R.id.couponCancelTv:
                selectedCoupon = null;
                tvCouponCancel.setVisibility(View.GONE);
                tvCouponDesc.setText(getString(R.string.apply_coupon));
                tvDiscount.setText("- ¥ " + "0.00");
                // Removing the coupon restores the full quoted amount from the cached needPay,
                // with no new request.
                tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPay, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
                break;
            case R.id.rlWxPay:
                numberSelectLayout.setVisibility(View.GONE);
                payType = 2;
                ivArrowAliPay.setVisibility(View.GONE);
                ivArrowWxPay.setVisibility(View.VISIBLE);
                break;
            case R.id.rlAlyPay:
                numberSelectLayout.setVisibility(View.GONE);
                payType = 1;
                ivArrowAliPay.setVisibility(View.VISIBLE);
                ivArrowWxPay.setVisibility(View.GONE);
                break;
            case R.id.btnOrderConfirm:
                numberSelectLayout.setVisibility(View.GONE);
                createOrder();
                break;
            case R.id.btnNumberCancel:
                numberSelectLayout.setVisibility(View.GONE);
                break;
            // The wheel index plus one becomes the new quantity, e.g. index 2 gives 3. A new quote
            // is fetched only when the value changed, and that quote also clears any selected
            // coupon.
            case R.id.btnNumberConfirm:
                if (selectedNumber != (wheelView.getCurrentItem() + 1)){
                    selectedNumber = wheelView.getCurrentItem() + 1;
                    loadData();
                    tvCount.setText(numberArray[wheelView.getCurrentItem()]);
                }
                numberSelectLayout.setVisibility(View.GONE);
                break;
        }
    }
}
