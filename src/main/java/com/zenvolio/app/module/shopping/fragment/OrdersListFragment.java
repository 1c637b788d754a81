/*
 * Shows a paged, pull-to-refresh list of shopping orders for one interest and role, optionally
 * filtered to one status, and lets the user act on each order from its row. Pages of 10 come from
 * the order-list request: a refresh starts from query time 0, and each later page passes the
 * create time of the last order received, which is kept in queryTime. The row adapter picks one
 * action button per order status, and those buttons lead to payment, receipt confirmation,
 * comment, deletion or payLastMoney. Payment keeps the chosen order in payOrder across the pay
 * dialog, the server-side pay-order request and the Alipay or WeChat result. Each status change
 * that succeeds ends in updateStatus, which either edits the row in place or drops it from the
 * list.
 */
package com.zenvolio.app.module.shopping.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.activity.CreateOrderActivity;
import com.zenvolio.app.module.shopping.activity.OrderCommentActivity;
import com.zenvolio.app.module.shopping.activity.OrderDetailActivity;
import com.zenvolio.app.module.shopping.bean.Order;
import com.zenvolio.app.module.shopping.util.OrderUtils;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.business.IndentListParam;
import com.zenvolio.app.network.restful.api.request.business.IndentListResponse;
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
import com.zenvolio.core.fragment.EnterLoadFragment;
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
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.TextDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own click listener for the pay dialog buttons, item click listener for the
 * list, pull-to-refresh listener and WeChat pay callback, so all of those callbacks land in the
 * methods below.
 */
@SuppressWarnings("unchecked")
public class OrdersListFragment extends EnterLoadFragment implements View
        .OnClickListener, AdapterView.OnItemClickListener, PayCallback, PullToRefreshBase.OnRefreshListener {

    /**
     * Paging cursor holding the create time of the last order in the most recent page, sent with
     * the next load-more request. It keeps its old value when a page comes back empty, and a
     * refresh sends 0 instead of it.
     */
    private long queryTime;
    protected PullToRefreshListView listView;
    /**
     * Read from the arguments in onViewCreated, sent with every list request and also used by
     * confirmReceived.
     */
    private long roleId;

    /**
     * Footer state gates paging: Loading blocks a second load-more, TheEnd stops paging after a
     * short page, and Idle allows the next one.
     */
    protected LoadingFooter loadingFooter;
    private SuperAdapter<Order> adapter;
    /**
     * Read from the arguments in onViewCreated, sent with every list request and used by
     * confirmReceived and checkPayEnd.
     */
    private long interestId;

    /**
     * Placeholder attached to the list only after a successful refresh; its message depends on
     * whether a status filter is set.
     */
    private View emptyView;

    /**
     * One rounded-corner transformation built from the Glide bitmap pool and shared by every row's
     * image load.
     */
    private RoundedCornersTransformation transformation;

    /**
     * Built once in onViewCreated and reused; its two buttons are routed to onClick, which
     * dismisses it and starts the chosen payment for payOrder.
     */
    private AlertDialog payDialog;

    /**
     * Status filter, where -1 means all orders. In that case no status is sent with the list
     * request, and updateStatus keeps changed rows instead of removing them.
     */
    private int status = -1;

    public OrdersListFragment() {
    }

    /**
     * Packs the interest id, role id and status filter into the arguments. The keys must match
     * those read back in onViewCreated, including the spelling "intrest_id".
     */
    public static OrdersListFragment newInstance(long iid, long rid, int status) {
        OrdersListFragment fragment = new OrdersListFragment();

        Bundle args = new Bundle();
        args.putLong("intrest_id", iid);
        args.putLong("role_id", rid);
        args.putInt("status", status);

        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.layout_order_list, null);
        listView = (PullToRefreshListView) view
                .findViewById(R.id.list_view);
        // Divider drawing around header and footer views is turned off on the inner ListView, so
        // the loading footer added later has no divider drawn next to it.
        listView.getRefreshableView().setFooterDividersEnabled(false);
        listView.getRefreshableView().setHeaderDividersEnabled(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every later request reads these three fields, so list loads and row actions depend on
        // this having run first.
        roleId = getArguments().getLong("role_id");
        interestId = getArguments().getLong("intrest_id");
        status = getArguments().getInt("status");

        // The footer is added before setAdapter below, which the platform ListView required for
        // footers on older Android versions.
        loadingFooter = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setOnLastItemVisibleListener(new PullToRefreshBase
                .OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Skips the request while one is already in flight or after a short page has
                // marked the end. Without this, each time the last row became visible again a
                // duplicate request for the same cursor would be sent.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // The footer is set to Loading before the request so that a second scroll callback
                // in the meantime is ignored; the success and error handlers set it back.
                loadingFooter.setState(LoadingFooter.State.Loading);

                // Passes the stored queryTime so the server continues after the last order already
                // shown.
                loadData(LoadType.LoadMore, roleId, interestId, status, queryTime);
            }
        });

        // createAdapter is protected so a subclass can supply another adapter; the adapter starts
        // with a null list until the first refresh fills it.
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);


        // The empty-list message differs between the unfiltered list (status -1) and a filtered
        // one.
        String message = status == -1 ? "居然没有订单 (˘̩̩̩ε˘̩ƪ)" : "什么都没有啊 (˘̩̩̩ε˘̩ƪ)";
        emptyView = EmptyListLayoutUtils.getEmptyView(getActivity().getLayoutInflater(),

                R.drawable.empty_ic_find, message);

        // The corner radius comes from a dimension resource and is converted to whole pixels.
        transformation = new RoundedCornersTransformation(Glide.get(getActivity()).getBitmapPool(),
                (int) getResources().getDimension(R.dimen.good_ru_16px));

        // The pay dialog is inflated once here; both payment buttons call back into this
        // fragment's onClick.
        View payView = layoutInflater.inflate(R.layout.dialog_pay_order, null);
        payView.findViewById(R.id.pay_weixin).setOnClickListener(this);
        payView.findViewById(R.id.pay_ali).setOnClickListener(this);


        payDialog = new AlertDialog.Builder(getActivity()).setView(payView).create();
    }


    @Override
    public void onClick(View v) {
        // Both branches dismiss the dialog first, then create a server-side pay order for the
        // order stored by showPayDialog, so payOrder must already have been set by a row's pay
        // button.
        switch (v.getId()) {
            case R.id.pay_ali:
                payDialog.dismiss();
                createAliPayOrder(payOrder);
                break;
            case R.id.pay_weixin:
                payDialog.dismiss();
                createWeixinPayOrder(payOrder);
                break;
        }
    }


    /**
     * Caches a row's views once per inflated row, so recycled rows in getView skip findViewById.
     */
    static class Holder {

        private final TextView goodsPriceTv;

        private final TextView goodsTypeTv;

        private final TextView goodsDescTv;

        private final ImageView goodsIv;

        private final TextView goodsCountTv;

        private final View bottomLineView;

        private final TextView actionTv;

        private final TextView allPriceTv;


        Holder(View view) {
            goodsPriceTv = (TextView) view.findViewById(R.id.tv_good_price);
            goodsTypeTv = (TextView) view.findViewById(R.id.tv_good_type);
            goodsDescTv = (TextView) view.findViewById(R.id.tv_good_desc);
            goodsIv = (ImageView) view.findViewById(R.id.iv_good);
            goodsCountTv = (TextView) view.findViewById(R.id.tv_good_count);
            bottomLineView = view.findViewById(R.id.bottom_line);
            actionTv = (TextView) view.findViewById(R.id.tv_action);
            allPriceTv = (TextView) view.findViewById(R.id.tv_all_price);
            // The per-item price block is set INVISIBLE rather than GONE, so it is hidden but
            // still takes up its space in the row layout.
            view.findViewById(R.id.rl_good_price).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Factory hook for the list adapter, called once in onViewCreated. The list starts as null and
     * is filled by setEntities on the first successful refresh.
     */
    protected SuperAdapter<Order> createAdapter() {
        return new OrderAdapter(getActivity(), null);
    }

    /**
     * Sends one page request and routes the outcome by loadType. A successful response goes to
     * onRefreshSuccess or onLoadMoreSuccess. An unsuccessful response and a network error both go
     * to the matching error handler, so the refresh indicator or the Loading footer is released on
     * either outcome.
     */
    public void loadData(final LoadType loadType, final long rid, final long iid, int status, long
            queryTime) {
        IndentListParam indentListParam = new IndentListParam();
        indentListParam.setIid(String.valueOf(iid));
        indentListParam.setRid(String.valueOf(rid));
        // Page size of 10. setFooterState compares against the same 10, so the two values must
        // change together.
        indentListParam.setNum(String.valueOf(10));
        indentListParam.setQueryTime(String.valueOf(queryTime));
        // With the -1 filter the status field is left unset, so the request carries no status
        // restriction.
        if (status != -1) {
            indentListParam.setStatus(String.valueOf(status));
        }
        ApiRequest<IndentListResponse> request = new ApiRequest<>(
                indentListParam,
                new MyResponseListener<IndentListResponse>(getActivity()) {
                    @Override
                    public void onResponse(IndentListResponse indentListResponse) {
                        super.onResponse(indentListResponse);
                        if (indentListResponse.isSuccess()) {
                            if (loadType == LoadType.Refresh) {
                                onRefreshSuccess(indentListResponse);
                            } else if (loadType == LoadType.LoadMore) {
                                onLoadMoreSuccess(indentListResponse);
                            }
                        } else {
                            if (loadType == LoadType.Refresh) {
                                onRefreshError();
                            } else if (loadType == LoadType.LoadMore) {
                                onLoadMoreError();
                            }
                        }
                    }
                },
                new MyResponseErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (loadType == LoadType.Refresh) {
                            onRefreshError();
                        } else if (loadType == LoadType.LoadMore) {
                            onLoadMoreError();
                        }
                    }
                });
        executeRequest(request, false);
    }

    /**
     * Returning the footer to Idle means the next time the last row becomes visible, the same page
     * is requested again with the unchanged queryTime.
     */
    private void onLoadMoreError() {
        loadingFooter.setState(LoadingFooter.State.Idle);
    }

    /**
     * Only stops the refresh indicator; the rows already shown stay as they were.
     */
    private void onRefreshError() {
        listView.onRefreshComplete();
    }

    /**
     * A refresh replaces all rows, resets the footer from the page size and moves queryTime to the
     * last new order, so a following load-more continues after this page.
     */
    protected void onRefreshSuccess(IndentListResponse indentListResponse) {
        listView.setEmptyView(emptyView);

        listView.onRefreshComplete();
        adapter.setEntities(indentListResponse.getList());
        adapter.notifyDataSetChanged();
        setFooterState(indentListResponse);
        fillQueryTime(indentListResponse);
    }

    /**
     * A full page of 10 or more means more may exist, so the footer returns to Idle; fewer means
     * the end was reached. Example: 10 orders returned gives Idle and another request on scroll,
     * while 7 gives TheEnd and no further requests.
     */
    private void setFooterState(IndentListResponse indentListResponse) {
        if (indentListResponse.getList().size() >= 10) {
            loadingFooter.setState(LoadingFooter.State.Idle);
        } else {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
    }


    @Override
    public void onUserFirstVisible() {

    }

    /**
     * Starts a load through the list view, passing true when there is no adapter yet or it holds
     * no rows.
     */
    public void loadData() {
        listView.startLoad(adapter == null || (adapter != null && adapter.getCount() == 0));
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Query time 0 asks for the first page; onRefreshSuccess then resets the stored queryTime
        // from this response.
        loadData(LoadType.Refresh, roleId, interestId, status, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through parent.getAdapter() rather than this.adapter, because the
        // position is counted in the list view's own adapter. Request code 102 is matched in
        // onActivityResult, which updates the row from the detail screen's result.
        Order order = (Order) parent.getAdapter().getItem(position);
        Intent intent = OrderDetailActivity.newIntent(getActivity(), order.getIid(), order.getRid
                (), order.getId());
        startActivityForResult(intent, 102);
    }

    /**
     * Opens the order-creation screen for the given id with request code 101. onActivityResult
     * then reads "order_id" from the result and sets that row to status 10.
     */
    private void payLastMoney(long orderId) {
        Intent intent = CreateOrderActivity.newInstance(getActivity(), orderId);
        startActivityForResult(intent, 101);
    }


    /**
     * The cursor is the create time of the last order in the page, taken from the end of the list;
     * an empty page leaves it unchanged.
     */
    private void fillQueryTime(IndentListResponse indentListResponse) {
        if (indentListResponse.getList().size() > 0) {
            queryTime = indentListResponse.getList().get(indentListResponse.getList().size() -
                   1).getCreate_time();
        }
    }


    /**
     * Appends rather than replaces, then updates the footer and cursor in the same way a refresh
     * does.
     */
    protected void onLoadMoreSuccess(IndentListResponse indentListResponse) {
        adapter.addEntities(indentListResponse.getList());
        adapter.notifyDataSetChanged();
        setFooterState(indentListResponse);
        fillQueryTime(indentListResponse);
    }

    /**
     * Asks for confirmation first. Only the confirm button sends the update, and on success
     * updateStatus removes the row whatever the filter.
     */
    private void deleteOrder(final Order order) {
        final TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
        textWithButtonsDialog.setTitle("是否删除订单");
        textWithButtonsDialog.addButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
            }
        });
        textWithButtonsDialog.addButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
                IndentUpdateParam indentUpdateParam = new IndentUpdateParam();
                indentUpdateParam.setId(order.getId());
                indentUpdateParam.setIid(order.getIid());
                indentUpdateParam.setRid(order.getRid());
                // Status 5 is both the value sent to the server and the value updateStatus treats
                // as removal.
                indentUpdateParam.setStatus(5);

                ApiRequest<ApiResponse> request = new ApiRequest<>(
                        indentUpdateParam,
                        new MyResponseListener<ApiResponse>(getActivity()) {
                            @Override
                            public void onResponse(ApiResponse apiResponse) {
                                super.onResponse(apiResponse);
                                if (apiResponse.isSuccess()) {
                                    BaseUtils.showToast(getActivity(), "删除成功");
                                    updateStatus(order, 5);
                                }
                            }
                        },
                        new MyResponseErrorListener(getActivity()));
                executeRequest(request);
            }
        });
    }

    /**
     * Request code 100 routes the comment screen's result to the first branch of onActivityResult.
     */
    private void goToComment(Order order) {
        Intent orderCommentIntent = OrderCommentActivity.newIntent(getActivity(),
                order.getIid(),
                order.getRid(), order.getId());
        startActivityForResult(orderCommentIntent, 100);
    }


    /**
     * Builds each row from an Order: image, name, unit price, count, total and one action button
     * whose text, style and click handler depend on the order status.
     */
    public class OrderAdapter extends SuperAdapter<Order> {

        /**
         * Requested size for the image URL, used for both width and height.
         */
        private int imageWidth;

        public OrderAdapter(Context context, List<Order> list) {
            super(context, list);
            this.imageWidth = (int) getResources().getDimension(R.dimen.good_image);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Order order = getItem(position);
            // Rows are recycled, so every status case below sets the action button's visibility,
            // text and listener itself. Otherwise a reused row would keep the previous order's
            // button.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_order_list, null);
                Holder holder = new Holder(convertView);
                convertView.setTag(holder);
            }
            final Holder holder = (Holder) convertView.getTag();

            // Only the first property entry's image, name and property values are shown, so each
            // order needs at least one property entry.
            Glide.with(context).load(BaseUtils.transformImageUrl(order
                    .getProperty()
                    .get(0)
                    .getImage(), imageWidth, imageWidth)).placeholder(com.zenvolio.core.R.drawable
                    .placeholder_rounded_corners_16px).bitmapTransform(transformation).into(holder
                    .goodsIv);
            // Scans the discount entries for one whose type begins with the digit 4, which sets
            // isGroupBuy. Example: a type of "41" gives substring "4", so the scan stops with
            // isGroupBuy true. Any exception, such as a null list, a missing type or a non-digit
            // first character, ends the scan and keeps whatever was found before it.
            List<HashMap<String, Object>> jsonObjects =order.getDiscountDesc();
            boolean isGroupBuy = false;
            try {
                for (HashMap<String, Object> temp : jsonObjects) {
                    int type = Integer.parseInt(temp.get("type").toString().substring(0, 1));

                    if (type == 4) {
                        isGroupBuy = true;
                        break;
                    }
                }
            } catch (Exception e) {
            }

            // Copied to a final local so the anonymous listeners below can capture it.
            final boolean finalIsGroupBuy = isGroupBuy;
            if (finalIsGroupBuy) {

                // Group-buy rows get a coloured prefix in front of the goods name, rendered
                // through Html.fromHtml.
                holder.goodsDescTv.setText(Html.fromHtml(parseHtmlString("[团购]") + order
                        .getProperty()
                        .get(0)
                        .getGoodsName()));
            } else {
                holder.goodsDescTv.setText(order.getProperty()
                        .get(0)
                        .getGoodsName());
            }

            // The unit price shown is the order total divided by the total count. Example: a total
            // of 90 over 3 items shows 30.
            holder.goodsPriceTv.setText(String.valueOf(order.getTotal_price() / order.getTotal_num()));
            holder.goodsCountTv.setText("×" + String.valueOf(order.getTotal_num()));

            // Default total line. Case 1 for group buys, cases 6 and 11, and case 12 overwrite it;
            // because it is set on every call, a recycled row never keeps an earlier row's text.
            holder.allPriceTv.setText(Html.fromHtml("实付款：" + parseHtmlString("¥" + String.valueOf(order.getTotal_price()))));
            holder.goodsTypeTv.setText(MyJsonUtil.getValueString(order
                    .getProperty()
                    .get(0)
                    .getProperty(), "  "));
            // Statuses not listed here, including 5, hide the action button.
            switch (order.getStatus()) {

                // Pay button. showPayDialog stores this order in payOrder before the dialog opens,
                // so the dialog buttons know which order to pay. Group buys use different labels
                // for the total line and the button.
                case 1:
                    holder.actionTv.setVisibility(View.VISIBLE);
                    if (finalIsGroupBuy) {
                        holder.allPriceTv.setText(Html.fromHtml("实付定金：" + parseHtmlString("¥" + String.valueOf(order.getTotal_price()))));
                        holder.actionTv.setText("支付定金");
                    } else {
                        holder.actionTv.setText("立即支付");
                    }
                    holder.actionTv.setBackgroundResource(R.drawable.shopping_order_red_selector);
                    holder.actionTv.setTextColor(context.getResources().getColor(R.color
                            .shopping_red));
                    holder.actionTv.setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showPayDialog(order);
                                }
                            });
                    break;

                // The listener is cleared and the background made transparent, so the button shows
                // as a plain label that does nothing when tapped.
                case 2:
                    holder.actionTv.setVisibility(View.VISIBLE);
                    holder.actionTv.setText("等待发货");
                    holder.actionTv.setOnClickListener(null);
                    holder.actionTv.setBackgroundColor(context.getResources().getColor(R.color
                            .transparent));
                    holder.actionTv.setTextColor(context.getResources().getColor(R.color.black));
                    break;

                // The dialog's confirm button calls confirmReceived, which sends status 4 and
                // updates the row on success.
                case 3:
                    holder.actionTv.setVisibility(View.VISIBLE);
                    holder.actionTv.setText("确认收货");
                    holder.actionTv.setBackgroundResource(R.drawable.shopping_order_red_selector);
                    holder.actionTv.setTextColor(context.getResources().getColor(R.color
                            .shopping_red));
                    holder.actionTv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final TextDialog acceptDialog = new TextDialog().create
                                    (getActivity());
                            acceptDialog.setTitle("是否确认收货");
                            acceptDialog.addButton("否", new View
                                    .OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    acceptDialog.dismiss();
                                }
                            });
                            acceptDialog.addButton("是",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            confirmReceived(order);
                                            acceptDialog.dismiss();
                                        }
                                    });
                        }
                    });
                    break;

                // Opens the comment screen; its result comes back through request code 100.
                case 4:
                    holder.actionTv.setVisibility(View.VISIBLE);
                    holder.actionTv.setText("评价晒单");
                    holder.actionTv.setBackgroundResource(R.drawable.shopping_order_red_selector);
                    holder.actionTv.setTextColor(context.getResources().getColor(R.color
                            .shopping_red));
                    holder.actionTv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            goToComment(order);
                        }
                    });
                    break;

                // Both statuses replace the total line with a red notice and offer deletion.
                case 6:
                case 11:
                    holder.allPriceTv.setText(Html.fromHtml(parseHtmlString("订单已经失效","#ff5350")));

                    holder.actionTv.setVisibility(View.VISIBLE);
                    holder.actionTv.setText("删除订单");
                    holder.actionTv
                            .setTextColor(context.getResources().getColor(R.color.black));
                    holder.actionTv.setBackgroundResource(R.drawable
                            .shopping_order_gray_selector);
                    holder.actionTv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            deleteOrder(order);
                        }
                    });
                    break;

                // Same delete action as cases 6, 11 and 9, but here the total line keeps its
                // default text.
                case 7:
                    holder.actionTv.setVisibility(View.VISIBLE);
                    holder.actionTv.setText("删除订单");
                    holder.actionTv
                            .setTextColor(context.getResources().getColor(R.color.black));
                    holder.actionTv.setBackgroundResource(R.drawable
                            .shopping_order_gray_selector);
                    holder.actionTv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            deleteOrder(order);
                        }
                    });
                    break;

                // Like cases 2 and 10, a label with no listener, here drawn in the new_tag colour.
                case 8:
                    holder.actionTv.setVisibility(View.VISIBLE);
                    holder.actionTv.setText("退款中");
                    holder.actionTv.setBackgroundColor(context.getResources().getColor(R.color
                            .transparent));
                    holder.actionTv.setTextColor(context.getResources().getColor(R.color.new_tag));
                    holder.actionTv.setOnClickListener(null);
                    break;

                case 9:
                    holder.actionTv.setVisibility(View.VISIBLE);
                    holder.actionTv.setText("删除订单");
                    holder.actionTv
                            .setTextColor(context.getResources().getColor(R.color.black));
                    holder.actionTv.setBackgroundResource(R.drawable
                            .shopping_order_gray_selector);
                    holder.actionTv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            deleteOrder(order);
                        }
                    });
                    break;

                // Status 10 is the value a successful payment writes through
                // updatePayComOrderStatus; the row shows a label with no listener.
                case 10:
                    holder.actionTv.setVisibility(View.VISIBLE);
                    holder.actionTv.setText("等待发货");
                    holder.actionTv.setBackgroundColor(context.getResources().getColor(R.color
                            .transparent));
                    holder.actionTv.setTextColor(context.getResources().getColor(R.color.new_tag));
                    holder.actionTv.setOnClickListener(null);
                    break;

                // Both branches show the same button. order.isEnd() only decides whether a tap
                // opens payLastMoney directly or first asks the server through checkPayEnd whether
                // payment is open yet.
                case 12:
                    holder.allPriceTv.setText(Html.fromHtml("实付定金："+ parseHtmlString("¥" + String.valueOf(order.getTotal_price()))));

                    if (order.isEnd()) {//支付尾款时间到达
                        holder.actionTv.setVisibility(View.VISIBLE);
                        holder.actionTv.setText("支付尾款");
                        holder.actionTv.setBackgroundResource(R.drawable.shopping_order_red_selector);
                        holder.actionTv.setTextColor(context.getResources().getColor(R.color
                                .shopping_red));
                        holder.actionTv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                payLastMoney(order.getId());
                            }
                        });
                    } else {
                        holder.actionTv.setVisibility(View.VISIBLE);
                        holder.actionTv.setText("支付尾款");
                        holder.actionTv.setBackgroundResource(R.drawable.shopping_order_red_selector);
                        holder.actionTv.setTextColor(context.getResources().getColor(R.color
                                .shopping_red));
                        holder.actionTv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                checkPayEnd(order.getId());
                            }
                        });
                    }
                    break;

                default:
                    holder.actionTv.setVisibility(View.GONE);
                    break;
            }

            // Only the last row shows the bottom line; both branches set it, so recycled rows are
            // reset.
            if (position == getCount() - 1) {
                holder.bottomLineView.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLineView.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Wraps the text in a font tag of the given colour for Html.fromHtml. Example: ("¥30",
         * "#ff5350") gives <font color="#ff5350">¥30</font>.
         */
        private String parseHtmlString(String content, String color) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<font color=\"").append(color).append("\">").append(content)
                    .append("</font>");
            return stringBuilder.toString();
        }

        /**
         * The single-argument form uses the default colour #ff5350.
         */
        private String parseHtmlString(String content) {
            return parseHtmlString(content,"#ff5350");
        }
    }

    /**
     * Order chosen by the last pay button. onClick reads it to start payment and
     * updatePayComOrderStatus reads it after success, so another pay tap before the result arrives
     * replaces it.
     */
    private Order payOrder;

    private void showPayDialog(Order order) {
        this.payOrder = order;
        payDialog.show();
    }

    /**
     * Asks the server to create an Alipay order, using the order id as both gid and session. The
     * phone is added only when it is not empty, and on success the returned string is passed to
     * aliPay.
     */
    private void createAliPayOrder(Order order) {
        AlipayOrderCreateParam alipayOrderCreateParam = new
                AlipayOrderCreateParam();
        alipayOrderCreateParam.setIid(order.getIid());
        alipayOrderCreateParam.setRid(order.getRid());
        alipayOrderCreateParam.setGid(String.valueOf(order.getId()));
        if (!TextUtils.isEmpty(order.getPhone())) {
            alipayOrderCreateParam.setPhone(order.getPhone());
        }
        alipayOrderCreateParam.setSession(String.valueOf(order.getId()));
        executeRequest(new ApiRequest<AlipayOrderCreateResponse>(alipayOrderCreateParam, new
                MyResponseListener<AlipayOrderCreateResponse>
                        (getActivity(), false) {
                    @Override
                    public void onResponse(AlipayOrderCreateResponse
                                                   alipayOrderCreateResponse) {
                        super.onResponse(alipayOrderCreateResponse);
                        if (alipayOrderCreateResponse.isSuccess()) {
                            aliPay(alipayOrderCreateResponse.getRet());
                        }
                    }
                }, new MyResponseErrorListener(getActivity())));
    }

    /**
     * WeChat counterpart of createAliPayOrder. Here the phone is always set, and on success the
     * four returned values are passed to weixinPay as prepay id, nonce, timestamp and sign.
     */
    private void createWeixinPayOrder(Order order) {
        WeixinPayOrderCreateParam weixinPayOrderCreateParam = new
                WeixinPayOrderCreateParam();
        weixinPayOrderCreateParam.setIid(order.getIid());
        weixinPayOrderCreateParam.setRid(order.getRid());
        weixinPayOrderCreateParam.setGid(String.valueOf(order.getId()));
        weixinPayOrderCreateParam.setPhone(order.getPhone());
        weixinPayOrderCreateParam.setSession(String.valueOf(order.getId()));
        executeRequest(new ApiRequest<WeixinPayOrderCreateResponse>(weixinPayOrderCreateParam,
                new MyResponseListener<WeixinPayOrderCreateResponse>
                        (getActivity()) {
                    @Override
                    public void onResponse(WeixinPayOrderCreateResponse
                                                   weixinPayOrderCreateResponse) {
                        super.onResponse(weixinPayOrderCreateResponse);
                        if (weixinPayOrderCreateResponse.isSuccess()) {
                            weixinPay(weixinPayOrderCreateResponse.getRet1(),
                                    weixinPayOrderCreateResponse.getRet(),
                                    weixinPayOrderCreateResponse
                                            .getTimestamp(),
                                    weixinPayOrderCreateResponse.getSign());
                        }
                    }
                }, new MyResponseErrorListener(getActivity())));
    }

    /**
     * Kept so onDestroyView can cancel a payment still running when the view goes away.
     */
    private AsyncTask<Object, Object, String> alipayAsyncTask;

    /**
     * PayTask.pay blocks until the Alipay flow returns, so it runs in doInBackground; the result
     * is parsed on the main thread in onPostExecute. Status "9000" takes the success path shared
     * with WeChat code 0. "8000" shows its own message without updating the order. Anything else
     * shows a failure message.
     */
    private void aliPay(final String str) {
        alipayAsyncTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(str, true);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // Progress is dismissed before branching, so it closes on every outcome.
                dismissProgress();
                if (TextUtils.equals(resultStatus, "9000")) {
                    updatePayComOrderStatus();
                    BaseUtils.showToast(getActivity(), "支付成功");
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(getActivity(), "支付结果确认中", Toast
                            .LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };
        BaseUtils.executeAsyncTask(alipayAsyncTask);
    }

    /**
     * Registers this fragment as the pay callback on the shared WeixinShareUtils instance before
     * sending the request, so call(int) receives the result; onDestroyView clears it again.
     */
    private void weixinPay(String prepayId, String nonceStr, String timeStamp,
                           String sign) {
        WeixinPayUtils payUtil = new WeixinPayUtils();
        WeixinShareUtils.getInstance().setPayCallBack(this);
        String appId = null;
        String partnerID = null;
        payUtil.payReq(appId, partnerID, prepayId, nonceStr, timeStamp, sign);
    }

    /**
     * Code 0 takes the success path; any other code only dismisses the progress.
     */
    @Override
    public void call(int code) {
        dismissProgress();
        if (code == 0) {
            updatePayComOrderStatus();
            BaseUtils.showToast(getActivity(), "支付成功");
        }
    }

    /**
     * Only dismisses when hosted in an AppBarActivity; under any other activity this does nothing.
     */
    private void dismissProgress() {
        if (getActivity() instanceof AppBarActivity) {
            ((AppBarActivity) getActivity()).dismissProgress();
        }
    }

    /**
     * Tells the server that the paid order now has status 10. On success it calls
     * OrderUtils.orderWaitPayCountDelete and updates the row, so payOrder must still hold the
     * order that was paid.
     */
    private void updatePayComOrderStatus() {
        IndentUpdateParam indentUpdateParam = new
                IndentUpdateParam();
        indentUpdateParam.setId(payOrder.getId());
        indentUpdateParam.setIid(payOrder.getIid());
        indentUpdateParam.setRid(payOrder.getRid());
        indentUpdateParam.setStatus(10);
        ApiRequest<ApiResponse>
                request =
                new ApiRequest<>(indentUpdateParam,
                        new MyResponseListener<ApiResponse>
                                (getActivity()) {
                            @Override
                            public void onResponse(ApiResponse
                                                           apiResponse) {
                                super.onResponse(apiResponse);
                                if (apiResponse.isSuccess()) {
                                    OrderUtils.orderWaitPayCountDelete();
                                    updateStatus(payOrder, 10);
                                }
                            }
                        }, new MyResponseErrorListener(getActivity()));
        executeRequest(request);
    }

    /**
     * Sends status 4 for the order. Unlike the delete and pay updates, it uses the fragment's
     * interestId and roleId instead of the order's own.
     */
    private void confirmReceived(final Order order) {
        IndentUpdateParam indentUpdateParam = new IndentUpdateParam();
        indentUpdateParam.setId(order.getId());
        indentUpdateParam.setIid(interestId);
        indentUpdateParam.setRid(roleId);
        indentUpdateParam.setStatus(4);
        ApiRequest<ApiResponse> request =
                new ApiRequest<>(indentUpdateParam,
                        new MyResponseListener<ApiResponse>
                                (getActivity()) {
                            @Override
                            public void onResponse(ApiResponse
                                                           apiResponse) {
                                super.onResponse(apiResponse);
                                if (apiResponse.isSuccess()) {
                                    BaseUtils.showToast(getActivity(),
                                            "确认成功");
                                    updateStatus(order, 4);
                                }
                            }
                        }, new MyResponseErrorListener
                        (getActivity()));
        executeRequest(request);
    }

    /**
     * Decides between removing and editing a row. Status 5 always removes it. Otherwise, when a
     * filter is set and the new status differs from the row's, the row no longer fits this list
     * and is removed. In the -1 list the status is set and the row redrawn. Example: in a list
     * filtered to 1, a payment calls updateStatus(order, 10); 10 differs from 1, so the row is
     * removed, while in the -1 list it stays and shows the status 10 label.
     */
    private void updateStatus(Order order, int status) {
        if (status == 5) {
            adapter.removeEntity(order);
        } else if (status != order.getStatus() && this.status != -1) {
            adapter.removeEntity(order);
        } else {
            order.setStatus(status);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the shared WeChat callback and cancels any running Alipay task, so neither reaches
     * this fragment after its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WeixinShareUtils.getInstance().setPayCallBack(null);
        if (alipayAsyncTask != null)
            alipayAsyncTask.cancel(true);
    }

    /**
     * Accepts RESULT_OK or the custom result code 100 and ignores every other result. Request
     * codes 100 (comment) and 102 (detail) return the updated order as "indent", and the matching
     * row is updated to its status. Request code 101 (order creation) returns the id as the string
     * "order_id", and that row is set to 10.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK && resultCode != 100)
            return;
        if (requestCode == 100 && data != null && data.getSerializableExtra("indent") != null) {
            Order indent = (Order) data.getSerializableExtra("indent");
            // Rows are matched by id, not by reference, because the returned order is a
            // deserialized copy.
            for (Order indent2 : adapter.getEntities()) {
                if (indent2.getId() == indent.getId()) {
                    updateStatus(indent2, indent.getStatus());
                    break;
                }
            }
        } else if (requestCode == 102 && data != null && data.getSerializableExtra("indent") != null) {
            Order indent = (Order) data.getSerializableExtra("indent");
            if (indent != null) {
                for (Order indent2 : adapter.getEntities()) {
                    if (indent2.getId() == indent.getId()) {
                        updateStatus(indent2, indent.getStatus());
                        break;
                    }
                }
            }
        } else if (requestCode == 101) {
            // An empty or missing string is skipped by the isEmpty check; otherwise it must parse
            // as a plain long.
            String orderIdStr = data.getStringExtra("order_id");
            if (!TextUtils.isEmpty(orderIdStr)) {
                long orderId = Long.parseLong(orderIdStr);
                for (Order indent2 : adapter.getEntities()) {
                    if (indent2.getId() == orderId) {
                        updateStatus(indent2, 10);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Asks the server for this order's settlement state with type 4, using the current user role
     * looked up for interestId. If no time remains it opens payLastMoney. Otherwise it builds a
     * dialog showing the remaining time formatted by CommonDateUtils, the number of buyers so far
     * and the current price.
     */
    private void checkPayEnd(final long orderId) {
        ShopSettleParam params = new ShopSettleParam();
        UserRole role = AppApplication.getCurrentUserRole(interestId);
        params.setIid(role.getInterestId());
        params.setRid(role.getId());
        // The order id is sent as the key, as a string.
        params.setKey(String.valueOf(orderId));
        params.setType(4);

        ApiRequest<OrderSettleResponse> request = new ApiRequest<>(params, new MyResponseListener<OrderSettleResponse>(getActivity()) {
            @Override
            public void onResponse(OrderSettleResponse orderSettleResponse) {
                super.onResponse(orderSettleResponse);
                if (orderSettleResponse.isSuccess()) {
                    // A remaining time of exactly 0 means payment can be made now.
                    if (orderSettleResponse.getRemainTime() == 0) {
                        payLastMoney(orderId);
                    } else {
                        final TextDialog dialog = new TextDialog().create(getActivity());
                        String remainTime = CommonDateUtils.formatTime(
                                orderSettleResponse.getRemainTime());
                        dialog.setTitle("还有" + remainTime + "分钟到达支付时间,当前已有" + orderSettleResponse.getBuyRoleNum() + "人付款，当前售价为" + orderSettleResponse.getTotlePrice() + "元");
                        dialog.addButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
        }, new MyResponseErrorListener(getActivity()){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /**
     * Tells loadData's callbacks whether to replace the rows (Refresh) or append to them
     * (LoadMore).
     */
    enum LoadType {
        Refresh, LoadMore
    }
}
