package com.lorraren.kxsuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorraren.cmylib.CmyTools;
import com.lorraren.cmylib.view.FmMeasureOuterView;
import com.lorraren.device.DeviceStandIn;
import com.lorraren.hc3adevicelib.view.Hc3aMeasureRootView;
import com.lorraren.mc3adevicelib.view.Mc3aMeasureRootView;
import com.lorraren.yd3adevicelib.view.Yd3aMeasureRootView;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIBaseChatFragment;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatActivity;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatFragment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Remote measurement over chat: alice's hc3a instrument shares its live readings with bob, a phone
 * user. Both chat screens run in this process. CmyTools is process-wide, so bob's screen is built
 * while the app is no instrument, alice's after runOnInstrument("hc3a"); bob's taps on the
 * invitation run with the product unset (the invitation answers taps only off an instrument),
 * everything else with hc3a set (alice's accept reads her product).
 */
public class RemoteMeasureTest extends AppTestBase {
    /**
     * texts() matches the whole text exactly, so any change to the bubble's wording must be copied
     * here.
     */
    private static final String INVITATION = "我正在测量，点击加入观看";
    private final DeviceStandIn device = new DeviceStandIn();
    /** The measurement messages each user received, as "alice:type" (signaling type, subKey or businessID). */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /** The deviceRandom of each invitation bob received. */
    private final List<String> invitations = new CopyOnWriteArrayList<>();
    /** The IM keeps messages for the whole run: users of this test only, so no chat has history. */
    private final String alice = "alice" + System.nanoTime();
    private final String bob = "bob" + System.nanoTime();
    /**
     * bob's chat with alice, built while the app is no instrument.
     */
    private TUIC2CChatFragment phone;
    /**
     * alice's chat with bob, built after runOnInstrument("hc3a").
     */
    private TUIC2CChatFragment instrument;

    @After
    public void stopDevice() {
        device.stop();
    }

    /** alice logged in on the hc3a reading from the device stand-in, bob on a phone, each in the chat with the other. */
    private void openBoth() throws Exception {
        V2TIMManager im = V2TIMManager.getInstance();
        im.initSDK(app, SDK_APP_ID, null);
        // Only alice logs in directly; everything bob does goes through runAs(bob, ...).
        im.login(alice, "sig-alice", null);
        // Both listeners are added before either chat opens, so no message to either user goes
        // unrecorded.
        listen(alice, "alice");
        listen(bob, "bob");
        im.runAs(bob, () -> phone = chatWith(alice));
        runOnInstrument("hc3a");
        // The hc3a measuring package is installed before alice's chat opens.
        installCompanion(Hc3aMeasureRootView.measurePackageName);
        // All three canned replies are queued before start(), so they are ready as soon as alice's
        // view talks to the device.
        device.answer(0x6E).answer(0x78, 0x05, 0x00).answer(0x79).start();
        instrument = chatWith(bob);
        waitFor("continuous measuring (0x82)", () -> device.hasReceived(0x82));
    }

    private TUIC2CChatFragment chatWith(String peer) {
        Intent intent = new Intent(app, TUIC2CChatActivity.class).putExtra("chatId", peer);
        // Takes the activity's first fragment; the cast expects it to be the chat fragment.
        return (TUIC2CChatFragment) launch(TUIC2CChatActivity.class, intent).getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Records every custom message that user receives, labelled with name; messages without a
     * custom element are skipped.
     */
    private void listen(String user, String name) {
        V2TIMManager.getInstance().runAs(user, () -> V2TIMManager.getInstance().getMessageManager()
                .addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
                    @Override
                    public void onRecvNewMessage(V2TIMMessage msg) {
                        if (msg.getCustomElem() == null) {
                            return;
                        }
                        JsonObject json = new Gson().fromJson(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8), JsonObject.class);
                        // Keys are tried in the order type, subKey, businessID. For example,
                        // {"businessID":"signaling_show_measure","type":"accept"} is logged as
                        // "bob:accept".
                        String kind = json.has("type") ? "type" : json.has("subKey") ? "subKey" : "businessID";
                        heard.add(name + ":" + json.get(kind).getAsString());
                        // Only messages with start set to true count as invitations;
                        // aStaleInvitationIsRejected compares their deviceRandom values.
                        if (json.has("start") && json.get("start").getAsBoolean()) {
                            invitations.add(json.get("deviceRandom").getAsString());
                        }
                    }
                }));
    }

    /** alice shares; bob taps her newest invitation, which she accepts. */
    private void shareAndJoin() {
        tap(instrument, "分享测量");
        waitFor("the invitation on bob's screen", () -> !texts(phone.getView(), INVITATION).isEmpty());
        // Earlier invitations stay in the chat, so last() picks the newest one.
        tapAsPhone(last(texts(phone.getView(), INVITATION)));
        // Requires both the reflected view and a visible, non-empty frame.
        waitFor("bob's copy of the hc3a view", () -> field(phone, "baseAppView") != null && shown(phone));
    }

    /** A tap by bob: the app is no instrument while it runs. */
    private void tapAsPhone(View view) {
        // Removing kd_product_name from the manifest meta-data and then re-reading it makes
        // CmyTools see no instrument during the click.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("kd_product_name");
        CmyTools.setPackageMateProductValue();
        // The matched TextView may not handle clicks itself, so the loop climbs to its first
        // clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // hc3a is restored straight after the click, so alice's accept reads her product.
        runOnInstrument("hc3a");
    }

    @Test
    public void theInstrumentSharesAndAPhoneWatchesItsLiveReadings() throws Exception {
        openBoth();
        Hc3aMeasureRootView own = field(instrument, "baseAppView");
        // alice's own view must be the one hosted in her measuring frame.
        assertTrue(shown(instrument) && own.getParent() == field(instrument, "measure_root_fl"));
        assertFalse(shown(phone));

        shareAndJoin();
        assertTrue(heard.contains("bob:allow_share") && heard.contains("alice:apply") && heard.contains("bob:accept"));
        assertEquals("发送加入申请", latestToastText());
        Hc3aMeasureRootView watched = field(phone, "baseAppView");
        assertFalse("phone mode: no saving", watched.findViewById(com.lorraren.hc3adevicelib.R.id.save_result).isEnabled());
        assertEquals(R.drawable.avatar_online, icon(instrument));

        device.send(0x82, 0xD2, 0x04);
        TextView reading = watched.findViewById(com.lorraren.hc3adevicelib.R.id.scanNum);
        waitFor("12.34 on bob's screen", () -> "12.34".equals(reading.getText().toString()));
        assertEquals("12.34", ((TextView) own.findViewById(com.lorraren.hc3adevicelib.R.id.scanNum)).getText().toString());
    }

    @Test
    public void aGroupSentFromTheInstrumentsViewGoesIntoTheChatAsText() throws Exception {
        openBoth();
        View own = own(instrument);
        device.send(0x82, 0x14, 0x05);
        waitFor("13.00 on alice's screen", () -> "13.00".equals(((TextView) own.findViewById(com.lorraren.hc3adevicelib.R.id.scanNum)).getText().toString()));
        // Saving the reading, opening its details and pressing send in the dialog puts the group
        // into the chat as text.
        own.findViewById(com.lorraren.hc3adevicelib.R.id.save_result).performClick();
        own.findViewById(com.lorraren.hc3adevicelib.R.id.data_detail).performClick();
        latestDialog().findViewById(com.lorraren.hc3adevicelib.R.id.send).performClick();
        // The history is read as bob from alice, and the displayed text must contain the saved
        // value.
        waitFor("the group in bob's chat", () -> history(bob, alice).stream()
                .anyMatch(m -> String.valueOf(m.onGetDisplayString()).contains("数据列表：13.0")));
    }

    @Test
    public void closingOnEitherSideHidesTheWatchedView() throws Exception {
        openBoth();
        shareAndJoin();
        // bob closes his copy: alice hears "leave" and shows him offline
        Hc3aMeasureRootView watched = field(phone, "baseAppView");
        watched.findViewById(com.lorraren.hc3adevicelib.R.id.measure_close).performClick();
        assertFalse(shown(phone));
        waitFor("leave", () -> heard.contains("alice:leave"));
        assertEquals(R.drawable.avatar_offline, icon(instrument));

        // he joins again; alice closes her measuring view: sharing ends and bob's copy closes
        tapAsPhone(last(texts(phone.getView(), INVITATION)));
        waitFor("bob's copy again", () -> shown(phone));
        own(instrument).findViewById(com.lorraren.hc3adevicelib.R.id.measure_close).performClick();
        assertFalse(shown(instrument));
        // Waits for both conditions, since bob's copy can close before the close message is
        // recorded.
        waitFor("bob's copy closed", () -> !shown(phone) && heard.contains("bob:close"));
        assertTrue(heard.contains("bob:hide"));
        assertEquals("对方已结束测量", latestToastText());
        assertFalse(texts(phone.getView(), "测量分享已结束").isEmpty());
        // alice's share button is gone once she has closed her measuring view.
        assertTrue(texts(instrument.getView(), "分享测量").isEmpty());
    }

    @Test
    public void aStaleInvitationIsRejected() throws Exception {
        openBoth();
        tap(instrument, "分享测量");
        waitFor("the first invitation", () -> texts(phone.getView(), INVITATION).size() == 1);
        // IM times are whole seconds: each invitation in a second of its own
        Thread.sleep(1100);
        tap(instrument, "停止分享测量");
        waitFor("the end of sharing", () -> !texts(phone.getView(), "测量分享已结束").isEmpty());
        Thread.sleep(1100);
        tap(instrument, "分享测量");
        waitFor("the second invitation", () -> texts(phone.getView(), INVITATION).size() == 2);

        // Each share sent exactly one start message, and each one carries its own deviceRandom.
        assertEquals(2, invitations.size());
        assertNotEquals(invitations.get(0), invitations.get(1));
        // "random" followed by six digits whose first digit is not zero.
        assertTrue(invitations.get(0).matches("random[1-9]\\d{5}"));

        // texts() returns matches in layout order, so get(0) is the older invitation.
        tapAsPhone(texts(phone.getView(), INVITATION).get(0));
        assertEquals("邀请已过期", latestToastText());
        // The main looper is idled so that any apply queued by the tap would have been sent before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(heard.contains("alice:apply"));

        // the old invitation's apply, had it been sent, is refused by the instrument
        phone.sendJoinMeasure(alice, INVITATION, invitations.get(0));
        waitFor("the refusal", () -> heard.contains("bob:reject"));
        waitForToast("无法观看本次测量");
        assertFalse(shown(phone));

        // the current one is accepted
        tapAsPhone(texts(phone.getView(), INVITATION).get(1));
        waitFor("bob's copy of the hc3a view", () -> shown(phone));
    }

    @Test
    public void theInstrumentChecksThatTheWatcherIsOnline() throws Exception {
        openBoth();
        shareAndJoin();
        // the check timer's first run is 5 s after the accept
        waitFor("bob's online reply", () -> heard.contains("alice:online"));
        // heard is in arrival order: bob receives the check before alice receives his online
        // reply.
        assertTrue(heard.indexOf("bob:check") < heard.indexOf("alice:online"));
        waitFor("alice shows bob online", () -> icon(instrument) == R.drawable.avatar_online);
    }

    /** The peer's device type in its accept picks the phone-mode view; an unknown one shows a toast. */
    @Test
    public void thePeersDeviceTypePicksThePhoneView() {
        // No instrument chat is opened here. alice's accept is sent by hand once per device type,
        // and each accept goes to a fresh screen built with setup().
        V2TIMManager im = V2TIMManager.getInstance();
        im.initSDK(app, SDK_APP_ID, null);
        im.login(bob, "sig-bob", null);
        Object[][] cases = {{"mc3a", Mc3aMeasureRootView.class}, {"yd3a", Yd3aMeasureRootView.class},
                {"hc3a", Hc3aMeasureRootView.class}, {"pcm3a", FmMeasureOuterView.class}, {"ut3a", null}};
        for (Object[] c : cases) {
            ActivityController<TUIC2CChatActivity> screen = Robolectric.buildActivity(TUIC2CChatActivity.class,
                    new Intent(app, TUIC2CChatActivity.class).putExtra("chatId", alice)).setup();
            TUIC2CChatFragment fragment = (TUIC2CChatFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
            // The accept is raw JSON whose deviceType comes from the case.
            im.runAs(alice, () -> im.getMessageManager().sendMessage(im.getMessageManager().createCustomMessage(
                    ("{\"businessID\":\"signaling_show_measure\",\"type\":\"accept\",\"deviceType\":\"" + c[0] + "\"}")
                            .getBytes(StandardCharsets.UTF_8)), bob, true, null));
            if (c[1] == null) {
                waitForToast("未识别到对方设备类型");
                assertFalse(shown(fragment));
            } else {
                waitFor(c[0] + " view", () -> shown(fragment));
                View view = ((ViewGroup) field(fragment, "measure_root_fl")).getChildAt(0);
                // The class is compared exactly, so a subclass of the expected view would fail.
                assertEquals(c[0] + "", c[1], view.getClass());
            }
            // Each screen is torn down before the next case, so every accept is handled by a new
            // fragment.
            screen.pause().stop().destroy();
        }
    }

    /**
     * A visible frame with no child counts as not shown, and so does a hidden frame that has a
     * child.
     */
    private static boolean shown(TUIBaseChatFragment fragment) {
        ViewGroup frame = field(fragment, "measure_root_fl");
        return frame.getVisibility() == View.VISIBLE && frame.getChildCount() > 0;
    }

    private static View own(TUIBaseChatFragment fragment) {
        return field(fragment, "baseAppView");
    }

    /**
     * Compares the resource id the drawable was created from, as reported by the Robolectric
     * shadow.
     */
    private static int icon(TUIBaseChatFragment fragment) {
        ImageView image = field(fragment, "img_is_online");
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Fails with "no <text>" when nothing matches. Otherwise it clicks the first match in layout
     * order, without climbing to a clickable parent as tapAsPhone does.
     */
    private static void tap(TUIBaseChatFragment fragment, String text) {
        List<TextView> found = texts(fragment.getView(), text);
        assertNotEquals("no " + text, 0, found.size());
        found.get(0).performClick();
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /** The shown text views with this text, in layout order. */
    private static List<TextView> texts(View view, String text) {
        List<TextView> found = new ArrayList<>();
        // A view that is not VISIBLE returns empty before its children are searched, so hidden
        // subtrees are skipped entirely.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return found;
    }

    /**
     * Only fields declared on TUIBaseChatFragment itself are found, not fields of its subclasses.
     * Because the cast is unchecked, a wrong T fails at the caller's assignment. A missing field
     * becomes an AssertionError, so the test fails rather than erroring.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(TUIBaseChatFragment fragment, String name) {
        try {
            Field field = TUIBaseChatFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
