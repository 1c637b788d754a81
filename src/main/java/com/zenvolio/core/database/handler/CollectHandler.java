/*
 * Stores saved items per role id. A whole list is inserted in one transaction, read back in
 * reverse of the query's order, and removed either for a whole role or one item at a time.
 * Failures are printed and swallowed, so reads then return null and writes do nothing.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalCollect;
import com.zenvolio.core.database.dao.LocalCollectDao;
import com.zenvolio.core.util.LogUtils;

import java.util.Collections;
import java.util.List;

public class CollectHandler {

    public static List<LocalCollect> getCollects(long rid) {
        long t = System.currentTimeMillis();
        List<LocalCollect> localCollects = null;
        try {
            localCollects = BaseApplication.getDaoSession()
                    .getLocalCollectDao().queryBuilder().where(LocalCollectDao.Properties.Rid.eq(rid)).list();
            if (localCollects != null) {
                // Flips the order the query returned rows in, so [a, b, c] becomes [c, b, a]; no
                // ORDER BY is set, so the starting order is the database's own.
                Collections.reverse(localCollects);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("CollectHandler", "getCollects() cost time " + (System.currentTimeMillis()-t));
        return localCollects;
    }


    public static void saveAll(List<LocalCollect> localCollects) {
        try {
            long t = System.currentTimeMillis();
            // Plain inserts in one transaction; if any row collides with an existing key the
            // exception is caught and the batch is not committed.
            BaseApplication.getDaoSession().getLocalCollectDao().insertInTx(localCollects);
            LogUtils.e("CollectHandler", "saveAll() cost time " + (System.currentTimeMillis()-t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteAll(long rid) {
        try {
            long t = System.currentTimeMillis();
            BaseApplication.getDaoSession().getLocalCollectDao().queryBuilder()
                    .where(LocalCollectDao.Properties.Rid.eq(rid)).buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtils.e("CollectHandler", "deleteAll() cost time " + (System.currentTimeMillis()-t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void delete(long id) {
        try {
            long t = System.currentTimeMillis();
            BaseApplication.getDaoSession().getLocalCollectDao().queryBuilder()
                    .where(LocalCollectDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtils.e("CollectHandler", "delete() cost time " + (System.currentTimeMillis()-t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
