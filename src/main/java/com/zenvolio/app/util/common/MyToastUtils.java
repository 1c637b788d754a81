/*
 * Keeps one long toast on screen for a chosen time by re-showing it on the main thread until a
 * background timer cancels it.
 */
package com.zenvolio.app.util.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

public class MyToastUtils {
	
	private Toast toast = null;
	private Handler handler = null;
	
	public MyToastUtils(Context context){
		handler = new Handler(context.getMainLooper());
		// Created once with empty text, so setText should be called before showToast.
		toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
	}
	
	// 反复显示Toast，直到被取消
	private Runnable toastThread = new Runnable() {
		@Override
		public void run() {
			toast.show();
			// Reposts itself every 3300 ms, a little under the long toast duration, so the toast
			// is shown again before it fades, until cancelToast removes it.
			handler.postDelayed(toastThread, 3300);
		}
	};
	
	public void setText(String text){
		toast.setText(text);
	}
	
	/**
	 * length is in milliseconds. For example, 10000 shows the toast at 0, 3300, 6600 and 9900 ms,
	 * then the background sleep ends and cancels it.
	 */
	public void showToast(final long length) {
		handler.post(toastThread);
		BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					Thread.sleep(length);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				cancelToast();
				return null;
			}
		});
	}

	public void cancelToast() {
		// removeCallbacks drops every pending post of the runnable, so the loop stops before the
		// visible toast is cancelled.
		handler.removeCallbacks(toastThread);
		toast.cancel();
	}
}
