/*
 * Stores the points of a trip path, each row scoped by rid and iid. Reads return the points sorted
 * by their Index column. Deletes match on Index, either one point or the whole path. Updates find
 * a single point by its CreateTime and rewrite only selected columns. Every method catches and
 * prints its own exceptions.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.DbTripPath;
import com.zenvolio.core.database.dao.DbTripPathDao;
import com.zenvolio.core.util.LogUtils;

import java.util.List;

public class TripPathHandler {
    public static List<DbTripPath> queryDbTripPath(long iid, long rid) {
        List<DbTripPath> tripPaths = null;
        long startTime = System.currentTimeMillis();
        try {
            // Ascending Index gives the stored order of the points; the result is null if the
            // query throws.
            tripPaths = BaseApplication.getDaoSession().getDbTripPathDao()
                    .queryBuilder()
                    .where(DbTripPathDao.Properties.Rid.eq(rid),DbTripPathDao.Properties.Iid.eq(iid))
                    .orderAsc(DbTripPathDao.Properties.Index).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("TripPathHandler", "getPhoneContactList() cost time " + (System.currentTimeMillis() - startTime));
        return tripPaths;
    }

    public static void saveTripPoint(DbTripPath tripPath) {
        try {
            // insertInTx wraps this single point in its own transaction; nothing here checks for
            // an existing point with the same Index.
            BaseApplication.getDaoSession().getDbTripPathDao().insertInTx(tripPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void delTripPoint(long iid, long rid, int index) {
        try {
            // Deletes every row with this rid, iid and index directly in the database; the
            // remaining points keep their Index values, so the gap stays unless they are
            // renumbered, for example with updateTripPointIndex.
            BaseApplication.getDaoSession().getDbTripPathDao()
                    .queryBuilder()
                    .where(DbTripPathDao.Properties.Rid.eq(rid), DbTripPathDao.Properties.Iid.eq(iid), DbTripPathDao.Properties.Index.eq(index))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearTripPath(long iid, long rid) {
        try {
            // The same delete without the index condition, so every point of this rid and iid is
            // removed.
            BaseApplication.getDaoSession().getDbTripPathDao()
                    .queryBuilder()
                    .where(DbTripPathDao.Properties.Rid.eq(rid), DbTripPathDao.Properties.Iid.eq(iid))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateTripPointIndex(long iid, long rid, long createTime, int newIndex) {
        try {
            // CreateTime, not Index, finds the point, so a point can still be located while
            // indexes are being changed; when no row matches, nothing is written.
            DbTripPath tripPath = BaseApplication.getDaoSession().getDbTripPathDao()
                    .queryBuilder()
                    .where(DbTripPathDao.Properties.Rid.eq(rid), DbTripPathDao.Properties.Iid.eq(iid), DbTripPathDao.Properties.CreateTime.eq(createTime))
                    .limit(1).unique();
            if (tripPath != null) {
                tripPath.setIndex(newIndex);
                BaseApplication.getDaoSession().getDbTripPathDao().update(tripPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateTripPoint(DbTripPath newTripPath) {
        try {
            // Matches on the rid, iid and createTime of newTripPath and copies only pointContent,
            // stayTime and address onto the stored row; Index and the other columns keep their
            // stored values, and no match means no write.
            DbTripPath tripPath = BaseApplication.getDaoSession().getDbTripPathDao()
                    .queryBuilder()
                    .where(DbTripPathDao.Properties.Rid.eq(newTripPath.getRid()), DbTripPathDao.Properties.Iid.eq(newTripPath.getIid()),
                            DbTripPathDao.Properties.CreateTime.eq(newTripPath.getCreateTime()))
                    .limit(1).unique();
            if (tripPath != null) {
                tripPath.setPointContent(newTripPath.getPointContent());
                tripPath.setStayTime(newTripPath.getStayTime());
                tripPath.setAddress(newTripPath.getAddress());
                BaseApplication.getDaoSession().getDbTripPathDao().update(tripPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateTripAddress(long iid, long rid, long createTime, String newAddress) {
        try {
            // The same lookup as updateTripPointIndex, but only the address is changed.
            DbTripPath tripPath = BaseApplication.getDaoSession().getDbTripPathDao()
                    .queryBuilder()
                    .where(DbTripPathDao.Properties.Rid.eq(rid), DbTripPathDao.Properties.Iid.eq(iid), DbTripPathDao.Properties.CreateTime.eq(createTime))
                    .limit(1).unique();
            if (tripPath != null) {
                tripPath.setAddress(newAddress);
                BaseApplication.getDaoSession().getDbTripPathDao().update(tripPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
