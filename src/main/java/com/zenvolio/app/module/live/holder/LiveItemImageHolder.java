/*
 * Binds a live-feed post with up to nine pictures and optional text into a recycled list row,
 * below the header that LiveItemHeaderHolder draws. show parses the item's JSON content and asks
 * LiveItemListAdapter for a view type derived from the image array. It looks up only the views
 * that type needs, then setPictureData loads each picture through showImage. showImage picks
 * between a sized single-image layout and a cropped grid cell, and setIvOnClickListener attaches
 * tap and long-press handlers to each picture. The view fields are shared between these steps, so
 * show must bind them before any picture loads.
 */
package com.zenvolio.app.module.live.holder;

import android.app.Activity;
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
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LinkMovementListener;
import com.zenvolio.core.view.TextViewFixTouchConsume;

public class LiveItemImageHolder extends LiveItemHeaderHolder{

    private TextView tvText;
    /**
     * The nine picture fields are filled only by show's fall-through switch, so slots a type never
     * reaches are not looked up and keep whatever value they had.
     */
    private ImageView ivPicture;
    private ImageView ivPicture2;
    private ImageView ivPicture3;
    private ImageView ivPicture4;
    private ImageView ivPicture5;
    private ImageView ivPicture6;
    private ImageView ivPicture7;
    private ImageView ivPicture8;
    private ImageView ivPicture9;
    private Activity context;
    /**
     * One rounded-corner transformation with a 3 dp radius, built from Glide's shared bitmap pool,
     * is reused for every single-image load of this holder.
     */
    private RoundedCornersTransformation transformation;
    private LiveItem liveItem;
    private View itemView;

    public LiveItemImageHolder(SuperActivity context, View itemView) {
        super(context,itemView);
        this.context = context;
        this.itemView = itemView;
        transformation =  new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DeviceUtils.dip2px(3));
    }

    public void show(LiveItem liveItem){
        super.showHeader(liveItem);
        this.liveItem = liveItem;
        // The same image array drives both the view lookups and the loads below, so each slot that
        // gets a picture was looked up just before.
        final LiveItemContent item = MyGsonUtils.gson.fromJson(liveItem.getContent(), LiveItemContent.class);
        // 逐级向下贯穿，图片越多的类型同时绑定之后所有的控件
        switch(LiveItemListAdapter.getImageViewType(item.getImages())){
            // Example: type 9 enters at case 9 and falls through to case 3, binding ivPicture3,
            // ivPicture2, ivPicture and tvText. A type matching no case binds nothing.
            case 21:
                ivPicture9 = (ImageView) itemView.findViewById(R.id.ivPicture9);
            case 19:
            case 20:
                ivPicture8 = (ImageView) itemView.findViewById(R.id.ivPicture8);
            case 17:
            case 18:
                ivPicture7 = (ImageView) itemView.findViewById(R.id.ivPicture7);
            case 16:
                ivPicture6 = (ImageView) itemView.findViewById(R.id.ivPicture6);
            case 14:
            case 15:
                ivPicture5 = (ImageView) itemView.findViewById(R.id.ivPicture5);
            case 11:
            case 12:
            case 13:
                ivPicture4 = (ImageView) itemView.findViewById(R.id.ivPicture4);
            case 9:
            case 10:
                ivPicture3 = (ImageView) itemView.findViewById(R.id.ivPicture3);
            case 7:
            case 8:
                ivPicture2 = (ImageView) itemView.findViewById(R.id.ivPicture2);
            case 3:
                ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
                tvText = (TextView) itemView.findViewById(R.id.tvText);
                tvText.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                break;
        }
        setPictureData(LiveItemListAdapter.getImageViewType(item.getImages()), item);
    }


    /**
     * Mirrors show's fall-through and loads slots from the highest index the type reaches down to
     * index 0, setting the text just before the first picture. For type 9 this calls showImage
     * with indexes 2, 1 and 0. A type matching no case leaves every view untouched.
     */
    private void setPictureData(int type, LiveItemContent item) {
        switch (type) {
            case 21:
                showImage(item.getImages(), 8, true);
            case 19:
            case 20:
                showImage(item.getImages(), 7, true);
            case 17:
            case 18:
                showImage(item.getImages(), 6, true);
            case 16:
                showImage(item.getImages(), 5, true);
            case 14:
            case 15:
                showImage(item.getImages(), 4, true);
            case 11:
            case 12:
            case 13:
                showImage(item.getImages(), 3, true);
            case 9:
            case 10:
                showImage(item.getImages(), 2, true);
            case 7:
            case 8:
                showImage(item.getImages(), 1, true);
            case 3:
                // Clearing the text when hiding keeps a recycled row from holding the previous
                // item's text.
                if (!TextUtils.isEmpty(item.getText())) {
                    tvText.setText(item.getText());
                    tvText.setOnTouchListener(new LinkMovementListener());
                    tvText.setVisibility(View.VISIBLE);
                } else {
                    tvText.setVisibility(View.GONE);
                    tvText.setText("");
                }
                showImage(item.getImages(), 0, true);
        }
    }

    /**
     * 显示图片的方法
     *
     * @param imageUrlList
     *            照片列表
     * @param index
     *            显示的哪张照片
     * @param setOnClickListener
     *            是否设置OnClickListener
     *
     */
    private void showImage(String[] imageUrlList, int index,
                           boolean setOnClickListener) {
        ImageView[] imageViewArray = { ivPicture, ivPicture2, ivPicture3,
                ivPicture4, ivPicture5, ivPicture6, ivPicture7, ivPicture8,
                ivPicture9 };
        if(imageUrlList.length==1&&index==0){
            String imageUrl = imageUrlList[index].startsWith("http")?imageUrlList[index]:"file://" + imageUrlList[index];
            int[] wh = LiveItemListAdapter.getProperWidthAndHeight(imageUrl);
            // When the adapter cannot give a size, a square half the screen width is used, which
            // is 540 by 540 px on a 1080 px screen.
            if (wh == null) {
                wh = new int[2];
                wh[0] = DeviceUtils.getScreenWidth() / 2;
                wh[1] = wh[0];
            }
            ViewGroup.LayoutParams layoutParams = imageViewArray[index].getLayoutParams();
            layoutParams.width = wh[0];
            layoutParams.height = wh[1];
            imageViewArray[index].setLayoutParams(layoutParams);
            // SOURCE disk caching keeps the fetched original data, and override makes Glide decode
            // at the exact layout size before the corners are rounded.
            Glide.with(context)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(transformation)
                    .override(wh[0], wh[1])
                    .placeholder(R.color.default_img)
                    .into(imageViewArray[index]);
        }else{
            // Grid cells request a network URL rewritten for the cell's size, cached in every
            // form, while local files load as they are; both are center-cropped.
            if (imageUrlList[index].startsWith("http")) {
                String imgUrl = getTransUrl(imageViewArray[index], imageUrlList[index]);
                Glide.with(context)
                        .load(imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(imageViewArray[index]);
            } else {
                Glide.with(context)
                        .load("file://" + imageUrlList[index])
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(imageViewArray[index]);
            }
        }

        if (setOnClickListener) {
            setIvOnClickListener(imageViewArray, index, imageUrlList);
        }
    }

    /**
     * 主要是根据iv控件的大小来转换为相应的url
     *
     * @param iv
     *            iv控件
     * @param url
     *            原url
     */
    private static String getTransUrl(ImageView iv, String url) {
        // The view's tag must be a String of two comma-separated numbers. For a tag "200,150" the
        // width is 200.0 and the height 150.0, and both go to BaseUtils.transformImageUrl with the
        // original URL.
        String[] wh = ((String) iv.getTag()).split(",");
        float width = Float.parseFloat(wh[0]);
        float height = Float.parseFloat(wh[1]);
        return BaseUtils.transformImageUrl(url, width, height);
    }

    /**
     * 给定图片列表设置OnClickListener
     *
     * @param imageList
     *            imageView列表
     * @param index
     *            当前点击的是哪个view
     * @param imgUrlList
     *            原先的url列表
     */
    private void setIvOnClickListener(ImageView[] imageList,
                                      final int index, String[] imgUrlList) {
        // 这是当前所有的小图（压缩后的图片）url数组，因为要跟大图（原图）的个数对应，确保点击的时候顺序正常
        final String[] smallPictures = new String[imgUrlList.length];
        // 这是当前所有的大图（原图/本地路径）url数组
        final String[] largePictures = imgUrlList.clone();
        // 填充小图url，本地图片的大图加上file://前缀
        for (int i = 0; i < imgUrlList.length; i++) {
            // 如果网络路径获取转换后url
            if (imgUrlList[i].startsWith("http")) {
                smallPictures[i] = getTransUrl(imageList[i],
                        imgUrlList[i]);
            } else {
                largePictures[i] = "file://" + imgUrlList[i];
            }
        }

        // 设置点击事件
        imageList[index].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets both arrays and the tapped index, so it opens at the picture
                // that was tapped.
                BaseUtils.viewMultiImage(context, smallPictures,
                        largePictures, index, true);
            }
        });

        // 设置长按事件
        imageList[index]
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Long press opens the header holder's menu and returns true, which
                        // consumes the press so no click follows.
                        showMenu();
                        return true;
                    }
                });
    }

}
