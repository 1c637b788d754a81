/*
 * Renders settlement coupons as rows with name, usage scope, minimum spend, discount value and
 * expiry date, reusing rows through a ViewHolder cached in the view tag. The coupon type picks the
 * scope text appended to the 使用限制： prefix. The discount type decides whether the value is shown
 * with 元 after a trimmed price or with 折 after the raw value.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.util.CommonDateUtils;

import java.util.Date;
import java.util.List;

public class CouponAdapter extends SuperAdapter<OrderSettleResponse.Coupons> {

    public CouponAdapter(Context context, List<OrderSettleResponse.Coupons> entities) {
        super(context, entities);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_coupon, null);
        }
        ViewHolder holder = getViewHolder(convertView);
        OrderSettleResponse.Coupons item = getItem(position);
        holder.titleTv.setText(item.getName());
        String codeStr = "使用限制：";
        // Types 1 to 3 append their scope; any other type leaves only the prefix.
        if(item.getType() == 1){
            codeStr += "全场可用";
        }else if(item.getType() == 2){
            codeStr += "仅户外可用";
        }else if(item.getType() == 3){
            codeStr += "仅电商可用";
        }
        holder.codeTv.setText(codeStr);
        // A full price of 100 shows as 满100元可用.
        holder.fullPriceTv.setText("满"+item.getFullPrice()+"元可用");
        if(item.getDiscountType()==1) {//减
            String priceStr = FloatUtils.priceFormat(item.getMinusPrice(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO);
            // A whole amount loses its .00, so a formatted 20.00 shows as 20 while 20.50 stays as
            // it is.
            if(priceStr.endsWith(".00")){
                priceStr = priceStr.substring(0, priceStr.length()-3);
            }
            // Two nested small tags render the unit noticeably smaller than the number.
            holder.priceTv.setText(Html.fromHtml(priceStr + "<small><small>元</small></small>"));
        }else if(item.getDiscountType()==2){//折扣
            // The discount value is concatenated as is, with no price formatting.
            holder.priceTv.setText(Html.fromHtml(item.getMinusPrice() + "<small><small>折</small></small>"));
        }
        // endTime is taken as milliseconds since the epoch and formatted with the shared
        // year-month-day format.
        String validDate = CommonDateUtils.YMD_FORMAT.format(new Date(item.getEndTime()));
        holder.validDateTv.setText("到期时间："+validDate);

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
        TextView titleTv;
        TextView priceTv;
        TextView codeTv;
        TextView fullPriceTv;
        TextView validDateTv;

        public ViewHolder(View convertView) {
            titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            priceTv = (TextView) convertView.findViewById(R.id.priceTv);
            codeTv = (TextView) convertView.findViewById(R.id.codeTv);
            fullPriceTv = (TextView) convertView.findViewById(R.id.fullPriceTv);
            validDateTv = (TextView) convertView.findViewById(R.id.validDateTv);
        }
    }
}
