/*
 * Binds one list row to a video URL and drives a shared VideoPlayerManager from it. setActive
 * reads the row's HomeVideoPageViewHolder from the view tag, shows the loading indicator, hides
 * the play icon and asks the manager to play this item's URL in the holder's player view.
 * deactivate restores the play icon and banner, then stops whatever the manager is playing.
 * getVisibilityPercents reports how much of a row is on screen from its local visible rect.
 */
package com.zenvolio.app.module.base.homepage.utils;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.zenvolio.app.module.base.homepage.holder.HomeVideoPageViewHolder;
import com.zenvolio.core.util.LogUtils;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.CurrentItemMetaData;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class BaseVideoItem implements ListItem {
    private static final String TAG = BaseVideoItem.class.getSimpleName();

    /**
     * Reused by every getVisibilityPercents call; the two private helpers read whatever it last
     * holds, so they are only meaningful right after getLocalVisibleRect has filled it.
     */
    private final Rect mCurrentViewRect = new Rect();
    private final VideoPlayerManager<MetaData> mVideoPlayerManager;

    private String videoUrl ;

    public BaseVideoItem(final VideoPlayerManager<MetaData> videoPlayerManager, String videoUrl) {
        mVideoPlayerManager = videoPlayerManager;
        this.videoUrl = videoUrl;
    }

    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        // A null tag or an empty URL makes this call do nothing, but a tag of any other type
        // throws ClassCastException here.
        HomeVideoPageViewHolder viewHolder = (HomeVideoPageViewHolder) newActiveView.getTag();
        if (viewHolder!=null && !TextUtils.isEmpty(videoUrl)) {
            viewHolder.loadding.setVisibility(View.VISIBLE);
            viewHolder.vidoPlayIv.setVisibility(View.GONE);
            playNewVideo(new CurrentItemMetaData(newActiveViewPosition, newActiveView), viewHolder.videoPlayerView, mVideoPlayerManager);

        }
    }

    @Override
    public void deactivate(View currentView, int position) {
        // The tag type is checked before casting here, and playback is stopped even when the view
        // is null or carries some other tag.
        if(currentView!=null && currentView.getTag() instanceof HomeVideoPageViewHolder) {
            LogUtils.e("BaseVideoItem", "deactivate:"+currentView.getTag().getClass()+" position:"+position);
            HomeVideoPageViewHolder viewHolder = (HomeVideoPageViewHolder) currentView.getTag();
            viewHolder.loadding.setVisibility(View.GONE);
            viewHolder.vidoPlayIv.setVisibility(View.VISIBLE);
            viewHolder.bannarImg.setVisibility(View.VISIBLE);
        }
        // stopAnyPlayback acts on the shared manager, so it halts whatever is playing, not only
        // this item's video.
        stopPlayback(mVideoPlayerManager);
    }

    @Override
    public int getVisibilityPercents(View currentView) {
        // Stays 100 when the visible rect is clipped neither at the top nor at the bottom; a null
        // view counts as 0.
        int percents = 100;

        if (currentView == null) {
            percents = 0;
        } else {
            currentView.getLocalVisibleRect(mCurrentViewRect);

            final int height = currentView.getHeight();

            // The top case is checked first, so a positive top wins over the bottom test. Example
            // with height 400: top 100 gives (400 - 100) * 100 / 400 = 75; with top 0 and bottom
            // 300 it gives 300 * 100 / 400 = 75. Integer division drops any fraction.
            if (viewIsPartiallyHiddenTop()) {
                // view is partially hidden behind the top edge
                percents = (height - mCurrentViewRect.top) * 100 / height;
            } else if (viewIsPartiallyHiddenBottom(height)) {
                percents = mCurrentViewRect.bottom * 100 / height;
            }
        }

        return percents;
    }

    private boolean viewIsPartiallyHiddenBottom(int height) {
        return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < height;
    }

    private boolean viewIsPartiallyHiddenTop() {
        return mCurrentViewRect.top > 0;
    }


    public void playNewVideo(final MetaData currentItemMetaData,
                             final VideoPlayerView player,
                             final VideoPlayerManager<MetaData> videoPlayerManager) {

        videoPlayerManager.playNewVideo(currentItemMetaData, player,videoUrl);
    }

    public void stopPlayback(final VideoPlayerManager videoPlayerManager) {
        videoPlayerManager.stopAnyPlayback();
    }
}
