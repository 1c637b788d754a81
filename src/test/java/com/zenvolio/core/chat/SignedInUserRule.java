package com.zenvolio.core.chat;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.MyGsonUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs a user in (under ShellTestApplication) with one role in the current interest, on the
 * user's own fresh database, with the request queue ready. BaseApplication keeps the session in
 * statics that outlast a test.
 */
public class SignedInUserRule extends ExternalResource {

    public final long userId;
    public final long roleId;

    public SignedInUserRule(long userId, long roleId) {
        this.userId = userId;
        this.roleId = roleId;
    }

    @Override
    protected void before() {
        // setAccessToken forgets the user and its roles; setUserId reopens the user's database.
        BaseApplication.setAccessToken("token");
        BaseApplication.setCurrentIid(0);
        BaseApplication.setUserId(userId);
        List<UserRole> roles = new ArrayList<>();
        roles.add(MyGsonUtils.fromJson("{\"id\":" + roleId + ",\"uid\":" + userId + ",\"interestId\":"
                + interestId() + ",\"nickname\":\"我\"}", UserRole.class));
        BaseApplication.setUserRoleList(roles);
        // Screens send their requests through the queue BaseApplication.onCreate would set up.
        RequestManager.init(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        BaseApplication.setAccessToken(null);
    }

    public long interestId() {
        return BaseApplication.getCurrentIid();
    }
}
