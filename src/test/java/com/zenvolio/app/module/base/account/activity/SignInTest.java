/*
 * Drives the sign-in screen and the screens it opens through each account flow, checking the
 * parameters each server request carried and the session left behind. Every flow follows the same
 * pattern. A canned answer is registered with AppRule before the tap that sends the request. The
 * request is then fetched by path to check its parameters. The next started activity is taken to
 * continue the flow. Results between activities and dialog buttons are driven through Robolectric
 * shadows.
 */
package com.zenvolio.app.module.base.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.jungly.gridpasswordview.GridPasswordView;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendStandIn;

/**
 * The account jobs from the sign-in screen: sign in, register and create a role, sign in by code,
 * set a forgotten password, and bind a phone after signing in without one.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void signInKeepsTheSessionAndOpensTheMainScreen() {
        // signIn runs the default password sign-in, whose reply carries token "token-7" and the
        // role with id 5 from AppRule.ROLE.
        IndexActivity index = app.signIn();

        BackendStandIn.Request login = app.request("/v1/registerV2/login");
        assertEquals("13800000007", login.params.get("loginName"));
        assertEquals("secret7", login.params.get("passWord"));
        assertEquals("token-7", BaseApplication.getAccessToken());
        // The role kept for interest 3045 is the one from the sign-in reply.
        assertEquals(5L, BaseApplication.getCurrentUserRole(3045).getId());
    }

    @Test
    public void registeringSendsTheCodeThenCreatesTheUserAndItsRole() {
        NewLoginActivity login = app.start(NewLoginActivity.class);
        AppRule.type(login, R.id.loginNameEdt, "13900000009");
        // The register link first sends a code to the typed number, then opens the registration
        // screen that names that number.
        app.tap(login, R.id.registerTv);
        assertEquals("13900000009", app.request("/v1/registerV2/send_code").params.get("loginName"));

        Activity register = app.startNext();
        assertTrue(AppRule.texts(register).contains("验证码已经发送到手机：+86 13900000009"));
        // Answered before the tap that sends create_user, so the reply is ready when the request
        // goes out.
        app.answer("api", "/v1/registerV2/create_user",
                "{\"success\":true,\"uid\":9,\"loginName\":\"13900000009\",\"token\":\"token-9\"}");
        ((EditText) ((GridPasswordView) register.findViewById(R.id.gpv_passwordType)).getChildAt(0)).setText("1234");
        AppRule.type(register, R.id.passwordEdt, "secret9");
        app.tap(register, R.id.okBtn);
        BackendStandIn.Request created = app.request("/v1/registerV2/create_user");
        assertEquals("1234", created.params.get("verifyCode"));
        assertEquals("secret9", created.params.get("password"));

        Activity createRole = app.startNext();
        // AppRule.ROLE with its id and uid rewritten to 15 and 9, so the created role belongs to
        // the new user and becomes the current role checked at the end.
        app.answer("api", "/v1/rolesV2/create", "{\"success\":true,\"rolesList\":[" + AppRule.ROLE.replace("\"id\":5,\"uid\":7", "\"id\":15,\"uid\":9") + "]}");
        AppRule.type(createRole, R.id.nicknameEdt, "新人");
        // The woman choice is sent as sex "2".
        app.tap(createRole, R.id.womanRdt);
        app.tap(createRole, R.id.okBtn);
        BackendStandIn.Request role = app.request("/v1/rolesV2/create");
        assertEquals("9", role.params.get("uid"));
        assertEquals("3045", role.params.get("interestIds"));
        assertEquals("新人", role.params.get("nickname"));
        assertEquals("2", role.params.get("sex"));
        assertEquals(IndexActivity.class, app.startNext().getClass());
        assertEquals("token-9", BaseApplication.getAccessToken());
        assertEquals(15L, BaseApplication.getCurrentUserRole(3045).getId());
    }

    @Test
    public void signingInByCodeOpensTheMainScreen() {
        Activity byCode = openCodeLogin(app.start(NewLoginActivity.class), "13800000007");
        AppRule.type(byCode, R.id.verifyEdt, "4321");
        app.answer("api", "/v1/registerV2/loginbycode", "{\"success\":true,\"uid\":7,\"accessToken\":\"token-7\","
                + "\"loginName\":\"13800000007\",\"roles\":[" + AppRule.ROLE + "]}");
        app.tap(byCode, R.id.btn_bind);

        BackendStandIn.Request request = app.request("/v1/registerV2/loginbycode");
        assertEquals("13800000007", request.params.get("loginName"));
        assertEquals("4321", request.params.get("verifyCode"));
        assertEquals(IndexActivity.class, app.startNext().getClass());
        assertEquals(5L, BaseApplication.getCurrentUserRole(3045).getId());
    }

    @Test
    public void aNumberWithoutAccountIsHandedBackForRegistering() {
        NewLoginActivity login = app.start(NewLoginActivity.class);
        Activity byCode = openCodeLogin(login, "13700000001");
        // Status 1: the number has no account.
        app.answer("api", "/v1/login/sendCode", "{\"success\":true,\"status\":1}");
        app.tap(byCode, R.id.verify_btn);
        assertEquals("13700000001", app.request("/v1/login/sendCode").params.get("loginName"));

        // The dialog warns that the number has no account; confirming it finishes the code screen
        // with a result.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRule.texts(dialog.getWindow().getDecorView()).contains("该手机号尚未注册"));
        app.tap(dialog.findViewById(R.id.submitFl));
        assertTrue(byCode.isFinishing());
        // The code screen's result is passed back to the sign-in screen by hand, which then puts
        // the number into its own field.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                shadowOf(byCode).getResultCode(), shadowOf(byCode).getResultIntent());
        assertEquals("13700000001", AppRule.text(login, R.id.loginNameEdt));
    }

    @Test
    public void aForgottenPasswordIsSetWithTheCodeSentToThePhone() {
        // The number typed on the sign-in screen carries over, so the code request on the forgot
        // screen uses it without retyping.
        NewLoginActivity login = app.start(NewLoginActivity.class);
        AppRule.type(login, R.id.loginNameEdt, "13800000007");
        app.tap(login, R.id.forgetPwdTv);
        Activity forget = app.startNext();
        app.tap(forget, R.id.verify_btn);
        assertEquals("13800000007", app.request("/v1/forgetV2/send_code").params.get("loginName"));
        AppRule.type(forget, R.id.verifyEdt, "5678");
        AppRule.type(forget, R.id.passwordEdt, "newpass1");
        // This button submits the new password with the code; the update request is checked next.
        app.tap(forget, R.id.sendVerifyCodeBtn);

        BackendStandIn.Request update = app.request("/v1/password_forget/update");
        assertEquals("13800000007", update.params.get("mobile"));
        assertEquals("5678", update.params.get("verifyCode"));
        assertEquals("newpass1", update.params.get("password"));
        assertTrue(forget.isFinishing());
    }

    @Test
    public void anAccountWithoutPhoneIsAskedToBindOne() {
        // The main screen opens with the bind screen over it.
        Activity bind = app.signIn("{\"success\":true,\"uid\":7,\"accessToken\":\"token-7\",\"loginName\":\"13800000007\","
                + "\"mobileUser\":false,\"roles\":[" + AppRule.ROLE + "]}");
        assertEquals(PhoneLoginOrBindPhoneActivity.class, bind.getClass());
        assertEquals(IndexActivity.class.getName(), app.nextStarted().getComponent().getClassName());
        assertTrue(AppRule.texts(bind).contains("绑定手机号码"));
        AppRule.type(bind, R.id.verifyEdt, "2468");
        app.tap(bind, R.id.btn_bind);

        BackendStandIn.Request request = app.request("/v1/users/account/bind");
        assertEquals("7", request.params.get("uid"));
        // accountType "1" is sent along with the uid and the sign-in number for binding.
        assertEquals("1", request.params.get("accountType"));
        assertEquals("13800000007", request.params.get("loginName"));
        assertEquals("2468", request.params.get("verifyCode"));
        assertTrue(bind.isFinishing());
    }

    /** 验证码登录 from the sign-in screen, with the phone number typed. */
    private Activity openCodeLogin(NewLoginActivity login, String phone) {
        // The code sign-in screen opens from the sign-in screen, and the number goes into its own
        // phone field.
        app.tap(login, R.id.phoneLoginTv);
        Activity byCode = app.startNext();
        AppRule.type(byCode, R.id.et_phone_num, phone);
        return byCode;
    }
}
