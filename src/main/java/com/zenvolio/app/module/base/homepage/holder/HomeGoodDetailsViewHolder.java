/*
 * Binds one product record into a home-feed card. It sizes and loads the product image, fills in
 * the name, like count, prices, commission and a type badge, and shows a recommendation strip when
 * the record carries one. onBindViewHolder first asks getWh for a width and height, which getWh
 * reads from the image URL and count scales to half the usable screen width. That height goes into
 * the image's layout params before Glide loads the picture. Taps on the card open the goods detail
 * screen, and taps on the recommendation strip go through GoodsRecommendListClick; the context is
 * cast to Activity throughout, so it must be one.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.activity.RecommendWordsActivity;
import com.zenvolio.app.module.shopping.bean.GoodsDetails;
import com.zenvolio.app3045.R;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;

public class HomeGoodDetailsViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView goodsImg;
    public View primePriceLayout;
    public TextView primePrice;
    public TextView goodsName;
    public TextView goodsPrice;
    public ImageView remImg;
    public TextView remName;
    public TextView remTime;
    public TextView remContent;
    public View recommLayout;
    public View sellerLayout;
    public TextView price;
    public ImageView shareGoods;
    public FrameLayout llDiggList;
    public TextView tvFavoriteSwitch;
    public ImageView seckillImg;


    public HomeGoodDetailsViewHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.layout);
        goodsImg = itemView.findViewById(R.id.goods_img);
        primePriceLayout = itemView.findViewById(R.id.prime_price_layout);
        primePrice = itemView.findViewById(R.id.prime_price);
        // setFlags replaces every existing paint flag, so anti-aliasing and dithering are listed
        // again next to strike-through to keep the crossed-out original price smooth.
        primePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        goodsName = itemView.findViewById(R.id.goods_name);
        goodsPrice = itemView.findViewById(R.id.goods_price);
        remImg = itemView.findViewById(R.id.rem_img);
        remName = itemView.findViewById(R.id.rem_name);
        remTime = itemView.findViewById(R.id.rem_time);
        remContent = itemView.findViewById(R.id.rem_content);
        llDiggList = itemView.findViewById(R.id.llDiggList);
        recommLayout = itemView.findViewById(R.id.recomm_layout);
        sellerLayout = itemView.findViewById(R.id.seller_layout);
        price = itemView.findViewById(R.id.price);
        tvFavoriteSwitch = itemView.findViewById(R.id.tvFavoriteSwitch);
        shareGoods = itemView.findViewById(R.id.share_goods);
        seckillImg = itemView.findViewById(R.id.seckill_img);
    }


    /**
     * Each optional view below is set both visible and hidden in its two branches, because a
     * recycled holder may still show the previous item's state.
     */
    public void onBindViewHolder(final GoodsDetails good, final Context context, RoundedCornersTransformation transformationTop) {

        // wh[0] is the width and wh[1] the height; the same pair goes into the resized URL, the
        // layout height and Glide's override, so the requested, decoded and displayed sizes agree.
        int[] wh = getWh(good.getImage(), context);
        String imgPath = BaseUtils.transformImageUrl(good.getImage(), wh[0], wh[1]);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) goodsImg.getLayoutParams();
        params.height = wh[1];
        goodsImg.setLayoutParams(params);
        Glide.with((Activity) context)
                .load(imgPath)
                .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_top_16px)
                .override(wh[0], wh[1])
                .bitmapTransform(transformationTop)
                .into(goodsImg);

        goodsName.setText(good.getName());

        // A positive cheer count shows as the number; zero or below shows the fixed label instead.
        if (good.getCheer_count() > 0) {
            tvFavoriteSwitch.setText(String.valueOf(good.getCheer_count()));
        } else {
            tvFavoriteSwitch.setText("喜欢");
        }
        if (good.isPraise()) {
            tvFavoriteSwitch.setSelected(true);

        } else {
            tvFavoriteSwitch.setSelected(false);
        }


        // The avatar is requested at 60.33 in both dimensions and circle-cropped; the strip's tag
        // and click listener both carry this item's id.
        if (null != good.getRecommendTextBean()) {
            recommLayout.setVisibility(View.VISIBLE);
            remContent.setText(good.getRecommendTextBean().getContent());
            remName.setText(good.getRecommendTextBean().getNickname());
            remTime.setText(CommonDateUtils.getFeedTimeByMilliseconds(good.getRecommendTextBean().getCreateTime()));
            String transformUrl = BaseUtils.transformImageUrl(good.getRecommendTextBean().getImg_path(), 60.33f, 60.33f);
            Glide.with((Activity) context)
                    .load(transformUrl)
                    .placeholder(R.drawable.placeholder_avatar180)
                    .bitmapTransform(new CircleCropTransformation(context))
                    .into(remImg);

            recommLayout.setTag(good.getId());
            recommLayout.setOnClickListener(new GoodsRecommendListClick(good.getId(), context));
        } else {
            recommLayout.setVisibility(View.GONE);
        }

        // The original price appears only when positive, with two decimals, e.g. 12.5 becomes "¥
        // 12.50".
        if (good.getPrice() > 0) {
            primePriceLayout.setVisibility(View.VISIBLE);
            primePrice.setText(String.format("¥ %.2f",good.getPrice()));
        } else {
            primePriceLayout.setVisibility(View.GONE);
        }

        goodsPrice.setText(String.format("¥ %.2f",good.getRealPrice()));

        // A commission of zero or below hides the seller row entirely.
        if (good.getCommission() <= 0) {
            sellerLayout.setVisibility(View.GONE);

        } else {
            sellerLayout.setVisibility(View.VISIBLE);
            price.setText(String.format("¥ %.2f",good.getCommission()));

        }
        // A new listener is made on every bind, capturing the current good, so a recycled card
        // opens the item it now shows.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(GoodsDetailActivity.newIntent(context,good.getId(), good.getName()));
            }
        });
        // Type 2 and type 4 get different badge images; every other type hides the badge.
        if (good.getType() == 2) {
            seckillImg.setVisibility(View.VISIBLE);
            seckillImg.setBackgroundResource(R.drawable.panic_running);
        } else if (good.getType() == 4) {
            seckillImg.setVisibility(View.VISIBLE);
            seckillImg.setBackgroundResource(R.drawable.ic_group_buy);
        } else {
            seckillImg.setVisibility(View.GONE);
        }

    }


    /**
     * max is half of what remains of the first device-info value after subtracting the spacing
     * dimension twice. E.g. 1080 and spacing 20 give (1080 - 40) / 2 = 520. With width 0 the
     * height is 520 * 6 / 5 = 624; for 400x600 the scale is 0.667 and the height 780. A nonzero
     * width with height 0 makes the scale infinite and the height 0.
     */
    private int[] count(int width, int height, Context context) {
        int[] screen = DeviceUtils.getDeviceInfo((Activity) context);
        int max = (screen[0] - context.getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing) * 2) / 2;
        int[] wh = new int[2];
        if (width == 0) {
            wh[0] = max;
            wh[1] = max * 6 / 5;
        } else {
            float scale = (float) width / height;
            wh[0] = max;
            wh[1] = (int) (max / scale);
        }
        return wh;
    }


    /**
     * url must not be null, since startsWith runs outside the try. Only URLs starting with "http"
     * are parsed: the text after the last dot is split on "x". For instance, a path ending in
     * ".400x600" yields 400 and 600. An ordinary extension such as "jpg" gives one piece and is
     * skipped, and any parse failure falls back to the default 6:5 height.
     */
    private int[] getWh(String url, Context context) {
        if (url.startsWith("http")) {
            String[] imgUrlSplit = url.split("\\.");
            try {
                if (imgUrlSplit.length > 1) {
                    String[] imgSizeArray = imgUrlSplit[imgUrlSplit.length - 1].split("x");
                    if (imgSizeArray.length > 1) {
                        int imgWidth = Integer.parseInt(imgSizeArray[0]);
                        int imgHeight = Integer.parseInt(imgSizeArray[1]);
                        return count(imgWidth, imgHeight, context);
                    }
                }
            } catch (Exception e) {
                // no size in the url, use the default ratio
            }
        }
        return count(0, 0, context);
    }

    /**
     * Holds the goods id and context captured at bind time and opens the recommendation list for
     * that id when the strip is tapped.
     */
    class GoodsRecommendListClick implements View.OnClickListener {
        long goodsId;
        Context context;

        public GoodsRecommendListClick(long goodsId, Context context) {
            this.goodsId = goodsId;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            RecommendWordsActivity.newInstance((Activity) context, goodsId);
        }
    }
}
