// Stand-in for Baidu's cyberplayer video view (com.baidu.cyberplayer.core.BVideoView), a native media
// player: it decodes nothing. start() on a set path marks it playing and reports prepared; the
// position and duration stay 0 and pause/resume/stop only change the playing state.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BVideoView extends View {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    private String videoPath;
    private boolean playing;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnPlayingBufferCacheListener onPlayingBufferCacheListener;

    public BVideoView(Context context) {
        super(context);
    }

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void setAKSK(String accessKey, String secretKey) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener listener) {
        this.onPlayingBufferCacheListener = listener;
    }

    public void setDecodeMode(int mode) {
    }

    public void setRetainLastFrame(boolean retain) {
    }

    public void showCacheInfo(boolean show) {
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    /**
     * Calls onPrepared synchronously inside start() and decodes nothing, where the Baidu player
     * prepares the source asynchronously before reporting it.
     */
    public void start() {
        if (videoPath == null) {
            return;
        }
        playing = true;
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        if (videoPath != null) {
            playing = true;
        }
    }

    public void stopPlayback() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The position is ignored; the stub never moves, and getCurrentPosition() and getDuration()
     * stay 0.
     */
    public void seekTo(double position) {
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }
}
