// Stands in for com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper (VideoPlayerManager), not served: a plain media-player stand-in with the members this app calls; it decodes and shows nothing.
package com.volokh.danylo.video_player_manager.ui;

/**
 * The player's states and its listener.
 */
public class MediaPlayerWrapper {

    public enum State {
        IDLE, INITIALIZED, STARTED, PAUSED, STOPPED
    }

    /**
     * Player events, called on the main thread.
     */
    public interface MainThreadMediaPlayerListener {
        void onVideoPreparedMainThread();

        void onVideoStoppedMainThread();

        void onVideoCompletionMainThread();
    }
}
