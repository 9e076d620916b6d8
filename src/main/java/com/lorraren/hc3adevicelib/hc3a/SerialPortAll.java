/*
 * Drives one serial link to a microcontroller. A shared instance opens a fixed device node, writes
 * fixed 14-byte command frames and runs a background thread that reads bytes, cuts them into
 * frames and reports each frame's code and payload to a single listener. A frame is a 4-byte
 * header built from Agreement.DefaultCodeToInt, then a length byte at index 4 holding payload
 * length plus Agreement.DefaultOrderAddLen, a code byte at index 5 and the payload from index 6;
 * sendCmds builds that layout and cpuAnayRecBuffer checks it. The listener should be set before
 * onInit so that open success or failure is reported. closeSerialPort stops the reader through the
 * isStop flag it shares with the thread.
 */
package com.lorraren.hc3adevicelib.hc3a;

import android.util.Log;

import com.lorraren.hc3adevicelib.common.LogUtil;
import com.rd.io.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class SerialPortAll {
    /**
     * Created by getInstance on first use and returned on every later call, so all callers share
     * one port, one listener and one reader thread.
     */
    private static SerialPortAll portUtil;
    private String TAG=  "cmy:" + getClass().getSimpleName();
    /**
     * Device node that onInit opens together with baudrate below; nothing in this class changes
     * either value.
     */
    private String path ="/dev/ttyMT0";
    private InputStream mInputStream;
    private ReadThread mReadThread;
    private SerialPort mSerialPort;
    private OutputStream mOutputStream;
    private int baudrate = 115200;
    /**
     * Single listener, where a later set replaces the earlier one; data and read-error callbacks
     * run on the reader thread, not on the caller's thread.
     */
    private OnDataReceiveListener onDataReceiveListener = null;
    /**
     * Written by onInit and closeSerialPort and checked by the reader loop on every pass; true
     * stops the loop.
     */
    private boolean isStop = false;
    /**
     * Codes passed to onOpenError: -1 when opening fails, -2 when a write throws, -3 when the
     * reader throws.
     */
    public int CONNECTERROR = -1;
    public int SENDERROR = -2;
    public int READERROR = -3;
    public void setOnDataReceiveListener(
            OnDataReceiveListener dataReceiveListener) {
        onDataReceiveListener = dataReceiveListener;
    }


    public static SerialPortAll getInstance(){

        if(portUtil==null){
            portUtil= new SerialPortAll();
        }
        return portUtil;
    }
    /**
     * Opens the port and starts the reader thread. If opening fails, onOpenError(CONNECTERROR)
     * fires and initOther is skipped, so the listener does not get onOpenSuccess.
     */
    public void onInit() {
        try {
            //串口号；波特率
            mSerialPort = new SerialPort(new File(path), baudrate, 0);
            //获取打开的串口中的输出流，对应的是串口外接设备的输入流
            mOutputStream = mSerialPort.getOutputStream();
            //获取打开的串口中的输入流，对应的是串口外接设备的输出流
            mInputStream = mSerialPort.getInputStream();
            mReadThread = new ReadThread();
            // Cleared before start so that a port closed earlier can be reopened by calling onInit
            // again.
            isStop = false;
            mReadThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (onDataReceiveListener != null) {
                onDataReceiveListener.onOpenError(CONNECTERROR);
            }
            return;
        }
        // Reached only when every step in the try block succeeded.
        initOther();
    }

    private void initOther() {
        if (onDataReceiveListener != null) {
            onDataReceiveListener.onOpenSuccess();
        }
    }

    public boolean  sendCmds(byte mcu_code,int[] data) {
         // Null data gives a 6-byte frame with no payload.
         int dataLen = data==null? 0: data.length;
         LogUtil.e(TAG+ "  sendCmd:"+ ByteUtil.byteToStr(mcu_code)+" int len:"+ dataLen);
//        创建6固定头+数据长度字节
        byte dif = (byte) (dataLen * 2 + Agreement.DefaultOrderAddLen);
        // Each int takes two bytes, so 2 ints give 6+4=10 bytes. Since sendBuffer caps frames at
        // 14 bytes, at most 4 ints fit; 5 ints make 16 bytes and the send returns false.
        byte[] cmds = new byte[dataLen * 2 + 6];
        Arrays.fill(cmds, (byte) 0x00);
//        int转换 byte[4] 一个int型为4个byte
        System.arraycopy(ByteUtil.int2Bytes(Agreement.DefaultCodeToInt), 0, cmds, 0, 4);
        cmds[4] = dif;
        cmds[5] = mcu_code;
        for (int i = 0; i < dataLen; i++) {
            // Value i lands at offsets 6+2i and 7+2i, taking the two bytes returned by
            // int2BytesForLow2B.
            System.arraycopy(ByteUtil.int2BytesForLow2B(data[i]), 0, cmds, 2 * i + 6, 2);
        }
       LogUtil.e(TAG+" sendCmds:"+ ByteUtil.bytesToHex(cmds,0));

        return sendBuffer(cmds);
    }

    public boolean sendCmds(byte mcu_code, byte[] data) {
        int dataLen = data == null ? 0 : data.length;
        LogUtil.e(TAG + "  sendCmd:" + ByteUtil.byteToStr(mcu_code) + " int len:" + dataLen);
        //        创建6固定头+数据长度字节
        byte dif = (byte) (dataLen * 1 + Agreement.DefaultOrderAddLen);
        // One byte per element, so up to 8 payload bytes fit the 14-byte frame.
        byte[] cmds = new byte[dataLen * 1 + 6];
        Arrays.fill(cmds, (byte) 0x00);
//        int转换 byte[4] 一个int型为4个byte
        System.arraycopy(ByteUtil.int2Bytes(Agreement.DefaultCodeToInt), 0, cmds, 0, 4);
        cmds[4] = dif;
        cmds[5] = mcu_code;
        for (int i = 0; i < dataLen; i++) {
            // Only the first of the two bytes returned by int2BytesForLow2B is copied for each
            // element.
            System.arraycopy(ByteUtil.int2BytesForLow2B(data[i]), 0, cmds, 1 * i + 6, 1);
        }
        LogUtil.e(TAG + " sendCmds:" + ByteUtil.bytesToHex(cmds, 0));
        return sendBuffer(cmds);
    }

    /**写入串口的流数据缓存
     * 数组固定长度14
     */
    public boolean sendBuffer(byte[] buffer) {
        boolean result = false;
        // Every write is exactly 14 bytes, and a shorter frame is padded with zeros; for example,
        // a 10-byte frame is followed by 4 zero bytes.
        byte[] sendData = new byte[14];
        int len = buffer.length;
        if (len > sendData.length) {
            return false;
        }
        System.arraycopy(buffer, 0, sendData, 0, len);
        try {
            LogUtil.e(TAG +" sendBuffer:"+ ByteUtil.bytesToHex(sendData,0));
            // Before onInit, or after it failed, the stream is null: nothing is written and false
            // is returned without an error callback.
            if (mOutputStream != null) {

                mOutputStream.write(sendData);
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
     * 处理CPU发送过来的命令字
     * @param cmds_buffer
     */
    public void cpuAnayRecBuffer(byte[] cmds_buffer) {
        // Reads the header from the first bytes of the frame and compares it to the protocol
        // constant; a frame with any other header is dropped with only a log.
        int codeToInt = ByteUtil.bytesToInteger(cmds_buffer,true);

        LogUtil.e(TAG+" codeToInt :"+codeToInt);
        if(codeToInt ==  Agreement.DefaultCodeToInt){

            byte[] dif_buffer = new byte[4];
            Arrays.fill(dif_buffer, (byte) 0x00);
            dif_buffer[0] = cmds_buffer[4];
            // Only byte 4 goes into an otherwise zero 4-byte array, so the length comes from that
            // single byte; subtracting DefaultOrderAddLen leaves the payload size.
            int dif_length = ByteUtil.bytesToInteger(dif_buffer,true)-Agreement.DefaultOrderAddLen;
            LogUtil.e(TAG+" mcuOrder len :"+dif_length);
            // A frame is accepted only if its real length equals 6 header bytes plus that payload
            // size; otherwise it is dropped with a log.
            if (cmds_buffer.length != dif_length+6){
                LogUtil.e(TAG+" mcuOrder 接收和发送不一样长:");

            }else {
                if (dif_length == 0) {
                    // The listener is used without a null check because the reader loop calls this
                    // only while a listener is set; an empty payload is delivered as null.
                    onDataReceiveListener.onDataReceive(cmds_buffer[5], null);
                } else if (dif_length > 0) {

                    byte[] real_data = new byte[dif_length];
                    System.arraycopy(cmds_buffer, 6, real_data, 0, dif_length);
                    onDataReceiveListener.onDataReceive(cmds_buffer[5], real_data);

                } else {
                    LogUtil.e(TAG + "接收指令长度错误");
                }
            }
        }else {
            LogUtil.e("接收数据格式不对");
        }


    }
    /**
     * 关闭串口
     */
    public void closeSerialPort() {
        // Both the flag and the interrupt end the reader loop at its next check; the port is
        // closed after that.
        isStop = true;
        if (null != mReadThread) {
            mReadThread.interrupt();
        }
        if (null != mSerialPort) {
            mSerialPort.close();
        }
    }

    /**
     * 读取数据的线程
     */
    private class ReadThread extends Thread {

        /**
         * Expected whole-frame length. Before the length byte at index 4 has arrived it returns
         * the minimum size; after that it returns the minimum plus the payload size taken from
         * byte 4 read as unsigned.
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
            // Busy-polls available() without sleeping; each read takes at most 64 bytes, and a
            // frame split across reads is read on until its length byte's count has arrived.
            while (!isStop && !isInterrupted()) {
                try {
                    // A missing stream ends this thread for good; only a new onInit starts another
                    // one.
                    if (mInputStream == null) {
                        Log.e(TAG, "mInputStream == null");
                        return;
                    }
                    if (mInputStream.available() > 0) {//说明有数据
                        byte[] buffer = new byte[Agreement.BuffMaxSize];
                        // The first read takes whatever is available. The loop below keeps reading
                        // into the same buffer until the count reaches frameLength, the buffer is
                        // full or a read returns nothing.
                        int size = mInputStream.read(buffer);
                        while (size > 0 && size < buffer.length && size < frameLength(buffer, size)) {
                            int n = mInputStream.read(buffer, size, buffer.length - size);
                            if (n <= 0) {
                                break;
                            }
                            size += n;
                        }
                        if (size > 0) {

                            LogUtil.e(TAG+" ReadThread:接收到的原始数据:buffer:"+ ByteUtil.bytesToHex(buffer,size));
                            // Five bytes or fewer cannot hold the header and length byte, so such
                            // reads are only logged.
                            if (size > 5) {
                                // Frames that came in one read are handed on one at a time; what
                                // is not a whole frame goes on as it came.
                                while (onDataReceiveListener != null && size > 5) {
                                    int length = frameLength(buffer, size);
                                    // A length outside BuffMinSize..size-1 marks the last or a
                                    // partial frame, which is taken whole. Example: 16 bytes
                                    // holding two 8-byte frames cut off 8 first; the remaining 8
                                    // fails length < size and is taken as the final piece.
                                    length = length >= Agreement.BuffMinSize && length < size ? length : size;
                                    byte[] final_data = new byte[length];
                                    System.arraycopy(buffer, 0, final_data, 0, length);
                                    cpuAnayRecBuffer(final_data);
                                    size -= length;
                                    // Moves the unread rest to the front. Once 5 or fewer bytes
                                    // remain the loop stops and they are discarded, since the next
                                    // pass allocates a fresh buffer.
                                    System.arraycopy(buffer, length, buffer, 0, size);
                                }
                            } else {
                                LogUtil.e(TAG+"指令长度认证失败");
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including one thrown by a listener callback, reports
                    // READERROR and ends the thread.
                    if (onDataReceiveListener != null) {
                        onDataReceiveListener.onOpenError(READERROR);
                    }
                    break;
                }
            }
        }
    }

    public interface OnDataReceiveListener {
        void onOpenSuccess();
        void onOpenError(int error);
        /**
         * mcu_code is frame byte 5; buffer is the payload from byte 6, or null when the frame
         * carries none.
         */
        void onDataReceive(byte mcu_code,byte[] buffer);
    }


}
