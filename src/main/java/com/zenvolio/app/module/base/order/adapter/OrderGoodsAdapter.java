/*
 * Shows a list of ordered goods, one row per OrderDisplay. setSelectGoods stores the list and
 * triggers a redraw, getCount reports its size, and getView inflates a row or reuses one, then
 * fills in the image, title, property text, price and quantity. Each row view keeps a Holder in
 * its tag, so a recycled row skips the child-view lookups. The type passed to the constructor only
 * decides whether the first row shows its title.
 */
package com.zenvolio.app.module.base.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.order.bean.OrderDisplay;
import com.zenvolio.app3045.R;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class OrderGoodsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Stored by reference, not copied. It is null until setSelectGoods runs, and getCount treats
     * null as an empty list.
     */
    private List<OrderDisplay> selectGoods;
    /**
     * Only compared with 14 in getView; any other value lets row 0 show its title.
     */
    private int type;

    public OrderGoodsAdapter(Context context,int type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.type = type;
    }

    /**
     * Replaces the whole list and notifies observers, so the list view asks again for getCount and
     * getView; passing null empties the list.
     */
    public void setSelectGoods(List<OrderDisplay> selectGoods) {
        this.selectGoods = selectGoods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return selectGoods!=null?selectGoods.size():0;
    }

    @Override
    public Object getItem(int position) {
        return selectGoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id follows the row slot, not the goods item, when the list
        // changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already holds its Holder in the tag, so only a newly inflated
        // view needs its children looked up.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.goods_item_outdoors_order_confirm, parent, false);
        }
        Holder holder = getHolder(convertView);
        OrderDisplay display = selectGoods.get(position);
        // GONE must be set explicitly because a recycled row may have been row 0 and still be
        // VISIBLE. For example, with type 3 row 0 shows the title and later rows hide it; with
        // type 14 no row shows it.
        if (position == 0 && type != 14){
            holder.itemTitle.setVisibility(View.VISIBLE);
        } else {
            holder.itemTitle.setVisibility(View.GONE);
        }
        // Glide loads asynchronously and the placeholder colour fills the image until the load
        // finishes. Loading into the same recycled ImageView replaces any request still pending
        // for an earlier row.
        Glide.with(context).load(BaseUtils.transformImageUrl(display.getImage(),
                101.33f, 67.33f))
                .placeholder(R.color.default_img)
                .centerCrop()
                .into(holder.ivImage);
        holder.tvTitle.setText(display.getTitle());
        // The property string is parsed as a JSON object into a map, which is then passed with
        // space separators to build the SKU line.
        Map<String,Object> map = MyGsonUtils.fromJson(display.getProperty(),
                new TypeToken<Map<String,Object>>(){}.getType());
        holder.skuTv.setText(BaseUtils.transMapToString(map," "," "));
        // Values are concatenated as they are, e.g. price 12.5 and num 2 give "¥12.5" and "x2".
        holder.tvPrice.setText("¥"+display.getPrice());
        holder.tvGoodsNum.setText("x"+display.getNum());
        return convertView;
    }

    /**
     * Caches the row's child views; building one also stores it in the view's tag.
     */
    private class Holder {

        private TextView itemTitle;
        private TextView tvTitle;
        private TextView skuTv;
        private TextView tvGoodsNum;
        private TextView tvPrice;
        private ImageView ivImage;

        public Holder(View itemView) {
            itemTitle = ((TextView) itemView.findViewById(R.id.itemTitle));
            tvTitle = ((TextView) itemView.findViewById(R.id.tvTitle));
            skuTv = ((TextView) itemView.findViewById(R.id.skuTv));
            tvPrice = ((TextView) itemView.findViewById(R.id.tvPrice));
            tvGoodsNum = ((TextView) itemView.findViewById(R.id.tvGoodsNum));
            ivImage = ((ImageView) itemView.findViewById(R.id.ivImage));
            itemView.setTag(this);
        }
    }

    /**
     * Returns the Holder already in the tag, or builds one, so each row view looks up its children
     * only once.
     */
    private Holder getHolder(View itemView) {
        Holder holder = (Holder) itemView.getTag();
        if (holder == null) {
            holder = new Holder(itemView);
            itemView.setTag(holder);
        }
        return holder;
    }
}
