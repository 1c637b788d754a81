/*
 * Persists LocalClub objects in the LOCAL_CLUB table through greenDAO's AbstractDao. The table's
 * key is the AUTO_ID column, which SQLite fills on insert. The entity's id field is an ordinary
 * NOT NULL column with no uniqueness rule, so two rows can carry the same id. The base class calls
 * bindValues to fill statements, readEntity and readKey to rebuild objects from cursors, and
 * updateKeyAfterInsert to record the new key. Property ordinals 0 to 8, the CREATE TABLE order,
 * bind indexes 1 to 9 and the cursor offsets must stay aligned.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.LocalClub;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_CLUB".
 */
public class LocalClubDao extends AbstractDao<LocalClub, Long> {

    public static final String TABLENAME = "LOCAL_CLUB";

    /**
     * Properties of entity LocalClub.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * AutoID, not Id, is the primary key, so loads and deletes by key use this value.
         */
        public final static Property AutoID = new Property(0, Long.class, "autoID", true, "AUTO_ID");
        /**
         * A primitive long that is not unique at the database level. Finding a club by it needs a
         * query on Properties.Id.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property Roleid = new Property(2, long.class, "roleid", false, "ROLEID");
        public final static Property ClubName = new Property(3, String.class, "clubName", false, "CLUB_NAME");
        public final static Property ClubDesc = new Property(4, String.class, "clubDesc", false, "CLUB_DESC");
        public final static Property ImgPath = new Property(5, String.class, "imgPath", false, "IMG_PATH");
        /**
         * MemberNum is a nullable Integer, unlike the primitive UseRoleClubRole, so a missing
         * member count is stored as NULL rather than 0.
         */
        public final static Property MemberNum = new Property(6, Integer.class, "memberNum", false, "MEMBER_NUM");
        public final static Property Loc = new Property(7, String.class, "loc", false, "LOC");
        public final static Property UseRoleClubRole = new Property(8, int.class, "useRoleClubRole", false, "USE_ROLE_CLUB_ROLE");
    };

    public LocalClubDao(DaoConfig config) {
        super(config);
    }
    
    public LocalClubDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The nullable columns are the TEXT ones plus MEMBER_NUM. ID, ROLEID and
        // USE_ROLE_CLUB_ROLE are NOT NULL because they back primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_CLUB\" (" + //
                "\"AUTO_ID\" INTEGER PRIMARY KEY ," + // 0: autoID
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"ROLEID\" INTEGER NOT NULL ," + // 2: roleid
                "\"CLUB_NAME\" TEXT," + // 3: clubName
                "\"CLUB_DESC\" TEXT," + // 4: clubDesc
                "\"IMG_PATH\" TEXT," + // 5: imgPath
                "\"MEMBER_NUM\" INTEGER," + // 6: memberNum
                "\"LOC\" TEXT," + // 7: loc
                "\"USE_ROLE_CLUB_ROLE\" INTEGER NOT NULL );"); // 8: useRoleClubRole
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_CLUB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalClub entity) {
        // The reused statement is cleared so that each null field skipped below, including a null
        // autoID, ends up bound as NULL.
        stmt.clearBindings();
        
        Long autoID = entity.getAutoID();
        if (autoID != null) {
            stmt.bindLong(1, autoID);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getRoleid());
        
        String clubName = entity.getClubName();
        if (clubName != null) {
            stmt.bindString(4, clubName);
        }
        
        String clubDesc = entity.getClubDesc();
        if (clubDesc != null) {
            stmt.bindString(5, clubDesc);
        }
        
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(6, imgPath);
        }
        
        Integer memberNum = entity.getMemberNum();
        if (memberNum != null) {
            // The Integer is unboxed and widened to long for binding. For example, a count of 25
            // members is bound as 25L in parameter 7.
            stmt.bindLong(7, memberNum);
        }
        
        String loc = entity.getLoc();
        if (loc != null) {
            stmt.bindString(8, loc);
        }
        // A primitive int has no null state, so this value is bound on every call without a check.
        stmt.bindLong(9, entity.getUseRoleClubRole());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalClub readEntity(Cursor cursor, int offset) {
        LocalClub entity = new LocalClub( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoID
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // roleid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // clubName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // clubDesc
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imgPath
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // memberNum
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // loc
            cursor.getInt(offset + 8) // useRoleClubRole
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalClub entity, int offset) {
        entity.setAutoID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setRoleid(cursor.getLong(offset + 2));
        entity.setClubName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setClubDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMemberNum(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setLoc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUseRoleClubRole(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalClub entity, long rowId) {
        // Writes the new row id into autoID and leaves id untouched. A club with id 500 inserted
        // as row 3 ends up with autoID 3 and id 500.
        entity.setAutoID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalClub entity) {
        if(entity != null) {
            // Returns autoID, so a club whose autoID is still null has no key even when its id is
            // set.
            return entity.getAutoID();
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
