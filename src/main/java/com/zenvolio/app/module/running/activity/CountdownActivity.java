/*
 * Shows a short countdown and then hands over to the run screen. One Runnable, reposted on a
 * Handler, lowers the shared count once a second and updates the label. The lifecycle methods
 * cancel and repost it so that only one tick is pending at a time.
 */
package com.zenvolio.app.module.running.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * Counts 3, 2, 1 down a second apart, then opens the run screen (which starts the run) and
 * closes. Leaving the screen before the end starts no run.
 */
public class CountdownActivity extends AppBarActivity {

    private static final int COUNT_FROM = 3;

    private TextView countdownTv;
    /**
     * Trace: the label starts at 3; ticks after 1 s, 2 s and 3 s show 2, then 1, then reach 0 and
     * open the run screen.
     */
    private int count = COUNT_FROM;
    /**
     * A Handler made with no arguments runs its callbacks on the thread that created it, the main
     * thread here, so tick may touch the TextView.
     */
    private final Handler handler = new Handler();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            count--;
            if (count > 0) {
                countdownTv.setText(String.valueOf(count));
                handler.postDelayed(this, 1000);
            } else {
                startActivity(new Intent(CountdownActivity.this, MainSportRunActivity.class));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarVisible(false);
        setContentView(R.layout.activity_countdown);
        countdownTv = (TextView) findViewById(R.id.countdownTv);
        countdownTv.setText(String.valueOf(count));
        // onStart always follows onCreate and cancels this post at once, then posts it again.
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removing before posting keeps a resumed screen from holding two pending ticks, which
        // would count down twice as fast.
        handler.removeCallbacks(tick);
        // count keeps its value across a stop and restart, so the countdown picks up where it
        // paused, with a fresh one-second wait.
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(tick);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
