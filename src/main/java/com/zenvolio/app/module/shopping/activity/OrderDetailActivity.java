/*
 * Shows one shopping order and drives the actions its current status allows. The order comes
 * either as a serialized "indent" extra or from a fetch by id. fillOrder then fills the list
 * header (consignee, order number, time, status), the footer (price breakdown, remark) and one
 * goods row per item, while fillOrderStatus wires the bottom buttons to service chat, cancel, pay,
 * confirm receipt, review or delete. Cancel, confirm, delete and payment completion each send an
 * IndentUpdateParam and change the local status only when the response succeeds, then refill the
 * page. On finish the current order goes back to the caller as the "indent" extra.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.bean.Address;
import com.zenvolio.app.module.shopping.bean.GoodsSerial;
import com.zenvolio.app.module.shopping.bean.Order;
import com.zenvolio.app.module.shopping.util.OrderUtils;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.business.CustomerServiceParam;
import com.zenvolio.app.network.restful.api.request.business.CustomerServiceResponse;
import com.zenvolio.app.network.restful.api.request.business.IndentDetailParam;
import com.zenvolio.app.network.restful.api.request.business.IndentDetailResponse;
import com.zenvolio.app.network.restful.api.request.business.IndentUpdateParam;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app.network.restful.api.request.business.ShopSettleParam;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateResponse;
import com.zenvolio.app.util.common.MyJsonUtil;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnItemClickListener for taps on goods rows and PayCallback so the Weixin pay flow can
 * report back through call(int). Clicks from the pay dialog arrive in the onClick override further
 * down, which first passes each click to the base class.
 */
public class OrderDetailActivity extends AppBarActivity implements AdapterView.OnItemClickListener, PayCallback {

    /**
     * Carries the whole scrollable page: the header and footer views hold the order details and
     * totals, and the goods rows sit between them.
     */
    private ListView lvGoods;

    private TextView tvConsigneeName;
    private TextView tvConsigneeTel;
    private TextView tvConsigneeAddress;
    private TextView tvOrderId;
    private TextView tvOrderTime;
    private TextView tvOrderStatus;
    private TextView tvGoodsLabel;
    private TextView tvDeposit;
    private TextView tvAllPrice;
    private TextView tvCarryPrice;
    private TextView tvReduce;
    private TextView tvAllPayMoney;
    private TextView tvNote;
    private View viewNote;
    /**
     * Footer rows whose visibility fillOrder switches on each fill: the reduction row only for a
     * nonzero reduction, freight and deposit depending on the group-buy case.
     */
    private View rlReducePrice;
    private RelativeLayout rlFreight;
    private RelativeLayout rlDeposit;

    /**
     * The three bottom action buttons. fillOrderStatus reassigns their text, colors, background,
     * visibility and listener on every call, so whatever a branch leaves unset keeps the value
     * from an earlier fill.
     */
    private TextView tvOrderButton1;
    private TextView tvOrderButton2;
    private TextView tvOrderButton3;

    /**
     * The order on screen. It stays null until loadOrder succeeds when no "indent" extra was
     * passed, and it is replaced after a review. The update callbacks change it in place, and
     * finish returns it to the caller.
     */
    private Order order;

    /**
     * Ids from the launching intent, used only to build the detail request in loadOrder. Each one
     * is -1 when its extra is absent.
     */
    private long interestId;
    private long roleId;
    private long orderId;

    /**
     * Kept so onDestroy can cancel a payment task that is still running.
     */
    private AsyncTask<Object, Object, String> alipayAsyncTask;

    /**
     * Rounded-corner bitmap transform. It is built once in onCreate from Glide's bitmap pool, and
     * every goods row image uses it.
     */
    private RoundedCornersTransformation transformation;
    /**
     * Bottom bar that holds the three buttons. It is hidden for status 5 and for any status the
     * branches do not match.
     */
    private RelativeLayout rlButtonStatus;

    /**
     * Dialog for choosing the payment method. initView builds it once; the status 1 pay button
     * shows it, and choosing an option dismisses it.
     */
    private Dialog payDialog;

    /**
     * Builds the launch intent. The extra keys, including the spelling "intrest_id", must match
     * the keys onCreate reads. No "indent" extra is added here, so screens opened this way always
     * fetch the order through loadOrder.
     */
    public static Intent newIntent(Activity activity, long iid, long rid, long indentId) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("role_id", rid);
        intent.putExtra("indent_id", indentId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("订单详情");
        setContentView(R.layout.activity_shopping_order_detail);
        initView();
        // Created before any row can be drawn, because the adapter's image loading reads this
        // field for each row.
        transformation = new RoundedCornersTransformation(Glide.get(this).getBitmapPool(),
                (int) getResources().getDimension(R.dimen.good_ru_16px));

        // A missing extra reads as -1, which loadOrder then sends as the string "-1".
        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);
        orderId = getIntent().getLongExtra("indent_id", -1);
        order = (Order) getIntent().getSerializableExtra("indent");

        // With an order already at hand the content is shown at once. Otherwise it stays hidden,
        // as initView left it, until the fetch succeeds.
        if (order == null) {
            loadOrder();
        }else {
            findViewById(R.id.content).setVisibility(View.VISIBLE);
            fillOrder(order);
        }
    }

    /**
     * Inflates the list header and footer, looks up every view and builds the payment dialog. It
     * hides the content container first, so no empty page shows before an order is filled.
     */
    private void initView() {
        findViewById(R.id.content).setVisibility(View.GONE);
        lvGoods = (ListView) findViewById(R.id.listview);
        View headView = getLayoutInflater().inflate(R.layout.header_order_detial, null);
        tvConsigneeAddress = (TextView) headView.findViewById(R.id.tv_consignee_address);
        tvOrderTime = (TextView) headView.findViewById(R.id.tv_order_time);
        tvConsigneeName = (TextView) headView.findViewById(R.id.tv_consignee_name);
        tvOrderId = (TextView) headView.findViewById(R.id.tv_order_id);
        tvOrderStatus = (TextView) headView.findViewById(R.id.tv_order_status);
        tvConsigneeTel = (TextView) headView.findViewById(R.id.tv_consignee_tel);

        View footView = getLayoutInflater().inflate(R.layout.footer_order_detail, null);

        tvGoodsLabel = (TextView) footView.findViewById(R.id.tv_goods_label);
        rlReducePrice = footView.findViewById(R.id.rl_reduce_price);
        tvAllPayMoney = (TextView) footView.findViewById(R.id.tv_pay_money);
        tvReduce = (TextView) footView.findViewById(R.id.tv_reduce);
        tvNote = (TextView) footView.findViewById(R.id.tv_note);
        tvAllPrice = (TextView) footView.findViewById(R.id.tv_all_price);
        tvCarryPrice = (TextView) footView.findViewById(R.id.tv_freight);
        viewNote = footView.findViewById(R.id.ll_note);
        rlFreight = (RelativeLayout) footView.findViewById(R.id.rl_freight);
        rlDeposit = (RelativeLayout) footView.findViewById(R.id.rl_deposit);
        tvDeposit = (TextView) footView.findViewById(R.id.tv_deposit);

        tvOrderButton1 = (TextView) findViewById(R.id.tv_order_button1);
        tvOrderButton2 = (TextView) findViewById(R.id.tv_order_button2);
        tvOrderButton3 = (TextView) findViewById(R.id.tv_order_button3);

        // Header and footer are added before any adapter is set, which ListView needs on older
        // platform versions. The header also shifts every item position by one, which onItemClick
        // has to handle.
        lvGoods.addHeaderView(headView);
        lvGoods.addFooterView(footView);
        lvGoods.setOnItemClickListener(this);

        rlButtonStatus = (RelativeLayout) findViewById(R.id.ll_bottom_status);

        // Both payment options send their clicks to this activity's onClick, which tells them
        // apart by view id.
        View view = getLayoutInflater().inflate(R.layout.dialog_pay_order, null);
        view.findViewById(R.id.pay_weixin).setOnClickListener(this);
        view.findViewById(R.id.pay_ali).setOnClickListener(this);

        payDialog = new AlertDialog.Builder(OrderDetailActivity.this).setView(view).create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // parent.getAdapter() is the ListView's header/footer wrapping adapter, so the position
        // already counts the header. Taps on the header or footer return null data, and the null
        // check ignores them.
        GoodsSerial good = (GoodsSerial) parent.getAdapter().getItem(position);
        if (good != null) {
            Intent intent = GoodsDetailActivity.newIntent(this, good.getGoodsId(), good.getGoodsName());
            startActivity(intent);
        }
    }

    /**
     * Puts the current order, with any status changed on this screen, into the result as "indent".
     * finish calls this method, so it replaces any result set earlier, such as the plain RESULT_OK
     * set after a payment order is created.
     */
    public void setResult() {
        Intent intent = new Intent();
        intent.putExtra("indent", order);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Fetches the order by the intent's interest, role and order ids, each sent as a string. Only
     * a successful response with a non-null indent stores the order, shows the content and fills
     * the page. Any other outcome leaves the content hidden, and MyResponseErrorListener handles
     * request errors.
     */
    private void loadOrder() {
        IndentDetailParam param = new IndentDetailParam();
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        param.setId(String.valueOf(orderId));

        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<IndentDetailResponse>(this) {
            @Override
            public void onResponse(IndentDetailResponse indentDetailResponse) {
                super.onResponse(indentDetailResponse);
                if (indentDetailResponse.isSuccess() && indentDetailResponse.getIndent() != null) {
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    order = indentDetailResponse.getIndent();
                    fillOrder(order);
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    private void tryShowGroupDialog(Order order) {
        // 12: waiting for the final payment of a group buy
        if (order.getStatus() == 12 &&
                !order.isEnd() &&
                !SharedPreferencesUtils.getBoolean("type_group_buy_hint" + order.getId(), false)) {
            // Runs only for status 12 while isEnd is false and no flag has yet been stored under
            // "type_group_buy_hint" plus the order id. For example, order 57 checks the key
            // "type_group_buy_hint57", so the hint shows at most once per order across refills.
            showGroupBuyHintDialog();
        }
    }

    /**
     * Writes the flag as soon as the dialog is built, not when the button is tapped, so leaving
     * the screen without tapping still counts as seen.
     */
    private void showGroupBuyHintDialog() {
        TextDialog dialog = new TextDialog().create(this);
        dialog.addButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setTitle("请注意支付尾款的通知信息，团购结束超过30分钟，未完成支付，订单将失效！");
        SharedPreferencesUtils.put("type_group_buy_hint" + order.getId(), true);
    }

    /**
     * Redraws the page from the given order, and is called again after each local status change.
     * Every view it touches is set on both sides of each branch for that reason. The steps run in
     * this order: the group hint check, the header texts, the status bar, the consignee block, the
     * price breakdown, the remark, then a fresh goods adapter.
     */
    private void fillOrder(final Order order) {

        tryShowGroupDialog(order);

        tvOrderId.setText("订单号：" + order.getIndent_uid());

        fillOrderStatus(order);

        // create_time is treated as epoch milliseconds by new Date before it is formatted.
        tvOrderTime.setText(CommonDateUtils.MD_3_HM_FORMAT.format(new Date(order.getCreate_time())));

        // When the order has neither a consignee name nor a phone, the phone and address lines are
        // hidden, and the name line shows the address instead.
        if (TextUtils.isEmpty(order.getName()) && TextUtils.isEmpty(order.getPhone())) {
            tvConsigneeTel.setVisibility(View.GONE);
            tvConsigneeAddress.setVisibility(View.GONE);
            try {
                // The address field may hold JSON for Address or plain text. Any exception,
                // whether from parsing or from calling toString on a null result, falls back to
                // showing the raw string.
                Address address = MyGsonUtils.fromJson(order.getAddress(), Address.class);
                tvConsigneeName.setText(address.toString());
            } catch (Exception e) {
                tvConsigneeName.setText(order.getAddress());
            }
        } else {
            tvConsigneeName.setText(order.getName());
            tvConsigneeTel.setText(order.getPhone());
            try {
                Address address = MyGsonUtils.fromJson(order.getAddress(), Address.class);
                tvConsigneeAddress.setText(address.toString());
            } catch (Exception e) {
                tvConsigneeAddress.setText(order.getAddress());
            }
        }

        // Finds the reduction: the first discount entry whose type begins with the digit 1
        // supplies minusPrice. Only the first character of the type is read, so "1" and "13" both
        // count as type 1. Example: entries with types "2" then "1" and minusPrice "5.5" give 5.5.
        // A null list, a missing key or an unparsable value throws, which ends the scan and leaves
        // 0.
        List<HashMap<String, Object>> jsonObjects = order.getDiscountDesc();
        double reducePrice = 0;
        try {
            for (HashMap<String,Object> jsonObject :jsonObjects) {
                int type = Integer.parseInt(jsonObject.get("type").toString().substring(0, 1));
                if(type == 1){
                    reducePrice = Double.parseDouble(jsonObject.get("minusPrice").toString());
                    break;
                }
            }
        } catch (Exception e) {

        }

        // Same first-character scan, this time for a type 4 entry. Any exception leaves false.
        // fillOrderStatus and the adapter run the same scan on their own.
        boolean isGroupBuy = false;
        try {
            for (HashMap<String,Object> jsonObject :order.getDiscountDesc()) {
                int type = Integer.parseInt(jsonObject.get("type").toString().substring(0, 1));
                if(type == 4) {
                    isGroupBuy = true;
                    break;
                }
            }
        } catch (Exception e) {

        }

        // A group-buy order in status 1 or 12 labels the goods total as the current price, hides
        // freight, and shows total_price in the deposit row. Every other case shows the freight
        // row and hides the deposit row.
        if (isGroupBuy && (order.getStatus() == 1
                || order.getStatus() == 12)) {
            tvGoodsLabel.setText("当前售价");
            rlFreight.setVisibility(View.GONE);
            rlDeposit.setVisibility(View.VISIBLE);
            tvDeposit.setText("¥" + String.valueOf(order.getTotal_price()));
        } else {
            tvGoodsLabel.setText("商品总价");
            rlFreight.setVisibility(View.VISIBLE);
            rlDeposit.setVisibility(View.GONE);
        }
        // Goods total and carriage are printed with String.valueOf, without any fixed decimal
        // formatting.
        tvAllPrice.setText("¥" + String.valueOf(order.getGoodsTotalPrice()));
        tvCarryPrice.setText("+ ¥" + String.valueOf(order.getCarriage()));

        // The reduction row appears only when the scan above found a nonzero amount.
        if (0 == reducePrice) {
            rlReducePrice.setVisibility(View.GONE);
        } else {
            rlReducePrice.setVisibility(View.VISIBLE);
            tvReduce.setText("- ¥" + String.valueOf(reducePrice));
        }

        // The amount to pay is total_price, the same value the deposit row shows in the group-buy
        // case.
        tvAllPayMoney.setText("¥" + String.valueOf(order.getTotal_price()));
        if (TextUtils.isEmpty(order.getRemark())) {
            viewNote.setVisibility(View.GONE);
        } else {
            viewNote.setVisibility(View.VISIBLE);
            tvNote.setText(order.getRemark());
        }
        // A new adapter is set on each fill, so the rows' price labels follow the current status.
        lvGoods.setAdapter(new GoodsListAdapter(this, order.getProperty()));
    }

    /**
     * Maps the numeric status to a label and to the three bottom buttons. The same button views
     * are reused on every fill, so each branch sets what it shows and attaches a new click
     * listener. Buttons a branch does not use are set INVISIBLE, which keeps their space in the
     * layout so the others stay in place. Status 5 and any value not matched below hide the bar.
     */
    private void fillOrderStatus(final Order order) {
        int status = order.getStatus();
        if (status == 1) {
            // Status 1 offers service chat, cancel and pay. The pay button only opens the method
            // dialog, and its label depends on whether a type 4 discount is present.
            rlButtonStatus.setVisibility(View.VISIBLE);
            tvOrderButton1.setText("联系客服");
            tvOrderButton1.setVisibility(View.VISIBLE);
            tvOrderButton1.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton1.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactService();
                }
            });

            tvOrderButton2.setText("取消订单");
            tvOrderButton2.setVisibility(View.VISIBLE);
            tvOrderButton2.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton2.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling goes through a yes/no dialog, and only the "是" button calls
                    // cancelOrder.
                    final TextDialog dialog = new TextDialog().create(OrderDetailActivity.this);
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
                            cancelOrder();
                            dialog.dismiss();
                        }
                    });
                }
            });

            tvOrderButton3.setVisibility(View.VISIBLE);
            tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_detail_red_selector);
            tvOrderButton3.setTextColor(getResources().getColor(R.color.white));
            tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payDialog.show();
                }
            });

            // If the scan throws, the plain unpaid label and the plain pay text are used.
            boolean isGroupBuy = false;
            try {
                for (HashMap<String,Object> jsonObject :order.getDiscountDesc()) {
                    int type = Integer.parseInt(jsonObject.get("type").toString().substring(0, 1));
                    if(type == 4) {
                        isGroupBuy = true;
                        break;
                    }
                }
            } catch (Exception e) {

            }
            if (isGroupBuy) {
                tvOrderStatus.setText("待支付定金");
                tvOrderButton3.setText("支付定金");
            } else {
                tvOrderStatus.setText("待付款");
                tvOrderButton3.setText("支付");
            }

        } else if (status == 2) {
            // Statuses 2 and 10 render the same way: only a service chat button, in the third
            // slot.
            tvOrderStatus.setText("待发货");
            rlButtonStatus.setVisibility(View.VISIBLE);

            tvOrderButton1.setVisibility(View.INVISIBLE);
            tvOrderButton2.setVisibility(View.INVISIBLE);

            tvOrderButton3.setText("联系客服");
            tvOrderButton3.setVisibility(View.VISIBLE);
            tvOrderButton3.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactService();
                }
            });

        } else if (status == 3) {
            tvOrderStatus.setText("待收货");
            rlButtonStatus.setVisibility(View.VISIBLE);
            // With no consignee name and no phone there is no logistics button. Otherwise the
            // middle slot opens ShoppingLogisticsActivity with the order's transport number and
            // company. Both layouts end with the confirm-receipt button, which asks for
            // confirmation first.
            if (TextUtils.isEmpty(order.getName()) && TextUtils.isEmpty(order.getPhone())) {

                tvOrderButton1.setVisibility(View.INVISIBLE);

                tvOrderButton2.setText("联系客服");
                tvOrderButton2.setVisibility(View.VISIBLE);
                tvOrderButton2.setTextColor(getResources().getColor(R.color.black));
                tvOrderButton2.setBackgroundResource(R.drawable.shopping_order_gray_selector);
                tvOrderButton2.setTextColor(getResources().getColor(R.color.black));
                tvOrderButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactService();
                    }
                });

                tvOrderButton3.setText("确认收货");
                tvOrderButton3.setVisibility(View.VISIBLE);
                tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_detail_red_selector);
                tvOrderButton3.setTextColor(getResources().getColor(R.color.white));
                tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final TextDialog acceptDialog = new TextDialog().create(OrderDetailActivity.this);
                        acceptDialog.setTitle("是否确认收货");
                        acceptDialog.addButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                acceptDialog.dismiss();
                            }
                        });
                        acceptDialog.addButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // acceptGoods sends status 4, and the refill then shows the review
                                // layout.
                                acceptGoods();
                                acceptDialog.dismiss();
                            }
                        });
                    }
                });
            } else {
                tvOrderButton1.setText("联系客服");
                tvOrderButton1.setVisibility(View.VISIBLE);
                tvOrderButton1.setTextColor(getResources().getColor(R.color.black));
                tvOrderButton1.setBackgroundResource(R.drawable.shopping_order_gray_selector);
                tvOrderButton1.setTextColor(getResources().getColor(R.color.black));
                tvOrderButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactService();
                    }
                });

                tvOrderButton2.setText("查看物流");
                tvOrderButton2.setVisibility(View.VISIBLE);
                tvOrderButton2.setTextColor(getResources().getColor(R.color.black));
                tvOrderButton2.setBackgroundResource(R.drawable.shopping_order_gray_selector);
                tvOrderButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the interest id, transport number, transport company and visible
                        // order number.
                        Intent intent = ShoppingLogisticsActivity.newIntent(OrderDetailActivity.this,
                                order.getIid(), order.getTransport_number(),
                                order.getTransport_company(), order.getIndent_uid());
                        startActivity(intent);
                    }
                });

                tvOrderButton3.setText("确认收货");
                tvOrderButton3.setVisibility(View.VISIBLE);
                tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_detail_red_selector);
                tvOrderButton3.setTextColor(getResources().getColor(R.color.white));
                tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final TextDialog acceptDialog = new TextDialog().create(OrderDetailActivity.this);
                        acceptDialog.setTitle("是否确认收货");
                        acceptDialog.addButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                acceptDialog.dismiss();
                            }
                        });
                        acceptDialog.addButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                acceptGoods();
                                acceptDialog.dismiss();
                            }
                        });
                    }
                });
            }

        } else if (status == 4) {
            // Status 4 starts the review screen with request code 100. onActivityResult reads the
            // updated order back from its result.
            tvOrderStatus.setText("待评价");
            rlButtonStatus.setVisibility(View.VISIBLE);

            tvOrderButton1.setVisibility(View.INVISIBLE);

            tvOrderButton2.setText("联系客服");
            tvOrderButton2.setVisibility(View.VISIBLE);
            tvOrderButton2.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton2.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactService();
                }
            });

            tvOrderButton3.setText("评价");
            tvOrderButton3.setVisibility(View.VISIBLE);
            tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_detail_red_selector);
            tvOrderButton3.setTextColor(getResources().getColor(R.color.white));
            tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent orderCommentIntent = OrderCommentActivity.newIntent(OrderDetailActivity.this,
                            order.getIid(), order.getRid(), order.getId());
                    startActivityForResult(orderCommentIntent, 100);
                }
            });

        } else if (status == 6) {
            // Statuses 6, 7, 9 and 11 each offer only a delete button behind a yes/no dialog, and
            // differ only in their label.
            rlButtonStatus.setVisibility(View.VISIBLE);
            tvOrderStatus.setText("订单已失效");
            tvOrderButton1.setVisibility(View.INVISIBLE);
            tvOrderButton2.setVisibility(View.INVISIBLE);
            tvOrderButton3.setText("删除订单");
            tvOrderButton3.setVisibility(View.VISIBLE);
            tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton3.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextDialog delete = new TextDialog().create(OrderDetailActivity.this);
                    delete.setTitle("是否删除订单");
                    delete.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete.dismiss();
                        }
                    });
                    delete.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteOrder();
                            delete.dismiss();
                        }
                    });
                }
            });

        } else if (status == 7) {
            tvOrderStatus.setText("交易完成");
            rlButtonStatus.setVisibility(View.VISIBLE);
            tvOrderButton1.setVisibility(View.INVISIBLE);
            tvOrderButton2.setVisibility(View.INVISIBLE);
            tvOrderButton3.setText("删除订单");
            tvOrderButton3.setVisibility(View.VISIBLE);
            tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton3.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextDialog delete = new TextDialog().create(OrderDetailActivity.this);
                    delete.setTitle("是否删除订单");
                    delete.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete.dismiss();
                        }
                    });
                    delete.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteOrder();
                            delete.dismiss();
                        }
                    });
                }
            });

        } else if (status == 5) {
            // Status 5 is the value deleteOrder sends, so no actions remain and the bar is hidden.
            rlButtonStatus.setVisibility(View.GONE);
            tvOrderStatus.setText("订单已删除");
        } else if (status == 8) {
            // Status 8 offers only service chat in the third slot.
            tvOrderStatus.setText("退款中");
            rlButtonStatus.setVisibility(View.VISIBLE);
            tvOrderButton1.setVisibility(View.INVISIBLE);
            tvOrderButton2.setVisibility(View.INVISIBLE);
            tvOrderButton3.setText("联系客服");
            tvOrderButton3.setVisibility(View.VISIBLE);
            tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton3.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactService();
                }
            });
        } else if (status == 9) {
            tvOrderStatus.setText("退款完成");
            rlButtonStatus.setVisibility(View.VISIBLE);
            tvOrderButton1.setVisibility(View.INVISIBLE);
            tvOrderButton2.setVisibility(View.INVISIBLE);
            tvOrderButton3.setText("删除订单");
            tvOrderButton3.setVisibility(View.VISIBLE);
            tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton3.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextDialog delete = new TextDialog().create(OrderDetailActivity.this);
                    delete.setTitle("是否删除订单");
                    delete.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete.dismiss();
                        }
                    });
                    delete.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteOrder();
                            delete.dismiss();
                        }
                    });
                }
            });
        } else if (status == 10) {
            tvOrderStatus.setText("待发货");
            rlButtonStatus.setVisibility(View.VISIBLE);

            tvOrderButton1.setVisibility(View.INVISIBLE);
            tvOrderButton2.setVisibility(View.INVISIBLE);

            tvOrderButton3.setText("联系客服");
            tvOrderButton3.setVisibility(View.VISIBLE);
            tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton3.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactService();
                }
            });
        } else if (status == 11) {
            // Shows the same label text as status 6 and the same delete flow.
            tvOrderStatus.setText("订单已失效");
            rlButtonStatus.setVisibility(View.VISIBLE);
            tvOrderButton1.setVisibility(View.INVISIBLE);
            tvOrderButton2.setVisibility(View.INVISIBLE);
            tvOrderButton3.setText("删除订单");
            tvOrderButton3.setVisibility(View.VISIBLE);
            tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton3.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextDialog delete = new TextDialog().create(OrderDetailActivity.this);
                    delete.setTitle("是否删除订单");
                    delete.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete.dismiss();
                        }
                    });
                    delete.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteOrder();
                            delete.dismiss();
                        }
                    });
                }
            });

        } else if (status == 12) { // 待支付尾款
            // The final-payment button is shown and active in both cases. isEnd decides whether a
            // tap opens the payment screen directly or first asks the server through checkPayEnd.
            tvOrderStatus.setText("待支付尾款");
            rlButtonStatus.setVisibility(View.VISIBLE);

            tvOrderButton1.setVisibility(View.INVISIBLE);

            tvOrderButton2.setText("联系客服");
            tvOrderButton2.setVisibility(View.VISIBLE);
            tvOrderButton2.setBackgroundResource(R.drawable.shopping_order_gray_selector);
            tvOrderButton2.setTextColor(getResources().getColor(R.color.black));
            tvOrderButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactService();
                }
            });

            tvOrderButton3.setText("支付尾款");
            tvOrderButton3.setVisibility(View.VISIBLE);
            if (order.isEnd()) {
                tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_detail_red_selector);
                tvOrderButton3.setTextColor(getResources().getColor(R.color.white));
                tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payEnd(order.getId());
                    }
                });
            } else {
                tvOrderButton3.setBackgroundResource(R.drawable.shopping_order_detail_red_selector);
                tvOrderButton3.setTextColor(getResources().getColor(R.color.white));
                tvOrderButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPayEnd(order.getId());
                    }
                });
            }

        } else {
            rlButtonStatus.setVisibility(View.GONE);
            tvOrderStatus.setText("未知状态");
        }
    }

    /**
     * Asks the server whether the final payment can be made now. It uses the signed-in role for
     * bindIid instead of the order's own ids, sends the order id as the key and sets type 4. A
     * remaining time of exactly zero leads straight to payEnd. Any other value shows a dialog with
     * the formatted remaining time, the number of buyers who have paid and the current price.
     */
    private void checkPayEnd(final long orderId) {
        ShopSettleParam params = new ShopSettleParam();
        UserRole role = AppApplication.getCurrentUserRole(bindIid);
        params.setIid(role.getInterestId());
        params.setRid(role.getId());
        params.setKey(String.valueOf(orderId));
        params.setType(4);

        ApiRequest request = new ApiRequest<>(params, new MyResponseListener<OrderSettleResponse>(this) {
            @Override
            public void onResponse(OrderSettleResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (response.getRemainTime() == 0) {
                        payEnd(orderId);
                    } else {
                        TextDialog dialog = new TextDialog().create(OrderDetailActivity.this);
                        String remainTime = CommonDateUtils.formatTime(response.getRemainTime());
                        dialog.setTitle("还有" + remainTime + "分钟到达支付时间,当前已有"
                                + response.getBuyRoleNum() + "人付款，当前售价为" + response.getTotlePrice() + "元");
                        dialog.addButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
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
     * Sends status 6 for this order. On success it calls OrderUtils.orderWaitPayCountDelete, as
     * updatePayComOrderStatus also does, then refills the page, which now shows the delete layout.
     */
    private void cancelOrder() {
        IndentUpdateParam param = new IndentUpdateParam();
        param.setId(order.getId());
        param.setIid(order.getIid());
        param.setRid(order.getRid());
        param.setStatus(6);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    OrderUtils.orderWaitPayCountDelete();
                    BaseUtils.showToast(OrderDetailActivity.this, "取消成功");
                    // The local status changes only after the server confirms, so a failed request
                    // leaves the screen as it was.
                    order.setStatus(6);
                    fillOrder(order);
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    /**
     * Sends status 4 for this order and, on success, shows a toast and refills the page into the
     * review layout.
     */
    private void acceptGoods() {
        IndentUpdateParam param = new IndentUpdateParam();
        param.setId(order.getId());
        param.setIid(order.getIid());
        param.setRid(order.getRid());
        param.setStatus(4);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(OrderDetailActivity.this, "确认成功");
                    order.setStatus(4);
                    fillOrder(order);
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    /**
     * Sends status 5 and, on success, closes the screen. finish then returns the order with status
     * 5 to the caller through setResult().
     */
    private void deleteOrder() {
        IndentUpdateParam param = new IndentUpdateParam();
        param.setId(order.getId());
        param.setIid(order.getIid());
        param.setRid(order.getRid());
        param.setStatus(5);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(OrderDetailActivity.this, "删除成功");
                    order.setStatus(5);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this));

        executeRequest(request);
    }

    /**
     * Records a completed payment by sending status 10. Both payment paths reach it when their
     * result reports success. On success the refill shows the status 10 layout.
     */
    private void updatePayComOrderStatus() {
        IndentUpdateParam param = new IndentUpdateParam();
        param.setId(order.getId());
        param.setIid(order.getIid());
        param.setRid(order.getRid());
        param.setStatus(10);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    OrderUtils.orderWaitPayCountDelete();
                    order.setStatus(10);
                    fillOrder(order);
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    /**
     * Asks the server to create an Alipay payment for this order. The order id is sent as both gid
     * and session, and the phone is sent only when it is non-empty. On success the result is set
     * to OK and the returned order string goes to aliPay. finish later replaces that result with
     * one that carries the order.
     */
    private void aliPayOrderCreate() {
        AlipayOrderCreateParam params = new AlipayOrderCreateParam();
        params.setIid(order.getIid());
        params.setRid(order.getRid());
        params.setGid(String.valueOf(order.getId()));
        if (!TextUtils.isEmpty(order.getPhone())) {
            params.setPhone(order.getPhone());
        }
        params.setSession(String.valueOf(order.getId()));

        executeRequest(new ApiRequest<>(params, new MyResponseListener<AlipayOrderCreateResponse>(this, false) {
            @Override
            public void onResponse(AlipayOrderCreateResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    setResult(Activity.RESULT_OK);
                    aliPay(response.getRet());
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Same request shape for Weixin pay, except the phone is always set. On success, ret1 goes to
     * weixinPay as the prepay id and ret as the nonce string, followed by the timestamp and sign.
     */
    private void weixinPayOrderCreate() {
        WeixinPayOrderCreateParam params = new WeixinPayOrderCreateParam();
        params.setIid(order.getIid());
        params.setRid(order.getRid());
        params.setGid(String.valueOf(order.getId()));
        params.setPhone(order.getPhone());
        params.setSession(String.valueOf(order.getId()));

        executeRequest(new ApiRequest<>(params, new MyResponseListener<WeixinPayOrderCreateResponse>(this) {
            @Override
            public void onResponse(WeixinPayOrderCreateResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    setResult(Activity.RESULT_OK);
                    weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign());
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Fetches the customer service roles for the order's interest and role, then opens a chat with
     * the first one. An unsuccessful response, an empty list or a null first entry does nothing.
     * If that role's id equals the signed-in role's id, a toast is shown instead of opening a
     * chat.
     */
    private void contactService() {
        CustomerServiceParam param = new CustomerServiceParam();
        param.setRid(order.getRid());
        param.setIid(order.getIid());
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<CustomerServiceResponse>(this) {
            @Override
            public void onResponse(CustomerServiceResponse customerServiceResponse) {
                super.onResponse(customerServiceResponse);
                if (customerServiceResponse.isSuccess() && customerServiceResponse.getCustomerServices().size() > 0) {
                    CustomerServiceResponse.UserRole userRole = customerServiceResponse.getCustomerServices().get(0);
                    if (userRole != null) {
                        if(userRole.getRid() != AppApplication.getCurrentUserRole(bindIid).getId()){
                            toChat(customerServiceResponse.getCustomerServices().get(0));
                        }else {
                            BaseUtils.showToast(OrderDetailActivity.this, "不能和自己聊天");
                        }
                    }
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    /**
     * Builds the channel id from the service role's user and role ids plus the signed-in user and
     * role ids, and reuses a stored conversation for that channel if one exists. Otherwise it
     * first saves a new type 1 conversation with the service role's avatar, nickname and label and
     * the current time. Either way ChatActivity gets a stored conversation, passed as JSON under
     * "obj" with "from" set to 2.
     */
    private void toChat(CustomerServiceResponse.UserRole userRole) {
        String channelId = ChatActivity.getChannelId(userRole.getUid(), userRole.getRid(),
                AppApplication.getLoginUserId(), AppApplication.getCurrentUserRole(bindIid).getId());
        MessageConversation messageConversation = ConversationHandler.getConversationByChannelId(
                AppApplication.getCurrentUserRole(bindIid).getId(), channelId);
        if (messageConversation == null) { // 无聊天记录
            messageConversation = new MessageConversation();
            messageConversation.setChannelId(channelId);
            messageConversation.setRoleId(AppApplication.getCurrentUserRole(bindIid).getId()); // 登录角色ID
            messageConversation.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId()); // 接收信息角色ID
            messageConversation.setAvatar(userRole.getImg_path());//角色头像
            messageConversation.setName(userRole.getNickname());//角色名称
            messageConversation.setType(1);
            messageConversation.setLatestMsgTime(System.currentTimeMillis());//时间
            messageConversation.setLabel(userRole.getLabel());
            ConversationHandler.saveConversation(messageConversation);
        }
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("from", 2);
        intent.putExtra("type", messageConversation.getType());
        intent.putExtra("obj", MyGsonUtils.toJson(messageConversation));
        startActivity(intent);
    }

    /**
     * Opens CreateOrderActivity for the final payment with request code 101. onActivityResult
     * looks for result code 100 and an "order_id" extra from that screen.
     */
    private void payEnd(long orderId) {
        Intent intent = CreateOrderActivity.newInstance(this, orderId);
        startActivityForResult(intent, 101);
    }

    /**
     * Registers this activity as the pay callback on the shared WeixinShareUtils instance before
     * sending the request, so the result reaches call(int). onDestroy clears that registration.
     */
    private void weixinPay(String prepayId, String noncestr, String timestamp, String sign) {
        WeixinPayUtils payUtil = new WeixinPayUtils();
        WeixinShareUtils.getInstance().setPayCallBack(this);
        String appid = null;
        String partnerid = null;
        payUtil.payReq(appid, partnerid, prepayId, noncestr, timestamp, sign);
    }

    @Override
    public void call(int result) {
        dismissProgress();
        if (result == 0) {
            updatePayComOrderStatus();
        }
    }

    /**
     * PayTask.pay blocks until the payment flow returns, so it runs in doInBackground.
     * onPostExecute then reads the status through PayResult on the main thread. The task is stored
     * in alipayAsyncTask so onDestroy can cancel it.
     */
    private void aliPay(final String orderInfo) {
        BaseUtils.executeAsyncTask(alipayAsyncTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // Progress is dismissed before the branch, so it closes for every outcome.
                dismissProgress();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    updatePayComOrderStatus();
                } else {
                    // "8000"代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(OrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值就判断为支付失败
                        Toast.makeText(OrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pay_ali:
                payDialog.dismiss();
                aliPayOrderCreate();
                break;
            case R.id.pay_weixin:
                payDialog.dismiss();
                weixinPayOrderCreate();
                break;
            case R.id.tv_pay_order:
                payDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK)
            switch (requestCode) {
            case 100:
                if (data != null) {
                    Order order = (Order) data.getSerializableExtra("indent");
                    if (order != null) {
                        this.order = order;
                        fillOrder(this.order);
                    }
                }
                break;
            default:
                break;
            }
        if(resultCode == 100 && requestCode == 101){
            String orderIdStr = data.getStringExtra("order_id");
            if(!TextUtils.isEmpty(orderIdStr)){
                if(order != null){
                    order.setStatus(10);
                    fillOrder(order);
                }
            }
        }
    }

    @Override
    public void finish() {
        setResult();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alipayAsyncTask != null) {
            alipayAsyncTask.cancel(true);
        }
        WeixinShareUtils.getInstance().setPayCallBack(null);
    }


    /**
     * Inner adapter that reads the outer order and transformation for every row, so the rows
     * follow the order's current discounts and status. Rows are recycled, with a ViewHolder stored
     * as each view's tag.
     */
    class GoodsListAdapter extends SuperAdapter<GoodsSerial> {

        private final int imageWidth;

        public GoodsListAdapter(Context context, List<GoodsSerial> entities) {
            super(context, entities);
            // Pixel size used for both the requested image width and height.
            imageWidth = (int) getResources().getDimension(R.dimen.good_image);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_order_detail, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            GoodsSerial good = getItem(position);
            // Unlike the other scans, this one stops at the first type 3 or type 4 entry, so only
            // whichever comes first is flagged. Example: types "3" then "4" give isPanic true and
            // isGroupBuy false. Any exception leaves both false.
            List<HashMap<String, Object>> jsonObjects = order.getDiscountDesc();
            boolean isPanic = false, isGroupBuy = false;
            try {
                for (HashMap<String, Object> jsonObject :jsonObjects) {
                    int type = Integer.parseInt(jsonObject.get("type").toString().substring(0, 1));
                    if (type == 3) {
                        isPanic = true;
                        break;
                    } else if (type == 4) {
                        isGroupBuy = true;
                        break;
                    }
                }
            } catch (Exception e) {

            }

            // The price label is chosen in this order: the flash-sale real price, then the deposit
            // price for a group buy still in status 1 or 12, then the plain real price.
            if (isPanic) {
                viewHolder.tvGoodPrice.setText("秒杀¥" + String.valueOf(good.getRealPrice()));
            } else if (isGroupBuy && (order.getStatus() == 1
                    || order.getStatus() == 12)) {
                viewHolder.tvGoodPrice.setText("定金¥" + String.valueOf(good.getDepositPrice()));
            } else {
                viewHolder.tvGoodPrice.setText("¥" + String.valueOf(good.getRealPrice()));
            }

            if (isGroupBuy) {
                // Group-buy names get a colored "[团购]" prefix, rendered through Html.fromHtml
                // together with the goods name that follows it.
                viewHolder.tvGoodDesc.setText(Html.fromHtml(processHtmlString("[团购]") + good.getGoodsName()));
            } else {
                viewHolder.tvGoodDesc.setText(good.getGoodsName());
            }
            viewHolder.tvGoodCount.setText("×" + String.valueOf(good.getNum()));
            // The goods properties are joined into one line with two spaces as the separator,
            // through MyJsonUtil.
            viewHolder.tvGoodType.setText(MyJsonUtil.getValueString(good.getProperty(), "  "));
            // BaseUtils transforms the image URL for an imageWidth square. The image is drawn with
            // the shared rounded-corner transform and shows a placeholder while it loads.
            Glide.with(context)
                    .load(BaseUtils.transformImageUrl(good.getImage(), imageWidth, imageWidth))
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformation)
                    .into(viewHolder.ivGood);
            return convertView;
        }

        /**
         * Wraps the content in a font element with the given color. Example: "[团购]" with "#ff5350"
         * gives that text inside a font element whose color attribute is #ff5350.
         */
        private String processHtmlString(String content, String color) {
            StringBuilder builder = new StringBuilder();
            builder.append("<font color=\"").append(color).append("\">");
            builder.append(content).append("</font>");
            return builder.toString();
        }

        /**
         * Overload that uses the fixed color #ff5350.
         */
        private String processHtmlString(String content) {
            return processHtmlString(content, "#ff5350");
        }
    }

    /**
     * Looks up each row's views once, when the row is inflated, and sets the row background at the
     * same time, so recycled rows keep it.
     */
    class ViewHolder {
        final ImageView ivGood;
        final TextView tvGoodDesc;
        final TextView tvGoodType;
        final TextView tvGoodCount;
        final TextView tvGoodPrice;

        public ViewHolder(View convertView) {
            ivGood = (ImageView) convertView.findViewById(R.id.iv_good);
            tvGoodDesc = (TextView) convertView.findViewById(R.id.tv_good_desc);
            tvGoodType = (TextView) convertView.findViewById(R.id.tv_good_type);
            tvGoodCount = (TextView) convertView.findViewById(R.id.tv_good_count);
            tvGoodPrice = (TextView) convertView.findViewById(R.id.tv_good_price);
            convertView.setBackgroundResource(com.zenvolio.core.R.drawable.item_ground_normal_white);
        }
    }

}
