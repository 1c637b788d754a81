/*
 * Keeps a per-rid, per-iid history list in the HistoryHomePage table through the greenDAO session
 * from BaseApplication. Saving removes any identical earlier entry before inserting a freshly
 * timestamped one, so a repeat moves to the top instead of piling up, and queryAllRecord returns
 * entries newest first. Deletes target either one entry by key or every entry of one type, and
 * each method prints and swallows exceptions instead of throwing.
 */
package com.zenvolio.app.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.HistoryHomePage;
import com.zenvolio.core.database.dao.HistoryHomePageDao;

import java.util.List;

public class HistoryHomePageHandler {

    public static void saveHistoryRecord(String contentRecord,long rid,long iid,long type){
        HistoryHomePage historyHomePage=new HistoryHomePage();
        historyHomePage.setRid(rid);
        historyHomePage.setIid(iid);
        historyHomePage.setHistoryContent(contentRecord);
        historyHomePage.setRecordTime(System.currentTimeMillis());
        historyHomePage.setType(type);
        historyHomePage.setRecordTime(System.currentTimeMillis());

        try {
            // Deleting rows that match all four of rid, iid, content and type first keeps one row
            // per distinct entry; for example, saving the same text twice leaves a single row
            // carrying the later time.
            BaseApplication.getDaoSession().getHistoryHomePageDao().queryBuilder()
                    .where(HistoryHomePageDao.Properties.Rid.eq(rid), HistoryHomePageDao.Properties.Iid.eq(iid), HistoryHomePageDao.Properties.HistoryContent.eq(contentRecord), HistoryHomePageDao.Properties.Type.eq(type))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            BaseApplication.getDaoSession().getHistoryHomePageDao().insertOrReplace(historyHomePage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one entry by its Id, but only when its rid and iid also match, so a key from another
     * rid/iid pair deletes nothing.
     */
    public static void delHistoryRecord(long key,long rid,long iid){
        try {
            BaseApplication.getDaoSession().getHistoryHomePageDao().queryBuilder()
                    .where(HistoryHomePageDao.Properties.Rid.eq(rid), HistoryHomePageDao.Properties.Iid.eq(iid),HistoryHomePageDao.Properties.Id.eq(key))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every entry of one type for the rid/iid pair and leaves the other types in place.
     */
    public static void delAllRecord(long rid,long iid,long type){
        try {
            BaseApplication.getDaoSession().getHistoryHomePageDao().queryBuilder()
                    .where(HistoryHomePageDao.Properties.Rid.eq(rid), HistoryHomePageDao.Properties.Iid.eq(iid), HistoryHomePageDao.Properties.Type.eq(type))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<HistoryHomePage> queryAllRecord(long rid,long iid,long type){
        List<HistoryHomePage> historys = null;
        try {
            // A type of 0 drops the type filter and returns every type for the pair; any other
            // value limits the list to that type.
            if(type==0){
                historys=BaseApplication.getDaoSession().getHistoryHomePageDao().queryBuilder()
                        .where(HistoryHomePageDao.Properties.Rid.eq(rid), HistoryHomePageDao.Properties.Iid.eq(iid))
                        .orderDesc(HistoryHomePageDao.Properties.RecordTime)
                        .list();
            }else{
                historys=BaseApplication.getDaoSession().getHistoryHomePageDao().queryBuilder()
                        .where(HistoryHomePageDao.Properties.Rid.eq(rid), HistoryHomePageDao.Properties.Type.eq(type),HistoryHomePageDao.Properties.Iid.eq(iid))
                        .orderDesc(HistoryHomePageDao.Properties.RecordTime)
                        .list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the query threw, otherwise a possibly empty list sorted by RecordTime
        // descending.
        return historys;
    }
}
