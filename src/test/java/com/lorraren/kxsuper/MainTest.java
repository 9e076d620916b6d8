/*
 * Checks MainActivity under Robolectric for a user who is already logged in. openMain registers an
 * account on the test server, stores its token, logs the IM SDK in and serves UpdateServer before
 * launching the activity. The tests switch tabs and bind UpdateServer to trigger a package check
 * that shows either release notes or a failed download. A final test kicks the IM user offline so
 * that the app returns to the login screen.
 */
package com.lorraren.kxsuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lorraren.kxsuper.login.LoginActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** MainActivity: its tabs, the package check through UpdateServer, and a login elsewhere. */
public class MainTest extends AppTestBase {
    /**
     * Kept from openMain so a test can bind it after changing the package the server offers.
     */
    private UpdateServer updateServer;

    private MainActivity openMain() throws Exception {
        startServer(SDK_APP_ID);
        server.register("inspector", "secret88", "13800000001", "检测员");
        // The stored token is taken directly from the server for the registered account, so
        // MainActivity opens without going through the login screen.
        KxUserInfo.getInstance().setToken(tokenOf("inspector", "secret88"));
        app.initImSdk(SDK_APP_ID);
        // The IM user must be logged in before launch; the login-elsewhere test depends on there
        // being a user to kick offline.
        TUIUtils.login("inspector", "sig", null);
        updateServer = serveUpdateServer();
        return launch(MainActivity.class, null);
    }

    @Test
    public void theTabsSwitchBetweenDiscoverAndProfile() throws Exception {
        MainActivity main = openMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.find_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.profile_layout).getVisibility());
        main.findViewById(R.id.tab_profile).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.find_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.profile_layout).getVisibility());
        assertTrue(main.findViewById(R.id.tab_profile).isSelected());
    }

    @Test
    public void aNewPackageIsOfferedWithItsNotes() throws Exception {
        MainActivity main = openMain();
        // The server is given a package whose URL sits at its root plus these notes; binding
        // UpdateServer starts the check, and the dialog's message must equal the notes.
        server.setPackage(1, server.baseUrl() + "kxsuper.apk", "修复了若干问题");
        updateServer.onBind(new Intent(main, UpdateServer.class));
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && "修复了若干问题".equals(dialogText(ShadowDialog.getLatestDialog(), android.R.id.message)));
    }

    @Test
    public void aPackageTheServerDoesNotHaveIsReportedAsAFailedDownload() throws Exception {
        MainActivity main = openMain();
        // Storage permissions are granted up front so that the download is actually attempted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The package URL points under files/, which the server does not have, so the positive
        // button's download must end in an HTTP 404 toast and leave no kxsuper.apk in the download
        // directory.
        server.setPackage(1, server.baseUrl() + "files/kxsuper.apk", "修复了若干问题");
        updateServer.onBind(new Intent(main, UpdateServer.class));
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(String.format(app.getString(R.string.http_error_tips), "HTTP 404"));
        assertFalse(new File(app.getExternalFilesDir("download"), "kxsuper.apk").exists());
    }

    @Test
    public void aLoginElsewhereGoesBackToTheLoginScreen() throws Exception {
        MainActivity main = openMain();
        // Kicking the current user offline stands for a login elsewhere; MainActivity must start
        // LoginActivity and finish itself.
        V2TIMManager.getInstance().kickOffline();
        waitForStart(LoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
