/*
 * Maps CycHistoryInfo objects to the CYC_HISTORY_INFO SQLite table for greenDAO's AbstractDao.
 * Besides integers, it stores three float fields in REAL columns and one boolean as an integer 1
 * or 0. RECORD_ID is a nullable Long over an INTEGER PRIMARY KEY without AUTOINCREMENT. A null key
 * lets SQLite choose the row id, which updateKeyAfterInsert copies back onto the entity. Column
 * order must agree between Properties, createTable, bindValues and both readers.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.CycHistoryInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CYC_HISTORY_INFO".
*/
public class CycHistoryInfoDao extends AbstractDao<CycHistoryInfo, Long> {

    public static final String TABLENAME = "CYC_HISTORY_INFO";

    /**
     * Properties of entity CycHistoryInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property RecordId = new Property(0, Long.class, "recordId", true, "RECORD_ID");
        public final static Property Rid = new Property(1, long.class, "rid", false, "RID");
        public final static Property TDist = new Property(2, float.class, "tDist", false, "T_DIST");
        public final static Property MaxSpeed = new Property(3, float.class, "maxSpeed", false, "MAX_SPEED");
        public final static Property AveSpeed = new Property(4, float.class, "aveSpeed", false, "AVE_SPEED");
        public final static Property TTime = new Property(5, long.class, "tTime", false, "T_TIME");
        public final static Property EndTime = new Property(6, long.class, "endTime", false, "END_TIME");
        public final static Property UpLoad = new Property(7, boolean.class, "upLoad", false, "UP_LOAD");
    }


    public CycHistoryInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, SQLite may reuse the id of the row holding the largest id once
        // that row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"CYC_HISTORY_INFO\" (" + //
                "\"RECORD_ID\" INTEGER PRIMARY KEY ," + // 0: recordId
                "\"RID\" INTEGER NOT NULL ," + // 1: rid
                "\"T_DIST\" REAL NOT NULL ," + // 2: tDist
                "\"MAX_SPEED\" REAL NOT NULL ," + // 3: maxSpeed
                "\"AVE_SPEED\" REAL NOT NULL ," + // 4: aveSpeed
                "\"T_TIME\" INTEGER NOT NULL ," + // 5: tTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 6: endTime
                "\"UP_LOAD\" INTEGER NOT NULL );"); // 7: upLoad
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CycHistoryInfo entity) {
        stmt.clearBindings();
 
        // A null recordId leaves parameter 1 NULL after clearBindings, so SQLite assigns the row
        // id itself.
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
        stmt.bindLong(2, entity.getRid());
        // The float getters are widened to double for the REAL columns, and the readers narrow
        // them back with getFloat. A value such as 12.5 therefore round-trips exactly.
        stmt.bindDouble(3, entity.getTDist());
        stmt.bindDouble(4, entity.getMaxSpeed());
        stmt.bindDouble(5, entity.getAveSpeed());
        stmt.bindLong(6, entity.getTTime());
        stmt.bindLong(7, entity.getEndTime());
        // The column is NOT NULL, so a value is always bound: true as 1 and false as 0.
        stmt.bindLong(8, entity.getUpLoad() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CycHistoryInfo readEntity(Cursor cursor, int offset) {
        // Arguments are positional in column order. For the boolean, getShort(...) != 0 reads any
        // non-zero stored value as true, so 1 gives true and 0 gives false.
        CycHistoryInfo entity = new CycHistoryInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordId
            cursor.getLong(offset + 1), // rid
            cursor.getFloat(offset + 2), // tDist
            cursor.getFloat(offset + 3), // maxSpeed
            cursor.getFloat(offset + 4), // aveSpeed
            cursor.getLong(offset + 5), // tTime
            cursor.getLong(offset + 6), // endTime
            cursor.getShort(offset + 7) != 0 // upLoad
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CycHistoryInfo entity, int offset) {
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRid(cursor.getLong(offset + 1));
        entity.setTDist(cursor.getFloat(offset + 2));
        entity.setMaxSpeed(cursor.getFloat(offset + 3));
        entity.setAveSpeed(cursor.getFloat(offset + 4));
        entity.setTTime(cursor.getLong(offset + 5));
        entity.setEndTime(cursor.getLong(offset + 6));
        // Uses the same non-zero test as the constructor-based reader, so the two readers agree.
        entity.setUpLoad(cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CycHistoryInfo entity, long rowId) {
        // SQLite's rowId is the new RECORD_ID. For example, inserting with recordId null into a
        // table whose largest id is 7 gives rowId 8, which becomes the entity's key.
        entity.setRecordId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CycHistoryInfo entity) {
        // A null entity, or one not yet inserted with a null recordId, gives a null key.
        if(entity != null) {
            return entity.getRecordId();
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
