/*
 * Provides the touch and control layer of a floating video window, with a loading spinner, a
 * background view and a play/pause button shown or hidden by integer play states passed to
 * setPlayState. The layout is inflated into the view itself, and taps go to the MediaPlayerControl
 * given through setMediaPlayer. Tapping the overlay stores the player position in
 * BaseApplication.currentPosition and then removes VideoPlayNewVersionActivity. The close button
 * stores the position and calls stopFloatWindow. setMediaPlayer needs to run before these taps
 * arrive, because their handlers call into mediaPlayer, and a stored state of 6 makes show, hide
 * and pause/resume return at once.
 */
package com.zenvolio.app.module.aliplayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;

public class FloatController extends FrameLayout implements View.OnClickListener {

    private final String TAG = "FloatController";

    protected MediaPlayerControl mediaPlayer;
    protected View controllerView;//控制器view
    private ProgressBar proLoading;//加载提示
    /**
     * True after show has made the play button visible; hide uses it to skip work when the button
     * is already hidden.
     */
    protected boolean mShowing;
    /**
     * Last value given to setPlayState; when it is 6, doPauseResume, show and hide return without
     * doing anything.
     */
    protected int currentPlayState;

    protected int sDefaultTimeout = 3000;

    private ImageView playButton;
    protected View videoBg;

    /**
     * Delegates to the two-argument constructor so initView runs exactly once per instance.
     */
    public FloatController(@NonNull Context context) {
        this(context, null);
    }

    public FloatController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Subclasses can override this to inflate a different layout, but it must still contain the
     * ids that initView looks up.
     */
    protected int getLayoutId() {
        return R.layout.layout_float_controller;
    }

    protected void initView() {
        // With a non-null root, LayoutInflater attaches the layout to this FrameLayout and returns
        // the root, so controllerView is this view itself.
        controllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        // Makes the whole overlay clickable so a tap outside the two buttons reaches the listener
        // below.
        setClickable(true);
        setFocusable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is saved in the shared static field before the activity is removed.
                BaseApplication.currentPosition = mediaPlayer.getCurrentPosition();
                SuperActivity.removeActivityToClass(VideoPlayNewVersionActivity.class);
            }
        });
        videoBg = controllerView.findViewById(R.id.video_bg);
        controllerView.findViewById(R.id.btn_close).setOnClickListener(this);
        proLoading = (ProgressBar) controllerView.findViewById(R.id.loading);
        playButton = (ImageView) controllerView.findViewById(R.id.start_play);
        playButton.setOnClickListener(this);
    }

    private float downX;
    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction() is compared without masking, so pointer down and up events for extra fingers
        // match neither case and only reach super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // On touch-down the parent is told not to intercept, so this view receives the
                // start of every gesture.
                getParent().requestDisallowInterceptTouchEvent(true);   //通知父容器不拦截
                break;

            case MotionEvent.ACTION_MOVE:
                float absDeltaX = Math.abs(ev.getX() - downX);
                float absDeltaY = Math.abs(ev.getY() - downY);
                // If the slop were 8 px, a 10 px move on either axis hands interception back to
                // the parent, for example to drag the window, while smaller jitter stays a tap.
                if(absDeltaX > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        || absDeltaY > ViewConfiguration.get(getContext()).getScaledTouchSlop()){

                    getParent().requestDisallowInterceptTouchEvent(false);   //通知父容器拦截
                }

                break;
        }

        // Every event still goes through the normal dispatch, so child buttons and the click
        // listener keep working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            //先记录进度，然后关闭悬浮窗
            BaseApplication.currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stopFloatWindow();
        } else if (id == R.id.start_play) {
            doPauseResume();
        }
    }

    protected void doPauseResume() {
        // Toggling is ignored while the stored state is 6.
        if (currentPlayState == 6)
            return;
        // The toggle follows the player's own isPlaying and not currentPlayState.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    /**
     * A timeout of 0 keeps the button up until hide runs; any other value schedules mFadeOut after
     * that many milliseconds.
     */
    private void show(int timeout) {
        if (currentPlayState == 6)
            return;
        if (!mShowing) {
            playButton.setVisibility(View.VISIBLE);
        }

        mShowing = true;
        // Cancels any earlier pending fade so an old timer cannot hide the button early.
        removeCallbacks(mFadeOut);

        if (timeout != 0) {
            postDelayed(mFadeOut, timeout);
        }
    }

    /**
     * Only posted by show with a non-zero timeout, and removed again on the next show.
     */
    protected final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }

    };

    public void hide() {
        if (currentPlayState == 6)
            return;
        if (!mShowing)
            return;
        playButton.setVisibility(GONE);
        mShowing = false;
    }

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * The state is stored first, so the hide and show calls in cases 3, 4 and 5 see the new value.
     * For example, after state 6 later show and hide calls are blocked until another state
     * arrives. Values not listed are stored with no visual change.
     */
    public void setPlayState(int playState) {
        currentPlayState = playState;
        switch (playState) {
            case 0:
                {
                    // The button's selected flag is set to true only in state 3 and cleared in
                    // states 0 and 4.
                    playButton.setSelected(false);
                    playButton.setVisibility(View.GONE);
                    videoBg.setVisibility(View.VISIBLE);
                    proLoading.setVisibility(GONE);
                    break;
                }
            case 1:
                playButton.setVisibility(View.GONE);
                videoBg.setVisibility(View.GONE);
                proLoading.setVisibility(View.VISIBLE);
                break;
            case 2:
                playButton.setVisibility(View.GONE);
                proLoading.setVisibility(GONE);
                break;
            case 3://播放或者视频预览帧绘制完成
                playButton.setSelected(true);
                playButton.setVisibility(View.GONE);
                proLoading.setVisibility(GONE);
                hide();
                break;
            case 4:
                playButton.setSelected(false);
                playButton.setVisibility(View.GONE);
                proLoading.setVisibility(GONE);
                show(0);
                break;
            case 5:
                show(0);
                break;
            case 6:
                playButton.setVisibility(View.GONE);
                proLoading.setVisibility(View.VISIBLE);
                break;
            case 7:
                playButton.setVisibility(View.GONE);
                proLoading.setVisibility(GONE);
                break;
        }
    }

    /**
     * The only path from this view to the player; the close button reads the position before
     * stopFloatWindow.
     */
    public interface MediaPlayerControl {

        void start();

        void pause();

        int getCurrentPosition();

        boolean isPlaying();

        void stopFloatWindow();
    }

}
