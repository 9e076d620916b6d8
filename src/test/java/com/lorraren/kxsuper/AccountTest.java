/*
 * Drives the account screens through Robolectric against a server started per test. Each test
 * types into fields and presses buttons as a user would, then checks what the screen did (it
 * finished, set a result code, started a screen or showed a toast). It also checks what the server
 * recorded, mostly by logging in again through tokenOf. Every test calls open() first, so an
 * "inspector" account with PHONE already exists. requestCode reads back the code the server
 * actually issued, so every code typed is a real one.
 */
package com.lorraren.kxsuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraren.kxsuper.common.AgreementView;
import com.lorraren.kxsuper.common.Constants;
import com.lorraren.kxsuper.login.ForgetActivity;
import com.lorraren.kxsuper.login.ForgetResultActivity;
import com.lorraren.kxsuper.login.LoginActivity;
import com.lorraren.kxsuper.login.LoginPhoneActivity;
import com.lorraren.kxsuper.login.RegisterActivity;
import com.lorraren.kxsuper.profile.ModifyPhoneActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;

/** The account screens: SMS login, registration, password reset and phone change. */
public class AccountTest extends AppTestBase {
    /**
     * The phone that open() registers: registering with it is expected to be refused, while SMS
     * login and password reset reach the inspector account through it.
     */
    private static final String PHONE = "13800000001";

    private void open() throws Exception {
        startServer(SDK_APP_ID);
        app.initImSdk(SDK_APP_ID);
        // The user is registered before any screen is launched, so every screen finds an existing
        // account behind PHONE.
        server.register("inspector", "secret88", PHONE, "检测员");
    }

    /**
     * setText replaces the field's content, so typing into the same field again (as the
     * registration test does with phone and code) overwrites the old value.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps "get code" and reads the SMS the server sent, as the user would. */
    private String requestCode(Activity activity, String phone, String key) {
        activity.findViewById(R.id.id_get_code).performClick();
        // The tap sends its request on another thread, so the server is polled until it holds a
        // code for exactly this phone and key; a code requested under another key is not found
        // here.
        waitFor("the SMS code", () -> server.smsCode(phone, key) != null);
        return server.smsCode(phone, key);
    }

    @Test
    public void smsLoginReturnsToLoginWhichOpensTheMainScreen() throws Exception {
        open();
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.phone_login).performClick();
        Intent request = waitForStart(LoginPhoneActivity.class);
        LoginPhoneActivity phoneLogin = launch(LoginPhoneActivity.class, request);
        type(phoneLogin, R.id.id_user_phone, PHONE);
        // The phone is typed first because the "get code" tap sends whatever the phone field holds
        // at that moment.
        type(phoneLogin, R.id.id_user_code, requestCode(phoneLogin, PHONE, Constants.LOGIN_CODE_KEY));
        ((AgreementView) phoneLogin.findViewById(R.id.id_agreement_check)).setCheck(true);
        phoneLogin.findViewById(R.id.id_login).performClick();
        // The phone login screen ends with a result code instead of opening the main screen
        // itself.
        waitFor("the SMS login", phoneLogin::isFinishing);
        assertEquals(LoginActivity.FinishCode, shadowOf(phoneLogin).getResultCode());
        assertEquals("inspector", V2TIMManager.getInstance().getLoginUser());
        // The two activities were launched separately, so the result is handed to LoginActivity by
        // hand; only then does it start MainActivity.
        shadowOf(login).receiveResult(request, shadowOf(phoneLogin).getResultCode(), null);
        waitForStart(MainActivity.class);
    }

    @Test
    public void registrationCreatesTheAccountOnlyWithTheRightFreshCode() throws Exception {
        open();
        RegisterActivity register = launch(RegisterActivity.class, null);
        type(register, R.id.id_user_account, "newbie");
        register.findViewById(R.id.check_phone).performClick();
        // Waits for any text in the log view, whatever it says, so the name check has answered
        // before the other fields are filled.
        waitFor("the name check", () -> ((TextView) register.findViewById(R.id.log)).getText().length() > 0);
        type(register, R.id.id_user_pwd, "secret99");
        type(register, R.id.id_user_phone, PHONE);
        // A code the server never sent: with the already registered PHONE the test expects the
        // 1001 toast before any code refusal, and with a fresh phone it expects 1002.
        type(register, R.id.id_phone_code, "000000");
        type(register, R.id.id_user_name, "新人");
        type(register, R.id.id_user_brief, "超声检测");
        ((AgreementView) register.findViewById(R.id.view_agr)).setCheck(true);
        register.findViewById(R.id.id_reg).performClick();
        waitFor("the refusal of a phone in use", () -> String.valueOf(latestToastText()).contains("1001"));

        type(register, R.id.id_user_phone, "13900000002");
        register.findViewById(R.id.id_reg).performClick();
        waitFor("the refusal of a wrong code", () -> String.valueOf(latestToastText()).contains("1002"));
        // A real code is requested only after both refusals, for the new phone and under the
        // registration key, matching what the phone field now holds.
        type(register, R.id.id_phone_code, requestCode(register, "13900000002", Constants.REGISTER_CODE_KEY));
        register.findViewById(R.id.id_reg).performClick();
        waitFor("the registration", register::isFinishing);
        // After a successful registration KxUserInfo holds the new user, and tokenOf proves the
        // server accepts the chosen password.
        assertEquals("newbie", KxUserInfo.getInstance().getKxUser().getLoginName());
        assertEquals("超声检测", KxUserInfo.getInstance().getKxUser().getPersonalBrief());
        assertNotNull(tokenOf("newbie", "secret99"));
    }

    @Test
    public void anInstrumentRegistersWithItsSerialAndImeiWithoutACode() throws Exception {
        // Must come before open() and the launch: RegisterActivity reads the product meta-data,
        // SDK level and IMEI as it builds its layout, which is why the phone section is already
        // gone.
        runOnInstrumentWithImei("860000000000002");
        open();
        RegisterActivity register = launch(RegisterActivity.class, null);
        assertEquals(View.GONE, register.findViewById(R.id.ll_phone_reg).getVisibility());
        type(register, R.id.id_user_account, "UT3A20260001");
        register.findViewById(R.id.id_reg).performClick();
        waitFor("the registration", register::isFinishing);
        // The IMEI ends up as the stored phone number and, as tokenOf shows, as the password; no
        // code was ever requested.
        assertEquals("860000000000002", server.userInfo("UT3A20260001").get("phoneNumber"));
        assertNotNull(tokenOf("UT3A20260001", "860000000000002"));
    }

    @Test
    public void aResetPasswordLogsInAndItsCodeServesOnce() throws Exception {
        open();
        ForgetActivity forget = launch(ForgetActivity.class, null);
        type(forget, R.id.id_user_phone, PHONE);
        // Kept so the second reset attempt can present the same code again.
        String code = requestCode(forget, PHONE, Constants.RESET_PWD_CODE_KEY);
        type(forget, R.id.id_user_pwd, "newsecret1");
        type(forget, R.id.id_phone_code, code);
        forget.findViewById(R.id.id_reg).performClick();
        Intent result = waitForStart(ForgetResultActivity.class);
        assertEquals("inspector", result.getStringExtra(ForgetResultActivity.USER_NAME));
        ForgetResultActivity done = launch(ForgetResultActivity.class, result);
        done.findViewById(R.id.id_user_login).performClick();
        // The login button on the result screen only closes it, and it does so at once, without
        // any wait.
        assertTrue(done.isFinishing());
        assertNotNull(tokenOf("inspector", "newsecret1"));

        // A second reset with the already used code must get the same 1002 toast the registration
        // test gets for a wrong code.
        ForgetActivity again = launch(ForgetActivity.class, null);
        type(again, R.id.id_user_phone, PHONE);
        type(again, R.id.id_user_pwd, "another22");
        type(again, R.id.id_phone_code, code);
        again.findViewById(R.id.id_reg).performClick();
        waitFor("the refusal of a used code", () -> String.valueOf(latestToastText()).contains("1002"));
    }

    @Test
    public void theFieldChecksStopTheRequestWithTheirMessage() throws Exception {
        open();
        ForgetActivity forget = launch(ForgetActivity.class, null);
        type(forget, R.id.id_user_phone, "1380000");
        forget.findViewById(R.id.id_get_code).performClick();
        // These field checks happen on the device: each toast is asserted with no wait, no code is
        // stored on the server, and the old password still logs in.
        assertEquals("请输入正确的手机号码", latestToastText());
        type(forget, R.id.id_user_phone, PHONE);
        // Five characters, one short of the minimum the message names.
        type(forget, R.id.id_user_pwd, "12345");
        forget.findViewById(R.id.id_reg).performClick();
        assertEquals("请输入6—16位密码", latestToastText());
        type(forget, R.id.id_user_pwd, "123456");
        forget.findViewById(R.id.id_reg).performClick();
        assertEquals("请输入6位验证码", latestToastText());
        assertNull(server.smsCode(PHONE, Constants.RESET_PWD_CODE_KEY));
        assertNotNull(tokenOf("inspector", "secret88"));
    }

    @Test
    public void aChangedPhoneLogsInAgain() throws Exception {
        open();
        // The phone-change screen works on behalf of a logged-in user, so a real server token is
        // set first.
        KxUserInfo.getInstance().setToken(tokenOf("inspector", "secret88"));
        ModifyPhoneActivity modify = launch(ModifyPhoneActivity.class, null);
        type(modify, R.id.id_user_phone, "13900000002");
        type(modify, R.id.id_phone_code, requestCode(modify, "13900000002", Constants.CHANGE_PHONE_KEY));
        modify.findViewById(R.id.id_change_phone).performClick();
        waitForStart(LoginActivity.class);
        // The app returns to its login screen, and the server now takes the new phone number with
        // the old password as a login.
        assertNotNull(tokenOf("13900000002", "secret88"));
    }
}
