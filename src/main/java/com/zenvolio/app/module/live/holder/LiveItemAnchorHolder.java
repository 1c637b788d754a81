/*
 * Builds a row of anchor avatars for a LiveInfo of type 2, parsing its anchors JSON array, with an
 * extra "all" image placed first. Only one entry is shown as selected: currentIv points to it, it
 * is drawn in colour, and the others are drawn in grey. Tapping an entry re-greys the previous
 * one, selects the new one, and calls LiveContentListActivity.getLiveItemListByAnchor with that
 * anchor's rid, or 0 for "all". Each avatar keeps its image URL in its view tag so it can be
 * reloaded in grey later. The "all" image has no tag.
 */
package com.zenvolio.app.module.live.holder;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;

public class LiveItemAnchorHolder extends RecyclerView.ViewHolder {
    private LinearLayout llManager;
    private LiveInfo liveInfo;
    private View scrollView;
    private SuperActivity context;
    /**
     * The selected entry; it starts as the "all" image once show has built the row.
     */
    private ImageView currentIv;

    public LiveItemAnchorHolder(SuperActivity context, View itemView){
        super(itemView);
        this.context = context;
        llManager = (LinearLayout) itemView.findViewById(R.id.llManager);
        scrollView = itemView.findViewById(R.id.scrollView);
    }

    /**
     * Loads the avatar through BaseUtils.transformImageUrl at 41x41 with a circle crop, then greys
     * it with convertToBlackWhite before setting it, which is why a SimpleTarget is used instead
     * of into(iv).
     */
    private void showBlackWhiteImg(final ImageView iv, final String img){
        Glide.with(context)
                .load(BaseUtils.transformImageUrl(img, 41, 41))
                .asBitmap()
                .placeholder(R.drawable.placeholder_avatar126)
                .transform(new CircleCropTransformation(context))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv.setImageBitmap(convertToBlackWhite(resource));
                    }
                });
    }

    /**
     * Same loading chain as showBlackWhiteImg, but sets the bitmap unchanged, in colour.
     */
    private void showNormalImg(ImageView iv, String img){
        Glide.with(context)
                .load(BaseUtils.transformImageUrl(img, 41, 41))
                .asBitmap()
                .placeholder(R.drawable.placeholder_avatar126)
                .transform(new CircleCropTransformation(context))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv.setImageBitmap(resource);
                    }
                });
    }

    public void show(LiveInfo liveInfo){
        this.liveInfo = liveInfo;
        // The row is built only once for each holder: if llManager already has children, the call
        // only stores liveInfo and leaves the existing views in place.
        if (llManager.getChildCount()<= 0) {
            llManager.removeAllViews();
            // Only a type 2 live with a non-empty anchors string gets a row.
            if (liveInfo != null && liveInfo.getType() == 2 && !TextUtils.isEmpty(liveInfo.getAnchors())){
                try {
                    JSONArray jsonArray = new JSONArray(liveInfo.getAnchors());
                    for (int i = 0; i < jsonArray.length(); i ++){
                        // optLong returns 0 and optString returns "" when a key is missing, so a
                        // malformed entry still produces an avatar.
                        final long rid = jsonArray.getJSONObject(i).optLong("rid");
                        final String img = jsonArray.getJSONObject(i).optString("img");
                        String name = jsonArray.getJSONObject(i).optString("name");
                        final CircleImageView circleImageView = new CircleImageView(context);
                        // The tag keeps the URL so a later deselect can reload this avatar in
                        // grey.
                        circleImageView.setTag(img);
                        showBlackWhiteImg(circleImageView, img);
                        llManager.addView(circleImageView);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) circleImageView.getLayoutParams();
                        // The layout params are read after addView because LinearLayout assigns
                        // default params to a child that had none when it is added.
                        layoutParams.rightMargin = DeviceUtils.dip2px(12);
                        layoutParams.width = DeviceUtils.dip2px(41);
                        layoutParams.height = DeviceUtils.dip2px(41);
                        circleImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deselects the previous entry: a tagged avatar is reloaded in
                                // grey, while the untagged "all" image is switched to its pressed
                                // drawable.
                                if (currentIv.getTag() != null)
                                    showBlackWhiteImg(currentIv, ((String)currentIv.getTag()));
                                else
                                    currentIv.setImageResource(R.drawable.live_content_img_all_pressed);
                                currentIv = circleImageView;
                                showNormalImg(currentIv, img);
                                if (context instanceof LiveContentListActivity){
                                    ((LiveContentListActivity)context).getLiveItemListByAnchor(rid);
                                }
                            }
                        });
                    }
                    final ImageView iv = new ImageView(context);
                    iv.setImageResource(R.drawable.live_content_img_all_normal);
                    // Index 0 puts "all" ahead of every avatar.
                    llManager.addView(iv,0);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    layoutParams.rightMargin = DeviceUtils.dip2px(12);
                    layoutParams.width = DeviceUtils.dip2px(41);
                    layoutParams.height = DeviceUtils.dip2px(41);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Greys the previously selected avatar, if there was one, then shows
                            // "all" with its normal drawable and asks for anchor 0.
                            if (currentIv.getTag() != null)
                                showBlackWhiteImg(currentIv,((String)currentIv.getTag()));
                            currentIv = iv;
                            currentIv.setImageResource(R.drawable.live_content_img_all_normal);
                            if (context instanceof LiveContentListActivity){
                                ((LiveContentListActivity)context).getLiveItemListByAnchor(0);
                            }
                        }
                    });
                    currentIv = iv;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns each pixel grey with weights 0.3, 0.59 and 0.11 and forces full alpha. For example,
     * red 200, green 100 and blue 50 give 60 + 59 + 5.5 = 124 after truncation. The result goes
     * into an RGB_565 bitmap, which ThumbnailUtils then scales and centre-crops to 380x460.
     */
    public static Bitmap convertToBlackWhite(Bitmap bmp)
    {
        int width = bmp.getWidth(); // 获取位图的宽
        int height = bmp.getHeight(); // 获取位图的高
        int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组

        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++)
        {
            for (int j = 0; j < width; j++)
            {
                int grey = pixels[width * i + j];

                // Each channel is masked before it is shifted, so the sign bit of the packed int
                // cannot leak into the value.
                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                grey = (int) ((float) red * 0.3 + (float)green * 0.59 + (float)blue * 0.11);
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        return ThumbnailUtils.extractThumbnail(newBmp, 380, 460);
    }
}
