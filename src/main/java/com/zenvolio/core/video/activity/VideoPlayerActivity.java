/*
 * Plays one video in one of two modes picked by the "extra_no_control" extra. In the bare mode the
 * source is set at creation and the activity finishes itself once on tap, completion or error. In
 * the full mode onResume resolves the file (a path cached for the server URL, a file named after
 * the URL, or a fresh download) and then plays it. A top panel and a bottom seek bar slide in and
 * out, gated by controllerState so taps during an animation are ignored. Handler message 1 is a
 * once-per-second progress tick that runs only while playing and not dragging.
 */
package com.zenvolio.core.video.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.config.FunctionConfig;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.CollectAddParam;
import com.zenvolio.core.network.restful.api.request.account.CollectAddResponse;
import com.zenvolio.core.network.uploaddownload.FileDownloader;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.FileUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.index.IndexManager;
import com.zenvolio.core.video.CenterCropVideoView;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The class itself declares only the seek-bar listener, yet it passes `this` to setOnClickListener
 * and overrides onClick. So the base activity must supply View.OnClickListener, and every click
 * from this screen lands in onClick below.
 */
public class VideoPlayerActivity extends AppBarActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Slides down from above the video when the controllers are shown and slides back up when they
     * hide.
     */
    private View topPanel;

    /**
     * Full-area view whose clicks toggle the controllers. It is made visible only once a playable
     * file is known.
     */
    private View touchPanel;

    /**
     * Holds the seek bar, the time labels and the play/pause button. It is never animated in while
     * a download is running.
     */
    private View bottomBar;

    /**
     * Download overlay, faded in before the download starts and faded out when it succeeds.
     */
    private View progressPanel;

    private TextView progressTv;

    private ImageView downloadingBgIv;

    private SeekBar seekBar;

    private TextView timeTv;

    private TextView currentTimeTv;

    private ImageButton playOrPauseBtn;

    private ProgressBar progressBar;

    /**
     * The file currently handed to videoView in full mode. It is set after a cache hit, a found
     * file or a finished download. The error listener reloads it, and saving uses it when
     * localPath is null.
     */
    private String path;

    /**
     * Starts as Hide because initView leaves both panels INVISIBLE. Idle means an animation is
     * running, and onClick ignores taps in that state.
     */
    private ControllerState controllerState = ControllerState.Hide;

    /**
     * True from the moment a download is set up until onSuccess or onFailure. While it is true the
     * bottom bar stays out of the show and hide animations.
     */
    private boolean isDownLoading;

    private String videoUrl;

    /**
     * From "extra_local_path". It is the source when no URL is given and the preferred source when
     * saving to the phone.
     */
    private String localPath;

    private boolean canCollect;
    /**
     * Passed unchanged to relay. Collecting and sharing use videoView.getDuration() instead.
     */
    private long videoLength;
    /**
     * Message 1 is the progress tick. Anything that starts playback must send message 1 again,
     * because the loop stops rescheduling itself once playback stops.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setProgress();
                    // Reschedules after 1000 ms only while playing and not dragging. Pausing, or
                    // touching the seek bar, therefore ends the loop without removing the message.
                    if (!dragging && videoView.isPlaying())
                        sendMessageDelayed(obtainMessage(1), 1000);
                    if (!dragging && !videoView.isPlaying())
                        ;
                    break;
            }
        }
    };

    /**
     * The running download. It is cancelled in onPause and before a new download replaces it, so
     * at most one download writes the temp file.
     */
    private HttpHandler httpHandler;
    private CenterCropVideoView videoView;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so setProgress leaves the bar
     * under the finger alone.
     */
    private boolean dragging;

    /**
     * Guards the finish path so tap, completion and error together still call setResult and finish
     * only once.
     */
    private boolean alreadyCallFinished;

    private boolean noControl;

    private String videoThumbUrl;
    /**
     * When set, the more button is hidden, so the options menu cannot open.
     */
    private boolean noClick;
    /**
     * When true, the collect and share-to-feed items are left out of the menu.
     */
    private boolean isFromOtherChatWorld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFitsSystemWindows(false);
        shouldKitkatStatusBarTint(false);
        setContentView(R.layout.activity_video_player);
        setAppBarVisible(false);
        setAppBarLeftIcon(R.drawable.appbar_feed_back);
        setAppBarRightIcon(R.drawable.appbar_more_white_normal);
        // These extras are read before initView because initView already uses noClick. canCollect
        // is read later, in onClick.
        canCollect = getIntent().getBooleanExtra("extra_can_collect", false);
        noClick = getIntent().getBooleanExtra("extra_no_click", false);
        initView();

    }


    /**
     * Reads the extras, finds the views and wires the listeners for the chosen mode. Only the bare
     * mode sets a video source here. In full mode the source is set later, in onResume.
     */
    private void initView() {
        if (getIntent().getExtras().containsKey("extra_is_from_other_chat_world")) {
            isFromOtherChatWorld = getIntent().getBooleanExtra("extra_is_from_other_chat_world", false);
        }
        videoUrl = getIntent().getStringExtra("extra_url");
        localPath = getIntent().getStringExtra("extra_local_path");
        videoThumbUrl = getIntent().getStringExtra("extra_thumb_url");
        // Defaults to 0 when the caller gives no length.
        videoLength = getIntent().getLongExtra("video_length", 0L);
        topPanel = findViewById(R.id.topPanel);
        bottomBar = findViewById(R.id.bottomBar);
        touchPanel = findViewById(R.id.touchPanel);
        noControl = getIntent().getBooleanExtra("extra_no_control", false);
        // Used only in the bare mode, where it takes priority over localPath.
        String uri = getIntent().getStringExtra("extra_uri");
        videoView = (CenterCropVideoView) findViewById(R.id.videoView);
        // Playback starts as soon as the media is prepared. In the bare mode the video and
        // container sizes go to calculateMeasuredDimension. In full mode the button shows pause
        // and the progress tick starts.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                if (noControl){
                    View view = findViewById(R.id.video_player_content);
                    videoView.calculateMeasuredDimension(mp.getVideoWidth(),mp.getVideoHeight(),view.getWidth(),view.getHeight());
                }else {
                    playOrPauseBtn.setImageResource(R.drawable.video_player_pause);
                    handler.sendEmptyMessage(1);
                }
            }
        });
        // The bare mode hides both panels. Tapping to skip is possible only when "extra_can_skip"
        // is set.
        if (noControl) {
            topPanel.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            if (getIntent().getBooleanExtra("extra_can_skip",false)){
                // Returns true for every event. Consuming ACTION_DOWN is what lets this listener
                // receive the later ACTION_UP that ends playback.
                videoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_UP:
                                if (!alreadyCallFinished) {
                                    alreadyCallFinished = true;
                                    videoView.pause();
                                    setResult(RESULT_OK);
                                    // With "extra_after_to_main", the IndexManager intent is
                                    // started before finishing, so the user lands there rather
                                    // than on the caller.
                                    if (getIntent().getBooleanExtra("extra_after_to_main",false)){
                                        Intent intent = IndexManager.newIntent(VideoPlayerActivity.this);
                                        startActivity(intent);
                                    }
                                    finish();
                                }
                                break;
                        }
                        return true;
                    }
                });
            }
            // Without skip, completion shows ivCenter and makes the content area clickable, and
            // that click reaches videoComplete through onClick. With skip, completion finishes at
            // once.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!getIntent().getBooleanExtra("extra_can_skip",false)){
                        findViewById(R.id.ivCenter).setVisibility(View.VISIBLE);

                        findViewById(R.id.video_player_content).setOnClickListener(VideoPlayerActivity.this);
                    }else{
                        videoComplete();
                    }

                }
            });
            // Any playback error finishes the same way as completion, without pausing first.
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (!alreadyCallFinished) {
                        alreadyCallFinished = true;
                        setResult(RESULT_OK);
                        if (getIntent().getBooleanExtra("extra_after_to_main",false)){
                            Intent intent = IndexManager.newIntent(VideoPlayerActivity.this);
                            startActivity(intent);
                        }
                        finish();
                    }
                    return true;
                }
            });
            videoView.setVisibility(View.VISIBLE);

            if (uri != null) {
                videoView.setVideoURI(Uri.parse(uri));
            } else {
                videoView.setVideoPath(localPath);
            }
        } else {
            // Stops the tick and refreshes the icon. It then clears the prepared listener, so
            // reloading `path` prepares the file without starting playback or restarting the tick.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    handler.removeMessages(1);
                    updatePausePlay();
                    videoView.setOnPreparedListener(null);
                    videoView.setVideoPath(path);
                    return true;
                }
            });
            timeTv = (TextView) findViewById(R.id.time);
            seekBar = (SeekBar) findViewById(R.id.seekBar);
            progressPanel = findViewById(R.id.progressPanel);
            progressTv = (TextView) findViewById(R.id.progressTv);
            currentTimeTv = (TextView) findViewById(R.id.currentTime);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            playOrPauseBtn = (ImageButton) findViewById(R.id.playOrPause);
            TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
            downloadingBgIv = (ImageView) findViewById(R.id.downloadingBgImg);
            ImageView topRightBtn = (ImageView) findViewById(R.id.topRightBtn);
            // INVISIBLE rather than GONE keeps the panels laid out, so getHeight() gives a real
            // offset for the slide animations.
            topPanel.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
            playOrPauseBtn.setOnClickListener(this);
            seekBar.setOnSeekBarChangeListener(this);
            findViewById(R.id.cancel).setOnClickListener(this);
            topLeftBtn.setOnClickListener(this);
            // The more button gets the click listener only when noClick is false. Otherwise it is
            // removed from the layout.
            if (!noClick) {
                topRightBtn.setOnClickListener(this);
            } else {
                topRightBtn.setVisibility(View.GONE);
            }
            touchPanel.setOnClickListener(this);
            // Completion in full mode brings the controllers back if they are hidden, using the
            // same animations as a tap on the hidden controllers.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (controllerState == ControllerState.Hide) {
                        controllerState = ControllerState.Idle;

                        if (!isDownLoading) {
                            bottomBar.setVisibility(View.INVISIBLE);
                            // The animation is posted so it runs after layout, when
                            // bottomBar.getHeight() is known. The bar starts one height below its
                            // place and slides up while fading in over 400 ms.
                            bottomBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    ObjectAnimator t = ObjectAnimator.ofFloat(bottomBar, "translationY", new float[]{bottomBar.getHeight(), 0});
                                    ObjectAnimator a = ObjectAnimator.ofFloat(bottomBar, "alpha", new float[]{0.0f, 1.0f});
                                    AnimatorSet set = new AnimatorSet();
                                    set.play(t).with(a);
                                    set.setDuration(400);
                                    set.setInterpolator(new FastOutSlowInInterpolator());
                                    set.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            bottomBar.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    set.start();
                                }
                            });
                        }

                        topPanel.setVisibility(View.INVISIBLE);
                        topPanel.post(new Runnable() {
                            @Override
                            public void run() {
                                // Mirrors the bottom bar: it starts one height above, at -height,
                                // and slides down to 0.
                                ObjectAnimator t = ObjectAnimator.ofFloat(topPanel, "translationY", new float[]{-topPanel.getHeight(), 0});
                                ObjectAnimator a = ObjectAnimator.ofFloat(topPanel, "alpha", new float[]{0.0f, 1.0f});
                                AnimatorSet set = new AnimatorSet();
                                set.play(t).with(a);
                                set.setDuration(400);
                                set.setInterpolator(new FastOutSlowInInterpolator());
                                set.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        topPanel.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        controllerState = ControllerState.Show;
                                    }
                                });
                                set.start();
                            }
                        });
                    }

                }
            });
        }


    }

    /**
     * Downloads into path + "temp" and renames to path only after success. A partial file
     * therefore never passes the exists() check in onResume. For example, .../abc.mp4 is written
     * as .../abc.mp4temp.
     */
    private HttpHandler downloadVideo(String url, final String path) {
        final String tmp = path + "temp";
        return FileDownloader.downloadFile(url, tmp, new RequestCallBack<File>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                progressBar.setProgress((int) ((float) current / total * 100));
                if (total != 0) {
                    // The long product avoids int overflow on large files. For example, current
                    // 512 and total 2048 give 100*512/2048 = 25, shown as "25%".
                    int progress = (int) (100 * current / total);
                    progressBar.setProgress(progress);
                    progressTv.setText(progress + "%");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                isDownLoading = false;
                int code = responseInfo.statusCode;
                // 206 is HTTP Partial Content, which is accepted as well as 200.
                if (code == 200 || code == 206) {
                    File tempFile = new File(tmp);
                    tempFile.renameTo(new File(path));

                    // Fades the panel and its text out over 400 ms and then sets them GONE, so
                    // they stop covering the video.
                    ObjectAnimator a = ObjectAnimator.ofFloat(progressPanel, "alpha", new float[]{1, 0});
                    a.setDuration(400);
                    a.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            progressPanel.setVisibility(View.GONE);
                        }
                    });
                    a.start();
                    a = ObjectAnimator.ofFloat(progressTv, "alpha", new float[]{1, 0});
                    a.setDuration(400);
                    a.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            progressTv.setVisibility(View.GONE);
                        }
                    });
                    a.start();

                    videoView.setVisibility(View.VISIBLE);
                    touchPanel.setVisibility(View.VISIBLE);
                    downloadingBgIv.setVisibility(View.GONE);
                    // Recording path lets the error listener and the save action use the file.
                    // setVideoPath leads to onPrepared, which starts playback.
                    VideoPlayerActivity.this.path = path;
                    videoView.setVideoPath(path);

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                isDownLoading = false;
                // The dialog's only button dismisses it and finishes the activity.
                final TextDialog dialog = new TextDialog().create(VideoPlayerActivity.this);
                dialog.setTitle("视频下载失败");
                dialog.addButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        VideoPlayerActivity.this.finish();
                    }
                });
            }
        });
    }

    @Override
    protected void permissionsResult(boolean isAllGranted) {

        super.permissionsResult(isAllGranted);
        if (isAllGranted) {
            onResume();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This id receives clicks only after a bare-mode completion without skip.
        if (id == R.id.video_player_content) {
            videoComplete();
        } else if (id == R.id.playOrPause) {
            doPauseResume();
        } else if (id == R.id.topLeftBtn || id == R.id.cancel) {
            finish();
        } else if (id == R.id.topRightBtn) {
            // Remembers whether the video was playing, so cancelling the menu can resume it.
            boolean shouldPlay = false;
            if (videoView.isPlaying()) {
                shouldPlay = true;
                handler.removeMessages(1);
                videoView.pause();
                updatePausePlay();
            }
            final ListDialog dialog = new ListDialog().create(this);
            // The forwarding item is offered only for a non-empty URL starting with "http".
            if (!TextUtils.isEmpty(videoUrl) && videoUrl.startsWith("http")) {
                // 若是服务器的视频，才转发
                dialog.addItem("发送给朋友", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        relay(videoThumbUrl, videoUrl, videoLength);
                        dialog.dismiss();
                    }

                });
            }
            dialog.addItem("保存到手机", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showProgress();
                    // Unpadded month and day followed by hour, minutes and seconds. For example, 3
                    // May 14:07:09 gives "53-140709", so the file is "53-140709.mp4".
                    SimpleDateFormat format = new SimpleDateFormat("Md-Hmmss");
                    final String time = format.format(System
                            .currentTimeMillis());
                    final String targetFileName = time + ".mp4";
                    final String targetFilePath = FileSaveDir.SAVE_VIDEO + targetFileName;
                    // The copy runs off the main thread. localPath is preferred over path, and if
                    // both are null the result is false and the failure toast appears.
                    BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Object... params) {
                            String srcFilePath = null;
                            if (VideoPlayerActivity.this.localPath != null) {
                                srcFilePath = VideoPlayerActivity.this.localPath;
                            } else if (VideoPlayerActivity.this.path != null) {
                                srcFilePath = VideoPlayerActivity.this.path;
                            }
                            return srcFilePath != null && FileUtils.copyFile(srcFilePath, targetFilePath);
                        }

                        @Override
                        protected void onPostExecute(Boolean success) {
                            dismissProgress();
                            if (success) {
                                Toast.makeText(VideoPlayerActivity.this, "视频已保存到"+ FileSaveDir.SAVE_VIDEO, Toast.LENGTH_LONG).show();
                                // Asks BaseUtils to scan the new file once the copy succeeds.
                                BaseUtils.notifyScanFile(VideoPlayerActivity.this, targetFilePath);
                            } else {
                                Toast.makeText(VideoPlayerActivity.this, "保存视频失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    dialog.dismiss();
                    // Hides the status and navigation bars again after the menu item is handled.
                    hideStatusBarAndNavigationBar();
                }

            });
            if (!isFromOtherChatWorld && canCollect) {
                dialog.addItem("收藏", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Sends the live duration in milliseconds from the player, not the length
                        // passed in the extras.
                        collect(VideoPlayerActivity.this.videoUrl, VideoPlayerActivity.this.videoThumbUrl, videoView.getDuration());
                        dialog.dismiss();
                        hideStatusBarAndNavigationBar();
                    }

                });
            }
            // Shown only outside the other chat world and when FunctionConfig does not forbid feed
            // sharing for the bound id.
            if (!isFromOtherChatWorld && !FunctionConfig.isForbiddenFeedShare(getBindIid())) {
                dialog.addItem("分享到动态", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(VideoPlayerActivity.this, FeedPublishActivity.class);
                        it.putExtra("url", VideoPlayerActivity.this.videoUrl);
                        it.putExtra("imageUrl", VideoPlayerActivity.this.videoThumbUrl);
                        it.putExtra("时长", videoView.getDuration());
                        it.putExtra("from", "from_video_pager");
                        startActivity(it);
                        dialog.dismiss();
                        hideStatusBarAndNavigationBar();
                    }

                });
            }
            final boolean finalShouldPlay = shouldPlay;
            // Only cancelling the menu (back or outside tap) resumes playback. Picking an item
            // dismisses the dialog, which does not call the cancel listener, so the video stays
            // paused.
            dialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (finalShouldPlay) {
                        handler.sendEmptyMessage(1);
                        videoView.start();
                        updatePausePlay();
                        hideStatusBarAndNavigationBar();
                    }
                }
            });
        } else if (id == R.id.touchPanel) {
            // The hide path sets Idle, slides the bottom bar down by its height and the top panel
            // up by its height, and fades both out. Hide is set when the top animation ends. The
            // panels stay VISIBLE at zero alpha.
            if (controllerState == ControllerState.Show) {
                controllerState = ControllerState.Idle;

                if (!isDownLoading) {
                    ObjectAnimator t = ObjectAnimator.ofFloat(bottomBar, "translationY", new float[]{0, bottomBar.getHeight()});
                    ObjectAnimator a = ObjectAnimator.ofFloat(bottomBar, "alpha", new float[]{1.0f, 0.0f});
                    AnimatorSet set = new AnimatorSet();
                    set.play(t).with(a);
                    set.setDuration(400);
                    set.setInterpolator(new FastOutSlowInInterpolator());
                    set.start();
                }

                ObjectAnimator t = ObjectAnimator.ofFloat(topPanel, "translationY", new float[]{0, -topPanel.getHeight()});
                ObjectAnimator a = ObjectAnimator.ofFloat(topPanel, "alpha", new float[]{1.0f, 0.0f});
                AnimatorSet set = new AnimatorSet();
                set.play(t).with(a);
                set.setDuration(400);
                set.setInterpolator(new FastOutSlowInInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        controllerState = ControllerState.Hide;
                    }
                });
                set.start();
            } else if (controllerState == ControllerState.Hide) {
                controllerState = ControllerState.Idle;

                if (!isDownLoading) {
                    bottomBar.setVisibility(View.INVISIBLE);
                    bottomBar.post(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator t = ObjectAnimator.ofFloat(bottomBar, "translationY", new float[]{bottomBar.getHeight(), 0});
                            ObjectAnimator a = ObjectAnimator.ofFloat(bottomBar, "alpha", new float[]{0.0f, 1.0f});
                            AnimatorSet set = new AnimatorSet();
                            set.play(t).with(a);
                            set.setDuration(400);
                            set.setInterpolator(new FastOutSlowInInterpolator());
                            set.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    bottomBar.setVisibility(View.VISIBLE);
                                }
                            });
                            set.start();
                        }
                    });
                }

                topPanel.setVisibility(View.INVISIBLE);
                topPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator t = ObjectAnimator.ofFloat(topPanel, "translationY", new float[]{-topPanel.getHeight(), 0});
                        ObjectAnimator a = ObjectAnimator.ofFloat(topPanel, "alpha", new float[]{0.0f, 1.0f});
                        AnimatorSet set = new AnimatorSet();
                        set.play(t).with(a);
                        set.setDuration(400);
                        set.setInterpolator(new FastOutSlowInInterpolator());
                        set.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                topPanel.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                controllerState = ControllerState.Show;
                            }
                        });
                        set.start();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {

        if (!noControl) {
            super.onBackPressed();
        }
    }

    private void videoComplete() {
        // setResult(RESULT_OK) runs before finish so the caller gets the result. The flag blocks
        // repeat calls.
        if (!alreadyCallFinished) {
            alreadyCallFinished = true;
            setResult(RESULT_OK);
            if (getIntent().getBooleanExtra("extra_after_to_main", false)) {
                Intent intent = IndexManager.newIntent(VideoPlayerActivity.this);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Runs on each return to the screen. On API 23 and above without READ_EXTERNAL_STORAGE it only
     * asks for the permission, and permissionsResult calls this again once it is granted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideStatusBarAndNavigationBar();
        if (noControl) {
            // The bare mode locks the screen to portrait. Full mode releases the lock below.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                checkPermissions(needPermissions);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                if (videoUrl != null) {
                    // This local variable shadows the localPath field only inside this block. The
                    // `else if (localPath != null)` further down reads the field.
                    String localPath = CommonHandler.getLocalPathByServerUrl(videoUrl);
                    if (localPath != null) {
                        videoView.setVisibility(View.VISIBLE);
                        touchPanel.setVisibility(View.VISIBLE);
                        path = localPath;
                        videoView.setVideoPath(path);
                    } else {
                        // The file name is the text after the last slash. A URL ending in
                        // /v/abc.mp4 maps to FileSaveDir.VIDEO + "abc.mp4". With no slash, the
                        // index is -1 and the whole URL is used.
                        int index = videoUrl.lastIndexOf("/");
                        final String path = FileSaveDir.VIDEO + videoUrl.substring(index + 1);
                        File file = new File(path);
                        if (file.exists()) {
                            videoView.setVisibility(View.VISIBLE);
                            touchPanel.setVisibility(View.VISIBLE);
                            this.path = path;
                            videoView.setVideoPath(path);
                        } else {
                            File dir = new File(FileSaveDir.VIDEO);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            // The flag is set before the overlay appears, so taps during the
                            // download never bring in the bottom bar.
                            isDownLoading = true;
                            downloadingBgIv.setVisibility(View.VISIBLE);
                            progressPanel.setVisibility(View.VISIBLE);
                            progressTv.setVisibility(View.VISIBLE);
                            ObjectAnimator a = ObjectAnimator.ofFloat(progressPanel, "alpha", new float[]{0.0f, 1.0f});
                            a.setDuration(700);
                            // The download starts only when the 700 ms fade-in ends. onPause
                            // cancels the handler, so every resume without a finished file starts
                            // the download again.
                            a.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (httpHandler != null) {
                                        httpHandler.cancel();
                                    }
                                    httpHandler = downloadVideo(videoUrl, path);
                                }
                            });
                            a.start();
                            a = ObjectAnimator.ofFloat(progressTv, "alpha", new float[]{0.0f, 1.0f});
                            a.setDuration(700);
                            a.start();
                        }
                    }
                } else if (localPath != null) {
                    // A plain local file has no URL, so the more button is removed entirely.
                    findViewById(R.id.topRightBtn).setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    touchPanel.setVisibility(View.VISIBLE);
                    path = localPath;
                    videoView.setVideoPath(localPath);
                }
            }
        }

    }

    // 视频转发
    private void relay(String imageUrl, String videoUrl, long videoLength) {

        Intent it = new Intent(this, ConversationChooseActivity.class);
        it.putExtra("type", 9);
        it.putExtra("imageUrl", imageUrl);
        it.putExtra("video_url", videoUrl);
        it.putExtra("video_length", videoLength);

        startActivity(it);
    }

    /**
     * The tick message is sent before start(), but it is handled on the main looper only after
     * this click returns. By then isPlaying() is true, so the loop keeps rescheduling itself.
     */
    private void doPauseResume() {
        if (videoView.isPlaying()) {
            handler.removeMessages(1);
            videoView.pause();
        } else {
            handler.sendEmptyMessage(1);
            videoView.start();
        }
        updatePausePlay();
    }

    /**
     * Shows pause while playing and play otherwise, so the icon always names the next action.
     */
    private void updatePausePlay() {
        if (videoView.isPlaying()) {
            playOrPauseBtn.setImageResource(R.drawable.video_player_pause);
        } else {
            playOrPauseBtn.setImageResource(R.drawable.video_player_play);
        }
    }

    /**
     * The seek bar runs from 0 to 1000. The position is rounded to whole seconds, so 65400 ms
     * becomes 65 s. A duration of 130000 ms gives 130 s, and 65*1000/130 = 500. The buffer
     * percentage times 10 fits the same scale. The return value is the rounded seconds, or 0 while
     * dragging.
     */
    private int setProgress() {
        int position = 0;
        if (!dragging) {
            position = (videoView.getCurrentPosition() + 500) / 1000;
            int totalSecond = videoView.getDuration() / 1000;
            if (videoView.getDuration() > 0) {
                long pos = totalSecond == 0 ? 0 : position * 1000 / totalSecond;
                seekBar.setProgress((int) pos);
                updatePausePlay();
            }
            int percent = videoView.getBufferPercentage();
            seekBar.setSecondaryProgress(percent * 10);

            timeTv.setText(stringForTime(videoView.getDuration()));
            currentTimeTv.setText(stringForTime(videoView.getCurrentPosition()));
        }
        return position;
    }

    /**
     * Uses h:mm:ss only when there is at least one hour. For example, 3725000 ms gives 1:02:05,
     * and 65000 ms gives 01:05.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        stringBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%02d:%02d", minutes,
                seconds).toString();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Removing the pending tick, together with the dragging flag, keeps setProgress from
        // moving the thumb under the finger.
        dragging = true;
        handler.removeMessages(1);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seeks continuously while dragging. The long product avoids overflow: a duration of
        // 3000000 ms times 1000 exceeds the int range. For example, 120000 ms at progress 250
        // seeks to 30000 ms.
        if (fromUser) {
            int duration = videoView.getDuration();
            long newPosition = ((long) duration * progress) / 1000L;
            videoView.seekTo((int) newPosition);

            currentTimeTv.setText(stringForTime((int) newPosition));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clears dragging before setProgress so the bar refreshes at once, then restarts the tick.
        // The tick keeps going only if the video is playing.
        dragging = false;
        setProgress();
        updatePausePlay();
        handler.sendEmptyMessage(1);
    }

    /**
     * Idle marks a running panel animation. Show and Hide are set only when the animations end.
     */
    private enum ControllerState {Idle, Show, Hide}

    /**
     * Builds a collect request for the current role. The content is JSON holding the URL, the
     * thumbnail and the length as a string, and the URL is also the unique key. On success the me
     * page is told its data changed and a toast appears.
     */
    private void collect(String videoUrl, String videoThumbUrl, int videoLength) {

        CollectAddParam param = new CollectAddParam(BaseApplication.getAccessToken());

        param.setApiType(4);

        Map<String, String> map = new HashMap<>();

        map.put("videoUrl", videoUrl);

        map.put("videoImageUrl", videoThumbUrl);

        // The map holds only strings, so the millisecond length is turned into text.
        map.put("videoLength", "" + videoLength);

        param.setApiCollectContent(new JSONObject(map).toString());

        param.setApiCollectCreatorId(BaseApplication.getCurrentUserRole(getBindIid()).getId());

        param.setApiUniqKey(videoUrl);

        ApiRequest<CollectAddResponse> request = new ApiRequest<>(param, new MyResponseListener<CollectAddResponse>(this) {

            @Override
            public void onResponse(CollectAddResponse response) {

                super.onResponse(response);

                if (response.isSuccess()) {

                    LocalBroadcastUtils.notifyMePageDataChanged();

                    BaseUtils.showToast(VideoPlayerActivity.this, "已收藏");
                }

            }
        }, new MyResponseErrorListener(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        executeRequest(request);
    }


    @Override
    protected void onPause() {

        // Stops the tick and resets the icon to play. playOrPauseBtn is null in the bare mode,
        // hence the check.
        handler.removeMessages(1);
        if (playOrPauseBtn != null){
            playOrPauseBtn.setImageResource(R.drawable.video_player_play);
        }

        // Cancelling here means a download that is left unfinished is started again by the next
        // onResume.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears every pending message, so no tick reaches the views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
