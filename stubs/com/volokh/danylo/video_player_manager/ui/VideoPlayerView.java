// Stands in for com.volokh.danylo.video_player_manager.ui.VideoPlayerView (VideoPlayerManager), not served: a plain media-player stand-in with the members this app calls; it decodes and shows nothing.
package com.volokh.danylo.video_player_manager.ui;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A video view without a decoder: it takes a data source (INITIALIZED) but never gets prepared,
 * so start and pause only act on a player that was started or paused; stop tells the listeners
 * the video stopped.
 */
public class VideoPlayerView extends ScalableTextureView {

    private final List<MediaPlayerWrapper.MainThreadMediaPlayerListener> mListeners = new ArrayList<>();
    private MediaPlayerWrapper.State mState = MediaPlayerWrapper.State.IDLE;
    private String mDataSource;

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addMediaPlayerListener(MediaPlayerWrapper.MainThreadMediaPlayerListener listener) {
        mListeners.add(listener);
    }

    public MediaPlayerWrapper.State getCurrentState() {
        return mState;
    }

    public void setDataSource(String path) {
        mDataSource = path;
        mState = MediaPlayerWrapper.State.INITIALIZED;
    }

    public void start() {
        if (mState == MediaPlayerWrapper.State.PAUSED) {
            mState = MediaPlayerWrapper.State.STARTED;
        }
    }

    public void pause() {
        if (mState == MediaPlayerWrapper.State.STARTED) {
            mState = MediaPlayerWrapper.State.PAUSED;
        }
    }

    public void stop() {
        if (mState != MediaPlayerWrapper.State.IDLE && mState != MediaPlayerWrapper.State.STOPPED) {
            mState = MediaPlayerWrapper.State.STOPPED;
            for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : new ArrayList<>(mListeners)) {
                listener.onVideoStoppedMainThread();
            }
        }
    }

    public void reset() {
        mDataSource = null;
        mState = MediaPlayerWrapper.State.IDLE;
    }

    public void unMuteVideo() {
    }

    /**
     * Milliseconds played; nothing plays here.
     */
    public int getCurrentPosition() {
        return 0;
    }

    /**
     * Length of the video in milliseconds; unknown here, so 0.
     */
    public int getDuration() {
        return 0;
    }
}
