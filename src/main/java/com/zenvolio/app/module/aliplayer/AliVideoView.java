/*
 * Wraps an AliVcMediaPlayer in a FrameLayout that puts a ResizeSurfaceView under an optional
 * FloatController and reports an int play state to that controller. Callers set the URL and resume
 * position, optionally add a controller, then call start(). From IDLE, start() adds a surface
 * whose surfaceCreated callback builds the player and calls prepareAndPlay. The player's listeners
 * then move the state through PREPARED to PLAYING, COMPLETED or ERROR. Pause, seek, duration and
 * position calls act only while that state shows a prepared player, and release() returns to IDLE
 * so a later start() rebuilds everything.
 */
package com.zenvolio.app.module.aliplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.zenvolio.app.util.common.DeviceUtils;
import com.zenvolio.core.util.LogUtils;

/**
 * Desc 阿里云播放器视频封装
 */
public class AliVideoView extends FrameLayout implements FloatController.MediaPlayerControl {
    /**
     * Sole child of this view; it holds the surface at index 0 and the controller above it, so
     * either can be swapped without touching this view's own children.
     */
    private FrameLayout playerContainer;
    private ResizeSurfaceView mSurfaceView;
    private AliVcMediaPlayer mMediaPlayer;
    private FloatController mVideoController;

    /**
     * Holds one of the STATE_ constants; each assignment is followed by setPlayState on the
     * controller when one is set.
     */
    private int mCurrentState = STATE_IDLE;
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private int mCurrentScreenScale = 0;

    private String mCurrentUrl;
    /**
     * Position to seek to after the next prepare. It is set by skipPositionWhenPlay and
     * overwritten by each getCurrentPosition read in playback state, so a rebuilt player resumes
     * near the last position read.
     */
    private int mCurrentPosition;
    private boolean isCache;
    public AliVideoView(@NonNull Context context) {
        this(context, null);
    }
    public AliVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The shared Constants screen size is rewritten each time one of these views is built.
        Constants.SCREEN_HEIGHT = DeviceUtils.getScreenHeight();
        Constants.SCREEN_WIDTH = DeviceUtils.getScreenWidth();
        playerContainer = new FrameLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(playerContainer, params);
    }

    /**
     * Runs from surfaceCreated when no player exists. The player and its three listeners are made
     * once, and reset() clears any earlier source. Loading starts only when a URL is set;
     * otherwise the state stays IDLE and the next start() adds a fresh surface.
     */
    private void initPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new AliVcMediaPlayer(getContext(), mSurfaceView);

            mMediaPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);

            mMediaPlayer.setDefaultDecoder(0);

            mMediaPlayer.setPreparedListener(new VideoPrepareListener());
            mMediaPlayer.setErrorListener(new VideoErrorListener());
            mMediaPlayer.setCompletedListener(new VideoCompletelistener());

        }
        mMediaPlayer.reset();
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            mCurrentState = STATE_PREPARING;
            if (mVideoController != null)
                mVideoController.setPlayState(mCurrentState);
            mMediaPlayer.prepareAndPlay(mCurrentUrl);
        }
    }
    /**
     * True for PREPARED, PLAYING, PAUSED and COMPLETED with a player present. It gates pause,
     * seek, duration and position so none reaches a player that is still preparing, has failed or
     * is absent.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null
                && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING);
    }
    /**
     * 创建SurfaceView
     */
    private void addSurfaceView() {
        Log.e("AliVideoView", "addSurfaceView");
        // Drops any earlier surface, so repeated start() calls from IDLE leave a single surface in
        // the container.
        playerContainer.removeView(mSurfaceView);
        mSurfaceView = new ResizeSurfaceView(getContext());
        SurfaceHolder surfaceHolderVideo = mSurfaceView.getHolder();
        surfaceHolderVideo.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                holder.setKeepScreenOn(true);
                // When the surface is recreated for a living player, only the new Surface is
                // attached. Otherwise this is where the player is first built, because it needs
                // the surface view.
                if (mMediaPlayer != null) {
                    mMediaPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
                } else {
                    initPlayer();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The player is kept and only its surface is let go; the next surfaceCreated
                // attaches a new one.
                if (mMediaPlayer != null) {
                    mMediaPlayer.releaseVideoSurface();
                }
            }
        });
        surfaceHolderVideo.setFormat(PixelFormat.RGBA_8888);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);

        // Index 0 keeps the video below any controller, whether the controller was added before or
        // after the surface.
        playerContainer.addView(mSurfaceView, 0, layoutParams);
    }

    /**
     * 使用缓存
     */
    public AliVideoView enableCache() {
        isCache = true;
        return this;
    }

    /**
     * 跳转到指定的播放到的地方
     * @param url 视频地址
     * @param position 用来记录上次播放退出来的时间，跳转到指定的播放到的地方
     */
    public AliVideoView skipPositionWhenPlay(String url,int position) {
        // Only stores the values. Playback begins with start(), and onPrepared seeks to the
        // position when it is above zero.
        mCurrentUrl = url;
        mCurrentPosition = position;
        return this;
    }

    /**
     * 设置控制器
     */
    public AliVideoView setVideoController(FloatController mediaController) {
        // The previous controller is removed first, so calling this again swaps the overlay
        // instead of stacking a second one.
        playerContainer.removeView(mVideoController);
        if (mediaController != null) {
            mediaController.setMediaPlayer(this);
            this.mVideoController = mediaController;
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            playerContainer.addView(mVideoController, params);
        }
        return this;
    }

    @Override
    public void start() {   
        // From IDLE, playback begins indirectly because the new surface's surfaceCreated builds
        // the player. In PREPARING or ERROR neither branch runs, and only keep-screen-on is set.
        if (mCurrentState == STATE_IDLE) {
            addSurfaceView();
        } else if (isInPlaybackState()) {
			mMediaPlayer.play();
            mCurrentState = STATE_PLAYING;
            if (mVideoController != null)
                mVideoController.setPlayState(mCurrentState);
        }
        setKeepScreenOn(true);
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            // A player that is not playing is left alone, so the state and the keep-screen-on flag
            // do not change.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
                if (mVideoController != null)
                    mVideoController.setPlayState(mCurrentState);
                setKeepScreenOn(false);
            }
        }
    }

    public int getDuration() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        }

        return 0;
    }



    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            // This cache makes resume work. For example, a read of 42000 before release() makes
            // the next onPrepared seek to 42000.
            return  mCurrentPosition  = mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int pos) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(pos);
        }
    }
    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }
    public int getBufferPercentage() {

        return 0;
    }

    @Override
    public void stopFloatWindow() {
        Intent intent = new Intent(getContext(), BackgroundPlayService.class);
        getContext().getApplicationContext().stopService(intent);
    }

    public String getTitle() {
        return null;
    }

    /**
     * 释放资源
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        if (mMediaPlayer != null) {
            // Reset and destroy run off the calling thread on the detached player, while the field
            // is cleared and the state is set to IDLE at once.
            final AliVcMediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    player.reset();
                    player.destroy();
                }
            }).start();
            mCurrentState = STATE_IDLE;
            if (mVideoController != null)
                mVideoController.setPlayState(mCurrentState);
            setKeepScreenOn(false);
        }
    }

    //监听播放完成
    private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener {

        @Override
        public void onCompleted() {
            LogUtils.e("startToPlay();", "onCompleted");
            mCurrentState = STATE_COMPLETED;
            if (mVideoController != null)
                mVideoController.setPlayState(mCurrentState);
        }
    }

    //监听播放错误的回调
    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        @Override
        public void onError(int i, String s) {

            // The state is set before stop(), so isInPlaybackState and the controller both see the
            // failure; the player stays assigned until release().
            mCurrentState = STATE_ERROR;
            mMediaPlayer.stop();
            if (mVideoController != null)
                mVideoController.setPlayState(mCurrentState);
        }
    }

    //监听准备完成的回调
    private class VideoPrepareListener implements
            MediaPlayer.MediaPlayerPreparedListener {

        @Override
        public void onPrepared() {
            //开始播放视频
            LogUtils.e("VideoPrepareListener", "更新视频总进度");
            // PREPARED is set before the seek because seekTo is ignored until isInPlaybackState
            // holds. No play() call follows, so the state goes straight to PLAYING after
            // prepareAndPlay, and the controller sees PREPARED and then PLAYING.
            mCurrentState = STATE_PREPARED;
            if (mVideoController != null)
                mVideoController.setPlayState(mCurrentState);
            if (mCurrentPosition > 0) {
                // 跳转到上次记录的播放位置
                seekTo(mCurrentPosition);
            }
            mCurrentState = STATE_PLAYING;
            if (mVideoController != null)
                mVideoController.setPlayState(mCurrentState);
        }
    }
}
