/*
 * Shared constants for talking to the device: single-byte command codes for measuring,
 * calibrating, waking, resetting and gain stepping, plus integer lengths used for data and
 * buffers; the class holds no state or logic.
 */
package com.lorraren.pcmcomlib.utils;

/**
 * some Agreement constants with cmd
 */

public class Agreement {
    /**
     * Codes at or above 0x80 need the byte cast and are negative in Java, so 0xA0 is stored as
     * -96; compare a received byte against these as bytes, or mask both with 0xFF before comparing
     * them as ints.
     */
    public static final byte self_check_mode = (byte) 0xA0;//自检命令
    /**
     * The _len values are plain ints rather than command bytes, so they carry no sign issue.
     */
    public static final int correct_date_len = 5;//定深标定
    public static final int correct_elc_date_len = 2;//电缆标定
    public static final int correct_compass_date_len = 3;//电子罗盘标定
    public static final int elect_date_len = 6;//电导率标定
    public static final int time_date_len = 17;//时间标定

    public static final byte correct_mode = (byte) 0xAA;//定深标定
    /**
     * Each correct_mode_ code has a correct_measure_ partner exactly 0x0A higher: depth 0xAB and
     * 0xB5, lfc 0xAC and 0xB6, f1 0xAD and 0xB7, and so on up to compass_1k 0xB2 and 0xBC.
     */
    public static final byte correct_measure_lfc = (byte) 0xB6;
    public static final byte correct_measure_f3 = (byte) 0xB9;
    public static final byte correct_measure_f2 = (byte) 0xB8;
    public static final byte correct_measure_f1 = (byte) 0xB7;
    public static final byte correct_mode_lfc = (byte) 0xAC;
    public static final byte correct_mode_f3 = (byte) 0xAF;
    public static final byte correct_mode_f2 = (byte) 0xAE;
    public static final byte correct_mode_f1 = (byte) 0xAD;
    public static final byte correct_measure_depth = (byte) 0xB5;
    public static final byte correct_mode_depth = (byte) 0xAB;

    public static final byte correct_mode_1k = (byte) 0xB0;
    public static final byte correct_measure_1k = (byte) 0xBA;

    public static final byte correct_mode_compass_1k = (byte) 0xB2;
    public static final byte correct_measure_compass_1k = (byte) 0xBC;

    public static final byte correct_mode_compass = (byte) 0xB1;
    public static final byte correct_measure_compass = (byte) 0xBB;

    public static final byte mcu_measure_mode = (byte) 0x7D;//复位命令
    public static final byte multi_measure_mode = (byte) 0x82;//交流视在电阻率测量
    public static final byte multi_measure = (byte) 0x84;//多次AMN幅度采样测量
    public static final byte electric_measure = (byte) 0x87;//电导率测量（未确定）
    public static final byte ideal_mode = (byte) 0x8C;//理想梯度电导率测量命令
    public static final byte set_rate_model = (byte) 0x8B;//理想梯度电阻率测量配合晶体切换
    public static final byte set_wire_model = (byte) 0x8A;
    public static final byte wake_for_mcu = (byte) 0x6E;//唤醒mcu
    /*
        增益
     */
    public static final byte set_gain_sub = (byte) 0x89;//梯度--
    public static final byte set_gain_add = (byte) 0x88;//梯度++
    public static final byte reset_one = (byte) 0x65;
    public static final byte reset_two = (byte) 0x6d;
    public static final byte mcu_start_init = (byte) 0x78;
    public static final int BuffMinSize = 6;
    public static final int BuffMaxSize = 64;
    public static final int DefaultOrderAddLen = 100;
    public static final int DefaultCodeToInt = 0x0FFBFAFF;
}
