/*
 * Keeps feed notifications in a local greenDAO table and passes newly received ones to registered
 * listeners. The single instance from getInstance holds the listener list, which starts null and
 * is created by the first setListener call. notify walks that list in the order listeners were
 * added. The storage methods go straight to BaseApplication's DAO session, and most of them filter
 * by role id. They print and swallow any exception and time their work in the log. The queries
 * treat an UnRead value of 0 as unread and 1 as read, and they put the newest rows first by
 * ordering on descending Id.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.FeedNotifyBean;
import com.zenvolio.core.database.dao.FeedNotifyBeanDao;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedNotifyHandler {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static FeedNotifyHandler instance;

    /**
     * Stays null until the first setListener call; notify and removeListener treat null as having
     * no listeners.
     */
    private List<ReceiveFeedNotifyListener> listeners;

    /**
     * Private, so getInstance is the only way to obtain the handler.
     */
    private FeedNotifyHandler() {

    }

    /**
     * 添加监听器
     *
     * @param listener
     */
    public void setListener(ReceiveFeedNotifyListener listener) {
        // A listener that is already present (by equals) is not added again, so registering it
        // twice still gives it one callback per notify.
        if (listeners != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners = new ArrayList<>();
            listeners.add(listener);
        }
    }

    /**
     * 移除监听
     *
     * @param listener
     */
    public void removeListener(ReceiveFeedNotifyListener listener) {
        // A null list or a listener that was never registered is ignored.
        if (listeners != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public static synchronized FeedNotifyHandler getInstance() {
        if (instance == null) {
            instance = new FeedNotifyHandler();
        }
        return instance;
    }

    /**
     * 新增动态通知
     *
     * @param bean
     */
    public boolean saveFeedNotify(FeedNotifyBean bean) {
        boolean isSuccess = false;
        try {
            long start = System.currentTimeMillis();
            // Type 4 notifications are deduplicated: if a row with the same sender, type and feed
            // already exists, nothing is inserted and false is returned. limit(1) keeps unique()
            // to a single row.
            if (bean.getType() == 4) {
                FeedNotifyBean dbBean = BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder().where(
                        FeedNotifyBeanDao.Properties.SenderId.eq(bean.getSenderId()),
                        FeedNotifyBeanDao.Properties.Type.eq(4),
                        FeedNotifyBeanDao.Properties.FeedId.eq(bean.getFeedId())).limit(1).unique();
                if (dbBean != null) {
                    return isSuccess;
                }

                LogUtils.e("FeedNotifyHandler", "rid=" + bean.getRid() + " type=" + bean.getType() + " feedId=" + bean.getFeedId());
            }

            // Notifications of any other type are inserted without a duplicate check. An insert
            // failure falls into the catch, and the method then returns false.
            BaseApplication.getDaoSession().getFeedNotifyBeanDao().insert(bean);
            long end = System.currentTimeMillis();
            LogUtils.e("FeedNotifyHandler", "saveFeedNotify() cost time " + (end - start));
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 根据id删除动态通知
     *
     * @param id
     */
    public void deleteFeedNotify(long id) {
        try {
            long start = System.currentTimeMillis();
            // Deletes by primary key directly in SQL. Entities already loaded into the session
            // cache stay attached.
            BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder().where(FeedNotifyBeanDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
            long end = System.currentTimeMillis();
            LogUtils.e("FeedNotifyHandler", "deleteFeedNotify() cost time " + (end - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据角色id删除动态通知
     *
     * @param rid
     */
    public void deleteFeedNotifyAll(long rid) {
        try {
            long start = System.currentTimeMillis();
            // Removes every notification stored for this role id.
            BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder().where(FeedNotifyBeanDao.Properties.Rid.eq(rid)).buildDelete().executeDeleteWithoutDetachingEntities();
            long end = System.currentTimeMillis();
            LogUtils.e("FeedNotifyHandler", "deleteFeedNotifyAll() cost time " + (end - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据主键倒序查询
     *
     * @param id      主键
     * @param rows    分页数
     * @param myRoleId 角色id
     * @return
     */
    public List<FeedNotifyBean> getFeedNotifys(long myRoleId, long id, int rows) {
        List<FeedNotifyBean> feedNotifyBeans = null;
        try {
            long start = System.currentTimeMillis();
            // Keyset paging: returns at most rows notifications whose Id is below id, newest
            // first. Example: with ids 1 to 10 stored, id=6 and rows=3 gives 5, 4, 3, and passing
            // 3 next time gives 2, 1. Returns null if the query throws.
            feedNotifyBeans = BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder().
                    where(FeedNotifyBeanDao.Properties.Rid.eq(myRoleId), FeedNotifyBeanDao.Properties.Id.lt(id)).
                    orderDesc(FeedNotifyBeanDao.Properties.Id).limit(rows).list();
            long end = System.currentTimeMillis();
            LogUtils.e("FeedNotifyHandler", "getFeedNotifys(1) cost time " + (end - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedNotifyBeans;
    }

    /**
     * 查询动态通知
     *
     * @param rows 分页数
     * @param rid  角色id
     * @return
     */
    public List<FeedNotifyBean> getFeedNotifys(long rid, int rows) {
        List<FeedNotifyBean> feedNotifyBeans = null;
        try {
            long start = System.currentTimeMillis();
            // First page: the newest rows notifications for the role, with no Id bound. The last
            // Id of this result can be passed to the three-argument overload to fetch the next
            // page.
            feedNotifyBeans = BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder()
                    .where(FeedNotifyBeanDao.Properties.Rid.eq(rid)).orderDesc(FeedNotifyBeanDao.Properties.Id).limit(rows).list();
            long end = System.currentTimeMillis();
            LogUtils.e("FeedNotifyHandler", "getFeedNotifys(2) cost time " + (end - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedNotifyBeans;
    }

    /**
     * 查询未读数动态通知
     *
     * @param rid  角色id
     * @param rows 分页数
     * @return 未读数动态通知集合
     */
    public List<FeedNotifyBean> getUnReadFeedNotifys(long rid, int rows) {
        List<FeedNotifyBean> feedNotifyBeans = null;
        try {
            long start = System.currentTimeMillis();
            // Uses the same ordering as the page queries but keeps only rows with UnRead 0.
            feedNotifyBeans = BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder().
                    where(FeedNotifyBeanDao.Properties.Rid.eq(rid), FeedNotifyBeanDao.Properties.UnRead.eq(0)).
                    orderDesc(FeedNotifyBeanDao.Properties.Id).limit(rows).list();
            long end = System.currentTimeMillis();
            LogUtils.e("FeedNotifyHandler", "getUnReadFeedNotifys() cost time " + (end - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedNotifyBeans;
    }

    /**
     * 获取未读数数量
     *
     * @param rid 角色id
     * @return
     */
    public long getUnReadCount(long rid) {
        long unReadCount = 0;
        try {
            long start = System.currentTimeMillis();
            // Counts rows in the database instead of loading them. The count stays 0 on failure,
            // which a caller cannot tell apart from having no unread rows.
            unReadCount = BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder().
                    where(FeedNotifyBeanDao.Properties.Rid.eq(rid), FeedNotifyBeanDao.Properties.UnRead.eq(0)).count();
            long end = System.currentTimeMillis();
            LogUtils.e("FeedNotifyHandler", "getUnReadCount() cost time " + (end - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unReadCount;
    }

    /**
     * 获取已读数数量
     *
     * @param rid 角色id
     * @return 已读数数量
     */
    public long getReadCount(long rid) {
        long readCount = 0;
        try {
            long start = System.currentTimeMillis();
            // Counts the rows with UnRead 1 for the role.
            readCount = BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder().
                    where(FeedNotifyBeanDao.Properties.Rid.eq(rid), FeedNotifyBeanDao.Properties.UnRead.eq(1)).count();
            long end = System.currentTimeMillis();
            LogUtils.e("FeedNotifyHandler", "getUnReadCount() cost time " + (end - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readCount;
    }

    /**
     * 获取最新未读动态通知
     *
     * @param rid 角色id
     * @return 未读动态通知
     */
    public FeedNotifyBean getLastUnReadFeedNotify(long rid) {
        FeedNotifyBean notifyBean = null;
        try {
            long start = System.currentTimeMillis();
            // Returns the unread row with the highest Id, or null when there is none or the query
            // fails.
            notifyBean = BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder().
                    where(FeedNotifyBeanDao.Properties.Rid.eq(rid),
                            FeedNotifyBeanDao.Properties.UnRead.eq(0)).orderDesc(FeedNotifyBeanDao.Properties.Id).limit(1).limit(1).unique();
            long end = System.currentTimeMillis();
            LogUtils.e("FeedNotifyHandler", "getLastUnReadFeedNotify() cost time " + (end - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notifyBean;
    }

    /**
     * 将所有未读的动态通知设置成已读
     *
     * @param rid
     */
    public void updateMsgRead(long rid) {
        try {
            long start = System.currentTimeMillis();
            // Loads the unread rows, sets each one to 1 in memory, then writes them all back in
            // one transaction with updateInTx, so the rows are marked read together or not at all.
            List<FeedNotifyBean> feedNotifys = BaseApplication.getDaoSession().getFeedNotifyBeanDao().queryBuilder().where(
                    FeedNotifyBeanDao.Properties.Rid.eq(rid),
                    FeedNotifyBeanDao.Properties.UnRead.eq(0)).list();
            for (FeedNotifyBean feedNotify : feedNotifys) {
                feedNotify.setUnRead(1);
            }
            BaseApplication.getDaoSession().getFeedNotifyBeanDao().updateInTx(feedNotifys);
            long end = System.currentTimeMillis();
            LogUtils.e("FeedNotifyHandler", "updateMsgRead() cost time " + (end - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接受动态通知回调方法
     *
     * @param feedNotifyBean
     * @param rid
     */
    public void notify(FeedNotifyBean feedNotifyBean, long rid) {
        // Calls each listener synchronously on the caller's thread, in the order they were added.
        // Nothing is stored here; saving is done by saveFeedNotify.
        if (listeners != null) {
            for (ReceiveFeedNotifyListener listener : listeners) {
                listener.onNotify(feedNotifyBean, rid);
            }
        }
    }

    /**
     * 接受动态通知监听器
     */
    public interface ReceiveFeedNotifyListener {
        /**
         * Receives each notification passed to notify, together with the role id given there.
         */
        void onNotify(FeedNotifyBean feedNotifyBean, long rid);
    }
}
