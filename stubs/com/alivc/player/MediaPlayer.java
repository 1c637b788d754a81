// Stand-in for the Aliyun video player SDK (com.alivc.player): the player interface and its callbacks.
package com.alivc.player;

import android.view.Surface;

public interface MediaPlayer {

    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT,
        VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    interface MediaPlayerErrorListener {
        void onError(int what, String message);
    }

    interface MediaPlayerInfoListener {
        void onInfo(int what, int extra);
    }

    interface MediaPlayerSeekCompleteListener {
        void onSeekCompleted();
    }

    interface MediaPlayerCompletedListener {
        void onCompleted();
    }

    interface MediaPlayerVideoSizeChangeListener {
        void onVideoSizeChange(int width, int height);
    }

    void setVideoSurface(Surface surface);

    void setSurfaceChanged();

    void releaseVideoSurface();

    void prepareAndPlay(String url);

    void play();

    void pause();

    void resume();

    void stop();

    void reset();

    void destroy();

    void seekTo(int position);

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();
}
