/*
 * Lays out a section of up to four image tiles, each bound to one item of a HomeTypeContent in
 * order: left, right top, right bottom-left, right bottom-right. Every bind first hides all four
 * tiles, then setData shows and loads one tile per item and wires its click to that item's action.
 * Sections with fewer than four items leave the rest invisible, and items past the fourth are
 * ignored.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.view.common.ThumbnailImageView;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

public class HomeFlowHolder extends OutDoorBaseHolder {

  private ThumbnailImageView leftImg;
  private ThumbnailImageView rightTopImg;
  private ThumbnailImageView rightBLImg;
  private ThumbnailImageView rightBRImg;

  public HomeFlowHolder(View itemView) {
    super(itemView);

    leftImg = (ThumbnailImageView) itemView.findViewById(R.id.left_img);
    rightTopImg = (ThumbnailImageView) itemView.findViewById(R.id.right_top_img);
    rightBLImg = (ThumbnailImageView) itemView.findViewById(R.id.right_b_l_img);
    rightBRImg = (ThumbnailImageView) itemView.findViewById(R.id.right_b_r_img);
  }

  /**
   * Loads the item's image URL as given, rounded with the shared transformation when isRadius is
   * set or center-cropped otherwise. It makes the tile visible and sends its click to the item's
   * action.
   */
  private void setData(final HomeItemContent hic, final SuperActivity context, ThumbnailImageView img, boolean isRadius,
      RoundedCornersTransformation transformation) {
    img.setVisibility(View.VISIBLE);
    if (isRadius) {
      Glide.with((Activity) context).load(hic.getImage()).placeholder(R.color.default_img).bitmapTransform(transformation).into(img);
    } else {
      Glide.with((Activity) context).load(hic.getImage()).placeholder(R.color.default_img).centerCrop().into(img);
    }
    img.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ProtocolHandleManager.handleEvent(context, hic.getAction());
      }
    });
  }

  /**
   * INVISIBLE rather than GONE keeps each tile's space, so the layout does not shift when a
   * section has fewer items.
   */
  private void noDisplayImg() {
    leftImg.setVisibility(View.INVISIBLE);
    rightTopImg.setVisibility(View.INVISIBLE);
    rightBLImg.setVisibility(View.INVISIBLE);
    rightBRImg.setVisibility(View.INVISIBLE);
  }

  public void onBindViewHolder(HomeTypeContent htc, final SuperActivity context, RoundedCornersTransformation transformation) {
    noDisplayImg();
    if (htc.getContent() != null && htc.getContent().size() > 0) {
      final HomeItemContent hic = htc.getContent().get(0);
      setData(hic, context, leftImg, htc.isSetRadius(), transformation);
      // Each tile is filled only when all earlier ones were; two items fill the left and right top
      // tiles and leave the bottom two invisible.
      if (htc.getContent().size() > 1) {
        final HomeItemContent hic1 = htc.getContent().get(1);
        setData(hic1, context, rightTopImg, htc.isSetRadius(), transformation);
        if (htc.getContent().size() > 2) {
          final HomeItemContent hic2 = htc.getContent().get(2);
          setData(hic2, context, rightBLImg, htc.isSetRadius(), transformation);
          if (htc.getContent().size() > 3) {
            final HomeItemContent hic3 = htc.getContent().get(3);
            setData(hic3, context, rightBRImg, htc.isSetRadius(), transformation);
          }
        }
      }
    }

  }
}
