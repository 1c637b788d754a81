/*
 * Builds a full-screen popup that records microphone audio to an AMR file and reports the file
 * path and the elapsed seconds when the user taps complete. getInstance makes a fresh object, and
 * getPopupWindow stores the activity and listener, prepares the save directory, inflates the
 * layout and wires its buttons. Tapping record calls startRecord, which starts a one-second Timer
 * and a MediaRecorder. The Timer thread counts seconds and the Handler redraws the elapsed time on
 * the UI thread. Cancel, complete and any dismissal go through stopRecord, while a failed recorder
 * set-up goes through noPermission, which also resets the UI and notifies the activity.
 */
package com.zenvolio.core.media.view;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音弹窗
 */

public class AudioRecordPopWindow {
    private PopupWindow popupWindow;
    private MediaRecorder mMediaRecorder01;
    private File myRecAudioDir; //录音文件保存目录
    private File myRecAudioFile;//录音文件
    private Handler handler;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Incremented on the Timer thread once a second while recording and read on the UI thread;
     * only noPermission sets it back to zero.
     */
    private int recordStartTime;//已录制秒数
    private boolean isStop;
    private final String SUFFIX = ".amr";
    private TextView tvRecord;
    private TextView tvComplete;
    private View divider;

    private AppBarActivity context;
    private AudioRecordCompleteListener audioRecordCompleteListener;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so getInstance must
     * run on a thread with a Looper, normally the UI thread, for the time label to update.
     */
    private AudioRecordPopWindow() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Seconds are turned into milliseconds for the formatter, e.g. 75 becomes 75000.
                tvRecord.setText(CommonDateUtils.formatMediaTimeAlwaysHasHour(recordStartTime * 1000));
            }
        };
    }

    public static AudioRecordPopWindow getInstance() {
        return new AudioRecordPopWindow();
    }

    public PopupWindow getPopupWindow(final AppBarActivity activity, AudioRecordCompleteListener audioRecordCompleteListener) {
        this.context = activity;
        this.audioRecordCompleteListener = audioRecordCompleteListener;

        // The directory is prepared only if the SD card is usable at this moment; startRecord
        // checks the card again before writing.
        if (BaseUtils.isSDCardUsable()) {
            String pathStr = FileSaveDir.RADIO_VOICE_RECORD;
            myRecAudioDir = new File(pathStr);
            if (!myRecAudioDir.exists()) {
                myRecAudioDir.mkdirs();//多次建立无所谓
            }
        }
        View view = activity.getLayoutInflater().inflate(R.layout.layout_audio_record, null, false);
        tvRecord = (TextView) view.findViewById(R.id.tvRecord);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvComplete = (TextView) view.findViewById(R.id.tvComplete);
        divider = view.findViewById(R.id.divider);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AudioRecordPopWindow.this.popupWindow != null && AudioRecordPopWindow.this.popupWindow.isShowing()) {
                    AudioRecordPopWindow.this.popupWindow.dismiss();
                    // The field is cleared before stopRecord, so a second tap finds no showing
                    // popup and does nothing.
                    AudioRecordPopWindow.this.popupWindow = null;
                    stopRecord();
                }
            }
        });
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AudioRecordPopWindow.this.popupWindow != null && AudioRecordPopWindow.this.popupWindow.isShowing()) {
                    AudioRecordPopWindow.this.popupWindow.dismiss();
                    AudioRecordPopWindow.this.popupWindow = null;
                    stopRecord();
                    // Reported only after stopRecord has stopped the recorder; recordStartTime is
                    // the count of timer ticks, not a measured duration.
                    if (AudioRecordPopWindow.this.audioRecordCompleteListener != null && AudioRecordPopWindow.this.myRecAudioFile != null) {
                        audioRecordCompleteListener.onComplete(AudioRecordPopWindow.this.myRecAudioFile.getAbsolutePath(), AudioRecordPopWindow.this.recordStartTime);
                    }
                }
            }
        });
        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the label blocks a second startRecord while one is running; only
                // noPermission enables it again.
                tvRecord.setEnabled(false);
                tvComplete.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                startRecord();
            }
        });

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        // Any dismissal, including the back key, ends in stopRecord through this listener, so the
        // recorder and Timer are released.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                stopRecord();
            }
        });
        return popupWindow;
    }

    /**
     * Safe to call repeatedly; each resource is released once and then nulled. An exception from
     * stop is swallowed and the recorded file is then no longer reported.
     */
    private void stopRecord() {
        isStop = true;
        try {
            if (mMediaRecorder01 != null) {
                try {
                    mMediaRecorder01.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                    myRecAudioFile = null;
                }
                mMediaRecorder01.release();
                mMediaRecorder01 = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startRecord() {
        // The Timer starts before the recorder is set up, so a set-up failure has to stop it
        // again, which noPermission does through stopRecord.
        isStop = false;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isStop) {
                    recordStartTime++;
                    handler.sendEmptyMessage(1);
                }
            }
        };
        timer = new Timer();
        // First tick after one second, then one tick per second; each tick adds a second and posts
        // message 1 to the Handler.
        timer.schedule(timerTask, 1000, 1000);

        try {
            if (!BaseUtils.isSDCardUsable()) {
                noPermission();
                BaseUtils.showToast(context, "SD卡不可用");
            } else {
                // The file name is the current time in milliseconds plus .amr, inside the
                // directory prepared in getPopupWindow.
                myRecAudioFile = new File(myRecAudioDir, System.currentTimeMillis() + SUFFIX);
                mMediaRecorder01 = new MediaRecorder();
                // MediaRecorder needs the source, then the output format, then the encoder, then
                // the output file, all before prepare and start.
                mMediaRecorder01.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder01.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);  //.amr
                mMediaRecorder01.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mMediaRecorder01.setAudioSamplingRate(8000);
                mMediaRecorder01.setOutputFile(myRecAudioFile.getAbsolutePath());
                mMediaRecorder01.prepare();
                mMediaRecorder01.start();
                mMediaRecorder01.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                    }
                });
            }
        } catch (Exception e) {//无权限时会出现异常
            e.printStackTrace();
            noPermission();
        }
    }

    /**
     * Undoes startRecord: releases the recorder and Timer, clears the count and any queued redraw,
     * restores the idle label, hides complete and then calls noPermissionBack on the activity.
     */
    private void noPermission() {
        stopRecord();
        recordStartTime = 0;
        tvRecord.setEnabled(true);
        // Drops a redraw the Timer already queued, so it cannot overwrite the reset label with an
        // old time.
        handler.removeMessages(1);
        tvComplete.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        tvRecord.setText("点击开始录音");
        if(context != null){
            context.noPermissionBack();
        }
    }


    /**
     * filePath is the absolute path of the .amr file; recordTime is in seconds.
     */
    public interface AudioRecordCompleteListener {
        void onComplete(String filePath, int recordTime);
    }
}
