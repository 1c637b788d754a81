/*
 * Binds the author row of a trip detail list, showing a name, a circle-cropped avatar and a title.
 * When the item has no content, it uses the current user's role; otherwise it reads the author
 * from the item's JSON content. Tapping the empty area asks a TripDetailActivity host to show the
 * full view, and tapping a JSON author's avatar opens that author's personal page.
 */
package com.zenvolio.app.module.trip.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class TripAuthorHolder extends RecyclerView.ViewHolder {

  private View emptyView;
  private CircleImageView ivAvatar;
  private TextView tvName;
  private TextView tvTitle;

  public TripAuthorHolder(View itemView) {
    super(itemView);
    emptyView = itemView.findViewById(R.id.emptyView);
    ivAvatar = (CircleImageView) itemView.findViewById(R.id.ivAvatar);
    tvName = (TextView) itemView.findViewById(R.id.tvName);
    tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
  }

  /**
   * Each call rebinds the click listeners, so a recycled holder never keeps the previous item's
   * handlers.
   */
  public void showData(SuperActivity context, TripSiteContent tripSiteContent) {
    emptyView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (context instanceof TripDetailActivity) {
          ((TripDetailActivity)context).showFull();
        }
      }
    });
    try {
      // Empty content means the current user is the author: the nickname and avatar come from the
      // bound role, the title is left as it was, and no avatar click is set.
      if (TextUtils.isEmpty(tripSiteContent.getContent())) {
        tvName.setText(AppApplication.getCurrentUserRole(context.getBindIid()).getNickname());
        Glide.with(context).load(BaseUtils.transformImageUrl(
            AppApplication.getCurrentUserRole(context.getBindIid()).getImgPath(), 75, 75))
            .placeholder(R.drawable.placeholder_avatar180)
            .bitmapTransform(new CircleCropTransformation(context))
            .into(ivAvatar);
      } else {
        // Missing keys read as empty strings, or 0 for rid, through the opt getters; only content
        // that is not valid JSON throws.
        JSONObject jsonObject = new JSONObject(tripSiteContent.getContent());
        final String avatar = jsonObject.optString("avatar");
        final String name = jsonObject.optString("name");
        final long rid = jsonObject.optLong("rid");
        String title = jsonObject.optString("title");
        tvTitle.setText(title);
        tvName.setText(name);
        // The avatar URL is requested at 75×75, then circle-cropped, with a placeholder shown
        // until it loads.
        Glide.with(context).load(BaseUtils.transformImageUrl(avatar, 75, 75))
            .placeholder(R.drawable.placeholder_avatar180)
            .bitmapTransform(new CircleCropTransformation(context))
            .into(ivAvatar);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Intent it = PersonalPageManager.newIntent(context, rid);
            context.startActivity(it);
          }
        });
      }
    } catch (JSONException e) {
      // On malformed JSON nothing below the failing parse is bound, so the views keep whatever
      // they showed before.
      e.printStackTrace();
    }
  }
}
