/*
 * Byte helpers for the serial frames: hex and decimal text for logging, and little- or big-endian
 * packing and unpacking of ints and longs.
 */
package com.lorraren.mc3adevicelib.mc3a;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteUtil {

    /**
     * Counts bytes in the platform default charset, which can differ from the character count.
     */
    public static int getContentLength(String str) {
        int len = str.getBytes().length;
        return len;
    }

    public static byte getCheckSum(byte[] data) {
        return 0;
    }

    /**
     * Prints each byte as "0x" plus two lowercase hex digits and a space, stopping after index
     * len-1. For example, {10, -1} with len 2 gives "0x0a 0xff ". A len of 0 or less, or one past
     * the array's end, prints the whole array; null or empty input gives null.
     */
    public static String bytesToHex(byte[] bytes, int len) {
        if ((bytes == null) || (bytes.length <= 0)) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 0xFF;
            String hexString = Integer.toHexString(value);
            buf.append("0x");
            if (hexString.length() < 2) {
                buf.append(0);
            }
            buf.append(hexString + " ");
            if (i == (len - 1)) {
                break;
            }
        }
        return buf.toString();
    }

    public static String byteToStr(byte b){
        String str = " "+(b&0xff)+" ";
        return str;
    }

    /**
     * Little-endian: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}, the order that bytesToInteger
     * reads when isMSB is true.
     */
    public static byte[] int2Bytes(int value) {
        byte[] src = new byte[4];
        src[3] = (byte) ((value >>> 24) & 0xFF);
        src[2] = (byte) ((value >>> 16) & 0xFF);
        src[1] = (byte) ((value >>> 8) & 0xFF);
        src[0] = (byte) ((value >>> 0) & 0xFF);
        return src;
    }

    /**
     * isMSB true selects little-endian and false selects big-endian. The 8 bytes from offset must
     * exist, or ByteBuffer.wrap throws; bytesToInteger follows the same rule with 4 bytes.
     */
    public static long bytesToLong(byte[] bytes, int offset, boolean isMSB) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes, offset, 8);
        if(isMSB){
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }else{
            buffer.order(ByteOrder.BIG_ENDIAN);
        }
        return buffer.getLong();
    }


    public static int bytesToInteger(byte[] bytes, int offset, boolean isMSB) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes, offset, 4);
        if(isMSB){
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }else{
            buffer.order(ByteOrder.BIG_ENDIAN);
        }
        return buffer.getInt();
    }
}
