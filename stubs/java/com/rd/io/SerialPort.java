package com.rd.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the instrument's serial port driver (a vendor native library, not served): opens the
 * device file as streams. The system property "serialport:" + path (e.g. "serialport:/dev/ttyMT0")
 * maps a device to another file, such as a pseudo-terminal that a run or test made.
 */
public class SerialPort {
    private final FileInputStream mFileInputStream;
    private final FileOutputStream mFileOutputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        File file = new File(System.getProperty("serialport:" + device.getPath(), device.getPath()));
        mFileInputStream = new FileInputStream(file);
        mFileOutputStream = new FileOutputStream(file);
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() {
        try {
            mFileInputStream.close();
            mFileOutputStream.close();
        } catch (IOException ignored) {
        }
    }
}
