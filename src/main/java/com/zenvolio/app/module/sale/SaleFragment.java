/*
 * Shows a paged, searchable list of sale items of the one type passed in the "type" argument,
 * requested for the hosting activity's bound iid. loadNetWorkData restarts at page 1, and a scroll
 * listener asks for the next page when the last row reaches the list bottom. Each successful page
 * appends to list, and it fetches on without waiting for a scroll until at least ten rows are
 * held. filterSearch swaps the adapter over to searchList, filled from the search endpoint; an
 * empty query switches back without a request. Tapping a row opens a detail screen chosen by the
 * item's numeric type, and an empty-state layout shows whenever the active list is empty after a
 * response.
 */
package com.zenvolio.app.module.sale;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.camp.activity.CampsiteDetailActivity;
import com.zenvolio.app.module.game.GameDetailActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.sale.bean.Distribution;
import com.zenvolio.app.module.sale.bean.DistributionResponse;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app3045.R;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class SaleFragment extends SuperTabListFragment {

    /**
     * Next page to request; it is reset to 1 by loadNetWorkData and advanced only after a
     * non-empty successful page.
     */
    private int pageNo = 1;
    private ListView listView;
    /**
     * Cleared by an empty or failed page, which stops scroll-triggered paging; an error response
     * leaves it unchanged.
     */
    private boolean hasNext;
    /**
     * Stops the scroll listener from sending a second request while one is pending; both the
     * response and error handlers clear it.
     */
    private boolean isLoading;
    private MyAdapter adapter;
    private List<Distribution> list = new ArrayList<>();
    private LinearLayout emptyLl;
    private int type;
    private List<Distribution> searchList = new ArrayList<>();
    /**
     * Selects which of list and searchList the adapter reads.
     */
    private boolean isUseSearchData;

    /**
     * initView reads the type back from these arguments.
     */
    public static SaleFragment getInstance(int type) {
        SaleFragment fragment = new SaleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scale, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only type 1 instances pass themselves to notify.
        if (notify!=null&&type==1){
            notify.backParent(this);
        }
    }

    private void initView() {
        // Requires the arguments set by getInstance; getArguments returns null otherwise.
        type = getArguments().getInt("type");
        listView = (ListView) rootView.findViewById(R.id.listView);
        emptyLl = (LinearLayout) rootView.findViewById(R.id.emptyLl);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires only when the final item is in view and its bottom sits exactly on the
                // list's bottom edge. For example, first 5, visible 5 and total 10 passes the
                // first test.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View lastVisibleItemView = listView.getChildAt(listView.getChildCount() - 1);
                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == listView.getHeight()) {
                        if (!isLoading && hasNext) {
                            getList();
                        }
                    }
                }
            }
        });
    }

    /**
     * Always reads the paged list, even in search mode; returns null when it is empty.
     */
    public Distribution getShareDistribution(){
        if (list!=null&&list.size()>0){
            return list.get(0);
        }
        return null;
    }

    private void getList() {
        isLoading = true;
        ApiParam param = new ApiParam();
        param.setUrl(Url.SALE_LIST);
        param.setResponseClazz(DistributionResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("pageNo", pageNo);
        // The page size of 10 matches the list.size() < 10 refill check below.
        param.putParam("pageSize", 10);
        param.putParam("type", type);
        ApiRequest request = new ApiRequest<DistributionResponse>(param,
                new MyResponseListener<DistributionResponse>(activity) {
                    @Override
                    public void onResponse(DistributionResponse response) {
                        super.onResponse(response);
                        isLoading = false;
                        if (response.isSuccess()) {
                            // A page-1 response replaces the list, so a reload does not duplicate
                            // rows.
                            if (pageNo == 1) {
                                list.clear();
                            }
                            if (response.getData() != null && response.getData().size() > 0) {
                                list.addAll(response.getData());
                                if (response.getData().size() >= 10) {
                                }
                                // Pages are chained: if page 1 returns 4 rows, list holds 4 < 10,
                                // so page 2 is requested at once. This repeats until ten or more
                                // rows are held or an empty page clears hasNext. The chained call
                                // sets isLoading back to true.
                                pageNo++;
                                hasNext = true;
                                if (list.size() < 10) {
                                    getList();
                                }
                            } else {
                                hasNext = false;
                            }
                        } else {
                            hasNext = false;
                        }
                        // The empty-state check below uses the paged list even while search
                        // results are displayed.
                        adapter.notifyDataSetChanged();
                        if (list.size() == 0) {
                            emptyLl.setVisibility(View.VISIBLE);
                        } else {
                            emptyLl.setVisibility(View.GONE);
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoading = false;
                // On error the rows, pageNo and hasNext stay as they were, so a later scroll to
                // the bottom can retry the same page.
                if (list.size() == 0) {
                    emptyLl.setVisibility(View.VISIBLE);
                } else {
                    emptyLl.setVisibility(View.GONE);
                }
            }

        });
        executeRequest(request);
    }


    /**
     * getCount and getItem read searchList or list according to isUseSearchData; getItemId is
     * always 0.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = 0;
            if (isUseSearchData) {
                if (searchList != null) {
                    count = searchList.size();
                }
            } else {
                if (list != null) {
                    count = list.size();
                }
            }
            return count;
        }

        @Override
        public Distribution getItem(int i) {
            return isUseSearchData ? searchList.get(i) : list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Holder holder;
            // Inflates a new row only when no recycled view is offered, and keeps the Holder in
            // the row's tag.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.list_item_sale, viewGroup, false);
                holder = new Holder();
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.thumbIv = (ImageView) convertView.findViewById(R.id.thumbIv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            holder.costTv = (TextView) convertView.findViewById(R.id.costTv);
            holder.descTv = (TextView) convertView.findViewById(R.id.descTv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.priceTv);
            holder.title = (TextView) convertView.findViewById(com.zenvolio.app3045.R.id.title);
            Distribution item = getItem(i);
            // Thumbnails are resized to 127 by 85 dp converted to pixels and centre-cropped, with
            // a colour placeholder while loading.
            Glide.with(activity).load(item.getImage())
                    .placeholder(R.color.default_img)
                    .override(DeviceUtils.dip2px(127), DeviceUtils.dip2px(85))
                    .centerCrop().into(holder.thumbIv);
            // String concatenation turns the title into text before it is set.
            holder.titleTv.setText("" + item.getTitle());
            holder.costTv.setText(item.getPrice());
            holder.priceTv.setText(item.getDistibutePrice());
            holder.descTv.setText(item.getTime());
            return convertView;
        }
    }

    @Override
    public void loadNetWorkData() {
        // hasNext is not reset here; getList is called directly, and page 1 clears the old rows.
        pageNo = 1;
        getList();
    }

    @Override
    public void filterSearch(String searchStr) {
        // Null or empty text returns to the paged list with no request.
        if (!TextUtils.isEmpty(searchStr)) {
            search(searchStr);
        } else {
            isUseSearchData = false;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void search(String searchStr) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.SALE_SEARCH);
        param.setResponseClazz(DistributionResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("queryKey", searchStr);
        param.putParam("type", type);
        ApiRequest request = new ApiRequest<DistributionResponse>(param,
                new MyResponseListener<DistributionResponse>(activity) {
                    @Override
                    public void onResponse(DistributionResponse response) {
                        super.onResponse(response);
                        // Search mode is entered even if the response reports failure, leaving an
                        // empty result list and the empty state.
                        searchList.clear();
                        isUseSearchData = true;
                        if (response.isSuccess()) {
                            if (response.getData() != null) {
                                searchList.addAll(response.getData());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (searchList.size() == 0) {
                            emptyLl.setVisibility(View.VISIBLE);
                        } else {
                            emptyLl.setVisibility(View.GONE);
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On error the previous mode and search results remain displayed.
                if (searchList.size() == 0) {
                    emptyLl.setVisibility(View.VISIBLE);
                } else {
                    emptyLl.setVisibility(View.GONE);
                }
            }
        });
        executeRequest(request);
    }

    @Override
    public void reloadLocation(double latitude, double longitude) {

    }

    @Override
    public void onAddComment(ArticleCommentNotify articleCommentNotify) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads the item from whichever list is active. Types 9, 20, 21 and 24 each open their own
        // detail screen, and any other type does nothing.
        Distribution distribution = (Distribution) adapterView.getAdapter().getItem(i);
        if (distribution.getType() == 9) {
            Intent it = new Intent(activity, EventInfoActivity.class);
            it.putExtra("id", distribution.getId());
            it.putExtra("extra_title", distribution.getTitle());
            startActivity(it);
        } else if (distribution.getType() == 20) {
            CampsiteDetailActivity.startActivity(activity, distribution.getId(), null);
        } else if (distribution.getType() == 21) {
            GameDetailActivity.startActivity(activity, distribution.getId(), activity.getBindIid());
        } else if (distribution.getType() == 24) {
            startActivity(GoodsDetailActivity.newIntent(activity, distribution.getId()));
        }

    }

    /**
     * Row view cache stored in each row's tag by getView.
     */
    class Holder {
        ImageView thumbIv;
        TextView titleTv;
        TextView descTv;
        TextView costTv;
        TextView priceTv;
        TextView title;
    }
}
