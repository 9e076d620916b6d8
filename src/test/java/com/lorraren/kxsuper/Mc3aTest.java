/*
 * Drives the mc3a coating gauge library under Robolectric. openOnInstrument writes the companion
 * app's continuous and statistic switches, lets the `device` object answer the handshake with a
 * probe code, and wraps the view's listener. The wrapper records every text sent and every JSON
 * change while still passing them to the dialog. Readings go in as four-byte little-endian frames
 * in 0.1 µm and are checked in the view, the detail dialog and the recorded output. The last tests
 * call SerialPortAll, AgreementProb, Agreement, Preferences and Tools directly for frame parsing,
 * probe tables, alarm limits, formatting and statistics.
 */
package com.lorraren.kxsuper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.lorraren.cmylib.view.Mc3aFullDialog;
import com.lorraren.cmylib.view.Mc3aFullViewBuilder;
import com.lorraren.device.DeviceStandIn;
import com.lorraren.mc3adevicelib.GatherBean;
import com.lorraren.mc3adevicelib.R;
import com.lorraren.mc3adevicelib.Tools;
import com.lorraren.mc3adevicelib.mc3a.Agreement;
import com.lorraren.mc3adevicelib.mc3a.AgreementProb;
import com.lorraren.mc3adevicelib.mc3a.ByteUtil;
import com.lorraren.mc3adevicelib.mc3a.FriendCache;
import com.lorraren.mc3adevicelib.mc3a.Preferences;
import com.lorraren.mc3adevicelib.mc3a.SerialPortAll;
import com.lorraren.mc3adevicelib.view.Mc3aMeasureRootView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The mc3a coating thickness gauge in device mode, against the device stand-in on the serial port. */
public class Mc3aTest extends AppTestBase {
    private final DeviceStandIn device = new DeviceStandIn();
    /**
     * A copy-on-write list never throws ConcurrentModificationException while waitFor iterates it,
     * even if a listener callback appends at the same time.
     */
    private final List<String> sentTexts = new CopyOnWriteArrayList<>();
    private final List<String> changes = new CopyOnWriteArrayList<>();
    private Dialog measureDialog;
    private Locale locale;

    @Before
    public void useDecimalPoint() {
        locale = Locale.getDefault();
        // A US locale makes decimal formatting use a point, as in "1.23" and "1.42".
        Locale.setDefault(Locale.US);
    }

    @After
    public void stopDevice() {
        if (measureDialog != null) {
            measureDialog.dismiss(); // detaching the view closes the port
            // Runs the main-looper work that the dismissal posted, so the port is closed before
            // the device stops.
            shadowOf(Looper.getMainLooper()).idle();
        }
        device.stop();
        Locale.setDefault(locale);
    }

    /**
     * The instrument with its companion measuring app installed, holding the settings the library
     * reads; the device reports the probe and the app asks for single or continuous readings.
     */
    private Mc3aMeasureRootView openOnInstrument(boolean continuous, boolean statistic, int probe) throws Exception {
        runOnInstrument("mc3a");
        installCompanion(Mc3aMeasureRootView.measurePackageName);
        // commit writes synchronously, so the switches are stored before MainActivity's view reads
        // them.
        app.createPackageContext(Mc3aMeasureRootView.measurePackageName, 0).getSharedPreferences("mc3a", Context.MODE_PRIVATE).edit()
                .putBoolean("cl_model", continuous).putBoolean("switch_statistic_model", statistic).commit();
        // 0x6E is answered with the probe code; 0x0B shows as "F1.2".
        device.answer(0x64).answer(0x6E, probe).answer(0x78).answer(0xB2).start();
        serveUpdateServer();
        launch(MainActivity.class, null);
        measureDialog = latestDialog();
        assertTrue(measureDialog instanceof Mc3aFullDialog && measureDialog.isShowing());
        Mc3aMeasureRootView view = measureDialog.findViewById(com.lorraren.cmylib.R.id.measure_root);
        // Wrapped before waiting, so changes from the first readings are recorded too.
        recordWhatTheViewHandsOn(view);
        // The view asks for 0x82 in continuous mode and 0x8C in single mode.
        waitFor("the readings asked for", () -> device.hasReceived(continuous ? 0x82 : 0x8C));
        return view;
    }

    /** Keeps what the view hands to its host (the dialog's forwarder), and still hands it on. */
    private void recordWhatTheViewHandsOn(Mc3aMeasureRootView view) throws Exception {
        Field field = Mc3aMeasureRootView.class.getDeclaredField("listener");
        field.setAccessible(true);
        // The listener the dialog installed; each call is forwarded to it after recording.
        Mc3aMeasureRootView.OnMeasureCall host = (Mc3aMeasureRootView.OnMeasureCall) field.get(view);
        view.setListener(new Mc3aMeasureRootView.OnMeasureCall() {
            public void clickMeasure(String tag, String text) { sentTexts.add(text); host.clickMeasure(tag, text); }
            public void clickError(String msg) { host.clickError(msg); }
            public void clickClose() { host.clickClose(); }
            public void dataChange(String json) { changes.add(json); host.dataChange(json); }
        });
    }

    /** A reading frame as the device sends it: the value in 0.1 µm, 4 bytes little-endian. */
    private void measure(int command, int value) throws Exception {
        // 1234 becomes D2 04 00 00. The unsigned shift keeps the top byte in 0..255.
        device.send(command, value & 0xFF, (value >> 8) & 0xFF, (value >> 16) & 0xFF, value >>> 24);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitForText(View root, int id, String expected) {
        waitFor(expected, () -> expected.equals(text(root, id)));
    }

    private static void type(Dialog dialog, int id, String value) {
        EditText field = dialog.findViewById(id);
        field.requestFocus();
        field.setText(value);
    }

    @Test
    public void continuousReadingsShowFormattedWithTheProbeTheDeviceReports() throws Exception {
        Mc3aMeasureRootView view = openOnInstrument(true, false, 0x0B);
        // In continuous mode no single reading (0x8C) is requested.
        assertFalse(device.hasReceived(0x8C));
        waitForText(view, R.id.tv_prob, "F1.2");
        // 0x78 carries F1.2's tables, Y5 then J7: 12 ints of 4 bytes, 280 = 18 01 00 00 first, 6500 = 64 19 00 00 last.
        byte[] init = device.received().stream().filter(f -> f[0] == 0x78).findFirst().get();
        assertEquals(1 + 48, init.length);
        // After 280, the second int is 0x03F2 = 1010.
        assertArrayEquals(new byte[]{0x18, 0x01, 0, 0, (byte) 0xF2, 0x03, 0, 0}, Arrays.copyOfRange(init, 1, 9));
        assertArrayEquals(new byte[]{0x64, 0x19, 0, 0}, Arrays.copyOfRange(init, 45, 49));

        measure(0x82, 1234);
        // 1234 tenths of a µm is 123.4 µm, shown as "123".
        waitForText(view, R.id.scanNum, "123");
        assertEquals("μm", text(view, R.id.scanUnit));
        measure(0x82, 12345);
        // 12345 tenths of a µm is 1.2345 mm, so the unit switches to mm and two decimals are kept.
        waitForText(view, R.id.scanNum, "1.23");
        assertEquals("mm", text(view, R.id.scanUnit));
        waitForText(view, R.id.tv_total_num, "2");
        // The JSON passed to the host carries the raw value, not the formatted one.
        waitFor("the reading handed on", () -> changes.stream().anyMatch(json -> json.contains("\"int_src\":12345")));
    }

    @Test
    public void aReadingFrameArrivingInTwoPartsAndTwoInOneReadAreTaken() throws Exception {
        Mc3aMeasureRootView view = openOnInstrument(true, false, 0x0B);
        // Length byte 104: four data bytes follow the command.
        writeRaw(device, new byte[]{(byte) 0xFF, (byte) 0xFA, (byte) 0xFB, 0x0F, 104, (byte) 0x82});
        Thread.sleep(200);
        writeRaw(device, new byte[]{(byte) 0xD2, 0x04, 0, 0}); // 1234
        waitForText(view, R.id.scanNum, "123");
        writeTogether(device, 0x82, new int[]{0xD2, 0x04, 0, 0}, new int[]{0xE8, 0x03, 0, 0});
        // Three readings: the one split across two writes, then the two in one write.
        waitForText(view, R.id.tv_total_num, "3");
    }

    @Test
    public void savedSingleReadingsShowInTheDetailWhichSendsTheGroupAndClearsIt() throws Exception {
        Mc3aMeasureRootView view = openOnInstrument(false, true, 0x0B);
        // Single mode asks only for 0x8C.
        assertFalse(device.hasReceived(0x82));
        // With statistics on, the detail entry is used and direct send is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.data_send).getVisibility());
        int saved = 0;
        for (int value : new int[]{1234, 1245, 1268}) {
            measure(0x8C, value);
            waitForText(view, R.id.tv_total_num, String.valueOf(++saved));
            view.findViewById(R.id.save_result).performClick();
            waitForText(view, R.id.tv_saved_num, String.valueOf(saved));
        }
        // A fourth save without a new reading is refused, and the count stays at 3.
        view.findViewById(R.id.save_result).performClick();
        waitForToast("该数据已经保存过或没有可保存数据");
        assertEquals("3", text(view, R.id.tv_saved_num));

        view.findViewById(R.id.data_detail).performClick();
        Dialog detail = latestDialog();
        assertEquals("3", dialogText(detail, R.id.dataNum));
        assertEquals("123μm,124μm,126μm,", dialogText(detail, R.id.dataList));
        assertEquals("126μm", dialogText(detail, R.id.dataMax));
        assertEquals("123μm", dialogText(detail, R.id.dataMin));
        assertEquals("124μm", dialogText(detail, R.id.dataAvg)); // 3747 / 3 = 1249
        // The values 123.4, 124.5 and 126.8 average 124.9. The squared deviations sum to 6.02,
        // divided by 3 that is 2.007, whose root shows as 1.42.
        assertEquals("1.42", dialogText(detail, R.id.dataSd)); // √variance of 123.4, 124.5, 126.8

        detail.findViewById(R.id.send).performClick();
        assertFalse(detail.isShowing());
        // The sent text lists the count, the readings and the max on lines joined by CR LF.
        assertTrue(sentTexts.get(0).contains("数据数量：3\r\n数据列表：123μm,124μm,126μm,\r\n最大值：126μm"));
        Dialog next = latestDialog();
        // Clearing after send resets both the saved and total counts to 0.
        next.findViewById(R.id.btn_clear).performClick();
        assertFalse(next.isShowing());
        waitForText(view, R.id.tv_saved_num, "0");
        waitForText(view, R.id.tv_total_num, "0");
        view.findViewById(R.id.data_detail).performClick();
        assertEquals("0", dialogText(latestDialog(), R.id.dataNum));
        assertEquals("", dialogText(latestDialog(), R.id.dataList));
    }

    @Test
    public void aFullGroupAsksToContinueAndSendHandsOnTheGroup() throws Exception {
        Mc3aMeasureRootView view = openOnInstrument(false, false, 0x0B);
        // With statistics off the detail entry is hidden; send is used instead.
        assertEquals(View.GONE, view.findViewById(R.id.data_detail).getVisibility());
        for (int i = 1; i <= 100; i++) {
            measure(0x8C, 1000 + i);
            waitForText(view, R.id.tv_total_num, String.valueOf(i));
            view.findViewById(R.id.save_result).performClick();
            // Only the 100th save opens a new dialog; the earlier saves leave the measure dialog
            // on top.
            assertEquals(i == 100, latestDialog() != measureDialog);
        }
        Dialog next = latestDialog();
        next.findViewById(R.id.btn_continue).performClick();
        assertFalse(next.isShowing());
        waitForText(view, R.id.tv_saved_num, "100");

        view.findViewById(R.id.data_send).performClick();
        // The group holds readings 1001 to 1100, shown from "100μm" up to "110μm".
        assertTrue(sentTexts.get(0).startsWith("数据数量：100\r\n数据列表：100μm,100μm,"));
        assertTrue(sentTexts.get(0).endsWith("110μm,"));
        // Sending opens a further dialog.
        assertTrue(latestDialog() != next && latestDialog().isShowing());
    }

    @Test
    public void settingsSetAlarmsGroupAndStatisticMode() throws Exception {
        Mc3aMeasureRootView view = openOnInstrument(false, false, 0x0B);
        view.findViewById(R.id.data_set).performClick();
        Dialog settings = latestDialog();
        type(settings, R.id.maxValued, "50");
        type(settings, R.id.minValued, "100");
        settings.findViewById(R.id.define).performClick();
        waitForToast("最大值不能小于最小值");
        assertTrue(settings.isShowing());
        settings.findViewById(R.id.cancel).performClick();
        view.findViewById(R.id.data_set).performClick();
        settings = latestDialog();
        // The refused pair was cancelled, so the reopened form starts empty.
        assertEquals("", dialogText(settings, R.id.maxValued) + dialogText(settings, R.id.minValued)); // the refused pair was not kept
        type(settings, R.id.maxValued, "."); // the decimal field lets a lone point through
        settings.findViewById(R.id.define).performClick();
        waitForToast("类型转换错误");
        assertTrue(settings.isShowing());

        type(settings, R.id.maxValued, "100");
        type(settings, R.id.minValued, "50");
        type(settings, R.id.groupName, "G1");
        type(settings, R.id.specific, "S1");
        type(settings, R.id.modelNum, "M1");
        type(settings, R.id.batch, "B1");
        type(settings, R.id.standardVal, "80");
        ((Switch) settings.findViewById(R.id.switch_statistic_model)).setChecked(true);
        settings.findViewById(R.id.define).performClick();
        assertFalse(settings.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100", text(view, R.id.tv_alarm_max));
        assertEquals("50", text(view, R.id.tv_alarm_min));
        assertEquals("G1", text(view, R.id.tv_group_name));
        // Statistic mode shows the statistic row and the detail entry and hides direct send.
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_statistic).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.data_detail).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.data_send).getVisibility());
        // The last JSON passed on after confirming carries the new alarm max.
        assertTrue(changes.get(changes.size() - 1).contains("\"alarmMax\":\"100\""));

        int white = app.getResources().getColor(R.color.lorraren_white);
        int red = app.getResources().getColor(R.color.lorraren_red);
        // Both limits are inclusive: 1000 and 500 stay white, while 1001 and 499 turn red.
        int[][] readings = {{1001, red}, {800, white}, {500, white}, {499, red}}; // limits 1000 and 500 in 0.1 µm
        for (int i = 0; i < readings.length; i++) {
            measure(0x8C, readings[i][0]);
            waitForText(view, R.id.tv_total_num, String.valueOf(i + 1));
            // The screen shows exactly what Tools.anayGatherData formats for the same value.
            assertEquals(Tools.anayGatherData(readings[i][0]).getReShow(), text(view, R.id.scanNum));
            assertEquals(readings[i][1], ((TextView) view.findViewById(R.id.scanNum)).getCurrentTextColor());
        }
        view.findViewById(R.id.data_detail).performClick();
        Dialog detail = latestDialog();
        assertEquals("G1 S1 M1 B1 80", dialogText(detail, R.id.groupName) + " " + dialogText(detail, R.id.specific) + " "
                + dialogText(detail, R.id.modelNum) + " " + dialogText(detail, R.id.batch) + " " + dialogText(detail, R.id.standardVal));
    }

    @Test
    public void phoneModeShowsAReadingGivenAsJson() {
        // The third argument true builds the view in phone mode, fed by JSON.
        Mc3aMeasureRootView view = Mc3aFullViewBuilder.ViewBuilder(app, null, true);
        assertFalse(view.findViewById(R.id.save_result).isEnabled());
        // A reading of 1234 (123 µm) against an alarmMax of 100.
        view.reFreshUi("{\"detail\":{\"state\":5,\"src\":{\"reShow\":\"123\",\"reDanW\":\"μm\",\"int_src\":1234},"
                + "\"savedNum\":2,\"totalNum\":7,\"sd\":\"0.50\"},"
                + "\"settings\":{\"prob\":\"F1.2\",\"alarmMax\":\"100\",\"alarmMin\":\"--\",\"name\":\"G1\",\"isStatisticModel\":true}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("123", text(view, R.id.scanNum));
        // 123 µm is above the max of 100, so red.
        assertEquals(app.getResources().getColor(R.color.lorraren_red), ((TextView) view.findViewById(R.id.scanNum)).getCurrentTextColor());
        assertEquals("F1.2", text(view, R.id.tv_prob));
        assertEquals("2", text(view, R.id.tv_saved_num));
        assertEquals("7", text(view, R.id.tv_total_num));
        assertEquals("0.50", text(view, R.id.tv_sd));
        assertEquals("100", text(view, R.id.tv_alarm_max));
        assertEquals("G1", text(view, R.id.tv_group_name));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_statistic).getVisibility());
    }

    @Test
    public void framesAreParsedByTheirLengthByte() {
        List<String> got = new ArrayList<>();
        SerialPortAll port = SerialPortAll.getInstance();
        port.setOnDataReceiveListener(new SerialPortAll.OnDataReceiveListener() {
            public void onDataReceive(byte cmd, byte[] buffer) {
                // A null buffer is recorded as "-". Otherwise the payload is read as a
                // little-endian int from offset 0.
                got.add((cmd & 0xFF) + ":" + (buffer == null ? "-" : ByteUtil.bytesToInteger(buffer, 0, true)));
            }
            public void onOpenError(int code) { }
            public void onOpenSuccess() { }
        });
        // Agreement.DefaultCodeToInt gives the four header bytes FF FA FB 0F.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xFA, (byte) 0xFB, 0x0F}, ByteUtil.int2Bytes(Agreement.DefaultCodeToInt));
        // Length byte 0x68 with four data bytes: delivered as 0x8C (140) with 1234.
        port.cpuAnayRecBuffer(new byte[]{(byte) 0xFF, (byte) 0xFA, (byte) 0xFB, 0x0F, 0x68, (byte) 0x8C, (byte) 0xD2, 0x04, 0, 0});
        // Length byte 0x64 with no data: delivered as 0x78 (120) with a null buffer.
        port.cpuAnayRecBuffer(new byte[]{(byte) 0xFF, (byte) 0xFA, (byte) 0xFB, 0x0F, 0x64, 0x78});
        port.cpuAnayRecBuffer(new byte[]{(byte) 0xFF, (byte) 0xFA, (byte) 0xFB, 0x0F, 0x68, (byte) 0x82, (byte) 0xD2, 0x04}); // short
        port.cpuAnayRecBuffer(new byte[]{0x0F, (byte) 0xFB, (byte) 0xFA, (byte) 0xFF, 0x64, 0x78}); // wrong header
        // The short frame and the reversed header produce nothing.
        assertEquals(Arrays.asList("140:1234", "120:-"), got);
    }

    @Test
    public void probeCodesMapToTheirNamesTablesAndLimits() {
        int[] codes = {0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x10, 110, 111, 0xD2, 0xDC, 0xF4, 0x01};
        String[] names = {"F0.5", "F1.2", "F3", "F5", "F10", "F16", "F30", "N05", "N1.2", "FN0.5", "FN1.2", "no prob", "other"};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(names[i], AgreementProb.getProbetypeStr((byte) codes[i]).getProb_str());
            // Among these codes, only 0x0E ("F10") has a Z6 table.
            assertEquals(codes[i] == 0x0E, AgreementProb.getProbetypeStr((byte) codes[i]).getZ6() != null);
        }
        FriendCache.setContext(app);
        Preferences.saveProbe(AgreementProb.F05);
        // For F0.5, 10000 passes and 10001 is flagged.
        assertFalse(Agreement.checkErrorValue(10000));
        assertTrue(Agreement.checkErrorValue(10001));
        Preferences.saveProbe(AgreementProb.FN12); // stored as a negative byte, still found
        // For FN1.2, the limit is 18000.
        assertFalse(Agreement.checkErrorValue(18000));
        assertTrue(Agreement.checkErrorValue(18001));
        Preferences.saveYangPian5("1#2#3#4#5");
        Preferences.saveYangPianRe7("1#2#3#4#5#6");  // one short: both tables stay the built-in ones
        assertEquals(280, Agreement.getLocal_data().getY5()[0]);
        Preferences.saveYangPianRe7("1#2#3#4#5#6#7");
        // With seven entries, the saved '#'-separated values are used: the seventh J7 entry is 7.
        assertEquals(7, Agreement.getLocal_data().getJ7()[6]);
    }

    @Test
    public void readingsFormatByTheirDigitsAndStatisticsFollowTheirFormulas() {
        int[] values = {5, 123, 1234, 12345, 123456, 1234567};
        String[] shown = {"0.5μm", "12.3μm", "123μm", "1.23mm", "12.3mm", "123mm"};
        for (int i = 0; i < values.length; i++) {
            GatherBean bean = Tools.anayGatherData(values[i]);
            // The format depends on the digit count. Up to three digits: one decimal in μm (5 →
            // 0.5, 123 → 12.3). Four: whole μm (1234 → 123). Five to seven: mm with two, one and
            // zero decimals.
            assertEquals(shown[i], bean.getReShow() + bean.getReDanW());
            assertEquals(values[i], bean.getInt_src());
        }
        // Nine digits give null.
        assertNull(Tools.anayGatherData(123456789));
        List<Float> readings = Arrays.asList(2f, 4f, 4f, 4f, 5f, 5f, 7f, 9f);
        assertEquals(5f, Tools.Average(readings), 1e-6);
        // Mean 5, squared deviations summing to 32, divided by the count of 8 gives 4. The
        // standard deviation is its root, 2.
        assertEquals(4f, Tools.Variance(readings), 1e-6);
        assertEquals(2f, Tools.StDiviation(readings), 1e-6);
    }
}
