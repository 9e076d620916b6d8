// Stand-in for an instrument's measuring board (a device, not to be had here): plays the far end of
// the serial port /dev/ttyMT0 over a pseudo-terminal pair made with socat (PtyStandIn).
package com.lorraren.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Frames both ways are FF FA FB 0F, a length byte (100 + payload length), a command byte and the
 * payload; what the app pads after a frame (hc3a pads to 14 bytes) is skipped. The stand-in answers
 * each command it was told to answer with its reply payload, and sends the frames a run or test
 * gives it, one frame per write.
 */
public class DeviceStandIn extends PtyStandIn {
    private static final byte[] HEAD = {(byte) 0xFF, (byte) 0xFA, (byte) 0xFB, 0x0F};
    private final Map<Integer, byte[]> answers = new HashMap<>();
    private final List<byte[]> received = new ArrayList<>();

    /** When the app sends this command, the device replies with the same command and this payload. */
    public DeviceStandIn answer(int command, int... payload) {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            bytes[i] = (byte) payload[i];
        }
        answers.put(command & 0xFF, bytes);
        return this;
    }

    /** One frame as the device sends it. */
    public static byte[] frame(int command, int... payload) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(HEAD, 0, HEAD.length);
        frame.write(100 + payload.length);
        frame.write(command);
        for (int b : payload) {
            frame.write(b);
        }
        return frame.toByteArray();
    }

    /** Sends one frame to the app. */
    public synchronized void send(int command, int... payload) throws IOException {
        write(frame(command, payload));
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

    /** Takes the whole frames at the start of data, answers them and returns how many bytes it used. */
    @Override
    protected int parse(byte[] data) throws IOException {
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
