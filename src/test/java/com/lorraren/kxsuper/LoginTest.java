/*
 * Drives LoginActivity under Robolectric against the local test server and the IM SDK. Each test
 * opens the activity after the server is up and the SDK is initialised with SDK_APP_ID, fills the
 * form and clicks login. It then checks which activity starts, which toast appears and whom the
 * SDK reports as logged in. The cases are a registered user's password login, refusals for an
 * unchecked agreement and for an unknown name, an instrument whose phone permission is denied, and
 * an instrument that registers itself by IMEI before logging in.
 */
package com.lorraren.kxsuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.lorraren.kxsuper.common.AgreementView;
import com.lorraren.kxsuper.login.LoginActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** Password login on LoginActivity. */
public class LoginTest extends AppTestBase {

    /**
     * The server is started and the IM SDK initialised before the activity is launched, so both
     * exist by the time a login click sends its request.
     */
    private LoginActivity openLogin() throws Exception {
        startServer(SDK_APP_ID);
        app.initImSdk(SDK_APP_ID);
        return launch(LoginActivity.class, null);
    }

    /**
     * Sets the fields and the agreement check as a user would, then clicks login; the outcome is
     * not checked here, so callers wait afterwards for a toast or an activity start.
     */
    private void logIn(LoginActivity login, String name, String password, boolean agree) {
        ((EditText) login.findViewById(R.id.id_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.id_user_pwd)).setText(password);
        ((AgreementView) login.findViewById(R.id.id_agreement_check)).setCheck(agree);
        login.findViewById(R.id.id_login).performClick();
    }

    @Test
    public void passwordLoginLogsInToImAndOpensTheMainScreen() throws Exception {
        LoginActivity login = openLogin();
        // The account is registered after the activity opens but before the click, which is the
        // point where the server first needs it.
        server.register("inspector", "secret88", "13800000001", "检测员");
        logIn(login, "inspector", "secret88", true);
        waitForStart(MainActivity.class);
        assertEquals("inspector", V2TIMManager.getInstance().getLoginUser());
        // A one-element array lets the anonymous callback hand the profile to the polling lambda;
        // it stays null until onSuccess runs.
        V2TIMUserFullInfo[] self = new V2TIMUserFullInfo[1];
        // The profile query is reissued on every poll until a delivered profile carries the
        // nickname given at registration; onError leaves self[0] untouched, so polling just
        // continues.
        waitFor("the IM profile", () -> {
            V2TIMManager.getInstance().getUsersInfo(Collections.singletonList("inspector"), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                @Override
                public void onSuccess(List<V2TIMUserFullInfo> infos) {
                    self[0] = infos.get(0);
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
            return self[0] != null && "检测员".equals(self[0].getNickName());
        });
    }

    @Test
    public void loginRefusesWithoutTheAgreementAndForAnUnknownUser() throws Exception {
        LoginActivity login = openLogin();
        // With the agreement unchecked the login is refused by a toast; the same activity is then
        // reused for the unknown-user attempt.
        logIn(login, "inspector", "secret88", false);
        waitForToast("请阅读并同意隐私条款");
        logIn(login, "nobody", "secret88", true);
        // The refusal for an unknown name must be a toast containing 1003; String.valueOf turns a
        // null toast text into "null", so the check stays false instead of throwing.
        waitFor("the refusal", () -> String.valueOf(latestToastText()).contains("1003"));
        // Neither refused attempt may leave a user logged in to the IM SDK.
        assertNull(V2TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void anInstrumentRefusedThePhonePermissionClosesTheLoginWithoutLoggingIn() throws Exception {
        // On the hc3a instrument the login screen asks for a permission through
        // UtilsTransActivity; its start Intent is caught and relaunched so the permission result
        // can be delivered by hand.
        runOnInstrument("hc3a");
        LoginActivity login = openLogin();
        Intent ask = waitForStart(UtilsTransActivity.class);
        UtilsTransActivity asking = launch(UtilsTransActivity.class, ask);
        // READ_PHONE_STATE is answered as denied with request code 1, after which the login
        // activity must be finishing.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(login.isFinishing());
        // Drains every activity start recorded so far and requires that none of them targets
        // MainActivity.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(app, MainActivity.class), next.getComponent());
        }
    }

    @Test
    public void anInstrumentRegistersItselfByImeiOnceAndThenLogsIn() throws Exception {
        // With an IMEI the password block is hidden and the name field holds the IMEI; the first
        // click swaps the login button for a registration button, and clicking that must reach
        // MainActivity with the IMEI as IM user and a non-empty token.
        runOnInstrumentWithImei("860000000000001");
        LoginActivity login = openLogin();
        assertEquals(View.GONE, login.findViewById(R.id.ll_login).getVisibility());
        assertEquals("860000000000001", ((EditText) login.findViewById(R.id.id_user_name)).getText().toString());
        login.findViewById(R.id.id_login).performClick();
        waitFor("the registration button", () -> login.findViewById(R.id.id_login_reg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.id_login).getVisibility());
        login.findViewById(R.id.id_login_reg).performClick();
        waitForStart(MainActivity.class);
        assertEquals("860000000000001", V2TIMManager.getInstance().getLoginUser());
        assertFalse(KxUserInfo.getInstance().getToken().isEmpty());
    }
}
