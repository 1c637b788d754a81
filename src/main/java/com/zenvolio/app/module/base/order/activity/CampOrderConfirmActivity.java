/*
 * Collects how many rooms or packages to book, plus contact details, then forwards them to
 * OutdoorsOrderConfirmActivity. Callers enter through one of two static starters, which encode
 * room versus package and the order type into a single type code. onCreate reads the extras and
 * builds the wheel labels, then calls initView, dealEvent and loadData in that order, because each
 * step uses fields set by the one before. selectedNumber is the shared state: the wheel's confirm
 * button changes it and re-runs the server calculation, and createOrder sends it on.
 */
package com.zenvolio.app.module.base.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.order.bean.OrderConfirm;
import com.zenvolio.app.network.restful.api.request.order.OrderConfirmResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.wheels.adapters.ArrayWheelAdapter;
import com.zenvolio.core.view.wheels.wheel.WheelView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确定预定套餐/房间的页面
 * 在页面选择预定数量
 */
public class CampOrderConfirmActivity extends AppBarActivity {

    private TextView tvName;
    private TextView tvDateInfo;
    private TextView tvCount;
    private TextView tvMention;
    private TextView tvOrderTitle;
    private TextView tvPrice;
    private TextView tvVipPrice;
    private Button btnConfirm;
    private JSONObject detail;
    private int type;
    private long packageId;
    private long roomId;
    private int selectedNumber;
    private long checkIn;
    private long checkOut;
    private EditText etPhoneNumber;
    private EditText etUserName;
    private EditText etGuestMark;
    private EditText etIdCode;
    private EditText etCarNo;
    private View llCarNo;
    private View llIdCode;
    private String flag = "";

    private View numberSelectLayout;
    private Button btnNumberConfirm;
    private Button btnNumberCancel;
    private WheelView wheelView;
    private String[] numberArray;

    /**
     * Room entry point: orderType 2 maps to type 15 and any other value to 7. It is the only
     * starter that passes checkOut. detail travels as its JSON text, and onCreate parses it back.
     */
    public static void startActivityForRoom(Context context, long roomId, long checkIn, long checkOut, int seletedNumber, int number, int orderType, JSONObject detail) {
        Intent it = new Intent(context, CampOrderConfirmActivity.class);
        it.putExtra("roomId", roomId);
        it.putExtra("checkIn", checkIn);
        it.putExtra("checkOut", checkOut);
        if (orderType == 2) {
            it.putExtra("type", 15);
        } else {
            it.putExtra("type", 7);
        }
        it.putExtra("selectedNumber", seletedNumber);
        it.putExtra("availableNumber", number);
        if (detail != null)
            it.putExtra("detail", detail.toString());
        context.startActivity(it);
    }


    /**
     * 预定套餐
     */
    public static void startActivityForMating(Context context, long packageId, long checkIn, int selectedNumber, int availableNumber, int orderType, JSONObject detail) {
        Intent it = new Intent(context, CampOrderConfirmActivity.class);
        it.putExtra("packageId", packageId);
        it.putExtra("checkIn", checkIn);
        if (orderType == 2) {
            it.putExtra("type", 16);
        } else {
            it.putExtra("type", 8);
        }
        it.putExtra("selectedNumber", selectedNumber);
        it.putExtra("availableNumber", availableNumber);
        if (detail != null)
            it.putExtra("detail", detail.toString());
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camp_order_confirm);
        setAppBarTitle("确认订单");

        Intent it = getIntent();
        // A missing type reads as 0, which matches none of the branches below, so flag stays empty
        // and neither id is read.
        type = it.getIntExtra("type", 0);


        checkIn = it.getLongExtra("checkIn", 0);

        checkOut = it.getLongExtra("checkOut", 0);

        // flag is the unit suffix appended to every count label. Room types read roomId and
        // package types read packageId; the other id stays 0.
        if (type == 7) {
            flag = " 间";
            roomId = it.getLongExtra("roomId", 0);
        } else if (type == 8) {
            flag = " 份";
            packageId = it.getLongExtra("packageId", 0);
        } else if (type == 15) {
            flag = " 辆";
            roomId = it.getLongExtra("roomId", 0);
        } else if (type == 16) {
            flag = " 份";
            packageId = it.getLongExtra("packageId", 0);
        }

        // If parsing fails or the extra is empty, detail stays null and initView leaves the info
        // block unchanged.
        try {
            if (!TextUtils.isEmpty(it.getStringExtra("detail")))
                detail = new JSONObject(it.getStringExtra("detail"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both counts default to 1 when the starter did not pass them.
        selectedNumber = it.getIntExtra("selectedNumber", 1);
        int availableNumber = it.getIntExtra("availableNumber", 1);

        // Index i holds the label for count i+1, so availableNumber 3 with flag set gives
        // "1"+flag, "2"+flag and "3"+flag. The wheel position therefore maps to a count by adding
        // one.
        numberArray = new String[availableNumber];
        for (int i = 0; i < numberArray.length; i++) {
            numberArray[i] = (i + 1) + flag;//可选择的数量
        }

        // initView reads type, flag, detail and numberArray, and dealEvent needs the views that
        // initView binds, so this order matters.
        initView();
        dealEvent();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //请求计算订单信息
    private void loadData() {
        // Asks the server to price the current selection; the response only fills the title and
        // the remark.
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CALCULATE);
        param.setResponseClazz(OrderConfirmResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType", type);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());

        try {
            JSONObject propertyObj = new JSONObject();
            propertyObj.put("checkInDate", checkIn);
            // Only room types send a check-out date; packages are priced by check-in alone.
            if (type == 7 || type == 15) {
                propertyObj.put("checkOutDate", checkOut);
            }
            param.putParam("property", propertyObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // num is the current selectedNumber, which is why a wheel change calls this method again.
        param.putParam("num", selectedNumber);
        // Room types send roomId and package types send packageId; any other type sends no keys at
        // all.
        switch (type) {
            case 7:
            case 15:
                param.putParam("keys", roomId);
                break;
            case 8:
            case 16:
                param.putParam("keys", packageId);
                break;
        }

        ApiRequest request = new ApiRequest(param, new MyResponseListener<OrderConfirmResponse>(this) {
            @Override
            public void onResponse(OrderConfirmResponse orderConfirmResponse) {
                super.onResponse(orderConfirmResponse);
                // Only a successful response updates the screen. Failures go to
                // MyResponseErrorListener's default handling.
                if (orderConfirmResponse.isSuccess()) {
                    showData(orderConfirmResponse);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        executeRequest(request);
    }

    private void showData(OrderConfirmResponse orderConfirmResponse) {
        OrderConfirm order = orderConfirmResponse.getT();
        // The title comes from the first disp1 entry and is skipped if the list is null, empty or
        // starts with null. The remark is set whenever the order itself is non-null.
        if (order != null) {
            if (order.getDisp1() != null && !order.getDisp1().isEmpty() && order.getDisp1().get(0) != null)
                tvOrderTitle.setText(order.getDisp1().get(0).getTitle());
            tvMention.setText(order.getRemark());
        }
    }

    //点击确认订单后校验输入，并跳转到下一个页面
    private void createOrder() {
        // Checks run in order (phone, then name, then ID number). The first one that fails shows a
        // toast and stops. The ID number is required only while its row is visible, which initView
        // arranges for type 7.
        if (TextUtils.isEmpty(etPhoneNumber.getText())) {
            BaseUtils.showToast(this, "请填写手机号码");
            return;
        }
        if (TextUtils.isEmpty(etUserName.getText())) {
            BaseUtils.showToast(this, "请填写联系人");
            return;
        }
        if (llIdCode.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etIdCode.getText())) {
            BaseUtils.showToast(this, "请填写身份证号");
            return;
        }

        // Unlike loadData, checkOutDate is always included here, so packages send 0. If building
        // the JSON fails, property stays empty.
        String property = "";
        try {
            JSONObject propertyObj = new JSONObject();
            propertyObj.put("checkInDate", checkIn);
            propertyObj.put("checkOutDate", checkOut);
            property = propertyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // keys stays 0 for an unrecognised type.
        long keys = 0;
        switch (type) {
            case 7:
            case 15:
                keys = roomId;
                break;
            case 8:
            case 16:
                keys = packageId;
                break;
        }

        // Both the ID and car-number text are read whatever their row's visibility, and 1000 is
        // passed as the request code.
        OutdoorsOrderConfirmActivity.startActivityForResultForActivity(this, type, String.valueOf(keys), etGuestMark.getText().toString(),
                selectedNumber, etUserName.getText().toString(), etPhoneNumber.getText().toString(),
                property, etIdCode.getText().toString(), etCarNo.getText().toString(), 1000);
    }

    private void dealEvent() {
        // The activity itself handles these clicks; onClick dispatches on the view id.
        btnNumberCancel.setOnClickListener(this);
        btnNumberConfirm.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        findViewById(R.id.rlNumberSelect).setOnClickListener(this);
        findViewById(R.id.layout).setOnClickListener(this);
        // Touching either text field closes the number picker before the field takes focus.
        etPhoneNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                numberSelectLayout.setVisibility(View.GONE);
                return false;  //注意，因为你的OnTouch事件还没结束，你应该返回false，让这个Touch事件继续被传递
                //如果你返回true，Touch事件就被你的OnTouch吞了，乱了
            }
        });

        etUserName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                numberSelectLayout.setVisibility(View.GONE);
                return false;  //注意，因为你的OnTouch事件还没结束，你应该返回false，让这个Touch事件继续被传递
                //如果你返回true，Touch事件就被你的OnTouch吞了，乱了
            }
        });
    }

    private void initView() {
        tvName = (TextView) findViewById(R.id.tvName);
        tvVipPrice = (TextView) findViewById(R.id.tvVipPrice);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        etIdCode = (EditText) findViewById(R.id.etIdCode);
        etCarNo = (EditText) findViewById(R.id.etCarNo);
        llCarNo = findViewById(R.id.llCarNo);
        llIdCode = findViewById(R.id.llIdCode);
        // Type 7 reveals the car and ID rows. Types 15 and 16 hide the CarNoLl row instead.
        if (type == 7) {
            llCarNo.setVisibility(View.VISIBLE);
            llIdCode.setVisibility(View.VISIBLE);
        }
        if (type == 15 || type == 16) {
            findViewById(R.id.CarNoLl).setVisibility(View.GONE);
        }
        // The info block is shown only when detail was parsed. optDouble yields NaN for a missing
        // basePrice, and a price of 120 prints as 120.0.
        if (detail != null) {
            findViewById(R.id.llInfo).setVisibility(View.VISIBLE);
            if (type == 7 || type == 15) {
                tvName.setText(detail.optString("name"));
                tvPrice.setText("价格:¥ " + detail.optDouble("basePrice"));
                // VIP prices are rendered as HTML and only for room types; package types show just
                // the name and the base price.
                if (!TextUtils.isEmpty(detail.optString("vipPricesStr"))) {
                    tvVipPrice.setVisibility(View.VISIBLE);
                    tvVipPrice.setText(Html.fromHtml(detail.optString("vipPricesStr")));
                }
            } else if (type == 8 || type == 16) {
                tvName.setText(detail.optString("name"));
                tvPrice.setText("价格:¥ " + detail.optDouble("basePrice"));
            }
        }
        // The server's order title is written into the R.id.tvDateInfo view.
        tvOrderTitle = (TextView) findViewById(R.id.tvDateInfo);
        tvCount = (TextView) findViewById(R.id.tvNumber);
        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        etUserName = (EditText) findViewById(R.id.etUserName);
        tvMention = (TextView) findViewById(R.id.tvPayMention);
        btnConfirm = (Button) findViewById(R.id.btnOrderConfirm);
        etGuestMark = (EditText) findViewById(R.id.etGuestMark);

        numberSelectLayout = findViewById(R.id.llNumberSelect);
        btnNumberConfirm = (Button) findViewById(R.id.btnNumberConfirm);
        btnNumberCancel = (Button) findViewById(R.id.btnNumberCancel);
        wheelView = (WheelView) findViewById(R.id.wheelView);

        // Must run after numberArray and wheelView are set, because the adapter wraps numberArray
        // directly.
        initWheelView();
        tvCount.setText(selectedNumber + flag);//显示数量
    }

    private void initWheelView() {
        ArrayWheelAdapter<String> viewAdapter = new ArrayWheelAdapter<>(this, numberArray);
        wheelView.setViewAdapter(viewAdapter);
        wheelView.setDrawShadows(false);
        wheelView.setLineSelector(0, getResources().getColor(R.color.transparent), 1.0f);
        viewAdapter.setTextSize(getResources().getDimensionPixelSize(com.zenvolio.core.R.dimen.new_text_size_medium_plus));
        viewAdapter.setTextMinHeight(getResources().getDimensionPixelSize(com.zenvolio.core.R.dimen.number_selector_line_height));
        viewAdapter.setTextColor(getResources().getColor(R.color.new_black));
        wheelView.setWheelBackground(com.zenvolio.core.R.color.gray_bg_98);
        // Clamps the starting position into the array: selectedNumber 5 with three options gives
        // index 2, and 0 gives index 0.
        int index = selectedNumber - 1;
        if (index < 0)
            index = 0;
        if (index > numberArray.length - 1) {
            index = numberArray.length - 1;
        }

        wheelView.setCurrentItem(index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout:
                numberSelectLayout.setVisibility(View.GONE);
                break;
            case R.id.rlNumberSelect:
                if (numberSelectLayout.getVisibility() == View.VISIBLE) {
                    numberSelectLayout.setVisibility(View.GONE);
                } else {
                    numberSelectLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btnOrderConfirm:
                numberSelectLayout.setVisibility(View.GONE);
                createOrder();
                break;
            case R.id.btnNumberCancel:
                numberSelectLayout.setVisibility(View.GONE);
                break;
            case R.id.btnNumberConfirm:
                // Reloads only when the count really changed. For example, selectedNumber 2 with
                // wheel item 3 sets selectedNumber to 4, reprices, and shows numberArray[3].
                if (selectedNumber != wheelView.getCurrentItem() + 1) {
                    selectedNumber = wheelView.getCurrentItem() + 1;
                    loadData();
                    tvCount.setText(numberArray[wheelView.getCurrentItem()]);
                }
                numberSelectLayout.setVisibility(View.GONE);
                break;
        }
    }
}
