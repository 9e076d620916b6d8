/*
 * Tests app start-up under Robolectric: the server URL and instrument flags set by the
 * application, the first-start privacy dialog and its second prompt, and the policy links. It also
 * covers the splash screen's route to the login or main screen, which depends on the stored token
 * and on the server's answer. Most tests start the fake server with startServer, launch
 * SplashActivity, and then wait for the next started activity, dialog or toast.
 */
package com.lorraren.kxsuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorraren.cmylib.AppCache;
import com.lorraren.cmylib.CmyTools;
import com.lorraren.cmylib.PreferencesTools;
import com.lorraren.cmylib.UrlConstant;
import com.lorraren.kxsuper.login.LoginActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/** The start: KDApp, the privacy consent and the start-up chain to the login or main screen. */
public class StartTest extends AppTestBase {

    /**
     * Records the first start as done, so the splash skips the privacy dialog and goes straight
     * into the start-up chain.
     */
    private void notFirstStart() {
        PreferencesTools.setFirstStart(app);
    }

    @Test
    public void appStartSetsTheServerAndReadsTheInstrumentFromTheManifest() throws Exception {
        assertEquals(BuildConfig.SERVER_URL, AppCache.getBaseUrl());
        // Before runOnInstrument the app reports no instrument.
        assertFalse(CmyTools.IsLorrarenAI());
        runOnInstrument("HC3A");
        assertTrue(CmyTools.IsHc3aAI());
        assertTrue(CmyTools.IsLorrarenAI());
        // With hc3a set as the instrument, the role id is 2.
        assertEquals(2, CmyTools.getRoleId());
    }

    @Test
    public void firstStartAgreeRecordsItAndGoesOnToLogin() throws Exception {
        startServer(SDK_APP_ID);
        assertTrue(PreferencesTools.isFirstStart(app));
        launch(SplashActivity.class, null);
        Dialog privacy = latestDialog();
        // A fresh install shows the privacy dialog first.
        assertTrue(privacy instanceof FirstStartPrivacyDialog);
        privacy.findViewById(R.id.tv_agree).performClick();
        // Agreeing must record consent at once, before the chain reaches login.
        assertFalse(PreferencesTools.isFirstStart(app));
        waitForStart(LoginActivity.class);
    }

    @Test
    public void disagreeShowsTheSecondPromptWhichGoesBackOrAgrees() throws Exception {
        startServer(SDK_APP_ID);
        launch(SplashActivity.class, null);
        Dialog privacy = latestDialog();
        privacy.findViewById(R.id.tv_disagree).performClick();
        Dialog tips = latestDialog();
        // Disagreeing closes the first dialog and opens a second prompt that has no disagree
        // button.
        assertFalse(privacy.isShowing());
        assertEquals(View.GONE, tips.findViewById(R.id.tv_disagree).getVisibility());
        // In the second prompt this link does not open a page; it opens a new privacy dialog.
        tapLink(tips.findViewById(R.id.tv_privacy), "《个人保护指引》");
        Dialog again = latestDialog();
        assertTrue(again != tips && again instanceof FirstStartPrivacyDialog && again.isShowing());
        assertFalse(tips.isShowing());
        again.findViewById(R.id.tv_disagree).performClick();
        // A second disagree shows the prompt again, and its agree still records consent.
        latestDialog().findViewById(R.id.tv_agree).performClick();
        assertFalse(PreferencesTools.isFirstStart(app));
        waitForStart(LoginActivity.class);
    }

    @Test
    public void theTwoPromptsShowTheirOwnTitles() throws Exception {
        launch(SplashActivity.class, null);
        assertEquals(app.getString(R.string.personal_information_protection), dialogText(latestDialog(), R.id.tv_title));
        latestDialog().findViewById(R.id.tv_disagree).performClick();
        assertEquals(app.getString(R.string.warm_prompt), dialogText(latestDialog(), R.id.tv_title));
    }

    @Test
    public void privacyLinksOpenThePolicyPages() throws Exception {
        launch(SplashActivity.class, null);
        TextView text = latestDialog().findViewById(R.id.tv_privacy);
        tapLink(text, "《隐私政策》");
        Intent page = waitForStart(PrivacyWebViewActivity.class);
        // The page URL is the H5 base joined directly to the policy path.
        assertEquals(BuildConfig.SERVER_URL_H5 + UrlConstant.POLICY_URL_H5, page.getStringExtra(PrivacyWebViewActivity.EXP_EXPERT_URL));
        tapLink(text, "《用户协议》");
        page = waitForStart(PrivacyWebViewActivity.class);
        assertEquals(BuildConfig.SERVER_URL_H5 + UrlConstant.USER_POLICY_URL_H5, page.getStringExtra(PrivacyWebViewActivity.EXP_EXPERT_URL));
    }

    @Test
    public void aStoredTokenIsRenewedAndLogsInToTheMainScreen() throws Exception {
        startServer(SDK_APP_ID);
        server.register("inspector", "secret88", "13800000001", "检测员");
        // A real token from the fake server for a registered user, stored as if from an earlier
        // login.
        String token = tokenOf("inspector", "secret88");
        KxUserInfo.getInstance().setToken(token);
        KxUserInfo.getInstance().setUserAccount("inspector");
        KxUserInfo.getInstance().setAutoLogin(true);
        notFirstStart();
        launch(SplashActivity.class, new Intent().putExtra("from", "launcher"));
        Intent main = waitForStart(MainActivity.class);
        // The "from" extra given to the splash is passed on to MainActivity.
        assertEquals("launcher", main.getStringExtra("from"));
        assertEquals("inspector", V2TIMManager.getInstance().getLoginUser());
        String renewed = KxUserInfo.getInstance().getToken();
        // Renewal means a non-null token that differs from the stored one.
        assertTrue(renewed != null && !renewed.equals(token));
        assertEquals("检测员", KxUserInfo.getInstance().getKxUser().getUserName());
    }

    @Test
    public void aStaleTokenGoesToLoginAndIsForgotten() throws Exception {
        startServer(SDK_APP_ID);
        KxUserInfo.getInstance().setToken("stale");
        KxUserInfo.getInstance().setAutoLogin(true);
        notFirstStart();
        launch(SplashActivity.class, null);
        waitForStart(LoginActivity.class);
        // A refused token is cleared to the empty string and auto-login is turned off.
        assertEquals("", KxUserInfo.getInstance().getToken());
        assertFalse(KxUserInfo.getInstance().isAutoLogin());
    }

    @Test
    public void initErrorsShowTheirDialogOrToast() throws Exception {
        int port;
        // Binding port 0 and then closing the socket leaves a local port with nothing listening,
        // so the first launch fails to connect.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        AppCache.setBaseUrl("http://127.0.0.1:" + port + "/");
        notFirstStart();
        launch(SplashActivity.class, null);
        // The expected message is the HTTP error template filled with the network-failure text.
        String offline = String.format(app.getString(R.string.http_error_tips), "网络连接错误，请检查本地网络后重试");
        waitFor("the network failure dialog", () -> ShadowDialog.getLatestDialog() != null
                && offline.equals(dialogText(ShadowDialog.getLatestDialog(), android.R.id.message)));

        // This server answers every path with HTTP 200 and a body whose code is 503. The failure
        // is therefore in the API code, not the transport, and the toast shows both the code and
        // the message.
        HttpServer maintenance = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        maintenance.createContext("/", exchange -> {
            byte[] body = "{\"code\":503,\"msg\":\"维护中\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        maintenance.start();
        AppCache.setBaseUrl("http://127.0.0.1:" + maintenance.getAddress().getPort() + "/");
        launch(SplashActivity.class, null);
        waitForToast(String.format(app.getString(R.string.api_error_tips), 503, "维护中"));
        maintenance.stop(0);

        // The fake server is started with 0 as the SDK app id, which the chain reports with the
        // server-error dialog.
        startServer(0);
        launch(SplashActivity.class, null);
        waitFor("the server error dialog", () -> app.getString(R.string.server_error).equals(
                dialogText(ShadowDialog.getLatestDialog(), android.R.id.message)));
    }
}
