/*
 * Caches remark rows, each matched by type, key and rid, in the main DAO session. addRemarkList
 * replaces the whole table with the given list, while addOrUpdateRemark changes a single remark.
 * searchRemarks and getRemark read rows back using the same fields. Most methods silently swallow
 * exceptions and log their elapsed time.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.Remarks;
import com.zenvolio.core.database.dao.RemarksDao;
import com.zenvolio.core.network.restful.api.request.profile.Remark;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RemarksHandler {

    public static void addRemarkList(List<Remark> remarkList) {
        long startTime = System.currentTimeMillis();
        // A null or empty list leaves the table untouched, so this method cannot be used to clear
        // all remarks.
        if (remarkList != null && remarkList.size() > 0) {
            try {
                // All rows are deleted before the new list is converted and inserted; the delete
                // and the insert are separate calls, so a failing insert can leave the table
                // empty.
                clearRemarks();
                List<Remarks> remarkses = new ArrayList<>();
                Remarks remarks;
                for (Remark rk : remarkList) {
                    remarks = new Remarks();
                    remarks.setKey(rk.getKey());
                    remarks.setRemark(rk.getRemark());
                    remarks.setRid(rk.getRid());
                    remarks.setUid(rk.getUid());
                    remarks.setTime(rk.getTime());
                    remarks.setType(rk.getType());
                    remarkses.add(remarks);
                }
                if (remarkses.size() > 0)
                    BaseApplication.getDaoSession().getRemarksDao()
                        .insertInTx(remarkses);
            } catch (Exception e) {

            }
            LogUtils.e("RemarksHandler", "addRemarkList() cost time " + (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * 查找类似的remarks
     */
    public static List<Remarks> searchRemarks(long rid, int type, String keyword) {
        LogUtils.e("RemarksHandler", keyword);
        List<Remarks> remarksList;
        long startTime = System.currentTimeMillis();
        try {
            // Filters by type and rid and matches keyword anywhere in the remark text with a LIKE
            // pattern; for keyword "ann" the pattern is "%ann%", and a null keyword becomes
            // "%null%". On success the list is returned at once, so the timing log runs only after
            // an exception, when null is returned.
            remarksList = BaseApplication.getDaoSession().getRemarksDao().queryBuilder()
                    .where(RemarksDao.Properties.Type.eq(type),
                            RemarksDao.Properties.Rid.eq(rid),
                            RemarksDao.Properties.Remark.like("%" + keyword + "%")
                    ).list();
            if (remarksList != null) {
                return remarksList;
            }
        } catch (Exception e) {

        }
        LogUtils.e("RemarksHandler", "searchRemarks() cost time " + (System.currentTimeMillis() - startTime));
        return null;
    }

    public static String getRemark(long rid, int type, String key) {
        long startTime = System.currentTimeMillis();
        try {
            // Type, key and rid together pick one remark; limit(1) means unique never sees more
            // than one row, and null is returned when nothing matches or the query throws.
            Remarks remarks = BaseApplication.getDaoSession().getRemarksDao().queryBuilder()
                    .where(RemarksDao.Properties.Type.eq(type),
                            RemarksDao.Properties.Key.eq(key),
                            RemarksDao.Properties.Rid.eq(rid))
                    .limit(1).unique();
            if (remarks != null)
                return remarks.getRemark();
        } catch (Exception e) {

        }
        LogUtils.e("RemarksHandler", "getRemark() cost time " + (System.currentTimeMillis() - startTime));
        return null;
    }

    private static void clearRemarks() {
        long startTime = System.currentTimeMillis();
        try {
            BaseApplication.getDaoSession().getRemarksDao().deleteAll();
        } catch (Exception e) {

        }
        LogUtils.e("RemarksHandler", "clearRemarks() cost time " + (System.currentTimeMillis() - startTime));
    }

    /**
     * 添加或更新备注
     */
    public static void addOrUpdateRemark(Remark remark) {
        long startTime = System.currentTimeMillis();
        // Unlike the other methods here, this one has no try/catch, so a database error reaches
        // the caller.
        Remarks remarks = BaseApplication.getDaoSession().getRemarksDao().queryBuilder()
                .where(RemarksDao.Properties.Type.eq(remark.getType()),
                        RemarksDao.Properties.Key.eq(remark.getKey()),
                        RemarksDao.Properties.Rid.eq(remark.getRid()))
                .limit(1).unique();
        if (remarks != null) {
            // Only the remark text changes on an existing row; its uid, time and type keep their
            // stored values.
            remarks.setRemark(remark.getRemark());
            BaseApplication.getDaoSession().getRemarksDao().update(remarks);
        } else
            addRemark(remark);
        LogUtils.e("RemarksHandler", "addOrUpdateRemark() cost time " + (System.currentTimeMillis() - startTime));
    }

    private static void addRemark(Remark remark) {
        long startTime = System.currentTimeMillis();
        Remarks remarks = new Remarks();
        remarks.setKey(remark.getKey());
        remarks.setRemark(remark.getRemark());
        remarks.setRid(remark.getRid());
        remarks.setUid(remark.getUid());
        remarks.setTime(remark.getTime());
        remarks.setType(remark.getType());
        try {
            BaseApplication.getDaoSession().getRemarksDao().insert(remarks);
        } catch (Exception e) {

        }
        LogUtils.e("RemarksHandler", "addRemark() cost time " + (System.currentTimeMillis() - startTime));
    }

}
