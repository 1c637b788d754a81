/*
 * Confirms and pays for an order. loadData posts the order keys and type to a calculate endpoint,
 * and showData fills the page and sets the running amounts (totalPrice, VIP, server discount,
 * coupon, coin). The switch listeners, the coupon result and the small-goods counters then
 * recompute those amounts into needPayCost. Tapping confirm runs createOrder, which posts the same
 * keys plus the chosen coupon, coins, insurance and payment type. If nothing is left to pay it
 * goes straight to the order detail; otherwise pay hands off to Alipay on a background task or to
 * WeChat, whose result returns through call or the delayed check in onResume. Both routes end in
 * payResultAction, which opens the order detail, sets RESULT_OK and finishes once an order id
 * exists.
 */
package com.zenvolio.app.module.base.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.order.adapter.OrderGoodsAdapter;
import com.zenvolio.app.module.base.order.bean.OrderConfirm;
import com.zenvolio.app.module.base.order.bean.OrderDisplay;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.shopping.activity.UsableCouponActivity;
import com.zenvolio.app.module.shopping.activity.address.ChooseAddressActivity;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app.network.restful.api.request.business.address.AddressListResponse;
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
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayCallback so the WeChat pay singleton can report back through call; weixinPay
 * registers this activity and onDestroy removes it.
 */
public class OutdoorsOrderConfirmActivity extends AppBarActivity implements PayCallback {

    private View rlCoin;
    private TextView tvCoinDesc;
    private LinearLayout addressLl;
    private String addressProvince;
    private String addressCity;
    private String addressCounty;
    private String addressDetail;
    private ImageView ivImage;
    private TextView tvTitle;
    private TextView tvStartTime;
    private TextView userInfoLl;
    private TextView tvTotalPrice;
    private TextView tvDiscount;
    private TextView tvNeedToPay;
    /**
     * Running order total, built in showData from the disp2 and disp3 prices and then changed in
     * place by the insurance switch and the small-goods counters, so every later calculation
     * starts from its current value.
     */
    private double totalPrice;
    /**
     * Amount taken off by the VIP card, computed as totalPrice times (1 - vipPercent).
     */
    private double vipDiscountPrice;
    /**
     * Coupon discount: the flat amount for discount type 1, or a share of totalPrice for discount
     * type 2.
     */
    private double couponDiscountPrice;
    /**
     * Coins the user holds, taken from the calculate response; set only when that count is above
     * zero.
     */
    private long coin;
    private SwitchButton coinCancelTv;
    private View rlVip;
    private TextView vipCancelTv;
    /**
     * Discount returned by the calculate response and shown on its own line; showData,
     * updateDisView and the coin switch subtract it.
     */
    private double minusPrice;
    private RadioButton aliPayRdt;
    private RadioButton wechatRdt;
    private Button btnConfirm;
    private String name;
    private String phone;
    private int num;

    private View wxLayout;
    private View aliLayout;
    private TextView tvCouponCancel;
    private ArrayList<OrderSettleResponse.Coupons> coupons;
    /**
     * Null until a coupon comes back from the coupon screen; showData resets it to null after
     * loading.
     */
    private OrderSettleResponse.Coupons selectedCoupon;
    private View rlPremium;
    private TextView tvPremium;
    private SwitchButton premiumTv;
    /**
     * Rows shown by OrderInfoAdapter. For order types 7, 8, 15 and 16 it holds disp2 followed by
     * disp3, otherwise disp2 alone.
     */
    private List<OrderDisplay> joinActivities;
    private TextView skuTv;
    private String remark;
    /**
     * Kept so onDestroy can cancel a pending Alipay call.
     */
    private AsyncTask alipayAsyncTask;
    private TextView tvInfoTitle;
    private ListView goodsListView;
    private EditText mEtMark;
    private String idCard;
    private String carNo;
    private int type;
    private String keys;
    // property: 小商品信息（JSON数组），跟property2一样是通用字段
    private String property;
    private String property2;
    private TextView tvVip;
    private String goods;
    private OrderGoodsAdapter goodsAdapter;
    private TextView tvSendAddressLabel;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;

    /**
     * 1 selects Alipay and 2 selects WeChat in onClick and pay; Alipay is the default.
     */
    private int payType = 1;
    /**
     * -1 means no address has been chosen; createOrder refuses to submit while the address block
     * is visible and this is still negative.
     */
    private long addressId = -1l;
    private OrderInfoAdapter adapter;

    private String buyerName;
    private String mobileNumber;
    /**
     * Amount left to pay after all deductions, rounded to two places in most paths; the
     * createOrder response handler skips payment when it is below 0.01.
     */
    private double needPayCost;
    /**
     * Money the held coins could cover, recomputed whenever the payable amount changes, even while
     * the coin switch is off; it lowers needPayCost only when that switch is checked.
     */
    private double dicCost;
    /**
     * Set once the WeChat request is sent, so onResume knows to check for a missing result.
     */
    private boolean alreadyGoToWeixinPay;
    private Handler handler;
    private boolean isWeixinPaySuccess;
    /**
     * Zero until an order has been created; payResultAction does nothing while it is zero.
     */
    private long orderId;
    private double premiumCost;
    /**
     * Divisor that turns the payable amount into the coins needed, so with 0.01 an amount of 12.50
     * needs 1250 coins.
     */
    private double coinPercent;  //兑换比例
    /**
     * Fraction of the price a VIP pays, e.g. 0.9 for ten percent off; showData turns a zero from
     * the server into 1, which means no VIP discount.
     */
    private float vipPercent;


    /**
     * Every starter puts the same "keys", "type" and "remark" extras that onCreate reads back.
     * Strings a starter leaves out come back as null, and num and type default to 0.
     */
    public static void startActivityForActivity(Context context, int type, String keys, String remark){
        Intent it = new Intent(context,OutdoorsOrderConfirmActivity.class);
        it.putExtra("keys", keys);
        it.putExtra("type", type);
        it.putExtra("remark", remark);
        context.startActivity(it);
    }


    /**
     * Same extras, but started for a result, so the caller learns of a finished payment through
     * the RESULT_OK that payResultAction sets.
     */
    public static void startActivityForResultForActivity(Activity context, int type, String keys, String remark, int requestCode){
        Intent it = new Intent(context,OutdoorsOrderConfirmActivity.class);
        it.putExtra("keys", keys);
        it.putExtra("type", type);
        it.putExtra("remark", remark);
        context.startActivityForResult(it,requestCode);
    }
    /**
     * Adds "goods". onCreate copies it over property when it is non-empty, and a non-empty goods
     * also makes createOrder send property and property2 directly.
     */
    public static void startActivityForResultForActivity(Activity context, int type, String keys, String remark,
                                                         String goods, int requestCode){
        Intent it = new Intent(context,OutdoorsOrderConfirmActivity.class);
        it.putExtra("keys", keys);
        it.putExtra("type", type);
        it.putExtra("remark", remark);
        it.putExtra("goods",goods);
        context.startActivityForResult(it,requestCode);
    }

    /**
     * Carries the participant fields (num, name, phone, property) that loadData and createOrder
     * send for order types 7, 8, 15 and 16; idCard and carNo are sent as "code" and "info" only
     * for type 7.
     */
    public static void startActivityForResultForActivity(Activity context, int type, String keys, String remark,
                                                         int num, String name, String phone, String property, String idCode,  String carNo, int requestCode){
        Intent it = new Intent(context,OutdoorsOrderConfirmActivity.class);
        it.putExtra("keys", keys);
        it.putExtra("type", type);
        it.putExtra("remark", remark);
        it.putExtra("num", num);
        it.putExtra("name", name);
        it.putExtra("phone", phone);
        it.putExtra("property", property);
        it.putExtra("idCard", idCode);
        it.putExtra("carNo",carNo);
        context.startActivityForResult(it,requestCode);
    }
    /**
     * Passes property and property2 through as given; createOrder sends both for types 12 and 14
     * or whenever goods is set.
     */
    public static void startActivityForResultForActivity(Activity context, int type, String keys, String remark,
                                                         String property,String property2, int requestCode){
        Intent it = new Intent(context,OutdoorsOrderConfirmActivity.class);
        it.putExtra("keys", keys);
        it.putExtra("type", type);
        it.putExtra("remark", remark);
        it.putExtra("property", property);
        it.putExtra("property2", property2);
        context.startActivityForResult(it,requestCode);
    }

    /**
     * Intent extras are read before initView because initView uses type for the info title and the
     * goods adapter, and uses remark to prefill the note field. loadData then fills the page
     * asynchronously, and dealEvents wires the click handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("确认支付订单");
        Intent it = getIntent();
        num = it.getIntExtra("num", 0);
        name = it.getStringExtra("name");
        phone = it.getStringExtra("phone");
        idCard = it.getStringExtra("idCard");
        carNo = it.getStringExtra("carNo");
        type = it.getIntExtra("type", 0);
        remark = it.getStringExtra("remark");
        keys = it.getStringExtra("keys");
        property = it.getStringExtra("property");
        property2 = it.getStringExtra("property2");
        goods = it.getStringExtra("goods");



       setContentView(R.layout.activity_outdoors_order_confirm);

        // A non-empty goods extra replaces property, so loadData and createOrder send the goods
        // data under the "property" key.
        if(!TextUtils.isEmpty(goods)){
            property = goods;
        }

        initView();
        loadData();
        dealEvents();
    }

    /**
     * After the user returns from the WeChat app, waits 500 ms for call to report success. If it
     * has not, the payment counts as failed, which opens the order detail once an order id exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (alreadyGoToWeixinPay){
            if (handler == null){
                // Created lazily and reused, so each return to the screen only posts another
                // delayed check.
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isWeixinPaySuccess){
                        payResultAction(false);
                    }
                }
            },500);
        }
    }

    /**
     * Picks the heading of the info section by order type. Types not listed, including 0 when no
     * type extra was given, keep the default label.
     */
    private String getInfoTitle(int type){
        String infoTitle = "活动信息";
        switch (type){
            case 1:
                infoTitle = "房间信息";
                break;
            case 2:
            case 8:
                infoTitle = "配套信息";
                break;
            case 7:
                infoTitle = "房车信息";
                break;
            case 10:
                infoTitle = "赛事信息";
                break;
            case 14:
                infoTitle = "商品信息";
                break;
        }
        return infoTitle;
    }
    /**
     * Binds the views and installs the coin and insurance switch listeners. Both listeners work
     * from the amounts that showData sets.
     */
    private void initView() {
        addressLl = (LinearLayout) findViewById(R.id.addressLl);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvInfoTitle = (TextView) findViewById(R.id.tvInfoTitle);
        tvInfoTitle.setText(getInfoTitle(type));
        skuTv = (TextView) findViewById(R.id.skuTv);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvPremium = (TextView) findViewById(R.id.tvPremium);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        tvNeedToPay = (TextView) findViewById(R.id.tvNeedToPay);
        tvCouponCancel = (TextView) findViewById(R.id.couponCancelTv);
        vipCancelTv = (TextView) findViewById(R.id.vipCancelTv);
        tvVip = (TextView) findViewById(R.id.tvVip);
        tvCoinDesc = (TextView) findViewById(R.id.tvCoinDesc);

        wxLayout = findViewById(R.id.llWxPay);
        aliLayout = findViewById(R.id.llAliPay);
        coinCancelTv = (SwitchButton) findViewById(R.id.coinCancelTv);
        premiumTv = (SwitchButton) findViewById(R.id.premiumTv);
        aliPayRdt = (RadioButton) findViewById(R.id.alipayRdt);
        wechatRdt = (RadioButton) findViewById(R.id.wechatRdt);
        rlPremium = findViewById(R.id.rlPremium);
        btnConfirm = (Button) findViewById(R.id.btnOrderConfirm);
        rlCoin = findViewById(R.id.rlCoin);
        rlVip = findViewById(R.id.rlVip);
        userInfoLl = (TextView) findViewById(R.id.userInfoLl);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new OrderInfoAdapter();
        listView.setAdapter(adapter);
        goodsListView = (ListView) findViewById(R.id.goodsListView);
        goodsAdapter = new OrderGoodsAdapter(this,type);
        goodsListView.setAdapter(goodsAdapter);
        mEtMark = (EditText) findViewById(R.id.et_mark);
        // Prefills the note with the caller's remark and places the cursor at its end.
        if (!TextUtils.isEmpty(remark)){
            mEtMark.setText(remark);
            mEtMark.setSelection(remark.length());
        }
        tvSendAddressLabel = (TextView) findViewById(R.id.sendTv);
        tvName = (TextView) findViewById(R.id.nameTv);
        tvPhone = (TextView) findViewById(R.id.phoneTv);
        tvAddress = (TextView) findViewById(R.id.addressTv);
        // Coin switch: recomputes the payable amount as totalPrice minus the VIP, coupon and
        // server discounts, and subtracts dicCost only when checked. With total 100, VIP 10,
        // coupon 5, no server discount and dicCost 20, that gives 65 checked and 85 unchecked;
        // anything under 0.01 shows as 0.
        coinCancelTv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    needPayCost = new BigDecimal(totalPrice -dicCost-vipDiscountPrice-couponDiscountPrice-minusPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (needPayCost < 0.01){
                        tvNeedToPay.setText("¥ " + "0");
                    }else{
                        tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPayCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
                    }
                }else{
                    needPayCost = new BigDecimal(totalPrice -vipDiscountPrice-couponDiscountPrice-minusPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (needPayCost < 0.01){
                        tvNeedToPay.setText("¥ " + "0");
                    }else{
                        tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPayCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
                    }
                }
            }
        });
        // Insurance switch: checking adds premiumCost to both the payable amount and totalPrice,
        // and unchecking removes it again. With total 100, premium 8 and no discounts, checking
        // gives 108 and unchecking returns to 100.
        premiumTv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    needPayCost = new BigDecimal(totalPrice-vipDiscountPrice-couponDiscountPrice+premiumCost).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    totalPrice = totalPrice+premiumCost;
                }else{
                    needPayCost = new BigDecimal(totalPrice-vipDiscountPrice-couponDiscountPrice-premiumCost).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    totalPrice = totalPrice-premiumCost;
                }
                //开关切换之后,都需要再次校验查看积分是否足够.
                double coinCost = 0;
                // The coin share is resized because the payable amount changed. If the coins cover
                // it all, dicCost equals that amount; otherwise it is coin times coinPercent.
                if (rlCoin.getVisibility() == View.VISIBLE){
                    //判断积分是否还够抵扣数额.
                    if (needPayCost>0) {
                        // The cast truncates: 12.345 payable at coinPercent 0.01 needs 1234 coins.
                        long needCoin = (long) (needPayCost/coinPercent);
                        if (needCoin <= coin) {  //如果所需积分不超过已有积分,则抵扣金额为需要支付金额
                            dicCost = needPayCost;
                            showCoinView(needCoin);
                        }else{
                            dicCost = coin*coinPercent;
                            showCoinView(coin);
                        }
                        if (coinCancelTv.isChecked()){
                            coinCost = dicCost;
                        }
                    }else{
                        dicCost = 0.0;
                        coinCost = 0.0;
                        showCoinView(0);
                    }
                }
                // coinCost stays 0 when the switch is off or the coin block is hidden, so only a
                // checked switch lowers the amount shown.
                needPayCost = needPayCost-coinCost;
                if (needPayCost < 0.01){
                    tvNeedToPay.setText("¥ " + "0");
                }else{
                    tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPayCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
                }
                // The total shown includes the insurance fee while the switch is checked.
                tvTotalPrice.setText("¥ " + FloatUtils.priceFormat(totalPrice, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
            }
        });
        // Tapping the header opens the address picker with request code 1, which onActivityResult
        // handles.
        findViewById(R.id.headerPanel).setOnClickListener(this);
    }

    /**
     * 用户选择小商品后,更新总价格
     * @param price
     */
    public void updateSmallGoodsPrice(double price){
        // The small-goods counters call this with the unit price, positive on add and negative on
        // remove. A type-2 coupon is recalculated against the new total, and any other coupon type
        // is a flat amount floored at 0. For example, a total of 200 with a type-2 coupon of 8
        // gives 200 × (1 − 0.8) = 40 off.
        double coinCost = 0;
        totalPrice+=price;
        if (selectedCoupon!=null){
            if (selectedCoupon.getDiscountType() == 2) {
                couponDiscountPrice = totalPrice * (1-selectedCoupon.getMinusPrice()*0.1);
            }else{
                couponDiscountPrice = selectedCoupon.getMinusPrice() >=0 ? selectedCoupon.getMinusPrice():0;
            }
        }else{
            couponDiscountPrice = 0;
        }
        // The first pass leaves coins out so the coin share can be sized against this amount.
        needPayCost = new BigDecimal(totalPrice - vipDiscountPrice-couponDiscountPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        //判断积分是否还够抵扣数额.
        if (rlCoin.getVisibility() == View.VISIBLE){
            if (needPayCost>0) {
                long needCoin = (long) (needPayCost/coinPercent);
                if (needCoin <= coin) {  //如果所需积分不超过已有积分,则抵扣金额为需要支付金额
                    dicCost = needPayCost;
                    showCoinView(needCoin);
                }else{
                    dicCost = coin*coinPercent;
                    showCoinView(coin);
                }
                if (coinCancelTv.isChecked()){
                    coinCost = dicCost;
                }
            }else{
                dicCost = 0.0;
                coinCost = 0.0;
                // showCoinView(0) hides the coin block. Every recalculation tests that visibility,
                // so later changes skip coins from then on.
                showCoinView(0l);
            }
        }
        // The second pass subtracts the coins actually used; any result below 0.01 is shown as
        // 0.00.
        needPayCost = new BigDecimal(totalPrice - vipDiscountPrice-couponDiscountPrice-coinCost).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        needPayCost = needPayCost >=0.01 ? needPayCost:0;
        tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPayCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        tvTotalPrice.setText("¥"+(FloatUtils.priceFormat(totalPrice, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO)));
    }

    /**
     * Recomputes the payable amount after a coupon change. It subtracts the VIP, server and coupon
     * discounts, then the coins if that switch is on, and rounds once at the end.
     */
    private void updateDisView(){
        double coinCost = 0;
        needPayCost = totalPrice -vipDiscountPrice-minusPrice-couponDiscountPrice;
        //判断积分是否还够抵扣数额.
        if (rlCoin.getVisibility() == View.VISIBLE){
            if (needPayCost>0) {
                long needCoin = (long) (needPayCost/coinPercent);
                if (needCoin <= coin) {  //如果所需积分不超过已有积分,则抵扣金额为需要支付金额
                    dicCost = needPayCost;
                    showCoinView(needCoin);
                }else{
                    dicCost = coin*coinPercent;
                    showCoinView(coin);
                }
                if (coinCancelTv.isChecked()){
                    coinCost = dicCost;
                }
            }else{
                dicCost = 0.0;
                coinCost = 0.0;
                showCoinView(0l);
            }
        }
        needPayCost = new BigDecimal(needPayCost-coinCost).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // Clamps negatives to zero, so a coupon larger than the remaining amount never yields a
        // negative price.
        needPayCost = needPayCost >=0 ? needPayCost:0;
        if (needPayCost < 0.01){
            tvNeedToPay.setText("¥ " + "0");
        }else{
            tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPayCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        }
    }

    /**
     * Confirm, both payment rows and the coupon row all go to onClick.
     */
    private void dealEvents() {
        btnConfirm.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        findViewById(R.id.rlCoupon).setOnClickListener(this);
    }

    /**
     * Request code 100 is the coupon screen and 1 is the address picker; cancelled results change
     * nothing. A type-2 coupon of 8 on a total of 150 gives a discount of 150 × (1 − 0.8) = 30.00,
     * rounded to two places.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 100){
                selectedCoupon = UsableCouponActivity.getResultCoupon(data);
                if (selectedCoupon != null){
                    tvCouponCancel.setVisibility(View.VISIBLE);
                    if (selectedCoupon.getDiscountType() == 1) {
                        couponDiscountPrice = selectedCoupon.getMinusPrice();
                        tvCouponCancel.setText("-¥ " + (selectedCoupon.getMinusPrice()));
                        updateDisView();
                    }else if (selectedCoupon.getDiscountType() == 2){
                        couponDiscountPrice = new BigDecimal(totalPrice*(1-selectedCoupon.getMinusPrice()*0.1)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tvCouponCancel.setText("-¥ " + couponDiscountPrice);
                        updateDisView();
                    }
                }else{
                    //未选择优惠券
                    tvCouponCancel.setText(coupons.size() + "张优惠券可用");
                    // Clearing the coupon restores the available-count label and drops its
                    // discount before recalculating.
                    couponDiscountPrice=0;
                    updateDisView();
                }
            }
            else if (requestCode == 1){
                // The picked address goes through fillAddress, which also sets addressId so
                // createOrder can proceed.
                AddressListResponse.Address address = ChooseAddressActivity.getResultAddress(data);
                fillAddress(address.getId(),address.getName(),address.getMobile(),address.getAddress());
            }
        }
    }


    /**
     * Submits the order together with the payment request; the note is read from the field here,
     * so edits made after loading are sent.
     */
    private void createOrder() {

        // While the address block is shown, an address is required. Its parts are packed with the
        // buyer name and phone into property2 as JSON.
        if (addressLl.getVisibility() == View.VISIBLE){
            if (addressId <0){
                BaseUtils.showToast(this,"请选择地址");
                return;
            }else{
                HashMap<String,Object> map = new HashMap<>();
                String finalAdd = setAddress(addressProvince,addressCity,addressCounty,addressDetail);
                map.put("address",finalAdd);
                map.put("mobile",mobileNumber);
                map.put("name",buyerName);
                property2 = MyGsonUtils.toJson(map);
            }
        }


        ApiParam param = new ApiParam();
        remark = mEtMark.getText().toString();
        param.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        param.setResponseClazz(PayOrderCreateResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType",type);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        // Raw offset of the default time zone in milliseconds, without daylight saving.
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        param.putParam("keys",keys);
        param.putParam("remark",remark==null? "": remark);
        param.putParam("payType",payType);
        param.putParam("ridSecret", BaseShareDialog.createRidSecret());
        // Same type check as loadData: these order types carry the participant count, name, phone
        // and property, and type 7 adds idCard and carNo as "code" and "info".
        if (type == 8 || type == 7 || type == 15 || type == 16){
            param.putParam("num",num);
            param.putParam("name", name);
            param.putParam("phone", phone);
            param.putParam("property",property);
            if (type == 7){
                param.putParam("code",idCard);
                param.putParam("info",carNo);
            }
        }

        // For types other than 12 and 14 with no goods, property2 is sent only when the adapter
        // reports selected small goods. Otherwise property and property2 are sent as they stand,
        // including the address JSON built above.
        if (type != 12 && type != 14 && TextUtils.isEmpty(goods)){
            if (adapter != null && adapter.getSelectSmallGoods() != null && adapter.getSelectSmallGoods().size() > 0){
                param.putParam("property2", MyGsonUtils.toJson(adapter.getSelectSmallGoods()));
            }
        }else{
            param.putParam("property", property);
            param.putParam("property2", property2);
        }

        if (selectedCoupon != null){
            param.putParam("couponId",selectedCoupon.getId());
        }
        // useCoin is added only when the switch is on and the coin block is shown, so its value is
        // always 1 when present.
        if (coinCancelTv.isChecked() && rlCoin.getVisibility() == View.VISIBLE){
            param.putParam("useCoin",coinCancelTv.isChecked() ? 1 : 0);
        }
        // isNeedInsur is likewise sent only when the insurance row is shown and its switch is
        // checked.
        if (premiumTv.isChecked() && rlPremium.getVisibility() == View.VISIBLE){
            param.putParam("isNeedInsur",1);
        }
        ApiRequest request = new ApiRequest<PayOrderCreateResponse>(param,
                new MyResponseListener<PayOrderCreateResponse>(this) {
                    @Override
                    public void onResponse(PayOrderCreateResponse response) {
                        super.onResponse(response);
                        // Only a successful response continues. A zero-cost order skips payment
                        // and opens the detail page as paid; otherwise pay uses the returned
                        // fields.
                        if (response.isSuccess()) {
                            BaseUtils.showToast(OutdoorsOrderConfirmActivity.this, "下单成功");
                            //如果需要支付的金额小于0.01元,则不需要支付
                            if (needPayCost < 0.01) {
                                //直接到详情页面去.
                                orderId = response.getOrderId();
                                payResultAction(true);
                            } else {
                                pay(response);
                            }
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }
        );
        executeRequest(request);
    }
    /**
     * Builds the address JSON with province, city, county and detail keys, the same shape
     * fillAddress parses; org.json drops a key whose value is null.
     */
    public String setAddress(String province,String city,String county,String detail){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("province", province);
            jsonObject.put("city",city);
            jsonObject.put("county",county);
            jsonObject.put("detail",detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    /**
     * Stores the order id first so payResultAction can open the detail page however payment ends.
     * For WeChat, ret1 goes in as the prepay id and ret as the nonce; for Alipay, ret is the whole
     * order string.
     */
    private void pay(PayOrderCreateResponse response) {
        orderId = response.getOrderId();
        if (payType == 2){
            weixinPay(response.getRet1(),response.getRet(),response.getTimestamp(),response.getSign());
        }else if (payType == 1){
            aliPay(response.getRet());
        }
    }

    /**
     * Registers this activity as the WeChat pay callback before sending the request, then sets the
     * flag that lets onResume notice a return without a result.
     */
    private void weixinPay(String prepayId, String nonceStr, String timeStamp, String sign) {
        WeixinPayUtils payUtil =  new WeixinPayUtils();
        WeixinShareUtils.getInstance().setPayCallBack(this);
        String appId = null;
        String partnerID = null;
        payUtil.payReq(appId, partnerID, prepayId, nonceStr, timeStamp, sign);
        alreadyGoToWeixinPay = true;
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs in doInBackground and the result
     * is handled on the main thread in onPostExecute. Status "9000" leads to success, "8000" shows
     * a pending notice and stays on the page, and any other status counts as failure.
     */
    private void aliPay(final String orderInfo) {
        BaseUtils.executeAsyncTask(alipayAsyncTask = new AsyncTask<Object, Object, String>(){

            @Override
            protected String doInBackground(Object... params) {
                PayTask alipay = new PayTask(OutdoorsOrderConfirmActivity.this);
                String result = alipay.pay(orderInfo,true);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                PayResult payResult = new PayResult(s);
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    payResultAction(true);
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(OutdoorsOrderConfirmActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OutdoorsOrderConfirmActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        dismissProgress();
                        payResultAction(false);
                    }
                }
            }
        });
    }

    /**
     * WeChat result callback: error code 0 marks success, so the delayed check in onResume stays
     * silent; other codes are left to that check.
     */
    @Override
    public void call(int errorCode) {
        dismissProgress();
        if (errorCode == 0) {
            isWeixinPaySuccess = true;
            payResultAction(true);
        }
    }

    /**
     * Exit point after payment: with an order id it shows the outcome, opens the order detail,
     * returns RESULT_OK to the caller even on failure, and finishes. With no order id it does
     * nothing.
     */
    private void payResultAction(boolean result) {
            if (orderId != 0){
                if (result){
                    BaseUtils.showToast(this,"支付成功");
                }else{
                    BaseUtils.showToast(this,"支付失败");
                }
                Intent it =  OutdoorOrderDetailActivity.newIntent(this,AppApplication.getCurrentUserRole(getBindIid()).getId(),bindIid,orderId);
                startActivity(it);
                setResult(RESULT_OK);
                finish();
            }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The payment rows set payType and set both radio buttons by hand, so exactly one stays
     * checked. The coupon screen gets the current list, plus 1 when no coupon is selected and 0
     * otherwise.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rlCoupon:
                UsableCouponActivity.newInstance(this,100,coupons,selectedCoupon ==null?1:0);
                break;
            case R.id.btnOrderConfirm:
                createOrder();
                break;
            case R.id.llAliPay:
                payType = 1;
                aliPayRdt.setChecked(true);
                wechatRdt.setChecked(false);
                break;
            case R.id.llWxPay:
                payType = 2;
                aliPayRdt.setChecked(false);
                wechatRdt.setChecked(true);
                break;
            case R.id.headerPanel:
                ChooseAddressActivity.newInstance(this, 1, addressId, "");
                break;
        }
    }

    /**
     * Asks the server to price the order. Only a successful response reaches showData; failures
     * are left to MyResponseErrorListener.
     */
    private void loadData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CALCULATE);
        param.setResponseClazz(OrderConfirmResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType",type);
        param.putParam("rid",AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        param.putParam("keys",keys);
        // property is sent unconditionally for types 7, 8, 15, 16 and 14, and for other types only
        // when it is non-empty.
        if (type == 8 || type == 7 || type == 15 || type == 16){
            param.putParam("num",num);
            param.putParam("name", name);
            param.putParam("phone", phone);
            param.putParam("property",property);
        }else if (type == 14){
            param.putParam("property",property);  //小商品的数量
        }else{
            if (!TextUtils.isEmpty(property)){
                param.putParam("property",property);  //小商品的数量
            }
        }
        ApiRequest request = new ApiRequest<OrderConfirmResponse>(param,
                new MyResponseListener<OrderConfirmResponse>(this) {
                    @Override
                    public void onResponse(OrderConfirmResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()){
                            showData(response);
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }
        );
        executeRequest(request);
    }


    /**
     * Fills the page from the calculate response and sets every amount the later recalculations
     * start from. totalPrice is added to rather than reset, so it builds on whatever value it
     * holds on entry.
     */
    private void showData(OrderConfirmResponse response){
        OrderConfirm orderConfirm = response.getT();
        if (orderConfirm != null) {
            // When an address is required, the first saved address, if there is one, is filled in
            // as the default.
            if (orderConfirm.getIsNeedAddr() ==1){
                addressLl.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(orderConfirm.getAddresses())){
                    List<AddressListResponse.Address> addressList = MyGsonUtils.fromJson(orderConfirm.getAddresses(),
                            new TypeToken<List<AddressListResponse.Address>>(){}.getType());
                    if (addressList != null && addressList.size()> 0){
                        AddressListResponse.Address address = addressList.get(0);
                        fillAddress(address.getId(),address.getName(),address.getMobile(),address.getAddress());
                    }
                }
            }else
                addressLl.setVisibility(View.GONE);

            vipPercent = orderConfirm.getVipPercent();
            if (vipPercent == 0)
                vipPercent = 1;
            // Example for types 7, 8, 15 and 16 with vipPercent 0.9: disp2 prices 100 and 50 give
            // 150, and the VIP discount is taken on that alone as 15. A disp3 row of price 20 and
            // num 2 then adds 40, so totalPrice is 190. For other types the discount is taken
            // below on the full 190, giving 19.
            if (orderConfirm.getDisp2() != null){
                for (OrderDisplay od : orderConfirm.getDisp2()){
                    totalPrice +=od.getPrice();
                }
            }
            if (orderConfirm.getDisp3() != null){
                if (type == 8 || type == 7 || type == 15 || type == 16){//针对以下类型做会员.
                    vipDiscountPrice = totalPrice*(1-vipPercent) ;
                }
                for (OrderDisplay od : orderConfirm.getDisp3()){
                    if (od.getNum()>0){
                        totalPrice +=od.getPrice()*od.getNum();
                    }else{
                        totalPrice +=od.getPrice();
                    }
                }
            }
            if (vipDiscountPrice == 0)
                vipDiscountPrice = totalPrice*(1-vipPercent);    //如果会员在上一步已经做了折扣处理,那这一步就不能再折扣了
            minusPrice = orderConfirm.getMinusPrice();
            // With totalPrice 190, VIP discount 15 and minusPrice 5, needPayCost is 170.00 before
            // coupons and coins.
            needPayCost = new BigDecimal(totalPrice-vipDiscountPrice-minusPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            // vipPercent times 10 gives the label value, so 0.9 is shown as 9.0.
            if (vipPercent<1) {
                vipCancelTv.setText("-¥ " + (new BigDecimal(vipDiscountPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
                tvVip.setText("会员卡，"+(vipPercent*10) + "折优惠");
                rlVip.setVisibility(View.VISIBLE);
            }else {
                rlVip.setVisibility(View.GONE);
            }
            coupons =  (ArrayList<OrderSettleResponse.Coupons>) orderConfirm.getCoupons();
            if (coupons != null && coupons.size()>0) {
                findViewById(R.id.rlCoupon).setVisibility(View.VISIBLE);
                tvCouponCancel.setText(coupons.size() + "张优惠券可用");
            }
            else
                findViewById(R.id.rlCoupon).setVisibility(View.GONE);

            // The header card uses the first disp1 row; for type 14, or when there are no rows,
            // the whole info section is hidden.
            if (orderConfirm.getDisp1() != null && !orderConfirm.getDisp1().isEmpty() && type != 14){
                //类型相关主题活动信息
                if (orderConfirm.getDisp1().get(0) !=null){
                    tvTitle.setText(orderConfirm.getDisp1().get(0).getTitle());
                    Glide.with(this)
                            .load(BaseUtils.transformImageUrl(orderConfirm.getDisp1().get(0).getImage(), 101.33f, 67.33f))
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(ivImage);
                    tvStartTime.setText("¥ " + orderConfirm.getDisp1().get(0).getPrice());
                }
            }else{
                //类型相关主题活动信息
                findViewById(R.id.orderInfoLl).setVisibility(View.GONE);
            }

            // ntervalIndex is set to the number of disp2 rows, so the adapter can tell the plain
            // rows from the counter rows that follow them.
            if (orderConfirm.getDisp2() != null && type != 14){
                //div2 通用展示项（名称，价格）
                joinActivities = orderConfirm.getDisp2();
                if (adapter!=null){
                    adapter.setNtervalIndex(joinActivities.size());
                }
            }else{
                //div2 通用展示项（名称，价格）
                findViewById(R.id.textView8).setVisibility(View.GONE);
            }

            if (orderConfirm.getDisp3() != null){
                //div3 通用展示项（名称，价格，数量（选中了才有），点击事件（查看数量等））
                if (type == 8 || type == 7 || type == 15 || type == 16){
                    if (joinActivities != null)
                        joinActivities.addAll(orderConfirm.getDisp3());
                    else joinActivities = orderConfirm.getDisp3();
                } else goodsAdapter.setSelectGoods(orderConfirm.getDisp3());
            }

            if (adapter != null)
                adapter.notifyDataSetChanged();

            // The insurance row appears only with a positive fee; the switch listener adds or
            // removes premiumCost.
            if (orderConfirm.getInusrFee() >0){
                rlPremium.setVisibility(View.VISIBLE);
                premiumCost = orderConfirm.getInusrFee();
                tvPremium.setText(premiumCost + "元");
            }

            // A positive distribution value hides WeChat, leaving Alipay, which is also the
            // default payType.
            if (orderConfirm.getDistribution() > 0){
                wxLayout.setVisibility(View.GONE);
            }
            tvTotalPrice.setText("¥ " + totalPrice);
            tvDiscount.setText("- ¥ " + FloatUtils.priceFormat(minusPrice, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
            tvNeedToPay.setText("¥ " + needPayCost);
            // Clears any coupon so the coupon row starts unselected.
            selectedCoupon = null;
            // Coins are offered only when the user holds some. The comparison here is strict, so
            // needing exactly the held count takes the else branch and values the coins at coin
            // times coinPercent. For example, 150 payable at coinPercent 0.01 needs 15000 coins;
            // holding 8000 gives dicCost 80.
            if (orderConfirm.getCoin()>0){
                rlCoin.setVisibility(View.VISIBLE);
                coin = orderConfirm.getCoin();
                coinPercent = orderConfirm.getCoinPercent();
                long needCoin = (long) (needPayCost/coinPercent);
                if (needCoin < coin) {  //如果所需积分少于已有积分,则抵扣金额为需要支付金额
                    dicCost = needPayCost;
                    showCoinView(needCoin);
                }else{
                    dicCost = coin*coinPercent;
                    showCoinView(coin);
                }
            }

            //页面上需要显示的配置信息
            if (!TextUtils.isEmpty(orderConfirm.getRemarks())){
                addUserInfo(orderConfirm.getRemarks());
            }
        }
    }

    private void addUserInfo(String configs) {
        userInfoLl.setVisibility(View.VISIBLE);
        userInfoLl.setText(configs);
    }


    /**
     * 积分显示
     * @param coin 需要使用的积分
     */
    private void showCoinView(long coin) {
        // Callers set dicCost before calling, and it is shown next to the coin count; a count of
        // zero or less hides the whole coin row.
        if (coin>0){
            rlCoin.setVisibility(View.VISIBLE);
            tvCoinDesc.setText("使用"+coin+"积分兑换"+FloatUtils.priceFormat(dicCost,FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO)+"元");
        }else{
            rlCoin.setVisibility(View.GONE);
        }
    }

    /**
     * With neither name nor mobile, the address is treated as plain text: it is shown in the name
     * view and stored as the detail, with empty province, city and county. Otherwise it is parsed
     * as the JSON that setAddress writes.
     */
    private void fillAddress(long id, String name, String mobile, String address) {
        addressId = id;
        tvSendAddressLabel.setText(getString(R.string.send_to));
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(mobile)){
            buyerName = "";
            mobileNumber = "";
            tvAddress.setVisibility(View.GONE);
            tvName.setText(address);
            tvPhone.setVisibility(View.GONE);
            addressProvince = "";
            addressCity = "";
            addressCounty = "";
            addressDetail = address;
        }else{
            buyerName = name;
            mobileNumber = mobile;
            tvAddress.setVisibility(View.VISIBLE);
            tvName.setText(name);
            tvPhone.setVisibility(View.VISIBLE);
            tvPhone.setText(mobile);
            String province = null,city = null,county=null,detail = null;
            StringBuilder stringBuilder = new StringBuilder();          //收货地址
            // If parsing fails, parts read before the failing key keep their values and later ones
            // stay null. The shown address stays empty because the builder is filled only after
            // all four reads.
            try {
                JSONObject jsonObject = new JSONObject(address);
                province = jsonObject.getString("province");
                city = jsonObject.getString("city");
                county = jsonObject.getString("county");
                detail = jsonObject.getString("detail");
                stringBuilder.append(province).append(city).append(county).append(detail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            addressProvince = province;
            addressCity = city;
            addressCounty = county;
            addressDetail = detail;
            tvAddress.setText(stringBuilder);


        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending Alipay task, so its onPostExecute does not run, and clears the WeChat
        // callback so the singleton stops pointing at this activity.
        if (alipayAsyncTask != null){
            alipayAsyncTask.cancel(true);
        }
        WeixinShareUtils.getInstance().setPayCallBack(null);
        super.onDestroy();
    }

    /**
     * List adapter over joinActivities: rows before ntervalIndex use the plain layout, and the
     * rest get the counter layout.
     */
    private class OrderInfoAdapter extends BaseAdapter {
        private int ntervalIndex = 0;   //间隔的index,在这之前是大或者价值高的,在这之后是小或者价值低的
        public void setNtervalIndex(int ntervalIndex){
            this.ntervalIndex = ntervalIndex;
        }
        @Override
        public int getCount() {
            return joinActivities !=null ? joinActivities.size():0;
        }

        public List<OrderDisplay> getSelectSmallGoods(){
            return selectSmallGoods;
        }
        private List<OrderDisplay> selectSmallGoods;
        @Override
        public Object getItem(int position) {
            return joinActivities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //如果是小商品,显示加减数量
            if (getItemViewType(position) == 0){
                if (convertView == null){
                    convertView = layoutInflater.inflate(R.layout.list_item_outdoors_order_confirm, parent, false);
                }
                Holder holder = getHolder(convertView, 0);
                final OrderDisplay item = joinActivities.get(position);
                holder.tvTitle.setText(item.getTitle());
                holder.tvDesc.setText("¥ " + item.getPrice());
            }
            else if (getItemViewType(position) == 1) {
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_samll_goods_outdoors_order_confirm, parent, false);
                }
                final Holder holder = getHolder(convertView, 1);
                // Only the first counter row shows smallGoodsTv, which acts as a heading for that
                // section.
                if (ntervalIndex == position){
                    holder.smallGoodsTv.setVisibility(View.VISIBLE);
                }else{
                    holder.smallGoodsTv.setVisibility(View.GONE);
                }
                final OrderDisplay item = joinActivities.get(position);
                holder.tvTitle.setText(item.getTitle());
                holder.tvDesc.setText("¥ " + item.getPrice());
                holder.tvCount.setText(String.valueOf(item.getNum()));
                holder.ivAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Counts stay between 0 and 99, and the item's num is changed in place.
                        // Each step passes the unit price to updateSmallGoodsPrice, negated on
                        // removal.
                        if (item.getNum() < 99) {
                            item.setNum(item.getNum() + 1);
                            holder.tvCount.setText(String.valueOf(item.getNum()));
                            updateSmallGoodsPrice(item.getPrice());
                        }
                    }
                });
                holder.ivCut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getNum() > 0) {
                            item.setNum(item.getNum() - 1);
                            holder.tvCount.setText(String.valueOf(item.getNum()));
                            updateSmallGoodsPrice(-item.getPrice());
                        }
                    }
                });
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // With ntervalIndex 3, positions 0–2 are type 0 and position 3 onward is type 1; with
            // 0, every row is type 1. When joinActivities holds only disp2, the index equals its
            // size and every row is plain.
            return ntervalIndex>position && ntervalIndex != 0 ? 0 : 1;
        }

        /**
         * Two view types keep recycled rows matched to their layout, since type-0 holders never
         * look up the counter views.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

    }

    /**
     * Reuses the Holder stored in the view's tag and creates one on first use; the Holder
     * constructor also stores itself in the tag.
     */
    private Holder getHolder(View view, int index) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view, index);
            view.setTag(holder);
        }
        return holder;
    }

    private class Holder {
        private TextView tvTitle;
        private TextView tvDesc;
        private ImageView ivCut;
        private ImageView ivAdd;
        private TextView tvCount;
        private TextView smallGoodsTv;

        /**
         * The counter views are looked up only for index 1, so they stay null in plain-row
         * holders.
         */
        public Holder(View v, int index){
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvDesc = (TextView) v.findViewById(R.id.tvDesc);
            if(index == 1) {
                ivAdd = (ImageView) v.findViewById(R.id.addIv);
                tvCount = (TextView) v.findViewById(R.id.countTv);
                ivCut = (ImageView) v.findViewById(R.id.cutIv);
                smallGoodsTv = (TextView) v.findViewById(R.id.smallGoodsTv);
            }
            v.setTag(this);
        }
    }
}
