/*
 * Exercises the static session in BaseApplication together with what SharedPreferencesUtils and
 * AccountHandler store. Each test starts from the state freshProcess sets, changes the session
 * through BaseApplication's setters, and reads it back from memory and from the stored preference
 * keys. The token drives the rest: setting it clears the cached user id and roles, which then
 * reload from storage for the current user id. Roles are built from JSON through Gson, so they
 * fill the same fields a parsed answer would.
 */
package com.zenvolio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zenvolio.core.database.handler.AccountHandler;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The session BaseApplication keeps: token, user id (and with it the user's own database), the
 * role list with the current role, and guest mode.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationSessionTest {

    /**
     * Not 0 or 1, which count as guests, so this user is signed in, as the last test shows.
     */
    private static final long USER = 7;

    @Before
    public void freshProcess() {
        // The session lives in statics, which outlast one test in the same sandbox.
        BaseApplication.accessToken = null;
        BaseApplication.userRoleList = null;
        BaseApplication.changeUser = false;
        BaseApplication.setCurrentIid(0);
        BaseApplication.setAvatars(null);
        // The user id is set for every test, so roles written here belong to this user's store
        // unless a test switches users.
        BaseApplication.setUserId(USER);
    }

    /**
     * Sets both interestId and the nested interest.iid to the same value, so either field gives
     * the role's interest; for example, role(12, 2000) has id 12, interest 2000 and nickname 角色12.
     */
    private static UserRole role(long id, long interestId) {
        return new Gson().fromJson("{\"id\":" + id + ",\"interestId\":" + interestId
                + ",\"nickname\":\"角色" + id + "\",\"interest\":{\"iid\":" + interestId + "}}", UserRole.class);
    }

    /**
     * Keeps list order, so the assertions check the order of roles as well as which ones are
     * there.
     */
    private static List<Long> ids(List<UserRole> roles) {
        List<Long> ids = new ArrayList<>();
        for (UserRole role : roles) {
            ids.add(role.getId());
        }
        return ids;
    }

    @Test
    public void tokenIsKeptAndReadBackAfterARestart() {
        BaseApplication.setAccessToken("token-1");

        assertEquals("token-1", BaseApplication.getAccessToken());
        assertEquals("token-1", SharedPreferencesUtils.getString("login_token", null));
        // Any new token also marks the user as changed.
        assertTrue(BaseApplication.changeUser);
        // A new process starts with no token in memory and reads the stored one.
        BaseApplication.accessToken = null;
        assertEquals("token-1", BaseApplication.getAccessToken());
    }

    @Test
    public void aNewTokenDropsTheCachedUserAndRoles() {
        BaseApplication.setUserRoleList(Arrays.asList(role(11, 1000)));
        assertEquals(1, BaseApplication.getUserRoleList().size());

        // The list written above belongs to user 7, which is what reloads after the token clears
        // the cache.
        BaseApplication.setAccessToken("token-2");

        // The cache is cleared rather than reloaded at once: the role list becomes null and the
        // user id becomes 0.
        assertNull(BaseApplication.userRoleList);
        assertEquals(0, BaseApplication.userId);
        // Both load again, from what is stored for the user.
        assertEquals(USER, BaseApplication.getLoginUserId().longValue());
        assertEquals(Arrays.asList(11L), ids(BaseApplication.getUserRoleList()));
    }

    @Test
    public void loggingOutClearsTheTokenAndTheBoundPhone() {
        BaseApplication.setAccessToken("token-3");
        SharedPreferencesUtils.put("account_bind_phone", "13800000000");

        // A null token counts as logging out, so the stored bound phone is removed along with the
        // token.
        BaseApplication.setAccessToken(null);

        assertNull(BaseApplication.getAccessToken());
        assertNull(SharedPreferencesUtils.getString("login_token", null));
        assertNull(SharedPreferencesUtils.getString("account_bind_phone", null));
    }

    @Test
    public void eachUserHasTheRolesOfItsOwnDatabase() {
        BaseApplication.setUserRoleList(Arrays.asList(role(11, 1000), role(12, 2000)));

        // User 8 has its own store, which holds no roles yet; going back to user 7 brings back
        // both of its roles in their saved order.
        BaseApplication.setAccessToken("other-user");
        BaseApplication.setUserId(8);
        assertEquals(8L, SharedPreferencesUtils.getLong("login_userid", 0));
        assertTrue(BaseApplication.getUserRoleList().isEmpty());

        BaseApplication.setAccessToken("first-user-again");
        BaseApplication.setUserId(USER);
        assertEquals(Arrays.asList(11L, 12L), ids(BaseApplication.getUserRoleList()));
    }

    @Test
    public void switchingTheCurrentRoleMovesItsInterestAndPutsItOnTop() {
        BaseApplication.setUserRoleList(Arrays.asList(role(11, 1000), role(12, 2000)));

        // Role 12 becomes current. Its interest 2000 becomes the current iid, its id is stored,
        // and it moves to the head of the list, so the list reads 12, 11.
        BaseApplication.setCurrentUserRole(role(12, 2000));

        assertEquals(2000, BaseApplication.getCurrentIid());
        assertEquals(12L, SharedPreferencesUtils.getLong("current_role_id", 0));
        assertEquals(12, BaseApplication.getCurrentUserRole(2000).getId());
        assertEquals(Arrays.asList(12L, 11L), ids(BaseApplication.getUserRoleList()));
        assertEquals(12, BaseApplication.getRoleByInterestId(2000).getId());
        assertEquals(11, BaseApplication.getRoleIdByInterestId(1000));
        // An interest that no role has gives a role id of 0.
        assertEquals(0, BaseApplication.getRoleIdByInterestId(3000));
    }

    @Test
    public void aRoleNotYetKnownIsAddedAndStored() {
        BaseApplication.setUserRoleList(Arrays.asList(role(11, 1000)));

        // Role 13 was not in the list, so it is put at the head and also written to the account
        // database; the check there looks only at membership.
        BaseApplication.setCurrentUserRole(role(13, 3000));

        assertEquals(3000, BaseApplication.getCurrentIid());
        assertEquals(Arrays.asList(13L, 11L), ids(BaseApplication.getUserRoleList()));
        List<Long> stored = ids(AccountHandler.getUserRoleList());
        assertTrue(stored.contains(13L));
        assertTrue(stored.contains(11L));
    }

    @Test
    public void noRoleMakesTheCompanyInterestCurrent() {
        BaseApplication.setUserRoleList(Arrays.asList(role(12, 2000)));
        BaseApplication.setCurrentUserRole(role(12, 2000));

        // With null, the stored role id becomes 0 and the current interest falls back to the
        // company interest id from BaseUtils.
        BaseApplication.setCurrentUserRole(null);

        assertEquals(0L, SharedPreferencesUtils.getLong("current_role_id", -1));
        assertEquals(BaseUtils.getCompanyInterestId(RuntimeEnvironment.getApplication()),
                BaseApplication.getCurrentIid());
    }

    @Test
    public void userIdsZeroAndOneAreGuests() {
        BaseApplication.setUserId(0);
        assertTrue(GuestUtils.isGuest());
        BaseApplication.setUserId(1);
        assertTrue(GuestUtils.isGuest());
        BaseApplication.setUserId(USER);
        assertFalse(GuestUtils.isGuest());
    }
}
