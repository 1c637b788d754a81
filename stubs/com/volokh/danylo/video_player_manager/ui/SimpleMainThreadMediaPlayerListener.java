// Stands in for com.volokh.danylo.video_player_manager.ui.SimpleMainThreadMediaPlayerListener (VideoPlayerManager), not served: a plain media-player stand-in with the members this app calls; it decodes and shows nothing.
package com.volokh.danylo.video_player_manager.ui;

/**
 * A player listener that ignores every event its subclass does not override.
 */
public class SimpleMainThreadMediaPlayerListener implements MediaPlayerWrapper.MainThreadMediaPlayerListener {

    @Override
    public void onVideoPreparedMainThread() {
    }

    @Override
    public void onVideoStoppedMainThread() {
    }

    @Override
    public void onVideoCompletionMainThread() {
    }
}
