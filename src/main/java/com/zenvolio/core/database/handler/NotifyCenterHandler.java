/*
 * Keeps one shared instance that stores notification rows through the application's DAO session
 * and passes new notifications on to registered listeners. Storing and delivering are separate
 * steps: saveNotifyBean only inserts, and notify only calls each listener's onNotify, so a caller
 * that wants both must call both. The read methods select rows for a recipient (ToRid) whose
 * IsUnRead is 0, which this class treats as unread, and updateMsgRead sets those rows to 1. Every
 * database method catches its own exceptions and then returns false, null or 0, or does nothing.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.dao.DbNotifyBeanDao;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifyCenterHandler {

    private static NotifyCenterHandler instance;

    /**
     * Synchronized so that two threads calling at once cannot both see null and each build an
     * instance with its own listener list.
     */
    public static synchronized NotifyCenterHandler getInstance() {
        if (instance == null) {
            instance = new NotifyCenterHandler();
        }
        return instance;
    }

    private NotifyCenterHandler() {
    }

    /**
     * Stays null until the first setListener call; removeListener and notify both treat null as
     * having no listeners.
     */
    private List<ReceiveNotifyListener> listeners;

    public void setListener(ReceiveNotifyListener listener) {
        if (listeners != null) {
            // Duplicates are detected with the listener's equals, so registering the same listener
            // twice still gives one onNotify call per notification.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners = new ArrayList<>();
            listeners.add(listener);
        }
    }

    public void removeListener(ReceiveNotifyListener listener) {
        if (listeners != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public boolean saveNotifyBean(DbNotifyBean notifyBean) {
        boolean isInsertSuccess;
        try {
            long startTime = System.currentTimeMillis();
            BaseApplication.getDaoSession().getDbNotifyBeanDao().insert(notifyBean);
            LogUtils.e("NotifyCenterHandler", "saveNotifyBean() cost time " + (System.currentTimeMillis() - startTime));
            // True only if insert returned without throwing; the elapsed time in milliseconds is
            // logged just before.
            isInsertSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isInsertSuccess = false;
        }
        return isInsertSuccess;
    }

    /**
     * 获取对应的未读消息通知
     */
    public List<DbNotifyBean> getUnReadNotifys(long rid, int pageSize) {
        List<DbNotifyBean> notifyBeans = null;
        try {
            long startTime = System.currentTimeMillis();
            // Unread rows for this recipient, newest first by Id, capped at pageSize; if the query
            // throws, the method returns null rather than an empty list.
            notifyBeans = BaseApplication.getDaoSession()
                    .getDbNotifyBeanDao().queryBuilder()
                    .where(DbNotifyBeanDao.Properties.ToRid.eq(rid),
                            DbNotifyBeanDao.Properties.IsUnRead.eq(0))
                    .orderDesc(DbNotifyBeanDao.Properties.Id).limit(pageSize).list();
            LogUtils.e("NotifyCenterHandler", "getUnReadNotifys() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notifyBeans;
    }

    /**
     * 获取对应的未读消息通知的个数
     */
    public long getUnReadCount(long rid) {
        long unReadCount = 0;
        try {
            long startTime = System.currentTimeMillis();
            // Uses the same filter as getUnReadNotifys but has no limit, so the count can be
            // larger than one page; it stays 0 if the query throws.
            unReadCount = BaseApplication.getDaoSession()
                    .getDbNotifyBeanDao().queryBuilder()
                    .where(DbNotifyBeanDao.Properties.ToRid.eq(rid),
                            DbNotifyBeanDao.Properties.IsUnRead.eq(0))
                    .count();
            LogUtils.e("NotifyCenterHandler", "getUnReadCount() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unReadCount;
    }

    /**
     * 将对应的未读通知变更为已读通知
     */
    public void updateMsgRead(long rid) {
        try {
            long startTime = System.currentTimeMillis();
            List<DbNotifyBean> notifyBeans = BaseApplication.getDaoSession()
                    .getDbNotifyBeanDao().queryBuilder()
                    .where(DbNotifyBeanDao.Properties.ToRid.eq(rid),
                            DbNotifyBeanDao.Properties.IsUnRead.eq(0))
                    .list();
            // All unread rows are loaded first, flagged in memory, then written back in one
            // transaction by updateInTx; if the query throws, no row is changed.
            for (DbNotifyBean notifyBean : notifyBeans) {
                notifyBean.setIsUnRead(1);
            }
            BaseApplication.getDaoSession().getDbNotifyBeanDao().updateInTx(notifyBeans);
            LogUtils.e("NotifyCenterHandler", "updateMsgRead() cost time " + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notify(DbNotifyBean notifyBean, long pageId) {
        if (listeners != null) {
            // Listeners run on the caller's thread in registration order, and pageId is passed
            // through unchanged.
            for (ReceiveNotifyListener listener : listeners) {
                listener.onNotify(notifyBean, pageId);
            }
        }
    }

    public interface ReceiveNotifyListener {
        void onNotify(DbNotifyBean notifyBean, long pageId);
    }

}
