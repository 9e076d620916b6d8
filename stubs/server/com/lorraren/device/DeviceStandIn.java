// Stand-in for an instrument's measuring board (a device, not to be had here): plays the far end of
// the serial port /dev/ttyMT0 over a pseudo-terminal pair made with socat.
package com.lorraren.device;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Frames both ways are FF FA FB 0F, a length byte (100 + payload length), a command byte and the
 * payload; what the app pads after a frame (hc3a pads to 14 bytes) is skipped. The stand-in answers
 * each command it was told to answer with its reply payload, and sends the frames a run or test
 * gives it, one frame per write. It maps the app's /dev/ttyMT0 to its pseudo-terminal through the
 * SerialPort stand-in's setting "serialport:/dev/ttyMT0".
 */
public class DeviceStandIn {
    private static final byte[] HEAD = {(byte) 0xFF, (byte) 0xFA, (byte) 0xFB, 0x0F};
    private final Map<Integer, byte[]> answers = new HashMap<>();
    private final List<byte[]> received = new ArrayList<>();
    private Process socat;
    private InputStream in;
    private OutputStream out;
    private Thread reader;

    /** When the app sends this command, the device replies with the same command and this payload. */
    public DeviceStandIn answer(int command, int... payload) {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            bytes[i] = (byte) payload[i];
        }
        answers.put(command & 0xFF, bytes);
        return this;
    }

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
        reader = new Thread(this::read);
        reader.setDaemon(true);
        reader.start();
    }

    public void stop() {
        System.clearProperty("serialport:/dev/ttyMT0");
        if (socat != null) {
            socat.destroy();
        }
    }

    /** Sends one frame to the app. */
    public synchronized void send(int command, int... payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(HEAD);
        frame.write(100 + payload.length);
        frame.write(command);
        for (int b : payload) {
            frame.write(b);
        }
        out.write(frame.toByteArray());
        out.flush();
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The commands received so far, each as command byte then payload. */
    public synchronized List<byte[]> received() {
        return new ArrayList<>(received);
    }

    public synchronized boolean hasReceived(int command) {
        return received.stream().anyMatch(f -> (f[0] & 0xFF) == (command & 0xFF));
    }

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

    /** Takes the whole frames at the start of data, answers them and returns how many bytes it used. */
    private int parse(byte[] data) throws IOException {
        int pos = 0;
        while (true) {
            int start = indexOf(data, pos);
            if (start < 0) {
                return Math.max(pos, data.length - HEAD.length + 1);
            }
            if (data.length < start + 6) {
                return start;
            }
            int length = (data[start + 4] & 0xFF) - 100;
            if (data.length < start + 6 + length) {
                return start;
            }
            byte[] frame = Arrays.copyOfRange(data, start + 5, start + 6 + length);
            synchronized (this) {
                received.add(frame);
            }
            byte[] reply = answers.get(frame[0] & 0xFF);
            if (reply != null) {
                int[] payload = new int[reply.length];
                for (int i = 0; i < reply.length; i++) {
                    payload[i] = reply[i] & 0xFF;
                }
                send(frame[0] & 0xFF, payload);
            }
            pos = start + 6 + length;
        }
    }

    private static int indexOf(byte[] data, int from) {
        for (int i = from; i + HEAD.length <= data.length; i++) {
            if (data[i] == HEAD[0] && data[i + 1] == HEAD[1] && data[i + 2] == HEAD[2] && data[i + 3] == HEAD[3]) {
                return i;
            }
        }
        return -1;
    }
}
