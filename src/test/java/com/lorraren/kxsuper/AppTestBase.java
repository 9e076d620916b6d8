package com.lorraren.kxsuper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.lorraren.cmylib.AppCache;
import com.lorraren.cmylib.CmyTools;
import com.lorraren.device.DeviceStandIn;
import com.lorraren.device.PtyStandIn;
import com.lorraren.kxsuper.bean.KxUserEntity;
import com.lorraren.kxsuper.http.RetrofitFactory;
import com.lorraren.kxsuper.server.BackendServer;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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

    /**
     * Installs an instrument's companion measuring app, whose settings and data the libraries read,
     * with its data folder; returns that folder.
     */
    protected File installCompanion(String packageName) {
        PackageInfo companion = new PackageInfo();
        companion.packageName = packageName;
        companion.applicationInfo = new ApplicationInfo();
        companion.applicationInfo.packageName = packageName;
        companion.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), packageName).getPath();
        new File(companion.applicationInfo.dataDir).mkdirs();
        shadowOf(app.getPackageManager()).installPackage(companion);
        return new File(companion.applicationInfo.dataDir);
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

    /** Writes bytes to the app's port as they stand, e.g. the first part of a frame. */
    protected static void writeRaw(PtyStandIn device, byte[] bytes) {
        ReflectionHelpers.callInstanceMethod(PtyStandIn.class, device, "write", ReflectionHelpers.ClassParameter.from(byte[].class, bytes));
    }

    /** Frames of one command, one for each payload, written one after the other in a single write. */
    protected static void writeTogether(PtyStandIn device, int command, int[]... payloads) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        for (int[] payload : payloads) {
            byte[] frame = DeviceStandIn.frame(command, payload);
            bytes.write(frame, 0, frame.length);
        }
        writeRaw(device, bytes.toByteArray());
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

    // --- the IM stand-in and the screens ---

    protected static void send(String from, String to, V2TIMMessage message) {
        V2TIMManager.getInstance().runAs(from, () -> V2TIMManager.getInstance().getMessageManager().sendMessage(message, to, false, null));
    }

    /** The owner's chat with peer, newest first, as the kit's beans. */
    protected static List<TUIMessageBean> history(String owner, String peer) {
        List<TUIMessageBean> result = new ArrayList<>();
        boolean[] done = new boolean[1];
        V2TIMManager.getInstance().runAs(owner, () -> V2TIMManager.getInstance().getMessageManager().getC2CHistoryMessageList(peer, 100, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                result.addAll(ChatMessageParser.parseMessageList(messages));
                done[0] = true;
            }

            @Override
            public void onError(int code, String desc) {
                done[0] = true;
            }
        }));
        waitFor(owner + "'s history", () -> done[0]);
        return result;
    }

    /** Ticks the row of userId in a forward screen's conversation list. */
    protected static void tick(Activity forward, String userId) {
        RecyclerView list = find(decor(forward), RecyclerView.class, v -> true);
        waitFor("the conversations", () -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (texts(row(list, i).itemView).contains(userId)) {
                row(list, i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no conversation with " + userId);
    }

    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    protected static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The texts of the shown text views under root (not buttons or inputs), in layout order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView && !(root instanceof Button) && !(root instanceof EditText)) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test((T) root)) {
            return (T) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
