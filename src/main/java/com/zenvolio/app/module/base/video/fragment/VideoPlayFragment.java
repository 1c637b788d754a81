/*
 * Plays one video in a SurfaceView through an AliVcMediaPlayer and, when the video has a cost,
 * holds playback behind a purchase dialog that creates an order and starts an in-app payment.
 * Playback starts when the surface is created: startToPlay builds the player, and its listeners
 * post messages to MainHandler, which updates the controls, the wake lock and the error text on
 * the main thread. After each prepare, a Timer posts MSG_UPDATE_TIME once a second. A background
 * EventHandler thread moves PLAYER_STATUS to PREPARING, waiting on SYNC_Playing while the status
 * is not IDLE. Lifecycle callbacks pause, resume and tear down the player, timer, thread and wake
 * lock, and onResume also settles a payment left without a result.
 */
package com.zenvolio.app.module.base.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.android.volley.VolleyError;
import com.baidu.cyberplayer.core.BVideoView;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.video.activity.ChargeVideoPlayActivity;
import com.zenvolio.app.module.base.video.bean.ChargeVideoDetails;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.Connectivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own click, touch, seek-bar and payment listener; call(int) is the payment
 * result entry point.
 */
public class VideoPlayFragment extends SuperFragment
    implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, PayCallback {

    /** 播放器状态 */
    private enum PLAYER_STATUS {
        /**
         * IDLE is the start state and is restored on completion, PREPARING is set by the event
         * thread, PREPARED by onPrepared or onResume, and PAUSED only by onPause, which is the one
         * state onResume restarts from.
         */
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED, PLAYER_PAUSED
    }

    // 事件线程消息
    private static final int PLAY = 0;

    // 主线程消息
    private static final int VIDEO_PLAY_HINT_OFF = 112;
    private static final int VIDEO_PLAY_ON = 113;
    private static final int VIDEO_PLAY_ERROR = 115;
    private static final int MSG_UPDATE_TIME = 119;
    private static final int VIDEO_PLAY_COMPLETE = 221;
    private static final int MSG_UPDATE_CACHE = 223;
    private static final int VIDEO_PLAY_HOUR = 224;
    private static final int MSG_SHOW_CACHE = 701;
    private static final int MSG_HIDE_CACHE = 702;

    /**
     * Started in onCreateView and quit in onDestroyView; its looper runs EventHandler.
     */
    private HandlerThread mHandlerThread;
    /**
     * Created lazily by startToPlay and set back to null in onDestroyView; the surface callback
     * uses null to decide between attaching a surface and building a new player.
     */
    private AliVcMediaPlayer mPlayer;
    /**
     * onResume sends PLAY only when this is non-empty, and the error message checks its "http"
     * prefix to choose network wording.
     */
    private String mVideoSource;
    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceView mSurfaceView;
    private EventHandler mEventHandler;
    /**
     * FULL_WAKE_LOCK with ON_AFTER_RELEASE; taken on VIDEO_PLAY_ON and in onResume, and released
     * on pause, completion, error and view destruction.
     */
    private PowerManager.WakeLock mWakeLock;
    private MainHandler mainHandler;

    /**
     * True between onPause and onResume; VIDEO_PLAY_COMPLETE then skips the end text and
     * controller.
     */
    private boolean isStop = false;

    private TextView tvWatchTime;
    private TextView tvVideoTime;
    private RelativeLayout viewHolder;
    private ImageView ivChangeScreen;
    private ImageView btnVideoPause;
    /**
     * Last layout params set on viewHolder; onClick compares its height to MATCH_PARENT to tell
     * full screen from portrait.
     */
    private RelativeLayout.LayoutParams params;
    // 屏幕宽度
    private int screenWidth;
    private LinearLayout videoController;
    private TextView tvVideoComplete;
    private RelativeLayout rlVideoCache;
    private TextView tvVideoCache;
    private ProgressBar pbVideoCache;
    // 是否自动横屏播放
    private boolean isAutoFullScreen = false;
    private SeekBar seekBar;
    private LinearLayout seekTime;
    // 是否显示转屏按钮
    private boolean isShowChangeScreen = true;
    private ChargeVideoDetails video;
    /**
     * Set when playback ends or fails and cleared by startToPlay; while true the pause button
     * replays, hideHint keeps the controller visible and onResume sends no PLAY.
     */
    private boolean isComplete = false;
    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * Filled from the order response; payResultAction does nothing while it is 0, and setVideo
     * restarts playback only when it is positive.
     */
    private long orderId;
    /**
     * Set by call(0); checked by the delayed check in onResume and by setVideo.
     */
    private boolean isWeixinPaySuccess;
    /**
     * Set after the payment request is sent; onResume clears it and schedules the check for a
     * missing result.
     */
    private boolean alreadyGoToWeixinPay;
    /**
     * Created on first use in onResume, so it is bound to the main looper.
     */
    private Handler handler;
    /**
     * Monitor the event thread waits on; notified by the completion listener and by onDestroyView.
     */
    private final Object SYNC_Playing = new Object();
    private TimerTask timerTask;
    private Timer timer;

    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // If the player already exists, only the new surface is attached, so returning from
            // the background keeps the same player and position. The first surface creation once
            // the video is set builds the player instead.
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            holder.setKeepScreenOn(true);
            if (mPlayer != null) {
                mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
            } else {
                startToPlay();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtils.e("AliLiveVideoPlayFragment", width + " onConfigurationChanged " + height);
            if (mPlayer != null) {
                // Tells the player the surface size changed, for example after switching between
                // landscape and portrait.
                mPlayer.setSurfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mPlayer != null) {
                // Detaches the player from the surface being destroyed; surfaceCreated attaches
                // the next one.
                mPlayer.releaseVideoSurface();
            }
        }
    };

    /**
     * Order matters: initView registers the surface callback, and the event thread and both
     * handlers are created before returning, so they exist by the time listener callbacks or
     * touches post messages.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_video_play, viewGroup, false);
        mWakeLock =
            ((PowerManager)getActivity().getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.FULL_WAKE_LOCK |
                    PowerManager.ON_AFTER_RELEASE,
                    "VideoPlayFragment");
        BVideoView.setAKSK("YOUR_BAIDU_ACCESS_KEY", "YOUR_BAIDU_SECRET_KEY");
        initView();
        // Background-priority thread for EventHandler; its PLAY handling may block, so it stays
        // off the main thread.
        mHandlerThread = new HandlerThread("Event", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        // The no-argument constructor binds MainHandler to the calling thread's looper, the main
        // thread here, so every message it handles can touch views.
        mainHandler = new MainHandler();
        if (video != null) {
            mVideoSource = video.getUrl();
            // Warns only when a network is connected but it is not Wi-Fi and the source is a URL;
            // a "http" prefix also matches "https".
            if (NetworkReceiver.isNetConnected() && !Connectivity.isConnectedWifi()) {
                if (mVideoSource.startsWith("http")) {
                    Toast.makeText(getActivity(), com.zenvolio.app3045.R.string.network_is_not_wifi, Toast.LENGTH_LONG).show();
                }
            }
            seekTime.setVisibility(View.VISIBLE);
            // Paid videos open the purchase dialog; startToPlay skips prepareAndPlay for them, so
            // the player stays reset until the video is bought.
            if (video.getCost() > 0) {
                alertDialog();
            }
        }
        // Without the rotate button, the seek time row gets an 8dp right margin in its place.
        if (!isShowChangeScreen) {
            ivChangeScreen.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) seekTime.getLayoutParams();
            params.rightMargin = DeviceUtils.dip2px(8);
            seekTime.setLayoutParams(params);
        }

        return rootView;
    }

    /**
     * Binds the views, registers the surface callback that triggers playback, and sets the first
     * holder size through landscape or portrait, which also fills params.
     */
    private void initView() {
        mSurfaceView = (SurfaceView)rootView.findViewById(com.zenvolio.app3045.R.id.video_holder_view);
        mSurfaceView.setZOrderOnTop(false);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceHolderCB);
        // Used by portrait to size the holder.
        screenWidth = DeviceUtils.getScreenWidth();
        viewHolder = (RelativeLayout) rootView.findViewById(R.id.video_holder_Rl);
        videoController = (LinearLayout) rootView.findViewById(com.zenvolio.app3045.R.id.video_controller);
        // Consuming every touch on the controller stops taps on its buttons from reaching
        // viewHolder and toggling the controls.
        videoController.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        seekTime = (LinearLayout) rootView.findViewById(com.zenvolio.app3045.R.id.seek_time);
        viewHolder.setOnTouchListener(this);
        ivChangeScreen = (ImageView) rootView.findViewById(com.zenvolio.app3045.R.id.change_screen);
        btnVideoPause = (ImageView) rootView.findViewById(com.zenvolio.app3045.R.id.pause);
        btnVideoPause.setOnClickListener(this);
        ivChangeScreen.setOnClickListener(this);
        tvWatchTime = (TextView) rootView.findViewById(com.zenvolio.app3045.R.id.watch_time);
        tvVideoTime = (TextView) rootView.findViewById(com.zenvolio.app3045.R.id.video_time);
        tvVideoComplete = (TextView) rootView.findViewById(com.zenvolio.app3045.R.id.video_complete_tv);

        seekBar = (SeekBar) rootView.findViewById(com.zenvolio.app3045.R.id.sb);
        seekBar.setOnSeekBarChangeListener(this);

        rlVideoCache = (RelativeLayout) rootView.findViewById(com.zenvolio.app3045.R.id.rl_cache);
        tvVideoCache = (TextView) rootView.findViewById(com.zenvolio.app3045.R.id.tv_cache);
        pbVideoCache = (ProgressBar) rootView.findViewById(com.zenvolio.app3045.R.id.pb_cache);

        if (isAutoFullScreen) {
            landscape();
            ivChangeScreen.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) seekTime.getLayoutParams();
            params.rightMargin = DeviceUtils.dip2px(8);
            seekTime.setLayoutParams(params);
        } else {
            portrait();
        }
    }

    /**
     * Returns false with no activity or video; otherwise builds the player once, resets it, shows
     * progress and starts playback only when the cost is 0 or less, returning true either way.
     */
    private boolean startToPlay() {
        if (getActivity() == null || video == null) {
            return false;
        }
        isComplete = false;
        if (mPlayer == null) {
            mPlayer = new AliVcMediaPlayer(getActivity(), mSurfaceView);
            mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            //设置解码类型
            mPlayer.setDefaultDecoder(0);
            //设置prepared事件监听器
            mPlayer.setPreparedListener(new VideoPrepareListener());
            //设置error事件监听器
            mPlayer.setErrorListener(new VideoErrorListener());
            //设置info事件监听器
            mPlayer.setInfoListener(new VideoInfolistener());
            //设置seek结束事件监听器
            mPlayer.setSeekCompleteListener(new VideoSeekCompletelistener());
            //设置播放完成事件监听器
            mPlayer.setCompletedListener(new VideoCompletelistener());
            //设置视屏分辨率大小变化监听器
            mPlayer.setVideoSizeChangeListener(new MediaPlayer.MediaPlayerVideoSizeChangeListener() {
                // Stores the video's shape in BaseApplication.orientation: 1280x720 gives false,
                // 720x1280 gives true, and a square 640x640 also gives true.
                @Override
                public void onVideoSizeChange(int width, int height) {
                    if (width > height) {
                        BaseApplication.orientation = false;
                    } else {
                        BaseApplication.orientation = true;
                    }
                }
            });
        }
        // Reset before every prepare, so a replay from the pause button after completion or error
        // starts from a clean player.
        mPlayer.reset();
        ((SuperActivity)getActivity()).showProgress();
        if (video.getCost() <= 0) {
            mPlayer.prepareAndPlay(video.getUrl());
        }
        return true;
    }

    /**
     * Back key presses are swallowed and outside touches ignored, so the dialog can only be left
     * through its two buttons: exit finishes the activity, and buy creates an order for this
     * video.
     */
    private void alertDialog() {
        TextDialog dialog = new TextDialog().create(activity);
        dialog.setCanceledOnTouchOutside(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // Cost goes straight into the title, for example a cost of 5 gives "观看视频需要5元".
        String title = "观看视频需要" + video.getCost() + "元";
        dialog.setTitle(title);
        dialog.addButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                dialog.dismiss();
            }
        });
        dialog.addButton("购买视频", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder(video.getId());
                dialog.dismiss();
            }
        }, getResources().getColor(com.zenvolio.app3045.R.color.red));
    }

    /**
     * For request 1001 with RESULT_OK and data, adds the "count" extra to the video's coin balance
     * and shows the purchase dialog again, for example 10 coins plus a count of 5 gives 15; the
     * long sum is narrowed to int.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            if (data != null) {
                long total = data.getLongExtra("count", 0);
                if (video != null) {
                    video.setCoin((int) (video.getCoin() + total));
                    alertDialog();
                }
            }
        }
    }

    /**
     * The rotate button toggles the layout; the pause button replays after completion or error,
     * otherwise it pauses or resumes and swaps the icon to match.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.zenvolio.app3045.R.id.change_screen) {
            // Only landscape sets a MATCH_PARENT height; portrait uses a fixed pixel height.
            if (params.height != LinearLayout.LayoutParams.MATCH_PARENT) {
                landscape();
            } else {
                portrait();
            }
        } else if (id == com.zenvolio.app3045.R.id.pause) {
            if (isComplete) {
                startToPlay();
            } else {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    btnVideoPause.setImageResource(com.zenvolio.app3045.R.drawable.video_play_btn_play2);
                } else {
                    mPlayer.resume();
                    btnVideoPause.setImageResource(com.zenvolio.app3045.R.drawable.video_play_btn_pause);
                }
            }
        }
    }


    /**
     * ACTION_DOWN cancels any pending auto-hide and toggles the controller; returning true for it
     * makes the view send the matching ACTION_UP here, which schedules the hide 4000 ms after the
     * finger lifts.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mainHandler.removeMessages(VIDEO_PLAY_HINT_OFF);
            if (videoController.getVisibility() == View.GONE) {
                showHint();
            } else {
                hideHint();
            }
            // Also lets a ChargeVideoPlayActivity host run its dimissAll on every tap.
            if (getActivity() instanceof ChargeVideoPlayActivity) {
                ((ChargeVideoPlayActivity)getActivity()).dimissAll();
            }

            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP){
            mainHandler.sendEmptyMessageDelayed(VIDEO_PLAY_HINT_OFF, 4000);
        }

        return false;
    }

    private void showHint() {
        videoController.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the video; once a payment has succeeded and an order id exists, playback starts at
     * once, and startToPlay still prepares only when this video's cost is 0 or less.
     */
    public void setVideo(ChargeVideoDetails video) {
        this.video = video;
        if (isWeixinPaySuccess && orderId > 0) {
            mVideoSource = video.getUrl();
            startToPlay();
        }
    }

    /**
     * After completion or error the controller stays visible, so the replay button can still be
     * reached.
     */
    private void hideHint() {
        if (!isComplete) {
            videoController.setVisibility(View.GONE);
        }
    }

    /**
     * Progress is in milliseconds because MSG_UPDATE_TIME sets the maximum to the duration; adding
     * 0.5 rounds to the nearest second, so 61499 shows 61 s and 61500 shows 62 s.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            tvWatchTime.setText(CommonDateUtils.formatSeconds((int) (progress / 1000f + 0.5f)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeks only once the thumb is released, to the progress in milliseconds.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int ms = seekBar.getProgress();
        if (mPlayer != null)
            mPlayer.seekTo(ms);
    }

    private class VideoPrepareListener implements MediaPlayer.MediaPlayerPreparedListener {
        @Override
        public void onPrepared() {
            //视频准备完成事件。外部可通过该事件获知视频的准备状态改变。
            LogUtils.e("VideoPrepareListener", "更新视频总进度");

            // Marks the player prepared, which onResume checks before taking the wake lock.
            mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
            ((SuperActivity)getActivity()).dismissProgress();
            // The UI part of preparing runs on the main thread through VIDEO_PLAY_ON.
            mainHandler.sendEmptyMessage(VIDEO_PLAY_ON);
            // The timer thread only posts a message; all view and player reads happen on the main
            // thread in MSG_UPDATE_TIME. A new timer is created on every prepare, after the
            // previous one is cancelled.
            cancelTimer();
            timerTask = new TimerTask() {
                public void run() {
                    mainHandler.sendEmptyMessage(MSG_UPDATE_TIME);//获取当前进度
                }
            };
            timer = new Timer();
            // No initial delay and a 1000 ms period, so the first position update is posted at
            // once.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(int i, String s) {
            // Stopping here leaves mPlayerStatus unchanged; VIDEO_PLAY_ERROR shows the error UI.
            mPlayer.stop();
            mainHandler.sendEmptyMessage(VIDEO_PLAY_ERROR);
        }
    }

    /**
     * Codes 101 and 102 show and hide the progress indicator, 3 and 100 are only logged, and any
     * other code is ignored; nothing runs once the activity is gone or finishing.
     */
    private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {
        @Override
        public void onInfo(int what, int extra) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            switch (what) {
                case 101:
                    //表示开始缓冲
                    ((SuperActivity)getActivity()).showProgress();
                    LogUtils.e("VideoInfolistener", "开始缓冲");
                    break;
                case 102:
                    //表示结束缓冲
                    ((SuperActivity)getActivity()).dismissProgress();
                    LogUtils.e("VideoInfolistener", "结束缓冲");
                    break;
                case 3:
                    //表示渲染首帧耗时
                    LogUtils.e("VideoInfolistener", "首帧显示时间");
                    break;
                case 100:
                    LogUtils.e("VideoInfolistener", "未知");
                    break;
            }
        }
    }

    /**
     * Seek completion is only logged; the seek bar is refreshed by the next timer tick.
     */
    private class VideoSeekCompletelistener implements MediaPlayer.MediaPlayerSeekCompleteListener {
        @Override
        public void onSeekCompleted() {
            LogUtils.e("VideoSeekCompletelistener", "seek结束事件（备注：直播无seek操作）");
        }
    }

    /**
     * Wakes an event thread waiting for playback to end, returns the status to IDLE and shows the
     * end state: full bar, total time and play icon.
     */
    private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener {
        @Override
        public void onCompleted() {
            LogUtils.e("startToPlay();", "onCompleted");
            synchronized (SYNC_Playing) {
                SYNC_Playing.notify();
            }
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            mainHandler.sendEmptyMessage(VIDEO_PLAY_COMPLETE);
            seekBar.setProgress(seekBar.getMax());
            // Same rounding as the bar: a duration of 125400 ms gives 125.9, shown as 125 s.
            tvWatchTime.setText(CommonDateUtils.formatSeconds((int) (mPlayer.getDuration() / 1000f + 0.5f)));
            btnVideoPause.setImageResource(com.zenvolio.app3045.R.drawable.video_play_btn_play2);
            isComplete = true;
        }
    }

    /**
     * Clears isStop, asks the event thread to prepare unless playback ended, settles a payment
     * left without a result, and resumes a player that onPause paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        isStop = false;
        if (!TextUtils.isEmpty(mVideoSource) && !isComplete) {
            mEventHandler.sendEmptyMessage(PLAY);
        }
        if (alreadyGoToWeixinPay) {
            alreadyGoToWeixinPay = false;
            if (handler == null) {
                handler = new Handler();
            }
            // The check runs 500 ms later, so a call(0) that arrives within that delay sets
            // isWeixinPaySuccess first and no failure is reported.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isWeixinPaySuccess) {
                        payResultAction(false);
                    }
                }
            }, 500L);

        }

        // Only a PAUSED status resumes here; a video the user paused before leaving stays PREPARED
        // and is not restarted.
        if (mPlayer != null && !mPlayer.isPlaying() && mPlayerStatus == PLAYER_STATUS.PLAYER_PAUSED) {

            // The global position kept in BaseApplication is applied only when it is positive.
            if (BaseApplication.currentPosition > 0) {
                mPlayer.seekTo(BaseApplication.currentPosition);
            }
            mPlayer.play();
            btnVideoPause.setImageResource(R.drawable.ali_video_play_btn_pause);
            mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
        }
        // A prepared video that has not ended held the wake lock before onPause released it.
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED && !isComplete && mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    /**
     * Pauses only a playing player and records PAUSED, which is what lets onResume restart it.
     */
    @Override
    public void onPause() {
        super.onPause();
        isStop = true;
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPlayerStatus = PLAYER_STATUS.PLAYER_PAUSED;
            btnVideoPause.setImageResource(R.drawable.ali_video_play_btn_play2);
        }
        // The wake lock keeps the screen on for playback only; onResume takes it again.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * Removes queued messages before waking and quitting the event thread, then stops the timer
     * and destroys the player; mPlayer is nulled so the next surface creation builds a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainHandler.removeMessages(VIDEO_PLAY_HINT_OFF);
        mainHandler.removeMessages(VIDEO_PLAY_ON);
        mainHandler.removeMessages(VIDEO_PLAY_ERROR);
        mainHandler.removeMessages(VIDEO_PLAY_COMPLETE);
        mainHandler.removeMessages(MSG_UPDATE_TIME);
        mainHandler.removeMessages(MSG_UPDATE_CACHE);
        mEventHandler.removeMessages(PLAY);
        mainHandler.removeMessages(VIDEO_PLAY_HOUR);
        // Quit does not wake a thread blocked in SYNC_Playing.wait, so it is notified first;
        // PLAY messages already queued are removed before.
        synchronized (SYNC_Playing) {
            SYNC_Playing.notify();
        }
        mHandlerThread.quit();
        cancelTimer();
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
            mPlayer = null;
        }

        // The wake lock is acquired on VIDEO_PLAY_ON and in onResume and must be released here if
        // playback never completed or failed.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * A cancelled Timer cannot schedule again, which is why onPrepared builds a new one each time;
     * the cancelled objects stay in the fields until then.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * Runs on mHandlerThread's looper, not the main thread.
     */
    class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY:
                    // This runs on the "Event" thread and blocks it until the completion listener
                    // calls notify on SYNC_Playing, so a new play can only mark PREPARING once the
                    // previous playback has gone back to IDLE. If playback never completes, this
                    // thread stays parked until onDestroyView notifies it and the thread quits.
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        // 等待状态处于空闲
                        synchronized (SYNC_Playing) {
                            try {
                                SYNC_Playing.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached at once when the status is IDLE, and also after an interrupted wait,
                    // since the exception is only printed.
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                    break;
            }
        }
    }

    /**
     * Handles the UI messages that the player listeners and the timer post.
     */
    class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Hides the end text, shows the pause icon and takes the wake lock once the video
                // is prepared.
                case VIDEO_PLAY_ON:
                    tvVideoComplete.setVisibility(View.GONE);
                    btnVideoPause.setImageResource(com.zenvolio.app3045.R.drawable.video_play_btn_pause);
                    if (mWakeLock != null && !mWakeLock.isHeld()) {
                        mWakeLock.acquire();
                    }
                    break;
                case VIDEO_PLAY_HOUR:
                    // 每10秒重复发送一次
                    sendEmptyMessageDelayed(VIDEO_PLAY_HOUR, 10 * 1000);
                    break;
                // End text, controller and isComplete are set only while the fragment is not
                // stopped; the icon, cache overlay and wake lock are updated either way.
                case VIDEO_PLAY_COMPLETE:
                    if (!isStop) {
                        tvVideoComplete.setText("视频已结束");
                        tvVideoComplete.setVisibility(View.VISIBLE);
                        showHint();
                        isComplete = true;
                    }
                    btnVideoPause.setImageResource(com.zenvolio.app3045.R.drawable.video_play_btn_play2);
                    rlVideoCache.setVisibility(View.GONE);
                    if (mWakeLock != null && mWakeLock.isHeld()) {
                        mWakeLock.release();
                    }
                    break;
                case MSG_UPDATE_TIME:
                    // Setting the maximum to the duration keeps progress in milliseconds, the unit
                    // onStopTrackingTouch passes to seekTo; a position of 83400 ms shows 83 s.
                    seekBar.setMax(mPlayer.getDuration());
                    seekBar.setProgress(mPlayer.getCurrentPosition());
                    tvWatchTime.setText(CommonDateUtils.formatSeconds((int) (mPlayer.getCurrentPosition() / 1000f + 0.5f)));
                    // 时长为0时不显示总时长
                    if (mPlayer.getDuration() != 0) {
                        tvVideoTime.setText(CommonDateUtils.formatSeconds((int) (mPlayer.getDuration() / 1000f + 0.5f)));
                    }
                    break;
                case VIDEO_PLAY_HINT_OFF:
                    hideHint();
                    break;
                // A URL source gets the load-error or no-network text depending on connectivity;
                // any other source gets "视频加载失败". The wake lock is released and isComplete set, so
                // the pause button replays.
                case VIDEO_PLAY_ERROR:
                    String content;
                    if (mVideoSource.startsWith("http")) {
                        if (NetworkReceiver.isNetConnected()) {
                            content = getString(com.zenvolio.app3045.R.string.load_data_error);
                        } else {
                            content = getString(com.zenvolio.app3045.R.string.network_not_connect);
                        }
                    } else {
                        content = "视频加载失败";
                    }
                    Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                    ((SuperActivity)getActivity()).dismissProgress();
                    if (mWakeLock != null && mWakeLock.isHeld()) {
                        mWakeLock.release();
                    }
                    showHint();
                    isComplete = true;
                    break;
                case MSG_SHOW_CACHE:
                    rlVideoCache.setVisibility(View.VISIBLE);
                    break;
                case MSG_HIDE_CACHE:
                    rlVideoCache.setVisibility(View.GONE);
                    break;
                // Expects an Integer percentage in msg.obj, for example 42 shows "42%" and sets
                // the bar to 42.
                case MSG_UPDATE_CACHE:
                    Integer cacheProgress = (Integer) msg.obj;
                    pbVideoCache.setProgress(cacheProgress);
                    tvVideoCache.setText(cacheProgress + "%");
                    break;
            }
        }
    }

    /**
     * 横屏
     */
    private void landscape() {
        // Fills the parent with the holder and lets the sensor pick the orientation instead of
        // forcing landscape, then tells the host it is full screen.
        BaseUtils.hideKeyBoard(getActivity());
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewHolder.setLayoutParams(params);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        notifyActivity(true);
    }

    /**
     * Only a ChargeVideoPlayActivity host is told about layout changes; other hosts get nothing.
     */
    private void notifyActivity(boolean isFullScreen) {
        if (getActivity() instanceof ChargeVideoPlayActivity) {
            ChargeVideoPlayActivity activity = (ChargeVideoPlayActivity) getActivity();
            activity.onChangeScreen(isFullScreen);
        }
    }

    /**
     * 竖屏
     */
    private void portrait() {
        BaseUtils.hideKeyBoard(getActivity());
        // Height is three quarters of the screen width, so 1080 px gives an 810 px 4:3 box, and
        // the orientation is locked to portrait.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(screenWidth * 0.75));
        viewHolder.setLayoutParams(params);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        notifyActivity(false);
    }

    /**
     * Creates a payment order for the video with order type 18 and pay type 2; on a successful
     * response it stores the order id and starts the payment, and an unsuccessful one or an error
     * gets only the base listeners' handling.
     */
    private void createOrder(long vId){
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        param.setResponseClazz(PayOrderCreateResponse.class);
        param.putParam("iid", activity.getBindIid());   // int	机构ID
        param.putParam("orderType", 18);    // int	订单类型
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());  // int	当前用户所在圈子的用户ID
        // Raw offset in milliseconds with no daylight saving, for example UTC+8 gives 28800000.
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());   // long	时区
        param.putParam("keys", String.valueOf(vId));// string	视频ID
        param.putParam("remark", "");   // string	留言
        param.putParam("payType", 2);   //支付类型：微信支付
        param.putParam("name", AppApplication.getCurrentUserRole(activity.getBindIid()).getNickname()); //string	用户名称
        ApiRequest request = new ApiRequest<>(param,
                new MyResponseListener<PayOrderCreateResponse>(activity) {
                    @Override
                    public void onResponse(PayOrderCreateResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            orderId = response.getOrderId();
                            weixinPay(response.getRet1(),response.getRet(), response.getTimestamp(), response.getSign());
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /**
     * Registers this fragment as the payment callback before sending the request, then sets
     * alreadyGoToWeixinPay so onResume can report failure if no result came back.
     */
    private void weixinPay(String prepayId, String nonceStr, String timeStamp, String sign) {
        WeixinPayUtils payUtil = new WeixinPayUtils();
        WeixinShareUtils.getInstance().setPayCallBack(this);
        String appId = null;
        String partnerID = null;
        payUtil.payReq(appId, partnerID, prepayId, nonceStr, timeStamp, sign);
        alreadyGoToWeixinPay = true;
    }

    /**
     * Code 0 marks success and reports it; any other code shows the purchase dialog again without
     * a failure message.
     */
    @Override
    public void call(int code) {
        activity.dismissProgress();
        if (code == 0) {
            isWeixinPaySuccess = true;
            payResultAction(true);
        } else {
            alertDialog();

        }
    }

    /**
     * Does nothing until an order exists; on success it reloads the host's data when it is a
     * ChargeVideoPlayActivity and broadcasts that the video's lock state changed.
     */
    private void payResultAction(boolean isSuccess) {
        if (orderId != 0) {
            if (isSuccess) {
                BaseUtils.showToast(activity, "支付成功");
                if (activity instanceof ChargeVideoPlayActivity) {
                    ((ChargeVideoPlayActivity)activity).loadNetWorkData();
                }
                // 通知视频锁定状态已改变
                LocalBroadcastUtils.notifyVideoLockChanged();
            } else {
                BaseUtils.showToast(activity, "支付失败");
            }
        }
    }

}
