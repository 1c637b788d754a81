/*
 * Walks the settings screen through AppRule. The test signs in, opens SettingActivity from the
 * main screen, then taps through account info, the password change and signing out. At each step
 * it checks the texts on screen, the requests the backend received and the activity started next.
 * The accounts answer has a phone entry that is also the main login name and an email entry with
 * no login name; the labels and the email binding extra follow from those two entries.
 */
package com.zenvolio.core.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.base.account.activity.NewLoginActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.account.activity.BindEmailActivity;
import com.zenvolio.core.util.SharedPreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.backend.BackendStandIn;

/**
 * 设置 (the screen the 我的 page's settings control opens): account info with its bound accounts,
 * changing the password with a code, and signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void accountInfoListsTheAccountsAndChangesThePassword() {
        Activity settings = openSettings();
        // t1 is the main login name. In t2, the second entry has accountType 2 and an empty
        // loginName, and it is listed as 邮箱 with 尚未绑定.
        app.answer("api", "/v1/users/accounts/get/v2", "{\"success\":true,\"t1\":\"13800000007\",\"t2\":["
                + "{\"loginName\":\"13800000007\",\"accountType\":1,\"bindType\":3},"
                + "{\"loginName\":\"\",\"accountType\":2,\"bindType\":1}]}");
        app.tap(settings, R.id.tvAccountInfo);
        Activity info = app.startNext();
        app.request("/v1/users/accounts/get/v2");
        app.idle();
        // Only the first seven texts are compared: the main account, the password row, then the
        // phone and email rows, in that order.
        assertEquals(Arrays.asList("主帐号", "13800000007", "修改密码", "手机号码", "更换手机号码", "邮箱", "尚未绑定"),
                AppRule.texts(info).subList(0, 7));

        // Child 1 of the bound accounts is the email row; because a main account exists, the bind
        // screen gets has_main_account set to true.
        app.tap(((ViewGroup) info.findViewById(R.id.llBindAccounts)).getChildAt(1));
        Intent bindEmail = app.nextStarted();
        assertEquals(BindEmailActivity.class.getName(), bindEmail.getComponent().getClassName());
        assertTrue(bindEmail.getBooleanExtra("has_main_account", false));

        app.tap(info, R.id.tvEditPwd);
        Activity password = app.startNext();
        // The code goes to the main account as the screen opens.
        assertEquals("13800000007", app.request("/v1/forgetV2/send_code").params.get("loginName"));
        AppRule.type(password, R.id.etVerifyCode, "1357");
        AppRule.type(password, R.id.etPassword, "newpass7");
        app.tap(password, R.id.btnAccountSubmit);
        // The update sends the main login name as mobile, along with the typed code and password,
        // and the password screen then finishes.
        BackendStandIn.Request update = app.request("/v1/password_forget/update");
        assertEquals(Arrays.asList("13800000007", "1357", "newpass7"),
                Arrays.asList(update.params.get("mobile"), update.params.get("verifyCode"), update.params.get("password")));
        assertTrue(password.isFinishing());
    }

    @Test
    public void signingOutClearsTheSessionAndOpensSignIn() {
        Activity settings = openSettings();
        app.tap(settings, R.id.exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRule.texts(dialog.getWindow().getDecorView()).contains("退出登录后不会删除任何历史数据"));
        ViewGroup buttons = dialog.findViewById(R.id.llDialogButtons);
        // 取消, a divider, then 退出.
        assertEquals("退出", ((TextView) buttons.getChildAt(2)).getText().toString());
        app.tap(buttons.getChildAt(2));

        Activity login = app.startNext();
        assertEquals(NewLoginActivity.class, login.getClass());
        // Sign-in opens with from 4 and the token is gone, but the stored nickname stays and the
        // login field is prefilled with the login name.
        assertEquals(4, login.getIntent().getIntExtra("from", 0));
        assertNull(BaseApplication.getAccessToken());
        assertEquals("山野", SharedPreferencesUtils.getString("login_nickname", null));
        assertEquals("13800000007", AppRule.text(login, R.id.loginNameEdt));
        assertTrue(settings.isFinishing());
    }

    /**
     * Starts settings with an intent from the main screen instead of tapping through the 我的 page.
     */
    private Activity openSettings() {
        IndexActivity index = app.signIn();
        return app.start(new Intent(index, SettingActivity.class));
    }
}
