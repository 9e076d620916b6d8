// Stand-in for the far end of an instrument's serial port (a device, not to be had here): a socat
// pseudo-terminal pair whose app end the SerialPort stand-in opens for /dev/ttyMT0.
package com.lorraren.device;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Maps the app's /dev/ttyMT0 to its pseudo-terminal through the SerialPort stand-in's setting
 * "serialport:/dev/ttyMT0", reads what the app writes into a buffer that a subclass parses, and
 * writes the subclass's frames to the app.
 */
public abstract class PtyStandIn {
    private Process socat;
    private InputStream in;
    private OutputStream out;

    public void start() throws IOException, InterruptedException {
        File dir = Files.createTempDirectory("tty").toFile();
        File app = new File(dir, "app");
        File device = new File(dir, "device");
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + app, "pty,raw,echo=0,link=" + device)
                .redirectErrorStream(true).start();
        for (int i = 0; i < 100 && !(app.exists() && device.exists()); i++) {
            Thread.sleep(20);
        }
        System.setProperty("serialport:/dev/ttyMT0", app.getPath());
        in = new FileInputStream(device);
        out = new FileOutputStream(device);
        Thread reader = new Thread(this::read);
        reader.setDaemon(true);
        reader.start();
    }

    public void stop() {
        System.clearProperty("serialport:/dev/ttyMT0");
        if (socat != null) {
            socat.destroy();
        }
    }

    /** Writes bytes to the app in one write. */
    protected synchronized void write(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    /** Takes the whole frames at the start of data and returns how many bytes it used. */
    protected abstract int parse(byte[] data) throws IOException;

    private void read() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[256];
        try {
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
                byte[] data = buffer.toByteArray();
                int used = parse(data);
                buffer.reset();
                buffer.write(data, used, data.length - used);
            }
        } catch (IOException ignored) {
            // the pseudo-terminal closed
        }
    }
}
