package com.lorraren.kxsuper;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import com.lorraren.cmylib.view.Ut3aFullDialog;
import com.lorraren.device.Ut3aDeviceStandIn;
import com.lorraren.ut3adevicelib.common.FilesTools;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;
import com.lorraren.ut3adevicelib.view.MeasureRootView;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;

/** The ut3a flaw detector on an instrument: MainActivity shows Ut3aFullDialog, its board is the device stand-in. */
public abstract class Ut3aTestBase extends AppTestBase {
    protected final Ut3aDeviceStandIn device = new Ut3aDeviceStandIn();
    protected Dialog measureDialog;
    protected MeasureRootView root;

    @Before
    public void instrumentStorage() {
        // A US locale gives "59.4" and not "59,4", so the text asserts hold.
        Locale.setDefault(Locale.US);
        // The library keeps its settings in /sdcard/Lorraren, the instrument's external storage.
        FilesTools.dir = new File(Environment.getExternalStorageDirectory(), "Lorraren");
        // When storage is not mounted, the library cannot write passageway.json.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Globals are reset so one test's passageway does not carry into the next.
        GlobalPublicVariable.init();
    }

    @After
    public void stopDevice() {
        // Dismissing the dialog detaches the view, which stops the port, the power and the SPI reader.
        if (measureDialog != null) {
            // Null when the test never opened the instrument.
            measureDialog.dismiss();
        }
        // Stopped after the dismiss, so the app's shutdown still has a board to talk to.
        device.stop();
    }

    /** MainActivity on a ut3a instrument, once the start-up commands have gone out. */
    protected void openOnInstrument() throws Exception {
        runOnInstrument("ut3a");
        // The board must be listening before the app opens its port.
        device.start();
        serveUpdateServer();
        start(1);
    }

    /** Starts MainActivity for the given time and waits for the last start-up command (delay, 0xCB). */
    protected void start(int times) {
        launch(com.lorraren.kxsuper.MainActivity.class, null);
        measureDialog = latestDialog();
        assertTrue(measureDialog instanceof Ut3aFullDialog && measureDialog.isShowing());
        root = measureDialog.findViewById(com.lorraren.cmylib.R.id.measure_root);
        // Each start sends one 0xCB with delay 0, so start(2) waits for the second; a nonzero
        // saved delay never matches.
        waitFor("the last start-up command", () -> device.count(0xCB, 0, 0, 0) == times);
    }

    /** A 727-byte SPI frame: AA 55, three ignored bytes, 720 samples (baseline 0x80, one echo), 01 FA. */
    protected static byte[] spiFrame(int echoAt, int echo, int tail) {
        int samples = 720;
        byte[] frame = new byte[samples + 7];
        // Every byte starts as the 0x80 baseline; the header, echo and tail are then overwritten.
        Arrays.fill(frame, (byte) 0x80);
        frame[0] = (byte) 0xAA;
        frame[1] = 0x55;
        frame[2] = frame[3] = frame[4] = 0;
        // Samples begin at byte 5, so echoAt must be 0 to 719.
        frame[5 + echoAt] = (byte) echo;
        // Bytes 725 and 726 hold the tail.
        frame[samples + 5] = 1;
        frame[samples + 6] = (byte) tail;
        return frame;
    }

    protected static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only the owner's own class, not fields it inherits.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    protected void click(int id) {
        root.findViewById(id).performClick();
    }

    protected String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected void waitSent(int cmd, int... data) {
        waitFor(String.format("command %02X %s", cmd, Arrays.toString(data)), () -> device.count(cmd, data) > 0);
    }

    protected void echo(int ticksA, int heightA, int ticksB, int heightB) {
        try {
            device.echo(ticksA, heightA, ticksB, heightB);
        } catch (IOException e) {
            // Rethrown unchecked so the BooleanSupplier lambda in echoUntil can call it.
            throw new UncheckedIOException(e);
        }
    }

    /** Sends the same echoes about every 100 ms, as the board does, until the app has done. */
    protected void echoUntil(String what, int ticksA, int heightA, int ticksB, int heightB, BooleanSupplier done) {
        int[] calls = {0};
        waitFor(what, () -> {
            // Only every fifth poll sends, starting with the first, so frames are spaced and not
            // flooded.
            if (calls[0]++ % 5 == 0) {
                echo(ticksA, heightA, ticksB, heightB);
            }
            return done.getAsBoolean();
        });
    }
}
