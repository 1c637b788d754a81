/*
 * Binds one trip card in a two-column list: a cover image sized from dimensions encoded in its
 * URL, a title, the author's nickname and avatar, and a view count. showView sends row taps to the
 * trip detail screen and avatar taps to the author's personal page. getWh reads a width-by-height
 * suffix from the image URL and hands it to count. count fixes the card width at half the usable
 * screen width and derives the height from the aspect ratio, falling back to a 6:5 portrait shape.
 * The circle-crop transformation is built lazily and reused on later binds of this holder.
 */
package com.zenvolio.app.module.trip.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.TripListItem;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

public class TripListHolder extends RecyclerView.ViewHolder {
    public View itemView;

    private ImageView ivCover;
    private TextView tvTitle;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvViewCount;
    private View ivVideoType;

    /**
     * Created on the first bind because it needs a context, then reused for every later avatar
     * load in this holder.
     */
    private CircleCropTransformation circleCropTransformation;

    public TripListHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ivCover = (ImageView) itemView.findViewById(R.id.ivCover);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        ivAvatar = (CircleImageView) itemView.findViewById(R.id.ivAvatar);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvViewCount = (TextView) itemView.findViewById(R.id.tvViewCount);
        ivVideoType = itemView.findViewById(R.id.ivVideoType);
    }

    public void showView(final TripListItem tripListItem) {
        if (circleCropTransformation == null) {
            circleCropTransformation = new CircleCropTransformation(itemView.getContext());
        }
        // A null item returns before any view is touched, so the row keeps whatever the previous
        // bind set.
        if (tripListItem == null) {
            return;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemView.getContext().startActivity(
                        TripDetailActivity.newIntent(itemView.getContext(), tripListItem.getId()));
            }
        });
        // Width and height in pixels; the same pair sizes the URL request, the view's layout
        // height and Glide's decode size, so the card already has its final shape while the
        // placeholder shows.
        int[] wh = getWh(tripListItem.getImage(), itemView.getContext());
        String imgPath = BaseUtils
                .transformImageUrl(tripListItem.getImage(), wh[0], wh[1]);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                ivCover.getLayoutParams();
        params.height = wh[1];
        ivCover.setLayoutParams(params);
        Glide.with(itemView.getContext())
                .load(imgPath)
                .placeholder(R.drawable.placeholder_rounded_corners_top_16px)
                .override(wh[0], wh[1])
                .into(ivCover);

        // Type 2 marks a video trip: its play badge is shown and the cover is darkened with a
        // translucent black filter. The else branch clears both, because a recycled holder still
        // carries the last item's state.
        if (tripListItem.getType() == 2) {
            ivVideoType.setVisibility(View.VISIBLE);
            ivCover.setColorFilter(Color.parseColor("#55000000"));
        } else {
            ivVideoType.setVisibility(View.GONE);
            ivCover.setColorFilter(0);
        }
        tvTitle.setText(tripListItem.getTitle());
        tvName.setText(tripListItem.getNickName());
        tvViewCount.setText(tripListItem.getPageViews() + "");
        // The avatar URL is requested at 30 by 30 and cropped to a circle.
        Glide.with(itemView.getContext())
                .load(BaseUtils
                        .transformImageUrl(tripListItem.getImgPath(), 30.0F, 30.0F))
                .placeholder(R.drawable.placeholder_avatar96)
                .bitmapTransform(circleCropTransformation)
                .into(ivAvatar);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemView.getContext().startActivity(PersonalPageManager.newIntent
                        (itemView.getContext(), tripListItem.getRid()));
            }
        });
    }

    /**
     * Expects the size as the text after the last dot, e.g. a URL ending in .640x480 gives 640 and
     * 480. A URL that does not start with http, has no such suffix, or has non-numeric parts falls
     * through to count(0, 0), the default shape.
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
            }
        }
        return count(0, 0, context);
    }

    private int[] count(int width, int height, Context context) {
        // The context is cast to Activity, so this holder must be bound inside an Activity.
        int[] screen = DeviceUtils.getDeviceInfo((Activity) context);
        int screenWidth = screen[0];
        // Half of the screen width minus twice the vertical spacing; with a 1080 px screen and 20
        // px spacing this gives (1080 - 40) / 2 = 520.
        int max = (screenWidth - context.getResources()
                .getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing) * 2) / 2;
        int[] wh = new int[2];
        // A zero width means no size was parsed, so 520 wide becomes 520 by 624 (6:5). Otherwise
        // the height follows the image ratio: 640x480 gives a scale of 1.333 and a height of 390.
        if (width == 0) {
            wh[0] = max;
            wh[1] = max * 6 / 5;
        } else {
            float scale = (float) width / (float) height;
            wh[0] = max;
            wh[1] = (int) (max / scale);
        }
        return wh;
    }

}
