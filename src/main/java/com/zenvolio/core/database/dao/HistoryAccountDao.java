/*
 * Maps HistoryAccount objects to rows of the HISTORY_ACCOUNT SQLite table for greenDAO's
 * AbstractDao, keyed by the phone string rather than a numeric id. createTable defines four
 * columns, bindValues writes them in the same order, and the readEntity overloads read them at
 * cursor offset plus ordinal. Because the key is text, updateKeyAfterInsert ignores SQLite's row
 * id and returns the phone already held by the entity.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.HistoryAccount;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HISTORY_ACCOUNT".
*/
public class HistoryAccountDao extends AbstractDao<HistoryAccount, String> {

    public static final String TABLENAME = "HISTORY_ACCOUNT";

    /**
     * Properties of entity HistoryAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Phone is the primary key, which is why the DAO's key type is String.
         */
        public final static Property Phone = new Property(0, String.class, "phone", true, "PHONE");
        public final static Property LongTime = new Property(1, long.class, "longTime", false, "LONG_TIME");
        public final static Property Pwd = new Property(2, String.class, "pwd", false, "PWD");
        public final static Property UserImg = new Property(3, String.class, "userImg", false, "USER_IMG");
    };


    public HistoryAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PHONE is a TEXT PRIMARY KEY NOT NULL, so each phone occupies at most one row. A plain
        // insert of a phone already present fails on the key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_ACCOUNT\" (" + //
                "\"PHONE\" TEXT PRIMARY KEY NOT NULL ," + // 0: phone
                "\"LONG_TIME\" INTEGER NOT NULL ," + // 1: longTime
                "\"PWD\" TEXT," + // 2: pwd
                "\"USER_IMG\" TEXT);"); // 3: userImg
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HistoryAccount entity) {
        // Null strings are skipped below, so clearing makes them NULL instead of leftovers from an
        // earlier use of the statement.
        stmt.clearBindings();
 
        String phone = entity.getPhone();
        // A null phone leaves parameter 1 NULL, which the NOT NULL constraint rejects, so the
        // phone must be set before insert.
        if (phone != null) {
            stmt.bindString(1, phone);
        }
        // longTime is a primitive bound unconditionally, matching its NOT NULL column.
        stmt.bindLong(2, entity.getLongTime());
 
        String pwd = entity.getPwd();
        if (pwd != null) {
            stmt.bindString(3, pwd);
        }
 
        String userImg = entity.getUserImg();
        if (userImg != null) {
            stmt.bindString(4, userImg);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the text key; a NULL column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HistoryAccount readEntity(Cursor cursor, int offset) {
        // Each field is read at offset plus ordinal; for example, with offset 2 the pwd comes from
        // column 4.
        HistoryAccount entity = new HistoryAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // phone
            cursor.getLong(offset + 1), // longTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pwd
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // userImg
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HistoryAccount entity, int offset) {
        // Overwrites all four fields of an existing object, including setting nullable strings to
        // null.
        entity.setPhone(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLongTime(cursor.getLong(offset + 1));
        entity.setPwd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(HistoryAccount entity, long rowId) {
        // A TEXT primary key is not an alias of SQLite's rowid, so rowId says nothing about the
        // key and is not stored on the entity.
        return entity.getPhone();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(HistoryAccount entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getPhone();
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
