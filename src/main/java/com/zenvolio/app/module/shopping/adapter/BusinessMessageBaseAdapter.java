/*
 * Binds a list of BusinessMessage entries to list rows, reusing each row through a Holder kept in
 * the view's tag. getView inflates a row only when no recycled view is passed, then hands the
 * Holder to onBindViewHolder. That method fills the title, description, optional id and formatted
 * time, and loads the goods image through Glide with a rounded-corner transform built once in the
 * constructor. The message's read flag switches the row between black text with a full-colour
 * image and gray text with a grayscale image.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app3045.R;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.database.bean.BusinessMessage;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;

import java.util.List;

public class BusinessMessageBaseAdapter extends SuperAdapter<BusinessMessage> {

    /**
     * Built once and shared by every Glide load in this adapter, so rows don't each create their
     * own transformation.
     */
    private final RoundedCornersTransformation transformation;

    public BusinessMessageBaseAdapter(Context ctx, List<BusinessMessage> businessMessageList) {
        super(ctx, businessMessageList);
        // getDimension returns pixels as a float; the cast truncates it to an int radius.
        transformation = new RoundedCornersTransformation(ctx, (int) ctx.getResources().getDimension(R.dimen.good_ru_16px));
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Only a freshly inflated row gets a new Holder; a recycled view already carries one in
        // its tag, which the cast below relies on.
        if (v == null) {
            v = layoutInflater.inflate(R.layout.list_item_logistics_msg, parent, false);
            Holder holder = new Holder(v);
            v.setTag(holder);
        }

        Holder holder = (Holder) v.getTag();
        onBindViewHolder(position, holder);

        return v;
    }

    /**
     * Every branch sets both possible states (visibility, text colour, colour filter) because the
     * Holder's views are reused and would otherwise keep the previous item's look.
     */
    public void onBindViewHolder(int position, Holder holder) {
        BusinessMessage message = getItem(position);
        holder.titleTv.setText(message.getTitle());
        holder.descTv.setText(message.getDesc());

        // INVISIBLE rather than GONE keeps the id's space, so rows with and without an id keep the
        // same layout.
        if (TextUtils.isEmpty(message.getBusinessDetailId())) {
            holder.idTv.setVisibility(View.INVISIBLE);
        } else {
            holder.idTv.setVisibility(View.VISIBLE);
            holder.idTv.setText(message.getBusinessDetailId());
        }

        holder.timeTv.setText(CommonDateUtils.getChatTimeByMillisecondsOfFeedAction(message.getTime()));

        // Only 0 counts as unread; any other value takes the gray branch.
        if (message.getIsRead() == 0) {
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.black));
            holder.detailTv.setTextColor(context.getResources().getColor(R.color.black));
            holder.goodsIv.clearColorFilter();
        } else {
            // 灰色
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.shopping_gray_text));
            holder.detailTv.setTextColor(context.getResources().getColor(R.color.shopping_gray_text));
            // 灰色
            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 0 makes the image grayscale; the filter stays on the ImageView, which is
            // why the unread branch clears it when a recycled row shows an unread message.
            colorMatrix.setSaturation(0);
            holder.goodsIv.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }

        // Loading into the same ImageView lets Glide replace any earlier request made for a
        // recycled row; the placeholder shows until the image arrives.
        Glide.with(context)
                .load(BaseUtils.transformImageUrl(message.getGoodImg(), 68f, 68f))
                .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                .bitmapTransform(transformation)
                .into(holder.goodsIv);

    }

    /**
     * Keeps the row's view references so rebinding skips findViewById; detailTv only has its
     * colour changed by this adapter, never its text.
     */
    protected class Holder {
        TextView timeTv;
        TextView titleTv;
        TextView descTv;
        TextView idTv;
        ImageView goodsIv;
        TextView detailTv;

        Holder(View v) {
            timeTv = (TextView) v.findViewById(R.id.tv_time);
            titleTv = (TextView) v.findViewById(R.id.tv_title);
            descTv = (TextView) v.findViewById(R.id.tv_desc);
            idTv = (TextView) v.findViewById(R.id.tv_logistics_id);
            goodsIv = (ImageView) v.findViewById(R.id.iv_good);
            detailTv = (TextView) v.findViewById(R.id.tv_detail);
        }
    }
}
