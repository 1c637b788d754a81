/*
 * Shows a section's first item as a single center-cropped image that passes the item's action to
 * ProtocolHandleManager when tapped. The section title is set first.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.util.List;

/**
 * 个人主页活动市场
 */
public class HomeProfilePageViewHolder extends OutDoorBaseHolder{

    public final ImageView bannarImg;

    public HomeProfilePageViewHolder(View view) {
        super(view);
        bannarImg = (ImageView) view.findViewById(R.id.bannar_img);
    }

    public void onBindViewHolder(HomeTypeContent htc, final SuperActivity context) {
        setTitle(htc,context);
        final List<HomeItemContent> contents = htc.getContent();
        // The list is checked again at tap time, so with a null or empty list the tap does
        // nothing.
        bannarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contents != null && contents.size() > 0)
                    ProtocolHandleManager.handleEvent(context,contents.get(0).getAction());
            }
        });
        // With no content nothing is loaded, and the image keeps whatever it showed before.
        if(contents != null && contents.size() > 0)
            Glide.with((Activity) context).load(contents.get(0).getImage()).placeholder(R.color.default_img).centerCrop().into(bannarImg);
    }
}
