/*
 * Editor row for a video block of a trip site. showView applies the expand state from
 * TripTypeHolder and reads videoImage, duration and videoUrl from the item's JSON content. It
 * loads the cover thumbnail, shows the length in whole seconds and makes a thumbnail tap start
 * playback. A tap on the expand icon sets the adapter's expanded position, or -1 to collapse, and
 * refreshes the adapter.
 */
package com.zenvolio.app.module.trip.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TripVideoHolder extends TripTypeHolder {
    private View llContentVideo;
    private ImageView ivPicture;
    private LocationTripEditActivity context;
    private int positon;

    public TripVideoHolder(View itemView) {
        super(itemView);
        tvType.setText("视频类型");
        llContentVideo = itemView.findViewById(R.id.llContentVideo);
        ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
    }

    public void showView(final LocationTripEditActivity context, final TripSiteContent item,
                         int position) {
        // Kept for onClick, so showView must run before the expand icon is tapped.
        this.context = context;
        this.positon = position;
        if (isShowContent) {
            ivShow.setImageResource(R.drawable.editor_icon_unfold_pressed);
            llContentVideo.setVisibility(View.VISIBLE);
        } else {
            ivShow.setImageResource(R.drawable.editor_icon_unfold_normal);
            llContentVideo.setVisibility(View.GONE);
        }
        try {
            JSONObject jsonObject = new JSONObject(item.getContent());
            final String videoImage = jsonObject.optString("videoImage");
            // optInt yields 0 for a missing duration, which shows as 0 seconds.
            final int duration = jsonObject.optInt("duration");
            final String videoUrl = jsonObject.optString("videoUrl");
            ivPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a video URL the tap does nothing.
                    if (!TextUtils.isEmpty(videoUrl)) {
                        BaseUtils.toPlayVideo(context, videoUrl, videoImage, duration, false);
                    }
                }
            });
            Glide.with(context)
                    .load(videoImage)
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(ivPicture);
            // Duration is in milliseconds, and integer division drops the remainder: 15500 shows
            // as 15 seconds.
            tvContentCount.setText("(" + duration / 1000 + "秒)");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ivShow) {
            if (isShowContent) {
                context.getAdapter().setShowContentPosition(-1);
            } else {
                context.getAdapter().setShowContentPosition(positon);
            }
            context.getAdapter().notifyDataSetChanged();
        }
    }
}
