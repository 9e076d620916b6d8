/*
 * Drives the hc3a gauge library end to end under Robolectric. The device-mode tests open
 * MainActivity on the instrument and let the `device` object answer the handshake commands on the
 * serial port. They then play reading and calibration frames into the port and check the measure
 * dialog's text, colours and toasts, along with the frames the library wrote back. The later tests
 * call SerialPortAll, Tools, Hc3aView, Agreement, Preferences and GainSetDialog directly, to pin
 * down the frame layout, parsing, formatting and limits those flows rest on. Library state lives
 * in statics: the SerialPortAll singleton, Agreement.local_data and the default Locale. So @Before
 * resets them and @After closes the port and stops the device.
 */
package com.lorraren.kxsuper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.lorraren.cmylib.view.Hc3aFullDialog;
import com.lorraren.cmylib.view.Hc3aFullViewBuilder;
import com.lorraren.device.DeviceStandIn;
import com.lorraren.hc3adevicelib.R;
import com.lorraren.hc3adevicelib.Tools;
import com.lorraren.hc3adevicelib.dialog.GainSetDialog;
import com.lorraren.hc3adevicelib.hc3a.Agreement;
import com.lorraren.hc3adevicelib.hc3a.ByteUtil;
import com.lorraren.hc3adevicelib.hc3a.FriendCache;
import com.lorraren.hc3adevicelib.hc3a.Preferences;
import com.lorraren.hc3adevicelib.hc3a.SerialPortAll;
import com.lorraren.hc3adevicelib.port.Platform;
import com.lorraren.hc3adevicelib.view.Hc3aMeasureRootView;
import com.lorraren.hc3adevicelib.view.Hc3aView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The hc3a thickness gauge in device mode, against the device stand-in on the serial port. */
public class Hc3aTest extends AppTestBase {
    /**
     * Package of the companion app. It is used to install that app, to build its launcher
     * component and to check the intent started by the probe-and-material entry.
     */
    private static final String COMPANION = Hc3aMeasureRootView.measurePackageName;
    /**
     * JUnit builds a new test instance per test method, so each test starts with a device that has
     * no queued answers and no received frames.
     */
    private final DeviceStandIn device = new DeviceStandIn();
    private final Locale locale = Locale.getDefault();

    @Before
    public void freshProcess() {
        // A US locale makes decimal formatting use a point, which the expected texts such as
        // "12.34" and "11.17" depend on.
        Locale.setDefault(Locale.US);
        // The library's statics outlive a test; getLocal_data writes its fallbacks into this array.
        Agreement.local_data = new int[]{5900, 8, 360};
    }

    @After
    public void stopDevice() {
        SerialPortAll.getInstance().closeSerialPort(); // its reader polls until closed
        device.stop();
        // Restores the default Locale, because the change made in @Before is process-wide and
        // would leak into later tests.
        Locale.setDefault(locale);
    }

    /** The companion measuring app, whose settings the library reads, installed with a launcher. */
    private void installCompanion() throws Exception {
        // Installs the package through the base class; the remaining lines make it launchable and
        // make it the source of settings.
        installCompanion(COMPANION);
        ComponentName launcher = new ComponentName(COMPANION, COMPANION + ".MainActivity");
        // Registering the activity with a MAIN/LAUNCHER filter lets a launch intent for the
        // companion package resolve to this component.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // Preferences reads and writes through this package context, so the saves made by the
        // tests land in the companion app's settings.
        FriendCache.setContext(app.createPackageContext(COMPANION, Context.CONTEXT_IGNORE_SECURITY));
        // Runs after the context is set, so the config it clears is the companion's.
        Preferences.clearConfig();
    }

    /** MainActivity on the instrument, after the handshake, with continuous measuring started. */
    private Hc3aMeasureRootView openOnInstrument() throws Exception {
        runOnInstrument("hc3a");
        installCompanion();
        // Answers are queued before start. The 0x78 answer carries 0x05 0x00, which reappears as
        // Hc3aMeasureRootView.mcu_ver == 5 in the handshake test.
        device.answer(0x6E).answer(0x78, 0x05, 0x00).answer(0x79).answer(0xAA).answer(0xB3).start();
        serveUpdateServer();
        launch(MainActivity.class, null);
        Dialog dialog = latestDialog();
        // The newest dialog must be the full measure dialog, and it must already be showing.
        assertTrue(dialog instanceof Hc3aFullDialog && dialog.isShowing());
        // The view only asks for continuous readings after the handshake answers, so once 0x82 has
        // arrived the view is ready for reading frames.
        waitFor("continuous measuring (0x82)", () -> device.hasReceived(0x82));
        // The id comes from the cmylib R class, not from hc3adevicelib's.
        return dialog.findViewById(com.lorraren.cmylib.R.id.measure_root);
    }

    private static View screenOf(Dialog dialog) {
        // The decor view lets findViewById reach every view in the dialog's window.
        return dialog.getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        // A missing id returns null and fails with a NullPointerException rather than an empty
        // string.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void setText(View root, int id, String value) {
        TextView field = root.findViewById(id);
        field.requestFocus(); // the user taps into the field
        field.setText(value);
    }

    private void reading(View view, int low, int high, String shown) throws Exception {
        // The value goes out low byte first. For example, 0xD2, 0x04 is 0x04D2 = 1234 hundredths,
        // which shows as "12.34".
        device.send(0x82, low, high);
        waitFor("the reading " + shown, () -> shown.equals(text(view, R.id.scanNum)));
    }

    private byte[] lastReceived(int command) {
        // Walks every received frame and keeps the last one whose command byte matches. The result
        // is null when none matched.
        byte[] last = null;
        for (byte[] frame : device.received()) {
            // The mask turns the signed first byte into 0..255, so commands such as 0xB4 (a
            // negative byte) compare equal.
            last = (frame[0] & 0xFF) == command ? frame : last;
        }
        return last;
    }

    /** Fills in and confirms the settings dialog; returns it. */
    private static Dialog settings(View view, String max, String min, String standard, String group, String remark) {
        view.findViewById(R.id.data_set).performClick();
        // The newest dialog after the click is the settings form.
        View form = screenOf(latestDialog());
        setText(form, R.id.maxValued, max);
        setText(form, R.id.minValued, min);
        setText(form, R.id.standValue, standard);
        setText(form, R.id.groupName, group);
        setText(form, R.id.groupRemark, remark);
        form.findViewById(R.id.define).performClick();
        // After a refused confirmation this is the form, still showing, which the alarm test keeps
        // editing.
        return latestDialog();
    }

    @Test
    public void theDialogOpensWithPowerOnAndClosesWithPowerOff() throws Exception {
        Hc3aMeasureRootView view = openOnInstrument();
        Dialog dialog = latestDialog();
        // The 5V power pin is high while the measure dialog is open; the close button drops it to
        // 0.
        assertEquals(1, Platform.GetGpioState(Platform.PIN_5V_POWER_ALL));
        view.findViewById(R.id.measure_close).performClick();
        waitFor("the dialog to close", () -> !dialog.isShowing());
        assertEquals(0, Platform.GetGpioState(Platform.PIN_5V_POWER_ALL));
    }

    @Test
    public void theHandshakeStartsContinuousReadingsWhichShowWithLiveStatistics() throws Exception {
        Hc3aMeasureRootView view = openOnInstrument();
        // Little-endian pairs: 0x17 0x0C is 5900 and 0x01 0x68 is 360. These are the values
        // written into Agreement.local_data by @Before.
        assertArrayEquals(new byte[]{0x78, 0x0C, 0x17, 0x08, 0x00, 0x68, 0x01}, lastReceived(0x78)); // 5900 m/s, PT-08, 360
        // 0x2A = 42, then 4 and 0: the default triple that Agreement.getLocal_data_zf returns with
        // nothing saved.
        assertArrayEquals(new byte[]{0x79, 0x2A, 0x00, 0x04, 0x00, 0x00, 0x00}, lastReceived(0x79)); // gain 42, gate 4, T-E
        assertEquals(5, Hc3aMeasureRootView.mcu_ver);
        // The gain and gate labels are set asynchronously after the handshake, so they are polled
        // rather than read once.
        waitFor("gain and gate", () -> "增益:42".equals(text(view, R.id.gain_set)) && "闸门:4".equals(text(view, R.id.gate_set)));
        assertEquals("5900m/s", text(view, R.id.voice_speed));
        reading(view, 0xD2, 0x04, "12.34");
        device.send(0x82, 0x10); // a reading of one byte is dropped
        // 0x03E8 = 1000 hundredths, shown as "10.00".
        reading(view, 0xE8, 0x03, "10.00");
        // The statistics count only the two readings that were shown: max 12.34, min 10.0 (one
        // decimal), avg (12.34 + 10.00) / 2 = 11.17. The dropped one-byte frame left them
        // unchanged.
        assertEquals("12.34", text(view, R.id.tv_scan_max));
        assertEquals("10.0", text(view, R.id.tv_scan_min));
        assertEquals("11.17", text(view, R.id.tv_scan_avg));
    }

    @Test
    public void gainAndGateStepsAreSentAndShown() throws Exception {
        Hc3aMeasureRootView view = openOnInstrument();
        view.findViewById(R.id.gain_set).performClick();
        GainSetDialog gain = (GainSetDialog) latestDialog();
        // The dialog draws through its SurfaceHolder; a surface is supplied before the value is
        // read or stepped.
        giveSurface(gain);
        assertEquals("42", text(screenOf(gain), R.id.tv_gain_value));
        screenOf(gain).findViewById(R.id.btn_gain_add).performClick();
        waitFor("0xB4 with 43", () -> device.hasReceived(0xB4));
        // One add step from 42 sends 0x2B = 43, low byte first, with a zero high byte.
        assertArrayEquals(new byte[]{(byte) 0xB4, 0x2B, 0x00}, lastReceived(0xB4));
        assertEquals("增益:43", text(view, R.id.gain_set));
        // The update button closes the gain dialog.
        screenOf(gain).findViewById(R.id.gain_update).performClick();
        assertFalse(gain.isShowing());

        view.findViewById(R.id.gate_set).performClick();
        GainSetDialog gate = (GainSetDialog) latestDialog();
        giveSurface(gate);
        screenOf(gate).findViewById(R.id.btn_gain_sub).performClick();
        waitFor("0xBE with 3", () -> device.hasReceived(0xBE));
        // One sub step from the gate of 4 sends 3.
        assertArrayEquals(new byte[]{(byte) 0xBE, 0x03, 0x00}, lastReceived(0xBE));
        assertEquals("闸门:3", text(view, R.id.gate_set));
        // Both stepped values were saved through Preferences, not just shown.
        assertEquals(43, Preferences.getZengYi());
        assertEquals(3, Preferences.getFaMen());
    }

    /** Robolectric's SurfaceView has no surface: plays the screen's, a canvas on a bitmap, once it has its size. */
    private static void giveSurface(GainSetDialog dialog) throws Exception {
        // The bitmap size matches the width and height passed to surfaceChanged below.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // The proxy answers lockCanvas with a canvas drawing into the bitmap; every other
        // SurfaceHolder method returns null.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> "lockCanvas".equals(method.getName()) ? new Canvas(bitmap) : null);
        // The dialog's private holder field is replaced by reflection, so its drawing goes to the
        // proxy.
        Field field = GainSetDialog.class.getDeclaredField("sfh");
        field.setAccessible(true);
        field.set(dialog, holder);
        // Called directly with the same 300 by 200 size, as the framework would after a surface is
        // created.
        dialog.surfaceChanged(holder, PixelFormat.RGBA_8888, 300, 200);
    }

    @Test
    public void calibrationOnTheSampleBlockFailsThenSucceedsAndEnds() throws Exception {
        Hc3aMeasureRootView view = openOnInstrument();
        Preferences.saveMode(1); // E-E: calibration is the companion app's
        view.findViewById(R.id.main_cal).performClick();
        // In E-E mode the click only raises this toast and opens no calibration dialog.
        assertEquals("该探头模式下仅支持app内校准", latestToastText());
        Preferences.saveMode(0);

        view.findViewById(R.id.main_cal).performClick();
        Dialog dialog = latestDialog();
        View screen = screenOf(dialog);
        // The notice appears once the view has sent 0xAA and the queued answer came back.
        waitFor("calibration entered (0xAA)", () -> text(screen, R.id.correct_notice).equals("已进入校准，请将探头放在试块上"));
        // 0xAB moves the dialog to its running text, 0xAD to failure and 0xAC to success. Failure
        // does not close the dialog, so a later 0xAC still succeeds.
        device.send(0xAB);
        waitFor("running", () -> text(screen, R.id.correct_tab_tv).equals("校准中，请保持探头稳定"));
        device.send(0xAD);
        waitFor("failed", () -> text(screen, R.id.correct_tab_tv).equals("校准失败，请重新校准"));
        // The success frame carries 0x0170 = 368. That value ends up as the third entry of
        // Agreement.local_data, checked below.
        device.send(0xAC, 0x70, 0x01);
        waitFor("success", () -> text(screen, R.id.correct_tab_tv).equals("校准成功"));
        assertEquals("4.0", text(screen, R.id.correct_text_scan));
        // The dialog closes without a click after success.
        waitFor("the end (0xB3 answered) to close the dialog", () -> !dialog.isShowing());
        // Two 0x82 frames: one from opening, one sent again after calibration ended.
        assertEquals(2, device.received().stream().filter(f -> (f[0] & 0xFF) == 0x82).count()); // measuring again
        assertArrayEquals(new int[]{5900, 8, 368}, Agreement.getLocal_data()); // the next handshake's 0x78
    }

    @Test
    public void savedReadingsShowInTheDetailWithStatisticsAndAreSentAndCleared() throws Exception {
        Hc3aMeasureRootView view = openOnInstrument();
        // Only the standard (11), group and remark are set; the alarm limits stay empty.
        settings(view, "", "", "11", "G1", "R1");
        // 0x0514 = 1300 hundredths.
        reading(view, 0x14, 0x05, "13.00");
        view.findViewById(R.id.save_result).performClick();
        assertEquals("保存成功", latestToastText());
        // Saving the same reading twice is refused.
        view.findViewById(R.id.save_result).performClick();
        assertEquals("该数据已经保存过", latestToastText());
        // 0x047E = 1150 hundredths, which is saved as the second entry.
        reading(view, 0x7E, 0x04, "11.50");
        view.findViewById(R.id.save_result).performClick();

        view.findViewById(R.id.data_detail).performClick();
        Dialog detail = latestDialog();
        View screen = screenOf(detail);
        assertEquals("G1", text(screen, R.id.groupName));
        assertEquals("R1", text(screen, R.id.groupRemark));
        assertEquals("[13.0, 11.5]", text(screen, R.id.dataList));
        assertEquals("13.0", text(screen, R.id.dataMax));
        assertEquals("11.5", text(screen, R.id.dataMin));
        // (13.0 + 11.5) / 2 = 12.25.
        assertEquals("12.25", text(screen, R.id.dataAvg));
        // 11.5 − 11 = 0.50.
        assertEquals("0.50", text(screen, R.id.dataDev)); // the last saved reading against the standard 11

        // Send closes the detail dialog and opens a follow-up dialog; continuing keeps the saved
        // list.
        screen.findViewById(R.id.send).performClick();
        assertFalse(detail.isShowing());
        View next = screenOf(latestDialog());
        next.findViewById(R.id.btn_continue).performClick();
        view.findViewById(R.id.data_detail).performClick();
        screen = screenOf(latestDialog());
        assertEquals("[13.0, 11.5]", text(screen, R.id.dataList));
        screen.findViewById(R.id.clear).performClick();
        // Clearing empties the list on the open detail screen and resets the main reading to 0.00.
        assertEquals("", text(screen, R.id.dataList));
        assertEquals("0.00", text(view, R.id.scanNum));
        view.findViewById(R.id.data_detail).performClick();
        // A freshly opened detail shows the empty list as "[]", unlike the blank text on the
        // screen that was cleared.
        assertEquals("[]", text(screenOf(latestDialog()), R.id.dataList));
    }

    @Test
    public void aReadingFrameArrivingInTwoPartsAndTwoInOneReadAreTaken() throws Exception {
        Hc3aMeasureRootView view = openOnInstrument();
        // A header, a length byte of 102 (two data bytes, per the frame layout test below) and the
        // command, with the data held back.
        writeRaw(device, new byte[]{(byte) 0xFF, (byte) 0xFA, (byte) 0xFB, 0x0F, 102, (byte) 0x82});
        // The pause lets the first half be read on its own before the rest arrives.
        Thread.sleep(200);
        writeRaw(device, new byte[]{(byte) 0xD2, 0x04});
        waitFor("the reading 12.34", () -> "12.34".equals(text(view, R.id.scanNum)));
        // Two complete frames in one write: 0x0514 = 1300, then 0x03E8 = 1000.
        writeTogether(device, 0x82, new int[]{0x14, 0x05}, new int[]{0xE8, 0x03});
        waitFor("the reading 10.00", () -> "10.00".equals(text(view, R.id.scanNum)));
        // The max of 13.0 comes from the first frame of the pair, so both were parsed even though
        // only the second is on screen.
        assertEquals("13.0", text(view, R.id.tv_scan_max));
    }

    @Test
    public void alarmLimitsGroupAndRemarkAreSetAndReadingsOutsideShowRed() throws Exception {
        Hc3aMeasureRootView view = openOnInstrument();
        // The placeholder that both alarm labels show before any limit is set.
        String unset = text(view, R.id.tv_alarm_max);
        // A max of 10 below a min of 12 is refused with a toast, and the form stays open.
        Dialog refused = settings(view, "10", "12", "", "G2", "R2");
        assertEquals("最大值不能小于最小值", latestToastText());
        assertTrue(refused.isShowing());
        assertEquals(unset + " " + unset, text(view, R.id.tv_alarm_max) + " " + text(view, R.id.tv_alarm_min)); // nothing kept
        setText(screenOf(refused), R.id.maxValued, "."); // the decimal field lets a lone point through
        setText(screenOf(refused), R.id.minValued, "");
        screenOf(refused).findViewById(R.id.define).performClick();
        // A lone point fails the number conversion and leaves the form open.
        assertEquals("类型转换错误", latestToastText());
        assertTrue(refused.isShowing());
        setText(screenOf(refused), R.id.maxValued, "12");
        setText(screenOf(refused), R.id.minValued, "10");
        screenOf(refused).findViewById(R.id.define).performClick();
        assertFalse(refused.isShowing());
        assertEquals("12", text(view, R.id.tv_alarm_max));
        assertEquals("10", text(view, R.id.tv_alarm_min));
        assertEquals("G2", text(view, R.id.tv_group_name));
        assertEquals("R2", text(view, R.id.tv_remark));

        TextView shown = view.findViewById(R.id.scanNum);
        int red = app.getColor(R.color.lorraren_red), green = app.getColor(R.color.lorraren_green);
        // 1300 is above the max of 12, so the reading turns red.
        reading(view, 0x14, 0x05, "13.00");
        waitFor("red", () -> shown.getCurrentTextColor() == red);
        // 0x044C = 1100 lies between 10 and 12, so green.
        reading(view, 0x4C, 0x04, "11.00");
        waitFor("green", () -> shown.getCurrentTextColor() == green);
        // 0x03B6 = 950 is below the min of 10, so red again.
        reading(view, 0xB6, 0x03, "9.50");
        waitFor("red", () -> shown.getCurrentTextColor() == red);
    }

    @Test
    public void theProbeAndMaterialEntryClosesTheDialogAndStartsTheCompanionApp() throws Exception {
        Hc3aMeasureRootView view = openOnInstrument();
        Dialog dialog = latestDialog();
        // Clears earlier starts, so the next started activity is the one this click causes.
        shadowOf(app).clearNextStartedActivities();
        view.findViewById(R.id.hc3a_setting).performClick();
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(COMPANION, COMPANION + ".MainActivity"), started.getComponent());
    }

    @Test
    public void inPhoneModeTheRelayedJsonShowsWithTheDeviceButtonsOff() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument true builds the view in phone mode: no serial port, with content
        // given as JSON.
        Hc3aMeasureRootView view = Hc3aFullViewBuilder.ViewBuilder(chat, null, true);
        chat.setContentView(view);
        // The buttons that act on a device are disabled in this mode.
        assertFalse(view.findViewById(R.id.save_result).isEnabled());
        assertFalse(view.findViewById(R.id.gain_set).isEnabled());
        // The JSON mixes detail values with settings: alarm limits, probe, probeModeIndex 1,
        // group, remark, sound velocity, gain 36 and gate 10.
        view.reFreshUi("{\"detail\":{\"state\":5,\"src\":\"13.00\",\"max\":\"13.0\",\"min\":\"11.5\",\"avg\":\"12.25\","
                + "\"dev\":\"2.00\",\"unit\":\"mm\",\"list\":[]},\"settings\":{\"alarmMax\":\"12\",\"alarmMin\":\"10\","
                + "\"prob\":\"E-E-10\",\"probModeIndex\":1,\"name\":\"G1\",\"remark\":\"R1\",\"voiceSpeed\":\"5920m/s\",\"gain\":36,\"gate\":10}}");
        // The refresh is polled, not read at once.
        waitFor("the reading", () -> "13.00".equals(text(view, R.id.scanNum)));
        // 13.00 is above alarmMax 12, so the reading is red as in device mode.
        assertEquals(chat.getColor(R.color.lorraren_red), ((TextView) view.findViewById(R.id.scanNum)).getCurrentTextColor());
        assertEquals("13.0", text(view, R.id.tv_scan_max));
        assertEquals("2.00", text(view, R.id.tv_scan_dev));
        assertEquals("E-E-10", text(view, R.id.pro_notice));
        // probeModeIndex 1 shows as "E-E".
        assertEquals("E-E", text(view, R.id.tv_prob_mode));
        assertEquals("增益:36", text(view, R.id.gain_set));
        assertEquals("G1", text(view, R.id.tv_group_name));
        assertEquals("12", text(view, R.id.tv_alarm_max));
    }

    // The rules the jobs rest on.

    @Test
    public void framesForEachCommandAreBuiltPaddedTo14Bytes() throws Exception {
        // A temp file is given to the library as the serial device through the system property, so
        // every frame written can be read back.
        File port = File.createTempFile("ttyMT0", "");
        System.setProperty("serialport:/dev/ttyMT0", port.getPath());
        SerialPortAll serial = SerialPortAll.getInstance();
        serial.onInit();
        serial.sendCmds((byte) 0x6E, (int[]) null);
        serial.sendCmds((byte) 0x79, new int[]{42, 4, 0});
        serial.sendCmds((byte) 0xB4, new int[]{43});
        serial.sendCmds((byte) 0xBE, new int[]{300});
        serial.sendCmds((byte) 0xAA, (int[]) null);
        serial.closeSerialPort();
        // Cleared after closing, so later tests use the device object's port.
        System.clearProperty("serialport:/dev/ttyMT0");
        StringBuilder out = new StringBuilder();
        for (byte b : Files.readAllBytes(port.toPath())) {
            out.append(String.format("%02X", b));
        }
        // Each frame is 14 bytes: the FFFAFB0F header, a length byte of 100 plus 2 per value, the
        // command, then values of two bytes low byte first, zero-padded. For example, 300 becomes
        // 2C 01 with length 0x66.
        assertEquals("FFFAFB0F646E0000000000000000" + "FFFAFB0F6A792A00040000000000" + "FFFAFB0F66B42B00000000000000"
                + "FFFAFB0F66BE2C01000000000000" + "FFFAFB0F64AA0000000000000000", out.toString());
    }

    @Test
    public void foreignAndTruncatedFramesAreIgnored() {
        List<Byte> got = new ArrayList<>();
        SerialPortAll serial = SerialPortAll.getInstance();
        serial.setOnDataReceiveListener(new SerialPortAll.OnDataReceiveListener() {
            public void onOpenSuccess() { }
            public void onOpenError(int error) { }
            public void onDataReceive(byte code, byte[] data) { got.add(code); }
        });
        // Its fourth header byte is 0x0E instead of 0x0F, so it is not taken.
        byte[] foreign = {(byte) 0xFF, (byte) 0xFA, (byte) 0xFB, 0x0E, 0x66, (byte) 0x82, (byte) 0xD2, 0x04};
        byte[] calibrated = {(byte) 0xFF, (byte) 0xFA, (byte) 0xFB, 0x0F, 0x66, (byte) 0xAC, 0x70, 0x01};
        serial.cpuAnayRecBuffer(foreign);
        // Seven bytes leave the two-byte payload announced by 0x66 one byte short, so nothing is
        // delivered.
        serial.cpuAnayRecBuffer(java.util.Arrays.copyOf(calibrated, 7)); // cut short
        serial.cpuAnayRecBuffer(calibrated);
        // Of the three buffers, only the complete calibration frame reached the listener.
        assertEquals(List.of((byte) 0xAC), got);
        assertEquals(0x0F66, ByteUtil.bytesToInteger(new byte[]{0x0F, 0x66}, false)); // two bytes read big-endian
    }

    @Test
    public void readingsInHundredthsAreFormattedAndPulledTowardTheSampleBlock() {
        // Five digits keep one decimal: 12345 → 123.4. Four or fewer keep two: 1234 → 12.34, 12 →
        // 0.12, 5 → 0.05. Six digits give null.
        assertEquals("123.4", Tools.anayGatherData(12345, true).getReShow());
        assertEquals("12.34", Tools.anayGatherData(1234, true).getReShow());
        assertEquals("0.12", Tools.anayGatherData(12, true).getReShow());
        assertEquals("0.05", Tools.anayGatherData(5, true).getReShow());
        // With false, 1234 keeps one decimal: 12.3.
        assertEquals("12.3", Tools.anayGatherData(1234, false).getReShow());
        assertNull(Tools.anayGatherData(123456, true));
        Hc3aView view = new Hc3aView(Robolectric.buildActivity(Activity.class).setup().get());
        // Each pair is raw → shown. Readings from 395 to 405 move toward 400 (395 → 398, 405 →
        // 402), while 394 and 406 are unchanged.
        int[][] pulled = {{394, 394}, {395, 398}, {398, 399}, {401, 400}, {402, 401}, {405, 402}, {406, 406}};
        for (int[] p : pulled) {
            view.setData(p[0]);
            assertEquals(p[0] + " shows as " + p[1], p[1] / 100f, view.getMeasureNum(), 0.0001);
        }
    }

    @Test
    public void theHandshakeSettingsFollowTheProbeAndModeWithSavedValuesOverDefaults() throws Exception {
        installCompanion();
        // Nothing saved yet, so the default triple {42, 4, 0} is returned.
        assertArrayEquals(new int[]{42, 4, 0}, Agreement.getLocal_data_zf());
        Preferences.saveZengYi(45);
        // The saved 45 is ignored here, since this probe in E-E mode supplies 36, 10 and 1
        // instead.
        Preferences.saveProbe(14, 6); // E-E-10, in E-E mode: its own defaults and sound velocity
        Preferences.saveMode(1);
        assertArrayEquals(new int[]{36, 10, 1}, Agreement.getLocal_data_zf());
        assertArrayEquals(new int[]{5920, 14, 360}, Agreement.getLocal_data());
        Preferences.saveProbe(8, 0);
        Preferences.saveMode(0);
        // Back on probe 8 in mode 0, the saved 45 replaces the default 42 while the gate and mode
        // stay 4 and 0.
        assertArrayEquals(new int[]{45, 4, 0}, Agreement.getLocal_data_zf());
    }

    @Test
    public void gainAndGateStopAtTheirLimits() throws Exception {
        installCompanion();
        // Values at the edges: 49 for the add step and 1 for the sub step.
        Preferences.saveZengYi(49);
        Preferences.saveFaMen(1);
        List<Integer> sent = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GainSetDialog dialog = new GainSetDialog(activity, new GainSetDialog.SetGainCallBack() {
            public void OnSetBack(int value, boolean gainType) { sent.add(value); }
            public void OnSetDefault() { }
        });
        // The dialog must be shown before showGain switches it between gain and gate.
        dialog.showBottom();
        dialog.showGain(true);
        screenOf(dialog).findViewById(R.id.btn_gain_add).performClick();
        dialog.showGain(false);
        screenOf(dialog).findViewById(R.id.btn_gain_sub).performClick();
        // The sub step at 1 left the gate at 1.
        assertEquals("1", text(screenOf(dialog), R.id.tv_gain_value));
        // Neither step at the edge reached the callback.
        assertTrue(sent.isEmpty());
    }
}
