/*
 * Animates a voice-message icon by cycling through drawable frames. play starts a timer that sends
 * a message every 200 ms, and the handler, on the thread that created the view, shows the next
 * frame. stop cancels the timer and brings back idle frame 0 after 400 ms, while setType chooses
 * the left or right frame set.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvolio.core.R;

import java.util.Timer;
import java.util.TimerTask;

public class VoiceImageView extends ImageView {
    private Timer timer;
    private int[] imgIds = new int[]{R.drawable.msg_voice_ic0_left, R.drawable.msg_voice_ic1_left,
            R.drawable.msg_voice_ic2_left, R.drawable.msg_voice_ic3_left};
    /**
     * Frame counter; stop does not reset it, so a new play continues from where the last one left
     * off.
     */
    private int i = 0;

    public VoiceImageView(Context context) {
        super(context, null, 0);
    }

    public VoiceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setImageResource(imgIds[0]);
    }

    public void setType(int type) {
        // Zero selects the left-facing frames, and any other value selects the right-facing ones.
        if (type == 0) {
            imgIds = new int[]{R.drawable.msg_voice_ic0_left, R.drawable.msg_voice_ic1_left,
                R.drawable.msg_voice_ic2_left, R.drawable.msg_voice_ic3_left};
        } else {
            imgIds = new int[]{R.drawable.msg_voice_ic0_right, R.drawable.msg_voice_ic1_right,
                    R.drawable.msg_voice_ic2_right, R.drawable.msg_voice_ic3_right};
        }
        setImageResource(imgIds[0]);
    }

    public void play() {
        // Cancels any earlier timer so that repeated play calls leave only one timer running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, 200);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            // Posted only when a timer was running, so calling stop twice resets the image once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setImageResource(imgIds[0]);
                }
            }, 400);
        }
    }

    private Handler handler = new Handler() {

        // With four frames, successive messages show frames 1, 2, 3, 1, 2 and so on as i counts
        // up.
        @Override
        public void handleMessage(Message msg) {
            // cycles through frames 1..n-1; frame 0 is the idle image
            setImageResource(imgIds[(i % (imgIds.length - 1)) + 1]);
            i++;
        }
    };

}
