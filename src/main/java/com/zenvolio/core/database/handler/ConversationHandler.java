/*
 * Stores and queries chat conversations per role in the greenDAO MessageConversation table. Rows
 * are keyed in practice by role id plus channel id, and nearly every updater first fetches that
 * row through getConversationByChannelId, changes fields, then writes it back with update.
 * Deleting conversations or resetting unread counts also calls MessageHandler, GroupChatHandler
 * and AccountHandler, so that chat messages, group channel info and the role's chat badge count
 * stay in step. Failures are caught and printed instead of thrown, so callers get null, zero or no
 * change rather than an exception.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.database.dao.MessageConversationDao;
import com.zenvolio.core.util.LogUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collections;
import java.util.List;

/**
 * All members are static and share one DAO session from BaseApplication, so there is no instance
 * state apart from the single static listener field.
 */
public class ConversationHandler {

    /**
     * 获取conversation列表（不含type为5的会话）   根据最新消息时间倒序排序
     */
    public static List<MessageConversation> getConversationListOrderByLatestTime(long roleId) {
        // Stays null if the query throws, so callers must handle a null result as well as an empty
        // list.
        List<MessageConversation> list=null;
        try {
            long currentTime = System.currentTimeMillis();
            QueryBuilder<MessageConversation> qb = BaseApplication.getDaoSession().getMessageConversationDao().queryBuilder();
            // Both conditions are ANDed: only rows for this role whose type is not 5 are returned.
            qb.where(MessageConversationDao.Properties.RoleId.eq(roleId),MessageConversationDao.Properties.Type.notEq(5));
            list = qb.orderDesc(MessageConversationDao.Properties.LatestMsgTime).list();
            LogUtils.e("ConversationHandler","getConversationListOrderByLatestTime() cost time "+(System.currentTimeMillis() -currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 获取conversation列表   置顶聊天的在最前   其余的根据最新消息时间排序
     */
    public static List<MessageConversation> getConversationListOrderByTopOrder(long roleId) {
        List<MessageConversation> list=null;
        try {
            long currentTime = System.currentTimeMillis();
            QueryBuilder<MessageConversation> qb = BaseApplication.getDaoSession().getMessageConversationDao().queryBuilder();
            // Unpinned rows (topOrder 0) are read oldest first, because the combined list is
            // reversed at the end; rows with a negative topOrder match neither this query nor the
            // pinned one.
            qb.where(MessageConversationDao.Properties.TopOrder.eq(0),MessageConversationDao.Properties.RoleId.eq(roleId));
            list = qb.orderAsc(MessageConversationDao.Properties.LatestMsgTime).list();
            QueryBuilder<MessageConversation> qbTop = BaseApplication.getDaoSession().getMessageConversationDao().queryBuilder();
            qbTop.where(MessageConversationDao.Properties.TopOrder.gt(0),MessageConversationDao.Properties.RoleId.eq(roleId));
            List<MessageConversation> listTop = qbTop.orderAsc(MessageConversationDao.Properties.TopOrder).list();
            if(listTop!=null&&listTop.size()>0){
                // Pinned rows, ascending by topOrder, are appended after the unpinned ones.
                list.addAll(listTop);
            }
            // Reversing puts the highest topOrder first and then unpinned rows newest first, e.g.
            // unpinned times [10, 20] plus pinned orders [1, 2] gives [10, 20, p1, p2], which
            // reverses to [p2, p1, 20, 10].
            Collections.reverse(list);
            LogUtils.e("ConversationHandler","getConversationListOrderByTopOrder() cost time "+(System.currentTimeMillis() -currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }

        // If the second query throws, the unpinned-only list is returned unreversed.
        return list;
    }

    /***
     * 根据rid和cid   删除会话 和 对应的聊天消息
     * @param roleId
     * @param channelId
     */
    public static void deleteConversationByChannelId(long roleId,String channelId){
        try{
            long currentTime = System.currentTimeMillis();
            // Deletes by SQL without detaching entities, so instances already loaded in the
            // session's identity scope are not evicted.
            BaseApplication.getDaoSession().getMessageConversationDao().queryBuilder().where(MessageConversationDao.Properties.ChannelId.eq(channelId),MessageConversationDao.Properties.RoleId.eq(roleId)).buildDelete().executeDeleteWithoutDetachingEntities();
            //同时清除对应的聊天记录
            MessageHandler.clearMessageChatByChannelId(roleId, channelId);
            //同时清除对应的频道
            GroupChatHandler.deleteGourpChannelInfo(roleId, channelId);

            //在roleNewsCount中 去掉对应conversation的count显示
            updateRoleNewsCount(roleId);
            LogUtils.e("ConversationHandler","deleteConversationByChannelId() cost time "+(System.currentTimeMillis() -currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 清除所有会话和群频道信息  并重置聊天未读数
     */
    public static void deleteConversation() {
        try {
            long currentTime = System.currentTimeMillis();
            // Removes every conversation row for every role, not only the current one.
            BaseApplication.getDaoSession().getMessageConversationDao().deleteAll();

            GroupChatHandler.clearGroupChannelInfo();

            AccountHandler.resetRoleNewsChatMsgCount();
            LogUtils.e("ConversationHandler","deleteConversation() cost time "+(System.currentTimeMillis() -currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }

        // Outside the try, so the listener is notified even when a deletion step threw.
        if(listener!=null){
            listener.change();
        }
    }

    /**
     * Recounts the role's own unread total, excluding other-receiver rows, and writes a chat count
     * of 0 only when that total is zero or less; when unread messages remain, nothing is saved and
     * the stored count is left as it was.
     */
    private static void updateRoleNewsCount(long roleId){
        // A fresh object carrying only roleId and chatCount is handed to AccountHandler, which
        // decides how it is merged with the stored record.
        RoleNewsCount roleNewsCount = new RoleNewsCount();
        roleNewsCount.setRoleId(roleId);
        long unReadNum = getUnreadMessageCount(roleId,false);
        if(unReadNum<=0){
            roleNewsCount.setChatCount(0);
            AccountHandler.saveOrUpdateRoleNewsCount(roleNewsCount);
        }
    }

    /*************************************************************
     *
     *
     *                                修改conversation内容
     *
     *
     ************************************************************/


    /**
     * 按照给定大小 直接设置topOrder
     * @param roleId
     * @param channelId
     * @param topChatOrder
     */
    public static void setTopConversation(long roleId, String channelId, int topChatOrder) {
        try {
            long currentTime = System.currentTimeMillis();
            // If no conversation matches, the setter throws a NullPointerException that is caught
            // below, so nothing is written.
            MessageConversation messageConversation = getConversationByChannelId(roleId, channelId);
            messageConversation.setTopOrder(topChatOrder);
            BaseApplication.getDaoSession().getMessageConversationDao().update(messageConversation);
            LogUtils.e("ConversationHandler","setTopConversation(1) cost time "+(System.currentTimeMillis() -currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置是否为置顶聊天 （置顶聊天在列表最前）
     */
    public static void setTopConversation(long roleId, String channelId, boolean isTopChat) {
        try {
            long currentTime = System.currentTimeMillis();
            MessageConversation messageConversation = getConversationByChannelId(roleId, channelId);
            if (isTopChat) {
                // New pins get one more than the largest topOrder stored, e.g. a current maximum
                // of 3 gives 4, so the newest pin sorts first in
                // getConversationListOrderByTopOrder.
                MessageConversation lastOne = BaseApplication.getDaoSession().getMessageConversationDao().queryBuilder().where(MessageConversationDao.Properties.TopOrder.gt(0)).orderDesc(MessageConversationDao.Properties.TopOrder).limit(1).unique();
                // With no pinned rows, numbering starts at 1, because 0 means unpinned.
                if (lastOne == null) {
                    messageConversation.setTopOrder(1);
                } else {
                    messageConversation.setTopOrder(lastOne.getTopOrder() + 1);
                }
            } else {
                // Setting 0 moves the row back into the time-ordered part of the list.
                messageConversation.setTopOrder(0);
            }
            BaseApplication.getDaoSession().getMessageConversationDao().update(messageConversation);
            LogUtils.e("ConversationHandler","setTopConversation(2) cost time "+(System.currentTimeMillis() -currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 根据rid和channelId   获取唯一的conversation
     *
     * @param rid
     * @param channelId
     * @return
     */
    public static MessageConversation getConversationByChannelId(long rid, String channelId) {
        long currentTime = System.currentTimeMillis();
        MessageConversation mc=null;
        try {
            // limit(1) keeps unique() from throwing when duplicate role and channel rows exist; it
            // returns null when nothing matches.
            mc=BaseApplication.getDaoSession().getMessageConversationDao().queryBuilder().where(MessageConversationDao.Properties.RoleId.eq(rid), MessageConversationDao.Properties.ChannelId.eq(channelId)).limit(1).unique();
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtils.e("ConversationHandler","getConversationByChannelId() cost time "+(System.currentTimeMillis() -currentTime));
        // Returns null both when no row exists and when the query failed, so callers cannot tell
        // those cases apart.
        return mc;
    }

    /**
     * 判断是否有通知
     *
     * @param roleId
     * @param channelId
     * @return
     */
    public static boolean isChannelNotify(long roleId, String channelId) {
        MessageConversation msgConversation = getConversationByChannelId(roleId, channelId);
        // A channel with no stored conversation is treated as having notifications on.
        return msgConversation == null || msgConversation.getIsNotify();
    }

    public static void updateConversationExistStatus(long roleId, String channelId, int status) {
        try {
            long currentTime = System.currentTimeMillis();
            // Like the other updaters without a null check, a missing conversation ends in a
            // caught exception and no write.
            MessageConversation msgConversation = getConversationByChannelId(roleId, channelId);
            msgConversation.setExistInChannelStatus(status);
            BaseApplication.getDaoSession().getMessageConversationDao().update(msgConversation);
            LogUtils.e("ConversationHandler","updateConversationExistStatus() cost time "+(System.currentTimeMillis() -currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 更新会话是否已经保存入通讯录
     * @param roleId
     * @param channelId
     * @param isSaved
     */
    public static void updateConversationIsSaved(long roleId, String channelId, boolean isSaved) {
        try {
            long currentTime = System.currentTimeMillis();
            MessageConversation msgConversation = getConversationByChannelId(roleId, channelId);
            msgConversation.setIsGroupSavedToContactList(isSaved);
            BaseApplication.getDaoSession().getMessageConversationDao().update(msgConversation);
            LogUtils.e("ConversationHandler","updateConversationIsSaved() cost time "+(System.currentTimeMillis() -currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void updateConversationNotify(long roleId, String channelId, boolean isNotify) {
        try {
            long currentTime = System.currentTimeMillis();
            MessageConversation msgConversation = getConversationByChannelId(roleId, channelId);
            msgConversation.setIsNotify(isNotify);
            BaseApplication.getDaoSession().getMessageConversationDao().update(msgConversation);
            LogUtils.e("ConversationHandler","updateConversationNotify() cost time "+(System.currentTimeMillis() -currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void updateConversationNameAndAvatar(long roleId, String channelId, String name, String logo, String label) {
        try {
            long currentTime = System.currentTimeMillis();
            MessageConversation msgConversation = getConversationByChannelId(roleId, channelId);
            // Name, avatar and label are written together; a missing conversation is silently
            // skipped.
            if (msgConversation != null) {
                msgConversation.setName(name);
                msgConversation.setAvatar(logo);
                msgConversation.setLabel(label);
                BaseApplication.getDaoSession().getMessageConversationDao().update(msgConversation);
            }

            LogUtils.e("ConversationHandler","updateConversationNameAndAvatar() cost time "+(System.currentTimeMillis() -currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void updateConversationName(long roleId, String channelId, String name) {
        try {
            long currentTime = System.currentTimeMillis();
            MessageConversation msgConversation = getConversationByChannelId(roleId, channelId);
            if (msgConversation != null) {
                msgConversation.setName(name);
                BaseApplication.getDaoSession().getMessageConversationDao().update(msgConversation);
            }
            LogUtils.e("ConversationHandler","updateConversationName() cost time "+(System.currentTimeMillis() -currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void updateConversationLogo(long roleId, String channelId, String logo) {
        try {
            long currentTime = System.currentTimeMillis();
            MessageConversation msgConversation = getConversationByChannelId(roleId, channelId);
            if (msgConversation != null) {
                msgConversation.setAvatar(logo);
                BaseApplication.getDaoSession().getMessageConversationDao().update(msgConversation);
            }
            LogUtils.e("ConversationHandler","updateConversationLogo() cost time "+(System.currentTimeMillis() -currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void updateConversationLatestInfo(long roleId, String channelId, String msgDesc, int msgType) {
        // Passing time 0 keeps the stored latest message time.
        updateConversationLatestInfo(roleId, channelId, msgDesc, msgType, 0);
    }

    public static void updateConversationLatestInfo(long roleId, String channelId, String msgDesc, int msgType, long time) {
        try {
            long currentTime = System.currentTimeMillis();
            MessageConversation msgConversation = getConversationByChannelId(roleId, channelId);
            msgConversation.setLatestMsgDesc(msgDesc);
            msgConversation.setLatestMsgType(msgType);
            // Zero is the sentinel for "leave the time unchanged", so a real time of 0 cannot be
            // stored through this method.
            if (time != 0) {
                msgConversation.setLatestMsgTime(time);
            }
            BaseApplication.getDaoSession().getMessageConversationDao().update(msgConversation);
            LogUtils.e("ConversationHandler","updateConversationLatestInfo() cost time "+(System.currentTimeMillis() -currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void updateConversationLatestUnreadNumber(long rid, String channelId, int unreadNumber) {
        try {
            long currentTime = System.currentTimeMillis();
            MessageConversation msgConversation = getConversationByChannelId(rid, channelId);
            if (msgConversation != null) {
                // Treated as a read reset: besides the count, the mention flag and the list of
                // mentioning message ids are cleared.
                msgConversation.setUnreadNumber(unreadNumber);
                msgConversation.setIsMentioned(false);
                msgConversation.setAtMsgIdList(null);
                BaseApplication.getDaoSession().getMessageConversationDao().update(msgConversation);
            }
            //在roleNewsCount中 去掉对应conversation的count显示
            updateRoleNewsCount(rid);
            LogUtils.e("ConversationHandler","updateConversationLatestUnreadNumber() cost time "+(System.currentTimeMillis() -currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void updateConversationLatestInfo(long roleId,
                                                    String channelId,
                                                    long time,
                                                    String msgDesc,
                                                    int msgType,
                                                    int unreadNumber,
                                                    boolean isMentioned,
                                                    String atMsgIdList,
                                                    long receiveRoleId) {

        try {
            long currentTime = System.currentTimeMillis();
            MessageConversation msgConversation = getConversationByChannelId(roleId, channelId);
            msgConversation.setLatestMsgDesc(msgDesc);
            // Unlike the five-argument overload, the time is always overwritten here, even with 0.
            msgConversation.setLatestMsgTime(time);
            msgConversation.setLatestMsgType(msgType);
            msgConversation.setReceiveRoleId(receiveRoleId);
            // A false flag does not clear an earlier mention; mentions are cleared only by
            // updateConversationLatestUnreadNumber.
            if (isMentioned) {
                msgConversation.setIsMentioned(isMentioned);
                msgConversation.setAtMsgIdList(atMsgIdList);
            }
            //只在有未读数时更新未读数
            if(unreadNumber>0){
                // An unreadNumber of 0 or less keeps the stored count; lowering or clearing it
                // goes through updateConversationLatestUnreadNumber.
                msgConversation.setUnreadNumber(unreadNumber);
            }

            BaseApplication.getDaoSession().getMessageConversationDao().update(msgConversation);
            LogUtils.e("ConversationHandler","updateConversationLatestInfo() cost time "+(System.currentTimeMillis() -currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void updateConversationDraft(long roleId, String channelId, String draft) {
        try {
            long currentTime = System.currentTimeMillis();
            MessageConversation msgConversation = getConversationByChannelId(roleId, channelId);
            // A null draft is passed straight to the setter and stored.
            msgConversation.setDraft(draft);
            BaseApplication.getDaoSession().getMessageConversationDao().update(msgConversation);
            LogUtils.e("ConversationHandler","updateConversationDraft() cost time "+(System.currentTimeMillis() -currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 将receiveRoleId与roleId不一致的会话的receiveRoleId重置为其roleId
     */
    public static void resetConversationReceiveId(){
        try {
            long currentTime = System.currentTimeMillis();
            List<MessageConversation> msgConversationList = BaseApplication.getDaoSession().getMessageConversationDao().queryBuilder().
                    where(MessageConversationDao.Properties.RoleId.notEq(MessageConversationDao.Properties.ReceiveRoleId)).list();
            // Each matched row is given its own roleId as receiveRoleId.
            for(MessageConversation conversation:msgConversationList){
                conversation.setReceiveRoleId(conversation.getRoleId());
            }
            // updateInTx writes all changed rows in one transaction.
            BaseApplication.getDaoSession().getMessageConversationDao().updateInTx(msgConversationList);
            LogUtils.e("ConversationHandler", "resetConversationReceiveId() cost time " + (System.currentTimeMillis() - currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /****
     * 获取当前角色下普通聊天的未读聊天数量（不包括其他世界）
     * @return
     */
    public static long getUnreadMessageCount(long roleId){
        // Delegates with isIncludeOther false, so only rows owned by this role are summed.
        return getUnreadMessageCount(roleId, false);
    }
    public static long getUnreadMessageCount(long roleId,boolean isIncludeOther){
        List<MessageConversation> list=null;
        try {
            long currentTime = System.currentTimeMillis();
            QueryBuilder<MessageConversation> qb=BaseApplication.getDaoSession().getMessageConversationDao().queryBuilder();
            if(isIncludeOther) {
                // Also counts rows this role receives for another owner, e.g. owned rows with 3
                // and 2 unread plus a received row with 4 give 9, where the owner-only count is 5.
                list = qb.where(qb.or(MessageConversationDao.Properties.RoleId.eq(roleId), MessageConversationDao.Properties.ReceiveRoleId.eq(roleId)), MessageConversationDao.Properties.UnreadNumber.gt(0)).list();
            }else{
                list = qb.where(MessageConversationDao.Properties.RoleId.eq(roleId), MessageConversationDao.Properties.UnreadNumber.gt(0)).list();
            }

            LogUtils.e("ConversationHandler","getUnreadMessageCount() cost time "+(System.currentTimeMillis() -currentTime));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Summed outside the try, so a failed query yields 0.
        long count=0;
        if(list!=null){
            // Rows are already filtered to unreadNumber greater than 0, so no negative values
            // enter the sum.
            for(MessageConversation msg:list){
                count+=msg.getUnreadNumber();
            }
        }
        return count;
    }

    /**
     * 存入一条chat数据（已存在同rid和channelId的会话时不存入）
     */
    public static void saveConversation(MessageConversation mc ) {
        long currentTime = System.currentTimeMillis();
        // Duplicate check before inserting; if the lookup fails it returns null and an insert is
        // still attempted.
        MessageConversation messageConversation = getConversationByChannelId(mc.getRoleId(), mc.getChannelId());
        if (messageConversation == null) {
            try {
                // An existing row is neither replaced nor updated, so a newer mc is dropped when
                // its role and channel already exist.
                BaseApplication.getDaoSession().getMessageConversationDao().insert(mc);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        LogUtils.e("ConversationHandler","saveConversation() cost time "+(System.currentTimeMillis() -currentTime));
    }


    /**
     * One shared slot: setListener replaces any earlier listener, and passing null disables
     * notification.
     */
    public static Listener listener=null;
    public static void setListener(Listener listener) {
        ConversationHandler.listener = listener;
    }

    /**
     * change() is called after deleteConversation clears all conversations.
     */
    public interface Listener{
        void change();
    }

}
