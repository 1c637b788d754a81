/*
 * Runs a checkout from settlement to payment. The newInstance entry points pack type, key,
 * property and num into the intent, and onCreate reads them back and fires settle and
 * loadDefaultAddress together. The settle answer fills the goods, the coupons and totalPrice;
 * address and coupon picks come back through onActivityResult. Submitting calls createOrder, whose
 * answer chains into an Alipay or WeChat Pay order request and then that SDK, after which the
 * screen closes. address, selectedCoupon and totalPrice are shared between the display and the
 * order request.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.activity.address.ChooseAddressActivity;
import com.zenvolio.app.module.shopping.adapter.ConfirmOrderAdapter;
import com.zenvolio.app.module.shopping.util.OrderUtils;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.business.OrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.OrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app.network.restful.api.request.business.ShopSettleParam;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.business.address.AddressListParam;
import com.zenvolio.app.network.restful.api.request.business.address.AddressListResponse;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.util.BaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 确认订单: settles the goods (buy now, cart, by id, or the balance of an order), lets the buyer
 * pick the address, a coupon and the pay way, creates the order and pays it. From the cart,
 * RESULT_OK goes back once the order is created; otherwise 100 with "order_id" once it is paid.
 */
public class CreateOrderActivity extends AppBarActivity {

    /** Settle/create types: 1 buy now, 2 shopping cart, 3 by id, 4 balance of an order. */
    private static final int TYPE_BUY_NOW = 1;
    private static final int TYPE_CART = 2;
    private static final int TYPE_BY_ID = 3;
    private static final int TYPE_BALANCE = 4;

    /**
     * Request codes for the address and coupon pickers, told apart in onActivityResult.
     */
    private static final int REQUEST_ADDRESS = 1;
    private static final int REQUEST_COUPON = 2;

    /**
     * Read from the intent in onCreate and sent unchanged by both settle and createOrder; property
     * and num matter only for buy now.
     */
    private int type;
    private String key;
    private String property;
    private int num;

    /**
     * Null until the default address loads or the buyer picks one; createOrder refuses to submit
     * while it is null.
     */
    private AddressListResponse.Address address;
    private ArrayList<OrderSettleResponse.Coupons> coupons = new ArrayList<>();
    /**
     * Null means no coupon; updateTotal then charges the full totalPrice.
     */
    private OrderSettleResponse.Coupons selectedCoupon;
    /**
     * The settled total before any coupon, parsed from the settle answer.
     */
    private double totalPrice;
    private ArrayList<OrderSettleResponse.GoodsDisplay> goods = new ArrayList<>();
    private ConfirmOrderAdapter adapter;

    private TextView addressTv, couponTv, totalTv;
    private EditText remarkEt;
    private RadioButton aliPayRb;

    /** From the shopping cart: cartIds are the selected cart rows, joined. */
    public static void newInstance(Fragment fragment, int requestCode, String cartIds) {
        // The cart path puts no "goods_id" extra, so the address list and the picker receive null
        // for it.
        fragment.startActivityForResult(newIntent(fragment.getActivity(), TYPE_CART, cartIds, null, 0), requestCode);
    }

    /** Buy now: the goods, its chosen property (JSON, or null) and the quantity. */
    public static void newInstance(Activity activity, int requestCode, String goodsId, String property, int num) {
        // goodsId travels twice: as the settle key and as "goods_id" for the address list and the
        // picker.
        Intent intent = newIntent(activity, TYPE_BUY_NOW, goodsId, property, num);
        intent.putExtra("goods_id", goodsId);
        activity.startActivityForResult(intent, requestCode);
    }

    /** An order for the given id of the goods. */
    public static void newInstance(Activity activity, int requestCode, String goodsId, long id) {
        // The id goes as the key, in string form; the goods id still rides along for the address
        // requests.
        Intent intent = newIntent(activity, TYPE_BY_ID, String.valueOf(id), null, 0);
        intent.putExtra("goods_id", goodsId);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Pays the balance of the order orderId. */
    public static Intent newInstance(Context context, long orderId) {
        // Unlike the other entry points, this one returns the Intent, and the caller starts it.
        return newIntent(context, TYPE_BALANCE, String.valueOf(orderId), null, 0);
    }

    /**
     * All four extras are always written, so property may be null and num 0 for types that ignore
     * them.
     */
    private static Intent newIntent(Context context, int type, String key, String property, int num) {
        Intent intent = new Intent(context, CreateOrderActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("key", key);
        intent.putExtra("property", property);
        intent.putExtra("num", num);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);
        setAppBarTitle("确认订单");
        // A missing type falls back to buy now; a missing num reads as 0.
        type = getIntent().getIntExtra("type", TYPE_BUY_NOW);
        key = getIntent().getStringExtra("key");
        property = getIntent().getStringExtra("property");
        num = getIntent().getIntExtra("num", 0);

        addressTv = (TextView) findViewById(R.id.addressTv);
        couponTv = (TextView) findViewById(R.id.couponTv);
        totalTv = (TextView) findViewById(R.id.totalTv);
        remarkEt = (EditText) findViewById(R.id.remarkEt);
        aliPayRb = (RadioButton) findViewById(R.id.aliPayRb);
        // The adapter shares the goods list, so settle refills that list in place and calls
        // notifyDataSetChanged rather than building a new adapter.
        adapter = new ConfirmOrderAdapter(this, goods);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        addressTv.setOnClickListener(this);
        couponTv.setOnClickListener(this);
        findViewById(R.id.submitBtn).setOnClickListener(this);

        // Both requests are asynchronous and either may answer first; they write different fields,
        // so the order does not matter.
        settle();
        loadDefaultAddress();
    }

    private UserRole getRole() {
        // The role is looked up again on every request, from the iid this screen is bound to.
        return AppApplication.getCurrentUserRole(getBindIid());
    }

    private void settle() {
        UserRole role = getRole();
        ShopSettleParam param = new ShopSettleParam();
        param.setIid(role.getInterestId());
        param.setRid(role.getId());
        param.setType(type);
        param.setKey(key);
        // property is sent only when non-empty, and num only for buy now; other types settle by
        // key alone.
        if (type == TYPE_BUY_NOW) {
            if (!TextUtils.isEmpty(property)) {
                param.setProperty(property);
            }
            param.setNum(num);
        }
        executeRequest(new ApiRequest<OrderSettleResponse>(param, new MyResponseListener<OrderSettleResponse>(this) {
            @Override
            public void onResponse(OrderSettleResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Clearing before adding keeps a repeated settle from doubling the rows and
                    // coupons.
                    goods.clear();
                    if (response.getGoods() != null) {
                        goods.addAll(response.getGoods());
                    }
                    adapter.notifyDataSetChanged();
                    coupons.clear();
                    if (response.getCoupons() != null) {
                        coupons.addAll(response.getCoupons());
                    }
                    // For example, three coupons give the label "3张优惠券可用".
                    couponTv.setText(coupons.size() + "张优惠券可用");
                    // An empty or missing price counts as 0.
                    totalPrice = TextUtils.isEmpty(response.getTotlePrice()) ? 0 : Double.parseDouble(response.getTotlePrice());
                    // Recomputing here applies a coupon that may have been chosen before settle
                    // answered.
                    updateTotal();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /** Starts with the default address, or the first one when none is the default. */
    private void loadDefaultAddress() {
        UserRole role = getRole();
        AddressListParam param = new AddressListParam();
        param.setIid(role.getInterestId());
        param.setRid(role.getId());
        // null for the cart and balance paths, which put no "goods_id" extra.
        param.setGoodsIds(getIntent().getStringExtra("goods_id"));
        executeRequest(new ApiRequest<AddressListResponse>(param, new MyResponseListener<AddressListResponse>(this, false) {
            @Override
            public void onResponse(AddressListResponse response) {
                super.onResponse(response);
                // The address == null check keeps a pick the buyer made before this list arrived.
                if (response.isSuccess() && response.getList() != null && response.getList().size() > 0 && address == null) {
                    // The first entry is the fallback; the loop replaces it with the first entry
                    // whose isDefault is 1.
                    AddressListResponse.Address chosen = response.getList().get(0);
                    for (AddressListResponse.Address a : response.getList()) {
                        if (a.getIsDefault() == 1) {
                            chosen = a;
                            break;
                        }
                    }
                    showAddress(chosen);
                }
            }
        }, new MyResponseErrorListener(this, false)));
    }

    private void showAddress(AddressListResponse.Address address) {
        this.address = address;
        StringBuilder text = new StringBuilder();
        // Label format: name, two spaces, mobile, a line break, then the address.
        text.append(address.getName()).append("  ").append(address.getMobile()).append("\n");
        try {
            // A JSON address is shown as province, city, county and detail joined with no
            // separators (optString gives "" for a missing key); a non-JSON address is shown as it
            // is.
            JSONObject json = new JSONObject(address.getAddress());
            text.append(json.optString("province")).append(json.optString("city"))
                    .append(json.optString("county")).append(json.optString("detail"));
        } catch (JSONException e) {
            text.append(address.getAddress());
        }
        addressTv.setText(text.toString());
    }

    /**
     * Discount type 1 takes minusPrice off; type 2 is a rate on a scale of ten (8 pays 0.8 of the
     * total), as on the outdoors order screen.
     */
    private void updateTotal() {
        // Worked example with a total of 100: type 1 with minusPrice 20 takes 20 off and pays 80;
        // type 2 with minusPrice 8 takes 100 × (1 − 0.8) = 20 off, also paying 80; any other type
        // takes nothing off.
        double discount = 0;
        if (selectedCoupon != null) {
            if (selectedCoupon.getDiscountType() == 1) {
                discount = selectedCoupon.getMinusPrice();
            } else if (selectedCoupon.getDiscountType() == 2) {
                discount = totalPrice * (1 - selectedCoupon.getMinusPrice() * 0.1);
            }
        }
        // The floor at 0 keeps a fixed discount larger than the total from going negative: a total
        // of 15 with 20 off pays 0.
        double pay = Math.max(0, totalPrice - discount);
        totalTv.setText("合计: ¥ " + FloatUtils.priceFormat(pay, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.addressTv) {
            // Passes the current address id, or -1 when none is chosen yet, along with the goods
            // id.
            ChooseAddressActivity.newInstance(this, REQUEST_ADDRESS, address == null ? -1 : address.getId(),
                    getIntent().getStringExtra("goods_id"));
        } else if (v.getId() == R.id.couponTv) {
            UsableCouponActivity.newInstance(this, REQUEST_COUPON, coupons, selectedCoupon == null ? 1 : 0);
        } else if (v.getId() == R.id.submitBtn) {
            createOrder();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one with no data leaves the address and the coupon as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ADDRESS) {
            showAddress(ChooseAddressActivity.getResultAddress(data));
        } else if (requestCode == REQUEST_COUPON) {
            // A null result clears the coupon, and the label falls back to the count of coupons.
            selectedCoupon = UsableCouponActivity.getResultCoupon(data);
            couponTv.setText(selectedCoupon != null ? selectedCoupon.getName() : coupons.size() + "张优惠券可用");
            updateTotal();
        }
    }

    private void createOrder() {
        // Without an address nothing is sent; the buyer only sees a toast.
        if (address == null) {
            BaseUtils.showToast(this, "请选择地址");
            return;
        }
        final UserRole role = getRole();
        OrderCreateParam param = new OrderCreateParam();
        param.setIid(role.getInterestId());
        param.setRid(role.getId());
        param.setType(type);
        param.setKey(key);
        if (type == TYPE_BUY_NOW) {
            if (!TextUtils.isEmpty(property)) {
                param.setProperty(property);
            }
            param.setNum(num);
        }
        param.setName(address.getName());
        param.setPhone(address.getMobile());
        // Same parsing as showAddress: a JSON address splits into its four parts, and a plain
        // string goes as detail with the other parts null.
        try {
            JSONObject json = new JSONObject(address.getAddress());
            param.setAddress(json.optString("province"), json.optString("city"),
                    json.optString("county"), json.optString("detail"));
        } catch (JSONException e) {
            param.setAddress(null, null, null, address.getAddress());
        }
        param.setRemark(remarkEt.getText().toString());
        if (selectedCoupon != null) {
            param.setCouponId(String.valueOf(selectedCoupon.getId()));
        }
        param.setRidKey(role.getId(), System.currentTimeMillis());
        executeRequest(new ApiRequest<OrderCreateResponse>(param, new MyResponseListener<OrderCreateResponse>(this) {
            @Override
            public void onResponse(OrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The cart caller gets RESULT_OK as soon as the order exists, even if the
                    // payment that follows fails or is abandoned.
                    if (type == TYPE_CART) {
                        setResult(RESULT_OK);
                    }
                    // The waiting-to-pay count goes up here and comes down only in aliPay's
                    // success branch.
                    OrderUtils.orderWaitPayCountAdd();
                    // Any state other than the Alipay radio being checked takes the WeChat path.
                    if (aliPayRb.isChecked()) {
                        // getRet carries the new order's id, which both pay paths send as gid and
                        // session.
                        createAliPayOrder(role, response.getRet());
                    } else {
                        createWeixinPayOrder(role, response.getRet());
                    }
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    private void createAliPayOrder(UserRole role, String orderId) {
        AlipayOrderCreateParam param = new AlipayOrderCreateParam();
        param.setIid(role.getInterestId());
        param.setRid(role.getId());
        param.setGid(orderId);
        param.setSession(orderId);
        param.setPhone(address.getMobile());
        executeRequest(new ApiRequest<AlipayOrderCreateResponse>(param, new MyResponseListener<AlipayOrderCreateResponse>(this) {
            @Override
            public void onResponse(AlipayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    aliPay(response.getRet(), orderId);
                } else {
                    // A failed Alipay order request closes the screen; the order created before
                    // stays.
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    private void aliPay(final String orderInfo, final String orderId) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                // PayTask.pay blocks until the Alipay flow returns, so it runs in doInBackground,
                // off the main thread.
                return new PayTask(CreateOrderActivity.this).pay(orderInfo, true);
            }

            @Override
            protected void onPostExecute(String result) {
                // Only "9000" takes the success branch; "8000" shows the pending toast, and any
                // other status shows the failure toast.
                String resultStatus = new PayResult(result).getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    OrderUtils.orderWaitPayCountDelete();
                    // Paid: 100 with the order id (the balance's own order for type 4), which the
                    // goods and order screens read; the cart only needs RESULT_OK.
                    Intent data = new Intent();
                    data.putExtra("order_id", type == TYPE_BALANCE ? key : orderId);
                    setResult(type == TYPE_CART ? RESULT_OK : 100, data);
                    BaseUtils.showToast(CreateOrderActivity.this, "支付成功");
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(CreateOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CreateOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
                // The screen closes whatever the status; only the success branch sets a result.
                finish();
            }
        });
    }

    private void createWeixinPayOrder(UserRole role, String orderId) {
        WeixinPayOrderCreateParam param = new WeixinPayOrderCreateParam();
        param.setIid(role.getInterestId());
        param.setRid(role.getId());
        param.setGid(orderId);
        param.setSession(orderId);
        param.setPhone(address.getMobile());
        executeRequest(new ApiRequest<WeixinPayOrderCreateResponse>(param, new MyResponseListener<WeixinPayOrderCreateResponse>(this) {
            @Override
            public void onResponse(WeixinPayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The request goes to the WeChat Pay SDK, and its outcome is not handled on
                    // this screen: no result 100 is set, and the waiting-to-pay count is not
                    // lowered.
                    new WeixinPayUtils().payReq(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign());
                }
                // The screen closes whether or not the WeChat order request succeeded.
                finish();
            }
        }, new MyResponseErrorListener(this)));
    }
}
