/*
 * Foreground service that runs a GpsUtils worker on its own thread from onCreate until onDestroy.
 * Activities bind to it through LoactionBinder and then call the start, marker-start, pause,
 * resume and clear methods, which only change state on GpsUtils. The start methods also post an
 * ongoing notification through startForeground. The static helpers start the service when it is
 * not found among running services and stop it with stopService.
 */
package com.zenvolio.app.module.map.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.map.activity.MainRunActivity;
import com.zenvolio.app.module.map.utils.GpsUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.util.LogUtils;

/**
 * 定位
 */
public class LocationService extends Service {

    /**
     * Returned from onBind; getService hands the bound caller this instance for direct method
     * calls.
     */
    private final IBinder mBinder = new LoactionBinder();
    private GpsUtils mGpsUtils;
    private Thread loactionThread;
    private NotificationManager mNM;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class LoactionBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    /**
     * Needs onCreate to have run first, because mGpsUtils is created there.
     */
    public void blackHandler(Handler mHandler) {
        mGpsUtils.setmHandler(mHandler);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mGpsUtils = new GpsUtils();
        // The worker thread starts as soon as the service is created, before any start call; the
        // later methods only set flags on GpsUtils, and onDestroy interrupts the thread.
        loactionThread = new Thread(mGpsUtils);
        loactionThread.setPriority(Thread.MAX_PRIORITY);
        loactionThread.start();

        LogUtils.e("LocationService", "onCreate");
    }

    public void startLoactionService() {
        showNotification();
        if (mGpsUtils != null) {
            // A file name is set only when none is set yet. It is the current time with its
            // milliseconds cut off, so 1500000012345 becomes 1500000012000.
            if (mGpsUtils.getFileName() <= 0) {
                mGpsUtils.setFileName(System.currentTimeMillis()/1000 *1000);
            }
            mGpsUtils.setStart(true);
        }
    }

    /**
     * Same setup as startLoactionService, but it turns on marker mode instead of calling
     * setStart(true).
     */
    public void startLoactionMarkerService() {
        showNotification();
        if (mGpsUtils != null) {
            if (mGpsUtils.getFileName() <= 0) {
                mGpsUtils.setFileName(System.currentTimeMillis()/1000 *1000);
            }
            mGpsUtils.setMarkerStart();
        }
    }

    /**
     * Resumes without posting the notification and without setting a file name.
     */
    public void onStartLoactionService() {
        if (mGpsUtils != null) {
            mGpsUtils.setStart(true);
        }
    }

    public GpsUtils getmGpsUtils() {
        return mGpsUtils;
    }

    public void pausmLoactionService() {
        if (mGpsUtils != null) {
            mGpsUtils.setStart(false);
        }
    }

    /**
     * Only clears GpsUtils data; the service keeps running and the notification stays.
     */
    public void stopLoactionService() {
        if (mGpsUtils != null) {
            mGpsUtils.clearData();
        }
    }

    private void showNotification() {
        CharSequence text = getText(R.string.app_name);

        Intent notificationIntent = new Intent(this, MainRunActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 take this
        // intent's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(text)
                .setContentText(getText(R.string.lbs_notification))
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setTicker(getText(R.string.lbs_notification));
        Notification notification = mBuilder.build();
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        notification.defaults = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        // R.string.cycling serves as the notification id, and startForeground puts the service in
        // the foreground with this notification.
        startForeground(R.string.cycling, notification);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after it is killed, and then onCreate
        // restarts the worker thread.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGpsUtils != null) {
            mGpsUtils.onDestroy();
        }
        // Passing true removes the foreground notification as well.
        stopForeground(true);
        if (loactionThread != null) {
            loactionThread.interrupt();
        }

    }

    //用于判断当前服务是否已经启动
    private static boolean isServiceRunning = false;

    /**
     * Scans the running services for a matching class name. The static flag, once set by a match,
     * makes this and every later call in the process skip startService.
     */
    public static void startLoactionService(Context context) {
        ActivityManager manager = (ActivityManager) AppApplication.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if ("com.zenvolio.app.module.map.service.LoactionService"
                    .equals(service.service.getClassName())) {
                isServiceRunning = true;
            }
        }
        if (!isServiceRunning) {
            Intent intent = new Intent(context, LocationService.class);
            intent.setAction("com.zenvolio.app.location");
            context.startService(intent);
        }
    }

    /**
     * Requests a stop; Android destroys the service only once no clients are still bound to it.
     */
    public static void stopLoactionService(Context context){
        Intent intent = new Intent(context, LocationService.class);
        intent.setAction("com.zenvolio.app.location");
        context.stopService(intent);
    }

}
