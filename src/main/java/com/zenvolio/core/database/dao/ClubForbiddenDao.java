/*
 * Maps ClubForbidden objects to rows of the CLUB_FORBIDDEN SQLite table for greenDAO's
 * AbstractDao, which calls the hooks here when inserting, updating and loading. The Properties
 * ordinals fix the column layout. createTable creates the seven columns in ordinal order.
 * bindValues writes them to statement slots numbered one higher. Both readEntity forms read them
 * from cursor columns starting at a caller-given offset. The _id row id is the entity key, and the
 * two boolean fields are stored as integers.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.ClubForbidden;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CLUB_FORBIDDEN".
 */
public class ClubForbiddenDao extends AbstractDao<ClubForbidden, Long> {

    public static final String TABLENAME = "CLUB_FORBIDDEN";

    /**
     * Properties of entity ClubForbidden.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal must match the column's place in createTable and the cursor offsets
         * below. Only Id is a boxed Long, so it alone may be null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MyRoleId = new Property(1, long.class, "myRoleId", false, "MY_ROLE_ID");
        public final static Property ClubId = new Property(2, long.class, "clubId", false, "CLUB_ID");
        public final static Property ForbiddenPeriod = new Property(3, long.class, "forbiddenPeriod", false, "FORBIDDEN_PERIOD");
        public final static Property ForbiddenStartTime = new Property(4, long.class, "forbiddenStartTime", false, "FORBIDDEN_START_TIME");
        public final static Property IsSingleForbidden = new Property(5, boolean.class, "isSingleForbidden", false, "IS_SINGLE_FORBIDDEN");
        public final static Property IsAllForbidden = new Property(6, boolean.class, "isAllForbidden", false, "IS_ALL_FORBIDDEN");
    };

    public ClubForbiddenDao(DaoConfig config) {
        super(config);
    }
    
    public ClubForbiddenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there. With false, an existing table makes execSQL throw
        // SQLException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLUB_FORBIDDEN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MY_ROLE_ID\" INTEGER NOT NULL ," + // 1: myRoleId
                "\"CLUB_ID\" INTEGER NOT NULL ," + // 2: clubId
                "\"FORBIDDEN_PERIOD\" INTEGER NOT NULL ," + // 3: forbiddenPeriod
                "\"FORBIDDEN_START_TIME\" INTEGER NOT NULL ," + // 4: forbiddenStartTime
                "\"IS_SINGLE_FORBIDDEN\" INTEGER NOT NULL ," + // 5: isSingleForbidden
                "\"IS_ALL_FORBIDDEN\" INTEGER NOT NULL );"); // 6: isAllForbidden
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLUB_FORBIDDEN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ClubForbidden entity) {
        // Clearing first matters because the statement is reused. A null id then leaves slot 1
        // unbound, so it goes in as NULL and SQLite assigns the row id, instead of reusing a value
        // bound for an earlier row.
        stmt.clearBindings();
        
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMyRoleId());
        stmt.bindLong(3, entity.getClubId());
        stmt.bindLong(4, entity.getForbiddenPeriod());
        stmt.bindLong(5, entity.getForbiddenStartTime());
        // Booleans are written as 1 or 0. The readEntity methods treat any non-zero value as true.
        stmt.bindLong(6, entity.getIsSingleForbidden() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsAllForbidden() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ClubForbidden readEntity(Cursor cursor, int offset) {
        // Property n sits at cursor column offset + n. With offset 3, the id comes from column 3
        // and isAllForbidden from column 9. A NULL id column gives a null id.
        ClubForbidden entity = new ClubForbidden( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // myRoleId
            cursor.getLong(offset + 2), // clubId
            cursor.getLong(offset + 3), // forbiddenPeriod
            cursor.getLong(offset + 4), // forbiddenStartTime
            cursor.getShort(offset + 5) != 0, // isSingleForbidden
            cursor.getShort(offset + 6) != 0 // isAllForbidden
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ClubForbidden entity, int offset) {
        // Overwrites every field of an existing object in place, using the same column layout and
        // null handling as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyRoleId(cursor.getLong(offset + 1));
        entity.setClubId(cursor.getLong(offset + 2));
        entity.setForbiddenPeriod(cursor.getLong(offset + 3));
        entity.setForbiddenStartTime(cursor.getLong(offset + 4));
        entity.setIsSingleForbidden(cursor.getShort(offset + 5) != 0);
        entity.setIsAllForbidden(cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ClubForbidden entity, long rowId) {
        // Copies the row id SQLite assigned onto the entity, so an object inserted with a null id
        // carries its key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ClubForbidden entity) {
        // A null entity yields a null key, and so does an entity whose id is still null because it
        // has not been inserted.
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
