/*
 * Relays upload results from the object-storage client to an UploadQueuedThread, and always treats
 * the head of that thread's queue as the task being reported on. On success it records the
 * returned URL on the head task, marks the task uploaded and wakes the thread. On failure it sets
 * the task back to waiting, so the thread starts it again. Progress is forwarded with the task's
 * room and index to empty hook overloads, which a subclass overrides to observe progress or
 * completion.
 */
package com.zenvolio.core.video.live.upload;

import android.os.AsyncTask;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;

import java.io.File;

public class UploadCallBack extends OSSManager.OSSCallback<PutObjectRequest, PutObjectResult> {

	/**
	 * May be null; then each callback only logs and the hooks are never reached.
	 */
	private UploadQueuedThread queuedThread;

	public UploadCallBack(UploadQueuedThread queuedThread) {
		this.queuedThread = queuedThread;
	}

	private void handleUploadFailure() {
		LogUtils.e("UploadCallBack", "handleUploadFailure");
		if (queuedThread != null) {
			queuedThread.handleUploadFailure();
		}
	}

	@Override
	public void onSuccess(PutObjectRequest request, PutObjectResult result, String filePath, String url) {
		LogUtils.e("UploadCallBack", "uploadFile onSuccess, path=" + request.getUploadFilePath() + " url=" + url);
		if (queuedThread != null) {
			// The queue thread only starts uploads for its head task, so the head is taken as the
			// task this result belongs to.
			UploadTask task = queuedThread.getFirstTask();
			if (task != null) {
				task.setSuccessUrl(url);

				String roomNo = task.getRoomNo();
				// These values are read into locals before the head's status changes, and the path
				// is made final for the background delete below.
				final int index = task.getIndex();
				final String filePath2 = task.getFilePath();
				final int fileType = task.getFileType();
				queuedThread.handleUploadSuccessful();
				// uploaded ts segments are removed from local storage
				if (fileType == 3) {
					// The delete runs in a background AsyncTask and uses the task's own path, not
					// the filePath argument.
					BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
						@Override
						protected Object doInBackground(Object[] params) {
							File file = new File(filePath2);
							if (file.exists()) {
								file.delete();
							}
							return null;
						}
					});
				}
				// Both completion hooks fire after the worker has been woken, so the worker may
				// already be notifying the server while a subclass handles them.
				this.onReallySuccess(filePath, url);
				this.onReallySuccess(filePath, url, roomNo, index);
			}
		}
	}

	@Override
	public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientExcepion,
	                      ServiceException serviceException) {
		if (clientExcepion != null) {
			LogUtils.e("UploadCallBack", "uploadFile onFailure, clientException=" + clientExcepion.getMessage());
		}
		if (serviceException != null) {
			LogUtils.e("UploadCallBack", "uploadFile onFailure, "
					+ "ErrorCode=" + serviceException.getErrorCode() + " "
					+ "RequestId=" + serviceException.getRequestId() + " "
					+ "HostId=" + serviceException.getHostId() + " "
					+ "RawMessage=" + serviceException.getRawMessage());
		}
		handleUploadFailure();
	}

	@Override
	public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
		if (queuedThread != null) {
			UploadTask task = queuedThread.getFirstTask();
			if (task != null) {
				String roomNo = task.getRoomNo();
				int index = task.getIndex();
				// Both progress overloads receive the same sizes; if there is no thread or head
				// task, progress is dropped.
				this.onProgress(currentSize, totalSize, index);
				this.onProgress(currentSize, totalSize, roomNo, index);
			}
		}
	}

	public void onProgress(long currentSize, long totalSize, int index) {
	}

	public void onProgress(long currentSize, long totalSize, String roomNo, int index) {
	}

	/**
	 * when really success, not like in this.onSuccess()
	 */
	public void onReallySuccess(String filePath, String url) {
	}

	public void onReallySuccess(String filePath, String url, String roomNo, int index) {
	}
}
