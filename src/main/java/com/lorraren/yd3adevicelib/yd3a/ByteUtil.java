/*
 * Converts between Java values and the byte layouts used on the serial link. Ints become
 * little-endian 4-byte arrays or truncated 1-, 2- or 3-byte forms, and floats become little-endian
 * bytes. Bytes are read back into ints and floats through ByteBuffer, and byte arrays are turned
 * into hex text for logs. Each method is static and keeps no state.
 */
package com.lorraren.yd3adevicelib.yd3a;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 字节工具类
 */
public class ByteUtil {

    public static int getContentLength(String content) {
        // Counts bytes in the platform default charset, so non-ASCII text yields more bytes than
        // chars.
        return content.getBytes().length;
    }

    public static String byteToStr(byte code) {
        // Masks the byte so it prints unsigned, e.g. -56 as " 200 ".
        return " " + (code & 0xff) + " ";
    }

    /**
     * 将byte[] 数组前len个转换成16进制字符串
     *
     * @param data
     * @return
     */
    public static String bytesToHex(byte[] data, int len) {
        if (null != data && data.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            // Stops after len bytes. When len is 0 or negative the break never fires, so the whole
            // array is printed, e.g. {1,-1} as "0x01 0xff ". Null or empty data returns null.
            for (int i = 0; i < data.length; i++) {
                int v = data[i] & 0xFF;
                String hv = Integer.toHexString(v);
                stringBuilder.append("0x");
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv + " ");
                if (i == len - 1) {
                    break;
                }
            }
            return stringBuilder.toString();
        }
        return null;
    }


    /**
     * 将一个int 转换为byte[]
     * @param code
     * @return
     */
    public static byte[] int2BytesForLow3B(int code) {
        byte[] res = new byte[3];
        byte[] i4 = int2Bytes(code);
        // Keeps the low three bytes in little-endian order, as int2Bytes lays them out.
        res[0] = i4[0];
        res[1] = i4[1];
        res[2] = i4[2];
        return res;
    }

    /**
     * 将一个int 转换为byte[] 仅仅取后两位字节，
     * @param code
     * @return
     */
    public static byte[] int2BytesForLow2B(int code) {
        byte[] res = new byte[2];
        byte[] i3 = int2Bytes(code);
        // Puts the two low bytes in big-endian order: 300 (0x012C) gives {0x01, 0x2C}.
        res[0] = i3[1];
        res[1] = i3[0];
        return res;
    }

    /**
     * 将一个int 转换为byte[] 仅仅取最低一个字节，
     * @param code
     * @return
     */
    public static byte[] int2BytesForLow1B(int code) {
        byte[] b2b = new byte[1];
        byte[] i3 = int2Bytes(code);
        // The low byte alone, the same as a (byte) cast: 200 gives -56.
        b2b[0] = i3[0];
        return b2b;
    }

    /**
     * 将byte[]转换成int
     *
     * @param code
     * @return
     */
    public static int bytesToInteger(byte code, boolean isLittleEndian) {
        // Goes through the array form, so the byte reads unsigned: -56 gives 200 in either order.
        return bytesToInteger(new byte[]{code}, isLittleEndian);
    }

    /**
     * 将byte[]转换成int
     *
     * @param code
     * @param isLittleEndian 线个字节最小还是字节最大
     * @return
     */
    public static int bytesToInteger(byte[] code, boolean isLittleEndian) {
        int result = 0;
        ByteBuffer bb;
        // Short input is zero-padded at the high end whatever the requested order, and a
        // big-endian value is then shifted down, so a single byte 0xC8 reads as 200 in both.
        if (code.length < 4) {//如果位数少于4位其他位数用0填充
            byte[] temp = new byte[]{0, 0, 0, 0};
            switch (code.length) {
                case 0:
                    return 0;
                case 1:
                    temp[0] = code[0];
                    break;
                case 2:
                    temp[0] = code[0];
                    temp[1] = code[1];
                    break;

                case 3:
                    temp[0] = code[0];
                    temp[1] = code[1];
                    temp[2] = code[2];
                    break;
            }
            bb = ByteBuffer.wrap(temp, 0, 4);
        } else {
            bb = ByteBuffer.wrap(code, 0, 4);
        }
        if (isLittleEndian) {
            bb.order(ByteOrder.LITTLE_ENDIAN);
        } else {
            bb.order(ByteOrder.BIG_ENDIAN);
        }
        result = bb.getInt();
        // Example: {0x01, 0x02} read little-endian is 0x0201 = 513. Read big-endian it is
        // 0x01020000, which shifts right by 16 to 0x0102 = 258. Arrays longer than four use only
        // their first four bytes, and code must not be null.
        return isLittleEndian || code.length >= 4 ? result : result >>> 8 * (4 - code.length);
    }

    /**
     * 将byte[]转换成float
     *
     * @param code
     * @param isLittleEndian true：线个字节最小还是字节最大
     * @return
     */
    public static float bytesToFloat(byte[] code, boolean isLittleEndian) {
        float result;
        ByteBuffer bb;
        // Reads the first four bytes as an IEEE 754 float. An array shorter than four makes wrap
        // throw.
        bb = ByteBuffer.wrap(code, 0, 4);
        if (isLittleEndian) {
            bb.order(ByteOrder.LITTLE_ENDIAN);
        } else {
            bb.order(ByteOrder.BIG_ENDIAN);
        }
        result = bb.getFloat();
        return result;
    }

    /**
     * 将float转换成byte[]
     *
     * @param code
     * @return
     */
    public static byte[] floatToBytes(float code) {
        int fbit = Float.floatToIntBits(code);
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Fills b big-endian from the float's raw bits, and the reversal below turns it
            // little-endian to match bytesToFloat(..., true). For example, 1.0f (0x3F800000) ends
            // as {0, 0, -128, 63}.
            b[i] = (byte) (fbit >> (24 - i * 8));
        }
        int len = b.length;
        byte[] dest = new byte[len];
        System.arraycopy(b, 0, dest, 0, len);
        byte temp;
        for (int i = 0; i < len / 2; ++i) {
            temp = dest[i];
            dest[i] = dest[len - i - 1];
            dest[len - i - 1] = temp;
        }
        return dest;
    }


    public static byte getCheckSum(byte[] verifyBytes) {
        return 0x00;
    }

    /**
     * 将一个int转换成byte[4]为数组，低字节在前
     *
     * @param num
     * @return
     */
    public static byte[] int2Bytes(int num) {
        byte[] byteNum = new byte[4];
        for (int ix = 0; ix < 4; ++ix) {
            int offset = ix * 8;
            // Byte ix takes bits 8*ix and up, so 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
            byteNum[ix] = (byte) ((num >> offset) & 0xff);
        }
        return byteNum;
    }
}
