/*
 * Persists LiveRoom objects in the LIVE_ROOM SQLite table through greenDAO's AbstractDao, mapping
 * id, uid, rid, iid and roomNo to five columns. bindValues writes them to statement parameters 1
 * to 5. readKey and the two readEntity forms read columns offset to offset + 4.
 * updateKeyAfterInsert stores the new row id in the entity for getKey. Schema order, Property
 * ordinals, bind indexes and cursor offsets all have to agree.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LiveRoom;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LIVE_ROOM".
 */
public class LiveRoomDao extends AbstractDao<LiveRoom, Long> {

    /**
     * Repeated as a literal in createTable and dropTable, so keep the three in step.
     */
    public static final String TABLENAME = "LIVE_ROOM";

    /**
     * Properties of entity LiveRoom.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key; its column is "_id" and its ordinal 0 is the
         * first cursor column read.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Rid = new Property(2, long.class, "rid", false, "RID");
        public final static Property Iid = new Property(3, long.class, "iid", false, "IID");
        public final static Property RoomNo = new Property(4, String.class, "roomNo", false, "ROOM_NO");
    };

    public LiveRoomDao(DaoConfig config) {
        super(config);
    }
    
    public LiveRoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UID, RID and IID are NOT NULL because their fields are primitive longs; ROOM_NO may be
        // NULL. With ifNotExists false, calling this on an existing table fails.
        db.execSQL("CREATE TABLE " + constraint + "\"LIVE_ROOM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"RID\" INTEGER NOT NULL ," + // 2: rid
                "\"IID\" INTEGER NOT NULL ," + // 3: iid
                "\"ROOM_NO\" TEXT);"); // 4: roomNo
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIVE_ROOM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LiveRoom entity) {
        // Clearing is needed because the statement is reused; a null id or roomNo is left unbound
        // and must become NULL, not the previous entity's value.
        stmt.clearBindings();
        
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getRid());
        stmt.bindLong(4, entity.getIid());
        
        String roomNo = entity.getRoomNo();
        if (roomNo != null) {
            // roomNo has ordinal 4 and binds at parameter 5, because statement parameters start at
            // 1.
            stmt.bindString(5, roomNo);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LiveRoom readEntity(Cursor cursor, int offset) {
        // Reads columns at offset plus ordinal, so with offset 2 the roomNo comes from column 6. A
        // NULL roomNo becomes null, and the NOT NULL long columns are read directly.
        LiveRoom entity = new LiveRoom( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.getLong(offset + 2), // rid
            cursor.getLong(offset + 3), // iid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // roomNo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LiveRoom entity, int offset) {
        // Refills an existing instance from the same columns as the constructor form, replacing
        // every field, so no earlier value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setRid(cursor.getLong(offset + 2));
        entity.setIid(cursor.getLong(offset + 3));
        entity.setRoomNo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LiveRoom entity, long rowId) {
        // The entity takes SQLite's row id so it can later be found by its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LiveRoom entity) {
        // Returns null both when the entity is null and when it has not yet been inserted.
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
