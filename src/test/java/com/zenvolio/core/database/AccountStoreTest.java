/*
 * Writes accounts, roles, role news counts and friend requests through the static handlers and
 * reads them back. Each case checks the handler's replace-or-insert rule and the order in which
 * rows return. Before each case user id 7 is set, so the per-user handlers work on that user's
 * database. Sleeps between saves give the rows distinct timestamps, which the newest-first orders
 * rely on.
 */
package com.zenvolio.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.bean.HistoryAccount;
import com.zenvolio.core.database.bean.RoleNewsCount;
import com.zenvolio.core.database.handler.AccountHandler;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Accounts and roles as AccountHandler, HAHandler and ApplyFriendHandler keep them: the roles and
 * friend requests in the user's database, the accounts that signed in in the shared global_finger.db.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    @Before
    public void signIn() {
        // Drops the cached session, so each test opens a fresh "7_finger.db".
        BaseApplication.setUserId(7);
    }

    @Test
    public void savedRolesComeBackAndAnUpdateReplacesThem() {
        // The list is saved first, role 12 is then renamed by updateUserRole, and the later
        // saveUserRole for id 11 must leave 甲 in place. Reading back gives 甲 then 丙.
        AccountHandler.saveUserRoleList(Arrays.asList(role(11, "甲"), role(12, "乙")));
        AccountHandler.updateUserRole(role(12, "丙"));
        // saveUserRole is a plain insert: the same role id a second time is refused.
        AccountHandler.saveUserRole(role(11, "丁"));

        List<String> names = new ArrayList<>();
        for (UserRole role : AccountHandler.getUserRoleList()) {
            names.add(role.getNickname());
        }
        assertEquals(Arrays.asList("甲", "丙"), names);
    }

    @Test
    public void signedInAccountsAreKeptOncePerPhoneNewestFirst() {
        // Phone ...01 is saved twice, with 100 and then 300. The second save replaces its row
        // instead of adding one, and 300 puts it ahead of ...02 at 200.
        HAHandler.saveLoginAccount("13800000001", 100L, "pwd1", null);
        HAHandler.saveLoginAccount("13800000002", 200L, "pwd2", null);
        HAHandler.saveLoginAccount("13800000001", 300L, "pwd1", null);
        // Sets the image on the existing row for that phone, and the first entry of the list must
        // carry it.
        HAHandler.updateAccount("13800000001", "http://img/1.png");

        // With null, every stored account comes back, so the size checks the once-per-phone rule.
        List<HistoryAccount> list = HAHandler.likeQueryAccount(null);
        assertEquals(2, list.size());
        assertEquals("13800000001", list.get(0).getPhone());
        assertEquals("http://img/1.png", list.get(0).getUserImg());
        // The per-user database holds no accounts.
        assertEquals(0, BaseApplication.getDaoSession().getHistoryAccountDao().count());
    }

    @Test
    public void roleNewsCountIsOneRowPerRole() {
        // The second save for role 11 overwrites the first, leaving count 3.
        // resetRoleNewsChatMsgCount then sets the chat count to 0. Role 12 was never saved and
        // reads as null.
        AccountHandler.saveOrUpdateRoleNewsCount(new RoleNewsCount(11L, 2, 5));
        AccountHandler.saveOrUpdateRoleNewsCount(new RoleNewsCount(11L, 3, 4));
        AccountHandler.resetRoleNewsChatMsgCount();

        assertEquals(3, AccountHandler.getRoleNewsCount(11L).getCount());
        assertEquals(0, AccountHandler.getRoleNewsCount(11L).getChatCount());
        assertNull(AccountHandler.getRoleNewsCount(12L));
    }

    @Test
    public void friendRequestsListNewestFirstAndCountUnread() throws InterruptedException {
        ApplyFriendHandler requests = ApplyFriendHandler.instance();
        // Five saves: APPLYFRIEND1 twice for role 7 and one request for role 8. The 5 ms sleep
        // gives each save a later time, so the resent APPLYFRIEND1 ends up newest.
        for (ApplyFriend request : Arrays.asList(request("APPLYFRIEND1", 7), request("APPLYFRIEND2", 7),
                request("APPLYFRIEND3", 7), request("APPLYFRIEND4", 8), request("APPLYFRIEND1", 7))) {
            requests.saveFriend(request);
            Thread.sleep(5);
        }

        // A request sent again comes back on top.
        List<String> ids = new ArrayList<>();
        for (ApplyFriend request : requests.getApplyFriends(7)) {
            ids.add(request.getId());
        }
        assertEquals(Arrays.asList("APPLYFRIEND1", "APPLYFRIEND3", "APPLYFRIEND2"), ids);
        // Three unread for role 7: the resent request counts once.
        assertEquals(3, requests.getCountUnread(7));

        // Marks only role 7's requests as read; role 8 keeps its one unread request.
        requests.updateNewFriendStatus(7);
        assertEquals(0, requests.getCountUnread(7));
        assertEquals(1, requests.getCountUnread(8));
    }

    private static UserRole role(long id, String nickname) {
        UserRole r = new UserRole();
        r.setId(id);
        r.setNickname(nickname);
        return r;
    }

    private static ApplyFriend request(String id, long roleid) {
        ApplyFriend f = new ApplyFriend(id);
        f.setRoleid(roleid);
        f.setNickName("路人");
        f.setSyscode(30001);
        return f;
    }
}
