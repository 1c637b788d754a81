/*
 * Full-screen player that plays the "video_url" intent extra with an AliVcMediaPlayer on the
 * layout's SurfaceView. The first surfaceCreated callback builds the player and calls
 * prepareAndPlay. Player callbacks and a one-second Timer post int codes to a Handler made on the
 * activity's thread, which updates the play button, seek bar and time labels. mPlayerStatus
 * records pauses so that onResume resumes only a paused player. isComplete turns the pause button
 * into a restart after completion or a load failure. A wake lock is held from onResume to onPause.
 */
package com.zenvolio.app.module.aliplayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CommonAliPlayerActivity extends AppBarActivity implements SeekBar.OnSeekBarChangeListener {
    private AliVcMediaPlayer mPlayer;
    private final Object SYNC_Playing = new Object();
    private LinearLayout llSeekTime;
    private SurfaceHolder mSurfaceHolder = null;
    private SeekBar seekBar;
    private SurfaceView mSurfaceView;
    private String videoUrl;
    private View viewTopControl;
    private TextView tvWatchTime, tvVideoTime, tvGoBack;
    private ImageView btnVideoPause;
    private enum PLAYER_STATUS {
        PLAYER_IDLE,
        PLAYER_PREPARING,
        PLAYER_PREPARED,
        PLAYER_RUNING,
        PLAYER_PAUSED, // 播放暂停
        PLAYER_ERROR;
    }
    /**
     * onResume resumes playback only when this is PAUSED, which is set either by a button tap or
     * by onPause.
     */
    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * Repeating timer whose task posts code 119 from its own thread; a new one replaces it on each
     * prepare.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Message codes: 113 shows the pause icon, 114 restarts, 115 reports a failed load, 221 marks
     * completion, 119 refreshes progress, 224 reposts itself every 10 s.
     */
    private ImportantHandler mainHandler = new ImportantHandler();
    /**
     * Made in initView, acquired in onResume, and released in onPause or on code 221; each step
     * checks isHeld first.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * True after completion or a load failure; while it is set, the pause button calls startToPlay
     * instead of toggling play.
     */
    private boolean isComplete = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_ali_player);
        setAppBarVisible(false);
        // Read once; startToPlay reuses it for every reload.
        videoUrl = getIntent().getStringExtra("video_url");
        initView();
    }

    private void initView() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and keyboard lit. ON_AFTER_RELEASE restarts the
        // user-activity timer on release, so the screen stays on briefly after onPause.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "CommonAliPlayerActivity");
        llSeekTime = (LinearLayout) findViewById(R.id.seek_time);
        btnVideoPause = (ImageView) findViewById(R.id.pause);
        btnVideoPause.setOnClickListener(this);
        tvWatchTime = (TextView) findViewById(R.id.watch_time);
        tvVideoTime = (TextView) findViewById(R.id.video_time);
        tvGoBack = (TextView) findViewById(R.id.tv_go_back);
        viewTopControl = findViewById(R.id.top_control);
        tvGoBack.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.sb);
        seekBar.setOnSeekBarChangeListener(this);
        mSurfaceView = (SurfaceView) findViewById(R.id.video_holder_view);
        mSurfaceView.setZOrderOnTop(false);
        mSurfaceHolder = mSurfaceView.getHolder();
        // Nothing plays until this callback reports that the surface exists.
        mSurfaceHolder.addCallback(mSurfaceHolderCB);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pause) {
            // After completion or failure, a tap reloads from the start instead of resuming.
            // Otherwise the tap toggles play and pause and swaps the icon to match.
            if (isComplete) {
                startToPlay();
            }else if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                mPlayerStatus = PLAYER_STATUS.PLAYER_PAUSED;
                btnVideoPause.setImageResource(com.zenvolio.core.R.drawable.ali_video_play_btn_play2);
            } else if (mPlayer != null && !mPlayer.isPlaying()) {
                mPlayer.play();
                mPlayerStatus = PLAYER_STATUS.PLAYER_RUNING;
                btnVideoPause.setImageResource(com.zenvolio.core.R.drawable.ali_video_play_btn_pause);
            }
        } else if (v.getId() == R.id.tv_go_back) {
            finish();
        }
    }

    private boolean startToPlay() {
        // Cleared first, so a tap during the reload toggles play and pause instead of reloading
        // again.
        isComplete = false;
        // The player and its listeners are built once per activity. Later calls only reset it and
        // reload the same URL, with the progress shown until onPrepared or info 102 hides it.
        if (mPlayer == null) {
            mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
            mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            mPlayer.setDefaultDecoder(0);
            mPlayer.setPreparedListener(new VideoPrepareListener());
            mPlayer.setErrorListener(new VideoErrorListener());
            mPlayer.setInfoListener(new VideoInfolistener());
            mPlayer.setSeekCompleteListener(new VideoSeekCompletelistener());
            mPlayer.setCompletedListener(new VideoCompletelistener());
            mPlayer.setVideoSizeChangeListener(new MediaPlayer.MediaPlayerVideoSizeChangeListener() {
                @Override
                public void onVideoSizeChange(int width, int height) {
                    // A wider-than-tall video, such as 1280x720, stores false; a square or taller
                    // one, such as 720x1280, stores true.
                    if (width > height) {
                        BaseApplication.orientation = false;
                    }else {
                        BaseApplication.orientation = true;
                    }
                }
            });
        }

        mPlayer.reset();
        showProgress();
        mPlayer.prepareAndPlay(videoUrl);
        return true;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    private class VideoPrepareListener implements MediaPlayer.MediaPlayerPreparedListener {

        @Override
        public void onPrepared() {
            LogUtils.e("VideoPrepareListener", "更新视频总进度");
            mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
            dismissProgress();

            // Posting 113 applies the pause icon on the handler's thread, the thread that created
            // the activity.
            mainHandler.sendEmptyMessage(113);

            // Any earlier timer is cancelled before a new one is made, so a restart after
            // completion does not leave two timers posting 119.
            cancelTimer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    mainHandler.sendEmptyMessage(119);
                }
            };
            timer = new Timer();
            // The zero delay gives an immediate first refresh, then one every 1000 ms.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        @Override
        public void onError(int i, String s) {
            // Stops and marks the failure; the handler hides the progress and says so.
            mPlayer.stop();
            mPlayerStatus = PLAYER_STATUS.PLAYER_ERROR;
            mainHandler.sendEmptyMessage(115);
        }
    }

    private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int what, int arg0) {
            // Codes 101 and 102 bracket a buffering stall, showing and then hiding the progress.
            // Codes 3 and 100 are only logged, and any other code is ignored.
            switch (what) {
                case 3:
                    LogUtils.e("VideoInfolistener", "首帧显示时间");
                    break;
                case 101:
                    showProgress();
                    LogUtils.e("VideoInfolistener", "开始缓冲");
                    break;
                case 102:
                    dismissProgress();
                    LogUtils.e("VideoInfolistener", "结束缓冲");
                    break;
                case 100:
                    LogUtils.e("VideoInfolistener", "未知");
                    break;
            }
        }

    }

    class ImportantHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 113:
                    btnVideoPause.setImageResource(com.zenvolio.core.R.drawable.ali_video_play_btn_pause);
                    break;
                case 114:
                    startToPlay();
                    break;
                case 115:
                    // Setting isComplete lets the next pause-button tap retry the load through
                    // startToPlay.
                    isComplete = true;
                    dismissProgress();
                    BaseUtils.showToast(CommonAliPlayerActivity.this, "视频加载失败");
                    break;
                case 119:
                    // Max and progress use the player's millisecond positions, so
                    // onStopTrackingTouch can pass the progress straight to seekTo.
                    seekBar.setMax(mPlayer.getDuration());
                    seekBar.setProgress(mPlayer.getCurrentPosition());
                    // Rounds to the nearest second. For example, 61499 ms gives 61.999 and is cast
                    // to 61, while 61500 gives 62.0 and becomes 62.
                    tvWatchTime.setText(CommonDateUtils.formatSeconds((int) (mPlayer.getCurrentPosition() / 1000f + 0.5f)));
                    // The total-time label is written only once the player reports a non-zero
                    // duration, so it is left unchanged while the duration is still unknown.
                    if (mPlayer.getDuration() != 0) {
                        tvVideoTime.setText(CommonDateUtils.formatSeconds((int) (mPlayer.getDuration() / 1000f + 0.5f)));
                    }
                    break;
                // Completion cleanup shows the play icon, arms a restart, stops the progress ticks
                // and lets the screen sleep.
                case 221:
                    btnVideoPause.setImageResource(com.zenvolio.core.R.drawable.ali_video_play_btn_play2);
                    isComplete = true;
                    cancelTimer();
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    break;
                case 224:
                    sendEmptyMessageDelayed(224, 10*1000);
                    break;
            }
        }
    }
    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);

            // keeps the screen on
            holder.setKeepScreenOn(true);

            // A later surfaceCreated, after the surface was destroyed while the player lived, only
            // reattaches the new surface. The first call builds the player and starts loading.
            if (mPlayer != null) {
                mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
            } else {
                startToPlay();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            LogUtils.e("AliLiveVideoPlayFragment", w + " onConfigurationChanged " + h);
            if (mPlayer != null) {
                mPlayer.setSurfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only the surface is released; the player and its position remain until onDestroy.
            if (mPlayer != null) {
                mPlayer.releaseVideoSurface();
            }
        }
    };

    private void cancelTimer() {
        // Both the timer and its task are cancelled, and the fields keep their values. A second
        // cancel has no effect, so onPrepared, code 221 and onDestroy can each call this in any
        // order.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label here. Timer ticks already set it through code 119, with
        // the same rounding.
        if (fromUser) {
            tvWatchTime.setText(CommonDateUtils.formatSeconds((int) (progress / 1000f + 0.5f)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek happens once, when the thumb is let go, not during the drag, and it uses the
        // millisecond scale that code 119 set as the bar's max.
        int ms = seekBar.getProgress();
        if (mPlayer != null) {
            mPlayer.seekTo(ms);
        }
    }

    private class VideoSeekCompletelistener implements MediaPlayer.MediaPlayerSeekCompleteListener {

        @Override
        public void onSeekCompleted() {
            LogUtils.e("VideoSeekCompletelistener", "seek结束事件（备注：直播无seek操作）");
        }
    }

    //监听播放完成
    private class VideoCompletelistener implements com.alivc.player.MediaPlayer.MediaPlayerCompletedListener {

        @Override
        public void onCompleted() {
            LogUtils.e("startToPlay();", "onCompleted");
            // Pins the bar to its max and the label to the rounded full duration, so the finished
            // state reads complete even if the last tick fell short.
            seekBar.setProgress(seekBar.getMax());
            tvWatchTime.setText(CommonDateUtils.formatSeconds((int) (mPlayer.getDuration() / 1000f + 0.5f)));
            btnVideoPause.setImageResource(R.drawable.video_play_btn_play2);
            isComplete = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lock is taken again on each return to the foreground; the isHeld check avoids a
        // second acquire.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        // Resumes only a PAUSED player, whether it was paused by onPause or by a tap before
        // leaving.
        if (mPlayer != null && !mPlayer.isPlaying() && mPlayerStatus == PLAYER_STATUS.PLAYER_PAUSED) {
            mPlayer.play();
            btnVideoPause.setImageResource(com.zenvolio.core.R.drawable.ali_video_play_btn_pause);
            mPlayerStatus = PLAYER_STATUS.PLAYER_RUNING;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only a player that is actually playing, and records PAUSED so that onResume can
        // restart it.
        if (mPlayer != null && mPlayer.isPlaying() && mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
            mPlayer.pause();
            mPlayerStatus = PLAYER_STATUS.PLAYER_PAUSED;
            btnVideoPause.setImageResource(com.zenvolio.core.R.drawable.ali_video_play_btn_play2);
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled first, so no new 119 ticks are posted for a destroyed player.
        cancelTimer();
        if (mPlayer != null) {
            // Stop and destroy run here on the main thread, and then the field is cleared.
            mPlayer.stop();
            mPlayer.destroy();
            mPlayer = null;
        }
        // These removals run on the main thread right after mPlayer is cleared, before the handler
        // can take another message. As a result, no queued code reaches the cleared player or the
        // finished views.
        mainHandler.removeMessages(113);
        mainHandler.removeMessages(115);
        mainHandler.removeMessages(221);
        mainHandler.removeMessages(119);
        mainHandler.removeMessages(223);
        mainHandler.removeMessages(224);
        mainHandler.removeMessages(114);
    }
}
