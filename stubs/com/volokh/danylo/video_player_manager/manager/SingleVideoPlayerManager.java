// Stands in for com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager (VideoPlayerManager), not served: a plain media-player stand-in with the members this app calls; it decodes and shows nothing.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

/**
 * Keeps one player current: a new video stops the one playing before.
 */
public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData> {

    private final PlayerItemChangeListener mPlayerItemChangeListener;
    private VideoPlayerView mCurrentPlayer;

    public SingleVideoPlayerManager(PlayerItemChangeListener playerItemChangeListener) {
        mPlayerItemChangeListener = playerItemChangeListener;
    }

    @Override
    public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView videoPlayerView, String videoUrl) {
        if (mCurrentPlayer != null && mCurrentPlayer != videoPlayerView) {
            mCurrentPlayer.stop();
        }
        mCurrentPlayer = videoPlayerView;
        videoPlayerView.setDataSource(videoUrl);
        mPlayerItemChangeListener.onPlayerItemChanged(currentItemMetaData);
    }

    @Override
    public void stopAnyPlayback() {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.stop();
        }
    }

    @Override
    public void resetMediaPlayer() {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.reset();
            mCurrentPlayer = null;
        }
    }
}
