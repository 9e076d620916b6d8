package com.lorraren.mc3adevicelib.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * @name ByteUtil
 */
public class ByteUtil {

    /**
     * 获取字符串中字节的长度
     *
     * @param str 待获取的字符串
     * @return 字符串中字节的长度
     */
    public static int getContentLength(String str) {
        // Uses the platform default charset, so the count for non-ASCII text depends on the
        // device, e.g. one Chinese character is 3 bytes under UTF-8.
        return str.getBytes().length;
    }

    /**
     * 把单个字节按无符号十进制展开成字符串(前后各有一个空格)
     *
     * @param bt byte
     * @return String
     */
    public static String byteToStr(byte bt) {
        // The mask gives the unsigned value, e.g. (byte)0xFF prints as " 255 " not " -1 ".
        return " " + ((bt) & 0xff) + " ";
    }

    /**
     * 把字节数组按16进制的形式展开成字符串(每个字节前面都有0x，并且以空格做分隔)
     *
     * @param arr byte[]
     * @param length int
     * @return String hex str
     */
    public static String bytesToHex(byte[] arr, int length) {
        // Null or empty input returns null, not an empty string.
        String ret = null;
        StringBuilder sb;

        if (arr != null && arr.length > 0) {
            sb = new StringBuilder();
            for (int i = 0; i < arr.length; i++) {
                // Masking avoids sign extension; without it a negative byte would print as
                // ffffffxx.
                String is = Integer.toHexString(arr[i] & 0xFF);
                sb.append("0x");
                // Pads single digits so every byte is two characters, e.g. 0x0a rather than 0xa.
                if (is.length() < 2) {
                    sb.append(0);
                }
                sb.append(is + " ");
                // Stops after the first length bytes; a length of 0, a negative one or one past the
                // array's length prints the whole array.
                if (i == length - 1) { break; }
            }
            ret = sb.toString();
        }

        return ret;
    }

    /**
     * 把字节数组按16进制的形式展开成字符串
     *
     * @param arr byte[]
     * @param length int
     * @return String hex str
     */
    public static String ToHexString(byte[] arr, int length) {
        String ret = null;
        StringBuilder sb;

        if (arr != null && arr.length > 0) {
            sb = new StringBuilder();
            for (int i = 0; i < arr.length; i++) {
                String is = Integer.toHexString(arr[i] & 0xFF);
                if (is.length() < 2) {
                    sb.append(0);
                }
                sb.append(is + " ");
                // Same cut-off rule as bytesToHex: with length 2 on {1,2,3} the result is "01 02 ".
                if (i == length - 1) { break; }
            }
            ret = sb.toString();
        }
        return ret;
    }

    /**
     * 将一个字节数组的元素转为一个长整型。
     *
     * @param bytes 字节数组。
     * @param off 偏移量。
     * @param littleEndian 是否是小端模式。
     * @return {@code long} 对应的结果。
     */
    public static long bytesToLong(byte[] bytes, int off, boolean littleEndian) {
        // Needs at least off+8 bytes; fewer makes getLong throw BufferUnderflowException.
        ByteBuffer buffer = ByteBuffer.wrap(bytes, off, 8);
        if (littleEndian) {
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        } else {
            buffer.order(ByteOrder.BIG_ENDIAN);
        }
        return buffer.getLong();
    }

    /**
     * 将一个字节数组的元素转为一个整型。
     *
     * @param bytes 字节数组。
     * @param off 偏移量。
     * @param littleEndian 是否是小端模式。
     * @return {@code int} 对应的结果。
     */
    public static int bytesToInteger(byte[] bytes, int off, boolean littleEndian) {
        // Needs at least off+4 bytes; fewer makes getInt throw.
        ByteBuffer buffer = ByteBuffer.wrap(bytes, off, 4);
        if (littleEndian) {
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        } else {
            buffer.order(ByteOrder.BIG_ENDIAN);
        }
        return buffer.getInt();
    }

    /**
     * 将一个字节数组的元素转为一个整型。(不足4个字节时补0)
     *
     * @param bytes 字节数组。
     * @param littleEndian 是否是小端模式。
     * @return {@code int} 对应的结果。
     */
    public static int bytesToInteger(byte[] bytes, boolean littleEndian) {
        ByteBuffer buffer = null;
        byte[] st = new byte[4];
        // A null array throws here; only the first 4 bytes are read from longer arrays.
        int len = bytes.length;
        if (littleEndian) {
            if (len < 4) {
                st[0] = 0x00;
                st[1] = 0x00;
                st[2] = 0x00;
                st[3] = 0x00;
                switch (len) {
                    case 0:
                        return 0;
                    case 1:
                        // Little endian puts short input in the low bytes: {0x01,0x02} gives
                        // 0x0201 = 513.
                        st[0] = bytes[0];
                        break;
                    case 2:
                        st[0] = bytes[0];
                        st[1] = bytes[1];
                        break;
                    case 3:
                        st[0] = bytes[0];
                        st[1] = bytes[1];
                        st[2] = bytes[2];
                        break;
                }
                buffer = ByteBuffer.wrap(st, 0, 4);
            } else {
                buffer = ByteBuffer.wrap(bytes, 0, 4);
            }
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        } else {
            if (len < 4) {
                st[0] = 0x00;
                st[1] = 0x00;
                st[2] = 0x00;
                st[3] = 0x00;
                switch (len) {
                    case 0:
                        return 0;
                    case 1:
                        // Big endian right-aligns short input: {0x01,0x02} gives 0x0102 = 258.
                        st[3] = bytes[0];
                        break;
                    case 2:
                        st[2] = bytes[0];
                        st[3] = bytes[1];
                        break;
                    case 3:
                        st[1] = bytes[0];
                        st[2] = bytes[1];
                        st[3] = bytes[2];
                        break;
                }
                buffer = ByteBuffer.wrap(st, 0, 4);
            } else {
                buffer = ByteBuffer.wrap(bytes, 0, 4);
            }
            buffer.order(ByteOrder.BIG_ENDIAN);
        }
        return buffer.getInt();
    }

    // 校验和(目前固定返回0)
    public static byte getCheckSum(byte[] packet) {
        byte ret = 0;
        return ret;
    }

    /**
     * int到byte[] 由高位到低位
     *
     * @param i 需要转换为byte数组的整型值。
     * @return byte数组
     */
    public static byte[] int2Bytes(int i) {
        byte[] result = new byte[4];
        // High byte first: 0x12345678 gives {0x12,0x34,0x56,0x78}.
        result[0] = (byte) ((i >>> 24) & 0xFF);
        result[1] = (byte) ((i >>> 16) & 0xFF);
        result[2] = (byte) ((i >>> 8) & 0xFF);
        result[3] = (byte) ((i >>> 0) & 0xFF);
        return result;
    }

    /**
     * int到byte[] 1个字节
     *
     * @param i 需要转换为byte数组的整型值。
     * @return byte数组
     */
    public static byte[] int2Bytes1(int i) {
        byte[] result = new byte[1];
        result[0] = (byte) ((i >>> 0) & 0xFF);
        return result;
    }

    /**
     * int到byte[] 2个字节
     *
     * @param i 需要转换为byte数组的整型值。
     * @return byte数组
     */
    public static byte[] int2Bytes2(int i) {
        byte[] result = new byte[2];
        // Keeps only the low 16 bits; 0x12345 becomes {0x23,0x45}.
        result[0] = (byte) ((i >>> 8) & 0xFF);
        result[1] = (byte) ((i >>> 0) & 0xFF);
        return result;
    }

    /**
     * int到byte[] 3个字节
     *
     * @param i 需要转换为byte数组的整型值。
     * @return byte数组
     */
    public static byte[] int2Bytes3(int i) {
        byte[] result = new byte[3];
        // Keeps only the low 24 bits, most significant of those first.
        result[0] = (byte) ((i >>> 16) & 0xFF);
        result[1] = (byte) ((i >>> 8) & 0xFF);
        result[2] = (byte) ((i >>> 0) & 0xFF);
        return result;
    }

}
