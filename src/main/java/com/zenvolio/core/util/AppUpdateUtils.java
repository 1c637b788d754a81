package com.zenvolio.core.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.zenvolio.core.BaseApplication;

/**
 * Downloads a new app version through the system download manager, with progress in the
 * notification bar.
 */
public class AppUpdateUtils {

    private static AppUpdateUtils sInstance;

    /**
     * Created lazily once; synchronized so two threads cannot create two instances.
     */
    public static synchronized AppUpdateUtils getsInstance() {
        if (sInstance == null) {
            sInstance = new AppUpdateUtils();
        }
        return sInstance;
    }

    /**
     * Queues the download of the apk at url; returns the download manager's id, or -1 when it
     * could not be queued.
     */
    public long download(String url) {
        Context context = BaseApplication.getContext();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // -1 when the download service is missing or url is null.
        if (manager == null || url == null) {
            return -1;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        // Saved in the app's external files Downloads folder, named after the url's last path
        // segment.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                Uri.parse(url).getLastPathSegment());
        // enqueue returns at once; the download itself runs in the system service.
        return manager.enqueue(request);
    }
}
