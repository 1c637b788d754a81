/*
 * Records microphone audio as AMR-NB segments and merges them after every pause, so recording can
 * resume and append to one file. The record button alternates between two paths. startRecord opens
 * a new segment file and starts a one-second counter. pauseRecord stops the recorder and adds the
 * segment path to list, and getInputCollection then joins list into a fresh file and leaves that
 * single path in list. A 5 ms timer feeds recorder amplitude to VisualizerHandler to drive the GL
 * wave view; during playback the view follows the MediaPlayer instead. Playback and save both read
 * list's first entry.
 */
package com.zenvolio.core.audio.recorder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cleveroad.audiovisualization.DbmHandler;
import com.cleveroad.audiovisualization.GLAudioVisualizationView;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.activity.AudioPublishActivity;
import com.zenvolio.core.audio.utils.AudioUtils;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecordActivity extends AppBarActivity {

    /**
     * Plain intent with no extras; this screen needs no input.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, AudioRecordActivity.class);
    }


    private FrameLayout view;
    private GLAudioVisualizationView audioVisualization;
    private TextView tvStart;
    private TextView tvRecordedTime;
    private TextView tvResumeOrPause;
    private MediaRecorder mMediaRecorder01;
    /**
     * Each segment and each merged file is named by the current millisecond time plus this suffix.
     */
    private final String SUFFIX = ".amr";//录制保存的音频文件的类型
    /**
     * Assigned only when storage is usable in onCreate; startRecord checks usability again before
     * writing into it.
     */
    private File myRecAudioDir;// 存放录音文件的目录
    private File myRecAudioFile;// 录制的音频文件
    /**
     * Recorded seconds, raised once per second while recording and kept across pauses; only the
     * delete action resets it to zero.
     */
    private int recordStartTime;
    private Timer timer;
    /**
     * Segment paths in recording order; after a successful merge it holds exactly one path, the
     * merged file, which playback and the save dialog read at index 0.
     */
    private List<String> list = new ArrayList();
    /**
     * True from a start press until the next pause press; the wave poller sends zero amplitude
     * while it is false.
     */
    private boolean isRecording;
    private boolean isStopRecord;
    private boolean inThePause;
    private boolean isPause;
    private boolean isPlaying;
    private MediaPlayer mediaPlayer;
    private TextView tvConfirm;
    private VisualizerHandler visualizerHandler;
    /**
     * Runs for the whole life of the screen and is cancelled only in onDestroy.
     */
    private Timer timerWave;


    @Override
    public void onResume() {
        super.onResume();
        audioVisualization.onResume();
        if (Build.VERSION.SDK_INT >= 23) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A non-empty list means something has been recorded, so leaving asks first; otherwise
        // default back handling applies.
        if (list.size() > 0) {
            TextDialog dialog = new TextDialog().create(this);
            dialog.setTitle("确定退出？");
            dialog.addButton("继续录制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    AudioRecordActivity.this.finish();

                }
            }, getResources().getColor(R.color.red));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        audioVisualization.onPause();
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioUtils.sendBroadcastToService(this, 292);
        setContentView(R.layout.activity_audio_record);
        setAppBarTitle("录制声音");

        // getMaxAmplitude reports the peak since its previous call, so polling every 5 ms tracks
        // the live level; while paused a 0 is sent so the waves settle. The catch absorbs failures
        // such as the recorder being stopped on the UI thread between the null check and the call.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (visualizerHandler != null && mMediaRecorder01 != null) {
                        Float f = isRecording ? mMediaRecorder01.getMaxAmplitude() : 0f;
                        visualizerHandler.onDataReceived(f);
                    }
                } catch (Exception e) {

                }
            }
        };
        timerWave = new Timer();
        timerWave.schedule(timerTask, 5, 5);

        view = (FrameLayout) findViewById(R.id.visualizer_view);
        // The layer color array has one entry to match the single layer.
        audioVisualization = new GLAudioVisualizationView.Builder(this)
                .setLayersCount(1)
                .setWavesCount(10)
                .setWavesHeight(300f)
                .setWavesFooterHeight(80f)
                .setBubblesPerLayer(40)
                .setBubblesSize(60f)
                .setBubblesRandomizeSize(true)
                .setBackgroundColor(getResources().getColor(R.color.blue))
                .setLayerColors(new int[]{getResources().getColor(R.color.red)})
                .build();
        view.addView(audioVisualization);

        // If storage is unusable the directory stays null, and startRecord then takes its failure
        // path before using it.
        if (BaseUtils.isSDCardUsable()) {
            String pathStr = FileSaveDir.RADIO_VOICE_RECORD;
            myRecAudioDir = new File(pathStr);
            if (!myRecAudioDir.exists()) {
                myRecAudioDir.mkdirs();// 创建文件夹
            }
        }
        // After playback starts, onClick replaces this listener with one that does the same work.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                tvResumeOrPause.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.broadcast_icon_play_selector, 0, 0);
                stopPlay();
            }
        });

        tvStart = (TextView) findViewById(R.id.tvStart);
        tvStart.setOnClickListener(this);

        tvRecordedTime = (TextView) findViewById(R.id.tvRecordedTime);
        tvRecordedTime.setText("00:00:00");

        tvResumeOrPause = (TextView) findViewById(R.id.tvResumeOrPause);
        tvResumeOrPause.setOnClickListener(this);

        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        try {
            if (audioVisualization != null) {
                audioVisualization.release();
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (timer != null) {
                timer.cancel();
            }
            if (mMediaRecorder01 != null && !isStopRecord) {
                mMediaRecorder01.stop();
                mMediaRecorder01 = null;
            }
            if (timerWave != null) {
                timerWave.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Runs on the main thread, because the counter timer ticks on its own thread and views must be
     * updated on the UI thread; for example, 75 seconds is passed as 75000 ms.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tvRecordedTime.setText(CommonDateUtils.formatMediaTimeAlwaysHasHour(recordStartTime * 1000));
        }
    };


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvStart) {
            // Pausing re-enables play and save, stores the segment through pauseRecord, stops the
            // wave rendering, and then merges every segment into one file.
            if (isRecording) {//录音中
                isRecording = false;
                tvStart.setText("开始录制");
                tvStart.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.skin_broadcast_icon_record_selector, 0, 0);
                tvConfirm.setEnabled(true);
                tvResumeOrPause.setEnabled(true);
                pauseRecord();
                audioVisualization.release();
                if (visualizerHandler != null) {
                    visualizerHandler.stop();
                }
                // false leaves myRecAudioFile alone, since pauseRecord already put its path in
                // list and deleteListRecord removes it with the rest.
                getInputCollection(list, false);
            } else {//未录音中
                // Resuming stops any playback and disables play and save, so the merged file
                // cannot be played or saved while a new segment is being written.
                isRecording = true;
                tvStart.setText("暂停录制");
                tvStart.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.skin_broadcast_icon_stop, 0, 0);
                stopPlay();
                tvConfirm.setEnabled(false);
                tvResumeOrPause.setEnabled(false);
                startRecord();
                // A new handler is made on each resume, because the previous one was stopped on
                // pause.
                visualizerHandler = new VisualizerHandler();
                audioVisualization.linkTo(visualizerHandler);
            }
        } else if (v.getId() == R.id.tvConfirm) {
            TextDialog dialog = new TextDialog().create(this);
            dialog.setTitle("确定保存？");
            dialog.addButton("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Delete removes the merged file, then resets the counter, the display and
                    // both buttons; the next recording starts from zero.
                    if (list.size() > 0) {
                        File file = new File(list.get(0));
                        if (file.exists()) {
                            file.delete();
                        }
                        list.clear();
                        recordStartTime = 0;
                        tvRecordedTime.setText("00:00:00");
                        tvConfirm.setEnabled(false);
                        tvResumeOrPause.setEnabled(false);
                        timer.cancel();
                    }
                }
            });
            dialog.addButton("保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Save passes the file path, its size in bytes and the recorded seconds, then
                    // closes this screen; if the file is missing, only the dialog closes.
                    File file = new File(list.get(0));
                    if (file.exists()) {
                        Intent it = AudioPublishActivity.newIntent(AudioRecordActivity.this, file.getAbsolutePath(), file.length(), recordStartTime);
                        startActivity(it);
                        finish();
                    }

                }
            }, getResources().getColor(R.color.red));
        } else if (v.getId() == R.id.tvResumeOrPause) {
            // The first press plays from the start; later presses toggle pause and resume.
            // isPlaying stays true while paused and is cleared only by stopPlay, on completion or
            // when recording resumes.
            if (isPlaying) {//播放中
                pauseOrResumePlay();
            } else {//未播放中
                isPlaying = true;
                tvStart.setEnabled(false);
                tvResumeOrPause.setText("暂停播放");
                tvResumeOrPause.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.broadcast_icon_pause_selector, 0, 0);
                startPlay();
                // The wave view now follows the player's output through the library's own
                // visualizer handler.
                audioVisualization.linkTo(DbmHandler.Factory.newVisualizerHandler(AudioRecordActivity.this, mediaPlayer));
                // Posted so it runs after linking; it then restores the play icon and stops
                // playback when the file ends.
                audioVisualization.post(new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                tvResumeOrPause.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.broadcast_icon_play_selector, 0, 0);
                                stopPlay();
                            }
                        });
                    }
                });
            }

        } else
            super.onClick(v);
    }


    /**
     * reset returns the player to idle from any state so it can be reused; prepare blocks until
     * ready. On IOException nothing plays, but the caller has already set isPlaying.
     */
    private void startPlay() {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(list.get(0));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses by the player's real state, and enables the record button only while playback is
     * paused.
     */
    private void pauseOrResumePlay() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            tvStart.setEnabled(true);
            tvResumeOrPause.setText("开始播放");
            tvResumeOrPause.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.broadcast_icon_play_selector, 0, 0);
        } else {
            mediaPlayer.start();
            tvStart.setEnabled(false);
            tvResumeOrPause.setText("暂停播放");
            tvResumeOrPause.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.broadcast_icon_pause_selector, 0, 0);
        }

    }

    /**
     * The isPlaying guard keeps stop from being called on a player that was never started, since
     * this also runs before every recording.
     */
    private void stopPlay() {
        if (isPlaying) {
            isPlaying = false;
            mediaPlayer.stop();
            tvStart.setEnabled(true);
        }

    }


    /**
     * 结束录制
     */
    protected void mediaRecodeStop() {
        // The recorder must be released and dropped here, because each startRecord builds a new
        // one.
        if (mMediaRecorder01 != null && !isStopRecord) {
            mMediaRecorder01.stop();// 停止刻录
            mMediaRecorder01.release();// 刻录完成一定要释放资源
            mMediaRecorder01 = null;
        }
        timer.cancel();
    }

    /**
     * 暂停
     */
    private void pauseRecord() {
        // The path is added before the recorder stops, and each pause adds the current segment
        // last, so list stays in recording order, which the merge depends on.
        isPause = true;
        if (myRecAudioFile != null) {
            list.add(myRecAudioFile.getPath());
        }
        inThePause = true;
        mediaRecodeStop();
        timer.cancel();
    }

    private void startRecord() {
        inThePause = false;
        // The counter starts before the recorder, and its first tick comes one second later.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                recordStartTime++;
                handler.sendEmptyMessage(1);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 1000, 1000);
        try {
            // Each failure path cancels the counter so no seconds build up, then goes to
            // noPermission.
            if (!BaseUtils.isSDCardUsable()) {
                BaseUtils.showToast(this, "SD卡不可用");
                timer.cancel();
                noPermission();
            } else {
                myRecAudioFile = new File(myRecAudioDir,
                        System.currentTimeMillis() + SUFFIX);// 录制的音频文件
                mMediaRecorder01 = new MediaRecorder();// 创建MediaRecorder
                mMediaRecorder01.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置录音的来源（麦克风）
                // MediaRecorder needs source, then format, then encoder, all before prepare; a
                // different order fails with an exception caught below.
                mMediaRecorder01.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mMediaRecorder01.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // 设置录音的格式
                /* setAudioSamplingRate(int SamplingRate):设置采样率hz,8000是电话,44100是CD */
                mMediaRecorder01.setAudioSamplingRate(8000);
                mMediaRecorder01.setOutputFile(myRecAudioFile.getAbsolutePath());// 设置录音文件的存放路径
                mMediaRecorder01.prepare();// 准备录音
                mMediaRecorder01.start();// 开始录音
                mMediaRecorder01
                        .setOnInfoListener(new MediaRecorder.OnInfoListener() {
                            @Override
                            public void onInfo(MediaRecorder mr, int what,
                                               int extra) {

                            }
                        });
                isStopRecord = false;
            }

        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A partly built recorder is released and cleared, so the wave poller sees null and
            // skips it.
            if (mMediaRecorder01 != null) {
                mMediaRecorder01.release();
                mMediaRecorder01 = null;
            }
            timer.cancel();
            noPermission();
        }

    }

    /**
     * 根据片段路径集合合并音频文件
     *
     * @param filePaths 需要合并的录音片段路径集合，需按时间先后顺序排列
     */
    public void getInputCollection(List<String> filePaths,
                                   boolean isAddLastRecord) {
        // A new output file is written. The buffer is sized from available() before reading, and
        // each read writes the whole buffer. If each read fills it, segments of 1206 and 806 bytes
        // give 1206 + 800 = 2006 bytes.
        try {
            File file1 = new File(myRecAudioDir, System.currentTimeMillis()
                    + SUFFIX);
            if (!file1.exists()) {
                file1.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file1);
            for (int i = 0; i < filePaths.size(); i++) {
                File file = new File(filePaths.get(i));
                Log.d("list的长度", filePaths.size() + "");
                FileInputStream fileInputStream = new FileInputStream(file);
                byte[] myByte = new byte[fileInputStream.available()];
                int length = myByte.length;
                if (i == 0) {
                    while (fileInputStream.read(myByte) != -1) {
                        fileOutputStream.write(myByte, 0, length);
                    }
                } else {
                    // 后续片段跳过6字节的AMR文件头
                    while (fileInputStream.read(myByte) != -1) {
                        fileOutputStream.write(myByte, 6, length - 6);
                    }
                }
                fileOutputStream.flush();
                fileInputStream.close();
                System.out.println("合成文件长度：" + file1.length());
            }
            fileOutputStream.close();
            // The source files are deleted only after the output is closed. list then holds just
            // the merged path, so on the next merge it becomes segment 0 and keeps its header.
            deleteListRecord(isAddLastRecord);
            filePaths.clear();
            filePaths.add(file1.getPath());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every file named in list; with true it also deletes the current segment file.
     */
    private void deleteListRecord(boolean isAddLastRecord) {
        for (int i = 0; i < list.size(); i++) {
            File file = new File(list.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
        if (isAddLastRecord) {
            myRecAudioFile.delete();
        }
    }


    private TextDialog pDialog;

    /**
     * On Android 6.0 and later it asks for the microphone and storage permissions through the base
     * class; below that it can only explain in a dialog.
     */
    public void noPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            checkPermissions(needPermissions);
        } else {
            // The dialog cannot be dismissed by touch or back, only by its button.
            pDialog = new TextDialog().create(this);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.setTitle("录音初始化失败，可能是没有权限，请到系统权限管理或360手机卫士等安全类应用中开启“本地/通话语音”权限。");
            pDialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pDialog.dismiss();
                }
            });
        }
    }


}
