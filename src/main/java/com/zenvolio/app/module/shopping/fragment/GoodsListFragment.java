/*
 * A fragment that lists goods in pages and works in one of two modes, chosen by the host activity.
 * Under GoodsListActivity it loads a list filtered by type and brand as soon as it is created.
 * Under any other host it shows hot-keyword tags and stored search history, and waits for
 * setSearchText to start a keyword search. Both modes share the page counter mun, the sortType and
 * column pair set by the three sort tabs, the hasNext flag and the LoadingFooter state. Each
 * response appends into goodsArrayList before the list is handed to GoodsListAdapter, which is
 * built with this fragment. A separate share flow builds a CommonCard, can post recommend words
 * first, and then opens the share dialog.
 */
package com.zenvolio.app.module.shopping.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.SharedPreferencesIds;
import com.zenvolio.app.database.handler.HistoryHomePageHandler;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.activity.GoodsListActivity;
import com.zenvolio.app.module.shopping.activity.SearchGoodsActivity;
import com.zenvolio.app.module.shopping.adapter.GoodsListAdapter;
import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.app.module.shopping.util.CartUtils;
import com.zenvolio.app.network.restful.api.request.business.RecommendParam;
import com.zenvolio.app.network.restful.api.request.business.RecommendResponse;
import com.zenvolio.app.network.restful.api.request.homepage.SearchGoodsParam;
import com.zenvolio.app.network.restful.api.request.homepage.SearchGoodsResponse;
import com.zenvolio.app.network.restful.api.request.shop.GoodsAddStoreParam;
import com.zenvolio.app.network.restful.api.request.shop.GoodsAddStoreResponse;
import com.zenvolio.app.network.restful.api.request.shop.GoodsDelStoreParam;
import com.zenvolio.app.network.restful.api.request.shop.GoodsDelStoreResponse;
import com.zenvolio.app.network.restful.api.request.shop.GoodsHotKeyResponse;
import com.zenvolio.app.network.restful.api.request.shop.GoodsHotsKeyParam;
import com.zenvolio.app.network.restful.api.request.shop.GoodsListParam;
import com.zenvolio.app.network.restful.api.request.shop.GoodsListResponse;
import com.zenvolio.app.view.dialog.RecommendWordsDialog;
import com.zenvolio.app3045.R;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.database.bean.HistoryHomePage;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.AesUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.core.view.tag.Tag;
import com.zenvolio.core.view.tag.TagListView;
import com.zenvolio.core.view.tag.TagView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick serves the sort tabs, the recommend dialog buttons and the history footer. onItemClick
 * serves only the search-history list, because the goods list has its own anonymous listener.
 * onTagClick serves the hot-keyword tags.
 */
public class GoodsListFragment extends SuperFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        TagListView.OnTagClickListener {

    /**
     * Reused across calls: setUpData clears it and refills it from the latest hot-keyword titles.
     */
    private final List<Tag> tags = new ArrayList<>();
    private TagListView tagLv;
    private ListView searchHistoryListView;
    private HistoryAdapter historyAdapter;
    private View selectView;
    private View footerView, headView;
    private TextView tabOneTv, priceTv, salesTv;
    /**
     * Page size sent with every list or search request. A response with fewer items than this
     * marks the last page.
     */
    private final int maxSize = 10;
    /**
     * Holds every page loaded so far. A first-page response clears it, and each later page is
     * appended.
     */
    private List<Goods> goodsArrayList = new ArrayList<>();
    private GoodsListAdapter goodsAdapter;
    /**
     * Current page number, starting at 1. The last-item listener increments it before asking for
     * the next page, and setSelect and setSearchText reset it to 1.
     */
    private int mun = 1;
    /**
     * Stays empty until a sort tab is tapped. After that it copies the tapped tab's tag, where "1"
     * is shown with the up arrow and "0" with the down arrow.
     */
    private String sortType = "";
    private String column = "";
    /**
     * Read from the activity's intent with -1 as the default. Each one is only added to the list
     * request when it is greater than 0.
     */
    private long typeId, brandId;
    private LoadingFooter loadingFooter;
    /**
     * Set only when the last response filled a whole page. It is cleared before the next page is
     * requested, so a repeated last-item event cannot start a second request for the same page.
     */
    private boolean hasNext;
    /**
     * One guard shared by addGoodsStore and deleteGoodsStore. While either request is in flight,
     * further add or delete calls are ignored.
     */
    private boolean isStoreRequesting;
    private View itemRootView;
    private View goodsLayout;
    /**
     * Goods id for the share dialog currently open. It is the key for the saved recommend words
     * and the id passed to commitComment.
     */
    private long id;
    private String searchContent;
    /**
     * Rebuilt by initShareCard for each showShareDialog call. It is read by both dialog buttons
     * and by the commitComment success path.
     */
    private CommonCard commonCard;
    private RecommendWordsDialog recommendWordsDialog;
    private ImageView brandIv;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView was inflated in onCreateView, so this method relies on onCreateView having run
        // first.
        final PullToRefreshListView goods_list = (PullToRefreshListView) rootView.findViewById(R.id.goods_list);
        // Comes from the core library's resources. It stays hidden until the first successful list
        // or search response.
        itemRootView = rootView.findViewById(com.zenvolio.core.R.id.item_rootView);
        View headImgView = layoutInflater.inflate(R.layout.header_good_brand_image,null,false);
        brandIv = (ImageView) headImgView.findViewById(R.id.brand_img);
        // The brand image header sits above the goods rows in both modes. Search mode hides it
        // just below, and the list response shows or hides it depending on whether a brand image
        // URL came back.
        goods_list.getRefreshableView().addHeaderView(headImgView);
        itemRootView.setVisibility(View.GONE);
        View moods = rootView.findViewById(R.id.moods);
        moods.setOnClickListener(this);
        // Starting with moods selected means the first tap on moods flips its tag, while the first
        // tap on sales or price adopts that tab's stored tag.
        selectView = moods;
        View sales = rootView.findViewById(R.id.sales);
        sales.setOnClickListener(this);
        View price = rootView.findViewById(R.id.price);
        price.setOnClickListener(this);
        tabOneTv = (TextView) rootView.findViewById(R.id.tab_one);
        priceTv = (TextView) rootView.findViewById(R.id.price_txt);
        // The starting tags decide the first direction each tab adopts. For example, the first tap
        // on price sends sortType "1" with the up arrow, and the first tap on sales sends "0" with
        // the down arrow.
        priceTv.setTag("1");
        salesTv = (TextView) rootView.findViewById(R.id.sales_txt);
        salesTv.setTag("0");
        View layout = rootView.findViewById(R.id.layout);
        goodsLayout = rootView.findViewById(R.id.goods_layout);

        loadingFooter = new LoadingFooter(getActivity());
        goods_list.getRefreshableView().addFooterView(loadingFooter.getView());
        // Pull-to-refresh is turned off. More data is loaded only through the last-item listener
        // below.
        goods_list.setMode(PullToRefreshBase.Mode.DISABLED);
        goodsAdapter = new GoodsListAdapter(getActivity(), this);
        goods_list.setAdapter(goodsAdapter);
        goods_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loading means a request is already running, and TheEnd means the last page
                // arrived, so both cases ignore the event.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Loading);
                // When no further page is expected, the footer goes straight back to Idle.
                // Otherwise the next page goes to the list API or the search API, depending on the
                // host activity.
                if (hasNext) {
                    hasNext = false;
                    mun++;
                    if (getActivity() instanceof GoodsListActivity) {
                        getGoodsList(mun);
                    } else {
                        // In search mode, the next page is only requested for a non-empty keyword
                        // that has already returned results.
                        if (!TextUtils.isEmpty(searchContent) && goodsArrayList.size() > 0){
                            search(searchContent, mun);
                        }
                    }
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        });
        goods_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The brand header and the loading footer were added without data, so their
                // positions give null here and the null check skips them.
                Goods mGoods = (Goods) parent.getItemAtPosition(position);
                if (mGoods != null) {
                    Intent intent = GoodsDetailActivity.newIntent(getActivity(),
                            mGoods.getId(), mGoods.getName());
                    startActivity(intent);
                }
            }
        });
        // Inflated now but only added to the history list once getHot receives a non-empty keyword
        // list.
        headView = layoutInflater.inflate(R.layout.header_shop_hot, null, false);
        tagLv = (TagListView) headView.findViewById(R.id.tagview);
        tagLv.setOnTagClickListener(this);
        searchHistoryListView = (ListView) rootView.findViewById(R.id.search_history);
        historyAdapter = new HistoryAdapter();
        searchHistoryListView.setAdapter(historyAdapter);
        searchHistoryListView.setOnItemClickListener(this);
        // Missing extras give -1, which getGoodsList treats as "no filter" because it only sends
        // ids greater than 0.
        typeId = getActivity().getIntent().getLongExtra("extra_type_id", -1);
        brandId = getActivity().getIntent().getLongExtra("extra_brand_id", -1);
        // The seller check only changes the first tab's label. Both branches start the tag at "0",
        // and onClick repeats the same check to choose the sort column.
        if (CartUtils.isSeller(activity.getBindIid())) {
            tabOneTv.setText("提成");
            tabOneTv.setTag("0");
        } else {
            tabOneTv.setText("人气");
            tabOneTv.setTag("0");
        }
        // The host activity picks the mode: a list page loads page 1 at once, while search mode
        // loads hot keywords and local history and leaves the goods list empty.
        if (getActivity() instanceof GoodsListActivity) {
            goodsLayout.setVisibility(View.VISIBLE);
            layout.setPadding(0, 0, 0, 0);
            itemRootView.setVisibility(View.VISIBLE);
            getGoodsList(mun);
        } else {
            brandIv.setVisibility(View.GONE);
            getHot();
            initLocalHistory();
        }
    }

    /**
     * Each title becomes a checked Tag whose id is its index. Passing an empty list clears the tag
     * view.
     */
    private void setUpData(List<String> titles) {
        tags.clear();
        for (int i = 0; i < titles.size(); i++) {
            Tag tag = new Tag();
            tag.setId(i);
            tag.setChecked(true);
            tag.setTitle(titles.get(i));
            tag.setBackgroundResId(R.drawable.skin_tag_bg);
            tag.setTextSize(13.3f);
            tags.add(tag);
        }
        tagLv.setTags(tags);
    }

    /**
     * Builds the list request from the current role's interest id and role id together with the
     * shared sort fields. Every caller passes mun as pageNumber.
     */
    private void getGoodsList(int pageNumber) {
        GoodsListParam goodsListParam = new GoodsListParam();
        goodsListParam.setIid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()));
        goodsListParam.setPageNumber(String.valueOf(pageNumber));
        goodsListParam.setPageSize(String.valueOf(maxSize));
        goodsListParam.setSortType(sortType);
        goodsListParam.setSortColum(column);
        goodsListParam.setRid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getId()));
        // A filter id of 0 or -1 is left out of the request.
        if (typeId > 0){
            goodsListParam.setTypeId(String.valueOf(typeId));
        }
        if (brandId > 0){
            goodsListParam.setBrandId(String.valueOf(brandId));
        }
        final ApiRequest apiRequest = new ApiRequest<>(goodsListParam,
                new MyResponseListener<GoodsListResponse>(activity) {
                    @Override
                    public void onResponse(GoodsListResponse searchGoodResponse) {
                        super.onResponse(searchGoodResponse);
                        if (searchGoodResponse.isSuccess()) {
                            itemRootView.setVisibility(View.VISIBLE);
                            // The field mun, not pageNumber, decides whether this is page 1. The
                            // two match because each caller passes mun.
                            if (mun == 1) {
                                goodsArrayList.clear();
                                if (!TextUtils.isEmpty(searchGoodResponse.getBrand_image())){
                                    brandIv.setVisibility(View.VISIBLE);
                                    String url = searchGoodResponse.getBrand_image();
                                    Glide.with(getActivity()).load(url).placeholder(R.color.default_img).into(brandIv);
                                }else {
                                    brandIv.setVisibility(View.GONE);
                                }
                            }
                            goodsArrayList.addAll(searchGoodResponse.getGoods_info());
                            // For example, with maxSize 10, a response of 10 items sets hasNext
                            // and returns the footer to Idle. A response of 7 items moves the
                            // footer to TheEnd, with 500 as the delay argument.
                            if (
                                    searchGoodResponse != null &&
                                            searchGoodResponse.getGoods_info().size() >= maxSize) {
                                hasNext = true;
                                loadingFooter.setState(LoadingFooter.State.Idle);
                            } else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                hasNext = false;
                            }
                            // The adapter only gets the list when it holds at least one item, so
                            // an empty first page leaves whatever the adapter already shows.
                            if (goodsAdapter != null && goodsArrayList.size() > 0) {
                                goodsAdapter.setGoodsList(goodsArrayList);
                            }
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        // The second argument is true only for page 1.
        executeRequest(apiRequest, pageNumber == 1);
    }

    /**
     * Mirrors getGoodsList but sends the keyword content instead of the type and brand ids.
     */
    private void search(String content, final int pageNumber) {
        SearchGoodsParam searchGoodsParam = new SearchGoodsParam();
        searchGoodsParam.setIid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()));
        searchGoodsParam.setPageNumber(String.valueOf(pageNumber));
        searchGoodsParam.setPageSize(String.valueOf(maxSize));
        searchGoodsParam.setSortType(sortType);
        searchGoodsParam.setRid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getId()));
        searchGoodsParam.setSortColum(column);
        searchGoodsParam.setContent(content);
        final ApiRequest apiRequest = new ApiRequest<>(searchGoodsParam,
                new MyResponseListener<SearchGoodsResponse>(activity) {
                    @Override
                    public void onResponse(SearchGoodsResponse searchGoodResponse) {
                        super.onResponse(searchGoodResponse);
                        if (searchGoodResponse.isSuccess()) {
                            itemRootView.setVisibility(View.VISIBLE);
                            // A first-page response also empties the adapter right away, so old
                            // results are not shown when the new search returns nothing.
                            if (mun == 1) {
                                goodsArrayList.clear();
                                if (goodsAdapter != null) {
                                    goodsAdapter.setGoodsList(null);
                                }
                            }
                            goodsArrayList.addAll(searchGoodResponse.getGoods_info());
                            if (
                                    searchGoodResponse != null &&
                                            searchGoodResponse.getGoods_info().size() >= maxSize) {
                                hasNext = true;
                                loadingFooter.setState(LoadingFooter.State.Idle);
                            } else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                hasNext = false;
                            }
                            if (goodsAdapter != null && goodsArrayList.size() > 0) {
                                goodsAdapter.setGoodsList(goodsArrayList);
                            }
                            // An empty result after a first-page search shows a toast instead of
                            // an empty list.
                            if (goodsArrayList.size() == 0) {
                                BaseUtils.showToast(getActivity(), "暂未搜索到对应的内容");
                            }
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(apiRequest, pageNumber == 1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the inherited layoutInflater rather than the inflater parameter, and stores the
        // view in rootView for onViewCreated.
        rootView = layoutInflater.inflate(R.layout.fragment_goods_list, container, false);
        return rootView;
    }

    private void resetView() {
        // Clears the arrows on all three tabs, so only the tab handled next shows a direction.
        tabOneTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_home_page_empty, 0);
        salesTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_home_page_empty, 0);
        priceTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_home_page_empty, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                // The left button of RecommendWordsDialog submits the words typed for the current
                // goods id. Whitespace-only input is refused with a toast.
                String content = recommendWordsDialog.getText();
                if (!TextUtils.isEmpty(content)
                        && !TextUtils.isEmpty(content.trim())) {
                    recommendWordsDialog.showProgress();
                    try {
                        // The words are saved under the goods id before the request is sent, so
                        // they are offered again by showShareDialog even if the commit fails.
                        SharedPreferencesUtils.put(SharedPreferencesIds.getGoodsLastRecommendWordsKey(id), content);
                        commitComment(content, id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    BaseUtils.showToastCenter(activity, "输入的内容不能为空");
                }

                break;
            case R.id.rightBtn:
                // The right button shares without posting words: handleRecommend("") stores an
                // empty recommendation in the card before the share dialog opens.
                if (commonCard != null) {
                    recommendWordsDialog.dismiss();
                    handleRecommend("");
                    ShareDialogManager.getShareDialog().show(activity, commonCard);
                }
                break;
            case R.id.foot_txt:
                showClearDialog();
                break;
            case R.id.moods:
                // In search mode, sort taps do nothing until a keyword has been set. This guard is
                // repeated for sales and price.
                if (TextUtils.isEmpty(searchContent) && !(getActivity() instanceof GoodsListActivity))
                    return;

                if (CartUtils.isSeller(activity.getBindIid())) {
                    column = "1";
                } else {
                    column = "4";
                }
                resetView();
                // Tapping the selected tab flips its tag between "0" and "1". Tapping another tab
                // adopts that tab's last stored tag. For example, price tapped twice from the
                // start sends "1" and then "0".
                if (v == selectView) {
                    if (tabOneTv.getTag().equals("1")) {
                        sortType = "0";
                        tabOneTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_down, 0);
                        tabOneTv.setTag(sortType);
                    } else {
                        tabOneTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_up, 0);
                        sortType = "1";
                        tabOneTv.setTag(sortType);
                    }
                } else {
                    sortType = tabOneTv.getTag().toString();
                    if (tabOneTv.getTag().equals("1")) {
                        tabOneTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_up, 0);
                    } else {
                        tabOneTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_down, 0);
                    }
                }
                setSelect(v);
                break;
            case R.id.sales:
                if (TextUtils.isEmpty(searchContent) && !(getActivity() instanceof GoodsListActivity))
                    return;

                resetView();
                if (v == selectView) {
                    if (salesTv.getTag().equals("1")) {
                        sortType = "0";
                        salesTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_down, 0);
                        salesTv.setTag(sortType);
                    } else {
                        salesTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_up, 0);
                        sortType = "1";
                        salesTv.setTag(sortType);
                    }
                } else {
                    sortType = salesTv.getTag().toString();
                    if (salesTv.getTag().equals("1")) {
                        salesTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_up, 0);
                    } else {
                        salesTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_down, 0);
                    }
                }
                // Each tab fixes its own column value before setSelect reloads the list with it.
                column = "2";
                setSelect(v);
                break;
            case R.id.price:
                if (TextUtils.isEmpty(searchContent) && !(getActivity() instanceof GoodsListActivity))
                    return;

                resetView();
                if (v == selectView) {
                    if (priceTv.getTag().equals("1")) {
                        sortType = "0";
                        priceTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_down, 0);
                        priceTv.setTag(sortType);
                    } else {
                        priceTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_up, 0);
                        sortType = "1";
                        priceTv.setTag(sortType);
                    }
                } else {
                    sortType = priceTv.getTag().toString();
                    if (priceTv.getTag().equals("1")) {
                        priceTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_up, 0);
                    } else {
                        priceTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.skin_store_home_page_down, 0);
                    }
                }
                column = "3";
                setSelect(v);
                break;
        }
    }

    /**
     * Posts the recommend words for goodsId. The dialog progress is dismissed on both success and
     * error. Only on success does the dialog close and the words go into the card and the share
     * dialog.
     */
    public void commitComment(final String content, long goodsId) {
        RecommendParam param = new RecommendParam();
        param.setIid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()));
        param.setRid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getId()));
        param.setContent(content);
        param.setGoodsId(goodsId);
        ApiRequest request = new ApiRequest<>(param,
                new MyResponseListener<RecommendResponse>(activity) {
                    @Override
                    public void onResponse(RecommendResponse recommendResponse) {
                        super.onResponse(recommendResponse);
                        recommendWordsDialog.dismissProgress();
                        if (recommendResponse.isSuccess()) {
                            recommendWordsDialog.dismiss();
                            if (commonCard != null) {
                                handleRecommend(content);
                                ShareDialogManager.getShareDialog().show(activity, commonCard);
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

        executeRequest(request);
    }


    /**
     * Marks v as the selected tab and deselects the previous one. selectView must be updated here
     * so that the next tap can tell "same tab" from "new tab". It then empties the adapter and
     * reloads from page 1, or re-runs the current keyword search.
     */
    private void setSelect(View v) {
        v.setSelected(true);
        if (selectView != null && selectView != v) {
            selectView.setSelected(false);
        }
        selectView = v;
        if (goodsAdapter != null) {
            goodsAdapter.setGoodsList(null);
        }
        if (getActivity() instanceof GoodsListActivity) {
            mun = 1;
            getGoodsList(mun);
        } else {
            setSearchText(searchContent);
        }
    }

    /**
     * Queries the history records for the current role and interest on a background task. The
     * records are then bound on the main thread.
     */
    public void initLocalHistory() {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object,
                List<HistoryHomePage>>() {
            @Override
            protected List<HistoryHomePage> doInBackground(Object... params) {
                List<HistoryHomePage> data = HistoryHomePageHandler.queryAllRecord(
                        AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                        AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(), 0);
                return data;
            }

            @Override
            protected void onPostExecute(List<HistoryHomePage> datas) {
                super.onPostExecute(datas);
                // The clear-all footer is only added when at least one record exists, and it is
                // added before the records are handed to the adapter.
                if (datas != null && historyAdapter != null && datas != null && datas.size() > 0) {
                    initFooter();
                    historyAdapter.setPages(datas);
                }
            }
        });
    }

    @Override
    public void onTagClick(TagView tagView, Tag tag) {
        if (null != tag && !TextUtils.isEmpty(tag.getTitle()) && activity instanceof SearchGoodsActivity) {
            ((SearchGoodsActivity) activity).setSearchContent(tag.getTitle());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HistoryHomePage hhp = (HistoryHomePage) parent.getItemAtPosition(position);
        if (null != hhp && activity instanceof SearchGoodsActivity) {
            ((SearchGoodsActivity) activity).setSearchContent(hhp.getHistoryContent());
        }
    }

    /**
     * Holds the history records by reference, so removeItem changes the list that initLocalHistory
     * handed in.
     */
    class HistoryAdapter extends BaseAdapter {

        private List<HistoryHomePage> pages;

        /**
         * When the last record is removed, the clear-all footer is dropped as well.
         */
        public void removeItem(HistoryHomePage hhp) {
            if (pages != null) {
                pages.remove(hhp);
                if (pages.size() == 0) {
                    removeFooter();
                }
            }
            notifyDataSetChanged();
        }

        public void setPages(List<HistoryHomePage> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return pages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell records apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_history_search, parent, false);
            }

            final HistoryHomePage hhp = pages.get(position);

            TextView search_content = (TextView) convertView.findViewById(R.id.search_content);
            search_content.setText(hhp.getHistoryContent());

            ImageView del_history = (ImageView) convertView.findViewById(R.id.del_history);
            // The listener is bound again on every getView call, so a recycled row deletes the
            // record it currently shows.
            del_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(hhp);
                }
            });
            return convertView;
        }
    }

    /**
     * Confirming deletes the record from the database first, then removes it from the adapter,
     * which refreshes the list.
     */
    private void showDeleteDialog(final HistoryHomePage hhp) {
        TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
        textWithButtonsDialog.setTitle("是否删除该记录?");
        final TextDialog dialog = textWithButtonsDialog;
        dialog.addButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("删除", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                HistoryHomePageHandler.delHistoryRecord(hhp.getId(), hhp.getRid(),
                        hhp.getIid());
                if (historyAdapter != null) {
                    historyAdapter.removeItem(hhp);
                }
            }
        }, getResources().getColor(R.color.red));
    }

    /**
     * Confirming deletes every history record for the current role and interest. The adapter's
     * list is then set to null, so getCount returns 0, and the footer is removed.
     */
    private void showClearDialog() {
        TextDialog textWithButtonsDialog = new TextDialog().create(getActivity());
        textWithButtonsDialog.setTitle("是否清除所有历史记录?");
        final TextDialog dialog = textWithButtonsDialog;
        dialog.addButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("删除", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                HistoryHomePageHandler.delAllRecord(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                        AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(), 0);
                if (historyAdapter != null) {
                    historyAdapter.setPages(null);
                    removeFooter();
                }
            }
        }, getResources().getColor(R.color.red));
    }

    /**
     * The footer is inflated once and added only if the list has no footer yet. Its foot_txt click
     * reaches onClick, which opens showClearDialog.
     */
    private void initFooter() {
        if (footerView == null) {
            footerView = layoutInflater.inflate(R.layout.footer_seacher_home, null, false);
            footerView.findViewById(R.id.foot_txt).setOnClickListener(this);
        }
        if (searchHistoryListView.getFooterViewsCount() == 0) {
            searchHistoryListView.addFooterView(footerView);
        }
    }

    /**
     * An empty keyword hides the results and empties the adapter. Any other keyword shows the
     * goods layout and searches from page 1.
     */
    public void setSearchText(String content) {
        searchContent = content;
        if (TextUtils.isEmpty(searchContent)) {
            itemRootView.setVisibility(View.GONE);
            if (goodsAdapter != null) {
                goodsAdapter.setGoodsList(null);
            }
        } else {
            goodsLayout.setVisibility(View.VISIBLE);
            mun = 1;
            search(content, mun);
        }
    }

    /**
     * Nothing to remove before initFooter has inflated the footer.
     */
    private void removeFooter() {
        if (footerView != null) {
            searchHistoryListView.removeFooterView(footerView);
        }
    }

    /**
     * Fetches hot keywords for the current role and interest. The result fills the tag header that
     * sits above the history list.
     */
    private void getHot() {
        GoodsHotsKeyParam goodsHotsKeyParam = new GoodsHotsKeyParam();
        goodsHotsKeyParam.setIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        goodsHotsKeyParam.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        final ApiRequest apiRequest = new ApiRequest<>(goodsHotsKeyParam,
                new MyResponseListener<GoodsHotKeyResponse>(getActivity()) {
                    @Override
                    public void onResponse(GoodsHotKeyResponse hotResponse) {
                        super.onResponse(hotResponse);
                        if (hotResponse.isSuccess()) {
                            List<String> hots = hotResponse.getRet();
                            if (hots != null && hots.size() > 0) {
                                // The adapter is detached while the header is added, then set again
                                searchHistoryListView.setAdapter(null);
                                // headView is added on every successful non-empty response, so a
                                // second response would add it again.
                                searchHistoryListView.addHeaderView(headView);
                                searchHistoryListView.setAdapter(historyAdapter);
                            }
                            // Runs even with an empty or null list. A null list is treated as
                            // empty and clears the tags.
                            setUpData(hots != null ? hots : new ArrayList<String>());
                        }
                    }
                }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(apiRequest, false);
    }

    /**
     * Sends the add request for goods.getId() unless a store request is already running. On
     * success, it marks that Goods object as in the shop and refreshes the adapter.
     */
    public void addGoodsStore(final Goods goods) {
        if (!isStoreRequesting) {
            isStoreRequesting = true;
            GoodsAddStoreParam goodsAddStoreParam = new GoodsAddStoreParam();
            goodsAddStoreParam.setIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
            goodsAddStoreParam.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
            goodsAddStoreParam.setId(goods.getId());
            ApiRequest request = new ApiRequest<>(goodsAddStoreParam,
                    new MyResponseListener<GoodsAddStoreResponse>(getActivity()) {
                        @Override
                        public void onResponse(GoodsAddStoreResponse addStoreResponse) {
                            super.onResponse(addStoreResponse);
                            if (addStoreResponse.isSuccess()) {
                                if (goodsAdapter != null) {
                                    goods.setIsInShop(true);
                                    goodsAdapter.notifyDataSetChanged();
                                }
                            }
                            // The guard is released on success and on error, so one failed request
                            // does not block later add or delete calls.
                            isStoreRequesting = false;
                        }
                    }, new MyResponseErrorListener(getActivity()) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    isStoreRequesting = false;
                }
            });
            executeRequest(request, false);
        }
    }

    public void setHiddenGoodsList() {
        // goodsLayout is null until onViewCreated has run, so the call does nothing before then.
        if (goodsLayout != null) {
            goodsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opposite of addGoodsStore and shares its isStoreRequesting guard. The in-shop flag is
     * cleared only after success.
     */
    public void deleteGoodsStore(final Goods goods) {
        if (!isStoreRequesting) {
            isStoreRequesting = true;
            GoodsDelStoreParam goodsDelStoreParam = new GoodsDelStoreParam();
            goodsDelStoreParam.setIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
            goodsDelStoreParam.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
            // The delete request sends the id through setGoodsId, while the add request uses
            // setId.
            goodsDelStoreParam.setGoodsId(goods.getId());
            ApiRequest request = new ApiRequest<>(goodsDelStoreParam,
                    new MyResponseListener<GoodsDelStoreResponse>(getActivity()) {
                        @Override
                        public void onResponse(GoodsDelStoreResponse delStoreResponse) {
                            super.onResponse(delStoreResponse);
                            if (delStoreResponse.isSuccess()) {
                                if (goodsAdapter != null) {
                                    goods.setIsInShop(false);
                                    goodsAdapter.notifyDataSetChanged();
                                }
                            }
                            isStoreRequesting = false;
                        }
                    }, new MyResponseErrorListener(getActivity()) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    isStoreRequesting = false;
                }
            });
            executeRequest(request, false);
        }
    }


    /**
     * Records the goods id, creates the recommend dialog once with this fragment as its button
     * listener, then builds the share card for this goods.
     */
    public void showShareDialog(Goods goods) {
        this.id = goods.getId();
        if (recommendWordsDialog == null) {
            recommendWordsDialog = new RecommendWordsDialog(getActivity());
            recommendWordsDialog.setLeftBtnOnClickListener(this);
            recommendWordsDialog.setRightBtnOnClickListener(this);
        }

        initShareCard(goods);
        if (commonCard != null) {
            // Saved words are only filled in when the dialog text is empty. Text typed for earlier
            // goods stays in the reused dialog instead of being replaced by this goods' saved
            // words.
            if (TextUtils.isEmpty(recommendWordsDialog.getText())) {
                String saveText = SharedPreferencesUtils.getString(SharedPreferencesIds.getGoodsLastRecommendWordsKey(this.id), "");
                recommendWordsDialog.fillText(saveText);
            }
            recommendWordsDialog.setImage(commonCard.getCardImage());
            recommendWordsDialog.show();
        } else {
            BaseUtils.showToast(activity, "数据解析失败");
        }
    }

    private void initShareCard(Goods goods) {
        try {
            // The goods id is encrypted together with the current role id, and the encrypted value
            // is what goes into the card's click data.
            String goodsid = AesUtils.encryptGoodsId(goods.getId(),
                    AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
            commonCard = new CommonCard();
            commonCard.setCardType(0);
            commonCard.setCardTitle(goods.getName());

            commonCard.setCardImage(goods.getImage());
            // The description is the yen sign followed by the real price.
            commonCard.setCardDescr("\u00a5 " + goods.getRealPrice());
            JSONObject p = new JSONObject();
            p.put("goodsId", goodsid);
            p.put("goodsPrice", goods.getPrice());
            p.put("goodsRealPrice", goods.getRealPrice());
            p.put("goodsLikeNumber", goods.getCheer_count());
            JSONObject click = new JSONObject();
            try {
                click.put("aid", 26);
                // "p" is stored as a JSON string inside the click object, not as a nested object.
                // handleRecommend depends on this layout when it parses it back.
                click.put("p", p.toString());
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            commonCard.setCardClick(click.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Parses the card's click JSON, then parses its "p" string, sets goodsRecommend, and writes
     * "p" back as a string. For example, a p of {"goodsId":"x"} with "nice" becomes
     * {"goodsId":"x","goodsRecommend":"nice"}.
     */
    private void handleRecommend(String recommendContent) {
        try {
            if (commonCard != null) {
                String cardClickStr = commonCard.getCardClick();
                JSONObject jsonObject = new JSONObject(cardClickStr);
                String pStr = jsonObject.optString("p");
                JSONObject pObj = new JSONObject(pStr);
                pObj.put("goodsRecommend", recommendContent);
                jsonObject.put("p", pObj.toString());
                commonCard.setCardClick(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
