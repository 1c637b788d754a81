package com.zenvolio.core.video.live.upload;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.zenvolio.core.database.bean.LiveUploadTask;

/**
 * A live recording segment (cover or ts file) waiting in the upload queue. The stored fields come
 * from LiveUploadTask, so a task can be written to the database as it is; status, callback, the
 * running OSS upload and the uploaded url live only in memory.
 */
public class UploadTask extends LiveUploadTask {

    /**
     * Not stored. A task rebuilt from the stored fields starts as WAITING again.
     */
    private UploadQueuedThread.UploadStatus status = UploadQueuedThread.UploadStatus.WAITING;
    private UploadCallBack callBack;
    /**
     * Kept so the running OSS upload can be cancelled. Null before one starts.
     */
    private OSSAsyncTask ossAsyncTask;
    /**
     * Null until this segment's upload has succeeded.
     */
    private String successUrl;

    public UploadTask(long uid, long rid, long iid, int fileType, int index, String roomNo, String filePath,
                      long duration, long currentTotalVideoDuration, long fileLength,
                      long currentTotalVideoFileLength, UploadCallBack callBack) {
        // The first LiveUploadTask value is passed as null. The callback is kept only in memory,
        // like the fields below.
        super(null, uid, rid, iid, fileType, index, roomNo, filePath, duration, currentTotalVideoDuration,
                fileLength, currentTotalVideoFileLength);
        this.callBack = callBack;
    }

    public UploadQueuedThread.UploadStatus getStatus() {
        return status;
    }

    public void setStatus(UploadQueuedThread.UploadStatus status) {
        this.status = status;
    }

    public UploadCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(UploadCallBack callBack) {
        this.callBack = callBack;
    }

    public OSSAsyncTask getOssAsyncTask() {
        return ossAsyncTask;
    }

    public void setOssAsyncTask(OSSAsyncTask ossAsyncTask) {
        this.ossAsyncTask = ossAsyncTask;
    }

    public String getSuccessUrl() {
        return successUrl;
    }

    public void setSuccessUrl(String successUrl) {
        this.successUrl = successUrl;
    }
}
