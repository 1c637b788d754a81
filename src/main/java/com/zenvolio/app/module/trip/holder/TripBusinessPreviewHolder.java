/*
 * Binds a read-only preview of a business entry, such as an event, club or guesthouse, from the
 * item's JSON content. It shows the title, description, a center-cropped image and a type label,
 * and makes the whole row open the matching event screen, club dialog or guesthouse screen. It
 * uses the same subtype codes 1–3 as the editor holder, but also accepts older content that only
 * sets "type".
 */
package com.zenvolio.app.module.trip.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.bnb.activity.BNBDetailActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.dialog.ClubDetailDialog;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class TripBusinessPreviewHolder extends RecyclerView.ViewHolder {

  private ImageView ivPicture;
  private TextView tvTitle;
  private TextView tvDesc;
  private TextView tvType;
  private int type;
  private SuperActivity superActivity;

  public TripBusinessPreviewHolder(View itemView) {
    super(itemView);
    ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
    tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
    tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
    tvType = (TextView) itemView.findViewById(R.id.tvType);
  }

  /**
   * The context is kept in superActivity as well as being captured by the click listener.
   */
  public void showView(SuperActivity context, TripSiteContent item) {
    this.superActivity = context;
    try {
      final JSONObject jsonObject = new JSONObject(item.getContent());
      final String title = jsonObject.optString("title");
      final String image = jsonObject.optString("image");
      final String desc = jsonObject.optString("desc");
      type = jsonObject.optInt("subType");
      // fall back to "type" when no subType is set
      if (type == 0) {
        type = jsonObject.optInt("type");
      }
      // The whole row is the tap target here, unlike the editor holder where only the content
      // block is.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (type == 1) {
            String key = jsonObject.optString("key");
            Intent it = new Intent(context, EventInfoActivity.class);
            it.putExtra("id", Long.parseLong(key));
            it.putExtra("extra_title", jsonObject.optString("title"));
            context.startActivity(it);
          } else if (type == 2) {
            String key = jsonObject.optString("key");
            ClubDetailDialog dialog = new ClubDetailDialog(context, title, desc, image, key);
            dialog.show();
          } else if (type == 3) {
            String key = jsonObject.optString("key");
            BNBDetailActivity.startActivity(Long.parseLong(key), context);
          }
        }
      });
      // The switch has no default, so for an unknown type the label keeps whatever text it already
      // had.
      switch (type) {
        case 1:
          tvType.setText("活动");
          break;
        case 2:
          tvType.setText("俱乐部");
          break;
        case 3:
          tvType.setText("民宿");
          break;
      }
      tvTitle.setText(title);
      tvDesc.setText(desc);
      Glide.with(context).load(image).centerCrop()
          .placeholder(R.color.default_img)
          .into(ivPicture);
    } catch (JSONException e) {
      // Invalid JSON skips all binding, including the click listener, so the row keeps its
      // previous listener and text.
      e.printStackTrace();
    }
  }
}
