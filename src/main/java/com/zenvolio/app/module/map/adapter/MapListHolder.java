/*
 * Binds one map bubble into a grid card: a cover sized from the image URL, a type icon with an
 * optional price, a title, and the author's name and round avatar. showView gets the cover size
 * through getWh and count, so each card's height follows the picture's aspect ratio in a
 * half-width column. It then asks Glide for exactly that size with rounded top corners. Taps on
 * the avatar open the author's personal page, and taps on the card go to MapProtocolHandler. The
 * context must be an Activity, since count casts it.
 */
package com.zenvolio.app.module.map.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.protocol.MapProtocolHandler;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.glide.transformation.TransformationUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

/**
 * 地图动态气泡界面数据表示
 */
public class MapListHolder extends RecyclerView.ViewHolder {
    /**
     * Rounds only the top corners by 3.3 dp, matching the card's top placeholder; built once per
     * holder.
     */
    private RoundedCornersTransformation transformationTop;
    /**
     * Created lazily on the first showView and reused for every later avatar load.
     */
    private CircleCropTransformation circleCropTransformation;
    public View itemView;
    private ImageView ivCover;
    private ImageView ivType;
    private TextView tvTitle, acitivityPriceTv;
    private ImageView lineIv;
    private CircleImageView ivAvatar;
    private TextView tvName;

    private SuperActivity context;

    public MapListHolder(View itemView, SuperActivity context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        ivCover = (ImageView) itemView.findViewById(R.id.ivCover);
        lineIv= (ImageView) itemView.findViewById(R.id.lineIv);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        acitivityPriceTv= (TextView) itemView.findViewById(R.id.acitivityPriceTv);

        ivAvatar = (CircleImageView) itemView.findViewById(R.id.ivAvatar);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        ivType = (ImageView) itemView.findViewById(R.id.lab_img);
        transformationTop = new RoundedCornersTransformation(
                Glide.get(context).getBitmapPool(),
                DeviceUtils.dip2px(3.3f), TransformationUtils.CornerType.TOP);
    }


    public void showView(final Bubble bubble) {
        // Price views are hidden first because the holder is reused; only types 5 and 14 turn them
        // back on below.
        acitivityPriceTv.setVisibility(View.GONE);
        lineIv.setVisibility(View.GONE);
        if (circleCropTransformation == null) {
            circleCropTransformation = new CircleCropTransformation(itemView.getContext());
        }
        if (bubble != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemView.getContext().startActivity(TripDetailActivity.newIntent(itemView.getContext(), bubble.getId()));
                }
            });
            // wh holds the cover's pixel width and height; the same pair sizes the URL request,
            // the view height and Glide's override, so the loaded bitmap matches the view.
            int wh[] = getWh(bubble.getImg(), itemView.getContext());
            String imgPath = BaseUtils.transformImageUrl(bubble.getImg(), wh[0], wh[1]);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
            params.height = wh[1];
            ivCover.setLayoutParams(params);
            Glide.with(itemView.getContext())
                    .load(imgPath)
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_top_16px)
                    .override(wh[0], wh[1])
                    .bitmapTransform(transformationTop)
                    .into(ivCover);

            // This padding suits the plain icons, and types 3, 4, 5 and 14 clear it; a type not
            // listed below leaves the icon as this view last showed it.
            ivType.setPadding(0, DeviceUtils.dip2px(10.7f), DeviceUtils.dip2px(5f), 0);
            if (bubble.getDtype() == 1) {
                ivType.setImageResource(R.drawable.map_list_icon_img);
            } else if (bubble.getDtype() == 2) {
                ivType.setImageResource(R.drawable.map_list_icon_direct);
            } else if (bubble.getDtype() == 3) {
                ivType.setPadding(0, 0, 0, 0);
                ivType.setImageResource(R.drawable.map_list_icon_match);
            } else if (bubble.getDtype() == 4) {
                ivType.setPadding(0, 0, 0, 0);
                ivType.setImageResource(R.drawable.map_list_icon_match);
            } else if (bubble.getDtype() == 5) {
                ivType.setImageResource(R.drawable.map_list_icon_activity);
                ivType.setPadding(0, 0, 0, 0);
                acitivityPriceTv.setVisibility(View.VISIBLE);
                lineIv.setVisibility(View.VISIBLE);
                // A positive fee is shown as its number; zero or less shows 免费 (free).
                if (bubble.getFee()>0){
                    acitivityPriceTv.setText(String.valueOf(bubble.getFee()));
                }else {
                    acitivityPriceTv.setText("免费");
                }
            } else if (bubble.getDtype() == 6) {
                ivType.setImageResource(R.drawable.map_list_icon_information);
            } else if (bubble.getDtype() == 7) {
                ivType.setImageResource(R.drawable.map_list_icon_travel);
            } else if (bubble.getDtype() == 8) {
                ivType.setImageResource(R.drawable.map_list_icon_direct);
            } else if (bubble.getDtype() == 9) {
                ivType.setImageResource(R.drawable.map_list_icon_route);
            } else if (bubble.getDtype() == 10) {
                ivType.setImageResource(R.drawable.map_list_icon_video);
            } else if (bubble.getDtype() == 11) {
                ivType.setImageResource(R.drawable.map_list_icon_link);
            } else if (bubble.getDtype() == 12) {
                ivType.setImageResource(R.drawable.map_list_icon_live);
            } else if (bubble.getDtype() == 14){
                ivType.setImageResource(R.drawable.map_list_icon_campsite);
                ivType.setPadding(0, 0, 0, 0);
                acitivityPriceTv.setVisibility(View.VISIBLE);
                lineIv.setVisibility(View.VISIBLE);
                if (bubble.getFee()>0){
                    acitivityPriceTv.setText(String.valueOf(bubble.getFee()));
                }else {
                    acitivityPriceTv.setText("免费");
                }
            }

            // An empty or null text hides the title rather than leaving a blank line.
            if (TextUtils.isEmpty(bubble.getTxt())) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(bubble.getTxt());
            }

            tvName.setText(bubble.getName());
            // The avatar URL is requested at 30 by 30 and cropped to a circle.
            Glide.with(itemView.getContext())
                    .load(BaseUtils.transformImageUrl(bubble.getHdImg(), 30f, 30f))
                    .placeholder(R.drawable.placeholder_avatar96)
                    .bitmapTransform(circleCropTransformation)
                    .into(ivAvatar);
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemView.getContext().startActivity(PersonalPageManager.newIntent(itemView.getContext(), bubble.getRid()));
                }
            });
            // Being set last, this is the listener the card keeps; it passes the whole bubble,
            // with the activity, to MapProtocolHandler.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bubble != null) {
                        MapProtocolHandler.handleEvent(context, bubble);
                    }
                }
            });
        }
    }

    // 从图片地址末尾的“宽x高”解析尺寸，解析失败时使用默认比例
    private int[] getWh(String url, Context context) {
        // Expects the size as the last dot-separated part of the URL, so a URL ending in .600x400
        // yields 600 and 400; a non-http URL, a missing part or an unparsable number falls through
        // to the default ratio.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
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

    /**
     * Width is half of mDeviceInfos[0] after removing two good_ru_16px margins; height follows the
     * image ratio, or 6:5 when no size is known. With 1080 and a 32 px margin, w is 508; a 600x400
     * image gives height 338, and no size gives 609.
     */
    private int[] count(int width, int height, Context context) {
        int mDeviceInfos[] = DeviceUtils.getDeviceInfo((Activity) context);
        int w = (mDeviceInfos[0] - context.getResources().getDimensionPixelOffset(R.dimen.good_ru_16px) * 2) / 2;
        int wh[] = new int[2];
        if (width == 0) {
            wh[0] = w;
            wh[1] = w * 6 / 5;
        } else {
            // A zero height here makes the ratio infinite, and the computed height becomes 0.
            final float aspectRatio = (float) width / height;
            wh[0] = w;
            wh[1] = (int) (w / aspectRatio);
        }
        return wh;
    }


}
