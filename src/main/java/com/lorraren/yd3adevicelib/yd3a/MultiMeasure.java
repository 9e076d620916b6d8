/*
 * Holds one measurement: hl_value, correct_value, ydz_type and show_src_int. show_src_int is
 * recomputed by Tools.changeRealValueByYd from correct_value and ydz_type whenever setYdz_type or
 * setCorrect_value runs. setHl_value leaves show_src_int unchanged.
 */
package com.lorraren.yd3adevicelib.yd3a;

import com.lorraren.yd3adevicelib.Tools;

public class MultiMeasure {

    private int ydz_type;
    private int hl_value;
    private int correct_value;
    private int show_src_int;

    public MultiMeasure(int hl_value, int correct_value, int ydz_type) {
        this.setHl_value(hl_value);
        // correct_value must be set before setYdz_type, because that setter reads it to compute
        // show_src_int. In the other order the computation would use 0.
        this.correct_value = correct_value;
        this.setYdz_type(ydz_type);
    }

    public int getCorrect_value() {
        return correct_value;
    }

    public void setCorrect_value(int correct_value) {
        this.correct_value = correct_value;
        setYdz_type(ydz_type);
    }


    public int getShow_src_int() {
        return show_src_int;
    }

    public int getYdz_type() {
        return ydz_type;
    }

    public void setYdz_type(int ydz_type) {
        this.ydz_type = ydz_type;
        this.show_src_int = Tools.changeRealValueByYd(correct_value, ydz_type);
    }

    public int getHl_value() {
        return hl_value;
    }

    public void setHl_value(int hl_value) {
        this.hl_value = hl_value;
    }

    @Override
    public String toString() {
        return "MultiMeasure{" +
                "ydz_type=" + ydz_type +
                ", hl_value=" + hl_value +
                ", correct_value=" + correct_value +
                ", show_src_int=" + show_src_int +
                '}';
    }
}
