/*
 * Lays out up to four images from a section's first four items: item 0 goes into imgView and items
 * 1 to 3 into imgView1 to imgView3. The section title is set first, and the row height comes from
 * the screen width. Each filled image passes its own item's action to ProtocolHandleManager when
 * tapped, and the section's radius flag picks rounded or center-cropped loading for all of them.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

public class HomeRectRowViewHolder extends OutDoorBaseHolder {

    public ImageView imgView1;
    public ImageView imgView2;
    public ImageView imgView3;
    /**
     * Holds item 0. The three numbered views hold items 1, 2 and 3.
     */
    public ImageView imgView;
    /**
     * The container whose height is set from the screen width on each bind.
     */
    public LinearLayout layoutView;

    public HomeRectRowViewHolder(View view) {
        super(view);
        imgView = (ImageView) view.findViewById(R.id.img_view);
        imgView1 = (ImageView) view.findViewById(R.id.img_view1);
        imgView2 = (ImageView) view.findViewById(R.id.img_view2);
        imgView3 = (ImageView) view.findViewById(R.id.img_view3);
        layoutView = (LinearLayout) view.findViewById(R.id.layout_view);
    }

    /**
     * A null or empty list leaves the title as the only change. The transformation is used only
     * when the section asks for rounded corners.
     */
    public void onBindViewHolder(HomeTypeContent htc, final SuperActivity context,RoundedCornersTransformation transformation) {
        setTitle(htc, context);
        if (htc.getContent() != null && htc.getContent().size() > 0) {
            // Height is half the screen width less 10 dp. For 1080 px, and if dip2px(10) returns
            // 30, that is 540 - 30 = 510 px.
            int width = BaseUtils.getScreenInfo(context).widthPixels;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutView.getLayoutParams();
            params.height = width / 2 - DeviceUtils.dip2px(10);
            layoutView.setLayoutParams(params);
            // Same choice for every slot: with the radius flag on, the passed transformation is
            // used instead of centerCrop. Both ways use the colour placeholder.
            if(htc.isSetRadius()){
                Glide.with((Activity) context)
                        .load(htc.getContent().get(0).getImage())
                        .placeholder(R.color.default_img)
                        .bitmapTransform(transformation)
                        .into(imgView);
            }else{
                Glide.with((Activity) context)
                        .load(htc.getContent().get(0).getImage())
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(imgView);
            }

            // The click reads the section's list again when tapped, and takes its first item's
            // action.
            imgView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ProtocolHandleManager.handleEvent(context, htc.getContent().get(0).getAction());
                }
            });

            // The checks are nested, so slot n is filled only when the list has more than n items.
            // With two items, only imgView and imgView1 are set by this bind.
            if (htc.getContent().size() > 1) {
                if(htc.isSetRadius()) {
                    Glide.with((Activity) context)
                            .load(htc.getContent().get(1).getImage())
                            .placeholder(R.color.default_img)
                            .bitmapTransform(transformation)
                            .into(imgView1);
                }else{
                    Glide.with((Activity) context)
                            .load(htc.getContent().get(1).getImage())
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(imgView1);
                }
                // Opens the second item's action, read from the list at tap time.
                imgView1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ProtocolHandleManager.handleEvent(context, htc.getContent().get(1).getAction());
                    }
                });
                // A third item is needed before imgView2 is touched at all.
                if (htc.getContent().size() > 2) {
                    if(htc.isSetRadius()) {
                        Glide.with((Activity) context)
                                .load(htc.getContent().get(2).getImage())
                                .placeholder(R.color.default_img)
                                .bitmapTransform(transformation)
                                .into(imgView2);
                    }else{
                        Glide.with((Activity) context)
                                .load(htc.getContent().get(2).getImage())
                                .placeholder(R.color.default_img)
                                .centerCrop()
                                .into(imgView2);
                    }
                    // Opens the third item's action.
                    imgView2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ProtocolHandleManager.handleEvent(context, htc.getContent().get(2).getAction());
                        }
                    });
                    // imgView3 is filled only when the list has at least four items. Items past
                    // the fourth are never shown.
                    if (htc.getContent().size() > 3) {
                        if(htc.isSetRadius()) {
                            Glide.with((Activity) context)
                                    .load(htc.getContent().get(3).getImage())
                                    .placeholder(R.color.default_img)
                                    .bitmapTransform(transformation)
                                    .into(imgView3);
                        }else{
                            Glide.with((Activity) context)
                                    .load(htc.getContent().get(3).getImage())
                                    .placeholder(R.color.default_img)
                                    .centerCrop()
                                    .into(imgView3);
                        }
                        // Opens the fourth item's action, read from the list when tapped.
                        imgView3.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ProtocolHandleManager.handleEvent(context, htc.getContent().get(3).getAction());
                            }
                        });
                    }
                }
            }
        }
    }
}
