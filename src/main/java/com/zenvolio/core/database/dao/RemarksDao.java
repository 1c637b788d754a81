/*
 * Maps Remarks objects to the REMARKS table through greenDAO's AbstractDao, keyed by a nullable
 * Long id in "_id". After the key come two nullable text columns, key and remark, then four
 * required integers: rid, uid, time and type. bindValues writes statement indexes 1 to 7 and the
 * readEntity methods read cursor offset plus 0 to 6, both in the order of the Properties ordinals
 * and the CREATE TABLE statement. updateKeyAfterInsert copies the row id SQLite assigns into the
 * entity after an insert.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.Remarks;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "REMARKS".
 */
public class RemarksDao extends AbstractDao<Remarks, Long> {

    public static final String TABLENAME = "REMARKS";

    /**
     * Properties of entity Remarks.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Despite its name, this is an ordinary nullable text column. The primary key is Id, and
         * nothing here makes KEY unique.
         */
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Remark = new Property(2, String.class, "remark", false, "REMARK");
        public final static Property Rid = new Property(3, long.class, "rid", false, "RID");
        public final static Property Uid = new Property(4, long.class, "uid", false, "UID");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        /**
         * An int field in a NOT NULL INTEGER column. It is bound with bindLong and read with
         * getInt.
         */
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
    };

    public RemarksDao(DaoConfig config) {
        super(config);
    }
    
    public RemarksDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing REMARKS table is left as is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"REMARKS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"REMARK\" TEXT," + // 2: remark
                "\"RID\" INTEGER NOT NULL ," + // 3: rid
                "\"UID\" INTEGER NOT NULL ," + // 4: uid
                "\"TIME\" INTEGER NOT NULL ," + // 5: time
                "\"TYPE\" INTEGER NOT NULL );"); // 6: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMARKS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Remarks entity) {
        // Clearing first means a skipped id, key or remark is bound as NULL rather than keeping an
        // earlier remark's value.
        stmt.clearBindings();
        
        Long id = entity.getId();
        // A null id lets SQLite assign the INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        
        String key = entity.getKey();
        if (key != null) {
            // key and remark bind at indexes 2 and 3, one above their ordinals 1 and 2.
            stmt.bindString(2, key);
        }
        
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(3, remark);
        }
        // The four primitives are always bound, at indexes 4 to 7, so their NOT NULL columns are
        // met.
        stmt.bindLong(4, entity.getRid());
        stmt.bindLong(5, entity.getUid());
        stmt.bindLong(6, entity.getTime());
        // type is widened from int to long here; getInt reads it back unchanged.
        stmt.bindLong(7, entity.getType());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset plus 0; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Remarks readEntity(Cursor cursor, int offset) {
        // Only the first three columns need isNull. With offset 0, key is column 1 and type is
        // column 6.
        Remarks entity = new Remarks( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // remark
            cursor.getLong(offset + 3), // rid
            cursor.getLong(offset + 4), // uid
            cursor.getLong(offset + 5), // time
            cursor.getInt(offset + 6) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Remarks entity, int offset) {
        // Refills an existing remark with the same column positions.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRemark(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRid(cursor.getLong(offset + 3));
        entity.setUid(cursor.getLong(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Remarks entity, long rowId) {
        // The row id equals "_id", so the remark now carries its stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Remarks entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports to the base class that remarks may be updated.
        return true;
    }
    
}
