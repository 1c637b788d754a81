/*
 * Shows the payment page for an event sign-up. On creation it fetches the pending join records for
 * the activity id and record id passed in the intent, lists each entrant with its price and sums
 * the prices into a total. The user picks Alipay or WeChat Pay, and either path first asks the
 * server to create an order for the comma-joined join record ids held in session, then hands the
 * returned data to the payment client. Alipay reports back through PayHandler on the main thread,
 * and WeChat reports through the call callback registered with WeixinShareUtils. A success from
 * either leads to updateOrderStatus, which notifies the server with retries, then opens the group
 * chat or the activity detail and finishes with a paySuccess flag; leaving without paying finishes
 * with RESULT_OK but no flag.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGetJoinInfoParam;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGetJoinInfoResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityPaySuccessParam;
import com.zenvolio.app.network.restful.api.request.outdoors.JoinActivity;
import com.zenvolio.app.network.restful.api.request.pay.AliPayOrderParam;
import com.zenvolio.app.network.restful.api.request.pay.AliPayOrderResponse;
import com.zenvolio.app.network.restful.api.request.pay.WeChatOrderResponse;
import com.zenvolio.app.network.restful.api.request.pay.WeChatPayOrderParam;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.text.NumberFormat;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends AppBarActivity implements PayCallback {

    /**
     * Created only when a WeChat order comes back complete, so it stays null until then.
     */
    private WeixinPayUtils weixinPayUtil;
    /**
     * Record id from the "uids" extra, or -1 when absent; it is sent as the rid of the join-info
     * request.
     */
    private long uIds;
    /**
     * Activity id from the "gid" extra (-1 when absent); it is used by the join-info request, both
     * order requests and the pay-success report.
     */
    private long gid;
    private TextView totalPriceTv;
    // 获取的报名人信息
    private List<JoinActivity> joinActivities;
    private ActivityInfo activityInfo;
    private OrderInfoAdapter adapter;
    /**
     * Running sum of the join record prices, built once in loadData; entries whose price does not
     * parse as a float add nothing.
     */
    private float totalPrice;
    // 报名记录id集合字符串，逗号分隔
    private String session;
    private ImageView imageView;
    private RadioButton aliPayRdt;
    private RadioButton wechatRdt;
    private TextView eventTitleTv;
    private TextView eventStartTimeTv;
    // 圈组id
    private String cid;
    /**
     * Read from the "sayhi" extra; only the value 1 makes the chat screen auto-send a random
     * greeting.
     */
    private int sayHi;
    /**
     * Built as a field initializer, so it binds to the thread that constructs the activity, and
     * Alipay results posted from the worker thread are handled there.
     */
    private PayHandler payHandler = new PayHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras are read before setContentView and initView, so loadData, which runs right
        // after, already has gid and uIds.
        uIds = this.getIntent().getLongExtra("uids", -1);
        gid = this.getIntent().getLongExtra("gid", -1);
        cid = getIntent().getStringExtra("cid");
        sayHi = getIntent().getIntExtra("sayhi", 0);
        setContentView(R.layout.activity_order_deail);
        setAppBarTitle("缴纳报名费用");
        initView();
        loadData();
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.img);
        totalPriceTv = (TextView) findViewById(R.id.pay_all);
        aliPayRdt = (RadioButton) findViewById(R.id.alipayRdt);
        wechatRdt = (RadioButton) findViewById(R.id.wechatRdt);
        eventTitleTv = (TextView) findViewById(R.id.event_title);
        eventStartTimeTv = (TextView) findViewById(R.id.event_start_time);
        // The WeChat option is hidden unless the company interest id from BaseUtils matches the
        // current role's interest id and a WeChat merchant key string is configured; with it
        // hidden, only the Alipay option can be picked by tapping.
        if (BaseUtils.getCompanyInterestId(this) != AppApplication.
                getCurrentUserRole(bindIid).getInterestId() || TextUtils.isEmpty(
                getString(R.string.weixin_mch_key))) {
            findViewById(R.id.pay_weixin).setVisibility(View.GONE);
        }

        findViewById(R.id.pay_ali).setOnClickListener(this);
        findViewById(R.id.pay_weixin).setOnClickListener(this);
        findViewById(R.id.okBtn).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new OrderInfoAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Back never leaves directly; it always goes through the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        exitDialog();
    }

    /**
     * Confirming sets RESULT_OK without a paySuccess extra, so the caller can tell a cancelled
     * payment from a paid one only by that extra.
     */
    private void exitDialog() {
        TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("你确定取消订单支付列表?");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Counts pay-success report attempts; it is reset on every pay button press, so each payment
     * gets its own budget of retries.
     */
    private int retryCount;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                // A fresh payment starts the report retries from zero.
                retryCount = 0;
                // Any state other than Alipay checked, including neither button checked, falls
                // through to WeChat Pay; both branches send the "activity" channel, an empty phone
                // and the current session string.
                if (aliPayRdt.isChecked()) {
                    this.createAlipayOrder(gid, "", session, "activity");
                } else {//wxpay
                    this.createWeChatOrder(gid, "", session, "activity");
                }
                break;
            case R.id.pay_ali:
                aliPayRdt.setChecked(true);
                wechatRdt.setChecked(false);
                break;
            case R.id.pay_weixin:
                aliPayRdt.setChecked(false);
                wechatRdt.setChecked(true);
                break;
            case R.id.leftIcon:
                exitDialog();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Fetches the join records and activity info; a failed response or a network error closes the
     * page with RESULT_OK, since there is nothing to pay.
     */
    private void loadData() {
        ActivityGetJoinInfoParam params = new ActivityGetJoinInfoParam
                (AppApplication.getAccessToken());
        params.setApiActivityId(gid);
        params.setApiRid(uIds);
        ApiRequest request = new ApiRequest<>(params, new
                MyResponseListener<ActivityGetJoinInfoResponse>(this) {
                    @Override
                    public void onResponse(ActivityGetJoinInfoResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            joinActivities = response.getJoinActivityList();
                            activityInfo = response.getActivityInfo();
                            StringBuilder stringBuilder = new StringBuilder();
                            // With an empty or missing list, session stays null and updateView is
                            // skipped, so the poster and start time are not filled in.
                            if (joinActivities != null && joinActivities.size() > 0) {
                                updateView();
                                for (JoinActivity activity : joinActivities) {
                                    stringBuilder.append(BaseUtils.opinionNullMold(activity
                                            .getId()));
                                    stringBuilder.append(",");
                                    try {
                                        // Example: prices "50" and "30.5" give a total of 80.5; a
                                        // price like "abc" throws, is caught and is left out of
                                        // the sum while the loop carries on.
                                        float singlePrice = Float.valueOf(activity.getPrice());
                                        totalPrice += singlePrice;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Drops the trailing comma; ids 11 and 12 become "11,12". The list
                                // is known to be non-empty here, so the builder always holds at
                                // least one character.
                                stringBuilder.setLength(stringBuilder.length() - 1);
                                session = stringBuilder.toString();
                            }
                            if (adapter != null)
                                adapter.notifyDataSetChanged();

                            // The formatter rounds the total to at most two decimals using the
                            // default locale, so 1234.567 shows as "¥1,234.57" in an English
                            // locale and 80.5 as "¥80.5".
                            NumberFormat numberFormat = NumberFormat.getNumberInstance();
                            numberFormat.setMaximumFractionDigits(2);
                            totalPriceTv.setText("¥" + numberFormat.format(totalPrice));
                            eventTitleTv.setText(String.format("%s名称:%s",
                                    getString(R.string.company_event_name),
                                    activityInfo.getTitle()));
                        } else {
                            // A response that is not successful also ends the page, with the same
                            // result as a cancel.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }, new
                MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // The error listener finishes the page only after the base listener has
                        // run its own error handling.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
        executeRequest(request);
    }

    /**
     * Fills the poster and start time; the poster URL is passed through
     * BaseUtils.transformImageUrl with the fixed sizes shown, and the default image colour is
     * shown while it loads.
     */
    private void updateView() {
        if (activityInfo != null) {
            Glide.with(this).load(BaseUtils.transformImageUrl(activityInfo
                            .getPoster(),
                    101.33f, 67.33f)).placeholder
                    (R.color.default_img).centerCrop().into(imageView);
            eventStartTimeTv.setText(String.format("开始时间：%s",
                    CommonTimeUtils.formatTime2
                            (BaseUtils.opinionNullMold
                                    (activityInfo.getStartTime()))));
        }
    }

    /**
     * Asks the server to create an Alipay order and, on success, passes the returned order string
     * to pay.
     */
    public void createAlipayOrder(long gid, String phone, String session, String channel) {
        // Does nothing until loadData has filled activityInfo, because the interest id and role
        // come from it.
        if (activityInfo != null) {
            AliPayOrderParam params = new AliPayOrderParam();
            params.setIid(String.valueOf(activityInfo.getIid()));
            params.setChannel(channel);
            params.setRoleId(String.valueOf(AppApplication.getCurrentUserRole(activityInfo
                    .getIid()).getId()));
            // The mobile field is only set when a phone is given; the pay button always passes an
            // empty one.
            if (!TextUtils.isEmpty(phone))
                params.setMobile(phone);
            params.setSession(session);
            params.setGid(String.valueOf(gid));
            ApiRequest request = new ApiRequest<>(params, new
                    MyResponseListener<AliPayOrderResponse>(this) {
                        @Override
                        public void onResponse(AliPayOrderResponse response) {
                            super.onResponse(response);
                            // An order string is required; a missing response, a failure or an
                            // empty ret all show the generic server error toast instead of
                            // starting payment.
                            if (response != null && response.isSuccess()
                                    && !TextUtils.isEmpty(response.getRet())) {
                                OrderDetailActivity.this.pay(response.getRet());
                            } else {
                                BaseUtils.showToast(OrderDetailActivity.this,
                                        getString(com.zenvolio.core.R.string.server_error));
                            }
                        }
                    }, new
                    MyResponseErrorListener(this) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                        }
                    });
            executeRequest(request);
        }
    }

    /**
     * Mirrors createAlipayOrder for WeChat Pay; the order response must carry all four payment
     * fields before a payment request is made.
     */
    public void createWeChatOrder(long gid, String phone, String session,
                                  String channel) {
        if (activityInfo != null) {
            WeChatPayOrderParam param =
                    new WeChatPayOrderParam();
            param.setIid(String.valueOf(activityInfo.getIid()));
            param.setChannel(channel);
            param.setRoleId(String.valueOf(AppApplication.getCurrentUserRole(activityInfo
                    .getIid()).getId()));
            param.setMobile(phone);
            param.setSession(session);
            param.setGid(String.valueOf(gid));
            ApiRequest request = new ApiRequest<>(param, new
                    MyResponseListener<WeChatOrderResponse>(this) {
                        @Override
                        public void onResponse(final WeChatOrderResponse response) {
                            super.onResponse(response);
                            // A response that is not successful is dropped silently here, with no
                            // toast.
                            if (response != null && response.isSuccess()) {
                                if (!TextUtils.isEmpty(response.getRet1()) &&
                                        !TextUtils.isEmpty(response.getRet()) &&
                                        !TextUtils.isEmpty(response.getTimestamp()) &&
                                        !TextUtils.isEmpty(response.getSign())) {
                                    weixinPayUtil = new WeixinPayUtils();
                                    // Registers this page as the WeChat pay result receiver;
                                    // onDestroy clears it again.
                                    WeixinShareUtils.getInstance().setPayCallBack(OrderDetailActivity.this);
                                    // The progress indicator and the WeChat pay request both run
                                    // 200 ms later, on the looper that payHandler uses.
                                    payHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showProgress();
                                            weixinPayUtil.payReq(response.getRet1(), response
                                                    .getRet(), response.getTimestamp(), response.getSign());
                                        }
                                    }, 200);
                                } else {
                                    BaseUtils.showToast(OrderDetailActivity.this,
                                            getString(com.zenvolio.core.R.string.server_error));
                                }

                            }
                        }
                    }, new
                    MyResponseErrorListener(this) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                        }
                    });
            executeRequest(request);
        }
    }

    /**
     * Reports the paid join ids to the server. Each call counts as one attempt: after a failure on
     * the first attempt retryCount is 1 and it retries, on the second it is 2 and it retries, and
     * on the third 3 < 3 fails, so it stops after three requests.
     */
    private void updateOrderStatus() {
        retryCount++;
        ActivityPaySuccessParam param = new ActivityPaySuccessParam
                (AppApplication.getAccessToken());
        param.setApiActivityId(gid);
        param.setApiIid(AppApplication.getCurrentUserRole(bindIid)
                .getInterestId());
        param.setApiRid(AppApplication.getCurrentUserRole(bindIid).getId());
        param.setApiUid(AppApplication.getCurrentUserRole(bindIid).getUid());
        param.setApiIid(activityInfo.getIid());
        param.setApiRid(AppApplication.getCurrentUserRole(activityInfo.getIid()).getId());
        // session holds the same join record ids that were sent with the payment order.
        param.setApiJoinIds(session);
        ApiRequest request = new ApiRequest<>(param, new
                MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        // A response that is not successful with attempts left is sent again;
                        // after three such responses it falls into the success branch below.
                        if (!response.isSuccess() && retryCount < 3) {
                            OrderDetailActivity.this.updateOrderStatus();
                        } else {
                            // The payment has already been made here, so the page ends as a paid
                            // sign-up: it opens the chat or the activity detail, then returns
                            // paySuccess true.
                            BaseUtils.showToast(OrderDetailActivity.this, String.format
                                    ("报名%s成功!", getString(R.string.company_event_name)));
                            try {
                                inGroupTalk(cid, sayHi);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent();
                            intent.putExtra("paySuccess", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }, new
                MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // Network errors count against the same three-attempt limit as responses
                        // that are not successful.
                        if (retryCount < 3) {
                            OrderDetailActivity.this.updateOrderStatus();
                        } else {
                            // 重试用尽后仍按报名成功处理
                            BaseUtils.showToast(OrderDetailActivity.this, String.format
                                    ("报名%s成功!", getString(R.string.company_event_name)));
                            try {
                                inGroupTalk(cid, sayHi);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent();
                            intent.putExtra("paySuccess", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
        executeRequest(request);
    }

    /**
     * Caches the three text views of one list row and stores itself as the row's tag, so a
     * recycled row is not searched again.
     */
    private class Holder {
        private TextView eventApplyName;
        private TextView eventPayNum;
        private TextView eventPayType;

        public Holder(View view) {
            eventApplyName = ((TextView) view.findViewById(R.id
                    .event_apply_name));
            eventPayNum = ((TextView) view.findViewById(R.id
                    .event_pay_num));
            eventPayType = ((TextView) view.findViewById(R.id
                    .event_pay_type));
            view.setTag(this);
        }
    }

    /**
     * Shows one row per join record, reading the activity's joinActivities list directly, so
     * notifyDataSetChanged must follow any change to that list.
     */
    private class OrderInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows until loadData has stored the list; getView and getItem index the
            // list without a null check and are only reached for rows this count reports.
            return joinActivities != null ? joinActivities.size() : 0;
        }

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
            // Recycled rows are reused; only a missing row is inflated.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_orderinfo,
                        parent, false);
            }
            Holder holder = getHolder(convertView);
            JoinActivity item = joinActivities.get(position);
            // The group name is added in parentheses only when it is not empty, e.g.
            // "报名人员：Tom(Team A)".
            if (!TextUtils.isEmpty(item.getGroupName())) {
                holder.eventApplyName.setText(String.format("报名人员：%s(%s)", item.getName(), item
                        .getGroupName()));
            } else {
                holder.eventApplyName.setText(String.format("报名人员：%s",
                        item.getName()));
            }
            holder.eventPayNum.setText("¥" + item.getPrice());
            // A pay type of 1 hides the label; any other value shows the "定金" (deposit) label, and
            // the visibility is set both ways because rows are recycled.
            if (BaseUtils.opinionNullMold(item.getPayType()) == 1) {
                holder.eventPayType.setVisibility(View.GONE);
            } else {
                holder.eventPayType.setVisibility(View.VISIBLE);
                holder.eventPayType.setText("定金");
            }
            return convertView;
        }
    }

    /**
     * Returns the row's cached Holder, creating and tagging one the first time a row view is seen.
     */
    private Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * Runs the Alipay SDK payment for the server-made order string on a new thread, because
     * PayTask.pay blocks until the user finishes or leaves the Alipay screen.
     */
    private void pay(final String info) {
        showProgress();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask is given this activity so it can show its payment screen; passing true
                // asks the SDK to show its loading indicator.
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                String result = alipay.pay(info, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // The raw result string is handed to the main thread as message 1, where
                // PayHandler parses it and updates the UI.
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * WeChat pay result callback: the progress indicator always closes, and only code 0 goes on to
     * report the payment; any other code ends here with no message shown.
     */
    @Override
    public void call(int code) {
        dismissProgress();
        if (code == 0) {
            updateOrderStatus();
        }
    }

    /**
     * The progress shown for a WeChat or Alipay payment is closed whenever the page comes back to
     * the front, even if no result has arrived yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dismissProgress();
    }

    /**
     * Clears the WeChat pay callback so the shared WeixinShareUtils instance no longer refers to
     * this page after it is gone.
     */
    @Override
    protected void onDestroy() {
        WeixinShareUtils.getInstance().setPayCallBack(null);
        super.onDestroy();
    }

    /**
     * Runs on the looper that payHandler was built on and turns Alipay results into UI actions.
     */
    private class PayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 carries the raw Alipay result string posted by pay.
                case 1: {
                    dismissProgress();
                    // PayResult parses the raw SDK string; only its result status decides the
                    // outcome below.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        updateOrderStatus();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(OrderDetailActivity.this, "支付结果确认中", Toast
                                    .LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(OrderDetailActivity.this, "支付失败", Toast
                                    .LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case 2: {
                    dismissProgress();
                    Toast.makeText(OrderDetailActivity.this, "检查结果为：" + msg
                            .obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * After a paid sign-up, opens the event's group chat when a channel id was given; otherwise it
     * opens the activity detail page. JSONException comes only from building the channel info
     * request.
     */
    private void inGroupTalk(String cid, int sayHi) throws JSONException {
        // Without a channel id there is no chat to join, so the activity page is opened instead
        // and the method returns.
        if (TextUtils.isEmpty(cid)) {
            if (activityInfo != null) {
                // Type 3 opens the outdoor detail page and type 2 opens EventInfoActivity with the
                // id and title; any other type, or a null activityInfo, opens nothing.
                switch (BaseUtils.opinionNullMold(activityInfo.getActivityType())) {
                    case 3: //户外活动
                        OutdoorsDetailActivity.start(this,
                                2,
                                String.valueOf(activityInfo.getId()),
                                activityInfo.getTitle(), 0);
                        break;
                    case 2:
                        Intent intent = new Intent(this, EventInfoActivity.class);
                        intent.putExtra("id", activityInfo.getId());
                        intent.putExtra("extra_title", activityInfo.getTitle());
                        startActivity(intent);
                        break;
                }
            }
            return;
        }
        // Looks up a local conversation for the current role and this channel; an existing one is
        // opened at once, with no server round trip.
        MessageConversation conversation = ConversationHandler.
                getConversationByChannelId
                        (AppApplication.getCurrentUserRole(bindIid)
                                .getId(), cid);
        // A new group conversation (type 2) starts with the activity poster and title as its
        // avatar and name, and with the unread count already stored for this channel.
        if (conversation == null) {
            final MessageConversation newConversation = new MessageConversation();
            newConversation.setRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
            newConversation.setType(2);
            newConversation.setChannelId(cid);
            newConversation.setIsNotify(true);
            newConversation.setUnreadNumber(MessageHandler.getUnReadMessageCount
                    (AppApplication.getCurrentUserRole(bindIid).getId(),
                            cid));
            newConversation.setReceiveRoleId(AppApplication.getCurrentUserRole
                    (bindIid).getId());
            newConversation.setLatestMsgTime(System
                    .currentTimeMillis());
            newConversation.setAvatar(activityInfo.getPoster());
            newConversation.setName(activityInfo.getTitle());
            // The channel info is fetched asynchronously; the conversation is saved and the chat
            // opened only once the data handler runs.
            ChatUtils.getChannleInfo(
                    new JSONObject().put("cid", cid),
                    new OnDataHandler() {
                        @Override
                        public void onData(MetallicaMessage.Message msg) {
                            MessageGroupCreateResult result =
                                    MyGsonUtils.fromJson(msg.getBodyJson().toString(),
                                            MessageGroupCreateResult.class);
                            // Only result codes 200 and 3007 may change the conversation; for any
                            // other code it is still saved and opened with the activity's poster
                            // and title.
                            if (result.code == 200 || result.code ==
                                    3007) {
                                // The avatar and name are replaced together, and only when both
                                // logo and channel name are non-empty, so a half-filled reply
                                // keeps both defaults.
                                if (!TextUtils
                                        .isEmpty(result.logo)
                                        && !TextUtils.isEmpty
                                        (result.channel_name)) {
                                    newConversation
                                            .setAvatar(result.logo);
                                    newConversation
                                            .setName(result
                                                    .channel_name);
                                }
                                // Code 3007 also sets the exist-in-channel status to 1 on the new
                                // conversation.
                                if (result.code == 3007)
                                    newConversation.setExistInChannelStatus(1);
                            }
                            // Saving happens whatever the code is, so a later visit finds this
                            // conversation through getConversationByChannelId.
                            ConversationHandler.saveConversation(newConversation);
                            goToChatActivity(newConversation, sayHi);
                        }
                    }
            );
        } else {
            goToChatActivity(conversation, sayHi);
        }
    }

    /**
     * Passes the conversation to ChatActivity as JSON with "from" set to 2 and the conversation
     * type.
     */
    private void goToChatActivity(MessageConversation
                                          messageConversation, int sayHi) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("from", 2);
        intent.putExtra("type", messageConversation.getType());
        intent.putExtra("obj", MyGsonUtils.toJson(messageConversation));
        // With sayHi 1, a random entry of EventInfoActivity.sayhiWords is passed as text for the
        // chat screen to send automatically.
        if (sayHi == 1) {
            intent.putExtra("send_text_auto", EventInfoActivity
                    .sayhiWords[randomInt(EventInfoActivity
                    .sayhiWords.length)]);
        }
        startActivity(intent);
    }

    /**
     * Returns an index from 0 to max - 1.
     */
    private int randomInt(int max) {
        // Random.nextInt(max) already returns a value in [0, max) and throws
        // IllegalArgumentException when max is not positive, so the greeting list must not be
        // empty.
        Random random = new Random();
        int result = random.nextInt(max);
        if (result < 0) {
            result = 0;
        }
        if (result >= max) {
            result = max - 1;
        }
        return result;
    }

}
