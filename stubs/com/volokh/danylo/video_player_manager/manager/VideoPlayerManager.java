// Stands in for com.volokh.danylo.video_player_manager.manager.VideoPlayerManager (VideoPlayerManager), not served: a plain media-player stand-in with the members this app calls; it decodes and shows nothing.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

/**
 * Plays one video at a time in a VideoPlayerView.
 */
public interface VideoPlayerManager<T extends MetaData> {

    void playNewVideo(T currentItemMetaData, VideoPlayerView videoPlayerView, String videoUrl);

    void stopAnyPlayback();

    void resetMediaPlayer();
}
