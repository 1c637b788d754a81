/*
 * Shows a paged list of flash-sale goods for one id pair taken from the launching intent, grouping
 * rows under time-slot headers and keeping a floating header above the list in step with the first
 * visible row. onCreate wires the list's listeners and, 500 ms later, calls startLoad on it. A
 * pull refresh requests page 1 and replaces the rows, while reaching the last item requests page
 * pageNo and appends. Both paths run through loadData, whose response handler advances pageNo and
 * sets the footer state that gates the next load-more. The floating header is hidden on any touch
 * and shown again 500 ms after a pull resets, but only when the adapter has rows.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.network.restful.api.request.shop.PanicBuyingParam;
import com.zenvolio.app.network.restful.api.request.shop.PanicBuyingResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PanicBuyActivity extends AppBarActivity implements View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView goodsPullToRefreshListView;
    private GoodsAdapter goodsAdapter;
    private LoadingFooter loadingFooter;
    /**
     * The next page the load-more path will request; a successful refresh sets it to 2 because
     * page 1 has just been loaded, and each successful append adds one.
     */
    private int pageNo = 1;
    private View headView;

    private TextView tvHeadRunningTime, tvHeadStatus;
    private long iid;
    private long discountId;
    private Handler handler;

    /**
     * Stores both ids under the same keys onCreate reads back, so the two key strings must stay in
     * step.
     */
    public static Intent newIntent(Activity activity, long iid, long discountId) {
        Intent intent = new Intent(activity, PanicBuyActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("discount_id", discountId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves -1, which loadData then sends to the server as the string "-1".
        iid = getIntent().getLongExtra("intrest_id", -1);
        discountId = getIntent().getLongExtra("discount_id", -1);
        handler = new Handler();

        setContentView(R.layout.activity_panic_buy);
        setAppBarCenterImageView(R.drawable.panic_buying_title);

        headView = findViewById(R.id.ll_running_time);
        tvHeadStatus = (TextView) findViewById(R.id.tv_head_status);
        // The floating header starts hidden and is only shown by tryShowHeadView once the adapter
        // holds at least one row.
        headView.setVisibility(View.GONE);
        tvHeadRunningTime = (TextView) findViewById(R.id.tv_running_time);
        goodsPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptl_list_view);
        loadingFooter = new LoadingFooter(this);
        // Starting at TheEnd keeps the last-item listener from firing a page request before the
        // first refresh response sets the footer to Idle.
        loadingFooter.setState(LoadingFooter.State.TheEnd);

        goodsAdapter = new GoodsAdapter(this);
        goodsPullToRefreshListView.setAdapter(goodsAdapter);
        goodsPullToRefreshListView.setOnScrollListener(this);
        goodsPullToRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // RESET is the state the list reports once a pull gesture is over; the 500 ms
                // delay lets the list settle before the header, hidden by onTouch, is restored.
                if (state == PullToRefreshBase.State.RESET) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tryShowHeadView();
                        }
                    }, 500);
                }
            }
        });

        goodsPullToRefreshListView.setOnTouchListener(this);

        goodsPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true, 1);
            }
        });

        goodsPullToRefreshListView.getRefreshableView().addFooterView(loadingFooter.getView());
        goodsPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Only an Idle footer may start a request, and it moves to Loading at once, so
                // repeated last-item callbacks during one fetch cannot send duplicate requests for
                // the same page.
                if (loadingFooter.getState() == LoadingFooter.State.Idle) {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadData(false, pageNo);
                }
            }
        });

        // Posted through the handler, so the first load starts 500 ms after onCreate rather than
        // during layout setup.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goodsPullToRefreshListView.startLoad(true);
            }
        }, 500);

        goodsPullToRefreshListView.setOnItemClickListener(this);
    }

    /**
     * An empty or absent adapter keeps the header hidden so it never shows a slot with no rows
     * beneath it.
     */
    private void tryShowHeadView() {
        if (goodsAdapter == null || goodsAdapter.getCount() == 0) {
            headView.setVisibility(View.GONE);
        } else {
            headView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isRefresh chooses between replacing the rows and appending them; pageNumber is the page to
     * ask for, with a fixed size of 20 that the footer check in the response must match.
     */
    private void loadData(final boolean isRefresh, final int pageNumber) {
        PanicBuyingParam param = new PanicBuyingParam();
        param.putParam("iid", String.valueOf(iid));
        param.putParam("pageSize", String.valueOf(20));
        param.putParam("pageNumber", String.valueOf(pageNumber));
        // The role id is looked up for the same iid at each call, so it reflects the current user
        // at request time.
        param.putParam("rid", String.valueOf(AppApplication.getCurrentUserRole(iid).getId()));
        param.putParam("discountId", String.valueOf(discountId));

        ApiRequest<PanicBuyingResponse> request = new ApiRequest<>(param, new MyResponseListener<PanicBuyingResponse>(this) {
            @Override
            public void onResponse(PanicBuyingResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && response.getSecKillGoods() != null) {
                    if (isRefresh) {
                        goodsPullToRefreshListView.onRefreshComplete();
                        // Page 1 has just been loaded here, so the next load-more must ask for
                        // page 2.
                        pageNo = 2;
                        goodsAdapter.setEntities(response.getSecKillGoods());
                    } else {
                        ++pageNo;
                        // Appended rows are checked with the adapter's contains first, so a row
                        // already listed is skipped rather than shown twice.
                        for (PanicBuyingResponse.SecKillGoodsBean goodsBean : response.getSecKillGoods()) {
                            if (!goodsAdapter.contains(goodsBean))
                                goodsAdapter.addEntity(goodsBean);
                        }
                    }

                    goodsAdapter.notifyDataSetChanged();
                    // A full page of 20 leaves the footer Idle so another page can be requested,
                    // while fewer marks the end; for example 20 rows give Idle, and 7 or 0 give
                    // TheEnd. When the last page holds exactly 20, one more request is made and
                    // its shorter answer ends paging.
                    loadingFooter.setState(response.getSecKillGoods().size() < 20 ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);

                } else {
                    // A reply without success or without a goods list is handled exactly like a
                    // network error.
                    onLoadError(isRefresh);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                onLoadError(isRefresh);
            }
        });
        executeRequest(request, false);
    }

    /**
     * After a failed refresh only the pull spinner is stopped; after a failed page load the footer
     * goes back to Idle with pageNo unchanged, so reaching the end again retries the same page.
     */
    private void onLoadError(boolean isRefresh) {
        if (isRefresh) {
            goodsPullToRefreshListView.onRefreshComplete();
        } else {
            loadingFooter.setState(LoadingFooter.State.Idle);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Keeps the floating header showing the time slot and status of the row at firstVisibleItem.
     * Status 1, 3 and 4 each set a label and colour, and any other value leaves the previous text
     * and colour in place. An exception thrown while looking up or binding the row is only logged,
     * and the header keeps its earlier content.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            PanicBuyingResponse.SecKillGoodsBean goodsBean = goodsAdapter.getItem(firstVisibleItem);
            if (goodsBean != null) {
                tvHeadRunningTime.setText(goodsBean.getStrStartTime() + "～" + goodsBean.getStrEndTime());

                if (goodsBean.getStatus() == 1) {
                    tvHeadStatus.setText("抢购中");
                    tvHeadRunningTime.setTextColor(getResources().getColor(R.color.shopping_red));
                    tvHeadStatus.setTextColor(getResources().getColor(R.color.shopping_red));
                } else if (goodsBean.getStatus() == 3) {
                    tvHeadStatus.setText("即将开抢");
                    tvHeadRunningTime.setTextColor(getResources().getColor(R.color.shopping_red));
                    tvHeadStatus.setTextColor(getResources().getColor(R.color.shopping_red));
                } else if (goodsBean.getStatus() == 4) {
                    tvHeadStatus.setText("已结束");
                    tvHeadRunningTime.setTextColor(getResources().getColor(R.color.shopping_goods_name));
                    tvHeadStatus.setTextColor(getResources().getColor(R.color.shopping_goods_name));
                }
            }
        } catch (Exception e) {
            LogUtils.d("PanicBuyActivity", "error");
        }
    }

    /**
     * Any touch on the list hides the floating header while the user scrolls or pulls, and the
     * pull-reset callback brings it back. Returning false lets the list still handle the touch
     * itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof PullToRefreshListView) {
            headView.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is looked up through the adapter the list itself holds rather than through
        // goodsAdapter, and a null result opens nothing.
        PanicBuyingResponse.SecKillGoodsBean goodsBean = (PanicBuyingResponse.SecKillGoodsBean) parent.getAdapter().getItem(position);
        if (goodsBean != null) {
            // The detail screen gets the goods id and the sale entry's own id, in that order.
            Intent intent = GoodsDetailActivity.newIntent(this, goodsBean.getGoodsId(), goodsBean.getId());
            startActivity(intent);
        }
    }

    /**
     * Binds each sale row. A row shows a slot header only when its start or end time differs from
     * the row before it, so consecutive rows that share a slot form one group.
     */
    static class GoodsAdapter extends SuperAdapter<PanicBuyingResponse.SecKillGoodsBean> {

        private RoundedCornersTransformation transformation;

        public GoodsAdapter(Context context) {
            super(context);
            // A single rounded-corner transformation with radius 16 is built once and shared by
            // every row's image load.
            transformation = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 16);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows are inflated and given a holder, and recycled rows reuse the holder kept in
            // their tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_panic_buying, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            viewHolder = (ViewHolder) convertView.getTag();

            // The previous row is fetched only for position 1 and up, so row 0 always shows its
            // slot header.
            PanicBuyingResponse.SecKillGoodsBean curGoodsBean = getItem(position);
            PanicBuyingResponse.SecKillGoodsBean preGoodsBean = null;
            if (position - 1 >= 0) {
                preGoodsBean = getItem(position - 1);
            }

            // Show the time-slot header only for the first item of each slot
            if (preGoodsBean != null && curGoodsBean.getStartTime() == preGoodsBean.getStartTime() && curGoodsBean.getEndTime() == preGoodsBean.getEndTime()) {
                viewHolder.viewHead.setVisibility(View.GONE);
            } else {
                viewHolder.viewHead.setVisibility(View.VISIBLE);
                viewHolder.tvRunningTime.setText(curGoodsBean.getStrStartTime() + "～" + curGoodsBean.getStrEndTime());
                // Uses the same status-to-label and colour mapping as the floating header in
                // onScroll, so the two stay consistent.
                if (curGoodsBean.getStatus() == 1) {
                    viewHolder.tvHeadStatus.setText("抢购中");
                    viewHolder.tvHeadStatus.setTextColor(context.getResources().getColor(R.color.shopping_red));
                    viewHolder.tvRunningTime.setTextColor(context.getResources().getColor(R.color.shopping_red));
                } else if (curGoodsBean.getStatus() == 3) {
                    viewHolder.tvHeadStatus.setText("即将开抢");
                    viewHolder.tvHeadStatus.setTextColor(context.getResources().getColor(R.color.shopping_red));
                    viewHolder.tvRunningTime.setTextColor(context.getResources().getColor(R.color.shopping_red));
                } else if (curGoodsBean.getStatus() == 4) {
                    viewHolder.tvHeadStatus.setText("已结束");
                    viewHolder.tvHeadStatus.setTextColor(context.getResources().getColor(R.color.shopping_goods_name));
                    viewHolder.tvRunningTime.setTextColor(context.getResources().getColor(R.color.shopping_goods_name));
                }
            }

            viewHolder.tvGoodsTitle.setText(curGoodsBean.getGoodsName());
            // The flags are set again on every bind, so recycled rows always draw the original
            // price struck through.
            viewHolder.tvGoodsPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            // Both prices are shown with two decimals, so 12.5 is displayed as ¥12.50.
            viewHolder.tvGoodsPrice.setText(String.format("原价:¥%.2f", Double.valueOf(curGoodsBean.getGoodsPrice())));
            viewHolder.tvGoodsCost.setText(String.format("¥%.2f", Double.valueOf(curGoodsBean.getSellPrice())));

            if (curGoodsBean.getStatus() == 1) {
                viewHolder.tvStatus.setBackgroundResource(R.drawable.list_panic_buying_status_bg);
                // Stock remains while goodsNum exceeds saleCount; with 50 in stock and 30 sold,
                // the label says the sale is running and the count text shows 20 left.
                if (curGoodsBean.getGoodsNum() > curGoodsBean.getSaleCount()) {
                    viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.white));
                    viewHolder.tvStatus.setText("抢购中");
                } else {
                    viewHolder.tvStatus.setText("已抢完");
                }

                viewHolder.llStatus.setVisibility(View.VISIBLE);
                viewHolder.tvCount.setText(String.format("仅剩%d件", curGoodsBean.getGoodsNum() - curGoodsBean.getSaleCount()));
            } else if (curGoodsBean.getStatus() == 3) {
                viewHolder.tvStatus.setBackgroundResource(R.drawable.list_panic_buying_status1_bg);
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.shopping_red));
                viewHolder.tvStatus.setText("即将开抢");
                viewHolder.tvCount.setText("即将开抢");
                viewHolder.llStatus.setVisibility(View.VISIBLE);
            } else if (curGoodsBean.getStatus() == 4) {
                viewHolder.tvStatus.setBackgroundResource(R.drawable.list_panic_buying_status2_bg);
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.tvStatus.setText("已结束");
                // Finished sales hide the whole status block, so the count text set next is not
                // seen.
                viewHolder.llStatus.setVisibility(View.GONE);
                viewHolder.tvCount.setText("已结束");
            }

            // The running icon appears only for an active sale that still has stock, matching the
            // test used for the label above.
            if (curGoodsBean.getStatus() == 1 && curGoodsBean.getGoodsNum() > curGoodsBean.getSaleCount()) {
                viewHolder.ivRunning.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivRunning.setVisibility(View.GONE);
            }

            // The bar measures sales against stock, so 30 sold of 50 fills it to 60 percent.
            viewHolder.pbCount.setMax(curGoodsBean.getGoodsNum());
            viewHolder.pbCount.setProgress(curGoodsBean.getSaleCount());

            // The context is cast to Activity, so this adapter must be built with an Activity, as
            // onCreate does. The image URL is requested at 120 by 120 and shows a rounded
            // placeholder while loading.
            Glide.with((Activity) context).load(BaseUtils.transformImageUrl(curGoodsBean.getGoodsImage(), 120, 120))
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px).bitmapTransform(transformation).into(viewHolder.ivGoodImage);

            return convertView;
        }
    }


    /**
     * Holds the row's views, looked up once when a row is inflated, so recycled rows are rebound
     * without searching the layout again.
     */
    static class ViewHolder {
        private ImageView ivGoodImage;
        private TextView tvGoodsTitle;
        private TextView tvGoodsPrice;
        private TextView tvGoodsCost;
        private TextView tvStatus;
        private TextView tvHeadStatus;
        private ProgressBar pbCount;
        private TextView tvCount;
        private View viewHead;
        private TextView tvRunningTime;
        private ImageView ivRunning;
        private View llStatus;

        public ViewHolder(View view) {
            ivGoodImage = (ImageView) view.findViewById(R.id.iv_goods_img);
            tvGoodsTitle = (TextView) view.findViewById(R.id.tv_goods_title);
            tvGoodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
            tvGoodsCost = (TextView) view.findViewById(R.id.tv_goods_cost);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            tvHeadStatus = (TextView) view.findViewById(R.id.tv_head_status);
            pbCount = (ProgressBar) view.findViewById(R.id.pb_count);
            tvCount = (TextView) view.findViewById(R.id.tv_count);
            viewHead = view.findViewById(R.id.ll_running_time);
            tvRunningTime = (TextView) view.findViewById(R.id.tv_running_time);
            ivRunning = (ImageView) view.findViewById(R.id.iv_running);
            llStatus = view.findViewById(R.id.ll_status);
        }
    }
}
