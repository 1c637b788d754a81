/*
 * Uploads local audio, image and video files to Alibaba Cloud OSS and reports progress and results
 * on the main thread. uploadFile derives the object key and bucket from the file type, submits an
 * async put through a shared OSSClient and registers the caller's OSSCallback in a map keyed by
 * task. The client is rebuilt whenever a different uid is passed, and its credential provider
 * fetches temporary STS keys from the app server over OkHttp. The progress, success and failure
 * handlers look the callback up in that map under one lock, remove it on completion and post the
 * call to the main Handler, so callers can detach with setCallback(task, null) or removeCallback.
 */
package com.zenvolio.core.network.oss;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.HttpUtil;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OSSManager {

    /**
     * Maps each running upload to its caller's callback; entries go away on success, on failure or
     * through removeCallback, and all access holds sTaskCallbackMapLock.
     */
    private static final Map<OSSAsyncTask, OSSCallback> sTaskCallbackMap = new HashMap<>();
    private static final Object sTaskCallbackMapLock = new Object();
    /**
     * Main-thread Handler, created together with the client in newOSSClient; uploadFile calls
     * getOSSClient before any callback can use it.
     */
    private static Handler sMainHandler;
    private static OkHttpClient okHttpClient;

    private static OSSClient sOSSClient;
    /**
     * The uid the current client was built for; passing a different uid forces a new client and
     * credential provider.
     */
    private static long sUid;

    private OSSManager() {
    }

    public static String getUrl(String bucketName, String objectKey) {
        String url = null;
        try {
            URI endpoint = new URI("http://oss-cn-shenzhen.aliyuncs.com");
            String host = endpoint.getHost();
            if (!OSSUtils.isCname(host)) {
                host = bucketName + "." + host;
            }
            url = endpoint.getScheme() + "://" + host + '/' + HttpUtil.urlEncode(objectKey, "utf-8");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Builds the shared OkHttp client once, with 15-second connect, read and write timeouts, using
     * double-checked locking on the class.
     */
    private static void initOkhttpClient() {
        if (okHttpClient == null) {
            synchronized (OSSManager.class) {
                if (okHttpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .connectTimeout(15, TimeUnit.SECONDS);
                    okHttpClient = builder.build();
                }
            }
        }
    }

    /**
     * Each call creates a new OSSClient, credential provider and main Handler, and records uid as
     * the owner of the client.
     */
    private static void newOSSClient(final long uid) {
        OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                try {
                    initOkhttpClient();
                    LogUtils.e(OSSManager.class.getSimpleName(), "getFederationToken start, uid=" + uid + " iid=" + BaseUtils.getCompanyInterestId(BaseApplication.getContext()));
                    String stsUrl = Url.YUN_SERVER_URL + "/cloud/key/get/app";
                    RequestBody formBody = new FormBody.Builder()
                            .add("uid", String.valueOf(uid))
                            .add("iid", String.valueOf(BaseUtils.getCompanyInterestId(BaseApplication.getContext())))
                            .build();
                    Request request = new Request.Builder()
                            .url(stsUrl)
                            .post(formBody)
                            .header("Authorization", "bearer " + BaseApplication.getAccessToken())
                            .header("User-Agent", BaseUtils.getUserAgent())
                            .build();
                    // Blocking call, so this provider must not run on the main thread.
                    Response response = okHttpClient.newCall(request).execute();
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    String accessKeyId = jsonObject.getString("accessKeyId");
                    String accessKeySecret = jsonObject.getString("accessKeySecret");
                    String securityToken = jsonObject.getString("securityToken");
                    String expiration = jsonObject.getString("expiration");
                    LogUtils.e(OSSManager.class.getSimpleName(), "getFederationToken accessKeyId="+accessKeyId + " expiration=" + expiration);
                    return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        ClientConfiguration conf = new ClientConfiguration();
        // Values are milliseconds: 15 s to connect and 30 s per socket operation.
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(30 * 1000); // 读写超时 (the SDK has one socket timeout for reads and writes)
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        sOSSClient = new OSSClient(BaseApplication.getContext(), "http://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);
        sMainHandler = new Handler(Looper.getMainLooper());
        sUid = uid;
    }

    /**
     * Returns the cached client, creating it on first use or when uid differs from the owner; e.g.
     * uploads for uid 7 and then uid 8 build two clients in turn.
     */
    private static OSSClient getOSSClient(long uid) {
        if (sOSSClient == null || sUid != uid) {
            newOSSClient(uid);
        }
        return sOSSClient;
    }

    /**
     * A null callback detaches the task; a non-null one is stored only while the task is
     * unfinished, so a finished task leaves no entry behind. The lock is reentrant, so the nested
     * removeCallback can take it again.
     */
    public static void setCallback(OSSAsyncTask asyncTask, OSSCallback callback) {
        synchronized (sTaskCallbackMapLock) {
            if (callback != null) {
                if (asyncTask.isCompleted()) {
                    LogUtils.e(OSSManager.class.getSimpleName(), "setCallback, asyncTask is completed, so don't set callback, asyncTask=" + asyncTask);
                } else {
                    LogUtils.e(OSSManager.class.getSimpleName(), "setCallback, asyncTask=" + asyncTask + ", callback=" + callback);
                    sTaskCallbackMap.put(asyncTask, callback);
                }
            } else {
                LogUtils.e(OSSManager.class.getSimpleName(), "setCallback, callback=null, so remove callback");
                removeCallback(asyncTask);
            }
        }
    }

    public static void removeCallback(OSSAsyncTask asyncTask) {
        synchronized (sTaskCallbackMapLock) {
            LogUtils.e(OSSManager.class.getSimpleName(), "removeCallback, asyncTask=" + asyncTask.toString());
            sTaskCallbackMap.remove(asyncTask);
        }
    }

    /**
     * Returns null when the task has no callback, for example after it finished or was detached.
     */
    public static OSSCallback getCallback(OSSAsyncTask asyncTask) {
        synchronized (sTaskCallbackMapLock) {
            return sTaskCallbackMap.get(asyncTask);
        }
    }

    /**
     * Maps 1 to the audio bucket and 2 to the image bucket; every other value, 3 included, gets
     * the video bucket.
     */
    public static String getBucketNameByFileType(@FileType int fileType) {
        String bucketName;
        if(fileType == 1) { // 音频
            bucketName = BaseApplication.getContext().getString(R.string.bucket_name_audio);
        } else if (fileType == 2) { // 图片
            bucketName = BaseApplication.getContext().getString(R.string.bucket_name_image);
        } else {
            bucketName = BaseApplication.getContext().getString(R.string.bucket_name_video);
        }
        return bucketName;
    }

    /**
     * Builds the object key, uploads path into the bucket for fileType and returns the task, which
     * callers pass to setCallback or removeCallback.
     */
    public static OSSAsyncTask uploadFile(final long uid, @FileType final int fileType, final String path, String objectKey, final OSSCallback<PutObjectRequest, PutObjectResult> callback) {
        // Images get their pixel size appended, read by decoding the bounds only, without loading
        // pixels; e.g. key k for a 640x480 image becomes k.640x480.
        if (fileType == 2) {//图片：根据宽高加后缀
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            objectKey = objectKey + "." + options.outWidth + "x" + options.outHeight;
        }
        if(fileType == 1) {
            // Audio keys always end in .amr, whatever the local file's own extension.
            objectKey = objectKey + ".amr";
        }
        final String fullObjectKey;
        if (fileType == 3) {// 视频：沿用原文件扩展名
            // Appends the original extension including the dot; a file name with no dot adds
            // nothing.
            int dotIndex = path.lastIndexOf('.');
            // A dot before the last slash belongs to a directory, e.g. /a.b/clip adds nothing
            // while /a/clip.mp4 adds .mp4.
            fullObjectKey = objectKey + (dotIndex > path.lastIndexOf('/') ? path.substring(dotIndex) : "");
        } else {
            fullObjectKey = objectKey;
        }
        // One-element array so the anonymous callbacks can read the task, which is only known
        // after asyncPutObject returns.
        final OSSAsyncTask[] task = new OSSAsyncTask[1];
        final PutObjectRequest request = new PutObjectRequest(getBucketNameByFileType(fileType), fullObjectKey, path);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            // Bytes reported last time; progress is passed on only in steps of at least 4096
            // bytes, plus the final value.
            long lastCurrent;

            @Override
            public void onProgress(final PutObjectRequest request, final long current, final long total) {
                // Progress went backwards, for example the upload began again, so the throttle
                // starts over from zero.
                if (current < lastCurrent) {
                    lastCurrent = 0;
                }
                // E.g. with total 10000: 1000 is skipped, 5000 is reported, 8000 is skipped and
                // 10000 is reported as the end.
                if (current - lastCurrent >= 4096 || current == total) {
                    lastCurrent = current;
                    final OSSCallback callback;
                    synchronized (sTaskCallbackMapLock) {
                        callback = getCallback(task[0]);
                    }
                    if (callback != null) {
                        // Posted to the main thread; the callback is captured now, so a later
                        // detach does not stop a call already posted.
                        sMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(request, current, total);
                            }
                        });
                    }
                }
            }
        });
        OSSAsyncTask<PutObjectResult> asyncTask;
        synchronized (sTaskCallbackMapLock) {
        asyncTask = getOSSClient(uid).asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                String url = getUrl(request.getBucketName(), request.getObjectKey());
                if(fileType == 2){
                    url = url.replaceFirst("\\.oss-cn", ".img-cn");
                }
                LogUtils.e(OSSManager.class.getSimpleName(), "uploadFile onSuccess, path=" + request.getUploadFilePath() + " url=" + url);
                final OSSCallback callback;
                synchronized (sTaskCallbackMapLock) {
                    // Fetched and removed together, so the callback fires at most once per task
                    // and the map entry is freed.
                    callback = getCallback(task[0]);
                    removeCallback(task[0]);
                }
                if (callback != null) {
                    final String finalUrl = url;
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(request, result, request.getUploadFilePath(), finalUrl);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                if (clientException != null) {
                    LogUtils.e(OSSManager.class.getSimpleName(), "uploadFile onFailure, " + clientException.getCause() + " message=" + clientException.getMessage());
                }
                if (serviceException != null) {
                    LogUtils.e(OSSManager.class.getSimpleName(), "uploadFile onFailure, serviceException, ErrorCode=" + serviceException.getErrorCode() + " RequestId=" + serviceException.getRequestId()
                            + " HostId=" + serviceException.getHostId() + " RawMessage=" + serviceException.getRawMessage());
                }
                final OSSCallback callback;
                synchronized (sTaskCallbackMapLock) {
                    callback = getCallback(task[0]);
                    removeCallback(task[0]);
                }
                if (callback != null) {
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // isCanceled tells the caller whether the failure came from cancelling
                            // the task.
                            callback.onFailure(task[0].isCanceled(), request, clientException, serviceException);
                        }
                    });
                }
            }
        });
        // Registered while the lock is held, so a very fast callback waits for the listener.
        task[0] = asyncTask;
        setCallback(task[0], callback);
        }
        return asyncTask;
    }

    /**
     * Caller-side listener; every method runs on the main thread, and onProgress is optional with
     * an empty default.
     */
    public static abstract class OSSCallback<T1 extends OSSRequest, T2 extends OSSResult> {
        public void onProgress(T1 request, long current, long total) {
        }

        public abstract void onSuccess(T1 request, T2 result, String path, String url);

        public abstract void onFailure(boolean isCanceled, T1 request, ClientException clientException, ServiceException serviceException);
    }

    /**
     * 文件类型：1 音频，2 图片，3 视频
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {
    }
}
