/*
 * Shows team members as rows with an avatar, name, optional label, sales total and order count,
 * reusing rows through a Holder stored in the view tag. bindViewHolder wraps the numbers in red
 * font markup via processHtmlString and renders them with Html.fromHtml. It loads the avatar
 * circle-cropped and makes an avatar click open that user's personal page. The type given to the
 * constructor is read only when a Holder is created, where 2 hides the row's right-side icon.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.app3045.R;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

import java.util.List;

public class BusinessTeamMemberAdapter extends SuperAdapter<BusinessUser> {

    /**
     * One circle-crop transformation shared by all avatar loads.
     */
    private CircleCropTransformation transformation;
    /**
     * Read only in the Holder constructor, so it takes effect when a row is first inflated.
     */
    private int type;

    public BusinessTeamMemberAdapter(Activity activity, List<BusinessUser> userList, int type) {
        super(activity, userList);
        this.type = type;
        transformation = new CircleCropTransformation(activity);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_team_members, parent, false);
            Holder viewHolder = new Holder(view);
            view.setTag(viewHolder);
        }
        Holder viewHolder = (Holder) view.getTag();
        bindViewHolder(viewHolder, position);
        return view;
    }

    private void bindViewHolder(Holder holder, int position){
        final BusinessUser user = getItem(position);
        // With a total of 1200 this builds 销售额 followed by a font tag around ¥1200, so only the
        // amount is drawn in red.
        String sale = "销售额 "+processHtmlString("¥"+user.getTotalSales());
        holder.salesTv.setText(Html.fromHtml(sale));
        // With 3 orders this becomes 共, a red 3, then 笔订单.
        String orderNum = "共 "+processHtmlString(String.valueOf(user.getTotalSalesNum()))+" 笔订单";
        holder.saleOrderNumTv.setText(Html.fromHtml(orderNum));

        Glide.with(context)
                .load(BaseUtils.transformImageUrl(user.getImg_path(), 46f, 46f))
                .placeholder(com.zenvolio.core.R.drawable.placeholder_avatar140)
                .bitmapTransform(transformation)
                .into(holder.userIv);

        holder.usernameTv.setText(user.getNickname());
        // A new listener is set on each bind, capturing this row's user, so on a recycled view it
        // replaces the previous item's listener and the click opens the user currently shown.
        holder.userIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = PersonalPageManager.newIntent(context, user.getRid());
                context.startActivity(intent);
            }
        });

        //label
        if(TextUtils.isEmpty(user.getLabel())){
            // GONE collapses the label's space when the label is null or empty.
            holder.userLabelTv.setVisibility(View.GONE);
        }else{
            holder.userLabelTv.setVisibility(View.VISIBLE);
            holder.userLabelTv.setText(user.getLabel());
        }

        // sex
        holder.userIv.setDrawableRightBottomResource(user.getSex()==1 ? R.drawable.user_man: R.drawable.user_woman);
    }

    /**
     * Wraps the content in a font tag coloured #ff5350 for Html.fromHtml to render, for example
     * ¥1200 becomes <font color="#ff5350">¥1200</font>.
     */
    private String processHtmlString(String contentStr) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<font color=\"").append("#ff5350").append("\">").append(contentStr).append("</font>");
        return stringBuilder.toString();
    }

    /**
     * An inner class rather than a static one so it can read the adapter's type.
     */
    class Holder{
        CircleImageView userIv;
        TextView userLabelTv;
        TextView usernameTv;
        TextView saleOrderNumTv;
        TextView salesTv;

        Holder(View v){
            userIv = (CircleImageView) v.findViewById(R.id.iv_user_img);
            usernameTv = (TextView) v.findViewById(R.id.tv_user_name);
            saleOrderNumTv = (TextView) v.findViewById(R.id.tv_sale_order_num);
            salesTv = (TextView) v.findViewById(R.id.tv_sales);
            userLabelTv = (TextView) v.findViewById(R.id.tv_user_label);
            // iv_right isn't kept in the Holder; hiding it once at inflation is enough because
            // type never changes after construction.
            if(type == 2){
                v.findViewById(R.id.iv_right).setVisibility(View.GONE);
            }
        }
    }


}
