package com.zenvolio.app.module.base.homepage.utils;

import android.view.View;

import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;

/**
 * A home row without video: it never counts as visible for playback, and becoming the active row
 * stops any video that is playing.
 */
public class BaseOtherItem implements ListItem {

    private final VideoPlayerManager<MetaData> mVideoPlayerManager;

    public BaseOtherItem(VideoPlayerManager<MetaData> videoPlayerManager) {
        mVideoPlayerManager = videoPlayerManager;
    }

    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        // If this row becomes the active one, any video still playing is stopped.
        mVideoPlayerManager.stopAnyPlayback();
    }

    @Override
    public void deactivate(View currentView, int position) {
    }

    @Override
    public int getVisibilityPercents(View view) {
        // A value of 0 never beats the calculator's starting maximum of 0. So this row is never
        // picked as the most visible.
        return 0;
    }
}
