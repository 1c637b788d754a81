/*
 * Maps Contact objects to the CONTACT SQLite table for greenDAO's AbstractDao. AbstractDao calls
 * these methods to create the table, bind an entity into insert and update statements, and rebuild
 * entities from cursor rows. The key is AUTO_ID, a nullable Long over an INTEGER PRIMARY KEY
 * AUTOINCREMENT column. An entity inserted with a null autoID gets its id from SQLite, and
 * updateKeyAfterInsert writes that id back so later updates and deletes find the row. The ID
 * column is an ordinary NOT NULL number, separate from the key. Ordinal n in Properties is column
 * n in createTable, parameter n+1 in bindValues and cursor column offset+n in the readers.
 */
package com.zenvolio.core.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvolio.core.database.bean.Contact;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CONTACT".
*/
public class ContactDao extends AbstractDao<Contact, Long> {

    /**
     * Duplicates the quoted table name in createTable, so the two must be changed together.
     */
    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * AutoID is a boxed Long, so an entity can carry no key before insert. It is the only
         * property flagged as primary key.
         */
        public final static Property AutoID = new Property(0, Long.class, "autoID", true, "AUTO_ID");
        public final static Property IsChecked = new Property(1, int.class, "isChecked", false, "IS_CHECKED");
        /**
         * Id maps to column ID but is not the primary key. Loading by key uses AutoID, so
         * filtering on ID needs this Property in a query.
         */
        public final static Property Id = new Property(2, long.class, "id", false, "ID");
        public final static Property UserId = new Property(3, long.class, "userId", false, "USER_ID");
        public final static Property X = new Property(4, int.class, "x", false, "X");
        public final static Property Y = new Property(5, int.class, "y", false, "Y");
        public final static Property Addtime = new Property(6, long.class, "addtime", false, "ADDTIME");
        public final static Property Source = new Property(7, int.class, "source", false, "SOURCE");
        public final static Property InterestId = new Property(8, long.class, "interestId", false, "INTEREST_ID");
        public final static Property Level = new Property(9, int.class, "level", false, "LEVEL");
        /**
         * The field and column keep the spelling Nickename. Renaming the column would need a
         * schema change for tables that already exist, since createTable only creates.
         */
        public final static Property Nickename = new Property(10, String.class, "nickename", false, "NICKENAME");
        public final static Property ImgPath = new Property(11, String.class, "imgPath", false, "IMG_PATH");
        public final static Property Sex = new Property(12, int.class, "sex", false, "SEX");
        public final static Property Birthdate = new Property(13, long.class, "birthdate", false, "BIRTHDATE");
        public final static Property MyRoleId = new Property(14, long.class, "myRoleId", false, "MY_ROLE_ID");
        public final static Property Title = new Property(15, String.class, "title", false, "TITLE");
        public final static Property Label = new Property(16, String.class, "label", false, "LABEL");
        public final static Property DepartmentId = new Property(17, long.class, "departmentId", false, "DEPARTMENT_ID");
        public final static Property DepartmentName = new Property(18, String.class, "departmentName", false, "DEPARTMENT_NAME");
        public final static Property DepartmentRole = new Property(19, int.class, "departmentRole", false, "DEPARTMENT_ROLE");
        public final static Property DepartmentRoleName = new Property(20, String.class, "departmentRoleName", false, "DEPARTMENT_ROLE_NAME");
        public final static Property LoginName = new Property(21, String.class, "loginName", false, "LOGIN_NAME");
    };


    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, SQLite reports an error if CONTACT already exists; with true the
        // statement is skipped.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT\" (" + //
                "\"AUTO_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoID
                "\"IS_CHECKED\" INTEGER NOT NULL ," + // 1: isChecked
                "\"ID\" INTEGER NOT NULL ," + // 2: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 3: userId
                "\"X\" INTEGER NOT NULL ," + // 4: x
                "\"Y\" INTEGER NOT NULL ," + // 5: y
                "\"ADDTIME\" INTEGER NOT NULL ," + // 6: addtime
                "\"SOURCE\" INTEGER NOT NULL ," + // 7: source
                "\"INTEREST_ID\" INTEGER NOT NULL ," + // 8: interestId
                "\"LEVEL\" INTEGER NOT NULL ," + // 9: level
                "\"NICKENAME\" TEXT," + // 10: nickename
                "\"IMG_PATH\" TEXT," + // 11: imgPath
                "\"SEX\" INTEGER NOT NULL ," + // 12: sex
                "\"BIRTHDATE\" INTEGER NOT NULL ," + // 13: birthdate
                "\"MY_ROLE_ID\" INTEGER NOT NULL ," + // 14: myRoleId
                "\"TITLE\" TEXT," + // 15: title
                "\"LABEL\" TEXT," + // 16: label
                "\"DEPARTMENT_ID\" INTEGER NOT NULL ," + // 17: departmentId
                "\"DEPARTMENT_NAME\" TEXT," + // 18: departmentName
                "\"DEPARTMENT_ROLE\" INTEGER NOT NULL ," + // 19: departmentRole
                "\"DEPARTMENT_ROLE_NAME\" TEXT," + // 20: departmentRoleName
                "\"LOGIN_NAME\" TEXT);"); // 21: loginName
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Contact entity) {
        // The statement is reused, so bindings from the previous entity are cleared. Parameters
        // skipped below then stay NULL.
        stmt.clearBindings();
 
        Long autoID = entity.getAutoID();
        // With autoID null, parameter 1 stays NULL and SQLite assigns the next id. With a value,
        // that id is inserted as given.
        if (autoID != null) {
            stmt.bindLong(1, autoID);
        }
        // The NOT NULL numeric columns at parameters 2 to 10 are bound unconditionally, and int
        // fields such as isChecked, x and y are widened to long.
        stmt.bindLong(2, entity.getIsChecked());
        stmt.bindLong(3, entity.getId());
        stmt.bindLong(4, entity.getUserId());
        stmt.bindLong(5, entity.getX());
        stmt.bindLong(6, entity.getY());
        stmt.bindLong(7, entity.getAddtime());
        stmt.bindLong(8, entity.getSource());
        stmt.bindLong(9, entity.getInterestId());
        stmt.bindLong(10, entity.getLevel());
 
        // Each nullable text column, from NICKENAME to LOGIN_NAME, is bound only when non-null.
        // For example, a contact with a null title leaves parameter 16 NULL.
        String nickename = entity.getNickename();
        if (nickename != null) {
            stmt.bindString(11, nickename);
        }
 
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(12, imgPath);
        }
        stmt.bindLong(13, entity.getSex());
        stmt.bindLong(14, entity.getBirthdate());
        stmt.bindLong(15, entity.getMyRoleId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(16, title);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(17, label);
        }
        stmt.bindLong(18, entity.getDepartmentId());
 
        String departmentName = entity.getDepartmentName();
        if (departmentName != null) {
            stmt.bindString(19, departmentName);
        }
        stmt.bindLong(20, entity.getDepartmentRole());
 
        String departmentRoleName = entity.getDepartmentRoleName();
        if (departmentRoleName != null) {
            stmt.bindString(21, departmentRoleName);
        }
 
        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(22, loginName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column holds NULL, since the key type is a boxed Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // Arguments are positional in column order, so they must match the constructor's parameter
        // order. For example, cursor column offset + 2 fills id, not autoID. Only the key and the
        // TEXT columns can be NULL and go through isNull.
        Contact entity = new Contact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // autoID
            cursor.getInt(offset + 1), // isChecked
            cursor.getLong(offset + 2), // id
            cursor.getLong(offset + 3), // userId
            cursor.getInt(offset + 4), // x
            cursor.getInt(offset + 5), // y
            cursor.getLong(offset + 6), // addtime
            cursor.getInt(offset + 7), // source
            cursor.getLong(offset + 8), // interestId
            cursor.getInt(offset + 9), // level
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // nickename
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // imgPath
            cursor.getInt(offset + 12), // sex
            cursor.getLong(offset + 13), // birthdate
            cursor.getLong(offset + 14), // myRoleId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // title
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // label
            cursor.getLong(offset + 17), // departmentId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // departmentName
            cursor.getInt(offset + 19), // departmentRole
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // departmentRoleName
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // loginName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Refills an existing object from the same column positions as the constructor-based
        // reader, including a possibly null autoID. Both readers must change together.
        entity.setAutoID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsChecked(cursor.getInt(offset + 1));
        entity.setId(cursor.getLong(offset + 2));
        entity.setUserId(cursor.getLong(offset + 3));
        entity.setX(cursor.getInt(offset + 4));
        entity.setY(cursor.getInt(offset + 5));
        entity.setAddtime(cursor.getLong(offset + 6));
        entity.setSource(cursor.getInt(offset + 7));
        entity.setInterestId(cursor.getLong(offset + 8));
        entity.setLevel(cursor.getInt(offset + 9));
        entity.setNickename(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImgPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSex(cursor.getInt(offset + 12));
        entity.setBirthdate(cursor.getLong(offset + 13));
        entity.setMyRoleId(cursor.getLong(offset + 14));
        entity.setTitle(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLabel(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDepartmentId(cursor.getLong(offset + 17));
        entity.setDepartmentName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDepartmentRole(cursor.getInt(offset + 19));
        entity.setDepartmentRoleName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLoginName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Contact entity, long rowId) {
        // The rowId returned by the insert is the new AUTO_ID. Storing it on the entity lets a
        // later update or delete of the same object find its row. For example, the first insert
        // into a table that has never held rows yields rowId 1, and autoID becomes 1.
        entity.setAutoID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Contact entity) {
        // Returns null both for a null entity and for an entity whose autoID has not been set.
        if(entity != null) {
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
