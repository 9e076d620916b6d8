/*
 * Opens a serial device, exchanges framed messages over it and hands each received frame's
 * function code and data to one listener. An outgoing frame is the 4-byte marker from
 * ByteUtil.int2Bytes(0x0FFBFAFF), a length byte equal to the data byte count plus 100, the
 * function code, then the data; sendCmds builds it and sendBuffer writes it. onInit opens the port
 * and starts ReadThread, which reads waiting bytes, cuts them into frames by their length bytes
 * and passes each one to cpuAnayRecBuffer, which checks marker and length and calls the listener.
 * Set the listener before onInit so the open callbacks reach it, and call closeSerialPort to stop
 * the thread and release the port.
 */
package com.lorraren.pcmcomlib.port;

import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.lorraren.pcmcomlib.event.LogEvent;
import com.lorraren.pcmcomlib.io.SerialPortFinder;
import com.lorraren.pcmcomlib.utils.ByteUtil;
import com.rd.io.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class SerialPortAll {
    private String TAG="cmy_SerialPortAll ";

    /**
     * onInit always opens this device at this rate; nothing in this class assigns them.
     */
    private String path="/dev/ttyMT0";
    private int baudrate=9600;
    private ReadThread mReadThread;

    private OnDataReceiveListener onDataReceiveListener=null;
    private boolean isStop = false;
    /**
     * Shared instance, created by the first getInstance call.
     */
    private static SerialPortAll portUtil;
    private SerialPort mSerialPort;
    private SerialPortFinder mSerialPortFinder = new SerialPortFinder();

    /**
     * Codes passed to onOpenError: CONNECTERROR when opening fails, SENDERROR when a write throws,
     * READERROR when reading throws and the reader thread stops.
     */
    public int CONNECTERROR=-1;
    public int SENDERROR=-2;
    public int READERROR=-3;


    /**
     * When true, each read the reader accepts is posted to EventBus as a LogEvent holding its hex
     * text.
     */
    private boolean printLog;
    private InputStream mInputStream;
    private OutputStream mOutputStream;


    public void setOnDataReceiveListener(OnDataReceiveListener dataReceiveListener,boolean _printLog) {
        onDataReceiveListener = dataReceiveListener;
        printLog=_printLog;
    }

    public static SerialPortAll getInstance() {
        if (null == portUtil) {
            portUtil = new SerialPortAll();
        }
        return portUtil;
    }


    /**
     * onDataReceive is called on the reader thread; onOpenSuccess and onOpenError(CONNECTERROR)
     * are called on the thread that calls onInit.
     */
    public interface OnDataReceiveListener {
        void onDataReceive(byte funcCode, byte[] buffer);

        void onOpenSuccess();

        void onOpenError(int type);

    }

    public void onInit() {
        scanPort();
        try {
            mSerialPort = new SerialPort(new File(path), baudrate, 0);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            mReadThread = new ReadThread();
            // isStop is cleared before the thread starts, so a reopen after closeSerialPort runs
            // the read loop again.
            isStop = false;
            mReadThread.start();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            e.printStackTrace();
            if (onDataReceiveListener != null) {
                onDataReceiveListener.onOpenError(CONNECTERROR);
            }
            return;
        }

        // This runs after the try block only when opening succeeded.
        initOther();
    }

    private void initOther() {
        if (onDataReceiveListener != null) {
            onDataReceiveListener.onOpenSuccess();
        }
    }

    private void scanPort(){
        String[] allDevices = mSerialPortFinder.getAllDevices();
        for (String device : allDevices) {
            Log.e(TAG, ""+device);
        }

        String[] allDevicesPath = mSerialPortFinder.getAllDevicesPath();
        for (String devicePath : allDevicesPath) {
            Log.e(TAG, ""+devicePath);
        }
    }



    /************************写操作start********************************************************/


    /**
     * 发送到cpu
     * @param funcCode
     * @param data
     * @return
     */
    public boolean sendCmds(byte funcCode,int[] data) {
        int len=data==null ? 0 :data.length;
        LogUtils.e(TAG+"  sendCmd:"+ByteUtil.byteToStr(funcCode)+" int len:"+len);
        // Each int takes 4 bytes, so 3 ints give a length byte of 3*4+100 = 112 and an 18-byte
        // frame. The byte cast holds values up to 255, so up to 38 ints fit (38*4+100 = 252); more
        // wrap around.
        byte[] bytesbuf=new byte[6+len*4];
        Arrays.fill(bytesbuf, (byte) 0);

        System.arraycopy(ByteUtil.int2Bytes(0x0FFBFAFF), 0, bytesbuf, 0, 4);
        bytesbuf[4]=(byte) (len*4+100);
        bytesbuf[5]= funcCode;
        for (int i=0;i<len;i++){
            System.arraycopy(ByteUtil.int2Bytes(data[i]), 0, bytesbuf, 6+i*4,4);
        }
        LogUtils.e(TAG + " sendCmds:" + ByteUtil.bytesToHex(bytesbuf, 0));
        return sendBuffer(bytesbuf);
    }

    /**
     * 发送到cpu
     * @param funcCode
     * @param data
     * @return
     */
    public boolean sendCmds(byte funcCode,byte[] data) {
        int len=data==null ? 0 :data.length;
        LogUtils.e(TAG+"  sendCmd:"+ByteUtil.byteToStr(funcCode)+" int len:"+len);
        byte[] bytesbuf=new byte[6+len*1];
        Arrays.fill(bytesbuf, (byte) 0);

        System.arraycopy(ByteUtil.int2Bytes(0x0FFBFAFF), 0, bytesbuf, 0, 4);
        // 5 data bytes give a length byte of 105 and an 11-byte frame; above 155 data bytes the
        // cast wraps around.
        bytesbuf[4]=(byte) (len*1+100);
        bytesbuf[5]= funcCode;
        if(len>0){
            System.arraycopy(data, 0, bytesbuf, 6, len);
        }

        LogUtils.e(TAG + " sendCmds:" + ByteUtil.bytesToHex(bytesbuf, 0));
        return sendBuffer(bytesbuf);
    }

    /**
     * 发送字节数组
     * @param bytesbuf
     * @return
     */
    public boolean sendBuffer(byte[] bytesbuf){
        boolean isSendOK=false;
        try {
            LogUtils.e(TAG+" sendBuffer:"+ByteUtil.bytesToHex(bytesbuf,0));
            if (mOutputStream != null) {
                mOutputStream.write(bytesbuf);
                isSendOK=true;
            }
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
            e.printStackTrace();
            if(onDataReceiveListener != null) {
                onDataReceiveListener.onOpenError(SENDERROR);
            }
        }
        return isSendOK;
    }
    /*************************写操作end*****************************************************/


    /*************************解析接收数据*****************************************************/
    /**
     * 解析CPU接收数据
     * @param readBuffer
     */
    public void cpuAnayRecBuffer(byte[] readBuffer){
        boolean isHead=ByteUtil.bytesToInteger(readBuffer,true)==0x0FFBFAFF;
        if(isHead) {//帧标志是否正确
            byte[] bytesLength = new byte[4];
            Arrays.fill(bytesLength, (byte) 0);
            bytesLength[0]=readBuffer[4];
            int iLenData=ByteUtil.bytesToInteger(bytesLength,true)-100;
            if(readBuffer.length<iLenData+6) {//读取后的数组 是否满足要求  err
                LogUtils.e(TAG + " mcuOrder 指令长度过短:");
            }else{// 满足要求的数 ，分解打包  ok

                if(iLenData==0) {//不包含数据域  只有功能码
                    onDataReceiveListener.onDataReceive(readBuffer[5],null);
                }
                else if(iLenData>0) {//包含数据域
                    byte[] bytedatas =new byte[iLenData];
                    System.arraycopy(readBuffer,6,bytedatas,0,iLenData);
                    onDataReceiveListener.onDataReceive(readBuffer[5],bytedatas);
                }else{
                    LogUtils.e(TAG + "接收指令长度错误");
                }
            }
        }
        else{
            LogUtils.e("接收数据格式不对");
        }
    }





    /********************************************接收数据***********************************************/
    private class ReadThread extends Thread {

        /** The whole length of the frame at this index: its data byte count (length byte less 100) and 6. */
        private int frameLength(byte[] buffer, int at) {
            // Masking reads the length byte as unsigned, so a byte of 110 gives 10 data bytes and
            // a 16-byte frame; bytes below 100 give a length under 6.
            return (buffer[at + 4] & 0xff) - 100 + 6;
        }

        @Override
        public void run() {
            super.run();
            // The loop polls available() and reads only once more than 5 bytes are waiting; a null
            // input stream ends the thread.
            while (!isStop && !isInterrupted()) {
                try {
                    int iMaxReadLen = 50 * 1024;//最大数组长度为50k
                    final  int iLenMinTran = 64;//节点上传的数组长度不超过64个
                    int size=0;
                    int iLenRealData=0;
                    if(mInputStream==null) {
                        Log.e(TAG,"mInputStream == null");
                        return;
                    }
                   size=mInputStream.available();
                    if (size > 5) {// 5个及以下长度为残数
                        byte[] pollingStationBuffer = new byte[iMaxReadLen];
                            iLenRealData = mInputStream.read(pollingStationBuffer);
                            // A frame split across reads is read on until its length byte's count
                            // has arrived.
                            while (iLenRealData > 5 && iLenRealData < iLenMinTran && iLenRealData < frameLength(pollingStationBuffer, 0)) {
                                // Reads never go past 64 bytes in total. With a first length byte
                                // of 110 (a 16-byte frame) and 8 bytes read, it asks for up to 56
                                // more and stops once 16 or more have arrived or a read returns
                                // nothing.
                                int n = mInputStream.read(pollingStationBuffer, iLenRealData, iLenMinTran - iLenRealData);
                                if (n <= 0) {
                                    break;
                                }
                                iLenRealData += n;
                            }

                            // Any single read longer than 64 bytes is logged and dropped whole,
                            // not parsed.
                            if (iLenRealData<=iLenMinTran ) {//为小于最大数组64B
                                String sRecData=ByteUtil.bytesToHex(pollingStationBuffer, iLenRealData);
                                if(printLog) {
                                    final LogEvent event=new LogEvent();
                                    event.log=sRecData;
                                    EventBus.getDefault().post(event);
                                }
                                if(iLenRealData>=6) {//包含功能码和帧标志

                                    // Frames that came in one read are handed on one at a time.
                                    for (int start = 0, length; onDataReceiveListener != null && start + 6 <= iLenRealData; start += length) {
                                        length = frameLength(pollingStationBuffer, start);
                                        // A length under 6, or a frame that reaches or passes the
                                        // end of what was read, takes all remaining bytes as the
                                        // last piece. Example: 30 bytes with length bytes 104 then
                                        // 102 give pieces 0-9 and 10-17; if the third length byte
                                        // is 120 (26 bytes), bytes 18-29 become the last piece and
                                        // cpuAnayRecBuffer checks it.
                                        length = length >= 6 && start + length < iLenRealData ? length : iLenRealData - start;
                                        byte[] bytes = new byte[length];
                                        System.arraycopy(pollingStationBuffer, start, bytes, 0, length);
                                        // A frame that fails to parse is logged, and the remaining
                                        // frames from the same read are still handed on.
                                        try {

                                            cpuAnayRecBuffer(bytes);
                                        }
                                        catch (Exception e) {
                                            LogUtils.e(e.getMessage());
                                            e.printStackTrace();
                                            LogUtils.e(TAG + "cpuAnayRecBuffer失败");
                                        }
                                    }
                                }
                                else{
                                    LogUtils.e(TAG+"指令长度认证失败");
                                }
                            } else{
                                LogUtils.e(TAG+"串口堵了"+ByteUtil.bytesToHex(pollingStationBuffer, iLenRealData));
                            }
                    }

                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                    e.printStackTrace();
                    if(onDataReceiveListener != null) {
                        onDataReceiveListener.onOpenError(READERROR);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 关闭串口
     */
    public void closeSerialPort() {

        // Setting isStop and the interrupt each end the read loop at its next check.
        isStop = true;
        if (mReadThread != null)
            mReadThread.interrupt();
        if(mSerialPort!=null)
            mSerialPort.close();
    }

}
