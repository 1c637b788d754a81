/*
 * Plays a list of audio tracks in the background with one MediaPlayer, driven by broadcasts. A
 * list broadcast replaces the playlist and position and may start playback, and control broadcasts
 * with codes 291 to 295 play, pause, stop, skip forward or go back. prepareAndPlay resets the
 * player and loads a track asynchronously; onPrepared starts it and a 10 ms timer that broadcasts
 * position, duration and buffering. The state field holds 291 playing, 292 paused or 293 stopped
 * and decides what each control does, while in the background a notification with buttons sends
 * controls back here.
 */
package com.zenvolio.core.audio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.player.AudioPlayerActivity;
import com.zenvolio.core.audio.utils.AudioUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

public class MusicService extends Service implements MediaPlayer.OnPreparedListener {

    /**
     * Static so other classes can read it; onDestroy releases it and sets it to null, so a reader
     * must expect null once the service is gone.
     */
    public static MediaPlayer mediaPlayer; // 媒体播放器对象
    /**
     * While true, the progress timer skips its broadcasts; nothing in this class sets it.
     */
    public static boolean isChanging = false;
    private LocalBroadcastManager localBroadcastManager;
    private MusicServiceReceiver receiver;
    private MusicServiceReceiver notificationReceiver;
    /**
     * Random per service instance; only the notification PendingIntents carry it, and the
     * system-registered receiver drops control broadcasts without it.
     */
    private final String controlToken = UUID.randomUUID().toString();

    /**
     * Index into audioInfoList; only prepareAndPlay wraps it into range, so after ++ or -- it can
     * be out of range until that call runs.
     */
    private int current;// 记录当前正在播放的音乐
    // 播放状态：291 播放，292 暂停，293 停止
    private int state = 290;
    /**
     * Recreated by each onPrepared; isTimerRunning only turns true once its task first runs, and
     * each cancel path checks that flag first.
     */
    private Timer mTimer;
    private boolean isTimerRunning = false;

    private List<AudioInfo> audioInfoList = new ArrayList<>();
    /**
     * Holds at most one entry, track id to buffered percent, because every buffering update clears
     * it before writing.
     */
    private Map<Long, Integer> audioProgressMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The local receiver takes in-app broadcasts including playlist replacement; the second
        // receiver is registered with the system so notification buttons can reach it, and it does
        // not take playlist broadcasts.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        receiver = new MusicServiceReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvolio.core.audio.music_notify");
        intentFilter.addAction("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        intentFilter.addAction("com.zenvolio.core.audio.MUSICSERVICE_LIST_ACTION");
        localBroadcastManager.registerReceiver(receiver, intentFilter);
        // 状态栏
        IntentFilter notificationFilter = new IntentFilter();
        notificationFilter.addAction("com.zenvolio.core.audio.music_notify");
        notificationFilter.addAction("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        notificationReceiver = new MusicServiceReceiver();
        registerReceiver(notificationReceiver, notificationFilter);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Keyed by the current track's id, so a timer that captured another track reads no
                // entry and reports zero.
                if (audioInfoList != null && audioInfoList.get(current) != null) {
                    audioProgressMap.clear();
                    audioProgressMap.put(audioInfoList.get(current).getId(), percent);
                }
                Intent intent = new Intent();// 创建Intent对象
                intent.putExtra("audio_cache_progress", percent);// 存入音乐缓冲进度
                // 设置更新播放进度条的Action
                intent.setAction("com.zenvolio.core.audio.MUSICPLAYER_CACHE_ACTION");
                // 发送广播，将被Activity中的自定义广播类接收
                localBroadcastManager.sendBroadcast(intent);
            }
        });

        // 设置播放完成事件监听器
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The end of the last track stops playback with no wrap to the first; any other
                // track moves to the next. Example: with 3 tracks, current 2 stops, current 1
                // plays index 2.
                if (current == (audioInfoList.size() - 1)) {
                    if (isTimerRunning) {
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        isTimerRunning = false;
                    }
                    mediaPlayer.stop();
                    state = 293;
                    sendMusicPlayState(293);
                    // 292 makes the notification show the play button.
                    notifyMusic(292);
                } else {
                    prepareAndPlay(++current);
                    state = 291;
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (isTimerRunning) {
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    isTimerRunning = false;
                }
                state = 293;
                sendMusicPlayState(293);
                notifyMusic(292);
                // Handled here: unhandled, the player calls onCompletion, whose stop() on the
                // failed player raises a new error on the last track, and so on without end.
                return true;
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before the player is released, since its task calls the static
        // player, which is set to null below.
        state = 293;
        if (isTimerRunning) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            isTimerRunning = false;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Each receiver is unregistered through the same manager it was registered with.
        if (localBroadcastManager != null && receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        if (notificationReceiver != null) unregisterReceiver(notificationReceiver);
        // Listeners and the notification are told playback stopped before the service goes.
        sendMusicPlayState(state);
        notifyMusic(292);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 开始播放
        mp.start();
        // Captured once so the timer keeps reading buffering for this track even if current later
        // changes.
        final AudioInfo audioInfo = audioInfoList.get(current);
        // 使用计时器，在定时任务中发送广播，更新播放进度条
        mTimer = new Timer();
        // Runs from delay 0 every 10 ms on the timer's own thread until a new prepare, the end of
        // the list, an error or onDestroy cancels it.
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                isTimerRunning = true;
                if (!isChanging) {
                    // Zero is used until a buffering update has arrived for this track's id. The
                    // map is read once, as the main thread may clear it between two reads.
                    Integer cached = audioProgressMap.get(audioInfo.getId());
                    int cacheProgress = cached == null ? 0 : cached;
                    Intent intent = new Intent();// 创建Intent对象
                    intent.putExtra("audio_progress", mediaPlayer.getCurrentPosition());// 存入音乐当前时间
                    intent.putExtra("audio_duration", mediaPlayer.getDuration());// 存入音乐总时间
                    intent.putExtra("audio_cache_progress", cacheProgress);// 存入音乐缓冲进度
                    // 设置更新播放进度条的Action
                    intent.setAction("com.zenvolio.core.audio.MUSICPLAYER_PARAM_ACTION");
                    // 发送广播，将被Activity中的自定义广播类接收
                    localBroadcastManager.sendBroadcast(intent);
                }
            }

        };
        // 参数解释：task定时任务。delay延迟的时间。period每次任务完成间隔的时间
        mTimer.schedule(mTimerTask, 0, 10);
        // Listeners and the notification learn of playback only once it starts, not when loading
        // begins.
        notifyMusic(291);
        // 通知播放状态
        sendMusicPlayState(291);
    }

    /**
     * Every state change reaches listeners through this local broadcast under play_state.
     */
    private void sendMusicPlayState(int state) {
        Intent intent = new Intent("action_music_play_state");
        intent.putExtra("play_state", state);
        localBroadcastManager.sendBroadcast(intent);
    }

    /***
     * 播放音乐
     */
    protected synchronized void prepareAndPlay(int current) {
        // An empty list leaves the player and state untouched.
        if (audioInfoList.size() > 0) {
            // The old track's timer stops before the player is reset, so its progress broadcasts
            // end first.
            if (isTimerRunning) {
                mTimer.cancel();
                isTimerRunning = false;
            }
            // The parameter wraps around the list ends, and the field is written only on wrap
            // because callers pass ++current or --current, already stored in it. Example: with 3
            // tracks, next from 2 gives 3, wrapped to 0; previous from 0 gives -1, wrapped to 2.
            if (current > audioInfoList.size() - 1) {
                current = 0;
                this.current = current;
            }
            if (current < 0) {
                current = audioInfoList.size() - 1;
                this.current = current;
            }
            Intent intent = new Intent();
            intent.putExtra("current", current);// 当前播放位置
            // 设置当前音乐播放暂停开始的Action
            intent.setAction("com.zenvolio.core.audio.MUSICPLAYER_ACTION");
            // 发送广播到Activity中
            localBroadcastManager.sendBroadcast(intent);
            // Reads the field, which equals the wrapped parameter for every caller in this class.
            final AudioInfo audioInfo = audioInfoList.get(this.current);
            // The list and position are saved before loading, so they persist even if the load
            // fails.
            AudioUtils.saveCurrentAudioList(audioInfoList, this.current);
            try {
                // reset returns the player to its idle state, since setDataSource is only allowed
                // there.
                mediaPlayer.reset();
                // 设置音频流类型
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // 装载当前的音乐
                mediaPlayer.setDataSource(audioInfo.getUrl());
                // 准备播放: the track loads off the main thread, and onPrepared starts it; a load
                // that fails reaches the error listener instead
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // An IOException leaves the player reset with no prepare pending, so onPrepared
                // does not run for this track.
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放音乐
     */
    private void play() {
        prepareAndPlay(current);
        // State becomes 291 as soon as loading is requested, before onPrepared starts playback.
        state = 291;
    }

    /**
     * 后台播放 锁屏播放 提示音
     */
    private void notifyMusic(final int stateNotify) {
        // A notification is built only while the app is in the background and only for an index
        // inside the list.
        if (!BaseApplication.isBackgroud) {
            return;
        }
        if (audioInfoList == null) {
            return;
        }
        if (current < 0 || current >= audioInfoList.size()) {
            return;
        }
        if (audioInfoList.get(current) == null) {
            return;
        }
        final AudioInfo audioInfo = audioInfoList.get(current);
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap mThumbImage = null;
                try {
                    // The thumbnail is asked for at 70 dp square, both in the URL and as decode
                    // size; Glide's get() blocks, which is why this runs in doInBackground.
                    int size = DeviceUtils.dip2px(70);
                    mThumbImage = Glide.with(MusicService.this)
                            .load(BaseUtils.transformImageUrl(params[0], size, size))
                            .asBitmap()
                            .into(size, size)
                            .get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                return mThumbImage;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                // A failed image load yields null, and then no notification is posted or updated.
                if (result != null) updateNotification(audioInfo, result, stateNotify);
            }
        }.execute(audioInfo.getThumb());
    }

    /**
     * 更新Notifition
     */
    private void updateNotification(AudioInfo audioInfo, Bitmap result, int state) {
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.layout_notification_music);
        rv.setImageViewBitmap(R.id.ivImage, result);
        rv.setTextViewText(R.id.tvTitle, audioInfo.getName());
        rv.setTextViewText(R.id.tvArtist, audioInfo.getNickname());
        rv.setImageViewResource(R.id.prev, R.drawable.broadcast_screen_icon_prev);
        rv.setImageViewResource(R.id.next, R.drawable.broadcast_screen_icon_next);
        // With 291 the button shows pause and sends 292; any other state shows play and sends 291.
        if (state == 291) {
            rv.setImageViewResource(R.id.pauseOrResume, R.drawable.broadcast_screen_icon_pause);
            rv.setOnClickPendingIntent(R.id.pauseOrResume, pendingIntentPause());
        } else {
            rv.setImageViewResource(R.id.pauseOrResume, R.drawable.broadcast_screen_icon_play);
            rv.setOnClickPendingIntent(R.id.pauseOrResume, pendingIntentPlay());
        }

        rv.setOnClickPendingIntent(R.id.prev, pendingIntentPre());
        rv.setOnClickPendingIntent(R.id.next, pendingIntentNext());
        Notification.Builder builder = new Notification.Builder(MusicService.this);
        // The custom view is set after build for both the collapsed and expanded layouts.
        Notification notification = builder.build();

        notification.bigContentView = rv;
        notification.contentView = rv;
        // Tapping the body opens the player activity, clearing any activities above an existing
        // instance.
        Intent notificationIntent = AudioPlayerActivity.newIntent(this, 3).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        notification.contentIntent = intent;
        notification.defaults = 16;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.drawable.ic_notify;

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 100 makes each call replace the previous notification instead of adding
        // one.
        manager.notify(100, notification);
    }

    /**
     * The four buttons use request codes 0 to 3; extras are not part of PendingIntent identity, so
     * with one code FLAG_UPDATE_CURRENT would make every button send the last control.
     */
    private PendingIntent pendingIntentPre() {
        Intent buttonIntent = new Intent("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        // The package is set so the broadcast is delivered only inside this app.
        buttonIntent.setPackage(getPackageName());
        buttonIntent.putExtra("control", 294);
        buttonIntent.putExtra("control_token", controlToken);
        return PendingIntent.getBroadcast(this, 0,
                buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent pendingIntentNext() {
        Intent buttonIntent = new Intent("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        buttonIntent.setPackage(getPackageName());
        buttonIntent.putExtra("control", 295);
        buttonIntent.putExtra("control_token", controlToken);
        return PendingIntent.getBroadcast(this, 1,
                buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent pendingIntentPlay() {
        Intent buttonIntent = new Intent("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        buttonIntent.setPackage(getPackageName());
        buttonIntent.putExtra("control", 291);
        buttonIntent.putExtra("control_token", controlToken);
        return PendingIntent.getBroadcast(this, 2,
                buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent pendingIntentPause() {
        Intent buttonIntent = new Intent("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        buttonIntent.setPackage(getPackageName());
        buttonIntent.putExtra("control", 292);
        buttonIntent.putExtra("control_token", controlToken);
        return PendingIntent.getBroadcast(this, 3,
                buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * One class serves both receivers; comparing this with notificationReceiver tells which one
     * got the broadcast.
     */
    class MusicServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // music_notify posts the notification in the background and cancels all of this app's
            // notifications in the foreground.
            if ("com.zenvolio.core.audio.music_notify".equals(intent.getAction())) {
                if (BaseApplication.isBackgroud) {
                    notifyMusic(291);
                } else {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                }
            } else if ("com.zenvolio.core.audio.MUSICSERVICE_LIST_ACTION".equals(intent.getAction())) {
                // The position is taken as given, and the playlist is replaced from JSON under
                // audio_list.
                current = intent.getIntExtra("current_audio_position", 0);
                audioInfoList = MyGsonUtils.gson.fromJson(intent.getStringExtra("audio_list"), new TypeToken<List<AudioInfo>>() {
                }.getType());
                AudioUtils.saveCurrentAudioList(audioInfoList, current);
                int from = intent.getIntExtra("from", 0);
                // 来源为 1 或 3 时不自动播放
                if (from != 1
                        && from != 3)
                    play();

                notifyMusic(291);
            } else {
                // Only the system-registered receiver checks the token; a broadcast to it without
                // the matching control_token is dropped before any control runs.
                if (this == notificationReceiver
                        && !controlToken.equals(intent.getStringExtra("control_token"))) {
                    return;
                }
                // A missing control gives -1, which matches no case but still rebroadcasts the
                // current state.
                int control = intent.getIntExtra("control", -1);
                switch (control) {
                    // Play resumes when paused, does nothing when already playing, and otherwise,
                    // stopped or the initial 290, loads the track at current again.
                    case 291:
                        if (state == 292) {
                            mediaPlayer.start();
                        } else if (state == 291) {

                        } else {
                            prepareAndPlay(current);
                        }
                        state = 291;
                        notifyMusic(291);
                        break;
                    case 292:
                        if (state == 291) {
                            // A track still loading has not started: its load is dropped and
                            // the state is stopped, so play loads it again from current.
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                                state = 292;
                            } else {
                                mediaPlayer.reset();
                                state = 293;
                            }
                            notifyMusic(292);
                        }
                        break;
                    // Next and previous move current first, then prepareAndPlay wraps it at the
                    // list ends.
                    case 295:
                        prepareAndPlay(++current);
                        state = 291;
                        break;
                    case 294:
                        prepareAndPlay(--current);
                        state = 291;
                        break;
                    // Stop acts only from playing or paused, so repeated stops send no new
                    // notification.
                    case 293:
                        if (state == 291 || state == 292) {
                            mediaPlayer.stop();
                            state = 293;
                            notifyMusic(292);
                        }
                        break;
                }
                // Sent after every control, ignored ones included, so listeners always get the
                // current state.
                sendMusicPlayState(state);
            }
        }
    }
}
