/*
 * Binds a home section that plays an inline video over a banner image. At construction, the row
 * height is set to 0.5625 times the screen width plus twice the vertical spacing. Player callbacks
 * then switch between two states: a banner with a play icon, and a playing video whose progress
 * bar a Handler refreshes every second. onBindViewHolder must run before playVideo, because it
 * supplies the VideoPlayerManager and reads the video url from the first item's action. Tapping
 * the banner while idle starts inline playback, and tapping the playing video opens
 * CommonAliPlayerActivity with the same url.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.aliplayer.CommonAliPlayerActivity;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.util.DeviceUtils;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.CurrentItemMetaData;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.SimpleMainThreadMediaPlayerListener;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeVideoPageViewHolder extends OutDoorBaseHolder {
    public ImageView vidoPlayIv;
    public final VideoPlayerView videoPlayerView;
    public final ProgressBar seekBar;
    public final ImageView bannarImg;
    public final ProgressBar loadding;
    private View layoutLL;
    /**
     * Null or empty means this row has no playable video, so both playVideo and the full-screen
     * tap do nothing.
     */
    public String url;
    private VideoPlayerManager<MetaData> mVideoPlayerManager;

    // Updates the progress bar every second while the video is showing
    private Handler  mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The bar's maximum is the duration set when the video is prepared, so progress is in
            // the same time unit as getCurrentPosition.
            seekBar.setProgress(videoPlayerView.getCurrentPosition());
            // The banner is invisible only between onVideoPreparedMainThread and a stop or
            // completion, so the one-second polling ends by itself once the banner is shown again.
            if (bannarImg.getVisibility() == View.INVISIBLE) {
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };


    public HomeVideoPageViewHolder(final View itemView) {
        super(itemView);
        layoutLL = itemView.findViewById(R.id.layoutLL);
        ViewGroup.LayoutParams layoutParams = layoutLL.getLayoutParams();
        // Example: a screen 1080 pixels wide with 10 pixels of spacing gives (1080 + 20) * 0.5625
        // = 618.75, truncated to 618.
        layoutParams.height = (int) ((DeviceUtils.getScreenWidth() + itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing) * 2) * 0.5625);

        bannarImg = (ImageView) itemView.findViewById(R.id.bannar_img);
        seekBar = (ProgressBar) itemView.findViewById(R.id.seekBar);
        loadding = (ProgressBar) itemView.findViewById(R.id.loadding);
        vidoPlayIv = (ImageView) itemView.findViewById(R.id.vidoPlayIv);
        videoPlayerView = (VideoPlayerView) itemView.findViewById(R.id.video_player);
        videoPlayerView.addMediaPlayerListener(new SimpleMainThreadMediaPlayerListener() {
            @Override
            public void onVideoPreparedMainThread() {
                // Hiding the banner both reveals the video and keeps the progress loop in mHandler
                // alive.
                bannarImg.setVisibility(View.INVISIBLE);
                seekBar.setMax(videoPlayerView.getDuration());
                loadding.setVisibility(View.GONE);
                vidoPlayIv.setVisibility(View.GONE);
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }

            @Override
            public void onVideoStoppedMainThread() {
                bannarImg.setVisibility(View.VISIBLE);
                vidoPlayIv.setVisibility(View.VISIBLE);
                // Removing pending message 1 stops the progress loop at once, even before its next
                // visibility check.
                mHandler.removeMessages(1);
                loadding.setVisibility(View.GONE);
            }

            @Override
            public void onVideoCompletionMainThread() {
                bannarImg.setVisibility(View.VISIBLE);
                vidoPlayIv.setVisibility(View.VISIBLE);
                mHandler.removeMessages(1);
                loadding.setVisibility(View.GONE);
            }
        });
        videoPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(itemView.getContext(), CommonAliPlayerActivity.class);
                    intent.putExtra("video_url", url);
                    itemView.getContext().startActivity(intent);
                }
            }
        });
    }

    public void onBindViewHolder(HomeTypeContent htc, final SuperActivity context, VideoPlayerManager<MetaData> mVideoPlayerManager, final int positon) {
        setTitle(htc, context);
        final List<HomeItemContent> contents = htc.getContent();
        this.mVideoPlayerManager = mVideoPlayerManager;
        if (htc.isFullScreen()) {
            layoutLL.setPadding(0, 0, 0, 0);
        } else {
            layoutLL.setPadding(DeviceUtils.dip2px(8), DeviceUtils.dip2px(8), DeviceUtils.dip2px(8), DeviceUtils.dip2px(8));
        }
        bannarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both views are visible only in the idle state, so a tap during loading or
                // playback does not restart the video.
                if (bannarImg.getVisibility() == View.VISIBLE && vidoPlayIv.getVisibility() == View.VISIBLE) {
                    playVideo(positon);
                }
            }
        });
        // Resets the idle state and the url on every bind, so a recycled row cannot play the
        // previous section's video.
        loadding.setVisibility(View.GONE);
        vidoPlayIv.setVisibility(View.VISIBLE);
        url = null;
        if (contents != null && contents.size() > 0) {
            Glide.with((Activity) context).load(contents.get(0).getImage()).placeholder(R.color.default_img).centerCrop().into(bannarImg);
            OperateAction action = contents.get(0).getAction();
            // The video url comes from the "videoUrl" field of the action's JSON parameter; when
            // the parameter is missing or unparsable, url stays empty for this bind.
            if (action!=null && !TextUtils.isEmpty(action.getP())){
                try {
                    JSONObject jsonObject = new JSONObject(action.getP());
                    url=jsonObject.optString("videoUrl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    public void playVideo(int newActiveViewPosition) {
        if (!TextUtils.isEmpty(url)) {
            vidoPlayIv.setVisibility(View.GONE);
            loadding.setVisibility(View.VISIBLE);
            // The manager receives this row's position and view along with the player, so it can
            // track which row is now playing.
            mVideoPlayerManager.playNewVideo(new CurrentItemMetaData(newActiveViewPosition, itemView), videoPlayerView, url);
        }
    }
}
