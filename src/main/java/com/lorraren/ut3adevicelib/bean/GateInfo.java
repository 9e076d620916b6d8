/*
 * Describes a serializable gate rectangle given by its start and end corners. The four-argument
 * constructor also derives GateStart = strX, GateWidth = endX − strX and GateHeight = strY. The
 * no-argument constructor leaves all seven fields at 0.
 */
package com.lorraren.ut3adevicelib.bean;

import java.io.Serializable;

public class GateInfo implements Serializable {
    private int strX;
    private int endX;
    private int strY;
    private int endY;


    private int GateStart;
    private int GateWidth;
    private int GateHeight;

    public GateInfo() {
    }

    public GateInfo(int strX, int endX, int strY, int endY) {
        this.strX = strX;
        this.endX = endX;
        this.strY = strY;
        this.endY = endY;

        this.GateStart = strX;
        // Example: strX 100, endX 250 and strY 80 give a start of 100, a width of 150 and a height
        // of 80. endY is used in none of the three.
        this.GateWidth = endX - strX;
        this.GateHeight = strY;
    }

    public int getStrX() {
        return strX;
    }

    /**
     * Each setter changes only its own field; the derived values set in the constructor are not
     * recomputed.
     */
    public void setStrX(int strX) {
        this.strX = strX;
    }

    public int getEndX() {
        return endX;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public int getStrY() {
        return strY;
    }

    public void setStrY(int strY) {
        this.strY = strY;
    }

    public int getEndY() {
        return endY;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    public int getGateStart() {
        return GateStart;
    }

    public void setGateStart(int gateStart) {
        GateStart = gateStart;
    }

    public int getGateWidth() {
        return GateWidth;
    }

    public void setGateWidth(int gateWidth) {
        GateWidth = gateWidth;
    }

    public int getGateHeight() {
        return GateHeight;
    }

    public void setGateHeight(int gateHeight) {
        GateHeight = gateHeight;
    }
}
