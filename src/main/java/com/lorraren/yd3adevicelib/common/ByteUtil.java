package com.lorraren.yd3adevicelib.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteUtil {
    /**
     * 获取指定字符串的字节长度
     *
     * @param str 字符串
     * @return 字节长度
     */
    public static int getContentLength(String str) {
        // Uses the platform default charset, so the count for non-ASCII text depends on that
        // charset.
        return str.getBytes().length;

    }

    /**
     * 获取指定BYTE的无符号值字符串，前后各带一个空格
     *
     * @param byteT BYTE
     * @return 字符串
     */
    public static String byteToStr(byte byteT) {
        return " " + (byteT & 0xFF) + " ";
    }


    /**
     * 字节数组转16进制
     *
     * @param bytes 字节数组
     * @param size  最多转换的字节数
     * @return 16进制字符串
     */
    public static String bytesToHex(byte[] bytes, int size) {

        // Returns null, not "", for a null or empty array.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            sb.append("0x");
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex + " ");
            // Stops after size bytes; a size of 0 or less, or a size beyond the length, converts
            // the whole array. Example: {0x0A,0xFF} with size 1 gives "0x0a ".
            if (size - 1 == i) {
                break;
            }

        }
        return sb.toString();

    }

    /**
     * 描述：int转byte[](取低位的3个字节)
     *
     * @param num int值
     * @return byte[]长度3
     */
    public static byte[] int2BytesForLow3B(int num) {
        // int2Bytes is little-endian, so these are the three low-order bytes, lowest first.
        byte[] b = new byte[3];
        byte[] a = int2Bytes(num);
        b[0] = a[0];
        b[1] = a[1];
        b[2] = a[2];
        return b;
    }


    /**
     * 描述：int转byte[](取低位的2个字节,且位置颠倒一下)
     *
     * @param num int值
     * @return byte[]长度2
     */
    public static byte[] int2BytesForLow2B(int num) {
        byte[] b = new byte[2];
        byte[] a = int2Bytes(num);
        // Swaps the order so the result is big-endian. Example: 0x1234 gives {0x12,0x34}.
        b[1] = a[0];
        b[0] = a[1];
        return b;
    }

    /**
     * 描述：int转byte[](取低位的1个字节)
     *
     * @param num int值
     * @return byte[]长度1
     */
    public static byte[] int2BytesForLow1B(int num) {
        byte[] b = new byte[1];
        byte[] a = int2Bytes(num);
        b[0] = a[0];
        return b;
    }

    /**
     * 描述：byte转int
     *
     * @param number     byte值
     * @param isLowOrder 是否小端序
     * @return int数值
     */
    public static int bytesToInteger(byte number, boolean isLowOrder) {
        // A single byte reads the same in either order.
        return bytesToInteger(new byte[]{number}, true);
    }


    /**
     * 描述：byte数组范围byte数组转int值
     *
     * @param bArray       byte[]数组
     * @param isLowerOrder true小端序false大端序
     * @return int数值
     */
    public static int bytesToInteger(byte[] bArray, boolean isLowerOrder) {
        // Short arrays are zero-padded on the high-index side, so a big-endian value is shifted
        // down by the padding; bytes after the fourth are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(ensureArraySize(bArray), 0, 4);
        if (isLowerOrder) {
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        } else {
            buffer.order(ByteOrder.BIG_ENDIAN);
        }
        return isLowerOrder || bArray.length >= 4 ? buffer.getInt() : buffer.getInt() >>> 8 * (4 - bArray.length);
    }

    /**
     * 描述：byte数组范围byte数组转float值
     *
     * @param bArray       byte[]数组
     * @param isLowerOrder 是否是小端序
     * @return float数值
     */
    public static float bytesToFloat(byte[] bArray, boolean isLowerOrder) {
        // No padding here: an array shorter than 4 makes the ByteBuffer throw.
        ByteBuffer buffer = ByteBuffer.wrap(bArray, 0, 4);
        if (isLowerOrder) {
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        } else {
            buffer.order(ByteOrder.BIG_ENDIAN);
        }
        return buffer.getFloat();
    }

    /**
     * 描述：float数据转byte[]
     *
     * @param x float数据
     * @return byte[]
     */
    public static byte[] floatToBytes(float x) {
        int l = Float.floatToIntBits(x);
        byte[] b = new byte[4];
        // Little-endian layout, the same as int2Bytes, so bytesToFloat(floatToBytes(x), true)
        // returns x.
        b[3] = (byte) (l >>> 24 & 0xFF);
        b[2] = (byte) (l >>> 16 & 0xFF);
        b[1] = (byte) (l >>> 8 & 0xFF);
        b[0] = (byte) (l >>> 0 & 0xFF);
        return b;
    }
    /**
     * 校验和，目前不做计算，固定返回0。
     *
     * @param data 数据
     * @return CheckSum
     */
    public static byte getCheckSum(byte[] data) {
        return 0;
    }
    /**
     * 描述：int转byte[]
     *
     * @param num int值
     * @return byte[]长度4
     */
    public static byte[] int2Bytes(int num) {
        byte[] b = new byte[4];
        // Example: 0x01020304 gives {04,03,02,01}.
        b[3] = (byte) (num >>> 24 & 0xFF);
        b[2] = (byte) (num >>> 16 & 0xFF);
        b[1] = (byte) (num >>> 8 & 0xFF);
        b[0] = (byte) (num >>> 0 & 0xFF);
        return b;
    }
    /**
     * 描述：确认byte数组的长度是否为4，不足的补0
     *
     * @param target byte[]目标数组
     * @return byte[]长度4的数组
     */
    private static byte[] ensureArraySize(byte[] target) {
        // Arrays of length 4 or more are returned as they are, not copied or trimmed.
        int length = target.length;
        byte[] temp;
        if (length < 4) {
            temp = new byte[]{0, 0, 0, 0};
            switch (length) {
                case 0:
                    return temp;
                case 1:
                    temp[0] = target[0];
                    break;
                case 2:
                    temp[0] = target[0];
                    temp[1] = target[1];
                    break;
                case 3:
                    temp[0] = target[0];
                    temp[1] = target[1];
                    temp[2] = target[2];
                    break;
            }
            return temp;
        }
        return target;
    }
}
