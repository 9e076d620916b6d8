/*
 * Static helpers that convert between byte arrays and ints or floats in a chosen byte order, and
 * that format bytes as text. Reads go through ByteBuffer. The array builders use explicit shifts
 * and put the lowest byte at index 0, which is little-endian order.
 */
package com.lorraren.hc3adevicelib.hc3a;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteUtil {

	/**
	 * Uses the platform default charset, so non-ASCII text can give different counts on different
	 * platforms.
	 */
	public static int getContentLength(String str) {
		return str.getBytes().length;
	}

	/**
	 * Prints the unsigned value between spaces, e.g. byte -1 gives " 255 ".
	 */
	public static String byteToStr(byte b) {
		return " " + (b & 0xFF) + " ";
	}

	/**
	 * Stops after index len-1. A len of zero, a negative len, or a len longer than the array
	 * formats every byte. Null or empty input returns null. Example: {0x0A, (byte)0xFF} with len 1
	 * gives "0x0a ".
	 */
	public static String bytesToHex(byte[] bytes, int len) {
		if (bytes != null && bytes.length > 0) {
			StringBuilder sbs = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				String s = Integer.toHexString(bytes[i] & 0xFF);
				sbs.append("0x");
				if (s.length() < 2) {
					sbs.append(0);
				}
				sbs.append(s + " ");
				if (i == len - 1) {
					break;
				}
			}
			return sbs.toString();
		}
		return null;
	}


	/**
	 * byte数组转整形
	 *
	 * @param bytesValue
	 * @param isSmall
	 * @return
	 */
	public static int bytesToInteger(byte[] bytesValue, boolean isSmall) {

		int bytesLength = bytesValue.length;

		ByteBuffer mybuffer;

		// Shorter arrays are zero-padded to four bytes on the high-order side, so {0x01, 0x02}
		// gives 0x0201 little-endian and 0x0102 big-endian.
		if (bytesLength < 4) {//byte数组不足4个,补0

			byte[] bsTemp = new byte[4];

			bsTemp[0] = 0;
			bsTemp[1] = 0;
			bsTemp[2] = 0;
			bsTemp[3] = 0;

			if (isSmall) {//是否需要以小字节模式输出字节数组:true是,false不是

				for (int i = 0; i < bytesLength; i++) {
					bsTemp[i] = bytesValue[i];
				}
			} else {

				for (int i = 0; i < bytesLength; i++) {
					bsTemp[4 - bytesLength + i] = bytesValue[i];
				}
			}

			mybuffer = ByteBuffer.wrap(bsTemp, 0, 4);

		} else {//byte数组不少于4个,只取前4个

			// Only the first four bytes are read; any further bytes are ignored.
			mybuffer = ByteBuffer.wrap(bytesValue, 0, 4);
		}

		if (isSmall) {//小字节在前

			mybuffer.order(ByteOrder.LITTLE_ENDIAN);

		} else {//大字节在前

			mybuffer.order(ByteOrder.BIG_ENDIAN);
		}

		return mybuffer.getInt();
	}

	/**
	 * byte数组转浮点型
	 *
	 * @param bytesValue
	 * @param isSmall
	 * @return
	 */
	public static float bytesToFloat(byte[] bytesValue, boolean isSmall) {

		// Needs at least four bytes; a shorter array makes wrap throw IndexOutOfBoundsException.
		ByteBuffer mybuffer = ByteBuffer.wrap(bytesValue, 0, 4);

		if (isSmall) {//小字节在前

			mybuffer.order(ByteOrder.LITTLE_ENDIAN);
		} else {//大字节在前

			mybuffer.order(ByteOrder.BIG_ENDIAN);
		}

		return mybuffer.getFloat();
	}


	/**
	 * Little-endian: 1.0f has bits 0x3F800000 and becomes {0x00, 0x00, 0x80, 0x3F};
	 * bytesToFloat(b, true) reads the same float back.
	 */
	public static byte[] floatToBytes(float f) {
		byte[] b = new byte[4];
		int i = Float.floatToIntBits(f);
		b[3] = (byte) ((i >>> 24) & 0xFF);
		b[2] = (byte) ((i >>> 16) & 0xFF);
		b[1] = (byte) ((i >>> 8) & 0xFF);
		b[0] = (byte) ((i >>> 0) & 0xFF);
		return b;
	}

	public static byte getCheckSum(byte[] data) {
		return 0;
	}

	/**
	 * Little-endian, e.g. 258 becomes {0x02, 0x01, 0x00, 0x00}.
	 */
	public static byte[] int2Bytes(int v) {
		byte[] b = new byte[4];
		b[3] = (byte) ((v >>> 24) & 0xFF);
		b[2] = (byte) ((v >>> 16) & 0xFF);
		b[1] = (byte) ((v >>> 8) & 0xFF);
		b[0] = (byte) ((v >>> 0) & 0xFF);
		return b;
	}

	/**
	 * Keeps only the low 16 bits, low byte first: 0x12345 becomes {0x45, 0x23}.
	 */
	public static byte[] int2BytesForLow2B(int v) {
		byte[] b = new byte[2];
		b[1] = (byte) ((v >>> 8) & 0xFF);
		b[0] = (byte) ((v >>> 0) & 0xFF);
		return b;
	}
}
