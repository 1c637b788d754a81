/*
 * Registry of running transfers grouped by a caller-chosen tag, so all transfers started for one
 * tag can be dropped or cancelled together. xUtils HttpHandlers and OSS tasks are kept in separate
 * static maps, each guarded by its own lock object. Each tag maps to a list in insertion order,
 * and the same handler added twice appears twice.
 */
package com.zenvolio.core.network.uploaddownload;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.zenvolio.core.util.LogUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadDownloadManager {
    private static final Map<Object, List<HttpHandler>> sHttpHandlerMap = new HashMap<Object, List<HttpHandler>>();
    private static final Map<Object, List<OSSAsyncTask>> sOSSAsyncTaskMap = new HashMap<Object, List<OSSAsyncTask>>();

    private static final Object sHttpHandlerMapLock = new Object();
    private static final Object sOSSAsyncTaskMapLock = new Object();


    public static void putRequestToMap(Object tag , HttpHandler httpHandler) {
        LogUtils.e("UploadDownloadManager","putRequestToMap tag="+tag+", httpHandler="+httpHandler);
        // A null tag or handler is ignored, so nothing is stored for it.
        if (tag == null||httpHandler==null) {
            return;
        }
        synchronized (sHttpHandlerMapLock) {
            // The first handler for a tag creates its list; later ones append to it.
            if (sHttpHandlerMap.isEmpty()||!sHttpHandlerMap.containsKey(tag)) {
                List<HttpHandler> handlerList = new ArrayList<>();
                handlerList.add(httpHandler);
                sHttpHandlerMap.put(tag,handlerList) ;

            } else {
                sHttpHandlerMap.get(tag).add(httpHandler) ;
            }
        }
    }

    public static void putRequestToMap(Object tag , OSSAsyncTask asyncTask) {
        LogUtils.e("UploadDownloadManager","putRequestToMap tag="+tag+", asyncTask="+asyncTask);
        if (tag == null||asyncTask==null) {
            return;
        }
        synchronized (sOSSAsyncTaskMapLock) {
            if (sOSSAsyncTaskMap.isEmpty()||!sOSSAsyncTaskMap.containsKey(tag)) {
                List<OSSAsyncTask> asyncTaskList = new ArrayList<>();
                asyncTaskList.add(asyncTask);
                sOSSAsyncTaskMap.put(tag,asyncTaskList) ;

            } else {
                sOSSAsyncTaskMap.get(tag).add(asyncTask) ;
            }
        }
    }

    /**
     * Returns the map's own list, or null for an unknown key.
     */
    public static List<OSSAsyncTask> getOSSAsyncTasks(Object key) {
        synchronized (sOSSAsyncTaskMapLock) {
            return sOSSAsyncTaskMap.get(key);
        }
    }

    /**
     * 移除Key对应的请求
     */
    public static void removeRequest(Object key){
        // Only forgets the entries; unlike cancelRequest, the transfers keep running.
        synchronized (sHttpHandlerMapLock) {
            if (sHttpHandlerMap.containsKey(key)) {
                sHttpHandlerMap.remove(key);
            }
        }
        synchronized (sOSSAsyncTaskMapLock) {
            if (sOSSAsyncTaskMap.containsKey(key)){
                sOSSAsyncTaskMap.remove(key) ;
            }
        }
    }
    /**
     * 取消Key对应的上传或下载请求
     */
    public static void cancelRequest(Object key){
        // Cancels every handler under the key before removing the entry, then does the same for
        // OSS tasks under the other lock.
        synchronized (sHttpHandlerMapLock) {
            if (sHttpHandlerMap.containsKey(key)) {
                for (HttpHandler httpHandler:sHttpHandlerMap.get(key)) {
                    httpHandler.cancel();
                }
                sHttpHandlerMap.remove(key);
            }
        }
        synchronized (sOSSAsyncTaskMapLock) {
            if (sOSSAsyncTaskMap.containsKey(key)){
                for (OSSAsyncTask task:sOSSAsyncTaskMap.get(key)){
                    task.cancel() ;
                }
                sOSSAsyncTaskMap.remove(key) ;
            }
        }
    }

}
