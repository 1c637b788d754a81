/*
 * Maps LocalArticleBanner objects to the LOCAL_ARTICLE_BANNER SQLite table through greenDAO's
 * AbstractDao. Each row has an id, a roleid, an int moduleid and a text content. bindValues writes
 * them to parameters 1 to 4, and readKey and the two readEntity forms read columns offset to
 * offset + 3. updateKeyAfterInsert writes the inserted row id back so getKey returns it. The
 * Properties ordinals, the schema order and both index schemes must agree.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalArticleBanner;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_ARTICLE_BANNER".
 */
public class LocalArticleBannerDao extends AbstractDao<LocalArticleBanner, Long> {

    /**
     * This name is repeated as a literal in createTable and dropTable, so the three must change
     * together.
     */
    public static final String TABLENAME = "LOCAL_ARTICLE_BANNER";

    /**
     * Properties of entity LocalArticleBanner.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column is named "ID" here, not "_id"; only this Property is flagged as the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Roleid = new Property(1, long.class, "roleid", false, "ROLEID");
        /**
         * moduleid is an int held in an INTEGER column; it is widened by bindLong and read back
         * with getInt.
         */
        public final static Property Moduleid = new Property(2, int.class, "moduleid", false, "MODULEID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
    };

    public LocalArticleBannerDao(DaoConfig config) {
        super(config);
    }
    
    public LocalArticleBannerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ROLEID and MODULEID are NOT NULL to match their primitive fields, and CONTENT allows
        // NULL. Passing ifNotExists true makes a second call harmless.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_ARTICLE_BANNER\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ROLEID\" INTEGER NOT NULL ," + // 1: roleid
                "\"MODULEID\" INTEGER NOT NULL ," + // 2: moduleid
                "\"CONTENT\" TEXT);"); // 3: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_ARTICLE_BANNER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalArticleBanner entity) {
        // Bindings persist on a reused statement, so they are cleared first; a skipped null id or
        // content then becomes NULL.
        stmt.clearBindings();
        
        Long id = entity.getId();
        if (id != null) {
            // A missing id leaves the INTEGER PRIMARY KEY NULL, so SQLite assigns the row id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRoleid());
        // Always bound because the field is primitive; ordinal 2 maps to parameter 3.
        stmt.bindLong(3, entity.getModuleid());
        
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalArticleBanner readEntity(Cursor cursor, int offset) {
        // Reads columns at offset plus ordinal; with offset 1, moduleid comes from column 3 and
        // content from column 4. Only id and content are checked for NULL.
        LocalArticleBanner entity = new LocalArticleBanner( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // roleid
            cursor.getInt(offset + 2), // moduleid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalArticleBanner entity, int offset) {
        // Overwrites every field of an existing instance, using the same column positions as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoleid(cursor.getLong(offset + 1));
        entity.setModuleid(cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalArticleBanner entity, long rowId) {
        // After this the entity carries the row id, so getKey can return it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalArticleBanner entity) {
        // Null covers both a null entity and one not yet inserted.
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
