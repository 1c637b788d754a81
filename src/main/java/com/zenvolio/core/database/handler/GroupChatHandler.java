/*
 * Caches a text channel detail for each pair of role id and channel id in a local greenDAO table.
 * saveOrUpdateGroupChannelInfo upserts by that pair, and getGroupChannelInfo reads the detail
 * back. The two delete methods remove either one pair or the whole table. Every method is static,
 * uses BaseApplication's DAO session, and prints and swallows exceptions, so failures only show in
 * the log.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.LocalGroupChatInfo;
import com.zenvolio.core.database.dao.LocalGroupChatInfoDao;
import com.zenvolio.core.util.LogUtils;

public class GroupChatHandler {
    public static void saveOrUpdateGroupChannelInfo(long myRoleId, String channelId, String channelInfo) {

        try {
            long start = System.currentTimeMillis();

            // Looks up the pair, with limit(1) keeping unique() to a single row. An existing row
            // has its detail overwritten; otherwise a new row is inserted with both ids and the
            // detail.
            LocalGroupChatInfo dbDetail = BaseApplication.getDaoSession().getLocalGroupChatInfoDao().queryBuilder().where(
                    LocalGroupChatInfoDao.Properties.ChannelId.eq(channelId),
                    LocalGroupChatInfoDao.Properties.MyRoleId.eq(myRoleId)).limit(1).unique();
            if (dbDetail != null) {
                dbDetail.setChannelDetail(channelInfo);
                BaseApplication.getDaoSession().getLocalGroupChatInfoDao().update(dbDetail);
            } else {
                LocalGroupChatInfo localGroupChatInfo = new LocalGroupChatInfo();
                localGroupChatInfo.setMyRoleId(myRoleId);
                localGroupChatInfo.setChannelId(channelId);
                localGroupChatInfo.setChannelDetail(channelInfo);
                BaseApplication.getDaoSession().getLocalGroupChatInfoDao().insert(localGroupChatInfo);
            }
            long end = System.currentTimeMillis();
            LogUtils.e("GroupChatHandler", "saveOrUpdateGroupChannelInfo() cost time " + (end - start));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public static String getGroupChannelInfo(long myRoleId, String channelId) {
        LocalGroupChatInfo chatInfo = null;
        try {
            long start = System.currentTimeMillis();
            chatInfo = BaseApplication.getDaoSession().getLocalGroupChatInfoDao().queryBuilder().where(
                    LocalGroupChatInfoDao.Properties.ChannelId.eq(channelId),
                    LocalGroupChatInfoDao.Properties.MyRoleId.eq(myRoleId)).limit(1).unique();
            long end = System.currentTimeMillis();
            LogUtils.e("GroupChatHandler", "getGroupChannelInfo() cost time " + (end - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null both when no row exists and when the query fails.
        return chatInfo == null ? null : chatInfo.getChannelDetail();
    }

    public static void deleteGourpChannelInfo(long myRoleId, String channelId) {
        try {
            long start = System.currentTimeMillis();
            // Deletes only the row for this role and channel.
            BaseApplication.getDaoSession().getLocalGroupChatInfoDao().queryBuilder().where(
                    LocalGroupChatInfoDao.Properties.ChannelId.eq(channelId),
                    LocalGroupChatInfoDao.Properties.MyRoleId.eq(myRoleId)).buildDelete().executeDeleteWithoutDetachingEntities();
            long end = System.currentTimeMillis();
            LogUtils.e("GroupChatHandler", "deleteGourpChannelInfo() cost time " + (end - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearGroupChannelInfo() {
        try {
            long start = System.currentTimeMillis();
            // Clears the table for all roles, not just one.
            BaseApplication.getDaoSession().getLocalGroupChatInfoDao().deleteAll();
            long end = System.currentTimeMillis();
            LogUtils.e("GroupChatHandler", "clearGroupChannelInfo() cost time " + (end - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
