/*
 * Binds a home section that shows one picture. It fills the shared title area through setTitle,
 * then uses only the first item of the section's content list. That item's image is loaded
 * centre-cropped into imageView with a placeholder colour, and tapping the root view dispatches
 * that item's action through ProtocolHandleManager.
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

public class HomeShopSortViewHolder extends OutDoorBaseHolder {
    public final ImageView imageView;


    public HomeShopSortViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
    }

    public void onBindViewHolder(HomeTypeContent htc, final SuperActivity context) {
        setTitle(htc, context);
        final List<HomeItemContent> contents = htc.getContent();
        // The listener checks the list on every tap, so a section with a null or empty content
        // list gets a listener that does nothing.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contents != null && contents.size() > 0)
                    ProtocolHandleManager.handleEvent(context, contents.get(0).getAction());
            }
        });
        // With no content, no image request is made, and imageView keeps whatever it last showed.
        if (contents != null && contents.size() > 0) {

            Glide.with((Activity) context).load(contents.get(0).getImage()).placeholder(R.color.default_img).centerCrop().into(imageView);
        }
    }
}
