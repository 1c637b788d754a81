/*
 * Maps UploadVideoTask entities to rows of the UPLOAD_VIDEO_TASK table for greenDAO, with columns
 * in the order id, rid, filePath, status. The static methods create and drop the table; bindValues
 * fills an insert or update statement from an entity; readKey and the readEntity overloads rebuild
 * or refresh an entity from a cursor row starting at a given offset. The ordinals in Properties,
 * the CREATE TABLE columns and the bind and read indices must stay in step. After an insert the
 * new row id is written back into the entity as its id.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.UploadVideoTask;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "UPLOAD_VIDEO_TASK".
 */
public class UploadVideoTaskDao extends AbstractDao<UploadVideoTask, Long> {

    /**
     * Repeated literally in createTable and dropTable, so the three must be kept equal.
     */
    public static final String TABLENAME = "UPLOAD_VIDEO_TASK";

    /**
     * Properties of entity UploadVideoTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * rid and status are primitives, so their columns are NOT NULL and are always bound and
         * read without null checks.
         */
        public final static Property Rid = new Property(1, long.class, "rid", false, "RID");
        /**
         * The only nullable non-key column; a null path is left unbound and stored as NULL.
         */
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        /**
         * Ordinal 3, the last column; status is stored as INTEGER and read back with getInt.
         */
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
    };

    public UploadVideoTaskDao(DaoConfig config) {
        super(config);
    }
    
    public UploadVideoTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so an existing table is left as it is rather than
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_VIDEO_TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"RID\" INTEGER NOT NULL ," + // 1: rid
                "\"FILE_PATH\" TEXT," + // 2: filePath
                "\"STATUS\" INTEGER NOT NULL );"); // 3: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping a missing table does not raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_VIDEO_TASK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UploadVideoTask entity) {
        // Bindings are cleared first so that a null id or null filePath is written as NULL, not as
        // a leftover value from the previous entity bound to this statement.
        stmt.clearBindings();
        
        // Indices are one-based: id 1, rid 2, filePath 3, status 4; leaving a null id unbound lets
        // SQLite pick the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRid());
        
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
        // The int status widens to long, which bindLong needs.
        stmt.bindLong(4, entity.getStatus());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UploadVideoTask readEntity(Cursor cursor, int offset) {
        // A NULL id or file path is checked with isNull and kept as null; rid and status are read
        // directly because their columns cannot be NULL.
        UploadVideoTask entity = new UploadVideoTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // rid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filePath
            cursor.getInt(offset + 3) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UploadVideoTask entity, int offset) {
        // Same reads as the constructor form, but overwrites the fields of an instance the caller
        // already holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRid(cursor.getLong(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UploadVideoTask entity, long rowId) {
        // Called after an insert with SQLite's row id, which becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UploadVideoTask entity) {
        // Returns null for a null entity as well as for one never inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows the base class to set values on the entity, such as the id after insert.
        return true;
    }
    
}
