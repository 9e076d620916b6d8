package com.lorraren.kxsuper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.lorraren.cmylib.view.Hc3aFullDialog;
import com.lorraren.device.DeviceStandIn;
import com.lorraren.hc3adevicelib.view.Hc3aMeasureRootView;

import java.io.File;

import org.junit.After;
import org.junit.Test;

/** The hc3a thickness gauge in device mode, against the device stand-in on the serial port. */
public class Hc3aTest extends AppTestBase {
    private final DeviceStandIn device = new DeviceStandIn();

    @After
    public void stopDevice() {
        device.stop();
    }

    /** The instrument with its companion measuring app installed, whose settings the library reads. */
    private Hc3aMeasureRootView openOnInstrument() throws Exception {
        runOnInstrument("hc3a");
        PackageInfo companion = new PackageInfo();
        companion.packageName = Hc3aMeasureRootView.measurePackageName;
        companion.applicationInfo = new ApplicationInfo();
        companion.applicationInfo.packageName = companion.packageName;
        companion.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), companion.packageName).getPath();
        new File(companion.applicationInfo.dataDir).mkdirs();
        shadowOf(app.getPackageManager()).installPackage(companion);
        device.answer(0x6E).answer(0x78, 0x05, 0x00).answer(0x79).start();
        serveUpdateServer();
        launch(MainActivity.class, null);
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof Hc3aFullDialog && dialog.isShowing());
        return dialog.findViewById(com.lorraren.cmylib.R.id.measure_root);
    }

    @Test
    public void theHandshakeStartsContinuousReadingsWhichShow() throws Exception {
        Hc3aMeasureRootView view = openOnInstrument();
        waitFor("continuous measuring (0x82)", () -> device.hasReceived(0x82));
        assertEquals(5, com.lorraren.hc3adevicelib.view.Hc3aMeasureRootView.mcu_ver);
        device.send(0x82, 0xD2, 0x04);
        TextView reading = view.findViewById(com.lorraren.hc3adevicelib.R.id.scanNum);
        waitFor("the reading 12.34", () -> "12.34".equals(reading.getText().toString()));
    }
}
