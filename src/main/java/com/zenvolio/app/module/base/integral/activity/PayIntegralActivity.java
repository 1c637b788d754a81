/*
 * Lets the user buy one of several server-listed packages, paying through Alipay or WeChat. The
 * Intent's "type" sets the mode: 1 is membership open/renew (order type 5), and 0 is points
 * recharge (order type 6). Control flows in this order: getPayListData fills the grid, a tap on an
 * item stores selectPro, okBtn calls createOrder, and the server's pay parameters go through pay
 * to weixinPay or aliPay. The WeChat result arrives through call and the Alipay result through the
 * AsyncTask's onPostExecute. Both end in payResultAction, which sets the activity result, opens
 * the order detail and finishes.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.bean.PayItemBean;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.network.restful.api.request.integral.IntegralPayListResponse;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;
import java.util.TimeZone;

/**
 * 充值积分活动类
 */

public class PayIntegralActivity extends AppBarActivity implements PayCallback {

    private RecyclerAdapter adapter;

    private GridLayoutManager gridLayoutManager;

    private TextView integralNum;

    private TextView totalPriceTv;

    private RadioButton aliPayRdt, wechatRdt;

    private RecyclerView recyclerView;

    /**
     * The package tapped most recently. While it is null, the confirm button does nothing.
     */
    private PayItemBean selectPro;

    /**
     * 1 means Alipay and 2 means WeChat. createOrder stores it so that pay, run later from the
     * response callback, knows which route to take.
     */
    private int payType = 1;

    /**
     * Order type sent to the server. initView changes it to 5 in membership mode.
     */
    private int type = 6; //购买积分

    private int pageType;

    private String phone;

    private String name;

    private String remark;

    private String code;

    private String info;

    /**
     * Holds the "count" extra, whose meaning depends on mode: days left on the membership when
     * pageType is 1, and the current points balance when it is 0.
     */
    private long totalIntegral;

    private boolean alreadyGoToWeixinPay;

    private boolean isWeixinPaySuccess;

    /**
     * Set from the order response in pay. payResultAction acts only while it is non-zero.
     */
    private long orderId;

    private AsyncTask alipayAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_integral);
        initView();
    }

    private void initView() {

        // Any value other than 0 or 1 leaves the title, the right-hand text and integralNum unset.
        pageType = getIntent().getIntExtra("type", 0);
        totalIntegral = getIntent().getLongExtra("count", 0);

        integralNum = (TextView) findViewById(R.id.integralNum);
        aliPayRdt = (RadioButton) findViewById(R.id.alipayRdt);
        wechatRdt = (RadioButton) findViewById(R.id.wechatRdt);

        totalPriceTv = (TextView) findViewById(R.id.pay_all);

        if (pageType == 1) {
            type = 5;
            // These membership details are read only in this mode and are sent with the order by
            // createOrder.
            phone = getIntent().getStringExtra("phone");
            name = getIntent().getStringExtra("name");
            remark = getIntent().getStringExtra("remark");
            code = getIntent().getStringExtra("code");
            info = getIntent().getStringExtra("club_desc");
            setAppBarTitle("开通/续费会员");
            setAppBarRightText("会员权益");
            integralNum.setText(String.format("距离会员到期：%d天", totalIntegral));
        } else if (pageType == 0) {
            setAppBarTitle("充值");
            setAppBarRightText("积分记录");
            integralNum.setText(String.format("当前账户：%d积分", totalIntegral));
        }

        findViewById(R.id.pay_ali).setOnClickListener(this);
        findViewById(R.id.pay_weixin).setOnClickListener(this);
        findViewById(R.id.okBtn).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three columns, which matches the modulo-3 column test in SpacesItemDecoration.
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new RecyclerAdapter();
        int with = DeviceUtils.dip2px(6.3f);
        recyclerView.addItemDecoration(new SpacesItemDecoration(with));
        recyclerView.setAdapter(adapter);

        // The list request is made once, when the screen is built.
        getPayListData();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Membership mode opens a web page for the bound iid. Otherwise it opens the points record
        // screen.
        if (pageType == 1) {//会员 权益
            Intent it = new Intent();
            it.setClass(this, H5Activity.class);
            it.putExtra("url", "http://m.vipsite.example/app/info/vipWelfare/" + bindIid);
            startActivity(it);
        } else {
            //积分记录
            Intent intent = new Intent();
            intent.setClass(this, IntegralRecordActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onAppBarLeftClick() {
        if (type == 1) {
            setResult(RESULT_OK);
        }
        super.onAppBarLeftClick();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.pay_ali:

                aliPayRdt.setChecked(true);
                wechatRdt.setChecked(false);

                break;
            case R.id.pay_weixin:
                aliPayRdt.setChecked(false);
                wechatRdt.setChecked(true);
                break;
            case R.id.okBtn:

                if (selectPro != null) {

                    // Alipay is used only when its radio button is checked. In every other case,
                    // including neither being checked, the order goes to WeChat.
                    if (aliPayRdt.isChecked()) {
                        createOrder(type, 1, selectPro.getRuleId());//支付宝
                    } else {
                        createOrder(type, 2, selectPro.getRuleId());//微信
                    }
                }

                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 创建订单
     *
     * @param type
     * @param payType
     */
    private void createOrder(int type, int payType, String keys) {

        // Stored before the request so that the response handler's call to pay picks the matching
        // channel.
        this.payType = payType;

        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        param.setResponseClazz(PayOrderCreateResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType", type);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        // Raw offset in milliseconds, without daylight saving: UTC+8 sends 28800000 and UTC-5
        // sends -18000000.
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        param.putParam("keys", keys);
        param.putParam("payType", payType);
        // Only membership orders carry the card code and the buyer's name, phone, club description
        // and remark.
        if (pageType == 1) {
            param.putParam("code", code);
            param.putParam("name", name);
            param.putParam("phone", phone);
            param.putParam("info", info);
            param.putParam("remark", remark);
        }

        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<PayOrderCreateResponse>(this) {
            @Override
            public void onResponse(PayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    pay(response);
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

    /**
     * 支付
     *
     * @param response
     */
    private void pay(PayOrderCreateResponse response) {

        orderId = response.getOrderId();

        // WeChat receives ret1 as the prepay id and ret as the nonce. Alipay receives ret as its
        // order string. A payType other than 1 or 2 does nothing.
        if (payType == 2) {
            weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign());
        } else if (payType == 1) {
            aliPay(response.getRet());
        }
    }

    /**
     * 微信支付
     */
    private void weixinPay(String prepayId, String nonceStr, String timeStamp, String sign) {
        WeixinPayUtils payUtil = new WeixinPayUtils();
        // Registers this activity so the WeChat SDK result comes back through call.
        WeixinShareUtils.getInstance().setPayCallBack(this);
        String appId = null;
        String partnerID = null;
        payUtil.payReq(appId, partnerID, prepayId, nonceStr, timeStamp, sign);
        alreadyGoToWeixinPay = true;
    }

    //支付结果
    private void payResultAction(boolean isSuccess) {
        // Both outcomes set RESULT_OK, open the order detail screen for this order and close this
        // screen. On success, the chosen package's target number is returned as "count".
        if (orderId != 0) {
            if (isSuccess) {
                BaseUtils.showToast(this, "支付成功");
                Intent intent = new Intent();
                intent.putExtra("count", selectPro.getTarget_num());
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK);
                BaseUtils.showToast(this, "支付失败");
            }
            Intent it = OutdoorOrderDetailActivity.newIntent(this, AppApplication.getCurrentUserRole(getBindIid()).getId(), bindIid, orderId);
            startActivity(it);
            finish();
        }

    }


    /**
     * 支付宝支付
     */
    private void aliPay(final String str) {

        // PayTask.pay blocks, so it runs in doInBackground. The result is read in onPostExecute,
        // back on the UI thread, where toasts and navigation are allowed.
        alipayAsyncTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                PayTask alipay = new PayTask(PayIntegralActivity.this);
                return alipay.pay(str, true);
            }

            @Override
            protected void onPostExecute(String result) {
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Success shows the toast, opens the order detail and finishes.
                    payResultAction(true);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）"

                    Toast.makeText(PayIntegralActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    // Any status other than the two handled above counts as failure. The progress
                    // is dismissed, and the order detail is still opened with RESULT_OK.
                    Toast.makeText(PayIntegralActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    dismissProgress();
                    payResultAction(false);
                }

            }
        };
        BaseUtils.executeAsyncTask(alipayAsyncTask);
    }


    /**
     * 请求列表数据
     */
    private void getPayListData() {

        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        // Membership mode asks for the membership list, and the recharge mode for the recharge
        // list. Both send the bound iid.
        if (pageType == 1) {
            param.setUrl(Url.VIP_LIST);
        } else {
            param.setUrl(Url.RECHARGE_LIST);
        }
        param.setResponseClazz(IntegralPayListResponse.class);
        param.putParam("iid", bindIid);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<IntegralPayListResponse>(this) {
            @Override
            public void onResponse(IntegralPayListResponse abstractResponse) {
                super.onResponse(abstractResponse);
                if (abstractResponse.isSuccess()) {
                    if (adapter != null) {
                        // Replaces the whole list. A null list makes getItemCount return 0.
                        adapter.setData(abstractResponse.getData());
                    }
                }

            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

            }
        });
        executeRequest(request, true);
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<PayItemBean> data;

        /**
         * Position of the selected card, with -1 meaning none. Only this position is drawn
         * selected.
         */
        private int index = -1;

        public void setData(List<PayItemBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View convertView = layoutInflater.inflate(R.layout.item_pay_integral, parent, false);
            return new MyViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof MyViewHolder) {
                MyViewHolder myViewHolder = (MyViewHolder) holder;

                final PayItemBean bean = data.get(position);

                // Selection state is set on every bind, because recycled holders keep whatever
                // state they showed before.
                if (position == index) {
                    myViewHolder.rootView.setSelected(true);
                } else {
                    myViewHolder.rootView.setSelected(false);
                }

                if (pageType == 1) {
                    // Membership packages show months plus a rule name. Recharge packages show
                    // points and hide the name line.
                    myViewHolder.integralNum.setText(bean.getTarget_num() + "个月");
                    myViewHolder.proName.setVisibility(View.VISIBLE);
                    myViewHolder.proName.setText(bean.getRuleName());
                } else if (pageType == 0) {
                    myViewHolder.integralNum.setText(bean.getTarget_num() + "积分");
                    myViewHolder.proName.setVisibility(View.GONE);
                }

                myViewHolder.cost.setText("¥ " + bean.getPrice());
                myViewHolder.originaCost.setText("¥ " + bean.getOriginalPrice());
                // Replaces all paint flags with strike-through plus anti-alias, so the original
                // price is drawn crossed out.
                myViewHolder.originaCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                myViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Selecting a package stores it for okBtn, marks its position and shows
                        // its price in the total. notifyDataSetChanged then redraws the grid so
                        // only the new position stays selected.
                        selectPro = bean;
                        index = position;

                        totalPriceTv.setText(Html.fromHtml("支付金额：<font color=\"#00bed9\">" + bean.getPrice() + "</font>元"));
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView integralNum, cost, originaCost, proName;

        View rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            integralNum = (TextView) itemView.findViewById(R.id.integralNum);
            proName = (TextView) itemView.findViewById(R.id.proName);
            cost = (TextView) itemView.findViewById(R.id.cost);
            originaCost = (TextView) itemView.findViewById(R.id.originaCost);
        }
    }

    /**
     * Adds the same spacing on every side of the first and third columns, and top and bottom space
     * only on the middle column.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position 3 gives 3 % 3 == 0, so it is the first column. Position 5 gives (5+1) % 3
            // == 0, so it is the third. Position 4 matches neither and gets no side space.
            if (parent.getChildPosition(view) % 3 == 0) {
                outRect.left = space;
                outRect.right = space;
            } else if ((parent.getChildPosition(view) + 1) % 3 == 0) {
                outRect.left = space;
                outRect.right = space;
            }

            outRect.bottom = space;
            outRect.top = space;

        }
    }

    @Override
    public void call(int code) {
        dismissProgress();
        if (code == 0) {
            isWeixinPaySuccess = true;
            payResultAction(true);
        }
    }


}
