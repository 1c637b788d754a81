/*
 * Plays one on-demand or live HLS video inside a fragment, with a tap-to-toggle control overlay, a
 * seek bar, a buffering indicator, resume from the last saved position and a share/collect menu.
 * Starting playback is always posted as message 0 to OtherHandler on a background HandlerThread.
 * That handler waits on syncPlaying until the previous playback reports completion or error, then
 * sets the path, seeks and starts. Player callbacks are turned into messages for ImportantHandler
 * on the main looper, which updates views and takes or releases the wake lock. playerStatus moves
 * IDLE → PREPARING (after start) → PREPARED (onPrepared) → IDLE (completion or error). Flags set
 * by newInstance and the init*Btn methods must be in place before onCreateView reads them.
 */
package com.zenvolio.core.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.cyberplayer.core.BVideoView;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.config.FunctionConfig;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.CollectAddParam;
import com.zenvolio.core.network.restful.api.request.account.CollectAddResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.Connectivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.video.bean.HttpVideo;
import com.zenvolio.core.view.dialog.ListDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The fragment is its own listener for clicks, touches, seek-bar changes and every player
 * callback, so all of them share the fields below.
 */
public class CommonVideoPlayFragment extends SuperFragment implements View.OnClickListener,
        View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, BVideoView.OnCompletionListener,
        BVideoView.OnErrorListener,
        BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener, BVideoView.OnPreparedListener {

    /**
     * Created in onCreateView, acquired when MSG_SHOW_CONTROLLER runs after prepare, and released
     * on load error, on completion and in onDestroyView.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * 视频
     */
    private BVideoView videoView;
    //视频控制
    private LinearLayout videoController;

    /**
     * Its icon flips between play and pause as playback is paused, resumed, prepared or completed.
     */
    private ImageView btnVideoPause;
    /**
     * Hidden when isAutoFullScreen or when isShowChangeScreen is false; the seek row then takes an
     * 8dp right margin instead.
     */
    private ImageView ivChangeScreen;

    //播放器状态锁
    private final Object syncPlaying = new Object();

    //上次播放位置
    private int lastPosition;
    //缓存进度条
    private RelativeLayout rlVideoCache;
    /**
     * tvVideoCache shows the percent text and pbVideoCache the bar from MSG_CACHE_PERCENT; their
     * container rlVideoCache is shown and hidden by the buffering start and end messages.
     */
    private TextView tvVideoCache;
    private ProgressBar pbVideoCache;

    //标题区域
    private ImageView ivCover;
    private TextView tvVideoTitle;
    private TextView tvGoBack;
    private ImageView ivShare;
    private TextView tvWatchTime;
    private TextView tvVideoTime;

    //播放完成状态
    private TextView tvVideoComplete;

    //视频数据来源
    private String videoSource;

    //播放最大时长
    private int videoMaxTime;
    /**
     * Created with no looper inside onCreateView, so it is bound to the main thread's looper and
     * is the only path by which player and timer events touch views.
     */
    private ImportantHandler importantHandler;
    /**
     * Bound to the background HandlerThread's looper; it handles only what == 0 (start playback)
     * and may block that thread while it waits.
     */
    private Handler handler;
    /**
     * Started in onCreateView and quit in onDestroyView.
     */
    private HandlerThread thread;
    //视频时间选择条
    private SeekBar seekBar;
    /**
     * Fires once per second while a non-live video is prepared; it is cancelled and replaced on
     * every prepare and cancelled again in onDestroyView.
     */
    private Timer timer;
    /**
     * Set to true between onPause and onResume; while it is true, MSG_PLAY_COMPLETE skips the
     * completion UI and leaves isComplete unchanged.
     */
    private boolean isStop;
    private ImageView ivPlay;
    private RelativeLayout relativeLayout;
    private View imageShadow;
    private View viewTopControl;
    private LinearLayout llSeekTime;
    /**
     * Deserialized from the "video_obj" argument in onCreateView; it stays null until then.
     */
    private HttpVideo video;
    /**
     * Read from the "video_length" argument and used only when forwarding to a conversation.
     */
    private long videoLength;
    /**
     * Selects the index m3u8 over the vod m3u8, hides the seek row, and turns off both position
     * saving and the progress timer.
     */
    private boolean isLive;
    /**
     * Used only by setPortrait to size the player area.
     */
    private int screenWidth;
    // 视频缩放布局
    private RelativeLayout.LayoutParams layoutParams;
    // 是否记录播放位置, 默认记录
    private boolean isResume = true;
    // 播放完成默认为true
    private boolean isComplete = true;
    // 默认显示返回按钮
    private boolean isShowBack = true;
    // 默认显示标题
    private boolean isShowTitle = true;
    // 默认显示切换横竖屏按钮
    private boolean isShowChangeScreen = true;
    // 封面图的bitmap
    private WeakReference<Bitmap> coverBitmap;
    // 是否自动全屏播放
    private boolean isAutoFullScreen;
    // 是否自动播放视频
    private boolean isAutoStart;
    // 是否隐藏分享按钮
    private boolean isHiddenShare;

    /**
     * Passes the path, cover and empty title in an HttpVideo, and the length in the Bundle. The
     * remaining options are written straight into fields before the fragment is attached. The
     * bitmap is held weakly, so it is used as a fallback cover only if nothing collected it before
     * onCreateView. When isShowTopControl is false, the title, back button and change-screen
     * button are all hidden.
     */
    public static CommonVideoPlayFragment newInstance(String mVideoPath, String imagePath, boolean isShowTopControl, boolean isResume, Bitmap bitmap,
                                                      boolean isAutoStartVideo, boolean isAutoFullScreen,long videoLength,boolean isHiddenShare) {
        CommonVideoPlayFragment commonVideoPlayFragment = new CommonVideoPlayFragment();
        // 传递数据
        Bundle bundle = new Bundle();
        HttpVideo video = new HttpVideo();
        video.setVodM3u8(mVideoPath);
        video.setCover(imagePath);
        video.setTitle("");
        bundle.putSerializable("video_obj", video);
        bundle.putLong("video_length",videoLength);
        commonVideoPlayFragment.setArguments(bundle);
        // 是否显示顶部的标题栏
        if (!isShowTopControl) {
            commonVideoPlayFragment.initTitle(false);
            commonVideoPlayFragment.initBackBtn(false);
            commonVideoPlayFragment.initChangeScreenBtn(false);
        }
        commonVideoPlayFragment.isAutoFullScreen = isAutoFullScreen;
        commonVideoPlayFragment.isResume = isResume;
        commonVideoPlayFragment.coverBitmap = new WeakReference<>(bitmap);
        commonVideoPlayFragment.isAutoStart = isAutoStartVideo;
        commonVideoPlayFragment.isHiddenShare = isHiddenShare;
        return commonVideoPlayFragment;
    }

    /**
     * Must run after rootView is inflated. It finds the views, creates the player view in code and
     * adds it to the holder, and registers this fragment for the player callbacks. It is called
     * before `video` is read from the arguments, so setLandscape here always sees a null video and
     * requests SCREEN_ORIENTATION_SENSOR.
     */
    private void init() {
        screenWidth = DeviceUtils.getScreenWidth();
        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.video_holder_view);
        ivCover = (ImageView) rootView.findViewById(R.id.cover);
        videoView = new BVideoView(getActivity());
        relativeLayout.addView(videoView);
        imageShadow = rootView.findViewById(R.id.image_shadow);
        videoController = (LinearLayout) rootView.findViewById(R.id.video_controller);
        // Consuming every touch on the control bar keeps taps on its buttons and seek bar from
        // falling through to the holder's listener, which would toggle the overlay.
        videoController.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //拦截事件
                return true;
            }
        });
        // Holds the time labels and seek bar; it is made invisible for live streams.
        llSeekTime = (LinearLayout) rootView.findViewById(R.id.seek_time);
        //事件监听
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPlayingBufferCacheListener(this);

        //设置解码模式
        videoView.setDecodeMode(1);

        //设置播放结束最后一帧可见
        videoView.setRetainLastFrame(true);
        // Taps on the video area toggle the overlay through onTouch.
        relativeLayout.setOnTouchListener(this);
        //button
        ivChangeScreen = (ImageView) rootView.findViewById(R.id.change_screen);
        btnVideoPause = (ImageView) rootView.findViewById(R.id.pause);
        ivPlay = (ImageView) rootView.findViewById(R.id.start_play);
        // The pause button also restarts playback after completion; see onClick.
        btnVideoPause.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivChangeScreen.setOnClickListener(this);
        //header
        tvVideoTitle = (TextView) rootView.findViewById(R.id.live_video_title);
        tvWatchTime = (TextView) rootView.findViewById(R.id.watch_time);
        tvVideoTime = (TextView) rootView.findViewById(R.id.video_time);
        //播放完成
        tvVideoComplete = (TextView) rootView.findViewById(R.id.video_complete_tv);
        //go back
        tvGoBack = (TextView) rootView.findViewById(R.id.tv_go_back);
        viewTopControl = rootView.findViewById(R.id.top_control);
        tvGoBack.setOnClickListener(this);
        //video play progress
        seekBar = (SeekBar) rootView.findViewById(R.id.sb);
        // Only onProgressChanged acts; seeking happens on every user-driven change, not when
        // tracking stops.
        seekBar.setOnSeekBarChangeListener(this);

        ivShare = (ImageView) rootView.findViewById(R.id.video_share);
        // A hidden share icon also gets no click listener, and showMention keeps it hidden.
        if (isHiddenShare) {
            ivShare.setVisibility(View.GONE);
        }else{
            ivShare.setOnClickListener(this);
        }

        rlVideoCache = (RelativeLayout) rootView.findViewById(R.id.rl_cache);
        tvVideoCache = (TextView) rootView.findViewById(R.id.tv_cache);
        pbVideoCache = (ProgressBar) rootView.findViewById(R.id.pb_cache);

        // Auto full-screen locks the layout in landscape, so the toggle button is removed and the
        // seek row reclaims its right margin.
        if (isAutoFullScreen) {
            setLandscape();
            ivChangeScreen.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSeekTime.getLayoutParams();
            params.rightMargin = DeviceUtils.dip2px(8);
            llSeekTime.setLayoutParams(params);
        }else{
            setPortrait();
        }
        
    }

    //点击显示
    private void showMention() {
        // The top bar's visibility is what onTouch uses to decide between showing and hiding.
        viewTopControl.setVisibility(View.VISIBLE);
        videoController.setVisibility(View.VISIBLE);
        if (!isHiddenShare) {
            ivShare.setVisibility(View.VISIBLE);
        }
    }

    //4秒之内 无点击则 隐藏
    private void hideMention() {
        // The overlay stays up while the big play button is visible or playback is complete.
        // isComplete starts as true, so the overlay cannot be hidden before the first play begins.
        if (ivPlay.getVisibility() != View.VISIBLE && !isComplete) {
            viewTopControl.setVisibility(View.GONE);
            videoController.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
        }
    }

    /**
     * On ACTION_DOWN, any pending auto-hide is cancelled and the overlay is toggled. Returning
     * true there is what makes the later ACTION_UP arrive here. That ACTION_UP schedules a hide in
     * 4000 ms, and hideMention still honours its own conditions.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        //动作事件
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            importantHandler.removeMessages(MSG_HIDE_CONTROLLER);
            if (viewTopControl.getVisibility() == View.GONE) {
                showMention();
            } else {
                hideMention();
            }
            BaseUtils.hideKeyBoard(getActivity());
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            importantHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 4000L);
        }
        return false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Progress is in the same units as the player's position, because the timer sets max to
     * getDuration() and progress to getCurrentPosition(). The label is updated at once rather than
     * waiting for the next one-second tick.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            tvWatchTime.setText(CommonDateUtils.formatSeconds(progress));
            videoView.seekTo(seekBar.getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The order matters. init needs rootView, the handlers must exist before any player callback
     * or click can post to them, and the arguments are read only after init has built the views
     * they configure.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The passed-in inflater is not used here; the view is inflated from the superclass's
        // layoutInflater field.
        rootView = layoutInflater.inflate(R.layout.fragment_video_m3u8, container, false);

        //设置电源保持设备唤醒
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on while held, and ON_AFTER_RELEASE extends the
        // screen-on time after release.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "LiveVideoActivity");

        //申请AKSK 进行设置
        BVideoView.setAKSK("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");

        //初始化界面
        init();
        //初始化 处理器 向handler线程中传递信息
        thread = new HandlerThread("Event", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper() returns a usable looper for OtherHandler.
        thread.start();
        handler = new OtherHandler(thread.getLooper());
        importantHandler = new ImportantHandler();


        // Assumes the fragment was built through newInstance; getArguments() is dereferenced
        // directly.
        video = (HttpVideo) getArguments().getSerializable("video_obj");
        videoLength = getArguments().getLong("video_length");
        // With no video, videoSource stays null, and every play path checks
        // TextUtils.isEmpty(videoSource) before posting the start message.
        if (video != null) {
            isLive = video.isLive();
            // 判断是直播视频还是点播视频
            videoSource = isLive ? video.getIndexM3u8() : video.getVodM3u8();

            // Only sources starting with "http" count as network playback for this warning, for
            // sharing and for the error hints.
            if (!Connectivity.isConnectedWifi() && videoSource.startsWith("http")) {
                Toast.makeText(getActivity(), "当前为非Wifi网络，播放将产生大量流量，建议改用Wifi网络" , Toast.LENGTH_LONG).show();
            }

            // INVISIBLE rather than GONE keeps the control bar's layout for live streams.
            if (isLive) { // 直播
                llSeekTime.setVisibility(View.INVISIBLE);
            } else {
                llSeekTime.setVisibility(View.VISIBLE);
                videoController.setBackgroundColor(getActivity().getResources().getColor(R.color.video_controller_bg));
            }

            // The cover and big play button come up first; playback waits for a tap unless
            // onResume starts it.
            ivCover.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.VISIBLE);
            // A cover URL wins over the passed bitmap; the bitmap is used only if its weak
            // reference still holds it.
            if (!TextUtils.isEmpty(video.getCover())) {
                Glide.with(getActivity()).load(video.getCover()).centerCrop().into(ivCover);
            } else if (coverBitmap != null && coverBitmap.get() != null) {
                try {
                    ivCover.setImageBitmap(coverBitmap.get());
                } catch (Exception ex) {
                    // 封面设置失败时忽略
                }
            }
            tvVideoTitle.setText(video.getTitle());
        }

        // These three flags were set by newInstance or the init*Btn methods before the view
        // existed.
        if (!isShowChangeScreen) {
            ivChangeScreen.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSeekTime.getLayoutParams();
            params.rightMargin = DeviceUtils.dip2px(8);
            llSeekTime.setLayoutParams(params);
        }

        if (!isShowBack) {
            tvGoBack.setVisibility(View.GONE);
        }

        if (!isShowTitle) {
            tvVideoTitle.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Routes each control by view id; unknown ids fall through with no effect.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.change_screen) {
            // The height of layoutParams serves as the orientation marker: setLandscape sets
            // MATCH_PARENT, and setPortrait sets a pixel height.
            if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) { //竖屏
                // 横屏
                setLandscape();
            } else {  //横屏
                // 竖屏
                setPortrait();
            }
        } else if (id == R.id.tv_go_back) {
            getActivity().finish();
        } else if (id == R.id.pause) {
            // isComplete is also true before the first play, so this button then posts a fresh
            // start rather than pause or resume.
            if (isComplete) { //如果播放完成,重新播放
                handler.sendEmptyMessage(0);
            } else {      //如果 视频播放中
                // Pause and resume act on the current player directly; they do not go through the
                // background handler.
                if (videoView.isPlaying()) {  //暂停
                    videoView.pause();
                    btnVideoPause.setImageResource(R.drawable.video_play_btn_play2);

                } else {
                    videoView.resume();
                    btnVideoPause.setImageResource(R.drawable.video_play_btn_pause);
                }
            }
        } else if (id == R.id.video_share) {
            showShareDialog();
        } else if (id == R.id.start_play) {
            // The cover, play button and shadow are hidden even when there is no source to play.
            if (!TextUtils.isEmpty(videoSource)) {
                // 发送开始播放的消息
                handler.sendEmptyMessage(0);
            }
            ivPlay.setVisibility(View.GONE);
            ivCover.setVisibility(View.GONE);
            imageShadow.setVisibility(View.GONE);

        }
    }

    /**
     * Offers three actions for a loaded video. Sending to a friend appears only for http sources.
     * Collect always appears. Sharing to the feed appears only when FunctionConfig does not forbid
     * it for the activity's bound id.
     */
    private void showShareDialog() {
        final ListDialog dialog = new ListDialog().create(getActivity());
        if (video != null) {
            // 网络地址的视频 才允许转发
            if (!TextUtils.isEmpty(videoSource) && videoSource.startsWith("http")) {
                dialog.addItem("发送给朋友", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Forwards the vod path and the length argument, whichever of live or vod
                        // is playing.
                        repost(video.getCover(), video.getVodM3u8(), videoLength);
                        dialog.dismiss();
                    }
                });
            }
            dialog.addItem("收藏", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The length is always sent as 0 from here.
                    collect(videoSource, video.getCover(), 0);
                    dialog.dismiss();
                }
            });
            // activity is the superclass field, not getActivity().
            if(!FunctionConfig.isForbiddenFeedShare(activity.getBindIid())){
                dialog.addItem("分享到动态", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(getActivity(), FeedPublishActivity.class);
                        it.putExtra("url", videoSource);
                        it.putExtra("imageUrl", video.getCover());
                        it.putExtra("时长", video.getPlayTimes());
                        it.putExtra("from", "from_video_pager");
                        startActivity(it);
                        dialog.dismiss();
                    }
                });
            }

        }
    }

    /**
     * Opens the conversation picker with the cover, URL and length as extras under a fixed type
     * code.
     */
    private void repost(String imageUrl, String videoUrl, long videoLength) {
        Intent it = new Intent(getActivity(), ConversationChooseActivity.class);
        it.putExtra("type", 9);
        it.putExtra("imageUrl", imageUrl);
        it.putExtra("video_url", videoUrl);
        it.putExtra("video_length", videoLength);
        startActivity(it);
    }


    /**
     * Serializes the URL, cover and length (as a string) into a JSON object and sends it as the
     * collect content. The URL is also the unique key, so collecting the same URL twice sends the
     * same key. Example: collect(url, cover, 0) sends content
     * {"videoUrl":url,"videoImageUrl":cover,"videoLength":"0"}, with key order set by the HashMap.
     */
    private void collect(final String videoUrl, String videoImageUrl, int videoLength) {
        CollectAddParam collectAddParam = new CollectAddParam(BaseApplication.getAccessToken());
        collectAddParam.setApiType(4);
        Map<String, String> map = new HashMap<>();
        map.put("videoUrl", videoUrl);
        map.put("videoImageUrl", videoImageUrl);
        map.put("videoLength", videoLength + "");
        collectAddParam.setApiCollectContent(new JSONObject(map).toString());
        collectAddParam.setApiCollectCreatorId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        collectAddParam.setApiUniqKey(videoUrl);

        executeRequest(new ApiRequest(collectAddParam, new MyResponseListener<CollectAddResponse>(getActivity()) {
            @Override
            public void onResponse(CollectAddResponse collectAddResponse) {
                super.onResponse(collectAddResponse);
                // Only a successful response refreshes the "me" page and shows the toast; errors
                // are left to the base error listener.
                if (collectAddResponse.isSuccess()) {
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    BaseUtils.showToast(getActivity(), "已保存到我的收藏");
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * On the first resume isComplete is still true, so only the auto-start branch can fire, and it
     * goes through the play button's click path. After onPause stopped an unfinished playback, the
     * start message is posted again, and OtherHandler then seeks to the saved position.
     */
    @Override
    public void onResume() {
        super.onResume();

        isStop = false;
        //未播放完成则继续播放
        if (!TextUtils.isEmpty(videoSource) && !isComplete) {
            handler.sendEmptyMessage(0);
        } else if (!TextUtils.isEmpty(videoSource) && isAutoStart) { // 播放自动播放
            ivPlay.performClick();
        }
    }

    /**
     * Saves the position under the source URL as the key. Example: pausing at position 42000
     * stores 42000, and the next start seeks there.
     */
    @Override
    public void onPause() {
        super.onPause();
        isStop = true;
        //记录文件播放位置
        if (!isLive && !TextUtils.isEmpty(videoSource) && isResume) {
            lastPosition = videoView.getCurrentPosition();
            SharedPreferencesUtils.put(videoSource, lastPosition);
        }

        // Playback is stopped only once prepared; a player still in PREPARING is left running.
        if (playerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
            videoView.stopPlayback();
        }

    }

    /**
     * Removes the pending main-thread messages and the start message, ends the background looper,
     * stops the progress ticks and lets the screen sleep again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        importantHandler.removeMessages(MSG_HIDE_CONTROLLER);
        importantHandler.removeMessages(MSG_SHOW_CONTROLLER);
        importantHandler.removeMessages(MSG_VIDEO_LOADING_ERROR);
        importantHandler.removeMessages(MSG_PLAY_COMPLETE);
        importantHandler.removeMessages(MSG_UPDATE_PROGRESS_SEEK_BAR);
        importantHandler.removeMessages(MSG_CACHE_PERCENT);
        handler.removeMessages(0);
        thread.quit();

        cancelTimer();
        if (wakeLock != null && wakeLock.isHeld()) {  // 释放电源
            wakeLock.release();
        }
    }

    /**
     * The field keeps the cancelled Timer; Timer.cancel may be called more than once, so repeated
     * calls are harmless no-ops.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 准备完成
     */
    @Override
    public void onPrepared() {
        // Each prepare hides the overlay, switches to the pause icon, takes the wake lock and, for
        // vod, restarts the one-second progress ticks.
        playerStatus = PLAYER_STATUS.PLAYER_PREPARED;
        //隐藏控制栏
        importantHandler.sendEmptyMessage(MSG_HIDE_CONTROLLER);

        //显示暂停按钮
        importantHandler.sendEmptyMessage(MSG_SHOW_CONTROLLER);
        //非直播视频
        if (!isLive) {
            // The Timer runs on its own thread, so it only posts a message and lets the
            // main-thread handler touch the seek bar.
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    importantHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS_SEEK_BAR);
                }
            };
            // A new Timer is created on every prepare, after the previous one is cancelled.
            cancelTimer();
            // Ticks start after a delay of 0 and repeat every 1000 ms until cancelled.
            timer = new Timer();
            timer.schedule(timerTask, 0, 1000);
        }
        // 关闭缓冲信息显示
        videoView.showCacheInfo(false);
        // Cached once per prepare for the total-time label.
        videoMaxTime = videoView.getDuration();
    }

    @Override
    public void onCompletion() {
        //播放完成 敲打 播放器的等待锁 让他释放锁
        synchronized (syncPlaying) {
            // Wakes the background thread if OtherHandler is waiting to start a new playback; only
            // that single thread ever waits on this lock.
            syncPlaying.notify();
        }
        // IDLE lets the next start message skip the wait.
        playerStatus = PLAYER_STATUS.PLAYER_IDLE;
        importantHandler.sendEmptyMessage(MSG_PLAY_COMPLETE);
    }

    @Override
    public boolean onError(int what, int extra) {
        //敲打锁
        synchronized (syncPlaying) {
            // An error must also wake the waiter, or the next start would block the background
            // thread indefinitely.
            syncPlaying.notify();
        }
        playerStatus = PLAYER_STATUS.PLAYER_IDLE;
        importantHandler.sendEmptyMessage(MSG_VIDEO_LOADING_ERROR);
        // Returning true reports the error as handled.
        return true;
    }

    /**
     * 各种业务情况的回调函数
     */
    @Override
    public boolean onInfo(int what, int extra) {
        // Code 701 shows the buffering overlay; 702 and every other code hide it. The message
        // constants use the same numbers.
        switch (what) {
            case 701: // 开始缓冲
                importantHandler.sendEmptyMessage(MSG_INFO_BUFFERING_START);
                break;
            case 702: // 缓冲结束
                importantHandler.sendEmptyMessage(MSG_INFO_BUFFERING_END);
                break;
            default:
                importantHandler.sendEmptyMessage(MSG_INFO_BUFFERING_END);
                break;
        }
        // Returning false leaves the info unhandled for the player.
        return false;
    }

    /**
     * 缓存变化回调
     */
    @Override
    public void onPlayingBufferCache(int i) {
        //显示具体百分比
        Message msg = importantHandler.obtainMessage();
        // The percent is boxed into an Integer here and unboxed in MSG_CACHE_PERCENT.
        msg.obj = i;
        msg.what = MSG_CACHE_PERCENT;
        importantHandler.sendMessage(msg);
    }

    /**
     * This and the two setters below only take effect when called before onCreateView, which
     * applies them.
     */
    public void initTitle(boolean isShowTitle) {
        this.isShowTitle = isShowTitle;
    }

    public void initBackBtn(boolean isShowBack) {
        this.isShowBack = isShowBack;
    }

    public void initChangeScreenBtn(boolean isShowChangeScreen) {
        this.isShowChangeScreen = isShowChangeScreen;
    }

    /**
     * Runs on the background thread. If the player is not IDLE, the start blocks on syncPlaying
     * until onCompletion or onError notifies it, so a new start never overlaps the previous
     * playback. Example: replay after completion finds IDLE and starts at once.
     */
    class OtherHandler extends Handler {

        public OtherHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //播放完成 播放器锁
                    if (playerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        synchronized (syncPlaying) {
                            try {
                                syncPlaying.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    //设置未完成
                    isComplete = false;
                    videoView.setVideoPath(videoSource);
                    if (!isLive && isResume) {
                        //如果非直播视频，则播放记录锁定位置
                        lastPosition = SharedPreferencesUtils.getInt(videoSource, 0);
                        if (lastPosition > 0) {
                            videoView.seekTo(lastPosition);
                        }
                    }
                    videoView.showCacheInfo(true);
                    videoView.start();
                    // PREPARING holds until onPrepared; a later start message in this state will
                    // wait for completion or error.
                    playerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                    break;
            }
        }
    }

    /**
     * Runs on the main thread and is the only place player and timer events change views or the
     * wake lock.
     */
    class ImportantHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE_CONTROLLER:
                    hideMention();
                    break;
                case MSG_SHOW_CONTROLLER:
                    // The pause icon means playing; the wake lock is acquired only if it is not
                    // already held.
                    btnVideoPause.setImageResource(R.drawable.video_play_btn_pause);

                    if (wakeLock != null && !wakeLock.isHeld()) {
                        //拿到电源
                        wakeLock.acquire();
                    }
                    break;
                // The hint is chosen by source and network. For an http source with a connection,
                // a video status of 0 shows "not started", brings back the cover and play button,
                // and breaks out early, keeping the wake lock. Otherwise the toast shows a load
                // error, a network error, or a generic failure for local sources.
                case MSG_VIDEO_LOADING_ERROR:
                    String hint;
                    if (videoSource.startsWith("http")) {
                        if (Connectivity.isConnected()) {
                            // getStatus() is checked for null before being compared with 0, so a
                            // missing status never unboxes.
                            if (video.getStatus() != null && video.getStatus() == 0) {
                                hint = getString(R.string.video_not_start);
                                Toast.makeText(getActivity(), hint,
                                        Toast.LENGTH_SHORT).show();
                                ivCover.setVisibility(View.VISIBLE);
                                ivPlay.setVisibility(View.VISIBLE);
                                imageShadow.setVisibility(View.VISIBLE);
                                break;
                            }
                            hint = getString(R.string.load_data_error);
                        } else {
                            hint = getString(R.string.network_not_connect);
                        }
                    } else {
                        hint = "视频加载失败";
                    }
                    Toast.makeText(getActivity(), hint, Toast.LENGTH_SHORT).show();
                    //视频加载错误 释放电源
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    break;
                // A live stream that ends while offline only shows the network toast and leaves
                // isComplete unchanged. Otherwise, unless the fragment is stopped, vod shows the
                // completion text and resets the saved position, live shows its own completion
                // text, and the overlay returns. The wake lock is released in every branch.
                case MSG_PLAY_COMPLETE:
                    if (isLive && !Connectivity.isConnected()) {
                        Toast.makeText(getActivity(), getString(R.string.network_not_connect), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!isStop) {
                            if (!isLive) {
                                tvVideoComplete.setText(R.string.video_play_complete);
                                btnVideoPause.setImageResource(R.drawable.video_play_btn_play2);
                                //更新视频播放记录
                                if (isResume) {
                                    SharedPreferencesUtils.put(videoSource, 0);
                                }
                            } else {
                                // 处理播放直播视频完成的方法
                                tvVideoComplete.setText(R.string.live_video_play_complete);
                                tvVideoComplete.setVisibility(View.VISIBLE);
                            }
                            isComplete = true;
                            //显示控制栏
                            showMention();
                        }

                        rlVideoCache.setVisibility(View.GONE);
                    }
                    //视频播放错误或播放完成还原屏幕电源
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    break;
                case MSG_INFO_BUFFERING_START:
                    rlVideoCache.setVisibility(View.VISIBLE);
                    break;
                case MSG_INFO_BUFFERING_END:
                    rlVideoCache.setVisibility(View.GONE);
                    break;
                // The max is reset to the duration on every tick, so the bar adapts if the
                // duration was not yet known at prepare.
                case MSG_UPDATE_PROGRESS_SEEK_BAR: {
                    seekBar.setMax(videoView.getDuration());
                    Log.e("VideoTime", "" + videoView.getDuration());
                    seekBar.setProgress(videoView.getCurrentPosition());
                    tvWatchTime.setText(CommonDateUtils.formatSeconds(videoView.getCurrentPosition()));
                    tvVideoTime.setText(CommonDateUtils.formatSeconds(videoMaxTime));
                }
                break;
                // The percent is used as-is for both the bar and the label, e.g. 37 → "37%".
                case MSG_CACHE_PERCENT: {
                    //更新视频缓存 百分比 与显示长度
                    int percent = (Integer) msg.obj;
                    pbVideoCache.setProgress(percent);
                    tvVideoCache.setText(percent + "%");
                }
                break;
                default:
                    break;
            }
        }
    }

    // 播放器的三种状态
    private enum PLAYER_STATUS {
        /**
         * IDLE before any start and after completion or error; PREPARING after start; PREPARED
         * after onPrepared.
         */
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
    }

    /**
     * Written by OtherHandler on the background thread and by player callbacks; read by onPause
     * and OtherHandler.
     */
    private PLAYER_STATUS playerStatus = PLAYER_STATUS.PLAYER_IDLE;

    /**
     * These codes only need to be distinct within ImportantHandler; the two buffering codes also
     * equal the info codes from onInfo.
     */
    private static final int MSG_HIDE_CONTROLLER = 112;
    private static final int MSG_SHOW_CONTROLLER = 113;
    private static final int MSG_VIDEO_LOADING_ERROR = 115;
    private static final int MSG_PLAY_COMPLETE = 221;
    private static final int MSG_UPDATE_PROGRESS_SEEK_BAR = 119;
    private static final int MSG_CACHE_PERCENT = 223;
    private static final int MSG_INFO_BUFFERING_END = 702;
    private static final int MSG_INFO_BUFFERING_START = 701;

    /**
     * The container fills its parent; the cover and shadow keep their portrait size. Landscape is
     * forced only when the cover string equals the literal "SCREEN_ORIENTATION_LANDSCAPE", and
     * otherwise the sensor decides.
     */
    private void setLandscape() {
        BaseUtils.hideKeyBoard(getActivity());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);
        if (video != null && !TextUtils.isEmpty(video.getCover()) && video.getCover().equals("SCREEN_ORIENTATION_LANDSCAPE")) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * 切换为竖屏
     */
    private void setPortrait() {
        BaseUtils.hideKeyBoard(getActivity());
        // A 4:3 area across the screen width, truncated by the int cast. Example: 1081 px wide →
        // 810.75 → 810 px high.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(screenWidth * 0.75));
        relativeLayout.setLayoutParams(layoutParams);
        ivCover.setLayoutParams(layoutParams);
        imageShadow.setLayoutParams(layoutParams);
        // Portrait is always forced here, unlike setLandscape, which may leave orientation to the
        // sensor.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
