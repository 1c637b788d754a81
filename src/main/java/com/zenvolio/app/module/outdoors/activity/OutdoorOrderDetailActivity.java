/*
 * Shows one order's details: it fetches the order from the order server, fills a list's header,
 * footer and pay-item rows, and offers cancel, pay or a status-4 request depending on the order's
 * status. onCreate builds the views before loadData runs, because the response callback writes
 * into them through fillDate. Payment goes through Alipay or WeChat; on success, updateOrder posts
 * a new status, changes the local order and calls fillDate again instead of reloading it. The
 * order loaded here is shared by every click handler and payment method, and finish() passes it
 * back to the caller.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.bean.OrderQcCode;
import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.OrderDetailResponse;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayCallback so that the WeChat pay result, registered in weixinPay, arrives in
 * call(); the inherited onClick listener serves the header, the dialog options and the
 * shipping-info button.
 */
public class OutdoorOrderDetailActivity extends AppBarActivity implements PayCallback {

    private ListView listView;

    private TextView tvStatus;
    private TextView tvLoseTime;
    private TextView tvTitle;
    private TextView skuTv;
    private TextView tvUnitPrice;
    private TextView tvNum;
    private ImageView ivImage;

    private TextView tvPrice;
    private LinearLayout salePriceLl;
    private TextView tvRealPrice;
    private TextView tvCreateTime;
    private TextView tvPayTime;
    private TextView tvOrderId;
    private TextView tvPayWayTv;
    private View refundPayRl;
    private TextView refundPriceTv;
    private TextView tvContactName;
    private TextView tvContactPhoneNum;
    private View phoneLineView;
    private View llMarks;
    private TextView tvMarks;
    private TextView tvMoneyIcon;
    private TextView tvRealMoneyIcon;
    private TextView emsTv;

    private View rlBottom;
    private TextView buttom1;
    private TextView buttom2;
    private TextView tv_order_button3;



    /**
     * Built once in initView and shown only by the second bottom button in the status-1 branch;
     * both of its options are handled in onClick.
     */
    private AlertDialog payDialog;
    private View payWxPay;

    private View llQrCode;
    private ImageView ivQrCode;

    /**
     * The three ids come from the intent extras with a default of -1; rid and iid are sent with
     * every request this screen makes.
     */
    private long orderId;
    private long rid;
    private long iid;

    /**
     * Null until the detail request succeeds; the pay, shipping-info, header and updateOrder paths
     * dereference it, so they are reachable only after the content view is made visible.
     */
    private OutdoorOrder order;
    /**
     * Kept so that onDestroy can cancel a payment still running in the background.
     */
    private AsyncTask<Object,Object,String> alipayAsyncTask;

    /**
     * The extra keys, spelled exactly as they are, must match the keys onCreate reads; the id is
     * stored under "id".
     */
    public static Intent newIntent(Context context,long rid,long iid,long orderId){
        Intent intent = new Intent(context, OutdoorOrderDetailActivity.class);
        intent.putExtra("id",orderId);
        intent.putExtra("role_id",rid);
        intent.putExtra("intrest_id",iid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("订单详情");
        setContentView(R.layout.activity_outdoor_order_detail);
        // Hidden until loadData gets a successful response, so the empty layout never shows; if
        // the response is not a success, it stays hidden.
        findViewById(R.id.content).setVisibility(View.GONE);
        initView();

        orderId = getIntent().getLongExtra("id",-1);
        rid = getIntent().getLongExtra("role_id",-1);
        iid = getIntent().getLongExtra("intrest_id",-1);
        loadData(orderId,rid,iid);

    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        // Inflated with the list as the layout parent so its layout params resolve, but not
        // attached; addHeaderView attaches it, and that happens before fillDate first calls
        // setAdapter.
        View headView = getLayoutInflater().inflate(R.layout.order_detail_head, listView, false);
        tvStatus = (TextView) headView.findViewById(R.id.tv_status);
        tvLoseTime = (TextView) headView.findViewById(R.id.tv_lose_time);
        tvTitle = (TextView) headView.findViewById(R.id.tv_title);
        skuTv = (TextView) headView.findViewById(R.id.skuTv);
        tvUnitPrice = (TextView) headView.findViewById(R.id.tvPrice);
        tvNum = (TextView) headView.findViewById(R.id.tvNum);
        ivImage = (ImageView) headView.findViewById(R.id.ivImage);
        // A tap on the product block goes to onClick, which opens the product detail through
        // OutdoorOrder.toDetail.
        headView.findViewById(R.id.orderInfoLl).setOnClickListener(this);

        View footerView = getLayoutInflater().inflate(R.layout.outdoor_order_detail_footer, listView, false);
        tvPrice=(TextView) footerView.findViewById(R.id.tv_price);
        llQrCode= footerView.findViewById(R.id.llQrCode);
        salePriceLl=(LinearLayout) footerView.findViewById(R.id.salePriceLl);
        tvRealPrice = (TextView) footerView.findViewById(R.id.tv_real_price);
        tvCreateTime = (TextView) footerView.findViewById(R.id.tv_create_time);
        tvPayTime = (TextView) footerView.findViewById(R.id.tv_pay_time);
        tvOrderId = (TextView) footerView.findViewById(R.id.tv_order_id);
        tvPayWayTv = (TextView) footerView.findViewById(R.id.tv_pay_way);
        refundPayRl = footerView.findViewById(R.id.refundPayRl);
        refundPriceTv = (TextView) footerView.findViewById(R.id.tv_refund_price);
        tvContactName = (TextView) footerView.findViewById(R.id.tv_contact_name);
        tvContactPhoneNum = (TextView) footerView.findViewById(R.id.tv_phone_num);
        phoneLineView = footerView.findViewById(R.id.phone_line_view);
        tvMarks = (TextView) footerView.findViewById(R.id.tv_marks);
        llMarks = footerView.findViewById(R.id.ll_marks);
        tvMoneyIcon = (TextView) footerView.findViewById(R.id.tv_mark);
        tvRealMoneyIcon = (TextView) footerView.findViewById(R.id.real_tv_mark);
        ivQrCode=(ImageView) footerView.findViewById(R.id.ivQrCode);
        listView.addHeaderView(headView);
        listView.addFooterView(footerView);

        buttom1 = (TextView) findViewById(R.id.tv_order_button1);
        buttom2 = (TextView) findViewById(R.id.tv_order_button2);
        emsTv=(TextView)findViewById(R.id.tv_order_ems);
        tv_order_button3 = (TextView) findViewById(R.id.tv_order_button3);
        rlBottom = findViewById(R.id.rl_bottom);

        // Inflated with no parent because the dialog becomes the view's owner.
        View view = getLayoutInflater().inflate(R.layout.dialog_pay_order, null);
        payWxPay = view.findViewById(R.id.pay_weixin);
        payWxPay.setOnClickListener(this);
        view.findViewById(R.id.pay_ali).setOnClickListener(this);
        payDialog = new AlertDialog.Builder(this).setView(view).create();
    }

    private void loadData(long orderId, long rid, long iid) {



        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_SERVER_URL + "/v1/order/detail");
        param.setResponseClazz(OrderDetailResponse.class);
        param.putParam("iid", iid);
        param.putParam("rid", rid);
        param.putParam("orderId", orderId);
        ApiRequest apiRequest = new ApiRequest(param, new MyResponseListener<OrderDetailResponse>(this) {
            @Override
            public void onResponse(OrderDetailResponse response) {
                super.onResponse(response);
                // Nothing runs on a response that is not a success: the content stays hidden and
                // the activity stays open.
                if (response.isSuccess()) {
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    order = response.getT();
                    fillDate(response.getT());

                    // When the order has an item inner id above 0 and its iid differs from the
                    // bound iid, the WeChat option is hidden, so the pay dialog offers only
                    // Alipay.
                    if (order.getItemInnerId() > 0 && order.getIid() != getBindIid()){
                        payWxPay.setVisibility(View.GONE);
                    }
                }

            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Any network error closes the screen; because finish() is overridden, the caller
                // still gets RESULT_OK with an order that is null at this point.
                finish();

            }
        });
        executeRequest(apiRequest);
    }

    /**
     * Called on the first load and again after every successful updateOrder, so each status branch
     * sets the visibility of the countdown, price, pay time and bottom bar explicitly rather than
     * relying on layout defaults.
     */
    private void fillDate(OutdoorOrder order) {
        this.order = order;
        // Only status 1 shows the expiry countdown and a bottom bar with cancel and pay buttons;
        // the remaining branches hide both.
        if (order.getStatus() == 1) {
            tvLoseTime.setVisibility(View.VISIBLE);
            // The remaining time is invalidTime minus the current clock in milliseconds, such as
            // 600000 for ten minutes ahead; it is formatted once and is not refreshed while the
            // screen stays open.
            tvLoseTime.setText(CommonDateUtils.formatTime(order.getInvalidTime() - System.currentTimeMillis())
                    + "分钟后失效");
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.VISIBLE);
            // The listeners are replaced on each pass through this branch, so repeated fillDate
            // calls do not stack handlers.
            buttom1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextDialog dialog = new TextDialog().create(OutdoorOrderDetailActivity.this);
                    dialog.setHead("确认取消订单");
                    dialog.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends status 3 through updateOrder; the dialog is dismissed without
                            // waiting for the response.
                            cancelOrder();
                            dialog.dismiss();
                        }
                    });
                }
            });
            buttom2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payDialog.show();
                }
            });

        } else if (order.getStatus() == 2) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_unpaid, 0, 0);

            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 3) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_invalid, 0, 0);

            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 4) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);

            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 5) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);

            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 11) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);

            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 12) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);

            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 13) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);

            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 21) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);

            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 22) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);

            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == -1) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_invalid, 0, 0);

            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 31) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);

            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 41) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);

            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        } else {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_invalid, 0, 0);

            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        }
        // Runs after the branch chain and overrides its bottom-bar choice. For status 11, 21 or 31
        // with a pay price above 0, only the third button shows, and it requests status 4. On
        // success, updateOrder sets status 4, and the next fillDate takes the status-4 branch,
        // which hides the bar again.
        if (order.getStatus() == 11 || order.getStatus() == 21 || order.getStatus() == 31){
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);
            if (order.getPayPrice() > 0){
                rlBottom.setVisibility(View.VISIBLE);
                buttom1.setVisibility(View.GONE);
                buttom2.setVisibility(View.GONE);
                tv_order_button3.setVisibility(View.VISIBLE);
                tv_order_button3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateOrder(4);
                    }
                });
            }
        }
        tvStatus.setText(order.getStatusName());

        // Copied into a fresh list so that a null pay-item list becomes an empty adapter instead
        // of a null one.
        List<OutdoorOrder.OrderPayItem> items = new ArrayList<>();
        if(order.getPayItemList()!=null){
            items.addAll(order.getPayItemList());
        }
        // fillDate runs again after a status update, so drop the rows added last time
        salePriceLl.removeAllViews();
        // Each discount becomes one row with its title and "-¥" followed by the minus price, as
        // the price breakdown.
        if(order.getDiscountItemList()!=null){
            for(OutdoorOrder.OrderPayItem item:order.getDiscountItemList()){
                View view=getLayoutInflater().inflate(R.layout.outdoor_sale_price_item,null,false);
                TextView title=(TextView) view.findViewById(R.id.title);
                title.setText(item.getTitle());
                TextView desc=(TextView) view.findViewById(R.id.desc);
                desc.setText("-¥"+item.getMinusPrice());
                salePriceLl.addView(view);
            }
        }
        // A new adapter is created on each fillDate pass, so rows always reflect the current order
        // object.
        OrderPayItemAdapter adapter = new OrderPayItemAdapter(this, items);
        listView.setAdapter(adapter);

        // Statuses 4 and above get the paid label; 1 to 3 and negative statuses get the to-pay
        // label.
        if (order.getStatus()>=4){
            tvPayWayTv.setText("已付款：");
        }else {
            tvPayWayTv.setText("需付款：");
        }
        // The refund row is made visible only for status 5.
        if (order.getStatus() ==5){

            refundPriceTv.setText("¥"+order.getRefundPrice());
            refundPayRl.setVisibility(View.VISIBLE);
        }
        // With a positive price, the currency sign comes from the separate icon and the text is
        // the bare number (128.5 shows the icon and "128.5"); otherwise the icon is hidden and the
        // text carries its own sign, so the sign appears once in both cases.
        if(order.getPayPrice()>0) {
            tvMoneyIcon.setVisibility(View.VISIBLE);
            tvPrice.setText(String.valueOf(order.getPayPrice()));
        }else {
            tvPrice.setText("¥0.00");
            tvMoneyIcon.setVisibility(View.GONE);
        }
        if(order.getTotalPrice()>0) {
            tvRealMoneyIcon.setVisibility(View.VISIBLE);
            tvRealPrice.setText(String.valueOf(order.getTotalPrice()));
        }else {
            tvRealPrice.setText("¥0.00");
            tvRealMoneyIcon.setVisibility(View.GONE);
        }

        // Both times are epoch milliseconds; the pay time is formatted even when its row is
        // hidden.
        tvCreateTime.setText("下单时间：" + CommonDateUtils.MD_2_HM_FORMAT.format(new Date(order.getCreateTime())));
        tvPayTime.setText("支付时间：" + CommonDateUtils.MD_2_HM_FORMAT.format(new Date(order.getPayTime())));
        tvOrderId.setText("订单编号：" + order.getTradeNo());

        // The shipping field is only checked for emptiness here; its JSON is parsed on click.
        if(TextUtils.isEmpty(order.getEms())){
            emsTv.setVisibility(View.GONE);
        }else{
            emsTv.setVisibility(View.VISIBLE);
            emsTv.setOnClickListener(this);
        }
        if (TextUtils.isEmpty(order.getPhone())) {
            tvContactPhoneNum.setVisibility(View.GONE);
            phoneLineView.setVisibility(View.GONE);
        } else {
            phoneLineView.setVisibility(View.VISIBLE);
            tvContactPhoneNum.setVisibility(View.VISIBLE);
            tvContactPhoneNum.setText("联系方式：" + order.getPhone());
        }
        if (!TextUtils.isEmpty(order.getGuestRemark())) {
            llMarks.setVisibility(View.VISIBLE);
            tvMarks.setText(order.getGuestRemark());
        } else {
            llMarks.setVisibility(View.GONE);
        }
        tvContactName.setText("下单人员：" + order.getName());

        tvTitle.setText(order.getTitle());
        if (!TextUtils.isEmpty(order.getDesc1())) {
            skuTv.setText(order.getDesc1());
            skuTv.setVisibility(View.VISIBLE);
        }
        // The unit price is the total divided by the quantity, formatted with the two-decimal
        // pattern, so a total of 300 for 3 shows 100 at two decimals.
        tvUnitPrice.setText("¥" + FloatUtils.priceFormat(order.getTotalPrice() / order.getNum(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        tvNum.setText("x" + order.getNum());
        // Corner radius of 5.3dp, converted to pixels; the image URL is rewritten for a 101.33 by
        // 67.33 size before Glide loads it with a placeholder colour.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(this, DeviceUtils.dip2px(5.3f));

        Glide.with(this).load(BaseUtils.transformImageUrl(order.getImage(), 101.33f, 67.33f))
                .placeholder(R.color.default_img).bitmapTransform(transformation).into(ivImage);

        // The QR code is built only for statuses above 10 and is regenerated each time fillDate
        // runs for such a status.
        if(order.getStatus()>10){
            createBitmap();
        }
    }


    @Override
    public void onClick(View v) {
        // super.onClick runs first, then the view id picks the action; ids not listed fall through
        // with no effect here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pay_ali:
                // The dialog is closed before the order-create request starts, so a second tap
                // cannot fire while the request is pending.
                payDialog.dismiss();
                aliPayOrderCreate();
                break;
            case R.id.pay_weixin:
                payDialog.dismiss();
                weixinPayOrderCreate();
                break;
            case R.id.tv_order_ems:
                try {
                    // The shipping field must be a JSON object; optString yields an empty string
                    // for a missing company or number, and a parse failure is only logged, so
                    // nothing opens.
                    JSONObject jsonObject=new JSONObject(order.getEms());
                String company=jsonObject.optString("company");
                    String number=jsonObject.optString("number");
                    // The page address carries the bound iid, the company and the tracking number,
                    // and is handed to H5Activity through the "url" extra.
                    String url="https://m.trip-host.example/app/order/ems?" +
                            "iid="+getBindIid()+"&company="+company+"&number="+number;
                    Intent it=new Intent();
                    it.setClass(this,H5Activity.class);
                    it.putExtra("url",url);

                    startActivity(it);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.orderInfoLl:
                OutdoorOrder.toDetail(this,order);
                break;
        }

    }

    /**
     * Both gid and session carry the order id, and the phone is sent only when it is non-empty;
     * the response's ret string is passed directly to aliPay as the payment order info.
     */
    private void aliPayOrderCreate(){
        AlipayOrderCreateParam params=new AlipayOrderCreateParam();
        params.setIid(iid);
        params.setRid(rid);
        params.setGid(String.valueOf(order.getId()));
        params.setChannel(OutdoorOrder.getPayChannel(order));
        if (!TextUtils.isEmpty(order.getPhone())){
            params.setPhone(order.getPhone());
        }
        params.setSession(String.valueOf(order.getId()));

        executeRequest(new ApiRequest(params, new MyResponseListener<AlipayOrderCreateResponse>(this,false){
            @Override
            public void onResponse(AlipayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    aliPay(response.getRet());
                }
            }
        },new MyResponseErrorListener(this)));

    }

    /**
     * Unlike the Alipay path, the phone is always set, even when it is empty; from the response,
     * ret1 becomes the prepay id and ret the nonce, in the order weixinPay expects.
     */
    private void weixinPayOrderCreate(){

        WeixinPayOrderCreateParam params=new WeixinPayOrderCreateParam();
        params.setIid(iid);
        params.setRid(rid);
        params.setGid(String.valueOf(order.getId()));
        params.setPhone(order.getPhone());
        params.setSession(String.valueOf(order.getId()));
        params.setChannel(OutdoorOrder.getPayChannel(order));
        executeRequest(new ApiRequest(params, new MyResponseListener<WeixinPayOrderCreateResponse>(this){
            @Override
            public void onResponse(WeixinPayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    weixinPay(response.getRet1(),response.getRet(),response.getTimestamp(),
                            response.getSign());
                }
            }
        },new MyResponseErrorListener(this)));
    }




    private void aliPay(final String payInfo) {

        // PayTask.pay blocks until the Alipay flow ends, so it runs in doInBackground, and the
        // result string is parsed on the main thread in onPostExecute.
        BaseUtils.executeAsyncTask(alipayAsyncTask=new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                PayTask alipay = new PayTask(OutdoorOrderDetailActivity.this);
                String result = alipay.pay(payInfo, true);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // The progress indicator is dismissed before any branch, so it closes whatever the
                // result.
                dismissProgress();
                // Only "9000" sends status 2 to the server; "8000" shows a payment-being-confirmed
                // toast, and any other status shows a payment-failed toast without changing the
                // order.
                if (TextUtils.equals(resultStatus, "9000")) {

                    updateOrder(2);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(OutdoorOrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OutdoorOrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private void weixinPay(String prepayId, String nonceStr, String timeStamp, String sign) {

        WeixinPayUtils payUtil = new WeixinPayUtils();
        // The callback is registered on the shared singleton before the request is sent, so the
        // result reaches call(); onDestroy clears it again.
        WeixinShareUtils.getInstance().setPayCallBack(this);
        payUtil.payReq(null,null, prepayId,
                nonceStr,timeStamp,
                 sign);
    }


    @Override
    public void call(int state) {
        dismissProgress();
        if (state == 0) {
            updateOrder(2);
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Status 3 is what the cancel confirmation sends.
        updateOrder(3);
    }

    /**
     * 修改订单信息
     */
    private void updateOrder(final int status) {

        // Sends the current order's id with the new status. On success, it changes the local order
        // and redraws it through fillDate rather than fetching it again, which is why status 4
        // also sets its display name locally.
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ORDER_SERVER_URL + "/v1/order/update/status");
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.putParam("iid", iid);
        apiParam.putParam("rid", rid);
        apiParam.putParam("orderId", order.getId());
        apiParam.putParam("status", status);
        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    order.setStatus(status);
                    if(status==4){
                        order.setStatusName("申请退款");
                    }
                    fillDate(order);
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);

    }


    /**
     * Rows are recycled through a ViewHolder stored in the view tag; the expanded or collapsed
     * state belongs to the recycled view, not to the item.
     */
    private class OrderPayItemAdapter extends SuperAdapter<OutdoorOrder.OrderPayItem> {

        public OrderPayItemAdapter(Context ctx, List<OutdoorOrder.OrderPayItem> entities) {
            super(ctx, entities);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_com_order_content, parent, false);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            OutdoorOrder.OrderPayItem item = getItem(position);
            viewHolder.title.setText(item.getTitle());
            // Each tap on the title toggles the description block and swaps the arrow drawable
            // between its unfolded pressed and normal icons.
            viewHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.llDesc.getVisibility() == View.GONE) {
                        viewHolder.llDesc.setVisibility(View.VISIBLE);
                        viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.editor_icon_unfold_pressed, 0);
                    } else {
                        viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.editor_icon_unfold_normal, 0);
                        viewHolder.llDesc.setVisibility(View.GONE);
                    }
                }
            });
            if (TextUtils.isEmpty(item.getDesc1())) {
                viewHolder.desc1.setVisibility(View.GONE);
            } else {
                viewHolder.desc1.setVisibility(View.VISIBLE);
                // Every literal "null" substring is removed before display, so "Adult null"
                // becomes "Adult ".
                viewHolder.desc1.setText(item.getDesc1().replaceAll("null", ""));
            }
            if (TextUtils.isEmpty(item.getDesc2())) {
                viewHolder.desc2.setVisibility(View.GONE);
            } else {
                viewHolder.desc2.setVisibility(View.VISIBLE);
                viewHolder.desc2.setText(item.getDesc2());
            }
            return convertView;
        }
    }

    /**
     * Caches the four row views looked up once when a row is inflated, so getView does not repeat
     * findViewById for recycled rows.
     */
    private class ViewHolder {
        private TextView title;
        private TextView desc1;
        private TextView desc2;
        private View llDesc;

        public ViewHolder(View item) {
            title = (TextView) item.findViewById(R.id.tv_title);
            desc1 = (TextView) item.findViewById(R.id.tv_desc1);
            desc2 = (TextView) item.findViewById(R.id.tv_desc2);
            llDesc = item.findViewById(R.id.ll_desc);
        }
    }

    /****************生成二维码*/

    private void createBitmap(){
        // The company interest id resource is parsed to a long; an empty value keeps 0, and a
        // parse failure is swallowed, which also leaves 0.
        String companyInterestId=getResources().getString(R.string.company_interest_id);
        long downloadIid=0;
        try {
            if(TextUtils.isEmpty(companyInterestId)){
                downloadIid=0;
            }else {
                downloadIid=Long.valueOf(companyInterestId);
            }
        }catch (Exception e){

        }

        // The payload has type 5, a scheme name built from a fixed prefix plus the raw resource
        // string, and the orderId taken from the intent rather than order.getId().
        OrderQcCode qcCode=new OrderQcCode();
        qcCode.setType(5);
        qcCode.setSchemeName("com.zenvolio.app-"+ getResources().getString(R.string.company_interest_id));
        OrderQcCode.Info info=new OrderQcCode.Info();
        info.setOrderId(orderId);
        qcCode.setData(info);
        String json= MyGsonUtils.toJson(qcCode);
        // The serialized JSON goes in as the info query value, next to the parsed iid and the
        // fixed channel "company".
        String content=String.format("https://m.trip-host.example/app/info/down?iid=%s&channel=%s&info=%s",
                ""+downloadIid, "company",json);
        Bitmap bitmap=null;
        float widthScale=0.85f;
        try {
            // Square code, 85% of the screen width on each side: a 1080px-wide screen gives 918 by
            // 918.
            bitmap=new BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE,
                    (int)(DeviceUtils.getScreenWidth()*widthScale),(int)(DeviceUtils.getScreenWidth()*widthScale));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // The bitmap stays null only when encoding threw WriterException; the QR block is then
        // left as it is and a toast reports the failure.
        if(bitmap!=null){
            llQrCode.setVisibility(View.VISIBLE);
            ivQrCode.setImageBitmap(bitmap);
        }else {
            BaseUtils.showToast(this,"二维码生成失败");
        }

    }
    @Override
    public void finish() {
        // Every exit, including the back key and a load error, returns RESULT_OK with the current
        // order (possibly null) under "obj".
        Intent intent=new Intent();
        intent.putExtra("obj",order);
        setResult(RESULT_OK,intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a payment still running so that its onPostExecute does not touch this destroyed
        // activity, and clears the WeChat callback from the singleton for the same reason.
        if(alipayAsyncTask!=null&&!alipayAsyncTask.isCancelled()){
            alipayAsyncTask.cancel(true);
        }
        WeixinShareUtils.getInstance().setPayCallBack(null);

    }
}
