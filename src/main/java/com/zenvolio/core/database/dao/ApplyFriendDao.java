/*
 * Maps ApplyFriend objects to rows of the APPLY_FRIEND SQLite table through the hooks that
 * greenDAO's AbstractDao calls when it creates, inserts, updates, loads and deletes entities. The
 * key is a caller-supplied string in the ID column, not an SQLite row id, so the insert hook
 * leaves the entity untouched. Column position ties the methods together: Properties ordinal n,
 * the n-th column in createTable, statement parameter n+1 in bindValues and cursor column offset+n
 * in the readers must all name the same field.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.ApplyFriend;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "APPLY_FRIEND".
*/
public class ApplyFriendDao extends AbstractDao<ApplyFriend, String> {

    /**
     * Must stay equal to the quoted table name hard-coded in createTable, which does not read this
     * constant.
     */
    public static final String TABLENAME = "APPLY_FRIEND";

    /**
     * Properties of entity ApplyFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name. Id
         * is the only property flagged as key, and as a String it holds no value until the caller
         * sets one.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Roleid = new Property(2, long.class, "roleid", false, "ROLEID");
        public final static Property Sex = new Property(3, int.class, "sex", false, "SEX");
        public final static Property VerifyCode = new Property(4, String.class, "verifyCode", false, "VERIFY_CODE");
        public final static Property Level = new Property(5, int.class, "level", false, "LEVEL");
        public final static Property HeadImg = new Property(6, String.class, "headImg", false, "HEAD_IMG");
        public final static Property Rid = new Property(7, long.class, "rid", false, "RID");
        public final static Property NickName = new Property(8, String.class, "nickName", false, "NICK_NAME");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        public final static Property Syscode = new Property(10, int.class, "syscode", false, "SYSCODE");
        public final static Property Message = new Property(11, String.class, "message", false, "MESSAGE");
        public final static Property Cid = new Property(12, long.class, "cid", false, "CID");
        public final static Property IsUnRead = new Property(13, int.class, "isUnRead", false, "IS_UN_READ");
        public final static Property ClubName = new Property(14, String.class, "clubName", false, "CLUB_NAME");
        public final static Property Updatetime = new Property(15, long.class, "updatetime", false, "UPDATETIME");
        /**
         * Label has ordinal 16, so bindValues binds it as parameter 17 and the readers take it
         * from cursor column offset + 16. A new column would take ordinal 17 and must be added at
         * that position in every method.
         */
        public final static Property Label = new Property(16, String.class, "label", false, "LABEL");
    };


    public ApplyFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, SQLite rejects the statement with an error when APPLY_FRIEND
        // already exists; with true the statement does nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive Java fields become NOT NULL columns, while every String column except the key
        // stays nullable.
        db.execSQL("CREATE TABLE " + constraint + "\"APPLY_FRIEND\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"ROLEID\" INTEGER NOT NULL ," + // 2: roleid
                "\"SEX\" INTEGER NOT NULL ," + // 3: sex
                "\"VERIFY_CODE\" TEXT," + // 4: verifyCode
                "\"LEVEL\" INTEGER NOT NULL ," + // 5: level
                "\"HEAD_IMG\" TEXT," + // 6: headImg
                "\"RID\" INTEGER NOT NULL ," + // 7: rid
                "\"NICK_NAME\" TEXT," + // 8: nickName
                "\"STATUS\" INTEGER NOT NULL ," + // 9: status
                "\"SYSCODE\" INTEGER NOT NULL ," + // 10: syscode
                "\"MESSAGE\" TEXT," + // 11: message
                "\"CID\" INTEGER NOT NULL ," + // 12: cid
                "\"IS_UN_READ\" INTEGER NOT NULL ," + // 13: isUnRead
                "\"CLUB_NAME\" TEXT," + // 14: clubName
                "\"UPDATETIME\" INTEGER NOT NULL ," + // 15: updatetime
                "\"LABEL\" TEXT);"); // 16: label
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ApplyFriend entity) {
        // The statement is reused across entities, so earlier bindings are cleared first. A
        // parameter skipped below then stays NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects, so the id
        // must be set before the entity is inserted.
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getRoleid());
        stmt.bindLong(4, entity.getSex());
 
        // Nullable strings are bound only when present and otherwise rely on the cleared NULL. For
        // example, an entity whose getVerifyCode() returns null stores NULL in VERIFY_CODE and
        // reads back as null.
        String verifyCode = entity.getVerifyCode();
        if (verifyCode != null) {
            stmt.bindString(5, verifyCode);
        }
        stmt.bindLong(6, entity.getLevel());
 
        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(7, headImg);
        }
        stmt.bindLong(8, entity.getRid());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(9, nickName);
        }
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getSyscode());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(12, message);
        }
        stmt.bindLong(13, entity.getCid());
        stmt.bindLong(14, entity.getIsUnRead());
 
        String clubName = entity.getClubName();
        if (clubName != null) {
            stmt.bindString(15, clubName);
        }
        stmt.bindLong(16, entity.getUpdatetime());
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(17, label);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0. The offset is non-zero when this entity's columns follow
        // other columns in the same cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ApplyFriend readEntity(Cursor cursor, int offset) {
        // Arguments are passed positionally in column order, so they must line up with the
        // constructor's parameters. Strings go through isNull so that NULL becomes null, while
        // numeric columns are read directly because they are NOT NULL.
        ApplyFriend entity = new ApplyFriend( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.getLong(offset + 2), // roleid
            cursor.getInt(offset + 3), // sex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // verifyCode
            cursor.getInt(offset + 5), // level
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // headImg
            cursor.getLong(offset + 7), // rid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // nickName
            cursor.getInt(offset + 9), // status
            cursor.getInt(offset + 10), // syscode
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // message
            cursor.getLong(offset + 12), // cid
            cursor.getInt(offset + 13), // isUnRead
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // clubName
            cursor.getLong(offset + 15), // updatetime
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // label
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ApplyFriend entity, int offset) {
        // Overwrites every field of an existing object from the same columns as the
        // constructor-based reader, so the two readers must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setRoleid(cursor.getLong(offset + 2));
        entity.setSex(cursor.getInt(offset + 3));
        entity.setVerifyCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLevel(cursor.getInt(offset + 5));
        entity.setHeadImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRid(cursor.getLong(offset + 7));
        entity.setNickName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setSyscode(cursor.getInt(offset + 10));
        entity.setMessage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCid(cursor.getLong(offset + 12));
        entity.setIsUnRead(cursor.getInt(offset + 13));
        entity.setClubName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUpdatetime(cursor.getLong(offset + 15));
        entity.setLabel(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ApplyFriend entity, long rowId) {
        // The TEXT key is not the SQLite row id, so rowId is ignored and the caller-set id is
        // returned as the key.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ApplyFriend entity) {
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
        return true;
    }
    
}
