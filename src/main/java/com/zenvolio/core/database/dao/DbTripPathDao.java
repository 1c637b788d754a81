/*
 * Stores DbTripPath points in a ten-column SQLite table through greenDAO's AbstractDao, keyed by a
 * nullable Long id. Apart from id, address and pointContent, every field is a Java primitive
 * stored in a NOT NULL column, including the two REAL columns for lat and lng. bindValues fills
 * insert and update statements, and readEntity rebuilds or refreshes objects from cursor rows.
 * updateKeyAfterInsert writes the new rowid back into the entity. The column order in Properties,
 * CREATE TABLE, the bind indices and the cursor offsets must stay in step.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.DbTripPath;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DB_TRIP_PATH".
 */
public class DbTripPathDao extends AbstractDao<DbTripPath, Long> {

    public static final String TABLENAME = "DB_TRIP_PATH";

    /**
     * Properties of entity DbTripPath.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Iid = new Property(1, long.class, "iid", false, "IID");
        public final static Property Rid = new Property(2, long.class, "rid", false, "RID");
        /**
         * INDEX is an SQL keyword, which is why createTable writes the column name in double
         * quotes.
         */
        public final static Property Index = new Property(3, int.class, "index", false, "INDEX");
        public final static Property Lat = new Property(4, double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(5, double.class, "lng", false, "LNG");
        public final static Property Address = new Property(6, String.class, "address", false, "ADDRESS");
        public final static Property StayTime = new Property(7, int.class, "stayTime", false, "STAY_TIME");
        public final static Property PointContent = new Property(8, String.class, "pointContent", false, "POINT_CONTENT");
        public final static Property CreateTime = new Property(9, long.class, "createTime", false, "CREATE_TIME");
    };

    public DbTripPathDao(DaoConfig config) {
        super(config);
    }
    
    public DbTripPathDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Quoting each identifier keeps the INDEX column legal. lat and lng are REAL so they hold
        // Java doubles.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_TRIP_PATH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IID\" INTEGER NOT NULL ," + // 1: iid
                "\"RID\" INTEGER NOT NULL ," + // 2: rid
                "\"INDEX\" INTEGER NOT NULL ," + // 3: index
                "\"LAT\" REAL NOT NULL ," + // 4: lat
                "\"LNG\" REAL NOT NULL ," + // 5: lng
                "\"ADDRESS\" TEXT," + // 6: address
                "\"STAY_TIME\" INTEGER NOT NULL ," + // 7: stayTime
                "\"POINT_CONTENT\" TEXT," + // 8: pointContent
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 9: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_TRIP_PATH\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbTripPath entity) {
        // The clear keeps a reused statement from carrying a previous entity's address or
        // pointContent into this row when those fields are null and skipped below.
        stmt.clearBindings();
        
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters 2 to 6 come from primitives and are always bound. iid, rid and index are
        // bound as longs, and lat and lng are bound as doubles at indices 5 and 6 (column
        // positions 4 and 5).
        stmt.bindLong(2, entity.getIid());
        stmt.bindLong(3, entity.getRid());
        stmt.bindLong(4, entity.getIndex());
        stmt.bindDouble(5, entity.getLat());
        stmt.bindDouble(6, entity.getLng());
        
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(7, address);
        }
        // stayTime is an int in Java but is bound with bindLong into an INTEGER column. readEntity
        // reads it back with getInt.
        stmt.bindLong(8, entity.getStayTime());
        
        String pointContent = entity.getPointContent();
        if (pointContent != null) {
            stmt.bindString(9, pointContent);
        }
        // createTime sits at column position 9, so it is the last parameter, index 10.
        stmt.bindLong(10, entity.getCreateTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset + 0 is the "_id" column of this entity within a possibly wider cursor row. A NULL
        // value gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbTripPath readEntity(Cursor cursor, int offset) {
        // Only "_id", ADDRESS and POINT_CONTENT can be NULL, so only those are checked with
        // isNull. For example, a row whose ADDRESS is NULL yields an entity with a null address
        // but real lat and lng values.
        DbTripPath entity = new DbTripPath( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // iid
            cursor.getLong(offset + 2), // rid
            cursor.getInt(offset + 3), // index
            cursor.getDouble(offset + 4), // lat
            cursor.getDouble(offset + 5), // lng
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // address
            cursor.getInt(offset + 7), // stayTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pointContent
            cursor.getLong(offset + 9) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbTripPath entity, int offset) {
        // Overwrites every field of an existing object, using the same offsets as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIid(cursor.getLong(offset + 1));
        entity.setRid(cursor.getLong(offset + 2));
        entity.setIndex(cursor.getInt(offset + 3));
        entity.setLat(cursor.getDouble(offset + 4));
        entity.setLng(cursor.getDouble(offset + 5));
        entity.setAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStayTime(cursor.getInt(offset + 7));
        entity.setPointContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreateTime(cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbTripPath entity, long rowId) {
        // Stores the rowid assigned by SQLite as the entity's id, so an entity inserted with a
        // null id now has its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbTripPath entity) {
        // Returns null for a null entity, and also for one whose id has not been set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao treat these entities as mutable, so it may set the key
        // after insert through updateKeyAfterInsert.
        return true;
    }
    
}
