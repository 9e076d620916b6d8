/*
 * Drives the ut3a flaw detector's screen through the shared base class and checks what it draws
 * and sends. Each test opens the screen on the instrument, feeds gate frames with device.echo and
 * A-scan frames with MainActivity.offer, then reads texts, drawn point arrays and the command
 * frames the device received. Settings change only by clicking the screen's rows and the dialogs
 * they open, and waitFor or waitSent wait for the background threads to act. The worked numbers
 * assume the defaults of a 200 mm range at 5940 m/s, with one tick as 10 ns and 2000/700 tenths of
 * a millimetre per pixel. The last group of tests pins single rules, one of them calling
 * SpiBusiness directly without the screen.
 */
package com.lorraren.kxsuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.CheckBox;

import com.ck.spi.spidemo.MainActivity;
import com.google.gson.Gson;
import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.bean.MeasureItem;
import com.lorraren.ut3adevicelib.bean.Passageway;
import com.lorraren.ut3adevicelib.business.SpiBusiness;
import com.lorraren.ut3adevicelib.common.FilesTools;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamControl;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamGain;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamGate;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamScanRange;
import com.lorraren.ut3adevicelib.dialog.DialogViewParamTranslation;
import com.lorraren.ut3adevicelib.view.ViewSmallCameraPreview;
import com.rd.io.EMgpio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

/**
 * The ut3a flaw detector in device mode: settings and gate frames over the serial port (the device
 * stand-in), the A-scan over SPI (the SPI stand-in's queue).
 */
public class Ut3aTest extends Ut3aTestBase {
    /** The live A-scan's height at x, or -1 while the SPI thread refills it. */
    private int wave(int x) {
        // LatestData is refilled by another thread while this one reads it, so get can throw
        // part-way through a refill; the -1 matches none of the heights the tests wait for, so a
        // waiting caller simply polls again.
        try {
            return root.LatestData.get(x).getYValue();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    @Test
    public void startUpPowersTheProbeAndSendsTheSettingsToTheBoard() throws Exception {
        openOnInstrument();
        assertEquals(1, EMgpio.GetGpioState(99));
        // Defaults (range 200, 5940 m/s): 6926 samples, ratio 9.619, gain 30 dB; gate A from 175 px, 140 px wide.
        int[][] commands = {{0xCA, 0, 0x1B, 0x0E}, {0xC8, 0, 0, 9}, {0xC9, 0, 0, 6}, {0x66, 0, 0, 1}, {0x67, 0, 0, 9},
                {0x6E, 0x1E, 0x07, 0x64}, {0xCC, 3, 0, 0xAF}, {0xCC, 4, 0, 0x8C}, {0xCC, 5, 0, 0x80}, {0xCC, 1, 0, 0}};
        // Each expected frame is counted by its command byte and three payload bytes, so the order
        // and any repeats do not matter. Worked: 1B 0E is 6926; 07 64 is 1892 = (0.2178 + 30/32) ×
        // 1638.4 rounded down; CC 3 AF is 175 px = 500 tenths at 2000/700; CC 4 8C is 140 px = 40
        // mm.
        for (int[] command : commands) {
            assertTrue(Arrays.toString(command), device.count(command[0], Arrays.copyOfRange(command, 1, 4)) > 0);
        }
        // Only gate A is switched on at start-up; gate B stays shut until its dialog's switch is
        // checked, as the gate frame test does.
        assertTrue(device.isGateOpen('A'));
        assertFalse(device.isGateOpen('B'));
    }

    @Test
    public void anSpiFrameIsDrawnOverTheScaleAndGrid() throws Exception {
        openOnInstrument();
        // The stored height is twice the byte: 0xFF gives 510 and the 0x80 background gives 256,
        // which is why x 0 reads 256.
        MainActivity.offer(spiFrame(300, 0xFF, 0xFA));
        waitFor("the echo at x 300", () -> wave(300) == 510);
        assertEquals(256, wave(0));
        // The trace: the baseline two pixels above the bottom, the full echo at the top.
        float[] trace = (float[]) field(root.surfaceView, "pts");
        // LatestData and the trace array are filled separately, so the drawn y is awaited on its
        // own; pts is read at x × 4 + 3, the last of the four floats kept for each x.
        waitFor("the echo drawn at the top", () -> trace[300 * 4 + 3] == -2f);
        assertEquals(508f, trace[100 * 4 + 3], 0);
        List<String> labels = new ArrayList<>();
        int[] gridTicks = {0};
        // The canvas records text and counts lines instead of painting, so the scale and grid
        // views can be checked without reading pixels; the 720 × 510 bitmap matches the screen
        // size these tests use.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 510, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                gridTicks[0]++;
            }
        };
        root.findViewById(R.id.scale_X_view).draw(canvas);
        // The X scale labels the 200 mm range in five steps of 40.0, drawn from the top value down
        // to 0.0.
        assertEquals(Arrays.asList("200.0", "160.0", "120.0", "80.0", "40.0", "0.0"), labels);
        labels.clear();
        gridTicks[0] = 0;
        root.backAndCurveView.draw(canvas);
        // More than 500 lines means the grid was drawn in full, and S is the only text on that
        // view.
        assertTrue(gridTicks[0] > 500);
        assertEquals(Arrays.asList("S"), labels);
    }

    @Test
    public void gateFramesShowDepthAndAmplitudeInTheChosenMode() throws Exception {
        openOnInstrument();
        // 2000 ticks of 10 ns are 20 µs there and back, so 10 µs one way at 5940 m/s is 59.4 mm.
        // Counting from 127 in 128 steps, 191 is 64 steps, 50.0 %; the same rule gives 178 as 39.8
        // % and 229 as 79.7 % later.
        device.echo(2000, 191, 0, 0);
        waitFor("gate A at 59.4 mm", () -> "59.4".equals(text(R.id.tv_double_a_vertical)));
        assertEquals("50.0%", text(R.id.tv_double_a_amplitude));
        // An angle probe (K 2), amplitudes in dB against the gate height (49.8 %), and gate B opened.
        GlobalPublicVariable.passageway.setProbeShapeType(1);
        // Both display modes are set on the shared passageway, not through a dialog; the next gate
        // frame is shown in them.
        GlobalPublicVariable.passageway.setAmplitudeShowType(2);
        // Gate B is opened through its dialog first, so the open frame reaches the board before
        // any frame carries a gate B time.
        click(R.id.ll_gate_b);
        ((CheckBox) latestDialog().findViewById(R.id.cb_gate_switch)).setChecked(true);
        latestDialog().findViewById(R.id.btn_dialog_gate_define).performClick();
        waitFor("gate B open on the board", () -> device.isGateOpen('B'));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_b).getVisibility());
        // With K 2 the 59.4 mm path gives 59.4/√5 = 26.6 deep and 2 × 26.6 = 53.1 across; 4000
        // ticks give 118.8 mm, 53.1 deep and 106.3 across. 159 and 143 are 25 % and 12.5 %, shown
        // as 20 log(49.8/25) = 6.0 dB and 20 log(49.8/12.5) = 12.0 dB.
        device.echo(2000, 159, 4000, 143);
        waitFor("gate B at 118.8 mm", () -> "118.8".equals(text(R.id.tv_double_b_hypotenuse)));
        assertEquals(Arrays.asList("26.6", "53.1", "59.4", "6.0dB"), Arrays.asList(text(R.id.tv_double_a_vertical),
                text(R.id.tv_double_a_horizontal), text(R.id.tv_double_a_hypotenuse), text(R.id.tv_double_a_amplitude)));
        assertEquals(Arrays.asList("53.1", "106.3", "12.0dB"), Arrays.asList(text(R.id.tv_double_b_vertical),
                text(R.id.tv_double_b_horizontal), text(R.id.tv_double_b_amplitude)));
    }

    @Test
    public void rangeDelayRejectAndGainShowTheirValueAndSendTheirCommand() throws Exception {
        openOnInstrument();
        click(R.id.ll_rang);
        Dialog range = latestDialog();
        assertTrue(range instanceof DialogViewParamScanRange);
        assertEquals("200.0", dialogText(range, R.id.tv_range_show));
        // One step up turns 200.0 into 210.0, and 0x1C68 is 7272, the start-up 6926 scaled by
        // 210/200.
        range.findViewById(R.id.btn_range_add).performClick();
        assertEquals("210.0", text(R.id.tv_range_value));
        waitSent(0xCA, 0, 0x1C, 0x68);
        // Each dialog is closed with its define button before the next row is clicked, so
        // latestDialog returns the new dialog.
        range.findViewById(R.id.btn_dialog_range1_define).performClick();

        click(R.id.ll_translation);
        Dialog delay = latestDialog();
        assertTrue(delay instanceof DialogViewParamTranslation);
        assertEquals("0.0", dialogText(delay, R.id.tv_translation_show));
        delay.findViewById(R.id.btn_translation_add).performClick();
        // The range moves with the delay; 10 mm there and back at 5940 m/s is 336 ticks of 10 ns.
        assertEquals(Arrays.asList("10.0", "220.0"), Arrays.asList(text(R.id.tv_translation_value), text(R.id.tv_range_value)));
        // 0x0150 is 336: 20 mm at 5940 m/s take 3.37 µs, 336 whole ticks.
        waitSent(0xCB, 0, 0x01, 0x50);
        delay.findViewById(R.id.btn_dialog_translation_define).performClick();

        click(R.id.ll_control);
        Dialog reject = latestDialog();
        assertTrue(reject instanceof DialogViewParamControl);
        assertEquals("0", dialogText(reject, R.id.tv_control_show));
        // The frame count before the reject changes marks where the last check starts, so it sees
        // only the frames that followed.
        int before = device.received().size();
        reject.findViewById(R.id.btn_control_add).performClick();
        reject.findViewById(R.id.btn_dialog_control_define).performClick();
        assertEquals("1%", text(R.id.tv_control_value));

        click(R.id.ll_gain);
        Dialog gain = latestDialog();
        assertTrue(gain instanceof DialogViewParamGain);
        assertEquals("30.0", dialogText(gain, R.id.tv_basic_gain_show));
        // The 6 dB step makes each add worth 6, 30 → 36 → 42; the part after the plus sign stays
        // 0.0.
        gain.findViewById(R.id.rb_step_gain_6).performClick();
        gain.findViewById(R.id.btn_basic_gain_add).performClick();
        gain.findViewById(R.id.btn_basic_gain_add).performClick();
        assertEquals("42.0 + 0.0", text(R.id.tv_gain_value));
        // 36 dB: 0.2178 + 36/32 = 1.3428 x 1638.4 = 2200; from 40 dB on: 0.2999 + 2/32 = 0.3624 x 1638.4 = 593.
        waitSent(0x6E, 36, 0x08, 0x98);
        // Each click sends its own gain frame, so both are awaited; the first payload byte is the
        // gain in dB, and 0x0898 = 2200 and 0x0251 = 593.
        waitSent(0x6E, 42, 0x02, 0x51);
        // The reject is only drawn: only gain commands followed.
        List<byte[]> after = device.received();
        // Byte 2 of each received frame holds the command byte, so every frame after the reject
        // was set must be a gain frame.
        assertTrue(after.subList(before, after.size()).stream().allMatch(f -> (f[2] & 0xFF) == 0x6E));
    }

    @Test
    public void theGateDialogAndDraggingMoveTheGateOnTheBoard() throws Exception {
        openOnInstrument();
        click(R.id.ll_gate_a);
        Dialog gate = latestDialog();
        assertTrue(gate instanceof DialogViewParamGate);
        // The defaults shown, start 50.0, width 40.0 and height 50 %, are the 175 px and 140 px
        // sent at start-up.
        assertEquals(Arrays.asList("A门设置", "50.0", "40.0", "50%"), Arrays.asList(dialogText(gate, R.id.tv_gate_set_title),
                dialogText(gate, R.id.tv_gate_start_show), dialogText(gate, R.id.tv_gate_width_show), dialogText(gate, R.id.tv_gate_height_show)));
        // Start +10 mm (210 px at 2000/700 tenths a pixel), height +10 % (153 of 255: y 204 of 510, sent halved).
        gate.findViewById(R.id.btn_gate_start_add).performClick();
        // Each add sends its own sub-command frame, so the start (3) and the height (5) are
        // awaited separately.
        gate.findViewById(R.id.btn_gate_height_add).performClick();
        assertEquals(Arrays.asList("60.0", "60%"), Arrays.asList(dialogText(gate, R.id.tv_gate_start_show), dialogText(gate, R.id.tv_gate_height_show)));
        waitSent(0xCC, 3, 0, 210);
        waitSent(0xCC, 5, 0, 102);
        ((CheckBox) gate.findViewById(R.id.cb_gate_switch)).setChecked(false);
        // Unchecking the switch closes the gate on the board at once, before define is pressed;
        // checking it again reopens it.
        waitFor("gate A closed on the board", () -> !device.isGateOpen('A'));
        ((CheckBox) gate.findViewById(R.id.cb_gate_switch)).setChecked(true);
        waitFor("gate A open on the board", () -> device.isGateOpen('A'));
        gate.findViewById(R.id.btn_dialog_gate_define).performClick();
        assertFalse(gate.isShowing());

        // The gate view's left edge is the start in pixels: 60 mm is 600 tenths ÷ 2000/700 = 210
        // px.
        View gateA = root.findViewById(R.id.gate_a_view);
        assertEquals(210, gateA.getLeft());
        long t = SystemClock.uptimeMillis();
        // The drag moves only along x: 300 to 370 shifts the gate by 70 px, and the up event ends
        // the drag and sends the new start.
        gateA.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 220, 0));
        gateA.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 370, 220, 0));
        gateA.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 370, 220, 0));
        // 70 px further right: 280 px (01 18 after the sub-command 3 took the top byte), 80 mm.
        assertEquals("80.0", GlobalPublicVariable.passageway.getGateAStart());
        waitSent(0xCC, 3, 0x01, 0x18);
        // The gate is reopened after a drag, so its open state is awaited again.
        waitFor("gate A open again", () -> device.isGateOpen('A'));
    }

    @Test
    public void autoGainBringsTheEchoToItsTargetAndPeakMemoryKeepsTheHighestEcho() throws Exception {
        openOnInstrument();
        // While auto gain runs, its mark on the screen is visible.
        click(R.id.ll_com_auto_gain);
        assertEquals(View.VISIBLE, root.tv_auto_gain_mode.getVisibility());
        device.echo(2000, 178, 0, 0);
        // 39.8 % against the 80 % target: 20 log(80 / 39.8) = +6.0 dB on the basic gain.
        waitSent(0x6E, 36, 0x08, 0x98);
        // The +6 dB lands on the basic gain, 30 + 6 = 36, and goes out as the same frame the gain
        // dialog sent for 36.
        waitFor("the gain 36.0", () -> "36.0 + 0.0".equals(text(R.id.tv_gain_value)));
        // On target (79.7 %) auto gain stops; the mark goes with the next frame of the measuring board.
        device.echo(2000, 229, 0, 0);
        waitFor("79.7 %", () -> "79.7%".equals(text(R.id.tv_double_a_amplitude)));
        device.echo(2000, 229, 0, 0);
        waitFor("auto gain done", () -> root.tv_auto_gain_mode.getVisibility() == View.GONE);
        // No more gain was added once the echo reached its target, so the stored basic gain stays
        // 36.0.
        assertEquals("36.0", GlobalPublicVariable.passageway.getBasicGain());

        click(R.id.ll_com_peak_memory);
        waitFor("the peak memory mark", () -> "峰值记忆".equals(text(R.id.tv_peak_memory_mode)));
        // While peak memory is on, the delay row no longer takes clicks.
        assertFalse(root.findViewById(R.id.ll_translation).isClickable());
        float[] live = (float[]) field(root.surfaceView, "pts");
        float[] peak = (float[]) field(root.surfaceView, "peakMemoryPts");
        // Echoes in gate A (175 to 315 px): 480 is kept while the lower 384 is drawn live.
        MainActivity.offer(spiFrame(300, 0xF0, 0xFA));
        // A y of 60 for height 480 and 252 for 384 are 192 apart, twice the 96 between the
        // heights: each unit of height is two pixels.
        waitFor("the peak kept", () -> peak[300 * 4 + 3] == 60f);
        MainActivity.offer(spiFrame(300, 0xC0, 0xFA));
        waitFor("the lower echo drawn", () -> live[300 * 4 + 3] == 252f);
        // The live trace moved down to 252 while peakMemoryPts still holds the higher echo's 60.
        assertEquals(60f, peak[300 * 4 + 3], 0);
    }

    @Test
    public void cameraScreenshotAndExitWithTheSettingsKeptForTheNextStart() throws Exception {
        // Robolectric reports no camera unless one is registered, so a back-facing camera is added
        // at id 0 before the screen opens.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        openOnInstrument();
        click(R.id.ll_open_preview);
        ViewSmallCameraPreview preview = null;
        // The preview is found by type among ll_page's children; the first click added it there.
        for (int i = 0; i < root.ll_page.getChildCount(); i++) {
            if (root.ll_page.getChildAt(i) instanceof ViewSmallCameraPreview) {
                preview = (ViewSmallCameraPreview) root.ll_page.getChildAt(i);
            }
        }
        // The system makes the preview's surface; here the test hands it over.
        TextureView texture = preview.findViewById(R.id.camera_preview_view);
        // The camera is read from the private mCamera only after the surface has been handed over
        // at 440 × 360.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 440, 360);
        Camera camera = (Camera) field(preview, "mCamera");
        waitFor("the camera preview", () -> shadowOf(camera).isPreviewing());
        click(R.id.ll_open_preview);
        // A second click on the same row removes the preview from the page.
        assertEquals(-1, root.ll_page.indexOfChild(preview));

        // The screenshot needs a rooted instrument's screencap; here it fails and says so.
        click(R.id.send_measure);
        // The screenshot attempt runs off the main thread, so its failure message is awaited as a
        // toast.
        waitForToast("屏幕截图出现");

        click(R.id.ll_gain);
        // The default gain step adds 2 dB, 30 → 32, the value the saved file then holds.
        latestDialog().findViewById(R.id.btn_basic_gain_add).performClick();
        latestDialog().findViewById(R.id.btn_dialog_gain_define).performClick();
        // Closing the measuring dialog writes passageway.json, which is read back here with Gson.
        click(R.id.open_or_close);
        assertFalse(measureDialog.isShowing());
        Passageway saved = new Gson().fromJson(FilesTools.readTextFile("passageway.json"), Passageway.class);
        // The file keeps the matching resistance as 200, while the passageway after the restart
        // shows 200Ω.
        assertEquals(Arrays.asList("32.0", "200"), Arrays.asList(saved.getBasicGain(), saved.getPiPeiDianZu()));

        // The count is taken before the restart, so the restart's own frame shows as exactly one
        // more; 0x07CB is 1995 = (0.2178 + 32/32) × 1638.4 rounded down.
        long gain32 = device.count(0x6E, 32, 0x07, 0xCB);
        start(2);
        assertEquals("32.0 + 0.0", text(R.id.tv_gain_value));
        assertEquals("200Ω", GlobalPublicVariable.passageway.getPiPeiDianZu());
        // The board gets the saved gain (32 dB) and matching resistance (200 Ω: 2) again.
        assertEquals(gain32 + 1, device.count(0x6E, 32, 0x07, 0xCB));
        // The resistance frame with payload 2 has been sent twice, once for each start.
        assertEquals(2, device.count(0xB4, 0, 0, 2));
    }

    // ---- the rules

    @Test
    public void gateFramesCarryThreeByteTimesAndHeightsAroundTheBaseline() throws Exception {
        openOnInstrument();
        // 100000 ticks (01 86 A0) at 5940 m/s: 2970 mm; a full echo is 100 %, one under the baseline 0 %.
        device.echo(100000, 255, 0, 0);
        waitFor("2970 mm", () -> "2970.0".equals(text(R.id.tv_double_a_vertical)));
        assertEquals("100.0%", text(R.id.tv_double_a_amplitude));
        // 100 lies below the baseline of 127, so the amplitude stops at 0 % and is shown without a
        // decimal.
        device.echo(1000, 100, 0, 0);
        waitFor("29.7 mm", () -> "29.7".equals(text(R.id.tv_double_a_vertical)));
        assertEquals("0%", text(R.id.tv_double_a_amplitude));
    }

    @Test
    public void spiPayloadsAreResampledTo720Points() {
        // No screen is opened here, so the shared passageway is set by hand before SpiBusiness is
        // used.
        GlobalPublicVariable.passageway = new Passageway("A1");
        List<List<MeasureItem>> drawn = new ArrayList<>();
        SpiBusiness spi = new SpiBusiness();
        // The callback collects each resampled list; the raw bytes passed with it are ignored.
        spi.setCallback((items, bytes) -> drawn.add(items));
        // 1440 samples keep every second one; the echo at samples 600 to 603 lands at 299 and 300.
        byte[] samples = new byte[1440];
        Arrays.fill(samples, (byte) 0x80);
        Arrays.fill(samples, 600, 604, (byte) 0xFF);
        // OnReadData calls back before returning, so drawn holds one list after each call and no
        // waiting is needed.
        spi.OnReadData(samples);
        // 360 samples get a mean between each two; the echo at 150 lands at 300.
        samples = new byte[360];
        Arrays.fill(samples, (byte) 0x80);
        samples[150] = (byte) 0xFF;
        spi.OnReadData(samples);
        assertEquals(Arrays.asList(720, 720), Arrays.asList(drawn.get(0).size(), drawn.get(1).size()));
        assertEquals(Arrays.asList(256, 510, 510, 256), Arrays.asList(drawn.get(0).get(298).getYValue(),
                drawn.get(0).get(299).getYValue(), drawn.get(0).get(300).getYValue(), drawn.get(0).get(301).getYValue()));
        // Between the background 256 and the echo's 510 the inserted mean is (256 + 510)/2 = 383,
        // on each side of x 300.
        assertEquals(Arrays.asList(256, 383, 510, 383, 256), Arrays.asList(drawn.get(1).get(298).getYValue(),
                drawn.get(1).get(299).getYValue(), drawn.get(1).get(300).getYValue(), drawn.get(1).get(301).getYValue(),
                drawn.get(1).get(302).getYValue()));
    }

    @Test
    public void anSpiFrameWithoutItsTailIsIgnored() throws Exception {
        openOnInstrument();
        // The first frame puts 510 at x 300, which the frame without its tail must not overwrite.
        MainActivity.offer(spiFrame(300, 0xFF, 0xFA));
        waitFor("the echo at x 300", () -> wave(300) == 510);
        // The sleep gives the reading thread time to take the 0xFB frame; x 100 staying at 256
        // shows it was dropped.
        MainActivity.offer(spiFrame(100, 0xFF, 0xFB));
        Thread.sleep(300);
        assertEquals(Arrays.asList(256, 510), Arrays.asList(wave(100), wave(300)));
    }

    @Test
    public void theRangeStopsTenMillimetresPastTheDelay() throws Exception {
        openOnInstrument();
        // With 2.7 set, four steps of 50 down from 200 would pass 0, but the range stops at 2.7 +
        // 10 = 12.7, in the dialog and in the passageway alike.
        GlobalPublicVariable.passageway.setPingYi("2.7");
        click(R.id.ll_rang);
        Dialog range = latestDialog();
        range.findViewById(R.id.rb_step_range_50).performClick();
        for (int i = 0; i < 4; i++) {
            range.findViewById(R.id.btn_range_reduce).performClick();
        }
        assertEquals("12.7", dialogText(range, R.id.tv_range_show));
        assertEquals("12.7", GlobalPublicVariable.passageway.getScanRange());
    }

    @Test
    public void aGateReachingPastTheRangeEndsAtTheScreenEdge() throws Exception {
        openOnInstrument();
        click(R.id.ll_gate_a);
        Dialog gate = latestDialog();
        // With the 50 step, three adds move the start from 50 to 200 mm, the end of the range.
        gate.findViewById(R.id.rb_step_gate_50).performClick();
        for (int i = 0; i < 3; i++) {
            gate.findViewById(R.id.btn_gate_start_add).performClick();
        }
        // 200 mm to 240 mm on a 200 mm range: 700 px (02 BC) to the 720 px edge, 20 px wide.
        waitSent(0xCC, 3, 0x02, 0xBC);
        // 2000 tenths ÷ 2000/700 is 700 px (0x02BC), so only 720 − 700 = 20 px of the 40 mm width
        // fit on the screen.
        waitSent(0xCC, 4, 0, 20);
        assertEquals(20, root.gateAView.getWidth());

        // Back to 50 mm, then a 60 mm delay puts the start before it; 290 mm is past the range: the whole 720 px.
        for (int i = 0; i < 3; i++) {
            gate.findViewById(R.id.btn_gate_start_reduce).performClick();
        }
        // The gate start goes back to 50 mm before the delay is raised, so the delay then lies
        // past it.
        gate.findViewById(R.id.btn_dialog_gate_define).performClick();
        click(R.id.ll_translation);
        Dialog delay = latestDialog();
        // Six adds of 10 make a 60 mm delay.
        for (int i = 0; i < 6; i++) {
            delay.findViewById(R.id.btn_translation_add).performClick();
        }
        delay.findViewById(R.id.btn_dialog_translation_define).performClick();
        click(R.id.ll_gate_a);
        gate = latestDialog();
        gate.findViewById(R.id.rb_step_gate_50).performClick();
        // Four adds of 50 widen the gate to 240 mm, so it runs from 50 to 290 mm and covers the
        // whole range.
        for (int i = 0; i < 4; i++) {
            gate.findViewById(R.id.btn_gate_width_add).performClick();
        }
        // The width sent is the full screen, 720 = 0x02D0, and the start before the delay is drawn
        // at x 0.
        waitSent(0xCC, 4, 0x02, 0xD0);
        assertEquals(0, root.gateAView.getLeft());
    }
}
