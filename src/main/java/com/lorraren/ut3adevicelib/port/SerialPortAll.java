/*
 * Opens one serial device through SerialPort, sends framed commands to it, and passes received
 * bytes from a background thread to one registered listener. Callers take the shared instance from
 * getInstance, set the listener, then call onInit; the send methods return false until onInit has
 * opened the output stream. Open, write and read failures reach the listener through onOpenError
 * as CONNECTERROR, SENDERROR or READERROR.
 */
package com.lorraren.ut3adevicelib.port;

import android.util.Log;

import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;
import com.rd.io.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

/**
 * 串口操作工具类
 */
public class SerialPortAll {

	 
	private String TAG ="dev";

    private String path = "/dev/ttyMT0";//串口
	private int baudrate = 115200;//波特率
    private  OnDataReceiveListener onDataReceiveListener = null;
	
	private SerialPort mSerialPort;
	private OutputStream mOutputStream;
	private InputStream mInputStream;
	private ReadThread mReadThread;

	private boolean isStop = false;

	/**
	 *  当串口出错时候的状态码
	 */
	public int CONNECTERROR = -1;
	public int SENDERROR       = -2;
	public int READERROR       = -3;
	
	
	/**
	 * Created on the first call; later calls return the same object, so all callers share one port
	 * and one listener.
	 */
	public static SerialPortAll getInstance(){
		if (null == portUtil){
			portUtil = new SerialPortAll();
		}
		return portUtil;
	}
 
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	 
	private static SerialPortAll portUtil;
	 
	public void setOnDataReceiveListener(OnDataReceiveListener dataReceiveListener) {
		onDataReceiveListener = dataReceiveListener;
	}

	public void onInit() {
		
		try {
			// A failure here, in getting the streams or in starting the thread, reports
			// CONNECTERROR and returns before onOpenSuccess. The listener must already be set to
			// hear either outcome.
			mSerialPort = new SerialPort(new File(path), baudrate, 0);
			mOutputStream = mSerialPort.getOutputStream();
			mInputStream = mSerialPort.getInputStream();
			/* Create a receiving thread */
			mReadThread = new ReadThread();
			isStop = false;
			mReadThread.start();
			 
 		} catch (Exception e) {
			e.printStackTrace();
			if(onDataReceiveListener != null)
			{
				onDataReceiveListener.onOpenError(CONNECTERROR);
			}
			return;
		}
		initOther();
	}
 

	private void initOther() {

		if(onDataReceiveListener != null)
		{
			onDataReceiveListener.onOpenSuccess();
		}
		
	}

 

	public interface OnDataReceiveListener {
		public void onDataReceive(byte[] buffer);
		
		public void onOpenError(int status);
		
		public void onOpenSuccess();
	
	}

	/**
	 * Frame layout is 0xAA 0x55, cmd, data length, data bytes, 0xFA, so a frame is five bytes
	 * longer than its data. Example: cmd with data {1, 2} gives AA 55 cmd 02 01 02 FA, and null
	 * data gives AA 55 cmd 00 FA. The length field holds data.length cast to a byte.
	 */
	public boolean sendCmds(byte cmd, byte[] data){
		byte[] allData = new byte[5 + (data != null ? data.length : 0)];
		byte[] allRawData = new byte[]{(byte) 0xAA, (byte) 0x55};
		System.arraycopy(allRawData, 0, allData, 0, allRawData.length);
		allData[2] = cmd;
		allData[3] = (byte) (data != null ? data.length : 0);
		if (data != null)
		{
			for (int i = 0; i < data.length; i++)
			{
				allData[i + 4] = data[i];
			}
		}
		allData[allData.length - 1] = (byte) 0xFA;
		return sendBuffer(allData);
	}
	
	
	/**
	 * Returns false without writing when the port was never opened. An IOException also returns
	 * false and reports SENDERROR.
	 */
	public boolean sendBuffer(byte[] buffer){
		boolean result = false;
		try {
			if (mOutputStream != null) {
				mOutputStream.write(buffer);// 写入串口
				result =true;
            }
		}
		catch (IOException e){
			e.printStackTrace();
			if(onDataReceiveListener != null)
			{
				onDataReceiveListener.onOpenError(SENDERROR);
			}
		}
		return result;
	}

	public void cpuAnayRecBuffer(byte[] buf){
        if (buf[0] == 0xAA && buf[1] == 0x55) {

            int l = buf[3]; // len of data
            if (buf.length != l + 5)
            	return;
            
            if (l > 0) {
                byte[] data = new byte[l];
                System.arraycopy(buf, 4, data, 0, l);
            }

        }
    }
	
	
	/**
	 * 关闭串口
	 */
	public void closeSerialPort() {
		// The flag stops the read loop at its next check. An interrupt that arrives during the
		// thread's 5 ms sleep is caught as an exception and reported to the listener as READERROR.
		isStop = true;
		if(mReadThread != null){
			mReadThread.interrupt();
		}
		
		if(mSerialPort != null){
			mSerialPort.close();
		}
	}

	
	private class ReadThread extends Thread {

		@Override
		public void run() {
			super.run();
			while (!isStop && !isInterrupted()) {
				int count;
				try {
					if (mInputStream == null){
						Log.e(TAG,"mInputStream == null");
						return;
					}
                        if (mInputStream.available() > 0) {
                            // The short wait lets more of a frame arrive, so one read of up to 90
                            // bytes is more likely to hold a whole frame.
                            sleep(5); // 延时5ms
                            byte[] buffer = new byte[90];
                            count = mInputStream.read(buffer);
                            if (onDataReceiveListener != null) {

                                // Worked examples: in two-gate mode, a count of 25 forwards bytes
                                // 7 to 24. In one-gate mode, a count of 12 forwards bytes 3 to 11.
                                if(GlobalPublicVariable.passageway.isGateAOpen()&GlobalPublicVariable.passageway.isGateBOpen()){
                                    if (count >= Agreement.BuffMaxSize) {

                                        byte[] databyte = new byte[18];
                                        System.arraycopy(buffer, count - 18, databyte, 0, 18);
                                        onDataReceiveListener.onDataReceive(databyte);

                                    }
                                }else{
                                    if (count >= Agreement.BuffMaxSize/2) {

                                        byte[] databyte = new byte[9];
                                        System.arraycopy(buffer, count - 9, databyte, 0, 9);
                                        onDataReceiveListener.onDataReceive(databyte);

                                    }
                                }

                            }
                        }

				} catch (Exception e) {
					// Any read error ends this thread after reporting READERROR; reading starts
					// again only through another onInit.
					e.printStackTrace();
					if (onDataReceiveListener != null) {
						onDataReceiveListener.onOpenError(READERROR);
					}

					isStop = false;
					if (mReadThread == null)
						mReadThread = new ReadThread();

					break;
				}
			}
		}
	}


}
