/*
 * Binds a live-stream post: the shared header, a title, a cover image with rounded corners and a
 * small status icon. show parses the JSON content into the content field, which the tap handler
 * set in the constructor reads. A tap therefore opens the playback screen for the room of the item
 * last bound. The text view is hidden on every bind, and the content's text goes to the title
 * instead.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.module.live.adapter.LiveItemListAdapter;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;

public class LiveItemVideoLiveHolder extends LiveItemHeaderHolder{

    private Context context;

    private TextView tvText;

    private TextView tvTitle;

    private ImageView ivState;

    private ImageView ivPicture;

    private RoundedCornersTransformation transformation;


    private LiveItem liveItem;
    private LiveItemContent content;


    public LiveItemVideoLiveHolder(final SuperActivity context, View itemView) {
        super(context,itemView);
        this.context = context;
        tvText = (TextView) itemView.findViewById(R.id.tvText);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        ivState = (ImageView) itemView.findViewById(R.id.ivState);
        ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty room number starts VideoPlayNewVersionActivity, which receives
                // it under the "room_number" extra.
                if(!TextUtils.isEmpty(content.getRoomNo())){
                    Intent intent = new Intent(context, VideoPlayNewVersionActivity.class);
                    intent.putExtra("room_number", content.getRoomNo());
                    context.startActivity(intent);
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
        transformation =  new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DeviceUtils.dip2px(3));
        // The cover height is set to 0.666 of the screen width, with 0.5 added before the int cast
        // to round it. On a 1080 px screen, 0.666 × 1080 + 0.5 = 719.78 becomes 719. show later
        // sets both dimensions from the cover's size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivPicture.getLayoutParams();
        params.height = (int) (0.666*DeviceUtils.getScreenWidth()+0.5);
    }
    public void show(LiveItem liveItem){
        if(liveItem!=null){
            this.liveItem = liveItem;
            showHeader(liveItem);
            content = MyGsonUtils.fromJson(liveItem.getContent(), LiveItemContent.class);
            tvText.setVisibility(View.GONE);
            tvTitle.setText(content.getText());

            // When the adapter gives no size, the cover falls back to a square half the screen
            // width.
            int[] wh = LiveItemListAdapter.getProperWidthAndHeight(content.getCover());
            if (wh == null) {
                wh = new int[2];
                wh[0] = DeviceUtils.getScreenWidth() / 2;
                wh[1] = wh[0];
            }
            ViewGroup.LayoutParams layoutParams = ivPicture.getLayoutParams();
            layoutParams.width = wh[0];
            layoutParams.height = wh[1];
            ivPicture.setLayoutParams(layoutParams);
            // The cover is decoded at the layout size, rounded with the 3 dp transformation built
            // in the constructor, and its original data is cached on disk.
            Glide.with(context)
                    .load(content.getCover())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(transformation)
                    .override(wh[0], wh[1])
                    .placeholder(R.color.default_img)
                    .into(ivPicture);

            // A status equal to 1 loads one state drawable and any other value loads the other;
            // both are decoded at 13.33 dp square.
            if (content.getStatus() == 1) {
                Glide.with(context).load(R.drawable.live_content_icon_live_sportive)
                        .override(DeviceUtils.dip2px(13.33f), DeviceUtils.dip2px(13.33f)).into(ivState);
            } else {
                Glide.with(context).load(R.drawable.live_content_icon_live_static)
                        .override(DeviceUtils.dip2px(13.33f), DeviceUtils.dip2px(13.33f)).into(ivState);
            }
        }
    }

}
