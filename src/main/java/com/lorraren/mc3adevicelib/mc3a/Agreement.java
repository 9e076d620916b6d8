/*
 * Collects the serial protocol constants, the '#'-joined text form used to store int arrays, a
 * per-probe upper limit check on measured values, and the assembly of a probe's calibration arrays
 * from stored settings. checkErrorValue and getLocal_data both read the current probe code through
 * Preferences, so FriendCache must hold a Context first. getLocal_data starts from AgreementProb's
 * built-in arrays and lets strings saved for that probe, parsed by str2Ints, replace them.
 */
package com.lorraren.mc3adevicelib.mc3a;

import android.text.TextUtils;

import com.lorraren.mc3adevicelib.common.LogUtil;

public class Agreement {
    /**
     * Frame header. SerialPortAll sends it as four bytes, low byte first, and accepts a received
     * frame only when its first four bytes, read little-endian, equal this value.
     */
    public static final int DefaultCodeToInt = 268172031;
    /**
     * Added to the payload byte count in a frame's length byte, so a frame with no payload carries
     * 100 there.
     */
    public static final int DefaultOrderAddLen = 100;
    public static final String save_sqite = "#";
    /**
     * Smallest frame: four header bytes, a length byte and a command byte.
     */
    public static final int BuffMinSize = 6;
    /**
     * Read buffer size in SerialPortAll, so one pass of its reader handles at most 64 bytes.
     */
    public static final int BuffMaxSize = 64;
    /**
     * j7 and y5 are the lengths getLocal_data requires of saved arrays before it uses them.
     */
    public static final int j7 = 7;
    public static final int y5 = 5;
    public static final int j6 = 2;


    /**
     * For example, {280, 1010, 2510} gives "280#1010#2510" with no trailing separator, and null
     * gives an empty string.
     */
    public static String ints2Str(int[] dataInt) {
        String str = "";
        if (dataInt != null) {
            for (int i = 0; i < dataInt.length; i++) {
                str += dataInt[i];
                if (i != (dataInt.length - 1)) {
                    str += save_sqite;
                }
            }
            return str;
        } else {
            return str;
        }
    }

    /**
     * Reverses ints2Str: "280#1010" gives {280, 1010}. Null input, or any piece that
     * Integer.parseInt rejects, gives null instead of a partial array.
     */
    public static int[] str2Ints(String dataStr) {
        int[] dataInt = null;
        if (dataStr != null) {
            String buff[] = dataStr.split(save_sqite);
            try {
                dataInt = new int[buff.length];
                for (int i = 0; i < buff.length; i++) {
                    dataInt[i] = Integer.parseInt(buff[i]);
                }
                return dataInt;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static final byte one_measure = (byte) 0x8c;

    public static final byte multi_measure = (byte) 0x82;

    public static final byte start_init = (byte) 0x78;// 初始化开机来源

    public static final byte probe_change = (byte) 0xB4;

    public static final byte one_correct_che = (byte) 0xA1;

    public static final byte one_correct_change = (byte) 0xA2;// 改变单点定标_值

    public static final byte one_correct = (byte) 0xA0;// 进入单点定标

    public static final byte one_correct_ok = (byte) 0xA9;// 确认单点定标

    public static final byte zero_correct_two = (byte) 0xAC;// 进入零点定标

    public static final byte zero_correct_one = (byte) 0xAB;// 进入零点定标

    public static final byte zero_correct = (byte) 0xAA;// 进入零点定标

    public static final byte zero_correct_over = (byte) 0xB3;// 进入零点定标结束

    public static final byte all_correct_over = (byte) 0xB2;

    public static final byte six_correct = (byte) 0xBE;// 进入6值修改

    public static final byte six_correct_che = (byte) 0xBF;

    public static final byte six_correct_ok = (byte) 0xC7;

    public static final byte system_correct = (byte) 0x96;// 进入系统校正

    public static final byte system_correct_one = (byte) 0x97;// 进入系统校正

    public static final byte system_correct_two = (byte) 0x98;// 进入系统校正2

    public static final byte system_correct_ok = (byte) 0x9F;// 进入系统校正_OK结束

    public static final byte get_probe = (byte) 0x6E;// 获取探头类型

    public static final byte box_correct = (byte) 0xDC;// 探头转箱子校正

    public static final byte box_correct_1 = (byte) 0xDD;// 探头转箱子校正1

    public static final byte box_correct_2 = (byte) 0xDE;// 探头转箱子校正2

    public static final byte box_correct_ok = (byte) 0xE5;

    public static final byte sleep_cmd = (byte) 0xD2; // 休眠指令
    public static final byte wake_mcu = 0x64; // 唤醒指令

    public static final byte cancel_link = (byte) 0x95; // 取消链接

    /**
     * True only when value is above the limit for the stored probe; a value equal to the limit
     * passes. For example, F3 sets max to 50000, so 50001 is an error and 50000 is not. With no
     * probe saved, getProbe returns -1, no case matches and the 18000 limit applies, as it does
     * for FNULL and any unlisted code.
     */
    public static boolean checkErrorValue(int value){
        byte probe = (byte)Preferences.getProbe();
        boolean isError = false;
        int maxF12 = 18000;
        int maxF05 = 10000;
        int maxF3 = 50000;
        int maxF5 = 80000;
        int maxF10 = 115000;
        int maxF16 = 180000;
        int maxF30 = 360000;
        int max;
        max = maxF12;
        switch (probe){
            case AgreementProb.F05:
                max = maxF05;
                break;
            case AgreementProb.F12:
                max = maxF12;
                break;
            case AgreementProb.F3:
                max = maxF3;
                break;
            case AgreementProb.F5:
                max = maxF5;
                break;
            case AgreementProb.F10:
                max = maxF10;
                break;
            case AgreementProb.F16:
                max = maxF16;
                break;
            case AgreementProb.F30:
                max = maxF30;
                break;
            case AgreementProb.N05:
                max = maxF05;
                break;
            case AgreementProb.N12:
                max = maxF12;
                break;
            case AgreementProb.FN05:
                max = maxF05;
                break;
            case AgreementProb.FN12:
                max = maxF12;
                break;
            default:
                break;
        }
        String info = String.format("max:%d,value:%d",max,value);
        LogUtil.e("cmy:"+info);

        if((value-max)>0){
            isError = true;
        }
        return isError;
    }

    /**
     * A saved yp6 string replaces z6 as parsed, so one that fails to parse sets z6 to null. The y5
     * and j7 strings are applied only as a pair, and only when both parse to exactly 5 and 7
     * values; otherwise both built-in arrays stay.
     */
    public static ProbItem getLocal_data(){
        int prob = Preferences.getProbe();
        LogUtil.e("cmy:prob:"+prob);
        // The byte cast lets a saved code such as 210 match FN05, which is declared as (byte)
        // 0xd2.
        ProbItem probItem = AgreementProb.getProbetypeStr((byte)prob);
        String yp5Save = Preferences.getYangPian5();
        String ypre7Save = Preferences.getYangPianRe7();
        String yp6Save = Preferences.getYangPian6();
        if (!TextUtils.isEmpty(yp6Save)) {
            probItem.setZ6(str2Ints(yp6Save));
        }
        if ((!TextUtils.isEmpty(yp5Save))&&(!TextUtils.isEmpty(ypre7Save))) {
            int[] yp5Sava_int = str2Ints(yp5Save);
            int[] ypre7Save_int = str2Ints(ypre7Save);
            if((yp5Sava_int == null)||(ypre7Save_int== null)||
                    ((yp5Sava_int).length!=Agreement.y5)||
                    ((ypre7Save_int).length != Agreement.j7)){
                LogUtil.e("cmy: sendInitToMcu  yp5Save error");
            }else{
                LogUtil.e("cmy: sendInitToMcu  yp5Save ok");
                probItem.setY5(yp5Sava_int);
                probItem.setJ7(ypre7Save_int);
            }
        } else {
            LogUtil.e("cmy: sendInitToMcu  yp5Save no init");
        }
        LogUtil.e("cmy:probItem:"+probItem.toString());
        return probItem;
    }

}
