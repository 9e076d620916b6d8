/*
 * Byte helpers for device data: hex dumps of the first bytes of an array, ByteBuffer readers that
 * decode 4- or 8-byte numbers in either byte order, and int2Bytes variants that write the low 1 to
 * 4 bytes of an int, most significant byte first. Every method is static and keeps no state.
 */
package com.lorraren.hc3adevicelib.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteUtil {
	
	/**
	 * 判断字节的长度
	 * */
	public static int getContentLength(String string) {
		// getBytes() uses the platform default charset, so the result counts encoded bytes, not
		// characters; under UTF-8 a non-ASCII character counts as several bytes.
		byte[] bs = string.getBytes();
		int length = bs.length;
		return length;
	}
	public static String byteToStr(byte b){
		// Masking with 0xFF gives the unsigned value, so byte -1 prints as " 255 ".
		return " "+(b & 0xFF)+" ";
	}
	/**
	 * 将收到的数据转换为常规的16进制字符串
	 * 
	 * @param data
	 *            字节流数据
	 * @param length
	 *            长度
	 * @return 返回字符转数据
	 */
	public static String bytesToHex(byte[] data, int length) {
		// Null or empty input returns null, not an empty string.
		if(data == null || data.length <=0) return null;

		StringBuilder sb = new StringBuilder();
		// The loop stops after index length-1, so if length is zero, negative or larger than
		// data.length, the whole array is printed; e.g. {0x0A, 0xFF, 0x01} with length 2 gives
		// "0x0a 0xff ".
		for (int i = 0; i < data.length; i++) {
			String str = Integer.toHexString(0xFF & data[i]);
			sb.append("0x");
			// Pads a single hex digit to two, so 0x0A prints as 0a rather than a.
			if(str.length()<2)sb.append(0);
			sb.append(str+" ");
			if (i==length-1) {
				break;
			}
		}
		return sb.toString();
	}
	
	/**
	 * 将收到的数据转换为常规的16进制字符串
	 * 
	 * @param data
	 *            字节流数据
	 * @param length
	 *            长度
	 * @return 返回字符转数据
	 */
	public static String ToHexString(byte[] data, int length) {
		if(data == null || data.length <=0) return null;

		StringBuilder sb = new StringBuilder();
		// Works the same way as bytesToHex but without the 0x prefix: {0x0A, 0xFF} with length 2
		// gives "0a ff ".
		for (int i = 0; i < data.length; i++) {
			String str = Integer.toHexString(0xFF & data[i]);
			if(str.length()<2)sb.append(0);
			sb.append(str+" ");
			if (i==length-1) {
				break;
			}
		}
		return sb.toString();
	}
	
	/**
	 * byte 转为 long
	 * byteNum
	 */
	public static long bytesToLong(byte[] byteNum,int offset,boolean flag){
		// wrap places the position at offset, so getLong reads bytes offset..offset+7; offset+8
		// must not exceed the array length or wrap throws IndexOutOfBoundsException. flag true
		// selects little-endian.
		ByteBuffer buffer = ByteBuffer.wrap(byteNum, offset, 8);
		if (flag) {
			buffer.order(ByteOrder.LITTLE_ENDIAN);
		}else {
			buffer.order(ByteOrder.BIG_ENDIAN);
		}
		return buffer.getLong();
	}
	/**
	 * byte 转为 integer
	 * byteNum
	 */
	public static int bytesToInteger(byte[] byteNum,int offset,boolean flag){
		// Reads bytes offset..offset+3 under the same rules, so offset+4 must fit within the
		// array.
		ByteBuffer buffer = ByteBuffer.wrap(byteNum, offset, 4);
		if (flag) {
			buffer.order(ByteOrder.LITTLE_ENDIAN);
		}else {
			buffer.order(ByteOrder.BIG_ENDIAN);
		}
		return buffer.getInt();
	}
	


	/**
	 * byte 转为 integer
	 * byteNum
	 */
	public static int bytesToInteger(byte[] byteNum,boolean flag){
		// Only the first 4 bytes are read; shorter arrays are zero-padded on the high-order side,
		// so the result is their unsigned value.
		int bytelen=byteNum.length;
		ByteBuffer buffer = null;

		if (flag) {

			if( bytelen <4){
				// Little-endian input keeps its bytes at the front: {0x01, 0x02} becomes 01 02 00
				// 00, which reads as 0x0201 = 513.
				byte[] newbyte = new byte[]{0, 0, 0, 0};
				switch (bytelen){
					// An empty array returns 0 without creating a buffer.
					case 0: return 0;
					case 1:
						newbyte[0]=byteNum[0];
						break;
					case 2:
						newbyte[0]=byteNum[0];
						newbyte[1]=byteNum[1];
						break;
					case 3:
						newbyte[0]=byteNum[0];
						newbyte[1]=byteNum[1];
						newbyte[2]=byteNum[2];
						break;
				}
				buffer = ByteBuffer.wrap(newbyte, 0, 4);
			}else {
				buffer = ByteBuffer.wrap(byteNum, 0, 4);
			}
			buffer.order(ByteOrder.LITTLE_ENDIAN);
		}else {
			if (bytelen < 4) {
				// Big-endian input is right-aligned: {0x01, 0x02} becomes 00 00 01 02, which reads
				// as 258.
				byte[] newbyte = new byte[]{0, 0, 0, 0};
				switch (bytelen) {
					case 0:return 0;
					case 1:
						newbyte[3] = byteNum[0];
						break;
					case 2:
						newbyte[2] = byteNum[0];
						newbyte[3] = byteNum[1];
						break;
					case 3:
						newbyte[1] = byteNum[0];
						newbyte[2] = byteNum[1];
						newbyte[3] = byteNum[2];
						break;
				}
				buffer = ByteBuffer.wrap(newbyte, 0, 4);
			} else {
				buffer = ByteBuffer.wrap(byteNum, 0, 4);
			}
			buffer.order(ByteOrder.BIG_ENDIAN);
		}
		return buffer.getInt();
	}
	
	/**
	 * 校验和（当前固定返回0）
	 */
	public static byte getCheckSum(byte[] data) {
		return 0;
	}

	/**
	 * Big-endian 4 bytes: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
	 */
	public static byte[] int2Bytes(int v) {
		return new byte[] {
				(byte) (v >>> 24 & 0xFF),
				(byte) (v >>> 16 & 0xFF),
				(byte) (v >>> 8 & 0xFF),
				(byte) (v >>> 0 & 0xFF),
		};
	}

	/**
	 * Keeps only the lowest byte: 300 gives {0x2C}.
	 */
	public static byte[] int2Bytes1(int v) {
		return new byte[] {
				(byte) (v >>> 0 & 0xFF),
		};
	}
	/**
	 * Keeps the low 16 bits, high byte first: 300 gives {0x01, 0x2C}.
	 */
	public static byte[] int2Bytes2(int v) {
		return new byte[] {
				(byte) (v >>> 8 & 0xFF),
				(byte) (v >>> 0 & 0xFF),
		};
	}
	/**
	 * Keeps the low 24 bits, high byte first; the top byte of v is dropped.
	 */
	public static byte[] int2Bytes3(int v) {
		return new byte[] {
				(byte) (v >>> 16 & 0xFF),
				(byte) (v >>> 8 & 0xFF),
				(byte) (v >>> 0 & 0xFF),
		};
	}

}
