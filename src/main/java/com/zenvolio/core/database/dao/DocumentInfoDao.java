/*
 * Maps DocumentInfo objects to rows of the DOCUMENT_INFO SQLite table through greenDAO's
 * AbstractDao, keyed by the nullable Long folderId. The Properties ordinals, the column order in
 * createTable, the bind indices in bindValues and the cursor offsets in both readEntity methods
 * all describe one layout. A column that is added or moved must therefore be changed in all four
 * places together. The base class calls bindValues to write an entity into a statement, readKey
 * and readEntity to load rows, and updateKeyAfterInsert to hand the new row id back to the object
 * after an insert.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.DocumentInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DOCUMENT_INFO".
 */
public class DocumentInfoDao extends AbstractDao<DocumentInfo, Long> {

    /**
     * createTable and dropTable write the table name into their SQL themselves rather than reading
     * this constant, so the two must be kept identical.
     */
    public static final String TABLENAME = "DOCUMENT_INFO";

    /**
     * Properties of entity DocumentInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's position in the row, and the fourth argument marks folderId
         * as the primary key. The boxed Long lets the key be null before the row has been
         * inserted.
         */
        public final static Property FolderId = new Property(0, Long.class, "folderId", true, "FOLDER_ID");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        /**
         * Primitive property types pair with NOT NULL columns, while the String and Long
         * properties map to nullable columns.
         */
        public final static Property Rid = new Property(2, long.class, "rid", false, "RID");
        public final static Property FileNum = new Property(3, long.class, "fileNum", false, "FILE_NUM");
        public final static Property FolderName = new Property(4, String.class, "folderName", false, "FOLDER_NAME");
        public final static Property ImgUrl = new Property(5, String.class, "imgUrl", false, "IMG_URL");
        public final static Property FolderType = new Property(6, int.class, "folderType", false, "FOLDER_TYPE");
        public final static Property VisibleList = new Property(7, String.class, "visibleList", false, "VISIBLE_LIST");
        public final static Property VisibleState = new Property(8, int.class, "visibleState", false, "VISIBLE_STATE");
        public final static Property FolderState = new Property(9, int.class, "folderState", false, "FOLDER_STATE");
        public final static Property CreateTime = new Property(10, long.class, "createTime", false, "CREATE_TIME");
    };

    public DocumentInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed on to AbstractDao unchanged; this class keeps no state of its own.
     */
    public DocumentInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws when the table already exists; with true, that
        // case does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOCUMENT_INFO\" (" + //
                "\"FOLDER_ID\" INTEGER PRIMARY KEY ," + // 0: folderId
                "\"UID\" TEXT," + // 1: uid
                "\"RID\" INTEGER NOT NULL ," + // 2: rid
                "\"FILE_NUM\" INTEGER NOT NULL ," + // 3: fileNum
                "\"FOLDER_NAME\" TEXT," + // 4: folderName
                "\"IMG_URL\" TEXT," + // 5: imgUrl
                "\"FOLDER_TYPE\" INTEGER NOT NULL ," + // 6: folderType
                "\"VISIBLE_LIST\" TEXT," + // 7: visibleList
                "\"VISIBLE_STATE\" INTEGER NOT NULL ," + // 8: visibleState
                "\"FOLDER_STATE\" INTEGER NOT NULL ," + // 9: folderState
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 10: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOCUMENT_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DocumentInfo entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Clearing first makes a skipped field bind as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
        
        Long folderId = entity.getFolderId();
        // A null folderId leaves parameter 1 unbound, which means NULL, so SQLite assigns the key
        // on insert and updateKeyAfterInsert stores it.
        if (folderId != null) {
            stmt.bindLong(1, folderId);
        }
        
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        // Primitive getters cannot return null, so these values are bound without checks, matching
        // their NOT NULL columns.
        stmt.bindLong(3, entity.getRid());
        stmt.bindLong(4, entity.getFileNum());
        
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(5, folderName);
        }
        
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(6, imgUrl);
        }
        // The bind index is the property ordinal plus one: folderType has ordinal 6 and goes to
        // parameter 7. Its int value is widened to long for binding.
        stmt.bindLong(7, entity.getFolderType());
        
        String visibleList = entity.getVisibleList();
        if (visibleList != null) {
            stmt.bindString(8, visibleList);
        }
        stmt.bindLong(9, entity.getVisibleState());
        stmt.bindLong(10, entity.getFolderState());
        stmt.bindLong(11, entity.getCreateTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it is read at offset+0. The offset
        // lets the entity's columns begin anywhere in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DocumentInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which must match the column order.
        // Nullable columns are tested with isNull so that NULL becomes a Java null rather than a
        // primitive value. The NOT NULL columns are read directly.
        DocumentInfo entity = new DocumentInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // folderId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.getLong(offset + 2), // rid
            cursor.getLong(offset + 3), // fileNum
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // folderName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imgUrl
            cursor.getInt(offset + 6), // folderType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // visibleList
            cursor.getInt(offset + 8), // visibleState
            cursor.getInt(offset + 9), // folderState
            cursor.getLong(offset + 10) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DocumentInfo entity, int offset) {
        // Fills an existing instance in place, using the same offsets as the constructor form
        // above, so the two methods must change together.
        entity.setFolderId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRid(cursor.getLong(offset + 2));
        entity.setFileNum(cursor.getLong(offset + 3));
        entity.setFolderName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFolderType(cursor.getInt(offset + 6));
        entity.setVisibleList(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVisibleState(cursor.getInt(offset + 8));
        entity.setFolderState(cursor.getInt(offset + 9));
        entity.setCreateTime(cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DocumentInfo entity, long rowId) {
        // After an insert, SQLite's new row id is the FOLDER_ID value itself, so it is written
        // back into the entity and returned as the key. For example, inserting with a null
        // folderId into a table whose highest id is 41 normally yields 42.
        entity.setFolderId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DocumentInfo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getFolderId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update rows of this table and refill loaded entities
        // through the setter-based readEntity.
        return true;
    }
    
}
