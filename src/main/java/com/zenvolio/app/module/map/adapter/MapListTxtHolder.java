/*
 * Binds one Bubble into a map list row: title and name text, a round avatar loaded through Glide,
 * and two tap targets. Tapping the avatar opens the poster's personal page, and tapping the rest
 * of the row hands the bubble to MapProtocolHandler. The holder is built with a SuperActivity,
 * which it keeps for those row taps. The circular crop is created on the first bind and reused for
 * later ones.
 */
package com.zenvolio.app.module.map.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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

public class MapListTxtHolder extends RecyclerView.ViewHolder {

    /**
     * Holds the same row view given to super; the click handlers and Glide calls take their
     * context from it.
     */
    public View itemView;
    private TextView tvTitle;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private ImageView ivType;// 类型
    private CircleCropTransformation circleCropTransformation;
    private RoundedCornersTransformation transformationTop;

    /**
     * Activity passed to MapProtocolHandler when the row is tapped.
     */
    private SuperActivity context;

    public MapListTxtHolder(View itemView, SuperActivity context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;

        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        ivAvatar = (CircleImageView) itemView.findViewById(R.id.ivAvatar);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        ivType = (ImageView) itemView.findViewById(R.id.lab_img);
        // Rounds only the top corners by 6dp converted to pixels, and takes bitmaps from Glide's
        // shared pool for the given activity.
        transformationTop = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DeviceUtils.dip2px(6), TransformationUtils.CornerType.TOP);

    }

    public void showView(final Bubble bubble) {
        // Built lazily because it needs a context from the row view; after the first bind every
        // later bind reuses the same instance.
        if (circleCropTransformation == null)
            circleCropTransformation = new CircleCropTransformation(itemView.getContext());

        // With a null bubble nothing is touched, so a recycled row keeps the text, image and
        // listeners of its previous item.
        if (bubble != null) {
            // A view keeps a single click listener, so the listener set at the end of this method
            // replaces this one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.getContext().startActivity(TripDetailActivity.newIntent(itemView.getContext(), bubble.getId()));
                }
            });

            tvTitle.setText(bubble.getTxt());

            tvName.setText(bubble.getName());

            // The image URL is rewritten by BaseUtils for a 30 by 30 size; the placeholder shows
            // until loading finishes, and the circle crop is applied to the result.
            Glide.with(itemView.getContext()).load(BaseUtils.transformImageUrl(bubble.getHdImg(), 30, 30))
                    .placeholder(R.drawable.placeholder_avatar96).bitmapTransform(
                            circleCropTransformation)
                    .into(ivAvatar);

            // Because the avatar has its own listener, a tap on it is handled here and does not
            // reach the row's listener; the page is opened by the bubble's rid.
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemView.getContext().startActivity(PersonalPageManager.newIntent(itemView.getContext(), bubble.getRid()));
                }
            });

            // This is the listener the row keeps, so row taps are routed through
            // MapProtocolHandler with the constructor's activity.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bubble != null)
                        MapProtocolHandler.handleEvent(context, bubble);
                }
            });
        }
    }
}
