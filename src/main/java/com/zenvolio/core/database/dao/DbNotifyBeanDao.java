/*
 * Persists DbNotifyBean objects in a thirteen-column SQLite table via greenDAO's AbstractDao,
 * keyed by a nullable Long id. The static createTable and dropTable methods build or remove the
 * schema. bindValues copies an entity's fields into a prepared statement for writes, and readKey
 * and the two readEntity overloads rebuild or refresh entities from cursor rows. Each column's
 * position is repeated in four places: the Properties ordinals, the CREATE TABLE column list, the
 * bind indices (position + 1) and the cursor offsets (offset + position). Adding or reordering a
 * field therefore means changing all four together.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.DbNotifyBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DB_NOTIFY_BEAN".
 */
public class DbNotifyBeanDao extends AbstractDao<DbNotifyBean, Long> {

    public static final String TABLENAME = "DB_NOTIFY_BEAN";

    /**
     * Properties of entity DbNotifyBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument to each Property is the column's position in the row, from 0 for
         * "_id" through 12 for SOURCE_SENDER_NAME. The last argument is the column name these
         * properties refer to.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ToRid = new Property(1, long.class, "toRid", false, "TO_RID");
        public final static Property ActionId = new Property(2, String.class, "actionId", false, "ACTION_ID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property SenderId = new Property(4, long.class, "senderId", false, "SENDER_ID");
        public final static Property SenderImg = new Property(5, String.class, "senderImg", false, "SENDER_IMG");
        public final static Property SenderName = new Property(6, String.class, "senderName", false, "SENDER_NAME");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property Image = new Property(8, String.class, "image", false, "IMAGE");
        public final static Property TargetTitle = new Property(9, String.class, "targetTitle", false, "TARGET_TITLE");
        /**
         * IS_UN_READ is held as an int, not a boolean, and read back with getInt.
         */
        public final static Property IsUnRead = new Property(10, int.class, "isUnRead", false, "IS_UN_READ");
        public final static Property Time = new Property(11, long.class, "time", false, "TIME");
        public final static Property SourceSenderName = new Property(12, String.class, "sourceSenderName", false, "SOURCE_SENDER_NAME");
    };

    public DbNotifyBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DbNotifyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ifNotExists makes the statement do nothing when the table already exists instead of
        // failing. The five columns backed by Java primitives are NOT NULL, and the String columns
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_NOTIFY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TO_RID\" INTEGER NOT NULL ," + // 1: toRid
                "\"ACTION_ID\" TEXT," + // 2: actionId
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"SENDER_ID\" INTEGER NOT NULL ," + // 4: senderId
                "\"SENDER_IMG\" TEXT," + // 5: senderImg
                "\"SENDER_NAME\" TEXT," + // 6: senderName
                "\"CONTENT\" TEXT," + // 7: content
                "\"IMAGE\" TEXT," + // 8: image
                "\"TARGET_TITLE\" TEXT," + // 9: targetTitle
                "\"IS_UN_READ\" INTEGER NOT NULL ," + // 10: isUnRead
                "\"TIME\" INTEGER NOT NULL ," + // 11: time
                "\"SOURCE_SENDER_NAME\" TEXT);"); // 12: sourceSenderName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_NOTIFY_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbNotifyBean entity) {
        // Clearing first matters when the statement is reused. Any String field that is null below
        // is skipped, and without the clear its parameter would still hold the previous entity's
        // value.
        stmt.clearBindings();
        
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so SQLite picks the INTEGER PRIMARY KEY value
            // on insert.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getToRid());
        
        // From here on, the bind index is the column position plus one. For example, actionId at
        // position 2 binds at index 3, and sourceSenderName at position 12 binds at index 13.
        String actionId = entity.getActionId();
        if (actionId != null) {
            stmt.bindString(3, actionId);
        }
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getSenderId());
        
        String senderImg = entity.getSenderImg();
        if (senderImg != null) {
            stmt.bindString(6, senderImg);
        }
        
        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(7, senderName);
        }
        
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(9, image);
        }
        
        String targetTitle = entity.getTargetTitle();
        if (targetTitle != null) {
            stmt.bindString(10, targetTitle);
        }
        // getIsUnRead and getTime return primitives, so they are always bound. This matches the
        // NOT NULL columns IS_UN_READ and TIME.
        stmt.bindLong(11, entity.getIsUnRead());
        stmt.bindLong(12, entity.getTime());
        
        String sourceSenderName = entity.getSourceSenderName();
        if (sourceSenderName != null) {
            stmt.bindString(13, sourceSenderName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. offset lets the entity's columns start partway through a
        // wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbNotifyBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. Each String column maps SQL NULL to null via
        // isNull, while the primitive columns (toRid, type, senderId, isUnRead, time) are read
        // directly because the schema makes them NOT NULL.
        DbNotifyBean entity = new DbNotifyBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // toRid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // actionId
            cursor.getInt(offset + 3), // type
            cursor.getLong(offset + 4), // senderId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // senderImg
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // senderName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // image
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // targetTitle
            cursor.getInt(offset + 10), // isUnRead
            cursor.getLong(offset + 11), // time
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // sourceSenderName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbNotifyBean entity, int offset) {
        // Uses the same layout as the constructor-based readEntity but writes into an existing
        // object, so the object is kept while every field is overwritten.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToRid(cursor.getLong(offset + 1));
        entity.setActionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setSenderId(cursor.getLong(offset + 4));
        entity.setSenderImg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSenderName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTargetTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsUnRead(cursor.getInt(offset + 10));
        entity.setTime(cursor.getLong(offset + 11));
        entity.setSourceSenderName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbNotifyBean entity, long rowId) {
        // After an insert, the rowid from SQLite becomes the entity's id. An entity inserted with
        // a null id then carries its assigned key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbNotifyBean entity) {
        // A null result means either there is no entity or its id was never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true marks these entities as mutable, so AbstractDao may write the new key
        // back after an insert through updateKeyAfterInsert.
        return true;
    }
    
}
