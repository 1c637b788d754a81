package com.zenvolio.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;

import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.bean.HistoryAccount;
import com.zenvolio.core.database.bean.LocalUserRole;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.database.dao.ApplyFriendDao;
import com.zenvolio.core.database.dao.DaoMaster;
import com.zenvolio.core.database.dao.DaoSession;
import com.zenvolio.core.database.dao.HistoryAccountDao;
import com.zenvolio.core.database.dao.LocalUserRoleDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * Accounts and roles as AccountHandler, HAHandler and ApplyFriendHandler keep them: the roles and
 * friend requests in the user's database, the accounts that signed in in the shared global_finger.db.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountStoreTest {

    private static DaoSession open(String name) {
        return new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), name, null)
                .getWritableDatabase()).newSession();
    }

    @Test
    public void savedRolesComeBackAndAnUpdateReplacesTheJson() {
        DaoSession session = open("7_finger.db");
        LocalUserRoleDao dao = session.getLocalUserRoleDao();
        // saveUserRoleList
        dao.insertInTx(Arrays.asList(new LocalUserRole(11L, "{\"id\":11,\"nickname\":\"甲\"}"),
                new LocalUserRole(12L, "{\"id\":12,\"nickname\":\"乙\"}")));
        // updateUserRole
        LocalUserRole role = dao.queryBuilder().where(LocalUserRoleDao.Properties.RoleId.eq(12L)).limit(1).unique();
        role.setUserRoleJson("{\"id\":12,\"nickname\":\"丙\"}");
        dao.update(role);
        session.clear();

        List<LocalUserRole> all = dao.loadAll();
        assertEquals(2, all.size());
        assertEquals("{\"id\":12,\"nickname\":\"丙\"}", dao.load(12L).getUserRoleJson());

        // saveUserRole is a plain insert: the same role id a second time is refused.
        try {
            dao.insert(new LocalUserRole(11L, "{}"));
            fail();
        } catch (SQLiteConstraintException expected) {
        }
    }

    @Test
    public void signedInAccountsAreKeptOncePerPhoneNewestFirst() {
        DaoSession global = open("global_finger.db");
        HistoryAccountDao dao = global.getHistoryAccountDao();
        // HAHandler.saveLoginAccount
        dao.insertOrReplace(new HistoryAccount("13800000001", 100L, "pwd1", null));
        dao.insertOrReplace(new HistoryAccount("13800000002", 200L, "pwd2", null));
        dao.insertOrReplace(new HistoryAccount("13800000001", 300L, "pwd1", "http://img/1.png"));

        // likeQueryAccount
        List<HistoryAccount> list = dao.queryBuilder().orderDesc(HistoryAccountDao.Properties.LongTime).list();
        assertEquals(2, list.size());
        assertEquals("13800000001", list.get(0).getPhone());
        assertEquals("http://img/1.png", list.get(0).getUserImg());
        // The per-user database holds no accounts.
        assertEquals(0, open("7_finger.db").getHistoryAccountDao().count());
    }

    @Test
    public void roleNewsCountIsOneRowPerRole() {
        DaoSession session = open("7_finger.db");
        session.getRoleNewsCountDao().insertOrReplace(new RoleNewsCount(11L, 2, 5));
        session.getRoleNewsCountDao().insertOrReplace(new RoleNewsCount(11L, 3, 0));
        session.clear();
        assertEquals(1, session.getRoleNewsCountDao().count());
        assertEquals(3, session.getRoleNewsCountDao().load(11L).getCount());
        assertNull(session.getRoleNewsCountDao().load(12L));
    }

    @Test
    public void friendRequestsListNewestFirstAndCountUnread() {
        DaoSession session = open("7_finger.db");
        ApplyFriendDao dao = session.getApplyFriendDao();
        dao.insertInTx(Arrays.asList(request("APPLYFRIEND1", 7, 100), request("APPLYFRIEND2", 7, 300),
                request("APPLYFRIEND3", 7, 200), request("APPLYFRIEND4", 8, 400)));

        // getApplyFriends(roleid)
        List<ApplyFriend> list = dao.queryBuilder().where(ApplyFriendDao.Properties.Roleid.eq(7L))
                .orderDesc(ApplyFriendDao.Properties.Updatetime).list();
        assertEquals("APPLYFRIEND2", list.get(0).getId());
        assertEquals("APPLYFRIEND1", list.get(2).getId());
        assertEquals(3, unread(dao, 7));

        // updateNewFriendStatus marks them read with a plain SQL update.
        ContentValues cv = new ContentValues();
        cv.put(ApplyFriendDao.Properties.IsUnRead.columnName, 1);
        dao.getDatabase().update(dao.getTablename(), cv, ApplyFriendDao.Properties.Roleid.columnName + " = 7 and "
                + ApplyFriendDao.Properties.IsUnRead.columnName + " = 0", null);
        assertEquals(0, unread(dao, 7));
        assertEquals(1, unread(dao, 8));
    }

    private static long unread(ApplyFriendDao dao, long roleId) {
        return dao.queryBuilder().where(ApplyFriendDao.Properties.IsUnRead.eq(0),
                ApplyFriendDao.Properties.Roleid.eq(roleId)).count();
    }

    private static ApplyFriend request(String id, long roleid, long updatetime) {
        ApplyFriend f = new ApplyFriend();
        f.setId(id);
        f.setRoleid(roleid);
        f.setUpdatetime(updatetime);
        f.setNickName("路人");
        return f;
    }
}
