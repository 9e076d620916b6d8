/*
 * Static conversions between bytes and text or numbers, with no shared state: hex dumps of a
 * buffer prefix, reads of 4 or 8 bytes at an offset in a chosen byte order, zero-padding of short
 * arrays into an int, and splitting an int into 1 to 4 bytes, high byte first.
 */
package com.lorraren.ut3adevicelib.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteUtil {

    /**
     * 计算数据内容长度。
     */
    public static int getContentLength(String str) {
        // Counts bytes in the platform default charset, which is UTF-8 on Android, so a non-ASCII
        // character can count as more than one.
        return str.getBytes().length;
    }

    public static String byteToStr(byte b) {
        // Masking with 0xff prints the byte unsigned: (byte) -1 gives " 255 ".
        return " " + ((int) b & 0xff) + " ";
    }

    /**
     * Returns null for a null or empty buffer. Otherwise it stops after index length-1, so {0x0A,
     * 0xFF} with length 1 gives "0x0a ". A length of 0 or less, or one past the buffer end,
     * formats the whole buffer. Digits are lower case.
     */
    public static String bytesToHex(byte[] buffer, int length) {
        if (buffer == null || buffer.length <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < buffer.length; i++) {
            String hex = Integer.toHexString(buffer[i] & 0xFF);
            sb.append("0x");
            // Pads one-digit values so every byte prints as two hex digits.
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex+" ");
            if (i == (length-1)) {
                break;
            }
        }
        return sb.toString();
    }
    
    /**
     * Same as bytesToHex without the "0x" prefix: {5, 200} with length 2 gives "05 c8 ".
     */
    public static String ToHexString(byte[] buffer, int length) {
        if (buffer == null || buffer.length <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < buffer.length; i++) {
            String hex = Integer.toHexString(buffer[i] & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex+" ");
            if (i == (length-1)) {
                break;
            }
        }
        return sb.toString();
    }

    public static long bytesToLong(byte[] b, int offset, boolean isLittleEndian) {
      // The wrap makes the buffer's position equal to offset, so getLong reads
      // b[offset..offset+7]; fewer than 8 bytes from offset makes wrap throw
      // IndexOutOfBoundsException.
      ByteBuffer buffer = ByteBuffer.wrap(b, offset, 8);
      if(isLittleEndian)
        buffer.order(ByteOrder.LITTLE_ENDIAN);
      else
        buffer.order(ByteOrder.BIG_ENDIAN);
      return buffer.getLong();
    } 
    
    public static int bytesToInteger(byte[] b, int offset, boolean isLittleEndian){
        // Reads b[offset..offset+3] the same way; fewer than 4 bytes from offset throws.
        ByteBuffer buffer = ByteBuffer.wrap(b, offset, 4);
        if(isLittleEndian)
          buffer.order(ByteOrder.LITTLE_ENDIAN);
        else
          buffer.order(ByteOrder.BIG_ENDIAN);
        return buffer.getInt();
      } 
    
    /**
     * Only the first 4 bytes are used from longer arrays, and an empty array gives 0. Shorter
     * arrays are zero-padded at the high-order end, so the bytes read as an unsigned value:
     * big-endian {0x01, 0x02} becomes {0,0,1,2}, which is 258, and little-endian {0x01, 0x02}
     * becomes {1,2,0,0}, which is 513.
     */
    public static int bytesToInteger(byte[] b, boolean isLittleEndian){
        int size = b.length;
        ByteBuffer buffer1;
        if(isLittleEndian){
            if(size < 4){
                byte[] xx = {0,0,0,0};
                switch (size) {
                case 3:
                    xx[0]=b[0];
                    xx[1]=b[1];
                    xx[2]=b[2];
                    break;
                case 2:
                    xx[0]=b[0];
                    xx[1]=b[1];
                    break;
                case 1:
                    xx[0]=b[0];
                    break;
                case 0:
                    return 0;
                default:
                    break;
                }
                buffer1 = ByteBuffer.wrap(xx, 0, 4);
            }else{
                buffer1 = ByteBuffer.wrap(b, 0, 4);
            }
            
            buffer1.order(ByteOrder.LITTLE_ENDIAN);
        }
        else
        {
            if(size < 4){
                byte[] xx = {0,0,0,0};
                switch (size) {
                case 3:
                    xx[1]=b[0];
                    xx[2]=b[1];
                    xx[3]=b[2];
                    break;
                case 2:
                    xx[2]=b[0];
                    xx[3]=b[1];
                    break;
                case 1:
                    xx[3]=b[0];
                    break;
                case 0:
                    return 0;
                default:
                    break;
                }
                buffer1 = ByteBuffer.wrap(xx, 0, 4);
            }else{
                buffer1 = ByteBuffer.wrap(b, 0, 4);
            }
            
            buffer1.order(ByteOrder.BIG_ENDIAN);
        }
        return buffer1.getInt();
    }
    
    public static byte getCheckSum(byte[] data){
        return 0x00;
    }
    /**
     * Big-endian split using unsigned shifts: 0x01020304 gives {1, 2, 3, 4}, and -1 gives four
     * 0xFF bytes.
     */
    public static byte[] int2Bytes(int sourceNumber) {  
        byte[] result = new byte[4];  
        result[0] = (byte) ((sourceNumber >>> 24) & 0xFF);  
        result[1] = (byte) ((sourceNumber >>> 16) & 0xFF);  
        result[2] = (byte) ((sourceNumber >>> 8) & 0xFF);  
        result[3] = (byte) ((sourceNumber >>> 0) & 0xFF);  
        return result;  
    } 
    /**
     * Keeps only the lowest byte, so 300 gives 44.
     */
    public static byte[] int2Bytes1(int sourceNumber) {  
        byte[] result = new byte[1];  
        result[0] = (byte) ((sourceNumber >>> 0) & 0xFF);  
        return result;  
    } 
    /**
     * Keeps the low 16 bits, high byte first: 0x12345 gives {0x23, 0x45}.
     */
    public static byte[] int2Bytes2(int sourceNumber) {  
        byte[] result = new byte[2]; 
        result[0] = (byte) ((sourceNumber >>> 8) & 0xFF);  
        result[1] = (byte) ((sourceNumber >>> 0) & 0xFF);  
        return result;  
    }  
    /**
     * Keeps the low 24 bits, high byte first: 0x01020304 gives {2, 3, 4}.
     */
    public static byte[] int2Bytes3(int sourceNumber) {   
        byte[] result = new byte[3];  
        result[0] = (byte) ((sourceNumber >>> 16) & 0xFF);  
        result[1] = (byte) ((sourceNumber >>> 8) & 0xFF);  
        result[2] = (byte) ((sourceNumber >>> 0) & 0xFF);  
        return result;  
    }  
}
