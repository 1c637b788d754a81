/*
 * Maps CloudFileInfo objects to the CLOUD_FILE_INFO SQLite table through greenDAO's AbstractDao
 * hooks. These hooks create the table, bind an entity into insert and update statements, and
 * rebuild entities from query cursors. FILE_ID is an INTEGER PRIMARY KEY, which SQLite treats as
 * the row id, and it is backed by a primitive long. Every insert therefore writes the entity's own
 * fileId, and the row id that SQLite returns is copied back afterwards. Ordinals in Properties,
 * column order in createTable, parameter n+1 in bindValues and cursor offset+n in the readers must
 * stay in step.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.CloudFileInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CLOUD_FILE_INFO".
*/
public class CloudFileInfoDao extends AbstractDao<CloudFileInfo, Long> {

    /**
     * Duplicates the table name quoted inside createTable, so the two must be changed together.
     */
    public static final String TABLENAME = "CLOUD_FILE_INFO";

    /**
     * Properties of entity CloudFileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * FileId is a primitive long key, so unlike a boxed key it can never be null and is always
         * bound on insert.
         */
        public final static Property FileId = new Property(0, long.class, "fileId", true, "FILE_ID");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Rid = new Property(2, long.class, "rid", false, "RID");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        public final static Property Space = new Property(4, long.class, "space", false, "SPACE");
        public final static Property FileUrl = new Property(5, String.class, "fileUrl", false, "FILE_URL");
        public final static Property ImgUrl = new Property(6, String.class, "imgUrl", false, "IMG_URL");
        public final static Property PlayTime = new Property(7, long.class, "playTime", false, "PLAY_TIME");
        public final static Property FileType = new Property(8, int.class, "fileType", false, "FILE_TYPE");
        public final static Property FolderId = new Property(9, long.class, "folderId", false, "FOLDER_ID");
        public final static Property Feature = new Property(10, String.class, "feature", false, "FEATURE");
        public final static Property FileState = new Property(11, int.class, "fileState", false, "FILE_STATE");
        public final static Property Order = new Property(12, int.class, "order", false, "ORDER");
        public final static Property CreateTime = new Property(13, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Flag = new Property(14, int.class, "flag", false, "FLAG");
    };


    public CloudFileInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating the table when it already exists makes SQLite report an
        // error instead of skipping the statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Double quotes around every identifier are needed here because ORDER is an SQL keyword
        // and would not parse as a bare column name.
        db.execSQL("CREATE TABLE " + constraint + "\"CLOUD_FILE_INFO\" (" + //
                "\"FILE_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: fileId
                "\"UID\" TEXT," + // 1: uid
                "\"RID\" INTEGER NOT NULL ," + // 2: rid
                "\"FILE_NAME\" TEXT," + // 3: fileName
                "\"SPACE\" INTEGER NOT NULL ," + // 4: space
                "\"FILE_URL\" TEXT," + // 5: fileUrl
                "\"IMG_URL\" TEXT," + // 6: imgUrl
                "\"PLAY_TIME\" INTEGER NOT NULL ," + // 7: playTime
                "\"FILE_TYPE\" INTEGER NOT NULL ," + // 8: fileType
                "\"FOLDER_ID\" INTEGER NOT NULL ," + // 9: folderId
                "\"FEATURE\" TEXT," + // 10: feature
                "\"FILE_STATE\" INTEGER NOT NULL ," + // 11: fileState
                "\"ORDER\" INTEGER NOT NULL ," + // 12: order
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 13: createTime
                "\"FLAG\" INTEGER NOT NULL );"); // 14: flag
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CloudFileInfo entity) {
        // The statement is reused for many entities, so old bindings are cleared first. Any string
        // parameter skipped below is then NULL rather than a leftover value.
        stmt.clearBindings();
        // The key is always bound, so the row gets whatever fileId the entity carries. A plain
        // insert of a second entity with the same fileId is rejected by the primary key.
        stmt.bindLong(1, entity.getFileId());
 
        // Nullable text columns are bound only when non-null. A null uid, fileName, fileUrl,
        // imgUrl or feature is stored as NULL.
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        stmt.bindLong(3, entity.getRid());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
        stmt.bindLong(5, entity.getSpace());
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(6, fileUrl);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(7, imgUrl);
        }
        // PLAY_TIME through FLAG are NOT NULL, so each primitive is bound unconditionally, with
        // int fields widened to long.
        stmt.bindLong(8, entity.getPlayTime());
        stmt.bindLong(9, entity.getFileType());
        stmt.bindLong(10, entity.getFolderId());
 
        String feature = entity.getFeature();
        if (feature != null) {
            stmt.bindString(11, feature);
        }
        stmt.bindLong(12, entity.getFileState());
        stmt.bindLong(13, entity.getOrder());
        stmt.bindLong(14, entity.getCreateTime());
        stmt.bindLong(15, entity.getFlag());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed because FILE_ID is NOT NULL. The long from getLong is
        // autoboxed into the Long key.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CloudFileInfo readEntity(Cursor cursor, int offset) {
        // Arguments are positional and follow the column order of createTable, so they must match
        // the constructor's parameter order. Only the TEXT columns can be NULL and need the isNull
        // guard.
        CloudFileInfo entity = new CloudFileInfo( //
            cursor.getLong(offset + 0), // fileId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.getLong(offset + 2), // rid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileName
            cursor.getLong(offset + 4), // space
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imgUrl
            cursor.getLong(offset + 7), // playTime
            cursor.getInt(offset + 8), // fileType
            cursor.getLong(offset + 9), // folderId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // feature
            cursor.getInt(offset + 11), // fileState
            cursor.getInt(offset + 12), // order
            cursor.getLong(offset + 13), // createTime
            cursor.getInt(offset + 14) // flag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CloudFileInfo entity, int offset) {
        // Refills an existing object from the same column positions as the constructor-based
        // reader. Both readers must be kept identical.
        entity.setFileId(cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRid(cursor.getLong(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSpace(cursor.getLong(offset + 4));
        entity.setFileUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImgUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPlayTime(cursor.getLong(offset + 7));
        entity.setFileType(cursor.getInt(offset + 8));
        entity.setFolderId(cursor.getLong(offset + 9));
        entity.setFeature(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFileState(cursor.getInt(offset + 11));
        entity.setOrder(cursor.getInt(offset + 12));
        entity.setCreateTime(cursor.getLong(offset + 13));
        entity.setFlag(cursor.getInt(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CloudFileInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY the returned rowId equals FILE_ID. For example, inserting
        // fileId 42 returns rowId 42, and the setter rewrites the same value.
        entity.setFileId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CloudFileInfo entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getFileId();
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
