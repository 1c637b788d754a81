/*
 * Maps MessageConversation objects to rows of the MESSAGE_CONVERSATION table in the same way as
 * the message DAO above: the Properties ordinals, the column order in createTable, the bind
 * indexes in bindValues (ordinal plus one) and the cursor positions in readEntity (offset plus
 * ordinal) must all agree. The key is the _id column; SQLite fills it when an entity is inserted
 * with a null id, and updateKeyAfterInsert copies it back. Only the Strings and the boxed id can
 * be NULL. Every other field is primitive and lives in a NOT NULL column, with booleans stored as
 * 0 or 1.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.MessageConversation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_CONVERSATION".
*/
public class MessageConversationDao extends AbstractDao<MessageConversation, Long> {

    /**
     * Table name constant; createTable repeats the name in its SQL, so both must change together.
     */
    public static final String TABLENAME = "MESSAGE_CONVERSATION";

    /**
     * Properties of entity MessageConversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only Property flagged as primary key, and its column is named _id instead of
         * following the upper-case naming of the other columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChannelId = new Property(1, String.class, "channelId", false, "CHANNEL_ID");
        public final static Property RoleId = new Property(2, long.class, "roleId", false, "ROLE_ID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property TopOrder = new Property(6, int.class, "topOrder", false, "TOP_ORDER");
        public final static Property LatestMsgTime = new Property(7, long.class, "latestMsgTime", false, "LATEST_MSG_TIME");
        public final static Property LatestMsgDesc = new Property(8, String.class, "latestMsgDesc", false, "LATEST_MSG_DESC");
        public final static Property LatestMsgType = new Property(9, int.class, "latestMsgType", false, "LATEST_MSG_TYPE");
        /**
         * Primitive booleans such as IsNotify, IsMentioned and IsGroupSavedToContactList cannot be
         * null; they are stored as 1 or 0 in NOT NULL columns.
         */
        public final static Property IsNotify = new Property(10, boolean.class, "isNotify", false, "IS_NOTIFY");
        public final static Property UnreadNumber = new Property(11, int.class, "unreadNumber", false, "UNREAD_NUMBER");
        public final static Property Draft = new Property(12, String.class, "draft", false, "DRAFT");
        public final static Property IsMentioned = new Property(13, boolean.class, "isMentioned", false, "IS_MENTIONED");
        /**
         * This DAO stores and reads the value as a single opaque TEXT column and never parses it.
         */
        public final static Property AtMsgIdList = new Property(14, String.class, "atMsgIdList", false, "AT_MSG_ID_LIST");
        public final static Property IsGroupSavedToContactList = new Property(15, boolean.class, "isGroupSavedToContactList", false, "IS_GROUP_SAVED_TO_CONTACT_LIST");
        public final static Property ReceiveRoleId = new Property(16, long.class, "receiveRoleId", false, "RECEIVE_ROLE_ID");
        public final static Property ExistInChannelStatus = new Property(17, int.class, "existInChannelStatus", false, "EXIST_IN_CHANNEL_STATUS");
        public final static Property Label = new Property(18, String.class, "label", false, "LABEL");
        public final static Property FromInterestName = new Property(19, String.class, "fromInterestName", false, "FROM_INTEREST_NAME");
    }


    /**
     * Both arguments go straight to AbstractDao; apart from static constants, this class keeps no
     * state of its own.
     */
    public MessageConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table does nothing; with false, SQLite
        // rejects the statement and execSQL throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here matches the Property ordinals used for binding and reading. NOT
        // NULL is set on exactly the primitive fields, and AUTOINCREMENT keeps _id values of
        // deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_CONVERSATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHANNEL_ID\" TEXT," + // 1: channelId
                "\"ROLE_ID\" INTEGER NOT NULL ," + // 2: roleId
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"AVATAR\" TEXT," + // 4: avatar
                "\"NAME\" TEXT," + // 5: name
                "\"TOP_ORDER\" INTEGER NOT NULL ," + // 6: topOrder
                "\"LATEST_MSG_TIME\" INTEGER NOT NULL ," + // 7: latestMsgTime
                "\"LATEST_MSG_DESC\" TEXT," + // 8: latestMsgDesc
                "\"LATEST_MSG_TYPE\" INTEGER NOT NULL ," + // 9: latestMsgType
                "\"IS_NOTIFY\" INTEGER NOT NULL ," + // 10: isNotify
                "\"UNREAD_NUMBER\" INTEGER NOT NULL ," + // 11: unreadNumber
                "\"DRAFT\" TEXT," + // 12: draft
                "\"IS_MENTIONED\" INTEGER NOT NULL ," + // 13: isMentioned
                "\"AT_MSG_ID_LIST\" TEXT," + // 14: atMsgIdList
                "\"IS_GROUP_SAVED_TO_CONTACT_LIST\" INTEGER NOT NULL ," + // 15: isGroupSavedToContactList
                "\"RECEIVE_ROLE_ID\" INTEGER NOT NULL ," + // 16: receiveRoleId
                "\"EXIST_IN_CHANNEL_STATUS\" INTEGER NOT NULL ," + // 17: existInChannelStatus
                "\"LABEL\" TEXT," + // 18: label
                "\"FROM_INTEREST_NAME\" TEXT);"); // 19: fromInterestName
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageConversation entity) {
        // Cleared first so that indexes skipped for null fields become NULL instead of keeping
        // values from an earlier use of the same statement.
        stmt.clearBindings();
 
        // A null id leaves index 1 unbound, so an insert stores NULL in the INTEGER PRIMARY KEY
        // and SQLite assigns a new row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(2, channelId);
        }
        // The index is the ordinal plus one: roleId has ordinal 2 and binds at 3.
        stmt.bindLong(3, entity.getRoleId());
        stmt.bindLong(4, entity.getType());
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        stmt.bindLong(7, entity.getTopOrder());
        stmt.bindLong(8, entity.getLatestMsgTime());
 
        String latestMsgDesc = entity.getLatestMsgDesc();
        if (latestMsgDesc != null) {
            stmt.bindString(9, latestMsgDesc);
        }
        stmt.bindLong(10, entity.getLatestMsgType());
        // true binds 1L and false binds 0L; readEntity turns any non-zero value back into true.
        stmt.bindLong(11, entity.getIsNotify() ? 1L: 0L);
        stmt.bindLong(12, entity.getUnreadNumber());
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(13, draft);
        }
        stmt.bindLong(14, entity.getIsMentioned() ? 1L: 0L);
 
        String atMsgIdList = entity.getAtMsgIdList();
        if (atMsgIdList != null) {
            stmt.bindString(15, atMsgIdList);
        }
        stmt.bindLong(16, entity.getIsGroupSavedToContactList() ? 1L: 0L);
        stmt.bindLong(17, entity.getReceiveRoleId());
        stmt.bindLong(18, entity.getExistInChannelStatus());
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(19, label);
        }
 
        // The last field has ordinal 19 and binds at index 20, the highest parameter index for
        // this table.
        String fromInterestName = entity.getFromInterestName();
        if (fromInterestName != null) {
            stmt.bindString(20, fromInterestName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset; a NULL there gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageConversation readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row at offset with columns in Properties order; for
        // example, with offset 0, draft comes from position 12. Nullable Strings and the id are
        // checked with isNull first, and primitive NOT NULL columns are read directly.
        MessageConversation entity = new MessageConversation(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channelId
            cursor.getLong(offset + 2), // roleId
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.getInt(offset + 6), // topOrder
            cursor.getLong(offset + 7), // latestMsgTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // latestMsgDesc
            cursor.getInt(offset + 9), // latestMsgType
            cursor.getShort(offset + 10) != 0, // isNotify
            cursor.getInt(offset + 11), // unreadNumber
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // draft
            cursor.getShort(offset + 13) != 0, // isMentioned
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // atMsgIdList
            cursor.getShort(offset + 15) != 0, // isGroupSavedToContactList
            cursor.getLong(offset + 16), // receiveRoleId
            cursor.getInt(offset + 17), // existInChannelStatus
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // label
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // fromInterestName
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageConversation entity, int offset) {
        // Overwrites every field of an existing entity, id included, from the row at offset, using
        // the same mapping as the readEntity that builds a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoleId(cursor.getLong(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTopOrder(cursor.getInt(offset + 6));
        entity.setLatestMsgTime(cursor.getLong(offset + 7));
        entity.setLatestMsgDesc(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLatestMsgType(cursor.getInt(offset + 9));
        entity.setIsNotify(cursor.getShort(offset + 10) != 0);
        entity.setUnreadNumber(cursor.getInt(offset + 11));
        entity.setDraft(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsMentioned(cursor.getShort(offset + 13) != 0);
        entity.setAtMsgIdList(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsGroupSavedToContactList(cursor.getShort(offset + 15) != 0);
        entity.setReceiveRoleId(cursor.getLong(offset + 16));
        entity.setExistInChannelStatus(cursor.getInt(offset + 17));
        entity.setLabel(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFromInterestName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    @Override
    protected Long updateKeyAfterInsert(MessageConversation entity, long rowId) {
        // _id is the INTEGER PRIMARY KEY, so SQLite's row id from the insert is the key; it is set
        // on the entity and returned.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageConversation entity) {
        // A null entity, or one whose id is still null, gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that conversation rows may be updated through this DAO.
        return true;
    }
    
}
