/*
 * Shows a paged list of goods viewed under the interest id and role id passed in the intent, and
 * lets the user clear that list. onCreate wires a pull-to-refresh list with a loading footer, then
 * loads page 1. A pull-down reloads page 1, and reaching the last row fetches pageNum while the
 * footer is Idle. Replies go to onRefreshSuccess, which replaces the rows, or to
 * onLoadMoreSuccess, which appends them; both set the footer from the page size and move pageNum
 * on. The app-bar right text opens a confirm dialog whose confirm button calls
 * clearGoodsFootprints, and tapping a row opens goods details only for status 1.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.activity.ListViewActivity;
import com.zenvolio.app.module.shopping.bean.GoodsFootprints;
import com.zenvolio.app.module.shopping.util.CartUtils;
import com.zenvolio.app.network.restful.api.request.business.ClearFootParam;
import com.zenvolio.app.network.restful.api.request.business.FootprintsParam;
import com.zenvolio.app.network.restful.api.request.business.FootprintsResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.TextDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class GoodsFootprintsActivity extends ListViewActivity implements AdapterView.OnItemClickListener {
    /**
     * Footer state gates paging: only Idle lets onLastItemVisible start a request, while Loading
     * and TheEnd block it.
     */
    private LoadingFooter mLoadingFooter;
    /**
     * Next page to request on load-more; set to 2 after a successful refresh and raised by one
     * after each successful load-more page.
     */
    private int pageNum;
    private SuperAdapter<GoodsFootprints> goodsFootprintsAdapter;
    private View emptyView;
    /**
     * Read from the intent in onCreate, -1 when the extra is absent; sent as a string in both the
     * list request and the clear request.
     */
    private long interestId;
    private long roleId;

    /**
     * Built once in onCreate from Glide's bitmap pool and shared by the image of every row the
     * adapter binds.
     */
    private RoundedCornersTransformation roundedCornersTransformation;

    /**
     * The extra keys "intrest_id" and "role_id" must stay identical to the keys onCreate reads,
     * spelling included, or both ids fall back to -1.
     */
    public static Intent newIntent(Activity activity,long iid,long rid){
        Intent intent=new Intent(activity,GoodsFootprintsActivity.class);
        intent.putExtra("intrest_id",iid);
        intent.putExtra("role_id",rid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.my_spoor_title));
        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);
        mLoadingFooter = new LoadingFooter(this);
        // The footer starts at TheEnd, so reaching the bottom before the first page arrives cannot
        // start a load-more; setLoadFootStatue sets the real state after the first refresh.
        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        ptrListView.getRefreshableView().addFooterView(mLoadingFooter.getView());
        ptrListView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.gray1));
        ptrListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Switching to Loading before the request means repeated last-item callbacks are
                // ignored until the reply or error handler sets the footer back.
                if (mLoadingFooter.getState() == LoadingFooter.State.Idle) {
                    mLoadingFooter.setState(LoadingFooter.State.Loading);
                    loadGoodsFootprints(false,false,pageNum);
                }
            }
        });
        goodsFootprintsAdapter=new GoodsFootprintsAdapter(this,new ArrayList<GoodsFootprints>());
        ptrListView.setAdapter(goodsFootprintsAdapter);
        emptyView= EmptyListLayoutUtils.getEmptyView(getLayoutInflater(),
                R.drawable.empty_ic_shopping_footprint, getString(R.string.empty_good_foot));
        ptrListView.setOnItemClickListener(this);
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always reloads page 1 as a refresh, with the ishow flag off.
                loadGoodsFootprints(false,true,1);
            }
        });
        roundedCornersTransformation = new RoundedCornersTransformation(
                Glide.get(this).getBitmapPool(),
                (int) getResources().getDimension(R.dimen.good_ru_16px));
        // The first load is a refresh of page 1 and is the only call that passes ishow as true.
        loadGoodsFootprints(true, true, 1);

    }

    /**
     * Asks for 10 rows of the given page; isRefresh picks which loading UI is finished (pull
     * spinner or footer) and whether rows replace or append. The 10 must match the threshold in
     * setLoadFootStatue.
     */
    private void loadGoodsFootprints(boolean ishow, final boolean isRefresh, int pageNum) {
        FootprintsParam param=new FootprintsParam();
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        param.setPageSize(10);
        param.setPageNumber(pageNum);
        ApiRequest request=new ApiRequest<FootprintsResponse>(param,new MyResponseListener<FootprintsResponse>(GoodsFootprintsActivity.this){
            @Override
            public void onResponse(FootprintsResponse footprintsResponse) {
                super.onResponse(footprintsResponse);
                // The spinner or footer is finished before isSuccess is checked, so an
                // unsuccessful reply does not leave the list stuck loading; for load-more the
                // footer stays Idle and the next scroll retries the same page.
                if(isRefresh){
                    ptrListView.onRefreshComplete();
                }else{
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                }
                if(footprintsResponse.isSuccess()){
                    if(isRefresh){
                        onRefreshSuccess(footprintsResponse.getGoods_info());
                    }else{
                        onLoadMoreSuccess(footprintsResponse.getGoods_info());
                    }
                }
            }
        },new MyResponseErrorListener(GoodsFootprintsActivity.this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // The error path resets the same loading UI and leaves pageNum unchanged, so a
                // retry asks for the same page again.
                if(isRefresh){
                    ptrListView.onRefreshComplete();
                }else{
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                }
            }
        });
        executeRequest(request,ishow);
    }

    /**
     * pageNum is raised only after the rows are added: after a refresh it is 2, so load-more
     * fetches page 2, then page 3, and so on.
     */
    private void onLoadMoreSuccess(List<GoodsFootprints> teamMembers) {
        goodsFootprintsAdapter.addEntities(teamMembers);
        goodsFootprintsAdapter.notifyDataSetChanged();
        setLoadFootStatue(teamMembers);
        pageNum++;
    }
    /**
     * An empty first page hides the clear text; otherwise the clear label is set. The empty view
     * is attached only here, so it does not show while the first request is still pending.
     */
    private void onRefreshSuccess(List<GoodsFootprints> teamMembers) {
        if(teamMembers.size()==0){
            setAppBarRightTextVisible(false);
        }else{
            setAppBarRightText(getString(R.string.clear_spoor));
        }
        ptrListView.setEmptyView(emptyView);
        goodsFootprintsAdapter.setEntities(teamMembers);
        goodsFootprintsAdapter.notifyDataSetChanged();
        setLoadFootStatue(teamMembers);
        pageNum = 2;
    }

    /**
     * Fewer than 10 rows marks the last page: 7 rows set TheEnd (with the 300 argument), while 10
     * rows set Idle. A total that is an exact multiple of 10 therefore costs one more request that
     * returns fewer rows.
     */
    private void setLoadFootStatue(List<GoodsFootprints> teamMembers) {
        if(teamMembers.size()<10){
            mLoadingFooter.setState(LoadingFooter.State.TheEnd, 300);
        }else{
            mLoadingFooter.setState(LoadingFooter.State.Idle);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row is read through the list's own adapter, which is the one that accounts for the
        // added footer row; a null item falls through to the toast branch.
        GoodsFootprints footprints=(GoodsFootprints) parent.getAdapter().getItem(position);
        // Only status 1 opens details; any other status, including status 2 that the adapter greys
        // out, shows the sold-out toast instead.
        if(footprints!=null && footprints.getStatus()==1){
            try {
                // Any exception while building or starting the intent is caught and ignored, which
                // leaves the user on this list.
                Intent intent=GoodsDetailActivity.newIntent(this,footprints.getId());
                startActivity(intent);
            }catch (Exception e){
            }
        }else{
            BaseUtils.showToast(GoodsFootprintsActivity.this,getString(R.string.goods_soldout));
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setHead(getString(R.string.clear_spoor));
        dialog.setTitle(getString(R.string.clear_spoor_alert));
        dialog.addButton(getString(com.zenvolio.core.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton(getString(R.string.clear_spoor), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearGoodsFootprints();
            }
        });

    }

    /**
     * Sends a clear request for the same interest and role ids. On success it empties the local
     * rows and hides the clear text; an unsuccessful reply or an error leaves the list as it was.
     */
    private void clearGoodsFootprints(){
        ClearFootParam param=new ClearFootParam();
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        ApiRequest request=new ApiRequest<ApiResponse>(param,new MyResponseListener<ApiResponse>(this){
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    goodsFootprintsAdapter.clearEntities();
                    goodsFootprintsAdapter.notifyDataSetChanged();
                    setAppBarRightTextVisible(false);
                }
            }
        },new MyResponseErrorListener(this));
        executeRequest(request);
    }

    class GoodsFootprintsAdapter extends SuperAdapter<GoodsFootprints> {

        public GoodsFootprintsAdapter(Context context, List<GoodsFootprints> entities) {
            super(context, entities);
        }

        /**
         * Caches the row's view lookups once per inflated row; the constructor also hides the
         * seller_tool view, so a recycled row never needs to hide it again.
         */
        class ViewHolder{
            ImageView imgGoods;
            TextView tvGoodsName;
            TextView tvGoodsPrice;
            TextView tvGoodsCount;
            TextView tvGoodsCost;
            ImageView ivHotRunning;
            View viewStatus;         //上架/下架状态

            ViewHolder(View convertView) {
                imgGoods= (ImageView) convertView.findViewById(R.id.goods_img);
                tvGoodsName= (TextView) convertView.findViewById(R.id.goods_name);
                tvGoodsPrice= (TextView) convertView.findViewById(R.id.goods_price);
                tvGoodsCost= (TextView) convertView.findViewById(R.id.goods_cost);
                tvGoodsCount= (TextView) convertView.findViewById(R.id.goods_count);
                ivHotRunning = (ImageView) convertView.findViewById(R.id.iv_hot_running);
                viewStatus=convertView.findViewById(R.id.status);
                convertView.findViewById(R.id.seller_tool).setVisibility(View.GONE);
            }
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is passed in. A recycled view keeps
            // the previous row's colours, filter and badge, so every branch below sets both states
            // explicitly.
            if(convertView==null){
                convertView = layoutInflater.inflate(R.layout.list_item_goods_info_foot,parent,false);
                ViewHolder viewHolder=new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            GoodsFootprints footprints=getItem(position);
            ViewHolder viewHolder=(ViewHolder)convertView.getTag();
            viewHolder.tvGoodsName.setText(footprints.getName());
            viewHolder.tvGoodsCount.setText("销量："+footprints.getSale_count());
            // Sellers see the real price and the commission, and other users see the original and
            // the real price, in the same two text views. The "%.2f" format gives two decimals, so
            // 12.5 shows as 12.50.
            if(CartUtils.isSeller(bindIid)){
                viewHolder.tvGoodsPrice.setText("售价：¥"+String.format("%.2f",footprints.getRealPrice()));
                viewHolder.tvGoodsCost.setText("提成：¥"+String.format("%.2f", footprints.getCommission()));
            }else{
                viewHolder.tvGoodsPrice.setText("原价：¥"+String.format("%.2f",footprints.getPrice()));
                viewHolder.tvGoodsCost.setText("现价：¥"+String.format("%.2f",footprints.getRealPrice()));
            }

            // Status 2 greys the name and cost text and fully desaturates the image (saturation
            // 0). Every other status restores black and red text and clears the filter, so a
            // recycled row does not stay grey.
            if(footprints.getStatus()==2){
                viewHolder.tvGoodsName.setTextColor(context.getResources().getColor(R.color.shopping_gray_text));
                viewHolder.tvGoodsCost.setTextColor(context.getResources().getColor(R.color.shopping_gray_text));
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0);
                viewHolder.imgGoods.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            }else{
                viewHolder.tvGoodsName.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.tvGoodsCost.setTextColor(context.getResources().getColor(R.color.shopping_red));
                viewHolder.imgGoods.clearColorFilter();
            }

            // Loads the image URL built by transformImageUrl with 80 and 80, showing the rounded
            // placeholder until it loads. The cast needs an Activity context, which holds here
            // because the adapter is created with the activity.
            Glide.with((Activity)context)
                    .load(BaseUtils.transformImageUrl(footprints.getImage(),80,80))
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(roundedCornersTransformation)
                    .into(viewHolder.imgGoods);
            // Types 2 and 4 each show their own badge image; every other type hides the badge, so
            // a recycled row does not keep a stale one.
            if(footprints.getType()==2){  //热拍
                viewHolder.ivHotRunning.setVisibility(View.VISIBLE);
                viewHolder.ivHotRunning.setImageResource(R.drawable.panic_running);
            }else if(footprints.getType()==4){
                viewHolder.ivHotRunning.setVisibility(View.VISIBLE);
                viewHolder.ivHotRunning.setImageResource(R.drawable.ic_group_buy);
            }else{
                viewHolder.ivHotRunning.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
