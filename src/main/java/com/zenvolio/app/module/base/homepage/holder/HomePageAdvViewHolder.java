/*
 * Sets the section title, then hands the whole content list to HomeAdvPager with the section's
 * ratio, radius and full-screen flags, and starts it rolling.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.view.View;

import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;

/**
 * 首页广告banner
 */
public class HomePageAdvViewHolder extends OutDoorBaseHolder {

    public HomeAdvPager itemContent;

    public HomePageAdvViewHolder(View view) {
        super(view);
        rootView = view;
        itemContent = (HomeAdvPager) view.findViewById(R.id.item_content);
    }

    public void onBindViewHolder(HomeTypeContent htc, final int position, SuperActivity context, RoundedCornersTransformation transformation) {
        setTitle(htc,context);
        //htc.getPercent()是放banner的比例
        itemContent.setAdvs(htc.getContent(),htc.getPercent(),htc.isSetRadius(),htc.isFullScreen(),transformation);
        // Called on every bind, after setAdvs, so the rolling runs over the list just set.
        itemContent.startRoll();
    }
}
