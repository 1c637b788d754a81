/*
 * Stores a mapping from a server URL string to a local path and a file length in the
 * SERVER_URL_LOCAL_PATH_RELATIONSHIP table, using the URL text itself as the primary key.
 * bindValues writes the three columns in Properties order, and the two readEntity methods rebuild
 * or refill objects from a cursor starting at a given column offset. getKey and
 * updateKeyAfterInsert both report the URL as the key.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.ServerUrlLocalPathRelationship;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ServerUrlLocalPathRelationshipDao extends AbstractDao<ServerUrlLocalPathRelationship, String> {

    public static final String TABLENAME = "SERVER_URL_LOCAL_PATH_RELATIONSHIP";

    /**
     * Properties of entity ServerUrlLocalPathRelationship.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property ServerUrl = new Property(0, String.class, "serverUrl", true, "SERVER_URL");
        public final static Property LocalPath = new Property(1, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property FileLength = new Property(2, long.class, "fileLength", false, "FILE_LENGTH");
    };


    public ServerUrlLocalPathRelationshipDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SERVER_URL is a TEXT, NOT NULL primary key, so SQLite does not generate it as it would
        // an integer key. Each row must carry its own URL, and a plain insert of a URL already
        // stored conflicts with the key.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVER_URL_LOCAL_PATH_RELATIONSHIP\" (" + //
                "\"SERVER_URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: serverUrl
                "\"LOCAL_PATH\" TEXT," + // 1: localPath
                "\"FILE_LENGTH\" INTEGER NOT NULL );"); // 2: fileLength
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ServerUrlLocalPathRelationship entity) {
        stmt.clearBindings();
 
        String serverUrl = entity.getServerUrl();
        // A null URL leaves parameter 1 as NULL after clearBindings, which the NOT NULL key column
        // rejects on insert.
        if (serverUrl != null) {
            stmt.bindString(1, serverUrl);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(2, localPath);
        }
        // fileLength is a primitive long, so it is always bound and is read back without a null
        // check.
        stmt.bindLong(3, entity.getFileLength());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ServerUrlLocalPathRelationship readEntity(Cursor cursor, int offset) {
        ServerUrlLocalPathRelationship entity = new ServerUrlLocalPathRelationship( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // serverUrl
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // localPath
            cursor.getLong(offset + 2) // fileLength
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ServerUrlLocalPathRelationship entity, int offset) {
        entity.setServerUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // Only the nullable TEXT columns go through isNull. The offset lets the same mapping read
        // columns that start partway into a wider cursor row.
        entity.setLocalPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileLength(cursor.getLong(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ServerUrlLocalPathRelationship entity, long rowId) {
        // The row id SQLite returns is not this table's key, so it is ignored and the entity's URL
        // is returned unchanged.
        return entity.getServerUrl();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ServerUrlLocalPathRelationship entity) {
        if(entity != null) {
            return entity.getServerUrl();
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
