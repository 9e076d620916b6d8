/*
 * Holds the serial protocol constants and a shared 7-byte array, local_data, plus a text form for
 * storing it. bytes2Str and str2Bytes convert byte arrays to and from "#"-separated decimal
 * strings. getLocal_data refreshes local_data from the probe-specific strings kept by Preferences,
 * then returns it. FriendCache must hold a Context before getLocal_data runs, because Preferences
 * reads its storage through that Context.
 */
package com.lorraren.yd3adevicelib.yd3a;

import com.lorraren.yd3adevicelib.common.LogUtil;

public class Agreement {
    public static final byte wake_for_mcu = 0x6E;//唤醒外设
    public static final byte multi_measure = -0x7C;//测量数据
    public static final byte multi_measure_ok = -0x7E;//接受到测量数据
    public static final byte get_probe_type = 0x6f;//获取探头类型
    public static final byte set_probe_data = -0x60;//设置探头数据

    public static final byte correct_mode_in = -0x56;
    public static final byte correct_mode_out = -0x4D;
    public static final byte multi_measure_change = -0x79;//通知测量标定变化
    public static final byte correct_from_muc = -0x54;//MCU告诉APP发送的值完成
    public static final byte correct_send_ok = -0x53;//保存校准成功

    public static final byte cancel_link=-0x6b;
    public static final byte start_init=0x78;

    public static final int[][] jiaozs={{125,125,125},{125,125,125},{125,125,125},{125,125,125},{125,125,125},{125,125,125},{80,120,70}};
    public static final int[][]  qujian={{710,580},{710,580},{660,530},{720,590},{770,640},{710,580},{790,707}};

    /**
     * Slots 0-2 take the three values from Preferences.getJiaoZhun and slots 3-6 the four from
     * getPeiZhi. Bytes are signed, so a stored 200 sits here as -56.
     */
    public static byte[] local_data={(byte)125,125,125,0,0,0,0};

    /**
     * 标定值
     */
    public static byte[] getLocal_data() {
        LogUtil.e("cmy:prob:"+Preferences.getProbe()+";"+Preferences.getJiaoZhun()+";"+Preferences.getPeiZhi());
        // Returns the shared array itself, not a copy. A string that does not parse to exactly 3
        // values (then 4 values) leaves those slots unchanged. When nothing is saved, getJiaoZhun
        // and getPeiZhi fall back to local_data's own values, so a probe with no saved values
        // keeps whatever the array already held.
        byte[] jz = Agreement.str2Bytes(Preferences.getJiaoZhun());
        if (null != jz && jz.length == 3) {
            System.arraycopy(jz, 0, Agreement.local_data, 0, 3);
        }

        byte[] pz = Agreement.str2Bytes(Preferences.getPeiZhi());
        if (null != pz && pz.length == 4) {
            System.arraycopy(pz, 0, Agreement.local_data, 3, 4);
        }

        LogUtil.e("cmy:" + ByteUtil.bytesToHex(Agreement.local_data,0));
        return local_data;
    }

    /**
     * Sent and expected as the first four bytes of every frame, written little-endian by
     * ByteUtil.int2Bytes.
     */
    public static final int DefaultCodeToInt = 268172031;//包头
    /**
     * The frame length byte carries the payload size plus this offset, so a 3-byte payload is sent
     * as 103.
     */
    public static final int DefaultOrderAddLen = 100;
    public static final String save_sqite = "#";//数据库分隔符
    public static final int BuffMaxSize = 64;//最大数据
    public static final int BuffMinSize = 6;//包头+长度+指令


    /**
     * 将byte[]转换成 String 用save_sqite分隔开
     *
     * @param buff
     * @return
     */
    public static String bytes2Str(byte[] buff) {
        String result = "";
        if(null!=buff){
            for (int i = 0; i < buff.length; i++) {
                // Each byte is written unsigned, so {125, -56} becomes "125#200". A null array
                // gives "".
                result += ByteUtil.bytesToInteger(buff[i], true);
                if (i != (buff.length - 1)) {
                    result += save_sqite;
                }
            }
        }
        return result;
    }

    /**
     * 将 String 用save_sqite分隔开 转换成byte[]
     *
     * @return
     */
    public static byte[] str2Bytes(String content) {
        if (null != content) {
            String[] strings = content.split(Agreement.save_sqite);
            try {
                byte[] buff = new byte[strings.length];
                for (int i = 0; i < strings.length; i++) {
                    // Each part is parsed and cut to its low byte, so "200" and "-56" both give
                    // (byte)-56. An empty string or any non-integer part makes the parse throw,
                    // and the method then returns null.
                    buff[i] = ByteUtil.int2BytesForLow1B(Integer.parseInt(strings[i]))[0];
                }
                return buff;
            } catch (Exception e) {
                // 格式不对时返回null
            }
        }
        return null;
    }
}
