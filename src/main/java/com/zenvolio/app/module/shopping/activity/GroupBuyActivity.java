/*
 * Lists group-buy goods for one interest and discount id, page by page, with live countdowns on
 * each time-window group and on a header pinned above the list. A refresh requests page 1,
 * replaces the list, stores the server's current time and restarts a one-second timer. Each tick
 * advances that time on the main thread, redraws the rows and updates the pinned header from the
 * first visible item. Reaching the list end fetches mPageNo while the footer is Idle, appending
 * only goods the adapter does not already contain. Touching the list hides the pinned header; it
 * comes back 500 ms after a pull resets if the adapter has items.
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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.shop.GroupBuyingResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyActivity extends AppBarActivity implements View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Sent as discountId on every request; -1 when the extra was absent.
     */
    private long mDiscountId;
    /**
     * Next page to request when loading more: a refresh resets it to 2, and each successful
     * load-more adds one.
     */
    private int mPageNo = 1;
    /**
     * Guards against a second load-more while one is in flight; cleared on both success and error.
     */
    private boolean mIsLoadingMore;
    private long mIid;
    /**
     * Pinned header holding mTvHeadHint and mTvHeadRunningTime; hidden until the adapter has
     * items.
     */
    private View mHeadView;
    private PullToRefreshListView mGoodsPullToRefreshListView;
    private LoadingFooter mLoadingFooter;
    private GoodsAdapter mGoodsAdapter;

    /**
     * Server time from the latest response, plus 1000 per timer tick. All countdowns and row
     * states compare against it rather than the device clock.
     */
    private long mCurrentTime;

    private Handler mHandler;
    private TextView mTvHeadRunningTime;
    private TextView mTvHeadHint;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set in onStop and cleared in onStart; ticks still advance mCurrentTime while stopped but
     * skip redrawing, so the countdown is correct on return.
     */
    private boolean isActivityStoped;
    /**
     * Last firstVisibleItem from onScroll; the timer tick uses it to refresh the pinned header
     * without a scroll event.
     */
    private int listViewFirstVisibleItem;

    public static Intent newIntent(Activity activity, long iid, long discountId) {
        Intent intent = new Intent(activity, GroupBuyActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("discount_id", discountId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both ids default to -1 when the extras are missing.
        mIid = getIntent().getLongExtra("intrest_id", -1);
        mDiscountId = getIntent().getLongExtra("discount_id", -1);
        mHandler = new Handler();
        setContentView(R.layout.activity_group_buy);
        setAppBarCenterImageView(R.drawable.appbar_group_buy);
        mHeadView = findViewById(R.id.ll_group_head);
        mTvHeadHint = (TextView) findViewById(R.id.tv_head_hint);
        mHeadView.setVisibility(View.GONE);
        mTvHeadRunningTime = (TextView) findViewById(R.id.tv_running_time);
        mGoodsPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptl_list_view);
        setAppBarRightIcon(R.drawable.appbar_feed_icon_share_white);
        mLoadingFooter = new LoadingFooter(this);
        // Starting at TheEnd keeps onLastItemVisible from paging before the first response sets
        // the footer state.
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        mGoodsAdapter = new GoodsAdapter(this);
        mGoodsPullToRefreshListView.setAdapter(mGoodsAdapter);
        mGoodsPullToRefreshListView.setOnScrollListener(this);
        mGoodsPullToRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // RESET is reached when a pull gesture finishes; the delayed check re-shows the
                // header that onTouch hid, but only if rows exist.
                if (state == PullToRefreshBase.State.RESET) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tryShowHeadView();
                        }
                    }, 500);
                }
            }
        });
        mGoodsPullToRefreshListView.setOnTouchListener(this);
        mGoodsPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull always reloads from page 1; loadData then sets mPageNo to 2.
                loadData(true, 1);
            }
        });
        mGoodsPullToRefreshListView.getRefreshableView().addFooterView(mLoadingFooter.getView());
        mGoodsPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Only Idle with no page request pending allows the next page, so a load in
                // progress (or the end of the list) blocks duplicate requests.
                if (mLoadingFooter.getState() == LoadingFooter.State.Idle && !mIsLoadingMore) {
                    mIsLoadingMore = true;
                    loadData(false, mPageNo);
                }
            }
        });

        mGoodsPullToRefreshListView.setOnItemClickListener(this);

        /**
         * 延迟0.5秒加载全部
         */
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGoodsPullToRefreshListView.startLoad(true);
            }
        },500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityStoped = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityStoped = false;
    }

    /**
     * Builds a share card with fixed type, image and texts, whose click payload is JSON whose url
     * field points at this interest's group-buy store page, with the interest name URL-encoded.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        CommonCard commonCard = new CommonCard();
        commonCard.setCardType(2003);
        commonCard.setCardImage("http://images.example/default/tuangou.png.300x300");
        commonCard.setCardDescr("多种心水爆款一起团");
        commonCard.setCardTitle("多人成团享优惠");

        JSONObject jsonObject = new JSONObject();
        String iname = AppApplication.getCurrentUserRole(mIid).getInterestName();
        // URLEncoder.encode without a charset uses the platform default encoding.
        String url = "https://m.shop.example/app/store//" + mIid + "/groupbuy/" + URLEncoder.encode(iname);
        try {
            jsonObject.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commonCard.setCardClick(jsonObject.toString());

        ShareDialogManager.getShareDialog().show(this, commonCard);
    }

    /**
     * Header only makes sense with at least one row to describe, so an empty or missing adapter
     * hides it.
     */
    private void tryShowHeadView() {//判断头部是否展示
        if (mGoodsAdapter == null || mGoodsAdapter.getCount() == 0) {
            mHeadView.setVisibility(View.GONE);
        } else {
            mHeadView.setVisibility(View.VISIBLE);
        }
    }

    private void loadData(final boolean isRefresh, int pageNumber) {
        ApiParam param = new ApiParam();
        param.putParam("iid", String.valueOf(mIid));
        // Page size 20 must match the 20 used at the footer check below; a full page is what
        // allows another load-more.
        param.putParam("pageSize", String.valueOf(20));
        param.putParam("pageNumber", String.valueOf(pageNumber));
        param.putParam("rid", String.valueOf(AppApplication.getCurrentUserRole(mIid).getId()));
        param.putParam("discountId", String.valueOf(mDiscountId));
        param.setUrl(Url.GROUPBUY_BUYING_URL);
        param.setResponseClazz(GroupBuyingResponse.class);
        ApiRequest<GroupBuyingResponse> apiRequest = new ApiRequest<>(param, new MyResponseListener<GroupBuyingResponse>(this) {
            @Override
            public void onResponse(GroupBuyingResponse panicBuyingResponse) {
                super.onResponse(panicBuyingResponse);
                // A failed flag or a null goods list is handled like a network error.
                if (panicBuyingResponse.isSuccess() && panicBuyingResponse.getDiscount() != null) {
                    // Every successful response, load-more included, resynchronises the local
                    // clock with the server.
                    mCurrentTime = panicBuyingResponse.getCurrentTime();
                    if (isRefresh) {
                        // Restarted only on refresh; load-more keeps the running timer and just
                        // receives the corrected time.
                        startTimer();
                        mGoodsPullToRefreshListView.onRefreshComplete();
                        mPageNo = 2;
                        // Refresh replaces all rows, dropping earlier pages.
                        mGoodsAdapter.setEntities(panicBuyingResponse.getDiscount());
                    } else {
                        mIsLoadingMore = false;
                        mPageNo++;

                        for (GroupBuyingResponse.Good good : panicBuyingResponse.getDiscount()) {
                            // Pages can overlap if items shift on the server between requests;
                            // contains (by the adapter's own comparison) skips goods already
                            // listed.
                            if(!mGoodsAdapter.contains(good)) {
                                mGoodsAdapter.addEntity(good);
                            }
                        }
                    }
                    mGoodsAdapter.notifyDataSetChanged();

                    // A short page means no more data. For example 20 goods → Idle, so the next
                    // list end asks for mPageNo; 7 goods → TheEnd, and paging stops until a
                    // refresh.
                    mLoadingFooter.setState(panicBuyingResponse.getDiscount().size() < 20 ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
                } else {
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
        executeRequest(apiRequest, false);
    }

    /**
     * On a load-more failure mPageNo is not advanced and the footer returns to Idle, so reaching
     * the list end again retries the same page.
     */
    private void onLoadError(boolean isRefresh) {
        if (isRefresh) {
            mGoodsPullToRefreshListView.onRefreshComplete();
        } else {
            mIsLoadingMore = false;
            mLoadingFooter.setState(LoadingFooter.State.Idle);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Any exception from reading the item or updating the header is logged and ignored, so
        // scrolling is never interrupted; the header keeps its previous text.
        try {
            listViewFirstVisibleItem = firstVisibleItem;
            GroupBuyingResponse.Good good = mGoodsAdapter.getItem(firstVisibleItem);
            if (good != null) {
                setHeadStatus(good, mCurrentTime, mTvHeadHint, mTvHeadRunningTime);
            }
        } catch (Exception ex) {
            LogUtils.d("GroupBuyActivity", "error");
            return;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the list still handle the touch as a scroll or pull; the header is
        // only hidden.
        if (v instanceof PullToRefreshListView) {
            mHeadView.setVisibility(View.GONE);
        }
        return false;
    }

    private void startTimer() {
        // Cancelling first keeps repeated refreshes from stacking several timers that would each
        // add 1000 per second. A cancelled Timer cannot be rescheduled, hence the new instance.
        cancelTask();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the time update and all view
                // changes are posted to the main-thread handler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentTime += 1000;
                        if (!isActivityStoped) {
                            // notifyDataSetChanged reruns getView for visible rows, which
                            // recomputes each row's countdown and status from the new time.
                            mGoodsAdapter.notifyDataSetChanged();
                            GroupBuyingResponse.Good good = mGoodsAdapter.getItem(listViewFirstVisibleItem);
                            setHeadStatus(good, mCurrentTime, mTvHeadHint, mTvHeadRunningTime);
                        }
                    }
                });
            }
        };
        // Delay 0 makes the first tick run at once. With server time T, mCurrentTime becomes
        // T+1000 right after the response, then T+2000 one second later.
        timer.schedule(timerTask, 0, 1000);
    }

    private void cancelTask() {
        if (timerTask != null) timerTask.cancel();
        if (timer != null) timer.cancel();
    }

    /**
     * Picks one of three states from the good's window, with start inclusive and end exclusive.
     * Example: start 1000, end 5000, current 3000 → running, and 5000−3000 = 2000 is formatted as
     * time left. Times share mCurrentTime's unit, which grows 1000 per second.
     */
    private void setHeadStatus(GroupBuyingResponse.Good good, long currentTime, TextView tvHint, TextView tvTime) {
        if (good != null) {
            tvTime.getPaint().setFakeBoldText(true);
            // Running window: countdown to the end, drawn in the red color.
            if (currentTime >= good.getStartTime() && currentTime < good.getEndTime()) {
                tvTime.setText(CommonDateUtils.formatTimeSeconds(good.getEndTime() - currentTime));
                tvHint.setText("距离团购结束：");
                tvTime.setTextColor(getResources().getColor(R.color.shopping_red));
                tvHint.setTextColor(getResources().getColor(R.color.shopping_red));
            } else if (currentTime < good.getStartTime()) {
                tvHint.setText("距离团购开始：");
                tvTime.setText(CommonDateUtils.formatTimeSeconds(good.getStartTime() - currentTime));
                tvTime.setTextColor(getResources().getColor(R.color.shopping_goods_name));
                tvHint.setTextColor(getResources().getColor(R.color.shopping_goods_name));
            } else if (currentTime > good.getEndTime()) {
                tvHint.setText("已结束");
                tvTime.setText("团购已结束");
                tvTime.setTextColor(getResources().getColor(R.color.shopping_goods_name));
                tvHint.setTextColor(getResources().getColor(R.color.shopping_goods_name));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the list's own adapter, which also counts the footer view; that view was added
        // without data, so clicking it yields null and nothing opens.
        GroupBuyingResponse.Good good = (GroupBuyingResponse.Good) parent.getAdapter().getItem(position);
        if (good != null) {
            Intent intent = GoodsDetailActivity.newIntent(this, good.getGoodsId(), good.getId());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer; without this its task would keep posting updates after the activity is
        // gone.
        cancelTask();
    }

    /**
     * Renders one good per row and shows a countdown header on a row only when its time window
     * differs from the previous row's, so consecutive goods with equal windows form one group.
     * Example: windows A, A, B → headers on rows 0 and 2.
     */
    class GoodsAdapter extends SuperAdapter<GroupBuyingResponse.Good> {

        private RoundedCornersTransformation transformation;

        public GoodsAdapter(Context context) {
            super(context);
            // One rounded-corner transformation (radius 16, drawing from Glide's shared bitmap
            // pool) is built per adapter and reused for every row image.
            transformation = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 16);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every branch below sets each visibility it depends on instead
            // of relying on the inflated defaults.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_group_buying, parent, false);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            GroupBuyingResponse.Good curGoods = getItem(position);
            GroupBuyingResponse.Good preGoods;
            if (position - 1 < 0) {
                preGoods = null;
            } else {
                preGoods = getItem(position - 1);
            }
            // Two windows count as equal only if both start and end times match.
            if (preGoods == null || !((curGoods.getStartTime() == preGoods.getStartTime() && curGoods.getEndTime() == preGoods.getEndTime()))) {
                viewHolder.viewHead.setVisibility(View.VISIBLE);
                setHeadStatus(curGoods, mCurrentTime, viewHolder.tvHeadHint, viewHolder.tvRunningTime);
            } else {
                viewHolder.viewHead.setVisibility(View.GONE);
            }
            viewHolder.tvGoodsTitle.setText(curGoods.getGoodsName());
            // setFlags replaces all paint flags, so strike-through is combined here with dithering
            // and anti-aliasing.
            viewHolder.tvGoodsPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Two-decimal formatting: a price of 12.5 shows as ¥12.50.
            viewHolder.tvGoodsPrice.setText(String.format("原价:¥%.2f", curGoods.getGoodsPrice()));
            viewHolder.tvGoodsCost.setText(String.format("¥%.2f", curGoods.getSellPrice()));
            // Unlike setHeadStatus, the ended case here uses >= on the end time, so every time
            // value falls into one of the three branches.
            if (mCurrentTime >= curGoods.getStartTime() && mCurrentTime < curGoods.getEndTime()) {
                viewHolder.tvStatus.setBackgroundResource(R.drawable.list_panic_buying_status_bg);
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.white));
                // Only a running good distinguishes already-joined from not-yet-joined in its
                // status label.
                if(curGoods.isJoinGroup()){
                    viewHolder.tvStatus.setText("已参团");
                }else{
                    viewHolder.tvStatus.setText("马上参团");
                }
                viewHolder.tvCount.setText(String.format("已有%d人付款", curGoods.getBuyRoleNum()));
                viewHolder.tvCount.setVisibility(View.VISIBLE);
                viewHolder.llStatus.setVisibility(View.VISIBLE);
            } else if (mCurrentTime < curGoods.getStartTime()) {
                viewHolder.tvStatus.setBackgroundResource(R.drawable.list_panic_buying_status1_bg);
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.shopping_red));
                viewHolder.tvStatus.setText("即将开团");
                viewHolder.llStatus.setVisibility(View.VISIBLE);
                viewHolder.tvCount.setVisibility(View.GONE);
            } else if (mCurrentTime >= curGoods.getEndTime()) {
                viewHolder.tvStatus.setBackgroundResource(R.drawable.list_panic_buying_status2_bg);
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.tvStatus.setText("已结束");
                // Ended goods hide the status block but still show how many have paid.
                viewHolder.llStatus.setVisibility(View.GONE);
                viewHolder.tvCount.setText(String.format("已有%d人付款", curGoods.getBuyRoleNum()));
                viewHolder.tvCount.setVisibility(View.VISIBLE);
            }
            // Casting context to Activity relies on the adapter being built with the activity, as
            // onCreate does; the image URL is requested at 120x120.
            Glide.with((Activity) context).load(BaseUtils.transformImageUrl(curGoods.getGoodsImage(), 120, 120))
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformation)
                    .into(viewHolder.ivGoodImage);
            return convertView;
        }
    }

    /**
     * Caches each row's view lookups once per inflated row, stored as the row's tag so getView can
     * skip findViewById on reuse.
     */
    static class ViewHolder {
        private ImageView ivGoodImage;
        private TextView tvGoodsTitle;
        private TextView tvGoodsPrice;
        private TextView tvGoodsCost;
        private TextView tvStatus;
        private TextView tvCount;
        private View viewHead;
        private TextView tvHeadHint;
        private TextView tvRunningTime;
        private View llStatus;

        public ViewHolder(View contentView) {
            ivGoodImage = (ImageView) contentView.findViewById(R.id.iv_goods_img);
            tvGoodsTitle = (TextView) contentView.findViewById(R.id.tv_goods_title);
            tvGoodsPrice = (TextView) contentView.findViewById(R.id.tv_goods_price);
            tvGoodsCost = (TextView) contentView.findViewById(R.id.tv_goods_cost);
            tvStatus = (TextView) contentView.findViewById(R.id.tv_status);
            tvHeadHint = (TextView) contentView.findViewById(R.id.tv_head_hint);
            tvCount = (TextView) contentView.findViewById(R.id.tv_count);
            viewHead = contentView.findViewById(R.id.ll_group_head);
            tvRunningTime = (TextView) contentView.findViewById(R.id.tv_running_time);
            llStatus = contentView.findViewById(R.id.ll_status);
        }
    }

}
