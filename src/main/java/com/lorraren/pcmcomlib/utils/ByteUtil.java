/*
 * Static helpers that convert between bytes and strings, ints and floats; the multi-byte writers
 * here put the low byte first, matching the readers when isLittleEndian is true.
 */
package com.lorraren.pcmcomlib.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteUtil {
    public static int getContentLength(String string) {
        byte[] bytes = string.getBytes();
        return bytes.length;
    }

    /**
     * java中是有符号的byte，最高位是符号位，
     * 因为双字节拼接过程中如果移位超出8位长度的情况，会出现负数，
     * 所以在处理有符号数的拼接时需要进行和0xFF与运算。
     */
    public static String byteToStr(byte b) {
        // Prints the unsigned value: (byte) 0xFF gives " 255 ".
        return " " + (b & 0xff) + " ";
    }


    /**
     * Writes each byte as 0x plus two lowercase hex digits and a space, stopping after length
     * bytes: {0x0A, (byte) 0xFF} with length 2 gives "0x0a 0xff ". A length of 0, a negative
     * length or one past the array prints every byte, and null or empty input returns null.
     */
    public static String bytesToHex(byte[] bytes, int length) {
        if ((bytes != null) && (bytes.length > 0)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                String hv = Integer.toHexString(bytes[i] & 0xFF);
                sb.append("0x");
                if (hv.length() < 2) {
                    sb.append(0);
                }
                sb.append(hv + " ");
                if (i == length - 1) {
                    break;
                }
            }
            return sb.toString();
        }
        return null;
    }

    public static int bytesToInteger(byte[] b, boolean isLittleEndian) {
        int length = b.length;
        // Shorter input is zero-padded to four bytes at the high end, so there is no sign
        // extension: big-endian {0x01, 0x02} becomes {0,0,1,2} = 258, and little-endian becomes
        // {1,2,0,0} = 513. Longer input is read only for its first four bytes.
        if (length < 4) {
            byte[] normal = {0x00, 0x00, 0x00, 0x00};
            if (isLittleEndian) {
                for (int i = 0; i < length; i++) {
                    normal[i] = b[i];
                }
            } else {
                for (int i = 0; i < length; i++) {
                    normal[3 - i] = b[length - 1 - i];
                }
            }
            b = normal;
            length = 4;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(b, 0, length);
        if (isLittleEndian) {
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        } else {
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
        }
        return byteBuffer.getInt();

    }

    public static float bytesToFloat(byte[] b, boolean isLittleEndian) {
        // Needs at least four bytes; with fewer, ByteBuffer.wrap throws IndexOutOfBoundsException.
        ByteBuffer byteBuffer = ByteBuffer.wrap(b, 0, 4);
        if (isLittleEndian) {
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        } else {
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
        }
        return byteBuffer.getFloat();

    }

    public static byte[] floatToBytes(float value) {
        int intBits = Float.floatToIntBits(value);
        // Low byte first, so bytesToFloat(floatToBytes(v), true) returns v.
        return new byte[]{(byte) (intBits & 0xFF), (byte) ((intBits >>> 8) & 0xFF), (byte) ((intBits >>> 16) & 0xFF), (byte) ((intBits >>> 24) & 0xFF)};
    }

    public static byte getCheckSum(byte[] bytes) {
        byte checkSum = 0x00;
        return checkSum;
    }

    public static byte[] int2Bytes(int number) {
        byte[] bytes = new byte[4];
        bytes[3] = (byte) ((number >>> 24) & 0xFF);
        bytes[2] = (byte) ((number >>> 16) & 0xFF);
        bytes[1] = (byte) ((number >>> 8) & 0xFF);
        bytes[0] = (byte) (number & 0xFF);
        return bytes;
    }

    /**
     * Keeps only the low 16 bits, low byte first: 0x12345 gives {0x45, 0x23}.
     */
    public static byte[] int2BytesForLow2B(int number) {
        byte[] bytes = new byte[2];
        bytes[1] = (byte) ((number >>> 8) & 0xFF);
        bytes[0] = (byte) ((number >>> 0) & 0xFF);
        return bytes;
    }

}
