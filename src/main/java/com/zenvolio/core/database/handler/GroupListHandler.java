/*
 * Stores the group chat list for each role id in a greenDAO table. saveGroupList replaces a role's
 * whole list, and saveGroup and deleteGroup change single entries keyed by channel id.
 * getGroupListByMyRoleId reads a role's list back. Each method times its work and logs the
 * duration, and exceptions are printed rather than thrown.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.GroupChatListItem;
import com.zenvolio.core.database.dao.GroupChatListItemDao;
import com.zenvolio.core.util.LogUtils;

import java.util.List;

public class GroupListHandler {

    public static List<GroupChatListItem> getGroupListByMyRoleId(long rid) {
        long start = System.currentTimeMillis();
        List<GroupChatListItem> groupChatGroupItems = null;
        try {
            groupChatGroupItems = BaseApplication.getDaoSession().
                    getGroupChatListItemDao().queryBuilder().where(
                    GroupChatListItemDao.Properties.Rid.eq(rid)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        LogUtils.e("GroupListHandler", "getGroupListByMyRoleId() cost time " + (end - start));
        // Null if the query failed; otherwise a list that may be empty.
        return groupChatGroupItems;
    }

    public static void saveGroupList(List<GroupChatListItem> datas, long roleId) {
        long start = System.currentTimeMillis();
        // The old rows are deleted before the new ones are inserted, as separate steps, so if
        // insertInTx then fails the role is left with no saved groups.
        deleteGroupListByRoleId(roleId);
        // Each item is stamped with roleId so that getGroupListByMyRoleId finds it. datas must be
        // non-null, because this loop is outside the try.
        for (GroupChatListItem item : datas) {
            item.setRid(roleId);
        }
        try {
            BaseApplication.getDaoSession().getGroupChatListItemDao().insertInTx(datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        LogUtils.e("GroupListHandler", "saveGroupList() cost time " + (end - start));
    }

    public static void deleteGroupListByRoleId(long roleId) {
        long start = System.currentTimeMillis();
        try {
            BaseApplication.getDaoSession().getGroupChatListItemDao().queryBuilder().where(
                    GroupChatListItemDao.Properties.Rid.eq(roleId)).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        LogUtils.e("GroupListHandler", "deleteGroupListByRoleId() cost time " + (end - start));
    }

    public static void saveGroup(GroupChatListItem groupChatInfo) {
        long start = System.currentTimeMillis();
        try {
            // Inserts the item, or replaces the row with the same primary key.
            BaseApplication.getDaoSession().getGroupChatListItemDao().insertOrReplace(groupChatInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        LogUtils.e("GroupListHandler", "saveGroup() cost time " + (end - start));
    }

    public static void deleteGroup(String channelId) {
        long start = System.currentTimeMillis();
        try {
            // The table's primary key is the channel id string, so this removes that channel's row
            // whichever role it was saved under.
            BaseApplication.getDaoSession().getGroupChatListItemDao().deleteByKey(channelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        LogUtils.e("GroupListHandler", "deleteGroup() cost time " + (end - start));
    }
}
