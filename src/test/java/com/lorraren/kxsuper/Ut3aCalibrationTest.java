package com.lorraren.kxsuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.ck.spi.spidemo.MainActivity;
import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.bean.Passageway;
import com.lorraren.ut3adevicelib.common.CallbackInterface;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;
import com.lorraren.ut3adevicelib.common.ToastTools;
import com.lorraren.ut3adevicelib.dialog.ConfirmDialog;
import com.lorraren.ut3adevicelib.dialog.CorrectKValueSetDialog;
import com.lorraren.ut3adevicelib.dialog.CorrectProbeParamSetDialog;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamProbeTheFront;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamZeroBias;
import com.lorraren.ut3adevicelib.dialog.TipsDialog;
import com.lorraren.ut3adevicelib.view.ViewParam;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The ut3a flaw detector, part 2, in device mode (the board stand-in's gate frames, the SPI queue):
 * zero and velocity calibration with its manual zero bias, the K value of an angle probe, B-scan
 * and envelope switched on from the parameter page; then the rules of a calibration run (its
 * result, waits, refusals and giving up) and of the K value (from the peak, its limit).
 */
public class Ut3aCalibrationTest extends Ut3aTestBase {
    private int visibility(int id) {
        return root.findViewById(id).getVisibility();
    }

    /** Starts a calibration from the control bar, once the setup dialog has opened both gates. */
    private void startCalibration(Dialog setup) {
        setup.findViewById(R.id.btn_dialog_start_probe_correct).performClick();
        waitFor("gates A and B open", () -> device.isGateOpen('A') && device.isGateOpen('B')
                && GlobalPublicVariable.passageway.isGateBOpen());
        assertEquals(View.VISIBLE, visibility(R.id.ll_auto_adjustment_menu_view));
    }

    /** K for the hole 50 mm across with its centre 30 mm deep: the range 100 mm, gate A alone. */
    private void startK() {
        click(R.id.ll_k_value);
        Dialog k = latestDialog();
        assertTrue(k instanceof CorrectKValueSetDialog);
        ((EditText) k.findViewById(R.id.et_dialog_k_aperture)).setText("50");
        ((EditText) k.findViewById(R.id.et_dialog_k_depth)).setText("30");
        k.findViewById(R.id.btn_dialog_start_k_correct).performClick();
        waitFor("only gate A open", () -> device.isGateOpen('A') && !device.isGateOpen('B'));
    }

    @Test
    public void zeroAndVelocityCalibrationOfAStraightProbeEndsInTheTips() throws Exception {
        openOnInstrument();
        GlobalPublicVariable.passageway.setProbeIsCalibrated(true);
        click(R.id.ll_com_automatic_adjustment);
        Dialog confirm = latestDialog();
        assertTrue(confirm instanceof ConfirmDialog);
        confirm.findViewById(R.id.btn_tips_dialog_yes).performClick();
        Dialog setup = latestDialog();
        assertTrue(setup instanceof CorrectProbeParamSetDialog);
        EditText start = setup.findViewById(R.id.et_dialog_probe_correct_start_position);
        start.setText(""); // the end follows it, to 0
        setup.findViewById(R.id.btn_dialog_start_probe_correct).performClick();
        assertTrue(setup.isShowing());
        start.setText("50");
        // Echoes expected at 50 and 100 mm (the defaults): the range becomes 110 mm.
        startCalibration(setup);
        assertEquals("110.0", GlobalPublicVariable.passageway.getScanRange());

        // A manual zero bias of 2.5 us goes to the board in hundredths.
        click(R.id.ll_zero_bias);
        Dialog zero = latestDialog();
        assertTrue(zero instanceof DialogViewParamZeroBias);
        ((EditText) zero.findViewById(R.id.et_param_zero_bias_value)).setText("2.5");
        zero.findViewById(R.id.btn_dialog_zero_bias_define).performClick();
        waitFor("zero bias 250 sent", () -> device.count(0xDC, 0, 0, 250) > 0);
        assertEquals("2.50", text(R.id.tv_zero_bias));

        click(R.id.ll_auto_adjustment_start);
        // 1690 ticks between the echoes for 50 mm: 5917.2 m/s, shown while the run goes on; the
        // first echo 10 ticks late: 2.50 + 0.10 us.
        echoUntil("the velocity", 1700, 229, 3390, 229, () -> "5917.2".equals(text(R.id.tv_sound_velocity)));
        assertFalse(latestDialog() instanceof TipsDialog);
        echoUntil("the tips", 1700, 229, 3390, 229, () -> latestDialog() instanceof TipsDialog);
        assertEquals("校准完成\n声速：5917.2 m/s\n零偏：2.60 us", dialogText(latestDialog(), R.id.tv_tips_msg));
        assertTrue(device.count(0xDC, 0, 1, 4) > 0);
        // The board's sample count at the new velocity: 110 mm and 20 px more, there and back: 3824.
        assertTrue(device.count(0xCA, 0, 0x0E, 0xF0) > 0);
        assertEquals(Arrays.asList("5917.2", "2.60"), Arrays.asList(text(R.id.tv_sound_velocity), text(R.id.tv_zero_bias)));
        assertEquals(Arrays.asList("5917.2", "260.00"), Arrays.asList(GlobalPublicVariable.passageway.getSoundVelocity(),
                GlobalPublicVariable.passageway.getZeroBias()));
        assertTrue(GlobalPublicVariable.passageway.isProbeIsCalibrated());
        assertEquals(View.GONE, visibility(R.id.ll_auto_adjustment_menu_view));
    }

    @Test
    public void anAngleProbeGivesItsFrontLengthThenItsKValue() throws Exception {
        openOnInstrument();
        GlobalPublicVariable.passageway.setProbeShapeType(1);
        click(R.id.ll_com_automatic_adjustment);
        Dialog setup = latestDialog();
        // The refresh button fills in the angle probe's 3240 m/s.
        setup.findViewById(R.id.img_normal_probe_correct_refresh).performClick();
        assertEquals("3240", dialogText(setup, R.id.et_dialog_probe_correct_sound_velocity));
        startCalibration(setup);
        // An uncalibrated angle probe starts at 10 us (1000 hundredths).
        assertTrue(device.count(0xDC, 0, 0x03, 0xE8) > 0);
        click(R.id.ll_auto_adjustment_start);
        // 3096 ticks for 50 mm: 3230.0 m/s; 12 ticks more at the first echo: 10.12 us.
        echoUntil("the front length", 3108, 229, 6204, 229, () -> latestDialog() instanceof DialogViewParamProbeTheFront);
        assertTrue(device.count(0xDC, 0, 0x03, 0xF4) > 0);
        assertEquals(Arrays.asList("3230.0", "1012.00"), Arrays.asList(GlobalPublicVariable.passageway.getSoundVelocity(),
                GlobalPublicVariable.passageway.getZeroBias()));
        Dialog front = latestDialog();
        ((EditText) front.findViewById(R.id.et_param_probe_the_front_value)).setText("12.5");
        front.findViewById(R.id.btn_dialog_probe_the_front_define).performClick();
        assertEquals("12.5", GlobalPublicVariable.passageway.getTheFrontLength());

        startK();
        assertEquals(View.VISIBLE, visibility(R.id.ll_k_value_adjustment_complete));
        // 2477 ticks at 3230 m/s: 40.0 mm to the hole, 65 mm to its centre; K = sqrt(65² - 30²) / 30.
        echoUntil("K 1.92", 2477, 200, 0, 0, () -> "1.92".equals(text(R.id.tv_k_value)));
        click(R.id.ll_k_value_adjustment_complete);
        // atan(1.92) = 62.5°.
        assertEquals(Arrays.asList("1.92", "62.5"), Arrays.asList(GlobalPublicVariable.passageway.getK(),
                GlobalPublicVariable.passageway.getProbeAngle()));
        assertTrue(GlobalPublicVariable.passageway.isKIsCalibrated());
        assertEquals(View.GONE, visibility(R.id.ll_auto_adjustment_menu_view));
    }

    @Test
    public void bScanAndEnvelopeAreSwitchedOnFromTheParameterPage() throws Exception {
        openOnInstrument();
        click(R.id.ll_com_wave_save);
        Dialog page = latestDialog();
        assertTrue(page instanceof ViewParam);
        assertEquals("关闭", dialogText(page, R.id.tv_param_b_scan));
        page.findViewById(R.id.ll_param_b_scan).performClick();
        assertFalse(page.isShowing());
        assertEquals(View.VISIBLE, visibility(R.id.ll_b_scan_view));
        click(R.id.ll_b_scan_start);
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(root.bScanView.getVisibility(), root.surfaceView.getVisibility()));
        // Gate A's depth as a column: 59.4 of 200 mm is 151.47 of 510 px; an echo of 5 % or less
        // repeats the last column (at first the bottom, 510).
        int[] heights = {130, 191, 130};
        for (int i = 0; i < heights.length; i++) {
            int columns = i + 1;
            device.echo(2000, heights[i], 0, 0);
            waitFor(columns + " columns", () -> GlobalPublicVariable.BScanData.size() == columns);
        }
        assertEquals(Arrays.asList(510.0, 151.47, 151.47), GlobalPublicVariable.BScanData);
        click(R.id.ll_b_scan_exit);
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), Arrays.asList(visibility(R.id.ll_b_scan_view),
                root.bScanView.getVisibility(), root.surfaceView.getVisibility()));

        click(R.id.ll_com_wave_save);
        assertEquals("关闭", dialogText(page, R.id.tv_param_envelope));
        page.findViewById(R.id.ll_param_envelope).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.ll_envelope_view));
        click(R.id.ll_envelope_start);
        // The board's gates close; the envelope gates stand at 1/5 and 4/5 of the range.
        waitFor("gates closed", () -> !device.isGateOpen('A'));
        waitFor("envelope gates", () -> "160.0".equals(text(R.id.tv_envelope_b_vertical)));
        assertEquals(Arrays.asList("40.0", "△120.0"), Arrays.asList(text(R.id.tv_envelope_a_vertical), text(R.id.tv_envelope_amplitude)));
        assertEquals(View.VISIBLE, root.envelopeView.getVisibility());
        // The envelope keeps each column's highest sample over the frames.
        MainActivity.offer(spiFrame(300, 0xFF, 0xFA));
        MainActivity.offer(spiFrame(100, 0xC0, 0xFA));
        waitFor("both echoes kept", () -> GlobalPublicVariable.EnvelopeData.size() == 720
                && GlobalPublicVariable.EnvelopeData.get(100) == 384 && GlobalPublicVariable.EnvelopeData.get(300) == 510);
        click(R.id.ll_envelope_exit);
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), Arrays.asList(visibility(R.id.ll_envelope_view),
                root.envelopeView.getVisibility(), root.surfaceView.getVisibility()));
        assertFalse(GlobalPublicVariable.IsEnvelopeOpen);
    }

    // ---- the rules

    /** What a calibration run tells its host, in order: the method and its last argument. */
    private final List<String> told = new ArrayList<>();

    private void calibrationRun() {
        GlobalPublicVariable.passageway = new Passageway("A1");
        GlobalPublicVariable.setOnSendCodeListener((CallbackInterface.GlobalListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CallbackInterface.GlobalListener.class}, (proxy, method, args) -> {
                    Object last = args == null ? "" : args[args.length - 1];
                    if (last instanceof byte[]) {
                        byte[] b = (byte[]) last;
                        last = String.format("%02X %d", args[0], ((b[0] & 0xFF) << 16) | ((b[1] & 0xFF) << 8) | (b[2] & 0xFF));
                    }
                    told.add((method.getName() + " " + last).trim());
                    return null;
                }));
        // As the start button leaves it: echoes expected at 50 and 100 mm, zero bias 0.
        GlobalPublicVariable.StartProbeCorrectTime = System.currentTimeMillis();
        GlobalPublicVariable.LastSendOrderTime = 0;
        GlobalPublicVariable.CorrectZeroBias = "0";
        GlobalPublicVariable.CorrectOfSoundSpeed = "5940";
        GlobalPublicVariable.IsProbeCorrectIng = true;
    }

    /**
     * A gate frame after the given pause (the run's times moved back by it): gate A's echo, then
     * gate B's, their depths at the run's velocity as the host works them out.
     */
    private void frame(long pauseMs, long ticksA, String heightA, long ticksB, String heightB) {
        GlobalPublicVariable.StartProbeCorrectTime -= pauseMs;
        GlobalPublicVariable.LastSendOrderTime -= pauseMs;
        double velocity = Double.parseDouble(GlobalPublicVariable.CorrectOfSoundSpeed);
        GlobalPublicVariable.AutoAdjustment(GlobalPublicVariable.df1.format(velocity * ticksA / 2e5), ticksA, heightA,
                GlobalPublicVariable.df1.format(velocity * ticksB / 2e5), ticksB, heightB);
    }

    @Test
    public void aCalibrationRunTakesTheVelocityFromTheEchoSpacingAndTheZeroFromTheFirstEcho() {
        calibrationRun();
        // Gate B's echo first (1700 ticks), gate A's 1690 later: 50 mm x 2 / 16.9 us = 5917.2 m/s;
        // the sample count for 200 mm (+20 px of 700) there and back at that speed: 6953.
        frame(0, 3390, "79.7", 1700, "79.7");
        assertEquals(Arrays.asList("sendCode CA 6953", "sendCode C8 9", "sendCode C9 6", "sendCode 66 5",
                "sendCode 67 6", "showAdjustmentSoundVelocity 5917.2"), told.subList(0, 6));
        told.clear();
        // Orders 100 ms apart, the zero a second after the velocity: the first echo less the
        // spacing, 1700 - 1690 = 10 ticks of 10 ns, sent in hundredths of a us and shown as 0.10.
        frame(50, 3390, "79.7", 1700, "79.7");
        frame(900, 3390, "79.7", 1700, "79.7");
        assertEquals(Arrays.asList(), told);
        frame(50, 3390, "79.7", 1700, "79.7");
        assertEquals(Arrays.asList("sendCode DC 10", "showAdjustmentZeroBias 0.10"), told);
        frame(1000, 3390, "79.7", 1700, "79.7");
        assertEquals(Arrays.asList("sendCode DC 10", "showAdjustmentZeroBias 0.10", "toastShow 1", "probeAdjustmentComplete"), told);
        assertFalse(GlobalPublicVariable.IsProbeCorrectIng);
    }

    @Test
    public void aRunWaitsOutWeakOrCoincidentEchoesAndStartsOverAfterAnExit() {
        calibrationRun();
        // An echo under 5 % and two echoes at one time hold the run with a warning.
        frame(0, 1700, "4.9", 3390, "79.7");
        frame(100, 1700, "79.7", 1700, "79.7");
        assertEquals(Arrays.asList("toastShow 0", "toastShow 2"), told);
        assertFalse(GlobalPublicVariable.IsSoundSpeedCorrectComplete);
        // Velocity and zero done, then the measurement is closed (init) before the last frame.
        frame(100, 1700, "79.7", 3390, "79.7");
        frame(1000, 1700, "79.7", 3390, "79.7");
        assertTrue(told.contains("sendCode DC 10"));
        GlobalPublicVariable.init();
        told.clear();
        // The next run measures the zero again (after the five sample-count orders) rather than
        // ending at once.
        calibrationRun();
        frame(100, 1700, "79.7", 3390, "79.7");
        frame(1000, 1700, "79.7", 3390, "79.7");
        assertEquals(Arrays.asList("showAdjustmentSoundVelocity 5917.2", "sendCode DC 10", "showAdjustmentZeroBias 0.10"), told.subList(5, 8));
    }

    @Test
    public void aRunWithoutAResultForAMinuteGivesUpAndClosesItsMenu() throws Exception {
        openOnInstrument();
        click(R.id.ll_com_automatic_adjustment);
        startCalibration(latestDialog());
        click(R.id.ll_auto_adjustment_start);
        // A minute on (the run's start moved back), the board gets the stored zero bias again.
        GlobalPublicVariable.StartProbeCorrectTime -= 60 * 1000;
        long zeros = device.count(0xDC, 0, 0, 0);
        echoUntil("the menu closed", 1700, 229, 3390, 229, () -> visibility(R.id.ll_auto_adjustment_menu_view) == View.GONE);
        assertTrue(device.count(0xDC, 0, 0, 0) > zeros);
        assertFalse(GlobalPublicVariable.IsProbeCorrectIng);
        assertFalse(GlobalPublicVariable.passageway.isProbeIsCalibrated());
    }

    /** Starts the K calibration on an angle probe calibrated at 3240 m/s. */
    private void startKOnACalibratedAngleProbe() throws Exception {
        openOnInstrument();
        GlobalPublicVariable.passageway.setProbeShapeType(1);
        GlobalPublicVariable.passageway.setSoundVelocity("3240");
        GlobalPublicVariable.passageway.setProbeIsCalibrated(true);
        startK();
    }

    /** An echo at this many ticks is refused as a K: the range toast shows and no K is kept. */
    private void echoRefusedAsK(int ticks) throws Exception {
        setStatic(ToastTools.class, "lastShowTime", 0L);
        echoUntil("K out of range", ticks, 200, 0, 0, () -> "K值超出范围".equals(latestToastText()));
        assertEquals("0", GlobalPublicVariable.CorrectKValue);
    }

    @Test
    public void kComesFromThePeakWithPeakMemoryAndIsRefusedPastTwenty() throws Exception {
        startKOnACalibratedAngleProbe();
        // 37037 ticks: 600 mm, 625 mm to the centre: K = sqrt(625² - 30²) / 30 = 20.8, refused.
        echoRefusedAsK(37037);
        // With peak memory the peak's place counts, not gate A's reading (40 mm, K 1.92): x 350 of
        // 700 px over 100 mm is 50 mm, 75 mm to the centre: K = sqrt(75² - 30²) / 30 = 2.29.
        click(R.id.ll_com_peak_memory);
        MainActivity.offer(spiFrame(350, 0xFF, 0xFA));
        waitFor("the peak at x 350", () -> root.viewCom.peakMemory != null && root.viewCom.peakMemory.getXMax() == 350);
        echoUntil("K 2.29", 2469, 200, 0, 0, () -> "2.29".equals(text(R.id.tv_k_value)));
        assertEquals("2.29", GlobalPublicVariable.CorrectKValue);
    }

    @Test
    public void anEchoShortOfTheHolesCentreGivesNoKAndTheProbeKeepsK2() throws Exception {
        startKOnACalibratedAngleProbe();
        // 185 ticks: 3.0 mm, 28 mm to the centre, less than its 30 mm depth: no K, refused.
        echoRefusedAsK(185);
        // Completed without a K, the probe gets K 2: atan(2) = 63.4°.
        click(R.id.ll_k_value_adjustment_complete);
        assertEquals(Arrays.asList("2", "63.4"), Arrays.asList(GlobalPublicVariable.passageway.getK(),
                GlobalPublicVariable.passageway.getProbeAngle()));
    }
}
