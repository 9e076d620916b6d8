package com.rd.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Stand-in for the instrument's serial port driver (a vendor native library, not served): opens the
 * device file as streams. The system property "serialport:" + path (e.g. "serialport:/dev/ttyMT0")
 * maps a device to another file, such as a pseudo-terminal that a run or test made. A thread reads
 * the device into chunks, so that available() tells what has arrived, as the driver's stream does.
 */
public class SerialPort {
    private final FileInputStream mFileInputStream;
    private final FileOutputStream mFileOutputStream;
    private final LinkedBlockingDeque<byte[]> chunks = new LinkedBlockingDeque<>();
    private final InputStream input = new InputStream() {
        @Override
        public int available() {
            return chunks.stream().mapToInt(c -> c.length).sum();
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            try {
                byte[] chunk = chunks.take();
                int n = Math.min(len, chunk.length);
                System.arraycopy(chunk, 0, b, off, n);
                if (n < chunk.length) {
                    chunks.addFirst(java.util.Arrays.copyOfRange(chunk, n, chunk.length));
                }
                return n;
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
    };

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        File file = new File(System.getProperty("serialport:" + device.getPath(), device.getPath()));
        mFileInputStream = new FileInputStream(file);
        mFileOutputStream = new FileOutputStream(file);
        Thread pump = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                int n;
                while ((n = mFileInputStream.read(buffer)) > 0) {
                    chunks.add(java.util.Arrays.copyOf(buffer, n));
                }
            } catch (IOException ignored) {
                // the port was closed
            }
        }, "SerialPort " + file);
        pump.setDaemon(true);
        pump.start();
    }

    public InputStream getInputStream() {
        return input;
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
