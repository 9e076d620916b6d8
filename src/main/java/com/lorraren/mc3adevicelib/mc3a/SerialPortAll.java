/*
 * Drives the serial link. onInit opens the port and starts a reader thread, sendCmds packs a
 * command and ints into a frame and writes it, and the reader cuts incoming bytes into frames that
 * cpuAnayRecBuffer checks and passes to the listener. A frame is the four header bytes, a length
 * byte holding the payload size plus 100, a command byte, and then the payload. getInstance shares
 * one instance. Set the listener before onInit so it hears onOpenSuccess, or the CONNECTERROR,
 * SENDERROR and READERROR codes through onOpenError.
 */
package com.lorraren.mc3adevicelib.mc3a;

import android.util.Log;

import com.lorraren.mc3adevicelib.common.LogUtil;
import com.rd.io.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class SerialPortAll {
    private String TAG = "cmy:" + getClass().getSimpleName();
    private static SerialPortAll portUtil;
    private SerialPort mSerialPort;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    private ReadThread mReadThread;
    private String path = "/dev/ttyMT0";
    private int baudrate = 9600;
    public int CONNECTERROR = -1;
    public int SENDERROR = -2;
    public int READERROR = -3;

    private OnDataReceiveListener onDataReceiveListener = null;
    private boolean isStop = false;

    // 数据接收监听
    public void setOnDataReceiveListener(OnDataReceiveListener dataReceiveListener) {
        onDataReceiveListener = dataReceiveListener;
    }


    /**
     * Created on the first call; later calls return the same instance.
     */
    public static SerialPortAll getInstance() {
        if (null == portUtil) {
            portUtil = new SerialPortAll();


        }
        return portUtil;
    }

    public void onInit() {
        try {
            mSerialPort = new SerialPort(new File(path), baudrate, 0);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            /* Create a receiving thread */
            mReadThread = new ReadThread();
            // Cleared so that a port closed by closeSerialPort can be reopened with a new reader.
            isStop = false;
            mReadThread.start();

        } catch (Exception e) {
            e.printStackTrace();
            if (null != onDataReceiveListener) {
                onDataReceiveListener.onOpenError(CONNECTERROR);
            }
            return;

        }
        // Runs only after the try block succeeded; a failed open reports onOpenError alone.
        initOther();
    }


    private void initOther() {

        if(null != onDataReceiveListener) {
            onDataReceiveListener.onOpenSuccess();
        }

    }


    /**
     * For n ints the frame is 6 + 4n bytes, with each int written little-endian from byte 6 on.
     * For example, {1, 2} gives 14 bytes, with 108 in byte 4 and bytes 6-9 = 01 00 00 00. Null
     * data sends only the 6 leading bytes, with 100 as the length.
     */
    public boolean sendCmds(byte cmd, int[] data) {
        int int_len = data != null ? data.length : 0;
        LogUtil.e(TAG + "  sendCmd:" + ByteUtil.byteToStr(cmd)+" int len:"+int_len);
        byte[] sendData = new byte[6+4*int_len];
        Arrays.fill(sendData,(byte) 0);
        byte headCode[] = ByteUtil.int2Bytes(Agreement.DefaultCodeToInt);
        System.arraycopy(headCode,0,sendData,0,headCode.length);
        // length byte carries only the payload size, offset by DefaultOrderAddLen
        int AddLength = Agreement.DefaultOrderAddLen+4*int_len;
        // The cast keeps only the low 8 bits, which read back unsigned stay correct up to 38 ints
        // (100 + 152 = 252).
        sendData[4] = (byte) (AddLength); // len
        sendData[5] = cmd; // CMD
        for (int i = 0; i < int_len; i++) {
            byte data_buff[] = ByteUtil.int2Bytes(data[i]);
            System.arraycopy(data_buff, 0, sendData, 6 +i*4, data_buff.length);
        }
        boolean isSendSuccess = sendBuffer(sendData);
        return isSendSuccess;
    }



    /**
     * Returns false without writing when the port was never opened, and false after an
     * IOException, which also reports SENDERROR. A len of 0 makes the log show the whole array.
     */
    public boolean sendBuffer(byte[] data) {
        boolean can_write = false;
        try {
            LogUtil.e(TAG + " sendBuffer:" + ByteUtil.bytesToHex(data,0));
            if (null != mOutputStream) {
                mOutputStream.write(data);
                can_write = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (null != onDataReceiveListener) {
                onDataReceiveListener.onOpenError(SENDERROR);
            }
        }
        return can_write;
    }


    /**
     * Takes one frame; the reader always passes at least 6 bytes. The length byte goes into the
     * low byte of a zeroed int to get its unsigned value, and the payload size is that value minus
     * 100. The frame must be exactly 6 bytes plus that size, or it is dropped: byte 4 = 108 needs
     * 14 bytes and passes bytes 6-13 as data. The listener must be set; the reader only calls this
     * method while one is.
     */
    public void cpuAnayRecBuffer(byte[] bytes) {

        int codeToInt = ByteUtil.bytesToInteger(bytes, 0, true);
        LogUtil.e(TAG + " codeToInt :" + codeToInt);

        if (codeToInt == Agreement.DefaultCodeToInt) {
            byte lenByte[] =new byte[4];
            Arrays.fill(lenByte, (byte) 0);
            lenByte[0] = bytes[4];
            int mcuOrder = ByteUtil.bytesToInteger(lenByte, 0, true)-Agreement.DefaultOrderAddLen;
            LogUtil.e(TAG  + " mcuOrder len :" + mcuOrder);
            if(bytes.length != 6+mcuOrder){
                LogUtil.e(TAG  + " mcuOrder 接收和发送不一样长:");
                return;
            }
            if(mcuOrder == 0) {
                onDataReceiveListener.onDataReceive(bytes[5], null);
            }else if(mcuOrder > 0){
                byte data[] = new byte[mcuOrder];
                System.arraycopy(bytes,6,data,0,data.length);
                onDataReceiveListener.onDataReceive(bytes[5], data);
            }else{
                LogUtil.e(TAG  + "接收指令长度错误");
            }

        }else{
            LogUtil.e("接收数据格式不对"  );
        }
    }

    public interface OnDataReceiveListener {
        void onDataReceive(byte cmd, byte[] buffer);

        void onOpenError(int code);

        void onOpenSuccess();
    }

    /**
     * Polls available() in a tight loop. A frame split across reads is read on until its length
     * byte's count has arrived, up to 64 bytes. Any exception reports READERROR
     * and ends the thread.
     */
    private class ReadThread extends Thread {

        /**
         * Returns 6 + unsigned byte 4 - 100, so 104 gives 10. Before byte 4 has arrived, it
         * answers the minimum, 6.
         */
        private int frameLength(byte[] buffer, int size) {
            if (size < 5) {
                return Agreement.BuffMinSize;
            }
            return Agreement.BuffMinSize + (buffer[4] & 0xff) - Agreement.DefaultOrderAddLen;
        }

        @Override
        public void run() {
            super.run();
            while (!isStop && !isInterrupted()) {
                int size = 0;
                try {
                    if (mInputStream == null) {
                        Log.e(TAG, "mInputStream == null");
                        return;
                    }
                    // available() does not block, so with no data the loop spins straight back to
                    // it.
                    if (mInputStream.available() > 0) {
                        byte[] buffer = new byte[Agreement.BuffMaxSize];
                        size = mInputStream.read(buffer);
                        // Reads more into the same buffer until the first frame is whole, the
                        // buffer is full, or a read returns nothing.
                        while (size > 0 && size < buffer.length && size < frameLength(buffer, size)) {
                            int n = mInputStream.read(buffer, size, buffer.length - size);
                            if (n <= 0) {
                                break;
                            }
                            size += n;
                        }
                        if (size > 0) {
                            LogUtil.e(TAG + " ReadThread:接收到的原始数据:buffer:" + ByteUtil.bytesToHex(buffer, size));
                            if (Agreement.BuffMinSize <= size) {
                                // Frames that came in one read are handed on one at a time; what
                                // is not a whole frame goes on as it came.
                                while (null != onDataReceiveListener && Agreement.BuffMinSize <= size) {
                                    int length = frameLength(buffer, size);
                                    // A length under 6, or one not shorter than what remains,
                                    // takes the rest as one piece. For example, with 20 bytes and
                                    // 104 in byte 4, the first 10 bytes go out, and the other 10
                                    // shift to the start and are measured by their own byte 4.
                                    length = length >= Agreement.BuffMinSize && length < size ? length : size;
                                    byte b_buff[] = new byte[length];
                                    System.arraycopy(buffer, 0, b_buff, 0, b_buff.length);
                                    cpuAnayRecBuffer(b_buff);
                                    // If fewer than 6 bytes are left, the loop ends and they are
                                    // discarded with the buffer.
                                    size -= length;
                                    System.arraycopy(buffer, length, buffer, 0, size);
                                }
                            } else {
                                LogUtil.e(TAG + "指令长度认证失败");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != onDataReceiveListener) {
                        onDataReceiveListener.onOpenError(READERROR);
                    }
                    return;
                }
            }
        }
    }

    /**
     * isStop and the interrupt end the reader loop when it next tests them; onInit can reopen the
     * port afterwards.
     */
    public void closeSerialPort() {
        isStop = true;
        if (mReadThread != null)
            mReadThread.interrupt();
        if (null != mSerialPort) {
            mSerialPort.close();
        }

    }
}
