/*
 * Stores HotRecommend objects in the fifteen-column HOT_RECOMMEND SQLite table through greenDAO's
 * AbstractDao. bindValues turns an entity into statement parameters 1 to 15. The two readEntity
 * forms rebuild or overwrite an entity from cursor columns offset to offset + 14. Nullable TEXT
 * columns map to Java null, while integer and boolean columns are NOT NULL. isPraise is kept as an
 * integer 1 or 0 and read back as a boolean. After an insert, updateKeyAfterInsert gives the
 * entity its row id, which getKey then reports.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.HotRecommend;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "HOT_RECOMMEND".
 */
public class HotRecommendDao extends AbstractDao<HotRecommend, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so all three must change together.
     */
    public static final String TABLENAME = "HOT_RECOMMEND";

    /**
     * Properties of entity HotRecommend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Unlike several sibling tables, the key column here is named "ID", not "_id"; queries
         * should take the name from this constant.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property CurrentIid = new Property(1, long.class, "currentIid", false, "CURRENT_IID");
        public final static Property Iid = new Property(2, long.class, "iid", false, "IID");
        public final static Property CreateTime = new Property(3, long.class, "createTime", false, "CREATE_TIME");
        /**
         * DESC is an SQL keyword, so the column name only works because createTable quotes it; any
         * hand-written SQL must quote it too.
         */
        public final static Property Desc = new Property(4, String.class, "desc", false, "DESC");
        public final static Property Img = new Property(5, String.class, "img", false, "IMG");
        public final static Property ImgPath = new Property(6, String.class, "imgPath", false, "IMG_PATH");
        public final static Property Iname = new Property(7, String.class, "iname", false, "INAME");
        /**
         * Declared as boolean, but SQLite has no boolean type, so the column is an INTEGER holding
         * 1 or 0.
         */
        public final static Property IsPraise = new Property(8, boolean.class, "isPraise", false, "IS_PRAISE");
        public final static Property NickName = new Property(9, String.class, "nickName", false, "NICK_NAME");
        /**
         * PRAISE_NUM, READ_NUM and TYPE are Java ints stored in INTEGER columns and bound through
         * bindLong, which widens them.
         */
        public final static Property PraiseNum = new Property(10, int.class, "praiseNum", false, "PRAISE_NUM");
        public final static Property ReadNum = new Property(11, int.class, "readNum", false, "READ_NUM");
        public final static Property Title = new Property(12, String.class, "title", false, "TITLE");
        public final static Property Type = new Property(13, int.class, "type", false, "TYPE");
        public final static Property SenderRid = new Property(14, long.class, "senderRid", false, "SENDER_RID");
    };

    public HotRecommendDao(DaoConfig config) {
        super(config);
    }
    
    public HotRecommendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns match the primitive fields, which can never be null. The TEXT
        // columns allow NULL because their String fields may be null. Passing ifNotExists true
        // makes repeated calls harmless.
        db.execSQL("CREATE TABLE " + constraint + "\"HOT_RECOMMEND\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CURRENT_IID\" INTEGER NOT NULL ," + // 1: currentIid
                "\"IID\" INTEGER NOT NULL ," + // 2: iid
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 3: createTime
                "\"DESC\" TEXT," + // 4: desc
                "\"IMG\" TEXT," + // 5: img
                "\"IMG_PATH\" TEXT," + // 6: imgPath
                "\"INAME\" TEXT," + // 7: iname
                "\"IS_PRAISE\" INTEGER NOT NULL ," + // 8: isPraise
                "\"NICK_NAME\" TEXT," + // 9: nickName
                "\"PRAISE_NUM\" INTEGER NOT NULL ," + // 10: praiseNum
                "\"READ_NUM\" INTEGER NOT NULL ," + // 11: readNum
                "\"TITLE\" TEXT," + // 12: title
                "\"TYPE\" INTEGER NOT NULL ," + // 13: type
                "\"SENDER_RID\" INTEGER NOT NULL );"); // 14: senderRid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOT_RECOMMEND\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HotRecommend entity) {
        // Parameters skipped below for null strings must read as NULL, not as values left from the
        // last entity bound to this reused statement, so all bindings are cleared first.
        stmt.clearBindings();
        
        Long id = entity.getId();
        // When id is null, the primary key stays NULL and SQLite assigns the next row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCurrentIid());
        stmt.bindLong(3, entity.getIid());
        stmt.bindLong(4, entity.getCreateTime());
        
        String desc = entity.getDesc();
        if (desc != null) {
            // Each nullable string is bound only when present; desc has ordinal 4, so it binds at
            // parameter 5.
            stmt.bindString(5, desc);
        }
        
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(6, img);
        }
        
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(7, imgPath);
        }
        
        String iname = entity.getIname();
        if (iname != null) {
            stmt.bindString(8, iname);
        }
        // The boolean is encoded as 1L for true and 0L for false, so readEntity can decode it with
        // a non-zero test.
        stmt.bindLong(9, entity.getIsPraise() ? 1L: 0L);
        
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(10, nickName);
        }
        stmt.bindLong(11, entity.getPraiseNum());
        stmt.bindLong(12, entity.getReadNum());
        
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(13, title);
        }
        stmt.bindLong(14, entity.getType());
        // senderRid is the last column, ordinal 14, so it binds at parameter 15.
        stmt.bindLong(15, entity.getSenderRid());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset; a NULL key gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HotRecommend readEntity(Cursor cursor, int offset) {
        // The arguments follow column order exactly; if the entity's columns start at offset 3 in
        // a joined row, title is read from column 15. isPraise is decoded as getShort != 0, so a
        // stored 1 becomes true and 0 becomes false. String columns are checked with isNull first,
        // so SQL NULL becomes Java null.
        HotRecommend entity = new HotRecommend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // currentIid
            cursor.getLong(offset + 2), // iid
            cursor.getLong(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // desc
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // img
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imgPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // iname
            cursor.getShort(offset + 8) != 0, // isPraise
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // nickName
            cursor.getInt(offset + 10), // praiseNum
            cursor.getInt(offset + 11), // readNum
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // title
            cursor.getInt(offset + 13), // type
            cursor.getLong(offset + 14) // senderRid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HotRecommend entity, int offset) {
        // Overwrites every field of an existing instance from the same columns as the constructor
        // form, including resetting id to null when the key column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCurrentIid(cursor.getLong(offset + 1));
        entity.setIid(cursor.getLong(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImgPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsPraise(cursor.getShort(offset + 8) != 0);
        entity.setNickName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPraiseNum(cursor.getInt(offset + 10));
        entity.setReadNum(cursor.getInt(offset + 11));
        entity.setTitle(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setType(cursor.getInt(offset + 13));
        entity.setSenderRid(cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HotRecommend entity, long rowId) {
        // rowId is the id SQLite stored for the new row, so the entity now holds the same key as
        // its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HotRecommend entity) {
        // Gives null for a null entity as well as for one whose id has not been set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Every column has a setter, which updateKeyAfterInsert and the in-place readEntity need;
        // returning true reports that to AbstractDao.
        return true;
    }
    
}
