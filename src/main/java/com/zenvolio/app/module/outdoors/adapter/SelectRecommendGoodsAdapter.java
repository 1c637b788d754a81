/*
 * Lists BuyGoodsBean items in a RecyclerView with a plus/minus stepper for each item's quantity.
 * Binding writes title, stock, joined properties, count, formatted price and a rounded thumbnail,
 * and enables or disables the stepper buttons from the current quantity. The buttons read the item
 * at the row's position when tapped and call updateNum, which writes the new quantity into the
 * list passed to the constructor and rebinds every row. The rebind then refreshes the button
 * states, keeping taps within 1 to 200.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.outdoors.fragment.SelectRecommendGoodsFragment;
import com.zenvolio.app.module.shopping.bean.BuyGoodsBean;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class SelectRecommendGoodsAdapter extends RecyclerView.Adapter<SelectRecommendGoodsAdapter.Holder> {

    /**
     * The caller's list, changed in place when quantities change.
     */
    private List<BuyGoodsBean> list;
    private SelectRecommendGoodsFragment fragment;
    private LayoutInflater inflater;

    public SelectRecommendGoodsAdapter(SelectRecommendGoodsFragment fragment, List<BuyGoodsBean> list) {
        this.fragment = fragment;
        this.list = list;
        // Requires the fragment's activity field to be set when the adapter is built.
        this.inflater = LayoutInflater.from(fragment.activity);
    }

    @Override
    public SelectRecommendGoodsAdapter.Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Holder(inflater.inflate(R.layout.list_item_select_recommend_goods, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SelectRecommendGoodsAdapter.Holder viewHolder, int position) {
        final BuyGoodsBean entity = list.get(position);

        // Colours, padding and the count's enabled state are reset on every bind so a recycled row
        // always starts from the same look.
        viewHolder.tvName.setTextColor(fragment.getResources().getColor(R.color.black));
        viewHolder.tvSpecification.setTextColor(fragment.getResources().getColor(R.color.shopping_gray_text));
        viewHolder.tvStock.setTextColor(fragment.getResources().getColor(R.color.shopping_gray_text));
        viewHolder.tvPrice.setTextColor(fragment.getResources().getColor(R.color.shopping_red));
        viewHolder.itemView.setPadding(0, 0, 0, 0);
        viewHolder.tvCount.setEnabled(true);
        // At quantity 1 or less the minus button is disabled; the minus handler also checks for
        // more than 1.
        if (entity.getNum() <= 1) {
            viewHolder.ivCut.setEnabled(false);
        } else {
            viewHolder.ivCut.setEnabled(true);
        }
        // At 199 the plus button stays enabled; one tap makes 200 and the rebind disables it.
        if (entity.getNum() >= 200) {
//                不能大于200
            viewHolder.ivAdd.setEnabled(false);
        } else {
            viewHolder.ivAdd.setEnabled(true);
        }
        viewHolder.tvName.setText(entity.getTitle());
        // Stock label followed by the item's remaining count.
        viewHolder.tvStock.setText("库存：" + entity.getLeftNum());
        // The property map is joined into one line with spaces as separators.
        viewHolder.tvSpecification.setText(BaseUtils.transMapToString(entity.getProperty(), " ", " "));
        viewHolder.tvCount.setText(String.valueOf(entity.getNum()));
        // Price after a yen sign, formatted with the ZERO_POINT_ZERO_ZERO pattern.
        viewHolder.tvPrice.setText("¥ " + FloatUtils.priceFormat(entity.getPrice(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));

        // Thumbnail is requested at 68 by 68 and drawn with 5.33dp corners.
        Glide.with(fragment).load(BaseUtils.transformImageUrl(entity.getImage(), 68f, 68f)).placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                .bitmapTransform(new RoundedCornersTransformation(fragment.activity, DeviceUtils.dip2px(5.33f))).into(viewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Sets the quantity at itemPosition and refreshes the whole list, which rebinds the button
     * states.
     */
    public void updateNum(int itemPosition, int num, int stock) {
        list.get(itemPosition).setNum(num);
        notifyDataSetChanged();
    }

    class Holder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvSpecification;
        private TextView tvStock;
        private ImageView ivAdd;
        private TextView tvPrice;
        private TextView tvCount;
        private ImageView imageView;
        private ImageView ivCut;

        public Holder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.nameTv);
            tvSpecification = (TextView) v.findViewById(R.id.specificationTv);
            tvStock = (TextView) v.findViewById(R.id.stockTv);
            ivAdd = (ImageView) v.findViewById(R.id.addIv);
            tvPrice = (TextView) v.findViewById(R.id.priceTv);
            tvCount = (TextView) v.findViewById(R.id.countTv);
            imageView = (ImageView) v.findViewById(R.id.imageView);
            ivCut = (ImageView) v.findViewById(R.id.cutIv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();
                    if (position == -1) {
                    }

                }
            });
            // The position is read at tap time so the increment hits the item now in that row; -1
            // means the row has no position and the tap is dropped. With quantity 3 this calls
            // updateNum(position, 4, leftNum).
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();
                    if (position != -1) {
                        BuyGoodsBean item = list.get(position);
                        updateNum(position, item.getNum() + 1, item.getLeftNum());
                    }
                }
            });
            // Same lookup using the adapter position; it decrements only while the quantity is
            // above 1, so it never goes below 1.
            ivCut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != -1) {
                        BuyGoodsBean item = list.get(position);
                        if (item.getNum() > 1)
                            updateNum(position, item.getNum() - 1, item.getLeftNum());
                    }
                }
            });
        }
    }
}
