/*
 * Binds a video post: the shared header, optional text, and a cover image sized to the picture and
 * drawn with rounded corners. Tap and long-press handlers are set once in the constructor and read
 * the content field, which show replaces on each bind, so a tap acts on the item last shown. A tap
 * plays the video through BaseUtils only when the content has a video URL.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.module.live.adapter.LiveItemListAdapter;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LinkMovementListener;

public class LiveItemVideoHolder extends LiveItemHeaderHolder{

    private Context context;

    private TextView tvText;

    private ImageView ivPicture;

    private RoundedCornersTransformation transformation;


    private LiveItem liveItem;
    private LiveItemContent content;





    public LiveItemVideoHolder(final SuperActivity context, View itemView) {
        super(context,itemView);
        this.context = context;
        tvText = (TextView) itemView.findViewById(R.id.tvText);
        // One 3 dp rounded-corner transformation, built from Glide's bitmap pool, is kept for
        // every cover load of this holder.
        transformation =  new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DeviceUtils.dip2px(3));
        ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(content.getVideo())){
                    // The video URL, cover image and duration go to the player; an empty URL makes
                    // the tap do nothing.
                    BaseUtils.toPlayVideo(context,content.getVideo(),content.getImage(), content.getDuration(),false);
                }
            }
        });
        // 设置长按事件
        ivPicture.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu();
                return true;
            }
        });
    }
    public void show(LiveItem liveItem){
        if(liveItem!=null){
            this.liveItem = liveItem;
            showHeader(liveItem);
            content = MyGsonUtils.fromJson(liveItem.getContent(), LiveItemContent.class);
            if((!TextUtils.isEmpty(content.getText()))){
                tvText.setText(content.getText());
                tvText.setOnTouchListener(new LinkMovementListener());
                tvText.setVisibility(View.VISIBLE);
            }else{
                tvText.setVisibility(View.GONE);
                tvText.setText("");
            }

            // When the adapter gives no size, the cover falls back to a square half the screen
            // width, which is 540 by 540 px on a 1080 px screen.
            int[] wh = LiveItemListAdapter.getProperWidthAndHeight(content.getImage());
            if (wh == null) {
                wh = new int[2];
                wh[0] = DeviceUtils.getScreenWidth() / 2;
                wh[1] = wh[0];
            }
            ViewGroup.LayoutParams layoutParams = ivPicture.getLayoutParams();
            layoutParams.width = wh[0];
            layoutParams.height = wh[1];
            ivPicture.setLayoutParams(layoutParams);
            // override decodes at exactly the layout size so the rounded corners match the view,
            // and SOURCE caching keeps the original data on disk.
            Glide.with(context)
                    .load(content.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(transformation)
                    .override(wh[0], wh[1])
                    .placeholder(R.color.default_img)
                    .into(ivPicture);
        }
    }

}
