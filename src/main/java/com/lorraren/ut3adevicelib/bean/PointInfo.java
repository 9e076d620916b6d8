/*
 * Three independent int coordinates (FirstX, X, Y), each starting at 0; the setters store any
 * value without checks.
 */
package com.lorraren.ut3adevicelib.bean;

public class PointInfo {
    private int FirstX = 0;
    private int X = 0;
    private int Y = 0;

    public int getFirstX() {
        return FirstX;
    }

    public void setFirstX(int value) {
        FirstX = value;
    }

    public int getX() {
        return X;
    }

    public void setX(int value) {
        X = value;
    }

    public int getY() {
        return Y;
    }

    public void setY(int value) {
        Y = value;
    }
}
