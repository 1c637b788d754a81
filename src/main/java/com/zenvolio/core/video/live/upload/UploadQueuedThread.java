/*
 * Runs one background worker that uploads queued live-recording files one at a time, always the
 * head of the queue. A head task moves from WAITING to UPLOADING when uploadAsync starts it. It
 * becomes UPLOADED when UploadCallBack reports success, or returns to WAITING on failure, and it
 * is removed once its server notification succeeds. The worker sleeps on one lock condition, which
 * task additions, upload callbacks, reconnection and release all signal. When the queue drains
 * after allTaskAdded is set, it ends the live on the server and clears local files and the room
 * record. It then loads the next waiting room or stops UploadService.
 */
package com.zenvolio.core.video.live.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.LiveRoom;
import com.zenvolio.core.database.bean.LiveUploadTask;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.Connectivity;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.video.live.LiveRecorderActivity;
import com.zenvolio.core.video.live.database.DbLiveRoomUtils;
import com.zenvolio.core.video.live.database.DbLiveUploadTaskUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadQueuedThread extends Thread {

	/**
	 * States of a queued task: WAITING until started, UPLOADING while the request runs, UPLOADED
	 * once the callback reports success.
	 */
	enum UploadStatus {
		UPLOADING,
		WAITING,
		UPLOADED,
	}

	/**
	 * Shared by every instance and created lazily in getOkHttpClient.
	 */
	private static OkHttpClient okHttpClient;
	/**
	 * Room numbers to upload after the current one; static, so all instances share it, execute
	 * takes entries from index 0 and getWaitingRooms hands the same vector to callers.
	 */
	private static Vector<String> waitingRooms = new Vector<>();
	/**
	 * Every wait and signal in this class goes through this lock and its condition, while the
	 * queue itself relies on Vector and the synchronized methods.
	 */
	private Lock lock;
	private Condition condition;
	private Vector<UploadTask> queue;
	private UploadService uploadService;
	private Handler handler;
	/**
	 * shouldStop ends run's loop; once allTaskAdded is true, addTask and addTasksWithout2DB ignore
	 * new tasks and an empty queue counts as a finished live.
	 */
	private boolean shouldStop, pause, allTaskAdded;
	/**
	 * Handle of the last upload started, kept so the callback-swapping methods can reach a request
	 * that is still running.
	 */
	private OSSAsyncTask currentOSSAsyncTask;
	/**
	 * Last head task seen; addTaskByRoomNo copies its callback onto the tasks loaded for the next
	 * room.
	 */
	private UploadTask recentUploadTask;
	private OnUploadListener onUploadListener;

	/**
	 * Ids and room of the most recent head task, read by the end-of-live step after the queue is
	 * empty.
	 */
	private long iid, rid;
	private String roomNo = "";

	/**
	 * Double-checked creation under the class lock; connect, read and write timeouts are each 15
	 * seconds.
	 */
	private OkHttpClient getOkHttpClient() {
		if (okHttpClient == null) {
			synchronized (UploadQueuedThread.class) {
				if (okHttpClient == null) {
					OkHttpClient.Builder builder = new OkHttpClient.Builder()
							.readTimeout(15, TimeUnit.SECONDS)
							.writeTimeout(15, TimeUnit.SECONDS)
							.connectTimeout(15, TimeUnit.SECONDS);
					okHttpClient = builder.build();
				}
			}
		}
		return okHttpClient;
	}

	public void setOnUploadListener(OnUploadListener onUploadListener) {
		this.onUploadListener = onUploadListener;
	}

	public interface OnUploadListener {
		void onOneLiveUploadComplete(String roomNo);

		void onAllLiveUploadComplete();
	}

	private UploadQueuedThread() {
	}

	/**
	 * The no-argument Handler binds to the looper of the constructing thread, and run later posts
	 * receiver registration to it.
	 */
	public UploadQueuedThread(UploadService uploadService) {
		if (uploadService == null) {
			throw new IllegalArgumentException("uploadService must not be null!");
		}

		lock = new ReentrantLock();
		condition = lock.newCondition();
		queue = new Vector<>();
		handler = new Handler();
		this.uploadService = uploadService;
		okHttpClient = getOkHttpClient();
	}

	public static void clearWaitingRooms() {
		waitingRooms.clear();
	}

	/**
	 * The returned vector is the shared static one, so changes by the caller affect every
	 * instance.
	 */
	public Vector<String> getWaitingRooms() {
		return waitingRooms;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public void setAllTaskAdded(boolean allTaskAdded) {
		this.allTaskAdded = allTaskAdded;
	}

	public int getQueueSize() {
		return queue != null ? queue.size() : 0;
	}

	/**
	 * Returns the head without removing it, or null when the queue is empty.
	 */
	public UploadTask getFirstTask() {
		return queue.size() > 0 ? queue.get(0) : null;
	}

	/**
	 * Only persists the room record in the background; it does not change waitingRooms or the
	 * queue.
	 */
	public synchronized static void addRoom(LiveRoom room) {
		if (room == null) {
			return;
		}

		BaseUtils.executeAsyncTask(new DbAddLiveRoomAsyncTask(), room);
	}

	/**
	 * Enqueues the task, wakes the worker, then saves the task to the database in the background;
	 * null tasks and tasks arriving after allTaskAdded is set are ignored.
	 */
	public synchronized void addTask(UploadTask task) {
		if (task == null || allTaskAdded) {
			return;
		}

		UploadService.setUploading(true);
		queue.add(task);

		lock.lock();
		condition.signal();
		lock.unlock();

		LogUtils.e("UploadQueuedThread", "db addTask, filepath " + task.getFilePath());

		BaseUtils.executeAsyncTask(new DbAddLiveUploadTaskAsyncTask(), task);
	}

	/**
	 * Saves the task to the database without queueing it, so addTaskByRoomNo can later load it
	 * with the rest of its room.
	 */
	public synchronized static void addTaskNotToQueue(UploadTask task) {
		if (task == null) return;

		LogUtils.e("UploadQueuedThread", "db addTaskNotToQueue, filepath " + task.getFilePath());
		BaseUtils.executeAsyncTask(new DbAddLiveUploadTaskAsyncTask(), task);
	}


	//不加到数据库
	//用于内部调用
	public synchronized void addTasksWithout2DB(List<UploadTask> tasks) {
		// Null or empty batches, and batches arriving after allTaskAdded is set, are ignored;
		// nothing is written to the database here.
		if (tasks == null || tasks.size() <= 0 || allTaskAdded) {
			return;
		}
		UploadService.setUploading(true);

		queue.addAll(tasks);

		LogUtils.e("UploadQueuedThread", "addTasksWithout2DB, tasks size " + tasks.size());

		lock.lock();
		condition.signal();
		lock.unlock();
	}

	/**
	 * Works in any state: an uploading task has its request cancelled, and the database row is
	 * deleted by room number and then file path.
	 */
	public synchronized void removeTask(UploadTask task) {
		queue.remove(task);
		if (task != null) {
			//取消传输
			if (task.getStatus() == UploadStatus.UPLOADING) {
				if (task.getOssAsyncTask() != null) {
					task.getOssAsyncTask().cancel();
				}
			}
			LogUtils.e("UploadQueuedThread", "db removeTask, filepath " + task.getFilePath());
			//数据库删除
			BaseUtils.executeAsyncTask(new DbDeleteLiveUploadTaskAsyncTask(), task.getRoomNo(), task.getFilePath());
		}
	}

	/**
	 * Empties the queue but keeps the database rows; uploading tasks are cancelled and reset to
	 * WAITING.
	 */
	public synchronized void cancelAllTask() {
		Iterator<UploadTask> iterator = queue.iterator();
		while (iterator.hasNext()) {
			UploadTask task = iterator.next();
			iterator.remove();
			if (task != null && task.getStatus() == UploadStatus.UPLOADING) {
				if (task.getOssAsyncTask() != null) {
					task.getOssAsyncTask().cancel();
				}
				task.setStatus(UploadStatus.WAITING);
			}
		}
	}

	/**
	 * Called from UploadCallBack; marks the head and wakes the worker, so the next pass sends the
	 * server notification.
	 */
	public void handleUploadSuccessful() {
		UploadTask task = getFirstTask();
		if (task != null) {
			task.setStatus(UploadStatus.UPLOADED);
		}
		lock.lock();
		condition.signal();
		lock.unlock();
	}

	/**
	 * With the head back at WAITING, the next pass starts the same file again.
	 */
	public void handleUploadFailure() {
		UploadTask task = getFirstTask();
		if (task != null) {
			task.setStatus(UploadStatus.WAITING);
		}
		lock.lock();
		condition.signal();
		lock.unlock();
	}

	/**
	 * Rebuilds tasks for one room from its saved rows and keeps their database ids, since
	 * addTasksWithout2DB does not store them again.
	 */
	private void addTaskByRoomNo(String roomNo) {
		List<UploadTask> tasks = null;
		List<LiveUploadTask> dbList = DbLiveUploadTaskUtils.getTask(roomNo);
		if (dbList != null && dbList.size() > 0) {
			tasks = new ArrayList<>();
			for (LiveUploadTask dbTask : dbList) {
				UploadTask task = new UploadTask(dbTask.getUid(), dbTask.getRid(), dbTask.getIid(), dbTask.getFileType(),
						dbTask.getIndex(), dbTask.getRoomNo(), dbTask.getFilePath(), dbTask.getDuration(),
						dbTask.getCurrentTotalVideoDuration(), dbTask.getFileLength(),
						dbTask.getCurrentTotalVideoFileLength(), null);
				task.setId(dbTask.getId());
				tasks.add(task);
			}
		}
		if (tasks != null) {
			for (UploadTask task : tasks) {
				if (task != null) {
					// Tasks loaded here reuse the callback of the last head task.
					task.setCallBack(recentUploadTask.getCallBack());
				}
			}
			// Clears this thread's flag so the batch is accepted, hands the batch to the service's
			// upload thread, then sets that thread's flag so later adds are ignored.
			setAllTaskAdded(false);
			uploadService.getUploadThread().addTasksWithout2DB(tasks);
			uploadService.getUploadThread().setAllTaskAdded(true);
		}
	}

	/**
	 * One pass of the worker; run calls it repeatedly, and it returns after most waits so state is
	 * read again.
	 */
	private void execute() throws InterruptedException {
		// pause is only read here; while it is set, each pass waits for one signal.
		if (pause) {
			lock.lock();
			condition.await();
			lock.unlock();
			return;
		}

		//当"上传队列"为空时，通知服务端直播结束，并从数据库删除直播间实体
		if (queue.size() == 0 && allTaskAdded) {
			// Stays -1 while other rooms are waiting and becomes 0 when this was the last room.
			int flag = -1;

			// The check and the stop happen under the same class lock that UploadService's
			// uploading flag uses.
			synchronized (UploadService.class) {
				if (waitingRooms.size() == 0) {
					flag = 0;
					LogUtils.e("UploadQueuedThread", "stop UploadService");
					// 停止上传和Service
					uploadService.stopSelf();
					UploadService.destroyed = true;
					UploadService.setUploading(false);
					shouldStop = true;
				}
			}

			// 通知服务端一场直播完成
			if (roomNo != null) {
				// Repeats until the server accepts the end-of-live request and waits for a signal
				// while offline; a failed request with the network up is retried at once.
				while (true) {
					if (!NetworkReceiver.isNetConnected()) {
						lock.lock();
						condition.await();
						lock.unlock();
					}

					if (notifyServerEndLive(iid, rid, roomNo)) {
						break;
					}
				}
			}

			//清除本地生成的封面及ts文件等缓存
			File coverFileImage = new File(LiveRecorderActivity.createCoverTempPath(this.roomNo));
			if (coverFileImage.exists()) {
				coverFileImage.delete();
			}
			File tsDirectory = new File(LiveRecorderActivity.createTsDir(this.roomNo));
			if (tsDirectory.exists()) {
				tsDirectory.delete();
			}

			// 从数据库删除这场直播的实体表
			BaseUtils.executeAsyncTask(new DbDeleteLiveRoomTaskAsyncTask(), roomNo);

			//当这个直播间的上传任务全部完成时，发广播，更新直播列表
			LocalBroadcastManager.getInstance(BaseApplication.getContext())
					.sendBroadcast(new Intent("com.zenvolio.core.video.fragment.UPDATE_LIVE_LIST"));


			// The listener hears about each finished room, and only for the last room also about
			// all rooms.
			if (onUploadListener != null) {
				LogUtils.e("UploadQueuedThread", "OnUploadListener onOneLiveUploadComplete roomNo=" + roomNo);
				onUploadListener.onOneLiveUploadComplete(this.roomNo);
			}
			//当本次所有的直播上传任务全部完成时，发广播，更新直播上传界面
			if (flag == 0) {
				LogUtils.e("UploadQueuedThread", "all live upload complete");
				LocalBroadcastManager.getInstance(BaseApplication.getContext())
						.sendBroadcast(new Intent("com.zenvolio.core.video.fragment.UPDATE_LIVE_UPLOAD_VIEW"));

				if (onUploadListener != null) {
					LogUtils.e("UploadQueuedThread", "OnUploadListener onAllLiveUploadComplete");
					onUploadListener.onAllLiveUploadComplete();
				}
				// shouldStop is already set, so returning lets run leave its loop.
				return;

			} else {
				LogUtils.e("UploadQueuedThread", "one live upload complete");
				// 从待上传直播间队列取出下次要上传的直播的所有文件项加入上传队列
				String roomNo = waitingRooms.get(0);
				addTaskByRoomNo(roomNo);
				waitingRooms.remove(0);
				LogUtils.e("UploadQueuedThread", "add tasks from waiting room");
			}
		}

		// The head's room and ids are recorded before any branch, so the end-of-live step uses the
		// last room processed.
		UploadTask firstTask = getFirstTask();

		if (firstTask != null) {
			recentUploadTask = firstTask;
			this.roomNo = firstTask.getRoomNo();
			rid = firstTask.getRid();
			iid = firstTask.getIid();
		}

		// An uploaded head still needs its server notification: file type 3 goes to
		// notifyServerTsUploaded and every other type to notifyServerCoverUploaded.
		if (firstTask != null && firstTask.getStatus() == UploadStatus.UPLOADED) {
			while (true) {
				if (!NetworkReceiver.isNetConnected()) {
					lock.lock();
					condition.await();
					lock.unlock();
				}

				if (firstTask.getFileType() == 3) {
					if (notifyServerTsUploaded(firstTask)) {
						break;
					}
				} else {
					if (notifyServerCoverUploaded(firstTask)) {
						break;
					}
				}
			}

			//如果通知服务器成功，就从队列中删除当前Task，并再次执行
			removeTask(firstTask);
			// The recursive call handles the next head right away instead of returning to run
			// first.
			execute();
			return;
		}

		// With an empty queue or no network, the worker waits for a signal.
		if (queue.size() <= 0 || !NetworkReceiver.isNetConnected()) {
			lock.lock();
			condition.await();
			lock.unlock();
		} else {  //队列不空且有网络的情况下才会继续上传，否则就阻塞
			if (firstTask != null) {
				if (firstTask.getStatus() == UploadStatus.WAITING) {
					firstTask.setStatus(UploadStatus.UPLOADING);
					this.roomNo = firstTask.getRoomNo();
					boolean started;
					// The lock is held from the start of the upload until await releases it, so
					// the callback's signal, which also takes the lock, cannot arrive before the
					// worker is waiting.
					lock.lock();
					try {
						started = uploadAsync(firstTask);
						if (started) {
							condition.await();
						}
					} finally {
						lock.unlock();
					}
					// uploadAsync returns false when the file is missing or is a directory; the
					// task is then dropped and its database row deleted.
					if (!started) {  //上传执行失败时，就从队列中删除firstTask
						removeTask(firstTask);
					}
				} else if (firstTask.getStatus() == UploadStatus.UPLOADING) {
					lock.lock();
					condition.await();
					lock.unlock();
				}
			} else {
				// A null element at the head is removed from the queue.
				removeTask(firstTask);
			}
		}
	}

	/**
	 * Reports one uploaded segment, and dur is the duration divided by 1000, so 2500 is sent as
	 * "2.5". It returns true only for a successful HTTP status; error responses and IO errors are
	 * logged and give false.
	 */
	private boolean notifyServerTsUploaded(UploadTask task) {
		RequestBody formBody = new FormBody.Builder()
				.add("index", String.valueOf(task.getIndex()))
				.add("iid", String.valueOf(task.getIid()))
				.add("rid", String.valueOf(task.getRid()))
				.add("roomNo", task.getRoomNo())
				.add("dur", String.valueOf(task.getDuration() / 1000f))
				.add("url", task.getSuccessUrl())
				.build();
		Request.Builder builder = new Request.Builder()
				.url(Url.YUN_SERVER_URL + "/online/uploadIndex")
				.post(formBody)
				.header("Authorization", "bearer " + BaseApplication.getAccessToken());
		Request request = builder.build();
		Response response = null;
		try {
			response = okHttpClient.newCall(request).execute();
			if (response.isSuccessful()) {
				return true;
			} else {
				LogUtils.e("UploadQueuedThread", "notifyServerTsUploaded error=" + response);
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.e("UploadQueuedThread", "notifyServerTsUploaded IOException=" + e.getMessage());
		} finally {
			if (response != null) {
				response.close();
			}
		}
		return false;
	}

	/**
	 * Sends the uploaded URL as the cover field of the update request, with the same true or false
	 * rule as above.
	 */
	private boolean notifyServerCoverUploaded(UploadTask task) {
		Request request = getUpdateLiveRequest(task.getIid(), task.getRid(), task.getRoomNo(), task.getSuccessUrl(), null);
		Response response = null;
		try {
			response = okHttpClient.newCall(request).execute();
			if (response.isSuccessful()) {
				return true;
			} else {
				LogUtils.e("UploadQueuedThread", "notifyServerCoverUploaded error=" + response);
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.e("UploadQueuedThread", "notifyServerCoverUploaded IOException=" + e.getMessage());
		} finally {
			if (response != null) {
				response.close();
			}
		}
		return false;
	}

	/**
	 * Sends the update request with status "2" and no cover field.
	 */
	private boolean notifyServerEndLive(long iid, long rid, String roomNo) {
		Request request = getUpdateLiveRequest(iid, rid, roomNo, null, "2");
		Response response = null;
		try {
			response = okHttpClient.newCall(request).execute();
			if (response.isSuccessful()) {
				return true;
			} else {
				LogUtils.e("UploadQueuedThread", "notifyServerEndLive error=" + response);
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.e("UploadQueuedThread", "notifyServerEndLive IOException=" + e.getMessage());
		} finally {
			if (response != null) {
				response.close();
			}
		}
		return false;
	}

	/**
	 * cover and status are added only when not null, so one builder serves both the cover update
	 * and the end-of-live request.
	 */
	private Request getUpdateLiveRequest(long iid, long rid, String roomNo, String cover, String status) {
		FormBody.Builder builder = new FormBody.Builder()
				.add("iid", String.valueOf(iid))
				.add("rid", String.valueOf(rid))
				.add("roomNo", roomNo);
		if (cover != null) {
			builder.add("cover", cover);
		}
		if (status != null) {
			builder.add("status", status);
		}
		RequestBody requestBody = builder.build();
		Request.Builder rb = new Request.Builder()
				.url(Url.YUN_SERVER_URL + "/online/update")
				.post(requestBody)
				.header("Authorization", "bearer " + BaseApplication.getAccessToken());
		return rb.build();
	}

	/**
	 * Type 3 keys are built from room and index, so room R1 and index 4 give online/R1/index4.ts;
	 * other types get a unique key from the id of the user's role.
	 */
	private boolean uploadAsync(UploadTask task) {
		boolean flag = false;

		String key;
		if (task.getFileType() == 3) {
			key = "online/" + task.getRoomNo() + "/index" + task.getIndex() + ".ts";
		} else {
			key = BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(task.getIid()).getId());
		}
		File file = new File(task.getFilePath());
		if (file.exists() && !file.isDirectory()) {
			LogUtils.e("UploadQueuedThread", "uploadAsync, roomNo=" + task.getRoomNo() + ", filepath=" + task.getFilePath());
			// The handle is kept on the task for cancellation by removeTask and cancelAllTask, and
			// in currentOSSAsyncTask for callback swaps.
			currentOSSAsyncTask = OSSManager.uploadFile(task.getUid(), task.getFileType(), task.getFilePath(), key, task.getCallBack());
			task.setOssAsyncTask(currentOSSAsyncTask);
			flag = true;
		} else {
			LogUtils.e("UploadQueuedThread", "uploadAsync, roomNo=" + task.getRoomNo() + ", filepath=" + task.getFilePath() + ", file not exists");
		}
		return flag;
	}

	/**
	 * Swaps the callback on the running request and on every queued task, so the new callback
	 * receives the remaining results.
	 */
	public synchronized void setAllTaskUploadCallBack(UploadCallBack callBack) {
		if (currentOSSAsyncTask != null) {
			OSSManager.setCallback(currentOSSAsyncTask, callBack);
		}
		for (UploadTask task : queue) {
			if (task != null) {
				task.setCallBack(callBack);
			}
		}
	}

	public synchronized void setAllTaskDefaultUploadCallBack() {
		// A fresh UploadCallBack bound to this thread drives the queue but has empty hooks.
		final UploadCallBack callBack = new UploadCallBack(this);
		if (currentOSSAsyncTask != null) {
			OSSManager.setCallback(currentOSSAsyncTask, callBack);
		}
		for (UploadTask task : queue) {
			if (task != null) {
				task.setCallBack(callBack);
			}
		}
	}

	/**
	 * Detaches the callback from the running request and leaves every queued task with a null
	 * callback.
	 */
	public void removeAllTaskUploadCallBack() {
		if (currentOSSAsyncTask != null) {
			OSSManager.removeCallback(currentOSSAsyncTask);
		}
		for (UploadTask task : queue) {
			if (task != null) {
				task.setCallBack(null);
			}
		}
	}

	@Override
	public void run() {
		// Registration and unregistration are both posted to the handler, on the thread that
		// constructed this object.
		final NetworkStatusBroadcastReceiver broadcastReceiver = new NetworkStatusBroadcastReceiver();

		handler.post(new Runnable() {
			@Override
			public void run() {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				BaseApplication.getContext().registerReceiver(broadcastReceiver, intentFilter);
			}
		});

		// Interruptions are logged and the loop continues; only shouldStop ends it.
		while (!shouldStop) {
			try {
				execute();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				BaseApplication.getContext().unregisterReceiver(broadcastReceiver);
			}
		});
	}

	/**
	 * Sets shouldStop, empties the queue and wakes the worker, so its current wait returns and run
	 * can exit.
	 */
	public void release() {
		LogUtils.e("UploadQueuedThread", "release");
		shouldStop = true;
		cancelAllTask();

		lock.lock();
		condition.signal();
		lock.unlock();
	}

	/**
	 * 网络状态监听.
	 */
	private class NetworkStatusBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Only a connected state wakes the worker; other connectivity changes are ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (Connectivity.isConnected()) {
					LogUtils.e("UploadQueuedThread", "onNetworkStatusChanged is connected "
							+ Thread.currentThread().toString());
					lock.lock();
					condition.signal();
					lock.unlock();
				}
			}
		}
	}

	/**
	 * Expects the room number first and the file path second.
	 */
	private class DbDeleteLiveUploadTaskAsyncTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			DbLiveUploadTaskUtils.deleteTask(params[0], params[1]);
			return null;
		}
	}

	private static class DbAddLiveRoomAsyncTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object[] params) {
			DbLiveRoomUtils.addRoom((LiveRoom) params[0]);
			return null;
		}
	}

	private static class DbAddLiveUploadTaskAsyncTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object[] params) {
			DbLiveUploadTaskUtils.addTask((LiveUploadTask) params[0]);
			return null;
		}
	}

	private class DbDeleteLiveRoomTaskAsyncTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String[] params) {
			DbLiveRoomUtils.deleteRoom(params[0]);
			return null;
		}
	}
}
