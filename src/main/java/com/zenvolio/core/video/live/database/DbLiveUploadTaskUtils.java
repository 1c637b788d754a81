/*
 * Static helpers over the LiveUploadTask table, where tasks are grouped by room number and one
 * task is picked out by room number plus file path. Callers can list a room's tasks, take its
 * first or newest task, count all tasks, add one, and remove one task or every task of a room.
 * Each method catches any exception and logs it, and reads return null or 0 instead. A failed
 * query therefore looks the same as an empty one.
 */
package com.zenvolio.core.video.live.database;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LiveUploadTask;
import com.zenvolio.core.database.dao.LiveUploadTaskDao;
import com.zenvolio.core.util.LogUtils;

import java.util.List;

public class DbLiveUploadTaskUtils {

    public static List<LiveUploadTask> getTask(String roomNo) {
        // Remains null when the query throws; otherwise the returned list may be empty.
        List<LiveUploadTask> result = null;
        try {
            result = BaseApplication.getDaoSession().getLiveUploadTaskDao().queryBuilder()
                    .where(LiveUploadTaskDao.Properties.RoomNo.eq(roomNo)).list();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveUploadTaskUtils", "getTask roomNo=" + roomNo + " exception=" + e.getMessage());
        }
        return result;
    }

    public static LiveUploadTask getFirstTaskByRoomNo(String roomNo) {
        LiveUploadTask result = null;
        try {
            // No ordering is applied, so first means whatever row the database returns first;
            // limit(1) keeps unique() from failing when a room has several tasks, and unique()
            // yields null when none match.
            result = BaseApplication.getDaoSession().getLiveUploadTaskDao().queryBuilder()
                    .where(LiveUploadTaskDao.Properties.RoomNo.eq(roomNo)).limit(1).unique();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveUploadTaskUtils", "getFirstTaskByRoomNo roomNo=" + roomNo + " exception=" + e.getMessage());
        }
        return result;
    }

    public static LiveUploadTask getLastTaskByRoomNo(String roomNo) {
        LiveUploadTask result = null;
        try {
            // Sorting by Id descending makes the single row the one with the highest id, e.g. a
            // room with task ids 3, 7 and 9 yields the task with id 9.
            result = BaseApplication.getDaoSession().getLiveUploadTaskDao().queryBuilder()
                    .where(LiveUploadTaskDao.Properties.RoomNo.eq(roomNo)).orderDesc(LiveUploadTaskDao.Properties.Id)
                    .limit(1).unique();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveUploadTaskUtils", "getLastTaskByRoomNo roomNo=" + roomNo + " exception=" + e.getMessage());
        }
        return result;
    }

    public static long getCount() {
        long result = 0;
        try {
            // Counts every task in the table across all rooms, not just one room's.
            result = BaseApplication.getDaoSession().getLiveUploadTaskDao().count();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveUploadTaskUtils", "getCount exception=" + e.getMessage());
        }
        return result;
    }

    public static void addTask(LiveUploadTask task) {
        try {
            BaseApplication.getDaoSession().getLiveUploadTaskDao().insert(task);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveUploadTaskUtils", "addTask filePath=" + task.getFilePath() + " exception=" + e.getMessage());
        }
    }

    public static void deleteTask(String roomNo, String filePath) {
        // A null filePath is rejected with an error log before any query is built, and nothing is
        // deleted.
        if(filePath == null) {
            LogUtils.e("DbLiveUploadTaskUtils", "deleteTask, filePath is null");
            return;
        }
        try {
            // The two conditions passed to where() are combined with AND, so only a task matching
            // both room and path is targeted; cached entities are left attached.
            BaseApplication.getDaoSession().getLiveUploadTaskDao().queryBuilder()
                    .where(LiveUploadTaskDao.Properties.RoomNo.eq(roomNo),
                    LiveUploadTaskDao.Properties.FilePath.eq(filePath)).limit(1).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveUploadTaskUtils", "deleteTask roomNo=" + roomNo + " filePath=" + filePath + " exception=" + e.getMessage());
        }
    }

    public static void deleteTask(String roomNo) {
        // Logs at error level on every call, before the delete, even when the delete succeeds.
        LogUtils.e("DbLiveUploadTaskUtils", "deleteTask, roomNo=" + roomNo);
        try {
            // Removes all tasks of roomNo in one delete statement, whatever their file paths.
            BaseApplication.getDaoSession().getLiveUploadTaskDao().queryBuilder()
                    .where(LiveUploadTaskDao.Properties.RoomNo.eq(roomNo)).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("DbLiveUploadTaskUtils", "deleteTask roomNo=" + roomNo + " exception=" + e.getMessage());
        }
    }
}
