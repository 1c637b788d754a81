/*
 * Persists LocalFeed objects in the LOCAL_FEED table through greenDAO's AbstractDao, keyed by the
 * Long _id column. Each row stores a role id, a from-type code, a feed id, a sending-status code
 * and optional FEED_STRING text. The base class calls bindValues to fill statements, readKey and
 * readEntity to rebuild objects, and updateKeyAfterInsert to record the new key. The six Property
 * ordinals, the CREATE TABLE column order, bind indexes 1 to 6 and the cursor offsets must stay in
 * the same order.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalFeed;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_FEED".
 */
public class LocalFeedDao extends AbstractDao<LocalFeed, Long> {

    public static final String TABLENAME = "LOCAL_FEED";

    /**
     * Properties of entity LocalFeed.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key maps to a column named _id, which is the column name Android's CursorAdapter
         * looks for.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RoleId = new Property(1, long.class, "roleId", false, "ROLE_ID");
        /**
         * FromType and SendingStatus are primitive ints, so their columns are NOT NULL and a value
         * is written even when it is zero.
         */
        public final static Property FromType = new Property(2, int.class, "fromType", false, "FROM_TYPE");
        /**
         * FeedId is a separate column from the _id key and has no uniqueness rule, so the same
         * feed id can appear in several rows.
         */
        public final static Property FeedId = new Property(3, long.class, "feedId", false, "FEED_ID");
        public final static Property SendingStatus = new Property(4, int.class, "sendingStatus", false, "SENDING_STATUS");
        public final static Property FeedString = new Property(5, String.class, "feedString", false, "FEED_STRING");
    };

    public LocalFeedDao(DaoConfig config) {
        super(config);
    }
    
    public LocalFeedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_FEED\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ROLE_ID\" INTEGER NOT NULL ," + // 1: roleId
                "\"FROM_TYPE\" INTEGER NOT NULL ," + // 2: fromType
                "\"FEED_ID\" INTEGER NOT NULL ," + // 3: feedId
                "\"SENDING_STATUS\" INTEGER NOT NULL ," + // 4: sendingStatus
                "\"FEED_STRING\" TEXT);"); // 5: feedString
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_FEED\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalFeed entity) {
        // Clearing first makes a null id or feedString read as NULL, instead of whatever this
        // reused statement held for the previous entity.
        stmt.clearBindings();
        
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRoleId());
        // int values are widened to long for bindLong, so a fromType of 2 is stored as the integer
        // 2.
        stmt.bindLong(3, entity.getFromType());
        stmt.bindLong(4, entity.getFeedId());
        stmt.bindLong(5, entity.getSendingStatus());
        
        String feedString = entity.getFeedString();
        if (feedString != null) {
            stmt.bindString(6, feedString);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalFeed readEntity(Cursor cursor, int offset) {
        // The INTEGER columns for fromType and sendingStatus are read back with getInt, matching
        // the int fields they came from.
        LocalFeed entity = new LocalFeed( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // roleId
            cursor.getInt(offset + 2), // fromType
            cursor.getLong(offset + 3), // feedId
            cursor.getInt(offset + 4), // sendingStatus
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // feedString
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalFeed entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoleId(cursor.getLong(offset + 1));
        entity.setFromType(cursor.getInt(offset + 2));
        entity.setFeedId(cursor.getLong(offset + 3));
        entity.setSendingStatus(cursor.getInt(offset + 4));
        entity.setFeedString(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalFeed entity, long rowId) {
        // For example, a feed with a null id inserted as row 21 ends up with getId() returning 21.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalFeed entity) {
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
