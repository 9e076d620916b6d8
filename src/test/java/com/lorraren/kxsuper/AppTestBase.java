package com.lorraren.kxsuper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.lorraren.cmylib.AppCache;
import com.lorraren.cmylib.CmyTools;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.http.RetrofitFactory;
import com.lorraren.kxsuper.server.BackendServer;
import com.tencent.imsdk.v2.V2TIMManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app (KDApp) against the backend stand-in; helpers to wait for its asynchronous work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final int SDK_APP_ID = 1400000001;
    protected KDApp app;
    protected BackendServer server;
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void resetApp() throws Exception {
        app = (KDApp) RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh application, but the app's singletons live on.
        Utils.init(app);
        setStatic(KxUserInfo.class, "sUserInfo", null);
        setStatic(BlogCategoryInfo.class, "sCateInfo", null);
        V2TIMManager.getInstance().unInitSDK();
        CmyTools.setPackageMateProductValue();
    }

    @After
    public void stopServer() {
        // Screens left open would stay the top activity of the utilities in the next test.
        for (ActivityController<?> controller : launched) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
        // The manifest's meta-data outlives the test: take the instrument off again.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("kd_product_name");
    }

    protected void startServer(int sdkAppId) throws Exception {
        server = new BackendServer(sdkAppId);
        server.start();
        AppCache.setBaseUrl(server.baseUrl());
        AppCache.setBaseUrlH5(server.baseUrl() + "h5");
    }

    /** Makes the app one on an instrument, as its manifest meta-data says, and reads it again. */
    protected void runOnInstrument(String product) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("kd_product_name", product);
        CmyTools.setPackageMateProductValue();
    }

    /** An hc3a instrument whose Android still gives apps the IMEI (10 and later give ""). */
    protected void runOnInstrumentWithImei(String imei) {
        runOnInstrument("hc3a");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, imei);
    }

    /**
     * Robolectric binds no service by itself: gives MainActivity's bindService the UpdateServer's
     * binder. The package check that binding starts runs when the caller calls onBind.
     */
    protected UpdateServer serveUpdateServer() {
        UpdateServer service = Robolectric.buildService(UpdateServer.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateServer.class), service.new LocalBinder());
        return service;
    }

    /** A user registered on the server and logged in there, as a former run of the app left it. */
    protected String tokenOf(String loginName, String password) {
        KxUserEntity user = new KxUserEntity();
        user.setLoginName(loginName);
        user.setPassword(password);
        return RetrofitFactory.getInstance().API().login(user).blockingFirst().getData().getToken();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Lets the main looper run, its clock going on, until the condition holds (requests run on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the app starts an activity of this class and returns its intent. */
    protected Intent waitForStart(Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(app).getNextStartedActivity();
            }
            started[0] = next;
            return next != null;
        });
        return started[0];
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(latestToastText()));
    }

    /** The text of the latest toast, also of one that shows its text in a view of its own. */
    protected static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || ShadowToast.getTextOfLatestToast() != null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return findText(toast.getView());
    }

    protected static String findText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = findText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Taps the link of a text view that starts at the given marker. */
    protected static void tapLink(TextView view, String marker) {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.toString().startsWith(marker, text.getSpanStart(span))) {
                span.onClick(view);
                return;
            }
        }
        fail("no link at " + marker);
    }
}
