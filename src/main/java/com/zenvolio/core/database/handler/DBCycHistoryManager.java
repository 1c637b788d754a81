/*
 * Keeps CycHistoryInfo rows through a lazily created singleton: saving inserts or replaces a row,
 * the lookup returns the last row stored for the current role, and two delete paths remove one
 * record or all history together with the PathMarks table.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.CycHistoryInfo;
import com.zenvolio.core.database.dao.CycHistoryInfoDao;
import com.zenvolio.core.util.LogUtils;

import java.util.List;

public class DBCycHistoryManager {

    private static DBCycHistoryManager dbManager;

    private DBCycHistoryManager() {

    }

    public static DBCycHistoryManager getInstance() {
        // The instance is created on first call and reused afterwards; the class holds no other
        // state.
        if (dbManager == null) {
            dbManager = new DBCycHistoryManager();
        }
        return dbManager;
    }

    public long saveHistory(CycHistoryInfo historyInfo) {
        long id = -1;
        try {
            // insertOrReplace overwrites a row with the same key and returns its row id.
            id = BaseApplication.getDaoSession().getCycHistoryInfoDao().insertOrReplace(historyInfo);
        } catch (Exception e) {
        }
        // -1 signals failure, because the exception above is swallowed without logging.
        return id;
    }

    public CycHistoryInfo queryHistory() {
        CycHistoryInfo historyInfo = null;
        // With no current role, null is returned without querying.
        if (BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()) != null) {
            try {
                long rid = BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId();
                LogUtils.e("DBCycHistoryManager", rid + "");
                List<CycHistoryInfo> historyInfos = BaseApplication
                        .getDaoSession()
                        .getCycHistoryInfoDao()
                        .queryBuilder()
                        .where(CycHistoryInfoDao.Properties.Rid.eq(rid))
                        .list();
                if (historyInfos != null && historyInfos.size() > 0) {
                    // No orderBy is applied, so "last" means last in the order the database
                    // returns the rows.
                    historyInfo = historyInfos.get(historyInfos.size() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return historyInfo;

    }

    public void delTrackHistory(long recordId) {
        // Not wrapped in try, so a database error reaches the caller.
        BaseApplication.getDaoSession().getCycHistoryInfoDao().queryBuilder().where(CycHistoryInfoDao.Properties.RecordId.eq(recordId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delHistory() {
        try {
            // Path marks are cleared first; if that throws, the history rows are left in place.
            BaseApplication.getDaoSession().getPathMarksDao().deleteAll();
            BaseApplication.getDaoSession().getCycHistoryInfoDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
