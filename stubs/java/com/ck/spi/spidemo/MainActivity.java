package com.ck.spi.spidemo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the instrument's SPI driver (a vendor native library, not served): spiRead hands out
 * the waveform frames that a run or test queues with offer(), waiting briefly when there is none.
 */
public class MainActivity {
    private static final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
    private static volatile boolean open;

    public static void offer(byte[] frame) {
        frames.add(frame);
    }

    public void spiOpenWithGpio() {
        open = true;
    }

    public void spiClose() {
        open = false;
    }

    public static int spiRead(byte[] buffer, int length) {
        try {
            byte[] frame = open ? frames.poll(50, TimeUnit.MILLISECONDS) : null;
            if (frame == null) {
                return 0;
            }
            int n = Math.min(length, frame.length);
            System.arraycopy(frame, 0, buffer, 0, n);
            return n;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
    }
}
