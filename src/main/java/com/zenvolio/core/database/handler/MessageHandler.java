/*
 * Caches chat messages in the local greenDAO table of LocalMessageObj rows, reached through
 * BaseApplication.getDaoSession(), with every method static and no state of its own. Writes turn
 * MessageObj into LocalMessageObj through ObjectTransHandler, and reads turn rows back into
 * MessageObj and drop any that convert to null. Rows are found by channel id (Cid) and owning role
 * (MyRoleId), by the temporary id (TempID) a message carries before the server assigns its Id, or
 * by AutoID. Paging reads ask for rows newest first and reverse them, so callers get ascending
 * order. Most methods catch any Exception, print it, and return null, an empty list or 0, logging
 * their run time through LogUtils.e.
 */
package com.zenvolio.core.database.handler;

import android.database.Cursor;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.dao.LocalMessageObjDao;
import com.zenvolio.core.util.LogUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 消息缓存管理类
 */
public class MessageHandler {

    /**
     * Decides whether a message at msgTime should show a time label by comparing it with the
     * newest stored message for this role and channel, which getLatestMessageObjByChannelId picks
     * by highest Id.
     */
    public static boolean isShowMessageSendTimeByDb(long msgTime, String channelId,
                                                    long roleId) {
        MessageObj latestMessageObj = getLatestMessageObjByChannelId(roleId,
                channelId);
        // With nothing stored for this role and channel, the message counts as the first one and
        // its time is shown.
        if (latestMessageObj == null) {
            return true;
        }
        long dbMsgTime = latestMessageObj.date;
        // The gap must be strictly more than 180000 ms, three minutes; for example msgTime
        // 1,000,200,000 against a stored date of 1,000,000,000 gives 200,000 and returns true, a
        // gap of exactly 180,000 returns false, and a msgTime older than the stored date gives a
        // negative gap and false.
        return msgTime - dbMsgTime > 180000L;

    }

    /**
     * 根据消息id批量查询数据库，获取数据库中存在的全部id.
     *
     * @param msgIdList 要查询的消息id
     * @return MessageIdList
     */
    public static List<Long> getMessageIdList(List<Long> msgIdList) {
        // Returns the ids from msgIdList that already exist as rows, one entry per distinct id; if
        // the query throws, the ids read so far are returned, which may be an empty list.
        long startTime = System.currentTimeMillis();
        List<Long> messageIdList = new ArrayList<Long>();
        Cursor cursor = null;
        try {
            // The ids are numbers joined by argsArrayToString, so the clause reads like "<Id
            // column> IN (5,9)" and needs no bound arguments.
            String selection = LocalMessageObjDao.Properties.Id.columnName
                    + " IN " + argsArrayToString(msgIdList);
            // Uses the nine-argument SQLiteDatabase query with distinct set to true and only the
            // Id column selected, with no arguments, grouping, having, ordering or limit, so
            // duplicate ids in the table come back once.
            cursor = BaseApplication.getDaoSession().getDatabase()
                    .query(true,
                            BaseApplication.getDaoSession()
                                    .getLocalMessageObjDao().getTablename(),
                            new String[]{LocalMessageObjDao.Properties.Id.columnName},
                            selection, null, null, null, null, null);
            // moveToFirst is false on an empty result, which leaves the list empty without
            // entering the loop.
            if (cursor.moveToFirst()) {
                do {
                    messageIdList.add(cursor.getLong(cursor
                            .getColumnIndex(LocalMessageObjDao.Properties.Id.columnName)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the cursor is closed even when the query or a read throws.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        LogUtils.e("MessageHandler", "getMessageIdList() cost time -->"
                + (System.currentTimeMillis() - startTime));
        LogUtils.e("MessageHandler",
                "getMessageIdList() size is  -->" + messageIdList.size());
        return messageIdList;
    }

    /**
     * Joins the ids inside parentheses for an SQL IN clause; [3,7,12] becomes "(3,7,12)", [4]
     * becomes "(4)" and an empty list becomes "()".
     */
    private static String argsArrayToString(List<Long> msgIdList) {
        StringBuilder idsBuilder = new StringBuilder();
        idsBuilder.append("(");
        Integer size = msgIdList.size();
        for (int i = 0; i < size; i++) {
            idsBuilder.append(msgIdList.get(i));
            // A comma goes only between elements, so the text never ends with ",)".
            if (i < size - 1) {
                idsBuilder.append(",");
            }
        }
        idsBuilder.append(")");
        return idsBuilder.toString();
    }

    /**
     * 批量把消息记录，插入数据库.
     *
     * @param msgObjList
     */
    public static void saveMessageList(List<MessageObj> msgObjList) {
        // A null or empty list does nothing; otherwise each MessageObj is converted in order and
        // the whole batch goes to saveLocalMessageList.
        if (msgObjList != null && msgObjList.size() > 0) {
            List<LocalMessageObj> localMsgObjList = new ArrayList<>();
            for (MessageObj msgObj : msgObjList) {
                LocalMessageObj localObj = ObjectTransHandler
                        .convertMessageObjToNative(msgObj);
                localMsgObjList.add(localObj);
            }
            // Duplicates by id are removed and the insert is done in one transaction by
            // saveLocalMessageList.
            MessageHandler.saveLocalMessageList(localMsgObjList);
        }

    }

    /**
     * 批量把消息记录，插入数据库.
     *
     * @param localMsgObjList
     */
    public static void saveLocalMessageList(List<LocalMessageObj> localMsgObjList) {
        // The whole batch sits in one try, so any failure, including one from the insert, is only
        // printed and the caller gets no signal.
        try {
            long startTime = System.currentTimeMillis();
            if (localMsgObjList != null && localMsgObjList.size() > 0) {
                List<Long> localMessageIds = new ArrayList<>();
                // An explicit Iterator is used so it.remove() can drop duplicates while looping;
                // this changes the caller's own list in place.
                Iterator<LocalMessageObj> it = localMsgObjList.iterator();
                while (it.hasNext()) {
                    LocalMessageObj temp = it.next();
                    if (temp != null) {
                        // The first object with a given getId() wins and later ones are removed;
                        // ids [5,7,5] leave [5,7]. Null entries skip the check and stay in the
                        // list.
                        if (localMessageIds.contains(temp.getId())) {
                            it.remove();
                        } else {
                            localMessageIds.add(temp.getId());
                        }
                    }
                }
                // insertInTx writes every remaining object inside one database transaction.
                BaseApplication.getDaoSession().getLocalMessageObjDao()
                        .insertInTx(localMsgObjList);
            }

            LogUtils.e("MessageHandler", "saveMessageList() cost time "
                    + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新服务器已成功接收的消息的状态
     *
     * @param messageObj
     */
    public static void updateMessageStateToSendSuccess(MessageObj messageObj) {
        // Marks a locally stored message as accepted by the server, but only when the incoming
        // body reports success.
        long startTime = System.currentTimeMillis();

        try {
            // isSendingSuccess is a Boolean that may be null, so it is checked for null before
            // unboxing; a null messageObj, content or body throws inside the try and is only
            // printed.
            if (messageObj.content.body.isSendingSuccess != null
                    && messageObj.content.body.isSendingSuccess) {
                // The row is matched by both its temporary id and its channel id, since the server
                // Id is not stored yet; limit(1).unique() yields the single match or null.
                LocalMessageObj localMessageObj = BaseApplication
                        .getDaoSession()
                        .getLocalMessageObjDao()
                        .queryBuilder()
                        .where(LocalMessageObjDao.Properties.TempID
                                        .eq(messageObj.content.tempID),
                                LocalMessageObjDao.Properties.Cid
                                        .eq(messageObj.content.cid)).limit(1)
                        .unique();
                if (localMessageObj != null) {
                    // The server Id and date replace the local ones, so later queries ordered by
                    // Id place the message by the server's numbering.
                    localMessageObj.setId(messageObj.id);
                    // Overwriting the date here also stops updateMessageSendFailure from matching
                    // this row, because that method needs the date to equal the temporary id.
                    localMessageObj.setDate(messageObj.date);
                    localMessageObj.setIsSendingSuccess(true);
                    localMessageObj.setIsShowFailureIcon(false);

                    BaseApplication.getDaoSession().getLocalMessageObjDao()
                            .update(localMessageObj);
                } else {
                    LogUtils.e("MessageHandler",
                            "updateMessageStateToSendSuccess()--> localMessageObj is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so the run time is logged even when the update failed.
        LogUtils.e("MessageHandler",
                "updateMessageStateToSendSuccess() cost time "
                        + (System.currentTimeMillis() - startTime));
    }

    /**
     * 更新消息发送失败的状态，不显示转动条，显示叹号，此方法是通过临时id更新.
     *
     * @param tempID
     */
    public static void updateMessageSendFailure(long tempID) {
        // Marks a message as failed, showing the failure icon and clearing the success flag, found
        // by temporary id alone.
        long startTime = System.currentTimeMillis();
        try {
            // A temporary id of 0 is ignored and nothing is queried.
            if (tempID != 0) {
                LocalMessageObj localMessageObj = BaseApplication
                        .getDaoSession()
                        .getLocalMessageObjDao()
                        .queryBuilder()
                        .where(LocalMessageObjDao.Properties.TempID.eq(tempID))
                        .limit(1).unique();
                // The row is changed only when its stored date still equals tempID; with tempID
                // 1700 and date 1700 it is marked, but after updateMessageStateToSendSuccess has
                // set the date to 1800 it is left as is and logged as null.
                if (localMessageObj != null
                        && tempID == localMessageObj.getDate()) {
                    localMessageObj.setIsShowFailureIcon(true);
                    localMessageObj.setIsSendingSuccess(false);

                    BaseApplication.getDaoSession().getLocalMessageObjDao()
                            .update(localMessageObj);
                } else {
                    LogUtils.e("MessageHandler",
                            "updateMessageSendFailure()--> localMessageObj is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.e("MessageHandler",
                "updateMessageSendFailure() cost time "
                        + (System.currentTimeMillis() - startTime));
    }

    /**
     * 把一条信息对象，插入数据库.
     *
     * @param messageObj 需要缓存的消息
     */
    public static void saveMessage(MessageObj messageObj) {
        // A null message is ignored; otherwise it is converted and handed to the LocalMessageObj
        // overload, and the logged time includes the conversion.
        long startTime = System.currentTimeMillis();
        if (messageObj != null) {
            LocalMessageObj nMsg = ObjectTransHandler
                    .convertMessageObjToNative(messageObj);
            try {
                // nMsg is typed LocalMessageObj, so this call resolves to the other saveMessage
                // overload rather than back to this one.
                MessageHandler.saveMessage(nMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtils.e("MessageHandler", "saveMessage(MessageObj) cost time "
                + (System.currentTimeMillis() - startTime));
    }

    /**
     * 把一条信息对象，插入数据库.
     *
     * @param localMessageObj 需要缓存的消息
     */
    public static void saveMessage(LocalMessageObj localMessageObj) {
        // Inserts one row with a plain insert, with no duplicate check as saveLocalMessageList
        // does; a null argument is skipped and a failed insert is only printed.
        try {
            long startTime = System.currentTimeMillis();
            if (localMessageObj != null) {
                BaseApplication.getDaoSession().getLocalMessageObjDao()
                        .insert(localMessageObj);
            }
            LogUtils.e("MessageHandler", "saveMessage(LocalMessageObj) cost time "
                    + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据角色id，更改数据库中的消息头像地址和昵称.
     *
     * @param roleId    角色id
     * @param nickName  昵称
     * @param senderurl 头像地址
     */
    public static void updateMsgSenderAvatar(long roleId, String nickName, String senderurl) {
        // Refreshes the avatar URL and nickname stored in messages sent by roleId.
        try {
            long startTime = System.currentTimeMillis();
            // Only the 100 rows with the highest Id for that sender are loaded, so older messages
            // from the same sender keep their old avatar and nickname.
            List<LocalMessageObj> list = BaseApplication.getDaoSession()
                    .getLocalMessageObjDao().queryBuilder()
                    .where(LocalMessageObjDao.Properties.RoleID.eq(roleId))
                    .limit(100)
                    .orderDesc(LocalMessageObjDao.Properties.Id).list();
            for (LocalMessageObj obj : list) {
                obj.setAvatar(senderurl);
                obj.setNick_name(nickName);
            }
            // All changed rows are written back in one transaction with updateInTx.
            BaseApplication.getDaoSession().getLocalMessageObjDao().updateInTx(list);
            LogUtils.e("MessageHandler", "updateMsgSenderAvatar() cost time "
                    + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新消息的已读未读状态.
     *
     * @param msg 消息对象
     */
    public static void updateMessageRead(MessageObj msg) {
        // Clears the unread flag on the first row whose temporary id matches; unlike
        // readMessageObj, this lookup uses TempID and does not filter by channel or role.
        try {
            if (msg != null) {
                long startTime = System.currentTimeMillis();
                LocalMessageObj localMessageObj = BaseApplication
                        .getDaoSession()
                        .getLocalMessageObjDao()
                        .queryBuilder()
                        .where(LocalMessageObjDao.Properties.TempID
                                .eq(msg.content.tempID)).limit(1).unique();
                if (localMessageObj != null) {
                    localMessageObj.setIsUnRead(false);
                    BaseApplication.getDaoSession().getLocalMessageObjDao()
                            .update(localMessageObj);
                } else {
                    LogUtils.e("MessageHandler",
                            "updateMessageRead()--> localMessageObj is null");
                }
                LogUtils.e("MessageHandler",
                        "updateMessageRead() cost time "
                                + (System.currentTimeMillis() - startTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新消息中url的设置，发送文件的首页将文件url更新成自己的模拟url地址.
     *
     * @param msg
     */
    public static void updateMessageUrl(MessageObj msg) {
        // Copies the image, voice, video cover and video URLs from the message body onto the
        // stored row found by temporary id, so the row shows the URLs the caller now holds.
        try {
            if (msg != null) {
                long startTime = System.currentTimeMillis();
                LocalMessageObj localMessageObj = BaseApplication
                        .getDaoSession()
                        .getLocalMessageObjDao()
                        .queryBuilder()
                        .where(LocalMessageObjDao.Properties.TempID
                                .eq(msg.content.tempID)).limit(1).unique();
                if (localMessageObj != null) {
                    localMessageObj.setImageUrl(msg.content.body.imageUrl);
                    localMessageObj.setVoiceUrl(msg.content.body.voiceUrl);
                    localMessageObj
                            .setVideoImageUrl(msg.content.body.videoImageUrl);
                    localMessageObj.setVideoUrl(msg.content.body.videoUrl);

                    BaseApplication.getDaoSession().getLocalMessageObjDao()
                            .update(localMessageObj);
                } else {
                    LogUtils.e("MessageHandler",
                            "updateMessageUrl()--> localMessageObj is null");
                }
                LogUtils.e("MessageHandler",
                        "updateMessageUrl() cost time "
                                + (System.currentTimeMillis() - startTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据消息临时id，更新消息失败状态.
     *
     * @param tempId 消息临时id
     */
    public static void updateMessageStateByMessageDate(long tempId) {
        // Marks the row with this temporary id as failed; unlike updateMessageSendFailure, it
        // skips no id value and does not compare the stored date.
        try {
            long startTime = System.currentTimeMillis();
            LocalMessageObj localMessageObj = BaseApplication
                    .getDaoSession()
                    .getLocalMessageObjDao()
                    .queryBuilder()
                    .where(LocalMessageObjDao.Properties.TempID.eq(tempId))
                    .limit(1).unique();
            if (localMessageObj != null) {
                localMessageObj.setIsShowFailureIcon(true);
                localMessageObj.setIsSendingSuccess(false);
                BaseApplication.getDaoSession().getLocalMessageObjDao()
                        .update(localMessageObj);
            } else {
                LogUtils.e("MessageHandler",
                        "updateMessageStateByMessageDate()--> localMessageObj is null");
            }
            LogUtils.e("MessageHandler",
                    "updateMessageStateByMessageDate() cost time "
                            + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据消息临时id，删除对应的消息.
     *
     * @param myRoleId      消息所属角色id
     * @param cid           频道id
     * @param tempId        消息临时id
     * @param currentRoleId 当前角色id
     */
    public static void deleteMessageObjById(long myRoleId, String cid, long tempId, long currentRoleId) {
        // Deletes one message by temporary id, first moving the conversation's latest-message
        // summary back to the previous message when the deleted one is the newest.
        try {
            long startTime = System.currentTimeMillis();
            // Loads the two newest rows of the channel for myRoleId, excluding type 9, ordered by
            // Id and then AutoID when Ids tie; the first is the newest and the second is the one
            // that would replace it.
            List<LocalMessageObj> localMessages = BaseApplication.getDaoSession()
                    .getLocalMessageObjDao().queryBuilder()
                    .orderDesc(LocalMessageObjDao.Properties.Id,
                            LocalMessageObjDao.Properties.AutoID)
                    .where(LocalMessageObjDao.Properties.Cid.eq(cid),
                            LocalMessageObjDao.Properties.MyRoleId.eq(myRoleId),
                            LocalMessageObjDao.Properties.Type.notEq(9)).limit(2).list();
            if (localMessages != null && localMessages.size() > 0) {
                // The summary changes only when the message being deleted is the newest; deleting
                // an older message leaves the summary untouched.
                if (localMessages.get(0).getTempID() == tempId) {
                    // With two rows, the second becomes the newest, and its time, its text from
                    // ChatUtils.getConversationText and its type are written into the conversation
                    // for myRoleId.
                    if (localMessages.size() == 2) {
                        LocalMessageObj pre = localMessages.get(1);
                        MessageObj nMsg = ObjectTransHandler.convertNativeMsgToNormal(pre);
                        ConversationHandler.updateConversationLatestInfo(myRoleId, cid,
                                pre.getTime(), ChatUtils.getConversationText(nMsg),
                                pre.getType(), 0, false, null, currentRoleId);
                    } else {
                        // With only one row, deleting it leaves the channel with no counted
                        // messages, so the shorter overload is called for currentRoleId with empty
                        // text and 1.
                        ConversationHandler.updateConversationLatestInfo(currentRoleId,
                                cid, "", 1);
                    }
                }
            }
            // The delete runs after the summary step because that step must still see the row to
            // know it was the newest; it matches temporary id, channel and role, and loaded entity
            // objects stay attached to the session.
            BaseApplication.getDaoSession().getLocalMessageObjDao().queryBuilder()
                    .where(LocalMessageObjDao.Properties.TempID.eq(tempId),
                            LocalMessageObjDao.Properties.Cid.eq(cid),
                            LocalMessageObjDao.Properties.MyRoleId.eq(myRoleId)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            LogUtils.e("MessageHandler",
                    "deleteMessageObjById() cost time "
                            + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除全部消息.
     */
    public static void deleteMessages() {
        // deleteAll removes every cached message for every role and channel.
        try {
            long startTime = System.currentTimeMillis();
            BaseApplication.getDaoSession().getLocalMessageObjDao()
                    .deleteAll();
            LogUtils.e("MessageHandler", "deleteMessages() cost time "
                    + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取角色的某个频道中最后一条记录
     *
     * @param channelId
     * @return
     */
    public static LocalMessageObj getLatestLocalMessageObjByChannelId(
            long roleId, String channelId) {
        // Returns the newest row by Id for this channel and role, or null when there is none or
        // the query throws; limit(1) ensures unique() never meets more than one row.
        LocalMessageObj messageObj = null;
        try {
            long startTime = System.currentTimeMillis();

            messageObj = BaseApplication
                    .getDaoSession()
                    .getLocalMessageObjDao()
                    .queryBuilder()
                    .where(LocalMessageObjDao.Properties.Cid.eq(channelId),
                            LocalMessageObjDao.Properties.MyRoleId.eq(roleId))
                    .orderDesc(LocalMessageObjDao.Properties.Id).limit(1)
                    .unique();
            LogUtils.e("MessageHandler",
                    "getLatestLocalMessageObjByChannelId() cost time "
                            + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageObj;
    }

    /**
     * 清空某个角色某个频道中的所有缓存信息.
     */
    public static void clearMessageChatByChannelId(long roleId, String channelId) {
        // Deletes every row of this channel for this role in one SQL statement, without detaching
        // loaded entities from the session.
        try {
            long startTime = System.currentTimeMillis();
            BaseApplication
                    .getDaoSession()
                    .getLocalMessageObjDao()
                    .queryBuilder()
                    .where(LocalMessageObjDao.Properties.Cid.eq(channelId),
                            LocalMessageObjDao.Properties.MyRoleId.eq(roleId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtils.e("MessageHandler",
                    "clearMessageChatByChannelId() cost time "
                            + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据消息的本地自增id，更新对应的消息为已读状态.
     *
     * @param messageObj
     */
    public static void readMessageObj(MessageObj messageObj) {
        // A null message is ignored; the row is loaded by its AutoID value through load, and a
        // missing row is skipped silently.
        if (messageObj != null) {
            try {
                long startTime = System.currentTimeMillis();
                LocalMessageObj findById = BaseApplication.getDaoSession()
                        .getLocalMessageObjDao().load(messageObj.autoID);
                if (findById != null) {
                    findById.setIsUnRead(false);
                    BaseApplication.getDaoSession().getLocalMessageObjDao()
                            .update(findById);
                }
                LogUtils.e("MessageHandler", "readMessageObj() cost time "
                        + (System.currentTimeMillis() - startTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取缓存中某个频道的全部消息记录.
     *
     * @param roleId    的角色id
     * @param channelId 频道id
     * @return
     */
    public static List<LocalMessageObj> getNativeMessageObjListByChannelId(
            long roleId, String channelId, long time, int pageSize, List<Long> noteList) {
        // Returns one page of a channel's rows for a role in ascending Id order, or null if the
        // query throws.
        List<LocalMessageObj> messageObjList = null;
        try {
            long startTime = System.currentTimeMillis();
            // The limit and the descending Id then AutoID order make the query take the pageSize
            // newest rows that pass the filter.
            QueryBuilder<LocalMessageObj> nativeMessageObjQueryBuilder = BaseApplication
                    .getDaoSession().getLocalMessageObjDao().queryBuilder().limit(pageSize)
                    .orderDesc(LocalMessageObjDao.Properties.Id, LocalMessageObjDao.Properties.AutoID);
            // A time of -1 means the first page: the newest pageSize rows of the channel, with
            // noteList not used.
            if (time == -1L) {
                nativeMessageObjQueryBuilder.where(LocalMessageObjDao.Properties.Cid.eq(channelId), LocalMessageObjDao.Properties.MyRoleId.eq(roleId));
            } else {
                // For older pages, Id must be at most time, which includes rows whose Id equals
                // time, and rows whose AutoID is in noteList are left out, such as rows already
                // shown that share that Id. With pageSize 3, Ids 10 to 20 and time 15 where the
                // row with Id 15 is in noteList, the rows come back as 14, 13, 12.
                nativeMessageObjQueryBuilder.where(LocalMessageObjDao.Properties.Cid.eq(channelId), LocalMessageObjDao.Properties.MyRoleId.eq(roleId),
                        LocalMessageObjDao.Properties.Id.le(time), LocalMessageObjDao.Properties.AutoID.notIn(noteList));
            }
            // list() returns the rows newest first; the reverse below turns 14, 13, 12 into 12,
            // 13, 14.
            messageObjList = nativeMessageObjQueryBuilder.list();
            // 反转整个集合，保证查询的结果是正序排列的
            Collections.reverse(messageObjList);
            LogUtils.e("MessageHandler", "size is " + messageObjList.size());
            LogUtils.e("MessageHandler",
                    "getNativeMessageObjListByChannelId() cost time "
                            + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null here means the query failed; an empty list means no rows matched.
        return messageObjList;
    }

    /**
     * 通过角色id、频道id获取频道的消息对象.
     *
     * @param channelId
     * @return
     */
    public static List<LocalMessageObj> getNativeMessgeObjListByChannelIdAndKeyWords(
            long roleId, String channelId, String keyWords) {
        // Searches a channel's rows for this role whose Text contains keyWords anywhere, excluding
        // type 9; no ordering is set, and null comes back if the query throws.
        List<LocalMessageObj> messageObjList = null;
        try {
            long startTime = System.currentTimeMillis();

            messageObjList = BaseApplication
                    .getDaoSession()
                    .getLocalMessageObjDao()
                    .queryBuilder()
                    .where(LocalMessageObjDao.Properties.Cid.eq(channelId),
                            LocalMessageObjDao.Properties.MyRoleId.eq(roleId),
                            LocalMessageObjDao.Properties.Text.like("%"
                                            + keyWords + "%"),
                            LocalMessageObjDao.Properties.Type
                                    .notEq(9)).list();
            LogUtils.e("MessageHandler",
                    "getNativeMessgeObjListByChannelIdAndKeyWords() cost time "
                            + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return messageObjList;
    }

    /**
     * 获取缓存中某个频道的全部消息记录.向上获取并指定页码以及最后一个数据的ID
     *
     * @param roleId    的角色id
     * @param channelId 频道id
     * @return
     */
    public static List<MessageObj> getMessageObjListByChannelId(long roleId,
                                                                String channelId, long time, int pageSize, List<Long> noteList) {
        // Never returns null: a failed or empty page gives an empty list, and rows that convert to
        // null are dropped, so the result can be shorter than pageSize.
        long startTime = System.currentTimeMillis();
        List<LocalMessageObj> nativeMessageObjList = getNativeMessageObjListByChannelId(
                roleId, channelId, time, pageSize, noteList);
        List<MessageObj> msgObjList = new ArrayList<MessageObj>();
        if (nativeMessageObjList != null && nativeMessageObjList.size() > 0) {
            for (LocalMessageObj nMsg : nativeMessageObjList) {
                MessageObj msg = ObjectTransHandler
                        .convertNativeMsgToNormal(nMsg);
                if (msg != null) {
                    msgObjList.add(msg);
                }
            }
        }
        LogUtils.e("MessageHandler", "getMessageObjListByChannelId() cost time "
                + (System.currentTimeMillis() - startTime));
        return msgObjList;
    }

    /**
     * 获取缓存中某个频道的全部消息记录.
     *
     * @param roleId    的角色id
     * @param channelId 频道id
     * @return
     */
    public static List<MessageObj> getAllMessageObjListByChannelId(long roleId,
                                                                   String channelId) {
        // Converts every row of the channel for this role in ascending AutoID order, with no page
        // limit.
        long startTime = System.currentTimeMillis();
        List<LocalMessageObj> nativeMessageObjList = searchNativeMessgeObjListByChannelId(
                roleId, channelId);
        List<MessageObj> msgObjList = new ArrayList<MessageObj>();
        if (nativeMessageObjList != null && nativeMessageObjList.size() > 0) {
            for (LocalMessageObj nMsg : nativeMessageObjList) {
                MessageObj msg = ObjectTransHandler
                        .convertNativeMsgToNormal(nMsg);
                if (msg != null) {
                    msgObjList.add(msg);
                }
            }
        }
        LogUtils.e("MessageHandler",
                "searchMessageObjListByChannelId() cost time "
                        + (System.currentTimeMillis() - startTime));
        return msgObjList;
    }

    /**
     * 获取缓存中某个频道的全部消息记录.
     *
     * @param roleId    的角色id
     * @param channelId 频道id
     * @return
     */
    public static List<MessageObj> searchMessageObjListByChannelId(long roleId,
                                                                   String channelId, long latestId) {
        // Converts the window of up to 10 rows starting at AutoID latestId, or the oldest 10 when
        // latestId is -1.
        long startTime = System.currentTimeMillis();
        List<LocalMessageObj> nativeMessageObjList = searchNativeMessgeObjListByChannelId(
                roleId, channelId, latestId);
        List<MessageObj> msgObjList = new ArrayList<MessageObj>();
        if (nativeMessageObjList != null && nativeMessageObjList.size() > 0) {
            for (LocalMessageObj nMsg : nativeMessageObjList) {
                MessageObj msg = ObjectTransHandler
                        .convertNativeMsgToNormal(nMsg);
                if (msg != null) {
                    msgObjList.add(msg);
                }
            }
        }
        LogUtils.e("MessageHandler",
                "searchMessageObjListByChannelId() cost time "
                        + (System.currentTimeMillis() - startTime));
        return msgObjList;
    }

    /**
     * 获取缓存中某个频道的全部消息记录.
     *
     * @param roleId    的角色id
     * @param channelId 频道id
     * @return
     */
    public static List<LocalMessageObj> searchNativeMessgeObjListByChannelId(
            long roleId, String channelId) {
        // Loads all rows of the channel for this role in ascending AutoID order with no limit,
        // which on a large channel means every stored message at once.
        List<LocalMessageObj> messageObjList = null;
        try {
            long startTime = System.currentTimeMillis();
            QueryBuilder<LocalMessageObj> nativeMessageObjQueryBuilder = BaseApplication
                    .getDaoSession().getLocalMessageObjDao().queryBuilder()
                    .orderAsc(LocalMessageObjDao.Properties.AutoID);
            nativeMessageObjQueryBuilder.where(
                    LocalMessageObjDao.Properties.Cid.eq(channelId),
                    LocalMessageObjDao.Properties.MyRoleId.eq(roleId));
            messageObjList = nativeMessageObjQueryBuilder.list();

            LogUtils.e(
                    "MessageHandler",
                    "searchNativeMessgeObjListByChannelId() cost time "
                            + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageObjList;
    }

    /**
     * 获取缓存中某个频道的全部消息记录.
     *
     * @param roleId    的角色id
     * @param channelId 频道id
     * @return
     */
    public static List<LocalMessageObj> searchNativeMessgeObjListByChannelId(
            long roleId, String channelId, long latestId) {
        List<LocalMessageObj> messageObjList = null;
        try {
            long startTime = System.currentTimeMillis();
            // The limit of 10 with ascending AutoID order takes the oldest ten rows that pass the
            // filter.
            QueryBuilder<LocalMessageObj> nativeMessageObjQueryBuilder = BaseApplication
                    .getDaoSession().getLocalMessageObjDao().queryBuilder()
                    .limit(10).orderAsc(
                            LocalMessageObjDao.Properties.AutoID);
            // A latestId of -1 means start from the oldest row of the channel.
            if (latestId == -1L) {
                nativeMessageObjQueryBuilder.where(
                        LocalMessageObjDao.Properties.Cid.eq(channelId),
                        LocalMessageObjDao.Properties.MyRoleId.eq(roleId));
            } else {
                // ge includes latestId itself; with AutoIDs 1 to 30 and latestId 25, rows 25 to 30
                // come back, six in all.
                nativeMessageObjQueryBuilder.where(
                        LocalMessageObjDao.Properties.Cid.eq(channelId),
                        LocalMessageObjDao.Properties.MyRoleId.eq(roleId),
                        LocalMessageObjDao.Properties.AutoID.ge(latestId));
            }
            messageObjList = nativeMessageObjQueryBuilder.list();
            LogUtils.e(
                    "MessageHandler",
                    "searchNativeMessgeObjListByChannelId() cost time "
                            + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageObjList;
    }

    /**
     * 获取缓存中某个频道的全部消息记录.
     *
     * @param roleId    的角色id
     * @param channelId 频道id
     * @return
     */
    public static List<MessageObj> searchUpMessageObjListByChannelId(
            long roleId, String channelId, long latestId) {
        // Returns the up to 10 messages just before latestId in ascending order; it never returns
        // null, since failures and empty results give an empty list.
        List<MessageObj> msgObjList = new ArrayList<MessageObj>();
        try {
            long startTime = System.currentTimeMillis();
            List<LocalMessageObj> messageObjList = searchUpNativeMessgeObjListByChannelId(
                    roleId, channelId, latestId);
            if (messageObjList != null && messageObjList.size() > 0) {
                for (LocalMessageObj nMsg : messageObjList) {
                    MessageObj msg = ObjectTransHandler
                            .convertNativeMsgToNormal(nMsg);
                    if (msg != null) {
                        msgObjList.add(msg);
                    }
                }
            }
            LogUtils.e(
                    "MessageHandler",
                    "searchUpMessageObjListByChannelId() cost time "
                            + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgObjList;
    }

    /**
     * 获取缓存中某个频道的全部消息记录.
     *
     * @param roleId    的角色id
     * @param channelId 频道id
     * @return
     */
    public static List<LocalMessageObj> searchUpNativeMessgeObjListByChannelId(
            long roleId, String channelId, long latestId) {
        List<LocalMessageObj> messageObjList = null;
        try {
            long startTime = System.currentTimeMillis();
            // Ordering by AutoID descending with a limit of 10 picks the ten rows closest below
            // the bound, not the oldest ten.
            QueryBuilder<LocalMessageObj> nativeMessageObjQueryBuilder = BaseApplication
                    .getDaoSession().getLocalMessageObjDao().queryBuilder()
                    .limit(10).orderDesc(
                            LocalMessageObjDao.Properties.AutoID);
            // A latestId of -1 takes the newest ten rows of the channel.
            if (latestId == -1L) {
                nativeMessageObjQueryBuilder.where(
                        LocalMessageObjDao.Properties.Cid.eq(channelId),
                        LocalMessageObjDao.Properties.MyRoleId.eq(roleId));
            } else {
                // lt leaves out latestId itself; with AutoIDs 1 to 30 and latestId 25, the query
                // yields 24 down to 15, and the reverse below turns this into 15 to 24.
                nativeMessageObjQueryBuilder.where(
                        LocalMessageObjDao.Properties.Cid.eq(channelId),
                        LocalMessageObjDao.Properties.MyRoleId.eq(roleId),
                        LocalMessageObjDao.Properties.AutoID.lt(latestId));
            }
            messageObjList = nativeMessageObjQueryBuilder.list();
            // 反转整个集合，保证查询的结果是正序排列的
            Collections.reverse(messageObjList);
            LogUtils.e(
                    "MessageHandler",
                    "searchUpNativeMessgeObjListByChannelId() cost time "
                            + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageObjList;
    }

    /**
     * 通过角色id、频道id获取最后一条频道的消息对象.
     *
     * @param channelId
     * @return
     */
    public static MessageObj getLatestMessageObjByChannelId(long roleId,
                                                            String channelId) {
        // Takes the newest row by Id from getLatestLocalMessageObjByChannelId and converts it,
        // passing null on when no row was found or the query failed.
        LocalMessageObj nMsg = getLatestLocalMessageObjByChannelId(roleId,
                channelId);
        return ObjectTransHandler.convertNativeMsgToNormal(nMsg);
    }

    /**
     * 通过角色id、频道id获取频道的消息对象.
     *
     * @param channelId
     * @return
     */
    public static List<MessageObj> getMessageObjListByChannelIdAndKeyWords(
            long roleId, String channelId, String keyWords) {
        // Converts the keyword matches, keeping the database order and dropping rows that convert
        // to null; it never returns null.
        long startTime = System.currentTimeMillis();
        List<LocalMessageObj> nativeMessageObjList = getNativeMessgeObjListByChannelIdAndKeyWords(
                roleId, channelId, keyWords);
        List<MessageObj> msgObjList = new ArrayList<MessageObj>();
        if (nativeMessageObjList != null && nativeMessageObjList.size() > 0) {
            for (LocalMessageObj nMsg : nativeMessageObjList) {
                MessageObj msg = ObjectTransHandler
                        .convertNativeMsgToNormal(nMsg);
                if (msg != null) {
                    msgObjList.add(msg);
                }
            }
        }
        LogUtils.e("MessageHandler",
                "getMessageObjListByChannelIdAndKeyWords() cost time "
                        + (System.currentTimeMillis() - startTime));
        return msgObjList;
    }

    /**
     * 查询频道的未读缓存信息的条数.
     *
     * @param roleId    角色id
     * @param channelId 频道id
     * @return 频道的未读条数
     */
    public static int getUnReadMessageCount(long roleId, String channelId) {
        // Counts rows of the channel for this role that are not type 9 and whose sender RoleID
        // differs from roleId, so the role's own messages are not counted; the unread flag is not
        // part of the filter.
        int messageCount = 0;
        try {
            long startTime = System.currentTimeMillis();
            // count() returns a long that is cast to int; on any failure the method returns 0.
            messageCount = (int) BaseApplication
                    .getDaoSession()
                    .getLocalMessageObjDao()
                    .queryBuilder()
                    .where(LocalMessageObjDao.Properties.MyRoleId.eq(roleId),
                            LocalMessageObjDao.Properties.Cid.eq(channelId),
                            LocalMessageObjDao.Properties.Type
                                    .notEq(9),
                            LocalMessageObjDao.Properties.RoleID.notEq(roleId))
                    .count();
            LogUtils.e("MessageHandler",
                    "getUnReadMessageCount() cost time "
                            + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageCount;
    }

}
