/*
 * Maps TopicList entities to rows of the TOPIC_LIST table for greenDAO. createTable and dropTable
 * manage the table, bindValues writes an entity into a prepared statement, and readKey and the two
 * readEntity methods turn a cursor row back into an entity. The column order 0 id, 1 rid, 2
 * content in Properties must match the CREATE TABLE statement and every bind and read index. After
 * an insert, updateKeyAfterInsert copies SQLite's row id into the entity so later updates and
 * deletes can find it by key.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.TopicList;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TOPIC_LIST".
 */
public class TopicListDao extends AbstractDao<TopicList, Long> {

    /**
     * createTable and dropTable spell the quoted table name out again, so a rename must change all
     * three places.
     */
    public static final String TABLENAME = "TOPIC_LIST";

    /**
     * Properties of entity TopicList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary key, stored in the _id column; a boxed Long so an entity not
         * yet inserted can have a null id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive long, so the column is NOT NULL and is read without a null check.
         */
        public final static Property Rid = new Property(1, long.class, "rid", false, "RID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
    };

    public TopicListDao(DaoConfig config) {
        super(config);
    }
    
    public TopicListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY is SQLite's rowid, so an insert that leaves the id unbound gets
        // a new id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"TOPIC_LIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"RID\" INTEGER NOT NULL ," + // 1: rid
                "\"CONTENT\" TEXT);"); // 2: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC_LIST\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TopicList entity) {
        // Clearing first means a column skipped below is bound as NULL, not left holding a value
        // bound for an earlier entity.
        stmt.clearBindings();
        
        Long id = entity.getId();
        // Bind indices are one-based, ordinal plus one: id 1, rid 2, content 3. A null id stays
        // unbound so SQLite assigns it on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRid());
        
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TopicList readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; nullable columns are checked with isNull first so a NULL
        // stays null instead of being read as a value.
        TopicList entity = new TopicList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // rid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TopicList entity, int offset) {
        // Refreshes an existing instance in place with the same column order and null handling as
        // the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRid(cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TopicList entity, long rowId) {
        // rowId comes from the insert; storing it makes the entity addressable by key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TopicList entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write values back into entities, such as the key set
        // by updateKeyAfterInsert.
        return true;
    }
    
}
