/*
 * Each start with a "url" replaces any floating player with a new one, adds it as an overlay
 * window and starts playback. A start without a url changes nothing. The view is released and
 * removed again on a later start or when the service is destroyed.
 */
package com.zenvolio.app.module.aliplayer;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Keeps a video playing in a small floating window after its screen is left: "url" is the
 * stream and "position" the point to go on from.
 */
public class BackgroundPlayService extends Service {

    private AliVideoView videoView;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is driven only through start
        // intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("url") != null) {
            // Removes the old window first, so a second start replaces the player rather than
            // stacking another window.
            removeVideoView();
            videoView = new AliVideoView(this);
            videoView.skipPositionWhenPlay(intent.getStringExtra("url"), intent.getIntExtra("position", 0));
            // The width is half the screen, and the height is widthPixels * 9 / 32, which is that
            // half width at 16:9. For example, a 1080 px screen gives 540 x 303.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    getResources().getDisplayMetrics().widthPixels / 2,
                    getResources().getDisplayMetrics().widthPixels * 9 / 32,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // The window sits in the bottom end corner. FLAG_NOT_FOCUSABLE leaves key input to the
            // windows below it.
            params.gravity = Gravity.END | Gravity.BOTTOM;
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(videoView, params);
            videoView.start();
        }
        // The system does not restart the service with a null intent after killing it.
        return START_NOT_STICKY;
    }

    private void removeVideoView() {
        if (videoView != null) {
            // The player is released before its view leaves the window manager. Setting the field
            // to null makes a second call do nothing.
            videoView.release();
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(videoView);
            videoView = null;
        }
    }

    @Override
    public void onDestroy() {
        removeVideoView();
        super.onDestroy();
    }
}
