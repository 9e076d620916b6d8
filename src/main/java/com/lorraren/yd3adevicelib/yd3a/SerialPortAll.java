/*
 * Manages the link to the device over serial port /dev/ttyMT0 at 9600 baud, through a lazily
 * created singleton. onInit opens the port through SerialPort, takes its streams and starts
 * ReadThread; set the listener beforehand to receive the open result. sendCmds builds a frame from
 * four header bytes, a length byte (payload size plus 100), the opcode and the payload, and
 * sendBuffer writes it. ReadThread cuts incoming bytes into frames, and cpuAnayRecBuffer checks
 * each one before calling onDataReceive with its opcode and payload. Failures reach onOpenError as
 * CONNECTERROR, SENDERROR or READERROR.
 */
package com.lorraren.yd3adevicelib.yd3a;

import android.util.Log;

import com.lorraren.yd3adevicelib.common.LogUtil;
import com.rd.io.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class SerialPortAll {
    private static SerialPortAll portUtil;
    private SerialPort mSerialPort;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    private ReadThread mReadThread;
    private String TAG = "cmy:" + this.getClass().getSimpleName();
    //串口号
    private String path = "/dev/ttyMT0";
    //波特率
    private int baudrate = 9600;
    private OnDataReceiveListener onDataReceiveListener = null;
    /**
     * Read by ReadThread's loop. closeSerialPort sets it, and onInit clears it so the port can be
     * reopened.
     */
    private boolean isStop = false;

    public int CONNECTERROR = -1;
    public int SENDERROR = -2;
    public int READERROR = -3;


    public void setOnDataReceiveListener(OnDataReceiveListener onDataReceiveListener) {
        this.onDataReceiveListener = onDataReceiveListener;
    }

    public static SerialPortAll getInstance() {
        // Created on the first call, and later calls return the same object, so all users share
        // one listener and one port.
        if (portUtil == null) {
            portUtil = new SerialPortAll();
        }
        return portUtil;
    }

    public void onInit() {
        try {
            //初始化 串口 输入输出流
            mSerialPort = new SerialPort(new File(path), baudrate, 0);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            // The streams are assigned before the thread starts, because ReadThread ends at once
            // if mInputStream is null.
            mReadThread = new ReadThread();
            isStop = false;
            mReadThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (onDataReceiveListener != null) {
                // onInit returns here, so onOpenSuccess does not fire when opening failed.
                onDataReceiveListener.onOpenError(CONNECTERROR);
            }
            return;
        }
        initOther();
    }

    private void initOther() {

        if (onDataReceiveListener != null) {
            onDataReceiveListener.onOpenSuccess();
        }
    }

    /**
     * 发送指令
     *
     * @param code
     * @param data
     */
    public boolean sendCmds(byte code, int[] data) {
        int len = 0;
        if (null != data) {
            len = data.length;
        }
        LogUtil.e(TAG + "  sendCmd:" + ByteUtil.byteToStr(code) + " int len:" + len);
        // Each int takes two bytes, so the frame is 6 + 2*len bytes. For example, data {300} gives
        // 8 bytes: header, 102, code, 0x01, 0x2C.
        byte[] cmds = new byte[6 + 2 * len];
        Arrays.fill(cmds, (byte) 0);
        System.arraycopy(ByteUtil.int2Bytes(Agreement.DefaultCodeToInt), 0, cmds, 0, 4);//头4个字节
        // The sum is done in int before the cast, so the byte is (2*len + 100) mod 256 and
        // payloads over 155 bytes wrap around.
        cmds[4] = (byte) ((byte) (len * 2) + (byte) Agreement.DefaultOrderAddLen);//包长度
        cmds[5] = code;
        for (int i = 0; i < len; i++) {
            // Only the low 16 bits of each int are sent, high byte first.
            System.arraycopy(ByteUtil.int2BytesForLow2B(data[i]), 0, cmds, 6 + i * 2, 2);
        }
        // bytesToHex with len 0 logs the whole frame.
        LogUtil.e(TAG + " sendCmds:" + ByteUtil.bytesToHex(cmds,0));
        return sendBuffer(cmds);
    }

    /**
     * 发送指令
     *
     * @param code
     * @param data
     */
    public boolean sendCmds(byte code, byte[] data) {
        int len = 0;
        if (null != data) {
            len = data.length;
        }
        LogUtil.e(TAG + "  sendCmd:" + ByteUtil.byteToStr(code) + " int len:" + len);
        // Bytes are copied as they are, so a 3-byte payload gives a 9-byte frame with length byte
        // 103. Null data sends a 6-byte frame with length byte 100.
        byte[] cmds = new byte[6 + 1 * len];
        Arrays.fill(cmds, (byte) 0);
        System.arraycopy(ByteUtil.int2Bytes(Agreement.DefaultCodeToInt), 0, cmds, 0, 4);//头4个字节
        cmds[4] = (byte) ((byte) (len * 1) + (byte) Agreement.DefaultOrderAddLen);//包长度
        cmds[5] = code;
        if (len > 0) {
            System.arraycopy(data, 0, cmds, 6, len);
        }
        LogUtil.e(TAG + " sendCmds:" + ByteUtil.bytesToHex(cmds,0));
        return sendBuffer(cmds);
    }

    /**
     * 向串口发送数据
     *
     * @param data
     */
    public boolean sendBuffer(byte[] data) {
        boolean result = false;
        try {
            LogUtil.e(TAG + " sendBuffer:" + ByteUtil.bytesToHex(data,0));
            // Returns false without writing when onInit has not opened the port or opening failed.
            // A write IOException also returns false and reports SENDERROR.
            if (null != mOutputStream) {
                mOutputStream.write(data);
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (onDataReceiveListener != null) {
                onDataReceiveListener.onOpenError(SENDERROR);
            }
        }
        return result;
    }


    /**
     * 分析数据是否正确
     *
     * @param datas
     */
    public void cpuAnayRecBuffer(byte[] datas) {
        //验证是否通信数据 正确数据的开头4字节是包头
        int  acceptCode = ByteUtil.bytesToInteger(datas, true);//接受到的code
        LogUtil.e(TAG + " codeToInt :" + acceptCode);
        // The first four bytes are read little-endian, matching how sendCmds writes the header.
        // Arrays shorter than four are zero-padded by bytesToInteger.
        if (acceptCode == Agreement.DefaultCodeToInt) {
            byte[] apcket_len_buff = new byte[4];
            Arrays.fill(apcket_len_buff, (byte) 0);
            apcket_len_buff[0] = datas[4];
            // The length byte is read unsigned, so 103 gives 3, and the frame must then be exactly
            // 9 bytes.
            int len = ByteUtil.bytesToInteger(apcket_len_buff, true) - Agreement.DefaultOrderAddLen;//指令数据长度
            LogUtil.e(TAG + " mcuOrder len :" + len);
            // The read thread hands on one frame at a time; a chunk of another length is discarded.
            if (len == datas.length - 6) {


                // An empty payload is handed on as null, not as an empty array.
                if (len == 0) {
                    onDataReceiveListener.onDataReceive(datas[5], null);
                } else if (len > 0) {
                    byte[] data = new byte[len];
                    System.arraycopy(datas, 6, data, 0, len);
                    onDataReceiveListener.onDataReceive(datas[5], data);
                } else {
                    LogUtil.e(TAG + "接收指令长度错误");
                }

            } else {
                LogUtil.e(TAG + " mcuOrder 接收和发送不一样长:");
            }
        } else {
            LogUtil.e("接收数据格式不对");
        }
    }

    public interface OnDataReceiveListener {
        public void onDataReceive(byte code, byte[] data);

        public void onOpenError(int errCode);

        public void onOpenSuccess();
    }


    //关闭串口开启线程
    public void closeSerialPort() {
        // isStop and the interrupt each end ReadThread's loop at its next check. A later onInit
        // opens the port anew and clears isStop.
        isStop = true;
        if (mReadThread != null) {
            mReadThread.interrupt();
        }
        if (mSerialPort != null) {
            mSerialPort.close();
        }
    }

    /**
     * 循环读取串口数据
     */
    private class ReadThread extends Thread {

        /**
         * Gives the expected size of the frame starting at buffer[0]. Before the length byte
         * arrives it assumes the 6-byte minimum; after that it is 6 plus the unsigned length byte
         * minus 100, e.g. 103 gives 9. A length byte under 100 yields less than 6.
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
                int size;
                try {
                    if (mInputStream == null) {
                        Log.e(TAG, "mInputStream == null");
                        return;
                    }
                    if (mInputStream.available() > 0) {//如果有数据就接收数据
                        // The buffer holds at most 64 bytes, so a longer frame is cut off and
                        // rejected as a length mismatch.
                        byte[] buffer = new byte[Agreement.BuffMaxSize];
                        size = mInputStream.read(buffer);
                        // Keeps reading until the frame is complete, the 64-byte buffer is full or
                        // a read returns nothing. For example, after 5 bytes it waits for the
                        // length byte, then for the rest of the frame.
                        while (size > 0 && size < buffer.length && size < frameLength(buffer, size)) {
                            int n = mInputStream.read(buffer, size, buffer.length - size);
                            if (n <= 0) {
                                break;
                            }
                            size += n;
                        }
                        if (size > 0) {
                            LogUtil.e(TAG + " ReadThread:接收到的原始数据:buffer:" + ByteUtil.bytesToHex(buffer, size));
                            // Fewer than 6 bytes cannot hold header, length and opcode, so such a
                            // chunk is only logged.
                            if (size > Agreement.BuffMinSize - 1) {
                                // Frames that came in one read are handed on one at a time; what
                                // is not a whole frame goes on as it came.
                                while (onDataReceiveListener != null && size > Agreement.BuffMinSize - 1) {
                                    int length = frameLength(buffer, size);
                                    // If the length is under 6, or not less than size, the rest of
                                    // the buffer is passed on as one chunk. Example: 18 bytes
                                    // holding two frames with length byte 103 send the first 9
                                    // bytes on, then the remaining 9 as a whole. A remainder under
                                    // 6 bytes ends the loop and is dropped along with the buffer.
                                    length = length >= Agreement.BuffMinSize && length < size ? length : size;
                                    byte[] buf = new byte[length];
                                    System.arraycopy(buffer, 0, buf, 0, length);
                                    cpuAnayRecBuffer(buf);
                                    size -= length;
                                    // Shifts the remaining bytes to the front, so frameLength
                                    // again finds the next frame's length byte at index 4.
                                    System.arraycopy(buffer, length, buffer, 0, size);
                                }
                            } else {
                                LogUtil.e(TAG + "指令长度认证失败");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a read IOException, ends the thread after reporting
                    // READERROR. The port stays open until closeSerialPort.
                    LogUtil.e(TAG + e.getMessage());
                    e.printStackTrace();
                    if (onDataReceiveListener != null) {
                        onDataReceiveListener.onOpenError(READERROR);
                    }
                    return;
                }
            }
        }
    }
}
