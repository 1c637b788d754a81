package com.zenvolio.app.module.base.account.activity;

import static org.junit.Assert.assertEquals;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendStandIn;

/** 登录: the typed name and password go to /v1/registerV2/login, the role is kept, the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void signInKeepsTheSessionAndOpensTheMainScreen() {
        IndexActivity index = app.signIn();

        BackendStandIn.Request login = app.request("/v1/registerV2/login");
        assertEquals("13800000007", login.params.get("loginName"));
        assertEquals("secret7", login.params.get("passWord"));
        assertEquals("token-7", BaseApplication.getAccessToken());
        assertEquals(5L, BaseApplication.getCurrentUserRole(3045).getId());
    }
}
