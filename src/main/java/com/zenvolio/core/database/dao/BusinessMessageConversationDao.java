/*
 * Maps BusinessMessageConversation objects to the BUSINESS_MESSAGE_CONVERSATION table through
 * greenDAO's AbstractDao, keyed by a caller-supplied String id rather than a rowid. bindValues
 * writes an entity into an insert or update statement, readKey and the readEntity overloads read
 * rows back, and createTable and dropTable manage the schema. In every method, column position N
 * is Properties ordinal N, bind index N+1 and cursor offset+N.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.BusinessMessageConversation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BUSINESS_MESSAGE_CONVERSATION".
 */
public class BusinessMessageConversationDao extends AbstractDao<BusinessMessageConversation, String> {

    public static final String TABLENAME = "BUSINESS_MESSAGE_CONVERSATION";

    /**
     * Properties of entity BusinessMessageConversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is a String key stored in a TEXT column named ID, so SQLite never assigns it.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Syscode = new Property(1, int.class, "syscode", false, "SYSCODE");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property LatestMsgTime = new Property(4, long.class, "latestMsgTime", false, "LATEST_MSG_TIME");
        public final static Property LatestMsgDesc = new Property(5, String.class, "latestMsgDesc", false, "LATEST_MSG_DESC");
        public final static Property UnreadNumber = new Property(6, int.class, "unreadNumber", false, "UNREAD_NUMBER");
        /**
         * Rid is the only boxed Long among the numeric fields, so RID is the only INTEGER column
         * allowed to be NULL.
         */
        public final static Property Rid = new Property(7, Long.class, "rid", false, "RID");
    };

    public BusinessMessageConversationDao(DaoConfig config) {
        super(config);
    }
    
    public BusinessMessageConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so every insert needs a non-null, unique id; syscode,
        // latestMsgTime and unreadNumber come from primitives and are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BUSINESS_MESSAGE_CONVERSATION\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"SYSCODE\" INTEGER NOT NULL ," + // 1: syscode
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"NAME\" TEXT," + // 3: name
                "\"LATEST_MSG_TIME\" INTEGER NOT NULL ," + // 4: latestMsgTime
                "\"LATEST_MSG_DESC\" TEXT," + // 5: latestMsgDesc
                "\"UNREAD_NUMBER\" INTEGER NOT NULL ," + // 6: unreadNumber
                "\"RID\" INTEGER);"); // 7: rid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUSINESS_MESSAGE_CONVERSATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BusinessMessageConversation entity) {
        // Clearing first makes any parameter skipped below NULL rather than a value left from the
        // previous entity.
        stmt.clearBindings();
        
        String id = entity.getId();
        // With a null id, parameter 1 stays NULL and the NOT NULL key constraint rejects the row.
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getSyscode());
        
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getLatestMsgTime());
        
        String latestMsgDesc = entity.getLatestMsgDesc();
        if (latestMsgDesc != null) {
            stmt.bindString(6, latestMsgDesc);
        }
        stmt.bindLong(7, entity.getUnreadNumber());
        
        Long rid = entity.getRid();
        // A null rid leaves parameter 8 NULL, and readEntity restores it as null rather than 0.
        if (rid != null) {
            stmt.bindLong(8, rid);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the String in the first column of the entity's block, or null if that column
        // is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BusinessMessageConversation readEntity(Cursor cursor, int offset) {
        // Reads offset+0 through offset+7 in Properties order; only the TEXT columns and rid are
        // null-checked, because the other columns are NOT NULL.
        BusinessMessageConversation entity = new BusinessMessageConversation( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getInt(offset + 1), // syscode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getLong(offset + 4), // latestMsgTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // latestMsgDesc
            cursor.getInt(offset + 6), // unreadNumber
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // rid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BusinessMessageConversation entity, int offset) {
        // Uses the same column order as the constructor call above, so a refreshed object matches
        // a freshly read one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSyscode(cursor.getInt(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLatestMsgTime(cursor.getLong(offset + 4));
        entity.setLatestMsgDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUnreadNumber(cursor.getInt(offset + 6));
        entity.setRid(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BusinessMessageConversation entity, long rowId) {
        // rowId is ignored: the key is the caller-supplied id, which the insert does not change.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BusinessMessageConversation entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
