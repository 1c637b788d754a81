/*
 * Feeds a RecyclerView with the entries of one live session and manages voice playback for them.
 * getItemViewType turns each LiveItem's server type into a view type. For image items it parses
 * the JSON content and measures the first image to choose among several grid layouts.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder hands the item,
 * or the LiveInfo for the anchor row, to that holder. Voice and question holders share one lazily
 * created MediaPlayer with the adapter, and setMediaPlayerListener, onPause and onDestroy keep the
 * play icon in step with that player. Static helpers size images against the screen width.
 */
package com.zenvolio.app.module.live.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.module.live.holder.LiveItemAnchorHolder;
import com.zenvolio.app.module.live.holder.LiveItemHeaderHolder;
import com.zenvolio.app.module.live.holder.LiveItemImageHolder;
import com.zenvolio.app.module.live.holder.LiveItemQuestionHolder;
import com.zenvolio.app.module.live.holder.LiveItemRewardTextHolder;
import com.zenvolio.app.module.live.holder.LiveItemTextHolder;
import com.zenvolio.app.module.live.holder.LiveItemVideoHolder;
import com.zenvolio.app.module.live.holder.LiveItemVideoLiveHolder;
import com.zenvolio.app.module.live.holder.LiveItemVoiceHolder;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class LiveItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SuperActivity activity;
    private List<LiveItem> list;
    private LayoutInflater layoutInflater;

    /**
     * Shared by every voice (2) and question (6) holder, so a single clip plays at a time across
     * the list. It is created with the first such holder and set to null by onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Icon of the item last passed to setMediaPlayerListener. onPause and the next call reset it
     * to the static voice icon.
     */
    private ImageView playIv;
    private LiveInfo liveInfo;
    /**
     * Animation shown on playIv. It is assigned only once the player is prepared, so it can be
     * null or still belong to an earlier icon.
     */
    private AnimationDrawable animationDrawable;

    public LiveItemListAdapter(List<LiveItem> list, LiveInfo liveInfo,SuperActivity activity) {
        // The list reference is stored, not copied, so getItemCount and the bind calls read
        // whatever it holds at that moment.
        this.list = list;
        this.activity = activity;
        layoutInflater =LayoutInflater.from(activity);
        this.liveInfo = liveInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
         View view = null;
        // viewType values come from getItemViewType: 1–6 match server types, 7–21 are image-grid
        // layouts from getImageViewType, 22 is the anchor row and 23 the reward text.
        switch (viewType){
            case 1:
                view = layoutInflater.inflate(R.layout.live_item_text,parent,false);
                viewHolder = new LiveItemTextHolder(activity,view);
                break;
             case 2:
                view = layoutInflater.inflate(R.layout.live_item_voice,parent,false);
                 // The player is created lazily and then reused, so every voice and question
                 // holder gets the same instance. After onDestroy nulls it, the next such holder
                 // builds a fresh one.
                 if (mediaPlayer==null) {
                     mediaPlayer = new MediaPlayer();
                 }
                viewHolder = new LiveItemVoiceHolder(this,activity,view,mediaPlayer);
                break;
            case 3:
                view = layoutInflater.inflate(R.layout.live_item_image,parent,false);
                viewHolder = new LiveItemImageHolder(activity,view);
                break;
            case 4:
                view = layoutInflater.inflate(R.layout.live_item_video,parent,false);
                viewHolder = new LiveItemVideoHolder(activity,view);
                break;
            case 5:
                view = layoutInflater.inflate(R.layout.live_item_video_live,parent,false);
                viewHolder = new LiveItemVideoLiveHolder(activity,view);
                break;
            case 6:
                view = layoutInflater.inflate(R.layout.live_item_question,parent,false);
                if (mediaPlayer==null) {
                    mediaPlayer = new MediaPlayer();
                }
                viewHolder = new LiveItemQuestionHolder(this,activity,view,mediaPlayer);
                break;
             case 7:
                // Cases 7 to 21 differ only in the grid layout they inflate; all of them reuse
                // LiveItemImageHolder.
                view = layoutInflater.inflate(R.layout.live_list_item_picture2_type1,parent,false);
                viewHolder = new LiveItemImageHolder(activity,view);
                break;
             case 8:
                view = layoutInflater.inflate(R.layout.live_list_item_picture2_type2,parent,false);
                viewHolder = new LiveItemImageHolder(activity,view);
                break;
             case 9:
                view = layoutInflater.inflate(R.layout.live_list_item_picture3_type1,parent,false);
                viewHolder = new LiveItemImageHolder(activity,view);
                break;
             case 10:
                view = layoutInflater.inflate(R.layout.live_list_item_picture3_type2,parent,false);
                viewHolder = new LiveItemImageHolder(activity,view);
                break;
             case 11:
                view = layoutInflater.inflate(R.layout.live_list_item_picture4_type1,parent,false);
                viewHolder = new LiveItemImageHolder(activity,view);
                break;
             case 12:
                view = layoutInflater.inflate(R.layout.live_list_item_picture4_type2,parent,false);
                viewHolder = new LiveItemImageHolder(activity,view);
                break;
             case 13:
                view = layoutInflater.inflate(R.layout.live_list_item_picture4_type3,parent,false);
                viewHolder = new LiveItemImageHolder(activity,view);
                break;
             case 14:
                view = layoutInflater.inflate(R.layout.live_list_item_picture5_type1,parent,false);
                viewHolder = new LiveItemImageHolder(activity,view);
                break;
             case 15:
                view = layoutInflater.inflate(R.layout.live_list_item_picture5_type2,parent,false);
                viewHolder = new LiveItemImageHolder(activity,view);
                break;
             case 16:
                view = layoutInflater.inflate(R.layout.live_list_item_picture6,parent,false);
                viewHolder = new LiveItemImageHolder(activity,view);
                break;
             case 17:
                view = layoutInflater.inflate(R.layout.live_list_item_picture7_type1,parent,false);
                viewHolder = new LiveItemImageHolder(activity,view);
                break;
             case 18:
                view = layoutInflater.inflate(R.layout.live_list_item_picture7_type2,parent,false);
                viewHolder = new LiveItemImageHolder(activity,view);
                break;
             case 19:
                view = layoutInflater.inflate(R.layout.live_list_item_picture8_type1,parent,false);
                viewHolder = new LiveItemImageHolder(activity,view);
                break;
             case 20:
                view = layoutInflater.inflate(R.layout.live_list_item_picture8_type2,parent,false);
                viewHolder = new LiveItemImageHolder(activity,view);
                break;
             case 21:
                view = layoutInflater.inflate(R.layout.live_list_item_picture9,parent,false);
                viewHolder = new LiveItemImageHolder(activity,view);
                break;
            case 22:
                view = layoutInflater.inflate(R.layout.live_list_item_anchor,parent,false);
                viewHolder = new LiveItemAnchorHolder(activity,view);
                break;
            case 23:
                view = layoutInflater.inflate(R.layout.live_content_reward_text,parent,false);
                viewHolder = new LiveItemRewardTextHolder(activity,view);
                break;
            default:
                // Type 0 (an unknown server type, or more than nine images) gets an empty View and
                // is never bound. Here view stays null, so no margins are set below.
                viewHolder = new RecyclerView.ViewHolder(new View(activity)) {};
                break;
        }

        // Only holders that are LiveItemHeaderHolder instances receive the session's LiveInfo, and
        // they receive it once, at creation.
        if (viewHolder!=null&&viewHolder instanceof LiveItemHeaderHolder) {
            ((LiveItemHeaderHolder)viewHolder).setLiveInfo(liveInfo);
        }

        // Every inflated row except the anchor (22) gets a dip2px(3f) margin on each side. The
        // cast works because inflating with a parent and attachToRoot false gives the view layout
        // params generated by the RecyclerView, which are RecyclerView.LayoutParams.
        if (view!=null&&viewType!=22) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            params.leftMargin = DeviceUtils.dip2px(3f);
            params.rightMargin = DeviceUtils.dip2px(3f);
        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder class gets its own show call. The anchor holder is bound to the adapter's
        // LiveInfo rather than to the list item, and the empty type-0 holder matches no branch, so
        // it is left as is.
        if (holder instanceof LiveItemTextHolder){
            ((LiveItemTextHolder) holder).show(list.get(position));

        }else if (holder instanceof LiveItemVideoHolder){
            ((LiveItemVideoHolder) holder).show(list.get(position));

        }else if (holder instanceof LiveItemVoiceHolder){
            ((LiveItemVoiceHolder) holder).show(list.get(position));

        }else if (holder instanceof LiveItemImageHolder){
            ((LiveItemImageHolder)holder).show(list.get(position));

        }else if (holder instanceof LiveItemQuestionHolder){
            ((LiveItemQuestionHolder) holder).show(list.get(position));
        }else if(holder instanceof LiveItemVideoLiveHolder){
           ((LiveItemVideoLiveHolder) holder).show(list.get(position));

        }else if (holder instanceof LiveItemAnchorHolder){
            ((LiveItemAnchorHolder) holder).show(liveInfo);
        }else if (holder instanceof LiveItemRewardTextHolder){
            ((LiveItemRewardTextHolder) holder).show(list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return  list==null?0:list.size();
    }

    /**
     * Translates the item's server type into an adapter view type. Server type 0 (the anchor)
     * becomes 22, and server type 7 becomes 23. Type 3 becomes one of 3 or 7–21, depending on its
     * images. Any unknown type returns 0, and onCreateViewHolder creates an empty holder for 0.
     */
    @Override
    public int getItemViewType(int position) {
        LiveItem item = list.get(position);
        int type = 0;
        switch (item.getType()){
            case 0:
                type = 22;
                break;
            case  1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                // The layout is derived from the item's JSON content on each call. Example:
                // content with four images whose first is 1000x800 yields view type 11.
                LiveItemContent liveItemContent = MyGsonUtils.gson.fromJson(item.getContent(),LiveItemContent.class);
                type = getImageViewType(liveItemContent.getImages());
                break;
            case  4:
                type = 4;
                break;
            case 5:
                type = 5;
                break;
            case 6:
                type = 6;
                break;
            case 7:
                type = 23;//礼物类型为文字类型，款式统一
                break;
        }
        return type;
    }

    /**
     * Maps the image count to a layout view type. Counts 1, 6 and 9 each have one fixed layout,
     * and for those the image size is never read. For the other counts, the width/height ratio of
     * the first image picks the layout. An empty array throws, and a count above 9 returns 0,
     * which onCreateViewHolder shows as an empty item.
     */
    public static int getImageViewType(String[] images) {
        int viewType = 0;
         if (images.length==1){
            viewType = 3;
        }else if(images.length==6){
            viewType = 16;
        }else if(images.length==9){
            viewType = 21;
        }else {
            // Only the first image's size is read, and only for counts 2–5, 7 and 8. When
            // getWidthHeightFromPath returns null, bl stays 1. That picks the wide layout for 2,
            // 3, 5, 7 and 8 images and the middle layout 13 for 4.
            int[] w_h = BaseUtils.getWidthHeightFromPath(images[0]);
            float bl = 1f;
            if (w_h!=null) {
                // Width over height; for example, 600x800 gives 0.75.
                bl = (float) w_h[0]/w_h[1];
            }
            switch (images.length){
                case 2:
                    if (bl>=1){
                        viewType = 7;
                    }else {
                        viewType = 8;
                    }
                    break;
                case 3:
                    if(bl>=1){
                        viewType = 9;
                    }else {
                        viewType = 10;
                    }
                    break;
                case 4:
                    // Four images use three bands: 1000x800 gives 1.25 and type 11, 600x800 gives
                    // 0.75 and type 12, and 900x1000 gives 0.9 and type 13.
                    if (bl>=1.25){
                        viewType = 11;
                    }else if(bl<=0.84){
                        viewType = 12;
                    }else {
                        viewType = 13;
                    }
                    break;
                case 5:
                    if (bl>=1){
                        viewType = 14;
                    }else {
                        viewType = 15;
                    }
                    break;
                case 7:
                    if (bl>=1){
                        viewType = 17;
                    }else {
                        viewType = 18;
                    }
                    break;
                case 8:
                    if (bl>=1){
                        viewType = 19;
                    }else {
                        viewType = 20;
                    }
                    break;
            }
        }
        return viewType;
    }





    /**
     * Moves the playing indicator to a new voice icon. The previous icon has its animation stopped
     * and its static icon restored first, so only one icon ever animates. This must be called
     * before the MediaPlayer is prepared, because the listeners are attached here; playback starts
     * once the player is prepared. If mediaPlayer is null, meaning no voice or question holder was
     * created or onDestroy already ran, this throws.
     */
    public void setMediaPlayerListener(final ImageView ivVoiceIcon) {
        if (playIv!=null) {
            if (animationDrawable!=null) {
                animationDrawable.stop();
            }
            playIv.setImageResource(R.drawable.editor_icon_voice);
        }
        playIv = ivVoiceIcon;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Starts playback and swaps in the animated voice_play drawable. The cast requires
                // that drawable to be an AnimationDrawable. Its reference is kept so onPause and
                // the next call can stop it.
                mediaPlayer.start();
                ivVoiceIcon.setImageResource(R.drawable.voice_play);
                animationDrawable = (AnimationDrawable) ivVoiceIcon.getDrawable();
                animationDrawable.start();
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // On completion the static icon is put back and the shared player is stopped. A
                // stopped MediaPlayer needs a new prepare before it can play again.
                // animationDrawable still refers to the finished animation until onPause or the
                // next call stops it.
                ivVoiceIcon.setImageResource(R.drawable.editor_icon_voice);
                LiveItemListAdapter.this.mediaPlayer.stop();
            }
        });
    }

    /**
     * Stops and releases the shared player and clears the field. A voice or question holder
     * created afterwards therefore triggers a new MediaPlayer.
     */
    public void onDestroy(){
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Stops playback and the icon animation and shows the static icon again. Unlike onDestroy, it
     * keeps the player object and playIv.
     */
    public void onPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {//如果音频正在播放则停止
            mediaPlayer.stop();
        }
        if (animationDrawable!=null) {
            animationDrawable.stop();
        }
        if (playIv!=null) {
            playIv.setImageResource(R.drawable.editor_icon_voice);
        }
    }



    /**
     * Fits an image of w by h pixels into list bounds. Width is limited to between dip2px(100) and
     * half the screen, and height is scaled by the original ratio, then clamped to between
     * dip2px(50) and 4000. On a 1080-pixel screen, 1200x900 becomes 540x405. Because the height
     * clamp runs after scaling, extreme shapes lose their ratio: 2000x100 scales to 540x27, and
     * that height is then raised to the minimum.
     */
    private static int[] dealCount(int w, int h) {
        int screenW = DeviceUtils.getScreenWidth();
        // Integer math, so a 1081-pixel screen gives 540.
        int maxW = screenW * 1 / 2;
        int minW = DeviceUtils.dip2px(100f);
        int[] w_h = new int[2];

        float bl = (float) w / h;


        if (w > maxW) {
            w_h[0] = maxW;
            w_h[1] = (int) (maxW / bl);
        } else if (w < minW) {
            w_h[0] = minW;
            w_h[1] = (int) (minW / bl);
        } else {
            w_h[0] = w;
            w_h[1] = h;
        }


        int minH = DeviceUtils.dip2px(50f);
        int maxH = 4000;

        if (w_h[1] < minH) {
            w_h[1] = minH;
        }

        if (w_h[1] > maxH) {
            w_h[1] = maxH;
        }

        return w_h;
    }

    /**
     * Returns null when imgPath is null or getWidthHeightFromPath returns null; otherwise returns
     * the dealCount result.
     */
    public static  int[] getProperWidthAndHeight(String imgPath) {
        int[] w_h = null;
        if (imgPath!=null){
            w_h = BaseUtils.getWidthHeightFromPath(imgPath);
            if (w_h!=null) {
                w_h = dealCount(w_h[0], w_h[1]);
            }
        }
        return w_h;
    }


}
