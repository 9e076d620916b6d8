/*
 * Walks the app from its launcher intent through the privacy dialog and a password login to the
 * main screen and its profile tab. Each screen is picked up with waitForStart and launched, so the
 * steps must run in this order. At each stop show() prints the visible texts and writes a PNG. The
 * counter shot numbers the files across the run, so they sort in visit order.
 */
package com.lorraren.kxsuper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraren.kxsuper.common.AgreementView;
import com.lorraren.kxsuper.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the app from its launcher against the backend stand-in, through the privacy
 * consent and the login to the main screen; prints each screen reached and saves its screenshot
 * under target/screens/. Not a test: run it with mvn test -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    /**
     * Prefix for screenshot names, raised before each save, so the first file is 1-.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        startServer(SDK_APP_ID);
        server.register("inspector", "secret88", "13800000001", "检测员");
        System.out.println("Backend stand-in at " + server.baseUrl() + ", user inspector / secret88");

        Activity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Dialog privacy = latestDialog();
        show("SplashActivity + FirstStartPrivacyDialog", privacy.getWindow().getDecorView());
        // Agreeing starts LoginActivity, which the next line waits for.
        privacy.findViewById(R.id.tv_agree).performClick();

        Activity login = launch(LoginActivity.class, waitForStart(LoginActivity.class));
        show("LoginActivity", login.getWindow().getDecorView());
        ((EditText) login.findViewById(R.id.id_user_name)).setText("inspector");
        ((EditText) login.findViewById(R.id.id_user_pwd)).setText("secret88");
        ((AgreementView) login.findViewById(R.id.id_agreement_check)).setCheck(true);
        login.findViewById(R.id.id_login).performClick();

        // Registered before MainActivity is launched, because the main screen binds the service
        // while it starts.
        UpdateServer updateServer = serveUpdateServer();
        Activity main = launch(MainActivity.class, waitForStart(MainActivity.class));
        // The service's onBind is called by hand so its binding work runs against the launched
        // main screen.
        updateServer.onBind(new Intent(main, UpdateServer.class));
        waitFor("the main screen to settle", () -> true);
        show("MainActivity (discover)", main.getWindow().getDecorView());
        main.findViewById(R.id.tab_profile).performClick();
        waitFor("the profile", () -> true);
        show("MainActivity (profile)", main.getWindow().getDecorView());
    }

    private void show(String screen, View root) throws Exception {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + screen + ":" + texts);
        // Measuring and laying out at the root's own size forces a pass right before drawing, so
        // the bitmap shows the current state of every view.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        // Bitmap.createBitmap rejects a width or height of 0, which a view not yet laid out
        // reports, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Every run of non-letters becomes one underscore, e.g. the third screen "MainActivity
        // (discover)" is saved as 3-MainActivity_discover_.png.
        File file = new File(dir, (++shot) + "-" + screen.replaceAll("[^A-Za-z]+", "_") + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + file);
    }

    /**
     * A view that is not VISIBLE is skipped together with all its children, so hidden subtrees add
     * nothing.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView counts here, buttons and input fields included, each non-empty text
        // appended as " [text]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
