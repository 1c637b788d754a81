/*
 * Hosts the upload worker. onCreate resets the static flags and starts one UploadQueuedThread, and
 * binding returns this service so callers can reach that thread through getUploadThread. onDestroy
 * detaches the thread's callbacks and releases it.
 */
package com.zenvolio.core.video.live.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zenvolio.core.util.LogUtils;

public class UploadService extends Service {
	/**
	 * Static and unsynchronized; it is set true here on destroy and by the worker when it stops
	 * the service.
	 */
	public static boolean destroyed;
	private UploadQueuedThread uploadThread;
	/**
	 * isUploading and setUploading read and write this under the class lock; onCreate and
	 * onDestroy assign it directly.
	 */
	private static boolean uploading;

	public UploadQueuedThread getUploadThread() {
		return uploadThread;
	}

	public static boolean isUploading() {
		synchronized (UploadService.class) {
			return uploading;
		}
	}

	public static void setUploading(boolean flag) {
		synchronized (UploadService.class) {
			uploading = flag;
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.e("UploadService", "onBind");
		return new ServiceBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.e("UploadService", "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.e("UploadService", "onCreate");
		uploading = false;
		destroyed = false;
		// Each creation of the service starts a new worker thread.
		uploadThread = new UploadQueuedThread(this);
		uploadThread.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.e("UploadService", "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.e("UploadService", "onDestroy");
		uploading = false;
		destroyed = true;

		// Callbacks are detached first; release then empties the queue and wakes the worker so its
		// loop ends.
		if (uploadThread != null) {
			uploadThread.removeAllTaskUploadCallBack();
			uploadThread.release();
		}
	}

	public class ServiceBinder extends Binder {
		public UploadService getService() {
			return UploadService.this;
		}
	}
}
