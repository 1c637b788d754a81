/*
 * Builds the per-user database file in three states and opens it each time through
 * DaoMaster.DevOpenHelper. The states are no file at all, a rebuilt version 2, and a version 8
 * without the coupon table. The checks confirm that creation or the upgrade leaves a table for
 * every DAO and keeps old rows. An old file is made by creating the current tables, dropping or
 * renaming what that version lacked, and setting its user version. The connection is then closed,
 * so the helper's open runs the upgrade from that version.
 */
package com.zenvolio.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.DbCouponNotifyBean;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.dao.ContactDao;
import com.zenvolio.core.database.dao.DaoMaster;
import com.zenvolio.core.database.dao.DaoSession;
import com.zenvolio.core.database.dao.DbAudioInfoDao;
import com.zenvolio.core.database.dao.DbCouponNotifyBeanDao;
import com.zenvolio.core.database.dao.DbNotifyBeanDao;
import com.zenvolio.core.database.dao.DbTripPathDao;
import com.zenvolio.core.database.dao.LiveRoomDao;
import com.zenvolio.core.database.dao.LiveUploadTaskDao;
import com.zenvolio.core.database.dao.LocalMessageObjDao;
import com.zenvolio.core.database.dao.PathMarksDao;
import com.zenvolio.core.database.dao.ProductSearchHistoryDao;
import com.zenvolio.core.database.dao.RemarksDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The per-user database BaseApplication opens ("<userId>_finger.db" through DaoMaster.DevOpenHelper):
 * a new install and the upgrade of a database left by an older app version.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemaUpgradeTest {

    /**
     * The file name BaseApplication uses for user 7, so the helper opens the same file the app
     * would.
     */
    private static final String NAME = "7_finger.db";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void newInstallCreatesEveryTableAtCurrentVersion() {
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(context, NAME, null).getWritableDatabase();
        DaoSession session = new DaoMaster(db).newSession();

        assertEquals(DaoMaster.SCHEMA_VERSION, db.getVersion());
        // The DAO count is fixed at 49; adding or removing an entity means changing this number.
        assertEquals(49, session.getAllDaos().size());
        for (de.greenrobot.dao.AbstractDao<?, ?> dao : session.getAllDaos()) {
            // The table name is the failure message, so a missing table is named in the report.
            assertTrue(dao.getTablename(), hasTable(db, dao.getTablename()));
        }
    }

    @Test
    public void upgradeFromVersion2KeepsMessagesAndContacts() {
        // A version-2 database: the tables of that time, the live tables under their old names,
        // no emoticon column on messages and no department columns on contacts.
        SQLiteDatabase old = context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
        DaoMaster.createAllTables(old, false);
        DaoSession oldSession = new DaoMaster(old).newSession();
        LocalMessageObj msg = new LocalMessageObj();
        msg.setMyRoleId(7);
        msg.setCid("c1");
        msg.setId(501);
        msg.setText("老消息");
        // Rows go in before the columns are dropped, so they survive with the old shape for the
        // upgrade to carry over.
        oldSession.getLocalMessageObjDao().insert(msg);
        Contact contact = new Contact();
        contact.setMyRoleId(7);
        contact.setId(42);
        contact.setNickename("老朋友");
        oldSession.getContactDao().insert(contact);
        old.execSQL("ALTER TABLE LOCAL_MESSAGE_OBJ DROP COLUMN EMOTICON");
        for (String column : new String[]{"DEPARTMENT_ID", "DEPARTMENT_NAME", "DEPARTMENT_ROLE",
                "DEPARTMENT_ROLE_NAME", "LOGIN_NAME"}) {
            old.execSQL("ALTER TABLE CONTACT DROP COLUMN " + column);
        }
        for (String table : new String[]{RemarksDao.TABLENAME, LiveRoomDao.TABLENAME,
                LiveUploadTaskDao.TABLENAME, ProductSearchHistoryDao.TABLENAME, DbAudioInfoDao.TABLENAME,
                PathMarksDao.TABLENAME, DbTripPathDao.TABLENAME, DbNotifyBeanDao.TABLENAME,
                DbCouponNotifyBeanDao.TABLENAME}) {
            old.execSQL("DROP TABLE \"" + table + "\"");
        }
        // The live tables under their old names; after the upgrade both must be gone.
        old.execSQL("CREATE TABLE \"HLSROOM\" (\"_id\" INTEGER PRIMARY KEY)");
        old.execSQL("CREATE TABLE \"HLSUPLOAD_TASK\" (\"_id\" INTEGER PRIMARY KEY)");
        // The version is set and the connection closed, so the helper's next open sees version 2
        // and runs the upgrade path.
        old.setVersion(2);
        old.close();

        SQLiteDatabase db = new DaoMaster.DevOpenHelper(context, NAME, null).getWritableDatabase();
        DaoSession session = new DaoMaster(db).newSession();

        assertEquals(9, db.getVersion());
        assertFalse(hasTable(db, "HLSROOM"));
        assertFalse(hasTable(db, "HLSUPLOAD_TASK"));
        for (de.greenrobot.dao.AbstractDao<?, ?> dao : session.getAllDaos()) {
            assertTrue(dao.getTablename(), hasTable(db, dao.getTablename()));
        }
        LocalMessageObj kept = session.getLocalMessageObjDao().queryBuilder()
                .where(LocalMessageObjDao.Properties.Cid.eq("c1")).unique();
        assertEquals("老消息", kept.getText());
        // The re-added emoticon column holds no value for the old row.
        assertNull(kept.getEmoticon());
        Contact keptContact = session.getContactDao().queryBuilder()
                .where(ContactDao.Properties.MyRoleId.eq(7), ContactDao.Properties.Id.eq(42)).unique();
        assertEquals("老朋友", keptContact.getNickename());
        // The re-added department id reads 0 for the old row, and the text column loginName reads
        // null.
        assertEquals(0, keptContact.getDepartmentId());
        assertNull(keptContact.getLoginName());

        // The new columns take writes after the upgrade.
        keptContact.setDepartmentName("户外部");
        session.getContactDao().update(keptContact);
        // clear empties the session's identity scope, so the following load reads the row from
        // disk instead of returning the cached object.
        session.clear();
        // Loaded by getAutoID, the row key, not by the contact id 42.
        assertEquals("户外部", session.getContactDao().load(keptContact.getAutoID()).getDepartmentName());
    }

    @Test
    public void upgradeFromVersion8OnlyAddsTheCouponTable() {
        SQLiteDatabase old = context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
        // Every current table is created and only the coupon table dropped, so version 8 differs
        // from the current schema by that table alone.
        DaoMaster.createAllTables(old, false);
        old.execSQL("DROP TABLE \"" + DbCouponNotifyBeanDao.TABLENAME + "\"");
        old.setVersion(8);
        old.close();

        SQLiteDatabase db = new DaoMaster.DevOpenHelper(context, NAME, null).getWritableDatabase();
        DaoSession session = new DaoMaster(db).newSession();

        assertEquals(9, db.getVersion());
        // A null key lets the row get its own id. Counting by ToRid 7 shows the newly added table
        // accepts both the insert and the query.
        session.getDbCouponNotifyBeanDao().insert(new DbCouponNotifyBean(null, 7, "{\"coupon\":1}"));
        assertEquals(1, session.getDbCouponNotifyBeanDao().queryBuilder()
                .where(DbCouponNotifyBeanDao.Properties.ToRid.eq(7)).count());
    }

    /**
     * Looks the name up in sqlite_master and returns whether any row came back. The finally block
     * closes the cursor even if moveToFirst throws.
     */
    private static boolean hasTable(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }
}
