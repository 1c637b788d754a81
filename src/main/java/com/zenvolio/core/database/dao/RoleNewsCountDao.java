/*
 * Maps RoleNewsCount objects to the ROLE_NEWS_COUNT table for greenDAO, keyed by a nullable Long
 * role id, with two non-null int counters. The base AbstractDao drives the work: createTable
 * builds the schema, bindValues fills insert and update statements, and the readKey and readEntity
 * methods turn cursor rows back into objects. updateKeyAfterInsert then writes the SQLite row id
 * back into the entity.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.RoleNewsCount;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class RoleNewsCountDao extends AbstractDao<RoleNewsCount, Long> {

    public static final String TABLENAME = "ROLE_NEWS_COUNT";

    public static class Properties {
        /**
         * Each Property gives the column position, Java type, field name, primary-key flag and SQL
         * column name. Ordinals must match the column order in createTable and the offsets used
         * when reading, so moving a field means changing all three together.
         */
        public final static Property RoleId =  new Property(0, Long.class, "roleId", true, "ROLE_ID");
        public final static Property Count = new Property(1, int.class, "count", false, "COUNT");
        public final static Property ChatCount =  new Property(2, int.class, "chatCount", false, "CHAT_COUNT");
    }


    public RoleNewsCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ROLE_NEWS_COUNT\" (" + //
                "\"ROLE_ID\" INTEGER PRIMARY KEY ," + // 0: roleId
                "\"COUNT\" INTEGER NOT NULL ," + // 1: count
                "\"CHAT_COUNT\" INTEGER NOT NULL );"); // 2: chatCount
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RoleNewsCount entity) {
        stmt.clearBindings();

        Long roleId = entity.getRoleId();
        // A null role id leaves parameter 1 unbound after clearBindings, so it is inserted as NULL
        // and SQLite assigns a row id to the INTEGER PRIMARY KEY column.
        if (roleId != null) {
            stmt.bindLong(1, roleId);
        }
        stmt.bindLong(2, entity.getCount());
        stmt.bindLong(3, entity.getChatCount());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public RoleNewsCount readEntity(Cursor cursor, int offset) {
        RoleNewsCount entity = new RoleNewsCount( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // roleId
                cursor.getInt(offset + 1), // count
                cursor.getInt(offset + 2) // chatCount
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RoleNewsCount entity, int offset) {
        entity.setRoleId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCount(cursor.getInt(offset + 1));
        entity.setChatCount(cursor.getInt(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(RoleNewsCount entity, long rowId) {
        // Copies the assigned row id back as the role id. For example, inserting with roleId null
        // when SQLite picks row 12 leaves the entity with roleId 12.
        entity.setRoleId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RoleNewsCount entity) {
        if (entity != null) {
            return entity.getRoleId();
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
