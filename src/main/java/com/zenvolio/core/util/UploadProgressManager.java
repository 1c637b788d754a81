/*
 * A lazily created singleton that maps a long id to an UploadCallback. Set, get and remove all
 * lock on one static object, so map access from several threads happens one call at a time.
 * Setting a second callback for the same id replaces the first.
 */
package com.zenvolio.core.util;

import java.util.HashMap;
import java.util.Map;

public class UploadProgressManager {

    private static UploadProgressManager sInstance;
    private static final Object sListenerMapLock = new Object();
    /**
     * A plain HashMap, touched only while holding sListenerMapLock.
     */
    private Map<Long, UploadCallback> callbacks;

    private UploadProgressManager() {
        callbacks = new HashMap<Long, UploadCallback>();
    }

    public synchronized static UploadProgressManager getInstance() {
        if (sInstance == null) {
            sInstance = new UploadProgressManager();
        }

        return sInstance;
    }

    public void setListener(long id, UploadCallback listener) {
        synchronized (sListenerMapLock) {
            callbacks.put(id, listener);
        }
    }

    public UploadCallback getListener(long id) {
        synchronized (sListenerMapLock) {
            // Returns null when no callback was set for the id or after removeListener.
            return callbacks.get(id);
        }
    }

    public void removeListener(long id) {
        synchronized (sListenerMapLock) {
            callbacks.remove(id);
        }
    }

    /**
     * 上传回调接口
     */
    public interface UploadCallback {

        void onSuccess();

        void onFailure();

        void onLoading(int progress);
    }
}
