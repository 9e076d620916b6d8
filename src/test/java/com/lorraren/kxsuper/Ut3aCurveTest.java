package com.lorraren.kxsuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.bean.CurveCollectPoint;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;
import com.lorraren.ut3adevicelib.dialog.CurveMakingAvgDialog;
import com.lorraren.ut3adevicelib.dialog.CurveMakingDacParamSetDialog;
import com.lorraren.ut3adevicelib.dialog.DialogAlarmFun;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamContrastCurveParam;
import com.lorraren.ut3adevicelib.view.ViewParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The ut3a in device mode, part 2: AVG and DAC curves made from the board's gate frames (curve menu,
 * the curve dialogs, point editing, the drawn curves, distance compensation), the alarm mode and
 * its sound, and the parameter page with its rows. Rules: a DAC curve's points and lines, the curve
 * alarm below and above the lowest line, the AVG alarm with both gates open.
 */
public class Ut3aCurveTest extends Ut3aTestBase {
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Opens a row of the parameter page, checks a radio button in its dialog and confirms. */
    private static Dialog choose(Dialog page, int row, int radio, int define) {
        click(page, row);
        Dialog dialog = latestDialog();
        ((RadioButton) dialog.findViewById(radio)).setChecked(true);
        click(dialog, define);
        // Confirming must close the row's dialog; it is returned so callers can check its type.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    /** Opens the curve menu and starts capturing: gate A at 50 mm (140 px on the 250 mm range the menu sets). */
    private void startCurve() {
        click(R.id.ll_com_curve);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_curve_menu_view).getVisibility());
        assertEquals("250.0", GlobalPublicVariable.passageway.getScanRange());
        // Counted first: gate A is opened again after the menu moves it, and only a new open order
        // counts.
        long opened = device.count(0xCC, 1, 0, 0);
        // 50 mm of 250 mm over 700 px: 140.
        waitSent(0xCC, 3, 0, 140);
        waitFor("gate A open again", () -> device.count(0xCC, 1, 0, 0) > opened);
        click(R.id.ll_curve_menu_making);
    }

    /** Captures one point per gate A echo (ticks, height) with "next point". */
    private void capture(int[][] echoes) {
        for (int[] e : echoes) {
            // The 10.0 makes the product a double, since 5940 x 10 x 2000 x 1000 = 1.188e11 would
            // overflow an int. The result equals 5940 x ticks / 2e5 mm, so 2000 ticks gives 59.4.
            String depth = GlobalPublicVariable.df1.format(5940 * 10.0 * e[0] * 1000 / 2E9);
            // Waits until the point under capture shows this echo's depth, so "next point" never
            // takes the previous echo.
            echoUntil("the echo at " + depth, e[0], e[1], 0, 0, () -> depth.equals(GlobalPublicVariable.curveCollectPoint.getX()));
            click(R.id.ll_curve_menu_next_measuring_point);
        }
        waitFor("the points counted", () -> String.valueOf(echoes.length).equals(text(R.id.tv_curve_number)));
    }

    /** The workpiece thickness the DAC dialog gets on completing. */
    private String thickness = "30";

    /** Completes the curve; the contrast dialog gets the three fields and is confirmed. */
    private void complete(String... contrast) {
        click(R.id.ll_curve_menu_complete);
        Dialog dialog = latestDialog();
        // Only a DAC curve asks for thickness and surface gain before the contrast dialog; an AVG
        // curve goes straight there.
        if (dialog instanceof CurveMakingDacParamSetDialog) {
            ((EditText) dialog.findViewById(R.id.et_dialog_workpiece_thickness)).setText(thickness);
            ((EditText) dialog.findViewById(R.id.et_dialog_surface_gain)).setText("2");
            click(dialog, R.id.btn_dialog_dac_curve_define);
            dialog = latestDialog();
        }
        assertTrue(dialog instanceof DialogViewParamContrastCurveParam);
        int[] fields = {R.id.et_dialog_contrast_curve_param1, R.id.et_dialog_contrast_curve_param2, R.id.et_dialog_contrast_curve_param3};
        // contrast must hold three values; an empty one leaves its field blank.
        for (int i = 0; i < 3; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(contrast[i]);
        }
        click(dialog, R.id.btn_dialog_contrast_curve_define);
        assertFalse(dialog.isShowing());
    }

    /** A DAC curve on an angle probe: 59.4 mm 79.7 %, 80.2 mm 50 %, 98.0 mm 25 %; lines at the defaults. */
    private void makeDacCurve() {
        GlobalPublicVariable.passageway.setProbeShapeType(1);
        startCurve();
        assertTrue(GlobalPublicVariable.IsCurveMaking);
        assertEquals("DAC", GlobalPublicVariable.curveInfo.getCurveType());
        capture(new int[][]{{2000, 229}, {2700, 191}, {3300, 159}});
        complete("", "", "");
    }

    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        // The bitmap matches the 720 x 510 screen. Catching drawText returns the labels in drawing
        // order.
        root.backAndCurveView.draw(new Canvas(Bitmap.createBitmap(720, 510, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        });
        return labels;
    }

    /** A drawn line's height at a column, in percent of the 510 px screen. */
    private double line(String name, int column) throws Exception {
        // Pixels to percent, rounded to two places: 307.02 px x 100 / 510 = 60.2.
        return Math.round(((double[]) field(root.backAndCurveView, name))[column] * 100 / 510 * 100) / 100.0;
    }

    private ShadowSoundPool sound() throws Exception {
        return shadowOf((SoundPool) field(root.voicePlayUtil, "luozisound"));
    }

    /** Sends the echo until the alarm sound is loaded and played, or for the given time without it. */
    private boolean alarmFor(int ticksA, int heightA, int ticksB, int heightB, long millis) throws Exception {
        ShadowSoundPool sound = sound();
        sound.clearPlayed();
        // Reset so that any rise above 0 marks an alarm set off during this call.
        GlobalPublicVariable.VoiceLastPlayTime = 0;
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            echo(ticksA, heightA, ticksB, heightB);
            Thread.sleep(20);
            // The alarm loads its sound, then plays it once loaded (here when the test says so).
            if (GlobalPublicVariable.VoiceLastPlayTime > 0) {
                Thread.sleep(20);
                // ShadowSoundPool reports the load here; the play happens only after it.
                sound.notifyResourceLoaded(R.raw.alarm2, true);
                return sound.wasResourcePlayed(R.raw.alarm2);
            }
        }
        // No alarm within the time given.
        return false;
    }

    @Test
    public void aStraightProbeMakesAnAvgCurveWhosePointsAreMovedAndCompensated() throws Exception {
        openOnInstrument();
        startCurve();
        Dialog avg = latestDialog();
        assertTrue(avg instanceof CurveMakingAvgDialog);
        assertEquals("2", dialogText(avg, R.id.tv_dialog_hole_diameter));
        click(avg, R.id.btn_dialog_start_collect_point);
        assertFalse(avg.isShowing());
        waitFor("the capture mark", () -> "采点".equals(text(R.id.tv_com_current_mode)));
        capture(new int[][]{{2000, 229}, {3300, 159}});

        // Editing: the marker sits over the first point (166 px, 79.7 % = 406 px up); dragged 51 px down.
        click(R.id.ll_curve_menu_adjustment);
        View marker = root.curvePointAdjustView;
        assertEquals(View.VISIBLE, marker.getVisibility());
        // Column 166, and 510 - 406 = 104 px from the top, each less 32: 134 and 72.
        assertEquals(Arrays.asList(134, 72), Arrays.asList(marker.getLeft(), marker.getTop()));
        long t = SystemClock.uptimeMillis();
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 80, 0));
        // A 51 px drag down, from y 80 to 131, moves the top to 72 + 51 = 123.
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 131, 0));
        // Top 123: (510 - 123 - 32) / 510 = 69.6 %.
        assertEquals("69.6", GlobalPublicVariable.curveCollectPoints.get(0).getWaveHeight());
        click(R.id.ll_curve_menu_complete);
        assertEquals(View.GONE, marker.getVisibility());

        // Φ2 as captured, a Φ3 curve 40 log(3/2) = 7.04 dB higher: 2.25 times the height.
        complete("2", "", "3");
        assertFalse(GlobalPublicVariable.IsCurveMaking);
        assertEquals("Φ2", labels().get(0));
        // 69.6 x 2.25 = 156.6. The empty second field gives a curve at the captured height.
        assertEquals(Arrays.asList(69.6, 69.6, 156.6), Arrays.asList(line("curvePtsY", 100), line("contrastCurvePtsY", 100),
                line("contrastCurvePts2Y", 100)));

        // Distance compensation takes the curve off the screen and marks the mode; off again, it is back.
        click(R.id.ll_curve_menu_distance_compensate);
        waitFor("the compensation mark", () -> "距离补偿".equals(text(R.id.tv_distance_compensate_mode)));
        assertTrue(GlobalPublicVariable.IsDistanceCompensation);
        assertEquals(1, labels().size());
        click(R.id.ll_curve_menu_distance_compensate);
        waitFor("the mark gone", () -> root.tv_distance_compensate_mode.getVisibility() == View.GONE);
        assertEquals("Φ2", labels().get(0));
        // Off the curve page the contrast curves are drawn in place of the captured one.
        click(R.id.ll_curve_menu_exit);
        assertEquals(Arrays.asList("Φ2", "Φ3"), labels().subList(0, 2));
    }

    @Test
    public void theCurveAlarmChosenOnTheParameterPageSoundsForAnEchoAboveTheLowestLine() throws Exception {
        openOnInstrument();
        makeDacCurve();
        click(R.id.ll_curve_menu_exit);
        click(R.id.ll_com_wave_save);
        Dialog page = latestDialog();
        assertTrue(page instanceof ViewParam);
        assertEquals("关闭", dialogText(page, R.id.tv_param_alarm_fun));
        assertTrue(choose(page, R.id.ll_param_alarm_fun, R.id.rb_curve_alarm, R.id.btn_dialog_alarm_fun_define) instanceof DialogAlarmFun);
        assertEquals("曲线报警", dialogText(page, R.id.tv_param_alarm_fun));
        click(page, R.id.btn_view_param_close);
        // At 80.2 mm (224 px) the lowest line, EL at -18 dB, is 6.3 %: 4.7 % is under it, 7.8 % above.
        assertFalse(alarmFor(2700, 133, 0, 0, 600));
        // The weak echo did arrive during the silent 600 ms, so the silence came from the alarm
        // rule.
        waitFor("the echo under the line shown", () -> "4.7%".equals(text(R.id.tv_double_a_amplitude)));
        // 137 is (137 - 127) / 128 = 7.8 %, over 50 % x 10^(-18/20) = 6.3 %. The longer 3000 ms
        // leaves time for the sound to load and play.
        assertTrue(alarmFor(2700, 137, 0, 0, 3000));
    }

    @Test
    public void theParameterPageSendsItsRowsCommandsAndShowsTheirValues() throws Exception {
        openOnInstrument();
        click(R.id.ll_com_wave_save);
        Dialog page = latestDialog();
        assertTrue(page instanceof ViewParam && page.isShowing());
        assertEquals(Arrays.asList("A1", "单晶", "直探头", "200ns"), Arrays.asList(dialogText(page, R.id.tv_param_passageway),
                dialogText(page, R.id.tv_param_probe_type), dialogText(page, R.id.tv_param_probe_shape_type), dialogText(page, R.id.tv_param_pulse_width)));
        // Rows whose dialogs hand back bytes: the page sends them (probe type 0xAA, pulse width 0x82).
        choose(page, R.id.ll_param_probe_type, R.id.rb_probe_twin_crystal, R.id.btn_dialog_probe_type_define);
        waitSent(0xAA, 0, 0, 1);
        choose(page, R.id.ll_param_pulse_width, R.id.rb_ns_100, R.id.btn_dialog_probe_pulse_width_define);
        waitSent(0x82, 0, 0, 100);
        // An angle probe shows 3240 m/s; the board gets the sample count for it (12698 on 200 mm).
        choose(page, R.id.ll_param_probe_shape_type, R.id.rb_angle_probe, R.id.btn_dialog_probe_shape_define);
        // 0x319A = 12698: 200 mm x 720 / 700, there and back, at 3240 m/s is 126.98 us of 10 ns
        // samples.
        waitSent(0xCA, 0, 0x31, 0x9A);
        assertEquals(Arrays.asList("双晶", "斜探头", "100ns", "3240m/s"), Arrays.asList(dialogText(page, R.id.tv_param_probe_type),
                dialogText(page, R.id.tv_param_probe_shape_type), dialogText(page, R.id.tv_param_pulse_width), dialogText(page, R.id.tv_param_sound_velocity)));
        click(page, R.id.btn_view_param_close);
        assertFalse(page.isShowing());
        // Closing must leave the page's opening button clickable.
        assertTrue(root.findViewById(R.id.ll_com_wave_save).isClickable());
    }

    // ---- the rules

    @Test
    public void aDacCurvesPointsAndLinesFollowTheGateFrames() throws Exception {
        openOnInstrument();
        makeDacCurve();
        // Depth 0.0297 mm a tick, height (H - 127) / 128, gain 30 dB; the surface gain went out with the gain (32 dB).
        List<String> points = new ArrayList<>();
        for (CurveCollectPoint p : GlobalPublicVariable.curveCollectPoints) {
            points.add(p.getX() + " " + p.getWaveHeight() + " " + p.getGain());
        }
        assertEquals(Arrays.asList("59.4 79.7 30.0", "80.2 50.0 30.0", "98.0 25.0 30.0"), points);
        waitSent(0x6E, 32, 0x07, 0xCB);
        assertEquals(Arrays.asList(-18, -12, -4), Arrays.asList(GlobalPublicVariable.curveInfo.getEvaluationLine(),
                GlobalPublicVariable.curveInfo.getQuantitativeLine(), GlobalPublicVariable.curveInfo.getScrapLine()));
        click(R.id.ll_curve_menu_exit);
        assertEquals(Arrays.asList("EL", "SL", "RL"), labels().subList(0, 3));
        // Columns at 250/700 mm a pixel: 166, 224, 274. Flat at 79.7 % before the first; between points
        // y = a/x + b through both: at 200 px, 307.02 of 510 px (60.2 %).
        assertEquals(Arrays.asList(79.7, 60.2, 50.0), Arrays.asList(line("curvePtsY", 100), line("curvePtsY", 200), line("curvePtsY", 224)));
        // The lines: the heights shifted by their dB, then rounded to 0.1 %: EL 10.0 %, SL 20.0 %, RL 50.3 % at 59.4 mm.
        assertEquals(Arrays.asList(10.0, 20.0, 50.3), Arrays.asList(line("evaluationLinePtsY", 100),
                line("quantitativeLinePtsY", 100), line("scrapLinePtsY", 100)));
    }

    @Test
    public void aOnePointDacCurveOnA12Point5MmWorkpieceDrawsEachLineAtItsDb() throws Exception {
        openOnInstrument();
        GlobalPublicVariable.passageway.setProbeShapeType(1);
        startCurve();
        capture(new int[][]{{2000, 229}});
        // Set before complete(), which types it into the DAC dialog.
        thickness = "12.5";
        complete("", "", "");
        assertEquals("12.5", GlobalPublicVariable.passageway.getWorkpieceThickness());
        click(R.id.ll_curve_menu_exit);
        // One point draws flat lines up to it: 79.7 %, EL -18 dB 10.0 %, SL -12 dB 20.0 %, RL -4 dB 50.3 %.
        assertEquals(Arrays.asList(79.7, 10.0, 20.0, 50.3), Arrays.asList(line("curvePtsY", 100), line("evaluationLinePtsY", 100),
                line("quantitativeLinePtsY", 100), line("scrapLinePtsY", 100)));
    }

    @Test
    public void pointsTakenFarthestFirstAndUnderAMillimetreApartAreDrawnInDepthOrder() throws Exception {
        openOnInstrument();
        GlobalPublicVariable.passageway.setProbeShapeType(1);
        startCurve();
        // 80.2 mm, then 79.9 mm (5940 x 2690 / 2e5): 0.3 mm apart and taken deepest first.
        capture(new int[][]{{2700, 191}, {2690, 229}});
        complete("", "", "");
        click(R.id.ll_curve_menu_exit);
        // 79.9 mm (79.7 %) comes first, so the curve is flat at its height before it.
        assertEquals("79.9", GlobalPublicVariable.curveCollectPoints.get(0).getX());
        // Column 100 lies before 79.9 mm's column 223, so it reads the first point's height
        // exactly.
        assertEquals(79.7, line("curvePtsY", 100), 0);
    }

    @Test
    public void theProbeShapeDialogKeepsTheVelocityWhenTheShapeIsNotChanged() throws Exception {
        openOnInstrument();
        // The shape stays straight, so confirming it keeps 5900 rather than giving a shape's
        // velocity.
        GlobalPublicVariable.passageway.setSoundVelocity("5900");
        click(R.id.ll_com_wave_save);
        choose(latestDialog(), R.id.ll_param_probe_shape_type, R.id.rb_straight_probe, R.id.btn_dialog_probe_shape_define);
        assertEquals("5900", GlobalPublicVariable.passageway.getSoundVelocity());
    }

    @Test
    public void anAvgCurveAlarmWithBothGatesOpenHeedsTheThirdContrastCurve() throws Exception {
        openOnInstrument();
        startCurve();
        click(latestDialog(), R.id.btn_dialog_start_collect_point);
        capture(new int[][]{{2000, 229}, {3300, 159}});
        // Only the third contrast field is set: a Φ3 curve, 56.2 % at 98.0 mm.
        complete("", "", "3");
        click(R.id.ll_curve_menu_exit);
        // Set directly on the channel, not through the parameter page.
        GlobalPublicVariable.passageway.setAlarmFunction(2);
        click(R.id.ll_gate_b);
        ((CheckBox) latestDialog().findViewById(R.id.cb_gate_switch)).setChecked(true);
        click(latestDialog(), R.id.btn_dialog_gate_define);
        // The board must have gate B open before the echoes below count.
        waitFor("gate B open on the board", () -> device.isGateOpen('B'));
        // Gate B holds its echo (100 % over 49.8 %); in gate A at 98.0 mm, 41.4 % is under the Φ3 curve, 100 % above.
        assertFalse(alarmFor(3300, 180, 6000, 255, 600));
        assertTrue(alarmFor(3300, 255, 6000, 255, 3000));
    }
}
