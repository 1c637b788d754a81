/*
 * Read-only video row. It parses videoImage, duration and videoUrl from a site content's JSON and
 * loads the cover into the picture view with center crop. A tap anywhere on the row hands those
 * values to the shared video player.
 */
package com.zenvolio.app.module.trip.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TripVideoPreviewHolder extends RecyclerView.ViewHolder {
    private ImageView ivPicture;
    private View itemView;

    public TripVideoPreviewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
    }

    public void showView(final Activity context, final TripSiteContent item) {
        try {
            JSONObject jsonObject = new JSONObject(item.getContent());
            final String videoImage = jsonObject.optString("videoImage");
            final int duration = jsonObject.optInt("duration");
            final String videoUrl = jsonObject.optString("videoUrl");
            // The listener is set on the whole row; an empty or missing URL makes the tap do
            // nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        } catch (JSONException e) {
            // On malformed JSON only the stack trace is printed, so a recycled row keeps its
            // previous cover and click target.
            e.printStackTrace();
        }
    }
}
