/*
 * Checks how the hc3a and mc3a SerialPortAll singletons frame outgoing commands and how hc3a
 * parses incoming ones. The send tests point the port path at a temporary file through a system
 * property and compare the file's bytes with the expected frame. The parse test feeds frames
 * straight to cpuAnayRecBuffer and records each listener call.
 */
package com.lorraren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device libraries' serial frames: FF FA FB 0F, 100 + payload length, command, payload. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFrameTest {
    /**
     * Keeps only the low byte of each int, so 0xFF is stored as -1 and compares equal to the
     * device's byte.
     */
    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    /** Opens the port on a file through the SerialPort stand-in, sends, and returns what was written. */
    private static byte[] written(Runnable open, Runnable send, Runnable close) throws Exception {
        // The property is set before open runs, and the file is read only after close.
        File port = File.createTempFile("ttyMT0", "");
        System.setProperty("serialport:/dev/ttyMT0", port.getPath());
        open.run();
        send.run();
        close.run();
        return Files.readAllBytes(port.toPath());
    }

    @Test
    public void hc3aSendsTwoByteLittleEndianIntsPaddedTo14Bytes() throws Exception {
        com.lorraren.hc3adevicelib.hc3a.SerialPortAll port = com.lorraren.hc3adevicelib.hc3a.SerialPortAll.getInstance();
        byte[] out = written(port::onInit, () -> port.sendCmds((byte) 0x78, new int[]{5900, 8, 360}), port::closeSerialPort);
        // 5900 is 0x170C, giving 0C 17; 8 gives 08 00; 360 is 0x0168, giving 68 01. The length
        // byte 0x6A is 100 plus those six bytes, and two zero bytes pad the frame to 14.
        assertArrayEquals(bytes(0xFF, 0xFA, 0xFB, 0x0F, 0x6A, 0x78, 0x0C, 0x17, 0x08, 0x00, 0x68, 0x01, 0x00, 0x00), out);
    }

    @Test
    public void mc3aSendsFourByteLittleEndianInts() throws Exception {
        com.lorraren.mc3adevicelib.mc3a.SerialPortAll port = com.lorraren.mc3adevicelib.mc3a.SerialPortAll.getInstance();
        byte[] out = written(port::onInit, () -> port.sendCmds((byte) 0x8C, new int[]{1234}), port::closeSerialPort);
        // 1234 is 0x04D2, written as D2 04 00 00 in four bytes; the length byte 0x68 is 100 plus
        // 4.
        assertArrayEquals(bytes(0xFF, 0xFA, 0xFB, 0x0F, 0x68, 0x8C, 0xD2, 0x04, 0x00, 0x00), out);
    }

    @Test
    public void hc3aParsesAReadingFrameAndRefusesAWrongLength() {
        List<Object[]> got = new ArrayList<>();
        com.lorraren.hc3adevicelib.hc3a.SerialPortAll port = com.lorraren.hc3adevicelib.hc3a.SerialPortAll.getInstance();
        port.setOnDataReceiveListener(new com.lorraren.hc3adevicelib.hc3a.SerialPortAll.OnDataReceiveListener() {
            public void onOpenSuccess() { }
            public void onOpenError(int error) { }
            public void onDataReceive(byte code, byte[] data) { got.add(new Object[]{code, data}); }
        });
        // 0x66 is 100 plus 2, matching the two bytes D2 04, so the frame is delivered.
        port.cpuAnayRecBuffer(bytes(0xFF, 0xFA, 0xFB, 0x0F, 0x66, 0x82, 0xD2, 0x04));
        // 0x64 means no payload: the command arrives with null data.
        port.cpuAnayRecBuffer(bytes(0xFF, 0xFA, 0xFB, 0x0F, 0x64, 0x6E));
        // 0x67 claims three payload bytes but only two follow, so no callback fires and the count
        // stays at 2.
        port.cpuAnayRecBuffer(bytes(0xFF, 0xFA, 0xFB, 0x0F, 0x67, 0x82, 0xD2, 0x04));
        assertEquals(2, got.size());
        assertEquals((byte) 0x82, got.get(0)[0]);
        assertArrayEquals(bytes(0xD2, 0x04), (byte[]) got.get(0)[1]);
        assertEquals((byte) 0x6E, got.get(1)[0]);
        assertNull(got.get(1)[1]);
    }
}
