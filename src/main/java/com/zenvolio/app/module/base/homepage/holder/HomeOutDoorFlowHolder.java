/*
 * Fills a row from one OutDoorFlowDetails: its title, its description, a thumbnail, and a tap that
 * passes the item's action to ProtocolHandleManager.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;
import com.zenvolio.app.module.outdoors.bean.OutDoorFlowDetails;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

public class HomeOutDoorFlowHolder extends OutDoorBaseHolder {

    public ImageView thumbIv;
    public TextView descTv;
    public TextView titleTv;

    public HomeOutDoorFlowHolder(View view) {
        super(view);
        thumbIv = (ImageView) view.findViewById(R.id.thumbIv);
        descTv = (TextView) view.findViewById(R.id.descTv);
        titleTv = (TextView) view.findViewById(R.id.titleTv);
    }

    public void onBindViewHolder(HomeAdapter adapter,OutDoorFlowDetails ofd, final SuperActivity context, DisplayMetrics displayMetrics) {
        titleTv.setText(ofd.getTitle());
        descTv.setText(ofd.getDesc());
        // The thumbnail is decoded at 127 by 85 dp converted to pixels, then center-cropped. A
        // plain colour shows while it loads.
        Glide.with((Activity) context).load(ofd.getImage())
                .placeholder(R.color.default_img)
                .override(DeviceUtils.dip2px(127), DeviceUtils.dip2px(85))
                .centerCrop()
                .into(thumbIv);

        // Replaced on every bind, so a tap always uses the item bound last.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHandleManager.handleEvent(context, ofd.getAction());
            }
        });
    }
}
