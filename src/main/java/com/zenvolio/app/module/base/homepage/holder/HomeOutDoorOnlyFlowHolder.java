/*
 * Fills an activity row from a HomeItemContent: title, a description line that prefers the start
 * time, an optional cost, and a thumbnail that is rounded or not. A tap on the row passes the
 * item's action to ProtocolHandleManager.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

public class HomeOutDoorOnlyFlowHolder extends OutDoorBaseHolder {

    public ImageView thumbIv;
    public TextView descTv;
    public TextView costTv;
    public TextView titleTv;

    public HomeOutDoorOnlyFlowHolder(View view) {
        super(view);
        thumbIv = (ImageView) view.findViewById(R.id.thumbIv);
        descTv = (TextView) view.findViewById(R.id.descTv);
        titleTv = (TextView) view.findViewById(R.id.titleTv);
        costTv = (TextView) view.findViewById(R.id.costTv);
    }

    public void onBindViewHolder(final HomeItemContent ofd, final SuperActivity context, boolean isRadius, RoundedCornersTransformation transformation) {
        titleTv.setText(ofd.getTitle());
        // The cost is hidden first and shown again only when costv2 is non-empty, so a recycled
        // row never shows an old price.
        costTv.setVisibility(View.GONE);
        // A start time gives a line such as "活动时间：" followed by that time. With no start time the
        // plain description is used.
        if (!TextUtils.isEmpty(ofd.getFormatStartTime())) {
            descTv.setText("活动时间：" + ofd.getFormatStartTime());
        }else{
            descTv.setText(ofd.getDesc());
        }

        if (!TextUtils.isEmpty(ofd.getCostv2())) {
            costTv.setVisibility(View.VISIBLE);
            costTv.setText(ofd.getCostv2());
        }
        // Both branches decode at 127 by 85 dp. isRadius picks the rounded placeholder and the
        // given transformation, while the other branch uses a colour placeholder with centerCrop.
        if(isRadius){
            Glide.with((Activity) context).load(ofd.getImage())
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_rounded_corners_16px)
                    .override(DeviceUtils.dip2px(127), DeviceUtils.dip2px(85))
                    .bitmapTransform(transformation)
                    .into(thumbIv);
        }else{
            Glide.with((Activity) context).load(ofd.getImage())
                    .placeholder(R.color.default_img)
                    .override(DeviceUtils.dip2px(127), DeviceUtils.dip2px(85))
                    .centerCrop()
                    .into(thumbIv);
        }

        // The tap uses the item passed to the latest bind.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHandleManager.handleEvent(context, ofd.getAction());
            }
        });
    }
}
