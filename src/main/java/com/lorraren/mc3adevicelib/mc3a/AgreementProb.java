/*
 * Maps a probe type code to a label and built-in calibration arrays, building a new ProbItem with
 * new arrays on each call.
 */
package com.lorraren.mc3adevicelib.mc3a;

public class AgreementProb {
    public static final byte F05 = 10;
    public static final byte F12 = 11;
    public static final byte F3 = 12;
    public static final byte F5 = 13;
    public static final byte F10 = 14;
    public static final byte F16 = 15;
    public static final byte F30 = 16;
    public static final byte N05 = 110;
    public static final byte N12 = 111;
    /**
     * Codes above 127 are written as byte casts so that they equal an int code cast to byte, as
     * Agreement does before the lookup.
     */
    public static final byte FN05 = (byte) 0xd2;
    public static final byte FN12 = (byte) 0xdc;
    public static final byte FNULL = (byte) 0xF4;


    /**
     * Every item starts with the shared default j7 and y5. Only N12, F10, F5, F3, F12 and F05
     * replace them, and only F10 sets z6, to {100000, 3411}, leaving z6 null for every other type.
     * N05, FN05, FN12, F16, F30 and FNULL keep the defaults under their own labels. Any unlisted
     * code, such as -1 from an unset preference cast to byte, keeps the defaults with the label
     * "other".
     */
    public static ProbItem getProbetypeStr(byte tp) {
        ProbItem probItem = new ProbItem();
        String tp_str = "other";
        int[] j7_f12 = {3470, 449, 1095, 1691, 2117, 2604, 6375};
        int[] y5_f12 = {280, 1060, 2490, 5000, 10000};
        probItem.setJ7(j7_f12);
        probItem.setY5(y5_f12);
        switch (tp) {
            case N12:
                probItem.setY5(new int[]{280, 1010, 2510, 5000, 10000});
                probItem.setJ7(new int[]{4450, 80, 280, 620, 1050, 1580, 6660});
                tp_str = "N1.2";
                break;
            case N05:
                tp_str = "N05";
                break;
            case FNULL:
                tp_str = "no prob";
                break;
            case F16:
                tp_str = "F16";
                break;
            case F30:
                tp_str = "F30";
                break;
            case F10:// 14

                probItem.setY5(new int[]{280, 2510, 10000, 30000, 50000});
                probItem.setJ7(new int[]{2764, 182, 962, 2068, 2983, 3247, 6092});
                probItem.setZ6(new int[]{100000,3411});
                tp_str = "F10";
                break;
            case F5:// 13
                probItem.setY5(new int[]{280, 2510, 10000, 30000, 50000});
                probItem.setJ7(new int[]{2940, 220, 1160, 2360, 3200, 3400, 6430});
                tp_str = "F5";
                break;
            case F3:
                probItem.setY5(new int[]{280, 1010, 2510, 10000, 30000});
                probItem.setJ7(new int[]{2940, 220, 600, 1160, 2360, 3200, 6430});
                tp_str = "F3";
                break;
            case F12:
                probItem.setY5(new int[]{280, 1010, 2510, 5000, 10000});
                probItem.setJ7(new int[]{3770, 420, 990, 1550, 2020, 2390, 6500});
                tp_str = "F1.2";
                break;
            case F05:
                probItem.setY5(new int[]{115, 280, 1010, 2510, 5000});
                probItem.setJ7(new int[]{3670, 390, 750, 1550, 2180, 2540, 6500});
                tp_str = "F0.5";
                break;
            case FN05:
                tp_str = "FN0.5";
                break;
            case FN12:
                tp_str = "FN1.2";
                break;
            default:
                break;
        }

        probItem.setProb_str(tp_str);
        return probItem;
    }
}
