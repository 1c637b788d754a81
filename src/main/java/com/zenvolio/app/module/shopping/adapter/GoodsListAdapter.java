/*
 * Binds a list of Goods to list rows and shows one of two layouts for each row, depending on
 * whether the bound user is a seller. setGoodsList swaps the backing list and asks the list to
 * redraw. getView recycles rows through a ViewHolder kept in the view tag and fills in the name,
 * sales count, prices, a rounded image and a type badge. For sellers it also wires the share,
 * image-download and store add/remove buttons back to the owning GoodsListFragment. The context
 * must be both a SuperActivity and an Activity, because getView casts it to read the bound id, to
 * load images with Glide and to start activities.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.activity.DownLoadGoodsImageActivity;
import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.app.module.shopping.fragment.GoodsListFragment;
import com.zenvolio.app.module.shopping.util.CartUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

    private Context ctx;
    private List<Goods> goodsList;
    private LayoutInflater layoutInflater;
    /**
     * Receives the share-dialog and store add/remove requests from seller rows.
     */
    private final GoodsListFragment goodsListFragment;
    /**
     * Built once with radius 16 from Glide's bitmap pool and reused by every row's image load.
     */
    private RoundedCornersTransformation roundedCornersTransformation;

    /**
     * Keeps the caller's list reference, and notifyDataSetChanged makes the list query getCount
     * and getView again.
     */
    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }

    public GoodsListAdapter(Context ctx, GoodsListFragment goodsListFragment) {
        this.ctx = ctx;
        this.goodsListFragment = goodsListFragment;
        layoutInflater = LayoutInflater.from(ctx);

        roundedCornersTransformation = new RoundedCornersTransformation(Glide.get(ctx).getBitmapPool(), 16);
    }

    @Override
    public int getCount() {
        // Before setGoodsList is called the list is null, so the view shows no rows.
        return goodsList != null ? goodsList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return goodsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than the goods
        // themselves.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The holder is created only for freshly inflated rows; recycled rows already carry it in
        // their tag, so the cast below finds one.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_goods_info, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        final Goods goods = goodsList.get(i);

        viewHolder.goodsName.setText(goods.getName());
        viewHolder.goodsCount.setText("销量：" + goods.getSale_count());

        // The listeners are set again on every bind because a recycled row may have shown other
        // goods; each anonymous listener captures this position's final goods.
        if (CartUtils.isSeller(((SuperActivity)ctx).getBindIid())) {//商家vip
            viewHolder.sellerTool.setVisibility(View.VISIBLE);
            view.findViewById(R.id.share_goods).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goodsListFragment.showShareDialog(goods);
                }
            });
            view.findViewById(R.id.goods_imgs).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current user role is looked up twice with the same bound id to pass its
                    // id and interest id along with the goods id.
                    Intent intent = DownLoadGoodsImageActivity.newIntent((Activity) ctx, AppApplication.getCurrentUserRole(((SuperActivity) ctx).getBindIid()).getId(), AppApplication.getCurrentUserRole(((SuperActivity) ctx).getBindIid()).getInterestId(), goods.getId());
                    ctx.startActivity(intent);
                }
            });
            view.findViewById(R.id.join_goods_store).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isInShop is read when the button is clicked, while the label set below
                    // reflects the state at bind time until the next redraw.
                    if (goods.isInShop()) {
                        goodsListFragment.deleteGoodsStore(goods);
                    } else {
                        goodsListFragment.addGoodsStore(goods);
                    }
                }
            });
            // Sellers see the real price as the sale price and the commission in the cost field,
            // and the commission row is made visible.
            viewHolder.goodsPrice.setText(String.format("售价：¥%.2f", goods.getRealPrice()));
            viewHolder.yongJin.setVisibility(View.VISIBLE);
            viewHolder.goodsCost.setText(String.format("¥%.2f", goods.getCommission()));
            if (goods.isInShop()) {
                viewHolder.joinGoodsFlag.setText("取消加入");
            } else {
                viewHolder.joinGoodsFlag.setText("加入小店");
            }
        } else {
            // Every view the seller branch shows is hidden again here, so a recycled seller row
            // does not keep its tools or commission row.
            viewHolder.sellerTool.setVisibility(View.GONE);
            viewHolder.yongJin.setVisibility(View.GONE);
            // Non-sellers see the list price drawn with the paint flags set below, with the real
            // price in the cost field.
            viewHolder.goodsPrice.setText(String.format("¥%.2f", goods.getPrice()));
            viewHolder.goodsPrice.getPaint().setFlags(21);
            viewHolder.goodsCost.setText(String.format("¥%.2f", goods.getRealPrice()));
        }

        // The poster image is used when it is non-empty and the main image otherwise, requested at
        // 120x120 through transformImageUrl, with a rounded placeholder while it loads.
        Glide.with((Activity) ctx)
                .load(BaseUtils.transformImageUrl(TextUtils.isEmpty(goods.getPoster_img()) ? goods.getImage() : goods.getPoster_img(), 120, 120))
                .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                .bitmapTransform(roundedCornersTransformation)
                .into(viewHolder.goodsImg);
        // Type 2 and type 4 each get their own badge; any other type hides the badge, which also
        // clears a badge left over on a recycled row.
        if (goods.getType() == 2) {
            viewHolder.ivHotRunning.setVisibility(View.VISIBLE);
            viewHolder.ivHotRunning.setImageResource(R.drawable.panic_running);
        } else if (goods.getType() == 4) {
            viewHolder.ivHotRunning.setVisibility(View.VISIBLE);
            viewHolder.ivHotRunning.setImageResource(R.drawable.ic_group_buy);
        } else {
            viewHolder.ivHotRunning.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the child view lookups so they run once per inflated row instead of on every bind.
     */
    static class ViewHolder {
        private final ImageView goodsImg;
        private final TextView goodsName;
        private final TextView goodsPrice;
        private final TextView goodsCost;
        private final TextView goodsCount;
        private final TextView joinGoodsFlag;
        private final View sellerTool;
        private final TextView yongJin;
        private final ImageView ivHotRunning;

        public ViewHolder(View view) {
            goodsImg = (ImageView) view.findViewById(R.id.goods_img);
            goodsName = (TextView) view.findViewById(R.id.goods_name);
            goodsPrice = (TextView) view.findViewById(R.id.goods_price);
            goodsCost = (TextView) view.findViewById(R.id.goods_cost);
            goodsCount = (TextView) view.findViewById(R.id.goods_count);
            joinGoodsFlag = (TextView) view.findViewById(R.id.join_goods_flag);
            sellerTool = view.findViewById(R.id.seller_tool);
            yongJin = (TextView) view.findViewById(R.id.yongjin_tv);
            ivHotRunning = (ImageView) view.findViewById(R.id.iv_hot_running);
        }
    }
}
