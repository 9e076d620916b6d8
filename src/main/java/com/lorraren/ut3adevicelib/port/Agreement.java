/*
 * Holds the byte codes, frame sizes and list separator used by the serial-port code, plus two
 * helpers that turn an int array into a "#"-separated string and back. Several names share one
 * value (box_correct and cmd_zero_bias, probe_change and cmd_match_res, one_correct and
 * cmd_ADC_colse, zero_correct and cmd_crystal_probe, six_correct and cmd_high_voltage). A received
 * byte alone cannot tell such a pair apart, and the two cannot both be case labels in one switch.
 */
package com.lorraren.ut3adevicelib.port;

public class Agreement {//通信协议

	
	public static final byte wake_mcu = 0x64;
	
	public static final byte cmd_pulse_width = -0x7e;
	
	public static final byte cmd_match_res = -0x4c;
	
	public static final byte cmd_crystal_probe = -0x56;
	
	public static final byte cmd_zero_bias = -0x24;
	
	public static final byte cmd_high_voltage = -0x42;

	public static final byte cmd_compress_decimal = -0x37;
	public static final byte cmd_compress_decimal_2 = 102;
    public static final byte cmd_compress_decimal_3 = 103;
	public static final byte cmd_compress_integer = -0x38;
	
	public static final byte cmd_sample_num = -0x36;
	
	public static final byte cmd_offset_value = -0x35;

	public static final byte cmd_gate_ctrl = -0x34;
	public static final byte cmd_gate0_msg = -0x33;

	public static final byte cmd_gate1_msg = -0x32;

	public static final byte cmd_tlv5617 = 0x78;

	public static final byte cmd_gain_crtl = 0x6e;
	
	public static final byte cmd_screen_switching = -0x2e;
	
	public static final byte cmd_ADC_open = -0x6a;
	public static final byte cmd_ADC_colse = -0x60;
	
	public static final byte cmd_detect_kind = -0x74;
	
	public static final byte box_correct = -0x24;
	public static final byte box_correct_1 = -0x23;
	public static final byte box_correct_2 = -0x22;
	public static final byte box_correct_ok = -0x1b;
	public static final byte probe_change = -0x4c;

	public static final byte one_correct = -0x60;
	public static final byte one_correct_ok = -0x57;
	public static final byte one_correct_che = -0x5f;
	public static final byte one_correct_change = -0x5e;

	public static final byte zero_correct = -0x56;
	public static final byte zero_correct_one = -0x55;
	public static final byte zero_correct_two = -0x54;
	public static final byte zero_correct_over = -0x4d;
	
	public static final byte system_correct_ok = -0x61;
	public static final byte system_correct_one = -0x69;
	public static final byte system_correct_two = -0x68;
	public static final byte all_correct_over = -0x4e;

	public static final byte six_correct = -0x42;
	public static final byte six_correct_ok = -0x39;
	public static final byte six_correct_che = -0x41;
	
	
	public static final String save_sqite = "#";
	
	public static final int DefaultOrderAddLen   = 100;
	
	public static final int BuffMinSize = 5;		//缓冲区处理最小长度
	/**
	 * SerialPortAll's read thread forwards exactly this many trailing bytes when both gates are
	 * open, and half of it otherwise; a shorter read is dropped.
	 */
	public static final int BuffMaxSize = 18;		//缓冲区处理最大长度 (18:双通道  9：单通道)
	
	public static final int DefaultCodeToInt = 0xAA55;   //AA55对应的int默认值
	
	/**
	 * Splits on save_sqite and parses each piece. A null input returns null, and so does any piece
	 * that is not an int, including the single empty piece from "". Example: "4#10#7" gives {4,
	 * 10, 7}. String.split drops trailing empty pieces, so "4#10#" gives {4, 10}.
	 */
	public static int[] str2Ints(String s){
        if(s !=null)
        {
            String[] i = s.split(Agreement.save_sqite);
            try{
            	 int[] is = new int[i.length];
                 for (int j = 0 ; j< i.length; j++)
                 {
                	 is[j] =  Integer.parseInt(i[j]);
                 }
                 return is;
            }
            catch (Exception e){
                return null;
            }
           }  
        return null;
       
	}
	
	/**
	 * Inverse of str2Ints: {4, 10, 7} becomes "4#10#7", with no separator after the last value. A
	 * null or empty array yields "", which str2Ints turns into null rather than an empty array.
	 */
	public static String ints2Str(int[] ia){
        String str ="";
        if(ia !=null)
        {
            for( int i = 0 ; i < ia.length ; i ++ )
            {
                str += ia[i];
                if(i != (ia.length - 1))str += Agreement.save_sqite;
            }
        }
        return str;
	}

}
