/*
 * Remembers which local file holds the download of a server URL, and records the file's length
 * when the mapping is made. A lookup hands the path back only while the file still exists as a
 * regular file of that same length. Otherwise the lookup deletes the mapping and returns null.
 */
package com.zenvolio.core.database.handler;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.ServerUrlLocalPathRelationship;
import com.zenvolio.core.database.dao.ServerUrlLocalPathRelationshipDao;
import com.zenvolio.core.util.LogUtils;

import java.io.File;

public class CommonHandler {

    public static void setupServerUrlLocalPathRelationship(String serverUrl, String localPath) {
        long t = System.currentTimeMillis();
        File file = new File(localPath);
        // Nothing is stored for a missing path or a directory, because there would be no file
        // length to check later.
        if (!file.exists() || file.isDirectory()) {
            LogUtils.e("CommonHandler", "setupServerUrlLocalPathRelationship() 本地文件不存在");
            return;
        }

        ServerUrlLocalPathRelationship relationship = new ServerUrlLocalPathRelationship();
        relationship.setServerUrl(serverUrl);
        relationship.setLocalPath(localPath);
        // The length saved here is what getLocalPathByServerUrl compares against to detect a
        // changed file.
        relationship.setFileLength(file.length());
        try {
            // Inserts without checking for an earlier row with the same URL, so one URL can have
            // several rows; lookups read only the first.
            BaseApplication.getDaoSession().getServerUrlLocalPathRelationshipDao().insert(relationship);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("CommonHandler", "setupServerUrlLocalPathRelationship() cost time " + (System.currentTimeMillis() - t) +
                ", serverUrl=" + serverUrl + ", localPath=" + localPath);
    }

    public static String getLocalPathByServerUrl(String url) {
        // Null, empty and non-http strings, such as a local file path, are rejected before any
        // query; "https" also passes the prefix check.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }
        ServerUrlLocalPathRelationship relationship = null;
        try {
            long t = System.currentTimeMillis();
            relationship = BaseApplication.getDaoSession()
                    .getServerUrlLocalPathRelationshipDao()
                    .queryBuilder().where(ServerUrlLocalPathRelationshipDao.Properties.ServerUrl.eq(url))
                    .limit(1).unique();
            LogUtils.e("CommonHandler", "getLocalPathByServerUrl() cost time " + (System.currentTimeMillis() - t) + ", url=" + url);
        } catch (Exception e) {
            LogUtils.e("CommonHandler", "getLocalPathByServerUrl() Exception=" + e.getMessage());
            e.printStackTrace();
        }
        // Also reached when the query threw, since relationship then stays null.
        if (relationship == null) {
            LogUtils.e("CommonHandler", "getLocalPathByServerUrl() relationship == null");
            return null;
        }
        String localPath = relationship.getLocalPath();
        long fileLength = relationship.getFileLength();
        if (localPath != null) {
            File file = new File(localPath);
            if (file.exists() && !file.isDirectory()) {
                // Example: a mapping saved with length 2048 whose file is now 1024 bytes long
                // fails this check, so the row is dropped and null is returned.
                if (file.length() == fileLength) {
                    LogUtils.e("CommonHandler", "getLocalPathByServerUrl() url=" + url + ", localPath=" + localPath);
                    return localPath;
                } else {
                    LogUtils.e("CommonHandler", "getLocalPathByServerUrl() 本地文件已被修改");
                    deleteServerUrlLocalPathRelationship(url);
                }
            } else {
                LogUtils.e("CommonHandler", "getLocalPathByServerUrl() 本地文件不存在");
                deleteServerUrlLocalPathRelationship(url);
            }
        } else {
            // A row without a path returns null but is not deleted.
            LogUtils.e("CommonHandler", "getLocalPathByServerUrl() localPath == null");
        }
        return null;
    }

    public static void deleteServerUrlLocalPathRelationship(String url) {
        if (url == null) {
            LogUtils.e("CommonHandler", "deleteServerUrlLocalPathRelationship() url == null");
        } else {
            try {
                BaseApplication.getDaoSession()
                        .getServerUrlLocalPathRelationshipDao()
                                .queryBuilder()
                                .where(ServerUrlLocalPathRelationshipDao.Properties.ServerUrl.eq(url))
                                .limit(1).buildDelete().executeDeleteWithoutDetachingEntities();
                LogUtils.e("CommonHandler", "deleteServerUrlLocalPathRelationship() delete succeed, url=" + url);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("CommonHandler", "deleteServerUrlLocalPathRelationship() delete failed");
            }
        }
    }
}
