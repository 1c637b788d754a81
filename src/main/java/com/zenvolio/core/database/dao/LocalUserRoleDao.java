/*
 * Maps LocalUserRole objects to the two-column LOCAL_USER_ROLE table through greenDAO's
 * AbstractDao. Unlike the tables keyed by "_id", the primary key here is roleId itself, stored in
 * ROLE_ID, and the only other column holds userRoleJson as text. bindValues, readKey and both
 * readEntity forms share the column order roleId then userRoleJson, matching Properties ordinals 0
 * and 1. When an entity is inserted with a null roleId, updateKeyAfterInsert writes the
 * SQLite-assigned row id into roleId.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalUserRole;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_USER_ROLE".
 */
public class LocalUserRoleDao extends AbstractDao<LocalUserRole, Long> {

    public static final String TABLENAME = "LOCAL_USER_ROLE";

    /**
     * Properties of entity LocalUserRole.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes roleId the entity key. It is a nullable Long.
         */
        public final static Property RoleId = new Property(0, Long.class, "roleId", true, "ROLE_ID");
        public final static Property UserRoleJson = new Property(1, String.class, "userRoleJson", false, "USER_ROLE_JSON");
    };

    public LocalUserRoleDao(DaoConfig config) {
        super(config);
    }
    
    public LocalUserRoleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ROLE_ID is declared INTEGER PRIMARY KEY, so it is the SQLite row id and must be unique.
        // A second plain insert with the same roleId conflicts with the first.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_USER_ROLE\" (" + //
                "\"ROLE_ID\" INTEGER PRIMARY KEY ," + // 0: roleId
                "\"USER_ROLE_JSON\" TEXT);"); // 1: userRoleJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_USER_ROLE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalUserRole entity) {
        // Without clearing, a null userRoleJson would leave the previous entity's string bound at
        // index 2.
        stmt.clearBindings();
        
        Long roleId = entity.getRoleId();
        // If roleId is null the column stays NULL, and SQLite assigns a row id that
        // updateKeyAfterInsert later copies back.
        if (roleId != null) {
            stmt.bindLong(1, roleId);
        }
        
        String userRoleJson = entity.getUserRoleJson();
        if (userRoleJson != null) {
            stmt.bindString(2, userRoleJson);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first column of this entity's block, so with offset 0 it is cursor
        // column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalUserRole readEntity(Cursor cursor, int offset) {
        // Both columns are nullable, so each passes through isNull. With offset 0, roleId is
        // column 0 and userRoleJson is column 1.
        LocalUserRole entity = new LocalUserRole( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // roleId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // userRoleJson
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalUserRole entity, int offset) {
        // Same layout as the constructor form, applied to an existing object.
        entity.setRoleId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserRoleJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalUserRole entity, long rowId) {
        // This overwrites roleId even when it was already set. For a set roleId, SQLite stores
        // that value as the row id, so the two agree.
        entity.setRoleId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalUserRole entity) {
        if(entity != null) {
            // Returns null both for a null entity and for an entity whose roleId is still unset.
            return entity.getRoleId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports to the base class that LOCAL_USER_ROLE rows may be updated.
        return true;
    }
    
}
