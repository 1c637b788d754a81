/*
 * Shows goods as rows with a name, stock, price and rounded thumbnail. A tap opens the goods
 * detail screen through the hosting activity, which expects a result back. The adapter keeps the
 * caller's list, so the list's current contents drive both binding and click lookup.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.outdoors.activity.SelectRecommendGoodsActivity;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

/**
 * 推荐商品列表
 */

public class RecommendGoodsAdapter extends RecyclerView.Adapter<RecommendGoodsAdapter.Holder>{


    private SuperFragment fragment;
    private LayoutInflater inflater;
    private List<Goods> list;

    /**
     * The list reference is kept as given, and the inflater comes from the fragment's activity, so
     * that activity must already be set.
     */
    public RecommendGoodsAdapter(SuperFragment fragment, List<Goods> list) {
        this.fragment = fragment;
        this.list = list;
        this.inflater = LayoutInflater.from(fragment.activity);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Holder(inflater.inflate(R.layout.list_item_recommend_goods_info, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(Holder viewHolder, int i) {
        // Colors and padding are set on every bind so that recycled rows always look the same.
        Goods entity = list.get(i);
        viewHolder.tvName.setTextColor(fragment.getResources().getColor(R.color.black));
        viewHolder.tvStock.setTextColor(fragment.getResources().getColor(R.color.shopping_gray_text));
        viewHolder.tvPrice.setTextColor(fragment.getResources().getColor(R.color.shopping_red));
        viewHolder.itemView.setPadding(0,0,0,0);

        viewHolder.tvName.setText(entity.getTitle());
        viewHolder.tvStock.setText("库存：" + entity.getNumber());
        // The real price is formatted with the two-decimal pattern and shown after the "¥ "
        // prefix.
        viewHolder.tvPrice.setText("¥ " + FloatUtils.priceFormat(entity.getRealPrice(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        // The thumbnail is requested at 68 by 68 with corners rounded by 5.33 dp.
        Glide.with(fragment).load(BaseUtils.transformImageUrl(entity.getImage(), 68f, 68f)).
                placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px).
                bitmapTransform(new RoundedCornersTransformation(fragment.activity, DeviceUtils.dip2px(5.33f))).
                into(viewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    class Holder extends RecyclerView.ViewHolder {

        private TextView tvName, tvPrice, tvStock;
        private ImageView imageView;

        public Holder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.nameTv);
            tvPrice = (TextView) v.findViewById(R.id.priceTv);
            tvStock = (TextView) v.findViewById(R.id.stockTv);
            imageView = (ImageView) v.findViewById(R.id.imageView);
            // The listener is attached once per holder and reads the position at click time, so it
            // stays correct after the row is rebound to other goods.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();
                    // The layout position is -1 when the row is not laid out, for example during a
                    // change, and such clicks are ignored.
                    if(position != -1) {
                        Goods entity = list.get(position);
                        Intent intent = GoodsDetailActivity.newIntent(fragment.activity, entity.getId(), entity.getTitle());
                        intent.putExtra("type", 1);
                        // The detail screen is opened with type 1 through the fragment's activity,
                        // so the result for REQUEST_GOODS_CODE comes back to that activity.
                        fragment.activity.startActivityForResult(intent, SelectRecommendGoodsActivity.REQUEST_GOODS_CODE);
                    }
                }
            });
        }
    }
}
