/*
 * Shows a home page as a two-column staggered grid of server-defined sections, some of which carry
 * paginated goods or an outdoor flow after them. For type 0 it first shows sections and per-tab
 * goods cached in a local database, then requests fresh sections and caches them, and `isHomeData`
 * keeps a late cache read from replacing server data. The type of the last section decides the
 * tail: type 9 loads goods for a sort tab, and type 24 loads the outdoor flow, both paged 20 at a
 * time through the shared `pageNumber`. `mList` holds one `ListItem` per adapter row so the
 * visibility calculator can pick a video to play when scrolling stops. The fragment also runs
 * guarded praise requests and builds share cards, and for sellers it first asks for a
 * recommendation text.
 */
package com.zenvolio.app.module.base.homepage.fragment;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.SharedPreferencesIds;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.database.handler.HomePageGoodsListHandler;
import com.zenvolio.app.database.handler.HomePageHandler;
import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;
import com.zenvolio.app.module.base.homepage.bean.GoodsRecommendBean;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTitle;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.module.base.homepage.utils.BaseOtherItem;
import com.zenvolio.app.module.base.homepage.utils.BaseVideoItem;
import com.zenvolio.app.module.base.homepage.utils.DefaultRecyclerViewItemCalculatorCallback;
import com.zenvolio.app.module.base.homepage.utils.ItemsPositionGetter;
import com.zenvolio.app.module.base.homepage.utils.ListItem;
import com.zenvolio.app.module.base.homepage.utils.ListItemsVisibilityCalculator;
import com.zenvolio.app.module.base.homepage.utils.RecyclerViewItemPositionGetter;
import com.zenvolio.app.module.base.homepage.utils.SingleListViewItemActiveCalculator;
import com.zenvolio.app.module.outdoors.bean.OutDoorFlowDetails;
import com.zenvolio.app.module.shopping.bean.GoodsDetails;
import com.zenvolio.app.module.shopping.util.CartUtils;
import com.zenvolio.app.network.restful.api.request.business.PraiseParam;
import com.zenvolio.app.network.restful.api.request.business.PraiseResponse;
import com.zenvolio.app.network.restful.api.request.business.RecommendParam;
import com.zenvolio.app.network.restful.api.request.business.RecommendResponse;
import com.zenvolio.app.network.restful.api.request.homepage.HomeGoodsParam;
import com.zenvolio.app.network.restful.api.request.homepage.HomeGoodsResponse;
import com.zenvolio.app.network.restful.api.request.homepage.HomePageParam;
import com.zenvolio.app.network.restful.api.request.homepage.HomePageResponse;
import com.zenvolio.app.network.restful.api.request.homepage.OutDoorFlowResponse;
import com.zenvolio.app.view.dialog.RecommendWordsDialog;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.ComnPraiseParam;
import com.zenvolio.core.util.AesUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.share.ShareDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页页面
 */
public class HomeFragment extends SuperFragment implements View.OnClickListener {

    /**
     * Accumulated goods for the selected sort tab across pages; a page-one response clears it
     * before appending, and the same list object is then stored in goodsTempMap under the tab key.
     */
    private List<GoodsDetails> goodsInfos = new ArrayList<>();
    /**
     * Accumulated outdoor-flow entries across pages; cleared when a page-one response arrives.
     */
    private List<OutDoorFlowDetails> flowInfos = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Kept so onDestroy can cancel the cache read if the fragment goes away first.
     */
    private AsyncTask task;// 本地数据读取任务
    /**
     * Besides choosing the cache read, a nonzero value is sent with the home request, and the
     * result is cached only when the value is below 10000.
     */
    private int type;//区分是首页0还是其他分页
    private CommonCard shareCard;
    /**
     * Comes from the "intrest_id" argument; zero falls back to the activity's bound iid and keys
     * both the cache query and the home request.
     */
    private long iid;
    private HomeAdapter adapter;
    private LinearLayout errorLL; // 数据加载失败显示

    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private SwipeRefreshLayout refreshLayout;
    // 网络数据已加载，本地缓存不再覆盖
    private boolean isHomeData;
    /**
     * Mirrors onHiddenChanged; refreshData skips video activation while this is true.
     */
    private boolean hidden;
    private String firstImg;// 首屏第一张图片
    private RecommendWordsDialog recommendWordsDialog;
    /**
     * Goods id of the card last built by initShareCommCard; onClick uses it to key the saved
     * recommendation text and the commit request.
     */
    private long shareGoodsId;
    private View otherCountView;

    private View onlineTimeView;
    private TextView onlineTimeTv;

    private View browseCountView;
    private TextView browseCountTv;

    private View saleCountView;
    private TextView saleCountTv;
    private TextView otherCountTv;
    /**
     * Sort key of the most recent loadGoodsData call; a goods response whose key no longer matches
     * is dropped.
     */
    private String selectType;
    //type=9 数据部分缓存，tabType为分类type
    private Map<String, Object> goodsTempMap = new HashMap<>();
    /**
     * Shared by goods and flow paging; reset to 1 by a new home response or a tab click, and
     * advanced only when a page returns at least 20 items.
     */
    private int pageNumber = 1; // 当前页码
    /**
     * Floating tab bar above the grid; onScrolled shows it only after the section rows have
     * scrolled out of view.
     */
    private View itemRootView;
    /**
     * True from scheduling a next-page load until its response or error arrives, so onScrolled
     * does not queue a second load meanwhile.
     */
    private boolean isLoad;
    /**
     * Visible range from the last onScrolled, passed to the video calculator as a start position
     * and a count.
     */
    private int firstIndex;
    private int endIndex;

    // 上拉加载更多：24 为户外流，其余为商品分类列表
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the adapter's tab position sent from onScrolled: 24 continues the
            // outdoor flow, and any other value continues goods for the adapter's current sort
            // key, using pageNumber as the last response advanced it.
            switch (msg.what) {
                case 24:
                    if (adapter != null) {
                        loadOutDoorFlowData(false);
                        break;
                    }
                    adapter.setIsLoadError(true);
                    adapter.setHasNextPage(true);
                    isLoad = false;
                    break;
                default:
                    if (adapter != null && !TextUtils.isEmpty(adapter.getTabIndex())) {
                        loadGoodsData(adapter.getTabIndex(), false);
                        break;
                    }
                    // Without a sort key nothing is requested; the load is marked failed with
                    // hasNextPage kept true, and isLoad is cleared so a later scroll can try
                    // again.
                    adapter.setIsLoadError(true);
                    adapter.setHasNextPage(true);
                    isLoad = false;
                    break;
            }
        }
    };

    /**
     * Fragment arguments survive re-creation, and onViewCreated reads them back; no interest id is
     * stored, so the activity's bound iid is used.
     */
    public static HomeFragment getnInstance(int type) {
        HomeFragment homeFragment = new HomeFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        homeFragment.setArguments(b);
        return homeFragment;
    }

    /**
     * Stores the interest id under "intrest_id"; passing zero has the same effect as the
     * one-argument factory.
     */
    public static HomeFragment getnInstance(int type, long iid) {
        HomeFragment homeFragment = new HomeFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putLong("intrest_id", iid);
        homeFragment.setArguments(b);
        return homeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires the tab bar, pull-to-refresh, grid and scroll paging first, then reads the arguments
     * and starts the cache and network loads. errorLL is looked up after the loads start; that
     * works because their callbacks arrive asynchronously on the main thread, after this method
     * returns.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        itemRootView = rootView.findViewById(R.id.item_rootView);
        // Stays hidden until onScrolled finds the first visible row past the section rows.
        itemRootView.setVisibility(View.GONE);
        initPopTab(itemRootView);
        initTabListener();
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(com.zenvolio.app3045.R.id.refreshLayout);
        // Ends the refresh spinner 45dp from the top and scales it while it is dragged.
        refreshLayout.setProgressViewEndTarget(true, DeviceUtils.dip2px(45));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the sections without the loading dialog; the spinner
                // stops in either response callback.
                loadNetWorkData(false);
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(com.zenvolio.app3045.R.id.shop_list);
        // With no item animator, data updates redraw rows in place without change animations.
        recyclerView.setItemAnimator(null);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(getResources()
                .getDimensionPixelOffset(com.zenvolio.app3045.R.dimen.item_home_recycle_verticalSpacing));
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new HomeAdapter(activity, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Saved so onScrolled can pass the current scroll state to the video calculator.
                mScrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Once scrolling stops, the calculator picks which visible row's video becomes
                    // active; negative positions mean nothing is laid out yet.
                    final int firstVisPosition = mItemsPositionGetter.getFirstVisiblePosition();
                    final int lastVisPosition = mItemsPositionGetter.getLastVisiblePosition();

                    if (lastVisPosition >= 0 && firstVisPosition >= 0) {
                        mVideoVisibilityCalculator.onScrollStateIdle(
                                mItemsPositionGetter,
                                firstVisPosition,
                                lastVisPosition);
                    }
                }
            }

            // StaggeredGridLayoutManager 无法实时判断是否滚动到底部问题
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LogUtils.e(TAG, "dy:" + dy);
                super.onScrolled(recyclerView, dx, dy);
                int firstIndex = 0;
                int lastItem = 0;
                // The first-visible array has one entry per span, and the loop keeps min(lastItem,
                // entry) of the last span only; for spans [4,5] and lastItem 9 the result is 5.
                int[] first = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                // getLastItem takes the largest per-span position, clamped to the adapter's last
                // row.
                lastItem = getLastItem();
                for (int i : first) {
                    firstIndex = Math.min(lastItem, i);
                }
                HomeFragment.this.firstIndex = firstIndex;
                endIndex = lastItem;
                // The floating tab bar appears only on tab position 9 once the first visible row
                // reaches getPagShowSize(); with 6 section rows, a first index of 6 shows it and 5
                // hides it.
                if (firstIndex >= adapter.getPagShowSize() && adapter.getTabPostion() == 9) {
                    itemRootView.setVisibility(View.VISIBLE);
                } else {
                    itemRootView.setVisibility(View.GONE);
                }
                if (mList != null && HomeFragment.this.firstIndex >= 0) {
                    if (HomeFragment.this.endIndex >= 0) {
                        // Count is end minus start plus one; a visible range of 5..9 passes 5
                        // items.
                        mVideoVisibilityCalculator
                                .onScroll(
                                        mItemsPositionGetter,
                                        HomeFragment.this.firstIndex,
                                        HomeFragment.this.endIndex - HomeFragment.this.firstIndex + 1,
                                        mScrollState);
                    }
                }
                int type = adapter.getTabPostion();
                // A next page is requested only while scrolling down, with the adapter's last row
                // visible, hasNextPage set and a non-negative tab position; the message carries
                // that position after a 200ms delay.
                if (dy > 0 && lastItem == (adapter.getItemCount() - 1) && adapter.isHasNextPage() && type >= 0) {
                    if (!isLoad) {
                        // Set before the message is sent, so scroll events that arrive before the
                        // response cannot schedule a duplicate load.
                        isLoad = true;
                        adapter.setIsLoadError(false);
                        handler.sendEmptyMessageDelayed(type, 200);
                    }
                }
            }
        });
        // Needs the layout manager, the RecyclerView and the adapter, so it is built after all
        // three; the scroll callbacks and refreshData read it only after data arrives.
        mItemsPositionGetter = new RecyclerViewItemPositionGetter(staggeredGridLayoutManager, recyclerView, adapter);
        TextView tvShoppingUnread = (TextView) rootView.findViewById(com.zenvolio.app3045.R.id.shopping_umred);
        // Hides the unread-cart badge and the start-shopping entry from the shared layout.
        tvShoppingUnread.setVisibility(View.GONE);
        rootView.findViewById(com.zenvolio.app3045.R.id.start_shopping).setVisibility(View.GONE);
        if (getArguments() != null) {
            this.type = getArguments().getInt("type");
            this.iid = getArguments().getLong("intrest_id");
        }
        // An iid of zero from the arguments means the activity's bound iid is used for caching and
        // requests.
        if (iid == 0)
            this.iid = activity.getBindIid();
        // Only type 0 shows cached data first; every type then requests the network copy with the
        // loading dialog.
        if (type == 0) {
            loadLocalData();
        }
        loadNetWorkData(true);
        errorLL = (LinearLayout) rootView.findViewById(com.zenvolio.app3045.R.id.error_page);
        // Retrying from the error page hides it and reloads with the loading dialog.
        errorLL.addView(EmptyListLayoutUtils.getEmptyView(layoutInflater, com.zenvolio.app3045.R.drawable.reload,
                "加载失败，请重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        errorLL.setVisibility(View.GONE);
                        loadNetWorkData(true);
                    }
                }, "重新加载"));
    }

    /**
     * Binds the four sort-tab containers and their labels inside the given view; setTabName,
     * selectTab and initTabListener all depend on these fields.
     */
    private void initPopTab(View view) {
        onlineTimeView = view.findViewById(com.zenvolio.app3045.R.id.onlineTime);
        browseCountView = view.findViewById(com.zenvolio.app3045.R.id.browseCount);
        saleCountView = view.findViewById(com.zenvolio.app3045.R.id.saleCount);
        otherCountView = view.findViewById(com.zenvolio.app3045.R.id.otherCount);
        onlineTimeTv = (TextView) view.findViewById(com.zenvolio.app3045.R.id.onlineTimeTxt);
        browseCountTv = (TextView) view.findViewById(com.zenvolio.app3045.R.id.browseCountTxt);
        saleCountTv = (TextView) view.findViewById(com.zenvolio.app3045.R.id.saleCountTxt);
        otherCountTv = (TextView) view.findViewById(com.zenvolio.app3045.R.id.otherCountTxt);
    }

    /**
     * Hides all four tabs so setTabName can show just as many as there are entries.
     */
    private void setTabVisiblility() {
        onlineTimeView.setVisibility(View.GONE);
        browseCountView.setVisibility(View.GONE);
        saleCountView.setVisibility(View.GONE);
        otherCountView.setVisibility(View.GONE);
    }

    /**
     * Jumps to the first row without animation; this does nothing before onViewCreated has built
     * the layout manager.
     */
    public void scollTop() {
        if (staggeredGridLayoutManager != null) {
            staggeredGridLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * Fills up to four tabs from the section's items in order, tagging each with its sort column,
     * which later serves as the request key. Two items show the first two tabs, and items past the
     * fourth are ignored.
     */
    public void setTabName(HomeTypeContent htc) {
        setTabVisiblility();
        if (htc.getContent() != null && htc.getContent().size() > 0) {
            onlineTimeView.setVisibility(View.VISIBLE);
            onlineTimeView.setTag(htc.getContent().get(0).getSortColumn());
            onlineTimeTv.setText(htc.getContent().get(0).getTitle());
            if (htc.getContent().size() > 1) {
                browseCountView.setVisibility(View.VISIBLE);
                browseCountView.setTag(htc.getContent().get(1).getSortColumn());
                browseCountTv.setText(htc.getContent().get(1).getTitle());
                if (htc.getContent().size() > 2) {
                    saleCountView.setVisibility(View.VISIBLE);
                    saleCountView.setTag(htc.getContent().get(2).getSortColumn());
                    saleCountTv.setText(htc.getContent().get(2).getTitle());
                    if (htc.getContent().size() > 3) {
                        otherCountView.setVisibility(View.VISIBLE);
                        otherCountView.setTag(htc.getContent().get(3).getSortColumn());
                        otherCountTv.setText(htc.getContent().get(3).getTitle());
                    }
                }
            }
        }
    }

    private void restoreTabSelect() {
        onlineTimeView.setSelected(false);
        browseCountView.setSelected(false);
        saleCountView.setSelected(false);
        otherCountView.setSelected(false);
    }

    /**
     * Marks one tab as selected and reads its tag as the sort key, then stores the key and
     * position on the adapter. A position outside 0..3 selects nothing and passes an empty key.
     */
    public void selectTab(int tabPostion) {
        String index = "";
        if (tabPostion == 0) {
            restoreTabSelect();
            onlineTimeView.setSelected(true);
            index = onlineTimeView.getTag().toString();
        } else if (tabPostion == 1) {
            restoreTabSelect();
            browseCountView.setSelected(true);
            index = browseCountView.getTag().toString();
        } else if (tabPostion == 2) {
            restoreTabSelect();
            saleCountView.setSelected(true);
            index = saleCountView.getTag().toString();
        } else if (tabPostion == 3) {
            restoreTabSelect();
            otherCountView.setSelected(true);
            index = otherCountView.getTag().toString();
        }
        if (adapter != null) {
            adapter.setTabIndex(index);
            adapter.setTabSelectIndex(tabPostion);
        }
    }

    /**
     * While AppApplication.isJoinWorld is set, every resume re-binds all rows.
     */
    @Override
    public void onResume() {
        if (AppApplication.isJoinWorld) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        super.onResume();
    }

    /**
     * The four listeners differ only in the tab position passed to selectTab. Each resets paging
     * to one, scrolls to adapter.getTabPostion(), and loads that tab's goods with the loading
     * dialog.
     */
    private void initTabListener() {
        onlineTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
                adapter.setIsHiddenGood(true);
                setPageNumber(1);
                // A null tag means setTabName left this tab unfilled, so no request is made.
                if (v.getTag() != null) {
                    if (staggeredGridLayoutManager != null) {
                        staggeredGridLayoutManager.scrollToPosition(adapter.getTabPostion());
                    }
                    loadGoodsData(v.getTag().toString(), true);
                }
            }
        });
        browseCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                adapter.setIsHiddenGood(true);
                setPageNumber(1);
                if (v.getTag() != null) {
                    if (staggeredGridLayoutManager != null) {
                        staggeredGridLayoutManager.scrollToPosition(adapter.getTabPostion());
                    }
                    loadGoodsData(v.getTag().toString(), true);
                }
            }
        });
        saleCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
                adapter.setIsHiddenGood(true);
                setPageNumber(1);
                if (v.getTag() != null) {
                    if (staggeredGridLayoutManager != null) {
                        staggeredGridLayoutManager.scrollToPosition(adapter.getTabPostion());
                    }
                    loadGoodsData(v.getTag().toString(), true);
                }
            }
        });
        otherCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(3);
                adapter.setIsHiddenGood(true);
                setPageNumber(1);
                if (v.getTag() != null) {
                    if (staggeredGridLayoutManager != null) {
                        staggeredGridLayoutManager.scrollToPosition(adapter.getTabPostion());
                    }
                    loadGoodsData(v.getTag().toString(), true);
                }
            }
        });
    }

    /**
     * Handles the recommendation dialog's buttons: the left one commits the typed text and shares
     * after success, and the right one shares at once with an empty recommendation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zenvolio.app3045.R.id.leftBtn:
                String content = recommendWordsDialog.getText();
                // Both empty and whitespace-only text are rejected before any request is sent.
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                    BaseUtils.showToastCenter(activity, "输入的内容不能为空");
                    return;
                }
                recommendWordsDialog.showProgress();
                try {
                    // The text is saved before the request, so the next dialog for this goods id
                    // is prefilled even if the commit fails.
                    SharedPreferencesUtils.put(SharedPreferencesIds.getGoodsLastRecommendWordsKey(
                            shareGoodsId), content);
                    commitComment(content, shareGoodsId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case com.zenvolio.app3045.R.id.rightBtn:
                if (shareCard != null) {
                    recommendWordsDialog.dismiss();
                    dealRecommend("");
                    ShareDialogManager.getShareDialog().show(activity, shareCard);
                }
                break;
        }
    }

    /**
     * Outside IndexActivity the top and bottom margins are cleared. Inside it, on API 19 and up,
     * the top padding grows by the status bar height, except when the bound iid is 1000; then a
     * topStatus view is sized to the status bar and topCovering is shown. The casts need the
     * container to be a FrameLayout, because inflating with a parent gives layout params of the
     * parent's type.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(com.zenvolio.app3045.R.layout.fragment_index, parent, false);
        if (!(this.activity instanceof IndexActivity)) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            lp.topMargin = 0;
            lp.bottomMargin = 0;
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                int statusBarHeight = BaseUtils.getStatusBarHeight(getActivity());
                if (1000L != activity.getBindIid()) {
                    rootView.setPadding(rootView.getPaddingLeft(),
                            rootView.getPaddingTop() + statusBarHeight, rootView.getPaddingRight(),
                            rootView.getPaddingBottom());
                } else {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                    lp.topMargin = 0;

                    View topStatus = rootView.findViewById(com.zenvolio.app3045.R.id.topStatus);
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) topStatus.getLayoutParams();
                    p.height = statusBarHeight;
                    topStatus.setLayoutParams(p);
                    if (!this.activity.isChangeStatusBar()) {
                        topStatus.setBackgroundColor(activity.getResources().getColor(com.zenvolio.app3045.R.color.new_black));
                    }
                    rootView.findViewById(com.zenvolio.app3045.R.id.topCovering).setVisibility(View.VISIBLE);
                }
            }

        }

        return rootView;
    }

    /**
     * 读取本地数据用于加载
     */
    private void loadLocalData() {
        BaseUtils.executeAsyncTask(this.task = new AsyncTask<Object, Object, List<HomeTypeContent>>() {

            @Override
            protected List<HomeTypeContent> doInBackground(Object... arg0) {
                // Runs off the main thread. When the last cached section is type 9, it also reads
                // the cached goods for every tab into goodsTempMap, and the first tab's list
                // becomes goodsInfos.
                List<HomeTypeContent> htcs = HomePageHandler.queryHomePageData(iid, type);
                if (htcs != null && htcs.size() > 0) {
                    if (htcs.get(htcs.size() - 1).getType() == 9) {
                        List<HomeItemContent> hic = htcs.get(htcs.size() - 1).getContent();
                        if (hic != null && hic.size() > 0) {
                            for (int i = 0; i < hic.size(); i++) {
                                int t = hic.get(i).getSortColumn();
                                List<GoodsDetails> l = HomePageGoodsListHandler.queryHomePageGoodsListData(iid, String.valueOf(t));
                                goodsTempMap.put(String.valueOf(t), l);
                                if (i == 0) {
                                    if (l != null)
                                        goodsInfos = l;
                                }
                            }
                        }
                    }
                }
                return htcs;
            }

            @Override
            protected void onPostExecute(List<HomeTypeContent> list) {
                // The cache is shown only while no server response has arrived; otherwise it would
                // replace fresher sections.
                if (!isHomeData) {
                    errorLL.setVisibility(View.GONE);
                    refreshData(list);
                }
                // The cached first-tab goods are pushed after the sections, so the goods rows
                // attach to the section list just set.
                if (goodsInfos != null && goodsInfos.size() > 0) {
                    adapter.setGoodsDetailsList(goodsInfos);
                }
                super.onPostExecute(list);
            }
        });
    }

    /**
     * 从服务器获取首页数据
     *
     * @param isLoading 是否显示加载条
     */
    public void loadNetWorkData(boolean isLoading) {
        // Without an access token no request is sent.
        if (AppApplication.getAccessToken() != null) {
            HomePageParam homePageParam = new HomePageParam();
            homePageParam.setIid(String.valueOf(iid));
            homePageParam.setRoleId(String.valueOf(AppApplication.getCurrentUserRole(
                    activity.getBindIid()).getId()));
            if (type != 0)
                homePageParam.setType(String.valueOf(type));
            if (activity.getBindIid() == 1000L) {
                //目前手动定位
                homePageParam.setDistrictName("深圳市");
            }


            executeRequest(new ApiRequest(homePageParam, new MyResponseListener<HomePageResponse>(getActivity()) {
                @Override
                public void onResponse(HomePageResponse homePageOrderResponse) {
                    super.onResponse(homePageOrderResponse);
                    refreshLayout.setRefreshing(false);
                    // Playback stops before the rows are replaced, so a video never keeps playing
                    // for a row that moved.
                    adapter.stopVideo();
                    if (homePageOrderResponse.isSuccess()) {
                        List<HomeTypeContent> htcs = homePageOrderResponse.getPage_show();
                        if (htcs != null && htcs.size() > 0) {
                            // Sections with a type above 34 are dropped before caching and
                            // display; for types [1, 9, 35] only [1, 9] remain.
                            List<HomeTypeContent> tempRmove = new ArrayList<>();
                            for (HomeTypeContent typeContent : htcs) {
                                if (typeContent.getType() > 34) {
                                    tempRmove.add(typeContent);
                                }
                            }
                            htcs.removeAll(tempRmove);
                        }
                        // Cached under role id, iid and type, which loadLocalData reads back by
                        // iid and type.
                        if (HomeFragment.this.type < 10000)
                            HomePageHandler.saveHomePageData(htcs, AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), HomeFragment.this.iid, HomeFragment.this.type);
                        // Set before refreshData so a cache read that finishes later leaves these
                        // sections alone.
                        isHomeData = true;
                        refreshData(htcs);
                        if (htcs != null && htcs.size() > 0) {
                            // The last section decides what follows it: type 9 loads the first
                            // tab's goods and type 24 loads the outdoor flow, both from
                            // page one.
                            pageNumber = 1;
                            if (htcs.get(htcs.size() - 1).getType() == 9) {
                                if (htcs.get(htcs.size() - 1).getContent() != null && htcs.get(htcs.size() - 1).getContent().size() > 0) {
                                    // The first tab's sort column is used as the key; no tab is
                                    // marked selected here.
                                    int tabType = htcs.get(htcs.size() - 1).getContent().get(0).getSortColumn();
                                    loadGoodsData(String.valueOf(tabType), false);
                                }
                            } else if (htcs != null && htcs.size() > 0
                                    && htcs.get(htcs.size() - 1).getType() == 24
                                    && htcs.get(htcs.size() - 1).getContent() != null
                                    && htcs.get(htcs.size() - 1).getContent().size() > 0) {
                                loadOutDoorFlowData(false);
                            }
                        }

                        errorLL.setVisibility(View.GONE);
                    } else {
                        // On a failed response the error page appears only when there are no rows;
                        // otherwise the older content stays visible.
                        if (adapter == null || adapter.getItemCount() <= 0) {
                            errorLL.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, new MyResponseErrorListener(getActivity()) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // The pull-to-refresh spinner stops on a network error too.
                    refreshLayout.setRefreshing(false);
                    if (adapter == null || adapter.getItemCount() <= 0) {
                        errorLL.setVisibility(View.VISIBLE);
                    }
                }
            }), isLoading);
        }
    }

    /**
     * 某些数据需要块状显示,就要合并
     */
    private List<HomeTypeContent> trimHomeData(HomeTypeContent htc) {
        // For a section with n > 1 items, builds n-1 sections of the same type, id and iid, each
        // holding one of items 1..n-1, while the input keeps its own content list. With fewer than
        // two items it returns an empty list.
        List<HomeItemContent> contents = htc.getContent();
        List<HomeTypeContent> typs = new ArrayList<>();
        if (contents != null && contents.size() > 1) {
            for (int i = 1; i < contents.size(); i++) {
                HomeTypeContent h = new HomeTypeContent();
                h.setType(htc.getType());
                // Every part but the last is marked combine, so SpacesItemDecoration gives it no
                // bottom gap. The last part takes the input's combine flag and a copy of the
                // title's action and desc; with 3 items, item 1 gets combine true and item 2 gets
                // the original flag and the title copy.
                if (i == contents.size() - 1) {
                    h.setCombine(htc.isCombine());
                    HomeTitle title = htc.getTitle();
                    if (title != null) {
                        HomeTitle homeTitle = new HomeTitle();
                        homeTitle.setAction(title.getAction());
                        homeTitle.setDesc(title.getDesc());
                        h.setTitle(homeTitle);
                    }
                } else {
                    h.setCombine(true);
                }

                List<HomeItemContent> c = new ArrayList<>();
                c.add(contents.get(i));
                h.setId(htc.getId());
                h.setIid(htc.getIid());
                h.setContent(c);
                typs.add(h);
            }
            htc.setCombine(true);
            //只显示标题
            HomeTitle title = htc.getTitle();
            // The title's desc and action are copied into the last part before they are cleared
            // here. With showType 2 the head row keeps just the title, while the block's last row
            // keeps the link.
            if (title != null && title.getShowType() == 2) {
                title.setDesc(null);
                title.setAction(null);
            }
        }
        return typs;
    }

    /**
     * Maps adapter positions to views for the video calculator; set in onViewCreated.
     */
    private ItemsPositionGetter mItemsPositionGetter;

    private int mScrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * One entry per adapter row, in row order, so the calculator's positions line up with the
     * grid. refreshData rebuilds it, and resolverLoadableListData appends the paginated tail.
     */
    private final ArrayList<ListItem> mList = new ArrayList<>();
    /**
     * Entries for paginated goods or flow rows, kept apart so the whole tail can be replaced in
     * mList when a page arrives.
     */
    private final ArrayList<ListItem> mLoadableList = new ArrayList<>();

    //展开合并数据，并按条目生成视频列表项
    private void refreshData(List<HomeTypeContent> htcs) {
        // Cleared even when the new list is empty, so the calculator never refers to rows that are
        // gone.
        mList.clear();
        if (adapter != null && htcs != null && htcs.size() > 0) {

            List<HomeTypeContent> changesDatas = new ArrayList<>();
            changesDatas.addAll(htcs);
            // Offset for insertions, because each insert shifts later rows. For [A, B(type 25, 3
            // items), C], B is at index 1, its 2 parts go in at index 2, giving [A, B, B1, B2, C],
            // and addIndex becomes 3 for the next split section.
            int addIndex = 1;
            for (HomeTypeContent homeTypeContent : htcs) {
                if (homeTypeContent.getType() == 25 || homeTypeContent.getType() == 29) {
                    if (homeTypeContent.getContent() != null && homeTypeContent.getContent().size() > 1) {
                        List<HomeTypeContent> tempsDatas = trimHomeData(homeTypeContent);
                        int index = htcs.indexOf(homeTypeContent);
                        changesDatas.addAll(index + addIndex, tempsDatas);
                        addIndex += tempsDatas.size();
                    }
                }
            }
            // firstImg is the image of the first item of the first section that has any content.
            boolean isFirst = true;
            for (HomeTypeContent homeTypeContent : changesDatas) {
                if (isFirst) {
                    if (homeTypeContent.getContent() != null && homeTypeContent.getContent().size() > 0) {
                        isFirst = false;
                        firstImg = homeTypeContent.getContent().get(0).getImage();
                    }
                }
                // A type 31 section becomes a video item using "videoUrl" from its action's p
                // JSON. A missing action, empty p or bad JSON falls back to a placeholder, so each
                // row still has exactly one entry.
                if (homeTypeContent.getType() == 31) {
                    boolean isAdded = false;
                    if (homeTypeContent.getContent() != null && homeTypeContent.getContent().size() > 0) {
                        HomeItemContent itemContent = homeTypeContent.getContent().get(0);
                        OperateAction operateAction = itemContent.getAction();
                        if (operateAction != null && !TextUtils.isEmpty(operateAction.getP())) {
                            try {
                                JSONObject jsonObject = new JSONObject(operateAction.getP());
                                BaseVideoItem videoItem = new BaseVideoItem(adapter.getmVideoPlayerManager(),
                                        jsonObject.optString("videoUrl"));
                                mList.add(videoItem);
                                isAdded = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    if (!isAdded) {
                        mList.add(new BaseOtherItem(adapter.getmVideoPlayerManager()));
                    }
                } else {
                    mList.add(new BaseOtherItem(adapter.getmVideoPlayerManager()));
                }

            }
            //最底部没有视频，这里添加个假数据
            if (changesDatas.size() > 0 && changesDatas.get(changesDatas.size() - 1).getType() == 9) {
                mList.add(new BaseOtherItem(adapter.getmVideoPlayerManager()));
            }

            // Rows reach the adapter before the visibility pass, so the visible positions resolve
            // against the new data.
            adapter.setPageShow(changesDatas);
            // While the fragment is hidden, no video is activated.
            if (!hidden) {
                final int firstVisPosition = mItemsPositionGetter.getFirstVisiblePosition();
                final int lastVisPosition = mItemsPositionGetter.getLastVisiblePosition();

                if (lastVisPosition >= 0 && firstVisPosition >= 0) {
                    mVideoVisibilityCalculator.onScrollStateIdle(
                            mItemsPositionGetter,
                            firstVisPosition,
                            lastVisPosition);
                }
            }

        }
    }

    /**
     * Null until refreshData has seen a section with content.
     */
    public String getFirstImg() {
        return firstImg;
    }

    /**
     * Takes the largest last-visible position across spans, then clamps it to the last row: [7, 9]
     * gives 9, and 12 with 10 rows gives 9. Without a layout manager or positions it returns 0,
     * and -1 entries are ignored because the search starts at 0.
     */
    private int getLastItem() {
        int lastItem = 0;
        if (staggeredGridLayoutManager != null) {
            int[] lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            if (lastPositions != null) {
                for (int i1 : lastPositions) {
                    lastItem = Math.max(lastItem, i1);
                }
            }
            if (lastItem >= adapter.getItemCount() && lastItem != 0) {
                lastItem = adapter.getItemCount() - 1;
            }
        }
        return lastItem;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void loadGoodsData(final String type, boolean isShow) {
        selectType = type;
        // Shows the cached list for this key at once (null when none is cached), before the
        // request for page pageNumber with 20 items and sort type "1".
        adapter.setGoodsDetailsList((List<GoodsDetails>) goodsTempMap.get(type));
        HomeGoodsParam homePageOrderParam = new HomeGoodsParam();
        homePageOrderParam.setRid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getId()));
        homePageOrderParam.setIid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()));
        homePageOrderParam.setPageSize(String.valueOf(20));
        homePageOrderParam.setPageNumber(String.valueOf(pageNumber));
        homePageOrderParam.setSortColum(type);
        homePageOrderParam.setSortType("1");
        executeRequest(new ApiRequest(homePageOrderParam, new MyResponseListener<HomeGoodsResponse>(getActivity()) {
            @Override
            public void onResponse(HomeGoodsResponse homeGoodsResponse) {
                super.onResponse(homeGoodsResponse);
                if (homeGoodsResponse.isSuccess()) {
                    adapter.setIsLoadError(false);
                    if (adapter != null) {
                        if (homeGoodsResponse.getGoods_info() != null) {
                            // Responses for a tab the user has since left are discarded, because
                            // selectType holds the last key requested.
                            if (TextUtils.equals(selectType, type)) {
                                // pageNumber is read when the response arrives, not when the
                                // request was sent; only page one is written to the local cache,
                                // for loadLocalData.
                                if (pageNumber == 1) {
                                    goodsInfos.clear();
                                    HomePageGoodsListHandler.saveHomePageGoodsListData(homeGoodsResponse.getGoods_info(),
                                            AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                                            AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(), type);
                                }
                                // A full page of 20 implies more may follow: page 1 returning 20
                                // moves pageNumber to 2, while 13 items ends paging.
                                if (homeGoodsResponse.getGoods_info().size() >= 20) {
                                    adapter.setHasNextPage(true);
                                    pageNumber++;
                                } else {
                                    adapter.setHasNextPage(false);
                                }
                                goodsInfos.addAll(homeGoodsResponse.getGoods_info());
                                // Placeholder items are rebuilt for the whole accumulated list, so
                                // mList stays aligned with the goods rows.
                                resolverLoadableListData(goodsInfos);
                                adapter.setGoodsDetailsList(goodsInfos);
                                goodsTempMap.put(type, goodsInfos);
                            }
                        }
                    }
                } else {
                    adapter.setIsLoadError(true);
                }
                // isLoad is cleared even for discarded or failed responses, so scrolling can
                // trigger the next attempt.
                isLoad = false;
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                adapter.setIsLoadError(true);
                // After a network error hasNextPage stays true, so the footer can show the error
                // and a later scroll retries the same page.
                adapter.setHasNextPage(true);
                isLoad = false;
            }
        }), isShow);
    }

    /**
     * Requests the outdoor flow for the bound iid and current role, with method code 1, 20 items
     * per page and the shared pageNumber. Paging works as in loadGoodsData, except that no tab key
     * is checked and nothing is cached locally.
     */
    public void loadOutDoorFlowData(final boolean isShow) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.OUTDOOR_HOME_FLOW_URL);
        param.putParam("iid", activity.getBindIid());
        param.setResponseClazz(OutDoorFlowResponse.class);
        param.setMethod(1);
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("pageSize", 20);
        param.putParam("pageNum", pageNumber);

        executeRequest(new ApiRequest(param, new MyResponseListener<OutDoorFlowResponse>(getActivity()) {
            @Override
            public void onResponse(OutDoorFlowResponse flowResponse) {
                super.onResponse(flowResponse);
                if (flowResponse.isSuccess()) {
                    adapter.setIsLoadError(false);
                    if (adapter != null) {
                        if (flowResponse.getData() != null) {
                            if (pageNumber == 1) {
                                flowInfos.clear();
                            }
                            if (flowResponse.getData().size() >= 20) {
                                adapter.setHasNextPage(true);
                                pageNumber++;
                            } else {
                                adapter.setHasNextPage(false);
                            }
                            flowInfos.addAll(flowResponse.getData());
                            resolverLoadableListData(flowInfos);
                            adapter.setFlowDetailses(flowInfos);
                        }
                    }
                } else {
                    adapter.setIsLoadError(true);
                }
                isLoad = false;
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                adapter.setIsLoadError(true);
                adapter.setHasNextPage(true);
                isLoad = false;
            }
        }), isShow);
    }

    /**
     * Replaces the previous placeholder tail in mList with one placeholder per item of the full
     * accumulated list; going from 20 to 35 goods swaps 20 placeholders for 35.
     */
    private void resolverLoadableListData(List data) {
        if (mLoadableList.size() > 0) {
            mList.removeAll(mLoadableList);
            mLoadableList.clear();
        }

        for (Object item : data) {
            mLoadableList.add(new BaseOtherItem(adapter.getmVideoPlayerManager()));
        }
        mList.addAll(mLoadableList);
    }

    /**
     * Built over mList at construction. mList is final and changed only in place, so the
     * calculator sees every rebuild, and it is declared earlier, so it is already set here.
     */
    private final ListItemsVisibilityCalculator mVideoVisibilityCalculator =
            new SingleListViewItemActiveCalculator(new DefaultRecyclerViewItemCalculatorCallback(), mList);

    /**
     * Stops playback whenever the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null)
            adapter.stopVideo();
    }

    /**
     * Cancels a cache read still running and releases the video player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null)
            task.cancel(true);
        if (adapter != null)
            adapter.destoryVideo();
    }

    /**
     * Allows one section praise request at a time; cleared on both response and error.
     */
    private boolean isBasePraise;

    /**
     * Sends the praise for the given key point. On success it adds one to the count, marks the
     * item praised, puts the current user's id and avatar at the front of its praiser list and
     * redraws that row.
     */
    public void basePraiseAction(final HomeItemContent hic, final int position, String key) {
        if (!isBasePraise) {
            isBasePraise = true;
            ComnPraiseParam param = new ComnPraiseParam(AppApplication.getAccessToken());
            param.setApiIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
            param.setApiRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
            param.setApiKeyPoint(key);

            executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(getActivity()) {
                @Override
                public void onResponse(ApiResponse apiResponse) {
                    super.onResponse(apiResponse);
                    if (apiResponse.isSuccess()) {
                        hic.setPraiseNum(hic.getPraiseNum() + 1);
                        hic.setIsPraise(true);
                        List<GoodsRecommendBean> praises = hic.getPraises();
                        if (praises == null)
                            praises = new ArrayList<>();
                        GoodsRecommendBean bean = new GoodsRecommendBean();
                        bean.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        bean.setImg_path(AppApplication.getCurrentUserRole(activity.getBindIid()).getImgPath());
                        praises.add(0, bean);
                        hic.setPraises(praises);
                        adapter.notifyItemChanged(position);
                    }
                    isBasePraise = false;
                }
            }, new MyResponseErrorListener(getActivity()) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    isBasePraise = false;
                }
            }), false);
        }
    }

    /**
     * Allows one goods praise request at a time; cleared on both response and error.
     */
    private boolean isPraise;

    /**
     * Praises the goods by id with type "1". On success it bumps cheer_count and puts the current
     * user first in the praiser list before redrawing the row.
     */
    public void praiseAction(final GoodsDetails goods, final int postion) {
        if (!isPraise) {
            isPraise = true;
            PraiseParam praiseParam = new PraiseParam();
            praiseParam.setIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
            praiseParam.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
            praiseParam.setKey(String.valueOf(goods.getId()));
            praiseParam.setType("1");
            executeRequest(new ApiRequest(praiseParam, new MyResponseListener<PraiseResponse>(getActivity()) {
                @Override
                public void onResponse(PraiseResponse praiseResponse) {
                    super.onResponse(praiseResponse);
                    if (praiseResponse.isSuccess()) {
                        goods.setCheer_count(goods.getCheer_count() + 1);
                        goods.setIsPraise(true);
                        List<GoodsRecommendBean> praises = goods.getPraises();
                        if (praises == null)
                            praises = new ArrayList<>();
                        GoodsRecommendBean bean = new GoodsRecommendBean();
                        bean.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                        bean.setImg_path(AppApplication.getCurrentUserRole(activity.getBindIid()).getImgPath());
                        praises.add(0, bean);
                        goods.setPraises(praises);
                        adapter.notifyItemChanged(postion);
                    }
                    isPraise = false;
                }
            }, new MyResponseErrorListener(getActivity()) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    isPraise = false;
                }
            }), false);
        }

    }

    /**
     * Sellers get the recommendation dialog, which is created once with this fragment handling
     * both buttons. It is prefilled from the saved text only when empty, so text typed for earlier
     * goods is kept. Other users share at once with an empty recommendation, and no toast is shown
     * when the card is missing.
     */
    public void showDialogShareGoods(GoodsDetails goods) {
        initShareCommCard(goods);
        if (CartUtils.isSeller(activity.getBindIid())) {
            if (recommendWordsDialog == null) {
                recommendWordsDialog = new RecommendWordsDialog(activity);
                recommendWordsDialog.setLeftBtnOnClickListener(this);
                recommendWordsDialog.setRightBtnOnClickListener(this);
            }
            if (shareCard != null) {
                if (TextUtils.isEmpty(recommendWordsDialog.getText())) {
                    recommendWordsDialog.fillText(SharedPreferencesUtils.getString(SharedPreferencesIds.
                            getGoodsLastRecommendWordsKey(goods.getId()), ""));
                }
                recommendWordsDialog.setImage(shareCard.getCardImage());
                recommendWordsDialog.show();
            } else {
                BaseUtils.showToast(activity, "数据解析失败");
            }
        } else {
            if (shareCard != null) {
                dealRecommend("");
                ShareDialogManager.getShareDialog().show(activity, shareCard);
            }
        }
    }

    private void initShareCommCard(GoodsDetails goods) {
        // Set before the try, so onClick has the goods id even when building the card fails.
        this.shareGoodsId = goods.getId();
        try {
            String goodsId = AesUtils.encryptGoodsId(goods.getId(), AppApplication.getCurrentUserRole(
                    activity.getBindIid()).getId());
            shareCard = new CommonCard();
            shareCard.setCardType(0);
            shareCard.setCardTitle(goods.getName());
            shareCard.setCardImage(goods.getImage());
            // The card description is the real price after a yen sign, for example "¥ 59.0" when
            // getRealPrice() gives 59.0.
            shareCard.setCardDescr("¥ " + goods.getRealPrice());

            JSONObject p = new JSONObject();
            p.put("goodsId", goodsId);
            p.put("goodsPrice", goods.getPrice());
            p.put("goodsRealPrice", goods.getRealPrice());
            p.put("goodsLikeNumber", goods.getCheer_count());

            if (goods.getPraises() != null && goods.getPraises().size() > 0) {
                // The praiser list is included only when non-empty, converted to JSON through
                // Gson.
                p.put("goodsLikeUserList", new JSONArray(MyGsonUtils.toJson(goods.getPraises())));
            }

            JSONObject click = new JSONObject();
            try {
                click.put("aid", 26);
                // p is stored as a JSON string inside the click object, so dealRecommend must
                // parse both layers to change it.
                click.put("p", p.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            shareCard.setCardClick(click.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交推荐语，成功后弹出分享
     */
    public void commitComment(final String content, long goodsId) {
        RecommendParam param = new RecommendParam();
        param.setIid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()));
        param.setRid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getId()));
        param.setContent(content);
        param.setGoodsId(goodsId);

        ApiRequest<RecommendResponse> recommendRequest = new ApiRequest<>(param,
                new MyResponseListener<RecommendResponse>(activity) {
                    @Override
                    public void onResponse(RecommendResponse recommendResponse) {
                        super.onResponse(recommendResponse);
                        // The progress indicator goes away in both outcomes; the dialog closes and
                        // the share opens only after a successful commit, so a failure leaves the
                        // text in place.
                        recommendWordsDialog.dismissProgress();
                        if (recommendResponse.isSuccess()) {
                            recommendWordsDialog.dismiss();
                            if (shareCard != null) {
                                dealRecommend(content);
                                ShareDialogManager.getShareDialog().show(activity, shareCard);
                            }
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                recommendWordsDialog.dismissProgress();
            }
        });
        // Sent without the loading-dialog flag; the dialog's own progress indicator shows the
        // wait.
        executeRequest(recommendRequest);
    }

    /**
     * Parses the click JSON and its inner p string, sets goodsRecommend, and writes both back as
     * strings; later calls overwrite the key. A JSON error leaves the card unchanged.
     */
    private void dealRecommend(String recommendContent) {
        try {
            if (shareCard != null) {
                String cardClickStr = shareCard.getCardClick();
                JSONObject cardClickObj = new JSONObject(cardClickStr);
                String pStr = cardClickObj.optString("p");
                JSONObject pObj = new JSONObject(pStr);
                pObj.put("goodsRecommend", recommendContent);
                cardClickObj.put("p", pObj.toString());
                shareCard.setCardClick(cardClickObj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Hiding stops playback; showing again with rows present re-runs the idle visibility pass, so
     * the visible video can resume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;

        if (hidden) {
            if (adapter != null)
                adapter.stopVideo();
        } else if (mList != null && mList.size() > 0) {

            final int firstVisPosition = mItemsPositionGetter.getFirstVisiblePosition();
            final int lastVisPosition = mItemsPositionGetter.getLastVisiblePosition();

            if (lastVisPosition >= 0 && firstVisPosition >= 0) {
                mVideoVisibilityCalculator.onScrollStateIdle(
                        mItemsPositionGetter,
                        firstVisPosition,
                        lastVisPosition);
            }
        }
    }

    /**
     * Sets each row's spacing from its view type and from whether its section is combined with the
     * next row.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int index = parent.getChildPosition(view);
            if (index >= 0) {
                // The last row gets space as bottom padding in IndexActivity, elsewhere an eighth
                // of the screen width; on a 1080px screen that is 135px.
                if (adapter.getItemCount() - 1 == index) {
                    if (activity instanceof IndexActivity)
                        outRect.bottom = space;
                    else
                        outRect.bottom = (int) (DeviceUtils.getScreenWidth() * 0.125);
                } else if (adapter.getItemViewType(index) == 6 ||
                        adapter.getItemViewType(index) == 20) {
                    if (adapter.getItemViewType(index) == 20) {
                        outRect.bottom = DeviceUtils.dip2px(0.667f);

                    } else {
                        // Type 6 rows get half the spacing below and a quarter on each side; with
                        // space 24 that is 12 below and 6 left and right.
                        outRect.bottom = space / 2;
                        outRect.left = space / 4;
                        outRect.right = space / 4;
                    }
                } else if (adapter.getItemViewType(index) == 21) {
                    outRect.bottom = 0;
                } else {
                    if (adapter.getItem(index) != null) {
                        // Other rows are read as HomeTypeContent. Combined parts from trimHomeData
                        // get no bottom gap, so a split block reads as one group, and the others
                        // get the full spacing.
                        HomeTypeContent hc = (HomeTypeContent) adapter.getItem(index);
                        if (hc.isCombine())
                            outRect.bottom = 0;
                        else
                            outRect.bottom = space;
                    } else {
                        outRect.bottom = space;
                    }

                }
            }
        }
    }

}
