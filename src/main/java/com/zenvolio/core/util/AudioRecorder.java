/*
 * Records microphone audio to the file at path as AMR narrowband at 8 kHz, using one MediaRecorder
 * per instance. The expected order is start, then optional getAmplitude polling, then stop; stop
 * releases the recorder, so an instance cannot record again afterwards.
 */
package com.zenvolio.core.util;

import android.media.MediaRecorder;

import com.zenvolio.core.activity.AppBarActivity;

import java.io.File;

public class AudioRecorder {
    private final MediaRecorder mediaRecorder = new MediaRecorder();
    private final String path;

    public AudioRecorder(final String path) {
        this.path = path;
    }

    public void stop() {
        // stop() throws if recording never started or produced no data, so failures are swallowed
        // and release still runs.
        try{
            mediaRecorder.stop();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Release always runs, even when stop throws, so the native recorder is freed either
            // way.
            mediaRecorder.release();
        }
    }

    public double getAmplitude() {
        // getMaxAmplitude returns the peak since its previous call, so polling yields the peak for
        // each interval.
        return (mediaRecorder != null) ? mediaRecorder.getMaxAmplitude() : 0;
    }

    public void start(final AppBarActivity context) {
        // When the SD card is not usable, nothing is recorded and no callback is made.
        if (BaseUtils.isSDCardUsable()){
            File file = new File(path).getParentFile();
            // The parent directory is created if missing; if that fails the activity is told
            // through noPermissionBack and the recorder is never configured.
            if (!file.exists() && !file.mkdirs()) {
                context.noPermissionBack();
                return;
            }
            try {
                // MediaRecorder requires this order: source, format, encoder, output file,
                // prepare, start; moving a step earlier or later makes it throw
                // IllegalStateException.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mediaRecorder.setAudioSamplingRate(8000);
                mediaRecorder.setOutputFile(path);
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (Exception e) {
                e.printStackTrace();
                // Any setup failure, such as a refused microphone, is reported the same way as a
                // directory failure.
                context.noPermissionBack();
            }
        }
    }
}
