// Stand-in for the Aliyun video player SDK's AliVcMediaPlayer (a native media device): it has no
// decoder, so every source it is asked to play ends in an error callback.
package com.alivc.player;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceView;

public class AliVcMediaPlayer implements MediaPlayer {

    /** Error code reported for every source: no decoder in this build. */
    public static final int ERROR_NO_DECODER = 1;

    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerInfoListener infoListener;
    private MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayerCompletedListener completedListener;
    private MediaPlayerVideoSizeChangeListener videoSizeChangeListener;
    private boolean playing;

    public static void init(Context context, String businessId) {
    }

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
    }

    public void setDefaultDecoder(int decoder) {
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setInfoListener(MediaPlayerInfoListener listener) {
        infoListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        completedListener = listener;
    }

    public void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener listener) {
        videoSizeChangeListener = listener;
    }

    @Override
    public void setVideoSurface(Surface surface) {
    }

    @Override
    public void setSurfaceChanged() {
    }

    @Override
    public void releaseVideoSurface() {
    }

    @Override
    public void prepareAndPlay(String url) {
        playing = false;
        if (errorListener != null) {
            errorListener.onError(ERROR_NO_DECODER, "no decoder for " + url);
        }
    }

    @Override
    public void play() {
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
        playing = false;
    }

    @Override
    public void reset() {
        playing = false;
    }

    @Override
    public void destroy() {
        playing = false;
    }

    /**
     * The seek-complete callback fires at once, with no seek done. The real player reports it
     * after seeking.
     */
    @Override
    public void seekTo(int position) {
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekCompleted();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * Duration and position are always 0 here. The real player reports the stream's times.
     */
    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }
}
