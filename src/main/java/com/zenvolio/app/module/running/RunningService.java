/*
 * Runs a foreground service that drives a HandlerLocationManager through its states. onCreate sets
 * the manager to init, registers a broadcast receiver and posts an ongoing notification. Start
 * commands carrying a "status" extra switch it to running or paused, and onDestroy stops it.
 * Callers start and stop the service through the static helpers, and they bind through RunBinder
 * to attach a location listener, which is cleared again on unbind. Screen-off broadcasts take a
 * partial wake lock shared with TrackReceiver and relaunch MainSportRunActivity; screen-on or
 * unlock releases the lock.
 */
package com.zenvolio.app.module.running;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.running.activity.MainSportRunActivity;
import com.zenvolio.app.module.running.utils.HandlerLocationManager;
import com.zenvolio.app3045.R;
import com.zenvolio.core.util.LogUtils;

/**
 * 定位服务
 */

public class RunningService extends Service {

  /**
   * Built from the runtime class name; the inner receiver also logs with it.
   */
  private final String TAG = getClass().getSimpleName();
  private HandlerLocationManager locationManager;
  /**
   * One binder is returned to every client, and getService hands back this instance so clients can
   * call setLocationCallListener, isKill and getStartTime directly.
   */
  private final RunBinder iBinder = new RunBinder();
  private int notificationId = 100;

  private TrackReceiver trackReceiver = null;

  /**
   * Created lazily in registerReceiver and handed to TrackReceiver, which acquires and releases
   * this same instance.
   */
  private PowerManager.WakeLock wakeLock = null;
  private PowerManager powerManager = null;
  /**
   * Keeps registration and unregistration to at most once each, so a second call to either method
   * does nothing.
   */
  private boolean isRegisterReceiver;

  @Nullable @Override
  public IBinder onBind(Intent intent) {
    return iBinder;
  }


  @Override public void onCreate() {
    super.onCreate();

    // Must be assigned before registerReceiver runs, because that method creates the wake lock
    // from it.
    powerManager = (PowerManager) AppApplication.getContext().getSystemService(Context.POWER_SERVICE);
    locationManager = new HandlerLocationManager();
    locationManager.setStatus(HandlerLocationManager.LOCATION_STATUS.LOCATION_INIT);
    registerReceiver();
    // showNotification ends in startForeground, so the service is in the foreground from creation
    // onward.
    showNotification();
    LogUtils.e(TAG, "onCreate");
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    LogUtils.e(TAG, "onStartCommand" + startId);
    // A null intent or one without "status" falls to the else branch and sets running. Status 1
    // sets running and 2 sets pause; 0, negatives and other values leave the state unchanged. For
    // example, startLocationService(ctx, 2) pauses.
    if (intent != null && intent.hasExtra("status")) {
      int status = intent.getIntExtra("status", 0);
      if (status > 0 && locationManager != null) {
        if (status == 1) {
          locationManager.setStatus(HandlerLocationManager.LOCATION_STATUS.LOCATION_RUNNING);
        } else if (status == 2) {
          locationManager.setStatus(HandlerLocationManager.LOCATION_STATUS.LOCATION_PAUSE);
        }
      }
    } else if (locationManager != null) {
      locationManager.setStatus(HandlerLocationManager.LOCATION_STATUS.LOCATION_RUNNING);
    }

    // Sticky mode asks the system to recreate the service after it is killed; the restart delivers
    // a null intent, which sets running.
    return START_STICKY;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    LogUtils.e(TAG, "onDestroy");
    unregisterPowerReceiver();
    // true also removes the notification posted in showNotification.
    stopForeground(true);
    if (locationManager != null) {
      locationManager.setStatus(HandlerLocationManager.LOCATION_STATUS.LOCATION_STOP);
    }
  }


  @Override public boolean onUnbind(Intent intent) {
    // Drops the listener so the manager stops calling back into a client that has unbound.
    setLocationCallListener(null);
    return super.onUnbind(intent);
  }

  public void setLocationCallListener(HandlerLocationManager.LocationCallListener listener) {
    if (locationManager != null) {
      locationManager.setListener(listener);
    }
  }

  /**
   * Reports false when no manager exists yet.
   */
  public boolean isKill() {
    return locationManager != null ? locationManager.isKill() : false;
  }


  private void showNotification() {
    CharSequence text = getText(R.string.app_name);
    Intent notificationIntent = new Intent(this, MainSportRunActivity.class);
    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // 设置PendingIntent
    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);

    // 创建Notification，并设置Ticker
    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
    mBuilder.setAutoCancel(false);
    mBuilder.setOngoing(true);
    mBuilder.setPriority(Notification.PRIORITY_MAX);
    mBuilder.setContentTitle(text).setContentText(getText(R.string.lbs_notification))
        .setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis())
        .setContentIntent(contentIntent)
        .setTicker(getText(R.string.lbs_notification));
    Notification notification = mBuilder.build();
    // Set after build() so the built notification cannot be swiped away and stays marked ongoing.
    notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
    notification.defaults = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
    startForeground(notificationId, notification);

  }

  /**
   * The status reaches onStartCommand as described there. If the service is already running, only
   * onStartCommand runs again, not onCreate.
   */
  public static void startLocationService(Context context, int status) {
    Intent intent = new Intent(context, RunningService.class);
    intent.setAction("com.zenvolio.app.running");
    intent.putExtra("status", status);
    context.startService(intent);
  }

  /**
   * stopService leads to onDestroy, which unregisters the receiver and sets the stop state.
   */
  public static void stopLocationService(Context context) {
    Intent intent = new Intent(context, RunningService.class);
    intent.setAction("com.zenvolio.app.running");
    context.stopService(intent);
  }

  /**
   * 注册BroadcastReceiver
   */
  private void registerReceiver() {
    if (!isRegisterReceiver){
      if (wakeLock == null) {
        // A partial wake lock keeps the CPU running while the screen is off.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
      }
      if (trackReceiver == null) {
        trackReceiver = new TrackReceiver(wakeLock);
      }

      IntentFilter filter = new IntentFilter();

      // This GPS status action is only logged in onReceive.
      filter.addAction("com.baidu.trace.action.GPS_STATUS");

      filter.addAction(Intent.ACTION_SCREEN_OFF);
      filter.addAction(Intent.ACTION_SCREEN_ON);
      filter.addAction(Intent.ACTION_USER_PRESENT);

      // Highest priority, so this receiver is asked before lower-priority ones for ordered
      // broadcasts.
      filter.setPriority(Integer.MAX_VALUE);
      registerReceiver(trackReceiver, filter);
      isRegisterReceiver = true;
    }
  }

  private void unregisterPowerReceiver() {
    if (isRegisterReceiver){
      unregisterReceiver(trackReceiver);
      isRegisterReceiver = false;
    }
  }

  /**
   * 电源锁状态广播接收器
   */
  class TrackReceiver extends BroadcastReceiver {

    private PowerManager.WakeLock wakeLock = null;

    /**
     * 构造广播接收器
     */
    public TrackReceiver(PowerManager.WakeLock wakeLock) {
      this.wakeLock = wakeLock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (Intent.ACTION_SCREEN_OFF.equals(action)) {
        // Acquiring only when not held keeps repeated screen-off events from stacking acquisitions
        // on the reference-counted lock.
        if (wakeLock != null && !wakeLock.isHeld()) {
          //启用唤醒锁，保持上传
          wakeLock.acquire();
        }
        Intent start = new Intent(context, MainSportRunActivity.class);
        // Flags the launch as caused by the screen turning off; NEW_TASK is required to start an
        // activity from a receiver context.
        start.putExtra("ACTION_SCREEN_OFF", true);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(start);
        LogUtils.e(TAG, "Intent.ACTION_SCREEN_OFF");
      } else if (Intent.ACTION_SCREEN_ON.equals(action)
          || Intent.ACTION_USER_PRESENT.equals(action)) {
        // Screen-on and user-present often arrive together; the isHeld check makes the second one
        // a no-op instead of releasing an unheld lock.
        if (wakeLock != null && wakeLock.isHeld()) {
          //释放唤醒锁
          wakeLock.release();
        }
        LogUtils.e(TAG, "Intent.ACTION_SCREEN_ONIntent.ACTION_USER_PRESENT");

      } else if ("com.baidu.trace.action.GPS_STATUS".equals(action)) {
        // Missing extras give code 0 and a null message, which are printed as they are.
        int gpsStatus = intent.getIntExtra("statusCode", 0);
        String message = intent.getStringExtra("statusMessage");
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("GPS status, statusCode:%d, statusMessage:%s", gpsStatus, message));
        System.out.println(sb.toString());
      }
    }
  }

  public long getStartTime() {
    // Returns 0 before the manager exists.
    return locationManager != null ? locationManager.getStartRunTime() : 0;
  }

  public class RunBinder extends Binder {
    public RunningService getService() {
      return RunningService.this;
    }
  }

}
