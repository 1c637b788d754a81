/*
 * Shows a membership purchase screen where the user swipes between membership cards, picks a
 * pricing rule from a grid and a payment method, then creates an order and pays for it. On
 * creation it fetches the card list; setData builds one pager page per card and fills the
 * privilege and rule grids from the first card, and each page change refills them and clears the
 * chosen rule. The OK button may first open an info form for result, and onActivityResult then
 * creates the order. createOrder stores payType and posts the order, pay() sends the response to
 * WeChat or Alipay, and payment results reach payResultAction, which sets the result, opens the
 * order detail screen and finishes. The fields rule, card, rules, infos, phone, orderId and
 * payType are state shared across these asynchronous callbacks.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.bean.RechargeRule;
import com.zenvolio.app.module.base.integral.bean.VipCard;
import com.zenvolio.app.module.base.integral.bean.VipPrivilegeBean;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.network.restful.api.request.integral.BuyVipResponse;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.glide.transformation.TransformationUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.MyGridView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

//会员中心
public class BuyVipActivity extends AppBarActivity implements PayCallback {

    /**
     * Holds the running Alipay task so onDestroy can cancel it.
     */
    private AsyncTask alipayAsyncTask;
    private RadioButton aliPayRdt, wechatRdt;
    /**
     * Set by pay() from the create-order response; payResultAction does nothing while it is still
     * 0.
     */
    private long orderId;
    //1为支付宝支付，2为微信支付
    private int payType = 1;
    /**
     * Set when a rule in the grid becomes selected; a page change sets it back to null because
     * rules belong to one card.
     */
    private RechargeRule rule;
    /**
     * Card of the visible page; set to the first card in setData and replaced in onPageSelected.
     */
    private VipCard card;
    //已跳转微信支付标识
    private boolean alreadyGoToWeixinPay;
    //微信支付成功标识
    private boolean isWeixinPaySuccess;

    private MyGridView vipRules, vipPrivilege;
    /**
     * Rule list of the current card backing VipRulesAdapter; it is reassigned, not rebuilt, on
     * each page change.
     */
    private List<RechargeRule> rules;
    /**
     * Cards from the server in pager order, so a page position indexes both this list and views.
     */
    private List<VipCard> data;

    private ViewPager vp_pager;
    /**
     * One prebuilt card view per card, appended in setData in the same order as data.
     */
    private List<View> views = new ArrayList<>();

    private TextView vipDesc;
    /**
     * Created lazily in onResume on the first return from WeChat pay.
     */
    private Handler handler;
    private RoundedCornersTransformation transformation;

    /**
     * Request code matching EditVipInfoActivity's result in onActivityResult.
     */
    private static int VIP_INFO_CODE = 17;
    /**
     * Text returned by the info form; while it is empty and the card has a non-empty info
     * template, OK opens the form instead of ordering.
     */
    private String infos;

    /**
     * Serves the prebuilt views from the views list instead of inflating pages on demand.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view is attached only when it has no parent, because adding a view that already
            // has a parent throws; the height is fixed at 144.33dp converted to pixels.
            if (views.get(position).getParent() == null) {
                container.addView(views.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(144.33f)));
            }
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in the views list, so instantiateItem can attach it again later.
            container.removeView(views.get(position));
        }
    };
    /**
     * Phone returned by the info form and sent with the order; null until the form returns.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);
        setAppBarTitle("会员中心");
        // initView creates the adapters, pager and vipDesc that setData uses when the card request
        // returns.
        initView();
        getVipCardData();
    }

    private void initView() {
        vp_pager = (ViewPager) findViewById(R.id.vp_pager);
        vipPrivilege = (MyGridView) findViewById(R.id.vipPrivilege);
        vipRules = (MyGridView) findViewById(R.id.vipRules);
        vipRules.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's getItem returns rules.get(position), so this is the tapped rule.
                RechargeRule r = (RechargeRule) parent.getItemAtPosition(position);
                if (r != null) {
                    // Toggles the tapped rule; when it becomes selected the previous rule is
                    // deselected, e.g. A selected, tap B gives B selected, A not, and rule becomes
                    // B.
                    r.setSelect(!r.isSelect());
                    if (r.isSelect()) {
                        if (r != rule && rule != null) {
                            rule.setSelect(false);
                        }
                        rule = r;
                    }
                    // Redraws the grid so each item's blue or gray background matches its select
                    // flag.
                    vipRulesAdapter.notifyDataSetChanged();
                }
            }
        });

        vipDesc = (TextView) findViewById(R.id.vipDesc);
        TextView vipDescActionTv = (TextView) findViewById(R.id.vipDescActionTv);
        // Clicks from this view and the three views below are handled in onClick.
        vipDescActionTv.setOnClickListener(this);

        vipPrivilegeAdapter = new VipPrivilegeAdapter();
        vipRulesAdapter = new VipRulesAdapter();
        vipPrivilege.setAdapter(vipPrivilegeAdapter);
        vipRules.setAdapter(vipRulesAdapter);

        // ScalePageTransformer shrinks the neighbouring cards so the centred card stands out.
        vp_pager.setPageTransformer(true, new ScalePageTransformer());
        vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching card clears the chosen rule, since that rule belongs to the previous
                // card's list.
                if (rule != null) {
                    rule.setSelect(false);
                    rule = null;
                }
                // Guards against a page position beyond the loaded cards.
                if (data != null && data.size() > position) {
                    card = data.get(position);
                    vipDesc.setText(data.get(position).getConf().getWeal_desc());
                    // vip_welfare holds JSON text that is parsed into privilege beans, then
                    // filtered into privilegeBeens.
                    List<VipPrivilegeBean> temps = MyGsonUtils.fromJson(data.get(position).getConf().getVip_welfare(),
                            new TypeToken<List<VipPrivilegeBean>>() {
                            }.getType());
                    filterVipPrivilege(temps);

                    // Both grids read the new card's data only after the notify calls below.
                    rules = data.get(position).getRules();

                    vipPrivilegeAdapter.notifyDataSetChanged();
                    vipRulesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        aliPayRdt = (RadioButton) findViewById(R.id.alipayRdt);
        wechatRdt = (RadioButton) findViewById(R.id.wechatRdt);

        // The whole payment rows act as radio selectors, handled in onClick.
        findViewById(R.id.pay_ali).setOnClickListener(this);
        findViewById(R.id.pay_weixin).setOnClickListener(this);
        findViewById(R.id.okBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vipDescActionTv:
                Intent vipDescIntent = new Intent(this, VipDescActivity.class);
                vipDescIntent.putExtra("vipDesc", vipDesc.getText().toString());
                startActivity(vipDescIntent);
                break;
            case R.id.okBtn:
                // Three cases: no rule gives a toast; a card with a non-empty info template other
                // than "[]" and no infos yet opens the form; otherwise the order is created.
                if (rule == null) {
                    BaseUtils.showToast(this, "请选择您要购买的会员类型");
                } else if (card != null && !TextUtils.isEmpty(card.getConf().getInfos())
                        && !card.getConf().getInfos().equals("[]") && TextUtils.isEmpty(infos)) {
                    // The card's info template goes to the form as club_desc; onActivityResult
                    // creates the order when the form returns.
                    Intent intent = new Intent(this, EditVipInfoActivity.class);
                    intent.putExtra("club_desc", card.getConf().getInfos());
                    startActivityForResult(intent, VIP_INFO_CODE);
                } else if (rule != null && (!TextUtils.isEmpty(infos) ||
                        TextUtils.isEmpty(card.getConf().getInfos()) || card.getConf().getInfos().equals("[]"))) {
                    // Order type 5 is always used; pay type 1 when the Alipay radio is checked,
                    // otherwise 2, matching the values pay() dispatches on.
                    if (aliPayRdt.isChecked()) {
                        createOrder(5, 1, rule.getRuleId(),phone);
                    } else {
                        createOrder(5, 2, rule.getRuleId(),phone);
                    }
                }
                break;
            case R.id.pay_ali:
                // Both radios are set by hand so only one is checked at a time.
                aliPayRdt.setChecked(true);
                wechatRdt.setChecked(false);
                break;
            case R.id.pay_weixin:
                aliPayRdt.setChecked(false);
                wechatRdt.setChecked(true);
                break;
            default:
                // Other views, such as the app bar controls, fall through to the superclass
                // handler.
                super.onClick(v);
                break;
        }
    }

    //创建订单
    private void createOrder(int type, int payType, String keys, String phone) {
        // Stored before the request because pay() reads it when the asynchronous response arrives.
        this.payType = payType;
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        param.setResponseClazz(PayOrderCreateResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType", type);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        // Raw offset of the default time zone in milliseconds, e.g. UTC+8 gives 28800000.
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        param.putParam("keys", keys);
        param.putParam("payType", payType);
        param.putParam("phone", phone);

        Map<String, String> info = new HashMap<>();
        info.put("infos", infos);
        // The form text is sent as a JSON object under the key infos.
        param.putParam("info", MyGsonUtils.toJson(info));

        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<PayOrderCreateResponse>(BuyVipActivity.this) {
            @Override
            public void onResponse(PayOrderCreateResponse response) {
                super.onResponse(response);
                // Only a successful response starts payment; error handling stays with the
                // listener superclasses.
                if (response.isSuccess()) {
                    pay(response);
                }
            }
        }, new MyResponseErrorListener(BuyVipActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from WeChat, the 500 ms delay gives call() time to mark success; if it
        // has not, the payment is reported as failed.
        if (alreadyGoToWeixinPay) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isWeixinPaySuccess) {
                        payResultAction(false);
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {

        if (alipayAsyncTask != null) {
            // Cancelling stops a pending Alipay result from reaching a destroyed activity.
            alipayAsyncTask.cancel(true);
        }
        // Clears the callback so the singleton no longer refers to this activity.
        WeixinShareUtils.getInstance().setPayCallBack(null);
        super.onDestroy();
    }

    private void pay(PayOrderCreateResponse response) {
        // Kept for payResultAction, which opens the order detail screen for this order.
        orderId = response.getOrderId();
        if (payType == 2) {
            // Response fields map to WeChat pay as ret1 to prepay id, ret to nonce, then timestamp
            // and sign.
            weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign());
        } else if (payType == 1) {
            // For Alipay the ret field is the order string passed to PayTask.
            aliPay(response.getRet());

        }
    }

    //微信支付
    private void weixinPay(String prepayId, String nonceStr, String timeStamp, String sign) {

        WeixinPayUtils payUtil = new WeixinPayUtils();
        // Registers this activity so the WeChat pay result arrives at call().
        WeixinShareUtils.getInstance().setPayCallBack(this);
        String appId=null;
        String partnerID=null;
        payUtil.payReq(appId,partnerID, prepayId, nonceStr, timeStamp, sign);
        // Makes onResume start the delayed check when the user returns from WeChat.
        alreadyGoToWeixinPay = true;
    }

    private void payResultAction(boolean isSuccess) {
        // Nothing happens until an order has been created.
        if (orderId != 0) {
            if (isSuccess) {
                BaseUtils.showToast(this, "支付成功");
                Intent intent = new Intent();
                // Both paths return RESULT_OK; only success adds count 1, so the caller tells them
                // apart by the extra.
                intent.putExtra("count", 1);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK);
                BaseUtils.showToast(this, "支付失败");
            }

            // Success and failure both open the order detail screen for the order and close this
            // one.
            Intent it = OutdoorOrderDetailActivity.newIntent(BuyVipActivity.this, AppApplication.getCurrentUserRole(getBindIid()).getId(),
                    bindIid, orderId);
            startActivity(it);
            finish();
        }
    }

    //支付宝支付
    private void aliPay(final String str) {
        // PayTask.pay blocks, so it runs on a background thread; onPostExecute handles the result
        // on the main thread.
        BaseUtils.executeAsyncTask(alipayAsyncTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                PayTask alipay = new PayTask(BuyVipActivity.this);
                return alipay.pay(str, true);
            }

            @Override
            protected void onPostExecute(String result) {
                PayResult payResult = new PayResult(result);

                String resultStatus = payResult.getResultStatus();
                // Status 9000 is treated as success, 8000 only shows a toast that the result is
                // being confirmed and leaves the screen open, and any other status takes the
                // failure path.
                if (TextUtils.equals(resultStatus, "9000")) {
                    payResultAction(true);
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(BuyVipActivity.this, "支付结果确认中",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BuyVipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        dismissProgress();
                        payResultAction(false);
                    }
                }
            }
        });

    }

    @Override
    public void call(int code) {
        // Only code 0 counts as success; any other code leaves the flag false so the onResume
        // check reports failure.
        dismissProgress();
        if (code == 0) {
            isWeixinPaySuccess = true;
            payResultAction(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled form leaves infos unchanged, so pressing OK again opens the form again.
        if (requestCode == VIP_INFO_CODE && resultCode == RESULT_OK && data != null) {
            infos = data.getStringExtra("club_desc");
            phone = data.getStringExtra("phone");
            // The order is created right away with the chosen channel, so the user need not press
            // OK a second time.
            if (rule != null && !TextUtils.isEmpty(infos)) {
                if (aliPayRdt.isChecked()) {
                    createOrder(5, 1, rule.getRuleId(),phone);
                } else {
                    createOrder(5, 2, rule.getRuleId(),phone);
                }
            }
        }
    }

    private VipPrivilegeAdapter vipPrivilegeAdapter;
    private VipRulesAdapter vipRulesAdapter;

    private List<VipPrivilegeBean> privilegeBeens;

    /**
     * Keeps only beans whose status is not 0, e.g. statuses 1, 0, 2 keep two; null or empty input
     * is stored as is, and a null list makes the grid count 0.
     */
    private void filterVipPrivilege(List<VipPrivilegeBean> beans) {
        if (beans != null && beans.size() > 0) {
            privilegeBeens = new ArrayList<>();
            for (VipPrivilegeBean bean : beans) {
                if (bean.getStatus() != 0) {
                    privilegeBeens.add(bean);
                }
            }
        } else {
            privilegeBeens = beans;
        }
    }

    class VipPrivilegeAdapter extends BaseAdapter {

        /**
         * Indexed by type minus one, so types 1 to 7 map to these drawables, e.g. type 3 uses
         * icons[2].
         */
        int[] icons = {
                R.drawable.vip_icon_discount,//1 打折
                R.drawable.vip_icon_birthday,//2 生日
                R.drawable.vip_icon_reduce,//3 满减
                R.drawable.vip_icon_ticket,//4 优惠券
                R.drawable.vip_icon_integral,//5 积分
                R.drawable.vip_icon_prerogative,//6 特权
                R.drawable.vip_icon_gift,//7 赠送
        };

        @Override
        public int getCount() {
            return privilegeBeens != null ? privilegeBeens.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return privilegeBeens.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_vip_privilege, parent, false);
            }

            ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
            TextView titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            TextView subTitleTv = (TextView) convertView.findViewById(R.id.subTitleTv);

            VipPrivilegeBean bean = privilegeBeens.get(position);
            titleTv.setText(bean.getTitle());
            subTitleTv.setText(bean.getSub_title());
            // Types larger than the table size, e.g. 8, skip setting an icon.
            if (icons.length > bean.getType() - 1) {
                iv.setImageResource(icons[bean.getType() - 1]);
            }

            LogUtils.e(TAG, bean.getIcon());
            return convertView;
        }
    }

    class VipRulesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null rule list shows an empty grid until a card is loaded.
            return rules != null ? rules.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return rules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_vip_rule, parent, false);
            }

            TextView costTv = (TextView) convertView.findViewById(R.id.costTv);
            TextView timeTv = (TextView) convertView.findViewById(R.id.timeTv);

            RechargeRule r = rules.get(position);
            // Price shown with a yuan sign, e.g. price 99 gives "¥ 99".
            costTv.setText("¥ " + r.getPrice());
            // is_lifelong 1 shows a lifetime label; otherwise the label uses target_num as months,
            // e.g. 12 gives "可用12月".
            if (r.getIs_lifelong() == 1) {
                timeTv.setText("终身使用");
            } else {
                timeTv.setText("可用" + r.getTarget_num() + "月");
            }

            View itemRoot = convertView.findViewById(R.id.itemRoot);
            // The background is set on every bind because recycled views carry the previous item's
            // look.
            if (r.isSelect()) {
                itemRoot.setBackgroundResource(com.zenvolio.core.R.drawable.blue_shape_box_rounded_corners_4px);
            } else {
                itemRoot.setBackgroundResource(com.zenvolio.core.R.drawable.gray_shape_box_rounded_corners_4px);
            }
            return convertView;
        }
    }


    //获取会员卡数据
    private void getVipCardData() {

        // This request carries the access token, unlike the order request in createOrder.
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(Url.VIP_GET_BUY_CARD);
        param.setResponseClazz(BuyVipResponse.class);
        param.putParam("iid", bindIid);

        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<BuyVipResponse>(BuyVipActivity.this) {
            @Override
            public void onResponse(BuyVipResponse abstractResponse) {
                super.onResponse(abstractResponse);
                if (abstractResponse.isSuccess()) {
                    setData(abstractResponse.getData());
                }
            }
        }, new MyResponseErrorListener(BuyVipActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, true);
    }

    private void setData(List<VipCard> data) {
        this.data = data;
        transformation = new RoundedCornersTransformation(Glide.get(this).getBitmapPool(), DeviceUtils.dip2px(5.3f), TransformationUtils.CornerType.ALL);

        for (int i = 0; i < data.size(); i++) {
            VipCard vipCard = data.get(i);
            // card_url holds JSON text parsed into CardStyle with fields type, con and value.
            CardStyle style = MyGsonUtils.fromJson(vipCard.getConf().getCard_url(), CardStyle.class);
            // Inflated without a parent; the pager adapter attaches it later with its own layout
            // params.
            View view = layoutInflater.inflate(R.layout.item_vip_card, null, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.cardIv);
            TextView vipTitleTv = (TextView) view.findViewById(R.id.vipTitleTv);
            TextView vipRateTv = (TextView) view.findViewById(R.id.vipRateTv);
            ImageView cardLogoIv = (ImageView) view.findViewById(R.id.cardLogoIv);

            vipTitleTv.setText(vipCard.getConf().getLevel_title());
            vipRateTv.setText("全场消费" + vipCard.getConf().getRebate() + "折");
            // type default loads con as an image, customColor parses value as a colour for a
            // rounded drawable, any other type loads value as an image, and a missing style uses a
            // gray drawable.
            if (style!=null&&!TextUtils.isEmpty(style.getType())) {
                if (style.getType().equals("default")) {
                    Glide.with(this).load(style.getCon()).placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                            .bitmapTransform(transformation).into(imageView);
                } else if (style.getType().equals("customColor")) {
                    GradientDrawable gd = new GradientDrawable();
                    // Color.parseColor throws IllegalArgumentException for text it cannot parse as
                    // a colour.
                    gd.setColor(Color.parseColor(style.getValue()));//设置颜色
                    gd.setCornerRadius(15.900001F);//四个角弧度
                    gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    Glide.with(this).load("").placeholder(gd)
                            .bitmapTransform(transformation).into(imageView);
                } else {
                    Glide.with(this).load(style.getValue()).placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                            .bitmapTransform(transformation).into(imageView);
                }
            } else {
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(getResources().getColor(R.color.gray1));//设置颜色
                gd.setCornerRadius(15.900001F);//四个角弧度
                gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                Glide.with(this).load("").placeholder(gd)
                        .bitmapTransform(transformation).into(imageView);
            }

            // The logo image is hidden when the card has no logo.
            if (!TextUtils.isEmpty(vipCard.getConf().getCard_logo())) {
                cardLogoIv.setVisibility(View.VISIBLE);
                Glide.with(this).load(vipCard.getConf().getCard_logo()).placeholder(R.color.default_img)
                        .centerCrop().into(cardLogoIv);
            } else {
                cardLogoIv.setVisibility(View.GONE);
            }

            views.add(view);
        }

        // Keeps up to three pages on each side attached, so neighbouring cards stay built while
        // scaled.
        vp_pager.setOffscreenPageLimit(3);

        vp_pager.setAdapter(pagerAdapter);


        // Fills page 0's description, privileges and rules here, since setting the adapter does
        // not fire onPageSelected for the first page.
        if (data != null && data.size() > 0) {
            card = data.get(0);
            vipDesc.setText(data.get(0).getConf().getWeal_desc());
            List<VipPrivilegeBean> temps = MyGsonUtils.fromJson(data.get(0).getConf().getVip_welfare(),
                    new TypeToken<List<VipPrivilegeBean>>() {
                    }.getType());
            filterVipPrivilege(temps);

            rules = data.get(0).getRules();

            vipPrivilegeAdapter.notifyDataSetChanged();
            vipRulesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scales pages by their offset from the centre, from 1.0 at the centre down to 0.85 one page
     * away.
     */
    class ScalePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {


            // Pages more than one width to the left stay at the minimum scale 0.85.
            if (position < -1) { // [-Infinity,-1)
                page.setScaleX(0.85f);
                page.setScaleY(0.85f);
            } else if (position <= 0) { // [-1,0]

                // Grows linearly from 0.85 at -1 to 1.0 at 0, e.g. -0.5 gives 0.85 + 0.5 * 0.15 =
                // 0.925.
                float scale = 0.85f + (1.0f + position) * (1.0f - 0.85f);
                page.setScaleX(scale);
                page.setScaleY(scale);
            } else if (position <= 1) { // (0,1]

                // Mirror of the left side, e.g. 0.2 gives 0.85 + 0.8 * 0.15 = 0.97.
                float scale = 0.85f+( 1.0f - position) * (1.0f - 0.85f);
                page.setScaleX(scale);
                page.setScaleY(scale);
            } else { // (1,+Infinity]
                page.setScaleX(0.85f);
                page.setScaleY(0.85f);
            }
        }
    }

    /**
     * Target type for parsing card_url; Gson fills the private fields by reflection, so they have
     * no setters.
     */
    class CardStyle {
        private String con;
        private String value;
        private String type;

        public String getCon() {
            return con;
        }

        public String getValue() {
            return value;
        }

        public String getType() {
            return type;
        }
    }
}
