/*
 * Runs the yd3a hardness screen inside its full dialog against a device object that answers the
 * handshake and sends reading frames, and checks texts, the JSON that getCurrentData returns and
 * the frames the device received. open installs the companion app once, starts the device only on
 * a test's first open, waits for the handshake and wraps the screen's listener in a proxy that
 * records each sent group while still calling the real host. Settings live in the companion's
 * SharedPreferences and in Agreement's static bytes, so tests prefill the first before open and
 * the second is reset before every test. The later tests call the phone-mode builder, the static
 * helpers and the serial parser directly.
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
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorraren.cmylib.event.ShareTemplateEvent;
import com.lorraren.cmylib.view.TemplateMeasureDataAdapter;
import com.lorraren.cmylib.view.TemplateMeasureView;
import com.lorraren.cmylib.view.Yd3aFullDialog;
import com.lorraren.cmylib.view.Yd3aFullViewBuilder;
import com.lorraren.device.DeviceStandIn;
import com.lorraren.yd3adevicelib.R;
import com.lorraren.yd3adevicelib.Tools;
import com.lorraren.yd3adevicelib.adapter.ProbeAndCailiaoAdapter;
import com.lorraren.yd3adevicelib.bean.TransmissionClass;
import com.lorraren.yd3adevicelib.dialog.AppDialogConfirm;
import com.lorraren.yd3adevicelib.dialog.HardUnSetDialog;
import com.lorraren.yd3adevicelib.dialog.InitialInDialog;
import com.lorraren.yd3adevicelib.view.MeasureView;
import com.lorraren.yd3adevicelib.view.Yd3aMeasureRootView;
import com.lorraren.yd3adevicelib.view.Yd3aView;
import com.lorraren.yd3adevicelib.yd3a.Agreement;
import com.lorraren.yd3adevicelib.yd3a.SerialPortAll;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The yd3a Leeb hardness tester: its measuring screen in device mode against the device stand-in, and in phone mode. */
public class Yd3aTest extends AppTestBase {
    /**
     * The device answers the app's frames with replies registered through answer and keeps every
     * frame it receives; it is stopped after each test.
     */
    private final DeviceStandIn device = new DeviceStandIn();
    /**
     * The text of each group the screen handed to clickMeasure, in order.
     */
    private final List<String> sent = new ArrayList<>();
    private Yd3aMeasureRootView view;
    /**
     * JUnit makes a new instance for each test, so the companion is installed at most once per
     * test.
     */
    private boolean installed;

    /**
     * The seven bytes are three calibration values and then four configuration values, the layout
     * of the 0x78 payload checked in the last device test (80, 120, 70, then 3, 1, 2, 0).
     */
    @Before
    public void resetConfiguration() {
        // the bytes the library falls back to outlive a test, as they outlive a screen in the app
        Agreement.local_data = new byte[]{125, 125, 125, 0, 0, 0, 0};
    }

    @After
    public void stopDevice() {
        SerialPortAll.getInstance().closeSerialPort(); // its reader polls until closed
        device.stop();
    }

    /** The companion measuring app's settings, installing it first, as a former run left them. */
    private SharedPreferences companion() throws Exception {
        // Tests that prefill settings call this before open, and open calls it again; the flag
        // keeps the install to one.
        if (!installed) {
            installed = true;
            installCompanion(Yd3aMeasureRootView.measurePackageName);
        }
        // CONTEXT_IGNORE_SECURITY lets the test open the companion package's context, so its yd3a
        // preferences can be written before the screen reads them.
        return app.createPackageContext(Yd3aMeasureRootView.measurePackageName, Context.CONTEXT_IGNORE_SECURITY)
                .getSharedPreferences("yd3a", Context.MODE_PRIVATE);
    }

    /** Opens the measuring screen on a yd3a instrument whose device has this probe, and waits for the handshake. */
    private void open(int probe) throws Exception {
        companion();
        runOnInstrument("yd3a");
        // The count before launching tells a new handshake apart from one left by an earlier open
        // in the same test.
        int handshakes = count(0x78);
        // A second open in one test finds earlier 0x78 frames and keeps using the running device
        // and its registered answers.
        if (handshakes == 0) {
            // Each answer registers a reply to one command; the reply to 0x6F carries the probe
            // number given to open.
            device.answer(0x6E).answer(0x6F, probe).answer(0x78, 0x01).start();
        }
        serveUpdateServer();
        launch(MainActivity.class, null);
        // A reopened screen adds another dialog, so the last one shown is taken.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof Yd3aFullDialog).reduce((a, b) -> b).get();
        assertTrue(dialog.isShowing());
        view = dialog.findViewById(com.lorraren.cmylib.R.id.measure_root);
        // Both a new 0x78 frame and the closing of the initial dialog are awaited before the
        // screen is used.
        waitFor("the handshake", () -> count(0x78) > handshakes && ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof InitialInDialog && d.isShowing()));
        // what the screen hands its host (MainActivity) when the user sends a group
        Field field = Yd3aMeasureRootView.class.getDeclaredField("listener");
        field.setAccessible(true);
        Object host = field.get(view);
        field.set(view, Proxy.newProxyInstance(Yd3aMeasureRootView.OnMeasureCall.class.getClassLoader(),
                new Class<?>[]{Yd3aMeasureRootView.OnMeasureCall.class}, (proxy, method, args) -> {
                    // Only clickMeasure is recorded, by its second argument, and every call still
                    // reaches the host through method.invoke.
                    if (method.getName().equals("clickMeasure")) {
                        sent.add((String) args[1]);
                    }
                    return method.invoke(host, args);
                }));
    }

    private int count(int command) {
        // In these frames the command is the first byte, unlike the ut3a frames.
        return (int) device.received().stream().filter(f -> (f[0] & 0xFF) == command).count();
    }

    /** The payload of the last frame of this command the device received. */
    private byte[] last(int command) {
        // get throws when no such frame has arrived, so callers wait on count first.
        byte[] frame = device.received().stream().filter(f -> (f[0] & 0xFF) == command).reduce((a, b) -> b).get();
        return Arrays.copyOfRange(frame, 1, frame.length);
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void waitForText(int id, String text) {
        waitFor(text, () -> text.equals(text(id)));
    }

    /** Taps a view of the screen and lets the main looper run. */
    private void tap(int id) {
        view.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, so texts are up to date before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the list dialog just opened: the names it offers; then picks the row with this name and saves. */
    private List<String> choose(String name) {
        // The names are collected before the click and returned, so callers can check what the
        // list offered.
        HardUnSetDialog dialog = (HardUnSetDialog) latestDialog();
        ListView list = dialog.findViewById(R.id.speed_select);
        ProbeAndCailiaoAdapter adapter = (ProbeAndCailiaoAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getBean(i).getType_name());
        }
        // The name must be among those offered; otherwise indexOf gives -1 and no row can be
        // picked.
        int row = names.indexOf(name);
        // The row is clicked with a freshly made view of it, and set_save then applies the choice.
        list.performItemClick(adapter.getView(row, null, list), row, row);
        dialog.findViewById(R.id.set_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    /** The view showing this text under root (a button of the confirm dialog, which has no ids). */
    private static View find(View root, String text) {
        // The search is depth-first in child order and returns the first match, or null when no
        // view shows the text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private TransmissionClass current() {
        // The screen's state is read back as the JSON it gives its host, so values such as the raw
        // HL can be checked.
        return new Gson().fromJson(view.getCurrentData(), TransmissionClass.class);
    }

    /** The device measures: a reading of this HL value on the scale HL. */
    private void measure(int hl) throws Exception {
        // The frame holds HL high and low, the shown value high and low, then scale 0 for HL; for
        // 550 it is 02 26 02 26 00, so the reading shows as its HL number.
        device.send(0x84, hl >> 8, hl & 0xFF, hl >> 8, hl & 0xFF, 0x00);
        waitForText(R.id.scanNum, String.valueOf(hl));
    }

    private int red() {
        return app.getColor(R.color.lorraren_red); // the colour of a reading beyond a limit
    }

    @Test
    public void readingsShowTheValueOnTheirScaleAndOutOfRangeOnesAreRefused() throws Exception {
        // Probe 0 is shown as D.
        open(0);
        assertEquals("D", text(R.id.pro_notice));
        device.send(0x84, 0x02, 0x26, 0x02, 0x26, 0x00); // HL 550 on the scale HL
        waitForText(R.id.scanNum, "550");
        assertEquals("HL", text(R.id.scanUnit));
        assertEquals("1/5", text(R.id.tv_measure_count));
        // Hl_src keeps the raw HL value of the reading.
        assertEquals(550, current().getCurrentMeasureBean().getHl_src());

        device.send(0x84, 0x02, 0x30, 0x00, 0x00, 0x00); // converted to 0: refused with a prompt to change the scale
        waitForToast("测量结果转换超限，请先更换硬度制！");
        // Neither refused reading is counted: the next reading is 2/5 and the average (550 +
        // 570)/2 = 560 leaves them out.
        device.send(0x84, 0x13, 0x88, 0x13, 0x88, 0x00); // 5000 HL, 50000 inside: beyond the range
        measure(570);
        assertEquals("2/5", text(R.id.tv_measure_count));
        assertEquals("570", text(R.id.tv_scan_max));
        assertEquals("560", text(R.id.tv_scan_avg));
    }

    @Test
    public void theScaleDirectionAndMaterialAreChosenAndTheReadingsConverted() throws Exception {
        open(0);
        measure(550);
        tap(R.id.scanUnit);
        // For the default material six scales are offered.
        assertEquals(Arrays.asList("HL", "HV", "HB", "HRC", "HS", "HRB"), choose("HRC"));
        assertEquals("HRC", text(R.id.scanUnit));
        waitFor("the conversion request", () -> count(0x87) == 1);
        // The request's first byte is the scale's code (HRC is 3), followed by the group's HL
        // values.
        assertArrayEquals(new byte[]{3, 0x02, 0x26}, last(0x87)); // the scale, then the HL values
        // 0x0140 is 320 tenths, shown as 32.0, while the bean keeps HL 550 and records the scale
        // HRC.
        device.send(0x87, 3, 0x01, 0x40); // HL 550 is 32.0 HRC
        waitForText(R.id.scanNum, "32.0");
        assertEquals("HRC", current().getCurrentMeasureBean().getReDanW());
        assertEquals(550, current().getCurrentMeasureBean().getHl_src());

        tap(R.id.fangxiang);
        // Five directions are offered, and picking one swaps the direction icon.
        assertEquals(5, choose("0").size());
        assertEquals(R.drawable.hard_fx_left, shadowOf(((ImageView) view.findViewById(R.id.fangxiang)).getDrawable()).getCreatedFromResId());
        assertEquals("0/5", text(R.id.tv_measure_count)); // a new direction starts a new group
        assertEquals("0", current().getDirectionName());

        tap(R.id.ll_scanCaiLiao);
        assertEquals(10, choose("Stainless steel").size());
        assertEquals("Stainless steel", text(R.id.tv_scanCaiLiao));
        // Choosing stainless steel, one of ten materials, sets the scale back to HL and the
        // direction back to +90.
        assertEquals("HL", text(R.id.scanUnit)); // scale and direction start over for a new material
        assertEquals("+90", current().getDirectionName());
        tap(R.id.scanUnit);
        // Only four scales fit stainless steel; the request carries code 2 for HB, though HB is
        // fourth in this list.
        assertEquals(Arrays.asList("HL", "HRB", "HV", "HB"), choose("HB"));
        waitFor("the request for HB", () -> last(0x87)[0] == 2);

        // the choices stay for the next time the screen opens
        tap(R.id.measure_close);
        // After closing and reopening, the material and scale chosen before are shown again.
        open(0);
        assertEquals("Stainless steel", text(R.id.tv_scanCaiLiao));
        assertEquals("HB", text(R.id.scanUnit));
    }

    @Test
    public void deleteDetailSendSettingsAndTheFullGroup() throws Exception {
        // num sets the group size, shown as /3 in the count.
        companion().edit().putInt("num", 3).commit();
        open(0);
        measure(550);
        measure(560);
        tap(R.id.save_result); // deletes the last reading
        // Deleting the 560 leaves one reading, and 550 is shown again as the current one.
        assertEquals("1/3", text(R.id.tv_measure_count));
        assertEquals("550", text(R.id.scanNum));
        measure(571);

        tap(R.id.data_set);
        Dialog settings = latestDialog();
        ((EditText) settings.findViewById(R.id.maxValued)).setText("560");
        ((EditText) settings.findViewById(R.id.minValued)).setText("500");
        ((EditText) settings.findViewById(R.id.groupName)).setText("G1");
        ((EditText) settings.findViewById(R.id.groupRemark)).setText("R1");
        // Define applies the limits, name and remark to the screen.
        settings.findViewById(R.id.define).performClick();
        assertEquals("560", text(R.id.tv_alarm_max));
        assertEquals("500", text(R.id.tv_alarm_min));
        assertEquals("G1", text(R.id.tv_group_name));
        assertEquals(red(), ((TextView) view.findViewById(R.id.scanNum)).getCurrentTextColor()); // 571 is above 560

        tap(R.id.data_detail);
        Dialog detail = latestDialog();
        // The list text ends with a comma, and the average is (550 + 571)/2 = 560.5.
        assertEquals("550,571,", dialogText(detail, R.id.dataList));
        assertEquals("571", dialogText(detail, R.id.dataMax));
        assertEquals("550", dialogText(detail, R.id.dataMin));
        assertEquals("560.5", dialogText(detail, R.id.dataAvg));
        assertEquals("R1", dialogText(detail, R.id.groupRemark));
        // Send hands the group text to the host, caught in sent through the proxy.
        detail.findViewById(R.id.send).performClick();
        assertEquals(Arrays.asList("分组名称:G1\n分组备注:R1\n探头:D\n材质:Steel and cast steel\n方向:+90\n硬度制:HL\n"
                + "数据列表:550,571\n最大值:571\n最小值:550\n平均值:560.5"), sent);

        measure(580); // the sent group gives way to a new one
        assertEquals("1/3", text(R.id.tv_measure_count));
        measure(590);
        measure(600);
        // The third reading fills the group of 3, and a confirm dialog asks whether to send it.
        Dialog prompt = latestDialog();
        assertTrue(prompt instanceof AppDialogConfirm && prompt.isShowing());
        // 0x0262 (610) arrives while the prompt is open and is refused with a toast.
        device.send(0x84, 0x02, 0x62, 0x02, 0x62, 0x00);
        waitForToast("已达到最大测量次数!");
        // Choosing not to send empties the group, shows 0.0 and leaves sent at the single earlier
        // group.
        find(prompt.getWindow().getDecorView(), "不发送").performClick();
        assertEquals("0/3", text(R.id.tv_measure_count));
        assertEquals("0.0", text(R.id.scanNum));
        assertEquals(1, sent.size());
    }

    @Test
    public void aDeleteAfterAConversionAndTheDetailsClearEmptyTheGroup() throws Exception {
        open(0);
        measure(550);
        measure(560);
        tap(R.id.scanUnit);
        choose("HRC");
        waitFor("the conversion request", () -> count(0x87) == 1);
        // One converted value arrives per reading in the group: 320 and 330 tenths.
        device.send(0x87, 3, 0x01, 0x40, 0x01, 0x4A); // 32.0 and 33.0 HRC
        waitForText(R.id.scanNum, "33.0");
        // Deleting after a conversion removes the reading from the group as well, not only from
        // the display.
        tap(R.id.save_result); // deletes the last reading
        assertEquals("1/5", text(R.id.tv_measure_count));
        assertEquals(1, current().getMeasureList().size());

        tap(R.id.data_detail);
        Dialog detail = latestDialog();
        // Clear empties the group, so send then has nothing to hand over.
        detail.findViewById(R.id.clear).performClick();
        assertEquals("0/5", text(R.id.tv_measure_count));
        detail.findViewById(R.id.send).performClick();
        waitForToast("没有可发送的数据");
        assertTrue(sent.isEmpty());
    }

    @Test
    public void aReadingFrameArrivingInTwoPartsAndTwoInOneReadAreTaken() throws Exception {
        open(0);
        // The first part carries the header FF FA FB 0F, length byte 105, command 0x84 and one
        // payload byte; the sleep lets the reader take it before the rest arrives.
        writeRaw(device, new byte[]{(byte) 0xFF, (byte) 0xFA, (byte) 0xFB, 0x0F, 105, (byte) 0x84, 0x02});
        Thread.sleep(200);
        writeRaw(device, new byte[]{0x26, 0x02, 0x26, 0x00}); // HL 550
        waitForText(R.id.scanNum, "550");
        // Both frames of a single write are taken, which brings the count from 1/5 to 3/5.
        writeTogether(device, 0x84, new int[]{0x02, 0x58, 0x02, 0x58, 0x00}, new int[]{0x02, 0x30, 0x02, 0x30, 0x00}); // HL 600, 560
        waitForText(R.id.tv_measure_count, "3/5");
    }

    @Test
    public void aLimitOfOnlyAPointAndAMaterialWithoutAScaleForTheProbeAreRefused() throws Exception {
        // Probe 2 has no scale for alloy tool steel, so the choice is refused and the material
        // stays as it was.
        open(2); // probe G: no scale for alloy tool steel
        tap(R.id.ll_scanCaiLiao);
        choose("Alloy tool steel");
        assertEquals("Steel and cast steel", text(R.id.tv_scanCaiLiao));

        // The limit before the bad input is kept so it can be compared after.
        String limit = current().getUpperLimit();
        tap(R.id.data_set);
        Dialog settings = latestDialog();
        ((EditText) settings.findViewById(R.id.maxValued)).setText(".");
        // A lone dot fails the number conversion, a toast reports it and the upper limit is
        // unchanged.
        settings.findViewById(R.id.define).performClick();
        waitForToast("类型转换错误");
        assertEquals(limit, current().getUpperLimit());
    }

    @Test
    public void aReadingFillsTheTemplateMeasurementOpenFromAChat() throws Exception {
        startServer(SDK_APP_ID);
        server.register("inspector", "secret1", "13800000001", "Inspector");
        KxUserInfo.getInstance().setToken(tokenOf("inspector", "secret1"));
        ShareTemplateEvent card = new ShareTemplateEvent(); // what a tapped template card posts
        // The template holds one group, A#1, of two readings, and the server returns its id for
        // the card.
        card.setTemplateId(server.addTemplate("{\"templateName\":\"硬度\",\"group\":[{\"name\":\"A#1\",\"num\":2,\"avg\":false}]}"));
        open(0);
        // Posting the card event while the screen is open brings up the template measurement.
        EventBus.getDefault().post(card);
        waitFor("the template measurement", () -> latestDialog() instanceof TemplateMeasureView && latestDialog().isShowing());
        TemplateMeasureView template = (TemplateMeasureView) latestDialog();
        measure(550);
        waitFor("550 in the template", () -> "550".equals(dialogText(template, com.lorraren.cmylib.R.id.tv_current_measure)));
        RecyclerView slots = template.findViewById(com.lorraren.cmylib.R.id.measure_list);
        // The first slot of the template list shows the reading.
        assertEquals("550", ((TemplateMeasureDataAdapter) slots.getAdapter()).getData().get(0).getReShow());
    }

    @Test
    public void phoneModeShowsAReadingGivenAsJson() {
        Activity activity = launch(Activity.class, null);
        // true builds the view for phone mode, where the data comes as JSON rather than from a
        // device.
        view = Yd3aFullViewBuilder.ViewBuilder(activity, null, true);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        TransmissionClass data = new TransmissionClass();
        data.setProbe("D");
        data.setMaterialName("Steel and cast steel");
        data.setDirectionId(2);
        data.setUnitName("HRC");
        data.setUpperLimit("30");
        // anayData(550, 320, 3, "HRC") makes a reading of HL 550 with 320 tenths on scale 3, shown
        // as 32.0.
        data.setCurrentMeasureBean(Tools.anayData(550, 320, 3, "HRC"));
        data.setMeasureList(Arrays.asList(Tools.anayData(540, 310, 3, "HRC"), data.getCurrentMeasureBean()));
        data.setMax("32");
        view.reFreshUi(new Gson().toJson(data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("32.0", text(R.id.scanNum));
        assertEquals("HRC", text(R.id.scanUnit));
        // 32.0 is above the upper limit 30, so it is shown in red.
        assertEquals(red(), ((TextView) view.findViewById(R.id.scanNum)).getCurrentTextColor());
        assertEquals("D", text(R.id.pro_notice));
        assertEquals("Steel and cast steel", text(R.id.tv_scanCaiLiao));
        // Two readings in the list give 2/5.
        assertEquals("2/5", text(R.id.tv_measure_count));
        assertEquals("32", text(R.id.tv_scan_max));
        assertEquals("30", text(R.id.tv_alarm_max));
        assertFalse(view.findViewById(R.id.save_result).isEnabled()); // the device's buttons are off on a phone
    }

    @Test
    public void readingFramesOnScalesWithAndWithoutTheTenthAndTheConfigurationSentAfterTheHandshake() throws Exception {
        // probe DC, as a former run left it: its calibration and configuration (HRC, alloy tool steel, direction 0)
        companion().edit().putInt("tp_", 1).putString("jz31", "80#120#70").putString("pz41", "3#1#2#0").commit();
        // Probe 1 shows as DC, and the handshake sends the stored bytes.
        open(1);
        // The 0x78 payload is the jz31 values followed by the pz41 values, each #-separated number
        // as one byte.
        assertArrayEquals(new byte[]{80, 120, 70, 3, 1, 2, 0}, last(0x78));
        assertEquals("DC", text(R.id.pro_notice));
        device.send(0x84, 0x02, 0x26, 0x01, 0x40, 0x03); // HL 550, 32.0 on the scale 3 (HRC), in tenths
        waitForText(R.id.scanNum, "32.0");
        assertEquals("HRC", text(R.id.scanUnit));
        device.send(0x84, 0x02, 0x30, 0x01, 0x2C, 0x01); // HL 560, 300 on the scale 1 (HV), whole
        waitForText(R.id.scanNum, "300");
        assertEquals("HV", text(R.id.scanUnit));
        assertEquals(560, current().getCurrentMeasureBean().getHl_src());
        // A whole-scale value is kept in tenths: 300 HV is stored as 3000.
        assertEquals(3000, current().getCurrentMeasureBean().getInt_src());
    }

    @Test
    public void statisticsKeepTheTenthAndAlarmLimitsAreInclusive() {
        // kept in tenths: a whole scale's values end in 0, which is dropped; an average between them keeps its tenth
        assertEquals("560", Yd3aView.changIntToString(5600));
        // 5605 keeps its tenth, as an average between two readings can, while 5600 drops its
        // trailing 0.
        assertEquals("560.5", Yd3aView.changIntToString(5605));
        assertEquals("0", Yd3aView.changIntToString(0));
        // CheckAlarm(value, upper, lower) is true only strictly beyond a limit, so 560 and 500
        // themselves pass.
        MeasureView measure = new MeasureView(app);
        // -- as the lower limit is skipped, so only the upper limit 560 applies.
        assertTrue(measure.CheckAlarm("560.1", "560", "--"));
        assertFalse(measure.CheckAlarm("560", "560", "500"));
        assertFalse(measure.CheckAlarm("500", "560", "500"));
        assertTrue(measure.CheckAlarm("499.9", "560", "500"));
        assertTrue(measure.CheckAlarm("499.9", "0", "500")); // 0 is no limit
        // With both limits 0 no value alarms.
        assertFalse(measure.CheckAlarm("999", "0", "0"));
    }

    @Test
    public void framesAreTakenByTheirLengthByteAndTheConfigurationKeepsEachByte() {
        List<String> frames = new ArrayList<>();
        SerialPortAll port = SerialPortAll.getInstance();
        // The listener records the code unsigned and the payload as array text, null when there is
        // none.
        port.setOnDataReceiveListener(new SerialPortAll.OnDataReceiveListener() {
            public void onDataReceive(byte code, byte[] data) {
                frames.add((code & 0xFF) + " " + Arrays.toString(data));
            }

            public void onOpenError(int errCode) {
            }

            public void onOpenSuccess() {
            }
        });
        int[] head = {0xFF, 0xFA, 0xFB, 0x0F};
        // The length byte minus 0x64 is the payload size: 0x69 gives 5 bytes after the command, so
        // this frame is taken.
        port.cpuAnayRecBuffer(bytes(head, 0x69, 0x84, 0x02, 0x26, 0x01, 0x40, 0x03));
        port.cpuAnayRecBuffer(bytes(head, 0x6A, 0x84, 0x02, 0x26, 0x01, 0x40, 0x03)); // says 6 bytes, has 5
        // 0x64 means no payload, so the command 0x6E arrives with null data, the second entry
        // below.
        port.cpuAnayRecBuffer(bytes(head, 0x64, 0x6E));
        port.cpuAnayRecBuffer(bytes(new int[]{0x0F, 0xFB, 0xFA, 0xFF}, 0x64, 0x6E)); // the header the wrong way round
        // Only the first and third frames come through: the short one and the reversed header are
        // both dropped.
        assertEquals(Arrays.asList("132 [2, 38, 1, 64, 3]", "110 null"), frames);
        byte[] hl = {0x02, 0x26}; // two bytes read big-endian
        // false reads the two bytes big-endian, 0x0226 = 550, in both ByteUtil classes alike.
        assertEquals(550, com.lorraren.yd3adevicelib.yd3a.ByteUtil.bytesToInteger(hl, false));
        assertEquals(550, com.lorraren.yd3adevicelib.common.ByteUtil.bytesToInteger(hl, false));

        byte[] configuration = {(byte) 200, 19, 4, 1};
        // Bytes are written unsigned, so (byte) 200 gives 200 and not -56.
        assertEquals("200#19#4#1", Agreement.bytes2Str(configuration));
        assertArrayEquals(configuration, Agreement.str2Bytes("200#19#4#1"));
        // A part that is not a number makes the whole conversion null.
        assertNull(Agreement.str2Bytes("3#x#0#0"));
    }

    private static byte[] bytes(int[] head, int... rest) {
        // The header is copied first and then the rest, each int cast to byte, which keeps its low
        // 8 bits.
        byte[] frame = new byte[head.length + rest.length];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) (i < head.length ? head[i] : rest[i - head.length]);
        }
        return frame;
    }
}
