/*
 * Stores, reads and deletes coupon notification rows for a recipient id, using the login DAO
 * session instead of the getDaoSession used by the other handlers here.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.DbCouponNotifyBean;
import com.zenvolio.core.database.dao.DbCouponNotifyBeanDao;

import java.util.List;

public class NotifyCouponHandler {

    public static void saveNotifyCoupon(long rid, String content) {
        DbCouponNotifyBean couponNotifyBean = new DbCouponNotifyBean();
        couponNotifyBean.setToRid(rid);
        couponNotifyBean.setContent(content);
        try {
            // insertOrReplace overwrites any row that has the same key; a failure is printed and
            // otherwise ignored.
            BaseApplication.getLoginDaoSession().getDbCouponNotifyBeanDao().insertOrReplace(couponNotifyBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<DbCouponNotifyBean> getCoupon(long rid) {
        List<DbCouponNotifyBean> couponNotifyBeans = null;
        try {
            // Every row for rid, or null if the query throws.
            couponNotifyBeans = BaseApplication.getLoginDaoSession().getDbCouponNotifyBeanDao().queryBuilder()
                    .where(DbCouponNotifyBeanDao.Properties.ToRid.eq(rid))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return couponNotifyBeans;
    }

    public static void deleteCoupon(List<DbCouponNotifyBean> couponNotifyBeans) {
        // A null list does nothing; each row is deleted by its own call with no catch, so an error
        // midway leaves earlier rows deleted and reaches the caller.
        if (null != couponNotifyBeans) {
            for (DbCouponNotifyBean couponNotifyBean : couponNotifyBeans) {
                BaseApplication.getLoginDaoSession().getDbCouponNotifyBeanDao().delete(couponNotifyBean);
            }
        }
    }
}
