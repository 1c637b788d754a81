/*
 * Shows a read-only preview of a trip content item's images, adding one inflated view per image,
 * in order, to a LinearLayout; tapping one opens the whole list in an image viewer at that index.
 * showView parses the "images" array from the item's JSON content, treating a missing key as
 * empty, and initView rebuilds the layout from that array.
 */
package com.zenvolio.app.module.trip.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.R;
import com.zenvolio.core.util.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripImagePreviewHolder extends RecyclerView.ViewHolder {

    private LinearLayout ll;

    private LayoutInflater layoutInflater;

    private Activity context;

    private String[] images;
    public TripImagePreviewHolder(View itemView) {
        super(itemView);
        ll = (LinearLayout) itemView.findViewById(R.id.ll);
    }

    public void showView(Activity context, TripSiteContent item) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        try {
            JSONObject jsonObject = new JSONObject(item.getContent());
            JSONArray jsonArray = jsonObject.optJSONArray("images");
            if (jsonArray == null) jsonArray = new JSONArray();
            images = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                images[i] = jsonArray.optString(i);
            }
            initView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Cleared first so rebinding a recycled holder doesn't stack a second set of image views.
        ll.removeAllViews();
        for (int i = 0; i < images.length; i++) {
            final int position = i;
            View convertView;
            // Inflated with no parent, so the view has no layout params until addView gives it the
            // LinearLayout's defaults; the bottom margin below is set only after addView for that
            // reason.
            convertView = layoutInflater.inflate(com.zenvolio.app3045.R.layout.trip_holder_item_image_style_preview,null);
            ImageView iv = (ImageView) convertView.findViewById(com.zenvolio.app3045.R.id.ivPicture);
            Glide.with(context).load(images[i]).placeholder(com.zenvolio.app3045.R.color.default_img).into(iv);
            ll.addView(convertView);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the images field when clicked, with the index captured for this view.
                    BaseUtils.viewMultiImage(context,images,images,position,false);
                }
            });

            // Only the last image gets a 13.33dp bottom margin, leaving space below the block.
            if (i == images.length -1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) convertView.getLayoutParams();
                params.bottomMargin = DeviceUtils.dip2px(13.33f);
            }
        }
    }
}
