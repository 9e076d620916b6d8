/*
 * Exercises the hc3a measuring dialog that MainActivity opens, with DeviceStandIn answering serial
 * commands and Robolectric's ShadowCamera providing cameras. Tests open and close the camera
 * preview by long presses, and take screenshots through a shell script set as CmdSuTools.su. Those
 * screenshots are then kept, deleted, forwarded into a chat, or fail. Screen recording is checked
 * with consent and during a call. A shared template is measured group by group until it completes
 * as an Excel report. Two rule tests check the group average and the front-camera orientation
 * directly, and stopDevice resets the static su command and camera state after every test.
 */
package com.lorraren.kxsuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorraren.cmylib.CameraTools;
import com.lorraren.cmylib.R;
import com.lorraren.cmylib.ScreenRecordService;
import com.lorraren.cmylib.bean.TemplateGroup;
import com.lorraren.cmylib.view.Hc3aFullDialog;
import com.lorraren.cmylib.view.ImgPreviewDialog;
import com.lorraren.cmylib.view.MeasureResult;
import com.lorraren.cmylib.view.TemplateMeasureDataAdapter;
import com.lorraren.cmylib.view.TemplateMeasureView;
import com.lorraren.cmylib.view.TemplatePreviewDialog;
import com.lorraren.cmylib.view.TemplateSelectDialog;
import com.lorraren.cmylib.view.VideoPlayDialog;
import com.lorraren.device.DeviceStandIn;
import com.lorraren.hc3adevicelib.view.Hc3aMeasureRootView;
import com.lorraren.mc3adevicelib.GatherBean;
import com.lorraren.ut3adevicelib.common.CmdSuTools;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomShareTemplateMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIForwardSelectActivity;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.CustomShareTemplateHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageContentHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

/** The measuring dialog's camera, screenshot and recording, and template measurement, on the hc3a instrument. */
public class MeasureDialogTest extends AppTestBase {
    /**
     * Three groups of two slots each: A#1 and A#2 average their readings and B#1 does not; the
     * dialog shows the part before # as the group name (A, B) and the report uses the full name.
     */
    private static final String TEMPLATE = "{\"templateName\":\"管道\",\"direction\":\"北\",\"group\":["
            + "{\"name\":\"A#1\",\"num\":2,\"avg\":true},{\"name\":\"A#2\",\"num\":2,\"avg\":true},"
            + "{\"name\":\"B#1\",\"num\":2,\"avg\":false}]}";
    /**
     * A fresh device per test instance; stopDevice stops it after each test.
     */
    private final DeviceStandIn device = new DeviceStandIn();
    /**
     * Set by each launch so tests can read the activities MainActivity started for result and
     * deliver results back to it.
     */
    private MainActivity main;

    /**
     * CmdSuTools.su, CameraTools' camera and ShadowCamera's camera info are all static, so without
     * this reset a later test would inherit a replaced su path, a held camera or leftover camera
     * info.
     */
    @After
    public void stopDevice() {
        device.stop();
        CmdSuTools.su = "su";
        CameraTools.releaseCamera();
        ShadowCamera.clearCameraInfo();
    }

    /** MainActivity on the hc3a instrument with its companion app, showing the measuring dialog. */
    private Hc3aFullDialog openOnInstrument() throws Exception {
        // The companion package is installed and the device answering before MainActivity
        // launches, because the measuring dialog appears with the launch and starts talking to the
        // device at once.
        runOnInstrument("hc3a");
        installCompanion(Hc3aMeasureRootView.measurePackageName);
        device.answer(0x6E).answer(0x78, 0x05, 0x00).answer(0x79).start();
        serveUpdateServer();
        main = launch(MainActivity.class, null);
        // The measuring dialog must be the latest dialog right after launch, otherwise the cast
        // fails.
        Hc3aFullDialog dialog = (Hc3aFullDialog) latestDialog();
        // Returns only once the device has received 0x82, so later readings sent by a test arrive
        // while the dialog is continuously measuring.
        waitFor("continuous measuring (0x82)", () -> device.hasReceived(0x82));
        return dialog;
    }

    /**
     * Polls until the latest dialog is both of the requested type and showing, then returns it
     * cast; an older dialog of another type never satisfies the wait.
     */
    private static <T extends Dialog> T waitForDialog(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(latestDialog()) && latestDialog().isShowing());
        return type.cast(latestDialog());
    }

    @Test
    public void longPressesOnTheCameraCornerOpenThePreviewAndCloseIt() throws Exception {
        // A back camera mounted at 90 degrees must keep 90 as display orientation, unlike the
        // front camera test below, which expects 270.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Dialog dialog = openOnInstrument();
        TextureView preview = dialog.findViewById(R.id.camera_preview_view);
        assertEquals(View.INVISIBLE, preview.getVisibility());

        dialog.findViewById(R.id.rl_all_camera_view).performLongClick();
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.txt_open_camera).getVisibility());
        // the system makes the preview's surface once it shows, and destroys it when it hides
        SurfaceTexture surface = new SurfaceTexture(0);
        // Firing the listener by hand is what opens the camera; openCamera then reads the opened
        // Camera out of CameraTools.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 400, 300);
        Camera camera = openCamera();
        // The preview may start after the listener returns, so the test polls for it.
        waitFor("the camera preview", () -> shadowOf(camera).isPreviewing());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        // A second long press, this time on the preview, hides it again and restores the
        // open-camera hint; once the surface is reported destroyed the camera must be released.
        preview.performLongClick();
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt_open_camera).getVisibility());
        preview.getSurfaceTextureListener().onSurfaceTextureDestroyed(surface);
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void aTapTakesAScreenshotWhichIsKeptOrDeleted() throws Exception {
        Dialog dialog = openOnInstrument();
        // From here on the root shell is the script, so screencap writes a real PNG.
        CmdSuTools.su = screencapScript().getPath();
        View record = dialog.findViewById(R.id.local_video_iv_recorder);

        // While the screenshot preview is up, the hint shows the processing text and the record
        // button stays disabled until the preview is answered.
        File kept = takeScreenshot(record);
        assertEquals("截图处理中，请稍后...", dialogText(dialog, R.id.txt_long_click));
        assertFalse(record.isEnabled());
        latestDialog().findViewById(R.id.play_save).performClick();
        assertTrue(kept.isFile() && record.isEnabled());

        // A second shot, cancelled this time: its file must be gone, the kept one untouched, the
        // button enabled and the hint hidden.
        File deleted = takeScreenshot(record);
        latestDialog().findViewById(R.id.play_cancel).performClick();
        assertFalse(deleted.exists());
        assertTrue(kept.isFile() && record.isEnabled());
        assertEquals(View.GONE, dialog.findViewById(R.id.txt_long_click).getVisibility());
    }

    @Test
    public void thePreviewClosedAtOnceReleasesTheCameraBeforeItsPreviewStarts() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Dialog dialog = openOnInstrument();
        TextureView preview = dialog.findViewById(R.id.camera_preview_view);
        dialog.findViewById(R.id.rl_all_camera_view).performLongClick();
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 400, 300);
        Camera camera = openCamera();
        preview.performLongClick();
        preview.getSurfaceTextureListener().onSurfaceTextureDestroyed(surface);
        // Closing happens before the preview could start; advancing the main looper by 200 ms runs
        // anything queued there, and the camera must still end released and not previewing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(shadowOf(camera).isPreviewing());
    }

    @Test
    public void aScreenshotThatFailsGivesTheButtonBack() throws Exception {
        Dialog dialog = openOnInstrument();
        // A path with no file behind it makes the root command fail; the button must be enabled
        // again and the hint hidden.
        CmdSuTools.su = new File(app.getCacheDir(), "no-su").getPath(); // an instrument without root
        View record = dialog.findViewById(R.id.local_video_iv_recorder);
        record.performClick();
        waitFor("the record button enabled again", record::isEnabled);
        assertEquals(View.GONE, dialog.findViewById(R.id.txt_long_click).getVisibility());
    }

    /** Taps the record button and returns the screenshot its preview shows. */
    private File takeScreenshot(View record) throws Exception {
        // Names present before the tap are recorded, so only a file added by this tap and named
        // picture_ plus digits plus .png counts; its first byte must be 0x89, the first byte of
        // every PNG.
        List<String> before = Arrays.asList(new File(TUIConfig.getPictureDirectory()).list());
        record.performClick();
        waitForDialog(ImgPreviewDialog.class);
        for (File file : new File(TUIConfig.getPictureDirectory()).listFiles()) {
            if (!before.contains(file.getName()) && file.getName().matches("picture_\\d+\\.png")) {
                assertEquals(0x89, Files.readAllBytes(file.toPath())[0] & 0xFF);
                return file;
            }
        }
        throw new AssertionError("no new screenshot");
    }

    /** A root shell stand-in that runs "screencap -p FILE" by copying a PNG to FILE. */
    private File screencapScript() throws Exception {
        // A 4 by 3 black RGB PNG is the image the script copies.
        File png = File.createTempFile("screen", ".png");
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        File script = File.createTempFile("fakesu", ".sh");
        // The script reads two lines from standard input, ignores the second, splits the first
        // into words and copies the PNG to the third word only when the first two are screencap
        // -p.
        Files.writeString(script.toPath(), "#!/bin/sh\nread cmd\nread quit\nset -- $cmd\n"
                + "[ \"$1 $2\" = \"screencap -p\" ] && cp '" + png + "' \"$3\"\n");
        script.setExecutable(true);
        // Both temporary files are removed when the JVM exits.
        png.deleteOnExit();
        script.deleteOnExit();
        return script;
    }

    @Test
    public void aKeptScreenshotIsSentIntoTheChatsPickedOnTheForwardScreen() throws Exception {
        String me = "inspector" + System.nanoTime(); // the IM keeps its messages for the process
        app.initImSdk(SDK_APP_ID);
        TUIUtils.login(me, "sig", null);
        // A text from bob gives the inspector a conversation with bob, which the forward screen
        // can then offer.
        send("bob", me, V2TIMManager.getInstance().getMessageManager().createTextMessage("截图发我"));
        Dialog dialog = openOnInstrument();
        CmdSuTools.su = screencapScript().getPath();
        File kept = takeScreenshot(dialog.findViewById(R.id.local_video_iv_recorder));
        latestDialog().findViewById(R.id.play_save).performClick();
        // Saving starts several activities for result; the loop skips ahead to the one for
        // TUIForwardSelectActivity.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        while (!TUIForwardSelectActivity.class.getName().equals(pick.intent.getComponent().getClassName())) {
            pick = shadowOf(main).getNextStartedActivityForResult();
        }
        // The forward screen is launched with the caught Intent, bob is ticked and the title bar's
        // right group confirms; its result is then handed back to main.
        TUIForwardSelectActivity select = launch(TUIForwardSelectActivity.class, pick.intent);
        tick(select, "bob");
        find(decor(select), TitleBarLayout.class, v -> true).getRightGroup().performClick();
        shadowOf(main).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The newest entry in bob's chat must display as the file tag followed by the screenshot's
        // name, meaning it went as a file message.
        waitFor("the screenshot in bob's chat", () -> ("[文件]" + kept.getName()).equals(history("bob", me).get(0).onGetDisplayString()));
    }

    @Test
    public void aLongPressRecordsTheScreenWithConsentAndTheVideoIsDeleted() throws Exception {
        Hc3aFullDialog dialog = openOnInstrument();
        View record = dialog.findViewById(R.id.local_video_iv_recorder);
        // A long press asks for consent with request code 1000; answering RESULT_OK with an Intent
        // whose action is "consent" must reach ScreenRecordService as its result code and data
        // extras.
        record.performLongClick();
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, consent.requestCode);

        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, new Intent("consent"));
        // Other services may have been started first, so the started-service queue is drained
        // until ScreenRecordService is found.
        Intent service = shadowOf(app).getNextStartedService();
        while (!ScreenRecordService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals(ScreenRecordService.class.getName(), service.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, service.getIntExtra(ScreenRecordService.EXTRA_RESULT_CODE, 0));
        assertEquals("consent", ((Intent) service.getParcelableExtra(ScreenRecordService.EXTRA_RESULT_DATA)).getAction());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_local_video_video_time).getVisibility());
        // MediaProjection does not run here: the file stands for what the recorder wrote
        File video = new File(ScreenRecordService.videosPath, "video_" + service.getStringExtra(ScreenRecordService.EXTRA_MP4_NAME) + ".mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{0, 0, 0, 0x18});

        // A tap while recording stops ScreenRecordService and opens the video dialog; cancelling
        // there must delete the video and hide the timer row.
        record.performClick();
        assertEquals(ScreenRecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        waitForDialog(VideoPlayDialog.class).findViewById(R.id.play_cancel).performClick();
        assertFalse(video.exists());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_local_video_video_time).getVisibility());
    }

    @Test
    public void duringACallTheRecordingIsHandedToTheMeasureResult() {
        List<String> calls = new ArrayList<>();
        serveUpdateServer();
        main = launch(MainActivity.class, null);
        Hc3aFullDialog dialog = new Hc3aFullDialog(main, new MeasureResult() {
            public void clickMeasure(String photoPath, String data) { }
            public void clickClose() { }
            public void dataChange(String data) { }
            public void startRecord(boolean isCalling, boolean isStart) {
                calls.add(isCalling + " " + isStart);
            }
        });
        // During a call a long press and then a tap go to MeasureResult.startRecord as (true,
        // true) and (true, false), and no consent activity is started.
        dialog.setIsCalling(true);
        dialog.show();
        View record = dialog.findViewById(R.id.local_video_iv_recorder);
        record.performLongClick();
        record.performClick();
        assertEquals(Arrays.asList("true true", "true false"), calls);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** Logs in, stores the template on the server, and taps its card in a chat; returns the template measurement. */
    private TemplateMeasureView openTemplate(String json) throws Exception {
        // The account, token and template must exist before MainActivity launches; the card built
        // below carries only the id that addTemplate returned.
        startServer(SDK_APP_ID);
        server.register("inspector", "secret1", "13800000001", "Inspector");
        KxUserInfo.getInstance().setToken(tokenOf("inspector", "secret1"));
        String id = server.addTemplate(json);
        openOnInstrument();
        CustomShareTemplateMessageBean card = new CustomShareTemplateMessageBean();
        card.setTemplateId(id);
        card.setTemplateName("管道");
        // The chat holder is built off screen in a throwaway FrameLayout and bound to the card at
        // position 0.
        MessageContentHolder holder = new CustomShareTemplateHolder(MessageContentHolder.createItemView(new FrameLayout(main)));
        holder.layoutViews(card, 0);
        View tapped = holder.itemView.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.tv_template_name);
        // The click listener can sit on an ancestor of the name view, so the walk climbs parents
        // until it reaches a view that has one.
        while (!tapped.hasOnClickListeners()) {
            tapped = (View) tapped.getParent();
        }
        tapped.performClick();
        return waitForDialog(TemplateMeasureView.class);
    }

    /**
     * Reads every slot's displayed value from the adapter's data in list order; an unmeasured slot
     * reads 0.0.
     */
    private static List<String> slots(TemplateMeasureView view) {
        List<String> shown = new ArrayList<>();
        RecyclerView list = view.findViewById(R.id.measure_list);
        for (GatherBean bean : ((TemplateMeasureDataAdapter) list.getAdapter()).getData()) {
            shown.add(bean.getReShow());
        }
        return shown;
    }

    /**
     * Opens the chooser for a field, passes index to RadioGroup.check, which selects the child
     * whose view id equals it, and saves.
     */
    private static void choose(TemplateMeasureView view, int field, int index) {
        view.findViewById(field).performClick();
        TemplateSelectDialog select = waitForDialog(TemplateSelectDialog.class);
        ((RadioGroup) select.findViewById(R.id.rg_template_choose)).check(index);
        select.findViewById(R.id.set_save).performClick();
    }

    /** The reading the device sends (hundredths of a mm), as the template takes it. */
    private void read(TemplateMeasureView view, int hundredths) throws Exception {
        // Locale.US keeps a dot as decimal separator; the value goes out after 0x82 as low byte
        // then high byte, so 1234 is sent as 0xD2, 0x04 and must show as 12.34.
        String shown = String.format(java.util.Locale.US, "%.2f", hundredths / 100.0);
        device.send(0x82, hundredths & 0xFF, hundredths >> 8);
        waitFor("the reading " + shown, () -> shown.equals(((TextView) view.findViewById(R.id.tv_current_measure)).getText().toString()));
    }

    @Test
    public void aSharedTemplateIsMeasuredGroupByGroupAndCompletedAsExcel() throws Exception {
        TemplateMeasureView view = openTemplate(TEMPLATE);
        assertEquals("模板：管道", dialogText(view, R.id.tv_template_name));
        assertEquals("当前分组：A", dialogText(view, R.id.tv_group_name));
        // Index 1 among the group numbers selects A#2, shown as number 2 with both slots still
        // empty.
        choose(view, R.id.tv_group_num, 1);
        assertEquals("分组编号：2", dialogText(view, R.id.tv_group_num));
        assertEquals(Arrays.asList("0.0", "0.0"), slots(view));

        // Saving after one reading writes the unfinished-measurement JSON with reShow 12.34; the
        // second reading fills the other slot, and the average of 12.34 and 12.66 is 12.5.
        read(view, 1234);
        view.findViewById(R.id.btn_save_measure).performClick();
        File unfinished = new File(TUIConfig.getKxTemplateDownloadDir() + "管道_未完成测量.json");
        assertTrue(new String(Files.readAllBytes(unfinished.toPath()), "UTF-8").contains("\"reShow\":\"12.34\""));
        read(view, 1266);
        view.findViewById(R.id.btn_save_measure).performClick();
        assertEquals(Arrays.asList("12.34", "12.66"), slots(view));
        assertEquals("12.5", dialogText(view, R.id.tv_current_avg));

        // The report preview lists the group as name, slot count in brackets, then the average in
        // mm.
        view.findViewById(R.id.btn_preview_report).performClick();
        assertTrue(dialogText(waitForDialog(TemplatePreviewDialog.class), R.id.tv_preview).contains("A#2(2):12.5mm"));
        latestDialog().findViewById(R.id.btn_close).performClick();

        // After switching to group B, completing closes the view, deletes the unfinished file and
        // writes the .xls report; row index 4 holds A#2's name, count, average, unit and both
        // readings, and column 2 of row index 5 must read 无.
        choose(view, R.id.tv_group_name, 1);
        assertEquals("当前分组：B", dialogText(view, R.id.tv_group_name));
        view.findViewById(R.id.btn_complete).performClick();
        assertFalse(view.isShowing() || unfinished.exists());
        Sheet sheet = Workbook.getWorkbook(new File(TUIConfig.getKxTemplateDownloadDir() + "管道_报告.xls")).getSheet(0);
        List<String> row = new ArrayList<>();
        for (jxl.Cell cell : sheet.getRow(4)) {
            row.add(cell.getContents());
        }
        assertEquals(Arrays.asList("A#2", "2", "12.5", "mm", "12.34", "12.66"), row);
        assertEquals("无", sheet.getCell(2, 5).getContents());
    }

    @Test
    public void aTemplateWhoseStoredDataListIsEmptyTakesReadings() throws Exception {
        // String.replace changes every match, so both A groups get an empty dataList; their slots
        // must still be created, and a reading lands in the first.
        TemplateMeasureView view = openTemplate(TEMPLATE.replace("\"num\":2,\"avg\":true}", "\"num\":2,\"avg\":true,\"dataList\":[]}"));
        assertEquals(Arrays.asList("0.0", "0.0"), slots(view));
        read(view, 1234);
        assertEquals(Arrays.asList("12.34", "0.0"), slots(view));
    }

    // ---- rules ----

    @Test
    public void theGroupAverageSkipsUnmeasuredSlotsAndDropsTheRest() {
        // Int_src values are tenths of a micron: 123400 is 12.34 mm and 126700 is 12.67 mm; the
        // zero slot is skipped, so the mean 12.505 shows as 12.5 with the further digit dropped.
        TemplateGroup group = new TemplateGroup();
        for (int tenthsOfMicron : new int[]{123400, 0, 126700}) {
            GatherBean bean = new GatherBean();
            bean.setInt_src(tenthsOfMicron);
            group.addToDataList(bean);
        }
        assertEquals("12.5", group.getAvgBaen().getReShow());
        assertEquals("mm", group.getAvgBaen().getReDanW());
    }

    @Test
    public void theFrontCameraPreviewIsTurnedAgainstTheMirror() throws Exception {
        // A front camera mounted at 90 degrees must get display orientation 270, where a back
        // camera at 90 keeps 90.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 90;
        ShadowCamera.addCameraInfo(0, front);
        serveUpdateServer();
        main = launch(MainActivity.class, null);
        CameraTools.initCarema(main, new SurfaceTexture(0), new TextureView(main));
        assertEquals(270, shadowOf(openCamera()).getDisplayOrientation());
    }

    /**
     * Reads CameraTools' private static mCamera by reflection, so the test gets the same Camera
     * object that CameraTools opened.
     */
    private static Camera openCamera() throws Exception {
        Field field = CameraTools.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(null);
    }
}
