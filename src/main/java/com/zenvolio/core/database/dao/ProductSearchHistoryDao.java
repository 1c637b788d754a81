/*
 * Maps ProductSearchHistory objects to the PRODUCT_SEARCH_HISTORY table through greenDAO's
 * AbstractDao, keyed by a nullable Long id in "_id". Each row holds a required rid, nullable
 * content text and a required time, in that column order after the key. bindValues writes
 * statement indexes 1 to 4 and the readEntity methods read cursor offset plus 0 to 3, both
 * following the Properties ordinals. updateKeyAfterInsert copies the row id SQLite assigns into
 * the entity after an insert.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.ProductSearchHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PRODUCT_SEARCH_HISTORY".
 */
public class ProductSearchHistoryDao extends AbstractDao<ProductSearchHistory, Long> {

    public static final String TABLENAME = "PRODUCT_SEARCH_HISTORY";

    /**
     * Properties of entity ProductSearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive long, so it maps to the NOT NULL RID column.
         */
        public final static Property Rid = new Property(1, long.class, "rid", false, "RID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        /**
         * A primitive long, matching the NOT NULL TIME column.
         */
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
    };

    public ProductSearchHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public ProductSearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; without it, a second create fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT_SEARCH_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"RID\" INTEGER NOT NULL ," + // 1: rid
                "\"CONTENT\" TEXT," + // 2: content
                "\"TIME\" INTEGER NOT NULL );"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCT_SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ProductSearchHistory entity) {
        // Clearing ensures that a null id or content becomes NULL rather than a value left from
        // the last entry bound.
        stmt.clearBindings();
        
        Long id = entity.getId();
        // A null id lets SQLite assign the INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // rid and time are primitives and are always bound, so their NOT NULL columns are
        // satisfied.
        stmt.bindLong(2, entity.getRid());
        
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        // Index 4 corresponds to ordinal 3, the last column.
        stmt.bindLong(4, entity.getTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset plus 0; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ProductSearchHistory readEntity(Cursor cursor, int offset) {
        // Only content needs an isNull check. With offset 0, content is column 2 and time is
        // column 3.
        ProductSearchHistory entity = new ProductSearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // rid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.getLong(offset + 3) // time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProductSearchHistory entity, int offset) {
        // Same positions as the constructor form, written through setters.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRid(cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ProductSearchHistory entity, long rowId) {
        // The returned rowId equals "_id", so the entity now holds its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ProductSearchHistory entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports to the base class that history rows may be updated.
        return true;
    }
    
}
