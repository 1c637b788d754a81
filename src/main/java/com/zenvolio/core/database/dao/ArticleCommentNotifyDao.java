/*
 * Maps ArticleCommentNotify objects to rows of the ARTICLE_COMMENT_NOTIFY SQLite table for
 * greenDAO's AbstractDao, keyed by a Long id. createTable and dropTable manage the table,
 * bindValues writes an entity into a statement for insert or update, and readKey and the two
 * readEntity overloads turn a cursor row back into a key or an object. Each column keeps one
 * position across all of these: Properties ordinal N, bind index N+1 and cursor offset+N, so any
 * change must touch all three. After an insert, updateKeyAfterInsert copies the SQLite row id into
 * the entity.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.ArticleCommentNotify;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ARTICLE_COMMENT_NOTIFY".
 */
public class ArticleCommentNotifyDao extends AbstractDao<ArticleCommentNotify, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ARTICLE_COMMENT_NOTIFY";

    /**
     * Properties of entity ArticleCommentNotify.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * only Id is flagged as key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property SenderId = new Property(3, long.class, "senderId", false, "SENDER_ID");
        public final static Property SenderImg = new Property(4, String.class, "senderImg", false, "SENDER_IMG");
        public final static Property SenderName = new Property(5, String.class, "senderName", false, "SENDER_NAME");
        public final static Property KeyPoint = new Property(6, String.class, "keyPoint", false, "KEY_POINT");
        public final static Property ToRid = new Property(7, long.class, "toRid", false, "TO_RID");
        public final static Property NotifyDesc = new Property(8, String.class, "notifyDesc", false, "NOTIFY_DESC");
        public final static Property Title = new Property(9, String.class, "title", false, "TITLE");
        public final static Property CommentId = new Property(10, long.class, "commentId", false, "COMMENT_ID");
        public final static Property CommentTime = new Property(11, long.class, "commentTime", false, "COMMENT_TIME");
        public final static Property IsRead = new Property(12, boolean.class, "isRead", false, "IS_READ");
    };

    public ArticleCommentNotifyDao(DaoConfig config) {
        super(config);
    }
    
    public ArticleCommentNotifyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; with false, creating over an
        // existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases the SQLite rowid, so a row inserted without an id
        // gets one assigned; columns backed by primitive fields are NOT NULL, the TEXT columns
        // allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ARTICLE_COMMENT_NOTIFY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"CONTENT\" TEXT," + // 2: content
                "\"SENDER_ID\" INTEGER NOT NULL ," + // 3: senderId
                "\"SENDER_IMG\" TEXT," + // 4: senderImg
                "\"SENDER_NAME\" TEXT," + // 5: senderName
                "\"KEY_POINT\" TEXT," + // 6: keyPoint
                "\"TO_RID\" INTEGER NOT NULL ," + // 7: toRid
                "\"NOTIFY_DESC\" TEXT," + // 8: notifyDesc
                "\"TITLE\" TEXT," + // 9: title
                "\"COMMENT_ID\" INTEGER NOT NULL ," + // 10: commentId
                "\"COMMENT_TIME\" INTEGER NOT NULL ," + // 11: commentTime
                "\"IS_READ\" INTEGER NOT NULL );"); // 12: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping a missing table does not throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTICLE_COMMENT_NOTIFY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ArticleCommentNotify entity) {
        // Statements are reused across entities, so clearing first makes every parameter skipped
        // below NULL. Otherwise a row with content null, inserted after one with content "x",
        // would store "x".
        stmt.clearBindings();
        
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets SQLite pick the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive getters cannot return null, so these values are bound unconditionally and
        // always satisfy the NOT NULL columns.
        stmt.bindLong(2, entity.getType());
        
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        stmt.bindLong(4, entity.getSenderId());
        
        String senderImg = entity.getSenderImg();
        if (senderImg != null) {
            stmt.bindString(5, senderImg);
        }
        
        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(6, senderName);
        }
        
        String keyPoint = entity.getKeyPoint();
        if (keyPoint != null) {
            stmt.bindString(7, keyPoint);
        }
        stmt.bindLong(8, entity.getToRid());
        
        String notifyDesc = entity.getNotifyDesc();
        if (notifyDesc != null) {
            stmt.bindString(9, notifyDesc);
        }
        
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }
        stmt.bindLong(11, entity.getCommentId());
        stmt.bindLong(12, entity.getCommentTime());
        // The flag is stored as 1 or 0 in an INTEGER column; readEntity turns it back with a != 0
        // test.
        stmt.bindLong(13, entity.getIsRead() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, read as null when that column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ArticleCommentNotify readEntity(Cursor cursor, int offset) {
        // offset shifts every index so the entity's columns can start anywhere in a wider row; id
        // and the TEXT columns are null-checked, while NOT NULL numeric columns are read directly.
        ArticleCommentNotify entity = new ArticleCommentNotify( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.getLong(offset + 3), // senderId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // senderImg
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // senderName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // keyPoint
            cursor.getLong(offset + 7), // toRid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // notifyDesc
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // title
            cursor.getLong(offset + 10), // commentId
            cursor.getLong(offset + 11), // commentTime
            cursor.getShort(offset + 12) != 0 // isRead
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ArticleCommentNotify entity, int offset) {
        // Overwrites every field of an existing object in the same column order as the constructor
        // call above, so a refreshed object matches a freshly read one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSenderId(cursor.getLong(offset + 3));
        entity.setSenderImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSenderName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setKeyPoint(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setToRid(cursor.getLong(offset + 7));
        entity.setNotifyDesc(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCommentId(cursor.getLong(offset + 10));
        entity.setCommentTime(cursor.getLong(offset + 11));
        // Any nonzero stored value reads as true, not only 1.
        entity.setIsRead(cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ArticleCommentNotify entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity so it holds its key after insert;
        // for example, the first row in an empty table gets rowId 1 and id 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ArticleCommentNotify entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write into entity objects, such as setting the key
        // through updateKeyAfterInsert.
        return true;
    }
    
}
