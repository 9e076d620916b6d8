/*
 * Carries one processed reading: the display text, a unit string, the raw integer value, the hl
 * value and the reFuD int. Tools.anayData fills every field, and toString lists them all.
 */
package com.lorraren.yd3adevicelib;

public class GatherBean {

/**
 * A bean that was never filled reports "0.0" here, while reDanW stays null.
 */
private String reShow = "0.0";
private String reDanW;
private int reFuD;
private int int_src;
private int hl_src;

public int getHl_src() {
        return hl_src;
        }

public void setHl_src(int hl_src) {
        this.hl_src = hl_src;
        }

public int getReFuD() {
        return reFuD;
        }

public void setReFuD(int reFuD) {
        this.reFuD = reFuD;
        }

public int getInt_src() {
        return int_src;
        }

public void setInt_src(int int_src) {
        this.int_src = int_src;
        }

public String getReShow() {
        return reShow;
        }

public String getReDanW() {
        return reDanW;
        }

public void setReShow(String reShow) {
        this.reShow = reShow;
        }

public void setReDanW(String reDanW) {
        this.reDanW = reDanW;
        }

@Override
public String toString() {
        return "GatherBean{" +
        "reShow='" + reShow + '\'' +
        ", reDanW='" + reDanW + '\'' +
        ", reFuD=" + reFuD +
        ", int_src=" + int_src +
        ", hl_src=" + hl_src +
        '}';
        }
}
