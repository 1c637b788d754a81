/*
 * Maps BusinessMessage objects to the BUSINESS_MESSAGE table through greenDAO's AbstractDao, using
 * the String primary_id as key. Unlike ARTICLE_COMMENT_NOTIFY and BUSINESS_MESSAGE_CONVERSATION,
 * the key sits in the fourteenth column (ordinal 13). So readKey, updateKeyAfterInsert and getKey
 * all use primary_id, while the column named ID is an ordinary nullable value. Every field is a
 * boxed or reference type, so bindValues null-checks each one and readEntity maps each NULL column
 * back to null. Column position N is Properties ordinal N, bind index N+1 and cursor offset+N.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.BusinessMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BUSINESS_MESSAGE".
 */
public class BusinessMessageDao extends AbstractDao<BusinessMessage, String> {

    public static final String TABLENAME = "BUSINESS_MESSAGE";

    /**
     * Properties of entity BusinessMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id carries a false key flag, so despite its name it is a plain nullable column; only
         * Primary_id has the true flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", false, "ID");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property GoodImg = new Property(3, String.class, "goodImg", false, "GOOD_IMG");
        /**
         * DESC is a SQL keyword; it is usable as a column name because every name in the SQL here
         * is double-quoted.
         */
        public final static Property Desc = new Property(4, String.class, "desc", false, "DESC");
        /**
         * IsRead is an Integer column, not a boolean, so values pass through as stored with no 0/1
         * conversion.
         */
        public final static Property IsRead = new Property(5, Integer.class, "isRead", false, "IS_READ");
        public final static Property BusinessDetailId = new Property(6, String.class, "businessDetailId", false, "BUSINESS_DETAIL_ID");
        public final static Property Time = new Property(7, Long.class, "time", false, "TIME");
        public final static Property Syscode = new Property(8, Integer.class, "syscode", false, "SYSCODE");
        public final static Property Rid = new Property(9, Long.class, "rid", false, "RID");
        public final static Property TypeName = new Property(10, String.class, "typeName", false, "TYPE_NAME");
        public final static Property TransportNumber = new Property(11, String.class, "transportNumber", false, "TRANSPORT_NUMBER");
        public final static Property TransportCompany = new Property(12, String.class, "transportCompany", false, "TRANSPORT_COMPANY");
        /**
         * The key property sits at ordinal 13, so it is bound at index 14 and read at offset+13.
         */
        public final static Property Primary_id = new Property(13, String.class, "primary_id", true, "PRIMARY_ID");
        public final static Property Extra = new Property(14, String.class, "extra", false, "EXTRA");
    };

    public BusinessMessageDao(DaoConfig config) {
        super(config);
    }
    
    public BusinessMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except PRIMARY_ID allows NULL; PRIMARY_ID is TEXT PRIMARY KEY NOT NULL and
        // not a rowid alias, so the caller must set a unique value before inserting.
        db.execSQL("CREATE TABLE " + constraint + "\"BUSINESS_MESSAGE\" (" + //
                "\"ID\" INTEGER," + // 0: id
                "\"TYPE\" INTEGER," + // 1: type
                "\"TITLE\" TEXT," + // 2: title
                "\"GOOD_IMG\" TEXT," + // 3: goodImg
                "\"DESC\" TEXT," + // 4: desc
                "\"IS_READ\" INTEGER," + // 5: isRead
                "\"BUSINESS_DETAIL_ID\" TEXT," + // 6: businessDetailId
                "\"TIME\" INTEGER," + // 7: time
                "\"SYSCODE\" INTEGER," + // 8: syscode
                "\"RID\" INTEGER," + // 9: rid
                "\"TYPE_NAME\" TEXT," + // 10: typeName
                "\"TRANSPORT_NUMBER\" TEXT," + // 11: transportNumber
                "\"TRANSPORT_COMPANY\" TEXT," + // 12: transportCompany
                "\"PRIMARY_ID\" TEXT PRIMARY KEY NOT NULL ," + // 13: primary_id
                "\"EXTRA\" TEXT);"); // 14: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUSINESS_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BusinessMessage entity) {
        // Clearing first turns every parameter skipped below into NULL, so a field that is null on
        // this entity never inherits the previous entity's value.
        stmt.clearBindings();
        
        // Even the ID column is optional here: a null id just leaves parameter 1 NULL.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
        
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        
        String goodImg = entity.getGoodImg();
        if (goodImg != null) {
            stmt.bindString(4, goodImg);
        }
        
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(5, desc);
        }
        
        Integer isRead = entity.getIsRead();
        // isRead is bound as a long like the other Integer fields, so any stored int is kept as
        // is.
        if (isRead != null) {
            stmt.bindLong(6, isRead);
        }
        
        String businessDetailId = entity.getBusinessDetailId();
        if (businessDetailId != null) {
            stmt.bindString(7, businessDetailId);
        }
        
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(8, time);
        }
        
        Integer syscode = entity.getSyscode();
        if (syscode != null) {
            stmt.bindLong(9, syscode);
        }
        
        Long rid = entity.getRid();
        if (rid != null) {
            stmt.bindLong(10, rid);
        }
        
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(11, typeName);
        }
        
        String transportNumber = entity.getTransportNumber();
        if (transportNumber != null) {
            stmt.bindString(12, transportNumber);
        }
        
        String transportCompany = entity.getTransportCompany();
        if (transportCompany != null) {
            stmt.bindString(13, transportCompany);
        }
        
        // A null primary_id leaves parameter 14 NULL, and the NOT NULL constraint then rejects the
        // row.
        String primary_id = entity.getPrimary_id();
        if (primary_id != null) {
            stmt.bindString(14, primary_id);
        }
        
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(15, extra);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from offset+13, the primary_id column, not from the first column.
        return cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
    }    

    /** @inheritdoc */
    @Override
    public BusinessMessage readEntity(Cursor cursor, int offset) {
        // Every column is null-checked because all fields are boxed; a NULL INTEGER becomes null
        // instead of 0, so a NULL TIME gives a null time, not 0.
        BusinessMessage entity = new BusinessMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // goodImg
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // desc
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // isRead
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // businessDetailId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // time
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // syscode
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // rid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // typeName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // transportNumber
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // transportCompany
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // primary_id
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // extra
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BusinessMessage entity, int offset) {
        // Overwrites all fifteen fields in the same order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGoodImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsRead(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setBusinessDetailId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSyscode(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setRid(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setTypeName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTransportNumber(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTransportCompany(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // primary_id is restored from offset+13, the same column readKey uses.
        entity.setPrimary_id(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setExtra(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BusinessMessage entity, long rowId) {
        // rowId is ignored; the key stays the caller-supplied primary_id.
        return entity.getPrimary_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BusinessMessage entity) {
        // Returns primary_id, not id; a null entity yields null.
        if(entity != null) {
            return entity.getPrimary_id();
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
