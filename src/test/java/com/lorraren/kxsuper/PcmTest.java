package com.lorraren.kxsuper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SDCardUtils;
import com.lorraren.cmylib.view.FmFullDialog;
import com.lorraren.cmylib.view.FmFullViewBuilder;
import com.lorraren.cmylib.view.FmMeasureOuterView;
import com.lorraren.device.DeviceStandIn;
import com.lorraren.pcmbaselib.R;
import com.lorraren.pcmcomlib.bean.AMeasureBean;
import com.lorraren.pcmcomlib.bean.GroupBean;
import com.lorraren.pcmcomlib.bean.PipeSettingsBean;
import com.lorraren.pcmcomlib.bean.ProjectBean;
import com.lorraren.pcmcomlib.bean.RemarkBean;
import com.lorraren.pcmcomlib.db.PcmCorrectDb;
import com.lorraren.pcmcomlib.db.dao.PcmAMeasurePointDao;
import com.lorraren.pcmcomlib.db.dao.PcmCorrectDao;
import com.lorraren.pcmcomlib.db.dao.PcmGroupDao;
import com.lorraren.pcmcomlib.db.dao.PcmPipeSettingsDao;
import com.lorraren.pcmcomlib.db.dao.PcmProjectDao;
import com.lorraren.pcmcomlib.event.CorrectData;
import com.lorraren.pcmcomlib.event.ElectricMeasure;
import com.lorraren.pcmcomlib.config.PcmCache;
import com.lorraren.pcmcomlib.config.PcmPreference;
import com.lorraren.pcmcomlib.event.MultiMeasure;
import com.lorraren.pcmcomlib.utils.CalibrationUtil;
import com.lorraren.pcmcomlib.utils.FileUtil;
import com.lorraren.pcmcomlib.utils.LeastSquareUtil;
import com.lorraren.pcmcomlib.utils.PcmLibUtil;
import com.lorraren.pcmcomlib.utils.PlayThread;
import com.lorraren.pcmcomlib.utils.SharedProjectUtil;
import com.lorraren.pcmcomlib.utils.SpeechUtils;
import com.lorraren.pcmlib.view.MainMeasureView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The pcm pipeline current mapper: MainMeasureView in device mode inside FmFullDialog, against the
 * device stand-in on the serial port; phone mode; the database through its Dao classes; the
 * calibration, export, tone and speech calls.
 */
public class PcmTest extends AppTestBase {
    private final DeviceStandIn device = new DeviceStandIn();
    /**
     * Context of the installed companion package, created in setUp; tests that work without the
     * instrument switch PcmCache back to app.
     */
    private Context companion;
    /**
     * Set only by openOnInstrument, so it stays null in the tests that never open the instrument
     * and teardown skips the dismissal.
     */
    private FmFullDialog measureDialog;

    @Before
    public void setUp() throws Exception {
        // Fixed so that formatted readings such as "0.33m" use a dot as the decimal separator
        // whatever the host locale is.
        Locale.setDefault(Locale.US);
        // The endless turn of the waiting dialog would keep an unpaused choreographer drawing within one idle.
        ShadowChoreographer.setPaused(true);
        // Clears the static speech singleton so an object left by an earlier test is not reused
        // and the last TextToSpeech instance belongs to this test.
        setStatic(SpeechUtils.class, "singleton", null);
        // The package must be installed first; createPackageContext on the next line throws
        // NameNotFoundException for an unknown package.
        installCompanion(MainMeasureView.measurePackageName);
        companion = app.createPackageContext(MainMeasureView.measurePackageName, Context.CONTEXT_IGNORE_SECURITY);
        // The library's settings live in the companion measuring app, as the view reads them.
        PcmCache.setContext(companion);
    }

    @After
    public void stopDevice() {
        // Only tests that went through openOnInstrument have a dialog to dismiss.
        if (measureDialog != null) {
            measureDialog.dismiss(); // detaching the view closes the port
            shadowOf(Looper.getMainLooper()).idle();
        }
        device.stop();
    }

    /** MainActivity on a pcm instrument: the handshake 0x6E, 0x78, 0x7D ends in continuous measuring (0x82). */
    private FmMeasureOuterView openOnInstrument() throws Exception {
        runOnInstrument("pcm3a");
        // Answers are scripted before start() so the first handshake request already finds its
        // reply; 0x7D is answered with the value 1.
        device.answer(0x6E).answer(0x78).answer(0x7D, 1).start();
        serveUpdateServer();
        launch(MainActivity.class, null);
        // The waiting dialog of the handshake shows over the measuring dialog.
        measureDialog = (FmFullDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof FmFullDialog).findFirst().get();
        assertTrue(measureDialog.isShowing());
        FmMeasureOuterView view = find(measureDialog.getWindow().getDecorView(), FmMeasureOuterView.class);
        waitFor("continuous measuring (0x82)", () -> device.hasReceived(0x82));
        // The second frame the app sent is the 0x78 request, and all of its bytes are pinned here.
        assertArrayEquals(new byte[]{0x78, 0, 1, 0, 0, 0, 0, 0, 0}, device.received().get(1));
        return view;
    }

    /** A continuous frame (0x84): FD 1, A3A4, A8A9, AA6AA5 0, A5, D3, B2, D4, D5 0, D6, A6 0, A7 0, C1. */
    private static int[] frame(int a3a4, int a8a9, int a5, int d3, int b2, int d4, int d6, int c1) {
        // Each 16-bit value is split high byte first, so 2000 becomes 0x07, 0xD0. Array index 14
        // is A7 and index 12 is D6, the slots the tests overwrite.
        return new int[]{1, a3a4 >> 8, a3a4 & 0xFF, a8a9 >> 8, a8a9 & 0xFF, 0, 0, a5, d3, b2, d4, 0, d6, 0, 0, c1 >> 8, c1 & 0xFF};
    }

    /**
     * Depth-first search in pre-order, the root included; it returns the first view of the type or
     * null when the tree has none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check in the loop condition lets leaf views end the search without
        // entering the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return findText(root.findViewById(id));
    }

    private static void waitForText(View root, int id, String text) {
        // The expected text doubles as the wait's label, so a timeout names the value that never
        // appeared.
        waitFor(text, () -> text.equals(text(root, id)));
    }

    /** Picks the entry with this index in the radio menu that is showing. */
    private static void choose(int index) {
        RadioGroup group = latestDialog().findViewById(R.id.radio_group_type);
        for (int i = 0; i < group.getChildCount(); i++) {
            // Entries are matched by their Integer tag rather than their position; an untagged
            // child compares unequal instead of throwing.
            if (Integer.valueOf(index).equals(group.getChildAt(i).getTag())) {
                group.getChildAt(i).performClick();
                return;
            }
        }
        // Fails loudly when the menu offers no entry with that tag.
        throw new AssertionError("no entry " + index);
    }

    private int count(int command) {
        // Masking with 0xFF is needed because Java bytes are signed: 0x87 is stored as −121 and
        // would never equal 135.
        return (int) device.received().stream().filter(f -> (f[0] & 0xFF) == command).count();
    }

    @Test
    public void continuousFramesShowSignalDepthCurrentCompassAndArrows() throws Exception {
        FmMeasureOuterView view = openOnInstrument();
        for (int i = 0; i < 5; i++) {
            device.send(0x84, frame(2000, 1000, 20, 2, 60, 1, 0, 100));
        }
        // 376·1000/(2000−1000) − 45 = 331 mm; F1: ½(0.331 + 0.045)(−0.0628 + 0.00018743·2000) A
        waitForText(view, R.id.pcm_depth_value, "0.33m");
        // ½ · 0.376 · (−0.0628 + 0.37486) = 0.188 · 0.31206 ≈ 0.0587 A, shown as 58.7mA.
        assertEquals("58.7mA", text(view, R.id.pcm_a_value));
        // The degree label shows the B2 value passed to frame, 60.
        assertEquals("60", text(view, R.id.degree));
        assertEquals("10db", text(view, R.id.acvg_db));
        assertEquals(View.VISIBLE, view.findViewById(R.id.directionView).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.pcm_arrow_left).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.pcm_arrow_right).getVisibility());
        View acvgArrow = view.findViewById(R.id.pcm_acvg_a_direction);
        int[] arrowed = frame(2000, 1000, 20, 2, 60, 1, 0, 100);
        arrowed[14] = 1; // A7, the ACVG arrow
        device.send(0x84, arrowed);
        // A drawn background is how the arrow appears. Frames are parsed off the test thread, so
        // the check polls.
        waitFor("the ACVG arrow", () -> acvgArrow.getBackground() != null);
        device.send(0x84, frame(2000, 1000, 20, 2, 60, 1, 0, 100));
        waitFor("no ACVG arrow", () -> acvgArrow.getBackground() == null);
        // Two frames in one read, the second with the arrow; then a frame without it in two parts.
        writeTogether(device, 0x84, frame(2000, 1000, 20, 2, 60, 1, 0, 100), arrowed);
        waitFor("the ACVG arrow", () -> acvgArrow.getBackground() != null);
        // The wire bytes of one frame, which are then written in two pieces.
        byte[] plain = DeviceStandIn.frame(0x84, frame(2000, 1000, 20, 2, 60, 1, 0, 100));
        // The first 7 bytes go alone, and the 200 ms pause lets the reader see this partial frame.
        // It has to keep the bytes until the rest arrives.
        writeRaw(device, Arrays.copyOf(plain, 7));
        Thread.sleep(200);
        writeRaw(device, Arrays.copyOfRange(plain, 7, plain.length));
        waitFor("no ACVG arrow", () -> acvgArrow.getBackground() == null);
    }

    @Test
    public void aPointIsSampledTwentyTimesSpokenRepeatedAndSavedAndTheNextIsMeasuredFromIt() throws Exception {
        PcmPreference.saveVoice(2);
        // Location permissions let the app take the GPS fixes that locate feeds in.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FmMeasureOuterView view = openOnInstrument();
        // The first fix, at 39.0°, is the position of the point saved after the two rounds.
        locate(39.0);
        view.findViewById(R.id.main_measure_bt).performClick();
        View panel = view.findViewById(R.id.a_measure_view);
        for (int round = 1; round <= 2; round++) {
            int r = round;
            // r is an effectively final copy of round for the lambda. The repeat click must cause
            // a fresh 0x87 request, so the count reaches the round number.
            waitFor("sampling (0x87)", () -> count(0x87) == r);
            for (int i = 0; i < 20; i++) {
                // The sample payload carries the same A3A4 = 2000 and A8A9 = 1000 as the
                // continuous frames, so it gives the same 58.7mA and 0.33m.
                device.send(0x87, 1, 0x07, 0xD0, 0x03, 0xE8, 12);
            }
            waitForText(panel, R.id.measure_db_ma, "58.7mA");
            assertEquals("0.33m", text(panel.findViewById(R.id.measure_depth), R.id.left_item_tv));
            assertEquals("58.7毫安", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
            if (round == 1) {
                ((TextView) panel.findViewById(R.id.measure_db_ma).findViewById(R.id.left_item_tv)).setText("");
                panel.findViewById(R.id.pcm_repeat).performClick();
            }
        }
        // Counting the 0x82 requests before saving lets the wait below detect the one sent after
        // the save.
        int stops = count(0x82);
        panel.findViewById(R.id.pcm_save).performClick();
        waitForToast(app.getString(R.string.save_success));
        assertEquals(View.GONE, panel.getVisibility());
        waitFor("end of sampling (0x82)", () -> count(0x82) > stops);
        // 0.001° further north is 6371 km · 0.001 · π/180 = 111.2 m from the saved point.
        locate(39.001);
        view.findViewById(R.id.main_measure_bt).performClick();
        waitFor("sampling (0x87)", () -> count(0x87) == 3);
        for (int i = 0; i < 20; i++) {
            device.send(0x87, 1, 0x07, 0xD0, 0x03, 0xE8, 12);
        }
        // The distance label is read from the panel of the new point, which is measured from the
        // one just saved.
        waitForText(panel.findViewById(R.id.measure_point_dis), R.id.left_item_tv, "111.0m");
    }

    private void locate(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(116.0);
        // GPSUtils asks for a fix at most once a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The fix is stamped with the clock after the one-second advance, so it is newer than any
        // earlier fix.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Delivers the simulated fix to the listeners waiting on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsGoToTheDeviceAndArePreferredOnItsEcho() throws Exception {
        FmMeasureOuterView view = openOnInstrument();
        // Each setting command gets a scripted echo, and the values checked below match them: 2
        // for the antenna mode, 1 for the F2 rate, then 45 and 43 for the gains after up and down.
        device.answer(0x8A, 2).answer(0x8B, 1).answer(0x88, 45, 20).answer(0x89, 43, 20).answer(0x7D, 2);
        view.findViewById(R.id.pcm_set_tt_model).performClick();
        choose(2);
        waitFor("antenna mode saved", () -> PcmPreference.getAirModel() == 2);
        view.findViewById(R.id.pcm_ff_model).performClick();
        choose(1);
        // Menu index 1 is labelled F2, one above the index, and the index itself is what gets
        // saved.
        waitForText(view, R.id.pcm_ff_model, "F2");
        assertEquals(1, PcmPreference.getFFRate());
        // The key goes to the dialog's onKeyDown, as a hardware key on the instrument would.
        measureDialog.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        waitForText(view, R.id.pcm_db_gain_value, "45db");
        measureDialog.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        waitForText(view, R.id.pcm_db_gain_value, "43db");
        view.findViewById(R.id.pcm_db_point_dis_value).performClick();
        ((EditText) latestDialog().findViewById(R.id.pcm_input_edit)).setText("30");
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        // The preference is asserted right after the confirm click, with no wait, so it is saved
        // synchronously on the main thread.
        assertEquals(30, PcmPreference.getPointDis());
        assertEquals("30m", text(view, R.id.pcm_db_point_dis_value));
        // An A-frame plugged in (D6 = 1) offers the measure modes; ACVG goes to the device as 0x7D 2.
        device.send(0x84, frame(2000, 1000, 20, 2, 60, 1, 1, 100));
        // The menu is a dialog that appears only once the frame has been parsed, so the test waits
        // for it.
        waitFor("the measure mode menu", () -> latestDialog().findViewById(R.id.radio_group_type) != null);
        choose(2);
        waitFor("ACVG mode saved", () -> PcmPreference.getMeasureMode() == 2);
        // Choosing ACVG swaps the layouts: the ACVG view shows and the ordinary measuring view is
        // hidden.
        waitFor("the ACVG view", () -> view.findViewById(R.id.ll_acvg_view).getVisibility() == View.VISIBLE
                && view.findViewById(R.id.ll_measure_view).getVisibility() == View.GONE);
    }

    @Test
    public void phoneModeShowsAReadingGivenAsJsonAndReturnsItsSettings() {
        PcmCache.setContext(app);
        Activity activity = launch(Activity.class, null);
        // The view comes straight from FmFullViewBuilder on a bare Activity, outside the
        // instrument dialog.
        FmMeasureOuterView view = FmFullViewBuilder.ViewBuilder(activity, null, true);
        view.refreshByJson("{\"multiMeasure\":{\"showCompass\":true,\"h\":\"1.20m\",\"posDBmA\":\"35.0mA\","
                + "\"directionAngle\":90,\"arrowDirection\":2,\"arrowNum\":3,\"db\":55,\"dbAcvg\":7,\"refreshElc\":true},"
                + "\"settings\":{\"measureMode\":1,\"TT\":2,\"FF\":1,\"distance\":25,\"depthUnit\":0,\"voiceType\":0,\"gainChange\":{\"gainValue\":40}}}");
        assertEquals("1.20m", text(view, R.id.pcm_depth_value));
        assertEquals("35.0mA", text(view, R.id.pcm_a_value));
        // In this mode the degree label carries the db field (55) rather than directionAngle (90),
        // and acvg_db shows dbAcvg with its unit.
        assertEquals("55", text(view, R.id.degree));
        assertEquals("7db", text(view, R.id.acvg_db));
        assertEquals("F2", text(view, R.id.pcm_ff_model));
        assertEquals("40db", text(view, R.id.pcm_db_gain_value));
        assertEquals("25m", text(view, R.id.pcm_db_point_dis_value));
        // arrowDirection 2 lights the right arrow.
        assertEquals(View.VISIBLE, view.findViewById(R.id.pcm_arrow_right).getVisibility());
        String current = view.getCurrentData4Phone();
        assertTrue(current, current.contains("\"FF\":1") && current.contains("\"TT\":2") && current.contains("\"distance\":25"));
        // electricMeasure is null because only a reading was given and no point was sampled.
        assertTrue(current, current.contains("\"electricMeasure\":null"));
    }

    /** A project with a group, two points with remarks and pipe settings, saved through the Dao classes. */
    private static long[] saveProjectTree() throws Exception {
        ProjectBean project = new ProjectBean();
        project.setProjectName("line 7");
        project.setProjectAddTime(1000);
        // insertOne returns the new row id, and it is stored on the bean because the group insert
        // links to its project through it.
        project.setId(PcmProjectDao.insertOne(project));
        GroupBean group = new GroupBean();
        group.setGroupName("north");
        group.setGroupAddTime(2000);
        group.setPointDistance(30);
        group.setId(PcmGroupDao.insertOne(project, group));
        for (int i = 1; i <= 2; i++) {
            ElectricMeasure measure = new ElectricMeasure();
            // Stored as 0.0587 and 0.1174 and read back below as 587 and 1174, ten thousand times
            // these values.
            measure.setPosDBmA(0.0587 * i);
            RemarkBean remark = new RemarkBean();
            // The points get latitudes 31 and 32; the second is checked later.
            remark.setGpsLat(30 + i);
            AMeasureBean point = new AMeasureBean(measure, remark);
            point.setAddTime(3000 + i);
            assertTrue(PcmAMeasurePointDao.insertOne(group, point));
        }
        assertTrue(PcmPipeSettingsDao.insertOne(group, new PipeSettingsBean()) > 0);
        // Index 0 holds the project id and index 1 the group id.
        return new long[]{project.getId(), group.getId()};
    }

    @Test
    public void projectsGroupsPointsRemarksAndCorrectionsAreStored() throws Exception {
        long[] ids = saveProjectTree();
        // Fetching the project by id also returns its groups.
        GroupBean group = PcmProjectDao.getOneById(ids[0]).getGroupBeans().get(0);
        assertEquals("north", group.getGroupName());
        List<AMeasureBean> points = PcmAMeasurePointDao.getListByGroupId(ids[1], false);
        assertEquals(Arrays.asList(587, 1174), Arrays.asList(points.get(0).getPosDBmA(), points.get(1).getPosDBmA()));
        assertEquals(32, points.get(1).getRemarkBean().getGpsLat(), 0);
        group.setGroupName("south");
        // updateOne returns the number of changed rows.
        assertEquals(1, PcmGroupDao.updateOne(ids[1], group));
        assertEquals("south", PcmGroupDao.getOne(ids[1]).getGroupName());
        assertTrue(PcmCorrectDao.insertAll(Arrays.asList(new PcmCorrectDb(0, "F1", new CorrectData(new byte[]{1, 0x07, (byte) 0xD0, 0x03, (byte) 0xE8})))));
        // Deleting the project also removes its groups' points, as the empty list on the next
        // lines shows.
        PcmProjectDao.deleteOne(ids[0]);
        assertNull(PcmProjectDao.getOneById(ids[0]));
        assertTrue(PcmAMeasurePointDao.getListByGroupId(ids[1], false).isEmpty());
    }

    @Test
    public void calibrationIsUsedForTheCurrentAndProjectsExportAndTheTonePlays() throws Exception {
        // F1 readings exactly 10000 times the reference currents: the fit is I = x / 10000.
        double[] measured = {6814.6789, 3554.06699, 2403.8835, 1816.13692};
        // fit holds the intercept, then the slope: 0 and 1/10000.
        double[] fit = CalibrationUtil.F1Calibration(measured);
        assertEquals(0, fit[0], 1e-6);
        assertEquals(1e-4, fit[1], 1e-9);
        // With the fit applied, F1 at x = 2000 gives 2000/10000 = 0.2 in place of −0.0628 +
        // 0.00018743·2000 ≈ 0.312, so the current is ½(0.955 + 0.045)·0.2 = 0.1.
        assertEquals(0.5 * (0.955 + 0.045) * 0.2, PcmLibUtil.getCurrentByFrequency(0, 2000, 0.955, false), 1e-6);

        ProjectBean project = new ProjectBean();
        project.setProjectName("line 7");
        project.setProjectAddTime(1700000000000L);
        // A mounted state is set because the export writes to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SharedProjectUtil.saveProjectJsonFile(project);
        // The project JSON is written under report/<add time>, which is why the zip must contain
        // 1700000000000.json.
        File dir = new File(SDCardUtils.getSDCardPathByEnvironment(), "report/1700000000000");
        File zip = new File(dir.getParentFile(), "line7.zip");
        FileUtil.zipFile(dir.getPath(), zip.getPath());
        try (ZipFile file = new ZipFile(zip)) {
            assertTrue(file.stream().anyMatch(e -> e.getName().endsWith("1700000000000.json")));
        }

        PlayThread tone = new PlayThread();
        tone.start();
        // The thread is started before the flags are set, so playback must begin while its loop is
        // already running.
        tone.setCanPlay(true);
        tone.updatePos(40);
        Thread.sleep(100);
        // releasePlay has to end the loop: the two-second join must find the thread finished.
        tone.releasePlay();
        tone.join(2000);
        assertFalse(tone.isAlive());
    }

    // --- the rules the jobs rest on ---

    @Test
    public void theContinuousFrameGivesDepthAndCurrent() {
        PcmCache.setContext(app);
        byte[] data = new byte[17];
        int[] f = frame(3000, 1000, 0, 0, 0, 0, 0, 0);
        for (int i = 0; i < 17; i++) {
            // The cast keeps the low eight bits, so 3000's low byte 184 becomes −72, and
            // MultiMeasure has to read it back as unsigned.
            data[i] = (byte) f[i];
        }
        MultiMeasure m = new MultiMeasure(data);
        assertEquals(3000, m.getA3A4(), 0);
        double h = PcmLibUtil.getHeight(m.getA3A4(), m.getA8A9(), false);
        // 376 · 1000 / (3000 − 1000) − 45 = 188 − 45 = 143 mm.
        assertEquals(376 * 1000.0 / 2000 - 45, h, 1e-9);
        // F2 (index 1): ½(0.143 + 0.045)(0.00072214 + 0.0001838007·3000)
        assertEquals(0.5 * 0.188 * (0.00072214 + 0.0001838007 * 3000), PcmLibUtil.getCurrentByFrequency(1, 3000, h / 1000, false), 1e-6);
        data[0] = 0; // FD 0: values in tenths
        // The same bytes now read as 30000, ten times the FD 1 value.
        assertEquals(30000, new MultiMeasure(data).getA3A4(), 0);
        assertEquals("--.--mA", PcmLibUtil.electToString(-1));
        // 12345 ten-thousandths of an ampere is 1.2345 A, shown with two decimals.
        assertEquals("1.23A", PcmLibUtil.electToString(12345));
        // Depth unit 1 is feet: 250 / 30.48 ≈ 8.20.
        assertEquals("8.20ft", PcmLibUtil.depthToString(250, 1));
    }

    @Test
    public void theDatabaseQueriesPageByTimeJoinByOwnerAndUpdateChangedFields() throws Exception {
        long[] ids = saveProjectTree();
        for (int t = 1001; t <= 1003; t++) {
            ProjectBean p = new ProjectBean();
            p.setProjectName("p" + t);
            p.setProjectAddTime(t);
            PcmProjectDao.insertOne(p);
        }
        ProjectBean twin = new ProjectBean();
        twin.setProjectName("same time");
        twin.setProjectAddTime(1003);
        // The add time must be unique: a second project at 1003 is refused with −1.
        assertEquals(-1, PcmProjectDao.insertOne(twin));
        List<ProjectBean> page = PcmProjectDao.getAllPcmDBBySql(2, 1, false);
        assertEquals(Arrays.asList("p1002", "p1001"), Arrays.asList(page.get(0).getProjectName(), page.get(1).getProjectName()));
        assertEquals(1, PcmProjectDao.getAllPcmDBBySql(2, 2, true).get(1).getGroupBeans().size());
        // An offset past the last project gives null, not an empty list.
        assertNull(PcmProjectDao.getAllPcmDBBySql(2, 4, false));
        // The group update names only the group, worker and company: its point distance stays.
        GroupBean renamed = new GroupBean();
        renamed.setGroupName("east");
        assertEquals(1, PcmGroupDao.updateOne(ids[1], renamed));
        assertEquals(30, PcmGroupDao.getOne(ids[1]).getPointDistance());
        // Reading the group back also joins its two saved points.
        assertEquals(2, PcmGroupDao.getOne(ids[1]).getMeasureBean().size());
        // A group id with no points gives an empty list.
        assertTrue(PcmAMeasurePointDao.getListByGroupId(ids[1] + 1, false).isEmpty());
    }

    @Test
    public void averagesDropTheExtremes() {
        // Dropping 1 and 9 leaves (3 + 2 + 4) / 3 = 3.
        assertEquals(3, PcmLibUtil.excludeMaxAndMin(new float[]{1, 9, 3, 2, 4}), 1e-6);
        // A single value is returned as it is instead of being dropped as both extremes.
        assertEquals(20, PcmLibUtil.excludeMaxAndMin(new float[]{20}), 1e-6);
        // Only one minimum and one maximum go: (2 + … + 9) / 8 = 44 / 8 = 5.5.
        assertEquals(5.5, PcmLibUtil.excludeMaxAndMin(new float[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10}), 1e-6);
        assertEquals(3, PcmLibUtil.excludeMaxAndMin(new double[]{1, 9, 3, 2, 4}), 1e-9);
    }

    @Test
    public void leastSquaresFitsKnownPoints() {
        // y = 2 − 3x + 0.5x² exactly; the line through scattered points has slope Sxy/Sxx = 9/5
        double[] c = new LeastSquareUtil(new double[]{0, 1, 2, 3, 4}, new double[]{2, -0.5, -2, -2.5, -2}, 3).getCoefficient();
        assertArrayEquals(new double[]{2, -3, 0.5}, c, 1e-9);
        double[] line = new LeastSquareUtil(new double[]{0, 1, 2, 3}, new double[]{1.5, 2.5, 5.5, 6.5}, 2).getCoefficient();
        // The intercept is ȳ − slope·x̄ = 4 − 1.8 · 1.5 = 1.3.
        assertArrayEquals(new double[]{1.3, 1.8}, line, 1e-9);
    }
}
