/*
 * Plain BaseAdapter over a list of GoodsDisplay entries from an order settlement response, showing
 * each product's name, labelled price, quantity, property values and rounded image. getView reuses
 * views through getViewHolder, which creates a ViewHolder on first use and caches it in the view's
 * tag. The price label depends on the display type, and the property JSON string is flattened into
 * one line of its values. The list is stored by reference, so changes made by the caller appear
 * only after the adapter is notified.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderAdapter extends BaseAdapter {

    private SuperActivity superActivity;
    private LayoutInflater inflater;
    private List<OrderSettleResponse.GoodsDisplay> displayList;
    public ConfirmOrderAdapter(SuperActivity superActivity, List<OrderSettleResponse.GoodsDisplay> displayes) {
        this.superActivity = superActivity;
        this.displayList=displayes;
        inflater= LayoutInflater.from(superActivity);
    }

    @Override
    public int getCount() {
        return displayList.size();
    }

    @Override
    public OrderSettleResponse.GoodsDisplay getItem(int position) {
        return displayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.list_item_order_confirm, null);
        }
        // Works for fresh and recycled views alike, since getViewHolder checks the tag before
        // creating a holder.
        ViewHolder holder = getViewHolder(convertView);
        OrderSettleResponse.GoodsDisplay display=displayList.get(position);
        holder.nameTv.setText(display.getName());
        // Types 2, 4 and 5 each put their own label before ¥; any other type shows ¥ alone, and
        // all branches format the same sell price the same way.
        if(display.getType()==2){//秒杀产品
            holder.priceTv.setText("秒杀¥ "+ FloatUtils.priceFormat(display.getSellPrice().doubleValue(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        }else if(display.getType()==4){//定金产品
            holder.priceTv.setText("定金¥ "+ FloatUtils.priceFormat(display.getSellPrice().doubleValue(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        }else if(display.getType()==5){//尾款产品
            holder.priceTv.setText("尾款¥ "+ FloatUtils.priceFormat(display.getSellPrice().doubleValue(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        }else{
            holder.priceTv.setText("¥ "+ FloatUtils.priceFormat(display.getSellPrice().doubleValue(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        }
        // A quantity of 3 shows as ×3.
        holder.countTv.setText("×"+display.getNum());
        // The property is parsed as a JSON object and only its values are joined, two spaces
        // apart, in the order keys() returns them; for example, values red and L become red, two
        // spaces, L.
        if(display.getProperty()!=null) {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                JSONObject object = new JSONObject(display.getProperty());
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    stringBuilder.append(object.opt(keys.next()));
                    if (keys.hasNext()) {
                        stringBuilder.append("  ");
                    }
                }
            } catch (JSONException e) {
            }
            holder.descriptionTv.setText(stringBuilder.toString());
        }else{
            // Cleared explicitly so a recycled row doesn't keep the previous product's
            // description.
            holder.descriptionTv.setText("");
        }
        // A new RoundedCornersTransformation is built on every bind, with a radius of 5.33dp
        // converted to pixels.
        Glide.with(superActivity)
                .load(BaseUtils.transformImageUrl(display.getImage(), 68f, 68f))
                .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                .bitmapTransform(new RoundedCornersTransformation(superActivity, DeviceUtils.dip2px(5.33f)))
                .into(holder.imageIv);


        return convertView;
    }

    /**
     * Returns the holder cached in the view's tag, creating and storing one if the view has none.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class ViewHolder {
        ImageView imageIv;
        TextView nameTv;
        TextView descriptionTv;
        TextView priceTv;
        TextView countTv;

        public ViewHolder(View convertView) {
            imageIv = (ImageView) convertView.findViewById(R.id.imageView);
            nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            descriptionTv = (TextView) convertView.findViewById(R.id.descriptionTv);
            priceTv = (TextView) convertView.findViewById(R.id.priceTv);
            countTv = (TextView) convertView.findViewById(R.id.countTv);
        }
    }
}
