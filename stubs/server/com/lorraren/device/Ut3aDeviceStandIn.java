// Stand-in for the ut3a flaw detector's measuring board (a device, not to be had here): plays the far
// end of the serial port /dev/ttyMT0 over a pseudo-terminal pair made with socat (PtyStandIn).
package com.lorraren.device;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app sends commands AA 55 cmd len data FA. The board keeps which gates the 0xCC commands
 * opened (sub-command 1/2 open/close gate A, 17/18 gate B) and sends, for the open gates, gate
 * frames AA 55 st 04 T2 T1 T0 H FA (st CD for gate A, CE for gate B; T the echo time in 10 ns ticks,
 * H the echo height centred on 127): 9 bytes for one open gate, A then B in one 18-byte write for
 * both.
 */
public class Ut3aDeviceStandIn extends PtyStandIn {
    private final List<byte[]> received = new ArrayList<>();
    private volatile boolean gateAOpen;
    private volatile boolean gateBOpen;

    /** Sends the echo seen in each open gate; nothing when no gate is open. */
    public void echo(int ticksA, int heightA, int ticksB, int heightB) throws IOException {
        byte[] a = gateFrame(0xCD, ticksA, heightA);
        byte[] b = gateFrame(0xCE, ticksB, heightB);
        if (gateAOpen && gateBOpen) {
            byte[] both = Arrays.copyOf(a, 18);
            System.arraycopy(b, 0, both, 9, 9);
            write(both);
        } else if (gateAOpen || gateBOpen) {
            write(gateAOpen ? a : b);
        }
    }

    private static byte[] gateFrame(int state, int ticks, int height) {
        return new byte[]{(byte) 0xAA, 0x55, (byte) state, 4, (byte) (ticks >> 16), (byte) (ticks >> 8), (byte) ticks, (byte) height, (byte) 0xFA};
    }

    public boolean isGateOpen(char gate) {
        return gate == 'A' ? gateAOpen : gateBOpen;
    }

    /** The commands received so far, each as the whole frame AA 55 cmd len data FA. */
    public synchronized List<byte[]> received() {
        return new ArrayList<>(received);
    }

    /** How many times the app sent the command AA 55 command len data FA (data as unsigned bytes). */
    public synchronized long count(int command, int... data) {
        byte[] frame = new byte[data.length + 5];
        frame[0] = (byte) 0xAA;
        frame[1] = 0x55;
        frame[2] = (byte) command;
        frame[3] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            frame[4 + i] = (byte) data[i];
        }
        frame[frame.length - 1] = (byte) 0xFA;
        return received.stream().filter(f -> Arrays.equals(f, frame)).count();
    }

    @Override
    protected int parse(byte[] data) {
        int pos = 0;
        while (true) {
            while (pos + 1 < data.length && !((data[pos] & 0xFF) == 0xAA && data[pos + 1] == 0x55)) {
                pos++;
            }
            if (data.length < pos + 5) {
                return pos;
            }
            int end = pos + 4 + (data[pos + 3] & 0xFF);
            if (data.length <= end) {
                return pos;
            }
            if ((data[end] & 0xFF) == 0xFA) {
                byte[] frame = Arrays.copyOfRange(data, pos, end + 1);
                synchronized (this) {
                    received.add(frame);
                }
                if ((frame[2] & 0xFF) == 0xCC && frame.length == 8) {
                    int sub = frame[4];
                    gateAOpen = sub == 1 || (gateAOpen && sub != 2);
                    gateBOpen = sub == 17 || (gateBOpen && sub != 18);
                }
                pos = end + 1;
            } else {
                pos++;
            }
        }
    }
}
